package com.ibm.sfp.p.service.panel;

import java.util.Vector;

/**
 * Panel of the repair procedure that asks: Which parts were isolated as failing? The caller reads the selected radio button.
 */
public class PBCommonPostInfoCenterIsolateQuery60 extends TextTableAnd3ButtonGroupDataBean
{
   public PBCommonPostInfoCenterIsolateQuery60(Vector vColumnNames, Vector vRowData)
   {
      // An empty column list is replaced by the default CommonQueryFRUGroupAvailableNameVector. A
      // null list throws NullPointerException before super runs.
      super(vColumnNames.isEmpty() ? new CommonQueryFRUGroupAvailableNameVector() : vColumnNames, vRowData);
   }

   public void load()
   {
      super.load();
      setText(getString("_common.PBCommonPostInfoCenterIsolateQuery60.panel.text"));
      // Captions are set by control name, so all three radio buttons of the base class get text;
      // Cancel stays visible.
      setCaption("ButtonGroup1", getString("_common.CommonPostInfoCenterIsolateQuery60.question.text"));
      setCaption("RadioButton1", getString("_common.CommonPostInfoCenterIsolateQuery60.selection1.text"));
      setCaption("RadioButton2", getString("_common.CommonPostInfoCenterIsolateQuery60.selection2.text"));
      setCaption("RadioButton3", getString("_common.CommonPostInfoCenterIsolateQuery60.selection3.text"));
      hideHelpButton();
   }
}
