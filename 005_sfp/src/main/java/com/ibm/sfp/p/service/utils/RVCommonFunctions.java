/*
 * Asks the user, through a confirm-cancel panel, whether to cancel a repair and returns true for
 * cancel or false for continue. The cancel message goes to the panel bean under the CANCEL_MESSAGE
 * key, and the panel is shown by the GUI handle stored in the caller's map. The choice is then
 * read from the bean that replace returns.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonConfirmCancel;

import java.util.HashMap;
import java.util.Map;

public class RVCommonFunctions
{
    private static final String TRACE_MASKT = "XRVXCOMT"; //Trace enter/exit for "public" methods
    private static final String TRACE_MASKF = "XRVXCOMF"; //Trace at detail level for functional info
    public static final String CANCEL_MESSAGE = "cancel_message";

    public static boolean confirmCancelRepair(String cancelMessage, Map userData)  throws UtilityException
    {
        if (userData == null)
        {
            throw new UtilityException("Null userData Map");
        }
        // If the map has no "DISPLAY_HANDLE" entry, guiHandle is null and the replace call below
        // throws NullPointerException inside the try, so it reaches the caller wrapped in
        // UtilityException.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        PBCommonConfirmCancel confirmCancelBean = new PBCommonConfirmCancel();
        HashMap hmTemp = new HashMap();
        hmTemp.put(CANCEL_MESSAGE, cancelMessage);
        confirmCancelBean.setDataMap(hmTemp);
        try
        {
            // The selection is read from the bean that replace returns, not from the one built
            // above, so this reassignment is needed before the radio buttons are checked.
            confirmCancelBean =
                (PBCommonConfirmCancel) guiHandle.replace(
                    "com.ibm.sfp.p.service.panel.res.CommonPanels",
                    confirmCancelBean.getTemplateName(),
                    confirmCancelBean,
                    userData);
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKF, "    displayHandle.replace exception caught, rethrowing: " + e);
            throw new UtilityException(e);
        }
        // first button continues the repair, second confirms the cancel
        boolean result;
        if (confirmCancelBean.isFirstRadioButtonSelected())
        {
            result = false;
        }
        else if (confirmCancelBean.isSecondRadioButtonSelected())
        {
            result = true;
        }
        else
        {
            // When neither radio button is set, there is no default choice; the caller gets an
            // exception instead of a boolean.
            throw new UtilityException("Invalid selection from PBCommonConfirmCancel");
        }
        PETrace.petrace(userData,TRACE_MASKF, " confirmCancel result is "+result);
        PETrace.petrace(userData,TRACE_MASKT, "<- RVCommonFunctions.confirmCancel");
        return result;
    }

}
