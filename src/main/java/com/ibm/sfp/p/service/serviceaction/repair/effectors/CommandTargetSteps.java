package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PICECConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.PIFruNonConcurrentMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Effector of the states around an exchange (SET_LOCK, SYSTEM_LEVEL_DEACTIVATE,
 * FRU_LEVEL_DEACTIVATE, then FRU_LEVEL_ACTIVATE, SYSTEM_LEVEL_ACTIVATE, RESET_LOCK): issues the
 * command of the current state to each command target that DisplayServiceEffect left in
 * COMMAND_LIST. A service effect that found no command target (documentation parts) leaves no
 * list, and the state does nothing. The commands go to the parts whose hardware interface is the
 * CEC concurrent maintenance (PICECConcurrentMaintenance), the power controller's concurrent
 * maintenance (PIBpaConcurrentMaintenance) or the non-concurrent maintenance
 * (PIFruNonConcurrentMaintenance: the part's own steps, e.g. AutoPowerFru's, shut the server down
 * and power it on again); a part exchanged by a DGXML
 * sequence is deactivated and activated by the steps of its sequence (IoAdapterExchange,
 * IHeclipzDcaExchange), and the other parts keep the exchange path they had before these states.
 */
public class CommandTargetSteps implements Effector {

    private static final String TRACE_MASKT = "XRVXCMDT";

    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();
        // The state is taken from userData, not from the context.
        String state = (String) userData.get("CURRENT_STATE_VARIABLE");
        PETrace.petrace(userData, TRACE_MASKT, "-> CommandTargetSteps.fire " + state);
        Collection targets = (Collection) userData.get("COMMAND_LIST");
        // A missing list and an empty list both end the state without any command.
        if (targets == null) {
            PETrace.petrace(userData, TRACE_MASKT, "<- CommandTargetSteps.fire: no command targets");
            return;
        }
        try {
            // Targets are handled in list order. A failure part-way leaves the earlier targets
            // already commanded.
            for (Iterator it = targets.iterator(); it.hasNext();) {
                // An element that is not a ServiceableElement ends the state with an
                // EffectorException.
                ServiceableElement target = (ServiceableElement) it.next();
                if (!(target instanceof DefaultFru) || target instanceof DgxmlExchange) {
                    continue;
                }
                Object sem = ((DefaultFru) target).getHardwareInterface(userData);
                if (!(sem instanceof PICECConcurrentMaintenance) && !(sem instanceof PIBpaConcurrentMaintenance)
                    && !(sem instanceof PIFruNonConcurrentMaintenance)) {
                    continue;
                }
                PETrace.petrace(userData, TRACE_MASKT, "CommandTargetSteps " + state + " for " + target.getProperty("LOCATION"));
                // An unknown state fails only at the first eligible target. When no target is
                // eligible, the state passes without error.
                if ("SET_LOCK".equals(state)) {
                    target.setServiceLock(userData);
                } else if ("SYSTEM_LEVEL_DEACTIVATE".equals(state)) {
                    target.systemLevelDeactivate(userData);
                } else if ("FRU_LEVEL_DEACTIVATE".equals(state)) {
                    target.elementLevelDeactivate(userData);
                } else if ("FRU_LEVEL_ACTIVATE".equals(state)) {
                    target.elementLevelActivate(userData);
                } else if ("SYSTEM_LEVEL_ACTIVATE".equals(state)) {
                    target.systemLevelActivate(userData);
                } else if ("RESET_LOCK".equals(state)) {
                    target.resetServiceLock(userData);
                } else {
                    throw new EffectorException("CommandTargetSteps has no command for state " + state);
                }
            }
        } catch (EffectorException e) {
            throw e;
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! CommandTargetSteps.fire, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new EffectorException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- CommandTargetSteps.fire " + state);
    }
}
