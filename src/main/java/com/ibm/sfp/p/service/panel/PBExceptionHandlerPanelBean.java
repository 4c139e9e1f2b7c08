package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;

/**
 * The details of an unexpected error in a FRU procedure: the message and the exception with its
 * causes and stack, and the ways to go on.
 */
public class PBExceptionHandlerPanelBean extends PBCmErrorHandlerPanelBean
{
   private final Throwable m_error;

   public PBExceptionHandlerPanelBean(ErrorHandlerRecoveryOption[] options, int initialSelection, String message,
                                      Throwable error)
   {
      super(options, initialSelection, message);
      m_error = error;
   }

   public void load()
   {
      super.load();
      // Without an error the panel shows only the message and the options. With one, the causes
      // and stack appear in the bottom text.
      if (m_error != null)
         setBottomText(PETrace.makeDebugStringFromException(m_error));
   }
}
