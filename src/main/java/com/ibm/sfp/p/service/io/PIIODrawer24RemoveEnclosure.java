/*
 * Runs a concurrent-maintenance procedure that removes an I/O drawer enclosure, adding
 * drawer-specific steps to the inherited maintenance flow. The constructor opens a CEC client and
 * a frame client that the later steps use. getServiceEffect cuts the drawer location code out of
 * the power domain location and stores it in drawerLocationCode. identify, the service-lock
 * methods and the system-level steps then pass that field to the superclass instead of their own
 * argument, so getServiceEffect must run first. isSingleLoop walks the loop topology to count the
 * drawer's nodes and detect link errors. elementLevelDeactivate removes the drawer's planars,
 * removes the drawer and clears stale I/O slots, with panels and busy dialogs shown through the
 * GUI handle kept in the shared userData map.
 */
package com.ibm.sfp.p.service.io;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.RioTopology;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.client.RioNodeDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.objmgr.frame.OmFrameMgr;
import com.ibm.hsc.objmgr.sys.OmSysMgr;
import com.ibm.hsc.rep.RObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBLinkErrorsPanelBean;
import com.ibm.sfp.p.service.panel.PBRemoveResourcesPanelBean10;
import com.ibm.sfp.p.service.panel.PBRemoveResourcesPanelBean20;
import com.ibm.sfp.p.service.panel.PBResetIdentifyIOEnclosurePanelBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

/**
 * Each public override takes a location argument but works on the drawer code found by
 * getServiceEffect; the steps that touch hardware wrap client failures in
 * ServiceableElementMaintenanceException.
 */
public class PIIODrawer24RemoveEnclosure extends PIIoConcurrentMaintenance
{
    /**
     * Trace masks passed to PETrace; TRACE_MASKD is used only for the per-key detail traced in
     * finalize.
     */
    private static final String TRACE_MASKT = "XRVBCCMT";
    private static final String TRACE_MASKF = "XRVBCCMF";
    private static final String TRACE_MASKD = "XRVBCCMD";

	/**
	 * Title passed to showBusyDialog alongside every message that showBusy shows.
	 */
	protected static final LocalizableText HARDWARE_OP_IN_PROGRESS = new LocalizableText("Hardware operation in progress...");
	protected static final int	THREE_MINUTES = (3*60*1000);  // milliseconds

	// Used to indicated exchange of Planar
	public static final short PLANAR = 2;

	/**
	 * Set once in the constructor, which throws when it would be null, so later methods call it
	 * without a null check.
	 */
	protected PIHSCCECClient 	cecClient_ = null;
	/**
	 * Built from the frame name given to the constructor; isEnclosure and the drawer removal query
	 * only this frame.
	 */
	protected PIHSCFrameClient	frameClient_ = null;

	protected String _inCECMtms = null;

	/**
	 * Each instance keeps its own userData and frame name, so a second procedure does not change
	 * the first one's.
	 */
	protected Map userData;
	protected String frameName;
	/**
	 * Filled by getCageInfo in elementLevelDeactivate; null when no matching drawer cage was
	 * found.
	 */
	protected RObject[] cageInfo = null;
	protected String cageLocationCode = null;
	protected String bpaFrameName = null;

	/**
	 * Holds the last isSingleLoop result from getServiceEffect; it is published to userData under
	 * SINGLE_LOOP.
	 */
	protected Boolean singleLoop = new Boolean(false);
	/**
	 * Written only by isSingleLoop, which resets it to false at the start of each call before
	 * scanning buses.
	 */
	protected boolean linkErrors = false;

	/**
	 * Static list shared by every instance. finalize reads keys of the form "<instance
	 * toString>|<power domain>" and synchronizes on the list while removing its own keys.
	 */
	private static LinkedList serviceLockHolders = new LinkedList();

	/**
	 * Part of the power domain location before its first dash. It stays null until
	 * getServiceEffect runs, so earlier calls to identify or the lock methods pass null to the
	 * superclass.
	 */
	private String drawerLocationCode = null;

	/**
	 * Constructor for PIIODrawer24RemoveEnclosure.
	 */
	public PIIODrawer24RemoveEnclosure(String hostName,
															 String cecName, String frameName, boolean isMtmsName, String version,
															 ServiceableElement serviceableElement, Map userData) throws ServiceableElementMaintenanceException
	{
		// The superclass receives everything except frameName, which only this class uses, for the
		// frame client.
		super(hostName, cecName, isMtmsName, version,
					serviceableElement, userData);

		_inCECMtms = cecName;

		this.frameName = frameName;
		this.userData = userData;

		PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure ctor, hostName[" +hostName+
			  "],cecName[" + cecName + "],isMtmsName[" + isMtmsName +
			  "],version[" + version + "]");

		try
		{
            // Any failure while creating the CEC client aborts construction wrapped in
            // ServiceableElementMaintenanceException.
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
			cecClient_ = fact.createCECClient(cecName, isMtmsName);
		}
		catch( Exception e )
		{
			PETrace.petrace(userData, TRACE_MASKF, "<-! PIIODrawer24RemoveEnclosure ctor, exception caught: "+e);
			PETrace.petrace(userData, TRACE_MASKF, e);
			throw new ServiceableElementMaintenanceException(e);
		}

		if( cecClient_ == null )
		{
			throw new ServiceableElementMaintenanceException("null cecClient/frameClient handle returned from createInstance");
		}
		PETrace.petrace(userData, TRACE_MASKT,
			  "cecClient handle created: " + cecClient_);

		// Keeps the same frame name as frameName.
		bpaFrameName = frameName;

		// Connect and save interface to frame
		try
		{
			PETrace.petrace(this.userData, "creating BPA hardware interface to frame name: " +  frameName);
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
			frameClient_ = fact.createFrameClient(frameName, isMtmsName);
		}
		catch (Exception e)
		{
			PETrace.petrace(this.userData, "exception caught creating PIIODrawer24RemoveEnclosure hardware interface: ", e);
			throw new ServiceableElementMaintenanceException(e);
		}
		finally
		{
			// Runs even when client creation fails; destroyBusy swallows its own errors, so it is
			// harmless when no dialog is up.
			destroyBusy();
		}
		// A null handle is treated like a creation failure, so a constructed object always has
		// both clients.
		if (frameClient_ == null)
		{
			PETrace.petrace(this.userData, "unable to establish BPA connection - null handle returned");
			PETrace.petrace(userData, TRACE_MASKT,
				  "<-! PIIODrawer24RemoveEnclosure ctor, PIHSCFrameClient.createInstance returned null");
			throw new ServiceableElementMaintenanceException("PIHSCFrameClient.createInstance returned null");
		}
		PETrace.petrace(userData, TRACE_MASKT,
			  "frameClient handle created: " + frameClient_);

		PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure ctor");
	}

	/**
	 * @see ServiceableElement#getServiceEffect(String)
	 */
	public String getServiceEffect(String powerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, TRACE_MASKF,  "-> PIIODrawerRemoveEnclosure.getServiceEffect(), powerDomainLocation: "+powerDomainLocation);

			try
			{

				// Example: "ABC.001-P1-C3" gives "ABC.001". A dash at index 0 is treated like no
				// dash and keeps the whole string.
				int dash = powerDomainLocation.indexOf("-");
				if (dash > 0)
				{
					drawerLocationCode = powerDomainLocation.substring(0, dash);
				}
				else
				{
					drawerLocationCode = powerDomainLocation;
				}

				// The busy dialog covers only the topology scan and is removed before any panel is
				// shown.
				showBusy(new LocalizableText("Checking 12X Loop Status"));

				// isSingleLoop also sets linkErrors, which the next block reads, so this call must
				// come first.
				singleLoop = new Boolean(isSingleLoop(drawerLocationCode));

				destroyBusy();

				if (linkErrors) {
					PETrace.petrace(userData, TRACE_MASKF,
					"12X link errors found in system");
					// Event 1 lets the user pick the delay button, which calls setDelay; isDelayed
					// is checked right after, so a delay chosen here skips the guided steps.
					displayLinkErrors(1);
				}

				// check delay flag.  If set, then do not show guided repair
				// or super.getServiceEffect()
				if (!isDelayed()){

					// We have the following control files to be executed for this whole loop
					// identify
					// removeResources
					// super.getServiceEffect(locationCode)

					PETrace.petrace(userData, TRACE_MASKF, "issue getServiceEffect for locationCode("
						+ drawerLocationCode + ")");
			  		// The order is identify panel, remove-resources panels, then the superclass
			  		// service effect for the drawer code rather than the full power domain
			  		// location.
			  		callIdentify(userData);
			  		removeResources(userData);
			  		super.getServiceEffect(drawerLocationCode);
				}

			}
			catch(Exception e)
			{
				PETrace.petrace(userData, TRACE_MASKF, "exception processing cageInfo: "+e);
				throw new ServiceableElementMaintenanceException("PIHSCFrameClient."+
					"exception processing getServiceEffect");
			}
		// Stored on every successful return, including when the guided steps were delayed.
		userData.put("SINGLE_LOOP", singleLoop);

		PETrace.petrace(userData, TRACE_MASKF,  "<- PIIODrawer24RemoveEnclosure.getServiceEffect()");

		// The service effect text is always empty here; the panels above carry the information to
		// the user.
		return "";
	}

	/**
	 * @see ServiceableElement#elementLevelDeactivate(String)
	 */
	public void elementLevelDeactivate(String powerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure.elementLevelDeactivate");

			// The busy dialog stays up through the whole hardware sequence and is removed in the
			// finally block on both success and failure.
			try
			{
			  	// Tell user to remove IO drawer

			  	showBusy(new LocalizableText("Removing drawer" + " at location: "
			  	+ cageLocationCode + ".  " +
			 	 "This operation can take several minutes."));

		 	PETrace.petrace(userData, TRACE_MASKF, "issue super.elementLevelDeactivate for locatioCode("
				+ drawerLocationCode + ")");

                // Superclass deactivation runs before any planar or drawer removal; if it throws,
                // no hardware is removed.
                super.elementLevelDeactivate(drawerLocationCode);

				// A null result skips all removals and the method returns normally.
				cageInfo = getCageInfo(userData, drawerLocationCode);
				if (cageInfo != null) {

					PETrace.petrace(userData, TRACE_MASKF, "build list of cage Names to issue removePlanar");
					java.util.ArrayList cageNames = new java.util.ArrayList(cageInfo.length);
					for (int i = 0; i < cageInfo.length; i++) {
						try {
							// A failure to read the Name property of any one cage aborts the whole
							// deactivation before removePlanar is issued.
							String Name = (String) cageInfo[i].getProperty("Name");
							PETrace.petrace(userData, TRACE_MASKF, "add cage Name: " + Name);
							cageNames.add(Name);
						} catch(Exception e)
						{
							PETrace.petrace(userData, TRACE_MASKF, "exception processing cageInfo: "+e);
							throw new ServiceableElementMaintenanceException("PIIODrawer24RemoveEnclosure."+
								"exception processing cageInfo");
						}
					}

					if (cageNames.size() > 0) {

						String[] planarNamesArray = (String[]) cageNames.toArray(new String[cageNames.size()]);

						if (planarNamesArray != null && planarNamesArray.length > 0) {
							PETrace.petrace(userData, TRACE_MASKF, "issue cecClient_.removePlanar");
							// Every return code must equal 1 for the drawer removal to proceed.
							// Any other value raises an error and the drawer removal is not
							// attempted; a null result vector skips the drawer removal.
							Vector removePlanarResults = cecClient_.removePlanar(planarNamesArray);
							if (removePlanarResults != null) {
								boolean removePlanarSuccess = true;
								// Every element is checked even after a failure, so each return
								// code reaches the trace. For example, results [1,1,0] set the
								// flag to false and the exception below is thrown.
								for (int i = 0; i < removePlanarResults.size(); i++) {
									UnsignedInt16 rc16 = (UnsignedInt16) removePlanarResults.elementAt(i);
									PETrace.petrace(userData, TRACE_MASKF, "rc16: " + rc16.intValue());
									if (rc16.intValue() != 1) {
										PETrace.petrace(userData, TRACE_MASKF, "setting removePlanarSuccess to false");
										removePlanarSuccess = false;
									}
								}
								if (!removePlanarSuccess) {
									throw new ServiceableElementMaintenanceException("removePlanar was unsuccessful");
								}
								if (removePlanarSuccess) {
									PETrace.petrace(userData, TRACE_MASKF,
										"issue frameClient_.removeDrawer for location " + drawerLocationCode);
									// The frame client reports success as ReturnCode 0. A null
									// table skips the slot clearing, and the method still returns
									// normally.
									Hashtable removeDrawerResults = frameClient_.removeDrawer(drawerLocationCode);
									if (removeDrawerResults != null) {
										Integer rr = (Integer) removeDrawerResults.get("ReturnCode");
										PETrace.petrace(userData, TRACE_MASKF,
											   "removeDrawerResults: " + rr.intValue());
										if (rr.intValue() != 0) {
											PETrace.petrace(userData, TRACE_MASKF,
												   "removeDrawer was unsuccessful");
											throw new ServiceableElementMaintenanceException("removeDrawer was unsuccessful");
										}
										else {
											PETrace.petrace(userData, TRACE_MASKF,
												  "removeDrawer was successful");
											PICmDataBean PICmDB = null;
											try {
												// Stale slots are cleared for the drawer code with
												// suffixes -P1 and then -P2, e.g. "ABC.001" gives
												// "ABC.001-P1". A throw from the call itself is
												// fatal, but trouble reading its return code is only
												// traced.
												PICmDB = cecClient_.clearStaleIOSlot(drawerLocationCode+"-P1",2);
												PETrace.petrace(userData, TRACE_MASKT,
													   "return from call cecClient_.clearStaleIOSlot()");
												try {
													// An empty vector here makes elementAt(0) throw; the
													// inner catch traces that and continues to the -P2
													// call.
													Vector vr = PICmDB.getIOSlotRc(null);
													if (vr != null) {
														PETrace.petrace(userData, TRACE_MASKT,
															   "cecClient_.clearStaleIOSlot() rc=="+vr.elementAt(0));
													}
													else {
														PETrace.petrace(userData, TRACE_MASKT,
															   "unsuccessfully issued call cecClient_.clearStaleIOSlot() return vector == null???");
													}
												} catch (Exception toss) {
													PETrace.petrace(userData, TRACE_MASKT,
														   "exception trying to see return code from cecClient_.clearStaleIOSlot() - ignoring: "+toss);
													PETrace.petrace(userData, TRACE_MASKT,
														   toss);
												}
											}
											catch( Exception e ) {
												PETrace.petrace(userData, TRACE_MASKT, "cecClient_clearStaleIOSlot, exception caught: "+e);
												throw new ServiceableElementMaintenanceException(e);
											}
											try {
												// Runs only when the -P1 call did not throw.
												PICmDB = cecClient_.clearStaleIOSlot(drawerLocationCode+"-P2",2);
												PETrace.petrace(userData, TRACE_MASKT,
													   "return from call cecClient_.clearStaleIOSlot()");
												try {
													Vector vr = PICmDB.getIOSlotRc(null);
													if (vr != null && !vr.isEmpty()) {
														PETrace.petrace(userData, TRACE_MASKT,
															   "cecClient_.clearStaleIOSlot() rc=="+vr.elementAt(0));
													}
													else {
														PETrace.petrace(userData, TRACE_MASKT,
															   "unsuccessfully issued call cecClient_.clearStaleIOSlot() return vector == null or empty");
													}
												} catch (Exception toss) {
													PETrace.petrace(userData, TRACE_MASKT,
														   "exception trying to see return code from cecClient_.clearStaleIOSlot() - ignoring: "+toss);
													PETrace.petrace(userData, TRACE_MASKT,
														   toss);
												}
											} catch (Exception e) {
												PETrace.petrace(userData, TRACE_MASKT, "cecClient_clearStaleIOSlot, exception caught: "+e);
												throw new ServiceableElementMaintenanceException(e);
											}
										}
									}
								}
							}
						}
					}
			    }
			}
			catch (Exception e)
			{
				// Trace and rethrow exception
				PETrace.petrace(userData, TRACE_MASKF, "exception in PIIODrawer24RemoveEnclosure.elementLevelDeactivate "+
					"for locationCode("+drawerLocationCode+") "+e);

				throw new ServiceableElementMaintenanceException(e);
			}
			finally
			{
				destroyBusy();
			}

			PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure.elementLevelDeactivate");

	}

	/**
	 * @see ServiceableElement#elementLevelActivate(String)
	 */
	public void elementLevelActivate(String powerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		// Reactivation needs no hardware action here; the method only traces.
		PETrace.petrace(userData, TRACE_MASKF,  "<> PIIODrawer24RemoveEnclosure.elementLevelActivate()), powerDomainLocation: "+powerDomainLocation);
	}

	/**
	 * @see ServiceableElement#identify(String,int)
	 */
	public void identify(String fruLocation, int indicatorState)
	throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure.identify");

		// fruLocation is ignored; the drawer code from getServiceEffect is what the superclass
		// lights or clears.
		super.identify(drawerLocationCode, indicatorState);

		PETrace.petrace(userData, TRACE_MASKT,
			  "<- PIIODrawer24RemoveEnclosure.identify");
	}

	/**
	 * @see ServiceableElement#setServiceLock(String)
	 */
	public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, "-> PIIODrawer24RemoveEnclosure.setServiceLock");

		try
		{
			// The lock is taken on the drawer code, not on the power domain passed in; any failure
			// is rewrapped.
			super.setServiceLock(drawerLocationCode);
		}
		catch(Exception e)
		{
			PETrace.petrace(userData, "exception calling super.setServiceLock()");
			throw new ServiceableElementMaintenanceException(e);
		}
		PETrace.petrace(userData, "<- PIIODrawer24RemoveEnclosure.setServiceLock");
	}

	/**
	 * @see ServiceableElement#resetServiceLock(String)
	 */
	public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, "-> PIIODrawer24RemoveEnclosure.resetServiceLock");

		try
		{
			// Releases the lock on the same drawer code that setServiceLock used, so both stay
			// paired.
			super.resetServiceLock(drawerLocationCode);
		}
		catch(Exception e)
		{
			PETrace.petrace(userData, "exception calling super.resetServiceLock()");
			throw new ServiceableElementMaintenanceException(e);
		}

		PETrace.petrace(userData, "<- PIIODrawer24RemoveEnclosure.resetServiceLock");
	}

	/**
	 * @see ServiceableElement#systemLevelVerify(String)
	 */
	public void systemLevelVerify(String powerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, "-> PIIODrawer24RemoveEnclosure.systemLevelVerify");

		// After the superclass verify, the topology is scanned again. The single-loop result is
		// discarded, and only linkErrors is used.
		super.systemLevelVerify(drawerLocationCode);

		isSingleLoop(drawerLocationCode);

		if (linkErrors) {
			PETrace.petrace(userData, TRACE_MASKF,
				  "12X link errors found in system");

			// Event 2 shows the verify variant of the panel and clears DELAY in userData.
			displayLinkErrors(2);
		}

		PETrace.petrace(userData, "<- PIIODrawer24RemoveEnclosure.systemLevelVerify");
	}

	/**
	 * @see ServiceableElement#systemLevelDeactivate(String)
	 */
	public void systemLevelDeactivate(String powerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		PETrace.petrace(userData, "-> PIIODrawer24RemoveEnclosure.systemLevelDeactivate");

		// Passes the drawer code rather than the power domain location.
		super.systemLevelDeactivate(drawerLocationCode);

		PETrace.petrace(userData, "<- PIIODrawer24RemoveEnclosure.systemLevelDeactivate");
	}

	/**
	 * @see ServiceableElement#systemLevelActivate(String)
	 */
	public void systemLevelActivate(String powerDomainLocation)
	throws ServiceableElementMaintenanceException
	{
		// Nothing to do at system level on activation beyond tracing.
		PETrace.petrace(userData, "<> PIIODrawer24RemoveEnclosure.systemLevelActivate");
	}

	/**
	 * Performs any final cleanup that must be processed before this object is
	 * garbage collected.
	 *
	 */
	protected void finalize()  throws Throwable
	{
		// Runs when the garbage collector finalizes the object. It frees each service lock listed
		// in the shared list under this instance's key prefix.
		int aii;

		synchronized (this.serviceLockHolders)
		{
			// A snapshot array lets matching keys be removed from the list inside the loop without
			// disturbing the iteration.
			Object [] holders = this.serviceLockHolders.toArray();
			// Example: an instance string "X@1a2b" gives the prefix "X@1a2b|", and the key
			// "X@1a2b|P1" yields power domain "P1".
			String me = this.toString()+"|";
			PETrace.petrace(userData, TRACE_MASKF, "PIIODrawer24RemoveEnclosure.finalize for instance["+
				this.toString()+"]");
			// Written on every finalize, even when no key matches this instance.
			userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");
			for (aii=0; aii<holders.length; aii++)
			{
				String lockKey = (String) (holders[aii]);
				PETrace.petrace(userData, TRACE_MASKD, "PIIODrawer24RemoveEnclosure.finalize testing lock key["+lockKey+"]");
				if (lockKey.startsWith(me))
				{
					PETrace.petrace(userData, TRACE_MASKD, "PIIODrawer24RemoveEnclosure.finalize MATCH!!!");
					String powerDomainLocation = lockKey.substring(me.length());
					try
					{
						PETrace.petrace(userData, TRACE_MASKF, "PIIODrawer24RemoveEnclosure.finalize freeing lock for power domain["+
							powerDomainLocation+"] (lock key=["+lockKey+"])");
						// A failure to free the lock is ignored, and the key is removed from the
						// list either way.
						cecClient_.resetServiceLock(powerDomainLocation);

					}
					catch (Exception toss)
					{
						PETrace.petrace(userData, TRACE_MASKT, "PIIODrawer24RemoveEnclosure.finalize exception caught freeing lock"+
						" - ignoring");
						PETrace.petrace(userData, TRACE_MASKT, toss);
					}
					this.serviceLockHolders.remove(lockKey);
				}
			}
		}
	}

	/**
	 * Displays a non-modal busy dialog
	 *
	 */
	protected void showBusy(LocalizableText msg)
	{
		try
		{
			// Any failure, such as a missing DISPLAY_HANDLE entry, is swallowed, so the hardware
			// steps go on without a busy dialog.
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.showBusyDialog(HARDWARE_OP_IN_PROGRESS, msg, userData);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Removes the busy dialog from the screen
	 *
	 */
	protected void destroyBusy()
	{
		try
		{
			// Errors are swallowed here as in showBusy, so calling this with no dialog showing has
			// no effect.
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guiHandle.destroyBusyDialog(userData);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Retrieve list of cage information objects
	 * @return RObject Array of RObjects (com.ibm.hsc.rep.RObject).  If none found, null is returned
	 */
	protected RObject [] getCageInfo(Map userData, String inCageMtms)
	{
		// Scans the cages of every frame known to OmSysMgr and keeps the drawer-type cages whose
		// location code starts with the code before the first dash of inCageMtms.
		PETrace.petrace(userData, TRACE_MASKF, "-> getCageInfo");
		RObject [] returnArray = null;
		boolean matched = false;
		String cageMtms = null;

		// Example: "ABC.001-P1" gives the prefix "ABC.001"; a dash at index 0 keeps the whole
		// string.
		int dash = inCageMtms.indexOf("-");
		PETrace.petrace(userData,TRACE_MASKF,"getCageInfo: cageMtms = "+cageMtms);
		if (dash>0)
			cageMtms = inCageMtms.substring(0, dash);
		else
			cageMtms = inCageMtms;

		ArrayList cageInfo=new ArrayList();

		try
		{
			Hashtable frameHash = OmSysMgr.getFrameMgrHash();
			Enumeration frameEnum = frameHash.elements();
			if (frameEnum != null)
			{
				// matched is never set to true, so every frame and every cage is scanned and all
				// matches are collected.
				while (frameEnum.hasMoreElements() && !matched)
				{
					OmFrameMgr frameMgr = (OmFrameMgr)frameEnum.nextElement();
					PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: frame = "+frameMgr);

					UnsignedInt8 frameTypeUint8 = (UnsignedInt8)frameMgr.getProperty("FrameType");
					// Frames without a FrameType property are skipped entirely.
					if (frameTypeUint8 == null) {
						continue;
					}
					int frameType = frameTypeUint8.intValue();
					PETrace.petrace(userData,TRACE_MASKF,"getCageInfo: frameType = "+frameType);

					ArrayList cageList=new ArrayList();
					frameMgr.getCageObjectList(cageList);
					Iterator cageIterator = cageList.iterator();

					if (cageIterator != null)
					{
						while (cageIterator.hasNext() && !matched)
						{
							RObject cage=(RObject)cageIterator.next();
							if (cage != null)
							{
								PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: cage = "+cage);

								if (cage != null)
								{
									// A missing CageType becomes 255, which is not in the accepted
									// set, so such cages are skipped.
									int cageType = 255;
									Number cageNumber = (Number)cage.getProperty("CageType");
									cageType = (cageNumber != null ? cageNumber.intValue() : 255);
									PETrace.petrace(userData,TRACE_MASKF,"getCageInfo: cageType="+cageType);
									// We want only IO drawers from getCageInfo for removePlanar
									if(cageType != 32 && cageType != 33 &&
									   cageType != 34 && cageType != 35 &&
									   cageType != 36 && cageType != 48)
										continue;
									else
										PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: The cage type indicates IO drawer, type="+cageType);

									String locationCode = (String)cage.getProperty("LocationCode");
									PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: locationCode="+locationCode);
									// Prefix match: a cage at "ABC.001-P1" is kept for the prefix
									// "ABC.001".
									if (locationCode != null && locationCode.startsWith(cageMtms)) {
										PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: locationCode("
											+ locationCode + ") begins with cageMtms(" + cageMtms + ")");
										cageInfo.add(cage);
									}
								}
								else
								{
									PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: cage == null");
								}
							}
							else
							{
								PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: cagePath == null");
							}
						}
					}
					else
					{
						PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: cageEnum == null");
					}
				}
			}
			else
			{
				PETrace.petrace(userData, TRACE_MASKF, "frameEnum == null");
			}
		}
		catch(Exception exc)
		{
			PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: exception caught: "+exc);
			PETrace.petrace(userData, exc);
			// Failures surface as RuntimeException, which the catch in elementLevelDeactivate
			// wraps again.
			throw new RuntimeException(exc);
		}

		// An empty list yields null, never a zero-length array, which is the case
		// elementLevelDeactivate checks for.
		if (cageInfo.size()>0)
		{
			returnArray = (RObject [])cageInfo.toArray(new RObject [cageInfo.size()]);
			PETrace.petrace(userData, TRACE_MASKF, "getCageInfo: returnArray.length = "+returnArray.length);
		}

		PETrace.petrace(userData, TRACE_MASKF, "<- getCageInfo");

		return returnArray;
	}

	/**
	 * One map holds two kinds of entries: bus number strings map to BusInfo tallies, and drawer
	 * codes map to node counts stored as decimal strings. The parameter shadows the field of the
	 * same name.
	 */
	private boolean isSingleLoop(String drawerLocationCode) {
		PETrace.petrace(userData, TRACE_MASKF,  "--> isSingleLoop");

		boolean singleLoop = false;
		linkErrors = false;

		Map _12XNodes = new HashMap();
		try {
			RioTopology rio = cecClient_.getRioTopology();
			// Only hubs returned for argument 1 are scanned; with none, the map stays empty and
			// both results stay false.
			Collection hubs = rio.getIOHubs((byte) 1);
			if (!hubs.isEmpty()) {
				Iterator hi = hubs.iterator();
				while (hi.hasNext()) {
					UnsignedInt32 hub = (UnsignedInt32) hi.next();
					Collection buses = rio.getRioBuses(hub);
					Iterator bi = buses.iterator();
					while (bi.hasNext()) {
						UnsignedInt32 bus = (UnsignedInt32) bi.next();
						Collection nodes = rio.getRioNodes(bus);
						Iterator ni = nodes.iterator();
						while (ni.hasNext()) {
							RioNodeDataBean myRioBean = (RioNodeDataBean) ni.next();
							String enclosureLocCode = myRioBean.getEnclosureLocCode();
							String busNumber = bus.toString();
							PETrace.petrace(userData, TRACE_MASKF,  "-- found 12X enclosure " +
								enclosureLocCode +" bus number "+ busNumber);

							// The first node seen on a bus creates its tally with count 1. Any
							// node whose leading or trailing port status is not "0" marks the bus
							// as failed.
							if (_12XNodes.get(busNumber) == null) {
								BusInfo busInfo = new BusInfo();
								busInfo.failure = false;
								busInfo.count=1;
								busInfo.busNum=busNumber;

								String lps = myRioBean.getLeadingPortStatus();
								String tps = myRioBean.getTrailingPortStatus();
								PETrace.petrace(userData, TRACE_MASKF,  "-- found 12X enclosure " +
									enclosureLocCode + " tps=" + tps + ", lps=" + lps);
								if (!tps.equals("0") || !lps.equals("0")) {
									busInfo.failure = true;
								}
								_12XNodes.put(busNumber, busInfo);
							} else {
								BusInfo busInfo = (BusInfo) _12XNodes.get(busNumber);
								busInfo.count++;
								String lps = myRioBean.getLeadingPortStatus();
								String tps = myRioBean.getTrailingPortStatus();
								PETrace.petrace(userData, TRACE_MASKF,  "-- found 12X enclosure " +
									enclosureLocCode + " tps=" + tps + ", lps=" + lps);
								if (!tps.equals("0") || !lps.equals("0")) {
									busInfo.failure = true;
								}
							}

							// Nodes are counted per drawer only when the frame reports the
							// enclosure's cage as an enclosure type.
							if (isEnclosure(enclosureLocCode)) {
								String drawer = getDrawer(enclosureLocCode);

								if (_12XNodes.get(drawer) == null) {
									PETrace.petrace(userData, TRACE_MASKF,
										  "-- first time found the selected enclosure "+drawer);
									_12XNodes.put(drawer, "1");
								} else {
									PETrace.petrace(userData, TRACE_MASKF,
										  "-- found the selected enclosure, increment count "+drawer);
									// Example: a stored count "5" becomes "6".
									_12XNodes.put(drawer, Integer.toString(
											  Integer.parseInt((String)_12XNodes.get(drawer))+1 ));
								}
							}
						}

					}
				}

				if (_12XNodes.get(drawerLocationCode) != null) {
					PETrace.petrace(userData, TRACE_MASKF,
						  "-- number of nodes for "+ drawerLocationCode + " is "+_12XNodes.get(drawerLocationCode));
					// Only exactly 6 nodes for the selected drawer mean a single loop; 5 or 7 give
					// false.
					if (Integer.parseInt((String)_12XNodes.get(drawerLocationCode)) == 6)
						singleLoop = true;
				}
			}

			// Check for failure if more than one drawer per bus
			PETrace.petrace(userData, TRACE_MASKF,
				  "isSingleLoop checking links");
			// Drawer entries are skipped by the instanceof test. Example: a bus with count 2 where
			// one node has trailing status "1" sets linkErrors, while a single failed node on its
			// own bus does not.
			Set buses = _12XNodes.entrySet();
			Iterator it = buses.iterator();
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				if (me != null && me.getValue() instanceof BusInfo) {
					BusInfo bi = (BusInfo) me.getValue();
					PETrace.petrace(userData, TRACE_MASKF,
						  "isSingleLoop bus number "+ bi.busNum +" count=" + bi.count+
								" failure="+bi.failure);
					if (bi.count > 1 && bi.failure)
						linkErrors = true;
				}
			}
		} catch (PIHscClientException e) {
		}

		PETrace.petrace(userData, TRACE_MASKF,  "<- isSingleLoop("+singleLoop+")");

		return singleLoop;
	}

	/**
	 * Per-bus tally from isSingleLoop: node count, whether any node on the bus reported a non-zero
	 * port status, and the bus number.
	 */
	class BusInfo {
		public int count;
		public boolean failure;
		public String busNum;
	}

	/**
	 * Uses the first frame cage whose location code starts with the trimmed code. The enclosure
	 * test is bit 0x20 of its cage type, e.g. 33 (0x21) gives true and 16 gives false. Any
	 * exception gives false.
	 */
	private boolean isEnclosure(String locCode) {
		boolean isenc = false;
		String encLocCode = null;

		encLocCode = getDrawer(locCode);


		PETrace.petrace(userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure.isEnclosure("+encLocCode+")");

		try {
			PICageInfoDataBean [] cages = frameClient_.getFrameCageInfo();

			boolean found = false;
			for (int i=0; i < cages.length &&
				 !found; i++) {
				PETrace.petrace(userData, TRACE_MASKT,
					  "-- PIIODrawer24Enclosure.isEnclosure cages["+i+"].getLocCode()="+cages[i].getLocCode());
				if (cages[i].getLocCode() != null &&
					cages[i].getLocCode().startsWith(encLocCode)) {
					found = true;
					int cageType = cages[i].getCageType();
					if ((cageType & 0x20) == 0x20) {
						isenc=true;
					}
				}
			}
		} catch (Exception e) {
			PETrace.petrace(userData, TRACE_MASKT,
				  "-- PIIODrawer24RemoveEnclosure.isEnclosure caught exception "+e);
		}


		PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure.isEnclosure()");
		return isenc;
	}

	/**
	 * Turns the drawer indicator on (state 1), shows the reset-identify panel, then turns it off
	 * (state 0). If showing the panel throws, the second identify is skipped, and the exception is
	 * only traced.
	 */
	protected void callIdentify(Map userData)
	{
		try
		{
			identify(drawerLocationCode,1);
			CommonDataBean guibean = new PBResetIdentifyIOEnclosurePanelBean();
			guibean.disablePreviousButton();
			GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
			guibean = (CommonDataBean)guiHandle.
				replace("com.ibm.sfp.p.service.panel.res.CommonPanels", guibean.getTemplateName(),
				guibean,this.userData);

			identify(drawerLocationCode,0);
		}
		catch (Exception e)
		{
			PETrace.petrace(this.userData, TRACE_MASKT, "PIIoConcurrentMaintenance.doRetry caught exception: "+e);
			PETrace.petrace(this.userData, TRACE_MASKT, e);
		}
	}

	// Show link errors panel
	private void displayLinkErrors(int event) {
		try
		{
			CommonDataBean guibean = new PBLinkErrorsPanelBean(event);
			GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			guibean = (CommonDataBean)guiHandle.
				replace("com.ibm.sfp.p.service.panel.res.CommonPanels", guibean.getTemplateName(),
				guibean,userData);

			if (event == 2) {
				// verify
				userData.put("DELAY", Boolean.FALSE);
			} else {
				if (((PBLinkErrorsPanelBean)guibean).isDelayButtonSelected()) {
					setDelay();
				}
			}

		}
		catch (Exception e)
		{
			PETrace.petrace(userData, TRACE_MASKT, "PIIoConcurrentMaintenance.doRetry caught exception: "+e);
			PETrace.petrace(userData, TRACE_MASKT, e);
		}
	}


	/**
	 * Shows the two remove-resources panels in order unless resourceAllocationSupported returns 1.
	 * A throw from that call is traced, and no panel is shown.
	 */
	protected void removeResources(Map userData) {
		short sysConfigType = 0xff;
        try {
            sysConfigType=cecClient_.resourceAllocationSupported();
            if (sysConfigType != 1) {
	            CommonDataBean guibean = new PBRemoveResourcesPanelBean10();
	            guibean.disablePreviousButton();
	            GenericGui guiHandle = (GenericGui) this.userData.get("DISPLAY_HANDLE");
	            guibean = (CommonDataBean)guiHandle.
	                    replace("com.ibm.sfp.p.service.panel.res.CommonPanels", guibean.getTemplateName(),
	                    guibean,this.userData);

	            guibean = new PBRemoveResourcesPanelBean20();
	            guibean.disablePreviousButton();
	            guibean = (CommonDataBean)guiHandle.
	                replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
	                guibean.getTemplateName(), guibean,this.userData);
            }

        } catch (Exception e) {
            PETrace.petrace(this.userData, TRACE_MASKT,  "PIIODrawer24RemoveEnclosure caught exception: "+e);
            PETrace.petrace(this.userData, TRACE_MASKT,  e);
        }
	}

	/**
	 * Returns the text before the first dash, or the whole code when there is none. Unlike
	 * getServiceEffect, a leading dash gives an empty string, e.g. "-P1" gives "".
	 */
	private String getDrawer(String encLocCode) {
		String drawer = encLocCode;
		int dash = encLocCode.indexOf("-");
		if (dash != -1) {
			drawer = encLocCode.substring(0, dash);
		}
		return drawer;
	}


}
