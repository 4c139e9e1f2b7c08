/*
 * Walks the service panels for this element and powers it through two sibling locations. Each
 * getNext method gets the panel just shown, or null at the start, and returns the next panel in a
 * fixed chain; an unmatched bean ends the flow with null. Activation and deactivation rewrite the
 * LOCATION property to unit-E1 and then unit-E2 and call the inherited operation once for each.
 * They restore the original location and turn direct hardware access back off in a finally block.
 */
package com.ibm.sfp.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.io.bandc.fru.BandCDca;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar10;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar20;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar30;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar40;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar20;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar30;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar40;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanarWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.Map;

public class FedSwitchPlanar extends BandCDca implements
        PIDca {
    static final long serialVersionUID = 3756439449283108653L;

    /**
     * This is a two-panel chain. Null yields the power-off panel, that panel yields the "15"
     * panel, and anything else, including the "15" panel, returns null.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        if (pb == null)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanarWithPowerOff10();
        else if (pb instanceof PBFedSwitchRemoveSwitchPlanarWithPowerOff10)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar15();
        else
            return null;

    }

    /**
     * The chain is 20, 30, 40, 50. Panel 50 is not matched, so passing it back ends removal with
     * null.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

        if (pb == null)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar20();
        else if (pb instanceof PBFedSwitchRemoveSwitchPlanar20)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar30();
        else if (pb instanceof PBFedSwitchRemoveSwitchPlanar30)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar40();
        else if (pb instanceof PBFedSwitchRemoveSwitchPlanar40)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar50();
        else
            return null;

    }

    /**
     * The install chain runs 10 through 50 in the same way, and panel 50 ends it.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        if (pb == null)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar10();
        else if (pb instanceof PBFedSwitchInstallSwitchPlanar10)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar20();
        else if (pb instanceof PBFedSwitchInstallSwitchPlanar20)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar30();
        else if (pb instanceof PBFedSwitchInstallSwitchPlanar30)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar40();
        else if (pb instanceof PBFedSwitchInstallSwitchPlanar40)
            return new com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar50();
        else
            return null;

    }

    /**
     * Empty, so no service effect is displayed for this element.
     */
    public void displayServiceEffect(Map userData)
            throws ServiceableElementException {
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }

    /**
     * Deactivates both sibling locations by running the inherited deactivation once per location.
     * The location is changed in the properties before each call.
     */
    public void elementLevelDeactivate(Map userData)
            throws DeactivateException {
        Map props = getProperties();
        String location = (String) props.get("LOCATION");
        ServiceableElementMaintenance sae = null;

        try {
            // Direct access is turned on only for a DefaultServiceableElementMaintenance. The
            // finally block turns it off again even when a call fails.
            sae = getHardwareInterface( userData );
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            }

            // Only the text before the first dash is kept. For example, "U1-P1-C2" gives unit
            // "U1", and the calls target "U1-E1" and then "U1-E2". A location with no dash makes
            // indexOf return -1, and substring then throws; the catch below wraps that in a
            // DeactivateException.
            int dash = location.indexOf("-");
            String unit = location.substring(0, dash);

            props.put("LOCATION", unit + "-E1");
            // E1 is handled first. If it throws, E2 is never attempted.
            super.elementLevelDeactivate(userData);

            props.put("LOCATION", unit + "-E2");
            super.elementLevelDeactivate(userData);

        } catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOffUnit.elementLevelDectivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // A DeactivateException from the inherited call is rethrown unchanged. Any other
            // exception, such as a null location or a missing dash, is wrapped.
            if ( e instanceof DeactivateException )
                throw (DeactivateException) e;
            throw new DeactivateException(e);
        } finally {
            // The original LOCATION is restored on both success and failure, so later readers of
            // the properties see this element's own location again.
            props.put("LOCATION", location);
            if (sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance) sae).setDirectAccess(false);
            }
        }
    }

    /**
     * Mirrors deactivation. It runs the inherited activation for unit-E1 and then unit-E2, with
     * the same restore and direct-access handling.
     */
    public void elementLevelActivate(Map userData)
            throws ActivateException {
        Map props = getProperties();
        String location = (String) props.get("LOCATION");
        ServiceableElementMaintenance sae = null;

        try {
            sae = getHardwareInterface( userData );
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            }

            int dash = location.indexOf("-");
            String unit = location.substring(0, dash);

            props.put("LOCATION", unit + "-E1");
            super.elementLevelActivate(userData);

            props.put("LOCATION", unit + "-E2");
            super.elementLevelActivate(userData);

        } catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOnUnit.elementLevelActivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // An ActivateException passes through as it is, and other exceptions are wrapped so
            // callers see only ActivateException.
            if ( e instanceof ActivateException )
                throw (ActivateException) e;
            throw new ActivateException(e);
        } finally {
            props.put("LOCATION", location);
            if (sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance) sae).setDirectAccess(false);
            }
        }
    }

}
