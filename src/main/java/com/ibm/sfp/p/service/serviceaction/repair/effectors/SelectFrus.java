package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.statetransition.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Picks the next part to service in the repair rules (PIRepairAndVerifyRules.xml).
 *
 * The FRU list of the procedure (userData FRU_LIST) is made once from the parts the serviceable
 * event calls out (the managed system turns them into FRU objects); isolation procedures may
 * reorder it later. Each call selects the first FRU of that list that is not yet serviced (in
 * EXCHANGED_FRUS) nor run (property EXCHANGED), with the other such FRUs of its exchange block
 * (EXCHANGE_BLOCK: the members of a replacement group, exchanged together), into SELECTED_FRUS. OVERALL_STATUS_VARIABLE
 * becomes CONTINUE, or NO_MORE_FRUS when none is left; ISOLATE_STATUS_VARIABLE becomes DEFINED when
 * the selected FRU is an isolation or symbolic procedure (FLAGS other than 0, 1 and 15), else NONE;
 * INFOCENTER_STATUS_VARIABLE becomes DEFINED when the selected part is exchanged by the service
 * documentation (it carries EXCHANGE_PROCEDURE), else NONE. Parts that the documentation exchange
 * ran for (state INFOCENTER_EXCHANGE) are not selected again.
 */
public class SelectFrus implements Effector {

    private static final String TRACE_MASKT = "XRVSELFT";

    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();
        PETrace.petrace(userData, TRACE_MASKT, "-> SelectFrus.fire");
        List selected = new ArrayList();
        boolean isolate = false;
        boolean infoCenter = false;
        try {
            // Coming back from the documentation exchange, the FRUs selected last time are marked
            // EXCHANGED, so the loop below skips them. Without this they would be selected again.
            Variable previous = context.getVariable("PREVIOUS_STATE_VARIABLE");
            List ran = (List) userData.get("SELECTED_FRUS");
            if (previous != null && "INFOCENTER_EXCHANGE".equals(previous.getValue()) && ran != null) {
                for (Iterator it = ran.iterator(); it.hasNext();) {
                    ((ServiceableElement) it.next()).getProperties().put("EXCHANGED", Boolean.TRUE);
                }
            }
            // The list is built only on the first call and kept in the user data. Later calls
            // reuse it, so reorderings by isolation procedures stay in effect.
            List fruList = (List) userData.get("FRU_LIST");
            if (fruList == null) {
                fruList = calledOutFrus(userData);
                userData.put("FRU_LIST", fruList);
            }
            // This may be null; contains treats null as an empty list.
            List serviced = (List) userData.get("EXCHANGED_FRUS");
            for (Iterator it = fruList.iterator(); it.hasNext();) {
                ServiceableElement fru = (ServiceableElement) it.next();
                // A FRU is skipped when it is marked EXCHANGED, or when a serviced FRU is the same
                // object or has the same location.
                if (Boolean.TRUE.equals(fru.getProperty("EXCHANGED")) || contains(serviced, fru)) {
                    continue;
                }
                // After the first pick, only FRUs of the same non-null EXCHANGE_BLOCK join it. An
                // isolation or documentation procedure is always selected alone.
                if (!selected.isEmpty()) {
                    Object block = ((ServiceableElement) selected.get(0)).getProperty("EXCHANGE_BLOCK");
                    if (!isolate && !infoCenter && block != null && block.equals(fru.getProperty("EXCHANGE_BLOCK"))) {
                        selected.add(fru);
                    }
                } else {
                    selected.add(fru);
                    Object flags = fru.getProperty("FLAGS");
                    // A missing or non-Integer FLAGS counts as 1, an ordinary part. For example,
                    // FLAGS 2 marks an isolation procedure, while FLAGS 15 does not.
                    int fv = flags instanceof Integer ? ((Integer) flags).intValue() : 1;
                    isolate = fv != 0 && fv != 1 && fv != 15;
                    // The isolation check wins: a FRU with FLAGS 2 and an EXCHANGE_PROCEDURE is an
                    // isolation procedure, not a documentation exchange.
                    infoCenter = !isolate && fru.getProperty("EXCHANGE_PROCEDURE") != null;
                }
            }
            // SELECTED_FRUS is replaced on every call, with an empty list once nothing is left.
            userData.put("SELECTED_FRUS", selected);
            // The rules must declare OVERALL_STATUS_VARIABLE. Without it, setValue on null throws,
            // and the catch turns that into an EffectorException. The other two variables are
            // optional.
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue(selected.isEmpty() ? "NO_MORE_FRUS" : "CONTINUE");
            Variable isolateStatus = context.getVariable("ISOLATE_STATUS_VARIABLE");
            if (isolateStatus != null) {
                isolateStatus.setValue(isolate ? "DEFINED" : "NONE");
            }
            Variable infoCenterStatus = context.getVariable("INFOCENTER_STATUS_VARIABLE");
            if (infoCenterStatus != null) {
                infoCenterStatus.setValue(infoCenter ? "DEFINED" : "NONE");
            }
        } catch (EffectorException e) {
            throw e;
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, "<-! SelectFrus.fire exception caught: " + e);
            throw new EffectorException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- SelectFrus.fire selected " + selected);
    }

    /** The FRU objects of the parts the serviceable event (PROBLEM) calls out, in its order. */
    private static List calledOutFrus(Map userData) throws Exception {
        CommonProblem problem = (CommonProblem) userData.get("PROBLEM");
        ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
        // PROBLEM and MANAGED_SYSTEM are only needed the first time, while FRU_LIST is still
        // unset.
        if (problem == null || ms == null) {
            throw new EffectorException("SelectFrus needs PROBLEM and MANAGED_SYSTEM in the user data");
        }
        List frus = new ArrayList();
        List parts = problem.getParts();
        // An event that calls out no parts gives an empty list, so the first fire already sets
        // NO_MORE_FRUS.
        if (parts != null && !parts.isEmpty()) {
            DefaultFruFilter filter = new DefaultFruFilter(parts);
            filter.setUserData(userData);
            List found = ms.filter(filter);
            if (found != null) {
                frus.addAll(found);
            }
        }
        return frus;
    }

    /** True when the list holds the FRU itself or one at the same location. */
    private static boolean contains(List frus, ServiceableElement fru) {
        // A null list contains nothing.
        for (Iterator it = frus == null ? null : frus.iterator(); it != null && it.hasNext();) {
            ServiceableElement other = (ServiceableElement) it.next();
            // A FRU without a location matches only itself.
            if (other == fru || (location(fru) != null && location(fru).equals(location(other)))) {
                return true;
            }
        }
        return false;
    }

    private static String location(ServiceableElement fru) {
        // ORIGINAL_LOCATION wins over LOCATION when both are set.
        Object loc = fru.getProperty("ORIGINAL_LOCATION");
        if (loc == null) {
            loc = fru.getProperty("LOCATION");
        }
        return loc == null ? null : String.valueOf(loc);
    }
}
