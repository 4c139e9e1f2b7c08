/*
 * Groups live frame power assemblies (BPA), BPC FSPs and CEC FSPs into power analysis domains,
 * each keyed by the MTMS of the frame or frameless CEC that founded it. It also decides which
 * console is primary for each domain through an arbitration lock held on one CEC FSP.
 * instantiateDomains builds the first set while the static buildingInitialDomains flag makes
 * getDomain search realInstanceSet; afterwards getDomain searches the domains the DomainManager
 * holds for this class. remoteMachineAdd and remoteMachineRemove keep membership current as
 * systems come and go, and the console add and remove callbacks restart primary synchronization
 * when no primary is known. Setting the primary fires a replication change and, when the primary
 * is a ConsoleSystem, queries every FSP location of the domain for dumps and logs each location
 * that has some.
 */
package com.ibm.sfp.p.pa.domain;

import com.ibm.hmc.idp.client.HmcClient;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCSysClient;
import com.ibm.hsc.client.PIHscInfoDataBean;
import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.sfp.p.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.PIDumpEvent;
import com.ibm.sfp.p.pa.event.PowerDomainAnalysisEvent;
import com.ibm.sfp.p.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.PIBpa;
import com.ibm.sfp.p.pa.system.PIBpcFsp;
import com.ibm.sfp.p.pa.system.PICecFsp;
import com.ibm.sfp.p.pa.system.PIFsp;
import com.ibm.sfp.p.pa.system.PIFspMonitor;
import com.ibm.sfp.p.pa.system.PIMachineSystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.system.RemoteMachineSystem;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;
import com.ibm.sfp.p.pa.util.LockAcquisitionException;
import com.ibm.sfp.p.pa.util.LockHeldException;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.MtmsParseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.snia.wbem.cim.UnsignedInt8;

/**
 * Each instance is one domain. instantiateDomains and remoteMachineAdd run on an existing instance
 * and create further per-system instances, which they add to the inherited realInstanceSet.
 */
public class PowerAnalysisDomain extends DistributedAnalysisDomain {

    /**
     * TRACE_MASKT is used for entry and exit of accessors and the outer lock and lookup methods;
     * TRACE_MASKF is used for the detailed flow inside the longer methods.
     */
    private static final String TRACE_MASKT = "PPAPWADT";
    private static final String TRACE_MASKF = "PPAPWADF";

    /**
     * Failure reasons passed to the primary logging methods. attemptToRecover uses 6620 when the
     * lock is or becomes held by someone else, and 6625 when no lock system could be determined.
     * In the refcode the value is written in hex, so 0x6620 gives "B303" + "6620" = "B3036620".
     */
    public static final short ERRID_6620 = 0x6620;
    public static final short ERRID_6625 = 0x6625;

    /**
     * Static, so it is shared by every instance and subclass. While true, getDomain matches domain
     * ids exactly against realInstanceSet instead of searching the DomainManager's domains by
     * member MTMS. It starts true, so lookups made before the first build also use
     * realInstanceSet.
     */
    static boolean buildingInitialDomains = true;
    /**
     * Set only for a domain whose frame has no CEC of its own. getArbitrationLockSystem falls back
     * to this CEC when the domain monitors no CEC FSP.
     */
    protected PICecFsp owningCec = null;
    /**
     * Written by getArbitrationLockHolder and read by the two primary logging methods as end point
     * B. acquireArbitrationLock and releaseArbitrationLock use local variables of the same name,
     * so they leave this field unchanged.
     */
    protected PICecFsp lockSystem = null;
    /**
     * Result of the last getArbitrationLockHolder call. attemptToRecover reads it to choose
     * between acquiring the lock and checking whether the local console already holds it.
     */
    protected PASystem lockHolder = null;

    /**
     * Used by instantiatePowerDomain, which assigns the domain id right after construction with
     * setDomainId.
     */
    public PowerAnalysisDomain() {
        super();
        Trace.trace( TRACE_MASKT, "<> PowerAnalysisDomain.PowerAnalysisDomain()");
    }

    public PowerAnalysisDomain(DomainIdentifier did) {
        super(did);
        Trace.trace( TRACE_MASKT, "<> PowerAnalysisDomain.PowerAnalysisDomain(" + did + ")");
    }
    
    /**
    * Instantiate the domains with the real instances.
    * 
    * @return The real instances of the domain type.
    */
    @Override
    protected Set instantiateDomains() {

         // Three passes over the live systems, and their order matters. First, one domain per BPA.
         // Second, each BPC FSP joins the domain of its encapsulating BPA. Third, each CEC FSP
         // joins its associated BPA's domain or gets a domain of its own. The later passes find
         // domains by BPA MTMS through getDomain, which succeeds only for domains created in the
         // first pass. A failure while associating one system is traced and that system is
         // skipped. A failure elsewhere ends the building early, but the superclass step below
         // still runs.
         Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.instantiateDomains()");

        // A fresh set on every call, so instances tracked by an earlier build are no longer in
        // realInstanceSet.
        realInstanceSet = new HashSet();
        
        // Must be set before any getDomain call below, so that lookups see the domains just added
        // to realInstanceSet and match on the exact domain id.
        buildingInitialDomains = true;

        try {

            Trace.trace( TRACE_MASKF, "building unique domains for each 24 inch Frame-BPA");            

            Set bpaSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems (PIBpa.class);
            Iterator bpaIter = bpaSet.iterator();
            PIBpa bpa = null;
            while (bpaIter.hasNext()) {
                bpa = (PIBpa)bpaIter.next();
                PowerAnalysisDomain newDomain = instantiatePowerDomain (bpa);
                // A frame with no CEC in it has no CEC FSP member of its own, so its domain needs
                // an owning CEC to hold the arbitration lock. If findOwningCec returns null, the
                // domain is left without one and getArbitrationLockSystem will throw for it.
                if (!bpa.isCecInFrame ()) {
                    Trace.trace( TRACE_MASKF, "got an IO only BPA Frame");        
                    // the true owning CEC for this I/O Frame needs to be added here if it was already created
                    PICecFsp owningCec = bpa.findOwningCec ();
                    if (owningCec != null) {
                        Trace.trace( TRACE_MASKF, "found an owning CEC");
                        newDomain.addOwningCec (owningCec);
                    }
                } else {
                    Trace.trace( TRACE_MASKF, "non I/O BPA");        
                }
            }

            PowerAnalysisDomain realPwad = null;

            Trace.trace( TRACE_MASKF, "add the known BPC FSP's to their corresponding BPA");            

            Set bpcSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems (PIBpcFsp.class);
            Iterator bpcIter = bpcSet.iterator();
            PIBpcFsp pibf = null;
            while (bpcIter.hasNext()) {
                pibf = (PIBpcFsp)bpcIter.next();
   
                // A BPC without a frame cannot be placed in any domain during the build, so it is
                // skipped.
                if (pibf.getEncapsulatingBpa() == null) {
                     Trace.trace( TRACE_MASKF, " encapsulating bpa was null - continue");        
                     continue;
                }
                try { 
                    Trace.trace( TRACE_MASKF, "get the real domain for " + pibf.getEncapsulatingBpa().getMTMS());        
                    // The frame's MTMS is the domain id, because instantiatePowerDomain named the
                    // domain after the BPA. A BPC whose frame was not live in the first pass finds
                    // no domain and is skipped.
                    realPwad = (PowerAnalysisDomain)getDomain (pibf.getEncapsulatingBpa().getMTMS());
                    if (realPwad == null) {
                         Trace.trace( TRACE_MASKF, "couln't find the real domain ????");        
                         continue;
                    }
                    Trace.trace( TRACE_MASKF, "Associating [" + pibf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                    realPwad.addMonitoredRemoteMachineSystem (pibf);
                } catch (Exception e) {
                    Trace.trace( TRACE_MASKF, e);
                }
            }

            Set cecSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems (PICecFsp.class);
            Iterator cecIter = cecSet.iterator();
            PICecFsp picf = null;
            while (cecIter.hasNext()) {
                picf = (PICecFsp)cecIter.next();

                Trace.trace( TRACE_MASKF, "working with CecFSP " + picf.getMTMS());

                // A CEC with attached I/O frames is placed in that frame's domain, so the frame
                // domain gains a CEC FSP that can serve as its lock system.
                bpa = PIBpa.findAssociatedBPA (picf); // CEC with attached I/O frames

                if (bpa != null) {
                    try { 
                        realPwad = (PowerAnalysisDomain)getDomain(bpa.getMTMS());
                        if (realPwad == null) {
                             Trace.trace( TRACE_MASKF, "real domain null ????");        
                             continue;
                        }
                        Trace.trace( TRACE_MASKF, "Associating [" + picf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                        realPwad.addMonitoredRemoteMachineSystem (picf);
                    } catch (Exception e) {
                        Trace.trace( TRACE_MASKF, e);
                    }
                } else { // this is a CEC without an I/O Frame.  We will set up a subtree
                         // and a domain
                    instantiatePowerDomain (picf);
                }
            }

        } catch (Exception e) {
            Trace.trace( TRACE_MASKF, e);
        }

        // Runs after all memberships are set, even when the building above ended with a caught
        // exception.
        super.instantiateDomains();

        // From here on, getDomain searches the DomainManager's live domains by member MTMS instead
        // of realInstanceSet.
        buildingInitialDomains = false;

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.instantiateDomains()");
        
        return realInstanceSet;

    }

    /**
     * Overwrites any earlier owning CEC. The value matters only while the domain monitors no CEC
     * FSP of its own; see getArbitrationLockSystem.
     */
    public void addOwningCec (PICecFsp fsp) {

        Trace.trace( TRACE_MASKT, "<> PowerAnalysisDomain.addOwningCec(" + fsp + ")" +
                                  " owning cec " + fsp.getMTMS ());
        owningCec = fsp;
    }

    /**
     * After this, a domain without a CEC FSP member has no lock system, and lock operations on it
     * throw LockAcquisitionException.
     */
    public void removeOwningCec () {

        Trace.trace( TRACE_MASKT, "<> PowerAnalysisDomain.removeOwningCec()");
        owningCec = null;
    }

    public PICecFsp getOwningCec () {

        Trace.trace( TRACE_MASKT, "<> PowerAnalysisDomain.getOwningCec()" +
                                  ": returns " + owningCec);
        return owningCec;
    }

    /**
     * Creates a domain named after the system's MTMS, with that system as its first member, and
     * adds it to realInstanceSet under the set's lock. It does not call initialize: during the
     * initial build the superclass step follows, and remoteMachineAdd calls builderSetup and
     * initialize itself after adding the remaining members.
     */
    protected PowerAnalysisDomain instantiatePowerDomain (PIMachineSystem pims) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.instantiatePowerDomain(" + pims + ")" +
                                  " domain instance " + pims.getMTMS());

        PowerAnalysisDomain realPwad = new PowerAnalysisDomain ();
        realPwad.setDomainId (new DomainIdentifier (pims.getMTMS()));
        realPwad.addMonitoredRemoteMachineSystem (pims);
        synchronized  (realInstanceSet) {
             realInstanceSet.add (realPwad);
        }
            
        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.instantiatePowerDomain()");

        return realPwad;
    }
    
    /**
     * Removes every instance in realInstanceSet whose id equals did, not just the first, and calls
     * remove on each. The iterator's own remove keeps the loop valid while the set shrinks. When
     * no instance matches, nothing happens; the lookup keys off the domain id, so a CEC that has
     * joined a frame domain is not removed by its own MTMS.
     */
    protected void removePowerDomain (DomainIdentifier did) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.removePowerDomain(" + did + ")");

        synchronized  (realInstanceSet) {
            // search the realInstanceSet for the PWAD instances with this domain id
            Iterator setIter = realInstanceSet.iterator();
            PowerAnalysisDomain realPwad = null;
            while (setIter.hasNext()) {
                realPwad = (PowerAnalysisDomain)setIter.next();
                if (realPwad.getDomainId().equals (did)) {
                    Trace.trace( TRACE_MASKF, "removing domain instance [" + realPwad.getDomainId().getDID() + "]");            
                    setIter.remove();
                    realPwad.remove();                    
                }
            }
        }
        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.removePowerDomain()");

    }

    @Override
    public DistributedAnalysisDomain getDomain(String mtms) {
        // Two lookup modes. During the initial build, only a domain whose id equals mtms is
        // returned. Afterwards, the first live domain of this class that monitors any system with
        // that MTMS is returned, so the MTMS of a BPC or CEC member also finds its frame's domain.
        // null comes back when nothing matches, or when the class lookup fails.
        PowerAnalysisDomain realPwad = null;

        // this domain can be found in the real instances
        if (buildingInitialDomains) {
            Trace.trace( TRACE_MASKT, "-> PowerAnalysisDomain.getDomain(" + mtms + ")" + " true");
            // Locks realInstanceSet so that instantiatePowerDomain and removePowerDomain cannot
            // change the set during the scan.
            synchronized  (realInstanceSet) {
                Iterator domainIter = realInstanceSet.iterator();
                while (domainIter.hasNext()) {
                    realPwad = (PowerAnalysisDomain) domainIter.next();
                    Trace.trace( TRACE_MASKF, " getDomain:: buildDomain domain " +
                        realPwad.getDomainId ().getDID() + " mtms = " + mtms + " equals " +
                        realPwad.getDomainId ().getDID().equals (mtms));
                    if (realPwad.getDomainId ().getDID().equals (mtms)) {
                         Trace.trace( TRACE_MASKF, "realPwad.getDomainId().getDID().equals(mtms)");
                         Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getDomain()" +
                                 ": returns " + realPwad);
                         return realPwad;
                    }
                }
            }
            Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getDomain()" +
                    ": returns null");
            return null;
        }

        Trace.trace( TRACE_MASKT, "-> PowerAnalysisDomain.getDomain(" + mtms + ")" + " false");
        // this domain can be found in live space
        try {
          // Keyed by the runtime class name, so a subclass instance finds the domains of its own
          // class, not those of this class.
          Set pwadSet = DomainManager.getDomainManager().getDomains(getClass().getName());
          if (pwadSet != null) {
            Iterator domainIter = pwadSet.iterator();

              while (domainIter.hasNext()) {
                  realPwad = (PowerAnalysisDomain) domainIter.next();
                  Trace.trace( TRACE_MASKF, " getDomain::  domain " +
                      realPwad.getDomainId ().getDID() + " mtms = " + mtms + " equals " +
                      realPwad.getDomainId ().getDID().equals (mtms));
                  // Matching on membership rather than the id lets remoteMachineAdd find the frame
                  // domain from either the BPA or one of its member FSPs.
                  if (realPwad.doesMonitor (mtms)) {
                      Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getDomain()" +
                      ": returns " + realPwad);
                      return realPwad;
                  }
              }
          }
        } catch (ClassNotFoundException e) {
            Trace.trace( TRACE_MASKF, e);
        }

        Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getDomain()" +
        ": returns null");
        return null;
    }
    
    public boolean doesMonitor (String mtms) {

        // Exact, case-sensitive comparison of mtms against the MTMS of each monitored system,
        // stopping at the first match. For example, a frame domain holding the BPA and one CEC FSP
        // answers true for either MTMS and false for anything else, including an empty member set.
        Trace.trace( TRACE_MASKT, "-> PowerAnalysisDomain.doesMonitor(" + mtms + ")");

        // search all in a live PWAD, is there anyone that fronts for a machine
        // which is mtms.
        Set monitorSet = getMonitoredRemoteMachineSystems();
        Iterator sysIter = monitorSet.iterator();
        PASystem monSystem = null;
        while (sysIter.hasNext()) {
            monSystem = (PASystem) sysIter.next();
            Trace.trace( TRACE_MASKF, " doesMonitor::  monitored  " +
                monSystem.getMTMS() + " mtms = " + mtms + " equals " +
                monSystem.getMTMS().equals (mtms));
            if (monSystem.getMTMS().equals (mtms)) {
                Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.doesMonitor()" +
                ": returns " + "true");
                return true;
            }
        }

        Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.doesMonitor()" +
        ": returns " + "false");

        return false;
    }

    /**
     * A remote machine came on line to be monitored by this domain, add it to
     * the monitored systems set.
     * 
     * @param rms
     */
    @Override
    protected void remoteMachineAdd(RemoteMachineSystem rms) {
        
        // Dispatches on the type of the arriving system. A BPA gets a new domain that gathers its
        // BPCs and CECs. A BPC joins its frame's domain. A CEC joins its frame's domain or gets or
        // reuses one of its own. Other system types are ignored. Exceptions within each branch are
        // traced and the method returns normally.
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.remoteMachineAdd(" + rms + ")" +
                                  " " + rms.getMTMS());

        PowerAnalysisDomain realPwad = null;

        if (rms instanceof PIBpa) {

            Trace.trace( TRACE_MASKF, "rms instanceof PIBpa");

            PIBpa bpa = (PIBpa)rms;

            // 1-a create a domain instance for this BPA
            try {

                // A new domain is created for the BPA without first checking for an existing one.
                // Everything after this point works on the new instance.
                realPwad = instantiatePowerDomain (bpa);
                builderSetup (realPwad);

                // 1-b add the BPA's known CEC's to the domain instance

                // For traversal sanity, make sure that no incorrect BPC's
                // (e.g. BPC's for the wrong 920-952 CEC's) are added

                 Set bpcSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems (new PIBpcFsp ().getClass ());
                 // Every live BPC is considered, not just those whose frame is this BPA, so BPCs
                 // recorded under a sibling frame of the same CEC also join.
                 Iterator bpcIter = bpcSet.iterator();
                 PIBpcFsp pibf = null;
                 PIBpa encapBpa = null;
                 while (bpcIter.hasNext()) {
                     pibf = (PIBpcFsp)bpcIter.next();
                     encapBpa = pibf.getEncapsulatingBpa ();
                     if (encapBpa == null) { // BPC did not have encapBPA
                          continue;
                     }

                     // A BPC whose frame is not this new frame is still added when both frames map
                     // to the same CEC; BPCs of this frame are always added.
                     if (!encapBpa.getMTMS().equals (bpa.getMTMS ())) {
                         // check the CEC without I/O saffix of this
                         // BPA against the encapBPA to make sure they're the same.
                         try {
                             // Both frames are mapped to their CEC through utilities built from
                             // the new frame's MTMS. Example: frames F1 and F2 that both map to
                             // CEC C, compared case-insensitively, let F2's BPC join F1's domain.
                             // If either frame maps to null, or they map to different CECs, that
                             // BPC is skipped. A malformed MTMS is also skipped, through the parse
                             // exception.
                             Mtms bpaMtms = Mtms.parse(bpa.getMTMS());
                             PIRVCommonUtilities rvCommonUtilities = new PIRVCommonUtilities(bpaMtms.getMachineType(), bpaMtms.getModel(), bpaMtms.getSerialNumber());
                         
                             Mtms cecMtms1 = rvCommonUtilities.getCECForSpecifiedBPA( bpa.getMTMS());
                             Mtms cecMtms2 = rvCommonUtilities.getCECForSpecifiedBPA(encapBpa.getMTMS());

                             if( (cecMtms1 == null) || (cecMtms2 == null) )
                             {
                                Trace.trace( TRACE_MASKF, "PowerAnalysisDomain.remoteMachineAdd; not associating frames since at least one of the frames failed to map to a CEC");
                             	continue;
                             }
                             
                             if( !cecMtms1.toString().equalsIgnoreCase(cecMtms2.toString()) )
                             {
                                Trace.trace( TRACE_MASKF, "PowerAnalysisDomain.remoteMachineAdd; not associating frames since they mapped to different CECs");
                             	continue;
                             }
                             
                             Trace.trace( TRACE_MASKF, "PowerAnalysisDomain.remoteMachineAdd; these 2 Frames map to the same CEC so allow association");
                             
                         }  catch (MtmsParseException e) {
                             // invalid Mtms format
                             Trace.trace(TRACE_MASKF, "PowerAnalysisDomain.remoteMachineAdd - Mtms parse exception ", e);
                             continue;
                         }

                         // since all CEC's are the "same" add the BPC to this bpa of this domain.
                         Trace.trace( TRACE_MASKF, "Associating [" + pibf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                         // Reached only after both frames mapped to the same CEC, because each
                         // mismatch path above ends in continue.
                         realPwad.addMonitoredRemoteMachineSystem (pibf);
                     } else {
                         Trace.trace( TRACE_MASKF, "Associating [" + pibf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");
                         realPwad.addMonitoredRemoteMachineSystem (pibf);
                     }
                 }

                 // A CEC that came up before its frame may still own a frameless domain. Removing
                 // that domain first keeps each CEC in one domain once it joins this frame.
                 Set cecSet = bpa.getAssociatedCECs ();
                 if (cecSet != null && cecSet.size() > 0) {
                     Iterator cecIter = cecSet.iterator();
                     PICecFsp picf = null;
                     while (cecIter.hasNext()) {
                         picf = (PICecFsp)cecIter.next();
                         // if this cec has its own PWAD get rid of it.
                         removePowerDomain (new DomainIdentifier (picf.getMTMS()));

                         Trace.trace( TRACE_MASKF, "Associating [" + picf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                         realPwad.addMonitoredRemoteMachineSystem (picf);
                     }
                 }
                 // Called only after all members are added. If an exception occurs earlier, the
                 // new domain stays in realInstanceSet with the members added so far, and
                 // initialize is not called.
                 realPwad.initialize ();
            } catch (Exception e) {
                Trace.trace( TRACE_MASKF, e);
            }
        } else if (rms instanceof PIBpcFsp) {

            Trace.trace( TRACE_MASKF, "rms instanceof PIBpcFsp");

            // A BPC whose encapsulating BPA is null is not added anywhere; the method just traces
            // its exit.
            PIBpcFsp pibf = (PIBpcFsp)rms;

            // here we should be smart enough to detect a BPC for a missing
            // frame and ignore it.

            PIBpa encapBpa = pibf.getEncapsulatingBpa ();
            if (encapBpa != null) { // BPC has an encapsulating BPA

                Trace.trace( TRACE_MASKF, "encapBpa != null");

                try {
                   // After the initial build this matches any live domain that monitors the frame,
                   // which is the frame's own domain because the BPA is its first member.
                   realPwad = (PowerAnalysisDomain)getDomain (encapBpa.getMTMS());
                   if (realPwad == null) {
                        // we looked for a domain for the frame, but one did not
                        // exist, assume it will be created shortly and ignore this BPC
                        // here.
                        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.remoteMachineAdd()" +
                            " No power domain found for [" + pibf.getUniqueCIMKey () + "]" +
                            " (no frame yet?).  Ignoring BPC.");
                        return;
                   }
                   Trace.trace( TRACE_MASKF, "Associating [" + pibf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                   realPwad.addMonitoredRemoteMachineSystem (pibf);
                } catch (Exception e) {
                    Trace.trace( TRACE_MASKF, e);
                }
            }

        } else if (rms instanceof PICecFsp) {

            Trace.trace( TRACE_MASKF, "rms instanceof PICecFsp");

            PICecFsp picf = (PICecFsp)rms;

            // If a frame is known, the CEC joins the frame's domain. If that domain is not found,
            // the CEC is not added anywhere by this call.
            PIBpa bpa = PIBpa.findAssociatedBPA (picf);
            if (bpa != null) { // known BPA for this CEC

                Trace.trace( TRACE_MASKF, "bpa != null");

                try {
                   realPwad = (PowerAnalysisDomain)getDomain(bpa.getMTMS());
                   if (realPwad != null) {

                       Trace.trace( TRACE_MASKF, "realPwad != null");

                       // Drops any frameless domain that was built for this CEC before its frame
                       // appeared.
                       removePowerDomain (new DomainIdentifier (picf.getMTMS()));
                       // The membership check prevents a reconnecting CEC from being added twice.
                       // Only a newly added CEC in a domain with no primary starts
                       // synchronization.
                       if (realPwad.getMonitoredRemoteMachineSystems ().contains (picf)) {
                           Trace.trace( TRACE_MASKF, "No need to add [" + picf.getUniqueCIMKey () + "] to domain [" + realPwad.getDomainId ().getDID() + "] it is already there");
                       } else {
                           Trace.trace( TRACE_MASKF, "Associating [" + picf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");
                           realPwad.addMonitoredRemoteMachineSystem (picf);
                           if (realPwad.getPrimary() == null) {
                               realPwad.beginSynchronization();
                           }
                       }
                   }
                } catch (Exception e) {
                    Trace.trace( TRACE_MASKF, e);
                }
            } else { // no assiciate BPA, check for this CEC in its own right.

                Trace.trace( TRACE_MASKF, "bpa == null");

                try {
                    // A null result creates a frameless-CEC domain the same way as the initial
                    // build, followed by builderSetup and initialize as for a new BPA. An existing
                    // domain is kept and only re-synchronized, so a primary is chosen again after
                    // a reconnection.
                    realPwad = (PowerAnalysisDomain)getDomain (picf);
                    if (realPwad == null) {
                        Trace.trace( TRACE_MASKF, "new domain is needed for [" + picf.getUniqueCIMKey () + "]");
                        // no power domain for it, create a new one for it.
                        realPwad = instantiatePowerDomain (picf);
                        builderSetup (realPwad);
                        realPwad.initialize ();
                    } else {
                        Trace.trace( TRACE_MASKF, "domain for [" + picf.getUniqueCIMKey () + "] existed" +
                            " [" + realPwad.getDomainId ().getDID() + "] existed" +
                            ", but need to redetermine primary since this is reconnection or add");
                        realPwad.beginSynchronization();
                    }
                } catch (Exception e) {
                    Trace.trace( TRACE_MASKF, e);
                }
            }
        }
            
        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.remoteMachineAdd()");
    }

    /**
     * A remote machine went off line and cannot be monitored by this
     * domain, remove it from the monitored systems set.
     * 
     * @param rms
     */
    @Override
    protected void remoteMachineRemove(RemoteMachineSystem rms) {
        
        // The reverse of remoteMachineAdd. A departing BPA or frameless CEC takes its whole domain
        // with it, and a departing BPC or framed CEC is only removed from its frame's domain.
        // Members of a removed domain are not moved to another domain. Failures in the BPC and
        // framed-CEC branches are traced and ignored.
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.remoteMachineRemove(" + rms + ")" +
                                   " " + rms.getMTMS());

        // TODO we also need to check to see if the domain needs to be folded
        // or deleted because there are other systems for that domain live.

        PowerAnalysisDomain realPwad = null;

        if (rms instanceof PIBpa) {

            Trace.trace( TRACE_MASKF, "rms instanceof PIBpa");

            PIBpa bpa = (PIBpa)rms;
            // The domain id is the frame's MTMS, so this removes the frame's domain together with
            // every BPC and CEC that was a member of it.
            removePowerDomain (new DomainIdentifier (bpa.getMTMS()));

        } else if (rms instanceof PIBpcFsp) {

            Trace.trace( TRACE_MASKF, "rms instanceof PIBpcFsp");

            PIBpcFsp pibf = (PIBpcFsp)rms;

            try {
                // Looks up the frame's domain by the BPC's encapsulating BPA; when no domain
                // monitors that frame, the method returns without changing anything.
                realPwad = (PowerAnalysisDomain)getDomain (pibf.getEncapsulatingBpa().getMTMS());
                if (realPwad == null) {
                        // we looked for a domain for the frame, but one did not
                        // exist, assume the frame has come down
                        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.remoteMachineRemove()" +
                            " No power domain found for [" + pibf.getUniqueCIMKey () + "]" +
                            " (no frame yet?).  Ignoring BPC.");
                        return;
                }
                Trace.trace( TRACE_MASKF, "Disassociating [" + pibf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                realPwad.removeMonitoredRemoteMachineSystem (pibf);
            } catch (Exception e) {
                    Trace.trace( TRACE_MASKF, e);
            }
        } else if (rms instanceof PICecFsp) {

            Trace.trace( TRACE_MASKF, "rms instanceof PICecFsp");

            PICecFsp picf = (PICecFsp)rms;

            PIBpa bpa = PIBpa.findAssociatedBPA (picf);
            if (bpa != null) { // CEC with an associated frame

                Trace.trace( TRACE_MASKF, "bpa != null");

                try {
                   // The frame's domain stays after its CEC leaves, keeping the BPA and BPCs as
                   // members.
                   realPwad = (PowerAnalysisDomain)getDomain(bpa.getMTMS());
                   Trace.trace( TRACE_MASKF, "Disassociating [" + picf.getUniqueCIMKey () + "] with domain [" + realPwad.getDomainId ().getDID() + "]");            
                   realPwad.removeMonitoredRemoteMachineSystem (picf);
                } catch (Exception e) {
                   Trace.trace( TRACE_MASKF, e);
                }
            } else {
                // this is a frameless CEC, mark it the same as a Frame
                // and get rid of it.

                Trace.trace( TRACE_MASKF, "bpa == null");

                // A frameless CEC founded its own domain, so its MTMS is that domain's id.
                removePowerDomain (new DomainIdentifier (picf.getMTMS()));
            }
        }
            
        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.remoteMachineRemove()");

    }


     /**
     * A peer member or a primary came on line, add it to the peer list.
     * 
     * @param rcs
     */
    @Override
    protected void remoteConsoleAdd(RemoteConsoleSystem rcs) {
        
        // Registers the console with the superclass, starts primary synchronization when none is
        // running and no primary is known, and then sends problem data to the new console only.
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.remoteConsoleAdd(" + rcs + ")");

        // A console already among the participants returns at once, so a repeated notification
        // neither re-registers it nor re-sends problem data.
        if (getParticipants().contains(rcs)) {

            Trace.trace( TRACE_MASKF, "getParticipants().contains(rcs), returning");        
            return;
        }

        super.remoteConsoleAdd(rcs);

        // Checking and starting under synchDataLock keeps two arriving consoles from each starting
        // a synchronization when no primary is set.
        synchronized (synchDataLock) {
            if (!performingSynchronization && getPrimary() == null) {
                beginSynchronization();
            }
        }

        // Problem-data synchronization is limited to a one-element set holding the new console,
        // not all participants.
        Set targetSystems = new HashSet();
        targetSystems.add(rcs);
        beginProblemDataSynchronization(targetSystems);

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.remoteConsoleAdd()");

    }

    /**
     * A peer member or a primary went away, remove it from the peer list.
     * 
     * @param rcs
     */
    @Override
    protected void remoteConsoleRemove(RemoteConsoleSystem rcs) {
        
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.remoteConsoleRemove(" + rcs + ")");

        // The superclass removes the console first. The primary check afterwards sees the state
        // after removal, so losing the primary console starts a new selection.
        super.remoteConsoleRemove(rcs);

        if (getPrimary() == null) { // peer yielded and decided to get out
            // we need to reconsider who the best primary is and make it so.
            beginSynchronization();
        }

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.remoteConsoleRemove()");
    }

    /**
     * This is me, now I need to tell everyone else to acknowledge me.
     */
    @Override
    public void beginPrimaryArbitration() {
       // Does not take the lock itself; callers acquire it first, as attemptToRecover does. The
       // local console becomes primary, and then every participant is told through
       // PART_DAD_PRIME_UPDATE. A failure to reach one participant is traced and the loop goes on
       // to the rest.
       Trace.trace( TRACE_MASKT, "-> PowerAnalysisDomain.beginPrimaryArbitration()");

        // I have the lock
        setPrimary (localConsole);

        // tell everyone else what's going on
        Set peerSet = getParticipants();
        Trace.trace( TRACE_MASKF, "peerSet.size() = " + peerSet.size ());
        Iterator peerIter = peerSet.iterator();
        RemoteConsoleSystem rcs = null;
        while (peerIter.hasNext()) {
            rcs = (RemoteConsoleSystem)peerIter.next();
            try {
                publishPrimaryData (rcs, "PART_DAD_PRIME_UPDATE");
            } catch (Exception e) {
                Trace.trace( TRACE_MASKF, getDomainTrace("couldn't publish primary data to " + rcs));
                Trace.trace( TRACE_MASKF, e);
            }
        }

        Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.beginPrimaryArbitration()");

    }

    /**
     * Is this peer a first class or second class citizen of the domain
     * if so, one could grab the lock.
     * 
     * @return
     */
    @Override
    protected boolean isPrimaryAcceptible() {

        // if we don't know about this peer, then we need to double check
        // for our lock ownership against the connection status for the HMCs.

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.isPrimaryAcceptible()");

        // Three outcomes. A ConsoleSystem primary is accepted outright. With connected HMCs known,
        // the current primary must match one of them that is not in connection status 3. With no
        // HMC information, which includes every failure inside getConnectedHmcs, the primary is
        // accepted.
        Hashtable connectedHMCs  = getConnectedHmcs ();

        Trace.trace( TRACE_MASKF, "connectedHMCs.size() = " + connectedHMCs.size ());        

        if ( getPrimary() != null &&
             getPrimary() instanceof ConsoleSystem) {

            Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.isPrimaryAcceptible(): returns true");
            return true;

        } else if ((connectedHMCs != null) && (!connectedHMCs.isEmpty())){ // I lock, I care

              Set keySet = connectedHMCs.keySet ();
              Iterator ksI = keySet.iterator();
              // Built as type + model + "*" + serial to match the HMC ids after their dashes are
              // removed. Example: type "1111", model "A01", serial "XYZ" gives "1111A01*XYZ",
              // which equals the HMC id "1111-A01*XYZ" once the '-' is removed. With no primary,
              // the key stays empty and normally matches nothing, so the result is false.
              String consideredPrimaryHMC = "";
              PASystem thePrimary = getPrimary ();
              if (thePrimary != null) {
                  consideredPrimaryHMC = thePrimary.getMachineType () +
                                         thePrimary.getMachineModel () + "*" +
                                         thePrimary.getMachineSerial ();
              }
              while (ksI.hasNext ()) {
                  PIHscInfoDataBean anHMC = (PIHscInfoDataBean)connectedHMCs.get(ksI.next());
                  String iterHmcId = anHMC.getHmcId();                
                  if (iterHmcId.indexOf("-") != -1) {
                      iterHmcId = iterHmcId.replaceAll("-","");
                  }
                  Trace.trace( TRACE_MASKF, " a connected  HMC " + iterHmcId + "   is this    HMC "
                               + anHMC.getThisHmcBool () + " connection state " +
                               anHMC.getProperty ("connection_status") +
                               " BTW PERMENANT_DISCONNECT = " + 3 + " thisHMC ID = " + consideredPrimaryHMC);
                  // Only the matching HMC's connection status counts; the trace labels status 3 as
                  // the permanent disconnect. The property is cast to UnsignedInt8 to read its
                  // value.
                  if (iterHmcId.equals (consideredPrimaryHMC) &&
                      ((UnsignedInt8)anHMC.getProperty ("connection_status")).intValue () != 3) {
                       
                          // for the considered primary HMC, if the connection status of that connectd HMC
                          // was good, then we consider it acceptable.
                           Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.isPrimaryAcceptible(): returns true");
                           return true;
                  }
              }

              Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.isPrimaryAcceptible(): returns false");
              return false;
        } else { // no connected HMCs or merely uninitialized

             Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.isPrimaryAcceptible(): returns true");
             return true;
        } 
    }


    /**
     * This node is going to become the primary, lock the appropriate
     * subsystem lock
     */
     @Override
     protected void acquireArbitrationLock() throws LockAcquisitionException, LockHeldException {
          // The normal path never forces the lock; only becomePrimary passes true.
          acquireArbitrationLock(false);
     }

     /**
     * This node is going to become the primary, lock the appropriate
     * subsystem lock
     * @param override passed to the lock system as the force flag of acquireLock
     */
     protected void acquireArbitrationLock(boolean override) throws LockAcquisitionException, LockHeldException {

		// Throws LockAcquisitionException when the domain has neither a CEC FSP member nor an
		// owning CEC, before any lock call is made.
		PICecFsp lockSystem = getArbitrationLockSystem();
       

			Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.acquireArbitrationLock()" +
                               " lockSystem = " + lockSystem);
        	// override is passed through as the force flag. A LockHeldException from the lock
        	// system reaches the caller unchanged.
        	lockSystem.acquireLock(PICecFsp.ARBITRATION_LOCK, override);
        	Trace.trace( TRACE_MASKF, getDomainTrace("acquireArbitrationLock(): " +
                     "called acquireLock() on " + lockSystem.getMTMS()));

		Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.acquireArbitrationLock()");

     }
    /**
     * Unlock the arbitration lock for whatever was the current system
     * 
     * @throws LockAcquisitionException
     */
    @Override
    protected void releaseArbitrationLock() throws LockAcquisitionException {

        // The lock system is resolved again on each call, so if membership changed since the lock
        // was taken, the release goes to the CEC FSP that currently has the lowest serial.
        PICecFsp lockSystem = getArbitrationLockSystem();

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.releaseArbitrationLock()" +
                                  " lockSystem = " + lockSystem);

        lockSystem.releaseLock(PICecFsp.ARBITRATION_LOCK);
        Trace.trace( TRACE_MASKF, getDomainTrace("releaseArbitrationLock(): " +
                     "called releaseLock() on " +
                     lockSystem.getMTMS ()));

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.releaseArbitrationLock()");
     }

     /**
     * Locate the entity that is holding the lock (is primary)
     * @return relevant entitiy
     */
    @Override
    public PASystem getArbitrationLockHolder() throws LockAcquisitionException {

         // TODO for cluster availability a primary might have to be returned
         // in a null lock situation, but that could also lead to problems.

        lockSystem = getArbitrationLockSystem();

        // Resolution order is: no holder gives null; a holder with the local console's MTMS gives
        // localConsole; a holder matching a participant's MTMS gives that participant. Otherwise a
        // new RemoteConsoleSystem is built from the holder's type, model and serial. The
        // lockSystem and lockHolder fields keep this call's values for attemptToRecover and the
        // logging methods.
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.getArbitrationLockHolder()" +
                                  " lockSystem = " + lockSystem);

        RemoteConsoleSystem rcs = null;
        lockHolder = lockSystem.getLockHolder(PICecFsp.ARBITRATION_LOCK);
        if (lockHolder == null) {

            Trace.trace( TRACE_MASKF, getDomainTrace("getArbitrationLockHolder(): lockHolder == null"));
			Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getArbitrationLockHolder()" +
                              ": returns " + "null");
            return null;

        } else if (lockHolder.getMTMS().equals
            (localConsole.getMTMS())) {

            Trace.trace( TRACE_MASKF, getDomainTrace("getArbitrationLockHolder(): returns local console " +
                                      localConsole.getMTMS()));
			Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getArbitrationLockHolder()" +
                              ": returns " + localConsole);

            return localConsole;
        } else {
            Iterator rcsIter = getParticipants().iterator();
            while (rcsIter.hasNext()) {
                rcs = (RemoteConsoleSystem)rcsIter.next();
                if (lockHolder.getMTMS().equals(rcs.getMTMS())) {
                    Trace.trace( TRACE_MASKF, getDomainTrace("getArbitrationLockHolder(): returns peer " + rcs.getMTMS()));
					Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getArbitrationLockHolder()" +
                              ": returns " + rcs);
                    return rcs;
                }
            }
        }

        // Fallback identity for a holder that is not a known peer; its system name is its MTMS,
        // and it carries no address.
        rcs = new RemoteConsoleSystem();
        rcs.setMachineType(lockHolder.getMachineType());
        rcs.setMachineModel(lockHolder.getMachineModel());
        rcs.setMachineSerial(lockHolder.getMachineSerial());
        rcs.setSystemName (rcs.getMTMS());

        // Name and address for an unknown holder can only come from a CEC client. Any other
        // client, or a null one, skips this block and returns the bare console built above.
        HmcClient hmcClient = getSystemClient (lockSystem);
        if (hmcClient instanceof PIHSCCECClient) {
            try {

                // get me all the HMC/PHYPs that I think are associated with this dom SFP
                Hashtable hmcPhypInfo = ((PIHSCCECClient)hmcClient).getAllPHYPHmcInfo ();

                Iterator hpiI = hmcPhypInfo.entrySet ().iterator();
                while (hpiI.hasNext ()) {
                    // for each hmc/phyp
                    Map.Entry me = (Map.Entry)hpiI.next (); // get an MTMS and hmc info
                    Trace.trace( TRACE_MASKF, " hmcInfo = " + me.getKey () + " value = " + me.getValue ());
                    String name = getValueOf ((String)me.getValue (), "HscName");
                    String ipAddr = getValueOf ((String)me.getValue (), "HscIPAddr");

                    // Example: holder type "1111", model "A01", serial "XYZ" gives "1111A01XYZ".
                    // The HscName "1111A01*XYZ" with its '*' removed becomes "1111A01XYZ", which
                    // contains the key, so this entry supplies the name and address. Containment
                    // rather than equality lets a longer name still match.
                    String lockHolderMTMS = lockHolder.getMachineType() + lockHolder.getMachineModel() + lockHolder.getMachineSerial ();
                    name = name.replaceAll ("\\*", "");

                    if (name.indexOf(lockHolderMTMS) != -1) {
                        Trace.trace( TRACE_MASKF, " this is our lockholder and it's ip address is = " + ipAddr);
                        RemoteConsoleSystem re = new RemoteConsoleSystem();
                        re.setMachineType(lockHolder.getMachineType());
                        re.setMachineModel(lockHolder.getMachineModel());
                        re.setMachineSerial(lockHolder.getMachineSerial());
                        re.setSystemName (name);
                        re.addIPAddr (ipAddr);
                        rcs = new RemoteConsoleSystem (re);

                        StringBuffer sb = new StringBuffer ();
                        // The XML form is built only for the trace below.
                        XMLHelper.outToXML (rcs, sb, rcs.getClass());
                        Trace.trace( TRACE_MASKF, " with RE RCS = " + rcs.toString ());
                        Trace.traceLongMessage( TRACE_MASKF, "XMLd: " + sb.toString ());
                        Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getArbitrationLockHolder()" +
                              ": returns " + rcs);
                        return rcs;
                    }

                }

            } catch (Exception e) {
                // Any failure while reading the HMC information leaves rcs as the bare console
                // built from the holder's MTMS.
                Trace.trace( TRACE_MASKF, "<-- couldn't build a client to check who's connected, I guess we will accept it: ", e);
            }
        }

        Trace.trace( TRACE_MASKT, getDomainTrace("getArbitrationLockHolder(): " +
                     "returns unknown remote console " + rcs.getMTMS()));
		Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getArbitrationLockHolder()" +
                              ": returns " + rcs);

        return rcs;

    }

    /**
     * Parses one value from a "key=value;" list. Example: hmcInfo "HscName=1111A01*XYZ;Other=1;"
     * with token "HscName" finds the token, then the next '=', and returns the text up to the
     * following ';', which is "1111A01*XYZ". Precondition: the token is present and its value ends
     * in ';'.
     */
    private String getValueOf (String hmcInfo, String token) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.getValueOf(" + hmcInfo + ", " + token + ")");
        String retString = "";
        int index = hmcInfo.indexOf (token);
        index = hmcInfo.indexOf ("=", index);
        retString = hmcInfo.substring(index+1, hmcInfo.indexOf (";", index+1));

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.getValueOf()" +
               ": returns " + retString + " getToken " + token);
        return retString;
    }

    /**
     * identify the subsystem that will hold the arbitration lock.
     * 
     * @return @throws LockAcquisitionException
     */
    protected PICecFsp getArbitrationLockSystem() throws LockAcquisitionException {

        // Only CEC FSP members are candidates. Serials are compared as strings, so "10ABC" beats
        // "9XYZ" because '1' sorts before '9'. On equal serials the first one seen wins, which
        // follows set iteration order. The exception text is matched exactly in becomePrimary, so
        // changing it changes which branch runs there.
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.getArbitrationLockSystem()");

        PICecFsp lockSystem = null;
        Set sysSet = getMonitoredRemoteMachineSystems();
        Trace.trace( TRACE_MASKF, "sysSet.size() = " + sysSet.size ());

        // the CEC FSP with the lowest serial number holds the lock
        Iterator sysIter = sysSet.iterator();
        while (sysIter.hasNext()) {
            PASystem candidateSystem = (PASystem)sysIter.next();
            if (candidateSystem instanceof PICecFsp) {
                if (lockSystem == null) {
                    Trace.trace( TRACE_MASKF, "candidateSystem instanceof PICecFsp" +
                                  " lockSystem == null, setting it now");
                    lockSystem = (PICecFsp)candidateSystem;
                } else {
                    Trace.trace( TRACE_MASKF, "candidateSystem instanceof PICecFsp" +
                                  " lockSystem != null, check for a better candidate system");
                    String lockSerial = lockSystem.getMachineSerial();
                    String candidateSerial = candidateSystem.getMachineSerial();
                    Trace.trace( TRACE_MASKF, "lockSerial = " + lockSerial + " candidateSerial = " + candidateSerial);
                    if (candidateSerial.compareTo (lockSerial) < 0) {
                        Trace.trace( TRACE_MASKF, "found a better candidate system");
                        lockSystem = (PICecFsp)candidateSystem;
                    }
                }
            }
        }

        // for IO FSP Domain the owning CEC holds the lock for the domain
        if (lockSystem == null) {

            // Reached only when no member is a CEC FSP, which is the I/O-only frame case set up by
            // addOwningCec.
            if (owningCec != null) {
                 Trace.trace( TRACE_MASKF, "This is an I/O Frame. The lock holder is [" + owningCec.getMTMS () + "]");
                 lockSystem = owningCec;
            } else {
                 Trace.trace( TRACE_MASKF, getDomainTrace("getArbitrationLockSystem(): " +
                           "(No lock system for domain)"));
                 throw new LockAcquisitionException("No lock system for domain");
            }
        }

        Trace.trace( TRACE_MASKF, getDomainTrace("getArbitrationLockSystem(): returning system " +
                     lockSystem.getMTMS()));

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.getArbitrationLockSystem(): returns " + lockSystem);

        return lockSystem;
     }


     /**
      * Should the problem data be synchronized or discarded.
      * 
      * @return
      */
     @Override
     protected boolean synchronizeProblemDataDuringInitialization () {
          Trace.trace( TRACE_MASKF, "<> PowerAnalysisDomain.synchronizeProblemDataDuringInitialization()" +
                                    ": always returns true");
          return true;
     }

     /**
      * For the purposes of processing an incoming download or predictive or
      * surveillance event, get an appropriate event type.
      * 
      * @return
      */
     @Override
     public AnalysisDomainAnalysisEvent getSystemAnalysisEvent (Object source) {

         Trace.trace( TRACE_MASKT, "<> PowerAnalysisDomain.getSystemAnalysisEvent(" + source + ")");

         return new PowerDomainAnalysisEvent (source);
     }

     /**
      * A BPC has no client of its own, so the client of its frame's owning CEC is used. A CEC FSP
      * uses its own client. Other system types, a missing frame, a missing owning CEC, or any
      * other exception give null.
      */
     public static HmcClient getSystemClient (PASystem system) {

         Trace.trace( TRACE_MASKT, "-> PowerAnalysisDomain.getSystemClient(" + system + ")");

         HmcClient thisClient = null;
         try {
             if (system instanceof PIBpcFsp) {

                 Trace.trace( TRACE_MASKF, "system instanceof PIBpcFsp");

                 thisClient = ((PIBpcFsp)system).getEncapsulatingBpa().findOwningCec ().getClient ();
             } else if (system instanceof PICecFsp) {

                 Trace.trace( TRACE_MASKF, "system instanceof PICecFsp");

                 thisClient = ((PICecFsp)system).getClient ();
             }
         } catch (Exception e) {
             // no client available, null is returned
         }

         Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.getSystemClient()" +
                           ": returns " + thisClient);

         return thisClient;
     }

     @Override
     protected void attemptToRecover (Exception e) {

         // Uses lockHolder as last resolved by getArbitrationLockHolder. With no holder, it takes
         // the lock, records the local console as holder, and announces itself as primary. With a
         // holder, it announces only if that holder is the local console. If there is still no
         // primary afterwards, the state is reported and logged: 6620 as an error, anything else,
         // including 0, as information.
         Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.attemptToRecover(" + e + ")");

        // The console domain supplies the local console system, which is used both for comparing
        // with lockHolder and as the new holder.
        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);

        short errorID = 0;

        if (lockHolder == null) {

            Trace.trace( TRACE_MASKF, "attemptToRecover(): There is no lock holder, so we'll try to acquire it now.");

            try {
                acquireArbitrationLock();
                lockHolder = cad.getConsoleSystem();
                Trace.trace( TRACE_MASKF, "attemptToRecover(): lockHolder = " + lockHolder);
                beginPrimaryArbitration();
            } catch (LockAcquisitionException lae) {
                Trace.trace( TRACE_MASKF, "could not determine lockSystem " + lae);
                // Reached when getArbitrationLockSystem found no lock system for this domain.
                errorID = ERRID_6625;
            } catch (LockHeldException lhe) {
                Trace.trace( TRACE_MASKF, "first it wasn't now it is locked " + lhe);
                // The lock was free when lockHolder was read but held by the time of acquisition.
                errorID = ERRID_6620;
            }

        } else {

            Trace.trace( TRACE_MASKF, "attemptToRecover(): There is already a lock holder, " + lockHolder);

        	if (lockHolder.equals(cad.getConsoleSystem()) ) {
                Trace.trace( TRACE_MASKF, "attemptToRecover(): we are now lock holder and we will set ourself to be primary");
                setPrimary(cad.getConsoleSystem());
                beginPrimaryArbitration();
            } else {
                Trace.trace( TRACE_MASKF, "attemptToRecover(): !(lockHolder.equals(cad.getConsoleSystem()))");
                errorID = ERRID_6620;
        	}
        }
        // if we land here, the lock must be with someone else and we didn't have one, so we should just freeze in time until
        // we can coordinate exactly what we should be doing with our thread of life.
        if (getPrimary() == null) {
            Trace.trace( TRACE_MASKF, "attemptToRecover(): getPrimary() == null");
            // Called even though the primary is already null, so that the replication state is
            // reported again through setPrimary.
            setPrimary(null); // setPrimary in this domain reports the replication state change
            if(errorID == ERRID_6620) {
                logPrimaryError(errorID);
            } else {
                logPrimaryInfo(errorID);
            }
        }

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.attemptToRecover()");
    }

    /**
     * The error logging assumes that we have a locked situation where the lock holder is someone we do not know about.
     *
     */
    private void logPrimaryError(int errorID) {

		// Sends a surveillance notification naming the local console as end point A and the lock
		// system, or the local console when none was resolved, as end point B. Its text is message
		// XPA8950 with the domain id and the list of connected HMC ids. snde.log() writes it out,
		// which differs from logPrimaryInfo's direct microcode log entry.
		Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.logPrimaryError(" + errorID + ")");

	    SurveillanceNotificationDataEvent snde = new SurveillanceNotificationDataEvent();
        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
        snde.setEndPointA(cad.getConsoleSystem());

        if (lockSystem != null) {
             snde.setEndPointB(lockSystem);
        } else {
             // Use our own local for EndPointB just so it has something
             snde.setEndPointB(cad.getConsoleSystem());
        }
        snde.setFailureReason(errorID);
        // Hex formatting of the id, e.g. 0x6620 becomes "6620", giving "B3036620".
        snde.setRefcode("B303" + Integer.toString(errorID, 16));

        // identify the connected HMC's of this domain for the failure message
        String hmcInfo = getConnectedHMCsMTMSs (getConnectedHmcs ());
         // if no hmc information existed, use "none determined"
        if (hmcInfo == null || hmcInfo.equals("")) {
	        // An empty HMC list, including when getConnectedHmcs failed and returned an empty
	        // table, is shown as "none determined" rather than a blank.
	        String [] substList = {getDomainId().getDID(), "none determined"};
	        snde.setSvcEventText(new BaseMessageText("XPA8950", substList));
        } else  {
	        String [] substList = {getDomainId().getDID(), hmcInfo};
	        snde.setSvcEventText(new BaseMessageText("XPA8950", substList));
        }
        snde.setTimeStamp(System.currentTimeMillis());
        snde.log();

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.logPrimaryError()");

    }

    /**
     * The informative logging assumes that we don't know who has the lock other than it's not any of our partners
     *
     */
    private void logPrimaryInfo(int errorID) {

		// Builds the same notification as logPrimaryError, but writes it as an informational
		// microcode log entry. The entry holds the event's XML in one block and the XML of end
		// point A in a second block, instead of calling snde.log().
		Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.logPrimaryInfo(" + errorID + ")");

	    SurveillanceNotificationDataEvent snde = new SurveillanceNotificationDataEvent();
        ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain) DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
        snde.setEndPointA(cad.getConsoleSystem());

        if (lockSystem != null) {
             snde.setEndPointB(lockSystem);
        } else {
             // Use our own local for EndPointB just so it has something
             snde.setEndPointB(cad.getConsoleSystem());
        }
        snde.setFailureReason(errorID);
        snde.setRefcode("B303" + Integer.toString(errorID, 16));

        // identify the connected HMC's of this domain for the failure message
        String hmcInfo = getConnectedHMCsMTMSs (getConnectedHmcs ());
        // if no hmc information existed, use "none determined"
        if (hmcInfo == null || hmcInfo.equals("")) {
            String [] substList = {getDomainId().getDID(), "none determined"};
            snde.setSvcEventText(new BaseMessageText("XPA8950", substList));
        } else  {
            String [] substList = {getDomainId().getDID(), hmcInfo};
            snde.setSvcEventText(new BaseMessageText("XPA8950", substList));
        }
        snde.setTimeStamp(System.currentTimeMillis());
        // The entry's descriptive text is the event's SRC followed by end point B.
        Log myLog = new Log((byte) 96, (byte) 3, (short) 0, "PA Input", null, null, null, snde.getSRC() + " " + snde.getEndPointB());
        StringBuffer sb = new StringBuffer();
        snde.toXML(sb);
        myLog.add((byte) 3, sb.toString());

        StringBuffer secondBlock = new StringBuffer();
        if (snde.getEndPointA() != null) {
             Trace.trace( TRACE_MASKF, "endPointA is not null = " + snde.getEndPointA().toString());
             XMLHelper.outToXML(snde.getEndPointA(), secondBlock, snde.getEndPointA().getClass());
        }
        // The second block is added only when end point A produced XML.
        if (secondBlock.length() > 0) {
            myLog.add((byte) 4, secondBlock.toString());
        }
        myLog.log (MicrocodeLogAttributes.INFO_LOG);

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.logPrimaryInfo()");

    }

    /**
     * Joins the id of every HMC in the table with ", ", whatever its connection status. For
     * example, ids "H1" and "H2" give "H1, H2", in the table's key order. An empty table gives "",
     * which both callers replace with "none determined".
     */
    private String getConnectedHMCsMTMSs(Hashtable connectedHMCs) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.getConnectedHMCsMTMSs(Hashtable connectedHMCs)");

        StringBuffer sb = new StringBuffer();
        Set keySet = connectedHMCs.keySet ();
        Iterator ksI = keySet.iterator();
        int count = 0;
        while (ksI.hasNext ()) {
            PIHscInfoDataBean anHMC = (PIHscInfoDataBean) connectedHMCs.get(ksI.next());
            Trace.trace( TRACE_MASKF, " a connected  HMC " + anHMC.getHmcId() + "   is this    HMC "
                         + anHMC.getThisHmcBool () + " connection state " +
                         anHMC.getProperty ("connection_status") +
                         " BTW PERMENANT_DISCONNECT = " + 3);
            if (count > 0) {
                sb.append(", ");
            }
            sb.append(anHMC.getHmcId());
            count++;
        }

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.getConnectedHMCsMTMSs()");

        return sb.toString();
    }

    /**
     * Never throws: a missing lock system, a non-CEC or null client, or a failing query all leave
     * the empty table created at the start. isPrimaryAcceptible treats an empty result as
     * acceptance.
     */
    protected Hashtable getConnectedHmcs () {

         Hashtable connectedHMCs = new Hashtable ();

         Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.getConnectedHmcs()" +
                                   " connectedHMCs.size() = " + connectedHMCs.size ());


         try {
             PASystem theSystem = getArbitrationLockSystem ();

             if (theSystem != null) {
                 HmcClient hmcClient = getSystemClient (theSystem);

                 if (hmcClient == null) {
                     Trace.trace( TRACE_MASKF, "getConnectedHmcs:: hmcClient =  null ");
                 } else {
                     Trace.trace( TRACE_MASKF, "getConnectedHmcs:: hmcClient =  " + hmcClient.getClass ().getName ());
                 }

                 if (hmcClient instanceof PIHSCCECClient) {
                     try {
                         // only the lock system's view of the connected HMCs is used here,
                         // other known entities (I/O frames with CECs) are not consulted.
                         connectedHMCs = ((PIHSCCECClient)hmcClient).getHmcInformation();
                     } catch (Exception e) {
                         Trace.trace( TRACE_MASKF, "getConnectedHmcs:: could not getHmcInformation(): " ,e);
                     }
                 }
             }
         } catch (Exception e) {
             Trace.trace( TRACE_MASKF, "could not obtain Arbitration lock system : ", e);
          }

          Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.getConnectedHmcs()" +
                                 ": returns " + connectedHMCs);

         return connectedHMCs;
     }

    @Override
    public boolean becomePrimary () {

        // Steps run in order: peers are asked to release the lock, the thread waits 15 seconds,
        // the lock is taken by force, the local console becomes primary, and peers get
        // PART_DAD_PRIME_UPDATE carrying the local MTMS. The return value is true once the local
        // console has been set as primary. A failing broadcast before that point leaves false; a
        // failing broadcast after it still returns true.
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.becomePrimary()");

       boolean became = false;

       try {
            // send a message to all my buddies to have them release their locks
            broadcastMessage (new PartitionedMessage (getDomainMessageId(), "PART_DAD_RELEASE_LOCK", ""));

            // wait a short while (15 seconds) to allow for release of the lock
            try {
                // Blocks the calling thread for the full wait. An interrupt only shortens the
                // wait, and acquisition goes ahead.
                Thread.sleep(15000L);
            } catch (InterruptedException e) {
                Trace.trace( TRACE_MASKF, "becomePrimary() got interrupted during its sleep", e);
            }

            // grab the lock
            acquireArbitrationLock (true);

            // I have the lock
            setPrimary(localConsole);
            became = true;

            // now we tell our buddies we've got the lock.
            PartitionedMessage msg = new PartitionedMessage
                (getDomainMessageId(), "PART_DAD_PRIME_UPDATE", "");

            // The payload is the local console's MTMS, which peers receive with the update.
            msg.setPayload(localConsole.getMTMS());

            broadcastMessage(msg);


        } catch (LockAcquisitionException e) {

            Trace.trace( TRACE_MASKF, "becomePrimary() could not obtain Arbitration lock", e);

            // if we couldn't acquire the lock, and it was just about there not being one yet
            // then we can lead
            try {
                  // The exact message from getArbitrationLockSystem means the domain has no lock
                  // system, and then the local console becomes primary without a lock. Any other
                  // acquisition failure clears the primary. PART_DAD_PRIME_GONE is broadcast in
                  // both cases.
                  if (e.getMessage().equals("No lock system for domain")) {
                     setPrimary (localConsole);
                     became = true;
                  } else {
                     setPrimary (null);
                  }
                  // we need to make sure all of the team players know about this
                  broadcastMessage(new PartitionedMessage(getDomainMessageId(), "PART_DAD_PRIME_GONE", ""));
            } catch (HException toss) {
                  Trace.trace( TRACE_MASKF, "tier 2 becomePrimary() could not broadcast the primary gone message", e);
            }
        } catch (LockHeldException e) {

            Trace.trace( TRACE_MASKF, "becomePrimary() could not obtain arbitration lock", e);

			// The lock is held elsewhere, so the primary is cleared; the broadcast is sent before
			// the primary is cleared.
			try {
                // our attempt to become primary failed.  We may indeed have the lock
                // but if by chance it changed while we were trying to deal with it then
                // we should drop it.
                broadcastMessage(new PartitionedMessage(getDomainMessageId(), "PART_DAD_PRIME_GONE", ""));
                setPrimary(null);
            } catch (HException toss) {
                Trace.trace( TRACE_MASKF, "tier 2 becomePrimary() could not broadcast the primary gone message", e);
            }
        } catch (HException e) {
            Trace.trace( TRACE_MASKF, "becomePrimary() could not broadcast a message to the peer", e);
        }

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.becomePrimary()" +
                              ": returns " + became);

        return became;
    }

    @Override
    public void setPrimary (PASystem primaryConsole) {

        // The superclass records the primary first, so isPrimary below reflects the new value when
        // the replication change fires. The entity id returned by PIFspMonitor is stored with
        // setEntityID.
        String ecc_acl = null;
        String partner_ecc_acl = getPartnerEntityID();

        Trace.trace( TRACE_MASKT, "-> PowerAnalysisDomain.setPrimary(" + primaryConsole + ")");

        // consistent with superclass functionality
        super.setPrimary(primaryConsole);

        // Set initial replication state

        String domainKey = getDomainId().getDID();

        // Check to see if the domainKey is an MTMS - if it is then we need to convert it into a CEC
        Mtms theMtms = mapToCECIfNeeded(domainKey);

        // An MTMS domain key mapped to a CEC is rewritten as type-model/serial. For example, type
        // "1111", model "A01", serial "XYZ" becomes "1111-A01/XYZ". When the key does not map to a
        // CEC, the raw domain id is used.
        if(theMtms != null)
        {
        	domainKey = theMtms.getMachineType() + "-" + theMtms.getModel() + "/" + theMtms.getSerialNumber();
        }

        ecc_acl = PIFspMonitor.fireReplicationChanged(isPrimary(), partner_ecc_acl, domainKey);
        setEntityID(ecc_acl);

        // Only a ConsoleSystem primary queries for dumps. A null primary, or any other type, only
        // traces.
        if (primaryConsole != null && primaryConsole instanceof ConsoleSystem) {

             Trace.trace( TRACE_MASKF, "PWAD::setPrimary kick off a queryDump so that dumps and events can be retrieved as a primary");

             Iterator rmsI = getMonitoredRemoteMachineSystems ().iterator();
             while (rmsI.hasNext ()) {

                  PASystem thisSystem = (PASystem)rmsI.next ();

                 Trace.trace( TRACE_MASKF, "iterating on domain " + getDomainId().getDID() + " rms = " + thisSystem.getMTMS ());
                 
                  PIHSCSysClient sysClient = null;
                  // If getting the client for any member fails, the whole method returns, and
                  // members not yet visited are not queried for dumps.
                  try {
                      if (thisSystem instanceof PICecFsp) {

                          Trace.trace( TRACE_MASKF, "thisSystem instanceof PICecFsp");
                    
                          sysClient = ((PICecFsp)thisSystem).getSysClient ();
                      } else if (thisSystem instanceof PIBpcFsp) {
                    
                          Trace.trace( TRACE_MASKF, "thisSystem instanceof PIBpcFsp");
                    
                         sysClient = ((PIBpcFsp)thisSystem).getSysClient ();
                     }
                  } catch (Exception e) {
                       Trace.trace( TRACE_MASKF, "exception acquire sysClient ", e);

                       Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.setPrimary()");

                       return;
                  }

                  if (sysClient != null) {
                     try {

                         String userDefinedName = thisSystem.getMOSystemName();
                         Trace.trace( TRACE_MASKF, "get the dump or dumps for " + userDefinedName);

                         // query each location for dumps, restoring the location code afterwards
                         if (thisSystem instanceof PICecFsp) {
                             Trace.trace( TRACE_MASKF, "thisSystem instanceof PICecFsp");
                             // The query helpers overwrite the location code with each location
                             // name in turn. The saved code is put back afterwards, but only when
                             // the query returns normally; an exception skips the restore.
                             String saveLocation = ((PICecFsp)thisSystem).getLocationCode();
                             Trace.trace( TRACE_MASKF, "saveLocation = " + saveLocation);
                             queryCECLocations (sysClient, (PICecFsp)thisSystem);
                             ((PICecFsp)thisSystem).setLocationCode (saveLocation);
                         } else if (thisSystem instanceof PIBpcFsp) {
                             Trace.trace( TRACE_MASKF, "thisSystem instanceof PIBpcFsp");
                             String saveLocation = ((PIBpcFsp)thisSystem).getLocationCode();
                             Trace.trace( TRACE_MASKF, "saveLocation = " + saveLocation);
                             queryBpcFspSides (sysClient, (PIBpcFsp)thisSystem);
                             ((PIBpcFsp)thisSystem).setLocationCode(saveLocation);
                         } else {
                             Trace.trace( TRACE_MASKF, "non-PICecFSP and non-PIBpcFsp, what is it? " + thisSystem.getClass ().getName ());
                         }
                     } catch (Exception e) {
                         Trace.trace( TRACE_MASKF, "error query location for dump ", e);
                     }
                 } else {
                     Trace.trace( TRACE_MASKF, " PWAD::setPrimary sysClient is null, no dump queries invoked.");
                 }
             }
        } else if (primaryConsole == null) {
            Trace.trace( TRACE_MASKF, "primaryConsole is null!");
        } else {
            Trace.trace( TRACE_MASKF, "primaryConsole = " + primaryConsole);
        }

		Trace.trace( TRACE_MASKT, "<- PowerAnalysisDomain.setPrimary()");
    }

    /**
     * Queries SIDE_A and then SIDE_B. Each side with dumps is logged right away, while the
     * system's location code still names that side.
     */
    private void queryBpcFspSides(PIHSCSysClient sysClient, PIBpcFsp thisSystem) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.queryBpcFspSides(" + sysClient + ", " + thisSystem + ")");

        thisSystem.setLocationCode("SIDE_A");
       if (dumpsExist (sysClient, thisSystem)) {
           Trace.trace( TRACE_MASKF, "dumps exist on BPA side A, log this fact");
           logDumpsExist (thisSystem);
       }

        thisSystem.setLocationCode("SIDE_B");
       if (dumpsExist (sysClient, thisSystem)) {
           Trace.trace( TRACE_MASKF, "dumps exist on BPA side B, log this fact");
           logDumpsExist (thisSystem);
       }

       Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.queryBpcFspSides()");

    }

    /**
     * Queries the secondary FSP location before the primary one, logging each location that has
     * dumps while the location code still names it.
     */
    private void queryCECLocations(PIHSCSysClient sysClient, PICecFsp thisSystem) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.queryCECLocations(" + sysClient + ", " + thisSystem + ")");

        thisSystem.setLocationCode("SECONDARY");
       if (dumpsExist (sysClient, thisSystem)) {
           Trace.trace( TRACE_MASKF, "dumps exist on secondary FSP, log this fact.");
           logDumpsExist (thisSystem);
       }

        thisSystem.setLocationCode("PRIMARY");
       if (dumpsExist (sysClient, thisSystem)) {
           Trace.trace( TRACE_MASKF, "dumps exist on primary FSP, log this fact.");
           logDumpsExist (thisSystem);
       }
       Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.queryCECLocations()");
    }

    /**
     * The dump event only carries the system; the error log gets the system's XML as a single
     * block.
     */
    private void logDumpsExist(PASystem paSys) {

        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.logDumpsExist(" + paSys + ")" +
                                  " " + paSys.getMTMS());

        PIDumpEvent dumpEvt = new PIDumpEvent (this);
        dumpEvt.setSystem (paSys);
        Log theLog = new Log((byte) 96, (byte) 5, (short) 0, "FSPDump PWAD", null, null, null, null);
        StringBuffer sb = new StringBuffer();
        XMLHelper.outToXML(dumpEvt.getSystem(), sb, dumpEvt.getSystem().getClass());
        theLog.add((byte) 4, sb.toString());
        theLog.log(LogAttributes.ERROR_LOG);

        Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.logDumpsExist()");

    }

	/**
	 * Answers for the location code currently set on the target. FW31-capable clients are asked
	 * for dumps of any ownership, and other clients use the plain query. An empty location code, a
	 * target that is neither a CEC nor a BPC FSP, or any query exception gives false. A non-empty
	 * result list gives true.
	 */
	protected static boolean dumpsExist(PIHSCSysClient sysClient, PIFsp target) {
		
        Trace.trace( TRACE_MASKF, "-> PowerAnalysisDomain.dumpsExist(" + sysClient + ", " + target + ")");

		boolean dumpsExist = false;
		ArrayList availableDumps = new ArrayList();
		String side = "";
		if (target instanceof PICecFsp) {
			side = ((PICecFsp)target).getLocationCode();
		} else if (target instanceof PIBpcFsp) {
			side = ((PIBpcFsp)target).getLocationCode();
		}
		if (side.equals("")) {
            Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.dumpsExist()" +
                                      ": returns " + dumpsExist);
			return dumpsExist;
		} else {
			// check if the requested side has dumps.
			try {
				// if the system is not any of the FW31 emerging capabilities then
				// we treat it like a non-FW31 system.
				if (!sysClient.getCapabilities().isDumpeFW31Capable()) {
					
					Trace.trace( TRACE_MASKF, "non-FW31 capable system, PIHSCSysClient.queryDumpNew() invoked for side = " + side);
					
					availableDumps = sysClient.queryDumpNew(side);
			    } else {
					
				    Trace.trace( TRACE_MASKF, "FW31 capable system, PIHSCSysClient.queryDumpOwnership() invoked for side = " + side);
					
				    // "any" is passed as the ownership filter, so this check does not depend on
				    // which console owns the dumps.
				    availableDumps = sysClient.queryDumpOwnership("any", side);
                }
			} catch (Exception e) {
				// an error we can't reason ourselves out of is only traced and
				// reported as no dumps existing.
				Trace.trace( TRACE_MASKF, "some exception querying new dumps " + " ", e);
                Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.dumpsExist()" +
                                          ": returns " + dumpsExist);
				return dumpsExist;
			}

			// Only the count is used; the dump entries themselves are not examined here.
			if (availableDumps.size() > 0) {
				Trace.trace( TRACE_MASKF, "There are " + availableDumps.size() + " dumps on system location for side = " + side);
				dumpsExist = true;
				
			} else {
				Trace.trace( TRACE_MASKF, "no dumps on system location for side = " + side);
				dumpsExist = false;
			}
			Trace.trace( TRACE_MASKF, "<- PowerAnalysisDomain.dumpsExist(): returns " + dumpsExist);
			
			return dumpsExist;
		}
	}
}
