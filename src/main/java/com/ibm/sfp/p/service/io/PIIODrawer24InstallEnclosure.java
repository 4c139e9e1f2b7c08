package com.ibm.sfp.p.service.io;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PIAddCageDataBean;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.PIBpaConcurrentMaintenance;
import com.ibm.sfp.p.service.io.bandc.panel.PBBandCEnclosureActivateCages10;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonDisplayResults;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/***************************************************************************************************************************
* Module Name     : PIIODrawer24InstallEnclosure
*
* Description     : This class supports the installation of a new enclosure. It 
*                   utilizes the activate/deactivate element design to accomplish this. It
*                   will subscribe for async IBMHSC_Cage events and process them as they occur.
*                   These indications should be supported by the detection of new enclosures
*                   in the target system.
****************************************************************************************************************************/
public class PIIODrawer24InstallEnclosure extends PIBpaConcurrentMaintenance implements PAHscEventListener
{
    private static final String TRACE_MASKT = "XRVBCCMT";
    private static final String TRACE_MASKF = "XRVBCCMF";
    private static final String TRACE_MASKD = "XRVBCCMD";

    private PIHSCCECClient cecClient_ = null;

    public static final short SLOT = 3;
    public static final short PLANAR = 2;
    public static final short UNIT = 1;

    /**
     * Used with the "contents" property from the cage info; only the high nibble is compared.
     */
    public static final int CAGE_TYPE_MASK = 0xF0;
	public static final int CAGE_TYPE_IO = 0x20;
    public static final int CAGE_TYPE_EMPTY = 0xFF;

    private static final String IO_DRAWER_ADD_TIMEOUT_MSG = "I/O drawer add command timed out";
    private static final String IO_DRAWER_ADD_NULL_RESULTS = "I/O drawer command completed, results are null";
    private static final String IO_DRAWER_ADD_BAD_RESULTS = "I/O drawer command completed, error was returned";
    private static final String IO_DRAWER_ADD_UNKNOWN_RESULTS = "I/O drawer command completed, no async event thrown - internal error";

    private static final String POWER_ON_PLANAR_EXCEPTION_MSG = "Planar power on exception";
    private static final String ACDL_TIMEOUT = "ACDL Timeout";

    private static final String NoOfFRUCompleted = "Number of Frus Completed: ";
    private static final String toLoad = "Number of Frus to Load: ";
    private static final String SystemStatusProgress = "System Status Progress: ";
    private static final String BPASide = "BPA Side: ";

    private static final int IO_DRAWER_ADD_SUCCESSFUL = 0;
	private static final int IO_DRAWER_ADD_NO_RESULTS = 99;

	private static final int RET_TYPE_BPA = 1;
	private static final int RET_TYPE_FSP = 2;

	/**
	 * 7 * 60 * 1000 = 420000 ms.
	 */
	private static final int SEVEN_MINUTES = 420000;

    private Hashtable [] powerOnResults = null;

    // Enclosure contents - this is the description
    // which will be shown on the panel text fields and
    // within the results of the activate/deactivate methods.
    private static final String IO_UNIT = "I/O Unit";

    // results returned at top of activate/deactivate methods
    // to be shown on the content area of panels to indicate
    // status of command
    private static final String IO_UNIT_ADD_SUCCESS =
        "The I/O unit was added successfully to the managed system.";
    private static final String IO_UNIT_ADD_FAILURE =
        "The I/O unit encountered an error while being added to the managed system.";

    // results returned from the drawer add command passed to the user
    // within the results of the activate/deactivate methods
    private static final String ADD_DRAWER_RC =
        "Drawer add return value: ";
    private static final String ADD_DRAWER_ERROR_DATA =
        "Error Data: ";
    private static final String DO_NOT_ADD_IO =
        "Do not add I/O unit at this time";

    // results shown to the user during the power on planar sequence
    private static final String RETRY_IO_UNIT_POWER_ON =
        "Prior failure powering on selected I/O cage(s). Retry command.";
    private static final String IO_PLANAR_POWER_ON_FAILURE =
        "The selected cage(s) within the I/O unit encountered an error while being powered on.";
    private static final String POWER_ON_PLANAR_RC =
        "Power on cage return value: ";
    private static final String POWER_ON_PLANAR_ERROR_DATA =
        "Error Data: ";
    private static final String DO_NOT_POWER_ON =
        "Do not power on I/O cages at this time";
    private static final String NOT_APPLICABLE = "Not Applicable";
    private static final String NO_CAGE_POWER = "Cage did not power on";
    private static final String CAGE_POWER_UNKNOWN = "Internal error while powering cage on";

    // value returned when an async event fails to notify the
    // thread that an action outstanding has completed within the
    // timeout value specified.
    private static final String ASYNC_NO_STATUS =
        "Firmware status check timeout. Try the operation again at a later time. If the failure persists, view the console events log file for detailed error information.";
    private static final String ASYNC_SOME_STATUS =
        "Firmware status check timeout.";

    // wait strings displayed to the user during backgrounded operations.
    // It is possible for an action to block for several minutes so the
    // user needs assurance that the operation is continuing.
    //
    // string displayed while firmware updates are applied to the enclosure being added
    private static final LocalizableText BUSY_WAIT_FOR_ACDL =
        new LocalizableText("Applying necessary firmware updates, if required. Please wait.");
    // string displayed while the new I/O drawer is being added to the sytem
    private static final LocalizableText BUSY_WAIT_FOR_IO_DRAWER_ADD =
        new LocalizableText("I/O unit being added to system. Please wait.");
    // string displayed while the powering on the new I/O drawer is in progress
    private static final LocalizableText BUSY_WAIT_FOR_DRAWER_POWER_ON =
        new LocalizableText("Powering on IO Drawer.  This operation can take up to 14 minutes.  Please wait.");
    private static final LocalizableText HARDWARE_OP_IN_PROGRESS =
        new LocalizableText("Hardware operation in progress...");
    // string displayed during rebuild
    private static final LocalizableText BUSY_WAIT_FOR_REBUILD_FRAME =
        new LocalizableText("Rebuilding frame information...");

    // flags set when the async completion/error indications are received
    private boolean gotIOAddAsync;
    private boolean gotAcdlAsync;

    // state object showing whether the drawer add is in progress
    // so that async events will not be processed unexpectedly
    private boolean runningIOTowerAdd;

    // timer lock for I/O method thread
    private Integer ioAddLock = new Integer(0);

    // timer lock for ACDL
    private Integer acdlLock = new Integer(0);

    // indicator as to whether the instance has submitted the interest
    // in receiving I/O inventory updates
    private boolean ioAddSubscription = false;
    private boolean acdlSubscription = false;

    // default timeout in minutes for I/O add method and ACDL respectively
    private static int ioAddMinutes = 1;
    /**
     * Minutes per wait. The add waits are multiplied by IO_RETRY_COUNT; each ACDL wait uses the
     * full 30 minutes.
     */
    private static int acdlMinutes = 30;

    /**
     * Sentinels compared with equals(): 99 means still waiting, 98 means the wait timed out.
     * hscEventOccured() writes 0 for a completed add.
     */
    private Integer ioAddNotDone = new Integer(99);
    private Integer ioAddTimeout = new Integer(98);
    private Integer acdlNotDone = new Integer(99);
    private Integer acdlTimeout = new Integer(98);

    // condition state
    private Integer ioAddReturnCode = ioAddNotDone;
    private Integer acdlReturnCode = null;

    // number of time to wait for the I/O Drawer add async event
    private static int IO_RETRY_COUNT = 2;

    // names of the odd and even cages, and whether each of them
    // is populated (index 0 = odd cage, index 1 = even cage)
    private String oddCageName = null;
    private String evenCageName = null;
    private Integer [] installedCages = null;
    private String resolvedDrawerLocCode = null;

    // return data from the drawer add command
    private int drawerAddReturnCode = 0;
    private int errorData = 0;

    // map object returned from ACDL notification
    private Hashtable acdlEventTable = null;

    private PAHscEventHandler heHandler = null;
    private PAHscEventHandler cageHandler = null;

    private String _inCECMtms = null;

    /**
     * Static, so the values are shared by all instances. The most recent subscription from any
     * instance sets them.
     */
    private static int cageSubID = 0;
    private static int acdlSubID = 0;

    /**
     * Shared by all instances; finalize() frees only the entries prefixed with this instance's
     * string.
     */
    private static LinkedList serviceLockHolders = new LinkedList();

    public PIIODrawer24InstallEnclosure( String hostName, String cecName,
        String frameName, boolean isMtmsName, String version,
        ServiceableElement serviceableElement, Map userData )
        throws ServiceableElementMaintenanceException
    {
        super( hostName, frameName, isMtmsName, version, serviceableElement, userData );

        _inCECMtms = cecName;

        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure ctor,"
            + " hostName[" + hostName + "],cecName[" + cecName + "],"
            + "isMtmsName[" + isMtmsName + "],version[" + version + "]"
            );

        try
        {
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            cecClient_ = fact.createCECClient(cecName,isMtmsName);
			subscribeToFrameInfoChange();
        }
        catch ( Exception e )
        {
            PETrace.petrace(userData, TRACE_MASKF, "<-! PIIODrawer24InstallEnclosure ctor, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
            throw new ServiceableElementMaintenanceException(e);
        }

        // frameClient_ is not created here. Its null check covers the handle set by the superclass
        // constructor.
        if ( cecClient_ == null || frameClient_ == null )
        {
            throw new ServiceableElementMaintenanceException("null cecClient/frameClient handle returned from createInstance");
        }
        else
        {
            PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure ctor, cecClient handle created: " + cecClient_);
        }
    }

    /**************************************************************************************************
     * getServiceEffect() - An enclosure install is always reported as "REDUNDANT".
     ***************************************************************************************************/
    @Override
    public String getServiceEffect( String powerDomainLocation )
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.getServiceEffect(), powerDomainLocation: " + powerDomainLocation);
        return "REDUNDANT";
    }

    @Override
    public void systemLevelDeactivate( String powerDomainLocation )
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "<> c-tor PIIODrawer24InstallEnclosure.systemLevelDeactivate(), powerDomainLocation: " + powerDomainLocation);
    }

    /*******************************************************************************************************
     * systemLevelActivate() - Passes the drawer location code resolved from the cage events (instead of
     * the given power domain location) to the identify interface.
     *******************************************************************************************************/
    @Override
    public void systemLevelActivate( String powerDomainLocation )
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIBpaConcurrentMaintenance.systemLevelActivate(), powerDomainLocation: " + powerDomainLocation);
        PETrace.petrace(userData, TRACE_MASKF, "-- calling super class systemLevelActivate() with resolved location code <" + resolvedDrawerLocCode + ">");
        identifyInterface.systemLevelActivate(resolvedDrawerLocCode);
    }

    @Override
    public void elementLevelDeactivate( String powerDomainLocation )
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "<> c-tor PIIODrawer24InstallEnclosure.elementLevelDeactivate(), powerDomainLocation: " + powerDomainLocation);
    }

    /*************************************************************************************************************
     * elementLevelActivate() - Adds the I/O drawer and waits for the firmware update (ACDL) to complete. On
     * error a panel is shown which lets the user retry the add. When the add succeeded the frame is rebuilt
     * and the user is asked to power on the cages of the drawer, with a retry panel after a failed power on.
     * Finally the event subscriptions are removed.
     *************************************************************************************************************/
    @Override
    public void elementLevelActivate( String powerDomainLocation )
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.elementLevelActivate(), powerDomainLocation: " + powerDomainLocation);

        boolean doRetry = true;
		boolean skipRemainingFlow = false;

		// loop until retry is false or no errors occurred
        while ( doRetry )
        {
            doRetry = false;

            try
            {
                processIODrawerAdd();
				// the drawer add is done, now wait for the firmware update status
				showBusy(BUSY_WAIT_FOR_ACDL);
				// Short pause before waiting on ACDL; the status events are awaited right after
				// the add completes.
				Thread.sleep(2000);
				waitForACDLComplete();
            }
            catch ( ServiceableElementMaintenanceException se )
            {
				PETrace.petrace(userData, TRACE_MASKF, "-- elementLevelActivate exception from I/O drawer add.");
				// check to see if we need to display ACDL errors or the ADD errros
				if ( se.getMessage().equals(ACDL_TIMEOUT) )
				{
					// displayAcdlErrors() offers only the exit option and returns false, so an
					// ACDL timeout always ends the add loop and skips the power on phase.
					doRetry = displayAcdlErrors(acdlEventTable);
				}
				else 
				{
					doRetry = retryIODrawerAdd(powerDomainLocation);
				}
				
				// if retry not set, delay was selected so we want to set the
				// flag skipping the power on phase.
				if ( doRetry == false )
				{
					// Declining a retry means the drawer was not added, so the rebuild, cage
					// discovery and power on steps are all skipped. The subscriptions are still
					// removed below.
					skipRemainingFlow = true;
				}
            }
            catch ( Exception e )
            {
                // keep the exception from leaving this bean, just skip the rest of the flow
                PETrace.petrace(userData, TRACE_MASKF, "-- unexpected elementLevelActivate() exception.");
                PETrace.petrace(userData, TRACE_MASKF, e);
				// Unexpected exceptions are not retried. doRetry stays false, so the loop ends and
				// the rest of the flow is skipped.
				skipRemainingFlow = true;
            }
            finally
            {
                destroyBusy();
            }
        }

		// continue with the rest of the adds
		if ( skipRemainingFlow == false )
		{
        // rebuild the frame information so that the added enclosure is picked up
        PETrace.petrace(userData, TRACE_MASKF, "-- about to rebuild the frame...");
        showBusy(BUSY_WAIT_FOR_REBUILD_FRAME);

        try
        {
			// Together with the second sleep, the rebuild is surrounded by about 60 seconds of
			// waiting. The cage query that follows relies on the frame data showing the new
			// drawer.
			Thread.sleep(30000);   // we'll wait 30 seconds.
			frameClient_.rebuild();

			// and wait another 30 seconds after the rebuild
			Thread.sleep(30000);
		}
		catch ( Exception e )
        {
            // keep the exception from leaving this bean
            PETrace.petrace(userData, TRACE_MASKF, "-- unexpected elementLevelActivate() exception from thread sleep/rebuild cmd.");
            PETrace.petrace(userData, TRACE_MASKF, e);
        }

        destroyBusy();

        PETrace.petrace(userData, TRACE_MASKF, "-- ...rebuild frame complete");

        // determine which planar (if any) is installed. The results of this
        // query are used to set the cage buttons of the power on panel.
        installedCages = isPlanarPopulated();

		//
		// below will be done each time an attempt to power on the planars is
		// made after the add I/O drawer command has completed, until the
		// planars power on or the user declines the retry.
		//
		doRetry = true;
        boolean enableDelay = false;
        String msg = IO_UNIT_ADD_SUCCESS;
		while ( doRetry )
		{
			doRetry = false;
		
			try
			{
            	processPowerOnPlanars(msg, enableDelay);
        	}
        	catch ( ServiceableElementMaintenanceException se )
        	{
				PETrace.petrace(userData, TRACE_MASKF, "-- elementLevelActivate exception from power on planar command.");
				// The retry panel reads powerOnResults from the failed attempt, so it must be
				// shown before the next power on replaces them.
				doRetry = this.retryPowerOnPlanar(powerDomainLocation);

                if ( doRetry )
                {
                    // indicate the original message has been overwritten
                    msg = RETRY_IO_UNIT_POWER_ON;
                }
                // after a failure the delay option is offered on the power on panel
                enableDelay = true;
			}
			catch ( Exception e )
			{
				// keep the exception from leaving this bean
				PETrace.petrace(userData, TRACE_MASKF, "-- unexpected elementLevelActivate() exception.");
				PETrace.petrace(userData, TRACE_MASKF, e);
			}
		}
		}  // end of power on section (fall thru on error during hw add.)

		// Subscriptions are removed on every path out of this method, including after a skipped
		// power on phase. The IDs are static, so the ID of the most recent subscription made by
		// any instance is used.
		if ( cageHandler != null )
		{
			PETrace.petrace(userData,TRACE_MASKF,"remove subscription for IBMHSC_Cage events");
			cageHandler.removeSubscription(cageSubID);
		}

		if ( heHandler != null )
		{
			PETrace.petrace(userData,TRACE_MASKF,"remove subscription for IBMHSC_Frame events");
			heHandler.removeSubscription(acdlSubID);
		}

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.elementLevelActivate()");
	}


    /***********************************************************************************************************
     * subscribeToFrameInfoChange() - Subscribes once for modify events of IBMHSC_Cage objects. These events
     * signal the completion of the I/O drawer add. Further calls do nothing.
     ***********************************************************************************************************/
    public void subscribeToFrameInfoChange()
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.subscribeToFrameInfoChange()");

        // ignore all calls to this method after the subscription was added
        if ( false == ioAddSubscription )
        {
            PETrace.petrace(userData, TRACE_MASKF, "Starting a subscription to I/O drawer (actually IBMHSC_Cage) updates.");

            // register for cage modify events
            Hashtable cfgMap = new Hashtable();
            cageHandler = PAHscEventHandler.buildHandler(this,cfgMap);
            // Event type 4 is the modify event. hscEventOccured() treats it as the completion of
            // the drawer add.
            cageSubID = cageHandler.addSubscription(4,"IBMHSC_Cage");
            ioAddSubscription = true;
            try
            {
                // give the registration 15 seconds
                Thread.sleep(15000);
            }
            catch ( InterruptedException e ){}
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.subscribeToFrameInfoChange()");
    }

    /***********************************************************************************************************
     * processIODrawerAdd() - Starts the thread which adds the I/O drawer to the managed system and waits for
     * its results, then for the IBMHSC_Cage modify event. Returns normally only if the event was received and
     * the add completed successfully; otherwise the return code and error data are saved and an exception
     * is thrown.
     ***********************************************************************************************************/
    public void processIODrawerAdd()
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.processIODrawerAdd()");

        runningIOTowerAdd = true;

        // call the operation on a thread within this class
        String [] frameLocCode =  (String [])userData.get("FRAME_LOCATIONS");
        Object lock = new Object();
        PIIODrawer24AddThread ioDrawerAddThread = new PIIODrawer24AddThread(frameClient_,frameLocCode[0],lock);
        ioDrawerAddThread.setName("ioDrawerAddThread");
        showBusy(BUSY_WAIT_FOR_IO_DRAWER_ADD);
        gotIOAddAsync = false;
        // max time to wait for the results, a minute times the # of attempts
        long waitBegins = System.currentTimeMillis();
        // Upper bound for the synchronous results, in milliseconds: 1 minute * 60000 * 2 retries =
        // 120000 ms, i.e. two minutes.
        long timeToWait = ioAddMinutes * 60000 * IO_RETRY_COUNT;
        Hashtable results = null;

		// get the acdl subscription...
		gotAcdlAsync = false;
		// The ACDL subscription and the reset of acdlReturnCode to 99 ("not done") happen before
		// the add thread starts. Status events raised by the add are then caught, and
		// waitForACDLComplete() starts from a waiting state instead of a 0 or 98 left over from a
		// previous attempt.
		subscribeToACDLEvents();
		acdlReturnCode = acdlNotDone;

        // The thread is started while this thread holds the lock. Its notify on the same lock can
        // only be delivered once lock.wait() has released it, so a completion signal cannot slip
        // in before the wait begins.
        synchronized( lock )
        {
            ioDrawerAddThread.start();
            PETrace.petrace(userData, TRACE_MASKD, "-- PIIODrawer24AddThread started.");

            // test each iteration of wait to see if the returned Hash object is
            // set to something. If so break out of the loop and check the
            // return code. If it is not set, update the time to wait with
            // the remaining time, then loop again.
            while ( null == ( results = ioDrawerAddThread.getHashResults() ) && timeToWait > 0 )
            {
                try
                {
                    lock.wait(timeToWait);
                }
                catch (InterruptedException e)
                {
					PETrace.petrace(userData, TRACE_MASKD, "-- received InterruptedException, ignoring...");
                }

                // determine how much time is left in the original time
                timeToWait = (((ioAddMinutes * 60000) * IO_RETRY_COUNT)
                               - (System.currentTimeMillis() - waitBegins));
            }
        }

        // now wait for the IO Drawer add async status, up to IO_RETRY_COUNT
        // times, since the async indication may arrive after the results.
        int ioWaitRetryCount = IO_RETRY_COUNT;
        // The cage modify event may arrive after the synchronous results. Each pass waits up to
        // ioAddMinutes (one minute), so this adds at most two more minutes, and it stops as soon
        // as the event flag is set.
        while ( ioWaitRetryCount > 0 && !gotIOAddAsync )
        {
            waitForIODrawerAddDone();
            ioWaitRetryCount--;
        }

        destroyBusy();

        // an async event indicated the completion, check the results
        if ( true == gotIOAddAsync )
        {
            results = ioDrawerAddThread.getHashResults();

            if ( null != results )
            {
                Integer rc = (Integer)results.get("ReturnCode");
                if ( rc.intValue() == IO_DRAWER_ADD_SUCCESSFUL )
                {
                    PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() command completed successfully!");
                    drawerAddReturnCode = IO_DRAWER_ADD_SUCCESSFUL;
                    errorData = IO_DRAWER_ADD_SUCCESSFUL;
                    PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.processIODrawerAdd");
                    return;
				}
                else
                {
                    // the add command failed, need to notify the user
                    Integer errData = (Integer)results.get("ErrorData");
                    drawerAddReturnCode = rc;
                    errorData = errData;
                    PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() did not complete successfully. rc is <" +  rc.intValue() + ">, ext error data is <" + errData + ">");
                    throw new ServiceableElementMaintenanceException(IO_DRAWER_ADD_BAD_RESULTS);
                }
            }
            else
            {
                // The Add Drawer command got a null set of results
                PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() did not complete successfully. No results returned.");
                drawerAddReturnCode = IO_DRAWER_ADD_NO_RESULTS;
                errorData = IO_DRAWER_ADD_NO_RESULTS;
                throw new ServiceableElementMaintenanceException(IO_DRAWER_ADD_NULL_RESULTS);
             }
        }

        // No async event was received, the command may have timed out,
        // or there could have been a problem.
        PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() did not complete before timeout or command failed. Possible no results were returned.");

        // now figure out which it is by looking at the results
        results = ioDrawerAddThread.getHashResults();

        if ( null != results )
        {
            Integer rc = (Integer)results.get("ReturnCode");
            if ( rc.intValue() == IO_DRAWER_ADD_SUCCESSFUL )
            {
                // The command succeeded, but no async event was received
                PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() indicates completion, but no drawer event thrown.");
                drawerAddReturnCode = IO_DRAWER_ADD_SUCCESSFUL;
                // The add reported success but no cage event arrived. The return code is recorded
                // as 0 with error data 99, and the flow is still treated as a failure.
                errorData = IO_DRAWER_ADD_NO_RESULTS;
			    throw new ServiceableElementMaintenanceException(IO_DRAWER_ADD_UNKNOWN_RESULTS);
            }
            else
            {
                // the add command failed, need to notify the user
                Integer errData = (Integer)results.get("ErrorData");
                PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() did not complete successfully. rc is <" +  rc.intValue() + ">, ext error data is <" + errData + ">");
                drawerAddReturnCode = rc;
                errorData = errData;
				throw new ServiceableElementMaintenanceException(IO_DRAWER_ADD_BAD_RESULTS);
			}
        }
        else
        {
            // no results and no async event, so this is a timeout.
            PETrace.petrace(userData, TRACE_MASKF, "-- addDrawer() timeout, no results returned.");
            drawerAddReturnCode = IO_DRAWER_ADD_NO_RESULTS;
            errorData = IO_DRAWER_ADD_NO_RESULTS;
            throw new ServiceableElementMaintenanceException(IO_DRAWER_ADD_TIMEOUT_MSG);
        }
    }

    /**************************************************************************************
     * waitForIODrawerAddDone() - This method will wait on ioAddLock until the async
     * routine is called indicating the status was returned.  If no status is returned the
     * routine will time out and set the timeout return code.
     **************************************************************************************/
    private void waitForIODrawerAddDone()
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.waitForIODrawerAddDone");

        // Reset to the "not done" sentinel on each call, so a 98 timeout from an earlier pass does
        // not end this pass at once.
        ioAddReturnCode = ioAddNotDone;
        while ( ioAddReturnCode.equals( ioAddNotDone ) && ( false == gotIOAddAsync ) )
        {
            synchronized( ioAddLock )
            {
                try
                {
                    PETrace.petrace(userData, TRACE_MASKD,"-- in wait() for async event processing...");
                    // Waits at most one minute (1 * 60000 ms). A missing event marks the pass with
                    // the 98 timeout code, which ends the loop.
                    ioAddLock.wait(ioAddMinutes * 60000);

                    // no event received within the wait period
                    if ( ! gotIOAddAsync )
                    {
                        ioAddReturnCode = ioAddTimeout;
                    }
                    PETrace.petrace(userData, TRACE_MASKD,"-- wait has ended.");
                }
                catch (InterruptedException e)
                {
                    PETrace.petrace(userData, TRACE_MASKF, "-- caught InterruptedException " + e);
                }
            }  // end of sync
        }  // end of while

        // Cleared after the wait, so cage modify events arriving later no longer touch
        // ioAddReturnCode or notify ioAddLock.
        runningIOTowerAdd = false;

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.waitForIODrawerAddDone()");
    }

    /**************************************************************************************************
     * waitForACDLComplete() - Waits for ACDL status events until the reported status progress is zero.
     * If no event arrives within the wait period, an "ACDL Timeout" exception is thrown.
     **************************************************************************************************/
    @Override
    public void waitForACDLComplete()
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.processACDL()");

        synchronized( acdlLock )
        {
            // acdlReturnCode holds 99 (not done, set before the add), 98 (timeout), or the
            // SystemStatusProgress of the latest status event. The loop ends on 0 (complete) or
            // 98.
            while (!acdlReturnCode.equals( acdlTimeout ) )
            {
                // status progress of zero means the ACDL is complete
                if ( acdlReturnCode.intValue() == 0 )
                {
                    break;
                }
                else
                {
                    // wait until an async status arrives or the wait times out
                    while ( !gotAcdlAsync && !acdlReturnCode.equals( acdlTimeout ) )
                    {
                        try
                        {
                            PETrace.petrace(userData, TRACE_MASKD,"-- in wait() for async event processing...");
                            // Each wait lasts up to acdlMinutes, 30 * 60000 = 1800000 ms. A single
                            // quiet period of that length turns into the "ACDL Timeout" exception.
                            acdlLock.wait(acdlMinutes * 60000);

                            // no event received within the wait period
                            if ( ! gotAcdlAsync )
                            {
                                acdlReturnCode = acdlTimeout;
                                    PETrace.petrace(userData, TRACE_MASKD, "-- ACDL timeout occurred.");
                            }
                            PETrace.petrace(userData, TRACE_MASKD,"-- ACDL wait has ended.");
                            } // end of wait timeout processing
                        catch (InterruptedException e)
                        {
                            PETrace.petrace(userData, TRACE_MASKF, "-- caught InterruptedException " + e);
                        }
                    }  // end of while not got async

					// The flag is consumed here, so the next pass waits for a fresh status event
					// instead of re-reading the same progress value.
					gotAcdlAsync = false;

                } // end of ret code test
            } // end of timed result test.
        } // end of sync

        if ( acdlReturnCode.equals(acdlTimeout) )
        {
            // elementLevelActivate() compares the message text with ACDL_TIMEOUT to choose the
            // ACDL status panel over the add retry panel, so the two strings must stay identical.
            throw new ServiceableElementMaintenanceException(ACDL_TIMEOUT);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.processACDL()");
    }

    private Integer [] isPlanarPopulated()
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.isPlanarPopulated()");

        // Index 0 is the odd cage and index 1 the even cage; 1 means populated. Both stay 0 when
        // no cage matches, the list is null, or the query throws.
        Integer [] ioCagePopulated = new Integer[2];   //0 is odd, 1 is even
        ioCagePopulated[0] = new Integer(0);
        ioCagePopulated[1] = new Integer(0);

        try
        {
			PICageInfoDataBean [] cage = frameClient_.getFrameCageInfo();
            PETrace.petrace(userData, TRACE_MASKF, "PICageInfoDataBean[] instances = <" + (cage != null ? cage.length : 0) + ">");
			String [] inLocCode =  (String [])userData.get("FRAME_LOCATIONS");

            boolean firstCageFound = false;
            int firstCageIndex = -1;
            String newFruStrippedLocCode = null;
            if (cage != null)
            {
                boolean done = false;
    	        for (int k = 0; k < cage.length && !done; k++)
    	        {
			        // obtain each cage location code and internal name
			        String frameLocCode = (String)cage[k].getProperty("frame_loc_code");
			        String cageName = (String)cage[k].getProperty("internal_name");
                    String curLocCode = (String)cage[k].getProperty("loc_code");
                    // The location code is cut at its first dash, e.g. "ABC-P1" becomes "ABC". A
                    // null code, or one with no dash or a leading dash, becomes "NO_FRU_PRESENT".
                    if ((curLocCode != null) && (curLocCode.indexOf("-")>0))
                    {
                        int dash = curLocCode.indexOf("-");
                        curLocCode = curLocCode.substring(0, dash);
                    }
                    else
                    {
                        curLocCode = "NO_FRU_PRESENT";
                    }

			        PETrace.petrace(userData, TRACE_MASKF, "returned frameLocCode[" + k + "] is " + frameLocCode);
			        PETrace.petrace(userData, TRACE_MASKF, "             cageName[" + k + "] is " + cageName);
			        PETrace.petrace(userData, TRACE_MASKF, "         locationCode[" + k + "] is " + curLocCode);

			        // if the frame loc code matches the frame loc code of the input
				    // drawer, assume that the cage is the odd cage, unless we already
                    // found the odd cage.  Save index of first cage.
			        if ((frameLocCode != null) && (frameLocCode.equals(inLocCode[0]) && (firstCageFound == false)))
			        {
    					PETrace.petrace(userData, TRACE_MASKF, "-- found first cage id: " + cageName);

                        int cageType = ((Integer)cage[k].getProperty("contents")).intValue();
    		            if ((cageType & CAGE_TYPE_MASK) != CAGE_TYPE_EMPTY )
    		            {
    		                // cage is good
    		                PETrace.petrace(userData, TRACE_MASKF, "-- odd cage not empty/broken");
	    		            ioCagePopulated[0] = new Integer(1);
    		            }
    		            oddCageName = cageName;
                        firstCageFound = true;
                        firstCageIndex = k;
                        newFruStrippedLocCode = curLocCode;
                        done = true;
    		        }
    	        }

                // walk the list again to find the second cage, which has the
                // same cardholder location as the first one
                if (firstCageFound == true)
                {
                    done = false;
                    PETrace.petrace(userData, TRACE_MASKF, "-- rescanning the list for the 2nd cage location entry");
        	        for (int k = 0; k < cage.length && !done; k++)
        	        {
			            // obtain each cage location code and internal name
            			String frameLocCode = (String)cage[k].getProperty("frame_loc_code");
        			    String cageName = (String)cage[k].getProperty("internal_name");
                        String curLocCode = (String)cage[k].getProperty("loc_code");
                        if ((curLocCode != null) && (curLocCode.indexOf("-")>0))
                        {
                            int dash = curLocCode.indexOf("-");
                            curLocCode = curLocCode.substring(0, dash);
                        }
                        else
                        {
                            curLocCode = "NO_FRU_PRESENT";
                        }

			            PETrace.petrace(userData, TRACE_MASKF, "returned frameLocCode[" + k + "] is " + frameLocCode);
			            PETrace.petrace(userData, TRACE_MASKF, "             cageName[" + k + "] is " + cageName);
			            PETrace.petrace(userData, TRACE_MASKF, "         locationCode[" + k + "] is " + curLocCode);

			            // if this is not the first cage and it matches the
			            // cardholder of the first, this is the second cage
			            if ((frameLocCode != null) && (k != firstCageIndex) && (newFruStrippedLocCode.equals(curLocCode)))
			            {
				            PETrace.petrace(userData, TRACE_MASKF, "-- found second cage id: " + cageName);

                            int cageType = ((Integer)cage[k].getProperty("contents")).intValue();

                            if ((cageType & CAGE_TYPE_MASK) != CAGE_TYPE_EMPTY )
                            {
                                // cage is present
                                PETrace.petrace(userData, TRACE_MASKF, "-- even cage not empty/broken");
                                ioCagePopulated[1] = new Integer(1);
                            }
        		            evenCageName = cageName;
                            done = true;
                        }
        	        }
                }
    	    }
    	    else
    	    {
    	        PETrace.petrace(userData, TRACE_MASKF, "-- getFrameCageInfo() returned null or empty data");
            }

        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKF, "unexpected exception caught querying the frame/cage info: " + e);
            PETrace.petrace(userData, TRACE_MASKF, e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.isPlanarPopulated()");
        return ioCagePopulated;

    }

  /*****************************************************************************************************
     * processPowerOnPlanars() - Shows the power on cage panel. If the user chose to power on the unit,
     * both cages are powered on and an exception is thrown when a cage reports an error or is still
     * powered off. If the user chose to delay, the delay is recorded in the context and nothing is
     * powered on.
     *****************************************************************************************************/
    private void processPowerOnPlanars(String msg, boolean delay)
        throws ServiceableElementMaintenanceException
    {
    	PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.processPowerOnPlanars()");

        try
		{
			// show the panel for user selection
			PBBandCEnclosureActivateCages10 bean = new PBBandCEnclosureActivateCages10();
    		bean.setCageButtonStates(installedCages);
    		bean.setInitialButtonSelection();
    		bean.setDescription(IO_UNIT);

			String [] frameLoc =  (String [])userData.get("FRAME_LOCATIONS");
			bean.setLocation(frameLoc[0]);

            // results of operation, if error was returned.
            bean.setResults(msg);

    		// disable RadioButton4 unless the delay option is enabled
    		if ( delay == false )
    		{
    			bean.disableControl("RadioButton4");
            }

    		GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
			bean = (PBBandCEnclosureActivateCages10)guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean.getTemplateName(), bean, userData );

			Integer [] powerOnCageSelection = new Integer[2];

            // Now query the user selection to see if this was a DELAY
            // action or not
            if ( bean.isFirstRadioButtonSelected() )
            {
                // user selected to power on the unit
                PETrace.petrace(userData, TRACE_MASKF, "first radio button selected - power on unit");
                // Power on always asks for both cages. The installed cage states only set the
                // panel buttons, so both names are sent even if one was never found.
                powerOnCageSelection[0] = new Integer(1);
                powerOnCageSelection[1] = new Integer(1);
            }
            else
            {
                // user selected to delay
                PETrace.petrace(userData, TRACE_MASKF, "second radio button selected - delay");
                this.setDelay();
            }

    		// only power on the I/O drawers if the user has not chosen
            // to delay I/O unit power on.
    		if ( false == this.isDelayed() )
    		{
                // no need to wait here - an exception will be thrown if
    			// necessary.
    			showBusy(BUSY_WAIT_FOR_DRAWER_POWER_ON);
    			powerOnResults = doPowerOnPlanars(powerOnCageSelection);
    			destroyBusy();

			// Null results mean nothing was selected; this path throws nothing.
			if ( powerOnResults != null )
				{
					// A cage counts as failed on a non-zero ReturnCode or a Poweroff flag still
					// true. Any failure throws, which leads to the retry panel.
					int por_rc0 = ((Integer)powerOnResults[0].get("ReturnCode")).intValue();
					boolean por_state0 = ((Boolean)powerOnResults[0].get("Poweroff")).booleanValue();

					if ( (por_rc0 != 0) || (por_state0 == true))
					{
					throw new ServiceableElementMaintenanceException(POWER_ON_PLANAR_EXCEPTION_MSG);
				}
					if (powerOnResults.length > 1)
					{
						int por_rc1 = ((Integer)powerOnResults[1].get("ReturnCode")).intValue();
						boolean por_state1 = ((Boolean)powerOnResults[1].get("Poweroff")).booleanValue();

						if ( (por_rc1 != 0) || (por_state1 == true))
						{
							throw new ServiceableElementMaintenanceException(POWER_ON_PLANAR_EXCEPTION_MSG);
						}
					}
				}
                else
                {
                    PETrace.petrace(userData, TRACE_MASKF, "-- no cages selected to be powered on");
                }
            }
		}
        catch (ServiceableElementMaintenanceException seme)
        {
            throw seme;
        }
		catch (Exception sponThrowException)
		{
			// if we're going to throw an exception, it should always be of this type...
			throw new ServiceableElementMaintenanceException(POWER_ON_PLANAR_EXCEPTION_MSG);
		}

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.processPowerOnPlanars()");
	}

    private Hashtable [] doPowerOnPlanars(Integer [] powerOnCageSelection)
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.doPowerOnPlanars()");

        Hashtable [] results = null;

        // build up the cage name and cec mtms lists for the selected cages
        Vector cageNames = new Vector();
        Vector cecMTMS = new Vector();

        // The two Vectors are built in parallel; entry i of cageNames belongs to entry i of
        // cecMTMS.
        if ( powerOnCageSelection[0].intValue() != 0 )
        {
            PETrace.petrace(userData, TRACE_MASKF, "adding odd cage for power on, cage name is <" + oddCageName + ">, cecMTMS is <" + _inCECMtms + ">");
            cageNames.addElement(oddCageName);
            cecMTMS.addElement(_inCECMtms);
        }
        if ( powerOnCageSelection[1].intValue() != 0 )
        {
            PETrace.petrace(userData, TRACE_MASKF, "adding even cage for power on, cage name is <" + evenCageName + ">, cecMTMS is <" + _inCECMtms + ">");
            cageNames.addElement(evenCageName);
            cecMTMS.addElement(_inCECMtms);
        }

		if ( cageNames.size() > 0 )
		{
		    results = new Hashtable[cageNames.size()];

			try
			{
   	            PETrace.petrace(userData, TRACE_MASKF, "-- powerOnCageSelection[] instances = " + cageNames.size());

				// power on the selected I/O cages
				PIAddCageDataBean [] cage = frameClient_.powerOnCage(cageNames,cecMTMS);

				// this routine will return a set of results up to the options selected
				if ( (cage != null) && ( cage.length > 0 ) )
				{
		    	    PETrace.petrace(userData, TRACE_MASKF, "-- cage[0] RETURN_CODE from power on cmd is: " + cage[0].getRetCode());
		    	    PETrace.petrace(userData, TRACE_MASKF, "-- cage[0] ERROR_DATA is: " + cage[0].getErrorData());
		    	    PETrace.petrace(userData, TRACE_MASKF, "-- cage[0] IS_POWERED_OFF value is: " + cage[0].isPoweredOff());
		    	    PETrace.petrace(userData, TRACE_MASKF, "-- cage[0] RETURN_VAL_TYPE from power on cmd is: " + cage[0].getRetValType());

                    // cage 0 always exists
                    results[0] = new Hashtable();
                    results[0].put("ReturnCode", new Integer(cage[0].getRetCode()));
                    results[0].put("ErrorData", new Integer(cage[0].getErrorData()));
                    results[0].put("Poweroff", new Boolean(cage[0].isPoweredOff()));
                    results[0].put("RetValType", new Integer(cage[0].getRetValType()));

					if ( cage.length > 1 )
					{
            		    PETrace.petrace(userData, TRACE_MASKF, "-- cage[1] RETURN_CODE from power on cmd is: " + cage[1].getRetCode());
            		    PETrace.petrace(userData, TRACE_MASKF, "-- cage[1] ERROR_DATA is: " + cage[1].getErrorData());
            		    PETrace.petrace(userData, TRACE_MASKF, "-- cage[1] IS_POWERED_OFF value is: " + cage[1].isPoweredOff());
            		    PETrace.petrace(userData, TRACE_MASKF, "-- cage[1] RETURN_VAL_TYPE from power on cmd is: " + cage[1].getRetValType());
                        results[1] = new Hashtable();
                        results[1].put("ReturnCode", new Integer(cage[1].getRetCode()));
                        results[1].put("ErrorData", new Integer(cage[1].getErrorData()));
                        results[1].put("Poweroff", new Boolean(cage[1].isPoweredOff()));
                        results[1].put("RetValType", new Integer(cage[1].getRetValType()));
					}

                    // wait seven minutes after the power on command
                    try
                    {
                    	// Fixed wait of 420000 ms (7 minutes) after the command, and only when
                    	// data came back. Together with the command itself this matches the "up to
                    	// 14 minutes" busy text.
                    	Thread.sleep(SEVEN_MINUTES);
                    }
                    catch ( InterruptedException ie )
                    {
                    	PETrace.petrace(userData, TRACE_MASKF, "-- caught InterruptedException " + ie);
                    }
				}
				else
				{
         	      PETrace.petrace(userData, TRACE_MASKF, "error - no return data from power on cage API");
				}

			}
			catch (PIHscClientException pie)
			{
	     	    PETrace.petrace(userData, TRACE_MASKF, "-- doPowerOnPlanars() exception thrown from CIM: " + pie);
	     	    PETrace.petrace(userData, TRACE_MASKF, pie);
	     	    setPowerOnFailure(results);
			}
			catch (Exception e)
			{
	     	    PETrace.petrace(userData, TRACE_MASKF, "unexpected exception powering on I/O planars: " + e);
	     	    PETrace.petrace(userData, TRACE_MASKF, e);
	     	    setPowerOnFailure(results);
			}
        }
        else
        {
            PETrace.petrace(userData, TRACE_MASKF, "-- no cages selected to be powered on");
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.doPowerOnPlanars()");

        return results;
    }

    // records an internal power on error in the first result entry
    private void setPowerOnFailure(Hashtable [] results)
    {
        results[0] = new Hashtable();
        results[0].put("ReturnCode", new Integer(IO_DRAWER_ADD_NO_RESULTS));
        results[0].put("ErrorData", new Integer(97));
        results[0].put("Poweroff", Boolean.TRUE);
        results[0].put("RetValType", new Integer(0));
    }

    /***************************************************************************************************
     * retryIODrawerAdd() - this method will cause a panel to be shown and the user selection processed.
     * If the retry button is selected true will be returned, otherelse false.
     ***************************************************************************************************/
    protected boolean retryIODrawerAdd( Object powerDomainLocation )
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.retryIODrawerAdd()");
        boolean retry = false;

        try
        {
			PBCommonDisplayResults bean = new PBCommonDisplayResults();
			bean.setDescription(IO_UNIT);

			String [] frameLoc =  (String [])userData.get("FRAME_LOCATIONS");
			bean.setLocation(frameLoc[0]);
            bean.setResults("The I/O unit encountered an error while being added to the managed system.\n\n" + ADD_DRAWER_RC + drawerAddReturnCode + "\n" +
                            ADD_DRAWER_ERROR_DATA + errorData);
            // disable the first button
            bean.disableControl("RadioButton1");

            // RadioButton2 is preselected and RadioButton1 is disabled. Only the retry button
            // selection makes the method return true.
            bean.setButtongroupSelection(new String [] {"RadioButton2"});
            bean.setRadioButton3Title(DO_NOT_ADD_IO);
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            bean = (PBCommonDisplayResults)guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                 bean.getTemplateName(), bean, userData );

            // Now query the user selection to see if this was a retry
            if ( ( bean instanceof PBCommonDisplayResults ) && ( bean.isRetryButtonSelected() ) )
            {
                PETrace.petrace(userData, TRACE_MASKF, "-- retryIODrawerAdd: process retry button command");
                retry = true;
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "PIIODrawer24InstallEnclosure.retryIODrawerAdd caught exception: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.retryIODrawerAdd()");
        return retry;
    }

    /***************************************************************************************************
     * retryPowerOnPlanar() - this method will cause a panel to be shown and the user selection processed.
     * If the retry button is selected true will be returned, otherelse false.
     ***************************************************************************************************/
    protected boolean retryPowerOnPlanar( Object powerDomainLocation )
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.retryPowerOnPlanar()");
        boolean retry = false;

        try
        {
			PBCommonDisplayResults bean = new PBCommonDisplayResults();
			bean.setDescription(IO_UNIT);

			String [] frameLoc =  (String [])userData.get("FRAME_LOCATIONS");
			bean.setLocation(frameLoc[0]);

            int powerOnRC = 0;
            int powerOnErrData = 0;
            int powerOnRetValType = 0;

            powerOnRC = ((Integer)powerOnResults[0].get("ReturnCode")).intValue();
            powerOnErrData = ((Integer)powerOnResults[0].get("ErrorData")).intValue();
            powerOnRetValType = ((Integer)powerOnResults[0].get("RetValType")).intValue();

            // The meaning of the return code depends on the return value type. FSP results use 0
            // for success and BPA results use 1. When the first cage succeeded, the second cage's
            // values are shown instead.
            if (powerOnRetValType == RET_TYPE_FSP)
            {
                if ((powerOnRC == IO_DRAWER_ADD_SUCCESSFUL))
                {
                    // need to try to look at 2nd return code
                    if (powerOnResults.length > 1)
                    {
                        powerOnRC = ((Integer)powerOnResults[1].get("ReturnCode")).intValue();
                        powerOnErrData = ((Integer)powerOnResults[1].get("ErrorData")).intValue();
                        powerOnRetValType = ((Integer)powerOnResults[1].get("RetValType")).intValue();

                        if (powerOnRC == IO_DRAWER_ADD_SUCCESSFUL)
                        {
                            // Code 98 is shown as "Cage did not power on": the return codes report
                            // success, yet the cage was judged as failed.
                            powerOnErrData = 98;
                        }
                        else if (powerOnRC != 74)
                        {
                            // Code 99 is shown as "Not Applicable". A return code of 74 keeps the
                            // real error data from the result.
                            powerOnErrData = 99;
                        }
                        // else error data is error data as set above
                    }
                    else
                    {
                        powerOnErrData = 98;
                    }
                }
                else if (powerOnRC != 74)
                {
                    powerOnErrData = 99;
                }
            }
            else if (powerOnRetValType == RET_TYPE_BPA)
            {
                if ((powerOnRC == 1))
                {
                    if (powerOnResults.length > 1)
                    {
                        powerOnRC = ((Integer)powerOnResults[1].get("ReturnCode")).intValue();
                        powerOnErrData = ((Integer)powerOnResults[1].get("ErrorData")).intValue();
                        powerOnRetValType = ((Integer)powerOnResults[1].get("RetValType")).intValue();

                        if (powerOnRC == 1)
                        {
                            powerOnErrData = 98;
                        }
                        else
                            powerOnErrData = 99;
                    }
                    else
                        powerOnErrData = 98;
                }
                else
                    powerOnErrData = 99;
            }

            // Maps the sentinels to text: 98 -> NO_CAGE_POWER, 99 -> NOT_APPLICABLE, 97 ->
            // CAGE_POWER_UNKNOWN. Any other value is shown as its number.
            String extErrorData = new Integer(powerOnErrData).toString();

            if (powerOnErrData == 98)
                extErrorData = NO_CAGE_POWER;
			else if (powerOnErrData == 99)
                extErrorData = NOT_APPLICABLE;
			else if (powerOnErrData == 97)
                extErrorData = CAGE_POWER_UNKNOWN;

            bean.setResults(IO_PLANAR_POWER_ON_FAILURE + "\n\n" + POWER_ON_PLANAR_RC + powerOnRC + "\n" + POWER_ON_PLANAR_ERROR_DATA + extErrorData);
            // disable the first button
            bean.disableControl("RadioButton1");

            bean.setButtongroupSelection(new String [] {"RadioButton2"});
            bean.setRadioButton3Title(DO_NOT_POWER_ON);

            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            bean = (PBCommonDisplayResults)guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean.getTemplateName(), bean, userData );

            // Now query the user selection to see if this was a retry
            if ( ( bean instanceof PBCommonDisplayResults ) && ( bean.isRetryButtonSelected() ) )
            {
                PETrace.petrace(userData, TRACE_MASKF, "-- retryIODrawerAdd: process retry button command");
                retry = true;
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "PIIODrawer24InstallEnclosure.retryPowerOnPlanar caught exception: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.retryPowerOnPlanar()");
        return retry;
    }


    /***************************************************************************************************
     * displayAcdlErrors() - this method will cause a panel to be shown with the ACDL status, if any.
     * Only the delay (exit) option is offered, so false is always returned.
     ***************************************************************************************************/
    protected boolean displayAcdlErrors( Object acdlEvents )
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.displayAcdlErrors()");
        boolean retry = false;

        try
        {
			PBCommonDisplayResults bean = new PBCommonDisplayResults();
			bean.setDescription(IO_UNIT);

			String [] frameLoc =  (String [])userData.get("FRAME_LOCATIONS");
			bean.setLocation(frameLoc[0]);

            // extract a string to display to the user
			if ( acdlEvents != null )
			{
            	Hashtable t = (Hashtable)acdlEvents;

            	Short completed = (Short)t.get("NoOfFRUCompleted");
            	Short numToLoad = (Short)t.get("NoOfFRUToLoad");
            	Short statusProgress = (Short)t.get("SystemStatusProgress");
            	Short bpaSide = (Short)t.get("BPASide");

            	// The status values come from the last ACDL event stored in acdlEventTable, or a
            	// shorter message is shown when no event arrived.
            	bean.setResults(IO_UNIT_ADD_FAILURE + "\n\n" + ASYNC_SOME_STATUS + "\n\n" + NoOfFRUCompleted + completed + "\n" + toLoad + numToLoad +
                        "\n" + SystemStatusProgress + statusProgress + "\n" + BPASide + bpaSide);
			}
			else
			{
				bean.setResults(IO_UNIT_ADD_FAILURE + "\n\n" + ASYNC_NO_STATUS);
			}

            // disable the first two buttons
            bean.disableControl("RadioButton1");
            bean.disableControl("RadioButton2");
            // Only RadioButton3 (exit) remains selectable, so the panel can only end the flow.
            bean.setButtongroupSelection(new String [] {"RadioButton3"});

            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            bean = (PBCommonDisplayResults)guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean.getTemplateName(), bean, userData );

            // Now query the user selection to see if this was a DELAY
            // action or not
            if ( ( bean instanceof PBCommonDisplayResults ) && ( bean.isDelayButtonSelected() ) )
            {
                PETrace.petrace(userData, TRACE_MASKF, "-- displayAcdlErrors: delay (exit) button command");
                retry = false;
            }
        }
        catch (Exception e)
        {
            PETrace.petrace(userData, TRACE_MASKT, "PIIODrawer24InstallEnclosure.displayAcdlErrors caught exception: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.displayAcdlErrors()");
        return retry;
    }


    /**************************************************************************************************
     * hscEventOccured() - this method is called by the HSC Event Handler code when an event occurs
     * based upon a previously set subscription. Cage modify events received while the drawer add is
     * running (runningIOTowerAdd) wake up the thread waiting on ioAddLock. ACDL status events store
     * the status progress and wake up the thread waiting on acdlLock. The first location code seen
     * is saved as the resolved drawer location code.
     **************************************************************************************************/
    @Override
    public void hscEventOccured(HSCEvent evt)
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.hscEventOccured()");
        PETrace.petrace(userData, TRACE_MASKF, "-- object type: " + evt.getObjectType());
        PETrace.petrace(userData, TRACE_MASKF, "-- event type: " + evt.getEventType());
        PETrace.petrace(userData, TRACE_MASKF, "-- here we go!!!");
        // Both branches below read from the new object, so it is fetched once, before the event
        // type is checked.
        RClientObject newInstance = (RClientObject)evt.getNewRObject();

		if ( newInstance.getClassName().equals("IBMHSC_Cage") )
		{
			PETrace.petrace(userData, TRACE_MASKF, "-- cim instance is an IBMHSC_Cage");

			try
			{
				String cageName = (String)newInstance.getProperty("Name");
				// 255 is kept when the event has no CageType property.
				int cageType = 255;
				Number cageNumber = (Number)newInstance.getProperty("CageType");
				cageType = cageNumber != null ? cageNumber.intValue() : cageType;
				String cageMtms = (String)newInstance.getProperty("CageMtms");
				String locCode = (String)newInstance.getProperty("LocationCode");
				String frameLocCode = (String)newInstance.getProperty("FrameTargetLocationCode");
				String ownerMtms = (String)newInstance.getProperty("OwnerMtms");
				String ownerLocCode = (String)newInstance.getProperty("OwnerLocationCode");

				PETrace.petrace(userData, TRACE_MASKF, "-- cage properties are...");
				PETrace.petrace(userData, TRACE_MASKF, "     cageName     : " + cageName);
				PETrace.petrace(userData, TRACE_MASKF, "     cageType     : " + cageType);
				PETrace.petrace(userData, TRACE_MASKF, "     cageMtms     : " + cageMtms);
				PETrace.petrace(userData, TRACE_MASKF, "     locCode      : " + locCode);
				PETrace.petrace(userData, TRACE_MASKF, "     frameLocCode : " + frameLocCode);
				PETrace.petrace(userData, TRACE_MASKF, "     ownerMtms    : " + ownerMtms);
				PETrace.petrace(userData, TRACE_MASKF, "     ownerLocCode : " + ownerLocCode);
			}
			catch ( Exception e )
			{
				PETrace.petrace(userData, TRACE_MASKF, "-- exception trying to retrieve RClientObject.getProperty");
				PETrace.petrace(userData, TRACE_MASKF, e);
			}
		}

		// save the resolved location code from the first object seen
		if ( resolvedDrawerLocCode == null )
		{
			String locCodeWithSN = null;
			try
			{
				locCodeWithSN = (String)newInstance.getProperty("LocationCode");
			}
			catch ( Exception e )
			{
				PETrace.petrace(userData, TRACE_MASKF, "-- exception trying to retrieve RClientObject.getProperty");
				PETrace.petrace(userData, TRACE_MASKF, e);
			}

			if ( locCodeWithSN != null )
			{
                PETrace.petrace(userData, TRACE_MASKF, "-- resolved location code with serial number is <" + locCodeWithSN + ">");
				resolvedDrawerLocCode = locCodeWithSN;
			}
        }
		else
		{
			if ( newInstance.getClassName().equals("IBMHSC_Frame") )
			{
				PETrace.petrace(userData, TRACE_MASKF, "-- cim instance is an IBMHSC_Frame");
			}
		}

		// event type 4 is EVENT_MODIFY_OBJECT, 305 is the ACDL status event
		int evtType = evt.getEventType();

		if ( evtType == 4 )
		{
			PETrace.petrace(userData, TRACE_MASKF, "-- event type is EVENT_MODIFY_OBJECT");

			// now just check to see if it is stepping in at the correct time
			if ( runningIOTowerAdd == true )
			{
				PETrace.petrace(userData, TRACE_MASKF, "-- runningIOTowerAdd");

                try
                {
					// Only the not done sentinel is replaced by 0, so a 98 timeout already set by
					// the waiter is kept.
					if ( ioAddReturnCode.equals(ioAddNotDone) )
					{
						ioAddReturnCode = 0;
					}
					// The flag is set before notify. A waiter that enters or wakes later still
					// sees it, even if the notify happened while nobody was waiting.
					gotIOAddAsync = true;
                    synchronized (ioAddLock)
                    {
						PETrace.petrace(userData, TRACE_MASKD,"EVENT_MODIFY_OBJECT event has occurred for IBMHSC_Cage. Calling notify...");
						ioAddLock.notify();
					}
				}
				catch ( Exception e )
				{
					PETrace.petrace(userData, TRACE_MASKF, "Received an exception trying to check event information");
					PETrace.petrace(userData, TRACE_MASKF, e);
				}
			}
		}
		else if (evtType == 305 )
		{
			Object async = null;

			try
			{
				// obtain the hashmap with the ACDL status
				async = evt.getOldRObject();

				// this value is the map object returned in the async status event that
				// indicates the progress of the ACDL processing flow.
				if ( async instanceof Hashtable )
				{
					Hashtable table = (Hashtable)async;
					// The last status table is kept for displayAcdlErrors(), so the panel shows
					// the latest progress seen.
					acdlEventTable = table;

					Short completed = (Short)table.get("NoOfFRUCompleted");
					Short toLoad = (Short)table.get("NoOfFRUToLoad");
					Short statusProgress = (Short)table.get("SystemStatusProgress");
					Short bpaSide = (Short)table.get("BPASide");

					PETrace.petrace(userData, TRACE_MASKF, "-- async hashmap return values are: ");
					PETrace.petrace(userData, TRACE_MASKF, "--   NoOfFRUCompleted <" + completed + ">");
					PETrace.petrace(userData, TRACE_MASKF, "--   NoOfFRUToLoad <" + toLoad + ">");
					PETrace.petrace(userData, TRACE_MASKF, "--   SystemStatusProgress <" + statusProgress + ">");
					PETrace.petrace(userData, TRACE_MASKF, "--   BPASide <" + bpaSide + ">");

					// store the status progress and wake up the waiting thread
					synchronized( acdlLock )
					{
						PETrace.petrace(userData, TRACE_MASKD,"EVENT_ACDL_STATUS_EVENT event has occurred. Calling notify...");
                    	gotAcdlAsync = true;
                    	// Progress and flag are written under acdlLock together, so the waiter
                    	// reads a consistent pair; a progress of 0 ends the ACDL wait.
                    	acdlReturnCode = new Integer(statusProgress.intValue());
						acdlLock.notify();
					}
				}
			}
			catch ( Exception e )
			{
				PETrace.petrace(userData, TRACE_MASKF, "Received an exception trying to check event information");
			}
		}

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.hscEventOccured()");
    }

    /************************************************************************************
     * setDelay() - This method sets the context users selection and status values to a
     * indication that the delay service context return code will be signalled.
     ************************************************************************************/
    public void setDelay()
    {
		Context context = (Context)userData.get("STS_CONTEXT");
		try
		{
			// Both variables are set to "DELAY". isDelayed() treats either one as a delay, and
			// exceptions are swallowed when the context is absent.
			context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
			context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
		}
		catch (Exception e)
		{
		}
    }

    /************************************************************************************
     * isDelayed() - checks to see if flow should be exited or not. Returns a boolean
     * true if the context variables show the user chose to delay the call on the target
     * resource.
     ************************************************************************************/
    public boolean isDelayed()
    {
		boolean isdelayed = false;

		Context context = (Context)userData.get("STS_CONTEXT");
		try
		{
			if  ((context.getVariable("USER_SELECTION_VARIABLE").getValue().equals("DELAY")) ||
				(context.getVariable("OVERALL_STATUS_VARIABLE").getValue().equals("DELAY")) )
		  {
				isdelayed = true;
		  }
		}
		catch (Exception e)
		{
		}
		return isdelayed;
    }

    /****************************************************************************
     * finalize() - frees any service locks still recorded for this instance
     * in serviceLockHolders and removes their keys.
     ****************************************************************************/
    @Override
    protected void finalize() throws Throwable
	{
        synchronized(serviceLockHolders)
        {
		    // Iterates over an array copy, so removing entries from the shared list inside the
		    // loop is allowed. The list is static and guarded by its own monitor.
		    Object [] holders = serviceLockHolders.toArray();
		    // Lock keys are "<this.toString()>|<powerDomainLocation>". For example, "X|U7" yields
		    // power domain "U7" once the prefix "X|" is removed.
		    String me = toString() + "|";

		    PETrace.petrace(userData,TRACE_MASKF,"PIIODrawer24InstallEnclosure.finalize for instance[" + toString() + "]");
            for ( int aii = 0; aii < holders.length; ++aii )
		    {
			    String lockKey = (String)holders[aii];
			    PETrace.petrace(userData,TRACE_MASKD,"PIIODrawer24InstallEnclosure.finalize testing lock key[" + lockKey + "]");
			    if ( lockKey.startsWith(me) )
			    {
	                PETrace.petrace(userData,TRACE_MASKD,"PIIODrawer24InstallEnclosure.finalize MATCH!!!");
				    String powerDomainLocation = lockKey.substring(me.length());
				    try
				    {
				        PETrace.petrace(userData,TRACE_MASKF,"PIIODrawer24InstallEnclosure.finalize freeing lock for power domain[" + powerDomainLocation + "] (lock key=[" + lockKey + "])");
					    cecClient_.resetServiceLock(powerDomainLocation);
				    }
				    catch ( Exception toss )
				    {
					    PETrace.petrace(userData,TRACE_MASKT,"PIIODrawer24InstallEnclosure.finalize exception caught freeing lock - ignoring");
					    PETrace.petrace(userData,TRACE_MASKT,toss);
				    }
				    // The key is removed even when resetting the lock throws, so it is never tried
				    // again.
				    serviceLockHolders.remove(lockKey);
			    }
		    }
        }
	}

    /*************************************************************************************************************
     * showBusy() - fires up the busy message dialog using the display handle from the user data
     *************************************************************************************************************/
    @Override
    protected void showBusy( LocalizableText msg )
    {
	    try 
	    {
	        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
	        // Exceptions are swallowed, so a missing display handle only means no busy dialog is
	        // shown.
	        guiHandle.showBusyDialog(HARDWARE_OP_IN_PROGRESS, msg, userData);
		}
        catch(Exception e)
        {
        }
    }

    /*************************************************************************************************************
     * destroyBusy() - closes the busy dialog fired up by showBusy above
     *************************************************************************************************************/
    @Override
    protected void destroyBusy()
    {
        try
        {
	        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
	        guiHandle.destroyBusyDialog(userData);
		}
        catch(Exception e)
        {
        }
    }

    /**************************************************************************************************
     * subscribeToACDLEvents() - Local method called to cause the local object to subscribe once for
     * the ACDL status events of IBMHSC_Frame objects.
     **************************************************************************************************/
    public void subscribeToACDLEvents()
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24InstallEnclosure.subscribeToACDLEvents()");

		// Only the first call subscribes. Later add retries reuse heHandler, and each of them
		// still resets acdlReturnCode.
		if ( false == acdlSubscription )
		{
    	    PETrace.petrace(userData, TRACE_MASKF, "Starting a subscription to ACDL events...");

			// register for ACDL status events
			Hashtable cfgMap = new Hashtable();
			heHandler = PAHscEventHandler.buildHandler(this,cfgMap);
			// Event type 305 carries the ACDL status table that hscEventOccured() reads.
			acdlSubID = heHandler.addSubscription(305,"IBMHSC_Frame");
			acdlSubscription = true;

        	try
        	{
	 		   // give the registration 15 seconds
       		   Thread.sleep(15000);
        	}
       		catch ( InterruptedException e ){}
		}

        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24InstallEnclosure.subscribeToACDLEvents()");

	}

}
