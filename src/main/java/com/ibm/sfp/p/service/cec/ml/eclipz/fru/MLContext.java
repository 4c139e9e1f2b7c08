/*
 * Builds a per-request context for a FRU service action on a multi-drawer system. getMLContext
 * collects the FSP, connection monitor, location-info manager and common utilities from userData,
 * and derives the FSP location code from the target FRU's location code through the suffix table.
 * It then works out which drawer holds the FRU, trying these in order: a non-present node whose
 * location the FRU code starts with, the FRU's index among counted nodes, the FSP's parent
 * enclosure, and finally an operator panel or a DRAWER3 default. The finished context is stored in
 * userData under MLContext.class and returned.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLSelectDrawerPosition;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.NodeAddAvailabilityModifier;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.StatusBit;
import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLCecNodeLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLDrawerPosition;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class MLContext {
	protected static final  String TRACE_MASKT = "XRVMLCXT";	// trace tracing from methods of this class
	protected static final  String TRACE_MASKF = "XRVMLCXF";	// trace large objects fetched in methods of this class (usually using PETrace.trace)
	protected static final  String TRACE_MASKD = "XRVMLCXD";	// trace problem determination items in methods of this class
	

	/**
	 * Each row holds two alternative location-code prefixes and the FSP suffix to use when the FRU
	 * code starts with either one. Rows are scanned in order, and the last matching row decides
	 * the suffix.
	 */
	private static String FSPSuffixMapping[][] = {
			{"U9117.MMA","U789D","-P1-C11"},
			{"U9117.MMB","U78C0","-P1-C1"},
			{"U9179.MHB","U78C0","-P1-C1"},
			{"U9117.MMC","U78C0","-P1-C1"},
			{"U9179.MHC","U497B","-P1-C1"},
			{"U9179.MHC","U2BF0","-P1-C1"},
			{"U9179.MHC","U2C1A","-P1-C1"},
			{"U9179.MHC","U2C4B","-P1-C1"},
			{"U9179.MHC","U2C4E","-P1-C1"}};
			
	/**
	 * Set from the number of counted nodes, or from the CEC count when no node was counted and the
	 * position is still unknown. It is passed to the drawer panel and decides whether that panel
	 * is shown.
	 */
	public int numDrawers=0;
	/**
	 * Holds UNKNOWN until one of the resolution steps in getMLContext finds a position. Every
	 * later step tests for UNKNOWN before it overwrites this value.
	 */
	public MLDrawerPosition mlDrawerPosition=null;
	public SystemLocationInfoManager sysLocInfoMgr = null;
	public FlexibleServiceProcessor fsp = null;
	public FspConnectionMonitor fspConnectionMonitor = null;
	/**
	 * Replaced in getMLContext by the derived code, which is null when no suffix-table row
	 * matches.
	 */
	public String fspLocationCode = "**UNSET**";
	// The FSP location code above is the drawer part of the FRU location code
	// followed by the FSP suffix, e.g. "-P1-C1".
	public FspLocationInfo fspLocationInfo = null;
	/**
	 * Receives every redundant FSP entry whose location code differs from the FSP's own, so with
	 * several such entries the last one wins.
	 */
	public RedundantFspLocationInfo siblingFspLocationInfo = null;
	public RVCommonUtilities rvCommonUtils = null;
	public String cecName = "";
	
	/**
	 * Instances are created only through getMLContext, which fills every field before returning.
	 */
	private MLContext() {
	}
	
	
    /**
     * Builds and fully populates a context for targetFru. It throws ServiceableElementException
     * when a required interface, the system location info, the redundant FSP list or the CEC info
     * is missing. A failed FSP node-config command is only traced.
     */
    public static MLContext getMLContext(Map userData, AutoPowerFru targetFru) throws ServiceableElementException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                "MLContext", "getMLContext", TraceReturnVoid.INSTANCE);
        PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "targetFru.getCommandTargetLocation()", TraceFormat.SINGLE_LINE,targetFru.getFruLocationCode());
        ArrayList<LocationCode> nodeLocs=null;
        MLContext myContext = new MLContext();
        // UNKNOWN is the sentinel that the later fallbacks test. An alias match in the node loop
        // sets a value first, so the index match and the enclosure/panel fallback are then
        // skipped.
        myContext.mlDrawerPosition = MLDrawerPosition.UNKNOWN;
		try {	
	    	// Without concurrent node-config support, nodeLocs stays null, so drawer resolution
	    	// goes straight to the parent-enclosure and CEC-count fallback.
	    	boolean isNodeConfigSupported = targetFru.isCMSupported(userData, FruType.NODE, ServiceActionConcurrency.CONCURRENT_OPERATION);
			if ( isNodeConfigSupported ) {
		        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "isNodeConfigSupported == true", TraceReturnVoid.INSTANCE);
				FlexibleServiceProcessor fsp=RVInterfaceUtils.getFspInterface(userData);
				GetNodeConfigRequestData nodeConfigRequest = new GetNodeConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION);
			    GetNodeConfigResponse nodeConfigResponse = fsp.getNodeConfig(nodeConfigRequest);
			    // An unsuccessful command also leaves nodeLocs null, with the same effect as
			    // unsupported node config.
			    if (nodeConfigResponse.commandCompletedSuccessfully())  {
			        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "nodeConfigResponse.commandCompletedSuccessfully() == true", TraceReturnVoid.INSTANCE);
			        GetNodeConfigResponseData nodeConfigData = nodeConfigResponse.getResponseData();
			        NodeConfigStructure[] nodes = nodeConfigData.getNodeConfigStructures();
					int nodeCount=0;
					nodeLocs = new ArrayList<LocationCode>();

					for( int i=0; i < nodes.length; i++ ) {
						boolean addit = true;
						// A present node is counted unless it is available for add and its
						// modifier reports a failed previous FRU- or system-level activate, which
						// is treated as a resumed add.
						if( nodes[i].getNodeStatusBitmask().isPresent()==StatusBit.SET ) {				
							NodeAddAvailabilityModifier modifier = nodes[i].getAddAvailabilityModifier();
							if( nodes[i].getNodeStatusBitmask().isAvailableForAdd()==StatusBit.SET ){
								PETrace.petrace(userData, TRACE_MASKF, "MLContext.getMLContext node[" + i + "] is present");
								if( modifier.equals(NodeAddAvailabilityModifier.PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED) ||
										modifier.equals(NodeAddAvailabilityModifier.PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED)) {
									PETrace.petrace(userData, TRACE_MASKF, "..and resuming - don't consider Node installed" );
									addit = false;
								}
								// Otherwise the node is counted as installed
							}
							if( addit ) {									
								// nodeCount appears only in trace output; numDrawers is later
								// taken from nodeLocs.size().
								nodeCount++;
								// Order here follows the FSP response, and the 1-based index in
								// this list becomes the drawer position in the later index match.
								nodeLocs.add(nodes[i].getNodeLocationCode());
						        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.numDrawers", nodeCount);
						        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV1-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is ", myContext.mlDrawerPosition);
							}
						} else {
							// Node is not present. If its location code is an alias of the
							// target FRU then use "drawer id+1" as the myContext.mlDrawerPosition.
							if(targetFru.getFruLocationCode().startsWith(nodes[i].getNodeLocationCode().format())) {
								// Found an aliased location.
								myContext.mlDrawerPosition= MLDrawerPosition.valueOf(nodes[i].getNodeID().getNodeIDId() +1);
								PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "--Alias location code type", TraceFormat.SINGLE_LINE,myContext.mlDrawerPosition);
						        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV2-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is ", myContext.mlDrawerPosition);
							}
						}
					}

			    }
			}
		} catch (FspCommandException ex) {
				// The exception is not rethrown. The context is still built, and drawer resolution
				// continues with whatever nodeLocs holds (null if the command itself failed).
				PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.FSPCommandException ", "--This is info trace coded as a noop--", TraceFormat.SINGLE_LINE,ex.getStackTrace());
		}
        myContext.sysLocInfoMgr=RVInterfaceUtils.getSystemLocationInfoManagerInterface(userData);
        myContext.fspConnectionMonitor=RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
        myContext.fsp=RVInterfaceUtils.getFspInterface(userData);
        // Computed before the null checks on the interfaces below, and may be null when no table
        // row matches the FRU code.
        myContext.fspLocationCode = getFspLocationCode(userData, targetFru.getFruLocationCode());
		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "myContext.fspLocationCode", TraceFormat.SINGLE_LINE,myContext.fspLocationCode);

 		try {
	 		myContext.rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
		} catch (ServiceableElementException sx) {
			PETrace.trace(2, TRACE_MASKF, "<!- ", sx, ServiceableElementException.class, userData);
			throw new ServiceableElementException(sx);
		}
        // rvCommonUtils is excluded from this check; its retrieval failure is instead rethrown,
        // wrapped, just above.
        if (myContext.fsp==null || myContext.fspConnectionMonitor==null || myContext.sysLocInfoMgr == null) {
            throw new ServiceableElementException("A required service interface could not be created:  MLContext="+myContext.fsp+", FspConnectionMonitor="+myContext.fspConnectionMonitor+", sysLocInfoMgr="+myContext.sysLocInfoMgr);
        }
		// The manager is refreshed before any of its getters are read in this method.
		myContext.sysLocInfoMgr.refresh();
        SystemLocationInfo sysLocInfo = myContext.sysLocInfoMgr.getSystemInformation();
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "MLContext", "getSystemLocationInfoManagerInterface", myContext.sysLocInfoMgr);
        if( sysLocInfo==null ) {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, "-- ", TraceFormat.SINGLE_LINE, "MLContext", "Required system location information could not be retrieved.", myContext.sysLocInfoMgr);
            throw new ServiceableElementException("Required system location information could not be retrieved.");
        }
        myContext.cecName = sysLocInfo.getUserDefinedName();
		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "cecName", TraceFormat.MULTI_LINE,myContext.cecName);
        // This initial lookup can be replaced below by the matching redundant FSP entry.
        myContext.fspLocationInfo = myContext.sysLocInfoMgr.getFspInformation(myContext.fspLocationCode);
        List redundantFspInfoList = myContext.sysLocInfoMgr.getRedundantFspInformation();
		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "myContext.fspLocationInfo", TraceFormat.MULTI_LINE,myContext.fspLocationInfo);
		if(redundantFspInfoList == null) {
	        throw new ServiceableElementException("Redundant FSP location information could not be retrieved.");
		}
        RedundantFspLocationInfo[] redundantFspLocationInfoArray = (RedundantFspLocationInfo[]) redundantFspInfoList.toArray(new RedundantFspLocationInfo[redundantFspInfoList.size()]);
		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "redundantFspLocationInfoArray", TraceFormat.MULTI_LINE,redundantFspLocationInfoArray);
        // A matching entry replaces fspLocationInfo with a RedundantFspLocationInfo, which
        // getDrawerPosition tests to decide whether to show the panel. Each non-matching entry
        // overwrites the sibling.
        for(int i=0;i<redundantFspLocationInfoArray.length;i++) {
        	if( redundantFspLocationInfoArray[i].getLocationCode().equals(myContext.fspLocationCode)) {
        		myContext.fspLocationInfo=redundantFspLocationInfoArray[i];
        	} else {
        		myContext.siblingFspLocationInfo=redundantFspLocationInfoArray[i];
        	}
        }

		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "myContext.fspLocationInfo", TraceFormat.MULTI_LINE,myContext.fspLocationInfo);
		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "myContext.siblingFspLocationInfo", TraceFormat.MULTI_LINE,myContext.siblingFspLocationInfo);

        if( nodeLocs!=null ) {
            PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType()  nodeLocs!=null", TraceFormat.MULTI_LINE);
        	// numDrawers counts only nodes that passed the present/resume filter, not every node
        	// in the response.
        	myContext.numDrawers=nodeLocs.size();
            PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType()  myContext.numDrawers is ", new Integer(myContext.numDrawers));
			Iterator<LocationCode> it = nodeLocs.iterator();
            PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType()  myContext.numDrawers is ", new Integer(myContext.numDrawers));
	        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV3-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is ", myContext.mlDrawerPosition);
			// j starts at 1, so with nodeLocs [A, B, C] and a FRU code starting with B's formatted
			// location, the position becomes MLDrawerPosition.valueOf(2).
			for( int j=1; it.hasNext();j++ ) {
				LocationCode lc = it.next();
		        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() lc is ", lc);
		        // Only the first matching node sets the position, because later iterations see a
		        // value other than UNKNOWN.
		        if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN) {
						if(targetFru.getFruLocationCode().startsWith(lc.format())) {
							myContext.mlDrawerPosition=MLDrawerPosition.valueOf(j);
	    			        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV4-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is ", myContext.mlDrawerPosition);
						}
    			}
			}
        }
	        // Runs whether or not node config was read, and only when neither the alias match nor
	        // the index match found a position.
	        if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN) {
		        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is UNKNOWN", myContext.mlDrawerPosition);
				// The FSP's parent enclosure is cast to MLCecNodeLocationInfo and supplies the
				// drawer position. When fspLocationInfo is null, the position stays UNKNOWN.
				MLCecNodeLocationInfo mlCecNodeLocInfo = (myContext.fspLocationInfo!=null)?(MLCecNodeLocationInfo) myContext.fspLocationInfo.getParentEnclosure():null;
				myContext.mlDrawerPosition=(mlCecNodeLocInfo!=null)?mlCecNodeLocInfo.getDrawerPosition():MLDrawerPosition.UNKNOWN;
                CecLocationInfo[] cecInfoArray = myContext.sysLocInfoMgr.getCecInfo();
                if (cecInfoArray==null || cecInfoArray.length==0) {
                    throw new ServiceableElementException("Cec location information could not be retrieved.");
                }
                // The CEC count stands in for the drawer count only when no node was counted, and
                // only on this unknown-position branch; it is set before the drawer panel below,
                // which lists that many.
                if (myContext.numDrawers==0) {
    	            // No node count from the FSP; use the number of CECs instead.
                	myContext.numDrawers = cecInfoArray.length;	
                }
                // The operator panel or the DRAWER3 default is used only when the parent enclosure
                // gave no position.
                if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN) {
            		myContext.mlDrawerPosition = getDrawerPosition(userData, myContext);
                }
        		PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "myContext.mlDrawerPosition", TraceFormat.MULTI_LINE,myContext.mlDrawerPosition);
		        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV5-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() myContext.mlDrawerPosition is ", myContext.mlDrawerPosition);
        }
        PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "myContext.numDrawers", TraceFormat.MULTI_LINE,new Integer(myContext.numDrawers));

        // Map.put replaces any context already stored under MLContext.class in this userData, so
        // later code sharing the map sees this one.
        userData.put(MLContext.class, myContext);
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "MLContext", "getMLContext", TraceReturnVoid.INSTANCE);
        return myContext;
    }
    
    
    /**
     * Returns the drawer chosen by the operator on a selection panel sized by numDrawers and
     * labelled with the serial taken from fspLocationCode, or DRAWER3 when the panel is not shown.
     * A panel HException is rethrown wrapped in ServiceableElementException.
     */
    private static MLDrawerPosition getDrawerPosition(Map userData, MLContext myContext) throws ServiceableElementException {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "MLContext", "getDrawerPosition", TraceReturnVoid.INSTANCE);
        MLDrawerPosition mlDrawerPosition=MLDrawerPosition.DRAWER3;  // Default when no drawer is selected
        PETrace.trace(userData, 2, TRACE_MASKF, "-- getDrawerPostion", "myContext.numDrawers"            , TraceFormat.SINGLE_LINE,new Integer(myContext.numDrawers));
        PETrace.trace(userData, 2, TRACE_MASKF, "-- getDrawerPostion", "myContext.fspLocationInfo.getClass()"            , TraceFormat.SINGLE_LINE,(myContext.fspLocationInfo!=null)?myContext.fspLocationInfo.getClass():null);

		// The operator is asked to pick a drawer only when the FSP location code is known and for a
		// redundant FSP or exactly four drawers; otherwise the DRAWER3 default is returned without a panel.
		if(myContext.fspLocationCode != null && (myContext.fspLocationInfo instanceof RedundantFspLocationInfo ||
				myContext.numDrawers == 4)
		) {
			// Splitting on '.' and '-' makes the third token the serial, e.g.
			// "U78C0.001.ABC1234-P1-C1" yields "ABC1234". Fewer than three tokens throw
			// NoSuchElementException.
			StringTokenizer locCodeTokens = new StringTokenizer(myContext.fspLocationCode, ".-");
			locCodeTokens.nextToken();
			locCodeTokens.nextToken();
			String serialNumber=locCodeTokens.nextToken();
			// The panel offers myContext.numDrawers drawers, so numDrawers must already be final
			// when this runs.
			PBeclipzMLSelectDrawerPosition panelBean= new PBeclipzMLSelectDrawerPosition(myContext.numDrawers, serialNumber);
			try {
				// displayPanel is called before the selection is read, and getSelectedDrawer's
				// value is returned as is.
				DefaultFru.displayPanel(panelBean, userData);
				mlDrawerPosition=panelBean.getSelectedDrawer();
			} catch (HException e1) {
				PETrace.trace(2, TRACE_MASKF, "<!- ", e1, ServiceableElementException.class, userData);
				throw new ServiceableElementException(e1);
			}
		}
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "MLContext", "getDrawerPosition", mlDrawerPosition);
        PETrace.traceMethod(userData, 1, TRACE_MASKT, " RV6-- ", TraceFormat.SINGLE_LINE, "MLContext.getMLContext", "getNodeLocationCodeType() mlDrawerPosition is ", mlDrawerPosition);
		return mlDrawerPosition;
    }
    
    /**
     * Returns the FRU code cut at its first dash plus the suffix of the last matching table row,
     * or null when no row matches.
     */
    private static String getFspLocationCode(Map userData, String fruLocCode) {
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "MLContext", "getFspLocationCode", TraceReturnVoid.INSTANCE);
    	String fspLocCode=null;
		for(int aii=0;aii < FSPSuffixMapping.length;aii++) {
			// The loop has no break, so a code starting "U78C0" matches three rows and takes the
			// suffix of the last one, "-P1-C1".
			if( fruLocCode.startsWith(FSPSuffixMapping[aii][0]) || 
				fruLocCode.startsWith(FSPSuffixMapping[aii][1]) ) {
				fspLocCode = makeFspLocCode(userData, fruLocCode, FSPSuffixMapping[aii][2]);
			}
		}
		// A null result reaches fspLocationCode, and getDrawerPosition then skips the panel and
		// returns DRAWER3.
		if (fspLocCode==null) {
			PETrace.trace(userData, 2, TRACE_MASKF, "-- MLContext.getMLContext ", "-- ", TraceFormat.SINGLE_LINE,"Could not determine FSP Location Code against location code[" + fruLocCode + "]. If this is an MES Drawer Add this warning can be ignored");
		}
        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "MLContext", "getFspLocationCode", fspLocCode);
		return fspLocCode;
    }
    
    private static String makeFspLocCode(Map userData, String fruLocCode, String fspSuffix) {
        // Cut the location code at the first dash (-) and append the FSP suffix,
        // e.g. "-P1-C1".
        int dash = fruLocCode.indexOf('-');
        if (dash == -1) {
			dash = fruLocCode.length(); // No dash: append the suffix to the whole code
        }
		// For "U78C0.001.ABC1234-P3-C5" with "-P1-C1", dash is 17, giving
		// "U78C0.001.ABC1234-P1-C1". A code with no dash gets the suffix appended to the whole
		// code.
		return fruLocCode.substring(0, dash)+fspSuffix;
    }
    
   
 }
