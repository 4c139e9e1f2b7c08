package com.ibm.sfp.updates.core;
import com.ibm.hmc.common.lpar.LparTypeUtils;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Base for updaters that activate firmware concurrently across the running partitions of selected
 * CECs. It also builds the combined completion report, covering partition activation, I/O
 * microcode, deferred core init, power on to recovery and deferred fixes.
 */
public abstract class AbstractPIUpdater extends Updater implements PIUpdateErrorIds, PIUpdateDefines {

 	protected MessageText ioMicrocodeFailure;


//=================================================================================
//
//	Instance Variables
//
//=================================================================================
 
  protected StringBuffer            activateLPARErrors    = new StringBuffer();
  protected String                  ownerMTMS             = "";
  protected int                     compatibilityOperation  = 0;
  protected String                  logName       = null;
  protected String                  pfwMsgKey             = null;
  protected Integer                 pfwLock               = new Integer(0);
  protected int                     pfwProgressTotal      = 0;
  protected int                     pfwProgressDone       = 0;
  protected ArrayList               pfwToDoList           = new ArrayList();
  protected ArrayList               pfwInProgressList     = new ArrayList();

	//CECs whose core init was deferred
  private   ArrayList<PIUpdateableComponent> deferredCoreInitCECs = new ArrayList<>();

	//List of CECs that had to power on to recovery
  private   ArrayList<PIUpdateableComponent> powerOnToRecoveryCECs = new ArrayList<>();

	
	


//=================================================================================
//
//	Methods
//
//=================================================================================

	//=====================================================
	//= Perform Concurrent Firmware
	//=====================================================
	private void activateConcurrently(List compList) throws HException
	{
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> activateConcurrently()");

		//Clear the string buffer.  If we've already attempted
		//to activate PFW and failed there may be errors in the buffer.
		activateLPARErrors.setLength(0);

		PIUpdateableComponent piUC = null;

		//have the specific handler perform any
		//customized tasks necessary for pfw.
		performTask(13, compList);
		
		//mark all selected components for activation
		pfwToDoList = new ArrayList();
		ListIterator iter = compList.listIterator();

		while(iter.hasNext())
		{
			piUC = (PIUpdateableComponent)iter.next();

			//make sure this component is selected to be activated.
			if(piUC.isFlagSet(8192))
			{
				//check for any running partitions that need a PFW activation done
				String mtms = piUC.getMTMS();
				Vector lparBeans = new Vector();

				PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
				PIHSCCECClient cecClient = owner.createFspClient(mtms);

				try
				{
					lparBeans =  cecClient.getLPARDataBeans(null, false);
				}
				catch (PIHscClientException e)
				{
					TraceUtil.trace(ownerMTMS, "XUPDTERF", "Exception Thrown running RMC command");

					// A failure to read the partitions of any one selected CEC aborts the whole
					// activation before any thread starts.
					HException hexc = new PIUpdateException((short) -1940, e, logName );
					throw hexc;
				}

				for (int j = 0; j < lparBeans.size(); j++)
				{
					PILPARDataBean lpar = (PILPARDataBean)lparBeans.get(j);
					TraceUtil.trace(ownerMTMS, "XUPDTERF", "Checking " + lpar.getInternalName());

					// Only running RPA partitions are queued. Partitions that are powered off or
					// sitting at open firmware are skipped and get no activation.
					if (!LparTypeUtils.isAnyRpaPartition(lpar.getDefinitionState()))
					{
						TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not an RPA partition");
						continue;
					}

					if (lpar.isStatePowerOff())
					{
						TraceUtil.trace(ownerMTMS, "XUPDTERF", "Partition is powered off");
						continue;
					}

					if (lpar.isStatePowerOnFirmware())
					{
						TraceUtil.trace(ownerMTMS, "XUPDTERF", "Partition is at open firmware");
						continue;
					}
					//add the partition to the list of partitions needing pfw activation.
					pfwToDoList.add(lpar);
				}
			}
		}

		//make sure we have partitions that need to be activated.
		if (pfwToDoList.size() > 0)
		{
			//default maximum number of PFW activation threads
			int maxThreads = 190;
			File overrideFile = new File("/opt/ccfw/data/MaxPFWThreads");

			//check for overriding max thread value
			if (overrideFile.exists())
			{
				try
				{
					// Any failure reading the override keeps the default of 190. The exception is
					// traced and not rethrown.
					maxThreads = PIUpdatesOwner.readFileIntoInteger(overrideFile);
				}
				//if we read in a bad file for now just print this and pass on it
				catch (Throwable t)
				{
					TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught Throwable ", t);
					TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using default maxThreads "+maxThreads);
				}
			}

			// Thread count is capped at the number of partitions. For example, 190 allowed with 12
			// partitions gives 12 threads. An override file value of zero or less is not raised
			// here.
			if (maxThreads > pfwToDoList.size())
			{
				//we don't need to create more threads than we have partitions
				maxThreads = pfwToDoList.size();
			}

			//Trace out we are creating our threads
			TraceUtil.trace(ownerMTMS, "XUPDTERF", maxThreads+" threads will be created for PFW activation.");
			
			//Get first component for task
			piUC = (PIUpdateableComponent)compList.get(0);

			//create a compList for our threads to use.
			ArrayList pfwComps = new ArrayList();
			// Each thread gets its own slot in the list passed to task 21, and every slot holds
			// the same first component. The list length therefore sets how many threads run. The
			// partitions themselves are taken from the shared pfwToDoList.
			for (int j = 0; j < maxThreads; j++) pfwComps.add(piUC);

			//reset our in progress list
			pfwInProgressList = new ArrayList();

			//track activation progress
			pfwProgressTotal = pfwToDoList.size();
			pfwProgressDone = 0;

			updateInProgress("UPD0026");

			performTask(21, pfwComps);

			//check for failures
			synchronized(pfwLock)
			{
				pfwMsgKey = null;

				// Success means both lists were drained by the worker threads. A leftover entry in
				// either list means activation did not run to the end, so UPD0215 is reported.
				// Individual partition errors alone only give UPD0209.
				if (pfwToDoList.isEmpty() && pfwInProgressList.isEmpty())
				{
					//check for individual partition failures
					if (activateLPARErrors.length() > 0)
					{
						pfwMsgKey = "UPD0209";
					}
				}
				else
				{
					//Setup error msg
					pfwMsgKey = "UPD0215";
					StringBuffer pfwErrors = new StringBuffer();
					LocalizableText[] pfwParms = new LocalizableText[1];
					MessageText pfwMsg = null;
					StringBuffer tempBuff = null;
					ListIterator lparIter = null;
					PILPARDataBean lpar = null;

					//add any lpar names to error associated with failure name
					if (!pfwInProgressList.isEmpty())
					{
						tempBuff = new StringBuffer();
						lparIter = pfwInProgressList.listIterator();
						while (lparIter.hasNext())
						{
							lpar = (PILPARDataBean)lparIter.next();
							tempBuff.append("\n"+lpar.getUserDefinedName()+" ("+lpar.getInternalName()+")");
						}
						pfwParms[0] = new LocalizableText(tempBuff.toString());
						pfwMsg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0207", pfwParms);
						pfwErrors.append("\n"+pfwMsg.toString());
					}
				
					//add any lpar names to error associated with failure name
					if (!pfwToDoList.isEmpty())
					{
						tempBuff = new StringBuffer();
						lparIter = pfwToDoList.listIterator();
						while (lparIter.hasNext())
						{
							lpar = (PILPARDataBean)lparIter.next();
							tempBuff.append("\n"+lpar.getUserDefinedName()+" ("+lpar.getInternalName()+")");
						}
						pfwParms[0] = new LocalizableText(tempBuff.toString());
						pfwMsg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0208", pfwParms);
						pfwErrors.append("\n"+pfwMsg.toString());

						//these partitions are not being updated, so clear the list of any left over entries
						pfwToDoList.clear();
					}

					//ensure we add any individual lpar failures for recap to complete
					if (activateLPARErrors.length() > 0)
					{
						pfwParms[0] = new LocalizableText(activateLPARErrors.toString());
						pfwMsg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0209", pfwParms);
						pfwErrors.append("\n"+pfwMsg.toString());
					}

					//reset activateLPARErrors with our new verbose report msg content
					activateLPARErrors = pfwErrors;
				}

				// The closing warning with the user name is added only when some failure key was
				// set.
				if (pfwMsgKey != null)
				{
					//Add a warning to the end of the report for the update.
					PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
					LocalizableText[] parms = new LocalizableText[1];
					parms[0] = new LocalizableText(owner.getUserName());
					MessageText recMsg = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0213", parms);
					activateLPARErrors.append("\n\n"+recMsg.toString());
				}
			}
		}
		else
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "No partitions selected for PFW activation.");
		}

		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- activateConcurrently()");
	}


	//=====================================================
	//= Send Completion
	//=====================================================
	private void sendCompletion(boolean checkConcurrent, boolean checkIO)
	{
		// Each later check wraps the message built so far inside its own message, with the earlier
		// text appended after three newlines. The last key set (UPD0053 for deferred fixes) is the
		// outermost. Status 2 means failure and 1 means a deferred-only warning. A 2 is never
		// lowered back to 1.
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> sendCompletion("+checkConcurrent+" ,"+checkIO+")");

		int status = 0;
		MessageText message = null;
		LocalizableText[] parms = new LocalizableText[1];
		StringBuffer deferredInfo;
		PIUpdateableComponent cec = null;
		StringBuffer powerOnToRecoveryMsg = null;

		//make sure I/O failures are not overwritten
		if (checkIO	&& ioMicrocodeFailure != null)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "There was a failure updating I/O microcode.");
			status = 2;
			message = ioMicrocodeFailure;
		}
		
		//check for concurrent firmware failure
		if (checkConcurrent)
		{
			if (pfwMsgKey != null)
			{
				TraceUtil.trace(ownerMTMS, "XUPDTERF", "There was a failure activating PFW.");

				//status failed for PFW failure
				status = 2;
				
				if (message != null)
				{
					activateLPARErrors.append("\n\n\n"+message.toString());
				}

				//Add the errors to the message
				parms[0] = new LocalizableText(activateLPARErrors.toString());
				message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", pfwMsgKey, parms);
			}

			//Check if we have any CECs with deferred core init
			if ( deferredCoreInitCECs.size() > 0)
			{
				status = 2;
				
				//list the CECs and append existing result
				deferredInfo = new StringBuffer();
				for ( int x =0 ; x < deferredCoreInitCECs.size() ; x++ )
				{
					cec = (PIUpdateableComponent) deferredCoreInitCECs.get(x) ;
					deferredInfo.append(cec.getMTMS()+"\n");
				}
				
				if (message != null)
				{
					deferredInfo.append("\n\n\n"+message.toString());
				}

				//Add the errors to the message
				parms[0] = new LocalizableText(deferredInfo.toString());
				message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0223", parms);
			}

			//Check if we have any CECs that had to power on to recovery
			if ( powerOnToRecoveryCECs.size() > 0)
			{
				status = 2;
				
				//list the CECs and append existing result
				powerOnToRecoveryMsg = new StringBuffer();
				for ( int x =0 ; x < powerOnToRecoveryCECs.size() ; x++ )
				{
					cec = (PIUpdateableComponent) powerOnToRecoveryCECs.get(x) ;
					powerOnToRecoveryMsg.append(cec.getMTMS()+"\n");
				}
				
				if (message != null)
				{
					powerOnToRecoveryMsg.append("\n\n\n"+message.toString());
				}

				//Add the errors to the message
				parms[0] = new LocalizableText(powerOnToRecoveryMsg.toString());
				message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0225", parms);
			}

			//check for unfixed filesets (deferred)
			if ( hasDeferredFixes() )
			{
				//Failure status should supercede any deferred warnings
				if(status == 0)
				{
					status = 1;
				}

				deferredInfo = new StringBuffer(hasDeferredUpdates());
				// When hasDeferredUpdates returns no detail, the generic UPD0106 text is used so
				// the parameter is never empty.
				if (deferredInfo.length() == 0)
				{
					deferredInfo.append(new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0106").toString());
				}

				if (message != null)
				{
					deferredInfo.append("\n\n\n"+message.toString());
				}
			
				//Add the errors to the message
				parms[0] = new LocalizableText(deferredInfo.toString());
				message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0053", parms);
			}
		}

		//if no message has been set
		if (message == null) message = new MessageText("com/ibm/hwmca/base/res/message", "MCL0050");

		//notify GUI and display any message if we need to.
		UpdaterEvent event = new UpdaterEvent(this);
		event.setCompletionStatus(status);
		event.setMessage(message);
		fireOperationCompleted(event);
		fireComponentOperationCompleted(event);

		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- sendCompletion()");
	}


//=================================================================================
//
//	Protected Methods associated with Interface Methods
//
//=================================================================================

	//====================================================
	//= Import Updates Concurrent Implementation
	//====================================================
	public void importUpdatesAsynchronously(IRepositoryItem repository, 
												Collection levels, List components, 
												PIUpdater[] updaters, List[] updaterLevels)
	{
		TraceUtil.trace( ownerMTMS,"XUPDTERT", "-> importUpdatesAsynchronously()" );

		try
		{
			// getAttachment must hold an OperationCompletedInfo. Any other value throws, and the
			// catch below reports status 4.
			OperationCompletedInfo oci = (OperationCompletedInfo) getAttachment();
			// When this is the final operation, each updater is notified directly. Otherwise only
			// this updater reports, and later steps continue from here.
			boolean importOnly = oci.isFinalOperation();
			TraceUtil.trace( ownerMTMS,"XUPDTERT", "importUpdatesAsynchronously oci.isFinalOperation="+importOnly );
			
			String key = new String ( "MCL0035" );	// Default message - nothing imported.
			
			// With no levels, nothing is retrieved and the MCL0035 default message is reported
			// with status 0.
			if ( levels.size() != 0 )		// Something to import ...
			{
				for (int i = 0;i < updaters.length;i++)
				{
					if (updaters[i] != null)
					{
						updaters[i].updateInProgress("UPD0019");
					}
				}
				updateInProgress("UPD0019",components);

				retrieveUpdatesSynchronously( false, repository, levels, updaters, updaterLevels, components );
				
				key = new String( "UPD0102" );
			}
		
			if ( importOnly )
			{
				MessageText message  = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
				TraceUtil.trace( ownerMTMS,"XUPDTERT", "importUpdatesAsynchronously; notifying updaters");
					
				for (int i = 0;i < updaters.length;i++)
				{
					if (updaters[i] != null)
					{
						UpdaterEvent event = new UpdaterEvent(updaters[i]);
						event.setCompletionStatus(0);
						event.setMessage(message);
						updaters[i].fireOperationCompleted(event);
						updaters[i].fireComponentOperationCompleted(event);
					}
				}
			}
			else
			{
				//notify GUI
				UpdaterEvent event = new UpdaterEvent( this );
				event.setCompletionStatus(0);
				MessageText message  = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
				event.setMessage(message);
				
				fireOperationCompleted(event);
			}
		}
		catch( Throwable exc )
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
			MessageText message;
			if( exc instanceof PIUpdateException )
			{
				PIUpdateException sqexc = (PIUpdateException)exc;
				message = sqexc.getMessageText();
			}
			else
			{
				String key = new String( "MCL1724" );
				message = new MessageText( "com/ibm/hwmca/base/res/message", key );
			}
			
			TraceUtil.trace( ownerMTMS,"XUPDTERT", "importUpdatesAsynchronously; notifying updaters");

			for (int i = 0;i < updaters.length;i++)
			{
				if (updaters[i] != null)
				{
					UpdaterEvent event = new UpdaterEvent(updaters[i]);
					event.setCompletionStatus(4);
					event.setMessage(message);
					updaters[i].fireOperationCompleted(event);	
					updaters[i].fireComponentOperationCompleted(event);	
					
				}
			}
		}
		TraceUtil.trace( ownerMTMS,"XUPDTERT", "<- importUpdatesAsynchronously()");
	}		

	public abstract List retrieveUpdatesSynchronously(boolean reload,
										IRepositoryItem repository,
										Collection requestedLevels,
										PIUpdater[] updaters,
										List[] updaterLevels,
										List components) throws HException;

	//=====================================================
	//= Switch Next IPL Side
	//=====================================================
	public void switchNextIPLSide() throws HException
	{

		TraceUtil.trace( ownerMTMS, "XUPDTERT", "-> switchNextIPLSide()" );
		PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
		
		List fspClients = owner.getBpaFspClients();
	 	// The list returned by getBpaFspClients is changed in place. The FSP clients are appended
	 	// after the BPA clients, so BPA targets are handled first.
	 	fspClients.addAll(owner.getFspClients());
		
		ListIterator fspIter = fspClients.listIterator();
		while (fspIter.hasNext())
		{
			TargettedFsp fsp = (TargettedFsp)fspIter.next();
			// Each FSP is set to activate from the side opposite the one its Master reports as
			// next. T-side next gives false; otherwise the value is true.
			boolean activateFromTSide = !owner.isTSideNext(fsp, "Master");

			setActivateFromTSide(activateFromTSide, fsp);
		}
		
		TraceUtil.trace( ownerMTMS, "XUPDTERT", "<- switchNextIPLSide()" );
	}


//=================================================================================
//
//	Other methods
//
//=================================================================================

	public void setCompatibilityOperation(int operation)
	{
		// The value is only stored and traced here.
		compatibilityOperation = operation;
		TraceUtil.trace( ownerMTMS, "XUPDTERT", "<> setCompatibilityOperation() " + compatibilityOperation );
	}

}
