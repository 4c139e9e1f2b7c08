/*
 * Builds the concurrent maintenance verdict for an operator panel from the display-service-effect
 * property bean, and the inherited fields and setters of PICmOperationStatus hold the result. The
 * constructor checks the return code first, then the service action type: repair and replace are
 * judged as a repair, an MES install as an add, an MES remove is always refused, and any other
 * type throws IllegalArgumentException. For repair and add, parseAvailabilityModifier tests
 * disablement, then presence, then the availability status bit together with the modifier, and
 * stops at the first test that decides.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.FruStatus;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.BitSet;
import java.util.Map;

/**
 * Concurrent maintenance status of an operator panel: reads the panel's status bits and the
 * availability modifier of the display-service-effect answer and tells whether a repair or an add
 * of the panel can proceed concurrently.
 */
public class PIOpPanelCmOperationStatus extends PICmOperationStatus
{
    /** Availability modifiers of the server's answer (repair and add use the same values). */
    protected static final short MODIFIER_PROCEED = 1;
    protected static final short MODIFIER_PENDING_OP = 2;
    protected static final short MODIFIER_OP_NOT_SUPPORTED = 8;
    /**
     * The four values are compared in this order after the status checks; any other modifier, or a
     * missing one read as -1, ends in the unexpected-status branch.
     */
    protected static final short MODIFIER_NON_OP_PANEL_CM_OP_FAILED = 17;

    /** The status of the panel; null until the answer has been read */
    private FruStatus opPanelStatus = null;

    /**
     * Package-private, so only code in this package creates it.
     */
    PIOpPanelCmOperationStatus(Map mapOfUserData, String strFruLocCode, String strRvType,
                               PropertyBean pbDisplayServiceEffect)
    {
        super(mapOfUserData, strFruLocCode, pbDisplayServiceEffect);

        // The RC property is required: a null value would throw a NullPointerException at the
        // shortValue check below.
        Short shRc = (Short) pbDisplayServiceEffect.getProperty("RC");
        writePetrace("shRc", shRc);

        // A nonzero RC returns before the action type is examined, so even an invalid type throws
        // nothing in this case and opPanelStatus stays null.
        if (shRc.shortValue() != 0)
        {
            ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString());
            ltCanNotProceedWithCmOpMsg.setSubst(new String[] { "DisplayServiceEffect", shRc.toString() });
            return;
        }

        // Replacing the panel is judged exactly like repairing it.
        boolean bRepair = strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                          || strRvType.equals(ServiceActionType.REPLACE_FRU.toString());
        boolean bAdd = strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString());
        if (bRepair || bAdd)
        {
            writePetrace(bRepair ? "isRepair" : "isMESInstall", Boolean.TRUE);
            // Set for both repair and add before the status is parsed, so it stays true even when
            // the parse refuses the operation.
            bIsCmOpTypeAllowed = true;
            parseAvailabilityModifier(strFruLocCode, bRepair);
        }
        else if (strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))
        {
            writePetrace("isRemove", Boolean.TRUE);
            // Removal is refused without reading the status bits or the modifier.
            setCMActionStatus(false, true, false, false);
            setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_REMOVE_FRU.toString(),
                                        PICmText.CM_REMOVE_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
        }
        else
        {
            writePetrace(null, "Throwing exception, the service action type is invalid: " + strRvType);
            throw new IllegalArgumentException("The service action type is invalid: " + strRvType);
        }
    }

    public FruStatus getFruStatus()
    {
        // Null unless the RC was zero and the type was a repair, a replace or an add.
        return opPanelStatus;
    }

    /**
     * Judges the panel's status bits and availability modifier for a repair (or an add).
     */
    private void parseAvailabilityModifier(String strFruLocCode, boolean bRepair)
    {
        String strType = bRepair ? ServiceActionType.REPAIR_PROBLEM.toString()
                                 : ServiceActionType.MES_INSTALL_FRU.toString();
        // A missing bit mask becomes an empty BitSet, so FruStatus is built with every bit clear
        // instead of with null.
        BitSet bsStatus = getStatusBitsProperty("OPPANEL_STATUS_BIT_MASK");
        opPanelStatus = new FruStatus(strFruLocCode, bsStatus == null ? new BitSet() : bsStatus);
        writePetrace("opPanelStatus", opPanelStatus);

        // Disablement is tested before presence, so a disabled panel gets the disablement message
        // whatever its presence bit says.
        if (opPanelStatus.isConcurrentMaintenanceDisabled())
        {
            setCMActionStatus(false, true, false);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType, (bRepair
                ? PICmText.CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG
                : PICmText.CM_ADD_DISABLEMENT_STATUS_DISABLED_ERR_MSG).toString());
            return;
        }
        // A repair needs the panel present and an add needs it absent; an add on a present panel
        // stops here before the modifier is read.
        if (bRepair && !opPanelStatus.isFruPresent())
        {
            setCMActionStatus(false, true, true);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType,
                                        PICmText.CM_FRU_REPAIR_AVAIL_STATUS_FRU_NOT_PRESENT_ERR_MSG.toString());
            return;
        }
        if (!bRepair && opPanelStatus.isFruPresent())
        {
            setCMActionStatus(false, true, false);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType, PICmText.CM_ADD_AVAIL_MODIFIER_FRU_PRESENT_MSG.toString());
            return;
        }

        shAvailModifier = getAvailabilityModifierProperty(bRepair ? "CONC_REPAIR_AVAIL_MOD" : "CONC_ADD_AVAIL_MOD");
        writePetrace("shAvailModifier", shAvailModifier);
        // Example: with bAvailable true and modifier 1 the panel may proceed, but with bAvailable
        // false and modifier 1 neither of the first two branches matches and the result falls to
        // the unexpected-status branch. Values 8 and 17 are recognized whatever the status bit
        // says.
        short sMod = shAvailModifier == null ? -1 : shAvailModifier.shortValue();
        boolean bAvailable = bRepair ? opPanelStatus.isAvailableForConcurrentRepair()
                                     : opPanelStatus.isAvailableForConcurrentAdd();
        if (bAvailable && sMod == MODIFIER_PROCEED)
        {
            setCMActionStatus(true, true, true);
        }
        else if (bAvailable && sMod == MODIFIER_PENDING_OP)
        {
            // This is the only branch that marks an operation as pending.
            bIsCmOperationPending = true;
            setCMActionStatus(false, true, true);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType, (bRepair
                ? PICmText.CM_REPAIR_AVAIL_MODIFIER_OP_PENDING_ERR_MSG
                : PICmText.CM_ADD_AVAIL_MODIFIER_OP_PENDING_ERR_MSG).toString());
        }
        else if (sMod == MODIFIER_OP_NOT_SUPPORTED)
        {
            setCMActionStatus(false, true, false, false);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType, (bRepair
                ? PICmText.CM_REPAIR_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG
                : PICmText.CM_ADD_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG).toString());
        }
        else if (sMod == MODIFIER_NON_OP_PANEL_CM_OP_FAILED)
        {
            setCMActionStatus(false, true, false, false);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType, (bRepair
                ? PICmText.CM_REPAIR_AVAIL_MODIFIER_NON_OP_PANEL_CM_OP_FAILED_ERR_MSG
                : PICmText.CM_ADD_AVAIL_MODIFIER_NON_OP_PANEL_CM_OP_FAILED_ERR_MSG).toString());
        }
        else
        {
            // Unlike the other refusals, the second flag is false here as well.
            setCMActionStatus(false, false, false);
            setCanNotProceedWithCmOpMsg(strFruLocCode, strType, (bRepair
                ? PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG
                : PICmText.CM_ADD_UNEXPECTED_STATUS_MODIFIER_MSG).toString());
        }
    }
}
