package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the system has a second (redundant) service processor: yes (first button) or no (second button).
 */
public class PBMLRedundantFspPrompt extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRedundantFspPrompt.text"));
      setButtongroupTitle(getString("_common.PBMLRedundantFspPrompt.group"));
      setRadioButton1Title(getString("_common.PBMLRedundantFspPrompt.option1"));
      setRadioButton2Title(getString("_common.PBMLRedundantFspPrompt.option2"));
      // Yes is preselected, so Next with no choice reports a second service processor.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
