package com.ibm.sfp.updates.core;
import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hmc.propertybean.cec.PIFirmwareUpdatePropertyBean;
import com.ibm.hsc.client.PIBpaAcdlInfoBean;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PIFruCodeBean;
import com.ibm.hsc.client.PIFruCodeBeanV2;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

//=================================================================
//  Classname :   TargettedFsp.java
//
//  Description:  instance-specific methods, primarily for managing BPC
//=================================================================
public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines {

    private PIHSCCECClient beanProvider = null;
    private PIHSCSysClient spProvider;
    private PIHSCFrameClient frameProvider;
    private boolean fspForBpa;
    private String mtms = null;
    private AbstractUpdatesOwner updatesOwner;

    /**
     * @exception PIUpdateException
     */
    public void dumpPowerFruCodeLevels(BufferedWriter outputFile)
	throws PIUpdateException {

	Trace.trace("XUPDFSPT", "-> dumpPowerFruCodeLevels()");

	try {
	    outputFile.write("FRAME - MTMS " + this.mtms + System.getProperty("line.separator"));

	    // Get ACDL data for side A
	    outputFile.write("Primary BPC Managed ACDL FRUs Return Data" + System.getProperty("line.separator"));
	    // Each side is dumped in its own try so a failure on side A still lets side B be written.
	    // Only I/O errors abort the whole dump.
	    try {
		dumpPowerFruCodeLevels("SIDE_A", outputFile);
	    } catch (PIUpdateException exc) {
		Trace.trace("XUPDFSPF", "Caught exception: ", exc);
	    }

	    // Get ACDL data for side B
	    outputFile
		.write(" " + System.getProperty("line.separator") + "----------" + System.getProperty("line.separator")
		    + " " + System.getProperty("line.separator"));
	    outputFile.write("Secondary BPC Managed ACDL FRUs Return Data" + System.getProperty("line.separator"));
	    try {
		dumpPowerFruCodeLevels("SIDE_B", outputFile);
	    } catch (PIUpdateException exc) {
		Trace.trace("XUPDFSPF", "Caught exception: ", exc);
	    }
	} catch (IOException ioe) {
	    Trace.trace("XUPDFSPD", "I/O Exception dumping the power code FRU levels " + ioe);
	    // Write failures are turned into a PIUpdateException; the exception from a single side is
	    // only traced.
	    PIUpdateException hexc =
		new PIUpdateException((short) -1760, ioe, updatesOwner.getLogErrorsAsInfo(),
		    getLogName(null));

	    throw hexc;

	}

	Trace.trace("XUPDFSPT", "<- dumpPowerFruCodeLevels()");

    }  // dumpPowerFruCodeLevels


    /**
     * @param side
     * @exception IOException , PIUpdateException
     */
    public void dumpPowerFruCodeLevels(String side, BufferedWriter outputFile)
	throws IOException, PIUpdateException {

	Trace.trace("XUPDFSPT", "-> dumpPowerFruCodeLevels()");
	Trace.trace("XUPDFSPD", "side=" + side);

	PIBpaAcdlInfoBean info = getAcdlStatus(side);
	String separator = System.getProperty("line.separator");

	// Output BPA side
	UnsignedInt8 acdlSide = info.getBpaSide();
	int acdlSideInt = acdlSide.intValue();
	String acdlSideString = convertToHex(acdlSide);
	outputFile.write("BPA side = 0x" + acdlSideString);
	// Side value 1 is labelled A and 2 is labelled B; any other value is still written in hex and
	// labelled unknown.
	if (acdlSideInt == 1) {
	    outputFile.write("  (side A)" + separator);
	} else if (acdlSideInt == 2) {
	    outputFile.write("  (side B)" + separator);
	} else {
	    outputFile.write("  (unknown side)" + separator);
	}
	outputFile.write(" " + separator);

	// Output the common marker LID levels for the t-side and p-side
	// of this side.
	try {
	    CommonMarkerLID tSideMarkerLID = new CommonMarkerLID(this, side, CommonMarkerLID.SIDE_T);
	    new Integer(0);
	    String tLevelString = Integer.toString(tSideMarkerLID.getLevel());

	    outputFile.write("t-side Common Marker LID = " + tSideMarkerLID.getPlatformID()
		+ tSideMarkerLID.getServicePackID() + "_" + tLevelString + separator);
	} catch (HException e) {
	    Trace.trace("XUPDFSPT", "HException from CommonMarkerLID for T-SIDE");
	}

	try {
	    CommonMarkerLID pSideMarkerLID = new CommonMarkerLID(this, side, CommonMarkerLID.SIDE_P);
	    new Integer(0);
	    String pLevelString = Integer.toString(pSideMarkerLID.getLevel());

	    outputFile.write("p-side Common Marker LID = " + pSideMarkerLID.getPlatformID()
		+ pSideMarkerLID.getServicePackID() + "_" + pLevelString + separator);
	} catch (HException e) {
	    Trace.trace("XUPDFSPT", "HException from CommonMarkerLID for P-SIDE");
	}

	outputFile.write(" " + separator);

	UnsignedInt8 mode = info.getSystemStatusMode();
	String modeString = getACDLModeString(mode);
	outputFile.write("System status mode = 0x" + modeString + separator);

	UnsignedInt8 statusProgress = info.getSystemStatusProgress();
	String statusProgressString = getACDLProgressString(statusProgress);
	outputFile.write("System status progress = 0x" + statusProgressString + separator);

	UnsignedInt8 completed = info.getNoOfFruCompleted();
	outputFile.write("Number of FRUs completed = " + completed + separator);

	UnsignedInt8 toLoad = info.getNoOfFruToLoad();
	outputFile.write("Number of FRUs that will be loaded = " + toLoad + separator);

	PIFruCodeBean fruBean = info.getFruList();

	// for each fru, dump the data

	int fruCount = fruBean.size();
	outputFile.write("Total number of FRUs = " + fruCount + separator + " " + separator);

	for (int fruIndex = 0; fruIndex < fruCount; fruIndex++) {

	    String thisLocationCode, thisFruStatusString;
	    String thisActual1String, thisExpected1String;
	    String thisActual2String, thisExpected2String;
	    UnsignedInt8 thisFruStatus;
	    thisLocationCode = fruBean.getLocCode(fruIndex);
	    thisFruStatus = fruBean.getFruStatus(fruIndex);
	    thisFruStatusString = getFRUStatusString(thisFruStatus);

	    thisActual1String = null;
	    thisExpected1String = null;
	    thisActual2String = null;
	    thisExpected2String = null;

	    // V2 beans carry a single code level; others also carry DSP levels
	    if (fruBean instanceof PIFruCodeBeanV2) {
		thisActual1String = convertToHex(((PIFruCodeBeanV2) fruBean).getActualCodeLevelV2(fruIndex));
		thisExpected1String = convertToHex(((PIFruCodeBeanV2) fruBean).getExpectedCodeLevelV2(fruIndex));
	    } else {
		thisActual1String = convertToHex(fruBean.getActualCodeLevel(fruIndex));
		thisExpected1String = convertToHex(fruBean.getExpectedCodeLevel(fruIndex));

		thisActual2String = convertToHex(fruBean.getActualCodeLevel1(fruIndex));
		thisExpected2String = convertToHex(fruBean.getExpectedCodeLevel1(fruIndex));
	    }

	    // Now dump out info for this fru

	    outputFile.write("Data for FRU with location code = [" + thisLocationCode + "]" + separator);
	    outputFile.write("  FRU status = 0x" + thisFruStatusString + separator);
	    outputFile.write("    FRU code level actual  /  expected = 0x" + thisActual1String + "  /  0x"
		+ thisExpected1String + separator);

	    // If there are DSP code levels, output those

	    if (thisActual2String != null) {
		outputFile.write("    DSP code level actual  /  expected = 0x" + thisActual2String + "  /  0x"
		    + thisExpected2String + separator);
	    }

	    outputFile.write(" " + separator);

	}  // for fruIndex

	Trace.trace("XUPDFSPT", "<- dumpPowerFruCodeLevels()");

    }  // dumpPowerFruCodeLevels with parms


    /**
     * Converts the value to a string of 2 upper-case hex characters.
     * 
     * @param data
     *            value to be converted.
     */
    private String convertToHex(UnsignedInt8 data) {
	return convertToHex(data.intValue(), 2);
    }

    private String convertToHex(UnsignedInt16 data) {
	return convertToHex(data.intValue(), 4);
    }

    private String convertToHex(UnsignedInt32 data) {
	return convertToHex(data.intValue(), 8);
    }


    /**
     * Converts the integer value to upper-case hex, zero-padded on the left
     * and keeping only the last length characters.
     * 
     * @param data
     * @param length
     * @return
     */
    private String convertToHex(int data, int length) {

	// Eight leading zeros are prepended so any length up to 8 can be cut from the right. A 16-bit
	// value of 0x1A gives "000000001A" and keeps "001A"; a negative int becomes eight hex digits,
	// so length 8 still returns all of them.
	String datastring = "00000000" + Integer.toHexString(data).toUpperCase();
	return datastring.substring(datastring.length() - length);

    }


    /**
     * @param side
     */
    public String getBpaSide(String side) {
	Trace.trace("XUPDFSPT", "-> getBpaSide");
	String bpaSide = "SIDE_A";
	// Sides already named SIDE_A or SIDE_B pass through unchanged, ignoring case. "Slave" maps to
	// SIDE_B, and any other value, including "Master", maps to SIDE_A. A null side throws
	// NullPointerException.
	if ((side.equalsIgnoreCase("SIDE_A")) || (side.equalsIgnoreCase("SIDE_B"))) {
	    // Side is already given as a BPC side
	    Trace.trace("XUPDFSPF", "Side info already translated to BPC.");
	    bpaSide = side;
	} else if (side.equalsIgnoreCase("Slave")) {
	    bpaSide = "SIDE_B";
	}
	Trace.trace("XUPDFSPT", "<- getBpaSide(" + bpaSide + ")");
	return bpaSide;
    }


    /**
     * @param fspTarget
     * @exception PIHscClientException
     */
    public Vector getCodeUpdateStatus(String fspTarget)
	throws PIHscClientException {

	// If the FSP is really a BPA, the role will be A-side or B-side
	// for primary and secondary.
	if (fspForBpa) {
	    // For a BPA the FSP role name is translated into the BPC side name before the status is
	    // requested.
	    fspTarget = getBpaSide(fspTarget);
	}
	return (spProvider.getCodeUpdateStatus(fspTarget));
    }


    /**
     * @exception HException
     */
    public PIFirmwareUpdatePropertyBean getFirmwareUpdateStatus()
	throws HException {
	Trace.trace("XUPDFSPT", "-> getFirmwareUpdateStatus()");
	PIFirmwareUpdatePropertyBean result = null;

	try {
	    Trace.trace("XUPDFSPD", "Calling getFirmwareUpdateStatus this.beanProvider=" + beanProvider);
	    // The status is always requested for the "Master" role, and beanProvider must already have
	    // been created, e.g. by getState.
	    result = beanProvider.getFirmwareUpdateStatus("Master");
	    Trace.trace("XUPDFSPD", "getFirmwareUpdateStatus returned");
	}

	catch (Throwable t) {
	    Trace.trace("XUPDFSPF", "Caught throwable ", t);
	    HException savedExc;
	    if (t instanceof HException) {
		savedExc = (HException) t;
	    } else {
		savedExc =
		    new PIUpdateException((short) -1948, t, updatesOwner.getLogErrorsAsInfo(),
			getLogName("Master"));
	    }
	    throw savedExc;
	}

	Trace.trace("XUPDFSPT", "<- getFirmwareUpdateStatus()");

	return (result);

    }


    public String getMTMS() {
	Trace.trace("XUPDFSPT", "<> getMTMS() returns [" + this.mtms + "]");
	String ourMTMS = this.mtms;
	return ourMTMS;
    }


    /**
     * @exception HException
     */
    public UnsignedInt8 getState() throws HException {

	Trace.trace("XUPDFSPT", "-> getState()");
	UnsignedInt8 state = new UnsignedInt8((short) 0);
	// Each call creates a new client for this MTMS and stores it, replacing any earlier frame or
	// FSP client.
	if (fspForBpa) {
	    this.frameProvider = updatesOwner.createFrameClient(this.mtms);
	    PIFrameDataBean bean = updatesOwner.getFrameDataBean(frameProvider, BEAN_FRAME_STATE);
	    state = bean.getState();
	} else {
	    this.beanProvider = updatesOwner.createFspClient(this.mtms);
	    PICECDataBean bean = updatesOwner.getCECDataBean(beanProvider, BEAN_CEC_STATE);
	    state = bean.getCecState();
	}
	Trace.trace("XUPDFSPT", "<- getState(" + state + ")");
	return state;
    }


    /**
     * Tests if a system supports FSP failover as indicated in the CEC bean.
     * Always false for a BPA.
     * 
     * @return true if system supports FSP failover else returns false.
     * @throws HException
     *             throws this exception if not able to retrieve data.
     */
    public boolean isFailOverCapable()
	throws HException {

	Trace.trace("XUPDFSPT", "-> TargettedFsp.isFailOverCapable()");
	boolean result = false;

	// A BPA never supports FSP failover, so no client is created for it.
	if (fspForBpa) {
	    return false;
	}
	// An existing FSP client is reused here, unlike getState and isP1MarkerCapable, which always
	// create a new one.
	if (this.beanProvider == null) {
	    this.beanProvider = updatesOwner.createFspClient(this.mtms);
	}
	PICECDataBean bean = updatesOwner.getCECDataBean(beanProvider, BEAN_CEC_FAILOVER);
	result = bean.isFspFailoverCapable();
	Trace.trace("XUPDFSPT", "<- TargettedFsp.isFailOverCapable() ", new Boolean(result));

	return (result);

    }


    /**
     * Tests if a system is P1 marker lid capable.
     * 
     * @return true if system is P1 marker LID capable else returns false.
     * @throws HException
     *             throws this exception if not able to retrieve data.
     */
    public boolean isP1MarkerCapable()
	throws HException {

	Trace.trace("XUPDFSPT", "-> TargettedFsp.isP1Capable()");
	boolean result = false;

	if (fspForBpa) {
	    // BPC does not have marker lid.
	    Trace.trace("XUPDFSPF", "BPC does not have P1 marker LID");
	} else {
	    this.beanProvider = updatesOwner.createFspClient(this.mtms);
	    PICECDataBean bean = updatesOwner.getCECDataBean(beanProvider, BEAN_CEC_CAPABILITY);
	    SysCapabilities fspCap = bean.getFspCapabilities();
	    // Missing capability data counts as not capable.
	    if (fspCap != null) {
		result = fspCap.isP1MarkerCapable();
	    }
	}

	Trace.trace("XUPDFSPT", "<- TargettedFsp.isP1Capable(" + result + ")");

	return (result);

    }


    /**
     * @exception PIUpdateException
     */
    public boolean handleBPALock(boolean setLock)
	throws PIUpdateException {

	Trace.trace("XUPDFSPT", "-> TargettedFsp.handleBPALock()");

	Hashtable hshc = null;
	Hashtable hshl = null;
	// For a non-BPA target nothing is sent and the method reports true, as does a BPA unlock.
	// False comes only from a lock request that did not get the lock.
	if (fspForBpa) {
	    try {
		Integer zero = new Integer(0);
		if (setLock) {
		    Trace.trace("XUPDFSPF", "Lock requested.");
		    // issue query lock
		    hshc = frameProvider.bpaLockAction(2);
		    // The query (action 2) must succeed before any lock attempt; a non-zero return code
		    // ends the request with false and the lock is never touched.
		    Integer returnCode = (Integer) hshc.get("ReturnCode");
		    if (!returnCode.equals(zero)) {
			Trace.trace("XUPDFSPF", "Query lock failed, rc = " + returnCode);
			return false;
		    }
		    // If lock isn't unlocked, return without locking
		    Integer lockOwnership = (Integer) hshc.get("LockOwnership");
		    String holder = (String) hshc.get("OwningEntryMtms");
		    // Any non-zero ownership value counts as held by someone, and no lock is attempted.
		    if (!lockOwnership.equals(zero)) {
			Trace.trace("XUPDFSPF", "Lock held by " + holder + ". Returning.");
			return false;
		    }

		    // Try to lock
		    hshl = frameProvider.bpaLockAction(0);
		    returnCode = (Integer) hshl.get("ReturnCode");
		    if (!returnCode.equals(zero)) {
			// Return code 38 is the only lock failure that is retried. A force unlock (action 3)
			// is issued only when the reported holder is null, empty or "none"; a named holder
			// leaves the lock untouched.
			if (returnCode.intValue() == 38) {
			    // Check whether another entry holds the lock
			    holder = (String) hshl.get("OwningEntryMtms");
			    if ((holder != null) && (holder.length() != 0) && (!holder.equals("none"))) {
				// Log and return without touching the lock
				Trace.trace("XUPDFSPF", "Lock held by " + holder + ". Returning.");
				return false;
			    }
			    // Force the unlock
			    Trace.trace("XUPDFSPF", "Null lockholder, issuing force unlock");
			    frameProvider.bpaLockAction(3);

			    // Now reissue the lock command
			    hshl = frameProvider.bpaLockAction(0);
			    returnCode = (Integer) hshl.get("ReturnCode");
			    if (!returnCode.equals(zero)) {
				Trace.trace("XUPDFSPF", "Lock failed, rc = " + returnCode);
				return false;
			    }
			} else {  // return code was non-zero
			    Trace.trace("XUPDFSPF", "Lock failed, rc = " + returnCode);
			    return false;
			}
		    }
		} else  // unlock request
		{
		    Trace.trace("XUPDFSPF", "Unlock requested.");
		    // Unlock ignores the returned table, so an unlock request reaches the final return and
		    // reports true whatever the frame answered.
		    frameProvider.bpaLockAction(1);
		}
	    }

	    catch (PIHscClientException e) {
		LocalizableText[] parms = new LocalizableText[1];
		parms[0] = new LocalizableText(this.mtms);
		PIUpdateException hexc =
		    new PIUpdateException((short) -1758, e, parms, getLogName(null));
		throw hexc;
	    }
	}
	Trace.trace("XUPDFSPT", "<- TargettedFsp.handleBPALock()");

	return (true);              // indicate success

    }


}  // class TargettedFsp
