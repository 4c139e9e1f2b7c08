/*
 * Drives concurrent maintenance for H-node enclosures on a CEC. The constructor checks its inputs,
 * then queries the enclosure LED data and counts the installed nodes whose location codes carry
 * the H-node prefix. getServiceEffect and systemLevelVerify each run a display-service-effect
 * command; when the command allows it, systemLevelVerify then assigns new resources or restores
 * node resources according to the "rvType" entry in userData. elementLevelActivate first runs
 * doHNodePowerAddProcedure, which adds the drawer through a BPA maintenance object and may swap a
 * DCA jumper. It then reads the "OVERALL_STATUS_VARIABLE" from the "STS_CONTEXT" in userData, and
 * a DELAY or EXIT value stops every later step.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHDca;
import com.ibm.sfp.p.service.cec.sqh.fru.SqHPuBook;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHAttachDCACables10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHReplaceDCAJumper10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHReplaceDCAJumper20;
import com.ibm.sfp.p.service.managedsystem.PIServiceableElementMaintenanceFactory;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceFactory;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Variable;

import java.util.Map;
import java.util.Vector;

public class PIHNodeConcurrentMaintenance extends PICECConcurrentMaintenance
{
    private final static String TRACE_MASKT = "XRVCMGXT"; // Trace mask for method entry and exit traces.
    private final static String TRACE_MASKF = "XRVCMGXF"; // Trace mask for function traces.

    private static final String H_NODE_ENCLOSURE_TYPE_LOCATION = "U787C";  // location code prefix of H-node enclosures

    private static final String QUERY_NODE_MSG = "Querying existing nodes...";

    /**
     * Count of enclosure location codes that start with the H-node prefix; the constructor sets it
     * to zero and then recounts it.
     */
    private int numInstalledNodes = 0;

    /**
     * Creates a concurrent maintenance object for managing cec systems.
     *
     * @param  strHmcHostName 
     * @param  strCecName The name of the CEC (for example, MTMS, nickname, 192.168.23.45, etc).
     * @param  bIsMtmsName If the strCecName parameter is an MTMS name then this is true.
     * @param  strCIMOMNamespace A string containing the namespace to use with the CIMOM interface. (like  /com/ibm/pseries/Pip30_1)
     * @param  serviceableElement The serviceable element to perform the service function on.
     * @param  mapOfUserData An Map that contains user data, such as information about SCI requests.
     * @throws ServiceableElementMaintenanceException
     */
    public PIHNodeConcurrentMaintenance(String strHmcHostName, 
                                        String strCecName, 
                                        boolean bIsMtmsName, 
                                        String strCIMOMNamespace, 
                                        ServiceableElement serviceableElement, 
                                        Map mapOfUserData)
                                    throws ServiceableElementMaintenanceException
    {
        // The superclass constructor must run first, so it receives the arguments before the null
        // checks below reject any of them.
        super(strHmcHostName, strCecName, bIsMtmsName, strCIMOMNamespace, serviceableElement, mapOfUserData);

        // Verify the input parameters.
        if (mapOfUserData == null)  // This is a required input parameter.
        {
            String strMsg = "The 'mapOfUserData' input parameter must be a non-null value.";
            // With mapOfUserData null, this trace goes through TraceUtil directly, because every
            // PETRACE_UTIL.trace call here takes that map as its first argument.
            TraceUtil.getTraceUtil().trace(2, TRACE_MASKF, "-- ", 
                                           "Throwing ServiceableElementMaintenanceException",
                                           TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        if (strHmcHostName == null)  // This is a required input parameter.
        {
            String strMsg = "The 'strHmcHostName' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", 
                               "Throwing ServiceableElementMaintenanceException",
                               TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        if (strCIMOMNamespace == null)  // This is a required input parameter.
        {
            String strMsg = "The 'strCIMOMNamespace' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", 
                               "Throwing ServiceableElementMaintenanceException",
                               TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }
        if (serviceableElement == null)  // This is a required input parameter.
        {
            String strMsg = "The 'serviceableElement' input parameter must be a non-null value.";
            PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", 
                               "Throwing ServiceableElementMaintenanceException",
                               TraceUtilFormat.SINGLE_LINE, strMsg);
            throw new ServiceableElementMaintenanceException(strMsg);
        }

        // Trace the beginning of this method.
        PETRACE_UTIL.traceMethod(mapOfUserData,
                                 1,
                                 TRACE_MASKT,
                                 "<> ",
                                 TraceUtilFormat.MULTI_LINE,
                                 "PIHNodeConcurrentMaintenance",
                                 "PIHNodeConcurrentMaintenance",
                                 new String[]{"strCecName", "bIsMtmsName", "strVersion", "serviceableElement", "mapOfUserData"},
                                 new Object[]{strCecName, new Boolean(bIsMtmsName), strCIMOMNamespace, serviceableElement, mapOfUserData},
                                 TraceUtilVoid.INSTANCE);

        try
        {

            // The busy message stays up only for the enclosure LED query, and destroyBusy is
            // called once getEnclosureLEDInfo returns.
            LocalizableText ltBusyMsg = new LocalizableText(QUERY_NODE_MSG);
            super.showBusy(ltBusyMsg);

            PILEDDataBean piLedBean = cecClient_.getEnclosureLEDInfo();
            super.destroyBusy();

            String[] drawerLocCodes = piLedBean.getLocationCodes();

            // Reset before counting, so the field holds the count from this query alone.
            numInstalledNodes = 0;
            // A null location list becomes a checked failure: the catch below wraps this Exception
            // in a ServiceableElementMaintenanceException.
            if(drawerLocCodes==null) {
                throw new Exception("No existing H nodes dynamiclly detected");
            }
            for (int i = 0; i < drawerLocCodes.length; i++) {
                // The prefix match is case sensitive: "U787C.001.ABC1234" is counted, but
                // "U78AB.001.ABC1234" and "u787c..." are not. A null entry would throw a
                // NullPointerException, and the catch below wraps it.
                if (drawerLocCodes[i].startsWith(H_NODE_ENCLOSURE_TYPE_LOCATION)) {
                    ++numInstalledNodes;
                }
            }
            PETrace.petrace(userData, TRACE_MASKF, "PIHNodeConcurrentMaintenance.prepareForNodeAddOperation"+
                                          " - detected <"+numInstalledNodes+"> currently installed 787C nodes");

        }
        catch (Exception e)
        {
            // Every failure in the query and count, including the null-list case, reaches callers
            // as a ServiceableElementMaintenanceException.
            throw new ServiceableElementMaintenanceException(e);
        }

    }
   
    /**
     * Returns the service effect for replacing an H-Node Nest. 
     *
     * @param strPowerDomainLocation The power domain to check.
     * @return This method returns a String object containing either "CONCURRENT" or "NON_CONCURRENT".
     * @throws ServiceableElementMaintenanceException
     */
    public String getServiceEffect(String strPowerDomainLocation)
                                  throws ServiceableElementMaintenanceException
    {

        PETRACE_UTIL.traceMethod(userData,
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PIHNodeConcurrentMaintenance",
                                 "getServiceEffect",
                                 new String[]{"strPowerDomainLocation"},
                                 new Object[]{strPowerDomainLocation},
                                 TraceUtilVoid.INSTANCE);

        DisplayServiceEffectGeneral displayServiceEffect =
            new DisplayServiceEffectGeneral(strPowerDomainLocation);
        // Both flags passed to processCMCommand are true, and the result is cast to the
        // display-service-effect result type to reach its operation status.
        PICmDisplayServiceEffectResult cmCmdResult =
            (PICmDisplayServiceEffectResult)displayServiceEffect.processCMCommand(true, true);

        // This flag is constant, so the result depends only on isCmOperationTypeAllowed.
        boolean bIsConcurrentOperation = true;

        // && binds tighter than ?:, so the string is chosen on (allowed && true). For example,
        // allowed = true gives "CONCURRENT" and allowed = false gives "NON_CONCURRENT".
        String strServiceEffect =
            cmCmdResult.getCmOperationStatus().isCmOperationTypeAllowed() &&
            bIsConcurrentOperation ? "CONCURRENT" : "NON_CONCURRENT";

        PETRACE_UTIL.traceMethod(userData,
                                 1,
                                 TRACE_MASKT,
                                 "<- ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PIHNodeConcurrentMaintenance",
                                 "getServiceEffect",
                                 strServiceEffect);

        return strServiceEffect;
    }

    /**
     * Determines whether or not the service action can be performed.
     *
     * @param powerDomainLocation The power domain to check.
     * @throws ServiceableElementMaintenanceException
     */
    public void systemLevelVerify(String powerDomainLocation)
                                 throws ServiceableElementMaintenanceException
    {
        PETRACE_UTIL.traceMethod(userData,
                                 1,
                                 TRACE_MASKT,
                                 "-> ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PIHNodeConcurrentMaintenance",
                                 "systemLevelVerify",
                                 new String[]{"powerDomainLocation"},
                                 new Object[]{powerDomainLocation},
                                 TraceUtilVoid.INSTANCE);

        try
        {
            DisplayServiceEffectSystem displayServiceEffect =
                new DisplayServiceEffectSystem(powerDomainLocation);
            // Uses the system-wide service-effect command rather than the general one used by
            // getServiceEffect.
            PICmCommandResult cmCmdResult =
                displayServiceEffect.processCMCommand(true, true);

            // Any one of the three result flags lets verification go on. If none is set, the
            // method returns normally, assigns and restores nothing, and throws nothing.
            if (cmCmdResult.commandCompletedSuccessfully() ||
                cmCmdResult.canCmOperationProceed() ||
                cmCmdResult.canContinueAsConcurrentMaintenance())
            {

                // "rvType" must be present in userData. A null value makes equals throw a
                // NullPointerException, which the Throwable catch turns into a service-lock reset
                // and a wrapped exception.
                String serviceActionType = (String)userData.get("rvType");

                // user says they will add resources
                if(serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.getValue()) ||
                    serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue())) {

                    // MES installs of a FRU or an enclosure assign new I/O and CEC resources to
                    // the power domain.
                    assignNewResources(powerDomainLocation, ASSIGN_IO_AND_CEC);
                }
                else if(serviceActionType.equals(ServiceActionType.REPAIR_PROBLEM.getValue()) ||
                        serviceActionType.equals(ServiceActionType.REPLACE_FRU.getValue())) {
                        // Repairs and FRU replacements restore the node's resources. Any other
                        // action type does nothing further.
                        restoreNodeResources(powerDomainLocation);


                }

            }
        }
        catch (java.lang.Throwable e)
        {
            // The service lock for the location is released on any failure, Errors included,
            // before the error is passed on. On success the lock is left as it is.
            resetServiceLock(powerDomainLocation);

            // A ServiceableElementMaintenanceException is rethrown unchanged; any other Throwable
            // is traced and then wrapped.
            if(e instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException)e;
            }
            PETRACE_UTIL.trace(userData,
                               2,
                               TRACE_MASKF,
                               "-- ",
                               e,
                               ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException(e);
        }

        PETRACE_UTIL.traceMethod(userData,
                                 1,
                                 TRACE_MASKT,
                                 "<- ",
                                 TraceUtilFormat.SINGLE_LINE,
                                 "PIHNodeConcurrentMaintenance",
                                 "systemLevelVerify",
                                 TraceUtilVoid.INSTANCE);
    }

    /**
     * Implementation of ServiceableElementMaintenance method
     * 
     * Runs the H-Node power add procedure, then activates the element
     * unless the user chose to delay or exit.
    */
    public void elementLevelActivate(String strPowerDomainLocation)
                                                 throws ServiceableElementMaintenanceException
       {
           PETRACE_UTIL.traceMethod(userData,
                                    1,
                                    TRACE_MASKT,
                                    "-> ",
                                    TraceUtilFormat.SINGLE_LINE,
                                    "PIHNodeConcurrentMaintenance",
                                    "elementLevelActivate",
                                    new String[]{"strPowerDomainLocation"},
                                    new Object[]{strPowerDomainLocation},
                                    TraceUtilVoid.INSTANCE);

           // The power add procedure must run first, because its panels and BPA steps can leave
           // the overall status at DELAY or EXIT, which the check below reads.
           doHNodePowerAddProcedure (userData, strPowerDomainLocation, serviceableElement);

           Context context = (Context)userData.get("STS_CONTEXT");
           Variable statusVariable =
               context.getVariable("OVERALL_STATUS_VARIABLE");
           // Superclass activation runs only when the status is neither "DELAY" nor "EXIT".
           if(!doExit (statusVariable)) 
           {
               PETrace.petrace(userData, "calling FSP elementLevelActivate for PU book location:" +
                                             strPowerDomainLocation);
               super.elementLevelActivate(strPowerDomainLocation);
           }
           else
           {
               PETrace.petrace(userData, "skiping call to FSP elementLevelActivate for PU book add; "+
                                             "user selected DELAY from power add procedure");
           }


           PETRACE_UTIL.traceMethod(userData,
                                    1,
                                    TRACE_MASKT,
                                    "<- ",
                                    TraceUtilFormat.SINGLE_LINE,
                                    "PIHNodeConcurrentMaintenance",
                                    "elementLevelActivate",
                                    TraceUtilVoid.INSTANCE);
       }

       // force exit when user selects delay or exit from power add wizard:
       private static boolean doExit (Variable statusVariable) {
           // Returns true only for the exact, case-sensitive values "DELAY" or "EXIT". A null
           // value makes equals throw a NullPointerException.
           String status = statusVariable.getValue();
           if(!status.equals("DELAY") &&
              !status.equals("EXIT") ) 
           {
               return false;
           }
           return true;
       }

       /**
        * Returns 1 for every serviceable element; the argument is ignored.
        */
       protected int getServiceType(ServiceableElement se) throws ServiceableElementMaintenanceException
       {
           return 1;
       }

       /**
        * Returns the same key string as getStatusBits.
        */
       protected String getStatusBitMask()
       {
           return "NODE_STATUS_BITMASK";
       }

       protected String getStatusBits()
       {
           return "NODE_STATUS_BITMASK";
       }

       /**
        * Tells the superclass to vary on the partitions that use the resource.
        */
       protected boolean varyOnPartitionsUsingResource()
       {
          return true;
       }

       /**
        * Acts only for a SqHPuBook element on an MES install of a FRU or an enclosure; any other
        * call just traces entry and exit. It resolves a BPA maintenance object, holds a BPA
        * service lock on the drawer location, adds the drawer and, for the N2 position, takes the
        * user through a DCA jumper exchange.
        */
       static void doHNodePowerAddProcedure (Map userData,
                                             String strPowerDomainLocation, 
                                             ServiceableElement serviceableElement) 
                                             throws ServiceableElementMaintenanceException
       {
           PETrace.petrace(userData, "-> PIHNodeConcurrentMaintenance.doHNodePowerAddProcedure"+
                                           ", strPowerDomainLocation:" + strPowerDomainLocation);

           Context context = (Context)userData.get("STS_CONTEXT");
           Variable statusVariable =
               context.getVariable("OVERALL_STATUS_VARIABLE");

           boolean bookTwoAdd = false;

           String serviceActionType = (String)userData.get("rvType");

           // instanceof is tested first, so "rvType" is read only for PU books. A PU book with no
           // "rvType" throws a NullPointerException here.
           if(serviceableElement instanceof SqHPuBook &&
              (serviceActionType.equals(ServiceActionType.MES_INSTALL_FRU.getValue()) ||
               serviceActionType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue()) ))
           {
               ServiceableElementMaintenance sem = null;
               ServiceableElementMaintenanceFactory semf = new PIServiceableElementMaintenanceFactory();
               // let the factory throw exception

               // make dummy se:
               SqHDca dummyDcaServiceableElement = new SqHDca();
               Map props = serviceableElement.getProperties();
               dummyDcaServiceableElement.setProperties(props);

               sem = semf.create(dummyDcaServiceableElement, userData);
               if(!(sem instanceof PIBpaConcurrentMaintenance) ) {
                 throw new ServiceableElementMaintenanceException("unsupported hardware interface for power commands");
               }

               // build the unit location code from the BPA frame name:
               String bpaMTMS = ((PIBpaConcurrentMaintenance)sem).bpaFrameName;
               // Records the positions of the first two non-alphanumeric characters in the frame
               // name. The loop stops as soon as it has found two.
               int[] delims = new int[2];
               int delimIndex = 0;
               for(int aii=0; aii<bpaMTMS.length() && delimIndex < 2; aii++)
               {
                   char aic = bpaMTMS.charAt(aii);
                   if(!Character.isLetterOrDigit(aic))
                   {
                       delims[delimIndex] = aii;
                       delimIndex++;
                   }
               }
               // Example: "AAAA-BBB*CCCCCCC" gives delims {4, 8}, so the pieces are "AAAA", "BBB"
               // and "CCCCCCC", and the result is "UAAAA.BBB.CCCCCCC". With fewer than two
               // separators, delims[1] stays 0 and substring throws a
               // StringIndexOutOfBoundsException that is not wrapped.
               String bpaUnitLoc = "U" +
                                   bpaMTMS.substring(0,delims[0]) + "." +
                                   bpaMTMS.substring(delims[0]+1, delims[1]) + "." +
                                   bpaMTMS.substring(delims[1]+1);

               // check trailing digit:
               String addDrawerLocation = bpaUnitLoc;
               // Maps the last character of the power domain location to a node slot: "3" becomes
               // -F1-X17-N2 and also marks the jumper exchange, "4" becomes N3 and "5" becomes N4.
               // Any other ending leaves the bare unit location, e.g. "UAAAA.BBB.CCCCCCC".
               if(strPowerDomainLocation.endsWith("3")) {
                   bookTwoAdd = true;
                   addDrawerLocation += "-F1-X17-N2";
               }
               else if(strPowerDomainLocation.endsWith("4")) {
                   addDrawerLocation += "-F1-X17-N3";
               }
               else if(strPowerDomainLocation.endsWith("5")) {
                   addDrawerLocation += "-F1-X17-N4";
               }

               try {
                   PETrace.petrace(userData, "setting BPA service loc for location:"+addDrawerLocation);
                   // setServiceLock sits inside the try, so the finally block resets the lock even
                   // if setting it, adding the drawer or the jumper steps throw.
                   sem.setServiceLock(addDrawerLocation);

                   // The status is checked again before each stage, so a DELAY or EXIT chosen
                   // during an earlier stage skips all the stages after it.
                   if(!doExit(statusVariable)) 
                   {
                       PETrace.petrace(userData, "calling addDrawer for location:"+addDrawerLocation);
                       ((PIBpaConcurrentMaintenance)sem).addDrawer (addDrawerLocation);

                       // The DCA jumper exchange is done only when the N2 slot is being added.
                       if(!doExit(statusVariable) && bookTwoAdd) 
                       {
                           // Takes the text before the first dash of the element's LOCATION, e.g.
                           // "UX.Y.Z-P3" gives "UX.Y.Z-P1-E7". A LOCATION with no dash makes
                           // indexOf return -1, and substring then throws.
                           String location = (String)serviceableElement.getProperty("LOCATION");
                           int dash = location.indexOf("-");
                           String unit = location.substring(0, dash);
                           String dcaLocationCode = unit + "-P1-E7";  
                           PETrace.petrace(userData, "deactivating DCA jumper location:"+dcaLocationCode);
                           ((PIBpaConcurrentMaintenance)sem).elementLevelDeactivate(dcaLocationCode);
                           if(!doExit(statusVariable)) 
                           {
                               // the user must replace the jumper NOW
                               Vector replaceJumperPanels = new Vector();
                               replaceJumperPanels.add(0, new PBSqHAttachDCACables10());
                               replaceJumperPanels.add(0, new PBSqHReplaceDCAJumper20());
                               // first panel, disable previous
                               CommonDataBean bean = new PBSqHReplaceDCAJumper10();
                               // Previous is disabled on the first panel, so the user cannot step
                               // back from the start of the sequence.
                               bean.disableControl("ButtonPrevious");
                               replaceJumperPanels.add(0, bean);
                               // Any failure while the panels are shown is traced and swallowed,
                               // so the DCA is reactivated even if the exchange panels did not
                               // complete.
                               try {
                                   DefaultFru.displayCommonPanelSequence(replaceJumperPanels, userData);
                               } catch (Throwable toss) {
                                   // log 
                                   PETrace.petrace(userData,
                                           "exception displaying jumper exchange panels (ignoring):" + toss);
                                   PETrace.petrace(userData, toss);
                                   // don't do anything!
                               }
           
                               // The status is not checked again after the panels, so the DCA is
                               // activated whatever the user chose in them.
                               PETrace.petrace(userData, "activating DCA location where jumper was:"+dcaLocationCode);
                              ((PIBpaConcurrentMaintenance)sem).elementLevelActivate(dcaLocationCode);
                           }
                       }
                   }

                   
                } finally  {
                   PETrace.petrace(userData, "resetting BPA service loc for location:" + addDrawerLocation);
                   // Always runs, so the BPA service lock on the drawer location is released
                   // whether the steps above succeed, stop early or throw.
                   sem.resetServiceLock(addDrawerLocation);
                }
           }

           PETrace.petrace(userData, "<- PIHNodeConcurrentMaintenance.doHNodePowerAddProcedure"+
                                           ", strPowerDomainLocation:" + strPowerDomainLocation);

       }

    // end of class
}
