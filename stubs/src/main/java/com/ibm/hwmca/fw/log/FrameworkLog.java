// Stand-in for the console host: a framework error entry (component, error id, reason, exception)
// logged through the console log (see Log).
package com.ibm.hwmca.fw.log;

public class FrameworkLog extends Log {
    public FrameworkLog(FrameworkClassLogInfo info, short errorId) {
        this(info, (short) 0, errorId, 0, null);
    }

    public FrameworkLog(FrameworkClassLogInfo info, short errorId, Throwable thrown) {
        this(info, (short) 0, errorId, 0, thrown);
    }

    public FrameworkLog(FrameworkClassLogInfo info, short errorCategory, short errorId, int reason) {
        this(info, errorCategory, errorId, reason, null);
    }

    public FrameworkLog(FrameworkClassLogInfo info, short errorCategory, short errorId, int reason, Throwable thrown) {
        super(info == null ? 0 : info.getLogClass(), (byte) 0, errorCategory,
                (info == null ? "?" : info.getComponent()) + " error 0x" + Integer.toHexString(errorId & 0xffff)
                        + (reason != 0 ? " reason 0x" + Integer.toHexString(reason) : ""),
                null, thrown, null, null);
    }
}
