package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.util.Trace;

/** 
 * Writes Service Agent errors to the framework log.
 */
public class ServiceAgentLogger {
  
	private final static String TRACE_MASKT = "ESA    T";
	private final static String TRACE_MASKF = "ESA    F";
	private final static String TRACE_MASKD = "ESA    D";
	
	private static final String CLASS_NAME = "[ServiceAgentLogger] ";
	
	// 0001 - Log trace exception has nothing to do with the load operation.
	public static final short ERRID_0001  = 1;
	
	// 0002 - If you can't properly load/initialize the SA POST then go ahead and invoke PA
	public static final short ERRID_0002 = 2;
	
	
	
    public static LogEntryId logIt(short errorId, int reasonCode, Throwable thrown, boolean invokePa, String eventID){
		final String METHOD_NAME = "LogIt()";
		// The class log info is built fresh on every call, with the event ID passed in.
		FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 0xd3, eventID);
		LogEntryId log = null;
		Trace.trace(TRACE_MASKD, "--> " + METHOD_NAME);
		// When invokePa is true, log() is called without attributes, which logs the entry and
		// invokes PA. When it is false, the entry is logged as INFO only.
		if (invokePa){
			Trace.trace(TRACE_MASKD, "Invoke PA");
			log = new FrameworkLog(classLogInfo, (short) 0, errorId, reasonCode, thrown).log(); // log and invoke PA
		}
		else{
			Trace.trace(TRACE_MASKD, "Just log it");
			log = new FrameworkLog(classLogInfo, (short) 0, errorId, reasonCode, thrown).log(LogAttributes.INFO_LOG);  // just log it
		}
		Trace.trace(TRACE_MASKD, "<-- " + METHOD_NAME);
		// This returns the entry ID from whichever branch ran, so the caller can refer to the log
		// entry.
		return log;
	}
   
}
