package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of Display Service Effect: besides the return code, the server's repeated data tells
 * for each location whether the part may be serviced concurrently. That state is read through a
 * PICmOperationStatus of the kind named by the status bit mask key the caller passes
 * (FSP_STATUS_BIT_MASK, CLOCKCARD_STATUS_BIT_MASK, SLOT_STATUS_BIT_MASK, NODE_STATUS_BITMASK,
 * OPPANEL_STATUS_BIT_MASK).
 */
public class PICmDisplayServiceEffectResult extends PICmCommandResult {

    private final String strStatusBitMask;
    private PICmOperationStatus cmOperationStatus = null;

    /**
     * Only a successful command with a known status bit mask key gets a PICmOperationStatus;
     * otherwise the rules of the base class apply.
     */
    public PICmDisplayServiceEffectResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                          final String strStatusBitMask, final PropertyBean pbResult) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
        this.strStatusBitMask = strStatusBitMask;
        if (pbResult != null && commandCompletedSuccessfully()) {
            // the status reader takes the return code as a Short
            if (!(pbResult.getProperty("RC") instanceof Short)) {
                // The caller's bean is changed in place, and only when the RC is not already a
                // Short; a missing RC is stored as 0.
                pbResult.setProperty("RC", new Short((short) getCommandResultReturnCode().getPICmCommandResultRcId()));
            }
            int iFruType = fruTypeOf(strStatusBitMask);
            if (iFruType > 0) {
                // With no map or no rvType entry, String.valueOf passes the text "null".
                Object rvType = (mapOfUserData == null) ? null : mapOfUserData.get("rvType");
                cmOperationStatus = PICmOperationStatus.getCmOperationStatus(mapOfUserData, strPowerDomainLocation,
                    iFruType, String.valueOf(rvType), pbResult);
            }
        }
    }

    public PICmDisplayServiceEffectResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        super(mapOfUserData, strCommand, e);
        this.strStatusBitMask = null;
    }

    /** The FRU type of the operation-status factory for a status bit mask key; 0 if unknown. */
    static int fruTypeOf(String strStatusBitMask) {
        if (strStatusBitMask == null) {
            return 0;
        }
        if (strStatusBitMask.startsWith("FSP")) {
            return 3;
        }
        if (strStatusBitMask.startsWith("CLOCKCARD")) {
            return 5;
        }
        if (strStatusBitMask.startsWith("SLOT")) {
            return 2;
        }
        if (strStatusBitMask.startsWith("NODE")) {
            return 1;
        }
        if (strStatusBitMask.startsWith("OPPANEL")) {
            return 4;
        }
        return 0;
    }

    public String getStatusBitMask() {
        return strStatusBitMask;
    }

    /** The concurrent maintenance state of the part; null when the command failed. */
    public PICmOperationStatus getCmOperationStatus() {
        return cmOperationStatus;
    }

    public boolean canCmOperationProceed() {
        // The return code is checked first; without an operation status, success alone decides.
        if (!super.canCmOperationProceed()) {
            return false;
        }
        return cmOperationStatus == null || cmOperationStatus.canProceedWithCmOperation();
    }

    public boolean canContinueAsNonConcurrentMaintenance() {
        // When a status exists it overrides the return-code rules, including for non-concurrent
        // service and delay below.
        if (cmOperationStatus != null) {
            return cmOperationStatus.canProceedWithNonConcurrentOperation();
        }
        return super.canContinueAsNonConcurrentMaintenance();
    }

    public boolean canDelayServiceAction() {
        if (cmOperationStatus != null) {
            return cmOperationStatus.canDelayServiceAction();
        }
        return super.canDelayServiceAction();
    }

    public boolean canContinueAsConcurrentMaintenance() {
        return canCmOperationProceed();
    }

    public String getCommandResultMessage() {
        // The status message is used only when the status forbids CM and supplies a text.
        if (cmOperationStatus != null && !cmOperationStatus.canProceedWithCmOperation()
                && cmOperationStatus.getCanNotProceedWithCmOperationMsg() != null) {
            return cmOperationStatus.getCanNotProceedWithCmOperationMsg().toString();
        }
        return super.getCommandResultMessage();
    }

    /**
     * Index of the repeated-data entry for a location that carries the given property, or -1.
     */
    public int getRepeatedDataIndex(String strKey, String strLocCode) {
        PropertyBean pb = getPropertyBean();
        Object o = (pb == null) ? null : pb.getProperty("REPEATED_DATA");
        if (o instanceof PropertyBean) {
            PropertyBean rd = (PropertyBean) o;
            // Returns the first matching entry; a null location code matches any location.
            for (int i = 0; i < rd.size(); i++) {
                if (rd.getProperty(strKey, i) != null
                        && (strLocCode == null || strLocCode.equals(rd.getProperty("LOC_CODE", i)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The value of a property in one repeated-data entry; null for -1 or a missing entry. */
    public Object getRepeatedDataProperty(String strKey, int index) {
        PropertyBean pb = getPropertyBean();
        Object o = (pb == null) ? null : pb.getProperty("REPEATED_DATA");
        // A negative index such as -1 from getRepeatedDataIndex yields null without touching the
        // bean.
        if (index < 0 || !(o instanceof PropertyBean)) {
            return null;
        }
        return ((PropertyBean) o).getProperty(strKey, index);
    }

    public Map traceObjectAttributes() {
        Map m = super.traceObjectAttributes();
        m.put("strStatusBitMask", strStatusBitMask);
        m.put("cmOperationStatus", cmOperationStatus);
        return m;
    }
}
