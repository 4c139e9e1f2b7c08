/*
 * Fills a panel with a graphic, text and a two-choice radio-button group, all from resource keys.
 * Help and cancel are hidden and Previous is disabled, so going back is not offered.
 */
package com.ibm.sfp.p.service.panel;

public class PBMesUseWciiInstallProcedureComplete extends TextGraphicAndRadiobuttonGroupDataBean 
{
	public void load()
 	{
	    super.load();
        
	    setGraphic("com/ibm/sfp/p/service/images/MesUseWciiProcedure.gif");
	    	    
        setText(getString("MesUseWciiInstallProcedureComplete.text"));
        setButtongroupTitle(getString("MesUseWciiInstallProcedureCompleteRBG.title.text"));
        setRadioButton1Title(getString("MesUseWciiInstallProcedureCompleteRBG.button1.text"));
   	    setRadioButton2Title(getString("MesUseWciiInstallProcedureCompleteRBG.button2.text"));
        	   	    
        hideHelpButton();
        hideCancelButton();
   	    
        disablePreviousButton();
	}
}
