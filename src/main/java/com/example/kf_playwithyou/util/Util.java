package com.example.kf_playwithyou.util;

public class Util {
	public static String Url = "http://203.0.113.10/app/golfInterface.ashx";
}
