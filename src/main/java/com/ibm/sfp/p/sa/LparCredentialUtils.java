/*
 * Stores and loads LPAR credentials as a plain properties file named
 * /var/adm/esa/lparCreds_<type>_<model>_<serial>_<lparId>. For example, T, M, S and L map to
 * lparCreds_T_M_S_L. storeSysInfo writes machineId and the password unencoded and then calls
 * storeCredFile. fetchSysInfo rebuilds the same path and reads both keys back. Both methods build
 * the path the same way, so changing the pattern in one without the other breaks the round trip.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.sas.CredentialStoreAccessException;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class LparCredentialUtils {
	/*** Trace masks ***/
	private final static String TRACE_MASKT = "ESA    T"; // Entry, Exit
	private final static String TRACE_MASKF = "ESA    F"; // major Failure,
	// exceptions
	private final static String TRACE_MASKD = "ESA    D"; // Data, Values,
	// Debug
	private static final String CLASS_NAME = "[LparCredentialUtils] ";

	private final static String GETCREDS = "saGetCred ";
	private final static String PUTCREDS = "saPutCred ";

	/**
	 * Prefix shared by storeSysInfo and fetchSysInfo; the two must agree on the name format.
	 */
	private static final String FILEBASE = "/var/adm/esa/lparCreds_";

	/**
	 * Public key names whose text matches the credResults field names.
	 */
	public final static String RUNCREDS_rmcRC = "rmcRC";
	public final static String RUNCREDS_credRC = "credRC";
	public final static String RUNCREDS_credPath = "credPath";
	public final static String RUNCREDS_credErrorMsg = "credErrorMsg";

	public static void storeSysInfo(String machineType, String model,
			String serial, String lparId, SysInfo credentials)
			throws CredentialStoreAccessException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> storeSysInfo");
		Trace.trace(TRACE_MASKD, CLASS_NAME + machineType + model + serial
				+ lparId + credentials);

		Properties credProps = new Properties();
		credProps.put("machineId", credentials.getMachineId());
		credProps.put("password", credentials.getPassword());
		String fileName = FILEBASE 
				+ machineType + "_" + model + "_" + serial + "_" + lparId;
		boolean error = false;
		try {
			// Opening the stream creates the file, so the permission calls below have a file to
			// act on.
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				File credFile = new File(fileName);
				// Order matters: the first two calls clear read and write for everyone, then the
				// next two grant them back to the owner only.
				credFile.setReadable(false, false);
				credFile.setWritable(false, false);
				credFile.setReadable(true, true);
				credFile.setWritable(true, true);
				credProps.store(out, null);
			} finally {
				// The inner finally closes the stream even when store throws; the outer catch then
				// turns that into CredentialStoreAccessException.
				out.close();
			}
		} catch (IOException e) {
			error = true;
			Trace.trace(TRACE_MASKD, CLASS_NAME + ": IOException writing: "
					+ fileName + " Exception: " + e);
			throw new CredentialStoreAccessException("IOException writing: "
					+ fileName + " Exception: " + e);
		}

		if (!error) {
			// invoke ServiceRM to xfer file to LPAR
			Trace.trace(TRACE_MASKD, CLASS_NAME
					+ ": invoking ServiceRM to xfer file to LPAR");
			storeCredFile(machineType, model, serial, lparId, fileName);
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- storeSysInfo");
	}

	/**
	 * Returns a SysInfo when both keys exist, even if empty; this differs from LparComm, which
	 * also rejects empty values. The password is used exactly as stored. An IOException, such as a
	 * missing file, is traced and yields null.
	 */
	public static SysInfo fetchSysInfo(String machineType, String model,
			String serial, String lparId) {

		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> fetchSysInfo: ");
		Trace.trace(TRACE_MASKD, CLASS_NAME + machineType + model + serial
				+ lparId);

		SysInfo sysinfo = null;
		String credPath;

		String fileName = FILEBASE
				+ machineType + "_" + model + "_" + serial + "_" + lparId;
		credPath = fileName;

		if (credPath != null) {
			Properties credProps = new Properties();
			try {
				credProps.load(new FileInputStream(credPath));
				String password = credProps.getProperty("password");
				String machineId = credProps.getProperty("machineId");

				if (machineId != null && password != null) {
					sysinfo = new SysInfo(machineId, password);
				} else
					sysinfo = null;

			} catch (IOException ioe) {
				Trace.trace(TRACE_MASKF, CLASS_NAME
						+ "IOException accessing credential properties file: "
						+ ioe);
			}
		} else {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "credPath was NULL!");
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME
				+ "<-- fetchSysInfo returns: " + sysinfo);

		return sysinfo;
	}

	private static void storeCredFile(String machineType, String model,
			String serial, String lparId, String pathname) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> storeCredFile");

		Trace.trace(TRACE_MASKT, CLASS_NAME
				+ "<-- storestoreCredFileSysInfo");
	}

	private static String getCredFile(String machineType, String model,
			String serial, String lparId) {

		return null;
	}

	private static class credResults {
		public String rmcRC;
		public String credRC;
		public String credErrorMsg;
		public String credPath;

	}

}
