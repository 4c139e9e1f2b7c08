/*
 * Supplies the first panel for each service action on this element. Each getNext method returns a
 * starting panel only when passed null, and null for any other bean, so every flow here is a
 * single panel. The set-service-position panel is chosen from the element's redundancy status, and
 * reset shows no panel.
 */
package com.ibm.sfp.p.service.io.fedswitch.fru;

import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallDCA10;
import com.ibm.sfp.p.service.panel.CommonDataBean;

public class FedSwitchDca extends PIIODrawerDca
    implements PIDca, PIIODrawerResidentBpaControlled {
  static final long serialVersionUID = -6070787514191236543L;
  /**
   * Keeps the last redundancy status read. Only getNextSetServicePositionBean assigns it, and only
   * when starting a flow.
   */
  private String sFruRedundancyStatus;

  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      sFruRedundancyStatus = getRedundancyStatus();

      // Only "REDUNDANT" and "REDUNDANT_POWER_OFF" select a panel. Any other status returns null,
      // so no set-service-position panel is shown.
      if (sFruRedundancyStatus.equals("REDUNDANT")) {
        return new com.ibm.sfp.p.service.io.fedswitch.panel.
            PBFedSwitchRemoveDCAWithPowerOn10();
      }
      else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
        return new com.ibm.sfp.p.service.io.fedswitch.panel.
            PBFedSwitchRemoveDCAWithPowerOff10();
      }
      else {
        return null;
      }
    }

    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    if (pb == null) {
      return new com.ibm.sfp.p.service.io.fedswitch.panel.
          PBFedSwitchRemoveDCA20();
    }

    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBFedSwitchInstallDCA10();
    }

    return null;
  }

    /**
     * Always null, so resetting the service position shows no panel.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }
}
