package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;

import java.util.Map;

/**
 * Asks the operator to verify the repair with the verification procedure of the service documentation. The documentation page is opened through the EXTERNAL_DATA_ACCESS entry of
 * the data map when the panel is loaded. The first button goes on, the second stops here.
 */
public class PBCommonInfoCenterVerifySelect extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonInfoCenterVerifySelect.text"));
      setButtongroupTitle(getString("_common.PBCommonInfoCenterVerifySelect.group"));
      setRadioButton1Title(getString("_common.PBCommonInfoCenterVerifySelect.yes"));
      setRadioButton2Title(getString("_common.PBCommonInfoCenterVerifySelect.no"));
      // The first button is preselected, so Next without a choice goes on.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
      Map dm = getDataMap();
      // A missing data map, or an entry of another type, skips the launch without any message to
      // the user.
      Object eda = (dm == null) ? null : dm.get("EXTERNAL_DATA_ACCESS");
      if (eda instanceof ExternalDataAccess) {
         try {
            ((ExternalDataAccess) eda).launch();
         } catch (Exception e) {
            // Any launch failure is only traced and the panel still loads; the user is not told,
            // unlike PBCommonInfoCenterUtil.
            Trace.trace("XRVPANEL", "PBCommonInfoCenterVerifySelect: documentation not opened: " + e);
         }
      }
   }
}
