package com.ibm.sfp.p.service.panel;

import java.util.Vector;

/**
 * Lists the other parts (location code and description per row) that must be serviced together
 * with the selected ones, and asks how to go on: the first button continues with them, the second
 * delays the service action.
 */
public class PBAdditionalFrusRequired extends TextTableAnd3ButtonGroupDataBean
{
   /**
    * @param rows one Vector per part: its location code and its description
    */
   public PBAdditionalFrusRequired(Vector rows)
   {
      // Column names and rows must agree: each row holds the location code, then the description.
      super(new CommonQueryFRUGroupAvailableNameVector(), rows);
   }

   public void load()
   {
      super.load();
      setText(getString("_common.PBAdditionalFrusRequired.text"));
      setCaption("ButtonGroup1", getString("_common.selectanaction.text"));
      setCaption("RadioButton1", getString("_common.PBAdditionalFrusRequired.selection1.text"));
      setCaption("RadioButton2", getString("_common.PBAdditionalFrusRequired.selection2.text"));
      // Only two choices are offered, so the third button of the inherited group is hidden.
      hideControl("RadioButton3");
      hideHelpButton();
      hideCancelButton();
   }

   /**
    * The second button delays the service action.
    */
   public Object getUserSelectionDirective()
   {
      // Anything but the second button, including no selection, means continue.
      return isSecondRadioButtonSelected() ? "DELAY" : "CONTINUE";
   }
}
