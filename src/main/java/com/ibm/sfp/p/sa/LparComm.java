/*
 * Moves ESA credential and software-inventory files between the local host and an LPAR, and keeps
 * the stored credential password in a reversible XOR-plus-Base64 form. Each public operation
 * builds an EsaFilenames from machine type, model, serial and LPAR id. It turns that into a
 * runact-api command string, or a runEsaSwi command for inventory, hands it to RunActApi.run and
 * reports success through the result's isValid. Credentials travel as a properties file at
 * hmcCredsFQ: storeSysInfo writes it and then pushes it, while fetchSysInfo pulls it and then
 * reads it. The static initializer creates /var/adm/esa when the class loads, before any method
 * runs.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.sas.CredentialStoreAccessException;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class LparComm implements ESATrace {
	/*
	 * Class handles determining whether the communication method to an LPAR is
	 * supported. Also handles invocation of ServiceRM to communicate with LPAR.
	 */

	private final static String credstest = "creds.test";
	/**
	 * Local full path of the probe file; storeFile is given only the bare credstest name, which
	 * becomes both LocalFN and RemoteFN.
	 */
	private final static String credstestFQ = "/var/adm/esa" + "/" + credstest;
	/**
	 * CallerID value sent with every credential transfer and with putAnyFileCommand.
	 */
	private final static String xferESACredentialFiles = "4";
	/**
	 * CallerID value sent only with the inventory file fetch.
	 */
	private final static String xferESASWInventoryFiles = "5";
	
	private static final String CLASS_NAME = "[LparComm] ";
	static {
		// The result is ignored, so class loading succeeds even when the directory cannot be made.
		mkdirEsaData("/var/adm/esa", "0755", false);
	}

	/**
	 * Returns true at once if dirname is already a directory. If a plain file has that name, it is
	 * first renamed to dirname + ".save", and false is returned when that rename fails. Otherwise
	 * the result is whatever RunActApi.simplerun reports for the mkdirUPD command.
	 */
	static boolean mkdirEsaData(String dirname, String mode, boolean testmode) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> mkdirEsaData ");
		boolean status = false;
		String mkdirCommand = "mkdirUPD";
		String mkdirCommandFQ = "/opt/hsc/bin/" + mkdirCommand;

		File newdir = new File(dirname);

		if (newdir.exists()) {
			if (newdir.isDirectory()) {
				Trace.trace(TRACE_MASKD, CLASS_NAME + ": directory " + dirname
						+ " already exists.");
				Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- mkdirEsaData"
						+ " returns: ");
				return true;
			} else {
				Trace.trace(TRACE_MASKD, CLASS_NAME
						+ ": renaming file to allow creation of directory.");
				// The file must be moved aside, or creating a directory with the same name could
				// not succeed.
				if (!newdir.renameTo(new File(newdir + ".save"))) {
					Trace.trace(TRACE_MASKD, CLASS_NAME + ": rename of file "
							+ dirname + " failed.");
					Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- mkdirEsaData"
							+ " returns: ");
					return false;
				}
			}
		}

		// Test mode uses the full /opt/hsc/bin path; otherwise the bare command name is passed.
		// The command gets the options -p, -m and the mode, then the directory.
		String[] cmd = { (testmode) ? mkdirCommandFQ : mkdirCommand, "-p",
				"-m", mode, dirname };

		Trace.trace(TRACE_MASKD, CLASS_NAME + ": creating directory " + dirname);

		// run the command

		status = RunActApi.simplerun(cmd, testmode);

		Trace.trace(
				TRACE_MASKD,
				new StringBuilder(String.valueOf(CLASS_NAME)).append(
						": returning ").append(status).append("(").append(
						(status) ? "succeeded" : "failed").append(")")
						.toString());
		Trace.trace(TRACE_MASKT,
				new StringBuilder(String.valueOf(CLASS_NAME)).append("<-- ")
						.append("mkdirEsaData").toString());
		return status;
	}

	/**
	 * Ensures the local probe file exists, writing a single TEST line only when it is missing, and
	 * then tries to push it to the LPAR. Returns true only if both the local write, when needed,
	 * and the push succeed.
	 */
	public static boolean isCredentialsSupported(String type, String model,
			String serial, String lpar) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> isCredentialsSupported");
		File testfile = new File(credstestFQ);

		boolean operationSucceeded = true;

		PrintWriter writer = null;
		if (!testfile.exists()) {
			Trace.trace(TRACE_MASKT, CLASS_NAME
					+ "Creating local credentials test file.");
			try {
				writer = new PrintWriter(new BufferedWriter(new FileWriter(
						credstestFQ)));
				writer.println("TEST");
			} catch (IOException e) {
				e.printStackTrace();
				operationSucceeded = false;
			} finally {
				if (writer != null)
					writer.close();
			}
		}

		// &= keeps the push attempt even after a failed local write, while still letting that
		// failure force false.
		operationSucceeded &= storeFile(type, model, serial, lpar, credstest);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- isCredentialsSupported");
		return operationSucceeded;
	}

	public static boolean storeFile(String type, String model, String serial,
			String lpar, String filename) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> storeFile");

		EsaFilenames fn = new EsaFilenames(type, model, serial, lpar);
		String cmd = putAnyFileCommand(fn, filename);
		// true is passed here, as on every put command in this class.
		RunActApiInterface result = RunActApi.run(cmd, true);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- storeFile");

		return result.isValid();
	}

	/**
	 * Returns null when the fetch command fails or the decoded password fails isCredOK. sysinfo
	 * also stays null when machineId or password is missing or empty, or when reading the file
	 * throws IOException, which is only traced.
	 */
	public static SysInfo fetchSysInfo(String type, String model,
			String serial, String lparId) {
		SysInfo sysinfo = null;

		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> fetchSysInfo: ");
		Trace.trace(TRACE_MASKD, CLASS_NAME + " " + type + " " + model + " "
				+ serial + " " + lparId);

		String fileName = new EsaFilenames(type, model, serial, lparId)
				.hmcCredsFQ();

		RunActApiInterface results = getCredentialFile(type, model, serial,
				lparId);

		// This early return skips the exit trace.
		if (!results.isValid())
			return null;

		Properties credProps = new Properties();
		try {
			credProps.load(new FileInputStream(fileName));
			String password = credProps.getProperty("password");
			String machineId = credProps.getProperty("machineId");

			// Both keys must be present and non-empty, otherwise null is returned.
			if (machineId != null && password != null && !"".equals(machineId)
					&& !"".equals(password)) {
				sysinfo = new SysInfo(machineId, unobfuscate(password, type,
						model, serial));
				// A password that decodes to anything other than digits and uppercase letters is
				// rejected rather than handed on.
				if (!isCredOK(sysinfo.getPassword()))
					return null;

			}

		} catch (IOException ioe) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + " "
					+ "IOException accessing credential properties file: "
					+ ioe);
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- fetchSysInfo returns: "
				+ sysinfo);
		return sysinfo;
	}

	/**
	 * Passes only if every character is a digit or an uppercase letter. For example, "AB12"
	 * passes, while "Ab12" stops at 'b' and fails. An empty password passes because the loop never
	 * runs; null fails.
	 */
	private static boolean isCredOK(String password) {
		if (null == password)
			return false;
		boolean rc = true;
		for (int i = 0; i < password.length(); i++) {
			if (!Character.isDigit(password.charAt(i))
					&& !Character.isUpperCase(password.charAt(i))) {
				rc = false;
				break;
			}
		}

		return rc;
	}
	
	/**
	 * Writes machineId and the encoded password to the local file, then pushes that file to the
	 * LPAR. Only an IOException while writing is raised, as CredentialStoreAccessException.
	 */
	public static void storeSysInfo(String type, String model, String serial,
			String lpar, SysInfo credentials) throws CredentialStoreAccessException {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> storeSysInfo");
		Trace.trace(TRACE_MASKD, CLASS_NAME + " " + type + " " + model + " "
				+ serial + " " + lpar + credentials.getMachineId());

		Properties credProps = new Properties();
		credProps.put("machineId", credentials.getMachineId());
		credProps.put("password", obfuscate(credentials.getPassword(), type, model,
				serial));

		String fileName = new EsaFilenames(type, model, serial, lpar)
				.hmcCredsFQ();
		try {
			credProps.store(new FileOutputStream(fileName), null);
			// invoke ServiceRM to xfer file to LPAR
			Trace.trace(TRACE_MASKD, CLASS_NAME
					+ ": invoking ServiceRM to xfer file to LPAR");
			RunActApiInterface result = storeCredentialFile(type, model,
					serial, lpar);
			// A failed transfer is traced but not thrown, so callers see a normal return.
			if (!result.isValid()) {
				Trace.trace(TRACE_MASKF, CLASS_NAME
						+ ": Failed to store credentials on LPAR");
			}
		} catch (IOException e) {
			Trace.trace(TRACE_MASKD, CLASS_NAME + ": IOException writing " + fileName);
			throw new CredentialStoreAccessException("IOException writing " + fileName + ": " + e);
		}
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- storeSysInfo");
	}

	private static RunActApiInterface getCredentialFile(String type,
			String model, String serial, String lpar) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> getCredentialFile");

		EsaFilenames fn = new EsaFilenames(type, model, serial, lpar);
		String cmd = getCredentialFileCommand(fn);

		RunActApiInterface result = RunActApi.run(cmd, false);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- getCredentialFile");
		return result;
	}

	private static RunActApiInterface storeCredentialFile(String type,
			String model, String serial, String lpar) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> storeCredentialFile");

		EsaFilenames fn = new EsaFilenames(type, model, serial, lpar);
		String cmd = putCredentialFileCommand(fn);

		RunActApiInterface result = RunActApi.run(cmd, true);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- storeCredentialFile");
		return result;
	}

	/**
	 * Builds the runEsaSwi command with -f; runDeltaInventory differs only by using -d.
	 */
	public static RunActApiInterface runFullInventory(String type,
			String model, String serial, String lpar) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> getFullInventory");

		EsaFilenames fn = new EsaFilenames(type, model, serial, lpar);
		String cmd = runSWInventoryCommand(fn, true);
		RunActApiInterface result = RunActApi.run(cmd, false);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- getFullInventory");

		return result;
	}

	public static RunActApiInterface runDeltaInventory(String type,
			String model, String serial, String lpar) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> runDeltaInventory");

		EsaFilenames fn = new EsaFilenames(type, model, serial, lpar);
		String cmd = runSWInventoryCommand(fn, false);
		RunActApiInterface result = RunActApi.run(cmd, false);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- runDeltaInventory");
		return result;
	}

	public static RunActApiInterface getInventoryFile(String type,
			String model, String serial, String lpar) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "--> getInventoryFile");

		EsaFilenames fn = new EsaFilenames(type, model, serial, lpar);
		String cmd = getInventoryFileCommand(fn);

		RunActApiInterface result = RunActApi.run(cmd, false);

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- getInventoryFile");

		return result;
	}

	/**
	 * XORs each input byte with the key byte at i % key length, so the key repeats. With a 3-byte
	 * key, input index 5 uses key[2]. Each result is masked with 0x7f, so only values 0..127 come
	 * out. For example, 0x41 ^ 0x31 = 0x70. Because XOR undoes itself, the same method encodes and
	 * decodes, recovering an input byte when it and its key byte both lie in 0..127.
	 */
	private static byte[] xorify(byte[] inputBytes, byte[] xorBytes) {
		byte[] outputBytes = new byte[inputBytes.length];
		for (int i = 0; i < inputBytes.length; i++) {
			int in = inputBytes[i];
			int xor = xorBytes[i % (xorBytes.length)];
			int out = in ^ xor;
			outputBytes[i] = (byte) (out & 0x7f);
		}
		return outputBytes;
	}

	/**
	 * The key is the bytes of type+model+serial, so a value encoded for one machine decodes
	 * correctly only with the same three strings.
	 */
	public static String obfuscate(String input, String type, String model,
			String serial) {
		byte[] xor = new String(type + model + serial).getBytes();
		return Base64.encode(xorify(input.getBytes(), xor));
	}

	public static String unobfuscate(String input, String type, String model,
			String serial) {
		if (!Base64.isBase64(input))
			return input;
		byte[] xor = new String(type + model + serial).getBytes();
		return new String(xorify(Base64.decode(input), xor));
	}

	/**
	 * Fetches the LPAR's lparCreds file into the local hmcCreds name using getFileFromPartition
	 * with a single PartitionId. The local copy is requested with mode 664, owned by root:root.
	 */
	private static String getCredentialFileCommand(EsaFilenames fn) {

		StringBuffer cmd = new StringBuffer();

		cmd.append("runact-api -c ");
		cmd.append("IBM.ServiceEvent::::");
		cmd.append("getFileFromPartition::");
		cmd.append("CallerID::" + xferESACredentialFiles + "::");
		cmd.append(cec(fn, false));
		cmd.append("LocalFN::\"" + fn.hmcCreds() + "\"::");
		cmd.append("RemoteFN::\"" + fn.lparCreds() + "\"::");
		cmd.append("LocalFileInfo::\""
				+ "FILE_PERM=664;FILE_OWNER=root;FILE_GROUP=root\"");

		return cmd.toString();
	}

	/**
	 * Mirror of the fetch, but uses putFileToPartition with a PartitionArray. The remote copy's
	 * group is staff rather than root.
	 */
	private static String putCredentialFileCommand(EsaFilenames fn) {
		StringBuffer cmd = new StringBuffer();

		cmd.append("runact-api -c ");
		cmd.append("IBM.ServiceEvent::::");
		cmd.append("putFileToPartition::");
		cmd.append("CallerID::" + xferESACredentialFiles + "::");
		cmd.append(cec(fn, true));
		cmd.append("LocalFN::\"" + fn.hmcCreds() + "\"::");
		cmd.append("RemoteFN::\"" + fn.lparCreds() + "\"::");
		cmd.append("RemoteFileInfo::\""
				+ "FILE_PERM=664;FILE_OWNER=root;FILE_GROUP=staff\"");

		return cmd.toString();
	}

	/**
	 * Sends a file under the same name on both sides, with the credential CallerID and remote mode
	 * 664 root:staff.
	 */
	private static String putAnyFileCommand(EsaFilenames fn,
			String localFilename) {
		StringBuffer cmd = new StringBuffer();

		cmd.append("runact-api -c ");
		cmd.append("IBM.ServiceEvent::::");
		cmd.append("putFileToPartition::");
		cmd.append("CallerID::" + xferESACredentialFiles + "::");
		cmd.append(cec(fn, true));
		cmd.append("LocalFN::\"" + localFilename + "\"::");
		cmd.append("RemoteFN::\"" + localFilename + "\"::");
		cmd.append("RemoteFileInfo::\""
				+ "FILE_PERM=664;FILE_OWNER=root;FILE_GROUP=staff\"");

		return cmd.toString();
	}

	private static String getInventoryFileCommand(EsaFilenames fn) {

		StringBuffer cmd = new StringBuffer();

		cmd.append("runact-api -c ");
		cmd.append("IBM.ServiceEvent::::");
		cmd.append("getFileFromPartition::");
		cmd.append("CallerID::" + xferESASWInventoryFiles + "::");
		cmd.append(cec(fn, false));
		cmd.append("LocalFN::\"" + fn.hmcInv() + "\"::");
		cmd.append("RemoteFN::\"" + fn.lparInv() + "\"::");
		cmd.append("LocalFileInfo::\""
				+ "FILE_PERM=664;FILE_OWNER=root;FILE_GROUP=root\"");

		return cmd.toString();
	}

	/**
	 * Worked example: type T, model M, serial S, lpar L and full=true gives "runEsaSwi -t T -m M
	 * -s S -l L -n <swInvFilename> -x <swInvSuffix> -f".
	 */
	private static String runSWInventoryCommand(EsaFilenames fn, boolean full) {

		StringBuffer cmd = new StringBuffer();

		cmd.append("runEsaSwi ");
		cmd.append("-t " + fn.getType() + " ");
		cmd.append("-m " + fn.getModel() + " ");
		cmd.append("-s " + fn.getSerial() + " ");
		cmd.append("-l " + fn.getLpar() + " ");
		cmd.append("-n " + fn.swInvFilename() + " ");
		cmd.append("-x " + fn.swInvSuffix() + " ");
		cmd.append(((full) ? "-f" : "-d"));

		return (cmd.toString()).trim();
	}

	/**
	 * Each name::value pair ends in "::". Type T, model M, serial S and lpar L with array=true
	 * give CecMT::"T-M"::CecMS::"S"::PartitionArray::{"L"}::; with array=false the last pair is
	 * PartitionId::"L"::.
	 */
	private static String cec(EsaFilenames fn, boolean array) {

		StringBuffer cmd = new StringBuffer();

		cmd.append("CecMT::\"" + fn.getType() + "-" + fn.getModel() + "\"::");
		cmd.append("CecMS::\"" + fn.getSerial() + "\"::");

		if (array)
			cmd.append("PartitionArray::{\"" + fn.getLpar() + "\"}::");
		else
			cmd.append("PartitionId::\"" + fn.getLpar() + "\"::");

		return cmd.toString();
	}
}
