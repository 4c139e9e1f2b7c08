package com.ibm.sfp.p.service.utils;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.managedsystem.FactoryResolutionException;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturnData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MtmsCageData;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.Map;

/**
 * Static helpers that obtain service interfaces for the Managed System named by the
 * MANAGED_SYSTEM_TYPE, MANAGED_SYSTEM_MODEL and MANAGED_SYSTEM_SERIAL entries in userData. The
 * userData map doubles as a per-procedure cache: factories and interfaces are stored in it under
 * their class names.
 */
public class RVInterfaceUtils
{
    protected static final String TRACE_MASKT = "XRVINTFT";
    protected static final String TRACE_MASKF = "XRVINTFF";

	/** 
	 * Obtain the RVCommonUtilities interface
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	        execution of a Platform eClipz Service Procedure
     * @return The RVCommonUtilities interface for with the specified UDN/MTMS
	 */
	public static RVCommonUtilities getCommonUtilitiesInterface(Map<String, Object> userData) throws ServiceableElementException
	{
		Trace.trace(TRACE_MASKT, "-> RVInterfaceUtils.getCommonUtilitiesInterface");

		// Stays null only if the factory returns null. The wrappers below check for null before
		// using it.
		RVCommonUtilities commonUtilities = null;

		String msType   = (String)userData.get("MANAGED_SYSTEM_TYPE");
		String msModel  = (String)userData.get("MANAGED_SYSTEM_MODEL");
		String msSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");

		try
		{
            // Unlike the other interfaces, RVCommonUtilities is never cached in userData. A new
            // one is created on every call for whatever MTMS the map holds at that moment.
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = getServiceInterfaceObjectFactory(userData);
            commonUtilities = (RVCommonUtilities) svcInterfaceObjFactory.createInterface(RVCommonUtilities.class, msType, msModel, msSerial);
		}
		catch (Exception e)
		{
			// Any failure, including a missing factory or an unknown MTMS, is wrapped in
			// ServiceableElementException. Callers therefore see a single exception type.
			Trace.trace(TRACE_MASKT, "<-! RVInterfaceUtils.getCommonUtilitiesInterface exception caught: " + e);
			throw new ServiceableElementException(e);
		}

		Trace.trace(TRACE_MASKT, "<- RVInterfaceUtils.getCommonUtilitiesInterface(" + commonUtilities + ")");

		return commonUtilities;
	}

	/** 
	 * Obtain the RVCommonUtilities interface for the specified MTMS
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @param  mtms      the MTMS of the Managed System for which the RVCommonUtilities interface is to be obtained
     * @return The RVCommonUtilities interface for with the specified UDN/MTMS
	 */
	public static RVCommonUtilities getCommonUtilitiesInterface(Map<String, Object> userData, Mtms mtms) throws ServiceableElementException
	{
		// The MTMS keys in the caller's map are overwritten and stay changed after this returns.
		// Later calls on the same map target this MTMS.
		updateMTMSinMap(userData, mtms);
		return getCommonUtilitiesInterface(userData);
	}

	/**
	 * Overwrites the three MTMS entries in place. Interfaces already cached in userData by class
	 * name are not cleared.
	 */
	public static void updateMTMSinMap(Map<String, Object> userData, Mtms mtms) 
	{
		userData.put("MANAGED_SYSTEM_TYPE",   mtms.getMachineType());
		userData.put("MANAGED_SYSTEM_MODEL",  mtms.getModel());
		userData.put("MANAGED_SYSTEM_SERIAL", mtms.getSerialNumber());
	}

	/**
	 * Obtain the ServiceInterfaceObjectFactory Interface used to obtain other interfaces
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	        execution of a Platform eClipz Service Procedure
	 * @return The ServiceInterfaceObjectFactory Interface
	 */
    public static ServiceInterfaceObjectFactory2 getServiceInterfaceObjectFactory(Map<String, Object> userData) throws ServiceableElementException
    {
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getServiceInterfaceObjectFactory", TraceReturnVoid.INSTANCE);

		// The factory is cached under its class name. Once stored, it is reused for the rest of
		// the procedure even if the MTMS keys change.
		ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2)userData.get(ServiceInterfaceObjectFactory2.class.getName());
        if (svcInterfaceObjFactory == null)
		{
		    // We need to obtain a ServiceInterfaceObjectFactory2 
			try
			{
				// Requires a ManagedSystem stored under "MANAGED_SYSTEM" when no factory is cached
				// yet. Only a FactoryResolutionException is converted to
				// ServiceableElementException here.
				ManagedSystem managedSystem = (ManagedSystem)userData.get("MANAGED_SYSTEM");
	            svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2)managedSystem.getFactory("ServiceInterfaceObjectFactory");
	            // Store the factory so later calls skip the getFactory lookup.
	            userData.put(ServiceInterfaceObjectFactory2.class.getName(), svcInterfaceObjFactory);
	        }
	        catch (FactoryResolutionException e)
	        {
	        	PETrace.trace(2, TRACE_MASKF, "<-- ", e, ServiceableElementException.class, userData);
	            throw new ServiceableElementException(e);
	        }
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.MULTI_LINE, "RVInterfaceUtils", "getServiceInterfaceObjectFactory", svcInterfaceObjFactory);
        return svcInterfaceObjFactory;
    }

	/**  
	 * When the MTMS in userData specifies a BPC, we need to resolve the MTMS of the particular target Managed System
	 * that belongs to the BPC via the GetFrameInfo() interface such that we pass the correct target Managed System MTMS
	 * to further RunVegas Service Function calls.
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 */
	public static void setupTargetManagedSystemInfo(Map<String, Object> userData)
	{
		String machineType   = (String)userData.get("MANAGED_SYSTEM_TYPE");
		String machineModel  = (String)userData.get("MANAGED_SYSTEM_MODEL");
		String machineSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");

		PETrace.petrace(userData, TRACE_MASKF, "setupTargetManagedSystemInfo - testing MTMS [" + machineType + "][" + machineModel + "][" + machineSerial + "]");
		// Nothing escapes this method. On any failure the MTMS in userData is left as the caller
		// set it.
		try
		{
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = getServiceInterfaceObjectFactory(userData);
            RVCommonUtilities commonUtilities = (RVCommonUtilities) svcInterfaceObjFactory.createInterface(RVCommonUtilities.class, machineType, machineModel, machineSerial);
			// Only a BPA MTMS needs resolving. A CEC MTMS is left as it is.
			if (commonUtilities.managedSystemIsBPA(userData, machineType, machineModel))
			{
				PETrace.petrace(userData, TRACE_MASKF, "setupTargetManagedSystemInfo - MTMS is for BPA");

				//	The current MTMS is a BPC.  So, obtain the list of cages for the BPC.
				BulkPowerController bpc = svcInterfaceObjFactory.createBpcInterfaceForLocation(LocationCode.parse("U" + machineType + "." + machineModel + "." + machineSerial + "-P1"));
				PETrace.petrace(userData, TRACE_MASKF, "...obtained BPC interface ");

				// Ask for every cage behind the target BPA, with locations reported by cage ID.
				GetFrameInfoInputData frameInputData = new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA, LocationFormatByte.CAGE_ID);
				PETrace.petrace(userData, TRACE_MASKF, "...created GetFrameInfoInputData");
				GetFrameInfoReturn getFrameInfo = bpc.getFrameInfo(frameInputData);
				PETrace.petrace(userData, TRACE_MASKF, "...obtained GetFrameInfoReturn");
				GetFrameInfoReturnData frameData = getFrameInfo.getReturnData();
				PETrace.petrace(userData, TRACE_MASKF, "...obtained GetFrameInfoReturnData");
				CageData[] cageData = frameData.getCageInfo();
				PETrace.petrace(userData, TRACE_MASKF, "obtained CageData...CageData.length=" + cageData.length);
				// Scans in array order and stops at the first non-empty CEC cage that carries an
				// MTMS. Any later CEC cages are never looked at.
				for (int aii = 0; cageData != null && aii < cageData.length; aii++)
				{
					// A per-cage try, so one failing cage does not end the scan. The loop moves on
					// to the next cage.
					try
					{
						PETrace.petrace(userData, TRACE_MASKF, "...cageData[" + aii + "]=" + cageData[aii].traceObjectAttributes());
						// cage type 16 is a CEC cage
						if (   !cageData[aii].getCageType().isEmptyCage()
							&& cageData[aii].getCageType().toByte() == 16)
						{
							PETrace.petrace(userData, TRACE_MASKF, "...found a cec cage");
							// CEC cages that do not carry an MTMS are passed over, so the scan
							// continues.
							if (cageData[aii] instanceof MtmsCageData)
							{
								PETrace.petrace(userData, TRACE_MASKF, "...instance of MtmsCageData");
								MtmsCageData mtmsCageData = (MtmsCageData)cageData[aii];
								Mtms cageMtms = mtmsCageData.getCageMtms();
								PETrace.petrace(userData, TRACE_MASKF, "DONE!!! ...CEC MTMS: [" + cageMtms.getMachineType() + "][" + cageMtms.getModel() + "][" + cageMtms.getSerialNumber() + "]");
								// Redirects userData from the BPA to the CEC MTMS. Every later
								// lookup in this procedure uses the CEC.
								updateMTMSinMap(userData, cageMtms);
								return;
							}
							else
							{
								PETrace.petrace(userData, TRACE_MASKF, "...NOT an instance of MtmsCageData!!!");
							}
						}
					}
					catch (Exception ignore)
					{
						//	Maybe we could NOT query the current CEC;  in this case we have nothing more to do
						PETrace.petrace(userData, TRACE_MASKF, "Exception caught and ignored: " + ignore);
						// Trace the full exception after the one-line summary, then continue with
						// the next cage.
						PETrace.petrace(userData, TRACE_MASKF, ignore);
					}
				}
			}
		}
		catch (Exception e)
        {
            //	The error is traced and ignored; the MTMS in userData is left unchanged
            PETrace.petrace(userData, "setupTargetManagedSystemInfo exception caught and ignore: " + e);
            // Full trace of the failure that ended the resolution.
            PETrace.petrace(userData, e);
        }
	}

	/**
	 *	Obtain the SystemLocationInfoManager interface
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *        execution of a Platform eClipz Service Procedure
	 * @return The SystemLocationInfoManager Interface
	 */
	public static SystemLocationInfoManager getSystemLocationInfoManagerInterface(Map<String, Object> userData) throws ServiceableElementException
	{
	    PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getSystemLocationInfoManagerInterface", TraceReturnVoid.INSTANCE);

        // Cached in userData after the first successful creation, keyed by class name and MTMS.
        SystemLocationInfoManager sysLocInfoMgr = (SystemLocationInfoManager)getObjectFromFactory(userData, SystemLocationInfoManager.class);

        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getSystemLocationInfoManagerInterface", sysLocInfoMgr);
		return sysLocInfoMgr;
	}

	/**
	 *	Obtain the FspConnectionMonitor interface
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *        execution of a Platform eClipz Service Procedure
	 * @return The FspConnectionMonitor interface
	 */

	public static FspConnectionMonitor getFspConnectionMonitorInterface(Map<String, Object> userData) throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getFspConnectionMonitorInterface", TraceReturnVoid.INSTANCE);

		// Cached per userData map, like the other interfaces obtained through
		// getObjectFromFactory.
		FspConnectionMonitor fspConnectionMonitor = (FspConnectionMonitor)getObjectFromFactory(userData, FspConnectionMonitor.class);

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getFspConnectionMonitorInterface", fspConnectionMonitor);
		return fspConnectionMonitor;
	}

	/**
	 * Determine whether the HMC running the Service Procedure has a connection to the Managed System
	 * or whether it needs to wait for the HMC connection status to indicate that there is a connection
	 * before continuing.
	 * @param fspConnectionTimeout The amount of time to wait for the HMC to indicate that
	 *        there is a HMC connection to the Managed System (or <CODE>0</CODE> if not to wait).
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *        execution of a Platform eClipz Service Procedure
	 * @return <CODE>true</CODE> if the HMC has a connection to the managed system and <CODE>false</CODE>
	 *         if the HMC does not have a connection to the Managed System.
	 * @exception ServiceableElementException indicates that a failure was encountered while attempting
	 *         to obtain the interface for the FSP or querying for the FSP connection state.
	 */

	public static boolean isHmcConnectedToManagedSystem(int fspConnectionTimeout, Map<String, Object> userData) throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "haveFspConnection", new String[]{"fspConnectionTimeout"}, new Object[]{new Integer(fspConnectionTimeout)}, TraceReturnVoid.INSTANCE);


		// False unless the primary FSP is connected now or connects within the timeout.
		boolean haveConnection = false;

		FspConnectionMonitor fspConnectionMonitor = getFspConnectionMonitorInterface(userData);

		// Check the current state first, so an existing connection returns without waiting.
		if (fspConnectionMonitor.isPrimaryFspConnected())
		{
			// Already connected, so no wait is needed whatever the timeout.
			haveConnection = true;
		} else if (fspConnectionTimeout > 0)
        {
			//	We have NOT yet obtained a connection.  So, wait for the designated time for a HMC connection.
			haveConnection = fspConnectionMonitor.waitForPrimaryFspToConnect(fspConnectionTimeout);
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "haveFspConnection", Boolean.valueOf(haveConnection));

		return haveConnection;
	}

	/** 
	 * Obtain the FlexibleServiceProcessor interface for the Target MTMS (resolved using the MTMS data)
	 * @param	userData The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
	 * @return The FlexibleServiceProcessor interface
	 */
	public static FlexibleServiceProcessor getFspInterface(Map<String, Object> userData) throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getFspInterface", TraceReturnVoid.INSTANCE);
		
		// The current MTMS could be associated w/ a CEC inside or a BPC multiplexing over multiple CECs plugged in cages connected to
		// it. So, we shall consult the BPC interface to obtain the correct MTMS first and then obtain the FSP interface
		setupTargetManagedSystemInfo(userData);

		// Uses the MTMS resolved just above. If an FSP interface is already cached in userData
		// for that MTMS, that cached object is returned instead.
		FlexibleServiceProcessor fsp = (FlexibleServiceProcessor)getObjectFromFactory(userData, FlexibleServiceProcessor.class);

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getFspInterface", fsp);
		return fsp;
	}

	/** 
	 * Obtain the PowerHypervisor interface for the Target MTMS (resolved using the MTMS data)
	 * @param	userData The userData parameter has all the necessary information required by the RunVegas routines during the
							execution of a Platform eClipz Service Procedure
	 * @return The PowerHypervisor interface
	 */
	public static PowerHypervisor getPHYPInterface(Map<String, Object> userData) throws ServiceableElementException
	{
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getPHYPInterface", TraceReturnVoid.INSTANCE);

        // No BPA-to-CEC resolution here, unlike getFspInterface. The MTMS in userData is used as
        // it stands.
        PowerHypervisor phyp = (PowerHypervisor)getObjectFromFactory(userData, PowerHypervisor.class);

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "getPHYPInterface", phyp);
		return phyp;
	}

	/**
	 * isManagedSystemPoweredOff
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @return <CODE>true</CODE> if the CEC is powered off and <CODE>false</CODE> if not powered off
	 */
	public static boolean isManagedSystemPoweredOff(Map<String, Object> userData)
	{
		// Strict check: only the powered-off state counts. A CEC that is still powering off
		// returns false.
		return isCecPoweredOff(userData, false);
	}

	/**
	 * isManagedSystemPoweredOff
	 * @param  userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @param  mtms      the MTMS of the Managed System for which the RVCommonUtilities interface is to be obtained
	 * @return <CODE>true</CODE> if the CEC is powered off and <CODE>false</CODE> if not powered off
	 */
	public static boolean isManagedSystemPoweredOff(Map<String, Object> userData, Mtms mtms)
	{
		// Side effect: the caller's map is retargeted to mtms before the check.
		updateMTMSinMap(userData, mtms);
		return isCecPoweredOff(userData, false);
	}

	/**
	 * Obtain the specified object from the factory. Cause the userData Map to be updated with the
     * specified class if the invocation of the Factory is successful.
     * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
     *         execution of a Platform eClipz Service Procedure
     * @param objectClass The Class from which to read information from
     * @return The specified Object Interface
     */ 
    private static Object getObjectFromFactory(Map<String, Object> userData, Class<?> objectClass) throws ServiceableElementException
    {
        Object obj;
        String mtmsKey = userData.get("MANAGED_SYSTEM_TYPE") + "." + userData.get("MANAGED_SYSTEM_MODEL") + "." + userData.get("MANAGED_SYSTEM_SERIAL");
        // containsKey rather than a null test, so a null stored under the class name is returned
        // as is. An entry recorded for another MTMS is created again for the current one.
        if (userData.containsKey(objectClass.getName())
            && (!userData.containsKey(objectClass.getName() + ".MTMS")
                || mtmsKey.equals(userData.get(objectClass.getName() + ".MTMS"))))
        {
            obj = userData.get(objectClass.getName());
        } else
        {
            // We need to obtain a ServiceInterfaceObjectFactory2 
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = getServiceInterfaceObjectFactory(userData);
            try
            {
                String machineType  = (String)userData.get("MANAGED_SYSTEM_TYPE");
                String model        = (String)userData.get("MANAGED_SYSTEM_MODEL");
                String serialNumber = (String)userData.get("MANAGED_SYSTEM_SERIAL");
               
                // Created for the MTMS currently in userData.
                obj = svcInterfaceObjFactory.createInterface(objectClass, machineType, model, serialNumber);
                // Cache the interface so later calls with the same map and MTMS skip creation.
                userData.put(objectClass.getName(), obj);
                userData.put(objectClass.getName() + ".MTMS", mtmsKey);
            } catch (ServiceInterfaceCreationException e)
            {
                // Only ServiceInterfaceCreationException is wrapped here. Failures from
                // getServiceInterfaceObjectFactory propagate already wrapped.
                PETrace.trace(2, "XRVINTFF", "<!- ", e, ServiceableElementException.class, userData);
                throw new ServiceableElementException(e);
            }
        }
        return obj;
    }

	/**
	 * Check whether the MachineType/Model/Serial parameters point to a Water Cooled System
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @return <CODE>true</CODE> If the system is water cooled and <CODE>false</CODE> if the system is NOT water cooled
	 */
	public static boolean isWaterCooled(Map<String, Object> userData)
	{
		// Any failure, or a null utilities interface, reports the system as not water cooled.
		boolean isWaterCooled = false;
		try
		{
			RVCommonUtilities commonUtilities = getCommonUtilitiesInterface(userData);
			if (commonUtilities != null)
			{
				isWaterCooled = commonUtilities.isWaterCooled(userData);
			}
		}
		catch (Exception e)
		{
			// Failures are traced and reported as false rather than thrown.
			PETrace.petrace(userData, e);
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<->- ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "isWaterCooled", Boolean.valueOf(isWaterCooled));
		return isWaterCooled;
	}

	/**
	 * isCecPoweredOff
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @return <CODE>true</CODE> if the CEC is powered off and <CODE>false</CODE> if not powered off
	 */
	public static boolean isCecPoweredOff(Map<String, Object> userData)
	{
		// Lenient check: a CEC that is powering off also counts as off.
		return isCecPoweredOff(userData, true);
	}

	/**
	 * isCecPoweredOff
	 * @param userData The userData parameter has all the necessary information required by the RunVegas routines during the
	 *         execution of a Platform eClipz Service Procedure
	 * @param poweringOff when <CODE>true</CODE>, a CEC that is powering off also counts as powered off
	 * @return <CODE>true</CODE> if the CEC is powered off and <CODE>false</CODE> if not powered off
	 */
	public static boolean isCecPoweredOff(Map<String, Object> userData, boolean poweringOff)
	{
		// Any failure, or a null utilities interface, reports the CEC as not powered off.
		boolean poweredOff = false;
		try
		{
			RVCommonUtilities commonUtilities = getCommonUtilitiesInterface(userData);
			if (commonUtilities != null)
			{
				// CEC state 3 is powered off; state 32 is powering off
				if (   commonUtilities.getCecStateData() == 3
					|| (poweringOff && (commonUtilities.getCecStateData() == 32)))
				{
                    // The state is read again for this trace, so the traced value comes from a
                    // separate query from the one tested.
                    PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "isCecPoweredOff: cecStateData", Integer.valueOf(commonUtilities.getCecStateData()));
					poweredOff = true;
				}
			}
		}
		catch (Exception e)
		{
			// Failures are traced and reported as false rather than thrown.
			PETrace.petrace(userData, e);
		}

		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-> ", TraceFormat.SINGLE_LINE, "RVInterfaceUtils", "isCecPoweredOff", Boolean.valueOf(poweredOff));
		return poweredOff;
	}

	/**
	 * True when the procedure was put off for later: DELAY in userData, or a delay that
	 * DefaultFru.setDelay recorded (the context's overall status DELAY, or STANDALONE_DELAY).
	 */
	public static boolean isDelayed(Map userData)
	{
		Object context = userData.get("STS_CONTEXT");
		return Boolean.TRUE.equals(userData.get("DELAY")) || "DELAY".equals(userData.get("STANDALONE_DELAY"))
				|| (context instanceof Context && ((Context) context).getVariable("OVERALL_STATUS_VARIABLE") != null
						&& "DELAY".equals(((Context) context).getVariable("OVERALL_STATUS_VARIABLE").getValue()));
	}

	/**
	 * Records in userData that the user put the procedure off for later; during a rules run (the
	 * context in userData STS_CONTEXT) the overall status becomes DELAY too, so the rules end.
	 */
	public static void setDelay(Map userData)
	{
		userData.put("DELAY", Boolean.TRUE);
		Object context = userData.get("STS_CONTEXT");
		if (context instanceof Context && ((Context) context).getVariable("OVERALL_STATUS_VARIABLE") != null) {
			try {
				((Context) context).getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "RVInterfaceUtils.setDelay: OVERALL_STATUS not set: " + e);
			}
		}
	}

	/**
	 * Ends the procedure for now: its remaining panels are skipped and the service action is left
	 * to be finished later, as with setDelay.
	 */
	public static void setTerminated(Map userData)
	{
		setDelay(userData);
	}

	/**
	 * The type, model and serial of the enclosure of a location code: "U78A0.001.DNWGGL3-P1-C1"
	 * gives {"78A0", "001", "DNWGGL3"}; parts that are missing are empty.
	 */
	public static String[] parseEnclosureInfo(String locationCode)
	{
		String enclosure = locationCode.trim();
		if (enclosure.indexOf('-') != -1) {
			enclosure = enclosure.substring(0, enclosure.indexOf('-'));
		}
		if (enclosure.startsWith("U")) {
			enclosure = enclosure.substring(1);
		}
		String[] parts = enclosure.split("\\.");
		String[] info = new String[] { "", "", "" };
		for (int i = 0; i < parts.length && i < info.length; i++) {
			info[i] = parts[i];
		}
		return info;
	}
}
