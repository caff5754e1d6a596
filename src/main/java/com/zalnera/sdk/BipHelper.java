package com.zalnera.sdk;

/**
 * Client identity sent with the SDK's reports.
 */
public class BipHelper {
	public static String s_platform = "android";
	public static String s_imei = "";
}
