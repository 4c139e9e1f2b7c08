/*
 * Runs the service procedure for replacing a hosted FSP card: it shows removal and install
 * instruction panels, waits for the system to report the new card, and then resynchronizes the new
 * card with the existing one. The constructor asks the CEC client whether a secondary FSP is
 * already defined, and that flag chooses which panel sequences the pre-deactivate and
 * post-system-activate steps show. The post-deactivate step creates an event listener that
 * subscribes to event type 312, and the pre-activate step later blocks on that listener, so
 * post-deactivate must run before pre-activate. After activation, the code waits for an IP address
 * and a reconnect, runs a code update and failover, and may show a password resync panel. After
 * system-level activation, a console client resyncs the password, and any unexpected return code
 * is written as an informational log entry.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssembly07;
import com.ibm.sfp.p.service.cec.panel.PBFSPConnectionResync10;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly70;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly80;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackInstallServiceProcessorAssembly90;
import com.ibm.sfp.p.service.cec.sf2.panel.PBSF2RackRemoveServiceProcessorAssembly05;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveCECFSPCardWithPowerOff10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Service procedures for the hosted FSP card.
 *
 */
public class PIHFspMaintenance extends PIFspMaintenance {

    /**
     * CEC name kept from the constructor and later passed to resyncPassword in
     * performPostSystemLevelActivateProcessing.
     */
    private String strCecName = null;
    private static final String WAITING_FOR_HW_EVENT = "Waiting for system to acknowledge FSP card added to the system.";
    /**
     * Created only in performPostDeactivateFspProcessing and read in
     * performPreActivateFspProcessing, so the listener is subscribed before the new card is
     * installed and can catch the event.
     */
    private ActivateBackupFspAsyncListener asyncListener = null;

    /**
     * Message of the exception thrown when no event arrives from the listener within its wait
     * limit.
     */
    private static final String ERROR_FSP_TIMEOUT = "Backup FSP acknowledgement timeout";

    /* set if redundant FSP was already defined when repair process is started */
    protected boolean redundantFspDefined = false;

    /**
     * The superclass constructor runs before the null checks below, so it receives the arguments
     * before they are validated; any null among the checked arguments then fails construction with
     * ServiceableElementMaintenanceException.
     */
    public PIHFspMaintenance(String strHmcHostName, String strCecName, boolean bIsMtmsName, String strCIMOMNamespace,
            ServiceableElement serviceableElement, Map mapOfUserData) throws ServiceableElementMaintenanceException {

        super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);

        // This check traces through TraceUtil directly, because PETRACE_UTIL takes the user data
        // map as its first argument and that map is null here.
        if (mapOfUserData == null) {
            String strMsg = "The 'mapOfUserData' input parameter must be a non-null value.";
            TraceUtil.getTraceUtil().trace(2, "XRVCMWRF", "-- ",
                    "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (strHmcHostName == null) {
            String strMsg = "The 'strHmcHostName' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, "XRVCMWRF", "-- ",
                    "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (strCIMOMNamespace == null) {
            String strMsg = "The 'strCIMOMNamespace' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, "XRVCMWRF", "-- ",
                    "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (serviceableElement == null) {
            String strMsg = "The 'serviceableElement' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, "XRVCMWRF", "-- ",
                    "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        // Stores the arguments again after the checks. strCecName is needed later for the password
        // resync call.
        this.strCecName = strCecName;
        this.bIsMtmsName = bIsMtmsName;
        this.strHmcHostName = strHmcHostName;
        this.strCIMOMNamespace = strCIMOMNamespace;

        /* check and store to see if secondary FSP is already defined */
        try {
            // cecClient_ and userData come from the superclass. Any failure in this block,
            // including a null bean, lands in the Throwable catch below.
            PIRedundantFspInfoBean beanInfo = cecClient_.getRedundantFspInfoExt();

            int status = beanInfo.getSecFspStatus();
            int state = beanInfo.getSecFspState();
            int reason = beanInfo.getReadinessReason();

            PETrace.petrace(userData, "XRVCMWRF", "PIHFspMaintenance ctor, getRedundantFspInfoExt() returns: "
                    + "<status/state/reason> of <" + status + "/" + state + "/" + reason + ">");

            // Only a secondary FSP status of exactly 1 counts as already defined. Any other status
            // leaves the flag false, which later adds the extra removal and install panels.
            if (status == 1) {
                this.redundantFspDefined = true;
            }

            // Publishes the flag in the shared user data map for other code that reads it. This is
            // reached only if the query succeeded.
            userData.put( "redundantFspDefined", new Boolean( redundantFspDefined ) );

        } catch (Throwable e) {
            PETrace.petrace(userData, "PIHFspMaintenance ctor exception caught querying if redundant FSP available: " + e);
            PETrace.petrace(userData, e);
        }

        // Exit trace, recording the constructor arguments.
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, "XRVCMWRT", "<> ",
                TraceUtilFormat.MULTI_LINE, "PIHFspMaintenance", "PIHFspMaintenance", new String[] { "strCecName",
                        "bIsMtmsName", "strVersion", "serviceableElement", "mapOfUserData" }, new Object[] { strCecName,
                        new Boolean(bIsMtmsName), strCIMOMNamespace, serviceableElement, mapOfUserData },
                TraceUtilVoid.INSTANCE);
    }

    /**
     * Adds entry and exit traces around the superclass element activation. All of the real work
     * happens in super.
     */
    public void elementLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "elementLevelActivate", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

        super.elementLevelActivate(strPowerDomainLocation);

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "elementLevelActivate", TraceUtilVoid.INSTANCE);
    }

    /**
     * Adds entry and exit traces around the superclass element deactivation.
     */
    public void elementLevelDeactivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIMLFspMaintenance", "elementLevelDeactivate", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
        super.elementLevelDeactivate(strPowerDomainLocation);
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIMLFspMaintenance", "elementLevelDeactivate", TraceUtilVoid.INSTANCE);

    }

    /**
     * Blocks until the system acknowledges the new FSP card, showing a busy panel while it waits.
     * If no acknowledgement arrives, it throws.
     */
    protected void performPreActivateFspProcessing(String strPowerDomainLocation)
            throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPreElementLevelActivateProcessing",
                new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation },
                TraceUtilVoid.INSTANCE);

        // Uses the same text as WAITING_FOR_HW_EVENT, written out literally here.
        LocalizableText ltBusyMsg = new LocalizableText(
                "Waiting for system to acknowledge FSP card added to the system.");
        super.showBusy(ltBusyMsg);

        // Wait 5 seconds before waiting for the event
        try {
            // A fixed 5 second pause before the event wait begins. An interrupt cuts the pause
            // short and is ignored, so the wait then starts early.
            Thread.sleep(5 * 1000);
        } catch (InterruptedException ie) {
        }

        // May block for up to 60 waits of 15 seconds each, which is 900 seconds in all. The busy
        // panel is removed on both the failure and the success path, so it never outlives this
        // method.
        if (!asyncListener.waitForCompletion()) {
            super.destroyBusy();

            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                    TraceUtilFormat.SINGLE_LINE,
                    "performPreActivateFspProcessing - Did not receive the EVENT_READY_TO_ACTIVATE_BACKUP_FSP_EVENT.  Throwing ServiceableElementMaintenanceException( \""
                            + ERROR_FSP_TIMEOUT + "\" )");

            // A timeout, or an event of any type other than 312, stops the activation with
            // ERROR_FSP_TIMEOUT.
            throw new ServiceableElementMaintenanceException(ERROR_FSP_TIMEOUT);
        }
        super.destroyBusy();
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPreElementLevelActivateProcessing", TraceUtilVoid.INSTANCE);
    }

    /**
     * After activation, it waits for the new FSP to get an IP address and reconnect. It then
     * brings the two FSPs to the same code level, and otherwise ends the maintenance operation.
     */
    protected void performPostActivateFspProcessing(String strPowerDomainLocation)
            throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPreElementLevelActivateProcessing",
                new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation },
                TraceUtilVoid.INSTANCE);

        // Query CSM to get the IP Address
        if (super.queryCSMAndWaitForIPAddress()) {

            // Reached only after queryCSMAndWaitForIPAddress returned true.
            if (waitForBackupFspToReconnect()) {
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                        TraceUtilFormat.SINGLE_LINE,
                        "Performing code update to synchronize primary and backup FSP code levels.");
                // Runs only when the backup FSP reconnected in time.
                performCodeUpdateAndFailover(strPowerDomainLocation);

                // If the IP address comes from DHCP, show the password resync panel
                if (isUsingDhcpForIpAddress()) {
                    // isUsingDhcpForIpAddress returns true in this class, so the resync panel is
                    // always shown here unless a subclass overrides that method.
                    displayPasswordResyncPanel();
                }

                // Otherwise, we've successfully completed the repair, so just
                // return.
            } else {
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                        TraceUtilFormat.SINGLE_LINE, "Fsp did not reconnect to HMC within the alotted time limit.");
                // Both failure branches pass the same ERROR_NO_RECONNECT text to
                // exitMaintenanceOperation.
                exitMaintenanceOperation(strPowerDomainLocation, PICmText.ERROR_NO_RECONNECT.toString());
            }
        } else {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                    TraceUtilFormat.SINGLE_LINE, "User canceled the repair operation.");
            // A false result from the IP address query is traced as a user cancel, but it is ended
            // the same way as a reconnect timeout.
            exitMaintenanceOperation(strPowerDomainLocation, PICmText.ERROR_NO_RECONNECT.toString());
        }

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPreElementLevelActivateProcessing", TraceUtilVoid.INSTANCE);
    }

    /**
     * Creates the listener that performPreActivateFspProcessing later waits on. The listener
     * constructor subscribes and then sleeps 10 seconds, so this call blocks for at least that
     * long.
     */
    protected void performPostDeactivateFspProcessing(String strPowerDomainLocation)
            throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPostDeactivateFspProcessing", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

        // Replaces any earlier listener, so each deactivate and activate pass waits on a fresh
        // event collection.
        asyncListener = new ActivateBackupFspAsyncListener();

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPostDeactivateFspProcessing", TraceUtilVoid.INSTANCE);
    }

    /**
     * Builds and shows the directed removal panels for the FSP card, filling the last panel with
     * the enclosure's properties.
     */
    protected void performPreDectivateFspProcessing(String strPowerDomainLocation)
            throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPreDectivateFspProcessing", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

        List panelList = new ArrayList();

        // With no secondary FSP defined at construction, two extra removal panels are shown before
        // the common power-off removal panel.
        if (!this.redundantFspDefined) {
            panelList.add(new PBSF2RackRemoveServiceProcessorAssembly05());
            panelList.add(new PBMLRackRemoveServiceProcessorAssembly07());
        }

        // This panel is always shown, and always last.
        TextAndWideGraphicDataBean bean = new PBSqHRemoveCECFSPCardWithPowerOff10();
        // If the panel has no data map yet, one is created and attached, so the substitutions put
        // below reach the panel.
        Map commonPanelSubstitutions = bean.getDataMap();
        if (commonPanelSubstitutions == null) {
            commonPanelSubstitutions = new HashMap();
            bean.setDataMap(commonPanelSubstitutions);
        }

        Trace.trace("XRVCMWRF","-- panel substitution properties -> machinetype: " +
                    serviceableElement.getProperties().get("ENCLOSURE_TYPE"));

        // Each substitution key is filled from the serviceable element's properties under its own
        // property name. For example, "partnum" comes from PART_NUM.
        commonPanelSubstitutions.put("machinetype", serviceableElement.getProperties().get("ENCLOSURE_TYPE"));
        commonPanelSubstitutions.put("model", serviceableElement.getProperties().get("ENCLOSURE_MODEL"));
        commonPanelSubstitutions.put("serialnumber", serviceableElement.getProperties().get("ENCLOSURE_SERIAL"));
        commonPanelSubstitutions.put("location", serviceableElement.getProperties().get("LOCATION"));
        commonPanelSubstitutions.put("description", serviceableElement.getProperties().get("DESC"));
        commonPanelSubstitutions.put("partnum", serviceableElement.getProperties().get("PART_NUM"));

        panelList.add(bean);

        // Any exception from the panel sequence is traced and wrapped, so callers see only
        // ServiceableElementMaintenanceException.
        try {
            DefaultFru.displayCommonPanelSequence(panelList, userData);
        } catch (Exception e) {
            PETrace.petrace(userData, "Exception caught while processing pre-deactivate directed flow graphics: " + e);
            PETrace.petrace(userData, e);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "performPreDectivateFspProcessing", TraceUtilVoid.INSTANCE);
    }

    /**
     * Adds entry and exit traces around the superclass system-level deactivation.
     */
    public void systemLevelDeactivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "systemLevelDeactivate", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
        super.systemLevelDeactivate(strPowerDomainLocation);
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "systemLevelDeactivate", TraceUtilVoid.INSTANCE);
    }

    /**
     * Adds traces around the superclass system-level activation. The entry trace uses the "-- "
     * marker instead of "-> ".
     */
    public void systemLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "systemLevelActivate", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
        super.systemLevelActivate(strPowerDomainLocation);
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "systemLevelActivate", TraceUtilVoid.INSTANCE);
    }

    /**
     * Adds entry and exit traces around the superclass system-level verify.
     */
    public void systemLevelVerify(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "systemLevelVerify", new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);
        super.systemLevelVerify(strPowerDomainLocation);
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspMaintenance", "systemLevelVerify", TraceUtilVoid.INSTANCE);
    }

    /**
     * Does nothing except trace entry, a NOOP marker and exit.
     */
    protected void performPreSystemLevelActivateProcessing(String strPowerDomainLocation)
            throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspConcurrentMaiantenance", "performPretSystemLevelActivateProcessing",
                new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation },
                TraceUtilVoid.INSTANCE);

        PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE,
                "NOOP");

        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspConcurrentMaiantenance", "performPretSystemLevelActivateProcessing", TraceUtilVoid.INSTANCE);
    }

    /**
     * Shows the install panels and then asks the console to resync the FSP connection password for
     * this CEC.
     */
    protected void performPostSystemLevelActivateProcessing(String strPowerDomainLocation)
            throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspConcurrentMaiantenance", "performPostSystemLevelActivateProcessing",
                new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation },
                TraceUtilVoid.INSTANCE);

        List panelList = new ArrayList();

        // Only display the SF2 panels if the redundant FSP was not present when the process started
        if (!redundantFspDefined) {
            // The full sequence is three install panels with the power-on panel third. When a
            // redundant FSP was already defined, only the power-on panel is shown.
            panelList.add(new PBSF2RackInstallServiceProcessorAssembly70());
            panelList.add(new PBSF2RackInstallServiceProcessorAssembly80());
            panelList.add(new PBSqHCECPowerOn());
            panelList.add(new PBSF2RackInstallServiceProcessorAssembly90());
        } else {
            panelList.add(new PBSqHCECPowerOn());
        }

        try {
            DefaultFru.displayCommonPanelSequence(panelList, userData);

            Trace.trace("XRVCMWRF", "-- creating console client for re-sync password call..." );

            // A console client is created on each call rather than kept in a field.
            PIHSCClientObjectFactory s_clientFactory = PIHSCClientObjectFactory.getInstance();
            PIHSCConsoleClient consoleClient = s_clientFactory.createConsoleClient();

            // Uses the CEC name stored by the constructor.
            int rc = consoleClient.resyncPassword( strCecName );

            // Return codes 0 and 5 both count as success. Any other code, for example 2, is traced
            // and logged with reason code 3993, and processing still continues normally.
            if ( rc != 5 && rc != 0 ) {
                PETrace.petrace(userData,"-- rc from resyncPassword() call was <" + rc + ">");
                // rc is neither 0 nor 5
                short RV_FSP_STALE_IP = 3993;
                // Writes an informational log entry only. No exception is thrown for a bad return
                // code.
                logInformational(RV_FSP_STALE_IP);
            } else {
                PETrace.petrace(userData,"-- password re-sync/remove stale IP addr command completed successfully");
            }

        } catch (Exception e) {
            // Exceptions from the panels, the client factory or the resync call are traced and
            // wrapped in ServiceableElementMaintenanceException.
            PETrace.petrace(userData, "Exception caught while processing post-activate directed flow graphics: " + e);
            PETrace.petrace(userData, e);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE,
                "PIHFspConcurrentMaiantenance", "performPostSystemLevelActivateProcessing", TraceUtilVoid.INSTANCE);
    }

    /**
     * This method is needed by the maintenance code to display text-only messages to the end user.
     *
     * @throws ServiceableElementMaintenanceException
     */
    protected void displayTextMessage(String strMsg) throws ServiceableElementMaintenanceException {
        // makeHTML is applied again at the next call. That second call returns its input
        // unchanged, because the text now starts with "<html>".
        strMsg = makeHTML(strMsg);
        TextOnlyOKButtonDataBean bean = new TextOnlyOKButtonDataBean();
        bean.setText(makeHTML(strMsg));

        // The GUI handle is taken from user data under "DISPLAY_HANDLE". The panel template comes
        // from the CommonPanels resource bundle.
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try {
            bean = (TextOnlyOKButtonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                    bean.getTemplateName(), bean, userData);
        } catch (HException e) {
            // An HException here is printed and swallowed, so the method returns normally even
            // when the panel could not be shown.
            e.printStackTrace();
        }
    }

    /**
     * Display the FSP connection password resync panel to the end user.
     *
     * @throws ServiceableElementMaintenanceException
     */
    protected void displayPasswordResyncPanel() throws ServiceableElementMaintenanceException
    {
        // Shows the FSP connection password resync panel with an empty substitution map.
        TextOnlyDataBean db = new PBFSPConnectionResync10();

        // A new empty map is attached, so the panel gets no substitution values.
        Map displayMap = new HashMap();
        db.setDataMap( displayMap );

        try
        {
            // The panel is shown through the same "DISPLAY_HANDLE" GUI handle used by
            // displayTextMessage.
            GenericGui guiHandle = (GenericGui)userData.get( "DISPLAY_HANDLE" );
            db = (TextOnlyDataBean)guiHandle.replace(
                    "com.ibm.sfp.p.service.panel.res.CommonPanels",
                    db.getTemplateName(),
                    db,
                    userData
            );
        } // end of try
        catch ( Exception e )
        {
            // Unlike displayTextMessage, any failure here is traced and rethrown wrapped, so the
            // caller's repair step fails.
            Trace.trace(
                    "XRVCMWRT",
                    "<-GuiHandle.replace exception caught: " +
                            e
            );

            Trace.trace(
                    "XRVCMWRT",
                    e
            );

            throw new ServiceableElementMaintenanceException( e );
        }

        return;
    }

    /**
     * This method takes as input a String that is intended to be used as a dialog message in an HTML-active widget region, and returns a
     * string modified to be an HTML string. A message not starting with <html> is wrapped in <html><body><p> tags and each embedded
     * '\n' (newline) character is replaced with a <br> tag.
     *
     * @return new message which might include the wrapped HTML, or the original message
     */
    protected static String makeHTML(String message) {
        // A null message throws NullPointerException here. A message that already starts with
        // "<html>" is returned unchanged, newlines included.
        if (!message.startsWith("<html>")) {
            message = "<html><body><p>" + message + "</p></body></html>";
            // Each pass replaces the first remaining newline and then searches again from the
            // start; the loop ends when none are left. For example, "a\nb" becomes
            // "<html><body><p>a<br>b</p></body></html>".
            int newLine = message.indexOf("\n");
            while (newLine != -1) {
                String upToNewLine = message.substring(0, newLine);
                String afterNewLine = message.substring(newLine + 1);
                message = upToNewLine + "<br>" + afterNewLine;
                newLine = message.indexOf("\n");
            }
        }

        return message;
    }

    /**
     * Always returns true in this class. Subclasses can override it to skip the password resync
     * panel in performPostActivateFspProcessing.
     */
    protected boolean isUsingDhcpForIpAddress() {
        return true;
    }

    /**
     * This class is used to listen asynchronously for HSC events
     */
    protected class ActivateBackupFspAsyncListener implements PAHscEventListener {
        /**
         * Holds events delivered by the handler thread. Events that arrive before
         * waitForCompletion starts are kept here, so the wait loop finds them without blocking.
         */
        private Collection<HSCEvent> colHscEvent = Collections.synchronizedCollection(new Vector<HSCEvent>());

        /**
         * Subscribing happens in the constructor, so events can be delivered as soon as
         * construction reaches addSubscription.
         */
        public ActivateBackupFspAsyncListener() {
            PIFspMaintenance.PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
                    TraceUtilFormat.SINGLE_LINE, "ActivateBackupFspAsyncListener", "ctor", TraceUtilVoid.INSTANCE);

            // An empty configuration table is passed to the handler builder.
            Hashtable cfgMap = new Hashtable();
            // The handler is kept only in a local variable. This listener is registered as its
            // callback.
            PAHscEventHandler heHandler = PAHscEventHandler.buildHandler(this, cfgMap);
            String activateBackFSpEvent = "IBMHSC_ComputerSystem";
            // Subscribes to event type 312 for the "IBMHSC_ComputerSystem" class.
            // waitForCompletion treats that same type as success.
            heHandler.addSubscription(312, activateBackFSpEvent);

            try {
                // Blocks the caller for 10 seconds after subscribing. An interrupt shortens the
                // sleep and is ignored.
                Thread.sleep(10 * 1000);
            } catch (InterruptedException toss) {
            }

            PIFspMaintenance.PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
                    TraceUtilFormat.SINGLE_LINE, "ActivateBackupFspAsyncListener", "ctor", TraceUtilVoid.INSTANCE);
        }

        /**
         * Synchronized on the listener. wait releases that monitor, which lets hscEventOccured,
         * also synchronized, add an event and call notify.
         */
        public synchronized boolean waitForCompletion() throws ServiceableElementMaintenanceException {
            PIFspMaintenance.PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
                    TraceUtilFormat.SINGLE_LINE, "ActivateBackupFspAsyncListener", "waitForCompletion",
                    TraceUtilVoid.INSTANCE);
            boolean bAsyncReceived = false;

            try {
                // Wait up to 60 times, 15 seconds each, for the event
                for (int timesWaited = 0; timesWaited < 60 && this.colHscEvent.size() == 0; timesWaited++) {
                    try {
                        PETrace.petrace(userData, "XRVCMWRD",
                                "ActivateBackupFspAsyncListener.waitForCompletion waiting 30 seconds for async event.");
                        // Each wait ends on notify, on timeout or spuriously. The loop condition
                        // rechecks the collection every time, so an early wakeup just starts
                        // another wait.
                        this.wait(15 * 1000);
                    } catch (InterruptedException e) {
                        PETrace.petrace(userData, "XRVCMWRF",
                                "ActivateBackupFspAsyncListener.waitForCompletion caught InterruptedException " + e);
                    }
                }

                // Only the first event collected is examined. Later events are ignored, and none
                // are removed.
                synchronized (this.colHscEvent) {
                    if (this.colHscEvent.size() == 0) {
                        PETrace.petrace(userData, "XRVCMWRF",
                                "ActivateBackupFspAsyncListener.waitForCompletion Timed out waiting for async");
                        bAsyncReceived = false;
                    } else {
                        HSCEvent hscEvent = this.colHscEvent.iterator().next();
                        int iEventType = hscEvent.getEventType();
                        PIFspMaintenance.PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ",
                                "ActivateBackupFspAsyncListener.waitForCompletion eventType", TraceUtilFormat.SINGLE_LINE,
                                new Integer(iEventType));

                        // Only event type 312 counts as received. A first event of any other type
                        // makes the method return false, just like a timeout.
                        if (iEventType == 312) {
                            bAsyncReceived = true;
                        } else {
                            PETrace.petrace(userData, "XRVCMWRF",
                                    "ActivateBackupFspAsyncListener.waitForCompletion.waitForCompletion UNMAPPED event type received???");
                            bAsyncReceived = false;
                        }
                    } // end if.
                } // end synchronized.
            } catch (Throwable e) {
                PETrace.petrace(userData, "XRVCMWRF",
                        "ActivateBackupFspAsyncListener.waitForCompletion exception caught: " + e);
                PETrace.petrace(userData, e);
                throw new ServiceableElementMaintenanceException(e);
            }// end try/catch

            PIFspMaintenance.PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
                    TraceUtilFormat.SINGLE_LINE, "ActivateBackupFspAsyncListener", "waitForCompletion", new Boolean(
                            bAsyncReceived));
            return bAsyncReceived;
        } // end waitForCompletion()

        /**
         * Called by the event handler when a subscribed event arrives. It stores the event and
         * wakes the waiting thread.
         */
        public synchronized void hscEventOccured(HSCEvent evt) {
            PIFspMaintenance.PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ",
                    TraceUtilFormat.SINGLE_LINE, "ActivateBackupFspAsyncListener", "hscEventOccured",
                    new String[] { "evt" }, new Object[] { evt }, TraceUtilVoid.INSTANCE);

            // Locks the collection while adding, so the add is atomic against the inspection in
            // waitForCompletion.
            synchronized (this.colHscEvent) {
                this.colHscEvent.add(evt);
                PIFspMaintenance.PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ",
                        "ActivateBackupFspAsyncListener.hscEventOccurred - this.colHscEvent",
                        TraceUtilFormat.SINGLE_LINE, this.colHscEvent);
            }
            // Legal because the method holds the listener's monitor. This wakes at most one thread
            // waiting in waitForCompletion.
            this.notify();

            PIFspMaintenance.PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ",
                    TraceUtilFormat.SINGLE_LINE, "ActivateBackupFspAsyncListener", "hscEventOccured",
                    TraceUtilVoid.INSTANCE);
        }
    }

    /**
     * Writes the given reason code as a framework log entry.
     * performPostSystemLevelActivateProcessing uses it when the password resync returns an
     * unexpected code.
     */
    public static void logInformational(short reasonCode) {
        Trace.trace("XRVCMWRT", "-> logInformational() code = " + reasonCode);

        // Builds the log class information with byte value 2 and the "XRVF" identifier, and pairs
        // it with the reason code in the FrameworkLog.
        FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) 2, "XRVF");
        MicrocodeLogAttributes attribs = new MicrocodeLogAttributes(false);
        FrameworkLog log = new FrameworkLog(logInfo, reasonCode);
        log.log(attribs);

        Trace.trace("XRVCMWRT", "<- logInformational()");
    }

}
