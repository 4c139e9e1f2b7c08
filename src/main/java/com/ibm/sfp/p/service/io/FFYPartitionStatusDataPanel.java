package com.ibm.sfp.p.service.io;

import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.hsc.client.PIIORpaRetCodes;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.client.PIVIOClientLparList;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Aggregate data from all partitions into one panel. Individual error strings are accumulated by rc type
 * and are displayed in separate sections of this panel.
 */
public class FFYPartitionStatusDataPanel extends FFYDataPanel {
	private String partitionErrorText = "";
	private String partitionWarningText = "";
	private String os400ErrorText = "";
	private String os400WarningText = "";
	private String rpaErrorText = "";
	private String rpaWarningText = "";
	private String viosText = "";
	private Vector intermediateStatePartitions = new Vector();
	private Vector partitionsToShutDown = new Vector();
	private Map subs = new HashMap();
	private FFYSummaryStatusDataPanel summaryPanel;	// receives the summary status
	private Map partitionIDToTypeCache = new HashMap();
	int partitionErrors = 0;
	
	FFYTableData[] partitionErrorTable = null;
	FFYTableData[] partitionWarningTable = null;	
	
	ArrayList<FFYTableData> partitionArrayList = new ArrayList<FFYTableData>();
	ArrayList<FFYTableData> os400ErrorArrayList = new ArrayList<FFYTableData>();
	ArrayList<FFYTableData> rpaErrorArray = new ArrayList<FFYTableData>();
    
	ArrayList<FFYTableData> os400WarningArrayList = new ArrayList<FFYTableData>();
	ArrayList<FFYTableData> rpaWarningArray = new ArrayList<FFYTableData>();
	ArrayList<FFYTableData> vioArray = new ArrayList<FFYTableData>();

	/**
	 * Constructor - when no root data is necessary.
	 * @param sp
	 */
	public FFYPartitionStatusDataPanel(FFYSummaryStatusDataPanel sp) {
		summaryPanel = sp;
	}
	
	/**
	 * Constructor - when roots data is needed.
	 * @param sp Summary panel
	 * @param ud Root data
	 */
	public FFYPartitionStatusDataPanel(FFYSummaryStatusDataPanel sp, Map ud) {
		super(ud);
		summaryPanel = sp;
	}
	
    public void addShutdownPartition(String lparName){
        subs.clear();
        subs.put("partitionname", lparName);
        partitionsToShutDown.add(lparName); 
        
        FFYTableData td = new FFYTableData(
 				RVUtility.getStrTableString("shutdown.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
 				RVUtility.getStrTableString("shutdown.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
 				RVUtility.getStrTableString("shutdown.action", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
 				RVUtility.getStrTableString("shutdown.reason.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs));
     	os400ErrorArrayList.add(td);
     	
     	partitionErrors = partitionErrors +1;
    }
    
    public void addIntermediateStatePartition(String lparName) { 
    	intermediateStatePartitions.add(lparName); 
    	partitionErrors = partitionErrors +1;
    }

	/**
	 * Formats the partition errors text.
	 * @return the partition errors text
	 */
	public String getPartitionErrorsText() {
		
		String shutdownMsg = null;
		String intermediateMsg = null;
		
		// This assignment replaces partitionErrorText, but every later step appends to it. A
		// second call with no shutdown partitions therefore adds the same sections onto the text
		// from the first call.
		if (!partitionsToShutDown.isEmpty()) {
			
			partitionErrorText = SHUTDOWN_SEPARATOR + "\n" + "\n"; // a separator to distinguish errors in partitions selected for shutdown from regular partition errors
			
			shutdownMsg = RVUtility.getStrTableString("shutdown.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null);
			partitionErrorText += shutdownMsg;

			// The list is known not to be empty, so the first name can be taken without a check.
			// The rest are joined with ", ", for example "3, 7, 12".
			Iterator it = partitionsToShutDown.iterator();
			partitionErrorText += it.next().toString();
			while (it.hasNext()) {
				partitionErrorText += ", " + it.next().toString();
			}
			partitionErrorText += "\n";
		}
		
		if (!intermediateStatePartitions.isEmpty()) {			

			partitionErrorText += INTERMEDIATE_SEPARATOR + "\n" + "\n"; // a separator to distinguish partitions in an intermediate state from other partition errors
			
			intermediateMsg = RVUtility.getStrTableString("intermediate.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null);
			partitionErrorText += intermediateMsg;
			

			Iterator it = intermediateStatePartitions.iterator();
			partitionErrorText += it.next().toString();
			while (it.hasNext()) {
				partitionErrorText += ", " + it.next().toString();
			}
			partitionErrorText += "\n";
		}
		
		// If there is a regular error, add a separator line and then the error text for regular partition errors.
		if (!os400ErrorText.equals("")) {
			// A blank line is added only when some text is already there, so that sections are
			// kept apart without a leading gap.
			if (!partitionErrorText.equals("")) { // might not be the first entry
				partitionErrorText += "\n";
			}
			partitionErrorText += OS400_ERROR_SEPARATOR + "\n" + "\n" + os400ErrorText; // might not be the first entry
		}
		if (!rpaErrorText.equals("")) {
			if (!partitionErrorText.equals("")) { // might not be the first entry
				partitionErrorText += "\n";
			}
			partitionErrorText += RPA_ERROR_SEPARATOR + "\n" + "\n" + rpaErrorText; // might not be the first entry
		}
			
		return partitionErrorText;
	}
	
	
	/**
	 * Get all the partition messages in one string array
	 * @return fat array of errors and warnings
	 */
	public FFYTableData[] getPartitionMessagesTable(){
		
		// getPartitionErrorsTable starts partitionArrayList afresh with the errors and
		// getPartitionWarningsTable appends the warnings, so errors come first and warnings after.
		getPartitionErrorsTable();
		getPartitionWarningsTable();
		
		FFYTableData[] partitionMsgTable = new FFYTableData[0];
		partitionMsgTable = partitionArrayList.toArray(partitionMsgTable);
		
		PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.getPartitionMessagesTable length="+partitionMsgTable.length);
		
		return partitionMsgTable;
	}
	
	public FFYTableData[] getPartitionErrorsTable(){	
		PETrace.petrace(userData, "XRVPREPF", "<> FFYPartitionStatusDataPanel.getPartitionErrorsTable");
		
		// Intermediate entries are built here from the name list, while addShutdownPartition has
		// already put the shutdown entries into os400ErrorArrayList, which is added below. The
		// list is cleared first, so a second call does not repeat the rows.
		partitionArrayList.clear();
		if (!intermediateStatePartitions.isEmpty()) {			

			Iterator it = intermediateStatePartitions.iterator();
			while (it.hasNext()) {
				subs.clear();
				
				subs.put("partitionname", it.next().toString());
		
				FFYTableData td = new FFYTableData(
				RVUtility.getStrTableString("intermediate.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
				RVUtility.getStrTableString("intermediate.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
				RVUtility.getStrTableString("intermediate.action", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
				RVUtility.getStrTableString("intermediate.reason.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs));
				partitionArrayList.add(td);		
			}
		}

		
		if (os400ErrorArrayList.size() > 0 ) partitionArrayList.addAll(os400ErrorArrayList);
		
		if (rpaErrorArray.size() > 0 ) partitionArrayList.addAll(rpaErrorArray);
		
		partitionErrorTable = new FFYTableData[0];
		partitionErrorTable = partitionArrayList.toArray(partitionErrorTable);
		
		return partitionErrorTable;

	}
	
	
	/**
	 * Formats the partition warnings text.
	 * @return String
	 */
	public String getPartitionWarningsText() {
		
		// If there is a regular warning, add a separator line and then the warning text for regular partition warnings.
		if (!os400WarningText.equals("")) {

			partitionWarningText = OS400_WARNING_SEPARATOR + "\n" + "\n" + os400WarningText; 
		}
		if (!rpaWarningText.equals("")) {
			if (!partitionWarningText.equals("")) { // might not be the first entry
				partitionWarningText += "\n";
			}
			partitionWarningText += RPA_WARNING_SEPARATOR + "\n" + "\n" + rpaWarningText; // might not be the first entry
		}
		if (!viosText.equals("")) {
			if (!partitionWarningText.equals("")) { // might not be the first entry
				partitionWarningText += "\n";
			}
			partitionWarningText += VIO_WARNING_SEPARATOR + "\n" + "\n" + viosText; // might not be the first entry
		}
		
		return partitionWarningText;
	}
	
	/**
	 * Add the partition warnings to the partition messages table
	 * @return the partition messages table
	 */
	public FFYTableData[] getPartitionWarningsTable() {
		
		PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.getPartitionWarningsTable os400WarningArrayList is "+os400WarningArrayList);
		
		if (os400WarningArrayList.size() > 0 ) partitionArrayList.addAll(os400WarningArrayList);
		if (rpaWarningArray.size() > 0 ) partitionArrayList.addAll(rpaWarningArray);
		if (vioArray.size() > 0 ) partitionArrayList.addAll(vioArray);
		
		partitionWarningTable = new FFYTableData[0];
		partitionWarningTable = partitionArrayList.toArray(partitionWarningTable);
				
		return partitionWarningTable;
	}
	

	private void addOs400ErrorString(String newError) {
		os400ErrorText += newError;
	}
	
	private void addRpaErrorString(String newError) {
		rpaErrorText += newError;
	}

	private void addOs400WarningString(String newWarning) {
		os400WarningText += newWarning;
	}
	
	private void addRpaWarningString(String newWarning) {
		rpaWarningText += newWarning;
	}

	/**
	 *  Parse IBM i retcodes
	 */
    public void parseOS400Rc(PIIOOS400RetCodes retCode){
        //for IBMi partitions
        int partitionID = retCode.getPartitionID();
        String strPartitionIdString = convertPartitionID(partitionID);
        
        boolean canEvacuate = retCode.isNodeEvacuationCapable();
        
        // A partition that cannot be evacuated is counted as an error and added to the shutdown
        // list. Its return codes are still parsed below, so it can add more errors or warnings.
        if (canEvacuate == false) {
            addShutdownPartition(strPartitionIdString);
            summaryPanel.countError();
            summaryPanel.update("Partition Not Evacuation Capable");
        }
        
        // subs is shared by every lookup in this object. It is cleared and filled again for each
        // partition so that no id or type from an earlier call leaks into these messages.
        this.subs.clear();
    	this.subs.put("partitiontype", "IBM i");
    	this.subs.put("partitionid", strPartitionIdString);
        
        String msgkey = "os400.rc.";
        List returnCodesVec = retCode.getReturnCodesVec();
        int numRcs = returnCodesVec.size();
        
        PETrace.petrace(userData, "XRVPREPF", "parseOS400Rc returnCodesVec: "+returnCodesVec.toString()+ "\n"+"parseOS400Rc numRcs: "+numRcs);
       
        for (int j = 0; j<numRcs; j++) {
        	String outString="";
        	Integer tmpVal = (Integer) returnCodesVec.get(j);
        	int rc = tmpVal.intValue();
        	PETrace.petrace(userData, "XRVPREPF",
                                "FFYPartitionStatusDataPanel.parseOS400Rc: rc "+rc+" from partition "+partitionID);
        	 List<?> vRespData = retCode.getResponseDataVec();
        	 PETrace.petrace(userData, "XRVPREPF",
        			 			"FFYPartitionStatusDataPanel.parseOS400Rc responseDataVec: "+vRespData.toString());
        	// Each code picks its own key prefix: codes from 0xff00 up use the CIM keys, and all
        	// other codes use the IBM i keys.
        	if (rc >= 0xff00) { // CIM return codes use their own message keys.
        		msgkey = "cim.rc.";
        	} else {
        		msgkey = "os400.rc.";
        	}
        	if (rc == 0) continue; // Good

        	// Construct some common output lines
        	String rcStr = PIIoConcurrentMaintenance.toHexStr_4(rc);
        	
        	subs.put("returncode", "0x" + rcStr);
        	// Integer division clears the low byte to pick the family key. For example, rc 0x0213
        	// gives 0x0200, and the type text is read from "rc.0200".
        	int rcRoundedTo100 = ((rc/0x100) * 0x100);
        	subs.put("returncodetype", RVUtility.getStrTableString("rc." + PIIoConcurrentMaintenance.toHexStr_4(rcRoundedTo100), "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
        	
        	String partitionIdMsg = RVUtility.getStrTableString("partition.id.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
        	
        	String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

        	String returnCodeMsg = RVUtility.getStrTableString("returncode.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

        	String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
        	
        	String overallMsg = MESSAGE_HEADER + "\n" + RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
        	
        	outString += partitionIdMsg+"\n"+partitionTypeMsg+"\n"+returnCodeMsg+"\n"+returnCodeTypeMsg+"\n"+overallMsg+"\n";
        	
        	// Check for additional data.
        	String additionalDataMsgKey = msgkey + rcStr + ".ui.additionaldata.msg";
        	String additionalDataMsg = RVUtility.getStrTableString(additionalDataMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs, true);
        	PETrace.petrace(userData, "XRVPREPF",
    									"FFYPartitionStatusDataPanel.parseOS400Rc additional data for key "+additionalDataMsgKey+" is "+additionalDataMsg);
        	if (!additionalDataMsg.equals("NONE")) {
        		// The response data list is read by the same index j as the return code list, so
        		// the two lists must stay in the same order and have at least the same length, or
        		// get(j) throws.
        		byte[] respd = (byte[]) vRespData.get(j);
        		if (respd != null && respd.length > 0) {
        			additionalDataMsg = PIIoConcurrentMaintenance.resolveAdditionalData(additionalDataMsg, (byte[]) vRespData.get(j), null);
        			outString += ADDITIONAL_DATA_HEADER + "\n" + additionalDataMsg + "\n";
        		}
        	}
        	
        	String detailsMsgKey = msgkey + rcStr + ".ui.msg";
        	String detailsMsg = RVUtility.getStrTableString(detailsMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

        	// Append the recovery section
        	String recoveryMsgKey = msgkey + rcStr + ".ui.recovery.msg";
        	String recoveryMsg = RVUtility.getStrTableString(recoveryMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
        	// A lookup that finds nothing seems to come back as the key itself, so the recovery
        	// section is added only when real text was found. In every case the raw value still
        	// goes into the table entry below.
        	if (!recoveryMsg.equals(recoveryMsgKey)) {
        		outString += RECOVERY_HEADER + "\n" + recoveryMsg + "\n";
        	}        

        	String mnemonicRcMsg = RVUtility.getStrTableString(msgkey + rcStr + ".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
        	
        	summaryPanel.update(mnemonicRcMsg + " (0x" + rcStr + ")");
        	String severityKey = msgkey + rcStr + ".ui.severity";
        	String severity = RVUtility.getStrTableString(severityKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
        	
        	// "NONE" marks that no additional-data text exists. It is cleared here so that the
        	// table entry holds only the partition id text, which is appended next with two
        	// leading spaces.
        	if (additionalDataMsg.equals("NONE")) additionalDataMsg = "";
        	
        	additionalDataMsg += "  " + partitionIdMsg;
        	        	
        	if (severity.equals("ERROR")) {
        		summaryPanel.countError();
        		addOs400ErrorString(outString);
        		
        		 PETrace.petrace(userData, "XRVPREPF",
	                                     "<> FFYPartitionStatusDataPanel creating error table entry for rc="+msgkey+rcStr);
                FFYTableData td = new FFYTableData(
                	RVUtility.getStrTableString(msgkey + rcStr + ".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
                	mnemonicRcMsg,
                	recoveryMsg,
                    additionalDataMsg,
                    detailsMsg,
                    new String(detailsMsg+" "+additionalDataMsg)); 
                	os400ErrorArrayList.add(td);
            	partitionErrors++;
         	} 
        		
        		else {
        		partitionErrors++;
        		 PETrace.petrace(userData, "XRVPREPF",
                                        "<> FFYPartitionStatusDataPanel creating warning table entry for rc="+msgkey+rcStr);
        		//aggregate the resulting message to the warning panel
        		summaryPanel.countWarning();
        		addOs400WarningString(outString);
        		
        		FFYTableData td = new FFYTableData(
                		RVUtility.getStrTableString(msgkey + rcStr + ".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
                        mnemonicRcMsg,
                        recoveryMsg,
                        additionalDataMsg,
                        detailsMsg, 
                        new String(detailsMsg+" "+additionalDataMsg));
                os400WarningArrayList.add(td);
        		

        	}

        }
        
        
        
    }

    
    private int[] getRPAReturnCodesToIgnore(){
        // Codes 0, 3 and 4 from RPA are not reported at all. Only 0 is skipped for RMC.
        int ignoreRPARCs[] = { 0, 3, 4 };
        return ignoreRPARCs;
    }
    
    private int[] getRMCReturnCodesToIgnore(){
        int ignoreRMCRCs[] = { 0 };
        return ignoreRMCRCs;
    }

    private boolean isIgnorable(int rcToTest, int[] ignorableRcs) {
        // check to see if we should ignore this return code
        boolean ignore = false;
        // The loop stops at the first match. An empty list means nothing is ignorable.
        for (int i=0; !ignore && i<ignorableRcs.length; i++) {
            if (rcToTest == ignorableRcs[i]) {
                ignore = true;
            }
        }
        if (ignore == false) {
        	PETrace.petrace(userData, "XRVPREPT",
              "FFYPartitionStatusDataPanel.isIgnorable: rc = "+rcToTest+", ignoreable = "+ignore);
            return false;
        } else {
        	PETrace.petrace(userData, "XRVPREPT",
              "FFYPartitionStatusDataPanel.isIgnorable: rc = "+rcToTest+", ignoreable = "+ignore);
            return true;
        }
    }
    
	/**
	 *  Parse the AIX or Linux (rpa) and RMC return codes reported.
	 * 
	 */
    public void parseRpaRC(PIIORpaRetCodes rpa){
    	String outString="";
    	// Return codes that are not reported
        int[] rpaRcsToIgnore = getRPAReturnCodesToIgnore();
        int[] rmcRcsToIgnore = getRMCReturnCodesToIgnore();
        
    	// Get Node Name
    	String lparName = rpa.getLparName();
		String strPartitionIdString = lparName;
        String strLocCode = rpa.getSlotLocCode();
        // Try to extract the lpar id, but it's a string
        
        String [] pieces = null; 
		String lparID = null;
		
		// The name is cut into parts on '*', '-' and '_'. The first part is taken as a partition
		// id only when there are at least three parts, for example "5-abc-def" gives id 5. A first
		// part that is not a number leaves the LPAR name as the id string.
		String temp = lparName.trim();
		temp = temp.replace('*', '_');
		temp = temp.replace('-', '_');
		pieces = temp.split("_");

		if (pieces.length > 2) {
			lparID = pieces[0];
			try {
			    strPartitionIdString = convertPartitionID(Integer.valueOf(pieces[0]));
			} catch (NumberFormatException e) {
			    lparID = null;
			}
		    PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.parseRpaRC successful lparName split/convert: "+strPartitionIdString);
		    
		} else {
				PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.parseRpaRC couldn't split the LparName: "+lparName);
		}
		
      // Check for any RMC, RPA or Linux return codes	
		Integer rmcRcInt = rpa.getRmcRetCode();
		Integer rpaRcInt = rpa.getRpaRetCode();
		String userMsg = rpa.getUserException();
		

		// A missing code counts as 0, and 0 is in both ignore lists, so an absent code is never
		// reported.
		int rmcRc = rmcRcInt == null ? 0 : rmcRcInt.intValue();
		int rpaRc = rpaRcInt == null ? 0 : rpaRcInt.intValue();
		String rpaStr = PIIoConcurrentMaintenance.toHexStr_4(rpaRc);
				
        PETrace.petrace(userData, "XRVPREPF",
                        "FFYPartitionStatusDataPanel.parseRpaRC: rc "+rpaRc+" from partition "+strPartitionIdString);

		boolean ignoreRpaRc = isIgnorable(rpaRc, rpaRcsToIgnore);
		boolean ignoreRmcRc = isIgnorable(rmcRc, rmcRcsToIgnore);
	
		
		// Only one branch runs, and the RPA code wins over the RMC code. An RMC code is reported
		// only when the RPA code is ignorable.
		if (ignoreRpaRc == true && ignoreRmcRc == true) {
			return;		// no rmc or rpa error - DONE
			
		} else if (rpaRc == 6) {		

	        //special case for Linux.  And for AIX?
	        this.subs.put("partitionid", strPartitionIdString);
	        String partitionIdMsg = RVUtility.getStrTableString("partition.id.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	     
		    String partitionType = null;

		    if (lparID != null) {
		    	// The cache is only read in the code shown, so the type falls back to "RPA" unless
		    	// something has filled in an entry for this id.
		    	partitionType = (String)partitionIDToTypeCache.get(lparID);
		    }
		    partitionType = partitionType == null ? "RPA" : partitionType;
	        this.subs.put("partitiontype", partitionType);
	        String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	        
			this.subs.put("returncodetype", RVUtility.getStrTableString("rc."+"0200", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
			String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			
			if (strLocCode != null){
				this.subs.put("slotLocCode", "location code " + strLocCode);
			} else
				this.subs.put("slotLocCode", "");
			
			String overallMsg = MESSAGE_HEADER + "\n" + userMsg;
	
			outString += partitionIdMsg+"\n"+partitionTypeMsg+"\n"+returnCodeTypeMsg+"\n"+overallMsg+"\n";
	  		
			summaryPanel.update("Linux Warning rc: " + rpaRc);
			
			addRpaWarningString(outString);
			partitionErrors = partitionErrors +1;
			summaryPanel.countWarning();
			FFYTableData td = new FFYTableData(
		 				RVUtility.getStrTableString("rpa.rc.0006.ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
		 				RVUtility.getStrTableString("rpa.rc.0006.ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
		 				RVUtility.getStrTableString("rpa.rc.0006.ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
		 				RVUtility.getStrTableString("rpa.rc.0006.ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs) + " " + userMsg);
		     rpaWarningArray.add(td);
		
		} else if (! ignoreRpaRc) {
	        //special case for Linux.  And for AIX?
	        this.subs.put("partitionid", strPartitionIdString);
	        String partitionIdMsg = RVUtility.getStrTableString("partition.id.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	     
		    String partitionType = null;

		    if (lparID != null) {
		    	partitionType = (String)partitionIDToTypeCache.get(lparID);
		    }
		    partitionType = partitionType == null ? "RPA" : partitionType;
	        this.subs.put("partitiontype", partitionType);
	        String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	        
			this.subs.put("returncodetype", RVUtility.getStrTableString("rc."+"0300", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
			String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
			
			if (strLocCode != null){
				this.subs.put("slotLocCode", "location code " + strLocCode);
			} else
				this.subs.put("slotLocCode", "");
			
			String overallMsg = MESSAGE_HEADER + "\n" + userMsg;
			outString += partitionIdMsg+"\n"+partitionTypeMsg+"\n"+returnCodeTypeMsg+"\n"+overallMsg+"\n";
			
			// RPA rc -1: the partition has to be shut down
			if( rpaRc == -1){
	            addShutdownPartition(strPartitionIdString);
	            summaryPanel.update("Partition Not Evacuation Capable");
	            
	            subs.clear();
	            subs.put("partitionname", strPartitionIdString);

	            FFYTableData td = new FFYTableData(
	 				RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
	 				RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
	 				RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
	 				RVUtility.getStrTableString("rpa.rc."+rpaStr+".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs) + " " + userMsg);
	            rpaErrorArray.add(td);
	            
	            
	            partitionErrors++;
			} else {
				summaryPanel.update("AIX or Linux Partition Error - AIX or Linux rc: " + rpaRc);
	            
	            subs.put("partitionname", strPartitionIdString);
	            subs.put("partitionType", partitionType);
	            subs.put("rparc", Integer.toString(rpaRc));
	            
	        	 PETrace.petrace(userData, "XRVPREPF",
                         "<> FFYPartitionStatusDataPanel creating table entry for rpa rc="+rpaRc);
	        	 FFYTableData td = new FFYTableData(
	        				RVUtility.getStrTableString("rpa."+"rc."+rpaStr+".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
	        				RVUtility.getStrTableString("rpa."+"rc."+rpaStr+".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
	        				RVUtility.getStrTableString("rpa."+"rc."+rpaStr+".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
	        				RVUtility.getStrTableString("rpa."+"rc."+rpaStr+".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs) + " " + userMsg);
	            rpaErrorArray.add(td);
	            
	            partitionErrors++;
			}
			addRpaErrorString(outString);
			summaryPanel.countError(); // RPA RC <> 0
			
			
			
		} else if (! ignoreRmcRc) {
			//special case for RMC return codes

	        this.subs.put("partitiontype", "RMC");
	        String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	        
	        // RMC codes 4129 and 4130 take their type text from "rc.1021", which is 4129 written
	        // in hex. All other RMC codes use the "rc.0300" family.
	        if (rmcRc == 4129 || rmcRc==4130)	this.subs.put("returncodetype", RVUtility.getStrTableString("rc."+"1021", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
	        else this.subs.put("returncodetype", RVUtility.getStrTableString("rc."+"0300", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));
	        String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	        
	        String rcStr = PIIoConcurrentMaintenance.toHexStr_4(rmcRc);
	        this.subs.put("returncode", "0x" + rcStr);
	        String returnCodeMsg = RVUtility.getStrTableString("returncode.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
	        
	        String overallMsg = MESSAGE_HEADER + "\n" + userMsg;
	        outString += partitionTypeMsg+"\n"+returnCodeMsg+"\n"+returnCodeTypeMsg+"\n"+overallMsg+"\n";

			// The RMC entry reads its severity, mnemonic and recovery text from "rpa.rc." keys
			// built from the RMC code in hex, so the RMC messages share the key space with the RPA
			// codes.
			FFYTableData td = new FFYTableData(
					RVUtility.getStrTableString("rpa.rc."+rcStr+".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
					RVUtility.getStrTableString("rpa.rc."+rcStr+".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
					RVUtility.getStrTableString("rpa.rc."+rcStr+".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
					userMsg);
	                 
	         rpaErrorArray.add(td);
	         
	         summaryPanel.update("AIX or Linux Partition Error - RMC rc: " + rmcRc);
             addRpaErrorString(outString);
             summaryPanel.countError(); // RMC RC <> 0
	   
	         partitionErrors++;      
		}
		
		
		
	}
    
	/**
	 * Records a warning for the client LPARs of a VIOS LPAR.
	 * @param vios means the information on that VIOS LPAR, DataBean
	 */
	public void parseViosRc(PIVIOClientLparList vios){
		
		String slotLocCode = vios.getSlotLocCode();
		String lparName = vios.getVIOSLparName();
		Vector mtms = vios.getVioClientList();
		
		PETrace.petrace(userData, "XRVPREPT",
                                        "FFYPrepareForHotNodeRepairOrUpgrade.parseAllRcs: got VIOS notice from "+lparName);

		// This local map hides the shared subs field, so the VIOS lookups leave the field's
		// contents as they were.
		Map subs = new HashMap();
		
		Iterator it = mtms.iterator();
		String viosClientList = "";
		while (it.hasNext()) {
			String next = it.next().toString();
			viosClientList += next;
			if (it.hasNext()) {
				viosClientList += ", ";
			}
		}
	
		
		//resolve the vios message keys
	    subs.clear();
		subs.put("slotLocCode", slotLocCode);
		subs.put("lparName", lparName);
		subs.put("viosClientList", viosClientList);
		
	   	String warningMsgKey = "vios.ui.msg";
	    String warningMsg = RVUtility.getStrTableString(warningMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
  		// Each header is added only when the lookup found text. When the key comes back unchanged,
  		// the raw key is left in the output as it is.
  		if (!warningMsg.equals(warningMsgKey)) {
  			warningMsg = MESSAGE_HEADER + "\n" + warningMsg;
  		}
  		
  		String recoveryMsgKey = "vios.ui.recovery.msg";
  		String recoveryMsg = RVUtility.getStrTableString(recoveryMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
  		if (!recoveryMsg.equals(recoveryMsgKey)) {
  			recoveryMsg = RECOVERY_HEADER + "\n" + recoveryMsg;
  		}
  		
  		String additionalDataMsgKey = "vios.ui.additionaldata.msg";
  		String additionalDataMsg = RVUtility.getStrTableString(additionalDataMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
  		if (!additionalDataMsg.equals(additionalDataMsgKey)) {
  			additionalDataMsg = ADDITIONAL_DATA_HEADER + "\n" + additionalDataMsg;
  		}
  		
  		String outString = warningMsg + "\n" + recoveryMsg + "\n" + additionalDataMsg;
  		viosText += outString;
		
  		summaryPanel.update("VIOS Client Warning for "+lparName);
  		// The VIOS notice adds to partitionErrors even though it is counted in the summary as a
  		// warning. It goes into viosText and, as a warning row, into vioArray.
  		partitionErrors++;
		summaryPanel.countWarning();  
		vioArray.add(new FFYTableData(
				RVUtility.getStrTableString("vios.ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
				RVUtility.getStrTableString("vios.ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
				recoveryMsg,
				additionalDataMsg,
				outString,
				outString));
	}

	/**
	 * Each bean must hold a non-null LPAR id, or intValue throws. Each partition adds a summary
	 * error here, and addIntermediateStatePartition counts it in partitionErrors.
	 */
	public void processIntermediateStateLpars(ArrayList<?> weirdLpars) {
		int num = weirdLpars.size();
		if (num > 0) {
			PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.processIntermediateStateLpars: num = "+num);
			Iterator iter = weirdLpars.iterator();
			while (iter.hasNext()) {
				PILPARDataBean anLparDataBean = (PILPARDataBean)iter.next();
				int thisPartitionID = anLparDataBean.getLparID().intValue();
				String strPartitionNameString = convertPartitionID(thisPartitionID);
				PETrace.petrace(userData, "XRVPREPF", "FFYPartitionStatusDataPanel.processIntermediateStateLpars: "+strPartitionNameString);
				addIntermediateStatePartition(strPartitionNameString);
				summaryPanel.countError();
				summaryPanel.update("Partition in Intermediate State");
			}
		}	
	}
	
	/**
	 * This count covers both errors and warnings.
	 */
	public int getErrors(){
		return partitionErrors;
	}
}
