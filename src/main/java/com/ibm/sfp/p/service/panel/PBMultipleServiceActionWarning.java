package com.ibm.sfp.p.service.panel;

/**
 * Warns that another service action was started from the same console session; the operator
 * chooses to proceed with this one (first button) or to delay it (second button). The data map
 * describes the running service action.
 */
public class PBMultipleServiceActionWarning extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBMultipleServiceActionWarning.text"));
      setButtongroupTitle(getString("_common.PBMultipleServiceActionWarning.group"));
      setRadioButton1Title(getString("_common.PBMultipleServiceActionWarning.proceed"));
      setRadioButton2Title(getString("_common.PBMultipleServiceActionWarning.delay"));
      // Delay is preselected, so Next without a choice postpones this service action instead of
      // running it beside the other one.
      setButtongroupSelection(new String[] { "RadioButton2" });
      hideHelpButton();
      hideCancelButton();
   }
}
