// Stand-in for the console host: message boxes shown by panel beans. The text task runner prints
// the title and text and, when there is more than one button, asks which one to press; the
// pressed button is returned.
package com.ibm.hwmca.fw.msgpanel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.ui.framework.UserTaskManager;

public class CommonMsgApp implements CommonMsgInterface {

    public static LocalizableText showMessageBox(UserTaskManager utm, LocalizableText title, MessageText text)
        throws HException {
        return show(utm, title, String.valueOf(text), new LocalizableText[] { OK_BUTTON });
    }

    public static LocalizableText showMessageBox(UserTaskManager utm, LocalizableText title, MessageText text,
                                                 MsgType type) throws HException {
        return show(utm, title, String.valueOf(text), new LocalizableText[] { OK_BUTTON });
    }

    public static LocalizableText showMessageBox(UserTaskManager utm, LocalizableText title, MessageText text,
                                                 MsgType type, LocalizableText[] options) throws HException {
        return show(utm, title, String.valueOf(text), options);
    }

    public static LocalizableText showMessageBox(UserTaskManager utm, LocalizableText title, MessageText[] text,
                                                 String msgId, MsgType type, LocalizableText[] options) throws HException {
        StringBuffer sb = new StringBuffer(msgId != null ? msgId + ": " : "");
        for (int i = 0; text != null && i < text.length; i++) {
            sb.append(i > 0 ? "\n" : "").append(text[i]);
        }
        return show(utm, title, sb.toString(), options);
    }

    /** Asks whether changed data may be thrown away; true means yes. */
    public static boolean showDataChangedConfirmation(UserTaskManager utm) throws HException {
        LocalizableText answer = show(utm, new LocalizableText("Confirm"),
            "Data has been changed. Close the panel without saving?", new LocalizableText[] { YES_BUTTON, NO_BUTTON });
        return answer == YES_BUTTON;
    }

    private static LocalizableText show(UserTaskManager utm, LocalizableText title, String text, LocalizableText[] options) {
        if (options == null || options.length == 0) {
            options = new LocalizableText[] { OK_BUTTON };
        }
        if (utm == null || utm.getConsole() == null) {
            System.out.println("[" + title + "] " + text);
            return options[0];
        }
        return utm.getConsole().messageBox(String.valueOf(title), text, options);
    }
}
