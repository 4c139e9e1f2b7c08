/*
 * Runs the maintenance steps for servicing one FSP of a managed system. It calls a CEC client for
 * activate, deactivate, LED and cleanup work, and shows panels through the GenericGui stored in
 * userData. The constructor builds the client and records whether a secondary FSP is defined; that
 * flag, together with the capability check, gates deactivation, activation, failover and the
 * repair preparation started from getServiceEffect. Deactivate and activate run through
 * CimCommandDriver subclasses, which allow one user-requested retry after a nonzero RC. Exit and
 * delay are recorded in the Context stored under STS_CONTEXT, and subclasses add their own work
 * through the abstract pre and post hooks.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PICecCapabilities;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.cec.panel.PBCSMAssignDHCP;
import com.ibm.sfp.p.service.cec.panel.PBQueryCSM;
import com.ibm.sfp.p.service.cec.fru.RedundantFsp;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHFsp;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceInterfaceObjectFactoryImpl;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.ValueException;
import com.ibm.sfp.p.service.utils.CommandExecutionResult;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;
import com.ibm.sfp.p.service.utils.PETraceUtil;
import com.ibm.sfp.p.service.utils.RedundantFspUtil;
import com.ibm.sfp.updates.core.PIRVMethods;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Vector;

/**
 * Base class for Flexible Service Processor maintenance.
 *
 */
public abstract class PIFspMaintenance extends DefaultServiceableElementMaintenance implements ServiceableElementMaintenance
{
    /**
     * Trace masks. The T mask tags most method entry and exit records and the F mask tags most
     * detail records in this class.
     */
    protected static final String TRACE_MASKT = "XRVCMWRT";
    protected static final String TRACE_MASKF = "XRVCMWRF";
    protected static final String TRACE_MASKD = "XRVCMWRD";
    /**
     * Shared trace helper. Its calls take the userData map as their first argument, so userData
     * must be set before they run.
     */
    protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();

    /**
     * Snapshot of the FSP capabilities, taken once in the constructor. nonConcurrentApiSupported()
     * on it gates deactivation, activation, resetServiceLock and getServiceEffect.
     */
    protected PICecCapabilities piCecCapabilities = null;
    /**
     * CEC name used to create the client and every RedundantFspUtil and PIRVMethods object.
     * waitForState and prepareForFspRepairOperation also parse it as an Mtms, which fails for
     * names not in that form.
     */
    protected String strCecName = null;
    /**
     * Passed alongside strCecName to each RedundantFspUtil constructor.
     */
    protected boolean bIsMtmsName;
    protected String strHmcHostName = null;
    protected String strCIMOMNamespace = null;
    /**
     * Client created by the constructor, which throws rather than leave it null. FspDeactivate,
     * identify, code update and cleanup all call it.
     */
    protected PIHSCCECClient cecClient_ = null;
    /**
     * True only when the constructor's query reported a secondary FSP status of 1. This class does
     * not change it anywhere else.
     */
    protected boolean bRedundantFspDefined = false;
    protected Vector vVaryOnIOBusId = null;
    protected String hmcId = null;
    protected int hmcToolType = Integer.MIN_VALUE;
    /**
     * Set by delayCMOperation after the DELAY write succeeds. Both doRetry methods reset it to
     * false each time they read the user's answer from a panel.
     */
    protected boolean delay_ = false;
    /**
     * Set only by the private exitMaintenanceOperation, after both context variables were written.
     * Callers of the exit methods keep running afterwards, so this flag and the context are how an
     * exit becomes visible.
     */
    protected boolean exited_ = false;
    protected boolean concurrent_ = false;

    /**
     * Number of times processCimCommand may fire a command: one attempt plus at most one
     * user-requested retry.
     */
    protected static final int MAX_CM_CMD_RETRIES = 2;
    /**
     * Role codes assigned in prepareForFspRepairOperation. Only the primary role leads to a
     * failover; the backup and unknown roles keep the default successful result and nothing is
     * done for them.
     */
    private static final short FSP_ROLE_PRIMARY = 1;
    private static final short FSP_ROLE_BACKUP = 2;
    private static final short FSP_ROLE_UNKNOWN = 255;

    /**
     * Busy text for the failover started in prepareForFspRepairOperation. It is wrapped in a
     * LocalizableText as a literal, not taken from PICmText like the other panel texts.
     */
    private static final String DO_INITIAL_FAILOVER =
        "The FSP being repaired is the primary. Performing administrative failover to the backup FSP...";

    /**
     * Checks the required inputs, stores them, then creates the CEC client and reads the
     * capabilities and the secondary FSP status. strCecName itself is not checked for null here,
     * even though the client factory receives it.
     */
    public PIFspMaintenance(String strHmcHostName,
                            String strCecName,
                            boolean bIsMtmsName,
                            String strCIMOMNamespace,
                            ServiceableElement serviceableElement,
                            Map mapOfUserData) throws ServiceableElementMaintenanceException
    {
        // The map is checked first, and with the plain TraceUtil, because the other input checks
        // trace through PETRACE_UTIL, which takes this map.
        if (null == mapOfUserData ) {

            String strMsg = "The 'mapOfUserData' input parameter must be a non-null value.";
            TraceUtil.getTraceUtil().trace(2, TRACE_MASKF, "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        if (null == strHmcHostName) {

            String strMsg = "The 'strHmcHostName' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        if (null == strCIMOMNamespace ) {

            String strMsg = "The 'strCIMOMNamespace' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        if (null == serviceableElement) {

            String strMsg = "The 'serviceableElement' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", "Throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.MULTI_LINE, "PIFspMaintenance", "ctor",
                                 new String[] { "strHostName", "strCecName", "bIsMtmsName", "strCIMOMNamespace", "serviceableElement", "mapOfUserData"},
                                 new Object[] {  strHmcHostName, strCecName, new Boolean (bIsMtmsName), strCIMOMNamespace, serviceableElement, mapOfUserData}, TraceUtilVoid.INSTANCE);

        // The element and userData are stored before the client is created, since the traces below
        // and every later method read the userData field.
        setServiceableElement(serviceableElement);
        setUserData( mapOfUserData );
        this.strCecName = strCecName;
        this.bIsMtmsName = bIsMtmsName;
        this.strHmcHostName = strHmcHostName;
        this.strCIMOMNamespace = strCIMOMNamespace;

        try {

          PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
          // The name and true are passed to the factory. A null return is reported separately, but
          // it is thrown inside the try, so the catch below wraps it as well.
          cecClient_ = fact.createCECClient(strCecName, true);
          if ( cecClient_ == null )
          {
              PETrace.petrace(userData, TRACE_MASKF, "<-! PIFspMaintenance ctor, unable to create PIHSCCECCIMClient (null returned)");
              throw new ServiceableElementMaintenanceException("PIHFspConcurrentMaintenance ctor, unable to create PIHSCCECCIMClient (null returned)");
          }
          PETrace.petrace(userData, TRACE_MASKF, "PIFspMaintenance ctor, PIHSCCECCIMClient created");
          // Capabilities are read once here and never refreshed, so later changes on the system
          // are not seen by this object.
          piCecCapabilities = new PICecCapabilities(cecClient_.getCECDataBean().getFspCapabilities());
          // Secondary FSP details are read once. Status, state and readiness reason are traced
          // together for diagnosis.
          PIRedundantFspInfoBean beanInfo = cecClient_.getRedundantFspInfoExt();
          int status = beanInfo.getSecFspStatus();
          int state = beanInfo.getSecFspState();
          int reason = beanInfo.getReadinessReason();
          PETrace.petrace(userData,
                          TRACE_MASKF,
                          "PIFspMaintenance ctor, getRedundantFspInfoExt() returns: <status/state/reason> of <"
                              + status + "/" + state + "/" + reason + ">");

          // Only a status of 1 marks the secondary FSP as defined. The state and the readiness
          // reason are traced but do not take part in the decision.
          if (status == 1) {
              bRedundantFspDefined = true; // Redundant FSP is defined.
          }
        }
        catch ( Throwable e )
        {
            // Any failure, including the exception thrown above for a null client, is caught and
            // wrapped in a new ServiceableElementMaintenanceException, so construction fails as a
            // whole.
            PETrace.petrace( mapOfUserData, "PIFspMaintenance ctor exception caught querying if redundant FSP available: " + e );
            PETrace.petrace( mapOfUserData, e );
            throw new ServiceableElementMaintenanceException( e );
        }
        PETRACE_UTIL.traceMethod( userData, 1, TRACE_MASKT, "<- ctor ", TraceUtilFormat.MULTI_LINE, "PIFspMaintenance", "ctor", TraceUtilVoid.INSTANCE );
    }

    /**
     * delegate methods for specifics of activate and deactivate
     */
    protected abstract void performPreActivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException;
    /**
     * Runs only when the final RC of the FSP activation is 0.
     */
    protected abstract void performPostActivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException;
    /**
     * Runs before the capability and secondary FSP checks, so subclasses see it even when no
     * deactivation is sent.
     */
    protected abstract void performPreDectivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException;
    /**
     * Runs at the start of systemLevelActivate. An exception here skips the post hook and goes
     * through cleanup and rethrow.
     */
    protected abstract void performPreSystemLevelActivateProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException;
    protected abstract void performPostSystemLevelActivateProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException;
    /**
     * Runs after FspDeactivate returns without an exception. The command's RC is not checked
     * before it, so it also runs after a failed deactivation that the user chose to continue or
     * delay.
     */
    protected abstract void performPostDeactivateFspProcessing(String strPowerDomainLocation) throws ServiceableElementMaintenanceException;

    /**
     * No-op; only traces the call.
     *
     * @param strPowerDomainLocation The physical location code (power domain location code) of the
     *                               the FSP being repaired.
     *
     * @throws ServiceableElementMaintenanceException If processing has to be abended.
     *
     * @see com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance#setServiceLock(String)
     */
    @Override
    public void setServiceLock(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "setServiceLock",
                new String[] {"powerDomainLocation"}, new Object[] { strPowerDomainLocation}, TraceUtilVoid.INSTANCE);
    }

    /**
     * No-op for the non-concurrent FSP processing; only traces the call.
     *
     * @param powerDomainLocation The physical location code (power domain location code) of the
     *                            the FSP being repaired.
     *
     * @throws ServiceableElementMaintenanceException
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#resetServiceLock(String)
     */
    @Override
    public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException {

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "resetServiceLock",
                new String[] {"powerDomainLocation"}, new Object[] { powerDomainLocation}, TraceUtilVoid.INSTANCE);

        if (!piCecCapabilities.nonConcurrentApiSupported() || !bRedundantFspDefined) {
            PETrace.petrace(userData, TRACE_MASKF , "resetServiceLock -- noop, redundantFspDefined = false");
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance","resetServiceLock", TraceUtilVoid.INSTANCE );
    }

    /**
     * This is where we do the FspDeactivate().
     *
     * @param strPowerDomainLocation The physical location code (power domain location code) of the
     *                               the FSP being repaired.
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#elementLevelDeactivate(String)
     */
    @Override
    public void elementLevelDeactivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "elementLevelDeactivate", new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation}, TraceUtilVoid.INSTANCE );

        // Derived class specific pre-deactivate processing.
        this.performPreDectivateFspProcessing(strPowerDomainLocation);

        // Deactivation is sent only when the firmware supports the non-concurrent calls and a
        // secondary FSP is defined. Otherwise the step is traced as a no-op and the post hook is
        // skipped.
        if ( piCecCapabilities.nonConcurrentApiSupported() && bRedundantFspDefined)
        {
            try {
                // The driver calls cecClient_.deactivateFsp. On a nonzero RC it may show the
                // continue, retry or delay panel, and it fires at most twice.
                FspDeactivate fspDeactivate = new FspDeactivate(strPowerDomainLocation );

                fspDeactivate.processCimCommand();
            }
            catch (Throwable e) {

                // A ServiceableElementMaintenanceException is rethrown as is so it is not wrapped
                // twice. Any other Throwable is traced and wrapped.
                if ( e instanceof ServiceableElementMaintenanceException) {
                    throw (ServiceableElementMaintenanceException)e;
                }
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e, ServiceableElementMaintenanceException.class);
                throw new ServiceableElementMaintenanceException(e);
            }
            /* The results of the command are not used here. */

            // Derived class specific post-deactivate processing.
            this.performPostDeactivateFspProcessing( strPowerDomainLocation );
        } else {
            PETrace.petrace(userData, TRACE_MASKF , "elementLevelDeactivate -- noop, redundantFspDefined = false");
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance","elementLevelDeactivate", TraceUtilVoid.INSTANCE );
    }

    /**
     * @param strPowerDomainLocation The physical location code (power domain location code) of the
     *                               the FSP being repaired.
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#getServiceEffect(String)
     */
    @Override
    public String getServiceEffect(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "getServiceEffect",
            new String[] {"powerDomainLocation"}, new Object[] { strPowerDomainLocation}, TraceUtilVoid.INSTANCE);
        // Repair preparation happens only when a secondary FSP is defined. Without one, the method
        // goes straight to its fixed result.
        if (bRedundantFspDefined)
        {
            // When the firmware lacks the non-concurrent calls, the user sees the not-supported
            // message and the context is set to EXIT. exitMaintenanceOperation returns normally,
            // so this method still returns its value.
            if ( !piCecCapabilities.nonConcurrentApiSupported() )
            {
                PETRACE_UTIL.trace( userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Exiting service action:  The FRU is a redundant FSP and the firmware does not support non-concurrent repair APIs." );

                String strMsg = PICmText.REDUNDANT_FSP_MAINTENANCE_NOT_SUPPORTED_BY_FIRMWARE.toString();
                exitMaintenanceOperation(strPowerDomainLocation, strMsg);
            }
            else {

                // For a repair or a replace, prepare the FSP for the repair operation.
                String strRvType = (String) userData.get("rvType");
                // rvType must be present in userData. Only repair and replace actions prepare the
                // FSP; any other action type, such as an MES install, skips the preparation.
                if ( strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
                     strRvType.equals( ServiceActionType.REPLACE_FRU.toString()) )
                {
                    // Preparation may run an administrative failover. A failed result carries the
                    // reason, which is shown in a panel before the context is set to EXIT.
                    CommandExecutionResult cmdExecResult = prepareForFspRepairOperation(strPowerDomainLocation);
                    if (!cmdExecResult.commandSucceeded()) {
                        PETrace.petrace(userData, TRACE_MASKF , "prepareForFspRepairOperation failed, exiting");
                        exitMaintenanceOperation(strPowerDomainLocation, cmdExecResult.getResultMessage() );
                    } else {
                        PETrace.petrace(userData, TRACE_MASKF , "prepareForFspRepairOperation worked");
                    }
                }
            }
        } else {
           PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "The s." );
        }

        // Every path that does not throw returns NON_CONCURRENT, whatever the redundancy or the
        // preparation outcome.
        String retVal = "NON_CONCURRENT";
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "getServiceEffect", retVal);
        return retVal;
    }

    /** No-op.
     *
     * @param powerDomainLocation the physical location code (power domain location code) of the
     *                            the FSP being repaired.
     *
     * @throws ServiceableElementMaintenanceException
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#systemLevelVerify(String)
     */
    @Override
    public void systemLevelVerify(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "systemLevelVerify", new String[] { "powerDomainLocation"}, new Object[] {powerDomainLocation}, TraceUtilVoid.INSTANCE);
        PETrace.petrace(userData, TRACE_MASKF , "systemLevelVerify -- no-op for Fsp service with standby power on.");
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance","systemLevelVerify", TraceUtilVoid.INSTANCE );
    }

    /** No-op.
     *
     * @param powerDomainLocation the physical location code (power domain location code) of the
     *                            the FSP being repaired.
     *
     * @throws ServiceableElementMaintenanceException
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#systemLevelDeactivate(String)
     */
    @Override
    public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "systemLevelDeactivate", new String[] {"powerDomainLocation"}, new Object[] {  powerDomainLocation}, TraceUtilVoid.INSTANCE);
        PETrace.petrace(userData, TRACE_MASKF , "systemLevelDeactivate -- no-op for Fsp COLD repair");
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance","systemLevelDeactivate", TraceUtilVoid.INSTANCE );
    }

    /** Runs the derived class specific pre and post system level activate processing.
     *
     * @param strPowerDomainLocation The physical location code (power domain location code) of the
     *                               the FSP being repaired.
     *
     * @throws ServiceableElementMaintenanceException
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#systemLevelActivate(String)
     */
    @Override
    public void systemLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "systemLevelActivate",
                                 new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE );

        // Exceptions from either hook go to doCleanupAndRethrowException, which cleans up the FSP
        // at this location and always throws. The exit trace therefore runs only on success.
        try {
            // Derived class specific pre-processing.
            performPreSystemLevelActivateProcessing(strPowerDomainLocation);

            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "No SystemLevelActivate for maintenance performed with standby power on." );

            // Derived class specific post-processing.
            performPostSystemLevelActivateProcessing(strPowerDomainLocation);
        }
        // If an exception occurred, cleanup and rethrow the exception.
        catch (Exception e)
        {
            // The same instance is rethrown for a ServiceableElementMaintenanceException; other
            // exceptions come back wrapped.
            doCleanupAndRethrowException(e, strPowerDomainLocation);
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "systemLevelActivate",
                                 TraceUtilVoid.INSTANCE );
    }

    /**
     * Sets the indicator of the FSP if it has an LED.  If setting the LED fails, the user is informed.
     *
     * @param fruLocation The location of the field replaceable unit.
     * @param indicatorState Indicates the state to which the LED should be set.
     *
     * @throws ServiceableElementMaintenanceException If processing has to be abended.
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#identify(String,int)
     */
    @Override
    public void identify(String fruLocation, int indicatorState) throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIFspMaintenance.identify(" + fruLocation + "," + indicatorState + ")");

        try
        {
            // A null element, or one without a HAS_LED property, counts as having no LED. A
            // non-Boolean value fails the cast and is wrapped by the outer catch.
            boolean hasLed = (serviceableElement != null && serviceableElement.getProperty("HAS_LED") != null) &&
                             (Boolean)serviceableElement.getProperty("HAS_LED");
            if (hasLed)
            {
                try
                {
                    // Any state other than ID_ON is treated as turning the LED off, both for the
                    // busy text and for choosing the failure panel.
                    if (indicatorState == ID_ON) {
                        this.showBusy(new LocalizableText("Turning on LED at location: "+fruLocation));
                    }
                    else {
                        this.showBusy(new LocalizableText("Turning off LED at location: "+fruLocation));
                    }

                    // Sends one location and its requested state as one-element arrays in a single
                    // client call.
                    cecClient_.setIdentifyLEDStates(new String[] {fruLocation},
                                                    new Integer[] {new Integer(indicatorState)},
                                                    new Integer[] {new Integer(2) } );
                    this.destroyBusy();
                }
                catch (Exception toss)
                {
                    this.destroyBusy();
                    // An LED failure does not end the step. A failed turn-on asks the user to
                    // continue or exit, while a failed turn-off only shows an OK panel.
                    PETrace.petrace(userData,
                                    TRACE_MASKT,
                                    "!!!PICECConcurrentMaintenance.identify exception caught (ignoring):" + toss);
                    PETrace.petrace(userData, toss);
                    if (indicatorState == ID_ON) {
                        this.displayActivateLEDFailed(fruLocation);
                    }
                    else {
                        this.displayDeactivateLEDFailed(fruLocation);
                    }
                }
                finally {
                    this.destroyBusy();
                }
            }
            else
            {
                PETrace.petrace(userData, TRACE_MASKF, "PICECConcurrentMaintenance.identify HAS_LED == false, NO-OP");
            }
        }
        catch (Throwable e) {
            // Exceptions raised by the failure panels reach here, such as an exit that could not
            // write the context. A ServiceableElementMaintenanceException passes through unchanged
            // and anything else is wrapped.
            if ( e instanceof ServiceableElementMaintenanceException ) {
                throw (ServiceableElementMaintenanceException) e;
            }
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e, ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIFspMaintenance.identify(" + fruLocation + "," + indicatorState + ")");
    }

    /**
     * Activates the specified FSP.
     *
     * @param strPowerDomainLocation Power domain location code.
     *
     * @throws ServiceableElementMaintenanceException If the FSP activation has to be abended.
     *
     * @see com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance#elementLevelActivate(String)
     */
    @Override
    public void elementLevelActivate(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKF, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "elementLevelActivate", new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation}, TraceUtilVoid.INSTANCE);
        // Traces both gating values tested just below.
        PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- elementLevelActivate ", null, TraceUtilFormat.SINGLE_LINE, "this.piCecCapabilities.nonConcurrentApiSupported()=" + this.piCecCapabilities.nonConcurrentApiSupported() + "  bRedundantFspDefined=" + bRedundantFspDefined);

        // Activation is sent only when the firmware supports the non-concurrent calls and a
        // secondary FSP is defined. Otherwise neither hook runs and the problem monitor is left
        // untouched.
        if (this.piCecCapabilities.nonConcurrentApiSupported() && bRedundantFspDefined)
        {
            try
            {
                // Derived class specific pre-activate processing.
                performPreActivateFspProcessing(strPowerDomainLocation);
                // The client and userData are passed in explicitly. The driver's fireCommand calls
                // activateFsp on that client.
                FspActivate fspActivate = new FspActivate(strPowerDomainLocation, cecClient_, userData );
                PropertyBean pbFruLevelActivateResult = fspActivate.processCimCommand();

                // Was the FSP activation successful?
                //
                int iRc = (Short)pbFruLevelActivateResult.getProperty("RC");
                // The RC of the last attempt decides. With a nonzero RC the method exits the
                // operation whichever panel button the user picked; for example, continue after a
                // failed activation still ends with EXIT.
                if (iRc == 0) {

                    // Derived class specific post-activate processing.
                    performPostActivateFspProcessing(strPowerDomainLocation);
                }
                else
                {
                    exitMaintenanceOperation(strPowerDomainLocation, fspActivate.getCommandResultMessage(pbFruLevelActivateResult));
                }
            }
            catch (ServiceableElementMaintenanceException seme)
            {
                // Only ServiceableElementMaintenanceException is caught here. The FSP at this
                // location is cleaned up and the exception rethrown, so the problem monitor below
                // is not cleared.
                doCleanupAndRethrowException(seme, strPowerDomainLocation);
            }

            // userData must hold a PROBLEM_MONITOR. It is cleared after every activation attempt
            // that did not throw, including one that ended in exit.
            ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
            pm.clear();
        }
        else {

            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- elementLevelActivate ", null, TraceUtilFormat.SINGLE_LINE, "NOOP" );
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKF, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "elementLevelActivate", TraceUtilVoid.INSTANCE );
    }

    /**
     * The code update and failover operation.  Also refreshes the CEC configuration id.
     *
     * @param strPowerDomainLocation The power domain location code of the FSP being replaced.
     *
     * @throws ServiceableElementMaintenanceException Thrown in the the repair operation cannot to proceed.
     */
    protected void performCodeUpdateAndFailover(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKF, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "performCodeUpdate", TraceUtilVoid.INSTANCE);
        RedundantFspUtil redundantFspUtil = null;
        try {

            // Do the code update.
            //
            LocalizableText ltBusyMsg = new LocalizableText(PICmText.CODE_UPDATE_IN_PROGRESS.toString());
            // Steps run in this order: busy panel, code sync, FSP cleanup in the client, busy
            // panel removed, then the result check. The cleanup therefore happens even when the
            // sync failed, and only a successful sync goes on to the config id refresh and
            // failover.
            super.showBusy(ltBusyMsg);
            redundantFspUtil = new RedundantFspUtil( strCecName, bIsMtmsName );
            CommandExecutionResult cmdExecResult = redundantFspUtil.synchronizeCodeLevels(true);

            // Clean up the FSP in the CEC client.
            //
            cecClient_.cleanupFsp(strPowerDomainLocation);

            super.destroyBusy();

            // Was the code update successful?
            //
            if (!cmdExecResult.commandSucceeded()) {
                // A failed sync shows the result message and sets the context to EXIT, and the
                // failover is skipped.
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Code update failed, terminating CM operation." );
                exitMaintenanceOperation(strPowerDomainLocation, cmdExecResult.getResultMessage() );
            } else {

                // Refresh CCID
                long lCecConfigId = cecClient_.getCECConfigIdCR();
                // The config id read with getCECConfigIdCR is written back through
                // setCECConfigIdWithoutReset before the failover starts.
                cecClient_.setCECConfigIdWithoutReset(lCecConfigId);

                // Proceed with the failover to the recently updated second FSP.
                //
                this.doFspFailover(strPowerDomainLocation);
            }
        }
        catch (Exception e)
        {
            // Every exception is wrapped in a new one after the busy panel is removed, including a
            // ServiceableElementMaintenanceException from the exit or failover steps.
            super.destroyBusy();
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e, ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKF, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "performCodeUpdate", TraceUtilVoid.INSTANCE);
    }

    /**
     * Wait for the backup FSP to re-connect.
     *
     * @return <code>true</code> if the FSP re-connects within the specified timeout period. Otherwise, <code>false</code>.
     *
     * @throws ServiceableElementMaintenanceException If the connectivity to the
     *         backup FSP is dropped.
     */
    protected boolean waitForBackupFspToReconnect() throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "waitForBackupFspToReconnect", TraceUtilVoid.INSTANCE);

        LocalizableText ltBusyMsg = new LocalizableText(PICmText.WAIT_FOR_BACKUP_RECONNECT.toString());
        // The busy panel stays up for the whole wait, which can last about 35 minutes when the
        // backup never reconnects.
        super.showBusy(ltBusyMsg);
        int loop = 0;
        boolean connected = false;

        // Initial delay of 5 minutes before polling.
        //
        try {
            // A fixed five-minute wait comes before the first poll. An interrupt ends the sleep
            // early and is ignored.
            Thread.sleep(5 * 60 * 1000);
        } catch (InterruptedException ie) {}

        // Polls up to 30 times and sleeps 60 seconds after each failed poll, so loop counts the
        // minutes after the first wait. Connected on the first poll gives loop 0 and true; never
        // connected ends with loop 30 and false.
        do {
            connected = queryBackupFspConnectionState();
            if (connected) {
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE,
                                   "backup FSP has re-connected after " + loop + " minutes.");
                break;
            }
            try { Thread.sleep(60 * 1000); } catch (InterruptedException ie) {} // 60 seconds
        }
        while (++loop < 30);
        super.destroyBusy();

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "waitForBackupFspToReconnect", new Boolean (loop < 30) );
        // The result comes from loop, not from connected. The break keeps loop below 30, so a
        // success always returns true.
        return (loop < 30);
    }

    protected boolean queryCSMAndWaitForIPAddress()
    {
        // The result is never changed, so the method returns true whatever the user chooses and
        // also when a panel fails.
        boolean result = true;

        CommonDataBean pb = new PBQueryCSM();
        pb.disablePreviousButton();
        try {

            // Shows the query panel. Choosing its first radio button leads to the DHCP panel, and
            // exceptions from either panel are dropped by the empty catch.
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            pb = (PBQueryCSM)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                               pb.getTemplateName(),
                                               pb,
                                               userData);

            // Does the user want IP addresses assigned by DHCP?
            if ((( PBQueryCSM) pb).isFirstRadioButtonSelected())
            {
                pb = new PBCSMAssignDHCP();
                pb.disablePreviousButton();

                pb = (PBCSMAssignDHCP) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                pb.getTemplateName(),
                                                pb,
                                                userData);
            }
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * Sets the user's selection variable and the overall status variable to EXIT.
     *
     * @throws ServiceableElementMaintenanceException
     */
    protected void exitCMOperation() throws ServiceableElementMaintenanceException
    {
        // Writes the same two context variables as the private exitMaintenanceOperation, but does
        // not set exited_.
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "exitCMOperation", TraceUtilVoid.INSTANCE);

        try
        {
            // userData must hold a Context under STS_CONTEXT. A ValueException from either write
            // is wrapped, and if the first write fails the second is not attempted.
            Context context = (Context)userData.get("STS_CONTEXT");
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting SD.USER_SELECTION_VARIABLE to EXIT");
            context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");

            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting OVERALL_STATUS_VARIABLE to EXIT");
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
        }
        catch (ValueException e) {
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "--", e, ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "exitCMOperation", TraceUtilVoid.INSTANCE);
    }

    /**
     * The prompt method.
     *
     * @param strMsgText The message to be displayed.
     * @param strOption1 Text that is to appear on first radio button.
     * @param strOption2 Text that is to appear on second radio button (if provided).
     * @param strOption3 Text that is to appear on third radio button (if provided).
     * @param iOptionReturningTrue The return value (or option, 0, 1, or 2) that will give a return value of true.
     *
     * @return <code>true</code> if the selected radio button is the one given by <code>iOptionReturningTrue</code>.
     *         Otherwise, return <code>false</code>.
     */
    protected boolean prompt(String strMsgText, String strOption1, String strOption2, String strOption3, int iOptionReturningTrue)
    {
        PETRACE_UTIL.traceMethod(userData,
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.MULTI_LINE,
                                 "PIFspMaintenance",
                                 "prompt",
                                 new String[] { "strMsgText", "strOption1", "strOption2", "strOption3", "iTrueOption" },
                                 new Object[] { strMsgText, strOption1, strOption2, strOption3, new Integer(iOptionReturningTrue)},
                                 TraceUtilVoid.INSTANCE);

        // A null option text hides its radio button, so one, two or three choices can be offered.
        ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();
        //
        // Button group title
        //
        bean.setText(strMsgText);
        bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());

        //
        // Button #1
        //
        if (strOption1 != null)
        {
            bean.setRadioButton1Title(strOption1);
        }
        else {
            bean.hideControl("RadioButton1");
        }

        //
        // Button #2
        //
        if (strOption2 != null) {
            bean.setRadioButton2Title(strOption2);
        } else {
            bean.hideControl("RadioButton2");
        }

        //
        // Button #3
        //
        if (strOption3 != null) {
            bean.setRadioButton3Title(strOption3);
        } else {
            bean.hideControl("RadioButton3");
        }

        // iOptionReturningTrue also picks the preselected button: 0 selects the first, 1 the
        // second and any other value the third.
        if (iOptionReturningTrue == 0)
        {
            bean.setButtongroupSelection(new String[]{"RadioButton1"});
        }
        else if (iOptionReturningTrue == 1)
        {
            bean.setButtongroupSelection(new String[]{"RadioButton2"});
        }
        else {
            bean.setButtongroupSelection(new String[]{"RadioButton3"});
        }

        // No cancel
        //
        bean.hideCancelButton();

        // Other optional settings.
        String strLocation = (String) serviceableElement.getProperty("LOCATION");
        // A missing LOCATION shows as unknown, and a missing DESC falls back to the location.
        if (strLocation == null) {
            strLocation = "unknown";
        }
        String strDesc = (String) serviceableElement.getProperty("DESC");
        if (strDesc == null) {
            strDesc = strLocation;
        }
        bean.setLocation(strLocation);
        bean.setDescription(strDesc);
        // The text area is cleared here, so the message set at the top appears only through
        // setResults.
        bean.setText("");
        bean.setResults(strMsgText);

        boolean bResult;
        try
        {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            // The bean returned by replace carries the user's choice, which is read from it below.
            bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
            // True only when the chosen button is the one named by iOptionReturningTrue. For
            // example, 1 with the second button chosen gives true, and 1 with the first chosen
            // gives false.
            if ( bean.isFirstRadioButtonSelected() && iOptionReturningTrue == 0)
            {
                bResult = true;
            }
            else if ( bean.isSecondRadioButtonSelected() && iOptionReturningTrue == 1)
            {
                bResult = true;
            }
            else if ( bean.isThirdRadioButtonSelected() && iOptionReturningTrue == 2)
            {
                bResult = true;
            }
            else {
                bResult = false;
            }
        }
        catch (Exception e) { // In case exception thrown.
            // A failed panel display counts as not choosing the true option.
            bResult = false;
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "prompt", new Boolean(bResult) );
        return bResult;
    }

        /**
     * Get the user's decision: retry (return value is <code>true</code>) or no retry (return value is <code>false</code>).
     *
     * @param bean ResultsAnd3ButtonGroupDataBean object whose panel is being presented.  This bean object
     *        is used to collect the user's decision.
     *
     * @return <code>true</code> if the user has indicated retry.  Otherwise, return <code>false</code>.
     *
     * @throws ServiceableElementMaintenanceException If the delay has to be abended.
     */
    protected boolean doRetry(ResultsAnd3ButtonGroupDataBean bean, String powerDomainLocation) throws ServiceableElementMaintenanceException
    {

        // Reads the retry panel. The second button means retry; the third records a delay in the
        // context and returns false; the first returns false. Any exception, including one from
        // delayCMOperation, is swallowed and gives false.
        boolean retry = false;
        try
        {
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

            // delay_ is cleared before the answer is read, so it ends true only when this call
            // chose delay.
            delay_=false;
            if ( bean.isSecondRadioButtonSelected() )
            {
                retry = true;
                PETrace.petrace(userData, "User has selected RETRY button");

            } else if ( bean.isThirdRadioButtonSelected() )
            {
                PETrace.petrace(userData, "User has selected DELAY button");
                this.delayCMOperation(powerDomainLocation, null );
            }

        }
        catch (Exception e)  // In case exception thrown.
        {
            retry = false;
        }
        return retry;
    }


    /**
     * Abstract base class for issuing an invocation of a CIMOM command and processing the
     * results.
     */
    protected abstract class CimCommandDriver
    {
        /**
         * Busy text and operation id are set by each subclass constructor. The id is passed into
         * the status message built from the RC.
         */
        protected LocalizableText busyMessage_;
        protected String operationId_;
        protected String powerDomainLocation_;

        /**
         * ctor
         */
         public CimCommandDriver(String powerDomainLocation)
         {
             this.powerDomainLocation_ = powerDomainLocation;
         }

        /**
         * This method is used for the actual operation invocation.
         *
         * @return PropertyBean object containing the results of the operation.
         *
         * @throws ServiceableElementMaintenanceException If encounter an exception during the
         *         processing.
         */
        public abstract PropertyBean fireCommand() throws ServiceableElementMaintenanceException;

        /**
         * The default of false keeps the Continue button disabled on the failure panel.
         */
        public boolean canContinueServiceAction(PropertyBean pbCmdResult)
        {
            return false;
        }

        /**
         * The default of false keeps Retry disabled. FspDeactivate overrides this for one response
         * status.
         */
        public boolean canRetryCommand(PropertyBean pbCmdResult){
            return false;
        }

        /**
         * The result bean must hold a Short under RC. 0 is success and any other value is a
         * failure; a missing RC fails the unboxing with an exception.
         */
        public boolean commandCompletedSuccessfully(PropertyBean pbCmdResult) {

            int iRc = (Short)pbCmdResult.getProperty("RC");
            return iRc == 0;
        }

        public String getCommandResultMessage(PropertyBean pbCmdResult)
        {
            // Maps the RC to an FspResponseStatus and builds its message from this operation id
            // and the result bean.
            int iRc = (Short)pbCmdResult.getProperty("RC");
            FspResponseStatus fspResponseStatus = FspResponseStatus.valueOf(iRc);
            return fspResponseStatus.getStatusMessage(operationId_, pbCmdResult ).toString();
        }

        public String getOperationId() {
            return operationId_;
        }

        protected String getPowerDomainLocation()
        {
            return powerDomainLocation_;
        }

        protected PropertyBean processCimCommand() throws ServiceableElementMaintenanceException
        {
            final String strMethodName = "processCimCommand";
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "CimCommandDriver", strMethodName, TraceUtilVoid.INSTANCE );

            PropertyBean pbCmdResult = null;
            boolean bDoneProcessing = false;
            try {

                // Allow multiple invocations of this command.
                for (int i = 0; i < MAX_CM_CMD_RETRIES && !bDoneProcessing; i++)
                {
                     // Each attempt shows the busy panel, fires, traces the RC and removes the
                     // panel before the result is judged. The loop stops when the result handler
                     // reports done, or after MAX_CM_CMD_RETRIES attempts.
                     showBusy(busyMessage_);
                     pbCmdResult = fireCommand();
                     PETRACE_UTIL.trace(userData,2,TRACE_MASKF,"-- ","pbCmdResult.getProperty(PICmConstants.RC)",TraceUtilFormat.MULTI_LINE,pbCmdResult.getProperty("RC"));
                     destroyBusy();
                     // Example: the first attempt fails and the user picks retry, so done is false
                     // and a second attempt runs. After that attempt the loop ends at the limit
                     // and returns its result, even if the user asks to retry again.
                     bDoneProcessing = processCimCommandResult(pbCmdResult);
                 }
            }
            catch (ServiceableElementMaintenanceException e) {

                // The busy panel is removed in this catch and again in finally, and the exception
                // is rethrown unchanged.
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF,
                                   "-- ",
                                   null,
                                   TraceUtilFormat.SINGLE_LINE,
                                   "Caught exception processing CM command:  " + e.toString());
                destroyBusy();
                throw e;
            }
            finally
            {
                destroyBusy();
            }
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "CimCommandDriver", strMethodName, new Boolean(bDoneProcessing));
            // Returns the last fired result, which can be a failure when the user chose continue
            // or delay. Callers must check the RC themselves.
            return pbCmdResult;
        }
        /**
         * If the command did not complete successfully, asks the user for the next action.
         *
         * @param pbCmdResult The actual results from the invocation of a command on the CIMOM.
         *
         * @return <code>true</code> if the processing is done.  Otherwise (retry requested), return <code>false</code>
         *
         * @throws ServiceableElementMaintenanceException
         */
        protected boolean processCimCommandResult(PropertyBean pbCmdResult) throws ServiceableElementMaintenanceException
        {
            final String strMethodName = "processCimCommandResult";
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "CimCommandDriver", strMethodName, new String[] {"pbCmdResult"}, new Object[] { pbCmdResult.getClass().getName() }, TraceUtilVoid.INSTANCE);

            // A successful RC counts as done without showing any panel.
            boolean bDoneProcessing = true;
            if (!commandCompletedSuccessfully(pbCmdResult))
            {
                ResultsAnd3ButtonGroupDataBean bean = beanSetup(pbCmdResult);
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "CM operation failed, prompting user for next action");
                // Done is the negation of the user's retry choice, so both delay and continue end
                // processing.
                bDoneProcessing = !doRetry(pbCmdResult, bean);
            }
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "pbCmdResult", strMethodName, new Boolean(bDoneProcessing));
            return bDoneProcessing;
        }

        protected ResultsAnd3ButtonGroupDataBean beanSetup(PropertyBean pbCmdResult) throws ServiceableElementMaintenanceException
        {
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.MULTI_LINE, "PIFspMaintenance", "beanSetup", new String[] {"pbCmdResult"}, new Object[] {pbCmdResult.getClass().getName()}, TraceUtilVoid.INSTANCE);

            ResultsAnd3ButtonGroupDataBean bean = new ResultsAnd3ButtonGroupDataBean();

            String strSelectedRadioButton = null;
            //
            // Button group title
            //
            bean.setButtongroupTitle(PICmText.SELECT_RADIO_BUTTON_GROUP_TITLE.toString());

            //
            // Button #1
            //
            bean.setRadioButton1Title(PICmText.CONTINUE_OP_WITH_STANDBY_POWER_BUTTON_TITLE.toString());
            // The default selection goes to the first enabled choice in the order continue, retry,
            // delay. For example, with an RC mapping to status 0x0019 on deactivate, continue is
            // disabled and retry is preselected.
            if ( ! canContinueServiceAction(pbCmdResult) ) {
                bean.disableControl("RadioButton1");
            }
            else {
                strSelectedRadioButton = "RadioButton1";
            }

            //
            // Button #2
            //
            bean.setRadioButton2Title(PICmText.RETRY_CIM_CLIENT_COMMAND_BUTTON_TITLE.toString());
            if ( ! canRetryCommand(pbCmdResult) ) {
                bean.disableControl("RadioButton2");
            }
            else if (strSelectedRadioButton == null)
            {
                strSelectedRadioButton = "RadioButton2";
            }

            //
            // Button #3
            //
            bean.setRadioButton3Title(PICmText.DELAY_CM_OP_BUTTON_TITLE.toString());
            // Delay is never disabled, so it becomes the selection whenever neither continue nor
            // retry is allowed.
            if (strSelectedRadioButton == null)
            {
                strSelectedRadioButton = "RadioButton3";
            }

            //
            // A selection must be present.
            //
            if (strSelectedRadioButton != null)
            {
                bean.setButtongroupSelection(new String[]{strSelectedRadioButton});
            }
            else
            {
                StringBuffer sbMsg = new StringBuffer("ResultsAnd4ButtonGroupDataBean bean setup failed because none of");
                sbMsg.append("the options can be enabled.");
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "throwing ServiceableElementMaintenanceException", TraceUtilFormat.SINGLE_LINE, sbMsg.toString());
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "cmCmdResult", TraceUtilFormat.SINGLE_LINE, pbCmdResult);
                throw new ServiceableElementMaintenanceException(sbMsg.toString());
            }

            // No cancel
            //
            bean.hideCancelButton();

            // Other optional settings.
            String strFruLocation = (String) serviceableElement.getProperty("LOCATION");
            // A missing LOCATION shows as N/A here, and a missing DESC falls back to the location.
            if (strFruLocation == null) {
                strFruLocation = "N/A";
            }
            String strFruDescription = (String) serviceableElement.getProperty("DESC");
            if (strFruDescription == null) {
                strFruDescription = strFruLocation;
            }
            bean.setLocation(strFruLocation);
            bean.setDescription(strFruDescription);
            bean.setText("");
            // The failure message built from the RC and operation id is shown in the results area.
            bean.setResults(getCommandResultMessage( pbCmdResult ));

            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "PIFspMaintenance", "beanSetup", bean);
            return bean;
        }

        /**
         * Get the user's decision: retry the CIM client command (return value is <code>true</code>), or continue
         * or delay the CM operation (return value is <code>false</code>).
         *
         * @param bean ResultsAnd3ButtonGroupDataBean object whose panel is being presented.  This bean object
         *        is used to collect the user's decision.
         *
         * @return <code>true</code> if the user has indicated to retry the CIM client command; otherwise
         *         <code>false</code>.
         *
         * @throws ServiceableElementMaintenanceException If the delay has to be abended or no button is selected.
         */
        protected boolean doRetry(PropertyBean pbCmdResult, ResultsAnd3ButtonGroupDataBean bean) throws ServiceableElementMaintenanceException
        {

            // Unlike the outer doRetry, this one ends with a
            // ServiceableElementMaintenanceException when no button is selected or any exception
            // occurs. The exception thrown for no selection is itself caught below and wrapped
            // again.
            boolean retry = false;
            try
            {
                GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                bean = (ResultsAnd3ButtonGroupDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);

                delay_=false;
                // Continue returns false with no further action, and the caller then treats the
                // command as done with the failing result.
                if ( bean.isFirstRadioButtonSelected() )
                {
                    PETrace.petrace(userData, "User has selected CONTINUE service action");
                }
                else if ( bean.isSecondRadioButtonSelected() )
                {
                    retry = true;
                    PETrace.petrace(userData, "User has selected RETRY button");
                }
                else if ( bean.isThirdRadioButtonSelected() )
                {
                    PETrace.petrace(userData, "User has selected DELAY button");
                    // Delay writes DELAY to the context for this driver's location and returns
                    // false.
                    delayCMOperation(powerDomainLocation_, null );
                }
                else {
                    StringBuffer sbMsg = new StringBuffer("There were not buttons selected on the \"");
                    sbMsg.append(bean).append("\" panel.");
                    PETrace.petrace(userData, sbMsg.toString());
                    throw new ServiceableElementMaintenanceException(sbMsg.toString());
                }
            }
            catch (Exception e)  // In case exception thrown.
            {
                PETrace.petrace(userData, e);
                throw new ServiceableElementMaintenanceException( e );
            }
            return retry;
        }
    }


    protected void switchToNonConcurrent(String powerDomainLocation)
    {
        PETrace.petrace(userData, TRACE_MASKF, "<> PIFspMaintenance.switchToNonConcurrent");
        try
        {
            // Frees the service lock through resetServiceLock. Any Throwable from it is traced and
            // ignored, so this method does not throw.
            this.resetServiceLock(powerDomainLocation);
        }
        catch (Throwable toss)
        {
            PETrace.petrace(userData, TRACE_MASKF, "PIFspMaintenance.switchToNonConcurrent, exception caught freeing service lock (ignorning): " + toss);
            PETrace.petrace(userData, toss);
        }
    }

    protected void updateProgress(int complete)
    {
        // For example, 40 gives a panel reading Percent Complete=40.
        String msg = new StringBuilder()
                        .append("<html><body><p>Percent Complete=").append(complete).append("</p>")
                        .append( "</body></html>" )
                        .toString();

        // The old busy panel is removed before the new one is shown, and each call then sleeps for
        // one second.
        this.destroyBusy();
        this.showBusy( new LocalizableText( msg ) );

        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            PETrace.petrace(this.userData, TRACE_MASKF, "caught InterruptedException " + e );
        }
    }

    protected void updateProgress(int expected, int received, String majsrc, String minsrc)
    {
        // For example, expected 5 and received 3 shows Step 3 of 5 together with the last major
        // and minor progress SRCs.
        String msg = new StringBuilder()
                        .append("<html><body><p>Step ").append(received).append(" of ").append(expected).append("</p>")
                        .append( "<p></p>" )
                        .append( "<p>Last Major Progress SRC=").append(majsrc).append("</p>" )
                        .append( "<p>Last Minor Progress SRC=").append(minsrc).append("</p>" )
                        .append( "</body></html>" )
                        .toString();

        // When received equals expected, the step line becomes Final step; the SRC lines stay the
        // same.
        if ( expected == received ) {
            msg = new StringBuilder()
                        .append("<html><body><p>Final step</p>")
                        .append( "<p></p>" )
                        .append( "<p>Last Major Progress SRC=").append(majsrc).append("</p>" )
                        .append( "<p>Last Minor Progress SRC=").append(minsrc).append("</p>" )
                        .append( "</body></html>" )
                        .toString();
        }

        this.destroyBusy();
        this.showBusy( new LocalizableText( msg ) );

        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            PETrace.petrace(this.userData, TRACE_MASKF, "caught InterruptedException " + e );
        }
    }

    protected void endProgress() {

        try {
            // Leaves the last progress panel up for six seconds before removing it. An interrupt
            // only shortens the wait.
            Thread.sleep(6000);
        }
        catch (InterruptedException e) {
            PETrace.petrace(this.userData, TRACE_MASKF, "caught InterruptedException " + e );
        }
        this.destroyBusy();
    }

    protected void startProgress() {
        // Removes any busy panel before progress updates begin.
        this.destroyBusy();
    }

    /**
     * Displays the information about why the service action is to be aborted, and then exits the CM operation.
     *
     * @param strPowerDomainLocation The power domain location code of the FRU being served.
     * @param strAbortServiceMsg Message to be displayed to the user about why the service action and concurrent
     *        maintenance operation has to be abended.
     *
     * @throws ServiceableElementMaintenanceException The service action has to be abended.
     */
    protected void exitMaintenanceOperation(String strPowerDomainLocation, String strAbortServiceMsg) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "exitMaintenanceOperation", new String[] {"strPowerDomainLocation", "strAbortServiceMsg" }, new Object[] { strPowerDomainLocation, strAbortServiceMsg }, TraceUtilVoid.INSTANCE);

        // A null message skips the panel, but the context is still set to EXIT.
        if (strAbortServiceMsg != null)
        {
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "strAbortServiceMsg", TraceUtilFormat.SINGLE_LINE, strAbortServiceMsg);
            displayTextMessage( strAbortServiceMsg );
        }
        // Returns normally after the exit is recorded, so callers must not assume this method
        // throws.
        exitMaintenanceOperation(strPowerDomainLocation);
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "exitMaintenanceOperation", TraceUtilVoid.INSTANCE);
    }

    /**
     * Sets the user's selection variable and the overall status variable to EXIT.
     *
     * @param strPowerDomainLocation The power domain location code of the FRU being served.
     *
     * @throws ServiceableElementMaintenanceException
     */
    private void exitMaintenanceOperation(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "exitMaintenanceOperation", new String[] {"strPowerDomainLocation" }, new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE);

        try {

            // userData must hold a Context under STS_CONTEXT. The selection is written before the
            // overall status.
            Context context = (Context)userData.get("STS_CONTEXT");
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting SD.USER_SELECTION_VARIABLE to EXIT");
            context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");

            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting OVERALL_STATUS_VARIABLE to EXIT");
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
            // exited_ is set only after both writes succeeded.
            exited_=true;
        }
        catch (ValueException e) {
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "--", e, ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException(e);
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "exitMaintenanceOperation", TraceUtilVoid.INSTANCE);
    }

        /**
         * Displays the information about why the service action is to be delayed, and then returns to S/D.
         *
         * @param strPowerDomainLocation The power domain location of the FSP being serviced.
         * @param strDelayServiceMsg Message to be displayed to the user about why the service action and
         *        concurrent maintenance operation has to be delayed.  If this value is <b>null</b>, no
         *        message is to be displayed.
         *
         * @throws ServiceableElementMaintenanceException The service action has to be abended.
         */
        protected void delayCMOperation(String strPowerDomainLocation, String strDelayServiceMsg)
                throws ServiceableElementMaintenanceException
        {
            try
            {
                // Only the user selection variable becomes DELAY; the overall status variable is
                // not written.
                Context context = (Context) userData.get("STS_CONTEXT");
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                // delay_ is set only after the DELAY write succeeded.
                delay_ = true;
                if (strDelayServiceMsg != null)
                {
                    PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "strDelayServiceMsg", TraceUtilFormat.SINGLE_LINE,
                                       strDelayServiceMsg);

                    String strDelayCmOption = PICmText.DELAY_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString();
                    // A delay message is shown as a one-button prompt with index 0, and its
                    // boolean result is not used.
                    prompt(strDelayServiceMsg,
                           strDelayCmOption,
                           null,
                           null,
                           0);
                }
            }
            catch (ValueException e)
            {
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "--", e,
                                   ServiceableElementMaintenanceException.class);
                throw new ServiceableElementMaintenanceException(e);
            }
        }

    /**
     * Does the final failover
     *
     * @param strPowerDomainLocation The power domain location code of the FSP being replace.
     *
     * @throws ServiceableElementMaintenanceException Thrown when FSP failover is not supported or is disabled.
     */
    protected void doFspFailover(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIHFspMaintenance", "doFspFailover", TraceUtilVoid.INSTANCE);

        // Without a secondary FSP the method only traces.
        if (bRedundantFspDefined) {

            try {

                RedundantFspUtil redundantFspUtil = new RedundantFspUtil( strCecName, this.bIsMtmsName );
                // The backup must be ready. Otherwise the not-failover-capable message, formatted
                // with this location, is shown and the context is set to EXIT.
                boolean bIsReadyForFailover = redundantFspUtil.isBackupFspReadyForFailover();

                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "isBackupFspReadyForFailover", TraceUtilFormat.SINGLE_LINE, new Boolean(bIsReadyForFailover));
                if (bIsReadyForFailover)
                {
                    LocalizableText ltBusyMsg = new LocalizableText(PICmText.DO_FINAL_FAILOVER.toString());
                    super.showBusy(ltBusyMsg);
                    // A failed administrative failover shows its result message and sets the
                    // context to EXIT, while a successful one returns normally.
                    CommandExecutionResult cmdExecResult = redundantFspUtil.initiateAdministrativeFailover(true);
                    PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "initiateAdministrativeFailoverExecResult", TraceUtilFormat.MULTI_LINE, cmdExecResult);

                    if (!cmdExecResult.commandSucceeded())
                    {
                        exitMaintenanceOperation(strPowerDomainLocation, cmdExecResult.getResultMessage() );
                    }
                }
                else {

                    String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_CAPABLE_ERR_MSG.toString();
                    strMsg = MessageFormat.format(strMsg, new Object[] { strPowerDomainLocation });
                    exitMaintenanceOperation(strPowerDomainLocation, strMsg);
                }
            }
            catch (PIHscClientException e)
            {
                // Only client exceptions are wrapped here; a
                // ServiceableElementMaintenanceException from the exit passes through unchanged.
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e, ServiceableElementMaintenanceException.class);
                throw new ServiceableElementMaintenanceException(e);
            }
            finally {
                // The busy panel is removed on every path, even when none was shown.
                super.destroyBusy();
            }
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIHFspMaintenance", "doFspFailover", TraceUtilVoid.INSTANCE);
    }

    /**
     * Panel to be displayed if there was a problem activating the LED.
     *
     * @param strFRULocCode FRU location code for the FRU being serviced.
     *
     * @throws ServiceableElementMaintenanceException Thrown when the user has
     *         opted to exit the concurrent maintenance operation.
     */
    protected void displayActivateLEDFailed(String strFRULocCode) throws ServiceableElementMaintenanceException
    {
        // String.valueOf turns a missing rvType into the text null, which falls through to the
        // remove message.
        String serviceActionType = String.valueOf(userData.get("rvType")); // the type's name, as userData keeps it
        String strMsgText = null;
        // MES install uses the add text, repair or replace uses the repair text, and any other
        // type uses the remove text. REPLACE_FRU is matched through getValue(), while the other
        // types use toString().
        if ( serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            strMsgText = MessageFormat.format( PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[] {strFRULocCode}  );
        }
        else if ( serviceActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
                  serviceActionType.equals(ServiceActionType.REPLACE_FRU.getValue()) )
        {
            strMsgText = MessageFormat.format( PICmText.CM_REPAIR_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[] {strFRULocCode}  );
        }
        else
        {
            strMsgText = MessageFormat.format( PICmText.CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED.toString(), new Object[] {strFRULocCode}  );
        }

        // Continue is the first button and index 0, so only choosing it returns true.
        boolean bContinueCMOp = prompt(strMsgText,
                                       PICmText.CONTINUE_CM_OP_BUTTON_TITLE.toString(),
                                       PICmText.EXIT_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString(),
                                       null,
                                       0);

        // Exit the operation if the user did not choose to continue.
        //
        if (!bContinueCMOp)
        {
            // The exit here shows no further panel; the prompt above carried the message.
            exitMaintenanceOperation(strFRULocCode);
        }
    }

    /**
     * Message for user displayed if a failure occurred when we tried
     * to set a particular LED to OFF to help the user visually identify
     * the failing FRU.
     *
     * @param strFRULocCode  location code of failing FRU
     *
     */
    protected void displayDeactivateLEDFailed(String strFRULocCode)
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "displayDeactivateLEDFailed", new String[] {"strFRULocCode" }, new Object[] { strFRULocCode }, TraceUtilVoid.INSTANCE);

        // Construct the DataBean for the panel.
        //
        TextOnlyOKButtonDataBean dataBean = new TextOnlyOKButtonDataBean();
        String serviceActionType = String.valueOf(userData.get("rvType")); // the type's name, as userData keeps it
        String strMsgText = null;
        if ( serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            strMsgText = MessageFormat.format( PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[] {strFRULocCode}  );
        }
        else if ( serviceActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
                  serviceActionType.equals(ServiceActionType.REPLACE_FRU.getValue()) )
        {
            strMsgText = MessageFormat.format( PICmText.CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[] {strFRULocCode}  );
        }
        else
        {
            strMsgText = MessageFormat.format( PICmText.CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED.toString(), new Object[] {strFRULocCode}  );
        }
        // The panel has only an OK button, so the operation goes on whatever the user does.
        dataBean.setText(strMsgText);
        dataBean.setPanelTitle(PICmText.LED_DEACTIVATION_FAILED_PANEL_TITLE.toString());

        // Display the GUI and get the data gathered.
        //
        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try {

            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "TextOnlyOKButtonDataBean", TraceUtilFormat.SINGLE_LINE, strMsgText);
            dataBean = (TextOnlyOKButtonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", dataBean.getTemplateName(), dataBean, userData);
        }
        catch (HException e) {
            // A display failure is traced and ignored, and this method never exits the operation.
            PETRACE_UTIL.trace(userData, e);
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "displayDeactivateLEDFailed", TraceUtilVoid.INSTANCE);
    }

    /**
     * Queries the backup FSP connection state.
     *
     * @return <code>true</code> if the FSPs are ready for update.  Otherwise, return <code>false</code>.
     */
    protected boolean queryBackupFspConnectionState() throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "queryBackupFspConnectionState", TraceUtilVoid.INSTANCE );

        boolean connected = false;

        try {
            // A new PIRVMethods is built for every poll. readyForUpdate() being true counts as
            // connected.
            PIRVMethods FSPSyncer = new PIRVMethods(this.strCecName,true);
            if (FSPSyncer.readyForUpdate()) {
                connected = true;
                PETrace.petrace(userData, "PIFspMaintenanceFSPs.queryBackupFspConnectionState - ready.");
            }
            else {
                PETrace.petrace(userData, "PIFspMaintenanceFSPs.queryBackupFspConnectionState - NOT ready.");
            }
       }
       catch (Throwable he)
        {
            // Any Throwable is traced and gives false, so no failure of the readiness check
            // escapes to the polling loop.
            PETrace.petrace(userData, "Exception caught checking initial FSP readiness: " + he);
            PETrace.petrace(userData, he);
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "queryBackupFspConnectionState[" + connected + "]", TraceUtilVoid.INSTANCE );
        return connected;
    }

    protected void doCleanupAndRethrowException(Throwable thrown, String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod( userData, 1, "TRACE_MASKF", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "doCleanup", new String[] { "thrown", "strPowerDomainLocation" }, new Object[] { thrown, strPowerDomainLocation  }, TraceUtilVoid.INSTANCE );
        PETrace.petrace(userData, thrown);

        // Cleanup failures are swallowed inside doCleanup, so the exception that surfaces is
        // always the original one.
        doCleanup(strPowerDomainLocation); // Ignore errors.

        // A ServiceableElementMaintenanceException is rethrown as the same instance; any other
        // Throwable is wrapped.
        if (thrown instanceof ServiceableElementMaintenanceException)
        {
            PETRACE_UTIL.traceMethod( userData, 1, "TRACE_MASKF", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "doCleanup",  TraceUtilVoid.INSTANCE );
            throw (ServiceableElementMaintenanceException)thrown;
        }

        PETRACE_UTIL.traceMethod( userData, 1, "TRACE_MASKF", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "doCleanup",  TraceUtilVoid.INSTANCE );
        throw new ServiceableElementMaintenanceException(thrown);
    }

    protected void doCleanup()    {

        PETRACE_UTIL.traceMethod( userData, 1, "TRACE_MASKF", "<> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "doCleanup", TraceUtilVoid.INSTANCE );
        // Passing null skips cleanupFsp, so this overload only traces.
        doCleanup(null);
    }

    protected void doCleanup(String strPowerDomainLocation)
    {
        PETRACE_UTIL.traceMethod( userData, 1, "TRACE_MASKF", "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "doCleanup", new String[] { "strPowerDomainLocation" }, new Object[] { strPowerDomainLocation }, TraceUtilVoid.INSTANCE );

        // cleanupFsp needs both a client and a location; if either is missing the call is skipped.
        // Any failure from it is traced and ignored.
        if (cecClient_ != null && strPowerDomainLocation != null)
        {
            try
            {
                cecClient_.cleanupFsp(strPowerDomainLocation);
            }
            catch (Throwable toss)
            {
                PETrace.petrace(userData,
                                "doCleanup exception calling cecCimClient_.cleanupFsp in cleanup path (ignoring): " + toss);
                PETrace.petrace(userData, toss);
            }
        }
        PETRACE_UTIL.traceMethod( userData, 1, "TRACE_MASKF", "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "doCleanup", TraceUtilVoid.INSTANCE );
    }

    @Override
    public void waitForState(int wait, Map map) {
        PETRACE_UTIL.traceMethod( userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "waitForState", TraceUtilVoid.INSTANCE );

        try {
            // strCecName must parse as an Mtms. A parse or monitor-creation failure is traced, and
            // the map then gets no connected entry.
            Mtms mtms = Mtms.parse(strCecName);
            ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = ServiceInterfaceObjectFactoryImpl.getInstance();
            FspConnectionMonitor fspConnectionMonitor  = (FspConnectionMonitor) svcInterfaceObjFactory.createInterface(FspConnectionMonitor.class, mtms);
            // Waits only when the primary FSP is not connected yet, then stores the state read
            // afterwards as a Boolean under connected.
            if ( !fspConnectionMonitor.isPrimaryFspConnected() ) {
                fspConnectionMonitor.waitForPrimaryFspToConnect(wait);
            }
            map.put("connected",new Boolean(fspConnectionMonitor.isPrimaryFspConnected()));

        }
        catch ( Exception e ) {
            PETrace.petrace( this.userData,TRACE_MASKF,"PIFspConcurrentMaiantenance.waitForState(): Exception caught: " + e );
            PETrace.petrace( this.userData, TRACE_MASKF,e );
        }

        PETRACE_UTIL.traceMethod( userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "waitForState", TraceUtilVoid.INSTANCE );
    }

    /**
     * Displays text message to the user.
     *
     * @param strMsg The message to be displayed.
     */
    protected void displayTextMessage(String strMsg) throws ServiceableElementMaintenanceException
    {
        // The message is wrapped once here. The second makeHTML call sees the html prefix and
        // returns it unchanged.
        strMsg = makeHTML(strMsg);

        TextOnlyOKButtonDataBean bean = new TextOnlyOKButtonDataBean();
        bean.setText( makeHTML( strMsg ) );

        GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        try {
            bean = (TextOnlyOKButtonDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        } catch (HException e) {
            // A display failure only prints the stack trace, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Make HTML message if needed.
     *
     * @param message The message text.
     * @return The message wrapped in HTML, with new lines replaced by <code>&lt;br&gt;</code>.
     */
    static protected String makeHTML(String message) {

        // Check message string (e.g. <html>etc</html>).
        //
        if (! message.startsWith("<html>")) {
            // Only text without the html prefix is wrapped, and message must be non-null. For
            // example, a, newline, b becomes <html><body><p>a<br>b</p></body></html>.
            message = "<html><body><p>" + message + "</p></body></html>";

            // There may be embedded NL's. Do this after adding <html> ... </html>.
            //
            for( int newLine = message.indexOf( "\n" ); newLine != -1; newLine = message.indexOf( "\n" )) {
                // Each pass replaces the first remaining newline and searches again from the start
                // until none is left. Text that already starts with html keeps its newlines.
                String upToNewLine = message.substring( 0, newLine );
                String afterNewLine = message.substring( newLine + 1 );
                message = upToNewLine + "<br>" + afterNewLine;
            }
        }
        return message;
    }

    /**
     * If the FSP being repaired is the primary and the backup is failover capable, enabled and ready,
     * performs an administrative failover to the backup.  Otherwise, returns a failed result with the reason.
     *
     * @param strPowerDomainLocation The power domain location of the Fsp for which we are preparing for service.
     *
     * @return The results of the attempt to prepare the FSP for service.
     *
     * @throws ServiceableElementMaintenanceException If processing cannot continue.
     */
    private CommandExecutionResult prepareForFspRepairOperation(String strPowerDomainLocation) throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "prepareForFspRepairOperation", TraceUtilVoid.INSTANCE );
        // The default result is success with no message, so a backup or unknown role returns
        // success without any action.
        CommandExecutionResult cmdExecResult = new CommandExecutionResult(true, null);

        try
        {
            // Determine the role of this FSP.
            //
            Short shFspRole = null;

            // The role can only be found for a redundant FSP element; any other element leaves it
            // null and is rejected below. A match requires both that the FSP is connected and that the
            // location code equals LOCATION.
            PETrace.petrace(userData, "Unable to determine FSP role from FSP query - trying CIM");
            if ( serviceableElement instanceof RedundantFsp) {
                String locCode = (String) serviceableElement.getProperty("LOCATION");
                FspConnectionMonitor fspConnectionMonitor = null;

                try {
                    // Parse and monitor-creation failures are wrapped. LOCATION must be set, since
                    // its equals call follows.
                    Mtms mtms = Mtms.parse(strCecName);
                    ServiceInterfaceObjectFactory2 svcInterfaceObjFactory = ServiceInterfaceObjectFactoryImpl.getInstance();
                    fspConnectionMonitor = (FspConnectionMonitor) svcInterfaceObjFactory.createInterface(FspConnectionMonitor.class, mtms);
                }
                catch ( MtmsParseException e ) {
                    PETRACE_UTIL.trace(userData, e);
                    throw new ServiceableElementMaintenanceException( e );
                }
                catch ( ServiceInterfaceCreationException e )
                {
                    PETRACE_UTIL.trace(userData, e);
                    throw new ServiceableElementMaintenanceException( e );
                }

                // The primary match is tested first. For example, a connected primary whose
                // location code equals LOCATION gives the primary role, and a match on neither FSP
                // gives unknown.
                if ( fspConnectionMonitor.isPrimaryFspConnected() &&
                     locCode.equals(fspConnectionMonitor.getPrimaryFspLocationCode()))
                {
                    shFspRole = new Short(FSP_ROLE_PRIMARY);
                }
                else if (fspConnectionMonitor.isSecondaryFspConnected() &&
                         locCode.equals(fspConnectionMonitor.getSecondaryFspLocationCode())){

                    shFspRole = new Short(FSP_ROLE_BACKUP);
                }
                else {

                    shFspRole = new Short(FSP_ROLE_UNKNOWN);
                }
            }

            if (shFspRole == null) {
                throw new ServiceableElementMaintenanceException("Unable to determine FSP role for location: " + serviceableElement.getProperty("LOCATION"));
            }
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "PICmConstants.FSP_ROLE", TraceUtilFormat.SINGLE_LINE, shFspRole);

            if (shFspRole.shortValue() == FSP_ROLE_PRIMARY)
            {
                //
                // The Fsp being repaired is the primary.  If we can do a failover, do it now.
                //
                RedundantFspUtil redundantFspUtil = new RedundantFspUtil(strCecName, bIsMtmsName);

                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "redundantFspUtil.isFspFailoverCapable()", TraceUtilFormat.SINGLE_LINE, new Boolean(redundantFspUtil.isFspFailoverCapable()));
                // Failover needs three checks in order: capable, enabled and ready. The first that
                // fails returns a failed result with its own message, and each check is also
                // called once more for its trace.
                if (redundantFspUtil.isFspFailoverCapable()) {
                    PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "redundantFspUtil.isFspFailoverEnabled()", TraceUtilFormat.SINGLE_LINE, new Boolean(redundantFspUtil.isFspFailoverEnabled()));
                    if (redundantFspUtil.isFspFailoverEnabled()) {
                        PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", "redundantFspUtil.isBackupFspReadyForFailover()", TraceUtilFormat.SINGLE_LINE, new Boolean(redundantFspUtil.isBackupFspReadyForFailover()));
                        if (redundantFspUtil.isBackupFspReadyForFailover()) {
                            // The console-closing message is shown as an OK panel before the
                            // failover starts.
                            displayTextMessage( PICmText.CLOSE_ALL_VTTY_CONSOLES_MSG.toString() );
                            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "initiating AFO");
                            LocalizableText ltBusyMsg = new LocalizableText(DO_INITIAL_FAILOVER);
                            super.showBusy(ltBusyMsg);
                            // The failover result is returned as is, and getServiceEffect exits
                            // when it failed.
                            cmdExecResult = redundantFspUtil.initiateAdministrativeFailover(true);
                            super.destroyBusy();
                        }
                        else /* Failover enabled, but the backup is not ready for failover. */
                        {
                            // This message is not formatted with the location, unlike the other
                            // two failure messages.
                            String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_READY_FOR_AFO_ERR_MSG.toString();
                            cmdExecResult = new CommandExecutionResult(false, strMsg);
                        }
                    } else {
                        String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_ENABLED_ERR_MSG.toString();
                        strMsg = MessageFormat.format(strMsg, new Object[] { strPowerDomainLocation });
                        cmdExecResult = new CommandExecutionResult(false, strMsg);
                    }
                } else
                {
                    String strMsg = PICmText.FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_CAPABLE_ERR_MSG.toString();
                    strMsg = MessageFormat.format(strMsg, new Object[] { strPowerDomainLocation });
                    cmdExecResult = new CommandExecutionResult(false, strMsg);
                }
            }
        }
        catch (PIHscClientException e)
        {
            // Only client exceptions are wrapped. The finally removes any busy panel on every path
            // and leaves failure handling to the caller.
            PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", e, ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException( e);
        }
        finally
        {
            // No error processing here so the caller can decide what to do in the event of a problem.
            //
            super.destroyBusy();
        }

        PETRACE_UTIL.traceMethod( userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspMaintenance", "prepareForFspRepairOperation", cmdExecResult);
        return cmdExecResult;
    }

    /**
     * The actual deactivation of the FSP.
     */
    protected class FspDeactivate extends CimCommandDriver
    {

        /**
         * ctor
         *
         * @param powerDomainLocation The power domain location code of the FSP.
         */
        public FspDeactivate(String powerDomainLocation)
        {
            // Sets the busy text and operation id; the location is kept by the base class.
            super(powerDomainLocation);

            // Initialize any class variables.
            //
            busyMessage_ = new LocalizableText(PICmText.FRU_LEVEL_DEACTIVATE.toString());
            // The operation id goes into the status message built from the RC.
            operationId_ = "DeactivateFsp";
        }

        /**
         * Executes the deactivation of the Fsp.
         *
         * @return PropertyBean object containing the return Code and messages returned.
         *
         * @throws ServiceableElementMaintenanceException If the processing has to be abended.
         */
        @Override
        public PropertyBean fireCommand()   throws ServiceableElementMaintenanceException
        {
            PETRACE_UTIL.traceMethod( userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "FspDeactivate", "fireCommand", TraceUtilVoid.INSTANCE );
            PropertyBean resultsBean = null;
            try {

                // Uses the outer class's client with the location given at construction. Client
                // exceptions are wrapped.
                resultsBean = cecClient_.deactivateFsp(super.getPowerDomainLocation());
            }
            catch (PIHscClientException e)
            {
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Caught exception on call to PICmCIMClient.FspDeactivate():  " + e);
                PETRACE_UTIL.trace(userData, e);
                throw new ServiceableElementMaintenanceException(e);
            }
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "FspDeactivate", "fireCommand", resultsBean);
            return resultsBean;
        }

        /**
         * Can retry if the response status is 0x0019.
         *
         * @param pbCmdResult The actual results from the invocation of a command on the CIMOM.
         *
         * @return <code>true</code> if the Fsp deactivation can be retried.  Otherwise, return <code>false</code>
         */
        @Override
        public boolean canRetryCommand(PropertyBean pbCmdResult)
        {
            // The RC must be a Short. For example, an RC that maps to status 0x0019 enables and
            // preselects Retry on the failure panel, and any other status leaves Retry disabled.
            FspResponseStatus fspResponseStatus = FspResponseStatus.valueOf( ((Short)pbCmdResult.getProperty("RC")).intValue() );
            return fspResponseStatus == FspResponseStatus.FSP_RESPONSE_STATUS_0x0019;
        }
    }

    /**
     * The actual activation of the FSP.
     */
    protected class FspActivate extends CimCommandDriver
    {

        /**
         * Shadows the outer cecClient_. elementLevelActivate passes that same client, so both
         * names refer to one object.
         */
        PIHSCCECClient cecClient_ = null;
        Map userData_ = null;

        public FspActivate(  String powerDomainLocation, PIHSCCECClient cimClient, Map userData)
        {
            super(powerDomainLocation);

            // Initialize any class variables.
            //
            busyMessage_ = new LocalizableText(PICmText.FRU_LEVEL_ACTIVATE.toString());
            // There is no canRetryCommand or canContinueServiceAction override, so a failed
            // activation offers only Delay.
            operationId_ = "activateFsp";
            cecClient_ = cimClient;
            userData_ = userData;
        }

        /**
         * Executes the FSP activation.
         *
         * @return PropertyBean object containing the return Code and messages returned.
         *
         * @throws ServiceableElementMaintenanceException If the processing has to be abended.
         */
        @Override
        public PropertyBean fireCommand()   throws ServiceableElementMaintenanceException
        {
            PETRACE_UTIL.traceMethod( userData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "FspActivate", "fireCommand", TraceUtilVoid.INSTANCE );
            PropertyBean pbFspActivate = null;
            try {

                // Calls activateFsp on the client passed to the constructor; traces go through the
                // outer userData.
                pbFspActivate = cecClient_.activateFsp(super.getPowerDomainLocation());
            }
            catch (PIHscClientException e)
            {
                PETRACE_UTIL.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceUtilFormat.SINGLE_LINE, "Caught exception on call to PICmCIMClient.activateFsp:  " + e);
                PETRACE_UTIL.trace(userData, e);
                throw new ServiceableElementMaintenanceException(e);
            }
            PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "FspActivate", "fireCommand", pbFspActivate);
            return pbFspActivate;
        }
    }
}
