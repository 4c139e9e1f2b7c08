/*
 * Makes replacing a service element depend on the user working a power-off switch and on the
 * primary FSP link following it. Deactivation runs the superclass step first. Unless the work is
 * delayed, it then shows a panel to turn the switch off and polls until the FSP connection drops.
 * Activation shows a panel to turn the switch on, polls until the connection returns, and only
 * then runs the superclass activation. Each wait allows two panel attempts before it throws. The
 * hardware interface is a dummy, and veto checks are handed to VetoUtilities.
 */
package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSquadronsTurnUEPOSwitchOff;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSquadronsTurnUEPOSwitchOn;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Map;

public abstract class eclipzHENonConcurrentEPORequired extends eclipzHEAutoPowerFru {

    /**
     * Every PETrace call in this class passes this mask.
     */
    protected static final String TRACE_MASKT = "XRVNCEPT";
    protected static final String TRACE_MASKF = "XRVNCEPF";
    protected static final String TRACE_MASKD = "XRVCNEPD";
    static final long serialVersionUID = -1L;

    public eclipzHENonConcurrentEPORequired() throws ServiceableElementException {
    }

    /**
     * Ignores both arguments and returns a new DummyServiceableElementMaintenance on each call.
     */
    public ServiceableElementMaintenance getHardwareInterface(java.util.Map userData, boolean isConcurrent) throws ServiceableElementException
    {
        return new DefaultFru.DummyServiceableElementMaintenance();
    }

    public void displayServiceEffect(Map userData) throws ServiceableElementException
    {
        // Elements of this kind are always replaced non-concurrently, so the flag
        // is cleared before invoking the superclass.
        setConcurrent(false);

        super.displayServiceEffect(userData);
    }

    /**
     * Order matters here: the superclass deactivation completes before any panel is shown, and a
     * thrown DeactivateException ends the method without running the wait.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException
    {
        PETrace.petrace(userData,TRACE_MASKT,"-> eclipzHENonConcurrentEPORequired.elementLevelDeactivate");
        super.elementLevelDeactivate(userData);
        // When the work is delayed, no panel or polling happens, and the method only adds the exit
        // trace.
        if (!isDelayed(userData))
        {
            //Display EPO screen and wait for managed system to drop

            boolean done = false;
            // Allows at most two attempts. Each attempt first assumes success, and only a
            // connection still present after polling clears done. If the link is still up after
            // the first round of polls, the panel is shown once more. If it is still up after the
            // second round, the loop exits with done false.
            for (int retryCount = 0; !done && (retryCount < 2); retryCount++)
            {
                done = true;
                // The value under DISPLAY_HANDLE is cast outside the try. A null value only fails
                // at replace inside the try, where it is wrapped as a DeactivateException.
                GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
                PBSquadronsTurnUEPOSwitchOff bean = new PBSquadronsTurnUEPOSwitchOff();
                bean.disablePreviousButton();
                bean = (PBSquadronsTurnUEPOSwitchOff) setCommonSubs(bean);

                try {
                    // The bean returned by replace replaces the local one. Any exception from
                    // showing the panel is traced and rethrown as a DeactivateException, so no
                    // polling takes place.
                    bean = (PBSquadronsTurnUEPOSwitchOff) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                           bean.getTemplateName(), bean, userData);
                }
                catch (Exception e) {
                    PETrace.petrace(userData,TRACE_MASKT,"<-! guiHandle.replace exception caught: " + e);
                    PETrace.petrace(userData,TRACE_MASKT,e);
                    throw new DeactivateException(e);
                }

                //At this point, the user has issued an EPO. We poll the FSP for
                //connectivity and wait for the connection to drop before
                //returning from deactivate.

                try{
                    //we only check connection for primary fsp
                    FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
                    // The link is checked once before waiting. If it is already down, no busy
                    // dialog is shown and no sleep occurs.
                    boolean connected = fspConnectionMonitor.isPrimaryFspConnected();
                    if (connected)
                    {
                        String strTitle = "Waiting...";
                        String strText = "Waiting for Managed System connection to drop.";
                        showBusyDialog(strTitle,strText, userData);
                        int aii=0;
                        // Each pass sleeps 10 seconds before it rechecks, so 90 passes give at
                        // most 900 seconds. An interrupted sleep is swallowed and still counts as
                        // one pass.
                        while (connected && aii < 90)  //monitor until it drops but max is 15 minutes
                        {
                            try {Thread.sleep(10000L);} catch(java.lang.InterruptedException toss){}
                            connected = fspConnectionMonitor.isPrimaryFspConnected();
                            aii++;
                        }
                    }
                    // Reaching this point still connected means all 90 polls ran out, which sends
                    // the loop back to the panel.
                    if(connected)
                    {
                        PETrace.petrace(userData,TRACE_MASKT,"Managed system connection still present - doesn't appear to be EPOd - redisplay EPO panel");
                        done = false;
                    }
                }
                catch (ServiceableElementException se)
                {
                    PETrace.petrace(userData,TRACE_MASKT,"<-! failure checking connection status " + se);
                    PETrace.petrace(userData,TRACE_MASKT,se);
                    throw(new DeactivateException(se));
                }
                finally
                {
                    // Runs on every path, including when the dialog was never shown and when a
                    // connection check throws.
                    destroyBusyDialog(userData);
                }
            }
            if(!done)
            {
                // Thrown only after the second attempt still saw the connection present.
                throw(new DeactivateException("Managed system connection did not drop. System does was not EPOed as required for this operation"));
            }
        }
        PETrace.petrace(userData,TRACE_MASKT,"<- eclipzHENonConcurrentEPORequired.elementLevelDeactivate");
    }

    /**
     * Mirrors deactivation but in the opposite order: the wait for the connection comes first, and
     * super.elementLevelActivate runs only once the link is back.
     */
    public void elementLevelActivate(Map userData) throws ActivateException
    {
        PETrace.petrace(userData,TRACE_MASKT,"-> eclipzHENonConcurrentEPORequired.elementLevelActivate");

        //Display EPO screen and wait for managed system to connect

        boolean done = false;
        // Same two-attempt pattern as deactivation. done becomes false only if the link is still
        // down after a full round of polling.
        for (int retryCount = 0; !done && (retryCount < 2); retryCount++)
        {
            done = true;
            // The same null handling applies here: a missing handle fails inside the try at
            // replace and becomes an ActivateException.
            GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
            PBSquadronsTurnUEPOSwitchOn bean = new PBSquadronsTurnUEPOSwitchOn();
            bean.disablePreviousButton();
            bean = (PBSquadronsTurnUEPOSwitchOn) setCommonSubs(bean);

            try {
                bean = (PBSquadronsTurnUEPOSwitchOn) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                                                                       bean.getTemplateName(), bean, userData);
            }
            catch (Exception e) {
                PETrace.petrace(userData,TRACE_MASKT,"<-! guiHandle.replace exception caught: " + e);
                PETrace.petrace(userData,TRACE_MASKT,e);
                throw new ActivateException(e);
            }

            //At this point, the user has switched the EPO on. We poll the FSP for
            //connectivity and wait for the connection to be established before
            //returning from activate.

            try{
                FspConnectionMonitor fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
                boolean connected = fspConnectionMonitor.isPrimaryFspConnected();
                if (!connected)
                {
                    String strTitle = "Waiting...";
                    String strText = "Waiting for Managed System connection to be established.";
                    showBusyDialog(strTitle, strText, userData);
                    int aii=0;
                    // 360 passes of 10 seconds each give at most 3600 seconds. Interrupts are
                    // swallowed as in deactivation.
                    while (!connected && aii < 360)  //monitor until it connects but max is 60 minutes
                    {
                        try {
                            Thread.sleep(10000L);
                        }
                        catch(java.lang.InterruptedException toss){}
                        connected = fspConnectionMonitor.isPrimaryFspConnected();
                        aii++;
                    }
                }
                // Sends the loop back to show the switch-on panel a second time, or ends it with
                // done false after the second attempt.
                if(!connected)
                {
                    PETrace.petrace(userData,TRACE_MASKT,"Managed system not connected after 60 mins - redisplay EPO on panel");
                    done = false;
                }
            }
            catch (ServiceableElementException se)
            {
                PETrace.petrace(userData,TRACE_MASKT,"<-! failure checking connection status " + se);
                PETrace.petrace(userData,TRACE_MASKT,se);
                throw new ActivateException(se);
            }
            finally
            {
                destroyBusyDialog(userData);
            }
        }
        // Thrown before the superclass activation, so a failed wait leaves the superclass step
        // unrun.
        if(!done)
        {
            throw(new ActivateException("Managed system connection could not be established."));
        }

        super.elementLevelActivate(userData);
        PETrace.petrace(userData,TRACE_MASKT,"<- eclipzHENonConcurrentEPORequired.elementLevelActivate");
    }

    /**
     * Decides every property change through VetoUtilities.vetoHmcCommLossSrcs, passing the
     * userData field and this class's name. The method adds no check of its own.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        String className = eclipzHENonConcurrentEPORequired.class.getName();
        VetoUtilities.vetoHmcCommLossSrcs(evt, userData, className);
    }
}
