package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 * Entries of the repair and verify procedures in the console log (component XRV).
 */
public class RVCommonLogging {

    private static final String TRACE_MASKT = "XRVLOGT";

    /**
     * Every entry of this class is logged under this identity.
     */
    private static final FrameworkClassLogInfo LOG_INFO = new FrameworkClassLogInfo((byte) 0x38, "XRV");

    /**
     * Logs an error of the procedures: severity and source letters, the system return code, the
     * error id and reason, up to three texts and the exception (each may be null).
     */
    public static void logError(char severity, char source, int systemRc, short errorId, int reason,
        String text1, String text2, String text3, Throwable thrown) {
        // The log takes only the low 16 bits of systemRc (70000 becomes 4464); the full value is
        // in the text below.
        FrameworkLog log = new FrameworkLog(LOG_INFO, (short) systemRc, errorId, reason, thrown);
        log.add("severity " + severity + ", source " + source + ", system rc " + systemRc);
        String[] texts = { text1, text2, text3 };
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                log.add(texts[i]);
            }
        }
        log.log();
        // The mask shows the id unsigned: (short) -1 is traced as 0xffff.
        Trace.trace(TRACE_MASKT, "RVCommonLogging.logError 0x" + Integer.toHexString(errorId & 0xffff));
    }

    /** Logs an event of a procedure for the managed system of its user data. */
    public static void logEvent(short eventId, Map userData) {
        FrameworkLog log = new FrameworkLog(LOG_INFO, eventId);
        if (userData != null) {
            // A missing key is printed as "null".
            log.add("managed system " + userData.get("MANAGED_SYSTEM_TYPE") + "-" + userData.get("MANAGED_SYSTEM_MODEL")
                    + "*" + userData.get("MANAGED_SYSTEM_SERIAL"));
        }
        log.log();
        Trace.trace(TRACE_MASKT, "RVCommonLogging.logEvent " + eventId);
    }

    /** Logs an exception that ended a procedure, with its message, so its trace can be found. */
    public static void logAvailableTraceInfo(String message, Throwable thrown) {
        FrameworkLog log = new FrameworkLog(LOG_INFO, (short) 0, thrown);
        log.add(message);
        log.log();
        Trace.trace(TRACE_MASKT, message);
        // Without an exception, only the message is traced.
        if (thrown != null) {
            Trace.trace(TRACE_MASKT, thrown);
        }
    }
}
