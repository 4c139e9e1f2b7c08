package com.ibm.sfp.p.service.panel;

/**
 * Asks which kind of adapter sits in the GX slot: the first button is a GX adapter of another
 * kind, the second an InfiniBand host channel adapter (which needs its cables handled).
 */
public class PBGXAdapterTypeSelect extends TextAndRadiobuttonGroupDataBean
{
   /**
    * No button is preselected, unlike most two-button panels here.
    */
   public void load()
   {
      super.load();
      setText(getString("_common.PBGXAdapterTypeSelect.text"));
      setButtongroupTitle(getString("_common.selectananswer.text"));
      setRadioButton1Title(getString("_common.PBGXAdapterTypeSelect.selection1.text"));
      setRadioButton2Title(getString("_common.PBGXAdapterTypeSelect.selection2.text"));
      // The caller must handle the case where neither button is selected.
      hideHelpButton();
      hideCancelButton();
   }
}
