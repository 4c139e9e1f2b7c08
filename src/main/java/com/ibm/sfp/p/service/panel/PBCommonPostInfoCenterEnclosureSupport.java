package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.extdata.ExternalDataAccess;

/**
 * Opens the documentation of an enclosure procedure (EXTERNAL_DATA_ACCESS of the data map): the
 * user carries out the procedure there and comes back here to go on.
 */
public class PBCommonPostInfoCenterEnclosureSupport extends TextOnlyDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterEnclosureSupport.text"));
      hideHelpButton();
      hideCancelButton();
      // Previous is hidden as well, so the panel can only be left forward.
      hideControl("ButtonPrevious");
   }

   private boolean externalDataAccessDone = false;

   /** Opens the documentation page (EXTERNAL_DATA_ACCESS of the data map) once, when first shown. */
   public void prepare()
   {
      super.prepare();
      if (!externalDataAccessDone) {
         // The flag is set before launching, so a failed launch is not retried when the panel is
         // prepared again.
         externalDataAccessDone = true;
         // A missing entry reaches launch as null and shows the not-available message. An entry of
         // another type throws ClassCastException here.
         PBCommonInfoCenterUtil.launch((ExternalDataAccess) getDataMapValue("EXTERNAL_DATA_ACCESS"), getUserTaskManager());
      }
   }
}
