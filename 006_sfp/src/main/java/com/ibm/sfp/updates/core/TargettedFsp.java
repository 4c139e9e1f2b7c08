package com.ibm.sfp.updates.core;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIFruCodeBeanV2;
import com.ibm.hsc.client.PIHMCStringDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * Holds one target (a CEC FSP or a frame BPA) for code update. It wraps commit, completion and
 * offline requests and turns ACDL status into display beans.
 */
public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {
	/** N-Mode indicator. */
	public static final int NOT_N_MODE_POWER = 0;
	/** N-Mode indicator. */
	public static final int N_MODE_POWER = 1;
	/** N-Mode indicator. */
	public static final int ACDL_PENDING = 2;

	//
	// ACDL Constants for the NMode-Rollover feature
	//
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_DONE_BOTH_SIDES = 0;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_DONE_THIS_SIDE = 1;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_BUSY = 2;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_FAILED = 3;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_FAILED_FW_MISMATCH = 4;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_PENDING_SINGLE_SIDED = 5;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_PENDING_POWER_CYCLE = 6;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_NOT_RUN_NOT_PENDING = 7;
	/** ACDL Constants for the NMode-Rollover feature */
	public static final int ACDL_NOT_DONE = 99;

	/**
	 * Placeholder shown in every summary and detail field that could not be read.
	 */
	private static final String unavailableStr = "unavailable"; // $NON-NLS-1$

	private static final String TRACE_MASKT = "XUPDFSPT";
	private static final String TRACE_MASKF = "XUPDFSPF";
	private static final String TRACE_MASKD = "XUPDFSPD";
	/**
	 * Used only as a monitor object for the ACDL busy check-and-set, so that only one thread sees
	 * and claims the busy state.
	 */
	private Integer acdlLock = new Integer(0); // single thread, check and set
												// the "busy" acdl
	private int acdlMinutes;
	/**
	 * Null until an ACDL phase has been recorded.
	 */
	private Integer acdlPhase;
	private int acdlReturnCode;
	private String acdlSide;
	private int acdlSideFromAsynch; // non-PFW tracking
	private boolean backupDisconnected;
	private PIHSCCECClient beanProvider = null;
	private PIHSCSysClient spProvider;
	private AbstractPIUpdater currentUpdater;
	private boolean hasRedundant;
	private boolean hasRedundantConnection = false;
	private CvFrame frame;
	private PIHSCFrameClient frameProvider;
	private boolean fspForBpa;
	private boolean gotAcdlAsynch; // true when we get asynch for acdl because
									// of elections
	private int lastAcdlSide; // non-PFW tracking of last good acdl side
	private String tgtMTMS = ""; // $NON-NLS-1$
	private boolean primaryDisconnected;
	private boolean rebootDone;
	private boolean runningAcdl;
	protected Integer slaveUpdateLock = new Integer(0); // synchronize on this
														// lock
														// while we are updating
														// the slave fsp
	private boolean waitingOnPrimary;
	private boolean waitingOnBackup;
	private boolean autoFailOverEnabled = false;
	protected Integer writeSlaveReturnCode;
	/**
	 * Monitor for the master and slave PLCK flags below.
	 */
	private Integer refreshPLCKLock = new Integer(0);
	private boolean masterPLCKflag = false; // indicates if update has been
											// started on master
	private boolean slavePLCKflag = false; // indicates if update has been
											// started on slave
	private PIUpdateableComponent masterPIUpdateableComponent;
	private PIUpdateableComponent slavePIUpdateableComponent;
	private int globalMaxFrus = 0;
	private AbstractUpdatesOwner updatesOwner;
	private boolean redundantErrorDHCP = false;
	/**
	 * Monitor used for event handling.
	 */
	private Integer eventLock = new Integer(0);
	private boolean failoverInProgress = false;
	private boolean failoverDone = false;
	private boolean primaryReconnected;
	private boolean backupReconnected;
	private int compType = 0;
	private boolean singleBPCMode = false;
	private boolean sideAStartedFromAsync = false;
	private boolean sideADoneFromAsync = false;
	private boolean sideBStartedFromAsync = false;
	private boolean sideBDoneFromAsync = false;

	/** Flag to indicate if the ACDL was initiated by the HMC. */
	private boolean HMCInitiatedACDL = false;

	/**
	 * Disruptive Power candidate are frames that could do an ACDL disruptively.
	 */
	private boolean disruptivePowerCandidate = false;

	// Flag to track if we have rebooted recently or not
	private boolean recentReboot = false;

	/**
	 * Time spent waiting on Squadrons. It is reset at the start of every commit.
	 */
	private int squadronsWaitTime = 0;

	/**
	 * Constructor.
	 * 
	 * @param inputMtms
	 * @param cecTarget
	 * @param owner
	 * @throws HException
	 */
	public TargettedFsp(String inputMtms, CvComputerSystem cecTarget, AbstractUpdatesOwner owner) throws HException {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> TargettedFsp()");

		try {
			initTargettedFsp(inputMtms, true, owner);
			hasRedundant = owner.doesCECHaveSlaveFSP();
			hasRedundantConnection = owner.doesCECHaveSlaveFSPConnection(inputMtms);
		}
		catch (HException hexc) {
			// When the owner is informational only, a failed init is traced and swallowed. The
			// object is still built, and any field not yet set keeps its default, such as
			// hasRedundant false.
			if (!owner.isForInfo()) { // was not for informational, so exception
										// throw
				throw hexc;
			}
			TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Ignoring exception ", hexc);
		}
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- TargettedFsp()");
	}

	/**
	 * Constructor.
	 * 
	 * @param inputMtms
	 * @param frame
	 * @param owner
	 * @throws HException
	 */
	public TargettedFsp(String inputMtms, CvFrame frame, AbstractUpdatesOwner owner) throws HException {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> TargettedFsp()");

		try {
			initTargettedFsp(inputMtms, false, owner);
			this.frame = frame;
			hasRedundant = this.frame.isSlaveFSPExists();
			// A frame with no slave FSP counts as single-BPC only if the AllowSingleBPC override
			// file exists. Without that file it is treated as redundant. In both branches
			// hasRedundantConnection ends equal to hasRedundant.
			if (hasRedundant == false) {
				File overrideFile = new File("/opt/ccfw/data/AllowSingleBPC");

				if (overrideFile.exists()) {
					TraceUtil.trace(tgtMTMS, TRACE_MASKF, "AllowSingleBPC file exists");
					singleBPCMode = true;
				}
				else {
					TraceUtil.trace(tgtMTMS, TRACE_MASKF, "AllowSingleBPC file does not exist - force redundant");
					// without the override file the frame is treated as redundant
					hasRedundant = true;
				}
				hasRedundantConnection = hasRedundant;
			}
			else {
				hasRedundantConnection = hasRedundant;
			}

			int frameType = -1;
			// The frame type is read from the frame capability bean. An HException here falls into
			// the same informational-only handling as the init.
			PIFrameDataBean bean = updatesOwner.getFrameDataBean(frameProvider, BEAN_FRAME_CAPABILITY);
			UnsignedInt8 type = bean.getFrameType();
			frameType = type.intValue();
			TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Setting frameType to " + frameType);

			// P6 IH frames are disruptive power candidates
			if (this.compType == 4 && frameType == 0) {
				TraceUtil.trace(tgtMTMS, TRACE_MASKF, "P6 IH frame is a disruptive power candidate");
				disruptivePowerCandidate = true;
			}
			else {
				TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Not a disruptive power candidate");
			}
		}
		catch (HException hexc) {
			if (!owner.isForInfo()) { // was not for informational, so exception
										// throw
				throw hexc;
			}
			TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Ignoring exception ", hexc);
		}
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- TargettedFsp()");
	}

	/**
	 * Calls the bean provider's codeUpdateComplete method for the specified side.
	 * 
	 * @param fspTarget
	 *            side A or side B being updated.
	 * @param completionType
	 * @throws PIHscClientException
	 */
	public void codeUpdateComplete(String fspTarget, short completionType) throws PIHscClientException {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> codeUpdateComplete() completionType = " + completionType);

		// For a BPA target the caller's side name is translated before the provider call. Every
		// later use in this method sees the translated value.
		if (fspForBpa) {
			fspTarget = getBpaSide(fspTarget);
		}

		spProvider.codeUpdateComplete(fspTarget, completionType);

		// make sure PLCK is refreshed if needed
		if (completionType == 2) {
			startPLCKRefresh(fspTarget);
		}

		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- codeUpdateComplete()");
	}

	/**
	 * Calls bean provider's commitCodeUpdate method for the specified side.
	 * 
	 * @param role
	 *            side A or side B being updated.
	 * @param commitType
	 * @throws HException
	 */
	public void commitCodeUpdate(String role, short commitType) throws HException {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> commitCodeUpdate() " + role);

		if (fspForBpa) {
			role = getBpaSide(role);
		}

		boolean retry = true;

		squadronsWaitTime = 0;

		// Commit is retried for as long as waitForSquadronsStableState returns true. The counter
		// reset above makes each call start its Squadrons wait from zero rather than carry time
		// over from an earlier commit.
		while (retry) {
			try {
				spProvider.commitCodeUpdate(role, commitType);
				retry = false;
			}
			catch (PIHscClientException e) {
				TraceUtil.trace(tgtMTMS, TRACE_MASKF, "commitCodeUpdate got exception ", e);
				// Check Squadrons state before responding with a
				// timeout error
				retry = waitForSquadronsStableState(role, e);
				if (!retry) { // no retry, pass exception into
								// PIUpdateException
					HException hexc = null;
					// The commit type only picks the error id. 1 is the T-to-P copy (-1956), 2 is
					// the P-to-T copy (-1878), and every other value is reported as a side swap
					// (-1978). The client exception is kept as the cause in each case.
					if (commitType == 1) {
						TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Failed while copying code from the T side to the P side on" + role);
						hexc = new PIUpdateException((short) -1956, e, getLogName(role));
					}
					else if (commitType == 2) {
						TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Failed while copying code from the P side to the T side on " + role);
						hexc = new PIUpdateException((short) -1878, e, getLogName(role));
					}
					else {
						TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Failed while swapping sides on " + role);
						hexc = new PIUpdateException((short) -1978, e, getLogName(role));
					}
					throw hexc;
				}
			}
		}
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- commitCodeUpdate()");
	}

	/**
	 * Sends a BPA offline message to the given BPA side.
	 * 
	 * @param bpaSide
	 *            The side of the BPA to be put in BPA Offline state (A01 or B01)
	 * @throws PIUpdateException
	 */
	public void sendBPAOfflineMessage(String bpaSide) throws PIUpdateException {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> sendBpaOfflineMessage");

		if (fspForBpa) {
			TraceUtil.trace(tgtMTMS, TRACE_MASKF, "sending BPAOffline to:" + tgtMTMS + " " + bpaSide);

			try {
				int rc = frameProvider.sendBPAOfflineMessage(bpaSide);

				// A nonzero rc is only traced and never turns into an exception. Only a
				// PIHscClientException from the call aborts this method.
				if (rc != 0) {
					// Ignore any errors here (but collect a trace entry)
					TraceUtil.trace(tgtMTMS, TRACE_MASKF, "sendBPAOfflineMessage() returned rc = " + rc + ".  Ignoring the error!");
				}
				try {
					Thread.currentThread();
					// Waits a fixed 15 seconds after the offline request, even when the request
					// returned a nonzero rc. An interrupt only cuts the wait short, and the method
					// then returns normally.
					Thread.sleep(15000L);
				}
				catch (InterruptedException ie) {
					// Ignored
				}
			}
			catch (PIHscClientException hexc) {
				// The client exception is rethrown as update error -1761, with the target MTMS as
				// its single message parameter.
				LocalizableText[] parms = new LocalizableText[1];
				parms[0] = new LocalizableText(tgtMTMS);
				PIUpdateException hexc2 = new PIUpdateException((short) -1761, hexc, parms, getLogName(bpaSide));
				throw hexc2;
			}
		}
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- sendBPAOfflineMessage");
	}

	/**
	 * This method is the PFW update code wrapper around getAcdlStatus, which makes the call to the client.
	 * 
	 * @param side
	 * @return a summary bean followed by the detail beans for each FRU
	 */

	public List getPowerFruCodeLevels(String side) {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> getPowerFruCodeLevels(" + side + ")");

		ArrayList retList = new ArrayList();

		// here we build the hashes to be filled out for the ACDLTableModel
		// elements
		// it is up to the client to then take care of putting out the same
		// init'd contents
		// in the case of errors
		final String[] side_A_SummaryHashKeys = ACDL_SUMMARY_A_KEYS; // $NON-NLS-1$
		final String side_A_ModeHashKey = "status_mode_a"; // $NON-NLS-1$
		final String side_A_ProgressHashKey = "status_progress_a"; // $NON-NLS-1$
		final String side_A_NumFRUCompleteHashKey = "frus_completed_a"; // $NON-NLS-1$
		final String side_A_NumFRUToLoadHashKey = "frus_to_load_a"; // $NON-NLS-1$
		final String side_A_TotalFRUsHashKey = "total_frus_a"; // $NON-NLS-1$

		final String[] side_B_SummaryHashKeys = ACDL_SUMMARY_B_KEYS; // $NON-NLS-1$
		final String side_B_ModeHashKey = "status_mode_b"; // $NON-NLS-1$
		final String side_B_ProgressHashKey = "status_progress_b"; // $NON-NLS-1$
		final String side_B_NumFRUCompleteHashKey = "frus_completed_b"; // $NON-NLS-1$
		final String side_B_NumFRUToLoadHashKey = "frus_to_load_b"; // $NON-NLS-1$
		final String side_B_TotalFRUsHashKey = "total_frus_b"; // $NON-NLS-1$

		String[] side_SummaryHashKeys = null;
		String side_SideStr = null;
		String side_ModeHashKey = null;
		String side_ProgressHashKey = null;
		String side_NumFRUCompleteHashKey = null;
		String side_NumFRUToLoadHashKey = null;
		String side_TotalFRUsHashKey = null;

		// The side match ignores case, and any value other than SIDE_A gets the side B keys and
		// label. There is never a third key set.
		if (side.equalsIgnoreCase("SIDE_A")) { // SIDE_A prereq
			side_SummaryHashKeys = side_A_SummaryHashKeys;
			side_SideStr = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SIDE_A").toString(); // $NON-NLS-1$
			side_ModeHashKey = side_A_ModeHashKey;
			side_ProgressHashKey = side_A_ProgressHashKey;
			side_NumFRUCompleteHashKey = side_A_NumFRUCompleteHashKey;
			side_NumFRUToLoadHashKey = side_A_NumFRUToLoadHashKey;
			side_TotalFRUsHashKey = side_A_TotalFRUsHashKey;
		}
		else { // any other side is treated as SIDE_B
			side_SummaryHashKeys = side_B_SummaryHashKeys;
			side_SideStr = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SIDE_B").toString(); // $NON-NLS-1$
			side_ModeHashKey = side_B_ModeHashKey;
			side_ProgressHashKey = side_B_ProgressHashKey;
			side_NumFRUCompleteHashKey = side_B_NumFRUCompleteHashKey;
			side_NumFRUToLoadHashKey = side_B_NumFRUToLoadHashKey;
			side_TotalFRUsHashKey = side_B_TotalFRUsHashKey;
		}
		PIHMCStringDataBean summaryBean = new PIHMCStringDataBean(side_SummaryHashKeys);
		// prepare the summaryBean to start with 'not yet arrived' status
		for (int ik = 0; ik < side_SummaryHashKeys.length; ++ik) { // loop over
																	// elements
			summaryBean.setKeyValue(side_SummaryHashKeys[ik], unavailableStr);
		}
		PIBpaAcdlInfoBean info = null;
		PIFruCodeBean fruBean = null;
		try {
			// get the acdl info from the system
			info = getAcdlStatus(side);
			fruBean = info.getFruList(); // returned by
											// getAcdlStatus
			// if we made it this far, info will be filled out
		}
		catch (Exception exc) {
			TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Caught exception: ", exc);
			info = null;
			fruBean = null;
			// the summary keeps its "unavailable" values and the detail
			// below is initialized as "unavailable" too
		}
		if (info != null) {
			// if info is not null, we use the returned info to fill out the
			// summary
			UnsignedInt8 mode = info.getSystemStatusMode();
			summaryBean.setKeyValue(side_ModeHashKey, getACDLModeString(mode));
			UnsignedInt8 progress = info.getSystemStatusProgress();
			summaryBean.setKeyValue(side_ProgressHashKey, getACDLProgressString(progress));
			UnsignedInt8 completed = info.getNoOfFruCompleted();
			summaryBean.setKeyValue(side_NumFRUCompleteHashKey, completed.toString());
			UnsignedInt8 toLoad = info.getNoOfFruToLoad();
			summaryBean.setKeyValue(side_NumFRUToLoadHashKey, toLoad.toString());
			// Total FRUs is the number of entries in the FRU list. The count fields above are
			// separate values from the same status and are copied as given, so the three numbers
			// can differ.
			int fruCount = fruBean.size();
			summaryBean.setKeyValue(side_TotalFRUsHashKey, Integer.toString(fruCount));
		}
		// The summary bean is always element 0 and at least one detail bean always follows. The
		// returned list therefore never has fewer than two entries.
		retList.add(summaryBean); // summary data bean is first element of
									// returnlist
		// now that summary added, add the detail elements to the returnlist
		retList.addAll(getACDLDetail(fruBean, side_SideStr)); // get detail data
																// from
																// fruBean
		// now that the detail has been collected, return the collection
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- getPowerFruCodeLevels()");
		return retList;
	}// getPowerFruCodeLevels

	/**
	 * Fills out the hash tables in the returnlist for the ACDL detail rs set, that is for each FRU.
	 * 
	 * @param fruBean
	 *            a specified PIFruCodeBean which is called off the basic fruBean's by the calling methods
	 * @param side
	 * @return ArrayList with results of FRU updates from the client bean
	 */
	public List getACDLDetail(PIFruCodeBean fruBean, String side) {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> getACDLDetail()");

		ArrayList retList = new ArrayList();
		PIHMCStringDataBean detailBean = null; // pull off for data passed in
		if (fruBean == null) { // if null make a single elm within the retlist to
								// be returned
			final String[] detailBeanKeys = compType == 2 ? ACDL_DETAIL_KEYS : ACDL_DETAIL_KEYS_V2; // populate
																										// acdl
																										// keys
			detailBean = new PIHMCStringDataBean(detailBeanKeys);
			for (int i = 0; i < detailBeanKeys.length; ++i) {
				detailBean.setKeyValue(detailBeanKeys[i], unavailableStr);
			}
			detailBean.setKeyValue("mtms", tgtMTMS);
			detailBean.setKeyValue("side", side);
			retList.add(detailBean); // n=0 elm of returnlist in unavailable case
		}
		else { // this is a good case...were not in the unavailability case above
				// now it is time to work with the input bean
			int fruCount = fruBean.size();
			// One detail row is built per FRU index. An empty FRU list gives no detail rows,
			// unlike the null case.
			for (int ii = 0; ii < fruCount; ++ii) {
				String loccode = null;
				UnsignedInt8 status = null;

				// V2 beans carry 32-bit code levels and fill only the FRU level pair. V1 beans
				// carry 16-bit levels and also fill the DSP level pair, so the two row shapes
				// differ in keys.
				if (fruBean instanceof PIFruCodeBeanV2) {
					detailBean = new PIHMCStringDataBean(ACDL_DETAIL_KEYS_V2);
					UnsignedInt32 actual = ((PIFruCodeBeanV2) fruBean).getActualCodeLevelV2(ii);
					detailBean.setKeyValue("fru_level", convertToHex(actual)); // v1
																				// acdl
																				// detail
					UnsignedInt32 expected = ((PIFruCodeBeanV2) fruBean).getExpectedCodeLevelV2(ii);
					detailBean.setKeyValue("fru_level_expected", convertToHex(expected)); // v1
																							// acdl
																							// detaill
				}
				else {
					detailBean = new PIHMCStringDataBean(ACDL_DETAIL_KEYS);

					UnsignedInt16 actualFRU = fruBean.getActualCodeLevel(ii);
					detailBean.setKeyValue("fru_level", convertToHex(actualFRU)); // v1
																					// acdl
																					// detail
					UnsignedInt16 expectedFRU = fruBean.getExpectedCodeLevel(ii);
					detailBean.setKeyValue("fru_level_expected", convertToHex(expectedFRU)); // v1
																								// acdl
																								// detaill
					UnsignedInt16 actualDSP = fruBean.getActualCodeLevel1(ii);
					detailBean.setKeyValue("dsp_level", convertToHex(actualDSP)); // v1
																					// acdl
																					// detail
					UnsignedInt16 expectedDSP = fruBean.getExpectedCodeLevel1(ii);
					detailBean.setKeyValue("dsp_level_expected", convertToHex(expectedDSP)); // v1
																								// acdl
																								// detaill
				}

				detailBean.setKeyValue("mtms", tgtMTMS); // v1 acdl detail
				detailBean.setKeyValue("side", side); // v1 acdl detail
				// The location code and status are read for the same index in both bean versions,
				// after the version-specific levels.
				loccode = fruBean.getLocCode(ii);
				detailBean.setKeyValue("loc_code", loccode); // v1 acdl detail
				status = fruBean.getFruStatus(ii);
				detailBean.setKeyValue("status", getFRUStatusString(status)); // v1
																				// acdl
																				// detail
				retList.add(detailBean);
			}
		}
		// rs set done and good now...make a return
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- getACDLDetail()");
		return retList;
	}

	/**
	 * @param modeUInt8
	 *            mode as UnsignedInt8 class
	 * @return mode-string e.g. 00 32 (N mode)
	 */
	private String getACDLModeString(UnsignedInt8 modeUInt8) {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> getACDLModeString()");
		String msgKey = null;
		int mode = modeUInt8.intValue();

		// Values outside 0 to 2 become ACDL_UNKNOWN. The raw value still leads the string, so an
		// unexpected mode stays visible.
		switch (mode) {
			case 0:
				msgKey = "ACDL_N_MODE";
				break;
			case 1:
				msgKey = "ACDL_2N_MODE";
				break;
			case 2:
				msgKey = "ACDL_NPLUS1_MODE";
				break;
			default:
				msgKey = "ACDL_UNKNOWN";
		}
		String msgText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", msgKey).toString();
		String modeString = convertToHex(modeUInt8) + " (" + msgText + ")";
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- getACDLModeString() [" + modeString + "]");
		return modeString;
	}

	/**
	 * @param progressUInt8
	 *            progress as UnsignedInt8 class
	 * @return progress-string e.g. 00 32 (bundle-string)
	 */
	private String getACDLProgressString(UnsignedInt8 progressUInt8) {
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> getACDLProgressString()");
		String msgKey = null;
		int progress = progressUInt8.intValue();

		// Progress values 0 to 7 each have a text. Anything else shows as ACDL_UNKNOWN beside its
		// raw value.
		switch (progress) {
			case 0:
				msgKey = "ACDL_COMPLETED_BOTH";
				break;
			case 1:
				msgKey = "ACDL_COMPLETED_SIDE";
				break;
			case 2:
				msgKey = "ACDL_IN_PROGRESS";
				break;
			case 3:
				msgKey = "ACDL_FAILED";
				break;
			case 4:
				msgKey = "ACDL_BPC_MISMATCH";
				break;
			case 5:
				msgKey = "ACDL_CANNOT_RUN";
				break;
			case 6:
				msgKey = "ACDL_PENDING";
				break;
			case 7:
				msgKey = "ACDL_NOT_RUN";
				break;
			default:
				msgKey = "ACDL_UNKNOWN";
		}

		String msgText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", msgKey).toString();
		String progressString = convertToHex(progressUInt8) + " (" + msgText + ")";
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- getACDLProgressString() [" + progressString + "]");
		return progressString;
	}

	/**
	 * @param statusUInt8
	 *            status as UnsignedInt8 class
	 * @return status-string e.g. 00 32 (bundle-string)
	 */
	private String getFRUStatusString(UnsignedInt8 statusUInt8) { // acdl
																	// detail
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "-> getFRUStatusString()");
		int status = statusUInt8.intValue();
		StringBuffer statusBuffer = new StringBuffer();
		// Zero is the only value that gives "not required". Any other value is read as a bit mask
		// in which each set bit adds its own text.
		if (status == 0) {
			statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_UPDATE_NOT_REQUIRED").toString());
		}
		else {
			// The flag keeps a separator off the first text added. For example, status 18 (2 + 16)
			// gives "in progress + complete".
			boolean match = false;
			if ((status & 1) == 1) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_UPDATE_REQUIRED").toString());
				match = true;
			}
			if ((status & 2) == 2) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_UPDATE_IN_PROGRESS").toString());
				match = true;
			}
			if ((status & 4) == 4) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_UPDATE_PENDING").toString());
				match = true;
			}
			if ((status & 8) == 8) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_REDUNDANCY_FAILED").toString());
				match = true;
			}
			if ((status & 16) == 16) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_UPDATE_COMPLETE").toString());
				match = true;
			}
			if ((status & 32) == 32) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_UPDATE_FAILED").toString());
				match = true;
			}
			if ((status & 64) == 64) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_BACKEND_REQUIRED").toString());
				match = true;
			}
			if ((status & 128) == 128) {
				if (match) {
					statusBuffer.append(" + ");
				}
				statusBuffer.append(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FRU_BACKEND_FAILED").toString());
				match = true;
			}
		}
		// The result is always the converted raw value followed by the text in parentheses, even
		// when several bits are joined.
		String statusString = convertToHex(statusUInt8) + " (" + statusBuffer.toString() + ")";
		TraceUtil.trace(tgtMTMS, TRACE_MASKT, "<- getFRUStatusString() [" + statusString + "]");
		return statusString;
	}
}
