package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.Map;

/*

 * This interface is used to identify all of the variables used in the
 * Service Agent Daemon 
 *
 *
 *  */
public interface ServiceAgentAttr {
	
    /* Transmission types                     */
    static final String XMIT_SCHEDULED       = "Scheduled";
    /**
     * Each transmission type has a matching SDR file name below (XMIT_SCHEDULED with
     * SDR_XMIT_SCHEDULED, and so on). Keep the pairs in step when one is added or renamed.
     */
    static final String XMIT_IMMEDIATE       = "Immediate";
    static final String XMIT_VPD             = "XmitVPD";
    
    /* SDR Files */
    static final String SDR_AUTH_REQUEST             = "Authorization"; 		// Web authorization
    /**
     * SDR file names are case-sensitive strings. Underscores separate the words, so they must not
     * be swapped for spaces or hyphens.
     */
    static final String SDR_ENROLL_UPDATE            = "Enrollment_Update"; //Endpoint and contact information update request
    static final String SDR_PROBLEM_EED				 = "Problem_EED";       //Extended Error data for a problem
    static final String SDR_DUMP_EED				 = "Dump_EED";		    //EED Dump file for a problem 
    static final String SDR_XMIT_SCHEDULED			 = "Xmit_Scheduled";    //Scheduled ESA transmission
    static final String SDR_XMIT_IMMEDIATE			 = "Xmit_Immediate";    //Immediate ESA transmission
    static final String SDR_XMIT_VPD                 = "Xmit_VPD";          //Vital Product Data ESA transmission
    static final String SDR_XMIT_PM_IMMEDIATE		 = "Xmit_PM_Immediate"; //Performance Management Immediate
    static final String SDR_XMIT_PM_SCHEDULED		 = "Xmit_PM_Scheduled"; //Performance Management Scheduled
    static final String SDR_XMIT_SW_IMMEDIATE		 = "Xmit_SW_Immediate"; //Software Information Immediate
    static final String SDR_XMIT_SW_SCHEDULED		 = "Xmit_SW_Scheduled"; //Software Information Scheduled
    
    /**
     * OpCheck has SDR names here but no XMIT_ type above. The batch classes
     * ESAbatchXmitOpCheckImmed and ESAbatchXmitOpCheckSched stand in for it.
     */
    static final String SDR_XMIT_OPCHECK_SCHEDULED		 = "Xmit_OpCheck_Scheduled"; //Multi-System checkout init 
    static final String SDR_XMIT_OPCHECK_IMMEDIATE		 = "Xmit_OpCheck_Immediate"; //Multi-System checkout results
    
    
    /* SDR file post_id's                   */
    static final String SDRFILES_VPD            = "VPD"; 			  //Vital Product Data post_id
    /**
     * Unlike the SDR names, some post_ids contain spaces ("Disk usage", "Performance data",
     * "Software data"). They must be compared exactly as written.
     */
    static final String SDRFILES_VPDFS          = "VPDFS"; 			  //Vital Product Data file system post_id
    static final String SDRFILES_HEARTBEAT      = "Heartbeat"; 		  //Heartbeat post_id
    static final String SDRFILES_EED            = "EED";    		  //Extended Error Data post_id
    static final String SDRFILES_DISKUSAGESTAT  = "Disk usage";   		  //AIX Disk Usage Statstics post_id
    static final String SDRFILES_IOSTAT         = "IO";    		  	  //AIX IO Statiscs post_id
    static final String SDRFILES_ENVIRONMENTSTAT= "Environment"; 		  //AIX Environmental statstics post_id
    static final String SDRFILES_NETWORKSTAT    = "Network";  		  //AIX Network Statistics post_id
    static final String SDRFILES_STATS          = "Stats";  		  	  //AIX Statistics post_id
    static final String SDRFILES_PERFDATA       = "Performance data"; //AIX Perfromance Data post_id
    static final String SDRFILES_SWDATA         = "Software data";	  //AIX Software Data post_id
    
  
    /* Platform Availability Management types */
    static final String PAP_PROBLEM_OPEN       = "Problem_Open"; //Problem has been opend
    static final String PAP_PROBLEM_CLOSE      = "Problem_Close";//Problem has been closed 
    
     //Enumerated value static 
    static final String CUSTOMER_REQUEST             	 = "CUSTOMER-REQUEST"; 
	static final String DELTA_PROCESSING_UNAVAILABLE	 = "DELTA-PROCESSING-UNAVAILABLE";
    static final String DIAGNOSTIC	             		 = "DIAGNOSTIC";
	static final String INITIAL             	         = "INITIAL";
	static final String OUT_OF_SYNC                      = "OUT-OF-SYNC";
	static final String PERIODIC	                     = "PERIODIC";	

    
  	/* Base path for the ESA Web Services APIs */
  	static final String SAAUTHREQ    		= "SaAuthReq";
  	static final String SAAUTHRESULT 		= "SaAuthRes";
	static final String SAXMITIMMED  		= "SaXmtImmReq";
  	static final String SAXMITIMMRES 		= "SaXmtImmRes";
  	static final String SAXMITSCHED  		= "SaXmtSchReq";
  	static final String SAXMITSCHRES 		= "SaXmtSchRes";
  	static final String SAEEDREQUEST 		= "SaEEDReq"; 
  	static final String SAEEDRESULT  		= "SaEEDRes";
  	static final String SAVPDREQUEST 		= "SaVPDReq";
  	static final String SAVPDRESULT  		= "SaVPDRes";
  	static final String SAHEALTHREQ  		= "SaHealthReq";
  	static final String SAHEALTHRES  		= "SaHealthRes";
  	static final String SAEMAILNOTIFY       = "SaEmailNtfy";
  	static final String SAPAPOPENREQ 		= "SaPAPOpeReq";
	static final String SAPAPOPENRES 		= "SaPAPOpeRes";
  	static final String SAPAPCLOSEREQ 		= "SaPAPCloReq";
	static final String SAPAPCLOSERES 		= "SaPAPCloRes";
    static final String SAAIXPMREQI   		= "SaAixPmReqI";
  	static final String SAAIXPMRESI   		= "SaAixPmResI";
  	static final String SAAIXPMREQS   		= "SaAixPmReqS";
 	static final String SAAIXPMRESS   		= "SaAixPmResS";
 	static final String SAPMGATHER   		= "SaPmGather";
 	static final String SAENROLLUPDATE   	= "SaEnrollUpd";
	static final String SAAIXSWREQI 		= "SaAixSwReqI";
	static final String SAAIXSWRESI 		= "SaAixSwResI";
  	static final String SAAIXSWREQS 		= "SaAixSwReqS";
	static final String SAAIXSWRESS 		= "SaAixSwResS";
	static final String SASWGATHER 			= "SaSwGather";
  	static final String SAEMAILSUCCESS      = "SaEmailSuc";
  	static final String SAEMAILERROR		= "SaEmailErr";
  	static final String SAFTPREQUEST 		= "SaFTPReq";
  	static final String SAFTPRESULT  		= "SaFTPRes";
  	static final String SACLOSESAEL         = "SaCloseSael";
  	/**
  	 * SaVPDFSReq has no matching result constant in this interface.
  	 */
  	static final String SAVPDFSREQUEST  	= "SaVPDFSReq";   //VPD File system
  	
  	static final String SAZIPFILE    		= "SaZipFile";
  	static final String SAGZIPFILE   		= "SaGZipFile";
  	
  	/**
  	 * These are element names in the sessionless SDR return. They are lower case and hyphenated,
  	 * and must match the returned data exactly.
  	 */
  	static final String sdr_SESSIONLESS_SDR_RETURN_V2     	= "sessionless-sdr-return-v2";
  	static final String sdr_REQUEST_ID                      = "request-id";
  	static final String sdr_RETURN_CODE                     = "return-code";
  	static final String sdr_REASON_CODE                     = "reason-code";
  	static final String sdr_REASON_QUALIFIER                = "reason-qualifier";
  	static final String sdr_RETURN_TEXT                     = "return-text";
  	static final String sdr_PMR                             = "pmr";
  	static final String sdr_DOWNLOAD_MENU		          	= "download-menu";
  	static final String sdr_DOWNLOAD_ITEM                   = "download-item";
  	static final String sdr_GENERIC_DATA                    = "generic-data";
  	static final String sdr_PROCESSING_PARM                 = "processing-parm";
  	static final String sdr_ENROLLMENT_OUTPUT               = "enrollment-output";
  	static final String sdr_MICROCODE_DOWNLOAD_FILE         = "microcode-download-file";
  	static final String sdr_MICROCODE_CUSTOMIZED_LIST       = "microcode-customized-list";
  	static final String sdr_MICROCODE_MASTER_LIST           = "microcode-master-list";
  	/**
  	 * The constant names say SW, but the values are the generic "processing-time" and "report-id".
  	 * Any element with those names will match.
  	 */
  	static final String sdr_SW_PROCESSING_TIME              = "processing-time";
  	static final String sdr_SW_REPORT_ID                    = "report-id";
    
  	//SUCCESS Constants Used within the Web Services APIs 
  	static final String http_SUCCESS         = "200";
  	
  	//Used for all other web services call output (error, success etc)
  	static final String sdr_SUCCESS                              = "100";              
  	
  	//Exception Codes
  	static final String	ESA_email_from			    			= "00000001";   //Email FROM address
  	static final String	ESA_email_problemreport_subject		    = "00000002";   //Numberpart Problem Report Subject
  	static final String	ESA_email_problem_subject				= "00000003";   //Numberpart Automated Problem Subject
  	static final String	ESA_email_problem_success				= "00000004";   //Automated Problem Email (successful)
  	static final String	ESA_email_problem_failure				= "00000005";   //Automated Problem Email (failed)
  	static final String	ESA_email_webauth_subject				= "00000006";   //Numberpart DMT Authorization Results Subject
  	static final String	ESA_email_webauth_success				= "00000007";   //DMT Authorization Email (successful)
  	static final String	ESA_email_webauth_failure				= "00000008";   //DMT Authorization Email (failed)
  	static final String	ESA_email_immedxmit_subject				= "00000009";   //Numberpart DMT Immediate Transfer Results Subject
  	static final String	ESA_email_immedxmit_success				= "00000010";   //DMT Immediate Transfer Email (successful)
  	static final String	ESA_email_immedxmit_failure				= "00000011";   //DMT Immediate Transfer Email (failed)
  	static final String	ESA_email_schedxmit_subject				= "00000012";   //Numberpart DMT Scheduled Transfer Results Subject
  	static final String	ESA_email_schedxmit_success				= "00000013";   //DMT Scheduled Transfer Email (successful)
  	static final String	ESA_email_schedxmit_failure				= "00000014";   //DMT Scheduled Transfer Email (failed)
  	static final String	ESA_email_endofcall_subject				= "00000015";   //End of Call Subject
  	static final String	ESA_email_endofcall_success				= "00000016";   //DMT End of Call Email (successful)
  	static final String	ESA_email_endofcall_failure				= "00000017";   //DMT End of Call Email (failed)
  	static final String	ESA_email_xmitdump_subject				= "00000018";   //DMT Dump Transfer Subject
  	static final String	ESA_email_xmitdump_success				= "00000019";   //DMT Dump Transfer Email (successful)
  	static final String	ESA_email_xmitdump_failure				= "00000020";   //DMT Dump Transfer Email (failed)
  	static final String	ESA_email_ncftpput_subject		  		= "00000021";   //DMT ncftpput Subject
  	static final String	ESA_email_ncftpput_success				= "00000022";   //DMT ncftpput Email (successful)
  	static final String	ESA_email_ncftpput_failure				= "00000023";   //DMT ncftpput Email (failed)
  	static final String	ESA_email_xmitpmi_subject				= "00000024";   //DMT PM Immediate Subject
  	static final String	ESA_email_xmitpmi_success				= "00000025";   //DMT PM Immediate Email (successful)
  	static final String	ESA_email_xmitpmi_failure				= "00000026";   //DMT PM Immediate Email (failed)
  	static final String	ESA_email_xmitpms_subject				= "00000027";   //DMT PM Scheduled Subject
  	static final String	ESA_email_xmitpms_success				= "00000028";   //DMT PM Scheduled Email (successful)
  	static final String	ESA_email_xmitpms_failure				= "00000029";   //DMT PM Scheduled Email (failed)
  	static final String	ESA_email_xmitswi_subject				= "00000030";   //DMT SW Immediate Subject  
  	static final String	ESA_email_xmitswi_success				= "00000031";   //DMT SW Immediate Email (successful)
  	static final String	ESA_email_xmitswi_failure				= "00000032";   //DMT SW Immediate Email (failed)
  	static final String	ESA_email_xmitsws_subject 				= "00000033";   //DMT SW Scheduled Subject
  	static final String	ESA_email_xmitsws_success				= "00000034";   //DMT SW Scheduled Email (successful)
  	static final String	ESA_email_xmitsws_failure				= "00000035";   //DMT SW Scheduled Email (failed)
  	/**
  	 * From here on the subject codes come first (36, 37), then success (38, 39), then failure (40,
  	 * 41). This differs from the subject, success, failure order used above.
  	 */
  	static final String	ESA_email_xmitopi_subject				= "00000036";   //Application Uptime Immediate Transfer Subject
  	static final String	ESA_email_xmitops_subject				= "00000037";   //Application Uptime Scheduled Transfer Subject
  	static final String	ESA_email_xmitopi_success				= "00000038";   //Application Uptime Immediate Transfer (successful)
  	static final String	ESA_email_xmitops_success				= "00000039";   //Application Uptime Scheduled Transfer (successful)
  	static final String	ESA_email_xmitopi_failure				= "00000040";   //Application Uptime Immediate Transfer (failed)
  	static final String	ESA_email_xmitops_failure				= "00000041";   //Application Uptime Scheduled Transfer (failed)
  	/**
  	 * The last email code is 00000044. The next new code should be 00000045, so that it stays
  	 * below the ncftpput range.
  	 */
  	static final String	ESA_email_enroll_update_subject			= "00000042";   //Endpoint and contact information update Subject
	static final String	ESA_email_enroll_update_success			= "00000043";   //Endpoint and contact information update(successful)
  	static final String	ESA_email_enroll_update_failure			= "00000044";   //Endpoint and contact information updat(failed)

  	/**
  	 * These values are dotted property keys, not numeric codes. They have the same form as the
  	 * ESA.cem keys below.
  	 */
  	static final String	ESA_email_reportingsystem	= "ESA.email.reportingsystem";
  	static final String	ESA_email_mtms				= "ESA.email.mtms";						
  	static final String	ESA_email_solution_mtms		= "ESA.email.solutionmtms";
  	static final String	ESA_email_problemnumber		= "ESA.email.problemnumber";
  	static final String	ESA_email_error				= "ESA.email.error";                     
  	static final String	ESA_email_description		= "ESA.email.description";	                 
  	static final String	ESA_email_lastoccurred		= "ESA.email.lastoccurred";                  
  	static final String	ESA_email_currentstatus		= "ESA.email.currentstatus";   	             
  	static final String	ESA_email_pmrnumber     	= "ESA.email.pmrnumber";
  	static final String	ESA_email_details			= "ESA.email.details"; 
  	static final String	ESA_email_pmrdetails        = "ESA.email.pmrdetails";
  	static final String	ESA_email_returncode		= "ESA.email.returncode";
  	static final String	ESA_email_reasoncode        = "ESA.email.reasoncode";
  	static final String	ESA_email_reqid				= "ESA.email.reqid";
  	//Used with CEM
	static final String ESA_cem_problem_success  		= "ESA.cem.problem.success";             // Problem
	static final String ESA_cem_problem_failure  		= "ESA.cem.problem.failure";
	static final String ESA_cem_webauth_success  		= "ESA.cem.webauth.success";             // DMT Authorization
	static final String ESA_cem_webauth_failure  		= "ESA.cem.webauth.failure";
	static final String ESA_cem_immedxmit_success		= "ESA.cem.immedxmit.success";           // DMT Immediate Transfer
	static final String ESA_cem_immedxmit_failure		= "ESA.cem.immedxmit.failure";
	static final String ESA_cem_schedxmit_success		= "ESA.cem.schedxmit.success";           // DMT Scheduled Transfer
	static final String ESA_cem_schedxmit_failure		= "ESA.cem.schedxmit.failure";
	static final String ESA_cem_endofcall_success		= "ESA.cem.endofcall.success";           // DMT End of Call
	static final String ESA_cem_endofcall_failure		= "ESA.cem.endofcall.failure";
	static final String ESA_cem_xmitdump_success 		= "ESA.cem.xmitdump.success";            // DMT Dump Transfer
	static final String ESA_cem_xmitdump_failure        = "ESA.cem.xmitdump.failure";
	static final String ESA_cem_ncftpput_success 		= "ESA.cem.ncftpput.success";            // DMT ncftpput 
	static final String ESA_cem_ncftpput_failure        = "ESA.cem.ncftpput.failure";
	static final String ESA_cem_xmitpmi_success        	= "ESA.cem.xmitpmi.success";             // DMT PM Immediate
	static final String ESA_cem_xmitpmi_failure        	= "ESA.cem.xmitpmi.failure";
	static final String ESA_cem_xmitpms_success        	= "ESA.cem.xmitpms.success";             // DMT PM Scheduled
	static final String ESA_cem_xmitpms_failure        	= "ESA.cem.xmitpms.failure";
	static final String ESA_cem_xmitswi_success        	= "ESA.cem.xmitswi.success";             // DMT SW Immediate
	static final String ESA_cem_xmitswi_failure        	= "ESA.cem.xmitswi.failure";
	static final String ESA_cem_xmitsws_success        	= "ESA.cem.xmitsws.success";             // DMT SW Scheduled
	static final String ESA_cem_xmitsws_failure        	= "ESA.cem.xmitsws.failure";
	/**
	 * xmithck is the CEM key for the checkout results. The email codes have no xmithck entries,
	 * only xmitopi and xmitops.
	 */
	static final String ESA_cem_xmithck_success        	= "ESA.cem.xmithck.success";             // DMT Multi-System checkout checkout results	
	static final String ESA_cem_xmithck_failure        	= "ESA.cem.xmithck.failure";
	static final String ESA_cem_enrollupdate_success   	= "ESA.cem.enrollupdate.success";        // Endpoint and contact information update
	static final String ESA_cem_enrollupdate_failure   	= "ESA.cem.enrollupdate.failure";
	//Syslog information
	static final String ESA_HMCTYPE        		= "HMCTYPE";
	static final String ESA_TRAP3          		= "Trap 3";
	/**
	 * This is a dotted SNMP object identifier, kept as a String.
	 */
	static final String ESA_ibmConvergedPowerSystems       = "1.3.6.1.4.1.2.6.201";
	static final String ESA_hmcType_ipHMC      = "ipHMC";
	static final String ESA_hmcType_essHMC   =   "essHMC";
	//OEM Polled Interface Event Identifiers
	static final String OEM_PROBLEMOPEN      	= "ProblemOpen";
	static final String OEM_PROBLEMCLOSE     	= "ProblemClose";
	static final String OEM_PROBLEMEED       	= "ProblemEED"; 
	static final String OEM_PROBLEMCALLHOME  	= "ProblemCallHome";
	static final String OEM_DUMPCALLHOME     	= "DumpCallHome";
	//ncftpput Error List
	static final int ncftpputRC_0     	= 0;
	static final int ncftpputRC_1     	= 1;
	static final int ncftpputRC_2     	= 2;
	static final int ncftpputRC_3     	= 3;
	static final int ncftpputRC_4      	= 4;
	static final int ncftpputRC_5      	= 5;
	static final int ncftpputRC_6      	= 6;
	static final int ncftpputRC_7      	= 7;
	static final int ncftpputRC_8      	= 8;
	static final int ncftpputRC_9      	= 9;
	static final int ncftpputRC_10      = 10;
	static final int ncftpputRC_11      = 11;
	
	/**
	 * Message code = "00000" followed by (100 + return code). For example, return code 7 gives
	 * "00000107".
	 */
	static final String ncftpput_msg0  			= "00000100";  //Successful copy
	static final String ncftpput_msg1  			= "00000101";  //Fatal internal program error
	static final String ncftpput_msg2  			= "00000102";  //Usage error: better syntax needed
	static final String ncftpput_msg3  			= "00000103";  //Error getting local files
	static final String ncftpput_msg4  			= "00000104";  //Error in initialization
	static final String ncftpput_msg5  			= "00000105";  //Error connecting to remote host
	static final String ncftpput_msg6  			= "00000106";  //Cannot log in to remote host
	static final String ncftpput_msg7  			= "00000107";  //Error or transfer interrupted
	static final String ncftpput_msg8  			= "00000108";  //Error getting remote files
	static final String ncftpput_msg9  			= "00000109";  //Error getting local files to retry
	static final String ncftpput_msg10 			= "00000110";  //Error initializing signal handling, or error closing local files 
	static final String ncftpput_msg11 			= "00000111";  //Record/bookmark version mismatch (warning only)
	/**
	 * This is the first value after the eleven defined codes (0 to 11 give 100 to 111), so it is
	 * used for return codes outside 0 to 11.
	 */
	static final String ncftpput_msgUnknown 	= "00000112";  
	
	/**
	 * These have the same numbers as the group above but use the "ESA" prefix instead of zeros.
	 * For example, return code 5 gives "ESA00105".
	 */
	static final String MTncftpput_msg0     	= "ESA00100";  //Successful copy
	static final String MTncftpput_msg1     	= "ESA00101";  //Fatal internal program error
	static final String MTncftpput_msg2     	= "ESA00102";  //Usage error: better syntax needed
	static final String MTncftpput_msg3     	= "ESA00103";  //Error getting local files
	static final String MTncftpput_msg4     	= "ESA00104";  //Error in initialization
	static final String MTncftpput_msg5     	= "ESA00105";  //Error connecting to remote host
	static final String MTncftpput_msg6     	= "ESA00106";  //Cannot log in to remote host
	static final String MTncftpput_msg7     	= "ESA00107";  //Error or transfer interrupted
	static final String MTncftpput_msg8     	= "ESA00108";  //Error getting remote files
	static final String MTncftpput_msg9     	= "ESA00109";  //Error getting local files to retry
	static final String MTncftpput_msg10    	= "ESA00110";  //Error initializing signal handling, or error closing local files 
	static final String MTncftpput_msg11    	= "ESA00111";  //Record/bookmark version mismatch (warning only)
	static final String MTncftpput_msgUnknown 	= "ESA00112";  //Unknown Error Message  
	
	//Used as part of the processing in the Service Agent
	static final String PILicError = "ESA00200 - ERROR Obtaining LIC Levels";
  	static final String PISysError = "ESA00201 - ERROR Obtaining System Info";
  	
  	// Constants used by the service agent properties
  	static final int FedCluster_OK                = 0;
  	static final int FedCluster_cmdNotInstalled   = 1;
  	static final int FedCluster_dbNotInstalled    = 2;
  	
  	//Errors from SCUI Vendor Tasklet exec process
  	static final String CMD_ERROR =   "system_command_error";

  	//Errors from MessageHandler Link Exception
  	static final String RETAIN_CMD_MESSAGE =   "ESA.command.error";
  	
  	//use to access the Authorization panel position info
  	public static final String KEY_WIZARD_POSITION	= "WizardPosition";
	public static final String KEY_CONTROL_DATA		= "ControlData";  	

	// panel name
	public static final String PANEL_AUTHORIZE  = "AuthorizePanel";

	// button name
	public static final String BUTTON_OK       = "OKButton";
	public static final String BUTTON_CANCEL   = "CancelButton"; 

	// button/checkbox group
	public static final String GROUP_BUTTON   = "ButtonGroup";

	// bean name
	public static final String BEAN_AUTHORIZE   = "AuthorizeBean"; 

	// tasklet    
	public static final String TASKLET_AUTHORIZE = "com.ibm.sfp.p.sa.AuthorizeTasklet";

	// keys
	public static final String KEY_SOURCE       	= "Source";
	public static final String KEY_COMMAND      	= "Command";
	public static final String KEY_BEAN         	= "Bean";

	// command values
	public static final String COMMAND_CANCEL  		= "Cancel"; 
	public static final String COMMAND_COMMIT  		= "Commit";

	//Machine type, model and serial of the reporting system
	class ESAreportingMachInfo implements Serializable
	{
		/**
		 * Changing any serialVersionUID in these nested classes makes objects already serialized
		 * with the old value fail to deserialize.
		 */
		static final long serialVersionUID = 8163467341313166963L;
	
	    public String machType;
	    public String machModel;
	    public String machSerial;
	}
	
	class ESAsdrRequest implements java.io.Serializable 
	{
		private static final long serialVersionUID = 6937621444195710491L;
		public String                 requestType;
    	public String                 problemUUID;
    	public String                 authorizationID;
    	/**
    	 * A raw Map is used, so the key and value types are not checked at compile time.
    	 * ESAsdrFileInfo below is a value type that fits here.
    	 */
    	public Map                    sdrFiles;
    	public LocalizableText        eventMessage;
    	/**
    	 * rc defaults to 0 until it is set.
    	 */
    	public int                    rc;
	}

	class ESApapRequest implements java.io.Serializable 
	{
		static final long serialVersionUID = -9110511248673120651L;
		public String                 requestType;
    	public String                 problemUUID;
	}

	class OEMeedOnlyInfo implements Serializable
	{
		static final long serialVersionUID = -8654993578082815515L;

	    /**
	     * The constructor assigns the arguments as they are, with no null checks.
	     */
	    public OEMeedOnlyInfo(String MachineType, String MachineModel, String MachineSerial, String EEDFileLocation)
	    {
		    machineType = MachineType;
		    machineModel = MachineModel;
		    machineSerial = MachineSerial;
		    eedFileLocation = EEDFileLocation;
	    }

	    public String machineType;
	    public String machineModel;
	    public String machineSerial;
	    public String eedFileLocation;
	}

	class ESAvpdfsResult implements Serializable
	{
		static final long serialVersionUID = -2000962497442186157L;
	    public int rc;
	    public String vpdfsResult;
	}

	class ESAsdrFileInfo implements java.io.Serializable
	{
		static final long serialVersionUID = -2023120549898654175L;

	    public ESAsdrFileInfo(String nFileName, String nOriginalFileName, boolean nRemove)
	    {
	        this.fileName = nFileName;
	        this.originalFileName = nOriginalFileName;
	        this.remove = nRemove;
	    }

		public String fileName;
	    public String originalFileName;
	    /**
	     * remove records whether the file is to be removed after it is sent. This class only
	     * stores the flag.
	     */
	    public boolean remove;
	}

	/**
	 * The batch classes that have no fields serialize to identical content. Only their class tells
	 * one request kind from another.
	 */
	class ESAbatchXmitOpCheckImmed implements Serializable
	{
		static final long serialVersionUID = 6218315689111305754L;
	}

	class ESAbatchXmitOpCheckSched implements Serializable
	{
		static final long serialVersionUID = 122550281160520141L;
	}

	class ESAbatchXmitImmed implements Serializable
	{
		static final long serialVersionUID = 4792445198702635096L;
	}

	class ESAbatchXmitSched implements Serializable
	{
		static final long serialVersionUID = -1910787363776340363L;
	}

	class ESAbatchXmitVPD implements java.io.Serializable
	{
		static final long serialVersionUID = -6450103652916073645L;

		// constructor
		public ESAbatchXmitVPD(String MachType, String MachModel, String MachSerial)
		{
		    this.machType   = MachType;
		    this.machModel  = MachModel;
		    this.machSerial = MachSerial;
		}


		//************************************************************
		//                                                           
		//            Function: equals()                             
		//                                                           
		//         Input Parms:                                      
		//          obj                                              
		//                                                           
		//              Output:                                      
		//              None                                         
		//                                                           
		//         Description:                                      
		//                                                           
		//        This method will return true if the input object                                  
		//        is equal to this object.                                    
		//                                                           
		//************************************************************	
		public boolean equals(Object obj)
		{
			boolean retVal = false;
	
			// check class
			if(obj != null && this.getClass().getName().equals(obj.getClass().getName()))
			{
				ESAbatchXmitVPD xmitVPD = (ESAbatchXmitVPD)obj;
	
				// This throws NullPointerException if any field of this object is null. Null
				// fields on the other object simply give false.
				if(machType.equals(xmitVPD.machType)   &&
				   machModel.equals(xmitVPD.machModel) &&
				   machSerial.equals(xmitVPD.machSerial))
				{
					retVal = true;
				}
			}
	
			return retVal;
		}
	
		//************************************************************
		//                                                           
		//            Function: hashCode()                           
		//                                                           
		//         Input Parms:                                      
		//                                                           
		//              Output:                                      
		//				retVal - int                                 
		//                                                           
		//         Description:                                      
		//                                                           
		//        This method will return the hash code of           
		//        this object.                                       
		//                                                           
		//************************************************************	
		public int hashCode()
		{
			
			// Every instance returns the same constant, so equal objects always share a hash code.
			// As a result, hash-based collections put all instances in one bucket and rely on
			// equals for each lookup.
			return 91857; // just some big number
		}
	    
	    /**
	     * These fields are public and compared in equals. Changing them after the object is placed
	     * in a set alters its equality but not its hash.
	     */
	    public String machType;
	    public String machModel;
	    public String machSerial;
	}

	class ESAbatchXmitPMImmed implements Serializable
	{
		static final long serialVersionUID = 3190130116163320627L;
	}

	class ESAbatchXmitPMSched implements Serializable
	{
		static final long serialVersionUID = 2799405477479840216L;
	}

	class ESAbatchXmitSWImmed implements Serializable
	{
		static final long serialVersionUID = 5125797816503290270L;
	}

	class ESAbatchXmitSWSched implements Serializable
	{
		static final long serialVersionUID = 2855092320429339283L;
	}


	class ESAbatchEEDrequest implements java.io.Serializable {

		static final long serialVersionUID = 4377155501824947014L;
	    /**
	     * The constructor takes nine arguments but there are ten fields. RsfMsgID is never set
	     * here and stays null until it is assigned.
	     */
	    public ESAbatchEEDrequest(String requestType,
	    					      String machType, 
	                              String machModel, 
	                              String machSerial,
	                              String problemNumber,
	                              String pmh, 
	                              String problemUUID, 
	                              String eedFilename, 
	                              String alteedFilename)
	    {
	    	this.RequestType  = requestType;
		    this.MachType   = machType;
		    this.MachModel   = machModel;
		    this.MachSerial = machSerial;
		    this.ProblemNumber = problemNumber;
		    this.Pmh        = pmh;
		    this.ProblemUUID = problemUUID;
		    this.EEDFilename = eedFilename;
		    this.AltEEDFilename = alteedFilename;
	    }

	    public String RequestType;
	    public String MachType;
	    public String MachModel;
	    public String MachSerial;
	    public String ProblemNumber;
	    public String Pmh;
	    public String ProblemUUID;
	    public String RsfMsgID;
	    public String EEDFilename;
	    public String AltEEDFilename;
	}
}
