package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * Displays the power off error prompt
 */
public class PBCommonPowerOffErrorBean extends TextAndRadiobuttonGroupDataBean
{

    /** The current state of the CEC.  */
    String sState = new String( "UNKNOWN" );

    /**
     * @param state The state as an int. This will get translated to a string.
     */
    public PBCommonPowerOffErrorBean(int state)
    {
        // Translated once when the bean is constructed; later changes to the state are not picked
        // up.
        sState = getCecState( state );
    }
 
    public void load()
    {
        super.load();
        m_dataMap = ( m_dataMap == null ? new HashMap() : m_dataMap );

        // This uses the key "cecState", not the "state" key used by PBCommonPowerOffBean, so the
        // message texts must refer to this name.
        m_dataMap.put( "cecState", sState );
        
        setText(this.getString("_common.PBCommonPowerOffError.part.text"));
        setButtongroupTitle(this.getString("_common.PowerOff.title.text"));  
        setRadioButton1Title(this.getString("_common.PowerOff.selection1.text"));
        setRadioButton2Title(this.getString("_common.PowerOff.selection2.text"));
        
        hideHelpButton();
        hideCancelButton();
    }
    
    /**
     * Convert the state to a string
     * @param state the current state of the cec
     * @return the string describing the state of the cec
     */
    protected String getCecState( int state )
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
            // Unlisted codes keep their decimal value in the text, for example 0x99 gives "Unknown
            // State: 153".
            default: result = "Unknown State: " + aState;
        }
        
        return result;
    }
}
