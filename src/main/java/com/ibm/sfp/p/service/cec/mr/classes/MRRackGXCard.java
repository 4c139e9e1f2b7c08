/*
 * Adapts a GX bus adapter FRU so its activate and deactivate steps run the parent logic with
 * SUPRESS_PANELS set true in userData, then false. Activation runs once per instance, tracked by
 * alreadyActivated. The set and reset service position sequences each show one MES install
 * procedure panel. The remove and install sequences show no panels.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.GXBusAdapterFru;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;

import java.util.Map;

/**
 * GX bus adapter card that only shows MES install procedure panels.
 */
public class MRRackGXCard 
  extends GXBusAdapterFru 
  implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{

  private static final long serialVersionUID = 4400000000000000005L;
  
  public MRRackGXCard()
  throws ServiceableElementException
  {
    super();
  }
  /**
   * Per-instance guard for elementLevelActivate; nothing in this class sets it back to false.
   */
  boolean alreadyActivated = false;
  
  public void elementLevelDeactivate ( Map userData )
  throws DeactivateException
  {
    PETrace.petrace(userData,"-> MRRackGXCard - elementLevelDeactivate");
    // Suppress the parent's service panels while it deactivates.
    userData.put("SUPRESS_PANELS", true);
    super.elementLevelDeactivate(userData);
    // Putting false afterwards lets later steps that read userData show their panels again.
    userData.put("SUPRESS_PANELS", false);
  }
  
  /*
   * Activates only once; later calls are no-ops.
   */
  public void elementLevelActivate ( Map userData )
  throws ActivateException
  {
    // Only the first call reaches the parent; any later call just writes trace lines and returns.
    if (!alreadyActivated) {
      try {
        userData.put("SUPRESS_PANELS", true);
        super.elementLevelActivate(userData);
        userData.put("SUPRESS_PANELS", false);
      } catch (ActivateException e ) {
        PETrace.petrace(userData,"!!! MRRackGXCard.elementLevelActivate exception caught: "+e);
        throw e;
      }
      // Set only after the parent returns normally, so a failed activation rethrows and leaves the
      // flag false, allowing another attempt.
      alreadyActivated = true;
    } else {
      PETrace.petrace(userData,"-> MRRackGXCard - elementLevelActivate");
      PETrace.petrace(userData,"NOOP because already performed in resetServicePosition");
      PETrace.petrace(userData,"<- MRRackGXCard - elementLevelActivate");
    }
  }
  
  /**
   * Shows the MES install procedure panel once, then ends the sequence.
   */
  public CommonDataBean getNextSetServicePositionBean (CommonDataBean pb)
  {
    PETrace.petrace(userData,"-> MRRackGXCard.getNextSetServicePositionBean");
    
    // A null bean starts the sequence with the install procedure panel; the next call returns
    // null, which ends it after one panel.
    if (pb == null) return new PBMesUseWciiInstallProcedure(); 
    
    return null ;  
  }
  public CommonDataBean getNextRemoveBean (CommonDataBean pb)
  {
    // Returning null at once, here and in getNextInstallBean, gives an empty panel sequence.
    return null;
  }
  public CommonDataBean getNextInstallBean (CommonDataBean pb)
  {
    return null;
  }
  public CommonDataBean getNextResetServicePositionBean (CommonDataBean pb)
  {
    PETrace.petrace(getUserData(),"-> MRRackGXCard.getNextResetServicePositionBean");
    
    // Mirrors the set-position sequence: one completion panel, then null to finish.
    if (pb == null) return new PBMesUseWciiInstallProcedureComplete();
    
    return null ;
  }
}
