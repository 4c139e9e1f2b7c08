package com.ibm.sfp.p.service.utils;

/**
 * The outcome of a command that the common utilities ran for a procedure: whether it succeeded,
 * and a message (the reason when it failed).
 */
public interface RVCommonUtilityExecutionResult {

    boolean commandSucceeded();

    /**
     * The reason for a failure when commandSucceeded() is false.
     */
    String getResultMessage();
}
