/*
 * Turns PHYP return codes into the text and table rows shown on the platform sub-panel, and feeds
 * results to the summary, memory and processor panels. For each nonzero code, parsePhypRc() looks
 * up strings in the PIIoCMMessage table under keys built from the code's hex form. It decodes the
 * matching response data and sorts the code into memory, processor, mirrorable-memory, error or
 * warning handling. Rows, error and warning texts, counters and the disabled flag pile up across
 * calls and are never reset here. The memory and processor panels and the LMB size must be set
 * before parsing.
 */
package com.ibm.sfp.p.service.io;

import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.SMMConcurrentMaintenance;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class FFYPlatformStatusDataPanel <br>
 * This class is responsible calculating the data which is displayed on the Platform sub-panel
 */
public class FFYPlatformStatusDataPanel extends FFYDataPanel
{
    /**
     * Set in the constructor; each parsed code sends its mnemonic here and adds to its error or
     * warning count.
     */
    FFYSummaryStatusDataPanel summaryPanel;
    /**
     * Must be set through setMemPanelAccess before a code 802 is parsed, as it is used without a
     * null check.
     */
    FFYMemoryStatusDataPanel memoryPanel;
    /**
     * Must be set through setProcPanelAccess before a code 803 is parsed, as it is used without a
     * null check.
     */
    FFYProcessorStatusDataPanel processorPanel;

    
    /**
     * Replaced with a fresh array built from platformArray on each getPlatformMessagesTable call.
     */
    FFYTableData[] platformErrorTable = null;
    /**
     * Gets one row for every nonzero return code across all parse calls, including 514, 802 and
     * 803.
     */
    ArrayList<FFYTableData> platformArray = new ArrayList<FFYTableData>();
    
    /**
     * Entries are joined with SEPARATOR and a newline, in the order the codes were parsed.
     */
    String platformErrorsText = "";
    String platformWarningsText = "";

    String memoryMessage = "";
    
    String processorMessage = "";

    String mirrorableMemoryMessage = "";
    
    /**
     * Zero means the 514 and 802 response values are passed on without scaling.
     */
    int lmbSize = 0;
    int platformErrors = 0;
    
    /**
     * Rebuilt for each return code, so it holds the full text of only the latest code.
     */
    String outString = "";
    /**
     * Placeholder values for message lookups; the partitiontype, returncode and returncodetype
     * entries feed the lookups for the current code.
     */
    Map<String, String> subs = new HashMap<String, String>();
    
    /**
     * Becomes "disabled" once any default-branch code has severity ERROR, and stays so.
     */
    private String othersEnabled = "enabled";
    private Boolean insuffMirrorableMemory = false;

    public FFYPlatformStatusDataPanel(FFYSummaryStatusDataPanel sp, Map _userData)
    {
        super(_userData);
        summaryPanel = sp;
    }
    
    public void setMemPanelAccess(FFYMemoryStatusDataPanel mp)
    {
        memoryPanel  = mp;
    }

    public void setProcPanelAccess(FFYProcessorStatusDataPanel pp)
    {
        processorPanel = pp;
    }
    
    public void setPlatTableAccess(FFYTableData[] pt){
        platformErrorTable = pt;
    }
    
    /*
     * Parses the PHYP return codes and builds the platform, memory and processor messages.
     */
    @SuppressWarnings("unchecked")
    void parsePhypRc( PIIOOS400RetCodes retCode )
    {

        // Clears values left over from an earlier call before this call's substitutions are added.
        subs.clear();
        String msgkey = "phyp.rc.";
        subs.put("partitiontype", "PHYP");

        // The return-code list and the response-data list are read in parallel by the same index
        // j.
        List returnCodesVec = retCode.getReturnCodesVec();
        int numRcs = returnCodesVec.size();
        for ( int j = 0; j < numRcs; j++ )
        {
            List vRespData = retCode.getResponseDataVec();

            // Each element must be an Integer, or the cast throws.
            Integer tmpVal = (Integer) returnCodesVec.get(j);
            int rc = tmpVal.intValue();

            PETrace.petrace(userData, "XRVPREPT", 
                    "FFYPlatformStatusDataPanel.parsePhypRc: PHYP rc " +  rc);
            
            // return codes can be empty
            if ( rc != 0 )
            {
                String rcStr = PIIoConcurrentMaintenance.toHexStr_4(rc);
                subs.put("returncode", "0x" + rcStr);

                // Get return code type from the RC rounded down to a multiple of 0x100
                int rcRoundedTo100 = rc/256*256;
                subs.put("returncodetype", RVUtility.getStrTableString("rc." 
                                + PIIoConcurrentMaintenance.toHexStr_4(rcRoundedTo100),
                                "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null));

                String partitionTypeMsg = RVUtility.getStrTableString("partition.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
                String returnCodeMsg = RVUtility.getStrTableString("returncode.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
                String returnCodeTypeMsg = RVUtility.getStrTableString("returncode.type.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
                String basicMsg = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);  
                String overallMsg = MESSAGE_HEADER   + "\n" + basicMsg;
                
                outString = partitionTypeMsg + "\n" 
                    + returnCodeMsg + "\n" 
                    + returnCodeTypeMsg  + "\n" 
                    + overallMsg + "\n";

                //Get the error mnemonic for platform summary
                String mnemonicRcMsg = RVUtility.getStrTableString(msgkey + rcStr + ".ui.mnemonic", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

                //Update the summary display
                summaryPanel.update(mnemonicRcMsg+ " (0x" + rcStr + ")");

                String additionalDataMsgKey = msgkey + rcStr + ".ui.additionaldata.msg";
                // The value "NONE" marks a code that has no additional data.
                String additionalDataMsg = RVUtility.getStrTableString(additionalDataMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs, true);

                if (!additionalDataMsg.equals("NONE"))
                {   //Response data for this return code
                    // Response data for this code, taken at the same index as the return code.
                    byte[] respd= (byte[]) vRespData.get(j);
                    
                    /*
                     * For the memory return codes, scale the value in additional data by the LMB size
                     */
                    if ((802 == rc || 514 == rc) && lmbSize != 0){
                        int i = 0;
                        int pos = 0;
                        // Reads the first four bytes as a big-endian unsigned-byte integer, so at
                        // least four bytes must be present.
                        i+=(respd[pos++]& 0xff)<<24;
                        i+=(respd[pos++]& 0xff)<<16;
                        i+=(respd[pos++]& 0xff)<<8;
                        i+=(respd[pos++]& 0xff);
                        
                        // Scales the count by the LMB size, e.g. 3 times 256 gives 768; an overly
                        // large product wraps silently in int.
                        i=i*lmbSize;
                        
                        // Writes the scaled value back as four big-endian bytes, and only these
                        // four bytes reach resolveAdditionalData.
                        respd=new byte[] {(byte)(i>>>24), (byte)(i>>>16),(byte)(i>>>8),(byte)(i)};
                    }
                    
                    // Fills the additional-data template from the response bytes.
                    additionalDataMsg = PIIoConcurrentMaintenance.resolveAdditionalData(additionalDataMsg, respd,null);
                    
                    // Build the insufficient processor/memory messages
                    // Keep in parse loop so can process both 802 and 803
                    if (803 == rc)
                    {
                        // These lookups pass null instead of subs, and a later 803 replaces the
                        // earlier message.
                        processorMessage = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) + "\n"
                        + RVUtility.getStrTableString(msgkey + rcStr + ".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null)
                        + additionalDataMsg;
                    }else if (802 == rc){
                        memoryMessage = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) + "\n" 
                        + RVUtility.getStrTableString(msgkey + rcStr + ".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) 
                        + additionalDataMsg;
                    }
                    else if (514 == rc) {
                        mirrorableMemoryMessage = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) + "\n" 
                        + RVUtility.getStrTableString(msgkey + rcStr + ".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) 
                        + additionalDataMsg;
                    }

                    // The additional-data block is added only when the code has a template.
                    outString = outString + ADDITIONAL_DATA_HEADER + "\n" + additionalDataMsg  + "\n";
                }else{
                    // Cleared so the trace, the table row and the panel texts below carry no
                    // additional data.
                    additionalDataMsg = "";
                }

                PETrace.petrace(userData, "XRVPREPT", 
                        "FFYPlatformStatusDataPanel.parsePhypRc: additionalDataMsg= " + additionalDataMsg);
                //Get the recovery action
                String recoveryMsgKey = msgkey + rcStr + ".ui.recovery.msg";
                String recoveryMsg = RVUtility.getStrTableString(recoveryMsgKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);

                // The lookup is treated as missing when it returns its own key, and the recovery
                // section is then left out.
                if (!recoveryMsg.equals(recoveryMsgKey)){
                    outString = outString  + RECOVERY_HEADER + "\n" + recoveryMsg  + "\n";
                }

                String severityKey = msgkey + rcStr + ".ui.severity";
                // This severity selects the error or warning path in the default case; the table
                // row repeats the lookup without substitutions.
                String severity = RVUtility.getStrTableString(severityKey, "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs);
                FFYTableData td = new FFYTableData(RVUtility.getStrTableString(msgkey + rcStr + ".ui.severity", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null),
                        mnemonicRcMsg, 
                        RVUtility.getStrTableString(msgkey + rcStr + ".ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs),
                        additionalDataMsg,
                        basicMsg,
                        basicMsg + " " + additionalDataMsg);
                // The row is added before the switch, so it exists whatever branch follows.
                platformArray.add(td);
                
                //Switch to handle main memory and processor
                switch (rc) {
                // Insufficient mirrorable memory counts as a warning only and does not raise
                // platformErrors. It also sets two static flags on SMMConcurrentMaintenance.
                case 514: {
                    String mirrorMemText = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs) + "  " + additionalDataMsg;
                    insuffMirrorableMemory = true;
                    summaryPanel.countWarning();
                    SMMConcurrentMaintenance.setUseDeactivateV2(true);
                    SMMConcurrentMaintenance.setInsuffMirrorableMemory(true);
                    break;
                }
                // Insufficient memory counts as an error, and its text goes to the memory panel.
                case 802: {
                    String memText = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs) + "  " + additionalDataMsg;
                    summaryPanel.countError();
                    platformErrors++;
                    memoryPanel.processInsufficientMem(memText);
                    break;
                }
                // Insufficient processor counts as an error, and its text goes to the processor
                // panel.
                case 803: {
                    String procText = RVUtility.getStrTableString(msgkey + rcStr + ".ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", subs) + "  " + additionalDataMsg;
                    summaryPanel.countError();
                    platformErrors++;
                    processorPanel.processInsufficientProc(procText);
                    break;
                }
                default: {
                    //process remaining messages
                    if (severity.equals("ERROR")){
                        othersEnabled = "disabled";
                        summaryPanel.countError();
                        addErrorString(outString);
                        platformErrors++;
                    }else{
                        // Warnings also raise platformErrors, so getErrors counts them too.
                        platformErrors++;
                        summaryPanel.countWarning();
                        addWarningString(outString);
                    }
                }
                } // end switch
            } /* end of if ( rc != 0 ) */
        } /* end of for loop */
    }
    
    /*********************************************************************
     * METHOD NAME: addErrorString
     * PURPOSE:     This method is to add any output string to Error Section.
     * INPUT:       newError
     * OUTPUT:      NONE
     *********************************************************************/
    private void addErrorString(String newError){
        // The first entry is stored without a leading separator.
        if (platformErrorsText.equals("")){
            platformErrorsText = newError;
        }else{
            platformErrorsText = platformErrorsText + SEPARATOR + "\n" 
            + newError;
        }
    }
    
    /*********************************************************************
     * METHOD NAME: addWarningString
     * PURPOSE:     This method is to add any output string to Warnings Section.
     * INPUT:       newWarning
     * OUTPUT:      NONE
     *********************************************************************/
    private void addWarningString(String newWarning)
    {
        if (platformWarningsText.equals(""))
        {
            platformWarningsText = newWarning;
        }
        else
        {
            platformWarningsText = platformWarningsText + SEPARATOR 
            + "\n" + newWarning;
        }
    }

    /*********************************************************************
     * METHOD NAME: getPlatformErrorsText
     * PURPOSE:     This method returns the text of the Error Section.
     * INPUT:       NONE
     * OUTPUT:      platformErrorsText
     *********************************************************************/
    String getPlatformErrorsText(){
        return platformErrorsText;
    }
    
    /*********************************************************************
     * METHOD NAME: getPlatformWarningsText
     * PURPOSE:     This method returns the text of the Warnings Section.
     * INPUT:       NONE
     * OUTPUT:      platformWarningsText
     *********************************************************************/
    String getPlatformWarningsText()
    {
        return platformWarningsText;
    }
    
    /*  Method to return the table containing all the platform messages (errors, warnings, other)
     *   for populating the Platform Messages documentdata table
     */
    public FFYTableData[] getPlatformMessagesTable()
    {
        //The table is rebuilt from platformArray on each call.
        platformErrorTable = new FFYTableData[platformArray.size()];
        
        // Because the array was sized to the list, toArray fills it and returns it.
        platformErrorTable = platformArray.toArray(platformErrorTable);
        PETrace.petrace(userData, "XRVPREPF",
                "<> FFYPlatformStatusDataPanel.getPlatformMessagesTable length=" + platformErrorTable.length);
      return    platformErrorTable;
    }
    
    /*return "disabled" if any other platform error was found, otherwise "enabled"
     **/
    public String getDisabled(){
        return othersEnabled;
    }
    
    /**
     * Counts 802, 803 and every default-branch code, errors and warnings alike, but not 514.
     */
    public int getErrors(){
        return platformErrors;
    }
    
    /**
     * Stays empty unless a code 802 with additional data was parsed.
     */
    public String getMemoryMessage(){
        return memoryMessage;
    }

    public String getProcessorMessage(){
        return processorMessage;
    }
    
    /**
     * Must be called before parsePhypRc for the 514 and 802 values to be scaled.
     */
    public void setLmbSize(int lmbSize){
        this.lmbSize=lmbSize;
    }

}
