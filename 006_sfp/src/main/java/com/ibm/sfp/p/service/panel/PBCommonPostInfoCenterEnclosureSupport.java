package com.ibm.sfp.p.service.panel;

/**
 * Shown after the documentation of an enclosure procedure was opened: the user carries out the
 * procedure there and comes back here to go on. The data map names the operation ({operation}),
 * the part ({fruDescr}) and its location ({fruLoc}).
 */
public class PBCommonPostInfoCenterEnclosureSupport extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterEnclosureSupport.text"));
      hideHelpButton();
      hideCancelButton();
      hideControl("ButtonPrevious");
   }
}
