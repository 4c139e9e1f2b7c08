/*
 * Collects the string keys, commands and short ids shared by the report-problem task, tasklet and
 * panels. The tasklet compares the request command with equals against the COMMAND_ values and
 * reads KEY_COMMAND, KEY_ID and KEY_STATUS_INFO from request data. Senders must therefore use
 * these exact strings, since case or spelling differences fall through to the unknown-command
 * branch.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

/**
 * RptProblemConstants - defines the constants required to manage
 *         the Report Problem panels (including test panel).
 */
public interface RptProblemConstants
{
    /*
     * Define resource bundle.
     */
    public static final String RES_AUIML = 
            "com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemRes";
    /**
     * RES_AUIML is the bundle the tasklet passes to replace along with the panel name
     * TestProblemCreation. RES_MSGS names a separate message bundle.
     */
    public static final String RES_MSGS = 
            "com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs";

    /*
     * Define resource keys
     */
    public static final String DATAGROUP_WELCOME              = "WizardWelcomePanel";
    public static final String DATAGROUP_SERVICE_AGREEMENT    = "ServiceAgreementPanel";
    public static final String MESSAGE_ADDED_TO_WAITING       = "Request_added_to_queue";
    public static final String MESSAGE_INTERNAL_RSF           = "Internal.RSF.error";


    /**
     * message subkeys
     */
    public static final String MSG_TEST_BEGIN    = "TEST_BEGIN";
    public static final String MSG_TEST_STOP    = "TEST_STOP";
    public static final String MSG_TEST_FAILED    = "TEST_FAILED";
    public static final String MSG_TEST_SUCCESS    = "TEST_SUCCESS";
    public static final String MSG_NO_TEST        = "NO_TEST";


    /**
     * Beans
     */
    public static final String BEAN_WELCOME = "CallHomeWizardWelcomePanelBean";
    /**
     * ReportProblemTasklet declares its own constant with this same value, which hides this one
     * there.
     */
    public static final String TEST_BEAN_NAME = "TestProblemBean";


    /*
     * definitions for tasklet & task creation keys
     */
    public static final String BEAN_KEY = "HMCTaskletData_Bean";
    public static final String EVENT_KEY = "HMCTaskletData_Event";

    public static final String PANEL_EVENT_KEY = "Panel_Event";
    public static final String PANEL_BEAN_KEY = "Panel_Bean";

    public static final String CHILD_PANEL_EVENT_KEY = "Child_Panel_Event";
    public static final String CHILD_PANEL_BEAN_KEY = "Child_Panel_Bean";

    public static final String HANDLER_KEY = "Task_Handler";

    /**
     * Each id is written in hex with its decimal value alongside. For example, 0x0201 is 2*256+1 =
     * 513, and the six ids run consecutively from 513 to 518.
     */
    public static final short TASKLET_CREATE_ERRID      = 0x0201;    //513 (SFP)
    public static final short TASK_CREATE_ERRID         = 0x0202;    //514 (SFP)
    public static final short TASKLET_ACTIVATE_ERRID    = 0x0203;    //515 (SFP)
    public static final short TASK_ACTIVATE_ERRID       = 0x0204;    //516 (SFP)
    public static final short TASKLET_GENERAL_ERRID     = 0x0205;    //517 (SFP)
    public static final short TASK_GENERAL_ERRID        = 0x0206;    //518 (SFP)

    
    /**
     * Buttons/controls
     */
    public static final String BUTTON_START                    = "StartButton";    
    /**
     * Button ids differ from command strings: StartButton versus Start. The tasklet matches only
     * the command strings.
     */
    public static final String BUTTON_STOP                    = "StopButton";
    public static final String BUTTON_CANCEL                = "CancelButton";
    
    /**
     * Command strings
     */
    public static final String COMMAND_START = "Start";    
    /**
     * COMMAND_OPEN_TEST_PANEL has no branch in the tasklet's dispatch, so it would reach the
     * unknown-command case there.
     */
    public static final String COMMAND_STOP  = "Stop";
    public static final String COMMAND_CANCEL = "Cancel";
    public static final String COMMAND_UPDATE_STATUS = "UpdateStatus";
    public static final String COMMAND_OPEN_TEST_PANEL = "OpenTestPanel";
    public static final String COMMAND_TEST_COMPLETE = "TestComplete";

    /**
     * Keys in map passed back between threads/sevices
     */
    public static final String KEY_SOURCE = "Source";
    /**
     * The tasklet also puts KEY_COMMAND into the change map it sends to the bean, so the bean sees
     * the same command the tasklet matched.
     */
    public static final String KEY_COMMAND = "Command";
    /**
     * The KEY_ID value is compared with equals against testThread.getIdentifier() before an update
     * is forwarded.
     */
    public static final String KEY_ID = "Id";
    public static final String KEY_BEAN = "Bean";
    /**
     * The KEY_STATUS_INFO value is copied unchanged from the request into the bean update.
     */
    public static final String KEY_STATUS_INFO = "StatusInfo";
    public static final String KEY_MSG_ID = "MsgId";

    /**
    *  messages for the module
     */
    public static final String MSG_CREATE_RSF = "RSF_REQUEST_INITIATED";
    /**
     * Several names differ from their values. MSG_TEST_COMPLETED holds TEST_PROBLEM_COMPLETE, and
     * MSG_CANCEL holds TEST_PROBLEM_CANCELLED, so search bundles by value, not by constant name.
     */
    public static final String MSG_TEST_PROBLEM_OPENED = 
            "TEST_PROBLEM_OPENED";
    public static final String MSG_TEST_PROBLEM_FAILED = 
            "TEST_PROBLEM_FAILED";
    public static final String MSG_TEST_COMPLETED = 
            "TEST_PROBLEM_COMPLETE";
    public static final String MSG_RSF_FAILURE   = 
            "MSG_RSF_FAILURE";
    public static final String MSG_REQUEST_QUEUED = 
            "MSG_REQUEST_QUEUED";
    public static final String MSG_AUTHORIZATION_SUCCESS = 
            "MSG_AUTHORIZATION_SUCCESS";
    public static final String MSG_AUTHORIZATION_FAILURE = 
            "MSG_AUTHORIZATION_FAILURE";
    public static final String MSG_STARTING_TRANSMISSION = 
            "MSG_STARTING_TRANSMISSION";
    public static final String MSG_REDRIVE_REQUEST = 
            "MSG_REDRIVE_REQUEST";
    public static final String MSG_RSF_SUCCESS = 
            "MSG_RSF_SUCCESS";
    /**
     * This value differs from MESSAGE_INTERNAL_RSF above (Internal.RSF.error), so the two
     * constants name distinct keys.
     */
    public static final String MSG_INTERNAL_RSF = 
                    "MSG_INTERNAL_RSF_ERROR";
    public static final String MSG_EXCEPTION = 
                    "MSG_EXCEPTION";
    public static final String MSG_CANCEL = 
                    "TEST_PROBLEM_CANCELLED";

    public static final String UNKNOWN = "SERVER_UNKNOWN";
}
