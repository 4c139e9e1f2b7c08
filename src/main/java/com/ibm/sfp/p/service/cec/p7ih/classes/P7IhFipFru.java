package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

import java.util.Map;

/**
 * The class allows HwMca to call into this library to communicate with a device and to
 * query the next state transitions etc. All callbacks are no-ops for this fru.
 * 
 *  
 */
public class P7IhFipFru extends DefaultFru implements DgxmlExchange
{
    
    /**
     * Classes which are Serializable should provide a serialVersionUID.
     */
    private static final long serialVersionUID = -8813749393409146436L;

    /** Trace mask */
    private static final String TRACE_MASKT = "P7IHFIPT";

    /**
     * Service effect callback; no panel is displayed for this fru.
     *
     * @param userData the user data object
     * @throws ServiceableElementException a serviceable element exception may be thrown by a
     *         client.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
    }

   
    /**
     * This will only be called if this object represents a non-concurrent operation.
     * No-op for this fru.
     * <H3>System Firmware Callback</H3>
     * 
     * @param userData the user data object
     * @throws DeactivateException a deactivate exception may be thrown by a 
     * client if the deactivate fails.
     */
    public void systemLevelDeactivate(Map userData) throws DeactivateException
    {
    	
    }

  
    /**
     * Sets the Estp parts resource manager reservation lock. No-op for this fru.
     * 
     * @param userData the user data object
     * @throws AlreadyLockedException if the fru is already locked.
     * @throws LockingException if there is an error locking
     */
    public void setServiceLock(Map userData) throws AlreadyLockedException, LockingException
    {
        // TBD, Does this apply?
    }

    /**
     * Turns the indicator light on. No-op for this fru.
     * 
     * @param userData the user data object.
     * @throws IdentifyException a serviceable element exception must be thrown by a 
     * client upon error.
     */
    public void identify(Map userData) throws IdentifyException
    {
        // TBD
    }

    /**
     * Turns the indicator light off. No-op for this fru.
     * 
     * @param userData the user data object.
     * @throws IdentifyException a serviceable element exception must be thrown by a 
     * client upon error.
     */
    public void resetIdentify(Map userData) throws IdentifyException
    {
        // TBD
    }

    /**
     * Element level activate. No-op for this fru.
     * 
     * @param userData the user data object
     * @throws ActivateException an activate exception may be thrown by a 
     * client if the activate fails.
     */
    public void elementLevelActivate(Map userData) throws ActivateException
    {
        // TBD
    }
      
    /**
     * Resets the Estp parts resource manager reservation lock. No-op for this fru.
     * 
     * @param userData the user data object
     * @throws LockingException a serviceable element exception may be thrown by a client.
     */
    public void resetServiceLock(Map userData) throws LockingException
    {
        // TBD
    }

    /**
     * System level activate. No-op for this fru.
     * <H3>System Firmware Callback</H3>
     * 
     * @param userData the user data object
     * @throws ActivateException an activate exception may be thrown by a 
     * client if the activate fails. 
     */
    public void systemLevelActivate(Map userData) throws ActivateException
    {
      
    }

    /**
     * Element level verify. No-op for this fru.
     * 
     * @param userData the user data object.
     * @throws VerifyException a serviceable element exception must be thrown by a client.
     */
    public void elementLevelVerify(Map userData) throws VerifyException
    {
       
       // TBD
    }

    /**
     * Element level deactivate. No-op for this fru.
     * <H3>System Firmware Callback</H3>
     * @param userData the user data object
     * @throws DeactivateException a deactivate exception may be thrown by a 
     * client if the deactivate fails.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException
    {
      // do nothing
    }

   
}
