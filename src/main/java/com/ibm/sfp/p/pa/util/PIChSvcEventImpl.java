package com.ibm.sfp.p.pa.util;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.command.CommandImpl;
import com.ibm.hsc.command.HMCCommandsTask;
import com.ibm.hsc.command.PIChSvcEvent;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.HSCException;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.ui.sys.serviceableevents.SFPException;
import com.ibm.sfp.ui.sys.serviceableevents.SelectServiceableEvent;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an implementation of the CHSVCEVENT command.
 */
public class PIChSvcEventImpl extends  HMCCommandsTask implements PIChSvcEvent
{
    // trace control
    protected static final String TRACE_MASKT = "CHSVCEVT";
    protected static final String TRACE_MASKF = "CHSVCEVF";
    protected static final String TRACE_MASKD = "CHSVCEVD";
    protected static final boolean SHOW_STACK_TRACE = false;
    
    private static final String CLOSE_PARAM = "close";
    private static final String CLOSE_ALL_PARAM = "closeall";

    // command line parameters values.
    
    // Remember, op must be -> (close and (-p and -h) ) or closeall
    
    
    // These parms require -> (close and -p (the serviceable event number)
    private boolean opClose; // true if close specified.
    private String problemNumber; // required if close.
   
    // This parm requires closeall
    private boolean opCloseAll;

    private String analyzingHMC; // required if close.
    
    private static final int NUM_VALID_PARMS = 3;
    
    //Map of valid parameters for, e.g., chsvcevent
    private HashMap m_validParms = new HashMap(7,0.5F);
    private boolean m_writeStatus;
    private String m_commandName = null;
    private HashMap m_inputParameters;

    
    /**
     * Manage a CHSVCEVT command.
     */
    public PIChSvcEventImpl() 
    {
        return;
    }
    
    private PIChSvcEventImpl(PIHSCCECClient theCECClient, boolean status) {
        this.m_writeStatus = status;
        m_validParms.put("-p", null);
        m_validParms.put("-h", null);
        m_validParms.put("-o", null);
    }

    

    /** Perform a CHSVCEVT command.
      * @throws SFPException 
      * @throws PIHscClientException 
      * @throws HSCException
      */
    public void performCommand() throws HSCException, PIHscClientException, SFPException {
        
        boolean accessPermission = ciCheckPermit(
                getCurrentUser(), CommandImpl.WUISUBSYS, m_commandName, m_inputParameters);
          
        if (!accessPermission) {
            // No access allowed to this resource for that user
            throw new PIHscClientException("350B",
                    "AcaMessages", "350B");
        }
        
        // Get the list of problems to be closed.
        ProblemSummary[] events = null;
        events = SelectServiceableEvent.getMatchingProblemSummaries(null, problemNumber, null, null, null, null, null,
                null, null, analyzingHMC);
        
        if (opClose) {
            if (events == null  ||  events.length <= 0)
            {
                String defaultMsg = "The specified serviceable event was not found.";
                String msg = HSCResourceBundleUtil.getMessage(
                        "PIHscCmdLineBundle",
                        "SERVICEABLE_EVENT_NOT_FOUND",
                        defaultMsg, 
                        null);
                throw new HSCException(msg);
            }
            
            boolean closedOnce = false;
            for (int i = 0; i < events.length; i++)
            {
                try
                {
                    SelectServiceableEvent.closeProblem(events[i].getUuid());
                } 
                catch (SFPException sfpe)
                {
                    if (!closedOnce)
                    {
                        throw sfpe;
                    }
                }
                closedOnce = true;
            }
            
        } else if (opCloseAll) {
            HashSet uuids = new HashSet();
            int numOpenProblems = 0;

            if (events != null )
            {
                for (int idx=0; idx < events.length; idx++)
                {
                    ProblemSummary summ = events[idx];
                    if (summ.getintProblemState() == 1)
                    {
                        uuids.add(summ.getUuid());
                    }
                }
                numOpenProblems = uuids.size();
            }

            SFPException lastException = null;
            boolean oneSucceeded = false;
            
            if (numOpenProblems <= 0)
                throw new PIHscClientException("8016", 
                        "PIHscCmdLineBundle", "OPEN_SERVICEABLE_EVENTS_NOT_FOUND");
            
            Iterator iter = uuids.iterator();
            while (iter.hasNext())
            {
                try
                {
                    SelectServiceableEvent.closeProblem((String)iter.next());
                    oneSucceeded = true;
                }
                catch (SFPException sfpe)
                {
                    lastException = sfpe;
                }
            }
            
            if (lastException != null)
                if (oneSucceeded)
                {
                    throw new PIHscClientException("8016", 
                            "PIHscCmdLineBundle", "ONE_OR_MORE_CLOSES_FAILED");
                }
                else
                    throw lastException;
        }

        return;     
    }

    /**
     * Convert the command line commandParameters to opcodes and commandParameters.
     *
     * @param  commandParameters The map of commandParameters.    
     * @throws PIHscClientException If a commandParameters is invalid. The exception text indicates what is wrong. 
     */
    public void mapParameters(HashMap commandParameters) throws PIHscClientException, SFPException 
    {
        
        String errMsg = null;

        opClose = false;
        opCloseAll = false;
        m_inputParameters = commandParameters;

        problemNumber = (String) commandParameters.get("-p");
        analyzingHMC = (String) commandParameters.get("-h");
        
        String operation = (String) commandParameters.get("-o");
        if (operation == null) {
            String [] msgSubs = { "-o" };
            throw new PIHscClientException("8000", 
                    "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgSubs, null);
        }
        
        operation = operation.trim();
        
        if (operation.equals(PIChSvcEventImpl.CLOSE_PARAM)) {
            opClose = true;
        }
        else if (operation.equals(PIChSvcEventImpl.CLOSE_ALL_PARAM)) {
            opCloseAll = true;
        }
        else {
            // A wrong value was specified for the operation parameter
            String [] msgSubs = { "-o" };
            throw new PIHscClientException("8000", 
                    "PIHscCmdLineBundle", "INVALID_PARM_VALUE", msgSubs, null);
        }
        
        // Enforce the following rules:
        //
        // -> close  and -h and -p
        // -> closeall and (  nothing else )
        
        if (opClose) {
            // Make sure we have h and p
            
            if (problemNumber == null) {
                // None was specified
                String [] msgSubs = { "-p" };
                throw new PIHscClientException("8000", 
                     "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgSubs, null);
            } else {
                problemNumber = problemNumber.trim();
            }
            
            if (analyzingHMC == null) {
                // None was specified
                String [] msgSubs = { "-h" };
                throw new PIHscClientException("8000", 
                     "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgSubs, null);
            } else {
                analyzingHMC = analyzingHMC.trim();
            }
            
        } else {
            // make sure we don't have h and p
            if (problemNumber != null) {
                String [] msgSubs = { "-p, closeall" };
                throw new PIHscClientException("8000", 
                        "PIHscCmdLineBundle", "MUTUALLY_EXCLUSIVE_PARMS", msgSubs, null);
            }
            
            if (analyzingHMC != null) {
                String [] msgSubs = { "-h, closeall" };
                throw new PIHscClientException("8000", 
                     "PIHscCmdLineBundle", "MUTUALLY_EXCLUSIVE_PARMS", msgSubs, null);
            }
        }
        
        return;

    }

    /** Print the command results.
     * @param rc Command return code.
     * @param out print stream
     */
    public void printResults(int rc, PrintStream out)
    {

        if (m_writeStatus)
        {
            out.print('\0');
        }
        return;
    }

    /**
     * Print help for the CHSVCEVT command.
     * 
     * @param out  The PrintStream to which help for the command is written. 
     */
    public void printHelp(PrintStream out, boolean status)
    {
        String methodName = "printHelp"; //$NON-NLS-1$
        logInfo(TRACE_MASKT, null, methodName, "-> out = " + out + //$NON-NLS-1$
                ", status = " + status);     //$NON-NLS-1$
        
        String defaultMsg =
            "Usage: chsvcevent [-p <problem number> -h <analyzing hmc>]\n" +
            "                  -o close | closeall\n" +
            "                  [--help]\n" +
            "\n" +
            "Updates serviceable events on the HMC.\n" +
            "\n" +
            "    -p <problem number> - the problem number, as displayed by the\n" +
            "                          lssvcevents command. Required for operation close.\n" +
            "    -h <analyzing hmc>  - the analyzing HMC, as displayed by the\n" +
            "                          lssvcevents command  Required for operation close.\n" +
            "    -o                  - the operation to be performed:\n" +
            "                            close    - close the serviceable event.\n" +
            "                            closeall - close all serviceable events on this HMC.\n" +
            "    --help              - prints this help";
        
        if (status) {
            out.print('\0');
        }
        
        out.println(HSCResourceBundleUtil.getMessage(
                "PIHscCmdLineBundle",
                "CHHMCEVENT_HELP",
                defaultMsg, 
                null));
        
      logInfo(TRACE_MASKT, null, methodName, "<-");       //$NON-NLS-1$
    
    }

    /**
     * Routes, maps, and invokes the CHSVCEVT PI command.
     *
     * @param theClient The PI CEC client from which the command is invoked.
     * @param theArgs  The command name followed by the command options and values.
     * @param out  The PrintStream to which output for the command is written. 
     * 
     * @return   indicate success or failure
     */
    public int callCommandFromRouter(PIHSCCECClient theClient, String[] theArgs, PrintStream out, boolean status)
    {    
        String methodName = "callCommandFromRouter"; //$NON-NLS-1$
        
        int argc = getArgCount(theArgs);
        logInfo(TRACE_MASKT, null, methodName, "-> cecClient = " + theClient +  //$NON-NLS-1$
                ", argc = " + argc + ", out = " + out + //$NON-NLS-1$ //$NON-NLS-2$
                ", status = " + status);     //$NON-NLS-1$
        int rc = 0;
        List parmList = new ArrayList( theArgs.length);
        // create class to edit input parameters and execute the command
        PIChSvcEventImpl theCmd = new PIChSvcEventImpl(
                theClient, status);
        theCmd.m_commandName = theArgs[0];
        
        try {
            for (int i = 1; i < theArgs.length; i++) {
                parmList.add(theArgs[i]);
            }
            HashMap parms = PIHMCCommandUtils.parseParameters(parmList,
                    theCmd.m_validParms);
            theCmd.mapParameters(parms);
            
            rc = theCmd.invokeViaTasklet();
            theCmd.printResults(rc, out);
        } catch (PIHscClientException exception) {
            if (status) {
                out.print('\u0001');
            }
            if ("8000".equals(exception.getHscExId())) {
                out.println(exception.getMessage());
            } else if ("350B".equals(exception.getHscExId())) {
                out.println(exception.getMessage());
            } else {
                String msg = exception.getMessage();
                if (msg == null) {
                    msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "COMMAND_LINE_ERROR");
                }
                out.println(msg);
            }
            rc = 1;
        } catch (HSCException hsce) {
            // This could be a number of messages.
            if (status) {
                out.print('\u0001');
            }
            String msg = hsce.getMessage();
            if (msg == null) {
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "COMMAND_LINE_ERROR");
            }
            out.println(msg);
            rc = 1;
        } catch (SFPException sfpe) {
            // This could be a number of messages.
            if (status) {
                out.print('\u0001');
            }
            String msg = sfpe.getLocalizedMessage();
            if (msg == null) {
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "COMMAND_LINE_ERROR");
            }
            out.println(msg);
            rc = 1;
        }
        
        logInfo(TRACE_MASKT, null, methodName, "<- (rc=" + rc + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        // return error code
        return rc;
    }
    

}
