package com.ibm.sfp.p.wizard.callhome.rptprob;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * TestProblemBean represents and manages the "Test Problem Reporting" panel's
 * logic. It services user interface events, preparing the panel, verifying
 * it, and either saving or undoing any changes in the context.
 */
public class TestProblemBean extends PanelBean implements RptProblemConstants 
{
	private static final String TRACE_MASKT = "XCHWTIBT";

	private static final String TRACE_MASKF = "XCHWTIBF";

	private static final String TRACE_MASKD = "XCHWTIBD";

	/** class log info log information */
	private static final FrameworkClassLogInfo classLogInfo = 
		new FrameworkClassLogInfo((byte) 85, "CHW-TIBean");


    /** The SSL proxy information; null if none has been set */
    private com.ibm.hwmca.fw.rcs.conndata.ServerInfo sslProxyInfo = null;

    /** The status of the test in progress */
    private boolean testInProgress = false;

    /** Set to true if the stop process has been initiated */
    private boolean testStopping = false;


    /** Guards updates to the status text */
    private Object statusLock;

    /** The status text shown on the panel */
    private String m_sStatus;

    /**
     * @param status
     *            The new status text.
     */
    public void setStatus(String status) throws IllegalUserDataException 
    {
        m_sStatus = status;
    }

    /**
     * @return Returns the currentStatus.
     */
    public String getStatus() 
    {
        return m_sStatus;
    }

    public Capabilities getCapabilities() 
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PairedDataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException 
    {   
        Trace.trace(TRACE_MASKT, "-> verifyChanges()");
        Trace.trace(TRACE_MASKT, "<- verifyChanges()");
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PairedDataBean#load()
     */
    public void load() 
    {
        Trace.trace(TRACE_MASKT, "-> load()");

        m_sStatus = "";

        Trace.trace(TRACE_MASKT, "<- load()");
    }

    public void save() 
    {
        Trace.trace(TRACE_MASKT, "-> save()");
        Trace.trace(TRACE_MASKT, "<- save()");
    }

    public void setSSLProxyInfo(com.ibm.hwmca.fw.rcs.conndata.ServerInfo sslProxy)
    {
        if (sslProxy == null)
        {
            Trace.trace(TRACE_MASKT, "<> setSSLProxyInfo(null)");
        }
        else
        {
            Trace.trace(TRACE_MASKT, "<> setSSLProxyInfo(" + sslProxy + ")");
        }
        sslProxyInfo = sslProxy;
    }

    /**
     * prepare (doInitialization)
     * <P>
     * Prepare will prepare the bean for answering user interface requests. This
     * is also the time that the UTM is ready for receiving updates to GUI
     * elements.
     */
    @Override
    public void prepare() 
    {
        Trace.trace(TRACE_MASKT, "-> prepare()");

        // The lock is created here, not at construction. Any path that synchronizes on statusLock
        // before prepare runs would throw a NullPointerException.
        statusLock = new Object();
        // Passing true asks for a full refresh. The buttons are then enabled to match
        // testInProgress.
        updateDataBeanInfo(true);
        updateUTMElements();

        Trace.trace(TRACE_MASKT, "<- prepare()");
    }

    /**
     * panelAction
     * <P>
     * Process any ui events from the framework and elements.
     * 
     * @param actionEvent --
     *            The event that has occurred.
     */
    public void panelAction(TaskActionEvent actionEvent) 
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + actionEvent + ")");
        try 
        {
            String elementName = actionEvent.getElementName();
            // Element names are matched by suffix because the framework adds the mount prefix in
            // front of them.
            if (elementName.endsWith("StartButton")) 
            {
                // Ignoring Start while a test runs prevents a second start request from being
                // posted.
                if (!testInProgress)
                {
                    RemoteSupportFacility rsf =
                        RsfManager.getRsfManager().getConsoleRsf();
                    boolean RSFEnabled= false;
                    boolean isServerAvail = false;
                    boolean isCallHomeEnabled = false;
                    if (rsf != null)
                    {
                        isCallHomeEnabled = rsf.isCallHomeEnabled();
                        isServerAvail = rsf.isCallHomeServerAvailable();
                        // The test starts only if call home is enabled and a server is available.
                        // With no console RSF it reports NO_TEST.
                        RSFEnabled = isCallHomeEnabled && isServerAvail;
                        Trace.trace(TRACE_MASKF, "RSFEnabled is " + RSFEnabled);
                        Trace.trace(TRACE_MASKF, "isServerAvail is " + isServerAvail);
                        Trace.trace(TRACE_MASKF, "isCallHomeEnabled is " + isCallHomeEnabled);
                    }
                    if (RSFEnabled)
                    {
                        // The flags and the empty status are set before the request is posted, so
                        // the Start button is disabled and stale text is cleared first.
                        testInProgress = true;
                        testStopping = false;
                        m_sStatus = "";
                        updateUTMElements();
                        /* Start the actual test */
                        PanelTaskletRequest req = new PanelTaskletRequest();
                        req.setSource("TestProblemBean");
                        req.setData("Source", "TestProblemCreation");
                        req.setData("Command", "Start");
                        postTaskletRequest(req);
                    }
                    else
                    {
                        // This status is written outside statusLock, and the panel is then
                        // refreshed to show it.
                        m_sStatus = new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "NO_TEST").toString();
                        updateUTMElements();
                       
                    }
                }
            } 
            else if (elementName.endsWith("StopButton")) 
            {
                // The stop message is appended only once, but a Stop request is posted on every
                // click.
                if (!testStopping) 
                {
                    testStopping = true;
                    LocalizableText msg = new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "TEST_STOP");
                    synchronized(statusLock)
                    {
                        // The concat needs m_sStatus to be non-null, which load or a Start click
                        // ensures.
                        m_sStatus = m_sStatus.concat("\n"+msg.toString());
                    }
                    updateUTMElements();
                }

                /* Ask the tasklet to stop the test */
                PanelTaskletRequest req = new PanelTaskletRequest();
                req.setSource("TestProblemBean");
                req.setData("Source", "TestProblemCreation");
                req.setData("Command", "Stop");
                postTaskletRequest(req);
            } 
            else if (elementName.endsWith("CancelButton")) 
            {
                /* Ask the tasklet to cancel the test */
                PanelTaskletRequest req = new PanelTaskletRequest();
                req.setSource("TestProblemBean");
                req.setData("Source", "TestProblemCreation");
                req.setData("Command", "Cancel");
                postTaskletRequest(req);
            } 
            else
            {
                Trace.trace(TRACE_MASKF, "Unknown element " + elementName);
            }
        } 
        catch (Exception ex) 
        {
            new FrameworkLog(classLogInfo, (short) 4386, ex).log();
            // Any failure while handling an event disposes of the whole panel, not just the
            // current action.
            dispose();
        }
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }

    /**
     * update
     * <P>
     * Handle any updates from a tasklet or another element
     * 
     * @param newData --
     *            The map holding the command and its data
     */
    @Override
    public void update(Object newData) 
    {
        String command;
        Trace.trace(TRACE_MASKT, "-> update()");
        try 
        {
            // Anything that is not a HashMap throws ClassCastException here, which leads to
            // dispose below.
            HashMap data = (HashMap) newData;
            command = (String) data.get("Command");
            // A missing command is treated the same as an empty one: it is only traced.
            if (command == null) 
            {
                command = "";
            }
            Trace.trace(TRACE_MASKF, "command=" + command);
            if (command.equals(""))
            {
                Trace.trace(TRACE_MASKF, "Unspecified command");
            }
            else if (command.equals("UpdateStatus"))
            {
                LocalizableText statusString = (LocalizableText) data.get("StatusInfo");
                if (statusString != null)
                {
                	synchronized(statusLock)
                	{
                		// Separating lines with "\n" but not starting with one keeps the first
                		// status line from being blank. For example, "" followed by "A" gives "A",
                		// then "A\nB".
                		if(m_sStatus.equals(""))
                		{
                		    m_sStatus = statusString.toString();
                		}
                		else
                		{
                            m_sStatus = m_sStatus.concat("\n" + statusString.toString());
                		}
                	}
                    updateUTMElements();
                }
            } 
            else if (command.equals("TestComplete"))
            {
                // Only TestComplete clears testInProgress. testStopping stays true until the next
                // Start.
                testInProgress = false;
                updateUTMElements();
            } 
            else
            {
                Trace.trace(TRACE_MASKF, "Unknown command");
            }
        } 
        catch (Exception ex) 
        {
            // The same handling as in panelAction: the exception is logged and the panel is
            // disposed.
            new FrameworkLog(classLogInfo, (short) 1941, ex).log();
            dispose();
        }
        Trace.trace(TRACE_MASKT, "<- update()");
    }

    private void updateDataBeanInfo(boolean force) 
    {
        Trace.trace(TRACE_MASKT, "-> updateDataBeanInfo(" + force + ")");

        Trace.trace(TRACE_MASKT, "<- updateDataBeanInfo()");
    }

    /**
     * Does nothing until the user task manager is attached, so calls made before then change no
     * buttons.
     */
    private void updateUTMElements() 
    {
        Trace.trace(TRACE_MASKT, "-> updateUTMElements()");

        String mountPrefix;

        if (userTaskManager != null) 
        {
            mountPrefix = getMountPrefix();
            /*
             * Enable/disable buttons, depending on test progress
             */
            if (testInProgress) 
            {
                userTaskManager.setEnabled(mountPrefix + "StartButton", false);
                userTaskManager.setEnabled(mountPrefix + "StopButton", true);
            } 
            else 
            {
                userTaskManager.setEnabled(mountPrefix + "StartButton", true);
                userTaskManager.setEnabled(mountPrefix + "StopButton", false);
            }
            /*
             * Update UTM elements
             */
            userTaskManager.refreshAllElements();
        }
        Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
    }
}
