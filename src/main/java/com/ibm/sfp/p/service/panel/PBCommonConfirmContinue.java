package com.ibm.sfp.p.service.panel;

/**
 * Confirm continue panels.
 */
public class PBCommonConfirmContinue extends QueryAnd3ButtonGroupDataBean 
{

    public void load()
    {
        super.load();
        setText(this.getString("_common.PBCommonConfirmContinue.text"));
        setButtongroupTitle(this.getString("_common.PBCommonConfirmContinue.question"));  
        setRadioButton1Title(this.getString("_common.no"));
        setRadioButton2Title(this.getString("_common.yes"));
        
        //no need to show the location code for these screens
        hideControl("FruInfoGroup");
        
        hideHelpButton();
        hideCancelButton();
    }

}
