/*
 * Shows a picture and localized text asking the user to turn the UEPO switch on, with help and
 * cancel hidden.
 */
package com.ibm.sfp.p.service.panel;

public class TitanTurnUEPOSwitchOn extends TextAndGraphicDataBean {

  public void load() 
  {
    super.load();
    
    setGraphic("com/ibm/sfp/p/service/images/titanTurnUEPOSwitchOn.gif");
    setText(getString("_common.TitanTurnUEPOSwitchOn.text"));
    
	hideHelpButton();
	hideCancelButton();          
  }
}
