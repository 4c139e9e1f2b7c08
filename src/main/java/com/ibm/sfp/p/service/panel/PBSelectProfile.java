package com.ibm.sfp.p.service.panel;

/**
 * Asks for the name of the partition profile the new resource assignment is saved to.
 */
public class PBSelectProfile extends TextAndEditBoxDataBean
{
   /**
    * Help and Cancel are hidden; the edit box holds the answer.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBSelectProfile.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
