/*
 * Supplies a switch planar's service procedure as chains of panel beans, and performs its power
 * actions. Each getNext method is called again and again with the bean shown before it, starting
 * from null. It returns the next bean, and a null return ends the sequence. The activate and
 * deactivate overrides wrap the inherited calls. They turn on direct access on the hardware
 * interface, rewrite the LOCATION property to the unit's E1 location and call the superclass. A
 * finally block then restores both, even when the inherited call fails.
 */
package com.ibm.sfp.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.io.bandc.fru.BandCDca;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar10;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar20;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar30;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar40;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchInstallSwitchPlanar50;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar15;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar20;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar30;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar40;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanar50;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchRemoveSwitchPlanarWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.util.Map;

public class FedSwitchPlanar extends BandCDca implements PIDca {

    static final long serialVersionUID = 3756439449283108653L;

    public FedSwitchPlanar()
    {
    }

    /**
     * Set-service-position sequence: null gives the power-off removal panel, and that panel gives
     * removal panel 15. Any other bean, including panel 15 itself, ends the sequence with null.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        if(pb == null)
            return new PBFedSwitchRemoveSwitchPlanarWithPowerOff10();
        if(pb instanceof PBFedSwitchRemoveSwitchPlanarWithPowerOff10)
            return new PBFedSwitchRemoveSwitchPlanar15();
        else
            return null;
    }

    public void displayServiceEffect(Map userData)
        throws ServiceableElementException
    {
    }

    /**
     * Removal sequence: null starts at panel 20, followed by 30, 40 and 50. After 50, or for a
     * bean of any other type, null ends it.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        if(pb == null)
            return new PBFedSwitchRemoveSwitchPlanar20();
        if(pb instanceof PBFedSwitchRemoveSwitchPlanar20)
            return new PBFedSwitchRemoveSwitchPlanar30();
        if(pb instanceof PBFedSwitchRemoveSwitchPlanar30)
            return new PBFedSwitchRemoveSwitchPlanar40();
        if(pb instanceof PBFedSwitchRemoveSwitchPlanar40)
            return new PBFedSwitchRemoveSwitchPlanar50();
        else
            return null;
    }

    /**
     * Install sequence: runs panels 10 through 50 in steps of ten, then returns null. An
     * unrecognised bean also yields null.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        if(pb == null)
            return new PBFedSwitchInstallSwitchPlanar10();
        if(pb instanceof PBFedSwitchInstallSwitchPlanar10)
            return new PBFedSwitchInstallSwitchPlanar20();
        if(pb instanceof PBFedSwitchInstallSwitchPlanar20)
            return new PBFedSwitchInstallSwitchPlanar30();
        if(pb instanceof PBFedSwitchInstallSwitchPlanar30)
            return new PBFedSwitchInstallSwitchPlanar40();
        if(pb instanceof PBFedSwitchInstallSwitchPlanar40)
            return new PBFedSwitchInstallSwitchPlanar50();
        else
            return null;
    }

    /**
     * Returns null on the first call, so this sequence has no panels.
     */
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    public void elementLevelDeactivate(Map userData)
        throws DeactivateException
    {
        int dash = 0;
        Map props = null;
        String location = null;
        ServiceableElementMaintenance sae = null;
        props = getProperties();
        location = (String)props.get("LOCATION");
        sae = null;
        try
        {
            // Direct access is turned on only when the interface is a
            // DefaultServiceableElementMaintenance. If getHardwareInterface throws, sae stays null
            // and finally skips the reset.
            sae = getHardwareInterface(userData);
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            // Act on the unit's E1 location; the original location is restored in finally
            dash = location.indexOf("-");
            // Keeps only the text before the first dash. For example, "U1-P1-C2" has its dash at
            // index 2, giving "U1" and a LOCATION of "U1-E1". With no dash, indexOf returns -1 and
            // substring throws, and the catch wraps that as a DeactivateException.
            String unitlocation = location.substring(0, dash);
            props.put("LOCATION", unitlocation + "-E1");
            super.elementLevelDeactivate(userData);
        }
        catch(Exception e)
        {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOffUnit.elementLevelDectivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // A DeactivateException is rethrown unchanged after tracing. Any other Exception, such
            // as a substring failure, is wrapped, so callers only see the declared type.
            if(e instanceof DeactivateException)
                throw (DeactivateException)e;
            else
                throw new DeactivateException(e);
        }
        finally
        {
            // Runs on success and failure alike, so LOCATION never keeps the rewritten value after
            // the method ends.
            props.put("LOCATION", location);
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
        }
    }

    public void elementLevelActivate(Map userData)
        throws ActivateException
    {
        int dash = 0;
        Map props = null;
        String location = null;
        ServiceableElementMaintenance sae = null;
        props = getProperties();
        location = (String)props.get("LOCATION");
        sae = null;
        try
        {
            sae = getHardwareInterface(userData);
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            // Act on the unit's E1 location; the original location is restored in finally
            dash = location.indexOf("-");
            String unitlocation = location.substring(0, dash);
            props.put("LOCATION", unitlocation + "-E1");
            // The inherited activation runs while LOCATION holds the first-dash prefix plus "-E1",
            // the same sequence as elementLevelDeactivate.
            super.elementLevelActivate(userData);
        }
        catch(Exception e)
        {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOnUnit.elementLevelActivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // An ActivateException passes through unchanged. Other exceptions, including a
            // NullPointerException from a null location, are wrapped.
            if(e instanceof ActivateException)
                throw (ActivateException)e;
            else
                throw new ActivateException(e);
        }
        finally
        {
            props.put("LOCATION", location);
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
        }
    }

}
