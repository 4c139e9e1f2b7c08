package com.ibm.sfp.p.service.io.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: Are Linux partitions using the I/O adapters of this part? The caller reads the selected radio button.
 */
public class PBLinuxWarning extends TextAndRadiobuttonGroupDataBean
{
   /**
    * There are two choices. The caller tells them apart by which radio button is selected, so
    * selection1 and selection2 must keep their order.
    */
   public void load()
   {
      super.load();
      setText(getString("_io.LinuxWarning.text"));
      setButtongroupTitle(getString("_io.LinuxWarning.question.text"));
      setRadioButton1Title(getString("_io.LinuxWarning.selection1.text"));
      setRadioButton2Title(getString("_io.LinuxWarning.selection2.text"));
      hideHelpButton();
   }
}
