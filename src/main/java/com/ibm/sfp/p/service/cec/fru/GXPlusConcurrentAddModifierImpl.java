/*
 * Decides once, in the constructor, whether a GX+ adapter can be added concurrently, and keeps the
 * result in errorKey and options for the getters to read. The checks run in a fixed order:
 * concurrent maintenance disabled, then the slot's add bit, then three add modifier values; the
 * first match sets the message key and stops. A failed slot check offers continuing
 * non-concurrently or delaying, while a modifier failure and the no-error case keep delay as the
 * only option. isAvailableForAdd re-reads the slot bits on every call instead of using the stored
 * result.
 */
package com.ibm.sfp.p.service.cec.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAddAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusStatusBitmask;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether a GX+ adapter can be added concurrently to its slot, read from the slot's status bits
 * and its add availability modifier as the service processor reported them; when it cannot, the
 * reason and what the operator may do about it.
 */
public class GXPlusConcurrentAddModifierImpl
{
    private final GXPlusConfigStructure adapter;
    private final Map userData;
    private final FlexibleServiceProcessor fsp;
    /**
     * Null means no error; set at most once, by evaluate, and used as the message key.
     */
    private String errorKey = null;
    /**
     * The default single DELAY option remains for modifier-based errors and for the no-error case.
     */
    private ErrorHandlerRecoveryOption[] options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY };

    public GXPlusConcurrentAddModifierImpl(GXPlusConfigStructure adapter, Map userData, FlexibleServiceProcessor fsp)
    {
        this.adapter = adapter;
        this.userData = userData;
        this.fsp = fsp;
        evaluate();
    }

    private void evaluate()
    {
        GXPlusStatusBitmask bits = adapter.getSlotStatusBitmask();
        GXPlusAddAvailabilityModifier modifier = adapter.getAddAvailabilityModifier();
        // Slot bit failures are tested before the modifier, so a disabled slot gets the cmDisabled
        // key whatever the modifier says.
        if (bits.concurrentMaintenanceOperationsDisabled() == StatusBit.SET) {
            errorKey = "GXPlusModifier.cmDisabled.text";
            options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
        } else if (bits.isAvailableForConcurrentAdd() != StatusBit.SET) {
            errorKey = "GXPlusModifier.addNotAvailable.text";
            options = new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.CONTINUE_NON_CONCURRENTLY, ErrorHandlerRecoveryOption.DELAY };
        } else if (modifier == GXPlusAddAvailabilityModifier.ADD_OTHER_FRUS_FIRST) {
            errorKey = "GXPlusModifier.addOtherFrusFirst.text";
        } else if (modifier == GXPlusAddAvailabilityModifier.INVALID_FRU_STATE) {
            errorKey = "GXPlusModifier.invalidFruState.text";
        } else if (modifier == GXPlusAddAvailabilityModifier.PENDING_SERVICE_ACTION) {
            errorKey = "GXPlusModifier.pendingServiceAction.text";
        }
        // The trace records the bits, the modifier, the chosen key and the service processor for
        // later diagnosis.
        PETrace.petrace(userData, "XRVGXMF", "GXPlusConcurrentAddModifierImpl " + adapter.getLocationCode() + " bits=" + bits
            + " modifier=" + modifier + " error=" + errorKey + " fsp=" + fsp);
    }

    /** The slot reports that an adapter can be added with the system running. */
    public boolean isAvailableForAdd()
    {
        // Looks only at the slot bits, so with ADD_OTHER_FRUS_FIRST and the add bit set this
        // returns true while errorOccurred also returns true.
        GXPlusStatusBitmask bits = adapter.getSlotStatusBitmask();
        return bits.isAvailableForConcurrentAdd() == StatusBit.SET && bits.concurrentMaintenanceOperationsDisabled() != StatusBit.SET;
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
        // modifier as "null" rather than failing.
        Map subs = new HashMap();
        subs.put("locationCode", String.valueOf(adapter.getLocationCode()));
        subs.put("operation", "add");
        subs.put("modifier", String.valueOf(adapter.getAddAvailabilityModifier()));
        return RVUtility.getString(errorKey, subs);
    }

    public ErrorHandlerRecoveryOption[] getExceptionHandlerRecoveryOptions()
    {
        // Returns the stored array itself, so a caller that changes it changes what later calls
        // return.
        return options;
    }
}
