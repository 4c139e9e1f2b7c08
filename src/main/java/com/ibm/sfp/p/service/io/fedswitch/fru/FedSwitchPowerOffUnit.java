/*
 * Powers off the unit through deactivation. It shows a power-off warning panel via the display
 * handle, then runs the inherited deactivation for unit-E1 and unit-E2, and finally sets the
 * state-transition context's selection and status variables to EXIT. Activation, verification and
 * service-effect display do nothing, and no service action offers any panel. The original LOCATION
 * is restored and direct access is switched off in a finally block.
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

    public FedSwitchPowerOffUnit() {
        super();
    }

    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        Map props = getProperties();
        String location = (String) props.get("LOCATION");
        ServiceableElementMaintenance sae = null;

        try {
            sae = getHardwareInterface(userData);
            if (sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance) sae).setDirectAccess(true);
            }

            // Open the PowerOff Panel
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            // The warning panel replaces the current one before either location is deactivated. A
            // missing DISPLAY_HANDLE fails here, and the failure is wrapped in a
            // DeactivateException before any power-off call.
            CommonDataBean bean = new PBFedSwitchPowerOffWarning();
            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

            // For example, "U7-P1" gives unit "U7", so "U7-E1" and then "U7-E2" are deactivated.
            // With no dash, substring throws and the error is wrapped below.
            int dash = location.indexOf("-");
            String unit = location.substring(0, dash);

            props.put("LOCATION", unit + "-E1");
            super.elementLevelDeactivate(userData);

            props.put("LOCATION", unit + "-E2");
            super.elementLevelDeactivate(userData);

            // These lines are reached only when both deactivations succeed. If STS_CONTEXT is
            // missing, this throws after both units are already off, and the failure is still
            // reported as a DeactivateException.
            Context context = (Context) userData.get("STS_CONTEXT");
            context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");

        } catch (Exception e) {
            Trace.trace("XRVPBPAT", "<-! BandCPowerOffUnit.elementLevelDectivate exception caught: " + e);
            Trace.trace("XRVPBPAT", e);
            // An existing DeactivateException is rethrown unchanged, and any other exception is
            // wrapped.
            if (e instanceof DeactivateException)
                throw (DeactivateException) e;
            throw new DeactivateException(e);
        } finally {
            // Restoring the location in finally means a failed E1 or E2 call never leaves the
            // properties pointing at a sibling.
            props.put("LOCATION", location);
            if (sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance) sae).setDirectAccess(false);
            }
        }
    }

    public void elementLevelActivate(Map userData) throws ActivateException {
        // activation is a no-op.
    }

    public void elementLevelVerify(Map userData) throws VerifyException {
        // verification is a no-op.
    }

    public void displayServiceEffect(Map userData)
            throws ServiceableElementException {
    }

    /**
     * All four panel methods return null, so this element drives no service-action panels.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }

}
