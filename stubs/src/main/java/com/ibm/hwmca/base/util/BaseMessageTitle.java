// Stand-in for the console host: the title that goes with a console message id.
package com.ibm.hwmca.base.util;

import com.ibm.hwmca.fw.util.LocalizableText;

public class BaseMessageTitle extends LocalizableText {
    public BaseMessageTitle(String msgId) {
        super("com.ibm.hwmca.base.util.BaseMessageTitles", msgId);
    }
}
