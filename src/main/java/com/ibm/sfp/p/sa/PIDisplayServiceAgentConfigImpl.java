package com.ibm.sfp.p.sa;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PIHMCStringDataBean;
import com.ibm.hsc.command.CommandImpl;
import com.ibm.hsc.command.HMCCommandsTask;
import com.ibm.hsc.command.PICmdOutputUtils;
import com.ibm.hsc.command.PIDisplayServiceAgentConfig;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PIHscUtil;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class PIDisplayServiceAgentConfigImpl extends HMCCommandsTask implements
                PIDisplayServiceAgentConfig {
    protected static final String TRACE_MASKT = "CHSYSTAT";
    protected static final String TRACE_MASKF = "CHSYSTAF";
    protected static final String TRACE_MASKD = "CHSYSTAD";
    protected static final boolean SHOW_STACK_TRACE = false;
    private boolean m_header;
    private String m_delimiter;
    private String m_format;
    private boolean m_writeStatus;
    private String[] m_validKeys;
    private String[] m_actualKeys;
    private String m_commandType;
    // saves command name, e.g., "lssacfg" so we can check permissions
    private String m_commandName = null;
    // saves the input parameters, so we can check permissions
    // HashMap( key --> (String, String) ), where key is a valid parameter
    private HashMap m_inputParameters;
    static final String SNMP_TRAPS_FILE = "snmp.traps.properties";
    static final String SNMP_TRAPS_DEFS_FILE = "snmp.trapsconfig.properties";

    private static final String STATUS_FORMAT = "status";
    private static final String SMTP_SERVER_FORMAT = "smtp_server";
    private static final String SMTP_SERVER_PORT_FORMAT = "smtp_server_port";
    private static final String EMAIL_ADDRESSES_FORMAT = "email_addresses";

    private static final String FTP_TYPE_FORMAT = "type";
    private static final String FTP_HOST_FORMAT = "host";
    private static final String FTP_USER_FORMAT = "user";
    private static final String FTP_PORT_FORMAT = "port";
    private static final String FTP_PASSIVE_FORMAT = "passive";
    private static final String FTP_ADDRSEXCLUDED_FORMAT = "names_excluded";
    private static final String FTP_DIRECTORY_FORMAT = "directory";

    private static final String SNMP_ADDRESS_FORMAT = "address";
    private static final String SNMP_TRAPS_FORMAT = "traps_list";
    private static final String SNMP_TYPE_FORMAT = "type";
    private static final String SNMP_STRING_FORMAT = "description";

    private static final String[] m_custemailKeys = { STATUS_FORMAT,
        SMTP_SERVER_FORMAT, SMTP_SERVER_PORT_FORMAT, EMAIL_ADDRESSES_FORMAT };

    private static final String[] m_ftpFirewallKeys = { FTP_TYPE_FORMAT,
        FTP_HOST_FORMAT, FTP_USER_FORMAT, FTP_PORT_FORMAT, FTP_PASSIVE_FORMAT, FTP_ADDRSEXCLUDED_FORMAT};
    private static final String[] m_ftpOffloadSrvrKeys = { STATUS_FORMAT,
        FTP_HOST_FORMAT, FTP_DIRECTORY_FORMAT, FTP_USER_FORMAT, FTP_PORT_FORMAT, FTP_PASSIVE_FORMAT };
    private static final String[] m_snmpTrapKeys = { SNMP_ADDRESS_FORMAT,
        SNMP_TRAPS_FORMAT };
    private static final String[] m_snmpTypeKeys = { SNMP_TYPE_FORMAT,
        SNMP_STRING_FORMAT };

    // valid parameters
    private static final int NUM_VALID_PARMS = 4;
    private static HashMap m_validParms = null;
    
    // Constructors
    public PIDisplayServiceAgentConfigImpl() {
        // no initialization necessary
    }

    private PIDisplayServiceAgentConfigImpl(PrintStream out, boolean status) {
        m_writeStatus = status;
        m_header = false;
        m_delimiter = ",";
        m_format = null;
    }

    private void doEmailCommandDisplay() {
        PIHMCStringDataBean theDB = new PIHMCStringDataBean(m_validKeys);  
        theDB.setKeyValue(STATUS_FORMAT, ServiceAgentUtils.getEmailSetting()?"enabled":"disabled");      
        theDB.setKeyValue(SMTP_SERVER_FORMAT, ServiceAgentUtils.getEmailSMTPServer());      
        theDB.setKeyValue(SMTP_SERVER_PORT_FORMAT,String.valueOf(ServiceAgentUtils.getEmailPort()));      
       
        Map mEmailList = ServiceAgentUtils.getEmailList();	
        StringBuffer sb = new StringBuffer();
		ServiceAgentUtils.EmailValueObject evo;
		
        Iterator i = mEmailList.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            evo = (ServiceAgentUtils.EmailValueObject)e.getValue();      
         	if (i.hasNext()) {
		  		sb.append(evo.EmailAddress + "/"+evo.EmailSetting+ m_delimiter);
         	    }
         	else sb.append(evo.EmailAddress + "/"+evo.EmailSetting);
    	}        
        theDB.setKeyValue(EMAIL_ADDRESSES_FORMAT,sb.toString());   
        taskletOutput.addElement(theDB);
    }
  
    private void doFTPFirewallCommandDisplay() {
         PIHMCStringDataBean theDB = new PIHMCStringDataBean(m_validKeys);       
        theDB.setKeyValue(FTP_TYPE_FORMAT, ServiceAgentUtils.getFtpFirewallType());
        theDB.setKeyValue(FTP_HOST_FORMAT, ServiceAgentUtils.getFtpFirewallHostName());
        theDB.setKeyValue(FTP_USER_FORMAT, ServiceAgentUtils.getFtpFirewallUserName());
        theDB.setKeyValue(FTP_PORT_FORMAT,String.valueOf(ServiceAgentUtils.getFtpFirewallPort()));      
        theDB.setKeyValue(FTP_PASSIVE_FORMAT, ServiceAgentUtils.getFtpFirewallPassiveMode());     
        String sExclusionlList = ServiceAgentUtils.getFtpFirewallExclusionList();
        theDB.setKeyValue(FTP_ADDRSEXCLUDED_FORMAT, sExclusionlList);
        taskletOutput.addElement(theDB);
    } 
    
    private void doFTPOffldSrvrCommandDisplay() {
        PIHMCStringDataBean theDB = new PIHMCStringDataBean(m_validKeys);       
        theDB.setKeyValue(STATUS_FORMAT, ServiceAgentUtils.getFtpOffLoadSetting()?"enabled":"disabled");
        theDB.setKeyValue(FTP_HOST_FORMAT, ServiceAgentUtils.getFtpServerName());
        theDB.setKeyValue(FTP_DIRECTORY_FORMAT, ServiceAgentUtils.getFtpServerDirectory());
        theDB.setKeyValue(FTP_USER_FORMAT, ServiceAgentUtils.getFtpServerUserName());
        theDB.setKeyValue(FTP_PORT_FORMAT,String.valueOf(ServiceAgentUtils.getFtpPort()));
        theDB.setKeyValue(FTP_PASSIVE_FORMAT, ServiceAgentUtils.getFtpServerPassiveMode());
        taskletOutput.addElement(theDB);
    } 

    private void doSNMPTrapCommandDisplay() {
        Trace.trace(TRACE_MASKT, "<> doSNMPTrapCommandDisplay");

        Enumeration keys = null;
        FileInputStream fileInputStream = null;
        try {	      	
		    // load the snmp trap addresses file into a Properties object
			File snmpTrapsPropertiesFile = new File(BaseFileControl.getFilePath(SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
            if (snmpTrapsPropertiesFile.exists() && snmpTrapsPropertiesFile.canRead()) {
                fileInputStream = new FileInputStream(snmpTrapsPropertiesFile);
                Properties propertyPortions = new Properties();
                propertyPortions.load(fileInputStream);

                // get the trap addresses out of the Properties object
                keys = propertyPortions.keys();
                while (keys.hasMoreElements()) {
	        	   	PIHMCStringDataBean theDB = new PIHMCStringDataBean(m_validKeys);            
		            String address = (String) keys.nextElement();
		            String trapString = (String) propertyPortions.get(address);
		            // split the trap string into the individual traps
		            ArrayList trapsList = new ArrayList();
                    StringTokenizer tokenizer = new StringTokenizer(trapString, " ,");
	                while (tokenizer.hasMoreTokens()) {
	                    String trap = tokenizer.nextToken();
	                    trapsList.add(trap);
	                } 
	                theDB.setKeyValue(SNMP_ADDRESS_FORMAT, address);           
			        theDB.setKeyValue(SNMP_TRAPS_FORMAT, trapString);
			        taskletOutput.addElement(theDB);
	                }
		            } else Trace.trace(TRACE_MASKF, "doSNMPTrapCommandDisplay can't access: ", SNMP_TRAPS_FILE);
        } catch (Exception exc) {
            Trace.trace(TRACE_MASKF, "doSNMPTrapCommandDisplay exception: "
                    + exc);
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException exc) {
                Trace.trace(TRACE_MASKF,
                        "doSNMPTrapCommandDisplay IOexception: " + exc);
            }
        }
    }
    
    private void doSNMPTrapNamesDisplay() {
        Trace.trace(TRACE_MASKT, "<> doSNMPTrapNamesDisplay");

        Enumeration keys = null;
        FileInputStream fileInputStream = null;
        try {
			File snmpTrapsConfigPropertiesFile = new File(BaseFileControl.getFilePath(SNMP_TRAPS_DEFS_FILE) + SNMP_TRAPS_DEFS_FILE);
	       	if (snmpTrapsConfigPropertiesFile.exists() && snmpTrapsConfigPropertiesFile.canRead()) {  	
			    // load the snmp trap definitions file into a Properties object
	            fileInputStream = new FileInputStream(snmpTrapsConfigPropertiesFile);
			   	Properties propertyPortions = new Properties();
	            propertyPortions.load(fileInputStream);

				// get the types out of the Properties object
				keys = propertyPortions.keys();
				while (keys.hasMoreElements()) {
	        	   	PIHMCStringDataBean theDB = new PIHMCStringDataBean(m_validKeys); 
		            String type = (String) keys.nextElement();
		            String typeString = (String) propertyPortions.get(type);
					theDB.setKeyValue(SNMP_TYPE_FORMAT, type);
					theDB.setKeyValue(SNMP_STRING_FORMAT, typeString);
					taskletOutput.addElement(theDB);
				}
			}
        } catch (Exception exc) {
            Trace.trace(TRACE_MASKF, "doSNMPTrapNamesDisplay exception: "
                    + exc);
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException exc) {
                Trace.trace(TRACE_MASKF,
                        "doSNMPTrapNamesDisplay IOexception: " + exc);
            }
        }
    }

    public void performCommand() throws Exception {
        // first, check for access allowed
        boolean accessPermission = ciCheckPermit(getCurrentUser(),
                CommandImpl.WUISUBSYS, m_commandName, m_inputParameters);
        if (!accessPermission) {
            throw new PIHscClientException("350B",
                    "AcaMessages", "350B");
        }
        try {
            if (m_commandType.equals("email")){
            	doEmailCommandDisplay();
            }else if (m_commandType.equals("ftpfirewall")) {
                doFTPFirewallCommandDisplay();
            }else if (m_commandType.equals("ftpoffload")) {
                doFTPOffldSrvrCommandDisplay();
            }else if (m_commandType.equals("snmp")) {
                doSNMPTrapCommandDisplay();
            }else if (m_commandType.equals("snmptrapnames")) {
                doSNMPTrapNamesDisplay();
            }
            
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void mapParameters(HashMap commandParameters)
            throws PIHscClientException {
        String[] msgsubs;
        // save input parameters so we can check permissions later
        m_inputParameters = commandParameters;
        // save format parameter
        m_format = (String) commandParameters.get("-F");
        // save type parameter
        m_commandType = (String) commandParameters.get("-t");
        // save header parameter
        String header = (String) commandParameters.get("--header");
        if (m_commandType == null) {
            msgsubs = new String[] { "-t" };
            throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                    "REQUIRED_PARMS_ERROR", msgsubs, null);
        }
        m_commandType = m_commandType.trim();
        if (m_commandType.equals("email"))
            m_validKeys = m_custemailKeys;
        else {
            if( m_commandType.equals("ftpfirewall"))
                m_validKeys = m_ftpFirewallKeys;
            else {
                if (m_commandType.equals("ftpoffload"))
                    m_validKeys = m_ftpOffloadSrvrKeys;
                else {
                    if (m_commandType.equals("snmp")) {
                        m_validKeys = m_snmpTrapKeys;
                    } else {
                        if (m_commandType.equals("snmptrapnames")) {
                            m_validKeys = m_snmpTypeKeys;
                        } else {
                            msgsubs = new String[] { "-t"};
                            throw new PIHscClientException("8000", "PIHscCmdLineBundle","INVALID_PARM_VALUE", msgsubs, null);
                        }
                    }
                }
            }
        }

        // check if format has been given by the user
        if (m_format != null && m_format.length() > 0) {
            // determine the delimiter used in the format string
            m_delimiter = PICmdOutputUtils.getFormatDelimiter(m_format,
                    m_validKeys, m_validKeys.length);
            //default delimiter is ,
            if (m_delimiter.length() == 0) {
                m_delimiter = ",";
            }    
            // check if all the fields are valid
            m_actualKeys = PICmdOutputUtils.checkKeys(m_validKeys, m_format,
                    m_delimiter);

        } else {
            // else use the default format
            m_actualKeys = m_validKeys;
        }
        if (header != null) {
            if (m_format == null)
                throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                        "INVALID_HEADER_PARM", null, null);
            if (header.trim().length() != 0) {
                msgsubs = new String[] { "--header" };
                throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                        "INVALID_PARM_VALUE", msgsubs, null);
            }
            m_header = true;
        }
    }

    private static HashMap getValidParms() {
        if (m_validParms == null) {
            // time to cache
            m_validParms = new HashMap(9, 0.5F);
            m_validParms.put("-t", null);
            m_validParms.put("-F", null);
            m_validParms.put("--header", null);
            m_validParms.put("-l", null);
        }
        return m_validParms;
    }    
   
    public void printResults(int rc, PrintStream out) {
        if (rc != 0) {
            Enumeration messages = taskletOutput.elements();        
            while (messages.hasMoreElements()) {
                String msg = (String) messages.nextElement();        
                out.println(msg);
            }        
            return;
        }

        PICmdOutputUtils.printResults(out, m_writeStatus, taskletOutput
                .elements(), m_actualKeys, m_delimiter, m_header,
                (m_format == null));
    }

    public void printHelp(PrintStream out, boolean status) {
        String methodName = "printHelp";
        logInfo(TRACE_MASKT, null, methodName, "-> out = " + out
                + ", status = " + status);
        out.print('\0');
        out.println(HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle",
                "LSSACFG_HELP"));
        logInfo(TRACE_MASKT, null, methodName, "<-");
    }

    public int callCommandFromRouter(PIHSCCECClient client, String args[],
            PrintStream out, boolean status) {
        String methodName = "callCommandFromRouter";
        int argc = getArgCount(args);
        logInfo(TRACE_MASKT, null, methodName, "-> cecClient = " + client
                + ", argc = " + argc + ", out = " + out + ", status = "
                + status);
        int rc = 0;
        // ensure HscUtil is initialized
        PIHscUtil.initHscUtil(3);
        PIDisplayServiceAgentConfigImpl saConfig = new PIDisplayServiceAgentConfigImpl(
                out, status);
        List parmList = new ArrayList(args.length);
        // capture the command name
        saConfig.m_commandName = args[0];
        // for each argument until last
        for (int i = 1; i < args.length; i++) {
            parmList.add(args[i]);
        }
        try {
            saConfig.mapParameters(PIHMCCommandUtils.parseParameters(parmList,
                    getValidParms()));
            rc = saConfig.invokeViaTasklet();
            saConfig.printResults(rc, out);
        } catch (PIHscClientException clientEx) {
            if (status) {
                out.print('\u0001');
            }
            if ("8000".equals(clientEx.getHscExId())) {
                if (status) { 
                    out.println(clientEx.getMessage());
                }
            } else if ("350B".equals(clientEx.getHscExId())) {
                out.println(clientEx.getMessage());
            } else {
                clientEx.printStackTrace(System.out);
                String msg = clientEx.getMessage();
                if (msg == null || msg.length() == 0) {
                    msg = HSCResourceBundleUtil.getMessage(
                            "PIHscCmdLineBundle", "COMMAND_LINE_ERROR");
                }
                if (status) {
                    out.println(msg);
                }
            }
            rc = 1;
        } catch (Exception ex) {
            if (status) {
                out.print('\u0001');
            }
            ex.printStackTrace(System.out);
            String msg = HSCResourceBundleUtil.getMessage(
                    "PIHscCmdLineBundle", "COMMAND_LINE_ERROR");
            if (status) {
                out.println(msg);
            }
            rc = 1;
        }
        logInfo(TRACE_MASKT, null, methodName, "<- (rc=" + rc + ")");
        return rc;
    }
}
