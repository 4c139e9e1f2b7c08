package com.ibm.sfp.p.service.cec.sqh.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

/**
 * Panel of the repair procedure: turn emergency power off (UEPO) switch on.
 */
public class PBSquadronsTurnUEPOSwitchOn extends TextAndGraphicDataBean
{
   public void load()
   {
      super.load();
      // Only the text is set here; the wording lives under this key.
      setText(getString("_squadh.SquadronsTurnUEPOSwitchOn.text"));
      hideHelpButton();
   }
}
