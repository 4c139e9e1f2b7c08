package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;

import java.util.Map;

/**
 * Shows a two-choice prompt of a FRU procedure (go on / delay, such as the documentation link or
 * the pressure test reminder) with the part's common text substitutions, and tells the procedure
 * whether the user chose to delay.
 */
public class PBCommonLaunchDelayPromptPanel
{
   /**
    * @param fru      the part being serviced; its location, description and type fill the panel text
    * @param userData the procedure's user data
    * @param prompt   the prompt: first button goes on, second button delays
    * @return true when the user chose the second button (delay the service action)
    */
   public static boolean launchPanel(DefaultFru fru, Map userData, TextAndRadiobuttonGroupDataBean prompt)
      throws HException
   {
      // Previous is disabled before display, so the prompt is shown without a way back.
      prompt.disablePreviousButton();
      // The answer is read from the bean displayPanel returns. The cast throws ClassCastException
      // if that bean has another type.
      TextAndRadiobuttonGroupDataBean answered =
         (TextAndRadiobuttonGroupDataBean) DefaultFru.displayPanel(fru.setCommonSubs(prompt), userData);
      // False means the first button, go on.
      return answered.isSecondRadioButtonSelected();
   }
}
