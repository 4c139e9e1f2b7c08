/*
 * Powers on the unit through activation. It runs the inherited activation for unit-E1 and then
 * unit-E2, and on success sets the state-transition context's selection and status variables to
 * EXIT. Deactivation, verification and service-effect display do nothing, and no service action
 * offers any panel. The original LOCATION is restored and direct access is switched off in a
 * finally block.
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

public class FedSwitchPowerOnUnit extends BandCDca
  implements PIDca {
  static final long serialVersionUID = 5392424556228370251L;

  public FedSwitchPowerOnUnit() {
    super();
  }

  public void elementLevelActivate(Map userData) throws ActivateException {
    Map props = getProperties();
    String location = (String) props.get("LOCATION");
    ServiceableElementMaintenance sae = null;

    try {
        // Direct access is enabled only for a DefaultServiceableElementMaintenance and is always
        // disabled again in the finally block.
        sae = getHardwareInterface( userData );
        if(sae != null && sae instanceof DefaultServiceableElementMaintenance) {
            ((DefaultServiceableElementMaintenance)sae).setDirectAccess(true);
        }

        // For example, "U7-P1" gives unit "U7", so "U7-E1" and then "U7-E2" are activated. With no
        // dash, indexOf returns -1 and substring throws, which is wrapped as an ActivateException.
        int dash = location.indexOf("-");
      String unit = location.substring(0, dash);

      props.put("LOCATION", unit + "-E1");
      // E1 is activated first. If it fails, E2 is not attempted.
      super.elementLevelActivate(userData);

      props.put("LOCATION", unit + "-E2");
      super.elementLevelActivate(userData);

            // Runs only after both activations succeed. A missing STS_CONTEXT throws here even
            // though both units are already activated.
            Context context = (Context) userData.get( "STS_CONTEXT" );
            context.getVariable( "USER_SELECTION_VARIABLE" ).setValue( "EXIT" );
            context.getVariable( "OVERALL_STATUS_VARIABLE" ).setValue( "EXIT" );

    }
    catch (Exception e) {
      Trace.trace("XRVPBPAT",
                  "<-! BandCPowerOnUnit.elementLevelActivate exception caught: " + e);
      Trace.trace("XRVPBPAT",
                  e);
      // An ActivateException passes through unchanged, and anything else is wrapped.
      if ( e instanceof ActivateException )
        throw (ActivateException) e;
      throw new ActivateException(e);
    }
        finally {
            // The original location is put back whether activation succeeded or failed.
            props.put("LOCATION", location);
            if (sae != null && sae instanceof DefaultServiceableElementMaintenance) {
                ((DefaultServiceableElementMaintenance) sae).setDirectAccess(false);
            }
        }
    }

  public void elementLevelDeactivate(Map userData) throws DeactivateException {
    // deactivation is a no-op.
  }

  /**
   * elementLevelVerify
   *
   * @param userData Map
   * @throws VerifyException
   */
  public void elementLevelVerify(Map userData) throws VerifyException {

  }

    public void displayServiceEffect(Map userData)
            throws ServiceableElementException {
    }

    /**
     * Every getNext method returns null, so no panel sequence is defined for this element.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){
      return null;
    }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
      return null;
    }

  public CommonDataBean getNextInstallBean(CommonDataBean pb){
    return null;
  }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
        return null;
    }
}
