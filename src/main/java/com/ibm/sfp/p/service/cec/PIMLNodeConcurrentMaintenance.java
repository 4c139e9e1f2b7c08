/*
 * Concurrent-maintenance strategy for multi-node enclosures, built on the CEC concurrent strategy
 * inherited from PICECConcurrentMaintenance. Construction checks its inputs, queries enclosure LED
 * data through the inherited client and counts the locations that carry the node enclosure prefix.
 * getServiceEffect decides CONCURRENT or NON_CONCURRENT and writes the returned location into the
 * element's LOCATION property. setServiceLock accepts only locations containing NOT.INSTALLED, and
 * elementLevelActivate activates the node, synchronizes FSP code levels for one completion status
 * using the connection values the constructor stored, then writes the node's real location into
 * LOCATION. identify does nothing, and the remaining overrides return fixed values.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultSelectableConcurrencyFru;
import com.ibm.sfp.p.service.utils.RedundantFspUtil;

import java.util.Map;

/**
 * Multi Load Node specific implementation of the service strategy, 'Concurrent'.
 *
 */
public class PIMLNodeConcurrentMaintenance extends PICECConcurrentMaintenance
{
    /**
     * Mask for the entry, exit and no-op trace points. TRACE_MASKF tags detail and failure traces,
     * and several petrace calls pass the same text as a literal instead of the constant.
     */
    private static final String TRACE_MASKT = "XRVCMMLT";
    private static final String TRACE_MASKF = "XRVCMMLF";

    /*
     * MultiNode Enclosure type
     */
    private static final String ML_NODE_ENCLOSURE_TYPE_LOCATION = "U7879";

    /**
     * These connection details are captured by the constructor and are used here only when
     * elementLevelActivate builds a RedundantFspUtil for the code-level synchronization. The
     * superclass receives the same values separately.
     */
    private String strCecName = null;
    private boolean bIsMtmsName;
    private String strHmcHostName = null;
    private String strCIMOMNamespace = null;

    /**
     * Each alias location ends with NOT_INSTALLED, so any of them passes the check in
     * setServiceLock. None starts with the node enclosure prefix, so the constructor counts none
     * of them.
     */
    protected static final String ROOT_ALIAS_LOCATION_1 = "U1E01.NOT.INSTALLED";
    protected static final String ROOT_ALIAS_LOCATION_2 = "U1E02.NOT.INSTALLED";
    protected static final String ROOT_ALIAS_LOCATION_3 = "U1E03.NOT.INSTALLED";

    protected static final String NOT_INSTALLED = "NOT.INSTALLED";
    private static final String QUERY_NODE_MSG = "Querying existing nodes...";
    protected String[] locationCodeList = null;
    protected String aliasLocCode = null;
    /**
     * Count of node-enclosure locations found by the constructor's LED query. It stays zero when
     * the query reports locations but none carry the prefix.
     */
    private int numInstalledNodes = 0;

    /**
     * @param strHmcHostName
     * @param strCecName
     * @param bIsMtmsName
     * @param serviceableElement
     * @param mapOfUserData
     * @throws ServiceableElementMaintenanceException
     */
    public PIMLNodeConcurrentMaintenance(String strHmcHostName,
            String strCecName, boolean bIsMtmsName,
            String strCIMOMNamespace, ServiceableElement serviceableElement,
            Map mapOfUserData) throws ServiceableElementMaintenanceException
    {
        // The superclass is built before any argument check runs, so it receives whatever was
        // passed, including nulls. The checks below only stop this subclass from finishing
        // construction.
        super(strHmcHostName, strCecName, bIsMtmsName,
                strCIMOMNamespace, serviceableElement, mapOfUserData);

        // The null-map case traces through TraceUtil directly because the later PETRACE_UTIL calls
        // take mapOfUserData as their first argument, and that map is what is missing here.
        if (mapOfUserData == null)
        {
            String strMsg = "The 'mapOfUserData' input parameter must be a non-null value.";
            TraceUtil.getTraceUtil().trace(
                    2, TRACE_MASKF,
                    "-- ",
                    "Throwing ServiceableElementMaintenanceException",
                    TraceUtilFormat.SINGLE_LINE,
                    strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (strHmcHostName == null)
        {
            String strMsg = "The 'strHmcHostName' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(
                    mapOfUserData, 2, TRACE_MASKF,
                    "-- ",
                    "Throwing ServiceableElementMaintenanceException",
                    TraceUtilFormat.SINGLE_LINE,
                    strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (strCIMOMNamespace == null)
        {
            String strMsg = "The 'strCIMOMNamespace' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(
                    mapOfUserData, 2, TRACE_MASKF,
                    "-- ",
                    "Throwing ServiceableElementMaintenanceException",
                    TraceUtilFormat.SINGLE_LINE,
                    strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (serviceableElement == null)
        {
            String strMsg = "The 'serviceableElement' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(
                    mapOfUserData, 2, TRACE_MASKF,
                    "-- ",
                    "Throwing ServiceableElementMaintenanceException",
                    TraceUtilFormat.SINGLE_LINE,
                    strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        this.strCecName = strCecName;
        this.bIsMtmsName = bIsMtmsName;
        this.strHmcHostName = strHmcHostName;
        this.strCIMOMNamespace = strCIMOMNamespace;

        PETRACE_UTIL.traceMethod(
                mapOfUserData,
                1, TRACE_MASKT,
                "<> ",
                TraceUtilFormat.MULTI_LINE,
                "PIMLNodeConcurrentMaintenance",
                "ctor",
                new String[] { "strCecName", "bIsMtmsName", "strVersion", "serviceableElement",
                "mapOfUserData" },
                new Object[] { strCecName, new Boolean(bIsMtmsName), strCIMOMNamespace, serviceableElement,
                mapOfUserData }, TraceUtilVoid.INSTANCE);
        /*
         * Get the number of nodes that are currently installed on this system.
         */
        try
        {

            LocalizableText ltBusyMsg = new LocalizableText(QUERY_NODE_MSG);
            // The busy indicator is raised only around the LED query. If getEnclosureLEDInfo
            // throws, destroyBusy still runs and the exception leaves through the catch below.
            super.showBusy(ltBusyMsg);
            PILEDDataBean piLedBean;
            try
            {
                piLedBean = cecClient_.getEnclosureLEDInfo();
            }
            finally
            {
                super.destroyBusy();
            }
            // A null location list is treated as a failure, but an empty array is not. An empty
            // array leaves the count at zero and construction succeeds.
            String[] drawerLocCodes = piLedBean.getLocationCodes();
            numInstalledNodes = 0;
            if (drawerLocCodes == null)
            {
                throw new Exception("No existing ML nodes dynamiclly detected");
            }
            else
            {
                // For example, the codes {"U7879.A", "U1E01.NOT.INSTALLED"} give a count of one,
                // since only the first starts with the enclosure prefix. A null entry raises
                // NullPointerException at startsWith, which the catch below wraps.
                for (int i = 0; i < drawerLocCodes.length; i++)
                {
                    PETrace.petrace(userData, "XRVCMMLF",
                            "PIMLNodeConcurrentMaintenance.ctor - drawerLocCodes[i] is <" + drawerLocCodes[i] + ">");
                    // Only count 7879 nodes.
                    if (drawerLocCodes[i].startsWith(ML_NODE_ENCLOSURE_TYPE_LOCATION))
                    {
                        numInstalledNodes++;
                    }
                }
            }
            PETrace.petrace(userData, "XRVCMMLF",
                    "PIMLNodeConcurrentMaintenance.ctor - detected <" + numInstalledNodes
                            + "> currently installed 7879 nodes");

        }
        catch (Exception e)
        {
            // Every failure inside the try reaches the caller as
            // ServiceableElementMaintenanceException with the original as its cause. That includes
            // the missing-location exception and any error from the LED query. The argument checks
            // above throw before the try, so they are not wrapped again.
            throw new ServiceableElementMaintenanceException(e);
        }
    }

    /**
     * (Public)
     *
     * @param powerDomainLocation String which represents an alias location code
     *            returned if the segment is available to be serviced.
     * @return A String of CONCURRENT if the platform is candidate for concurrent
     *         firmware maintenance, NON_CONCURRENT if concurrent firmware
     *         maintenance cannot be performed at this time.
     * @throws ServiceableElementMaintenanceException
     */
    @Override
    public String getServiceEffect(String powerDomainLocation)
    throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT,
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance", "getServiceEffect",
                new String[] { "powerDomainLocation" },
                new Object[] { powerDomainLocation },
                TraceUtilVoid.INSTANCE);

        String returnValue = null;
        // The display command is built with a null location rather than powerDomainLocation. The
        // argument therefore appears only in the entry trace and never selects what is queried.
        try
        {
            /*
             * Create an object which understands what commands to issue to
             * retrieve service effect information from the HSC.
             */
            PICECConcurrentMaintenance.DisplayServiceEffectGeneral displayServiceEffect =
                new PICECConcurrentMaintenance.DisplayServiceEffectGeneral(
                        null /* powerDomainLocation */);
            /*
             * This processCMCommand will get call display service effect on just the new CEC or the PD (an EE or NODE) if a repair action will be done.
             */
            PICmDisplayServiceEffectResult cmCmdResult =
                (PICmDisplayServiceEffectResult)displayServiceEffect.processCMCommand(
                        true, true);

            // Concurrency defaults to true. Only an element that is a
            // DefaultSelectableConcurrencyFru can turn it off, through isConcurrent.
            boolean bIsConcurrentOperation = true;
            if (serviceableElement instanceof DefaultSelectableConcurrencyFru )
            {
                bIsConcurrentOperation =
                    ((DefaultSelectableConcurrencyFru)serviceableElement).isConcurrent();
            }

            // Because && binds tighter than ?:, both conditions must hold for CONCURRENT. An
            // allowed operation with isConcurrent() false gives NON_CONCURRENT, while an allowed
            // operation on any other element gives CONCURRENT. The verdict is fixed before the
            // LOCATION write below, but it is only returned if that write also succeeds.
            returnValue =
                cmCmdResult.getCmOperationStatus().isCmOperationTypeAllowed() &&
                bIsConcurrentOperation ? "CONCURRENT" : "NON_CONCURRENT";

            // TODO Check the value returned  is an 'Alias' Location 

            String aliasLocationValue =
                cmCmdResult.getCmOperationStatus().getRepeatLocationCodeProperty("LOC_CODE");

            // LOC_CODE is written to LOCATION whatever the verdict, so a NON_CONCURRENT answer
            // still replaces the element's location.
            PETrace.petrace(userData, "XRVCMMLF", "PIMLNodeConcurrentMaintenance.getServiceEffect: aliasLocationCode returned is <" +
                    aliasLocationValue + ">");

            /*
             * Write back the newly obtained LOCATION property value.
             */
            serviceableElement.getProperties().put("LOCATION", aliasLocationValue);
        }
        catch (Throwable e)
        {
            // Throwable is caught, so Errors as well as checked and runtime exceptions end up as
            // ServiceableElementMaintenanceException. One that already has that type is rethrown
            // as is, which avoids a second wrapper and a duplicate trace.
            if ( e instanceof ServiceableElementMaintenanceException )
            {
                throw (ServiceableElementMaintenanceException)e;
            }
            else
            {
                PETRACE_UTIL.trace(userData,
                        2, TRACE_MASKF,
                        "-- ",
                        e,
                        ServiceableElementMaintenanceException.class);
                throw new ServiceableElementMaintenanceException(e);
            }
        }

        PETRACE_UTIL.traceMethod(userData,
                1, TRACE_MASKT,
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance", "getServiceEffect", returnValue);
        return returnValue;
    }

    /**
     * (Public) Override of the setServiceLock method which only allows the
     * service lock to be set on an alias location code (one containing
     * NOT.INSTALLED); any other location code is rejected with an exception.
     *
     * @param powerDomainLocation
     */
    @Override
    public void setServiceLock(String powerDomainLocation)
    throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT,
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance", "setServiceLock",
                new String[] { "powerDomainLocation" },
                new Object[] { powerDomainLocation },
                TraceUtilVoid.INSTANCE);

        {
            // The match is a plain substring test: "U1E02.NOT.INSTALLED" goes on to the
            // superclass, while "U7879.001" is rejected. A null location throws
            // NullPointerException here, and the exit trace is skipped whenever an exception
            // leaves the method.
            if (powerDomainLocation.indexOf(NOT_INSTALLED) == -1)
            {
                PETrace.petrace(userData, TRACE_MASKF, "PIMLNodeConcurrentMaintenance.setServiceLock" +
                " - throwing new exception");

                throw new ServiceableElementMaintenanceException("No alias location codes!");
            }
            else
            {
                super.setServiceLock(powerDomainLocation);
            }
        }
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT,
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance", "setServiceLock",
                TraceUtilVoid.INSTANCE);
    }

    /**
     * @param strPowerDomainLocation
     */
    @Override
    public void elementLevelActivate(String strPowerDomainLocation)
    throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT,
                "-> ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance",
                "elementLevelActivate",
                new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation },
                TraceUtilVoid.INSTANCE);

        // Activation runs through the inherited FruLevelActivate command. Nothing in this method
        // catches around processCMCommand, so its failures propagate unchanged.
        PICECConcurrentMaintenance.FruLevelActivate fruLevelActivate =
            new PICECConcurrentMaintenance.FruLevelActivate(strPowerDomainLocation);
        PICmFruLevelActivateResult piCmCmdResult =
            (PICmFruLevelActivateResult)fruLevelActivate.processCMCommand(true, true);

        PETRACE_UTIL.trace(userData,
                2, TRACE_MASKF,
                "-- ",
                "FruLevelActivate",
                TraceUtilFormat.SINGLE_LINE,
                piCmCmdResult.getCommandResultMessage());

        // If neither flag is set, nothing else happens. No synchronization runs, LOCATION keeps
        // its old value and the method returns normally.
        if (piCmCmdResult.canCmOperationProceed() ||
                piCmCmdResult.canContinueAsConcurrentMaintenance())
        {
            FspResponseStatus cmdCompletedStatus =
                piCmCmdResult.getFspAsyncCompletionStatus();

            PETRACE_UTIL.trace(userData,
                    2, TRACE_MASKF,
                    "-- ",
                    "ActivatePowerDomainCmdCompletedStatus",
                    TraceUtilFormat.SINGLE_LINE,
                    cmdCompletedStatus.getStatusMessage(piCmCmdResult));

            // The status is compared with ==, by identity with the shared constant. Only this
            // status triggers synchronizing the new node's FSP code levels; every other status
            // just logs that no update is needed.
            if (cmdCompletedStatus ==
                FspResponseStatus.FSP_RESPONSE_STATUS_0x030E)
            {
                PETRACE_UTIL.trace(userData,
                        2, TRACE_MASKF,
                        "-- ",
                        null,
                        TraceUtilFormat.SINGLE_LINE,
                        "Performing code update to synchronize new node FSP code levels.");

                RedundantFspUtil redundantFspUtil = null;
                try
                {
                    // The utility is built from the values the constructor stored, so
                    // synchronization targets the same HMC, CEC and namespace as this strategy.
                    // Only PIHscClientException is caught and wrapped; other exceptions from this
                    // block pass through as they are.
                    redundantFspUtil =
                        new RedundantFspUtil(strHmcHostName, strCecName,
                                bIsMtmsName, strCIMOMNamespace);

                    redundantFspUtil.synchronizeCodeLevels(true);
                }
                catch (PIHscClientException e)
                {
                    PETRACE_UTIL.trace(userData,
                            2, TRACE_MASKF,
                            "-- ",
                            e,
                            ServiceableElementMaintenanceException.class);
                    throw new ServiceableElementMaintenanceException(e);
                }
            }
            else
            {
                PETRACE_UTIL.trace(userData,
                        2, TRACE_MASKF,
                        "-- ",
                        null,
                        TraceUtilFormat.SINGLE_LINE,
                        "No code level update required on new node.");
            }
            /*
             * When we get back from this processCMCommand, we know we have both piCmCmdResult AND cmdCompletedStatus != null.
             * We will use the getNewLocationCodeMethod to get the real location now that we have one.
             */
            String realLocationValue =
                piCmCmdResult.getNewLocationCode();

            // The real location overwrites whatever LOCATION held, such as the alias written by
            // getServiceEffect. Later readers of the element then see the activated node's
            // location.
            PETrace.petrace(userData, "XRVCMMLF", "PIMLNodeConcurrentMaintenance.elementLevelActivate: realLocationCode returned is <" +
                    realLocationValue + ">");

            /*
             * Write back the newly obtained LOCATION property value.
             */
            serviceableElement.getProperties().put("LOCATION", realLocationValue);
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT,
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance",
                "elementLevelActivate",
                TraceUtilVoid.INSTANCE);
    }

    /**
     * @param strPowerDomainLocation
     */
    @Override
    public void systemLevelActivate(String strPowerDomainLocation)
    throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData,
                1, TRACE_MASKT,
                "-- ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance",
                "systemLevelActivate",
                new String[] { "strPowerDomainLocation" },
                new Object[] { strPowerDomainLocation },
                TraceUtilVoid.INSTANCE);

        // Unlike elementLevelActivate, this method only traces the result. No result flag changes
        // what happens next, no property is updated, and the method returns normally once the
        // command returns.
        PICECConcurrentMaintenance.SystemLevelActivate systemLevelActivate =
            new PICECConcurrentMaintenance.SystemLevelActivate(strPowerDomainLocation);
        PICmSystemLevelActivateResult piCmCmdResult =
            (PICmSystemLevelActivateResult)systemLevelActivate.processCMCommand(true, true);

        PETRACE_UTIL.trace(userData,
                2, TRACE_MASKF,
                "-- ",
                "piCmCmdResult",
                TraceUtilFormat.MULTI_LINE,
                piCmCmdResult);

        if (!piCmCmdResult.canCmOperationProceed() &&
                piCmCmdResult.canContinueAsConcurrentMaintenance())
        {
        }
        PETRACE_UTIL.traceMethod(userData,
                1, TRACE_MASKT,
                "<- ",
                TraceUtilFormat.SINGLE_LINE,
                "PIMLNodeConcurrentMaintenance",
                "systemLevelActivate",
                TraceUtilVoid.INSTANCE);
    }

    /**
     * @param fruLocation
     * @param indicatorState
     */
    @Override
    public void identify(String fruLocation, int indicatorState)
            throws ServiceableElementMaintenanceException
    {
        // No indicator is changed for nodes; the call only records its arguments. Identify
        // requests through this strategy therefore leave indicators as they are, whatever
        // indicatorState holds.
        PETrace.petrace(userData, "XRVCMMLT",
                "<> PIMLNodeConcurrentMaintenance.identify" +
                "(" + fruLocation + "," + indicatorState + ")" +
                " is a no-op.");
    }

    /**
     * Provide the Multinode specific service type value.
     */
    @Override
    protected int getServiceType(ServiceableElement se)
    throws ServiceableElementMaintenanceException
    {
        // The same value is returned for every element, and the argument is ignored.
        return 10;
    }

    /**
     * @see com.ibm.sfp.p.service.cec.PICECConcurrentMaintenance#getStatusBitMask()
     */
    @Override
    protected String getStatusBitMask()
    {
        // Both this method and getStatusBits name the node bit mask, so both paths use the same
        // key.
        return "NODE_STATUS_BITMASK";
    }

    /**
     * Provide the status bits value used when identify by state is
     * requested; for nodes this is the node status bit mask.
     */
    protected String getStatusBits()
    {
        return "NODE_STATUS_BITMASK";
    }

    /**
     * @see com.ibm.sfp.p.service.cec.PICECConcurrentMaintenance#varyOnPartitionsUsingResource()
     */
    @Override
    protected boolean varyOnPartitionsUsingResource()
    {
        // Fixed at true for every node, with no check of the element or its state.
        return true;
    }

}
