// Stand-in for the console host: a console message (type, component, bundle, key, substitutions);
// its message id is the component letter followed by the key (e.g. S0244).
package com.ibm.hsc.common.util;

import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;

public class HSCLocalizableMsg extends MessageText {
    public HSCLocalizableMsg(MsgType type, String component, String bundle, String key, Object[] subs) {
        super(bundle, key, subs, type, (component == null ? "" : component) + key);
    }
}
