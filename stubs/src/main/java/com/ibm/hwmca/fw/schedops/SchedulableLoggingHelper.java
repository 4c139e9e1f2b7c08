// Stand-in for the console host: logs a failure of a scheduled operation to the console log.
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.Log;

public class SchedulableLoggingHelper {
    public void logException(ScheduledOperation op, String text, Throwable t) {
        Log log = new Log((byte) 0x50, (byte) 0, (short) 0, "Scheduled operation failed", null, t, null, null);
        log.add(text);
        if (op != null && op.getSchedulable() != null) {
            log.add(op.getSchedulable().getClass().getName());
        }
        log.log(LogAttributes.INFO_LOG);
    }
}
