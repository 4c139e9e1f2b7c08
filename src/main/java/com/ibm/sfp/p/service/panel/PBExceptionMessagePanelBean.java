package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;

import java.util.Map;

/**
 * Tells the user that an unexpected error stopped a step of a FRU procedure and offers the ways
 * to go on. The Previous button reads "Details": pressing it (getElementName() is then
 * "ButtonPrevious") leads the procedure to the details panel (PBExceptionHandlerPanelBean).
 */
public class PBExceptionMessagePanelBean extends PBCmErrorHandlerPanelBean
{
   /**
    * @param userData the procedure's user data; it becomes the panel's data map
    */
   public PBExceptionMessagePanelBean(ErrorHandlerRecoveryOption[] options, int initialSelection, String message,
                                      Map userData)
   {
      super(options, initialSelection, message);
      // The procedure's user data becomes the data map at construction, before load runs.
      setDataMap(userData);
   }

   public void load()
   {
      super.load();
      // Previous is enabled after the base load and relabeled with a fixed English caption, not a
      // resource key.
      enablePreviousButton();
      setCaption("ButtonPrevious", "Details");
   }
}
