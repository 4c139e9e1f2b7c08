// Stand-in for the console host: the text of a numbered console event (bundle FrameworkEvents,
// key "event.<number>", the arguments substituted).
package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.LocalizableText;

public class FrameworkEventText extends LocalizableText {
    public FrameworkEventText(short eventId, String[] args) {
        super("com.ibm.hwmca.fw.log.FrameworkEvents", "event." + eventId, args);
    }

}
