/*
 * Runs the service steps for an I/O enclosure: it supplies the panel chains for removing and
 * installing it, vetoes one expected reference code during verify, and wraps the inherited
 * service-effect, activate, deactivate and verify steps. For an MES enclosure remove,
 * displayServiceEffect and systemLevelVerify both ask the PowerHypervisor for the SPCN loop
 * status. If the loop is not closed, they let the user continue, and before the action they also
 * offer a delay. displayServiceEffect stores the hypervisor handle in phyp, and systemLevelVerify
 * reuses it. The action type is read from the rvType map entry, and activate and deactivate set
 * the IGNORE_B7006983 entry before they delegate.
 */
package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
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
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

/**
 * Registered as a VetoableChangeListener so it can reject problem changes that carry a reference
 * code expected during this action.
 */
public class Tres24EnclosureUnit extends DefaultFru implements
        DgxmlInstall, DgxmlRemove, VetoableChangeListener{

    static final long serialVersionUID = -6541833565461497324L;

    /**
     * Literal busy-dialog title used only by displayServiceEffect; systemLevelVerify takes its
     * dialog strings from resource keys instead.
     */
    static final String CHECK_SPCN_LOOP_TITLE =
        "Checking SPCN Loop";
    static final String CHECK_SPCN_LOOP_TEXT =
        "Checking for open SPCN loop.";

    /**
     * Null until displayServiceEffect fetches the hypervisor interface; systemLevelVerify then
     * reads the SPCN loop status through this same handle.
     */
    PowerHypervisor phyp = null;

    /**
     * No set-service-position panels: returning null for every input, including the first call
     * with null, means the chain is empty.
     */
    public CommonDataBean getNextSetServicePositionBean(
            CommonDataBean pb) {
        return null;
    }

    /**
     * Each call returns the panel after pb, with null asking for the first: null gives
     * DisconnectUPIC10, then DisconnectRIO10, then Remove20, then Remove30. Remove30 or any
     * unrecognised bean gives null, which ends the chain after four panels.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        if (pb == null) {
            // Only the first disconnect panel receives userData; the later remove panels are built
            // without it.
            return new PBBandCEnclosureDisconnectUPIC10(userData);
        }else if (pb instanceof PBBandCEnclosureDisconnectUPIC10) {
            return new PBBandCEnclosureDisconnectRIO10();
        }else  if (pb instanceof PBBandCEnclosureDisconnectRIO10) {
            return new PBBandCRemoveEnclosure20();
        } else if (pb instanceof PBBandCRemoveEnclosure20) {
            return new PBBandCRemoveEnclosure30();
        }
        else {
            return null;
        }
    }

    /**
     * Install chain of three panels: null gives Install15, Install15 gives AttachUPIC10,
     * AttachUPIC10 gives AttachRIO10. AttachRIO10 or any other bean gives null and ends the chain.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) {
                return new PBBandCInstallEnclosure15();
        }else if (pb instanceof PBBandCInstallEnclosure15) {
            return new PBBandCEnclosureAttachUPIC10(userData);
        } else  if (pb instanceof PBBandCEnclosureAttachUPIC10) {
            return new PBBandCEnclosureAttachRIO10(userData);
        } else {
            return null;
        }
    }

    public CommonDataBean getNextResetServicePositionBean(
                    CommonDataBean pb) {
        return null;
    }

    /**
     * Lets the superclass veto first. It then takes the problem from the event's old value, or
     * from the new value when the old one is null, and vetoes it when the reference code starts
     * with the expected eight characters. A missing problem, a problem that is not a
     * CommonProblem, or a missing reference code is only traced, and the change is allowed.
     */
    public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
        PETrace.petrace(userData, "XRVFRUNT",
                "-> Tres24EnclosureUnit.vetoableChange");

        // If the inherited listener vetoes, its exception leaves the method here and the
        // reference-code check below is not reached.
        super.vetoableChange(evt);

        Problem p = ((Problem)evt.getOldValue());
        if (p == null) {
            p = ((Problem)evt.getNewValue());
        }
        if ((p != null)  &&
                p instanceof CommonProblem) {
            CommonProblem verifyProblem = ((CommonProblem)p);
            String verifyProblemRefCode =  verifyProblem.getSRC();
            if (verifyProblemRefCode != null) {
                PETrace.petrace(userData, "XRVFRUNF",
                        "Tres24EnclosureUnit.vetoableChange, " +
                        "verifyProblemRefCode = " +
                        verifyProblemRefCode);
                // The length test guards the substring call: a code of seven characters or fewer
                // is never vetoed. A code of eight or more is compared only on its first eight
                // characters, so trailing characters do not matter.
                if ( (verifyProblemRefCode.length() >= 8) && (
                        verifyProblemRefCode.substring(0,8).
                        equals("100090F2") ) ) {
                        PETrace.petrace(userData, "XRVFRUNF",
                                "<- Tres24EnclosureUnit expected refcode " +
                                "ignored: " + verifyProblemRefCode);
                        // Throwing PropertyVetoException is how a VetoableChangeListener rejects
                        // the change, so the matching problem is dropped rather than reported.
                        throw new PropertyVetoException("Tres24EnclosureUnit" +
                        " expected refcode ignored: " + verifyProblemRefCode,
                        evt);
                }
            } else {
                PETrace.petrace(userData, "XRVFRUNF",
                        "??? Tres24EnclosureUnit.vetoableChange, " +
                        "verifyProblemRefCode not specified");
            }
            PETrace.petrace(userData, "XRVFRUNT",
                    "<- Tres24EnclosureUnit.vetoableChange");
        } else {
            PETrace.petrace(userData, "XRVFRUNF",
                    "??? Tres24EnclosureUnit.vetoableChange, " +
                    "problem not specified, or not common problem");
        }
    }

    /*
     * For an MES enclosure remove, check the SPCN loop status.  If it is
     * not closed, show an error and give the user the option to continue
     * or delay.
     *
     */
    public void displayServiceEffect(java.util.Map userData)
    	throws ServiceableElementException {

        // Stored in the field rather than in a local so that systemLevelVerify can reuse the same
        // interface later.
        phyp = RVInterfaceUtils.getPHYPInterface(userData);
        GenericGui guiHandle = (GenericGui)
                            userData.get("DISPLAY_HANDLE");

    	// check for MES remove, check SPCN loop, show error if open
        String svcActionType = (String)this.userData.get("rvType");

        try {
            // A null rvType throws here; the catch below rethrows it, so the service effect is
            // never shown.
            if ( svcActionType.equals(
                    ServiceActionType.MES_REMOVE_ENCLOSURE.toString()) ){
                PETrace.petrace(this.userData, "XRVFRUNT",
                    "-- Tres24EnclosureUnit checking SPCN Loop Status");

                // The busy dialog stays up only while the loop-status query runs. It is closed
                // right after the response, or in the catch block if the query throws.
                guiHandle.showBusyDialog(
                			new LocalizableText(CHECK_SPCN_LOOP_TITLE),
                			new LocalizableText(CHECK_SPCN_LOOP_TEXT),
                			userData);

                GetSPCNLoopStatusResponse loopStatusResp =
                                        phyp.getSPCNLoopStatus();

    			guiHandle.destroyBusyDialog(userData);

                // When the command does not complete, no loop error is shown and the method goes
                // on to the inherited service effect.
                if (loopStatusResp.commandCompletedSuccessfully()) {
                    int status = loopStatusResp.
                                    getResponseData().getSPNLoopStatus();

                    PETrace.petrace(this.userData, "XRVFRUNT",
                            "SPCN loop status=" + status);

                    // any status other than 1 is reported as an open loop
                    if (status != 1){
                        LocalizableText errMsgText = new LocalizableText(
                                    RVUtility2.getString("SPCNOpenLoopPre.text"));
                        // Offers continue and delay. isDelayed below then decides whether the
                        // inherited service effect is still shown.
                        handleError(userData, errMsgText,
                                        new ErrorHandlerRecoveryOption[] {
                                    				ErrorHandlerRecoveryOption.CONTINUE,
                                    				ErrorHandlerRecoveryOption.DELAY});
                    }
                }
            }
            // Applies to every action type, not just MES remove: once the action has been marked
            // delayed, the inherited service effect is skipped.
            if (!isDelayed(userData)) {
                super.displayServiceEffect(userData);
            }
        }catch (Exception e) {
            // Closes the dialog again in case the exception was thrown while it was showing. A
            // failure here is dropped so that the original exception is the one reported.
            try {
               guiHandle.destroyBusyDialog(userData);
           } catch (Exception toss) {/* ignore */ }

           PETrace.petrace(this.userData, "XRVFRUNT",
                  "-- Tres24EnclosureUnit.displayServiceEffect " +
                      "caught exception " + e);
           // A ServiceableElementException passes through unchanged, so it is not wrapped twice;
           // any other exception is wrapped in one.
           if (e instanceof ServiceableElementException) {
               throw (ServiceableElementException) e;
           }
           throw new ServiceableElementException(e);
        }
    }

    /*
     * Set the IGNORE_B7006983 flag before deactivating.
     *
     */
    public void elementLevelDeactivate(java.util.Map userData)
    	throws DeactivateException {
        // Stores the string FALSE under the key before the inherited deactivate runs, so that step
        // sees the entry.
        userData.put("IGNORE_B7006983", "FALSE");
        super.elementLevelDeactivate(userData);
    }

    /*
     * Activate the container.  For an MES enclosure install the
     * IGNORE_B7006983 flag is set; otherwise it is cleared.
     *
     */
    public void elementLevelActivate(java.util.Map userData)
    	throws ActivateException {

    	// check for MES install
        String svcActionType = (String)userData.get("rvType");
        // Here rvType is read from the map passed in, while displayServiceEffect and
        // systemLevelVerify read it from the userData field.
        if ( svcActionType.equals(
                ServiceActionType.MES_INSTALL_ENCLOSURE.toString()) ){
            // An MES enclosure install stores FALSE. Any other action type removes the key, so the
            // entry is absent rather than set to FALSE.
            userData.put("IGNORE_B7006983", "FALSE");
        } else {
            userData.remove("IGNORE_B7006983");
        }

        super.elementLevelActivate(userData);
    }

    /*
     * Run the hardware system level verify, then for an MES enclosure
     * remove check the SPCN loop status again.
     */
    public void systemLevelVerify(java.util.Map userData)
    	throws VerifyException {

        PETrace.petrace(this.userData, "XRVFRUNT",
                "-- Tres24EnclosureUnit.systemLevelVerify");

        // Holds a verify failure so it can be thrown after the SPCN loop check instead of cutting
        // that check short.
        VerifyException verifyFailure = null;
        try {
            // A verify error is thrown only after the SPCN loop check, so that check still runs.
            this.getHardwareInterface(userData).systemLevelVerify(getPowerDomain(userData));
        } catch (Exception e) {
            // Any exception from the hardware verify, checked or not, becomes a VerifyException.
            verifyFailure = new VerifyException(e);
        }

    	// check for MES remove, check SPCN loop, show error if open
        String svcActionType = (String)this.userData.get("rvType");
        GenericGui guiHandle = (GenericGui)
                userData.get("DISPLAY_HANDLE");

        try {
            if (svcActionType.equals(
                    ServiceActionType.MES_REMOVE_ENCLOSURE.toString())) {

                // Title and text come from the resource bundle keys, unlike the literal constants
                // used by displayServiceEffect.
                guiHandle.showBusyDialog(
                        new LocalizableText(
                                RVUtility2.getString("checkingSPCNLoopStatus." +
                                "title")),
                        new LocalizableText(
                                RVUtility2.getString("checkingSPCNLoopStatus." +
                                "text")), userData);

                // Uses the phyp handle fetched earlier by displayServiceEffect.
                GetSPCNLoopStatusResponse loopStatusResp =
                    phyp.getSPCNLoopStatus();
                guiHandle.destroyBusyDialog(userData);
                if (loopStatusResp.commandCompletedSuccessfully()) {
                    int status = loopStatusResp.getResponseData().
                        getSPNLoopStatus();

                    PETrace.petrace(this.userData, "XRVFRUNT",
                            "SPCN loop status=" + status);

                    // any status other than 1 is reported as an open loop
                    if (status != 1){
                        LocalizableText errMsgText = new LocalizableText(RVUtility2.getString("SPCNOpenLoopPost.text"));
                        // Only CONTINUE is offered here, while the check before the action also
                        // offers DELAY.
                        handleError(userData, errMsgText,
                                new ErrorHandlerRecoveryOption[] {
                                    ErrorHandlerRecoveryOption.CONTINUE});
                    }
                }
            }
        }catch (Exception e) {
            // Any exception from the loop check closes the dialog and is then dropped, so it never
            // replaces or hides the verify outcome.
            try { guiHandle.destroyBusyDialog(userData); }
            catch (Exception toss) {/* ignore */ }
        }

        // The deferred verify failure is thrown last, after the loop check has run.
        if (verifyFailure != null) {
            throw verifyFailure;
        }
    }
}
