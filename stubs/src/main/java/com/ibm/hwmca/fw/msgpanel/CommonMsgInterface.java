// Stand-in for the console host: the standard buttons of a message box.
package com.ibm.hwmca.fw.msgpanel;

import com.ibm.hwmca.fw.util.LocalizableText;

public interface CommonMsgInterface {
    LocalizableText OK_BUTTON = new LocalizableText("OK");
    LocalizableText CANCEL_BUTTON = new LocalizableText("Cancel");
    LocalizableText YES_BUTTON = new LocalizableText("Yes");
    LocalizableText NO_BUTTON = new LocalizableText("No");
}
