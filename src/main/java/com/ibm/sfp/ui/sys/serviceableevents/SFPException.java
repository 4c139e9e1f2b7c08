/*
 * Exception for the serviceable event code that keeps the message key given to each constructor,
 * readable through getKey, and resolves its text from the SFP messages resource bundle.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.BaseException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SFPException extends BaseException {
    
    String _key;
    
	public SFPException(String s) {
		super(s);
        _key = s;
	}
    
    public SFPException(String s, Object[] arr) {
        super(s, arr);
        _key = s;
    }
    
    public SFPException(String s, Throwable t) {
        super(s, t);
        _key = s;
    }
    
    public SFPException(String s, Object[] arr, Throwable t) {
        super(s, arr, t);
        _key = s;
    }
    
	/**
	 * Looks the bundle up for the JVM default locale rather than a per-user locale; if the bundle
	 * is missing, ResourceBundle.getBundle throws MissingResourceException.
	 */
	public ResourceBundle getResourceBundle() throws MissingResourceException {
		return ResourceBundle.getBundle("com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
			Locale.getDefault());
	}

    public String getKey() {
        return _key;
    }

}
