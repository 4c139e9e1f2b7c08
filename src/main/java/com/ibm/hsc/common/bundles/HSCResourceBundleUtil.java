package com.ibm.hsc.common.bundles;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the console's texts. A bundle named without a package (for example
 * "SFPResourceBundle") is a bundle of this package, com.ibm.hsc.common.bundles; a full name is
 * used as it is. Texts with substitutions are formatted with MessageFormat. When the bundle or
 * key is missing, the default text given is used (formatted the same way), else the key itself.
 */
public class HSCResourceBundleUtil {
	/**
	 * The trailing dot lets a bare name be prefixed as it is: "SFPResourceBundle" becomes
	 * "com.ibm.hsc.common.bundles.SFPResourceBundle".
	 */
	private static final String PACKAGE = "com.ibm.hsc.common.bundles.";

	private HSCResourceBundleUtil() {
	}

	/** The text of key in the bundle, in the default locale; the key when it is missing. */
	public static String getMessage(String bundleName, String key) {
		return getMessage(Locale.getDefault(), bundleName, key, null, null);
	}

	/** The text of key in the bundle for the locale; the key when it is missing. */
	public static String getMessage(Locale locale, String bundleName, String key) {
		return getMessage(locale, bundleName, key, null, null);
	}

	/** The text of key in the bundle, in the default locale; defaultText when it is missing. */
	public static String getMessage(String bundleName, String key, String defaultText) {
		return getMessage(Locale.getDefault(), bundleName, key, defaultText, null);
	}

	/**
	 * The text of key in the bundle, in the default locale, with {0}, {1}, ... replaced by the
	 * substitutions (none when null); defaultText is used when the text is missing.
	 */
	public static String getMessage(String bundleName, String key, String defaultText, Object[] substitutions) {
		return getMessage(Locale.getDefault(), bundleName, key, defaultText, substitutions);
	}

	/**
	 * The text of key in the bundle for the locale; defaultText when it is missing.
	 * @param format true to run the text through MessageFormat (so that '' becomes '), false to
	 *        return it as stored
	 */
	public static String getMessage(Locale locale, String bundleName, String key, String defaultText, boolean format) {
		String text = lookup(locale, bundleName, key);
		if (text == null) {
			text = (defaultText != null) ? defaultText : key;
		}
		// With format true, even a text without substitutions goes through MessageFormat, so a
		// stored "it''s" comes back as "it's". A default text or key is formatted the same way.
		return format ? new MessageFormat(text, locale).format(new Object[0]) : text;
	}

	private static String getMessage(Locale locale, String bundleName, String key, String defaultText,
			Object[] substitutions) {
		String text = lookup(locale, bundleName, key);
		if (text == null) {
			text = (defaultText != null) ? defaultText : key;
		}
		// Without substitutions the text is returned as stored, so a doubled quote stays doubled
		// here, unlike the boolean overload with format true.
		if (substitutions == null || substitutions.length == 0) {
			return text;
		}
		return new MessageFormat(text, locale).format(substitutions);
	}

	/** The stored text, or null when the bundle or the key does not exist. */
	private static String lookup(Locale locale, String bundleName, String key) {
		// A null bundle name or key counts as missing, so the caller falls back to defaultText or
		// to the key.
		if (bundleName == null || key == null) {
			return null;
		}
		// A name without a dot is tried first in this package, then as given. A dotted name is
		// tried only as given.
		String[] names = (bundleName.indexOf('.') == -1) ? new String[] { PACKAGE + bundleName, bundleName }
				: new String[] { bundleName };
		for (int i = 0; i < names.length; i++) {
			try {
				// MissingResourceException covers both a missing bundle and a missing key, so
				// either one moves on to the next name.
				return ResourceBundle.getBundle(names[i], locale).getString(key);
			} catch (MissingResourceException e) {
				// try the next name
			}
		}
		return null;
	}
}
