/*
 * Drives a node-add service action. Before activation it may show a placeholder panel and mark the
 * action delayed. During a concurrent activation for drawer B, it finds drawer A's FSP network
 * record, may walk the user through static IP setup, waits for the secondary FSP to connect and
 * synchronizes the service processors. After a successful activate, it adopts a returned location
 * code, reports it through the hypervisor interface and refreshes the cached FSP interface for
 * drawer B. State is shared through the inherited userData map and a cached drawer-A network
 * record, and the nested adapter reports which node the action targets.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.ServiceInterfaceCreationException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.ml.eclipz.panel.PBAutoConfigureStaticIP;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLAddNewFspToManagedSystem;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzLaunchASMIUsingHMC;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackFSPStaticIpConfigAddress;
import com.ibm.sfp.p.service.cec.panel.PBNodeAddTextPlaceholder10;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FspIPAddressConfigurationType;
import com.ibm.sfp.p.service.managedsystem.hw.FspInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspInterfaceNumber;
import com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspPosition;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.NodeID;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionCMEventAsyncResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceProcedureUpdateResponse;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilityExecutionResult;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Node-add variant of EClipzMLNode. It overrides the service-effect, activation, deactivation,
 * code-sync and post-activate hooks, and relies on the inherited userData map and property
 * accessors throughout.
 */
public class EClipzMLNodeAdd extends EClipzMLNode implements DgxmlInstall
{


   static private final long serialVersionUID = 1L;
   ///Non Translatable section
   private static final String TRACE_MASKT = "XRVNODAT";
   private static final String TRACE_MASKF = "XRVNODAF";
   ///End of Non Translatable section


   protected static final String FSP_LOCATION_SUFFIX = "-P1-C11";

   /**
    * Cache for the drawer A FSP network record whose IP address matches the primary FSP
    * connection. It stays null until getDrawerAFspNetworkInfoRecord finds a match, and
    * configureRedundantFSP also stores that method's result here.
    */
   protected FspNetworkInfoRecord drawerAFspNetworkInfoRecord = null;


   public EClipzMLNodeAdd()
            throws ServiceableElementException
   { }


   /**
    * Shows the base service effect first. Then, unless the action is already delayed, it runs a
    * one-panel placeholder sequence for a node add that is neither concurrent nor in utility mode,
    * and marks the user data delayed so a later elementLevelActivate skips the base activation.
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   @Override
   public void displayServiceEffect(Map pUserData)
            throws ServiceableElementException
   {
      super.displayServiceEffect(pUserData);

      // handle delay
      if (!RVInterfaceUtils.isDelayed(pUserData))
      {
         if ( (!isConcurrent()) && (!isUtilityMode()))
         {
            try
            {
               // The controller returns the placeholder for the first request (a null bean) and
               // null for every later one, so the sequence shows exactly one panel.
               DefaultFru.displayPanelSequence(this, new PanelSequenceController()
               {
                  public CommonDataBean getNextPanel(CommonDataBean pPanelBean)
                           throws ServiceException
                  {
                     CommonDataBean aPanelBean = null;
                     if (pPanelBean == null)
                     {
                        aPanelBean = new PBNodeAddTextPlaceholder10();
                     }
                     return aPanelBean;
                  }
               }, pUserData);
            }
            catch (Exception e)
            {
               // Panel failures are traced and swallowed; setDelay below still runs because it
               // sits outside the try.
               PETrace.petrace(pUserData, "exception caught: " + e);
               PETrace.petrace(pUserData, e);
            }
            RVInterfaceUtils.setDelay(pUserData);
         }
      }
   }


   /**
    * Runs the drawer B redundant-FSP setup only for concurrent actions, wrapping any failure in
    * ActivateException. It then calls the base activation only if the user data is not marked
    * delayed at that point.
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   @Override
   public void elementLevelActivate(Map pUserData)
            throws ActivateException
   {
      PETrace.petrace(pUserData, TRACE_MASKT, "-> EClipzMLNodeAdd.elementLevelActivate");
      if (isConcurrent())
      {
         try
         {
            configureRedundantFSP(pUserData);
         }
         catch (Exception e)
         {
            PETrace.petrace(pUserData,
                        TRACE_MASKF,
                        "<-! EClipzMLNodeAdd.elementLevelActivate exception caught from configureRedundantFSP:"
                                    + e);
            PETrace.petrace(pUserData, TRACE_MASKF, e);

            throw new ActivateException(e);
         }
      }

      // This check runs after configureRedundantFSP, so a delay already recorded, for example by
      // displayServiceEffect, skips the base activation.
      if (!RVInterfaceUtils.isDelayed(pUserData))
      {
         PETrace.petrace(pUserData,
                     TRACE_MASKF,
                     "EClipzMLNodeAdd.elementLevelActivate - calling super.elementLevelActivate");
         super.elementLevelActivate(pUserData);
      }

      PETrace.petrace(pUserData, TRACE_MASKT, "<- EClipzMLNodeAdd.elementLevelActivate");
   }


   /*
    * FRU level de-activation is a no-op for a node add; the call is only
    * traced.
    * 
    * @param - pUserData A Java Map containing user data used for controlling
    * the de-activation
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   @Override
   public void elementLevelDeactivate(Map pUserData)
            throws DeactivateException
   {
      PETrace.petrace(pUserData, TRACE_MASKT, "<> EClipzMLNodeAdd.elementLevelDeactivate NO-OP");
   }


   /*
    * System level de-activation is a no-op for a node add; the call is only
    * traced.
    * 
    * @param - pUserData A Java Map containing user data used for controlling
    * the de-activation
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   @Override
   public void systemLevelDeactivate(Map pUserData)
            throws DeactivateException
   {
      PETrace.petrace(pUserData, TRACE_MASKT, "<> EClipzMLNodeAdd.systemLevelDeactivate NO-OP");
   }


   /**
    * Lazily finds drawer A's FSP network record for the primary connection and caches it, so later
    * calls return the cache without querying the FSP. It returns null, leaving the cache empty so
    * the next call queries again, when the response is missing, unsuccessful or has no data, or
    * when no FSP_A record under a drawer A key exists.
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   FspNetworkInfoRecord getDrawerAFspNetworkInfoRecord()
            throws ServiceException
   {
      if (drawerAFspNetworkInfoRecord == null)
      {
         try
         {
            // The redundant-FSP query goes through the FSP interface of the context built from the
            // shared userData field, not from a passed-in map.
            GetRedundantFspInfoResponse lFspResponseInfo = getContext(userData).fsp.getRedundantFspInformation();
            if (lFspResponseInfo != null)
            {
               PETrace.petrace(userData, TRACE_MASKF, "fspResponseInfo != null");
               if (lFspResponseInfo.commandCompletedSuccessfully())
               {
                  PETrace.petrace(userData,
                              TRACE_MASKF,
                              "fspResponseInfo.commandCompletedSuccessfully()");
                  GetRedundantFspInfoResponseData lPInfoResponseData = lFspResponseInfo.getResponseData();
                  if (lPInfoResponseData != null)
                  {
                     Map lFspInfoRecords = lPInfoResponseData.getFspInfoRecords();
                     PETrace.petrace(userData,
                                 TRACE_MASKF,
                                 "pInfoResponseData.getFspInfoRecords() returns: "
                                             + lFspInfoRecords);
                     if (lFspInfoRecords != null)
                     {
                        // Scans entries until a match is found. A key must be a String location in
                        // drawer A, and its value an FspInfoRecord at position FSP_A, before that
                        // record's network records are checked.
                        Set lEntrySet = lFspInfoRecords.entrySet();
                        Iterator lIt = lEntrySet.iterator();
                        boolean lFspInfoRecordFound = false;
                        while ( (lFspInfoRecordFound == false) && (lIt.hasNext()))
                        {
                           Map.Entry lMapEntry = (Map.Entry) lIt.next();
                           Object lKey = lMapEntry.getKey();
                           PETrace.petrace(userData, TRACE_MASKF, "fspInfoRecords.key:" + lKey);
                           Object lValue = lMapEntry.getValue();
                           PETrace.petrace(userData, TRACE_MASKF, "fspInfoRecords.value:"
                                       + lValue);
                           if ( (lKey instanceof String) && (isLocationInDrawerA((String) lKey)))
                           {
                              if (lValue instanceof FspInfoRecord)
                              {
                                 FspInfoRecord lFspInfoRecord = (FspInfoRecord) lValue;
                                 PETrace.petrace(userData,
                                             TRACE_MASKF,
                                             "FspInfoRecord record found: "
                                                         + lFspInfoRecord);
                                 PETrace.petrace(userData, TRACE_MASKF,
                                             "fspInfoRecord.getFspPosition():"
                                                         + lFspInfoRecord.getFspPosition());
                                 // Only the position-A record is examined; records at other
                                 // positions under drawer A keys are passed over without a trace
                                 // line of their own.
                                 if (lFspInfoRecord.getFspPosition().equals(FspPosition.FSP_A))
                                 {
                                    PETrace.petrace(userData, TRACE_MASKF,
                                                "FspInfoRecord found for position A");
                                    FspNetworkInfoRecord[] pNetworkRecords = lFspInfoRecord.getFspNetworkInfoRecords();
                                    if (pNetworkRecords != null)
                                    {
                                       for (int bii = 0; (lFspInfoRecordFound == false)
                                                   && (bii < pNetworkRecords.length); bii++)
                                       {
                                          FspInterfaceNumber lNI = pNetworkRecords[bii].getNetworkInterfaceNumber();
                                          FspIPAddressConfigurationType lAC = pNetworkRecords[bii].getIPAddressConfigurationType();
                                          InetAddress lSubNet = pNetworkRecords[bii].getSubnetMask();
                                          String lDomain = pNetworkRecords[bii].getDomainName();
                                          PETrace.petrace(userData, TRACE_MASKF,
                                                      "FspInterfaceNumber:" + lNI + ", "
                                                                  + "FspIPAddressConfigurationType:"
                                                                  + lAC + ", "
                                                                  + "subnetMask:" + lSubNet
                                                                  + ", " + "domainName:"
                                                                  + lDomain);
                                          FspConnectionMonitor lFspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
                                          PETrace.petrace(userData, TRACE_MASKF,
                                                      "fspConnectionMonitor.getPrimaryFspIpAddress()="
                                                                  + lFspConnectionMonitor.getPrimaryFspIpAddress());
                                          PETrace.petrace(userData,
                                                      TRACE_MASKF,
                                                      "networkRecords[bii].getIPAddress().getHostAddress()="
                                                                  + pNetworkRecords[bii].getIPAddress().getHostAddress());
                                          if (lFspConnectionMonitor.getPrimaryFspIpAddress().equals(pNetworkRecords[bii].getIPAddress().getHostAddress()))
                                          {
                                             PETrace.petrace(
                                                         userData,
                                                         TRACE_MASKF,
                                                         "primary IP address located - match");
                                             drawerAFspNetworkInfoRecord = pNetworkRecords[bii];
                                             lFspInfoRecordFound = true;
                                             break;
                                          }
                                          else
                                             PETrace.petrace(
                                                         userData,
                                                         TRACE_MASKF,
                                                         "primary IP address does not match entry returned - skip it");
                                       } // end for all pNetworkRecords
                                       // An FSP_A record whose network records all fail to match
                                       // is an error rather than a null result; the
                                       // ServiceException thrown here is caught below and wrapped
                                       // in a second ServiceException.
                                       if (lFspInfoRecordFound == false)
                                       {
                                          PETrace.petrace(userData, TRACE_MASKF,
                                                      "unable to locate networkRecordInfo for primary FSP connection");
                                          throw new ServiceException(
                                                      "unable to locate networkRecordInfo for primary FSP connection");
                                       }
                                    }
                                    else
                                       PETrace.petrace(userData, TRACE_MASKF,
                                                   "networkRecords == null");
                                 }
                              }
                              else
                                 PETrace.petrace(userData, TRACE_MASKF,
                                             "mapEntry.getValue() !instanceof FspInfoRecord: "
                                                         + lValue.getClass().getName());
                           }
                           else
                              PETrace.petrace(userData, TRACE_MASKF,
                                          "key instanceof String && isLocationInDrawerA( (String)key ) check did not pass");
                        } // end while
                        PETrace.petrace(userData, TRACE_MASKF,
                                    "done looping through getFspInfoRecords. Found match: "
                                                + lFspInfoRecordFound);
                     }
                     else
                        PETrace.petrace(userData, TRACE_MASKF,
                                    "pInfoResponseData.getFspInfoRecords() returned null");
                  }
                  else
                     PETrace.petrace(userData, TRACE_MASKF,
                                 "fspResponseInfo.getResponseData() returned null");
               }
               else
                  PETrace.petrace(userData, TRACE_MASKF,
                              "fspResponseInfo.commandCompletedSuccessfully() failed");
            }
            else
               PETrace.petrace(userData, TRACE_MASKF, "fspResponseInfo == null ");
         }
         catch (Exception e)
         {
            // Every exception in the lookup is traced and rethrown as ServiceException, so callers
            // see one exception type.
            PETrace.petrace(userData, TRACE_MASKT,
                        "<-! EClipzMLNodeAdd.getDrawerAFspNetworkInfoRecord Exception caught: "
                                    + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ServiceException(e);
         }
      }
      return drawerAFspNetworkInfoRecord;
   }


   /********************************************************************
    * Inner Classes
    ********************************************************************/
   protected class ConfigureDrawer_B_StaticIPAddress
            implements PanelSequenceController
   {
      private String cecName = null;
      private String fspLocationCode = null;
      /**
       * Drawer A's network record, passed as a one-element array to the static IP address panel.
       */
      private FspNetworkInfoRecord networkRecord = null;
      /**
       * Chooses the first panel. True starts with the ASMI launch panel followed by the static IP
       * address panel; false starts with the auto-configure panel. configureRedundantFSP always
       * passes true.
       */
      private boolean useASMI = false;


      /**
       * Builds the managed-system name from the user data as type-model*serial; for example type
       * 1111, model 22A and serial 333 give "1111-22A*333". It also builds the FSP location code
       * from the enclosing FRU's LOCATION property plus FSP_LOCATION_SUFFIX.
       */
      public ConfigureDrawer_B_StaticIPAddress(boolean pUseASMI, EClipzMLNodeAdd pFru, FspNetworkInfoRecord pNetworkRecord)
            throws ServiceableElementException
      {
         useASMI = pUseASMI;
         networkRecord = pNetworkRecord;
         cecName = (String) userData.get("MANAGED_SYSTEM_TYPE") + "-"
                     + (String) userData.get("MANAGED_SYSTEM_MODEL") + "*"
                     + (String) userData.get("MANAGED_SYSTEM_SERIAL");
         fspLocationCode = (String) getProperty("LOCATION") + FSP_LOCATION_SUFFIX;
      }


      /**
       * Steps through the drawer B panels by the type of the panel just shown. Null gives the
       * first panel; the ASMI panel leads to the static IP address panel for the secondary FSP;
       * either the static IP or the auto-configure panel leads to the add-new-FSP panel. Any other
       * panel returns null, which ends the sequence.
       */
      public CommonDataBean getNextPanel(CommonDataBean pPanelBean) throws ServiceException
      {
         try
         {
            CommonDataBean aPanelBean = null;
            if (pPanelBean == null)
            {
               if (useASMI)
               {
                  aPanelBean = new PBeclipzLaunchASMIUsingHMC(FspRole.PRIMARY, 0, fspLocationCode, cecName);
               }
               else
               {
                  PBAutoConfigureStaticIP autoConf = new PBAutoConfigureStaticIP();
                  aPanelBean = autoConf;
               }
               return aPanelBean;
            }

            // Types are tested in this order with instanceof, so a bean that is a subclass of an
            // earlier type takes that earlier branch.
            if (pPanelBean instanceof PBeclipzLaunchASMIUsingHMC)
            {
               // assigned to secondary
               aPanelBean = new PBeclipzMLRackFSPStaticIpConfigAddress(new FspNetworkInfoRecord[]
               { networkRecord }, FspRole.SECONDARY, 2, false);
            }
            else if (pPanelBean instanceof PBeclipzMLRackFSPStaticIpConfigAddress)
            {
               // install the new FSP to managed system
               aPanelBean = new PBMLAddNewFspToManagedSystem(cecName);
            }
            else if (pPanelBean instanceof PBAutoConfigureStaticIP)
            {
               aPanelBean = new PBMLAddNewFspToManagedSystem(cecName);
            }
            else
            {
               aPanelBean = null;
            }

            return aPanelBean;
         }
         catch (Exception e)
         {
            // Any exception while building a panel is traced and ends the sequence by returning
            // null instead of propagating.
            PETrace.petrace(userData, TRACE_MASKF, "Exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            return null;
         }
      }
   }


   /**
    * Reports a code-sync failure with drawer A's location code, this FRU's location code, the
    * development firmware level from the context's FSP location info, and the utility's result
    * message.
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   @Override
   protected void codeSyncFailedMessage(EClipzNode.Context pContext, RVCommonUtilityExecutionResult pUer) throws ActivateException
   {
      codeSyncFailed(getDrawerALocationCode(), getFruLocationCode(), pContext.fspLocationInfo.getDevelopmentFirmwareLevel(), pUer.getResultMessage());
   }


   /**
    * After a successful activate, adopts the new location code from the response when it looks
    * like a location code, pushes the change through the hypervisor interface and, for drawer B,
    * refreshes the cached FSP interface. A null response or null response data throws; a null,
    * blank or non-location-code value is only traced.
    */
   @SuppressWarnings(
            value = { "unchecked" }
   )
   @Override
   protected void postActivateProcessing(ServiceActionCMEventAsyncResponse pResponse) throws ActivateException
   {
      String newLocationCode = "";

      if (pResponse == null)
      {
         throw new ActivateException("Null response object");
      }
      else if (pResponse.getResponseData() == null)
      {
         throw new ActivateException("Null response data object");
      }
      else if (pResponse.getResponseData().getNewLocationCode() == null)
      {
         PETrace.petrace(userData, TRACE_MASKF,
                     "EClipzMLNodeAdd.postActivateProcessing, new Node location null - NO-OP");
      }
      else if ((newLocationCode = pResponse.getResponseData().getNewLocationCode().trim()).length() == 0)
      {
         PETrace.petrace(userData, TRACE_MASKF,
                     "EClipzMLNodeAdd.postActivateProcessing, new Node location empty - NO-OP");
      }
      else if (newLocationCode.startsWith("U") && newLocationCode.indexOf('.') != -1)
      {
         PETrace.petrace(userData, TRACE_MASKF,
                     "EClipzMLNodeAdd.postActivateProcessing, overriding Node location: "
                                 + newLocationCode);
         String oldLocationCode = getFruLocationCode();
         // Is it different from the current LOCATION attribute on the FRU?
         if (!newLocationCode.equals(oldLocationCode))
         {
            PETrace.petrace(userData, TRACE_MASKF,
                        "EClipzMLNodeAdd.postActivateProcessing, oldLocation("
                                    + oldLocationCode + "), newLocation("
                                    + newLocationCode + "), calling PHYP to update");
            // Update the LOCATION attribute
            putProperty("LOCATION", newLocationCode);
            // Get the PHYP interface
            try
            {
               PowerHypervisor phyp = RVInterfaceUtils.getPHYPInterface(userData);
               // The old code was captured before putProperty, so both the old and new values
               // reach serviceProcedureUpdate.
               ServiceProcedureUpdateResponse serviceProcedureUpdateResponse = phyp.serviceProcedureUpdate(oldLocationCode, newLocationCode);
               if (!serviceProcedureUpdateResponse.commandCompletedSuccessfully())
               {
                  PETrace.petrace(
                              userData,
                              TRACE_MASKF,
                              "PHYP failure updating location code after successful activate. Rc="
                                          + serviceProcedureUpdateResponse.getResponseStatus().getResponseStatus().intValue());
                  throw new ActivateException(
                              "PHYP failure updating location code after successful activate. Rc="
                                          + serviceProcedureUpdateResponse.getResponseStatus().getResponseStatus().intValue());
               }
            }
            catch (Exception e)
            {
               // Every exception in this block, including the ActivateException thrown just above
               // for an unsuccessful response, is traced and not rethrown, so processing carries
               // on to the drawer B refresh.
               PETrace.petrace(userData, TRACE_MASKT,
                           "<-! EClipzMLNodeAdd.postActivateProcessing, exception caught updating location code to PHYP after FRU level activate: "
                                       + e);
               PETrace.petrace(userData, TRACE_MASKT, e);
            }
         } // end if new location != old
         // The refresh runs for any accepted location code, whether or not it differed from the
         // old one, and its failures are only traced.
         if (doingDrawerB()) // refresh the cached FSP interface when drawer B
                             // is added
         {
            try
            {
               ServiceInterfaceObjectFactory2 sifoFactory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
               // Refreshes the FlexibleServiceProcessor interface cached for this managed system,
               // identified by the Mtms built from user data.
               sifoFactory.refreshInterface(FlexibleServiceProcessor.class, getMtms(userData));
            }
            catch (ServiceableElementException e)
            {
               PETrace.petrace(userData, TRACE_MASKF,
                           "EClipzMLNodeAdd.postActivateProcessing, exception caught while retrieving ServiceInterfaceObjectFactory");
               PETrace.petrace(userData, TRACE_MASKF, e);
            }
            catch (ServiceInterfaceCreationException e)
            {
               PETrace.petrace(userData,
                           TRACE_MASKF,
                           "EClipzMLNodeAdd.postActivateProcessing, exception caught updating ServiceInterfaceObjectFactory cache");
               PETrace.petrace(userData, TRACE_MASKF, e);
            }
         }
      }
      else
         PETrace.petrace(userData, TRACE_MASKF,
                     "EClipzMLNodeAdd.postActivateProcessing, location code not location code format; ignoring: "
                                 + newLocationCode);
   }


   /**
    * Builds the managed-system Mtms from the MANAGED_SYSTEM_TYPE, MANAGED_SYSTEM_MODEL and
    * MANAGED_SYSTEM_SERIAL user-data entries; an absent entry is passed on as null.
    */
   private Mtms getMtms(Map pUserData)
   {
      String type = (String) pUserData.get("MANAGED_SYSTEM_TYPE");
      String model = (String) pUserData.get("MANAGED_SYSTEM_MODEL");
      String serial = (String) pUserData.get("MANAGED_SYSTEM_SERIAL");
      return new Mtms(type, model, serial);
   }


   /**
    * For drawer B only, gets drawer A's network record and runs the ASMI static-IP panels if that
    * record is STATIC. Then, unless the action is delayed, it waits for the secondary FSP and
    * synchronizes the service processors. It returns true when not doing drawer B or when the
    * connection arrives, and false when delayed, timed out or when drawer A's record is missing.
    * Any exception becomes ActivateException.
    */
   private boolean configureRedundantFSP(Map pUserData)
            throws ActivateException
   {
      try
      {
         boolean lOK = true;
         if (doingDrawerB())
         { // Only do this for drawer B
            PETrace.petrace(pUserData, TRACE_MASKT,
                        "-> EClipzMLNodeAdd.configureRedundantFSP:Doing drawer B");

            // Get the network information for the primary FSP (drawer-A)
            drawerAFspNetworkInfoRecord = getDrawerAFspNetworkInfoRecord();
            if (drawerAFspNetworkInfoRecord != null)
            {

               // Configure the static IP address for drawer B
               FspIPAddressConfigurationType lAC = drawerAFspNetworkInfoRecord.getIPAddressConfigurationType();
               // Only a STATIC configuration needs the panel sequence; for other types the flow
               // goes straight to the delay check and the connection wait.
               if (lAC.equals(FspIPAddressConfigurationType.STATIC))
               {
                  PanelSequenceController panelController = new ConfigureDrawer_B_StaticIPAddress(true, this, drawerAFspNetworkInfoRecord);
                  DefaultFru.displayPanelSequence(this, panelController, pUserData);
               }
               if (!RVInterfaceUtils.isDelayed(pUserData))
               { // don't wait for the connection if delayed
                  FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(pUserData);
                  // display a busy dialog panel
                  GenericGui guiHandle = (GenericGui) pUserData.get("DISPLAY_HANDLE");
                  // substMap supplies the locationCode substitution for the timeout message only;
                  // the busy dialog uses a text without a location.
                  Map substMap = new HashMap();
                  substMap.put("locationCode", ((String) getProperty("LOCATION")) + FSP_LOCATION_SUFFIX);
                  try
                  {
                     guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString(
                            "WaitingForConnectionBusyMsg.title")),
                            new LocalizableText(RVUtility2.getString(
                                        "WaitingForConnectionBusyNoLocMsg.text")), pUserData);
                  }
                  catch (HException e)
                  {
                     // A busy dialog that cannot be shown is traced at level 2, and the wait
                     // proceeds anyway.
                     final int level = 2;
                     final String cat = "XRVNODAF";
                     final String context = "-- synchronizeServiceProcessors";
                     final String message = "Caught exception on GenericGui.showBusyDialog: "
                                 + " " + e.toString();
                     PETrace.trace(pUserData, level, cat, context,
                                 null, TraceFormat.SINGLE_LINE,
                                 message);
                  }

                  // wait up to 30 minutes for the secondary FSP to connect
                  boolean connected = fspConnectionMonitor.waitForSecondaryFspToConnect(30 * (60 * 1000));
                  // The timeout passed above is 30 * 60 * 1000 = 1,800,000 ms. A failed
                  // synchronization after connecting is only traced and still leaves lOK true.
                  if (connected)
                  {
                     if (!synchronizeServiceProcessors())
                     {
                        PETrace.petrace(pUserData, TRACE_MASKF,
                                    "synchronizeServiceProcessors failed");
                     }
                  }
                  else
                  {
                     // A timeout reports TimedOutWaitingForConnection with the FSP location code
                     // and offers DELAY as the only recovery option.
                     lOK = false;
                     PETrace.petrace(pUserData, TRACE_MASKF,
                                 "error waiting for secondary connection");
                     LocalizableText errorMessageText = new LocalizableText(RVUtility2.getString(
                                 "TimedOutWaitingForConnection.text", substMap));
                     handleError(pUserData, errorMessageText, new ErrorHandlerRecoveryOption[]
                     { ErrorHandlerRecoveryOption.DELAY });
                  }
               }
               else
               {
                  lOK = false;
               }
            }
            else
            {
               // A missing drawer A record also offers only DELAY, with a fixed message that is
               // not looked up through RVUtility2.
               lOK = false;
               // report the error and delay the procedure
               LocalizableText errMsg = new LocalizableText("Unable to locate Network information for drawer A FSP");
               ErrorHandlerRecoveryOption[] opts = { ErrorHandlerRecoveryOption.DELAY };
               handleError(pUserData, errMsg, opts);
            }
         }
         return lOK;
      }
      catch (Exception e)
      {
         PETrace.petrace(pUserData, TRACE_MASKT,
                     "<-! EClipzMLNodeAdd.configureRedundantFSP, exception caught: " + e);
         PETrace.petrace(pUserData, TRACE_MASKT, e);
         throw new ActivateException(e);
      }
   }


   /** Application adapter that reports which node the service action targets.
    */
   public static class getNodeLocation extends GenericApplicationAdapter
   {
      /**
       * Returns "NODE_B", "NODE_C" or "NODE_D" for the service action target
       * node; "NODE_B" if the target node is unknown.
       */
      public String task(String is_not_resolved_inline) throws PsxmlException
      {
         // The adapter's FRU must be an EClipzMLNodeAdd. A null FRU throws PsxmlException, and a
         // FRU of another type fails the cast.
         EClipzMLNodeAdd thisFruClass = (EClipzMLNodeAdd) super.getFru();
         if (thisFruClass == null)
         {
            throw new PsxmlException("task(): thisFruClass ITSELF was null!");
         }
         Map userData = thisFruClass.getUserData();
         PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->getNodeLocation.task()");

         // Starting from NODE_B means a node ID other than B, C or D also yields NODE_B; the three
         // checks are independent, so the matching one sets the result.
         String tbd = "NODE_B";
         if (thisFruClass.getServiceActionTargetNode() != null)
         {
            if (thisFruClass.getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_B))
            {
               tbd = "NODE_B";
            }
            if (thisFruClass.getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_C))
            {
               tbd = "NODE_C";
            }
            if (thisFruClass.getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_D))
            {
               tbd = "NODE_D";
            }
         }
         else
         {
            PETrace.petrace(userData, "GENAPADF", "!!!doingDrawerB serviceActionTargetNode == null???");
         }

         PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-getNodeLocation.task() returns: " + tbd);
         return tbd;
      }
   }
}
