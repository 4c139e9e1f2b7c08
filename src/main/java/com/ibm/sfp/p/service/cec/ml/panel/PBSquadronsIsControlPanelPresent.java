package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the drawer has a control panel: first button yes, second button no.
 */
public class PBSquadronsIsControlPanelPresent extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBSquadronsIsControlPanelPresent.text"));
      setButtongroupTitle(getString("_common.selectananswer.text"));
      // First button means yes, second means no; no button is preselected here.
      setRadioButton1Title(getString("_common.yes"));
      setRadioButton2Title(getString("_common.no"));
      hideHelpButton();
      hideCancelButton();
   }
}
