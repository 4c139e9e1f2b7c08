/*
 * Adds the power handling around a FRU service action when the action is non-concurrent on an
 * eClipz system: authorizing a system shutdown, shutting down active partitions, powering the
 * managed system off and on again, and showing the back-door and power-cord panels. The
 * deactivate, activate and verify overrides wrap the DefaultFru steps with these panel flows, each
 * gated on isConcurrent() and iseClipz. Each panel's choice goes to processBean, which writes
 * DELAY into the STS_CONTEXT variables when the user picks the delay button, and later isDelayed
 * checks decide whether the flow goes on. Instance state links the phases:
 * displayedFruDeactivatePanels from deactivate decides whether the reconnect panels appear on
 * activate, and setKeyLoc from power off decides whether power on restores the key position.
 * isCMSupported queries the FSP once and caches the platform reply in serviceActionResp.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.AbnormalTerminationProcedure;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.MLContext;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.hw.DeviceSupportRole;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionReadinessResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBAuthorizeSystemShutdown;
import com.ibm.sfp.p.service.panel.PBCommonCloseBackDoor;
import com.ibm.sfp.p.service.panel.PBCommonConnectPowerCords;
import com.ibm.sfp.p.service.panel.PBCommonDisconnectPowerCords;
import com.ibm.sfp.p.service.panel.PBCommonOpStateErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonOpenBackDoor;
import com.ibm.sfp.p.service.panel.PBCommonPowerExceptionBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOffBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOffErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOnBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOnErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonResetOpStateBean;
import com.ibm.sfp.p.service.panel.PBCommonSetOpStateBean;
import com.ibm.sfp.p.service.panel.PBCommonVerifyPartitionDeactivate;
import com.ibm.sfp.p.service.panel.PBCommonVerifySystemStopBean;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.VerifyUtils;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for FRUs whose non-concurrent eClipz service is wrapped in power-off and power-on
 * steps; subclasses can override isCECBPAPowered to leave out the power-cord panels.
 */
public abstract class AutoPowerFru extends DefaultFru {
  /**
   * Trace mask passed to PETrace for the entry, exit and flow messages of the lifecycle and power
   * methods.
   */
  protected static final String TRACE_MASKT = "XRVPOOFT";
  /** Seconds a non-concurrent eClipz action waits before its default verification. */
  protected static final int DEFAULT_WAIT_TIME = 180;
  /**
   * Trace mask used by the query helpers isP7System, isP7IhSystem, supressPanels and
   * isCMSupported, and by getMLContext.
   */
  protected static final String TRACE_MASKF = "XRVPOOFF";
  protected static final String TRACE_MASKD = "XRVPOOFD";

  /**
   * Cached reply of the platform service-action-support query. isCMSupported queries the FSP only
   * while this is null, so once it is set, later calls skip the whole evaluation and return the
   * stored bIsCmSupported.
   */
  protected QueryPlatformServiceActionSupportResponse serviceActionResp;

  /**
   * Result of the last isCMSupported evaluation. It starts false and becomes true only when the
   * platform reports concurrent add or repair support for the device; a failed readiness query
   * sets it back to false.
   */
  private boolean bIsCmSupported = false;
  /**
   * Set through setHotRepairOrUpgrade. getFspServiceActionType turns a REPAIR into HOT_REPAIR or
   * HOT_UPGRADE only when this is true.
   */
  private boolean bHotRepairOrUpgrade = false;

  /**
   * Chooses HOT_UPGRADE over HOT_REPAIR in getFspServiceActionType, and has an effect there only
   * when bHotRepairOrUpgrade is also true.
   */
  private boolean bUpgradeOperation = false;

  /**
   * Built lazily by the two-argument getTerminationProcedure and reused on later calls; the
   * three-argument overload replaces it on every call.
   */
  protected AbnormalTerminationProcedure terminationProcedure;
  static final long serialVersionUID = -2170825680893521786L;
  /**
   * Key-lock positions passed to setNextKeyLocPos: MANUAL after a confirmed power off, NORMAL
   * before the next power on.
   */
  private static final short MANUAL  = 2;
  private static final short NORMAL  = 4;

  /**
   * True only when setNextKeyLocPos(MANUAL) reported success after a power off. systemPowerOn sets
   * NORMAL only in that case, so the key position is changed back only if it was changed before.
   */
  private boolean setKeyLoc = false;
  /**
   * Set when the open-back-door panel is shown in elementLevelDeactivate, so elementLevelActivate
   * shows the connect-cords and close-door panels only after their deactivate counterparts were
   * seen.
   */
  private boolean displayedFruDeactivatePanels = false;

  public AutoPowerFru(PersistentData persistentData) {
    // terminationProcedure starts null so the first two-argument getTerminationProcedure call
    // builds one.
    super(persistentData);
    terminationProcedure = null;
  }

  public AutoPowerFru(Map properties) {
    super(properties);
    terminationProcedure = null;
  }

  public AutoPowerFru() { }

  /**
   * Hook for subclasses. Returning true leaves out the disconnect-cords panel on deactivate and
   * the connect-cords panel on activate; the default false shows both.
   */
  protected boolean isCECBPAPowered() {
    return false;
  }

  @Override
  public void displayServiceEffect(Map userData)
    throws ServiceableElementException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.displayServiceEffect");
    try {
      // When the CEC is already powered off, the action is marked non-concurrent before the
      // superclass shows the effect, so every later phase takes the non-concurrent path.
      if (RVInterfaceUtils.isCecPoweredOff(userData)) {
        setConcurrent(false);
      }
    }
    catch (Exception e) {
      // A failure of the power-state check aborts before the superclass effect is shown.
      throw new ServiceableElementException(e);
    }
    super.displayServiceEffect(userData);
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.displayServiceEffect");
  }

  @Override
  public void systemLevelDeactivate(Map userData) throws DeactivateException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.systemLevelDeactivate");

    try {
      // The superclass step runs first. The shutdown prompt follows only for non-concurrent eClipz
      // actions while the managed system still has power.
      super.systemLevelDeactivate(userData);
      if (!isConcurrent() && iseClipz(userData) &&
          !RVInterfaceUtils.isManagedSystemPoweredOff(userData)) {
        PBAuthorizeSystemShutdown authSysShutdownPanelBean =
          new PBAuthorizeSystemShutdown(super.getFruLocationCode());
        authSysShutdownPanelBean.disablePreviousButton();
        authSysShutdownPanelBean = (PBAuthorizeSystemShutdown)
          DefaultFru.displayPanel(authSysShutdownPanelBean, userData);

        // The first radio button authorizes the shutdown: active partitions are offered for
        // shutdown, and the system is powered off unless that step recorded a delay. Any other
        // choice delays the service action.
        if (authSysShutdownPanelBean.isFirstRadioButtonSelected()) {
          checkPartitions(userData);
          if (!isDelayed(userData)) {
            powerOffManagedSystem(userData);
          }
        }
        else {
          super.delayServiceAction();
        }
      }

    }
    catch (Exception e) {
      // Every failure here, including one from the superclass step, is traced and rethrown as
      // DeactivateException.
      PETrace.petrace(userData, TRACE_MASKT, "<-! AutoPowerFru.systemLevelDeactivatexception caught: " + e);
      PETrace.petrace(userData, TRACE_MASKT, e);
      throw new DeactivateException(e);
    }

    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.systemLevelDeactivate");
  }

  @Override
  public void elementLevelDeactivate(Map userData) throws DeactivateException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.elementLevelDeactivate");
    // The superclass deactivate runs outside the try, so its DeactivateException propagates
    // without rewrapping.
    super.elementLevelDeactivate(userData);

    try {
      // Panels are considered only for non-concurrent eClipz actions on systems that isP7IhSystem
      // does not classify as P7IH. The result of isP7System is passed as its isTitan argument.
      if (!isConcurrent() && iseClipz(userData) && !isP7IhSystem(userData, isP7System(userData))) {
        // rvType must be present in userData; a null value makes the equals call throw, and that
        // surfaces as DeactivateException.
        String svcActionType = (String) userData.get("rvType");
        // For a POWER_OFF action only a trace is written, and the door and cord panels are
        // skipped.
        if (svcActionType.equals(ServiceActionType.POWER_OFF.toString())) {
          PETrace.petrace(userData, TRACE_MASKT, "AutoPowerFru.elementLevelDeactivate: "
                          + "serviceActionType[" + svcActionType
                          + "]: do not display open back door and disconnect powercords");
        }
        else if (!supressPanels(userData)) {
          // The flag is set before the panels are shown, so elementLevelActivate offers the
          // reconnect panels even if a later panel here fails.
          displayedFruDeactivatePanels = true;
          CommonDataBean pb = new PBCommonOpenBackDoor();
          pb.disablePreviousButton();
          displayPanel(pb, userData);
          // The disconnect-cords panel follows the open-door panel only when the subclass does not
          // report BPA power.
          if (!isCECBPAPowered()) {
            pb = new PBCommonDisconnectPowerCords(userData);
            pb.disablePreviousButton();
            displayPanel(pb, userData);
          }
        }
      }
    }
    catch (Exception e) {
      throw new DeactivateException(e);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.elementLevelDeactivate");
  }

  @Override
  public void elementLevelActivate(Map userData) throws ActivateException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.elementLevelActivate");
    boolean connected = false;
    String strTitle = "Wait For Connection";
    String strText = "Please wait for the FSP to connect to the HMC...";

    // The reconnect path applies only to non-concurrent eClipz actions; in all other cases only
    // the superclass activate runs.
    if (!isConcurrent() && iseClipz(userData)) {
      try {
        RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
        String svcActionType = (String) userData.get("rvType");
        // For a POWER_ON action the connect-cords and close-door panels are skipped, but the FSP
        // connection is still awaited below.
        if (svcActionType.equals(ServiceActionType.POWER_ON.toString())) {
          PETrace.petrace(userData, TRACE_MASKT, "AutoPowerFru.elementLevelActivate: "
                          + "serviceActionType[" + svcActionType
                          + "]: do not display connect power cords and close back door");
        }
        else if (!supressPanels(userData)) {
          // These panels are shown only when the matching deactivate panels were shown. The
          // connect-cords bean is built even when isCECBPAPowered keeps it from being displayed.
          if (displayedFruDeactivatePanels) {
            CommonDataBean pb = new PBCommonConnectPowerCords(userData);
            pb.disablePreviousButton();
            if (!isCECBPAPowered()) {
              displayPanel(pb, userData);
            }
            pb = new PBCommonCloseBackDoor();
            pb.disablePreviousButton();
            displayPanel(pb, userData);
          }
        }
        // The FSP connection is awaited behind a busy dialog whether or not panels were shown. If
        // fspConnected throws, destroyBusyDialog is skipped and the exception becomes
        // ActivateException.
        showBusyDialog(strTitle, strText, userData);
        connected = commonUtilities.fspConnected();
        destroyBusyDialog(userData);
      }
      catch (Exception e) {
        PETrace.petrace(userData, TRACE_MASKT, "<-! AutoPowerFru.elementLevelActivate "
                        + "exception caught: " + e);
        throw new ActivateException(e);
      }

      // A false result from fspConnected fails the activation before the superclass activate runs.
      if (!connected) {
        throw new ActivateException("could not reconnect to the FSP");
      }
    }

    super.elementLevelActivate(userData);
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.elementLevelActivate");
  }

  @Override
  public void elementLevelVerify(Map userData) throws VerifyException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.elementLevelVerify for id:"
                    + uniqueKey);
    // For non-concurrent eClipz actions element verification is skipped here; that case is
    // verified in systemLevelVerify after the system is powered on.
    if (isConcurrent() || !iseClipz(userData)) {
      super.elementLevelVerify(userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.elementLevelVerify");
  }

  @Override
  public void systemLevelActivate(Map userData) throws ActivateException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.systemLevelActivate");

    try {
      // The managed system is powered on before the superclass system activate runs. An exception
      // from either step becomes ActivateException.
      if (!isConcurrent() && iseClipz(userData)) {
        systemPowerOn(userData);
      }
      super.systemLevelActivate(userData);
    }
    catch (Exception e) {
      PETrace.petrace(userData, TRACE_MASKT, "<-! AutoPowerFru.systemLevelActivate "
                      + "exception caught: " + e);
      PETrace.petrace(userData, TRACE_MASKT, e);
      throw new ActivateException(e);
    }

    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.systemLevelActivate");
  }

  @Override
  public void systemLevelVerify(Map userData) throws VerifyException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.systemLevelVerify for id:"
                    + uniqueKey);
    // Non-concurrent eClipz actions replace the superclass verify with a verification after
    // waiting DEFAULT_WAIT_TIME, followed by a plain default verification.
    if (!isConcurrent() && iseClipz(userData)) {
      VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);
      VerifyUtils.defaultVerify(userData);
    }
    else {
      super.systemLevelVerify(userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.systemLevelVerify");
  }

  public boolean iseClipz(Map userData) {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.iseClipz");
    boolean result = false;
    // A null utilities interface or any exception is traced and read as false, so callers fall
    // back to the default superclass paths.
    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      result = commonUtilities.iseClipz();
    }
    catch (Exception e) {
      PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.iseClipz caught exception " + e);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.iseClipz(result="
                    + result + ")");
    return result;
  }

  /**
   * Returns whether or not this system is a P7 Managed System ( RV interface).
   *
   * @param userData SMAPI user data
   * @return true if this is a P7 Managed System
   */
  protected boolean isP7System(Map userData) {
    PETrace.petrace(userData, TRACE_MASKF, "-> isP7System");
    boolean isP7 = false;
    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      // Both a null utilities interface and an exception from isP7 give false.
      if (commonUtilities != null) {
        isP7 = commonUtilities.isP7();
        PETrace.petrace(userData, TRACE_MASKF, "-- isP7: " + isP7);
      }
    }
    catch (Exception e) {
      PETrace.petrace(userData, "Exception getting common utilities or calling isP7 ", e);
    }
    PETrace.petrace(userData, TRACE_MASKF, "<- isP7System returns " + isP7);
    return isP7;
  }

  /**
   * Returns whether or not this system is a P7IH Managed System.
   *
   * The system counts as P7IH when the managed system type contains 78AC or
   * the enclosure type contains 78A9, and the system is a Titan.
   *
   * @param userData SMAPI user data
   * @param isTitan true if the system is a Titan
   * @return true if this is a P7IH Managed System
   */
  protected boolean isP7IhSystem(Map userData, boolean isTitan) {

    PETrace.petrace(userData, TRACE_MASKF, "-> isP7IhSystem");

    boolean isP7Ih = false;

    // Find the managed system type
    String managedSystemType = (String)this.userData.get("MANAGED_SYSTEM_TYPE");
    // ENCLOSURE_TYPE is read from this FRU's properties, while the system type comes from
    // userData.
    String enclosureType = (String)getProperty("ENCLOSURE_TYPE");

    // Check the system type for 78AC and the enclosure type for 78A9
    if( managedSystemType.contains("78AC") || enclosureType.contains("78A9") ) {
      PETrace.petrace(userData, TRACE_MASKF, "-- isP7IhSystem: managed system type is 78AC.");

      // A type match on its own is not enough: the result is true only when isTitan is also true.
      // With no type match the result stays false whatever isTitan is.
      if (isTitan) {
        PETrace.petrace(userData, TRACE_MASKF,
                        "-- isP7IhSystem: this is a Titan.  Therefore, system is P7Ih.");
        isP7Ih = true;
      }
      else {
        PETrace.petrace(userData, TRACE_MASKF,
                        "-- isP7IhSystem: this is NOT a Titan.  Therefore, system is NOT P7Ih.");
        isP7Ih = false;
      }
    }

    PETrace.petrace(userData, TRACE_MASKF, "<- isP7IhSystem returns " + isP7Ih);
    return isP7Ih;
  }

  /**
   * Offers to shut down active partitions before a power off. Nothing is shown when the CEC has no
   * power or is in standby, when no partitions are active, or when the action is already delayed.
   */
  protected void checkPartitions(Map userData) throws HException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.checkPartitions");
    TextAndRadiobuttonGroupDataBean bean = null;
    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      if (commonUtilities != null) {
        int cecState = commonUtilities.getCecStateData();

        if ( (cecState != STATE_NO_POWER) &&
           (cecState != STATE_STANDBY) ) {
          PETrace.petrace(userData, TRACE_MASKT,
                          "AutoPowerFru.checkPartitions checking partitions");
          PartitionData[] partitions = commonUtilities.getActivePartitionData();
          if (partitions != null && partitions.length > 0 && !isDelayed(userData)) {
            String cecName = commonUtilities.getUserDefinedName();
            bean = new PBCommonVerifyPartitionDeactivate(cecName, partitions);
            bean.disablePreviousButton();
            // RadioButton2 is preselected. For a two-button panel, process2ButtonBean reads that
            // button as DELAY, so continuing takes an explicit choice.
            bean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(bean);
            bean.setButtongroupSelection(new String[] { "RadioButton2" });
            bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
            // processPartitionBean handles the choice and may shut the partitions down.
            processPartitionBean(bean, userData);
          }
        }
      }
    }
    catch (Exception seme) {
      PETrace.petrace(userData, TRACE_MASKT, "AutoPowerFru.checkPartitions caught exception " +
                                             seme);
      bean = new PBCommonPowerExceptionBean(seme);
      bean.disablePreviousButton();
      bean.setButtongroupSelection(new String[] { "RadioButton2" });
      bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
      processBean(bean, userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.checkPartitions");
  }

  /**
   * Powers off the managed system after the user confirms. There is no retry: a single failed
   * attempt shows an error panel and ends the loop.
   */
  protected void powerOffManagedSystem(Map userData) throws HException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.powerOffManagedSystem");
    TextAndRadiobuttonGroupDataBean bean = null;
    // Busy-dialog title and text come from the resource bundle, unlike the fixed texts in
    // checkPartitionsAndPower.
    String sTitle = RVUtility.getString("_common.PowerOffManagedSystemMsg.title");
    String sText = RVUtility.getString("_common.PowerOffManagedSystemMsg.text");
    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      if (commonUtilities != null) {
        boolean done = false;
        PETrace.petrace(userData, TRACE_MASKT,
                        "AutoPowerFru.powerOffManagedSystem checking power");
        int cecState = -1;

        cecState = commonUtilities.getCecStateData();

        // The loop body runs at most once. Success sets cecState to STATE_NO_POWER, while failure
        // or a delay sets done. For example, a failed attempt returns a powered state, shows the
        // error panel and sets done.
        while (cecState != STATE_NO_POWER && !done) {

          // display panel asking user whether to shut down CEC
          bean = new PBCommonPowerOffBean(cecState);
          bean.disablePreviousButton();
          bean.setButtongroupSelection(new String[] { "RadioButton2" });
          bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean,
                                                                userData);

          // handle any user choice: abort, continue, etc.
          processBean(bean, userData);

          // processBean may have recorded a delay from the confirmation panel; the power off is
          // attempted only when no delay is recorded.
          if (!isDelayed(userData)) {
            showBusyDialog(sTitle, sText, userData);

            // The call returns the resulting CEC state, and any value other than STATE_NO_POWER
            // counts as a failed shutdown.
            cecState = commonUtilities.powerOffManagedSystem(userData);
            if (cecState != STATE_NO_POWER) {

              // shutdown operation failed
              destroyBusyDialog(userData);

              // display panel noting failure, asking what user wants to do
              bean = new PBCommonPowerOffErrorBean(cecState);
              bean.disablePreviousButton();
              bean.setButtongroupSelection(new String[] { "RadioButton2" });
              bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean,
                                                                    userData);

              // handle any user choice: abort, continue, etc.
              processBean(bean, userData);
              // After a failure cecState still shows power, so the key position below is not
              // changed.
              done = true;
            }
            else {
              destroyBusyDialog(userData);
            }
          }
          else {
            done = true;
          }
        }

        // The key lock is set to MANUAL only after a confirmed power off, including when the CEC
        // already had no power on entry. setKeyLoc records whether it worked, for systemPowerOn.
        if (cecState == STATE_NO_POWER) {
          try {
            setKeyLoc =
            commonUtilities.setNextKeyLocPos(MANUAL);
            if (setKeyLoc) {
              CommonDataBean pb = new PBCommonSetOpStateBean();
              pb.disablePreviousButton();
              displayPanel(pb, userData);
            }
          }
          catch (Exception e) {
            CommonDataBean pb = new PBCommonOpStateErrorBean();
            pb.disablePreviousButton();
            displayPanel(pb, userData);
          }
        }
      }
    }
    catch (Exception seme) {
      PETrace.petrace(userData, TRACE_MASKT, "AutoPowerFru.powerOffManagedSystem caught " +
                      "exception " + seme);
      // Any failure in the flow ends in the same exception panel as checkPartitions, with
      // RadioButton2 preselected and the choice handled by processBean.
      bean = new PBCommonPowerExceptionBean(seme);
      bean.disablePreviousButton();
      bean.setButtongroupSelection(new String[] { "RadioButton2" });
      bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
      processBean(bean, userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.powerOffManagedSystem");
  }

  /**
   * Combined partition check and power off with fixed English busy texts. Unlike checkPartitions,
   * it checks partitions whenever the CEC is not in STATE_NO_POWER, so standby is included.
   */
  protected void checkPartitionsAndPower(Map userData) throws HException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.checkPartitionsAndPower");
    TextAndRadiobuttonGroupDataBean bean = null;
    boolean processedPartitions = false;
    String sTitle = "Power Off Managed System";
    String sText = "Please wait while the managed system is powered off...";
    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      if (commonUtilities != null) {

        if (commonUtilities.getCecStateData() != STATE_NO_POWER) {

          PETrace.petrace(userData, TRACE_MASKT,
                          "AutoPowerFru.checkPartitionsAndPower checking partitions");
          PartitionData[] partitions = commonUtilities.getActivePartitionData();
          if (partitions != null && partitions.length > 0 && !isDelayed(userData)) {
            String cecName = commonUtilities.getUserDefinedName();
            bean = new PBCommonVerifyPartitionDeactivate(cecName, partitions);
            bean.disablePreviousButton();
            bean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(bean);
            bean.setButtongroupSelection(new String[] { "RadioButton2" });
            bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
            processPartitionBean(bean, userData);
          }
        }
        // The power off proceeds only if the partition step did not record a delay.
        if (!isDelayed(userData)) {

          boolean done = false;
          PETrace.petrace(userData, TRACE_MASKT,
                          "AutoPowerFru.checkPartitionsAndPower checking power");
          int cecState = -1;

          // The CEC state is read again here, since partitions may have been shut down after the
          // first read.
          cecState = commonUtilities.getCecStateData();

          // Same single-pass loop as in powerOffManagedSystem: success ends it through cecState,
          // and failure or a delay ends it through done.
          while (cecState != STATE_NO_POWER && !done) {
            if (!processedPartitions) {

              // display panel asking user whether to shut down CEC
              bean = new PBCommonPowerOffBean(cecState);
              bean.disablePreviousButton();
              bean.setButtongroupSelection(new String[] { "RadioButton2" });
              bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean,
                                                                    userData);
              // handle any user choice: abort, continue, etc.
              processBean(bean, userData);
            }

            if (!isDelayed(userData)) {
              showBusyDialog(sTitle, sText, userData);

              cecState = commonUtilities.powerOffManagedSystem(userData);
              if (cecState != STATE_NO_POWER) {

                // shutdown operation failed
                destroyBusyDialog(userData);

                // display panel noting failure, asking what user wants to do
                bean = new PBCommonPowerOffErrorBean(cecState);
                bean.disablePreviousButton();
                bean.setButtongroupSelection(new String[] { "RadioButton2" });
                bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean,
                                                                      userData);
                // handle any user choice: abort, continue, etc.
                processBean(bean, userData);
                done = true;
              }
              else {
                destroyBusyDialog(userData);
              }
            }
            else {
              done = true;
            }
          }

          // As in powerOffManagedSystem, the key lock goes to MANUAL only after a confirmed power
          // off, and a failure only shows the op-state error panel.
          if (cecState == STATE_NO_POWER) {
            try {
              setKeyLoc =
              commonUtilities.setNextKeyLocPos(MANUAL);
              if (setKeyLoc) {
                CommonDataBean pb = new PBCommonSetOpStateBean();
                pb.disablePreviousButton();
                displayPanel(pb, userData);
              }
            }
            catch (Exception e) {
              CommonDataBean pb = new PBCommonOpStateErrorBean();
              pb.disablePreviousButton();
              displayPanel(pb, userData);
            }
          }
        }
      }
    }
    catch (Exception seme) {
      PETrace.petrace(userData, TRACE_MASKT,
                      "AutoPowerFru.checkPartitionsAndPower caught exception " + seme);
      bean = new PBCommonPowerExceptionBean(seme);
      bean.disablePreviousButton();
      bean.setButtongroupSelection(new String[] { "RadioButton2" });
      bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
      processBean(bean, userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.checkPartitionsAndPower");
  }

  /**
   * Sets the key position back if a power off changed it, then powers the managed system on until
   * it is running, ready or in standby. Unlike the power off, a failed attempt can be retried.
   */
  protected void systemPowerOn(Map userData) throws HException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.systemPowerOn");
    TextOnlyDataBean bean = null;
    String sTitle = RVUtility.getString("_common.PowerOnManagedSystemMsg.title");
    String sText = RVUtility.getString("_common.PowerOnManagedSystemMsg.text");
    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      // Nothing is done when the utilities are missing or the action is already delayed.
      if (commonUtilities != null && !isDelayed(userData)) {
        // NORMAL is set only when a previous power off set MANUAL. A failure here is shown on a
        // panel and the power on still goes ahead.
        if (setKeyLoc) {
          try {
            commonUtilities.setNextKeyLocPos(NORMAL);
            CommonDataBean pb = new PBCommonResetOpStateBean();
            pb.disablePreviousButton();
            displayPanel(pb, userData);
          }
          catch (Exception e) {
            CommonDataBean pb = new PBCommonOpStateErrorBean();
            pb.disablePreviousButton();
            displayPanel(pb, userData);
          }
        }
        boolean done = false;
        int cecState = 0;

        cecState = commonUtilities.getCecStateData();
        // Running, ready and standby all count as powered on; a CEC already in one of these states
        // on entry gets no panel at all.
        while (cecState != STATE_RUNNING &&
               cecState != STATE_READY &&
               cecState != STATE_STANDBY &&
               !done) {

          bean = new PBCommonPowerOnBean(cecState);
          bean.disablePreviousButton();
          ((TextAnd3RadiobuttonGroupDataBean) bean).setButtongroupSelection(
            new String[] { "RadioButton3" });
          bean = (TextOnlyDataBean) displayPanel(bean, userData);
          processBean(bean, userData);
          if (!isDelayed(userData)) {
            // Only the first button starts a power on; any other choice that is not a delay ends
            // the loop without powering on.
            if (((TextAnd3RadiobuttonGroupDataBean) bean).isFirstRadioButtonSelected()) {
              showBusyDialog(sTitle, sText, userData);

              cecState = commonUtilities.powerOnManagedSystem(userData);

              destroyBusyDialog(userData);

              // powerOnManagedSystem returns the resulting CEC state, checked against the same
              // three states as the loop condition.
              if (cecState == STATE_RUNNING ||
                  cecState == STATE_READY ||
                  cecState == STATE_STANDBY) {
                done = true;
              }
              else {
                // The error panel preselects RadioButton2. Unless that choice is read as a delay,
                // the loop repeats with the power-on panel. For example, a failed power on
                // followed by the first choice on the error panel shows the power-on prompt again.
                bean = new PBCommonPowerOnErrorBean(cecState);
                bean.disablePreviousButton();
                ((TextAndRadiobuttonGroupDataBean) bean).setButtongroupSelection(
                  new String[] { "RadioButton2" });
                bean = (TextOnlyDataBean) displayPanel(bean, userData);
                processBean(bean, userData);
                if (isDelayed(userData)) {
                  done = true;
                }
              }
            }
            else {
              done = true;
            }
          }
          else {
            done = true;
          }
        }
      }
    }
    catch (Exception seme) {
      // Any exception ends in the exception panel with RadioButton2 preselected, handled by
      // processBean.
      bean = new PBCommonPowerExceptionBean(seme);
      bean.disablePreviousButton();
      ((TextAndRadiobuttonGroupDataBean) bean).setButtongroupSelection(new String[] {
        "RadioButton2" });
      bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
      processBean(bean, userData);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.systemPowerOn");
  }

  // Handle the partition deactivation panel and shut down active partitions
  private void processPartitionBean(TextOnlyDataBean bean, Map userData)
            throws ServiceableElementException
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.processPartitionBean");
    String sTitle = "Shutdown Partitions";
    String sText = "Please wait while Partitions are shut down...";

    // The panel choice is handled first, so a delay recorded there skips the shutdown below.
    if (bean instanceof TextAnd3RadiobuttonGroupDataBean) {
      process3ButtonBean(bean, userData);
    }
    else {
      process2ButtonBean(bean, userData);
    }

    try {
      RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      if (!isDelayed(userData)) {
        // Active partitions are read again, so no confirmation appears if none are left.
        PartitionData[] partitions = commonUtilities.getActivePartitionData();
        if (partitions != null && partitions.length > 0) {
          TextOnlyDataBean aBean = null;
          aBean = new PBCommonVerifySystemStopBean();
          aBean.disablePreviousButton();
          aBean = (TextOnlyDataBean) displayPanel(aBean, userData);

          // A second confirmation panel; partitions are shut down only if its choice is not a
          // delay either.
          processBean(aBean, userData);

          if (!isDelayed(userData)) {
            showBusyDialog(sTitle, sText, userData);
            // The finally block removes the busy dialog even when shutdownPartitions throws. That
            // exception then becomes ServiceableElementException, which checkPartitions turns into
            // an exception panel.
            try {
              commonUtilities.shutdownPartitions();
            }
            finally {
              destroyBusyDialog(userData);
            }
          }
        }
      }
    }
    catch (Exception e) {
      PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.processPartitionBean caught " +
                      "exception " + e);
      throw new ServiceableElementException(e);
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.processPartitionBean");
  }

  private void processBean(TextOnlyDataBean bean, Map userData)
          throws ServiceableElementException {
    // Three-button panels use the third button as their delay choice and all others the second.
    // Panels that are not TextAndRadiobuttonGroupDataBean fail the cast in process2ButtonBean.
    if (bean instanceof TextAnd3RadiobuttonGroupDataBean) {
      process3ButtonBean(bean, userData);
    }
    else {
      process2ButtonBean(bean, userData);
    }
  }

  private void process2ButtonBean(TextOnlyDataBean bean, Map userData)
          throws ServiceableElementException {

    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.process2ButtonBean");
    // Selecting the second button writes DELAY to both USER_SELECTION_VARIABLE and
    // OVERALL_STATUS_VARIABLE in the STS_CONTEXT context; other choices leave the context
    // unchanged.
    if (((TextAndRadiobuttonGroupDataBean) bean).isSecondRadioButtonSelected()) {
      try {
        Context context = (Context) userData.get("STS_CONTEXT");
        context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
        context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
      }
      catch (Exception e) {
        PETrace.petrace(userData, TRACE_MASKT, "<-! AutoPowerFru.process2ButtonBean " +
                        "exception caught setting OVERALL_STATUS to DELAY: " + e);
        PETrace.petrace(userData, TRACE_MASKT, e);
        throw new ServiceableElementException("exception caught setting OVERALL_STATUS " +
                                              "to DELAY: " + e);
      }
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.process2ButtonBean");
  }

  private void process3ButtonBean(TextOnlyDataBean bean, Map userData)
          throws ServiceableElementException {
    PETrace.petrace(userData, TRACE_MASKT, "-> AutoPowerFru.process3ButtonBean");
    // Same as process2ButtonBean, except that here the third button writes DELAY to both context
    // variables.
    if (((TextAnd3RadiobuttonGroupDataBean) bean).isThirdRadioButtonSelected()) {
      try {
        Context context = (Context) userData.get("STS_CONTEXT");
        context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
        context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
      }
      catch (Exception e) {
        PETrace.petrace(userData, TRACE_MASKT, "<-! AutoPowerFru.process3ButtonBean " +
                        "exception caught setting OVERALL_STATUS to DELAY: " + e);
        PETrace.petrace(userData, TRACE_MASKT, e);
        throw new ServiceableElementException("exception caught setting OVERALL_STATUS " +
                                              "to DELAY: " + e);
      }
    }
    PETrace.petrace(userData, TRACE_MASKT, "<- AutoPowerFru.process3ButtonBean");
  }

  /**
   * <p>Returns true if the userData being passed to this method has
   * SUPRESS_PANELS set to true</p>
   *
   * @param userData Map holding userData information.
   * @return true if the SUPRESS_PANELS is set
   */
  public boolean supressPanels(Map userData) {
    boolean result = false;
    try {
      PETrace.petrace(userData, TRACE_MASKF, "-> AutoPowerFru.supressPanels");
      // The value can be a Boolean or any object whose string form parses. Only a case-insensitive
      // "true" gives true, while a missing value or any exception gives false.
      Object suppressPanelsValue = userData.get("SUPRESS_PANELS");
      PETrace.petrace(userData, TRACE_MASKF, "AutoPowerFru.supressPanels " +
                      "SUPRESS_PANELS set to " + suppressPanelsValue);
      if (suppressPanelsValue != null) {
        result = Boolean.parseBoolean(suppressPanelsValue.toString());
      }
    }
    catch (Exception e) {
      PETrace.petrace(userData, TRACE_MASKF,
                      "AutoPowerFru.supressPanels caught exception " + e);
    }
    PETrace.petrace(userData, TRACE_MASKF, "<- AutoPowerFru.supressPanels returned"
                    + result);
    return result;
  }

  protected AbnormalTerminationProcedure getTerminationProcedure(Map userData, FruType fruType)
          throws ServiceableElementException {
    AbnormalTerminationProcedure terminationProc = null;
    // The first call builds the procedure for this FRU's location code, and later calls return
    // that same instance.
    if (this.terminationProcedure != null ) {
      terminationProc = this.terminationProcedure;
    }
    else {
      terminationProc =
        new AbnormalTerminationProcedure(userData, getFruLocationCode());
      this.terminationProcedure = terminationProc;
    }
    return terminationProcedure;
  }

  /**
   * Decides whether the FRU can be serviced concurrently. The platform support table is queried
   * once, the FRU type is mapped to a device role, and the add or repair flag is read for it. A
   * positive answer is then checked with a readiness query for the given concurrency.
   */
  public boolean isCMSupported(Map userData, FruType fruType, ServiceActionConcurrency serviceActionType) {
    PETrace.traceMethod(userData, 1, TRACE_MASKT,
                        "--> ", TraceFormat.SINGLE_LINE,
                        "AutoPowerFru", "isCMSupported", new String[] { "userData" },
                        new Object[] { userData }, TraceReturnVoid.INSTANCE);
    try {
      // rvType is converted first, so the hot-repair and upgrade flags decide which support flag
      // is read below.
      FspServiceActionType svcActionType = this.getFspServiceActionType
        ((String)userData.get("rvType"));
        FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
        if (serviceActionResp == null) {
          serviceActionResp = fsp.queryPlatformServiceActionSupport();
          PETrace.trace(userData, 2, TRACE_MASKF,
                        "-- ", null, TraceFormat.SINGLE_LINE,
              "commandCompletedSuccessfully = " + serviceActionResp.commandCompletedSuccessfully() + ")");
          if (serviceActionResp.commandCompletedSuccessfully()) {
            DeviceSupportRole device = null;

            // A CEC enclosure is looked up under the NODE role, and every other FRU type under its
            // own type id.
            if(fruType == FruType.CEC_ENCLOSURE)
            {
              device = DeviceSupportRole.valueOf(FruType.NODE.getFruTypeId());
            }
            else
            {
              device = DeviceSupportRole.valueOf(fruType.getFruTypeId());
            }

            PETrace.petrace(userData, TRACE_MASKF,
                            "AutoPowerFru.isCMSupported, DeviceSupportRole="+device);

            // ADD and HOT_UPGRADE read the concurrent-add flag, while REPAIR, HOT_REPAIR and
            // COLD_REPAIR read the concurrent-repair flag. Any other type leaves bIsCmSupported
            // unchanged.
            if(svcActionType.equals(FspServiceActionType.ADD) || svcActionType.equals(FspServiceActionType.HOT_UPGRADE))
            {
              bIsCmSupported = serviceActionResp.getResponseData().getConcAddFruSupport(device);
              PETrace.petrace(userData, TRACE_MASKF,
                              "AutoPowerFru.isCMSupported, for add/upgrade, this.bIsCmSupported="+bIsCmSupported);
            }
            else if (svcActionType.equals(FspServiceActionType.REPAIR) || svcActionType.equals(FspServiceActionType.HOT_REPAIR) ||
                     svcActionType.equals(FspServiceActionType.COLD_REPAIR))
            {
              bIsCmSupported = serviceActionResp.getResponseData().getConcRepairFruSupport(device);
              PETrace.petrace(userData, TRACE_MASKF,
                              "AutoPowerFru.isCMSupported, for repair/hot_repair/cold_repair, this.bIsCmSupported="+bIsCmSupported);
            }

            /*
             * Since the platform supports concurrent maintenance for the FRU,
             * check if the FSP will permit us to perform concurrent maintenance.
             */
            if (bIsCmSupported) {
              QueryServiceActionReadinessResponse readinessResp =
                fsp.queryServiceActionReadiness(serviceActionType);
              // An unsuccessful readiness reply turns support off, and a successful one keeps it
              // true.
              if(!readinessResp.commandCompletedSuccessfully())
              {
                bIsCmSupported = false;
              }
              else
              {
                PETrace.petrace(userData, TRACE_MASKF,
                                "AutoPowerFru.isCMSupported, queryServiceActionReadiness failed, "
                                + "response=" + readinessResp);
              }
            }
            else {
              PETrace.petrace(userData, TRACE_MASKF,
                              "AutoPowerFru.isCMSupported, bypass call to queryServiceActionReadiness; "
                              + "this.bIsCmSupported=" + bIsCmSupported);
            }
          }
        }

      }
      catch (Exception e) {
        // A failure, such as a null rvType or an FSP command error, is passed to handleException
        // with only the continue-non-concurrently and delay options offered. An exception from
        // that handler is traced and swallowed, so the method still returns the current flag.
        PETrace.trace(2, TRACE_MASKF, "!-- ",
                      e, Exception.class, userData);
        // let the user continue non-concurrently or delay the service action
        HashMap<String, Object> substArgMap = new HashMap<String, Object>();
        substArgMap.put("locationCode", getFruLocationCode());
        String errMsgText = RVUtility2.getString("FspCommandExceptionOccurred.text",
                                       substArgMap);
        ErrorHandlerRecoveryOption[] recoveryOptions = {
          ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY,
          ErrorHandlerRecoveryOption.DELAY };
        try
        {
          this.handleException(userData, new LocalizableText(
            errMsgText), e, recoveryOptions);
        }
        catch(ServiceableElementException e1)
        {
          PETrace.petrace(userData, TRACE_MASKF, e1);
        }
      }
      finally {
        // The finally block traces the returned flag on every path, including after an exception.
        PETrace.traceMethod(userData, 1, TRACE_MASKT,
                            "<-- ", TraceFormat.SINGLE_LINE,
                            "AutoPowerFru", "isCMSupported", Boolean
                            .valueOf  (bIsCmSupported));
      }
    return bIsCmSupported;
  }


  /*************************************************************************/
  /*                                                                       */
  /* This method sets the appropriate FspServiceActionType depending on    */
  /* whether the service action is a repair and whether it is a hot repair */
  /*                                                                       */
  /*************************************************************************/
  protected FspServiceActionType getFspServiceActionType(String rvServiceActionTypeString) {

    // Example: a repair with bHotRepairOrUpgrade true and bUpgradeOperation false gives
    // HOT_REPAIR, and with both true gives HOT_UPGRADE. With the hot flag false, REPAIR stays as
    // it is, and every non-repair type passes through unchanged.
    FspServiceActionType fspServiceActionType = FspServiceActionType.valueOf
    (new ServiceActionType(rvServiceActionTypeString));
    if(fspServiceActionType.equals(FspServiceActionType.REPAIR) && isHotRepairOrUpgrade()) {
      if(isUpgrade()) {
        fspServiceActionType = FspServiceActionType.HOT_UPGRADE;
      }
      else {
        fspServiceActionType = FspServiceActionType.HOT_REPAIR;
      }
    }
    return fspServiceActionType;
  }

  /**
   * Unlike the two-argument form, this always builds a new procedure with the given canCancel
   * setting and replaces the cached one, so later two-argument calls return this instance.
   */
  protected AbnormalTerminationProcedure getTerminationProcedure(Map userData, FruType fruType, boolean canCancel) throws ServiceableElementException {
    AbnormalTerminationProcedure terminationProc = null;
    terminationProc =
        new AbnormalTerminationProcedure(userData, getFruLocationCode(), canCancel);
    this.terminationProcedure = terminationProc;
    return terminationProcedure;
  }

  protected void setHotRepairOrUpgrade(boolean isHot) {
    this.bHotRepairOrUpgrade = isHot;
  }

  public boolean isHotRepairOrUpgrade() {
    return bHotRepairOrUpgrade;
  }

  protected void setFruUpgrade(boolean isUpgrade) {
    this.bUpgradeOperation = isUpgrade;
  }

  protected boolean isUpgrade() {
    return bUpgradeOperation;
  }


  /**
   * Looks up the MLContext stored in userData under its class key. When none is there, it asks
   * MLContext.getMLContext to build one for the target FRU and traces a warning; this method does
   * not put the new context into userData itself.
   */
  protected static MLContext getMLContext(Map userData, AutoPowerFru targetFru)
      throws ServiceableElementException {
    MLContext myContext = (MLContext)
        userData.get(MLContext.class);
    if (myContext == null) {
      PETrace.petrace(userData, TRACE_MASKF, "-> AutoPowerFru.getMLContext" +
                      " --AUTOPOWERFRU-- WARNING INITIALIZING CONTEXT!!");
      myContext = MLContext
          .getMLContext(userData, targetFru);
    }
    return myContext;
  }

}
