package com.ibm.sfp.p.service.panel;

/**
 * A panel with a group of three radio buttons; the selection holds the name of the chosen
 * button (RadioButton1 to RadioButton3).
 */
public interface ThreeButtonGroupContainer
{
   /**
    * Holds one button name; {"RadioButton3"} selects the third button.
    */
   void setButtongroupSelection(String[] astrSelection);

   String[] getButtongroupSelection();

   boolean isFirstRadioButtonSelected();

   boolean isSecondRadioButtonSelected();

   boolean isThirdRadioButtonSelected();
}
