/*
 * Models a PCI card FRU built on AutoPowerFru. It marks each panel passed to setCommonSubs as an
 * Eclipz panel, and it wraps element-level activate and deactivate the same way: the inherited
 * call runs with SUPRESS_PANELS set in userData, and activation succeeds at most once per object.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.HashMap;
import java.util.Map;

public class MRRackPCICard extends AutoPowerFru implements DgxmlInstall, DgxmlRemove, DgxmlExchange {

    private static final long serialVersionUID = 4400000000000000010L;

    @Override
    public CommonDataBean setCommonSubs(CommonDataBean panel) {
        // A panel may arrive with no data map, so one is created and attached before isEclipz is
        // stored; the entry is put before the superclass call, overwriting any earlier value, so
        // the superclass sees it.
        Map common = panel.getDataMap();

        if (common == null) {
            common = new HashMap();
            panel.setDataMap(common);
        }

        common.put("isEclipz", Boolean.TRUE);

        return super.setCommonSubs(panel);
    }

    boolean alreadyActivated = false;

    @Override
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
       PETrace.petrace(userData, "-> MRRackPCICard - elementLevelDeactivate");
       userData.put("SUPRESS_PANELS", true);
       super.elementLevelDeactivate(userData);
       userData.put("SUPRESS_PANELS", false);
    }

    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
        // The flag turns true only after the inherited activation returns; an ActivateException is
        // traced and rethrown, and the flag stays false so a later call retries.
        if (alreadyActivated == false) {
            try {
                userData.put("SUPRESS_PANELS", true);
                super.elementLevelActivate(userData);
                userData.put("SUPRESS_PANELS", false);
            }
            catch (ActivateException e) {
                PETrace.petrace(userData, "!!! MRRackPCICard.elementLevelActivate exception caught: " + e);
                throw e;
            }
            alreadyActivated = true;
        } else {
            PETrace.petrace(userData, "-> MRRackPCICard - elementLevelActivate");
            PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
            PETrace.petrace(userData, "<- MRRackPCICard - elementLevelActivate");
        }
    }
}
