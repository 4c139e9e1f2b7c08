/*
 * Decides whether a concurrent maintenance repair, replace, install or remove can go ahead on one
 * GX+ adapter slot, using a property bean of display-service-effect data. The constructor hands
 * the bean to the superclass and then runs init. init checks the return code and branches on the
 * service action type. The repair and add parsers build gxPlusStatus from the slot status bits and
 * then walk fixed checks down to the availability modifier. Each outcome sets the inherited
 * action-status flags and, unless the operation can proceed, the inherited can-not-proceed
 * message. When another adapter must be serviced first, the message helpers scan the repeated
 * per-slot data for other adapters and fill the message substitutions from gxPlusStatus and the
 * stored modifier, so that field must be set before they run.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.FruStatus;
import com.ibm.hsc.common.util.GxPlusStatus;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * GX+ variant of the concurrent maintenance status. All work happens during construction, so a
 * built instance already holds its flags, message and decoded slot status. getFruStatus exposes
 * the decoded slot status to callers through the superclass type.
 */
public class PIGXPlusCmOperationStatus extends PICmOperationStatus {
    /**
     * One trace utility instance is fetched when the class loads and shared by every instance for
     * entry, exit and status traces.
     */
    private static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
    /**
     * Validity indicator value that allows the slot data to be read. The parsers compare it with
     * byteValue, so a different Byte instance holding the same value still matches.
     */
    private static final Byte SLOT_STATUS_AND_AVAIL_MODS_VALID = new Byte((byte) 1);
    /**
     * Repair availability modifier codes. The parsers compare them with primitive shorts, which
     * unboxes the constant, so equal values match whatever Short instance the data holds.
     * Other-FRU-first is 3 on the repair side, while the add side uses 4 for the same outcome.
     */
    protected static final Short CONC_REPAIR_MODIFIER_PROCEED = new Short((short) 1);
    protected static final Short CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP = new Short((short) 2);
    protected static final Short CONC_REPAIR_MODIFIER_REPAIR_OTHER_FRU_FIRST = new Short((short) 3);
    protected static final Short CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED = new Short((short) 8);
    protected static final Short CONC_REPAIR_MODIFIER_PARENT_POWERED_OFF = new Short((short) 12);
    protected static final Short CONC_REPAIR_MODIFIER_INVALID_FRU_STATE = new Short((short) 13);
    protected static final Short CONC_REPAIR_MODIFIER_RESOURCE_CONSTRAINT_DETECTED = new Short((short) 14);
    protected static final Short CONC_REPAIR_MODIFIER_NON_GXPLUS_CM_OP_FAILED = new Short((short) 17);
    /**
     * Add availability modifier codes. Most values match their repair counterparts. Add also has 4
     * for add-other-FRU-first and 10 for skip-install, which counts as a proceed outcome.
     */
    protected static final Short CONC_ADD_MODIFIER_PROCEED = new Short((short) 1);
    protected static final Short CONC_ADD_MODIFIER_PENDING_ADD_OP = new Short((short) 2);
    protected static final Short CONC_ADD_MODIFIER_ADD_OTHER_FRU_FIRST = new Short((short) 4);
    protected static final Short CONC_ADD_MODIFIER_OP_NOT_SUPPORTED = new Short((short) 8);
    protected static final Short CONC_ADD_MODIFIER_SKIP_INSTALL_OP = new Short((short) 10);
    protected static final Short CONC_ADD_MODIFIER_PARENT_POWERED_OFF = new Short((short) 12);
    protected static final Short CONC_ADD_MODIFIER_INVALID_FRU_STATE = new Short((short) 13);
    protected static final Short CONC_ADD_MODIFIER_RESOURCE_CONSTRAINT_DETECTED = new Short((short) 14);
    protected static final Short CONC_ADD_MODIFIER_NON_GXPLUS_CM_OP_FAILED = new Short((short) 17);
    /**
     * Trace masks. Entry and exit traces in this class pass the literal XRVCMGST, and the level 2
     * gxPlusStatus dumps pass XRVCMGSF.
     */
    private static final String TRACE_MASKT = "XRVCMGST";
    private static final String TRACE_MASKF = "XRVCMGSF";
    /**
     * Decoded status of the target slot. It stays null until a parser gets past the validity
     * indicator and reads SLOT_STATUS_BIT_MASK, and the message helpers read it without a null
     * check.
     */
    private GxPlusStatus gxPlusStatus = null;

    /**
     * Package-private, so only code in this package builds it. An IllegalArgumentException from
     * init, raised for an unknown service action type, escapes the constructor and no object is
     * returned.
     */
    PIGXPlusCmOperationStatus(Map mapOfUserData, String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect) {
        super(mapOfUserData, strFruLocCode, pbDisplayServiceEffect);
        this.init(strFruLocCode, strRvType, pbDisplayServiceEffect);
    }

    /**
     * Sets the status for one action type. The order is return code first, then the action type,
     * then the parser for that type. A nonzero RC never looks at strRvType. With RC 0, a null
     * strRvType fails on the first equals call.
     */
    private void init(String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect) throws IllegalArgumentException {
        // Entry trace at level 1 records the location code, type and bean before anything is read.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.MULTI_LINE, "PIGXPlusCmOperationStatus", "PIGXPlusCmOperationStatus", new String[]{"strFruLocCode", "strRvType", "pbDisplayServiceEffect"}, new Object[]{strFruLocCode, strRvType, pbDisplayServiceEffect}, TraceUtilVoid.INSTANCE);
        // The validity indicator is optional and stays null when absent. The casts assume
        // VALIDITY_INDICATOR holds a Byte and RC holds a Short.
        Byte byteDataValidityIndicator = pbDisplayServiceEffect.containsKey("VALIDITY_INDICATOR") ? (Byte)pbDisplayServiceEffect.getProperty("VALIDITY_INDICATOR") : null;
        // The bean must hold RC, and it must be a Short, or this cast throws ClassCastException.
        Short shRc = (Short)pbDisplayServiceEffect.getProperty("RC");
        // The inherited writePetrace pairs a label with a value in the trace. It is called here
        // before the RC test, so a failing RC is still traced.
        this.writePetrace("shRc", shRc);
        // RC must be present. It is unboxed for this compare, so a null RC would throw before any
        // message is set. A nonzero RC skips all slot parsing and leaves gxPlusStatus null.
        if (shRc == 0) {
            // Repair and replace share one path, so both are judged by the concurrent repair
            // availability modifier.
            if (strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || strRvType.equals(ServiceActionType.REPLACE_FRU.toString())) {
                // Traces which branch was taken. Inside this branch the expression gives TRUE.
                this.writePetrace("isRepair", !strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) && !strRvType.equals(ServiceActionType.REPLACE_FRU.toString()) ? Boolean.FALSE : Boolean.TRUE);
                // This marks the operation type as allowed even if the modifier parse below then
                // refuses it.
                bIsCmOpTypeAllowed = true;
                // Replace also goes through the repair parser, so its messages are built with the
                // REPAIR_PROBLEM type string.
                this.parseRepairAvailabilityModifier(byteDataValidityIndicator, strFruLocCode);
            } else if (strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                // Inside this branch the traced value is TRUE.
                this.writePetrace("isMESInstall", strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ? Boolean.TRUE : Boolean.FALSE);
                bIsCmOpTypeAllowed = true;
                // The add parser needs the slot to be empty, unlike the repair parser.
                this.parseAddAvailabilityModifier(byteDataValidityIndicator, strFruLocCode);
            } else {
                // Any type other than repair, replace, install or remove is rejected. Remove is
                // never parsed; it always gets the not-supported message.
                if (!strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
                    // The trace goes out before the throw, so the invalid type is logged even
                    // though the exit trace below is skipped.
                    this.writePetrace((String)null, "Throwing exception, the service action type is invalid:  " + strRvType);
                    throw new IllegalArgumentException("The service action type is invalid:  " + strRvType);
                }

                // Only MES_REMOVE_FRU reaches this trace, so the value is TRUE.
                this.writePetrace("isRemove", strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString()) ? Boolean.TRUE : Boolean.FALSE);
                // The four-flag overload is used here as in the not-supported modifier branches.
                this.setCMActionStatus(false, true, false, false);
                // bIsCmOpTypeAllowed is left untouched for remove, while the repair and install
                // branches set it true.
                this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_REMOVE_FRU.toString(), PICmText.CM_REMOVE_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
            }
        } else {
            // The substitution holds the command name and the nonzero RC.
            this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString());
            this.ltCanNotProceedWithCmOpMsg.setSubst(new String[]{"DisplayServiceEffect", shRc.toString()});
        }

        // The exit trace runs only when init finishes without throwing.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGXPlusCmOperationStatus", "PIGXPlusCmOperationStatus", TraceUtilVoid.INSTANCE);
    }

    /**
     * Returns the field itself, so a caller holds the same GxPlusStatus object the message helpers
     * read.
     */
    @Override
    public FruStatus getFruStatus() {
        // This is null when RC was nonzero, when the type was remove, or when the validity
        // indicator stopped parsing before the slot mask was read.
        return this.gxPlusStatus;
    }

    /**
     * The checks run in a fixed order: validity indicator, CM disabled, FRU not present, FRU
     * functional, then the availability modifier. The first match sets the status and message. The
     * modifier is read only when the FRU is present and not functional, so shAvailModifier can
     * stay null on the earlier branches.
     */
    private void parseRepairAvailabilityModifier(Byte byteDataValidityIndicator, String strFruLocCode) {
        // Copied into a local so the many trace calls below share one reference.
        Map mapOfUserData = super.mapOfUserData;
        // Entry trace uses the single-line format, with the indicator and location code as
        // arguments.
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGXPlusCmOperationStatus", "parseRepairAvailabilityModifier", new String[]{"byteDataValidityIndicator", "strFruLocCode"}, new Object[]{byteDataValidityIndicator, strFruLocCode}, TraceUtilVoid.INSTANCE);
        // A missing validity indicator counts as valid, so older data without the field goes on to
        // the status checks. Only a present value other than 1 stops the repair here.
        if (byteDataValidityIndicator != null && byteDataValidityIndicator.byteValue() != SLOT_STATUS_AND_AVAIL_MODS_VALID.byteValue()) {
            // Example: an indicator of 0 differs from 1 and lands here. The slot mask is never
            // read, so gxPlusStatus stays null and shAvailModifier is not set by this parser.
            this.writePetrace((String)null, "Can not proceed with concurrent repair, phyp not ready.");
            // The three-flag status used on this branch matches the one used for a missing FRU.
            this.setCMActionStatus(false, true, true);
            // The message is built from the target location, the repair type and the not-ready
            // text.
            this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_PHYP_NOT_READY_ERR_MSG.toString());
        } else {
            // The slot status bits are read only after the validity indicator passes. gxPlusStatus
            // is built from them and is used by the message helpers below.
            BitSet bsGxPlusStatus = super.getStatusBitsProperty("SLOT_STATUS_BIT_MASK");
            // The location code goes into the status object, and the message helpers later read it
            // back from there.
            this.gxPlusStatus = new GxPlusStatus(strFruLocCode, bsGxPlusStatus);
            // Dumps the decoded status at trace level 2 under the second mask, multi-line.
            PETRACE_UTIL.trace(mapOfUserData, 2, "XRVCMGSF", "-- ", "this.gxPlusStatus", TraceUtilFormat.MULTI_LINE, this.gxPlusStatus);
            // CM disabled is tested before presence, so a disabled slot reports disabled even when
            // the FRU is absent.
            if (this.gxPlusStatus.isConcurrentMaintenanceDisabled()) {
                this.writePetrace("gxPlusStatus", "CM disabled");
                this.setCMActionStatus(false, true, false);
                this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG.toString());
            } else if (!this.gxPlusStatus.isFruPresent()) {
                this.writePetrace("gxPlusStatus", "FRU is NOT present.");
                this.setCMActionStatus(false, true, true);
                this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_FRU_REPAIR_AVAIL_STATUS_FRU_NOT_PRESENT_ERR_MSG.toString());
            } else if (this.gxPlusStatus.isFruFunctional()) {
                this.writePetrace("gxPlusStatus", "CM disabled.");
                this.setCMActionStatus(false, true, false);
                this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_REPAIR_DISALLOWED_ON_FUNCTIONAL_FRU_ERR_MSG.toString());
            } else {
                // The modifier is stored on the superclass as well, so the message helpers can
                // print it. They fall back to "n/a" when it was never read.
                super.shAvailModifier = super.getAvailabilityModifierProperty("CONC_REPAIR_AVAIL_MOD");
                // Unboxing needs a non-null modifier here. A missing value throws
                // NullPointerException before any status is set.
                short sConcRepairAvailMod = super.shAvailModifier;
                // Traces the boxed modifier as stored on the superclass.
                this.writePetrace("sConcRepairAvailMod", super.shAvailModifier);
                // The status bits decide which set of modifier codes is valid. Available slots
                // accept proceed or pending. Unavailable slots accept the blocking codes.
                if (this.gxPlusStatus.isAvailableForConcurrentRepair()) {
                    this.writePetrace("gxPlusStatus", "FRU is present and available for concurrent repair.");
                    // The Short constant is unboxed here, so this compares values, not references.
                    if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PROCEED) {
                        this.writePetrace("sConcRepairAvailMod", "Can proceed with repair.");
                        // This is the only repair outcome that sets no message, so
                        // ltCanNotProceedWithCmOpMsg keeps whatever value the superclass gave it.
                        this.setCMActionStatus(true, true, true);
                    } else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP) {
                        this.writePetrace("sConcRepairAvailMod", "Concurrent repair is pending.");
                        // The pending flag is set only for the pending-modifier outcomes, on the
                        // repair path here and on the add path.
                        bIsCmOperationPending = true;
                        this.setCMActionStatus(false, true, true);
                        // The pending message is set together with bIsCmOperationPending, so
                        // callers can show it and tell the case apart.
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_OP_PENDING_ERR_MSG.toString());
                    } else {
                        // Example: the bits say available but the modifier is 3. That code is only
                        // valid for an unavailable slot, so it falls here and gets the
                        // unexpected-modifier message.
                        this.writePetrace("sConcRepairAvailMod", "sConcRepairAvailMod = conc repair avail modifier values.");
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
                    }
                } else {
                    // From here on, a modifier of 1 or 2 counts as unexpected, because those codes
                    // are matched only in the available branch.
                    this.writePetrace("gxPlusStatus", "FRU is present, not functional and not available for concurrent repair.");
                    if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_REPAIR_OTHER_FRU_FIRST) {
                        this.writePetrace("sConcRepairAvailMod", "Another FRU must be repaired first.");
                        // The flags are set before the helper runs, so if the helper throws
                        // IllegalArgumentException the flags are already changed.
                        this.setCMActionStatus(false, false, false);
                        // Both type arguments are REPAIR_PROBLEM. The helper accepts only matching
                        // repair/repair or install/install pairs and throws otherwise.
                        this.getMaintainOtherGxPlusAdapterMsg(ServiceActionType.REPAIR_PROBLEM.toString(), ServiceActionType.REPAIR_PROBLEM.toString(), strFruLocCode);
                    } else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED) {
                        this.writePetrace("sConcRepairAvailMod", "Concurrent repair not supported for FRU.");
                        // The four-argument overload is used, as for remove. The other outcomes
                        // use three flags.
                        this.setCMActionStatus(false, true, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
                    } else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PARENT_POWERED_OFF) {
                        // Example: modifier 12 lands here with all three flags false.
                        this.writePetrace("sConcRepairAvailMod", "sConcRepairAvailMod = parent FRU powered off or broken.");
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_PARENT_POWERED_OFF_ERR_MSG.toString());
                    } else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_INVALID_FRU_STATE) {
                        this.writePetrace("sConcRepairAvailMod", "Invalid FRU state detected.");
                        // Invalid FRU state keeps the second flag true, as does resource
                        // constraint below, unlike the parent-powered-off case.
                        this.setCMActionStatus(false, true, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG.toString());
                    } else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_RESOURCE_CONSTRAINT_DETECTED) {
                        this.writePetrace((String)null, "sConcRepairAvailMod = Resource constraint detected.");
                        // The trace has a null label here, while the sibling branches name the
                        // modifier.
                        this.setCMActionStatus(false, true, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_RESOURCE_CONSTRAINT_ERR_MSG.toString());
                    } else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_NON_GXPLUS_CM_OP_FAILED) {
                        this.writePetrace("sConcRepairAvailMod", "CM op for a non-GX resource failed to complete.");
                        // Modifier 17 means another, non-GX+ maintenance operation did not finish,
                        // and repair is blocked until then.
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_NON_GXPLUS_CM_OP_FAILED_ERR_MSG.toString());
                    } else {
                        // Any modifier not listed above, including 1 and 2 in this unavailable
                        // branch, ends here.
                        this.writePetrace("sConcRepairAvailMod", "Unexpected repair avail modifier values.");
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
                    }
                }
            }
        }

        // The exit trace is reached on every path except when the helper throws.
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.SINGLE_LINE, "PIGXPlusCmOperationStatus", "parseRepairAvailabilityModifier", TraceUtilVoid.INSTANCE);
    }

    /**
     * This mirrors the repair parse, but the add path needs the slot to be empty. A present FRU
     * ends the check before the add modifier is read.
     */
    private void parseAddAvailabilityModifier(Byte byteDataValidityIndicator, String strFruLocCode) {
        // Local copy of the inherited user-data map for the trace calls.
        Map mapOfUserData = super.mapOfUserData;
        // Entry trace for the add parser, single-line.
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "parseAddAvailabilityModifier", "parseAddAvailabilityModifier", new String[]{"byteDataValidityIndicator", "strFruLocCode"}, new Object[]{byteDataValidityIndicator, strFruLocCode}, TraceUtilVoid.INSTANCE);
        // A missing validity indicator counts as valid, as in the repair path. Only a present
        // value other than 1 stops the add here.
        if (byteDataValidityIndicator != null && byteDataValidityIndicator.byteValue() != SLOT_STATUS_AND_AVAIL_MODS_VALID.byteValue()) {
            // Same validity gate as repair. On failure gxPlusStatus stays null and no modifier is
            // read.
            this.writePetrace((String)null, "Can not proceed with concurrent add, phyp not ready.");
            // Flags match the repair not-ready case.
            this.setCMActionStatus(false, true, true);
            this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_PHYP_NOT_READY_ERR_MSG.toString());
        } else {
            // The slot mask is read only after the indicator passes, so an indicator failure never
            // touches it.
            BitSet bsGxPlusStatus = super.getStatusBitsProperty("SLOT_STATUS_BIT_MASK");
            // gxPlusStatus is set here for getFruStatus and for the message helpers.
            this.gxPlusStatus = new GxPlusStatus(strFruLocCode, bsGxPlusStatus);
            // Level 2 dump of the decoded add status.
            PETRACE_UTIL.trace(mapOfUserData, 2, "XRVCMGSF", "-- ", "this.gxPlusStatus", TraceUtilFormat.MULTI_LINE, this.gxPlusStatus);
            // Disabled is tested first here too, so a disabled slot never reaches the presence
            // test.
            if (this.gxPlusStatus.isConcurrentMaintenanceDisabled()) {
                this.writePetrace("gxPlusStatus", "CM is disabled.");
                this.setCMActionStatus(false, true, false);
                this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_DISABLEMENT_STATUS_DISABLED_ERR_MSG.toString());
            } else if (this.gxPlusStatus.isFruPresent()) {
                this.writePetrace("gxPlusStatus", "FRU is present.");
                // All three flags are false for an occupied slot, unlike the disabled case just
                // above.
                this.setCMActionStatus(false, false, false);
                this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_FRU_PRESENT_MSG.toString());
            } else {
                // Reads the add modifier key, not the repair key. It is stored on the superclass
                // so the helpers can print it.
                super.shAvailModifier = super.getAvailabilityModifierProperty("CONC_ADD_AVAIL_MOD");
                // Unboxing needs a non-null add modifier here.
                short sConcAddAvailMod = super.shAvailModifier;
                this.writePetrace("sConcAddAvailMod", super.shAvailModifier);
                // As with repair, the availability bit decides which modifier codes count as
                // valid.
                if (this.gxPlusStatus.isAvailableForConcurrentAdd()) {
                    this.writePetrace("gxPlusStatus", "FRU is available for concurrent add.");
                    if (sConcAddAvailMod == CONC_ADD_MODIFIER_PROCEED) {
                        this.writePetrace("sConcAddAvailMod", "Can proceed with add.");
                        // Proceed sets all flags true and leaves the message unset.
                        this.setCMActionStatus(true, true, true);
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_PENDING_ADD_OP) {
                        this.writePetrace("sConcAddAvailMod", "Concurrent add is pending.");
                        // Pending marks the operation pending and still sets a blocking message.
                        bIsCmOperationPending = true;
                        this.setCMActionStatus(false, true, true);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_OP_PENDING_ERR_MSG.toString());
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_SKIP_INSTALL_OP) {
                        this.writePetrace("sConcAddAvailMod", "Proceed with concurrent add but skip install steps.");
                        // Skip-install sets the same flags as proceed. Only shAvailModifier, which
                        // is 10 here, tells the two apart.
                        this.setCMActionStatus(true, true, true);
                    } else {
                        // Example: the slot is available but the modifier is 4. That code is only
                        // valid when unavailable, so this gives the unexpected message.
                        this.writePetrace("sConcAddAvailMod", "Unexpected value, error condition.");
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
                    }
                } else {
                    this.writePetrace("gxPlusStatus", "FRU is not available for concurrent add.");
                    // Code 4 on the add side plays the role that code 3 plays for repair.
                    if (sConcAddAvailMod == CONC_ADD_MODIFIER_ADD_OTHER_FRU_FIRST) {
                        this.writePetrace("sConcAddAvailMod", "Another FRU of this type must be concurrently installed first.");
                        // The flags are set before the message helper, which may throw.
                        this.setCMActionStatus(false, false, false);
                        // Both type arguments are MES_INSTALL_FRU, the only add pair the helper
                        // accepts.
                        this.getMaintainOtherGxPlusAdapterMsg(ServiceActionType.MES_INSTALL_FRU.toString(), ServiceActionType.MES_INSTALL_FRU.toString(), strFruLocCode);
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_OP_NOT_SUPPORTED) {
                        this.writePetrace("sConcAddAvailMod", "CM add not supported.");
                        // Four-flag overload, the same pattern as the repair not-supported case.
                        this.setCMActionStatus(false, true, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_PARENT_POWERED_OFF) {
                        this.writePetrace("sConcAddAvailMod", "Parent FRU powered off or broken.");
                        // Parent powered off sets every flag false.
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_PARENT_POWERED_OFF_ERR_MSG.toString());
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_INVALID_FRU_STATE) {
                        this.writePetrace("sConcAddAvailMod", "Invalid FRU state detected.");
                        // Invalid FRU state keeps the second flag true, as on the repair side.
                        this.setCMActionStatus(false, true, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG.toString());
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_RESOURCE_CONSTRAINT_DETECTED) {
                        this.writePetrace("sConcAddAvailMod", "Resource constraint detected.");
                        // On add, resource constraint sets every flag false, while the repair path
                        // keeps the second flag true.
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_RESOURCE_CONSTRAINT_ERR_MSG.toString());
                    } else if (sConcAddAvailMod == CONC_ADD_MODIFIER_NON_GXPLUS_CM_OP_FAILED) {
                        this.writePetrace("sConcAddAvailMod", "CM op for a non-GX resource failed to complete.");
                        // Modifier 17 blocks the add until the non-GX+ operation completes.
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_NON_GXPLUS_CM_OP_FAILED_ERR_MSG.toString());
                    } else {
                        // Covers modifiers 1, 2 and 10, which are only valid when the slot is
                        // available, and any unlisted value.
                        this.writePetrace("sConcAddAvailMod", "Unexpected add avail modifier values.");
                        this.setCMActionStatus(false, false, false);
                        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
                    }
                }
            }
        }

        // Exit trace for the add parser.
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.SINGLE_LINE, "parseAddAvailabilityModifier", "parseAddAvailabilityModifier", TraceUtilVoid.INSTANCE);
    }

    /**
     * First looks for a single other adapter that is ready now and names it in the message. With
     * none, it falls back to the message listing every candidate adapter. The type pair must be
     * repair/repair or install/install, else IllegalArgumentException. Requires gxPlusStatus to be
     * set already.
     */
    private void getMaintainOtherGxPlusAdapterMsg(String strCurrentRvType, String strRvTypeToPerformFirst, String strMaintainFruLocCode) {
        // Entry trace. The second argument name is recorded as strRvType.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGxPlusCmOperationStatus", "getMaintainOtherGxPlusAdapterMsg", new String[]{"strCurrentRvType", "strRvType", "strMaintainFruLocCode"}, new Object[]{strCurrentRvType, strRvTypeToPerformFirst, strMaintainFruLocCode}, TraceUtilVoid.INSTANCE);
        // Any type other than repair or replace searches for add candidates. The method throws
        // later if the pair is not install/install.
        String strOtherGxPlusToMaintain = !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) && !strRvTypeToPerformFirst.equals(ServiceActionType.REPLACE_FRU.toString()) ? this.getOtherGxPlusAdapterReadyForConcurrentAdd(strMaintainFruLocCode) : this.getOtherGxPlusAdapterReadyForCmRepair(strMaintainFruLocCode);
        // A non-null result names one adapter that could be serviced right now, so the message can
        // point at it directly.
        if (strOtherGxPlusToMaintain != null) {
            // Substitution layout: the ready adapter, the target location twice, the target's
            // present, functional, repair-available and CM-disabled flags, then the target's
            // modifier in slot 7. The repair-available flag is used even on the add path.
            String[] astrOtherGxPlusToMaintainArgs = new String[]{strOtherGxPlusToMaintain, strMaintainFruLocCode, strMaintainFruLocCode, String.valueOf(this.gxPlusStatus.isFruPresent()), String.valueOf(this.gxPlusStatus.isFruFunctional()), String.valueOf(this.gxPlusStatus.isAvailableForConcurrentRepair()), String.valueOf(this.gxPlusStatus.isConcurrentMaintenanceDisabled()), null};
            // Both parsers store the modifier before calling this helper. The n/a fallback applies
            // only when it was never set.
            if (super.shAvailModifier != null) {
                astrOtherGxPlusToMaintainArgs[7] = super.shAvailModifier.toString();
            } else {
                astrOtherGxPlusToMaintainArgs[7] = "n/a";
            }

            // Repair/repair selects the repair-first text. Replace never reaches this point,
            // because the repair parser passes REPAIR_PROBLEM for both arguments.
            if (strCurrentRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_REPAIR_GXPLUS_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG.toString());
            } else {
                // Any pair other than repair/repair or install/install throws here, but only after
                // the ready-adapter search has already run.
                if (!strCurrentRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    throw new IllegalArgumentException("The input arguments (strCurrentRvType=\"" + strCurrentRvType + "\" strRvTypeToPerformFirst=\"" + strRvTypeToPerformFirst + "\" are not valid for this method.");
                }

                // Install/install selects the add-first text.
                this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MODIFIER_ADD_FRU_FIRST_ERR_MSG.toString());
            }

            // The substitutions are attached after the text is chosen. Both texts take the same
            // 8-value array.
            this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherGxPlusToMaintainArgs);
        } else {
            // No ready adapter, so the fallback lists every candidate instead and applies its own
            // type checks.
            this.getMaintainOtherGxPlusAdaptersMsg(strCurrentRvType, strRvTypeToPerformFirst, strMaintainFruLocCode);
        }

        // Traces the final message, whichever branch built it.
        this.writePetrace("this.ltCanNotProceedWithCmOpMsg", this.ltCanNotProceedWithCmOpMsg);
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGxPlusCmOperationStatus", "getMaintainOtherGxPlusAdapterMsg", TraceUtilVoid.INSTANCE);
    }

    /**
     * Builds a message listing other adapters that must be maintained first. The first 7 arguments
     * describe the target: location twice, four flags, then the modifier or "n/a". Each candidate
     * then adds 6 more: location, present, functional, add- or repair-available, CM disabled, then
     * its modifier. For example, 2 candidates give 7 + 2 * 6 = 19 arguments.
     */
    private void getMaintainOtherGxPlusAdaptersMsg(String strRvTypeBeingPerformed, String strRvTypeToPerformFirst, String strMaintainFruLocCode) {
        // Entry trace for the list builder.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGxPlusCmOperationStatus", "getMaintainOtherGxPlusAdaptersMsg", new String[]{"strRvTypeBeingPerformed", "strRvType", "strMaintainFruLocCode"}, new Object[]{strRvTypeBeingPerformed, strRvTypeToPerformFirst, strMaintainFruLocCode}, TraceUtilVoid.INSTANCE);
        // Collects substitution strings in order. It becomes the argument array for the chosen
        // message text.
        Vector vOtherGxPlusToMaintainArgs = new Vector();
        // Repair and replace collect present, non-functional adapters. Every other type collects
        // empty slots.
        Vector vOtherGxPlusToMaintain = !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) && !strRvTypeToPerformFirst.equals(ServiceActionType.REPLACE_FRU.toString()) ? this.getOtherInstallableGxPlusAdapters(strMaintainFruLocCode) : this.getOtherRepairableGxPlusAdapters(strMaintainFruLocCode);
        // The count picks both the message text and the argument length.
        int iOtherGxPlusToMaintain = vOtherGxPlusToMaintain.size();
        // With candidates, the first 7 values describe the target, then each candidate adds a
        // group of 6.
        if (iOtherGxPlusToMaintain > 0) {
            // The target location is added twice, in both the listing and the no-candidate paths,
            // so the message texts can use it in two places.
            vOtherGxPlusToMaintainArgs.add(strMaintainFruLocCode);
            vOtherGxPlusToMaintainArgs.add(strMaintainFruLocCode);
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isFruPresent()));
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isFruFunctional()));
            // The target's repair availability is added even on the add path. Only the candidate
            // groups switch to add availability.
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isAvailableForConcurrentRepair()));
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isConcurrentMaintenanceDisabled()));
            // Seventh target value: the stored modifier, or n/a.
            if (super.shAvailModifier != null) {
                vOtherGxPlusToMaintainArgs.add(super.shAvailModifier.toString());
            } else {
                vOtherGxPlusToMaintainArgs.add("n/a");
            }

            // Declared outside the loop because the for-update clause adds strAvailMod after the
            // body runs.
            String strOtherGxPlusLocCode;
            String strAvailMod;
            // Each entry holds the other adapter's status and its availability modifier.
            for(Iterator itOtherGxPlusLocCode = vOtherGxPlusToMaintain.iterator(); itOtherGxPlusLocCode.hasNext(); vOtherGxPlusToMaintainArgs.add(strAvailMod)) {
                // The candidate's modifier is appended by the loop update, after the CM-disabled
                // flag. That keeps it as the sixth value of each group.
                Object[] aoOtherGxPlusInfo = (Object[])itOtherGxPlusLocCode.next();
                GxPlusStatus gxPlusStatusNext = (GxPlusStatus)aoOtherGxPlusInfo[0];
                strOtherGxPlusLocCode = gxPlusStatusNext.getFruLocationCode();
                // The collectors unbox each modifier before storing it, so a stored modifier is
                // non-null and toString is safe here.
                strAvailMod = aoOtherGxPlusInfo[1].toString();
                // First value of the group: the candidate's location, taken from its status
                // object.
                vOtherGxPlusToMaintainArgs.add(strOtherGxPlusLocCode);
                vOtherGxPlusToMaintainArgs.add(String.valueOf(gxPlusStatusNext.isFruPresent()));
                vOtherGxPlusToMaintainArgs.add(String.valueOf(gxPlusStatusNext.isFruFunctional()));
                // Install reports the candidate's add availability and repair or replace reports
                // its repair availability. Any other type throws here, but only once there is at
                // least one candidate.
                if (strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    // Install reports add availability for each candidate.
                    vOtherGxPlusToMaintainArgs.add(String.valueOf(gxPlusStatusNext.isAvailableForConcurrentAdd()));
                } else {
                    // Replace is accepted for the collect-first type here, but the message choice
                    // below still requires repair/repair or install/install.
                    if (!strRvTypeToPerformFirst.equals(ServiceActionType.REPLACE_FRU.toString()) && !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                        StringBuffer sbMsg = new StringBuffer("The input parm combination of strRvTypeBeingPerformed=\"");
                        sbMsg.append(strRvTypeBeingPerformed).append("\", strRvTypeToPerformFirst=\"");
                        sbMsg.append(strRvTypeToPerformFirst).append("\" is not valid for this method.");
                        throw new IllegalArgumentException(sbMsg.toString());
                    }

                    // Repair or replace reports repair availability for each candidate.
                    vOtherGxPlusToMaintainArgs.add(String.valueOf(gxPlusStatusNext.isAvailableForConcurrentRepair()));
                }

                // Fifth value of the group. The loop update then adds the modifier as the sixth.
                vOtherGxPlusToMaintainArgs.add(String.valueOf(gxPlusStatusNext.isConcurrentMaintenanceDisabled()));
            }

            // Converts the collected strings into the array the message takes.
            String[] astrOtherGxPlusToMaintainArgs = (String[])vOtherGxPlusToMaintainArgs.toArray(new String[vOtherGxPlusToMaintainArgs.size()]);
            // The message text is picked by candidate count, so its placeholders must match 7 + 6
            // * count arguments.
            if (iOtherGxPlusToMaintain == 1) {
                // Install/install picks the add text for one candidate.
                if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MOD_ADD_1_FRU_FIRST_NON_CM_ERR_MSG.toString());
                } else {
                    // Any pair other than repair/repair throws here, after the argument list is
                    // already built.
                    if (!strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                        StringBuffer sbMsg = new StringBuffer("Method input argument combination strRvTypeBeingPerformed=\"");
                        sbMsg.append(strRvTypeBeingPerformed).append("\" and strRvTypeToPerformFirst=\"");
                        sbMsg.append(strRvTypeToPerformFirst).append("\" are not valid.");
                        throw new IllegalArgumentException(sbMsg.toString());
                    }

                    // Repair text for one candidate.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG.toString());
                }

                // The 13 arguments are attached to the chosen text.
                this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherGxPlusToMaintainArgs);
            } else if (iOtherGxPlusToMaintain == 2) {
                if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    // Add text for two candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MOD_ADD_2_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                } else {
                    // Same pair check as for one candidate.
                    if (!strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                        StringBuffer sbMsg = new StringBuffer("Method input argument combination strRvTypeBeingPerformed=\"");
                        sbMsg.append(strRvTypeBeingPerformed).append("\" and strRvTypeToPerformFirst=\"");
                        sbMsg.append(strRvTypeToPerformFirst).append("\" are not valid.");
                        throw new IllegalArgumentException(sbMsg.toString());
                    }

                    // Repair text for two candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                }

                // Attaches the 19 arguments.
                this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherGxPlusToMaintainArgs);
            } else if (iOtherGxPlusToMaintain == 3) {
                if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    // Add text for three candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MOD_ADD_3_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                } else {
                    // Same pair check.
                    if (!strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                        StringBuffer sbMsg = new StringBuffer("Method input argument combination strRvTypeBeingPerformed=\"");
                        sbMsg.append(strRvTypeBeingPerformed).append("\" and strRvTypeToPerformFirst=\"");
                        sbMsg.append(strRvTypeToPerformFirst).append("\" are not valid.");
                        throw new IllegalArgumentException(sbMsg.toString());
                    }

                    // Repair text for three candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                }

                // Attaches the 25 arguments.
                this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherGxPlusToMaintainArgs);
            } else if (iOtherGxPlusToMaintain == 4) {
                if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    // Add text for four candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MOD_ADD_4_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                } else {
                    // Same pair check.
                    if (!strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                        StringBuffer sbMsg = new StringBuffer("Method input argument combination strRvTypeBeingPerformed=\"");
                        sbMsg.append(strRvTypeBeingPerformed).append("\" and strRvTypeToPerformFirst=\"");
                        sbMsg.append(strRvTypeToPerformFirst).append("\" are not valid.");
                        throw new IllegalArgumentException(sbMsg.toString());
                    }

                    // Repair text for four candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                }

                // Attaches the 31 arguments.
                this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherGxPlusToMaintainArgs);
            } else {
                if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                    // Add text for five or more candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MOD_ADD_5_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                } else {
                    // Same pair check.
                    if (!strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                        StringBuffer sbMsg = new StringBuffer("Method input argument combination strRvTypeBeingPerformed=\"");
                        sbMsg.append(strRvTypeBeingPerformed).append("\" and strRvTypeToPerformFirst=\"");
                        sbMsg.append(strRvTypeToPerformFirst).append("\" are not valid.");
                        throw new IllegalArgumentException(sbMsg.toString());
                    }

                    // Repair text for five or more candidates.
                    this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_5_FRUS_FIRST_NON_CM_ERR_MSG.toString());
                }

                // Attaches all the collected arguments, whatever the count.
                this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherGxPlusToMaintainArgs);
            }
        } else {
            // The target location goes in twice, as in the listing path.
            vOtherGxPlusToMaintainArgs.add(strMaintainFruLocCode);
            vOtherGxPlusToMaintainArgs.add(strMaintainFruLocCode);
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isFruPresent()));
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isFruFunctional()));
            // Repair availability again, whatever the type.
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isAvailableForConcurrentRepair()));
            vOtherGxPlusToMaintainArgs.add(String.valueOf(this.gxPlusStatus.isConcurrentMaintenanceDisabled()));
            // Seventh value: the modifier, or n/a.
            if (super.shAvailModifier != null) {
                vOtherGxPlusToMaintainArgs.add(super.shAvailModifier.toString());
            } else {
                vOtherGxPlusToMaintainArgs.add("n/a");
            }

            // Exactly 7 strings in this path.
            String[] astrOtherNodesToMaintainMsgArgs = (String[])vOtherGxPlusToMaintainArgs.toArray(new String[vOtherGxPlusToMaintainArgs.size()]);
            // Install/install selects the add no-FRU text.
            if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) && strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
                this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_ADD_GXPLUS_AVAIL_MODIFIER_ADD_FRU_FIRST_NO_FRU_ERR_MSG.toString());
            } else {
                // Other pairs throw here too, after the collector has already scanned the repeated
                // data.
                if (!strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || !strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
                    StringBuffer sbMsg = new StringBuffer("Method input argument combination strRvTypeBeingPerformed=\"");
                    sbMsg.append(strRvTypeBeingPerformed).append("\" and strRvTypeToPerformFirst=\"");
                    sbMsg.append(strRvTypeToPerformFirst).append("\" are not valid.");
                    throw new IllegalArgumentException(sbMsg.toString());
                }

                // Repair/repair selects the repair no-FRU text.
                this.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_REPAIR_GXPLUS_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG.toString());
            }

            // Attaches the 7 arguments.
            this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);
        }

        // Traces the message built by whichever branch ran.
        this.writePetrace("this.ltCanNotProceedWithCmOpMsg", this.ltCanNotProceedWithCmOpMsg);
        // The exit trace records the method name as getMaintainOtherGxPlusMsg.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGxPlusCmOperationStatus", "getMaintainOtherGxPlusMsg", TraceUtilVoid.INSTANCE);
    }

    /**
     * Returns the first other adapter whose CM is enabled, which is present, not functional,
     * available for repair and has modifier 1. The loop stops at the first match. Returns null
     * when none matches or the repeated data is absent.
     */
    private String getOtherGxPlusAdapterReadyForCmRepair(String strRepairFruLocCode) {
        // Entry trace with the target location.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGXPlusCmOperationStatus", "getOtherGxPlusAdapterReadyForCmRepair", new String[]{"strRepairFruLocCode"}, new Object[]{strRepairFruLocCode}, TraceUtilVoid.INSTANCE);
        // Stays null until a matching entry is found, and the null also serves as the loop's
        // keep-going test.
        String strOtherGxPlusToRepair = null;
        // The repeated-data bean comes from the superclass, with one indexed entry per slot.
        PropertyBean pbRepeatedData = super.getRepeatedDataBean();
        if (pbRepeatedData != null) {
            // The null test in the loop condition ends the scan on the iteration after a match, so
            // the earliest matching index wins.
            for(int i = 0; i < pbRepeatedData.size() && strOtherGxPlusToRepair == null; ++i) {
                // LOC_CODE is read by index and cast to String.
                String strFruLocCodeNext = (String)pbRepeatedData.getProperty("LOC_CODE", i);
                this.writePetrace("strFruLocCodeNext", strFruLocCodeNext);
                // The target's own entry in the repeated data is skipped. Every entry needs a
                // non-null LOC_CODE for this compare.
                if (!strFruLocCodeNext.equals(strRepairFruLocCode)) {
                    // The per-entry slot mask must be a BitSet, or this cast throws.
                    BitSet bsGxPlusStatusNext = (BitSet)pbRepeatedData.getProperty("SLOT_STATUS_BIT_MASK", i);
                    // A fresh status object is built for each other entry. It is not kept once the
                    // method returns.
                    GxPlusStatus gxPlusStatusNext = new GxPlusStatus(strFruLocCodeNext, bsGxPlusStatusNext);
                    this.writePetrace("gxPlusStatusNext.isConcurrentMaintenanceDisabled()", new Boolean(gxPlusStatusNext.isConcurrentMaintenanceDisabled()));
                    this.writePetrace("gxPlusStatusNext.isFruPresent()", new Boolean(gxPlusStatusNext.isFruPresent()));
                    this.writePetrace("gxPlusStatusNext.isFruFunctional()", new Boolean(gxPlusStatusNext.isFruFunctional()));
                    this.writePetrace("gxPlusStatusNext.isAvailableForConcurrentRepair()", new Boolean(gxPlusStatusNext.isAvailableForConcurrentRepair()));
                    // CM enabled, present, not functional and available must all hold before the
                    // modifier is looked at.
                    if (!gxPlusStatusNext.isConcurrentMaintenanceDisabled() && gxPlusStatusNext.isFruPresent() && !gxPlusStatusNext.isFruFunctional() && gxPlusStatusNext.isAvailableForConcurrentRepair()) {
                        // The modifier is read only for entries that passed the status checks. It
                        // is unboxed, so those entries must carry CONC_REPAIR_AVAIL_MOD.
                        Short shAvailModifierNext = (Short)pbRepeatedData.getProperty("CONC_REPAIR_AVAIL_MOD", i);
                        short sConcRepairAvailModNext = shAvailModifierNext;
                        this.writePetrace("sConcRepairAvailModNext", shAvailModifierNext);
                        // Example: entries A (the target), B (qualifies, modifier 2) and C
                        // (qualifies, modifier 1). A is skipped, B fails the modifier test, and C
                        // is returned.
                        if (sConcRepairAvailModNext == CONC_REPAIR_MODIFIER_PROCEED) {
                            strOtherGxPlusToRepair = strFruLocCodeNext;
                        }
                    }
                }
            }
        }

        // The exit trace records the result, null when nothing matched.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGXPlusCmOperationStatus", "getOtherGxPlusAdapterReadyForCmRepair", strOtherGxPlusToRepair);
        // Null makes the caller fall back to listing all candidates.
        return strOtherGxPlusToRepair;
    }

    /**
     * Collects every other adapter that is present and not functional, whatever its CM state or
     * modifier. Each element is an Object[] of the GxPlusStatus and its modifier. Returns an empty
     * Vector when the repeated data is absent.
     */
    private Vector getOtherRepairableGxPlusAdapters(String strRepairFruLocCode) {
        // Entry trace for the repair collector.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGXPlusCmOperationStatus", "getOtherRepairableGxPlusAdapters", new String[]{"strRepairFruLocCode"}, new Object[]{strRepairFruLocCode}, TraceUtilVoid.INSTANCE);
        // Filled in repeated-data order, which becomes the order of the message groups.
        Vector vOtherGxPlusToRepair = new Vector();
        // With no repeated data, the empty Vector sends the caller to the no-FRU message.
        PropertyBean pbRepeatedData = super.getRepeatedDataBean();
        if (pbRepeatedData != null) {
            // The full list is scanned with no early exit, since every qualifying entry is
            // collected.
            for(int i = 0; i < pbRepeatedData.size(); ++i) {
                String strFruLocCodeNext = (String)pbRepeatedData.getProperty("LOC_CODE", i);
                this.writePetrace("strFruLocCodeNext", strFruLocCodeNext);
                // The target's own entry is skipped by location code.
                if (!strFruLocCodeNext.equals(strRepairFruLocCode)) {
                    // Each entry's mask is cast to BitSet.
                    BitSet bsGxPlusStatusNext = (BitSet)pbRepeatedData.getProperty("SLOT_STATUS_BIT_MASK", i);
                    // Status built for this entry and kept in the result pair.
                    GxPlusStatus gxPlusStatusNext = new GxPlusStatus(strFruLocCodeNext, bsGxPlusStatusNext);
                    this.writePetrace("gxPlusStatusNext.isConcurrentMaintenanceDisabled()", new Boolean(gxPlusStatusNext.isConcurrentMaintenanceDisabled()));
                    this.writePetrace("gxPlusStatusNext.isFruPresent()", new Boolean(gxPlusStatusNext.isFruPresent()));
                    this.writePetrace("gxPlusStatusNext.isFruFunctional()", new Boolean(gxPlusStatusNext.isFruFunctional()));
                    this.writePetrace("gxPlusStatusNext.isAvailableForConcurrentRepair()", new Boolean(gxPlusStatusNext.isAvailableForConcurrentRepair()));
                    // Only presence and functional state filter here. Disabled or unavailable
                    // adapters are still listed, and their flags show up in the message.
                    if (gxPlusStatusNext.isFruPresent() && !gxPlusStatusNext.isFruFunctional()) {
                        // The unboxing makes a missing modifier fail here, even though only the
                        // Short object is stored.
                        Short shAvailModifierNext = (Short)pbRepeatedData.getProperty("CONC_REPAIR_AVAIL_MOD", i);
                        short sConcRepairAvailModNext = shAvailModifierNext;
                        this.writePetrace("sConcRepairAvailModNext", shAvailModifierNext);
                        // Pair order, status then modifier, must match what the message builder
                        // reads from indices 0 and 1.
                        vOtherGxPlusToRepair.add(new Object[]{gxPlusStatusNext, shAvailModifierNext});
                    }
                }
            }
        }

        // Exit trace lists the collected pairs.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGXPlusCmOperationStatus", "getOtherRepairableGxPlusAdapters", vOtherGxPlusToRepair);
        // Returns a new Vector each call, possibly empty, never null.
        return vOtherGxPlusToRepair;
    }

    /**
     * Returns the first other adapter whose CM is enabled, which is available for add and has
     * modifier 1 or 10. Presence is not checked here. Returns null when none matches.
     */
    private String getOtherGxPlusAdapterReadyForConcurrentAdd(String strFruLocCode) {
        // Entry trace for the add search.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGXPlusCmOperationStatus", "getOtherGxPlusAdapterReadyForConcurrentAdd", new String[]{"strFruLocCode"}, new Object[]{strFruLocCode}, TraceUtilVoid.INSTANCE);
        // Null until a match is found, and also the loop's stop test.
        String strOtherGxPlusToAdd = null;
        // Same superclass repeated-data bean as the repair searches.
        PropertyBean pbRepeatedData = super.getRepeatedDataBean();
        if (pbRepeatedData != null) {
            // Stops on the iteration after the first match.
            for(int i = 0; i < pbRepeatedData.size() && strOtherGxPlusToAdd == null; ++i) {
                // LOC_CODE for this index.
                String strFruLocCodeNext = (String)pbRepeatedData.getProperty("LOC_CODE", i);
                this.writePetrace("strFruLocCodeNext", strFruLocCodeNext);
                // Skips the target slot by location code.
                if (!strFruLocCodeNext.equals(strFruLocCode)) {
                    // The mask cast requires a BitSet per entry.
                    BitSet bsGxPlusStatusNext = (BitSet)pbRepeatedData.getProperty("SLOT_STATUS_BIT_MASK", i);
                    // Status for this candidate only.
                    GxPlusStatus gxPlusStatusNext = new GxPlusStatus(strFruLocCodeNext, bsGxPlusStatusNext);
                    this.writePetrace("gxPlusStatusNext.isFruPresent()", new Boolean(gxPlusStatusNext.isFruPresent()));
                    this.writePetrace("gxPlusStatusNext.isConcurrentMaintenanceDisabled()", new Boolean(gxPlusStatusNext.isConcurrentMaintenanceDisabled()));
                    this.writePetrace("gxPlusStatusNext.isAvailableForConcurrentAdd()", new Boolean(gxPlusStatusNext.isAvailableForConcurrentAdd()));
                    // Unlike the repair search, presence and functional state are not tested, only
                    // CM enabled and add availability.
                    if (!gxPlusStatusNext.isConcurrentMaintenanceDisabled() && gxPlusStatusNext.isAvailableForConcurrentAdd()) {
                        // Read only for entries that passed the status test. It must be present on
                        // those entries, because it is unboxed next.
                        Short shAvailModifierNext = (Short)pbRepeatedData.getProperty("CONC_ADD_AVAIL_MOD", i);
                        short sConcAddAvailModNext = shAvailModifierNext;
                        this.writePetrace("sConcAddAvailModNext", shAvailModifierNext);
                        // Both proceed codes count. Example: a modifier of 10 matches and names
                        // that adapter, while 2 does not.
                        if (sConcAddAvailModNext == CONC_ADD_MODIFIER_PROCEED || sConcAddAvailModNext == CONC_ADD_MODIFIER_SKIP_INSTALL_OP) {
                            // Recording the match ends the loop at its next condition check.
                            strOtherGxPlusToAdd = strFruLocCodeNext;
                        }
                    }
                }
            }
        }

        // Exit trace records the match or null.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGXPlusCmOperationStatus", "getOtherGxPlusAdapterReadyForConcurrentAdd", strOtherGxPlusToAdd);
        // Null sends the caller to the listing helper.
        return strOtherGxPlusToAdd;
    }

    /**
     * Collects every other empty slot, whatever its CM state or modifier, as Object[] pairs of
     * status and modifier. Returns an empty Vector when the repeated data is absent.
     */
    private Vector getOtherInstallableGxPlusAdapters(String strFruLocCode) {
        // Entry trace for the install collector.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "-> ", TraceUtilFormat.SINGLE_LINE, "PIGXPlusCmOperationStatus", "getOtherInstallableGxPlusAdapters", new String[]{"strFruLocCode"}, new Object[]{strFruLocCode}, TraceUtilVoid.INSTANCE);
        // Filled in repeated-data order.
        Vector vOtherGxPlusToAdd = new Vector();
        // Absent repeated data leaves the Vector empty.
        PropertyBean pbRepeatedData = super.getRepeatedDataBean();
        if (pbRepeatedData != null) {
            // Scans every entry with no early stop.
            for(int i = 0; i < pbRepeatedData.size(); ++i) {
                // LOC_CODE for this index.
                String strFruLocCodeNext = (String)pbRepeatedData.getProperty("LOC_CODE", i);
                this.writePetrace("strFruLocCodeNext", strFruLocCodeNext);
                // The target's own entry is skipped.
                if (!strFruLocCodeNext.equals(strFruLocCode)) {
                    // BitSet cast on this entry's mask.
                    BitSet bsGxPlusStatusNext = (BitSet)pbRepeatedData.getProperty("SLOT_STATUS_BIT_MASK", i);
                    // Status for this entry, kept in the pair.
                    GxPlusStatus gxPlusStatusNext = new GxPlusStatus(strFruLocCodeNext, bsGxPlusStatusNext);
                    this.writePetrace("gxPlusStatusNext.isFruPresent()", new Boolean(gxPlusStatusNext.isFruPresent()));
                    this.writePetrace("gxPlusStatusNext.isConcurrentMaintenanceDisabled()", new Boolean(gxPlusStatusNext.isConcurrentMaintenanceDisabled()));
                    this.writePetrace("gxPlusStatusNext.isAvailableForConcurrentAdd()", new Boolean(gxPlusStatusNext.isAvailableForConcurrentAdd()));
                    // Emptiness is the only filter. A disabled or unavailable empty slot is still
                    // listed.
                    if (!gxPlusStatusNext.isFruPresent()) {
                        Short shAvailModifierNext = (Short)pbRepeatedData.getProperty("CONC_ADD_AVAIL_MOD", i);
                        // Unboxing requires CONC_ADD_AVAIL_MOD on every empty-slot entry.
                        short sConcAddAvailModNext = shAvailModifierNext;
                        this.writePetrace("sConcAddAvailModNext", shAvailModifierNext);
                        // Same status-then-modifier layout as the repair collector, read by index
                        // in the message builder.
                        vOtherGxPlusToAdd.add(new Object[]{gxPlusStatusNext, shAvailModifierNext});
                    }
                }
            }
        }

        // Exit trace lists the collected pairs.
        PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, "XRVCMGST", "<- ", TraceUtilFormat.MULTI_LINE, "PIGXPlusCmOperationStatus", "getMaintainOtherGxPlusAdaptersMsg", vOtherGxPlusToAdd);
        // Never null. An empty result leads to the add no-FRU message.
        return vOtherGxPlusToAdd;
    }
}
