/*
 * Drives the FTP transmission server dialog. On the first request it fills a panel bean from the
 * settings held by ServiceAgentUtils, sets which controls are enabled and shows the panel. Every
 * later request goes to the handler held in currentPanel. That handler ends the task on dispose or
 * cancel; otherwise it dispatches on the suffix of the element name. OK writes each dialog value
 * into ServiceAgentUtils, Test runs a connection test on the unsaved values and reports the return
 * code in a message box, and Reset restores the settings and rebuilds the bean. setControls is
 * shared by the first request and Reset, and both call it only after the bean has been filled from
 * the stored settings.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog for configuring the FTP transmission server.
 */
public class XMITServiceInfoFTPServerTasklet extends PanelTasklet implements 
        com.ibm.sfp.p.sa.ServiceAgentAttr
{
    // trace dataline strings
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    /**
     * Prefix put on this class's trace lines so they can be picked out of the shared trace.
     */
    private static final String CLASS_NAME = "[XMITServiceInfoFTPServerTasklet] ";

    // top-level handler
    private PanelHandler mainPanelHandler = 
            new PanelHandler()
            {
                // Handles every request after the initial one: a closing panel ends the task, and
                // otherwise one of three button branches runs, chosen by the suffix of the element
                // name.
                public void 
                service(PanelTaskletRequest request, PanelTaskletResponse response) 
                        throws TaskletException
                {
                    // Dispose and cancel end the task before "event" is read, so the dispatch
                    // below only runs while the panel is live.
                    if (request.isDisposed() || request.isCanceled())
                    {
                        Trace.trace(TRACE_MASKF, "Terminating the task");
                        response.terminate();
                        return;
                    }

                    // some common fields
                    TaskActionEvent event =
                        (TaskActionEvent)request.getData("event");
                    // The cast assumes the request carries a TaskActionEvent under "event". The
                    // branches test with endsWith, so a button id with any prefix ending in
                    // "OKButton", "TestButton" or "ResetButton" matches.
                    String elementName = event.getElementName();

                    Trace.trace(TRACE_MASKF,
                        CLASS_NAME + "                 event:" + event);
                    Trace.trace(TRACE_MASKF,
                        CLASS_NAME + "           elementName: " + elementName);

                    // Each value is read under its request data key and cast to the type its
                    // setter takes; a value of another type makes the cast throw
                    // ClassCastException. The firewall type is taken from "FtpFirewallTypeKey",
                    // the selected key, not from the displayed text.
                    if (elementName.endsWith("OKButton"))
                    {
                        ServiceAgentUtils.setFtpOffLoadSetting((Boolean)
                                    request.getData("FtpOffLoadSetting"));
                        ServiceAgentUtils.setFtpServerDirectory((String)
                                    request.getData("FtpServerDirectory"));
                        ServiceAgentUtils.setFtpServerName((String)
                                    request.getData("FtpServerName"));
                        ServiceAgentUtils.setFtpServerUserName((String)
                                    request.getData("FtpServerUserName"));
                        ServiceAgentUtils.setFtpServerUserPassword((String)
                                    request.getData("FtpServerUserPassword"));
                        ServiceAgentUtils.setFtpServerPassiveMode((String)
                                    request.getData("FtpServerPassiveMode"));
                        ServiceAgentUtils.setFtpPort((Integer)
                                    request.getData("FtpPort"));
                        ServiceAgentUtils.setFtpFirewallSetting((Boolean)
                                    request.getData("FtpFirewallSetting"));
                        ServiceAgentUtils.setFtpFirewallType((String)
                                    request.getData("FtpFirewallTypeKey"));
                        ServiceAgentUtils.setFtpFirewallHostName((String)
                                    request.getData("FtpFirewallHostName"));
                        ServiceAgentUtils.setFtpFirewallUserName((String)
                                    request.getData("FtpFirewallUserName"));
                        ServiceAgentUtils.setFtpFirewallUserPassword((String)
                                    request.getData("FtpFirewallUserPassword"));
                        ServiceAgentUtils.setFtpFirewallExclusionList((String)
                                    request.getData("FtpFirewallExclusionList"));
                        ServiceAgentUtils.setFtpFirewallPassiveMode((String)
                                    request.getData("FtpFirewallPassiveMode"));
                        ServiceAgentUtils.setFtpFirewallPort((Integer)
                                    request.getData("FtpFirewallPort"));

                        // After the settings are stored, the response asks for no change to the
                        // panel.
                        response.noAction();
                    }
                    else if (elementName.endsWith("TestButton"))
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + ": TestButton");

                        // The same values that OK would store are copied into a fresh
                        // FtpOffLoadPersistable instead of ServiceAgentUtils. The test therefore
                        // uses what is in the dialog and leaves the stored settings unchanged.
                        FtpOffLoadPersistable ftp = new FtpOffLoadPersistable();

                        ftp.FtpOffLoadSetting = (Boolean)
                                request.getData("FtpOffLoadSetting");
                        ftp.FtpServerDirectory = (String)
                                request.getData("FtpServerDirectory");
                        ftp.FtpServerName = (String)
                                request.getData("FtpServerName");
                        ftp.FtpServerUserName = (String)
                                request.getData("FtpServerUserName");
                        ftp.FtpServerUserPassword = (String)
                                request.getData("FtpServerUserPassword");
                        ftp.FtpServerPassiveMode = (String)
                                request.getData("FtpServerPassiveMode");
                        ftp.FtpPort = (Integer)
                                request.getData("FtpPort");
                        ftp.FtpFirewallSetting = (Boolean)
                                request.getData("FtpFirewallSetting");
                        ftp.FtpFirewallType = (String)
                                request.getData("FtpFirewallTypeKey");
                        ftp.FtpFirewallHostName = (String)
                                request.getData("FtpFirewallHostName");
                        ftp.FtpFirewallUserName = (String)
                                request.getData("FtpFirewallUserName");
                        ftp.FtpFirewallUserPassword = (String)
                                request.getData("FtpFirewallUserPassword");
                        ftp.FtpFirewallExclusionList = (String)
                                request.getData("FtpFirewallExclusionList");
                        ftp.FtpFirewallPassiveMode = (String)
                                request.getData("FtpFirewallPassiveMode");
                        ftp.FtpFirewallPort = (Integer)
                                request.getData("FtpFirewallPort");

                        // The integer code returned by testFtp selects the message shown below.
                        // The same object is then handed to cleanUpFromTest once the test has
                        // returned.
                        int rc = ServiceAgentUtils.testFtp(ftp);

                        ServiceAgentUtils.cleanUpFromTest(ftp);

                        // report back to the user
                        String rcString;
                        // Codes 0 through 11 map one to one onto keys ESA00100 through ESA00111,
                        // so code 7 gives ESA00107. Any other code, whether 12 and up or negative,
                        // falls to ESA00112.
                        switch(rc)
                        {
                            case 0:
                                rcString = "ESA00100";
                                break;
                             case 1:
                                rcString = "ESA00101";
                                break;
                            case 2:
                                rcString = "ESA00102";
                                break;
                            case 3:
                                rcString = "ESA00103";
                                break;
                            case 4:
                                rcString = "ESA00104";
                                break;
                            case 5:
                                rcString = "ESA00105";
                                break;
                            case 6:
                                rcString = "ESA00106";
                                break;
                            case 7:
                                rcString = "ESA00107";
                                break;
                            case 8:
                                rcString = "ESA00108";
                                break;
                            case 9:
                                rcString = "ESA00109";
                                break;
                            case 10:
                                rcString = "ESA00110";
                                break;
                            case 11:
                                rcString = "ESA00111";
                                break;
                            default:
                                rcString = "ESA00112";
                                break;
                        }   // end of switch

                        Trace.trace(TRACE_MASKF, "FTP Test rc = " + rcString);
                        // The chosen key is resolved in the SaMessages bundle and shown as an
                        // information box with a single Ok button. The panel itself is not
                        // changed.
                        showMessageBox(
                            true,
                            new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",
                                    "ESA.FtpTest.title"),
                            new MessageText("com.ibm.sfp.p.sa.res.SaMessages",
                                    rcString),
                            MsgType.INFORMATION_MESSAGE,
                            new LocalizableText[]{new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "Ok.button")});
                        
                        response.noAction();
                    }
                    else if (elementName.endsWith("ResetButton"))
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + ": ResetButton");
                        // The stored settings are reset first, so that every getter below returns
                        // the reset values rather than the ones stored before.
                        ServiceAgentUtils.resetFtpOffLoadPersistable();
                        // A new bean is built field by field, as on the initial request. Unlike
                        // that path, this one also calls setFtpFirewallType with the stored type,
                        // and it does not call setBeanName.
                        XMITServiceInfoFTPServerPanelBean ftpPB =
                                new XMITServiceInfoFTPServerPanelBean();

                        ftpPB.setFtpServerName(ServiceAgentUtils.getFtpServerName());
                        ftpPB.setFtpServerDirectory(ServiceAgentUtils.getFtpServerDirectory());
                        ftpPB.setFtpServerUserName(ServiceAgentUtils.getFtpServerUserName());
                        ftpPB.setFtpServerUserPassword(ServiceAgentUtils.getFtpServerUserPassword());
                        ftpPB.setFtpPassiveMode(ServiceAgentUtils.getFtpServerPassiveMode());
                        ftpPB.setFtpPort(ServiceAgentUtils.getFtpPort());
                        ftpPB.setEnableFtpCheckbox(ServiceAgentUtils.getFtpOffLoadSetting());

                        // initialize list of firewall types
                        Map FirewallTypes = new HashMap();
                        FirewallTypes.put("1", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option1"));
                        FirewallTypes.put("2", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option2"));
                        FirewallTypes.put("3", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option3"));
                        FirewallTypes.put("4", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option4"));
                        FirewallTypes.put("5", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option5"));
                        FirewallTypes.put("6", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option6"));
                        FirewallTypes.put("7", new LocalizableText(
                                "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option7"));
                        ftpPB.initFirewallTypes(FirewallTypes);
                        // Selection notification is requested on the firewall type control once
                        // its list is in place.
                        ftpPB.notifySelection("FtpFirewallType");

                        ftpPB.setFtpFirewallSetting(ServiceAgentUtils.getFtpFirewallSetting());
                        ftpPB.setFtpFirewallTypeKey(ServiceAgentUtils.getFtpFirewallType());
                        ftpPB.setFtpFirewallType(ServiceAgentUtils.getFtpFirewallType());
                        ftpPB.setFtpFirewallHostName(ServiceAgentUtils.getFtpFirewallHostName());
                        ftpPB.setFtpFirewallUserName(ServiceAgentUtils.getFtpFirewallUserName());
                        ftpPB.setFtpFirewallUserPassword(ServiceAgentUtils.getFtpFirewallUserPassword());
                        ftpPB.setFtpFirewallExclusionList(ServiceAgentUtils.getFtpFirewallExclusionList());
                        ftpPB.setFtpFirewallPassiveMode(ServiceAgentUtils.getFtpFirewallPassiveMode());
                        ftpPB.setFtpFirewallPort(ServiceAgentUtils.getFtpFirewallPort());

                        // The enable states follow the reset settings, which were just copied into
                        // the bean.
                        setControls(ftpPB);

                        // update sends the new bean under the name
                        // "XMITServiceInfoFTPServerPanelBean". This is the same name the initial
                        // request gives its bean, whereas the initial request shows the panel with
                        // replace.
                        response.update(
                                "XMITServiceInfoFTPServerPanelBean",
                                ftpPB);
                    }
                    else
                    {
                        // Elements with none of the three suffixes get no action.
                        response.noAction();
                    }
                }
            };

    /**
     * Non-initial requests are routed here. The field is assigned only at this point, so every
     * later request reaches mainPanelHandler.
     */
    private PanelHandler currentPanel = mainPanelHandler;

    // ---------------------------class constructor------------------------
    public XMITServiceInfoFTPServerTasklet()
    {
        // The constructor only writes a trace line; all panel state is built on the initial
        // request.
        Trace.trace(TRACE_MASKF,
                    CLASS_NAME + "ctor");
    }

    // --------------------------setControls-------------------------------
    private static void setControls(XMITServiceInfoFTPServerPanelBean ftpPB)
    {
        // Enable states are driven by the values stored in ServiceAgentUtils, not by the bean.
        // Callers must therefore fill the bean from those same values first, and both callers do.
        // The server controls follow the offload setting.
        if (ServiceAgentUtils.getFtpOffLoadSetting())
        {
            ftpPB.enableControl("FtpServerDirectory");
            ftpPB.enableControl("FtpServerName");
            ftpPB.enableControl("FtpServerUserName");
            ftpPB.enableControl("FtpServerUserPassword");
            // The control is named "FtpPassiveMode", while its request data key is
            // "FtpServerPassiveMode"; the two names are used in different places and are not
            // interchangeable.
            ftpPB.enableControl("FtpPassiveMode");
            ftpPB.enableControl("FtpPort");
        }
        else
        {
            ftpPB.disableControl("FtpServerDirectory");
            ftpPB.disableControl("FtpServerName");
            ftpPB.disableControl("FtpServerUserName");
            ftpPB.disableControl("FtpServerUserPassword");
            ftpPB.disableControl("FtpPassiveMode");
            ftpPB.disableControl("FtpPort");
        }

        // The firewall controls follow the firewall setting on their own, so they can be enabled
        // while the server controls are disabled.
        if (ServiceAgentUtils.getFtpFirewallSetting())
        {
            ftpPB.enableControl("FtpFirewallType");
            ftpPB.enableControl("FtpFirewallHostName");
            ftpPB.enableControl("FtpFirewallUserName");
            ftpPB.enableControl("FtpFirewallUserPassword");
            ftpPB.enableControl("FtpFirewallExclusionList");
            ftpPB.enableControl("FtpFirewallPassiveMode");
            ftpPB.enableControl("FtpFirewallPort");
        }
        else
        {
            ftpPB.disableControl("FtpFirewallType");
            ftpPB.disableControl("FtpFirewallHostName");
            ftpPB.disableControl("FtpFirewallUserName");
            ftpPB.disableControl("FtpFirewallUserPassword");
            ftpPB.disableControl("FtpFirewallExclusionList");
            ftpPB.disableControl("FtpFirewallPassiveMode");
            ftpPB.disableControl("FtpFirewallPort");
        }
        // Both checkbox controls are marked for selection notification only after their dependent
        // controls' enable states are set.
        ftpPB.notifySelection("EnableFtpCheckbox");
        ftpPB.notifySelection("FtpFirewallSetting");
    }

    /**
     * One-method contract for a request handler; it is the type of currentPanel.
     */
    interface PanelHandler
    {
        public abstract void 
        service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException;
    }


    /**
     * Any throwable passed here is dropped without being traced.
     */
    public void logException(Throwable throwable)
    {
    }

    public void service(final PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
        throws TaskletException
    {
        // The initial request builds and shows the panel, and every later request is delegated to
        // currentPanel.
        if (taskletRequest.isInitialRequest())
        {
            // The bean's fields are copied from the settings currently stored in
            // ServiceAgentUtils, in the same order the Reset branch uses.
            XMITServiceInfoFTPServerPanelBean ftpPB =
                new XMITServiceInfoFTPServerPanelBean();

            ftpPB.setFtpServerName(ServiceAgentUtils.getFtpServerName());
            ftpPB.setFtpServerDirectory(ServiceAgentUtils.getFtpServerDirectory());
            ftpPB.setFtpServerUserName(ServiceAgentUtils.getFtpServerUserName());
            ftpPB.setFtpServerUserPassword(ServiceAgentUtils.getFtpServerUserPassword());
            ftpPB.setFtpPassiveMode(ServiceAgentUtils.getFtpServerPassiveMode());
            ftpPB.setFtpPort(ServiceAgentUtils.getFtpPort());
            ftpPB.setEnableFtpCheckbox(ServiceAgentUtils.getFtpOffLoadSetting());

            // initialize list of firewall types
            Map FirewallTypes = new HashMap();
            // Keys "1" to "7" map firewall type keys to localized labels, the same list the Reset
            // branch builds.
            FirewallTypes.put("1", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option1"));
            FirewallTypes.put("2", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option2"));
            FirewallTypes.put("3", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option3"));
            FirewallTypes.put("4", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option4"));
            FirewallTypes.put("5", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option5"));
            FirewallTypes.put("6", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option6"));
            FirewallTypes.put("7", new LocalizableText(
                    "com.ibm.sfp.p.sa.res.SaMessages", "ESA.ftpfirewall.option7"));
            ftpPB.initFirewallTypes(FirewallTypes);
            ftpPB.notifySelection("FtpFirewallType");

            ftpPB.setFtpFirewallSetting(ServiceAgentUtils.getFtpFirewallSetting());
            // On this path only the type key is set from the stored type; setFtpFirewallType is
            // not called.
            ftpPB.setFtpFirewallTypeKey(ServiceAgentUtils.getFtpFirewallType());
            ftpPB.setFtpFirewallHostName(ServiceAgentUtils.getFtpFirewallHostName());
            ftpPB.setFtpFirewallUserName(ServiceAgentUtils.getFtpFirewallUserName());
            ftpPB.setFtpFirewallUserPassword(ServiceAgentUtils.getFtpFirewallUserPassword());
            ftpPB.setFtpFirewallExclusionList(ServiceAgentUtils.getFtpFirewallExclusionList());
            ftpPB.setFtpFirewallPassiveMode(ServiceAgentUtils.getFtpFirewallPassiveMode());
            ftpPB.setFtpFirewallPort(ServiceAgentUtils.getFtpFirewallPort());

            // The name set here matches the one the Reset branch passes to response.update.
            ftpPB.setBeanName(
                "XMITServiceInfoFTPServerPanelBean");

            // The control states are set after all fields are filled, so they agree with the
            // values shown.
            setControls(ftpPB);

            // replace shows panel "XMITServiceInfoFTPServer" from the ServiceAgent resource
            // bundle, with this bean as its data.
            taskletResponse.replace("com.ibm.sfp.p.sa.res.ServiceAgent", 
                    "XMITServiceInfoFTPServer", ftpPB);
        }
        else
        {
            // Every later request, including dispose and cancel, reaches the current handler.
            currentPanel.service(taskletRequest, taskletResponse);
        }
    }
}
