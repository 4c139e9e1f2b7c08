/*
 * Holds the outcome of a system-level concurrent-maintenance command and turns the PHYP return
 * codes it carries into a success test, a user message and four action flags. The flags say
 * whether the operation may proceed, continue concurrently, be delayed or be retried. A result
 * built from a property bean keeps the highest positive code, queues at most one message for it
 * and derives the flags; 257 only marks that an asynchronous completion will follow. A result
 * built from an exception copies the base class flags instead. Asynchronous completions, fed in
 * through the two package-private setters, add messages and may record varied-on bus IDs; they
 * raise the code and recompute the flags only when their code is higher.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.client.PIIOConcMaintDataBean;
import com.ibm.hsc.client.PIIOOS400RetCodes;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements TraceUtilTraceable through traceObjectAttributes, so the trace calls below can print
 * this object's state.
 */
public class PICmSystemLevelResult extends PICmCommandResult implements TraceUtilTraceable {
    
    /**
     * TRACE_MASKT tags method entry and exit traces at level 1, while TRACE_MASKF tags level-2
     * traces of single values.
     */
    private final static String TRACE_MASKT  = "XRVSLART";
    private final static String TRACE_MASKF  = "XRVSLARF";

    private final static PETraceUtil  PETRACE_UTIL = PETraceUtil.getTraceUtil();
    
    /**
     * Highest PHYP return code seen so far. Every update only raises it, so 0 means success, and
     * Integer.MAX_VALUE, set for exception results, can never be overtaken by a later code.
     */
    int iPhypRc = 0;
    /**
     * Response data that arrived with the code now held in iPhypRc and is replaced together with
     * it; stays null for codes read from the OS400 return-code bean.
     */
    byte[] additionalPhypResponseData = null;
    /**
     * Bus IDs as decimal strings, set only by a successful all-I/O-finish completion; null when
     * none were reported.
     */
    protected Vector<String> vVaryOnIOBusId = null;
    /**
     * The four action flags are normally written together by setCmActionFlags, so all of them
     * reflect the same return code; the exception constructor copies them from the base result
     * instead.
     */
    private boolean bCanRetryCmCmd = false;
    private boolean bCanDelayCmOp = false;
    private boolean bCanContinueCmOp = false;
    private boolean bCanCmOpProceed = false;
    /**
     * Set once any initial code equals 257 and never cleared; while it is set, createPhypRcMessage
     * adds no message for the initial code.
     */
    private boolean bIsAsyncForthcoming = false;
    /**
     * Messages in arrival order: at most one from the initial codes, then one for each failed or
     * timed-out asynchronous completion. getCommandResultMessage passes them as format arguments.
     */
    private ArrayList<String> alPhypRcMsg = new ArrayList<String>();

    public PICmSystemLevelResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation, final PropertyBean cmCimCmdPropertyBean) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, cmCimCmdPropertyBean);

        // Runs after super so getUserData is available for tracing; it also sets the action flags
        // from the codes found.
        processPhypRcs(cmCimCmdPropertyBean);
    }

    /**
     * Builds a result for a command that failed with an exception, so no return codes are parsed
     * and no messages are queued.
     */
    public PICmSystemLevelResult(final Map mapOfUserData, final String strCommand, final PIHscClientException piHscClientException) {
        super(mapOfUserData, strCommand, piHscClientException);

        // No PHYP return codes are available, so the action flags are taken
        // from the base result built from the exception.
        bCanContinueCmOp = super.canContinueAsConcurrentMaintenance();
        bCanDelayCmOp = super.canDelayServiceAction();
        bCanRetryCmCmd = super.canRetryCommand();
        bCanCmOpProceed = super.canCmOperationProceed();

        // Integer.MAX_VALUE makes commandCompletedSuccessfully false and stops both asynchronous
        // setters from replacing the code or flags, since no int is greater.
        iPhypRc = Integer.MAX_VALUE;
    }

    /**
     * True only while the highest recorded code is 0; a 257 alone leaves it at 0, so the command
     * counts as successful until a failing asynchronous code arrives.
     */
    public boolean commandCompletedSuccessfully() {
        return (iPhypRc == 0);
    }

    /**
     * An exception takes precedence over any code. With code 0 the success text names the command;
     * otherwise only SystemLevelActivate and SystemLevelDeactivate have templates, chosen by
     * message count from 1 to 10. Any other command, an empty message list or more than 10
     * messages returns null.
     */
    public String getCommandResultMessage() {
        String strMsg = null;

        final PIHscClientException   exc = super.getException();

        if (exc != null) {
            strMsg = exc.getMessage();
        }
        else {
            if (iPhypRc == 0) {
                strMsg = java.text.MessageFormat.format(PICmText.CM_COMMAND_RC_COMPLETED_SUCCESSFULLY_MSG.toString(), super.getConcurrentMaintenanceCommand());
            }
            else {
                if (super.getConcurrentMaintenanceCommand().equals("SystemLevelActivate")) {
                    final int   iNumMsgs = alPhypRcMsg.size();
                    // The messages become the format arguments, so the template for n messages
                    // uses placeholders {0} to {n-1}; for example three messages fill {0}, {1} and
                    // {2} of the 3-message template.
                    final Object[] astrPhypAsyncMsg = alPhypRcMsg.toArray(new String[iNumMsgs]);
                    if (iNumMsgs == 1) {
                        // The single-message case differs: argument {0} is the power domain
                        // location and {1} is the only message.
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_1_ERR_MSG.toString(),
                                                                  super.getPowerDomainLocation(),
                                                                  astrPhypAsyncMsg[0]);
                    }
                    else if (iNumMsgs == 2) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_2_ERR_MSG.toString(),
                                                                  astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 3) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_3_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 4) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_4_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 5) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_5_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 6) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_6_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 7) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_7_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 8) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_8_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 9) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_9_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 10) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_10_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                }
                else if (super.getConcurrentMaintenanceCommand().equals("SystemLevelDeactivate")) {
                    final int iNumMsgs = alPhypRcMsg.size();
                    // Same count-based template selection as for activate, using the deactivate
                    // templates.
                    final Object[] astrPhypAsyncMsg = alPhypRcMsg.toArray(new String[iNumMsgs]);
                    if (iNumMsgs == 1) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_1_ERR_MSG.toString(),
                                super.getPowerDomainLocation(),
                                astrPhypAsyncMsg[0]);
                    }
                    else if (iNumMsgs == 2) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_2_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 3) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_3_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 4) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_4_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 5) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_5_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 6) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_6_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 7) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_7_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 8) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_8_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 9) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_9_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                    else if (iNumMsgs == 10) {
                        strMsg = java.text.MessageFormat.format(PICmText.SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_10_ERR_MSG.toString(),
                                astrPhypAsyncMsg);
                    }
                }
            }
        }

        return  strMsg;
    }
    
    public Vector getVaryOnIOBusId() {
        // Returns a copy so callers cannot change the stored list; null when no bus IDs were
        // recorded.
        return vVaryOnIOBusId != null ? new Vector<String>(vVaryOnIOBusId) : null;
    }

    public boolean canContinueAsNonConcurrentMaintenance() {
        // Always false for system-level results, whatever the return code.
        return  false;
    }

    public boolean canRetryCommand() {
        return  bCanRetryCmCmd;
    }

    public boolean canDelayServiceAction() {
        return  bCanDelayCmOp;
    }

    public boolean canContinueAsConcurrentMaintenance() {
        return  bCanContinueCmOp;
    }

    public boolean canCmOperationProceed() {
        return  bCanCmOpProceed;
    }
    
    /**
     * Package-private; tells same-package code that the initial codes included 257.
     */
    boolean isAsyncForthcoming() {
        return  bIsAsyncForthcoming;
    }
    
    /**
     * Handles the completion that reports all I/O finished. A timeout adds a timeout message, code
     * 0 replaces the bus IDs, and any other code adds that code's message. Separately, a code
     * above the current one becomes iPhypRc and the flags are recomputed with this completion's
     * response data.
     */
    void setPhypAllIoFinishAsyncResult(final PhypAsyncCompletionResult phypAsyncCompletionResult) {

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.MULTI_LINE,
                                 "PICmSystemLevelResult", 
                                 "setPhypAllIoFinishAsyncResult",
                                 new String[] {"phypAsyncCompletionResult"}, 
                                 new Object[] {phypAsyncCompletionResult}, 
                                 TraceUtilVoid.INSTANCE);

        final int iPhypAsyncRc = phypAsyncCompletionResult.getPhypAsyncRc();

        // A timed-out completion only adds a message here; any earlier bus IDs are left as they
        // were.
        if (phypAsyncCompletionResult.asyncTimedOut()) {
            final String strRcMsg = java.text.MessageFormat.format(PICmText.PHYP_ASYNC_TIMEOUT_NO_VARYON_BUSIDS_ERR_MSG.toString(), super.getConcurrentMaintenanceCommand());
            alPhypRcMsg.add(strRcMsg);
        }
        else {
            if (iPhypAsyncRc == 0) {
                final int[] aiVaryOnBusId = phypAsyncCompletionResult.getVaryOnBusId();

                // Cleared first, so a success that reports no bus IDs leaves null rather than an
                // earlier list.
                vVaryOnIOBusId = null;

                if (aiVaryOnBusId != null && aiVaryOnBusId.length > 0) {
                    vVaryOnIOBusId = new Vector<String>(aiVaryOnBusId.length);

                    for (int i = 0; i < aiVaryOnBusId.length; i++) {
                        final int iBusId = aiVaryOnBusId[i];
                        // Example: bus IDs {3, 17} become the strings "3" and "17", in the same
                        // order.
                        vVaryOnIOBusId.add(new String("" + iBusId));
                    }
                }
            }
            else { 
                final PICmPhypRc cmPhypRc = PICmPhypRc.valueOf(iPhypAsyncRc);
                // The message text for the code is built with this completion's response data.
                alPhypRcMsg.add(cmPhypRc.getMessageText(phypAsyncCompletionResult.getPhypASyncRcResponseData()));
            }
        }

        // Checked even after a timeout, so a timed-out completion still raises the code if its
        // code is higher; an equal or lower code keeps the old flags.
        if (iPhypAsyncRc > iPhypRc) {
            iPhypRc = iPhypAsyncRc;
            processPhypRc(phypAsyncCompletionResult.getPhypASyncRcResponseData());
        }

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "<- ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PICmSystemLevelResult", "setPhypAllIoFinishAsyncResult",
                                 TraceUtilVoid.INSTANCE);
    }

    /**
     * Handles the status-change completion like the all-I/O one, except that no bus IDs are read
     * and code 1024 is compared through the effective code decoded from its response data.
     */
    void setPhypStatusChangeAsyncResult(final PhypAsyncCompletionResult phypAsyncCompletionResult) {

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.MULTI_LINE,
                                 "PICmSystemLevelResult", 
                                 "setPhypStatusChangeAsyncResult",
                                 new String[] {"phypAsyncCompletionResult"}, 
                                 new Object[] {phypAsyncCompletionResult}, 
                                 TraceUtilVoid.INSTANCE);

        final int iPhypRcIn = phypAsyncCompletionResult.getPhypAsyncRc();

        PETRACE_UTIL.trace(super.getUserData(),
                           2,
                           TRACE_MASKF,
                           "-- ",
                           "this.iPhypRcIn",
                           TraceUtilFormat.SINGLE_LINE,
                           new Integer(iPhypRcIn));

        if (phypAsyncCompletionResult.asyncTimedOut()) {
            final String strRcMsg = java.text.MessageFormat.format(PICmText.PHYP_ASYNC_TIMEOUT_NO_STATUS_CHANGE_ERR_MSG.toString(), super.getConcurrentMaintenanceCommand());
            alPhypRcMsg.add(strRcMsg);
        }
        else {
            // Code 0 adds no message; only non-zero codes queue their message text.
            if (iPhypRcIn != 0) {

                PETRACE_UTIL.trace(super.getUserData(),
                                                  2,
                                                  TRACE_MASKF,
                                                  "-- ",
                                                  "this.iPhypRcIn != 0x00000000",
                                                  TraceUtilFormat.SINGLE_LINE,
                                                  new Integer(iPhypRcIn));

                final PICmPhypRc cmPhypRc = PICmPhypRc.valueOf(iPhypRcIn);
                
                PETRACE_UTIL.trace(super.getUserData(),
                                                 2,
                                                 TRACE_MASKF,
                                                 "-- ",
                                                 "cmPhypRc",
                                                 TraceUtilFormat.SINGLE_LINE,
                                                 cmPhypRc);
                
                alPhypRcMsg.add(cmPhypRc.getMessageText(phypAsyncCompletionResult.getPhypASyncRcResponseData()));
            }
        }

        // Example: an incoming 1024 whose data decodes to 800 is compared as 800; if the current
        // code is 300, iPhypRc becomes 800 and the flags become retry-only.
        int ePhypRcIn = iPhypRcIn;
        if (iPhypRcIn == 1024) {
            ePhypRcIn = PICmPhypRc.effectiveReturnCode(phypAsyncCompletionResult.getPhypASyncRcResponseData());
        }
        if (ePhypRcIn > iPhypRc) {
            iPhypRc = ePhypRcIn;
            if (iPhypRcIn == 1024) {
                processPhypRc(phypAsyncCompletionResult.getPhypASyncRcResponseData());
            }
            else {
                // For codes other than 1024 the response data is not passed, so the flags depend
                // on the code alone.
                processPhypRc((byte[]) null);
            }

            PETRACE_UTIL.trace(super.getUserData(),
                               2,
                               TRACE_MASKF,
                               "-- ",
                               "this.iPhypRc",
                               TraceUtilFormat.SINGLE_LINE,
                               new Integer(iPhypRc));
        }

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "<- ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PICmSystemLevelResult", "setPhypStatusChangeAsyncResult",
                                 TraceUtilVoid.INSTANCE);
    }

    /**
     * Collects codes from whichever bean type arrives, builds at most one message for the highest
     * code, then sets the flags. Any other bean type contributes no codes.
     */
    private void processPhypRcs(final PropertyBean dataBean) {

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PICmSystemLevelResult", "processPhypRcs",
                                 TraceUtilVoid.INSTANCE);

        if (dataBean != null) {

            PETrace.petrace(super.getUserData(), "PropertyBean: "+dataBean);

            if ((Object) dataBean instanceof PIIOConcMaintDataBean) {

                PETrace.petrace(super.getUserData(), "PropertyBean is a PIIOConcMaintDataBean");

                PIIOConcMaintDataBean theBean = (PIIOConcMaintDataBean)(Object)dataBean;

                PIIOOS400RetCodes[] retCodesArray = theBean.getOS400RetCodeList();

                if (retCodesArray!=null && retCodesArray.length>0) {

                    for (int aii=0; aii<retCodesArray.length; aii++) {

                        PIIOOS400RetCodes retCodes = retCodesArray[aii];

                        // Only entries for partition ID 0 are read, and their codes carry no
                        // response data.
                        if (retCodes.getPartitionID()==0) {

                            List retCodeList = retCodes.getReturnCodesVec();

                            Iterator retCodeIter = retCodeList.iterator();
                            while (retCodeIter.hasNext()) {
                                // Each element is unboxed as an Integer; an element of another
                                // type would throw ClassCastException.
                                int nextRc = ((Integer)retCodeIter.next()).intValue();
                                processPhypRc(nextRc, null);
                            }
                        }
                    }
                }
            }
            else if (dataBean instanceof PICmDataBean) {
                // Account for each Phyp RC in the CIM Object
                for (short i = 0; i < dataBean.size(); i++) {

                    // Codes and their response data are read with the same index, so the data kept
                    // with the highest code is the data reported at that index.
                    final int nextRc = ((PICmDataBean)dataBean).getPHYPRc(i);
                    final byte[] nextAdditionalResponseData = ((PICmDataBean)dataBean).getAdditionalData(i);

                    processPhypRc(nextRc, nextAdditionalResponseData);
                }
            }

            // Runs after all codes are merged, so the message reflects only the highest code.
            createPhypRcMessage();

            PETrace.petrace(super.getUserData(), "this.iPhypRc="+ iPhypRc);
        }

        // Runs for a null bean too; the flags then come from an iPhypRc of 0, which gives the
        // success flags.
        processPhypRc(additionalPhypResponseData);

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "<- ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PICmSystemLevelResult", "processPhypRcs",
                                 TraceUtilVoid.INSTANCE);
    }

    /**
     * Adds nothing for code 0, or when a 257 was seen, in which case the message is left to the
     * asynchronous completion.
     */
    private void createPhypRcMessage() {  
        if (iPhypRc > 0 && !bIsAsyncForthcoming) {
            PICmPhypRc cmPhypRc = PICmPhypRc.valueOf(iPhypRc);
            alPhypRcMsg.add(cmPhypRc.getMessageText(additionalPhypResponseData));
        }
    }

    /**
     * Zero and negative codes are ignored. 257 only sets the async flag and is never stored as a
     * code; any other code replaces iPhypRc only if strictly higher, so for equal codes the first
     * one's response data is kept.
     */
    private void processPhypRc(final int inPhypRc, final byte[] inAdditionalPhypResponseData) {
        if (inPhypRc > 0) {
            // 257 signals that an asynchronous completion will follow
            if (inPhypRc == 257) {
                bIsAsyncForthcoming = true;
            }
            else {
                if (inPhypRc > iPhypRc) {
                    iPhypRc = inPhypRc;
                    additionalPhypResponseData = inAdditionalPhypResponseData;
                }
            }
        }
    }

    /**
     * Maps iPhypRc to the four action flags. Code 1024 with data is first narrowed to its
     * effective code; then 0 to 767 allow proceed, continue and delay; exactly 1024 allows delay
     * only; 768 to 1023 allow retry only; 3600000 allows delay and retry; anything else, negatives
     * included, clears all four.
     */
    private void processPhypRc(final byte[] addtlData) {

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PICmSystemLevelResult", "processPhypRc",
                                 TraceUtilVoid.INSTANCE);

        PETRACE_UTIL.trace(super.getUserData(),
                                         2,
                                         TRACE_MASKF,
                                         "-- ",
                                         "this.iPhypRc",
                                         TraceUtilFormat.SINGLE_LINE,
                                         new Integer(iPhypRc));

        
        int currentRc = iPhypRc;
        if (currentRc==1024 && addtlData!=null) {

            try {
                // Example: iPhypRc 1024 with data decoding to 300 yields the success flags, while
                // data that fails to decode leaves 1024 and the delay-only flags.
                currentRc = PICmPhypRc.effectiveReturnCode(addtlData);
            }
            catch (Throwable th) {
                // Any exception really is just a symptom of the data not being
                // as expected -- so just fall back to the primary return code.
            }

            PETRACE_UTIL.traceMethod(super.getUserData(),
                                     1,
                                     TRACE_MASKT,
                                     "<- ",
                                     TraceUtilFormat.SINGLE_LINE,
                                     "return code", "", new Integer(currentRc));
        }


        if (currentRc == 0) {
            setCmSuccessContinueAndDelayFlags();
        }
        else if(currentRc > 0 && currentRc < 256) {
            setCmSuccessContinueAndDelayFlags();
        }
        else if (currentRc >= 256 && currentRc < 512) {
            setCmSuccessContinueAndDelayFlags();
        }
        else if (currentRc >= 512 && currentRc < 768) {
            setCmSuccessContinueAndDelayFlags();
        }
        else if (currentRc == 1024) {
            // Reached only when there was no data or the data decoded back to 1024; 1024 lies
            // outside the 768 to 1023 range tested next.
            setCmActionFlags(false, false, true, false);
        }
        else if (currentRc >= 768 && currentRc < 1024) {
            setCmActionFlags(false, false, false, true);
        }
        else if (currentRc==3600000) {
            setCmActionFlags(false, false, true, true);
        }
        else {
            setCmActionFlags(false, false, false, false);
        }

        PETRACE_UTIL.trace(super.getUserData(),
                                         2,
                                         TRACE_MASKF,
                                         "-- ",
                                         "bCanCmOpProceed",
                                         TraceUtilFormat.SINGLE_LINE,
                                         new Boolean(bCanCmOpProceed));
        PETRACE_UTIL.trace(super.getUserData(),
                                         2,
                                         TRACE_MASKF,
                                         "-- ",
                                         "bCanContinueCmOp",
                                         TraceUtilFormat.SINGLE_LINE,
                                         new Boolean(bCanContinueCmOp));
        PETRACE_UTIL.trace(super.getUserData(),
                                         2,
                                         TRACE_MASKF,
                                         "-- ",
                                         "bCanRetryCmCmd",
                                         TraceUtilFormat.SINGLE_LINE,
                                         new Boolean(bCanRetryCmCmd));
        PETRACE_UTIL.trace(super.getUserData(),
                                         2,
                                         TRACE_MASKF,
                                         "-- ",
                                         "bCanDelayCmOp",
                                         TraceUtilFormat.SINGLE_LINE,
                                         new Boolean(bCanDelayCmOp));

        PETRACE_UTIL.traceMethod(super.getUserData(),
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PICmSystemLevelResult", "processPhypRc",
                                 TraceUtilVoid.INSTANCE);
    }

    /**
     * Parameter order is proceed, continue, delay, retry, which differs from the field declaration
     * order, so calls must follow this order.
     */
    private void setCmActionFlags(final boolean inbCanCmOpProceed, final boolean inbCanContinueCmOp,
                                  final boolean inbCanDelayCmOp, final boolean inbCanRetryCmCmd) {
        bCanCmOpProceed = inbCanCmOpProceed;
        bCanContinueCmOp = inbCanContinueCmOp;
        bCanDelayCmOp = inbCanDelayCmOp;
        bCanRetryCmCmd = inbCanRetryCmCmd;
    }

    /**
     * Flags used for every code from 0 to 767: proceed, continue and delay allowed, retry not.
     */
    private void setCmSuccessContinueAndDelayFlags() {
        setCmActionFlags(true, true, true, false);
    }
    
    /**
     * Supplies fields to the trace utility in a fixed insertion order; the vector and the message
     * list are placed in the map directly, not copied.
     */
    public Map traceObjectAttributes() {
        final LinkedHashMap<String,Object> lhmAttr = new LinkedHashMap<String,Object>();

        lhmAttr.put( "iPhypRc", new Integer(iPhypRc) );
        lhmAttr.put( "vVaryOnIOBusId", vVaryOnIOBusId );
        lhmAttr.put( "bCanRetryCmCmd", new Boolean(bCanRetryCmCmd) );
        lhmAttr.put( "bCanDelayCmOp", new Boolean(bCanDelayCmOp) );
        lhmAttr.put( "bCanContinueCmOp", new Boolean(bCanContinueCmOp) );
        lhmAttr.put( "bCanCmOpProceed", new Boolean(bCanCmOpProceed) );
        lhmAttr.put( "bIsAsyncForthcoming", new Boolean(bIsAsyncForthcoming) );
        lhmAttr.put( "alPhypRcMsg", alPhypRcMsg );
        
        return  lhmAttr;
    }
}
