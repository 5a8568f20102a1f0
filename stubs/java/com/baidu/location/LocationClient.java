// A small stand-in for the Baidu location SDK (com.baidu.location), written for this project; it is not the Baidu SDK. Type only: the app just declares a field of it.
package com.baidu.location;

/**
 * Has no constructor taking a Context and no methods, unlike Baidu's LocationClient.
 */
public class LocationClient {}
