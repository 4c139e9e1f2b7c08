package com.ibm.sfp.p.service.panel;

/**
 * A panel with a group of four radio buttons (RadioButton1 to RadioButton4).
 */
public interface FourButtonGroupContainer extends ThreeButtonGroupContainer
{
   /**
    * Adds the fourth button's check to the three of ThreeButtonGroupContainer.
    */
   boolean isFourthRadioButtonSelected();
}
