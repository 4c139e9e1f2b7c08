/*
 * Models a rack operator panel FRU. Its service effect is decided by a two-panel guided sequence,
 * and its element-level activate and deactivate run the inherited logic with panels suppressed.
 * displayServiceEffect drives a PanelSequenceController that records the user's concurrent choice,
 * then installs DummyServiceableElementMaintenance as the hardware interface. The alreadyActivated
 * flag makes the inherited activation run successfully at most once per object.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRemoveControlPanel19;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class MRRackOperatorPanel extends DefaultCecFru implements
        DgxmlExchange {

    private static final long serialVersionUID = 4400000000000000009L;

    /**
     * Trace mask used only by the constructor's Trace.trace call; the other methods trace through
     * PETrace with userData.
     */
    private static final String TRACE_MASKT = "XRVPBMRT";


    public MRRackOperatorPanel() {
        super();

        Trace.trace(TRACE_MASKT, "<> MRRackOperatorPanel.ctor");
    }

    /**
     * This method determines if FRUs cannot be deactivated.
     */
    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        try {
            // Display a panel sequence to determine if FRU is concurrently service-able.
            DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
                @Override
                public CommonDataBean getNextPanel(CommonDataBean pb)  throws ServiceException {
                    // A null bean marks the start of the sequence.
                    if (pb == null) {
                        // Display the Access ASMI Using HMC panel
                        return new PBeclipzAccessASMIUsingHMC();
                    }
                    // Determine the next panel to return based on the input panel bean
                    if (pb instanceof PBeclipzAccessASMIUsingHMC) {
                        // Display Remove Control Panel
                        return new PBMLRemoveControlPanel19();
                    } else if (pb instanceof PBMLRemoveControlPanel19) {
                        // Both radio checks run in turn, so if both report selected the second
                        // wins and the FRU ends non-concurrent; if neither is selected the
                        // concurrent setting is left unchanged.
                        if ((((PBMLRemoveControlPanel19)pb).isFirstRadioButtonSelected()))
                            setConcurrent(true);
                        if ((((PBMLRemoveControlPanel19)pb).isSecondRadioButtonSelected()))
                            setConcurrent(false);
                    }
                    // Done return null
                    return null;
                }
            }, userData);
        } catch (Exception e) {
            // Any exception from the panel sequence is traced and rethrown as
            // ServiceableElementException, so the hardware interface is replaced only after the
            // sequence completes normally.
            PETrace.petrace(userData,"MRRackOperatorPanel - exception displaying displayServiceEffect panel sequence:"  + e);
            PETrace.petrace(userData,e);
            throw new ServiceableElementException(e);
        }
        // Don't do any actual service on this FRU
        this.hardwareInterface = new DummyServiceableElementMaintenance();

    }

    /**
     * Per-instance flag set only after the inherited activation returns normally; nothing in this
     * class resets it.
     */
    boolean alreadyActivated = false;

    @Override
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
       PETrace.petrace(userData, "-> MRRackOperatorPanel - elementLevelDeactivate");
       // SUPRESS_PANELS is true in the shared userData map only around the inherited call and is
       // set back to false afterwards, so later steps reading the map see panels enabled.
       userData.put("SUPRESS_PANELS", true);
       super.elementLevelDeactivate(userData);
       userData.put("SUPRESS_PANELS", false);
    }

    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
        // The inherited activation runs on the first call; if it throws ActivateException the flag
        // stays false, so the next call retries.
        if (alreadyActivated == false) {
            try {
                userData.put("SUPRESS_PANELS", true);
                super.elementLevelActivate(userData);
                userData.put("SUPRESS_PANELS", false);
            }
            catch (ActivateException e) {
                PETrace.petrace(userData, "!!! MRRackOperatorPanel.elementLevelActivate exception caught: " + e);
                throw e;
            }
            alreadyActivated = true;
        } else {
            // Once activation has succeeded, later calls only trace.
            PETrace.petrace(userData, "-> MRRackOperatorPanel - elementLevelActivate");
            PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
            PETrace.petrace(userData, "<- MRRackOperatorPanel - elementLevelActivate");
        }
    }
}
