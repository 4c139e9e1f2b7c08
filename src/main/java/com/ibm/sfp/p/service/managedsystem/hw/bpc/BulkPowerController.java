package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.hw.InterfaceVersionFamily;

/**
 * This interface provides access methods to the commands of the
 * Bulk Power Controller (BPC).
 */
public interface BulkPowerController extends TraceAware {
	
    /**
     * This method provides access to the "Add Drawer" function of the BPC.
     * 
     * @param inAddDrawerInData - the input data of the add drawer command.
     * @return the add drawer return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public AddDrawerReturn addDrawer(AddDrawerInputData inAddDrawerInData) throws BpcCommandException;
    
    /**
     * This operation queries which FRUs are redundant.
     * 
     * @param inQueryFruRedundancyInData - the input data of the query FRU redundancy command.
     * @return the query FRU redundancy return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public QueryFruRedundancyReturn queryFruRedundancy(QueryFruRedundancyInputData inQueryFruRedundancyInData) throws BpcCommandException;
    
    /**
     * This operation deactivates the fru at the given location.
     * 
     * @param inDeactivateFruInData - required structure to deactivate a fru.
     * @return the deactivate FRU return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public DeactivateFruReturn deactivateFru(DeactivateFruInputData inDeactivateFruInData) throws BpcCommandException;
    
    /**
     * This operation activates the fru with the address identified.
     * 
     * @param activateFruInData - required structure to activate a fru.
     * @return the activate FRU return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public ActivateFruReturn activateFru(ActivateFruInputData activateFruInData) throws BpcCommandException;
    
    /**
     * This operation translates an input location code.
     * 
     * @param locationCodeTranslationInData the location code to be translated.
     * @return the location code translation return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public LocationCodeTranslationReturn locationCodeTranslation(LocationCodeTranslationInputData locationCodeTranslationInData) throws BpcCommandException;
    
    /**
     * This operation controls the LED at the given location code.
     * 
     * @param ledControlInData - the input data of the LED control command.
     * @return the LED control return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public LedControlReturn ledControl(LedControlInputData ledControlInData) throws BpcCommandException;
    
    /**
     * This operation gets basic information about the frame.
     * 
     * @param getFrameInfoInData - required to identify the frame.
     * @return the frame information return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public GetFrameInfoReturn getFrameInfo(GetFrameInfoInputData getFrameInfoInData) throws BpcCommandException;
    
    /**
     * This operation is used to read the power status of a BPA. 
     * 
     * @param readBpaPowerStatusInData - Contains the required BPA location.
     * @return the BPA power status return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public ReadBpaPowerStatusReturn readBpaPowerStatus(ReadBpaPowerStatusInputData readBpaPowerStatusInData) throws BpcCommandException;
    
    /**
     * This operation is used to lock. 
     * 
     * @param inLockInData - Contains the required data.
     * @return the lock return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public LockReturn lock(LockInputData inLockInData) throws BpcCommandException;
    
    /**
     * This operation initiates code downloads to the BPCs. 
     * 
     * @param autoCodeDownloadInputData - Contains the required data.
     * @return the auto code download return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public AutoCodeDownloadReturn autoCodeDownload(AutoCodeDownloadInputData autoCodeDownloadInputData) throws BpcCommandException;
    
    /**
     * This operation retrieves the current state of the BPC. 
     * 
     * @param inBpcState - Contains the required data.
     * @return the BPC state return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public GetBpcStateReturn getBpcState(GetBpcStateInputData inBpcState) throws BpcCommandException;
    
    /**
     * BPC Health Check function.
     * 
     * @param inHealthCheck - Contains the required data.
     * @return the health check return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public HealthCheckReturn healthCheck(HealthCheckInputData inHealthCheck) throws BpcCommandException;
    
    /**
     * The BPC FDT Control function.
     * 
     * @param fdtControlCommand - Contains the required data.
     * @return the FDT control return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public FdtControlReturn fdtControl(FdtControlInputData fdtControlCommand) throws BpcCommandException;
    
    /**
     * The BPC MWU Control function.
     * 
     * @param inMwuControlCommand - Contains the required data.
     * @return the MWU control return data.
     * @throws BpcCommandException if the BPC command fails
     */
    public MwuControlReturn mwuControl(MwuControlInputData inMwuControlCommand) throws BpcCommandException;
    
    /**
     * This operation provides access to the interface version family supported
     * by this Bulk Power Controller entity.
     * 
     * @return interfaceVersionFamily the interface version family supported by this Bulk Power Controller entity
     */
    public PowerOffCageReturn powerOffCage(PowerOffCageInputData inPowerOffCageInData) throws BpcCommandException;

    public PowerOnCageReturn powerOnCage(PowerOnCageInputData inPowerOnCageInData) throws BpcCommandException;

    public InterfaceVersionFamily getInterfaceVersionFamily(); 
}
