package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;

import java.util.Map;
import java.util.Vector;

/**
 * A list of methods that are required to be implemented by the Integration Services API Providers that
 * implement the RVCommonUtilities interface.
 */
public interface RVCommonUtilities
{
	/**  Indicate that the entire network for the Managed System is to be validated */
	public static final int VALIDATE_ENTIRE_NETWORK          = 0;
	/**  Indicate that the network for the Managed System, except for Node Ports is to be validated */
    public static final int VALIDATE_EXCLUDE_NODE_PORTS      = 1;


	/**
	 * Determine whether the Service Application and the Flexible Service Processor have a connection
	 * @return <CODE>true</CODE> if the Service Processor is properly connected to the Service Application, and
	 *         <CODE>false</CODE> otherwise
	 */
	public boolean fspConnected();
	/**
	 * Obtain the System Status
	 * @return The System Status as returned from the System Status Monitor function
	 */
	public String getSystemStatusData();

	/** 
	 * Obtain the list of Partition Data for the Partitions for the Managed System (may return an empty array)
	 * @return All of the PartitionData for all partitions on the Managed System or return an empty array if there are
	 *         no partitions
	 */
	public PartitionData[] getActivePartitionData();

	/**  
	 * Obtain the CEC State for the CEC Drawer of the Managed System
	 * @return the CEC state for the CEC drawer
	 */
	public int getCecStateData();

	/** 
	 * Routine to Power off the black Power Environment for the CEC
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	        execution of a Platform eClipz Service Procedure
	 * @return The RCE24964 return code if the Power off succeeded or the GS4 completion code if the CMC Handler functions did
	 *         not succeed in powering off the Cluster Power Environment
	 */
	public int powerOffManagedSystem(Map userData);

	/** 
	 * Routine to Power on the black Power Environment for the CEC
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	        execution of a Platform eClipz Service Procedure
	 * @return The RCE24964 return code if the Power on succeeded or the GS4 completion code if the CMC Handler functions did
	 *         not succeed in powering on the Cluster Power Environment
	 */
	public int powerOnManagedSystem(Map userData);

	/**
	 * Do whatever is necessary to shutdown the active partitions on the Managed System
	 */
	public void shutdownPartitions();

	/** 
	 * Log the state of a component in a PE standard Event (ACS026I)
	 * @param  description    A description for the category of the state being logged
	 * @param  state          The state of the item being logged, true for success; false for failure
	 */
	public void logState(String description, boolean state);

	/** 
	 * Set the IPL speed to be used at the next IPL
	 * @param  nextIplSpeed The Integer value for the IPL speed that must be set into the POWER System
	 * @return true if the IPL Speed was successfully set
	 */
	public boolean setNextIplSpeed(short nextIplSpeed) throws Exception;

	/** 
	 * Set the Key Location Position (Normal or Manual Mode) to be used at the next IPL
	 * @param  nextKeyLocPos The Integer value for the IPL diskette that must be set into the POWER System 
	 * @return true if the Key Location Position was successfully set
	 */
    public boolean setNextKeyLocPos(short nextKeyLocPos) throws Exception;

	/** 
	 * Routine to determine if this server is an ESLA or ESLB
	 * @return true if this server is an ESLA or ESLB or its MTM/S data indicates otherwise
	 */
    public boolean iseClipz() throws Exception;

	/** 
	 * Routine to determine if this server is a p5 hardware based system
	 * @return true if this server is a p5 System running on p5 hardware
	 */
    public boolean isP5() throws Exception;

	/** 
	 * Routine to determine if this server is a p6 hardware based system
	 * @return true if this server is a p6 System running on p6 hardware
	 */
    public boolean isP6() throws Exception;

	/** 
	 * Routine to determine if this server is a p7 hardware based system
	 * @return true if this server is a p7 System running on p7 hardware
	 */
    public boolean isP7() throws Exception;

	/** 
	 * Obtain the firmware version strings for the Any firmware component (HMC, FSP, PHYP)
	 * @param  firmwareType The type of firmware level string to retrieve
	 * @return The firmware level or an empty String if the level cannot be determined even though no exception is thrown.
	 */
	public String getFirmwareVersionString(String firmwareType) throws Exception;
	/** 
	 * Synchronize the firmware levels
	 * @param  ffdcOnlyIfSynchronized  When true, we are supposed to generate a FFDC only if the levels actually get synchronized
	 * @return The result of the synchronization
	 */
	public RVCommonUtilityExecutionResult synchronizeCodeLevels(boolean ffdcOnlyIfSynchronized);

	/** 
	 * Get the userDefiniedName for the Target Managed System from the RunVegas user data 
	 *
	 * @return the fully qualified user defined name (e.g., MTMS). 
	 */
	public String getUserDefinedName() throws Exception;

   /**
     * Determine the UDN for the Managed System specified by the MTMS data in the RunVegas user data
     * @param userData	The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
     * @param  machineType  The Machine Type to match
     * @param  machineModel The Machine Model to match
     * @param  machineSerial  The Machine Serial to match
     * @param  operatorPanelLoc  The location code for the UDN to match
     * @return The fully qualified user defined name for the Managed System which matches the specified data or <CODE>null</CODE>
     *         if not found
     */
	public String getBPAForSpecifiedCEC(Map userData, String machineType, String machineModel, String machineSerial, String operatorPanelLoc);

   /**
     * Determine the UDN for the Managed System specified by the MTMS as well as the opPanel data in the RunVegas user data.
	 * If the Managed system with the specified opPanel is found, use data from serviceableElement to obtain a ServiceInterfaceObjectFactory
	 * and obtain our ServiceLINCAccessSupport service interface.
	 * If the opPanel is not found in user data, derivce UDN from the MTMS in user data instead.

     * @param userData	The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
     * @param  machineType  The Machine Type to match
     * @param  machineModel The Machine Model to match
     * @param  machineSerial  The Machine Serial to match
     * @param  opPnlLoc  The location code for the UDN to match
     * @param  serviceableElement from which to obtain the ServiceInterfaceObjectFactory to be used to resolve this UDN.
     * @return The fully qualified user defined name for the Managed System which matches the specified data
     */
	public String getBPAForSpecifiedCEC(Map userData, String machineType, String machineModel, String machineSerial, String opPnlLoc, ServiceableElement serviceableElement);

   /**
     * Determine the UDN for the Managed System with the specified data by querying the MC, and if none found then punt and
	 * use passed in data as is.
	 *
     * @param userData	The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
     * @param  machineType  The Machine Type to match
     * @param  machineModel The Machine Model to match
     * @param  machineSerial  The Machine Serial to match
     * @param  opPnlLoc  The location code for the UDN to match
	 * @param serviceableElement The ME object from which to obtain a ServiceInterfaceObjectFactory if the given BPC is a BPC model.
     * @return The resolved UDN for the Managed System which matches the specified data
     */
    public String resolveTargetMTMS(Map userData, String machineType, String machineModel, String machineSerial, String opPnlLoc, boolean setUserDefinedName, ServiceableElement serviceableElement);

	/** 
     * Determine if the Managed System with the specified MTM is for a Bulk Power Assembly (BPA)
     * @param  machineType	The Machine Type to match
     * @param  machineModel The Machine Model to match
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
     * @return true if the mt/m indicates that the Managed System with the specified MTM is for a BPA
     */
	public boolean managedSystemIsBPA(Map userData, String machineType, String machineModel);

	/**
	 * Check whether the Managed System specified in the userData Map is a Water Cooled System
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @return true if the system is water cooled
	 */
	public boolean isWaterCooled(Map userData);

   /** 
	 * Validate the Service Network for the Managed System specified in the userData Map. 
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
							 execution of a Platform eClipz Service Procedure
     * @param  fruId	The FRU ID of the CEC for which to check the Service Network
	 * @param  validateScope Specifies the scope of the validation (entire network, exclude Node Ports only, FSPs only)
	 * @return a boolean true for success, or false otherwise
	 * @exception ServiceableElementMaintenanceException if an exception was encountered while validating the network
	 */
	public boolean validateServiceNetwork(Map userData, String fruId, int validateScope) throws ServiceableElementMaintenanceException;

	/** 
	 * Call the suspend network validation service interface to suspend Network Validation for the specified lookup keyword
     * @param userData	The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
     * @param  lookupKeyword  The Keyword that identifies the Process ID on the designated Oring HMC
	 * @return The RCE24964 return code if the service succeeded; otherwise the Generated Status Code (GSC) which is the
			   /Coordinated HMC Return Code/1000
	 */
	public short suspendNetworkValidation(Map userData, String lookupKeyword);
    /**
     * Query the service for a list of previous (or aborted) instances of network
     * validation results.
     *
     * @return RVCommonValidatePsnResults[] an array of results
     * objects. The returned object is never null. If there are no instances of
     * the ValidatePSN object, the length of the array is 0.
     */
	public RVCommonValidatePsnResults[] getValidatePsnResults();
	
	/**
	 * Update the active HMC with the ACTION_STATUS for the serviceAction ID and the TYPE specified
	 *
	 * @param userData	The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
	 * @param serviceActionId  The serviceAction Id to update
	 * @param status  The ACTION_STATUS to update the active HMC with
	 * @param handoffStatus  The handoff status for the serviceAction
	 * @param handoffText  Informational text to accompany the handoff status
	 * @param handoffType  The handoff type for the serviceAction
	 */
	public void updateServiceActionStatus(Map userData, int serviceActionId, byte status, byte handoffStatus, String handoffText, byte handoffType);

	/**
	 * Enclosure to Cage/Node is a mapping in eClipz .TAL file.
	 * For AT5, Frame to Cage is a direct-mapping.
	 * @param enclosure 	The enclosure to remape
	 */
	public String remapEnclosure(String enclosure);
	
	/**
	 * Queries the BPCs for EnclosureInfo.
	 * @param	userData - The userData parameter has all the necessary information required by the RunVegas routines during the
	 *          execution of a Platform eClipz Service Procedure
	 * @return A string-vector with infomation like "physicalLoc:fruId:location".
	 */
	public Vector getEnclosureInfo(Map userData);
}
