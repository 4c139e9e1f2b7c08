/*
 * Builds the help-content path for a locale as PREFIX, then language_country text, then DIR.
 */
package com.ibm.sfp.p.service;

import java.util.Locale;

public class StaticContentPrefix {
	
	
	public static final String PREFIX = "/com.ibm.dpsm.sfp.repairverify.provider/infosrc/";
	public static final String DIR = "/help/topic/";
	
	public static final String DEFAULT_LOCALE = "en_US";
	
	public static String getPrefix(Locale loc) {
		String urlLocale = loc.getLanguage() + "_" + loc.getCountry();
		
		// Only the length is checked against en_US: fr_FR is kept, while a locale without a
		// country gives fr_ and falls back to en_US.
		urlLocale = (urlLocale.length() == DEFAULT_LOCALE.length()) ?
					urlLocale : DEFAULT_LOCALE;
		
		return PREFIX + urlLocale + DIR;
	}

}
