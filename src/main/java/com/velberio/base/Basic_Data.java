/*
 * Gives the preference key names used with Basic_Application.CACHE and formats a price string in
 * the stored currency.
 */
package com.velberio.base;

import java.util.Locale;

/**
 * Preference keys and the price conversion shared by the screens.
 */
public class Basic_Data {

	public static final String USER_AGENT_VALUE = "user_agent";
	public static final String SCREENRATIO = "screen_ratio";
	public static final String LANGUAGE_CODE_VALUE = "language_code";
	public static final String CURRENT_LANGUAGE_VALUE = "current_language";

	/**
	 * The price in the currency of the configuration that Activity_Splash stores: the symbol,
	 * then the price times the rate with two decimals. Rate 1 and no symbol until one is stored.
	 */
	public static String getProductValue(String price) {
		double rate = Double.parseDouble(Basic_Application.CACHE.getString("rate", "1"));
		String symbol = Basic_Application.CACHE.getString("symbol", "");
		// Locale.US keeps the decimal point a dot whatever language changeApplanguage set as the
		// default; for example price "2.40", rate "1.5" and symbol "$" give "$3.60".
		return symbol + String.format(Locale.US, "%.2f", Double.parseDouble(price) * rate);
	}
}
