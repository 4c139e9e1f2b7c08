/*
 * Shows the install-procedure graphic with one of two texts. The no-argument constructor leaves
 * displayAlternativeText false, which selects the standard key, while passing true selects the
 * alternative key. Help and cancel are hidden and Previous is disabled.
 */
package com.ibm.sfp.p.service.panel;

public class PBMesUseWciiInstallProcedure extends TextAndGraphicDataBean
{
	private boolean displayAlternativeText = false;

	public PBMesUseWciiInstallProcedure() {
	}

	/** With true, the panel shows the alternative text, as PBMesUseWciiInstallProcedureComplete does. */
	public PBMesUseWciiInstallProcedure(boolean displayAlternativeText) {
		this.displayAlternativeText = displayAlternativeText;
	}

	public void load()
 	{
	    super.load();
        
	    setGraphic("com/ibm/sfp/p/service/images/MesUseWciiProcedure.gif");
	    	    
        setText(getString(displayAlternativeText ? "MesUseWciiInstallProcedure.alt.text" : "MesUseWciiInstallProcedure.text"));
        
        hideHelpButton();
        hideCancelButton();
   	    
        disablePreviousButton();
	}
}
