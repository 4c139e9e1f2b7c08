package com.ibm.sfp.updates.ui;

/**
 * Names shared by the schedulable-update panels. The values must match the names defined in the
 * AUIML resource file.
 */
public interface PISchedulableConstants {

    // name of auiml file to be loaded for this class of panels
    public static final String AUIML_FILE = "com.ibm.sfp.updates.ui.res.SchedulableRes";

    /**
     *  Panel names needed for panel handling
     */
    public static final String CREATE_PANEL = "SchedPanel";

    /**
     * W panels and beans belong to the website choice, and R ones to the retain choice.
     */
    public static final String DISPLAY_W_PANEL = "WebsitePanel";

    public static final String DISPLAY_R_PANEL = "RetainPanel";

    /**
     *  Panel bean names needed to mark the transitions
     */
    public static final String CREATE_BEAN = "CreateSchedBean";

    public static final String DISPLAY_W_BEAN = "DisplayWebsiteBean";

    public static final String DISPLAY_R_BEAN = "DisplayRetainBean";

    public static final String SAVE_BUTTON = "SaveButton";

    /**
     * Key under which the chosen radio item (WEB_BUTTON or SUPPORT_BUTTON) is passed.
     */
    public static final String RADIO_BUTTON_SELECTION = "Radio Button Selection";

    public static final String WEB_BUTTON = "WebsiteItem";

    public static final String SUPPORT_BUTTON = "SupportItem";

}
