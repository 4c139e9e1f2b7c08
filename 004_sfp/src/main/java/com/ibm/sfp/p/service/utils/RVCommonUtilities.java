package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.Map;
import java.util.Vector;

/**
 * This interface provides a contract for classes that support interactions
 * with the hypervisor for functions like powering on a managed system, shutting
 * down partitions, and so on. 
 */

public interface RVCommonUtilities {

    /**
     * These are the allowed values for the validationType argument of validateServiceNetwork; the
     * default, 0, checks the whole network.
     */
    public static final int VALIDATE_ENTIRE_NETWORK = 0;
    public static final int VALIDATE_EXCLUDE_NODE_PORTS = 1;
    
    /**
     * Checks the current connection state to the service processor.
     *
     * @return   true if connected to the service processor; false if not.
     */
    public boolean fspConnected();
    
    /**
     * Gets the system status data for the system.
     * @return   the data 
     */
    public java.lang.String getSystemStatusData();
    
    /**
     * Gets the active partition data.
     *
     * @return   the active partition data
     */
    public PartitionData[] getActivePartitionData();
    
    /**
     * Gets the CEC state data.
     *
     * @return   the data 
     */
    public int getCecStateData();
    
    /**
     * Power off a managed system.
     * @param userData Map set of key, value pairs with context for this and child services
     *                 Key: String, Value: Object pairs
     * @return 0 for success
     */
    public int powerOffManagedSystem(Map userData);
    
    /**
     * Power on a managed system.
     * @param userData Map set of key, value pairs with context for this and child services
     *                 Key: String, Value: Object pairs
     * @return 0 for success
     */
    public int powerOnManagedSystem(Map userData);
    
    /**
     * Shut down the partitions on the managed system.
     */
    public void shutdownPartitions() ;
    
    /**
     * Add an entry to the log.
     *
     * @param str string to be logged
     * @param trace  if true, add the string to trace also
     */
    public void logState(String str, boolean trace);
    
    /**
     * Set the speed of the next IPL.
     *
     * @param speed the new IPL speed.
     * @return whether the function succeeded.
     */
    public boolean setNextIplSpeed(short speed) throws Exception;
    
    /**
     * Set the keylock position for the next IPL.
     *
     * @param position the new keylock position.
     * @return whether the function succeeded.
     */
    public boolean setNextKeyLocPos(short position) throws Exception;
    
    /**
     * Returns true if the system is eClipz managed.
     *
     * @return true if eClipz managed, false if not
     */
    public boolean iseClipz() throws Exception ;
    
    /**
     * Returns true if the function is on a P5.
     *
     * @return true if on an P5, false if not
     */
    public boolean isP5() throws Exception;

    /**
     * Returns true if the function is on a P6.
     *
     * @return true if on an P6, false if not
     */
    public boolean isP6() throws Exception ;

    /**
     * Returns true if the function is on a P7.
     *
     * @return true if on an P7, false if not
     */
    public boolean isP7() throws Exception ;

    /**
     * Returns the firmware version of the specified firmware component.
     *
     * @param  mfg the type for which to get the image version.
     *
     * @return the version for the specified firmware type.       
     * @throws Exception if a problem occurs              
     */
    public String getFirmwareVersionString(String mfg) throws Exception;
    
    /**
     * Makes the image on the other service processor the same as the image
     * on the active side.
     *
     * @return   result inside RVCommonUtilityExecutionResult
     */
    public RVCommonUtilityExecutionResult synchronizeCodeLevels(boolean forceToACTPage);
    
    /**
     * Returns the user defined name of the system.
     *
     * @return the user defined name
     * @throws Exception if a problem occurs
     */
    public String getUserDefinedName() throws Exception;
    
    /**
     * Get the bulk power assembly of the target CEC.
     *
     * @param userData name-value parameters passed into this instance at start()
     * @param serviceActionTag the tag of the service action
     * @param targetMT the machine type of the target CEC to investigate
     * @param targetModel the model of the target CEC to investigate
     * @param targetSerial the serial of the target CEC to investigate
     * @return the BPA name
     */
    public String getBPAForSpecifiedCEC(Map userData, String serviceActionTag, String targetMT, String targetModel, String targetSerial);
    
    /**
     * As above, with the element being repaired.
     */
      public String getBPAForSpecifiedCEC(Map userData, String servicActionTag, String targetMT, String targetModel, String targetSerial, ServiceableElement preferredElement);
     /**
     * Returns the MTMS of the applicable system 
     * This routine is needed to verify the target MTMS of a repair before doing possibly dangerous 
     * validation, synchronization and power off actions on the wrong system.
     *
     * @param userData as in this start() parameters
     * @param proceedPolicy the proceed policy
     * @param targetMT the target machine type to locate
     * @param targetModel the target model to locate
     * @param targetSerial the target serial to locate
     * @param strict whether the match is strict
     * @param preferredElement is the faulted element being repaired in case it matters
     * @return the MTMS of the target system
     */
    public  String resolveTargetMTMS(Map userData, String proceedPolicy, String targetMT, String targetModel, String targetSerial, boolean strict, ServiceableElement preferredElement);
  
    /**
     * Returns true if and only if the system is a BPA managed system of the local console
     *
     * @param userData as passed into this instance in start()
     * @param mt the machine type of the system to inspect
     * @param model the model of the system to inspect
     * @return true if the system is a BPA otherwise false
     */   
    public boolean managedSystemIsBPA(Map userData, String mt, String model);
     
    /**
     * Returns true if and only if the argument system is water cooled.
     * @param userData as passed into this instance in start()
     * @return true if water cooled, else false
     */
    public boolean isWaterCooled(Map userData);
    
    /**
     * Validates the service processor subnet.  If discrepancies are found,
     * they will be reported.
     *
     * @param userData aka name-value parameters passed into this instance at start()
     * @param mtms the MTMS of the target system to validate.
     * @param validationType VALIDATE_ENTIRE_NETWORK or VALIDATE_EXCLUDE_NODE_PORTS
     * @return the validation result
	 * @throws ServiceableElementMaintenanceException on fatal error
    */
    public boolean validateServiceNetwork(Map userData, String mtms, int validationType) throws ServiceableElementMaintenanceException;
     
    /**
     * Suspends "validate_all" and "validate_on" global service actions.
     *
     * @return	0 for successful suspension, -1 for failure
     */
    public short suspendNetworkValidation(Map userData, String mtms) ;
    
    /**
     * See if there are Validate PSN results to get
     *
     * @return Array of RVCommonValidatePsnResults
     */
    public RVCommonValidatePsnResults[] getValidatePsnResults();
        
    /**
     * Update the progress, failure code, failure reason and log string for the 
     * service action status.
     *
     * @param userData aka name-value parameters passed into this instance at start()
     * @param percentComplete the progress
	 * @param failureCode the failure code
	 * @param failureReason the failure reason
	 * @param logString the string to log
	 * @param trace the trace setting
    */
   public void updateServiceActionStatus(Map userData, int percentComplete, byte failureCode, byte failureReason, String logString, byte trace);

     /*
     * Remaps the enclosure of the given logical physical location, as read from the enclosure rules.
     * @param pLogicalPhysicalLocation a logical physical location
     * @return the remapped enclosure, else the input string
     */
    public String remapEnclosure(String pLogicalPhysicalLocation);
    
      /*
     * Returns a Vector of base enclosure data for this system, as read from the enclosure rules.
     * @param userData name-value parameters passed into this instance at start()
     * @return the enclosure data
     */
     public Vector getEnclosureInfo(Map userData);
    
      /**
     * @param  logcode the location code
     * @return true if a Pci Riser, else false
     */    
    public boolean isPciRiser(String logcode);
    
     /**
     * @param  logcode the location code
     * @return true if a Reese D Riser, else false
     */    
    public boolean isReeseDRiser(String logcode);

}
