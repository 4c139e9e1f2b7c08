/*
 * Shows a picture and localized text asking the user to turn the UEPO switch off, with help and
 * cancel hidden.
 */
package com.ibm.sfp.p.service.panel;

public class TitanTurnUEPOSwitchOff extends TextAndGraphicDataBean {

  public void load() 
  {
    super.load();
    
    setGraphic("com/ibm/sfp/p/service/images/titanTurnUEPOSwitchOff.gif");
    setText(getString("_common.TitanTurnUEPOSwitchOff.text"));
    
	hideHelpButton();
	hideCancelButton();          
  }
}
