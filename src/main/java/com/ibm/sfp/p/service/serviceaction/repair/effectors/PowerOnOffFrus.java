package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Effector of the power off and power on service actions (rvType POWER_OFF / POWER_ON, started
 * by the Power On/Off Unit task): runs the deactivate steps (power off) or the activate steps
 * (power on) of each FRU selected, without the exchange panels. The FRU procedures see the type
 * in rvType and leave out the steps that only a part exchange needs.
 */
public class PowerOnOffFrus implements Effector {

    private static final String TRACE_MASKT = "XRVXPWFT";
    private static final String TRACE_MASKF = "XRVXPWFF";

    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();
        PETrace.petrace(userData, TRACE_MASKT, "-> PowerOnOffFrus.fire");
        try {
            String svcActionType = (String) userData.get("rvType");
            // An rvType that is null or names any other type matches neither constant, so fire
            // throws below before any FRU is touched.
            boolean powerOn = ServiceActionType.POWER_ON.toString().equals(svcActionType);
            if (!powerOn && !ServiceActionType.POWER_OFF.toString().equals(svcActionType)) {
                throw new EffectorException("PowerOnOffFrus runs for POWER_ON or POWER_OFF, not " + svcActionType);
            }
            // A missing SELECTED_FRUS list fails here with a NullPointerException, which the
            // generic catch wraps into an EffectorException.
            List fruList = (List) userData.get("SELECTED_FRUS");
            // A failure on one FRU ends the loop: FRUs before it stay handled, and the ones after
            // it are not touched.
            for (Iterator it = fruList.iterator(); it.hasNext();) {
                ServiceableElement fru = (ServiceableElement) it.next();
                fru.prepare(userData);
                // Power on runs element level before system level, and power off runs them in the
                // reverse order, so each is the mirror of the other.
                if (powerOn) {
                    fru.elementLevelActivate(userData);
                    fru.systemLevelActivate(userData);
                } else {
                    fru.systemLevelDeactivate(userData);
                    fru.elementLevelDeactivate(userData);
                }
                fru.finish(userData);
                PETrace.petrace(userData, TRACE_MASKF, "PowerOnOffFrus.fire " + svcActionType + " done for FRU: " + fru);
            }
        } catch (EffectorException e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PowerOnOffFrus.fire: " + e);
            throw e;
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! PowerOnOffFrus.fire, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new EffectorException(e);
        }
        // The exit trace is written only when every FRU succeeded.
        PETrace.petrace(userData, TRACE_MASKT, "<- PowerOnOffFrus.fire");
    }
}
