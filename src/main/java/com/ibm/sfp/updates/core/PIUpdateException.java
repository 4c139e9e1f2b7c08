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
	private static final String TRACE_MASKT = "XUPDEXCT";
	private static final String TRACE_MASKF = "XUPDEXCF";
	private static final String TRACE_MASKD = "XUPDEXCD";

	private MessageText messageText;
	private short reasonCode;
	private boolean logErrorsAsInfo = false;

	// Additional public data to put into the log for this exception.
	private String additionalLogData = null;

	public PIUpdateException(short newReasonCode, String text) {
		this(newReasonCode, text, (LocalizableText[])(null), false, null);
	}

	public PIUpdateException(short newReasonCode, String text, String newAdditionalLogData) {
		this(newReasonCode, text, (LocalizableText[])(null), false, newAdditionalLogData);
	}

	public PIUpdateException(short newReasonCode, String text, boolean logAsInfo) {
		this(newReasonCode, text, (LocalizableText[])(null), logAsInfo, null);
	}

	public PIUpdateException(short newReasonCode, String text, boolean logAsInfo, String newAdditionalLogData) {
		this(newReasonCode, text, (LocalizableText[])(null), logAsInfo, newAdditionalLogData);
	}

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
		super(text);
		Trace.trace(TRACE_MASKT, "-> PIUpdateException(" + text + ")");

		// Fields must be set before logError runs, because it reads reasonCode, logErrorsAsInfo
		// and additionalLogData.
		reasonCode = newReasonCode;
		logErrorsAsInfo = logAsInfo;
		messageText = null;
		additionalLogData = newAdditionalLogData;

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
		super(thrown);
		Trace.trace(TRACE_MASKT, "-> PIUpdateException(Throwable)");

		reasonCode = newReasonCode;
		logErrorsAsInfo = logAsInfo;
		messageText = null;
		additionalLogData = newAdditionalLogData;

		if (thrown instanceof PIHscClientException) {
			PIHscClientException piexc = (PIHscClientException)thrown;
			Trace.trace(TRACE_MASKF, "It is a PIHscClientException HscExId=" + "[" + piexc.getHscExId() + "]");
		}

		// When wrapping another PIUpdateException, its message text is reused, so the user sees
		// the original message while the log entry carries this reasonCode.
		if (thrown instanceof PIUpdateException) {
			PIUpdateException piexc = (PIUpdateException)thrown;

			logError(piexc, parms);
		} else {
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
		logInformational(newReasonCode, null);
	}

	public static void logInformational(short newReasonCode, String newAdditionalLogData) {
		Trace.trace(TRACE_MASKT, "-> logInformational() code = " + newReasonCode + " logData = " + newAdditionalLogData);
		// The log id is "E302" followed by the code as 16-bit unsigned hex, so -1914 & 0xffff =
		// 0xF886 gives "E302F886".
		String logString = "E302" + Integer.toString(newReasonCode & 0xffff, 16).toUpperCase();
		if (newAdditionalLogData != null) logString = logString + " " + newAdditionalLogData;
		FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)2, "XUPD");
		MicrocodeLogAttributes attribs = new MicrocodeLogAttributes(false);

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
		FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)2, "XUPD");
		String bundleName;
		String key;
		String logString = "E302" + Integer.toString(reasonCode & 0xffff, 16).toUpperCase();
		if (additionalLogData != null) logString = logString + " " + additionalLogData;

		// The listed reason codes are logged with non-default log attributes, like informational ones.
		if (logErrorsAsInfo ||
		    (reasonCode == -1966) ||
		    (reasonCode == -2041) ||
		    (reasonCode == -2017) ||
		    (reasonCode == -2018) ||
		    (reasonCode == -1913) ||
		    (reasonCode == -1792) ||
		    (reasonCode == -1895) ||
		    (reasonCode == -1696) ||
		    (reasonCode == -2046) ||
		    (reasonCode == -2045) ||
		    (reasonCode == -2044) ||
		    (reasonCode == -2043) ||
		    (reasonCode == -2042) ||
		    (reasonCode == -2040) ||
		    (reasonCode == -2034) ||
		    (reasonCode == -2033) ||
		    (reasonCode == -2032) ||
		    (reasonCode == -2031) ||
		    (reasonCode == -2030) ||
		    (reasonCode == -2029) ||
		    (reasonCode == -2028) ||
		    (reasonCode == -2027) ||
		    (reasonCode == -2019) ||
		    (reasonCode == -1992) ||
		    (reasonCode == -1976) ||
		    (reasonCode == -1975) ||
		    (reasonCode == -1974) ||
		    (reasonCode == -1973) ||
		    (reasonCode == -1967) ||
		    (reasonCode == -1963) ||
		    (reasonCode == -1957) ||
		    (reasonCode == -1923) ||
		    (reasonCode == -1914) ||
		    (reasonCode == -1903) ||
		    (reasonCode == -1897) ||
		    (reasonCode == -1888) ||
		    (reasonCode == -1887) ||
		    (reasonCode == -1808) ||
		    (reasonCode == -1807) ||
		    (reasonCode == -1806) ||
		    (reasonCode == -1804) ||
		    (reasonCode == -1985) ||
		    (reasonCode == -1634) ||
		    (reasonCode == -1533) ||
		    (reasonCode == -1635) ||
		    (reasonCode == -1720) ||
		    (reasonCode == -1856) ||
		    (reasonCode == -1855) ||
		    (reasonCode == -1854) ||
		    (reasonCode == -1853) ||
		    (reasonCode == -1851) ||
		    (reasonCode == -1850) ||
		    (reasonCode == -1849) ||
		    (reasonCode == -1971) ||
		    (reasonCode == -1531)) {

			// Codes on the list above, or any code created with logAsInfo, are logged with these
			// attributes; all other codes use the default log().
			MicrocodeLogAttributes attribs = new MicrocodeLogAttributes(false);

			new MicrocodeLog(logInfo, (short)0, reasonCode, 0, piexc, null, logString).log(attribs);
		} else {

			new MicrocodeLog(logInfo, (short)0, reasonCode, 0, piexc, null, logString).log();
		}

		// Every key chosen below is looked up in this bundle.
		bundleName = new String("com.ibm.hsc.common.bundles.UpdatesBundleMessages");

		// Choose keys

		if ((reasonCode == -1966) || (reasonCode == -2041)) {
			key = new String("UPD0201");
		} else if ((reasonCode == -1914) || (reasonCode == -1913)) {
			key = new String("UPD0202");
		} else if (reasonCode == -1971) {
			key = new String("UPD0199");
		} else if ((reasonCode == -2048) ||
			   (reasonCode == -2025) ||
			   (reasonCode == -2024) ||
			   (reasonCode == -2023) ||
			   (reasonCode == -2022) ||
			   (reasonCode == -2021) ||
			   (reasonCode == -2020) ||
			   (reasonCode == -1636) ||
			   (reasonCode == -2016)) {
			key = new String("UPD0004");
		} else if (reasonCode == -1923) {
			key = new String("UPD0009");
		} else if ((reasonCode == -1808) || (reasonCode == -1807)) {
			key = new String("UPD0031");
		} else if (reasonCode == -1804) {
			key = new String("UPD0049");
		} else if (reasonCode == -1889) {
			key = new String("UPD0052");
		} else if ((reasonCode == -2042) ||
			   (reasonCode == -2043) ||
			   (reasonCode == -2044)) {
			key = new String("UPD0032");
		} else if (reasonCode == -2018) {
			key = new String("UPD0033");
		} else if (reasonCode == -2017) {
			key = new String("UPD0034");
		} else if (reasonCode == -1792) {
			key = new String("UPD0035");
		} else if ((reasonCode == -1932) ||
			   (reasonCode == -1922) ||
			   (reasonCode == -1920) ||
			   (reasonCode == -1919) ||
			   (reasonCode == -1694) ||
			   (reasonCode == -1917)) {
			key = new String("UPD0037");
		} else if ((reasonCode == -1968) ||
			   (reasonCode == -1963) ||
			   (reasonCode == -1962) ||
			   (reasonCode == -1959) ||
			   (reasonCode == -1958) ||
			   (reasonCode == -1930) ||
			   (reasonCode == -1929) ||
			   (reasonCode == -1928) ||
			   (reasonCode == -1927) ||
			   (reasonCode == -1926) ||
			   (reasonCode == -1925)) {
			key = new String("UPD0038");
		} else if (reasonCode == -1773) {
			key = new String("UPD0041");
		} else if (reasonCode == -1774) {
			key = new String("UPD0042");
		} else if ((reasonCode == -1767) ||
			   (reasonCode == -1771) ||
			   (reasonCode == -1772)) {
			key = new String("UPD0048");
		} else if (reasonCode == -1789) {
			key = new String("UPD0082");
		} else if (reasonCode == -1696) {
			key = new String("UPD0109");
		} else if (reasonCode == -2002) {
			key = new String("UPD0129");
		} else if (reasonCode == -1633) {
			key = new String("UPD0145");
		} else if (reasonCode == -1687) {
			key = new String("UPD0156");
		} else if ((reasonCode == -1692) ||
			   (reasonCode == -1691) ||
			   (reasonCode == -1689) ||
			   (reasonCode == -1680) ||
			   (reasonCode == -1690)) {
			// These codes always get a fresh one-element parms holding the E302 id, so any
			// caller-supplied parms are dropped.
			parms = new LocalizableText[1];
			parms[0] = new LocalizableText("E302" + Integer.toString(reasonCode & 0xffff, 16).toUpperCase());
			key = new String("UPD0157");
		} else if (reasonCode == -1679) {
			key = new String("UPD0158");
		} else if (reasonCode == -1677) {
			key = new String("UPD0160");
		} else if (reasonCode == -1678) {
			key = new String("UPD0159");
		} else if (reasonCode == -1676) {
			key = new String("UPD0161");
		} else if (reasonCode == -1675) {
			key = new String("UPD0163");
		} else if ((reasonCode == -1775) || (reasonCode == -1776)) {
			key = new String("UPD0167");
		} else if (reasonCode == -1533) {
			key = new String("UPD0217");
		} else if (reasonCode == -1634) {
			key = new String("UPD0174");
		} else if (reasonCode == -1635) {
			key = new String("UPD0173");
		} else if (reasonCode == -1720) {
			key = new String("UPD0183");
		} else if (reasonCode == -1673) {
			key = new String("UPD0216");
		} else if ((reasonCode == -1915) ||
			   (reasonCode == -1748) ||
			   (reasonCode == -1732) ||
			   (reasonCode == -1731)) {
			key = new String("UPD0189");
		} else if ((reasonCode == -1735) ||
			   (reasonCode == -1728) ||
			   (reasonCode == -1734) ||
			   (reasonCode == -1733)) {
			key = new String("UPD0190");
		} else if ((reasonCode == -1725) ||
			   (reasonCode == -1724) ||
			   (reasonCode == -1730) ||
			   (reasonCode == -1729)) {
			key = new String("UPD0191");
		} else if (reasonCode == -1719) {
			key = new String("UPD0192");
		} else if (reasonCode == -1718) {
			key = new String("UPD0193");
		} else if (reasonCode == -1856) {
			key = new String("UPD0195");
		} else if (reasonCode == -1855) {
			key = new String("UPD0196");
		} else if (reasonCode == -1854) {
			key = new String("UPD0197");
		} else if (reasonCode == -1853) {
			key = new String("UPD0198");
		} else if (reasonCode == -1851) {
			key = new String("UPD0200");
		} else if (reasonCode == -1850) {
			key = new String("UPD0097");
		} else if (reasonCode == -1849) {
			key = new String("UPD0203");
		} else if (reasonCode == -1876) {
			key = new String("UPD0046temp");
		} else if (reasonCode == -1637) {
			key = new String("UPD0205");
		} else if (reasonCode == -1532) {
			key = new String("UPD0219");
		} else if (reasonCode == -1531) {
			key = new String("UPD0220");
		} else {
			// Codes with no key of their own fall back to UPD0058. The E302 id overwrites
			// parms[0], so a caller's first parameter is lost and the array must not be empty.
			if (parms == null) {
				parms = new LocalizableText[1];
			}
			int rc = reasonCode;
			parms[0] = new LocalizableText("E302" + Integer.toString(rc & 0xffff, 16).toUpperCase());
			key = new String("UPD0058");

		}

		// A message already on piexc wins; when piexc is this exception the field is still null at
		// this point, so a new message is built.
		messageText = piexc.getMessageText();
		if (messageText != null) {
			Trace.trace(TRACE_MASKD, "Copied message from original exception" + messageText.toString());
		}
		if (messageText == null) {
			if (parms == null) {
				messageText = new MessageText(bundleName, key);
				Trace.trace(TRACE_MASKD, "message=" + messageText.toString());
			} else {
				messageText = new MessageText(bundleName, key, parms);
				Trace.trace(TRACE_MASKD, "message=" + messageText.toString());
				Trace.trace(TRACE_MASKD, "parms[0]=[" + parms[0] + "]");
			}
		}

		Trace.trace(TRACE_MASKD, "Logged error for exception " + this);
	}
}
