/*
 * Abstract base for targeted tasklets that prepare FRU service actions on a selected system. It
 * remaps enclosure location codes by reading cage data through frame clients. It builds a
 * FlexibleServiceProcessor from a system string to ask about concurrent add support, readiness,
 * FRU dependencies and GX-plus or node configuration. It classifies location codes against a FRU
 * table map and against the bean's installed location list. The frame client and the readiness
 * reason are kept in fields between calls, so readinessReason reflects only the most recent
 * isCMSupported call.
 */
package com.ibm.sfp.ui.sys.service;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.managedsystem.FactoryResolutionException;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.sfp.p.service.managedsystem.config.ManagedSystemConfigException;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.sfp.p.service.managedsystem.hw.DeviceSupportRole;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetGXPlusConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.QueryPlatformServiceActionSupportResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionFruDependenciesResponse;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionFruDependenciesResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.QueryServiceActionReadinessResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyList;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionDependencyStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionReadinessReason;
import com.ibm.sfp.p.service.tasklet.RVCommonTargetedTasklet;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.TraceInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class FRUTasklet extends RVCommonTargetedTasklet implements HardwareConstants, TraceInterface {

	/**
	 * Trace mask.
	 */
	protected static final String TRACE_MASKF = "FRUTASKF";
	
	/**
	 * Reference to TraceUtil.
	 */
	protected static final TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();
	
	/** 
	 * Tasklet in-progress title.
	 */
	protected static final LocalizableText BUSY_TITLE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_FRU_TITLE");
	
	/** 
	 * Tasklet in-progress content.
	 */
	protected static final LocalizableText BUSY_CONTENT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle",
		"BUSY_FRU_TEXT");
    
	
	/** 
	 * Rack of an enclosure location code
	 */
	protected static final String ENCL = "encl";
	
	protected static final String SYS_TAG = "sys";
	
	protected static final short ERRID_0000 = 0;
	protected static final short ERRID_0001 = 1;
	protected static final short ERRID_0002 = 2;
	protected static final short ERRID_0003 = 3;
	protected static final short ERRID_0004 = 4;
	
    /**
     * The second group of error identifiers jumps from 4 to 16, so ERRID_0010 through ERRID_0013
     * hold 16 to 19, which are hexadecimal 0x10 to 0x13, matching the digits in their names.
     */
    protected static final short ERRID_0010 = 16;
	protected static final short ERRID_0011 = 17;
	protected static final short ERRID_0012 = 18;
	protected static final short ERRID_0013 = 19;
	
	public static final String UNSUPPORTED_ENCLOSURE = "unsupported_enclosure";
	
    /**
     * Both clients start null. r5fClient is replaced whenever foundEnclosure succeeds in creating
     * a frame client and is otherwise left as it was, so its value carries over from one call to
     * the next.
     */
    protected PIHSCCECClient r5Client = null;
	protected PIHSCFrameClient r5fClient = null;
	protected boolean isConcurrent = true;
    /**
     * Both lists start empty with an initial capacity of zero and are raw ArrayLists, so their
     * element types are not checked at compile time.
     */
    protected ArrayList ignoredLCsAL = new ArrayList(0);
    protected ArrayList ignoredStatusAL = new ArrayList(0);
	
    protected boolean TargetIsACec;
    
    protected String userDefinedName = null;
    protected String bpaType = null;
    protected String bpaModel = null;
    protected String bpaSerial = null;
    protected String bpaMtms = null;
    /**
     * Starts as ALLOWED; within this class only isCMSupported changes it, setting it from the
     * readiness query or to PLATFORM_DOESNT_SUPPORT.
     */
    protected ServiceActionReadinessReason readinessReason = ServiceActionReadinessReason.ALLOWED;
	/**
	 * Both configuration arrays start null, and no method in this class fills them.
	 */
	protected GXPlusConfigStructure[] gxPlusConfigData = null;
    protected NodeConfigStructure[] nodeConfigData = null;

    protected static ClassLogInfo _logInfo = new ClassLogInfo((byte) -88, (byte) -127, "SFPRemHW");
    
	/**
	 * Method foundEnclosure() is invoked to create a new location code that 
	 * applies to newer PUs.
	 *
	 * @param enclosureLocCode - the enclosure's existing location code
	 * @param theFrame - the frame 
	 * @return String encodedLocationCode
	 */	
	protected String foundEnclosure(String enclosureLocCode, CvFrame theFrame) {
		
		// Stays null unless a matching cage yields a feature code and the input contains a dot; a
		// null result tells remapEnclosure to try the next frame.
		String remappedLocCode = null;
		
		// A null frame or a failed client creation is only traced, and the method then goes on
		// with whatever r5fClient already holds.
		if (theFrame != null) {
			try {
				String userDefinedName = theFrame.getUserDefinedName();
				Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".remapEnclosure Frame userDefinedName is " + userDefinedName);
				r5fClient = createFrameClient(userDefinedName);
			} // end of try
			catch (Exception e) {
				Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".remapEnclosure caught exception " + e + " creating frame client");
			} // end of catch
		} // end of if
		else {
			Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".remapEnclosure theFrame is null");
		} // end of else
		
		if (r5fClient != null) {
			try {
				PICageInfoDataBean [] cages = r5fClient.getFrameCageInfo();
				boolean found = false;
				String ioFeatureCode = null;

				// The loop stops after the first cage whose location code starts with the input
				// code, because found becomes true inside that iteration.
				for(int i=0; i<cages.length && found==false; i++) {
					Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".remapEnclosure cages[" + i + "].getLocCode()=" + cages[i].getLocCode());

					// This is a prefix test, so input "AB12.001.XY" matches a cage code
					// "AB12.001.XY-P1" as well as an equal code; cages with a null location code
					// are skipped.
					if(cages[i].getLocCode() != null && cages[i].getLocCode().startsWith(enclosureLocCode)) {
						found=true;
	
						int cageType = cages[i].getCageType();
						// Only cage types 0x22 and 0x23 select a feature code. Any other type
						// leaves ioFeatureCode null, so the matched cage gives no remapped code
						// and the search ends with null.
						switch(cageType) {
							case 0x22:
								ioFeatureCode = "U5791";
								Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".remapEnclosure cageType=0x22 use 5791");
								break;
							case 0x23:
								ioFeatureCode = "U5798";
								Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".remapEnclosure cageType=0x23 use 5798");
								break;
							default:
								break;
						}
					}
	
					if (found == true && ioFeatureCode != null) {
						Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".remapEnclosure ioFeatureCode=" + ioFeatureCode);
						// The text before the first dot is replaced by the feature code. For input
						// "AB12.001.XY" and cage type 0x22, the result is "U5791" + ".001.XY" =
						// "U5791.001.XY". Without a dot, the result stays null.
						int index = enclosureLocCode.indexOf(".");
						if(index != -1) {
							remappedLocCode = ioFeatureCode + enclosureLocCode.substring(index);
						}
						Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".remapEnclosure remappedLocCode=" + remappedLocCode);
					}
					else {
						// Non-matching iterations reset the result to null, so only the matching
						// iteration decides what is returned.
						remappedLocCode = null;
					}
				}
			}
			catch(Exception e) {
				// Any failure while reading cage data, such as a null cages array, ends with null
				// rather than an exception.
				remappedLocCode = null;
			}
		}	

		return remappedLocCode;
	} // end of foundEnclosure()
    		
   /** createCECClient()
     * 
     * creates a PIHSCCECClient to use for an R5 API
     * 
     * @param name - the system/CEC name
     * @return PIHSCCECClient client
     */
    protected PIHSCCECClient createCECClient(String name) throws Exception {
    	PIHSCCECClient client = null;
    	String theHostName = null;
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".createCECClient()");
    	
    	try
    		{
    		// The local host name is looked up first and only traced. If it cannot be resolved,
    		// the UnknownHostException is rethrown unchanged before any client is built.
    		theHostName = InetAddress.getLocalHost().getHostName();
    		Trace.trace(getTraceMaskF(), "-- theHostName is: " + theHostName);
    		
    		try {			
	    		// Get the factory
	            PIHSCClientObjectFactory r5Factory = PIHSCClientObjectFactory.getInstance();
	            String theSystem = name;
	            Trace.trace(getTraceMaskF(), "-- theSystem (selected system name) is: " + theSystem);
	      	
	            // Create the client based on the system selected
                boolean forceAuthOff = false;
	            // Passing false leaves authentication in force. A factory failure is traced and
	            // replaced by a plain Exception with message "CIMBadClient", so callers see that
	            // message rather than the exception that was caught.
	            client = r5Factory.createCECClient(theSystem, forceAuthOff);
    		}
    		catch (Exception e) {
    			Trace.trace(getTraceMaskF(), "-- Exception building the r5Client is: " + e);
    			// Couldn't create the client.
    			throw new Exception("CIMBadClient");
    		}    		
    		
    		}
    	catch (UnknownHostException uhe) {
    		Trace.trace(getTraceMaskF(), "-- no HMC hostname, Exception is: " + uhe);
    		throw uhe;
    	}
		
		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".createCECClient()");
		return client;
    } // end of createCECClient()

    
   /** createFrameClient()
     * 
     * creates a PIHSCFrameClient to use for R5 Frame API's
     * 
     * @param name
	 * @return client
     */
    public PIHSCFrameClient createFrameClient(String name) throws Exception {
    	TRACE_UTIL.traceMethod(1, getTraceMaskT(), "--> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(), "createFrameClient", 
			  				   new String[] {"name"}, new Object[] { name }, TraceUtilVoid.INSTANCE);
    	
    	PIHSCFrameClient client = null;
    	String theHostName = null;
    		// Same steps as createCECClient, but every failure surfaces as a TaskletException. An
    		// unresolvable local host becomes a TaskletException wrapping it, and a factory
    		// failure becomes one with message "CIMBadClient".
    		try {
    			theHostName = InetAddress.getLocalHost().getHostName();
        		TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "theHostName", TraceUtilFormat.SINGLE_LINE, theHostName);
        		
        		try {			
		    		// Get the factory
		            PIHSCClientObjectFactory r5Factory = PIHSCClientObjectFactory.getInstance();
		            
		            // Create the client based on the system selected
		            TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "selectedSystemName", TraceUtilFormat.SINGLE_LINE, name);
                    boolean forceAuthOFF = false;
		            client = r5Factory.createFrameClient(name, forceAuthOFF);
        		}
        		catch (Exception e) {
        			TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", e, TaskletException.class);
        			// Couldn't create the client.	
        			throw new TaskletException("CIMBadClient");
        		}    		
    		
    		}
     		catch (UnknownHostException e) {
        		TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", e, TaskletException.class);
    			throw new TaskletException(e);
    		}  
    	
    	TRACE_UTIL.traceMethod(1, getTraceMaskT(), "<- ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(), "createFrameClient", client);
    	return client;
    } // end of createFrameClient()
 
    /**
	 * Method remapEnclosure() is invoked to create a new location code that 
	 * applies to newer PUs.
	 *
	 * @param enclosureLocCode - the enclosure's existing location code
	 * @return String encodedLocationCode
	 */	
	public String remapEnclosure(String enclosureLocCode) {
		
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".remapEnclosure(" + enclosureLocCode + ")");
		
		String remappedLocCode = null;
		try {
			// Only the first target id is used. An empty target array, or a target that is not a
			// CvComputerSystem, throws; that is caught below and the unchanged code is returned.
			ObjectId [] targetObjIds = getPresentationTaskParms().getTargetIds();
            ObjectId targetObjId = targetObjIds[0];
            HwmcaObject targetObj = CvManagedObjectManager.getManagedObjectManager().get(targetObjId);
            Set theFrames = ((CvComputerSystem)targetObj).getFrames();
            boolean done = false;
            Iterator iFrames = theFrames.iterator();
            // Frames are tried in the set's iteration order until one yields a remapped code or
            // the frames run out; with no frames, the loop ends at once.
            while (!done) {
            	if(iFrames.hasNext()) {
            		CvFrame theFrame = (CvFrame)iFrames.next();
            		
            		if((remappedLocCode = foundEnclosure(enclosureLocCode, theFrame)) != null) {
            			done = true;
            		}
            	}
            	else {
            		done = true;
            	}
            }   
		}
		catch(Exception e) {
			Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".remapEnclosure caught exception " + e);	
		}
		
		// The fallback is a copy of the input, so a non-null input always produces a non-null
		// result. The input must not be null: foundEnclosure swallows the failure and returns
		// null, and copying null here throws NullPointerException.
		if (remappedLocCode == null)
			remappedLocCode = new String(enclosureLocCode);

		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".remapEnclosure()");
		return remappedLocCode;
	} // end of remapEnclosure()
	
	/**
	 * Returns whether the platform reports concurrent add support for the GX-plus adapter FRU
	 * type. As a side effect, it records in readinessReason why a concurrent operation is or is
	 * not ready.
	 */
	protected boolean isCMSupported(String mtms) {
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".isCMSupported");
		boolean result = false;
		
		QueryPlatformServiceActionSupportResponse serviceActionResp = null;
		
		try
		{
			FlexibleServiceProcessor fsp = getFsp(mtms);
			
			if (serviceActionResp == null) {
				// if the data isn't already there, go get it			
				serviceActionResp = fsp.queryPlatformServiceActionSupport();
				
				// If the support query does not complete successfully, result stays false and
				// readinessReason keeps its previous value.
				if (serviceActionResp.commandCompletedSuccessfully()) {
					
					// The device role is derived from the FRU type id of FruType.GXPLUS_ADAPTER,
					// so the answer concerns that adapter type only.
					DeviceSupportRole device = DeviceSupportRole.valueOf(FruType.GXPLUS_ADAPTER.getFruTypeId());
					
					result = serviceActionResp.getResponseData().getConcAddFruSupport(device);	
					
					// Readiness is queried only when add is supported. An unsuccessful readiness
					// query and an unsupported add both record PLATFORM_DOESNT_SUPPORT.
					if(result) {
						QueryServiceActionReadinessResponse readinessResp = fsp.queryServiceActionReadiness(ServiceActionConcurrency.CONCURRENT_OPERATION);
						if(readinessResp.commandCompletedSuccessfully()) {

							readinessReason = readinessResp.getResponseData().getReadinessReason();
                            
						} else {
							readinessReason = ServiceActionReadinessReason.PLATFORM_DOESNT_SUPPORT;
                        }
					} else {
						readinessReason = ServiceActionReadinessReason.PLATFORM_DOESNT_SUPPORT;
                    }
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions from getFsp or from the queries are traced and swallowed. The method then
			// returns whatever result already held, which is false unless the support answer had
			// come back true.
			Trace.trace(getTraceMaskT(), getBeanShortName() + ".isCMSupported caught exception " + e);
		}
		

		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".isCMSupported(" + result + ")");
		return result;

	}
	
	/**
	 * Each call parses the system string and resolves the managed system by machine type, model
	 * and serial number. It then fetches the factory registered as "ServiceInterfaceObjectFactory"
	 * and asks it for a FlexibleServiceProcessor interface. Nothing is cached here, and parse or
	 * lookup failures propagate as the declared exceptions.
	 */
	protected FlexibleServiceProcessor getFsp(String mtms)
		throws MtmsParseException, ManagedSystemResolutionException,
				ManagedSystemConfigException, FactoryResolutionException,
				ServiceInterfaceCreationException {
		
		 Mtms mtmsObj = Mtms.parse(mtms);
		 ManagedSystem managedSystem = 	ManagedSystemManager.getManager().getManagedSystem(mtmsObj
							.getMachineType(), mtmsObj.getModel(), mtmsObj.getSerialNumber());
		 // The cast requires the factory to be a ServiceInterfaceObjectFactory2; any other type
		 // throws ClassCastException, which is not among the declared exceptions.
		 ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = (ServiceInterfaceObjectFactory2) managedSystem.getFactory("ServiceInterfaceObjectFactory");
		
		 return (FlexibleServiceProcessor) svcInterfaceObjFactory.createInterface(FlexibleServiceProcessor.class, mtmsObj);
	
	}
	
	
	

	
	/**
	 * Does not throw. It always returns a ServiceActionDependencyList holding a message and the
	 * dependent location codes; the list of codes stays empty when the query fails or throws.
	 */
	protected ServiceActionDependencyList getFruDependencies(String locationCode, String mtms)
	{
		String dependencyString = null;
		Vector dependencyVector = new Vector();

		try
		{
			FlexibleServiceProcessor fsp = getFsp(mtms);
			
			QueryServiceActionFruDependenciesResponse queryFruDependenciesResp = null;
			// The query is fixed to a concurrent add of a GX-plus adapter at the given location
			// code.
			queryFruDependenciesResp = fsp.queryServiceActionFruDependencies(FruType.GXPLUS_ADAPTER, ServiceActionConcurrency.CONCURRENT_OPERATION, FspServiceActionType.ADD, locationCode);
			
			if (queryFruDependenciesResp.commandCompletedSuccessfully()) {
				// Codes are appended with "<br>" separators. With dependencies "A" and "B" at
				// location "L", the message reads "The following FRUs must be repaired before the
				// fru at L<br>A<br>B", and the vector holds "A" then "B".
				dependencyString = "The following FRUs must be repaired before the fru at " + locationCode;
				
				QueryServiceActionFruDependenciesResponseData responseData = queryFruDependenciesResp.getResponseData();
				ServiceActionDependencyStructure[] fruDependencies =  responseData.getServiceActionDependencies();
				for(int i = 0; i < fruDependencies.length; i++) {
					dependencyString = dependencyString + "<br>" + fruDependencies[i].getLocationCode();
					dependencyVector.add(fruDependencies[i].getLocationCode());
				}
			}
			else
			{
				// On an unsuccessful response, the message carries the numeric response status
				// instead of codes, and the vector stays empty.
				dependencyString = "Error occurred obtaining FRU dependency list. status=" + queryFruDependenciesResp.getResponseStatus().getResponseStatus().intValue();
			}
		}
		catch(Exception e)
		{
			dependencyString = "Exception " + e + " occurred obtaining FRU dependency list";
		}
		
		
		return new ServiceActionDependencyList(dependencyString, dependencyVector);
		
	}

	/**
	 * Asks for GX-plus configuration for a concurrent operation and returns the response without
	 * checking it, so the caller must test commandCompletedSuccessfully; lookup and query failures
	 * propagate.
	 */
	protected GetGXPlusConfigResponse getGXPlusConfig(String mtms) throws Exception
	{
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".getGXPlusConfig");

		FlexibleServiceProcessor fsp = getFsp(mtms);
		GetGXPlusConfigResponse serviceActionResp = fsp.getGXPlusConfig(new GetGXPlusConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION));
		
		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".getGXPlusConfig >> " +  serviceActionResp);

		return serviceActionResp;
	
	}	
	
	/**
	 * Works like getGXPlusConfig but for node configuration; the response status is likewise left
	 * for the caller to check.
	 */
	protected GetNodeConfigResponse getNodeConfig(String mtms) throws Exception
	{
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".getNodeConfig");

		FlexibleServiceProcessor fsp = getFsp(mtms);
		GetNodeConfigResponse serviceActionResp = fsp.getNodeConfig(new GetNodeConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION));
		
		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".getNodeConfig  >> " +  serviceActionResp);

		return serviceActionResp;
	
	}	
	/**
	 * Both port markers are two characters long, which is why the port number is always read from
	 * the marker's index plus 2.
	 */
	final static String PORT_J = "-J";
	final static String PORT_T = "-T";
	final static String GX_CARD_PORT = "GX Card Port";

	/**
	 * method portMatch() is invoked to determine if the given gx adapter loc code 
	 * is for the gx adapter of the port loc code
	 *
	 * @param fru - the "-J" format GX port location code
	 * @param loc - the "-TN" GX port location code
	 * @return boolean
	 */
	private boolean portMatch(String fru, String loc) {
		// Compares the card prefix before the first "-J" in fru with the prefix before the first
		// "-T" in loc (or its first "-J" if there is no "-T"), then compares port numbers. For
		// example, fru "P1-C5-J2" and loc "C5-T2" give prefixes "P1-C5" and "C5". Since "P1-C5"
		// ends with "C5" and both ports parse to 2, the result is true.
		boolean match = false;
		//gxindex
		int indx = fru.indexOf(PORT_J);
		int locIndx = loc.indexOf(PORT_T);
		if (locIndx == -1) {
			locIndx = loc.indexOf(PORT_J);
		}
		
		Trace.trace(getTraceMaskT(), "-- indx =" + indx + " locindx =" + locIndx);


		if (indx != -1 && locIndx != -1){
			String fruGxLoc = fru.substring(0, indx);
			String gxCard = loc.substring(0, locIndx);
			Trace.trace(getTraceMaskT(), "-- frugxloc=" + fruGxLoc + " gxloc =" + gxCard);
			
			if (fruGxLoc.endsWith(gxCard)){
				String jport = fru.substring(indx+2);
				String tport = loc.substring(locIndx+2);
				Trace.trace(getTraceMaskT(), "-- jport" + jport + " tport =" + tport);
				// The text after each marker must be a decimal integer. A suffix such as "2a"
				// throws NumberFormatException out of this method and out of isGX, which does not
				// catch it.
				int jn = Integer.parseInt(jport);
				int tn = Integer.parseInt(tport);
				
				if (jn == tn){
					match = true;
				}
			}
		}
		Trace.trace(getTraceMaskT(),"-- portMatch( " + fru + " , "+ loc +" ) returns " +match);
		
		return match;
	}

	/**
	 * Method isGX() is invoked to determine if a given location code is for
	 * a GX card as opposed to a GX adapter card.
	 *
	 * @param fru - the location code
	 * @param fruMap - the locaton map previous set by a call to getFruLocationsMap
	 * @return boolean
	 */
	
	protected boolean isGX(String fru, Map fruMap) {
		boolean isgx = false;
		
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".isGX fru=" + fru);
		
		Collection collect = fruMap.values();
		Iterator iterator = collect.iterator();
		boolean found = false;

		// The search stops at the first table entry whose location suffix ends fru or port-matches
		// it, and only that entry decides. The map's values must be ArrayLists of FruTableEntry,
		// otherwise a ClassCastException is thrown.
		while(!found && iterator.hasNext()) {
			ArrayList fruList = (ArrayList) iterator.next();
			Iterator fruIterator = fruList.iterator();
			while(!found && fruIterator.hasNext()) {
				FruTableEntry fte = (FruTableEntry) fruIterator.next();
				Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".isGX checking " + fru + " against " + fte.getLocationSuffix());
				String locCode = fte.getLocationSuffix();
				if (fru.endsWith(locCode) || portMatch(fru, locCode)) {
					found = true;
					Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".isGX FRU_TYPE_ID is " + fte.getProperties().get("FRU_TYPE_ID"));
					
					// The entry counts as GX when its FRU_TYPE_ID property is the string "2", or
					// when its description equals "GX Card Port" ignoring case. The property, when
					// present, must be a String for the cast to succeed.
					if(fte.getProperties().get("FRU_TYPE_ID")!= null && ((String)fte.getProperties().get("FRU_TYPE_ID")).equals("2")) {
						isgx = true;
					}
					if (fte.getDesc().equalsIgnoreCase(GX_CARD_PORT)) {
						isgx = true;
					}				
				}
			}
		}
		
		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".isGX returns " + isgx + " for fru " + fru);
		return isgx;
	} // end of isGX
	
	/**
	 * Method isCurrentIndexAFRU() is invoked to determine if the index provided 
	 * is that of an enclosure or a FRU
	 *
	 * @param currentIndex a current index into the location code list
	 * @param bean a reference to the RVServiceBean
	 * @return true - the index is a FRU; false - otherwise
	 */
	protected boolean isCurrentIndexAFRU(int currentIndex, RVServiceBean bean) {
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".isCurrentIndexAFRU()");
		Trace.trace(getTraceMaskF(), "-- input index to verify against is: " + currentIndex);
		
		// status starts true, so an empty enclosure index array makes every index count as a FRU.
		boolean status=true;
		Integer [] al = bean.getAllEnclosureIndexes();

		// The early break on ei > currentIndex relies on the enclosure indexes being ascending.
		// With indexes {0, 4, 9}, index 4 is an enclosure and returns false. Index 5 checks 0 and
		// 4, stops at 9 and returns true.
		for(int i=0; i<al.length; i++) {
			Integer enclosureIndex = al[i];
			int ei = enclosureIndex.intValue();
			Trace.trace(getTraceMaskF(), "-- next enclosure index is: " + ei);
			
			if(ei == currentIndex) {
				status=false;
				Trace.trace(getTraceMaskF(), "-- this index is an enclosure!");
				break;
			}
			else if(ei > currentIndex) {
				break;
			}
		}

		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".isCurrentIndexAFRU() returns " + status);
		return status;
	} // end of isCurrentIndexAFRU()

	 /**
	 * Method isPseudoFru() is invoked to determine if a given FRU description is for
	 * a Pseudo Fru
	 *
	 * @param fruDesc - the FRU description
	 * @param fruMap - the locaton map previous set by a call to getFruLocationsMap
	 * @return boolean
	 */
	
	protected boolean isPseudoFru(String fruDesc, Map fruMap) {
		boolean iswc = false;
		
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".isPseudoFru fru=" + fruDesc);
		
		Collection collect = fruMap.values();
		Iterator iterator = collect.iterator();
		boolean found = false;

		// Matches by description rather than location, ignoring case. The first entry with an
		// equal description decides, and the result is true only when its FRU_TYPE_ID is the
		// string "200"; later entries with the same description are never checked.
		while(!found && iterator.hasNext()) {
			ArrayList fruList = (ArrayList) iterator.next();
			Iterator fruIterator = fruList.iterator();
			while(!found && fruIterator.hasNext()) {
				FruTableEntry fte = (FruTableEntry) fruIterator.next();
				Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".isPseudoFru checking " + fruDesc + " against " + fte.getDesc());
				if (fruDesc.equalsIgnoreCase(fte.getDesc())) {
					found = true;
					Trace.trace(getTraceMaskT(), "-- " + getBeanShortName() + ".isPseudoFru FRU_TYPE_ID is " + fte.getProperties().get("FRU_TYPE_ID"));
					
					if(fte.getProperties().get("FRU_TYPE_ID")!= null && ((String)fte.getProperties().get("FRU_TYPE_ID")).equals("200")) {
						iswc= true;
					}
				}
			}
		}
		
		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".isPseudoFru returns " + iswc + " for fru " + fruDesc);
		return iswc;
	} // end of isPseudoFru
	
	
	/**
	 * Method isSupportedEnclosure() is invoked to determine if the supplied 
	 * enclosure location code is supported on the currently-selected PU.
	 * This is determined by invoking FruConfig.queryDescriptionsByLocation() 
	 * and checking it's return value
	 *
	 * @param enclosureLocationCode - the enclosure's existing location code
	 * @param bean a reference to the RVServiceBean
	 * @return true - the enclosure is supported; false - otherwise
	 */
	protected boolean isSupportedEnclosure(String enclosureLocationCode, RVServiceBean bean) {
		
		Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".is_a_supported_enclosure()");
		
		boolean supportedEnclosure = true;
		String MTMS = bean.getSelectedSystem();
		// The system string must have at least 8 characters. Type is characters 0 to 3 and model
		// is characters 5 to 7, skipping character 4, so "1234-ABC" gives "1234" and "ABC". A
		// shorter string throws StringIndexOutOfBoundsException before the try blocks, so it is
		// not caught.
		String type = MTMS.substring(0,4);
		String model = MTMS.substring(5,8);
		Trace.trace(getTraceMaskF(), "-- input enclosure location code is <" + enclosureLocationCode + ">");
		Trace.trace(getTraceMaskF(), "-- input system type/model is " + type + "/" + model);
		
		// The location code is wrapped in a one-element array for queryDescriptionsByLocation, and
		// the second argument is passed as null.
		String [] enclosure = new String[1];
		String [] enclosureDescription = new String[1];

		enclosure[0] = enclosureLocationCode;

		try {
			FruConfig fc = new FruConfig(type, model);
		
			try {
				Trace.trace(getTraceMaskF(),"-- enclosure location code to cross reference is: " + enclosure[0]);
				enclosureDescription = fc.queryDescriptionsByLocation(enclosure, null);
				
				// The enclosure counts as supported only when at least one description comes back;
				// null or an empty array means unsupported.
				if ((enclosureDescription != null) && (enclosureDescription.length > 0)) {
					Trace.trace(getTraceMaskF(), "-- enclosure <" + enclosure[0] + "> is supported");
					supportedEnclosure = true;	
				}
				else {
					Trace.trace(getTraceMaskF(), "-- enclosure <" + enclosure[0] + "> is NOT supported");
					supportedEnclosure = false;	
				}
			} 
			catch (Exception ex) {
				Trace.trace(getTraceMaskF(), "-- exception invoking queryDescriptionsByLocation(), ex is: " + ex);
				Trace.trace(getTraceMaskF(), ex);
				Trace.trace(getTraceMaskF(), "-- enclosure <" + enclosure[0] + "> is NOT supported");
				supportedEnclosure = false;	
			} 
		} 
		catch (Exception e) {
			Trace.trace(getTraceMaskF(), "-- exception instantiating a new FruConfig class, e is <" + e + ">");
			Trace.trace(getTraceMaskF(), e);
			Trace.trace(getTraceMaskF(), "-- enclosure <" + enclosure[0] + "> is NOT supported");
			supportedEnclosure = false;
		}

		Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".is_a_supported_enclosure()");
		return supportedEnclosure;
	}// end of is_a_supported_enclosure()

	/**
	 * Method isNode() is invoked to determine if a given location code is for
	 * a node as opposed to a lower level fru.
	 *
	 * @param fru - the location code
	 * @param fruMap - the locaton map previous set by a call to getFruLocationsMap
	 * @return boolean
	 */
	
	public boolean isNode(String fru, Map fruMap) {
		boolean isNode = false;
		
		Trace.trace(getTraceMaskF(), "-> FRUTasklet.isNode fru=" + fru);
		// The table is consulted only when fru contains one of these substrings. Otherwise false
		// is returned without reading fruMap, and a null fru also returns false.
		if(fru != null && (fru.contains("9119") || fru.contains("9117") || fru.contains("9125") || fru.contains("78A2") || fru.contains("2D04") || fru.contains("52C4"))) {
			Trace.trace(getTraceMaskF(), "FRUTasklet.isNode location code potentially matches a node");
			Collection collect = fruMap.values();
			Iterator iterator = collect.iterator();
			boolean found = false;
	
			while(!found && iterator.hasNext()) {
				ArrayList fruList = (ArrayList) iterator.next();
				Iterator fruIterator = fruList.iterator();
				while(!found && fruIterator.hasNext()) {
					FruTableEntry fte = (FruTableEntry) fruIterator.next();
					Trace.trace(getTraceMaskF(), "-- FRUTasklet.isNode checking " + fru + " against " + fte.getLocationSuffix());
					// Only the location suffix is compared here, with no port matching as in isGX.
					// The first entry whose suffix ends fru decides, and it marks a node only when
					// FRU_TYPE_ID is the string "1".
					if (fru.endsWith(fte.getLocationSuffix())) {
						found = true;
						Trace.trace(getTraceMaskF(), "-- FRUTasklet.isNode FRU_TYPE_ID is " + fte.getProperties().get("FRU_TYPE_ID"));
						if(fte.getProperties().get("FRU_TYPE_ID")!= null && ((String)fte.getProperties().get("FRU_TYPE_ID")).equals("1")) {
							isNode = true;
						}
					}
				}
			}
			
			if (!isNode) {
				//check parent
				int index = fru.lastIndexOf('-');
				if (index != -1) {
					String parentFru = fru.substring(0,index);
					isNode = isNode(parentFru, fruMap);
				}
			}
			Trace.trace(getTraceMaskF(), "<- FRUTasklet.isNode returns FRUTasklet.isNode returns " + isNode + " for fru " + fru);
		}
		else {
			Trace.trace(getTraceMaskF(), "FRUTasklet.isNode location code does not match a node returning false");
		}
		return isNode;
	}	

	/**
	 * Method isNodeInstalled() is invoked to determine if a given location
	 * code is installed and therefore it can be used in a call to activateFru. 
	 *
	 * @param fru - the location code
	 * @param currentIndex - the index into the list of all the location codes
	 * @return boolean
	 */
	public boolean isNodeInstalled(String fru, int currentIndex, RVServiceBean bean) {
		boolean isNode = false;
		int allLocCodesSize = bean.getInstalledLocCodes().size();
		Trace.trace(getTraceMaskF(), "-> FRUTasklet.isNodeInstalled fru=" + fru);

		// Scans installed codes from currentIndex forward, stopping at the list's end or at the
		// next enclosure index, so only codes under the current enclosure are seen. A currentIndex
		// at or past the size returns false at once. Each step rescans the bean's enclosure
		// indexes through isCurrentIndexAFRU.
		while(currentIndex < allLocCodesSize && isCurrentIndexAFRU(currentIndex,bean)) {
			String locCode = (String)bean.getInstalledLocCodes().get(currentIndex);
			Trace.trace(getTraceMaskF(), "-- FRUTasklet.isNodeInstalled locCode=" + locCode);
			// A match is either an exact equal code or a "-J" adapter port that lines up with a
			// "-T" connection code through checkGXPort.
			if (fru.equals(locCode)) {
				isNode = true;
				break;
			} else {
				isNode = checkGXPort(fru, locCode);
				if (isNode) {
					break;
				}
			}
			currentIndex++;
		}
		
		Trace.trace(getTraceMaskF(), "<- FRUTasklet.isNodeInstalled returns " + isNode + " for fru " + fru);
		return isNode;
	}
	
	/**
	 * Method isGXNodeInstalled() is invoked to determine if a given location
	 * code is installed and therefore it can be used in a call to activateFru. 
	 *
	 * @param fru - the location code
	 * @param currentIndex - the index into the list of all the location codes
	 * @return boolean
	 */
	public boolean isGXNodeInstalled(String fru, int currentIndex, RVServiceBean bean) {
		boolean isNode = false;
		int allLocCodesSize = bean.getInstalledLocCodes().size();
		Trace.trace(getTraceMaskF(), "-> FRUTasklet.isGXNodeInstalled fru=" + fru);

		while(currentIndex < allLocCodesSize && isCurrentIndexAFRU(currentIndex,bean)) {
			String locCode = (String)bean.getInstalledLocCodes().get(currentIndex);
			Trace.trace(getTraceMaskF(), "-- FRUTasklet.isGXNodeInstalled locCode=" + locCode);
			if (locCode.equals(fru)) {
				isNode = true;
				break;
			} else if (locCode.startsWith(fru) && locCode.indexOf(PORT_T) != -1) {
				isNode = true;
				break;
			} else {
				isNode = checkGXPort(fru, locCode);
				if (isNode) {
					break;
				}
			}
			currentIndex++;
		}
		
		Trace.trace(getTraceMaskF(), "<- FRUTasklet.isGXNodeInstalled returns " + isNode + " for fru " + fru);
		return isNode;
	}
	
	/**
	 * Turns the connection code's last "-T" into "-J", then requires fru to start with that prefix
	 * and both port numbers to be equal. For example, locCode "P1-C5-T3" gives prefix "P1-C5-J"
	 * and tn 3, and fru "P1-C5-J3" gives jn 3, so the result is true. Unlike portMatch, it uses
	 * the last marker in each code.
	 */
	private boolean checkGXPort(String fru, String locCode) {
		boolean isNode = false;
		
		//compare adapter port fru  with connection location loc code
		if ((locCode.indexOf(PORT_T) != -1 && (fru.indexOf(PORT_J) != -1))) {
			
			StringBuffer tmpBuf = new StringBuffer();
			tmpBuf.append(locCode.substring(0, locCode.lastIndexOf(PORT_T)));
			tmpBuf.append(PORT_J);	
						
			// Both port suffixes must parse as integers. NumberFormatException is not caught here
			// or by either install check.
			int tn = Integer.parseInt(locCode.substring(locCode.lastIndexOf(PORT_T)+2));
			int jn = Integer.parseInt(fru.substring(fru.lastIndexOf(PORT_J)+2));
			
			String s = tmpBuf.toString();
			Trace.trace(getTraceMaskF(),
					"-- FRUTasklet.isNodeInstalled converted connection =" + s
							+ " tn= " + tn + "jn " + jn);
				
			if (fru.startsWith(s) && (tn == jn)) {
				isNode = true;
			}

		}	

		return isNode;
		
	}
	/**
	 * Returns true only when every code has the same two characters right after its first "-",
	 * with the first code setting the reference. "U1-N1-C2" and "U1-N1-C7" both give "N1" and
	 * return true, while adding "U1-N2-C1" ends the loop with false. An empty array returns true.
	 * A code without "-" uses its first two characters, and fewer than two characters after the
	 * dash throws StringIndexOutOfBoundsException.
	 */
	public boolean validatePUBookLocations(String[] locCodes) {
		boolean status=true;
		String node = null;
		for(int i=0; i<locCodes.length; i++) {
			String s = locCodes[i];
			int indx = s.indexOf('-');
			String locNode = s.substring(indx+1,indx+3);
			if(node ==null) {
				node = locNode;
			}
			if(!locNode.equals(node)) {
				status=false;
				break;
			}
		}			
		Trace.trace(getTraceMaskF(), "<- FRUTasklet.validatePUBookLocations returns  " + status);
		return status;
	}
}
