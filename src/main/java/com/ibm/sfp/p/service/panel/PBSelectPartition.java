package com.ibm.sfp.p.service.panel;

/**
 * Lists the running partitions (set with setRowData/setColumnData); the operator selects the one
 * that gets the restored resources.
 */
public class PBSelectPartition extends TextTableAnd3ButtonGroupDataBean
{
   public void load()
   {
      super.load();
      setText(getString("_common.PBSelectPartition.text"));
      // All three radio buttons are hidden, so the table selection is the only answer.
      hideControl("RadioButton1");
      hideControl("RadioButton2");
      hideControl("RadioButton3");
      hideHelpButton();
      hideCancelButton();
   }

   /** The selected table rows. */
   public int[] getTableSelection()
   {
      // This uses the base class's FRU table selection; here the rows are partitions.
      return getFruTableSelection();
   }
}
