// Stand-in for the console host: a console message named by its id, text from the base message bundle.
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;

public class BaseMessageText extends MessageText {
    static final String BUNDLE = "com.ibm.hwmca.base.util.BaseMessages";

    public BaseMessageText(String msgId) {
        this(msgId, null);
    }

    public BaseMessageText(String msgId, Object[] subst) {
        super(BUNDLE, msgId, subst, MsgType.INFORMATION_MESSAGE, msgId);
    }
}
