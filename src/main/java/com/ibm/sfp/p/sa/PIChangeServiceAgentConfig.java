/*
 * Changes service agent settings from the command line: customer email notification, an FTP
 * firewall, an FTP offload server, or SNMP trap destinations. main answers help requests, parses
 * arguments against a fixed flag table and picks one of four nested tasks by the -t value. Each
 * task copies its flags into fields when it is built; its invoke hands over to the inherited
 * invokeViaTasklet, and its performCommand checks the caller's permit, validates flags and writes
 * settings through ServiceAgentUtils or, for SNMP, a properties file. Errors arrive as
 * PIHscClientException, which main prints before logging an audit event and exiting with 0 or 1.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hsc.access.api.AcaUtils;
import com.ibm.hsc.command.CommandImpl;
import com.ibm.hsc.command.HMCCommandsTask;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.HSCLogUtils;
import com.ibm.hsc.common.util.PIHscUtil;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  Implementation of CHSACFG; a CLI command to change Service Agent configuration
 */
public class PIChangeServiceAgentConfig extends CommandImpl {

    /**
     * Resource bundle name passed with every message key below, both for text printed by main and
     * for the exceptions thrown by the tasks.
     */
    public static final String CMD_LINE_BUNDLE = "PIHscCmdLineBundle";

    /**
     * Name of the properties file holding SNMP trap destinations; the read and write methods both
     * prefix it with the directory returned by BaseFileControl.getFilePath.
     */
    static final String SNMP_TRAPS_FILE = "snmp.traps.properties";

    /**
     * Values for -o shared by the email task and the FTP offload task.
     */
    static final String ENABLE_OPERATION = "enable";
    static final String DISABLE_OPERATION = "disable";

    // customer Email notification related definitions
    static final String CUSTOMER_EMAIL_NOTIFICATION = "email";
    /**
     * Values accepted for -t; main compares them case-sensitively, so 'SNMP' is reported as an
     * invalid -t value.
     */
    static final String FTP_FIREWALL_TYPE = "ftpfirewall";
    static final String FTP_OFFLDSERVER_TYPE = "ftpoffload";
    static final String SNMP_TRAP_TYPE = "snmp";
    static final String SNMP_TRAP_NAMES = "snmptrapnames";

    // command operations for customer Email notification
    static final String CEN_SETSMTP_OPERATION = "setsmtp";
    /**
     * The email add, remove and test strings are the same as the SNMP and firewall add/remove
     * strings, so what '-o add' does depends entirely on -t.
     */
    static final String CEN_ADDADDRESS_OPERATION = "add";
    static final String CEN_REMOVEADDRESS_OPERATION = "remove";
    static final String CEN_TESTADDRESS_OPERATION = "test";

    // command operations for SNMP
    static final String SNMP_ADDADDRESS_OPERATION = "add";
    static final String SNMP_REMOVEADDRESS_OPERATION = "remove";

    // types of customer Email notification
    static final String CEN_NOTIFYTYPE_ALL = "all";
    /**
     * Email --events values; performCommand matches them ignoring case, and 'all' is filled in by
     * mapParameters when --events is absent.
     */
    static final String CEN_NOTIFYTYPE_CALLHOME = "callhome";

    // ftp firewall related definitions
    // command operations for ftp firewall
    static final String FTPFW_ADDEXCLUDEADDRESS_OPERATION = "add";
    static final String FTPFW_REMOVEEXCLUDEADDRESS_OPERATION = "remove";

    // ftp firewall ftp passive mode.
    static final String FTP_PASSIVEON_OPERATION = "on";
    /**
     * Passive mode values; the firewall task accepts all three, while the offload server task
     * accepts only on and off.
     */
    static final String FTP_PASSIVEOFF_OPERATION = "off";
    static final String FTP_PASSIVEOPTIONAL_OPERATION = "optional";

    /**
     * Used by the email task when -p is absent, so setsmtp and enable with -h work without a port.
     */
    private static final String DEFAULT_SMTP_PORT = "25";
    private static final int PORT_MIN = 1;
    private static final int PORT_MAX = 65536;
    /**
     * Inclusive bounds for --fwtype: 0 through 7 are stored, anything else or a non-number fails
     * with INVALID_PARM_VALUE.
     */
    private static final int FW_TYPE_MIN = 0;
    private static final int FW_TYPE_MAX = 7;
    /**
     * Flag table built lazily by getValidParms and kept for the rest of the process.
     */
    private static HashMap c_validParms;

    private static final String m_commandName = "chsacfg";

    static final String DELIMITER_SPACE = " ";
    /**
     * Each character of a --passwd value becomes one of these in the audit log text, so the masked
     * text has the same length as the password.
     */
    static final String PASSWD_REPLACE = "*";

    /**
     * Set by printHelp so the audit step at the end of main can skip logging for help output.
     */
    private static boolean m_callHelp = false;

    /*
     * Utility to check if the port supplied by the user input is valid
     *
     * @param portString String representing the port
     *
     * @return boolean true/false if port is valid/invalid
     */
    private static boolean isPortValid(String portString) {
        // Parses the string as a decimal int and compares it with the inclusive PORT_MIN to
        // PORT_MAX range; a null, empty or non-numeric string raises NumberFormatException and
        // gives false, so '8080' passes while '0' and 'abc' fail.
        int port = 0;
        boolean isPortValid = true;

        try {
            port = Integer.parseInt(portString);
            isPortValid = (port >= PORT_MIN) && (port <= PORT_MAX);
        } catch (NumberFormatException nfEx) {
            isPortValid = false;
        }

        return isPortValid;
    }

    /**
     * Builds the table of accepted flags on the first call and returns the same map on later
     * calls; only the keys carry meaning, every value is null, and main passes it to
     * PIHMCCommandUtils.parseParameters as the set of valid flags. A new option read by any
     * mapParameters method belongs in this table as well.
     */
    private static HashMap getValidParms() {
        if (c_validParms == null) {
            // Capacity 24 with load factor 0.5 gives a resize threshold of 12, so the twelve flags
            // put below fit without a resize.
            c_validParms = new HashMap(24, 0.5f);

            c_validParms.put("-t", null); // command type
            c_validParms.put("-o", null); // command operation
            c_validParms.put("-h", null); // host name
            c_validParms.put("-p", null); // port number
            c_validParms.put("-a", null); // email or SNMP address
            c_validParms.put("--events", null); // event types to register for
            c_validParms.put("--fwtype", null); // ftp firewall type
            c_validParms.put("-u", null); // user name
            c_validParms.put("--passwd", null); // password
            c_validParms.put("--passive", null); // passive mode
            c_validParms.put("-n", null); // domain for the ftp firewall exclusion list
            c_validParms.put("-d", null); // server directory
        }
        return c_validParms;
    }

    /**
     * Prints a prompt naming username on out and reads one line from standard input, trimming
     * surrounding whitespace. When the HMCtty.name system property names a terminal, echo is
     * turned off around the read and the saved stty settings are reapplied afterwards; when the
     * property is unset or empty, the typed text echoes. Any failure, including end of input
     * making readLine return null, is reported as PIHscClientException with
     * ERROR_READING_PASSWORD.
     */
    private static String readPassword(String username, PrintStream out) throws PIHscClientException {
        String password = null;
        try {
            String ttyName = System.getProperty("HMCtty.name");
            boolean hidepw = ttyName != null && ttyName.length() > 0;
            String restore = null;
            String noecho = null;
            if (hidepw) {
                // Saves the terminal's current settings first; the standard output of this stty
                // call becomes the argument string of the restore command built next.
                CommandResult result = Command.exec("stty --save --file=" + ttyName);
                restore = "stty --file=" + ttyName + " " + result.getStdOut();
                noecho = "stty --file=" + ttyName + " -echo";
            }
            out.println(HSCResourceBundleUtil.getMessage(CMD_LINE_BUNDLE, "ENTER_OLD_PASSWORD", null,
                    new String[] {username}));
            if (hidepw) {
                // Echo is switched off only after the prompt has been printed.
                Command.exec(noecho);
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // A null from readLine at end of input throws here and is caught below.
            password = in.readLine().trim();
            in.close();

            if (hidepw) {
                // Turn echoing back on at the end
                Command.exec(restore);
            }
        } catch (Exception e) {
            // Every failure in prompting, terminal control or reading gets the same message key;
            // the original cause is not kept.
            throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "ERROR_READING_PASSWORD");
        }
        return password;
    }

    /**
     * Writes a NUL character and then the CHSACFG_HELP message; m_callHelp is set first so the
     * audit step in main can skip logging.
     */
    public static void printHelp(PrintStream out) {
        m_callHelp = true;
        out.print('\000');
        out.println(HSCResourceBundleUtil.getMessage(CMD_LINE_BUNDLE, "CHSACFG_HELP"));
    }

    /**
     * Exit status is 0 only when the chosen task's invoke returns normally; every exception path
     * sets 1. Either way an audit event is attempted before System.exit.
     */
    public static void main(String args[]) {

        PrintStream out = System.out;

        // With no arguments, help is printed and main returns before the audit step and
        // System.exit, so nothing is logged.
        if (args.length == 0) {
            printHelp(out);
            return;
        }

        int rc = 1;

        // Library initialisation runs before any parsing or task work.
        PIHscUtil.initHscUtil(3);

        List<String> parmList = new ArrayList<String>(args.length);
        for (int i = 0; i < args.length; i++) {
            // --help anywhere in the arguments wins over all other flags and is handled before
            // parsing, so even otherwise invalid arguments just print help.
            if (args[i].equals("--help")) {
                printHelp(out);
                return;
            }
            parmList.add(args[i]);
        }

        try {
            // The parsed map is keyed by the flags from getValidParms; HashMap.get returns null
            // for a flag that was not given, which every mapParameters method and the -t check
            // below rely on.
            HashMap parmMap = PIHMCCommandUtils.parseParameters(parmList, getValidParms());

            // -t is the only flag main itself requires; all other checks happen inside the task
            // classes.
            String commandType = (String) parmMap.get("-t");
            if (commandType == null) {
                throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR", new String[] {"-t"},
                        null);
            }
            // Each branch builds a task from the same parameter map and calls invoke; the two FTP
            // tasks keep the console stream so invoke can prompt for a password.
            if (commandType.equals(CUSTOMER_EMAIL_NOTIFICATION)) {
                CustomerEmailNotification emailSvcAgent = new CustomerEmailNotification(parmMap);
                emailSvcAgent.invoke();
            } else if (commandType.equals(FTP_FIREWALL_TYPE)) {
                FtpFirewallSettings firewall = new FtpFirewallSettings(out, parmMap);
                firewall.invoke();
            } else if (commandType.equals(FTP_OFFLDSERVER_TYPE)) {
                FtpOffloadServer server = new FtpOffloadServer(out, parmMap);
                server.invoke();
            } else if (commandType.equals(SNMP_TRAP_TYPE)) {
                SNMPNotification snmpAgent = new SNMPNotification(out, parmMap);
                snmpAgent.invoke();
            } else {
                throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE", new String[] {"-t"},
                        null);
            }


            // Reached only when invoke returned without throwing.
            rc = 0;
        } catch (PIHscClientException clientEx) {
            // Error output is prefixed with the control character \001, just as help output is
            // prefixed with NUL.
            out.print('\001');
            // Exceptions with id 8000, used by this file's validation and operation failures, and
            // 350B, thrown when the permit check fails, print their message as is; any other id
            // falls back to the generic COMMAND_LINE_ERROR text when its message is null or empty.
            if ("8000".equals(clientEx.getHscExId())) {
                out.println(clientEx.getMessage());
            } else if ("350B".equals(clientEx.getHscExId())) {
                out.println(clientEx.getMessage());
            } else {
                String msg = clientEx.getMessage();
                if (msg == null || msg.length() == 0)
                    msg = HSCResourceBundleUtil.getMessage(CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR");
                out.println(msg);
            }
            rc = 1;
        } catch (Exception ex) {
            out.print('\001');
            String msg = HSCResourceBundleUtil.getMessage(CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR");
            out.println(msg);
            rc = 1;
        }

        // add system audit log events
        boolean passwdChange = false;
        // argc is shared by both loops below and advanced inside the second loop to step over a
        // password value.
        int argc = 0;

        try {

            // Slot 0 collects the command line text for the audit event; slot 1 is never filled
            // here.
            String[] sysEventParams = new String[2];
            sysEventParams[0] = "chsacfg ";

            // The first pass only detects whether --passwd appears, so the second pass knows to
            // mask.
            for (argc = 0; argc < args.length; argc++) {
                if (args[argc].equals("--passwd")) {
                    passwdChange = true;
                }
            }
            // Rebuilds the command line with a space after each argument; for the arguments -t
            // ftpfirewall --passwd abc it yields 'chsacfg -t ftpfirewall --passwd ***  ', the
            // masked value matching the real length and followed by two spaces.
            for (argc = 0; argc < args.length; argc++) {
                if (passwdChange == true && args[argc].equals("--passwd")) {
                    sysEventParams[0] = sysEventParams[0] + args[argc] + " ";
                    // Steps over the password value so the else branch never copies it in clear;
                    // if --passwd is the last argument, only a single space is appended and the
                    // loop ends.
                    argc++;
                    // mask the password value, if one follows
                    if (argc < args.length) {
                        for (int i = 0; i < args[argc].length(); i++) {
                            sysEventParams[0] = sysEventParams[0] + PASSWD_REPLACE;
                        }
                    }
                    sysEventParams[0] = sysEventParams[0] + " ";
                } else {
                    sysEventParams[0] = sysEventParams[0] + args[argc] + " ";
                }
            }

            // call to --help should not generate sys log entry
            if (!m_callHelp) {
                // Success logs event 2123 with message id HSCE2123 and any failure logs 2124 with
                // HSCE2124, both attributed to the current user name from AcaUtils.
                if (rc == 0) {
                    // param 0 is the command
                    HSCLogUtils.logSystemEvent((short) 2123, "HSCE2123", sysEventParams,
                            AcaUtils.getCurrentUserName());
                } else {
                    HSCLogUtils.logSystemEvent((short) 2124, "HSCE2124", sysEventParams,
                            AcaUtils.getCurrentUserName());
                }
            }

        } catch (RuntimeException re) {
            // A runtime failure while logging is printed to standard error only and does not
            // change the exit status.
            re.printStackTrace();
        }
        // finished adding system audit log events

        System.exit(rc);
    }

    /**
     * Encapsulates the processing of the email notification command line parameters.
     */
    public static class CustomerEmailNotification extends HMCCommandsTask {
        // internal error
        private static final int RC_INTERNAL_ERROR = 1;

        // the new address is already in the list
        private static final int RC_ADDRESS_EXISTS = 2;

        // the address has not been defined
        private static final int RC_ADDRESS_NOT_FOUND = 3;

        // could not send Email
        private static final int RC_EMAIL_SEND_ERROR = 4;

        /** the command operation requested */
        private String m_commandOperation;

        /** the host name given on the command line (operation = enable/setsmtp) */
        private String m_hostName;

        /** the port number given on the command line (operation = enable/setsmtp) */
        private String m_portNumber;

        /** the customer Email address given on the command line (operation = add/remove/test) */
        private String m_emailAddress;

        /** the type of messages the customer email address to receive (operation = add) */
        private String m_notifyType;

        /**
         * Kept whole so performCommand can pass every parameter to the permit check.
         */
        private HashMap m_inputParameters;

        /**
         * Constructor
         *
         * @param cmdParms HashMap of parameters supplied by the user
         */
        private CustomerEmailNotification(HashMap cmdParms) {
            // process the command line parameters
            mapParameters(cmdParms);
        }

        /*
         * Utility to map the user input parameters.
         *
         * @param cmdParms the command line parameters
         */
        private void mapParameters(HashMap cmdParms) {
            String parm;

            // Only raw strings are stored; validation waits until performCommand, and -p and
            // --events get defaults here so they are never null afterwards.
            m_inputParameters = cmdParms;
            m_commandOperation = (String) cmdParms.get("-o");
            m_hostName = (String) cmdParms.get("-h");
            m_emailAddress = (String) cmdParms.get("-a");

            parm = (String) cmdParms.get("-p");
            m_portNumber = (parm != null) ? parm : DEFAULT_SMTP_PORT;

            parm = (String) cmdParms.get("--events");
            m_notifyType = (parm != null) ? parm : CEN_NOTIFYTYPE_ALL;
        }

        /*
         * Utility to enable the customer Email notification.
         *
         * @return int operation return code
         */
        private int doEmailCommandEnable() {
            // Any nonzero result from setEmailSetting becomes RC_INTERNAL_ERROR, which is 1, the
            // value performCommand tests for.
            int rc = RC_INTERNAL_ERROR;

            if (ServiceAgentUtils.setEmailSetting(true) == 0)
                rc = 0;
            return rc;
        }

        /*
         * Utility to disable the customer Email notification.
         *
         * @return int operation return code
         */
        private int doEmailCommandDisable() {
            // Same mapping as enable: 0 from setEmailSetting(false) is success and anything else
            // is 1.
            int rc = RC_INTERNAL_ERROR;

            if (ServiceAgentUtils.setEmailSetting(false) == 0)
                rc = 0;
            return rc;
        }

        /*
         * Utility to set the mail server hostname and port number.
         *
         * @return int operation return code
         */
        private int doEmailCommandSetSmtp() {
            int rc = RC_INTERNAL_ERROR;

            // The port is written only after the server name was stored with result 0, because &&
            // stops at the first failure; parseInt cannot throw here since both callers run
            // isPortValid on the same string first.
            if (ServiceAgentUtils.setEmailSMTPServer(m_hostName) == 0
                    && ServiceAgentUtils.setEmailPort(Integer.parseInt(m_portNumber)) == 0) {
                rc = 0;
            }

            return rc;
        }

        /*
         * Utility to add a customer Email address to the notification list
         *
         * @return int operation return code
         */
        private int doEmailCommandAddAddress() {
            // callhome in any letter case selects ESA.CallHomeOnly; any other value, which
            // performCommand has already limited to all, selects ESA.All.
            String notifyType =
                    m_notifyType.equalsIgnoreCase(CEN_NOTIFYTYPE_CALLHOME) ? "ESA.CallHomeOnly"
                            : "ESA.All";
            int rc = ServiceAgentUtils.addEmailEntry(m_emailAddress, notifyType);
            // addEmailEntry result 1 maps to RC_ADDRESS_EXISTS and 3 to RC_INTERNAL_ERROR; every
            // other value, 0 included, is treated as success.
            switch (rc) {
                case 1:
                    return RC_ADDRESS_EXISTS;
                case 3:
                    return RC_INTERNAL_ERROR;
                default:
                    return 0;
            }
        }

        /*
         * Utility to remove the given customer Email address or all customer Email addresses from the
         * notification list.
         *
         * @return int operation return code
         */
        private int doEmailCommandRemoveAddress() {
            int rc = 0;

            // 'all' in any letter case clears the whole list; a single address is passed
            // upper-cased.
            if (m_emailAddress.equalsIgnoreCase("all")) {
                rc = ServiceAgentUtils.removeAllEmailEntries();
            } else {
                rc = ServiceAgentUtils.removeEmailEntry(m_emailAddress.toUpperCase());
            }

            // Result 2 becomes RC_ADDRESS_NOT_FOUND and 3 RC_INTERNAL_ERROR; any other value
            // counts as success.
            switch (rc) {
                case 2:
                    return RC_ADDRESS_NOT_FOUND;
                case 3:
                    return RC_INTERNAL_ERROR;
                default:
                    return 0;
            }
        }

        /*
         * Utility to send a test message to the given customer Email address Or all customer Email
         * addresses.
         *
         * @return int operation return code
         */
        private int doEmailCommandTestAddress() {
            int rc = 0;

            // Subject and body are keys in the SaMessages bundle rather than literal text.
            LocalizableText subject =
                    new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.TestEmailSubject");
            LocalizableText message =
                    new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.TestEmailMessage");

            // 'all' in any letter case sends through ESASendEmailMsg with the flag 'Y'; otherwise
            // a one-element array addresses only the given address.
            if (m_emailAddress.equalsIgnoreCase("all")) {
                // send test email to all notification addresses.
                rc = ServiceAgentUtils.ESASendEmailMsg("Y", subject, message);
            } else {
                // send test email to select testEmailAddress
                String testList[] = new String[1];
                testList[0] = m_emailAddress;

                rc = ServiceAgentUtils.sendEmailMsgToAddresses(testList, subject, message);
            }

            // Here result 3 maps to RC_EMAIL_SEND_ERROR rather than the internal error used by add
            // and remove; 2 is RC_ADDRESS_NOT_FOUND and anything else is success.
            switch (rc) {
                case 2:
                    return RC_ADDRESS_NOT_FOUND;
                case 3:
                    return RC_EMAIL_SEND_ERROR;
                default:
                    return 0;
            }
        }

        /**
         * @see com.ibm.hsc.command.CommandImpl#performCommand()
         */
        public void performCommand() throws PIHscClientException {

            // The permit check runs before any validation, so a caller without permission gets the
            // 350B error even for a missing or unknown -o.
            boolean accessPermission = true;
            accessPermission = ciCheckPermit(getCurrentUser(), WUISUBSYS, "chsacfg", m_inputParameters);
            if (!accessPermission) {
                throw new PIHscClientException("350B", "AcaMessages", "350B");
            }

            // perform each of the recognized commands, supplied by the user
            if (m_commandOperation == null)
                throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR", new String[] {"-o"},
                        null);

            // enable with -h first stores the SMTP server and port, then turns notification on;
            // without -h only the on switch is set and any -p is ignored.
            if (m_commandOperation.equals(ENABLE_OPERATION)) {
                // perform the enable operation

                if (m_hostName != null) {
                    // validate host name and port and re-config host name and port if
                    // given by the user
                    if (m_hostName.length() <= 0)
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                                new String[] {"-h"}, null);

                    if (!isPortValid(m_portNumber))
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                                new String[] {"-p"}, null);

                    // Only a return of 1 is a failure; doEmailCommandSetSmtp returns either 0 or
                    // RC_INTERNAL_ERROR.
                    if (doEmailCommandSetSmtp() == 1)
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR",
                                new String[0], null);
                }

                if (doEmailCommandEnable() == 1)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR", new String[0],
                            null);
            } else if (m_commandOperation.equals(DISABLE_OPERATION)) {
                // perform the disable operation
                if (doEmailCommandDisable() == 1)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR", new String[0],
                            null);
            } else if (m_commandOperation.equals(CEN_SETSMTP_OPERATION)) {
                // validate host name and port number
                if (m_hostName == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-h"}, null);

                // setsmtp, unlike enable, requires -h: a missing -h is reported as
                // REQUIRED_PARMS_ERROR and an empty one as INVALID_PARM_VALUE.
                if (m_hostName.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-h"}, null);

                if (!isPortValid(m_portNumber))
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-p"}, null);

                // perform the setsmtp operation
                if (doEmailCommandSetSmtp() == 1)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR", new String[0],
                            null);
            } else if (m_commandOperation.equals(CEN_ADDADDRESS_OPERATION)) {
                // check email address and notification types if given.
                if (m_emailAddress == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-a"}, null);

                if (m_emailAddress.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-a"}, null);

                // --events is checked only for add; every other operation ignores it.
                if (!m_notifyType.equalsIgnoreCase(CEN_NOTIFYTYPE_ALL)
                        && !m_notifyType.equalsIgnoreCase(CEN_NOTIFYTYPE_CALLHOME))
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"--events"}, null);
                // perform the add email address command.
                int rc = doEmailCommandAddAddress();
                // Cases use the local RC constants; 0 falls through and the command succeeds.
                switch (rc) {
                    case RC_INTERNAL_ERROR:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR",
                                new String[0], null);
                    case RC_ADDRESS_EXISTS:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "EMAIL_ADDRESS_ALREADY_EXISTS",
                                new String[0], null);
                }
            } else if (m_commandOperation.equals(CEN_REMOVEADDRESS_OPERATION)) {
                // check address to be removed
                if (m_emailAddress == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-a"}, null);

                if (m_emailAddress.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-a"}, null);

                // perform the remove email address command
                int rc = doEmailCommandRemoveAddress();
                // 0 means the address, or the whole list for 'all', was removed; the two error
                // codes get their own messages.
                switch (rc) {
                    case RC_INTERNAL_ERROR:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR",
                                new String[0], null);
                    case RC_ADDRESS_NOT_FOUND:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "EMAIL_ADDRESS_NOT_FOUND",
                                new String[0], null);
                }
            } else if (m_commandOperation.equals(CEN_TESTADDRESS_OPERATION)) {
                // check email address to be tested
                if (m_emailAddress == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-a"}, null);

                if (m_emailAddress.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-a"}, null);
                // perform the test address command
                int rc = doEmailCommandTestAddress();
                // doEmailCommandTestAddress never returns RC_INTERNAL_ERROR, so only not-found and
                // send errors are reported and every other result counts as success.
                switch (rc) {
                    case RC_ADDRESS_NOT_FOUND:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "EMAIL_ADDRESS_NOT_FOUND",
                                new String[0], null);
                    case RC_EMAIL_SEND_ERROR:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "EMAIL_SEND_ERROR", new String[0],
                                null);
                }
            } else {
                // operation not recognized.
                throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE", new String[] {"-o"},
                        null);
            }
        }

        /**
         * Hands the configured task to the inherited invokeViaTasklet; email settings need no
         * password prompt.
         */
        public void invoke() throws Exception {
            invokeViaTasklet();
        }
    }

    /**
     * Encapsulates the processing of the FTP firewall command line parameters.
     */
    public static class FtpFirewallSettings extends HMCCommandsTask {
        /**
         * Separator between entries of the stored exclusion list; spaces are removed from the
         * whole list before it is searched or rebuilt.
         */
        public static final char EXCLUSION_LIST_DELIM = ',';

        /**
         * Each field holds the raw value of one flag, or null when the flag was not given; null
         * means performCommand leaves that setting unchanged.
         */
        private String m_type;
        private String m_host;
        private String m_user;
        private String m_password;
        private String m_port;
        private String m_passive;
        private String m_operation;
        private String m_domain;
        /**
         * Console stream kept only for the password prompt in invoke.
         */
        private transient PrintStream m_out;
        private HashMap m_inputParameters;

        /**
         * Constructor
         *
         * @param out PrintStream console
         * @param cmdParms HashMap of parameters supplied by the user
         */
        private FtpFirewallSettings(PrintStream out, HashMap cmdParms) {
            m_out = out;
            mapParameters(cmdParms);
        }

        /*
         * Utility to map the user input parameters.
         *
         * @param cmdParms the command line parameters
         */
        private void mapParameters(HashMap cmdParms) {
            // No validation here; performCommand checks each value just before writing it.
            m_inputParameters = cmdParms;
            m_type = (String) cmdParms.get("--fwtype");
            m_host = (String) cmdParms.get("-h");
            m_user = (String) cmdParms.get("-u");
            m_password = (String) cmdParms.get("--passwd");
            m_port = (String) cmdParms.get("-p");
            m_passive = (String) cmdParms.get("--passive");
            m_operation = (String) cmdParms.get("-o");
            m_domain = (String) cmdParms.get("-n");
        }

        /**
         * @see com.ibm.hsc.command.CommandImpl#performCommand()
         */
        public void performCommand() throws PIHscClientException {
            // Settings are validated and written one at a time in the order type, host, user,
            // password, port, passive, exclusion list, so an invalid later flag throws after
            // earlier ones have already been stored.
            boolean accessPermission = true;
            // Permission is checked with the whole parameter map before any setting changes.
            accessPermission = ciCheckPermit(getCurrentUser(), WUISUBSYS, "chsacfg", m_inputParameters);
            if (!accessPermission) {
                throw new PIHscClientException("350B", "AcaMessages", "350B");
            }

            // set the type if specified
            if (m_type != null) {
                int type = 0;
                boolean isValidType = true;

                try {
                    // The value must parse as an int from 0 to 7, so '3' is stored while '8' or
                    // 'x' is rejected; the original string, not the parsed number, is what gets
                    // stored.
                    type = Integer.parseInt(m_type);
                    isValidType = (type >= FW_TYPE_MIN) && (type <= FW_TYPE_MAX);
                } catch (NumberFormatException nfEx) {
                    isValidType = false;
                }

                if (!isValidType)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"--fwtype"}, null);
                ServiceAgentUtils.setFtpFirewallType(m_type);
            }

            // set the host name if specified
            if (m_host != null) {
                if (m_host.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-h"}, null);
                ServiceAgentUtils.setFtpFirewallHostName(m_host);
            }

            // set the user name if specified
            if (m_user != null) {
                if (m_user.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-u"}, null);
                ServiceAgentUtils.setFtpFirewallUserName(m_user);
            }

            // set the password if specified
            if (m_password != null) {
                // Stored as given with no length check; an empty --passwd has already been
                // replaced in invoke by whatever was typed at the prompt.
                ServiceAgentUtils.setFtpFirewallUserPassword(m_password);
            }

            if (m_port != null) {
                if (!isPortValid(m_port))
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-p"}, null);
                // parseInt cannot throw here because isPortValid just accepted the same string.
                ServiceAgentUtils.setFtpFirewallPort(Integer.parseInt(m_port));
            }

            if (m_passive != null) {
                // Passive mode must be exactly on, off or optional in lower case; the matching
                // constant is stored.
                if (m_passive.equals(FTP_PASSIVEON_OPERATION)) {
                    ServiceAgentUtils.setFtpFirewallPassiveMode(FTP_PASSIVEON_OPERATION);
                } else if (m_passive.equals(FTP_PASSIVEOFF_OPERATION)) {
                    ServiceAgentUtils.setFtpFirewallPassiveMode(FTP_PASSIVEOFF_OPERATION);
                } else if (m_passive.equals(FTP_PASSIVEOPTIONAL_OPERATION)) {
                    ServiceAgentUtils.setFtpFirewallPassiveMode(FTP_PASSIVEOPTIONAL_OPERATION);
                } else {
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"--passive"}, null);
                }
            }

            if (m_operation != null) {
                // -o for the firewall only edits the exclusion list and so needs -n; without -o,
                // any -n is ignored.
                if (m_domain == null) {
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-n"}, null);
                }

                // Both branches read the stored list, edit it as a string and write the whole
                // string back.
                if (m_operation.equals(FTPFW_ADDEXCLUDEADDRESS_OPERATION)) {
                    ServiceAgentUtils.setFtpFirewallExclusionList(addToList(m_domain));
                } else if (m_operation.equals(FTPFW_REMOVEEXCLUDEADDRESS_OPERATION)) {
                    ServiceAgentUtils.setFtpFirewallExclusionList(removeFromList(m_domain));
                } else {
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE", new String[] {"-o"},
                            null);
                }
            }
        }

        /**
         * An empty --passwd value triggers a prompt before the task runs, so the typed text rather
         * than an empty string reaches performCommand; a non-empty value is used as given.
         */
        public void invoke() throws Exception {
            // if --passwd was given with an empty value then prompt for the password
            if (m_password != null && m_password.length() == 0)
                m_password = readPassword("FTP Firewall User", m_out);

            invokeViaTasklet();
        }

        /**
         * Returns the stored list with spaces removed and domain appended after a comma, or
         * unchanged if an equal entry exists: 'a, b' plus 'c' gives 'a,b,c', an empty list plus
         * 'c' gives 'c', and adding 'b' to 'a, b' gives 'a,b'.
         */
        private String addToList(String domain) {
            String excList = ServiceAgentUtils.getFtpFirewallExclusionList().replaceAll(" ", "");
            if (indexInList(excList, domain) >= 0)
                return excList;
            return (excList.length() == 0) ? domain : excList + EXCLUSION_LIST_DELIM + domain;
        }

        /**
         * Deletes the entry equal to domain together with one neighbouring comma. For 'a,b,c',
         * removing 'b' at index 2 joins 'a' and ',c' into 'a,c'; removing 'c' at index 4 gives
         * 'a,b'; removing 'a' at index 0 leaves ',b,c' and the leading comma is stripped below,
         * giving 'b,c'. A domain that is not an exact entry leaves the list unchanged apart from
         * the removed spaces.
         */
        private String removeFromList(String domain) {
            String excList = ServiceAgentUtils.getFtpFirewallExclusionList().replaceAll(" ", "");
            // Can only remove lists of the form: txt1, txt2, [;]domain, ..., textN
            int index = 0;
            if ((index = indexInList(excList, domain)) < 0)
                return excList;
            // For an index above 0 the comma before the entry is dropped through index - 1; at
            // index 0 the comma after it remains and is handled by the next step.
            excList = (index == 0) ? excList.substring(domain.length())
                    : excList.substring(0, index - 1) + excList.substring(index + domain.length());
            // In the case the first name was removed from the list, remove the comma separating
            // it from the second name, so that now the list looks like: txt2, [;]domain, ..., textN
            if (excList.length() > 0 && excList.charAt(0) == EXCLUSION_LIST_DELIM) {
                excList = excList.substring(1, excList.length());
            }
            return excList;
        }

        /*
         * Returns the start position of the entry equal to domain in the list, or -1 if none.
         */
        private static int indexInList(String list, String domain) {
            // Walks the list entry by entry: end is the next comma or the list end, and start
            // moves one past that comma. Comparison is exact and case-sensitive on whole entries,
            // so 'ab' is not found in 'xab,c'. For 'a,b,c' and 'c', entries start at 0, 2 and 4,
            // and 4 is returned; once start passes the list length the loop ends with -1.
            int start = 0;
            while (start <= list.length()) {
                int end = list.indexOf(EXCLUSION_LIST_DELIM, start);
                if (end < 0)
                    end = list.length();
                if (list.substring(start, end).equals(domain))
                    return start;
                start = end + 1;
            }
            return -1;
        }
    }

    /**
     * Encapsulates the processing of the FTP server command line parameters.
     */
    public static class FtpOffloadServer extends HMCCommandsTask {
        /**
         * Each field holds one flag's raw value, or null when the flag was absent, in which case
         * performCommand leaves that setting untouched; -h supplies the destination host.
         */
        private String m_operation;
        private String m_destination;
        private String m_directory;
        private String m_user;
        private String m_password;
        private String m_port;
        private String m_passive;
        /**
         * Used only by invoke to prompt for a password.
         */
        private transient PrintStream m_out;
        private HashMap m_inputParameters;

        /**
         * Constructor
         *
         * @param out PrintStream console
         * @param cmdParms HashMap of parameters supplied by the user
         */
        private FtpOffloadServer(PrintStream out, HashMap cmdParms) {
            m_out = out;
            mapParameters(cmdParms);
        }

        /*
         * Utility to map the user input parameters.
         *
         * @param cmdParms the command line parameters
         */
        private void mapParameters(HashMap cmdParms) {
            // Only raw values are copied; performCommand validates each one just before writing
            // it.
            m_inputParameters = cmdParms;
            m_operation = (String) cmdParms.get("-o");
            m_destination = (String) cmdParms.get("-h");
            m_directory = (String) cmdParms.get("-d");
            m_user = (String) cmdParms.get("-u");
            m_password = (String) cmdParms.get("--passwd");
            m_port = (String) cmdParms.get("-p");
            m_passive = (String) cmdParms.get("--passive");
        }

        /**
         * @see com.ibm.hsc.command.CommandImpl#performCommand()
         */
        public void performCommand() throws PIHscClientException {
            // As in the firewall task, settings are checked and written one by one in the order
            // enable or disable, host, directory, user, password, port, passive, so a bad later
            // flag fails after earlier writes; the permit check comes first.
            boolean accessPermission = true;
            accessPermission = ciCheckPermit(getCurrentUser(), WUISUBSYS, "chsacfg", m_inputParameters);
            if (!accessPermission) {
                throw new PIHscClientException("350B", "AcaMessages", "350B");
            }

            // enable or disable the ftp offload if specified
            if (m_operation != null) {
                // -o is optional here; when present it must be exactly enable or disable.
                if (m_operation.equals(ENABLE_OPERATION)) {
                    ServiceAgentUtils.setFtpOffLoadSetting(true);
                } else if (m_operation.equals(DISABLE_OPERATION)) {
                    ServiceAgentUtils.setFtpOffLoadSetting(false);
                } else {
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE", new String[] {"-o"},
                            null);
                }
            }

            // set the host name if specified
            if (m_destination != null) {
                if (m_destination.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-h"}, null);
                ServiceAgentUtils.setFtpServerName(m_destination);
            }

            // set the server directory if specified
            if (m_directory != null) {
                if (m_directory.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-d"}, null);
                ServiceAgentUtils.setFtpServerDirectory(m_directory);
            }

            // set the user name if specified
            if (m_user != null) {
                if (m_user.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-u"}, null);
                ServiceAgentUtils.setFtpServerUserName(m_user);
            }

            // set the password if specified
            if (m_password != null) {
                // Stored with no length check; invoke has already replaced an empty value with the
                // prompted one.
                ServiceAgentUtils.setFtpServerUserPassword(m_password);
            }

            // set the port if specified
            if (m_port != null) {
                if (!isPortValid(m_port))
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-p"}, null);
                // parseInt cannot throw because isPortValid has accepted the same string.
                ServiceAgentUtils.setFtpPort(Integer.parseInt(m_port));
            }

            if (m_passive != null) {
                // Only on and off are accepted for the offload server; optional, which the
                // firewall task accepts, is rejected here.
                if (m_passive.equals(FTP_PASSIVEON_OPERATION)) {
                    ServiceAgentUtils.setFtpServerPassiveMode(FTP_PASSIVEON_OPERATION);
                } else if (m_passive.equals(FTP_PASSIVEOFF_OPERATION)) {
                    ServiceAgentUtils.setFtpServerPassiveMode(FTP_PASSIVEOFF_OPERATION);
                } else {
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"--passive"}, null);
                }
            }
        }

        /**
         * Same prompt rule as the firewall task, with a different label in the prompt.
         */
        public void invoke() throws Exception {
            // if --passwd was given with an empty value then prompt for the password
            if (m_password != null && m_password.length() == 0)
                m_password = readPassword("FTP Offload Server User", m_out);

            invokeViaTasklet();
        }
    }

    /**
     * Encapsulates the processing of the SNMP notification command line parameters.
     */
    public static class SNMPNotification extends HMCCommandsTask {

        // the address has not been defined
        private static final int RC_ADDRESS_NOT_FOUND = 3;

        // internal error
        private static final int RC_INTERNAL_ERROR = 1;

        // the new address is already in the list
        private static final int RC_ADDRESS_EXISTS = 2;

        /** the command operation requested */
        private String m_commandOperation;

        /** the SNMP address given on the command line (operation = add/remove) */
        private String m_snmpAddress;

        /** the events to register the SNMP address for */
        private String m_eventsList;

        /** set when the SNMP traps file could not be written */
        private boolean m_writeFailed;

        /**
         * Passed whole to the permit check in performCommand.
         */
        private HashMap m_inputParameters;

        /**
         * Constructor
         *
         * @param out PrintStream console
         * @param cmdParms HashMap of parameters supplied by the user
         */
        private SNMPNotification(PrintStream out, HashMap cmdParms) {
            // process the command line parameters
            mapParameters(cmdParms);
        }

        /*
         * Utility to map the user input parameters.
         *
         * @param cmdParms the command line parameters
         */
        private void mapParameters(HashMap cmdParms) {
            // --events is stored unparsed; doSNMPCommandAddAddress splits it.
            m_inputParameters = cmdParms;
            m_commandOperation = (String) cmdParms.get("-o");
            m_snmpAddress = (String) cmdParms.get("-a");
            m_eventsList = (String) cmdParms.get("--events");
        }

        /**
         * Loads the traps file into a map from address to an ArrayList of trap names, splitting
         * each value on commas, so the line hostA=x,y becomes hostA -> [x, y]. A missing or
         * unreadable file, or any error while loading, gives an empty or partly filled map instead
         * of an exception, and an address whose value has no tokens is left out.
         */
        HashMap readSnmpTrapsFile() {
            Trace.trace("TRACELGT", "-> PIChangeServiceAgentConfig.readSnmpTrapsFile()");
            HashMap result = new HashMap();
            FileInputStream fileInputStream = null;
            try {
                // read the output from the snmp traps file
                File snmpTrapsFile =
                        new File(BaseFileControl.getFilePath(SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
                // A file that does not exist yet, as before the first add, simply gives an empty
                // map.
                if (snmpTrapsFile.exists() && snmpTrapsFile.canRead()) {
                    fileInputStream = new FileInputStream(snmpTrapsFile);
                    Properties properties = new Properties();
                    properties.load(fileInputStream);

                    Enumeration enumeration = properties.keys();
                    while (enumeration.hasMoreElements()) {
                        String address = (String) enumeration.nextElement();
                        String trapString = (String) properties.get(address);
                        // convert string to list
                        ArrayList trapsList = new ArrayList();
                        // Tokens are split on commas only, so spaces stored around a comma stay
                        // part of a trap name.
                        StringTokenizer tokenizer = new StringTokenizer(trapString, ",");
                        while (tokenizer.hasMoreTokens()) {
                            String trap = tokenizer.nextToken();
                            trapsList.add(trap);
                        }
                        if (trapsList.size() > 0) {
                            result.put(address, trapsList);
                            Trace.trace("TRACELGT", "<- CHSACFG.readSnmpTrapsFile() read from properties file: "
                                    + trapsList.toString());
                        }
                    }
                }
            } catch (Exception exc) {
                Trace.trace("TRACELGF", exc);
            } finally {
                // The stream is closed whether or not loading succeeded; a close failure is only
                // traced.
                try {
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (IOException ioexc) {
                    Trace.trace("TRACELGF", ioexc);
                }
            }


            Trace.trace("TRACELGT", "<- CHSACFG.readSnmpTrapsFile()");

            return result;
        }


        /**
         * Rewrites the whole traps file from map, replacing its previous contents, so callers pass
         * the full set they read plus their change. Each trap list is joined with commas, so hostA
         * -> [x, y] is written as hostA=x,y, and an address with an empty list is omitted. Any
         * exception is traced and sets m_writeFailed, which the add and remove helpers turn into
         * RC_INTERNAL_ERROR.
         */
        void writeSnmpTrapsFile(Map map) {
            Trace.trace("TRACELGT", "-> CHSACFG.writeSnmpTrapsFile(" + map + ")");
            FileOutputStream fileOutputStream = null;
            String thePath = null;

            try {

                // The same path is used by readSnmpTrapsFile, so the next read sees exactly what
                // is written here.
                thePath = BaseFileControl.getFilePath(SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE;
                File snmpTrapsFile = new File(thePath);

                // Opening the stream truncates the existing file before any property is built.
                fileOutputStream = new FileOutputStream(snmpTrapsFile);
                Properties properties = new Properties();

                // iterate through map and put it as a property
                Set keys = map.keySet();
                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String address = (String) iterator.next();
                    ArrayList trapList = (ArrayList) map.get(address);
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < trapList.size(); i++) {
                        String trap = (String) trapList.get(i);
                        // No comma follows the last trap, so a single-element list [x] is written
                        // as x.
                        if (i == trapList.size() - 1) {
                            buffer.append(trap);
                        } else {
                            buffer.append(trap + ",");
                        }
                    }
                    if (buffer.length() > 0) {
                        properties.setProperty(address, buffer.toString());
                    }
                }
                // Properties.store writes the entries in the order of its own table, not the order
                // of map.
                properties.store(fileOutputStream, null);
            } catch (Exception exc) {
                // Recorded in a field rather than returned, because the add and remove helpers
                // check it after the call.
                m_writeFailed = true;
                Trace.trace("TRACELGF", exc);
            } finally {
                try {
                    // The permission change runs only when the stream was opened, after it is
                    // closed; chmod 664 gives owner and group read and write and everyone else
                    // read only, and the started process is neither waited on nor checked.
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                        // make sure our file has the correct permissions
                        Runtime.getRuntime().exec("chmod 664 " + thePath);
                    }
                } catch (IOException ioexc) {
                    Trace.trace("TRACELGF", ioexc);
                }
            }
            Trace.trace("TRACELGT", "<- CHSACFG.writeSnmpTrapsFile()");
        }

        /*
         * Utility to add an SNMP address to the known addresses list
         *
         * @return int operation return code
         */
        private int doSNMPCommandAddAddress() {
            // Reads the current file, reports an address already present as RC_ADDRESS_EXISTS, and
            // otherwise adds the address with its events and rewrites the file; address matching
            // is exact and case-sensitive.
            int rc = 0;

            HashMap result = new HashMap();
            result = readSnmpTrapsFile();
            if (result.containsKey(m_snmpAddress))
                rc = RC_ADDRESS_EXISTS;
            else {
                // convert list of traps to array list
                ArrayList trapsList = new ArrayList();
                // --events is split on spaces and commas, so 'x, y z' becomes [x, y, z]. If only
                // separators were given the list is empty, the address is not added, and the file
                // is still rewritten with its previous entries.
                StringTokenizer tokenizer = new StringTokenizer(m_eventsList, " ,");
                while (tokenizer.hasMoreTokens()) {
                    String trap = tokenizer.nextToken();
                    trapsList.add(trap);
                }
                if (trapsList.size() > 0)
                    result.put(m_snmpAddress, trapsList);

                writeSnmpTrapsFile(result);
            }
            // A write failure overrides the result, so a failed write reports RC_INTERNAL_ERROR
            // even for a new address.
            if (m_writeFailed)
                rc = RC_INTERNAL_ERROR;
            return rc;
        }


        /*
         * Utility to remove the given SNMP address or all SNMP addresses from the notification list.
         *
         * @return int operation return code
         */
        private int doSNMPCommandRemoveAddress() {
            // Reads the file, then either drops every entry for 'all' in any letter case, writing
            // an empty file, or removes one exactly matching address. An address not in the file
            // leaves the file unwritten and returns RC_ADDRESS_NOT_FOUND.
            int rc = 0;

            HashMap result = new HashMap();
            result = readSnmpTrapsFile();
            if (m_snmpAddress.equalsIgnoreCase("all")) {
                result.clear();
                writeSnmpTrapsFile(result);
            } else {
                if (result.containsKey(m_snmpAddress)) {
                    result.remove(m_snmpAddress);
                    writeSnmpTrapsFile(result);
                } else
                    rc = RC_ADDRESS_NOT_FOUND;
            }

            // Checked after either branch; m_writeFailed stays false when no write happened.
            if (m_writeFailed)
                rc = RC_INTERNAL_ERROR;
            return rc;
        }


        /**
         * @see com.ibm.hsc.command.CommandImpl#performCommand()
         */
        public void performCommand() throws PIHscClientException {

            // Permission is checked before -o is even looked at.
            boolean accessPermission = true;
            accessPermission = ciCheckPermit(getCurrentUser(), WUISUBSYS, "chsacfg", m_inputParameters);
            if (!accessPermission) {
                throw new PIHscClientException("350B", "AcaMessages", "350B");
            }

            // perform each of the recognized commands, supplied by the user
            if (m_commandOperation == null)
                throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR", new String[] {"-o"},
                        null);

            // add needs both -a and a non-empty --events; remove needs only -a.
            if (m_commandOperation.equals(SNMP_ADDADDRESS_OPERATION)) {
                if (m_snmpAddress == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-a"}, null);

                if (m_snmpAddress.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-a"}, null);

                if (m_eventsList == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"--events"}, null);

                if (m_eventsList.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"--events"}, null);
                // perform the add SNMP address command.
                int rc = doSNMPCommandAddAddress();
                // 0 falls through as success; the two error codes each get their own message.
                switch (rc) {
                    case RC_INTERNAL_ERROR:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR",
                                new String[0], null);
                    case RC_ADDRESS_EXISTS:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "SNMP_ADDRESS_ALREADY_EXISTS",
                                new String[0], null);
                }
            } else if (m_commandOperation.equals(SNMP_REMOVEADDRESS_OPERATION)) {
                // check address to be removed
                if (m_snmpAddress == null)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "REQUIRED_PARMS_ERROR",
                            new String[] {"-a"}, null);

                if (m_snmpAddress.length() == 0)
                    throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE",
                            new String[] {"-a"}, null);

                // perform the remove SNMP address command
                int rc = doSNMPCommandRemoveAddress();
                // RC_ADDRESS_NOT_FOUND here means the exact -a string was not a key in the traps
                // file.
                switch (rc) {
                    case RC_INTERNAL_ERROR:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "COMMAND_LINE_ERROR",
                                new String[0], null);
                    case RC_ADDRESS_NOT_FOUND:
                        throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "SNMP_ADDRESS_NOT_FOUND",
                                new String[0], null);
                }
            } else {
                // operation not recognized.
                throw new PIHscClientException("8000", CMD_LINE_BUNDLE, "INVALID_PARM_VALUE", new String[] {"-o"},
                        null);
            }
        }

        /**
         * SNMP settings need no password prompt, so this goes straight to the inherited
         * invokeViaTasklet.
         */
        public void invoke() throws Exception {
            invokeViaTasklet();
        }
    }


}
