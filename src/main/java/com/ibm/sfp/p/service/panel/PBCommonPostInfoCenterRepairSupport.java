package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.extdata.ExternalDataAccess;

/**
 * Asks whether the repair was completed (first button) or not (second button).
 */
public class PBCommonPostInfoCenterRepairSupport extends TextAndRadiobuttonGroupDataBean
{

   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterRepairSupport.text"));
      setButtongroupTitle(getString("_common.PBCommonPostInfoCenterRepairSupport.group"));
      setRadioButton1Title(getString("_common.PBCommonPostInfoCenterRepairSupport.option1"));
      setRadioButton2Title(getString("_common.PBCommonPostInfoCenterRepairSupport.option2"));
      // Completed is preselected, so Next without a choice answers that the repair was completed.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }

   private boolean externalDataAccessDone = false;

   /** Opens the documentation page (EXTERNAL_DATA_ACCESS of the data map) once, when first shown. */
   public void prepare()
   {
      super.prepare();
      if (!externalDataAccessDone) {
         // The flag is set before launching, so a failed launch is not retried on a later prepare.
         externalDataAccessDone = true;
         // A missing entry shows the not-available message. An entry of another type throws
         // ClassCastException.
         PBCommonInfoCenterUtil.launch((ExternalDataAccess) getDataMapValue("EXTERNAL_DATA_ACCESS"), getUserTaskManager());
      }
   }
}
