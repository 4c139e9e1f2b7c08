package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Displays the power off prompt
 */
public class PBCommonPowerOffBean extends TextAndRadiobuttonGroupDataBean 
{
    /** The current state of the CEC.  */
    String sState = new String("UNKNOWN");

    /**
     * @param state the state of the CEC
     */
    public PBCommonPowerOffBean(int state)
    {
        // Called from the constructor, so a subclass that overrides getCecState runs before its
        // own fields are initialised.
        sState = getCecState(state);
    }
 
    /**
     * Set the second radio button to initially be highlighted
     */
    public void prepare()
    {
        super.prepare();
        UserTaskManager utm = getUserTaskManager();
        if( utm != null )
        {
            setButtongroupSelection(new String[]{"RadioButton2"});
            utm.refreshAllElements();
        }
    }
    
    public void load()
    {
        super.load();
        m_dataMap = ( m_dataMap == null ? new HashMap() : m_dataMap );
        
        // Put before the text lookups so the message can include the CEC state.
        m_dataMap.put( "state", sState );
        
        setText(this.getString("_common.PBCommonPowerOff.text"));
        setButtongroupTitle(this.getString("_common.PBCommonPowerOffRBG.title.text"));  
        setRadioButton1Title(this.getString("_common.PBCommonPowerOffRBG.button1.text"));
        setRadioButton2Title(this.getString("_common.PBCommonPowerOffRBG.button2.text"));

        hideHelpButton();
        hideCancelButton();
        
        // keep the user from going back while this panel is up
        disablePreviousButton();
    }
    
    /**
     * Translate from the code to a cec state string.
     * @param state the state of the cec as an int
     * @return a string describing the state of the cec
     */
    protected String getCecState(int state)
    {
        String result = null;
        int aState = state;
        
        switch(aState)
        {
            case 0x01: result = "Operating"; break;
            case 0x03: result = "Power Off"; break;
            case 0x06: result = "Initializing"; break;
            case 0x08: result = "Running"; break;
            case 0x0c: result = "Error"; break;
            case 0x0d: result = "Error - Dump in Progress"; break;
            case 0x0e: result = "Error - Terminated"; break;
            case 0x0f: result = "CUoD Click To Accept"; break;
            case 0x10: result = "On Demand Recovery"; break;
            case 0x11: result = "Standby"; break;
            case 0x20: result = "Power Off In Progress"; break;
            case 0x21: result = "Service Processor Static Failover Error"; break;
            case 0xf0: 
            case 0xf1: result = "Failed Authentication"; break;
            case 0xf2: 
            case 0xf3: result = "Pending Authentication - Password Updates Required"; break;
            case 0xfa: result = "Version Mismatch"; break;
            case 0xfb: result = "Recovery"; break;
            case 0xfd: result = "Incomplete"; break;
            case 0xfe: result = "No Connection"; break;
            // Codes with no mapping still produce a readable string that includes the number, for
            // example 5 gives "Unknown State: 5".
            default: result = "Unknown State: " + aState;
        }

        return result;
    }
}
