/*
 * Static campaign values that ReferrerReceiver fills and saves under CASINO_REFEERER.
 */
package com.valtavik.megawin;

public class Config 
{
	public static String utm_source = "";
	public static String utm_medium = "";

	public static String CASINO_REFEERER = "casinoReferrer";
}
