// Stand-in for the console host: microcode (error) log entry; written as a line to
// logs/microcode.log under the console home.
package com.ibm.hsc.common.util;

public class AusMicrocodeLog {
    private final Object logInfo;
    private final short errorId;
    private final Throwable cause;

    public AusMicrocodeLog(Object logInfo, short errorId) {
        this(logInfo, errorId, null);
    }

    public AusMicrocodeLog(Object logInfo, short errorId, Throwable cause) {
        this.logInfo = logInfo;
        this.errorId = errorId;
        this.cause = cause;
    }

    public void writeEntry(Object attributes) {
        ConsoleHome.append("logs/microcode.log", "id=" + errorId + " source=" + logInfo
                + (attributes != null ? " attributes=" + attributes : "") + (cause != null ? " cause=" + cause : ""));
    }

    public void writeEntryFromTaskletClient() {
        writeEntry(null);
    }

    public void log() {
        writeEntry(null);
    }
}
