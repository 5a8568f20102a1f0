/*
 * Holds the server endpoint every request posts to; a system property can override it.
 */
package com.example.kf_playwithyou.util;

public class Util {
	// 服务器地址；系统属性 kf_playwithyou.url 可以把它指向本机的服务器
	public static String Url = System.getProperty("kf_playwithyou.url", "http://203.0.113.10/app/golfInterface.ashx");
}
