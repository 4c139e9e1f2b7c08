package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.CmServiceLockOwner;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilTraceable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of one concurrent maintenance command sent through the CEC client: either the
 * result bean the server answered with (its "RC" property is the return code, none means 0) or
 * the client exception that kept the command from completing. The return code decides what the
 * operator may do next: retry, continue concurrently or not, delay, or exit.
 */
public abstract class PICmCommandResult implements TraceUtilTraceable {

    private final Map mapOfUserData;
    private final String strCommand;
    private final String strPowerDomainLocation;
    private final PropertyBean pbResult;
    private final PIHscClientException exception;
    private final PICmCommandResultRc rc;

    /**
     * The return code is read from the bean once, here; later changes to the bean's RC do not
     * change it.
     */
    protected PICmCommandResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
                                final PropertyBean pbResult) {
        this.mapOfUserData = mapOfUserData;
        this.strCommand = strCommand;
        this.strPowerDomainLocation = strPowerDomainLocation;
        this.pbResult = pbResult;
        this.exception = null;
        this.rc = PICmCommandResultRc.valueOf(readRc(pbResult));
    }

    /**
     * A result built from an exception has no bean or location; its code is always
     * CLIENT_EXCEPTION (-1).
     */
    protected PICmCommandResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e) {
        this.mapOfUserData = mapOfUserData;
        this.strCommand = strCommand;
        this.strPowerDomainLocation = null;
        this.pbResult = null;
        this.exception = e;
        this.rc = PICmCommandResultRc.CLIENT_EXCEPTION;
    }

    /**
     * A missing bean, missing RC or non-numeric RC reads as 0, which counts as success.
     */
    private static int readRc(PropertyBean pb) {
        Object o = (pb == null) ? null : pb.getProperty("RC");
        return (o instanceof Number) ? ((Number) o).intValue() : 0;
    }

    public Map getUserData() {
        return mapOfUserData;
    }

    public String getConcurrentMaintenanceCommand() {
        return strCommand;
    }

    public String getPowerDomainLocation() {
        return strPowerDomainLocation;
    }

    public PropertyBean getPropertyBean() {
        return pbResult;
    }

    public PIHscClientException getException() {
        return exception;
    }

    public PICmCommandResultRc getCommandResultReturnCode() {
        return rc;
    }

    public boolean commandCompletedSuccessfully() {
        // Known codes are shared instances from valueOf, so the identity checks below hold for
        // them; an unknown code matches none of them.
        return exception == null && rc.getPICmCommandResultRcId() == 0;
    }

    public String getCommandResultMessage() {
        if (exception != null) {
            // With an exception, {1} of the message is the exception text instead of the return
            // code.
            return rc.getMessageText(strCommand, exception.getMessage());
        }
        return rc.getMessageText(strCommand, null);
    }

    /** The lock is held by another client, or by this one for another part. */
    public boolean isServiceLockInUse() {
        return rc == PICmCommandResultRc.HMC_LOCK_FAILED || rc == PICmCommandResultRc.NO_MATCHING_LOCK;
    }

    /** The system started a major state transition: the operation must stop at once. */
    public boolean isCriticalError() {
        return rc == PICmCommandResultRc.ABORTED;
    }

    /** The request itself was wrong or the hardware failed: repeating it cannot help. */
    public boolean isFatalError() {
        return rc == PICmCommandResultRc.INVALID_DATA || rc == PICmCommandResultRc.INVALID_COMMAND_SEQUENCE
            || rc == PICmCommandResultRc.HARDWARE_FAILURE;
    }

    /** Transient conditions and lost connections may clear, so the command may be sent again. */
    public boolean canRetryCommand() {
        // ACTION_NOT_ALLOWED_IN_THIS_STATE is both retryable and a reason to go non-concurrent;
        // isServiceLockInUse is overridable and subclasses change what it adds here.
        return rc == PICmCommandResultRc.CLIENT_EXCEPTION || isServiceLockInUse()
            || rc == PICmCommandResultRc.PHYP_NOT_READY || rc == PICmCommandResultRc.IPL_OR_POWEROFF_IN_PROGRESS
            || rc == PICmCommandResultRc.CODE_UPDATE_IN_PROGRESS || rc == PICmCommandResultRc.SYSTEM_DUMP_IN_PROGRESS
            || rc == PICmCommandResultRc.FAILOVER_IN_PROGRESS || rc == PICmCommandResultRc.NO_OUTSTANDING_LOCK
            || rc == PICmCommandResultRc.ACTION_NOT_ALLOWED_IN_THIS_STATE;
    }

    /** Every failure but a critical one lets the service action be put off to a later time. */
    public boolean canDelayServiceAction() {
        // A successful command may always be delayed.
        return !commandCompletedSuccessfully() ? !isCriticalError() : true;
    }

    public boolean canContinueAsConcurrentMaintenance() {
        return commandCompletedSuccessfully();
    }

    /** The part can still be serviced with the system powered off when the platform refuses CM. */
    public boolean canContinueAsNonConcurrentMaintenance() {
        return rc == PICmCommandResultRc.PLATFORM_PROHIBITS || rc == PICmCommandResultRc.CEC_MUST_IPL_FIRST
            || rc == PICmCommandResultRc.ACTION_NOT_ALLOWED_IN_THIS_STATE;
    }

    public boolean canCmOperationProceed() {
        return commandCompletedSuccessfully();
    }

    /**
     * The owner of the service lock named in the result bean, or null when the bean names none.
     */
    public CmServiceLockOwner getServiceLockOwnerInfo() {
        // A bean without FSP_LOCK_OWNER_ID means no owner, whatever else it holds.
        if (pbResult == null || pbResult.getProperty("FSP_LOCK_OWNER_ID") == null) {
            return null;
        }
        // FSP_LOC_CODE is preferred; LOCATION is the fallback.
        String strLoc = (String) pbResult.getProperty("FSP_LOC_CODE");
        if (strLoc == null) {
            strLoc = (String) pbResult.getProperty("LOCATION");
        }
        // The owner id becomes text through String.valueOf, so a numeric id is accepted too;
        // missing numeric fields become 0.
        return new CmServiceLockOwner(intProperty("LOCK_OWNER_TOOL_TYPE"),
            String.valueOf(pbResult.getProperty("FSP_LOCK_OWNER_ID")), intProperty("FRU_TYPE"), strLoc);
    }

    /**
     * Non-numeric or missing values read as 0, like the return code.
     */
    protected int intProperty(String key) {
        Object o = (pbResult == null) ? null : pbResult.getProperty(key);
        return (o instanceof Number) ? ((Number) o).intValue() : 0;
    }

    public Map traceObjectAttributes() {
        // Insertion order is kept, so subclasses that append get their attributes after these.
        LinkedHashMap lhmAttr = new LinkedHashMap();
        lhmAttr.put("strCommand", strCommand);
        lhmAttr.put("strPowerDomainLocation", strPowerDomainLocation);
        lhmAttr.put("rc", rc);
        lhmAttr.put("pbResult", pbResult);
        lhmAttr.put("exception", exception);
        return lhmAttr;
    }

    public String toString() {
        return getClass().getName() + "[" + strCommand + ", " + rc + "]";
    }
}
