package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Warns that the exchange of the service processor takes long with the system down; go on (first button) or delay the service action (second button).
 */
public class PBMLRackFspServiceTimeWarningMsg extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackFspServiceTimeWarningMsg.text"));
      setButtongroupTitle(getString("_common.PBMLRackFspServiceTimeWarningMsg.group"));
      setRadioButton1Title(getString("_common.PBMLRackFspServiceTimeWarningMsg.option1"));
      setRadioButton2Title(getString("_common.PBMLRackFspServiceTimeWarningMsg.option2"));
      // Going on is preselected; delaying needs the second button chosen explicitly.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      // With cancel hidden, the second button is the way to put off the action.
      hideCancelButton();
   }
}
