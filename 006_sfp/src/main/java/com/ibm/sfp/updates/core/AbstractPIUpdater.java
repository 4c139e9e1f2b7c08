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
    
    // Contains the name of the private staging area that only this update process will have access to.
    private static String PRIVATE_DUMPING_GROUND = "/dump/lids/";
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
						HException hexc = new PIUpdateException((short) -1911,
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
					HException hexc = new PIUpdateException((short) -1911,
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
						new PIUpdateException((short) -1961,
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
        new PIUpdateException((short) -1969,
                               "RPM or XML file missing");
    
      throw hexc;
    }

    TraceUtil.trace(ownerMTMS, TRACE_MASKT,"<- getFixpackList()");

    return fixpacksToProcess;
  }
}
