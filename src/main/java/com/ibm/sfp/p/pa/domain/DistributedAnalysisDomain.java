package com.ibm.sfp.p.pa.domain;

import com.ibm.ecc.common.Config;
import com.ibm.ecc.common.DefaultPlatformExtension;
import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.common.ProfileContext;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.remres.ReservationManager;
import com.ibm.hwmca.fw.remres.ReservationManagerEvent;
import com.ibm.hwmca.fw.remres.ReservationManagerListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.MessageId;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntityStateEvent;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntityStateListener;
import com.ibm.sfp.p.pa.config.AnalysisDomainData;
import com.ibm.sfp.p.pa.config.DistributedADData;
import com.ibm.sfp.p.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.CommonServiceAREvent;
import com.ibm.sfp.p.pa.event.InitialDDETimeoutEvent;
import com.ibm.sfp.p.pa.event.InitializationTimeoutEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventManager;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemDataSyncThread;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.system.RemoteMachineSystem;
import com.ibm.sfp.p.pa.system.RemoteSystem;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;
import com.ibm.sfp.p.pa.system.RemoteSystemStateEvent;
import com.ibm.sfp.p.pa.system.RemoteSystemStateListener;
import com.ibm.sfp.p.pa.util.CallbackTimerTask;
import com.ibm.sfp.p.pa.util.CallbackTimerTaskInterface;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.pa.util.LockAcquisitionException;
import com.ibm.sfp.p.pa.util.LockHeldException;
import com.ibm.sfp.p.pa.util.PAPublication;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.tasklet.RepairAndVerifyEntry;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Base class for distributed problem analysis domains.
 * This class provides the implementation for problem analysis functionality where
 * there exist alternate domains for analysis of a problem involving the same managed object.
 * This is the case where there is more than one eligible primary HMC for analysis.  The class mediates
 * the interaction between the local analysis domain and it's peer(s) to select a primary
 * domain for problem analysis and reporting.
 * This class also provides infrastructure for ECC credential exchange, communication between
 * the concrete analysis domains, and arbitration of the role of the primary domain
 * for this managed object.
 */
public abstract class DistributedAnalysisDomain extends DistributedDomain implements AnalysisDomain,
        RemoteSystemStateListener, RemoteEntityStateListener, CallbackTimerTaskInterface,
        ReservationManagerListener {

	private static final String TRACE_MASKT = "XPADSADT";
	private static final String TRACE_MASKF = "XPADSADF";

    /** Configuration data for all analysis domains. */
    protected DistributedADData dadData = null;
    /** Held to indicate if an error occurred during initialization. */
    protected boolean initializationError = false;
    /** Reference to the problem analysis event manager. */
    protected ProblemAnalysisEventManager evtMgr = null;
    /** The set of instantiated concrete domains for this domain instance. */
    protected Set realInstanceSet = new HashSet();
    /** Participant remote system state event handling flag. */
    private boolean handleRSSEvent = false;
    /** Set used to hold remote machine systems where this domain may be primary. */
    protected Set rmsSet = new HashSet();
    /** Participant remote entity state event handling flag. */
    private boolean handleRESEvent = false;
    /** The PASystem object that is the analysis master for this domain. */
    private PASystem primaryConsole = null;
    /** Local console system. */
    protected static ConsoleSystem localConsole = null;

    /** Flag to control the processing of the synchronization timer. */
    protected boolean performingSynchronization = false;
    /** Synchronization data lock. */
    protected Object synchDataLock = new Object();
    /** Map used during synchronization.  Contains an entry for each contacted (for MTMS information) remote console system. */
    protected Map synchDataMap = new HashMap();
    /** Synchronization timer delay (in seconds). */
    protected int synchDelay = 5;
    /** Problem data synchronization timer delay (in seconds). */
    protected int problemDataSynchDelay = 5;
    /** The synchronization timer task. */
    protected CallbackTimerTask synchTimerTask = null;

    protected static final String PART_DAD_WHOS_PRIME = "PART_DAD_WHOS_PRIME";
    protected static final String PART_DAD_PRIME_INFO = "PART_DAD_PRIME_INFO";
    public static final String PART_DAD_PRIME_GONE = "PART_DAD_PRIME_GONE";
    public static final String PART_DAD_RELEASE_LOCK = "PART_DAD_RELEASE_LOCK";
    protected static final String PART_DAD_PRIME_UPDATE = "PART_DAD_PRIME_UPDATE";
    protected static final String PART_DAD_ARBITRATE_REQUEST = "PART_DAD_ARBITRATE_REQUEST";
    protected static final String PART_DAD_ARBITRATE_COMMAND = "PART_DAD_ARBITRATE_COMMAND";
    protected static final String PART_DAD_ECC_ACL_SYNC_REQUEST = "PART_DAD_ECC_ACL_SYNC_REQUEST";
    protected static final String PART_DAD_ECC_ACL_SYNC_RESPONSE = "PART_DAD_ECC_ACL_SYNC_RESPONSE";
    public static final String PART_DAD_PROB_PREFIX = "PART_DAD_PROB_";
    public static final String PART_DAD_PROB_SVC_AUTH = PART_DAD_PROB_PREFIX + "SVC_AUTH";
    public static final String PART_DAD_PROB_SVC_DECL = PART_DAD_PROB_PREFIX + "SVC_DECL";
    public static final String PART_DAD_PROB_SVC_MAN = PART_DAD_PROB_PREFIX + "SVC_MAN";
    public static final String PART_DAD_PROB_CLOSE = PART_DAD_PROB_PREFIX + "CLOSE";
    public static final String PART_DAD_PROB_SEC_CLOSE = PART_DAD_PROB_PREFIX + "SEC_CLOSE";

    protected static final String UNKNOWN_PRIMARY = "0-0/0";
    private static final int ATTEMPT_LIMIT = 3;

    /** Delay prior to concrete domain adding real serviceable problems. */
    protected int initialWait = 5;
    /** Delay before problem synchronization occurs. */
    protected int initialializationWait = 180;
    /** Flag indicating if a primary has been set for this domain. */
    protected boolean initialialized = false;



    /** Constructor.
     */
    public DistributedAnalysisDomain() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.DistributedAnalysisDomain()");
    }

    /** Constructor.
     * @param did the DomainIdentifier for this domain
     */
    public DistributedAnalysisDomain(DomainIdentifier did) {
        super(did);
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.DistributedAnalysisDomain(" + did + ")");
    }

    /** Build the set of concrete domain instances for this domain. */
    @Override
    public Set buildDomainInstances(AnalysisDomainData adData, ProblemAnalysisEventManager evtMgr) {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.buildDomainInstances(" + adData + ", " + evtMgr + ")");
        this.dadData = (DistributedADData) adData;
        this.evtMgr = evtMgr;

        if (localConsole == null) {
            ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
            if (cad != null) {
                localConsole = cad.getConsoleSystem();
                Trace.trace(TRACE_MASKF, "Local console = " + localConsole.getMTMS());
            } else {
                Trace.trace(TRACE_MASKF, "Couldn't get ConsoleSystem reference");
            }
        }

        RemoteSystemManager rsm = RemoteSystemManager.getRemoteSystemManager();
        if (rsm != null) {
            rsm.addRemoteSystemStateListener(this);
        }

        super.buildDomainInstances();
    	Trace.trace(TRACE_MASKT, "<-- buildDomainInstances");
        return this.realInstanceSet;
    }

    /** Instantiate domains for this instance. */
    @Override
    protected Set instantiateDomains() {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.instantiateDomains()");
        Trace.trace(TRACE_MASKF, "domain set size=" + this.realInstanceSet.size());
        // Each concrete instance gets the same configuration and event manager. Remote system
        // events are handled only after this, when handleRSSEvent is set.
        synchronized (this.realInstanceSet) {
            Iterator realIter = this.realInstanceSet.iterator();
            while (realIter.hasNext()) {
                builderSetup((DistributedAnalysisDomain) realIter.next());
            }
        }
        this.handleRSSEvent = true;
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.instantiateDomains()");
        return this.realInstanceSet;
    }

    /** Get a concrete Domain object. */
    public abstract DistributedAnalysisDomain getDomain(String domainKey);

    /** Get a concrete Domain object.
     * @param rms
     * @return AnalysisDomain
     */
    public DistributedAnalysisDomain getDomain(RemoteMachineSystem rms) {
        Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getDomain(" + rms + ")");
        return getDomain(rms.getMTMS());
    }

    /** Build the configuration data in one analysis domain object from another.
     * @param realDad the DistributedAnalysisDomain that receives this domain's configuration data
     */
    protected void builderSetup(DistributedAnalysisDomain realDad) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.builderSetup(" + realDad + ")");
        realDad.dadData = this.dadData;
        realDad.evtMgr = this.evtMgr;
    }

    /** Initialize this instance. */
    @Override
    protected void initialize() {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.initialize()");

        super.initialize();

        Log theLog;
        String dataString;

        theLog = new Log((byte) 11, // category
        												(byte) 70, // severity
        												(short) 0, // bitFields
        												"PA DOM ADD", // value
        												null, // instanceData
        												null, // boardInfoArray
        												null, // otherData
                                                        null); // messageData

        dataString = "added domain id=" + getDomainId().getDID();
        theLog.add((byte) 3, dataString);
        theLog.log();

        // getTimeoutValue returns -1 for a setting that is not configured, and the default delay
        // is kept then.
        int tempVal = this.dadData.getTimeoutValue("SynchronizationDelay");
        if (tempVal != -1) {
            setSynchDelay(tempVal);
        }

        tempVal = this.dadData.getTimeoutValue("ProblemSynchronizationDelay");
        if (tempVal != -1) {
            setProblemDataSynchDelay(tempVal);
        }

        tempVal = this.dadData.getTimeoutValue("InitialDDEAnalysis");
        if (tempVal != -1) {
            setInitialWait(tempVal);
        }

        // The state listener is added before initializeParticipants turns event handling on.
        // Remote consoles that appear while the accepting targets are being read are then caught
        // by remoteConsoleAdd, which skips duplicates.
        MessageService.getMessageService().addREStateListener(this);

        initializeParticipants();

        // Peer synchronization starts only after participants exist, because beginSynchronization
        // asks getParticipants() when no arbitor is known.
        if (synchronizeDuringInitialization()) {
            beginSynchronization();
        }

        if (synchronizeProblemDataDuringInitialization()) {
            beginProblemDataSynchronization(null);
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.initialize()");
    }

    /** Destroy this instance. */
    @Override
    public void remove() {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.remove()");

        super.remove();

    	// Only the primary tells peers it is leaving. Peers that get PART_DAD_PRIME_GONE clear
    	// their primary and start arbitration.
    	if (isPrimary()) {
    		try {
    			broadcastMessage(new PartitionedMessage(getDomainMessageId(), PART_DAD_PRIME_GONE, ""));
    		} catch (HException e) {
				Trace.trace(TRACE_MASKF, "Attempted to tell peers Prime has gone away");
				e.printStackTrace();
			}
    	} else {
        	Trace.trace(TRACE_MASKF, "The local console system is not the primary");
    	}

        MessageService.getMessageService().removeREStateListener(this);

        Log theLog;
        String dataString;

        theLog = new Log((byte) 11, // category
                         (byte) 70, // severity
                         (short) 0, // bitFields
                         "PA DOM REM", // value
                         null, // instanceData
                         null, // boardInfoArray
                         null, // otherData
                         null); // messageData

        dataString = "removed domain id=" + getDomainId().getDID();
        theLog.add((byte) 3, dataString);
        theLog.log();
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remove()");
    }

    /** Notification of a change in RemoteSystem state.
     * @param rsStateEvent a RemoteSystemStateEvent object.
     */
    @Override
    public void remoteSystemStateChanged(RemoteSystemStateEvent rsStateEvent) {
        Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.remoteSystemStateChanged(" + rsStateEvent + ")");

        if (!this.handleRSSEvent) {
            Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remoteSystemStateChanged(): !handleRSSEvent, method just returns");
            return;
        }

        RemoteSystem rs = rsStateEvent.getRemoteSystem();
        if (rs instanceof RemoteMachineSystem) {
            if ("Add".equals(rsStateEvent.getState())) {
                remoteMachineAdd((RemoteMachineSystem) rs);
            } else if ("Remove".equals(rsStateEvent.getState())) {
                remoteMachineRemove((RemoteMachineSystem) rs);
            }
        }
        Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remoteSystemStateChanged()");
    }

    /** Handle the addition of an RMS.
     * @param rms the added RemoteMachineSystem
     */
    protected abstract void remoteMachineAdd(RemoteMachineSystem rms);

    /** Handle the removal of an RMS.
     * @param rms the removed RemoteMachineSystem
     */
    protected abstract void remoteMachineRemove(RemoteMachineSystem rms);

    /** Set the RemoteMachineSystem objects that are monitored by this instance.
     * @param rmsSet set of managed objects
     */
    public void setMonitoredRemoteMachineSystems(Set rmsSet) {
        Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.setMonitoredRemoteMachineSystems(" + rmsSet + ")");
        // The lock is on the old set object, and the field is then replaced. Callers that lock the
        // new set do not exclude a thread still inside a block on the old one.
        synchronized (this.rmsSet) {
            this.rmsSet = rmsSet;
        }
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.setMonitoredRemoteMachineSystems()");
    }

    /** Get the RemoteMachineSystem objects that are monitored by this instance.
     * @return Set
     */
    public Set getMonitoredRemoteMachineSystems() {
        Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.getMonitoredRemoteMachineSystems()");
        synchronized (this.rmsSet) {
        	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.getMonitoredRemoteMachineSystems()");
            // A copy is returned so callers can iterate without holding the lock. The cast assumes
            // a HashSet was stored.
            return (Set) ((HashSet) this.rmsSet).clone();
        }
    }

    /** Add an RemoteMachineSystem to the set this domain will attempt to manage.
     * @param rms the RemoteMachineSystem to be monitored
     */
    public void addMonitoredRemoteMachineSystem(RemoteMachineSystem rms) {
        Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.addMonitoredRemoteMachineSystem(" + rms + ")");
        synchronized (this.rmsSet) {
            this.rmsSet.add(rms);
        }
        Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.addMonitoredRemoteMachineSystem()");
    }

    /** Remove an RemoteMachineSystem from the set this domain will attempt to manage.
     * @param rms the RemoteMachineSystem to no longer be monitored
     */
    public void removeMonitoredRemoteMachineSystem(RemoteMachineSystem rms) {
        Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.removeMonitoredRemoteMachineSystem(" + rms + ")");
        synchronized (this.rmsSet) {
            this.rmsSet.remove(rms);
        }
        Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.removeMonitoredRemoteMachineSystem()");
    }

    /** Add the currently known remote consoles as participants and enable remote entity state handling. */
    protected void initializeParticipants() {
        Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.initializeParticipants()");

        Set reSet = MessageService.getMessageService().getAllAcceptingTargets(getDomainMessageId());
        this.handleRESEvent = true;

        Iterator reIter = reSet.iterator();
        RemoteEntity re = null;
        RemoteConsoleSystem rcs = null;
        while (reIter.hasNext()) {
            re = (RemoteEntity) reIter.next();

            // The local console shows up among the accepting targets, and it is never added as a
            // participant.
            if (re.getMTMS().equals(localConsole.getMTMS())) {
            	continue;
            }
            rcs = new RemoteConsoleSystem(re);

            Trace.trace(TRACE_MASKF, getDomainTrace("adding remote console system [" + rcs + "]"));

            Trace.trace(TRACE_MASKF, "Remote Console System MTMS is " + rcs.getMTMS());


            try {
                addParticipant(rcs);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, getDomainTrace("unexpected exception on addParticipant(): " + e));
                Trace.trace(TRACE_MASKF, e);
            }
        }
        Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.initializeParticipants()");
    }

    /** Handle a change in the state of a remote entity.
     * @param reStateEvent a RemoteEntityStateEvent object
     */
    public void remoteEntityStateChanged(RemoteEntityStateEvent reStateEvent) {
        Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.remoteEntityStateChanged(" + reStateEvent + ")");

        // This reads localConsole without a null check, so buildDomainInstances must have found
        // the console before any event arrives.
        if (reStateEvent.getRemoteEntity().getMTMS().equals(localConsole.getMTMS())) {
        		Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remoteEntityStateChanged(): reStateEvent.getRemoteEntity().getMTMS().equals(localConsole.getMTMS())");
        		return;
        }
        if (!this.handleRESEvent) {
        		Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remoteEntityStateChanged(): !handleRESEvent");
        		return;
        }

        MessageId domMsgId = reStateEvent.getMessageId();
        if (!domMsgId.equals(getDomainMessageId())) {
            Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remoteEntityStateChanged(): !domMsgId.equals(getDomainMessageId())");
        		return;
        }
        Trace.trace(TRACE_MASKF, getDomainTrace("<-> remoteEntityStateChanged:" + reStateEvent.getState()));

        if (reStateEvent.getState().equals("Add")) {
        	Trace.trace(TRACE_MASKF, "Remote Entity State Event equals ADD");
            remoteConsoleAdd(new RemoteConsoleSystem(reStateEvent.getRemoteEntity()));
        } else if (reStateEvent.getState().equals("Remove")) {
        	Trace.trace(TRACE_MASKF, "Remote Entity State Event equals REMOVE");
            remoteConsoleRemove(new RemoteConsoleSystem(reStateEvent.getRemoteEntity()));
        }
        Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.remoteEntityStateChanged()");
    }

    /** Process notification that a remote console has appeared in the pool of
     * potential peers.
     * @param rcs the RemoteConsoleSystem that has appeared
     */
    protected void remoteConsoleAdd(RemoteConsoleSystem rcs) {
        Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.remoteConsoleAdd(" + rcs + ")");

        if (getParticipants().contains(rcs)) {
        	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.remoteConsoleAdd(): getParticipants().contains(rcs)");
        	return;
        }

        Trace.trace(TRACE_MASKF, getDomainTrace("adding console [" + rcs + "]"));

        try {
            addParticipant(rcs);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, getDomainTrace("unexpected exception on addParticipant(): " + e));
            Trace.trace(TRACE_MASKF, e);
        }

        synchronized (this.synchDataLock) {
            // A console that appears during a round is added to the map and asked as well. The
            // round then waits for its answer or for the timer.
            if (this.performingSynchronization) {
                // Add the new console to the synchronization datastructures
                addSynchData(rcs, null);

                // Send a request for the current primary
                boolean endPubLoop = false;
                int attempts = 0;
                while (!endPubLoop) {
                    try {
                        queuePublication(rcs, new PartitionedMessage(getDomainMessageId(), PART_DAD_WHOS_PRIME, null));
                    	endPubLoop = true;
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, getDomainTrace("couldn't publish primary request"));
                        Trace.trace(TRACE_MASKF, e);
                        CommonPaLogger.logIt((short) 4150,
                                                        1,
                                                        e, false);
                        if (isPublicationEnabled()) {
                            attempts++;
                            if (attempts >= ATTEMPT_LIMIT) {
                                Trace.trace(TRACE_MASKF, "PA publication queue full - publication aborted");
                                endPubLoop = true;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException te) {
                                Trace.trace(TRACE_MASKF, te);
                            }
                        } else {
                        	Trace.trace(TRACE_MASKF, "PA publication disabled - publication aborted");
                            endPubLoop = true;
                        }
                    }
                }
            }
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.remoteConsoleAdd()");
    }

    /** Process notification that a remote console has been removed from the pool of
     * potential peers.
     * @param rcs the RemoteConsoleSystem that has been removed
     */
    protected void remoteConsoleRemove(RemoteConsoleSystem rcs) {
		Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.remoteConsoleRemove(" + rcs + ")");

		Trace.trace(TRACE_MASKF, getDomainTrace("removing console [" + rcs + "]"));

        removeParticipant(rcs);

        synchronized (this.synchDataLock) {
            removeSynchData(rcs);
        }

        PASystem primary = getPrimary();
        // A removed console that was the primary leaves this domain with no primary until the next
        // synchronization or arbitration.
        if ((primary != null) && (primary.equals(rcs))) {
        	Trace.trace(TRACE_MASKF, "The remote console system that was removed was the primary, so we will set the primary to null now.");
            setPrimary(null);
        }
		Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.remoteConsoleRemove()");
    }

    /** Set the primary (master) console system for this instance/domain.
     * @param primaryConsole the PASystem object representing the master console for this domain
     */
    public void setPrimary(PASystem primaryConsole) {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.setPrimary(" + primaryConsole + ")");
        String dataString = "domain=" + getDomainId().getDID() + "; primary=";
        if (primaryConsole == null) {
            Trace.trace(TRACE_MASKF, getDomainTrace("<-> setPrimary: null"));
            dataString = dataString.concat("null");
        } else {
            Trace.trace(TRACE_MASKF, getDomainTrace("<-> setPrimary: " + primaryConsole));
            dataString = dataString.concat(primaryConsole.toString());
        }

        Log theLog;

        theLog = new Log((byte) 11, // category
        						(byte) 70, // severity
        						(short) 0, // bitFields
        						"PA DOM PRM", // value
        						null, // instanceData
        						null, // boardInfoArray
        						null, // otherData
        						dataString); // messageData

        theLog.add((byte) 3, dataString);
        theLog.log();

        // Any setPrimary call, including one with null, marks the domain initialized.
        setInitialized(true);

        this.primaryConsole = primaryConsole;
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.setPrimary()");
    }

    /** Get the primary (master) console for this domain.
     * @return PASystem object describing the holder of the primary console
     * role for this domain.
     */
    public PASystem getPrimary() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getPrimary(): returns " + this.primaryConsole);
        return this.primaryConsole;
    }

    /** Become the primary (analysis master) instance.
     * @return boolean
     */
    public boolean becomePrimary() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.becomePrimary() returns false");
        return false;
    }

    /** Is this system the primary analysis domain.
     * @return boolean
     */
    public boolean isPrimary() {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.isPrimary()");
        PASystem primary = getPrimary();
        // A known primary makes this domain primary only when that primary is the local
        // ConsoleSystem. With no primary known, this console counts as primary only when
        // publication is disabled, since no peers can be reached then.
        if (primary != null) {
        	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.isPrimary(): primary != null");
            return (primary instanceof ConsoleSystem);
        }
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.isPrimary()");
        return !isPublicationEnabled();
    }

    /** Does this instance need to be synchronized when it initializes.
     * @return boolean
     */
    protected boolean synchronizeDuringInitialization() {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.synchronizeDuringInitialization(): always returns true");
        return true;
    }

    /** Begin synchronization with peer HMCs. */
    public void beginSynchronization() {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.beginSynchronization()");
        Trace.trace(TRACE_MASKF, getDomainTrace("--> beginSynchronization"));

        boolean endQueryLoop = false;
        int timerDelay = getSynchDelay();
        int arbitorAttempts = 0;

        // Holding synchDataLock for the whole query loop makes beginSynchronization,
        // handlePrimeInfo, remoteConsoleAdd and remoteConsoleRemove see the synchronization map
        // and flag as one unit. The retry sleeps below run while the lock is held, so a peer reply
        // that arrives meanwhile waits until this method returns.
        synchronized (this.synchDataLock) {
            // Re-entry guard: a second call while a round is running returns at once, so only one
            // synchronization timer is ever scheduled by this method.
            if (this.performingSynchronization) {
            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization(): synchronization is already in progress, so this method will just return.");
            	return;
            }

            // The flag is set before any request goes out. A PART_DAD_PRIME_INFO reply then counts
            // as an in-round answer and is not taken as a delayed one.
            this.performingSynchronization = true;

            while (!endQueryLoop) {
                // reset the synchronization data
                resetSynchData();

                PASystem arbitorSystem = null;
                try {
                    // initializationError records only whether the most recent lock-holder query
                    // failed. completeSynchronization reads it to decide whether a held lock leads
                    // to another round or to recovery.
                    this.initializationError = false;
                    arbitorSystem = getArbitrationLockHolder();
                    Trace.trace(TRACE_MASKF, "arbitration lock holder = " + arbitorSystem);
                } catch (LockAcquisitionException lae) {
                	Trace.trace(TRACE_MASKF, lae);
                    this.initializationError = true;
                }

                // A failed lock query leaves arbitorSystem null, so that case falls through to the
                // no-arbitor branch and all participants are asked.
                if (arbitorSystem instanceof ConsoleSystem) {
                    // local console is designated to be the arbitor
                	Trace.trace(TRACE_MASKF, "arbitorSystem instanceof ConsoleSystem, (i.e. arbitor=local console)");
                    // Holding the lock but knowing no primary means this console has nothing to
                    // report. The lock is released and the loop runs again to find a holder or
                    // query the peers. If the release fails, the next pass can find this console
                    // as holder again, and after ATTEMPT_LIMIT failures the round is abandoned.
                    if (getPrimary() == null) {
                    	// release the arbitration lock and look for an existing primary again
                    	Trace.trace(TRACE_MASKF, "getPrimary() == null, releasing the arbitration lock and starting over.");
                        try {
                            releaseArbitrationLock();
                        } catch (LockAcquisitionException lae) {
                        	Trace.trace(TRACE_MASKF, lae);
                            ++arbitorAttempts;
                            if (arbitorAttempts >= ATTEMPT_LIMIT) {
                                this.performingSynchronization = false;
                                resetSynchData();
                                Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization() (arbitration lock release attempted " + arbitorAttempts + " times - synchronization aborted)");
                                return;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException te) {
                                Trace.trace(TRACE_MASKF, te);
                            }
                        }
                        continue;
                    }
                    Trace.trace(TRACE_MASKF, "getPrimary() != null");
                    // Local arbitor with a known primary: there is nothing to ask, so the round
                    // ends here with no timer.
                    endQueryLoop = true;
                    this.performingSynchronization = false;
                    resetSynchData();
                } else if (arbitorSystem instanceof RemoteConsoleSystem) {
                    // a peer console is designated to be the arbitor
                	Trace.trace(TRACE_MASKF, "arbitorSystem instanceof RemoteConsoleSystem arbitor = " + arbitorSystem);
                    // The arbitor is entered with a null value. A null value means "asked, not yet
                    // answered", which is how handlePrimeInfo tells whether all replies are in.
                    addSynchData(arbitorSystem, null);

                    // send primary request to the arbitor
                    try {
                        queuePublication((RemoteConsoleSystem) arbitorSystem, new PartitionedMessage(getDomainMessageId(), PART_DAD_WHOS_PRIME, null));
                    	endQueryLoop = true;
                    } catch (Exception e) {
                    	Trace.trace(TRACE_MASKF, e);
                        CommonPaLogger.logIt((short) 4150,
                                                        2,
                                                        e, false);
                        // A disabled publication service aborts at once and does not use up the
                        // three attempts.
                        if (!PAPublication.isPublicationEnabled()) {
                            this.performingSynchronization = false;
                            resetSynchData();
                            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization() (PA publication disabled - synchronization aborted)");
                            return;
                        }

                        // Up to ATTEMPT_LIMIT (3) tries, 1 s apart, then the whole round is
                        // abandoned and the flag is cleared. Each retry restarts the outer loop,
                        // resets the map and re-queries the lock holder.
                        ++arbitorAttempts;
                        if (arbitorAttempts >= ATTEMPT_LIMIT) {
                            this.performingSynchronization = false;
                            resetSynchData();
                            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization() (PA publication to arbitor attempted " + arbitorAttempts + " times - synchronization aborted)");
                            return;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException te) {
                            Trace.trace(TRACE_MASKF, te);
                        }
                    }
                } else if (arbitorSystem == null) {
                	Trace.trace(TRACE_MASKF, "arbitorSystem == null (i.e. no arbitor)");
                    endQueryLoop = true;
                    Set peerSet = getParticipants();
                    // There is no arbitor, so we need to query all of our peers
                    if ((peerSet != null) && (!peerSet.isEmpty())) {
                    	Trace.trace(TRACE_MASKF, " peerSet is not null or empty, ask the peers who is prime.");
                        Iterator peerIter = peerSet.iterator();
                        RemoteConsoleSystem peerSystem = null;

                        boolean endPubLoop = false;
                        while (peerIter.hasNext()) {
                            peerSystem = (RemoteConsoleSystem) peerIter.next();

                            // Each peer is registered before its request is queued, so a fast
                            // reply always finds its key in the map.
                            addSynchData(peerSystem, null);

                            endPubLoop = false;
                            int peerAttempts = 0;
                            // Every peer gets up to three tries, 1 s apart. A peer that still
                            // fails aborts the whole round, including peers already asked, because
                            // the map is cleared.
                            while (!endPubLoop) {
                                try {
                                    queuePublication(peerSystem, new PartitionedMessage(getDomainMessageId(), PART_DAD_WHOS_PRIME, null));
                                    endPubLoop = true;
                                } catch (Exception e) {
                                	Trace.trace(TRACE_MASKF, e);
                                    CommonPaLogger.logIt((short) 4150,
                                                                    3,
                                                                    e, false);
                                    if (!isPublicationEnabled()) {
                                        this.performingSynchronization = false;
                                        resetSynchData();
                                        Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization() (PA publication disabled - synchronization aborted)");
                                        return;
                                    }
                                    ++peerAttempts;
                                    if (peerAttempts >= ATTEMPT_LIMIT) {
                                        this.performingSynchronization = false;
                                        resetSynchData();
                                        Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization() (PA publication attempted " + peerAttempts + " times - synchronization aborted)");
                                        return;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException te) {
                                        Trace.trace(TRACE_MASKF, te);
                                    }
                                }
                            }
                        }
                    } else {
                    	Trace.trace(TRACE_MASKF, "no arbitor, no peers - proceed to end of sync");
                        // No arbitor and no peers: a zero delay makes the timer fire at once, and
                        // completeSynchronization then sees an empty answer set and goes to
                        // arbitration.
                        timerDelay = 0;
                    }
                }
            }
            // Only a round still marked in progress starts the timer. The local-arbitor exit
            // cleared the flag above, so no timer runs in that case. The delay is in seconds, so
            // it is scaled to milliseconds: for example, 5 becomes 5000.
            if (this.performingSynchronization) {
                Trace.trace(TRACE_MASKF, "Starting synchronization timer (" + timerDelay + " secs)");
                this.synchTimerTask = new CallbackTimerTask(this);
                this.synchTimerTask.schedule(((long) timerDelay) * 1000);
            }
        }
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.beginSynchronization()");
    }

    /** Complete synchronization. */
    protected void completeSynchronization() {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.completeSynchronization()");
        Trace.trace(TRACE_MASKF, getDomainTrace("--> completeSynchronization"));

        Set primarySet = null;
        synchronized (this.synchDataLock) {
            if (!this.performingSynchronization) {
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization(): synchronization has already completed, so this method will just return.");
            	return;
            }

            // Clearing the flag under the lock makes this method run its body at most once per
            // round, whether the timer or the last reply gets here first.
            this.performingSynchronization = false;

            // The answers are collapsed into a set of distinct MTMS strings. Peers that did not
            // answer add a null, so one agreeing answer plus one silent peer gives size 2. That
            // case goes to arbitration instead of being accepted.
            primarySet = getSynchDataSet();
        }
        if ((primarySet != null) && (primarySet.size() == 1)) {
            String primaryMTMS = (String) primarySet.iterator().next();
            Trace.trace(TRACE_MASKF, "identified single primary (" + primaryMTMS + ")");
            // UNKNOWN_PRIMARY ("0-0/0") is what a peer sends when it has no primary. One unanimous
            // "unknown" answer is treated like a null answer and leads to recovery.
            if ((primaryMTMS != null) && (!primaryMTMS.equals("0-0/0"))) {
                setPrimary(convertMTMS(primaryMTMS));
                if (getPrimary() instanceof ConsoleSystem) {
                    // Make certain that we do indeed hold the arbitration lock
                    try {
                        // The answer named this console as primary. Acquiring the lock keeps the
                        // lock state consistent with that answer; a failure is only traced.
                        acquireArbitrationLock();
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, e);
                    }
                }

                if (!isPrimaryAcceptible()) {
                    Trace.trace(TRACE_MASKF, "primary contention - need to (re)arbitrate");
                    PASystem currentPrimary = getPrimary();
                    if (currentPrimary instanceof ConsoleSystem) {
                        // This console is the unacceptable primary, so it can run arbitration
                        // itself. Any other primary is asked by broadcast to re-arbitrate.
                        handleArbitrateRequest();
                    } else {
                        // Need to (re)arbitrate
                        boolean endPubLoop = false;
                        int attempts = 0;
                        // Broadcast retry: up to three tries, 1 s apart. Giving up leaves the
                        // current primary in place.
                        while (!endPubLoop) {
                            try {
                                broadcastMessage(new PartitionedMessage(getDomainMessageId(), PART_DAD_ARBITRATE_REQUEST, null));
                                endPubLoop = true;
                            } catch (Exception e) {
                                Trace.trace(TRACE_MASKT, e);
                                CommonPaLogger.logIt((short) 4150,
                                                                7,
                                                                e, false);
                                if (isPublicationEnabled()) {
                                    attempts++;
                                    if (attempts >= ATTEMPT_LIMIT) {
                                    	Trace.trace(TRACE_MASKF, "Attempted publication " + attempts + " times - publication aborted");
                                        endPubLoop = true;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException te) {
                                        Trace.trace(TRACE_MASKF, te);
                                    }
                                } else {
                                	Trace.trace(TRACE_MASKF, "PA publication disabled - publication aborted (can't request arbitration)");
                                    endPubLoop = true;
                                }
                            }
                        }
                    }
                } else if (getPrimary() instanceof RemoteConsoleSystem) {
                	 // we're talking to the primary, so exchange ecc credentials with the primary
                	try {
                		// A secondary that has found a remote primary sends its ECC entity id. The
                		// primary stores it and sends its own id back through
                		// PART_DAD_ECC_ACL_SYNC_RESPONSE. A null id sends nothing.
                		String ecc_acl = getLocalEccCredential();
                		if (ecc_acl != null) {
                	        queuePublication((RemoteConsoleSystem) getPrimary(), new PartitionedMessage(getDomainMessageId(), PART_DAD_ECC_ACL_SYNC_REQUEST, ecc_acl));
                		}
                	}
                	catch (HException e) {
                		Trace.trace(TRACE_MASKF, " secondary transmitting ecc acl to primary failed");
                	}
                } else {
                	Trace.trace(TRACE_MASKF, "I must be the only primary here.");
                }
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization()");
            } else {
                if (primaryMTMS == null) {
                	Trace.trace(TRACE_MASKF, "primaryMTMS == null");
                } else {
                	Trace.trace(TRACE_MASKF, "primaryMTMS == " + primaryMTMS + ", i.e. UNKNOWN_PRIMARY");
                }

                // for now attempt recovery
                attemptToRecover(new HException("Primary MTMS Null"));
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization() got a single answer of " + primaryMTMS);
            }
        } else {
            if (primarySet == null) {
            	Trace.trace(TRACE_MASKF, "primarySet == null");
            } else {
            	Trace.trace(TRACE_MASKF, "primarySet.size() = " + primarySet.size());
            }
            // Unable to determine primary OR no primary (try arbitration)

            try {
                // No single answer, or an empty answer set: try to take the arbitration lock and
                // arbitrate as the lock holder.
                acquireArbitrationLock();
            } catch (LockAcquisitionException lae) {
            	Trace.trace(TRACE_MASKF, lae);
                // We don't get the lock - we should already be primary
                // if we're not then we're in trouble
                if (getPrimary() == null) {
                	Trace.trace(TRACE_MASKF, "getPrimary() == null, attempt to recover");
                    attemptToRecover(lae);
                }
                Trace.trace(TRACE_MASKF, lae);
            	Trace.trace(TRACE_MASKF, "<-- completeSynchronization(): Recovery was attempted. (can't arbitrate - arbitration lock failure -- " + getPrimary() + " is primary)");
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization()");
            	return;
            } catch (LockHeldException lhe) {
            	Trace.trace(TRACE_MASKF, lhe);
            	// The lock is held by someone else and the holder query worked, so another round
            	// is started to ask that holder. If the holder query had failed, starting again
            	// could loop, so recovery is attempted instead.
            	if (!this.initializationError) {
            		beginSynchronization();
            		Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization()");
            		return;
            	}
                // We were unable to get the lock.
                attemptToRecover(lhe);
            	Trace.trace(TRACE_MASKF, lhe);
            	Trace.trace(TRACE_MASKF, "<-- completeSynchronization recovery was attempted (can't arbitrate - arbitration lock failure -- " + getPrimary() + " is primary)");
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization()");
            	return;
            }

            // Got the lock (not primary yet - need to arbitrate)
            beginPrimaryArbitration();
        	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.completeSynchronization() began arbitration");
        }
    }

    /** Get the ecc credential belonging to this instance.
     * This method establishes a Profile Context to the ecc service and then either returns
     * the correct credential, or null on error
     * @return String
     */
    protected String getLocalEccCredential() {
        Trace.trace(TRACE_MASKF, "--> getLocalEccCredential()");
        try {
           	// The ECC root directory is set again on every call, because the credential exchange
           	// handlers can run on their own.
           	String  eccPath = BaseFileControl.getFilePath("ecc_data_dir");
        	Config.setRootDataDirectory(new File(eccPath));
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, " got an exception while attempting to set the ecc root dir" + e + "<-- getLocalEccCredential()");
        	return null;
        }
        ProfileContext pc = new ProfileContext();
        try {
            pc.associateWithDefaultProfile();
            String entityId = pc.getEntityId();
            // A profile with no entity id yet is refreshed once with the service provider before
            // null is returned.
            if (entityId == null) {
                Trace.trace(TRACE_MASKF, "getLocalEccCredential(): no local entity id, refreshing with the service provider");
                pc.refresh();
                entityId = pc.getEntityId();
            }
            Trace.trace(TRACE_MASKF, "<-- getLocalEccCredential()");
            if (entityId != null) {
            	return entityId;
            }
            else {
            	Trace.trace(TRACE_MASKF, "getLocalEccCredential(): somehow entityId is null and no exception was thrown");
            	return null;
            }
       }
       catch (ECCException e) {
            Trace.trace(TRACE_MASKF, " got an exception while attempting to create profile on iepd" + "<-- getLocalEccCredential()",e);
           	return null;
       }

    }

    /** Process a primary information request response received after synchronization has completed.
     * @param primaryMTMS String containing Mtms information
     * @param rcs the RemoteConsoleSystem that sent the response
     */
    protected void delayedPrimaryInfo(String primaryMTMS, RemoteConsoleSystem rcs) {
        Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.delayedPrimaryInfo(" + primaryMTMS + ", " + rcs + ")");
        Trace.trace(TRACE_MASKF, getDomainTrace("--> delayedPrimaryInfo"));

        // This is called only when a reply arrives after the round ended and no primary is known.
        // It uses the same accept, lock and acceptability steps as completeSynchronization but
        // without waiting for the other peers.
        if ((primaryMTMS != null) && (!primaryMTMS.equals("0-0/0"))) {
            setPrimary(convertMTMS(primaryMTMS));
            if (getPrimary() instanceof ConsoleSystem) {
            	Trace.trace(TRACE_MASKF, "getPrimary() instanceof ConsoleSystem, getting the arbitration lock");
                // Make certain that we do indeed hold the arbitration lock
                try {
                    acquireArbitrationLock();
                } catch (Exception e) {
                	Trace.trace(TRACE_MASKF, e);
                }
            }

            if (!isPrimaryAcceptible()) {
            	Trace.trace(TRACE_MASKF, "primary contention - need to (re)arbitrate");
                PASystem currentPrimary = getPrimary();
                if (currentPrimary instanceof ConsoleSystem) {
                    handleArbitrateRequest();
                } else {
                    // Need to (re)arbitrate
                    boolean endPubLoop = false;
                    int attempts = 0;
                    while (!endPubLoop) {
                        try {
                            // Unlike completeSynchronization, which broadcasts, this sends the
                            // re-arbitration request only to the named primary, with the same
                            // three-try, 1 s retry.
                            queuePublication((RemoteConsoleSystem) currentPrimary, new PartitionedMessage(getDomainMessageId(), PART_DAD_ARBITRATE_REQUEST, null));
                            endPubLoop = true;
                        } catch (Exception e) {
                        	Trace.trace(TRACE_MASKF, e);
                            CommonPaLogger.logIt((short) 4150,
                                                            7,
                                                            e, false);
                            if (isPublicationEnabled()) {
                                attempts++;
                                if (attempts >= ATTEMPT_LIMIT) {
                                	Trace.trace(TRACE_MASKF, "Attempted publication " + attempts + " times - publication aborted");
                                    endPubLoop = true;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException te) {
                                    Trace.trace(TRACE_MASKF, te);
                                }
                            } else {
                            	Trace.trace(TRACE_MASKF, "PA publication disabled - publication aborted (can't request arbitration)");
                                endPubLoop = true;
                            }
                        }
                    }
                }
            }
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.delayedPrimaryInfo()");
        } else {
            CommonPaLogger.logIt((short) 4150,
                                            6,
                                            new HException("Primary MTMS Null"), false);
        	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.delayedPrimaryInfo() got a single answer of " + primaryMTMS);
        }
    }

    /** Reset any information stored during synchronization. */
    protected void resetSynchData() {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.resetSynchData()");
        // A fresh map is made instead of clearing the old one, so a key set from getSynchSystemSet
        // that a caller still holds is not changed under it.
        this.synchDataMap = new HashMap();
    }

    /** Add information obtained during synchronization.
     * @param synchSystem the PASystem that provided the information
     * @param synchData the information provided
     */
    protected void addSynchData(PASystem synchSystem, Object synchData) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.addSynchData(" + synchSystem + ", " + synchData + ")");
        this.synchDataMap.put(synchSystem, synchData);
    }

    /** Remove information from the sunchronization data structures.
     * @param synchSystem
     */
    protected void removeSynchData(PASystem synchSystem) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.removeSynchData(" + synchSystem + ")");
        this.synchDataMap.remove(synchSystem);
    }

    /** Get information obtained during synchronization from a peer system.
     * @param synchSystem
     * @return Object
     */
    protected Object getSynchData(PASystem synchSystem) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.getSynchData(" + synchSystem + ")");
        return this.synchDataMap.get(synchSystem);
    }

    /** Check to see if we got synchronization data during synchronization
     * from the passed in system.
     * @param synchSystem
     * @return boolean True if data exists for the specified system.
     */
    protected boolean hasSynchData(PASystem synchSystem) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.hasSynchData(" + synchSystem + ")");
        return this.synchDataMap.containsKey(synchSystem);
    }

    /** Get the Set of systems that we have sent synchronization messages to.
     * @return Set
     */
    protected Set getSynchSystemSet() {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.getSynchSystemSet()");
        // This returns the live key view, not a copy. Callers must hold synchDataLock while they
        // iterate over it.
        return this.synchDataMap.keySet();
    }

    /** Get the Set of synchronization information obtained.
     * @return Set
     */
    protected Set getSynchDataSet() {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.getSynchDataSet()");
        Set dataSet = new HashSet();
        Collection dataCollection = this.synchDataMap.values();
        Iterator dataIter = dataCollection.iterator();
        while (dataIter.hasNext()) {
            dataSet.add(dataIter.next());
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.getSynchDataSet()");
        return dataSet;
    }

    /** Handle expiration of the synchronization timer.
     * @see com.ibm.sfp.p.pa.util.CallbackTimerTaskInterface#timerPopped()
     */
    @Override
    public void timerPopped() {
        // Runs on the timer thread. completeSynchronization checks the in-progress flag, so a
        // timer that fires after handlePrimeInfo has already completed the round does nothing.
        completeSynchronization();
		Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.timerPopped()");
    }

    /** Handle cancellation of the synchronization timer (no-op).
     * @see com.ibm.sfp.p.pa.util.CallbackTimerTaskInterface#timerCancelled()
     */
    @Override
    public void timerCancelled() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.timerCancelled(): NO-OP, method just returns.");
    }

    /** Initiate arbitration of primary role for this domain.
     */
    protected void initiatePrimaryArbitration() {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.initiatePrimaryArbitration()");
        Trace.trace(TRACE_MASKF, getDomainTrace("--> initiatePrimaryArbitration"));

        PASystem arbitorSystem = null;
        // The loop runs until a lock holder is known. If nobody holds the lock, this console tries
        // to take it and then asks again. LockHeldException here means someone else got the lock
        // first, and the next query finds that holder. Only a LockAcquisitionException ends the
        // loop early.
        do {
            try {
                arbitorSystem = getArbitrationLockHolder();
                Trace.trace(TRACE_MASKF, "arbitorSystem = " + arbitorSystem);
            } catch (LockAcquisitionException lae) {
            	Trace.trace(TRACE_MASKF, getDomainTrace("<-- initiatePrimaryArbitration - lock failure"));
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.initiatePrimaryArbitration(): LockAcquisitionException while trying to query the current lock holder " +lae);
                return;
            }

            if (arbitorSystem == null) {
            	Trace.trace(TRACE_MASKF, "DistributedAnalysisDomain.initiatePrimaryArbitration(): arbitorSystem == null, now attempting to acquire the arbitration lock");
                try {
                    acquireArbitrationLock();
                } catch (LockAcquisitionException lae) {
                	Trace.trace(TRACE_MASKF, getDomainTrace("<-- initiatePrimaryArbitration - lock failure"));
                	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.initiatePrimaryArbitration(): LockAcquisitionException caught while trying to acquire the lock " + lae);
                    return;
                } catch (LockHeldException lhe) {
                	Trace.trace(TRACE_MASKF, lhe);
                }
            }
        } while (arbitorSystem == null);

        if (arbitorSystem instanceof ConsoleSystem) {
        	Trace.trace(TRACE_MASKF, "arbitorSystem instanceof ConsoleSystem. we're the arbitor, so begin primary arbitration");
            beginPrimaryArbitration();
        } else {
            // Just tell the remote arbitor to re-arbitrate
        	Trace.trace(TRACE_MASKF, "We're not the arbitor. Tell the arbitor to rearbitrate.");
            boolean endPubLoop = false;
            int attempts = 0;
            while (!endPubLoop) {
                try {
                    // A remote arbitor is told to run arbitration through
                    // PART_DAD_ARBITRATE_COMMAND. Its handler calls initiatePrimaryArbitration,
                    // which finds itself as holder there.
                    queuePublication((RemoteConsoleSystem) arbitorSystem, new PartitionedMessage(getDomainMessageId(), PART_DAD_ARBITRATE_COMMAND, null));
                    endPubLoop = true;
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, getDomainTrace("couldn't publish arbitration command"));
                    Trace.trace(TRACE_MASKF, e);
                    CommonPaLogger.logIt((short) 4150,
                                                    8,
                                                    e, false);
                    if (PAPublication.isPublicationEnabled()) {
                        attempts++;
                        if (attempts >= ATTEMPT_LIMIT) {
                            Trace.trace(TRACE_MASKF, "publication queue full after " + attempts + " attempts - publication aborted");
                            endPubLoop = true;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException te) {
                            Trace.trace(TRACE_MASKF, te);
                        }
                    } else {
                    	Trace.trace(TRACE_MASKF, "PA publication disabled - publication aborted");
                        endPubLoop = true;
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKF, getDomainTrace("<-- initiatePrimaryArbitration"));
    }

    /** Begin primary arbitration. */
    public abstract void beginPrimaryArbitration();

    /** Is the current primary atceptible.
     * @return boolean
     */
    protected abstract boolean isPrimaryAcceptible();

    /** Acquire the arbitration lock.
     * @throws LockAcquisitionException if a fatal error occurs attempting to acquire the arbitration lock
     * @throws LockHeldException if the lock is held and is not stale
     */
    protected abstract void acquireArbitrationLock() throws LockAcquisitionException, LockHeldException;

    /** Release the lock used for arbitrating the role of the primary HMC for this problem/domain.
     * @throws LockAcquisitionException if the lock cannot be released
     */
    protected abstract void releaseArbitrationLock() throws LockAcquisitionException;

    /** Get the PASystem object that is holding the arbitration lock.
     * @return PASystem the PASystem object that holds the arbitration lock
     * @throws LockAcquisitionException
     */
    protected abstract PASystem getArbitrationLockHolder() throws LockAcquisitionException;

    /** Does this domain need to synchronize it's cache data with peer systems during initialization.
     * @return boolean
     */
    protected boolean synchronizeProblemDataDuringInitialization() {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.synchronizeProblemDataDuringInitialization(): always returns false");
        return false;
    }

    /** Begin problem data synchronization.
     * @param targetSystems Set target systems
     */
    public void beginProblemDataSynchronization(Set targetSystems) {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.beginProblemDataSynchronization(" + targetSystems + ")");
        Trace.trace(TRACE_MASKF, getDomainTrace("Starting problem data synchronization thread (" + getProblemDataSynchDelay() + " secs)"));
        new ProblemDataSyncThread(this, targetSystems, getProblemDataSynchDelay()).start();
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.beginProblemDataSynchronization()");
    }

    /** Message handler.
     * This is where we shall get messages from participant domains
     * @param msg a PartitionedMessage object
     * @param sender a RemoteEntity object describing the sender of the message
     */
    @Override
    protected void handleMessage(PartitionedMessage msg, RemoteEntity sender) {
        String partId = (String) msg.getPartition();
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.handleMessage(" + msg + ", " + sender + ")" + " partId = " + partId);
        // Every sender is wrapped in a new RemoteConsoleSystem. Lookups with it in participant and
        // synchronization sets depend on RemoteConsoleSystem equality, not identity.
        RemoteConsoleSystem rcs = new RemoteConsoleSystem(sender);

        if (partId.equals(PART_DAD_WHOS_PRIME)) {
            try {
                publishPrimaryData(rcs, PART_DAD_PRIME_INFO);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, getDomainTrace("couldn't publish primary data to " + rcs));
                Trace.trace(TRACE_MASKF, e);
            }
        } else if (partId.equals(PART_DAD_PRIME_GONE)) {
        	Trace.trace(TRACE_MASKF, getDomainTrace("PART_DAD_PRIME_GONE has been received from " + rcs));
        	setPrimary(null);
        	// After the primary leaves, arbitration waits until this domain's reservations are
        	// released.
        	handleArbitrateRequest();
        } else if (partId.equals(PART_DAD_RELEASE_LOCK)) {
            // Only release if we're not busy
            List serviceActions = RepairAndVerifyEntry.getActiveServiceActions();
            int numActions = 0;
            if(null != serviceActions){
            	numActions = serviceActions.size();
            }
            if (numActions == 0) {
                try {
                    releaseArbitrationLock();
                    setPrimary(null);
                } catch (LockAcquisitionException e) {
                	Trace.trace(TRACE_MASKF, "Could not release the arbitration lock!!");
                	Trace.trace(TRACE_MASKF, e);
                }
            }
        } else if (partId.equals(PART_DAD_PRIME_INFO)) {
            handlePrimeInfo(msg.getPayload(), rcs);
        } else if (partId.equals(PART_DAD_PRIME_UPDATE)) {
            handlePrimeUpdate(msg.getPayload(), rcs);
        } else if (partId.equals(PART_DAD_ARBITRATE_REQUEST)) {
            handleArbitrateRequest();
        } else if (partId.equals(PART_DAD_ARBITRATE_COMMAND)) {
            initiatePrimaryArbitration();
        } else if (partId.startsWith(PART_DAD_PROB_PREFIX)) {
            handleProblemAction(partId, (String) msg.getPayload(), rcs);
        }  else if (partId.startsWith(PART_DAD_ECC_ACL_SYNC_REQUEST)) {
            handleEccAclSyncRequest((String) msg.getPayload(), rcs);
        }  else if (partId.startsWith(PART_DAD_ECC_ACL_SYNC_RESPONSE)) {
            handleEccAclSyncResponse((String)msg.getPayload());
        } else {
        	Trace.trace(TRACE_MASKF, getDomainTrace("Unknown partition type (" + partId + ") - discarding message"));
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.handleMessage()");
    }


    protected void handleEccAclSyncRequest(String secondary_acl, RemoteConsoleSystem secondary_hmc) {
    	// We're receiving a secondary hmc "sending over" its ecc acl
    	// store it securely then send *our* ecc acl to that hmc, in return.
    	Trace.trace(TRACE_MASKT, "--> handleEccAclSyncRequest()");
    	try {
    		String eccPath = BaseFileControl.getFilePath("ecc_data_dir");
    		Config.setRootDataDirectory(new File(eccPath));
    	}
    	catch (Exception e) {
    		Trace.trace(TRACE_MASKF, " got an exception while attempting to set the ecc root dir", e);
    		return;
    	}
    	DefaultPlatformExtension dpe = new DefaultPlatformExtension();
    	try {
    		Trace.trace(TRACE_MASKF, "Primary hmc: I'm storing the secondary hmcs ecc acl");
    		// Both sides of the exchange store the peer's id under the same "alternate_acl" name,
    		// so a later exchange overwrites the earlier value.
    		dpe.storeSecurely(secondary_acl, "alternate_acl");
    	}
    	catch (ECCException e) {
            Trace.trace(TRACE_MASKF, "could not store the secondary hmcs acl...");
            return;
    	}
    	String ecc_acl = getLocalEccCredential();
        try {
    	    if (ecc_acl != null ) {
                queuePublication(secondary_hmc, new PartitionedMessage(getDomainMessageId(), PART_DAD_ECC_ACL_SYNC_RESPONSE, ecc_acl));
    	    }
        }
        catch (HException e) {
            Trace.trace(TRACE_MASKF, "could not send message to secondary hmc");
            return;
        }
    	Trace.trace(TRACE_MASKT, "<-- handleEccAclSyncRequest()");
    }

    protected void handleEccAclSyncResponse(String primary_acl) {
    	// We're receiving the ecc acl from the primary HMC,
    	// so we'll store his (the primary's) acl, securely.
    	Trace.trace(TRACE_MASKT, "--> handleEccAclSyncResponse()");
    	try {
    		String eccPath = BaseFileControl.getFilePath("ecc_data_dir");
    		Config.setRootDataDirectory(new File(eccPath));
    	}
    	catch (Exception e) {
    		Trace.trace(TRACE_MASKF, " got an exception while attempting to set the ecc root dir", e);
    		return;
    	}
    	DefaultPlatformExtension dpe = new DefaultPlatformExtension();
    	try {
    		Trace.trace(TRACE_MASKF, "Secondary hmc: I'm storing the primary hmcs ecc acl");
    		dpe.storeSecurely(primary_acl, "alternate_acl");
    	}
    	catch (ECCException e) {
            Trace.trace(TRACE_MASKF, "could not store the primary hmcs acl...");
            return;
    	}
    	Trace.trace(TRACE_MASKT, "<-- handleEccAclSyncResponse()");
    }

    /** Get the EntityID needed to communicate with the correct EntityID on a 2nd hmc.
     * This is a no-op that always returns null.
     */
    public String getPartnerEntityID() {
    	return null;
    }

    /** Set the PartnerEntityID so we can communicate with an HMC at that address.
     * This is a no-op.
     */
    public void setEntityID(String theEntityID) {
    }

    /** Publish primary system information.
     * @param receiver the RemoteConsoleSystem to send the information to
     * @param partition the string identifying the type of message being sent
     * @throws HException if the message cannot be sent for some reason
     */
    protected void publishPrimaryData(RemoteConsoleSystem receiver, Serializable partition) throws HException {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.publishPrimaryData(" + receiver + ", " + partition + ")");
        Trace.trace(TRACE_MASKF, getDomainTrace("<-> publishPrimaryData (to " + receiver + ")"));

        PASystem primary = getPrimary();

        String primaryInfo = null;
        if (primary == null) {
            // A missing primary is sent as UNKNOWN_PRIMARY, never null. Receivers treat that
            // string the same as no answer.
            primaryInfo = UNKNOWN_PRIMARY;
        } else {
            primaryInfo = primary.getMTMS();
        }

        queuePublication(receiver, new PartitionedMessage(getDomainMessageId(), partition, primaryInfo));
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.publishPrimaryData()");
    }

    /** Handle the receipt of primary console information.
     * @param primeData
     * @param sender
     */
    protected void handlePrimeInfo(Object primeData, RemoteConsoleSystem sender) {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.handlePrimeInfo(" + primeData + ", " + sender + ")");
        // The type check comes first because every later step casts the payload to String.
        if (!(primeData instanceof String)) {
            Trace.trace(TRACE_MASKF, getDomainTrace("<- handleprimeInfo: Unknown data type received (" + primeData.getClass().getName() + ").  Message discarded"));
            return;
        }
        Trace.trace(TRACE_MASKF, getDomainTrace("<-> handlePrimeInfo (from " + sender + "; " + ((String) primeData) + ")"));

        synchronized (this.synchDataLock) {
            // A reply after the round has ended is used only if no primary is known yet. Otherwise
            // it is dropped.
            if (!this.performingSynchronization) {
                // must have sent the request after synchronization completed
            	if (getPrimary() == null) {
            		Trace.trace(TRACE_MASKF, getDomainTrace("<-> handlePrimeInfo: Delayed Response but try to use it"));

            		delayedPrimaryInfo((String) primeData, sender);
            	}
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.handlePrimeInfo()");
                return;
            }

            addSynchData(sender, primeData);

            // The round ends early only when every peer asked has a non-null answer. Any peer
            // still marked null leaves the timer to finish the round.
            boolean gotAll = true;
            Iterator peerIter = getSynchSystemSet().iterator();
            PASystem peer = null;
            while (peerIter.hasNext()) {
                peer = (PASystem) peerIter.next();
                Object data = getSynchData(peer);
                if (data == null) {
                    gotAll = false;
                    break;
                }
            }

            if (gotAll) {
                Trace.trace(TRACE_MASKF, "got all expected peer responses - cancelling synchronization timer");
                // cancel the timer and complete the synchronization
                this.synchTimerTask.cancel();
                completeSynchronization();
            }
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.handlePrimeInfo()");
    }

    /** Handle a primary update notice.
     * @param primeData
     * @param sender
     */
    protected void handlePrimeUpdate(Object primeData, RemoteConsoleSystem sender) {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.handlePrimeUpdate(" + primeData + ", " + sender + ")");
        if (!(primeData instanceof String)) {
            Trace.trace(TRACE_MASKF, getDomainTrace("<- handlePrimeUpdate: Unknown data type received (" + primeData.getClass().getName() + ").  Message discarded"));
            return;
        }
        Trace.trace(TRACE_MASKF, getDomainTrace("<-> handlePrimeUpdate (from " + sender + "; " + ((String) primeData) + ")"));
        PASystem newPrimary = convertMTMS((String) primeData);
        PASystem origPrimary = getPrimary();
        Trace.trace(TRACE_MASKF, "newPrimary = " + newPrimary + " origPrimary = " + origPrimary);
        // convertMTMS never returns null, so in practice a change means the old primary was null
        // or differs by equals(). A change forces off this domain's reservations, while a
        // reaffirmation only sets the primary again.
        if (((origPrimary == null) && (newPrimary != null)) ||
             ((origPrimary != null) && (newPrimary == null)) ||
             ((origPrimary != null) && (!origPrimary.equals(newPrimary)))) {
            // primary is changing
            primaryChanged(newPrimary);
        } else {
            // primary is being reaffirmed
            setPrimary(newPrimary);
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.handlePrimeUpdate()");
    }

    /** Convert a String MTMS to a PASystem object.
     * @param consoleMTMS
     * @return PASystem
     */
    protected PASystem convertMTMS(String consoleMTMS) {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.convertMTMS(" + consoleMTMS + ")");
        // The local console is checked first, so an MTMS equal to it maps to the ConsoleSystem
        // instance and isPrimary() recognises it.
        if ((localConsole != null) && (localConsole.getMTMS().equals(consoleMTMS))) {
        	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.convertMTMS(): (localConsole != null) && (localConsole.getMTMS().equals(consoleMTMS), returning " + localConsole);
            return localConsole;
        }

        Iterator peerIterator = getParticipants().iterator();
        RemoteConsoleSystem peerSys = null;
        while (peerIterator.hasNext()) {
            peerSys = (RemoteConsoleSystem) peerIterator.next();
            if (peerSys.getMTMS().equals(consoleMTMS)) {
            	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.convertMTMS(): (peerSys.getMTMS().equals(consoleMTMS)), returning " + peerSys);
                return peerSys;
            }
        }

        // An MTMS that matches no known console becomes a new remote console built from its parts.
        // A primary that has not joined yet can still be recorded.
        RemoteConsoleSystem unknownSystem = new RemoteConsoleSystem();
        unknownSystem.setMachineType(PASystem.extractMachineType(consoleMTMS));
        unknownSystem.setMachineModel(PASystem.extractMachineModel(consoleMTMS));
        unknownSystem.setMachineSerial(PASystem.extractMachineSerial(consoleMTMS));
        unknownSystem.setSystemName(unknownSystem.getMTMS());

    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.convertMTMS(): returns unknownSystem = " + unknownSystem);

        return unknownSystem;
    }

    /** Handle a change in the primary HMC.
     * @param newPrimary
     */
    protected void primaryChanged(PASystem newPrimary) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.primaryChanged(" + newPrimary + ")");
        setPrimary(newPrimary);

        // force release of all reservations
        reservationsExist(true);
    }

    /** Request arbitration of this domain problem analysis responsibilities. */
    protected void handleArbitrateRequest() {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.handleArbitrateRequest()");
        Trace.trace(TRACE_MASKF, getDomainTrace("<-> handleArbitrateRequest"));
        // Arbitration waits while any reservation for this domain exists. This object registers as
        // a reservation listener, and released() starts arbitration once the last reservation for
        // this domain is gone.
        if (!reservationsExist(false)) {
            // Proceed with arbitration
            initiatePrimaryArbitration();
        } else {
            ReservationManager.getReservationManager().addListener(this);
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.handleArbitrateRequest()");
    }

    /** See if there are leased active problems in this domain.
     * @param forceRelease true if we should force the release of any reservations
     * @return boolean true if there are reservations for Problems being managed
     * by this domain
     */
    private boolean reservationsExist(boolean forceRelease) {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.reservationsExist(" + forceRelease + ")");
        Iterator reservations = ReservationManager.getReservationManager().reservationKeyIterator();
        String reservationKey = null;
        boolean foundReservation = false;
        while (reservations.hasNext()) {
            reservationKey = (String) reservations.next();
            // Matching is by prefix of the domain id, so the per-problem keys "<did>_<n>" from
            // getDomainReservationKey(int) are included.
            if (reservationKey.startsWith(getDomainReservationKey())) {
                foundReservation = true;
                if (forceRelease) {
                    ReservationManager.getReservationManager().force(reservationKey);
                } else {
                    // When only checking, the first match is enough. When forcing, the loop goes
                    // on so every matching reservation is forced.
                    break;
                }
            }
        }
    	Trace.trace(TRACE_MASKF, "<- DistributedAnalysisDomain.reservationsExist(): returns " + foundReservation);
        return foundReservation;
    }

    /** Lease obtained.
     * @param event the ReservationManagerEvent of interest.
     */
    public void obtained(ReservationManagerEvent event) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.obtained(" + event + "): " +
                                    "NO-OP, method just returns");
    }

    /** Lease released.
     * @param event the ReservationManagerEvent of interest.
     */
    public void released(ReservationManagerEvent event) {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.released(" + event + ")");
        // This listener stays registered until no reservation for this domain remains. Releases
        // for other domains just run the check again.
        if (!reservationsExist(false)) {
            ReservationManager.getReservationManager().removeListener(this);

            // Proceed with re-arbitration
            initiatePrimaryArbitration();
        }
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.released()");
    }

    /** Lease forced.
     * @param event the ReservationManagerEvent of interest.
     */
    public void forced(ReservationManagerEvent event) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.forced(" + event + "): " +
                                    "NO-OP, method just returns");
    }

    /** Attempt redirection of a Problem action to the managing domain.
     * @param problem the CommonProblem of interest.
     * @param action the String describing the action to be taken on the Problem.
     * @return boolean true if the action was published to the primary console.
     */
    public static boolean attemptProblemActionRedirection(CommonProblem problem, String action) {
    	Trace.trace(TRACE_MASKT, "-> DistributedAnalysisDomain.attemptProblemActionRedirection(" + problem + ", " + action + ")");
		Domain probDom = problem.getDomain();

		if ((probDom != null) && (probDom instanceof DistributedAnalysisDomain)) {
			DistributedAnalysisDomain dad = (DistributedAnalysisDomain) probDom;
			// The primary handles the action locally, so false tells the caller to go ahead
			// itself. False is also returned when no primary is known or publishing fails.
			if (dad.isPrimary()) {
            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.attemptProblemActionRedirection(): returns false since we're primary redirection unnecessary");
				return false;
			} else {
				PASystem primary = dad.getPrimary();
				if (primary == null) {
	            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.attemptProblemActionRedirection(): returns false since primary is null and cannot redirect");
					return false;
				} else {
					Trace.trace(TRACE_MASKF, "redirecting to primary console");
					try {
		                // isPrimary() was false and the primary is not null, so the primary is
		                // assumed to be a RemoteConsoleSystem here.
		                dad.queuePublication((RemoteConsoleSystem) primary,
		                                          new PartitionedMessage(dad.getDomainMessageId(),
		                                          									   action,
		                                          									   problem.getUniqueKey()));
                        // Close redirections are audit-logged only when publication is enabled.
                        if(PART_DAD_PROB_CLOSE.equals(action) && dad.isPublicationEnabled()) {
                            Log theLog;
                            String dataString;

                            theLog = new Log((byte) 11, // category
                                                            (byte) 70, // severity
                                                            (short) 0, // bitFields
                                                            "PA CLS PUB", // value
                                                            null, // instanceData
                                                            null, // boardInfoArray
                                                            null, // otherData
                                                            null); // messageData
                            dataString = "DAD publish to primary=" + primary + " for num=" + problem.getProblemNumber() + " uuid=" + problem.getUniqueKey();
                            theLog.add((byte) 3, dataString);
                            theLog.log();
                        }
					} catch (Exception e) {
						CommonPaLogger.logIt((short) 4150,
                                                        9,
                                                        e, false);
						Trace.trace(TRACE_MASKF, e);
		            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.attemptProblemActionRedirection(): returns false");
						return false;
					}
	            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.attemptProblemActionRedirection(): returns true");
					return true;
				}
			}
		}
    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.attemptProblemActionRedirection(): returns false since redirection not possible or unnecessary");
		return false;
    }

    /** Handle a problem manipulation.
     * @param action the String describing the action to be taken on the Problem.
     * @param probKey the String identifying the problem for which the action is requested.
     */
    protected void handleProblemAction(String action, String probKey) {
        handleProblemAction(action, probKey, null);
    }

    /** Handle a problem manipulation.
     * @param action the String describing the action to be taken on the Problem.
     * @param probKey the String identifying the problem for which the action is requested.
     * @param sender the RemoteConsoleSystem that sent the request.
     */
    protected void handleProblemAction(String action, String probKey, RemoteConsoleSystem sender) {
    	Trace.trace(TRACE_MASKF, "-> DistributedAnalysisDomain.handleProblemAction(" + action + ", " + probKey + ", " + sender + ")");
    	Trace.trace(TRACE_MASKT, getDomainTrace("--> handleProblemAction (action=" + action + ",prob key=" + probKey + ")"));
        Problem prob = null;
        try {
            prob = ProblemManager.getProblemManager().getProblem(probKey);
        } catch (Exception e) {
        	Trace.trace(TRACE_MASKF, e);
            prob = null;
        }

        if (prob == null) {
        	Trace.trace(TRACE_MASKF, "handleProblemAction: could not find problem for key=" + probKey);

            // For an unknown problem, only a close gets a reply. A secondary close is sent back to
            // the sender so that a peer holding the problem can close it. The other actions are
            // dropped.
            if (action.equals(PART_DAD_PROB_CLOSE)) {
                // Try to inform a possible peer that the problem is closed.
                // We can only hope that this peer was listening for the problem
                try {
                    if (sender != null) {
                    	Trace.trace(TRACE_MASKF, getDomainTrace("handleProblemAction about to publish secondary close request to " + sender));
                        queuePublication(sender,
                                         new PartitionedMessage(getDomainMessageId(),
                                                                PART_DAD_PROB_SEC_CLOSE,
                                                                probKey));
                    }
                    if(isPublicationEnabled()) {
                        Log theLog;
                        String dataString;

                        theLog = new Log((byte) 11, // category
                                                        (byte) 70, // severity
                                                        (short) 0, // bitFields
                                                        "PA SCLS PUB", // value
                                                        null, // instanceData
                                                        null, // boardInfoArray
                                                        null, // otherData
                                                        null); // messageData
                        dataString = "DAD publish to " + sender + " for uuid=" + probKey;
                        theLog.add((byte) 3, dataString);
                        theLog.log();
                    }
                } catch (Exception e) {
                	CommonPaLogger.logIt((short) 4150,
                                                    10,
                                                    e, false);
                    Trace.trace(TRACE_MASKF, "<-- handleProblemAction: error queueing secondary close message for key=" + probKey);
                    Trace.trace(TRACE_MASKF, e);
                	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.handleProblemAction()");
                    return;
                }
            }
        	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.handleProblemAction(): could not find problem");
            return;
        }

        if (action.equals(PART_DAD_PROB_SVC_AUTH)) {
            ((CommonProblem)prob).primaryServiceAuthorized();
        } else if (action.equals(PART_DAD_PROB_SVC_DECL)) {
        	((CommonProblem)prob).primaryServiceDeclined();
        } else if (action.equals(PART_DAD_PROB_SVC_MAN)) {
        	((CommonProblem)prob).primaryServiceManual();
        } else if (action.equals(PART_DAD_PROB_CLOSE)) {
            // Primary domain has asked us to close this problem
            try {
                Log theLog;
                String dataString;
                theLog = new Log((byte) 11, // category
                                                (byte) 70, // severity
                                                (short) 0, // bitFields
                                                "PA CLS RCV", // value
                                                null, // instanceData
                                                null, // boardInfoArray
                                                null, // otherData
                                                null); // messageData
                dataString = "DAD from " + sender + " for num=" + prob.getProblemNumber() + " uuid=" + probKey;
                theLog.add((byte) 3, dataString);
                theLog.log();
            } catch (Exception e) {
                    	Trace.trace(TRACE_MASKF, getDomainTrace("handleProblemAction exception logging close request from " + sender + " for uuid=" + probKey));
            }
            try {
                ProblemManager.getProblemManager().primaryClose(prob);
            } catch (Exception e) {
                CommonPaLogger.logIt((short) 4150,
                                                11,
                                                e, false);
                Trace.trace(TRACE_MASKF, "<-- handleProblemAction: Exception during problem close for key=" + probKey);
                Trace.trace(TRACE_MASKF, e);
            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.handleProblemAction()");
                return;
            }
        } else if (action.equals(PART_DAD_PROB_SEC_CLOSE)) {
            // A peer domain sent us a secondary close request.
            // Go ahead and close the problem
            try {
                Log theLog;
                String dataString;
                theLog = new Log((byte) 11, // category
                                                (byte) 70, // severity
                                                (short) 0, // bitFields
                                                "PA SCLS RCV", // value
                                                null, // instanceData
                                                null, // boardInfoArray
                                                null, // otherData
                                                null); // messageData
                dataString = "DAD from " + sender + " for num=" + prob.getProblemNumber() + " uuid=" + probKey;
                theLog.add((byte) 3, dataString);
                theLog.log();
            } catch (Exception e) {
                    	Trace.trace(TRACE_MASKF, getDomainTrace("handleProblemAction exception logging secondary close request from " + sender + " for uuid=" + probKey));
            }
            try {
                ProblemManager.getProblemManager().secondaryClose(prob);
            } catch (Exception e) {
                CommonPaLogger.logIt((short) 4150,
                                                12,
                                                e, false);
                Trace.trace(TRACE_MASKF, "<-- handleProblemAction: Exception performing secondary close for key=" + probKey);
                Trace.trace(TRACE_MASKF, e);
            	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.handleProblemAction()");
                return;
            }
        }

    	Trace.trace(TRACE_MASKT, "<- DistributedAnalysisDomain.handleProblemAction()");
    }

    /**
     * Checks whether the given domain key names a BPA and, if so, maps it to the CEC
     * using the BPA/CEC mapping.
     *
     * @param domainKey the MTMS string of the domain
     * @return null if the MTMS is not a BPA; otherwise the CEC MTMS from the BPA/CEC mapping
     *         (which may itself be null if the mapping could not be determined).  If the key
     *         cannot be parsed, the value parsed so far (null) is returned.
     */
    public Mtms mapToCECIfNeeded(String domainKey) {
    	Mtms theMtms = null;
    	try{
    		theMtms = Mtms.parse(domainKey);
    		String type = theMtms.getMachineType();
    		String model = theMtms.getModel();
    		PIRVCommonUtilities rvCommonUtilities = new PIRVCommonUtilities(type, model, theMtms.getSerialNumber());
    		boolean isBPA = rvCommonUtilities.managedSystemIsBPA(type, model);
    		//If the PE was reported on a BPA, check the CEC using the BPA/CEC mapping
    		if (isBPA) {
    			// For a BPA the CEC is looked up, and that lookup may itself return null. For any
    			// other system type the result is null, meaning no mapping applies.
    			theMtms = rvCommonUtilities.getCECForSpecifiedBPA(domainKey);
    		}
    		else{  //Otherwise, do NOT know for sure the MTMS should be CEC.
    			theMtms = null;
    		}
    	}catch(MtmsParseException e){
        	Trace.trace(TRACE_MASKT,
                    "DistributedAnalysisDomain.mapToCECIfNeeded exception parsing domainKey ", e);
    	}
    	return theMtms;
    }

    /** Get the problem analysis event manager.
     * @return ProblemAnalysisEventManager
     */
    @Override
    public ProblemAnalysisEventManager getEventManager() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getEventManager(): returns " + this.evtMgr);
        return this.evtMgr;
    }

    /** Set the problem analysis event manager.
     * @param evtMgr the problem analysis event manager.
     */
    @Override
    public void setEventManager(ProblemAnalysisEventManager evtMgr) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.setEventManager(" + evtMgr + ")");
        this.evtMgr = evtMgr;
    }

    /** Get the delay to use for the synchronization timer.
     * @return int delay in seconds
     */
    public int getSynchDelay() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getSynchDelay(): returns " + this.synchDelay);
        return this.synchDelay;
    }

    /** Set the delay to use for the synchronization timer.
     * @param waitVal the delay in seconds to use
     */
    public void setSynchDelay(int waitVal) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.setSynchDelay(" + waitVal + ")");
        this.synchDelay = waitVal;
    }

    /** Get the delay to use for the problem data synchronization timer.
     * @return int delay in seconds
     */
    public int getProblemDataSynchDelay() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getProblemDataSynchDelay(): " + this.problemDataSynchDelay);
        return this.problemDataSynchDelay;
    }

    /** Set the delay to use for the problem data synchronization timer.
     * @param waitVal the delay in seconds to use
     */
    public void setProblemDataSynchDelay(int waitVal) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.setProblemDataSynchDelay(" + waitVal + ")");
        this.problemDataSynchDelay = waitVal;
    }

    /** Get the delay before the DDEAnalysis timer pops.
     * @return int delay in seconds
     */
    public int getInitialWait() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getInitialWait(): returns " + this.initialWait);
        return this.initialWait;
    }

    /** Set the value of the DDEAnalysis timeout.
     * @param waitVal int the value to use for the timeout period (expressed in seconds)
     */
    public void setInitialWait(int waitVal) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.setInitialWait(" + waitVal + ")");
        // Zero or negative values are ignored and the old delay is kept, so a -1 "not configured"
        // value cannot clear it. The other delay setters have no such check.
        if (waitVal > 0) {
            this.initialWait = waitVal;
        }
    }

    /** Get the timeout event to be used for this object.
     * @param source the source (consumer) of the timeout event
     * @return CommonServiceAREvent
     */
    @Override
    public CommonServiceAREvent getInitialTimeoutEvent(Object source) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getInitialTimeoutEvent(" + source + ")");
        return new InitialDDETimeoutEvent(source);
    }

    /** Get the timeout event used for initialization for this object.
     * @param source the source of the timeout event
     * @return CommonServiceAREvent
     */
    public CommonServiceAREvent getInitializationTimeoutEvent(Object source) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getInitializationTimeoutEvent(" + source + ")");
        return new InitializationTimeoutEvent(source);
    }

    /** Get the event to use when requesting analysis of a managed system.
     * @param source the source of tge analysis event
     * @return AnalysisDomainAnalysisEvent
     */
    @Override
    public abstract AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source);

    /** Get the key describing this domain for use in reservations.
     * @return String
     */
    @Override
    public String getDomainReservationKey() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getDomainReservationKey(): returns " + getDomainId().getDID());
        return getDomainId().getDID();
    }

    /** Get the key used to reserve a specific problem for this domain.
     * @param problemNumber the problem number to be associated with the reservation key
     * @return String
     */
    @Override
    public String getDomainReservationKey(int problemNumber) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getDomainReservationKey(" + problemNumber + "): returns " + getDomainReservationKey() + "_" + Integer.toString(problemNumber));
        return getDomainReservationKey() + "_" + Integer.toString(problemNumber);
    }

    /** Is publication enabled
     * @return boolean
     */
    @Override
    public boolean isPublicationEnabled() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.isPublicationEnabled(): returns " + PAPublication.isPublicationEnabled());
        return PAPublication.isPublicationEnabled();
    }

    /** Get the amount of time to wait before performing problem data synchronization.
     * @return int delay in seconds
     */
    public int getInitializationWait() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.getInitializationWait(): returns " + this.initialializationWait);
        return this.initialializationWait;
    }

    /** Has this instance finished initialization.
     * @return boolean
     */
    public boolean isInitialized() {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.isInitialized(): returns " + this.initialialized);
        return this.initialialized;
    }

    /** Set the amount of time to wait before performing problem data synchronization
     * @param i value to use in seconds
     */
    public void setInitializationWait(int i) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.setInitializationWait(" + i + ")");
        this.initialializationWait = i;
    }

    /** Set whether or not initialization has been finished for this instance.
     * @param b
     */
    public void setInitialized(boolean b) {
    	Trace.trace(TRACE_MASKT, "<> DistributedAnalysisDomain.setInitialized(" + b + ")");
        this.initialialized = b;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        sb.append("Domain: " + getDomainId().getDID() + "\n");
        sb.append("isPrimary: " + isPrimary() + "\n");
        sb.append("isInitialized: " + isInitialized() + "\n");
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.toString(): returns " + sb.toString());
        return sb.toString();
    }

    /** Handle the case where it is not obvious what the primary is.
     * @param lae an Exception
     */
    protected void attemptToRecover(Exception lae) {
    	Trace.trace(TRACE_MASKF, "<> DistributedAnalysisDomain.attemptToRecover(" + lae + ")");
    	// Recovery leaves no primary. With publication enabled, isPrimary() is false until a later
    	// round or arbitration sets one.
    	setPrimary(null);
        CommonPaLogger.logIt((short) 4150,
                                        5,
                                        lae, false);
    }
}
