package com.ibm.sfp.updates.core;

import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilitiesFactory;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 *  This public class allows the plugin to check and synchronize the FSPs.
 */
public class PIRVMethods implements PIUpdateErrorIds, PIUpdateDefines {

	// Traceing
	private static final String TRACE_MASKT = "XUPDRVMT";

	private static final String TRACE_MASKF = "XUPDRVMF";
	private static final String TRACE_MASKD = "XUPDRVMD";

	// Private constants
	private static final String BACKUP_DIRECTORY_FILE_POSTFIX = ".dir";

	// Private members
	private TargettedFsp fsp = null;
	private PIUpdater updater = null;
	private PIUpdatesOwner updatesOwner = null;
	private boolean cecFSP; // Indicates if this is a CEC or BPA FSP

	private PIUpdateableComponent master = null;
	private PIUpdateableComponent slave = null;

	private int compType = 0;
	
	boolean logErrorsAsInfo = true;
	private String mtms = null;
	// The error that init ended with, if any; the calls that need the FSP throw it.
	private HException initException = null;

	/**
	 * Constructor
	 * @param inputMtms - mtms of the FSP
	 * @param isCecFSP - if this is a CEC or BPA FSP
	 */
	public PIRVMethods(String inputMtms,boolean isCecFSP) {
		
		ArrayList<String> targets = new ArrayList<String>();
		targets.add(inputMtms);
		// Tracing is started per MTMS here and stopped in finalize.
		TraceUtil.start(targets, "CupdPIRVMethods", 5);
		// mtms is still null at this point, so this entry trace carries no MTMS.
		TraceUtil.trace(mtms, TRACE_MASKT, "-> PIRVMethods()");
		
		try {
			mtms = inputMtms;
			init(isCecFSP);
		} catch (HException hexc) {
			TraceUtil.trace(mtms, TRACE_MASKF, "Unable to create the object " + hexc);
			initException = hexc;
		}
		TraceUtil.trace(mtms, TRACE_MASKT, "<- PIRVMethods()");
	}

	/**
	 * Initializes the interface class object.
	 * @param 	isCecFSP - if this is a CEC or BPA FSP.
	 */
	private void init(boolean isCecFSP) throws HException {
		TraceUtil.trace(mtms, TRACE_MASKT, "-> PIRVMethods.init()");

		cecFSP = isCecFSP;

		TargetUtilities targetUtilities = new TargetUtilities();
		if (cecFSP) {
			CvComputerSystem cecObj = targetUtilities.getMObjectForCEC(mtms);
			if (cecObj == null) {
				TraceUtil.trace(mtms, TRACE_MASKF, "cecClient is null");
				LocalizableText[] messageParms = new LocalizableText[1];
				messageParms[0] = new LocalizableText(mtms);
				HException hexc = new PIUpdateException(ERROR_CREATING_CIMCLIENT,
						"Error creating client", messageParms, logErrorsAsInfo, getLogName(null));
				throw hexc;
			}
		 	// Only after the managed object lookup succeeds is the owner built. Both the CEC and
		 	// the frame path throw -2048 when the lookup returns null.
		 	updatesOwner = new PIUpdatesOwner(cecObj);
		} else {
			CvFrame frameObj = targetUtilities.getMObjectForFrame(mtms);
			if (frameObj == null) {
				TraceUtil.trace(mtms, TRACE_MASKF, "frameClient is null");
				LocalizableText[] messageParms = new LocalizableText[1];
				messageParms[0] = new LocalizableText(mtms);
				HException hexc = new PIUpdateException(ERROR_CREATING_CIMCLIENT,
						"Error creating client", messageParms, logErrorsAsInfo, getLogName(null));
				throw hexc;
			}
		 	updatesOwner = new PIUpdatesOwner(frameObj);
		}
		updatesOwner.setLogErrorsAsInfo(true);
		updater = new PIUpdater(updatesOwner);

		// Get the FSP
		List fspClients = null;
		if (cecFSP) {
			fspClients = updatesOwner.getFspClients();
		} else {
			fspClients = updatesOwner.getBpaFspClients();
		}
		// Scans the CEC or BPA FSP list for the FSP whose MTMS matches. The field is reset to null
		// on every miss, so it stays non-null only when a match is found.
		ListIterator counterOfFsps = fspClients.listIterator();
		while (counterOfFsps.hasNext()) {
			fsp = (TargettedFsp) counterOfFsps.next();
			if (mtms.equals(fsp.getMTMS())) {
				break;
			}
			fsp = null;
		}

		if (fsp == null) {
			TraceUtil.trace(mtms, TRACE_MASKF,
					"Failed attempting to create TargettedFsp mtms = [" + mtms
							+ "]");
			HException hexc = new PIUpdateException(ERROR_CREATING_TARGETTED_FSP,
					"Failed attempting to create TargettedFsp mtms = ["
							+ mtms + "]", logErrorsAsInfo, getLogName(null));
			throw hexc;
		}

		// Captured once at init; getCompType does not refresh it.
		compType = fsp.getCompType();

		TraceUtil.trace(mtms, TRACE_MASKT, "<- PIRVMethods.init()");
	}
	
	
	public boolean areCodeLevelsEqual() throws HException
	{
		TraceUtil.trace(mtms, TRACE_MASKT, "-> PIRVMethods.areCodeLevelsEqual()");
		if (initException != null) throw initException;
		boolean areEqual = true;
		
		//Setting the update components list
		updatesOwner.getUpdateableComponents();
		
		//Getting the components for FSP
		master = fsp.getMasterPIUpdateableComponent();
		// These fields are also read by synchronizeFSPSides, so this method has to run first or
		// the sync list gets nulls.
		slave = fsp.getSlavePIUpdateableComponent();
		
		String role = null;

		// The checks run in a fixed order: active side, validity, active levels, inactive levels.
		// The first mismatch stops the later checks, and its trace is the only reason reported.
		if (master != null && slave != null) {
			//Check for same active sides
			if( master.isTSideActive() != slave.isTSideActive() ){
				TraceUtil.trace(mtms, TRACE_MASKF, "Active flash sides are not equal - sync needed");
				areEqual = false;
			}
			
			//Check for validity of all sides
			if(areEqual == true && 
				( !master.isActiveFlashSideValid() ||
				  !master.isInactiveFlashSideValid() ||
				  !slave.isActiveFlashSideValid() ||
				  !slave.isInactiveFlashSideValid() ) ) {
				TraceUtil.trace(mtms, TRACE_MASKF, "Invalid flash side found - sync needed");
				areEqual = false;
			}
			
			//Check for equality of active firmware levels
			if(areEqual == true) {
				int masterLevel = master.getAppliedLevel();
				String masterEcNumber = master.getECNumber();
				int slaveLevel = slave.getAppliedLevel();
				String slaveEcNumber = slave.getECNumber();
				
				// EC numbers are compared with equals, so a null master EC number throws instead
				// of reporting a mismatch.
				if (masterLevel != slaveLevel || !masterEcNumber.equals(slaveEcNumber)){
					TraceUtil.trace(mtms, TRACE_MASKF, "Active firmware levels do not match - sync needed");
					areEqual = false;
				}
			}
			
			//Check for equality of inactive firmware levels
			if(areEqual == true) {
				int masterLevel = master.getInactiveSideLevel();
				String masterEcNumber = master.getInactiveSideECNumber();
				int slaveLevel = slave.getInactiveSideLevel();
				String slaveEcNumber = slave.getInactiveSideECNumber();
				
				if (masterLevel != slaveLevel || !masterEcNumber.equals(slaveEcNumber)){
					TraceUtil.trace(mtms, TRACE_MASKF, "Inactive firmware levels do not match - sync needed");
					areEqual = false;
				}
			}
			
			
		} else {
			// The role names which component was missing in the log name of the -1688 error.
			if (master == null) {
				TraceUtil.trace(mtms, TRACE_MASKF,
						"Master updateable component is null");
				role = "Master";
			} else if (slave == null) {
				TraceUtil.trace(mtms, TRACE_MASKF,
						"Slave updateable component is null");
				role = "Slave";
			}
			HException hexc = new PIUpdateException(ERROR_NO_UPDATABLE_COMPONENT,
					"Updateable component is null", logErrorsAsInfo, getLogName(role));
			throw hexc;
		}
		
		TraceUtil.trace(mtms, TRACE_MASKT, "<- PIRVMethods.areCodelevelsEqual() returns " + areEqual);
		return areEqual;
		
	}

	public boolean readyForUpdate() throws HException {

		TraceUtil.trace(mtms, TRACE_MASKT, "-> PIRVMethods.readyForUpdate()");
		if (initException != null) throw initException;
		boolean isReady = false;
		boolean connOnly = true;
		boolean forceRedundant = true;
		StringBuffer errorMsg = new StringBuffer();

		// Bit mask of the checks to run before the update
		int whatToCheck = 5;
		isReady = fsp.isReadyForUpdate(updatesOwner, whatToCheck, errorMsg, new ArrayList(),
				new ArrayList(), forceRedundant);
		
		TraceUtil.trace(mtms, TRACE_MASKT, "PIRVMethods.readyForUpdate() fsp.isReadyForUpdate returned " + isReady);
		// isReady is already true inside this branch, so the state checks below cannot change the
		// result. A false result from isReadyForUpdate is returned unchanged.
		if (isReady) {
			int state = fsp.getState().intValue();
			TraceUtil.trace(mtms, TRACE_MASKF, "Current state is "+state);
			if (cecFSP) {
				if (CecState.isRunning(state) || CecState.isPowerOff(state) || CecState.isStandbyMode(state) || CecState.isRecovery(state)) {
					isReady = true;
				}
			} else {
				if (FrameStateText.standbyStandbyState(state)) {
					isReady = true;
				}
			}
		}

		TraceUtil.trace(mtms, TRACE_MASKT, "<- PIRVMethods.readyForUpdate() returns " + isReady);
		return isReady;
	}
	
	public boolean isHealthy(StringBuffer sb)
	{
		return true;
	}

	/**
	 * Will synchronize FSP sides based on the source specified.
	 * @param sourceSide Master/Slave or A/B - indicates which side should NOT be overwritten
	 * @throws HException - if an error was encountered
	 */
	public void synchronizeFSPSides(String sourceSide) throws HException {
		TraceUtil.trace(mtms, TRACE_MASKT, "-> PIRVMethods.synchronizeFSPSides()");
		int syncOperation;
		// Matching ignores case. Any value other than the four names fails with -1535 before
		// anything is applied.
		if(sourceSide.equalsIgnoreCase("Master") || sourceSide.equalsIgnoreCase("SIDE_A"))
		{
			syncOperation=1; // sync from the master side
		}
		else if(sourceSide.equalsIgnoreCase("Slave") || sourceSide.equalsIgnoreCase("SIDE_B"))
		{
			syncOperation=2; // sync from the slave side
		}
		else
		{
			TraceUtil.trace(mtms, TRACE_MASKF, "Failed while determining destSide,  sourceSide = [" + sourceSide + "]");
			HException hexc = new PIUpdateException(ERROR_DETERMINING_DESTSIDE,
					"sourceSide = " + sourceSide, logErrorsAsInfo, getLogName(null));
			throw hexc;
		}
		List compList = new ArrayList();
		compList.add(master);
		compList.add(slave);
		PIUpdateableComponentList ucList = new PIUpdateableComponentList(
				compList);
		List levelsList = new ArrayList();
		
		// From this point on, errors are logged as real errors rather than info, for the owner and
		// for exceptions this object creates. The switch is never undone.
		updatesOwner.setLogErrorsAsInfo(false);
		logErrorsAsInfo = false;
		
		try {
			TraceUtil.trace(mtms, TRACE_MASKF, "Performing sync,  operation= " + syncOperation);
			updater.setCompatibilityOperation(6);
			updater.applyStagedSynchronously(1, false, syncOperation, levelsList, ucList);
		} catch (HException e) {
			TraceUtil.trace(mtms, TRACE_MASKF, "Failed while synchronizing, operation = "+syncOperation);
			// Wraps the updater failure as -1536, keeping the cause and the FSP log name.
			HException hexc = new PIUpdateException(ERROR_SYNCHRONIZING_DESTSIDE_TO_SOURCESIDE,
					e, logErrorsAsInfo,getLogName(null));
			throw hexc;
		}
		TraceUtil.trace(mtms, TRACE_MASKT, " <- PIRVMethods.synchronizeFSPSides()");
	}

	public int getCompType()
	{
		TraceUtil.trace(mtms, TRACE_MASKT, "<> getCompType() returns " + compType);
		return compType;
	}

	/**
	 * Get the log name of the server, the mtms if no FSP is known
	 * 
	 * @param role - role of the FSP, may be null
	 * @return logName - log name of the server
	 */
	public String getLogName(String role) {
		TraceUtil.trace(mtms, TRACE_MASKT, "-> getLogName()");
		String logName = mtms;
		if (fsp != null) {
			logName = fsp.getLogName(role);
		}
		TraceUtil.trace(mtms, TRACE_MASKT, "<- getLogName() " + logName);
		return logName;
	}

	public static Mtms getMtms(Map userData) {
		String machineType = (String) userData.get("MANAGED_SYSTEM_TYPE");
		String machineModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
		String machineSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
		return new Mtms(machineType, machineModel, machineSerial);
	}

	public static ManagedObject createManagedObject(Mtms mtms, Map userData) {
		CvComputerSystem retObject = null;
		try {
			TraceUtil.trace(null, TRACE_MASKT, "-> createManagedObject");
			PIRVCommonUtilities commonUtil = (PIRVCommonUtilities) (new PIRVCommonUtilitiesFactory())
					.create(userData, mtms.getMachineType(), mtms.getModel(), mtms.getSerialNumber());
			retObject = new TargetUtilities()
					.getMObjectForCEC(commonUtil.getCecMtms());
			TraceUtil.trace(null, TRACE_MASKT, "<- createManagedObject");
		} catch (Exception ignore) {
			TraceUtil.trace(null, TRACE_MASKT, "createManagedObject failed",
					ignore);
		}
		return retObject;
	}

	/**
	 * Makes a copy of the partition backup files of the server.
	 * 
	 * @param cecObj
	 * CEC client object against which the backup is being triggered.
	 * @param copyTagName
	 * Name which will be suffixed to the file names to avoid conflicts.
	 * @param traceMTMS
	 * mtms used for tracing.
	 * @return copiedFileNames
	 * String array containing copied file names, blank strings for files
	 * that were not copied:
	 * [0] has partition profile
	 * [1] has profile directory file
	 */
	public static String[] copyPartitionBackupFiles(ManagedObject cecObj,
			String copyTagName, String traceMTMS) {
		
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> copyPartitionBackupFiles");
		String[] newFiles = new String[2];
		newFiles[0] = "";
		newFiles[1] = "";

		try {
			// With no CEC object, both entries stay blank and nothing is copied.
			if (cecObj == null || !(cecObj instanceof CvComputerSystem)) {
				return newFiles;
			}
			CvComputerSystem cecTarget = (CvComputerSystem) cecObj;
			// Get the serial number
			String serialNumber = cecTarget.getSerialNumber();
			
			String backupPath = "/var/hsc/profiles/";
			backupPath += serialNumber;
			backupPath += File.separator;

			// First get the partition profile
			String backupFile = backupPath; // Note that we are not using "File.Separator" here.
			backupFile += "backupFile"; // Same here
			// The copy name adds "_" and the tag. Example: tag "pre" gives ".../backupFile_pre"
			// and ".../directory/backupFile_pre.dir".
			String newBackupFile = backupFile + "_" + copyTagName;

			String backupDirFile = backupPath;
			backupDirFile += "directory";
			backupDirFile += File.separator;
			backupDirFile += "backupFile";
			String newBackupDirFile = backupDirFile + "_" + copyTagName;
			// Now update the names again
			backupDirFile += BACKUP_DIRECTORY_FILE_POSTFIX;
			newBackupDirFile += BACKUP_DIRECTORY_FILE_POSTFIX;

			File newBkFl = new File(newBackupFile);
			// An old copy under the same tag is deleted before copying over it.
			if (newBkFl.exists()) {
				newBkFl.delete();
			}

			TargetUtilities.copyFile(backupFile, newBackupFile);
			// Set only after the copy returns. If the copy throws, this entry stays blank and the
			// directory file is not tried.
			newFiles[0] = newBackupFile;

			// The directory file is optional; when it is missing, entry 1 stays blank.
			if (new File(backupDirFile).exists()) {
				File newBkDirFl = new File(newBackupDirFile);
				if (newBkDirFl.exists()) {
					newBkDirFl.delete();
				}
				TargetUtilities.copyFile(backupDirFile, newBackupDirFile);
				newFiles[1] = newBackupDirFile;
			}
		} catch (Exception ignore) {
			TraceUtil.trace(traceMTMS, TRACE_MASKT,
					"copyPartitionBackupFiles failed: ", ignore);
		}
		TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- copyPartitionBackupFiles");
		return newFiles;
	}
	
	public void finalize()
	{
		TraceUtil.stop(mtms);
	}

}
