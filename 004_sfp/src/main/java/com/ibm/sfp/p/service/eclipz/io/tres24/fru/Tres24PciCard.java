/*
 * Changes the PCI adapter service for this drawer in two ways. It picks the first
 * set-service-position panel according to whether removal needs the enclosure powered down, and
 * leaves later panels to the superclass. It also vetoes problem changes whose reference codes
 * match an expected pattern, so they are not reported during the action.
 */
package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.pci.fru.SquadronsPCIAdapterCassetteIODrawer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class Tres24PciCard extends SquadronsPCIAdapterCassetteIODrawer
                       implements DgxmlExchange, DgxmlInstall, 
                           DgxmlRemove, VetoableChangeListener {

    static final long serialVersionUID = -3685982808018474134L;

    /**
     * Returns the first set-service-position panel: the power-off remove
     * panel if removal requires the enclosure to be powered down, otherwise
     * the power-on remove panel.  Later panels come from the superclass.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        // Only the first request, with pb null, is decided here: the power-off panel when removal
        // needs the enclosure powered down, otherwise the power-on panel.
        if (pb == null && removalRequiresEnclosurePowerDown()) {
            return new PBBandCRemovePCICardWithPowerOff10();
        } else if (pb == null) {
            return new PBBandCRemovePCICardWithPowerOn10();
        } else {
            // Every later panel, and the end of the chain, comes from the superclass.
            return super.getNextSetServicePositionBean(pb);
        }
    }

    /**
     * Lets the superclass veto first, then takes the problem from the old value, or from the new
     * value when the old one is null. Unlike the midplane, only the A6 form is vetoed here, not
     * the B7006981 code.
     */
    public void vetoableChange(PropertyChangeEvent evt)
            throws PropertyVetoException {
        PETrace.petrace(userData, "XRVPOOFT",
                "-> Tres24PciCard.vetoableChange");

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
                PETrace.petrace(userData, "XRVPOOFF",
                        "Tres24PciCard.vetoableChange, " +
                        "verifyProblemRefCode = " +
                        verifyProblemRefCode);
                // Needs at least eight characters, starting with A6 and with 0255 or 0266 in
                // positions 4 to 7. For example, "A6110255" is vetoed, while "A611025" is too
                // short and is allowed.
                if ( (verifyProblemRefCode.length() >= 8) && (
                        verifyProblemRefCode.substring(0,2).
                        equals("A6") &&
                        ((verifyProblemRefCode.substring(4 ,8).
                            equals("0255")) ||
                         (verifyProblemRefCode.substring(4, 8).
                            equals("0266")) ) )) {
                     PETrace.petrace(userData, "XRVPOOFF",
                                "<- Tres24PciCard expected refcode " +
                                "ignored: " + verifyProblemRefCode);
                     // The veto drops the problem. A missing problem or reference code is only
                     // traced and the change is allowed.
                     throw new PropertyVetoException("Tres24PciCard" +
                            " expected refcode ignored: " + verifyProblemRefCode,
                            evt);
                }
            } else {
                PETrace.petrace(userData, "XRVPOOFF",
                "??? Tres24PciCard.vetoableChange, " +
                "verifyProblemRefCode not specified");
            }
            PETrace.petrace(userData, "XRVPOOFT",
                "<- Tres24PciCard.vetoableChange");
        } else {
            PETrace.petrace(userData, "XRVPOOFF",
                "??? Tres24PciCard.vetoableChange, problem not specified, " +
                "or not common problem");
        }
    }
}
