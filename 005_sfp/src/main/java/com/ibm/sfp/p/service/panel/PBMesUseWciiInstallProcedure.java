package com.ibm.sfp.p.service.panel;

/**
 * Text-and-graphic panel with no way back, since the previous button is disabled.
 */
public class PBMesUseWciiInstallProcedure extends TextAndGraphicDataBean
{
	public void load()
 	{
	    super.load();
        
	    setGraphic("com/ibm/sfp/p/service/images/MesUseWciiProcedure.gif");
	    	    
        setText(getString("MesUseWciiInstallProcedure.text"));
        
        hideHelpButton();
        hideCancelButton();
   	    
        disablePreviousButton();
	}
}
