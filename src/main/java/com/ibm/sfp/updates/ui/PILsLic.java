/*
 * Runs the lslic command for the router. callCommandFromRouter builds a fresh working instance
 * tied to the caller's streams and collects the arguments after the command name. It then either
 * prints help or parses the arguments against the valid options supplied by PILsLicImpl. The
 * parsed options go through mapParameters, which may prompt for a password, and then
 * performCommand checks the user's permission before handing the work to PILsLicImpl, which also
 * prints the results. Any exception becomes return code 8 and a printed message.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.command.CommandImpl;
import com.ibm.hsc.command.InteractiveCmdImpl;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.command.PILsLicFacade;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PILsLic extends InteractiveCmdImpl implements PIUpdateDefines,
        PIUpdateErrorIds, PILsLicFacade {
    private static final String TRACE_MASKD = "JCLSLICD";
    /**
     * Used only when tracing an exception caught in callCommandFromRouter, and only at trace level
     * 2 or higher.
     */
    private static final String TRACE_MASKF = "JCLSLICF";

    /**
     * Mask for the entry, exit and progress messages written through logInfo.
     */
    private static final String TRACE_MASKT = "JCLSLICT";

    /**
     * Option table copied from PILsLicImpl by the private constructor and passed to
     * parseParameters as the set of valid options; it stays null on the router's instance.
     */
    private HashMap m_validParms = null;

    /**
     * Set from args[0] in callCommandFromRouter and passed to ciCheckPermit as the command whose
     * permission is checked.
     */
    private String m_commandName = null;

    /**
     * Kept by mapParameters so the permission check in performCommand sees the options actually
     * given, so mapParameters must run before performCommand.
     */
    private HashMap m_inputParameters;

    /**
     * Set only by the private constructor, so the instance made with the public constructor cannot
     * run the command methods.
     */
    private PILsLicImpl impl = null;

    public PILsLic() {
        /**
         * Used by the router only. callCommandFromRouter is called on an
         * object and creates its own working instance.
         */
    }

    /**
     * Builds the working instance: the status flag goes to PILsLicImpl and its option table is
     * kept for argument parsing.
     */
    private PILsLic(boolean status) {
        impl = new PILsLicImpl(status);
        m_validParms = impl.getValidParms();
    }

    /**
     * Prompts with ENTER_OLD_PASSWORD, filling in the user name parsed by impl, and reads one line
     * from the configured input stream. Any exception during the prompt or read is reported as
     * ERROR_READING_PASSWORD instead.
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
     * Throws message 350B before any work if the current user is not permitted to run
     * m_commandName with these options; only then does impl run.
     */
    public void performCommand() throws Exception {

        boolean accessPermission;
        accessPermission = ciCheckPermit(getCurrentUser(), CommandImpl.WUISUBSYS, m_commandName, m_inputParameters);
        if (!accessPermission) {
            throw new PIHscClientException("350B" ,
                    "AcaMessages" , "350B");
        }

        impl.performCommand();
    }

    /**
     * Stores the map for the permission check and lets impl interpret it. It then prompts for a
     * password only if impl asks for one; in PILsLicImpl, an ftp repository given without --passwd
     * sets readPassword. The prompt therefore comes after all options have been parsed.
     */
    public void mapParameters(HashMap commandParameters)
            throws PIHscClientException {
        m_inputParameters = commandParameters;
        impl.mapParameters(commandParameters);

        if (impl.mustReadPassword()) {
            String password = readPassword();
            impl.setPassword(password);
        }
    }

    public void printResults(int rc, PrintStream out) {
        impl.printResults(rc, out);
    }

    public void printHelp(PrintStream out, boolean status) {
        PILsLicImpl.printHelp(out, status);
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
        // A new instance for each call keeps this call's streams, command name and options apart
        // from the router's object.
        PILsLic theCmd = new PILsLic(status);

        theCmd.setSttyId(sttyId);

        theCmd.setInputStream(in);
        theCmd.setOutputStream(out);

        // Command name used for the permission check.
        theCmd.m_commandName = args[0];

        try {
            String tempArgument = null;

            if (0 == args.length) {
                theCmd.printHelp(out, status);
                helpFlag = true;
            }

            // Options start at index 1 because args[0] is the command name. A --help anywhere
            // stops collection and skips the command, so the arguments after it are never parsed.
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

                theCmd.performCommand();
                // retrc is still 0 here, so on this path printResults is always called with 0.
                theCmd.printResults(retrc, out);
            }

        } catch (Exception exc) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "Caught Exception:", exc);
            }
            // Any failure becomes return code 8. In status mode that code is also written as a
            // single character, (char) 8, before the message text.
            retrc = 8;
            if (status) {
                out.print((char) retrc);
            }
            // A PIUpdateException supplies its own message string and other exceptions use
            // getMessage; a null message falls back to the generic COMMAND_LINE_ERROR text.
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
