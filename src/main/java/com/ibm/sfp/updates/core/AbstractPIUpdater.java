package com.ibm.sfp.updates.core;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCConsoleClient;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIFrameDataBean;
import com.ibm.hsc.client.PILPARDataBean;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import java.util.Date;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.SystemEventLog;
import java.util.Arrays;
import com.ibm.hmc.propertybean.cec.PIFirmwareUpdatePropertyBean;
import java.util.Hashtable;
import org.snia.wbem.cim.UnsignedInt16;
import com.ibm.hmc.common.cec.CecState;
import com.ibm.hmc.common.frame.FrameStateText;
import com.ibm.hwmca.fw.managed.AlreadyBusyException;
import com.ibm.hmc.common.sys.SysCapabilities;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;
import com.ibm.hmc.common.lpar.LparTypeUtils;

//=================================================================================
//                          STATIC OBJECTS / CONSTANTS
//=================================================================================
public abstract class AbstractPIUpdater extends Updater
    implements PIUpdateErrorIds, PIUpdateDefines
{
	//Use this mask for trace entry/exits
    protected static final String TRACE_MASKT = "XUPDTERT";
    //Use this mask to trace normal functional steps
    protected static final String TRACE_MASKF = "XUPDTERF";
    //Use this mask to trace verbose debug data.
    protected static final String TRACE_MASKD = "XUPDTERD";
	
    //state of the updater
    protected boolean applying = false;
    //determines if reactivation is needed
    protected boolean reactivate = false;

    //Location of the message bundle
    protected String bundleName;

    protected String importMessage;
    protected MessageText ioMicrocodeFailure;
    protected boolean componentsOnPSide;
    protected boolean componentsOnTSide;

    //Object used as a lock
    protected static Integer rpmLock = new Integer(0);

    //Collected errors from the partition activations
    protected StringBuffer activateLPARErrors = new StringBuffer();

    //Worker thread state
    protected Integer workerThreadLock = new Integer(0);
    /**
     * Count of worker threads that were started, used with workerThreadComplete under
     * workerThreadLock.
     */
    protected int workerThreadCount = 0;
    protected int workerThreadComplete = 0;
    protected boolean workerAutoAccept;
    protected boolean workerActivationToFollow;
    protected boolean workerConcurrent;
    protected short workerCommitOperation;
    

    //Machine type, model and serial of the machine we are updating
    protected String ownerMTMS = "";
    //System name provided by the HMC
    protected String logName = null;

     // Provides shared file and directory utilities
    protected TargetUtilities targetUtilities = new TargetUtilities(); 

    public static final int TASK_INSTALL = 1;
    public static final int TASK_REBOOT = 2;
    public static final int TASK_POST_ACTIVATE = 3;
    public static final int TASK_COMMIT = 4;
    public static final int TASK_PRE_INSTALL = 5;
    public static final int TASK_POWER_OFF = 6;
    public static final int TASK_POWER_ON = 7;
    public static final int TASK_SAVE_STATE = 8;
    public static final int TASK_EARLY_COMMIT = 9;
    public static final int TASK_PRE_SYNC = 10;
    public static final int TASK_ACT_ACDL = 11;
    public static final int TASK_REPAIR_SIDE = 12;
    public static final int TASK_ACTIVATE_PHYP = 13;
    public static final int TASK_PC_RECONN_WAIT = 14;
    public static final int TASK_CHECK_STABLE = 15;
    public static final int TASK_PC_SUBSCRIBE = 16;
    public static final int TASK_PC_UNSUBSCRIBE = 17;
    public static final int TASK_FAILOVER_DISABLE = 18;
    public static final int TASK_FAILOVER_ENABLE = 19;
    public static final int TASK_UPDATE_SOURCE = 20;
    public static final int TASK_ACTIVATE_PFW = 21;

    /**
     * Indexed by the TASK_ constants, so entry 0 is the fallback text and entry N describes the
     * task with value N. Adding a task constant needs a matching entry appended here in the same
     * order.
     */
    public static final String[] TASK_DESCRIPTIONS = {
         "Unknown",
         "Install",
         "Reboot",
         "Post Activate",
         "Commit",
         "Pre Install",
         "Power Off",
         "Power On",
         "Save CEC State",
         "Early Commit",
         "Pre Sync",
         "Activate ACDL",
         "Repair Side",
         "Activate PHYP Concurrently",
         "CEC Reconnection Wait",
         "Check Stable State",
         "Power Cycle Subscribe",
         "Power Cycle Unsubscribe",
         "Disable Failover",
         "Enable Failover",
         "Update Source",
         "Activate PFW Concurrently"
     };
    

    /**
     * Left null until filled in.
     */
    protected HashMap fixPackImageMap = null;

    //Contains the name of the staging area at the HMC
    protected String updateStagingArea;


    /**
     * Starts at 0.
     */
    protected int compatibilityOperation = 0; 

    //Controls the type of activation
    protected int activationType = 1;
    
    //Used to track the UpdaterEvent
    protected UpdaterEvent completedEvent = null;
    
    //is this update from the HMC or the controller?
    protected boolean sourceIsHMC = true;
    
    //The message key for the PFW activation.
    protected String pfwMsgKey = null;

    //Object used as a lock to protect PFW progress data
    protected Integer pfwLock = new Integer(0);
    //Progress numbers for PFW
    protected int pfwProgressTotal = 0;
    protected int pfwProgressDone = 0;
    //Arrays of data for parallel PFW progresses
    protected ArrayList pfwToDoList = new ArrayList<>();
    /**
     * Holds the partitions being activated right now. Entries move here from pfwToDoList and are
     * removed when their activation ends, all under pfwLock.
     */
    protected ArrayList pfwInProgressList = new ArrayList<>();
    
    // Contains the name of the private staging area that only this update process will have access to:
    // lids/ in the console's dump folder (as the console names it, "dump").
    private static String PRIVATE_DUMPING_GROUND = dumpingGround();

    private static String dumpingGround() {
        try {
            return com.ibm.hwmca.base.util.BaseFileControl.getFilePath("dump") + "lids/";
        } catch (HException e) {
            return "/dump/lids/";
        }
    }
    protected String privateStagingArea;
    
    // Contains a list of CECs that are not stable but need to be stable for
    // the code update to be complete.
    private ArrayList<PIUpdateableComponent> deferredCoreInitCECs = new ArrayList<>();
    // Contains a list of CECs whose host will be powered on to the recovery partition.
    private ArrayList<PIUpdateableComponent> powerOnToRecoveryCECs = new ArrayList<>();
 
    protected String exportStagingArea;
    
//=================================================================================
//                                  CONSTRUCTORS
//=================================================================================
    public AbstractPIUpdater(UpdatesOwner owner)
    {
      super(owner);
      
      //initialize the message bundle location
      bundleName = new String("com/ibm/hwmca/base/res/message");
      
      // The constructor requires a PIUpdatesOwner. Any other UpdatesOwner fails here with a
      // ClassCastException.
      PIUpdatesOwner sqOwner = (PIUpdatesOwner)owner;
      ownerMTMS = sqOwner.getMTMS();
      logName = sqOwner.getLogName();
      updateStagingArea = sqOwner.getDataArea();      
      // Each machine gets its own subdirectory under the shared dump area, keyed by its MTMS, and
      // this path ends with "/" as deleteDirectoryContents needs.
      privateStagingArea = PRIVATE_DUMPING_GROUND+ownerMTMS+"/";
      TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<> PIUpdater()");
    }
  
    
    
 //=================================================================================
 //                             UPDATER PUBLIC METHODS
 //=================================================================================   
    
    public void cancel()
       {
      TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<> cancel()");
       }
    
    
    public void exportUpdatesToMedia(File mountPoint, int mediaType, java.util.Collection levels)
        {
      TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> exportUpdatesToMedia()");
        }
    
    
    
    public void setUpdateControlSource(boolean sourceIsHMC)
      {
      this.sourceIsHMC = sourceIsHMC;
      }

    
    /**
     * Deletes the contents of the directory passed in.
     *
     * @param dirName is the name of the directory whose contents should be deleted
     */
     public void deleteDirectoryContents (String dirName)
     {
     TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> deleteDirectoryContents()");
     TraceUtil.trace(ownerMTMS, TRACE_MASKF, "directory is [" + dirName + "]");

     File dirFile = new File(dirName);

     String[] oldFiles = dirFile.list();

     // list() returns null when the path is not a readable directory. An empty directory gives a
     // zero-length array and skips the loop instead.
     if(oldFiles != null) {
         for(int i = 0; i < oldFiles.length ; i++)
         {
         TraceUtil.trace(ownerMTMS, TRACE_MASKD,"deleting [" + dirName + oldFiles[i] + "]");
         // The file name is appended with no separator, so dirName must end with "/", as the
         // private staging area always does.
         File oldFile = new File(dirName + oldFiles[i]);
         // The return value of delete is not checked, so files that cannot be deleted stay behind
         // without any error.
         oldFile.delete();
         } // end for loop
         } else {
        TraceUtil.trace(ownerMTMS, TRACE_MASKF,"directory [" + dirName + "] is empty");
         }

     TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- deleteDirectoryContents()");
     }
    
    
	 /**
	  * Initializes the directory to contain all of the lids associated with the controller we are trying to update.
	  */
	 protected void initializePrivateDirectory(String privateDir) throws HException
	 {
		 
		 TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> initializePrivateDirectory()");

			// create the private staging area if it doesn't exist.
			targetUtilities.createDirectory(privateDir);
			// set permissions and group ownership to ccfw
			targetUtilities.chmod("-R 775", PRIVATE_DUMPING_GROUND);
			// Group and permissions are set before the directory is emptied. Files left from an
			// earlier run are deleted and not copied again.
			targetUtilities.chgrp("-R ccfw", privateDir);
			targetUtilities.chmod("-R 775", privateDir);
			//Delete the content for this MTMS.
			this.deleteDirectoryContents(privateDir);
			
		 
		 TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- initializePrivateDirectory()");

	}

	/**
	 * Copies the LID files of the given levels from the stagingArea to the privateStagingArea
	 * 
	 * @param levels the UpdateLevels whose files are copied
	 * @throws HException 
	 */
	public void copyAllLIDs (List levels) throws HException
	{
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> copyAllLIDs()");

		String copyToDir = privateStagingArea;
		String repository = updateStagingArea;
		

		TraceUtil.trace(ownerMTMS, TRACE_MASKF,"LIDs will be copied to [" + copyToDir + "]");
		
		// The private directory is emptied first, so only LIDs for the given levels are present
		// after the copy.
		this.initializePrivateDirectory(copyToDir);
		

            File directory = new File(repository);
            
            TraceUtil.trace(ownerMTMS, TRACE_MASKF,"source directory = " +directory+ "destination directory = " +copyToDir);

		//Loop through all of the levels to find the lids we want to copy to this private directory
		Iterator counterOfStreams = levels.iterator();
		while (counterOfStreams.hasNext())
		{
			UpdateLevel nextStream = (UpdateLevel)counterOfStreams.next();
			String ecNumber = nextStream.getUpdateableComponentECNumber();
			TraceUtil.trace(ownerMTMS, TRACE_MASKD,"ecNumber=["+ecNumber+"]");
			
			//Get the ecLevel
			int ecLevel = nextStream.getLevel();
			// list() returns null when the staging area is missing, and the loop below would then
			// throw NullPointerException.
			String[] files = directory.list(new AllFixPackDataFilter(ecNumber, ecLevel));
			for (int i=0; i<files.length; i++)
                {
                TraceUtil.trace(ownerMTMS, TRACE_MASKF,"copying ["+files[i]+"] to "+copyToDir);
                // Both paths are joined with no separator, so the staging areas must end with "/".
                targetUtilities.copyFile(repository + files[i], copyToDir + files[i]);
                targetUtilities.chmod ("775", copyToDir+files[i]);
                }
		}

		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- copyAllLIDS()");
	}
	
	/**
	 * Called to get the LID numbers associated with the fileNames passed in.
	 * 
	 * @param fileNames a vector of LID file names.
	 * @return a vector containing the associated LID numbers
	 */
	public Vector getAllLidNumbers(Vector fileNames)
	{
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> getAllLidNumbers()");
		
		Vector lidNumbers = new Vector();
		
		//For each filename, get the LID number out of it and then add it to the lidNumber vector.
		if(fileNames.isEmpty())
		{
			TraceUtil.trace(ownerMTMS, TRACE_MASKF,"The fileNames vector passed is empty.");
		}
		else
		{
			ListIterator fileIterator = fileNames.listIterator();
			while(fileIterator.hasNext())
			{
				String fName = (String)fileIterator.next();
				int lastIndex = fName.lastIndexOf(".");
				
				// The text after the last dot is parsed as base-16, so a name ending in ".8a00ff"
				// yields 9044223. A name with no dot parses the whole name, and a suffix that is
				// not hex throws NumberFormatException out of this method.
				long level = Long.parseLong(fName.substring(lastIndex + 1), 16);
				
                String hexLevel=Long.toHexString(level);
                TraceUtil.trace(ownerMTMS, TRACE_MASKF,"Adding LID number = [" + level + "] " +
                		"or in hex = ["+ hexLevel +"]");
                
				// Each LID number is wrapped as a CIM unsigned 32-bit value, so a suffix above
				// ffffffff does not fit in this type.
				lidNumbers.add(new UnsignedInt32(level));//cim casting...
			}
		}
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- getAllLidNumbers()");
		
		return lidNumbers;
	}


	/**
	* Media updates are not supported.
	*
	* @return false
	*/
	public boolean isMediaApplicable(File mountPoint, int mediaType)
	{
	TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<> isMediaApplicable() - NOT SUPPORTED!");

	return false;
	}


	
	
	/**
	 * Changes activation source 
	 * 
	 * @param activateFromTSide What side to activate from; 
	 * <B>true</B> if Temporary Side
	 * <B>false</B> if Curent (Permanent) Side
	 */
	public void setActivateFromTSide(boolean activateFromTSide) throws HException
	{
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> setActivateFromTSide()");
		TraceUtil.trace(ownerMTMS, TRACE_MASKD,"parameter passed is " +(activateFromTSide?"true":"false"));

		PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();

		  //Generate a list of the BPA and FSP clients
		  List fspClients = owner.getBpaFspClients();

		  // The BPA list returned by the owner is extended in place with the FSP clients, so BPAs
		  // are handled before FSPs.
		  fspClients.addAll(owner.getFspClients());
		  TraceUtil.trace(ownerMTMS, TRACE_MASKD,"fspClients.size after addAll = " + fspClients.size());
		  
		  ListIterator counterOfFSPs = fspClients.listIterator();
		  while(counterOfFSPs.hasNext())
		  {
			  TargettedFsp fsp = (TargettedFsp)counterOfFSPs.next();
			  setActivateFromTSide(activateFromTSide, fsp);
		  }

		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- setActivateFromTSide()");
	}
	
	
	
	/**
	 * Changes activation source 
	 * 
	 * @param activateFromTSide What side to activate from; 
	 * <B>true</B> if Temporary Side
	 * <B>false</B> if Curent (Permanent) Side
	 * @param fsp the FSP on which to do this action 
	 */
	public void setActivateFromTSide(boolean activateFromTSide, TargettedFsp fsp) 
	throws HException
	{
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> setActivateFromTSide()");

		setActivateFromTSide(activateFromTSide,fsp,"Master");
		PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
	
	    // if we have a redundant side, then set this one too
	    if (fsp.isRedundant()) {
		setActivateFromTSide(activateFromTSide,fsp,"Slave");
	    }

		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- setActivateFromTSide()");
	}

	
	public void setActivateFromTSide(boolean activateFromTSide, TargettedFsp fsp, String targetFSP) 
			throws HException

		{
			TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> setActivateFromTSide() " + activateFromTSide);

			//Create an UnsignedInt8 with '1', representing temp side, if activateFromTSide
			UnsignedInt8 side = new UnsignedInt8((short)1);

			PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
			// Nothing is sent when the FSP already reports the wanted next IPL side, so calling
			// this again is harmless.
			if (activateFromTSide != owner.isTSideNext(fsp,targetFSP))
			{
				//Create an UnsignedInt8 with '0', representing perm side if activateFromTSide is false
				if (activateFromTSide == false)
				{
					side = new UnsignedInt8((short)0);
					TraceUtil.trace(ownerMTMS, TRACE_MASKD,"Requesting next IPL from the P side.");
				}
				else
				{
					TraceUtil.trace(ownerMTMS, TRACE_MASKD,"Requesting next IPL from the T side.");
				}

				if (fsp.isForBpa()) {
					String bpaSide = fsp.getBpaSide(targetFSP);

					PIHSCFrameClient frameClient = owner.createFrameClient(fsp.getMTMS());

					PIFrameDataBean bean = new PIFrameDataBean();
					// A BPA has two sides, and only the field for the side that targetFSP maps to
					// is set in the bean.
					if(bpaSide.equals("SIDE_A"))
					bean.setPlatformNextIplSideA(side);
					else
					bean.setPlatformNextIplSideB(side);
					try
					{
						frameClient.setFrameDataBean(bean);
					}
					catch (Exception e)
					{
						TraceUtil.trace(ownerMTMS, TRACE_MASKF,"Exception Thrown trying to activate side:"+ side + " on " + bpaSide, e);
						HException hexc = new PIUpdateException(ERROR_CHSYSCFG_EXCEPTION,
								e, fsp.getLogName(targetFSP));
						throw hexc;
					}
				} else 
				{
				PIHSCCECClient cecClient = owner.createFspClient(fsp.getMTMS());

				PICECDataBean bean = new PICECDataBean();

				// Only the "Slave" target is redirected to the secondary FSP. Any other value,
				// including "Master", leaves the bean's default target.
				if (targetFSP.equalsIgnoreCase("Slave"))
				{
					bean.setTargetFSP("SECONDARY");
				}

				bean.setPlatformNextIplSide(side);
				try
				{
					cecClient.setCECDataBean(bean);
				}
				catch (Exception e)
				{
					TraceUtil.trace(ownerMTMS, TRACE_MASKF,"Exception Thrown trying to activate side:"+ side + " on " + targetFSP);
					HException hexc = new PIUpdateException(ERROR_CHSYSCFG_EXCEPTION,
							e, fsp.getLogName(targetFSP));
					throw hexc;
				}
				}

			}
			else
			{
				TraceUtil.trace(ownerMTMS, TRACE_MASKF, "No Action - Next IPL side already set correctly");
			}

			TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- setActivateFromTSide()");
		}

	
	
	private void activatePFW()
	{
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> activatePFW()");
		boolean done = false;
		// Loops until the shared to-do list is empty, so any number of threads can run this method
		// at once and all of them stop once the work is drained.
		while (!done)
		{
			MessageText message = null;
			LocalizableText[] parms = null;
			PILPARDataBean lpar = null;
			synchronized(pfwLock)
			{
				if (!pfwToDoList.isEmpty())
				{
					// The head entry is taken and marked in progress under one lock, so several
					// threads running this method each claim a different partition and none is
					// activated twice.
					lpar = (PILPARDataBean)pfwToDoList.remove(0);
					pfwInProgressList.add(lpar);
				}
			}
			
			if (lpar != null)
			{
				String intName = lpar.getInternalName();
				String displayName = lpar.getUserDefinedName()+" ("+intName+")";
				TraceUtil.trace(ownerMTMS, TRACE_MASKF,"Checking "+displayName);
				
				// Starts as success codes so that, when the call throws, the codes are not read,
				// because the message is already set.
				int[] returnCodes = { 0,0 };
				try
				{
					PIHSCConsoleClient consoleClient = 
						PIHSCClientObjectFactory.getInstance().createConsoleClient();
					returnCodes = consoleClient.activatePFW(intName);
				}
				catch (Exception exc)
				{
					TraceUtil.trace(ownerMTMS, TRACE_MASKF,intName+" PFW activation caught exception ",exc);
					parms = new LocalizableText[1];
					parms[0] = new LocalizableText(displayName);
					message =	new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
							"UPD0212", parms);
				}
				
				if (message == null)
				{
					int firstRC = returnCodes[0];
					int secondRC = returnCodes[1];

					if (firstRC == 0 && secondRC == 0)
					{
						//Command succeeded
					}
					else if (firstRC == 1021)
					{
						TraceUtil.trace(ownerMTMS, TRACE_MASKF,intName+" Not DLPAR capable or no RMC connection exists.");
						parms = new LocalizableText[1];
						parms[0] = new LocalizableText(displayName);
						message =	new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
								"UPD0211", parms);
					}
					else
					{
						parms = new LocalizableText[3];
						parms[0] = new LocalizableText(displayName);
						parms[1] = new LocalizableText(new Integer(firstRC).toString());
						parms[2] = new LocalizableText(new Integer(secondRC).toString());
						message =	new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
								"UPD0210", parms);
					}
				}
           
				//If a message was set, it is an error.  Log it.
				if (message != null)
				{
					// This exception is built but never thrown, so a failed partition does not
					// stop the loop. The error is kept only through activateLPARErrors below.
					HException hexc =
						new PIUpdateException(ERROR_RUNACT_FAILURE,
								message.toString(), true,intName);
				}
				
				synchronized(pfwLock)
				{
					// Progress is counted for failed activations too, so pfwProgressDone reaches
					// the number of entries taken even when some fail.
					pfwInProgressList.remove(lpar);
					//One more done...
					pfwProgressDone++;

					if (message != null)
					{
						// Remember message so we can issue it at the HMC after all activations complete
						activateLPARErrors.append("\n"+message.toString());						
					}

				}
			}
			else
			{
				TraceUtil.trace(ownerMTMS, TRACE_MASKF,"pfwToDoList is empty.");
				done = true;
			}
		}
		TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- activatePFW()");
	}	
	
   
    //=================================================================================
    //                              ABSTRACT METHODS
    //=================================================================================
	protected abstract void applyIOMicrocode() throws HException;
   
    //=================================================================================
    //                             LOCAL METHODS
    //=================================================================================
	
    /**
     * Checks all UCs to determine if anyone has deferred fixes
     */
    protected boolean hasDeferredFixes()
    {
    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> hasDeferredFixes()");

    boolean result = false;
    PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();

    try
    {
    List uc = owner.getUpdateableComponents();
    
    ListIterator counterOfUCs = uc.listIterator();
    ArrayList ec = new ArrayList();
    ListIterator ecList = null;
    
    
    while(counterOfUCs.hasNext())
    {
    PIUpdateableComponent piuc = (PIUpdateableComponent)counterOfUCs.next();
    // The loop does not stop at the first match, so every component is still asked. An exception
    // from the owner or a component is swallowed and yields false.
    if (piuc.hasDeferredFixes())
    {
    result = true;
    }
    } //End while loop

    } //End try

    catch (Exception e)
    {
    //No operation 
    }

    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- hasDeferredFixes("+result+")");

    return result;
    }


    /**
     * Checks all FSPs to determine if anyone has deferred fixes.  We only want to report
     * deferred fixes for one UC per FSP since deferred fixes are for the FSP and not UC.
     */
    protected String hasDeferredUpdates()
    {
      String deferredInfo = "";
    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> hasDeferredUpdates()");
  
    PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
    try
    {
      List uc = owner.getUpdateableComponents();
    
      ListIterator counterOfUCs = uc.listIterator();
      ArrayList ec = new ArrayList();
      ListIterator ecList = null;
    
    
      while(counterOfUCs.hasNext())
    {
      PIUpdateableComponent piuc = 
        (PIUpdateableComponent)counterOfUCs.next();
      
      // Only components on the platform IPL FSP are considered, and components that share an EC
      // number are reported once. Deferred info is added in the order components are found.
      if (piuc.isPlatformIPLFSP())
      {
      if (piuc.hasDeferredFixes())
        {
          //Record the needed restart info if we haven't already done so for this
          //ec.  We do this since multiple UCs are hosted by the same FSP and we 
          //only want to report once.
          boolean found = false;
          ecList = ec.listIterator();
          while(ecList.hasNext())
        {
              String thisEc = (String)ecList.next();
              if (thisEc.equals(piuc.getECNumber()))
          {
               found = true;
               break;
          }
        }
      
      if (!found)
        {
            deferredInfo += piuc.getDeferredInfo();
            ec.add(piuc.getECNumber());
        }
        } // End of check of the UC
      } // End of check of UC being the platform IPL FSP
    } // End while loop

    } //End try

    catch (Exception e)
    {
      TraceUtil.trace(ownerMTMS, TRACE_MASKD,"Exception caught in hasDeferredUpdates ",e);
    }

    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- hasDeferredUpdates()", deferredInfo);

    return deferredInfo;
    }



  protected ArrayList getFixpackList(
    IRepositoryItem repository,
    Collection levels,
    String targetDirectory)
    throws HException
  {
    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"-> getFixpackList()");

    String localFile;
    ArrayList fixpacksToProcess = new ArrayList();
    
    //Loop through the streams
    Iterator counterOfStreams = levels.iterator();
    while (counterOfStreams.hasNext())
    {
      //Find the fixpack for one of the streams
      UpdateLevel nextStream = (UpdateLevel)counterOfStreams.next();
      String fixpackToUse = repository.findFixpack(nextStream);
    
      // findFixpack appears to return a name ending in a dot, so adding "rpm" and "xml" gives the
      // package file and its cover letter. Both are listed for each level.
      String rpmFile = fixpackToUse + "rpm";
      fixpacksToProcess.add(rpmFile);

      String coverLetterFile = fixpackToUse + "xml";
      fixpacksToProcess.add(coverLetterFile);

      //Delete any old copy of the file
      if (repository.getReposType() != 3 )
      {
        localFile = targetDirectory + rpmFile;
        targetUtilities.eraseFileIfExists(localFile);
        localFile = targetDirectory + coverLetterFile;
        targetUtilities.eraseFileIfExists(localFile);
      }
    
    }


    // The list gets two names for every level, so this error is only raised when levels is empty.
    if (fixpacksToProcess.size() == 0)
    {
      HException hexc = 
        new PIUpdateException(FILTER_FILES_ZERO,
                               "RPM or XML file missing");
    
      throw hexc;
    }

    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- getFixpackList()");

    return fixpacksToProcess;
  }

		/**
		 * Read the LIDs from the FSP to a staging area.
		 * @param piUC
		 * 		         the updatable entity
		 * @param readTside
		 * 		         true means read the T-side, false read P-side
		 * @param lidNumbers
		 * 		         the vector of LIDS to read
		 * @param forActiveSide
		 * 		         true means to get the active side, false mean get the
		 * 		         apply (TFSP)
		 * @exection HSCPIC failed to read the LIDs.
		 * @return Vector of file names (Strings).
		 */
		protected Vector readLidsFromFsp(final PIUpdateableComponent piUC,
			final boolean readTside,
			final Vector lidNumbers,
			final boolean forActiveSide)
		throws HException
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> readLidsFromFsp()");
			// Get the architectural requirements for obtaining the LIDs from
			// the system.
			String role = piUC.getRole();
			TargettedFsp fsp = piUC.getFsp();
			PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
			String userName = owner.getUserName();
			// For a BPA target the FSP's MTMS replaces the owner's user name, which is used only
			// in the trace below.
			if (fsp.isForBpa())
			{
				userName = fsp.getMTMS();
			}
			String mtms = fsp.getMTMS();
			// Create the file names
			String prefix = privateStagingArea;
			// Names take the form staging area, side, MTMS, hex LID, e.g. "Tside.<mtms>.1234", so
			// the staging area must end with a separator or the prefix joins the last directory
			// name.
			if (readTside)
			{
				prefix = prefix + "Tside." + mtms + ".";
			}
			else
			{
				prefix = prefix + "Pside." + mtms + ".";
			}
			// Collect file names to send to readLID method.
			Vector fileNames = new Vector();
			Vector lidNumbersWithSide = new Vector();
			MasterLID masterLid = new MasterLID(fsp, role, readTside);
			List lids = masterLid.getLIDs();
			ListIterator lidIter = lids.listIterator();
			while(lidIter.hasNext())
			{
				PIFlashLID lid = (PIFlashLID)lidIter.next();
				UnsignedInt32 lidNumber = new UnsignedInt32(lid.getNumber());
				// The master LID is always skipped, and the boot code LID is skipped only when
				// forActiveSide is false.
				if (lid.isMasterLID()
						||(!forActiveSide && lid.isBootCodeLID()))
					// we never copy the master Non-concurrent LID to the Flash.
					// or we ignore the boot code LID during the swap actions.
				{
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Did not copy ["
							+ lidNumber + "] due to type.");
					continue;
				}
				// Set up the file name as a simple hex string.
				long lidNumberAsLong = lidNumber.longValue();
				
				// Build the staging file name for this LID.
				String lidFileName = prefix
						+ java.lang.Long.toHexString(lidNumberAsLong);
				// The caller's vector gets the unmarked LID numbers, appended to whatever it
				// already holds; if it is not empty on entry, readLID runs even when every LID
				// here was skipped, with empty lists.
				lidNumbers.add(lidNumber);
				// Make sure the file does not exist.
				File lidFile = new File(lidFileName);
				// An existing staging file is deleted first so no stale copy from an earlier read
				// remains under this name; the result of delete is not checked.
				if (lidFile.exists())
				{
					TraceUtil.trace(ownerMTMS, "XUPDTERD",
							"Deleting the LID file [" + lidFileName + "]");
					lidFile.delete();
				}
				// fileNames and lidNumbersWithSide must grow together so the Nth file name matches
				// the Nth LID passed to readLID; a skipped LID adds to neither.
				fileNames.add(lidFileName);
				if (readTside)
				{
					// Mark the LID number as a T-side LID.
					lidNumberAsLong = lidNumberAsLong | 0x8000;
					lidNumber = new UnsignedInt32(lidNumberAsLong);
				}
				lidNumbersWithSide.add(lidNumber);
				TraceUtil.trace(ownerMTMS, "XUPDTERD", "Passing LID number ["
						+ java.lang.Long.toHexString(lidNumberAsLong)
						+ "] file name [" + lidFileName + "]");
			}
			// Read the LIDS, if you have some.
			if (lidNumbers.size() != 0)
			{
				TraceUtil.trace(ownerMTMS, "XUPDTERF",
						"Executing read of LIDs for system [" + userName + "]");

				// Log a message that the copies of the LIDs have
				// started.

				PIUpdateException.logInformational(
						INFORMATIONAL_READ_LID_STARTED, // msg id
						piUC.getLogName());
				try
				{
					fsp.readLID(role,
							lidNumbersWithSide,
							fileNames);
					TraceUtil.trace(ownerMTMS, "XUPDTERD",
							"readLID completed successfully.");
				} catch (PIHscClientException e)
				{
					// The client failure is wrapped with the component's log name; fileNames is
					// not returned, and files already written may remain.
					HException hexc = new PIUpdateException(
							ERROR_READ_LID, e, piUC.getLogName());
					throw hexc;
				}
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- readLidsFromFsp()");
			// Names are returned for every LID not skipped, even when no read was done.
			return fileNames;
		}

		/**
		 * Set the committed levels on all ec in  the objects.
		 * @exection HSCPIC failed to set levels
		 */
		protected void setCommittedLevels()
		throws HException
		{
			PIUpdatesOwner updatesOwner = (PIUpdatesOwner) super.getOwner();
			// The false argument is passed to getUpdateableComponents as it stands; every
			// component in the returned list is committed.
			List streams = updatesOwner.getUpdateableComponents(false);
			ListIterator counterOfStreams = streams.listIterator();
			while (counterOfStreams.hasNext())
			{
				PIUpdateableComponent nextEc = (PIUpdateableComponent) counterOfStreams.next();

				int level = nextEc.getAppliedLevel();
				// Each component is committed at its currently applied level, all stamped with the
				// time of this call.
				nextEc.setCommittedInfo(level, new Date());
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- setCommittedLevels()");
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 */
		protected void updateInProgress(String messageKey)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, null);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 */
		protected void updateInProgress(String messageKey, LocalizableText args[])
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, args);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param bundleName
		 * 		         the message bundle
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 */
		protected void updateInProgress(String bundleName, String messageKey,
				LocalizableText args[])
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateInProgress()");
			UpdaterEvent event = null;
			MessageText message = null;
			// Args of null picks the constructor without arguments, so callers without
			// substitutions pass null.
			if (args == null)
			{
				message = new MessageText(bundleName, messageKey);
			} else
			{
				message = new MessageText(bundleName, messageKey, args);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "message=[" + message + "]");
			// This overload reports progress on the updater itself, whereas the component
			// overloads fire on each component.
			event = new UpdaterEvent(this);
			event.setMessage(message);
			super.fireOperationProgressing(event);
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateInProgress()");
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param piUC the component this message refers to 
		 */
		protected void updateInProgress(String messageKey,
				PIUpdateableComponent piUC)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, null, piUC);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param piUC the component this message refers to 
		 */
		protected void updateInProgress(String messageKey, LocalizableText args[],
				PIUpdateableComponent piUC)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, args, piUC);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param bundleName
		 * 		         the message bundle
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param piUC the component this message refers to 
		 */
		protected void updateInProgress(
				String bundleName, 
				String messageKey,
				LocalizableText args[],
				PIUpdateableComponent piUC)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateInProgress()");
			// A null component leaves nothing fired, only the trace.
			if (piUC != null)
			{
				MessageText message = null;
				if (args == null)
				{
					message = new MessageText(bundleName, messageKey);
				} else
				{
					message = new MessageText(bundleName, messageKey, args);
				}
				PIUpdaterEvent event = new PIUpdaterEvent(piUC);
				event.setMessage(message);
				piUC.fireOperationProgressing(event);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateInProgress()");
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param components
		 *           set of PIUpdateableComponent to be updated
		 */
		protected void updateInProgress(String messageKey,
				List components)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, null, components);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param components
		 *           set of PIUpdateableComponent to be updated
		 */
		protected void updateInProgress(String messageKey, LocalizableText args[],
				List components)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, args, components);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param bundleName
		 * 		         the message bundle
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param components
		 *           set of PIUpdateableComponent to be updated
		 */
		protected void updateInProgress(String bundleName, 
				String messageKey,
				LocalizableText args[],
				List components)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT",
					"-> updateInProgress() for a list");
			// Each component gets its own event with the same message; a null list throws, and
			// null entries are skipped by the single-component overload.
			ListIterator compIter = components.listIterator();
			while (compIter.hasNext())
			{
				PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
				updateInProgress(bundleName, messageKey, args, piUC);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateInProgress()");
		}

		/**
		 * Stop any PLCK refresh we have.
		 */
		public void stopAllPLCKRefresh()
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> stopAllPLCKRefresh()");
			PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
			List fspClients = owner.getFspClients();
			ListIterator counterOfFSPs = fspClients.listIterator();
			while (counterOfFSPs.hasNext())
			{
				TargettedFsp fsp = (TargettedFsp) counterOfFSPs.next();
				// Every FSP client of the owner is asked to stop with the "all" argument; a
				// failure from one ends the loop for the rest.
				fsp.stopPLCKRefresh("all");
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT",
					"<- stopAllPLCKRefresh()");
		}

		/**
		 * Apply the staged updates on the system and report the completion,
		 * or the failure, to the listeners.
		 */
		protected void applyStagedAsynchronously(
				int actType,
				boolean autoCommit, 
				int syncOperation, List levels,
				PIUpdateableComponentList components)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> applyStagedAsynchronously()");
			try
			{
				applyStagedSynchronously(actType,
						autoCommit, syncOperation, levels, components);
				// Only an activation of type 1 with sync operation 0 checks
				// for concurrency.
				boolean checkConcurrent = syncOperation == 0 && actType == 1;
				sendCompletion(checkConcurrent, true);
			} catch (Throwable exc)
			{
				TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
				MessageText message;
				// A PIUpdateException already holds its own message text; anything else is
				// reported with a generic internal-error message.
				if (exc instanceof PIUpdateException)
				{
					PIUpdateException sqexc = (PIUpdateException) exc;
					message = sqexc.getMessageText();
				}
				else
				{
					// Set an internal error.
					String key = new String("MCL1724");
					message = new MessageText(
							"com/ibm/hwmca/base/res/message", key);
				}
				UpdaterEvent event = new UpdaterEvent(this);
				event.setMessage(message);
				// Completion status 4 is what listeners receive for a failure here; on success
				// sendCompletion reports instead.
				event.setCompletionStatus(4);
				fireOperationCompleted(event);
				
				TraceUtil.trace(ownerMTMS, "XUPDTERT",
								"applyStagedAsynchronously; "
								+ "notifying components");
				// Listeners of the updater are told first, then listeners of the components, with
				// the same event.
				fireComponentOperationCompleted(event);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- applyStagedAsynchronously()");
		}

    /**
     * Applies staged firmware to the given components in one blocking call: save state, disable
     * failover, pre-install, power off, apply, activate, re-enable failover, I/O microcode, power
     * on, post-activate. A failure is logged and rethrown only after the finally block has run
     * cleanup.
     */
    public void applyStagedSynchronously(int actType, boolean autoCommit, int syncOperation, List levels,
        PIUpdateableComponentList inputComponents) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> applyStagedSynchronously() actType = " + actType + ", " + "autoCommit = " + autoCommit + ", "
                + inputComponents);

        // The derived worker flags follow activationType: 1 is concurrent, 2 is install only with
        // no activation, 3 and 4 are disruptive. For example, actType 2 gives workerConcurrent
        // false and workerActivationToFollow false.
        activationType = actType;
        ioMicrocodeFailure = null;
        workerConcurrent = (activationType == 1);
        workerAutoAccept = autoCommit;
        workerActivationToFollow = (activationType != 2);

        String userName;
        short startEvent;
        short endEvent;
        short failEvent;
        String startText;
        String endText;
        String failText;

        PIUpdateableComponentList sourceComponents = null;
        PIUpdateableComponentList targetComponents = inputComponents;
        boolean enableFailover = false;

        Vector emptyVector = new Vector();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        userName = owner.getUserName();
        String[] nameText = {
            userName
        };
        String[] nameAndStateText = {
            userName, owner.getTargetState()
        };

        // A sync request takes precedence over activationType when choosing the start, end and
        // fail event numbers and their message keys.
        if (syncOperation != 0) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the synchronize leg");
            startEvent = 643;
            endEvent = 644;
            failEvent = 645;
            startText = "LIC_SYNCCST";
            endText = "LIC_SYNCCCO";
            failText = "LIC_SYNCCFA";
        } else if (activationType == 1) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the concurrent install and activate leg");
            startEvent = 643;
            endEvent = 644;
            failEvent = 645;
            startText = "LIC_INACCST";
            endText = "LIC_INACCCO";
            failText = "LIC_INACCFA";
        } else if (activationType == 3) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the disruptive CEC install and activate leg");
            startEvent = 646;
            endEvent = 647;
            failEvent = 648;
            startText = "LIC_INACDST";
            endText = "LIC_INACDCO";
            failText = "LIC_INACDFA";
        } else if (activationType == 4) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the disruptive BPC install and activate leg");
            startEvent = 646;
            endEvent = 647;
            failEvent = 648;
            startText = "LIC_INACDPST";
            endText = "LIC_INACDPCO";
            failText = "LIC_INACDPFA";
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "In the (concurrent) install-only leg");
            startEvent = 593;
            endEvent = 594;
            failEvent = 595;
            startText = "LIC_INS_ST";
            endText = "LIC_INS_CO";
            failText = "LIC_INS_FA";
        }

        FrameworkEventText eventText = new FrameworkEventText(startEvent, nameAndStateText);
        new SystemEventLog(eventText, startText).log();

        // The master CEC list is copied into a new list so the minimum-level query and deferred
        // core init check do not act on targetComponents itself.
        List masterCecComponents = new PIUpdateableComponentList(targetComponents).getAllMasterCECComponents();

        queryMinimumFirmwareLevel(masterCecComponents);

        // CECs that cannot finish a concurrent core init are only reported here; they stay in
        // targetComponents and the update goes on.
        deferredCoreInitCECs = validateDeferredCoreInit(masterCecComponents, activationType);
        if (deferredCoreInitCECs.size() > 0) {
            StringBuffer logIt =
                new StringBuffer(
                    "The following server has a deconfigured PORE engine and can not fully activate firmware with a concurrent core init: \n");
            for (int x = 0; x < deferredCoreInitCECs.size(); x++) {
                logIt.append(" " + deferredCoreInitCECs.get(x).getMTMS() + "\n");
            }
            PIUpdateException.logInformational((short) -1664, logIt.toString());
            updateInProgress("UPD0223", deferredCoreInitCECs);
        }

        updateInProgress("UPD0020");
        updateInProgress("UPD0117", targetComponents);

        HException savedExc = null;

        try {
            if (syncOperation != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Sync operation requested = " + syncOperation);
                // Each getAll call builds the list that addAll then extends. In sync mode the A
                // side (master CEC plus frame A) and B side (slave CEC plus frame B) are then
                // swapped between source and target depending on direction.
                List aList = targetComponents.getAllMasterCECComponents();
                aList.addAll(targetComponents.getAllFrameAComponents());

                List bList = targetComponents.getAllSlaveCECComponents();
                bList.addAll(targetComponents.getAllFrameBComponents());

                if (syncOperation == 1) {
                    sourceComponents = new PIUpdateableComponentList(aList);
                    targetComponents = new PIUpdateableComponentList(bList);
                } else {
                    // Syncing secondary to primary is refused while any master CEC FSP has
                    // redundancy enabled.
                    List compList = targetComponents.getAllMasterCECComponents();
                    if (compList.size() != 0) {
                        ListIterator iter = compList.listIterator();
                        while (iter.hasNext()) {
                            PIUpdateableComponent piUC = (PIUpdateableComponent) (iter.next());
                            TargettedFsp fsp = piUC.getFsp();

                            if (fsp.isRedundancyEnabled()) {
                                HException hexc =
                                    new PIUpdateException(
                                        ERROR_SYNC_REDUNDANT, "Sync sec-to-pri invoked with redundancy enabled", piUC.getLogName());
                                throw hexc;
                            }

                        }
                    }

                    sourceComponents = new PIUpdateableComponentList(bList);
                    targetComponents = new PIUpdateableComponentList(aList);
                }
            } else {

                int flags = owner.getFlags();
                // Bit 2 of the owner flags asks for I/O microcode. With no staged levels and no
                // I/O request there is nothing to do, so the call fails.
                boolean doIO = (flags & 2) != 0;

                if ((levels.size() == 0) && !doIO) {
                    HException hexc =
                        new PIUpdateException(
                            ERROR_NOTHING_TO_APPLY,
                            "No updates are available in the staging area to be applied.", logName);
                    throw hexc;
                }

                // An I/O-only request with no components skips every firmware task and logs the
                // end event before returning. The finally block still runs.
                if ((targetComponents.size() == 0) && doIO) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "I/O only update.  calling applyIOMicrocode()");

                    applyIOMicrocode();

                    eventText = new FrameworkEventText(endEvent, nameText);
                    new SystemEventLog(eventText, endText).log();

                    return;
                }
            }

            ListIterator compIter = targetComponents.listIterator();
            PIUpdateableComponent piUC;
            while (compIter.hasNext()) {
                piUC = (PIUpdateableComponent) (compIter.next());

                // The per-component LID lists are reset before each run. All four setters get the
                // same empty Vector instance.
                piUC.setSavedLIDNames(emptyVector);
                piUC.setSavedLIDNumbers(emptyVector);
                piUC.setNewLIDNames(emptyVector);
                piUC.setNewLIDNumbers(emptyVector);

                piUC.setFinalTSideNextSetting(true);
                // Components handled by another updater only get their progress messages
                // suppressed and are never committed by this one. Sync runs never commit either.
                if (piUC.isUpdateByOtherUpdater()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Another updater will update " + piUC);
                    updateInProgress("UPD0182", piUC);
                    piUC.setSuppressProgressUpdates(true);
                    piUC.setMustCommitFlag(false);
                } else if (syncOperation != 0) {
                    piUC.setMustCommitFlag(false);
                } else {
                    piUC.setMustCommitFlag(piUC.mustCommitNewLevel(false, workerAutoAccept));
                }
            }

            applying = true;
            reactivate = false;

            List compList;
            // Saving CEC state (task 8) is only needed before a disruptive install, which powers
            // CECs off.
            if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                compList = targetComponents.getAllMasterCECComponents();
                performTask(8, compList);
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Save CEC state task not required.");
            }

            // Set before task 18 so the finally block runs task 19 if anything fails from here on.
            // It is cleared only after task 19 has run normally.
            enableFailover = true;
            performTask(18, targetComponents.getSingleCECComponents());

            if (syncOperation != 0) {
                performTask(12, sourceComponents);

                if (targetComponents.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Sync read lids started.");

                    // rpmLock is static, so only one updater at a time can reinitialize the
                    // private staging area and read LIDs into it.
                    synchronized (rpmLock) {
                        initializePrivateDirectory(privateStagingArea);
                        performTask(10, targetComponents);
                    }
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to pre sync for");
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "preInstall task started.");

                List singlesList = targetComponents.getSingleCECComponents();
                singlesList.addAll(targetComponents.getSingleFrameComponents());
                performTask(5, singlesList);
            }

            PIUpdateableComponentList componentsToUpdate = targetComponents;
            List masterCecList = (targetComponents.getAllMasterCECComponents());

            // With a power interlock on a disruptive update, only frame (BPC) components are
            // handled in this first round. CECs follow in the second round below.
            if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                if (owner.getPowerInterlock()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was specified for disruptive update...only process BPCs now.");
                    componentsToUpdate = new PIUpdateableComponentList(targetComponents.getAllFrameComponents());
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was not specified " + "for disruptive update...power off CECs now.");
                    doPowerOffTask(masterCecList);
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not a disruptive update.  Process all in parallel");
                // A concurrent update never powers CECs off, but the power-off notices are still
                // sent so other frame updaters waiting on them are not left blocked.
                commonFrameNotifyUpdaters("Ready_For_CEC_Power_Off");
                commonFrameNotifyUpdaters("CEC_Power_Off_Done");
            }

            doApplyTask(componentsToUpdate);

            // For a disruptive BPC update with an interlock, CECs are powered off only after the
            // BPCs have been applied.
            if (activationType == 4) {
                if (owner.getPowerInterlock()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was specified for disruptive " + "BPC update...power off CECs now.");
                    doPowerOffTask(masterCecList);
                }
            }

            if (activationType != 2) {
                if (componentsToUpdate.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task started.");
                    doActivateTask(componentsToUpdate, true, masterCecList);
                    // The lists are reinitialized after activation, most likely because activation
                    // can change the components' state.
                    componentsToUpdate.initLists();
                    inputComponents.initLists();
                    targetComponents.initLists();
                    if (sourceComponents != null) {
                        sourceComponents.initLists();
                    }
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to activate.");
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Install only - activation deferred.");
            }

            commonFrameNotifyUpdaters("Ready_For_Power_Activation");
            commonFrameNotifyUpdaters("Power_Activation_Done");

            // Second round of an interlocked disruptive update: apply and activate the CEC
            // components. A CEC update (type 3) powers them off first, while type 4 already
            // powered them off above.
            if (targetUtilities.isInstallTypeDisruptive(activationType) && (owner.getPowerInterlock())) {

                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                    "PowerInterlock was specified for disruptive update...only process FSPs now.");

                PIUpdateableComponentList cecList =
                    new PIUpdateableComponentList(targetComponents.getAllCECComponents());

                masterCecList = cecList.getAllMasterCECComponents();

                if (activationType == 3) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "PowerInterlock was specified for disruptive " + "CEC update...power off CECs now.");
                    doPowerOffTask(masterCecList);
                }

                doApplyTask(cecList);

                if (cecList.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task started.");
                    doActivateTask(cecList, true, null);
                    componentsToUpdate.initLists();
                    cecList.initLists();
                    inputComponents.initLists();
                    targetComponents.initLists();
                    if (sourceComponents != null) {
                        sourceComponents.initLists();
                    }
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to activate.");
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not power interlock, no second round of install/activate");
            }

            // Failover is re-enabled before the I/O microcode and power-on steps, and the flag is
            // cleared so the finally block does not do it again.
            performTask(19, targetComponents.getSingleCECComponents());
            enableFailover = false;
            if (activationType != 2) {
                applyIOMicrocode();

                if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Power On task started.");
                    masterCecList = (targetComponents.getAllMasterCECComponents());
                    performTask(7, masterCecList);
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "PowerOn task not required.");
                }

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Perform postActivate task.");
                performTask(3, targetComponents);
            }

            eventText = new FrameworkEventText(endEvent, nameText);
            new SystemEventLog(eventText, endText).log();

            if (autoCommit) {
                setCommittedLevels();
            }

            // The private staging area is emptied only when staged levels or a sync used it.
            if ((levels.size() > 0) || syncOperation != 0) {
                deleteDirectoryContents(privateStagingArea);
            }

        } catch (Throwable t) {
            eventText = new FrameworkEventText(failEvent, nameText);
            new SystemEventLog(eventText, failText).log();

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", t);
            if (t instanceof HException) {
                savedExc = (HException) t;
            } else {
                // Non-HException throwables are wrapped so callers always receive an HException.
                savedExc = new PIUpdateException(ERROR_APPLY_GENERAL, t, logName);
            }
        } finally {
            // Cleanup order matters: notify other frame updaters of the failure, stop PLCK
            // refresh, then restore failover. Cleanup errors are reported only when there was no
            // earlier failure, so the first error wins.
            if (savedExc != null) {
                commonFrameNotifyUpdaters(savedExc);
            }

            try {
                stopAllPLCKRefresh();
            } catch (Exception exc) {
                if (savedExc == null) {
                    savedExc = new PIUpdateException(ERROR_CLEANUP_STOPPLCK, exc, logName);
                }
            }

            // Failover was disabled but not re-enabled before the failure
            if (enableFailover) {
                try {
                    performTask(19, targetComponents.getSingleCECComponents());
                } catch (Exception exc) {
                    if (savedExc == null) {
                        savedExc = new PIUpdateException(ERROR_CLEANUP_ENABLEFAILOVER, exc, logName);
                    }
                }
            }
        }

        if (savedExc != null) {
            throw savedExc;
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- applyStagedSynchronously()");
    }

    protected void doApplyTask(PIUpdateableComponentList componentsToUpdate) throws HException {
        performTask(1, componentsToUpdate);
    }

    /**
     * Always sends both power-off notices, even when the list is empty, so waiting frame updaters
     * are released. An event is fired and the interlock read again before the power-off task runs.
     */
    protected void doPowerOffTask(List powerOffList) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> doPowerOffTask()");
        commonFrameNotifyUpdaters("Ready_For_CEC_Power_Off");

        if (powerOffList.size() != 0) {
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
            owner.getPowerInterlock();

            // Asks the user to confirm only when the interlock is set and the CEC is still powered
            // on. Otherwise power-off goes ahead with no prompt.
            if (owner.getPowerInterlock() && owner.isCECPoweredOn()) {
                String key = new String("UPD0108");

                updateInProgress(key);
                updateInProgress(key, powerOffList);

                UpdaterEvent event = new UpdaterEvent(this);
                event.setCompletionStatus(3);
                MessageText message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", key);
                event.setMessage(message);
                fireOperationCompleted(event);

                // The user may have withdrawn the power interlock in response to the event
                if (!owner.getPowerInterlock()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "powerInterlock is false.  User canceled.");
                    HException hexc =
                        new PIUpdateException(INFORMATIONAL_OPERATION_CANCELED, "Operation canceled by user.");
                    throw hexc;
                }
            }

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Power Off task started.");

            performTask(6, powerOffList);
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No components to power off");
        }

        commonFrameNotifyUpdaters("CEC_Power_Off_Done");

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- doPowerOffTask()");
    }


    /**
     * Runs one task on every eligible component in parallel, one daemon worker thread each, and
     * waits for all of them up to a time limit. Null or empty components returns at once without
     * throwing. Throws the last worker exception, or a timeout exception for any worker still
     * running when the wait ends, except for task 21.
     */
    protected void performTask(int task, List components) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> performTask() " + TASK_DESCRIPTIONS[task] +
            ".  Components = " + components);

        HException hexc = null;

        if (components == null || components.size() == 0) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Component list is null or empty. Returning.");
        }
        else {
            // Create the lid monitor list.

            lidMonitorList = new ArrayList();

            // Create the list of worker threads.

            WorkerThread[] workerThreads = new WorkerThread[components.size()];

            ListIterator compIter = components.listIterator();

            // Lock the data and start the worker threads.

            synchronized (workerThreadLock) {

                // Clear thread counter fields.

                workerThreadCount = 0;
                workerThreadComplete = 0;

                PIUpdateableComponent piUC;
                while (compIter.hasNext()) {
                        piUC = (PIUpdateableComponent)compIter.next();

                        // Skip owned components - another updater will do them.

                        if (piUC.isUpdateByOtherUpdater()) {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "noWorkerThread " + piUC.getLogName() +
                                " operation = " + TASK_DESCRIPTIONS[task] +
                                ". Another updater will update");
                        }

                        // Skip components that are power cycle only,
                        // except for the tasks listed here.

                        else if (piUC.isPowerCycleOnly() && task != 15 &&
                            task != 6 &&
                            task != 7 &&
                            task != 8 &&
                            task != 14 &&
                            task != 16 &&
                            task != 17) {

                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "noWorkerThread " + piUC.getLogName() +
                                " operation = " + TASK_DESCRIPTIONS[task] +
                                ". Power cycle only - skipping");

                        }else{

                            // Create and start worker thread.

                            String thdName    = "workerThread-" + workerThreadCount + " " + piUC.getLogName();
                            PIUpdateableComponent thdUC = piUC;
                            int thdTask       = task;

                            TraceUtil.trace(ownerMTMS, "XUPDTERF", thdName + " operation = " + TASK_DESCRIPTIONS[task] +
                                ". Thread created");

                            // Create the worker thread and put it on the list.

                            workerThreads[workerThreadCount] = new WorkerThread(thdTask,thdUC);

                            Thread thd = new Thread(
                                workerThreads[workerThreadCount],
                                thdName);
                            // Daemon threads do not keep the JVM alive, so a worker still running
                            // after the timeout cannot block shutdown.
                            thd.setDaemon(true);
                            thd.start();

                            // Update the thread counter;

                            workerThreadCount ++;
                        }

                }

                // Wait for them all to complete
                // or for the timeout period to expire.

                // Save the lid monitor status so that we
                // can decide about waiting for its termination.

                boolean stopMonitor = false;

                // Kick off the lid monitor thread for selected tasks,
                // only when worker threads were started.

                if ((workerThreadCount > 0) &&
                    ((task == 1) ||
                    (task == 4) ||
                    (task == 3) ||
                    (task == 9) ||
                    (task == 12) ||
                    (task == 21))){

                    // Set the boolean so that we know
                    // to check for monitor completion.

                    stopMonitor = true;

                    // Set up the object required by the monitor task.

                    synchronized(lidMonitorLock){
                        // The flags are reset under lidMonitorLock before the monitor starts, so a
                        // stop request from an earlier run cannot end this one at once.
                        lidMonitorStop = false;
                        lidMonitorStopped = false;
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Creating new lidMonitor thread");
                        final int monTask = task;
                        Thread monThread = new Thread( new Runnable(){
                            public void run(){
                                AbstractPIUpdater.this.lidMonitorThread(monTask);
                            }
                        },
                        "Thread to monitor lid progress");

                        monThread.setDaemon(true);
                        monThread.start();
                    }
                }

                if (workerThreadCount > 0) {

                    // Initialize wait to 120 minutes.

                    int waitMinutes = 120;

                    // Read the override file for a timeout.

                    File overrideFile = new File("/opt/ccfw/data/LICTaskTimeLimit");
                    // A file that cannot be read or parsed is traced, and the 120-minute default
                    // is kept.
                    if (overrideFile.exists()){
                        try{
                            waitMinutes = PIUpdatesOwner.readFileIntoInteger(overrideFile);
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Override waitMinutes " + waitMinutes);
                        }
                        catch (Throwable thrown){
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught Throwable ", thrown);
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using default waitMinutes " + waitMinutes);
                        }
                    }

                    try {
                        // The wait is bounded, not looped: it returns on the final worker's
                        // notify, on timeout, or spuriously, and the status check below then
                        // treats any unfinished worker as timed out. Example: the default of 120
                        // minutes gives 120 * 60 * 1000 = 7,200,000 ms; the product is int
                        // arithmetic, so an override above about 35,791 minutes overflows.
                        workerThreadLock.wait(waitMinutes * 60 * 1000);
                    }
                    catch (InterruptedException ie) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Interrupted from wait, workerThreadCount = " +
                            workerThreadCount + ", workerThreadComplete = " + workerThreadComplete);
                    }
                }

                // If we started the monitor thread,
                // notify it to terminate and wait for it.

                if (stopMonitor){
                    synchronized(lidMonitorLock){
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "telling lid monitor to end");
                        lidMonitorStop = true;
                        lidMonitorLock.notify();
                        try {
                            // Waits up to 300000 ms (5 minutes) for the monitor to acknowledge;
                            // lidMonitorStopped is traced afterwards, but the run goes on either
                            // way.
                            lidMonitorLock.wait(300000L);
                        }
                        catch(InterruptedException iexc){
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "wait interrupted");
                        }
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "lidMonitorStopped = "+lidMonitorStopped);

                    }
                }

                // Check status.

                if (workerThreadComplete != workerThreadCount) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not all threads completed.  " +
                        "workerThreadCount = " + workerThreadCount + ", " +
                        "workerThreadComplete = " + workerThreadComplete);
                }

                // Starting threads filled workerThreads only up to workerThreadCount, so slots
                // past it stay null when components were skipped.
                for (int j=0; j< workerThreadCount; j++) {

                    // Get exception and name

                    String name = workerThreads[j].getName();
                    if (workerThreads[j].isFinished()) {
                        HException exc = workerThreads[j].getException();
                        if (exc == null)
                        {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", name + " completed successfully");
                        }
                        else
                        {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", name + " failed with exception", exc);
                            // Only the last failure found in thread order is kept and thrown;
                            // earlier worker exceptions are traced only.
                            hexc = exc;
                        }
                    }
                    else {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", name + " did not complete");
                        // For task 21 a timeout is traced but not thrown: hexc is built and then
                        // cleared, so an unfinished worker leaves hexc null, while a later worker
                        // can still set it.
                        if (task == 21){
                            hexc = new PIUpdateException(ERROR_TIMEOUT_BPA_UPDATES,
                                "We timed out waiting for the updates to complete.",true,
                                workerThreads[j].getLogName());
                            TraceUtil.trace(ownerMTMS, "XUPDTERF",
                                "Not throwing timeout exception for PFW activation");
                            hexc = null;
                        }
                        else hexc = new PIUpdateException(ERROR_TIMEOUT_BPA_UPDATES,
                          "We timed out waiting for the updates to complete.",
                          workerThreads[j].getLogName());
                    }
                }

            }
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- performTask()");

        if (hexc != null) {
            throw hexc;
        }
    }

    //=========================================================
    // Inner classes
    //=========================================================

    // Inner class to create the worker thread runnables.

    protected class WorkerThread implements java.lang.Runnable {

        private String me;
        private String name;
        private HException exception = null;
        private int task;
        private PIUpdateableComponent piUC;
        private boolean finished = false;

        // Set any args.

        public WorkerThread(int tsk, PIUpdateableComponent updComp) {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "-> WorkerThread()");
            piUC = updComp;
            task = tsk;
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<- WorkerThread()");
        }
        public void run() {
            name = Thread.currentThread().getName();
            me = name + ": ";
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                me + "-> run()");

            // Task numbers are tested independently, and each value matches one branch at most. An
            // unknown task calls nothing and counts as a success.
            try {
                // If this is an install, invoke install().

                if (task == 1) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling install().");
                    install(piUC);
                }

                // If this is a postActivate, invoke postActivate().

                if (task == 3) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling postActivate().");
                    postActivate(piUC);
                }

                // Commit: invoke copyCommit().

                if (task == 4) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling copyCommit() " + workerCommitOperation);
                    copyCommit(piUC , workerCommitOperation);
                }
                // Task 9 commits early only for components flagged with getEarlyCommit;
                // postActivate checks the same flag so the commit is not repeated.
                if (task == 9) {

                    if (piUC.getEarlyCommit()) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Early commit: Calling copyCommit() " + workerCommitOperation);

                        // Update the progress to indicate that we are processing CE for this loc code.

                        updateInProgress("UPD0116");
                        updateInProgress("UPD0066",piUC);

                        // Do the early commit.
                        copyCommit(piUC , workerCommitOperation);
                    } else {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Early commit: not necessary.");
                    }
                }

                // If poweroff, invoke powerOffCEC().

                if (task == 6) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerOffCEC() ");
                    powerOffCEC(piUC);
                }

                // If poweron, invoke powerOnCEC().

                if (task == 7) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerOnCEC() ");
                    powerOnCEC(piUC);
                }

                // Invoke saveCECState().

                if (task == 8) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling saveCECState() ");
                    saveCECState(piUC);
                }

                // Invoke preInstall().

                if (task == 5) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling preInstall().");
                    preInstall(piUC);
                }

                // Invoke rebootFsp().

                if (task == 2) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling rebootFsp().");
                    rebootFsp(piUC);
                }

                // Invoke repairFlashSide();

                if (task == 12) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling repairFlashSide() ");
                    repairFlashSide(piUC);
                }

                // Invoke preSync();

                if (task == 10) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling preSync() ");
                    preSync(piUC);
                }

                if (task == 11) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling activateACDL()");
                    activateACDL(piUC);
                }

                if (task == 13) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling activatePHYP()");
                    activatePHYP(piUC);
                }

                if (task == 21) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling activatePFW()");
                    // Unlike the other tasks, activatePFW takes no component argument.
                    activatePFW();
                }

                if (task == 14) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerCycleReconnect()");
                    powerCycleReconnect(piUC);
                }

                if (task == 15) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling checkForStableState()");
                    checkForStableState(piUC);
                }

                if (task == 16) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerCycleSubscribe()");
                    piUC.powerCycleSubscribe();
                }

                if (task == 17) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling powerCycleUnsubscribe()");
                    piUC.powerCycleUnsubscribe();
                }

                if (task == 18) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling disableAutoFailover()");
                    piUC.disableAutoFailover();
                }

                if (task == 19) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling enableAutoFailover()");
                    piUC.enableAutoFailover();
                }

                if (task == 20) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + "Calling setUpdatingEnabled()");
                    piUC.setUpdatingEnabled(sourceIsHMC);
                }
            }

            // Catch and store all throwables.

            catch (Throwable ex) {
                HException savedExc;
                if (ex instanceof HException){
                    savedExc = (HException) ex;
                }
                else{
                    savedExc = new PIUpdateException(ERROR_UPDATE_FSP_FAILURE,ex,piUC.getLogName());
                }

                exception = savedExc;
            }

            // Update thread completion count and notify if done.

            synchronized (workerThreadLock) {
                finished = true;
                workerThreadComplete ++;
                TraceUtil.trace(ownerMTMS, "XUPDTERF", me + " workerThreadCount = " + workerThreadCount +
                     ", workerThreadComplete = " + workerThreadComplete);

                // Only the last finishing worker notifies, and it can only enter here once
                // performTask has released workerThreadLock inside wait(), since performTask holds
                // the lock while starting all workers. So the count is final before any worker
                // compares against it.
                if (workerThreadComplete == workerThreadCount) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", me + " All threads complete, notifying.");
                    workerThreadLock.notify();
                }
            }

            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<- " + me + ".run()");
        }

        // Getters follow.

        public HException getException() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".getException()");

            return exception;
        }

        public String getName() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".getName()");

            return name;
        }

        public boolean isFinished() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".isFinished()");

            return finished;
        }

        public String getLogName() {
            TraceUtil.trace(ownerMTMS, "XUPDTERT",
                "<> " + me + ".getLogName()");

            return piUC.getLogName();
        }
    }

    //=========================================================
    // Support methods
    //=========================================================
    protected void install(PIUpdateableComponent piUC)
        throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> install()");

        updateInProgress("UPD0020");
        updateInProgress("UPD0020", piUC);

        TargettedFsp fsp = piUC.getFsp();
        String role = piUC.getRole();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

        // If we are updating the T-side, target the
        // the A-side write operation and vice/versa.

        boolean inactiveSideFlag = !owner.isTSideActive(fsp, role);

        // Write the new lids to flash.

        Vector lidNumbers  = piUC.getNewLIDNumbers();
        Vector fileNames   = piUC.getNewLIDNames();

        if (!lidNumbers.isEmpty()) {
            // Find which types of lids are present and save them.

            int myFlags = 0;

            // The flags are OR'ed over all files: FSP LIDs set 0x8000, PHYP LIDs 0x4000 and
            // partition firmware LIDs 0x2000. For example, an FSP and a PHYP LID give 0xC000. Each
            // file sets at most one bit.
            ListIterator fileIterator = fileNames.listIterator();
            while (fileIterator.hasNext()) {
                String lidFileName = (String) fileIterator.next();
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Found [" + lidFileName + "] in the fixpack.");

                File lidFile = new File(lidFileName);
                PIFlashLID lid = new PIFlashLID(lidFile);

                if(lid.isFSPLID()) {
                    myFlags = myFlags | 0x8000;
                } else if(lid.isPHYPLID()) {
                    myFlags = myFlags | 0x4000;
                } else if(lid.isPartitionFirmwareLID()) {
                    myFlags = myFlags | 0x2000;
                }
            }

            // Save the lid flags...

            piUC.initFlags(myFlags);

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Writing LIDS to inactive side.");

            // Log writing LIDS to inactive side.

            PIUpdateException.logInformational(INFORMATIONAL_WRITE_LID_STARTED, piUC.getLogName());

            // Write the new LIDs.

            writeLidsToFsp (piUC, inactiveSideFlag, lidNumbers, fileNames, workerActivationToFollow);

            // Set the next ipl side to ipl from the side just written.

            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting next IPL side to IPL the side just written.");
            setActivateFromTSide(inactiveSideFlag, piUC);

        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No new firmware to write.");
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- install()");
    }

    /**
     * Returns the full paths of the repository files accepted by AllFixPackDataFilter for this EC
     * number and level, sorted ascending with no duplicates. Paths are built by plain
     * concatenation, so repository has to end with a separator.
     */
    public Vector getAllLidFileNames(String repository, UpdateLevel updLvl)
        throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> getAllLidFileNames()");

        String ecNumber = updLvl.getUpdateableComponentECNumber();
        int ecLevel = updLvl.getLevel();

        TraceUtil.trace(ownerMTMS, "XUPDTERD", "ecNumber=[" + ecNumber + "]");
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "ecLevel=[" + ecLevel + "]");
        Vector fileNames = new Vector();

        // Get a list of all the files in the fix pack directory.

        File directory = new File(repository);
        TraceUtil.trace(ownerMTMS, "XUPDTERF",
            "directory location= " + directory);
        String [] files = directory.list(new AllFixPackDataFilter(ecNumber,ecLevel));

        // Sort them in ascending order.

        TraceUtil.trace(ownerMTMS, "XUPDTERD","Sorting file names returned from the fix pack filter");
        // Arrays.sort throws on null, and File.list returns null when the repository is not a
        // readable directory.
        Arrays.sort(files);

        for(int i=0; i<files.length; i++) {
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "Checking File: " + files[i]);
            String lidFN = new String(repository+files[i]);

            // Instantiating a PIFlashLID from the lid file does
            // a LID check - so that we can make sure this is truly
            // a lid file.

            File lidAsFile = new File(lidFN);
            try{
                // The object is created only for its checks. One file that fails aborts the whole
                // listing with that HException.
                new PIFlashLID(lidAsFile);
                if (!fileNames.contains(lidFN)){
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding LID name = [" + lidFN + "]");
                    fileNames.add(lidFN);
                }
            }
            catch(HException hexc){
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                    "File = [" + lidFN + "]" +
                    "looks like a LID but cannot be instantiated as one.");
                throw hexc;
            }
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- getAllLidFileNames()");
        return fileNames;
    }

    // Do any necessary work after activation.

    protected void postActivate(PIUpdateableComponent piUC)
        throws HException
        {
        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "-> postActivate()");

        if (piUC.getMustCommitFlag()) {
            if (piUC.getEarlyCommit())
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Early Commit already done.");
            }
            else
            {
                // Save the new firmware to the P side.

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Saving new firmware to P side.");
                updateInProgress("UPD0116");
                updateInProgress("UPD0066",piUC);

                // Call copy commit with the commit operation.

                copyCommit(piUC,(short) 1);
            }
        }else if (!workerAutoAccept ){
            // Restore the saved lids to the inactive side.

            Vector lidNames = piUC.getSavedLIDNames();
            Vector lidNumbers  = piUC.getSavedLIDNumbers();
            if (lidNumbers.size() != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Restoring LIDs to inactive side.");
                PIUpdateException.logInformational(INFORMATIONAL_RESTORE_LID_STARTED, piUC.getLogName());
                updateInProgress("UPD0116");
                updateInProgress("UPD0030",piUC);
                TargettedFsp fsp = piUC.getFsp();
                String role = piUC.getRole();
                PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
                boolean inactiveSideFlag = !owner.isTSideActive(fsp, role);
                // Passes false where install passes workerActivationToFollow.
                writeLidsToFsp (piUC, inactiveSideFlag, lidNumbers, lidNames, false);
            }else{
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "No saved LIDs to restore.");
            }
        }else{
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No postActivate processing required.");
        }

        // Set ipl t side if required for the component.
        setActivateFromTSide(piUC.getFinalTSideNextSetting(),piUC);

        TraceUtil.trace(ownerMTMS, "XUPDTERT",
            "<- postActivate()");

        }

    /*--------------------------------------------------------------------
        Lid monitor data.
    --------------------------------------------------------------------*/

    // Lock for concurrent access to the following two fields:

    protected Integer lidMonitorLock = new Integer(0);

    // Set to true to request termination of the lid monitor thread.
    protected boolean lidMonitorStop = false;

    // Flag set to true when termination is done.

    protected boolean lidMonitorStopped = true;

    // List used by the lid monitor thread.

    protected List lidMonitorList = null;


    //
    // Activates PHYP and partition firmware.
    //
    private void activatePHYP( PIUpdateableComponent piUC ) throws HException
    {
        TraceUtil.trace( ownerMTMS, "XUPDTERT", "-> activatePHYP()" );

        if (reactivate )
        {
            // 24576 is 16384 | 8192, the two bits tested below, so a reactivate always asks for
            // both. The no-power check that follows can still clear them again.
            piUC.initFlags( 24576 );
        }
        
        TargettedFsp fsp = piUC.getFsp();
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

        //
        // Without power there is no point in updating phyp or partition firmware.
        //
        if( owner.isCECPoweredOn() == false )
        {
            TraceUtil.trace( ownerMTMS, "XUPDTERF", "Machine is in no power state. Do not bother trying to update phyp or partition firmware." );
            // Clearing both bits skips the open and the activation entirely. The method then
            // returns without error, so callers cannot tell from the outcome that nothing was
            // activated.
            piUC.clearFlags( 24576 );
        }

        TraceUtil.trace( ownerMTMS, "XUPDTERD", "component flags = " + Integer.toHexString( piUC.getFlags() ));

        //
        // If PHYP is to be updated, call openPhypFile to let the FSP know the size of the file.
        //
        if( piUC.isFlagSet( 16384 ) && ( applying || reactivate ))
        {

            // Progress messages switch from UPD0025 to UPD0026 depending on whether flag 16384 is
            // part of the update.
            updateInProgress( "UPD0025");

            //
            // Build arguments for open phyp file call.
            //
            UnsignedInt16 zero = new UnsignedInt16( 0 ); // Reference value.
            Vector fileID = new Vector();
            Vector fileSubID = new Vector();
            Vector openType = new Vector();
            Vector flag = new Vector();
            Vector offSet = new Vector();
            Vector lengthW = new Vector();

            //
            // Always set the file id to 1 
            // Set the file sub id to 1.
            // Set the Open Type to 3.
            // Set the flag to zero.
            // Set the offset to zero.
            //
            int fileid = 1;
            UnsignedInt16 fid = new UnsignedInt16( fileid );
            fileID.add( fid );
            long num = 1;
            UnsignedInt32 lidnum = new UnsignedInt32( num );
            fileSubID.add( lidnum );
            num = 0;
            UnsignedInt32 foffset = new UnsignedInt32( num );
            offSet.add( foffset );

            short ot = 3;
            UnsignedInt8 opty = new UnsignedInt8( ot );
            openType.add( opty );
            short fg = 0;
            UnsignedInt8 fg1 = new UnsignedInt8( fg );
            flag.add( fg1 );

            // On reactivate there is no new file to send, so a length of zero is passed. The open
            // call is still made so the FSP sees the same sequence as an apply.
            if (reactivate)
            {
                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Reactivate - using dummy phyp file length");
                num = 0;
                UnsignedInt32 length = new UnsignedInt32( num );
                lengthW.add( length );
            }
            else
            {
                //
                // find the file name and set its size.
                // Grab a copy of the list produced when the fixpack was opened.
                // Loop looking for the PHYP diff LID.
                //
                Vector fileNames = piUC.getNewLIDNames();
                String phypFileName = " ";          // The file we are looking for.
                PIFlashLID phypDiffLID = null;

                // Every name in the fixpack is scanned and none stops the loop. If several are
                // PHYP diff LIDs, the last one found wins.
                ListIterator fileIterator = fileNames.listIterator();
                while( fileIterator.hasNext() )
                {
                    String lidFileName = (String) fileIterator.next();
                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "Found [" + lidFileName + "] in the fixpack." );
                    File lidFile = new File( lidFileName );
                    PIFlashLID lid = new PIFlashLID( lidFile );
                    if( lid.isPHYPDiffLID())
                    {
                        phypFileName = lidFileName;
                        phypDiffLID = lid;
                        TraceUtil.trace( ownerMTMS, "XUPDTERF", "Found the PHYP file [" + phypFileName + "]." );
                    }
                }

                //
                // Something went horribly wrong, fixpack produced no diff lid for PHYP.
                //
                if( phypFileName == " " )
                {
                    HException hexc = new PIUpdateException( ERROR_MISSING_PHYP_FILE,
                                                                "No diff LID could be found for PHYP concurrent patch.",
                                                                piUC.getLogName());
                    throw hexc;
                }

                File phypFile = new File( phypFileName );
                num = phypFile.length();
                // The length sent to the FSP is the file size minus the LID header, so only the
                // payload is counted. For example, a 1,048,576-byte file with a 256-byte header
                // opens for 1,048,320 bytes.
                int headerLength = phypDiffLID.getHeaderLength();
                num -= headerLength;
                UnsignedInt32 length = new UnsignedInt32( num);
                lengthW.add( length );
            }

            //
            // Open the PHYP file on the FSP.
            //
            try
            {
                // The open covers one file, always with id 1 and sub id 1, open type 3, flag 0 and
                // offset 0.
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling openPhypFile openType=" + ot );
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Opening to write " + lengthW.firstElement() + " bytes to offset " + offSet.firstElement() + " in flash." );

                Hashtable openResults = fsp.openPhypFile( fileID, fileSubID, openType, flag, offSet, lengthW );
                Vector openReturnCodeVector = (Vector) openResults.get( "ReturnCode");
                if (openReturnCodeVector == null)
                {
                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "Could not pull ReturnCode of openPhypFile" );
                    HException hexc = new PIUpdateException( ERROR_OPEN_DIFF_FILE_FAILURE,
                                                         "unable to get return code from openPhypFile()",
                                                         piUC.getLogName());
                    throw hexc;
                    
                }    
                // Only the first element of the ReturnCode vector is read. An empty vector would
                // throw, and the catch below reports that as -1951.
                UnsignedInt16 returnCode = (UnsignedInt16)openReturnCodeVector.firstElement();
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "openPhypFile returnCode=" + returnCode );
                
                if( returnCode.equals( zero ) == false )
                {
                    HException hexc = new PIUpdateException( ERROR_OPEN_DIFF_FILE_FAILURE,
                                                             "openPhypFile retcode=" + returnCode,
                                                             piUC.getLogName());
                    throw hexc;
                }
            }
            catch( Exception e )
            {
                // Every failure in the open, including the -1938 exceptions thrown above, is
                // rewrapped here as -1951 with the original as its cause.
                HException hexc = new PIUpdateException( ERROR_OPEN_PHYP_FILE, e, piUC.getLogName() );
                throw hexc;
            }
        }

        //
        // Now activate the firmware.  Use startFirmwareUpdate.
        // Enter a wait while the update runs.  (It could take several minutes.)
        //
        if( piUC.isFlagSet( 16384 ) || piUC.isFlagSet( 8192 ))
        {
            if( piUC.isFlagSet( 16384 ))
            {
                updateInProgress( "UPD0025");
            }
            else
            {
                updateInProgress( "UPD0026");
            }

            short updateType = 0;
            // The update type depends on which of the two flags are set and on the direction. It
            // is 0x01 or 0x02 for both, 0x41 or 0x42 for 16384 alone, and 0x81 for 8192 alone.
            // Remove only applies when neither applying nor reactivate is set.
            if( piUC.isFlagSet( 16384 ))
            {
                if( piUC.isFlagSet( 8192 ))
                {
                    if((applying == false )
                    && (reactivate == false ))
                    {
                        updateType = 0x01;   // Remove phyp + par FW at concurrent level.
                    }
                    else
                    {
                        updateType = 0x02;   // Activate phyp + par FW concurrently
                    }
                }
                else
                {
                    if((applying == false )
                    && (reactivate == false ))
                    {
                        updateType = 0x41;   // Remove phyp at concurrent level.
                    }
                    else
                    {
                        updateType = 0x42;   // Activate phyp concurrently
                    }
                }
            }
            else
            {
                // The cast is needed because 0x81 is an int literal. It still fits in a short as
                // 129.
                updateType = (short) 0x81;   // Activate par FW concurrently
            }

            UnsignedInt16 zero = new UnsignedInt16( 0 ); // Reference value.

            //
            // One hour is the time given to the FSP for the update.
            //
            int secondsToWait = 3600;   // Nominal wait time in seconds.

            // Starting the update and polling it run under one lock on this object. Two
            // activations on the same updater can never overlap, and only this monitor can wake
            // the wait.
            synchronized( this )
            {
                //
                // Call the startFirmwareUpdate.  Verify a successful return.
                //
                try
                {
                    TraceUtil.trace( ownerMTMS,
                                     "XUPDTERD",
                                    "Calling startFirmwareUpdate updateType=" + updateType );
                    short result = fsp.startFirmwareUpdate( updateType, secondsToWait );

                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "startFirmwareUpdate returnCode=" + result );
                    if ( result != 0 )
                    {
                        HException hexc = new PIUpdateException( ERROR_START_FIRMWARE_FAILURE,
                                                                 "startFirmwareUpdate returnCode=" + result,
                                                                piUC.getLogName());
                        throw hexc;
                    }
                }
                catch( Exception e )
                {
                    // Every start failure, including a nonzero result from the FSP, surfaces as
                    // -1886 with the earlier exception as its cause.
                    HException hexc = new PIUpdateException( ERROR_UPDATE_PHYP, e, piUC.getLogName() );
                    throw hexc;
                }

                boolean done = false;
                int secondsWaited = 0;          // We have not waited yet.
                int intervalToWait = 120;       // We intend to wait this long each time around.
                int additionalBuffer = 600;     // Ten minutes.

                //
                // Loop until getFirmwareUpdateStatus reports that the firmware update
                // has completed. Wait a while in between each check. 
                //
                while( !done && secondsWaited < secondsToWait + additionalBuffer )
                {
                    try
                    {
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "Entering the wait.");
                        // The wait holds this object's monitor, which was taken around the start
                        // call. A notify on this object ends a wait early, but secondsWaited still
                        // grows by the full interval each time.
                        this.wait( intervalToWait * 1000 );
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "Exiting the wait.");
                    }
                    catch( InterruptedException e )
                    {
                        HException hexc = new PIUpdateException( ERROR_PHYP_UPDATE_INTERRUPTED,
                                                                 "The wait has been unexpectedly interrupted.",
                                                                 piUC.getLogName());
                        throw hexc;
                    }

                    // The count is of intended seconds, not measured time. Early wakeups therefore
                    // shorten the real timeout.
                    secondsWaited += intervalToWait;
                    TraceUtil.trace( ownerMTMS, "XUPDTERD", "Waited " + secondsWaited + " so far.");

                    try
                    {
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling getFirmwareUpdateStatus" );
                        PIFirmwareUpdatePropertyBean results = fsp.getFirmwareUpdateStatus();
                        // These properties are cast without checks. A missing property gives null,
                        // and the calls to equals below then fail into the Throwable handler,
                        // which reports -1948.
                        UnsignedInt16 retcode = (UnsignedInt16) results.getProperty( "ReturnCode" );
                        UnsignedInt8 cuStatus = (UnsignedInt8) results.getProperty( "FWUpdateStatus" );
                        UnsignedInt8 error = (UnsignedInt8) results.getProperty( "FailureErrorCode" );
                        TraceUtil.trace( ownerMTMS, "XUPDTERD", "getFirmwareUpdateStatus retcode = " + retcode );

                        //
                        // Failure defaults to false. The status variables will be used
                        // to figure out if anything is correctable.
                        //
                        boolean failed = false;

                        //
                        // The command completed successfully. Examine the FWUpdate Status.
                        //
                        if( retcode.equals( zero ) )
                        {
                            TraceUtil.trace( ownerMTMS, "XUPDTERD", "getFirmwareUpdateStatus code update status = " + cuStatus );

                            //
                            // Trip on the status reply codes.
                            //
                            UnsignedInt8 updateComplete = new UnsignedInt8((short) 0x03);      // Update complete!
                            UnsignedInt8 applyUpdateStarted = new UnsignedInt8((short) 0x01);       // Still running, keep waiting
                            UnsignedInt8 removeUpdateStarted = new UnsignedInt8((short) 0x02);      // Still running, keep waiting
                            UnsignedInt8 noUpdateStarted = new UnsignedInt8((short) 0x00);          // Impossible, we called to start one
                            UnsignedInt8 alreadyAtLevel = new UnsignedInt8((short) 0x64);           // We already match that level.
                            UnsignedInt8 updateFailed = new UnsignedInt8((short) 0xff);             // Update failed, tell the user.

                            //
                            // See who responded, and what to do next.
                            //
                            if( cuStatus.equals( updateComplete ))
                            {

                                TraceUtil.trace( ownerMTMS, "XUPDTERF", "The getFirmwareUpdate has completed.");
                                done = true;   // Exit the wait loop.
                            }
                            else
                            {
                                //
                                // Figure out why it did not work.
                                //
                                if( cuStatus.equals( applyUpdateStarted ))
                                {
                                    //
                                    // Continue looping.
                                    //
                                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Still proceesing apply.");
                                }
                                else
                                {
                                    if( cuStatus.equals( removeUpdateStarted ))
                                    {
                                        //
                                        // Continue looping.
                                        //
                                        TraceUtil.trace( ownerMTMS, "XUPDTERF", "Still proceesing remove.");
                                    }
                                    else
                                    {
                                        if( cuStatus.equals( noUpdateStarted ))
                                        {
                                            //
                                            // We did not start an udpate. That makes no sense.
                                            //
                                            TraceUtil.trace( ownerMTMS, "XUPDTERF", "No update started. That makes no sense.");
                                            failed = true;
                                        }
                                        else
                                        {
                                            //
                                            // If the issue was because we
                                            // were already at the level,
                                            // it is not really an error.
                                            //
                                            if( cuStatus.equals( updateFailed ) &&
                                                error.equals( alreadyAtLevel ))
                                            {
                                                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Phyp is already at the requested level." );
                                                done = true;
                                                HException hexc = new PIUpdateException( ERROR_PHYP_ALREADY_AT_LEVEL,
                                                                                         "Phyp is already at the requested level.",
                                                                                         piUC.getLogName());
                                            }
                                            else
                                            {
                                                //
                                                // Get out of the loop, need to resolve the problem.
                                                //
                                                TraceUtil.trace( ownerMTMS, "XUPDTERF", "getFirmwareUpdateStatus code update status = " + cuStatus );
                                                failed = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            TraceUtil.trace( ownerMTMS, "XUPDTERF", "getFirmwareUpdateStatus  got error retcode = " + retcode );
                            failed = true;
                        }

                        //
                        // Report a failure.
                        //
                        if( failed == true )
                        {
                            HException hexc = new PIUpdateException( ERROR_UPDATE_STATUS_FAILURE,
                                                                     "getFirmwareUpdateStatus retcode=" + retcode + " Error=" + error,
                                                                     piUC.getLogName());
                            throw hexc;
                        }
                    }
                    catch( Throwable t )
                    {
                        //
                        // Uh-oh, we had problems. That is not good.
                        //
                        TraceUtil.trace( ownerMTMS, "XUPDTERF", "Caught throwable ", t );
                        HException savedExc;
                        // HExceptions such as the -1947 thrown just above keep their own id.
                        // Anything else is wrapped as -1948. Either way, the polling stops on the
                        // first problem.
                        if (t instanceof HException )
                        {
                            savedExc = (HException)t;
                        }
                        else
                        {
                            savedExc = new PIUpdateException(ERROR_UPDATE_STATUS_EXCEPTION, t, piUC.getLogName());
                        }
                        throw savedExc;
                    }
                }
                // done stays false only when the time budget ran out with no terminal status.
                if( !done )
                {
                    //
                    // If we get here, the loop did not achieve a complete state,
                    // so timeout the wait.
                    //
                    HException hexc = new PIUpdateException( ERROR_PHYP_UPDATE_TIMEOUT,
                                                             "The getFirmwareUpdate command has timed out.",
                                                             piUC.getLogName());
                    throw hexc;
                }
            }
        }
        TraceUtil.trace( ownerMTMS, "XUPDTERT", "<- activateFirmwareConcurrently()" );
    }

    //
    // Writes the new LIDs to the FSP.
    //
    protected void writeLidsToFsp( PIUpdateableComponent piUC,
                                   boolean writeTside,
                                   java.util.Vector lidNumbers,
                                   java.util.Vector fileNames,
                                   boolean rebootToFollow ) throws HException
    {
        TraceUtil.trace( ownerMTMS, "XUPDTERT", "-> writeLidsToFsp()" );

        String role = piUC.getRole();
        TargettedFsp fsp = piUC.getFsp();
        short side = 0;
        // 0x300 is ORed onto the component flags, so the FSP always sees those bits in addition to
        // whatever the component carries. For example, flags 0x6000 become 0x6300.
        int firmCompToUpdate = 0x300 | piUC.getFlags();

        // Side 0 is used unless the T side is requested, in which case the side is 1. The same
        // choice picks which master LID is read.
        if( writeTside )          side = 0x01;

        //
        // Gather references to the owner, and the master LID.
        // Also declare a variable to indicate to the caller
        // whether an exception was thrown, and declare the
        // list used to hold the deletable lids.
        //
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        // writeExc keeps only the first failure of the later steps. Later steps still run or are
        // skipped based on it, and it is thrown once at the end.
        HException writeExc = null;
        java.util.Vector lidsToDelete = new java.util.Vector();

        //
        // Loop through the master and see what needs to be deleted.
        //
        MasterLID masterLid;
        try
        {
            //
            // Grab the master LID and cycle through it's file list.
            //
            masterLid = new MasterLID( fsp, role, writeTside );
            java.util.List lids = masterLid.getLIDs();
            ListIterator lidIter = lids.listIterator();
            while( lidIter.hasNext() )
            {
                PIFlashLID lid = (PIFlashLID) lidIter.next();
                long lidNumberAsLong = lid.getNumber();
                UnsignedInt32 lidNum = new UnsignedInt32( lidNumberAsLong );
                String lidNumStr = Long.toHexString( lidNumberAsLong );
                // A LID is queued for deletion only if the master LID lists it, it is among the
                // LIDs about to be written, and it reports that it should be deleted.
                if( lidNumbers.contains( lidNum) && lid.shouldBeDeleted() )
                {
                    lidsToDelete.add( lidNum );
                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Deleting LID number [0x" + lidNumStr + "]");
                }
                else
                {
                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Will not delete LID number [0x" + lidNumStr + "]");
                }
            }
        }
        catch( Exception e )
        {
            TraceUtil.trace( ownerMTMS, "XUPDTERF", "Caught exception during delete lid processing ", e );
            HException hexc = new PIUpdateException( ERROR_DELETE_LID ,
                                                     e,
                                                     piUC.getLogName());
        }

        //
        // Start the code update.
        //
        try
        {
            TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling startCodeUpdate for " + role + " side=" + side + " firmCompToUpdate=x" + Integer.toHexString( firmCompToUpdate ));
            fsp.startCodeUpdate( role, side, firmCompToUpdate );

            updateInProgress( "UPD0098", piUC );
            TraceUtil.trace( ownerMTMS, "XUPDTERD", "startCodeUpdate completed successfully." );
        }
        catch( HException hexc )
        {
            //
            // Save the first exception.
            //
            if ( writeExc == null )
            {
                writeExc = hexc;
            }
        }

        //
        // If the code update started, delete any LIDs which should be deleted,
        // then proceed to the write.
        //
        if ( writeExc == null )
        {
            //
            // Delete the lids.
            //
            try
            {
                // An empty delete list skips the FSP call entirely.
                if( lidsToDelete.size() != 0 )
                {
                    fsp.deleteLID( role, lidsToDelete );
                }
            }
            catch( Exception e )
            {
                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Caught exception during delete lid processing ", e );
                HException hexc = new PIUpdateException( ERROR_DELETE_LID ,
                                                         e,
                                                         piUC.getLogName());
            }
            
            //
            // Write the lids.
            //
            boolean addedToMonitor = false;
            try
            {
                //
                // Loop through the file list and report the intended writes.
                //
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling writeLID for " + role );
                ListIterator fileIterator = fileNames.listIterator();
                ListIterator numberIterator = lidNumbers.listIterator();
                // The two lists are walked in step, one number per file name. lidNumbers must be
                // at least as long as fileNames, or next() throws here.
                while( fileIterator.hasNext() )
                {
                    String fName = (String) fileIterator.next();
                    UnsignedInt32 lNumber = (UnsignedInt32) numberIterator.next();
                    TraceUtil.trace( ownerMTMS, "XUPDTERF", "Writing LID number [" + lNumber + "] file name [" + fName + "]");
                }
                
                String userName = owner.getUserName();
                // For a BPA the system is identified by its MTMS rather than by the owner's user
                // name.
                if( fsp.isForBpa())
                {
                    userName = fsp.getMTMS();
                }
                TraceUtil.trace( ownerMTMS, "XUPDTERF", "Writing flash Lids to system [" + userName + "]");
                
                //
                // Add the component to be updated to the list of components to be monitored, then
                // write the lid, then remove the component being updated from the list.
                //
                synchronized( lidMonitorLock )
                {
                    lidMonitorList.add( piUC );
                    addedToMonitor = true;
                }
                
                //
                // make the lid call
                //
                fsp.writeLID(  role, lidNumbers, fileNames );  
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "writeLID completed successfully for " + role );
            }
            catch( PIHscClientException e )
            {
                HException hexc = new PIUpdateException( ERROR_WRITE_LID, e, piUC.getLogName());
                
                //
                // Save the first exception.
                //
                if( writeExc == null ) writeExc = hexc;
            }
            finally
            {
                if( addedToMonitor )
                {
                    synchronized( lidMonitorLock )
                    {
                        lidMonitorList.remove( piUC );
                    }
                }
            }

            //
            // Always indicate a failure if it happened. We cannot let the
            // driver get confused.
            //
            short ctype = 1;            // Activate.

            // codeUpdateComplete is always sent once an update has started, even after a failure.
            // Type 0xff tells the FSP the update failed, so it is not left waiting for a close.
            if( writeExc != null )
            {
                ctype = (short)0xff;     // Failure.(255)
            }
            else
            {
                //
                // No IPL is indicated for a BPA.
                //
                if( fsp.isForBpa() == true )
                {
                    //
                    // No change.
                    //
                }
                else
                {
                    //
                    // If there was no exception and the reboot will follow, then it is an IPL.
                    //
                    if( rebootToFollow )
                    {
                        ctype = (short)0x02;   // IPL
                    }
                }
            }

            //
            // First just let the FSP code update be complete... and error if it sees a problem.
            //
            try
            {
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "Calling codeUpdateComplete for " + role + " ctype=" + ctype );
                fsp.codeUpdateComplete( role, ctype );
                updateInProgress( "UPD0099", piUC );
                TraceUtil.trace( ownerMTMS, "XUPDTERD", "codeUpdateComplete completed successfully for " + role );
            }
            catch( PIHscClientException e )
            {
                //
                // Save the first exception.
                //
                if( writeExc == null )
                {
                    // A completion error is recorded as -1981 only when nothing failed earlier, so
                    // the first cause is the one reported.
                    HException hexc = new PIUpdateException( ERROR_CODE_UPDATE_COMPLETE, e, piUC.getLogName() );
                    writeExc = hexc;
                }
            }
        }

        //
        // If an excpetion was generated, throw it to the
        // caller.
        //
        if( writeExc != null ) throw writeExc;

        TraceUtil.trace( ownerMTMS, "XUPDTERT", "<- writeLidsToFsp()" );
    }

    /**
     * Reboot the given component.
     * 
     * @param piUC the component to reboot
     * @throws HException
     */
    protected void rebootFsp(PIUpdateableComponent piUC)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> rebootFsp()");
        updateInProgress("UPD0114");
        TargettedFsp fsp = piUC.getFsp();

        int initialState = fsp.getState().intValue();

        TraceUtil.trace(ownerMTMS, "XUPDTERD", "Initial CEC state =[" + initialState + "]");
        
        // Determine whether we should try a failover
        boolean okToFailover = true;
        
        // If slave FSP, do not failover
        if (okToFailover && !piUC.isMasterFSP())
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Slave FSP, do not failover");
            okToFailover = false;
        }
        
        // If FSP is not ready to undergo a failover, do not failover
        if (okToFailover && !fsp.useCodeUpdateFailover(true))
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "FSP not ready to failover, do not failover");
            okToFailover = false;
        }

        // If failover OK, initiate
        if (okToFailover)
        {
            // Failover runs before the side prediction and the reboot, and only for a master FSP
            // that reports it is ready.
            initiateFailover(piUC);
        }

        String role = piUC.getRole();
        PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
        boolean expectedSide = owner.isTSideNext(fsp,role);
        String userName = owner.getUserName();
        String startMsg;
        String endMsg;        
        if (fsp.isForBpa())
        {
            userName = fsp.getMTMS();
            startMsg = "UPD0065";
            endMsg = "UPD0115";            
        }
        else
        {
            startMsg = "UPD0022";
            endMsg = "UPD0103";
        }
                
        HException savedExc = null;
        try
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Reboot of FSP started for system [" + userName + "]");
            PIUpdateException.logInformational(INFORMATIONAL_REBOOT_FSP_STARTED, piUC.getLogName());
            updateInProgress(startMsg, piUC);
            // The return value is ignored here. The side is compared only after the reboot
            // completes.
            owner.isTSideActive(fsp,role);
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "Calling rebootServiceProcessor on " + role);
            // Reboot the requested FSP side
            fsp.rebootServiceProcessor(role);
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "Completed rebootServiceProcessor");
            
            // Now wait for FSP to complete restart, but not too long
            boolean done = false;
	    	// The monitor of this updater is held for the whole poll, up to about 45 minutes, so
	    	// any other synchronized block on this object waits until the reboot poll ends. wait()
	    	// releases the monitor, so a notify on this object ends the current minute early.
	    	synchronized (this) { 
                int waitTime = 0;

                // Each pass waits up to one minute, so the limit gives roughly 45 minutes in all
                // before the reboot is treated as failed.
                final int MAX_REBOOT_WAIT_MINUTES = 45;	// just in case
                while (!done && waitTime < MAX_REBOOT_WAIT_MINUTES)  // do a minute at a time for a really long time
                {
                	// An interrupt is only traced. The state is still checked and the loop goes
                	// on, so interrupting the thread does not cancel the reboot wait.
                	try { this.wait(60000); } catch (InterruptedException e) {TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);}
                	
                    // The CEC state is read again on every pass. Only the first state that matches
                    // one of the rules below ends the wait.
                    int currentState = fsp.getState().intValue();
                    TraceUtil.trace(ownerMTMS, "XUPDTERD","initialState="+ initialState + " currentState=" + currentState);
                    
                    // The standard case is the CEC is back to the same state it was in before the boot started.
                    // Beyond that, some state drift is tolerated.  For a BPC boot, the BPC must be at least
                    // in standby.  For an FSP, operating is accepted, as are standby or off after an initially
                    // off, incomplete or recovery state, and any recovery state.
                    if (initialState == currentState)
                    {
                        done = true;
                    }
                    else if (fsp.isForBpa())
                    {
                        // A BPA boot that ends in any standby state is accepted, even if it
                        // differs from the initial state.
                        if (FrameStateText.standbyStandbyState(currentState))
                        {
                            done = true;
                        }                
                    }
                    else if (CecState.isRunning(currentState))
                    {
                        // initial could have been anything and as long as it is now operating it is okay
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=Operating=" + currentState);
                        done = true;                    
                    }
                    /* initially off and now in standby */
                    else if (CecState.isPowerOff(initialState) && CecState.isStandbyMode(currentState))
                    {
                        done = true;                                
                    }
                    else if (CecState.isIncomplete(initialState) && (CecState.isStandbyMode(currentState) || CecState.isPowerOff(currentState)))
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=" + currentState);
                        done = true;
                    }
                    else if (CecState.isRecovery(initialState) && CecState.isPowerOff(currentState))
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=" + currentState);
                        done = true;
                    }
                    else if (CecState.isRecovery(currentState))
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF","Tolerating initialState=" + initialState + " currentState=" + currentState);
                        done = true;
                    }
                    
                    // waitTime counts only passes that did not succeed, so it can reach the limit
                    // only after 45 unsuccessful polls.
                    if (!done)
                    {
                        waitTime++;
                        TraceUtil.trace(ownerMTMS, "XUPDTERD","waitTime=" + waitTime);
                    }
                    
                }
	    	 }
            
            // The loop can also end because of the time limit. Only then is done still false, and
            // that case is reported as error -1932.
            if (!done)
            {
                HException hexc = new PIUpdateException(ERROR_REBOOT_STATE_NOT_RESTORED,
                        "rebootServiceProcessor did not return CEC to original state.", piUC.getLogName()); 
                throw hexc;
            }

            // The FSP is back up, but its VPD and capability data may not be available yet,
            // so wait a while before declaring the boot done.   A local file holds an extra
            // reboot time in minutes which can raise the default wait.
            int waitCount = 0;
            int maxWaitCount = 0;
            File overrideFile = null;
            if (fsp.isForBpa()) 
            {
                // BPA boots always wait at least one 15-second interval. For example, a BPA
                // override file holding 3 raises this to 12 intervals, which is 3 minutes.
                maxWaitCount = 1;
                overrideFile = new File("/opt/ccfw/data/BPCExtraRebootTime");
            }
            else
            {
                // FSPs only get an automatic wait interval added when the CEC is in recovery.
                overrideFile = new File("/opt/ccfw/data/FSPExtraRebootTime");
                // Unless the CEC started in recovery, an FSP waits zero intervals when there is no
                // override file.
                if (CecState.isRecovery(initialState))
                {
                	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding 5 minute wait for CEC in recovery state");
                    // 60/15 is 4 intervals of 15 seconds per minute, so this is 5 × 4 = 20
                    // intervals, which is 5 minutes.
                    maxWaitCount = (5*(60/15));   // 5 minutes    	
                }
            }
            synchronized (this) {
                // The override can only raise the wait, never lower it. A file value of zero, a
                // negative value, or a value that cannot be read leaves the default.
                if (overrideFile.exists())
                {
                    int overrideMax = 0;
                    try {
                        // the override in the local file is in minutes;
                        // multiply by 4 to get the number of 15-second intervals.
                        overrideMax = 4 * PIUpdatesOwner.readFileIntoInteger(overrideFile);
                    } catch (Throwable exc) {
                    	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught Throwable - using default count", exc);                        
                    }
                    if (overrideMax > maxWaitCount)
                    {
                        maxWaitCount = overrideMax;
                    }
                }
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Post-reboot wait.  maxWaitCount = " + maxWaitCount);

                while (waitCount < maxWaitCount)
                {
                    try {
                        TraceUtil.trace(ownerMTMS, "XUPDTERD","Entering wait waitCount="+waitCount);
                    	// An interrupt skips the increment, so the interval is retried and the
                    	// total wait is not shortened.
                    	this.wait(15000);
                        waitCount++;
                    } catch (InterruptedException e) 
                    {
                    	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);
                    }
                }
            }
            
            // Figure out what the P/T side situation is now and make sure it makes sense
            if (owner.isTSideActive(fsp,role) != expectedSide)
            {
                HException hexc = new PIUpdateException(ERROR_REBOOT_DIDNT_HAPPEN,
                        "rebootServiceProcessor did not return CEC to correct side.", piUC.getLogName()); 
                throw hexc;
            }
            
        } // end try
        catch (HException hexc)
        {
            savedExc = hexc;
        }

        // Any HException from the reboot or the waits is rethrown before the end message, so the
        // end message is reported only on success.
        if (savedExc != null)
        {
            throw savedExc;
        }

        updateInProgress(endMsg, piUC);
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- rebootFsp()");            
    }

    /*
     * Method to perform a commit for a component when it is active on the T side.
     * 
     * @param piUC the component to rename the side of.
     */
    protected void commitRename(PIUpdateableComponent piUC)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "-> commitRename()");
        String role = piUC.getRole();
        TargettedFsp fsp = piUC.getFsp();
        PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
        boolean onTSide = owner.isTSideActive(fsp, role);

        // The commit with operation 3 is issued only when the component is active on the T side.
        // On the P side this method does nothing.
        if (onTSide)
        {
            fsp.commitCodeUpdate(role,(short) 3);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "<- commitRename()");
    }

    /**
     * Set the selected firmware levels to be activated from the T side.
     * 
     * @param activateFromTSide true to indicate the the selected firmware levels are to be activated from
     * the T side the next time power on or activate is performed.   false to indicate that the selected
     * firmware levels will be activated from the P side the next time power on or activate is performed.
     * @param piUC the component to set the side to the specified value
     */
    public void setActivateFromTSide(boolean activateFromTSide, PIUpdateableComponent piUC)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> setActivateFromTSide()");
        String role = piUC.getRole();        
        TargettedFsp fsp = piUC.getFsp();
        setActivateFromTSide(activateFromTSide,fsp,role);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- setActivateFromTSide()");
    }

    /**
     * Commit (or reject) the code update on the given component.
     * 
     * @param operation 1 for a normal commit, otherwise a reject
     * @param piUC the component to commit
     * @throws HException
     */
    protected void copyCommit(PIUpdateableComponent piUC ,short operation)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> copyCommit() " + operation);
        String role = piUC.getRole();
        TargettedFsp fsp = piUC.getFsp();
        
        boolean addedToMonitor = false;
        try
        {
            PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
            synchronized (lidMonitorLock)
            {
                // lidMonitorList must already be set. Before this point it is null, and add would
                // throw. While the commit runs, the component stays in the list under
                // lidMonitorLock.
                lidMonitorList.add(piUC);
                // The flag is set only after a successful add, so the finally block never removes
                // a component that was not added.
                addedToMonitor = true;
            }
        
            if (operation == 1)
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() NORMAL_COMMIT");
                boolean istActive = owner.isTSideActive(fsp,role);
                // A normal commit needs the component active on the T side. A P-side component is
                // not committed; it is flagged, and the asynchronous caller later reports a
                // warning.
                if (istActive)                                                                
                {
                    boolean isSideValid = owner.isSideValid(fsp,istActive,role);
                    if (isSideValid)
                    {
                        fsp.commitCodeUpdate(role, (short) 1);
                    }
                    else
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Side is invalid, cannot commit.");                                                
                    }
                }
                else
                {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() NORMAL_COMMIT component " + fsp.getMTMS() + " active on P side");
                    updateInProgress("UPD0154", piUC);
                    // This flag is never cleared in this class, so once set it stays true for
                    // later commits made by this updater.
                    componentsOnPSide = true;
                }
            }
            else
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() REJECT_FIX ");
                boolean istActive = owner.isTSideActive(fsp,role);                
                // A reject needs the component active on the P side, which is the reverse of a
                // normal commit. A T-side component is flagged instead.
                if (!istActive)
                {
                    boolean isSideValid = owner.isSideValid(fsp,istActive,role);                    
                    if (isSideValid)
                    {
                        fsp.commitCodeUpdate(role, (short) 2);
                    }
                    else
                    {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Side is invalid, cannot reject.");                                                                        
                    }
                }
                else
                {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "copyCommit() REJECT_FIX component " + fsp.getMTMS() + " active on T side");
                    updateInProgress("UPD0155", piUC);
                    componentsOnTSide = true;
                }
            }

        } // end try
        catch (HException hexc)
        {
            throw hexc;
        }
        finally
        {
            // Removal happens in finally, so the component leaves the monitor list whether the
            // commit succeeds or throws.
            if (addedToMonitor)
            {
                synchronized (lidMonitorLock)
                {
                    lidMonitorList.remove(piUC);
                }                                
            }
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- copyCommit()");                
    }

    /**
     * Forwards the completion of an operation to the listeners of every updateable component.
     * @param event The event to forward to the listeners of this updater
     */
    public void fireComponentOperationCompleted(UpdaterEvent event)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "->fireComponentOperationCompleted");
        try {
            // get the component list of listeners
            PIUpdatesOwner updatesOwner = ((PIUpdatesOwner)super.getOwner());
            // A null list means no component events are fired. Exceptions thrown by a listener are
            // traced and not propagated, and they stop the remaining components from being
            // notified.
            List compList = updatesOwner.getUpdateableComponents(false);
            if (compList != null)
            {
                // fire off single complete to individual listeners
                Iterator iterator = compList.iterator();
                while(iterator.hasNext())
                {
                    PIUpdateableComponent piUC = (PIUpdateableComponent)iterator.next();
                    // Each component gets its own event, which copies the message and status from
                    // the overall event.
                    PIUpdaterEvent pevent = new PIUpdaterEvent(piUC);
                    pevent.setMessage(event.getMessage());
                    pevent.setCompletionStatus(event.getCompletionStatus());
                    piUC.fireOperationCompleted(pevent);
                }
            }
        } catch (Exception exc) {
        	TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught exception ", exc);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERD", "<-fireComponentOperationCompleted");        
    }
        
    /**
     * Do the commit and report its completion to the listeners.
     * 
     */
    protected void commitAllAppliedAsynchronously(short operation, PIUpdateableComponentList components)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commitAllAppliedAsynchronously()");
        try
        {
            commitAllAppliedSynchronously(operation, components);
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            MessageText message = new MessageText("com/ibm/hwmca/base/res/message",key);
            // Status 2 replaces the success status 0. If both flags are set, the T-side message
            // replaces the P-side one because it is checked last.
            if (componentsOnPSide)
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "One or more components were active on the P side during copyCommit.");                
                event.setCompletionStatus(2);
                key = new String("UPD0057");
                message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",key);
            }
            if (componentsOnTSide)
            {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "One or more components were active on the T side during copyCommit.");
                event.setCompletionStatus(2);
                key = new String("UPD0059");
                message = new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",key);                
            }            
            event.setMessage(message);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                // Only the message is used from the wrapped exception; sqexc is not read
                // afterwards.
                sqexc = new PIUpdateException(ERROR_COMMIT_GENERAL,exc, logName);
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }
            
            // Provide operation specific message
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commitAllAppliedAsynchronously()");
    }

    /**
     * Commit (or reject) the applied code on the given components.
     * 
     * @param operation 1 for a normal commit, otherwise a reject
     * @param components the FSPs to commit
     * @throws HException
     */
    protected void commitAllAppliedSynchronously(short operation, PIUpdateableComponentList components)
    throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commitAllAppliedSynchronously() " + operation + ", " + components);

        // The flags are cleared so the worker tasks run as a plain commit, not as an apply or a
        // reactivation.
        applying = false;   // for this overall worker only
        reactivate = false;
   
        PIUpdatesOwner owner = (PIUpdatesOwner)super.getOwner();
        HException savedExc = null;

        try
        {
            // Task 18 comes before the commit and task 19 comes in finally, so task 19 runs on
            // every path once the commit starts. The comment in finally calls this re-enabling
            // failover.
            performTask(18,components.getSingleCECComponents());

            if (operation == 1)
            {
                updateInProgress("UPD0116");
                updateInProgress("UPD0066", components);
            }
            else
            {
                updateInProgress("UPD0028");
                updateInProgress("UPD0028", components);
            }

            // Try to repair any bad side-renames that might have occurred.
            sideRenameRepair(components, operation);

            // Mark the worker for either a normal commit or a reject
            workerCommitOperation = operation;

            // Do the commit.
            performTask(4,components);
            
            
        } // end try
        catch (HException hexc)
        {
            savedExc = hexc;
        }
        finally
        {
            // Always re-enable failover
            try
            {
                performTask(19,components.getSingleCECComponents());
            }
            catch (Exception exc)
            {
                // An earlier error takes priority. A failure in task 19 is reported only when the
                // commit itself succeeded.
                if (savedExc == null)
                {
                    savedExc = new PIUpdateException(ERROR_CLEANUP_ENABLEFAILOVER,exc, logName);
                }
            }
        }
        
        if (savedExc != null)
        {
            throw savedExc;
        }
        
        // The committed levels are recorded only after task 19 has also succeeded.
        setCommittedLevels();
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commitAllAppliedSynchronously()");                
    }
    
    /**
     * Runs the synchronous reipl and fires off success/failure events for the overall
     * FSP pair, and for each affected component, when it completes.
     * 
     * @param components the FSPs to reipl
     * @param actType the activation type
     */
    protected void reiplAsynchronously(PIUpdateableComponentList components, int actType)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reiplAsynchronously()");
        try
        {
            reiplSynchronously(components,actType);
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            MessageText message = new MessageText("com/ibm/hwmca/base/res/message",key);            
            event.setMessage(message);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);            
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                sqexc = new PIUpdateException(ERROR_REIPL_GENERAL,exc, logName);
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }
            
            // Provide operation specific message
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);              
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reiplAsynchronously()");                    
    }

    /**
     * Power off the master components and activate the firmware on the given components.
     * 
     * @param components the FSPs to reipl
     * @param actType the activation type
     */
    protected void reiplSynchronously(PIUpdateableComponentList components, int actType) throws HException
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reiplSynchronously() actType = " + actType + "components = " + components);
        // doActivateTask reads activationType, so it is stored before any task runs.
        activationType = actType;
        applying = false;
        reactivate = false;
        
        boolean enableFailover = false;
        HException savedExc = null;
        try
        {
            // The flag is set before task 18, so a failure anywhere up to task 19 still makes
            // finally re-run task 19.
            enableFailover = true;
            performTask(18,components.getSingleCECComponents());

            workerConcurrent = false;
            List compList = components.getAllMasterCECComponents();
            performTask(8, compList);

            // Master components are powered off before the disruptive activation. workerConcurrent
            // is false for this reason.
            doPowerOffTask(compList);
        
            // Do the reipl.
            doActivateTask(components,true,compList);
            
            // Repopulate the lists for the final task.
            components.initLists();
            compList = components.getAllMasterCECComponents();
            
            performTask(19,components.getSingleCECComponents());
            // Task 19 has already run at this point, so the flag is cleared to keep finally from
            // running it a second time.
            enableFailover = false;            
            performTask(7,compList);
        }
        catch (HException e)
        {
            savedExc = e;
        }
        finally
        {            
            if (savedExc != null)
            {
                // Updaters are notified only on failure, before cleanup runs.
                commonFrameNotifyUpdaters(savedExc);
            }
            
            try
            {
                // PLCK refresh is stopped on every path. A failure here is reported only if
                // nothing failed earlier.
                stopAllPLCKRefresh();
            }
            catch (Exception exc)
            {
                if (savedExc == null)
                {
                    savedExc = new PIUpdateException(ERROR_CLEANUP_STOPPLCK,exc, logName);
                }  
            }
            
            if (enableFailover)
            {
                try
                {
                    performTask(19,components.getSingleCECComponents());
                }
                catch (Exception exc)
                {
                    if (savedExc == null)
                    {
                        savedExc = new PIUpdateException(ERROR_CLEANUP_ENABLEFAILOVER,exc, logName);
                    }
                }
            }
        }
        
        if (savedExc != null)
        {
            throw savedExc;
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reiplSynchronously()");                        
    }

    /**
     * This method performs "repopulate the secondary FSPs" activities and reports
     * their completion to the listeners.
     * 
     * @param components the FSPs to reboot
     */
    protected void rebootSecondaryAsynchronously(PIUpdateableComponentList components)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> rebootSecondaryAsynchronously()");        
        try
        {
            rebootSecondarySynchronously(components);
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            MessageText message = new MessageText("com/ibm/hwmca/base/res/message",key);            
            event.setMessage(message);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);            
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }

            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            
            // fire off single complete to individual listeners
            fireComponentOperationCompleted(event);            
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- rebootSecondaryAsynchronously()");                                
    }

    /**
     * This method synchronously performs "repopulate the secondary FSPs" activities.
     * 
     * It only activates the slave components.  It does not do a power off.
     * 
     * @param components the FSPs to reboot
     */
    protected void rebootSecondarySynchronously(PIUpdateableComponentList components)
    throws HException    
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> rebootSecondarySynchronously() " + components);                                        
        applying = false;
        reactivate = false;

        workerConcurrent = false;
        activationType = 1;
        // Only slave components are activated, with no power off. An empty slave list makes this
        // method do nothing.
        PIUpdateableComponentList compList = new PIUpdateableComponentList(components.getAllSlaveCECComponents());
        if (compList.size() != 0)
        {
            doActivateTask(compList,false,null);
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- rebootSecondarySynchronously()");                                                
    }

    /**
     * Concurrently reactivates the firmware on the given components and reports the completion.
     * 
     * @param components the systems to activate firmware on
     */
    protected void reactivateAsynchronously(PIUpdateableComponentList components)
    {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reactivateAsynchronously()");
        try
        {
            reactivateSynchronously(components);
            // Success is reported through sendCompletion instead of the MCL0050 event that the
            // other asynchronous methods build.
            sendCompletion(true,false);            
        }
        catch (Throwable exc)
        {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
            PIUpdateException sqexc;
            MessageText message;
            if (exc instanceof PIUpdateException)
            {
                sqexc = (PIUpdateException)exc;
                message = sqexc.getMessageText();
            }
            else
            {
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message",key);
            }
            
            // Fire off individual updater events showing failure.
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reactivateAsynchronously()");                                        
    }
    
    /**
     * Concurrently activates the firmware on the master components.
     *
     * @param components the systems to activate firmware on
     */
    protected void reactivateSynchronously(PIUpdateableComponentList components)
        throws HException
    {        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> reactivateSynchronously() " + components);
        
        // reactivate=true marks an activation without a commit. The worker reads this flag
        // together with workerConcurrent.
        reactivate = true;
        applying = false;
        workerConcurrent = true;

        List compList = components.getAllMasterCECComponents();
        // No master components means nothing is activated and no error is raised.
        if (compList.size() != 0)
        {
          activateConcurrently(compList);
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- reactivateSynchronously()");                        
    }

    /**
     * Activation order: check FSP failover stability, then frame BPCs (B side, then A side, then
     * single-sided), an early commit, then slave FSPs and last master FSPs. For activation type 4,
     * async CEC events are subscribed around the BPC phase.
     */
    protected void doActivateTask(PIUpdateableComponentList components,
            boolean checkFailoverState, List pcTargets) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> doActivateTask()");

        boolean subscribed = false;
        try {         
            List masterCECList = components.getAllMasterCECComponents();
            // If there are any FSPs, make sure they are at a stable failover point.
            if (masterCECList.size() != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... check for stable FSP state.");
                // Task 15 waits for a stable failover point. After that, each master FSP is
                // switched to code-update failover before any activation starts.
                performTask(15, masterCECList);                
                ListIterator iter = masterCECList.listIterator();
                while (iter.hasNext()) {
                    PIUpdateableComponent piUC = (PIUpdateableComponent) iter.next();   
                    TargettedFsp fsp = piUC.getFsp();
                    fsp.useCodeUpdateFailover(true);
                }              
            }
            List CECList = components.getAllCECComponents();
            
            List BPCList = components.getAllFrameComponents();
            
            // Only activation type 4 with targets subscribes. The flag records this so the finally
            // block can unsubscribe if a later step throws before the normal unsubscribe.
            if (activationType == 4 && pcTargets != null) {
                // Subscribe for async events
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Subscribe for async events");
                performTask(16, pcTargets);
                subscribed = true;
            }
            
            commonFrameNotifyUpdaters("Ready_For_Power_Activation");
            
            // The B side is activated before the A side. Components that are on neither side are
            // then handled by task 11.
            if (BPCList.size() != 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Activating B side BPCs.");                
                List compList = components.getAllFrameBComponents();
                // Activate B BPCs.
                performTask(2, compList);     
                
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Activating A side BPCs.");
                compList = components.getAllFrameAComponents();
                // Activate A BPCs.
                performTask(2, compList);
                
                compList = components.getSingleFrameComponents();
                // Handle frame components that are neither A nor B side.
                performTask(11, compList);
                
                // Do an EARLY commit if necessary.
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Doing early commit if necessary.");
                workerCommitOperation = 1;
                performTask(9, BPCList);
                updateInProgress("UPD0144", BPCList);                          
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "No BPC components to activate");
            }                
            
            commonFrameNotifyUpdaters("Power_Activation_Done");
            
            // With activation type 4, the code waits for the CECs to reconnect after the power
            // activation before unsubscribing. Clearing the flag stops the finally block from
            // unsubscribing a second time.
            if (activationType == 4 && pcTargets != null) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... wait for CEC reconnect.");  
                performTask(14, pcTargets);
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... unsubscribe for async events");
                performTask(17, pcTargets);
                subscribed = false;                
            }
                
            if (CECList.size() != 0) {
                // Now, activate the FSP/CECs.
                if (activationType != 4 && BPCList.size() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Activate task... check for stable FSP state.");
                    performTask(15, masterCECList);
                }
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                "Activating slave FSPs.");      
                // Slave FSPs are activated before master FSPs.
                List compList = components.getAllSlaveCECComponents();
                performTask(2, compList);          
                
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "Activating master FSPs.");
                compList = components.getAllMasterCECComponents();
                if (compList.size() != 0) {                
                    performTask(2, compList);
                    // The lists are rebuilt after the masters are activated, so concurrent
                    // activation works on the current set of masters.
                    components.initLists();                                              
                    compList = components.getAllMasterCECComponents();
                    // Activate concurrently if requested.
                    if (workerConcurrent)
                        activateConcurrently(compList);                                             
                }
                updateInProgress("UPD0144", CECList);
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "No CEC components to activate");
            }            
        } catch(HException hexc) {
            throw hexc;
        } finally {
            // This runs only when the step between subscribing and the normal unsubscribe threw.
            if (subscribed) {
                // unsubscribe for async events
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                            "Activate task... unsubscribe for async events");
                performTask(17, pcTargets);  
            }      
        }  
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- doActivateTask()");         
    }
    
    /**
     * All failures are turned into an operation-completed event with status 4. Nothing propagates
     * to the caller. Completion checks for concurrency only when the activation type is 1.
     */
    protected void removeAndActivateAsynchronously(
            int actType, PIUpdateableComponentList components) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", 
                "-> removeAndActivateAsynchronously()");
        try {            
            removeAndActivateSynchronously(actType, components);
            boolean checkConcurrent = (actType == 1);
            sendCompletion(checkConcurrent, false);
        } catch (Throwable exc) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Caught throwable ", exc);
            
            MessageText message;
            // A PIUpdateException supplies its own message. Any other throwable is reported with
            // the generic message MCL1724.
            if (exc instanceof PIUpdateException) {
                PIUpdateException sqexc = (PIUpdateException) exc;
                message = sqexc.getMessageText();
            } else {
                new PIUpdateException(ERROR_REJECT_GENERAL, exc, logName);                    
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message", key);
            }
            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4); 
            
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- removeAndActivateAsynchronously()");
    }
    
    protected void removeAndActivateSynchronously(
            int actType, PIUpdateableComponentList components) 
                    throws HException, AlreadyBusyException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> removeAndActivateSynchronously()");  
        // The activation type is stored in the field before anything else, because doActivateTask
        // reads it to decide on event subscription and the FSP stability re-check.
        activationType = actType;
        
        // Initialize these flags before we start.
        ioMicrocodeFailure = null;
        componentsOnPSide = false;
        componentsOnTSide = false;
        
        // This flag is always false.
        boolean powerCycleOnly = false;
        
        PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
        
        boolean enableFailover = false;
        
        boolean disruptive = targetUtilities.isInstallTypeDisruptive(activationType);
        short startEvent, endEvent, failEvent;
        String startText, endText, failText;
        
        // Each leg uses its own start, end and fail event ids and texts, so the system event log
        // tells a concurrent remove-and-activate apart from a disruptive one.
        if (!disruptive) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                    "In the concurrent remove and activate leg");
            startEvent = 652;
            endEvent = 653;
            failEvent = 654;
            startText = "LIC_REACCST";
            endText = "LIC_REACCCO";
            failText = "LIC_REACCFA";           
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                    "In the disruptive remove and activate leg");
            startEvent = 649;
            endEvent = 650;
            failEvent = 651;
            startText = "LIC_REACST";
            endText = "LIC_REACCO";
            failText = "LIC_REACFA";
        }

        String[] nameText = new String[1];
        String userName = owner.getUserName();
        nameText[0] = userName;
        
        String[] nameAndStateText = new String[2];
        nameAndStateText[0] = userName;
        nameAndStateText[1] = owner.getTargetState();
        FrameworkEventText eventText = 
            new FrameworkEventText(startEvent, nameAndStateText);
        new SystemEventLog(eventText, startText).log();    

        // Progress is reported twice: once overall and once for each component.
        updateInProgress("UPD0028");
        updateInProgress("UPD0028", components);
        
        HException savedExc = null;
        
        try {            
            
            // This is set before task 18 starts failover tracking and cleared only after task 19
            // has run. If anything in between throws, the finally block runs task 19 again.
            enableFailover = true;
            
            // Initialize the failover status tracking list.
            performTask(18, components.getSingleCECComponents());
            applying = false;
            reactivate = false;
            // Only activation type 1 runs concurrently. doActivateTask reads this flag when it
            // activates the master FSPs.
            workerConcurrent = (activationType == 1);
            
            List compList = components.getAllMasterCECComponents();
            
            // The disruptive leg stops PLCK refresh and powers the CECs off. The concurrent leg
            // only sends the two frame notifications, so other updaters still see the same
            // sequence.
            if (disruptive) {            
                // Stop PLCK refresh.
                performTask(8, compList);
                doPowerOffTask(compList);
            } else {
                // Concurrent
                commonFrameNotifyUpdaters("Ready_For_CEC_Power_Off");
                commonFrameNotifyUpdaters("CEC_Power_Off_Done");
            }
            
            // Correct the side rename flags.
            sideRenameRepair(components, 4);
            
            // Components updated by another updater, and power-cycle-only components, get no
            // commit and keep their state and timeout flags.
            ListIterator compIter = components.listIterator();
            while(compIter.hasNext()) {
                PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
                if (piUC.isUpdateByOtherUpdater()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Component updated elsewhere.. skip it");
                    continue;
                }
                
                if (piUC.isPowerCycleOnly()) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Power Cycle Only... skip it");
                    continue;
                }
            
                // Commit if necessary only for components that are being updated by our updater.
                commitRename(piUC);
            
                // Now initialize the state and timeout flags in the list.
                piUC.initFlags(57344);
            }

            // The master CEC list is passed as the targets for async event subscription. That
            // subscription is used only when the activation type is 4.
            doActivateTask(components, true, compList);
            
            // Update components list now that we have activated.
            components.initLists();
            compList = components.getAllMasterCECComponents();    
            
            performTask(19, components.getSingleCECComponents());
            enableFailover = false;
            
            if (disruptive) {
                // Start PLCK refresh.
                performTask(7, compList);                
            }
            updateInProgress("UPD0116");            
            updateInProgress("UPD0066", components);

            // This makes the commit in task 4 an early commit, the same setting doActivateTask
            // uses before task 9.
            workerCommitOperation = 1;
            performTask(4, components);
            
            eventText = new FrameworkEventText(endEvent, nameText);
            new SystemEventLog(eventText, endText).log();
        } catch(HException hexc) {
            eventText = new FrameworkEventText(failEvent, nameText);
            new SystemEventLog(eventText, failText).log();
            savedExc = hexc;
        } finally {
            // Other frame updaters are told about the failure before cleanup runs.
            if (savedExc != null) {
                commonFrameNotifyUpdaters(savedExc);
            }
            // PLCK refresh is stopped on success and on failure alike. A cleanup error is reported
            // only when no earlier error exists, so the first failure is the one that gets thrown.
            try {
                stopAllPLCKRefresh();
            } catch (Exception exc) {
                if (savedExc == null) {
                    savedExc = new PIUpdateException(ERROR_CLEANUP_STOPPLCK, exc, logName);
                }
            }
            // This is true only when the try block threw between starting and finishing failover
            // tracking. Task 19 is then run again so tracking is not left open.
            if (enableFailover) {
                // We get here if we hit failures in the power off or update leg.
                try {
                    performTask(19, components.getSingleCECComponents());                                
                } catch (Exception exc) {
                    if (savedExc == null) {
                        savedExc = new PIUpdateException(ERROR_CLEANUP_ENABLEFAILOVER, exc, logName);
                    }
                }
            }
        }
        
        // Exactly one exception is thrown: the first one recorded, whether it came from the main
        // work or from cleanup.
        if (savedExc != null) {
            throw savedExc;
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- removeAndActivateSynchronously()");  
    }
    
    
    /**
     * This sets the new and saved LID lists on the component, and on its peer when the peer is
     * also being updated. The peer gets the very same Vector objects.
     */
    protected void preInstall(PIUpdateableComponent piUC) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", 
                "-> preInstall()");        
        piUC.getFsp();
      
        PIUpdateableComponent peer;
        boolean updatingPeer = false;    
      
        // Determine if the peer is being updated
        peer = piUC.getPeerUpdateableComponent();
        // A peer counts as being updated only when it has a new update level whose level is not
        // -1.
        if (peer != null) {
            UpdateLevel peerLvl = peer.getNewUpdateLevel();
            if (peerLvl != null && peerLvl.getLevel() != -1) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Peer component also being updated.");
                updatingPeer = true;
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Peer component is NOT being updated.");
            }
        }
      
        // If we are not supposed to auto-accept, an activation follows and no
        // commit is required, back up the P-side LIDs into memory.
      
        Vector savedLidNumbers = new Vector(); 
        Vector savedLidFileNames = new Vector();
      
        boolean mustCommit = piUC.getMustCommitFlag();
        TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "workerAutoAccept = " + workerAutoAccept
                      + ", workerActivationToFollower = " + workerActivationToFollow
                      + ", mustCommit = " + mustCommit);
      
        // P-side LIDs are read from the FSP only when there is no auto-accept, an activation
        // follows, and no commit is required. Otherwise the saved lists stay empty.
        if (!workerAutoAccept && 
                workerActivationToFollow && !mustCommit) {     
            // read LIDs from FSP
            updateInProgress("UPD0029");
            updateInProgress("UPD0029", piUC);
            if (updatingPeer) {
                updateInProgress("UPD0029", peer);
            }
            savedLidFileNames = readLidsFromFsp(piUC, false, savedLidNumbers, false);
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Not saving P side LIDs");
        }
      
        // Read the LIDs that we are installing from the staging area in order to
        // get the new lid numbers.
        Vector lidNumbers = new Vector();
        Vector fileNames = new Vector();
      
        UpdateLevel updLvl = piUC.getNewUpdateLevel();      
      
        // With no new level, or a level of -1, the new LID lists stay empty and no side swap takes
        // place.
        if (updLvl != null && updLvl.getLevel() != -1) {
            fileNames = getAllLidFileNames(privateStagingArea, updLvl);
            lidNumbers = getAllLidNumbers(fileNames);
            
            TraceUtil.trace(ownerMTMS, "XUPDTERF",
            "Swapping the T side and the P side.");
            
            // Swap the P side and T side.
            commitRename(piUC);
            if (updatingPeer) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                "Swapping the T side and the P side on peer.");
                commitRename(peer);
            }
        }
      
      
        piUC.setNewLIDNames(fileNames);
        piUC.setNewLIDNumbers(lidNumbers);
        piUC.setSavedLIDNumbers(savedLidNumbers);
        piUC.setSavedLIDNames(savedLidFileNames);
      
        if (updatingPeer) {
            peer.setNewLIDNames(fileNames);
            peer.setNewLIDNumbers(lidNumbers);
            peer.setSavedLIDNumbers(savedLidNumbers);
            peer.setSavedLIDNames(savedLidFileNames);
        }
      
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- preInstall()");
    }
    
    
    /**
     * This powers the CEC off when it is on, then polls until it reports power off. Entering an
     * error state, or running out of time, throws. Any other throwable is wrapped with code -1953.
     */
    void powerOffCEC(PIUpdateableComponent piUC) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerOffCEC()");   
        
        try {
            TargettedFsp fsp = piUC.getFsp();
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();  
            String userName = owner.getUserName();
            if (fsp.isForBpa()) {
                userName = fsp.getMTMS();
            }
            PICECDataBean bean = owner.getCECDataObject(fsp);
            int currentState = bean.getCecState().intValue(); 
            
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState: " + currentState);      
      
            boolean isPoweredOn = owner.isCECPoweredOn();
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "isPoweredOn: " + isPoweredOn);
            
            if (isPoweredOn) {
                updateInProgress("UPD0021");
                            
                // See if we are already powering off... 
                if (CecState.isPowerOffInProgress(currentState)) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Power off already in progress for system [" + userName + "]");    
                } else {     
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Executing power off for system [" + userName + "]"); 
                
                    PIUpdateException.logInformational(
                        INFORMATIONAL_POWER_OFF_STARTED, piUC.getLogName()); 
              
                    try {
                        // A CEC in recovery state needs the recovery form of the power-off
                        // command.
                        if (CecState.isRecovery(currentState)) {
                            fsp.powerOffInRecovery();
                        } else {
                            fsp.powerOff();
                        }
                    } catch (PIHscClientException e) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Failed while attempting to power off the CEC.");
                        HException hexc = new PIUpdateException(
                                ERROR_POWERING_OFF_CEC, e, piUC.getLogName());
                        throw hexc;
                    }
                }
          
                boolean done = false;
                

                synchronized(this) {
                    int waitTime = 0;      
                    // The count is of 15-second polls: 240 polls is 60 minutes. The override file
                    // gives minutes and is multiplied by 4, so a value of 30 means 120 polls. If
                    // the file cannot be read, the default is kept.
                    int maxWaitTime = 60*4;      
                    File overrideFile = new File("/opt/ccfw/data/PowerOffTime");     
                    if (overrideFile.exists()) {
                        try {
                            maxWaitTime = 4*PIUpdatesOwner.readFileIntoInteger(overrideFile);
                        } catch (Throwable thrown) {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Using default maxWaitTime " + maxWaitTime + ". Caught throwable", thrown);
                        }
                    }
                    
                    TraceUtil.trace(ownerMTMS, "XUPDTERD", 
                                        "maxWaitTime=" + maxWaitTime);

                    // An interrupt is only traced. The loop goes on polling, and the poll still
                    // counts toward the limit.
                    while (!done && waitTime < maxWaitTime) {
                        try {
                            wait(15000);
                        } catch (InterruptedException e) {    
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);
                        }  
                        bean = owner.getCECDataObjectForState(fsp);
                        currentState = bean.getCecState().intValue();
              
                        TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState=" + currentState);
              
                        if (CecState.isPowerOff(currentState)) {
                            done = true;
                            continue;
                        } else if (CecState.isError(currentState)) {
                            HException hexc = new PIUpdateException(
                                ERROR_POWER_OFF_PUT_CEC_IN_ERROR_STATE, 
                                "Power off put the CEC in an error state.", piUC.getLogName());
                            throw hexc;
                        }   
                        waitTime++;
                        TraceUtil.trace(ownerMTMS, "XUPDTERD", "waitTime=" + waitTime);
                    }    
                }
                
                if (!done) {
                    HException hexc = new PIUpdateException(
                        ERROR_POWERED_OFF_STATE_NOT_ACHIEVED, 
                        "Power off did not put the CEC in a powered off state.", piUC.getLogName());
                    throw hexc;     
                }         
            } else {                
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "CEC started in no power state; power off not needed");
            }
        } catch (Throwable t) {
            HException savedExc;
            if (t instanceof HException) {
                savedExc = (HException)t;
            } else {
                savedExc = new PIUpdateException(
                        ERROR_POWERING_OFF_CEC, t, piUC.getLogName());
            }
            throw savedExc;
        }
        
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerOffCEC()");
    }
    
    
    /**
     * This powers the CEC back on unless it started with no power, is already running, or is
     * already back in its initial state. It then polls until one of those states is reached. Any
     * other throwable is wrapped with code -1954.
     */
    void powerOnCEC(PIUpdateableComponent piUC) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerOnCEC()");   
        
        try {
            TargettedFsp fsp = piUC.getFsp();
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
            String userName = owner.getUserName();
            if (fsp.isForBpa()) {
                userName = fsp.getMTMS();
            }
            
            int initialState = piUC.getInitialState();     
      
            if (!piUC.getStartedInNoPowerState()) {
      
                PICECDataBean bean = owner.getCECDataObjectForState(fsp);
                int currentState = bean.getCecState().intValue(); 
                
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState=" + currentState + "initialState=" + initialState);
                
                if (!CecState.isRunning(currentState) &&
                        currentState != initialState) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Executing power on for system [" + userName + "]"); 
                
                    PIUpdateException.logInformational(
                        INFORMATIONAL_POWER_ON_STARTED, piUC.getLogName());
              
                    updateInProgress("UPD0023");
                    
                    try {  
                        fsp.powerOn();
                    } catch (PIHscClientException e) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                        "Failed while attempting to power on the CEC.");
                        HException hexc = new PIUpdateException(ERROR_POWERING_ON_CEC, e, piUC.getLogName());
                        throw hexc;
                    }  
                              
                    boolean done = false;      
                    int waitTime = 0;
                    // The default of 360 polls of 15 seconds is 90 minutes. The override file
                    // value in minutes is multiplied by 4, as for power off.
                    int maxWaitTime = 6 * 60;
                    
                    synchronized(this) {
                        File overrideFile = new File("/opt/ccfw/data/PowerOnTime");     
                        if (overrideFile.exists()) {
                            try {
                                maxWaitTime = 4*PIUpdatesOwner.readFileIntoInteger(overrideFile);
                            } catch (Throwable thrown) {
                                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "Using default maxWaitTime " + maxWaitTime + ". Caught throwable ", thrown);
                            }
                        }
                        
                        TraceUtil.trace(ownerMTMS, "XUPDTERD", 
                                        "maxWaitTime=" + maxWaitTime);
                        
                        while (!done && waitTime < maxWaitTime) {
                            try {
                                wait(15000);
                            } catch (InterruptedException e) {
                                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught InterruptedException", e);
                            }
                            bean = owner.getCECDataObjectForState(fsp);
                            currentState = bean.getCecState().intValue();
                            
                            TraceUtil.trace(ownerMTMS, "XUPDTERD", "currentState=" + currentState + "initialState=" + initialState);
                            
                            if (CecState.isRunning(currentState) || 
                                    currentState == initialState) {
                                done = true;
                                continue;
                            } else if (CecState.isStandbyMode(currentState) &&
                                    piUC.getTransitionToPhypStandbyAcceptable()) {
                                done = true;
                                continue;
                            } else if (CecState.isError(currentState)) {            
                                HException hexc = new PIUpdateException(ERROR_POWER_ON_PUT_CEC_IN_ERROR_STATE,
                                    "Power on put the CEC in an error state.", piUC.getLogName());
                                throw hexc;
                            } else if (CecState.isRecovery(currentState) && 
                                    !CecState.isRecovery(initialState)) {
                                // The powerOn call puts the CEC in recovery
                                TraceUtil.trace(ownerMTMS, "XUPDTERD", 
                                                "CEC is in recovery after power on: " + piUC.getMTMS());       
                                powerOnToRecoveryCECs.add(piUC);
                                done = true;
                                continue;
                            } else {
                                waitTime++;
                            }
                            TraceUtil.trace(ownerMTMS, "XUPDTERD", "waitTime=" + waitTime);
                        }    
                    }
              
                    if (!done) {
                        HException hexc = new PIUpdateException(
                                ERROR_POWERED_ON_STATE_NOT_ACHIEVED, 
                                "Power on did not put the CEC in a powered on state.", piUC.getLogName());
                        throw hexc;     
                    }                        
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                    "Skippng the power on step for system [" + userName + "]");  
                }
            } else {   
                TraceUtil.trace(ownerMTMS, "XUPDTERF", 
                                "CEC started in no power state; power on not needed");
            }
        } catch (Throwable t) {
            HException savedExc;
            if (t instanceof HException) {
                savedExc = (HException) t;
            } else {
                savedExc = new PIUpdateException(
                        ERROR_POWERING_ON_CEC, t, piUC.getLogName());
            }
            throw savedExc;
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerOnCEC()");
    }

	/**
	 * Polls code update progress every 20 seconds until lidMonitorStop is set, then marks itself
	 * stopped and wakes the waiter; lidMonitorList must be non-null before this runs.
	 */
	void lidMonitorThread(int task) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> lidMonitorThread");

		boolean done = false;
		PIUpdateableComponent[] components = null;

		while (!done) {

			// See if the lidMonitor has been stopped.
			synchronized (lidMonitorLock) {
				TraceUtil.trace(ownerMTMS, "XUPDTERF",
						"lidMonitor: lidMonitorStop flag is: " + lidMonitorStop);
				components = new PIUpdateableComponent[0];
				// The component list is copied under the lock so the FSP queries below run without
				// holding it and the list may change meanwhile.
				if (!lidMonitorStop) {
					if (lidMonitorList.size() != 0) {
						components = (PIUpdateableComponent[]) lidMonitorList
								.toArray(components);
					}
				} else {
					// Setting lidMonitorStopped and notifying under the lock lets a thread waiting
					// for the monitor to end wake up; the loop exits without another wait.
					done = true;
					lidMonitorStopped = true;
					lidMonitorLock.notify();
				}
			}

			if (!done) {
				// For task 21 the monitor reports only the overall pfwProgressDone of
				// pfwProgressTotal count and does not query any component.
				if (task == 21) {
					LocalizableText[] parms = new LocalizableText[2];
					parms[0] = new LocalizableText(Integer
							.toString(pfwProgressDone));
					parms[1] = new LocalizableText(Integer
							.toString(pfwProgressTotal));
					this.updateInProgress("UPD0214",
							parms);
				} else {
					// Send a message for each updateableComponent
					for (int j = 0; j < components.length; j++) {
						PIUpdateableComponent piUC = components[j];

						String role = piUC.getRole();
						TargettedFsp fsp = piUC.getFsp();

						// A failing status query is only traced so one component cannot end the
						// monitor for the others.
						try {
							Vector statusVector = fsp
									.getCodeUpdateStatus(role);
							// Element 1 of the status vector holds the code update status;
							// elements 3 and 4 (lid and byte count) are read only when the vector
							// has at least five entries.
							int status = ((UnsignedInt8) statusVector
									.elementAt(1)).intValue();
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
											"Code update status = " + status);
							// Only statuses 2 and 4 carry lid progress; any other status is traced
							// and skipped.
							if ((status == 2 || status == 4)
									&& statusVector.size() >= 5) {
								long lid = ((UnsignedInt32) statusVector
										.elementAt(3)).longValue();
								long bytes = ((UnsignedInt32) statusVector
										.elementAt(4)).longValue();
								if (lid != 0
										&& bytes != -268435456L) {
									LocalizableText[] parms2 = new LocalizableText[2];
									parms2[0] = new LocalizableText(Long.toHexString(lid));
									parms2[1] = new LocalizableText(
											String.valueOf(bytes));
									this
											.updateInProgress(
													"UPD0067",
													parms2, piUC);

								} else {
									TraceUtil.trace(ownerMTMS, "XUPDTERF",
											"No lid currently being written");
								}
							} else {
								TraceUtil.trace(ownerMTMS, "XUPDTERF",
										"No code update or commit in progress");
							}

						} catch (Exception exc) {
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
											"exception in lidMonitor");
							TraceUtil.trace(ownerMTMS, "XUPDTERF", exc);
						}
					}
				}
				// Wait 20 seconds before querying again

				synchronized (lidMonitorLock) {
					try {
						TraceUtil.trace(ownerMTMS, "XUPDTERF",
								"lidMonitor: wait 20 seconds");
						// The timed wait shares the lock with the stop logic, so a notify on
						// lidMonitorLock ends the 20 second pause early and the stop flag is
						// checked at once.
						lidMonitorLock.wait(20000);
					} catch (InterruptedException iexc) {
						TraceUtil.trace(ownerMTMS, "XUPDTERF",
								"lidMonitor: got interrupted exception");
					}
				}
			}
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- lidMonitorThread");
	}

	/**
	 * Records the starting power state, the initial CEC state and whether a later transition to
	 * hypervisor standby is allowed.
	 */
	void saveCECState(PIUpdateableComponent piUC) throws HException {
		PIUpdatesOwner owner;
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> saveCECState()");
		try {
			TargettedFsp fsp = piUC.getFsp();
			owner = (PIUpdatesOwner) super.getOwner();

			// Cleared first so a value from an earlier run is never kept when the checks below do
			// not set it.
			piUC.setTransitionToPhypStandbyAcceptable(false);

			// If we started under No Power then set the flag accordingly.
			piUC.setStartedInNoPowerState(!owner.isCECPoweredOn());

			// Save off the initial state for later use
			PICECDataBean bean = owner.getCECDataObject(fsp);
			int initialState = bean.getCecState().intValue();
			piUC.setInitialState(initialState);
			TraceUtil.trace(ownerMTMS, "XUPDTERD", "initialState= " + initialState);
			UnsignedInt8 nextIplState = bean.getPlatformNextHypervisorIplState();
			TraceUtil.trace(ownerMTMS, "XUPDTERD", "nextIplState=" + nextIplState);
			// If the next hypervisor IPL state is 1 or 3 and we are not
			// starting under No Power, then the failover can
			// transition to Hypervisor Standby state if necessary.
			UnsignedInt8 one = new UnsignedInt8((short) 1);
			UnsignedInt8 three = new UnsignedInt8((short) 3);
			if (nextIplState.equals(one) || nextIplState.equals(three)) {
				if (!piUC.getStartedInNoPowerState()) {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Initial system status is operating but "
									+ "transition to standby state is acceptable");
					piUC.setTransitionToPhypStandbyAcceptable(true);
				}
			}
		} catch (Throwable t) {
			// Any non-HException failure is wrapped so callers only ever see an HException
			// carrying the component's log name.
			HException savedExc;
			if (t instanceof HException) {
				savedExc = (HException) t;
			} else {
				savedExc = new PIUpdateException(
						ERROR_UPDATE_FSP_FAILURE, t,
						piUC.getLogName());
			}
			throw savedExc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- saveCECState()");
	}
	
	/**
	 * Renames the sides on the peer when the two components run on opposite sides and their levels
	 * match, so both end up activating from the same side.
	 */
	protected void sideRenameRepair(PIUpdateableComponentList components,
			int operation) throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> sideRenameRepair()");

		// The frame A components are appended to the list returned for the master CEC components.
		List compList = components.getAllMasterCECComponents();
		compList.addAll(components.getAllFrameAComponents());
		ListIterator comps = compList.listIterator();
		// Operations 1 and 4 expect the component on the T side and the peer on the other; the
		// rest expect the reverse.
		boolean mustBeOnT = (operation == 1
				|| operation == 4);
		while (comps.hasNext()) {
			boolean doSideRename;

			PIUpdateableComponent piUC = (PIUpdateableComponent) comps.next();
			// Components handled by another updater are skipped entirely.
			if (piUC.isUpdateByOtherUpdater()) {
				TraceUtil.trace(ownerMTMS, "XUPDTERF",
						"Component updated elsewhere.. skip it");
				continue;
			}
			PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
			// Components without a peer are left as they are.
			if (peer != null) {
				TargettedFsp fsp = piUC.getFsp();
				PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
				doSideRename = false;

				// Are the sides mis-matched.
				if ((owner.isTSideActive(fsp, piUC.getRole()) == mustBeOnT)
						&& (owner.isTSideActive(fsp, peer.getRole()) == !mustBeOnT)) {
					// Do the levels match?
					if (operation == 1
							|| operation == 2) {
						if ((piUC.getAppliedLevel() == peer.getAppliedLevel())
								&& (piUC.getECNumber().equals(peer.getECNumber()))) {
							doSideRename = true;
						} else {
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
									"Active levels do not match. Do not rename.");
						}
					} else {
						if ((piUC.getInactiveSideLevel() == peer
								.getInactiveSideLevel())
								&& piUC.getInactiveSideECNumber().equals(
										peer.getInactiveSideECNumber())) {
							doSideRename = true;
						} else {
							TraceUtil.trace(ownerMTMS, "XUPDTERF",
									"Inactive levels do not match. Do not rename.");
						}
					}
				} else {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Sides not mismatched.");
				}

				// Ok all looks good. So rename the sides on the backup.
				if (doSideRename) {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Renaming sides on backup");

					// Rename the sides.
					fsp.commitCodeUpdate(peer.getRole(),
							(short) 3);

					// Now set the ACDL value accordingly.
					this.setActivateFromTSide(owner.isTSideNext(fsp,
							piUC.getRole()), peer);
				} else {
					TraceUtil.trace(ownerMTMS, "XUPDTERF",
							"Side rename not done");
				}
			}
		} // End while comps.hasNext()
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- sideRenameRepair()");
	}
	
	/**
	 * Copies the peer's LIDs into the private staging area so this component can be synced to
	 * them; fails when there is no peer.
	 */
	protected void preSync(PIUpdateableComponent piUC) throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> preSync()");
		PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
		TargettedFsp fsp = piUC.getFsp();
		String role = piUC.getRole();
		// Access the 'peer' object whose LIDs are read from the system.
		PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();

		if (peer == null) {
			HException hexc = new PIUpdateException(
					ERROR_NO_UPDATABLE_COMPONENT,
					"Peer Updateable component is null", piUC.getLogName());
			throw hexc;
		}
		// Remember the peer's next side setting.
		piUC.setFinalTSideNextSetting(owner.isTSideNext(fsp, peer.getRole()));
		// Set a flag in the peer object not to send any progress updates
		// while its LIDs are read.
		peer.setSuppressProgressUpdates(true);

		Vector newLidNames = new Vector();
		Vector newLidNumbers = new Vector();
		Vector savedLidNames = new Vector();
		Vector savedLidNumbers = new Vector();

		boolean myTSideActive = owner.isTSideActive(fsp, role);
		boolean peerTSideActive = owner.isTSideActive(peer.getFsp(), peer.getRole());
		TraceUtil.trace(ownerMTMS, "XUPDTERF",
				"LIDs will be copied to [" + privateStagingArea + "]");
		this.updateInProgress("UPD0146");
		this.updateInProgress("UPD0146", piUC);

		// Active side of the peer
		newLidNames = this.readLidsFromFsp(peer, peerTSideActive, newLidNumbers, true);
		// Inactive side of the peer
		savedLidNames = this.readLidsFromFsp(peer, !peerTSideActive, savedLidNumbers, false);

		piUC.setNewLIDNumbers(newLidNumbers);
		piUC.setNewLIDNames(newLidNames);
		piUC.setSavedLIDNumbers(savedLidNumbers);
		piUC.setSavedLIDNames(savedLidNames);

		// If both components run on the same side, rename the sides.
		if (myTSideActive == peerTSideActive) {
			fsp.commitCodeUpdate(role, (short) 3);
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- preSync()");
	}
	protected void activateACDL(PIUpdateableComponent piUC)
			throws PIUpdateException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> activateACDL()");
		TargettedFsp fsp = piUC.getFsp();

		this.updateInProgress("UPD0104", piUC);
		PIUpdateableComponent peerComp = piUC.getPeerUpdateableComponent();
		this.updateInProgress("UPD0104", peerComp);

		fsp.processACDL(this);

		this.updateInProgress("UPD0105", piUC);
		this.updateInProgress("UPD0105", peerComp);

		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- activateACDL()");
	}
	
	protected void repairFlashSide(PIUpdateableComponent piUC)
			throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> repairFlashSide()");

		TargettedFsp fsp = piUC.getFsp();
		String role = piUC.getRole();
		PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();

		// With both flash sides invalid there is nothing to copy from, so this fails rather than
		// repair.
		if (!piUC.isInactiveFlashSideValid()
				&& !piUC.isActiveFlashSideValid()) {
			HException hexc = new PIUpdateException(
					ERROR_DETERMINING_DESTSIDE,
					"T and P Sides are both marked not valid", piUC
							.getLogName());
			throw hexc;
		}
		if (!piUC.isInactiveFlashSideValid()) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Inactive flash side needs repair");
			this
					.updateInProgress("UPD0147");
			this.updateInProgress("UPD0147", piUC);
			// The copy direction depends on the active side: 1 when the T side is active, 2
			// otherwise.
			if (owner.isTSideActive(fsp, role)) {
				copyCommit(piUC, (short) 1);
			} else {
				copyCommit(piUC, (short) 2);
			}
			this.updateInProgress("UPD0148", piUC);

		} else {
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Flash side does not need repair");
			this.updateInProgress("UPD0100", piUC);
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- repairFlashSide()");
	}
	
	protected void initiateFailover(PIUpdateableComponent piUC)
			throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> initiateFailover()");
		HException savedExc = null;
		TargettedFsp fsp = piUC.getFsp();
		PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
		if (peer == null) {
			HException hexc = new PIUpdateException(
					ERROR_NO_UPDATABLE_COMPONENT,
					"Peer Updateable component is null", piUC.getLogName());
			throw hexc;
		}

		// Issue a manual codeUpdateFailover and also inform the
		// piUC that a failover was performed.
		TraceUtil.trace(ownerMTMS, "XUPDTERF", "Initiating failover.");
		this
				.updateInProgress("UPD0149",
						piUC);
		this.updateInProgress("UPD0149", peer);
		try {
			// On failure the deferred message is sent to both components and the exception is
			// rethrown after, so failoverSwap runs only on success.
			fsp.codeUpdateFailover();
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Failover was successful.");
			this
					.updateInProgress(
							"UPD0150", piUC);
			this.updateInProgress("UPD0150",
					peer);

			// Update the updateableComponent object so we know the
			// Failover has already been performed.
			piUC.failoverSwap();

		} catch (HException hexc) {
			savedExc = hexc;
			// If the failover fails we will report that the failover
			// was deferred. The exception is rethrown below.
			this
					.updateInProgress(
							"UPD0151", piUC);
			this.updateInProgress("UPD0151",
					peer);
		}
		// If an error occurred during the failover we will
		// rethrow the exception now.
		if (savedExc != null) {
			throw savedExc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- initiateFailover()");
	}
	
	/**
	 * Not supported by this updater; always returns an empty collection.
	 */
	public Collection getLatestUpdateLevelsFromMedia(File mountPoint,
									int mediaType, Collection ecNumbers) {

		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> getLatestUpdateLevelsFromMedia()" +
						" - NOT SUPPORTED!");
		return new ArrayList();
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importAllRemoteUnstagedUpdates(boolean forExporting) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importAllRemoteUnstagedUpdates()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importAllUnstagedUpdatesFromMedia(File mountPoint,
													int mediaType) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importAllUnstagedUpdatesFromMedia()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importRemoteUpdatesThroughLevel(Collection levels,
						boolean forExporting) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importRemoteUpdatesThroughLevel()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; only traces the call.
	 */
	public void importUpdatesThroughLevelFromMedia(File mountPoint,
													int mediaType,
													Collection levels) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> importUpdatesThroughLevelFromMedia()" +
						" - NOT SUPPORTED!");
	}
	
	/**
	 * Not supported by this updater; always returns an empty collection.
	 */	
	public Collection listAllUnstagedUpdateFilesOnMedia(File mountPoint,
			int mediaType) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> listAllUnstagedUpdateFilesOnMedia()" +
						" - NOT SUPPORTED!");
		return new ArrayList();
	}
	
	/**
	 * Not supported by this updater; always returns an empty collection.
	 */	
	public Collection listUpdateFilesThroughLevelOnMedia(File mountPoint,
			int mediaType, Collection levels) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"<> listUpdateFilesThroughLevelOnMedia()" +
						" - NOT SUPPORTED!");
		return new ArrayList();
	}
	
	/**
	 * Removes the staging area files that belong to the given levels.
	 * 
	 * @param levels    Collection of UpdateLevel objects whose files are removed.
	 * @param reposType Type of repository the levels come from.
	 * @param preImport If true, fix pack files and their xml files are removed
	 *                  as well, unless the repository type is 3.
	 */	
	public void cleanupStagingArea(Collection levels, 
					int reposType, boolean preImport) {
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
						"-> cleanupStagingArea()");

		File stagingArea = new File(updateStagingArea);
		Iterator levelIter = levels.iterator();
		while (levelIter.hasNext()) {

			UpdateLevel nextLevel = (UpdateLevel)levelIter.next();
			nextLevel.getLevel();
			String ecNumber = nextLevel.getUpdateableComponentECNumber();
			String[] dataFiles;

			// Delete all data files matching the first four characters
			// of the EC number.
			dataFiles = stagingArea.list(new AllFixPackDataFilter(ecNumber.substring(0,4)));
			for (int j=0; j < dataFiles.length; j++) {
				File nextFile = new File(updateStagingArea + dataFiles[j]);
				TraceUtil.trace(ownerMTMS, "XUPDTERD",
								"Deleting file [" + nextFile.getName() + "]");
				nextFile.delete();
			}

			// If the staging area is going to be pre-populated with files, then
			// delete the fix pack files and their xml files.
			if (preImport && reposType != 3) {
				PIFixPackFilter fpFilter = new PIFixPackFilter(ecNumber, -1);
				// Fix packs without an XML file are matched too.
				fpFilter.setXMLRequired(false);
				dataFiles = stagingArea.list(fpFilter);
				for (int j=0; j < dataFiles.length; j++) {
					File nextFile = new File(updateStagingArea + dataFiles[j]);
					if (nextFile.exists()) {
						TraceUtil.trace(ownerMTMS, "XUPDTERD", "Deleting file ["
								+ nextFile.getName() + "]");
						nextFile.delete();
					}
					// If an xml file is orphaned then this still will do no harm.
					nextFile = new File(updateStagingArea + dataFiles[j].substring(0,16) + "xml");
					if (nextFile.exists()) {
						TraceUtil.trace(ownerMTMS, "XUPDTERD", "Deleting file ["
								+ nextFile.getName() + "]");
						nextFile.delete();
					}
				}// end of for loop
			}// end of if preImport
		}// end of while loop
		TraceUtil.trace(ownerMTMS, "XUPDTERT",
				"<- cleanupStagingArea()");
	}
	
	
	/**
	 * This method is used to ensure that all systems can be updated to a given 
	 * release level.
	 * 
	 * @param allMasterCECComponents  The list of all master CEC components
	 */	
	protected void queryMinimumFirmwareLevel(List allMasterCECComponents)
			throws HException {
		TraceUtil.trace(ownerMTMS, "XUPDTERF",
				"-> queryMinimumFirmwareLevel");
		
		ArrayList<String> doNotMeetMinLevel = new ArrayList<String>();
		
		try {
			String cecMTMS;
			PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
			ListIterator componentIter = allMasterCECComponents.listIterator();
			while (componentIter.hasNext()) {
				// One-element array filled by isFirmwareChanging with the common marker LID.
				CommonMarkerLID[] cmls = {null}; // It is an output parm.
				PIUpdateableComponent piUC = 
					(PIUpdateableComponent)componentIter.next();
				cecMTMS = piUC.getMTMS();
				if (isFirmwareChanging(piUC, cmls)) {
					
					// Only checked if the firmware is going to change.
					CommonMarkerLID cml = cmls[0];
					PIHSCSysClient sysClient = PIHSCClientObjectFactory.getInstance().
														createSysClient(owner.createFspClient(cecMTMS));   
					SysCapabilities capabilities = sysClient.getCapabilities();
					if (capabilities.isMifLevelQueryCapable()) {
						String minMifLevel = sysClient.queryMinimumMifLevel("Master");
						TraceUtil.trace(ownerMTMS, "XUPDTERF",
								"minMifLevel: '" + minMifLevel + "'");
						if (minMifLevel != null && 
								!minMifLevel.equalsIgnoreCase("null") &&
								minMifLevel.length() >= 11) {
							try {

								String ecName = minMifLevel.substring(2,4);
								Integer minRelease = Integer.parseInt(minMifLevel.substring(4,7));
								Integer minLevel = Integer.parseInt(minMifLevel.substring(8,11));
								
								String fixPackEcName = piUC.getECNumber().substring(2,4);
								Integer fixPackID = Integer.parseInt(cml.getServicePackID());
								TraceUtil.trace(ownerMTMS, "XUPDTERF",
										"Fixpack for cecMTMS " + cecMTMS + " has level " + 
										fixPackEcName + 
										fixPackID + 
										cml.getLevelString());
								
								// Set error condition if fixpack id or cml level is less than
								// minimum supported level
								if (fixPackEcName.indexOf(ecName) >= 0) {
									// A lower fix pack ID fails outright; an equal one fails only
									// when the marker LID level is below the minimum level.
									if (fixPackID.intValue() < minRelease.intValue()) {
										TraceUtil.trace(ownerMTMS, "XUPDTERF",
												"Adding " + cecMTMS +
												" to doNotMeetMinLevel list");
										doNotMeetMinLevel.add(cecMTMS);
									} else if (fixPackID.intValue() == minRelease.intValue() &&
												cml.getLevel() < minLevel.intValue()) {
										TraceUtil.trace(ownerMTMS, "XUPDTERF",
												"Adding " + cecMTMS +
												" to doNotMeetMinLevel list");
										doNotMeetMinLevel.add(cecMTMS);
									}
								}
							}
							catch (NumberFormatException ignore) {
								TraceUtil.trace(ownerMTMS, "XUPDTERF",
										"Could not process minimum supported firmware level for system " +
										cecMTMS + ": ", ignore);
							}
						}	
					}
				}
			}
		}
		catch (Exception ignore) {
			TraceUtil.trace(ownerMTMS, "XUPDTERF",
					"Could not process minimum supported firmware levels", ignore);
		}
		
		// Create exception if fixpack does not meet minimum supported level
		if (doNotMeetMinLevel.size() > 0) {
			StringBuffer badServers = new StringBuffer();
			LocalizableText[] excSubs = new LocalizableText[1];
			for (int x = 0; x < doNotMeetMinLevel.size(); x++) {
				badServers.append(doNotMeetMinLevel.get(x) + "\n");
			}
			
			excSubs[0] = new LocalizableText(badServers.toString());

			HException hexc = new PIUpdateException(
					(short) -1671,
					"Selected update does not meet the minimum supported level requirement of server \n{0}",
					excSubs);
			throw hexc;
		}
		TraceUtil.trace(ownerMTMS, "XUPDTERF",
		"<- queryMinimumFirmwareLevel");
	}

    /**
     * Find the CECs whose new firmware contains a concurrent core init ADF and which report a
     * deconfigured PORE engine.
     *
     * @param allMasterCECComponents
     *                a list of all the master CECs being updated
     * @param activationType
     *                the activation type of the update
     * @return the components for which core init is deferred
     */
    protected ArrayList<PIUpdateableComponent> validateDeferredCoreInit(
            List allMasterCECComponents,
            int activationType) {
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "-> validateDeferredCoreInit");
        ArrayList<PIUpdateableComponent> deferredList = new ArrayList();
        try {
            PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
            ListIterator componentIter = allMasterCECComponents.listIterator();
            // Skip deferred core init check if the CEC is not powered on.
            if (!owner.isCECPoweredOn()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Skipping deferred core init check for " +
                        "system '" + owner.getMTMS() + "'.  System is not " +
                        "powered on.");
                return deferredList;
            }

            // Skip deferred core init check for a disruptive install.
            if (targetUtilities.isInstallTypeDisruptive(activationType)) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Skipping deferred core init check for " +
                        "system '" + owner.getMTMS() + "'.  Combined " +
                        "concurrency is not concurrent.");
                return deferredList;
            }
            while (componentIter.hasNext()) {
                String cecMTMS = "";
                // Failures are traced per CEC and the loop goes on, so one unreachable CEC does
                // not hide the others. Any error just leaves that CEC out of the deferred list.
                try {
                    // Only check CECs whose firmware is changing.
                    CommonMarkerLID[] cmls = new CommonMarkerLID[1];
                    PIUpdateableComponent piUC = (PIUpdateableComponent) componentIter.next();
                    cecMTMS = piUC.getMTMS();
                    if (isFirmwareChanging(piUC, cmls)) {
                        // Skip core init health check if the CML does not contain
                        // concurrent core init ADF
                        CommonMarkerLID cml = cmls[0];
                        if (cml.containsConcurrentCoreInitADF()) {
                            TraceUtil.trace(ownerMTMS, "XUPDTERF", cecMTMS + ": CML for '"
                                    + piUC.getECNumber() + cml.getLevelString() + "' contains "
                                    + "CINT ADF");
                            PIHSCSysClient sysClient = PIHSCClientObjectFactory.getInstance()
                                    .createSysClient(owner.createFspClient(cecMTMS));
                            SysCapabilities capabilities = sysClient.getCapabilities();
                            // Only CECs that can answer the deconfigured PORE query are checked.
                            // The others are never deferred.
                            if (capabilities.isDeconfiguredPoreQueryCapable()) {
                                int healthCheck =
                                        sysClient.queryConcurrentCoreInitHealth("Master")
                                                .intValue();
                                TraceUtil.trace(ownerMTMS, "XUPDTERF", cecMTMS + ": Has "
                                        + "deconfigured PORE engine check returned " + healthCheck);
                                // A health value of 0 marks a deconfigured PORE engine, and it is
                                // the only value that adds the CEC to the list.
                                if (healthCheck == 0) {
                                    TraceUtil.trace(ownerMTMS, "XUPDTERF", cecMTMS + " contains "
                                            + "deconfigured PORE engine");
                                    deferredList.add(piUC);
                                }
                            }
                        }
                    }
                }
                catch (Exception ignore) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Failed to perform deferred core init "
                            + "check for " + "system '" + cecMTMS + "'", ignore);
                }
            }
        }
        catch (Exception ignore) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Failed to perform deferred core init check",
                    ignore);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "<- validateDeferredCoreInit");
        return deferredList;
    }

    /**
     * Validate that the firmware levels of the CECs and their frames are compatible.
     *
     * @param allComponents
     *            a list of all the components being updated
     * @throws HException
     */
    protected void isFirmwareCompatible(List allComponents) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> isFirmwareCompatible()");
        boolean compatible = true;
        PIUpdatesOwner updatesOwner = (PIUpdatesOwner) super.getOwner();
        PIUpdateableComponentList compList = new PIUpdateableComponentList(allComponents);
        List cecList = compList.getSingleCECComponents();
        ListIterator cecIter = null;
        List frameList = compList.getSingleFrameComponents();
        ListIterator frameIter = null;
        PIUpdateableComponent piUC = null;
        PIUpdateableComponent bpcUC = null;
        CommonMarkerLID cml = null;
        CommonMarkerLID bpcCML = null;
        String cecMTMS = null;
        String bpcMTMS = null;
        boolean fspChange = false;
        boolean bpcChange = false;
        CommonMarkerLID[] cmls = new CommonMarkerLID[1];
        HashMap cecMap = new HashMap();
        StringBuffer compatMsgs = new StringBuffer();
        boolean unmanagedCECs = false;
        StringBuffer unmanagedCECsBuffer = new StringBuffer();
        // The check only applies when frames are present. With no frames, nothing is compared and
        // nothing is thrown.
        if (frameList.size() != 0) {
            // Iterate through all CECs to get them in a map.
            // This is because we can get only the MTMS from the BPC.  Then,
            // in order to get the prerequisite level information, we need
            // the current level of that CEC.  And, we need to know if that
            // CEC is undergoing an update to the new level.  So, we use this list.
            cecIter = cecList.listIterator();
            // CECs are keyed by MTMS because a frame reports only the MTMS of its connected CECs.
            // The map also tells which of those CECs are being updated in this session.
            while (cecIter.hasNext()) {
                piUC = (PIUpdateableComponent) cecIter.next();
                cecMTMS = piUC.getMTMS();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "CEC MTMS is " + cecMTMS);
                cecMap.put(cecMTMS, piUC);
            }
            // Iterate through all BPCs and all the CECs connected to them
            frameIter = frameList.listIterator();
            while (frameIter.hasNext()) {
                boolean unknownCECs = false;
                StringBuffer unknownCECsBuffer = new StringBuffer();
                bpcUC = (PIUpdateableComponent) frameIter.next();
                bpcMTMS = bpcUC.getMTMS();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "BPC MTMS is " + bpcMTMS);
                bpcChange = isFirmwareChanging(bpcUC, cmls);
                bpcCML = cmls[0];
                List frameCECs = bpcUC.getAssociatedCECs(false);
                cecIter = frameCECs.listIterator();
                while (cecIter.hasNext()) {
                    cecMTMS = (String) cecIter.next();
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "CEC MTMS is " + cecMTMS);
                    CvComputerSystem cecObj = null;
                    // See if the CEC is in map.  This means that it is being
                    // updated this session.  This list also has the current
                    // update level.
                    piUC = (PIUpdateableComponent) cecMap.get(cecMTMS);
                    // If not found in the list, this CEC is not being updated
                    if (piUC == null) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "FSP not in allComponents.  Check "
                                + "to see if managed.");
                        // A null result means the CEC is not managed
                        cecObj = targetUtilities.getMObjectForCEC(cecMTMS);
                        // A CEC reached from a frame that is neither updated nor managed is
                        // collected rather than failing at once, so one exception can list all of
                        // them.
                        if (cecObj == null) {
                            unknownCECs = true;
                            unmanagedCECs = true;
                            // Don't fail the operation here since we want to get all
                            // CECs that are not managed.
                            LocalizableText name = new LocalizableText(
                                    "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0070",
                                    new String[] {
                                        cecMTMS
                                    });
                            unknownCECsBuffer.append(name);
                        }
                    }
                    // Once any unmanaged CEC has been found, the flag stays set, and later pairs
                    // are not compared at all. The unmanaged-system error (-1673) is thrown in
                    // preference to the incompatibility error (-1675).
                    if (!unmanagedCECs) {
                        if (piUC == null) {
                            // A CEC that is not updated in this session is compared at its current
                            // level. The marker LID is built from whichever side is active, and
                            // fspChange is false.
                            TargettedFsp cecFSP = new TargettedFsp(cecMTMS, cecObj, updatesOwner);
                            // Build the CML from the current level of the FSP
                            boolean tSideActive = updatesOwner.isTSideActive(cecFSP,
                                    "Master");
                            cml = new CommonMarkerLID(cecFSP, "Master",
                                    tSideActive);
                            fspChange = false;
                        } else {
                            fspChange = isFirmwareChanging(piUC, cmls);
                            cml = cmls[0];
                        }
                        if (!areCMLsCompatible(cml, bpcCML, cecMTMS, bpcMTMS, fspChange,
                                bpcChange, compatMsgs)) {
                            compatible = false;
                        }
                    }
                } // While more CECs
                if (unknownCECs) {
                    LocalizableText[] parms = new LocalizableText[2];
                    parms[0] = new LocalizableText(bpcMTMS);
                    parms[1] = new LocalizableText(unknownCECsBuffer.toString());
                    LocalizableText errText = new LocalizableText(
                            "com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0184", parms);
                    unmanagedCECsBuffer.append(errText.toString());
                }
            } // While more frames
            // Unmanaged systems are reported before incompatibilities. The incompatibility
            // messages collected so far are dropped in that case.
            if (unmanagedCECs) {
                String unknowns = unmanagedCECsBuffer.toString();
                LocalizableText[] excSubs = new LocalizableText[1];
                excSubs[0] = new LocalizableText(unknowns);
                HException hexc = new PIUpdateException(ERROR_COMPAT_NOT_MANAGED, "Unmanaged systems "
                        + unknowns, excSubs);
                throw hexc;
            }
            if (!compatible) {
                LocalizableText[] excSubs = new LocalizableText[1];
                excSubs[0] = new LocalizableText(compatMsgs.toString());
                HException hexc =
                        new PIUpdateException(ERROR_NOT_COMPATIBLE_BPC,
                                "Not compatible with firmware level", excSubs);
                throw hexc;
            }
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No frames present.  No compatibility check");
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- isFirmwareCompatible()");
    }

    /**
     * Validate that the firmware levels being installed are compatible with the management
     * console.
     *
     * @param components
     *            a list of the components being updated
     * @throws HException
     */
    protected boolean isCompatibleWithSystemManager(List components) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> isCompatibleWithSystemManager()");
        boolean compatible = true;
        StringBuffer compatMsgs = new StringBuffer();
        ArrayList alreadyChecked = new ArrayList();
        CommonMarkerLID[] cmls = new CommonMarkerLID[1];
        ListIterator compIter = components.listIterator();
        while (compIter.hasNext()) {
            PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
            boolean change = isFirmwareChanging(piUC, cmls);
            CommonMarkerLID cml = cmls[0];
            if (change) {
                String cmlLevel = cml.getServicePackName() + " (";
                // The level label uses the first four characters of the EC number, so an EC number
                // shorter than four characters makes substring throw.
                cmlLevel = cmlLevel + piUC.getECNumber().substring(0, 4);
                cmlLevel = cmlLevel + cml.getServicePackID() + "_";
                cmlLevel = cmlLevel + cml.getLevelString() + ")";
                // Each distinct level is checked against the console once, even when many
                // components install it.
                if (!alreadyChecked.contains(cmlLevel)) {
                    alreadyChecked.add(cmlLevel);
                    if (!isCompatibleWithSystemManager(cml)) {
                        compatible = false;
                        String[] msgSubs = new String[2];
                        msgSubs[0] = cmlLevel;
                        msgSubs[1] = cml.getRecommendedHMCLevel();
                        LocalizableText errText =
                                new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
                                        "UPD0162",
                                        msgSubs);
                        compatMsgs.append(errText.toString());
                    }
                }
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "No change or Common Marker LID is null");
            }
        }
        // All incompatible levels are gathered into one exception, error -1676, so the method
        // returns only true.
        if (!compatible) {
            LocalizableText[] excSubs = new LocalizableText[1];
            excSubs[0] = new LocalizableText(compatMsgs.toString());
            HException hexc =
                    new PIUpdateException(ERROR_NOT_COMPATIBLE_HMC,
                            "Not compatible with management console level", excSubs, logName);
            throw hexc;
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- isCompatibleWithSystemManager()");
        return compatible;
    }

    /**
     * Check for HSC compatibility
     *
     * @param cml
     *            CommonMarkerLID referencing the FSP
     * @return true if compatible, false if not
     */
    protected abstract boolean isCompatibleWithSystemManager(CommonMarkerLID cml);

    /**
     * Compare the FSP firmware level with the associated BPC firmware - using the compatibility
     * matrix.
     *
     * @param cml
     *            the Common Marker LID object
     * @param bpcCML
     *            the frame Common Marker LID object
     * @param cecMTMS
     *            the MTMS of the CEC being compared
     * @param bpcMTMS
     *            the MTMS of the frame being compared
     * @param fspChange
     *            true if firmware on the CEC is being updated
     * @param bpcChange
     *            true if firmware on the BPC is being updated
     * @param compatMsgs
     *            The buffer to append any messages to if reports not compatible
     *
     * @throws HException
     *
     * @return false if not compatible
     *
     */
    protected boolean areCMLsCompatible(CommonMarkerLID cml,
            CommonMarkerLID bpcCML,
            String cecMTMS,
            String bpcMTMS,
            boolean fspChange,
            boolean bpcChange,
            StringBuffer compatMsgs) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> areCMLsCompatible()");
        String msgKey = null;
        boolean compatible = true;
        // When neither side is changing, the check is skipped and the result is compatible.
        // Current levels are assumed to have been accepted already.
        if (!fspChange && !bpcChange) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No updates to FSP or BPC.");
        } else {
            //For override
            String fn = "/opt/ccfw/data/FWVersionCheckFSPMarkerLID";
            File overrideFile = new File(fn);
            // If either override file is present, its marker LID replaces the one passed in, for
            // every CEC and frame pair checked.
            if (overrideFile.exists()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using override file " + fn
                        + " for CEC FSP marker LID");
                cml = new CommonMarkerLID(overrideFile);
            }
            //For override
            String bpcfn = "/opt/ccfw/data/FWVersionCheckBPCMarkerLID";
            File bpcoverrideFile = new File(bpcfn);
            if (bpcoverrideFile.exists()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Using override file " + bpcfn
                        + " for BPC marker LID");
                bpcCML = new CommonMarkerLID(bpcoverrideFile);
            }
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Comparing firmware for " + cecMTMS + " and "
                    + bpcMTMS);
            // Compare using the platform ID of the frame's marker LID
            String platformID = "02" + bpcCML.getPlatformID();
            // The message key depends on which side is changing. Both sides unchanged cannot reach
            // here, so msgKey is always set.
            if (!cml.isCompatibleWithFW(bpcCML, platformID)) {
                if (fspChange && bpcChange) {
                    msgKey = "UPD0164";
                } else if (fspChange && !bpcChange) {
                    msgKey = "UPD0165";
                } else if (!fspChange && bpcChange) {
                    msgKey = "UPD0166";
                }
                compatible = false;
                String[] msgSubs = new String[5];
                msgSubs[0] = cml.getServicePackName() + " (" + "01" + cml.getPlatformID()
                        + cml.getServicePackID() + "_" + cml.getLevelString() + ")";
                msgSubs[1] = cecMTMS;
                msgSubs[2] = bpcCML.getServicePackName() + " (" + platformID
                        + bpcCML.getServicePackID()
                        + "_" + bpcCML.getLevelString() + ")";
                msgSubs[3] = bpcMTMS;
                msgSubs[4] = cml.getRecommendedFWLevel();
                LocalizableText errText = new LocalizableText(
                        "com.ibm.hsc.common.bundles.UpdatesBundleMessages", msgKey, msgSubs);
                String msgString = errText.toString();
                // Many CECs can share one frame or level, so an identical message is appended only
                // once.
                if (compatMsgs.toString().indexOf(msgString) == -1) {
                    compatMsgs.append(msgString);
                }
            }
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- areCMLsCompatible()");
        return compatible;
    }

    /**
     * Find out if the firmware is changing for this updateable component
     *
     * @param piUC
     *            the PIUpdateableComponent object
     * @param cmls
     *            array whose first element receives the CommonMarkerLID to compare
     * @throws HException
     * @return true if changing
     */
    protected boolean isFirmwareChanging(PIUpdateableComponent piUC, CommonMarkerLID[] cmls)
            throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> isFirmwareChanging()");
        boolean changing = false;
        // The slot is cleared first, so on the sync track (operation 6) the caller gets null and
        // false and never sees a level left from an earlier call.
        cmls[0] = null;
        // Operation 2 compares the level being installed. Operation 3 compares the level left
        // after a remove. Operation 6 skips checking. Any other value throws error -1672.
        if (compatibilityOperation == 2) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Install track");
            UpdateLevel updLvl = piUC.getNewUpdateLevel();
            FixPackImage fpi = null;
            if (updLvl != null) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "Firmware is being updated - using new level");
                // The fix pack image key is the EC number and the level joined by an underscore.
                // fixPackImageMap must be filled before this track runs, or the get fails.
                String key = updLvl.getUpdateableComponentECNumber() + "_" + updLvl.getLevel();
                fpi = (FixPackImage) fixPackImageMap.get(key);
                if (fpi == null) {
                    throw new PIUpdateException(ERROR_COMPAT_INTERNAL,
                            "Fix Pack Image not found for " + key);
                }
                cmls[0] = fpi.getCommonMarkerLID();
                changing = true;
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF",
                        "Firmware not being updated - using current level");
                cmls[0] = piUC.getActiveMarkerLID();
            }
        } else if (compatibilityOperation == 3) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Remove and activate track");
            if (piUC.isBeingUpdated()) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Remove on this component - use inactive "
                        + "level");
                changing = true;
                // A component being updated on the remove track will run its inactive level after
                // activation, so that marker LID is the one compared.
                cmls[0] = piUC.getInactiveMarkerLID();
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Remove not done on this component - use "
                        + "active level");
                cmls[0] = piUC.getActiveMarkerLID();
            }
        } else if (compatibilityOperation == 6) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Sync operation - no compatibility checking "
                    + "done");
        } else {
            throw new PIUpdateException(ERROR_COMPAT_INTERNAL, "Unexpected operation "
                    + compatibilityOperation);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- isFirmwareChanging() returning " + changing);
        return changing;
    }

    /**
     * Map of commonframe start key to updaters
     */
    protected HashMap commonFrameUpdaters = new HashMap();

    /**
     * Map of commonframe start key to status
     */
    protected HashMap commonFrameStatus = new HashMap();

    /**
     * Lock synchronizing common frame threads
     */
    protected Integer commonFrameLock = new Integer(0);

    public void commonFrameInit() {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameInit()");
        // Both maps are replaced, not cleared. Status values and updater lists from an earlier run
        // do not carry over.
        commonFrameUpdaters = new HashMap();
        commonFrameStatus = new HashMap();
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameInit()");
    }

    public void commonFrameAddUpdater(String type, PIUpdater updater) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameAddUpdater()");
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding type = " + type + " updater = " + updater);
        List currentList = (List) commonFrameUpdaters.get(type);
        if (currentList == null) {
            currentList = new ArrayList();
        }
        currentList.add(updater);
        commonFrameUpdaters.put(type, currentList);
        // The updater being added is registered on its own status map under the same type. Without
        // this its status for the type would never exist, and commonFrameWait on it would block
        // until something set it.
        updater.commonFrameAddTask(type);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameAddUpdater()");
    }

    protected void commonFrameAddTask(String type) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameAddTask()");
        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Adding notfinished (null) status for type = "
                + type);
        // A null status means not finished. commonFrameWait treats null as keep waiting, so a type
        // registered here blocks its waiters until a notify method sets Integer 0 or an
        // HException.
        commonFrameStatus.put(type, null);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameAddTask()");
    }

    protected void commonFrameNotifyUpdaters(String type) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameNotifyUpdaters() success");
        // Status writes and notifyAll happen under commonFrameLock, the same monitor
        // commonFrameWait uses, so a waiter cannot miss the change between reading the status and
        // calling wait.
        synchronized (commonFrameLock) {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting good status for type = " + type);
            commonFrameStatus.put(type, new Integer(0));
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Notifying any waiters");
            commonFrameLock.notifyAll();
        }
        // Status is set and waiters are woken before this updater blocks on the others of the same
        // type, so updaters that notify each other do not deadlock. Each one publishes its own
        // result first.
        commonFrameWaitForUpdaters(type);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameNotifyUpdaters()");
    }

    protected void commonFrameNotifyUpdaters(HException exc) {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameNotifyUpdaters() error:", exc);
        synchronized (commonFrameLock) {
            // An error marks every registered type on this updater, not only the one that failed,
            // so waiters on any of its types stop waiting and get the exception.
            Iterator types = commonFrameStatus.keySet().iterator();
            while (types.hasNext()) {
                String type = (String) types.next();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting error status for type = " + type);
                commonFrameStatus.put(type, exc);

            }
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Notifying any waiters");
            commonFrameLock.notifyAll();
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameNotifyUpdaters()");
    }

    protected void commonFrameNoUpdateNotify() {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameNoUpdateNotify()");
        synchronized (commonFrameLock) {
            // With no update to perform, every registered type is marked good (Integer 0), so peer
            // updaters waiting on this one are released without an error.
            Iterator types = commonFrameStatus.keySet().iterator();
            while (types.hasNext()) {
                String type = (String) types.next();
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Setting good status for type = " + type);
                commonFrameStatus.put(type, new Integer(0));
            }
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "Notifying any waiters");
            commonFrameLock.notifyAll();
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameNoUpdateNotify()");
    }

    protected void commonFrameWaitForUpdaters(String type) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameWaitForUpdaters() " + type);
        List updaters = (List) commonFrameUpdaters.get(type);
        if (updaters != null) {
            // The in-progress message is shown only when at least one peer updater is registered
            // for this type.
            updateInProgress("UPD0181");
            ListIterator updIter = updaters.listIterator();
            while (updIter.hasNext()) {
                PIUpdater updater = (PIUpdater) updIter.next();
                TraceUtil
                        .trace(ownerMTMS, "XUPDTERF", "Waiting for type = " + type + " updater = "
                                + updater);
                // Peers are waited on one after another, in the order they were added. The first
                // peer to hold an exception ends the loop by throwing it.
                updater.commonFrameWait(type);
            }
        } else {
            TraceUtil.trace(ownerMTMS, "XUPDTERF", "No updaters waiting for type = " + type);
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameWaitForUpdaters()");
    }

    public void commonFrameWait(String type) throws HException {
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> commonFrameWait() " + type);
        synchronized (commonFrameLock) {
            boolean done = false;
            while (!done) {
                Object status = commonFrameStatus.get(type);
                if (status == null) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Status is null.  Wait for operation to "
                            + "finish.");
                    try {
                        // The wait sits in a loop because a notifyAll wakes every waiter for every
                        // type; the status is re-read each time. An interrupt is swallowed and the
                        // status is checked again, so this thread leaves only when its type has a
                        // status.
                        commonFrameLock.wait();
                    }
                    catch (InterruptedException iexc) {
                        // Check the status again
                    }
                } else if (status instanceof HException) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Operation finished with exception.");
                    // The stored exception is shared: every updater waiting on any type gets the
                    // same HException instance from the error notifier.
                    throw (HException) status;
                } else {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Operation finished.");
                    done = true;
                }
            }
        }
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- commonFrameWait()");
    }


    /**
    * Common Framework - interface for the updater to take an
    * HException and converting that to an UpdaterEvent and
    * call fireOperationCompleted.
    * @param hexc HException to be used to determine the message.
    */
    public void failOneUpdate(HException hexc) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> failOneUpdate()"); 
        LocalizableText msg = getLastMessage();
        if (msg == null) {
            if (hexc instanceof PIUpdateException) {
                msg = ((PIUpdateException) hexc).getMessageText();
            } else {
                msg = new LocalizableText(hexc.getMessage());
            }
        }
        UpdaterEvent event = new UpdaterEvent(this);
        event.setMessage(msg);
        event.setCompletionStatus(4);
        fireOperationCompleted(event);
        fireComponentOperationCompleted(event);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- failOneUpdate()"); 
    }  //failOneUpdate()

    /**
     * Asynchronously power cycle managed systems Common Framework.  This will avoid needing multiple
     * methods to access functionality of powerCycleSynchronously.
     *
     * @param components containing managed systems
     * @param actType - activation type
     */
    public void powerCycle(final PIUpdateableComponentList components, final int actType) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycle()");
        final PIUpdateableComponentList comps  = components;
        final int doActType = actType;

        Thread thread = new Thread(new Runnable() {
            public void run() {
                powerCycleAsynchronously(comps, doActType);
            }
        },"Power Cycle operation");
        thread.setDaemon(true);
        thread.start();

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycle()");

    }  //powerCycle()


    /**
    * Asynchronously powers cycle the managed systems passed in.
    *
    * @param components containing managed systems
    * @param actType - activation type
    */
    protected void powerCycleAsynchronously(PIUpdateableComponentList components, int actType) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycleAsynchronously()");
        MessageText message;

        try {
            powerCycleSynchronously(components, actType);
            //tell CF we are done
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            message = new MessageText("com/ibm/hwmca/base/res/message", key);
            event.setMessage(message);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);

        } catch (Throwable exc) {

            TraceUtil.trace(ownerMTMS,"XUPDTERF","Caught throwable ",exc);

            if (exc instanceof PIUpdateException) {
                PIUpdateException sqexc = (PIUpdateException) exc;
                message = sqexc.getMessageText();
            } else {
                PIUpdateException sqexc = new PIUpdateException(ERROR_POWER_CYCLE_GENERAL,exc,logName);
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message", key);
            }

            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycleAsynchronously()");

    }  //powerCycleAsynchronously()


    /**
     * Power cycle the managed systems passed in. Synchronous.
     *
     * @param components components whose master CECs are to be power cycled.
     * @param actType - activation type
     * @exception HException for errors occurring during the power cycle operation.
     */
    protected void powerCycleSynchronously(PIUpdateableComponentList components, int actType) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycleSynchronously() " + components);
        activationType = actType;
        applying = false;
        reactivate = false;
        HException savedExc = null;

        List cecList = components.getAllMasterCECComponents();

        try {

            workerConcurrent = false;
            performTask(8, cecList);

            doPowerOffTask(cecList);

            PIUpdateableComponentList emptyList = new PIUpdateableComponentList();
            doActivateTask(emptyList,false, cecList);

            performTask(7, cecList);

        } catch (HException e) {
            savedExc = e;
        } finally {
            if (savedExc != null) {
                commonFrameNotifyUpdaters(savedExc);
            }   
        }

        // The updaters have been notified; now report the failure to the caller.
        if (savedExc != null) {
            throw savedExc;
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycleSynchronously()");

    }  //powerCycleSynchronously()

    /**
     * Performs a power cycle reconnect on the FSP of the component.
     *
     * @param piUC the PIUpdateableComponent
     */
    protected void powerCycleReconnect(PIUpdateableComponent piUC) throws HException{

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycleReconnect()");
        TargettedFsp fsp = piUC.getFsp();
        fsp.powerCycleReconnect();
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycleReconnect()");

    }  //powerCycleReconnect()


    /**
     * Checks for a stable state.
     *
     * @param piUC the PIUpdateableComponent
     * @throws HException
     */
    protected void checkForStableState(PIUpdateableComponent piUC) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> checkForStableState()");
        TargettedFsp fsp = piUC.getFsp();
        fsp.checkForStableState(true,true,"UPD0188");
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- checkForStableState()");

    }  //checkForStableState()


    /**
     * Sets the UpdaterEvent that represents the updater operation overall completion status.
     *
     * @param event the UpdaterEvent that represents the updater operation overall completion status.
     */
    public void setCompletedEvent(UpdaterEvent event) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<> setCompletedEvent()");
        completedEvent = event;
    }  //setCompletedEvent()


    /**
     * Gets the UpdaterEvent that represents the updater operation overall completion status.
     *
     * @return the UpdaterEvent that represents the updater operation overall completion status.
     */
    public UpdaterEvent getCompletedEvent() {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<> getCompletedEvent()");
        return completedEvent;
    }  //getCompletedEvent()


    /**
     * Fire the operation completed event for the updater - note that we are
     * overriding the (non-component event) implementation so that we can
     * retain onto the completed event.
     *
     * @param event the corresponding updater event.
     */
    @Override
    protected void fireOperationCompleted(UpdaterEvent event) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> fireOperationCompleted()");
        PIUpdater upd = (PIUpdater) event.getSource(); 
        upd.setCompletedEvent(event);
        super.fireOperationCompleted(event);

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- fireOperationCompleted()");

    }  //fireOperationCompleted()

    /**
     * Indicate when no action is needed on this updater: notifies the
     * Common Framework (CF) and fires a successful completion event.
     */
    public void noUpdateNeeded() {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> PIUpdater.noUpdateNeeded()");
        commonFrameNoUpdateNotify();
        UpdaterEvent event = new UpdaterEvent(this);
        event.setCompletionStatus(0);
        event.setMessage(new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0100", null));
        fireOperationCompleted(event);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- PIUpdater.noUpdateNeeded()");

    }  //noUpdateNeeded()


    /**
    * asynchronously updates the source (staging area) Common Framework
    *
    * @param components the components whose source is to be updated
    * @param isSourceHMC whether the source is the HMC
    */
    protected void updateSourceAsynchronously(PIUpdateableComponentList components, boolean isSourceHMC) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateSourceAsynchronously()");
        MessageText message;
        sourceIsHMC = isSourceHMC;

        try {
            updateSourceSynchronously(components);
            //tell CF we are done
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            message = new MessageText("com/ibm/hwmca/base/res/message", key);
            event.setMessage(message);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);

        } catch (Throwable exc) {

            TraceUtil.trace(ownerMTMS,"XUPDTERF","Caught throwable ",exc);

            if (exc instanceof PIUpdateException) {
                PIUpdateException sqexc = (PIUpdateException) exc;
                message = sqexc.getMessageText();
            } else {
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message", key);
            }

            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateSourceAsynchronously()");

    }  //updateSourceAsynchronously()


    /**
    * Updates the source image.
    *
    * @param components the components whose source is to be updated
    */
    protected void updateSourceSynchronously(PIUpdateableComponentList components) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateSourceSynchronously() " + components);
        performTask(20, components);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateSourceSynchronously()");

    }  //updateSourceSynchronously()


    /**
    * Goes through each RPM image and
    * 1. installs the RPM image
    * 2. creates a FixPackImage from it, reads its LIDs and saves it in the fix pack image map
    * 3. checks its CommonMarkerLID for compatibility with the management console
    * 4. erases the RPM package
    *
    * @param fixPacks the list of fix packs to stage / build
    */
    protected void completeStaging(List fixPacks) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> completeStaging()");

        boolean compatibleWithHMC = true;
        StringBuffer compatMsgs = new StringBuffer();
        fixPackImageMap = new HashMap();
        String nextRecord;
        String fileName;
        String ecNumber;
        int level;
        int lastDisruptive;
        Iterator counterOfStreams = fixPacks.iterator();

        while (counterOfStreams.hasNext()) {
            nextRecord = (String) counterOfStreams.next();
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "nextRecord=[" + nextRecord + "].");

            if (nextRecord.endsWith("rpm") == false) {
                TraceUtil.trace(ownerMTMS, "XUPDTERD", nextRecord + " is not an RPM file.  Don't process.");
                continue; // don't process the file that is not a .rpm file
            }

            fileName = nextRecord;

            if (nextRecord.startsWith(this.updateStagingArea)) {
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Directory is already a part of the file name.");
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Directory is being appended to the file name.");
                fileName = this.updateStagingArea + nextRecord;
            }

            TraceUtil.trace(ownerMTMS, "XUPDTERD", "fileName=[" + fileName + "].");

            // get ec number and level

            // example:	02AM742_150_130624.rpm
            //          xxxxxxxxxxx  (This part is significant)
            //          012345678901234567

            int lastIndex = fileName.lastIndexOf("_");
            String fileName2 = fileName.substring(lastIndex-11);  // only the significant part
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "fileName2= " + fileName2);
            ecNumber = fileName2.substring(0,7);
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "ecNumber= " + ecNumber);
            level = Integer.parseInt(fileName2.substring(8,11));
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "level= " + level);
            lastDisruptive = Integer.parseInt(fileName2.substring(12,15));
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "lastDisruptive= " + lastDisruptive);

            String fixPackName = " ";
            int delim = fileName.lastIndexOf(".");
            String cmd;
            String errMsg = " ";

            if (delim <= 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM name does not fit the required format:" + fileName);
                continue;
            }

            CommandResult execResult;
            Exception fixpackException = null;
            try {
                cmd = "rpmUPD -i --force --ignoreos " + fileName;
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                execResult = Command.execAsRoot(cmd);
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Completed Command");
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());

                if (execResult.getExitValue() != 0) {
                    String errorString = execResult.getStdErr();
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                       " returned a non-zero return code. rc = " + execResult.getExitValue());
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + errorString + ">");
                    HException hexc = new PIUpdateException(ERROR_RPM_INSTALL_FAILED, "RPM install failed", fileName);
                    throw hexc;
                }

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                try {
                    //
                    // get the name of the fix pack
                    //
                    cmd = "rpmUPD -qpl " + fileName;
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                    execResult = Command.execAsRoot(cmd);
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Completed Command");
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());

                } catch (Exception e){
                  TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM query threw exception.");
                  HException hexc = new PIUpdateException(ERROR_RPM_QUERY_EXCEPTION, e, fileName);
                  throw hexc;
                }

                if (execResult.getExitValue() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                       " returned a non-zero return code. rc = " + execResult.getExitValue());
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + execResult.getStdErr() + ">");
                    HException hexc = new PIUpdateException(ERROR_RPM_QUERY_FAILED, "RPM query failed.", fileName);
                    throw hexc;
                }

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                String queryResult = execResult.getStdOut().trim();

                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Result = [" + queryResult + "]");

                fixPackName = queryResult;

                TargetUtilities.chmod("775",fixPackName);

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "fixPackName=" + fixPackName);

                try {
                    FixPackImage image1 = new FixPackImage(ecNumber, level, fixPackName);
                    image1.getLIDs();

                    TraceUtil.trace(ownerMTMS, "XUPDTERD", "created new RPM image");

                    TraceUtil.trace(ownerMTMS, "XUPDTERD", "separated LIDs and saved them");

                    String imageKey = ecNumber + "_" + level;

                    fixPackImageMap.put(imageKey, image1);

                    CommonMarkerLID cml = image1.getCommonMarkerLID();

                    //collect a message for each fix pack incompatible with this management console level
                    if (isCompatibleWithSystemManager(cml) == false) {

                      compatibleWithHMC = false;
                      String[] msgSubs = new String[2];
                      msgSubs[0] = cml.getServicePackName() + " (" + image1.getName() + ")";
                      msgSubs[1] = cml.getRecommendedHMCLevel();
                      LocalizableText errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0162", msgSubs);
                      compatMsgs.append(errText.toString());

                    }


                } catch (Exception e) {
                  TraceUtil.trace(ownerMTMS,"XUPDTERF","An exception was taken while processing the fixpack");
                  fixpackException = e;
                }

                try {
                    //Get RPM package for rpm erase operation
                    cmd = "rpmUPD -qp " + fileName;
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                    execResult = Command.execAsRoot(cmd);
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());
                } catch (Exception e){
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM query package threw exception.");
                    HException hexc = new PIUpdateException(ERROR_RPM_QUERY_PACKAGE_EXCEPTION,e,fileName);
                    throw hexc;
                }

                if (execResult.getExitValue() != 0) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                           " returned a non-zero return code. rc = " + execResult.getExitValue());
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + execResult.getStdErr() + ">");
                        HException hexc = new PIUpdateException(ERROR_RPM_QUERY_PACKAGE_FAILED, "RPM query package failed.", fileName);
                        throw hexc;
                    }

                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                    queryResult = execResult.getStdOut().trim();
                    String packageName = queryResult;

                try {
                    //Erase the RPM package
                    cmd = "rpmUPD -e " + packageName;
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                    execResult = Command.execAsRoot(cmd);
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());
                } catch (Exception e){
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM erase threw exception.");
                    HException hexc = new PIUpdateException(ERROR_RPM_ERASE_EXCEPTION, e, packageName);
                    throw hexc;
                }

                if (execResult.getExitValue() != 0) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                           " returned a non-zero return code. rc = " + execResult.getExitValue());
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + execResult.getStdErr() + ">");
                        HException hexc = new PIUpdateException(ERROR_RPM_ERASE_FAILED, "RPM erase failed.", packageName);
                        throw hexc;
                    }

                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                    if ( fixpackException != null ) {
                        throw fixpackException;
                    }
            } catch (Exception e) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught exception: ", e);
                HException hexc;
                if (e instanceof HException) {
                    hexc = (HException) e;
                } else {
                    hexc = new PIUpdateException(ERROR_RPM_INSTALL_EXCEPTION, e, fileName);
                }
                throw hexc;
            }

        } //while fix packs to process
        if ( ! compatibleWithHMC ) {
             LocalizableText[] excSubs = new LocalizableText[1];
             excSubs[0] = new LocalizableText(compatMsgs.toString());
             HException hexc = new PIUpdateException(ERROR_NOT_COMPATIBLE_HMC,
                                                     "Not compatible with management console level",
                                                     excSubs);
             throw hexc;
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- completeStaging()");

    }  //completeStaging()

	
	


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
					HException hexc = new PIUpdateException(ERROR_RUNACT_QUERY_EXCEPTION, e, logName );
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
					cec = deferredCoreInitCECs.get(x) ;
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
					cec = powerOnToRecoveryCECs.get(x) ;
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
