package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks how the control panel is replaced: with the system running (first button) or with the
 * system powered off (second button).
 */
public class PBMLRemoveControlPanel19 extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRemoveControlPanel19.text"));
      // Uses the shared select-an-action title rather than a panel-specific group key.
      setButtongroupTitle(getString("_common.selectanaction.text"));
      setRadioButton1Title(getString("_common.PBMLRemoveControlPanel19.selection1.text"));
      setRadioButton2Title(getString("_common.PBMLRemoveControlPanel19.selection2.text"));
      // No button is preselected here, unlike most other two-choice panels in this package.
      hideHelpButton();
      hideCancelButton();
   }
}
