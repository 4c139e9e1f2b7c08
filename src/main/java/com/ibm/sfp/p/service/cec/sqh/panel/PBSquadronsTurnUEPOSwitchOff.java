package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

/**
 * Panel of the repair procedure: turn emergency power off (UEPO) switch off.
 */
public class PBSquadronsTurnUEPOSwitchOff extends TextAndGraphicDataBean
{
   public void load()
   {
      super.load();
      // Only the text is set here; the wording lives under this key.
      setText(getString("_squadh.SquadronsTurnUEPOSwitchOff.text"));
      hideHelpButton();
   }
}
