/*
 * Performs a unit's power-off action and offers no removal, install or service-position panels:
 * every getNext method returns null, and verify and activate do nothing. Deactivation first shows
 * a power-off warning panel. It then rewrites LOCATION to the unit's E1 location and runs the
 * inherited deactivation. Last, it sets the state context's selection and overall status variables
 * to "EXIT". Direct access and the original LOCATION are restored in finally, whether or not these
 * steps succeed.
 */
package com.ibm.sfp.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.io.bandc.fru.BandCDca;
import com.ibm.sfp.p.service.io.fedswitch.panel.PBFedSwitchPowerOffWarning;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.Map;

public class FedSwitchPowerOffUnit extends BandCDca implements PIDca {

    static final long serialVersionUID = -3807248092756862532L;

    public FedSwitchPowerOffUnit()
    {
    }

    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    public void displayServiceEffect(Map userData)
        throws ServiceableElementException
    {
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
    {
        return null;
    }

    public void elementLevelVerify(Map userData)
        throws VerifyException
    {
    }

    public void elementLevelActivate(Map userData)
        throws ActivateException
    {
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
            sae = getHardwareInterface(userData);
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
            // The display handle and the state context are read from userData under fixed keys. If
            // either is absent, the resulting NullPointerException is wrapped as a
            // DeactivateException.
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            CommonDataBean commonDataBean = new PBFedSwitchPowerOffWarning();
            // The warning replaces the current panel before any hardware step. It has therefore
            // already been shown even if the location parse or the deactivation then fails.
            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", commonDataBean.getTemplateName(), commonDataBean, userData);
            // Act on the unit's E1 location; the original location is restored in finally
            dash = location.indexOf("-");
            String unitlocation = location.substring(0, dash);
            props.put("LOCATION", unitlocation + "-E1");
            super.elementLevelDeactivate(userData);
            Context context = (Context)userData.get("STS_CONTEXT");
            // Reached only when the inherited deactivation returns normally; on failure, both
            // variables keep their previous values.
            context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
        }
        catch(Exception e)
        {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOffUnit.elementLevelDectivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // Rethrows a DeactivateException unchanged and wraps every other Exception, after
            // tracing it.
            if(e instanceof DeactivateException)
                throw (DeactivateException)e;
            else
                throw new DeactivateException(e);
        }
        finally
        {
            // Restores LOCATION even after a failure, so the rewritten value never outlives the
            // call.
            props.put("LOCATION", location);
            if(sae != null && sae instanceof DefaultServiceableElementMaintenance)
                ((DefaultServiceableElementMaintenance)sae).setDirectAccess(false);
        }
    }

}
