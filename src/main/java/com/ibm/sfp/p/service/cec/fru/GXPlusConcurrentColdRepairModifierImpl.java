/*
 * Decides once, in the constructor, whether a GX+ adapter can be repaired concurrently in cold
 * mode, and keeps the result in errorKey and options. The checks run in order: concurrent
 * maintenance disabled, then the slot's cold repair bit, then the cold repair modifier; the first
 * failure sets the message key. Slot failures offer continuing non-concurrently or delaying, while
 * a modifier failure narrows the choice to delay. isAvailableForRepair and errorOccurred are both
 * derived from errorKey, so they always disagree; isHotGx only appears in the trace in this class.
 */
package com.ibm.sfp.p.service.cec.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusColdRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusStatusBitmask;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a GX+ adapter can be repaired concurrently in cold mode, read from the slot's status
 * bits and its cold repair availability modifier; when it cannot, the reason and what the operator
 * may do about it. isHotGx tells whether the adapter supports hot repair at all.
 */
public class GXPlusConcurrentColdRepairModifierImpl
{
    private final GXPlusConfigStructure adapter;
    private final Map userData;
    private final FlexibleServiceProcessor fsp;
    private final boolean isHotGx;
    private String errorKey = null;
    private ErrorHandlerRecoveryOption[] options;

    public GXPlusConcurrentColdRepairModifierImpl(GXPlusConfigStructure adapter, Map userData, FlexibleServiceProcessor fsp, boolean isHotGx)
    {
        this.adapter = adapter;
        this.userData = userData;
        this.fsp = fsp;
        this.isHotGx = isHotGx;
        evaluate();
    }

    private void evaluate()
    {
        GXPlusStatusBitmask bits = adapter.getSlotStatusBitmask();
        GXPlusColdRepairAvailabilityModifier modifier = adapter.getColdRepairAvailabilityModifier();
        // Options start at the two-choice set on every evaluation, so only the modifier branch
        // below narrows them.
        options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
        // Disablement is tested first, so a disabled slot gets the cmDisabled key even when the
        // cold repair bit is set.
        if (bits.concurrentMaintenanceOperationsDisabled() == StatusBit.SET) {
            errorKey = "GXPlusModifier.cmDisabled.text";
        } else if (!slotAllows(bits)) {
            errorKey = "GXPlusModifier.coldRepairNotAvailable.text";
        } else if (!proceeds(modifier)) {
            errorKey = "GXPlusModifier.coldRepairModifier.text";
            // After a failed modifier the only choice is to delay; continuing without the system
            // running is not offered here.
            options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY };
        }
        PETrace.petrace(userData, "XRVGXMF", "GXPlusConcurrentColdRepairModifierImpl " + adapter.getLocationCode() + " bits=" + bits
            + " modifier=" + modifier + " hotGx=" + isHotGx + " error=" + errorKey + " fsp=" + fsp);
    }

    private boolean slotAllows(GXPlusStatusBitmask bits)
    {
        // Unlike the hot repair check, this depends only on the slot's cold repair bit and not on
        // isHotGx.
        return bits.isAvailableForColdRepair() == StatusBit.SET;
    }

    private static boolean proceeds(GXPlusColdRepairAvailabilityModifier modifier)
    {
        // PROCEED and the two previous-activate-failed values let the repair go ahead, so a repair
        // retried after a failed activation is accepted; every other modifier value, null
        // included, is refused.
        return modifier == GXPlusColdRepairAvailabilityModifier.PROCEED
            || modifier == GXPlusColdRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED
            || modifier == GXPlusColdRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED;
    }

    /** The adapter can be repaired concurrently in this mode. */
    public boolean isAvailableForRepair()
    {
        // True exactly when none of the three checks in evaluate failed.
        return errorKey == null;
    }

    public boolean errorOccurred()
    {
        return errorKey != null;
    }

    public String getErrorMessage()
    {
        if (errorKey == null) {
            return null;
        }
        // The substitutions are built on each call; String.valueOf renders a null location code or
        // modifier as "null".
        Map subs = new HashMap();
        subs.put("locationCode", String.valueOf(adapter.getLocationCode()));
        subs.put("operation", "cold repair");
        subs.put("modifier", String.valueOf(adapter.getColdRepairAvailabilityModifier()));
        return RVUtility.getString(errorKey, subs);
    }

    public ErrorHandlerRecoveryOption[] getExceptionHandlerRecoveryOptions()
    {
        // Returns the stored array itself, so caller changes show in later calls.
        return options;
    }

    public ErrorHandlerRecoveryOption[] getErrorHandlerRecoveryOptions()
    {
        // Same array as getExceptionHandlerRecoveryOptions, for callers that use the error-handler
        // name.
        return getExceptionHandlerRecoveryOptions();
    }
}
