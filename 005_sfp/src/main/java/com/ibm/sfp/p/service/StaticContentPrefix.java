package com.ibm.sfp.p.service;

import java.util.Locale;

/**
 * Defines a prefix for URLs to get static content.
 *
 */
public class StaticContentPrefix
{
    public static final String PREFIX = "/"; //$NON-NLS-1$
    public static final String DIR = "/help/topic/"; //$NON-NLS-1$
    public static final String DEFAULT_LOCALE = "en_US";  //$NON-NLS-1$

    /**
     * @param loc
     * @return URL prefix to get content specific to this locale
     */
    public static String getPrefix(Locale loc) {
        // A locale with no country yields a trailing underscore, such as "fr_", which is 3
        // characters. A three-letter language with a country yields 6 characters. Both fail the
        // length test below, and only the length is checked, not the content.
        String urlLocale = loc.getLanguage() + "_" + loc.getCountry();  //$NON-NLS-1$
        // Fall back to the default locale unless the locale string has the
        // same language_COUNTRY length as the default.
        urlLocale = (urlLocale.length() == DEFAULT_LOCALE.length() ? urlLocale : DEFAULT_LOCALE);
        // Worked example: Locale("fr", "FR") gives "/fr_FR/help/topic/", and a language-only
        // Locale("fr") gives "/en_US/help/topic/".
        return PREFIX + urlLocale + DIR;
    }
}
