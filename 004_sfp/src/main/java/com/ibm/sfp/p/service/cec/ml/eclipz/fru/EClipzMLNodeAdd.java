/*
 * Drives the add-a-node service action for a multi-drawer system, adding panel display, redundant
 * FSP setup and a post-activate location update to the EClipzMLNode behaviour it extends. In
 * non-concurrent mode displayServiceEffect shows one placeholder panel and marks the action
 * delayed. In concurrent mode elementLevelActivate runs configureRedundantFSP before the inherited
 * activation. For a drawer B target, configureRedundantFSP looks up and caches the drawer A FSP
 * network record, shows the static IP panel sequence when that record is static, waits for the
 * secondary FSP to connect and then synchronizes FSP code levels. After activation
 * postActivateProcessing pushes a changed location code to PHYP and refreshes the FSP interface,
 * and the nested getNodeLocation adapter reports the target node ID.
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

public class EClipzMLNodeAdd extends EClipzMLNode
                             implements DgxmlInstall
{
  private static final long    serialVersionUID = 0x0001L;
  /**
   * Trace mask passed to PETrace for method entry, exit and caught-exception traces; TRACE_MASKF
   * below is used for the step-by-step detail traces.
   */
  private static final String TRACE_MASKT = "XRVNODAT";
  private static final String TRACE_MASKF = "XRVNODAF";

  /**
   * Appended to the node's LOCATION property to form the FSP location code shown in the static IP
   * panels and the connection busy message, e.g. LOCATION "U1.2" gives "U1.2-P1-C11".
   */
  protected static final String FSP_LOCATION_SUFFIX = "-P1-C11";
  /**
   * Cache for the drawer A FSP network record matched to the primary FSP IP address; null until
   * getDrawerAFspNetworkInfoRecord finds a match, and also assigned by configureRedundantFSP from
   * that method's result.
   */
  protected FspNetworkInfoRecord drawerAFspNetworkInfoRecord = null;
  
  public EClipzMLNodeAdd() throws ServiceableElementException
  {super();}

  // Override this method to provide panels during the displayPanel phase
  public void displayServiceEffect( Map userData )
         throws ServiceableElementException
  {
    // The inherited effect display runs first in every mode, so the early return below only skips
    // this class's extra panel.
    super.displayServiceEffect( userData );
  
    // Concurrent actions get their panels during activation through configureRedundantFSP, and
    // delayed or utility-mode actions get no placeholder panel here.
    if (isDelayed() ||
        isConcurrent() ||
        isUtilityMode()) {
      return;
    }
    
    try {
      // The controller returns the placeholder panel only for the null bean that starts the
      // sequence and null for any later bean, so the sequence holds a single panel.
      DefaultFru.displayPanelSequence( this,
                                       new PanelSequenceController() {
                                             public CommonDataBean getNextPanel(CommonDataBean bean)
                                                    throws ServiceException
                                             {
                                               if (bean == null) {
                                                 return  new PBNodeAddTextPlaceholder10();
                                               } else {
                                                 return null;
                                               }
                                             }
                                           },
                                       userData );
    } catch (Exception e) {
      // A panel failure is only traced; control still falls through to setDelayed.
      PETrace.petrace( userData, "exception caught: " + e );
      PETrace.petrace( userData, e );
    }
    // Reached after the panel whether or not it failed, so a non-concurrent node add ends this
    // phase marked delayed, which the isDelayed check in elementLevelActivate tests before the
    // inherited activation.
    setDelayed();
    return; 
  }

  public void elementLevelActivate( Map userData )
         throws ActivateException
  {
    PETrace.petrace( userData, TRACE_MASKT, "-> EClipzMLNodeAdd.elementLevelActivate" );

    // Redundant FSP setup runs only in concurrent mode, and it comes before the isDelayed check
    // below so that a delay set while it runs is seen by that check.
    if (isConcurrent()) {
      try {
        configureRedundantFSP(userData);
      } catch (Exception e) {
        PETrace.petrace( userData, TRACE_MASKF,
                         "<-! EClipzMLNodeAdd.elementLevelActivate exception caught from configureRedundantFSP:" + e);
        PETrace.petrace( userData, TRACE_MASKF, e );
        // Any failure from configureRedundantFSP, including an ActivateException it throws itself,
        // is rewrapped, so this branch surfaces every error as a new ActivateException.
        throw new ActivateException(e);
      }
    }
    
    // Now do activate processing for the adapter
    if (isDelayed() == false) {
      PETrace.petrace( userData, TRACE_MASKF,
                       "EClipzMLNodeAdd.elementLevelActivate - calling super.elementLevelActivate" );
      super.elementLevelActivate(userData);
    }
    PETrace.petrace( userData, TRACE_MASKT, "<- EClipzMLNodeAdd.elementLevelActivate" );
    return;
  }

  // Deactivate methods implemented as no-op.
  public void elementLevelDeactivate(Map userData)
         throws DeactivateException
  {
    // Nothing is undone here; both deactivate phases only trace.
    PETrace.petrace( userData, TRACE_MASKT, "<> EClipzMLNodeAdd.elementLevelDeactivate NO-OP" );
    return;
  }

  public void systemLevelDeactivate(Map userData)
         throws DeactivateException
  {
    PETrace.petrace( userData, TRACE_MASKT, "<> EClipzMLNodeAdd.systemLevelDeactivate NO-OP" );
    return;
  }

  /**********************************************************
   * This method is used to find the network information of the
   *  drawer A FSP.
   *
   */
  FspNetworkInfoRecord getDrawerAFspNetworkInfoRecord()
         throws ServiceException
  {
    // The lookup runs only while the cache is null; a match is kept and returned without querying
    // the FSP again, while a null result leaves the cache empty so the next call queries again.
    if (drawerAFspNetworkInfoRecord == null) {
      try {
        // Uses the inherited userData field and the FSP interface from this node's context, not a
        // parameter.
        GetRedundantFspInfoResponse fspResponseInfo =
                                    getContext(userData).fsp.getRedundantFspInformation();
        if (fspResponseInfo != null) {
          PETrace.petrace( userData, TRACE_MASKF, "fspResponseInfo != null" );
          // A null response, failed command, null response data or null record map falls through
          // with only a trace, so the method returns null rather than throwing in those cases.
          if (fspResponseInfo.commandCompletedSuccessfully()) {
            PETrace.petrace( userData, TRACE_MASKF, "fspResponseInfo.commandCompletedSuccessfully()" );

            GetRedundantFspInfoResponseData pInfoResponseData = fspResponseInfo.getResponseData();
            if (pInfoResponseData != null) {
              Map getFspInfoRecords = pInfoResponseData.getFspInfoRecords();
              PETrace.petrace( userData, TRACE_MASKF,
                               "pInfoResponseData.getFspInfoRecords() returns: " + getFspInfoRecords );
              if (getFspInfoRecords != null) {
                Set entrySet = getFspInfoRecords.entrySet();
                Iterator it = entrySet.iterator();
                boolean found = false;
                // The map is keyed by location code; the loop stops at the first drawer A entry
                // whose position A record yields a match, and entries whose key is not a String in
                // drawer A are skipped.
                while (!found && it.hasNext() ) {
                  Map.Entry mapEntry = (Map.Entry)it.next();
                  Object key = mapEntry.getKey();
                  PETrace.petrace( userData, TRACE_MASKF, "fspInfoRecords.key:" + key );
                  Object value = mapEntry.getValue();
                  PETrace.petrace( userData, TRACE_MASKF, "fspInfoRecords.value:" + value );
                  if (key instanceof String && isLocationInDrawerA((String)key) ) {
                    if (value instanceof FspInfoRecord) {
                      FspInfoRecord fspInfoRecord = (FspInfoRecord)value;
                      PETrace.petrace( userData, TRACE_MASKF, "FspInfoRecord record found: " + fspInfoRecord );
                      PETrace.petrace( userData, TRACE_MASKF,
                                       "fspInfoRecord.getFspPosition():" + fspInfoRecord.getFspPosition() );
                      // Only the position A FSP of drawer A is searched; a drawer A record with
                      // any other position is passed over without a trace of the reason.
                      if (fspInfoRecord.getFspPosition().equals(FspPosition.FSP_A)) {
                        PETrace.petrace( userData, TRACE_MASKF, "FspInfoRecord found for position A");
                        FspNetworkInfoRecord[] networkRecords = fspInfoRecord.getFspNetworkInfoRecords();
                        if (networkRecords != null) {
                          for (int bii=0; !found && bii < networkRecords.length; bii++) {
                            FspInterfaceNumber interfaceNumber = networkRecords[ bii ].getNetworkInterfaceNumber();
                            FspIPAddressConfigurationType type = networkRecords[ bii ].getIPAddressConfigurationType();
                            InetAddress subnetMask = networkRecords[ bii ].getSubnetMask();
                            String domainName = networkRecords[ bii ].getDomainName();
                            PETrace.petrace( userData, TRACE_MASKF, "FspInterfaceNumber:" + interfaceNumber + ", " +
                                                                    "FspIPAddressConfigurationType:" + type + ", " +
                                                                    "subnetMask:" + subnetMask + ", " +
                                                                    "domainName:" + domainName);
                            // The monitor interface is fetched again for each network record
                            // tried.
                            FspConnectionMonitor fspConnectionMonitor
                              = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
                            PETrace.petrace( userData, TRACE_MASKF,
                                             "fspConnectionMonitor.getPrimaryFspIpAddress()="
                                             + fspConnectionMonitor.getPrimaryFspIpAddress());
                            PETrace.petrace( userData, TRACE_MASKF,
                                             "networkRecords[bii].getIPAddress().getHostAddress()="
                                             + networkRecords[bii].getIPAddress().getHostAddress());
                            if (fspConnectionMonitor.getPrimaryFspIpAddress().equals(
                                        networkRecords[bii].getIPAddress().getHostAddress())) {
                              PETrace.petrace( userData, TRACE_MASKF, "primary IP address located - match");
                              // The first matching interface record is cached; break leaves the
                              // for loop and found ends the outer while loop.
                              drawerAFspNetworkInfoRecord = networkRecords[ bii ];
                              found = true;
                              break; // from for loop
                            } else {
                              PETrace.petrace( userData, TRACE_MASKF, "primary IP address does not match entry returned - skip it");
                            }

                          } // of the for loop to find our drawer A entry
                          // A position A record whose network records hold no match for the
                          // primary address is treated as an error, unlike the null cases above,
                          // which just return null.
                          if (!found) {
                            // we were unable to identify the entry associated with the primary
                            // IP address for the primary FSP.  This is an error condition.
                            PETrace.petrace( userData, TRACE_MASKF, "unable to locate networkRecordInfo for primary FSP connection");
                            throw new ServiceException("unable to locate networkRecordInfo for primary FSP connection");
                          }
                        } else {
                          PETrace.petrace( userData, TRACE_MASKF, "networkRecords == null");
                        }
                      }
                    } else {
                      PETrace.petrace( userData, TRACE_MASKF,
                                        "mapEntry.getValue() !instanceof FspInfoRecord: "
                                        + value.getClass().getName() );
                    }
                  } else {
                    PETrace.petrace( userData, TRACE_MASKF,
                                     "key instanceof String && isLocationInDrawerA( (String)key ) check did not pass");
                  }
                }
                PETrace.petrace( userData, TRACE_MASKF,
                                 "done looping through getFspInfoRecords. Found match: " + found );
              } else {
                PETrace.petrace( userData, TRACE_MASKF,
                                 "pInfoResponseData.getFspInfoRecords() returned null");
              }
            } else {
              PETrace.petrace( userData, TRACE_MASKF, "fspResponseInfo.getResponseData() returned null");
            }
          } else {
            PETrace.petrace( userData, TRACE_MASKF, "fspResponseInfo.commandCompletedSuccessfully() failed");
          }
        } else {
          PETrace.petrace( userData, TRACE_MASKF, "fspResponseInfo == null ");
        }
      } catch (Exception e) {
        // Every exception, including the ServiceException thrown above, is wrapped in a new
        // ServiceException, so the caller sees the original as its cause.
        PETrace.petrace( userData, TRACE_MASKT, "<-! EClipzMLNodeAdd.getDrawerAFspNetworkInfoRecord Exception caught: " + e );
        PETrace.petrace( userData, TRACE_MASKT, e  );
        throw new ServiceException(e);
      }
    }
    return drawerAFspNetworkInfoRecord;
  }

  /*
  * This panel handles the case the user must manually configure the
  * static IP address and enable the FSP port.
  *
  */

   protected class ConfigureDrawer_B_StaticIPAddress
                   implements PanelSequenceController
   {
      /**
       * Panel sequence for configuring the second FSP against the drawer A record: a null bean
       * starts with the ASMI launch panel when useASMI is set, otherwise the auto-configure panel;
       * the ASMI panel leads to the static IP address panel, and that or the auto-configure panel
       * leads to the add-new-FSP panel, after which null ends the sequence.
       */
      private String cecName = null;
      private String fspLocationCode = null;
      private boolean useASMI = false;
      private FspNetworkInfoRecord networkRecord = null;
      public ConfigureDrawer_B_StaticIPAddress( boolean useASMI, EClipzMLNodeAdd fru, 
                                     FspNetworkInfoRecord networkRecord)
             throws ServiceableElementException
      {
        this.useASMI = useASMI;
        this.networkRecord = networkRecord;
        // The system name has the form type-model*serial, e.g. type "AAAA", model "BBB" and serial
        // "123" give "AAAA-BBB*123"; a missing key puts the text "null" in its place through
        // string concatenation.
        cecName =   (String)userData.get("MANAGED_SYSTEM_TYPE") + "-" +
                    (String)userData.get("MANAGED_SYSTEM_MODEL") + "*" +
                    (String)userData.get("MANAGED_SYSTEM_SERIAL");
        // Reads the enclosing node's LOCATION property, so the code names the FSP in the node
        // being added.
        fspLocationCode = (String)getProperty("LOCATION") + FSP_LOCATION_SUFFIX;
      }
      public CommonDataBean getNextPanel(CommonDataBean pb)
             throws ServiceException
      {
        try {
          // A null bean means the sequence is starting.
          if (pb==null) {
            if (useASMI) {
               return new PBeclipzLaunchASMIUsingHMC( FspRole.PRIMARY, 0, fspLocationCode, cecName );
            } else {
              PBAutoConfigureStaticIP bean = new PBAutoConfigureStaticIP();
              return bean;
            }
          }
          else if (pb instanceof PBeclipzLaunchASMIUsingHMC) { 
               // The static IP panel receives only the drawer A network record given to the
               // constructor, paired with the SECONDARY role.
               return new PBeclipzMLRackFSPStaticIpConfigAddress
                (
                   new FspNetworkInfoRecord[] { networkRecord },
                   FspRole.SECONDARY, 
                   2, 
                   false
                );
          }
          else if (pb instanceof PBeclipzMLRackFSPStaticIpConfigAddress) {
              // Now we are done with Node add: Move onto MLSRD panels
               return new PBMLAddNewFspToManagedSystem( cecName );
          }
          else if (pb instanceof PBAutoConfigureStaticIP) {
              // Now we are done with Node add: Move onto MLSRD panels
              return new PBMLAddNewFspToManagedSystem( cecName );
          }
        } catch (Exception e) {
          // Any exception while building a panel is traced and the method returns null, which ends
          // the sequence early instead of propagating.
          PETrace.petrace( userData, TRACE_MASKF, "Exception caught: " + e );
          PETrace.petrace( userData, TRACE_MASKF, e );
        }
        // Also reached for the add-new-FSP panel or any other bean type, which ends the sequence.
        return null;
      } 
   }

    protected boolean synchronizeServiceProcessors()
        throws ServiceableElementException
    {
        PETrace.petrace( userData, TRACE_MASKT, "-->synchronizeServiceProcessors" );
        // Overwritten by the command result below before it is ever read.
        boolean codeIsSynched = true;
        // The display handle comes from userData; the busy dialog is shown before the sync and
        // destroyed after it so the user sees progress during the call.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        EClipzNode.Context myContext =getContext(userData);
        try {   
            guiHandle.showBusyDialog(new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.title")),
                             new LocalizableText(RVUtility2.getString("synchronizingCodeLevelsBusyMsg.text")),
                             userData);
        } catch (HException e) {   
             // A dialog failure is only traced, so the synchronization still runs.
             PETrace.trace( userData, 
                           2,
                           "XRVNODAF",
                           "-- synchronizeServiceProcessors",
                            null,
                            TraceFormat.SINGLE_LINE,
                            "Caught exception on GenericGui.showBusyDialog:  " +
                            e.toString() );
        }   
        RVCommonUtilityExecutionResult execResult =  
                myContext.rvCommonUtils.synchronizeCodeLevels(true);
        try {   
            // The busy dialog is removed before the result is examined and any error is reported
            // below.
            guiHandle.destroyBusyDialog(userData);
        } catch (HException e) {   
             PETrace.trace( userData, 
                           2,
                           "XRVNODAF",
                           "-- synchronizeServiceProcessors",
                            null,
                            TraceFormat.SINGLE_LINE,
                            "Caught exception on GenericGui.destroyBusyDialog:  " +
                            e.toString() );
        }
        PETrace.trace( userData, 
                       2,
                       TRACE_MASKF,
                       TRACE_MASKF,
                       "execResult",
                        TraceFormat.SINGLE_LINE,
                        execResult );
        codeIsSynched = execResult.commandSucceeded(); 
        if (!codeIsSynched) {
             // The error text substitutes the drawer A location code as source, this FRU's
             // location as target, the firmware level from the context and the command's result
             // message.
             HashMap substArgMap = new HashMap();
             substArgMap.put( "locCodeFrom", 
                               getDrawerALocationCode());
             substArgMap.put( "locCodeTo",
                               getFruLocationCode());
             substArgMap.put( "firmwareLevel",
                               myContext.fspLocationInfo.getDevelopmentFirmwareLevel());
             substArgMap.put( "errorMsg",
                               execResult.getResultMessage());
             LocalizableText errMsg = new LocalizableText(
                                     RVUtility2.getString( "FspCodeSyncFailed.text", 
                                                          substArgMap ));
             // DELAY is the only recovery offered to the user.
             ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.DELAY };
             try {   
                 // If handleError returns normally the method returns false; if it throws, the
                 // exception is rethrown as an ActivateException.
                 handleError( userData, errMsg, recoveryOptions );
             } catch (ServiceableElementException e) {   
                 PETrace.trace( 2, 
                                TRACE_MASKF,
                                 "<!- ",
                                 e,
                                 ActivateException.class,
                                 userData );
                 throw new ActivateException( e );
             }
        }
        PETrace.petrace( userData, TRACE_MASKT, "<--synchronizeServiceProcessors" );
        // True only when synchronizeCodeLevels reported success.
        return codeIsSynched;
    }

     // This is used to update the location code to PHYP after successful activate
    protected void postActivateProcessing(ServiceActionCMEventAsyncResponse response)
          throws ActivateException
    {
        // Stays empty unless a new location code is present.
        String newLocation = "";

        // A missing response or response data fails the activation, unlike the location update
        // problems below, which are only traced.
        if (response == null)
            throw new ActivateException("Null response object");

        if (response.getResponseData() == null)
            throw new ActivateException("Null response data object");

        if (response.getResponseData().getNewLocationCode() == null) {
            PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, new Node location null - NO-OP" );
        } else if (((newLocation = response.getResponseData().getNewLocationCode().trim())).length() == 0) {
            PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, new Node location empty - NO-OP" );
        } else if (newLocation.startsWith("U") && newLocation.indexOf('.') != -1) {

            PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, overriding Node location: " + newLocation );

            String oldLocation = getFruLocationCode();
            // When the code is unchanged, PHYP is not called and the property is left as is, but
            // the drawer B refresh below still runs.
            if (! newLocation.equals(oldLocation)) {
                PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, oldLocation(" + oldLocation + "), newLocation(" + newLocation + "), calling PHYP to update" );
                // The LOCATION property is changed before PHYP is called, so it holds the new code
                // even if the PHYP update fails.
                putProperty("LOCATION", newLocation);

                try {
                    PowerHypervisor phyp = RVInterfaceUtils.getPHYPInterface(userData);
                    ServiceProcedureUpdateResponse serviceProcedureUpdateResponse = phyp.serviceProcedureUpdate( oldLocation,
                                                                                                                 newLocation);
                    if (!serviceProcedureUpdateResponse.commandCompletedSuccessfully()) {
                        PETrace.petrace( userData, TRACE_MASKF, 
                                         "PHYP failure updating location code after successful activate. Rc=" + serviceProcedureUpdateResponse.getResponseStatus().getResponseStatus().intValue() ) ;
                        // The activate is never failed here: this exception is traced and discarded below.
                        throw new ActivateException( "PHYP failure updating location code after successful activate. Rc=" + serviceProcedureUpdateResponse.getResponseStatus().getResponseStatus().intValue() );
                    }
                } catch (Exception e) {
                    // Any PHYP failure, including the ActivateException thrown just above, is
                    // traced here and not passed on.
                    PETrace.petrace( userData, TRACE_MASKT, "<-! EClipzMLNodeAdd.postActivateProcessing, exception caught updating location code to PHYP after FRU level activate: " + e );
                    PETrace.petrace( userData, TRACE_MASKT, e );
                }
            }

            // For a drawer B add, the FlexibleServiceProcessor interface for this system is
            // refreshed in the factory, keyed by the MTMS built from userData; errors from either
            // step are only traced.
            if (doingDrawerB()) {
                try {
                    ServiceInterfaceObjectFactory2 factory = RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
                    factory.refreshInterface(FlexibleServiceProcessor.class, getMtms(userData));
                } catch (ServiceableElementException e) {
                    PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, exception caught while retrieving ServiceInterfaceObjectFactory" );
                    PETrace.petrace( userData, TRACE_MASKF, e );
                } catch (ServiceInterfaceCreationException e) {
                    PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, exception caught updating ServiceInterfaceObjectFactory cache" );
                    PETrace.petrace( userData, TRACE_MASKF, e );
                }
            }
        } else {
            PETrace.petrace( userData, TRACE_MASKF, "EClipzMLNodeAdd.postActivateProcessing, location code not location code format; ignoring: " + newLocation );
        }
    }

    private Mtms getMtms(Map userData)
    {
        // Builds the MTMS from the MANAGED_SYSTEM_TYPE, MODEL and SERIAL entries of the given map;
        // a missing entry is passed on as null.
        String machineType   = (String) userData.get("MANAGED_SYSTEM_TYPE");
        String machineModel  = (String) userData.get("MANAGED_SYSTEM_MODEL");
        String machineSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");

        Mtms mtms = new Mtms(machineType, machineModel, machineSerial);
        return mtms;
    }

    /**
     * Returns true at once for a target other than drawer B, and true after the secondary FSP
     * connects even if code sync fails; returns false when the drawer A record is missing, the
     * action is delayed after the panels, or the connection times out.
     */
    private boolean configureRedundantFSP(Map userData)
            throws ActivateException
    {
      try {
        if (doingDrawerB() == false) { 
          return true;
        }
        PETrace.petrace( userData, TRACE_MASKT, "-> EClipzMLNodeAdd.configureRedundantFSP:Doing drawer B" );
        // The result is also stored in the field, so it stays cached for later calls.
        drawerAFspNetworkInfoRecord = getDrawerAFspNetworkInfoRecord();
        if (drawerAFspNetworkInfoRecord == null) {
          LocalizableText errMsg = new LocalizableText("Unable to locate Network information for drawer A FSP");
          ErrorHandlerRecoveryOption recoveryOptions[] = { ErrorHandlerRecoveryOption.DELAY };
          // DELAY is the only recovery offered, and false is returned whenever handleError returns
          // normally.
          handleError(userData, errMsg, recoveryOptions);
          return false;
        }
        FspIPAddressConfigurationType type = drawerAFspNetworkInfoRecord.getIPAddressConfigurationType();
        // Only a static drawer A address needs the manual panels; the sequence is started with
        // useASMI set, so it opens with the ASMI launch panel.
        if (type.equals(FspIPAddressConfigurationType.STATIC)) {
          PanelSequenceController staticIPConfigSequence =
              new ConfigureDrawer_B_StaticIPAddress( true, this, drawerAFspNetworkInfoRecord );
          DefaultFru.displayPanelSequence( this, staticIPConfigSequence, userData );
        }
        // Checked after the panels so a delay chosen during them stops the method before waiting
        // for the connection.
        if (isDelayed()) {
          return false;
        }

        FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        Map substMap = new HashMap();
        // The FSP location code, e.g. "U1.2-P1-C11", is substituted into both the busy message and
        // the timeout message.
        substMap.put("locationCode", (String)getProperty("LOCATION") + FSP_LOCATION_SUFFIX );
        try {
          guiHandle.showBusyDialog( new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.title")),
                                    new LocalizableText(RVUtility2.getString("WaitingForConnectionBusyMsg.text", substMap)),
                                    userData);
        } catch (HException e) {
          PETrace.trace( userData, 
                         2,
                         TRACE_MASKF,
                         "-- synchronizeServiceProcessors",
                          null,
                          TraceFormat.SINGLE_LINE,
                          "Caught exception on GenericGui.showBusyDialog:  " + e.toString() );
        }
        // wait up to 30 minutes for the secondary FSP to connect
        boolean connected = fspConnectionMonitor.waitForSecondaryFspToConnect(1000 * 60 * 30L);
        // The wait above is given 1000 * 60 * 30 = 1,800,000 ms, computed as a long because of the
        // L suffix; a true result moves on to code synchronization.
        if (connected) {
          // A failed sync is only traced here, since synchronizeServiceProcessors has already
          // reported it through handleError, and true is still returned.
          if (synchronizeServiceProcessors() == false) {
             PETrace.petrace( userData, TRACE_MASKF, "synchronizeServiceProcessors failed");
          }
          return true;
        } else {
          PETrace.petrace( userData, TRACE_MASKF, "error waiting for secondary connection");
          LocalizableText errorMessageText
                  = new LocalizableText(RVUtility2.getString("TimedOutWaitingForConnection.text", substMap));
          // The timeout message uses the same substitution map, and DELAY is again the only
          // recovery offered.
          handleError( userData, errorMessageText, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY } );
          return false;
        }
      } catch (Exception e) {
        // Every exception, including an ActivateException from synchronizeServiceProcessors or a
        // ServiceException from the drawer A lookup, is wrapped in a new ActivateException.
        PETrace.petrace( userData, TRACE_MASKT, "<-! EClipzMLNodeAdd.configureRedundantFSP, exception caught: " + e );
        PETrace.petrace( userData, TRACE_MASKT, e  );
        throw new ActivateException(e);
      }
    }

    // Returns the node ID of the service action target node, NODE_B by default.
    public static class getNodeLocation
           extends GenericApplicationAdapter
    {
       /**
        * Called through GenericApplicationAdapter with the FRU this adapter is bound to; maps the
        * target node's NodeID to the matching string.
        */
       public String task(String someTokenIfNeeded)
              throws PsxmlException
       {
            EClipzMLNodeAdd thisFruClass = (EClipzMLNodeAdd)super.getFru();
            java.util.Map userData = thisFruClass.getUserData();
            PETrace.trace( userData,
                           2,
                           "GENAPADF",
                           "-- ",
                            null,
                            TraceFormat.SINGLE_LINE,
                            "->getNodeLocation.task()" );
            if (thisFruClass == null) {
              throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }
            // Default kept when the target node is null or its ID is none of NODE_B, NODE_C or
            // NODE_D.
            String tbd = "NODE_B";
            if (thisFruClass.getServiceActionTargetNode() != null) {
               // Each check compares against one NodeID and at most one can match, e.g. a NODE_C
               // target changes the result only at the second check, giving "NODE_C".
               if (thisFruClass.getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_B)) tbd = "NODE_B";
               if (thisFruClass.getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_C)) tbd = "NODE_C";
               if (thisFruClass.getServiceActionTargetNode().getNodeID().equals(NodeID.NODE_D)) tbd = "NODE_D";
            } else {
              // A null target is traced and the default is returned rather than throwing.
              PETrace.petrace( userData, "GENAPADF", "!!!doingDrawerB serviceActionTargetNode == null???");
            }
            PETrace.trace( userData,
                           2,
                           "GENAPADF",
                           "-- ",
                            null,
                            TraceFormat.SINGLE_LINE,
                            "<-getNodeLocation.task() returns: " + tbd );
            return tbd;
         }
    }
}
