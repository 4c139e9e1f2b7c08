/*
 * Answers the FSP hardware, connection monitor and element maintenance interfaces with fixed
 * values, short pauses and empty bodies. The only state is the repair-operation flag from the
 * constructor and a configuration id that can be read and written. The repair flag decides the
 * redundancy answer, which also depends on whether the file /tmp/nonredundant exists. Several
 * operations block for three seconds and then report success, and getFspConnectionMonitor hands
 * back this same object, so every call through either interface reaches the same fields.
 */
package com.ibm.sfp.p.service.cec.ml.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;

import java.io.File;
import java.util.Map;

public class MLDummyFspHardwareInterface implements FspConnectionMonitor,
                                                    FspHardwareInterface,
                                                    ServiceableElementMaintenance
{
    /**
     * Chosen at construction and never changed afterwards; only hasRedundantFsp reads it.
     */
    private boolean bRepairOperation = false;
    /**
     * Returned by getCecConfigurationId until setCecConfigurationId replaces it.
     */
    private long lCecConfigId = 179;

    public MLDummyFspHardwareInterface(boolean setbRepairOperation)
    {
        // A true argument makes hasRedundantFsp depend on the marker file; false makes it always
        // report no redundant FSP.
        bRepairOperation = setbRepairOperation;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#setServiceLock(java.lang.String)
     */
    @Override
    public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {


    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#setUserData(java.util.Map)
     */
    @Override
    public void setUserData(Map userData)
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#setServiceableElement(com.ibm.sfp.p.service.managedsystem.ServiceableElement)
     */
    @Override
    public void setServiceableElement(ServiceableElement serviceableElement)
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#elementLevelDeactivate(java.lang.String)
     */
    @Override
    public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#getServiceEffect(java.lang.String)
     */
    @Override
    public String getServiceEffect(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
    	// Always reports the same service effect, whatever location is passed in.
    	return "NON_CONCURRENT";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#systemLevelDeactivate(java.lang.String)
     */
    @Override
    public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#resetServiceLock(java.lang.String)
     */
    @Override
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#systemLevelActivate(java.lang.String)
     */
    @Override
    public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#identify(java.lang.String, int)
     */
    @Override
    public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#elementLevelActivate(java.lang.String)
     */
    @Override
    public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {
	    try {
	    	// Blocks the calling thread for three seconds before returning; an interrupt is caught
	    	// and dropped, so the method still returns normally.
	    	Thread.sleep(3000);
	    } catch (Throwable toss) {
	    	// ignore
	    }

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#waitForState(int, java.util.Map)
     */
    @Override
    public void waitForState(int state, Map dataMap) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#systemLevelVerify(java.lang.String)
     */
    @Override
    public void systemLevelVerify(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#elementLevelVerify(java.lang.String)
     */
    @Override
    public void elementLevelVerify(String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#hasRedundantFsp()
     */
    @Override
    public boolean hasRedundantFsp() throws ServiceableElementMaintenanceException
    {


        // With the repair flag set, redundancy is reported unless /tmp/nonredundant exists; for
        // example, creating that file flips the answer from true to false without restarting.
        // Without the flag the answer is always false.
        if (bRepairOperation)
        {
            try
            {
                // Only the file's existence matters; its contents are never read.
                File f = new File("/tmp/nonredundant");
                if (!f.exists())
                    return true;
                return false;
            } catch (Exception e)
            {
                // If the existence check throws, the method reports redundancy rather than
                // failing.
                return true;
            }

        }
        else
            return false;
    }


    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#supportsNonConcurrentMaintenanceAPI()
     */
    @Override
    public boolean supportsNonConcurrentMaintenanceAPI() throws ServiceableElementMaintenanceException
    {

        // Reports support for the non-concurrent maintenance calls unconditionally.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#supportsConcurrentMaintenanceAPI()
     */
    @Override
    public boolean supportsConcurrentMaintenanceAPI() throws ServiceableElementMaintenanceException
    {

        // Reports support for the concurrent maintenance calls unconditionally.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#synchronizeRedundantServiceProcessors()
     */
    @Override
    public boolean synchronizeRedundantServiceProcessors() throws ServiceableElementMaintenanceException
    {

	    try {
	    	// Takes three seconds and then reports success; there is no way for it to return
	    	// false.
	    	Thread.sleep(3000);
	    } catch (Throwable toss) {
	    	// ignore
	    }
        // Reports synchronization as done once the pause ends.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#enableFailover(java.lang.String)
     */
    @Override
    public boolean enableFailover(String strFspLocationCode) throws ServiceableElementMaintenanceException
    {

	    try {
	    	// The location argument is ignored; every call pauses and succeeds.
	    	Thread.sleep(3000);
	    } catch (Throwable toss) {
	    	// ignore
	    }
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#performAdministrativeFailover(java.lang.String)
     */
    @Override
    public boolean performAdministrativeFailover(String strFspLocationCode) throws ServiceableElementMaintenanceException
    {

	    try {
	    	// The location argument is ignored; every call pauses three seconds and reports
	    	// success.
	    	Thread.sleep(3000);
	    } catch (Throwable toss) {
	    	// ignore
	    }
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#getCecConfigurationId()
     */
    @Override
    public long getCecConfigurationId() throws ServiceableElementMaintenanceException
    {

        // Returns whatever value was stored most recently, starting from the field's initial
        // value.
        return lCecConfigId;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#setCecConfigurationId(long, boolean)
     */
    @Override
    public void setCecConfigurationId(long lCecConfigurationId,
            boolean bActivateNewConfiguration)
            throws ServiceableElementMaintenanceException
    {

        // Only the id is stored; the activation flag has no effect.
        lCecConfigId = lCecConfigurationId;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#getFspConnectionMonitor()
     */
    @Override
    public FspConnectionMonitor getFspConnectionMonitor()
    {

        // Returning this object means the monitor and the hardware interface share one instance
        // and its fields.
        return this;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getSecondaryFspIpAddress()
     */
    @Override
    public String getSecondaryFspIpAddress()
    {

        // Every address and location-code getter in this class returns the empty string.
        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#isPrimaryFspConnected()
     */
    @Override
    public boolean isPrimaryFspConnected()
    {

        // Both primary and secondary connections are always reported as up.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getLastKnownPrimaryFspIpAddress()
     */
    @Override
    public String getLastKnownPrimaryFspIpAddress()
    {

        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getLastKnownSecondaryFspIpAddress()
     */
    @Override
    public String getLastKnownSecondaryFspIpAddress()
    {

        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#isSecondaryFspConnected()
     */
    @Override
    public boolean isSecondaryFspConnected()
    {

        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#waitForSecondaryFspToConnect(long)
     */
    @Override
    public boolean waitForSecondaryFspToConnect(long lMillisecondsToWait)
    {

	    try {
	    	// Waits a fixed three seconds whatever timeout is given, then reports the secondary as
	    	// connected.
	    	Thread.sleep(3000);
	    } catch (Throwable toss) {
	    	// ignore
	    }
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getPrimaryFspIpAddress()
     */
    @Override
    public String getPrimaryFspIpAddress()
    {

        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#waitForPrimaryFspToConnect(long)
     */
    @Override
    public boolean waitForPrimaryFspToConnect(long lMillisecondsToWait)
    {

	    try {
	    	// Waits a fixed three seconds whatever timeout is given, then reports the primary as
	    	// connected.
	    	Thread.sleep(3000);
	    } catch (Throwable toss) {
	    	// ignore
	    }
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspHardwareInterface#queryCSMAndWaitForIPAddress()
     */
    @Override
    public boolean queryCSMAndWaitForIPAddress()
            throws ServiceableElementMaintenanceException
    {

        // Returns true at once without any pause.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getLastKnownPrimaryLocationCode()
     */
    @Override
    public String getLastKnownPrimaryLocationCode()
    {

        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getLastKnownSecondaryLocationCode()
     */
    @Override
    public String getLastKnownSecondaryLocationCode()
    {

        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getPrimaryFspLocationCode()
     */
    @Override
    public String getPrimaryFspLocationCode()
    {

        return "";
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getSecondaryFspLocationCode()
     */
    @Override
    public String getSecondaryFspLocationCode()
    {

        return "";
    }

     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getPrimaryConnectionState()
      */
     @Override
     public ConnectionState getPrimaryConnectionState()
     {

    	 // Both connection states are constant, matching the always-true connected checks above.
    	 return ConnectionState.CONNECTED;
     }

     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#getSecondaryConnectionState()
      */
     @Override
     public ConnectionState getSecondaryConnectionState()
     {

    	 return ConnectionState.CONNECTED;
     }


     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#waitForPrimaryConnectionState(com.ibm.sfp.p.service.managedsystem.hw.ConnectionState[], long)
      */
     @Override
     public ConnectionState waitForPrimaryConnectionState(
    		 ConnectionState[] connectionStates, long lMillisecondsToWait)
     {

    	 // Any caller that waits for a primary connection state gets UnsupportedOperationException
    	 // instead of a state.
    	 throw (new UnsupportedOperationException("Method not yet supported."));
     }

     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#waitForRedundantFspsToConnect(long)
      */
     @Override
     public boolean waitForRedundantFspsToConnect(long lMillisecondsToWait)
     {

    	 // Returns at once with success, unlike the single-FSP waits, which pause first.
    	 return true;
     }

     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#waitForSecondaryConnectionState(com.ibm.sfp.p.service.managedsystem.hw.ConnectionState[], long)
      */
     @Override
     public ConnectionState waitForSecondaryConnectionState(
    		 ConnectionState[] connectionStates, long lMillisecondsToWait)
     {

    	 // Same as the primary variant: any call throws UnsupportedOperationException.
    	 throw (new UnsupportedOperationException("Method not yet supported."));
     }

     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#addListener(com.ibm.sfp.p.service.managedsystem.hw.FspRole, com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener)
      */
     @Override
     public void addListener(FspRole fspRole,
     		ConnectionStateChangeListener connectionStateChangeListener)
     {

     }

     /* (non-Javadoc)
      * @see com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor#removeListener(com.ibm.sfp.p.service.managedsystem.hw.FspRole, com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener)
      */
     @Override
     public void removeListener(FspRole fspRole,
     		ConnectionStateChangeListener connectionStateChangeListener)
     {


     }

	/**
	 * Cage power on and off are empty, so the power domain location has no effect.
	 */
	@Override
	public void powerOnCage(String powerDomainLocation) throws ServiceableElementMaintenanceException {

	}

	@Override
	public void powerOffCage(String powerDomainLocation) throws ServiceableElementMaintenanceException {

	}

}
