package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks which drawer holds the control panel: side A (first button) or side B (second button).
 */
public class PBMLRackFSPIdentifyControlPanelDrawer extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBMLRackFSPIdentifyControlPanelDrawer.text"));
      setButtongroupTitle(getString("_common.PBMLRackFSPIdentifyControlPanelDrawer.group"));
      setRadioButton1Title(getString("_common.PBMLRackFSPIdentifyControlPanelDrawer.option1"));
      setRadioButton2Title(getString("_common.PBMLRackFSPIdentifyControlPanelDrawer.option2"));
      // Side A, the first button, is preselected; the value names the button, so title text
      // changes do not affect it.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
