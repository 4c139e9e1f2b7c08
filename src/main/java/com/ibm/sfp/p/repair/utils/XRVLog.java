package com.ibm.sfp.p.repair.utils;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Logs the exceptions that end a repair and verify or console repair action task in the console
 * log, under the instance that says where it happened (1 and 2 repair and verify, 3 and 4 console
 * repair action; odd numbers for console exceptions, even numbers for any other throwable).
 */
public class XRVLog
{
    private static final String TRACE_MASKF = "XRVLOG F";

    private static final FrameworkClassLogInfo LOG_INFO = new FrameworkClassLogInfo((byte) 0x33, "XRV ERR");

    private XRVLog()
    {
    }

    /**
     * instance is passed to the log entry and also written into its text, so the entry itself
     * tells where the task ended.
     */
    public static void logit(short instance, Throwable t)
    {
        try
        {
            FrameworkLog theLog = new FrameworkLog(LOG_INFO, instance, t);
            theLog.add((byte) 3, "repair instance=" + instance + " " + t);
            theLog.log(LogAttributes.ERROR_LOG);
        }
        catch (RuntimeException e)
        {
            Trace.trace(TRACE_MASKF, "XRVLog: cannot log " + t + ": " + e);
        }
    }
}
