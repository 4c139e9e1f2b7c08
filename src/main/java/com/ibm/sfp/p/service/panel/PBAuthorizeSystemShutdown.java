package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Inquire if the user wants to cancel the remove of the unit to initiate a system shutdown.
 */
public class PBAuthorizeSystemShutdown extends TextAndRadiobuttonGroupDataBean
{
	/**
	 * Parameter where the property is located with the the FRU's location code for which the user
	 * should authorize shutting down the system.
	 */
	public static final String FRU_LOCATION_CODE_MSG_TEXT_ARGUMENT_KEY = "locationCode";
	
	/**
	 * Stored in the data map under FRU_LOCATION_CODE_MSG_TEXT_ARGUMENT_KEY during load, so the
	 * message text can use it.
	 */
	private String fruLocationCode = null;
	
	/**
	 * @param fruLocationCode location code
	 */
	public PBAuthorizeSystemShutdown(String fruLocationCode)
	{
		this.fruLocationCode = fruLocationCode;
	}

    /**
     * Preselect RadioButton2.
     */
	public void prepare()
	{
		super.prepare();
		UserTaskManager utm = getUserTaskManager();
    	if(utm != null)
    	{
    		// Only done when a UTM is attached, and refreshed right away so the preselection shows
    		// on the panel.
    		setButtongroupSelection(new String[]{"RadioButton2"});
    		utm.refreshAllElements();
    	}
	}
	
	public void load()
	{
		super.load();
        // The map entry is put before the strings are looked up, so the location code is available
        // to the texts that follow.
        m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
        m_dataMap.put(FRU_LOCATION_CODE_MSG_TEXT_ARGUMENT_KEY, fruLocationCode);

        setText(this.getString("_common.authorizeSystemShutdown.text"));
        setButtongroupTitle(this.getString("_common.authorizeSystemShutdownRBG.title.text"));
        setRadioButton1Title(this.getString("_common.authorizeSystemShutdownRBG.button1.text"));
        setRadioButton2Title(this.getString("_common.authorizeSystemShutdownRBG.button2.text"));
        
        hideHelpButton();
        hideCancelButton();
	}

}
