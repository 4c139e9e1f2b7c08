package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.panel.GenericGui;

import java.util.Map;

/**
 * Base for maintenance implementations: the verify, wait and cage power steps are no-ops here, so
 * a subclass overrides only the steps its element needs.
 */
public abstract class DefaultServiceableElementMaintenance implements ServiceableElementMaintenance {

  protected static final String TRACE_MASKT = "XRVXSEMT";
  protected static final String TRACE_MASKF = "XRVXSEMF";
  protected static final String TRACE_MASKD = "XRVXSEMD";
  
  protected ServiceableElement serviceableElement = null;
  protected Map userData = null;
  
  // local version of map for waitForState.
  protected Map map = null;
  
  // Indicates whether the element is being accessed directly.
  protected boolean directAccessSetting = false;
  
  public void setUserData(Map userData) {
    this.userData = userData;
  }
 
  public void setServiceableElement(ServiceableElement serviceableElement) {
    this.serviceableElement = serviceableElement;
  }
  
  public void setDirectAccess(boolean directAccess ) {
    directAccessSetting = directAccess;
  }
  
  /**
   * Verify at a system level that concurrent add activate succeeded.  Throw a Service Verify
   * exception if it did not.  The default does nothing.
   * @param powerDomainLocation
   */
  public void systemLevelVerify(String powerDomainLocation) 
                          throws ServiceableElementMaintenanceException {
  }

  /**
   * Verify at system domain element level that the concurrent
   * add/activate succeeded.  The default does nothing.
   * @param powerDomainLocation
   */
  public void elementLevelVerify(String powerDomainLocation)
                          throws ServiceableElementMaintenanceException {
  
  }
  
  /**
   * Only keeps the map for a subclass to use; it never waits, whatever time is passed.
   */
  public void waitForState(int time, Map map) {
    // default wait is "null".
    // (subclass implementation will catch if needed)
    this.map = map;
    
  }
  
  /**
   * The dialog handle comes from userData under "DISPLAY_HANDLE". A null userData, a missing
   * handle or any dialog failure is traced and swallowed, so the maintenance step goes on without
   * a busy dialog.
   */
  protected void showBusy(LocalizableText msg) {

    try {
      GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE"); 
      guiHandle.showBusyDialog(
                new LocalizableText(
                               BaseTextBundle.getBundleName(), 
                               "xfw.service.managedsystem.DefaultServiceableElementMaintenance.text"),
                               msg, 
                               userData);
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKF, " Toss exception: " + e);
    }
  }
  
  /**
   * Same lookup and failure handling as showBusy; a failed close is traced only.
   */
  protected void destroyBusy() {

    try {
      GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE"); 
      guiHandle.destroyBusyDialog(userData);
    }
    catch (Exception e) {
      Trace.trace(TRACE_MASKF, " Toss exception: " + e);
    }
  }  
  
  /**
   * Only needed for elements that represent cages.  The default does nothing.
   */
  public void powerOnCage(String powerDomainLocation) throws ServiceableElementMaintenanceException {
    
  }
  
  public void powerOffCage(String powerDomainLocation) throws ServiceableElementMaintenanceException {
    
  }
}
