package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;

import java.util.Map;

/**
 * Asks whether the part at {fruLoc} is exchanged now, following the exchange procedure of the service documentation. The documentation page is opened through the EXTERNAL_DATA_ACCESS entry of
 * the data map when the panel is loaded. The first button goes on, the second stops here.
 */
public class PBCommonInfoCenterRmvRplcSelect extends TextAndRadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonInfoCenterRmvRplcSelect.text"));
      setButtongroupTitle(getString("_common.PBCommonInfoCenterRmvRplcSelect.group"));
      setRadioButton1Title(getString("_common.PBCommonInfoCenterRmvRplcSelect.yes"));
      setRadioButton2Title(getString("_common.PBCommonInfoCenterRmvRplcSelect.no"));
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
      // Opening the documentation is tried on every load, after the panel is set up; a missing or
      // other-typed entry skips it.
      Map dm = getDataMap();
      Object eda = (dm == null) ? null : dm.get("EXTERNAL_DATA_ACCESS");
      if (eda instanceof ExternalDataAccess) {
         try {
            ((ExternalDataAccess) eda).launch();
         } catch (Exception e) {
            // A failure to open the documentation is only traced, so the panel still shows and the
            // user can answer.
            Trace.trace("XRVPANEL", "PBCommonInfoCenterRmvRplcSelect: documentation not opened: " + e);
         }
      }
   }
}
