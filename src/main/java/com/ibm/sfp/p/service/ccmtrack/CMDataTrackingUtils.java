package com.ibm.sfp.p.service.ccmtrack;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting helpers of the concurrent maintenance data tracking.
 */
public class CMDataTrackingUtils {
	/**
	 * @param format a SimpleDateFormat pattern
	 * @return the current time in that format
	 */
	public static String buildTimestamp(String format) {
		return buildTimestamp(format, System.currentTimeMillis());
	}

	/**
	 * @param format a SimpleDateFormat pattern
	 * @param time   milliseconds since 1970
	 */
	public static String buildTimestamp(String format, long time) {
		// A new formatter on each call, since SimpleDateFormat is not thread safe; it uses the
		// default time zone and locale.
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/**
	 * @return the status attribute value of a maintenance step that succeeded or failed
	 */
	public static String convertCmStepStatus(boolean success) {
		return success ? CMDataTrackingPackageConstants.ATTR_VAL_SUCCESS : CMDataTrackingPackageConstants.ATTR_VAL_FAILURE;
	}
}
