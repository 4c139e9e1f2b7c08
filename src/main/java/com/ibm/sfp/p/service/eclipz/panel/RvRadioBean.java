package com.ibm.sfp.p.service.eclipz.panel;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

/**
 * Data behind a scripted (PSXML) panel with up to four radio buttons: the panel model writes the
 * operator's choice into it, and RvRadioHandler turns the selected button into the next step
 * ("r1-next" ... "r4-next"). Selecting one button clears the others.
 */
public class RvRadioBean implements PmDataBean
{
   /**
    * Index 0 to 3 hold buttons 1 to 4. All start unselected.
    */
   private final boolean[] selected = new boolean[4];

   private void select(int index, boolean on)
   {
      // Selecting a button clears all the others, so at most one is ever true. Clearing touches
      // only its own button, so none selected is possible.
      if (on) {
         for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
         }
      }
      selected[index] = on;
   }

   public boolean getRadioButton1() { return selected[0]; }
   public boolean getRadioButton2() { return selected[1]; }
   public boolean getRadioButton3() { return selected[2]; }
   public boolean getRadioButton4() { return selected[3]; }

   public void setRadioButton1(boolean on) { select(0, on); }
   public void setRadioButton2(boolean on) { select(1, on); }
   public void setRadioButton3(boolean on) { select(2, on); }
   public void setRadioButton4(boolean on) { select(3, on); }
}
