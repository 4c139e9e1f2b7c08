package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Logs the errors of problem analysis in the console log: each entry has the error id, the
 * instance (which place in the code reported it), the exception and optional detail text. An
 * entry is logged as information or as an error.
 */
public class CommonPaLogger
{
    private static final String TRACE_MASKF = "XPALOG F";

    /** Log class and name of problem-analysis error entries. */
    private static final byte LOG_CLASS = (byte) 0x32;
    private static final String LOG_NAME = "XPA ERR";

    /**
     * Static methods only.
     */
    private CommonPaLogger()
    {
    }

    /**
     * @param errorId the problem-analysis error id
     * @param instance which place reported the error
     * @param t the exception, or null
     * @param info true to log it as information, false as an error
     */
    public static void logIt(short errorId, int instance, Throwable t, boolean info)
    {
        // Reason 0 and no detail text.
        log(errorId, instance, t, info, (short) 0, null);
    }

    /** As logIt(errorId, instance, t, info), with a reason code and detail text. */
    public static void logIt(short errorId, int instance, Throwable t, boolean info, short reason, String detail)
    {
        log(errorId, instance, t, info, reason, detail);
    }

    /** An error entry with a reason code and its qualifier, and detail text. */
    public static void logIt(short errorId, int instance, Throwable t, short reason, short qualifier, String detail)
    {
        // Always logged as an error. Qualifier 7 with detail "x" gives "qualifier=7 x".
        log(errorId, instance, t, false, reason, "qualifier=" + qualifier + ((detail == null) ? "" : " " + detail));
    }

    private static void log(short errorId, int instance, Throwable t, boolean info, short reason, String detail)
    {
        // Any RuntimeException while logging is only traced, so reporting an error never throws
        // into the caller.
        try
        {
            FrameworkLog theLog = new FrameworkLog(new FrameworkClassLogInfo(LOG_CLASS, LOG_NAME), errorId, t);
            // errorId 12, instance 3, reason 4 gives "error=12 instance=3 reason=4", followed by
            // the detail if there is one.
            StringBuffer sb = new StringBuffer("error=").append(errorId).append(" instance=").append(instance)
                    .append(" reason=").append(reason);
            if (detail != null)
            {
                sb.append(' ').append(detail);
            }
            theLog.add((byte) 3, sb.toString());
            theLog.log(info ? LogAttributes.INFO_LOG : LogAttributes.ERROR_LOG);
        }
        catch (RuntimeException e)
        {
            Trace.trace(TRACE_MASKF, "CommonPaLogger: cannot log error " + errorId + "/" + instance + ": " + e);
        }
    }
}
