/*
 * Drives the panel flow for servicing a power supply in a Sundance enclosure, on top of the
 * inherited power-FRU procedure. displayServiceEffect asks the user whether the supply is
 * redundant and when the removal should happen. It records the answers in m_bRedundant and, for
 * MES installs, in mesAddOperation. The getNext*Bean methods then read those two flags to pick
 * their panels, so displayServiceEffect must run before them. vetoableChange later uses the same
 * redundancy flag and vetoes problem reports whose reference codes are expected while the supply
 * is out.
 */
package com.ibm.sfp.p.service.io.sundance.fru;

import com.ibm.sfp.p.service.io.IOUnitPowerFru;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30ExchangePowerSupply10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30InstallPowerSupply10;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupply20;
import com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyWithPowerOff10;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.power.panel.PBPowerOn;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

/**
 * Extends IOUnitPowerFru for scenarios specific to Sundance fru actions.
 */
public class SundanceG30PowerSupply extends IOUnitPowerFru implements VetoableChangeListener {

    static final long serialVersionUID = 6370642688426509731L;

    /**
     * Set true when rvType is an MES FRU or enclosure install, which turns the remove/install
     * panels into the add flow; otherwise the exchange flow is used.
     */
    private boolean mesAddOperation = false;
    /**
     * Keeps the userData passed to displayServiceEffect so the anonymous panel controller can
     * later read its STS_CONTEXT entry when the user picks the delay option.
     */
    private Map saveUserData;

    public SundanceG30PowerSupply() {
    }

    // Redundant power supplies so do not use the redundancy check bean here.
    public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
        // Returns null for every input, including the first call with null, so this method never
        // supplies a panel; the redundancy question is asked by displayServiceEffect instead.
        return null;
    }


    // Asks whether the power supply is redundant and how the removal should be timed.
    public void displayServiceEffect(Map userData) throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException {
        // rvType comes from the inherited userData field, not the parameter, and is read outside
        // the try block, so a missing value throws NullPointerException before any panel is shown.
        String serviceActionType = (String) this.userData.get("rvType");
        saveUserData = userData;
        // Reset to redundant on each call, so only an explicit non-redundant or power-off answer
        // in the sequence below can clear it.
        m_bRedundant = true;
        if (serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.getValue())
                || serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue())) {
            mesAddOperation = true;
        }
        try {
            // The controller starts from pb == null and maps each finished panel plus its radio
            // selection to the next panel; a null return ends the sequence.
            com.ibm.sfp.p.service.managedsystem.fru.DefaultFru.displayPanelSequence(this, new com.ibm.sfp.p.service.panel.PanelSequenceController() {
                public com.ibm.sfp.p.service.panel.CommonDataBean getNextPanel(com.ibm.sfp.p.service.panel.CommonDataBean pb) throws com.ibm.sfp.p.service.ServiceException {
                    if (pb == null) {
                        return new com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RedundancyCheckPowerSupply10();
                    } else
                        if (pb instanceof com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RedundancyCheckPowerSupply10) {
                            // First choice: the supply is redundant, so go on to ask when the
                            // removal should be done.
                            if (((com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RedundancyCheckPowerSupply10) pb).isFirstRadioButtonSelected()) {
                                return new com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyTimeCheck();
                            } else
                                if (((com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RedundancyCheckPowerSupply10) pb).isSecondRadioButtonSelected()) {
                                    // Clearing the flag sends the later service-position and
                                    // reset-service-position steps to the power-off and power-on
                                    // panels, and makes vetoableChange apply the superclass check.
                                    m_bRedundant = false;
                                    com.ibm.hwmca.fw.util.Trace.trace("XRVFRUNT", "<- SundanceG30PowerSupply.getNexPowerRedundancyCheckBean.PBSundanceG30RedundancyCheckPowerSupply10.m_bRedundant(false)");
                                    return new com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelectWithPowerOff();
                                }
                            } else
                                if (pb instanceof com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyTimeCheck) {
                                    // Timing choices: the first removes with power on, the second
                                    // with power off (treated as non-redundant), and the third
                                    // defers the action.
                                    if (((com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyTimeCheck) pb).isFirstRadioButtonSelected()) {
                                        return new com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyWithPowerOn10();
                                    } else
                                        if (((com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyTimeCheck) pb).isSecondRadioButtonSelected()) {
                                            m_bRedundant = false;
                                            return new com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyWithPowerOff10();
                                        } else
                                            if (((com.ibm.sfp.p.service.io.sundance.panel.PBSundanceG30RemovePowerSupplyTimeCheck) pb).isThirdRadioButtonSelected()) {
                                                // Defer: when a state-transition context exists,
                                                // both the user selection and the overall status are
                                                // set to DELAY and no further panel follows.
                                                com.ibm.sfp.p.service.statetransition.Context context = (com.ibm.sfp.p.service.statetransition.Context) saveUserData.get("STS_CONTEXT");
                                                if (context != null) {
                                                    context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                                                    context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
                                                }
                                            }
                                        }
                                    // Reached for the deferral choice, for any panel type not
                                    // handled above, and when neither expected radio button is
                                    // selected, so the sequence ends.
                                    return null;
                                }
                            }, userData);
        } catch (Exception e) {
            com.ibm.sfp.p.service.PETrace.petrace(userData, "SundanceG30PowerSupply - exception displaying displayServiceEffect panel sequence:" + e);
            com.ibm.sfp.p.service.PETrace.petrace(userData, e);
            // Every failure in the sequence is traced with the user data and rethrown wrapped, so
            // callers see only ServiceableElementException.
            throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException(e);
        }
    }

    // Redundant power supplies so do not use the power check bean here.
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // Only the first call (null) can yield a panel; for a redundant supply the step shows
        // nothing.
        if (pb == null) {
            // Non-redundant path here.
            if (!m_bRedundant) {
                return (new PBSundanceG30RemovePowerSupplyWithPowerOff10());
            }
        }
        return (null);

    }


    // Display next bean for the scenario being activated.
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

        if (pb == null) {
            // Add operation here.
            if (mesAddOperation) {
                // Add flow: a single remove-step panel is shown.
                return (new PBSundanceG30RemovePowerSupply20());
            }
            // Exchange operation here.
            else if (!mesAddOperation) {
                // Exchange flow: the panel receives the redundancy answer so it can vary its
                // instructions.
                return (new PBSundanceG30ExchangePowerSupply10(m_bRedundant));
            }
        }
        return (null);
    }

    // Display next bean for the scenario being activated.
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) {
            // Add operation here.
            if (mesAddOperation) {
                // Only the add flow gets an install panel; an exchange returns null here.
                return (new PBSundanceG30InstallPowerSupply10());
            }
        }
        return (null);
    }

    // Redundant power supplies so do not use the power on bean here.
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        if (pb == null) {
            // Non-redundant path here.
            if (!m_bRedundant) {
                // A non-redundant supply was handled with power off, so the reset step powers the
                // unit back on.
                return (new PBPowerOn());
            }
        }
        return (null);

    }

    /**
     * Any PropertyVetoException from the superclass check propagates, and the refcode check below
     * is then skipped.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNT", "-> SundanceG30PowerSupply.vetoableChange");
        // Only a non-redundant power supply applies the superclass check.
        if (!m_bRedundant) {
            com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNF", "-> SundanceG30PowerSupply.vetoableChange calling super.vetoableChange");
            super.vetoableChange(evt);
        }
        // The old value of the event is checked first, and the new value is used only when the old
        // one is null.
        com.ibm.sfp.p.pa.problem.Problem p = (com.ibm.sfp.p.pa.problem.Problem) evt.getOldValue();
        if (p == null) {
            p = (com.ibm.sfp.p.pa.problem.Problem) evt.getNewValue();
        }
        // Events without a CommonProblem are only traced and allowed through.
        if ((p == null) || !(p instanceof com.ibm.sfp.p.pa.problem.CommonProblem)) {
            com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNF", "??? SundanceG30PowerSupply.vetoableChange, problem not specified, or not common problem");
            return;
        }
        com.ibm.sfp.p.pa.problem.CommonProblem verifyProblem = (com.ibm.sfp.p.pa.problem.CommonProblem) p;
        // Refcodes expected while the power supply is serviced are vetoed.
        String verifyProblemRefCode = verifyProblem.getSRC();
        if (verifyProblemRefCode != null) {
            com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNF", "SundanceG30PowerSupply.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
            // The SRC must have at least 8 characters and start with "1", and then either
            // positions 4 to 7 equal "00AC" or positions 4 to 6 are 150 through 153. For example,
            // "10001510" has "151" at positions 4 to 6 and is vetoed.
            if ((verifyProblemRefCode.length() >= 8)
                    && (verifyProblemRefCode.substring(0, 1).equals("1"))
                    && (
                    (verifyProblemRefCode.substring(4, 8).equals("00AC"))
                    || (verifyProblemRefCode.substring(4, 7).equals("150"))
                    || (verifyProblemRefCode.substring(4, 7).equals("151"))
                    || (verifyProblemRefCode.substring(4, 7).equals("152"))
                    || (verifyProblemRefCode.substring(4, 7).equals("153"))
            )
                    ) {
                com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNF", "<- SundanceG30PowerSupply expected refcode ignored: " + verifyProblemRefCode);
                // Throwing rejects the change, so this expected problem is not accepted while the
                // supply is serviced.
                throw new PropertyVetoException(
                        "SundanceG30PowerSupply expected refcode ignored: " + verifyProblemRefCode,
                        evt);
            }
        } else {
            com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNF", "??? SundanceG30PowerSupply.vetoableChange, verifyProblemRefCode not specified");
        }
        com.ibm.sfp.p.service.PETrace.petrace(userData, "XRVFRUNT", "<- SundanceG30PowerSupply.vetoableChange");
    }


}
