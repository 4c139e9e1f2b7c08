package com.ibm.sfp.p.log;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/**
 * The error log for the problem analyzer plugin.
 * 
 * 
 */
public class PILog extends FrameworkLog implements java.io.Serializable, Cloneable {

	// Trace Masks
	private static final String TRACE_MASKT = "PLOG   T";// trace everything


	/**
	 * Fixed so serialized logs stay readable after compatible class changes; change it only when
	 * the serialized form truly changes.
	 */
	static final long serialVersionUID = -2520259590088904458L;


	// -----------------------------------------------------------------------------
	/**
	 * PILog constructor
	 *
	 * @param fwClassLogInfo
	 * @param errorCat
	 * @param errorId
	 * @param errorReason
	 * @param thrown
	 *
	 * <pre>
	 * -----------------------------------------------------------------------------
	 */
	public PILog(FrameworkClassLogInfo fwClassLogInfo, short errorCat,
			short errorId, int errorReason, Throwable thrown) 
	{
		super(fwClassLogInfo, errorCat, errorId, errorReason, thrown);

		// The test is always true since this is a PILog, so the trace always runs; subclasses also
		// pass through it.
		if (this instanceof PILog) {
			// Trace text is built before the call, so string concatenation and hex formatting cost
			// is paid even when the mask is off.
			Trace.trace(TRACE_MASKT, "<> PILog(" + "classLogInfo="
					+ fwClassLogInfo + ",user=0x" + HexString.toHex(errorCat,true) + ",errorId=0x"
					+ HexString.toHex(errorId,true) + ",errorReason=0x" + HexString.toHex(errorReason,true)
					+ ",thrown=" + thrown
					+ ")");
		}

	}	// end of PILog()

//	-----------------------------------------------------------------------------
	/**
	 * PILog constructor
	 *
	 * @param fwClassLogInfo
	 * @param errorId
	 * @param thrown
	 *
	 * <pre>
	 * -----------------------------------------------------------------------------
	 */
	public PILog(FrameworkClassLogInfo fwClassLogInfo, short errorId,
			Throwable thrown) 
	{
		// The superclass is given no category or reason here, so its defaults apply.
		super(fwClassLogInfo, errorId, thrown);

		Trace.trace(	TRACE_MASKT, "<> PILog(" + "classLogInfo="
				+ fwClassLogInfo + ",errorId=0x" + HexString.toHex(errorId,true) + ",thrown="
				+ thrown + ")");

	}	// end of PILog()

	// -----------------------------------------------------------------------------
	/**
	 * PILog constructor
	 *
	 * @param fwClassLogInfo
	 * @param errorId
	 *
	 * <pre>
	 * -----------------------------------------------------------------------------
	 */
	public PILog(FrameworkClassLogInfo fwClassLogInfo, short errorId) 
	{
		// Neither a throwable nor a reason is passed.
		super(fwClassLogInfo, errorId);

		Trace.trace(	TRACE_MASKT, "<> PILog(" + "classLogInfo="
				+ fwClassLogInfo + ",errorId=0x" + HexString.toHex(errorId,true)
				+ ")");

	}	// end of PILog() 



}	// end of PILog
