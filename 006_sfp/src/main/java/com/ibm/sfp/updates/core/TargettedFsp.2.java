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

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

public class TargettedFsp implements PIUpdateErrorIds, PIUpdateDefines
{

    private PIHSCCECClient beanProvider = null;
    private PIHSCSysClient spProvider;
    private PIHSCFrameClient frameProvider;
    private boolean fspForBpa;
    private String tgtMTMS = "";
    private AbstractUpdatesOwner updatesOwner;
    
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
            PIUpdateException hexc = new PIUpdateException((short) -1760,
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
                savedExc = new PIUpdateException( (short) -1948, t, 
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
        String ourMTMS = tgtMTMS;
        
        return ourMTMS;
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
                PIUpdateException hexc = new PIUpdateException((short) -1758,
                                                               e,    
                                                               parms,
                                                               getLogName(null) ); 
                throw hexc;   
            }
        }

        TraceUtil.trace(tgtMTMS, "XUPDFSPT", "<- TargettedFsp.handleBPALock()");

        return true;
    }
}
