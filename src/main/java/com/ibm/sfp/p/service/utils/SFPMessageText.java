package com.ibm.sfp.p.service.utils;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.MsgType;

/**
 * A message of the service functions shown in a console message box: the text of the key in the
 * named bundle, filled in with the substitutions; its message id is "S" and the key.
 */
public class SFPMessageText extends HSCLocalizableMsg {

    private static final long serialVersionUID = 1L;

    /** The component letter of the service functions' messages */
    public static final String COMPONENT = "S";

    /** A short bundle name (no package) names a bundle of com.ibm.hsc.common.bundles. */
    public SFPMessageText(String bundleName, String key, Object[] subst, MsgType type) {
        // A name with no dot gets the common bundles package prefixed, so "Msgs" becomes
        // "com.ibm.hsc.common.bundles.Msgs". A null name throws NullPointerException.
        super(type, COMPONENT, bundleName.indexOf('.') < 0 ? "com.ibm.hsc.common.bundles." + bundleName : bundleName,
            key, subst);
    }
}
