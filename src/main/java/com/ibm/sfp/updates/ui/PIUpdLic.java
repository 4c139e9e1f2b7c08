/*
 * Runs the updlic command for the router in the same way as PILsLic. Each call gets a fresh
 * instance bound to the caller's streams, collects its arguments with --help handling, and parses
 * them against the options from PIUpdLicImpl. It prompts for a password when the implementation
 * asks for one, checks permission, then does the work and prints the output. Unlike PILsLic,
 * performCommand returns the implementation's return code, which printResults receives and
 * callCommandFromRouter returns on success. Any exception yields return code 8 and a printed
 * message.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.command.CommandImpl;
import com.ibm.hsc.command.InteractiveCmdImpl;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.command.PIUpdLicFacade;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PIUpdLic extends InteractiveCmdImpl implements PIUpdateDefines,
        PIUpdateErrorIds, PIUpdLicFacade {
    private static final String TRACE_MASKD = "JCUPLICD";
    /**
     * Used only when tracing an exception caught in callCommandFromRouter, and only at trace level
     * 2 or higher.
     */
    private static final String TRACE_MASKF = "JCUPLICF";
    private static final String TRACE_MASKT = "JCUPLICT";

    /**
     * Option table copied from PIUpdLicImpl by the private constructor for parseParameters; it
     * stays null on the router's instance.
     */
    private HashMap m_validParms = null;
    
    /**
     * Filled from args[0] in callCommandFromRouter and used as the command name in the permission
     * check.
     */
    private String m_commandName = null;
    /**
     * Stored by mapParameters and read by the permission check, so mapParameters must run before
     * performCommand.
     */
    private HashMap m_inputParameters;

    /**
     * Set only by the private constructor, so the router's own instance cannot run the command
     * methods.
     */
    private PIUpdLicImpl impl = null;

    public PIUpdLic() {
        /**
         * Used by the router only. callCommandFromRouter is called on an
         * object and creates its own working instance.
         */
    }

    private PIUpdLic(boolean status) {
        impl = new PIUpdLicImpl(status);
        m_validParms = impl.getValidParms();
    }

    /**
     * Prompts with the user name parsed by impl and reads one trimmed line. Any exception during
     * the prompt or read becomes ERROR_READING_PASSWORD.
     */
    private String readPassword() throws PIHscClientException {
        String methodName = "readPassword";
        String password = null;
        logInfo(TRACE_MASKT, null, methodName, "->");

        try {
            String[] msgsubs = new String[1];
            msgsubs[0] = impl.getUsername();
            String msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "ENTER_OLD_PASSWORD", null, msgsubs);
            logInfo(TRACE_MASKT, null, methodName, "Writing msg = " + msg);
            writeMessage(6, getOutputStream(), msg);
            password = readInput(getInputStream());
            password = password.trim();
            logInfo(TRACE_MASKT, null, methodName, "Got the password.");
        } catch (Exception e) {
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "ERROR_READING_PASSWORD");
        }

        logInfo(TRACE_MASKT, null, methodName, "<-");
        return password;
    }

    /**
     * Throws message 350B before any work if the user lacks permission. Otherwise it runs impl and
     * returns impl's getCmdRC, which becomes the router's return code.
     */
    public int performCommand(PrintStream out) throws Exception {
        boolean accessPermission;
        accessPermission = ciCheckPermit(getCurrentUser(), CommandImpl.WUISUBSYS, m_commandName, m_inputParameters);
        if (!accessPermission) {
            throw new PIHscClientException("350B" ,
                    "AcaMessages" , "350B");
        }

        impl.performCommand(out);
        return impl.getCmdRC();
    }

    /**
     * The options are stored for the permission check before impl interprets them, and the
     * password prompt comes only after impl has parsed everything. impl may throw HException as
     * well as client exceptions.
     */
    public void mapParameters(HashMap commandParameters)
            throws PIHscClientException, HException {
        m_inputParameters = commandParameters;
        impl.mapParameters(commandParameters);

        if (impl.mustReadPassword()) {
            String password = readPassword();
            impl.setPassword(password);
        }
    }

    public void printResults(int rc, PrintStream out)
            throws PIHscClientException {
        impl.printResults(rc, out);
    }

    public void printHelp(PrintStream out, boolean status) {
        PIUpdLicImpl.printHelp(out, status);
    }

    /**
     * This method is used to support the router implementation.
     */
    public int callCommandFromRouter(PIHSCCECClient theClient, String args[],
            InputStream in, PrintStream out, boolean status, String sttyId) {
        final String methodName = "callCommandFromRouter";
        int argc = getArgCount(args);
        logInfo(TRACE_MASKT, null, methodName, "-> cecClient = " + theClient
                + ", argc = " + argc + ", in = " + in + ", out = " + out
                + ", status = " + status + ", sttyId = " + sttyId);

        boolean helpFlag = false;
        List parameterList = new ArrayList();
        String errMsg = null;
        int retrc = 0;
        // A new instance for each call keeps this call's streams and options apart from the
        // router's object.
        PIUpdLic theCmd = new PIUpdLic(status);

        theCmd.setSttyId(sttyId);

        theCmd.setInputStream(in);
        theCmd.setOutputStream(out);

        try {
            String tempArgument = null;

            if (0 == args.length) {
                theCmd.printHelp(out, status);
                helpFlag = true;
            }
            theCmd.m_commandName = args[0];
           
            // Options start at index 1 after the command name. A --help stops collection and skips
            // the command.
            for (int i = 1; i < args.length; i++) {
                tempArgument = args[i];
                parameterList.add(tempArgument);

                if (tempArgument.equals("--help")) {
                    theCmd.printHelp(out, status);
                    helpFlag = true;
                    break;
                }
            }

            if (!helpFlag) {
                HashMap parameters = PIHMCCommandUtils.parseParameters(parameterList, theCmd.m_validParms); 
                theCmd.mapParameters(parameters);

                // The implementation's code replaces the initial 0 and is passed on to
                // printResults, so a nonzero code reaches the caller without an exception.
                retrc = theCmd.performCommand(out);

                theCmd.printResults(retrc, out);
            }
        } catch (Exception exc) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "Caught Exception:", exc);
            }
            // Any failure becomes code 8. In status mode it is also written as the single
            // character (char) 8 before the message.
            retrc = 8;
            if (status) {
                out.print((char) retrc);
            }
            // A PIUpdateException supplies its own message string and other exceptions use
            // getMessage; a null message falls back to COMMAND_LINE_ERROR.
            if (exc instanceof PIUpdateException) {
                errMsg = ((PIUpdateException) exc).getMessageString();
            } else if (exc instanceof PIHscClientException) {
                errMsg = exc.getMessage();
            } else {
                errMsg = exc.getMessage();
                new PIUpdateException(
                        ERROR_CMDLINE_GENERAL, exc, true);
            }
            if (errMsg == null) {
                errMsg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle", "COMMAND_LINE_ERROR");
            }
            out.println(errMsg);
        }

        logInfo(TRACE_MASKT, null, methodName, "<- (rc=" + retrc + ")");
        return retrc;
    }
}
