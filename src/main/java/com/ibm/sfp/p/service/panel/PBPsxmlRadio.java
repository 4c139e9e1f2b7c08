package com.ibm.sfp.p.service.panel;

/**
 * A scripted (PSXML) step that asks a question; the selected button names the next step.
 */
public class PBPsxmlRadio extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBPsxmlRadio.text"));
      setButtongroupTitle(getString("_common.PBPsxmlRadio.group"));
      setRadioButton1Title(getString("_common.PBPsxmlRadio.option1"));
      setRadioButton2Title(getString("_common.PBPsxmlRadio.option2"));
      setRadioButton3Title(getString("_common.PBPsxmlRadio.option3"));
      // RadioButton3 is shown explicitly so that all three options appear. The first option is
      // preselected.
      showControl("RadioButton3");
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
