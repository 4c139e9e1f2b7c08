/*
 * Supplies the panel beans that guide a service procedure for this FRU and filters problem events
 * raised during it. When called with a null bean, each getNext method returns the first panel of
 * its procedure, and it returns null once that panel has been passed in. For set service position,
 * the first panel is chosen from the current redundancy status, which is cached in a field.
 * vetoableChange rejects problems whose reference code starts with one of four expected codes and
 * lets all others through.
 */
package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCAWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCAWithPowerOn10;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

public class Tres24Dca extends PIIODrawerDca implements PIDca, PIIODrawerResidentBpaControlled, DgxmlExchange
{
    static final long serialVersionUID = -1601176215830242823L;

    /**
     * Holds the redundancy status read on the most recent null-bean call to
     * getNextSetServicePositionBean.
     */
    private String sFruRedundancyStatus;

    /**
     * Returns the first set-service-position panel bean, chosen by the redundancy status.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        // Each procedure has a single panel, so only the first call (with null) yields a bean.
        if (pb == null)
        {
            // Pick the removal panel that matches the current redundancy status.
            sFruRedundancyStatus = getRedundancyStatus();

            // Any status other than the two handled here returns null, so no set-service-position
            // panel is shown.
            if (sFruRedundancyStatus.equals("REDUNDANT"))
            {
                return new PBBandCRemoveDCAWithPowerOn10();
            }
            else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF"))
            {
                return new PBBandCRemoveDCAWithPowerOff10();
            }
        }

        // A non-null bean means the one-panel sequence has finished.
        return null;
    }

    /**
     * Returns the next removal procedure panel bean.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        if (pb == null)
        {
            // The removal procedure is one panel: null gives this bean, and any bean passed back
            // ends the sequence.
            return new PBBandCRemoveDCA20();
        }

        return null;
    }

    /**
     * Returns the next installation procedure panel bean.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        if (pb == null)
        {
            return new PBBandCInstallDCA10();
        }

        return null;
    }

    /**
     * Returns the next reset-service-position panel bean; there is none for this FRU.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        // No reset-service-position step exists for this FRU, whatever bean is passed.
        return null;
    }


    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
    {
        PETrace.petrace(userData, "XRVPBPAT", "-> Tres24Dca.vetoableChange");
        // The parent's check runs first, so a veto thrown by the parent stops the event before
        // these codes are tested.
        super.vetoableChange(evt);

        // A changed or removed problem arrives as the old value; the cast fails with
        // ClassCastException if the value is not a Problem.
        Problem p = (Problem) evt.getOldValue();
        if (p == null) // For adds, the old problem will be null. Take the new problem.
        { p = (Problem) evt.getNewValue(); }

        if (p != null && p instanceof CommonProblem)
        {
            CommonProblem verifyProblem = (CommonProblem) p;

            // The reference code decides which problems are ignored.
            String verifyProblemRefCode = verifyProblem.getSRC();

            // A problem with no reference code is traced and allowed through.
            if (verifyProblemRefCode != null)
            {
                PETrace.petrace(userData, "XRVPBPAF", "Tres24Dca.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);

                // Expected reference codes that are vetoed.
                if (verifyProblemRefCode.length() >= 8)
                {
                    // Only the first eight characters are compared, so "10001520" followed by any
                    // suffix is vetoed, while codes shorter than eight characters never are.
                    if (verifyProblemRefCode.substring(0, 8).equals("10001512") ||
                        verifyProblemRefCode.substring(0, 8).equals("10001520") ||
                        verifyProblemRefCode.substring(0, 8).equals("10001521") ||
                        verifyProblemRefCode.substring(0, 8).equals("10001522"))
                    {
                        PETrace.petrace(userData, "XRVPBPAF", "<- Tres24Dca expected refcode ignored: " + verifyProblemRefCode);
                        // Throwing the veto rejects the problem change, so these expected codes
                        // are ignored during the procedure.
                        throw new PropertyVetoException("Tres24Dca expected refcode ignored: " + verifyProblemRefCode, evt);
                    }
                }
            }
            else
            {
                PETrace.petrace(userData, "XRVPBPAF", "??? Tres24Dca.vetoableChange, verifyProblemRefCode not specified");
            }

            PETrace.petrace(userData, "XRVPBPAT", "<- Tres24Dca.vetoableChange");
        }
        else
        {
            PETrace.petrace(userData, "XRVPBPAF", "??? Tres24Dca.vetoableChange, problem not specified, or not common problem");
        }
    }

}
