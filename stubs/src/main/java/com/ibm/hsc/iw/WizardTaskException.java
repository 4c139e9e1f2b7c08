// Stand-in for the console host: a wizard task refuses to go on; the text tells the user why.
package com.ibm.hsc.iw;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.LocalizableText;

public class WizardTaskException extends Exception {
    private final LocalizableText text;
    private final HSCLocalizableMsg msg;

    public WizardTaskException(LocalizableText text, HSCLocalizableMsg msg) {
        super(String.valueOf(msg));
        this.text = text;
        this.msg = msg;
    }

    public HSCLocalizableMsg getMsg() {
        return msg;
    }

    public LocalizableText getText() {
        return text;
    }
}
