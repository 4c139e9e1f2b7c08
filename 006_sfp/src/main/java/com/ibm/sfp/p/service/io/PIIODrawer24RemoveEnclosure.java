/*
 * Carries out a service action that removes an IO drawer enclosure, building on the maintenance
 * steps of PIIoConcurrentMaintenance. The constructor opens a CEC client and a frame client, and
 * both must exist before the object is usable. getServiceEffect derives drawerLocationCode from
 * the power-domain location and checks the loop topology for a single loop and link errors. Unless
 * delay is set, it then takes the user through the identify and resource-removal panels. The later
 * steps (service lock, deactivate, verify) all pass drawerLocationCode to the base class instead
 * of their own argument, so getServiceEffect must run first for them to get a drawer location.
 * Panels and busy dialogs go through the GenericGui stored under DISPLAY_HANDLE in userData, and
 * results such as SINGLE_LOOP and the delay flag are written back into that same map.
 */
package com.ibm.sfp.p.service.io;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvFrame;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvObjectAdapter;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hmc.idp.client.RioTopology;
import com.ibm.hsc.client.PICageInfoDataBean;
import com.ibm.hsc.client.PICmDataBean;
import com.ibm.hsc.client.RioNodeDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ObjectId;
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
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt32;

/** <h3>Class: PIIODrawer24RemoveEnclosure</h3>
 * <p>Holds the actual tasks required for internal 
 * service actions.</p>
*/
public class PIIODrawer24RemoveEnclosure extends com.ibm.sfp.p.service.io.PIIoConcurrentMaintenance
{
    /**
     * Trace masks: T tags entry/exit and slot-clearing traces, F tags step-by-step traces of the
     * service flow, and D tags the per-key matching in finalize; some trace calls in this class
     * pass no mask at all.
     */
    private static final String TRACE_MASKT = "XRV24RET";
    private static final String TRACE_MASKF = "XRV24REF";
    private static final String TRACE_MASKD = "XRV24RED";
    
    /**
     * Title of every busy dialog opened through showBusy; the changing detail text is passed
     * separately as msg.
     */
    protected static final LocalizableText HARDWARE_OP_IN_PROGRESS = new LocalizableText( "Hardware operation in progress..." );

    /** Timing/delay constants
     */
    protected static final int THREE_MINUTES = 180000;

    /** Client used to communicate with the CEC.
     */
    protected PIHSCCECClient cecClient_;

    /**
     * Client for the frame named at construction; used for removeDrawer and for the cage list that
     * isEnclosure scans on each topology node.
     */
    protected PIHSCFrameClient frameClient_;
    
    /**
     * CEC identifier exactly as passed to the constructor, the same value used to create
     * cecClient_.
     */
    protected String _inCECMtms;
    
    /** Instance of userData object 
     */
    protected Map userData;
    
    /** the frame name */
    protected String frameName;
    
    /**
     * Cages found for the drawer by getCageInfo during elementLevelDeactivate; null before that
     * runs or when no cage matched.
     */
    protected PICageInfoDataBean[] cageInfo = null;
    
    /**
     * Read only in the busy message of elementLevelDeactivate.
     */
    protected String cageLocationCode = null;
    
    /**
     * Copy of frameName made in the constructor.
     */
    protected String bpaFrameName = null;
    
    /**
     * Result of the loop check in getServiceEffect, boxed because it is stored in userData under
     * SINGLE_LOOP.
     */
    protected Boolean singleLoop = new Boolean( false );;
    
    /**
     * Set by isSingleLoop when a bus with more than one node reports a non-zero port status; read
     * right after each isSingleLoop call to decide whether the link-error panel is shown.
     */
    protected boolean linkErrors = false;
    
    /**
     * Shared by all instances, which is why finalize locks on it. finalize expects each entry to
     * be an instance's toString(), a bar, then a power domain location, and releases and removes
     * the entries that carry its own prefix.
     */
    private static LinkedList serviceLockHolders = new LinkedList();
    
    /**
     * Drawer part of the location given to getServiceEffect; every later step uses it in place of
     * its own argument.
     */
    private String drawerLocationCode = null;

    /** Constructor. Creates the CEC and frame clients.
     */
    public PIIODrawer24RemoveEnclosure( String hostName,
                                    String inCECMtms,
                                    String frame,
                                    boolean isCecNativeNames,
                                    String version,
                                    ServiceableElement serviceableElement,
                                    Map userData )
                                    throws ServiceableElementMaintenanceException
    {
        // The base constructor runs before any field here is set, so until the assignment below
        // userData is available only through the parameter.
        super( hostName,
               inCECMtms,
               isCecNativeNames,
               version,
               serviceableElement,
               userData );
        
        super.initialize();
        
        // Both clients start null so the null checks below can detect a factory that returned no
        // handle instead of throwing.
        cecClient_ = null;
        
        frameClient_ = null;
        
        _inCECMtms = inCECMtms;
        
        this.frameName = frame;
        
        this.userData = userData;

        PETrace.petrace
        (
         userData, TRACE_MASKT, 
         "-> PIIODrawer24RemoveEnclosure ctor, " +
         "hostName["              + hostName               + "]," +
         "cecName["              + inCECMtms               + "]," +
         "isMtmsName["           + isCecNativeNames        + "]," +
         "version["             + version                  + "]"
        );
        
        // Any failure creating the CEC client is traced and rethrown wrapped, so construction
        // fails rather than leaving an instance without a CEC client.
        try
        {
            PIHSCClientObjectFactory  fact = PIHSCClientObjectFactory.getInstance();
            cecClient_ = fact.createCECClient( inCECMtms , isCecNativeNames );
        } 
        catch ( Exception e )
        {
            PETrace.petrace
            (
                userData, TRACE_MASKF,
                "<-! PIIODrawer24RemoveEnclosure ctor, exception caught: " + e
            );
                
            PETrace.petrace( userData, TRACE_MASKF, e );
            throw new ServiceableElementMaintenanceException( e );
        }
                    
        // The factory may return null without throwing; that is treated as fatal as well.
        if ( cecClient_ == null )
        {
            String errMsg = "null cecClient/frameClient handle returned from createInstance";
            throw new ServiceableElementMaintenanceException( errMsg );
        }
            
        PETrace.petrace
        (
            userData, TRACE_MASKT,
            "cecClient handle created: " + cecClient_
        );
                
        this.bpaFrameName = frameName;
        
        // The frame client is built from frameName, not from the CEC name. destroyBusy in the
        // finally runs whether or not creation succeeded, and it ignores any GUI error.
        try 
        {
            PETrace.petrace( this.userData, "creating BPA hardware interface to frame name: " + frameName );
            PIHSCClientObjectFactory fact = PIHSCClientObjectFactory.getInstance();
            frameClient_ = fact.createFrameClient(frameName, isCecNativeNames);
        }
        catch ( Exception e )
        {
            PETrace.petrace( this.userData, "exception caught creating PIIODrawer24RemoveEnclosure hardware interface: ", e );
            throw new ServiceableElementMaintenanceException( e );
        }
        finally
        {
            destroyBusy();
        }
        // Same null check as for the CEC client; a frame client is required for removeDrawer and
        // isEnclosure.
        if ( frameClient_ == null )
        {
            PETrace.petrace( this.userData, "unable to establish BPA connection - null handle returned" );
            PETrace.petrace
            (
                userData, TRACE_MASKT,
                "<-! PIIODrawer24RemoveEnclosure ctor, PIHSCFrameClient.createInstance returned null"
            );
            
            throw new ServiceableElementMaintenanceException( "PIHSCFrameClient.createInstance returned null" );
        }
        
        PETrace.petrace
        (
            userData, TRACE_MASKT,
            "frameClient handle created: " + frameClient_
        );
        PETrace.petrace(userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure ctor");
        
        
    }   // end Constructor

    /**
     * getServiceEffect
     * 
     * Checks the 12X loop status and, unless delayed, identifies the drawer,
     * asks for resource removal and calls super.
     * 
     * @param powerDomainLocation
     * @return an empty string
     */
    public String getServiceEffect(String powerDomainLocation)
        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, TRACE_MASKF, "-> PIIODrawerRemoveEnclosure.getServiceEffect(), powerDomainLocation: " + powerDomainLocation );
        
        try
        {
            // Keeps only the text before the first dash: for "X-P1" the drawer code becomes "X". A
            // dash at index 0 fails the dash > 0 test, so the whole string is kept. A null
            // argument throws here, and the catch below turns that into a maintenance exception.
            int dash = powerDomainLocation.indexOf("-");
            if (dash > 0) {
                drawerLocationCode = powerDomainLocation.substring(0, dash);
            } else {
                drawerLocationCode = powerDomainLocation;
            }
            
            // The busy dialog covers only the topology query; isSingleLoop also resets and may set
            // linkErrors as a side effect.
            showBusy(new LocalizableText ("Checking 12X Loop Status"));
            singleLoop = new Boolean( isSingleLoop(drawerLocationCode) );
            destroyBusy();
            
            // The event 1 panel lets the user pick Delay, and that choice is what the isDelayed
            // test just below sees.
            if (linkErrors) {
                PETrace.petrace( userData, TRACE_MASKF, "12X link errors found in system");
                displayLinkErrors(1);
            }
            
            // When delayed, identify, resource removal and the base service-effect step are all
            // skipped, but SINGLE_LOOP is still stored.
            if (RVInterfaceUtils.isDelayed(userData)) 
            {
                // no other questions for delay processing
            }
            else
            {
                PETrace.petrace( userData,  TRACE_MASKF, "issue getServiceEffect for locationCode(" + drawerLocationCode + ")" );
                // Order matters: the identify light is turned on and off around a panel first,
                // then the resource-removal panels are shown, and only then does the base class
                // compute its effect for the drawer.
                callIdentify(userData);
                removeResources(userData);
                super.getServiceEffect(drawerLocationCode);
            }
            
            
        }
        catch ( Exception e)
        {
            // Every failure, including those from the GUI steps and the base call, ends up as one
            // exception with a fixed message; the cause appears only in the trace.
            PETrace.petrace(userData, TRACE_MASKF, "exception processing cageInfo: " + e );
            throw new ServiceableElementMaintenanceException( "PIHSCFrameClient.exception processing getServiceEffect" );

        }
        
        // Reached only when no exception occurred, so a stored SINGLE_LOOP always reflects a
        // completed check.
        userData.put( "SINGLE_LOOP", singleLoop );
        
        PETrace.petrace( userData, TRACE_MASKF, "<- PIIODrawer24RemoveEnclosure.getServiceEffect()" );

        // An empty string is returned whatever the base call computed.
        return "";
    }

    /**
     * Deactivates the drawer, removes its planars and the drawer itself,
     * then clears stale IO slots.
     * @param powerDomainLocation
     */
    public void elementLevelDeactivate(String powerDomainLocation)
        throws ServiceableElementMaintenanceException
    {

        PETrace.petrace( userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure.elementLevelDeactivate" );
        
        try 
        {
            // The busy dialog stays up through all the hardware steps below and is closed in the
            // finally.
            showBusy( new LocalizableText( "Removing drawer at location: " + cageLocationCode + ".  This operation can take several minutes." ) );
            
            PETrace.petrace( userData,  TRACE_MASKF, "issue super.elementLevelDeactivate for locatioCode(" + drawerLocationCode + ")"  );
            
            // Base deactivation runs first; if it throws, no planar or drawer is removed.
            super.elementLevelDeactivate( drawerLocationCode );
            // getCageInfo throws a RuntimeException on any lookup failure, which the outer catch
            // wraps. A null result skips planar removal, drawer removal and slot clearing, yet the
            // method still returns normally.
            cageInfo = getCageInfo(userData, drawerLocationCode);
            
            if (cageInfo != null)
            {
                PETrace.petrace( userData, TRACE_MASKF, "build list of cage Names to issue removePlanar");
                
                // Names are gathered for all cages first, so a failure reading any one name aborts
                // before any planar is removed.
                ArrayList cageNames = new ArrayList(cageInfo.length);
                
                for (int i=0; i<cageInfo.length; i++)
                {
                    try
                    {
                        String Name = cageInfo[i].getCageName();
                        PETrace.petrace( userData, TRACE_MASKF, "add cage Name: " + Name);
                        cageNames.add( Name );
                    }
                    catch ( Exception e )
                    {
                        PETrace.petrace( userData, TRACE_MASKF, "exception processing cageInfo: " + e );
                        throw new ServiceableElementMaintenanceException( "PIIODrawer24RemoveEnclosure.exception processing cageInfo" );
                     }
                }
                
                if (cageNames.size() > 0)
                {
                    String planarNamesArray[] = (String[]) cageNames.toArray(new String[cageNames.size()]) ;
                    if (planarNamesArray != null && planarNamesArray.length > 0)
                    {
                        PETrace.petrace( userData,  TRACE_MASKF, "issue cecClient_.removePlanar" );
                        
                        // One call removes all planars; the result vector is read as one
                        // UnsignedInt16 per entry. A null vector skips drawer removal without an
                        // error.
                        Vector removePlanarResults = cecClient_.removePlanar(planarNamesArray);
                        
                        if (removePlanarResults != null)
                        {
                            boolean removePlanarSuccess = true;
                            
                            for (int i=0; i<removePlanarResults.size(); i++)
                            {
                                UnsignedInt16 rc16 = (UnsignedInt16) removePlanarResults.elementAt(i);
                                PETrace.petrace( userData,  TRACE_MASKF, "rc16: " + rc16.intValue() );

                                // Each removePlanar result must equal 1 for success. Any other
                                // value blocks removeDrawer, and the method then throws.
                                if (rc16.intValue() != 1)
                                {
                                    PETrace.petrace( userData,  TRACE_MASKF, "setting removePlanarSuccess to false" );
                                    removePlanarSuccess = false;
                                }
                            }
                            
                            // All results are traced before this test, so a single result other
                            // than 1 among several still fails the step, and the drawer is left in
                            // place.
                            if (!removePlanarSuccess)
                            {
                                throw new ServiceableElementMaintenanceException("removePlanar was unsuccessful");
                            }
                            if (removePlanarSuccess)
                            {
                                
                                PETrace.petrace( userData,  TRACE_MASKF, "issue frameClient_.removeDrawer for location " + drawerLocationCode  );
                                
                                // The drawer is removed through the frame client, not the CEC
                                // client. A ReturnCode of 0 is success and any other value throws.
                                // A null table skips slot clearing without an error.
                                Hashtable removeDrawerResults = frameClient_.removeDrawer(drawerLocationCode);
                                if (removeDrawerResults != null)
                                {
                                    Integer rr = (Integer)  removeDrawerResults.get("ReturnCode");
                                    
                                    PETrace.petrace( userData,  TRACE_MASKF, "removeDrawerResults: " + rr.intValue() );

                                    if (rr.intValue() != 0)
                                    {
                                        PETrace.petrace( userData,  TRACE_MASKF, "removeDrawer was unsuccessful" );
                                        throw new ServiceableElementMaintenanceException("removeDrawer was unsuccessful");
                                    }
                                    PETrace.petrace( userData,  TRACE_MASKF, "removeDrawer was successful" );
                                    
                                    // issue clearStaleIOSlot twice - for P1 and P2
                                    try
                                    {
                                        // Stale slots are cleared for the drawer's P1 and then P2
                                        // locations, each with the argument 2. Only a failure of
                                        // the clearStaleIOSlot calls themselves reaches the catch
                                        // that rethrows; failures reading their return codes are
                                        // traced and ignored.
                                        PICmDataBean PICmDB = cecClient_.clearStaleIOSlot(drawerLocationCode+"-P1",2);
                                        PETrace.petrace( userData,  TRACE_MASKT, "return from call cecClient_.clearStaleIOSlot()" );

                                        try
                                        {
                                            // Only the first return code is traced; nothing here
                                            // checks it for success.
                                            Vector vr = PICmDB.getIOSlotRc(null);
                                            if (vr != null)
                                            {
                                                PETrace.petrace( userData, TRACE_MASKT, "cecClient_.clearStaleIOSlot() rc==" + vr.elementAt(0) );
                                            }
                                            else
                                            {
                                                PETrace.petrace( userData, TRACE_MASKT, "unsuccessfully issued call cecClient_.clearStaleIOSlot() return vector == null???" );
                                            }
                                            
                                        }
                                        catch (Exception toss)
                                        {
                                            PETrace.petrace( userData, TRACE_MASKT, "exception trying to see return code from cecClient_.clearStaleIOSlot() - ignoring: " + toss );
                                            PETrace.petrace( userData, TRACE_MASKT, toss );    
                                        }
                                        
                                        // P2 is cleared only if the P1 call did not throw.
                                        PICmDB = cecClient_.clearStaleIOSlot(drawerLocationCode+"-P2",2);
                                        PETrace.petrace( userData,  TRACE_MASKT, "return from call cecClient_.clearStaleIOSlot()" );

                                        try
                                        {
                                            Vector vr = PICmDB.getIOSlotRc(null);
                                            // Unlike the P1 check, an empty vector is also traced
                                            // as unsuccessful here instead of reaching elementAt.
                                            if (vr != null &&
                                                !vr.isEmpty() ) 
                                            {
                                                PETrace.petrace( userData, TRACE_MASKT, "cecClient_.clearStaleIOSlot() rc==" + vr.elementAt(0) );
                                            }
                                            else
                                            {
                                                PETrace.petrace( userData, TRACE_MASKT, "unsuccessfully issued call cecClient_.clearStaleIOSlot() return vector == null or empty" );
                                            }
                                        }
                                        catch (Exception toss)
                                        {
                                            PETrace.petrace( userData, TRACE_MASKT, "exception trying to see return code from cecClient_.clearStaleIOSlot() - ignoring: " + toss );
                                            PETrace.petrace( userData, TRACE_MASKT, toss );    
                                        }
                                        
                                    }
                                    catch (Exception e)
                                    {
                                        PETrace.petrace( userData, TRACE_MASKT, "cecClient_clearStaleIOSlot, exception caught: " + e );
                                        throw new ServiceableElementMaintenanceException( e );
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
            // Every failure, including exceptions already of the maintenance type, is wrapped once
            // more.
            PETrace.petrace( userData, TRACE_MASKF, "exception in PIIODrawer24RemoveEnclosure.elementLevelDeactivate for locationCode(" + drawerLocationCode + ") " + e );
            throw new ServiceableElementMaintenanceException(e);
        }
        finally 
        {
            // Closes the busy dialog on success and on every failure path.
            destroyBusy();
        }
        
        PETrace.petrace( userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure.elementLevelDeactivate" );
    }

    /**
     * No action; only traces.
     * 
     * @param powerDomainLocation
     */
    public void elementLevelActivate(String powerDomainLocation)
                            throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, TRACE_MASKF, "<> PIIODrawer24RemoveEnclosure.elementLevelActivate()), powerDomainLocation: " + powerDomainLocation );
    }

    /**
     * Sets the identify indicator of the selected drawer.
     * 
     * @param fruLocation
     * @param indicatorState
     */
    public void identify(String fruLocation,
                         int indicatorState)
                    throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure.identify" );
        
        // fruLocation is ignored; the indicator is set for drawerLocationCode, which is also the
        // value callIdentify passes.
        super.identify(drawerLocationCode, indicatorState);
        
        PETrace.petrace( userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure.identify" );
        
    }

    /**
     * set servicelock
     * @param powerDomainLocation
     */
    public void setServiceLock(String powerDomainLocation)
                        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, "-> PIIODrawer24RemoveEnclosure.setServiceLock");
        try
        {
            // Locks drawerLocationCode rather than the argument; any failure, checked or not, is
            // rethrown wrapped.
            super.setServiceLock(drawerLocationCode);
        }
        catch ( Exception e )
        {
            PETrace.petrace( userData, "exception calling super.setServiceLock()");
            throw new ServiceableElementMaintenanceException( e );
        }

        PETrace.petrace( userData, "<- PIIODrawer24RemoveEnclosure.setServiceLock");
    }

    /**
     * reset service lock
     * @param powerDomainLocation
     */
    public void resetServiceLock(String powerDomainLocation)
                        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, "-> PIIODrawer24RemoveEnclosure.resetServiceLock");
        
        try
        {
            // Releases the lock on drawerLocationCode, matching what setServiceLock locked.
            super.resetServiceLock(drawerLocationCode);
        }
        catch ( Exception e )
        {
            PETrace.petrace( userData, "exception calling super.resetServiceLock()");
            throw new ServiceableElementMaintenanceException( e );
        }

        PETrace.petrace( userData, "<- PIIODrawer24RemoveEnclosure.resetServiceLock");
        
    }

    /**
     * @param powerDomainLocation
     */
    public void systemLevelVerify(String powerDomainLocation)
                    throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, "-> PIIODrawer24RemoveEnclosure.systemLevelVerify");
        // After base verification the loop check runs again only to refresh linkErrors; its return
        // value is dropped. The event 2 panel then clears the delay flag.
        super.systemLevelVerify(drawerLocationCode);
        
        isSingleLoop(drawerLocationCode);
        if (linkErrors) {
            PETrace.petrace( userData, TRACE_MASKF, "12X link errors found in system" );
            displayLinkErrors(2);
        }
        PETrace.petrace( userData, "<- PIIODrawer24RemoveEnclosure.systemLevelVerify");
    }

    /**
     * @param powerDomainLocation
     */
    public void systemLevelDeactivate(String powerDomainLocation)
                        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, "<> PIIODrawer24RemoveEnclosure.systemLevelDeactivate");
        // Forwards the drawer code, not the argument, to the base step.
        super.systemLevelDeactivate(drawerLocationCode);
    }

    /**
     * No action; only traces.
     * @param powerDomainLocation
     */
    public void systemLevelActivate(String powerDomainLocation)
                        throws ServiceableElementMaintenanceException
    {
        PETrace.petrace( userData, "<> PIIODrawer24RemoveEnclosure.systemLevelActivate");
    }

    /**
     * Runs when the instance is garbage collected: it sets POWER_OFF_UTILITY_MODE in userData on
     * every run, then releases any service lock recorded for this instance.
     */
    protected void finalize() throws Throwable
    {
        synchronized (serviceLockHolders)
        {
            // Copies the list so entries can be removed while it is being walked.
            Object[] holders = serviceLockHolders.toArray();
            // The trailing bar stops one instance from matching another whose toString() merely
            // starts with this one: "A|x" does not start with "AB|".
            String me = toString()+"|";
            
            PETrace.petrace( userData, TRACE_MASKF, "PIIODrawer24RemoveEnclosure.finalize for instance[" + toString() + "]" );
            userData.put( "POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES" );

            for (int aii = 0; aii < holders.length; ++aii)
            {
                String lockKey = (String)holders[aii];
                
                PETrace.petrace(userData, TRACE_MASKD, "PIIODrawer24RemoveEnclosure.finalize testing lock key[" + lockKey + "]");
                
                if (lockKey.startsWith( me ))
                {
                    PETrace.petrace(userData, TRACE_MASKD, "PIIODrawer24RemoveEnclosure.finalize MATCH!!!" );
                    
                    // The rest of the key after the prefix is the power domain location to
                    // release.
                    String powerDomainLocation = lockKey.substring( me.length() );
                    
                    try
                    {
                        PETrace.petrace
                        (
                            userData, TRACE_MASKF, 
                            "PIIODrawer24RemoveEnclosure.finalize freeing lock for power domain[" + powerDomainLocation + "] (lock key=[" + lockKey + "])"
                        );
                        // Releases through the CEC client directly; errors are traced and ignored
                        // so that every remaining key is still processed.
                        cecClient_.resetServiceLock( powerDomainLocation );
                    }
                    catch (Exception toss)
                    {
                        PETrace.petrace( userData, TRACE_MASKT, "PIIODrawer24RemoveEnclosure.finalize exception caught freeing lock - ignoring" );
                        PETrace.petrace( userData, TRACE_MASKT, toss );
                    }
                    
                    // The key is removed even when the release failed, so no lock is retried.
                    serviceLockHolders.remove( lockKey );
                }
            }
        
        }
        
    }   /* finalize */

  
    /**
     * A missing DISPLAY_HANDLE entry causes a NullPointerException that the empty catch also
     * swallows, so a busy dialog may simply not appear.
     */
    protected void showBusy( LocalizableText msg)
    {
        
        try
        {   
            GenericGui guiHandle = ( GenericGui )userData.get( "DISPLAY_HANDLE" );
            guiHandle.showBusyDialog( HARDWARE_OP_IN_PROGRESS, msg, userData );
        }
        // We don't want to throw any exception and break the instruction processing
        // if the GUI is not able to update correctly
        catch ( Exception e )
        {
        }
    }

    
    /**
     * Same rule as showBusy: no GUI error ever reaches the caller.
     */
    protected void destroyBusy()
    {
        
        try
        {
            GenericGui guiHandle = ( GenericGui )userData.get( "DISPLAY_HANDLE" );
            guiHandle.destroyBusyDialog( userData );
        }
        // We don't want to throw any exception and break the instruction processing
        // if the GUI is not able to update correctly
        catch ( Exception e )
        {
        }
    }
    
    /**
     * Scans every authenticated frame of the managed system named in userData, reads each frame's
     * cages with a new frame client, and keeps those whose cage type is in the drawer set and
     * whose location code starts with the drawer prefix. It returns null rather than an empty
     * array when nothing matched.
     */
    private PICageInfoDataBean[] getCageInfo(Map userData, String inCageMtms) 
    {
        PETrace.petrace( userData, TRACE_MASKF, "-> getCageInfo" );
        
        PICageInfoDataBean[] returnArray = null;
        String cageMtms = null;
        // Trimmed to the text before the first dash, as in getServiceEffect.
        int dash = inCageMtms.indexOf("-");
        PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: cageMtms = " + cageMtms );
        
        if (dash > 0) {
            cageMtms = inCageMtms.substring(0, dash);
        } else {
            cageMtms = inCageMtms;
        }
        
        ArrayList<PICageInfoDataBean> cageInfo = new ArrayList<PICageInfoDataBean>();
        
        try 
        {
            String stype = (String) userData.get("MANAGED_SYSTEM_TYPE");
            String smodel = (String) userData.get("MANAGED_SYSTEM_MODEL");
            String sserial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
            
            // The CEC key is built as type-model*serial from userData: type T, model M and serial
            // S give "T-M*S".
            ObjectId targetObjId = CvObjectAdapter.getInstance().getCECObjectId(stype + "-" + smodel + "*" + sserial);
            HwmcaObject targetObj = CvManagedObjectManager.getManagedObjectManager().get(targetObjId);
            
            CvComputerSystem cvSys = (CvComputerSystem)(Object)targetObj;
            Set cvframes = cvSys.getAuthenticatedFrames();
            Iterator fit = cvframes.iterator();
            
            while (fit.hasNext()) {
                CvFrame f = (CvFrame)fit.next();
                PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: frame = " + f.getName() );
                String frameTypeStr = f.getMachineType();
                PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: " + frameTypeStr + "frame = " + f.getName() );
                // Frames with no machine type are skipped without error.
                if (frameTypeStr == null) 
                {
                    continue;
                }
                // A machine type that is not numeric throws NumberFormatException. The catch below
                // ends the whole scan and rethrows, so no partial list is returned.
                int frameType = Integer.valueOf(frameTypeStr).intValue();;
                PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: frameType = " + frameType );
                
                ObjectId frameObjectId = f.getObjectId();
                // A client is created for each frame from its object id instead of reusing
                // frameClient_, so cages in every authenticated frame are considered.
                PIHSCFrameClient cl = PIHSCClientObjectFactory.getInstance().createFrameClient( frameObjectId );
            
                PICageInfoDataBean[] bean = cl.getFrameCageInfo();
                for (PICageInfoDataBean cageBean : bean) {
                    // A null cage type keeps the default of 255, which is not in the accepted
                    // list, so that cage is skipped.
                    int cageType = 255;
                    Number cageNumber = cageBean.getCageType();
                    cageType = (cageNumber != null) ? cageNumber.intValue() : cageType; 
                    PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: cageType=" + cageType );
                    if (cageType == 32 
                        || cageType == 33
                        || cageType == 34
                        || cageType == 35
                        || cageType == 36
                        || cageType == 48
                        ) 
                    {
                        PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: The cage type indicates IO drawer, type=" + cageType );
                        String locationCode = cageBean.getLocCode();
                        PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: locationCode=" + locationCode );
                    
                        // Check that it is for the right cec
                        if (locationCode != null && locationCode.startsWith(cageMtms)) 
                        {
                            PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: locationCode(" + locationCode + ") begins with cageMtms(" + cageMtms + ")" );
                        
                            cageInfo.add(cageBean);
                        }
                    }
                }
            }
            
        }
        catch (Exception exc) 
        {
            PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: exception caught: " + exc );
            PETrace.petrace( userData, exc );
            throw new RuntimeException( exc );
        }
            
        // Returns null rather than an empty array when no cage matched.
        // Callers must null-check the result.
        if (cageInfo.size() > 0) {
            returnArray = (PICageInfoDataBean[]) cageInfo.toArray( new PICageInfoDataBean[cageInfo.size()] );
            PETrace.petrace( userData, TRACE_MASKF, "getCageInfo: returnArray.length = " + returnArray.length );
        }
        
        PETrace.petrace( userData, TRACE_MASKF, "<- getCageInfo" );
        
        return returnArray;
        
    }
    
    /**
     * Builds one map keyed two ways: bus numbers map to BusInfo tallies, and drawer codes map to
     * node counts stored as strings. It returns true only when the given drawer has exactly 6
     * nodes, and it sets linkErrors from the bus tallies.
     */
    private boolean isSingleLoop(String drawerLocationCode) 
    {
        PETrace.petrace( userData,  TRACE_MASKF, "--> isSingleLoop" );
        boolean singleLoop = false;
        // Cleared on each call so that a second call, as in systemLevelVerify, reports only the
        // current topology.
        linkErrors = false;
        Map<String, Object> _12XNodes = new HashMap<String, Object>();
        
        try 
        {    
            RioTopology rio = cecClient_.getRioTopology();
            
            // Get the 12X IO hubs
            Collection<UnsignedInt32> hubs = rio.getIOHubs( (byte) 1);
            if (!hubs.isEmpty()) 
            {
                Iterator<UnsignedInt32> hi = hubs.iterator();
                while (hi.hasNext()) 
                {
                    UnsignedInt32 hub = hi.next();
                    Collection<UnsignedInt32> buses = rio.getRioBuses(hub); 
                    
                    Iterator<UnsignedInt32> bi = buses.iterator();       
                    while (bi.hasNext()) 
                    {   
                        UnsignedInt32 bus = bi.next();
                        Collection<RioNodeDataBean> nodes = rio.getRioNodes(bus);
                        
                        Iterator<RioNodeDataBean>  ni = nodes.iterator();
                        while ( ni.hasNext() ) 
                        {
                            RioNodeDataBean myRioBean = ni.next();   
                            String enclosureLocCode = myRioBean.getEnclosureLocCode();
                            String busNumber = bus.toString();
                            
                            PETrace.petrace( userData,  TRACE_MASKF, "-- found 12X enclosure "+enclosureLocCode+" bus number "+busNumber );

                            // The first node seen on a bus creates its tally with count 1, and
                            // later nodes increment it. The failure flag only ever turns true, so
                            // one bad node marks the whole bus.
                            if ( _12XNodes.get(busNumber) == null ) 
                            {
                                BusInfo busInfo = new BusInfo();
                                busInfo.failure = false;
                                busInfo.count = 1;
                                busInfo.busNum = busNumber;
                                
                                String lps = myRioBean.getLeadingPortStatus();
                                String tps = myRioBean.getTrailingPortStatus();
                                PETrace.petrace( userData,  TRACE_MASKF, "-- found 12X enclosure "+enclosureLocCode+" tps="+tps+", lps="+lps );
                                
                                // Any non-zero port status is treated as a failure
                                if (!tps.equals("0") || !lps.equals("0")) 
                                {
                                    busInfo.failure = true;
                                }
                                
                                _12XNodes.put( busNumber, busInfo );
                            } 
                            else 
                            {
                                BusInfo busInfo = (BusInfo)_12XNodes.get( busNumber );
                                busInfo.count++;
                                
                                String lps = myRioBean.getLeadingPortStatus();
                                String tps = myRioBean.getTrailingPortStatus();
                                PETrace.petrace(userData,  TRACE_MASKF, "-- found 12X enclosure "+enclosureLocCode+" tps="+tps+", lps="+lps );
                                
                                // Any non-zero port status is treated as a failure
                                if (!tps.equals("0") || !lps.equals("0")) 
                                {
                                    busInfo.failure = true;
                                }
                            }
                            
                            // Each node triggers a frame cage query inside isEnclosure, so this
                            // loop costs one query per node.
                            if (isEnclosure(enclosureLocCode)) 
                            {
                                String drawer = getDrawer(enclosureLocCode);
                            
                                // Counts are kept as strings: the first match stores "1", and the
                                // third stores "3".
                                if (_12XNodes.get( drawer ) == null ) 
                                {
                                    PETrace.petrace(userData,  TRACE_MASKF, "-- first time found the selected enclosure "+drawer );
                                    _12XNodes.put(drawer, "1");
                                } 
                                else 
                                {
                                    PETrace.petrace(userData,  TRACE_MASKF, "-- found the selected enclosure, increment count "+drawer );
                                    _12XNodes.put(drawer, Integer.toString(Integer.parseInt((String)_12XNodes.get( drawer )) + 1));
                                }
                            }
                        }
                    }   
                } 
                
                // Looked up by the drawer code passed in, while keys come from getDrawer of each
                // enclosure code. Six matching nodes give "6" and true; five or seven give false.
                if ( _12XNodes.get(drawerLocationCode) != null ) 
                {
                    PETrace.petrace(userData,  TRACE_MASKF, "-- number of nodes for "+drawerLocationCode+" is "+_12XNodes.get(drawerLocationCode) );
                    // Exactly 6 nodes for the drawer means a single loop
                    if(Integer.parseInt( (String)_12XNodes.get(drawerLocationCode) ) == 6) 
                    {
                        singleLoop = true;
                    }
                }
            }
            
            // check links here
            PETrace.petrace( userData, TRACE_MASKF, "isSingleLoop checking links" );
            // Only BusInfo entries are checked; drawer counts are strings and fail the instanceof
            // test. A failing bus with a single node does not set linkErrors, whereas count 2 with
            // failure set does.
            Set buses = _12XNodes.entrySet();
            Iterator it = buses.iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry)it.next();
                if (me != null && me.getValue() instanceof BusInfo) {
                    BusInfo bi = (BusInfo)me.getValue();
                    PETrace.petrace( userData, TRACE_MASKF, "isSingleLoop bus number "+bi.busNum+" count="+bi.count+" failure="+bi.failure );
                    if (bi.count > 1 && bi.failure) {
                        linkErrors = true;
                    }
                }
            }
            
        } catch (PIHscClientException e)
        {
            
        }
        // All topology reads come before singleLoop and linkErrors are set to true, so when a
        // PIHscClientException is dropped the method returns false and linkErrors stays false.
        PETrace.petrace( userData,  TRACE_MASKF, "<- isSingleLoop("+singleLoop+")" );
        return singleLoop;
    }
    
    /**
     * The first cage in frameClient_ whose location starts with the drawer part of locCode decides
     * the result: true when its cage type has bit 0x20 set, as in 32 or 48 (0x30), and false for
     * 16. No match, or any exception, gives false.
     */
    private boolean isEnclosure(String locCode) {
            
        boolean isenc = false;
        String encLocCode = null;
            
        encLocCode = getDrawer(locCode);
        
        PETrace.petrace( userData, TRACE_MASKT, "-> PIIODrawer24RemoveEnclosure.isEnclosure(" + encLocCode + ")" );
        try 
        {
            PICageInfoDataBean[] cages = frameClient_.getFrameCageInfo();
            boolean found = false;
            for (int i=0; i<cages.length && !found; i++)
            {
                PETrace.petrace( userData, TRACE_MASKT, "-- PIIODrawer24Enclosure.isEnclosure cages[" + i + "].getLocCode()=" + cages[i].getLocCode() );
                
                if (cages[i].getLocCode() != null &&
                    cages[i].getLocCode().startsWith(encLocCode) )
                {
                    found=true;
                    
                    int cageType = cages[i].getCageType();
                    
                    if ((cageType & 0x20) == 0x20 )
                    {
                        isenc = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            PETrace.petrace( userData, TRACE_MASKT, "-- PIIODrawer24RemoveEnclosure.isEnclosure caught exception " + e );
        }
        PETrace.petrace( userData, TRACE_MASKT, "<- PIIODrawer24RemoveEnclosure.isEnclosure()" );
        
        return isenc;
        
    }
    
    /**
     * Turns the indicator on, shows the reset-identify panel with Previous disabled, and turns the
     * indicator off after the panel call returns. Any failure is traced and swallowed so it never
     * stops getServiceEffect; if the panel call throws, the indicator is not turned off here.
     */
    protected void callIdentify(Map userData) {
        try {
            identify(drawerLocationCode, 1);
            CommonDataBean guibean = new PBResetIdentifyIOEnclosurePanelBean();
            guibean.disablePreviousButton();
            GenericGui guiHandle = ( GenericGui )this.userData.get( "DISPLAY_HANDLE" );
            guibean = (CommonDataBean) guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels", 
                    guibean.getTemplateName(), guibean, this.userData );
            identify(drawerLocationCode, 0);
                    
        } catch (Exception e) {
            PETrace.petrace( this.userData,  TRACE_MASKT, "PIIODrawer24RemoveEnclosure.callIdentify caught exception: " + e );
            PETrace.petrace( this.userData,  TRACE_MASKT, e );
        }
    }

    /**
     * The event number is handed to the panel bean, so the same panel serves the service-effect
     * check (1) and verification (2). Errors are traced and swallowed.
     */
    private void displayLinkErrors(int event) {
        try {
            CommonDataBean guibean = new PBLinkErrorsPanelBean(event);
            GenericGui guiHandle = ( GenericGui )userData.get( "DISPLAY_HANDLE" );
            guibean = (CommonDataBean) guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels", 
                    guibean.getTemplateName(), guibean, userData );
            // event 2 comes from systemLevelVerify: clear the delay
            if (event == 2) {
                userData.put( "DELAY", Boolean.FALSE);
            } else {
                // Check if the user selected Delay
                if (((PBLinkErrorsPanelBean)guibean).isDelayButtonSelected()) 
                {
                    // getServiceEffect checks RVInterfaceUtils.isDelayed right after this returns
                    // and skips its remaining questions when it reports true.
                    RVInterfaceUtils.setDelay(userData);
                }
            }
        } catch (Exception e) {
            PETrace.petrace( userData,  TRACE_MASKT, "PIIODrawer24RemoveEnclosure.displayLinkErrors caught exception: " + e );
            PETrace.petrace( userData,  TRACE_MASKT, e );
        }
    }
    
    /**
     * Method removeResources.  Shows the panels for removing the resources of the IO drawer
     * unless the resource allocation type is 1.
     * 
     * @param userData
     */
    protected void removeResources(Map userData) {
        // The 0xFF default remains only if the query throws, in which case the catch runs and no
        // panel is shown. Any result other than 1 shows the two panels one after the other on the
        // same GUI handle.
        short sysConfigType = 0xFF;
        
        try {
            sysConfigType = cecClient_.resourceAllocationSupported();
            
            if (sysConfigType != 1) {
                CommonDataBean guibean = new PBRemoveResourcesPanelBean10();
                guibean.disablePreviousButton();
                GenericGui guiHandle = ( GenericGui )this.userData.get( "DISPLAY_HANDLE" );
                guibean = (CommonDataBean) guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels", 
                        guibean.getTemplateName(), guibean, this.userData );
                
                guibean = new PBRemoveResourcesPanelBean20();
                guibean.disablePreviousButton();
                
                guibean = (CommonDataBean) guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels", 
                        guibean.getTemplateName(), guibean, this.userData );
            }
        } catch (Exception e) {
            PETrace.petrace( this.userData,  TRACE_MASKT, "PIIODrawer24RemoveEnclosure caught exception: " + e );
            PETrace.petrace( this.userData,  TRACE_MASKT, e );
        }
    }
    
    /**
     * Returns the text before the first dash, or the whole code when there is none. Unlike
     * getServiceEffect, a dash at index 0 yields an empty string here.
     */
    private String getDrawer(String encLocCode) {

        String drawer = encLocCode;
        int dash = encLocCode.indexOf("-");
        if (dash != -1) {
            drawer = encLocCode.substring(0, dash);
        }
        return drawer;
    }
    
    /**
     * Per-bus tally used only by isSingleLoop: the node count, a failure flag that stays set once
     * any node has a non-zero port status, and the bus number for tracing.
     */
    class BusInfo {
        public int count;
        public boolean failure;
        public String busNum;
    }
    
}
