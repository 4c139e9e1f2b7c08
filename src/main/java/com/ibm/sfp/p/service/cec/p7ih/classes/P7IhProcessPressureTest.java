/*
 * Shows a prepared two-option pressure test panel and reports whether the service action should be
 * delayed. The GUI handle stored under "DISPLAY_HANDLE" replaces the current panel with the bean
 * and returns the answered bean, and true means the second option was chosen.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

import java.util.Map;

/**
 * This class process panel responses from pressure test
 */
public class P7IhProcessPressureTest
{
  protected static final String TRACE_MASKT = "XRVHPTBT";

  protected static final String TRACE_MASKF = "XRVHPTBF";

  protected static final String TRACE_MASKD = "XRVHPTBD";


  public static boolean launchPressureTestPanel(Map userData,
      TextAndRadiobuttonGroupDataBean pressureTestBean) throws Exception
  {
    PETrace.petrace(userData, TRACE_MASKT,
        "-> P7IhProcessPressureTest.launchPressureTestPanel");
    GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
    boolean delayMe = false;

    // The bean returned by replace carries the user's choice. Reassigning the parameter does not
    // change the caller's reference, so only the returned boolean reports the result.
    pressureTestBean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace(
        "com.ibm.sfp.p.service.panel.res.CommonPanels",
        pressureTestBean.getTemplateName(), pressureTestBean, userData);

    // Only the second option means delay, so a first-option answer or no selection returns false.
    if (pressureTestBean.isSecondRadioButtonSelected())
    {
      delayMe = true;
    }
    PETrace.petrace(userData, TRACE_MASKT,
            "<- P7IhProcessPressureTest.launchPressureTestPanel delayMe: " + delayMe);
    return (delayMe);
  }
}
