// Stand-in for the console host: the frame of the call-home setup wizard, as its pages see it.
package com.ibm.hwmca.base.wizard.callhome;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;

public interface CallHomeWizardFrameBean {

    int getCurrentPosition();

    boolean isGroupDisplayable(int position);

    void setValidationError(int position, LocalizableText title, MessageText text);
}
