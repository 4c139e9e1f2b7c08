/*
 * Records an update failure as a reason code, writes a microcode log entry whose id is "E302"
 * followed by that code in hex, and resolves a user message from the updates resource bundle. The
 * constructor overloads differ only in how they fill parms, logAsInfo and additionalLogData, and
 * each ends in one of two canonical constructors, one taking text and one taking a cause. Those
 * set the fields and then call logError, which picks the log attributes and a message key by
 * reason code and fills messageText. Callers then read the reason code, the MessageText, or a
 * one-line message string. The static logInformational writes the same style of entry with no
 * exception object.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.MicrocodeLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Every constructor logs the error and builds its message text as it runs, so merely creating one
 * of these writes to the microcode log, even when it is never thrown.
 */
public class PIUpdateException extends HException implements PIUpdateErrorIds, PIUpdateDefines {
	/**
	 * Going by their use, the T mask traces entry and exit, the F mask traces flow and cause
	 * details in the constructors and logError, and the D mask traces message building.
	 */
	private static final String TRACE_MASKT = "XUPDEXCT";
	private static final String TRACE_MASKF = "XUPDEXCF";
	private static final String TRACE_MASKD = "XUPDEXCD";

	/**
	 * Null until logError assigns it, either from a wrapped PIUpdateException or from a newly
	 * built bundle message; getMessageString depends on it.
	 */
	private MessageText messageText;
	/**
	 * Drives the log attributes, the E302 log id and the message key choice in logError.
	 */
	private short reasonCode;
	/**
	 * When true, logError takes the non-default attributes path whatever the reason code is.
	 */
	private boolean logErrorsAsInfo = false;

	// Additional public data to put into the log for this exception.
	private String additionalLogData = null;

	public PIUpdateException(short newReasonCode, String text) {
		this(newReasonCode, text, (LocalizableText[])(null), false, null);
	}

	/**
	 * The extra data goes into the log string only, after the E302 id and one space; it never
	 * reaches the user message.
	 */
	public PIUpdateException(short newReasonCode, String text, String newAdditionalLogData) {
		this(newReasonCode, text, (LocalizableText[])(null), false, newAdditionalLogData);
	}

	/**
	 * Passing true sends the entry through the non-default attributes path even for codes that are
	 * not on logError's list.
	 */
	public PIUpdateException(short newReasonCode, String text, boolean logAsInfo) {
		this(newReasonCode, text, (LocalizableText[])(null), logAsInfo, null);
	}

	public PIUpdateException(short newReasonCode, String text, boolean logAsInfo, String newAdditionalLogData) {
		this(newReasonCode, text, (LocalizableText[])(null), logAsInfo, newAdditionalLogData);
	}

	/**
	 * The parms become substitution values for the bundle message, but logError overwrites
	 * parms[0] for fallback codes and replaces the array for the failover codes.
	 */
	public PIUpdateException(short newReasonCode, String text, LocalizableText[] parms) {
		this(newReasonCode, text, parms, false, null);
	}

	public PIUpdateException(short newReasonCode, String text, LocalizableText[] parms, String newAdditionalLogData) {
		this(newReasonCode, text, parms, false, newAdditionalLogData);
	}

	public PIUpdateException(short newReasonCode, String text, LocalizableText[] parms, boolean logAsInfo) {
		this(newReasonCode, text, parms, logAsInfo, null);
	}

	/**
	 * Canonical text constructor; all the text overloads delegate here, defaulting parms and
	 * additionalLogData to null and logAsInfo to false.
	 */
	public PIUpdateException(short newReasonCode, String text, LocalizableText[] parms, boolean logAsInfo, String newAdditionalLogData) {
		// The text goes only to HException; the user-facing message is built from a bundle key
		// chosen by reason code, not from this text.
		super(text);
		Trace.trace(TRACE_MASKT, "-> PIUpdateException(" + text + ")");

		// Fields must be set before logError runs, because it reads reasonCode, logErrorsAsInfo
		// and additionalLogData.
		reasonCode = newReasonCode;
		logErrorsAsInfo = logAsInfo;
		// Leaving messageText null makes logError's piexc.getMessageText() return null when piexc
		// is this, so a fresh message gets built.
		messageText = null;
		additionalLogData = newAdditionalLogData;

		// This call is what writes the log entry, so the entry appears when the object is created,
		// not when it is thrown.
		logError(this, parms);
		Trace.trace(TRACE_MASKT, "<- PIUpdateException()");
	}

	public PIUpdateException(short newReasonCode, Throwable thrown) {
		this(newReasonCode, thrown, (LocalizableText[])(null), false, null);
	}

	public PIUpdateException(short newReasonCode, Throwable thrown, String newAdditionalLogData) {
		this(newReasonCode, thrown, (LocalizableText[])(null), false, newAdditionalLogData);
	}

	public PIUpdateException(short newReasonCode, Throwable thrown, boolean logAsInfo) {
		this(newReasonCode, thrown, (LocalizableText[])(null), logAsInfo, null);
	}

	public PIUpdateException(short newReasonCode, Throwable thrown, boolean logAsInfo, String newAdditionalLogData) {
		this(newReasonCode, thrown, (LocalizableText[])(null), logAsInfo, newAdditionalLogData);
	}

	public PIUpdateException(short newReasonCode, Throwable thrown, LocalizableText[] parms) {
		this(newReasonCode, thrown, parms, false, null);
	}

	public PIUpdateException(short newReasonCode, Throwable thrown, LocalizableText[] parms, String newAdditionalLogData) {
		this(newReasonCode, thrown, parms, false, newAdditionalLogData);
	}

	public PIUpdateException(short newReasonCode, Throwable thrown, LocalizableText[] parms, boolean logAsInfo) {
		this(newReasonCode, thrown, parms, logAsInfo, null);
	}

	/**
	 * Canonical Throwable constructor; the Throwable overloads delegate here with the same
	 * defaults as the text ones.
	 */
	public PIUpdateException(short newReasonCode, Throwable thrown, LocalizableText[] parms, boolean logAsInfo, String newAdditionalLogData) {
		// The cause is handed to HException, while the reason code below still decides the log id
		// and message key.
		super(thrown);
		Trace.trace(TRACE_MASKT, "-> PIUpdateException(Throwable)");

		reasonCode = newReasonCode;
		logErrorsAsInfo = logAsInfo;
		messageText = null;
		additionalLogData = newAdditionalLogData;

		// A PIHscClientException only has its id traced; it is then handled like any other
		// non-PIUpdateException cause.
		if (thrown instanceof PIHscClientException) {
			PIHscClientException piexc = (PIHscClientException)thrown;
			Trace.trace(TRACE_MASKF, "It is a PIHscClientException HscExId=" + "[" + piexc.getHscExId() + "]");
		}

		// When wrapping another PIUpdateException, its message text is reused, so the user sees
		// the original message while the log entry carries this reasonCode.
		if (thrown instanceof PIUpdateException) {
			PIUpdateException piexc = (PIUpdateException)thrown;

			// Passing the wrapped exception also makes it the exception recorded in the
			// MicrocodeLog entry, in place of this one.
			logError(piexc, parms);
		} else {
			// Any other cause is traced here, and the log entry below records this exception,
			// which carries that cause.
			Trace.trace(TRACE_MASKF, "Original exception: ", thrown);
			logError(this, parms);
		}
		Trace.trace(TRACE_MASKT, "<- PIUpdateException()");
	}

	/**
	 * The short reason code is widened to int, so negative codes stay negative, for example -1914.
	 */
	public int getReasonCode() {
		return reasonCode;
	}

	/**
	 * For a wrapped PIUpdateException this is the same MessageText object the inner exception
	 * holds.
	 */
	public MessageText getMessageText() {
		return messageText;
	}

	/**
	 * Precondition: messageText is set, which every constructor does through logError.
	 */
	public String getMessageString() {
		Trace.trace(TRACE_MASKT, "-> getMessageString()");
		// Line-break markup in the message is turned into spaces so the result is a single line.
		String retStr = messageText.getMsgId() + " " + messageText.getMsgText().replaceAll("<br></br>", " "); //$NON-NLS-1$
		Trace.trace(TRACE_MASKT, "<- getMessageString() [" + retStr + "]");
		return retStr;
	}

	/**
	 * Writes an informational log entry without creating an exception.
	 */
	public static void logInformational(short newReasonCode) {
		// With null log data the log string is just the E302 id.
		logInformational(newReasonCode, null);
	}

	public static void logInformational(short newReasonCode, String newAdditionalLogData) {
		Trace.trace(TRACE_MASKT, "-> logInformational() code = " + newReasonCode + " logData = " + newAdditionalLogData);
		// The log id is "E302" followed by the code as 16-bit unsigned hex, so -1914 & 0xffff =
		// 0xF886 gives "E302F886".
		String logString = "E302" + Integer.toString(newReasonCode & 0xffff, 16).toUpperCase();
		// For example, code 255 with data "x" gives "E302FF x"; Integer.toString does not pad, so
		// small positive codes give fewer than four hex digits.
		if (newAdditionalLogData != null) logString = logString + " " + newAdditionalLogData;
		// The same class info as logError, so informational entries and exception entries are
		// grouped alike in the log.
		FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)2, "XUPD");
		MicrocodeLogAttributes attribs = new MicrocodeLogAttributes(false);

		// The exception argument is null because no exception exists; the other arguments match
		// logError's call.
		new MicrocodeLog(logInfo, (short)0, newReasonCode, 0, null, null, logString).log(attribs);
		Trace.trace(TRACE_MASKT, "<-> logInformational()");
	}

	/**
	 * Logs the error, then picks a message key for reasonCode and sets messageText unless piexc
	 * already has one. The reason code and log data always come from this exception, even when
	 * piexc is a wrapped one.
	 */
	protected void logError(PIUpdateException piexc, LocalizableText[] parms) {
		Trace.trace(TRACE_MASKF, "logError() code = " + reasonCode);
		Trace.trace(TRACE_MASKF, "logError() exception = ", piexc);
		// Built before the branch so that both log paths share the same class info.
		FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)2, "XUPD");
		String bundleName;
		String key;
		// The same id scheme as logInformational; the mask keeps negative codes to four hex
		// digits, while positive codes under 0x1000 come out shorter, for example 15 gives
		// "E302F".
		String logString = "E302" + Integer.toString(reasonCode & 0xffff, 16).toUpperCase();
		if (additionalLogData != null) logString = logString + " " + additionalLogData;

		// The listed reason codes are logged with non-default log attributes, like informational ones.
		if (logErrorsAsInfo ||
		    (reasonCode == ERROR_UPDATER_NO_PHONE_SERVER) ||
		    (reasonCode == ERROR_OWNER_NO_PHONE_SERVER) ||
		    (reasonCode == ERROR_FTP_LOGIN_FAIL) ||
		    (reasonCode == ERROR_FTP_CONNECT_FAIL) ||
		    (reasonCode == ERROR_NOTHING_TO_APPLY) ||
		    (reasonCode == ERROR_FTP_CHDIR_FAIL) ||
		    (reasonCode == ERROR_PHYP_ALREADY_AT_LEVEL) ||
		    (reasonCode == INFORMATIONAL_OPERATION_CANCELED) ||
		    (reasonCode == ERROR_SURVEY_BAD_REPOSITORY) ||
		    (reasonCode == ERROR_FTP_DIR) ||
		    (reasonCode == ERROR_RETAIN_FIXPACK_TIMEOUT) ||
		    (reasonCode == ERROR_RETAIN_FIXPACK_FAILURE) ||
		    (reasonCode == ERROR_OWNER_RETAIN_FAILURE) ||
		    (reasonCode == ERROR_WRITING_FIXPACK_LIST) ||
		    (reasonCode == ERROR_CLOSING_FIXPACK_LIST_AFTER_WRITE) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER_BAD_REPOSITORY) ||
		    (reasonCode == ERROR_FTP_GET_COVER_LETTER) ||
		    (reasonCode == ERROR_RETAIN_IMPORT_COVER_LETTER_TIMEOUT) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER_RETAIN_EXCEPTION) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER_RETAIN_FAILURE) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER_NO_PHONE_SERVER) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER_FROM_WEBSITE) ||
		    (reasonCode == ERROR_READING_COVER_LETTER) ||
		    (reasonCode == ERROR_RETAIN_IMPORT_FIXPACK_TIMEOUT) ||
		    (reasonCode == ERROR_RETAIN_IMPORT_FIXPACK_FAILURE) ||
		    (reasonCode == ERROR_IMPORT_READ_FIXPACK_FILE) ||
		    (reasonCode == ERROR_IMPORT_CLOSE_FIXPACK_FILE) ||
		    (reasonCode == ERROR_UPDATER_RETAIN_FAILURE) ||
		    (reasonCode == ERROR_FTP_GET) ||
		    (reasonCode == ERROR_IMPORT_SPECIFIC_FROM_MEDIA) ||
		    (reasonCode == ERROR_FAILURE_IMPORTING_IO_MICROCODE) ||
		    (reasonCode == ERROR_NOTHING_TO_RETRIEVE) ||
		    (reasonCode == ERROR_IMPORT_WEBSITE) ||
		    (reasonCode == ERROR_IMPORT_GENERAL) ||
		    (reasonCode == ERROR_READING_FIXPACK_LIST) ||
		    (reasonCode == ERROR_CLOSING_FIXPACK_LIST) ||
		    (reasonCode == ERROR_FAILURE_SURVEYING_WEBSITE) ||
		    (reasonCode == ERROR_EXCEPTION_SURVEYING_WEBSITE) ||
		    (reasonCode == ERROR_IMPORT_COVER_LETTER_FROM_WEBSITE2) ||
		    (reasonCode == ERROR_WEBSITE_FILE_NOT_FOUND) ||
		    (reasonCode == ERROR_DELETE_LID) ||
		    (reasonCode == ERROR_MANAGED_SYSTEM_TARGET) ||
		    (reasonCode == ERROR_MANAGED_FRAME_TARGET) ||
		    (reasonCode == ERROR_NO_ALLOWPOWEROFF) ||
		    (reasonCode == ERROR_FRAME_CAGE_DATA) ||
		    (reasonCode == NO_MEDIA_IN_DEVICE) ||
		    (reasonCode == MEDIA_DEVICE_NOT_FOUND) ||
		    (reasonCode == MEDIA_DEVICE_LOCKED) ||
		    (reasonCode == MEDIA_DEVICE_ERROR) ||
		    (reasonCode == FILE_DOES_NOT_EXIST) ||
		    (reasonCode == OUTBOUND_NOT_CONFIGURED) ||
		    (reasonCode == OUTBOUND_NOT_SUPPORTED) ||
		    (reasonCode == UPDATER_COPY_ERROR) ||
		    (reasonCode == INFO_MTM_ECLEVEL_RESTRICTION)) {

			// Codes on the list above, or any code created with logAsInfo, are logged with these
			// attributes; all other codes use the default log().
			MicrocodeLogAttributes attribs = new MicrocodeLogAttributes(false);

			// piexc may be a wrapped exception rather than this one, so the entry records
			// whichever exception the caller passed.
			new MicrocodeLog(logInfo, (short)0, reasonCode, 0, piexc, null, logString).log(attribs);
		} else {

			// Codes off the list and not created with logAsInfo are logged with the framework's
			// default attributes.
			new MicrocodeLog(logInfo, (short)0, reasonCode, 0, piexc, null, logString).log();
		}

		// Every key chosen below is looked up in this bundle.
		bundleName = new String("com.ibm.hsc.common.bundles.UpdatesBundleMessages");

		// Choose keys

		if ((reasonCode == ERROR_UPDATER_NO_PHONE_SERVER) || (reasonCode == ERROR_OWNER_NO_PHONE_SERVER)) {
			// The chain is tested from the top and stops at the first match, so a code that
			// appears in two branches only gets the earlier branch's key.
			key = new String("UPD0201");
		} else if ((reasonCode == ERROR_NOTHING_TO_RETRIEVE) || (reasonCode == ERROR_NOTHING_TO_APPLY)) {
			key = new String("UPD0202");
		} else if (reasonCode == UPDATER_COPY_ERROR) {
			key = new String("UPD0199");
		} else if ((reasonCode == ERROR_CREATING_CIMCLIENT) ||
			   (reasonCode == ERROR_GET_CURR_IPL_NULL) ||
			   (reasonCode == ERROR_GET_NEXT_IPL_NULL) ||
			   (reasonCode == ERROR_GET_CURR_IPL_FAILED) ||
			   (reasonCode == ERROR_GET_CURR_IPL_EXCEPTION) ||
			   (reasonCode == ERROR_GET_NEXT_IPL_FAILED) ||
			   (reasonCode == ERROR_GET_NEXT_IPL_EXCEPTION) ||
			   (reasonCode == ERROR_SURVEY_GENERAL) ||
			   (reasonCode == ERROR_GETTING_MARKER_LID)) {
			key = new String("UPD0004");
		} else if (reasonCode == ERROR_FAILURE_IMPORTING_IO_MICROCODE) {
			key = new String("UPD0009");
		} else if ((reasonCode == ERROR_FAILURE_SURVEYING_WEBSITE) || (reasonCode == ERROR_EXCEPTION_SURVEYING_WEBSITE)) {
			key = new String("UPD0031");
		} else if (reasonCode == ERROR_WEBSITE_FILE_NOT_FOUND) {
			key = new String("UPD0049");
		} else if (reasonCode == ERROR_BPA_ALREADY_LOCKED) {
			key = new String("UPD0052");
		} else if ((reasonCode == ERROR_OWNER_RETAIN_FAILURE) ||
			   (reasonCode == ERROR_RETAIN_FIXPACK_FAILURE) ||
			   (reasonCode == ERROR_RETAIN_FIXPACK_TIMEOUT)) {
			key = new String("UPD0032");
		} else if (reasonCode == ERROR_FTP_CONNECT_FAIL) {
			key = new String("UPD0033");
		} else if (reasonCode == ERROR_FTP_LOGIN_FAIL) {
			key = new String("UPD0034");
		} else if (reasonCode == ERROR_FTP_CHDIR_FAIL) {
			key = new String("UPD0035");
		} else if ((reasonCode == ERROR_REBOOT_STATE_NOT_RESTORED) ||
			   (reasonCode == ERROR_IPLED_STATE_NOT_RESTORED) ||
			   (reasonCode == ERROR_POWERED_ON_STATE_NOT_ACHIEVED) ||
			   (reasonCode == ERROR_IPL_PUT_CEC_IN_ERROR_STATE) ||
			   (reasonCode == ERROR_POWER_ON_PUT_CEC_IN_RECOVERY_STATE) ||
			   (reasonCode == ERROR_POWER_ON_PUT_CEC_IN_ERROR_STATE)) {
			key = new String("UPD0037");
		} else if ((reasonCode == ERROR_RPM_INSTALL_FAILED) ||
			   (reasonCode == ERROR_FTP_GET) ||
			   (reasonCode == ERROR_RPM_QUERY_FAILED) ||
			   (reasonCode == ERROR_RPM_QUERY_EXCEPTION) ||
			   (reasonCode == ERROR_RPM_INSTALL_EXCEPTION) ||
			   (reasonCode == ERROR_RPM_QUERY_PACKAGE_FAILED) ||
			   (reasonCode == ERROR_RPM_QUERY_PACKAGE_EXCEPTION) ||
			   (reasonCode == ERROR_RPM_ERASE_FAILED) ||
			   (reasonCode == ERROR_RPM_ERASE_EXCEPTION) ||
			   (reasonCode == ERROR_CHMOD_FAILED) ||
			   (reasonCode == ERROR_CHMOD_EXCEPTION)) {
			key = new String("UPD0038");
		} else if (reasonCode == ERROR_ACDL_PENDING) {
			key = new String("UPD0041");
		} else if (reasonCode == ERROR_NMODE_POWER) {
			key = new String("UPD0042");
		} else if ((reasonCode == ERROR_ACDL_FAILED) ||
			   (reasonCode == ERROR_START_ACDL_FAILED) ||
			   (reasonCode == ERROR_START_ACDL_EXCEPTION)) {
			key = new String("UPD0048");
		} else if (reasonCode == ERROR_FRAME_INFORMATION) {
			key = new String("UPD0082");
		} else if (reasonCode == INFORMATIONAL_OPERATION_CANCELED) {
			key = new String("UPD0109");
		} else if (reasonCode == ERROR_MARKER_LID_UPDATE_IN_PROGRESS) {
			key = new String("UPD0129");
		} else if (reasonCode == -1633) {
			key = new String("UPD0145");
		} else if (reasonCode == ERROR_FAILOVER_NOT_ALLOWED) {
			key = new String("UPD0156");
		} else if ((reasonCode == ERROR_CODE_UPDATE_FAILOVER_EXCEPTION) ||
			   (reasonCode == ERROR_FAILOVER_NORECONNECT_PRIMARY) ||
			   (reasonCode == ERROR_FAILOVER_NORECONNECT_SECONDARY) ||
			   (reasonCode == ERROR_FAILOVER_STATE_NOT_RESTORED) ||
			   (reasonCode == ERROR_FAILOVER_NO_ROLE_CHANGE)) {
			// These codes always get a fresh one-element parms holding the E302 id, so any
			// caller-supplied parms are dropped.
			parms = new LocalizableText[1];
			// The E302 id built here matches the one in the log string, so the message the user
			// sees names the same log entry.
			parms[0] = new LocalizableText("E302" + Integer.toString(reasonCode & 0xffff, 16).toUpperCase());
			key = new String("UPD0157");
		} else if (reasonCode == ERROR_SYNC_REDUNDANT) {
			key = new String("UPD0158");
		} else if (reasonCode == TASK_LOCK_LOCKED) {
			key = new String("UPD0160");
		} else if (reasonCode == TASK_LOCK_EXC) {
			key = new String("UPD0159");
		} else if (reasonCode == ERROR_NOT_COMPATIBLE_HMC) {
			key = new String("UPD0161");
		} else if (reasonCode == ERROR_NOT_COMPATIBLE_BPC) {
			key = new String("UPD0163");
		} else if ((reasonCode == ERROR_GET_ACDL_STATUS_FAILED) || (reasonCode == ERROR_GET_ACDL_STATUS_EXCEPTION)) {
			key = new String("UPD0167");
		} else if (reasonCode == ERROR_MANAGED_FRAME_TARGET) {
			key = new String("UPD0217");
		} else if (reasonCode == ERROR_MANAGED_SYSTEM_TARGET) {
			key = new String("UPD0174");
		} else if (reasonCode == ERROR_NO_ALLOWPOWEROFF) {
			key = new String("UPD0173");
		} else if (reasonCode == ERROR_FRAME_CAGE_DATA) {
			key = new String("UPD0183");
		} else if (reasonCode == ERROR_COMPAT_NOT_MANAGED) {
			key = new String("UPD0216");
		} else if ((reasonCode == ERROR_NOCONNECT_STATE_NOT_CLEARED) ||
			   (reasonCode == ERROR_NOCONNECT_STATE_NOT_CLEARED_SECONDARY) ||
			   (reasonCode == ERROR_NOCONNECT_STATE_NOT_CLEARED_BPCA) ||
			   (reasonCode == ERROR_NOCONNECT_STATE_NOT_CLEARED_BPCB)) {
			key = new String("UPD0189");
		} else if ((reasonCode == ERROR_PRIMARY_NOT_STABLE_STATE) ||
			   (reasonCode == ERROR_SECONDARY_NOT_STABLE_STATE) ||
			   (reasonCode == ERROR_BPCA_NOT_STABLE_STATE) ||
			   (reasonCode == ERROR_BPCB_NOT_STABLE_STATE)) {
			key = new String("UPD0190");
		} else if ((reasonCode == ERROR_PRIMARY_GET_CODE_UPDATE_STATUS_EXCEPTION) ||
			   (reasonCode == ERROR_SECONDARY_GET_CODE_UPDATE_STATUS_EXCEPTION) ||
			   (reasonCode == ERROR_BPCA_GET_CODE_UPDATE_STATUS_EXCEPTION) ||
			   (reasonCode == ERROR_BPCB_GET_CODE_UPDATE_STATUS_EXCEPTION)) {
			key = new String("UPD0191");
		} else if (reasonCode == ERROR_SYS_NOT_CONNECTED_STATE) {
			key = new String("UPD0192");
		} else if (reasonCode == ERROR_FRAME_NOT_CONNECTED_STATE) {
			key = new String("UPD0193");
		} else if (reasonCode == NO_MEDIA_IN_DEVICE) {
			key = new String("UPD0195");
		} else if (reasonCode == MEDIA_DEVICE_NOT_FOUND) {
			key = new String("UPD0196");
		} else if (reasonCode == MEDIA_DEVICE_LOCKED) {
			key = new String("UPD0197");
		} else if (reasonCode == MEDIA_DEVICE_ERROR) {
			key = new String("UPD0198");
		} else if (reasonCode == FILE_DOES_NOT_EXIST) {
			key = new String("UPD0200");
		} else if (reasonCode == OUTBOUND_NOT_CONFIGURED) {
			key = new String("UPD0097");
		} else if (reasonCode == OUTBOUND_NOT_SUPPORTED) {
			key = new String("UPD0203");
		} else if (reasonCode == ERROR_FAILURE_IO_MICROCODE) {
			// The key is passed to MessageText exactly as written here.
			key = new String("UPD0046temp");
		} else if (reasonCode == ERROR_NO_CECS_IN_FRAME) {
			key = new String("UPD0205");
		} else if (reasonCode == ERROR_MTM_ECLEVEL_RESTRICTION) {
			key = new String("UPD0219");
		} else if (reasonCode == INFO_MTM_ECLEVEL_RESTRICTION) {
			key = new String("UPD0220");
		} else {
			// Codes with no key of their own fall back to UPD0058. The E302 id overwrites
			// parms[0], so a caller's first parameter is lost and the array must not be empty.
			if (parms == null) {
				// Only a null array is replaced; a caller's array keeps its later elements, so two
				// parms [a, b] become [E302 id, b].
				parms = new LocalizableText[1];
			}
			// The id put in parms[0] is the same E302 string used as the log id.
			parms[0] = new LocalizableText("E302" + Integer.toString(reasonCode & 0xffff, 16).toUpperCase());
			key = new String("UPD0058");

		}

		// A message already on piexc wins; when piexc is this exception the field is still null at
		// this point, so a new message is built.
		messageText = piexc.getMessageText();
		if (messageText != null) {
			Trace.trace(TRACE_MASKD, "Copied message from original exception" + messageText.toString());
		}
		if (messageText == null) {
			// parms can still be null here only when the caller passed null and the chosen key was
			// neither the fallback nor a failover one, so the message is looked up with no
			// substitution values.
			if (parms == null) {
				messageText = new MessageText(bundleName, key);
				Trace.trace(TRACE_MASKD, "message=" + messageText.toString());
			} else {
				// Substitution values fill the bundle message; for fallback and failover codes
				// parms[0] holds the E302 id.
				messageText = new MessageText(bundleName, key, parms);
				Trace.trace(TRACE_MASKD, "message=" + messageText.toString());
				Trace.trace(TRACE_MASKD, "parms[0]=[" + parms[0] + "]");
			}
		}

		// The trace shows this exception even when the message was copied from a wrapped one.
		Trace.trace(TRACE_MASKD, "Logged error for exception " + this);
	}
}
