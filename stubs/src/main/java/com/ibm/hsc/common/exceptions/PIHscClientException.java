// Stand-in for the console host: client exception carrying an id, a bundle and a message key; the message is looked up in the bundle.
package com.ibm.hsc.common.exceptions;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PIHscClientException extends Exception {
    private static final String[] PREFIXES = { "", "com.ibm.hsc.common.bundles.", "com.ibm.hsc.common.exceptions.",
            "com.ibm.hsc.access.api." };

    private String hscExId;
    private String bundleName;
    private String msgKey;
    private Object[] subs;

    public PIHscClientException(String message) {
        super(message);
    }

    public PIHscClientException(String hscExId, String bundleName, String msgKey) {
        this(hscExId, bundleName, msgKey, null, null);
    }

    public PIHscClientException(String hscExId, String bundleName, String msgKey, String[] subs, Throwable cause) {
        super(lookup(bundleName, msgKey, subs), cause);
        this.hscExId = hscExId;
        this.bundleName = bundleName;
        this.msgKey = msgKey;
        this.subs = subs;
    }

    /** Looks the key up in the named bundle (also under the console's bundle packages) and fills in the substitutions. */
    static String lookup(String bundle, String key, Object[] subs) {
        if (key == null) {
            return null;
        }
        String text = null;
        for (int i = 0; bundle != null && text == null && i < PREFIXES.length; i++) {
            try {
                text = ResourceBundle.getBundle(PREFIXES[i] + bundle).getString(key);
            } catch (MissingResourceException e) {
                // try the next package
            }
        }
        if (text == null) {
            StringBuffer sb = new StringBuffer(key);
            for (int i = 0; subs != null && i < subs.length; i++) {
                sb.append(i == 0 ? ": " : ", ").append(subs[i]);
            }
            return sb.toString();
        }
        return subs == null ? text : MessageFormat.format(text, subs);
    }

    public String getHscExId() {
        return hscExId;
    }

    public String getMsgId() {
        return msgKey;
    }

    public String getBundleName() {
        return bundleName;
    }
}
