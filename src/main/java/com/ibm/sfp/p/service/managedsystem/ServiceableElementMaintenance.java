package com.ibm.sfp.p.service.managedsystem;

import java.util.Map;

public interface ServiceableElementMaintenance {

  /**
   * Values for the state argument of identify.
   */
  int ID_OFF = 0;
  int ID_ON  = 1;
  /**
   * Helper method to set self's userData object
   *
   * @param userData Map
   */
  public void setUserData(Map userData);

  /**
   * Helper method to set self's serviceableElement.
   *
   * @param serviceableElement ServiceableElement
   */
  public void setServiceableElement(ServiceableElement serviceableElement);

  /**
   * Convenience method to find and return the service effect of this fru.
   * The return value could be the String 'CONCURRENT' or 'NON_CONCURRENT'
   * @param powerDomainLocation
   * @throws ServiceableElementMaintenanceException
   */
  public String getServiceEffect(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  /**
   * Method to get the serviceable element into a system level deactivated state.
   * @param powerDomainLocation
   * @throws ServiceableElementMaintenanceException
   */
  public void systemLevelDeactivate(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  /**
   * The service lock calls below come in a set/reset pair around the deactivate and activate
   * steps.
   */
  public void setServiceLock(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;


  public void elementLevelDeactivate(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  public void identify(String powerDomainLocation, int state)
                  throws ServiceableElementMaintenanceException;

  public void elementLevelActivate(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  public void resetServiceLock(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  public void systemLevelActivate(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  public void systemLevelVerify(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  public void elementLevelVerify(String powerDomainLocation)
                  throws ServiceableElementMaintenanceException;

  /**
   * Unlike the other steps this takes no location; the map carries whatever the wait needs.
   */
  public void waitForState(int time, Map map)
                  throws ServiceableElementMaintenanceException;

  /**
   * Only needed for elements that represent cages.
   */
  public void powerOnCage(String powerDomainLocation) throws ServiceableElementMaintenanceException ;
  
  public void powerOffCage(String powerDomainLocation) throws ServiceableElementMaintenanceException ;
}
