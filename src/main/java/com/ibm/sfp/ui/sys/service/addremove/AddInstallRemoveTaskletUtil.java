package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.ui.sys.service.CageInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class AddInstallRemoveTaskletUtil
{
  /** AUIML resource name of the install/add hardware panels */
  protected static final String  AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.service.addremove.res.InstallAddHardware";
  
  /** Used for function tracing of the SFP tasklet. */
  private String strFcnTraceMask = null;
  
  /** Used for developer trace of the SFP user interface. */
  private String strDevDebugTraceMask = null;
  
  /** Used for field trace of the SFP user interface. */
  private String strFldDebugTraceMask = null;
  /**
   * Set as a side effect of sorting cages. It is per instance, so concurrent calls on one instance
   * share it.
   */
  private boolean multipleFrames = false;
  
  //Constructors
  public AddInstallRemoveTaskletUtil(
      final String strFcnTraceMaskIn,
      final String strDevDebugTraceMaskIn,
      final String strFldDebugTraceMaskIn)
  {
    // The trace uses the incoming mask, because the field is not assigned until the next line.
    Trace.trace(strFcnTraceMaskIn, "<> SFPTaskletUtil c-tor");
    strFcnTraceMask = strFcnTraceMaskIn;
    strDevDebugTraceMask = strDevDebugTraceMaskIn;
    strFldDebugTraceMask = strFldDebugTraceMaskIn;
  }
  
  /**
   * Meaningful only after getFrameCageInfoForEnclosure has run. It stays false until a sort
   * compares cages from two different frame prefixes.
   */
  protected boolean getMultipleFramesBoolean()
  {
    return multipleFrames;
  }
  
  /**
   * Creates the PIHSCCECClient.
   * 
   * @param piCec the CEC CIM object whose user defined name is used to create the client
   * 
   * @return the PIHSCCECClient
   */
  protected PIHSCCECClient createCECClient(final CvComputerSystem piCec) throws TaskletException
  {
    StringBuffer sbMsg = new StringBuffer("-> SFPTaskletUtil.createCECClient(CvComputerSystem)");
    Trace.trace(strFcnTraceMask, sbMsg.toString());
    
    PIHSCCECClient piHSCCECClient = null;
    
    try
    {
      // The host name is only traced, yet an UnknownHostException here still aborts client
      // creation with a TaskletException.
      final String strHMCHostName = InetAddress.getLocalHost().getHostName();
      Trace.trace(strDevDebugTraceMask,
          (new StringBuffer("-- the HMC hostname is: ")).append(strHMCHostName).toString());
      
      final PIHSCClientObjectFactory piHSCClientObjectFactory = PIHSCClientObjectFactory.getInstance();
      final String strCecName = piCec.getUserDefinedName();
      Trace.trace(strDevDebugTraceMask,
          (new StringBuffer("-- creating PIHSCCECClient for CEC named ")).append(strCecName).toString());
      // The factory is called with the CEC's user defined name, so the client is looked up by that
      // name.
      piHSCCECClient = piHSCClientObjectFactory.createCECClient(strCecName, false);
      
      // A null client is turned into a TaskletException, so callers never receive null from this
      // method.
      if(null == piHSCCECClient)
      {
        Trace.trace(strDevDebugTraceMask, "-- Failed to create PIHSCCECClient - piHSCCECClient is null");
        //The CEC client could not be created
        sbMsg = new StringBuffer("-- ");
        // sbMsg holds only "-- " at this point, so the exception text carries no detail; the
        // detail is in the trace line above.
        StringBuffer sbDebugMsg = new StringBuffer("-- ").append(sbMsg.toString());
        sbDebugMsg.append(".  Throwing TaskletException.");
        Trace.trace(strFldDebugTraceMask, sbDebugMsg.toString());
        throw new TaskletException(sbMsg.toString());
      }
    } catch (UnknownHostException e)
    {
      sbMsg = new StringBuffer("-- caught exception UnknownHostException('");
      sbMsg.append(e.getMessage());
      sbMsg.append("') attempting to get the HMC host name.  ");
      sbMsg.append("Throwing TaskletException");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    }
    catch(PIHscClientException e)
    { //catch PIHscClientException when obtaining PIHSCCECClient
      sbMsg = new StringBuffer("-- caught exception PIHscClientException('");
      sbMsg.append(e.getMessage());
      sbMsg.append("') attempting to get the HMC host name.  ");
      sbMsg.append("Throwing TaskletException");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    } //END catch PIHscClientException when obtaining PIHSCCECClient
    
    sbMsg = new StringBuffer("<- SFPTaskletUtil.createCECClient(CvComputerSystem)");
    Trace.trace(strFcnTraceMask, sbMsg.toString());
    
    return piHSCCECClient;
  } //END SFPTaskletUtil.createCECClient(CvComputerSystem)
  
  /**
   * Creates the PIHSCFrameClient.
   * 
   * @param strFrameName the name of the frame for which the client is created
   * 
   * @return the PIHSCFrameClient
   */
  protected PIHSCFrameClient createFrameClient(final String strFrameName) throws TaskletException
  {
    StringBuffer sbMsg = new StringBuffer("-> SFPTaskletUtil.createFrameClient(CvFrame)");
    Trace.trace(strFcnTraceMask, sbMsg.toString());
    
    PIHSCFrameClient piHSCFrameClient = null;
    
    try
    {
      // As in createCECClient, the host name is used only for tracing, but failing to resolve it
      // is still fatal.
      final String strHMCHostName = InetAddress.getLocalHost().getHostName();
      Trace.trace(strDevDebugTraceMask,
          (new StringBuffer("-- the HMC hostname is: ")).append(strHMCHostName).toString());
      
      final PIHSCClientObjectFactory piHSCClientObjectFactory = PIHSCClientObjectFactory.getInstance();
      Trace.trace(strDevDebugTraceMask,
          (new StringBuffer("-- creating PIHSCFrameClient for frame named ")).append(strFrameName).toString());
      // There is no null check here, unlike createCECClient, so callers may receive whatever the
      // factory returns, including null.
      piHSCFrameClient = piHSCClientObjectFactory.createFrameClient(strFrameName, false);
    } catch (UnknownHostException e)
    {
      sbMsg = new StringBuffer("-- caught exception UnknownHostException('");
      sbMsg.append(e.getMessage());
      sbMsg.append("') attempting to get the HMC host name.  ");
      sbMsg.append("Throwing TaskletException");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    }
    catch(PIHscClientException e)
    { //catch PIHscClientException when obtaining PIHSCFrameClient
      sbMsg = new StringBuffer("-- caught exception PIHscClientException('");
      sbMsg.append(e.getMessage());
      sbMsg.append("') attempting to get the HMC host name.  ");
      sbMsg.append("Throwing TaskletException");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    } //END catch PIHscClientException when obtaining PIHSCFrameClient
    
    sbMsg = new StringBuffer("<- SFPTaskletUtil.createFrameClient(CvFrame)");
    Trace.trace(strFcnTraceMask, sbMsg.toString());
    
    return piHSCFrameClient;
  }
  
  /**
   * @param strEnclosureType the input details about the enclosure for which available cages are
   * desired.
   * @param strFrameName  the name of the frame whose cages are desired
   * @param strFrameMachineType the machine type of the frame whose cages are desired.
   * @param strFrameModel the model
   * @param strFrameSerialNumber the serial number
   * 
   * @return {@link LinkedHashSet} of {@link CageInfo}
   */
  protected LinkedHashSet getFrameCageInfoForEnclosure(
      final String strEnclosureType,
      final String strFrameName,
      final String strFrameMachineType,
      final String strFrameModel,
      final String strFrameSerialNumber)
  throws TaskletException
  {
    StringBuffer sbMsg;
    sbMsg = new StringBuffer("-> SFPTaskletUtil.getFrameCageInfoForEnclosure(\"");
    sbMsg.append(strEnclosureType).append("\", \"").append(strFrameName).append("\", \"");
    sbMsg.append(strFrameMachineType).append("\", \"").append(strFrameModel).append("\", \"");
    sbMsg.append(strFrameSerialNumber).append("\")");
    Trace.trace(strFcnTraceMask, sbMsg.toString());
    
    StringBuffer sbMsg1 = new StringBuffer("-- getting cage info for frame name=").append(strFrameName);
    sbMsg1.append(", MTMS=").append(strFrameMachineType).
    append("-").append(strFrameModel).append("/");
    sbMsg1.append(strFrameSerialNumber).append(".");
    Trace.trace(strFldDebugTraceMask, sbMsg1.toString());
    
    //Create the client for the frame
    PIHSCFrameClient piHSCFrameClient = createFrameClient(strFrameName);
    
    //Get the cage info for each cage in the frame
    LinkedHashSet lhsCageInfo = null;
    // Declared outside the try so the catch blocks can report the last location code processed.
    PICageInfoDataBean aPICageInfoDataBean[] = null;
    String strEnclosureLocationCode = null;
    try {
      // Built once per frame from machine type and model, and reused for every cage's description
      // lookup.
      FruConfig fruConfig = new FruConfig(strFrameMachineType, strFrameModel);
      boolean bCanInstallEnclosure;
      //get cage info for all cages in the frame
      aPICageInfoDataBean = piHSCFrameClient.getFrameCageInfo();
      // Cleared before sortCages runs, so getMultipleFramesBoolean reports only whether the most
      // recent call saw more than one frame prefix.
      multipleFrames = false;
      //Sort cages based on loccode
      aPICageInfoDataBean = sortCages(aPICageInfoDataBean);
      //Build set of CageInfo
      lhsCageInfo = new LinkedHashSet(aPICageInfoDataBean.length);
      sbMsg = new StringBuffer("-- retrieved ").append(aPICageInfoDataBean.length);
      sbMsg.append(" cages:");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      //loop through each of the cages in the frame
      for(int i = 0; i < aPICageInfoDataBean.length; i++){
        PICageInfoDataBean piCageInfoDataBean = aPICageInfoDataBean[i];
        logContents(piCageInfoDataBean);
        String strEnclosureDescription = null;
        //get the location code
        strEnclosureLocationCode = (String)piCageInfoDataBean.getProperty("loc_code");
        // A new bean helper is created per cage. It receives the same trace masks as this utility.
        AddInstallRemoveBeanUtil beanUtil  = new AddInstallRemoveBeanUtil(strFcnTraceMask,
            strFldDebugTraceMask, strDevDebugTraceMask);
        //check if the enclosure can be installed in this cage
        bCanInstallEnclosure = beanUtil.canInstallEnclosureType(
            strEnclosureType, piCageInfoDataBean);
        // Cages that cannot take the enclosure type are left out of the result entirely, not
        // listed as unavailable.
        if (bCanInstallEnclosure){
          //can install enclosure
          if (strEnclosureLocationCode == null)
          {
            // Inside this branch bCanInstallEnclosure is always true, so the text is always the
            // localized "Available" message (default "Available").
            strEnclosureDescription = (bCanInstallEnclosure)
                ? HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                    "AVAILABLE", "Available")
                    : HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                        "NOT_AVAILABLE", "Not Available");
          }
          else
          {
            //Strip -Pxx from the location code
            strEnclosureLocationCode = trimLocationCode(strEnclosureLocationCode);
            //get description from FRU config embedded in HMC
            strEnclosureDescription = fruConfig.queryDescriptionsByLocation(
                new String[] {strEnclosureLocationCode}, null)[0];
          }
          //build the each cage object
          CageInfo frameCageInfo = new CageInfo(piCageInfoDataBean,
              strEnclosureDescription);
          //skip cages whose frame loccode is already in lhsCageInfo
          if (!foundCage(frameCageInfo, lhsCageInfo)){
            //add to list of available cages
            lhsCageInfo.add(frameCageInfo);
          } //END if cage not already there
        } //END if (can install enclosure type)
      }//END for(int i = 0; i < aPICageInfoDataBean.length; i++)
    } catch(PIHscClientException e)
    {
      sbMsg = new StringBuffer("Caught PIHscClientException");
      sbMsg.append("('").append(e.getMessage());
      sbMsg.append("') retrieving cage information ");
      sbMsg.append("(PIHSCFrameClient.getFrameCageInfo()) for cages in the ");
      sbMsg.append(strFrameName).append(" frame.  Throwing TaskletException.");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    }
    catch(Exception e)
    {
      sbMsg = new StringBuffer("Caught ").append(e.getClass().getName());
      sbMsg.append("('").append(e.getMessage());
      sbMsg.append("') retrieving FRU configuration information ");
      sbMsg.append("(FruConfig.queryDescriptionsByLocation(String[], String[])) for the location code '");
      sbMsg.append(strEnclosureLocationCode).append("'.  Throwing TaskletException.");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    }
    sbMsg = new StringBuffer("<- SFPTaskletUtil.getFrameCageInfoForEnclosure(\"");
    sbMsg.append(strEnclosureType).append("\", \"").append(strFrameName).append("\", \"");
    sbMsg.append(strFrameMachineType).append("\", \"").append(strFrameModel).append("\", \"");
    sbMsg.append(strFrameSerialNumber).append("\")");
    Trace.trace(strFcnTraceMask, sbMsg.toString());
    return lhsCageInfo;
  }
  /**
   * Linear scan, because CageInfo equality is not what decides a duplicate here; only the
   * "frame_loc_code" property is compared.
   */
  boolean foundCage(CageInfo inCageInfo, LinkedHashSet llhs )
  {
    Trace.trace(strFldDebugTraceMask, "--> foundCage");
    boolean fnd = false;
    CageInfo cageInfo;
    Iterator it = llhs.iterator();
    while(it.hasNext()){
      cageInfo = (CageInfo) it.next();
      Trace.trace(strFldDebugTraceMask, "-- foundCage"+
          " cageInfo="+cageInfo.getCageInfo().getProperty("frame_loc_code")+"\n" +
              " inCageInfo="+inCageInfo.getCageInfo().getProperty("frame_loc_code"));
      // One cage per frame loc code. A candidate with a null frame loc code is reported as found,
      // and so dropped, only when the set already has at least one entry. If the set is empty the
      // loop does not run, so the first cage is always added.
      if(inCageInfo.getCageInfo().getProperty("frame_loc_code") == null
          || inCageInfo.getCageInfo().getProperty("frame_loc_code")
          .equals(cageInfo.getCageInfo().getProperty("frame_loc_code"))){
        fnd = true;
        break;
      }
    }
    Trace.trace(strFldDebugTraceMask, "<-- foundCage("+fnd+")");
    return fnd;
  }
  
  /**
   * called by sortCages()
   * 
   * @param target1
   * @param target2
   * @return
   * <ul>
   *  <li><code>true</code> - target2 should be first
   *  <li><code>false</code> - target1 should be first
   * </ul>
   */
  private boolean needToSwapFrameTargetLoccodes(String target1, String target2)
  {
    boolean swapNeeded = false;
    // A null frame loc code always sorts after any non-null one, so cages without a frame loc code
    // collect at the end of the array.
    if(target1 == null)
    { // Nothing to check...
      swapNeeded = true;
    }
    else
    {
      int stringIndex1 = target1.indexOf("-X");
      int stringIndex2 = target2.indexOf("-X");
      // If either code lacks "-X", the two codes are compared as whole strings in plain lexical
      // order.
      if( (stringIndex1 == -1) || (stringIndex2 == -1) )
      { // No frame loc codes -X-xx
        if(target2.compareTo(target1) < 0) swapNeeded = true;
      }
      else
      { // Both target locations have a frame loc code trailing
        // Compare Frame targets...
        int subCompare = target2.substring(0,stringIndex2).compareTo(target1.substring(0,stringIndex1));
        if ( subCompare != 0 )
        {
          if (!multipleFrames) {
            multipleFrames = true;
          }
        }
        if(subCompare < 0)
        {
          swapNeeded = true;
        }
        else if(subCompare > 0)
        {
          swapNeeded = false;
        }
        else
        { // Compare Node Group Targets
          try
          {
            // The node position is the text between "-X" and the last '-', compared as a number
            // rather than as text. For example, with "A-X2-5" and "A-X10-3" the positions are 2
            // and 10. Since 10 > 2 there is no swap, although a lexical compare would put "X10"
            // first.
            String framePositionLoc1 =target1.substring(stringIndex1+2,target1.lastIndexOf('-'));
            String framePositionLoc2 =target2.substring(stringIndex2+2,target2.lastIndexOf('-'));
            int framePosLoc1 = (new Integer(framePositionLoc1)).intValue();
            int framePosLoc2 = (new Integer(framePositionLoc2)).intValue();
            if(framePosLoc2 < framePosLoc1)
            {
              swapNeeded = true;
            }
            else if(framePosLoc2 > framePosLoc1)
            {
              swapNeeded = false;
            }
            else if(target2.compareTo(target1) < 0)
            { // Compare IO Targets
              swapNeeded = true;
            }
          }
          catch(Exception e)
          { // Last ditch effort at having a sane swap
            if(target2.compareTo(target1) < 0)
            {
              swapNeeded = true;
            }
          }
        }
      }
    }
    return swapNeeded;
  }
  
  /*
   *  Sort cage data beans as follows:
   *      1. by frame loc code
   *      2. by node loc code
   *      3. by IO loc code
   */
  private PICageInfoDataBean [] sortCages(PICageInfoDataBean [] cageDataBeans)
  {
    PICageInfoDataBean tmpBean = null;
    for(int j = cageDataBeans.length; j > 0; j--)
    {
      for(int i = 1; i < j; i++)
      {
        if( (cageDataBeans[i].getFrameLocCode()) != null
            && needToSwapFrameTargetLoccodes(
                cageDataBeans[i-1].getFrameLocCode(),
                cageDataBeans[i].getFrameLocCode()))
        {
          tmpBean = cageDataBeans[i-1];
          cageDataBeans[i-1] = cageDataBeans[i];
          cageDataBeans[i] = tmpBean;
        }
      }
    }
    
    return(cageDataBeans);
  }
  
  /**
   * Writes each cage property on its own field-trace line, then a separator line and a blank line.
   */
  private void logContents(PICageInfoDataBean piCageInfoDataBean)
  {
    StringBuffer sbMsg;
    //Log the contents of the PICageInfoDataBean
    sbMsg = new StringBuffer("--         cageMTMS=");
    sbMsg.append(piCageInfoDataBean.getProperty("type_model_serial_num"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    // The buffer is cleared and reused between lines, so each trace line holds only its own
    // property.
    sbMsg.setLength(0);
    sbMsg.append("--         cageName=");
    sbMsg.append(piCageInfoDataBean.getProperty("internal_name"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         cageStatus=");
    sbMsg.append(piCageInfoDataBean.getProperty("status"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         cageType=");
    sbMsg.append(piCageInfoDataBean.getProperty("contents"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         cageTypeString=");
    sbMsg.append(piCageInfoDataBean.getCageTypeString());
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         frameLoccode=");
    sbMsg.append(piCageInfoDataBean.getProperty("frame_loc_code"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         loccode=");
    sbMsg.append(piCageInfoDataBean.getProperty("loc_code"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         ownerLoccode=");
    sbMsg.append(piCageInfoDataBean.getProperty("owner_loc_code"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("--         ownerMTMS=");
    sbMsg.append(piCageInfoDataBean.getProperty("owner"));
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    sbMsg.setLength(0);
    sbMsg.append("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    Trace.trace(strFldDebugTraceMask, "");
    //END log contents of the PICageInfoDataBean
  }
  
  /**
   * @param strFrameName the name of the frame whose cages are desired
   * @param strFrameMachineType the machine type of the frame whose cages are desired.
   * @param strFrameModel the model
   * @param strFrameSerialNumber the serial number
   * 
   * @return {@link LinkedHashSet} of {@link CageInfo}
   */
  protected LinkedHashSet getInstalledFrameCageInfo(
      final String strFrameName,
      final String strFrameMachineType,
      final String strFrameModel,
      final String strFrameSerialNumber)
  throws TaskletException
  {
    //Trace entry
    Trace.trace(strFcnTraceMask, "-> SFPTaskletUtil.getLocations(CvFrame)");
    
    StringBuffer sbMsg = new StringBuffer("-- getting cage info for frame name=").append(strFrameName);
    sbMsg.append(", MTMS=").append(strFrameMachineType).
    append("-").append(strFrameModel).append("/");
    sbMsg.append(strFrameSerialNumber).append(".");
    Trace.trace(strFldDebugTraceMask, sbMsg.toString());
    
    //Create the client for the frame
    PIHSCFrameClient piHSCFrameClient = createFrameClient(strFrameName);
    
    //Get the cage info for each cage in the frame
    LinkedHashSet lhsCageInfo = null;
    PICageInfoDataBean aPICageInfoDataBean[] = null;
    String strEnclosureLocationCode = null;
    try
    { //start to retrieving cage info for all cages in the frame
      //Retrieve details regarding the FRU configuration for the target enclosure
      FruConfig fruConfig = new FruConfig(strFrameMachineType, strFrameModel);
      //Retrieve details about the frame's cages
      aPICageInfoDataBean = piHSCFrameClient.getFrameCageInfo();
      //Build set of CageInfo
      lhsCageInfo = new LinkedHashSet(aPICageInfoDataBean.length);
      sbMsg = new StringBuffer("-- retrieved ").append(aPICageInfoDataBean.length);
      sbMsg.append(" cages:");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      for(int i = 0; i < aPICageInfoDataBean.length; i++)
      {
        //Log the contents of the PICageInfoDataBean
        PICageInfoDataBean piCageInfoDataBean = aPICageInfoDataBean[i];
        sbMsg = new StringBuffer("--         cageMTMS=");
        sbMsg.append(piCageInfoDataBean.getProperty("type_model_serial_num"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         cageName=");
        sbMsg.append(piCageInfoDataBean.getProperty("internal_name"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         cageStatus=");
        sbMsg.append(piCageInfoDataBean.getProperty("status"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         cageType=");
        sbMsg.append(piCageInfoDataBean.getProperty("contents"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         cageTypeString=");
        sbMsg.append(piCageInfoDataBean.getCageTypeString());
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         frameLoccode=");
        sbMsg.append(piCageInfoDataBean.getProperty("frame_loc_code"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         loccode=");
        sbMsg.append(piCageInfoDataBean.getProperty("loc_code"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         ownerLoccode=");
        sbMsg.append(piCageInfoDataBean.getProperty("owner_loc_code"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("--         ownerMTMS=");
        sbMsg.append(piCageInfoDataBean.getProperty("owner"));
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        sbMsg.setLength(0);
        sbMsg.append("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        Trace.trace(strFldDebugTraceMask, sbMsg.toString());
        Trace.trace(strFldDebugTraceMask, "");
        //END log contents of the PICageInfoDataBean
        
        if(!CageInfo.isEmptyCage(piCageInfoDataBean))
        {
          String strEnclosureDescription = null;
          //get the location code
          strEnclosureLocationCode = (String)piCageInfoDataBean.getProperty("loc_code");
          // A cage without a location code is skipped, because its FRU description cannot be
          // looked up.
          if(strEnclosureLocationCode != null)
          {
            //Strip -Pxx from the location code
            strEnclosureLocationCode = trimLocationCode(strEnclosureLocationCode);
            //get description from FRU config embedded in HMC
            strEnclosureDescription = fruConfig.queryDescriptionsByLocation(
                new String[] {strEnclosureLocationCode}, null)[0];
            //build the each cage object
            CageInfo frameCageInfo = new CageInfo(piCageInfoDataBean,
                strEnclosureDescription);
            //add to list of installed cages
            lhsCageInfo.add(frameCageInfo);
          }
        }
      }//END for(int i = 0; i < aPICageInfoDataBean.length; i++)
    } //END start to retrieving cage info for all cages in the frame
    catch(PIHscClientException e)
    {
      sbMsg = new StringBuffer("Caught PIHscClientException");
      sbMsg.append("('").append(e.getMessage());
      sbMsg.append("') retrieving cage information ");
      sbMsg.append("(PIHSCFrameClient.getFrameCageInfo()) for cages in the ");
      sbMsg.append(strFrameName).append(" frame.  Throwing TaskletException.");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    }
    catch(Exception e)
    {
      sbMsg = new StringBuffer("Caught ").append(e.getClass().getName());
      sbMsg.append("('").append(e.getMessage());
      sbMsg.append("') retrieving FRU configuration information ");
      sbMsg.append("(FruConfig.queryDescriptionsByLocation(String[], String[])) for the location code '");
      sbMsg.append(strEnclosureLocationCode).append("'.  Throwing TaskletException.");
      Trace.trace(strFldDebugTraceMask, sbMsg.toString());
      throw new TaskletException(e);
    }
    
    //Trace exit and return to the caller
    Trace.trace(strFcnTraceMask, "<- SFPTaskletUtil.getLocations(CvFrame)");
    return lhsCageInfo;
  } //END SFPTaskletUtil.getLocations(CvFrame)
  
  /**
   * Returns the location code {@link String} in a format that HSC can handle - trimmed of any
   * "-XN" or "-PN" portion.
   * 
   * @param strLocationCode the input location code
   * 
   * @return the location code {@link String} in a format that HSC can handle
   */
  public String trimLocationCode(String strLocationCode)
  {
    String strMTMSLocationCode = null;
    //Strip everything from the first '-' on
    int iLoccodeEnd = strLocationCode.indexOf('-');
    // Keeps everything before the first '-'. For example, "U1.001-P1-C2" becomes "U1.001". A code
    // with no '-', or starting with '-', is returned unchanged. Null input throws
    // NullPointerException.
    strMTMSLocationCode = (iLoccodeEnd > 0)
    ? strLocationCode.substring(0, iLoccodeEnd)
        : strLocationCode;
        return strMTMSLocationCode;
  } //END SFPTaskletUtil.trimLocationCode(String)
  
  /**
   * Converts each <code>CvFrame</code> in the input <code>setOfCvFrame</code> to a
   * FrameInfo, and returns the converted members in a Set object.
   * 
   * @param setOfCvFrame a <code>Set</code> of <code>CvFrame</code> objects
   * 
   * @return the Set of FrameInfo objects
   */
  public Set getFrameInfo(Set setOfCvFrame)
  {
    Trace.trace(strFcnTraceMask, "-> SFPTaskletUtil.getFrameInfo(Set)");
    
    // A HashSet is used, so input order is not kept. FrameInfo objects that compare equal collapse
    // to one entry.
    HashSet hsFrameInfo = new HashSet(setOfCvFrame.size());
    Iterator itCvFrame = setOfCvFrame.iterator();
    
    while(itCvFrame.hasNext())
    {
      CvFrame cvFrame = (CvFrame)itCvFrame.next();
      hsFrameInfo.add(new FrameInfo(cvFrame));
    }
    Trace.trace(strFcnTraceMask, "<- SFPTaskletUtil.getFrameInfo(Set)");
    
    return hsFrameInfo;
  } //END SFPTaskletUtil.getFrameInfo(Set)
}
