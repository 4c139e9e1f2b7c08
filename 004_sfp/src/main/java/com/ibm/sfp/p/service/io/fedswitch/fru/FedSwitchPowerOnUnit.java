/*
 * Performs a unit's power-on action and supplies no service panels: each getNext method returns
 * null, and verify and deactivate are empty. Activation turns on direct access, points LOCATION at
 * the unit's E1 location and runs the inherited activation. On success it sets the state context's
 * selection and overall status variables to "EXIT". The finally block puts the original LOCATION
 * back and turns off direct access on every path.
 */
package com.ibm.sfp.p.service.io.fedswitch.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.io.bandc.fru.BandCDca;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.Map;

public class FedSwitchPowerOnUnit extends BandCDca implements PIDca {

    static final long serialVersionUID = 5392424556228370251L;

    public FedSwitchPowerOnUnit()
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

    public void elementLevelDeactivate(Map userData)
        throws DeactivateException
    {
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
            // Takes the prefix before the first dash; for example, "U1-P1" yields "U1" and a
            // LOCATION of "U1-E1". A location with no dash makes substring throw, and the catch
            // turns that into an ActivateException.
            String unitlocation = location.substring(0, dash);
            props.put("LOCATION", unitlocation + "-E1");
            super.elementLevelActivate(userData);
            Context context = (Context)userData.get("STS_CONTEXT");
            // Set only after a successful activation. A missing STS_CONTEXT entry causes a
            // NullPointerException, which is wrapped as an ActivateException even though the
            // activation has already run.
            context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
        }
        catch(Exception e)
        {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOnUnit.elementLevelActivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // Keeps an ActivateException unchanged and wraps any other Exception, so callers see
            // only the declared type.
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
