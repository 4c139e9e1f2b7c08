package com.ibm.sfp.updates.core;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFederationSwitches;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvObjectAdapter;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.base.updates.UCConcurrencyInfo;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.ui.sys.serviceableevents.SFPException;
import com.ibm.sfp.ui.sys.serviceableevents.SFPSelectServiceableEventsBean;
import com.ibm.sfp.ui.sys.serviceableevents.SelectServiceableEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class TargetUtilities implements PIUpdateDefines, PIUpdateErrorIds
{
	
	private static final String TRACE_MASKT="XUPDTUTT";
	private static final String TRACE_MASKF="XUPDTUTF";
	private static final String TRACE_MASKD="XUPDTUTD";
	
	protected HashMap userPowerControlOwnerMap=new HashMap();

	public final static int TARGET_NO_UPDATE_SCHEME_SUPPORT = 0;
	public final static int TARGET_NO_APPLICABLE_UPDATES = 1;
	public final static int TARGET_NOT_SELECTED_FOR_ANY_UPDATES = 2;
	public final static int TARGET_HAS_UPDATE_USER_WANTS = 3;
	
	protected boolean userPowerControl =false;
	
	/* Variables used during lifetime of the update task */
	private ManagedObject[] initialTargets;
	private List[] updaterLevels;
	
	private List lockedFrames=new ArrayList();
	private HashMap commonFrameMap=new HashMap();
	private List lockedCECs=new ArrayList();
	private static Integer frameLockTableLock = new Integer(0);
	private static Hashtable frameLockTable = new Hashtable();
	
	
	private boolean autoAccept=false;
	private int savedTrack;
	
	 
	protected List importLevels=new ArrayList();
	
	protected int intStartCount=0;

		
	private boolean readinessCheckDisabled = false;
	private boolean readinessErrorIgnored = false;
	
	public static final int GCI_MODE_APPLY=1;
	public static final int GCI_MODE_REMOVE=2;
	public static final int GCI_MODE_APPLY_SPECIFIC=8;
	public static final int GCI_MODE_ACCEPT=9;
	public static final int GCI_MODE_ACTIVATE=10;
	public static final int GCI_MODE_SYNC=11;
	public static final int GCI_MODE_UPGRADE=12;
	
	
	private static final boolean CHECK_T_SIDE=true;
	
	private Map specificLevelMap=new HashMap(0);
	
	//change management info for each target
	private PIMOChangeMgmtInfo[] cecConcurrencyInfo;
	private PICombinedChangeMgmtInfo combinedConcurrencyInfo=new PICombinedChangeMgmtInfo();
	
	boolean logErrorsAsInfo=true;
	
	
	/* Owners, updaters and updateable component lists, one entry per initial target */
	private PIUpdatesOwner[] piUpdOwner;
	private PIUpdater[] piUpdater;
	private List[] updateableComponents;
	
	/* Variables used for power cycle targets */
	private ManagedObject[] powerCycleMObjects=new ManagedObject[0];
	private PIUpdatesOwner[] powerCycleOwners=new PIUpdatesOwner[0];
	private PIUpdater[] powerCycleUpdaters=new PIUpdater[0];
	private List[] powerCycleComponents=new List[0];

	// flag to note whether the update requires a disruptive power cycle
	protected boolean isUpdateDisruptivePower=false;
	
	/** Type of levels selected for the update */
	private int levelTypeSelection=LEVEL_TYPE_DEFAULT;
	
	/** Repository Item that will get us the pipe to the source LIC image */
	private IRepositoryItem reposItem=null;
	
	/** Repository Item that will get us the pipe to the destination for export */
	private IRepositoryItem exportDestRepos=null;

	private static UpdateManager theUpdateManager=UpdateManager.getUpdateManager();
	private int combinedTaskStatus=0;
	
	//MTMS of the first target, used for tracing
	private String traceMtms="";
	
	public static String NONE = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "NONE_TEXT").toString();


	
	public PIMOChangeMgmtInfo[]  getCecConcurrencyInfo()
	{
		return cecConcurrencyInfo;
	}
	 
	
	public boolean getAutoAccept()
	{
		return this.autoAccept;
	}

	public void setAutoAccept(boolean autoAccept)
	{
		this.autoAccept = autoAccept;
	}
	public int getSavedTrack()
	{
		return this.savedTrack;
	}

	public void setSavedTrack(int savedTrack)
	{
		this.savedTrack = savedTrack;
	}
	public PICombinedChangeMgmtInfo getCombinedConcurrencyInfo()
	{
		return this.combinedConcurrencyInfo;
	}

	public void setCombinedConcurrencyInfo(PICombinedChangeMgmtInfo combinedChangeMgmtInfo)
	{
		combinedConcurrencyInfo= combinedChangeMgmtInfo;
		
	}
	
	
	public int getLevelTypeSelection()
	{
		return this.levelTypeSelection;
	}

	/**
	 * Possible level type selections:
	 * 	 0 - default levels
	 *	 1 - latest concurrent levels
	 * 	 2 - latest disruptive levels
	 * 	 any other value - specific levels
	 */
	public void setLevelTypeSelection(int levelTypeSelection)
	{
		this.levelTypeSelection = levelTypeSelection;
	}
	
	public ManagedObject[] getInitialTargets()
	{
		return this.initialTargets;
	}

	public void setInitialTargets(ManagedObject[] initialTargets)
	{
		this.initialTargets = initialTargets;
		// traceMtms is taken from the first target, so the array must not be empty.
		traceMtms=generateMTMS(initialTargets[0]);
	}
	

	public PIUpdatesOwner[] getUpdatesOwners()
	{
		return piUpdOwner;
	}
	
	public void setUpdatesOwners(PIUpdatesOwner[] updateOwners)
	{
		piUpdOwner=updateOwners;
	}
	public PIUpdater[] getUpdaters()
	{
		return piUpdater;
	}
	
	public List[] getUpdateableComponents()
	{
		return updateableComponents;
	}
	
	public void setUpdateableComponents(List[] updateableComponents)
	{
		this.updateableComponents = updateableComponents;
	}
	
	/**
	* Get all the updateable components for the selected targets
	*/
	public List getAllComponents()
	{
		//Keep in TreeSet to guarantee sorted order in the output
		TreeSet compTree=new TreeSet();
		for(int j=0; j < updateableComponents.length; j++)
		{
			if (updateableComponents[j] != null)
				compTree.addAll(updateableComponents[j]);
		}
		return new ArrayList(compTree);
	}

	public ManagedObject[] getPowerCycleManagedObjects()
	{
		return powerCycleMObjects;
	}
	public PIUpdatesOwner[] getPowerCycleUpdatesOwners()
	{
		return powerCycleOwners;
	}
	public PIUpdater[] getPowerCycleUpdaters()
	{
		return powerCycleUpdaters;
	}
	
	public List[] getPowerCycleUpdaterComponents()
	{
		return powerCycleComponents;
	}
	
	public List[] getUpdaterLevels()
	{
		return this.updaterLevels;
	}

	public void setUpdaterLevels(List[] updaterLevels)
	{
		this.updaterLevels = updaterLevels;
	}
	public List getImportLevels()
	{
		return this.importLevels;
	}

	public void setImportLevels(List importLevels)
	{
		this.importLevels = importLevels;
	}
	
	public void setUserPowerControl(boolean userPowerControl)
	{
		this.userPowerControl = userPowerControl;
	}

	public boolean getUserPowerControl()
	{
		return this.userPowerControl;
	}






	/**
	 * Set whether or not errors will be logged to the user as informational only or
	 * considered as errors.  This is used for setting the mode to logErrorAsInfo in the PIUpdateException.
	 * @param logErrorsAsInfo the logErrorsAsInfo to set
	 */
	public void setLogErrorsAsInfo(boolean logErrorsAsInfo) {
		this.logErrorsAsInfo = logErrorsAsInfo;
	}

	/**
	 * Get whether or not errors will be logged to the user as informational only or
	 * considered as errors.  This is used for setting the mode to logErrorAsInfo in the PIUpdateException.
	 * @return the logErrorsAsInfo
	 */
	public boolean getLogErrorsAsInfo() {
		return logErrorsAsInfo;
	}

	public void setRepositoryItem(IRepositoryItem reposItem)
	{
		this.reposItem=reposItem;
	}
	
	/**
	 * Set the repository item which identifies the location that the LIC image archive will be
	 * exported to. 
	 * @param exportDestReposItem
	 */
	public void setExportDestRepositoryItem(IRepositoryItem exportDestReposItem)
	{
		this.exportDestRepos=exportDestReposItem;
	}

	public boolean isUpdateDisruptivePower()
	{
		return this.isUpdateDisruptivePower;
	}

	public void setUpdateDisruptivePower(boolean isUpdateDisruptivePower)
	{
		this.isUpdateDisruptivePower = isUpdateDisruptivePower;
	}
	
	
	
	public int getTaskCount()
	{
		return this.intStartCount;
	}
	
	public void resetTaskCount()
	{
		this.intStartCount=0;
	}
	/**
 * Decrement the counter of currently active updating operations.
 */
public void taskFinished()
{
	// The counter never goes below zero, so an extra taskFinished call does nothing; taskStarted
	// and taskFinished are not synchronized.
	if (this.intStartCount > 0)
		this.intStartCount--;
	TraceUtil.trace(traceMtms,TRACE_MASKT,"<> taskFinished() intStartCount = "  + this.intStartCount);
}

/**
 * Increment the counter of currently active updating operations.
 */
public void taskStarted()
{
	this.intStartCount++;
	TraceUtil.trace(traceMtms,TRACE_MASKT,"<> taskStarted() intStartCount = "  + this.intStartCount);
}

	/**
	 *	This checks for problems using the API provided by the serviceable events
	 *	bundle. The checks are done for a MTMS. 
	 *	@param mtmsList the list of MTMS for which the problems need to be checked.
	 *	@param refcodeList the list of Reference codes pairing with the mtmsList.
	 *	@return ProblemSummary [] any problem matching the input pattern
	 */
	public  ProblemSummary[] findServiceableEvents(ArrayList mtmsList, ArrayList refcodeList)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> AbstractManageLICPanel.findServiceableEvents()");

		ProblemSummary[] problemsToReturn = new ProblemSummary[0];
		ArrayList problems =new ArrayList();
		if(!mtmsList.isEmpty())
		{
						
			try {
			// Waits a fixed 120 seconds before the query whenever there is at least one MTMS, so
			// this call blocks for at least two minutes; an interrupt only cuts the wait short.
			Thread.sleep(120000);
			}		
			catch (InterruptedException e)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Caught InterruptedException", e);
			}
			
			String[] mtmsArray = (String[]) mtmsList.toArray(new String[0]);
			// refcodeList must be at least as long as mtmsList; the two lists are paired by index.
			String[] refcodeArray = (String[]) refcodeList.toArray(new String[0]);

			for (int j = 0; j < mtmsArray.length; j++) {

				String mtmsToMatch = null;
				if (mtmsArray[j] != null)
					mtmsToMatch = mtmsArray[j].replace('*', '/');
				// Just for tracing
				TraceUtil.trace(traceMtms, TRACE_MASKF, "mtmsToMatch = " + mtmsArray[j] + ", refcodeToMatch = "
						+ refcodeArray[j]);

				ProblemSummary[] problemArray = new ProblemSummary[0];
				try {
					problemArray = SelectServiceableEvent.getMatchingProblemSummaries(
														SFPSelectServiceableEventsBean.OPEN_LABEL,
														null, null,
														mtmsToMatch,
														new String[] { refcodeArray[j] },
														null, null,
														null, null, null);

				} catch (SFPException exc) {
					TraceUtil.trace(traceMtms, TRACE_MASKF, "exception from SelectServiceableEvent", exc);
				}

				if (problemArray.length > 0) {
					TraceUtil.trace(traceMtms, TRACE_MASKF, "SelectServiceableEvent() returned " + problemArray.length
							+ " problems");
					problems.addAll(Arrays.asList(problemArray));
				}
			}

			if (!problems.isEmpty()) {
				problemsToReturn = (ProblemSummary[]) problems.toArray(new ProblemSummary[0]);
				TraceUtil.trace(traceMtms, TRACE_MASKF, "problemsToReturn has" + problemsToReturn.length + " problems");
			}
		}	
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- AbstractManageLICPanel.findServiceableEvents()");
		return problemsToReturn;
	}
	
/**
 * Wait until all of the running tasks complete. 
 */
public void waitForTasksToComplete()
{
	TraceUtil.trace(traceMtms,TRACE_MASKT,"-> waitForTasksToComplete()");
	// Waits on this object's monitor, so the caller must already hold the monitor of this
	// instance; the loop ends only when another thread lowers intStartCount to zero and calls
	// notify or notifyAll on it. An interrupt is ignored and the wait starts again.
	while (this.intStartCount != 0)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKF,"Waiting...intStartCount = "  + this.intStartCount);
		try
		{
			this.wait();
		}
		catch (InterruptedException exc)
		{
		}
	}
	
	TraceUtil.trace(traceMtms,TRACE_MASKT,"<- waitForTasksToComplete()");
}

	/**
	 * Takes a target ManagedObject and creates the PIUpdatesOwner for it. 
	 * @param target the managed object
	 * @return the PIUpdatesOwner for the target. 
	 * @throws HException
	 */
	public PIUpdatesOwner getPIOwnerForManagedObject(ManagedObject target) throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.getPIOwnerForManagedObject() for: " + target);

		PIUpdatesOwner uo= new PIUpdatesOwner(target);
		// A new object is never null and is always a PIUpdatesOwner, so this method always returns
		// the new owner.
		if (uo==null)
			TraceUtil.trace(traceMtms,TRACE_MASKT,"TargetUtilities.getPIOwnerForManagedObject owner is null");
		else
			TraceUtil.trace(traceMtms,TRACE_MASKT,"TargetUtilities.getPIOwnerForManagedObject owner is of type " + uo.getClass().getName());
			
		if (uo instanceof PIUpdatesOwner)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.getPIOwnerForManagedObject owner is PIUpdatesOwner");
			return uo;
		}
		else
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.getPIOwnerForManagedObject owner is not PIUpdatesOwner, returning null");
			return null;
		}

	}
	
	/**
	 * Get the updatable components of a managed object.
	 * @param owner	the PIUpdatesOwner
	 * @return	A list of updatable components for the managed object
	 */
	public List getComponentsByManagedObject( PIUpdatesOwner owner)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.getComponentsByManagedObject(mo)");
		List components=Collections.EMPTY_LIST;
		if (null != owner)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"  Owner: " + owner.getFullName());
			try
			{
				TraceUtil.trace(traceMtms,TRACE_MASKD," [getComponentsByManagedObject(mo)] call owner.getUpdateableComponents()");
				components=owner.getUpdateableComponents();
			}
			catch (HException he)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"[getComponentsByManagedObject(mo)] Caught exception: ", he);
			}
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.getComponentsByManagedObject(mo) returning " + components.size() + " components.");
		return components;
	}

/*This next section of functionality deals with the components.*/
	
	/**
	 * Force creation of the component lists for all owners.
	 * @throws PIUpdateException if the frame information could not be determined for an owner.
	 */
	public void forceComponentListCreation() throws PIUpdateException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.forceComponentListCreation()");
		this.logErrorsAsInfo=true;
		
		for (int i=0; i<piUpdOwner.length; i++)
		{
			if (piUpdOwner[i]!=null)
				piUpdOwner[i].setLogErrorsAsInfo(true);
			getComponentsByManagedObject(piUpdOwner[i], true);
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.forceComponentListCreation()");
	}
	
	/**
	 * Force creation of the updates owner for all targets and store them.
	 * @param targets ManagedObject[] for which  PIUpdateOwner need to be set
	 */
	public void forceUpdatesOwnerCreation(ManagedObject[] targets)throws PIUpdateException,HException 
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.forceUpdatesOwnerCreation()");
		if (targets!=null)
			TraceUtil.trace(traceMtms,TRACE_MASKT,"  Number of targets: " + targets.length);
		PIUpdatesOwner [] owners=new PIUpdatesOwner[targets.length];
		for (int i=0; i<targets.length; i++)
		{
			owners[i] = getPIOwnerForManagedObject(targets[i]);
			if (owners[i] == null)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKT,"  Owner for target index " + i + " is null");
				if (targets[i] == null)
					TraceUtil.trace(traceMtms,TRACE_MASKT,"  Original target item was null");
			}
			
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.forceUpdatesOwnerCreation()");
		piUpdOwner=owners;
	}
	
	/**
	 * Get the updatable components of an owner, optionally regenerating the list.
	 * @param owner the PIUpdatesOwner
	 * @param regenerate whether the component list is to be regenerated
	 * @return A list of updatable components for the owner
	 * @throws PIUpdateException if the frame information could not be determined.
	 */
	List getComponentsByManagedObject(PIUpdatesOwner owner, boolean regenerate) throws PIUpdateException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.getComponentsByManagedObject(mo, bool)");
		List components=Collections.EMPTY_LIST;
		if (null != owner)
		{
			
			TraceUtil.trace(traceMtms,TRACE_MASKT,"  Owner: " + owner.getFullName());
			try
			{
				TraceUtil.trace(traceMtms,TRACE_MASKD," [getComponentsByManagedObject(mo, bool)] call owner.getUpdateableComponents(" + regenerate + ")");
				components=owner.getUpdateableComponents(regenerate);
			}
			catch (HException he)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"[getComponentsByManagedObject(mo, bool)] Caught exception: ", he);
			}
			
			if (owner.isFrameInfoError())
			{
				// A frame information error is raised after the component list has been fetched,
				// even if that fetch itself succeeded.
				throw new PIUpdateException(ERROR_FRAME_INFORMATION,
						"Error determining frame information", this.logErrorsAsInfo, owner.getLogName());
			}
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.getComponentsByManagedObject(mo, bool) returning " + components.size() + " components.");
		return components;
	}


	/**
	 * Join two path parts with exactly one '/' between them.
	 * @param part1
	 * @param part2
	 * @return the joined path
	 */
	public static String bldpath(String part1, String part2)
	{
		String retString="";
		
		// Example: "a/" and "/b" give "a/b"; "a" and "b" give "a/b"; "a/" and "b" give "a/b".
		if((part1.endsWith("/")) && (part2.startsWith("/")) )
		{
			retString= part1 + part2.substring(1);
		}
		else if ((!part1.endsWith("/")) && (!part2.startsWith("/")) )
		{
			retString= part1 + "/" + part2;
		}
		else
		{
			retString= part1 + part2;
		}
		
		Trace.trace("XUPDTUTT", "<> TargetUtilities.bldpath() " + retString);
		return retString;
	}
	
	/**
	 *Check if all the components are enabled for concurrent updating.
	 *@param components the list of Updatable Component.
	 *@return true if all the components are enabled for concurrent updating, else false.
	 */
	private boolean isConcurrentUpdatingEnabled(List components)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.isConcurrentUpdatingEnabled(List)");

		boolean updateEnabledFlag=true;
		for (Iterator iterator=components.iterator(); iterator.hasNext() ;)
		{
			PIUpdateableComponent piUC= (PIUpdateableComponent)iterator.next();
			if (!piUC.isConcurrentUpdatingEnabled())
			{
				updateEnabledFlag=false;
				TraceUtil.trace(traceMtms,TRACE_MASKF," [TargetUtilities.isConcurrentUpdatingEnabled()] Found component '" + piUC.getName() + "' to be disabled for concurrent updates.");
				break;
			}
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.isConcurrentUpdatingEnabled returns: " + updateEnabledFlag);
		return updateEnabledFlag;
	}
	
	
	
	
	
	
	/**
	 * Get concurrency status info for a ManagedObject(and the components of its owner).
	 * @param mo	The selected ManagedObject
	 * @param mode	The operation mode being tested
	 * @return	The concurrency info for the managed object
	 */
	private PIMOChangeMgmtInfo establishConcurrencyInfo(ManagedObject mo, PIUpdatesOwner owner, int mode, boolean doFSP, boolean doBPC)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.establishConcurrencyInfo(ManagedObject) for: " + mo);

		PIMOChangeMgmtInfo pimocmi=new PIMOChangeMgmtInfo();
		pimocmi.setUpdateTarget(mo);
		pimocmi.setMode(mode);

		UIInfo uiInfo=mo.getUIInfo();
		String name=mo.getName();
		if (uiInfo!=null)
			name=mo.getUIInfo().getName();
		
		pimocmi.setName(name);
		

		List components=getComponentsByManagedObject(owner);

		TraceUtil.trace(traceMtms,TRACE_MASKD,"   TargetUtilities.establishConcurrencyInfo() - the target: " + mo);

		TraceUtil.trace(traceMtms,TRACE_MASKD,"   TargetUtilities.establishConcurrencyInfo() - the mode: " + mode);

		TraceUtil.trace(traceMtms,TRACE_MASKD,"   TargetUtilities.establishConcurrencyInfo() - the name: " + name);

		TraceUtil.trace(traceMtms,TRACE_MASKD,"   TargetUtilities.establishConcurrencyInfo() - the components variable: " + components);

		TraceUtil.trace(traceMtms,TRACE_MASKD,"   TargetUtilities.establishConcurrencyInfo() - the components size: " + components.size());

		TraceUtil.trace(traceMtms,TRACE_MASKF,"   TargetUtilities.establishConcurrencyInfo() - there are " + components.size() + " entries in the list of updateable components for " + name);

		if (0==components.size())
		{
			pimocmi.setStatus(TARGET_NO_UPDATE_SCHEME_SUPPORT);
		}
		else
		{
			int                   i=-1;
			UCConcurrencyInfo[]	  ucInfo=new UCConcurrencyInfo[components.size()];
			pimocmi.setConcurrencyInfo(ucInfo);
			
			// allConcurrent and allDisruptive mean "at least one component has this status"; the
			// result is 4 as soon as both have been seen or any component reports 4.
			boolean	              allConcurrent=false;
			boolean               allDisruptive=false;
			boolean	              someOfEach=false;
			// The target counts as in no power state only if no non-BPC component's owner is
			// powered on; a failed power query counts as powered on, and a target with only BPC
			// components stays in no power state.
			boolean				  isNoPowerState=true;
			for (Iterator iterator=components.iterator(); iterator.hasNext() ;)
			{
				PIUpdateableComponent piUC=(PIUpdateableComponent)iterator.next();
				i++;
				TraceUtil.trace(traceMtms,TRACE_MASKF,"   TargetUtilities.establishConcurrencyInfo() - element " + i + " is for component " + piUC.getDisplayableId());
				if (!piUC.getFsp().isForBpa())
				{
					PIUpdatesOwner piUO = (PIUpdatesOwner)piUC.getOwner();
					try	
					{
						if (piUO.isCECPoweredOn())
							isNoPowerState = false;
						
					} 
					catch (Exception e) 
					{
						TraceUtil.trace(traceMtms,TRACE_MASKD, "establishConcurrencyInfo() exception caught: ", e);
						isNoPowerState = false;
					}
					
					
				}
					
				ucInfo[i]=extractConcurrencyInfo(piUC, mode, doFSP, doBPC);
				int tempStatus=ucInfo[i].getStatus();
				switch (tempStatus)
				{
					case 2:
						allConcurrent=true;
						if (allDisruptive)
							someOfEach=true;
						break;
					case 3:
						allDisruptive=true;
						if (allConcurrent)
							someOfEach=true;
						break;
					case 4:
						someOfEach=true;
						break;
					default:
						break;
				}
				TraceUtil.trace(traceMtms,TRACE_MASKD,"   TargetUtilities.establishConcurrencyInfo() - Status from extractConcurrencyInfo() is " + tempStatus + ", flags are (allConcurrent, allDisruptive, someOfEach) " + allConcurrent + ", " + allDisruptive + ", " + someOfEach);
			}
			pimocmi.setIsNoPowerState(isNoPowerState);
			if (someOfEach)
				pimocmi.setStatus(4);
			else if (allConcurrent)
				pimocmi.setStatus(2);
			else if (allDisruptive)
			{
				pimocmi.setStatus(3);
				// In apply mode, an all-disruptive target becomes 5 if any of its components is
				// disabled for concurrent updating.
				if(( mode==GCI_MODE_APPLY)&&(!isConcurrentUpdatingEnabled(components)))
					pimocmi.setStatus(5);
			}
			else
			{
				// No component reported 2, 3 or 4, so the target has nothing applicable and is
				// taken off CEC power selection.
				pimocmi.setStatus(TARGET_NO_APPLICABLE_UPDATES);
				pimocmi.setSelectedForCecPower(false);
			}
		}
		TraceUtil.trace(traceMtms,TRACE_MASKF,"   TargetUtilities.establishConcurrencyInfo() - Output status is " + pimocmi.getStatus() + ", " +
				"operation mode is " + pimocmi.getMode() + ", " + 
				"isSelectedForCecPower is " + pimocmi.isSelectedForCecPower());

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.establishConcurrencyInfo(ManagedObject)");
		return pimocmi;
	}
	
	
	
	/**
	 * Get concurrency status info for each of the initial targets.
	 * @param mode the operation mode being tested
	 * @return the concurrency info, one entry per initial target
	 */
	private PIMOChangeMgmtInfo[] establishConcurrencyInfo(int mode, boolean doFSP, boolean doBPC)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.establishConcurrencyInfo(ManagedObject[])");

		PIMOChangeMgmtInfo[] pimocmi=new PIMOChangeMgmtInfo[initialTargets.length];
		
		for (int i=0; i<initialTargets.length; i++)
		{
			pimocmi[i]= establishConcurrencyInfo( initialTargets[i], piUpdOwner[i], mode, doFSP, doBPC);
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.establishConcurrencyInfo(ManagedObject[])");
		
		return pimocmi;
	}
	
	/**
	 * Get the concurrency info for an updateable component.
	 * @param piUC	The updateable component
	 * @param mode	The operation mode being tested
	 * @return	The concurrency info for the component
	 */
	public UCConcurrencyInfo extractConcurrencyInfo(PIUpdateableComponent piUC, int mode)
	{
		return extractConcurrencyInfo(piUC, mode, true, true);
	}
	
	/**
	 * Get the concurrency info for an updateable component.
	 * @param piUC	The updateable component
	 * @param mode	The operation mode being tested
	 * @return	The concurrency info for the component
	 */
	public UCConcurrencyInfo extractConcurrencyInfo(PIUpdateableComponent piUC, int mode, boolean doFSP, boolean doBPC)
	{
	
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.extractConcurrencyInfo()");
		
		UCConcurrencyInfo ucInfo=new UCConcurrencyInfo();
		
		ucInfo.setComponent(piUC);
	
		int stageableLevel=piUC.getStagableLevel();
		int ndStageableLevel=piUC.getNonDisruptiveStagableLevel();
		int applyInProgressLevel=piUC.getApplyInProgressLevel();
		int appliedLevel=piUC.getAppliedLevel();
		int committedLevel=piUC.getCommittedLevel();
		int ndRejectLevel=piUC.getNonDisruptiveRejectLevel();
		// Status values used below: 1 means no update, 2 concurrent, 3 disruptive, 4 a mix of
		// both, and 20 in accept mode is returned for an applied level of 900 or more. A mode with
		// no branch below keeps 1.
		int ucStatus=1;
		
		TraceUtil.trace(traceMtms,TRACE_MASKF,"   TargetUtilities.extractConcurrencyInfo() - Updateable Component is ["
				+ piUC.getDisplayableId() + "], " +
				"mode is " + mode);
	
		TraceUtil.trace(traceMtms,TRACE_MASKF,"   TargetUtilities.extractConcurrencyInfo() - stageable level is " +
				stageableLevel + ", " +
				"non-disruptive stageable level is " + ndStageableLevel + ", " +
				"apply in progress level is " + applyInProgressLevel);
	
		TraceUtil.trace(traceMtms,TRACE_MASKF,"   TargetUtilities.extractConcurrencyInfo() - applied level is " +
				appliedLevel + ", " +
				"committed level is " + committedLevel + ", " +
				"non-disruptive reject level is " + ndRejectLevel);
	
		// First check to see if BPC or FSP updates were filtered out from the type of
		// domain selected by the user.
		boolean isBPC = piUC.getFsp().isForBpa();
		if (!isBPC && !doFSP)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"   Type option does not include FSPs.  Setting to no update available");
			ucStatus = 1;
		}
		else if (isBPC && !doBPC)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"   Type option does not include BPCs.  Setting to no update available");
			ucStatus= 1;
		}
		else if( GCI_MODE_APPLY==mode)
		{
			// Nothing to apply unless a stageable level exists (greater than 0) and differs from
			// the applied level.
			if ((0<stageableLevel)&&(stageableLevel!=appliedLevel))
			{
				// An applied level of 900 or more always makes the apply disruptive, whatever
				// level is staged.
				if(appliedLevel>=900) 
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply.2");
					ucStatus=3;
				}
				else if((appliedLevel==ndStageableLevel)||(-1==ndStageableLevel))
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply.3");
					ucStatus=3;
				}
				else if (stageableLevel == ndStageableLevel)
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply.5");
					ucStatus=2;
				}
				else
				{	
					TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply.6");
					ucStatus=4;
				}
					
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply.1");
				ucStatus=1;
			}
		}
		else if( GCI_MODE_APPLY_SPECIFIC==mode)
		{
			int selectedLevel=-1;
			String selectedEC = null;
			
			// Every component must have an entry in specificLevelMap when this mode is used; a
			// missing entry raises a NullPointerException. A null level in an entry means no
			// update.
			NewStreamLevelInfo nsli = (NewStreamLevelInfo)specificLevelMap.get(piUC);
			
			UpdateLevel newLevel=nsli.getUpdateLevel();
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Retrieved "+ newLevel + " from map for " + piUC);
			
			if( newLevel != null )
			{
				selectedEC = newLevel.getUpdateableComponentECNumber();
				selectedLevel=newLevel.getLevel();
			}

			if (newLevel == null)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.1");
				ucStatus = 1;
			}
			else if (!selectedEC.equals(piUC.getECNumber()))
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.2");
				ucStatus = 3;
			}
			else if (selectedLevel == -1)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.3");
				ucStatus = 1;
			}
			else if (appliedLevel >=900)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.4");
				ucStatus = 3;
			}
			else if (selectedLevel <= appliedLevel)
			{			
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.5");
				ucStatus = 3;
			}
			else if((appliedLevel!=ndStageableLevel)&& (-1!=ndStageableLevel))
			{
				if (selectedLevel <= ndStageableLevel)
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.7");
					ucStatus = 2;
				}
				else
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.8");
					ucStatus = 4;
				}
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Apply Specific.6");
				ucStatus = 3;
			}	
		}
		else if(GCI_MODE_REMOVE==mode)
		{
			// Nothing to remove when the committed, applied and apply in progress levels are all
			// equal.
			if ((committedLevel==appliedLevel) && (appliedLevel==applyInProgressLevel))
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.1");
				ucStatus=1;
			}
			else if( (appliedLevel>=900)|| (applyInProgressLevel>=900) )
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.2");
				ucStatus=3;
			}
			else if(-1==ndRejectLevel)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.3");
				ucStatus=3;
			}
			else if(appliedLevel!=applyInProgressLevel)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.4");
				ucStatus=3;
			}
			else if(ndRejectLevel <= committedLevel)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.6");
				ucStatus=2;
			}
			else if(committedLevel < ndRejectLevel)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.7");
				ucStatus=3;
				
			}
			else 
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Remove.8");
				ucStatus=4;
			}
		}
		else if (GCI_MODE_ACCEPT==mode)
		{
			if (appliedLevel>=900)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Accept.1");
				ucStatus=20;
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Accept.2");
				ucStatus=2;
			}
		}
		else if (GCI_MODE_ACTIVATE==mode)
		{
			// Any selection for activate is treated as disruptive.
			TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Activate.1");
			ucStatus = 3;		
			
		}
		else if (GCI_MODE_SYNC==mode)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Sync.1");
			ucStatus=2;
		}
		else if (mode==GCI_MODE_UPGRADE)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"  [extractConcurrencyInfo()] Case Upgrade.1");
			ucStatus=3;
		}
		
		ucInfo.setStatus(ucStatus);
		TraceUtil.trace(traceMtms,TRACE_MASKF,"TargetUtilities.extractConcurrencyInfo() - For mode " + mode + ", " +
				"Status is " + ucStatus + ", ");
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.extractConcurrencyInfo()");
		return ucInfo;
	}
	
	/**
	 * Run the readiness check for the given owners.
	 * @param connOnly whether only the connection is to be checked
	 * @param owners the owners to check
	 * @return the readiness results
	 */
	public ReadinessResultsBean performReadinessCheck(boolean connOnly, PIUpdatesOwner[] owners)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.performReadinessCheck() 1");
		return performReadinessCheck(connOnly, false, owners);
	}
	
	/**
	 * Run the readiness check for the given owners.  Unless this is a stand-alone task,
	 * the check is skipped when readiness checking has been disabled.
	 * @param connOnly whether only the connection is to be checked
	 * @param standAloneTask whether the check runs as a stand-alone task
	 * @param owners the owners to check
	 * @return the readiness results
	 */
	public ReadinessResultsBean performReadinessCheck(boolean connOnly, boolean standAloneTask, PIUpdatesOwner[] owners)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.performReadinessCheck() 2");
		ReadinessResultsBean results = new ReadinessResultsBean();
		if (!standAloneTask)
		{
			if (isReadinessCheckDisabled())
			{
				TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.performReadinessCheck()");
				return results;
			}
		}
		else
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Stand-alone readiness check - don't look for overrides");
		}
		
		StringBuffer targetNames = new StringBuffer();
		ArrayList mtmsList = new ArrayList();
		ArrayList refcodeList = new ArrayList();
		StringBuffer errorMsgs = new StringBuffer();
		for (int i=0; i<owners.length; i++)
		{
			PIUpdatesOwner owner = owners[i];
			owner.readyForUpdate(connOnly, errorMsgs, mtmsList, refcodeList);
			String[] msgSubs = {owner.getFullName()};
			LocalizableText name = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070", msgSubs);
			targetNames.append(name.toString());
		}
		results.setTargetNames(targetNames);
		results.setMtmsList(mtmsList);
		results.SetRefcodeList(refcodeList);
		results.setErrorMsgs(errorMsgs);
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.performReadinessCheck()");
		return results;
	}
	
	
	
/**
 * Build the component lists for the CEC targets only.
 * @param currentCecPowerActType the CEC power activation type
 * @throws HException 
 */
public void buildComponentLists(int currentCecPowerActType)throws HException 
{
	buildComponentLists(currentCecPowerActType, true, false, 0);
}


/**
 *  Method to build the component lists based on selected targets.  This also sets
 *  the levels that will be used for retrieve, installation, removal, accept, activate
 *  or synchronize, depending on the saved track.
 * 
 * @param processCEC
 * @param processIO
 * @param driveToCopyTo
 * @throws HException
 */
public void buildComponentLists(int currentCecPowerActType, boolean processCEC, boolean processIO, int driveToCopyTo) throws HException
{
	TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.buildComponentLists");

    boolean concurrentFlag = false;
	isUpdateDisruptivePower = false;
	// cecConcurrencyInfo must have been set by combineConcurrencyInfo; its length decides how many
	// entries the per-target lists get.
	int count=cecConcurrencyInfo.length;
	
	TraceUtil.trace(traceMtms,TRACE_MASKD,"buildComponentLists - number of targets is " + count);
	
	updateableComponents=new ArrayList[count];
	updaterLevels=new ArrayList[count];
	// importLevels is replaced on every rebuild and collects levels from all targets without
	// duplicates, while updaterLevels[i] holds the levels for target i only.
	importLevels=new ArrayList();

	rebuildPIUpdater();
	for(int i=0; i < count; i++)
	{
		// Targets without an updater are skipped, so their updateableComponents and updaterLevels
		// entries stay null.
		if (null == piUpdater[i])
			continue;
		
		ListIterator counterOfStreams=null;
		List streams=null;

		updateableComponents[i] = new ArrayList();
		updaterLevels[i] = new ArrayList();
		
		Iterator iterator=null;
		// savedTrack chooses the operation: 1 retrieve, 2 install, 3 remove, 4 and 7 accept, 5
		// activate, 6 synchronize. Any other value leaves the lists empty.
		switch (savedTrack)
		{	
			case RETRIEVE_TRACK:
			{
				TraceUtil.trace(traceMtms,TRACE_MASKD, "Operation is RETRIEVE");
				// With a drive value of 1, a level is retrieved only when it is higher than the
				// applied level; for copy to media the stageable level is taken even if it is not
				// newer.
				if (driveToCopyTo == COPY_TO_HARD_DRIVE)
				{
					boolean concurrentOnly = (levelTypeSelection == LATEST_CONCURRENT);
					List components = piUpdOwner[i].getUpdateableComponents();
					iterator=components.iterator();
					while (iterator.hasNext())
					{
						PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
						TraceUtil.trace(traceMtms,TRACE_MASKD, "Processing updateable component " + piUC.getName());
						int importableLevel = piUC.getNonDisruptiveStagableLevel();
						if (!concurrentOnly)
							importableLevel = piUC.getStagableLevel();
						
						updateableComponents[i].add(piUC);
						if ((importableLevel != -1) && (importableLevel > piUC.getAppliedLevel()))
						{
							TraceUtil.trace(traceMtms,TRACE_MASKD, " [TargetUtilities.buildComponentLists()] Found something to retrieve.");
							piUC.setNewUpdateLevel(piUC.getECNumber(), importableLevel);
							TraceUtil.trace(traceMtms,TRACE_MASKD, "1 [TargetUtilities.buildComponentLists()] adding component to components to update list");
							if (!this.updaterLevels[i].contains(piUC.getNewUpdateLevel()))
								this.updaterLevels[i].add(piUC.getNewUpdateLevel());
							if (!this.importLevels.contains(piUC.getNewUpdateLevel()))
								this.importLevels.add(piUC.getNewUpdateLevel());
						}
					}
				}
				else
				{
					TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] Operation is copy to media");
					List components = piUpdOwner[i].getUpdateableComponents();
					iterator=components.iterator();
					while (iterator.hasNext())
					{
						PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
						updateableComponents[i].add(piUC);
						int levelToRetrieve = -1;
						if (levelTypeSelection == LATEST_CONCURRENT)
						{
							levelToRetrieve = piUC.getNonDisruptiveStagableLevel();
						}
						else if (piUC.isSomethingStagable())
						{
							levelToRetrieve = piUC.getStagableLevel();
						}
						
						if (levelToRetrieve != -1)
						{
							TraceUtil.trace(traceMtms,TRACE_MASKD, " [TargetUtilities.buildComponentLists()] Create update level for EC: " + piUC.getECNumber() + ", and level: " + levelToRetrieve);
							// This UpdateLevel is built and then dropped; setNewUpdateLevel is
							// given the EC number and level directly.
							new UpdateLevel(piUC.getECNumber(), levelToRetrieve);
							piUC.setNewUpdateLevel(piUC.getECNumber(), levelToRetrieve);
							TraceUtil.trace(traceMtms,TRACE_MASKD, "2 [TargetUtilities.buildComponentLists()] adding component to components to update list");
							if (!this.updaterLevels[i].contains(piUC.getNewUpdateLevel()))
								this.updaterLevels[i].add(piUC.getNewUpdateLevel());
							if (!this.importLevels.contains(piUC.getNewUpdateLevel()))
								this.importLevels.add(piUC.getNewUpdateLevel());
						}
					}
				}
				break;
			}
			
			case INSTALL_TRACK:
			{
				TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] Operation is INSTALL");
				List components = new ArrayList();
				switch( levelTypeSelection )
				{
					case LEVEL_TYPE_DEFAULT:
						concurrentFlag = true;
						boolean fwUpdate = false;
						if((processCEC) && (cecConcurrencyInfo[i].isSelectedForCecPower()))
							fwUpdate = true;
						
						// In default install, any target selected for CEC power drops every target
						// to stageable levels unless the activation type is 1.
						if( (processCEC)&& (getCombinedConcurrencyInfo().isAnyCecPowerUpdateSelected(getCecConcurrencyInfo()) ) && (currentCecPowerActType != ACTIVATION_TYPE_CONCURRENT) )
						{
							concurrentFlag = false;
						}
						
						TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] INSTALL DEFAULT");
						TraceUtil.trace(traceMtms,TRACE_MASKD," [TargetUtilities.buildComponentLists()] adding component to components to update list");
						getComponentsToBeUpdated(i, concurrentFlag, fwUpdate );
						break;
					case LATEST_CONCURRENT:
						TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] INSTALL LATEST CONCURRENT");
						concurrentFlag = true;
						TraceUtil.trace(traceMtms,TRACE_MASKD,"3 [TargetUtilities.buildComponentLists()] adding component to components to update list");
						getComponentsToBeUpdated(i, concurrentFlag, true );
						
						break;
						
					case LATEST_EVEN_DISRUPTIVE:
						TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] INSTALL LATEST DISRUPTIVE");
						concurrentFlag = false;
						TraceUtil.trace(traceMtms,TRACE_MASKD,"4 [TargetUtilities.buildComponentLists()] adding component to components to update list");
						getComponentsToBeUpdated(i, concurrentFlag, true );
						
						break;
					default:
						//specific levels
						TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] INSTALL SPECIFIC LEVELS");
						List allComponents = this.piUpdOwner[i].getUpdateableComponents();
						iterator=allComponents.iterator();
						while ( iterator.hasNext() )
						{
							PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
							updateableComponents[i].add(piUC);
							
							// Specific install depends on specificLevelMap holding an entry for
							// each component, as in extractConcurrencyInfo.
							NewStreamLevelInfo nsli = (NewStreamLevelInfo)specificLevelMap.get(piUC);
							UpdateLevel newLevel = nsli.getUpdateLevel();
							if( newLevel != null)
							{
								piUC.setNewUpdateLevel(newLevel);
								piUC.setBeingUpdated(true);
								
								if (!this.importLevels.contains(newLevel))
										this.importLevels.add(newLevel);
								
								if (!this.updaterLevels[i].contains(newLevel))
									this.updaterLevels[i].add(newLevel);
									
								if (isInstallTypeDisruptive(currentCecPowerActType)&& (!this.isUpdateDisruptivePower))
								{
									TraceUtil.trace(traceMtms, TRACE_MASKF, "Checking for disruptive power update");			
									this.isUpdateDisruptivePower = piUC.isDisruptivePower(savedTrack);
								}
									
							} 
							else	  
							{
								TraceUtil.trace(traceMtms,TRACE_MASKD, " [buildComponentLists()] Level is None; ignore this component.");
								
								piUC.setNewUpdateLevel((UpdateLevel)null);
								piUC.setBeingUpdated(false);														
							}													
						}		
						break;
						
				}
				
				break;
			}
				
			case REMOVE_TRACK:	
				TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] Operation is REMOVE");
				streams=piUpdOwner[i].getUpdateableComponents();
				
				for (counterOfStreams=streams.listIterator(); counterOfStreams.hasNext();)
				{
					PIUpdateableComponent piUC=(PIUpdateableComponent)counterOfStreams.next();
					TraceUtil.trace(traceMtms,TRACE_MASKT,"TargetUtilities.buildComponentLists found a component to remove");

					updateableComponents[i].add(piUC);

					int appliedLevel=piUC.getAppliedLevel();
					int committedLevel=piUC.getCommittedLevel();
					// A component is marked for removal only when its applied level differs from
					// its committed one; other components are listed but not marked.
					if(committedLevel != appliedLevel)
					{
						TraceUtil.trace(traceMtms,TRACE_MASKT,"TargetUtilities.doOperation found a component to remove");
						
						//mark the component so that power cycle can be done if necessary. 
						piUC.setBeingUpdated(true);
						if (isInstallTypeDisruptive(currentCecPowerActType)&& (!isUpdateDisruptivePower))
						{
							TraceUtil.trace(traceMtms, TRACE_MASKF, "Checking for disruptive power update");		
							isUpdateDisruptivePower = piUC.isDisruptivePower(savedTrack);
						}
					}
				}
				
		        break;
				
			case ACCEPT_TRACK:	// fallthrough
			case ACCEPT_PT_TRACK:
				TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] Operation is ACCEPT");
				streams=piUpdOwner[i].getUpdateableComponents();
				
				for (counterOfStreams=streams.listIterator(); counterOfStreams.hasNext();)
				{
					PIUpdateableComponent piUC=(PIUpdateableComponent)counterOfStreams.next();
					TraceUtil.trace(traceMtms,TRACE_MASKT,"TargetUtilities.buildComponentLists found a component to update");

					updateableComponents[i].add(piUC);
					piUC.setBeingUpdated(true);
				}
				
		        break;
				
			case ACTIVATE_TRACK:
				TraceUtil.trace(traceMtms,TRACE_MASKD, "[TargetUtilities.buildComponentLists()] Operation is ACTIVATE");
				streams=piUpdOwner[i].getUpdateableComponents();
				
				for (counterOfStreams=streams.listIterator(); counterOfStreams.hasNext();)
				{
					PIUpdateableComponent piUC=(PIUpdateableComponent)counterOfStreams.next();
					TraceUtil.trace(traceMtms,TRACE_MASKT,"TargetUtilities.buildComponentLists found a component to remove");

					updateableComponents[i].add(piUC);
					piUC.setBeingUpdated(true);
					
					if (isInstallTypeDisruptive(currentCecPowerActType)&& (!isUpdateDisruptivePower))
					{
						TraceUtil.trace(traceMtms, TRACE_MASKF, "Checking for disruptive power update");			
						isUpdateDisruptivePower = piUC.isDisruptivePower(savedTrack);
					}
				}
				
		        break;
				
			case SYNCH_TRACK:	
				TraceUtil.trace(traceMtms,TRACE_MASKF, "[TargetUtilities.buildComponentLists()] Operation is Synchronize");
				streams=piUpdOwner[i].getUpdateableComponents();
				
				for (counterOfStreams=streams.listIterator(); counterOfStreams.hasNext();)
				{
					PIUpdateableComponent piUC=(PIUpdateableComponent)counterOfStreams.next();
					
					// Only components with a peer are marked for synchronizing, but every
					// component is still added to the list.
					if (piUC.getPeerUpdateableComponent()!=null)
					{
						piUC.setBeingUpdated(true);
						if (isInstallTypeDisruptive(currentCecPowerActType)&& (!isUpdateDisruptivePower))
						{
							TraceUtil.trace(traceMtms, TRACE_MASKF, "Checking for disruptive power update");					
							isUpdateDisruptivePower = piUC.isDisruptivePower(savedTrack);
						}
					}
					
					updateableComponents[i].add(piUC);
									
				}
				
		        break;
		        
			default:
				break;

		}
	}

	TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.buildComponentLists");       
}

/**
 * Subroutine for buildComponentLists when doing the installs.  Sets the new update level
 * of each component of the owner at the given index.
 * @param arrayIndex is synonymous with the initial update target order
 * @param concurrentFlag the concurrent flag
 * @param includeFirmware flag to determine if we are really going to add firmware or not.
 * @throws HException 
 */
public void getComponentsToBeUpdated(int arrayIndex, boolean concurrentFlag, boolean includeFirmware ) throws HException
{
	TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.getComponentsToBeUpdated()");
	
	PIUpdatesOwner owner = piUpdOwner[arrayIndex];
	List components=owner.getUpdateableComponents();
	
	for (Iterator iterator=components.iterator(); iterator.hasNext();)
	{
		PIUpdateableComponent piUC=(PIUpdateableComponent)iterator.next();
		TraceUtil.trace(traceMtms,TRACE_MASKT,"Getting levelToUpdateTo for: " + piUC.getMTMS());
		String ECNumber = piUC.getECNumber();	
		int levelToUpdateTo = 0;
		if(concurrentFlag)
		{
			levelToUpdateTo = piUC.getNonDisruptiveStagableLevel();	
		}
		else
		{
			levelToUpdateTo = piUC.getStagableLevel();	
		}

		// A component is marked only when the chosen level is higher than the applied one and
		// firmware is included; others are cleared so levels from an earlier pass are not kept.
		if((levelToUpdateTo > piUC.getAppliedLevel()) && includeFirmware )
		{	
			UpdateLevel newLevel = new UpdateLevel(ECNumber, levelToUpdateTo);
			
			piUC.setNewUpdateLevel(newLevel);
			piUC.setBeingUpdated(true);
			
			// Only a disruptive pick is checked for power disruption, and the check stops once any
			// component reports it.
			if (!concurrentFlag && (!isUpdateDisruptivePower))
			{
				TraceUtil.trace(traceMtms, TRACE_MASKF, "Checking for disruptive power update");					
				isUpdateDisruptivePower = piUC.isDisruptivePower(savedTrack);
			}
					
			if (! this.importLevels.contains(newLevel))
				this.importLevels.add(newLevel);
			
			if (! this.updaterLevels[arrayIndex].contains(newLevel))   // same but per owner
				this.updaterLevels[arrayIndex].add(newLevel);
				
			TraceUtil.trace(traceMtms,TRACE_MASKD,"Will update Component " + piUC.getName() + "/" + piUC.getMTMS() + " to EC Number:" + ECNumber + ", and Level:" + levelToUpdateTo);
							
		}
		else
		{
			piUC.setNewUpdateLevel(null);
			piUC.setBeingUpdated(false);
		}

		this.updateableComponents[arrayIndex].add(piUC);
	}
	TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.getComponentsToBeUpdated()");   
}

	/**
	 * This method is used to check whether out-of-band updating is enabled for all the
	 * targets, optionally reconfiguring components to be out-of-band.
	 * @param forceOutOfBand whether components are to be reconfigured to out-of-band
	 * @param inBandTargets receives the names of targets that are in-band
	 * @return true if all the targets are enabled for out-of-band updating
	 */
		public boolean checkOutOfBand(boolean forceOutOfBand, Vector inBandTargets)
		{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.checkOutOfBand(MangedObject[], forceOutOfBand:"+forceOutOfBand+")");

			boolean allOutOfBandFlag=true;
			int numTargets=piUpdOwner.length;
			
			for(int i=0; i < numTargets; i++)
			{
				List components= getComponentsByManagedObject(this.piUpdOwner[i]);
				// An owner with no components cannot be checked; it is reported as in-band only
				// when reconfiguring is forced.
				if (components.size() == 0)
				{
					TraceUtil.trace(traceMtms,TRACE_MASKD,"TargetUtilities.checkOutOfBand() get components returned 0 components.  No Connection ??");
					if (forceOutOfBand)
					{
						inBandTargets.add(this.piUpdOwner[i].getFullName());
						allOutOfBandFlag=false;
					}
				}
				else
				{
					for (Iterator iterator=components.iterator(); iterator.hasNext(); )
					{
						PIUpdateableComponent piUC= (PIUpdateableComponent)iterator.next();
						
						if(!piUC.isUpdatingEnabled())
						{
							if (forceOutOfBand)
							{
								TraceUtil.trace(traceMtms,TRACE_MASKD,"TargetUtilities.checkOutOfBand() Reconfiguring component '" + piUC.getName() + "' to be out-of-band.");
								try
								{
									piUC.setUpdatingEnabled(true);
								}
								catch (HException he)
								{
									TraceUtil.trace(traceMtms,TRACE_MASKD," [checkOutOfBand()] Caught exception ", he);
									inBandTargets.add(this.piUpdOwner[i].getFullName());
									allOutOfBandFlag=false;
								}
							}
							else
							{
								TraceUtil.trace(traceMtms,TRACE_MASKF," [checkOutOfBand()] Found component '" + piUC.getName() + "' to be configured for in-band updating.");
								inBandTargets.add(this.piUpdOwner[i].getFullName());
								allOutOfBandFlag=false;
								break;
							}
						}
					}
				}
				
				// Without forcing, the scan stops at the first in-band target; with forcing, every
				// target is visited so that all components get reconfigured.
				if (!forceOutOfBand && !allOutOfBandFlag)
					break;
			}
			
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.checkOutOfBand() allOutOfBandFlag:" + allOutOfBandFlag );
			return allOutOfBandFlag;
		}
		

		/**
		 * Determine which UI options are to be disabled, based on the components of all owners.
		 * @return bit flags of the options to disable
		 */
		public int getOptionsToDisable()
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.getOptionsToDisable(MangedObject[])");
			// Result bits: 1 some component not enabled for concurrent updates, 2 remove, 4 no
			// redundant components, 8 and 0x20 accept, 0x10 and 0x40 reject, 0x80 invalid inactive
			// flash side.
			int optionsToDisable=DISABLE_NONE;
			boolean redundantPresent=false;
			int removeSideFlags=0;
			int acceptSideFlags=0;
			int rejectSideFlags=0;
			int numTargets=piUpdOwner.length;
			
			for(int i=0; i < numTargets; i++)
			{
				List components= getComponentsByManagedObject(this.piUpdOwner[i]);
				
				if(!isConcurrentUpdatingEnabled(components))
					optionsToDisable|= DISABLE_CONCURRENT;
				
				// Collect the active side states for each operation type.
				int compSideFlags=checkActiveSides(components, 4);
	
				removeSideFlags |= compSideFlags;
	
				compSideFlags=checkActiveSides(components, 1);
				acceptSideFlags |= compSideFlags;
				
				
				compSideFlags=checkActiveSides(components, 2);
				rejectSideFlags |= compSideFlags;

				if( !isInactiveFlashSideValid(components))
					optionsToDisable |= DISABLE_REMOVE_P_INVALID;
	
				if (!redundantPresent)
					redundantPresent=hasRedundantComponents(components);
			}
			
			if (!redundantPresent)
				optionsToDisable|= DISABLE_SYNC;
			
			// removeSideFlags is 1 only when every component is t-side active and the list is not
			// empty; mixed sides (3) or an empty list (0) also set bit 2.
			if (removeSideFlags!=1)
				optionsToDisable |= DISABLE_REMOVE_NOT_ALL_ON_T;

		
			// acceptSideFlags and rejectSideFlags of 3 (mixed) or 0 (empty) set none of their
			// bits.
			if(acceptSideFlags == 2)
			{
				optionsToDisable |= DISABLE_ACCEPT;
			}			
			if(acceptSideFlags == 1)
			{
				optionsToDisable |= DISABLE_ACCEPT_MIXED_MSG;
			}
			
			if(rejectSideFlags == 1)
			{
				optionsToDisable |= DISABLE_REJECT;
			}
			if(rejectSideFlags == 2)
			{
				optionsToDisable |= DISABLE_REJECT_MIXED_MSG;
			}
			
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.getOptionsToDisable(MangedObject[])" + "returning " + optionsToDisable);
			return optionsToDisable;

		}
		
		
		/**
		 * Determine which sides are active for the components.  A side rename repair for the
		 * operation reverses the t-side active state of a component.
		 * @return 1 if t-side active, 2 if p-side active, combined for all components
		 */
		public int checkActiveSides(List components,int operation )
		{
			TraceUtil.trace(traceMtms, TRACE_MASKT, "-> TargetUtilities.checkActiveSides(List)");
			int result=0;
			for (Iterator iterator=components.iterator(); iterator.hasNext();)
			{
				PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
				boolean TSideActive=piUC.isTSideActive();

				// checkSideRenameRepair is only asked for operations 4, 1 and 2; for other
				// operation values the real active side is used.
				if (CHECK_T_SIDE )
				{
					if (operation==4 || operation==1 || operation==2)
					{
						if (piUC.checkSideRenameRepair(operation))
						{
							TSideActive = !TSideActive;
						}
						
					}
				}
				
				if(TSideActive)
				{
					result |= 1;
				}
				else
				{
					result |= 2;
				}
			}
			TraceUtil.trace(traceMtms, TRACE_MASKT, "<- TargetUtilities.checkActiveSides() returns: " + result);
			return result;
		}
		
		public boolean isInactiveFlashSideValid(List components)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.isInactiveFlashSideValid(List)");

			boolean sideValid=true;
			for (Iterator iterator=components.iterator(); iterator.hasNext();)
			{
				PIUpdateableComponent piUC= (PIUpdateableComponent)iterator.next();

				if(!piUC.isInactiveFlashSideValid())
				{
					sideValid=false;
					TraceUtil.trace(traceMtms,TRACE_MASKF," [TargetUtilities.isInactiveFlashSideValid()] Found component '" + piUC.getName() + "' with invalid flash side. Disable remove and activate.");
					break;
				}
			}

			TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.isInactiveFlashSideValid returns: " + sideValid);
			return sideValid;
		}
		
		
		/**
		 * This method is used to check whether there are any redundant components present in the 
		 * list.
		 * @param components the list of components.
		 * @return boolean - return true if redundant component  is present in the list.
		 */
		
		public boolean hasRedundantComponents(List components) 
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.hasRedundantComponents()");
			boolean retval = false;
			PIUpdateableComponentList ucList=new PIUpdateableComponentList(components);
			
			if (ucList.hasRedundantComponents())
				retval = true;
	
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.hasRedundantComponents() " + retval);
			return retval;
		}

		/**
		 * Check a filename from a fixpack ISO archive to make sure that the format is correct.
		 * @param filename name to check
		 * @param extension expected extension
		 * @return true if the format is ok
		 */
		public static boolean isValidFixpackFilename(String filename, String extension)
		{
			Trace.trace("XUPDTUTT", "-> isValidFixpackFilename() filename = "+ filename + " extension must be: "+ extension);
			boolean isValid = false;
	
			int length = filename.length();
			// Example of a valid name with extension "iso": "AB12345_123_456.iso", 19 characters
			// with the extension starting at index 15. Only this form of length is accepted.
			if (length == 19)
			// Expected form: 7 characters, '_', 3 digits, '_', 3 digits, '.', extension
			{
				String ext = filename.substring(15);
				if (ext.equals("." + extension))
				{
					int underscore1Position = filename.indexOf("_");
		
					if (underscore1Position == 7)
					{
						int underscore2Position = filename.indexOf("_", underscore1Position + 1);
						if (underscore2Position == underscore1Position + 4)
						{
							try
							{
								int value = 0;
								// Only characters 0-1 and 4-6 of the first part are parsed as
								// numbers; characters 2 and 3 may be anything.
								value = Integer.parseInt(filename.substring(0, 2));
								value = Integer.parseInt(filename.substring(4, underscore1Position));
								value = Integer.parseInt(filename.substring(underscore1Position+1, underscore1Position+4));
								value = Integer.parseInt(filename.substring(underscore2Position + 1, underscore2Position + 4));
	
								// If we get this far, then all the parse operations worked without
								// an exception.
								isValid = true;
							}
							catch (NumberFormatException e)
							{
								isValid = false;
							}
						}
					}
				}
			}
			Trace.trace("XUPDTUTT", "<- isValidFixpackFilename() returns "+ isValid);
			return isValid;
		}

	/**
	 * Lock the CECs and Frames that have components selected for updating.  This will be done one
	 * CEC or Frame at a time.  Frames can be locked by multiple updaters for shared access if all
	 * lock requests request shared access.  There is no waiting, if a frame is not available an
	 * exception is thrown.
	 * @param comps the components to get locks for.
	 * @throws HException if locks can not be acquired.
	 */
	public void getUpdateLocks(List comps) throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getUpdateLocks()");
		lockedCECs=new ArrayList();
		lockedFrames = new ArrayList();
	
	
		// Use a TreeSet to guarantee sorted order
		// and to avoid duplicates since we may be dealing with multiple
		// potentially overlapping lists.
		Collection toLock = new TreeSet(comps);
		// Power cycle components are locked only when the update is disruptive for power;
		// otherwise the CECs found by getDisruptivePowerTargets are left unlocked.
		if (isUpdateDisruptivePower)
		{
			for (int x=0; x<powerCycleComponents.length; x++)
			{
				if (powerCycleComponents[x] != null)
					toLock.addAll(powerCycleComponents[x]);
			}
		}
		
		PIUpdateableComponentList components=new PIUpdateableComponentList(toLock);
		try
		{
			// Lock Frames
			List framesToLock = components.getSingleFrameComponents();
			getFrameLocks(framesToLock);
	
	
			//Get task locks for CECs
			List cecsToLock = (components).getSingleCECComponents();
			getCECLocks(cecsToLock);
		}
		catch(HException hexc)
		{
			try
			{
				releaseUpdateLocks();
			}
			catch(PIUpdateException xcptn)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKT,"Exception releasing the update locks during lock getter: ", xcptn);
			}
			throw hexc;
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getUpdateLocks()");
	}
	
	
	/**
	 * Release CEC and frame locks obtained in getUpdateLocks
	 */
	public void releaseUpdateLocks() throws PIUpdateException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> releaseUpdateLocks()");
	
	    // Frame locks are released before CEC locks, the reverse of the order in getUpdateLocks;
	    // both lists are always processed and then emptied, even when some releases fail.
	    ArrayList frameLocksNotFreed = releaseFrameLocks();
	    ArrayList cecLocksNotFreed = releaseCECLocks();

		if ((frameLocksNotFreed.size() > 0) || (cecLocksNotFreed.size() > 0))
		{
			StringBuffer failingMTMSs = new StringBuffer();
			for (int x=0; x < frameLocksNotFreed.size(); x++)
			{
				failingMTMSs.append((String)frameLocksNotFreed.get(x));
				failingMTMSs.append(" ");
			}

			for (int x=0; x < cecLocksNotFreed.size(); x++)
			{
				failingMTMSs.append((String)cecLocksNotFreed.get(x));
				failingMTMSs.append(" ");
			}

			LocalizableText targetMsg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0221", new String[]{failingMTMSs.toString()});

			// The failure code depends on which lock failed: -1995 if any frame lock could not be
			// freed, otherwise -1695 for CEC locks only.
			short opCode = -1695;
			if (frameLocksNotFreed.size() > 0)
				opCode = -1995;
			PIUpdateException hexc = new PIUpdateException(opCode, targetMsg.toString());
			throw hexc;
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- releaseUpdateLocks()");
	}

	/**
	 * Get the task locks of the CECs that have components selected for updating.
	 * @param comps the components whose CECs are to be locked.
	 * @throws HException if locks can not be acquired.
	 */
	private void getCECLocks(List comps) throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getCECLocks()");

		ListIterator cecsToLock=comps.listIterator();
		while (cecsToLock.hasNext())
		{
			PIUpdateableComponent piUC=(PIUpdateableComponent)cecsToLock.next();
			TargettedFsp fsp=piUC.getFsp();
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Getting CEC lock for [" + fsp.getMTMS() + "]");
			fsp.getTaskLock();
			lockedCECs.add(fsp);
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getCECLocks()");
	}

	
	/**
	 * Release the CEC task locks we obtained.  Do not fail the update.
	 * @return the MTMS values of the CECs whose locks could not be released.
	 */
	private ArrayList releaseCECLocks()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> releaseCECLocks()");
	
		ArrayList cecLocksNotFreed = new ArrayList();
	
		ListIterator cecsToUnlock=lockedCECs.listIterator();
		while(cecsToUnlock.hasNext())
		{
			TargettedFsp fsp=(TargettedFsp)cecsToUnlock.next();
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Releasing CEC lock for [" + fsp.getMTMS() + "]");
	
			try
			{
				if (!fsp.releaseTaskLock())
				{
					cecLocksNotFreed.add(fsp.getMTMS());
					TraceUtil.trace(traceMtms,TRACE_MASKF,"Could not release task lock on CEC");
				}
			}
			catch (HException hexc)
			{
				cecLocksNotFreed.add(fsp.getMTMS());
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Caught an exception during unlock of CEC '" + fsp.getMTMS() + "': ", hexc);
	
			}
		}
	
		lockedCECs = new ArrayList();
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- releaseCECLocks() failed for '" + cecLocksNotFreed.size() + "' CECs");
		return cecLocksNotFreed;
	}


	
	/**
	 * Lock the Frames that have components selected for updating.  This will be done one
	 * Frame at a time.  Frames can be locked by multiple updaters for shared access if all
	 * lock requests request shared access.  There is no waiting, if a frame is not available an
	 * exception is thrown.
	 * @param comps the frame components to lock.
	 * @throws HException if locks can not be acquired.
	 */
	private void getFrameLocks(List comps) throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getFrameLocks()");
	
		ListIterator framesToLock=comps.listIterator();
		String failingMTMS=null;
		// The loop stops at the first frame that cannot be locked; frames locked before it stay in
		// lockedFrames so that releaseUpdateLocks can free them.
		while (failingMTMS==null && framesToLock.hasNext())
		{
			PIUpdateableComponent piUC=(PIUpdateableComponent)framesToLock.next();
		    String mtms = piUC.getMTMS();

			TraceUtil.trace(traceMtms,TRACE_MASKF,"Getting Frame lock for [" + mtms + "]");

			boolean sharedAccess = piUC.sharedFrameLock();
			Boolean sharedMode = new Boolean(sharedAccess);
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Check for lock table entry for Frame [" + mtms + "].");

			// Check for current lock
			synchronized(frameLockTableLock)
			{
				Hashtable lockHolders = (Hashtable)frameLockTable.get(mtms);

				if (lockHolders == null)
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"Frame [" + mtms + "] not in lock table.");

					boolean retcode = piUC.getFrameLock();
					if (retcode)
				    {
                        TraceUtil.trace(traceMtms,TRACE_MASKF,"Frame [" + mtms + "] locked.");
					    lockedFrames.add(piUC);
	
						lockHolders = new Hashtable();
						lockHolders.put(this, sharedMode);	
						frameLockTable.put(mtms, lockHolders);
					}
                    else
                    {
                        TraceUtil.trace(traceMtms,TRACE_MASKF,"Could not lock Frame [" + mtms + "].");
                        failingMTMS=mtms;
                    }
				}
				else
				{
					TraceUtil.trace(traceMtms,TRACE_MASKF,"Frame [" + mtms + "] found in lock table.");

					// If we want shared access and allowed shared access
					if (sharedAccess && lockHolders.contains(sharedMode))
					{
						// Holders are keyed by this instance, so a second shared request from the
						// same instance replaces its entry and does not add a second one.
						lockHolders.put(this, sharedMode);
						lockedFrames.add(piUC);
						TraceUtil.trace(traceMtms,TRACE_MASKF,"Got shared lock on Frame [" + mtms + "].");
					}
					else
					{
						failingMTMS=mtms;
						TraceUtil.trace(traceMtms,TRACE_MASKF,"Could not get " + (sharedAccess ? "shared" : "exclusive") + " lock on Frame [" + mtms + "], " + (sharedAccess ? "exclusive lock held" : "lock already held" ) + ".");
					}
				}
			}
		}
	
		if (failingMTMS != null)
		{
			LocalizableText[] parms = new LocalizableText[1];
			parms[0] = new LocalizableText(failingMTMS);
			HException hexc = new PIUpdateException(ERROR_BPA_ALREADY_LOCKED, "Frame ["+ failingMTMS +"] is locked by another process.", parms, logErrorsAsInfo, failingMTMS);
			throw hexc;
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getFrameLocks()");
	}

	/**
	 * Run a new survey of the repository for all of the owners.
	 * @throws PIUpdateException
	 */
	public void runSurvey() throws PIUpdateException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> runSurvey()");

		this.reposItem.resetSurvey();
		for (int i=0; i<this.initialTargets.length; i++)
		{
			this.reposItem.doSurvey(this.piUpdOwner[i], false, this.logErrorsAsInfo);
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- runSurvey()");
	}


	
	/**
	 * Check the levels being selected for update to determine if deferred activate needs to be turned off.
	 * Deferred activate is disabled if any component must commit its new level.
	 * @return true if deferred activate is allowed
	 * @throws HException 
	 */
	public boolean checkDeferredActivate() throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.checkDeferredActivate()");
		
		boolean allowDeferredActivate=true;
	
		for(int i=0; i < cecConcurrencyInfo.length; i++)
		{
			PIUpdatesOwner owner = piUpdOwner[i];
			if (owner != null)
			{
				List components=owner.getUpdateableComponents();
				
				for (Iterator iterator=components.iterator(); iterator.hasNext();)
				{
					PIUpdateableComponent piUC=(PIUpdateableComponent)iterator.next();
					TraceUtil.trace(traceMtms,TRACE_MASKT,"Getting levelToUpdateTo for: " + piUC.getMTMS());
	
					UpdateLevel newLevel=null;
					if( this.levelTypeSelection == SPECIFIED_LEVELS)
					{
						//specific levels
						
						NewStreamLevelInfo nsli = (NewStreamLevelInfo)this.specificLevelMap.get(piUC);
						newLevel = nsli.getUpdateLevel();
					}
					else
					{		
						int levelToUpdateTo=-1;
						if(this.levelTypeSelection==LATEST_CONCURRENT)
						{
							levelToUpdateTo = piUC.getNonDisruptiveStagableLevel();	
						}
						else
						{
							levelToUpdateTo = piUC.getStagableLevel();	
						}
	
						if(levelToUpdateTo <= piUC.getAppliedLevel())
						{
							levelToUpdateTo = -1;
						}
						if( levelToUpdateTo != -1 )
						{
							 newLevel = new UpdateLevel(piUC.getECNumber(), levelToUpdateTo );
						}
					}
					if( newLevel != null )
					{
						piUC.setNewUpdateLevel(newLevel);
	
						if(piUC.mustCommitNewLevel(true, true))
						{
							TraceUtil.trace(traceMtms,TRACE_MASKF,"Deferred Activate has been disabled" );
							allowDeferredActivate = false;
						}
					}
				}
			}
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.checkDeferredActivate() returning " + allowDeferredActivate);
		return allowDeferredActivate;
	}

	/**
	 * Release the frame locks we obtained.  Do not fail the update.
	 * @return the MTMS values of the frames whose locks could not be released.
	 */
	private ArrayList releaseFrameLocks()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> releaseFrameLocks()");

		ArrayList frameLocksNotFreed = new ArrayList();

		ListIterator framesToUnlock=lockedFrames.listIterator();
		while(framesToUnlock.hasNext())
		{
			PIUpdateableComponent piUC=(PIUpdateableComponent)framesToUnlock.next();
			try
			{
				releaseOneFrameLock(piUC);
			}
			catch (HException hexc)
			{
			    frameLocksNotFreed.add(piUC.getMTMS());
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Caught an exception during unlock of frame '" + piUC.getMTMS() + "': ", hexc);
			}
		}

		lockedFrames = new ArrayList();
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- releaseFrameLocks() failed for '" + frameLocksNotFreed.size() +"' frames");
		return frameLocksNotFreed;
	}
	
	/**
	 * Release the lock of the frame of the specified component.
	 * @param piUC the updatable component whose frame lock we need to release.
	 */
	private void releaseOneFrameLock(PIUpdateableComponent piUC) throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> releaseOneFrameLock()");

		String mtms = piUC.getMTMS();

        TraceUtil.trace(traceMtms,TRACE_MASKF,"Unlocking Frame [" + mtms + "]");

		// The hardware frame lock is released only when the last holder leaves, so a frame shared
		// by several instances stays locked until all of them release it.
		synchronized(frameLockTableLock)
		{
			Hashtable lockHolders = (Hashtable)frameLockTable.get(mtms);

			if (lockHolders == null)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Frame [" + mtms + "] not in lock table.");
				// Not expected.  Try to unlock anyway
				try
				{
					piUC.releaseFrameLock();
				}
				catch(Exception exc)
				{
				}
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Frame [" + mtms + "] found in lock table.");

				lockHolders.remove(this);
				if (lockHolders.size() == 0)
				{
					frameLockTable.remove(mtms);

					// Unlock the frame
					TraceUtil.trace(traceMtms,TRACE_MASKF,"Releasing lock on Frame [" + mtms + "].");
					piUC.releaseFrameLock();
				}
			}
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- releaseOneFrameLock()");
	}


	/**
	 * Update the exception information in all Updater instances with the 
	 * specified value.
	 * @param hexc the new value for the exception
	 */
	public void failAllUpdates(HException hexc)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> failAllUpdates()");
		failAllUpdates(piUpdater, hexc);
		failAllUpdates(powerCycleUpdaters, hexc);
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- failAllUpdates()");
	}

	/**
	 * Update the exception information in PIUpdater instances with the 
	 * specified value for all targets.
	 * @param piUpdater the array of PIUpdaters
	 * @param hexc the new value for the exception
	 */
	public void failAllUpdates(PIUpdater[] piUpdater, HException hexc)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> failAllUpdates()");
		for (int j=0; j<piUpdater.length; j++)
		{
			if (piUpdater[j] != null)
			{
				piUpdater[j].failOneUpdate(hexc);
			}
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- failAllUpdates()");
	}

	/**
	 * Handle frames that are shared for the current set of targets.
	 * The first updater found for a frame updates it.
	 */
	public void handleCommonFrames()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> handleCommonFrames()");
		commonFrameMap=new HashMap();
		handleCommonFrames(piUpdater, this.updateableComponents);
		if (this.isUpdateDisruptivePower)
			handleCommonFrames(powerCycleUpdaters, this.powerCycleComponents);
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- handleCommonFrames()");
	}

	/**
	 * Handle frames that are shared for a specific set of targets.
	 * The first updater found for a frame updates it.
	 * @param updaters	The array of PIUpdaters to process.
	 * @param compList	The array of list of component arrays to process.
	 */
	private void handleCommonFrames(PIUpdater[] updaters, List[] compList)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> handleCommonFrames()");

		for (int j=0; j<updaters.length; j++)
		{
			if (updaters[j] != null)
			{
				updaters[j].commonFrameInit();
	
				PIUpdateableComponentList ucList=new PIUpdateableComponentList(compList[j]);
				ListIterator frameIter=ucList.getSingleFrameComponents().listIterator();
				// Check frame MTMS values.
				while (frameIter.hasNext())
				{
					PIUpdateableComponent piUC = (PIUpdateableComponent)frameIter.next();
					String mtms = piUC.getMTMS();
	
					PIUpdater oldUpdater=(PIUpdater)commonFrameMap.get(mtms);
					// The first updater in array order that reaches a frame MTMS becomes its
					// updater; later ones skip that frame. commonFrameMap is reset in
					// handleCommonFrames, so this also holds across the power cycle set.
					if (oldUpdater==null)
					{
						TraceUtil.trace(traceMtms,TRACE_MASKF,"Updater not assigned yet for frame " + mtms);
						piUC.setUpdateByOtherUpdater(false);
						commonFrameMap.put(mtms, updaters[j]);
					}
					else
					{
						TraceUtil.trace(traceMtms,TRACE_MASKF,"Updater already assigned for frame " + mtms);
						piUC.setUpdateByOtherUpdater(true);
	
						// Synchronize later operations in case both updaters
						// are working on different CECs and we are doing something
						// that requires synchronization between updaters.
						if ((savedTrack==INSTALL_TRACK)||(savedTrack==REMOVE_TRACK)||(savedTrack==ACTIVATE_TRACK)||(savedTrack==SYNCH_TRACK))
						{
							oldUpdater.commonFrameAddUpdater("Ready_For_Power_Activation", updaters[j]);
							updaters[j].commonFrameAddUpdater("Power_Activation_Done", oldUpdater);
	
							oldUpdater.commonFrameAddUpdater("CEC_Power_Off_Done", updaters[j]);
							updaters[j].commonFrameAddUpdater("Ready_For_CEC_Power_Off", oldUpdater);
						}
						else
						{
							TraceUtil.trace(traceMtms,TRACE_MASKF,"Operation does not require synchronization between updaters");
						}
					}
				}
			}
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- handleCommonFrames()");
	}

	/**
	 * Pass in the users desired power mode for the CEC to each of the owners.
	 */
	public void handleUserPowerControl()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> handleUserPowerControl()");
		for (int j=0; j<this.piUpdOwner.length; j++)
		{
			PIUpdatesOwner owner = this.piUpdOwner[j];
			if (owner != null)
				owner.setPowerInterlock(this.userPowerControl);
		}

		for (int j=0; j<this.powerCycleOwners.length; j++)
		{
			PIUpdatesOwner owner = this.powerCycleOwners[j];
			if (owner != null)
				owner.setPowerInterlock(this.userPowerControl);
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- handleUserPowerControl()");
	}

	/**
	 * Get a list of the components that are associated with the initially selected target MOs.
	 * @return the list of components
	 */
	public List getComponentsOfSelectedTargets()
	{
		//Keep in TreeSet to guarantee sorted order in the output
		TreeSet compTree = new TreeSet();
		for (int j=0; j<initialTargets.length; j++)
		{
			List components = getComponentsByManagedObject(piUpdOwner[j]);
			for (Iterator iterator=components.iterator(); iterator.hasNext();)
			{
				compTree.add((PIUpdateableComponent)iterator.next());
			}
		}
		return new ArrayList(compTree);
	}


	/**
	 * Gets map of updatableComps and newStreamlevels of each of them.
	 */
	public Map getSpecificLevels()
	{
		return this.specificLevelMap;
	}

	/**
	 * Sets the specific levels map.
	 */
	public void setSpecificLevels(Map specificLevels)
	{
		this.specificLevelMap=specificLevels;
	}
	
	/**
	 * Establish the concurrency info for each target and combine it for the CEC power
	 * activation and, optionally, for I/O.  Then rebuild the updaters.
     */
	public void combineConcurrencyInfo(int mode, boolean doFSP, boolean doBPC, boolean combineIO)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities::combineConcurrencyInfo()");
		//gather up the change management info for each cec
		cecConcurrencyInfo=establishConcurrencyInfo(mode, doFSP, doBPC);
		
		//combine concurrency info for cec power acttype
		combinedConcurrencyInfo = new PICombinedChangeMgmtInfo();	
		combinedConcurrencyInfo.combineCecPowerInfo(cecConcurrencyInfo, mode);  
		
		if(combineIO)
		{
			//combine concurrency info for I/O
			combinedConcurrencyInfo.combineIoInfo(cecConcurrencyInfo, piUpdOwner); 
		}
		
		rebuildPIUpdater();
		
	
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities::combineConcurrencyInfo()");
	}
	
	   /**
	    * Rebuild the piUpdater array.
	    * Set piUpdaters for all TargetObjects which have an owner
	    */
	   public void rebuildPIUpdater()
	   {
		   TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities::rebuildPIUpdater()");
		   int count=initialTargets.length;
		   piUpdater = new PIUpdater[count];

		   for(int i=0; i < count; i++)
			{
			   TraceUtil.trace(traceMtms,TRACE_MASKD,"TargetUtilities::processing target number " + i + " " + initialTargets[i].getName());
				if( null == piUpdOwner[i] )
				{
					TraceUtil.trace(traceMtms,TRACE_MASKD,"TargetUtilities::owner was not set");
					piUpdater[i] = null;		
				}	
				else 	       
				{
					piUpdater[i] = (PIUpdater)piUpdOwner[i].getUpdaterInstance();
					TraceUtil.trace(traceMtms,TRACE_MASKD,"TargetUtilities::set owner");
				}
			}	
		   
		   TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities::rebuildPIUpdater()");
	   }   
	   
	   /**
		 *	Get the combined task status, which is the highest completion status of the
		 *  updaters of the initial targets and, for disruptive power updates, of the
		 *  power cycle targets.
		 *  @return the combined task status.
		 */
	   public int getCombinedTaskStatus()
	   {
		   TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getCombinedTaskStatus()");
			combinedTaskStatus = 0;
			combineTaskStatus(this.initialTargets,this.piUpdOwner,this.piUpdater);
			if  (isUpdateDisruptivePower())
				combineTaskStatus(this.powerCycleMObjects,this.powerCycleOwners,this.powerCycleUpdaters);
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getCombinedTaskStatus() " + combinedTaskStatus);
			return combinedTaskStatus;
	   	   
			
		}
	
	   private void combineTaskStatus(ManagedObject[] mObjects, PIUpdatesOwner[] owners, PIUpdater[] updaters)
	   {
		   TraceUtil.trace(traceMtms,TRACE_MASKT,"-> combineTaskStatus()");

			// gather up the task status statements for the cecs
			for (int i=0; i<mObjects.length; i++)
			{
				if(updaters[i] != null)
				{   
					UpdaterEvent event=updaters[i].getCompletedEvent();
					int status=event.getCompletionStatus();

					LocalizableText msg = event.getMessage();
					LocalizableText msgDetail = event.getDetailsMessage();
					
					TraceUtil.trace(traceMtms, TRACE_MASKF,
									"   PIUpdater: ["    + updaters[i] + "]," +
									"   status: ["    + status + "]," +
									"   msg: ["       + msg + "]," +
									"   msgDetail: [" + msgDetail + "]");
					
					// The combined status is the highest completion status of all updaters, with 0
					// meaning success.
					if (status > this.combinedTaskStatus)
					{
						this.combinedTaskStatus = status;
						
					}
				}

				
			}
			
		
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- combineTaskStatus()");
		}
	   
	   public String getCombinedTaskMessage()
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getCombinedTaskMessage()");
			String retValue="";
		
			if (this.combinedTaskStatus == 0)
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Status is success.  Returning empty message");
			}
			else
			{
				ManagedObject[] targets = getInitialTargets();
				PIUpdatesOwner[] owners = getUpdatesOwners();
				PIUpdater[] updaters = getUpdaters();

				retValue = combineTaskMessage(targets,owners,updaters);
				if (isUpdateDisruptivePower())
				{
					targets = getPowerCycleManagedObjects();
					owners = getPowerCycleUpdatesOwners();
					updaters = getPowerCycleUpdaters();

					retValue = retValue + combineTaskMessage(targets,owners,updaters);
				}
				TraceUtil.trace(traceMtms,TRACE_MASKF, "message is: " + retValue);
			}
			
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getCombinedTaskMessage()");
			
			
			return retValue;
		}
		private String combineTaskMessage(ManagedObject[] mObjects, PIUpdatesOwner[] owners, PIUpdater[] updaters)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> combineTaskMessage()");

			String taskMsgBuffer = "";

			for (int i = 0; i < mObjects.length; i++)
			{
				if (updaters[i] != null)
				{
					UpdaterEvent event = updaters[i].getCompletedEvent();
					int status = event.getCompletionStatus();

					LocalizableText msg = event.getMessage();
					LocalizableText msgDetail = event.getDetailsMessage();
					
					TraceUtil.trace(traceMtms, TRACE_MASKF,
									"   PIUpdater: ["    + updaters[i] + "]," +
									"   status: ["    + status + "]," +
									"   msg: ["       + msg + "]," +
									"   msgDetail: [" + msgDetail + "]");

					String [] msgSubs = new String[2];
					msgSubs[0] = owners[i].getFullName();

					if (status == 0)
					{
						msgSubs[1] = "";
					}
					else
					{
						if (null != msgDetail)
							msg = msgDetail;
						msgSubs[1] = msg.toString();
					}
					// completionStatus indexes completionMessage, so each status needs an entry
					// there. Each target's message is appended to those of the earlier targets.
					LocalizableText targetMsg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", completionMessage[status], msgSubs);
					
					taskMsgBuffer = taskMsgBuffer + targetMsg.toString();
					

				}
			}
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- combineTaskMessage()");
			
			return taskMsgBuffer;
		}
		
		/**
		 * This routine will find all of the CECs that need to be power cycled for the 
		 * updatables. It first puts all of the CECs that are being updated into a Map.
		 * Then the CECs associated with the frames being updated which are not in the
		 * Map are collected and owners, updaters and components are created for them.
		 * @param updaters	The array of PIUpdaters to check for CECs.
		 * @param compList	The array of list of component arrays to check.
		 * @return the concatenated target names, or null if no CECs need to be power cycled.
		 * @throws HException the exceptions if problems occur.
		 */
		private String getPowerCycleTargets(PIUpdater[] updaters, List[] compList) throws HException
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getPowerCycleTargets()");
			String retValue = null;

			// MTMS values of the CECs that are not targeted but need to be power cycled.
			List powerCycleCECs=new ArrayList();

			HashMap targetCECs = new HashMap();
			for (int j=0; j<updaters.length; j++)
			{
				if (updaters[j] != null)
				{
					PIUpdateableComponentList ucList=new PIUpdateableComponentList(compList[j]);
					ListIterator cecIter = ucList.getSingleCECComponents().listIterator();

					// Find associated CEC MTMS values
					while (cecIter.hasNext())
					{
						PIUpdateableComponent piUC=(PIUpdateableComponent)cecIter.next();
						String mtms = piUC.getMTMS();
						TraceUtil.trace(traceMtms,TRACE_MASKF,"CEC " + mtms + " being updated by " + updaters[j]);

						targetCECs.put(piUC.getMTMS(), updaters[j]);

						// Components of targeted CECs that are not being updated are still marked
						// for power cycling.
						if (!piUC.isBeingUpdated())
						{
							piUC.setPowerCycleOnly(true);
						}
					}
				}
			}

			// Find associated CEC MTMS values for the frames
			for (int j=0; j<updaters.length; j++)
			{
				if (updaters[j] != null)
				{
					PIUpdateableComponentList ucList=new PIUpdateableComponentList(compList[j]);
					ListIterator frameIter = ucList.getSingleFrameComponents().listIterator();

					while (frameIter.hasNext())
					{
						PIUpdateableComponent piUC = (PIUpdateableComponent)frameIter.next();
						String initialMTMS = piUC.getMTMS();

						// Find associated CEC MTMS values
						ListIterator cecIter = piUC.getAssociatedCECs(false).listIterator();
						while (cecIter.hasNext())
						{
							String cecMTMS = (String)cecIter.next();

							// A CEC is power cycled only if it is not targeted; a CEC shared by
							// several frames is added to powerCycleCECs only once.
							if (targetCECs.containsKey(cecMTMS))
							{
								TraceUtil.trace(traceMtms,TRACE_MASKF,"CEC " + cecMTMS + " is already targeted");
							}
							else
							{
								TraceUtil.trace(traceMtms,TRACE_MASKF,"CEC " + cecMTMS + " is not targeted");
								TraceUtil.addMtmsToTraceIndex(initialMTMS,cecMTMS);
								if (!powerCycleCECs.contains(cecMTMS))
									powerCycleCECs.add(cecMTMS);
							}
						}
					}
				}
			}
			
			int numTargets = powerCycleCECs.size();
			if (numTargets > 0)
			{
				StringBuffer targetNames = new StringBuffer();
				String [] msgSubs = new String[1];

				// Create CEC objects we are going to power cycle.
				this.powerCycleMObjects = getCECMObjects(powerCycleCECs);

				this.powerCycleOwners = new PIUpdatesOwner[numTargets];
				this.powerCycleUpdaters = new PIUpdater[numTargets];
				this.powerCycleComponents = new List[numTargets];

				for (int j=0; j<numTargets; j++)
				{
					this.powerCycleOwners[j] = getPIOwnerForManagedObject(this.powerCycleMObjects[j]);
					if(this.powerCycleOwners[j] != null)
					{
						msgSubs[0] = this.powerCycleOwners[j].getFullName();
						this.powerCycleUpdaters[j] = (PIUpdater)this.powerCycleOwners[j].getUpdaterInstance();

						this.powerCycleComponents[j] = getComponentsByManagedObject(this.powerCycleOwners[j], true);
					} 
					else
					{
						// With no owner, the managed object is taken to be a CvComputerSystem,
						// which getCECMObjects always returns.
						msgSubs[0] = ((CvComputerSystem) (this.powerCycleMObjects[j])).getUserDefinedName();
						this.powerCycleUpdaters[j] = null;
						this.powerCycleComponents[j] = null;
					}
					LocalizableText name=new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070", msgSubs);
					targetNames.append(name.toString());
				}

				retValue = targetNames.toString();
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"No CECs need to be power cycled.");
			}
			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getPowerCycleTargets() " + retValue);
			return retValue;
		}
		
		/**
		 * Add the powered on power cycle targets to the list of systems that need to be
		 * powered off, since they were not in the initial target list.
		 */
		private void addPowerCycleTargetsToPowerOff(List systems) throws HException
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> addPowerCycleTargetsToPowerOff()");

			if (this.isUpdateDisruptivePower && this.powerCycleMObjects.length > 0)
			{
				for (int j=0; j<this.powerCycleMObjects.length; j++)
				{
					PIUpdatesOwner upOwner = this.powerCycleOwners[j];
					if (upOwner != null)
					{
						String name = upOwner.getFullName();
						if (upOwner.isCECPoweredOn())
						{
							systems.add(name);
							this.userPowerControlOwnerMap.put(name, upOwner);
							TraceUtil.trace(traceMtms,TRACE_MASKF,"addPowerCycleTargetsToPowerOff() Found target '" + name + "' not in no power state.");
						}
						else
						{
							TraceUtil.trace(traceMtms,TRACE_MASKF,"CEC is not powered on.");
						}
					}
					else
					{
						TraceUtil.trace(traceMtms,TRACE_MASKF,"Owner is null.");
					}
				}
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"No CECs need to be power cycled.");
			}

			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- addPowerCycleTargetsToPowerOff()");
		}

	/**
	 * This routine will find all of the CECs that need to be power cycled when the
	 * update is disruptive for power.
	 * 
	 * @return the concatenated target names.
	 * @throws HException the exceptions if problems occur.
	 */
	public String getDisruptivePowerTargets() throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getDisruptivePowerTargets()");

		// The power cycle arrays are emptied first so a later call that finds nothing does not
		// keep targets from an earlier one.
		this.powerCycleMObjects = new ManagedObject[0];
		this.powerCycleOwners = new PIUpdatesOwner[0];
		this.powerCycleUpdaters = new PIUpdater[0];
		this.powerCycleComponents = new List[0];

		String pcTargets = "";
		if (this.isUpdateDisruptivePower)
		{
			pcTargets = getPowerCycleTargets(this.piUpdater, this.updateableComponents);
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getDisruptivePowerTargets().  Targets: '" + pcTargets + "'");
		return pcTargets;
	}

		/**
		 * Power cycle the power cycle targets using their updaters.
		 * @param actType the activation type for the cec.
		 */
		public void powerCycleTargets(int actType)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> powerCycleTargets()");
			
			if (this.isUpdateDisruptivePower && this.powerCycleMObjects.length > 0)
			{
				for (int j=0; j<this.powerCycleMObjects.length; j++)
				{
					if (this.powerCycleUpdaters[j] != null)
					{
						// Each power cycle updater started adds one to the count that
						// waitForTasksToComplete waits on; the matching taskFinished has to come
						// when that power cycle finishes.
						taskStarted(); //indicate that a new task has started
						this.powerCycleUpdaters[j].powerCycle(new PIUpdateableComponentList(this.powerCycleComponents[j]),actType);
					}
				}
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"No CECs need to be power cycled.");
			}

			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- powerCycleTargets()");
		}
		
		
		
	
	/**
	 * Find all of the CECs associated with the frame components of the given frame.
	 * 
	 * @return the CEC ManagedObjects.
	 * @throws HException if no CECs are found or problems occur.
	 */
	public ManagedObject[] getAllCECsInFrame(CvFrame frameObj) throws HException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getAllCECsInFrame()");

		TreeSet allCECs = new TreeSet();
		ManagedObject[] cecMObjects = null;

		PIUpdatesOwner owner = getPIOwnerForManagedObject(frameObj);
		List compList=owner.getUpdateableComponents();
		PIUpdateableComponentList ucList=new PIUpdateableComponentList(compList);
		ListIterator frameIter=ucList.getSingleFrameComponents().listIterator();
		// Check frame MTMS values.
		while (frameIter.hasNext())
		{
			PIUpdateableComponent piUC=(PIUpdateableComponent)frameIter.next();
			allCECs.addAll(piUC.getAssociatedCECs(false));
		}

		int numTargets = allCECs.size();
		if (numTargets == 0)
		{
			LocalizableText[] parms = new LocalizableText[1];
			parms[0] = new LocalizableText(owner.getFullName());
			throw new PIUpdateException(ERROR_NO_CECS_IN_FRAME, "No managed systems found in frame [" + owner.getFullName() + "].", parms, logErrorsAsInfo,owner.getMTMS());
		}
		else
		{
			cecMObjects = getCECMObjects(allCECs);
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getAllCECsInFrame()");
		return cecMObjects;
	} 
	
	/**
	 * This routine will make ManagedObject instances for each of the CECs in the 
	 * "cecList" variable. 
	 * @param cecList Collection of CEC MTMS strings to be converted.
	 * @return ManagedObject[] the array of CecObjects.
	 * @throws PIUpdateException if problems occur making instances.
	 */
	public ManagedObject[] getCECMObjects(Collection cecList) throws PIUpdateException
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getCECMObjects()");

		int numTargets = cecList.size();
		ManagedObject[] cecMObjects = new ManagedObject[numTargets];

		String [] msgSubs = new String[1];
		boolean badTargets = false;
		StringBuffer unknownTargetsBuffer = new StringBuffer();
		StringBuffer unknownMTMSBuffer = new StringBuffer();

		String[] cecArray = (String[])cecList.toArray(new String[0]);
		for (int j=0; j<numTargets; j++)
		{
			String mtms = cecArray[j];
			cecMObjects[j] = getMObjectForCEC(mtms);
			if (cecMObjects[j] == null)
			{
				// Every unknown MTMS is gathered before a single exception is thrown, so the
				// message names all of them, separated by commas.
				if (badTargets)
					unknownMTMSBuffer.append(",");
				unknownMTMSBuffer.append(mtms);
				badTargets = true;
				msgSubs[0] = mtms;
				LocalizableText name=new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070", msgSubs);
				unknownTargetsBuffer.append(name);
			}
		}

		if (badTargets)
		{
			String unknownMTMS = unknownMTMSBuffer.toString();
			LocalizableText targetMsg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0222", new String[]{unknownMTMS});
			throw new PIUpdateException(ERROR_MANAGED_SYSTEM_TARGET,targetMsg.toString(), logErrorsAsInfo, unknownMTMS);
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getCECMObjects()");
		return cecMObjects;
	}
		/**
		 * This routine will make ManagedObject instances for each of the Frames in the 
		 * "frameList" variable. 
		 * @param frameList Collection of Frame MTMS strings to be converted.
		 * @return ManagedObject[] the array of FrameObjects.
		 * @throws PIUpdateException if problems occur making instances.
		 */
		public ManagedObject[] getFrameMObjects(Collection frameList) throws PIUpdateException
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getFrameMObjects()");

			int numTargets = frameList.size();
			ManagedObject[] frameMObjects = new ManagedObject[numTargets];
			
			String [] msgSubs = new String[1];
			boolean badTargets = false;
			StringBuffer unknownTargetsBuffer = new StringBuffer();
			StringBuffer unknownMTMSBuffer = new StringBuffer();

			String[] frameArray = (String[])frameList.toArray(new String[0]);
			for (int j=0; j<numTargets; j++)
			{
				String mtms = frameArray[j];
				frameMObjects[j] = getMObjectForFrame(mtms);
				if (frameMObjects[j] == null)
				{
					if (badTargets)
						unknownMTMSBuffer.append(",");
					unknownMTMSBuffer.append(mtms);
					badTargets = true;
					msgSubs[0] = mtms;
					LocalizableText name=new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070", msgSubs);
					unknownTargetsBuffer.append(name);
				}
			}

			if (badTargets)
			{
				String unknownMTMS = unknownMTMSBuffer.toString();
				LocalizableText targetMsg = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0222", new String[]{unknownMTMS});
				throw new PIUpdateException(ERROR_MANAGED_SYSTEM_TARGET,targetMsg.toString(), logErrorsAsInfo, unknownMTMS);
			}

			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getFrameMObjects()");
			return frameMObjects;
		}
		

/**
 * 
 * This routine will look up the ManagedObject instance for the CEC passed in.
 * @param name the CEC name to look up.
 * @return the CEC managed object, null if it is not found.
 */
public CvComputerSystem getMObjectForCEC(String name)
{
	TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getMObjectForCEC() " + name);

	CvComputerSystem retObject = null;
	try
	{
		ObjectId objId = CvObjectAdapter.getInstance().getCECObjectId(name);
		if (objId != null)
		{
			CvManagedObjectManager mom = CvManagedObjectManager.getManagedObjectManager();
			retObject = (CvComputerSystem)mom.get(objId);
		}
		else
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Null object ID returned.");
		}
	}
	catch (PIHscClientException exc)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKF,"Caught exception ", exc);
		retObject = null;
	}

	TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getMObjectForCEC()");
	return retObject;
}

	/**
	 * This routine will look up the ManagedObject instance for the Frame passed in.
	 * @param name the Frame name to look up.
	 * @return the Frame managed object, null if it is not found.
	 */
	public CvFrame getMObjectForFrame(String name)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getMObjectForFrame() " + name);

		CvFrame retObject = null;
		try
		{
			ObjectId objId = CvObjectAdapter.getInstance().getFrameObjectId(name);
			if (objId != null)
			{
				CvManagedObjectManager mom = CvManagedObjectManager.getManagedObjectManager();
				retObject = (CvFrame)mom.get(objId);
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKF,"Null object ID returned.");
			}
		}
		catch (PIHscClientException exc)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKF,"Caught exception ", exc);
			retObject = null;
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getMObjectForFrame()");
		return retObject;
	}

		/**
		 * Retrieve the names of the powered on systems that are selected for CEC power
		 * updating, plus the powered on power cycle targets.
		 * @return List of system names.
		 */
		public List getSystemsRequiringPowerOff() throws TargetException, HException
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getSystemsRequiringPowerOff()");

			List systems = new ArrayList();
			this.userPowerControlOwnerMap=new HashMap();

			for (int i=0; i<piUpdOwner.length; i++)
			{
				PIUpdatesOwner upOwner = piUpdOwner[i];
				if (upOwner != null )
				{
					// Only targets selected for CEC power that have an update (status other than
					// 1) and are powered on need a power off.
					if (cecConcurrencyInfo[i].isSelectedForCecPower() && cecConcurrencyInfo[i].getStatus()!=1)
					{
						String name = upOwner.getFullName();
						try
						{
							if (upOwner.isCECPoweredOn())
							{
								systems.add(name);
								this.userPowerControlOwnerMap.put(name, upOwner);
								TraceUtil.trace(traceMtms,TRACE_MASKF,"getSystemsRequiringPowerOff() Found target '" + name + "' not in no power state.");
							}
						}
						catch (HException he)
						{
							TraceUtil.trace(traceMtms,TRACE_MASKF,"getSystemsRequiringPowerOff() caught exception: ", he);
							TargetException tgtExp=new TargetException(he,name);
							throw tgtExp;
						}
					} 
				}
			}
			addPowerCycleTargetsToPowerOff(systems);

			if (systems instanceof ArrayList)
				((ArrayList)systems).trimToSize();

			TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getSystemsRequiringPowerOff()");
			// Callers get Collections.EMPTY_LIST, which cannot be changed, when no system needs a
			// power off.
			return (systems.size() > 0) ? systems : Collections.EMPTY_LIST;
		}

	/**
	 * Check to see if this value has been identified as disruptive.
	 * @param installType the option selected.
	 * @return true if selection will cause power disruption.
	 */
	public boolean isInstallTypeDisruptive(int installType)
	{
		boolean retValue = false;
		if (installType == 3 || installType == 4)
		{
			retValue = true;
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> isInstallTypeDisruptive() " + retValue);
		return retValue;
	}
	 	 
	public void initReadinessCheckOverrides()
	{
		initReadinessCheckOverrides(true);
	}

	/**
	 * Check to see if override files exist that turn off LIC checks or make LIC check
	 * errors ignored.  The files are deleted if requested.
	 */
	public void initReadinessCheckOverrides(boolean deleteFiles)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> initReadinessCheckOverrides(deleteFiles=" + deleteFiles + ")");
		this.readinessCheckDisabled = false;
		this.readinessErrorIgnored = false;

		// Each override file lasts for one run by default: it is deleted once it has been read.
		File overrideFile = new File("/opt/ccfw/data/DisableLICChecks");
		if (overrideFile.exists())
		{
			this.readinessCheckDisabled = true;
			TraceUtil.trace(traceMtms,TRACE_MASKF,"File exists.  Will not do readiness checks!!");
			if (deleteFiles)
				overrideFile.delete();
		}
		
		overrideFile = new File("/opt/ccfw/data/IgnoreLICErrors");
		if (overrideFile.exists())
		{
			this.readinessErrorIgnored = true;
			TraceUtil.trace(traceMtms,TRACE_MASKF,"File exists.  Will ignore readiness check errors!!");
			if (deleteFiles)
				overrideFile.delete();
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- initReadinessCheckOverrides()");
	}
	
	/**
	 * Check the flag to see if readiness checking has been disabled.
	 * @return true if the flag is set
	 */
	public boolean isReadinessCheckDisabled()
	{
		boolean result = this.readinessCheckDisabled;
		if (result)
			PIUpdateException.logInformational(INFORMATIONAL_DISABLE_LIC_CHECKS);
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> isReadinessCheckDisabled() " + result);
		return result;
	}
	
	
	
	/**
	 * Check the flag to see if readiness errors are to be ignored
	 * @return true if the flag is set
	 */
	public boolean isReadinessErrorIgnored()
	{
		boolean result = this.readinessErrorIgnored;
		if (result)
			PIUpdateException.logInformational(INFORMATIONAL_IGNORE_LIC_ERRORS);
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> isReadinessErrorIgnored() " + result);
		return result;
	}


	/**
	 * Initialize with the current targets/owners/updaters/components
	 * @param targets initial targets
	 * @param owners owners of the targets
	 * @param updaters updaters for the targets
	 * @param components updatable components for all selected targets
	 */
	public void initializeTargets(ManagedObject[] targets, PIUpdatesOwner[] owners, PIUpdater[] updaters, List[] components)
	{
		if (targets != null && targets.length > 0)
			this.traceMtms=generateMTMS(targets[0]);
		TraceUtil.trace(traceMtms, this.traceMtms, TRACE_MASKT,"<> initializeTargets()");
		this.initialTargets = targets;
		this.piUpdOwner = owners;
		this.piUpdater = updaters;
		this.updateableComponents	= components;
	}
			
	/**
	 * Get the updatable components that are being updated or are power cycle only.
	 * The other components are told that no update is needed.
	 * @param components the components to filter.
	 * @return a ucList with only the components being updated or power cycled.
	 */
	public PIUpdateableComponentList getComponentsWithUpdates(List components)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> getComponentsWithUpdates()");

		ArrayList toUpdateList = new ArrayList();

		ListIterator compIter=components.listIterator();
		while (compIter.hasNext())
		{
			PIUpdateableComponent piUC = (PIUpdateableComponent)compIter.next();
			if (piUC.isBeingUpdated())
			{
				TraceUtil.trace(traceMtms,TRACE_MASKT,"Component is being updated.  Add to list");
				toUpdateList.add(piUC);
			}
			else if (piUC.isPowerCycleOnly())
			{
				TraceUtil.trace(traceMtms,TRACE_MASKT,"Component is power cycle only.  Add to list");
				toUpdateList.add(piUC);
			}
			else
			{
				TraceUtil.trace(traceMtms,TRACE_MASKT,"Component is not being updated.  Do not add to list");
				piUC.noUpdateNeeded();
			}
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- getComponentsWithUpdates()");
		return (new PIUpdateableComponentList(toUpdateList));
	}

	/**
	 * Change the mode the specified file.
	 * @param args Mode, ex: -g w
	 * @param name File name.
	 * @throws PIUpdateException if the operation fails.
	 */ 
	public static void chmod(String args, String name)
	throws PIUpdateException
	{
		Trace.trace("XUPDTUTT", "-> chmod()");
		
		String cmd="chmodUPD" + " " + args + " " + name;
		
		Trace.trace("XUPDTUTF", "cmd=["+ cmd + "].");
	
		CommandResult execResult;
		try
		{
			execResult = Command.execAsRoot(cmd);
		}
		catch(Exception e)
		{
			Trace.trace("XUPDTUTF", "chmod threw exception.", e);
			throw new PIUpdateException(ERROR_CHMOD_EXCEPTION, e, name);
		}
	
		int rc =  execResult.getExitValue();
		Trace.trace("XUPDTUTF", "Command completed with rc = " + rc);
		
		if (rc != 0)
		{
			Trace.trace("XUPDTUTF", "stderr is <" + execResult.getStdErr() + ">");
			throw new PIUpdateException(ERROR_CHMOD_FAILED, "chmod failed.", name);
		}
		
		Trace.trace("XUPDTUTT", "<- chmod()");
	}

	/**
	 * Does nothing.
	 * @param args Group
	 * @param name File name.
	 * @throws PIUpdateException never.
	 */ 
	public static void chgrp(String args, String name)
	throws PIUpdateException
	{
		
		
	}


	/**
	 * Release the update locks and the repository items.
	 */
	public void doCleanup() {
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> doCleanup()");
		// Make sure unlock is done even if preliminary operations
		// have a problem like not being able to run a survey.
		try
		{
			releaseUpdateLocks();
		}
		catch(PIUpdateException xcptn)
		{
			TraceUtil.trace(traceMtms,TRACE_MASKT,"Exception releasing the update locks during cleanup: ", xcptn);
		}
		
		if ( this.reposItem != null )
		{
			reposItem.release();		
		}
		if ( this.exportDestRepos != null )
		{
			exportDestRepos.release();		
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- doCleanup()");
	}

	/**
	 * Get the repository used for the current update
	 * @return reposItem Repository that should be used for update
	 */
	public IRepositoryItem getRepositoryItem()
	{
		return this.reposItem;
	}
	
	/**
	 * Get the repository used for the current export destination
	 * @return reposItem Repository that should be used for export
	 */
	public IRepositoryItem getExportDestRepositoryItem()
	{
		return this.exportDestRepos;
	}
	/**
	 * Validates the FTP repository credentials by listing the repository directory.
	 * @throws HException If an error occurs while logging into the host.
	 */
	 public void validateFtpRepositoryCredentials() throws HException
	{
        TraceUtil.trace(traceMtms,TRACE_MASKT,"-> validateFtpRepositoryCredentials()");
		//get the directory to check
		String filesToCheck = this.reposItem.getDirPath();
		String resultsFile = this.getUpdatesOwners()[0].getDataArea()+ "ftp.fixpack.lst";
		
		// insure it's a directory
		if (!filesToCheck.endsWith("/"))
			filesToCheck=filesToCheck + "/";

		this.reposItem.ftpDir(filesToCheck, resultsFile);

        TraceUtil.trace(traceMtms,TRACE_MASKT,"<- validateFtpRepositoryCredentials()");
	}

	/**
	 * Check a filesystem to see if an exception file indicates that it is permitted
	 * to update using an IBM Support system.
	 * @return boolean true if the exception file exists.
	 */
	 public static boolean isIBMSupportSystemAllowed()
	 {
		 Trace.trace("XUPDTUTT", "-> isIBMSupportSystemAllowed()");
		 boolean supported = false;
		 
		 File overrideFile = new File("/opt/ccfw/data/LICAllowIBMSupportSystem");
	  		
		 if (overrideFile.exists())
	  	{
			 Trace.trace("XUPDTUTT", "-> File exists.  Allow IBM Support System");
			 supported = true;
		}
		Trace.trace("XUPDTUTT", "<- isIBMSupportSystemAllowed() " + supported);
		
		return supported;
	 }
	 
	 

	/**
	 * Runs the rm command for the destFile if it exists.
	 * @param destFile name of file to remove
	 * @throws PIUpdateException if the destFile cannot be removed
	 */
	public static void eraseFileIfExists(String destFile)
	throws PIUpdateException
		{
			Trace.trace("XUPDTUTT", "-> eraseFileIfExists() " + destFile);
			
			// remove file only if it exists
		  	File hdFile = new File(destFile);
		  	if (hdFile.exists())
		  	{
				String cmd = "rmUPD -f " + destFile;
		
			  	Trace.trace("XUPDTUTD", "cmd=["+ cmd + "].");
				
		  		CommandResult execResult;
		  		
		  		try
				{
		  			execResult = Command.execAsRoot(cmd);
				}
				catch (Exception e)
				{
					Trace.trace("XUPDTUTF", "Exception Thrown running rm command", e);
					throw new PIUpdateException(ERROR_RM_FAILED, e, destFile);
				}
				
				int rc = execResult.getExitValue();
				Trace.trace("XUPDTUTD", "RC = " + rc);
		
				if (rc != 0)
		  		{
					Trace.trace("XUPDTUTF", "Command " + cmd + " returned a non-zero return code. rc = " + rc);
					Trace.trace("XUPDTUTF", "stderr is <" + execResult.getStdErr() + ">");
					throw new PIUpdateException(ERROR_RM_FAILED, "rm failed.", destFile);
				}
			}
			Trace.trace("XUPDTUTT", "<- eraseFileIfExists() " + destFile);
	}

	/**
	 * Create the directory if it does not exist.
	 * @param dirName name of directory to create.
	 * @return boolean true if the directory was created.
	 * @throws PIUpdateException if the directory cannot be created.
	 */
	public static boolean createDirectory(String dirName) throws PIUpdateException
	{
		Trace.trace("XUPDTUTT", "-> createDirectory() " + dirName);

		boolean created = false;
		
		File destDir = new File(dirName);
		
		if (destDir.exists())
		{
			if (!destDir.isDirectory())
			{
				Trace.trace("XUPDTUTF", dirName + " exists but is not a directory");
				throw new PIUpdateException(ERROR_CREATING_PRIVATE_STAGING_DIR, dirName + " exists but is not a directory", dirName);
			}
		}
		else
		{
			String cmd = "mkdirUPD -p " + dirName;

			Trace.trace("XUPDTUTD", "cmd=["+ cmd + "].");
			CommandResult execResult;
			try
			{
				execResult = Command.execAsRoot(cmd);
			}
			catch(Exception e)
			{
				Trace.trace("XUPDTUTF", "mkdir threw exception.", e);
				throw new PIUpdateException(ERROR_CREATING_PRIVATE_STAGING_DIR, e, dirName);
			}
			
			int rc =  execResult.getExitValue();
			Trace.trace("XUPDTUTD", "RC = " + rc);

			if (rc != 0)
			{
				Trace.trace("XUPDTUTF", "Command " + cmd + " returned a non-zero return code. rc = " + rc);
				Trace.trace("XUPDTUTF", "stderr is <" + execResult.getStdErr() + ">");
				
				throw new PIUpdateException(ERROR_CREATING_PRIVATE_STAGING_DIR, "mkdir failed.", dirName);
			}

			created=true;
		}
		Trace.trace("XUPDTUTT", "<- createDirectory() " + created);
		return created;
	}

	/**
	 * Get a string of target names from a list of targets
	 * @param targets - The targets; List of MangedObject elements
	 * @return String of target names
	 */
	 public String getTargetNames(List targets)
	 {
	   	String targetNames="";
	   	for (int i=0;i<targets.size(); i++)
	   	{
	   		ManagedObject mo = (ManagedObject)targets.get(i);
	   		String name = mo.getName();
	   		if (mo.getUIInfo() != null)
	   			name = mo.getUIInfo().getName();
	   		
	   		if (i != 0)
	   				targetNames += ", ";
	   		targetNames += name;
	   	}
	   	return targetNames;
	}

	/**
	 * A util method that builds an array that holds the assessment indicators for
	 * each of the targets. The assessment values will be as follows:
	 * 0 - unknown (no owner)
	 * 1 - no updates and no I/O impact
	 * 2 - good
	 * 3 - warning (selected for CEC power or with I/O impact)
	 */ 
	public int[] buildTargetAssessment(boolean processCEC, boolean processIO)
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.buildTargetAssessment()");
		int count=cecConcurrencyInfo.length;
		int[] targetAssessment = new int[count];
		PIUpdatesOwner[] owners=this.getUpdatesOwners();

		for (int i=0; i<count; i++)
		{
			//Default to this value in case we ignored an unknown target.
			targetAssessment[i]=0;
			if ( null == owners[i] )
			{
			  targetAssessment[i] = 0;
			}
			else if (cecConcurrencyInfo[i].getStatus() == 1 && owners[i].getIoImpact().getIoImpactSummary() == 1)
			{
				//no updates for this one, no io impact, so bad from all categories
				targetAssessment[i] = 1;
			}
			else if ((processCEC && cecConcurrencyInfo[i].isSelectedForCecPower()) || (processIO && owners[i].getIoImpact().getIoImpactSummary() != 2))
			{
				// Status 3 is given if the target is selected for CEC power, or if I/O is
				// processed and its I/O impact summary is not 2.
				targetAssessment[i] = 3;
				if (processCEC && cecConcurrencyInfo[i].isSelectedForCecPower())
				{
				}

				
			}
			
			else
			{
				//just plain good
				targetAssessment[i] = 2;
			}
			
			// Trace the assessments.
			for (int x=0; x<targetAssessment.length; x++) {
				String name = "Update N/A";
				if(owners[i] != null)
					name = owners[i].getFullName();
				
			  	TraceUtil.trace(traceMtms,TRACE_MASKT,"  " + name + ": " + targetAssessment[x]);
				
			}
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.buildTargetAssessment()");
	

		
		return targetAssessment;
	}

	/**
	 * This method takes the cec power install type and returns the string
	 * representation of it for display.
	 * 
	 * @param cecPowerInstallType the install type
	 */
	public String getCecPowerActTypeValue( int cecPowerInstallType )
	{
		LocalizableText value;
		switch ( cecPowerInstallType )
		{
			case ACTIVATION_TYPE_CONCURRENT:
				value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SELECTED_INSTALL_TYPE_CONCURRENT");
				break;
			case ACTIVATION_TYPE_DEFERRED:
				value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SELECTED_INSTALL_TYPE_DEFERRED");
				break;
			default:
				if ( this.getUserPowerControl() )
				{
					value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SELECTED_INSTALL_TYPE_USER_DISRUPTIVE");
				}
				else
				{
					value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "SELECTED_INSTALL_TYPE_HMC_DISRUPTIVE");
				}
				break;
		}
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.getCecPowerActTypeValue() returning " + value.toString());
		return value.toString();
	}
	
	/**
	 * This method takes the cec power status from the combined change mgmt info
	 * and returns the string representation of it for display.
	 */
	public String getCecPowerStatusValue()
	{
		PICombinedChangeMgmtInfo combinedConcurrencyInfo = this.getCombinedConcurrencyInfo();
		LocalizableText value;
		
		if ( combinedConcurrencyInfo.isCecPowerTargetSelected() )  
		{
			switch ( combinedConcurrencyInfo.getCecPowerConcurrencyStatus() )
			{
				case 2:
					value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "COMBINED_CONCURRENCY_STATUS_ALL_CONCURRENT");
					break;
				case 4:
					value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "COMBINED_CONCURRENCY_STATUS_SOME_CONCURRENT");
					break;
				default:
					value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "COMBINED_CONCURRENCY_STATUS_ALL_DISRUPTIVE");
					break;
			}
		}
		else
		{
			value = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "COMBINED_CONCURRENCY_STATUS_NO_TARGETS_SELECTED");
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<> TargetUtilities.getCecPowerStatusValue() returning " + value.toString());
		return value.toString();
	}
	
	/**
	 * This method returns the names of the targets that are federation switches.
	 * 
	 * @return List of federation switches
	 */
	public List getFedSwitchList()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKD,"<> TargetUtilities.getFedSwitchList()");
		List fedSwitches = new ArrayList( cecConcurrencyInfo.length );
		
		for( int i = 0; i < cecConcurrencyInfo.length; i++ )
		{
			if ( cecConcurrencyInfo[i].getUpdateTarget() instanceof CvFederationSwitches )
				fedSwitches.add( cecConcurrencyInfo[i].getName() );
		}
		
        if ( fedSwitches instanceof java.util.ArrayList )
    		((ArrayList)fedSwitches).trimToSize();
        
		return ( fedSwitches.size() > 0 ) ? fedSwitches : Collections.EMPTY_LIST;
	}
	
	/**
	 * Check to see if GA Upgrades are available for any of the components
	 * of the selected targets.
	 * @return true if there are any components that can be upgraded.
	 */
	public boolean isGAUpgradeAvailable()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.isGAUpgradeAvailable()");

		boolean foundApplicableUpgrade = false;
		
		int numTargets=getInitialTargets().length;

		for (int i=0; i<numTargets; i++)
		{
			List components=getComponentsByManagedObject(this.piUpdOwner[i]);
			
			for (Iterator iterator=components.iterator(); iterator.hasNext();)
			{
				// check if any of the components have a GA upgrade available
				PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
				UpdateLevel newGAEcStream = piUC.getNewGAEcStream();
				
				if (null != newGAEcStream) 
				{
					TraceUtil.trace(traceMtms,TRACE_MASKD," [isGAUpgradeAvailable()] Found a component that can upgrade its GA level.");
					foundApplicableUpgrade=true;
					break;
				}
			}
			if (foundApplicableUpgrade)
			{
				// Found something to update.
				break;
			}
		}
		
		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.isGAUpgradeAvailable()");
		return foundApplicableUpgrade;
	}
	
	/**
	 * Determine whether the targets selected for CEC power include both a target
	 * with all disruptive updates and a target with at least one concurrent update.
	 * 
	 */
	public boolean isMixedConcurrency()
	{
		TraceUtil.trace(traceMtms,TRACE_MASKT,"-> TargetUtilities.isMixedConcurrency()");
		boolean isConcurrencyMixed = false;
		boolean foundAllDisruptiveTarget=false;

		for (int i=0; i<cecConcurrencyInfo.length; i++)
		{
			if (cecConcurrencyInfo[i].isSelectedForCecPower() && cecConcurrencyInfo[i].getStatus()== 3)
			{
				foundAllDisruptiveTarget=true;
				TraceUtil.trace(traceMtms,TRACE_MASKF," [isMixedConcurrency()] Target '" + cecConcurrencyInfo[i].getName() + "' has all disruptive updates.");
				break;
			}
		}
		
		if (foundAllDisruptiveTarget)
		{
			for (int i=0; i<cecConcurrencyInfo.length; i++)
			{
				if (cecConcurrencyInfo[i].isSelectedForCecPower() && 
					((cecConcurrencyInfo[i].getStatus()== 2)||cecConcurrencyInfo[i].getStatus()== 4))
				{
					isConcurrencyMixed=true;
					TraceUtil.trace(traceMtms,TRACE_MASKF," [isMixedConcurrency()] Target '" + cecConcurrencyInfo[i].getName() + "' has at least one concurrent update.");
					break;
				}
			}
		}

		TraceUtil.trace(traceMtms,TRACE_MASKT,"<- TargetUtilities.isMixedConcurrency(), returning: " + isConcurrencyMixed);
		return isConcurrencyMixed;
	}
	
	public void setOwnerInstallFlags(boolean processCEC, boolean processIO)
	{	
		for (int i=0; i<cecConcurrencyInfo.length; i++)
		{
			PIUpdatesOwner piUO = this.getUpdatesOwners()[i];
			
			if ((processCEC)&&(cecConcurrencyInfo[i].isSelectedForCecPower()))
			{
				// Flag 8 is cleared for targets taking CEC power updates and set for the rest;
				// flag 2 is set only when I/O is processed and the impact summary is not 1 or 2.
				piUO.setFlags(false, 8);
			}
			else
			{
				piUO.setFlags(true, 8);
			}
			
			if (processIO)
			{
				int ioStatus=piUO.getIoImpact().getIoImpactSummary();
				switch (ioStatus)
				{
				case 1:	
				case 2:
					piUO.setFlags(false, 2);
					break;
				default:
					piUO.setFlags(true, 2);
					break;
				}
			}
			else
			{
				piUO.setFlags(false, 2);
			}
		}
	}

	/**
	 * Simple file copy method. 
	 * Preserve file permission and ownership.
	 * @param srcFile Name of the source file.
	 * @param destFile Name of the destination file.
	 * @throws PIUpdateException if the operation fails.
	 */
	public static void copyFile(String srcFile, String destFile) throws PIUpdateException
	{
		Trace.trace("XUPDTUTT", "-> copyFile()");
		
		// Runs as the current user, not as root, and -p keeps the mode, ownership and times of the
		// source; the names are joined into one command string without quoting.
		String cmd = "/bin/cp -p " + srcFile + " " + destFile;

		Trace.trace("XUPDTUTF", "cmd=["+ cmd + "].");

		CommandResult execResult = null;
		try
		{
			execResult = Command.exec(cmd);
		}
		catch(Exception e)
		{
			Trace.trace("XUPDTUTF", "cp threw exception.", e);
			LocalizableText[] excSubs = new LocalizableText[2];
			excSubs[0] = new LocalizableText(srcFile);
			excSubs[1] = new LocalizableText(destFile);
			throw new PIUpdateException(UPDATER_COPY_ERROR, e, excSubs, destFile);
		}

		int rc =  execResult.getExitValue();
		Trace.trace("XUPDTUTF", "Command completed with rc = " + rc);

		if (rc != 0)
		{			
	  		Trace.trace("XUPDTUTF", "stderr is <" + execResult.getStdErr() + ">");
			LocalizableText[] excSubs = new LocalizableText[2];
			excSubs[0] = new LocalizableText(srcFile);
			excSubs[1] = new LocalizableText(destFile);
			throw new PIUpdateException(UPDATER_COPY_ERROR, "cp failed", excSubs, destFile);
		}

		Trace.trace("XUPDTUTT", "<- copyFile()");
	}
	
	/**
	 * This method returns the mtms in the format of "TTTT-MMM*SERIAL".
	 * @param mngObj the ManagedObject, a frame or a cec.
	 * @return String the string in format "TTTT-MMM*SERIAL", or "XXXX-XXX-XXXXXXX" for other objects
	 */
	public static String generateMTMS(ManagedObject mngObj)
	{
		Trace.trace("XUPDTUTT", "-> generateMTMS()");
		String mtms = "";
		// Frames and CECs both give "type-model*serial"; any other object gets a fixed
		// placeholder.
		if (mngObj instanceof CvComputerSystem)
		{
			
			CvComputerSystem cecTarget =((CvComputerSystem) mngObj);
			mtms= cecTarget.getMachineType() + "-" + cecTarget.getModel() + "*" + cecTarget.getSerialNumber();
		}
		else if (mngObj instanceof CvFrame)
		{
			CvFrame frameTarget =((CvFrame) mngObj);
			mtms= frameTarget.getMachineType() + "-" + frameTarget.getModel() + "*" + frameTarget.getSerialNumber();
		}
		else
		{
			mtms= "XXXX-XXX-XXXXXXX";
		}
		
		Trace.trace("XUPDTUTT", "<- generateMTMS() with MTMS: " + mtms);
		
		return mtms;
	}

	
	 /**
	 * Merges the service pack name and the level to a single displayable string in
	 * the form:
	 * <BR/>&nbsp;&nbsp;&nbsp;&nbsp;<i>name (level)</i>
	 * <BR/>&nbsp;&nbsp;&nbsp;&nbsp;<i>level</i>
	 * Where <i>name</i> is the service pack name and <i>level</i> is the service pack level.
	 * A level of -1 is treated as no value.
	 * @param level the service pack level
	 * @param spName The service pack name
	 * @return String representing the service pack name and level
	 */
	public static String mergeServicePackLevelAndName(int level, String spName)
	{
		String passMe = NONE;
		if (level != -1)
		{
			passMe = String.valueOf(level);
		}
		return mergeServicePackLevelAndName(passMe, spName);
	}

	/**
	 * Merges the service pack name and the level to a single displayable string in
	 * the form:
	 * <BR/>&nbsp;&nbsp;&nbsp;&nbsp;<i>name (level)</i>
	 * <BR/>&nbsp;&nbsp;&nbsp;&nbsp;<i>level</i>
	 * Where <i>name</i> is the service pack name and <i>level</i> is the service pack level.
	 * If the level represents no value, the level string alone is returned.
	 * @param level The service pack level.  This can be an Integer or a String
	 * @param spName the service pack name
	 * @return String representing the service pack name and level
	 */
	public static String mergeServicePackLevelAndName(Object level, String spName)
	{
		Trace.trace("XUPDTUTT", "-> mergeServicePackLevelAndName()");
		
		String retMe = "";

		try
		{
			if (level != null)
			{

				boolean hasSPName = false;
	
				String levelStr = level.toString();
			
				// Empty, "-1" and NONE mean no value and are returned alone, without the name.
				if (!"".equals(levelStr) && !"-1".equals(levelStr) && !NONE.equals(levelStr))
				{
					// Add a service pack name in front.
					if (!"".equals(spName))
					{
						TraceUtil.trace((String)null, "XUPDTUTT", "Merging service pack name '"+spName+"'");
						hasSPName = true;
						retMe += spName;
					}
				
					if (hasSPName)
						retMe += " (";
				
					// Pad the level to three digits
					if (levelStr.length() <= 3) 
					{
						// Example: level "7" becomes "007", and "42" becomes "042"; levels of four
						// or more characters are left as they are.
						levelStr = "000".substring(0, 3 - levelStr.length()) + levelStr;
					}
	
					retMe += levelStr;
		
					if (hasSPName)
						retMe += ")";
	
				} 
				else
				{
					TraceUtil.trace((String)null, "XUPDTUTT", "Level contains 'no value' indicator: '"+levelStr+"'");
					retMe = levelStr;
				}
			}
		}
		catch(Exception ignore)
		{
			TraceUtil.trace((String)null, "XUPDTUTT", "Could not merge level and service pack name: ", ignore);
			// If anything fails, the level string alone is returned; spName must not be null, or
			// equals is simply false and null is added to the text.
			retMe = level.toString();
		}
		
		Trace.trace("XUPDTUTT", "<- mergeServicePackLevelAndName(): '"+retMe+"'");
		return retMe;
	}
	
	/**
	 * Copies the partition backup files.
	 * @param tgtUtils the TargetUtilities object
	 * @param traceMTMS the MTMS used for tracing
	 * @return a list of copied files
	 */
	public static ArrayList<String> copyPartitionBackupFile(TargetUtilities tgtUtils, String traceMTMS)
	{
		ArrayList<String> backupFileNames = new ArrayList<String>();
		
		PIUpdatesOwner[] owners = tgtUtils.getUpdatesOwners();
		for ( PIUpdatesOwner owner : owners )
		{
			if ( owner != null )
			{
				try
				{
					// The EC numbers of the first component stand for the whole owner. Backup tag
					// example: current EC "AB" with a new level on "AB" gives "FirmwareUpdateAB",
					// otherwise "FirmwareUpgradeFromAB".
					PIUpdateableComponent comp = (PIUpdateableComponent)(owner.getUpdateableComponents().get(0));
					UpdateLevel ul = comp.getNewUpdateLevel();
					String newECNumber = "";
					if ( ul != null )
					{
						newECNumber = ul.getUpdateableComponentECNumber();
					}
					String currentECNumber = comp.getECNumber();

					String tagName = "Firmware";
					if ( currentECNumber.equals(newECNumber) )
					{
						tagName += "Update";
					}
					else
					{
						tagName += "UpgradeFrom";
					}
					tagName += currentECNumber;
					
					String[] backupInfo = PIRVMethods.copyPartitionBackupFiles(owner.getTarget(),tagName, traceMTMS);
					if ( ! "".equals(backupInfo[0]))
					{
						String lineData = owner.getMTMS() + ": " + backupInfo[0];
						if ( ! "".equals(backupInfo[1]))
						{
							lineData += ", " + backupInfo[1];
						}
						backupFileNames.add(lineData);
					}
				}
				catch(Exception ignore)
				{
					TraceUtil.trace(traceMTMS,"XUPDTUTT", "Could not copy partition backup files: ", ignore);
					// A failure for any owner clears every backup name collected so far, and the
					// loop then goes on with the remaining owners.
					backupFileNames.clear();
				}
			}
		}
		return backupFileNames;
		
	}
	
} //end class TargetUtilities.java
