/*
 * Copies each request added to a remote-support waiting queue, body and any attachment file it
 * names, into an audit directory under /var while a control file exists. The first such request
 * opens a session: addedToWaiting prepares the directory, the stray counter, limits from a
 * properties file and the /var size, then records the start time. Later requests are audited until
 * 180 minutes pass or the clock moves backwards; then the listener removes itself and empties the
 * trail. auditNewRequest classifies each body by substring to build a file name, then limitsApply
 * and applyLimits decide whether it fits, evicting the oldest files as needed. Limits, counters
 * and trace state are static and shared; start and last belong to each instance.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RequestQueueListener;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Major side effect = creates audit trail auditFiles in the "/var/adm/esa/audit/" directory
 *
 */
public class ESAXmitAudit implements RequestQueueListener {

	/* guaranteed to produce trace entries */
	private static final String TRACE_MASKT  = "ESA    T";

	/* used for limit handling traces and when the private trace file fails */
	private static final String TRACE_MASKF  = "ESA    F";

	/* debug trace entries */
	private static final String TRACE_MASKD  = "ESA    D";

	/**
	 * File names are appended directly to this string, so the trailing slash is required.
	 */
	private static final String auditDirectory		      = "/var/adm/esa/audit/";

	/**
	 * Checked on every queue callback, so removing this file ends auditing and empties the trail
	 * on the next request.
	 */
	private static final String controlFileName			  = "/var/adm/esa/esa.audit.mode";
	/**
	 * Read once, when a session starts; missing keys fall back to the defaults in
	 * importProperties.
	 */
	private static final String auditPropertiesFile		  = "/var/adm/esa/esa.audit.properties";

	/**
	 * Compared with minutes elapsed since start, computed as milliseconds divided by 60000.
	 */
	private static final float MaxAuditTime = 180.0f;	// 3 hours,  in minutes

	/* set when the private trace mode file exists at runtime */
	private static boolean privateTrace        = false;
	/**
	 * Non-null only after tryPrivateTrace found the mode file; while privateTrace is true, TRACE,
	 * FDEBUG and DEBUG write here instead of to Trace.
	 */
	private static BufferedWriter privateTraceFile = null;

	/************************************************************/

	private long start = 0;
	/**
	 * start of 0 means no session is open; last holds the time of the previous audited request so
	 * a clock moving backwards can be detected.
	 */
	private long last  = 0;

	/**
	 * A value of 0 or less disables this check in both limitsApply and applyLimits.
	 */
	static private long MaxAuditBytes     = 0;				// threshold is STRICTLY greater than
	/**
	 * A value of 0 or less disables the check; limitsApply and applyLimits compute free space
	 * differently, as noted there.
	 */
	static private long MinFreeVarSpace   = 0;				// threshold is STRICTLY less than
	/**
	 * Percentage of the total /var size; for example a 20,000,000,000 byte /var at 50 gives
	 * slashVarAllowed of 10,000,000,000.
	 */
	static private int  MaxAuditPercentage = 50;			// threshold is STRICTLY greater than
	/**
	 * Counts every entry in the audit directory, attachments included; 0 or less disables the
	 * count check.
	 */
	static private int MaxAuditFiles = 0;					// individual xact components, can be > 1 per MT-MS for separate events
	/**
	 * With the default 0, every increment is followed by a reset, so each unclassified request is
	 * written as audit0.xml.
	 */
	static private int  MaxStrayAudits = 0;					// >= this number resets value of strayCount to 0
	/**
	 * Next number used for an unclassified request; set from existing file names at session start.
	 */
	static private int  strayCount = 0;
	/**
	 * When true, the two enrollment branches are skipped, so such bodies fall through to the later
	 * checks and usually end up as numbered stray files.
	 */
	static private boolean TestStrays = false;

	/*
	 * obtained from the /var filesystem at runtime.
	 */
	static private long slashVarSize = 0;
	/**
	 * Computed once per session; if getFsSize returned -1, -1 * 50 / 100 truncates to 0, which
	 * disables every percentage check because they require a positive value.
	 */
	static private long slashVarAllowed = 0; 				// = MaxAuditPercentage% of this value

	/************************************************************/

	/**
	 * ESAXA.checkCreateAuditDirectory
	 */
	private static void checkCreateAuditDirectory(String targetDir ) {
		File auditDir = new File(targetDir );

		if (!auditDir.exists() ) {
			TRACE("->ESAXA.checkCreateAuditDirectory(): auditDir: " + targetDir + " does not exist" );

			try {
				// mkdir creates only the last path level, so a missing parent makes it return
				// false and the failure is traced.
				boolean successCreatingDir = auditDir.mkdir();
				if (successCreatingDir ) {
					TRACE("<-ESAXA.checkCreateAuditDirectory(): success creating auditDir: " + targetDir );
				} else {
					TRACE("  ESAXA.checkCreateAuditDirectory(): FAILURE creating auditDir: " + targetDir );
				}
			} catch (Exception e) {
				TRACE("  ESAXA.checkCreateAuditDirectory(): EXCEPTION creating auditDir: " + e );
			}
		}
	}


	/**
	 * ESAXA.importProperties
	 */
	private static void importProperties() {
		TRACE("->ESAXA.importPropertiesFile" );

		// A file with no entries leaves every limit at its current static value.
		Properties auditProperties = new Properties();
		try {
			FileInputStream in = new FileInputStream(auditPropertiesFile);

			auditProperties.load(in);
			if (auditProperties.size() > 0 ) {
				// Only the property values are traced, not their keys.
				Enumeration<?> allProps = auditProperties.elements();
				while (allProps.hasMoreElements()) {
					Object thisProp =   allProps.nextElement();
					DEBUG  ("  ESAXA.importPropertiesFile: " + thisProp );
				}
				String maxauditbytes = auditProperties.getProperty("maxauditbytes",			"0");
				String maxauditpercentage = auditProperties.getProperty("maxauditpercentage","50");
				String minfreevarspace = auditProperties.getProperty("minfreevarspace",		"0");
				String maxauditfiles = auditProperties.getProperty("maxauditfiles",			"0");
				String maxstrayaudits = auditProperties.getProperty("maxstrayaudits",		"0");
				String testStrays = auditProperties.getProperty("teststrays",			"0");

				// Parsed in this order; a non-numeric value throws into the catch below, so fields
				// before it take new values and the rest keep their old ones.
				MaxAuditBytes =    Long.parseLong(maxauditbytes);
				MaxAuditPercentage   = Integer.parseInt(maxauditpercentage);
				MinFreeVarSpace = Long.parseLong(minfreevarspace);
				MaxAuditFiles =    Integer.parseInt(maxauditfiles);
				MaxStrayAudits =   Integer.parseInt(maxstrayaudits);
				// Only the exact text 1, in any case, turns stray testing on; any other value
				// turns it off.
				TestStrays = testStrays.equalsIgnoreCase("1");
			}
		} catch (Exception e) {
			TRACE("  ESAXA.importPropertiesFile EXCEPTION loading file: " + auditPropertiesFile );
			TRACE("                             exception is: " + e );
		}

		TRACE("<-ESAXA.importPropertiesFile" );

	}



	/**
	 * a filename filter matching names that end with a given suffix
	 *
	 */
	class EndsWithFilter  implements FilenameFilter {
		/**
		 * Suffix every accepted name must end with.
		 */
		String afn;
		EndsWithFilter(String string) {
			this.afn = string;
		}
		public boolean accept(File dir, String name) {
			// The name is reduced to its last path component before the suffix is compared.
			return new File(name).getName().endsWith(afn);
		}
	}


	/**
	 * ESAXA.determineCurrentStrayCount
	 */
	private static void determineCurrentStrayCount() {

		// Lists names containing audit and takes the first run of digits in each; strayCount ends
		// one above the largest number found, e.g. audit3.xml and audit7.xml give 8, unless that
		// reaches MaxStrayAudits and wraps to 0.
		File auditPath = new File(auditDirectory );

		class ContainsFilter implements FilenameFilter {
			String containee = null;
			public ContainsFilter(String searchString) {
				this.containee = searchString;
			}
			public boolean accept(File dir, String filename) {
				return new File(filename).getName().contains(containee);
			}
		};


		/**
		 *  get the array of files
		 */
		String[] auditNfiles = auditPath.list(  new ContainsFilter("audit")   );

		// find() takes the first digit run anywhere in the name, not only a trailing one.
		Pattern auditFileNumericPattern = Pattern.compile("(\\d+)");


		/**
		 *  find the 'audit' file with the highest numeric suffix in its name.
		 */
		for (int i = 0;   i < auditNfiles.length;    i = i + 1   ) {
			if (null != auditNfiles[i] ) {

				Matcher matcher = auditFileNumericPattern.matcher(auditNfiles[i]);

				if (matcher.find() ) {

					String aNumberString = matcher.group(1);
					int theNumber = Integer.parseInt(aNumberString);

					// strayCount is not cleared before the scan, so its value from earlier
					// sessions acts as a floor.
					if (theNumber >= strayCount ) {
						strayCount = theNumber + 1;
					}

				}
			}
		}

		// With MaxStrayAudits 10 a result of 8 stays; with the default 0 it becomes 0.
		if (strayCount >= MaxStrayAudits ) {
			strayCount = 0;
		}

		TRACE("<>ESAXA.determineCurrentStrayCount() sets strayCount to: " + strayCount );
	}


	/**
	 * ESAXA.doesControlFileExist
	 */
	private boolean doesControlFileExist() {

		// Existence alone matters; the file's contents are never read.
		boolean rc = false;
		File controlFile = new File(controlFileName );
		if (controlFile.exists() ) {
			rc = true;
		}

		return rc;
	}


	/**
	 * ESAXA.addedToWaiting
	 */
	public void addedToWaiting(RsfRequest request ) {
		// Queue callback that drives the whole audit; the control file is tested on every call so
		// auditing stops as soon as it disappears.
		if (doesControlFileExist() ) {

			// Setup order matters: the private trace opens first so later traces reach it, the
			// directory exists before the stray scan lists it, and properties load before
			// MaxAuditPercentage is used below.
			if (0 == start ) {
				tryPrivateTrace();
				DEBUG("ESAXA.addedToWaiting START" );
				checkCreateAuditDirectory(auditDirectory );
				determineCurrentStrayCount();
				importProperties();

				// Set only after setup, so every later call takes the continue-or-terminate path.
				start = System.currentTimeMillis();
				slashVarSize = getFsSize("/var" );
				// Multiplied before dividing so small percentages keep precision, e.g. 1,000,000 *
				// 50 / 100 = 500,000.
				slashVarAllowed = (  (slashVarSize  * MaxAuditPercentage) / 100  );

				ServiceAgentUtils.setAuditMode(true );
				auditNewRequest(request );
				// Matches start so the first follow-up compares against the session start time.
				last = start;
			} else {
				long now = System.currentTimeMillis();
				// For example 5,400,000 ms elapsed gives 90.0 minutes, inside the 180-minute
				// window.
				float elapsedTimeMin = (now - start) / 60000.0f;

				// The session ends after 180 minutes, or when the clock runs backwards before the
				// start or the last request. The listener then removes itself and deletes the
				// whole audit trail.
				if (elapsedTimeMin < MaxAuditTime    &&    now >= start    &&    now >= last ) {
					DEBUG("ESAXA.addedToWaiting CONTINUE: " + elapsedTimeMin );
					ServiceAgentUtils.setAuditMode(true );
					auditNewRequest(request );
					last = now;
				} else {
					DEBUG("ESAXA.addedToWaiting TERMINATES: " + elapsedTimeMin );
					RemoteSupportFacility  rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
					// After removal this listener receives no further callbacks; start is reset so
					// a later call would begin a fresh session.
					rsfImpl.removeQueueListener(this);
					ServiceAgentUtils.setAuditMode(false );
					start = 0;
					// The whole directory contents are deleted when the session ends, not only the
					// files over a limit.
					cleanAuditTrail();
				}
			}
		} else {
			DEBUG("ESAXA.addedToWaiting NOT" );
			// With no control file, each queued request clears audit mode and empties any leftover
			// trail.
			ServiceAgentUtils.setAuditMode(false );
			cleanAuditTrail();
		}

	}


	/**
	 * ESAXA.tryPrivateTrace()
	 */
	private static void tryPrivateTrace() {

		/* do we bravely attempt to create our own trace utility? */
		try {
			File traceFile = new File("/var/adm/esa/ESAXmitAudit.trace.mode" );
			if (traceFile.exists() ) {
				privateTrace = true;
				// FileWriter truncates an existing trace file, so each session starts a fresh
				// private trace.
				privateTraceFile = new BufferedWriter(new FileWriter("/var/adm/esa/ESAXmitAudit.trace" ));
			}
		} catch (Exception e) {
			// Any failure opening the file falls back to the shared Trace facility.
			privateTrace = false;
			privateTraceFile = null;
		}

	}



	/**
	 * ESAXA.auditCurrent - writes the request body, and its attachment if any, to the audit directory.
	 */
	private void auditNewRequest(RsfRequest request ) {

		// The body text is both written out and searched in lower case; the first matching marker
		// wins, so the order of the checks below decides the file name.
		String msgContents = request.getBody().toString();
		String msgLower = msgContents.toLowerCase();

		TRACE("->ESAXA.auditCurrent  descr: " + request.getDescription() );
		DEBUG("                     target: " + request.getBody().getTarget() );

		// Searched in the original-case body so the attachment path keeps its case.
		String sourceAttachmentPath = getAttachmentName(msgContents );
		String transactionFileName = null;					// .xml suffix gets added later
		String MTMSi = null;

		if (msgLower.contains("data/ibm.pseries.inventory.software_full") ) {

			transactionFileName = "SoftwareServiceInfoFull";
			MTMSi = getMTMSiFromRequestBodyTarget(request );

		} else if (msgLower.contains("data/ibm.pseries.inventory.software_delta") ) {

			transactionFileName = "SoftwareServiceInfoDelta";
			MTMSi = getMTMSiFromRequestBodyTarget(request );

		} else if (msgLower.contains("pmdata") ) {

			transactionFileName = "PerformanceData";
			MTMSi = getMTMSiFromRequestBodyTarget(request );
			// Removes earlier files ending in MTMSi plus the stats suffix; a null MTMSi is
			// concatenated as the text null, so only names ending in null.stats.send.gz match.
			cullLeftOverPMfilesMTMSi(MTMSi );

		} else if (msgLower.contains("get-ecc-upload-status") ) {

			transactionFileName = "SoftwareServiceInfoStatusCheck";
			MTMSi = getMTMSiFromRequestBodyTarget(request );

		} else if (msgLower.contains("xml_inventory") ) {

			transactionFileName = "HardwareServiceInfo";
			// sourceAttachmentPath may be null here, and then no MTMSi is derived.
			if (null != sourceAttachmentPath ) {
				// Without an attachment path, the file is named HardwareServiceInfo.xml with no
				// identifier.
				MTMSi = getMTMSfromVPDFileName(sourceAttachmentPath );
			}

		} else if (msgLower.contains("generic_heartbeat") ) {

			transactionFileName = "OperationalCheck";
			// The EED body is tried first; the request description is the fallback when the body
			// yields nothing.
			MTMSi = getMTMSfromEEDDataBody(request );
			if (null == MTMSi ) {					// against mgred systems
				MTMSi = getMTMSiFromDescription(request );			// against NON-mgred
			}


		} else if (msgLower.contains("_tsd.zip") ) {

			transactionFileName = "TSD";
			// The zip marker is checked before the dump and eed_data markers, so a body with
			// several of them is named by the earliest check.
			MTMSi = getMTMSfromEEDDataBody(request );

		} else if (msgLower.contains("hwudump") ) {

			transactionFileName = "HWUDump";
			MTMSi = getMTMSfromEEDDataBody(request );

		} else if (msgLower.contains("fspdump") ) {

			transactionFileName = "FSPDump";
			MTMSi = getMTMSfromEEDDataBody(request );

		} else if (msgLower.contains("sysdump") ) {

			transactionFileName = "SYSDump";
			MTMSi = getMTMSfromEEDDataBody(request );

		} else if (msgLower.contains("eed_data") ) {

			// Checked after the three dump markers, so a body also containing sysdump becomes
			// SYSDump.
			transactionFileName = "ProblemEED";
			MTMSi = getMTMSfromEEDDataBody(request );

		} else if (msgLower.contains("close pmh") ) {

			transactionFileName = "ProblemClose";
			MTMSi = getMTMSiFromRequestBodyTarget(request );
			if (null == MTMSi ) {
				MTMSi = getMTMSiFromDescription(request );
			}

		} else if (msgLower.contains("symptom string") ) {

			transactionFileName = "ProblemReport";
			MTMSi = getMTMSfromProblemBody(request );

		} else if ( !TestStrays  && msgLower.contains("enrollment-update") ) {	// WebAuth -vs- EnrollmentUpdate

			if (msgLower.contains("eservice-user") ) {

				transactionFileName = "WebAuth";
				MTMSi = getMTMSiFromDescription(request );

			} else {

				transactionFileName = "EnrollmentUpdate";
				MTMSi = getMTMSiFromDescription(request );

			}

		} else if ( !TestStrays  && msgLower.contains("enrollment") ) {

			transactionFileName = "Enrollment";
			MTMSi = getMTMSiFromEnrollmentBody(request );

		} else if (msgLower.contains("actzpho.dat") ) {

			transactionFileName = "PhoneNumberUpdate";
			MTMSi = getMTMSiFromDescription(request );

		} else {
			// Uses the current number then advances it; with MaxStrayAudits 5, audit4 is written
			// and the counter wraps from 5 to 0.
			transactionFileName = "audit" + strayCount ++;
			if (strayCount >= MaxStrayAudits ) {
				strayCount = 0;
			}
		}

		// A null identifier leaves the bare type name, e.g. ProblemReport.xml, so later requests
		// of that type overwrite it.
		if (null != MTMSi ) {
			transactionFileName += ("_" + MTMSi);
		}

		transactionFileName += ".xml";

		DEBUG("  ESAXA.auditCurrent  xactionFileName: " + transactionFileName );

		int newFiles = 0;				// includes transaction file and its associated attachment, if present
		long newBytes = 0;				// same

		File auditFile = new File(auditDirectory + transactionFileName );
		// An identifier containing a slash or .. would resolve outside the audit directory; such a
		// request is skipped entirely, attachment included.
		if (!isInAuditDirectory(auditFile) ) {
			TRACE("  ESAXA.auditCurrent: Skipping audit of: " + transactionFileName + " (not within " + auditDirectory + ")" );
			TRACE("<-ESAXA.auditCurrent" );
			return;
		}
		if (!auditFile.exists() ) {
			newFiles++;
			// Sizes are measured as string length in characters.
			newBytes += msgContents.length();
		} else {
			// For an existing file only the difference counts and may be negative, e.g. a 1,000
			// character body replacing a 1,200 byte file gives -200.
			newBytes = msgContents.length() - auditFile.length();
		}

		/**
		 * the attachment copy goes into the audit directory under its own file name
		 */
		String targetAttachmentPath = null;

		if (null != sourceAttachmentPath ) {

			// Only the last path component is kept; a source path without a slash gives no target,
			// so the attachment is neither counted nor copied.
			int lastSlash = sourceAttachmentPath.lastIndexOf('/');
			if (lastSlash != -1 ) {
				targetAttachmentPath = sourceAttachmentPath.substring(lastSlash + 1);
			}

			if (targetAttachmentPath != null ) {
				targetAttachmentPath = auditDirectory + targetAttachmentPath;

				File attachmentFile = new File(targetAttachmentPath);
				File sourceFile     = new File(sourceAttachmentPath);

				if (!attachmentFile.exists() ) {
					newFiles++;
					newBytes += sourceFile.length();
				} else {
					// Same delta rule as the body: an existing copy contributes only the size
					// difference.
					newBytes += (sourceFile.length() - attachmentFile.length());
				}
			}
		}

		DEBUG("  ESAXA.auditCurrent adding " + newFiles + " new files comprising " + newBytes + " additional bytes");

		/**
		 *  if there are limits in force, create additional compartmentalizeable space.
		 *  [n.b.: 'slashVarAllowed' is the actual threshold comparator; 'slashVarSize' is only reported.]
		 */
		if (limitsApply(newBytes) ) {							// returns false if the new files alone break a limit
			// Full target paths are passed so applyLimits can tell when an eviction removes one of
			// the files about to be written.
			applyLimits(newFiles, newBytes, auditDirectory + transactionFileName, targetAttachmentPath );

			/**
			 * since the request body is in hand, write it out directly
			 */
			Writer output = null;
			try {

				// FileWriter overwrites any earlier file of the same name, so repeated requests of
				// one type and machine keep only the latest body.
				output = new BufferedWriter(new FileWriter(auditFile));
				output.write(msgContents);

			} catch (IOException e) {
	            e.printStackTrace();
				TRACE("  ESAXA.auditCurrent EXCEPTION writing auditFile: " + auditDirectory + transactionFileName );
				TRACE("  ESAXA.auditCurrent exception is: " + e );
			} finally {
				try {
					if (null != output) {
						output.close();
					}
				} catch (IOException e) {
					TRACE("  ESAXA.auditCurrent EXCEPTION closing auditFile: " + auditDirectory + transactionFileName );
					TRACE("  ESAXA.auditCurrent exception is: " + e );
				}
			}

			/**
			 * if there is a separate data attachment associated with this transaction
			 */
			if (null != sourceAttachmentPath && null != targetAttachmentPath ) {
				// Copied after the body is written; the copy overwrites an existing attachment of
				// the same name.
				auditFileAttachment(sourceAttachmentPath, targetAttachmentPath );
			}

		} else {

			DEBUG("  ESAXA.auditCurrent: New files alone exceed slashVarAllowed (" + slashVarAllowed + ") bytes" );
			DEBUG("  ESAXA.auditCurrent: Skipping audit of: " + auditDirectory + transactionFileName + " and" );
			DEBUG("                                         " + targetAttachmentPath );
		}

		TRACE("<-ESAXA.auditCurrent" );
	}


	/**
	 * ESAXA.isInAuditDirectory
	 * true when the file resolves to an entry directly within the audit directory
	 */
	private static boolean isInAuditDirectory(File file ) {
		try {
			// Canonical paths resolve symbolic links and .., e.g. audit/../x.xml has parent
			// /var/adm/esa, which does not match, so the method returns false.
			String base = new File(auditDirectory ).getCanonicalPath();
			String parent = file.getCanonicalFile().getParent();
			return base.equals(parent );
		} catch (IOException e) {
			TRACE("  ESAXA.isInAuditDirectory EXCEPTION resolving: " + file );
			return false;
		}
	}


	/**
	 * ESAXA.limitsApply
	 */
	private boolean limitsApply(long newBytes ) {

		// Checks only whether the new data alone can fit; existing audit files are handled later
		// by applyLimits.
		if (MaxAuditBytes > 0 ) {
			if (newBytes > MaxAuditBytes ) {
				DEBUG("  ESAXA.limitsApply fails MaxAuditBytes test");
				return false;
			}
		}

		if (slashVarAllowed > 0 ) {
			if ( newBytes > slashVarAllowed ) {
				DEBUG("  ESAXA.limitsApply fails slashVarAllowed test");
				return false;
			}
		}

		if (MinFreeVarSpace > 0 ) {
			// Current audit usage is added back because those files may be evicted, e.g. free 800,
			// used 300, new 500 gives 600, which fails a minimum of 700.
			if (  (getFsFree("/var" ) - newBytes  + getAuditBytesUsed(auditDirectory ))   <   MinFreeVarSpace  ) {
				DEBUG("  ESAXA.limitsApply fails MinFreeVarSpace test");
				return false;
			}
		}

		DEBUG("  ESAXA.limitsApply = true");
		return true;
	}


	/**
	 * ESAXA.applyLimits
	 * creates (a) compartment(s) of space for new audit data
	 *
	 * Deletes the oldest files in the auditDir until the limits are met.
	 */
	private  void applyLimits(int newFiles, long newBytes, String transaction, String attachment ) {

		// Each pass tests the thresholds in a fixed order, deletes the oldest entry if any is
		// exceeded, then re-reads counts and free space before testing again.
		boolean deleteOne = false;

		int nFiles	  = getAuditFileCount();
		long nBytes    = getAuditBytesUsed(auditDirectory );
		long slashVarFree = getFsFree("/var" );

		FDEBUG("->ESAXA.applyLimits for: " + transaction + " and " + attachment );
		FDEBUG("                    starting with " + nFiles + " files comprising " + nBytes + " bytes" );

		// Stops when the directory is empty even if a threshold is still exceeded, because nothing
		// remains to evict.
		while (nFiles != 0 ) {

			if (MaxAuditFiles > 0 && (newFiles + nFiles > MaxAuditFiles) ) {				// '=' creates 1 additional open space
				FDEBUG("  ESAXA.applyLimits MaxTransactionFiles threshold EXCEEDED: " + (newFiles + nFiles) + " > " + MaxAuditFiles );
				deleteOne = true;
			} else if ( MaxAuditBytes > 0 && ( nBytes + newBytes) > MaxAuditBytes  ) {	// '=' creates 1 byte of open space
				FDEBUG("ESAXA.applyLimits MaxAuditBytes threshold EXCEEDED: " + (nBytes + newBytes ) + " > " + MaxAuditBytes );
				deleteOne = true;
			}  else if (MinFreeVarSpace > 0 && (slashVarFree - newBytes < MinFreeVarSpace) ) {
				FDEBUG("ESAXA.applyLimits MinFreeVarSpace threshold EXCEEDED: " + (slashVarFree - newBytes) + " < " + MinFreeVarSpace );
				deleteOne = true;
			} else if ( (slashVarAllowed > 0) && (nBytes + newBytes > slashVarAllowed) ) {				// '=' creates 1 byte of open space
				FDEBUG("ESAXA.applyLimits MaxAuditPercentage threshold EXCEEDED: " + (nBytes + newBytes ) + " > " + slashVarAllowed );
				deleteOne = true;
			} else {
				deleteOne = false;
			}

			if (deleteOne) {

				String deleted = deleteOldestAuditFile();		// there may be no files to delete here

				// An existing target was counted only by its size difference, so deleting it frees
				// less room than the loop assumed and one more file is removed.
				if (null != deleted && (deleted.equals(transaction) || deleted.equals(attachment)) ) {
					DEBUG("  ESAXA.applyLimits deleting another audit file due to overlap" );
					deleteOldestAuditFile();
				}

				nFiles = getAuditFileCount();
				nBytes = getAuditBytesUsed(auditDirectory );
				slashVarFree = getFsFree("/var" );
			}

			if ( !deleteOne) {
				break;
			}
		}

		nFiles = getAuditFileCount();
		nBytes = getAuditBytesUsed(auditDirectory );
	}



	/**
	 * ESAXA.deleteOldestAuditFile()
	 */
	private String deleteOldestAuditFile() {
		String deleted = null;
		// listFiles includes every entry, subdirectories too.
		File[] auditFilesByDate = new File(auditDirectory ).listFiles();

		class FileDateComparator implements Comparator<File> {
			public int compare(File filea, File fileb) {
				long dateA = filea.lastModified();
				long dateB = fileb.lastModified();
				if (dateA == dateB ) {
					return 0;
				} else if (dateA > dateB ) {
					return 1;
				} else {
					return -1;
				}
			}
		};

		Comparator<File> byOldest = new FileDateComparator();

		if (auditFilesByDate.length > 0 ) {
			// Sorted by ascending modification time, so index 0 is the oldest; Arrays.sort on
			// objects is stable, so ties keep the listing order.
			Arrays.sort(auditFilesByDate, byOldest );
			deleted = auditFilesByDate[0].getAbsolutePath();
			DEBUG("<>ESAXA.deleteOldestAuditFile: DELETING oldest auditFile:  " + deleted );
			try {
				// The absolute path is returned whether or not delete succeeded; File.delete
				// reports failure by returning false.
				auditFilesByDate[0].delete();
			} catch (Exception e) {
				TRACE("  ESAXA.deleteOldestAuditFile EXCEPTION deleting: " + deleted );
			}
		}

		return deleted;

	}


	/**
	 * ESAXA.getAuditFileCount
	 * Get the numbers of files in the audit directory
	 *
	 */
	private int getAuditFileCount() {

		try {
			// listFiles returns null for a missing directory; the resulting exception is caught
			// and 0 returned, which ends the applyLimits loop.
			File[] auditFiles = new File(auditDirectory ).listFiles();
			return auditFiles.length;
		} catch (Exception e) {
			TRACE("ESAXA.getAuditFileCount EXCEPTION counting files in: " + auditDirectory );
			TRACE("ESAXA.getAuditFileCount exception is: " + e );
		}
		return 0;
	}



	/**
	 * ESAXA.cullLeftOverPMfilesMTMSi
	 */
	private void cullLeftOverPMfilesMTMSi(String auditFileNameSuffix  ) {

		File dupPath = new File(auditDirectory );
		// Suffix is the machine identifier plus the stats extension, so only that machine's
		// leftover files match.
		String[] list = dupPath.list(new EndsWithFilter(auditFileNameSuffix + ".stats.send.gz"));

		for (int i = 0;   i < list.length;    i = i + 1   ) {
			TRACE("->ESAXA.auditCurrent deleting: " + list[i] );

			if (null != list[i] ) {
				File statsFile = new File(auditDirectory  + list[i]);
				try {
					statsFile.delete();
				} catch (Exception e) {
					TRACE("  ESAXA.auditCurrent EXCEPTION deleting file: " + list[i] );
					TRACE("  ESAXA.auditCurrent exception: " + e );
				}
			}
		}

	}

	/**
	 * ESAXA.getMTMSiFromDescription
	 */
	private String getMTMSiFromDescription(RsfRequest request) {

		String retVal = null;

		// Dashes and underscores become spaces before splitting, so the last three words supply
		// type, model and serial.
		String description = request.getDescription().toString();

		description = description.replace('-', ' ');
		description = description.replace('_', ' ');

		String[] array = description.split("[ ]+");

		int len = array.length;

		// At least six words are required; e.g. a b c TTTT MMM SSSS gives TTTT-MMM_SSSS, while a
		// five-word description returns null.
		if (len >= 6) {
			String type 	= array[len - 3];
			String model 	= array[len - 2];
			String serial 	= array[len - 1];

			retVal = type + "-" + model + "_" + serial;
		}

		TRACE("<>ESAXA.getMTMSiFromDescription: " + retVal );
		return retVal;
	}


	/**
	 * ESAXA.getMTMSfromProblemBody
	 * get the "MM MT MS" values from the report body, if present.
	 * 		try MT, MM, and MS.
	 */
	private String getMTMSfromProblemBody(RsfRequest request ) {

		String retVal = null;
		String contents = request.getBody().toString();
		String machineType = null;
		String model = null;
		String serial = null;

		// Uses the first occurrence of each tag; MM is only searched once MT is found, and MS once
		// MM is found.
		int first = contents.indexOf("<MT>");
		int last  = contents.indexOf("</MT>");
		if ((first != -1) && (last != -1)) {
			machineType = contents.substring(first+"<MT>".length(), last);

			first = contents.indexOf("<MM>");
			last  = contents.indexOf("</MM>");
			if ((first != -1) && (last != -1)) {
				model = contents.substring(first+"<MM>".length(), last);

				first = contents.indexOf("<MS>");
				last  = contents.indexOf("</MS>");
				if ((first != -1) && (last != -1)) {
					serial = contents.substring(first+"<MS>".length(), last);
				}

				if ((machineType != null) && (model != null) && (serial != null)) {
					// For example MT TTTT, MM MMM and MS SSSS give TTTT-MMM_SSSS.
					retVal = machineType+"-"+model+"_"+serial;
				}
			}
		}

		DEBUG("<>ESAXA.getMTMSfromProblemBody: " + retVal );
		return retVal;
	}



	/**
	 * ESAXA.getMTMSiFromEnrollmentBody
	 * get the "MT MM MS" values from the inventory or politely return null.
	 * Parses for MT, MM, MS and LPAR no. and returns a
	 * string value of MT-MM_MS_LPAR (doesn't append _LPAR if 'lpar' value established as 0.)
	 */
	private String getMTMSiFromEnrollmentBody(RsfRequest request ) {

		String mtSearch = "ibm-machine-type=\"";
		String mmSearch = "ibm-machine-model=\"";
		String serialSearch = "ibm-serial-number=\"";
		String lparSearch = "ibm-logical-partition=\"";
		String delimit = "\"";

		String retVal = null;
		String contents = request.getBody().toString();

		/* ibm-machine-type="..." */
		int mtFirst = contents.indexOf(mtSearch);
		if (-1 != mtFirst) {
			mtFirst += mtSearch.length();
			int mtLast = contents.indexOf(delimit, mtFirst);
			if (-1 != mtLast) {

				/* ibm-machine-model="..." */
				int mmFirst = contents.indexOf(mmSearch);
				if (-1 != mmFirst) {
					mmFirst += mmSearch.length();
					int mmLast = contents.indexOf(delimit, mmFirst);
					if (-1 != mmLast) {

						/* ibm-serial-number="..." */
						int serialFirst = contents.indexOf(serialSearch);
						if (-1 != serialFirst) {
							serialFirst += serialSearch.length();
							int serialLast = contents.indexOf(delimit, serialFirst);
							if (-1 != serialLast) {


								/* ibm-logical-partition="xx" */
								int lparFirst = -1;
								int lparLast = -1;
								lparFirst = contents.indexOf(lparSearch);
								if (-1 != lparFirst) {
									lparFirst += lparSearch.length();
									lparLast = contents.indexOf(delimit, lparFirst);
								}

								String mt = contents.substring(mtFirst, mtLast);
								String mm = contents.substring(mmFirst, mmLast);
								String ms = contents.substring(serialFirst, serialLast);
								retVal = mt + "-" + mm + "_" + ms;

								if ((-1 != lparFirst) && (-1 != lparLast)) {	// lpar present
									String lpar =  contents.substring(lparFirst, lparLast);
									// Compared as text, so 0 is dropped but 00 would be appended;
									// e.g. partition 3 turns T-M_S into T-M_S_3.
									if (!"0".equals(lpar  )) {
										retVal += "_" + contents.substring(lparFirst, lparLast );
									}
								}
							}
						}
					}
				}
			}
		}

		return retVal;
	}



	/**
	 * ESAXA.getMTMSfromEEDDataBody
	 * get the "MM MT MS" values from the report body, if present.
	 * 		try MT, MM, and MS.
	 */
	private String getMTMSfromEEDDataBody(RsfRequest request ) {

		String retVal = null;
		String contents = request.getBody().toString();
		String machineType = null;
		String model = null;
		String serial = null;

		// Finds the .problem. marker, then the nearest preceding value=; the extra 1 skips the
		// character right after value=, such as an opening quote.
		int last  = contents.indexOf(".problem.");
		int first = contents.lastIndexOf("value=", last) + 1 + "value=".length();

		// When the marker is absent, last is -1 and first becomes -1 + 1 + 6 = 7, so the test on
		// last is the one that rejects it.
		if ((first != -1) && (last != -1)) {

			String typeModelSerial = contents.substring(first, last);

			// Dots also act as separators, and exactly three parts are required, e.g.
			// TTTT_MMM_SSSS gives TTTT-MMM_SSSS.
			String[] array = typeModelSerial.replace('.','_').split("_");

			if (array.length == 3) {
				machineType = array[0];
				model = array[1];
				serial = array[2];

				retVal = machineType + "-" + model + "_" + serial;
			}
		}
		DEBUG("<>ESAXA.getMTMSfromEEDDataBody: " + retVal );
		return retVal;
	}


	/**
	 * ESAXA.getMTMSfromVPDFileName
	 * get the "MT MM MS" values from the inventory or politely return null.
	 * Parses for MT, MM, MS
	 * and returns string value of MT-MM-MS
	 */
	private String getMTMSfromVPDFileName(String attachmentName ) {

		String retVal = null;

		int first = attachmentName.lastIndexOf('/');
		int last  = attachmentName.indexOf(".VPD");

		if ((first != -1) && (last != -1)) {
			// Takes the text between the last slash and the first .VPD, e.g.
			// /dir/TTTT-MMM-SSSS.VPD.xml gives TTTT-MMM-SSSS.
			retVal = attachmentName.substring(first + 1,last);
		}

		DEBUG("<>ESAXA.getMTMSfromVPDFileName: " + retVal );
		return retVal;
	}


	/**
	 * ESAXA.getMTMSfromRequestBodyTarget
	 */
	private String getMTMSiFromRequestBodyTarget(RsfRequest request ) {
		String retVal = null;
		String target = (request.getBody()).getTarget();
		// String.split drops trailing empty fields, so T,M,S, yields three parts and returns null,
		// while T,M,S,1 gives T-M_S_1.
		String[] targetParms = target.split(",");

		if (targetParms.length == 4) {
			String mType  = targetParms[0];
			String model  = targetParms[1];
			String serial = targetParms[2];
			String lpar   = targetParms[3];

			retVal = mType + "-" + model + "_" + serial + "_" + lpar;
		}
		DEBUG("<>ESAXA.getMTMSiFromRequestBodyTarget: " + retVal );
		return retVal;
	}


	/**
	 * ESAXA.getAttachmentName
	 */
	private String getAttachmentName(String msgContents ) {

		String attachmentName = null;

		int fileIndex = msgContents.indexOf("File: ");
		if (fileIndex != -1 ) {
			// Tokenizes from the first marker onward with spaces, commas and closing brackets as
			// separators, so a path containing any of them is cut short.
			String remainder = msgContents.substring(fileIndex);
			remainder = remainder.replace('\n',' ');
			String delims = "[ ,\\]]+";

				String[] tokens = remainder.split(delims);
			    for (int i = 0; i < tokens.length; i += 1) {
			    	if ("File:".equals(tokens[i].trim() )
			    	&&   i + 1 < tokens.length
			    	&&   !"null".equals(tokens[i+1].trim() )) {
			    		// The last File: token followed by a non-null value wins, e.g. File:
			    		// /tmp/x.VPD] gives /tmp/x.VPD.
			    		attachmentName = tokens[i + 1];
			    	}
			    }
		}
		DEBUG("<>ESAXA.getAttachmentName: " + attachmentName );
		return attachmentName;
	}


	/**
	 * ESAXA.auditFileAttachment
	 * @param sourceAttachmentPath
	 * @param targetAttachmentPath
	 */
	private void auditFileAttachment(String sourceAttachmentPath, String targetAttachmentPath) {
		TRACE("<>ESAXA.auditFileAttachment: " + sourceAttachmentPath );
		TRACE("                         to: " + targetAttachmentPath );

		 // A plain byte copy, which overwrites any existing target.
		 copyFile(sourceAttachmentPath, targetAttachmentPath );
	}


	/**
	 * ESAXA.linkFile
	 * @param sourceFilePath
	 * @param targetFilePath
	 */
	private void linkFile(String sourceFilePath, String targetFilePath) {

		try {
			File file = new File(sourceFilePath);
			String canonical = file.getCanonicalPath();
			String absolute = file.getAbsolutePath();

			DEBUG("->ESAXA.linkFile canonical: " + canonical );
			DEBUG("                  absolute: " + absolute );

			/**
			 * if there is a target, then remove it
			 */
			File newFile = new File(targetFilePath);
			if (newFile.exists() ) {
				newFile.delete();
			}

			/*
			 * use cannonical -vs- absolute
			 */
			if ( !canonical.equals(absolute) ) {
				// Using the canonical path makes the link point at the real file rather than at a
				// symbolic link.
				sourceFilePath = canonical;
			}

			/**
			 * execute a command to produce a 'hard' link
			 */
			Process    process = Runtime.getRuntime().exec("ln " + sourceFilePath + " " + targetFilePath);
			process.waitFor();

			int exitValue = process.exitValue();       // 0 => OK, else problems
			DEBUG("<-ESAXA.linkFile rc: " + exitValue );

			// A non-zero exit from ln falls back to a byte copy.
			if (exitValue != 0 ) {
				copyFile(sourceFilePath, targetFilePath );
			}

		} catch (Exception e) {
			TRACE("<>ESAXA.linkFile EXCEPTION linking src file: " + sourceFilePath );
			TRACE("                                to trg file: " + targetFilePath );
			TRACE("                               exception is: " + e );
		}
	}


	/**
	 * ESAXA.copyFile
	 */
	private void copyFile( String source, String target) {

		InputStream fis = null;
		OutputStream fos = null;

		try {
			fis = new FileInputStream(new File(source));
			fos = new FileOutputStream(new File(target));
			// Copies in 1,024-byte chunks; FileOutputStream truncates an existing target first.
			byte[] buf = new byte[1024];
			int len;
			while ((len = fis.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
		} catch (Exception e) {
			TRACE("<>ESAXA.copyFile copying EXCEPTION source file: " + source);
			TRACE("                                   target file: " + target);
			TRACE("                                  exception is: " + e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					TRACE("<>ESAXA.copyFile EXCEPTION closing source file: " + source);
					TRACE("                                  exception is: " + e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					TRACE("<>ESAXA.copyFile EXCEPTION closing target file: " + target);
					TRACE("                                  exception is: " + e);
				}
			}
		}

		TRACE("<>ESAXA.copyFile");
	}


	/**
	 * ESAXA.TRACE entry point
	 */
	private static void TRACE(String tracee) {

		// Standard-level trace; on a private file write failure the message goes to Trace under
		// the failure mask and private tracing is turned off for all three trace methods.
		if (!privateTrace ) {
			Trace.trace(TRACE_MASKT, tracee);
		} else {
			try {
				privateTraceFile.write(tracee);	// guaranteed trace
				privateTraceFile.newLine();
				privateTraceFile.flush();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF, tracee );	// any returning trace represents failure
				privateTrace = false;		// no point in trying again
			}
		}
	}


	/**
	 * ESAXA.FDEBUG entry point
	 */
	private static void FDEBUG(String tracee) {

		// Same as TRACE but written under the limit-handling mask, which applyLimits uses for its
		// threshold messages.
		if (!privateTrace ) {
			Trace.trace(TRACE_MASKF, tracee);
		} else {
			try {
				privateTraceFile.write(tracee);
				privateTraceFile.newLine();
				privateTraceFile.flush();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKF, tracee );	// only tracee trace represents failure
				privateTrace = false;	// no point in trying again
			}
		}
	}


	/**
	 * ESAXA.DEBUG entry point
	 */
	private static void DEBUG(String tracee) {

		// Debug-level trace; a private file failure falls back to the debug mask instead of the
		// failure mask.
		if (!privateTrace ) {
			Trace.trace(TRACE_MASKD, tracee);
		} else {
			try {
				privateTraceFile.write(tracee);
				privateTraceFile.newLine();
				privateTraceFile.flush();
			} catch (IOException e) {
				Trace.trace(TRACE_MASKD, tracee );	// only tracee trace on failure
				privateTrace = false;		// no point in trying again
			}
		}
	}


	/**
	 * ESAXA.cleanAuditTrail
	 */
	private void cleanAuditTrail( ) {

		File directory = new File(auditDirectory );
		// A null listing, such as for a missing directory, skips the deletion.
		String[] files = directory.list();

		if (files != null && files.length > 0 ) {
			TRACE("->ESAXA.cleanAuditTrail(): " + directory );
			// Removes every file under the audit directory; the directory and any subdirectories
			// stay in place, empty.
			deleteDir(directory    );
			TRACE("<-ESAXA.cleanAuditTrail()" );
		}

	}


	/**
	 * ESAXA.getFsSize
	 */
	private static long getFsSize(String fsname) {
		/* i.e., entire space available to the FS (regardless of current use) */

 		long byteSize = -1;

 		try {
			// -1 is returned only if an exception occurs; this value sets slashVarAllowed for the
			// session.
			byteSize = new File(fsname).getTotalSpace();
 		} catch (Exception e) {
 			TRACE("<>ESAXA.getFsSize() EXCEPTION: " + e );
 		}
		DEBUG("<>ESAXA.getFsSize() size of " + fsname + " is: " + byteSize);

		return byteSize;
	}


	/**
	 * ESAXA.getFsFree
	 */
	private static long getFsFree(String fsname) {
		/* i.e., (get) a snapshot of what remains available */

 		long bytesFree = -1;

 		try {
			// Re-read on every limit check, so it reflects deletions made by applyLimits.
			bytesFree = new File(fsname).getUsableSpace();

 		} catch (Exception e) {
 			TRACE("<>ESAXA.getFsFree() EXCEPTION: " + e );
 		}
		DEBUG("<>ESAXA.getFsFree() bytesFree: " + bytesFree);

		return bytesFree;
	}


	/**
	 * ESAXA.getAuditBytesUsed
	 * returns the total number of bytes used in the Audit directory
	 */
	private static long getAuditBytesUsed(String auditPath) {
		long bytesUsed = -1;

		try {
			// du prints the byte count, whitespace, then the path, e.g. 12345 then the directory,
			// so the first token is the size; -1 is returned on failure or short output.
			Process process = Runtime.getRuntime().exec("du -sb " + auditPath);
			int intValue = 0;
			StringBuffer buffer = new StringBuffer();

			InputStream reader = new BufferedInputStream(process.getInputStream());
			while ((intValue = reader.read()) != -1) {
				buffer.append((char) intValue);
			}

			reader.close();
			String[] tokens = buffer.toString().split("[ ,\\t]+");
		    if (tokens.length >= 2) {
	    		bytesUsed = Long.parseLong(tokens[0]);
	   	   	}

		} catch (Exception e) {
			TRACE("ESAXA.getAuditBytesUsed() EXCEPTION on: " + auditPath );
			TRACE("                          exception is: " + e );
		}

		return bytesUsed;
	}


	/**
	 * ESAXA.deleteDir
	 */
    private boolean deleteDir(File node) {
		// Only non-directories are deleted; directories are recursed into but left in place.
		if (node.isDirectory() ) {
			String[] children = node.list();
			for (int i = 0; i < children.length; i++) {
				DEBUG("<>ESAXA deleting: " + children[i] );
				boolean success = deleteDir(new File(node, children[i]));
				if (!success) {
					return false;
				}
			}
		} else {
			try {
				node.delete();
			} catch (Exception e) {
				TRACE("<>ESAXA.deleteDir() EXCEPTION on: " + node );
				TRACE("                    exception is: " + e );
			}
		}
		return true;
     }



	/**
	 * The other queue callbacks do nothing; only additions to the waiting queue drive auditing.
	 */
	@Override
	public void moveFromWaitingToActive(RsfRequest request) {}


	@Override
	public void activeRequestChanged(RsfRequest request) {}


	@Override
	public void removedFromActive(RsfRequest path) {}


	@Override
	public void removedFromWaiting(RsfRequest request) {}

}
