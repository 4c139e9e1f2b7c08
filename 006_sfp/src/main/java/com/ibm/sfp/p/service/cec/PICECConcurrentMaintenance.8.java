package com.ibm.sfp.p.service.cec;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.CmServiceLockOwner;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.DefaultServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.hw.ConnectionStateChangeListener;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBAllocateResourceSelection;
import com.ibm.sfp.p.service.panel.PBFullSystemProfile;
import com.ibm.sfp.p.service.panel.PBMDCMode;
import com.ibm.sfp.p.service.panel.PBSelectPartition;
import com.ibm.sfp.p.service.panel.PBSelectProfile;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.ValueException;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class PICECConcurrentMaintenance extends DefaultServiceableElementMaintenance implements ServiceableElementMaintenance, PAHscEventListener, ConnectionStateChangeListener {
	
	protected static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil(); 
	
	protected PIHSCCECClient cecClient_= null;
	protected Vector<Object> vVaryOnIOBusId = null;
	protected CmServiceLockOwner cmSvcLockOwner = null; 
	protected boolean delay_ = false;
	protected boolean exited_ = false;
	
	protected final short ASSIGN_IO_ONLY = 0;
	protected final short ASSIGN_CEC_ONLY = 1;
	protected final short ASSIGN_IO_AND_CEC = 2;

	private static final String resourceAllocationErrorText = 
	"An error has occurred reassigning I/O resources to the active partition(s)." 
	+ "\n"
	+ "Recovery: Use standard DLPAR and profile management functions.";
	
	class DlparError implements TraceUtilTraceable {
		private int iErrRcs;
		private int iDlparErrRcs;
		private String strLparName = null;
		private String strDlparErrorMessage = null;
		
		DlparError(int iErrRcs, int iDlparErrRcs, String strLparName, String strErrorMessage) {
			this.iErrRcs = iErrRcs;
			this.iDlparErrRcs = iDlparErrRcs;
			this.strLparName = strLparName;
			this.strDlparErrorMessage = strErrorMessage;
		}
		public int getErrRcs() {
			return iErrRcs;
		}

		public int getDlparErrRcs() {
			return iDlparErrRcs;
		}

		public String getLparName() {
			return strLparName;
		}

		public String getDlparErrorMessage() {
			return strDlparErrorMessage;
		}	
		public Map traceObjectAttributes() {
			HashMap hmAttr = new HashMap();
			hmAttr.put("iErrRcs", new Integer(iErrRcs));
			hmAttr.put("iDlparErrRcs", new Integer(iDlparErrRcs));			
			hmAttr.put("strLparName", strLparName);
			hmAttr.put("strDlparErrorMessage", strDlparErrorMessage);
			return hmAttr;
		} 
	}
 	protected class QueryServiceLockException extends Exception {
		private PICmQueryServiceLockResult cmQueryServiceLockResult = null;
		public QueryServiceLockException(PICmQueryServiceLockResult cmQueryServiceLockResult, String strMsg, Throwable causedBy) {
			super(strMsg, causedBy);
			this.cmQueryServiceLockResult = cmQueryServiceLockResult;
		}
		public QueryServiceLockException(PICmQueryServiceLockResult cmQueryServiceLockResult, String strMsg) {
			super(strMsg);
			this.cmQueryServiceLockResult = cmQueryServiceLockResult;
		}
		public PICmQueryServiceLockResult getQueryServiceLockResult() {
			return cmQueryServiceLockResult;
		}
	}

	/**
	 * Collects one DlparError per repeated row whose RCS value is neither 0 nor 21; those two
	 * codes are not treated as failures. Returns an empty array, never null, when REPEATED_DATA is
	 * absent or every row succeeded.
	 */
	private DlparError[] processDlparReturnCodes(PropertyBean resultsBean) {
		ArrayList alDlparError = new ArrayList();		
		PropertyBean repeatingDataBean = (PropertyBean)resultsBean.getProperty("REPEATED_DATA");
		if(repeatingDataBean != null) {
			for(int i = 0; i < repeatingDataBean.size(); i++) {
				// Each row is read by index i from the parallel RCS, DLPAR_RCS, LPAR_NAMES and
				// MESSAGES lists, so those lists are expected to have the same length as
				// repeatingDataBean.size().
				int iErrRcs = ((Integer)repeatingDataBean.getProperty("RCS", i)).intValue();
				// return codes 0 and 21 are not recorded as errors
				if(iErrRcs != 0 && iErrRcs != 21) {
					int iDlparRcs = ((Integer)repeatingDataBean.getProperty("DLPAR_RCS", i)).intValue();
					String strLparName = (String)repeatingDataBean.getProperty("LPAR_NAMES", i);
					String strDlparErrMsg = (String)repeatingDataBean.getProperty("MESSAGES", i);
					DlparError dlparError = new DlparError(iErrRcs, iDlparRcs, strLparName, strDlparErrMsg);
					alDlparError.add(dlparError);
				}				
			}
		}
		return (DlparError[]) alDlparError.toArray(new DlparError[alDlparError.size()]);	
	}

	protected void exitCMOperation(String strPowerDomainLocation, String strAbortServiceMsg)
		throws ServiceableElementMaintenanceException {
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation",
			new String[] {"strPowerDomainLocation", "strAbortServiceMsg"},
			new Object[] {strPowerDomainLocation, strAbortServiceMsg}, TraceUtilVoid.INSTANCE);
		if (strAbortServiceMsg != null) {
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "strAbortServiceMsg", TraceUtilFormat.SINGLE_LINE, strAbortServiceMsg);
			displayTextMessage(strAbortServiceMsg);
		}
		exitCMOperation(strPowerDomainLocation);
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Marks the state machine context as exited by setting both USER_SELECTION_VARIABLE and
	 * OVERALL_STATUS_VARIABLE to EXIT. The service lock is released in the finally block even when
	 * setting a variable throws a ValueException, so a failed exit never leaves the lock held.
	 */
	private void exitCMOperation(String strPowerDomainLocation) throws ServiceableElementMaintenanceException {
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation",
			new String[] {"strPowerDomainLocation"},
			new Object[] {strPowerDomainLocation}, TraceUtilVoid.INSTANCE);
		try {
			Context context = (Context)userData.get("STS_CONTEXT");
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting SD.USER_SELECTION_VARIABLE to EXIT");
			context.getVariable("USER_SELECTION_VARIABLE").setValue("EXIT");
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null, TraceUtilFormat.SINGLE_LINE, "Setting OVERALL_STATUS_VARIABLE to EXIT");
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
			// exited_ is set only after both context variables were written; if either write
			// fails, the flag stays false while the lock is still released.
			exited_ = true;
		} catch (ValueException e) {
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "--", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} finally {
			// always release the service lock if one is held
			if (cmSvcLockOwner != null) {
				resetServiceLock(strPowerDomainLocation);
			}
		}
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "exitCMOperation", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Parallel to exitCMOperation but records DELAY. The optional prompt is shown while the lock
	 * is still held, and the lock is released afterwards in the finally block, whether or not the
	 * prompt or the context update succeeds.
	 */
	protected void delayCMOperation(String strPowerDomainLocation, String strDelayServiceMsg)
		throws ServiceableElementMaintenanceException {
		try {
			Context context = (Context)userData.get("STS_CONTEXT");
			context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
			// delay_ is set before the prompt, so it is already true even if the user never
			// answers the prompt.
			delay_ = true;
			if (strDelayServiceMsg != null) {
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "strDelayServiceMsg", TraceUtilFormat.SINGLE_LINE, strDelayServiceMsg);
				String strDelayCmOption = PICmText.DELAY_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE.toString();
				prompt(strDelayServiceMsg, strDelayCmOption, null, null, 0);
			}
		} catch (ValueException e) {
			PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "--", e, ServiceableElementMaintenanceException.class);
			throw new ServiceableElementMaintenanceException(e);
		} finally {
			// always release the service lock if one is held
			if (cmSvcLockOwner != null) {
				resetServiceLock(strPowerDomainLocation);
			}
		}
	}

  protected class AddIOResources extends VaryOnResources {

	public AddIOResources(String powerDomainLocation,
						  int queryType)
	{
	  super(powerDomainLocation,queryType);
	}

	protected PropertyBean doCommand()
	  throws PIHscClientException
	{
	  return null;
	}

  }

  /**
   * Offers the freed resources to a powered-on partition. Every path that cannot auto-assign falls
   * back to useDLPAR, and any Throwable along the way ends in useDLPAROnError, so the method
   * itself never propagates a failure from this body.
   */
  protected void assignNewResources(String powerDomainLocation,
									short cecAndOrIO)
    throws ServiceableElementMaintenanceException
  {
    String partitionName = null;
    GenericGui guiHandle =
      (GenericGui)userData.get("DISPLAY_HANDLE");
    // 0xff is only an initial value; resourceAllocationSupported overwrites it before any check.
    // The return values are read as 1 for MDC mode, 2 for full system partition mode and 0 for
    // normal mode; any other value returns without showing a panel or falling back to DLPAR.
    short sysConfigType = 0xff;
    CommonDataBean bean = null;
    try {
      sysConfigType = cecClient_.resourceAllocationSupported();
      if(sysConfigType == 1) {
        PETrace.petrace(userData,"system config type PARTITION_IN_MDC_MODE");
        bean = new PBMDCMode();
        guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                          bean.getTemplateName(),
                          bean,
                          userData);
        return;
      } else if(sysConfigType == 2) {
        PETrace.petrace(userData,"system config type PARTITION_IN_FULLSYS_MODE");
        bean = new PBFullSystemProfile();
        guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                          bean.getTemplateName(),
                          bean,
                          userData);
        return;
      } else if(sysConfigType != 0) {
        return;
      }
      PETrace.petrace(userData, "system config type PARTITION_IN_NORMAL_MODE");

      // the system is neither in full system partition mode nor in
      // MDC mode; next, determine if there are any powered on
      // partitions to give the resources to.
      Vector lparList= cecClient_.getLPARDataBeans(null,false);
      if(lparList==null) {
        PETrace.petrace(userData,"getLPARDataBeans returned NULL - use DLPAR");
        useDLPAR();
        return;
      }

      // Each row holds a single column, the partition name, to match the one "Partition Name"
      // column header set below. Partitions that are not powered on are left out of the table.
      Vector table = new Vector();
      for(Enumeration enumeration = lparList.elements();enumeration.hasMoreElements();) {
        PILPARDataBean lparBean = (PILPARDataBean)enumeration.nextElement();
        String name = lparBean.getUserDefinedName();
        PETrace.petrace(userData,"dump of data for partition["+name+"]");
        PETrace.petrace(userData,lparBean.toString());
        if(lparBean.isStatePowerOn()) {
          Vector row = new Vector();
          row.add(name);
          table.add(row);
        } else {
          PETrace.petrace(userData,"partition["+name+"] not powered on");
        }
      }
      if(table.size() == 0) {
        PETrace.petrace(userData,"none of the partitions returned were powered on - use DLPAR");
        useDLPAR();
        return;
      }

      // ask the user whether to allocate the resources to a
      // partition automatically or to use DLPAR instead.
      bean = new PBAllocateResourceSelection();
      bean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                               bean.getTemplateName(),
                                               bean,
                                               userData);

      if(((PBAllocateResourceSelection)bean).isSecondRadioButtonSelected() == true) {
        PETrace.petrace(userData,"user chose not to have auto allocation - use DLPAR");
        useDLPAR();
        return;
      }

      // so now propagate a panel to the user that lets them choose
      // which partition for which they want to provide resources.
      bean = new PBSelectPartition();
      ((PBSelectPartition)bean).setRowData(table);
      Vector columnHeader = new Vector();
      columnHeader.add("Partition Name");
      ((PBSelectPartition)bean).setColumnData(columnHeader);

      // Redisplays the selection panel until a row is chosen. Only the first selected row is used
      // if several are selected.
      do {
        bean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                 bean.getTemplateName(),
                                                 bean,
                                                 userData);


        int[] selected = ((PBSelectPartition)bean).getTableSelection();

        if(selected != null && selected.length > 0) {
          partitionName = (String)((PBSelectPartition)bean).getFruTableVectorRowAt(selected[0]).elementAt(0);
        }

      } while(partitionName==null);

      // ASSIGN_CEC_ONLY assigns only node resources and ASSIGN_IO_ONLY assigns only I/O. Any other
      // value, including ASSIGN_IO_AND_CEC, assigns I/O first and then node resources.
      if (cecAndOrIO == this.ASSIGN_CEC_ONLY)  {
          assignNodeResources(powerDomainLocation, partitionName, getServiceType(this.serviceableElement));
          }
      else
         if (cecAndOrIO == this.ASSIGN_IO_ONLY) {
            assignIOResources(powerDomainLocation, partitionName, getServiceType(this.serviceableElement));
            }
         else
            { // default
            assignIOResources(powerDomainLocation,partitionName, getServiceType(this.serviceableElement));
             assignNodeResources(powerDomainLocation, partitionName,getServiceType(this.serviceableElement));
             }

      // offer to save the new configuration to a profile of the
      // user's naming.

      saveToProfile(partitionName);
      return;
      
    } catch(Throwable thrown) {
      PETrace.petrace(userData,"exception caught "+thrown);
      PETrace.petrace(userData,thrown);
      useDLPAROnError(); // give them a backup if it fails
    }
  }

  /**
   * Loops until a profile is saved or the user declines to retry. A null or blank name just
   * redisplays the panel; continue jumps to the while test with retry still true.
   */
  protected void saveToProfile(String lparName) throws ServiceableElementMaintenanceException {
	  PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "saveToProfile", TraceUtilVoid.INSTANCE);
    boolean retry = true;
    GenericGui guiHandle =
      (GenericGui)userData.get("DISPLAY_HANDLE");

    do {
      try {
        PBSelectProfile bean = new PBSelectProfile();
        bean = (PBSelectProfile)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                  bean.getTemplateName(),
                                                  bean,
                                                  userData);

        String profile = bean.getEditBoxText();

        // ask again until a profile name is entered
        if(profile != null) {
          profile = profile.trim();
        } else {
          continue;
        }

        if(profile.length() == 0) {
          continue;
        }

        PETrace.petrace(userData,"creating profile["+profile+
                                 "] under partition["+
                                 lparName+"]");

        PropertyBean results =
          cecClient_.saveCurrentConfigToProfile(lparName,profile);

        // A nonzero RC counts as a failure. The DESCRIPTION text is passed on to the retry prompt.
        int iRc =  ((Integer)results.getProperty("RC")).intValue();
        String desc = (String)results.getProperty("DESCRIPTION");

        if(iRc != 0) {
          PETrace.petrace(userData,"creating profile["+profile+
                                   "] under partition["+
                                   lparName+"] FAILED, rc="+
                                   iRc+",msg="+desc);

          // so tell them there was an error and see what they want
          // to do, try again or cancel
          retry = retryProfileSaveError(desc);

        } else {
          retry = false;
          PETrace.petrace(userData,"profile creation successful");
        }
      } catch(Throwable toss) {
        PETrace.petrace(userData,"exception caught saving config to new profile: "+toss);
        PETrace.petrace(userData,toss);

        retry = retryProfileSaveError(toss.getMessage());
      }
    } while(retry == true);
      PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "saveToProfile", TraceUtilVoid.INSTANCE);
  }

  /**
   * Returns true only when the user picks the second radio button. Choosing Proceed, or any
   * failure while showing the panel, returns false and directs the user to DLPAR.
   */
  protected boolean retryProfileSaveError(String desc) {
    boolean retry = false;
    GenericGui guiHandle =
      (GenericGui)userData.get("DISPLAY_HANDLE");
    desc = "Error encountered creating new profile:\n\n"+desc;
    ResultsAnd3ButtonGroupDataBean errorBean = beanSetup(desc);
    // The third choice is disabled so only Proceed or retry can be picked.
    errorBean.disableControl("RadioButton3");
    errorBean.setCaption("RadioButton1","Proceed");
    try {
      errorBean =
        (ResultsAnd3ButtonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                          errorBean.getTemplateName(),
                                                          errorBean,
                                                          userData);
      if(errorBean.isSecondRadioButtonSelected() == true) {
        retry = true;
      }
    } catch(Throwable thrown) {
      PETrace.petrace(userData,"exception displaying error screen: "+thrown);
      PETrace.petrace(userData,thrown);
      retry = false;
    }

    if(retry == false) {
      // so tell them to use DLPAR to move resources.
      PETrace.petrace(userData,"user chose not to retry - tell the to use DLPAR");
      useDLPAROnError();
    }

    return retry;
  }

  /**
   * Runs only when varyOnPartitionsUsingResource() is true and there is at least one bus id in
   * vVaryOnIOBusId; otherwise the method does nothing. On failure the operation is exited with a
   * message that carries the result's return code id.
   */
  protected void assignIOResources(String powerDomainLocation,
								   String lparName,
								   int serviceType)
	throws ServiceableElementMaintenanceException
  {
	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignIOResources", TraceUtilVoid.INSTANCE);
	PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "this.vVaryOnIOBusId",  TraceUtilFormat.SINGLE_LINE, this.vVaryOnIOBusId);
	if(varyOnPartitionsUsingResource() && vVaryOnIOBusId != null && this.vVaryOnIOBusId.size() > 0) {
	  AddIOResources addIOResources = new AddIOResources(powerDomainLocation, serviceType);
	  // Errors are not offered to the user here and resources are not restored on an event; the
	  // failure is handled below through exitCMOperation.
	  PICmVaryOnResourcesResult cmVaryOnCmdResult  = (PICmVaryOnResourcesResult)addIOResources.processCMCommand(/*askUserOnError*/false, /*restoreOnEvent*/false);
	  if (!cmVaryOnCmdResult.commandCompletedSuccessfully()) {
		PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "PICmVaryOnResourcesResult",  TraceUtilFormat.SINGLE_LINE, cmVaryOnCmdResult.getCommandResultReturnCode());
		String strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString(),
											 new Object[] {"AssignIOResources", String.valueOf(cmVaryOnCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId())});
		exitCMOperation(powerDomainLocation, strMsg);
	  }
	}
	PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignIOResources", TraceUtilVoid.INSTANCE);
  }



/*
 * Call AddNodeResources for CPU and then for memory, stopping
 * after the first failure.
 */
  protected void assignNodeResources(String powerDomainLocation,
									 String lparName,
  				  					 int serviceType)
	throws ServiceableElementMaintenanceException
  {
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "-> ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignNodeResources", TraceUtilVoid.INSTANCE);
		// First pass uses resourceType 2 (labelled RTYPE_CPU), the second uses 1 (labelled
		// RTYPE_MEM). The loop stops after the first failure, so a CPU failure skips memory.
		int resourceType = 2;
		String resourceTypeString = "RTYPE_CPU"; // string value for messages only

		boolean done = false;
		for(int i=0; i < 2 && !done; i++)
		{
	  		AddNodeResources addNodeResources = new AddNodeResources(powerDomainLocation, lparName, resourceType);
	  		PICmAddNodeResourcesResult cmAddNodeResourcesCmdResult = (PICmAddNodeResourcesResult)addNodeResources.processCMCommand(/*askUserOnError*/false, /*restoreOnEvent*/false);
	  		if ( !cmAddNodeResourcesCmdResult.commandCompletedSuccessfully()) {
				done = true;
				PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "PICmAddNodeResourcesResult",  TraceUtilFormat.SINGLE_LINE, cmAddNodeResourcesCmdResult.getCommandResultReturnCode());
		  		// When the result has no return code, the message falls back to the command's
		  		// result message text.
		  		String strMsg = new String();
		  		if (cmAddNodeResourcesCmdResult.getCommandResultReturnCode() != null) {
			 		strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString(),
					   							  new Object[] {"AddNodeResources(" + resourceTypeString + ") ", String.valueOf(cmAddNodeResourcesCmdResult.getCommandResultReturnCode().getPICmCommandResultRcId())});
		  		} else {
			 		strMsg = MessageFormat.format(PICmText.CM_COMMAND_FAILED_WITH_ERR_MSG.toString(),
					   							  new Object[] {"AddNodeResources(" + resourceTypeString + ") ", cmAddNodeResourcesCmdResult.getCommandResultMessage()});

		  		}
		  		exitCMOperation(powerDomainLocation, strMsg);
	  		}	   	
			// These assignments also run after a failure, but done ends the loop first, so the
			// memory values are never used in that case.
			resourceType = 1; // do only memory on 2nd pass
			resourceTypeString = "RTYPE_MEM"; // string value for messages only
		}
		PETRACE_UTIL.traceMethod(userData, 1, "XRVCMWRT", "<- ", TraceUtilFormat.SINGLE_LINE, "PICECConcurrentMaintenance", "assignNodeResources", TraceUtilVoid.INSTANCE);
  }

}
