package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionState;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeEvent;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.FspInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspPosition;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetInterfaceCapabilitiesResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListRequestType;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInformationCommandVersion;
import com.ibm.sfp.p.service.managedsystem.hw.IdentifyIndicatorState;
import com.ibm.sfp.p.service.managedsystem.hw.IndicatorPresenceFlag;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeList;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;
import com.ibm.sfp.p.service.managedsystem.hw.PIGetInterfaceCapabilitiesResponse;
import com.ibm.sfp.p.service.managedsystem.hw.PIGetRedundantFspInfoResponse;
import com.ibm.sfp.p.service.managedsystem.hw.PIGetRedundantFspInfoResponseStatus;
import com.ibm.sfp.p.service.managedsystem.hw.PILocationCodeStructure;
import com.ibm.sfp.p.service.managedsystem.hw.PIResourceStatusFlags;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.ResourceConcurrencyFlag;
import com.ibm.sfp.p.service.managedsystem.hw.ResourcePresenceFlag;
import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FruLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.PISystemResourceInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Manages location information for a system.
 */
public class PIMLSystemLocationInfoManager implements SystemLocationInfoManager, ConnectionStateChangeListener, TraceAware {
    /**
     * Required unique ID for object serialization.
	 */
	private static final long serialVersionUID = 7212763798492376425L;
	
    private PIMLSystemLocationInfo sysLocInfo = null;
    private FlexibleServiceProcessor fsp = null;
    private FspConnectionMonitor fspConnectionMonitor = null;
    private HashMap systemResourceInfoMap = new HashMap();
    private HashMap fspLocationInfoMap = new HashMap();
    private ArrayList redundantFspLocationInfoList = new ArrayList();
    private MLRedundantFspLocationInfo primaryFspLocInfo = null;
    private HashMap cecNodeHash = new HashMap();
    private HashMap traceControlMap = new HashMap();

    private boolean isLoadSuccessful = false;

    /*
     * Each row holds two alternative location code prefixes of a CEC node
     * and the location code suffix of the FSP belonging to that node.
     */
    private static String[][] FSPSuffixMapping = { { "U9117.MMA", "U789D", "-P1-C11" },
												   { "U9117.MMB", "U78C0", "-P1-C1" },
												   { "U9179.MHB", "U78C0", "-P1-C1" },
												   { "U9117.MMC", "U78C0", "-P1-C1" },
                                                   { "U9179.MHC", "U497B", "-P1-C1" },
                                                   { "U9179.MHC", "U2BF0", "-P1-C1" },
                                                   { "U9179.MHC", "U2C1A", "-P1-C1" },
                                                   { "U9179.MHC", "U2C4B", "-P1-C1" },
                                                   { "U9179.MHC", "U2C4E", "-P1-C1" }};

    /**
     * Private field which contains the <code>PETrace</code> associated
     * with this instance of the class
     */
    private PETrace peTrace = null;

    /**
     * Factory method to construct instance of the class
     * to manage location information for a hardware system.
     * @param inPETrace The <code>PETrace</code> associated with the FSP.
     * @param fsp the <code>FlexibleServiceProcessor</code> for which to
     *                manage the system location information.
     * @param fspConnectionMonitor The <code>FspConnectionMonitor</code>.
     * @return A fully initialized instance of this class.
     */
    public static final PIMLSystemLocationInfoManager
        create(PETrace inPETrace, FlexibleServiceProcessor fsp, FspConnectionMonitor fspConnectionMonitor) {
        inPETrace.traceParameterizedMethodEntry(
            PIMLSystemLocationInfoManager.class, TraceFormat.SINGLE_LINE, "create",
            new String[] { "inPETrace", "fsp", "fspConnectionMonitor" },
            new Object[] { inPETrace.getClass().getSimpleName(), fsp.getClass().getSimpleName(),
                               fspConnectionMonitor.getClass().getSimpleName() });
        PIMLSystemLocationInfoManager sysLocInfoMgr =
        		new PIMLSystemLocationInfoManager(inPETrace,fsp, fspConnectionMonitor);
        inPETrace.traceMethodExit(
            PIMLSystemLocationInfoManager.class, TraceFormat.SINGLE_LINE, "create", sysLocInfoMgr);
        return sysLocInfoMgr;
    }

    /**
     * Private constructor to construct instance of the class
     * to manage location information for a hardware system. Assumes
     * that the object has already been checked for <code>null</code>.
     * @param inPETrace The <code>PETrace</code> associated with the FSP.
     * @param fsp The <code>FlexibleServiceProcessor</code> for which to
     *                manage the system location information.
     * @param fspConnectionMonitor The <code>FspConnectionMonitor</code>.
     */
    private PIMLSystemLocationInfoManager(PETrace inPETrace,
        FlexibleServiceProcessor fsp, 
        FspConnectionMonitor fspConnectionMonitor) {
        inPETrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "ctor",
            new String[] { "inPETrace", "fsp", "fspConnectionMonitor" },
            new Object[] { inPETrace.getClass().getSimpleName(), fsp.getClass().getSimpleName(),
            		fspConnectionMonitor.getClass().getSimpleName() });
        this.peTrace = inPETrace;
        this.fsp = fsp;
        this.fspConnectionMonitor = fspConnectionMonitor;
        // The listener is registered before the first load(), so a primary reconnect that happens
        // during construction also triggers a reload. refresh() and load() are synchronized, so
        // such a reload waits for the running one to finish.
        this.fspConnectionMonitor.addListener(FspRole.PRIMARY, this);
        load();
        peTrace.traceMethodExit(this, "ctor");
    }

    @Override
    public void connectionStateChanged(ConnectionStateChangeEvent event) {
    	peTrace.traceParameterizedMethodEntry(this, TraceFormat.SINGLE_LINE, "connectionStateChanged", new String[] {"event"},
    			new Object[] {event});
    	
    	ConnectionState currConnState = event.getCurrentConnectionState();
    	FspRole fspRole = (FspRole) event.getEventSource();
    	if(fspRole == FspRole.PRIMARY && currConnState == ConnectionState.CONNECTED) {
    		// refresh() replaces the collections before loading, and restores the prior state
    		// if the load does not complete.
    		refresh();
    	}
    	
    	peTrace.traceMethodExit(this, "connectionStateChanged");
    }

    /**
     * Loads configuration information for the system
     */
    private synchronized void load() {
        peTrace.traceMethodEntry(this, "load");
        boolean loadCompleted = false;

        try {
        	// This loop blocks the caller, and so the constructor and refresh(), until the primary
        	// FSP connects. Each wait is bounded at 1800000 ms (30 minutes), and the connection is
        	// checked again after every wait, so there is no overall time limit.
        	while( !fspConnectionMonitor.isPrimaryFspConnected()) {
        		peTrace.traceMessage(this,  "load", "not connected - waiting");
        		fspConnectionMonitor.waitForPrimaryFspToConnect(1800000L);
        	}
        	
            peTrace.traceMessage(this,  "load", "calling getRedundantFspInformation");
            GetRedundantFspInfoResponse getRFSPInfoResponse =
                                            fsp.getRedundantFspInformation();
            peTrace.traceObject(
                "load", "GetRedundantFspInfoResponse", TraceFormat.MULTI_LINE, getRFSPInfoResponse);
     
            PIGetInterfaceCapabilitiesResponse capabilitiesResp =
            		(PIGetInterfaceCapabilitiesResponse)fsp.getInterfaceCapabilities();
            peTrace.traceObject("load", "PIGetInterfaceCapabilitiesResponse", TraceFormat.SINGLE_LINE, capabilitiesResp);

            GetInterfaceCapabilitiesResponseStatus getCapsResponseStatus = capabilitiesResp.getResponseStatus();
            peTrace.traceObject("load", "GetInterfaceCapabilitiesResponseStatus", TraceFormat.SINGLE_LINE, getCapsResponseStatus);
            GetRedundantFspInformationCommandVersion cmdVersion = null;
            // When the capabilities command fails, the redundant FSP response is replaced by one
            // that carries only the capabilities failure status. The check below then takes the
            // failure branch and traces that status.
            if( !getCapsResponseStatus.commandCompletedSuccessfully() ) {
            	peTrace.traceMessage(this,"load", "!getCapsResponseStatus.commandCompletedSuccessfully()");
            	PIGetRedundantFspInfoResponseStatus responseStatus = new PIGetRedundantFspInfoResponseStatus(getCapsResponseStatus.getResponseStatus());
            	getRFSPInfoResponse = new PIGetRedundantFspInfoResponse(null, responseStatus, null);
            }
            else {
            	peTrace.traceMessage(this,"load", "getCapsResponseStatus.commandCompletedSuccessfully()");
            	cmdVersion = capabilitiesResp.getResponseData().getInterfaceCapabilities()
            			.getRedundantFspInformationVersionSupported();
            }

            peTrace.traceObject(
            		"load", "GetRedundantFspInformationResponse", TraceFormat.MULTI_LINE, getRFSPInfoResponse);
            if (getRFSPInfoResponse.commandCompletedSuccessfully()) {

            	peTrace.traceMessage(this,  "load", "getRFSPInfoResponse.commandCompletedSuccessfully()");
                GetRedundantFspInfoResponseData getRFSPInfoResponseData =
                    getRFSPInfoResponse.getResponseData();
                peTrace.traceObject("load", "GetRedundantFspInfoResponseData", 
                                        TraceFormat.MULTI_LINE, getRFSPInfoResponseData);
                
                Map fspInfoRecMap = null;
                peTrace.traceMessage(this,  "load", "cmdVersion="+cmdVersion);
                // FSP info records are read only for command version 3 or later. With an older or
                // unknown version the map stays empty, so every drawer position is UNKNOWN and
                // every FSP is built as a plain PIMLFspLocationInfo.
                if ((null != cmdVersion) && ( cmdVersion.compareTo(GetRedundantFspInformationCommandVersion.VERSION_3 ) >= 0 ) ) {
                	fspInfoRecMap = getRFSPInfoResponseData.getFspInfoRecords();
                	peTrace.traceMessage(this,  "load", "getRFSPInfoResponseData.getFspInfoRecords()="+fspInfoRecMap);
                	if (fspInfoRecMap == null) {
                		// no FSP info records available, so no FSP positions can be provided
                		fspInfoRecMap = new HashMap();
                	}
                }
                else {
                	peTrace.traceMessage(this,  "load", "cmdVersion=null or not version 3");
                    // command version not supported, so no FSP positions can be provided
                	fspInfoRecMap = new HashMap();
                }
                peTrace.traceMessage(this,  "load", "calling getLocationCodeList");

                GetLocationCodeListResponse getLocCodeListResponse = 
                    fsp.getLocationCodeList(GetLocationCodeListRequestType.ALL_SYSTEM_LOCATION_CODES,
                        null);
                peTrace.traceObject("load", "GetLocationCodeListResponse", 
                                        TraceFormat.MULTI_LINE, getLocCodeListResponse);
                if (getLocCodeListResponse.commandCompletedSuccessfully()) {
                    peTrace.traceMessage(this,  "load", "getLocCodeListResponse.commandCompletedSuccessfully()");
                    GetLocationCodeListResponseData getLocCodeListResponseData =
                           getLocCodeListResponse.getResponseData();
                    LocationCodeList locCodeList = getLocCodeListResponseData.getLocationCodeList();
                    peTrace.traceObject("load", "LocationCodeList", 
                            TraceFormat.SINGLE_LINE, locCodeList);
                    SortedMap locCodeStructMap =
                        locCodeList.getEnclosureDependantsLocationCodeInfo();
                    peTrace.traceMessage(this,  "load", "locCodeList.getEnclosureDependantsLocationCodeInfo()="+locCodeStructMap);
                    LocationCodeStructure sysLocCodeStruct =
                                                locCodeList.getSystemLocationCodeInfo();
                    peTrace.traceObject("load", "sysLocInfo", 
                                        TraceFormat.SINGLE_LINE, sysLocCodeStruct.getLocationCode());

                    // The platform IPL parameters and the CEC state are needed to
                    // build the system location information.
                    GetPlatformIplParametersResponse getPlatformIplParmsResponse =
                        fsp.getPlatformIplParameters();
                    if (getPlatformIplParmsResponse.commandCompletedSuccessfully()) {
                        GetPlatformIplParametersResponseData getPlatformIplParmsResponseData =
                        getPlatformIplParmsResponse.getResponseData();
                        peTrace.traceObject("load", "getPlatformIplParmsResponseData",
                                            TraceFormat.SINGLE_LINE, getPlatformIplParmsResponseData);

                        PlatformIplParameters  platformIplParms = new PlatformIplParameters(
                            getPlatformIplParmsResponseData.getSystemOperatingModeNextPowerOn(),
                            getPlatformIplParmsResponseData.getPlatformIplSideNextIpl(),
                            getPlatformIplParmsResponseData.getISeriesFspmOSIplModeNextPowerOn(),
                            getPlatformIplParmsResponseData.getPlatformIplSpeedNextIpl(),
                            getPlatformIplParmsResponseData.getPlatformIplSpeedOverrideNextIpl(),
                            getPlatformIplParmsResponseData.getPhypIplStateNextIpl(),
                            getPlatformIplParmsResponseData.getRpaFspmPartitionBootModeNextIpl(),
                            getPlatformIplParmsResponseData.getCecLogicalMemoryBlockSizeNextIpl());

                        GetCecStateResponse getCecStateResponse =
                            fsp.getCecState();
                        if(getCecStateResponse.commandCompletedSuccessfully()) {
                            GetCecStateResponseData getCecStateResponseData =
                                                        getCecStateResponse.getResponseData();
                            String userDefinedName = fsp.getCecName();
                            sysLocInfo = new PIMLSystemLocationInfo(userDefinedName,
                                sysLocCodeStruct, getRFSPInfoResponseData, platformIplParms,
                                getCecStateResponseData.getCurrentCecPowerState());

                            // The system, CEC node and FSP entries all share
                            // systemResourceInfoMap, keyed by location code. A later put with the
                            // same code replaces the earlier entry.
                            systemResourceInfoMap.put(sysLocInfo.getLocationCode(), sysLocInfo);
                            Iterator mapEntryIterator = locCodeStructMap.entrySet().iterator();

                            while (mapEntryIterator.hasNext()) {
                                Map.Entry mapEntry = (Map.Entry)mapEntryIterator.next();
                                LocationCodeStructure enclLocCodeStruct =
                                    (LocationCodeStructure)mapEntry.getKey();
                                // Only enclosures whose location code starts with a prefix in
                                // FSPSuffixMapping are treated as CEC nodes. All other enclosures
                                // are skipped, together with their FRUs.
                                if (isMLCecNode(enclLocCodeStruct)) {
                                    // create the cecLocationInfo and fspInfo for each CEC node
                                    peTrace.traceObject("load","cecLocInfo", 
                                                        TraceFormat.SINGLE_LINE, enclLocCodeStruct.getLocationCode());
                                    // getDrawerPosition throws UnsupportedOperationException when
                                    // no prefix matches. That cannot happen here, because
                                    // isMLCecNode has just matched the same table.
                                    MLDrawerPosition mlDrawerPosition = getDrawerPosition( fspInfoRecMap, enclLocCodeStruct.getLocationCode());
                                    peTrace.traceObject(
                                            "load", "MLDrawerPosition", TraceFormat.SINGLE_LINE, mlDrawerPosition);                                    
                                    PIMLCecNodeLocationInfo cecLocInfo = new
                                    PIMLCecNodeLocationInfo(enclLocCodeStruct, mlDrawerPosition);

                                    peTrace.traceObject("load", "PIMLCecNodeLocationInfo",
                                                    TraceFormat.SINGLE_LINE, cecLocInfo);
                                    cecNodeHash.put(cecLocInfo.getLocationCode(), cecLocInfo);
                                    sysLocInfo.addChildEnclosureLocationInfo(cecLocInfo);                

                                    systemResourceInfoMap.put(cecLocInfo.getLocationCode(), cecLocInfo);
                                    LocationCodeStructure[] fruLocCodeStructs =
                                                (LocationCodeStructure[])mapEntry.getValue();
                                    // obtain needed FSP LocationCodeStructure to construct FspLocationInfo

                                    LocationCodeStructure fspLocCodeStruct =
                                        getFspLocationCodeStruct(cecLocInfo.getLocationCode(), fruLocCodeStructs);

                                    // An FSP with an info record becomes a redundant FSP entry and
                                    // is added to the list. Without a record it goes only into the
                                    // FSP and resource maps.
                                    if (fspInfoRecMap.containsKey(fspLocCodeStruct.getLocationCode()))  {
                                        peTrace.traceObject("load", "redundantFspLocInfo", 
                                                TraceFormat.SINGLE_LINE,fspLocCodeStruct.getLocationCode());
                                        PIMLRedundantFspLocationInfo fspLocInfo =
                                            new PIMLRedundantFspLocationInfo(fspLocCodeStruct,
                                            (FspInfoRecord)fspInfoRecMap.get(
                                                fspLocCodeStruct.getLocationCode()), cecLocInfo);
                                        systemResourceInfoMap.put(fspLocInfo.getLocationCode(), fspLocInfo);
                                        redundantFspLocationInfoList.add(fspLocInfo);
                                        fspLocationInfoMap.put(fspLocInfo.getLocationCode(), fspLocInfo);
                                        // When several records report PRIMARY, the last node
                                        // iterated wins.
                                        if(fspLocInfo.getFspRole() == FspRole.PRIMARY) {
                                            primaryFspLocInfo = fspLocInfo;
                                        }
                                    }
                                    else {
                                        peTrace.traceObject("load", "fspLocInfo", 
                                                TraceFormat.SINGLE_LINE,fspLocCodeStruct.getLocationCode());
                                        PIMLFspLocationInfo fspLocInfo = new PIMLFspLocationInfo(cecLocInfo,
                                                fspLocCodeStruct);
                                        fspLocationInfoMap.put(fspLocInfo.getLocationCode(),                                       
                                            fspLocInfo);
                                        systemResourceInfoMap.put(fspLocInfo.getLocationCode(),
                                            fspLocInfo);
                                    }
                                }
                              // end of while loop over the enclosures
                            }
                            loadCompleted = true;
                        }
                        else {
                            peTrace.traceObject("load", 
                                    "getCecStateResponse", TraceFormat.SINGLE_LINE, 
                                    getCecStateResponse.getResponseStatus().getStatusMessage());
                        }
                    }
                    else {
                        peTrace.traceObject("load", 
                                "getPlatformIplParmsResponse", TraceFormat.SINGLE_LINE, 
                                getPlatformIplParmsResponse.getResponseStatus().getStatusMessage());
                    }
                }
                else {
                    peTrace.traceObject("load", 
                            "getLocCodeListResponse", TraceFormat.SINGLE_LINE, 
                            getLocCodeListResponse.getResponseStatus().getStatusMessage());
                }
            }
            else {
                peTrace.traceObject("load", 
                                    "getRFSPInfoResponse", TraceFormat.SINGLE_LINE, 
                                    getRFSPInfoResponse.getResponseStatus().getStatusMessage());
            }
        }
        catch(FspCommandException e) {
            // A command failure is only traced. Whatever was put into the maps before the
            // exception stays there.
            peTrace.traceObject("load", 
                                "FspCommandException", 
                                TraceFormat.SINGLE_LINE, e.toString());
        }

        // isLoadSuccessful is true only when every FSP command succeeded and the data was built.
        // A failed command, including a caught FspCommandException, leaves it false, so refresh()
        // restores the prior state. An unchecked exception, such as the
        // UnsupportedOperationException from getFspLocationCode, still propagates.
        isLoadSuccessful = loadCompleted;
        peTrace.traceMethodExit(this, "load");
    }

    /**
     * Determines an Fsp location code from the fruLocCode and suffix provided.
     * Returns the part of fruLocCode before its first dash (or all of it if
     * there is no dash) followed by the suffix.
     * @param fruLocCode location code of the CEC node
     * @param suffix     Fsp-specific location code suffix
     * @return           Fsp location code in terms of the cec that controls it
     */
    private String makeFspLocCode(String fruLocCode, String suffix) {
        // Everything before the first dash is kept. For example, "U9117.MMA.123-P1" with the
        // suffix "-P1-C11" gives "U9117.MMA.123-P1-C11", and a code without a dash is used whole.
        int dash = fruLocCode.indexOf('-');
        if (dash == -1) {
            dash = fruLocCode.length();
        }
        return (fruLocCode.substring(0, dash)+suffix);
    }

    /**
     * Returns the Fsp location code for the given location code, based on
     * the prefixes listed in the suffix mapping.
     *
     * @param fruLocCode - location code of the CEC node
     * @return String - the location code of the FSP of that node
     */
    private String getFspLocationCode(String fruLocCode) {
        String fspLocCode = null;

        // The loop does not stop at the first match, so when several rows match, the suffix from
        // the last matching row is used. Rows that share a prefix also share a suffix, so the
        // result is the same either way.
        for (int mappingIndex = 0; mappingIndex < FSPSuffixMapping.length; mappingIndex++) {
            if ((fruLocCode.startsWith(FSPSuffixMapping[mappingIndex][0])) ||
        		(fruLocCode.startsWith(FSPSuffixMapping[mappingIndex][1]))){
            	                fspLocCode = makeFspLocCode(fruLocCode, FSPSuffixMapping[mappingIndex][2]);
            }
        }

        if (fspLocCode == null) {
            // This is an unchecked exception and it is not caught by load(). It propagates out of
            // the constructor or refresh().
            throw new UnsupportedOperationException(
                                    "Creating an ML context against location code[" +
                                    fruLocCode +
                                    "] is not configured. This is " +
                                    "an internal config problem in " +
                                    "MLContext.java");
        }

        return fspLocCode;
    }  

    /**
     * Returns the MLDrawerPosition for the given cecLocationCode
     *
     * @param fspInfoRecMap - map of FspInfoRecords keyed by FSP location code
     * @param cecLocationCode - location code of the CEC node
     * @return MLDrawerPosition - Drawer1, Drawer2, or Unknown
     */
    private MLDrawerPosition getDrawerPosition(Map fspInfoRecMap, String cecLocationCode) {
    	peTrace.traceMethodEntry(this, "getDrawerPosition");

        String fspLocationCode = getFspLocationCode(cecLocationCode);
        MLDrawerPosition mlDrawerPosition = null;   

        // A missing record and any position other than FSP_A or FSP_B both map to UNKNOWN.
        if ( fspInfoRecMap.containsKey(fspLocationCode) ) {
                FspInfoRecord fspInfoRec = (FspInfoRecord)fspInfoRecMap.get(fspLocationCode);
                FspPosition fspPosition = fspInfoRec.getFspPosition();
                if (fspPosition == FspPosition.FSP_A) {
                    mlDrawerPosition = MLDrawerPosition.DRAWER1;
                }
                else if (fspPosition == FspPosition.FSP_B) {
                    mlDrawerPosition = MLDrawerPosition.DRAWER2;
                }
                else { /* any other FSP position */
                    mlDrawerPosition = MLDrawerPosition.UNKNOWN;
                }
            }
        else {
            mlDrawerPosition = MLDrawerPosition.UNKNOWN;
        }

        peTrace.traceMethodExit(this, "getDrawerPosition");
        return mlDrawerPosition;
    }  

    /**
     * Returns a LocationCodeStructure for the FSP of the given CEC node.
     * If the given fruLocCodeStructs do not contain the FSP structure, a
     * structure with unknown status flags and identify indicator state is
     * created for the FSP location code.
     *
     * @param cecLocationCode - location code of the CEC node
     * @param fruLocCodeStructs - location code structures of the node's FRUs
     * @return fspLocCodeStruct
     */
    private LocationCodeStructure getFspLocationCodeStruct(
        String cecLocationCode, LocationCodeStructure[] fruLocCodeStructs) {
        LocationCodeStructure fspLocCodeStruct = null;
        // find the FSP location code structure corresponding to this FSP
        String fspLocationCode = getFspLocationCode(cecLocationCode);

        for (int i = 0; i < fruLocCodeStructs.length; i++) {

            // If more than one FRU has the FSP location code, the last one wins.
            if (fruLocCodeStructs[i].getLocationCode().equals(fspLocationCode)) {

                fspLocCodeStruct = fruLocCodeStructs[i];     
            }
        }

        if (fspLocCodeStruct == null) {

            // When no FRU matches, a placeholder structure is built so that the caller always gets
            // a non-null structure. Its status flags and identify indicator state are UNKNOWN, and
            // the FSP location code computed above is passed in.
            fspLocCodeStruct = new PILocationCodeStructure("",
                                new PIResourceStatusFlags(ResourcePresenceFlag.UNKNOWN,
                                ResourceConcurrencyFlag.UNKNOWN,
                                IndicatorPresenceFlag.UNKNOWN), IdentifyIndicatorState.UNKNOWN,
                                fspLocationCode);
        }

        return fspLocCodeStruct;
    }

    /**
     * Is this location code a CEC node? That is, does it start with one of the
     * prefixes listed in the suffix mapping.
     * @param locationCodeStruct the location code structure to check
     * @return boolean
     */
    private boolean isMLCecNode(LocationCodeStructure locationCodeStruct) {
        peTrace.traceParameterizedMethodEntry(this,  TraceFormat.MULTI_LINE, "isMLCecNode", 
        		                                      new String[] {"locationCodeStruct"}, 
        		                                      new Object[] {locationCodeStruct});
        boolean isMLCecNode = false;
        String fruLocCode = locationCodeStruct.getLocationCode();

        for (int mappingIndex = 0; mappingIndex < FSPSuffixMapping.length; mappingIndex++) {
            // The loop stops at the first match.
            if (isMLCecNode) {
                break;
            }
            else {
                if ((fruLocCode.startsWith(FSPSuffixMapping[mappingIndex][0])) ||
            		(fruLocCode.startsWith(FSPSuffixMapping[mappingIndex][1])))     {
                    	isMLCecNode = true;
            	}
            }
        }
        peTrace.traceMethodExit(this, TraceFormat.SINGLE_LINE, "isMLCecNode", 
            Boolean.valueOf(isMLCecNode));
        return isMLCecNode;
    }

    /**
     * Returns system information.
     *
     * @return System location information represented
     *         using a <code>SystemLocationInfo</code> object.
     */
    @Override
    public SystemLocationInfo getSystemInformation() {
        return sysLocInfo;
    }

    /**
     * Returns information about a resource at the given location code.
     *
     * @param locationCode a location code representing a system resource.
     * @return Information about a given resource represented
     *         using a <code>SystemResourceInfo</code> object.
     */
    public SystemResourceInfo getSystemResourceInformation(String locationCode) {

        return (SystemResourceInfo)systemResourceInfoMap.get(locationCode);
    }

    /**
     * Returns information about all redundant FSPs associated with this system.
     *
     * @return An unmodifiable <code>List</code> containing <code>RedundantFspLocationInfo</code> objects
     *         containing information about the redundant FSPs associated with this system.
     */
    @Override
    public List getRedundantFspInformation() {
        return Collections.unmodifiableList(redundantFspLocationInfoList);
    }

    /**
     * Retrieves information about the FSPs associated with the system.
     *
     * @return a <code>Map</code> of <code>FspLocationInfo</code> objects containing
     *         information about FSPs associated with this system, may be empty.
     */
    public Map getFspInformation() {
        // The live internal map is returned here, not a copy, and refresh() replaces the field
        // with a new map. Callers that hold the old map keep seeing the old contents.
        return fspLocationInfoMap;
    }


    /**
     * Retrieve information about the FSP at the given location code.
     *
     * @param locationCode the location code for an FSP.
     * @return a <code>FspLocationInfo</code> containing information about
     *        the specified FSP, or <code>null</code> if none is known.
     */
    @Override
    public FspLocationInfo getFspInformation(String locationCode) {

       return (FspLocationInfo)fspLocationInfoMap.get(locationCode);
    }

    /**
     * Retrieve information about CEC(s) owned by this system.
     *
     * @return an array of <code>CecLocationInfo</code> containing information about
     *        the CEC nodes.
     */
    @Override
    public CecLocationInfo[] getCecInfo() {
        // A new array is built on every call, in HashMap iteration order, so the CEC nodes have no
        // defined order.
        return (CecLocationInfo[]) cecNodeHash.values()
                                    .toArray(new CecLocationInfo[cecNodeHash.size()]);
    }

    /**
     * Returns a <code>Map</code>object containing the values of all
     * <code>listed</code> and <code>accessible object attributes</code> for this object.
     * Attribute names (keys) and values are specified within the <code>Map</code>.
     * @return A <code>Map</code> object that contains all <code>listed</code>
     * and/or <code>accessible object attribute values</code> and their associated
     * names for the object in key/value pairs (<code>null</code> attribute
     * values are allowed).
     */
    @Override
    public Map traceObjectAttributes() {

        HashMap objAttrMap = new HashMap();
        objAttrMap.put("sysLocInfo", sysLocInfo);
        objAttrMap.put("systemResourceInfoMap", systemResourceInfoMap);

        return objAttrMap;
    }

    /**
     * Returns primary FSP  information.
     *
     * @return PI redundant FSP Location Info object.
     */
    @Override
    public RedundantFspLocationInfo getPrimaryFspInformation() {

        MLRedundantFspLocationInfo redundantFspLocInfo = null;
        // This scans the list rather than returning primaryFspLocInfo. It returns the first
        // PRIMARY entry, or null if there is none.
        for(int i = 0; i < redundantFspLocationInfoList.size(); i++) {
            redundantFspLocInfo =
                (MLRedundantFspLocationInfo)redundantFspLocationInfoList.get(i);
            if (FspRole.PRIMARY.equals(redundantFspLocInfo.getFspRole())) {
                return redundantFspLocInfo;
            }
        }

        return null;
    }


    /**
     * Returns a <code>FruLocationInfo</code>
     * object for a field replaceable unit installed in the system.
     *
     * @param locationCode A <code>String</code> object representing
     * the location code for a field replaceable unit.
     * @return A <code>FruLocationInfo</code> object for the specified
     * field replaceable unit in the system, <code>null</code> is returned
     * if no match is found.
     */
    public FruLocationInfo getFruLocationInfo(String locationCode) {

        PISystemResourceInfo sysResourceInfo =
            (PISystemResourceInfo)systemResourceInfoMap.get(locationCode);

        // A resource that is not a FruLocationInfo gives null, just like an unknown location code.
        FruLocationInfo fruLocInfo = (sysResourceInfo instanceof FruLocationInfo)?
            (FruLocationInfo)sysResourceInfo:null;

        return fruLocInfo;
    }

    /**
     * Reloads system location information.
     */
    @Override
    public synchronized void refresh() {
        peTrace.traceMethodEntry(this, "refresh");

        // before "clearing" the current configuration, we save off the current
        // state. If the load does not complete, we'll restore the prior state
        // so that object users can use the objects they already have obtained.
        HashMap previousSystemResourceInfoMap = systemResourceInfoMap;
        HashMap previousFspLocationInfoMap = fspLocationInfoMap;
        ArrayList previousRedundantFspLocationInfoList = redundantFspLocationInfoList;
        MLRedundantFspLocationInfo previousPrimaryFspLocInfo = primaryFspLocInfo;
        HashMap previousCecNodeHash = cecNodeHash;

        // The old collections are replaced, not emptied, so objects a caller has already obtained
        // stay intact.
        clearCfgInfo();
        // load() itself sets this flag to true only when every command succeeds, so the flag
        // decides whether the old state is restored.
        isLoadSuccessful = false;

        // Reload (refresh) the configuration information; the load status flag
        // (isLoadSuccessful) tells whether the prior state must be restored.
        load();

        // This is reached only if load() returned normally. If load() threw, the exception
        // propagates and the collections saved above are not restored.
        if (!isLoadSuccessful) {

            peTrace.traceMessage(this, "refresh",
                "During refresh a failure in the data load method occurred.");

            // restore the previous state of the configuration maps.
            systemResourceInfoMap = previousSystemResourceInfoMap;
            fspLocationInfoMap = previousFspLocationInfoMap;
            redundantFspLocationInfoList = previousRedundantFspLocationInfoList;
            primaryFspLocInfo = previousPrimaryFspLocInfo;
            cecNodeHash = previousCecNodeHash;

            peTrace.traceMessage(this, "refresh",
                "Original configuration values were restored prior to refresh.");
        }

        peTrace.traceMethodExit(this, "refresh");
    }

    /**
     * Clears all information maintained in this class that keeps track of
     * system resource information.
     */
    private void clearCfgInfo() {

        systemResourceInfoMap = new HashMap();
        fspLocationInfoMap = new HashMap();
        redundantFspLocationInfoList = new ArrayList();
        // sysLocInfo is not reset here. If a reload fails before it is rebuilt, the previous
        // system info object is still returned.
        primaryFspLocInfo = null;
        cecNodeHash = new HashMap();
    }

    /**
     * Finalizer to perform object cleanup.
     */
    @Override
    protected void finalize() throws Throwable {
        // traceControlMap is never filled by the code in this class, so it is still empty when it
        // is passed to stop.
        PETrace.stop(traceControlMap);
        // The listener is removed only when the object is finalized, so a live listener
        // registration can keep this object reachable.
        fspConnectionMonitor.removeListener(FspRole.PRIMARY, this);
    }
}
