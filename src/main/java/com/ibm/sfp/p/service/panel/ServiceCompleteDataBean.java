package com.ibm.sfp.p.service.panel;

/**
 * The last panel of a service action shown once the procedure has ended: the user can only
 * close it.
 */
public class ServiceCompleteDataBean extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.ServiceComplete.text"));
      // The procedure has ended, so Previous is hidden and Next becomes Finish.
      hideControl("ButtonPrevious");
      hideCancelButton();
      hideHelpButton();
      setNextButtonFinish();
   }
}
