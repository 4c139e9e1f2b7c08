package com.ibm.hsc.common.bundles;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The numbered messages of the service functions (the key is the message number, e.g. "0245").
 * ResourceBundle.getBundle finds this class under the bundle's base name; the texts come from
 * SFPResourceBundleMessages.properties beside it. Callers that need the bundle name use getName().
 */
public class SFPResourceBundleMessages extends ResourceBundle {
	/**
	 * Must equal this class's full name, because getBundle loads the bundle by instantiating the
	 * class of that name.
	 */
	private static final String NAME = "com.ibm.hsc.common.bundles.SFPResourceBundleMessages";

	private final PropertyResourceBundle texts;

	public SFPResourceBundleMessages() {
		// The resource name is relative, so the file is looked up in this class's package. Only
		// this one file is read, so the texts are the same for every locale.
		InputStream in = SFPResourceBundleMessages.class.getResourceAsStream("SFPResourceBundleMessages.properties");
		if (in == null) {
			throw new MissingResourceException("SFPResourceBundleMessages.properties not found", NAME, "");
		}
		try {
			texts = new PropertyResourceBundle(in);
		} catch (IOException e) {
			throw new MissingResourceException("SFPResourceBundleMessages.properties not readable: " + e, NAME, "");
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	/** The full name of this bundle, as ResourceBundle.getBundle and the message classes take it. */
	public static String getName() {
		return NAME;
	}

	protected Object handleGetObject(String key) {
		// Null for an unknown key lets ResourceBundle try a parent bundle and then throw
		// MissingResourceException.
		return texts.containsKey(key) ? texts.getString(key) : null;
	}

	public Enumeration<String> getKeys() {
		return texts.getKeys();
	}
}
