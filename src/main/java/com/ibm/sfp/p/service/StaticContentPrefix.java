package com.ibm.sfp.p.service;

import java.util.Locale;

/**
 * Contains path prefixes to static HTML help content, per locale.
 */
public class StaticContentPrefix {

	/** intermediate folders to path */
	public static final String PREFIX = "/info/";

	/** intermediate folders to path */
	public static final String DIR = "/help/topic/";

	/** fallback locale when the given one is not usable */
	public static final String DEFAULT_LOCALE = "en_US";

	static public String VARYONOFF_KEY = "varyonoffurl";
	/**
	 * Evaluated once at class load using en_US, giving
	 * "/info/en_US/help/topic/eclipz/VaryOnOffResources.html" whatever the user's locale.
	 */
	static public String VARYONOFF_URL =
		getPrefix(new Locale("en", "US")) + "eclipz/VaryOnOffResources.html";

	/**
	 * @param loc
	 * @return prefix path based on the locale of the "current" user
	 */
	static public String getPrefix(Locale loc) {

		String urlLocale;

		// A locale with no country gives a string like "en_", which is too short and so falls back
		// to the default.
		urlLocale = loc.getLanguage() + "_" + loc.getCountry();
		// anything other than 5 .... "en_US" like is unexpected & invalid
		urlLocale =
			"" + ((urlLocale.length() == DEFAULT_LOCALE.length()) ? urlLocale : DEFAULT_LOCALE);
		// Only the length is checked, so any five-character "xx_YY" passes; for example, French
		// Canada gives "/info/fr_CA/help/topic/".
		return PREFIX + urlLocale + DIR;

	}
}
