/*
 * Guides a user through a cold repair, replacement or add of a rack FSP and battery assembly, one
 * panel at a time. displayServiceEffect turns the service action type into the repair or add flag,
 * checks the hardware interface's concurrency and firmware API support, and picks one of three
 * panel sequence controllers. elementLevelActivate later runs that controller through
 * DefaultFru.displayPanelSequence. The controllers call back into the outer class to ask which FSP
 * side is serviced, to configure a static IP, to move the op panel, and to connect and synchronize
 * both FSPs. They share the queryFspSideAndOpPanelInfo instance and the bDoingRepair, bDoingAdd,
 * bHasStaticIpAddress and bHasRedundantFsp flags. A private DelayServiceAction thrown from a panel
 * step becomes a delayed service action, and displayServiceEffect must succeed before
 * elementLevelActivate can run.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.fru.RedundantFsp;
import com.ibm.sfp.p.service.cec.ml.fru.MLDummyFspHardwareInterface;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLAddNewFspToManagedSystem;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLConnectAndPowerOnFspDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallControlPanelInFspDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallFrontCoversOnFspDrawers;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery100;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery110;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery120;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery140;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery150;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery170;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery40;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery45;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery50;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery60;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery70;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery80;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallServiceProcessorAssemblyAndBattery90;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackCableNewFsp;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackFSPIdentifyControlPanelDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackFSPStaticIpConfigAddress;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackFSPStaticIpConfigLaunchASMI;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackFSPStaticIpConfigPC;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackFspServiceTimeWarningMsg;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackInstallServiceProcessorAssemblyAndBattery10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackInstallServiceProcessorAssemblyAndBattery20;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackPowerOffFSPDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackPowerOnFSPBottomDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackPowerOnFSPTopDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly05;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBattery20;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBattery30;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackUnplugEveryCec;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRedundantFspPrompt;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRemoveControlPanelFromFspDrawer;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRemoveFrontCoversFromFspDrawers;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLSelectRedundantFSP;
import com.ibm.sfp.p.service.cec.panel.PBFSPConnectionResync10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonCecPartitionDeactivate;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.power.panel.PBeclipzManagedSystemPowerOn;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Title:        eclipzMLRackServiceProcessorAssemblyAndBattery
 * Description:  Class for replacing a multi-node multi-cec
 *               service processor and battery 
 */
public class eclipzMLRackServiceProcessorAssemblyAndBattery
  extends DefaultCecFru implements RedundantFsp, DgxmlExchange, DgxmlInstall,
                                   DgxmlRemove 
{
  /**
   * Serialization version id; changing it makes instances serialized with the old value unreadable
   * by this class.
   */
  static final long serialVersionUID = 2052137247986155170L;

  //panel sequence controller set by displayServiceEffect()
  private PanelSequenceController panelSequenceController = null;
  /**
   * One instance is shared by getSide, the static IP, connect, op panel and repair sequences. It
   * holds the side the user picked (1 or 2, 1 until answered) and the op panel state. Every later
   * sequence reads getFspSide from it, so the side question in getSide must run before those
   * sequences to reflect the user's answer.
   */
  private QueryFspSideAndOpPanelInfo queryFspSideAndOpPanelInfo = new QueryFspSideAndOpPanelInfo();
  //use to identify that this is a repair operation
  private boolean bDoingRepair = false;
  //use to identify that this is an add operation
  private boolean bDoingAdd    = false;
  //indicate that static IP address is configured
  private boolean bHasStaticIpAddress = false;
  //indicate that the managed system has a redundant FSP
  private boolean bHasRedundantFsp = true;
  
  /** 
   * Constructor of eclipzMLRackServiceProcessorAssemblyAndBattery
   */
  public eclipzMLRackServiceProcessorAssemblyAndBattery() 
  {
    super();
  }
  
  //returns true if we are doing a repair and false if we are doing an exchange
  private boolean isRepairOperation()
  {
    // True only after displayServiceEffect saw REPLACE_FRU or REPAIR_PROBLEM; false before
    // displayServiceEffect runs.
    return bDoingRepair;
  }
  
  //returns true if we are doing an add operation
  private boolean isAddOperation()
  {
    // True only after displayServiceEffect saw MES_INSTALL_FRU. It is never set together with
    // bDoingRepair.
    return bDoingAdd;
  }
  
  /**
  * Display a short description for the service effect of the FRU.
  *
  * @throws ServiceableElementException
  */
  public void displayServiceEffect(Map userData) throws ServiceableElementException 
  {
    PETrace.petrace(userData, "XRVPOOFT"
                    , "-> MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect");
    // rvType must be present in userData. It is read and compared outside the try block, so a
    // missing value fails before any flag is set or any hardware is queried.
    String strServiceActionType = (String)userData.get("rvType");
    //setup indications if this is a repair or add operation
    if(strServiceActionType.equals(ServiceActionType.REPLACE_FRU.toString())
       || strServiceActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()))
      bDoingRepair = true;
    else if(strServiceActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString()))
      bDoingAdd = true;
    else
    {
      // Any other action type is rejected here, before the hardware interface is touched, and both
      // flags stay false.
      PETrace.petrace(userData, "XRVPOOFT"
                      , "<-!MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect"
                        + " Service action type " + strServiceActionType 
                        + " is not currently supported.");
      throw new ServiceableElementException("Service action type "
                                            + strServiceActionType
                                            + " is not currently supported.");
    }
    
    // Every failure inside this block is wrapped in a new ServiceableElementException. That
    // includes the refusal from getPanelSequenceController and errors from the delay calls.
    try 
    {
      //determine concurrency and select proper panel handler
      FspHardwareInterface hardwareInterface = 
        (FspHardwareInterface)getHardwareInterface(userData);

      // The power domain passed in is the FRU's LOCATION property (see getPowerDomain). Only the
      // exact string "NON_CONCURRENT" takes the cold branch, and any other returned value is
      // handled as concurrent.
      String strConcurrency =
        hardwareInterface.getServiceEffect(getPowerDomain(userData));

      PETrace.petrace(userData, "XRVPOOFF"
                      , "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect"
                      + " strConcurrency=" + strConcurrency);

      if (strConcurrency.equals("NON_CONCURRENT")) 
      {
        // When firmware lacks the needed API the action is delayed with the not-supported text,
        // using userData as the substitution map. panelSequenceController is not assigned on this
        // path, so a later elementLevelActivate stops with its not-set error.
        if(!hardwareInterface.supportsNonConcurrentMaintenanceAPI()) 
        {
          PETrace.petrace(userData, "XRVPOOFF"
                          , "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect"
                          + " Non-concurrent APIs not supported");
          // Delay service action.
          delayServiceAction(
              "ServiceableElementMaintenanceFactory.ServiceActionNotSupportedByFirmware.text"
              , userData);
        }
        else 
        {
          // setConcurrent(false) must come before getPanelSequenceController, which reads
          // isConcurrent and throws when it is true.
          setConcurrent(false);
          panelSequenceController = getPanelSequenceController(hardwareInterface);
        }
      }
      else 
      {
        if (!hardwareInterface.supportsConcurrentMaintenanceAPI()) 
        {
          PETrace.petrace(userData, "XRVPOOFF"
                          , "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect"
                          + " Concurrent APIs not supported");
          // Delay service action.
          delayServiceAction(
              "ServiceableElementMaintenanceFactory.ServiceActionNotSupportedByFirmware.text"
              , userData);
        }
        else 
        {
          // The action is marked concurrent, so getPanelSequenceController refuses it: only cold
          // flows are built.
          setConcurrent(true);
          panelSequenceController = getPanelSequenceController(hardwareInterface);
        }
      }
    }
    catch(Exception e) 
    {
      // The original exception is traced twice, once as text and once with its stack, before it is
      // wrapped.
      PETrace.petrace(userData, "XRVPOOFF"
                      , "MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect"
                      + " exception caught " + e);
      PETrace.petrace(userData, "XRVPOOFF", e);

      throw new ServiceableElementException(e);
    }

    PETrace.petrace(userData, "XRVPOOFF"
                    , "<- MLRackServiceProcessorAssemblyAndBattery.displayServiceEffect");
  }
  
  /**
   * Carry out the element-level activate of the FRU.
   *
   * @exception ActivateException
   * @see com.ibm.sfp.p.service.serviceaction.ServiceAction#elementLevelActivate(Map)
   */
  public void elementLevelActivate(Map userData) throws ActivateException
  {
    // The controller is null when displayServiceEffect was never called, threw, or took one of the
    // delay branches.
    if(panelSequenceController == null)
    {
      throw new ActivateException("PanelSequenceController for ML FSP exchange NOT set!!!");
    }
    try 
    {
      // The chosen controller is run as a panel sequence. The catch order matters:
      // DelayServiceAction is a ServiceException, so it must be caught before the general
      // Exception handler or it would be reported as an activation failure.
      DefaultFru.displayPanelSequence(this,
                                      panelSequenceController,
                                      userData);
    }
    catch(DelayServiceAction dsa)
    {
      //The service action was delayed
      PETrace.petrace(userData, "XRVPOOFF"
                      , "MLRackServiceProcessorAssemblyAndBattery.elementLevelActivate"
                      + " Service action delayed: " + dsa.getMessage()); 
      PETrace.petrace(userData, "XRVPOOFF", dsa);

      try 
      {
        // The message is the already-resolved text from RVUtility2.getString, as thrown for
        // connection failures. The user-delay branches of the controllers throw with no message
        // and take the bare delay below.
        String strMsg = dsa.getMessage();
        if(strMsg != null && strMsg.length() > 0)
        {
          //a localized resource string was passed, so use it
          delayServiceAction(strMsg);
        }
        else
        {
          //no message was passed, so delay without one
          delayServiceAction();
        }
      }
      catch(Exception e)
      {
        PETrace.petrace(userData, "XRVPOOFF"
                        , "!!MLRackServiceProcessorAssemblyAndBattery.elementLevelActivate"
                        + " exception caught delaying service action: " + e);
        PETrace.petrace(userData, "XRVPOOFF", e);

        // A failure while recording the delay is reported as an activation failure.
        throw new ActivateException(e);
      }
    }
    catch(Exception e) 
    {
      PETrace.petrace(userData, "XRVPOOFF"
                      , "!!MLRackServiceProcessorAssemblyAndBattery.elementLevelActivate"
                      + " exception caught: " + e);
      PETrace.petrace(userData, "XRVPOOFF", e);

      // Any other failure from the panel sequence ends activation with an ActivateException
      // carrying the cause.
      throw new ActivateException(e);
    }
  }
  
  /**
   * The display of the panel is done, so verify it.
   */
  public void elementLevelVerify(Map userData) throws VerifyException
  {
    //prompt for managed system power on
    CommonDataBean panelBean = 
      new PBeclipzManagedSystemPowerOn();
    // The display handle and the userData given to replace come from the inherited userData field,
    // not from the method parameter.
    GenericGui guiHandle = (GenericGui)this.userData.get("DISPLAY_HANDLE");
    try
    {
      // replace shows the managed system power-on prompt from the common panel resources, and its
      // returned bean replaces the local one.
      panelBean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                            panelBean.getTemplateName(),
                                                            panelBean, this.userData);
    }
    catch(HException e)
    {
      // A display failure is only traced, and the verification below still runs.
      PETrace.petrace(userData, "Caught exception:  " + e.toString());
      PETrace.petrace(userData, e);
    }	
    //skip the base verification when the dummy hardware interface is in use
    try {
	    // When the marker file is present and owned by the user running this process, base
	    // verification is skipped, matching the dummy interface returned by getHardwareInterface.
	    File fDummy = new File("/tmp/usedummy");
	    // The owner check does not follow symbolic links, so a link at the marker path is judged
	    // by the owner of the link itself. Both the existence and owner conditions must hold to
	    // skip the base verification.
	    if (fDummy.exists() && Files.getOwner(fDummy.toPath(), LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name"))){
		//do nothing
	    }else{
	    	 // Without the marker, base verification runs, with the caller's userData parameter
	    	 // this time.
	    	 super.elementLevelVerify(userData);
	    }
    }catch (Exception e){
    	// Any error from the file or owner check falls back to base verification, so a failing
    	// check never skips it.
    	super.elementLevelVerify(userData);
    }
  }
  
  /**
   * Carries out the element-level deactivate.
   */
  public void elementLevelDeactivate(Map userData) throws DeactivateException
  {
  }

  /**
  * Do the system level activate of the FRU.
  *
  * @exception ActivateException
  */
  public void systemLevelActivate(Map userData) throws ActivateException 
  {
  }

  /**
  * Do the system level de-activate of the FRU.
  *
  * @exception DeactivateException
  */
  public void systemLevelDeactivate(Map userData) throws DeactivateException 
  {
  }

  /**
  * Reset the service lock in the firmware. 
  *
  * @exception LockingException
  */
  public void resetServiceLock(Map userData) throws LockingException 
  {
  }

  /**
  * Put a service lock into the firmware. 
  *
  * @exception AlreadyLockedException, LockingException
  */
  public void setServiceLock(Map userData) throws AlreadyLockedException, LockingException 
  {
  }

  /**
  * Identify the FRU.
  *
  * @exception IdentifyException
  */
  public void identify(Map userData) throws IdentifyException 
  {
  }

  /**
  * Reset the identify state. 
  *
  * @exception IdentifyException
  */
  public void resetIdentify(Map userData) throws IdentifyException 
  {
  }
  
  //connect both FSPs, synchronize their code levels and, if the user
  //continues, enable failover and drive an administrative failover
  private void synchronizeFsps()
    throws ServiceException, ServiceableElementException
           , ServiceableElementMaintenanceException
  {

    // The primary is brought up first. The user powers on the drawer opposite the side being
    // serviced, and the sequence blocks until that FSP connects.
    connectPrimaryFsp();

    FspHardwareInterface hwi =
      (FspHardwareInterface)getHardwareInterface(userData);	
    // With the primary connected, the FRU at LOCATION is activated through the hardware interface
    // before the second FSP is brought up.
    hwi.elementLevelActivate((String)getProperty("LOCATION"));

    // This runs the repair or add connect sequence, chosen from the flags. It throws
    // ServiceException when neither flag is set.
    connectSecondaryFsp();

    // The busy dialog stays up through the code level synchronization and the configuration id
    // write, and closes only after both return.
    showBusy("Synchronizing FSP code levels. This can take up to one hour.");

    PETrace.petrace(userData, "XRVPOOFF"
                    , "RedundantFSPColdRepair - sync code levels");
    hwi.synchronizeRedundantServiceProcessors();

    // The current CEC configuration id is read and written back unchanged, with the second
    // argument false.
    long lCecConfigId = hwi.getCecConfigurationId();
    hwi.setCecConfigurationId(lCecConfigId, false);

    destroyBusy();

	// Failover runs only when both context variables are exactly "CONTINUE" (case-sensitive
	// equals). Any other value ends the method once synchronization is done.
	Context context = (Context)(userData.get("STS_CONTEXT"));
	PETrace.petrace(userData, "XRVPOOFF"
                    , "USER_SELECTION_VARIABLE is "
                    + context.getVariable("USER_SELECTION_VARIABLE").getValue() 
                    + "\n OVERALL_STATUS_VARIABLE is "
                    + context.getVariable("OVERALL_STATUS_VARIABLE").getValue());

    if(context.getVariable("USER_SELECTION_VARIABLE").getValue().equals("CONTINUE") 
       && context.getVariable("OVERALL_STATUS_VARIABLE").getValue().equals("CONTINUE"))
    {
      // Failover is enabled for LOCATION before the administrative failover is driven on the same
      // location, each step under its own busy dialog.
      showBusy("Enabling redundant FSP failover.");

      PETrace.petrace(userData, "XRVPOOFF"
                      , "RedundantFSPColdRepair - enable failover");
      hwi.enableFailover((String)getProperty("LOCATION"));

      destroyBusy();

      showBusy("Performing administrative failover.");

      PETrace.petrace(userData, "XRVPOOFF"
                      , "RedundantFSPColdRepair - drive AFO");
      hwi.performAdministrativeFailover((String)getProperty("LOCATION"));

      destroyBusy();
    }
  }  
  
  /**
   * Runs the ConfigureStaticIP sequence and wraps any failure in a ServiceException. A
   * DelayServiceAction from the sequence is wrapped too, so callers see it only as the cause of a
   * plain ServiceException.
   */
  public void configureStaticIP() throws ServiceException
  {
    try 
    {
      DefaultFru.displayPanelSequence(this,
                                      new ConfigureStaticIP(),
                                      userData);
    }
    catch(Exception e) 
    {
      PETrace.petrace(userData, "XRVPOOFF"
                      , "!!MLRackServiceProcessorAssemblyAndBattery.configureStaticIP"
                      + " Caught exception: " + e);
      PETrace.petrace(userData, "XRVPOOFF", e);
      throw new ServiceException(e);
    }
  }
  
  /**
   * Runs the ConnectPrimaryFsp sequence, which shows one power-on panel and then waits for the
   * primary FSP. Any failure, including a connection timeout, is rethrown as a ServiceException
   * wrapping the cause.
   */
  public void connectPrimaryFsp() throws ServiceException
  {
    try 
    {
      DefaultFru.displayPanelSequence(this,
                                      new ConnectPrimaryFsp(),
                                      userData);
    }
    catch(Exception e) 
    {
      PETrace.petrace(userData, "XRVPOOFF"
                      , "!!MLRackServiceProcessorAssemblyAndBattery.connectPrimaryFsp"
                      + " Caught exception: " + e);
      PETrace.petrace(userData, "XRVPOOFF", e);
      throw new ServiceException(e);
    }
  }
  
  /**
   * Chooses the secondary connect sequence from the operation flags: the existing-drawer flow for
   * a repair, or the cable-new-FSP flow for an add.
   */
  public void connectSecondaryFsp() throws ServiceException
  {
    try 
    {
      // Repair is tested first. Because displayServiceEffect sets only one flag, at most one
      // branch can apply.
      if(isRepairOperation())
      {
        DefaultFru.displayPanelSequence(this,
                                        new ConnectSecondaryFsp(),
                                        userData);
      }
      else if(isAddOperation())
      {
        DefaultFru.displayPanelSequence(this,
                                        new ConnectNewSecondaryFsp(),
                                        userData);
      }
      else
      {
        PETrace.petrace(userData, "XRVPOOFF"
                        , "-- MLRackServiceProcessorAssemblyAndBattery.connectSecondaryFsp"
                        + "  This is not a repair, replace or add operation.  Throwing ServiceException.");
        // This exception is caught by the handler below and wrapped again, so the caller receives
        // a ServiceException whose cause carries this text.
        throw new ServiceException("Only MES_INSTALL_FRU, REPAIR_PROBLEM and REPLACE_FRU are supported by this class.");
      }
    }
    catch(Exception e) 
    {
      PETrace.petrace(userData, "XRVPOOFF"
                      , "!!MLRackServiceProcessorAssemblyAndBattery.connectSecondaryFsp"
                      + " Caught exception: " + e);
      PETrace.petrace(userData, "XRVPOOFF", e);
      throw new ServiceException(e);
    }
  }
  
  /////////////////////////////////////////////////////////////
  //Private classes
  /////////////////////////////////////////////////////////////
  private class ConfigureStaticIP implements PanelSequenceController
  {
    //no-arg ctor
    public ConfigureStaticIP()
    {
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException
    {
      // The first call powers on the drawer for the selected side: side 1 gets the top drawer, any
      // other value the bottom drawer. The steps then run PC setup, ASMI launch, address entry and
      // drawer power off.
      if(pb == null)
      {
        if(queryFspSideAndOpPanelInfo.getFspSide() == 1) 
          return new PBMLRackPowerOnFSPTopDrawer();
        else 
          return new PBMLRackPowerOnFSPBottomDrawer();
      }
      else if(pb instanceof PBMLRackPowerOnFSPTopDrawer)
      {
        // Both power-on panels lead to the same PC setup panel for the selected side.
        return new PBMLRackFSPStaticIpConfigPC(queryFspSideAndOpPanelInfo.getFspSide());
      }
      else if(pb instanceof PBMLRackPowerOnFSPBottomDrawer)
      {
        return new PBMLRackFSPStaticIpConfigPC(queryFspSideAndOpPanelInfo.getFspSide());
      }
      else if(pb instanceof PBMLRackFSPStaticIpConfigPC)
      {
        String strHmc1AsmiAddress = queryFspSideAndOpPanelInfo.getHmc1AsmiAddress();
        String strHmc2AsmiAddress = queryFspSideAndOpPanelInfo.getHmc2AsmiAddress();

        // The ASMI launch panel is built for the same side as the drawer that was powered on.
        return new PBMLRackFSPStaticIpConfigLaunchASMI(queryFspSideAndOpPanelInfo.getFspSide());
      }
      else if(pb instanceof PBMLRackFSPStaticIpConfigLaunchASMI)
      {
        return new PBMLRackFSPStaticIpConfigAddress();
      }
      else if(pb instanceof PBMLRackFSPStaticIpConfigAddress)
      {
        // Reaching past the address panel records that a static IP exists. ConnectSecondaryFsp
        // skips its IP address query because of this flag, and ConnectNewSecondaryFsp shows the
        // add-to-managed-system panel because of it.
        bHasStaticIpAddress = true;
        return new PBMLRackPowerOffFSPDrawer(queryFspSideAndOpPanelInfo.getFspSide());
      }    
      // Null after the power-off panel, or for any panel not listed, ends the sequence.
      return null;
    }
  }
  
  /**
   * A two-call sequence. The first call shows the power-on panel for the drawer opposite the
   * selected side. The second call, whatever panel it gets, waits for the primary FSP and returns
   * null to end the sequence.
   */
  private class ConnectPrimaryFsp
    implements PanelSequenceController
  {
    //no-arg ctor
    public ConnectPrimaryFsp()
    {
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      CommonDataBean panelBean   = null;

      if(pb == null)
      {
        // The drawers are mapped as the mirror of ConfigureStaticIP: side 1 powers on the bottom
        // drawer, and any other side the top drawer.
        if(queryFspSideAndOpPanelInfo.getFspSide() == 1) 
          panelBean = new PBMLRackPowerOnFSPBottomDrawer();
        else
          panelBean = new PBMLRackPowerOnFSPTopDrawer();

        // The opening panel of this sequence offers no Previous button.
        panelBean.disablePreviousButton();
      }
      else
      {
        // The busy dialog opened here is not closed in this sequence. On a timeout the exception
        // leaves it up.
        showBusy("Waiting for connection");

        //wait for the FSP to connect
        FspHardwareInterface hwi = 
          (FspHardwareInterface)getHardwareInterface(userData);	
        FspConnectionMonitor fspConnectionMonitor =
          hwi.getFspConnectionMonitor();
        // When the monitor reports no connection within the 1200000 timeout, the action is delayed
        // with the localized failed-to-connect text.
        if(!fspConnectionMonitor.waitForPrimaryFspToConnect(1200000))
        {
          throw new DelayServiceAction(RVUtility2.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
        }
      }
      // Stays null on the waiting call, so the sequence ends once the primary has connected.
      return panelBean;
    }
  }
  
  /**
   * A repair-path sequence of two calls. The first shows connect-and-power-on for the serviced
   * drawer. The second optionally waits for an IP address and then waits for the secondary FSP.
   */
  private class ConnectSecondaryFsp
    implements PanelSequenceController
  {
    //no-arg ctor
    public ConnectSecondaryFsp()
    {
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      CommonDataBean panelBean   = null;

      if(pb == null)
      {
        // The drawer number equals the selected side: 1 for side 1, 2 for any other value.
        if(queryFspSideAndOpPanelInfo.getFspSide() == 1) 
          panelBean = new PBMLConnectAndPowerOnFspDrawer(1);
        else
          panelBean = new PBMLConnectAndPowerOnFspDrawer(2);

        panelBean.disablePreviousButton();
      }
      else
      {
        // bContinue stays true when a static IP was configured, because the IP address query is
        // skipped then.
        boolean bContinue = true;
        FspHardwareInterface hwi = 
          (FspHardwareInterface)getHardwareInterface(userData);
        if(bHasStaticIpAddress == false)
        {
          //without a static IP address, query the CSM for the FSP's IP address
          if(hwi.queryCSMAndWaitForIPAddress() == false)
            bContinue = false;
        }
          
        // A false result from the IP address query delays the action with the user-delayed text,
        // before any connection wait begins.
        if(bContinue == false)
          throw new DelayServiceAction(RVUtility2.getString("MLRackServiceProcessorAssemblyAndBattery.UserDelayedActivate.text"));
          
        showBusy("Waiting for connection");

        FspConnectionMonitor fspConnectionMonitor =
          hwi.getFspConnectionMonitor();
        // Uses the same 1200000 timeout and failed-to-connect delay as the primary wait, but waits
        // on the secondary FSP.
        if(!fspConnectionMonitor.waitForSecondaryFspToConnect(1200000))
        {
          throw new DelayServiceAction(RVUtility2.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
        }        
      }
      return panelBean;
    }
  }
  
  /**
   * The add-path sequence: cable the new FSP, power on its drawer, then either show the
   * add-to-managed-system panel or go straight to waiting for the secondary FSP.
   */
  private class ConnectNewSecondaryFsp
    implements PanelSequenceController
  {
    //no-arg ctor
    public ConnectNewSecondaryFsp()
    {
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      CommonDataBean panelBean   = null;

      if(pb == null)
      {
        // Cabling comes first, and that opening panel has no Previous button.
        panelBean = new PBMLRackCableNewFsp();
        panelBean.disablePreviousButton();
      }
      else if(pb instanceof PBMLRackCableNewFsp)
      {
        // Maps sides like ConfigureStaticIP: side 1 powers on the top drawer, any other value the
        // bottom one.
        if(queryFspSideAndOpPanelInfo.getFspSide() == 1) 
          panelBean = new PBMLRackPowerOnFSPTopDrawer();
        else
          panelBean = new PBMLRackPowerOnFSPBottomDrawer();

        panelBean.disablePreviousButton();
      }
	  else if((pb instanceof PBMLRackPowerOnFSPBottomDrawer || pb instanceof PBMLRackPowerOnFSPTopDrawer) && bHasStaticIpAddress)
	  {
	    // The server name is built from three userData entries as
	    // "Server-<type>-<model>-<serial>". For example, type "T", model "M" and serial "S" give
	    // "Server-T-M-S". A missing entry is appended by StringBuffer as the text "null".
	    String strManagedSystemType =
	      (String)userData.get("MANAGED_SYSTEM_TYPE");
	    String strManagedSystemModel =
	      (String)userData.get("MANAGED_SYSTEM_MODEL");
	    String strManagedSystemSerial =
	      (String)userData.get("MANAGED_SYSTEM_SERIAL");    
	    StringBuffer sbServerName= new StringBuffer("Server-").append(strManagedSystemType);
	    sbServerName.append("-").append(strManagedSystemModel).append("-").append(strManagedSystemSerial);		    
	      
		// Returned only when a static IP was configured. Its answer matches none of the branches
		// above, so the next call falls through to the connection wait.
		panelBean =
		  new PBMLAddNewFspToManagedSystem(sbServerName.toString());
	  }      
      else
      {
        // Reached after the power-on panel when no static IP exists, or after the
        // add-to-managed-system panel.
        showBusy("Waiting for connection");

        //wait for the FSP to connect
        FspHardwareInterface hwi = 
          (FspHardwareInterface)getHardwareInterface(userData);	
        FspConnectionMonitor fspConnectionMonitor =
          hwi.getFspConnectionMonitor();
        if(!fspConnectionMonitor.waitForSecondaryFspToConnect(1200000))
        {
          throw new DelayServiceAction(RVUtility2.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
        }
      }
      // Null after a successful wait ends the sequence.
      return panelBean;
    }
  }
  
  /**
   * Runs the MoveOpPanel sequence with the given side. Any failure is rethrown as a
   * ServiceException wrapping the cause.
   */
  public void moveOpPanel(short sideThatHasOpPanel)
    throws ServiceException
  {
    try 
    {
      DefaultFru.displayPanelSequence(this,
                                      new MoveOpPanel(sideThatHasOpPanel),
                                      userData);
    }
    catch(Exception e) 
    {
      PETrace.petrace(userData, "XRVPOOFF"
                      , "!!MLRackServiceProcessorAssemblyAndBattery.MoveOpPanel"
                      + " Caught exception: " + e);
      PETrace.petrace(userData, "XRVPOOFF", e);
      throw new ServiceException(e);
    }
  }
  
  private class MoveOpPanel 
    implements PanelSequenceController
  {
    short sideThatHasOpPanel;
    
    public MoveOpPanel(short sideThatHasOpPanel)
    {
      super();
      this.sideThatHasOpPanel = sideThatHasOpPanel;
    }
    
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      // The side being serviced is read fresh from the shared query instance on each call.
      short sFspRemoveSide = queryFspSideAndOpPanelInfo.getFspSide();
      CommonDataBean dataBean = null;
      
      // The steps are: remove the front covers, take the op panel out of the serviced drawer,
      // install it in the other drawer, then reinstall the covers. Null after the covers panel
      // ends the sequence.
      if(pb == null)
      {
        dataBean = new PBMLRemoveFrontCoversFromFspDrawers();
      }
      else if(pb instanceof PBMLRemoveFrontCoversFromFspDrawers)
      {
        dataBean = new PBMLRemoveControlPanelFromFspDrawer(sFspRemoveSide);
      }
      else if(pb instanceof PBMLRemoveControlPanelFromFspDrawer)
      {
        // Chooses the other drawer: side 1 maps to 2, and any other value maps to 1.
        short sInstallSide = (short)((sFspRemoveSide == 1) ? 
          2 : 1);
        dataBean = new PBMLInstallControlPanelInFspDrawer(sInstallSide);
      }
      else if(pb instanceof PBMLInstallControlPanelInFspDrawer)
      {
        short sInstallSide = (short)((sFspRemoveSide == 1) ? 
          2 : 1);
        // Records the new op panel location in the shared instance once installation is confirmed,
        // so getOpPanelSide reflects the move.
        queryFspSideAndOpPanelInfo.setOpPanelSide(sInstallSide);
        dataBean = new PBMLInstallFrontCoversOnFspDrawers();
      }

      return dataBean;
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.sfp.p.service.cec.fru.RedundantFsp#getSide()
   */
  public short getSide() {
    // Side 1 is returned when the side query fails, and the failure is only traced.
    short side = 1;
    // A service processor failed. Note this in the LED board.
    // Turn on the LED of the service processor which needs to be replaced.
    try {
      // A failure to light the identify LED is traced and the side question is still asked.
      super.identify(userData);
    } catch (Exception e) {
      PETrace.petrace(userData, "XRVPOOFF",
                      "!!MLRackServiceProcessorAssemblyAndBattery.getSide Caught exception activating LED for FSP at "
                      + getProperty("LOCATION") + ":  "
                      + e.toString());
      PETrace.petrace(userData, "XRVPOOFF", e);
    }
    
    // The user needs to tell us if service processor A or B failed
    try 
    {
      // The shared instance is itself the controller, so the answers the user gives here stay
      // available to every later sequence.
      DefaultFru.displayPanelSequence(this,
                                      queryFspSideAndOpPanelInfo,
                                      userData);
        // The returned side is copied from the query only when the sequence completes without
        // throwing.
        side = queryFspSideAndOpPanelInfo.getFspSide();
    }
    catch (Exception e) 
    {
      PETrace.petrace(userData, "XRVPOOFF",
                      "!!MLRackServiceProcessorAssemblyAndBattery.getSide Caught exception activating LED for FSP at "
                      + getProperty("LOCATION") + ":  "
                      + e.toString());
      PETrace.petrace(userData, "XRVPOOFF", e);
    }

    PETrace.petrace(userData, "XRVPOOFT"
                    , "<- MLRackServiceProcessorAssemblyAndBattery.getSide returns: "
                    + side);

    return(side);
  }
    
  /**
   * Doubles as the side query controller and the store for its answers. Its first panel asks which
   * FSP is serviced, and for a repair a second panel asks where the op panel sits.
   */
  private class QueryFspSideAndOpPanelInfo
    implements PanelSequenceController
  {
    //Indicates if the op panel must be moved to the other drawer
    boolean bNeedToMoveOpPanel;
    //by default, the service processor is on side A
    short fspSide;
    //this is where to install a relocated op panel
    short opPanelSide;
    //ASMI addresses for the selected FSP side
    String strHmc1AsmiAddress;
    String strHmc2AsmiAddress;

    //no-arg ctor
    public QueryFspSideAndOpPanelInfo()
    {
      // Defaults before the user answers: side 1, op panel on side 1, no move, and no ASMI
      // addresses.
      bNeedToMoveOpPanel = false;
      fspSide = 1;
      opPanelSide = 1;
      strHmc1AsmiAddress = null;
      strHmc2AsmiAddress = null;
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      // The first call builds the side selection panel. The panel is told whether this is a
      // repair.
      if(pb == null)
      {
        //prompt for where service processor is
        pb = new PBMLSelectRedundantFSP(isRepairOperation());
        
        // The enclosure serial is placed into the panel text under the "fruserial" key. It is
        // traced between angle brackets, so an empty or null serial shows up clearly in the trace.
        String serNo = (String)getProperty("ENCLOSURE_SERIAL");
        PETrace.petrace(getUserData(), "XRVPOOFF"
                        , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                          + " Serial number is <" + serNo + ">");

        Map commonPanelSubstitution = new HashMap();
        commonPanelSubstitution.put("fruserial", serNo);
        pb.setDataMap(commonPanelSubstitution);

        return pb;
      }
      else if(pb instanceof PBMLSelectRedundantFSP)
      {
        // The second option selects side 2 and the first selects side 1. Each side sets its own
        // fixed pair of ASMI addresses.
        if(((PBMLSelectRedundantFSP)pb).isSecondRadioButtonSelected())
        {
          PETrace.petrace(getUserData(), "XRVPOOFF"
                          , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                            + " FSP to exchange in SIDE_B");
          fspSide = 2;
          //set hmc asmi addresses
          strHmc1AsmiAddress = "192.168.2.146";
          strHmc2AsmiAddress = "192.168.3.146";
        }
        else
        {
          PETrace.petrace(getUserData(), "XRVPOOFF"
                        , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                          + " FSP to exchange in SIDE_A");
          fspSide = 1;
          //set hmc asmi addresses
          strHmc1AsmiAddress = "192.168.2.147";
          strHmc2AsmiAddress = "192.168.3.147";
        }
        
        //only ask where the op panel is installed for a repair operation
        if(isRepairOperation())
        {
          return new PBMLRackFSPIdentifyControlPanelDrawer();
        }
      }
      else if(bHasRedundantFsp &&
          (pb instanceof PBMLRackFSPIdentifyControlPanelDrawer))
      {
        //where the op panel is
        bNeedToMoveOpPanel = false;

        if(((PBMLRackFSPIdentifyControlPanelDrawer)pb).isSecondRadioButtonSelected())
        {
          PETrace.petrace(getUserData(), "XRVPOOFF"
                          , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                          + " Op Panel is in SIDE_B");
          opPanelSide = 2;
          // A move is needed only when the op panel sits on the side being exchanged. For example,
          // FSP side 2 with the op panel on side 2 gives true, while FSP side 2 with the op panel
          // on side 1 gives false.
          if(fspSide == 2)
          {
            PETrace.petrace(getUserData(), "XRVPOOFF"
                            , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                            + " Op Panel and FSP to exchange are both in SIDE_B - need to move op panel");
            bNeedToMoveOpPanel = true;
          }
        }
        else if(((PBMLRackFSPIdentifyControlPanelDrawer)pb).isFirstRadioButtonSelected())
        {
          PETrace.petrace(getUserData(), "XRVPOOFF"
                          , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                          + " Op Panel is in SIDE_A");
          opPanelSide = 1;
          if(fspSide == 1)
          {
            PETrace.petrace(getUserData(), "XRVPOOFF"
                              , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
                              + " Op Panel and FSP to exchange are both in SIDE_A - need to move op panel");
            bNeedToMoveOpPanel = true;
          }
        }
		else
		{
	        // With neither option selected, opPanelSide keeps its earlier value and no move is
	        // requested.
	        PETrace.petrace(getUserData(), "XRVPOOFF"
	                        , "MLRackServiceProcessorAssemblyAndBattery.QueryFspSideAndOpPanelInfo"
          					+ " Op Panel is NOT installed");
		}
        
        return null;
      }
      
      return null;
    }

    /**
     * Read by RedundantFSPColdRepair right after getSide to decide whether MoveOpPanel runs.
     */
    public boolean needToMoveOpPanel()
    {
      return bNeedToMoveOpPanel;
    }

    public short getFspSide()
    {
      return fspSide;
    }
    
    public short getOpPanelSide()
    {
      return opPanelSide;
    }
    
    public String getHmc1AsmiAddress()
    {
      return strHmc1AsmiAddress;
    }
    
    public String getHmc2AsmiAddress()
    {
      return strHmc2AsmiAddress;
    }
    
    /**
     * MoveOpPanel calls this once the op panel is installed in the other drawer.
     */
    public void setOpPanelSide(short opPanelSide)
    {
      this.opPanelSide = opPanelSide;
    }    
  }  

  /** Returns the FRU location as the power domain.
  */
  public String getPowerDomain (Map userData) throws ServiceableElementException {
    // The LOCATION property is used both as the power domain for the service effect query and as
    // the FRU location for activation and failover.
    return (String) getProperty ("LOCATION");
  }  
  
  /**
   * Show the given busy message LC
   * 
   * @param msg
   *            String
   */
  protected void showBusy(String msg) {
    // The raw text is wrapped as LocalizableText and passed to the overload below.
    showBusy(new LocalizableText(msg));
  }

  /**
   * Show the given busy message
   * 
   * @param msg
   *            LocalizableText
   */
  protected void showBusy(LocalizableText msg) {
    try {
      GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
      // The dialog title is fixed and only the detail message varies. A missing display handle or
      // any display error is only traced, so hardware steps continue without the dialog.
      guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."),
                                           msg, userData);
    } catch (Exception e) {
      // failures to show the busy dialog are only traced
      Trace.trace("XRVPOOFF", " showBusy Tossing exception " + e);
    }
  }

  /**
   * Destroy the busy message LC
   * 
   */
  protected void destroyBusy() {
    try {
      GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
      // Closing also tolerates failure. A dialog that cannot be closed is only traced.
      guiHandle.destroyBusyDialog(userData);
    } catch (Exception e) {
      // failures to destroy the busy dialog are only traced
      Trace.trace("XRVPOOFF", " destroyBusy Tossing exception " + e);
    }
  }
  
  private PanelSequenceController getPanelSequenceController(
    FspHardwareInterface fspHardwareInterface)
      throws ServiceableElementException
  {
    PanelSequenceController psc = null;

    PETrace.petrace(userData, "XRVPOOFT"
                    , "-> MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController");

    // Refreshes the shared redundancy flag, possibly after asking the user, before the concurrency
    // check. The prompt can therefore appear even when the action is then refused as concurrent.
    bHasRedundantFsp = hasRedundantFsp(fspHardwareInterface);
        
    PETrace.petrace(userData, "XRVPOOFF"
                    , "MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController"
                      + " isConcurrent: " + isConcurrent());      
    PETrace.petrace(userData, "XRVPOOFF"
                    , "MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController"
                      + " bHasRedundantFsp: " + bHasRedundantFsp);      
    // Decision table: concurrent throws. A repair with a redundant FSP gets
    // RedundantFSPColdRepair, and a repair without one gets SingleFSPRepair. An add without a
    // redundant FSP gets RedundantFSPColdAdd, and an add with one throws. The else branch covers
    // only adds, since displayServiceEffect rejects every other type.
    if(isConcurrent())
      throw new ServiceableElementException("Concurrent FSP maintenance is NOT supported."); 
    else if(bDoingRepair)
    {
      if(bHasRedundantFsp)
        psc = new RedundantFSPColdRepair(userData);          
      else
        psc = new SingleFSPRepair(userData);          
    }
    else
    {
      //doing an add; disallow it if a redundant FSP is already installed
      if(bHasRedundantFsp)
        throw new ServiceableElementException("A redundant is FSP already installed."
                                              + " The FSP add operation is not supported for this configuration.");
      else
        psc = new RedundantFSPColdAdd(userData);          
    }
    
    PETrace.petrace(userData, "XRVPOOFT"
                    , "<- MLRackServiceProcessorAssemblyAndBattery.getPanelSequenceController"
                      + " returns: " + psc);

    return psc;
  }
  
  private boolean hasRedundantFsp(
    FspHardwareInterface fspHardwareInterface)
      throws ServiceableElementException
  {
    PETrace.petrace(userData, "XRVPOOFT"
                    , "-> MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp");

	// This local shadows the field. The caller stores the returned value into the field.
	boolean bHasRedundantFsp = false;
	
	try
	{
  	  // The hardware answer is the starting value, which the marker file and the user prompt below
  	  // can override.
  	  bHasRedundantFsp = fspHardwareInterface.hasRedundantFsp();

	     //test scaffolding: force a single FSP when the marker file is present
	try {
		  if(new File("/tmp/usedummysingleFSP").exists())
		  {
		      PETrace.petrace(userData, "XRVPOOFF"
	                     		   , "MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp"
	                     		   + " /tmp/usedummysingleFSP present - SCAFFOLDING");          
			 // The marker forces a single-FSP answer. Errors from the file check are ignored and
			 // leave the hardware answer in place.
			 bHasRedundantFsp = false;
		  }
	} catch (Exception e) {
	}

      PETrace.petrace(userData, "XRVPOOFF"
                    , "MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp: " + bHasRedundantFsp);            
      if(!bHasRedundantFsp)
      {
		// Only a repair asks the user to confirm. For an add, a false from the hardware stands,
		// which is what lets getPanelSequenceController choose RedundantFSPColdAdd.
		if (!bDoingAdd){
			//no redundant FSP found for a repair, ask the user
			PBMLRedundantFspPrompt rfspPrompt = new PBMLRedundantFspPrompt();
   			// The second option is preselected, so accepting the prompt as shown keeps the
   			// single-FSP answer.
   			rfspPrompt.setButtongroupSelection(new String[]{"RadioButton2"});
   			GenericGui displayHandle = 
   			  (GenericGui) (getUserData().get("DISPLAY_HANDLE"));
   			rfspPrompt = 
        		(PBMLRedundantFspPrompt)
          	displayHandle.replace (
          	  "com.ibm.sfp.p.service.panel.res.CommonPanels",
            rfspPrompt.getTemplateName(), rfspPrompt, 
            getUserData());
  
  			// Only an explicit choice of the first option turns the answer into redundant.
  			if(rfspPrompt.isFirstRadioButtonSelected())
  			{
                  	PETrace.petrace(userData, "XRVPOOFF"
                            	    , "MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp"
                              	  + ", isFirstRadioButtonSelected=true");
				bHasRedundantFsp = true;
  			}
		}
      }
    }
    catch(Exception e) 
    {
      // Any failure, including the prompt display, is traced and rethrown as a
      // ServiceableElementException.
      PETrace.petrace(userData, "XRVPOOFF"
                      , "!!MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp"
                        + ", exception caught:" + e);
      PETrace.petrace(userData, "XRVPOOFF", e);
      throw new ServiceableElementException(e);
    }
    
    PETrace.petrace(userData, "XRVPOOFF"
                    , "<- MLRackServiceProcessorAssemblyAndBattery.hasRedundantFsp returns"
                      + bHasRedundantFsp);

    return bHasRedundantFsp;
  }
  
  /**
   * Delay the service action, with parameter substitutions if required.
   *
   * @param strMessageId The localized message ID.
   * @param mapOfSubstitutions A map to be used in substituting values into the message.
   * @exception ServiceableElementException
   */
  protected void delayServiceAction(
    String strMessageId, Map mapOfSubstitutions)
      throws ServiceableElementException
  {
    PETrace.petrace(userData, "XRVPOOFT"
                    , "-> MLRackServiceProcessorAssemblyAndBattery."
                      + "exitServiceAction,"
                      + " msg=" + strMessageId);      
    // Substitutions are applied only when the map is non-null and non-empty, otherwise the plain
    // resource string is used. displayServiceEffect passes userData as the map.
    String strMessage = (mapOfSubstitutions != null
                         && mapOfSubstitutions.size() > 0)
      ? RVUtility2.getString(strMessageId, mapOfSubstitutions)
      : RVUtility2.getString(strMessageId);
    
    // The resolved text, not the id, goes to the single-argument delay.
    delayServiceAction(strMessage);
  }
  
  /////////////////////////////////////////////////////////////
  //Private classes
  /////////////////////////////////////////////////////////////
  private class RedundantFSPColdAdd
    implements PanelSequenceController
  {
    private short fspSide;
    private boolean bNeedToMoveOpPanel;
    private boolean bStaticIPConfig;
    /**
     * Keeps the map given at construction. Inside this class it shadows the outer userData field.
     */
    private Map userData;

    public RedundantFSPColdAdd(Map userData)
    {
      this.fspSide = 1;
      this.bNeedToMoveOpPanel = false;
      this.bStaticIPConfig = false;
      this.userData = userData;
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      // Order: service time warning, partition deactivation, power-off and removal prompt, side
      // query, unplug every CEC, install panels 10, 20 and 45, optional static IP, FSP
      // synchronization, and finally the managed system power-on prompt.
      if(pb == null)
      {
		return new PBMLRackFspServiceTimeWarningMsg();
 	  }
 	  else if(pb instanceof PBMLRackFspServiceTimeWarningMsg)
 	  {
        // The second option on the warning or the deactivation panel delays the action without a
        // message.
        if(((PBMLRackFspServiceTimeWarningMsg)pb).isSecondRadioButtonSelected())
        {
		  throw new DelayServiceAction();
        }
        else
        {
          return new PBCommonCecPartitionDeactivate();
        }
      }
	  else if(pb instanceof PBCommonCecPartitionDeactivate)
 	  {
        if(((PBCommonCecPartitionDeactivate)pb).isSecondRadioButtonSelected())
        {
          PETrace.petrace(userData, "XRVPOOFT"
		                  , "RedundantFSPColdAdd - USER OPTED TO DELAY!!!");
		  throw new DelayServiceAction();
        }
        else
        {
          return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();
        }
      }
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10)
      {
        // getSide lights the identify LED and runs the side query as a nested sequence before the
        // unplug panel is shown.
        fspSide = getSide();
        pb = new PBMLRackUnplugEveryCec();
        // The unplug panel has no Previous button, so the user cannot step back to the removal
        // panel after the side is chosen.
        pb.disablePreviousButton();
        return pb;
      }
      else if(pb instanceof PBMLRackUnplugEveryCec)
      {
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery10();
      }
      else if(pb instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery10)
      {
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
      }
      else if(pb instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20)
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery45();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery45)
      {
        // The flag is reset on each pass so it reflects the current answer on panel 45.
        bStaticIPConfig = false;
        if(((PBMLInstallServiceProcessorAssemblyAndBattery45)pb).isSecondRadioButtonSelected())
          bStaticIPConfig = true;
      }

      // The static IP sequence runs before synchronization. That order sets bHasStaticIpAddress
      // before ConnectNewSecondaryFsp reads it.
      if(bStaticIPConfig)
      {
          eclipzMLRackServiceProcessorAssemblyAndBattery.this.configureStaticIP();
          bStaticIPConfig = false;
      }

      if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery45)
      {        
        // Synchronization runs the primary and new-secondary connect sequences and may enable
        // failover. The power-on prompt then follows as the last panel, and the next call matches
        // nothing and returns null.
        eclipzMLRackServiceProcessorAssemblyAndBattery.this.synchronizeFsps();
        
		//prompt for managed system power on
		return
		  new PBeclipzManagedSystemPowerOn();      
      }
      return null;
    }
  }
  
  /**
   * The cold repair flow used when a redundant FSP exists. It extends the add flow with removal
   * panels 20 and 30, an optional op panel move, and a possible connection resync panel at the
   * end.
   */
  private class RedundantFSPColdRepair
    implements PanelSequenceController
  {
    private short fspSide;
    private boolean bNeedToMoveOpPanel;
    private boolean bStaticIPConfig;
    private boolean bResync;
    private Map userData;

    public RedundantFSPColdRepair(Map userData)
    {
      this.fspSide = 1;
      this.bNeedToMoveOpPanel = false;
      this.bStaticIPConfig = false;
      // The resync flag starts true and is set true again when a static IP is configured.
      this.bResync = true;
      this.userData = userData;
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException, DelayServiceAction
    {
      if(pb == null)
      {
		return new PBMLRackFspServiceTimeWarningMsg();
 	  }
 	  else if(pb instanceof PBMLRackFspServiceTimeWarningMsg)
 	  {
        if(((PBMLRackFspServiceTimeWarningMsg)pb).isSecondRadioButtonSelected())
        {
		  throw new DelayServiceAction();
        }
        else
        {
          return new PBCommonCecPartitionDeactivate();
        }
      }
	  else if(pb instanceof PBCommonCecPartitionDeactivate)
 	  {
        if(((PBCommonCecPartitionDeactivate)pb).isSecondRadioButtonSelected())
        {
          PETrace.petrace(userData, "XRVPOOFT"
		                  , "RedundantFSPColdRepair - USER OPTED TO DELAY!!!");
		  throw new DelayServiceAction();
        }
        else
        {
          return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();
        }
      }
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10)
      {
        // The move flag is read right after getSide, because the op panel question is answered
        // inside that nested sequence.
        fspSide = getSide();
        bNeedToMoveOpPanel = queryFspSideAndOpPanelInfo.needToMoveOpPanel();
        // The unplug panel is returned without a Previous button, as in the add flow.
        pb = new PBMLRackUnplugEveryCec();
        pb.disablePreviousButton();
        return pb;
      }
      else if(pb instanceof PBMLRackUnplugEveryCec)
      {
        // The old assembly comes out through removal panels 20 and 30 before the install panels
        // start.
        return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
      }
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20)
      {
        return new PBMLRackRemoveServiceProcessorAssemblyAndBattery30();
      }
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery30)
      {
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery10();
      }
      else if(pb instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery10)
      {
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
      }
      else if(pb instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20)
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery45();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery45)
      {
        bStaticIPConfig = false;
        if(((PBMLInstallServiceProcessorAssemblyAndBattery45)pb).isSecondRadioButtonSelected())
          bStaticIPConfig = true;
      }

      // Order after panel 45: static IP configuration, then the op panel move, then
      // synchronization. Each one-shot flag is cleared after its step runs.
      if(bStaticIPConfig)
      {
        bResync = true;
        eclipzMLRackServiceProcessorAssemblyAndBattery.this.configureStaticIP();
        bStaticIPConfig = false;
      }
      if(bNeedToMoveOpPanel)
      {
        // The op panel is moved off the drawer being serviced before both FSPs are connected and
        // synchronized.
        eclipzMLRackServiceProcessorAssemblyAndBattery.this.moveOpPanel(fspSide);
        bNeedToMoveOpPanel = false;
      }		
      if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery45)
      {        
        eclipzMLRackServiceProcessorAssemblyAndBattery.this.synchronizeFsps();
        
		Context context = (Context)(userData.get("STS_CONTEXT"));
		// The resync panel is offered only under the same double-CONTINUE condition that
		// synchronizeFsps uses to drive failover. Otherwise the sequence ends with null.
		if(context.getVariable("USER_SELECTION_VARIABLE").getValue().equals("CONTINUE") 
  	  	   && context.getVariable("OVERALL_STATUS_VARIABLE").getValue().equals("CONTINUE")
		   && bResync)
		{
		  return new PBFSPConnectionResync10(); 
		}
      }
      return null;
    }
  }
  
  /**
   * The repair flow without a redundant FSP. It has no side query and no synchronization. Radio
   * answers on panels 40, 50 and 60 branch into further instruction panels, and the flow finally
   * waits for the primary FSP.
   */
  private class SingleFSPRepair
    implements PanelSequenceController
  {
    private Map userData;
    //Indicate if static IP address has been configured
    private boolean bStaticIPConfig;

    public SingleFSPRepair(Map userData)
    {
      this.userData = userData;
      this.bStaticIPConfig = false;
    }

    //interface PanelSequenceController
    public CommonDataBean getNextPanel(CommonDataBean pb)
      throws ServiceException
    {
      if(pb == null)
      {
		return new PBMLRackFspServiceTimeWarningMsg();
 	  }
 	  else if(pb instanceof PBMLRackFspServiceTimeWarningMsg)
 	  {
        if(((PBMLRackFspServiceTimeWarningMsg)pb).isSecondRadioButtonSelected())
        {
		  throw new DelayServiceAction();
        }
        else
        {
          return new PBCommonCecPartitionDeactivate();
        }
      }
	  else if(pb instanceof PBCommonCecPartitionDeactivate)
 	  {
        if(((PBCommonCecPartitionDeactivate)pb).isSecondRadioButtonSelected())
        {
          PETrace.petrace(userData, "XRVPOOFT"
		                  , "SingleFSPRepair - USER OPTED TO DELAY!!!");
		  throw new DelayServiceAction();
        }
        else
        {
          return new PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10();
        }
      }		
      
      // After the common opening panels, removal starts with panel 05, which only this flow shows.
      if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBatteryWithPowerOff10)
        return new PBMLRackRemoveServiceProcessorAssembly05();
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssembly05)
      {
        // As in the other flows, the unplug panel offers no Previous button.
        pb = new PBMLRackUnplugEveryCec();
        pb.disablePreviousButton();
        return pb;
      }
      else if(pb instanceof PBMLRackUnplugEveryCec)
        return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20)
        return new PBMLRackRemoveServiceProcessorAssemblyAndBattery30();
      else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery30)
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery10();
      else if(pb instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery10)
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
      else if(pb instanceof PBMLRackInstallServiceProcessorAssemblyAndBattery20)
        return new PBMLInstallServiceProcessorAssemblyAndBattery45();
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery45)
      {
        // The static IP flag must be set before the connect panel is answered, because the next
        // step chooses panel 40 or 60 from it.
        bStaticIPConfig = false;
        if(((PBMLInstallServiceProcessorAssemblyAndBattery45)pb).isSecondRadioButtonSelected())
        {
          //user is responsible for configuring the static IP and powering on
          //the FSP
          bStaticIPConfig = true;          
          // A static IP choice runs the configuration sequence at once, before the drawer is
          // connected and powered on.
          eclipzMLRackServiceProcessorAssemblyAndBattery.this.configureStaticIP();
        }
        
        // The drawer number follows the shared side value, which keeps its default unless
        // something earlier changed it.
        if(queryFspSideAndOpPanelInfo.getFspSide() == 1) 
        {
        	pb = new PBMLConnectAndPowerOnFspDrawer(1);
        }
        else
        {
        	pb = new PBMLConnectAndPowerOnFspDrawer(2);
        }
        pb.disablePreviousButton();
        return pb;
      }
	  else if(pb instanceof PBMLConnectAndPowerOnFspDrawer)
	  {
	    // Without a static IP the flow continues at panel 40, and with one at panel 60.
	    if(bStaticIPConfig == false)
	    	return new PBMLInstallServiceProcessorAssemblyAndBattery40();
	    else
	      return new PBMLInstallServiceProcessorAssemblyAndBattery60();
	  }
	  else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery40)
	  {
      // On panel 40 the first option leads to 90 and the second to 50. With neither option
      // selected, control falls through to the connection wait.
      if(((PBMLInstallServiceProcessorAssemblyAndBattery40)pb).isFirstRadioButtonSelected())
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery90();
      }
      else if(((PBMLInstallServiceProcessorAssemblyAndBattery40)pb).isSecondRadioButtonSelected())
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery50();
      }
	  }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery50)
      {
        // Panel 50 leads to 90 for the first option and 70 for the second. With neither selected,
        // control falls through to the connection wait.
        if(((PBMLInstallServiceProcessorAssemblyAndBattery50)pb).isFirstRadioButtonSelected())
        {
          return new PBMLInstallServiceProcessorAssemblyAndBattery90();
        }
        else if(((PBMLInstallServiceProcessorAssemblyAndBattery50)pb).isSecondRadioButtonSelected())
        {
          return new PBMLInstallServiceProcessorAssemblyAndBattery70();
        }
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery60)
      {
        // Panel 60 branches the same way as panel 50: 90 for the first option, 70 for the second.
        if(((PBMLInstallServiceProcessorAssemblyAndBattery60)pb).isFirstRadioButtonSelected())
        {
          return new PBMLInstallServiceProcessorAssemblyAndBattery90();
        }
        else if(((PBMLInstallServiceProcessorAssemblyAndBattery60)pb).isSecondRadioButtonSelected())
        {
          return new PBMLInstallServiceProcessorAssemblyAndBattery70();
        }
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery70)
      {
    	return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
      }
	  else if(pb instanceof PBMLRackRemoveServiceProcessorAssemblyAndBattery20)
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery80();
      }
	  else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery80)
      {
        return new PBMLRackInstallServiceProcessorAssemblyAndBattery20();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery90)
      {
        // Panels 90, 100, 110, 120, 140, 170 and 150 run in that fixed order.
        return new PBMLInstallServiceProcessorAssemblyAndBattery100();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery100)
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery110();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery110)
      {
    	return new PBMLInstallServiceProcessorAssemblyAndBattery120();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery120)
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery140();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery140)
      {
        return new PBMLInstallServiceProcessorAssemblyAndBattery170();
      }
      else if(pb instanceof PBMLInstallServiceProcessorAssemblyAndBattery170)
      {
        // Panel 170 leads to 150. An answer on 150 matches no branch and falls through to the
        // connection wait.
        return new PBMLInstallServiceProcessorAssemblyAndBattery150();
      }

      //any other panel: wait for the FSP to connect
      showBusy("Waiting for connection");
        
      // Reached after panel 150 or when a radio panel has neither option selected. It waits for
      // the primary FSP with the same timeout and delay text as ConnectPrimaryFsp.
      FspHardwareInterface hwi = 
        (FspHardwareInterface)getHardwareInterface(userData);	
      FspConnectionMonitor fspConnectionMonitor =
        hwi.getFspConnectionMonitor();
      if(!fspConnectionMonitor.waitForPrimaryFspToConnect(1200000))
      {
    	  throw new DelayServiceAction(RVUtility2.getString("MLRackServiceProcessorAssemblyAndBattery.FspFailedToConnect.text"));
      }
      // Null ends the sequence once the primary FSP has connected.
      return null;
    }
  }
  
  public ServiceableElementMaintenance getHardwareInterface(Map userData)
                                             throws ServiceableElementException
  {
	try
	{
	  // Scaffolding: the marker file, if owned by the user running this process, swaps in a dummy
	  // interface built with the current repair flag; errors from the file check fall back to the
	  // real interface.
	  File fDummy = new File("/tmp/usedummy");
	  if(fDummy.exists() && Files.getOwner(fDummy.toPath(), LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name")))
	  {
		 PETrace.petrace(userData, "XRVPOOFF"
		                 , "MLRackServiceProcessorAssemblyAndBattery.getHardwareInterface"
		                 + " /tmp/usedummy present - SCAFFOLDING");          
		 // The dummy is built with the repair flag as it stands at this call. displayServiceEffect
		 // sets that flag before its first call here.
		 return new MLDummyFspHardwareInterface(bDoingRepair);
	  }
	}
	catch(Exception e)
	{
	}
	// Without the marker, or when the check throws, the inherited hardware interface is returned.
	return super.getHardwareInterface(userData);
  }

  //A subclass of ServiceException used to delay the service action,
  //optionally carrying a localized message.
  private class DelayServiceAction
    extends ServiceException
  {
    /**
     * Callers in this class pass text already resolved by RVUtility2.getString.
     * elementLevelActivate hands that text on to the delay call.
     */
    public DelayServiceAction(String msgId)
    {
      super(msgId);
    }

    //no-arg ctor
    public DelayServiceAction()
    {
    }
  }
}
