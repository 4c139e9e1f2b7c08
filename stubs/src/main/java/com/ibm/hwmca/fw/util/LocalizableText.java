// Stand-in for the console host: a text named by bundle and key (or a plain text), formatted on
// demand with MessageFormat from the named ResourceBundle in the asked locale.
// A missing bundle or key falls back to the key (and its substitutions), traced under mask XTEXT.
package com.ibm.hwmca.fw.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizableText implements Serializable {
    private String bundleName;
    private String key;
    private Object[] subst;

    public LocalizableText() {
    }

    /** A plain text that is shown as it is. */
    public LocalizableText(String text) {
        this.key = text;
    }

    public LocalizableText(String bundleName, String key) {
        this(bundleName, key, null);
    }

    public LocalizableText(String bundleName, String key, Object[] subst) {
        this.bundleName = bundleName;
        this.key = key;
        this.subst = subst;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getResourceBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object[] getSubst() {
        return subst;
    }

    public Object[] getSubstitutionData() {
        return subst;
    }

    public void setSubst(Object[] subst) {
        this.subst = subst;
    }

    /** The text in the given locale, substitutions filled in. */
    public String toString(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        Object[] args = null;
        if (subst != null) {
            args = new Object[subst.length];
            for (int i = 0; i < subst.length; i++) {
                args[i] = subst[i] instanceof LocalizableText ? ((LocalizableText) subst[i]).toString(locale)
                        : subst[i];
            }
        }
        if (bundleName == null) {
            return args == null ? String.valueOf(key) : format(String.valueOf(key), args, locale);
        }
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(bundleName, locale).getString(key);
        } catch (MissingResourceException e) {
            Trace.trace("XTEXT", "missing text " + bundleName + "/" + key);
            StringBuffer sb = new StringBuffer(String.valueOf(key));
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    sb.append(i == 0 ? ": " : ", ").append(args[i]);
                }
            }
            return sb.toString();
        }
        return args == null || args.length == 0 ? pattern : format(pattern, args, locale);
    }

    /** Same as toString(locale). */
    public String getText(Locale locale) {
        return toString(locale);
    }

    private static String format(String pattern, Object[] args, Locale locale) {
        try {
            return new MessageFormat(pattern, locale).format(args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    public String toString() {
        return toString(Locale.getDefault());
    }

    public boolean equals(Object o) {
        if (!(o instanceof LocalizableText)) {
            return false;
        }
        LocalizableText t = (LocalizableText) o;
        return eq(bundleName, t.bundleName) && eq(key, t.key)
                && java.util.Arrays.equals(subst, t.subst);
    }

    public int hashCode() {
        return (bundleName == null ? 0 : bundleName.hashCode()) * 31 + (key == null ? 0 : key.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
