package com.ibm.sfp.p.repair;

/**
 * This class encapsulates the constants used in this task
 */
public class Constants {

    /**
     * String identifying the delayed radio button.
     */
    public static final String DELAYED = "delayed";

    /**
     * String identifying the not_fixed radio button.
     */
    public static final String NOT_FIXED = "not_fixed";

    /**
     * String identifying the exchanged_frus radio button.
     */
    public static final String EXCHANGED_FRUS = "exchanged_frus";

    /**
     * String identifying the fix_description radio button.
     */
    public static final String FIX_DESCRIPTION = "fix_description";

    /**
     * Key for the container.
     */
    public static final String CONTAINER = "container";

    /**
     * Key for the listener.
     */
    public static final String LISTENER = "listener";

    /**
     * Key for the panel handler.
     */
    public static final String PANEL_HANDLER = "panel_handler";

    /**
     * The string "true".
     */
    public static final String TRUE = "true";

    /**
     * The string "false".
     */
    public static final String FALSE = "false";

    /**
     * Path to the resource bundle.
     */
    public static final String RESOURCE_PATH =
           "com.ibm.sfp.p.panel.repair.res.";

}
