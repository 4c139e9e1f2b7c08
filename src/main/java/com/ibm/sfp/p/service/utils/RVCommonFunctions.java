package com.ibm.sfp.p.service.utils;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonConfirmCancel;

import java.util.HashMap;
import java.util.Map;

import org.snia.wbem.cim.UnsignedInt8;

/**
 *  This utility class contains static functions used
 *  across different PRV service actions.
 */
public class RVCommonFunctions {
    private final static String TRACE_MASKT= "XRVXCOMT"; // top
    private final static String TRACE_MASKF= "XRVXCOMF"; // flow
    
    /**
     * This is the data map key the confirm-cancel panel reads its message from.
     */
    public static final String CANCEL_MESSAGE="cancel_message";

    /**
     * Gets the current CEC state through the given CEC client.
     *
     * @param cecClient the PIHscClient interface to use (for remote or local)
     * @return   the data 
     */
    public static int getCurrCecStateData(PIHSCCECClient cecClient) throws PIHscClientException {
        
        // This initial value is always overwritten by the bean's state.
        UnsignedInt8 state = new UnsignedInt8((short)0);
        String[] keys = new String[1];
        keys[0]= "CurrCecState";
        // Only the CurrCecState key is requested, so the bean is expected to carry just that
        // field. A null bean or state fails with NullPointerException.
        PICECDataBean bean = cecClient.getCECDataBean(keys);
        state = bean.getCurrCecState();
        return state.intValue();
    }


    /**
     * Confirm whether or not to cancel this service action.  That is, ask the user
     * via a GUI whether or not cancel the current service action.  The panel
     * shows cancelMessage as its cancel message.
     * @param cancelMessage The message shown on the cancel panel.
     * @param userData It provides the aliases for Display_Handle etc.
     * @return true if the cancel is confirmed.
     */
    public static boolean confirmCancelRepair(String cancelMessage, Map userData) throws UtilityException {
    	// A null userData map is rejected before the display handle is read from it.
    	if (null == userData) {
    		throw new UtilityException("Null userData Map");
    	}
    	
        GenericGui guiHandle=(GenericGui) userData.get("DISPLAY_HANDLE");
    	PBCommonConfirmCancel confirmCancelBean= new PBCommonConfirmCancel();
    	HashMap  hmTemp= new HashMap<String, Object>();    		
    	hmTemp.put(CANCEL_MESSAGE, cancelMessage);
    	confirmCancelBean.setDataMap(hmTemp);
    	try {
    		confirmCancelBean= (PBCommonConfirmCancel) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", confirmCancelBean.getTemplateName(), confirmCancelBean, userData);
    	} catch (Exception e) {
    		PETrace.petrace(userData, TRACE_MASKF, "    displayHandle.replace exception caught, rethrowing: " + e);
    		// Panel failures are wrapped, so callers see only UtilityException.
    		throw new UtilityException(e);
    	}

    	boolean result;
    	// The first radio button means keep going (false) and the second means cancel (true). A
    	// panel with neither selected is an error, not a default.
    	if (confirmCancelBean.isFirstRadioButtonSelected() == true) {  // First radio button selected
    		result = false;
    	} else if (confirmCancelBean.isSecondRadioButtonSelected() == true) { // Second Radio button selected
    		result = true;
    	} else {
    		throw new UtilityException("Invalid selection from PBCommonConfirmCancel");
    	}
    			
    	PETrace.petrace(userData, TRACE_MASKF, " confirmCancel result is " +result);
    	PETrace.petrace(userData, TRACE_MASKT, "<- RVCommonFunctions.confirmCancel");
    	return result;
    }
}
