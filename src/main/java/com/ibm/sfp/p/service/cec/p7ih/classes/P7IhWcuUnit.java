package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhInfoCenterLinkPanel;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhWcuConfirmFrameCompsPoweredOff;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhWcuContinueWithPowerOff;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhWcuContinueWithPowerOn;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhWcuPressureTest;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationCodeTranslationReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuPumpMotorSpeed;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyReturnData;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonLaunchDelayPromptPanel;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.LocationCodeParseException;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.P7IhBpcUtils;

import java.util.Map;

/**
 * This class contains common methods and properties for the Water Conditioning Unit.
 * Some operations are only performed on a WCU object that is replaced by replacing
 * the whole WCU; those objects are defined by {@link P7IhWcuUnitWcu}.
 */
public 
class P7IhWcuUnit
    extends ePIDefaultBpaFru
    implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
  protected static final String TRACE_MASKT = "P7IHWCMT";
  private static final long serialVersionUID = -8813749393409146436L;
  /**
   * This is set only by getLocCodeTranslation. While it is null, every BPC command method refuses
   * to run. It is reset to null when that command reports a failure.
   */
  private LocationCodeTranslationReturn lcTrans = null;
  private BulkPowerController bpc = null;
  /**
   * The location exactly as the user entered it. It is used for display and trace text only.
   */
  protected String targetLocationCode = "";
  /**
   * The location sent to the BPC. It is targetLocationCode plus "-C1" for P3 to P6 locations.
   */
  protected String mdaLocationCode = "";
  /**
   * The three wait times are in milliseconds: 360000 = 6 × 60 × 1000 (6 minutes), 300000 = 5
   * minutes and 6000 = 6 seconds. The busy-dialog texts in activateWCU and deactivateWCU quote the
   * minutes, so change the text along with the value.
   */
  private static final int WCU_ACTIVATE_WAIT_TIME = 360000; // 6 minutes in millis
  private static final int WCU_DEACTIVATE_WAIT_TIME = 300000; // 5 minutes in millis
  private static final int WCU_READ_MSG_WAIT_TIME = 6000; // 6 seconds in millis
  /**
   * This is created in getLocCodeTranslation. isItRedundant throws while it is still null.
   */
  protected P7IhBpcUtils bpcUtils = null;

  /**
   * Checks to see if this is a concurrency repair.  The source of information
   * is the FRU redundancy query of the BPC utilities.  If our lcTrans is null, we can't do the query
   * so this method will always return false (not redundant).
   * @return  true if frame is REDUNDANT, false if not
   * @throws ServiceableElementException  if the interface to the bulk power controller
   *         has not been established or the redundancy query fails
   */
  private boolean isItRedundant()
      throws ServiceableElementException
  {
    // If the location code was never parsed, no BPC utilities exist. That is reported as an error,
    // not as "not redundant".
    if (bpcUtils == null) {
      throw new ServiceableElementException("Interface to bulk power controller has not been established");
    } else if (lcTrans == null) {
      // We were unable to translate the location code.  We will not be able to determine
      // redundancy so we will mark it as not redundant.
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.isItRedundant: lcTrans is null.  Can not determine redundancy.  Marking as not redundant.");
      // The Exception is only traced, never thrown. It records in the trace the call stack that
      // led to the forced non-redundant result.
      PETrace.petrace(userData, TRACE_MASKT, new Exception("eye catcher stack trace - lcTrans is null, forcing non-redundant"));
      return false;
    } else  {
      QueryFruRedundancyReturnData redundancy = null;
      try {
        /*
         * Get the redundancy status of the location specified
         */
        redundancy = bpcUtils.getFruRedundancy(lcTrans.getReturnData().getCageId(), lcTrans.getReturnData().getFruId());
      } catch (BpcCommandException xcptn) {
        PETrace.petrace(userData, TRACE_MASKT, "Caught exception getting FRU redundancy");
        PETrace.petrace(userData, TRACE_MASKT, xcptn);
        throw new ServiceableElementException(xcptn);
      }
      /* 
       * Let's see if the WCU is redundant or not.  If it is redundant, it
       * could be a concurrent repair.  If it is not redundant, it will
       * require a power off.
       */
      switch(redundancy.getFruRedundancy()) {
        case REDUNDANT:
          return true;
        case NOT_REDUNDANT:
          return false;
        // Any redundancy value other than REDUNDANT is treated as not redundant. The repair then
        // requires a power off.
        default:
          return false;
      }
    }
  }

  /**
   * Translate the location code specified by the user into a format recognized by the
   * BPC (Bulk Power Controller).  The specific method used by this code is called
   * locationCodeTranslation.  If the translation fails, an error is shown to the user
   * with the DELAY option.
   * @return true if the translation was a success
   */      
  protected boolean translateLocationCode() {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.translateLocationCode");
    String locationCode = "";
    // The location comes from the LOCATION property of this FRU. The user's text is kept before
    // any suffix is added.
    locationCode = (String)getProperty("LOCATION");
    /*
     * Save the location code that was passed in from the location field on the GUI
     */
    targetLocationCode = locationCode;
    /*
     * If the user entered a location code ending in P3, P4, P5, or P6, then
     * append a C1 to the location code to get a translated cage/FRU id.
     */          
    if (locationCode.endsWith("P3") || locationCode.endsWith("P4") || locationCode.endsWith("P5") || locationCode.endsWith("P6")) {

        // For P3 to P6 the BPC translates the component below the entered location. For example,
        // "...-P3" is sent as "...-P3-C1". targetLocationCode keeps "...-P3".
        locationCode += "-C1";

    }
    mdaLocationCode = locationCode;
    PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.translateLocationCode location: '" + targetLocationCode + "', MDA: '" + mdaLocationCode + "'");
    try {
      // On success this sets lcTrans, bpc and bpcUtils. All later BPC commands in this class
      // depend on them.
      getLocCodeTranslation(mdaLocationCode);
      // lcTrans is dereferenced here only after getLocCodeTranslation returned normally, so it is
      // non-null and the command succeeded.
      PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.translateLocationCode CAGEID: '" + lcTrans.getReturnData().getCageId() + "', FRUID: '" + lcTrans.getReturnData().getFruId() + "'");
    } catch (Exception xcptn) {
      // The translation failure is shown to the user with only the DELAY option. A failure of
      // handleError itself is only traced, and the method still returns false.
      try {
        handleError(userData, 
                    new LocalizableText(xcptn.getMessage()), 
                    new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
      } catch (ServiceableElementException ignore) {
        PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.translateLocationCode handleError exception:");
        PETrace.petrace(userData, TRACE_MASKT, xcptn);
      }
      PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.translateLocationCode failed with exception:");
      PETrace.petrace(userData, TRACE_MASKT, xcptn);
      return false;
    }
    return true;
  }

  /**
   * Translate the location code into a format recognized by the BPC (bulk power controller).
   * The method used to accomplish this is called locationCodeTranslation.  Any failure
   * is reported via an exception.
   * @throws BpcCommandException  if an error in communication to the bulk power controller occurs
   * @throws LocationCodeParseException  if an error in parsing the location code string occurs
   * @throws MtmsParseException  if an error in parsing mtm-serial number occurs
   * @throws Exception  if no BPC side can be reached or the translation fails
   */        
  private void getLocCodeTranslation (String locCode)
      throws BpcCommandException, LocationCodeParseException, MtmsParseException, Exception 
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.getLocCodeTranslation: '" + locCode + "'");
    String location = null;
    // A "U" prefix is added if the user left it off, because LocationCode.parse is given the "U"
    // form.
    if (locCode.startsWith("U")) {
      location = locCode;
    } else {
      location = "U" + locCode;
    }
    // Only the first "-" becomes ".", and every '*' becomes ".". For example, "U1111-222*333-P3"
    // becomes "U1111.222.333-P3", so later dashes between location segments are kept.
    location = location.replaceFirst("-",".");
    location = location.replace('*','.');
    LocationCode lc = LocationCode.parse(location);
    // The machine type, model and serial are rebuilt in "type-model*serial" form to identify the
    // system whose BPC is contacted.
    Mtms mtms = Mtms.parse(lc.getMachineType() + "-" + lc.getModel() + "*" + lc.getSerialNumber());      
    bpcUtils = new P7IhBpcUtils(mtms, userData);
    // Try to get a BPC interface for side A first.
    PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.getLocCodeTranslation: Getting BPC interface for cage side A");
    // Cage side A is tried first. Side B is used only when no interface to side A is returned.
    bpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_A);
      // If we didn't get a talker for BPC side A, check whether
      // we can talk to side B
      if (bpc == null) {
        // Try side B
        PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.getLocCodeTranslation: Couldn't talk to side A, try side B.");
        bpc = getBulkPowerControllerInterface(mtms, BpaSide.BPA_CAGE_SIDE_B);
        if (bpc == null) {
          // Throw an exception if we did get a communication failure to side B
          PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.getLocCodeTranslation: Couldn't talk to side B either.");
          // Neither side of the BPA cage answered. The caller shows this message to the user.
          throw new Exception("Could not establish communication to either side of the BPA cage for system '" + mtms + "'.");
        } 
      }
    // lcTrans is assigned before its status is checked. After a failed command it is reset to null
    // before the exception is thrown.
    lcTrans = bpc.locationCodeTranslation(new LocationCodeTranslationInputData(lc));
    if (lcTrans == null) {
      throw new Exception("Could not translate the location code for '" + locCode + "'");
    } else if (!lcTrans.commandCompletedSuccessfully()) {
      String message = "Could not process the specified location code.  Primary return code: '" + lcTrans.getReturnCode().getReturnCodeValue() + "', Secondary return code: '" + lcTrans.getReturnCode().getSecondaryReturnCodeValue() + "'.";
      // Primary return code 0x27 gets an extra hint that no FRU may exist at the location.
      if (lcTrans.getReturnCode().getReturnCodeValue() == 0x27) {
        message = message + "  Please ensure a FRU exists at the selected location.";
      }
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.getLocCodeTranslation: '" + message + "', transStringlcTrans: '" + lcTrans.toString() + "'");
      lcTrans = null;
      throw new Exception(message);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.getLocCodeTranslation: Translated location code to cage/FRU ID: " + lcTrans.getReturnData().getCageId().toString() + "/" + lcTrans.getReturnData().getFruId().toString());
  }     

  /**
   * Display the service effect panels and determine whether the action is
   * concurrent or requires a power off.
   * @param  userData  context variable field used to communicate with call flow
   * @throws ServiceableElementException  if an error in the call flow occurs
   * 
   */
  @Override
  public 
  void displayServiceEffect(Map userData)
      throws ServiceableElementException
  {
    // Only HException is caught here. It is turned into a user error with the DELAY option.
    try {
      String serviceActionType = (String)userData.get("rvType");
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.displayServiceEffect for action '" + serviceActionType + "'");
      // The information centre link and pressure-test reminder panels are shown only for a
      // whole-WCU object. Each one lets the user delay the repair, which ends this method early.
      if (this instanceof P7IhWcuUnitWcu) {
        boolean delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, new PBP7IhInfoCenterLinkPanel());
        if (delayMe) {
          DefaultFru.setDelay(this, userData);
          PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.displayServiceEffect infocenter link set delay, returning");
          return;
        }
        // The pressure-test reminder applies only when a WCU is being installed or replaced, not
        // removed.
        if (ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType) ||
            ServiceActionType.REPLACE_FRU.toString().equals(serviceActionType)) {
          // Remind user to do pressure test
          delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, new PBP7IhWcuPressureTest());
          if (delayMe) {
            DefaultFru.setDelay(this, userData);
            PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.displayServiceEffect pressure test set delay, returning");
            return;
          }
        }
      }
      // For a new install we don't need to talk to the BPC, since the FRU is not yet
      // installed.  Otherwise get the hardware interface, translate the location code,
      // and determine (and let user know) whether this action is concurrent or not.
      if (!ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType)) {
        // The hardware interface is fetched before the location is translated.
        getHardwareInterface(userData);
        /*
         * If the location code cannot be translated, redundancy is not determined.
         */
        if (translateLocationCode()) {
            if (isItRedundant()) {
                setConcurrent(true);
                setRedundancyStatus("REDUNDANT");
                launchConcurrencyInfoPanel(true);
            } else {
                setConcurrent(false);
                setRedundancyStatus("NOT_REDUNDANT");
                launchConcurrencyInfoPanel(false);
            }
        }
      } else {
        setConcurrent(true);
        setRedundancyStatus("REDUNDANT");
        launchConcurrencyInfoPanel(true);
      }
    } catch (HException xcptn) {
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.displayServiceEffect exception: ");
      PETrace.petrace(userData, TRACE_MASKT, xcptn);
        String message = "Could not process the service effect for the component. ";
        message += xcptn.getMessage();
        handleException(userData,
                        new LocalizableText(message),
                        xcptn,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.displayServiceEffect");
  }

  /**
   * Enable the LED attached to the specified component and ask the user to confirm it.
   * @param  userData  context variabled used to communicate with call flow
   * @throws IdentifyException  if the identify command failed or the delay could not be set
   * 
   */
  @Override
  public 
  void identify(Map userData)
      throws IdentifyException
  {
    // try to enable the LED attached to this component
    super.identify(userData);
    // If the LED was not confirmed, delay the repair.
    if (!this.confirmLED(userData)) {
        try {
          DefaultFru.setDelay(this, userData);
        } catch (HException xcptn) {
          throw new IdentifyException(xcptn);
        }        
    }
  }
  
  /**
   * Shows an information panel to the user which describes the
   * concurrency of the operation.
   * @throws ServiceableElementException  if a panel cannot be displayed or the delay cannot be set
   */
  private
  void launchConcurrencyInfoPanel(boolean isConcurrent)
      throws ServiceableElementException
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.launchConcurrencyInfoPanel isConcurrent: " + isConcurrent);
    TextAndRadiobuttonGroupDataBean concurrencyBean = null;
    // The GUI handle comes from the call flow map under DISPLAY_HANDLE.
    GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
    if (isConcurrent) {
        concurrencyBean = new PBP7IhWcuContinueWithPowerOn();
    } else {
        concurrencyBean = new PBP7IhWcuContinueWithPowerOff();
    }
    // The previous button is disabled so the user can only continue or delay from this panel.
    concurrencyBean.disablePreviousButton();
    try {
      // replace shows the panel and returns the bean carrying the user's radio button choice. That
      // returned bean is what gets inspected below.
      concurrencyBean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", concurrencyBean.getTemplateName(), concurrencyBean, userData);
    } catch (Exception e) {
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.launchConcurrencyInfoPanel caught exception");
      PETrace.petrace(userData, TRACE_MASKT, e);
      throw new ServiceableElementException(e);
    }
    
    // The first radio button means "continue". Any other choice delays the repair.
    if (concurrencyBean.isFirstRadioButtonSelected()) {
        // A concurrent action needs no further confirmation. A non-concurrent one also needs the
        // user to confirm that frame components will be powered off.
        if (!isConcurrent) {
            // if user picked to continue but this is not a concurrent action,
            // we need to confirm that frames will be powered off.
            concurrencyBean = new PBP7IhWcuConfirmFrameCompsPoweredOff();
            concurrencyBean.disablePreviousButton();
            // Display the confirmation panel
            try {
              concurrencyBean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", concurrencyBean.getTemplateName(), concurrencyBean, userData);
            } catch (Exception e) {
              PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.launchConcurrencyInfoPanel caught exception");
              PETrace.petrace(userData, TRACE_MASKT, e);
              throw new ServiceableElementException(e);
            }
            if (concurrencyBean.isFirstRadioButtonSelected()) {
                PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.launchConcurrencyInfoPanel user chose to continue service action");
            } else {
                PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.launchConcurrencyInfoPanel user chose to delay service action");
                // Declining the power-off confirmation delays the repair, the same as declining
                // the first panel.
                delayTheRepair(userData);
            }
        }
    } else {
        PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.launchConcurrencyInfoPanel user chose to delay service action");
        delayTheRepair(userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.launchConcurrencyInfoPanel");
  }
  
  /**
   * Helper method for any common code that needs to be executed as the result of
   * user action to delay the repair.
   * @param userData  context variabled used to communicate with call flow
   * @throws ServiceableElementException  if an error in the call flow occurs
   */
  private
  void delayTheRepair(Map userData)
      throws ServiceableElementException 
  {
    // The redundancy status is set to DELAY before the context variables. It is therefore already
    // DELAY even if updating the context fails.
    setRedundancyStatus("DELAY");
    try {
      // Both the user selection and the overall status in the STS_CONTEXT context are set to DELAY
      // so the call flow takes the delay path.
      Context context = (Context)userData.get("STS_CONTEXT");
      context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
      context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
    } catch (Exception e) {
      PETrace.petrace(userData, TRACE_MASKT, "exception caught setting OVERALL_STATUS to DELAY: ");
      PETrace.petrace(userData, TRACE_MASKT, e);
      // Any failure to reach the context, including a missing STS_CONTEXT entry, is reported as a
      // concurrency failure.
      throw new ServiceableElementException("Could not determine concurrency of requested operation");
    }
  }

  /**
   * This method contains the call flow processing for activating a WCU.  Nothing is
   * activated for an MES remove.  Any failure is reported to the user with the
   * DELAY option.
   *  
   * @param userData  context variable field used to communicate with call flow
   * @throws ActivateException  if a WCU error occurs
   */
  @Override
  public 
  void elementLevelActivate(Map userData)
      throws ActivateException
  {
    try {
      String serviceActionType = (String)userData.get("rvType");
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.elementLevelActivate for action '" + serviceActionType + "'");
      // An MES remove activates nothing. Install and replace both activate the WCU.
      if (!ServiceActionType.MES_REMOVE_FRU.toString().equals(serviceActionType)) {
        /*
         * If this is an MES install, displayServiceEffect did not translate
         * the location code.  Translate the location code in that case.
         */
        if (ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType)) {
          // The return value is ignored. If translation failed, lcTrans is still null and
          // activateWCU throws, so the error reaches the handler below.
          translateLocationCode();
        }
        activateWCU();
      }
    } catch (Exception xcptn) {
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.elementLevelActivate exception: ");
      PETrace.petrace(userData, TRACE_MASKT, xcptn);
      // Any activation failure is offered to the user with DELAY. A failure of the handler itself
      // is only traced and is not rethrown.
      try {
        String message = "Could not activate the new component. ";
        message += xcptn.getMessage();
        handleException(userData,
                        new LocalizableText(message),
                        xcptn,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
      } catch (ServiceableElementException e) {
        PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.handleException exception: ");
        PETrace.petrace(userData, TRACE_MASKT, xcptn);
      }
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.elementLevelActivate");
  }

  /**
   * This method contains the call flow processing for deactivating a WCU.  Nothing is
   * deactivated for an MES install.
   * 
   * The WCU status is queried first.  If the status cannot be determined, the user is
   * asked to verify that the WCU is not activated.  If the WCU is not activated, there
   * is nothing to do.
   * 
   * Otherwise, for a {@link P7IhWcuUnitWcu} the WCU is put into service mode, the pump
   * is turned off and the control valve is opened.  After that the WCU is deactivated.
   * 
   * On failure, normal operation is resumed and the error is reported to the user.
   *  
   * @param  userData  context variable field used to communicate with call flow
   * @throws DeactivateException  if an error occurs during the deactivation processing
   */
  @Override
  public 
  void elementLevelDeactivate(Map userData)
      throws DeactivateException
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.elementLevelDeactivate");
    try { 
      String serviceActionType = (String)userData.get("rvType");
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.elementLevelDeactivate for action '" + serviceActionType + "'");
      // An MES install has nothing to deactivate yet.
      if (!ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType)) {
        // lcTrans must have been set earlier, in displayServiceEffect, because this method does
        // not translate the location itself.
        if (lcTrans == null) {
          throw new Exception("Location code could not be processed");
        }
        MwuControlReturn mcr = getWCUStatus();
        // If the status is unknown, the user must confirm that the WCU is not active. Nothing is
        // deactivated on that path.
        if (mcr == null || mcr.getReturnCode() == null) {
          PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.elementLevelDeactivate could not determine WCU status");
          handleError(userData,
                      new LocalizableText("Could not determine WCU status.  Please verify the WCU is NOT activated before continuing."),
                      new ErrorHandlerRecoveryOption[] {
                        ErrorHandlerRecoveryOption.CONTINUE,
                        ErrorHandlerRecoveryOption.DELAY });
        } else {
          PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.elementLevelDeactivate WCU status return code: " + mcr.getReturnCode().getReturnCodeValue());
          if (mcr.getReturnData() != null) {
            PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.elementLevelDeactivate WCU general status: " + mcr.getReturnData().getGeneralStatus());
          }
          // A successful status query is taken to mean the WCU is active and must be deactivated.
          // Any other return code skips deactivation.
          if (mcr.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
            // For a whole WCU, the order is enter service mode, stop the pump, then open the
            // control valve, and only then deactivate. Each step throws on failure, which stops
            // the later steps.
            if (this instanceof P7IhWcuUnitWcu) {
              setServiceMode();
              deactivatePump();
              openControlValve();
            }
            deactivateWCU();
          } else {
            PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.elementLevelDeactivate skipping - WCU is not activated.  No need to deactivate.");
          }
        }
      }
    } catch (Exception xcptn) {
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.elementLevelDeactivate exception: ");
      PETrace.petrace(userData, TRACE_MASKT, xcptn);
      try {
        // Normal operation is requested on any failure, even one that happened before service mode
        // was entered. A failure here is only traced, so the original error is still reported.
        resetServiceMode();
      } catch (Exception inner) {
        PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.resetServiceMode exception: ");
        PETrace.petrace(userData, TRACE_MASKT, xcptn);
      }
      try {
        String message = "Could not deactivate the component. ";
        message += xcptn.getMessage();
        // Only DELAY is offered after a deactivation failure.
        handleException(userData,
                        new LocalizableText(message),
                        xcptn,
                        new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
      } catch (ServiceableElementException e) {
        PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.handleException exception: ");
        PETrace.petrace(userData, TRACE_MASKT, xcptn);
      }
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.elementLevelDeactivate");
  }
  
  /**
   * Executes the BPC command activateFru.
   * @throws ServiceableElementException  if an error from the command processing occurs
   * @throws Exception  if any of the BPC command processing fails
   */
  private 
  void activateWCU()
      throws ServiceableElementException, Exception
  {
    try {
        PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.activateWCU: " + targetLocationCode);
        // This guard prevents an activate command from being sent without a translated cage and
        // FRU ID.
        if (lcTrans == null) {
            throw new Exception("Location code could not be processed");
        }
        showBusyDialog("Activate WCU", "Activating the Water Conditioning Unit for " + targetLocationCode + ".", getUserData());
        // Activate at the MDA level
        ActivateFruInputData activateFruInput = new ActivateFruInputData(lcTrans.getReturnData().getCageId(), lcTrans.getReturnData().getFruId());
        ActivateFruReturn activateFruResponse = bpc.activateFru(activateFruInput);  
        // The dialog is closed before the return code is checked, so a failure message is not
        // hidden behind the busy dialog.
        destroyBusyDialog(userData);
        // This throws on a non-successful return code, which skips the 6-minute wait. A null
        // return code is not treated as a failure.
        processReturnCode(activateFruResponse.getReturnCode(),
                new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "FDT_ACTIVATE_FAIL"));
        showBusyDialog("Activate WCU", "Waiting 6 minutes for the activation to initialize and calibrate the Water Conditioning Unit at " + targetLocationCode + ".", getUserData());
        // This blocks the calling thread for the full 6 minutes while the WCU initialises and
        // calibrates. An interrupt ends the wait early without an error.
        pause(WCU_ACTIVATE_WAIT_TIME);
        destroyBusyDialog(getUserData());
        PETrace.petrace(userData, TRACE_MASKT, "activateFru successfully made the call (does not imply operation was successful)"); 
    } finally {
      // The finally block closes the busy dialog on every exit path, including exceptions thrown
      // from the BPC call.
      destroyBusyDialog(getUserData());
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.activateWCU");
  }

  /**
   * Executes the BPC command deactivateFru.
   * @throws ServiceableElementException  if an error from the command processing occurs
   */
  private 
  void deactivateWCU()
      throws ServiceableElementException, Exception
  {
    try {
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.deactivateWCU location: " + targetLocationCode);
      if (lcTrans == null) {
        throw new Exception("Location code could not be processed");
      }
      showBusyDialog("Dectivate WCU", "Deactivating the Water Conditioning Unit for " + targetLocationCode + ".", getUserData());
      DeactivateFruInputData deactivateFruInput = new DeactivateFruInputData(lcTrans.getReturnData().getCageId(), lcTrans.getReturnData().getFruId());
      DeactivateFruReturn deactivateFruResponse = bpc.deactivateFru(deactivateFruInput);  
      destroyBusyDialog(getUserData());
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.deactivateWCU successfully made the call (does not imply operation was successful)");
      // This throws on a non-successful return code, which skips the 5-minute wait.
      processReturnCode(deactivateFruResponse.getReturnCode(),
              new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "FDT_DEACTIVATE_FAIL"));
      showBusyDialog("Dectivate WCU", "Waiting 5 minutes for deactivation to complete for Water Conditioning Unit at " + targetLocationCode + ".", getUserData());
      // This blocks for 5 minutes while deactivation completes. An interrupt ends the wait early.
      pause(WCU_DEACTIVATE_WAIT_TIME);
    } finally {
      destroyBusyDialog(getUserData());
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.deactivateWCU");
  }

  /**
   * Executes the BPC command wcu enter service mode.
   * @throws ServiceableElementException  if an error from the command processing occurs
   */
  private
  void setServiceMode()
      throws ServiceableElementException, Exception
  {
    try {
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.setServiceMode location: " + targetLocationCode);
      showBusyDialog("Set Service Mode", "Setting service mode for " + targetLocationCode + ".", getUserData());
      // The 6-second pause comes before the command so the user can read the busy message.
      pause(WCU_READ_MSG_WAIT_TIME);
      BpcCommandReturnCode returnCode = genericWCUCommand(mdaLocationCode, MwuControlVersion.ENTER_SERVICE_MODE);
      destroyBusyDialog(getUserData());
      processReturnCode(returnCode,
          new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "WCU_SERVICEON_FAIL"));
    } finally {
      destroyBusyDialog(getUserData());
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.setServiceMode");
  }
  
  /**
   * Executes the BPC command wcu resume normal operation.
   * @throws ServiceableElementException  if an error from the command processing occurs
   */
  private
  void resetServiceMode()
      throws ServiceableElementException, Exception
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.resetServiceMode location: " + targetLocationCode);
    // Unlike the other WCU commands, this shows no busy dialog and no pause, because it runs from
    // the failure path of elementLevelDeactivate.
    BpcCommandReturnCode returnCode = genericWCUCommand(mdaLocationCode, MwuControlVersion.RESUME_NORMAL_OPERATION);
    // Its failure text uses the same key as entering service mode.
    processReturnCode(returnCode,
            new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "WCU_SERVICEON_FAIL"));
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.resetServiceMode");
  }

  /**
   * Executes the BPC command OPEN CONTROL VALVE.
   * @throws ServiceableElementException  if an error from the command processing occurs
   */
  private
  void openControlValve()
      throws ServiceableElementException, Exception
  {
    try {
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.openControlValve location: " + targetLocationCode);
      showBusyDialog("Open Control Valve", "Opening control valve for " + targetLocationCode + ".", getUserData());
      pause(WCU_READ_MSG_WAIT_TIME);
      BpcCommandReturnCode returnCode = genericWCUCommand(mdaLocationCode, MwuControlVersion.OPEN_CONTROL_VALVE);
      destroyBusyDialog(getUserData());
      processReturnCode(returnCode,
          new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "WCU_OPEN_FAIL"));
    } finally {
      destroyBusyDialog(getUserData());
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.openControlValve");
  }  

  /**
   * Executes the BPC command RUN_PUMP with speed set to 0
   * @throws ServiceableElementException  if an error from the command processing occurs
   */
  private
  void deactivatePump()
      throws ServiceableElementException, Exception
  {
    try {
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.deactivatePump location: " + targetLocationCode);
      showBusyDialog("Turn Off Pump", "Deactivating pump for " + targetLocationCode + ".", getUserData());
      pause(WCU_READ_MSG_WAIT_TIME);
      // A pump speed of 0 stops the pump.
      BpcCommandReturnCode returnCode = genericWCUCommand(mdaLocationCode, MwuControlVersion.RUN_PUMP, 0);
      destroyBusyDialog(getUserData());
      processReturnCode(returnCode,
          new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "WCU_PUMPOFF_FAIL"));
    } finally {
      destroyBusyDialog(getUserData());
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.deactivatePump");
  }
  
  /**
   * Executes the BPC command wcu command with speed set to 0.
   * @throws Exception  if an error from the command processing occurs
   */
  private
  BpcCommandReturnCode genericWCUCommand(String locCode, MwuControlVersion wcuCommand) throws Exception
  {
    // The speed value 0 is used only by RUN_PUMP. Other commands ignore it.
    return genericWCUCommand(locCode, wcuCommand, 0);
  }
  
  /**
   * Executes a WCU command.
   * @param locCode  MDA specific location code
   * @param wcuCommand  the MwuControlVersion defined command
   * @param speed  the speed for the RUN_PUMP command (speed is ignored for all other commands)
   * @return  BpcCommandReturnCode  the return code
   * @throws Exception  if an error in the command processing occurs
   */
  private
  BpcCommandReturnCode genericWCUCommand(String locCode, MwuControlVersion wcuCommand, int speed) throws Exception
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.genericWCUCommand");
    MwuControlReturn mwuControlResult = null;
    if (lcTrans == null) {
      throw new Exception("Could not execute the requested command, location code could not be processed");
    }
    MwuControlInputData mwuInputData; 
    // RUN_PUMP is built from the speed alone, without the command argument. Every other command
    // passes wcuCommand.
    if (wcuCommand == MwuControlVersion.RUN_PUMP) {
      // The int speed is narrowed to short. Values outside -32768 to 32767 wrap around.
      mwuInputData = new MwuControlInputData(lcTrans.getReturnData().getCageId(), lcTrans.getReturnData().getFruId(), new MwuPumpMotorSpeed((short)speed));
    } else {
      mwuInputData = new MwuControlInputData(wcuCommand, lcTrans.getReturnData().getCageId(), lcTrans.getReturnData().getFruId());
    }
    mwuControlResult = bpc.mwuControl(mwuInputData);  
    // The return code is dereferenced for the trace without a null check.
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.genericWCUCommand (return code: " + mwuControlResult.getReturnCode().getReturnCodeValue() + ")");
    return mwuControlResult.getReturnCode();
  }

  /**
  * Calls BPC command mwuControl to get status.
  * @return MwuControlReturn  returned status object
  * @throws Exception  if an error from the command processing occurs
  */
  protected
  MwuControlReturn getWCUStatus()
      throws Exception
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.getWCUStatus");
    MwuControlReturn mwuControlResult = null;
    if (lcTrans == null) {
      throw new Exception("Could not get the component status, location code could not be processed");
    }
    // The general application fault status query is the probe that elementLevelDeactivate uses to
    // decide whether the WCU is active.
    MwuControlInputData mwuInputData = new MwuControlInputData(MwuControlVersion.GET_GENERAL_APPLICATION_FAULT_STATUS, lcTrans.getReturnData().getCageId(), lcTrans.getReturnData().getFruId());
    mwuControlResult = bpc.mwuControl(mwuInputData);  
    // A null return code becomes an exception here. The null check in elementLevelDeactivate
    // therefore only catches a null result object.
    if (mwuControlResult.getReturnCode() == null) {
      throw new Exception("Could not determine the status of the requested component.");
    }
    PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.getWCUStatus return code: " + mwuControlResult.getReturnCode().getReturnCodeValue());
    if (mwuControlResult.getReturnData() != null) {
      PETrace.petrace(userData, TRACE_MASKT, "P7IhWcuUnit.getWCUStatus general status: " + mwuControlResult.getReturnData().getGeneralStatus());
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.getWCUStatus");
    return mwuControlResult;
  }

  /**
   * Processes the common return codes from BPC.
   * @param returnCode  the BpcCommandReturnCode returned from the command
   * @param failMsg  the LocalizableText failure msg associated with this command
   * @throws  Exception  if a failure occurs and msg will be failMsg plus an appended code 
   */
  private
  void processReturnCode(BpcCommandReturnCode returnCode, LocalizableText failMsg) throws Exception
  {
    String returnMsg = "";
    // A null return code is treated as success. Only the trace records it.
    if (returnCode != null) {
          
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.processReturnCode: " + returnCode.getReturnCodeValue());
      // This method only describes the common return codes; any other failure
      // is thrown with an empty message.
      if (!returnCode.equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
          // The value is narrowed to a byte and compared with byte literals. For example, 0x94
          // (148) becomes -108 on both sides, so the match depends only on the low 8 bits.
          byte byteReturn = (byte)returnCode.getReturnCodeValue();
          if (byteReturn == (byte)0x22) {
              returnMsg = failMsg.toString() + " 0x22. " + RVUtility.getString("_bpa.FRU_NOT_PRESENT_CONFIGURED.text");  
          } else if (byteReturn == (byte)0x25) {
        	  returnMsg = failMsg.toString() + " 0x25. " + RVUtility.getString("_bpa.INVALID_DESTINATION.text");
          } else if (byteReturn == (byte)0x4A) {
              // For 0x4A, secondary codes 0x00 to 0x03 add a description. Other secondary codes
              // leave only the failure text and "0x4A.".
              returnMsg = failMsg.toString() + " 0x4A. ";
              if (returnCode.getSecondaryReturnCodeValue() == 0x01 || returnCode.getSecondaryReturnCodeValue() == 0x00) {
            	  returnMsg += RVUtility.getString("_bpa.INVALID_COMMAND.text");
              } else if (returnCode.getSecondaryReturnCodeValue() == 0x02) {
                  returnMsg += RVUtility.getString("_bpa.INVALID_COMMAND_LENGTH.text");
              } else if (returnCode.getSecondaryReturnCodeValue() == 0x03) {
                  returnMsg += RVUtility.getString("_bpa.INVALID_COMMAND_VERSION.text");
              }              
          } else if (byteReturn == (byte)0x94 || byteReturn == (byte)0x94) {
              // For 0x94, the secondary return code value is appended after the message text.
              returnMsg = failMsg.toString() + " 0x94. " + RVUtility.getString("_bpa.EXT_COMM_NO_DATA.text") + " " + returnCode.getSecondaryReturnCodeValue();
          }
          PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.processReturnCode: " + returnMsg);
          throw new Exception(returnMsg);
      }
    } else {
      PETrace.petrace(userData, TRACE_MASKT, "-> P7IhWcuUnit.processReturnCode (null)");
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- P7IhWcuUnit.processReturnCode");
  }
  
  /**
   * Pause for WCU to clear previous message.
   * @param milliseconds  wait time in milliseconds
   */
  private
  void pause(int milliseconds)
  {
    try {
      // This is a blocking sleep on the calling thread, which is the call flow thread.
      Thread.sleep(milliseconds);
    } catch (InterruptedException ignore) {
      PETrace.petrace(userData, TRACE_MASKT, ignore);
      // The interrupt flag is restored so callers can still see the interrupt. The pause simply
      // ends early.
      Thread.currentThread().interrupt();
    }
  }
}
