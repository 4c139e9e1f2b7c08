// Stand-in for the console host: a message box text (bundle text with a type and a message id).
package com.ibm.hwmca.fw.util;

import java.util.Locale;

public class MessageText extends LocalizableText {
    private MsgType type;
    private String msgId;

    public MessageText(String bundleName, String key) {
        super(bundleName, key);
    }

    public MessageText(String bundleName, String key, Object[] subst) {
        super(bundleName, key, subst);
    }

    public MessageText(String bundleName, String key, Object[] subst, MsgType type, String msgId) {
        super(bundleName, key, subst);
        this.type = type;
        this.msgId = msgId;
    }

    public MsgType getType() {
        return type;
    }

    /** The message id, or the key when none was given. */
    public String getMsgId() {
        return msgId != null ? msgId : getKey();
    }

    public String getMsgText() {
        return toString(Locale.getDefault());
    }
}
