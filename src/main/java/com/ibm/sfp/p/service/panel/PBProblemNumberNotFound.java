package com.ibm.sfp.p.service.panel;

/**
 * Tells that the problem to be repaired is not known on the system that analyzes it (problemNumberString, thisSystemMtmsString).
 */
public class PBProblemNumberNotFound extends TextOnlyDataBean
{
   /**
    * The data map supplies problemNumberString and thisSystemMtmsString for the text.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBProblemNumberNotFound.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
