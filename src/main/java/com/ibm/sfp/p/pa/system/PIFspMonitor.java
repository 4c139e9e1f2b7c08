/*
 * Watches the live BPC and CEC service processors and turns incoming HSC indications into log
 * entries and power-domain updates. start() fills the shared systemSet under setLock, marks those
 * systems synchronized and then subscribes the event handler. hscEventOccured resolves each
 * event's CIM class and type to one monitored PIFsp and routes it to PEL retrieval, dump logging
 * or peer-loss handling; cage indications go to handleCage, which adds a frame's CECs to its power
 * domain. log() chooses the log kind and severity for each event class. remoteSystemStateChanged
 * compares a CEC's reachability before and after the superclass update to resynchronize its domain
 * or announce that a primary is gone, and a static listener set receives replication changes.
 */
package com.ibm.sfp.p.pa.system;

import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.rep.client.RClientObject;
import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.domain.PowerAnalysisDomain;
import com.ibm.sfp.p.pa.event.DistributedDataEvent;
import com.ibm.sfp.p.pa.event.PIDumpEvent;
import com.ibm.sfp.p.pa.event.PelDataEvent;
import com.ibm.sfp.p.pa.event.PelRetrievalThread;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.UnsignedInt8;

/**
 * This class is responsible for generating all of the FSP-related log entries.
 * It is responsible for monitoring PEL event notifications, as well as
 * various dump notification events.
**/

public class PIFspMonitor
    extends RemoteMachineSystemMonitor2
    implements PAHscEventListener, RemoteSystemStateListener {

    /**
     * TRACE_MASKT is used mostly for the entry, exit and discard traces of the public entry
     * points, TRACE_MASKF for detail traces and for the helper methods.
     */
    private static final String TRACE_MASKT = "PPAFSPMT";
    private static final String TRACE_MASKF = "PPAFSPMF";
    public static final String CLASS_NAME = "com.ibm.sfp.p.pa.system.PIFspMonitor";
    /**
     * Constant handed back by getMonitorCfgMapKey().
     */
    private static final String MONITOR_CFGMAP_KEY = "PIFspMonitorCfgMap";
    /**
     * Built in the constructor with this monitor as listener; it has no subscriptions until
     * start() adds them.
     */
    private PAHscEventHandler heHandler = null;
    private static final String CAGE_CIM_CLASS = "IBMHSC_Cage";
    /**
     * Positions inside the Vector carried as the old RObject of a type 301 (PEL) event: index 0
     * holds the Long PEL id, index 1 the FSP location code.
     */
    private static final int PEL_EVENT_LOGID_IDX = 0;
    private static final int PEL_EVENT_LOCCODE_IDX = 1;
    private static final String NAME_PROPERTY = "Name";
    private static final String CAGE_TYPE_PROPERTY = "CageType";
    /**
     * Static, so one listener set is shared by all instances; every access synchronizes on the set
     * itself.
     */
    private static Set replicationListenerSet = new HashSet();




    /**
     * The superclass receives cfgMap first, and the same map then configures the event handler;
     * events are not delivered until start() subscribes.
     */
    public PIFspMonitor (Map cfgMap) {

        super (cfgMap);
        Trace.trace(TRACE_MASKT, "<> PIFspMonitor.PIFspMonitor(Map)");

        //--------------------------------------------------------------------------
        //- Supply the heHandler with appropriate mapping of
        //- (CIM Class name, CIM Indication Type) -> Action
        //--------------------------------------------------------------------------
        heHandler = PAHscEventHandler.buildHandler(this, cfgMap);

    }


    /**
     * Overrides the superclass hook with the fixed MONITOR_CFGMAP_KEY value.
     */
    protected String getMonitorCfgMapKey() {
        Trace.trace(TRACE_MASKF, "<> PIFspMonitor.getMonitorCfgMapKey(): returns PIFspMonitorCfgMap");
        return MONITOR_CFGMAP_KEY;
    }


    /**
     * Order matters: systemSet is filled before any subscription is added, because hscEventOccured
     * can only accept events from systems it finds in that set.
     */
    public void start() {

        Trace.trace(TRACE_MASKT, "-> PIFspMonitor.start()");

        Set bpcSet = rsm.getLiveSystems(PIBpcFsp.class);
        Set cecSet = rsm.getLiveSystems(PICecFsp.class);

        Set cloneSet = null;

        synchronized (setLock) {
            // A fresh set replaces any earlier one; a system returned for both classes is kept
            // once because HashSet drops duplicates.
            systemSet = new HashSet();
            systemSet.addAll(bpcSet);
            systemSet.addAll(cecSet);
            buildCommunicationMap(systemSet);
            // The cast is valid because systemSet was assigned a HashSet just above; the snapshot
            // lets synchronizeSystems run without holding setLock.
            cloneSet = (Set) ((HashSet) systemSet).clone();
        }

        //----------------------------------------------------
        //-- Indicate that the initial set of systems are ready
        //-- for use.
        //----------------------------------------------------
        synchronizeSystems(cloneSet);

        //--------------------------------------------------------------------------
        //- Based upon the Class and Type of Indication that this PIFspMonitor is
        //- responsible for, it should be subscribed to the HSCIndicationHandler
        //--------------------------------------------------------------------------
        Trace.trace(TRACE_MASKF,"subscribe for events from IBMHsc_FRAME too");

        // Types 301, 302 and 311 reach the PEL, dump and peer-disconnect branches of
        // hscEventOccured for both the computer-system and the frame class.
        heHandler.addSubscription(301, "IBMHSC_ComputerSystem");
        heHandler.addSubscription(302, "IBMHSC_ComputerSystem");
        heHandler.addSubscription(311, "IBMHSC_ComputerSystem");


        heHandler.addSubscription(301, "IBMHSC_Frame");
        heHandler.addSubscription(302, "IBMHSC_Frame");
        heHandler.addSubscription(311, "IBMHSC_Frame");

        // hscEventOccured sends every event of the cage class to handleCage without checking its
        // type.
        heHandler.addSubscription(1, CAGE_CIM_CLASS);

        Trace.trace(TRACE_MASKT, "<- PIFspMonitor.start()");


    }


    /**
     * Only PIFsp systems are handled. The whole update runs under setLock so that reading the old
     * communication flag, the superclass update and the reaction to the change stay consistent
     * with other users of the map.
     */
    public void remoteSystemStateChanged(RemoteSystemStateEvent rsStateEvent) {

        Trace.trace(TRACE_MASKT, "-> PIFspMonitor.remoteSystemStateChanged("+rsStateEvent+")");

        RemoteSystem rs = rsStateEvent.getRemoteSystem();

        if(!(rs instanceof PIFsp))
            return;

        synchronized (setLock) {
            boolean couldCommunicate=false;
            if(rs instanceof PICecFsp&&rsStateEvent.getState()=="Change") {

                // Requires an entry for the CEC's unique key; a missing entry gives null and the
                // unboxing throws.
                couldCommunicate = ((Boolean) communicationMap.get(rs.getUniqueKey())).booleanValue();

            }

            Trace.trace(TRACE_MASKF," remoteSystemStateChanged "+ rs.getMTMS() + " couldCommunicate "+couldCommunicate);
            // The old flag was captured first so that canCommunicate() after this call can be
            // compared with it to detect a transition.
            super.remoteSystemStateChanged(rsStateEvent);

            if(rs instanceof PICecFsp&&rsStateEvent.getState()=="Change") {
                // Transition from unreachable to reachable: a throwaway PowerAnalysisDomain is
                // used only to look up the real domain of this CEC, which is then resynchronized;
                // no domain means nothing happens.
                if(!couldCommunicate&&rs.canCommunicate()) {
                    PowerAnalysisDomain dummyPad = new PowerAnalysisDomain();
                    PowerAnalysisDomain realPad = (PowerAnalysisDomain)dummyPad.getDomain((PICecFsp)rs);
                    if(realPad!=null) realPad.beginSynchronization();
                }
                else if(couldCommunicate&&!rs.canCommunicate()) {
                    //we no longer have a connection, can se communicate to this fsp
                    //if it is the prime domain tell the others prime is going away!

                    Trace.trace(TRACE_MASKF," we could communicate, but now we can't");

                    PowerAnalysisDomain workPWAD = new PowerAnalysisDomain();
                    PowerAnalysisDomain thisCECsDomain = (PowerAnalysisDomain)workPWAD.getDomain((PICecFsp)rs);
                    if(thisCECsDomain!=null) {
                        Trace.trace(TRACE_MASKF," the domain for this cec("+rs.getMTMS()+" is "+thisCECsDomain.getDomainId().getDID());
                        // Only a primary domain whose ID contains this CEC's MTMS announces that
                        // the primary is gone.
                        if(thisCECsDomain.getDomainId().getDID().indexOf(rs.getMTMS())!=-1&&thisCECsDomain.isPrimary()==true) {
                            try
                            {
                                Trace.trace(TRACE_MASKF," broadcast to primary_gone");
                                // A failed broadcast is only traced, so the primary is cleared
                                // below whether or not the peers were told.
                                thisCECsDomain.broadcastMessage(new PartitionedMessage(thisCECsDomain.getDomainMessageId(), "PART_DAD_PRIME_GONE", ""));
                            } catch (HException e)
                            {
                                Trace.trace(TRACE_MASKF, "Attempted to tell peers Prime has gone away "+e);
                            }
                            thisCECsDomain.setPrimary(null);
                        }
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- PIFspMonitor.remoteSystemStateChanged()");
    }

    /**
     * Adding the same listener twice keeps one entry, since the set ignores duplicates.
     */
    public static void addReplicationListener(ReplicationListener replicationListener){
    	synchronized(replicationListenerSet){
    		replicationListenerSet.add(replicationListener);
    	}
    }
    
    public static void removeReplicationListener(ReplicationListener replicationListener){
    	synchronized(replicationListenerSet){
    		replicationListenerSet.remove(replicationListener);
    	}
    }
    
    /**
     * Calls every listener while holding the set's lock, so add and remove from other threads wait
     * until all have run. The returned string is the result of the last listener called, null when
     * the set is empty; because HashSet iteration order is unspecified, which listener that is is
     * not fixed.
     */
    public static String fireReplicationChanged(boolean primary, String partnerEntityID, String mtms){
    	String retStr=null;
    
    	Trace.trace(TRACE_MASKF,"--> fireReplicationChanged");    	
    	Trace.trace(TRACE_MASKF,"firing mtms: "+mtms+" primary "+primary);
        synchronized(replicationListenerSet){
        	Iterator listenerIter = replicationListenerSet.iterator();
        	while(listenerIter.hasNext()){
        		retStr = ((ReplicationListener)listenerIter.next()).replicationChanged(primary, partnerEntityID, mtms);
        	}        	
        }
        
        Trace.trace(TRACE_MASKF,"<-- fireReplicationChanged");
        return retStr;
    }
    
    /**
     * Works in two phases: first a candidate inputFsp is built from the event's class, type and
     * old RObject, then the matching monitored FSP is looked up in systemSet. Any exception, such
     * as a failed cast or a null property, is caught at the end and the event is dropped.
     */
    public void hscEventOccured(HSCEvent evt) {
        Trace.trace(TRACE_MASKT, "-> PIFspMonitor.hscEventOccured("+evt+") key: "+evt.getEventKey()+" type: "+evt.getEventType());

        try {

            int evtType = evt.getEventType();
            RClientObject originInstance = (RClientObject)evt.getNewRObject();

        PIFsp inputFsp = null;
        PIFsp fsp = null;


                // The default parameters are for FRAME. We need to see if
                // we are actually dealing with CEC
                if (originInstance.getClassName().equals("IBMHSC_Frame")) {
                    // For frame events the BPA is rebuilt from the Name property and the location
                    // code picks which BPC of it sent the event.
                    String name = (String) originInstance.getProperty(NAME_PROPERTY);
                    PIBpa bpa = new PIBpa(name);

                    String locationCode = null;
                    if(evtType==301) {
                        //for a PEL event the old r object is a Vector and
                        //the second element contains the location code of the fsp

                        Vector dataParams = (Vector)evt.getOldRObject();
                        // Uses index 1 of the PEL parameter Vector, the same slot
                        // PEL_EVENT_LOCCODE_IDX names.
                        locationCode=(String)dataParams.get(1);
                    }
                    else if(evtType==302) {
                        //if this is a dump notification, the specific fsp
                        //will be the old r object
                        locationCode=(String)evt.getOldRObject();
                    }
                    else {
                        Trace.trace(TRACE_MASKT, "<- PIFspMonitor.hscEventOccured() unknown event type - ignored");
                        return;
                    }
                    // A null result makes the trace below throw, which the outer catch turns into
                    // a discarded event.
                    inputFsp = bpa.getBpc(locationCode);

                    Trace.trace(TRACE_MASKF,"inputFsp from getBpc = "+inputFsp+" systemName = "+inputFsp.getCIMSystemName()+" mtms "+inputFsp.getMTMS());
                }
                else if(originInstance.getClassName().equals("IBMHSC_ComputerSystem")) {
                    // For computer-system events the CEC FSP is built from Name plus a location
                    // code.
                    String name = (String) originInstance.getProperty(NAME_PROPERTY);

                    if(evtType==302) {
                        String locationCode = (String) evt.getOldRObject();
                        inputFsp = new PICecFsp(name,locationCode);
                        Trace.trace(TRACE_MASKF,"inputFsp for CEC dump = "+
                                    inputFsp+
                                    " systemName = "+inputFsp.getCIMSystemName()+
                                    " mtms "+inputFsp.getMTMS()+
                                    " locationCode = "+locationCode);
                        // Example: a dump with location "SECONDARY" is taken as the target
                        // directly and skips the systemSet search; "PRIMARY" or null falls through
                        // to the search.
                        if(locationCode!=null&&!locationCode.equals("PRIMARY")) {
                            // This is a dump event and we know which one it pertains to
                            fsp = inputFsp;
                        }
                    }
                    else {
                        // PEL and peer-disconnect events carry no location code here, so PRIMARY
                        // is assumed and the systemSet search decides which monitored FSP matches.
                        inputFsp = new PICecFsp(name,"PRIMARY" /* assume Primary */ );
                    }
                }
                else if (originInstance.getClassName().equals(CAGE_CIM_CLASS)) {
                    // This is a Cage instance creation message
                    handleCage(originInstance);

                    Trace.trace(TRACE_MASKT, "<- PIFspMonitor.hscEventOccured()");
                    return;
                }
                else {
                    Trace.trace(TRACE_MASKT, "<- PIFspMonitor.hscEventOccured() Non-FSP event discarded: "+originInstance.getClassName());
                    return;
                }


            Trace.trace(TRACE_MASKF,"event received from FSP: "+inputFsp.getUniqueCIMKey());

            // Linear search with equals under setLock; fsp is reset to null after each miss, so it
            // ends null when nothing matches.
            if(fsp==null) { //we've not identified the discovered fsp yet
                synchronized(setLock) {
                    Iterator sysIter = systemSet.iterator();
                    while(sysIter.hasNext()) {
                        fsp = (PIFsp)sysIter.next();
                        if(fsp.equals(inputFsp)) {
                            break;
                        }
                        fsp = null;
                    }
                }
            }

            if (fsp == null) {
                // Event from unrecognized system, ignore
                Trace.trace(TRACE_MASKT, "<- PIFspMonitor.hscEventOccured() fsp == null, Event from unrecognized system - ignored");
                return;
            }

            if (evtType == 301) {
                //----------------------------------------------------------------------
                //- PEL notification: the old r object carries the PEL id
                //----------------------------------------------------------------------

                Vector pelParams = (Vector)evt.getOldRObject();
                // The PEL id is a Long; the trace prints it in hexadecimal.
                Long pelId = (Long)pelParams.get(PEL_EVENT_LOGID_IDX);

                Trace.trace(TRACE_MASKF, "event old (PEL ID): " + Long.toString(pelId.longValue(), 16));

                //----------------------------------------------------------------------
                //- Inform the PIFsp that a particular pel needs to be retrieved.
                //----------------------------------------------------------------------
                handlePELNotificationEvent(fsp, pelId);

            } else if (evtType == 302) {

                handleDumpNotificationEvent(fsp);
            } else if(evtType == 311) {
                Trace.trace(TRACE_MASKF,"A peer has been permanently disconnected from an FSP "+evt.getNewRObject().toString()+" "+evt.getOldRObject().toString());
                // Type 311 events always reach here through the systemSet search, so fsp is the
                // monitored object itself.
                handlePeerGone(evt,fsp);
            } else {
                Trace.trace(TRACE_MASKT, "<- PIFspMonitor.hscEventOccured() unknown event type - ignored");
                return;
            }
        }
        catch (Exception e) {
    // Covers casts, missing Vector elements and nulls from any branch above; the event is simply
    // ignored.
    Trace.trace(TRACE_MASKT, "caught exception - event ignored "+e);
        }

        Trace.trace(TRACE_MASKT, "<- PIFspMonitor.hscEventOccured()");
    }
    /**
     * Acts only when the old RObject is a console-class client object. Because fsp is the object
     * held in systemSet, setting its location code changes the monitored FSP itself: a CEC is left
     * at SECONDARY and a BPC at SIDE_B after the two dump queries.
     */
    private void handlePeerGone(HSCEvent evt,PIFsp fsp) {
        Trace.trace(TRACE_MASKT, "-> PIFspMonitor.handlePeerGone("+evt+", "+fsp+") client_disconnect evt evtObjectType="+evt.getObjectType());

        if ( evt.getOldRObject() instanceof RClientObject ) {
          Trace.trace(TRACE_MASKT, " oldRObject "+((RClientObject) evt.getOldRObject()).getClassName());
        }

        if ( ( ( evt.getOldRObject() instanceof RClientObject ) &&
               ((RClientObject) evt.getOldRObject()).getClassName().equals("IBMHSC_Console")
             )
           ) {

          if(fsp instanceof PICecFsp) {
              Trace.trace(TRACE_MASKF,"CEC fsp dump notification primary & secondary");
              ((PICecFsp)fsp).setLocationCode("PRIMARY");
              // A dump event is logged once per service processor location so both sides are
              // queried.
              handleDumpNotificationEvent(fsp);

              //we lost an HMC but the fsp did NOT go away, we need to find out if
              //this was the primary for the server
              ((PICecFsp)fsp).setLocationCode("SECONDARY");
              handleDumpNotificationEvent(fsp);

              // This loop only traces, for primary domains whose ID equals the MTMS or that
              // monitor it; it changes no state.
              Set allDomains = DomainManager.getDomainManager().getDomains();
              Iterator adI =  allDomains.iterator();
              while(adI.hasNext()) {
                  Domain dom = (Domain)adI.next();
                  if(dom instanceof PowerAnalysisDomain&&
                     ((((PowerAnalysisDomain)dom).getDomainId().getDID().equals(fsp.getMTMS()))||(((PowerAnalysisDomain)dom).doesMonitor(fsp.getMTMS())))&&
                      ((PowerAnalysisDomain)dom).isPrimary()==true) {
                      Trace.trace(TRACE_MASKF,
                                                 "The domain monitors "
                                                 +((PowerAnalysisDomain)dom).getDomainId().getDID()
                                                 +" and has had "
                                                 +evt.getOldRObject().toString()
                                                 +" permamently disconnected. We are primary, "
                                                 +" so this doesn't change anything for us "
                                                 +"other querying for dumps that this peer may have initiated "
                                                 );
                  }
              }

          }
          else if(fsp instanceof PIBpcFsp) {
              // Same pattern for a BPC, with SIDE_A and SIDE_B as the two locations.
              Trace.trace(TRACE_MASKF,"BPC fsp dump notification side A & side B");
              ((PIBpcFsp)fsp).setLocationCode("SIDE_A");
              handleDumpNotificationEvent(fsp);
              ((PIBpcFsp)fsp).setLocationCode("SIDE_B");
              handleDumpNotificationEvent(fsp);
          }
          else {
              Trace.trace(TRACE_MASKF,"not a CEC or BPC, don't know what to do now");
          }

        }

        Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handlePeerGone()");
    }



    /**
     * Handles logging of the Pel event
     */
    protected void handlePELNotificationEvent(PIFsp fsp, Long pelId) {
        Trace.trace(TRACE_MASKF, "-> PIFspMonitor.handlePELNotificationEvent("+fsp+", "+pelId+")");

        try {

            // The PEL is queued on the shared retrieval thread together with this monitor; an
            // HException while queueing is only traced, so that PEL is not retrieved.
            PelRetrievalThread.getPelRetrievalThread().queueFspLeid(fsp, this, pelId);
        } catch (HException e) {
            Trace.trace(TRACE_MASKF, e);
        }

        Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handlePELNotificationEvent()");
    }


    /**
     * Handles logging of the Dump event
     */
    protected void handleDumpNotificationEvent(PIFsp fsp) {
        Trace.trace(TRACE_MASKF, "-> PIFspMonitor.handleDumpNotificationEvent("+fsp+")");

        //----------------------------------------------------
        //-- Let the log() function handle the querying
        //-------------------------------------------------
        PIDumpEvent pde = new PIDumpEvent(fsp);
        // The system is set on the event because log() reads it back through getSystem() to build
        // the dump log entry.
        pde.setSystem(fsp);
        log(pde);

        Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handleDumpNotificationEvent()");
    }

    //
    // The purpose of this method is to be notified upon the creation of the
    // IBMHSC_Cage CIM instance for CECs.
    // This CIM instance provides the association between the
    // PIBpa MTMS and the PIFsp MTMS that is encapsulated in that BPA.
    // For 'CageType' values of 16 (Bulk Power Assembly), 17 (CEC), and 18 (Drawer)
    // always process the Indication, since it is possible that the
    // 16 will show up before the 17.
    private void handleCage(RClientObject cageInstance) {
        // Processing stops without changes if CageType or Name cannot be read, the cage type is
        // outside the accepted set, no live BPA has the frame MTMS, or that frame has no power
        // domain.
        Trace.trace(TRACE_MASKF, "-> PIFspMonitor.handleCage("+cageInstance+")");

        int cageType=0;
        try {
            // A missing property or one of another type throws and is caught below, ending
            // processing.
            cageType = ((UnsignedInt8)cageInstance.getProperty(CAGE_TYPE_PROPERTY)).intValue();
            Trace.trace(TRACE_MASKF, CAGE_TYPE_PROPERTY + "=" + cageType);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<- PIFspMonitor.handleCage() Exception caught obtaining CIM '" + CAGE_TYPE_PROPERTY + "' attribute " + e);
            return;
        }

        switch (cageType) {
            case 16:
            case 17:
            case 18:
                break;
            default:
                //----------------------------------------------------------------
                //- 'No -ops' for any other Cage, for now
                //----------------------------------------------------------------
                Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handleCage() non-CEC cage");
                return;
        }

        String cageName = null;
        try {
            cageName = (String)cageInstance.getProperty(NAME_PROPERTY);
            Trace.trace(TRACE_MASKF, NAME_PROPERTY+"="+cageName);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<- PIFspMonitor.handleCage() Exception caught obtaining CIM '" + NAME_PROPERTY + "' attribute " + e);
            return;
        }

        // The frame MTMS is the text after the first '*': name "abc*1234" gives "1234"; a name
        // without '*' gives indexOf -1, so substring(0) keeps the whole name.
        String frameMTMS = cageName.substring(cageName.indexOf("*")+1);
        PIBpa bpa = null;
        Set bpaSet = rsm.getLiveSystems(PIBpa.class);
        Iterator bpaIter = null;
        if (bpaSet != null) {
            bpaIter = bpaSet.iterator();
        }
        boolean foundBpa = false;
        // Stops at the first BPA whose MTMS equals the frame MTMS; bpa then holds that match.
        while (bpaIter != null && bpaIter.hasNext() && !foundBpa) {
            bpa = (PIBpa)bpaIter.next();
            foundBpa = bpa.getMTMS().equals(frameMTMS);
        }

        if (!foundBpa) {
            Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handleCage() No PIBpa match found");
            return;
        }

        //----------------------------------------------------------
        //- We have a BPA that has been identified.  We now need to
        //- make sure the power domain for it monitors all of the
        //- CECs encapsulated in that BPA.
        //----------------------------------------------------------

        // Causes the Set of BPC Systems to be added to the internal data
        bpa.associateEncapsulatedCecs();

        //---------------------------------------------------------------------
        //- Add every CEC of the BPA that the domain does not monitor yet,
        //- and resynchronize the domain if any were added.
        //---------------------------------------------------------------------
        boolean resyncDom = false;

        PowerAnalysisDomain dummyPad = new PowerAnalysisDomain();
        // The throwaway instance only serves to look up the real domain by frame MTMS.
        PowerAnalysisDomain realPad = (PowerAnalysisDomain)dummyPad.getDomain(frameMTMS);

        if (realPad == null) {
            //----------------------------------------------------------------------------
            //- No power domain found?  This would be really bad.
            //----------------------------------------------------------------------------
            Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handleCage() No power domain found?");
            return;
        }

        Set bpaCecSet = bpa.getAssociatedCECs();
        Iterator bpaCecIter = bpaCecSet.iterator();
        PICecFsp bpaCec = null;
        Set domRMSSet = realPad.getMonitoredRemoteMachineSystems();
        Iterator domRMSIter = null;
        RemoteMachineSystem domRMS = null;
        boolean foundCecInDom = false;


        // For each CEC of the BPA the domain's monitored systems are scanned with equals. Example:
        // the BPA holds CECs A, B and C and the domain monitors only A, so B and C are added and
        // one resynchronization follows.
        while (bpaCecIter.hasNext()) {
            bpaCec = (PICecFsp)bpaCecIter.next();
            domRMSIter = domRMSSet.iterator();
            foundCecInDom = false;

            while (domRMSIter.hasNext() && !foundCecInDom) {
                domRMS = (RemoteMachineSystem)domRMSIter.next();
                foundCecInDom = domRMS.equals(bpaCec);
            }

            if (!foundCecInDom) {
                Trace.trace(TRACE_MASKF, "Associating [" + bpaCec.getUniqueCIMKey() + "] with domain [" + realPad.getDomainId().getDID() + "]");
                realPad.addMonitoredRemoteMachineSystem(bpaCec);
                resyncDom = true;
            }
        }

        // Resynchronizes once after all additions, and not at all when every CEC was already
        // monitored, so repeated cage indications for the same frame cause no extra work.
        if (resyncDom) {
            realPad.beginSynchronization();
        }

        Trace.trace(TRACE_MASKF, "<- PIFspMonitor.handleCage()");
    }


    /**
     * Three cases: PEL data events are logged by severity and possibly also to a component log,
     * dump events produce a dedicated log entry, and every other event is logged as an error.
     */
    public void log(DistributedDataEvent event) {

        Trace.trace(TRACE_MASKT, "-> PIFspMonitor.log("+event+")");

        boolean logAsInfo = true;

        if (event instanceof PelDataEvent) {
            String refcode = event.getRefcode();
            int serviceActionFlags = ((PelDataEvent)event).getErrorActionFlags();

            //---------------------------------------------------------
            //- If the Service Action Flag (error action flag)
            //- contains the Serviceable flag (Ox8000), then it should
            //- be treated as an Error (severity=e), and not 'Information'
            //---------------------------------------------------------

            logAsInfo = ((serviceActionFlags & 0x8000) == 0x8000) ? false : true;

            // Example: flags 0x8001 have bit 0x8000 set, so logAsInfo is false and the entry goes
            // to ERROR_LOG; flags 0x0400 give INFO_LOG.
            Trace.trace(TRACE_MASKF, "PIFspMonitor.log(): refcode = " + refcode + " logAsInfo = " + logAsInfo + " flags = " + Integer.toString(serviceActionFlags, 16));

            // Every PEL data event reaches the main log, whether or not it also matches a special
            // refcode below.
            log(event, event.getSystem(), logAsInfo ? LogAttributes.INFO_LOG : LogAttributes.ERROR_LOG);

            // When we see the following refcodes, we additionally send the event to the
            // component log for IQYYPELL:
            // B1763321, B1763435, B181261D, BxxxE504, BxxxE540

            if ( ( ( refcode != null)  &&
                   ( refcode.equals("B1763321") ||
                     refcode.equals("B1763435") ||
                     refcode.equals("B181261D") ||
                     ( refcode.startsWith("B") &&
                       ( refcode.endsWith("E504") ||
                         refcode.endsWith("E540")
                       )
                     )
                   )
                 )
               ) {
                Trace.trace(TRACE_MASKF, "A PEL data event with a refcode of BxxxE504, BxxxE540,  B1763321, or B1763435 was found. Handling these special case refcodes by additionally logging to the component log file, iqyypell.log.");
                // Any refcode of any length that starts with B and ends with E504 or E540
                // qualifies, for example B123E504; the attributes that depend on severity follow
                // the same logAsInfo choice as the main entry.
                log(event, event.getSystem(), new LogAttributes(!logAsInfo, true, false, false, !logAsInfo, (short)0x2000), "pell");
            } else {
                Trace.trace(TRACE_MASKF, "The PEL data event was found, but it's not a special case refcode");
            }
        } else if (event instanceof PIDumpEvent) {
            // Dump events are always written as errors, with the dump's system serialized to XML
            // and added to the entry.
            Log theLog = new Log((byte)0x60, (byte)5, (short)0, "FSPDump FSPM", null, null, null, null);
            StringBuffer sb = new StringBuffer();
            XMLHelper.outToXML(event.getSystem(), sb, event.getSystem().getClass());
            theLog.add((byte)4, sb.toString());
            theLog.log(LogAttributes.ERROR_LOG);
        } else {
            // Events of any other class are always logged as errors.
            log(event, event.getSystem(), LogAttributes.ERROR_LOG);
        }

        Trace.trace(TRACE_MASKT, "<- PIFspMonitor.log()");
    }


}
