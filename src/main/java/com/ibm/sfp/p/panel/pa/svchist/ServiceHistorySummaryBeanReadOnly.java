package com.ibm.sfp.p.panel.pa.svchist;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.util.MessageText;

import java.io.File;

/**
 * The service history summary as a service data provider hands it out. It is read only when the
 * console home (where problem data are kept) cannot be written: problems can then be viewed but
 * not closed.
 */
public class ServiceHistorySummaryBeanReadOnly extends ServiceHistorySummaryBean {

    private static final long serialVersionUID = -8526020377052431402L;

    public boolean isReadOnly() {
        // Without the CONSOLE_PATH property the history is never read only.
        String home = System.getProperty("CONSOLE_PATH");
        if (home == null) {
            return false;
        }
        File dir = new File(home);
        // Only a directory that exists and cannot be written makes it read only. A missing
        // directory counts as writable.
        return dir.exists() && !dir.canWrite();
    }

    /** The message that tells the user the service history is read only. */
    public MessageText getReadMessage() {
        // A new message object on each call.
        return new BaseMessageText("XSH3004");
    }
}
