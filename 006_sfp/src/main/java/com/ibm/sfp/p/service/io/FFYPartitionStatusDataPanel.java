/*
 * Turns per-partition problem reports into display text and table rows for an error panel and a
 * warning panel, and reports counts and status lines to a shared summary panel. The parse and
 * process methods take IBM i return-code objects, RPA/RMC return codes, VIOS client notices and
 * intermediate-state partition beans. Each looks up message texts in one resource bundle through
 * RVUtility, substituting values from a map, and appends to per-category text fields and row
 * lists. The getters then join those fields and lists in a fixed order: shutdown, intermediate,
 * IBM i and RPA for errors, then IBM i, RPA and VIOS for warnings. Everything must be parsed
 * before the getters run, and getPartitionErrorsTable must run before getPartitionWarningsTable
 * because both share one row list.
 */
package com.ibm.sfp.p.service.io;

import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.hsc.client.PIIORpaRetCodes;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.client.PIVIOClientLparList;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.utils.RVCommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FFYPartitionStatusDataPanel extends FFYDataPanel  {
	//
	// Variables
	//
	private String partitionErrorText = "";
	private String partitionWarningText = "";
	/**
	 * These category texts grow only through the private add*String helpers, one block per
	 * reported code, and are read by the two text getters.
	 */
	private String os400ErrorText = "";
	private String os400WarningText = "";
	private String rpaErrorText = "";
	private String rpaWarningText = "";
	private String viosText = "";

	/**
	 * Partition names, as strings, in the order they were added; a Vector keeps duplicates, so a
	 * partition added twice is listed and counted twice.
	 */
	private Vector<Object> intermediateStatePartitions = new Vector<Object>();
	private Vector<Object> partitionsToShutDown = new Vector<Object>();
	/**
	 * Substitution map reused by most methods; values stay until the next clear, so a lookup sees
	 * every key left by earlier steps. parseOS400Rc and the table getters clear it first, while
	 * parseViosRc uses its own local map.
	 */
	private Map<String, String> subs = new HashMap<String, String>();
	private FFYSummaryStatusDataPanel summaryPanel;
	private Map partitionIDToTypeCache = new HashMap();
	/**
	 * Counts every recorded problem, warnings included: each shutdown or intermediate partition,
	 * each IBM i row, and each RPA, RMC and VIOS report.
	 */
	int partitionErrors = 0;
	
	/**
	 * Last arrays built by the table getters. The warning array holds everything in
	 * partitionArrayList at that moment, which after getPartitionErrorsTable means the error rows
	 * come first.
	 */
	FFYTableData partitionErrorTable[] = null;
	FFYTableData partitionWarningTable[] = null;
	
	/**
	 * Shared accumulator for both the error and the warning table; the error table getter clears it
	 * before adding the error rows, and the warning table getter appends its rows after them.
	 */
	ArrayList< FFYTableData > partitionArrayList = new ArrayList< FFYTableData >();
	/**
	 * Row lists filled by the parse methods, one row per reported code; nothing here clears them,
	 * so rows accumulate across parse calls.
	 */
	ArrayList< FFYTableData > os400ErrorArrayList = new ArrayList< FFYTableData >();
	ArrayList< FFYTableData > rpaErrorArray = new ArrayList< FFYTableData >();
	ArrayList< FFYTableData > os400WarningArrayList = new ArrayList< FFYTableData >();
	ArrayList< FFYTableData > rpaWarningArray = new ArrayList< FFYTableData >();
	ArrayList< FFYTableData > vioArray = new ArrayList< FFYTableData >();
	//
	// Constructors and class initialization
	//
	public FFYPartitionStatusDataPanel(FFYSummaryStatusDataPanel sp)
	{
		super();
		// The parse and process methods count errors and warnings into this panel and send it
		// status lines.
		summaryPanel = sp;
	}

	/**
	 * userData goes to the superclass, and that map is passed to every trace call here.
	 */
	public FFYPartitionStatusDataPanel(FFYSummaryStatusDataPanel sp, Map userData)
	{
		super(userData);
		summaryPanel = sp;
	}

	/**
	 * Records a partition that must be shut down and counts it once; the name is later listed in
	 * the error text and given its own row in getPartitionErrorsTable. It clears the shared subs
	 * map, so callers must re-add any keys they need afterwards.
	 */
	public void addShutdownPartition(String lparName)
	{
		partitionsToShutDown.add(lparName);
		incrementPartitionErrors();
		// The mnemonic, action and reason are resolved with this lpar's name.
		subs.clear();
		subs.put("partitionname", lparName);
		FFYTableData td = new FFYTableData(RVUtility.getStrTableString("shutdown.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
				   						   RVUtility.getStrTableString("shutdown.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
										   RVUtility.getStrTableString("shutdown.action", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
										   RVUtility.getStrTableString("shutdown.reason.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs)
				  );
		// This row is only traced; getPartitionErrorsTable adds the shutdown row per name.
		PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.addShutdownPartition FFYTableData="+td +"partitionErrors="+partitionErrors);
	}

	/**
	 * Records a partition in an intermediate state and counts it; its row and text are produced
	 * only when the getters run.
	 */
	public void addIntermediateStatePartition(String lparName)
	{
		intermediateStatePartitions.add(lparName);
		incrementPartitionErrors();
	}

	/**
	 * Joins up to four sections in order: shutdown names, intermediate names, IBM i errors, RPA
	 * errors. Each name list follows a looked-up lead-in; each later text section is preceded by
	 * an extra newline when text already exists. With nothing recorded, the field's current value
	 * is returned.
	 */
	public String getPartitionErrorsText()
	{
		if (!partitionsToShutDown.isEmpty())
		{
			partitionErrorText = SHUTDOWN_SEPARATOR+"\n"+"\n";
			String shutdownMsg = RVUtility.getStrTableString("shutdown.msg",
														   "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null);
			partitionErrorText += shutdownMsg;
			// The list is non-empty here, so the first next() succeeds; the loop puts ", " before
			// each later name. Example: p1, p2, p3 gives "p1, p2, p3" followed by a newline.
			Iterator it = partitionsToShutDown.iterator();
			partitionErrorText += it.next().toString();
			while (it.hasNext())
			{
				partitionErrorText += ", " + it.next().toString();
			}
			partitionErrorText += "\n";
		}
		if (!intermediateStatePartitions.isEmpty())
		{
			// Appends rather than assigns, so a shutdown section built above is kept.
			partitionErrorText += INTERMEDIATE_SEPARATOR+"\n"+"\n";
			String intermediateMsg = RVUtility.getStrTableString("intermediate.msg",
																 "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null);
			partitionErrorText += intermediateMsg;
			Iterator it = intermediateStatePartitions.iterator();
			partitionErrorText += (it.next().toString());
			while (it.hasNext())
			{
				partitionErrorText += (", " + it.next().toString());
			}
			partitionErrorText += "\n";
		}
		if (!os400ErrorText.equals(""))
		{
			// The extra newline separates this section only when some earlier section produced
			// text.
			if (!partitionErrorText.equals(""))
			{
				partitionErrorText += "\n";
			}
			partitionErrorText = partitionErrorText + OS400_ERROR_SEPARATOR +"\n"+"\n"+os400ErrorText;
		}
		if (!rpaErrorText.equals(""))
		{
			if (!partitionErrorText.equals(""))
			{
				partitionErrorText += "\n";
			}
			partitionErrorText = partitionErrorText + RPA_ERROR_SEPARATOR +"\n"+"\n" + rpaErrorText;
		}
		return partitionErrorText;
	}

	/**
	 * Returns errors followed by warnings in one array. getPartitionErrorsTable clears and refills
	 * the shared list with error rows, then getPartitionWarningsTable appends warning rows;
	 * reversing the calls would let the clear drop the warnings. Example: two shutdown names, one
	 * IBM i error and one VIOS warning give four entries in that order.
	 */
	public FFYTableData[] getPartitionMessagesTable()
	{
		getPartitionErrorsTable();
		getPartitionWarningsTable();
		// The zero-length array only supplies the element type; toArray returns a new array sized
		// to the list, or this same empty array when the list is empty.
		FFYTableData [] partitionMsgTable = new FFYTableData[0];
	    partitionMsgTable = partitionArrayList.toArray(partitionMsgTable);

	    
		PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.getPartitionMessagesTable length="+partitionMsgTable.length);

		return partitionMsgTable;
		
	}
	/**
	 * Rebuilds the error rows from scratch: one shutdown row per recorded name, one intermediate
	 * row per name, then the IBM i and RPA error rows already built by the parse methods. The
	 * shutdown and intermediate rows are created anew on each call, so they do not pile up in the
	 * cleared list.
	 */
	public FFYTableData[] getPartitionErrorsTable()
	{
		PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.getPartitionErrorsTable");

		partitionArrayList.clear();
		if (!partitionsToShutDown.isEmpty())
		{
			Iterator it = partitionsToShutDown.iterator();
			while (it.hasNext())
			{
				// Cleared per name so the substituted lookups see only this partition's name.
				subs.clear();
				subs.put("partitionname", it.next().toString());
				FFYTableData td = new FFYTableData(RVUtility.getStrTableString("shutdown.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
		 		   										   RVUtility.getStrTableString("shutdown.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
														   RVUtility.getStrTableString("shutdown.action", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
														   RVUtility.getStrTableString("shutdown.reason.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs)
					  );
				partitionArrayList.add(td);
				PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.getPartitionErrorsTable if (!partitionsToShutDown.isEmpty()): TableData:"+td+ ": PartitionErrors :" + partitionErrors);
			}
		}
		if (!intermediateStatePartitions.isEmpty())
		{
			Iterator it = intermediateStatePartitions.iterator();
			while (it.hasNext())
			{
				subs.clear();
				subs.put("partitionname", it.next().toString());
				FFYTableData td = new FFYTableData(RVUtility.getStrTableString("intermediate.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
		 		   										   RVUtility.getStrTableString("intermediate.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
														   RVUtility.getStrTableString("intermediate.action", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
														   RVUtility.getStrTableString("intermediate.reason.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs)
					  );
				partitionArrayList.add(td);
				PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.addShutdownPartition  if (!intermediateStatePartitions.isEmpty()) : TableData:"+td+ ": PartitionErrors :" + partitionErrors);
			}
		}
		// The size checks only skip an empty addAll; IBM i error rows always come before RPA error
		// rows.
		if (os400ErrorArrayList.size() > 0)
			partitionArrayList.addAll(os400ErrorArrayList);
		if (rpaErrorArray.size() > 0)
			partitionArrayList.addAll(rpaErrorArray);
		
		// partitionArrayList was cleared above, so this array holds only the errors;
		// getPartitionWarningsTable appends the warnings after them.
		partitionErrorTable = new FFYTableData[0];
		partitionErrorTable = partitionArrayList.toArray(partitionErrorTable);

	    return partitionErrorTable;
		
	}
	

	/**
	 * Joins the IBM i, RPA and VIOS warning texts in that order, each under its separator, with an
	 * extra newline between sections. The IBM i section assigns the field; the later ones append.
	 */
	public String getPartitionWarningsText()
	{
		if (!os400WarningText.equals(""))
		{
			partitionWarningText = OS400_WARNING_SEPARATOR +"\n"+"\n" + os400WarningText;
		}
		if (!rpaWarningText.equals(""))
		{
			if (!partitionWarningText.equals(""))
			{
				partitionWarningText += "\n";
			}
			partitionWarningText = partitionWarningText + RPA_WARNING_SEPARATOR +"\n"+"\n" + rpaWarningText;
		}
		if (!viosText.equals(""))
		{
			if (!partitionWarningText.equals(""))
			{
				partitionWarningText += "\n";
			}
			partitionWarningText = partitionWarningText + VIO_WARNING_SEPARATOR +"\n"+"\n" + viosText;
		}
		return partitionWarningText;
	}

	/**
	 * Appends IBM i, RPA and VIOS warning rows to the shared list without clearing it, so the
	 * result also holds whatever the list already contained.
	 */
	public FFYTableData[] getPartitionWarningsTable()
	{
		
		PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.getPartitionWarningsTable os400WarningArrayList is "+os400WarningArrayList);
		if (os400WarningArrayList.size() > 0)
			partitionArrayList.addAll(os400WarningArrayList);
		if (rpaWarningArray.size() > 0)
			partitionArrayList.addAll(rpaWarningArray);
		if (vioArray.size() > 0)
			partitionArrayList.addAll(vioArray);
		
		partitionWarningTable = new FFYTableData[0];
		partitionWarningTable = partitionArrayList.toArray(partitionWarningTable);
	
		
	    return partitionWarningTable;
	}


		
	/**
	 * Each helper appends a block with no separator of its own; any line break between blocks must
	 * come from the block's text.
	 */
	private void addOs400ErrorString(String newError)
	{
		os400ErrorText += newError;
	}

	private void addVIOSWarningString(String newWarning)
	{
		viosText += newWarning;
	}

	private void addRpaErrorString(String newError)
	{
		rpaErrorText += newError;
	}

	private void addOs400WarningString(String newWarning)
	{
		os400WarningText += newWarning;
	}

	private void addRpaWarningString(String newWarning)
	{
		rpaWarningText += newWarning;
	}

	/**
	 * Handles one IBM i report: a partition that cannot be evacuated is recorded for shutdown and
	 * counted as a summary error, then each return code in the list is turned into a text block, a
	 * summary status line and an error or warning row by buildOutstringForPhypOrOS400Errors. Codes
	 * of zero produce nothing.
	 */
	public void parseOS400Rc(PIIOOS400RetCodes retCode)
	{
		int partitionID = retCode.getPartitionID();
		String outString = "";
		String strPartitionIdString = convertPartitionID(partitionID);
		boolean canEvacuate = retCode.isNodeEvacuationCapable();
		if (!canEvacuate)
		{
			addShutdownPartition(strPartitionIdString);
			summaryPanel.countError();
			summaryPanel.update("Partition Not Evacuation Capable");
		}
		// Clearing here drops the partitionname key left by addShutdownPartition; the builder adds
		// returncode and returncodetype next to these two keys for each code.
		subs.clear();
		subs.put("partitiontype", "IBM i");
		subs.put("partitionid", strPartitionIdString);
		String msgkey = "os400.rc.";
		List vRc = retCode.getReturnCodesVec();
		List vRespData = retCode.getResponseDataVec();
		PETrace.petrace(userData, "XRVPREPF", new StringBuilder("parseOS400Rc returnCodesVec: ").append(vRc.toString()).append("\n").
																	  append("parseOS400Rc numRcs: ").append(vRc.size()).
																	  toString());
		// The return-code and response-data lists are read at the same index j, so response entry
		// j belongs to code j.
		for (int j = 0; j < vRc.size(); j++)
		{
			PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.parseOS400Rc responseDataVec: " + vRespData.toString() + " from partition " + partitionID);
			outString += FFYPartitionStatusDataPanel.buildOutstringForPhypOrOS400Errors(userData, subs, vRc, vRespData, msgkey, j, true, this);
            
		}
	}
	
	/**
	 * Builds the text block for the code at loopiteration and, when doExtraStuff is true, also
	 * updates the summary panel, counts the code and adds a row to the given panel's IBM i error
	 * or warning list; dataPanelObject is only used in that case. It writes returncode and
	 * returncodetype into the caller's subs, which must already hold the partition id and type the
	 * texts substitute. Code 0 gives an empty string.
	 */
	protected static String buildOutstringForPhypOrOS400Errors(Map userData, Map subs, List vRc, List vRespData, String msgkey, int loopiteration, boolean doExtraStuff, FFYPartitionStatusDataPanel dataPanelObject)
	{
		String outString = "";
		int rc;
		
		// Each list entry must be an Integer; any other type throws ClassCastException.
		Integer tmpVal = ((Integer) vRc.get(loopiteration)).intValue();
		rc = (int) tmpVal;
		
		PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.buildOutstringForPhypOrOS400Errors rc[" + loopiteration + "] =="
				+ RVCommonFunctions.toHexStr_4(rc));
		// Example: 0xff05 switches the key prefix from the one passed in, such as os400.rc., to
		// cim.rc.
		if (rc >= 0xff00)
		{ // codes from 0xff00 up use the CIM message keys
			msgkey = "cim.rc.";
		}
		if (rc == 0)
		{
			/* OK return codes (rc = 0) are ignored */
		}
		else
		{
			String rcStr = RVCommonFunctions.toHexStr_4(rc);
			subs.put("returncode", "0x" + rcStr);
			// Example: 0x0123 is 291; 291 / 256 is 1, and 1 * 256 is 0x0100, so the code-type text
			// is looked up for the 0x0100 group.
			int rcRoundedTo100 = (rc / 256) * 256; // round the rc down to its 0x100 multiple
			subs.put("returncodetype", RVUtility.getStrTableString("rc." + RVCommonFunctions.toHexStr_4(rcRoundedTo100), "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));

			String partitionIdMsg = RVUtility.getStrTableString("partition.id.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			String returnCodeMsg = RVUtility.getStrTableString("returncode.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			// The .ui.msg text for the chosen prefix and hex code forms the main body under
			// MESSAGE_HEADER.
			String overallMsg = MESSAGE_HEADER + "\n" + RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

			outString += partitionIdMsg + "\n" + partitionTypeMsg + "\n" + returnCodeMsg + "\n" + returnCodeTypeMsg + "\n" + overallMsg + "\n";

			String additionalDataMsgKey = msgkey + rcStr + ".ui.additionaldata.msg";
			String additionalDataMsg = RVUtility.getStrTableString(additionalDataMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs, true);
			PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.buildOutstringForPhypOrOS400Errors additional data for key " + additionalDataMsgKey + " is " + additionalDataMsg);

			// A lookup that returns its own key counts as missing; when the text is missing or
			// NONE the code has no additional data. Otherwise the response bytes are resolved into
			// the text only when they are non-null and non-empty.
			if (!additionalDataMsg.equals(additionalDataMsgKey) && !additionalDataMsg.equals("NONE"))
			{
                byte [] respd = (byte[]) vRespData.get(loopiteration);
               
				if (respd!= null && respd.length > 0)
				{
					additionalDataMsg = RVCommonFunctions.resolveAdditionalData(additionalDataMsg, respd, userData);
					outString += ADDITIONAL_DATA_HEADER + "\n" + additionalDataMsg + "\n";
				}
			}

			String recoveryMsgKey = msgkey + rcStr + ".ui.recovery.msg";
			String recoveryMsg = RVUtility.getStrTableString(recoveryMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			// The recovery section is added only when a recovery text exists for this code.
			if (!recoveryMsg.equals(recoveryMsgKey))
			{
				outString += RECOVERY_HEADER + "\n" + recoveryMsg + "\n";
			}

			if (doExtraStuff)
			{
				/// put information in the table
				String detailsMsgKey = msgkey + rcStr + ".ui.msg";
				String detailsMsg = RVUtility.getStrTableString(detailsMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
				/// .. and store it for summary panel
				String mnemonicRcMsg = RVUtility.getStrTableString(msgkey + rcStr + ".ui.mnemonic",
						"com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
				// Each non-zero code sends one summary line: its mnemonic followed by the hex code
				// in parentheses.
				dataPanelObject.summaryPanel.update(mnemonicRcMsg + " (0x" + rcStr + ")");

				String severityKey = msgkey + rcStr + ".ui.severity";
				String severity = RVUtility.getStrTableString(severityKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

				// For the row, NONE becomes empty while a missing text is left as returned; the
				// partition id text is then appended after two spaces.
				additionalDataMsg = additionalDataMsg.equals("NONE") ? "" : additionalDataMsg;
				additionalDataMsg = additionalDataMsg + "  " + partitionIdMsg;

				// Any severity other than exactly ERROR, including a missing one, is handled as a
				// warning; both paths add one to the partition count.
				if (severity.equals("ERROR"))
				{
					dataPanelObject.summaryPanel.countError();
					dataPanelObject.addOs400ErrorString(outString);

					PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel creating error table entry for rc=" + msgkey + rcStr);


					FFYTableData td = new FFYTableData(RVUtility.getStrTableString(msgkey + rcStr + ".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
							mnemonicRcMsg,
							recoveryMsg,
							additionalDataMsg,
							detailsMsg,
							new String(detailsMsg+" " + additionalDataMsg));
					dataPanelObject.os400ErrorArrayList.add(td);
					dataPanelObject.incrementPartitionErrors();
					
				}
				else
				{
					dataPanelObject.incrementPartitionErrors();
					PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel creating warning table entry for rc=" + msgkey + rcStr);

					dataPanelObject.summaryPanel.countWarning();
					dataPanelObject.addOs400WarningString(outString);
					
					FFYTableData td = new FFYTableData(RVUtility.getStrTableString(msgkey + rcStr + ".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
														mnemonicRcMsg,
														recoveryMsg,
														additionalDataMsg,
														detailsMsg,
														new String(detailsMsg+" " + additionalDataMsg));
															dataPanelObject.os400WarningArrayList.add(td);
				}
			}
		}
		return outString;
	}

	/**
	 * RPA codes treated as no problem; a fresh array is returned on each call.
	 */
	private int[] getRPAReturnCodesToIgnore()
	{
		return new int[] { 0, 3, 4 };
	}

	private int[] getRMCReturnCodesToIgnore()
	{
		return new int[] { 0  };
	}
	
	/**
	 * Linear search that stops at the first match: true when rcToTest appears in ignorableRcs,
	 * false for an empty array. Example: rc 3 against {0, 3, 4} matches at index 1 and returns
	 * true. Each call traces its result.
	 */
	protected static boolean isIgnorable(int rcToTest, int[] ignorableRcs, Map userData)
	{
		boolean ignore = false;
		for (int bii = 0; !ignore && (bii < ignorableRcs.length); bii++)
		{
			if (rcToTest == ignorableRcs[bii])
			{
				ignore = true;
			}
		}
		if (!ignore)
		{
			PETrace.petrace(userData, "XRVPREPT", "FFYPartitionStatusDataPanel.isIgnorable: rc = "
					+ rcToTest + ", ignoreable = false");
			return false;
		}
		else
		{
			PETrace.petrace(userData, "XRVPREPT", "FFYPartitionStatusDataPanel.isIgnorable: rc = "
					+ rcToTest + ", ignoreable = true");
			return true;
		}
	}

	/**
	 * Handles one RPA report and records at most one problem, chosen in this order: RPA code 6
	 * becomes a warning; any other RPA code outside 0, 3 and 4 becomes an error, with -1 also
	 * marking the partition for shutdown; otherwise a non-zero RMC code becomes an error. The RMC
	 * code is therefore only examined when the RPA code is 0, 3 or 4.
	 */
	public void parseRpaRC(PIIORpaRetCodes rpa)
	{
		String outString = "";
		int[] rpaRcsToIgnore = getRPAReturnCodesToIgnore();
		int[] rmcRcsToIgnore = getRMCReturnCodesToIgnore();

		String lparName = rpa.getLparName();
		String temp = lparName;
		String strPartitionIdString = temp;
		String strLocCode = rpa.getSlotLocCode();
		String[] pieces = null;
		String lparID = null;
		
		// Example: "3*host-a" becomes "3_host_a" and splits into three pieces, so 3 is converted
		// as the partition id. A name with two or fewer pieces keeps the raw lpar name as its id
		// text, and a leading piece that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException.
		temp = temp.trim();
		temp = temp.replace('*', '_'); 
		temp = temp.replace('-', '_');
		pieces = temp.split("_");
		
		// the leading piece of the lpar name is the partition id
		if (pieces.length > 2)
		{
			lparID = pieces[0];
			strPartitionIdString = convertPartitionID(Integer.valueOf(pieces[0]));
			PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.parseRpaRC successful lparName split/convert: " + strPartitionIdString);
		}
		else {
			PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.parseRpaRC couldn't split the LparName: "+ lparName);
		}

		Integer rmcRcInt = rpa.getRmcRetCode();
		Integer rpaRcInt = rpa.getRpaRetCode();
		String userMsg = rpa.getUserException();

		// A missing code counts as 0, which both ignore lists contain.
		int rmcRc = (rmcRcInt == null) ? 0 : rmcRcInt.intValue();
		int rpaRc = (rpaRcInt == null) ? 0 : rpaRcInt.intValue();
		String rpaStr = RVCommonFunctions.toHexStr_4(rpaRc);

		PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.parseRpaRC: rc " + rpaRc
				+ " from partition " + strPartitionIdString);

		boolean ignoreRpaRc = isIgnorable(rpaRc, rpaRcsToIgnore, userData);
		boolean ignoreRmcRc = isIgnorable(rmcRc, rmcRcsToIgnore, userData);
		
		// rpa rc 6 is reported as a warning
		if (rpaRc == 6)
		{
			String partitionType = null;
			if (lparID != null) {
				partitionType = (String)partitionIDToTypeCache.get(lparID);
			}
			// Besides the text, this builder leaves partitionid, returncodetype, slotLocCode and
			// partitiontype in subs for the 0006 row lookups below.
			outString += FFYPartitionStatusDataPanel.buildOutStringForSpecialCaseRPARc(subs, strPartitionIdString, strLocCode, userMsg, partitionType, true);
			   
			summaryPanel.update("Linux Warning rc: " + rpaRc);
			
			addRpaWarningString(outString);
			
			incrementPartitionErrors();
			summaryPanel.countWarning();
			// The fourth column is the looked-up text followed by the raw user message.
			FFYTableData td = new FFYTableData(RVUtility.getStrTableString("rpa.rc.0006.ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
											    RVUtility.getStrTableString("rpa.rc.0006.ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
										   		RVUtility.getStrTableString("rpa.rc.0006.ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
									   			RVUtility.getStrTableString("rpa.rc.0006.ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs) + " " + userMsg
											   );
			rpaWarningArray.add(td);
	        
		}
		else if (!ignoreRpaRc && (rpaRc != 0 ))  
		{
			String partitionType = null;
			if (lparID != null) {
				partitionType = (String)partitionIDToTypeCache.get(lparID);
			}
			// Leaves partitionid, partitiontype, returncodetype and slotLocCode in subs for the
			// row lookups in the non-shutdown branch.
			outString += FFYPartitionStatusDataPanel.buildOutStringForRPARc(subs, strPartitionIdString,strLocCode, userMsg, partitionType, true);
			// Code -1 marks the partition for shutdown; its shutdown row and count are added when
			// the error table is built.
			if (rpaRc == -1)
			{
				// On this path the partition is counted twice, once by addShutdownPartition and
				// once after its row is added, and subs is rebuilt with only the partition name
				// for the row texts.
				addShutdownPartition(strPartitionIdString);
				summaryPanel.update("Partition Not Evacuation Capable");
				subs.clear();
				subs.put("partitionname", strPartitionIdString);	
				FFYTableData td = new FFYTableData	(RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
												  RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
												  RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
												  RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs) + " " + userMsg
											   );
				               							
								rpaErrorArray.add(td);  
		               			incrementPartitionErrors();
			}
			else
			{
				summaryPanel.update("AIX or Linux Partition Error - AIX or Linux rc: " + rpaRc);
				// partitionType is a separate key from the lowercase partitiontype set by the
				// builder; rparc holds the code in decimal.
				subs.put("partitionname", strPartitionIdString);
				subs.put("partitionType", partitionType);
				subs.put("rparc", Integer.toString(rpaRc));
				PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel creating table entry for rpa rc="+ rpaRc);
				
				FFYTableData td = new FFYTableData(RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
													RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
													RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
													RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs) + " " + userMsg
											   );
				rpaErrorArray.add(td);
			    incrementPartitionErrors();
			}
			// Both error branches add the same text block and one summary error.
			addRpaErrorString(outString);
			summaryPanel.countError();
		
		}
		else if (!ignoreRmcRc && (rmcRc != 0) )
		{
			// RMC rows use rpa.rc. keys with the RMC code in hex, and the raw user message as the
			// fourth column instead of a looked-up text.
			String rcStr = RVCommonFunctions.toHexStr_4(rmcRc);

			outString += FFYPartitionStatusDataPanel.buildOutStringForRMCRc(subs, userMsg, rcStr, rmcRc, true);
			
			FFYTableData td = new FFYTableData(RVUtility.getStrTableString("rpa.rc."+rcStr+".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
					  RVUtility.getStrTableString("rpa.rc."+rcStr+".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
					  RVUtility.getStrTableString("rpa.rc."+rcStr+".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",subs),
										   userMsg
					 );
			rpaErrorArray.add(td); 
			summaryPanel.update("AIX or Linux Partition Error - RMC rc: " + rmcRc);
			addRpaErrorString(outString);
			summaryPanel.countError();
			incrementPartitionErrors();
		}
	}

	
	/**
	 * With doExtraStuff the type defaults to "RPA" and the user message forms the body; otherwise
	 * it defaults to "Linux" with a fixed warning text. The type and return-code-type texts are
	 * looked up after the type and return-code type are placed in the map.
	 */
	protected static String buildOutStringForSpecialCaseRPARc(Map subs,  String strPartitionIdString, String strLocCode, String userMsg, String partitionType, boolean doExtraStuff)
	{
		String outString = "";
		subs.put("partitionid", strPartitionIdString);
		String partitionIdMsg = RVUtility.getStrTableString("partition.id.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		String overallMsg = (MESSAGE_HEADER) + "\n";
		
		if (doExtraStuff)
		{
			// The default and the location code are set after the id text was resolved; the type
			// and code-type texts are resolved below.
			partitionType = (partitionType == null) ? "RPA" : partitionType;
			subs.put("returncodetype", RVUtility.getStrTableString("rc.0200", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
			if (strLocCode != null)
			{
				subs.put("slotLocCode", "location code " + strLocCode);
			}
			else
			{
				subs.put("slotLocCode", "");
			}
			overallMsg += userMsg;
		}
		else
		{
			partitionType = (partitionType == null) ? "Linux" : partitionType;
			subs.put("returncodetype", RVUtility.getStrTableString("rc.0100", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
			overallMsg += LINUX_WARNING_FROM_PARTITION;
		}	// end if (doExtraStuff
		subs.put("partitiontype", partitionType);
		String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

		outString += partitionIdMsg + "\n" + partitionTypeMsg 
				+ "\n" + returnCodeTypeMsg  + "\n" + overallMsg +	"\n";
		return outString;
	}

	/**
	 * Builds the block for an RPA error: partition id text, type text (default RPA), the code-type
	 * text for the rc.0300 group, then MESSAGE_HEADER and the user message. It has no return-code
	 * line. The location code is stored in subs only after every text here is resolved, so only
	 * the caller's later lookups see it.
	 */
	protected static String buildOutStringForRPARc(Map subs,  String strPartitionIdString, String strLocCode, String userMsg, String partitionType, boolean doExtraStuff)
	{
		String outString = "";
		subs.put("partitionid", strPartitionIdString);
		String partitionIdMsg = RVUtility.getStrTableString("partition.id.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		partitionType = (partitionType == null) ? "RPA" : partitionType;	
		subs.put("partitiontype", partitionType);
		String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		subs.put("returncodetype", RVUtility.getStrTableString("rc.0300", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
		String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);		
		if (doExtraStuff)
		{
			if (strLocCode != null)
			{
				subs.put("slotLocCode", "location code " + strLocCode);
			}
			else
			{
				subs.put("slotLocCode", "");
			}
		}
		
		String overallMsg = MESSAGE_HEADER + "\n" + userMsg;
		outString += partitionIdMsg + "\n" + partitionTypeMsg 
				+ "\n" + returnCodeTypeMsg  + "\n" + overallMsg +	"\n";
		return outString;
	}

	/**
	 * Builds the RMC block with no partition id line: type RMC, the return code, its code type,
	 * then the header and user message. The returncode key is set after the code-type text is
	 * resolved but before the return-code text.
	 */
	protected static String buildOutStringForRMCRc(Map subs,  String userMsg, String rcStr, int rmcRc, boolean doExtraStuff)
	{
		String outString = "";
		subs.put("partitiontype", "RMC");
		String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		
		
		// 4129 and 4130 are 0x1021 and 0x1022; with doExtraStuff they use the rc.1021 code type,
		// and every other code uses rc.0300.
		if (doExtraStuff && ((rmcRc == 4129) || (rmcRc == 4130)))
		{
			subs.put("returncodetype", RVUtility.getStrTableString("rc.1021", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));	
		}
		else
		{
			subs.put("returncodetype", RVUtility.getStrTableString("rc.0300", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));		
		}
		String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);		
					
		subs.put("returncode", "0x" + rcStr); 
		String returnCodeMsg = RVUtility.getStrTableString("returncode.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);			
		String overallMsg = MESSAGE_HEADER + "\n" + userMsg;
		outString += partitionTypeMsg + "\n" + returnCodeMsg
				+ "\n" + returnCodeTypeMsg  + "\n" + overallMsg +	"\n";
		return outString;
	}
	/**
	 * Records one VIOS notice as a warning: it joins the client list, looks up the message,
	 * mnemonic, recovery and additional-data texts, prepends a header to each one that exists,
	 * then adds the combined block to the VIOS text and one row to vioArray. It uses a local
	 * substitution map, so the shared subs field is left untouched.
	 */
	public void parseViosRc(PIVIOClientLparList vios)
	{
		String slotLocCode = vios.getSlotLocCode();
		String lparName = vios.getVIOSLparName();
		Vector<?> mtms = vios.getVioClientList();
		PETrace.petrace(userData, "XRVPREPT", "FFYPrepareForHotNodeRepairOrUpgrade.parseAllRcs: got VIOS notice from " + lparName);
		Map<String,String> subs = new HashMap<String,String>();
		Iterator it = mtms.iterator();
		String viosClientList = "";
		// Example: clients a, b, c give "a, b, c"; an empty list gives an empty string.
		while (it.hasNext())
		{
			String next = it.next().toString();
			viosClientList += next;
			if (it.hasNext())
				viosClientList += ", ";
		}
		subs.clear();
		subs.put("slotLocCode", slotLocCode);
		subs.put("lparName", lparName);
		subs.put("viosClientList", viosClientList);
		String warningMsgKey = "vios.ui.msg";
		String warningMsg = RVUtility.getStrTableString(warningMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		String mnemonicMsgKey = "vios.ui.mnemonic";
		String mnemonicMsg = RVUtility.getStrTableString(mnemonicMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		
		//Need message header
		if (!warningMsg.equals(warningMsgKey))
		{
			warningMsg = MESSAGE_HEADER + "\n" + warningMsg;
		}
		if (!mnemonicMsg.equals(mnemonicMsgKey))
		{
			mnemonicMsg = MESSAGE_HEADER + "\n" + mnemonicMsg;
		}
		String recoveryMsgKey = "vios.ui.recovery.msg";
		String recoveryMsg = RVUtility.getStrTableString(recoveryMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
		
		//Need recovery header
		if (!recoveryMsg.equals(recoveryMsgKey))
		{
			recoveryMsg = RECOVERY_HEADER + "\n" + recoveryMsg;
		}

		String additionalDataMsgKey = "vios.ui.additionaldata.msg";
		String additionalDataMsg = RVUtility.getStrTableString(additionalDataMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

		//Need extra data header
		if (!additionalDataMsg.equals(additionalDataMsgKey))
		{
			additionalDataMsg = ADDITIONAL_DATA_HEADER + "\n" + additionalDataMsg;
		}
			
		//Set up for output to warnings panel and trace log
		String outString = warningMsg + "\n" + recoveryMsg + "\n" + additionalDataMsg;

		summaryPanel.update("VIOS Client Warning for " + lparName);
		incrementPartitionErrors();
		summaryPanel.countWarning();
		addVIOSWarningString(outString);

		// Columns: severity, mnemonic, recovery, additional data, the full block, and the block
		// followed by the additional data.
		FFYTableData td = new FFYTableData( RVUtility.getStrTableString("vios.ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage",null),
											mnemonicMsg,
											recoveryMsg,
											additionalDataMsg,
											outString,
											new String(outString+" " + additionalDataMsg)
											);
		vioArray.add(td);   
	}

	/**
	 * Each element must be a PILPARDataBean. Each one is recorded under its converted id as an
	 * intermediate-state partition, which counts it once, and is also counted once as a summary
	 * error. An empty list does nothing.
	 */
	public void processIntermediateStateLpars(ArrayList<?> weirdLpars)
	{
		int num = weirdLpars.size();
		if (num > 0)
		{
			PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.processIntermediateStateLpars: num = " + num);
			Iterator iter = weirdLpars.iterator();
			while (iter.hasNext())
			{
				PILPARDataBean anLparDataBean = (PILPARDataBean) iter.next();
				int thisPartitionID = anLparDataBean.getLparID().intValue();
				String strPartitionNameString = convertPartitionID(thisPartitionID);
				PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.processIntermediateStateLpars: " + strPartitionNameString);
				addIntermediateStatePartition(strPartitionNameString);
				summaryPanel.countError();
				summaryPanel.update("Partition in Intermediate State");
			}
		}
	}
	// Returns the total errors to be included in the summary panel
	public int getErrors()
	{
		return partitionErrors;
	}
	/**
	 * The only place the count rises; nothing here resets it, so it covers everything recorded
	 * since construction.
	 */
	private void incrementPartitionErrors()
	{
		partitionErrors ++;
	}

}
