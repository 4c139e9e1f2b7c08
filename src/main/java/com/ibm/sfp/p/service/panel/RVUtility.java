package com.ibm.sfp.p.service.panel;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text lookup for the repair-and-verify panels and messages. A text may name values of the
 * substitution map as {name}; each is replaced by the value of that name in the map. A key that
 * the bundle lacks comes back as the key itself, so callers can tell that no text was found.
 */
public class RVUtility
{
    /** The bundle of the common panels (com/ibm/sfp/p/service/panel/res/RVText.properties). */
    public static final String BUNDLE_NAME = "com.ibm.sfp.p.service.panel.res.RVText";

    /** Answer of getStrTableString for a missing key when the caller asks for it. */
    public static final String NONE = "NONE";

    public static String getString(String key)
    {
        return getStrTableString(key, BUNDLE_NAME, null);
    }

    public static String getString(String key, Map substitutions)
    {
        return getStrTableString(key, BUNDLE_NAME, substitutions);
    }

    public static String getStrTableString(String key, String bundleName, Map substitutions)
    {
        return getStrTableString(key, bundleName, substitutions, false);
    }

    /**
     * @param noneIfMissing when true a key the bundle lacks answers NONE instead of the key
     */
    public static String getStrTableString(String key, String bundleName, Map substitutions, boolean noneIfMissing)
    {
        // Null means the key, the bundle or the key itself is missing.
        String text = lookup(key, bundleName);
        if (text == null)
            return noneIfMissing ? NONE : key;
        return substitute(text, substitutions);
    }

    /**
     * @return the text of the key in the named bundle, or null when the key or the bundle is missing
     */
    static String lookup(String key, String bundleName)
    {
        // A null key or bundle name counts as missing and is not passed to ResourceBundle.
        if (key == null || bundleName == null)
            return null;
        try {
            // ResourceBundle caches loaded bundles, so a lookup on every call does not reread the
            // file.
            return ResourceBundle.getBundle(bundleName).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Replaces each {name} whose name is a key of the map by the map's value; other braces stay.
     */
    static String substitute(String text, Map substitutions)
    {
        // Without a map, with an empty map, or when the text has no '{', the text comes back
        // unchanged.
        if (substitutions == null || substitutions.isEmpty() || text.indexOf('{') < 0)
            return text;
        StringBuffer out = new StringBuffer(text.length() + 32);
        int pos = 0;
        // Example: "Owner {lockOwner}, key {x}" with lockOwner=H1 in the map gives "Owner H1, key
        // {x}".
        while (pos < text.length()) {
            int open = text.indexOf('{', pos);
            // A '{' with no '}' after it ends the scan, and the rest of the text is copied as it
            // is.
            int close = open < 0 ? -1 : text.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                out.append(text.substring(pos));
                break;
            }
            // The name is everything between the braces, so "{a{b}" looks up the name "a{b".
            String name = text.substring(open + 1, close);
            out.append(text.substring(pos, open));
            if (substitutions.containsKey(name))
                out.append(String.valueOf(substitutions.get(name)));
            else
                out.append(text.substring(open, close + 1));
            // The scan goes on after the '}', so a value that contains braces is never substituted
            // again.
            pos = close + 1;
        }
        return out.toString();
    }
}
