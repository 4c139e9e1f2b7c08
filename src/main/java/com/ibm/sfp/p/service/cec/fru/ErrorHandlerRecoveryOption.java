package com.ibm.sfp.p.service.cec.fru;

/**
 * The ways a FRU procedure can go on after a step failed, offered to the user on the error
 * panel (DefaultFru.handleError / handleException) and returned as the user's choice.
 */
public enum ErrorHandlerRecoveryOption
{
    /** Run the failed hardware command again. */
    RETRY_FAILING_COMMAND("Retry the failing operation"),
    /** Ignore the failure and go on with the procedure. */
    CONTINUE("Continue the procedure"),
    /** Go on, but with the system powered off (non-concurrent repair). */
    CONTINUE_NON_CONCURRENTLY("Continue with the system powered off"),
    /** Stop here and finish the service action later. */
    DELAY("Delay the service action and complete it later");

    /**
     * A fixed English string, not looked up in a resource bundle like the panel texts.
     */
    private final String label;

    /**
     * Each constant passes its panel text here. The order of the constants is the order they are
     * declared, not the order any panel shows them.
     */
    private ErrorHandlerRecoveryOption(String label)
    {
        this.label = label;
    }

    /**
     * @return the text of the option on the error panel
     */
    public String getLabel()
    {
        return label;
    }
}
