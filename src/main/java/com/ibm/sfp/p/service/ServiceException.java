package com.ibm.sfp.p.service;

/**
 * Base of the exceptions of the service procedures. Each carries the recovery action that is
 * shown to the user when the procedure stops on it (a default one unless a specific one is set).
 */
public class ServiceException extends com.ibm.hwmca.fw.HException {

    private static final long serialVersionUID = 1L;

    /**
     * Shown whenever no specific recovery action was set.
     */
    public static final String DEFAULT_RECOVERY_ACTION =
        "Retry the procedure. If the problem persists, contact your next level of support.";

    /**
     * Null means the default recovery action applies.
     */
    private String recoveryAction = null;

    public ServiceException() {
        super();
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A null recovery action here also falls back to the default.
     */
    public ServiceException(String message, String inRecoveryAction) {
        super(message);
        recoveryAction = inRecoveryAction;
    }

    public void setRecoveryActionString(String inRecoveryAction) {
        recoveryAction = inRecoveryAction;
    }

    /** The recovery action for the user; the default one if none was set. */
    public String getRecoveryActionString() {
        return recoveryAction != null ? recoveryAction : DEFAULT_RECOVERY_ACTION;
    }
}
