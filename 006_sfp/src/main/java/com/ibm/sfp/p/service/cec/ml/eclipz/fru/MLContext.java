/*
 * Builds a context for a target FRU that records how many drawers the system has, which drawer the
 * FRU is in, the location code and location info of the FSP for that FRU and of its sibling FSP,
 * and the service interfaces used. getMLContext does all the work in order: it may query node
 * configuration from the FSP, resolves the interfaces, and derives the FSP location code through
 * getFspLocationCode and makeFspLocCode. It then splits the redundant FSP entries into own and
 * sibling and resolves the drawer position from node locations, the FSP's parent enclosure, or a
 * selection panel shown by getDrawerPosition. The finished context is stored in userData under
 * MLContext.class.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.FConstants;
import com.ibm.sfp.p.service.PETrace;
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

/**
 *  Eclipz related context information.
 */
public class MLContext
{
	/**
	 * Trace masks passed to PETrace.petrace; in this class the T mask carries entry, exit and flow
	 * traces and the F mask carries detail values.
	 */
	protected static final String TRACE_MASKT = "XRVMLCXT";
	protected static final String TRACE_MASKF = "XRVMLCXF";
	protected static final String TRACE_MASKD = "XRVMLCXD";

	/**
	 * Set to the number of installed node locations when node configuration succeeded, otherwise
	 * to the number of CEC info entries when the position fallback runs; it can stay 0 in neither
	 * case.
	 */
	public int numDrawers = 0;
	/**
	 * Starts as UNKNOWN in getMLContext and is filled by the first path that resolves it;
	 * getDrawerPosition can still return its DRAWER3 default.
	 */
	public MLDrawerPosition mlDrawerPosition = null;
	public SystemLocationInfoManager   sysLocInfoMgr           = null;
	public FlexibleServiceProcessor    fsp           = null;
	public FspConnectionMonitor        fspConnectionMonitor    = null;
	/**
	 * Holds "**UNSET**" only until getMLContext overwrites it with the result of
	 * getFspLocationCode, which is null when no mapping row matches.
	 */
	public String                      fspLocationCode         = "**UNSET**";
	public FspLocationInfo             fspLocationInfo         = null;
	/**
	 * Receives every redundant FSP entry whose location code differs from fspLocationCode; with
	 * several such entries the last one in list order wins.
	 */
	public RedundantFspLocationInfo    siblingFspLocationInfo  = null;
	public RVCommonUtilities           rvCommonUtils           = null;
	public String                      cecName                 = "";

	/**
	 * Private so that instances come only from getMLContext, which fills every field before
	 * returning.
	 */
	private MLContext()
	{
	}


	/**
	 * Creates an instance of <code>MLContext</code>.
	 *
	 * @param userData the map of userData.
	 * @param targetFru the FRU the context is created for.
	 * @return an instance of <code>MLContext</code>.
	 * @exception ServiceableElementException Unexpected error.
	 */

	public static MLContext getMLContext(Map userData, AutoPowerFru targetFru)
											throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
	{

		PETrace.petrace(userData, TRACE_MASKT, "-> MLContext.getMLContext");
		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext targetFru.getCommandTargetLocation(): " + targetFru.getFruLocationCode());

		ArrayList nodeLocs = null;

		// A new context is built on every call; the one already in userData is not reused, and it
		// is replaced at the end.
		MLContext myContext = new MLContext();
		myContext.mlDrawerPosition = MLDrawerPosition.UNKNOWN;
		try
		{
			// Node configuration is queried only when concurrent node maintenance is supported;
			// otherwise nodeLocs stays null and the position comes from the later fallbacks.
			boolean isNodeConfigSupported = targetFru.isCMSupported(userData, FruType.NODE, ServiceActionConcurrency.CONCURRENT_OPERATION);
			if (isNodeConfigSupported)
			{
				PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext isNodeConfigSupported == true");
				FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);

				GetNodeConfigRequestData nodeConfigRequest = new GetNodeConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION);
				// Perform Node Config Request
				GetNodeConfigResponse nodeConfigResponse =
					fsp.getNodeConfig(nodeConfigRequest);
				// On an unsuccessful command nodeLocs stays null, so the node-location pass below
				// is skipped.
				if (nodeConfigResponse.commandCompletedSuccessfully())
				{
					PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext nodeConfigResponse.commandCompletedSuccessfully() == true");
					GetNodeConfigResponseData nodeConfigData =
						nodeConfigResponse.getResponseData();
					NodeConfigStructure[] nodes =
						nodeConfigData.getNodeConfigStructures();
					int nodeCount = 0;
					nodeLocs = new ArrayList();
					// A present node counts as installed unless it is available for add with a
					// failed previous FRU-level or system-level activate. A node that is not
					// present is treated as an alias: if the target location starts with its
					// location code, the drawer position comes from its node ID.
					for (int i = 0; i < nodes.length; i++)
					{

						boolean addit = true;
						// Check if present/available
						if( nodes[i].getNodeStatusBitmask().isPresent() == StatusBit.SET )
						{
							// The modifier is read for every present node but only consulted when
							// the node is also available for add.
							NodeAddAvailabilityModifier modifier =
								nodes[i].getAddAvailabilityModifier();
							// Node is present. Check if it is available for add.
							if( nodes[i].getNodeStatusBitmask().isAvailableForAdd()
								== StatusBit.SET)
							{
								PETrace.petrace(userData, TRACE_MASKF, "MLContext.getMLContext node[" + i + "] is present");
								// A previous activate failed, so the node is not considered installed
								if( modifier.
										 equals(
											NodeAddAvailabilityModifier.
												PREVIOUS_FRU_LEVEL_ACTIVATE_FAILED)
									 ||
									 modifier.
										 equals(
											NodeAddAvailabilityModifier.
												PREVIOUS_SYSTEM_LEVEL_ACTIVATE_FAILED))
								{
									PETrace.petrace(userData, TRACE_MASKF, "..and resuming - don't consider Node installed");
									addit = false;
								}
							}
							if (addit)
							{
								nodeCount++;
								nodeLocs.add(nodes[i].getNodeLocationCode());
								PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext getNodeLocationCodeType() myContext.numDrawers " + new Integer(nodeCount));
								PETrace.petrace(userData, TRACE_MASKT, "RV1-- MLContext.getMLContext getNodeLocationCodeType() myContext.mlDrawerPosition is " + myContext.mlDrawerPosition);
							}
						}
						else
						{
							String targetCommand;
							targetCommand = targetFru.getFruLocationCode();
							if (targetCommand.startsWith(nodes[i].getNodeLocationCode().format()))
							{
								// Node IDs are zero-based while positions are not: a node ID of 2
								// gives MLDrawerPosition.valueOf(3). When several non-present
								// nodes match, the last one wins.
								myContext.mlDrawerPosition = MLDrawerPosition.valueOf(nodes[i].getNodeID().getNodeIDId() + 1);
								PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext --Alias location code type" + myContext.mlDrawerPosition);
								PETrace.petrace(userData, TRACE_MASKT, "RV2-- MLContext.getMLContext getNodeLocationCodeType() myContext.mlDrawerPosition is " + myContext.mlDrawerPosition);
							}
						}
					}
				}
			}
		}
		catch (FspCommandException e)
		{
			// The exception is only traced; the context is still built, and nodeLocs keeps what it
			// held at the time of the throw, which is null if the list was never created.
			PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.FSPCommandException --This is info trace coded as a noop--"  + e.getStackTrace());
		}

		// These interfaces are resolved whatever the node-configuration outcome, so the fsp local
		// above is fetched again here for the context.
		myContext.sysLocInfoMgr  = RVInterfaceUtils.getSystemLocationInfoManagerInterface(userData);
		myContext.fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
		myContext.fsp  = RVInterfaceUtils.getFspInterface(userData);
		// When this is null, no redundant entry compares equal below, so each redundant entry goes
		// to the sibling branch.
		myContext.fspLocationCode = getFspLocationCode(userData, targetFru.getFruLocationCode());
		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext myContext.fspLocationCode" + myContext.fspLocationCode);

		try
		{
			myContext.rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
		}
		catch (ServiceableElementException e)
		{
			PETrace.petrace(userData, TRACE_MASKF, "<!- " + e  + " " + ServiceableElementException.class + " " + userData);
			// Wrapped so that the caller sees only ServiceableElementException from this method.
			throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException(e);
		}

		if (
				myContext.fsp == null ||
				myContext.fspConnectionMonitor == null ||
				myContext.sysLocInfoMgr == null)
		{
			throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException("A required service interface could not be created: " +
			" MLContext=" +                    myContext.fsp +
			", FspConnectionMonitor=" +      myContext.fspConnectionMonitor +
			", sysLocInfoMgr=" +               myContext.sysLocInfoMgr);
		}

		// Refreshed before any read so that system, FSP and CEC information reflect the current
		// configuration.
		myContext.sysLocInfoMgr.refresh();

		SystemLocationInfo sysLocInfo = myContext.sysLocInfoMgr.getSystemInformation();

		PETrace.petrace(userData, TRACE_MASKT, "<!- MLContext getSystemLocationInfoManagerInterface " + myContext.sysLocInfoMgr);

		if (sysLocInfo == null)
		{
			PETrace.petrace(userData, TRACE_MASKT, "-- MLContext Required system location information could not be retrieved." + myContext.sysLocInfoMgr);
			throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException("Required system location information could not be retrieved.");
		}

		myContext.cecName = sysLocInfo.getUserDefinedName();
		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext cecName: " + myContext.cecName);

		// Initial FSP info from the manager; it is replaced below if a redundant entry has the
		// same location code, and it is kept if none does.
		myContext.fspLocationInfo = myContext.sysLocInfoMgr.getFspInformation(myContext.fspLocationCode);

		List redundantFspInfoList = myContext.sysLocInfoMgr.getRedundantFspInformation();

		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext myContext.fspLocationInfo: " + myContext.fspLocationInfo);
		if (redundantFspInfoList == null)
		{
			throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException("Redundant FSP location information could not be retrieved.");
		}

		RedundantFspLocationInfo[] redundantFspLocationInfoArray = (RedundantFspLocationInfo[])
			redundantFspInfoList.toArray(
				new RedundantFspLocationInfo[redundantFspInfoList.size()]);

		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext redundantFspLocationInfoArray: " + redundantFspLocationInfoArray);

		// Each entry is sorted by location-code equality: a match becomes the FSP's own info and
		// every other entry becomes the sibling.
		for (int i = 0; i < redundantFspLocationInfoArray.length; i++)
		{
			if (redundantFspLocationInfoArray[i].getLocationCode().equals(myContext.fspLocationCode))
			{
				myContext.fspLocationInfo = redundantFspLocationInfoArray[i];
			}
			else
			{
				myContext.siblingFspLocationInfo = redundantFspLocationInfoArray[i];
			}
		}

		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext myContext.fspLocationInfo: " + myContext.fspLocationInfo);
		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext myContext.siblingFspLocationInfo: " + myContext.siblingFspLocationInfo);

		// nodeLocs is non-null only when node configuration succeeded, and then it holds exactly
		// the installed nodes.
		if (nodeLocs != null)
		{
			PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext getNodeLocationCodeType() nodeLocs!=null");
			myContext.numDrawers = nodeLocs.size();
			PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext getNodeLocationCodeType() myContext.numDrawers is " + myContext.numDrawers);
			Iterator it = nodeLocs.iterator();
			LocationCode lc;
			PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext getNodeLocationCodeType() myContext.numDrawers is " + myContext.numDrawers);
			PETrace.petrace(userData, TRACE_MASKT, "RV3-- MLContext.getMLContext getNodeLocationCodeType() myContext.mlDrawerPosition is " + myContext.mlDrawerPosition);
			// The counter i is the 1-based place of the node in the installed list, not its node
			// ID. If the target falls under the second collected location, the position is
			// valueOf(2). The UNKNOWN check keeps the first match and any alias position set
			// earlier.
			for ( int i = 1; it.hasNext(); i++)
			{
				lc = (LocationCode)it.next();
				PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext getNodeLocationCodeType() lc is " + lc);
				if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN)
				{
					String targetCommand;
					targetCommand = targetFru.getFruLocationCode();
					if (targetCommand.startsWith(lc.format()))
					{
						myContext.mlDrawerPosition = MLDrawerPosition.valueOf(i);
						PETrace.petrace(userData, TRACE_MASKT, "RV4-- MLContext.getMLContext getNodeLocationCodeType() myContext.mlDrawerPosition is " + myContext.mlDrawerPosition);
					}
				}

			}
		}

		// Fallback when neither node pass produced a position; numDrawers is settled here before
		// any panel uses it.
		if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN)
		{
			PETrace.petrace(userData, TRACE_MASKT, "RV-- MLContext.getMLContext getNodeLocationCodeType() myContext.mlDrawerPosition is UNKNOWN " + myContext.mlDrawerPosition);
			// The FSP's parent enclosure is cast to the node location type so its stored drawer
			// position can be read; a null parent leaves the position UNKNOWN.
			MLCecNodeLocationInfo mlCecNodeLocInfo =
				 (MLCecNodeLocationInfo)myContext.fspLocationInfo.getParentEnclosure();

			myContext.mlDrawerPosition = mlCecNodeLocInfo != null
				? mlCecNodeLocInfo.getDrawerPosition()
				: MLDrawerPosition.UNKNOWN;

			// CEC info must exist on this path even when the enclosure already supplied a
			// position; an empty or null array aborts with an exception.
			CecLocationInfo[] cecInfoArray = myContext.sysLocInfoMgr.getCecInfo();
			if (cecInfoArray == null || cecInfoArray.length == 0)
			{
				throw new com.ibm.sfp.p.service.managedsystem.ServiceableElementException("Cec location information could not be retrieved.");
			}
			// The CEC info count is used as the drawer count only when node config produced no
			// installed nodes; it is set before the drawer panel below, which lists that many.
			if (myContext.numDrawers == 0)
			{
				myContext.numDrawers = cecInfoArray.length;
			}

			if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN)
			{
				// Last resort: ask the user, or take the default described in getDrawerPosition.
				myContext.mlDrawerPosition = getDrawerPosition(userData, myContext);
			}

			PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext myContext.mlDrawerPosition: " + myContext.mlDrawerPosition);
			PETrace.petrace(userData, TRACE_MASKT, "RV5-- MLContext.getMLContext getNodeLocationCodeType() myContext.mlDrawerPosition is " + myContext.mlDrawerPosition);
		}

		PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext myContext.numDrawers: " + new Integer(myContext.numDrawers));

		// Keyed by the class object so that later code can fetch the context from the same
		// userData map.
		userData.put(MLContext.class, myContext);

		PETrace.petrace(userData, TRACE_MASKT, "<-- MLContext.getMLContext " + TraceReturnVoid.INSTANCE);
		return myContext;
	}

	/**
	 * Returns DRAWER3 unless the FSP info is a redundant FSP entry or exactly four drawers are
	 * known. In those cases a panel listing numDrawers drawers is shown and the user's selection
	 * is returned.
	 */
	private static MLDrawerPosition getDrawerPosition(Map userData, MLContext myContext)
		throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
	{
		PETrace.petrace(userData, TRACE_MASKT, "--> MLContext.getDrawerPosition " + TraceReturnVoid.INSTANCE);
		MLDrawerPosition mlDrawerPosition = MLDrawerPosition.DRAWER3;
		PETrace.petrace(userData, TRACE_MASKF, "-- getDrawerPosition myContext.numDrawers " + new Integer(myContext.numDrawers));
		PETrace.petrace(userData, TRACE_MASKF, "-- getDrawerPosition myContext.fspLocationInfo.getClass() " + myContext.fspLocationInfo.getClass());

		if (myContext.fspLocationInfo instanceof RedundantFspLocationInfo ||
			 myContext.numDrawers == 4)
		{

			// Parse the Serial number
			StringTokenizer locCodeTokens =
				new StringTokenizer(myContext.fspLocationCode, ".-");
			// The location code is split on '.' and '-', and the third token is taken as the
			// serial number: "A.B.C-P1" gives "C". Fewer than three tokens throws
			// NoSuchElementException.
			locCodeTokens.nextToken();
			locCodeTokens.nextToken();
			String serialNumber = locCodeTokens.nextToken();

			// Display Panel displaying Drawers to User.
			PBeclipzMLSelectDrawerPosition panelBean =
				new PBeclipzMLSelectDrawerPosition(myContext.numDrawers, serialNumber);
			try
			{
				// The selection is read from the bean after displayPanel returns; an HException
				// from the panel is wrapped as ServiceableElementException.
				DefaultFru.displayPanel(panelBean, userData);
				mlDrawerPosition = panelBean.getSelectedDrawer();
			}
			catch (HException e)
			{
				PETrace.petrace(userData, TRACE_MASKF, "<!- " + e  + " " + ServiceableElementException.class + " " + userData);
				throw new ServiceableElementException(e);
			}
		}

		PETrace.petrace(userData, TRACE_MASKT, "<-- MLContext.getDrawerPosition " + mlDrawerPosition);
		PETrace.petrace(userData, TRACE_MASKT, "RV6-- MLContext.getMLContext getNodeLocationCodeType() mlDrawerPosition is " + mlDrawerPosition);
		return mlDrawerPosition;
	}

	/**
	 * This method accepts a FRU location code and returns the location
	 * code of the FSP responsible for it. The FRU location code is matched
	 * against the prefixes in <code>FConstants.FSPSuffixMapping</code>;
	 * for a match the FSP suffix of that entry is appended to the base
	 * location code. Returns null if no entry matches.
	 */
	private static String getFspLocationCode(Map userData, String fruLocCode)
	{
		PETrace.petrace(userData, TRACE_MASKT, "--> MLContext.getFspLocationCode " + TraceReturnVoid.INSTANCE);
		String fspLocCode = null;
		// go through the mapping table and
		// determine the enclosure for the code
		// passed in
		for (int mappingIndex = 0;
			  mappingIndex < FConstants.FSPSuffixMapping.length;
			  mappingIndex++)
		{
			// Column 0 or column 1 of each mapping row is a prefix to match, and column 2 is the
			// FSP suffix. The loop does not stop at a match, so when several rows match, the last
			// matching row decides the result.
			if (fruLocCode.startsWith(FConstants.FSPSuffixMapping[mappingIndex][0]) ||
				 fruLocCode.startsWith(FConstants.FSPSuffixMapping[mappingIndex][1]))
			{
				fspLocCode = makeFspLocCode(userData,
					fruLocCode,
					FConstants.FSPSuffixMapping[mappingIndex][2]);
			}
		}

		// A null result is only traced here; getMLContext stores it unchanged in fspLocationCode.
		if (fspLocCode == null)
		{
			// given LocationCode could not be mapped to an enclosure;
			// this is only traced and null is returned.
			PETrace.petrace(userData, TRACE_MASKF, "-- MLContext.getMLContext" +
				" -- Could not determine FSP Location Code" +
				" against location code[" + fruLocCode + "]." +
				" If this is an MES Drawer Add this warning can be ignored");
		}

		PETrace.petrace(userData, TRACE_MASKT, "<-- MLContext.getFspLocationCode " + fspLocCode);
		return fspLocCode;
	}

	/**
	 * This method reduces a location code to its base location code
	 * (everything before the first dash) and appends the given FSP suffix.
	 */
	private static String makeFspLocCode(Map userData, String fruLocCode, String fspSuffix)
	{
		// Everything before the first dash is kept: "X.Y.Z-P1-C2" gives "X.Y.Z" plus the suffix. A
		// code without a dash keeps its whole length.
		int dash = fruLocCode.indexOf('-');
		if (dash == -1)
		{
			dash = fruLocCode.length();
		}
		return fruLocCode.substring(0, dash) + fspSuffix;
	}
}
