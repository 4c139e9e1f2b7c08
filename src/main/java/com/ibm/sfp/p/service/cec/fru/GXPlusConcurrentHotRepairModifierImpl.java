/*
 * Decides once, in the constructor, whether a GX+ adapter can be repaired concurrently in hot
 * mode, and keeps the result in errorKey and options. The checks run in order: concurrent
 * maintenance disabled, then whether the slot allows hot repair, which needs both its hot repair
 * bit and isHotGx, then the hot repair modifier. Slot failures offer continuing non-concurrently
 * or delaying, while a modifier failure narrows the choice to delay. isAvailableForRepair and
 * errorOccurred are both derived from errorKey and so always disagree.
 */
package com.ibm.sfp.p.service.cec.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusHotRepairAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusStatusBitmask;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a GX+ adapter can be repaired concurrently in hot mode, read from the slot's status
 * bits and its hot repair availability modifier; when it cannot, the reason and what the operator
 * may do about it. isHotGx tells whether the adapter supports hot repair at all.
 */
public class GXPlusConcurrentHotRepairModifierImpl
{
    private final GXPlusConfigStructure adapter;
    private final Map userData;
    private final FlexibleServiceProcessor fsp;
    private final boolean isHotGx;
    private String errorKey = null;
    private ErrorHandlerRecoveryOption[] options;

    public GXPlusConcurrentHotRepairModifierImpl(GXPlusConfigStructure adapter, Map userData, FlexibleServiceProcessor fsp, boolean isHotGx)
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
        GXPlusHotRepairAvailabilityModifier modifier = adapter.getHotRepairAvailabilityModifier();
        // Options start at the two-choice set on every evaluation, so only the modifier branch
        // below narrows them.
        options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
        // Disablement is tested first, so a disabled slot gets the cmDisabled key whatever isHotGx
        // or the modifier say.
        if (bits.concurrentMaintenanceOperationsDisabled() == StatusBit.SET) {
            errorKey = "GXPlusModifier.cmDisabled.text";
        } else if (!slotAllows(bits)) {
            errorKey = "GXPlusModifier.hotRepairNotAvailable.text";
        } else if (!proceeds(modifier)) {
            errorKey = "GXPlusModifier.hotRepairModifier.text";
            // After a failed modifier the only choice is to delay.
            options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY };
        }
        PETrace.petrace(userData, "XRVGXMF", "GXPlusConcurrentHotRepairModifierImpl " + adapter.getLocationCode() + " bits=" + bits
            + " modifier=" + modifier + " hotGx=" + isHotGx + " error=" + errorKey + " fsp=" + fsp);
    }

    private boolean slotAllows(GXPlusStatusBitmask bits)
    {
        // Example: with the hot repair bit set but isHotGx false this returns false, so evaluate
        // picks hotRepairNotAvailable with both options and never looks at the modifier.
        return bits.isAvailableForHotRepair() == StatusBit.SET && isHotGx;
    }

    private static boolean proceeds(GXPlusHotRepairAvailabilityModifier modifier)
    {
        // PROCEED and the two previous-activate-failed values let the repair go ahead; every other
        // modifier value, null included, is refused.
        return modifier == GXPlusHotRepairAvailabilityModifier.PROCEED
            || modifier == GXPlusHotRepairAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED
            || modifier == GXPlusHotRepairAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED;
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
        subs.put("operation", "hot repair");
        subs.put("modifier", String.valueOf(adapter.getHotRepairAvailabilityModifier()));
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
