package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.serviceaction.ServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionException;
import com.ibm.sfp.p.service.serviceaction.ServiceActionFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.mesinstall.PIMesInstallEnclosure;
import com.ibm.sfp.p.service.serviceaction.repair.PIInfoCenterRepair;
import com.ibm.sfp.p.service.serviceaction.repair.PIRepair;
import com.ibm.sfp.p.service.serviceaction.replace.PIReplaceFrus;

import java.util.Map;

/**
 * The service actions of a managed system (its "ServiceActionFactory"):
 * <ul>
 * <li>REPAIR_PROBLEM: the guided repair (PIRepair) when the system's machine type and model have
 * a FRU table, so that the called-out parts can be made into FRU procedures; otherwise the
 * repair by the reference code's information center pages (PIInfoCenterRepair);</li>
 * <li>REPLACE_FRU, REPLACE_ENCLOSURE, MES_INSTALL_FRU, MES_REMOVE_FRU, CONCURRENT_BOOK_ADD,
 * IO_DRAWER_ACTION, POWER_OFF, POWER_ON: the rules of the guided replace procedure on the parts
 * the service action names (PIReplaceFrus); the rules route by the kind (install, remove, power
 * off or on: the FRU procedures' deactivate or activate steps) and the FRU procedures act on the
 * kind in rvType;</li>
 * <li>MES_INSTALL_ENCLOSURE, MES_REMOVE_ENCLOSURE: PIMesInstallEnclosure, which picks the guided
 * procedure or the information center by the enclosure.</li>
 * </ul>
 * The element-level steps (service lock, identify, ...) are steps of a procedure, not service
 * actions: for those no service action is made.
 */
public class PIServiceActionFactory implements ServiceActionFactory {

    private static final String TRACE_MASK = "XRVSAFAC";

    /** Machine type and model of the system; "*" (the default system) takes them from userData. */
    private final String msType;
    /**
     * Stored unresolved; "*" is resolved on each create call from that call's user data.
     */
    private final String msModel;

    public PIServiceActionFactory(String inType, String inModel) {
        msType = inType;
        msModel = inModel;
    }

    public ServiceAction create(ServiceActionType serviceActionType, Map userData) throws ServiceActionException {
        // A null type is rejected before any comparison.
        if (serviceActionType == null) {
            throw new ServiceActionException("No service action type given.");
        }
        ServiceAction sa;
        if (serviceActionType.equals(ServiceActionType.REPAIR_PROBLEM)) {
            // For the default system these come from userData; a missing key gives null, and thus
            // the information center repair.
            String type = ManagedSystemImpl.resolve(msType, userData, "MANAGED_SYSTEM_TYPE");
            String model = ManagedSystemImpl.resolve(msModel, userData, "MANAGED_SYSTEM_MODEL");
            // An empty table counts as none, so only a table with entries gives the guided repair.
            sa = hasFruTable(type, model) ? new PIRepair() : new PIInfoCenterRepair();
        } else if (serviceActionType.equals(ServiceActionType.REPLACE_FRU)
                || serviceActionType.equals(ServiceActionType.REPLACE_ENCLOSURE)
                || serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU)
                || serviceActionType.equals(ServiceActionType.MES_REMOVE_FRU)
                || serviceActionType.equals(ServiceActionType.CONCURRENT_BOOK_ADD)
                || serviceActionType.equals(ServiceActionType.IO_DRAWER_ACTION)
                || serviceActionType.equals(ServiceActionType.POWER_OFF)
                || serviceActionType.equals(ServiceActionType.POWER_ON)) {
            // One class for all these kinds: the kind travels in rvType, not in the object made.
            sa = new PIReplaceFrus();
        } else if (serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE)
                || serviceActionType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE)) {
            sa = new PIMesInstallEnclosure();
        } else {
            // Element-level steps such as service lock and identify end here, because they are not
            // service actions.
            throw new ServiceActionException("No service action is defined for type " + serviceActionType + ".");
        }
        // Traces msType and msModel as stored, so the default system shows "*" here.
        Trace.trace(TRACE_MASK, "PIServiceActionFactory.create " + serviceActionType + " for " + msType + "-" + msModel
                    + ": " + sa.getClass().getName());
        return sa;
    }

    /** True when the FRU table of type/model (data/managedsystem/fru/type/model) has entries. */
    private static boolean hasFruTable(String type, String model) {
        // With no type or model there is no table to look up.
        if (type == null || model == null) {
            return false;
        }
        try {
            Map table = FruConfig.getFruMap(type, model);
            return table != null && !table.isEmpty();
        } catch (Exception e) {
            Trace.trace(TRACE_MASK, "PIServiceActionFactory: no FRU table for " + type + "-" + model + ": " + e);
            return false;
        }
    }
}
