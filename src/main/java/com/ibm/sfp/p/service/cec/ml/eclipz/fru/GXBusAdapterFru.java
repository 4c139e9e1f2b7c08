package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.fru.InitialSystemCMState;
import com.ibm.sfp.p.service.cec.fru.InitialSystemState;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLSelectDrawerPosition;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAdapterType;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetHCADeviceResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListRequestType;
import com.ibm.sfp.p.service.managedsystem.hw.GetLocationCodeListResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetPlatformIplParametersResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeType;
import com.ibm.sfp.p.service.managedsystem.hw.NodeConfigStructure;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.ResourcePresenceFlag;
import com.ibm.sfp.p.service.managedsystem.hw.ResourceStatusFlags;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLCecNodeLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLDrawerPosition;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.serviceaction.repair.effectors.VerifyUtils;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This is the implementation of the GXBusAdapterFru class which handles
 * the service operations for GXBus Adapter cards.
 */
public class GXBusAdapterFru extends com.ibm.sfp.p.service.cec.fru.GXBusAdapterFru
    implements DgxmlExchange,
               DgxmlInstall,
               DgxmlRemove
{

/**
 * A version identifier for serialization.
 */
public static final long serialVersionUID = 1L;

/**
 * <code>exchangeParts</code> indicates if this FRU
 * supports service action Exchange of Parts
 */
protected boolean exchangeParts = true;

/**
* <code>isInfiniband</code> indicates if this GXBUS FRU is an
* Infiniband card
*/
protected boolean isInfiniband = false;

// unique id of the hca ascertained before the hca is deactivated.
private GetHCADeviceResponse oldDeviceResp = null;

// unique id of the hca ascertained when the service lock is reset.
private GetHCADeviceResponse newDeviceResp = null;

private static final String TRACE_MASKT = "XRVGXBAT";
private static final String TRACE_MASKF = "XRVGXBAF";

/**
 * Constructor
 */
public GXBusAdapterFru()
    throws ServiceableElementException {
  super();
  // Partitions that use this resource are varied back on after the service action.
  bVaryOnPartitionsUsingResource = true;

  // The superclass reads slot status with this bit mask name.
  strStatusBitMask = "SLOT_STATUS_BIT_MASK";
}

/**
 * Method to perform system level deactivate
 * @param userData associated attributes for this service action.
 */
public void systemLevelDeactivate(Map userData)
    throws DeactivateException {
  PETrace.trace(userData, 2,
                TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                "systemLevelDeactivate isConcurrent=" + isConcurrent());

  if (isConcurrent()) {
    // deactivate managed resources and devices
    String svcActionType = (String)userData.get("rvType");
    // A concurrent MES install adds a new card, so there is nothing to deactivate. Every other
    // concurrent action, and every non-concurrent one, deactivates through the superclass.
    if (!svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.
                              toString())) {
      super.systemLevelDeactivate(userData);
    }
    else { // MES install service action
      PETrace.trace(userData, 2,
                    TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE,
                    "NO-OP systemLevelDeactivate");
    }
  }
  else { // non-concurrent
    super.systemLevelDeactivate(userData);
  }
}

  /**
   * Method to perform element level deactivate
   * @param userData associated attributes for this service action.
   */
  public void elementLevelDeactivate(Map userData) throws DeactivateException {
    PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null
                , TraceFormat.SINGLE_LINE
                , "elementLevelDeactivate isConcurrent="+isConcurrent());

    if (isConcurrent()) {
      // deactivate managed resources and devices
      String svcActionType = (String)userData.get("rvType");
      // This is the same MES install exception as in systemLevelDeactivate.
      if (!svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.
                                toString())) {
        // Non-MES concurrent actions deactivate through the superclass first. The HCA identity
        // read below runs only if that succeeds.
        super.elementLevelDeactivate(userData);
        try {
          // collect the unique id of the hca before the hca is deactivated.
          if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.
                                toString())){
            if (isInfiniband) {
              Context myContext = getContext(userData);
              GetHCADeviceResponse getHCADeviceResp =
                  myContext.fsp.getHCADevice(myContext.fruLocationCode);
              oldDeviceResp = getHCADeviceResp;
            }
          }
        } catch (ServiceableElementException se) {
          throw new DeactivateException(se);
        } catch(FspCommandException fe) {
          throw new DeactivateException(fe);
        }
      } else { // MES install service action
        PETrace.trace(userData, 2, TRACE_MASKF, "-- "
                    , null, TraceFormat.SINGLE_LINE,
                    "NO-OP elementLevelDeactivate");
      }
    } else { // non-concurrent
      super.elementLevelDeactivate(userData);
    }
  }

  public void resetServiceLock(Map userData)
      throws LockingException {

    // The superclass reset runs first, so the new card is read only after the lock reset. The HCA
    // resources are then moved from the identity read at deactivate time to the new one.
    super.resetServiceLock(userData);
    try{
      String svcActionType = (String)userData.get("rvType");
        // if this is after repair
         if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.
                      toString()) && isConcurrent()) {
            // This reassignment uses oldDeviceResp. That value is set only by
            // elementLevelDeactivate in a concurrent Infiniband repair, so both methods must see
            // the same conditions.
            if (isInfiniband) {
              Context myContext = getContext(userData);
              GetHCADeviceResponse getHCADeviceResp =
                                  myContext.fsp.getHCADevice(myContext.fruLocationCode);
              newDeviceResp = getHCADeviceResp;
              myContext.fsp.assignHCAResources(oldDeviceResp,newDeviceResp);
            }
        }
    } catch (ServiceableElementException se) {
      throw new LockingException(se);
    } catch(FspCommandException fe) {
      throw new LockingException(fe);
    }
  }

/**
 * Method to perform system level verify.
 * @param userData call parameters which contain FruName, ProblemMonitor,
 * MrvType, and other data.
 */
public void systemLevelVerify(Map userData) throws VerifyException
{
  PETrace.petrace(userData, TRACE_MASKT, "-> GXBusAdapterFru.systemLevelVerify");
  try {
    // perform standard verify
    VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);

  } catch (VerifyException ve) {
    // related and/or duplicate errors detected during system level verify
    // are reported to the user
    String detectedProblems = getDetectedProblemsString(ve);
    // An empty list means the exception had no related or duplicate problems, and no panel is
    // shown.
    if (detectedProblems != null && detectedProblems.length() > 0) {
      // allow user to Continue or Exit
      Map<String, Object> panelSubstitutions = new HashMap<String, Object>();
      panelSubstitutions.put("operation", "System Level Verify");
      panelSubstitutions.put("detectedRefCodes", detectedProblems);

      String qualifiedSuccessText =
        RVUtility2.getString("QualifiedSuccess.text", panelSubstitutions);

      ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[1];
      recoveryOptions[0] = ErrorHandlerRecoveryOption.CONTINUE;
      try {
        // A failure in the error panel is swallowed so that verify still finishes normally.
        handleError(userData,
                    new LocalizableText(qualifiedSuccessText),
                    recoveryOptions);
      } catch (Exception toss) {
        // Do nothing, just don't throw an error
      }
    }
  }

  // The monitor is cleared even after a qualified success, so the reported codes are not raised
  // again.
  ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");
  if (pm != null) {
    PETrace.petrace(userData, TRACE_MASKF, "GXBusAdapterFru.systemLevelVerify clearing problem monitor");
    pm.clear();
  }

  PETrace.petrace(userData, TRACE_MASKT, "<- GXBusAdapterFru.systemLevelVerify");
}

/**
 * Method to perform fru level verify.
 * @param userData call parameters which contain FruName, ProblemMonitor,
 * MrvType, and other data.
 */
public void elementLevelVerify(Map userData) throws VerifyException {
  PETrace.petrace(userData, TRACE_MASKT, "-> GXBusAdapterFru.elementLevelVerify");
  try {
    // perform standard fru verify (i.e. verify against this fru)
    if (isConcurrent()) {
      // perform standard verify
    VerifyUtils.defaultVerifyWithWait(userData, DEFAULT_WAIT_TIME);
    }
  } catch (VerifyException ve) {
    // related and/or duplicate errors detected during fru level verify
    // are reported to the user

    String detectedProblems = getDetectedProblemsString(ve);
    if (detectedProblems != null && detectedProblems.length() > 0) {
      // allow user to Continue or Exit
      Map<String, Object> panelSubstitutions = new HashMap<String, Object>();
      panelSubstitutions.put("operation", "FRU Level Verify");
      panelSubstitutions.put("detectedRefCodes", detectedProblems);

      String qualifiedSuccessText =
        RVUtility2.getString("QualifiedSuccess.text", panelSubstitutions);

      ErrorHandlerRecoveryOption[] recoveryOptions = new ErrorHandlerRecoveryOption[1];
      recoveryOptions[0] = ErrorHandlerRecoveryOption.CONTINUE;
      try {
        handleError(userData,
                    new LocalizableText(qualifiedSuccessText),
                    recoveryOptions);
      } catch (Exception toss) {
        // Do nothing, just don't throw an error
      }
    }
  }

  ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");
  if (pm != null) {
    PETrace.petrace(userData, TRACE_MASKF, "GXBusAdapterFru.elementLevelVerify clearing problem monitor");
    pm.clear();
  }

  PETrace.petrace(userData, TRACE_MASKT, "<- GXBusAdapterFru.elementLevelVerify");
}


  /**
   * Return a list of Reference Codes detected by the problem monitor argument
   * @param ve VerifyException
   * @return the comma separated reference codes of the related and duplicate problems
   */
  protected String getDetectedProblemsString(VerifyException ve)
  {
    PETrace.petrace(userData, "XRVGXBAT", "->GXBusAdapterFru.getDetectedProblemsString");

    // Related problems come first, then duplicates, joined by ", ". For example, related A and
    // duplicate B give "A, B". If both lists are null or empty, the result is "" and never null.
    String detectedProblemsString = "";
    java.util.List relatedProblems = ve.getRelatedProblems();
    if (relatedProblems != null) {
      PETrace.petrace(userData, "XRVGXBAT", "GXBusAdapterFru.getDetectedProblemsString related refcodes detected, but ignored:");
      for (Iterator it = relatedProblems.iterator(); it.hasNext(); ) {
        String refcode = ((CommonProblem)it.next()).getRefcode();
        PETrace.petrace(userData, "XRVGXBAT", refcode);

        if (detectedProblemsString.length()==0) {
          detectedProblemsString = refcode;
        }
        else {
          detectedProblemsString = detectedProblemsString + ", " + refcode;
        }
      }
    }

    List duplicateProblems = ve.getDuplicateProblems();
    if (duplicateProblems != null) {
      PETrace.petrace(userData, "XRVGXBAT", "GXBusAdapterFru.getDetectedProblemsString duplicate refcodes detected, but ignored:");
      for (Iterator it = duplicateProblems.iterator(); it.hasNext(); ) {
        String refcode = ((CommonProblem)it.next()).getRefcode();
        PETrace.petrace(userData, "XRVGXBAT", refcode);

        if (detectedProblemsString.length()==0) {
          detectedProblemsString = refcode;
        }
        else {
          detectedProblemsString = detectedProblemsString + ", " + refcode;
        }
      }
    }
    PETrace.petrace(userData, "XRVGXBAT","<-GXBusAdapterFru.getDetectedProblemsString: "+detectedProblemsString);
    return detectedProblemsString;
  }


  /**
   * Set common substitutions shared by all service actions
   * @return CommonDataBean which is used to initialize the common substitution
   * variables.
   */
  public CommonDataBean setCommonSubs(CommonDataBean bean)
  {
    Map commonPanelSubstitutions = bean.getDataMap();

    if (commonPanelSubstitutions==null) {
      commonPanelSubstitutions = new HashMap();
      bean.setDataMap(commonPanelSubstitutions);
    }
    // flag eclipz for the panel substitutions
    commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
    return super.setCommonSubs(bean);
  }


  /**
  * This method is responsible for returning a
  * <code>GXBusAdapterFru.Context</code> field.
  * The fruLocationCode, fsp, and drawer location fields will
  * be initialized.
  *
  * @param userData The user data passed to each of the FRU interface methods.
  */
  private Context getContext(Map userData)
      throws ServiceableElementException {

     PETrace.traceMethod(userData, 1,
                         TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                         "GXBusAdapterFru", "getContext",
                         TraceReturnVoid.INSTANCE);
    // The context is cached in userData under the Context class key, so the FSP queries and any
    // drawer selection panel run only once per service action.
    Context myContext = (GXBusAdapterFru.Context)userData.get(Context.class);

    if (myContext == null) {
      myContext = new Context();

      myContext.sysLocInfoMgr = RVInterfaceUtils.getSystemLocationInfoManagerInterface(userData);
      myContext.fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
      myContext.fsp = RVInterfaceUtils.getFspInterface(userData);
      myContext.fruLocationCode = getFruLocationCode();
      myContext.mlDrawerPosition = MLDrawerPosition.UNKNOWN;
      // Four drawers is the default until a node or CEC count replaces it. A count of 4 makes
      // getDrawerPosition ask the user.
      myContext.numDrawers = 4;
      myContext.fspLocationInfo = null;
      try {
        myContext.rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
      } catch (ServiceableElementException e) {
          // The cause is rewrapped, or only the message when there is no cause, so callers get a
          // ServiceableElementException with the underlying failure.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw new ServiceableElementException(cause);
          }
          else {
            throw new ServiceableElementException(e.getMessage());
          }
      }

      // determine the node for this FSP
      try {
        // to determine what a current node locationCode is
        // first determine if NodeConfig from FSP is supported
        if (getServiceActionResponse().getResponseData().isGetNodeConfigV2Supported()) {
         GetNodeConfigResponse nodeConfigResponse =
                               myContext.fsp.getNodeConfig(new GetNodeConfigRequestData(
                                   ServiceActionConcurrency.CONCURRENT_OPERATION));
         if (nodeConfigResponse.getResponseStatus().commandCompletedSuccessfully()) {
            NodeConfigStructure[] nodes = nodeConfigResponse.getResponseData().getNodeConfigStructures();
              int numNodes = 0;
            // get the node that has matching partial locationCode
            for (int i=0; i < nodes.length; i++) {
              // the fru locationCode is tested against the node locationCode as a prefix
               PETrace.trace(userData, 2, TRACE_MASKF
                           , "-- GXBusAdapterFru.getContext", "fruLocationCode"
                           , TraceFormat.SINGLE_LINE, myContext.fruLocationCode);
               PETrace.trace(userData, 2, TRACE_MASKF
                           , "-- GXBusAdapterFru.getContext", "node LocationCode"
                           , TraceFormat.SINGLE_LINE, nodes[i].getNodeLocationCode());
              // Only nodes of type REAL are counted as drawers; other node entries can still be
              // matched by prefix below.
              if (nodes[i].getNodeLocationCodeType().equals(LocationCodeType.REAL)){
                // this is a connected node
                numNodes++;
              }
              // The FRU location code is matched to a node by prefix, so a FRU under several
              // matching nodes takes the position of the last match. The position is one more than
              // the node ID, so node ID 0 gives drawer position 1.
              if (myContext.fruLocationCode.startsWith(nodes[i].getNodeLocationCode().format())) {
                  // this is a correct node
                  myContext.mlDrawerPosition =  MLDrawerPosition.
                          valueOf(nodes[i].getNodeID().getNodeIDId() + 1);
              }
            }
            // If no REAL node is reported, the default of 4 drawers is kept, which later sends
            // getDrawerPosition to the selection panel.
            if (numNodes != 0) {
              myContext.numDrawers = numNodes;
            }
          }
        } else {

         // Verify the required service interfaces were created
            if ( (myContext.fsp == null) ||
                (myContext.fspConnectionMonitor == null) ||
                (myContext.sysLocInfoMgr == null)) {
              if ( (myContext.fsp == null) ||
                  (myContext.fspConnectionMonitor == null) ||
                  (myContext.sysLocInfoMgr == null) ) {
                throw new ServiceableElementException("A required service interface could not be created: " +
                    " FlexibleServiceProcessor=" + myContext.fsp +
                    ", FspConnectionMonitor=" + myContext.fspConnectionMonitor +
                    ", sysLocInfoMgr=" + myContext.sysLocInfoMgr);
              } // end if ( (context.fsp == null) ||...
            } // end if ( (context.fsp == null) ||...

            // Gather the data needed during the service action

            // Get system information
          myContext.sysLocInfoMgr.refresh();
          SystemLocationInfo sysLocInfo = myContext.sysLocInfoMgr.getSystemInformation();
            if (sysLocInfo == null) {
              throw new ServiceableElementException("Required system location information could not be retrieved.");
            } // end if sysLocInfo == null
            else {
              myContext.cecName =  sysLocInfo.getUserDefinedName();
               PETrace.trace(userData, 2,
                         TRACE_MASKF, "-- GXBusAdapterFru.getContext", "cecName", TraceFormat.MULTI_LINE, myContext.cecName);
             } // end else sysLocInfo not null
            // Get the FSP information
            
            String fspLocationCode = new String(getFruLocationCode());
            // The FSP location code is built from the FRU code by replacing everything after the
            // last '-' with "-C11". For example, "U1.2-P1-C3" becomes "U1.2-P1-C11". A code with
            // no '-' makes substring throw, and the outer catch leaves the drawer unknown.
            int index = fspLocationCode.lastIndexOf('-');
            fspLocationCode = fspLocationCode.substring(0, index) + "-C11";

            myContext.fspLocationInfo =
            myContext.sysLocInfoMgr.getFspInformation(fspLocationCode);
            List redundantFspInfoList = myContext.sysLocInfoMgr.getRedundantFspInformation();
            if (redundantFspInfoList == null) {
              throw new ServiceableElementException("Redundant FSP location information could not be retrieved.");
            }

            RedundantFspLocationInfo[] redundantFspLocationInfoArray = (RedundantFspLocationInfo[])
            redundantFspInfoList.toArray(new RedundantFspLocationInfo[redundantFspInfoList.size()]);
             PETrace.trace(userData, 2,
                           TRACE_MASKF, "-- GXBusAdapterFru.getContext", "redundantFspLocationInfoArray", TraceFormat.MULTI_LINE, redundantFspLocationInfoArray);
             PETrace.trace(userData, 2,
                           TRACE_MASKF, "-- GXBusAdapterFru.getContext", "fruLocationCode=", TraceFormat.MULTI_LINE, myContext.fruLocationCode);
            // The first 17 characters of each redundant FSP code are compared with the FRU code.
            // On a match, that FSP replaces the one found above as the local FSP. Any other FSP
            // becomes the sibling, and the last one wins. A code shorter than 17 characters
            // throws, and the outer catch handles it.
            for (int i=0; i<redundantFspLocationInfoArray.length; i++) {
                if (redundantFspLocationInfoArray[i].getLocationCode().substring(0,17).
                  equals(myContext.fruLocationCode.substring(0,17))) {
                myContext.fspLocationInfo = redundantFspLocationInfoArray[i];
              }
              else
                myContext.siblingFspLocationInfo = redundantFspLocationInfoArray[i];
            }

            // Get the FSP's parent enclosure information
            try {
              PETrace.trace(userData, 2,
                              TRACE_MASKF, "-- GXBusAdapterFru.getContext", " fspLocationCodeInfo=", TraceFormat.MULTI_LINE, myContext.fspLocationInfo);
              // The parent enclosure must be an MLCecNodeLocationInfo. A failed cast or a null FSP
              // info only sets the drawer to UNKNOWN.
              MLCecNodeLocationInfo mlCecNodeLocInfo = (MLCecNodeLocationInfo)myContext.fspLocationInfo.getParentEnclosure();
              myContext.mlDrawerPosition = mlCecNodeLocInfo != null ? mlCecNodeLocInfo.getDrawerPosition() : MLDrawerPosition.UNKNOWN;
            } catch (Exception e) {
                myContext.mlDrawerPosition = MLDrawerPosition.UNKNOWN;
            }
            CecLocationInfo[] cecInfoArray = myContext.sysLocInfoMgr.getCecInfo();
            if ((cecInfoArray != null) && (cecInfoArray.length != 0))
              myContext.numDrawers = cecInfoArray.length;
            else
              myContext.numDrawers = 4;
          } // end if getNodeConfigV2Supported

      } catch (Exception e) {
        // errors are ignored; an unknown drawer position is resolved below
      }
      // The user is asked for the drawer only when no drawer was found automatically. This call
      // can throw ServiceableElementException, and the context is then not cached.
      if (myContext.mlDrawerPosition == MLDrawerPosition.UNKNOWN) {
        myContext.mlDrawerPosition = getDrawerPosition(userData, myContext);
      }

      // first call to getContext, so put this context in userData.
      userData.put(myContext.getClass(), myContext);
    } // end if context == null
     PETrace.traceMethod(userData, 1, TRACE_MASKT
                    , "<-- ", TraceFormat.SINGLE_LINE, "GXBusAdapterFru"
                    , "getContext", myContext);
return myContext;
} // end getContext

  protected void setInitialSystemState()
  {
    PETrace.traceMethod(userData, 1,
                         TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                         "GXBusAdapterFru", "setInitialSystemState",
                         TraceReturnVoid.INSTANCE);
    GetCecStateResponse cecStateResponse = null;
    PlatformIplParameters iplParameters = null;

    try {

        FlexibleServiceProcessor fsp =
           RVInterfaceUtils.getFspInterface(userData);

        // get current platform IPL parameters
        GetPlatformIplParametersResponse getIplParmsResponse =
             fsp.getPlatformIplParameters();

        GetPlatformIplParametersResponseData getIplParmsRespData =
           getIplParmsResponse.getResponseData();

        // Only the current IPL values are copied into the snapshot of the state to restore after
        // service.
        iplParameters = new PlatformIplParameters(
          getIplParmsRespData.getSystemOperatingModeCurrentPowerOn(),
          getIplParmsRespData.getPlatformIplSideCurrentIpl(),
          getIplParmsRespData.getISeriesFspmOSIplModeCurrentPowerOn(),
          getIplParmsRespData.getPlatformIplSpeedCurrentIpl(),
          getIplParmsRespData.getPlatformIplSpeedOverrideCurrentIpl(),
          getIplParmsRespData.getPhypIplStateCurrentIpl(),
          getIplParmsRespData.getRpaFspmPartitionBootModeCurrentIpl(),
          getIplParmsRespData.getCecLogicalMemoryBlockSizeCurrentIpl());

        cecStateResponse = fsp.getCecState();
        // A concurrent action keeps the FRU type together with the power state and the IPL
        // parameters.
        if (isConcurrent()) {
          initSysState = new InitialSystemCMState(
               cecStateResponse.getResponseData().getCurrentCecPowerState(),
               iplParameters,getFruType());
        } else {
          initSysState = new InitialSystemState(
                      cecStateResponse.getResponseData().getCurrentCecPowerState(),
                      iplParameters);
        }
        PETrace.trace(userData, 2,
                                TRACE_MASKF, "--! ", null,
                                TraceFormat.MULTI_LINE,
                                new Object[]
                                { iplParameters,
                                  initSysState });
    } catch (FspCommandException fce) {
        // If the FSP cannot be queried, initSysState is null, which records that no initial state
        // is known.
        initSysState = null;
    } catch (ServiceableElementException see) {
        initSysState = null;
    }
    PETrace.traceMethod(userData, 1,
                   TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                   "GXBusAdapterFru", "setInitialSystemState",
                   TraceReturnVoid.INSTANCE);
  }

/**
 * This method returns the type of resource managed by
 * this FRU.
 * @return An FruType object which represents the type of resource
 * managed by the FRU.
 */
protected FruType getFruType()
{
  // The same type is passed to InitialSystemCMState for concurrent actions.
  return FruType.GXPLUS_ADAPTER;
}

/**
 * This method determines if the slot corresponding
 * to the location code argument is occupied
 * @param locationCode  the location code to check
 * @return true is slot if occupied; else false
 */
  protected boolean isSlotOccupied(String locationCode) {
    PETrace.traceMethod(userData, 1,
                        TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                        "GXBusAdapterFru", "isSlotOccupied",
                        TraceReturnVoid.INSTANCE);
    // The slot counts as occupied unless the FSP reports RESOURCE_NOT_PRESENT. Any failed command,
    // missing structure or exception keeps it occupied.
    boolean result = true;
    try {
      FlexibleServiceProcessor fsp =
          RVInterfaceUtils.getFspInterface(userData);

      GetLocationCodeListResponse response = fsp.getLocationCodeList(
          GetLocationCodeListRequestType.SPECIFIED_LOCATION_CODE,
          locationCode);
      if (response.commandCompletedSuccessfully()) {
        LocationCodeStructure locCodeStructure = response.getResponseData().getLocationCodeList().getLocationCodeInfo();
        if (locCodeStructure != null)
        {
          ResourceStatusFlags statusFlags = locCodeStructure.getResourceStatusFlags();
          ResourcePresenceFlag presenceFlag = statusFlags.getResourcePresenceFlag();
          PETrace.trace(userData, 2,
                        TRACE_MASKF, "-- GXBusAdapterFru.isSlotOccupied", "presenceFlag=", TraceFormat.MULTI_LINE, presenceFlag);
          if (presenceFlag.equals(ResourcePresenceFlag.RESOURCE_NOT_PRESENT)) {
                result = false;
           }
        } else {
          result = true;
        }

     }  else {
        result = true;
      }
    } catch (FspCommandException fce) {
        result = true;
    } catch (ServiceableElementException see) {
        result = true;
    }
    PETrace.traceMethod(userData, 1,
                      TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                      "GXBusAdapterFru", "isSlotOccupied", new Boolean(
        result));
    return result;
  }



/**
 * This method is responsible for retrieving the drawer location of
 * the node corresponding to the FSP for which we were called.  If this
 * is a quad node frame, then the drawer is prompted for using a panel.
 *
 * @return An MLDrawerPosition object which represents the drawer in which
 *         this fru is located.
 *
 * @throws ServiceableElementException
 */
  private MLDrawerPosition getDrawerPosition(Map userData, Context myContext) throws ServiceableElementException {
    PETrace.traceMethod(userData, 1,
                      TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                      "FlexibleServiceProcessorFru", "getDrawerPosition",
                      TraceReturnVoid.INSTANCE);

    // DRAWER3 is kept whenever the panel is not shown.
    MLDrawerPosition mlDrawerPosition = MLDrawerPosition.DRAWER3; // default
                                                                  // to bottom
                                                                  // drawer

    boolean isGX = true; // this is a GX card

    // If we are servicing a quad node frame, we need the user to select the
    // drawer number
    // Note: fspLocationInfo will be an instance of RedundantFspLocationInfo
    // if it is a quad node CEC.
    PETrace.trace(userData, 2,
                  TRACE_MASKF, "-- getDrawerPostion", "myContext.numDrawers", TraceFormat.SINGLE_LINE, new Integer(myContext.numDrawers));
    // The drawer is asked for when the local FSP is a redundant one or when there are exactly four
    // drawers. Otherwise the bottom drawer, DRAWER3, is returned without a prompt.
    if ((myContext.fspLocationInfo != null && myContext.fspLocationInfo instanceof RedundantFspLocationInfo)
     || (myContext.numDrawers == 4)) {
      // Tokens are split on '.' and '-'. The third token is passed to the panel as the serial
      // number. A location code with fewer than three tokens throws NoSuchElementException here.
      StringTokenizer locCodeTokens = new StringTokenizer(myContext.fruLocationCode, ".-");

      locCodeTokens.nextToken(); // skip UTSXXXX or machine type
      locCodeTokens.nextToken(); // skip sys-n

      String serialNumber = locCodeTokens.nextToken();
      PBeclipzMLSelectDrawerPosition panelBean = new PBeclipzMLSelectDrawerPosition(myContext.numDrawers, serialNumber, isGX);

      // disable the previous button
      try {
        // The panel opens with Previous disabled, so the user must pick a drawer.
        panelBean.disablePreviousButton();
        DefaultFru.displayPanel(panelBean, userData);
        mlDrawerPosition = panelBean.getSelectedDrawer();
      } catch (HException e1) {
        PETrace.trace(2,
                      TRACE_MASKF, "<!- ", e1, ServiceableElementException.class,
                      userData);

        // A panel failure becomes a ServiceableElementException, so no drawer is cached.
        throw new ServiceableElementException(e1);
      }
    }

    return mlDrawerPosition;
  }

  /**
   * This method will check if GxBus Adapter is infiniband or not.
   * @param adapterType
   * @return true if infiniband; else false
   */
  private boolean isInfiniband(GXPlusAdapterType adapterType) {
    boolean isinfiniband = false;
    // Only the four Galaxy Infiniband hub types count. Any other adapter type returns false.
    if (adapterType.equals(GXPlusAdapterType.GALAXY1_DUAL_HUB_INFINIBAND) ||
        adapterType.equals(GXPlusAdapterType.GALAXY1_SINGLE_HUB_INFINIBAND) ||
        adapterType.equals(GXPlusAdapterType.GALAXY2_DUAL_HUB_INFINIBAND) ||
        adapterType.equals(GXPlusAdapterType.GALAXY2_SINGLE_HUB_INFINIBAND))
      isinfiniband = true;
    return isinfiniband;
  }


  /**
   * This class is a collection of the relevant FSP specific information
   * required to service the field replaceable unit.
   */
  static final class Context {

    /**
     * Fields keep their initial values until getContext fills them. Only numDrawers has no initial
     * value and starts at 0.
     */
    public Context() {
    }

    /* fru Location code string */
    public String fruLocationCode = null;

    /* number of drawer */
    public int numDrawers;

    /* the drawer Position */
    public MLDrawerPosition mlDrawerPosition = null;

    /* System Location Info Manager */
    public SystemLocationInfoManager sysLocInfoMgr = null;

    /* Flexible Service Processor (FSP) */
    public FlexibleServiceProcessor fsp = null;

    /* Flexible Service Processor Connection Monitor */
    public FspConnectionMonitor fspConnectionMonitor = null;

    /* FSP Location Code string */
    public String fspLocationCode = null;

    /* Local FSP Location Info */
    public FspLocationInfo fspLocationInfo = null;

    /* Sibling FSP Location Info (if redundant) */
    public RedundantFspLocationInfo siblingFspLocationInfo = null;

    /* RVCommonUtilities interface */
    public RVCommonUtilities rvCommonUtils = null;

    /* system name */
    public String cecName = "";

    public String toString() {
      return new String("GXPlus Context\n"
          + "fsp=" + fsp + "\n"
          + " locationCode=" + fruLocationCode);
    }
  } // end static class Context


  /**
   * This always returns true, even when setDelay throws. The exception is only traced.
   */
  public boolean setADelay(Map userData){
    boolean success = false;
    try {
      setDelay(this, userData);
    } catch (HException e) {
       PETrace.traceMethod(userData, 1,
                      TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                      "GXBusAdapterFru", "setADelay", TraceReturnVoid.INSTANCE);
    }
    // proceed even if setting the delay failed
    success = true;
    return success;
  }

/**
 * inner class to set a delay
 */
public static class HandleErrorAndSetDelay extends GenericApplicationAdapter {
  public String task(String someTokenIfNeeded) throws PsxmlException {
    // Get a ref to the ITS class that called me
    GXBusAdapterFru thisFruClass = (GXBusAdapterFru)super.getFru();
    if (thisFruClass == null)  {
      throw new PsxmlException("task(): thisFruClass ITSELF was null!");
    }
    Map userData = thisFruClass.getUserData();
    PETrace.trace(userData, 2,
                  "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,
                  "->SetDelay.task()");
    if (thisFruClass == null)  {
      PETrace.trace(userData, 2,
                    "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,
                    "task(): thisFruClass ITSELF was null!");
      throw new PsxmlException("task(): thisFruClass ITSELF was null!");
    }
    String tbd;
    // setADelay never returns false, so this branch is not reached through it.
    if (thisFruClass.setADelay(userData)) {
      tbd = "true";
      PETrace.trace(userData, 2,
                    "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,
                    "<-SetDelay.task() returns: " + tbd);
    } else {
      tbd = "false";
      PETrace.trace(userData, 2,
                    "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,
                    "SetDelay.task() error while setting a delay!!");
      throw new PsxmlException("SetDelay.task() error while setting a delay!!");
    }
    return tbd;
  }
}

  public static class GetGraphicAdapter extends GenericApplicationAdapter {

    public String task(String someTokenIfNeeded) throws PsxmlException {
      Trace.trace("GENAPADT", "->GetGraphicAdapter.task()");

      GXBusAdapterFru thisFruClass = (GXBusAdapterFru)super.getFru();
      if (thisFruClass == null) {
        Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
        throw new PsxmlException("task(): thisFruClass ITSELF was null!");
      }

      Map userData = thisFruClass.getUserData();

      String tbd;
      try {
        Context myContext = thisFruClass.getContext(userData);
        // The result has the form "position-drawers". For example, drawer 2 of 4 gives "2-4". A
        // position id of 0 or a drawer count of 0 gives "1-1".
        if ((myContext.mlDrawerPosition.getMLDrawerPositionId() == 0) || (myContext.numDrawers == 0)) {
          tbd = "1-1";
        } else {
          tbd = myContext.mlDrawerPosition.getMLDrawerPositionId() + "-" + myContext.numDrawers;
        }
      } catch (Exception e) {
        Trace.trace("GENAPADT", "task(): unable to get Context");

        throw new PsxmlException("task(): unable to get Context from thisFruClass!");
      }

      Trace.trace("GENAPADT", "<-GetGraphicAdapter.task() returns: " + tbd);

      return tbd;
    }
  }


}
