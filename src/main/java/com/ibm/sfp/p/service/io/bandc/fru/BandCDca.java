/*
 * Returns the panel bean sequences for servicing an I/O drawer DCA, with one bean returned per
 * call starting from null. Set-service-position opens with a power-on or a power-off removal
 * panel, chosen from the redundancy status; remove and install each have one panel, and reset has
 * none.
 */
package com.ibm.sfp.p.service.io.bandc.fru;

import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerDca;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCAWithPowerOff10;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemoveDCAWithPowerOn10;
import com.ibm.sfp.p.service.panel.CommonDataBean;

public class BandCDca extends PIIODrawerDca
    implements PIDca, PIIODrawerResidentBpaControlled
{
    /**
     * Redundancy status read at the start of a set-service-position sequence.
     */
    private String sFruRedundancyStatus;
    static final long serialVersionUID = -1601176215830242823L;

    //--------------------------------------------------------------------
    // getNextSetServicePositionBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if (pb == null) {
            // Only the two statuses below yield a panel; any other status returns null, so the
            // sequence has no steps.
            sFruRedundancyStatus = getRedundancyStatus();
            if (sFruRedundancyStatus.equals("REDUNDANT")) {
                // With "REDUNDANT" the DCA is removed with power left on; with
                // "REDUNDANT_POWER_OFF" the power-off removal panel is used.
                return new PBBandCRemoveDCAWithPowerOn10();
            } else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
                return new PBBandCRemoveDCAWithPowerOff10();
            }
        } else {
            return null;
        }
        return null;
    }

    //--------------------------------------------------------------------
    // getNextRemoveBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        if (pb == null) {
            return new PBBandCRemoveDCA20();
        }

        return null;
    }

    //--------------------------------------------------------------------
    // getNextInstallBean
    //--------------------------------------------------------------------
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) {
            return new PBBandCInstallDCA10();
        }

        return null;
    }

    //--------------------------------------------------------------------
    // getNextResetServicePositionBean
    //--------------------------------------------------------------------

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        // DCA reset needs no panels, so this always returns null.
        return null;
    }

}
