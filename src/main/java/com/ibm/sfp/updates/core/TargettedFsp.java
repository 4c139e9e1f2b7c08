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
import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hmc.propertybean.cec.PIFirmwareUpdatePropertyBean;
import com.ibm.hsc.client.PICECDataBean;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PIBpaAcdlInfoBeanV2;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hsc.client.PISysConnStatusBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import java.util.ListIterator;
import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.cec.CecStateText;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hsc.client.PIBpcPowerStatusBean;
import com.ibm.hsc.client.PIFrameReturnBean;
import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.util.TaskLockManager;
import com.ibm.hsc.common.util.HSCVPD;
import com.ibm.hsc.client.PICageInfoDataBean;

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
						hexc = new PIUpdateException(ERROR_COPYING_TO_P_SIDE, e, getLogName(role));
					}
					else if (commitType == 2) {
						TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Failed while copying code from the P side to the T side on " + role);
						hexc = new PIUpdateException(ERROR_COPYING_TO_T_SIDE, e, getLogName(role));
					}
					else {
						TraceUtil.trace(tgtMTMS, TRACE_MASKF, "Failed while swapping sides on " + role);
						hexc = new PIUpdateException(ERROR_SWAPPING_SIDES, e, getLogName(role));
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
				PIUpdateException hexc2 = new PIUpdateException(ERROR_BPA_OFFLINE_EXCEPTION, hexc, parms, getLogName(bpaSide));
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
    
    /**
     * Get the BPA LID levels for both sides and FRU code levels
     * @param outputFile
     * @throws PIUpdateException
     */
    public void dumpPowerFruCodeLevels(BufferedWriter outputFile) throws PIUpdateException 
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> dumpPowerFruCodeLevels()");

        try 
        {
            outputFile.write("FRAME - MTMS " + tgtMTMS + System.getProperty("line.separator"));
            outputFile.write("Primary BPC Managed ACDL FRUs Return Data" + System.getProperty("line.separator"));
            try 
            {
                // A failure on one side is only traced, so the other side is still dumped and the
                // report stays complete as far as possible.
                dumpPowerFruCodeLevels("SIDE_A", outputFile);
            } 
            catch (PIUpdateException exc) 
            {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception: ", exc);
            }    
            // This separator is written even if side A failed, keeping the two sections apart in
            // the output.
            outputFile.write(" " + System.getProperty("line.separator") + "----------" +
                    System.getProperty("line.separator") + " " + System.getProperty("line.separator"));
            outputFile.write("Secondary BPC Managed ACDL FRUs Return Data" + System.getProperty("line.separator"));
            try 
            {
                dumpPowerFruCodeLevels("SIDE_B", outputFile);
            } 
            catch (PIUpdateException exc) 
            {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception: ", exc);
            }        
        } 
        catch (IOException ioe) 
        {
            // Only a write failure aborts the dump. It is reported as a single update exception
            // with no side name.
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "I/O Exception dumping the power code FRU levels " + ioe);
            PIUpdateException hexc = new PIUpdateException(ERROR_WRITING_FRU_LIST,
                    ioe, 
                    updatesOwner.getLogErrorsAsInfo(),
                    getLogName(null)); 
            throw hexc;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- dumpPowerFruCodeLevels()");
    }

    /**
     * Get the BPA LID levels and FRU code or ECID levels for the specified side.
     * @param side
     * @param outputFile
     * @throws PIUpdateException
     * @throws IOException
     */
    public void dumpPowerFruCodeLevels(String side, BufferedWriter outputFile) 
        throws IOException, PIUpdateException 
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> dumpPowerFruCodeLevels()");
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "side=" + side);

        // Failures here propagate to the caller. The overload above catches them for each side
        // separately.
        PIBpaAcdlInfoBean info = getAcdlStatus(side);

        String separator = System.getProperty("line.separator");

        // Write out the side. 
        UnsignedInt8 acdlSide = info.getBpaSide();
        int acdlSideInt = acdlSide.intValue();
        String acdlSideString = convertToHex(acdlSide);
        outputFile.write("BPA side = 0x" + acdlSideString);
        // Side values 1 and 2 are the only ones labelled; any other value is still printed in hex
        // with an unknown tag.
        if (acdlSideInt == 1) outputFile.write("  (side A)" + separator);
        else if (acdlSideInt == 2) outputFile.write("  (side B)" + separator);
        else outputFile.write("  (unknown side)" + separator);
        outputFile.write(" " + separator);


        // Get the t-side marker LID. Format: name (platform servicepack_level)
        try
        {
          // The marker LID lines are optional. If either one cannot be read, it is skipped and the
          // remaining status is still written.
          CommonMarkerLID tSideMarkerLID = new CommonMarkerLID(this, side, CommonMarkerLID.SIDE_T);
          Integer tLevel = new Integer(0);
          String tLevelString = Integer.toString(tSideMarkerLID.getLevel());
          String tSPName = tSideMarkerLID.getServicePackName();
          outputFile.write("t-side Common Marker LID = " + tSPName + " (" +
              tSideMarkerLID.getPlatformID() + tSideMarkerLID.getServicePackID() + "_" +
              tLevelString + ")" + separator);
        }
        catch ( HException e)
        {
          TraceUtil.trace(tgtMTMS, "XUPDFSPT", "HException from CommonMarkerLID for T-SIDE");

        }

        // Get the p-side marker LID. Format: name (platform servicepack_level)
        try
        {
          CommonMarkerLID pSideMarkerLID = new CommonMarkerLID(this, side, CommonMarkerLID.SIDE_P);
          Integer pLevel = new Integer(0);
          String pLevelString = Integer.toString(pSideMarkerLID.getLevel());
          String pSPName = pSideMarkerLID.getServicePackName();
          outputFile.write("p-side Common Marker LID = " + pSPName + " (" +
              pSideMarkerLID.getPlatformID() + pSideMarkerLID.getServicePackID() + "_" +
              pLevelString + ")" + separator);
        }
        catch ( HException e)
        {
          TraceUtil.trace(tgtMTMS, "XUPDFSPT", "HException from CommonMarkerLID for P-SIDE");
        }
        outputFile.write(" " + separator);



        // Get the system status mode and write to file
        UnsignedInt8 mode = info.getSystemStatusMode();
        String modeString = getACDLModeString(mode);
        outputFile.write("System status mode = 0x" + modeString + separator);

        // Get the system status progress and write to file
        UnsignedInt8 statusProgress = info.getSystemStatusProgress();
        String statusProgressString = getACDLProgressString(statusProgress);
        outputFile.write("System status progress = 0x" + statusProgressString + separator);

        // Get the number of FRUs completed and write to file
        UnsignedInt8 completed = info.getNoOfFruCompleted();
        // UnsignedInt8 values are written through their string form in decimal, unlike the hex
        // fields above.
        outputFile.write("Number of FRUs completed = " + completed + separator);

        // Get the number of FRUs to load (loaded if all goes well) and write to file
        UnsignedInt8 toLoad = info.getNoOfFruToLoad();
        outputFile.write("Number of FRUs that will be loaded = " + toLoad + separator);

        // Total number of FRUs and write to file
        PIFruCodeBean fruBean = info.getFruList();
        int fruCount = fruBean.size();
        outputFile.write("Total number of FRUs = " + fruCount + separator + " " + separator);

        String thisLocationCode;
        String thisActual1String;
        String thisExpected1String;
        String thisActual2String;
        String thisExpected2String;

        for (int fruIndex = 0; fruIndex < fruCount; fruIndex++) 
        {
            // Get the location code for this FRU
            thisLocationCode = fruBean.getLocCode(fruIndex);

            // Get the FRU status and translate to text to write to file
            UnsignedInt8 thisFruStatus = fruBean.getFruStatus(fruIndex);
            String thisFruStatusString = getFRUStatusString(thisFruStatus);

            // Initialize these strings in case there is no DSP
            thisActual1String = null;
            thisExpected1String = null;
            thisActual2String = null;
            thisExpected2String = null;

            // Get the actual and expected code levels for this FRU

            // V2 beans carry a single code level per FRU and no DSP level
            if (fruBean instanceof PIFruCodeBeanV2)
            {
              thisActual1String = convertToHex(((PIFruCodeBeanV2)fruBean).getActualCodeLevelV2(fruIndex));
              thisExpected1String = convertToHex(((PIFruCodeBeanV2)fruBean).getExpectedCodeLevelV2(fruIndex));
            }
            else
            {
              // Get the actual and expected code level for this FRU
              thisActual1String = convertToHex(fruBean.getActualCodeLevel(fruIndex));
              thisExpected1String = convertToHex(fruBean.getExpectedCodeLevel(fruIndex));

              // Get the actual and expected DSP code level
              thisActual2String = convertToHex(fruBean.getActualCodeLevel1(fruIndex));
              thisExpected2String = convertToHex(fruBean.getExpectedCodeLevel1(fruIndex));
            }

            // Write the FRU information to file
            outputFile.write("Data for FRU with location code = [" +
                thisLocationCode + "]" + 
                separator);
            outputFile.write("  FRU status = 0x" + thisFruStatusString + separator);
            outputFile.write("    FRU code level actual  /  expected = 0x" + thisActual1String +
                "  /  0x" + thisExpected1String + separator);
            // Only the actual level is tested, because both DSP strings are set together.
            if (thisActual2String != null) 
            {
                outputFile.write("    DSP code level actual  /  expected = 0x" + thisActual2String +
                                 "  /  0x" + thisExpected2String + separator);
            }
            outputFile.write(" " + separator);
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- dumpPowerFruCodeLevels()");
    }

    /**
     * Convert the UnsignedInt8 code level returned by the FSP into a more readable
     * version (such as "0A").
     * @param data - a FSP code level 
     * @return a 2-character hex string representing the code level
     */
    private String convertToHex(UnsignedInt8 data) 
    {
        // Two hex digits cover the full 0 to 255 range of an unsigned byte.
        return convertToHex(data.intValue(), 2);
    }

    /**
     * Convert the UnsignedInt16 code level returned by the FSP into a more readable
     * version (such as "253A").
     * @param data - a FSP code level 
     * @return a 4-character hex string representing the code level
     */
    private String convertToHex(UnsignedInt16 data) 
    {
        // Four hex digits cover the full 16-bit range, for example 0x253A.
        return convertToHex(data.intValue(), 4);
    }

    /**
     * Convert the UnsignedInt32 code level returned by the FSP into a more readable
     * version (such as "0AB2110C").
     * @param data - a FSP code level 
     * @return a 8-character hex string representing the code level
     */
    private String convertToHex(UnsignedInt32 data) 
    {
        // An UnsignedInt32 above 0x7FFFFFFF becomes a negative int here; convertToHex still prints
        // its eight hex digits, because toHexString treats the value as unsigned.
        return convertToHex(data.intValue(), 8);
    }

    /**
     * This function converts the integer "data" into a hex
     * string of length "length". Leading zeros are included to reach the required
     * length.
     * @param data
     * @param length
     * @return data in hex format padded on left with 0's to length "length".
     */
    private String convertToHex(int data, int length) {
        // Prefixing eight zeros before trimming pads short values on the left, so 10 with length 2
        // gives "0A". A negative int yields eight hex digits, and the substring keeps only the low
        // "length" digits.
        String datastring = "00000000" + Integer.toHexString(data).toUpperCase();
        return datastring.substring(datastring.length() - length);
    }
    
    /**
     * Translate Master or Slave to SIDE_A or SIDE_B
     * @param side
     * @return - the Bulk Power Controller side
     */
    public String getBpaSide(String side)
    {
	    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getBpaSide");
		// An unrecognised value, including "Master", maps to SIDE_A. Only "Slave" maps to SIDE_B.
		// A null side throws a NullPointerException.
		String bpaSide = "SIDE_A";
		if (side.equalsIgnoreCase("SIDE_A") || side.equalsIgnoreCase("SIDE_B"))
		{
		    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Side info already translated to BPC.");
			bpaSide = side;
		}
		else if (side.equalsIgnoreCase("Slave")) bpaSide = "SIDE_B";
	    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getBpaSide(" + bpaSide + ")");
		return bpaSide;   
    }

    /**
     * This command gets the current status of code updates (fix-files) for the target side
     *  
     * @param  fspTarget: "Master" or "Slave" or "SIDE_A" or "SIDE_B"
     * @return the code update status
     * @throws PIHscClientException 
     */
    public Vector getCodeUpdateStatus(String fspTarget) throws PIHscClientException {
        // A BPA expects a BPC side name, so "Master" or "Slave" is translated first. A non-BPA
        // target receives the qualifier unchanged.
        if( fspForBpa )
        {
            fspTarget = getBpaSide(fspTarget);
        }
        return spProvider.getCodeUpdateStatus(fspTarget);
    }

    /**
     * Uses the active bean Provider. Gets the firmware code update status of the FSP,
     * always asking with the "Master" qualifier
     * @return PIFirmwareUpdatePropertyBean
     * @throws HException
     */
    public PIFirmwareUpdatePropertyBean getFirmwareUpdateStatus() throws HException
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getFirmwareUpdateStatus()");
        PIFirmwareUpdatePropertyBean result = null;
        try
        {
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Calling getFirmwareUpdateStatus this.beanProvider=" + beanProvider);

            // beanProvider is only set by getState, isFailOverCapable or isP1MarkerCapable. If
            // none of them has run, this call fails, and the failure is wrapped below.
            result = beanProvider.getFirmwareUpdateStatus("Master"); 
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "getFirmwareUpdateStatus returned");
        }
        catch (Throwable t)
        {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught throwable ", t);
            HException savedExc;
            // An HException is rethrown as it is. Any other throwable, including runtime errors,
            // is wrapped so that callers see only HException.
            if (t instanceof HException)
            {
                savedExc = (HException)t;
            }
            else
            {
                savedExc = new PIUpdateException( ERROR_UPDATE_STATUS_EXCEPTION, t, 
                                                  updatesOwner.getLogErrorsAsInfo(),
                                                  getLogName("Master") );
            }
            throw savedExc;
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getFirmwareUpdateStatus()");

        return result;
    }

    /**
     * get the MTMS
     * @return
     */
    public String getMTMS()
    {
        TraceUtil.trace(tgtMTMS,"XUPDFSPT", "<> getMTMS() returns [" + tgtMTMS + "]");      
        
        return tgtMTMS;
    }

    /**
     * This will get the state of the server
     * @return
     * @throws HException
     */
    public UnsignedInt8 getState() throws HException
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getState()");
        UnsignedInt8 state = new UnsignedInt8((short)0);
        // Each call builds a new frame or FSP client and stores it, replacing the provider that
        // later calls such as handleBPALock or getFirmwareUpdateStatus use.
        if( fspForBpa )
        {
            PIHSCFrameClient newInstance = updatesOwner.createFrameClient(tgtMTMS);
            this.frameProvider = newInstance;
            PIFrameDataBean bean = updatesOwner.getFrameDataBean(this.frameProvider, BEAN_FRAME_STATE);
            state = bean.getState();
        }
        else
        {
        	PIHSCCECClient newFSPInstance = updatesOwner.createFspClient(tgtMTMS);
            this.beanProvider = newFSPInstance;
            PICECDataBean bean = updatesOwner.getCECDataBean(this.beanProvider, BEAN_CEC_STATE);
            state = bean.getCecState();
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getState(" + state + ")");

        return state;
    }

    /**
     * This method will query the FSP or bean Provider to determine if
     * this server supports Master/Slave FSP operation.
     * @return true if server is capable
     * @throws HException
     */
    public boolean isFailOverCapable() throws HException
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.isFailOverCapable()");

        boolean result = false;           

        // A BPA is reported as not fail-over capable without querying any provider.
        if (fspForBpa)
        {
            // a BPA is never reported as fail-over capable
            return false;
        }

        // if beanProvider does not exist, build one.
        if( beanProvider == null )
        {
            PIHSCCECClient newFSPInstance = this.updatesOwner.createFspClient(tgtMTMS);
            this.beanProvider = newFSPInstance;
        }
        PICECDataBean bean = this.updatesOwner.getCECDataBean(this.beanProvider, BEAN_CEC_FAILOVER);
        result = bean.isFspFailoverCapable();

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.isFailOverCapable() ", new Boolean(result));

        return result;            
    }

    /**
     * This method will query the Provider to determine if
     * the CEC supports P1 marker LID operation.
     * @return true if CEC is "P1 capable"
     * @throws HException
     */
    public boolean isP1MarkerCapable() throws HException
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.isP1Capable()");

        boolean result = false;           

        // A BPA never reports P1 marker capability, so false is returned without any query.
        if (fspForBpa)
        {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC does not have P1 marker LID");
        }
        else
        {
            // A new FSP client is always created here, even when one already exists.
            PIHSCCECClient newFSPInstance = this.updatesOwner.createFspClient(tgtMTMS);
            this.beanProvider = newFSPInstance;
            PICECDataBean bean = this.updatesOwner.getCECDataBean(this.beanProvider, BEAN_CEC_CAPABILITY);
            SysCapabilities fspCap = bean.getFspCapabilities();
            // without a capabilities mask, assume not capable
            if (fspCap != null)
            {
                result = fspCap.isP1MarkerCapable();
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.isP1Capable(" + result + ")");

        return result;            
    }

    /**
     * This method attempts to lock or unlock the BPA of this frame.
     * @param setLock - true to lock, false to unlock
     * @return true if the request succeeded, false otherwise
     * @throws PIUpdateException
     */
    public boolean handleBPALock(boolean setLock) throws PIUpdateException 
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.handleBPALock()");

        // When this target is not a BPA, no lock action is taken and the method still returns
        // true. It relies on frameProvider having been set, for example by getState().
        if (fspForBpa) 
        {
            try 
            {
                Integer zero = new Integer(0);
                Integer returnCode;
                String holder;
                if (setLock) 
                {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Lock requested.");

                    // Is the lock already held? Get lock status
                    Hashtable hshc = this.frameProvider.bpaLockAction(2);
                    returnCode = (Integer)hshc.get("ReturnCode");

                    if (!returnCode.equals(zero)) 
                    {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Query lock failed, rc = " + returnCode);
                        return false;
                    }

                    Integer lockOwnership = (Integer) hshc.get("LockOwnership");
                    holder = (String)hshc.get("OwningEntryMtms");

                    // A non-zero LockOwnership means the lock is held, by this server or another,
                    // and the method gives up without requesting it.
                    if (!lockOwnership.equals(zero)) 
                    {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Lock held by " + holder + ". Returning.");
                        return false;
                    }

                    // Request existing lock ownership for this server
                    Hashtable hshl = this.frameProvider.bpaLockAction(0);

                    returnCode = (Integer)hshl.get("ReturnCode");

                    if (!returnCode.equals(zero)) 
                    {
                        // Of the non-zero return codes, only 38 leads to further checks of the
                        // owner; every other code gives up and reports false.
                        if (returnCode.intValue() == 38) 
                        {
                            holder = (String)hshl.get("OwningEntryMtms");

                            // Return code 38 with an empty, null or "none" owner means no server
                            // holds the lock. A force unlock (action 3) is then issued and the
                            // request (action 0) retried once. Any other owner is left alone.
                            if (holder == null || holder.length()==0 || holder.equals("none")) 
                            {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Null lockholder, issuing force unlock");

                                this.frameProvider.bpaLockAction(3);

                                hshl = this.frameProvider.bpaLockAction(0);
                                returnCode = (Integer)hshl.get("ReturnCode");

                                if (!returnCode.equals(zero)) 
                                {
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Lock failed, rc = " + returnCode);
                                    return false;
                                }
                            }
                            else 
                            {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Lock held by " + holder + ". Returning.");
                                return false;
                            }
                        }
                        else 
                        {
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Lock failed, rc = " + returnCode);
                            return false;
                        }
                    }
                } 
                else // unlock
                {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Unlock requested.");
                    // The return data of the unlock is not checked, so an unlock request always
                    // ends with true unless a client exception is thrown.
                    this.frameProvider.bpaLockAction(1);
                } 
            }
            catch (PIHscClientException e) 
            {
                LocalizableText parms[] = new LocalizableText[1];
                parms[0] = new LocalizableText(tgtMTMS);
                // A client failure during any lock action becomes an update exception carrying the
                // target MTMS as its parameter.
                PIUpdateException hexc = new PIUpdateException(ERROR_LOCK_BPA_EXCEPTION,
                                                               e,    
                                                               parms,
                                                               getLogName(null) ); 
                throw hexc;   
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.handleBPALock()");

        return true;
    }

    /**
     * Method handleAsyncEvent.
     *
     * <p> Handle asynchronous events for the targetted fsp: ACDL status
     * changes and connection state changes.</p>
     *
     * <p>Detail for ACDL (only while an ACDL is running):
     * <ul>
     * <li>Call areFrusDone with the status table of the event.</li>
     * <li>For an HMC initiated ACDL, track the progress of each side and
     *     set acdlReturnCode when both sides are done or the ACDL failed.</li>
     * <li>Notify the acdlLock object which already has a wait() on it.</li>
     * </ul>
     *
     * <p>Detail for a loss of connection or connecting aka the reboot.
     * <ul>
     * <li>Determine which of the sides is affected and turn on its
     *     instance variables.</li>
     * <li>Notify the eventLock object which already has a wait() on it.</li>
     * </ul>
     *
     * @param evtType
     * @param newObj
     * @param notificationObj
     *
     * @see com.ibm.sfp.updates.core.TargettedFsp#areFrusDone(Hashtable)
     */
    public void handleAsyncEvent(int evtType, RClientObject newObj,
            HSCEvent notificationObj) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> handleAsyncEvent()");
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "this.mtms=[" + tgtMTMS + "]");

        // ACDL status change
        if (evtType == 305) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                            "Got ACDL status change asynch event");
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "runningAcdl=" + runningAcdl);

            if (runningAcdl) {
                try {
                    boolean done = false;

                    Hashtable table = (Hashtable) notificationObj
                            .getOldRObject();

                    done = areFrusDone(table);

                    String me = tgtMTMS + " ACDL async ";

                    // Per side tracking is done only for an ACDL started by processACDL; for
                    // others the waiting thread is just woken.
                    if (HMCInitiatedACDL) {
                        int statusProgress = ((Short) table
                                .get("SystemStatusProgress")).intValue();
                        int side = ((Short) table
                                .get("BPASide")).intValue();
                        // 99 means that no result is known yet.
                        acdlReturnCode = 99;

                        TraceUtil
                                .trace(tgtMTMS, "XUPDFSPF", me + "Side = " + side +
                                       " statusProgress = " + statusProgress);

                        /*
                         * Both sides may be running; a done from one side only
                         * counts if that side was seen running.
                         */
                        if (statusProgress == 2) {
                            if (side == 1) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side A running");
                                sideAStartedFromAsync = true;
                            } else {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side B running");
                                sideBStartedFromAsync = true;
                            }
                        } else if (statusProgress == 1
                                || statusProgress == 0) {
                            if (side == 1) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side A done");
                                if (sideAStartedFromAsync) {
                                    sideADoneFromAsync = true;
                                } else {
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                            "Ignoring Side A done, no running async");
                                }
                            } else {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                                "Side B done");
                                if (sideBStartedFromAsync) {
                                    sideBDoneFromAsync = true;
                                } else {
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                            "Ignoring Side B done, no running async");
                                }
                            }
                            // Success is reported only when both sides are done; a single finished
                            // side keeps the result at 99 and the waiter waits again.
                            if (sideADoneFromAsync && sideBDoneFromAsync) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                me + "Finished on both sides");
                                acdlReturnCode = 0;
                            }
                        } else if (statusProgress == 3) {
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", me + "ACDL failed");
                            acdlReturnCode = 3;
                        }
                    }

                    // Wake the thread waiting in processACDL.
                    synchronized (acdlLock) {
                        gotAcdlAsynch = true;
                        TraceUtil
                                .trace(tgtMTMS, "XUPDFSPD", "ACDL is done. Call notify.");
                        acdlLock.notify();
                    }
                } catch (HException hexc) {
                    TraceUtil
                            .trace(tgtMTMS, "XUPDFSPF",
                                   "Got an exception trying to check where ACDL completed all FRUs.");
                }
            }
        }

        // Connection state changes of the service processors.
        if (evtType == 4
                || evtType == 1
                || evtType == 2) {

            int connState = ((UnsignedInt16) newObj
                    .getProperty("ConnectionState")).intValue();
            String locCode = (String) newObj
                    .getProperty("LocationCode");

            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "connState=[" + connState +
                            "]");
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "locCode=[" + locCode + "]");

            boolean forPrimary = false;
            boolean forBackup = false;
            String me = tgtMTMS + " " + locCode + " ";

            // Only these four location codes map to a side; any other code leaves both flags false
            // and the event changes no state.
            if (locCode.equalsIgnoreCase("SECONDARY")
                    || locCode.equalsIgnoreCase("SIDE_B")) {
                forBackup = true;
            } else if (locCode.equalsIgnoreCase("PRIMARY")
                    || locCode.equalsIgnoreCase("SIDE_A")) {
                forPrimary = true;
            } else {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Unknown locCode " +
                                locCode);
            }

            synchronized (eventLock) {
                if (evtType == 2) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me + "disconnected");
                    // A disconnect counts only for the side a reboot is waiting on, so events from
                    // the other side are ignored.
                    if (forBackup && waitingOnBackup) {
                        backupDisconnected = true;
                    } else if (forPrimary && waitingOnPrimary) {
                        primaryDisconnected = true;
                    } else {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Ignored unexpected event " + me +
                                        "disconnected");
                    }
                } else if (connState == 0) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", me +
                                    "connected connState " + connState);
                    // A connect completes the reboot only after a disconnect was seen for the same
                    // side, so a connect event received before the reboot actually dropped the
                    // link does not end the wait early.
                    if ((forBackup && waitingOnBackup && backupDisconnected)
                            || (forPrimary && waitingOnPrimary && primaryDisconnected)) {
                        if (forBackup) {
                            backupReconnected = true;
                        } else {
                            primaryReconnected = true;
                        }
                        // During a failover both sides must have reconnected before the waiter is
                        // woken; otherwise a single reconnect ends the reboot wait.
                        if (failoverInProgress) {
                            if (backupReconnected && primaryReconnected) {
                                failoverDone = true;
                                TraceUtil
                                        .trace(tgtMTMS, "XUPDFSPF", me +
                                               "Failover complete - Notifying the eventLock");
                                eventLock.notify();
                            }
                        } else {
                            rebootDone = true;
                            TraceUtil
                                    .trace(tgtMTMS, "XUPDFSPF", me +
                                           "Reboot complete - Notifying the eventLock");
                            eventLock.notify();
                        }
                    } else {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Ignored unexpected event " + me +
                                        "connected");
                    }
                } else {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Ignored event " + me +
                                    "conn state " + connState);
                }
            }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- handleAsyncEvent()");
    }

    /**
     * Method isForBpa.
     *
     * @return boolean
     */
    public boolean isForBpa() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isForBpa() returns " +
                        (fspForBpa ? "true" : "false"));
        return fspForBpa;
    }

    /**
     * Method isNModePower.
     *
     * @throws PIUpdateException
     * @return int
     */
    public int isNModePower() throws PIUpdateException {
        int result = isNModePower("SIDE_A");
        // Side B is checked only if side A reported 0 and the configuration is redundant; a
        // nonzero result from side A is returned as is.
        if (result == 0 && isRedundant()) {
            // For a redundant configuration, also check the other side.
            result = isNModePower("SIDE_B");
        }

        return result;
    }

    /**
     * Method isNModePower.
     *
     * @param side
     *
     * @throws PIUpdateException
     * @return 1 if in N mode, 2 if ACDL is in progress, 0 otherwise
     */
    public int isNModePower(String side) throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isNModePower()");

        // 99 is never returned; every path below sets 0, 1 or 2.
        int result = 99;
        boolean nMode = true;
        boolean acdlInProgress = true;

        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                        "Checking ACDL status on side = [" + side + "].");

        PIBpaAcdlInfoBean aSide = getAcdlStatus(side);
        int mode = aSide.getSystemStatusMode().intValue();
        int progress = aSide.getSystemStatusProgress().intValue();

        TraceUtil
                .trace(tgtMTMS, "XUPDFSPF", "nMode for [" + side + "] is " +
                       mode);

        //
        // The nMode return can also be set before the
        // progress is reset. Check the progress too.
        //
        if (mode != 0) {
            nMode = false;
            if (progress != 5
                    && progress != 6) {
                acdlInProgress = false;
            }
        }

        if (nMode) {
            result = 1;
        } else if (acdlInProgress) {
            result = 2;
        } else {
            result = 0;
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isNModePower() returns " +
                        result);
        return result;
    }

    /**
     *
     * Method isRedundant.
     *
     * @return boolean
     */
    public boolean isRedundant() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isRedundant() " +
                        hasRedundant);
        return hasRedundant;
    }

    /**
     * Method isRedundantConnected.
     *
     * @return boolean
     */
    public boolean isRedundantConnected() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> isRedundantConnected() " +
                        hasRedundantConnection);
        return hasRedundantConnection;
    }

    /**
     * Method openPhypFile.
     *
     * @param iFileObject_name
     * @param iFileObject_Id
     * @param iOpenMode
     * @param iFlags
     * @param iOffset
     * @param iLength
     *
     * @return Hashtable
     */
    public Hashtable openPhypFile(Vector iFileObject_name,
            Vector iFileObject_Id, Vector iOpenMode, Vector iFlags,
            Vector iOffset, Vector iLength) throws PIHscClientException {
        return beanProvider.openPhypFile("Master", iFileObject_name,
                                         iFileObject_Id, iOpenMode, iFlags,
                                         iOffset, iLength);
    }

    /**
     * Method powerOff.
     */
    public void powerOff() throws PIHscClientException {
        beanProvider.powerOff();
    }

    public void powerOffInRecovery() throws PIHscClientException {
        beanProvider.powerOffInRecovery();
    }

    public void powerOn() throws PIHscClientException {
        beanProvider.powerOn();
    }

    /**
     * Method processACDL.
     *
     * @throws PIUpdateException
     * @see #processACDL(int, AbstractPIUpdater)
     */
    public void processACDL(AbstractPIUpdater caller)
            throws PIUpdateException {
        // With a single BPC no ACDL is run and the method returns without subscribing.
        if (singleBPCMode) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                            "Single BPC mode.  ACDL skipped.");
            return;
        }

        // Subscription for ACDL events must be in place before processACDL starts the ACDL, and is
        // always removed afterwards, even when an exception is thrown.
        subscribeForEvents(305);
        try {
            processACDL(1, caller);
        } catch (PIUpdateException pue) {
            throw pue;
        } finally {
            unsubscribeForEvents(305);
        }
    }

    /**
     * Method processACDL.
     *
     * <p>Process an ACDL. First waitForAcdlDone is used to
     * wait for any previous ACDL call to complete.</p>
     *
     * <p>Then the instance variables are set because that's
     * what waiting for the ACDL lock depends upon.</p>
     *
     * <p>Using the TargettedFsp.frameProvider the
     * startACDL call is made.</p>
     *
     * <p>If the startACDL call succeeds the TargettedFsp
     * instance method waits on the acdlLock for acdlMinutes.</p>
     *
     * <p>When ACDL completes or fails the bean notifies
     * back on the acdlLock.  This is detailed in the
     * handleAsyncEvent method cited as "see".</p>
     *
     * @param phase
     * @param updater
     *
     * @throws PIUpdateException
     * @see com.ibm.sfp.updates.core.TargettedFsp#handleAsyncEvent(int, RClientObject, HSCEvent)
     */
    public void processACDL(int phase, AbstractPIUpdater updater)
            throws PIUpdateException {
        String traceMe;

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> processACDL()");
        currentUpdater = updater;

        // First, finish any previous use of ACDL
        acdlPhase = new Integer(1);
        waitForAcdlDone();

        acdlPhase = new Integer(phase + 2);
        String side = "SIDE_A";
        // Only phase 2 targets side B; every other phase runs on side A.
        if (phase == 2) {
            side = "SIDE_B";
        }

        acdlSide = side;
        runningAcdl = true;

        checkFrusDone();

        // Set after checkFrusDone and before startACDL so that the wait loop below starts with no
        // result known; handleAsyncEvent also resets it to 99 on each event before deciding.
        acdlReturnCode = 99;

        /*
         * Reset the per side status kept by handleAsyncEvent.
         */
        sideAStartedFromAsync = false;
        sideADoneFromAsync = false;
        sideBStartedFromAsync = false;
        sideBDoneFromAsync = false;

        try {
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Calling startACDL");
            // Set before startACDL so that events arriving while the call is still running are
            // already tracked per side.
            HMCInitiatedACDL = true;
            Hashtable acdlResults = frameProvider.startACDL(side);
            int returnCode = ((Short) acdlResults.get("ReturnCode")).intValue();
            TraceUtil.trace(tgtMTMS, "XUPDFSPD",
                            "startACDL completed returnCode=" + returnCode);
            if (returnCode != 0) {
                // A nonzero ReturnCode fails the call before the wait below.
                throw new PIUpdateException(
                        ERROR_START_ACDL_FAILED,
                        "Start ACDL for BPA " + tgtMTMS +
                        " failed, ReturnCode=" + returnCode, getLogName(side));
            }
        } catch (PIUpdateException pue) {
            throw pue;
        } catch (Exception e) {
            PIUpdateException hexc = new PIUpdateException(
                    ERROR_START_ACDL_EXCEPTION, e, getLogName(side));
            throw hexc;
        }

        // Must synchronize on acdlLock as that is the one
        // used in handleAsyncEvent.
        synchronized (acdlLock) {
            gotAcdlAsynch = true; // make sure that we know if we got it or not
            // The loop continues only while no result is known and the previous wait ended by a
            // notify; gotAcdlAsynch is preset to true so the first wait always happens, and a wait
            // that ends by timeout leaves it false and stops the loop with acdlReturnCode still
            // 99.
            while (acdlReturnCode == 99 && gotAcdlAsynch) {
                // Cleared before each wait so that only a notify from handleAsyncEvent, which sets
                // it back to true, causes another round of waiting.
                gotAcdlAsynch = false;
                try {
                    TraceUtil
                            .trace(tgtMTMS, "XUPDFSPD", "Waiting " +
                                   acdlMinutes + " minutes for ACDL to complete.");

                    // Low or negative acdlMinutes must be prohibited.
                    if (acdlMinutes <= 0) {
                        // A zero or negative value would make wait() either block with no limit or
                        // throw, so a default from getDefaultWaitTime is used instead.
                        acdlMinutes = getDefaultWaitTime();
                        traceMe =
                                "Timt to wait was negative. globalMaxFrus: " +
                                globalMaxFrus;
                        traceMe += ".  Resetting acdlMinutes to '" +
                                acdlMinutes + "'.";
                        TraceUtil.trace(tgtMTMS, "XUPDFSPD", traceMe);
                        // Not thrown.
                        new PIUpdateException(
                                ERROR_ACDL_PENDING, traceMe);
                    }

                    // Minutes are converted to milliseconds, for example 30 minutes waits
                    // 1,800,000 ms; the wait releases acdlLock so handleAsyncEvent can enter and
                    // notify.
                    acdlLock.wait(acdlMinutes * 60000);
                    TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Wait has ended.");

                } catch (InterruptedException e) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "Caught InterruptedException" + e);
                }
            }
            // Cleared while still holding acdlLock so that a late ACDL event arriving after the
            // wait no longer updates acdlReturnCode or notifies.
            runningAcdl = false;
            HMCInitiatedACDL = false;

        }

        // A return code still at 99 means neither the done nor the failed state was reported
        // before the wait ended; the FRU counts get the final say, and only if they are incomplete
        // is this treated as a timeout.
        if (acdlReturnCode == 99) { // TIMED OUT
            boolean done = checkFrusDone();
            if (!done) {
                // If all frus are done despite the timeout, just exit the method.
                PIUpdateException hexc = new PIUpdateException(ERROR_ACDL_TIMEOUT,
                        "ACDL timed out.", getLogName(side));
                throw hexc;
            }
        }

        // The FRU status is still checked here before the failure is reported; its result does not
        // change the outcome.
        if (acdlReturnCode == 3) { // ACDL FAILED
            checkFrusDone();

            PIUpdateException hexc = new PIUpdateException(ERROR_ACDL_FAILED,
                    "ACDL has failed.", getLogName(side));
            throw hexc;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- processACDL()");
    }

    /**
     * Method readLID.
     *
     * @param sp_name
     * @param lidNumber
     * @param fileName
     *
     * @throws PIHscClientException
     */
    public void readLID(String sp_name, Vector lidNumber, Vector fileName)
            throws PIHscClientException {
        // For a BPA the given name is mapped to a BPA side before the call; for an FSP it is
        // passed unchanged.
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.readLID(sp_name, lidNumber, fileName);
    }

    /**
     * Method readSpecialLID.
     *
     * @param sp_name
     * @param iSpecialLID
     * @param iCodeSide
     * @param iFileName
     * @param iLidOffset
     * @param iLengthToRead
     *
     * @throws PIHscClientException
     */
    public void readSpecialLID(String sp_name, Vector iSpecialLID,
                                  Vector iCodeSide, Vector iFileName,
                                  Vector iLidOffset, Vector iLengthToRead)
            throws PIHscClientException {
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.readSpecialLID(sp_name, iSpecialLID, iCodeSide, iFileName,
                                  iLidOffset, iLengthToRead);
    }

    /**
     * Method rebootServiceProcessor.
     *
     * <p>Boot an FSP</p>
     *
     * <ul>
     * <li>Identify the boot for slave flag.</li>
     * <li>Send the BPA offline message, or stop the PLCK refresh
     *     for an FSP.</li>
     * <li>Read an override of the max wait time from a file.</li>
     * <li>Subscribe to connect events.</li>
     * <li>Call the FSP interface for reboot.</li>
     * <li>Wait the time calculated above or until there is
     *     a connect event.</li>
     * <li>Reset the waiting-for properties.</li>
     * <li>Wait for reconnect and a stable state.</li>
     * <li>Unsubscribe from connect events.</li>
     * </ul>
     *
     * @throws HException
     */
    public void rebootServiceProcessor(String role) throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> rebootServiceProcessor()");
        boolean runningSlave = false;

        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "role=[" + role + "]");
        if (role.equalsIgnoreCase("Slave")) {
            runningSlave = true;
            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "runningSlave has been set.");
        }

        if (fspForBpa) {
            role = getBpaSide(role);
            sendBPAOfflineMessage(role);
        } else {
            stopPLCKRefresh(role);
        }

        /**
         * Timeout in minutes for the reboot; a file may override it.
         */

        int maxWaitTime = 20; // 20 minutes
        File overrideFile = new File("/opt/ccfw/data/RebootTime");
        if (overrideFile.exists()) {
            try {
                maxWaitTime = AbstractUpdatesOwner
                        .readFileIntoInteger(overrideFile);
            } catch (Throwable thrown) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                "Using default maxWaitTime " + maxWaitTime +
                                " Caught Throwable" + thrown);
            }
        }

        boolean subscribed = false;
        try {
            synchronized (eventLock) {
                // Flags are reset inside eventLock and before the reboot call so that events from
                // the reboot cannot be missed or mixed with an earlier state.
                resetAsyncEventFlags();
                if (runningSlave) {
                    waitingOnBackup = true;
                } else {
                    waitingOnPrimary = true;
                }
                // Subscribing and rebooting while holding eventLock means handleAsyncEvent cannot
                // notify before this thread is in wait(), so the notify is never lost.
                subscribeForEvents(4);
                subscribed = true;
                try {
                    spProvider.rebootServiceProcessor(role);
                } catch (PIHscClientException e) {
                    HException hexc = new PIUpdateException(
                            ERROR_REBOOT_FSP, e, getLogName(role));
                    throw hexc;
                }

                try {
                    // Wait for the time calculated above or until there is a
                    // connect event notification from the fsp.
                    eventLock.wait(maxWaitTime * 60000);
                } catch (InterruptedException e) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "Wait for reboot interrupted.");
                }
                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                "After wait. rebootDone = " + rebootDone);
                resetAsyncEventFlags();
            }

            waitForReconnect(!runningSlave, runningSlave, "UPD0185");

            // The task lock is taken only after a primary FSP reboot, not for a slave or a BPA.
            if (!runningSlave && !fspForBpa) {
                getTaskLock(true);
            }

            waitForStableState(!runningSlave, runningSlave, "UPD0185");
        } catch (HException hexc) {
            throw hexc;
        } finally {
            // Flags are cleared and the subscription removed on every exit; unsubscribe happens
            // only if subscribe was reached.
            resetAsyncEventFlags();
            if (subscribed) {
                unsubscribeForEvents(4);
            }
        }
        // Set only when the reboot and the waits succeeded.
        recentReboot = true;
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- rebootServiceProcessor()");
    }

    /**
     * Method reIPL.
     */
    public void reIPL() throws PIHscClientException {
        beanProvider.reIPL();
    }

    /**
     * Method setCodeUpdateOwner.
     *
     * @param sp_name
     * @param lidCodeUpdateOwner
     *
     * @throws PIHscClientException
     */
    public void setCodeUpdateOwner(String sp_name,
                                      short lidCodeUpdateOwner)
            throws PIHscClientException {
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.setCodeUpdateOwner(sp_name, lidCodeUpdateOwner);
    }

    /**
     * Method startCodeUpdate.
     *
     * @param sp_name
     * @param codeSide
     * @param firmwareComponent
     *
     * @throws HException
     */
    public void startCodeUpdate(String sp_name, short codeSide,
                                   int firmwareComponent) throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> startCodeUpdate() " +
                        sp_name);
        short commandType = 1;
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }

        boolean retry = true;
        // Reset before the retry loop so the wait time counts only for this code update.
        squadronsWaitTime = 0;
        while (retry) {
            // Retry while waitForSquadronsStableState says so, so that a busy
            // cage does not fail the code update.
            try {
                spProvider.startCodeUpdate(sp_name, codeSide,
                                           firmwareComponent, commandType);
                retry = false; // It worked.
            } catch (PIHscClientException e) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "startCodeUpdate got exception ", e);
                // waitForSquadronsStableState decides whether another attempt is made; when it
                // says no, the client exception is wrapped and thrown.
                retry = waitForSquadronsStableState(sp_name, e);
                if (!retry) {
                    HException hexc = new PIUpdateException(
                            ERROR_START_CODE_UPDATE, e, getLogName(sp_name));
                    throw hexc;
                }
            }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- startCodeUpdate() " +
                        sp_name);
    }

    /**
     * Method startFirmwareUpdate.
     *
     * @param commandType
     * @param timeLimit
     *
     * @throws PIHscClientException
     * @return short
     */
    public short startFirmwareUpdate(short commandType, int timeLimit)
            throws PIHscClientException {
        return beanProvider
                .startFirmwareUpdate("Master", commandType, timeLimit);
    }

    /**
     * Method writeLID.
     *
     * @param sp_name
     * @param lidNumber
     * @param fileName
     */
    public void writeLID(String sp_name, Vector lidNumber, Vector fileName)
            throws PIHscClientException {
        short writeOption = 0;
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.writeLID(sp_name, lidNumber, fileName, writeOption);
    }

    /**
     * Method deleteLID.
     *
     * @param sp_name
     * @param lidNumber
     *
     * @throws PIHscClientException
     */
    public void deleteLID(String sp_name, Vector lidNumber)
            throws PIHscClientException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> deleteLID()");
        if (fspForBpa) {
            sp_name = getBpaSide(sp_name);
        }
        spProvider.deleteLID(sp_name, lidNumber);
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- deleteLID()");
    }

    /**
     * Method areFrusDone.
     *
     * Method parses out values from side and sends results to the
     * areFrusDone method that takes the values as arguments.
     *
     * @param aSide - Hashtable of side status info
     *
     * @return the result of areFrusDone for the parsed values
     * @throws PIUpdateException
     */
    private boolean areFrusDone(Hashtable aSide) throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> areFrusDone()");
        boolean result = false;

        // parse the numbers from the Hashtable
        int completed = ((Short) aSide
                .get("NoOfFRUCompleted")).intValue();
        int toLoad = ((Short) aSide.get("NoOfFRUToLoad")).intValue();
        int statusProgress = ((Short) aSide
                .get("SystemStatusProgress")).intValue();
        int side = ((Short) aSide.get("BPASide")).intValue();

        // Call version that takes numbers as arguments
        result = areFrusDone(side, completed, toLoad, statusProgress);

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- areFrusDone() returns " +
                        result);
        return result;
    }
    
    /**
     * Records the ACDL progress of a side and reports whether its FRUs are done.
     *
     * @throws PIUpdateException If an update error occurs.
     */
    private boolean areFrusDone(int side, int completed, int toLoad, int statusProgress) throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> areFrusDone()");
        boolean result = false;
        acdlSideFromAsynch = side;
        // A change of side while the wait loop is running (lastAcdlSide is not -1) moves the
        // user-visible phase to 2.
        if(lastAcdlSide != -1 && lastAcdlSide != acdlSideFromAsynch){
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Set phase = 2 lastAcdlSide="+lastAcdlSide+" this.acdlSideFromAsynch="+acdlSideFromAsynch );
            acdlPhase = new Integer(2);
        }
        /** Computed ACDL time estimate */
        acdlMinutes = 14 + (7 * Math.abs(toLoad-completed));

        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "completed="+completed+" toLoad="+toLoad+" statusProgress="+statusProgress);
        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "this.acdlMinutes = "+acdlMinutes+" this.acdlSideFromAsynch="+acdlSideFromAsynch);

        // Progress messages are sent only when there are FRUs to load. A side with nothing to load
        // sends no message.
        if (toLoad != 0) {
            LocalizableText[] parms = new LocalizableText[4];
            parms[0] = new LocalizableText(Integer.toString(completed));
            parms[1] = new LocalizableText(Integer.toString(toLoad));
            // acdlPhase must already be set here. If it is still null, toString throws
            // NullPointerException.
            parms[2] = new LocalizableText(this.acdlPhase.toString());
            parms[3] = new LocalizableText(this.tgtMTMS);
            // sending the update in progress message to Update dialog
            if (this.masterPIUpdateableComponent != null) {
                this.currentUpdater.updateInProgress("UPD0039",
                                                   parms,
                                                   masterPIUpdateableComponent);
            }

            // when updating two BPAS,
            // sending the update in progress message to Update dialog
            // for second BPA.
            if (this.slavePIUpdateableComponent != null) {
                this.currentUpdater.updateInProgress("UPD0039",
                                                   parms,
                                                   slavePIUpdateableComponent);
            }
        }

        // Progress values 0 and 1 count as done for the FRUs on this side. Value 3 also counts as
        // done but records return code 3.
        if (statusProgress == 0 ||
            statusProgress == 1) {
            result = true;
        }
        if (statusProgress == 3) {
            result = true;
            this.acdlReturnCode = 3;
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- areFrusDone() returns "+result);
        return result;
    }

    private boolean checkFrusDone() throws PIUpdateException{

        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> checkFrusDone()" );

        // get the status for this.acdlSide
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "this.acdlSide = "+acdlSide);
        PIBpaAcdlInfoBean aSide = getAcdlStatus(acdlSide);

        int completed  = aSide.getNoOfFruCompleted().intValue();
        int toLoad     = aSide.getNoOfFruToLoad().intValue();
        int statusProgress = aSide.getSystemStatusProgress().intValue();
        int side = aSide.getBpaSide().intValue();

        boolean result = areFrusDone( side, completed, toLoad, statusProgress);

        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "<- checkFrusDone() returns "+result );
        return result;
    }

    /**
     * Fetches ACDL information for the specified side.
     *
     * @return the ACDL information
     * @throws PIUpdateException If an update error occurs.
     */
    private PIBpaAcdlInfoBean getAcdlStatus(String bpaSide)
        throws PIUpdateException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getAcdlStatus()");
        LocalizableText[] parms = new LocalizableText[1];

        PIBpaAcdlInfoBean fruData = null;
        boolean done = false;
        // The loop allows up to 11 attempts (count 1 through 11), with a 60-second sleep after
        // each bad return code. A status that stays bad therefore fails after about 10 minutes. A
        // client exception fails at once with no retry.
        final int maxTries = 10;
        int count = 1;

        while (!done) {
            try {
                // compType 2 uses the P5 status path. All other types use the V2 frame call, and
                // its result is copied into the older bean shape so that callers see a single
                // type.
                if (this.compType != 2) {
                    PIBpaAcdlInfoBeanV2 v2Data =
                        this.frameProvider.getACDLStatusV2(bpaSide);

                    fruData = new PIBpaAcdlInfoBean();
                    fruData.setBpaSide(v2Data.getBpaSide());
                    fruData.setReturnCode(v2Data.getReturnCode());
                    fruData.setSystemStatusMode(v2Data.getSystemStatusMode());
                    fruData.setSystemStatusProgress(v2Data.getSystemStatusProgress());
                    fruData.setNoOfFruCompleted(v2Data.getNoOfFruCompleted());
                    fruData.setNoOfFruToLoad(v2Data.getNoOfFruToLoad());
                    fruData.setFruList(v2Data.getFruListV2());
    
                } else {
                    fruData = getAcdlStatusP5(bpaSide);
                }
    
                // if return code is not good, wait 60 seconds and retry
                // if return code is not good after 10 iterations, throw exception
                final int returnCode = fruData.getReturnCode().intValue();
                if (returnCode != 0) {
                    if (count > maxTries) {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Got "+count+"ACDL status failures. Throwing exception.");
                        parms[0] = new LocalizableText(tgtMTMS);
                        PIUpdateException hexc =
                            new PIUpdateException(ERROR_GET_ACDL_STATUS_FAILED,
                                                  ("Get ACDL status for BPA "+tgtMTMS+" failed, ReturnCode="+returnCode),
                                                  parms, updatesOwner.getLogErrorsAsInfo(), getLogName(bpaSide));
                        throw hexc;
                    } else {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "ACDL status failure #"+count+" Retrying.");
                        try {
                            Thread.currentThread();
                            Thread.sleep(1 * 60 * 1000);
                        } catch (InterruptedException e) {
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught InterruptedException"+e);
                        }
                    }
                } else {
                    done = true;
                    // globalMaxFrus only ever grows and records the largest FRU list seen on any
                    // successful read. It feeds the default wait time.
                    final int fruCount = fruData.getFruList().size();
                    if(fruCount > this.globalMaxFrus){
                        this.globalMaxFrus=fruCount;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Set globalMaxFrus to "+ this.globalMaxFrus);
                    }
                }
            } catch (PIHscClientException e) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Got exception trying to read ACDL status ", e);
                parms[0] = new LocalizableText(tgtMTMS);
                PIUpdateException hexc =
                    new PIUpdateException(ERROR_GET_ACDL_STATUS_EXCEPTION, e, parms,
                                          updatesOwner.getLogErrorsAsInfo(), getLogName(bpaSide));
                throw hexc;
            }
            count++;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getAcdlStatus()");
        return fruData;
    }

    /**
     * Initializes a Targettedfsp.
     *
     * @param newMTMS targetted m/t/m of the bpa
     * @param cecFSP flag to indicate whether a CEC FSP is being targetted
     * @param owner the parent AbstractUpdatesOwner
     * @throws HException If an HException should occur
     */
    private void initTargettedFsp ( String newMTMS, boolean cecFSP, AbstractUpdatesOwner owner) throws HException{

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> initTargettedFsp() for MTMS [" + newMTMS + "]");
        // tgtMTMS is set first because every trace call and error message afterward is tagged with
        // it.
        tgtMTMS = new String( newMTMS );
        runningAcdl = false;
        this.lastAcdlSide=-1;
        this.masterPIUpdateableComponent=null;
        this.slavePIUpdateableComponent=null;
        this.globalMaxFrus=0;
        this.updatesOwner = owner;
        // Event flags are reset so that a reused instance does not carry over an asynch signal
        // from earlier.
        resetAsyncEventFlags();
        this.recentReboot = false;

        /*try block to catch any problem trying to get FSP client */
        try{
            int fspType = 0;
            fspForBpa = false;
            // Only a non-CEC target is marked as a BPA FSP. fspType is set but not used later in
            // this method.
            if(!cecFSP){
                fspType = 1;
                fspForBpa = true;
            }

            final PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
            if(!cecFSP){
                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating Frame client");
                this.frameProvider = factory.createFrameClient(tgtMTMS, true);

                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating Sys client");
                this.spProvider = factory.createSysClient(this.frameProvider);

                // compType is taken from the system family checks. Frame targets get the even
                // values 2, 4 and 6, and CEC targets get the odd values 1, 3 and 5. It indexes
                // TYPE_DESCR, so the table needs an entry for each of these values.
                if (this.spProvider.sysFamilyComp(0, 2)) {
                    this.compType = 2;
                } else if (this.spProvider.sysFamilyComp(1, 2)) {
                    this.compType = 4;
                } else {
                    this.compType = 6;
                }

            } else {
                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating CEC FSP client");
                this.beanProvider = factory.createCECClient(tgtMTMS, true);

                TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Creating Sys client");
                this.spProvider = factory.createSysClient(this.beanProvider);

                if (this.spProvider.sysFamilyComp(0, 2)) {
                    this.compType = 1;
                } else if (this.spProvider.sysFamilyComp(1, 2)) {
                    this.compType = 3;
                } else {
                    this.compType = 5;
                }
            }

            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Type set to " + TYPE_DESCR[this.compType]);
        } catch (Throwable e) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failed attempting to create FSP client ", e);
            final LocalizableText []messageParms = new LocalizableText[1];
            messageParms[0] = new LocalizableText(tgtMTMS);
            final HException hexc =
                new PIUpdateException(ERROR_CREATING_CIMCLIENT, e, messageParms,
                                      updatesOwner.getLogErrorsAsInfo(), getLogName(null));
            throw hexc;
        }

        TraceUtil.trace( tgtMTMS, "XUPDFSPF", " this.beanProvider=" + this.beanProvider+" this.frameProvider="+this.frameProvider);

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- initTargettedFSP()");

    }

    /**
     * Waits for asynch events to indicate ACDL is done.
     * After one asynch event or a specified time, this will check the current status of ACDL.
     */
    private void waitForAcdlDone() throws PIUpdateException{
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> waitForAcdlDone()" );
        int toLoadonA=0;
        int toLoadonB=0;
        int statusProgressonA=0;
        int statusProgressonB=0;

        PIUpdateException acdlFail=null;
        boolean done = false;

        // Holding acdlLock for the whole wait serializes waiters with the asynch handlers. This
        // works only if acdlLock is never reassigned, because waiting and notifying must use the
        // same object.
        synchronized(acdlLock){
            /** Initial acdl estimate */
            acdlMinutes = 14;
            PIBpaAcdlInfoBean aSide;
            PIBpaAcdlInfoBean bSide;
            try{
                 //Read the ACDL info for A side.
                aSide = getAcdlStatus( "SIDE_A" );
                toLoadonA = aSide.getNoOfFruToLoad().intValue();
                statusProgressonA = aSide.getSystemStatusProgress().intValue();
                TraceUtil.trace(tgtMTMS, "XUPDFSPF","Before wait loop toLoadonA="+toLoadonA+" statusProgressonA="+statusProgressonA);

                //Now read the ACDL info for B side.
                bSide = getAcdlStatus( "SIDE_B" );
                toLoadonB = bSide.getNoOfFruToLoad().intValue();
                statusProgressonB = bSide.getSystemStatusProgress().intValue();
                TraceUtil.trace(tgtMTMS, "XUPDFSPF","Before wait loop toLoadonB="+toLoadonB+" statusProgressonB="+statusProgressonB);

                /** Compute estimated ACDL time */
                /** estimated acdl time for each side */
                int aEstimate = 14 + (7 * toLoadonA);
                int bEstimate = 14 + (7 * toLoadonB);
                if(aEstimate > acdlMinutes){
                    acdlMinutes = aEstimate;
                }
                if(bEstimate > acdlMinutes){
                    acdlMinutes = bEstimate;
                }

                // The overall state is read from side A. Progress 0 means ACDL is done on both
                // sides, and progress 3, 4 or 6 means it failed.
                if(statusProgressonA == 0){
                    done = true;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF","ACDL is done on both sides.");
                } else if(statusProgressonA == 3 || statusProgressonA == 4 || statusProgressonA == 6){
                    acdlFail = new PIUpdateException(ERROR_ACDL_FAILED, "ACDL has failed.",getLogName("SIDE_A"));
                    done = true;

                    /** Handle case when statusProgressonA = 1 */
                } else {
                    int toLoad;
                    int completed;
                    // Progress 1 on side A means side B is running ACDL, so side B's counts drive
                    // the initial progress message.
                    if (statusProgressonA == 1) {
                        toLoad = toLoadonB;
                        completed = bSide.getNoOfFruCompleted().intValue();
                        acdlSideFromAsynch = bSide.getBpaSide().intValue();
                    } else {
                        toLoad = toLoadonA;
                        completed = aSide.getNoOfFruCompleted().intValue();
                        acdlSideFromAsynch = aSide.getBpaSide().intValue();
                    }


                    if (toLoad != 0 ) {
                        LocalizableText[] parms = new LocalizableText[4];
                        parms[0] = new LocalizableText(Integer.toString(completed));
                        parms[1] = new LocalizableText(Integer.toString(toLoad));
                        parms[2] = new LocalizableText(this.acdlPhase.toString());
                        parms[3] = new LocalizableText(this.tgtMTMS);

                        // get localized message for message id UPD0039
                        final MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                                    "UPD0039",
                                                                    parms);
                        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Initial ACDL message=["+message+"]");

                        // sending the update in progress message to Update dialog
                        if (this.masterPIUpdateableComponent != null) {
                            this.currentUpdater.updateInProgress("UPD0039", parms, this.masterPIUpdateableComponent);
                        }

                        // when updating two BPAS,
                        // sending the update in progress message to Update dialog
                        // for second BPA.
                        if (this.slavePIUpdateableComponent != null) {
                            this.currentUpdater.updateInProgress("UPD0039", parms, this.slavePIUpdateableComponent);
                        }
                    }
                }
            } catch(HException hexc){
                TraceUtil.trace( tgtMTMS, "XUPDFSPF", "Got an exception on initial check for if ACDL is in progress");
                TraceUtil.trace( tgtMTMS, "XUPDFSPF", "globalMaxFrus = "+ this.globalMaxFrus );
                /** default acdl wait if we get an exception */
                this.acdlMinutes = getDefaultWaitTime();
            }

            //If ACDL is still running, wait for asynch events or until timeout
            if(!done){
                // runningAcdl marks the period during which asynch ACDL events are expected for
                // this FSP.
                this.runningAcdl = true;
                // Starting gotAcdlAsynch at true forces at least one wait-and-check pass.
                this.gotAcdlAsynch = true;

                // The loop repeats only while an asynch event arrived during the last wait.
                // gotAcdlAsynch is cleared before each wait, so a wait that runs to its timeout
                // without an event ends the loop.
                while( ( !done ) && ( this.gotAcdlAsynch == true ) ){
                    this.gotAcdlAsynch = false;

                    // lastAcdlSide holds the side reported before the wait. areFrusDone compares a
                    // new event's side against it to detect a side switch, and the value is reset
                    // to -1 after the wait.
                    lastAcdlSide = acdlSideFromAsynch;

                    TraceUtil.trace( tgtMTMS, "XUPDFSPD", "acdlSideFromAsynch="+acdlSideFromAsynch );

                    TraceUtil.trace( tgtMTMS, "XUPDFSPD", "this.acdlMinutes="+this.acdlMinutes );

                    // A zero or negative timeout cannot be used for wait, because wait(0) waits
                    // with no limit and a negative value throws. The default wait time is used
                    // instead.
                    if ( this.acdlMinutes <= 0 ) {
                        this.acdlMinutes = getDefaultWaitTime();
                        String traceMe = "Timt to wait was negative.";
                        traceMe = traceMe + "  toLoadonA: '" + toLoadonA;
                        traceMe = traceMe + "' / toLoadonB: '" + toLoadonB;
                        traceMe = traceMe + "' / globalMaxFrus: '" + this.globalMaxFrus + "'.  ";
                        traceMe = traceMe + "Resetting acdlMinutes to '" + this.acdlMinutes + "'.";
                        // The exception is built but never thrown.
                        new PIUpdateException(ERROR_ACDL_PENDING, traceMe);
                    }

                    //Wait for the next asynch event for our Cec or timeout
                    try {
                        TraceUtil.trace( tgtMTMS, "XUPDFSPD", "Wait time before next ACDL check.");
                        // Timed wait on acdlLock releases the monitor so an asynch handler can
                        // take the lock, set gotAcdlAsynch and notify; a notify ends the wait
                        // early. The wait is acdlMinutes*60000 ms, so acdlMinutes=21 gives
                        // 1,260,000 ms (21 minutes).
                        this.acdlLock.wait((this.acdlMinutes)*60000);
                        TraceUtil.trace( tgtMTMS, "XUPDFSPD", "Wait has ended." );
                    } catch (InterruptedException e) {
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught InterruptedException"+e);
                    }

                    // Setting -1 turns off side-switch detection in areFrusDone until the next
                    // pass sets it again.
                    lastAcdlSide = -1;
                    aSide = getAcdlStatus( "SIDE_A" );
                    statusProgressonA = aSide.getSystemStatusProgress().intValue();
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF","after wait() statusProgressonA="+statusProgressonA);

                    //If no events are coming, or if either ACDL is complete on A or if it failed, exit now.
                    //Both sides being in progress would mean that events aren't coming, so exit.
                    if(statusProgressonA == 0){
                        done = true;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF","ACDL is done on both sides.");
                    } else if(statusProgressonA == 3 || statusProgressonA == 4 || statusProgressonA == 6 ){
                        acdlFail = new PIUpdateException(ERROR_ACDL_FAILED, "ACDL has failed.",getLogName("SIDE_A"));
                        done = true;
                    }
                }
                this.runningAcdl = false;

                //Determine whether the ACDL failed or timed out
                if(!done){

                   //Is side B running ACDL (that is, Main is in progress on the A side) ?
                    if(statusProgressonA == 1){
                        //Yes. Are we done for all FRUs on side B ?
                        bSide = getAcdlStatus( "SIDE_B" );
                        statusProgressonB = bSide.getSystemStatusProgress().intValue();
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF","after loop, statusProgressonB="+statusProgressonB);
                        //If not then this is a timeout. If it failed then fail, else timeout
                        if(statusProgressonB == 0 || statusProgressonB == 1){
                            //All is OK, Do nothing
                        } else if(statusProgressonB == 3 || statusProgressonB == 4 || statusProgressonB == 6 ){
                            acdlFail = new PIUpdateException(ERROR_ACDL_FAILED, "ACDL has failed.",getLogName("SIDE_B"));
                        }else{
                            acdlFail = new PIUpdateException(ERROR_ACDL_TIMEOUT, "ACDL timed out.",getLogName("SIDE_B"));
                        }
                    } else {
                        //Side A failed or timed out
                        acdlFail = new PIUpdateException(ERROR_ACDL_TIMEOUT, "ACDL timed out.",getLogName("SIDE_A"));
                    }
                }
            }
            // The failure is thrown only after the state flags are cleared, while the lock is
            // still held. Leaving the synchronized block releases the lock.
            if (acdlFail != null) {
                throw acdlFail;
            }
        }
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "<- waitForAcdlDone()");
    }

    /**
     * These tables are static and shared by every instance. Each maps an MTMS to the list of FSPs
     * subscribed for that event type. All reads and changes must hold subscriptionLock.
     */
    private static Hashtable acdlTable = null;
    private static Hashtable connTable = null;
    private static Integer subscriptionLock = new Integer(0);

    /**
     * Registers this fsp for ACDL or connection events.
     *
     * Synchronized over the subscriptionLock object to ensure that only one
     * thread at a time is trying to add or remove a targetted fsp.
     *
     * @param type the type of event to subscribe for
     */
    public void subscribeForEvents(int type) {
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> subscribeForEvents()" );
        // init must run before the tables are used. This code does not set acdlTable or connTable,
        // so a table left null causes a NullPointerException below.
        SubscriptionHandler.init();

        String mtms = getMTMS();

        List subscribedFSPs = null;
        synchronized(subscriptionLock){
            // 305 = ACDL events
            if(type == 305){
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = ACDL events" );
                subscribedFSPs = (List)acdlTable.get(mtms);
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = Connection events" );
                subscribedFSPs = (List)connTable.get(mtms);
            }

            if(subscribedFSPs == null){
                TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] not in table, adding mtms to table" );
                subscribedFSPs = new ArrayList();
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] already in table" );
            }

            TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] adding fsp ["+this+"]" );
            // A list may hold duplicates. If the same FSP subscribes twice, it is added twice, and
            // one unsubscribe removes only one of the entries.
            subscribedFSPs.add(this);
            if(type == 305){
              // The put is repeated even for an existing list, so a newly created list gets
              // stored.
              acdlTable.put(mtms, subscribedFSPs);
            } else {
              connTable.put(mtms, subscribedFSPs);
            }
        }

        TraceUtil.trace( mtms, "XUPDFSPT", "<- subscribeForEvents()" );
    }

    /**
     * Unsubscribe for asynch events.
     * 
     * @param type ACDL or connection type
     *
     */
    public void unsubscribeForEvents(int type) {
        TraceUtil.trace( tgtMTMS, "XUPDFSPT", "-> unsubscribeForEvents()" );
        String mtms = getMTMS();
        synchronized(subscriptionLock){
            List subscribedFSPs = null;
            if(type == 305){
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = ACDL events" );
                subscribedFSPs = (List)acdlTable.get(mtms);
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "Type = Connection events" );
                subscribedFSPs = (List)connTable.get(mtms);
            }

            if( subscribedFSPs != null ){
                // Only the first matching entry is removed.
                int ind = subscribedFSPs.indexOf(this);
                if( ind != -1){
                    TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] removing fsp ["+this+"]" );
                    subscribedFSPs.remove(ind);
                } else {
                    TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] fsp ["+this+"] not found" );
                }

                // An empty list is removed so the table does not keep entries for MTMS values that
                // have no subscribers.
                if(subscribedFSPs.size() == 0){
                    TraceUtil.trace( mtms, "XUPDFSPF", "Last fsp entry for MTMS ["+mtms+"] removing table entry" );
                        if(type == 305){
                        acdlTable.remove(mtms);
                    } else {
                        connTable.remove(mtms);
                    }
                }
            } else {
                TraceUtil.trace( mtms, "XUPDFSPF", "MTMS ["+mtms+"] not in table, fsp ["+this+"]" );
            }
        }
        TraceUtil.trace( mtms, "XUPDFSPT", "<- unsubscribeForEvents()" );
    }

  /**
   * Process-wide singleton that subscribes once to frame ACDL events (305) and connection
   * modify/add/delete events (4, 1, 2). It forwards each event to the TargettedFsp objects listed
   * under the event's MTMS.
   */
  private static class SubscriptionHandler implements PAHscEventListener {

    private static SubscriptionHandler theHandler = null; /* the singleton handler */
    private static PAHscEventHandler heHandler = null; /* the pa event handler */

    /**
     * Synchronized so that concurrent callers cannot build two handlers with duplicate
     * subscriptions.
     */
    public synchronized static void init() {
      Trace.trace("XUPDFSPT", "-> SubscriptionHandler.init()");
      if (theHandler == null) {
        theHandler = new SubscriptionHandler();
      }
      Trace.trace("XUPDFSPT", "<- SubscriptionHandler.init()");

    }

    private SubscriptionHandler() {
      Trace.trace("XUPDFSPT", "-> SubscriptionHandler()");

      Hashtable cfgMap = new Hashtable(); // empty configuration map

      heHandler = PAHscEventHandler.buildHandler(this, cfgMap);

      Trace.trace("XUPDFSPF", "Starting a subscription to ACDL async events.");
      heHandler.addSubscription(305, "IBMHSC_Frame");

      Trace.trace("XUPDFSPF", "Starting a subscription to MODIFY events.");
      heHandler.addSubscription(4, "IBMHSC_Connection");

      Trace.trace("XUPDFSPF", "Starting a subscription to ADD events.");
      heHandler.addSubscription(1, "IBMHSC_Connection");

      Trace.trace("XUPDFSPF", "Starting a subscription to DELETE events.");
      heHandler.addSubscription(2, "IBMHSC_Connection");

      // The tables are created only after the subscriptions, so an event that arrives during
      // construction can still find them null.
      acdlTable = new Hashtable();
      connTable = new Hashtable();

      Trace.trace("XUPDFSPT", "<- SubscriptionHandler()");
    }

    public void hscEventOccured(HSCEvent evt) {
      String eventMTMS = null;
      Trace.trace("XUPDFSPT", "-> hscEventOccured()");
      List subscribedFSPs = null;
      Trace.trace("XUPDFSPD", "key: " + evt.getEventKey());
      int evtType = evt.getEventType();
      RClientObject newObj = (RClientObject) evt.getNewRObject();
      Trace.trace("XUPDFSPD", "newRObject = " + newObj.toString());
      // acdl status change event
      if (evtType == 305) {
        Trace.trace("XUPDFSPF", "Got ACDL status change asynch event");
        // ACDL events are matched by the frame "Name", connection events by "SystemName". Both
        // keys are MTMS strings used in the tables.
        eventMTMS = (String) newObj.getProperty("Name");
        if (eventMTMS != null) {
          subscribedFSPs = (List) acdlTable.get(eventMTMS);
        }
        else {
          Trace.trace("XUPDFSPF", "eventMTMS is null, cannot match subscribers");
        }
      }
      // connection modify, add, delete events
      if ((evtType == 4) || (evtType == 1)
        || (evtType == 2)) {

        if (evtType == 4)
          Trace.trace("XUPDFSPF", "evtType = EVENT_MODIFY_OBJECT");
        if (evtType == 1)
          Trace.trace("XUPDFSPF", "evtType = EVENT_ADD_OBJECT");
        if (evtType == 2)
          Trace.trace("XUPDFSPF", "evtType = EVENT_DELETE_OBJECT");

        String objectType = evt.getObjectType();
        Trace.trace("XUPDFSPD", "objectType=[" + objectType + "]");
        // Only connection objects are matched. Other object types with these event codes leave
        // subscribedFSPs null.
        if (objectType.equals("IBMHSC_Connection")) {
          // get the fsp lists
          eventMTMS = (String) newObj.getProperty("SystemName");
          if (eventMTMS != null) {
            subscribedFSPs = (List) connTable.get(eventMTMS);
          }
          else {
            Trace.trace("XUPDFSPF", "eventMTMS is null, cannot match subscribers");
          }
        }
      }

      if (subscribedFSPs != null) {
        // forward the async event to each subscribed FSP
        ListIterator fspIter = subscribedFSPs.listIterator();
        while (fspIter.hasNext()) {
          TargettedFsp fsp = (TargettedFsp) fspIter.next();
          Trace.trace("XUPDFSPF", "Sending Async event to FSP=[" + fsp + "]");
          fsp.handleAsyncEvent(evtType, newObj, evt);
        }
      }
      else {
        Trace.trace("XUPDFSPF", "No FSPs were subscribed");
      }
      Trace.trace("XUPDFSPT", "<- hscEventOccured()");
    }
  }

  /**
   * Disable auto fail over
   *
   * @exception HException
   */
  public void disableAutoFailOver() throws HException {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.disableAutoFailOver() ");
    PICECDataBean bean = null;
    boolean doDisable = true;
    if (compType != 1) {
      // auto fail-over is only for FSPs
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "type = " + TYPE_DESCR[compType] + " - no action");
      doDisable = false;
    }
    if (doDisable && (slavePIUpdateableComponent == null)) {
      // a slave is required to fail over to
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "No slave FSP - no action");
      doDisable = false;
    }
    if (doDisable) {
      if (beanProvider == null) {
        PIHSCCECClient newFSPInstance = updatesOwner.createFspClient(tgtMTMS);
        beanProvider = newFSPInstance;
      }
      bean = updatesOwner.getCECDataBean(beanProvider, BEAN_CEC_FAILOVER);
      TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.disableAutoFailOver Checking for AutoFailOver capability.");
      if (bean.isFspFailoverCapable()) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPD",
          "TargettedFsp.disableAutoFailOver FailOverCapable=true, Checking for AutoFailOver enabled.");
        if (bean.isFspFailoverEnabled()) {
          TraceUtil.trace(tgtMTMS, "XUPDFSPD",
            "TargettedFsp.disableAutoFailOver FailOverEnabled=true, Checking for AutoFailOver ready.");
          int readyState = (bean.getFspFailoverReady()).intValue();
          TraceUtil.trace(tgtMTMS, "XUPDFSPD",
            "TargettedFsp.disableAutoFailOver Disabling AutoFailOver. readyState = " + readyState);
          // Only a ready state of exactly 1 makes a failed disable fatal. Any other state only
          // logs the failure and the update goes on.
          boolean tolerateError = (readyState != 1);
          setAutoFailOver(false, tolerateError);
        }
        else {
          TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverEnabled=false.");
        }
      }
      else {
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.disableAutoFailOver FailOverCapable=false.");
      }
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.disableAutoFailOver() ");
  }

  /**
   * Enable auto fail over again if it was disabled before
   */
  public void enableAutoFailOver() {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "->TargettedFsp.enableAutoFailOver() ");
    boolean doEnable = true;

    if (compType != 1) {
      // auto fail-over is only for FSPs
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "type = " + TYPE_DESCR[compType] + " - no action");
      doEnable = false;
    }
    if (doEnable && (slavePIUpdateableComponent == null)) {
      // a slave is required to fail over to
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "No slave FSP - no action");
      doEnable = false;
    }
    // autoFailOverEnabled is true only after this object disabled fail-over itself, so a policy
    // that was off to begin with is left off.
    if (doEnable && autoFailOverEnabled) {
      TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.enableAutoFailOver Enabling autofailover.");
      try {
        boolean tolerateError = false;
        setAutoFailOver(true, tolerateError);
      } catch (HException he) {
        // Failure is only traced; re-enabling must not abort the caller.
        TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Enable autofailover failed with exception:", he);
      }
    }
    else {
      TraceUtil.trace(tgtMTMS, "XUPDFSPD", "TargettedFsp.enableAutoFailOver FailOver was not active.");
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.enableAutoFailOver() ");
  }

  /**
   * Set the auto fail over policy of the redundant FSP. If tolerateError is set, a failure to set the policy is only logged.
   */
  private void setAutoFailOver(boolean enable, boolean tolerateError) throws HException {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.setAutoFailOver() " + enable);
    String mtms = getMTMS();
    int theState = 0;
    // Defaults are for the disable path: policy state 0 and message -1750. The enable branch
    // overrides both with 1 and -1749.
    short logMsg = INFORMATIONAL_FAILOVER_DISABLED;

    if (isFailOverCapable())
    {
      if (enable)
      {
        theState = 1;
        logMsg = INFORMATIONAL_FAILOVER_ENABLED;
      }
      else
      {
        // Cleared before the HSC call, so a failed disable leaves the flag false and a later
        // enableAutoFailOver does nothing.
        autoFailOverEnabled = false;
      }
      try {
        // beanProvider must already exist here. disableAutoFailOver creates it first; the enable
        // path relies on an earlier disable having done so.
        beanProvider.setRedundantFspPolicy(theState, 0xFFFF);
      } catch (PIHscClientException e) {
        TraceUtil.trace(mtms, "XUPDFSPF", "setRedundantFspPolicy() failed: ", e);
        if (!tolerateError) {
          LocalizableText[] messageParms = new LocalizableText[1];
          messageParms[0] = new LocalizableText(mtms);
          HException hexc = new PIUpdateException(ERROR_SET_FAILOVER_FAILED, "setRedundantFspPolicy() failed.", messageParms, getLogName("Master"));
          throw hexc;
        }
        else {
          PIUpdateException.logInformational(ERROR_SET_FAILOVER_FAILED, getLogName("Master"));
        }
      }
      // Also reached when the call failed with tolerateError set, so the success message follows
      // the -1755 informational.
      PIUpdateException.logInformational(logMsg, getLogName("Master"));
      if (!enable)
      {
        // Set only after a disable call that returned, or whose error was tolerated, so
        // enableAutoFailOver restores only a policy this object turned off.
        autoFailOverEnabled = true;
      }
    }
    TraceUtil.trace(mtms, "XUPDFSPT", "<-TargettedFsp.setAutoFailOver()");
  }

  /**
   * Refreshes the PLCK timer once a minute as long as a master or slave refresh is active.
   */
  void refreshPLCKTimerThread() {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> refreshPLCKTimerThread");
    synchronized (refreshPLCKLock) {
      // The loop holds refreshPLCKLock except inside wait(), which releases it. Start and stop
      // calls therefore only change the flags while the thread is waiting. The loop exits once
      // both flags are false when it next wakes.
      while (masterPLCKflag || slavePLCKflag) {
        refreshPLCK();
        try {
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "PLCK refresh: wait 1 minute");
          // Wakes after 60 seconds or on the notify from stopPLCKRefresh, whichever comes first.
          // An interrupt just re-checks the flags.
          refreshPLCKLock.wait(60000);
        } catch (InterruptedException iexc) {
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "PLCK refresh: got interrupted exception");
        }
      }
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- refreshPLCKTimerThread");
  }

  /**
   * Refresh the PLCK timer
   */
  private void refreshPLCK() {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> refreshPLCK");
    try {
      if (masterPLCKflag) {
        spProvider.refreshPLCKTimer("Master");
      }
      if (slavePLCKflag) {
        spProvider.refreshPLCKTimer("Slave");
      }
    } catch (Exception exc) {
      // rpt and continue
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception while refreshing PLCK timer", exc);
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- refreshPLCK");
  }

  /**
   * Start refreshing PLCK. Spawns a daemon thread to refresh the PLCK timer every minute.
   *
   * @param fspTarget
   *          - the FSP involved in the update. Can be "Master" or "Slave"
   */
  void startPLCKRefresh(String fspTarget) {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> startPLCKRefresh fspTarget = " + fspTarget);
    // For a BPA the flags are never set, so stopPLCKRefresh has no thread to wake and only
    // performs a no-op refresh.
    if (!fspForBpa) {
      synchronized (refreshPLCKLock) {
        // Decided before either flag is set. Only the first active target (master or slave) starts
        // a thread; a second target just joins the running loop.
        boolean createThread = !masterPLCKflag && !slavePLCKflag;
        if (fspTarget.equalsIgnoreCase("Slave")) {
          slavePLCKflag = true;
        }
        else {
          masterPLCKflag = true;
        }
        if (createThread) {
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Creating new PLCK timer refresh thread");
          Thread thread = new Thread(new Runnable() {
            public void run()
            {
              refreshPLCKTimerThread();
            }
          }, "Thread to refresh PLCK Timer");
          // run in background.
          thread.setDaemon(true);
          thread.start();
        }
      }
    }
    else {
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "PLCK timer refresh not needed for BPC");
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- startPLCKRefresh");
  }

  /**
   * Stop refreshing PLCK.
   *
   * @param fspTarget
   *          - the FSP involved in the update. Can be "Master", "Slave" or "all"
   */
  void stopPLCKRefresh(String fspTarget) {
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> stopPLCKRefresh fspTarget = " + fspTarget);
    synchronized (refreshPLCKLock) {
      // last loop - refresh it one more time
      refreshPLCK();
      // "all" is matched case-sensitively. Any other value that is not "Slave" in some case stops
      // only the master.
      if (fspTarget.equals("all")) {
        masterPLCKflag = false;
        slavePLCKflag = false;
      }
      else if (fspTarget.equalsIgnoreCase("Slave")) {

        slavePLCKflag = false;
      }
      else {
        masterPLCKflag = false;
      }
      // A notify is sent only when no target is left, so the thread exits promptly. While one
      // target remains, it keeps its one-minute cycle.
      if (!masterPLCKflag && !slavePLCKflag) {
        // all done. Wake up the refresh thread and end it.
        refreshPLCKLock.notify();
      }
    }
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- stopPLCKRefresh");
  }

  private final static String[] RedundantBPCLocCodes = new String[] { "SIDE_A", "SIDE_B" };
  private final static String[] NonRedundantBPCLocCodes = new String[] { "SIDE_A" };

  private final static String[] RedundantFSPLocCodes = new String[] { "PRIMARY", "SECONDARY" };
  private final static String[] NonRedundantFSPLocCodes = new String[] { "PRIMARY" };

  /**
   * Check for readiness of the component to receive an update. This can be for a BPA also.
   *
   * @param owner
   *          - the owner object
   * @param connOnly
   *          - only check the connections
   * @param sb
   *          - StringBuffer to return error messages
   * @param mtmsList
   *          - list of failing MTMS
   * @param refcodeList
   *          - list of refcodes
   * @return true if the check succeeds with no errors. False if any error is encountered.
   */
  public boolean isReadyForUpdate(AbstractUpdatesOwner owner, boolean connOnly, StringBuffer sb, ArrayList mtmsList, ArrayList refcodeList)
  {
    int whatToCheck;
    boolean forceRedundant = false;
    // Bit 1, the connection check, is always requested; the bits of whatToCheck gate later checks.
    // For example, connOnly=false gives 1|2|4 = 7.
    whatToCheck = 1;
    if (!connOnly)
    {
      // bit 2: readiness for update, bit 4: code update status
      whatToCheck |= 2;
      whatToCheck |= 4;
    }

    return isReadyForUpdate(owner, whatToCheck, sb, mtmsList, refcodeList, forceRedundant);
  }

  /**
   * Check for readiness of the component to receive an update. This can be for a BPA also.
   *
   * @return true if the check succeeds with no errors. False if any error is encountered.
   */
  public boolean isReadyForUpdate(AbstractUpdatesOwner owner, int whatToCheck, StringBuffer sb, ArrayList mtmsList,
    ArrayList refcodeList, boolean forceRedundantFSP) {
    boolean bOK = true;
    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isReadyForUpdate");
    PISysConnStatusBean connBean = null;
    String[] locCodes = null;

    if (isForBpa()) {
      try {
        connBean = frameProvider.getConnectionStatus();
      } catch (PIHscClientException exc) {
        bOK = false;
        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in frameProvider.getConnectionStatus", exc);
        readinessCheckInternalError(READINESS_BPC_GET_CONNECTION_STATUS_EXC, "UPD0092", exc, sb, mtmsList, refcodeList);
      }

      if (bOK) {
        // check the connection
        if (connBean != null) {
          if (singleBPCMode) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode.  Check only for SIDE A.");
            // In single BPC mode only SIDE_A must be connected, and only SIDE_A is passed on to
            // the code-update and power checks.
            locCodes = NonRedundantBPCLocCodes;
          } else {
            locCodes = RedundantBPCLocCodes;
          }
          bOK = isConnected(connBean, locCodes, sb);
          if (!bOK) {
            addToRefcodeList("B303*", mtmsList, refcodeList);
          }
        } else {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "frameProvider.getConnectionStatus returned a null bean");
          readinessCheckInternalError(READINESS_BPC_GET_CONNECTION_STATUS_NULL, "UPD0092",
            "franeProvider.getConnectionStatus returned null", sb, mtmsList, refcodeList);
        }
      }

      // locCodes is set only when the connection check ran. A failure skips this step, so locCodes
      // is never null here.
      if (bOK && ((whatToCheck & 4) != 0)) {
        try {
          bOK = checkCodeUpdateStatus(locCodes, sb);
        } catch (PIHscClientException exc) {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in getCodeUpdateStatus()",
            exc);
          readinessCheckInternalError(READINESS_BPC_GET_CODE_UPDATE_STATUS_EXC, "UPD0092", exc, sb,
            mtmsList, refcodeList);
        }
      }

      if (bOK && ((whatToCheck & 2) != 0)) {
        bOK = isPowerReadyForUpdate(locCodes, owner, sb, mtmsList, refcodeList);
      }

    } else {
      PISysConnStatusBean bean = null;
      try {
        bean = (beanProvider.getConnectionStatus());
      } catch (PIHscClientException exc) {
        bOK = false;
        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in beanProvider.getConnectionStatus", exc);
        readinessCheckInternalError(READINESS_FSP_GET_CONNECTION_STATUS_EXC, "UPD0093", exc, sb, mtmsList, refcodeList);
      }

      if (bOK) {
        // check the connection
        if (bean != null) {
          // forceRedundantFSP makes the check demand both PRIMARY and SECONDARY even when the
          // system is not redundant.
          if (!forceRedundantFSP && !isRedundant()) {
            /*
             * Non-redundant, check fsp pri
             */
            locCodes = NonRedundantFSPLocCodes;
          } else {
            locCodes = RedundantFSPLocCodes;
          }
          bOK = isConnected(bean, locCodes, sb);
          if (!bOK) {
            addToRefcodeList("B303*", mtmsList, refcodeList);
          }
        } else {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getConnectionStatus returned a null bean");
          readinessCheckInternalError(READINESS_FSP_GET_CONNECTION_STATUS_NULL, "UPD0093",
            "getConnectionStatus returned null", sb, mtmsList, refcodeList);
        }

      }

      if (bOK && ((whatToCheck & 4) != 0)) {
        try {
          bOK = checkCodeUpdateStatus(locCodes, sb);
        } catch (PIHscClientException exc) {
          bOK = false;
          TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in getCodeUpdateStatus()",
            exc);
          readinessCheckInternalError(READINESS_FSP_GET_CODE_UPDATE_STATUS_EXC, "UPD0093", exc, sb,
            mtmsList, refcodeList);
        }
      }

      if (bOK && ((whatToCheck & 2) != 0)) {
        bOK = isFSPReadyForUpdate(bean, locCodes, owner, sb, mtmsList, refcodeList);
      }
    }

    if (!bOK)
      TraceUtil.trace(tgtMTMS, "XUPDFSPF", "!allOK. Error msgs = " + sb.toString());

    TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isReadyForUpdate returns " + bOK);
    return bOK;

  }

  /**
   * Check the connections for the given location codes of this component.
   *
   * @param bean
   *          the connection status bean
   * @param locCodes
   * @param sb
   *          StringBuffer for error message
   * @return true if all connections were good
   */
  public boolean isConnected(PISysConnStatusBean bean, String[] locCodes, StringBuffer sb) {
    return isConnected(bean, locCodes, sb, getMTMS());

  }

  /**
   * Check the connections for the given location codes.
   *
   * @param bean
   *          the connection status bean
   * @param locCodes
   * @param sb
   *          StringBuffer for error message
   * @param mtms
   *          the mtms
   * @return true if all connections were good
   */
  public static boolean isConnected(PISysConnStatusBean bean, String[] locCodes, StringBuffer sb, String mtms) {
    TraceUtil.trace(mtms, "XUPDFSPT", "-> isConnected - 2");
    boolean bOK = true;
    LocalizableText errText = null;
    String key = "UPD0071";
    // Reused across codes. Slot 2 holds the reason from the last non-connected entry, or UPD0069
    // when no entry matched, and is overwritten for each code.
    String[] msgSubs = new String[3];

    /*
     * Loop through the given loc codes looking in the connection bean. A loc code is OK as soon as one matching entry
     * is well connected.
     */
    for (int i = 0; i < locCodes.length; i++)
    {
      TraceUtil.trace(mtms, "XUPDFSPF", "Searching for connection for " + locCodes[i]);
      boolean isOK = false;
      boolean found = false;
      for (int j = 0; !isOK && j < bean.size(); j++)
      {
        String locCode = bean.getLocCode(j);
        TraceUtil.trace(mtms, "XUPDFSPF", "Looking at connection for locCode = " + locCode);
        if (locCode.equals(locCodes[i])) {
          found = true;
          boolean connOK = bean.isWellConnected(j);
          if (connOK) {
            TraceUtil.trace(mtms, "XUPDFSPF", "isWellConnected() returned true");
            isOK = true;
          }
          else
          {
            // A failed command gets the generic UPD0068 text instead of the entry's own error
            // reason.
            if (bean.isCmdFailed(j))
            {
              LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0068");
              msgSubs[2] = msg.toString();
            }
            else
            {
              msgSubs[2] = new String(bean.getErrReason(j));
            }
          }
        }
      }

      if (!found)
      {
        LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0069");
        msgSubs[2] = msg.toString();
      }

      if (!isOK)
      {
        bOK = false;
        msgSubs[0] = new String(getNameString(locCodes[i]));
        msgSubs[1] = new String(mtms);
        errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key, msgSubs);
        TraceUtil.trace(mtms, "XUPDFSPF", "Bad connection: Error msg = " + errText.toString());
        sb.append(errText.toString());
      }
    }
    TraceUtil.trace(mtms, "XUPDFSPT", "<- isConnected returns " + bOK);
    return bOK;
  } // Set to true if this is a single BPC mode frame.

    /**
    * isPowerReadyForUpdate checks for the following failure conditions:
    * - BPC is not in standby/standby state (standby/not available tolerated in single BPC mode)
    * - FSP: NMode power or ACDL pending, or bad BPC power status bits
    * - frame: BPC health check reports an error
    */
    public boolean isPowerReadyForUpdate(String[] slotsToCheck, AbstractUpdatesOwner owner,
            StringBuffer errorMsgs, ArrayList mtmsList, ArrayList refcodeList) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isPowerReadyForUpdate");

        boolean allOK = true;

        LocalizableText errText = null;
        String[] msgSubs = new String[3];

        // Check the state
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking BPC state");
            try {
                int state = getState().intValue();
                boolean isOK = false;

                // Only standby/standby passes in normal mode; single BPC mode also accepts
                // standby/not available.
                if (FrameStateText.standbyStandbyState(state)) {
                    isOK = true;
                }
                else if (singleBPCMode && FrameStateText.standbyNotAvailableState(state)) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode, tolerate standby/not available state");
                    isOK = true;
                }

                if (!isOK) {
                    allOK = false;
                    msgSubs[0] = new String(AbstractUpdatesOwner.getStateString(state, true));
                    msgSubs[1] = new String(getMTMS());
                    msgSubs[2] = new String(FrameStateText.getStandbyStandbyStateString());

                    errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0090",
                            msgSubs);
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                    addToRefcodeList("140*", mtmsList, refcodeList);
                    errorMsgs.append(errText.toString());
                }
            }
            catch (HException hexc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getState() threw an exception", hexc);
                readinessCheckInternalError(READINESS_GET_BPC_STATE_EXC, "UPD0092", hexc, errorMsgs, mtmsList, refcodeList);
            }
        }

        // compType 2 selects the FSP checks; every other value runs the frame health check
        // instead.
        if (compType == 2) // fsp 
        {
            // Check for NMode
            if (allOK) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking NMode Power and ACDL Pending");
                // The loop keeps checking every slot after a failure, so one message is appended
                // for each bad slot.
                for (int j = 0; j < slotsToCheck.length; j++) {
                    try {
                        int result = isNModePower(slotsToCheck[j]);
                        // Result 1 is NMode power and result 2 is ACDL pending; both are tolerated
                        // in single BPC mode and otherwise reported with UPD0080 or UPD0081
                        // respectively.
                        if (result == 1 || result == 2) {
                            if (singleBPCMode) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode, tolerate ACDL error");
                            }
                            else {
                                allOK = false;
                                String[] mSubs = new String[2];
                                mSubs[0] = new String(getNameString(slotsToCheck[j]));
                                mSubs[1] = new String(getMTMS());

                                String key = "UPD0080";
                                if (result == 2) {
                                    key = "UPD0081"; // ACDL pending
                                }

                                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key,
                                        mSubs);
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                                addToRefcodeList("140*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                    }
                    catch (PIUpdateException exc) {
                        allOK = false;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "isNModePower() threw an exception", exc);
                        readinessCheckInternalError(READINESS_IS_NMODE_POWER_EXC, "UPD0092", exc, errorMsgs, mtmsList, refcodeList);
                    }
                }
            }

            // Check the connection integrity
            if (allOK) {

                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking BPC status bits");

                boolean isOK;
                // bean that contain the information about power status of every mailbox with BPC
                PIBpcPowerStatusBean bean = null;

                try {
                    bean = frameProvider.readBpaPowerStatus();
                }
                catch (PIHscClientException exc) {
                    allOK = false;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in frameProvider.readBpaPowerStatus", exc);
                    readinessCheckInternalError(READINESS_READ_BPA_POWER_STATUS_EXC, "UPD0092", exc, errorMsgs, mtmsList, refcodeList);
                }

                // Only reached when readBpaPowerStatus did not throw; a null bean is reported
                // separately as an internal error.
                if (allOK) {
                    if (bean != null) {
                        for (int i = 0; i < slotsToCheck.length; i++) {
                            isOK = false;
                            boolean found = false;
                            // The search stops at the first entry whose status settles the slot;
                            // an empty bean leaves every slot unmatched and so failed.
                            for (int j = 0; !found && j < bean.size(); j++) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Searching for connection for " + slotsToCheck[i]);
                                String locCode = bean.getLocCode(j);
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Looking at connection for locCode = " + locCode);
                                if (locCode.equals(slotsToCheck[i])) {
                                    LocalizableText msg = null;
                                    int powerStatus = bean.getGoodPowerStatus(j);
                                    found = true;

                                    switch (powerStatus) {
                                    case 0: // mailbox power is Good
                                        isOK = true;
                                        break;
                                    case 1: // 0x01: mailbox power is Not Good
                                    case 2: // 0x02: communication error
                                        // Statuses 1 and 2 reset found so the inner loop keeps
                                        // scanning later entries with the same location code; if
                                        // no later entry reports good power, isOK stays false and
                                        // the slot is reported as a bad connection.
                                        found = false;
                                        break;
                                    case 4: // Redundant BPA
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0084");
                                        // msgSubs is shared with the state check above; slot 2 is
                                        // only overwritten when a reason is known, so for statuses
                                        // 1 and 2 it keeps whatever an earlier step left there,
                                        // possibly null.
                                        msgSubs[2] = msg.toString();
                                        break;
                                    case 5: // BPA has the misswire errors
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0085");
                                        msgSubs[2] = msg.toString();
                                        break;
                                    // A missing mailbox is expected in single BPC mode, so it
                                    // passes there and fails otherwise.
                                    case 6: // No MailBox
                                        if (singleBPCMode) {
                                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                    "Single BPC mode, tolerate no mailbox");
                                            isOK = true;
                                        }
                                        else {
                                            msg = new LocalizableText(
                                                    "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0086");
                                            msgSubs[2] = msg.toString();
                                        }
                                        break;
                                    case 7: // the BPA does not have any connectivity
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0087");
                                        msgSubs[2] = msg.toString();
                                        break;
                                    default: // Unknown combination of power status flags
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0091");
                                        msgSubs[2] = msg.toString();
                                        break;
                                    } // End switch statement
                                }
                            }

                            // A slot whose location code never appears in the bean also lands here
                            // with isOK false, so a missing entry counts as a bad connection
                            // rather than being skipped.
                            if (!isOK) {
                                allOK = false;

                                msgSubs[0] = new String(getNameString(slotsToCheck[i]));
                                msgSubs[1] = new String(getMTMS());

                                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                        "UPD0083", msgSubs);
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Bad connection: Error msg = " + errText.toString());
                                addToRefcodeList("140*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                    }
                    else {
                        allOK = false;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "readBpaPowerStatus returned a null bean");
                        readinessCheckInternalError(READINESS_READ_BPA_POWER_STATUS_NULL, "UPD0092", "readBpaPowerStatus returned null",
                                errorMsgs, mtmsList, refcodeList);
                    }
                }
            }
        }
        else // frame 
        {

            // Check the connection integrity
            if (allOK) {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Calling BPC Health check");

                for (int j = 0; j < slotsToCheck.length; j++) {
                    try {
                        PIFrameReturnBean result = frameProvider.checkFrameHealth(slotsToCheck[j]);
                        // Only the first entry of the returned bean is read; its return code tells
                        // whether the health check itself ran.
                        int returnCode = result.getReturnCode(0).intValue();

                        // A return code of 0 indicates a successful run.
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC Health check return code = " + returnCode);
                        if (returnCode == 0) {
                            // Further details on the cause of error should be available in the return data
                            int returnData = result.getReturnData(0).intValue();
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC Health check return data = " + returnData);
                            // A nonzero return data value means the check ran but found a problem,
                            // reported as UPD0168 for that slot.
                            if (returnData != 0) {
                                allOK = false;

                                msgSubs[0] = new String(getNameString(slotsToCheck[j]));
                                msgSubs[1] = new String(getMTMS());

                                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                        "UPD0168", msgSubs);
                                addToRefcodeList("140*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                        else {
                            allOK = false;
                            readinessCheckInternalError(READINESS_CHECK_FRAME_HEALTH_ERROR, "UPD0092",
                                    "frameProvider.checkFrameHealth returned nonzero", errorMsgs, mtmsList, refcodeList);
                        }
                    }
                    catch (PIHscClientException exc) {
                        allOK = false;
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in frameProvider.checkFrameHealth", exc);
                        readinessCheckInternalError(READINESS_CHECK_FRAME_HEALTH_EXC, "UPD0092", exc, errorMsgs, mtmsList, refcodeList);
                    }
                }
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isPowerReadyForUpdate returns " + allOK);
        return allOK;
    }

    /**
     * isFSPReadyForUpdate checks for the following failure conditions:
     * - FSP is not in ready state (+ standby, noPower, recovery)
     * - secondary FSP is not functional, garded or not failover ready
     * - we are half-genesised
     * - the task lock is held
     */
    public boolean isFSPReadyForUpdate(PISysConnStatusBean connBean, String[] slotsToCheck,
            AbstractUpdatesOwner owner, StringBuffer errorMsgs, ArrayList mtmsList, ArrayList refcodeList) {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isFSPReadyForUpdate");

        boolean allOK = true;

        LocalizableText errText = null;
        LocalizableText msg = null;
        String[] msgSubs = new String[3];
        boolean dhcpError = false;

        // save the state for half-genesis
        int state = 0;

        // CHECKSTATE:
        // Check the state
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking FSP state");
            try {
                // CHECK STATE
                state = getState().intValue();
                boolean isOK = false;

                // Ready, power off, recovery and standby are all accepted; the message lists the
                // same four states as the allowed ones.
                if (CecState.isRunning(state) || CecState.isPowerOff(state) || CecState.isRecovery(state)
                        || CecState.isStandbyMode(state)) {
                    isOK = true;
                }

                if (!isOK) {
                    allOK = false;
                    msgSubs[0] = new String(AbstractUpdatesOwner.getStateString(state, false));
                    msgSubs[1] = new String(getMTMS());
                    msgSubs[2] = CecStateText.getReadyStateString() + ", " + CecStateText.getStandbyStateString()
                            + ", " + CecStateText.getNoPowerStateString() + ", " + CecStateText.getRecoveryStateString();

                    errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0079",
                            msgSubs);
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                    // FSP readiness failures use the B181* refcode, while power readiness failures
                    // use 140*.
                    addToRefcodeList("B181*", mtmsList, refcodeList);
                    errorMsgs.append(errText.toString());
                }
            }
            catch (HException hexc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getState threw an exception", hexc);
                readinessCheckInternalError(READINESS_GET_CEC_STATE_EXC, "UPD0093", hexc, errorMsgs, mtmsList, refcodeList);
            }
        }

        // CHKMFSP:
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking Secondary FSP");
            PIRedundantFspInfoBean fspBean = null;

            try {
                fspBean = beanProvider.getRedundantFspInfoExt();
            }
            catch (PIHscClientException exc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in beanProvider.getRedundantFspInfoExt", exc);
                readinessCheckInternalError(READINESS_GET_REDUNDANT_FSP_INFO_EXT_EXC, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
            }

            if (allOK) {
                if (fspBean != null) {
                    int beanValue = 0; // value to hold bean return value, used in checks

                    beanValue = fspBean.getFirmwareCapable();
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getFirmwareCapable returns " + beanValue);
                    // Both capability flags must be exactly 1 before the secondary FSP is examined
                    // at all; any other value skips the secondary checks and leaves allOK true.
                    if (beanValue == 1) {
                        beanValue = fspBean.getHardwareCapable();
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getHardwareCapable returns " + beanValue);
                        if (beanValue == 1) {
                            beanValue = fspBean.getSecFspStatus();
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "getSecFspStatus returns " + beanValue
                                            + " (0: not installed, 1: installed, 2: not supported, 3: unknown)");

                            // CHK_VALID_SEC_FSP_STATE:
                            if (beanValue != 3) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "firmware supports V2 or later");
                            }

                            int fspRedundancyPolicy = fspBean.getEnablementPolicy();
                            TraceUtil.trace(tgtMTMS, "XUPDFSPT", "redundancy setting = " + fspRedundancyPolicy
                                    + " (0: default, 1: enable, 2: disable)");

                            // CHKSECFSPINST:
                            if (beanValue == 0) {
                                // no secondary FSP
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not installed");
                            }

                            if (beanValue == 2) // Feature not supported
                            {
                                // CHKSECFSPSUPP:
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not supported");
                            }

                            if (beanValue == 1) {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP is installed - check it");

                                PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();

                                int numberOfFSPs = fspConfigBean.size();

                                // An empty config list means the failover-readiness data is not
                                // available, so the older per-state secondary check below is used
                                // instead.
                                if (numberOfFSPs > 0) {

                                    // CHK_FAILOVER_READY:
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                            "firmware supports V3 output. Number of FSPs = " + numberOfFSPs);

                                    if (fspBean.isReady()) {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover ready... secondary must be ok");
                                    }
                                    else {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover not ready...checking reason");
                                        int reason = fspBean.getReadinessReason();
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                "Failover disabled reason is: " + Integer.toHexString(reason));

                                        // call a method to convert the reason code to a text string
                                        msg = checkFailoverReadinessReasonCode(reason);
                                        // A null reason text means the reason code is not treated
                                        // as blocking, so failover not being ready can still pass.
                                        if (msg != null) {
                                            allOK = false;
                                            msgSubs[2] = msg.toString();
                                        }
                                    }
                                }
                                else {
                                    beanValue = fspBean.getSecFspState();
                                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getSecFspState returns " + beanValue
                                            + " (0: not functional, 1: functional, 5: garded)");
                                    if (beanValue == 0) {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not functional");
                                        allOK = false;
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0088");
                                        msgSubs[2] = msg.toString();

                                        // Both components are read here without a null test, so
                                        // they must be set before a readiness check reaches a
                                        // non-functional secondary FSP.
                                        if (masterPIUpdateableComponent.firmwareRedundantErrorDHCP()
                                                || slavePIUpdateableComponent.firmwareRedundantErrorDHCP()) {
                                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                                    "One or both FSPs running GA7 prior to SP3");
                                            dhcpError = true;
                                        }

                                    }
                                    else if (beanValue == 5) // get garded state
                                    {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP garded");
                                        allOK = false;
                                        msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                                "UPD0089");
                                        msgSubs[2] = msg.toString();
                                    }
                                    else if (beanValue == 1) {
                                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "State shows secondary FSP functional");
                                    }
                                }
                            }
                            else {
                                // let's double check in case the system is half-genesised
                                if (isRedundantConnected() == true) {
                                    allOK = false;
                                    msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                            "UPD0218");
                                    msgSubs[2] = msg.toString();
                                }
                            }
                        }

                        // This block runs for every failure inside the redundancy checks,
                        // including a failover-readiness reason or the half-genesis double check,
                        // and wraps the reason placed in msgSubs[2] in the UPD0083 message for the
                        // primary.
                        if (!allOK) {
                            // Secondary is bad
                            msgSubs[0] = new String(getNameString("PRIMARY"));
                            msgSubs[1] = new String(getMTMS());

                            errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                    "UPD0083", msgSubs);
                            TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                    "Bad secondary FSP info: Error msg = " + errText.toString());

                            // The message for a DHCP-related secondary failure is withheld only
                            // the first time this object sees it; redundantErrorDHCP then stays
                            // true, so later calls report it. allOK is still false either way, so
                            // the check fails even when nothing is appended.
                            if (dhcpError && !redundantErrorDHCP) // suppress the msg on the first DHCP error only
                            {
                                TraceUtil.trace(tgtMTMS, "XUPDFSPF",
                                        "Msg supressed - DHCP error detected for first time");
                                redundantErrorDHCP = true;
                            }
                            else {
                                addToRefcodeList("B181*", mtmsList, refcodeList);
                                errorMsgs.append(errText.toString());
                            }
                        }
                    }
                }
                else {
                    allOK = false;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getRedundantFspInfoExt returned a null bean");
                    readinessCheckInternalError(READINESS_GET_REDUNDANT_FSP_INFO_EXT_NULL, "UPD0093", "getRedundantFspInfoExt returned null",
                            errorMsgs, mtmsList, refcodeList);
                }
            }
        }

        // CHKHALF_GENESIS:
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking for half-genesis condition");

            // state is still 0 here if getState was never read, but allOK would then be false and
            // this block skipped, so state always holds the value read above.
            if (CecState.isPowerOff(state) == false) {
                // check for a half_genesis condition
                try {
                    // The half-genesis message goes out without a refcode entry, unlike the other
                    // failures in this method.
                    if (isHalfGenesis()) {
                        allOK = false;
                        msgSubs[0] = new String(getMTMS());
                        errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0152",
                                msgSubs);
                        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad state: Error msg = " + errText.toString());
                        errorMsgs.append(errText.toString());
                    }
                }
                catch (HException exc) {
                    allOK = false;
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in isHalfGenesis", exc);
                    readinessCheckInternalError(READINESS_IS_HALF_GENESIS_EXC, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
                }
            }
            else {
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Power off state, can't be half-genesis");
            }
        }

        // CHKTASKLOCK:
        if (allOK) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking the task lock");
            String lockOwner = null;

            try {
                lockOwner = TaskLockManager.isLocked(beanProvider);
            }
            catch (Exception exc) {
                allOK = false;
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in TaskLockManager.isLocked", exc);
                readinessCheckInternalError(TASK_LOCK_EXC, "UPD0093", exc, errorMsgs, mtmsList, refcodeList);
            }

            // If isLocked threw, lockOwner stays null, so the internal error above is the only
            // report for that case.
            if (lockOwner != null) {
                allOK = false;

                String[] tgtArgs = new String[] { lockOwner };

                msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0160", tgtArgs);
                msgSubs[0] = new String(getNameString("PRIMARY"));
                msgSubs[1] = new String(getMTMS());
                msgSubs[2] = msg.toString();
                // The lock owner is placed inside UPD0160, which then fills the third slot of the
                // general UPD0083 message for the primary.
                errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0083", msgSubs);

                errorMsgs.append(errText.toString());
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isFSPReadyForUpdate returns " + allOK);
        return allOK;
    }

    /**
     * Turn the HS Component name into a localized string
     */
    private static String getNameString(String locCode) {
        String msgKey = null;

        if (locCode.equals("PRIMARY")) {
            msgKey = "UPD0075";
        }
        else if (locCode.equals("SECONDARY")) {
            msgKey = "UPD0076";
        }
        else if (locCode.equals("SIDE_A")) {
            msgKey = "UPD0077";
        }
        else if (locCode.equals("SIDE_B")) {
            msgKey = "UPD0078";
        }

        String retString = "UNKNOWN";

        if (msgKey != null) {
            LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);
            retString = msg.toString();
        }
        return retString;

    }

    /**
     * Centralized method to deal with internal errors during the system (or any other) readiness check.
     */
    void readinessCheckInternalError(short refcode, String msgKey, Exception exc, StringBuffer errorMsgs,
            ArrayList mtmsList, ArrayList refcodeList) {
        readinessCheckInternalError(refcode, msgKey, null, exc, errorMsgs, mtmsList, refcodeList);
    } // End readinessCheckInternalError

    /**
     * Centralized method to deal with internal errors during the system (or any other) readiness check.
     */
    void readinessCheckInternalError(short refcode, String msgKey, String descr, StringBuffer errorMsgs,
            ArrayList mtmsList, ArrayList refcodeList) {
        readinessCheckInternalError(refcode, msgKey, descr, null, errorMsgs, mtmsList, refcodeList);
    }
    
    /**
     * readinessCheckInternalError
     * 
     * Records an internal error found during a readiness check: the refcode is added
     * to the refcode list against the HMC's MTMS, a localized message is appended to
     * errorMsgs and the error is logged.
     */
    void readinessCheckInternalError(
    		short refcode,
    		String msgKey,
    		String descr,
    		Exception exc,
    		StringBuffer errorMsgs,
    		ArrayList mtmsList,
    		ArrayList refcodeList)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> readinessCheckInternalError" );
    	
    	// The error is reported against the HMC itself.
    	String mtmsStr = null;
    	try
    	{
    		HSCVPD hscvpd = new HSCVPD();
    		String mtm = HSCVPD.getHMCModelType( hscvpd.getHSCModel() );
    		String serial = hscvpd.getHSCSerialNumber();
    		mtmsStr = mtm + "*" + serial;
    	}
    	catch (Exception vpdexc)
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "HSCVPD threw an exception", vpdexc );
    	}
    	
    	// Build the "E302xxxx" refcode from the low 16 bits of the error id.
    	String refcodeStr = Integer.toHexString( refcode );
    	// Integer.toHexString of a negative short gives eight hex digits from sign extension, so
    	// substring(4) keeps the low 16 bits. For example, -1687 becomes "fffff969", then "F969",
    	// giving "E302F969".
    	refcodeStr = "E302" + refcodeStr.substring( 4 ).toUpperCase();
    	
    	// mtmsStr stays null if the VPD lookup failed. A null MTMS entry matches any later MTMS
    	// for the same refcode in addToRefcodeList.
    	addToRefcodeList( refcodeStr, mtmsStr, mtmsList, refcodeList );
    	
    	String[] msgSubs = { refcodeStr };
    	LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey, msgSubs);
    	errorMsgs.append( msg.toString() );
    	
    	// The exception is created only to log the error.
    	if( exc != null )
    	{
    		new PIUpdateException(refcode, exc, updatesOwner.getLogErrorsAsInfo(), getLogName(null));
    	}
    	else
    	{
    		new PIUpdateException(refcode, descr, updatesOwner.getLogErrorsAsInfo(), getLogName(null));
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- readinessCheckInternalError" );
    }
    
    /**
     * addToRefcodeList
     * 
     * Adds the refcode to the list against this system's MTMS.
     */
    public void addToRefcodeList(String refcode, ArrayList mtmsList, ArrayList refcodeList)
    {
    	addToRefcodeList( refcode, getMTMS(), mtmsList, refcodeList );
    }
    
    /**
     * addToRefcodeList
     * 
     * Adds the refcode/MTMS pair to the parallel lists unless the refcode is
     * already listed for that MTMS (or listed without an MTMS).
     */
    public void addToRefcodeList(String refcodeStr, String mtmsStr, ArrayList mtmsList, ArrayList refcodeList)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> addToRefcodeList" );
    	
    	// mtmsList and refcodeList are parallel lists, so index j in one belongs with index j in
    	// the other. They must always be added to together, as this method does.
    	String[] mtmsArray = (String[]) mtmsList.toArray( new String[0] );
    	String[] refcodeArray = (String[]) refcodeList.toArray( new String[0] );
    	
    	boolean found = false;
    	for (int j = 0; !found && j < mtmsArray.length; j++)
    	{
    		// An existing entry with a null MTMS counts as a match for any MTMS, so no refcode is
    		// listed twice once it has been recorded without one.
    		if( refcodeArray[j].equals( refcodeStr ) && 
    			( mtmsArray[j] == null || mtmsArray[j].equals( mtmsStr ) ) )
    		{
    			TraceUtil.trace(tgtMTMS, "XUPDFSPF", refcodeStr + ", " + mtmsStr + " already in list" );
    			found = true;
    		}
    	}
    	
    	if( !found )
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", refcodeStr + ", " + mtmsStr + " Not in list" );
    		mtmsList.add( mtmsStr );
    		refcodeList.add( refcodeStr );
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- addToRefcodeList" );
    }
    
    public void setMasterPIUpdateableComponent(PIUpdateableComponent updComp)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> setMasterPIUpdateableComponent" );
    	masterPIUpdateableComponent = updComp;
    }
    
    public PIUpdateableComponent getMasterPIUpdateableComponent()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> getMasterPIUpdateableComponent" );
    	return masterPIUpdateableComponent;
    }
    
    public void setSlavePIUpdateableComponent(PIUpdateableComponent updComp)
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> setSlavePIUpdateableComponent" );
    	slavePIUpdateableComponent = updComp;
    }
    
    public PIUpdateableComponent getSlavePIUpdateableComponent()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> getSlavePIUpdateableComponent" );
    	return slavePIUpdateableComponent;
    }
    
    /**
     * Determine if a system is ready to use code update failover.
     * 
     * 
     * @param throwExc	boolean	Throw an exception if failover is not ready for an
     * 							unhandled reason.
     *
     * @return boolean	true:  if system is ready for code update FO.
     * 					false: if it is NOT ready for it.
     */
    public boolean useCodeUpdateFailover(
    		boolean throwExc) 
    				throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> useCodeUpdateFailover()" );
    	// ----------------------------------------
    	boolean ready = true;

        // P5 systems and BPCs do not use failover.
        if( ready && compType <= 2)
        {
        	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "P5 system - do not use failover" );
        	ready = false;
        }
        
        if( ready && fspForBpa)
        {
        	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC, do not use failover" );
        	ready = false;
        }

    	if( ready )
    	{
    		// ----------------------------------------
        	// see if redundancy is enabled and if we're ready for CodeUpdate failover.
        	//
        	PIRedundantFspInfoBean fspBean = getRedundantInfoBean();

        	// Only an enablement policy of 1 counts as redundancy enabled. Any other value turns
        	// failover off.
        	if( fspBean.getEnablementPolicy() == 1)
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is enabled - failover possible" );
        		
		            if( fspBean.isReady() )
		            {
		                // OK to use code update failover.
		                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover ready... use it" );
		            }
		            else // Not ready, what is the reason?
		            {
		            	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "failover not ready...checking reason" );
		            	
		                int reason = fspBean.getReadinessReason();
		                
		                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover disabled reason is: "+Integer.toHexString(reason));
		                
		                // Reason 0x03 leaves ready set to true, so a system that is only at
		                // mismatched code levels still uses failover.
		                if(reason == 0x03) 
	                	{
		                	// A code level mismatch still allows code update failover.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "code level mismatch - use failover" );
	                	}
		                else if(reason == 0x15) 
		    			{
		                	// The backup has no path to the phyp and the code levels do not match,
		                	//   so failover is not used.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "HE - backup has no path to phyp and code level mismatch - do not use failover" );
		    				ready = false;
		    			}
		                else if (reason == 0x02) 
		    			{
		                	// If there is no slave FSP present, we will not use code update failover.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP not present - do not use failover" );
		    				ready = false;
		    			}
		                else if (reason == 0x0F)
		                {
		                	// If the firmware does not support redundancy, we will not use code update failover.
		                	TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Firmware does not support redundancy - do not use failover" );
		                	ready = false;
		                }
		                else
		                {
		                	// An unrecognised readiness reason either throws with the reason text
		                	// as the message parameter, or simply disables failover when throwExc
		                	// is false.
		                	if( throwExc )
		                	{
		                		// Report the readiness reason as a message parameter.
		                        LocalizableText parms[] = new LocalizableText[1];
		                        parms[0] = checkFailoverReadinessReasonCode(reason);
		                        HException hexc = new PIUpdateException(ERROR_FAILOVER_NOT_ALLOWED,
		                                                                         "Failover not allowed", 
		                                                                         parms,
		                                                                         updatesOwner.getLogErrorsAsInfo(),
		                                                                         getLogName("Master") );
		                        throw hexc;
		                	}
		                	else
		                	{
		                		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover will not work - do not use failover" );
		                		ready = false;
		                	}
		                }
		            }
        	}
        	else
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is NOT enabled - failover not possible" );
        		ready = false;
        	}
    	}
    	
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- useCodeUpdateFailover() "+ready );
        
        return ready;
    }
    
    /**
     * codeUpdateFailover
     * 
     * Do a redundant code update failover
     * This command is issued to the MASTER.
     * If it works, MASTER become BACKUP and BACKUP become MASTER
     * 
	 * @throws HException if the failover cannot be started or the FSPs did not change roles
     */
    public void codeUpdateFailover()
    		throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> codeUpdateFailover()" );
    	// ----------------------------------------
    	
    	// Set the time we will wait for the FO to complete.
    	// An override file may give the number of minutes
    	// to wait as text.
    	int maxWaitTime = 20;  // minutes
    	// The file's contents replace the default 20 minutes. If the read fails for any reason,
    	// the default is kept.
    	File overrideFile = new File("/opt/ccfw/data/FailoverTime");
		if( overrideFile.exists() )
		{
			// Read any text from the file.  If it is an integer, use
			// it to override the default wait time.
			try {
				maxWaitTime = 
						AbstractUpdatesOwner.readFileIntoInteger( overrideFile );
			}
			catch(Throwable thrown) {
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
						"Using default maxWaitTime "+maxWaitTime+" Caught Throwable" + thrown );
			}
		}
    	
		// Record the side of each FSP role before the failover.
		PIRedundantFspInfoBean fspBean = 
    			getRedundantInfoBean();
    	
		// The pre-failover sides are recorded before the command is sent. They are compared with
		// the post-failover sides to prove that the roles swapped.
		int primaryPreFailoverSide = getFSPSide(1, fspBean);
		int secondaryPreFailoverSide = getFSPSide(2, fspBean);
		
    	boolean refreshPLCKActive = false;
    	
    	boolean           subscribed = false;
    	
    	try {
    	    // The failover flags are set and the command is sent while eventLock is held. Event
    	    // handlers that notify on eventLock therefore cannot run before this thread is
    	    // waiting.
    	    synchronized ( eventLock )
    	    {
    	        // Reset all async flags before sending failover command.
    	        resetAsyncEventFlags();
    	        
    	        failoverInProgress = true;
    	        
    	        waitingOnBackup  = true;// Wait for BACKUP to be up.
    	        waitingOnPrimary = true;// Wait for primary(now BACKUP) to be "up"
    	        
    	        // Subscribe to the filtered events while the failover runs.
    	        subscribeForEvents(4);
    	        
    	        // This flag tells the finally block whether unsubscribeForEvents must be undone.
    	        // If subscribing throws, the block leaves the subscription alone.
    	        subscribed = true;
    	        
    	        // If PLCK data is being refreshed, stop it.
    	        refreshPLCKActive = masterPLCKflag;
    	        // PLCK refresh on the master is stopped before the failover starts.
    	        if(refreshPLCKActive) {
    	            stopPLCKRefresh("Master");
    	        }
    	        
    	        PIUpdateException.logInformational(INFORMATIONAL_FAILOVER_STARTED, getLogName("Master") );
    	        
    	        try	{
    	            beanProvider.codeUpdateFailover();
    	        }
    	        catch (PIHscClientException e)
    	        {
    	            HException hexc = new PIUpdateException(ERROR_CODE_UPDATE_FAILOVER_EXCEPTION,
    	                    e,
    	                    getLogName("Master") );
    	            throw hexc;
    	        }
    	        
    	        // Wait until notified of the failover or until the
    	        // maximum wait time has passed.
    	        try
    	        {
    	            TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Wait has started maxWaitTime="+maxWaitTime );
    	            // wait releases eventLock until it is notified or the time runs out. For
    	            // example, 20 minutes gives 20 * 60 * 1000 = 1,200,000 ms. A timeout or an
    	            // interrupt does not throw, and processing goes on to the reconnect wait.
    	            eventLock.wait( maxWaitTime * 60 * 1000 );
    	        }
    	        catch (InterruptedException e)
    	        {
    	            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Wait for failover interrupted." );
    	        }
    	        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "After wait. failoverDone = "+failoverDone );
    	        
    	        // Once done, unblock async codes for future ops.
    	        resetAsyncEventFlags();
    	    }// END sync block
    	    
    	    //
    	    // Now wait for PHYP to reconnect.
    	    //
    	    waitForReconnect(true, true, "UPD0186");
    	    
    	    // NOW we can check the role values of the FSPs.
    	    fspBean = getRedundantInfoBean();
    	    
    	    int primaryPostFailoverSide = getFSPSide(1, fspBean);
    	    int secondaryPostFailoverSide = getFSPSide(2, fspBean);
    	    
    	    // Success requires each old side to now hold the opposite role. For example, primary
    	    // side 0 and secondary side 1 must become secondary side 0 and primary side 1. A
    	    // missing role reads as -1 and fails the check.
    	    if( primaryPreFailoverSide != secondaryPostFailoverSide ||
    	        secondaryPreFailoverSide != primaryPostFailoverSide )
    	    {
    	        HException hexc = new PIUpdateException(ERROR_FAILOVER_NO_ROLE_CHANGE,
    	                "The FSPs did not change roles.",
                        getLogName(null));
                throw hexc;
    	    }
    	    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Roles changed - FSP failover was successful." );
    	    
    	    // Re-acquire the task lock and wait for both FSPs to reach a stable state.
    	    getTaskLock(true);
    	    waitForStableState(true, true, "UPD0186");
    	}
    	catch (HException hexc) {
    	    throw hexc;
    	}
    	finally {
    	    // Want to be sure we don't have residual stuff in case this failed midway.
    	    
    	    // Once done, unblock async codes for future ops.
    	    resetAsyncEventFlags();
    	    
    	    if(subscribed) {
    	        // get rid of filtered event subscriptions.
    	        unsubscribeForEvents(4);
    	    }
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- codeUpdateFailover()" );
    }
    
    // Returns the side of the FSP with the given role, or -1 if no FSP has that role.
    private int getFSPSide(int role, PIRedundantFspInfoBean fspBean) throws HException {
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getFSPSide()" );
        // -1 is returned when no FSP in the config data has the requested role.
        int retval = -1;
        
        PIFspConfigInfoBean fspConfigBean = fspBean.getFspConfigData();
        int numberOfFSPs = fspConfigBean.size();
        for (int j = 0; j < numberOfFSPs; j++)
        {
        	// collect the info in order from beans
        	int fspRole = fspConfigBean.getFspRole( j );
        	int fspSide = fspConfigBean.getFspSide( j );
        	
        	// The loop does not stop at the first match, so if several FSPs report the same role,
        	// the last one wins.
        	if( fspRole == role )
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
        				"Matched FSP Role = "+fspRole+" FSP side = "+fspSide );
        		
        		retval = fspSide;
        	}
        	else
        	{
        		TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
        				"Did not matched FSP Role = "+fspRole+" FSP side = "+fspSide );
        	}
        }
    	
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getFSPSide() "+retval );
        
        return retval;
    }
    
    /**
     * getEstimatedAcdlTime
     * 
     * Returns the number of minutes we estimate an ACDL will take,
     * allowing 5 minutes per FRU on the side with the most FRUs.
     * 
     * @return estimated minutes
     */
    public int getEstimatedAcdlTime()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getEstimatedAcdlTime()" );
        // ----------------------------------------
    	
    	int timePerFru = 5; // minutes
    	int acdlEstimate = 0;
    	int fruCount = 0;
    	int maxFRUs = 0;
    	
    	// In single BPC mode the estimate is 0 and no ACDL status is queried.
    	if(singleBPCMode) // Single BPC --> NO ACDL.
        {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode.  ACDL will be skipped." );
            return acdlEstimate;
        }
    	
    	try
        {
    		//---------------------
    		// Get number of FRUs on SideA.
    		//---------------------
    		PIBpaAcdlInfoBean acdlInfo = getAcdlStatus( "SIDE_A" );
        	
    		PIFruCodeBean fruBean = acdlInfo.getFruList();
        	fruCount = fruBean.size();
        	
        	TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Total Frus on A = "+fruCount );
        	
        	if( fruCount > maxFRUs ) {
        		maxFRUs = fruCount;
        	}
        	
        	//---------------------
        	// Get number of FRUs on SideB.
        	//---------------------
        	acdlInfo = getAcdlStatus( "SIDE_B" );
        	
        	fruBean = acdlInfo.getFruList();
        	fruCount = fruBean.size();

        	TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Total Frus on B = "+fruCount );

        	// The larger side decides the estimate. For example, 3 FRUs on side A and 4 on side B
        	// give 5 * 4 = 20 minutes.
        	if( fruCount > maxFRUs ) {
        		maxFRUs = fruCount;
        	}
        }
    	catch(PIUpdateException e)
        {
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", 
    				"PIUpdateException in getEstimatedAcdlTime(). ", e );
    		
    		// Failed to retrieve, use minimum value...
    		if( maxFRUs == 0 ) {
    			maxFRUs = 2;
    		}
        }
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPD", "Max FRUs = "+maxFRUs );
    	
    	acdlEstimate = ( timePerFru * maxFRUs );
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getEstimatedAcdlTime() returns: "+acdlEstimate );
        // ----------------------------------------
    	return acdlEstimate;
    }

    /**
     * getOwner
	 * Returns the updates owner.
	 * 
     * @return owner
     */
    public AbstractUpdatesOwner getOwner()
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> TargettedFsp.getOwner()" );
        
        return updatesOwner;
    }
	 
    /**
     * getRedundantDHCPError
     * 
     * This method returns a flag indicating if a DHCP error was encountered when performing
     *   a preverify redundant. 
     *   
     * This error may cause another preverify to fail or may cause the redundant update to be blocked.
     *   
     */
    public boolean getRedundantDHCPError()
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> getRedundantDHCPError() "+redundantErrorDHCP );
    
        return redundantErrorDHCP;
    }
    
    /**
     * setRedundantDHCPError
     * 		param: true = DHCP error has been detected
     * 			false = No DHCP error has been detected
     * 
     * This method can be invoked to set a flag indicating a DHCP error was encountered while 
     * 	doing a preverify redundant.  
     * 
     * This flag can then be checked by other preverify methods to possibly bypass checks 
     * 	which may fail. 
     */
    public void setRedundantDHCPError(boolean hasError)
    {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> setRedundantDHCPError() "+hasError );
    
        redundantErrorDHCP = hasError;
    }

    /**
     * getCodeUpdateStatusValue
     * 		Returns just the status value rather than the whole vector 
     *
     * @return code update status value 
     * @throws PIHscClientException 
     */
    public int getCodeUpdateStatusValue(
    		String role)
    				throws PIHscClientException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.getCodeUpdateStatusValue()" );
        // ---------------------------------------------------------------------------
    	
    	int statusValue = 0;
		Vector statusVector = getCodeUpdateStatus( role );

        // Get the status value        
		statusValue = ((UnsignedInt8)statusVector.elementAt(1)).intValue();
        
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.getCodeUpdateStatusValue() returns "
        		+statusValue );
        // ---------------------------------------------------------------------------
    	return statusValue;
    }   

    /**
     * isCodeUpdateInProgress
     *
     * @return true if the code update status is IN PROGRESS
     * @throws PIHscClientException 
     */
    public boolean isCodeUpdateInProgress(
    		String role) 
    				throws PIHscClientException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> TargettedFsp.isCodeUpdateInProgress()" );
        // ----------------------------------------
		
    	boolean inProgress = false;
	    int status = getCodeUpdateStatusValue( role );
	    // Status values 1 through 4 mean an update is in progress.
	    if (status >= 1 && status <= 4)
		{
			inProgress = true;
		}
		
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.isCodeUpdateInProgress() returns "+inProgress );
        // ----------------------------------------
		return inProgress;
    }

    /**
     * checkCodeUpdateStatus
     * 
     * Get the current status of a code update for a given FRU.  If the status
     * is anything other than 0, the FRU is "busy" and no change can be made.
     * 
     * @param locCodes - String[] values "PRIMARY" and/or "SECONDARY"
     * 			These will be converted to "Master" and/or "Slave" for HSC
     * @param errorMsgs - StringBuffer for error messages
     *
     * @return true if the code update status indicates NO UPDATE BUSY
     * @throws PIHscClientException 
     */
    public boolean checkCodeUpdateStatus(
    		String[] locCodes,
    		StringBuffer errorMsgs) 
    				throws PIHscClientException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> checkCodeUpdateStatus()" );
        // ----------------------------------------
    	
    	boolean allOK = true;
    	
    	// Every location code is checked even after a busy one is found, so errorMsgs collects one
    	// message for each busy FSP.
    	for (int i = 0; i < locCodes.length; i++)
    	{
    		// Convert the location codes into the HSC role names.
    		String role = locCodes[i];
    		// Any value other than "PRIMARY" or "SECONDARY" is passed through unchanged as the
    		// role name.
    		if(locCodes[i].equals( "PRIMARY" ))
    		{
    			role = "Master";
    		}
    		else if(locCodes[i].equals( "SECONDARY" ))
    		{
    			role = "Slave";
    		}
    		
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Checking code update status for "+role );
    		
    		int statusValue = getCodeUpdateStatusValue( role );
        	
            // 0 is the only status that counts as not busy.
            if(statusValue != 0) // OK status	
            {
            	allOK = false; // one of them / bad one causes bad return.
            	
            	String key = null;
            	String msgSubs[] = null;            	
	            // Statuses 1 to 4 use UPD0126 and status 5 uses UPD0127, each with two
	            // substitutions. Any other value uses UPD0128, which takes a third substitution
	            // holding the raw status.
	            if (statusValue >= 1 && 
	            		statusValue <= 4)
				{
	            	key = "UPD0126";
	            	msgSubs = new String[2];
				}
				else if (statusValue == 5)
				{
	            	key = "UPD0127";
	            	msgSubs = new String[2];
				}
				else
				{
	            	key = "UPD0128";
	            	msgSubs = new String[3];
	            	msgSubs[2] = Integer.toString( statusValue );
				}
	            
		        // The message names the location code the caller passed in, not the converted role
		        // name.
		        msgSubs[0] = new String( getNameString( locCodes[i] ) );
		        msgSubs[1] = new String( getMTMS() );

	            LocalizableText errText =
		        		new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key, msgSubs);

	            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Bad code update status = "+errText.toString() );
	            
	            // Create localizable error message
	            errorMsgs.append( errText.toString() );
                
            } // else = no busy status...
    	}

    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- checkCodeUpdateStatus returns "+allOK );
        // ----------------------------------------
    	return allOK;
    }
    
    public int getOriginalPlatformIplSide() throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getOriginalPlatformIplSide" );
        // ----------------------------------------

        int select = -1;
        
        try	{
        	// The side is always read from the "Master" role. -1 is returned only if that call
        	// itself returns it.
        	select = beanProvider.getOriginalPlatformIplSide("Master");
        }
        catch (PIHscClientException e)
        {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Got exception from getOriginalPlatformIplSide()",e);
        	HException hexc = new PIUpdateException(ERROR_GETORIGINALPLATFORMIPLSIDE_EXCEPTION,
                                                             e,
                                                             updatesOwner.getLogErrorsAsInfo(),
                                                             getLogName("Master") );
            throw hexc;            
        }   	

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getOriginalPlatformIplSide "+select );
        // ----------------------------------------
    
        return select;
    }	 

    public int getCompType()
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<>TargettedFsp.getCompType() = " + compType );
    	return compType;
    }
    
    /**
     * isHalfGenesis
     * 
     * Checks a failover capable and enabled P5 FSP for the half genesis condition
     * by trying to set the redundant FSP policy.  An override file disables the check.
     *
     * @return true if the half genesis condition was detected
     * @throws HException if enabling failover fails for another reason
     */
    public boolean isHalfGenesis() throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isHalfGenesis()" );
        // ----------------------------------------
    	
    	boolean halfGenesis = true;
    	
    	// If this file exists, the check is skipped and the method returns false without
    	// contacting the FSP.
    	File overrideFile = new File("/opt/ccfw/data/DisableHalfGenesisCheck");
    	if( overrideFile.exists() )
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Override file exists, DO NOT do half-genesis check!!" );
    		halfGenesis = false;
    	}
    	
    	// Only compType 1 is checked. Every other type reports false.
    	if( halfGenesis && compType != 1 )
    	{
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Not a P5 FSP - halfGenesis=False" );
    		halfGenesis = false;
    	}
    	
    	PICECDataBean bean = null;
    	// This local variable hides the beanProvider field, so the check uses a new FSP client
    	// created for tgtMTMS.
    	PIHSCCECClient beanProvider = null;
    	HException hexc = null;
    	
    	if( halfGenesis )
    	{
    		beanProvider = updatesOwner.createFspClient( tgtMTMS );
    		bean = updatesOwner.getCECDataBean( beanProvider, BEAN_CEC_FAILOVER );
    	}
    	
    	// bean is only set when halfGenesis was still true above. The short-circuit && keeps bean
    	// from being used while it is null.
    	if( halfGenesis && !bean.isFspFailoverCapable() )
    	{
    		halfGenesis = false;
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Not failover capable - halfGenesis=False" );
    	}
    	
    	if( halfGenesis && !bean.isFspFailoverEnabled() )
    	{
    		halfGenesis = false;
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover not enabled - halfGenesis=False" );
    	}
    	
    	if( halfGenesis )
    	{
    		// If the policy can be set, this is not a half genesis.
    		// Error "0293" indicates the half genesis condition.
    		try
    		{
    			// This call sets the redundant FSP policy on the system as a side effect of the
    			// check. Success means the condition is not present.
    			beanProvider.setRedundantFspPolicy( 1, 65535 );
    			halfGenesis = false;
    			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "setRedundantFspPolicy() succeeded - halfGenesis=False" );
    		}
    		catch (PIHscClientException e)
    		{
    			String id = e.getHscExId();
    			// Only HSC exception id "0293" means half genesis. Any other failure is raised as
    			// error -1755, with the MTMS as the message parameter.
    			if( !id.equals( "0293" ) )
    			{
    				TraceUtil.trace(tgtMTMS, "XUPDFSPF", "setRedundantFspPolicy() failed: ", e );
    				LocalizableText[] messageParms = new LocalizableText[1];
    				messageParms[0] = new LocalizableText( tgtMTMS );
    				hexc = new PIUpdateException(ERROR_SET_FAILOVER_FAILED,
    				                             "error enabling failover.",
    				                             messageParms,
    				                             updatesOwner.getLogErrorsAsInfo(),
    				                             getLogName("Master") );
    				throw hexc;
    			}
    			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Half Genesis condition detected!!!" );
    		}
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isHalfGenesis()=" + halfGenesis );
        // ----------------------------------------
    	return halfGenesis;
    }

	/* Returns the message for a reason code that blocks a failover, or null when the failover may proceed */
	private LocalizableText checkFailoverReadinessReasonCode(int reason)
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> checkFailoverReadinessReasonCode() " + reason);
		LocalizableText msg = null;

		// Codes 2, 3, 5, 11, 15 and 21 are benign and leave msg null so the failover may go ahead;
		// every other listed code maps to a blocking message.
		if (reason == 2) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - redundant FSP not installed");
		}
		else if (reason == 3) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - code level mismatch");
		}
		else if (reason == 4) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Configuration mismatch detected");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0132");
		}
		else if (reason == 5) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - redundancy disabled");
		}
		else if (reason == 6) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "IPL or power off in progress.");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0133");
		}
		else if (reason == 7) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Code update in progress.");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0134");
		}
		else if (reason == 8) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "System dump in progress");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0135");
		}
		else if (reason == 9) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover in progress");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0131");
		}
		else if (reason == 10) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Generic error on FSP");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0136");
		}
		else if (reason == 11) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - HW doesn't support redundant FSP");
		}
		else if (reason == 12) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Redundant FSP states do not match");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0137");
		}
		else if (reason == 13) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Cannot establish communication between redundant FSPs.");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0138");
		}
		else if (reason == 14) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP manually deconfigured");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0130");
		}
		else if (reason == 15) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - firmware doesn't support redundancy");
		}
		else if (reason == 16) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "A concurrent maintenance operation is in progress");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0139");
		}
		else if (reason == 17) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Device mismatch detected");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0140");
		}
		else if (reason == 18) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Secondary FSP garded");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0143");
		}
		else if (reason == 19) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Failover temporarily disabled");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0170");
		}
		else if (reason == 20) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "No path to PHYP");
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0171");
		}
		else if (reason == 21) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "OK - HE backup has no path to phyp and code level mismatch");
		}
		else {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Unexpected error code");
			String [] sub = new String[1];
			sub[0] = "0x" + Integer.toHexString(reason);
			msg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0141", sub);
		}

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- checkFailoverReadinessReasonCode()");
		return msg;
	}


	public boolean isRedundancyEnabled()
	throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isRedundancyEnabled()");
		boolean enabled = true;

		// Component types up to 2 and BPC-side targets never report redundancy, and skip the query
		// to the bean provider entirely.
		if (enabled && compType <= 2) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "P5 system - redundancy not applicable");
			enabled = false;
		}
		if (enabled && fspForBpa) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC, redundancy not applicable");
			enabled = false;
		}
		if (enabled) {
			PIRedundantFspInfoBean fspBean = getRedundantInfoBean();
			// Only an enablement policy of exactly 1 counts as enabled; any other value reports
			// redundancy as disabled.
			if (fspBean.getEnablementPolicy() == 1) {
				TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is enabled");
			}
			else {
				TraceUtil.trace(tgtMTMS, "XUPDFSPF", "redundancy is NOT enabled");
				enabled = false;
			}
		}

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isRedundancyEnabled() " + enabled);
		return enabled;
	}


	/**
	 * Never returns null: a client exception becomes error -1741 and a null bean becomes error
	 * -1740.
	 */
	private PIRedundantFspInfoBean getRedundantInfoBean()
	throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getRedundantInfoBean()");
		PIRedundantFspInfoBean fspBean = null;
		try {
			fspBean = beanProvider.getRedundantFspInfoExt();
		}
		catch (PIHscClientException exc) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "exception in beanProvider.getRedundantFspInfoExt", exc);
			HException hexc = new PIUpdateException(READINESS_GET_REDUNDANT_FSP_INFO_EXT_EXC,
			                                        "exception in getRedundantFspInfoExt()",
			                                        updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			throw hexc;
		}

		if (fspBean == null) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getRedundantFspInfoExt returned a null bean");
			HException hexc = new PIUpdateException(READINESS_GET_REDUNDANT_FSP_INFO_EXT_NULL,
			                                        "getRedundantFspInfoExt() returned null",
			                                        updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			throw hexc;
		}

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getRedundantInfoBean()");
		return fspBean;
	}
	
    
	public void getTaskLock()
    throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getTaskLock()");
       getTaskLock(false);
       TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getTaskLock()");
       return;
	}

    
    /**
     * relock selects TaskLockManager.relock instead of lock. BPC targets take no lock and return
     * at once.
     */
    public void getTaskLock(boolean relock)
    throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getTaskLock() relock = " + relock);
    	if (fspForBpa) {
    		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getTaskLock() no lock for BPC");
    		return;
    	}
    
	    // A non-null owner means the lock is held by someone else
	    String owner = null;
	    try {
	        if (relock)
	        {
	                owner = TaskLockManager.relock(beanProvider);
	        }
	        else
	        {
	                owner = TaskLockManager.lock(beanProvider);
	        }
	    } 
	    catch (Exception exc) {
	        TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception ", exc);
	        LocalizableText [] parms = new LocalizableText[1];
	        parms[0] = new LocalizableText(tgtMTMS);
	        HException hexc = new PIUpdateException(TASK_LOCK_EXC, 
	    			                                   exc,
	    			                                   parms,
	        		                                   getLogName("Master"));
			throw hexc;
		}
	    
	    // A non-null owner means the lock is held elsewhere; the owner is reported in error -1677.
	    // Any exception from the lock manager becomes error -1678 instead.
	    if (owner != null)
	    {
			LocalizableText [] parms = new LocalizableText[1];
	        parms[0] = new LocalizableText(owner);
			HException hexc =
			  new PIUpdateException(TASK_LOCK_LOCKED,
			  		                   "Lock is locked",
			                           parms,
			                           getLogName("Master"));
			throw hexc;
	    }
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getTaskLock()");
    }
    
    public boolean releaseTaskLock()
    throws HException
    {
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> releaseTaskLock()");
    	boolean released = true;
    	try {
    		// The result of unlock is returned as is; only an exception turns into error -1678, so
    		// callers must check the boolean themselves.
    		released = TaskLockManager.unlock(beanProvider);
    	} 
    	catch (Exception exc) {
    		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception ", exc);
    		LocalizableText [] parms = new LocalizableText[1];
    		parms[0] = new LocalizableText(tgtMTMS);
    		HException hexc = new PIUpdateException(TASK_LOCK_EXC, 
    				                                   exc,
    				                                   parms,
    				                                   getLogName("Master"));
        	throw hexc;
    	}
    	
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- releaseTaskLock() returning " + released);
    	return(released);
    }

    
	public List getAssociatedCECs(boolean includeIOOwners)
	 throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getAssociatedCECs()"); 
		TraceUtil.trace(tgtMTMS, "XUPDFSPF", "frame mtms = " + tgtMTMS +
				                                  " includeIOOwners = " + includeIOOwners);

		ArrayList cecList = new ArrayList();
		
		PICageInfoDataBean [] cageBeans = null;
		try {
			cageBeans = frameProvider.getFrameCageInfo(true);
		}
		catch (PIHscClientException exc) {
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "getFrameDataBean failed", exc);
	        LocalizableText [] parms = new LocalizableText[1];
	        parms[0] = new LocalizableText(tgtMTMS);
	        HException hexc = new PIUpdateException(ERROR_FRAME_CAGE_DATA, 
	    			                                   exc,
	    			                                   parms,
	    			                                   updatesOwner.getLogErrorsAsInfo(), getLogName(null));
			throw hexc;
		}
		
		// A null MTMS is passed to trace inside this loop until a cage has been matched; entries
		// are de-duplicated so a CEC owning several cages appears once, in first-seen order.
		for (int j = 0; j < cageBeans.length; j++)
		{
			PICageInfoDataBean cage = cageBeans[j];
			int origCageType = cage.getCageType();
			String mtms = null;

			/* 255 marks an empty cage; the upper nibble gives the kind of cage */
			if (origCageType == 255) {
				TraceUtil.trace(mtms, "XUPDFSPF", "Cage is empty");
			}
			else {
				// Only the upper nibble is compared: 0x10 (16) is a CEC cage, 0x20 (32) an IO
				// cage. For example type 0x23 masks to 32 and is treated as an IO cage.
				int cageType = origCageType & 0xf0;
				if (cageType == 16) {
					mtms = cage.getCageMtms();
					TraceUtil.trace(mtms, "XUPDFSPF", "Found CEC cage, mtms = [" + mtms + "]");
				}
				else if (cageType == 32) {
					// For an IO cage the owning CEC's MTMS is collected, not the cage's own, and
					// only when includeIOOwners is set.
					if (includeIOOwners) {
						mtms = cage.getOwnerMtms();
						TraceUtil.trace(mtms, "XUPDFSPF", "Found IO cage, owner mtms = [" + mtms + "]");
					}
					else  {
						TraceUtil.trace(mtms, "XUPDFSPF", "IO cage - excluding IO Owners");
					}
				}
				else {
					TraceUtil.trace(mtms, "XUPDFSPF", "Skipping cage type = " + origCageType);
				}
			}
			if ((mtms != null) &&
				(!cecList.contains(mtms))) {
				TraceUtil.trace(mtms, "XUPDFSPF", "Adding " + mtms + " to CEC List");
				cecList.add(mtms);
			}
		}		
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getAssociatedCECs()");
		return (cecList);
	}

	
	/**
	 * Every key read below must be present with the expected type; a missing entry or a different
	 * type surfaces as a NullPointerException or ClassCastException rather than a
	 * PIUpdateException.
	 */
	private PIBpaAcdlInfoBean getAcdlStatusP5(String side) throws PIUpdateException, PIHscClientException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getAcdlStatusP5()");
		Hashtable<?,?> acdlData = frameProvider.getACDLStatus(side);
		PIBpaAcdlInfoBean acdlBean = new PIBpaAcdlInfoBean();
		UnsignedInt8 value;
		
		value = new UnsignedInt8( (Short)acdlData.get("ReturnCode"));
		
		acdlBean.setReturnCode(value);

		value = new UnsignedInt8( (Short) acdlData.get("BPASide"));
		acdlBean.setBpaSide(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("NoOfFRUCompleted"));
		acdlBean.setNoOfFruCompleted(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("NoOfFRUToLoad"));
		acdlBean.setNoOfFruToLoad(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("SystemStatusMode"));
		acdlBean.setSystemStatusMode(value);
		
		value = new UnsignedInt8( (Short) acdlData.get("SystemStatusProgress"));
		acdlBean.setSystemStatusProgress(value);
		
		PIFruCodeBean fruBean = new PIFruCodeBean();
		
		Vector <?> locationCode = (Vector<?>)acdlData.get("LocationCode");
		Vector <?> fruStatus = (Vector<?>)acdlData.get("FruStatus");
		Vector <?> actual1 = (Vector <?>)acdlData.get("ActualCodeLevel1");
		Vector <?> expected1 = (Vector <?>)acdlData.get("ExpectedCodeLevel1");
		Vector <?> actual2 = (Vector <?>)acdlData.get("ActualCodeLevel2");
		Vector <?> expected2 = (Vector <?>)acdlData.get("ExpectedCodeLevel2");
		
		// The FRU count is taken from the location code list; the other five vectors must be at
		// least this long or get() throws.
		int fruCount = locationCode.size();
		
		for ( int fruIndex=0; fruIndex<fruCount; fruIndex++) {
			String loccode = (String)locationCode.get(fruIndex);
			fruBean.setLocCode(loccode, fruIndex);
			
			value = (UnsignedInt8) fruStatus.get(fruIndex);
			fruBean.setFruStatus(value, fruIndex);
			UnsignedInt16 level = (UnsignedInt16)actual1.get(fruIndex);
			fruBean.setActualCodeLevel(level, fruIndex);
			level = (UnsignedInt16)expected1.get(fruIndex);
			fruBean.setExpectedCodeLevel(level, fruIndex);
			level = (UnsignedInt16)actual2.get(fruIndex);
			fruBean.setActualCodeLevel1(level, fruIndex);
			level = (UnsignedInt16)expected2.get(fruIndex);
			fruBean.setExpectedCodeLevel1(level, fruIndex);			
		}
		
		// All FRUs share one PIFruCodeBean, indexed by position, which is attached to the ACDL
		// bean once the loop completes.
		acdlBean.setFruList(fruBean);
		
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getAcdlStatusP5()");
		return acdlBean;		
	}
	
	
	/* Waits up to the configured maximum time */
	public void waitForStableState(boolean checkMaster,
                                   boolean checkSlave,
                                   String msgKey)
    throws HException {

		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForStableState() no max time");
		
		// The wait is counted in one-minute polls, so the configured maximum is a number of
		// minutes.
		int maxWaitTime = readMaxStableStateWaitTime();
		waitForStableState(maxWaitTime, checkMaster, checkSlave, msgKey);
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForStableState()");	
		return;
	}

	
	/* Checks once, with max time = 0 */
	public void checkForStableState(boolean checkMaster,
			                        boolean checkSlave,
			                        String msgKey)
	 throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> checkForStableState()");	
		// A maximum of 0 means a single poll with no sleep, so a component that is not yet stable
		// is reported straight away.
		waitForStableState(0, checkMaster, checkSlave, msgKey);
		return;
	}

	
	/**
	 * Polls master and/or slave status once per minute until neither reports 5 or fails, or until
	 * maxWaitTime polls are spent. With maxWaitTime 3 the loop runs at most 4 checks with 3 sleeps
	 * of 60 seconds, since waitTime starts at 0 and the test is <=. With 0 it checks exactly once
	 * and never sleeps.
	 */
	private void waitForStableState(int maxWaitTime,
			                        boolean checkMaster,
                                    boolean checkSlave,
                                    String msgKey)
    throws HException
	{
		TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForStableState()");

		int waitTime = 0;
		boolean done = false;
		int masterStatus = 0;
		int slaveStatus = 0;
		Exception masterException = null;
		Exception slaveException = null;
		
		boolean checkSlaveLocal = false;
		
		if (checkSlave)
		{
			// The slave is checked only when asked for and a slave component exists; otherwise
			// slaveStatus stays 0 and slaveException stays null, so the slave never blocks
			// completion.
			checkSlaveLocal = (slavePIUpdateableComponent != null) ? true : false;
		}

		while (!done && (waitTime <= maxWaitTime))
		{
			// Results are reset on every pass so that the error report after timeout reflects only
			// the last poll, not an earlier one.
			masterException = null;
			slaveException = null;
			masterStatus = 0;
			slaveStatus = 0;
						
			if (checkMaster)
			{
				try
				{
					masterStatus = getCodeUpdateStatusValue("Master");
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Master status is " + masterStatus);			
				}
				catch (PIHscClientException exc)
				{
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Exception from getCodeUpdateStatusValue() for master", exc);			
					masterException = exc;
				}
			}
			if (checkSlaveLocal) {
				try {
					slaveStatus = getCodeUpdateStatusValue("Slave");
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Slave status is " + slaveStatus);
				}
				catch (PIHscClientException exc) {
					TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Exception from getCodeUpdateStatusValue() for slave", exc);
					slaveException = exc;
				}
			}
			/* A status of 5 means the processor has not yet reached a stable state */
			if ((masterException == null) &&
				(masterStatus != 5) &&
				(slaveException == null) &&
				(slaveStatus != 5)) {
				done = true;
			}
			else
			{
				// No sleep after the final allowed poll, so a timeout is reported without an extra
				// minute of delay.
				if (waitTime < maxWaitTime)
				{
					try
					{
						// An interrupt is traced and swallowed; the poll count still advances, so
						// an interrupted wait ends early rather than hanging.
						Thread.currentThread().sleep(60000L);
					} 
					catch (InterruptedException e) {
						TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught InterruptedException" + e);					
					}
				}
				waitTime++;
			}
		}
		
		if (!done)
		{
			TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Wait for FSP to reach stable state has timed out.");
	        HException hexc = null;
	        
	        // Slot 0 is filled below with the side name; slots 1 and 2 carry the target MTMS and
	        // the caller's message key.
	        LocalizableText [] msgSubs = new LocalizableText[3];
	        msgSubs[1] = new LocalizableText(tgtMTMS);
		    msgSubs[2] = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey);	
			
			// Slave problems are recorded first and master problems after, so when both sides fail
			// the master exception overwrites hexc and is the one thrown.
			if (slaveException != null)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));	
					hexc = new PIUpdateException(ERROR_BPCB_GET_CODE_UPDATE_STATUS_EXCEPTION, 
							                        slaveException, msgSubs,
							                        updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_B"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));	
					hexc = new PIUpdateException(ERROR_SECONDARY_GET_CODE_UPDATE_STATUS_EXCEPTION, 
							                        slaveException, msgSubs,
							                        updatesOwner.getLogErrorsAsInfo(), getLogName("SECONDARY"));
				}
			}
			else if (slaveStatus == 5)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_B"));					
					hexc = new PIUpdateException(ERROR_BPCB_NOT_STABLE_STATE, 
										            "The Side B BPC never reached a stable state.", msgSubs,
											updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_B"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("SECONDARY"));				
					hexc = new PIUpdateException(ERROR_SECONDARY_NOT_STABLE_STATE,
											      "The secondary Service Processor never reached a stable state.", 
											      msgSubs,
												  updatesOwner.getLogErrorsAsInfo(), getLogName("SECONDARY"));
				}
			}

			// An exception takes precedence over a status of 5 on the same side, because a failed
			// read leaves the status at 0.
			if (masterException != null)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));									
					hexc = new PIUpdateException(ERROR_BPCA_GET_CODE_UPDATE_STATUS_EXCEPTION, 
							                        masterException, msgSubs,
							                        updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_A"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));								
					hexc = new PIUpdateException(ERROR_PRIMARY_GET_CODE_UPDATE_STATUS_EXCEPTION, 
							                        masterException, msgSubs,
                                                    updatesOwner.getLogErrorsAsInfo(), getLogName("PRIMARY"));			
				}
			}
			else if (masterStatus == 5)
			{
				if (fspForBpa) {
					msgSubs[0] = new LocalizableText(getNameString("SIDE_A"));	
					hexc = new PIUpdateException(ERROR_BPCA_NOT_STABLE_STATE, 
											        "The Side A BPC never reached a stable state.", msgSubs,
											        updatesOwner.getLogErrorsAsInfo(), getLogName("SIDE_A"));
				}
				else {
					msgSubs[0] = new LocalizableText(getNameString("PRIMARY"));							
					hexc = new PIUpdateException(ERROR_PRIMARY_NOT_STABLE_STATE,
											        "The primary Service Processor never reached a stable state.", msgSubs,
											        updatesOwner.getLogErrorsAsInfo(), getLogName("PRIMARY"));
				}
			}

			throw hexc;
		}
		else {
			TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForStableState()");			
		}
	}

    /**
     * Wait for the MCAfw client to come online, using the default
     * maximum wait time (which may be overridden by a file).
     *
     * @param checkPrim true if we're to wait for the primary
     * @param checkSlaveIfExists Should we check the slave if it exists?
     * @param beginMsgKey message key used in the error message on timeout
     * @throws HException
     */
    public void waitForReconnect(
            boolean checkPrim,
            boolean checkSlaveIfExists,
            String beginMsgKey)
            throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForReconnect() no max time");
        // The default is 20 minutes. If the override file exists but cannot be read as an integer,
        // the default is kept and the failure is only traced.
        int maxTime = 20;
        String fileName = "/opt/ccfw/data/RebootTime";
        File theFile = new File(fileName);
        // Without the braces, the if statement covers only the try statement. The call below
        // always runs, with either the default or the value read from the file.
        if (theFile.exists())
            try {
                maxTime = AbstractUpdatesOwner.readFileIntoInteger(theFile);
            } catch (Throwable e) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Using default maxWaitTime " + maxTime + " Caught Throwable",
                    e);
            }
        waitForReconnect(maxTime, checkPrim, checkSlaveIfExists, beginMsgKey);
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForReconnect()");
    }

    /**
     * Wait for the MCAfw client to come online.
     * Max wait time is passed in as the 1st argument.
     *
     * @param maxTime in MINUTES!!!
     * @param checkPrim true if we're to wait for the primary
     * @param checkSlaveIfExists Should we check the slave if it exists?
     * @param beginMsgKey message key used in the error message on timeout
     * @throws HException
     */
    private void waitForReconnect(
            int maxTime,
            boolean checkPrim,
            boolean checkSlaveIfExists,
            String beginMsgKey)
            throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForReconnect()");
        int time = 0;
        boolean timedOut = false;
        boolean msConnected = false;
        boolean bkpConnected = false;
        boolean checkSlave = false;
        // The secondary is only waited on when the caller asks for it and a slave component
        // exists. On a single-processor target the wait covers only the primary.
        if (checkSlaveIfExists)
            checkSlave = slavePIUpdateableComponent != null;

        String[] msLocCode = new String[1];
        String[] bkpLocCode = new String[1];
        // The location codes must match the roles reported in the connection status bean:
        // SIDE_A/SIDE_B for a frame's BPCs, PRIMARY/SECONDARY for a CEC's FSPs.
        if (fspForBpa) {
            msLocCode[0] = "SIDE_A";
            bkpLocCode[0] = "SIDE_B";
        } else {
            msLocCode[0] = "PRIMARY";
            bkpLocCode[0] = "SECONDARY";
        }

        // With the default maxTime of 20, this loop polls up to 21 times and sleeps at most 20
        // times for 60 seconds each, about 20 minutes in total. The sleep is skipped on the last
        // pass, so the final poll is not followed by a wasted minute.
        while (!timedOut && time <= maxTime) {
            StringBuffer errorMsgs;
            // Reset flags each time through loop
            msConnected = false;
            bkpConnected = false;

            PISysConnStatusBean pssb = null;
            try {
                if (fspForBpa) {
                    pssb = frameProvider.getConnectionStatus();
                } else {
                    pssb = beanProvider.getConnectionStatus();
                }
                errorMsgs = new StringBuffer();
                if (pssb != null) {
                    if (checkPrim && msConnected != true) {
                        // Check status of master FSP
                        msConnected = isConnected(pssb, msLocCode, errorMsgs);
                    }
                    if (checkSlave && bkpConnected != true) {
                        // Check status of slave FSP
                        bkpConnected = isConnected(pssb, bkpLocCode, errorMsgs);
                    }
                } else {
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "null bean from getConnectionStatus()");
                }
            } catch (PIHscClientException pihce) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "exception from getConnectionStatus()",
                    pihce);
            }
            // If a status query throws or returns null, both connected flags stay false, so that
            // pass counts as not connected and uses up one minute of the budget.
            if ((checkPrim && !msConnected) || (checkSlave && !bkpConnected)) {
                if (time < maxTime) {
                    try {
                        Thread.currentThread().sleep(60000);
                    } catch (InterruptedException e) {
                        TraceUtil.trace(
                            tgtMTMS,
                            "XUPDFSPF",
                            "Caught InterruptedException" + e);
                    }
                }
                time++;
            } else {
                timedOut = true;
            }
        }
        // The loop sets timedOut to true only when every requested side is connected, so a false
        // value here means the wait ran out.
        if (timedOut == false) {
            TraceUtil.trace(
                tgtMTMS,
                "XUPDFSPF",
                "Wait for reconnect has timed out.");
            HException thrownExc = null;
            LocalizableText[] msgParms = new LocalizableText[3];
            msgParms[1] = new LocalizableText(tgtMTMS);
            msgParms[2] =
                new LocalizableText(
                    "com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                    beginMsgKey);
            // The message parameters are shared by both branches, so whichever branch runs last
            // sets msgParms[0].
            if (checkSlave && !bkpConnected) {
                msgParms[0] = new LocalizableText(getNameString(bkpLocCode[0]));
                if (fspForBpa) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC-B did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            ERROR_NOCONNECT_STATE_NOT_CLEARED_BPCB,
                            "BPC-B never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_B"));
                } else {
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "Secondary FSP did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            ERROR_NOCONNECT_STATE_NOT_CLEARED_SECONDARY,
                            "Secondary FSP never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SECONDARY"));
                }
            }
            // This check runs after the secondary check and overwrites thrownExc, so when both
            // sides are down the primary failure is the one thrown.
            if (checkPrim && !msConnected) {
                msgParms[0] = new LocalizableText(getNameString(msLocCode[0]));
                if (fspForBpa) {
                    TraceUtil.trace(tgtMTMS, "XUPDFSPF", "BPC-A did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            ERROR_NOCONNECT_STATE_NOT_CLEARED_BPCA,
                            "BPC-A never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_A"));
                } else {
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "Primary FSP did not reconnect.");
                    thrownExc =
                        new PIUpdateException(
                            ERROR_NOCONNECT_STATE_NOT_CLEARED,
                            "Primary FSP never reconnected.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "PRIMARY"));
                }
            }
            throw thrownExc;
        }

        // Second phase. Once the connection is up, the object's state must also reach connected.
        // This phase gets a fresh budget of maxTime minutes, so the worst case for the whole
        // method is about twice maxTime.
        timedOut = false;
        time = 0;
        int state = 0;
        while (timedOut == false && time <= maxTime) {

            // A state of 0 never ends the wait early. It only uses up iterations until the object
            // appears or the time runs out.
            state = getState().intValue();
            if (state == 0) {
                // State 0 means the object was not found.
                // Keep waiting, it might show up.
            } else {
                // Frame and CEC states have separate encodings, so the connected test must use the
                // class that matches the target type.
                if ((fspForBpa && FrameStateText.isConnected(state))
                    || (!fspForBpa && CecState.isConnected(state))) {
                    timedOut = true;
                }
            }

            if (timedOut == false) {
                if (time < maxTime) {
                    try {
                        Thread.currentThread().sleep(60000);
                    } catch (InterruptedException e) {
                        TraceUtil.trace(
                            tgtMTMS,
                            "XUPDFSPF",
                            "Caught InterruptedException" + e);
                    }
                }
                time++;
            }
        }
        if (timedOut == false) {
            HException thrownExc = null;
            LocalizableText[] msgParms = new LocalizableText[3];
            msgParms[1] = new LocalizableText(tgtMTMS);
            // Unlike the first phase, this key is not tied to the updates bundle.
            msgParms[2] = new LocalizableText(beginMsgKey);
            if (fspForBpa) {
                msgParms[0] =
                    new LocalizableText(
                        AbstractUpdatesOwner.getStateString(state, true));
                thrownExc =
                    new PIUpdateException(
                        ERROR_FRAME_NOT_CONNECTED_STATE,
                        "Frame state never returned to connected.",
                        msgParms,
                        updatesOwner.getLogErrorsAsInfo(),
                        getLogName(
                            null));
            } else {
                msgParms[0] =
                    new LocalizableText(
                        AbstractUpdatesOwner.getStateString(state, false));
                thrownExc =
                    new PIUpdateException(
                        ERROR_SYS_NOT_CONNECTED_STATE,
                        "CEC state never returned to connected.",
                        msgParms,
                        updatesOwner.getLogErrorsAsInfo(),
                        getLogName(
                            null));
            }
            throw thrownExc;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- waitForReconnect()");
    }

    /**
     * Waits for the reconnect after a power cycle, relocks the task if the
     * primary reconnected, and waits for a stable state.
     */
    public void powerCycleReconnect() throws HException {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> powerCycleReconnect()");
        waitForReconnect(true, true, "UPD0187");
        // Only an FSP target takes the task lock again after the primary reconnects. A BPC target
        // skips this step.
        if (!fspForBpa) {
            //  We may have just disconnected from the master FSP
            if (primaryReconnected) {
                getTaskLock(true);
            }
        }
        // Stable state is checked only after the reconnect wait, so a timeout there surfaces as a
        // reconnect error first.
        waitForStableState(true, true, "UPD0187");
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- powerCycleReconnect()");
    }

    /**
     * Returns true if this object is a candidate for a disruptive power cycle.
     */
    public boolean isDisruptivePowerCandidate() {
        TraceUtil.trace(
            tgtMTMS,
            "XUPDFSPT",
            "<> isDisruptivePowerCandidate() "
                + disruptivePowerCandidate);
        return disruptivePowerCandidate;
    }

    /**
     * Check for whether or not the "ACDL" function is complete on
     * both BPCs.
     *
     * PRE:
     *   Assumes ACDL has just been requested for both BPCs
     * @return whether or not ACDL is complete
     */
    public boolean isACDLComplete() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> isACDLComplete()");
        boolean retVal = false;
        // A single BPC has no partner to synchronize with, so no status is queried.
        if (singleBPCMode) {
            // On a single BPC configuration there's no redundancy, so
            // ACDL is treated as complete.
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Single BPC mode.  Indicate ACDL complete.");
            retVal = true;
        } else {
            try {
                PIBpaAcdlInfoBean pibab = getAcdlStatus("SIDE_A");
                int status = pibab.getSystemStatusProgress().intValue();
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "StatusProgress on A = "
                        + status);
                // Progress 0 from side A covers both sides. Progress 1 means only A is done, so B
                // is asked as well. Any other value from A leaves the result false.
                if (status == 0) {
                    // STEP 1: A reports ACDL complete on both sides
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "BPC-A says ACDL is complete on both sides");
                    retVal = true;
                } else if (status == 1) {
                    // STEP 2: Done on A only, check on B
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "ACDL done on A only, checking B");
                    pibab = getAcdlStatus("SIDE_B");
                    status = pibab.getSystemStatusProgress().intValue();
                    TraceUtil.trace(
                        tgtMTMS,
                        "XUPDFSPF",
                        "StatusProgress on B = "
                            + status);
                    // Either 0 or 1 from side B is accepted as complete once A reports its own
                    // side done.
                    if (status == 0 || status == 1) {
                        TraceUtil.trace(
                            tgtMTMS,
                            "XUPDFSPF",
                            "ACDL is complete");
                        retVal = true;
                    }
                }
            } catch (Exception exc) {
                // Any failure means ACDL is reported as not complete.
                TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Caught exception ", exc);
            }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- isACDLComplete() " + retVal);
        return retVal;
    }

    /**
     * Clears all flags that are set by asynchronous events.
     */
    private void resetAsyncEventFlags() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<> resetAsyncEventFlags()");
        // Holding eventLock keeps an event handler from seeing a half-cleared set of flags.
        synchronized (eventLock) {

            rebootDone = false;

            failoverDone = false;
            failoverInProgress = false;

            waitingOnPrimary = false; // SIDE_A or Master
            waitingOnBackup = false; // SIDE_B or Slave

            primaryDisconnected = false; // Master disconnected
            primaryReconnected = false; // Master reconnected

            backupDisconnected = false; // Slave disconnected
            backupReconnected = false; // Slave reconnected
        }
    }

    /**
     * Clear out flags and reset a subscription for an "InformationalEvent" of
     * Type=4.
     */
    public void powerCycleSubscribe() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> powerCycleSubscribe()");
        // Reset, flag set and subscribe all happen under one lock hold. An event arriving right
        // away therefore sees waitingOnPrimary already true and no stale flags from an earlier
        // cycle.
        synchronized (eventLock) {
            resetAsyncEventFlags();
            waitingOnPrimary = true;
            subscribeForEvents(4);
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- powerCycleSubscribe()");
    }

    /**
     * Unsubscribe for "InformationalEvent" of Type=4.  Reset all flags.
     */
    public void powerCycleUnsubscribe() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> powerCycleUnsubscribe()");
        // Flags are cleared in the same lock hold as the unsubscribe, so no late event can leave
        // them set afterwards.
        synchronized (eventLock) {
            resetAsyncEventFlags();
            unsubscribeForEvents(4);
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- powerCycleUnsubscribe()");
    }

    /**
     * Waits for squadrons to get to a stable state.
     *
     * @param componentLocCode the role of the component being updated
     * @param ex the exception returned by the failing operation
     * @return true if the operation should be retried
     */
    public boolean waitForSquadronsStableState(String componentLocCode, PIHscClientException ex)
            throws HException {

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> waitForSquadronsStableState()");
        boolean retry = true;
        int maxRetryTime = 0;
        String msgKey = "";
        // This is a Squadrons only issue, so if it's not a Squadrons server
        //  then don't deal with it.
        if (retry && compType > 2) {
            TraceUtil.trace(tgtMTMS, "XUPDFSPF", "Not a Squadrons component");
            retry = false;
        }
        if (retry) {
            String hscExId = ex.getHscExId();
            // Only HSC exception id 3351 qualifies for a retry. This throws if getHscExId returns
            // null.
            if (!hscExId.equals("3351")) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Error is not incorrect FSP/BPC state.");
                retry = false;
            }
        }
        if (retry) {
            // After a recent reboot the budget comes from readMaxStableStateWaitTime (default 20).
            // Without a reboot it is 0, so the first call already exceeds it and throws with key
            // UPD0188.
            if (recentReboot) {
                maxRetryTime = readMaxStableStateWaitTime();
                msgKey = "UPD0185";
            } else {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Component has not been rebooted");
                maxRetryTime = 0;
                msgKey = "UPD0188";
            }
            // squadronsWaitTime counts the retry minutes used across calls and is compared against
            // the budget before each sleep. With a budget of 20, the 21st qualifying call throws.
            if (squadronsWaitTime >= maxRetryTime) {
                // Time to figure out what to throw.
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Retry time exceeded.....");
                retry = false;
                LocalizableText msgParms[] = new LocalizableText[3];
                msgParms[1] = new LocalizableText(tgtMTMS);
                msgParms[2] =
                    new LocalizableText(
                        "com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                        msgKey);

                HException thrownExc = null;
                // The match ignores case. "SIDE_B", "SIDE_A" and "Slave" are recognised, and any
                // other code, including "Master", is reported against the primary.
                if (componentLocCode.equalsIgnoreCase("SIDE_B")) {
                    //	 Side B BPC
                    msgParms[0] =
                        new LocalizableText(getNameString("SIDE_B"));
                    thrownExc =
                        new PIUpdateException(
                            ERROR_BPCB_NOT_STABLE_STATE,
                            "The Side B BPC never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_B"));
                } else if (componentLocCode.equalsIgnoreCase("SIDE_A")) {
                    //	 Side A BPC
                    msgParms[0] =
                        new LocalizableText(getNameString("SIDE_A"));
                    thrownExc =
                        new PIUpdateException(
                            ERROR_BPCA_NOT_STABLE_STATE,
                            "The Side A BPC never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SIDE_A"));
                } else if (componentLocCode.equalsIgnoreCase("Slave")) {
                    //	 The secondary FSP.
                    msgParms[0] =
                        new LocalizableText(getNameString("SECONDARY"));
                    thrownExc =
                        new PIUpdateException(
                            ERROR_SECONDARY_NOT_STABLE_STATE,
                            "The secondary Service Processor never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "SECONDARY"));
                } else {
                    //	 Anything else is reported against the primary.
                    msgParms[0] =
                        new LocalizableText(getNameString("PRIMARY"));
                    thrownExc =
                        new PIUpdateException(
                            ERROR_PRIMARY_NOT_STABLE_STATE,
                            "The primary Service Processor never reached a stable state.",
                            msgParms,
                            updatesOwner.getLogErrorsAsInfo(),
                            getLogName(
                                "PRIMARY"));
                }
                throw thrownExc;
            }
        }
        // Each approved retry costs one 60-second sleep before returning true, so the caller
        // should redo the failing operation right away.
        if (retry) {
            TraceUtil.trace(
                tgtMTMS,
                "XUPDFSPF",
                "Meets all criteria.  Sleeping for 60 seconds before retry.");
            try {
                Thread.currentThread().sleep(60000);
            } catch (InterruptedException e) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Caught InterruptedException" + e);
            }
            squadronsWaitTime++;
            TraceUtil.trace(
                tgtMTMS,
                "XUPDFSPF",
                "Iteration "
                    + squadronsWaitTime
                    + " of "
                    + maxRetryTime
                    + ". Sleep ended, operation will be retried.");
        }

        TraceUtil.trace(
            tgtMTMS,
            "XUPDFSPT",
            "<- waitForSquadronsStableState() " + retry);
        return retry;
    }

    /**
     * Read in the maximum amount of time (in minutes) to wait for a
     * stable state; a file may override the default.
     *
     * @return max wait time to wait for stable state.
     */
    public int readMaxStableStateWaitTime() {
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> readMaxStableStateWaitTime()");
        // The default is 20 minutes. An unreadable override file keeps the default.
        int maxTime = 20;
        String fileName = "/opt/ccfw/data/StableStateWaitTime";
        File theFile = new File(fileName);
        if (theFile.exists())
            try {
                maxTime = AbstractUpdatesOwner.readFileIntoInteger(theFile);
            } catch (Throwable e) {
                TraceUtil.trace(
                    tgtMTMS,
                    "XUPDFSPF",
                    "Using default maxWaitTime " + maxTime + " Caught Throwable",
                    e);
            }
        TraceUtil.trace(
            tgtMTMS,
            "XUPDFSPT",
            "<- readMaxStableStateWaitTime() " + maxTime);
        return maxTime;
    }

    /**
     * Builds the name used in error logs, for example "<MTMS> FSP-P". A null code yields the bare
     * MT/MS. Any code other than Master or SIDE_A, including PRIMARY, gets the secondary or side B
     * suffix.
     */
    public String getLogName(String componentLocCode){
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "-> getLogName()");
    	// Form the side string
        String shortId = tgtMTMS;
        if (componentLocCode != null){
	        if (!(componentLocCode.equalsIgnoreCase("Master") || componentLocCode.equalsIgnoreCase("SIDE_A"))){
	        	if (fspForBpa){
	        		shortId += " BPC-B";
	        	}else{
	        		shortId += " FSP-S";
	        	}
	        }else{
	        	if (fspForBpa){
	        		shortId += " BPC-A";
	        	}else{
	        		shortId += " FSP-P";
	        	}
	        }
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getLogName() " + shortId);
    	return shortId;
    }

    /**
     * Returns the default wait time for this CEC
     * @return int - number of minutes to wait
     */
    public int getDefaultWaitTime(){
    	TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getDefaultWaitTime()");
    	int maxTime = 0;
        // Scale the wait time with the number of FRUs when it is known
        if (globalMaxFrus > 0) {
        	// Allows 7 minutes per FRU plus 14 minutes. For example, 4 FRUs give 14 + 28 = 42
        	// minutes.
        	maxTime = 14 + (globalMaxFrus * 7);
        } else {
        	// When the FRU count is unknown (0 or less), 112 minutes is used, the same as 14 FRUs
        	// would give.
        	maxTime = 112;
        }
        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- getDefaultWaitTime() returning "+ maxTime);
    	return maxTime;
    }
}
