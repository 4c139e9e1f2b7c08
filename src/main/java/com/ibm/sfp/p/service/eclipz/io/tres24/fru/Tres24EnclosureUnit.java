package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachRIO10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureAttachUPIC10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectRIO10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureDisconnectUPIC10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallEnclosure15;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveEnclosure30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.hw.GetSPCNLoopStatusResponse;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

/**
 * Enclosure FRU for Tres24 whose remove and install walk multi-panel sequences and which checks
 * the SPCN loop around an enclosure removal.
 */
public class Tres24EnclosureUnit extends DefaultFru
                                    implements DgxmlInstall, DgxmlRemove, VetoableChangeListener {

    static final long serialVersionUID = -6541833565461497324L;

    static final String CHECK_SPCN_LOOP_TITLE = "Checking SPCN Loop";
    static final String CHECK_SPCN_LOOP_TEXT = "Checking for open SPCN loop.";

    /**
     * Set only in displayServiceEffect; systemLevelVerify uses it, so that method relies on
     * displayServiceEffect having run first on this instance.
     */
    PowerHypervisor phyp = null;

    /** Returns the next set-service-position panel bean; there is none for this FRU.
     * @param pb The panel bean that was just processed.
     * @return The next panel bean to display.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    /** Returns the next removal procedure panel bean.
     * @param pb The panel bean that was just processed.
     * @return The next panel bean to display.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        // Each call returns the panel that follows the one just shown: UPIC disconnect, RIO
        // disconnect, then remove steps 20 and 30; any other bean ends the sequence.
        if (pb == null)
        {
            return new PBBandCEnclosureDisconnectUPIC10();
        }
        else if (pb instanceof PBBandCEnclosureDisconnectUPIC10)
        {
            return new PBBandCEnclosureDisconnectRIO10();
        }
        else if (pb instanceof PBBandCEnclosureDisconnectRIO10)
        {
            return new PBBandCRemoveEnclosure20();
        }
        else if (pb instanceof PBBandCRemoveEnclosure20)
        {
            return new PBBandCRemoveEnclosure30();
        }
        return null;
    }

    /** Returns the next installation procedure panel bean.
     * @param pb The panel bean that was just processed.
     * @return The next panel bean to display.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        // Install order is install step 15, UPIC attach, then RIO attach; the attach panels
        // receive userData.
        if (pb == null)
        {
            return new PBBandCInstallEnclosure15();
        }
        else if (pb instanceof PBBandCInstallEnclosure15)
        {
            return new PBBandCEnclosureAttachUPIC10(userData);
        }
        else if (pb instanceof PBBandCEnclosureAttachUPIC10)
        {
            return new PBBandCEnclosureAttachRIO10(userData);
        }

        return null;
    }

    /** Returns the next reset-service-position panel bean; there is none for this FRU.
     * @param pb The panel bean that was just processed.
     * @return The next panel bean to display.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    /**
     * Vetoes reference code 100090F2 by its first 8 characters so it is not recorded against this
     * enclosure; the superclass check runs first.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        PETrace.petrace(userData, "XRVFRUNT", "-> Tres24EnclosureUnit.vetoableChange");
        super.vetoableChange(evt);

        Problem p = (Problem) evt.getOldValue();
        if (p == null) // For adds, the old problem will be null. Take the new problem.
        { p = (Problem) evt.getNewValue(); }

        if (p != null && p instanceof CommonProblem)
        {
            CommonProblem verifyProblem = (CommonProblem) p;

            // The reference code decides which problems are ignored.
            String verifyProblemRefCode = verifyProblem.getSRC();

            if (verifyProblemRefCode != null)
            {
                PETrace.petrace(userData, "XRVFRUNF", "Tres24EnclosureUnit.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);

                // Expected reference codes that are vetoed.
                if (verifyProblemRefCode.length() >= 8)
                {
                    if (verifyProblemRefCode.substring(0, 8).equals("100090F2"))
                    {
                        PETrace.petrace(userData, "XRVFRUNF", "<- Tres24EnclosureUnit expected refcode ignored: " + verifyProblemRefCode);
                        throw new PropertyVetoException("Tres24EnclosureUnit expected refcode ignored: " + verifyProblemRefCode, evt);
                    }
                }
            }
            else
            {
                PETrace.petrace(userData, "XRVFRUNF", "??? Tres24EnclosureUnit.vetoableChange, verifyProblemRefCode not specified");
            }

            PETrace.petrace(userData, "XRVFRUNT", "<- Tres24EnclosureUnit.vetoableChange");
        }
        else
        {
            PETrace.petrace(userData, "XRVFRUNF", "??? Tres24EnclosureUnit.vetoableChange, problem not specified, or not common problem");
        }
    }

    /**
     * For an enclosure removal, warns when the SPCN loop is not closed before the service effect
     * is shown; any exception is traced and passed to the caller as a
     * ServiceableElementException.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        // rvType is read from the instance map, not the userData argument; a missing value throws
        // NullPointerException, which the catch below passes on wrapped.
        String svcActionType = (String) this.userData.get("rvType");

        try
        {
            // The hypervisor interface of this procedure and drawer, so that its service effect
            // shows the drawer's partitions on the procedure's panels.
            ServiceInterfaceObjectFactory2 factory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
            factory.setServiceableElement(this);
            phyp = (PowerHypervisor) factory.refreshInterface(PowerHypervisor.class, new Mtms((String) userData.get("MANAGED_SYSTEM_TYPE"),
                    (String) userData.get("MANAGED_SYSTEM_MODEL"), (String) userData.get("MANAGED_SYSTEM_SERIAL")), userData);

            if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString())) {
                // Post a dialog while we run some commands.
                PETrace.petrace(this.userData, "XRVFRUNT", "-- Tres24EnclosureUnit checking SPCN Loop Status");
                guiHandle.showBusyDialog(new LocalizableText(CHECK_SPCN_LOOP_TITLE),
                        new LocalizableText(CHECK_SPCN_LOOP_TEXT), userData);

                // The busy dialog stays up while the hypervisor call runs; if it throws, the catch
                // block tears the dialog down.
                GetSPCNLoopStatusResponse loopStatusResp = phyp.getSPCNLoopStatus();

                guiHandle.destroyBusyDialog(userData);

                // Handle command status
                if( loopStatusResp.commandCompletedSuccessfully() )
                {
                    int  status  = loopStatusResp.getResponseData().getSPNLoopStatus();

                    PETrace.petrace(this.userData, "XRVFRUNT","SPCN loop status="+ status );

                    // the loop needs to be closed before proceeding with next steps
                    if (status != 1)
                    {
                        LocalizableText errMsgText = new LocalizableText( RVUtility2.getString("SPCNOpenLoopPre.text") );
                        ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[2];
                        recoveryOptions[0] = ErrorHandlerRecoveryOption.CONTINUE;
                        recoveryOptions[1] = ErrorHandlerRecoveryOption.DELAY;
                        handleError(userData, errMsgText, recoveryOptions );
                    }
                }
            }

            // The drawer's own service effect: the partitions using its slots.
            if (svcActionType.equals(ServiceActionType.DISPLAY_SERVICE_EFFECT.toString())) {
                phyp.displayServiceEffect((String) getProperty("LOCATION"));
            }

            // If the user chose DELAY, the parent service-effect display is skipped.
            if (!isDelayed(userData))
            {
                super.displayServiceEffect(userData);
            }
        }
        catch (Exception e)
        {
            // Destroy the busy dialog if there was a failure.
            try { guiHandle.destroyBusyDialog(userData); }
            catch (Exception toss) { }

            PETrace.petrace(this.userData, "XRVFRUNT", "-- Tres24EnclosureUnit.displayServiceEffect caught exception "+e);
            if (e instanceof ServiceableElementException) {
                throw (ServiceableElementException) e;
            }
            throw new ServiceableElementException(e);
        }

    }

    /**
     * Sets the IGNORE_B7006983 flag to "FALSE" before deactivating.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException
    {
        // The flag is forced to "FALSE" before the parent deactivation, which receives this map.
        userData.put("IGNORE_B7006983", "FALSE");

        super.elementLevelDeactivate(userData);
    }

    /**
     * Keeps the IGNORE_B7006983 flag set to "FALSE" for an enclosure install and
     * removes it otherwise, then activates.
     */
    public void elementLevelActivate(Map userData) throws ActivateException
    {

        String svcActionType = (String) userData.get("rvType");

        // A missing rvType throws NullPointerException here before activation runs.
        if (svcActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.toString())) {
            userData.put("IGNORE_B7006983", "FALSE");
        } else {
           userData.remove("IGNORE_B7006983");
        }

        super.elementLevelActivate(userData);
    }

    /**
     * Repeats the SPCN loop check after an enclosure removal, offering only CONTINUE; a failure of
     * the hardware verify is thrown after the loop check, a failure of the loop check is swallowed.
     */
    public void systemLevelVerify(Map userData) throws VerifyException
    {
        PETrace.petrace(this.userData, "XRVFRUNT", "-- Tres24EnclosureUnit.systemLevelVerify");
     VerifyException verifyFailure = null;
     try
     {
         getHardwareInterface(userData).systemLevelVerify(getPowerDomain(userData));
     }
     catch (Exception e)
     {
         verifyFailure = new VerifyException(e);
     }

        String svcActionType = (String) this.userData.get("rvType");
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try
        {


            if (svcActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.toString())) {
            // Post a dialog while we run some commands.
            guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.title")),
                    new LocalizableText(RVUtility2.getString("checkingSPCNLoopStatus.text")), userData);

                // phyp is only set by displayServiceEffect; if it is null this throws and the
                // catch closes the busy dialog.
                GetSPCNLoopStatusResponse loopStatusResp = phyp.getSPCNLoopStatus();

                guiHandle.destroyBusyDialog(userData);

                // Handle command status
                if( loopStatusResp.commandCompletedSuccessfully() )
                {
                    int  status  = loopStatusResp.getResponseData().getSPNLoopStatus();

                    PETrace.petrace(this.userData, "XRVFRUNT","SPCN loop status="+ status );

                    // the loop needs to be closed before proceeding with next steps
                    if (status != 1)
                    {
                        LocalizableText errMsgText = new LocalizableText( RVUtility2.getString("SPCNOpenLoopPost.text") );
                        ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[1];
                        recoveryOptions[0] = ErrorHandlerRecoveryOption.CONTINUE;
                        handleError(userData, errMsgText, recoveryOptions );
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Destroy the busy dialog if there was a failure.
            try { guiHandle.destroyBusyDialog(userData); }
            catch (Exception toss) { }
        }

        if (verifyFailure != null)
        {
            throw verifyFailure;
        }
    }
}
