package com.ibm.sfp.p.service.panel;

/**
 * Asks whether the devices of the I/O backplane are unconfigured now (first button) or later (second button).
 */
public class PBeclipzCommonUnconfigIODevices10 extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBeclipzCommonUnconfigIODevices10.text"));
      setButtongroupTitle(getString("_common.PBeclipzCommonUnconfigIODevices10.group"));
      setRadioButton1Title(getString("_common.PBeclipzCommonUnconfigIODevices10.option1"));
      setRadioButton2Title(getString("_common.PBeclipzCommonUnconfigIODevices10.option2"));
      // The first button (unconfigure now) is preselected.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
