package com.ibm.sfp.p.service.panel;

/**
 * Tells that the service action was not started because another service action is running on the console; the data map names the running one.
 */
public class PBSingleServiceActionRestriction extends TextOnlyDataBean
{
   /**
    * Only Help and Cancel are hidden; Previous and Next stay.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBSingleServiceActionRestriction.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
