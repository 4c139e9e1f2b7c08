package com.ibm.sfp.p.service.utils;

/**
 * The outcome of one command run for a procedure: whether it succeeded and its message.
 */
public class CommandExecutionResult implements RVCommonUtilityExecutionResult {

    private final boolean succeeded;
    private final String message;

    public CommandExecutionResult(boolean succeeded, String message) {
        this.succeeded = succeeded;
        this.message = message;
    }

    public boolean commandSucceeded() {
        return succeeded;
    }

    public String getResultMessage() {
        return message;
    }

    public String toString() {
        // A null message is left out, e.g. "CommandExecutionResult[true]" but
        // "CommandExecutionResult[false, text]".
        return "CommandExecutionResult[" + succeeded + (message == null ? "" : ", " + message) + "]";
    }
}
