/*
 * Holds the userData keys the repair panel handlers share, the upper-case action values they
 * compare against, the resource file name passed with each panel id, and the tool mode bit flags.
 */
package com.ibm.sfp.p.repair.panel;

public class XFConstants
{
   public static final String RES_FILE_NAME =
      "com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes";
   public static final String LAST_PANEL_ACTION     = "LAST_PANEL_ACTION";
   public static final String PROBLEM_NOT_FIXED     = "PROBLEM_NOT_FIXED";
   public static final String NEW_PROBLEM_DETECTED  = "NEW_PROBLEM_DETECTED";
   public static final String OK_BUTTON             = "OKBUTTON";
   public static final String CANCEL_BUTTON         = "CANCELBUTTON";
   public static final String CANCEL                = "CANCEL";
   public static final String DELAY_REPAIR_BUTTON   = "DELAYREPAIRBUTTON";
   public static final String FIX_DESCRIPTION       = "FIX_DESCRIPTION";
   public static final String EXCHANGED_FRUS        = "EXCHANGED_FRUS";
   public static final String RESEATED_FRUS         = "RESEATED_FRUS";
   public static final String TOOL_MODE             = "TOOL_MODE";
   // TOOL_MODE VALUES
   public static final int TOOL_MODE_DETECTED_MASK        = 0x01;
   /**
    * Each pair is read by masking one bit: 0x01 clear means detected and set means non-detected;
    * 0x02 clear means managed and set means user, so a mode of 0x03 is non-detected and user.
    */
   public static final int TOOL_MODE_DETECTED             = 0x00;
   public static final int TOOL_MODE_NON_DETECTED         = 0x01;
   public static final int TOOL_MODE_MANAGED_MASK         = 0x02;
   public static final int TOOL_MODE_MANAGED              = 0x00;
   public static final int TOOL_MODE_USER                 = 0x02;
}
