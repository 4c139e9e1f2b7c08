package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.Message;
import com.ibm.hwmca.fw.util.msgsvc.MessageId;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.hwmca.fw.util.msgsvc.MessageSubscriber;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.Domain;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.pa.util.PAPublication;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replicates property changes of replicatable problems to the other consoles of a distributed analysis domain and
 * keeps the problem data synchronized using per domain/analyzing system sequence numbers.
 */
public class DistributedProblemReplicator implements MessageSubscriber, PropertyChangeListener {
    private static final String TRACE_MASKT = "XPADPR T";
    private static final String TRACE_MASKF = "XPADPR F";
    private static final String TRACE_MASKD = "XPADPR D";

    // Ensure singleton
    private static DistributedProblemReplicator theDPR = null;
    /**
     * Stays null if the lookup in the constructor fails. Several handlers then use it without
     * checking, and the resulting exceptions are caught and traced.
     */
    private static ProblemManager thePM = null;
    // Maintains the highest sequence number seen for a problem:
    // domain id -> primary analyzing system (MTMS) -> sequence number.
    private Map sequenceMap = new HashMap();

    // The partition names used for sending the sync request and response blocks
    public static final String DPR_PROBDATA_SYNC_PREFIX = "DPR_PROBDATA_SYNC_";
    public static final String DPR_PROBDATA_SYNC_REQ = DPR_PROBDATA_SYNC_PREFIX + "REQ";
    public static final String DPR_PROBDATA_SYNC_RESP = DPR_PROBDATA_SYNC_PREFIX + "RESP";

    // The UUID is 32 hex characters plus 4 dashes.
    private static final int UUID_STRING_LENGTH = 36;

    /**
     * Create the DistributedProblemReplicator singleton that will handle keeping the problem information synchronized
     * with other service partitions in the same HMC.
     */
    private DistributedProblemReplicator() {
        Trace.trace(TRACE_MASKF, "--> ctor");
        // subscribe to receive problem related messages
        MessageService.getMessageService().subscribeToRemote(getMessageId(), this, false);

        try {
            thePM = ProblemManager.getProblemManager();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "exception getting ProblemManager:" + e);
            CommonPaLogger.logIt((short) 4146, 0, e, true);

        }

        // The map is filled from persisted summaries after subscribing. Messages that arrive
        // during construction may therefore see an empty map and fall back to UNASSIGNED.
        initializeSequenceNumbers();
        Trace.trace(TRACE_MASKF, "<-- ctor");
    } // end ctor()

    /**
     * Get the DistributedProblemReplicator singleton.
     *
     * @return DistributedProblemReplicator
     */
    public static synchronized DistributedProblemReplicator getDistributedProblemReplicator() {
        // Creation is synchronized so that only one instance ever subscribes to the "PA" channel.
        if (theDPR == null) {
            theDPR = new DistributedProblemReplicator();
        }
        return theDPR;
    } // end getDistributedProblemReplicator()

    /**
     * Gets the MessageId that identifies messages on the PA message service channel.
     */
    private MessageId getMessageId() {
        // A fresh id is created on each call, so incoming ids are compared by getId() rather than
        // by reference.
        return new MessageId("PA");
    } // end getMessageId()

    /**
     * Pieces together the sequence map (tracks the highest sequence number assigned to problems with given domain ids
     * and analyzing systems) at start up from the sequence numbers serialized in the saved problem summaries.
     */
    private void initializeSequenceNumbers() {


        try {
            List probList = ProblemSummaryDatabase.getProblemSummaries();
            ProblemSummary summary = null;
            String probDomId = null;
            String analyzingSys = null;
            for (int i = 0; i < probList.size(); i++) {
                summary = (ProblemSummary) probList.get(i);
                if (summary.isReplicatable()) { // Only need the sequence
                                                // number for replicatable
                                                // problems
                    probDomId = summary.getDomainID(); // Should be a DID
                    if (probDomId != null) {
                        analyzingSys = summary.getPrimaryAnalyzingConsoleMTMS();
                        if (analyzingSys != null) {
                            // Summaries without a stored number are recorded as UNASSIGNED, so the
                            // system still appears in the map and gets included in sync requests.
                            int seqNum = Integer.MIN_VALUE;
                            if (summary.getSequenceNumber() != null) {
                                // A non-numeric stored value throws here and aborts the loop for
                                // all remaining summaries; the exception is only logged.
                                seqNum = Integer.valueOf(summary.getSequenceNumber()).intValue();
                            }
                            setSequenceNumber(new DomainIdentifier(probDomId), analyzingSys, seqNum);
                        }
                    }
                }
            } // end for

        } // end try
        catch (Exception e) {
            CommonPaLogger.logIt((short) 4146, 4, e, true);
        }
    } // end initializeSequenceNumbers()

    /**
     * Sets the sequence number in the sequence map, but only if this is the highest number to be used for the given
     * domain id and primary analyzing system combination yet seen.
     */
    private synchronized void setSequenceNumber(DomainIdentifier domId, String sys, int seqNumber) {
        if (domId != null) {
            Trace.trace(TRACE_MASKF, "DistributedProblemReplicator.setSequenceNumber domId " + domId + " seqNumber "
                            + seqNumber);
        } else {
            Trace.trace(TRACE_MASKF, "DistributedProblemReplicator.setSequenceNumber seqNumber " + seqNumber);
        }
        Map domainMap = (Map) sequenceMap.get(domId);
        if (domainMap == null) {
            domainMap = new HashMap();
            sequenceMap.put(domId, domainMap);
        }
        Integer currSeqNumber = (Integer) domainMap.get(sys);
        if (currSeqNumber == null) {
            domainMap.put(sys, new Integer(seqNumber));
        } else if (currSeqNumber.intValue() <= seqNumber) {
            domainMap.put(sys, new Integer(seqNumber));
        }
    } // end setSequenceNumber()

    /**
     * Updates the map from a problem's own domain, analyzing system and number. Problems lacking
     * either of the first two are skipped and only traced.
     */
    private synchronized void setSequenceNumber(CommonProblem prob) {
        DomainIdentifier domid = prob.getDomainId();
        PASystem analyzingSys = prob.getPrimaryAnalyzingConsoleSystem();
        if (domid != null && analyzingSys != null) {
            setSequenceNumber(domid, analyzingSys.getMTMS(), prob.getSequenceNumber());
        } else {
            Trace.trace(TRACE_MASKT, "can't update sequence number - missing domain id or analyzing sys");
        }
    } // end setSequenceNumber()

    /**
     * The method used to retrieve the current sequence number from the sequence map for a given domain id and primary
     * analyzing system combination.
     */
    private synchronized int getSequenceNumber(DomainIdentifier domId, PASystem sys) {
        Trace.trace(TRACE_MASKF, "try the domainID, but really I think these are all Strings now");
        Map domainMap = null;
        // Keys may be DomainIdentifier objects or DID strings, so both forms are tried. The same
        // applies to system keys, which may be PASystem objects or MTMS strings. domId must not be
        // null, because its DID is read on the fallback.
        if (sequenceMap.containsKey(domId)) {
            domainMap = (Map) sequenceMap.get(domId);
        } else if (sequenceMap.containsKey(domId.getDID())) {
            domainMap = (Map) sequenceMap.get(domId.getDID());
        }
        if (domainMap == null) {
            Trace.trace(TRACE_MASKF,
                            "DistributedProblemReplicator.getSequenceNumber returning sequence number unassigned due to null domainMap");
            return Integer.MIN_VALUE;
        }
        Integer currSeqNumber = null;
        if (domainMap.containsKey(sys)) {
            currSeqNumber = (Integer) domainMap.get(sys);
        } else if (domainMap.containsKey(sys.getMTMS())) {
            currSeqNumber = (Integer) domainMap.get(sys.getMTMS());
        }
        if (currSeqNumber == null) {
            Trace.trace(TRACE_MASKF,
                            "DistributedProblemReplicator.getSequenceNumber returning sequence number unassigned due to null currSeqNumber");
            return Integer.MIN_VALUE;
        }
        // A stored value of zero or below is still returned as it is; it is only traced.
        if (currSeqNumber.intValue() <= 0) {
            Trace
                            .trace(TRACE_MASKF,
                                            "DistributedProblemReplicator.getSequenceNumber returning non-positive value "
                                                            + currSeqNumber.intValue());
        }
        return currSeqNumber.intValue();
    } // end getSequenceNumber()

    /**
     * Retrieves the complete set of sequence numbers mapped to the primary analyzing systems for a given domain id from
     * the sequence map.
     */
    private synchronized Map getSequenceNumbers(DomainIdentifier domId) {
        // Returns the live inner map, not a copy, so callers iterate it outside this object's
        // lock.
        return (Map) sequenceMap.get(domId);
    } // end getSequenceNumbers()

    /**
     * Initiates the sync procedure for the given domain (and its primary analyzing systems) with the given target
     * systems.
     */
    public void synchronizeProblems(DomainIdentifier domId, Set targetSystems) {
        Iterator targetIter = targetSystems.iterator();
        while (targetIter.hasNext()) {
            // Passing a null system with number 0 makes sendSyncRequest build the list from every
            // system known for the domain; the 0 argument is then unused.
            sendSyncRequest((RemoteConsoleSystem) targetIter.next(), domId, null, 0);
        }
    } // end synchronizeProblems()

    /**
     * Gets notified of property changes from problems.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String evtName = evt.getPropertyName();
        // Only care about problem events
        if (!evtName.startsWith("Problem")) {
            return;
        }
        if ("ProblemDuplicateDetectedProperty".equals(evtName)) {
            Trace.trace(TRACE_MASKF, "<>  propertyChange ignoring DUPLICATE_DETECTED event");
            return;
        }
        if ("ProblemEEDCompleteProperty".equals(evtName)) {
            Trace.trace(TRACE_MASKF, "<>  propertyChange ignoring EED_DONE event");
            return;
        }

        Trace.trace(TRACE_MASKF, "--> propertyChange evtName=" + evtName);

        Problem prob = null;
        // For the inventory collected event, the problem is the new value
        if (evtName.equals("ProblemInventoryProperty")) {
            prob = (Problem) evt.getNewValue();
        } else {
            prob = (Problem) evt.getOldValue();
        }

        if ((prob != null) && (prob instanceof CommonProblem)) {
            CommonProblem cp = (CommonProblem) prob;
            // If not replicatable we don't care
            if (!cp.isReplicatable()) {
                Trace.trace(TRACE_MASKF, "<-- propertyChange: Not replicatable");
                return;
            }

            Domain probDom = cp.getDomain();
            // If not injected to a distributed domain, or the domain is
            // secondary, we don't care
            if ((probDom == null) || !(probDom instanceof DistributedAnalysisDomain)
                            || !((DistributedAnalysisDomain) probDom).isPrimary()) {
                Trace.trace(TRACE_MASKF, "<-- propertyChange: No domain, not distributed, or not primary");
                return;
            }

            // Get the primary analyzing console system for injected problems
            PASystem analyzingSys = cp.getPrimaryAnalyzingConsoleSystem();
            if (analyzingSys == null) {
                Trace.trace(TRACE_MASKF, "<-- propertyChange: No analyzing console system set");
                return;
            }
            Trace.trace(TRACE_MASKF, "prob num=" + prob.getProblemNumber() + " domain=" + probDom.getDomainId().getDID()
                            + " primaryAnalyzing=" + analyzingSys.getSystemName());

            // Synchronized since getting and setting the next sequence number
            synchronized (this) {
                // Figure out the next sequence number
                int seqNumber = getSequenceNumber(probDom.getDomainId(), analyzingSys);
                // UNASSIGNED means no number exists yet for this domain and system, so numbering
                // starts at 1. Otherwise the next number is last + 1, with no gap, which is
                // exactly what secondaries check for.
                if (seqNumber == Integer.MIN_VALUE) {
                    seqNumber = 1;
                } else {
                    seqNumber++;
                }

                Trace.trace(TRACE_MASKF, "assigning seq num=" + seqNumber);

                // Assign the sequence number to the problem and persist it
                cp.setSequenceNumber(seqNumber);
                // If the number cannot be persisted the event is not broadcast and the map is not
                // advanced. The problem object has already been given the new number at this
                // point.
                try {
                    thePM.secondaryChanged(cp, false);
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, "<-- propertyChange: Problem assigning sequence number " + e);
                    return;
                }

                // Update the per domain/analyzing system sequence number
                setSequenceNumber(probDom.getDomainId(), analyzingSys.getMTMS(), seqNumber);

                // Synchronization ends here...we don't need the
                // synchronization on the rest.
            }

            // Replicate the property change
            Trace.trace(TRACE_MASKF, "Replicating problem event");
            // The broadcast runs outside the lock. A failure here only traces; the number stays
            // consumed, so a secondary will later see a gap and request a resync.
            try {
                ((DistributedAnalysisDomain) probDom).broadcastMessage(new PartitionedMessage(getMessageId(), evtName,
                                marshalProblem(cp)));
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "could not replicate problem " + e);
            }
            Trace.trace(TRACE_MASKF, "<-- propertyChange");
        } // end if
        else { // prob is not a CommonProblem
            Trace.trace(TRACE_MASKF, "<-- propertyChange: Null or non-CommonProblem");
        }
    } // end propertyChange()

    /**
     * The callback for this subscriber when receiving a message. May be either messages with payloads for problem
     * events, or requests or responses for problem data sync.
     */
    public void receiveMessage(Message msg, Object sender) {
        if (msg.getMessageId().getId().equals(getMessageId().getId())) {
            if (msg instanceof PartitionedMessage) {
                String partition = (String) ((PartitionedMessage) msg).getPartition();

                // Ignore everything on the PA channel that is neither a problem event nor a sync message
                if (!partition.startsWith("Problem") && !partition.startsWith(DPR_PROBDATA_SYNC_PREFIX)) {
                    return;
                }

                // The sender is assumed to be a RemoteEntity; any other type throws a
                // ClassCastException out of this callback.
                RemoteConsoleSystem rcs = new RemoteConsoleSystem((RemoteEntity) sender);// Needed for logging
                Trace.trace(TRACE_MASKF, "--> receiveMessage sender: " + rcs + " msg partition: " + partition);

                if (partition.startsWith("Problem")) {
                    handlePropertyEvent(msg, rcs);
                } else if (partition.equals(DPR_PROBDATA_SYNC_REQ)) {
                    handleSyncRequest((SyncRequestBlock) msg.getPayload(), rcs);
                } else if (partition.equals(DPR_PROBDATA_SYNC_RESP)) {
                    handleSyncResponse((SyncResponseBlock) msg.getPayload(), rcs);
                }
                Trace.trace(TRACE_MASKF, "<-- receiveMessage");
            } // end if
        } // end if

    } // end receiveMessage

    /**
     * Handles notifications about property changes for replicatable problems from other HMC PA service partitions.
     * <p>
     * If I am a secondary I check to see if the sequence number is in order and accept updates only when they make
     * sequential sense. If they are out of order I perform a recovery operation. This operation involves sending a
     * problem sync request to the sender for the problem domain ID. The sync response will contain a snapshot of all
     * problems from my last sequence id onward.
     * <p>
     * If I am a primary I only accept open events, and add the problem if I don't recognize the UUID, or drop it if I
     * know what this problem is.
     */
    private void handlePropertyEvent(Message msg, RemoteConsoleSystem sender) {
        // the partition will be the property event name
        String partition = (String) ((PartitionedMessage) msg).getPartition();

        CommonProblem remoteProblem = null;
        // unmarshal the problem; don't process without it
        try {
            remoteProblem = unmarshalProblem((String) msg.getPayload());
            remoteProblem.localize();
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<-> handlePropertyEvent: Could not rebuild problem " + e);
            return;
        }

        // check whether the unique key is valid
        int uuidLength = (remoteProblem.getUniqueKey() == null) ? 0 : remoteProblem.getUniqueKey().length();
        // The key is accepted when it is empty or at most twice the UUID string length (72
        // characters). Longer keys are rejected before the problem is added.
        boolean goodUUID = (uuidLength <= (2 * UUID_STRING_LENGTH));

        Domain probDom = remoteProblem.getDomain();
        if ((probDom == null) || !(probDom instanceof DistributedAnalysisDomain)) {
            Trace.trace(TRACE_MASKT, "<-> handlePropertyEvent: Error processing problem domain");
            return; // We only care about distributed problems
        }

        // Get the primary analyzing console system from the problem.
        PASystem analyzingSys = remoteProblem.getPrimaryAnalyzingConsoleSystem();

        // Compare the remote sequence number to my last used sequence number.
        // If in order (or if the first sequence number obtained from this
        // service partition) then accept the event, otherwise re-synchronize the
        // problem data with the sender for the given domain ID.
        int remoteSeqNumber = remoteProblem.getSequenceNumber();
        int localSeqNumber = getSequenceNumber(probDom.getDomainId(), analyzingSys);
        // prefer the sequence number of the problem we already have (if any)
        if (thePM != null) {
            Problem cp = thePM.getProblem(remoteProblem.getUniqueKey());
            if (cp != null) {
                localSeqNumber = cp.getSequenceNumber();
            }
        }

        // The primary is the owner of the sequence numbers. It ignores sequence numbers and only
        // adopts open events for problems it does not know yet.
        if (((DistributedAnalysisDomain) probDom).isPrimary()) {
            // Only ProblemOpenProperty events are acceptable from other
            // secondary systems, and then only if the problem is unknown
            if (!partition.equals("ProblemOpenProperty")) {
                Trace.trace(TRACE_MASKF, "<-> handlePropertyEvent: extraneous message discarded");
                return;
            }
            Problem localProblem = thePM.getProblem(remoteProblem.getUniqueKey());
            if (localProblem == null) {
                try {
                    if (goodUUID) {
                        thePM.add(remoteProblem);
                        thePM.ffdcComplete(remoteProblem);
                    } else {
                        Trace.trace(TRACE_MASKF,
                                        "handlePropertyEvent discarding unexpected received problem for invalid UUID. length is "
                                                        + uuidLength);
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT, "Exception adding problem: " + remoteProblem.getUniqueKey() + " " + e);
                    if (thePM != null) {
                        thePM.ffdcComplete(remoteProblem);
                    }
                }
            }
        } else {
            // The events should be received in sequence, otherwise explicitly
            // re-sync. Problems in state 2 are always accepted.
            if ((remoteSeqNumber <= localSeqNumber) && (remoteProblem.getProblemState() != 2)) {
                Trace.trace(TRACE_MASKF, "<-> handlePropertyEvent: ignoring problem with old/redundant sequence number "
                                + "(current seq num=" + localSeqNumber + ")");
                return;
            }
            // sync if received event is out of sequence: it is ok if the
            // sequence number is local+1, or if it is a first event while
            // nothing is known locally yet (UNASSIGNED)
            else if ((remoteSeqNumber != (localSeqNumber + 1))
                            && !((remoteSeqNumber == 1) && (localSeqNumber == Integer.MIN_VALUE))
                            && (remoteProblem.getProblemState() != 2)) {
                Trace.trace(TRACE_MASKF, "<-> handlePropertyEvent: Sending resync request (our seq num=" + localSeqNumber
                                + ")");
                sendSyncRequest(sender, probDom.getDomainId(), analyzingSys, localSeqNumber);
                return;
            }

            Trace.trace(TRACE_MASKF, "<-> handlePropertyEvent: Processing problem event");
            // Fire up the appropriate PA function
            if (partition.equals("ProblemInventoryProperty")) {
                try {
                    if (goodUUID) {
                        thePM.add(remoteProblem);
                        thePM.ffdcComplete(remoteProblem);
                    } else {
                        Trace.trace(TRACE_MASKF,
                                        "handlePropertyEvent discarding inventory received problem for invalid UUID. length is "
                                                        + uuidLength);
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT, "<-> handlePropertyEvent: Exception adding problem: "
                                    + remoteProblem.getUniqueKey() + " " + e);
                    if (thePM != null) {
                        thePM.ffdcComplete(remoteProblem);
                    }
                    return; // Do not set sequence number on failure
                }
            } else if (partition.equals("ProblemOpenProperty")) {
                try {
                    if (goodUUID) {
                        thePM.add(remoteProblem);
                    } else {
                        Trace.trace(TRACE_MASKF,
                                        "handlePropertyEvent discarding open received problem for invalid UUID. length is "
                                                        + uuidLength);
                    }
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT, "<-> handlePropertyEvent: Exception adding problem: "
                                    + remoteProblem.getUniqueKey() + " " + e);
                    return; // Do not set sequence number on failure
                }
            } else if (partition.equals("ProblemCloseProperty")) {
                try {
                    try {
                        Log theLog = new Log((byte) 11, (byte) 70, (short) 0, "PA SCLS RCV", null, null, null, null);
                        String dataString = "DPR close from " + sender + " for num="
                                        + remoteProblem.getProblemNumber() + " uuid=" + remoteProblem.getUniqueKey();
                        theLog.add((byte) 3, dataString);
                        theLog.log();
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF,
                                        "handlePropertyEvent exception logging secondary close request from " + sender
                                                        + " for uuid=" + remoteProblem.getUniqueKey());
                    }
                    thePM.secondaryClose(remoteProblem);
                } catch (Exception e) {
                    CommonPaLogger.logIt((short) 4146, 1, e, false);
                    Trace.trace(TRACE_MASKT, "<-> handlePropertyEvent: Exception closing problem: "
                                    + remoteProblem.getUniqueKey() + " " + e);
                    return;
                }
            } else if (partition.equals("ProblemChangedProperty")) {
                try {
                    thePM.secondaryChanged(remoteProblem, true);
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKT, "<-> handlePropertyEvent: Exception changing problem: "
                                    + remoteProblem.getUniqueKey() + " " + e);
                    return; // Do not set sequence number on failure
                }
            }

            // Set the remote sequence number in our sequence map
            setSequenceNumber(probDom.getDomainId(), analyzingSys.getMTMS(), remoteSeqNumber);
        } // end else if we're secondary
    } // end handlePropertyEvent()

    /**
     * Sets up a serialized string (XML format) suitable for sending over the message bus.
     */
    private String marshalProblem(CommonProblem problem) {
        StringBuffer probBuffer = new StringBuffer();
        XMLHelper.outToXML(problem, probBuffer, problem.getClass());
        String xmlProblem = probBuffer.toString();
        // Replace com.ibm.sfp.p.pa.system classes with
        // com.ibm.hsc.ccfw.pa.system classes
        if (xmlProblem != null) {
            // replaceAll takes a regular expression, so each '.' here matches any character; the
            // patterns still match these literal class names. The renaming must stay the exact
            // mirror of the one in unmarshalProblem so both sides resolve the same classes.
            xmlProblem = xmlProblem.replaceAll("com.ibm.sfp.p.pa.system.PICecFsp",
                            "com.ibm.hsc.ccfw.pa.system.PICecFsp");
            xmlProblem = xmlProblem.replaceAll("com.ibm.sfp.p.pa.system.PIFsp", "com.ibm.hsc.ccfw.pa.system.PIFsp");
            xmlProblem = xmlProblem.replaceAll("com.ibm.sfp.p.pa.system.PIMachineSystem",
                            "com.ibm.hsc.ccfw.pa.system.PIMachineSystem");
        }
        return xmlProblem;
    } // end marshalProblem()

    /**
     * Recreates a problem instance from a serialized string (XML format) received from another service partition.
     */
    private CommonProblem unmarshalProblem(String xmlProblem) throws HException {
        // Replace com.ibm.hsc.ccfw.pa.system classes with com.ibm.sfp.p.pa.system classes
        if (xmlProblem != null) {
            // Reverses the renaming done in marshalProblem. It is applied before the root tag is
            // read, so the tag already names the local class.
            xmlProblem = xmlProblem.replaceAll("com.ibm.hsc.ccfw.pa.system.PICecFsp",
                            "com.ibm.sfp.p.pa.system.PICecFsp");
            xmlProblem = xmlProblem.replaceAll("com.ibm.hsc.ccfw.pa.system.PIFsp", "com.ibm.sfp.p.pa.system.PIFsp");
            xmlProblem = xmlProblem.replaceAll("com.ibm.hsc.ccfw.pa.system.PIMachineSystem",
                            "com.ibm.sfp.p.pa.system.PIMachineSystem");
        }
        // The root element name is taken as the text between the leading '<' and the first space,
        // so the payload must start with an element tag that carries attributes; a payload with no
        // space throws, and the caller then drops the message.
        String probTag = xmlProblem.substring(1, xmlProblem.indexOf(" "));
        CommonProblem prob = (CommonProblem) XMLHelper.rebuildObject(xmlProblem, probTag);
        Trace.trace(TRACE_MASKF, "problem number:" + prob.getProblemNumber() + " problem domain:"
                        + prob.getDomainId().getDID() + " sequence number:" + prob.getSequenceNumber()
                        + " reporting RemoteMachineSystem:" + prob.getReportingRemoteMachineSystem()
                        + " primary analyzing ConsoleSystem:" + prob.getPrimaryAnalyzingConsoleSystem()
                        + " failing system:" + prob.getFailingSystem());
        return prob;
    } // end unmarshalProblem()

    /**
     * Sends a sync request message to the target system for a given problem domain. The response will contain the
     * problems the target has for the given problem domain ID that are newer than the sequence numbers sent.
     */
    private void sendSyncRequest(RemoteConsoleSystem target, DomainIdentifier domId, PASystem analyzingSys,
                    int lastSequenceNumber) {
        SyncRequestBlock request = new SyncRequestBlock();
        boolean somethingToSend = false;
        request.domainId = domId;

        // With a known analyzing system the request names only that system. Otherwise it covers
        // every system recorded in the sequence map for the domain.
        if (analyzingSys != null) {
            Trace.trace(TRACE_MASKF, "<-> sendSynqReq analyzing system != null  ");
            request.pacs = new PASystem[1];
            request.pacs[0] = analyzingSys;
            request.lastSeqNumber = new int[1];
            request.lastSeqNumber[0] = lastSequenceNumber;
            somethingToSend = true;
        } else { // We'll need to find the right analyzing systems from the seq num map
            Map seqNumberMap = getSequenceNumbers(domId);
            Trace.trace(TRACE_MASKF, "<-> sendSyncReq for domain  " + domId);
            if (seqNumberMap != null) {
                Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: seqNumberMap != null");
                Set sysSet = seqNumberMap.keySet();
                // The arrays are sized to all keys. Keys that cannot be converted leave trailing
                // slots as null and MIN_VALUE, because i is not advanced for them.
                request.pacs = new PASystem[sysSet.size()];
                request.lastSeqNumber = new int[sysSet.size()];

                Iterator sysIter = sysSet.iterator();
                int i = 0;
                while (sysIter.hasNext()) {
                    Object sysObj = sysIter.next();
                    Object to = null;
                    Trace.trace(TRACE_MASKF, "<-> sysIterator returns " + sysObj.toString() + " class of this "
                                    + sysObj.getClass());
                    PASystem toSendTo = null;
                    // the key may be an MTMS string; convert it to a system
                    if (sysObj instanceof String) {
                        to = seqNumberMap.get((String) sysObj);
                        toSendTo = convertStrToSys((String) sysObj);
                        if (to != null) {
                            Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: string type,  to  " + to);
                        } else {
                            Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: string type,  to  null ");
                        }
                        if (toSendTo != null) {
                            Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: toSendTo = " + toSendTo.getMTMS());
                        } else {
                            Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: string type,  toSendTo  null ");
                        }
                    } else if (sysObj instanceof PASystem) {
                        toSendTo = (PASystem) sysObj;
                        to = seqNumberMap.get(sysObj);
                        if (to != null) {
                            Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: PASystem type,  to  " + to);
                        } else {

                            Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: PASystem type,  to  null ");
                        }
                        Trace.trace(TRACE_MASKF, "<-> sendSyncReq:: toSendTo = " + toSendTo.getMTMS());
                    }
                    if (toSendTo != null) {
                        request.pacs[i] = toSendTo;
                        if (to != null) {
                            Trace.trace(TRACE_MASKF,
                                            "<-> sendSyncRequest: suppose to have a synch number " + to.toString()
                                                            + " to is class " + to.getClass());
                        } else {
                            Trace.trace(TRACE_MASKF,
                                            "<-> sendSyncRequest: suppose to have a synch number tobject is null");

                        }
                        if (to != null)
                            request.lastSeqNumber[i] = ((Integer) to).intValue();
                        else
                            request.lastSeqNumber[i] = Integer.MIN_VALUE;
                        i++;
                        somethingToSend = true;
                    } else {
                        // do not throw exceptions from here - just print messages
                        Trace.trace(TRACE_MASKF, "<-> sendSyncRequest: toSendTo == null ");
                    }
                } // end while
            } // end if
        } // end else
        try {
            Trace.trace(TRACE_MASKF, "<-> sendSyncRequest: publishing problem data synchronization request for "
                            + request.domainId.getDID() + " to " + target);
            // Nothing is published when no system could be resolved. This also happens when the
            // domain has no map at all.
            if (!somethingToSend) {
                // do not throw exceptions from here - just print messages
                Trace.trace(TRACE_MASKF, "<-> sendSyncRequest: nothing to send do to bad systems in map");
            } else {
                Trace.trace(TRACE_MASKF, "<-> sendSyncRequest: something to send ");
            }
            if (somethingToSend) {
                PAPublication.queuePublication(target, new PartitionedMessage(getMessageId(), DPR_PROBDATA_SYNC_REQ,
                                request));
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, e);
        }
    } // end sendSyncRequest()

    private PASystem convertStrToSys(String sysObj) {
        // Expects the layout TTTT-MMM-SSS..., with a separator at index 4 and at index 8. Strings
        // of 8 or fewer characters yield null. For example "1234-ABC-XYZ99" gives type "1234",
        // model "ABC" and serial "XYZ99".
        if (sysObj.length() > 8) { // hard coded MTMS layout: type, model and serial
            String MT = sysObj.substring(0, 4);
            String MM = sysObj.substring(5, 8);
            String MS = sysObj.substring(9);
            return new PASystem(MT, MM, MS);
        } else {
            return null;
        }
    }

    /**
     * A sync request has been received. Create a sync response and send it, using this system's problem summaries.
     */
    private void handleSyncRequest(SyncRequestBlock request, RemoteConsoleSystem sender) {
        Trace.trace(TRACE_MASKF, "--> handleSyncRequest (for domain " + request.domainId.getDID() + ")");
        Set<ProblemSummary> updatedProblems = new HashSet<ProblemSummary>();

        try {
            List summaryList = ProblemSummaryDatabase.getProblemSummaries();
            if (summaryList != null) {
                Iterator probIter = summaryList.iterator();
                ProblemSummary prob = null;
                boolean foundSys = false;
                while (probIter.hasNext()) {
                    prob = (ProblemSummary) probIter.next();
                    // Only need to send problems that qualify for the sync: i.e. those
                    // that are replicatable, and those for which sequence numbers were assigned
                    if (!prob.isReplicatable()) {
                        Trace.trace(TRACE_MASKF, "handleSyncRequest skipping non-replicatable problem: " + prob.getUuid());
                        continue;
                    } else if (prob.getSequenceNumber() == null) {
                        Trace.trace(TRACE_MASKF, "handleSyncRequest skipping problem with null sequence number: "
                                        + prob.getUuid());
                        continue;
                    } else {
                        int problemSequenceNumber = Integer.parseInt(prob.getSequenceNumber());
                        // Problems with an UNASSIGNED number were never replicated, so they are
                        // not offered.
                        if (problemSequenceNumber == Integer.MIN_VALUE) {
                            Trace.trace(TRACE_MASKF, "handleSyncRequest skipping problem with UNASSIGNED sequence number: "
                                            + prob.getUuid());
                            continue;
                        }
                        if (!prob.getDomainID().equals(request.domainId.getDID())) {
                            Trace.trace(TRACE_MASKF, "handleSyncRequest skipping problem with different domain id: "
                                            + prob.getUuid());
                            continue;
                        }
                        // We do now have a problem that qualifies

                        // Check to see if the analyzing console for this problem matches one
                        // listed in request.pacs
                        String analyzingConsole = prob.getPrimaryAnalyzingConsoleMTMS();
                        foundSys = false;
                        if (request.pacs != null) {
                            for (int i = 0; (i < request.pacs.length) && (!foundSys); i++) {
                                // need to convert to MTMS
                                String loopSystemString = request.pacs[i].getMTMS();
                                // analyzingConsole may be null for a stored summary; equals would
                                // then throw and end the scan through the exception handler.
                                if (analyzingConsole.equals(loopSystemString)) {
                                    foundSys = true;
                                    // If we have a problem that is later in the
                                    // sequence of
                                    // problems for this system's analyzing
                                    // console
                                    if (problemSequenceNumber > request.lastSeqNumber[i]) {
                                        updatedProblems.add(prob);
                                    }
                                }
                            }
                        }
                        // A problem whose analyzing system the requester did not list is always
                        // sent, whatever its number.
                        if (!foundSys) { // we haven't matched so send this anyways
                            updatedProblems.add(prob);
                        }
                    }
                }
            }
        } // end try
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Bad things happened man " + e);
            CommonPaLogger.logIt((short) 4146, 2, e, true);
        }

        if (updatedProblems.size() == 0) {
            Trace.trace(TRACE_MASKF, "<-- handleSyncRequest: no problem data to send");
            return;
        }

        // the problems are sent ordered by sequence number
        ArrayList<ProblemSummary> orderedProblems = sortOnSequenceNumber(updatedProblems);

        Trace.trace(TRACE_MASKF, "problem summary list size is " + orderedProblems.size());


        Iterator<ProblemSummary> opI = orderedProblems.iterator();

        // Marshal and send back at most 10 problems at a time
        String[] tempStr = new String[10];
        int i = 0;

        while (opI.hasNext()) {
            try {
                ProblemSummary summ = opI.next();
                String uuid = summ.getUuid();
                ProblemManager thePM = ProblemManager.getProblemManager();
                CommonProblem cp = (CommonProblem) thePM.getProblem(uuid);
                if (cp != null) {
                    tempStr[i] = marshalProblem(cp);
                    i++;
                    Trace.trace(TRACE_MASKF, "marshalled problem number " + cp.getProblemNumber() + " UUID " + uuid
                                    + " sequence " + cp.getSequenceNumber());
                } else {
                    Trace.trace(TRACE_MASKF, "could not locate problem for UUID " + uuid);
                }
                // Send a chunk when it is full or when this was the last problem
                if (((i >= tempStr.length) || !opI.hasNext()) && (i > 0)) {

                    Trace.trace(TRACE_MASKF, "send chunk of problems of size " + i);
                    // Create the sync response message and send it to the requester
                    SyncResponseBlock response = new SyncResponseBlock();
                    response.problems = new String[i];
                    for (int ti = 0; ti < i; ti++) {
                        response.problems[ti] = tempStr[ti];
                        tempStr[ti] = null; // lose reference to help gc
                    }

                    Trace.trace(TRACE_MASKF, " publishing problem data response for " + request.domainId.getDID() + " to "
                                    + sender + " (" + i + " problems)");
                    // The counter is reset before publishing, so a publish exception does not
                    // leave stale entries counted toward the next chunk.
                    i = 0;
                    PAPublication.queuePublication(sender, new PartitionedMessage(getMessageId(),
                                    DPR_PROBDATA_SYNC_RESP, response));
                } // end if
            } // end try
            catch (Exception e) {
                CommonPaLogger.logIt((short) 4146, 3, e, true);
            }

        }// end while
    } // end handleSyncRequest()

    /**
     * Insertion sort in ascending sequence order. Entries with equal numbers keep the order in
     * which they were inserted, and summaries whose number cannot be parsed are dropped.
     */
    private ArrayList<ProblemSummary> sortOnSequenceNumber(Set<ProblemSummary> updatedProblems) {
        ArrayList<ProblemSummary> rl = new ArrayList<ProblemSummary>(); // result list.

        for (ProblemSummary uprob : updatedProblems) {

            String uUuid = uprob.getUuid();
            int uSeqNum;
            try {
                uSeqNum = Integer.parseInt(uprob.getSequenceNumber());
            } catch (NumberFormatException exc2) {
                // Unparsable sequence number: just drop this problem
                Trace.trace(TRACE_MASKF, "Dropping uprob problem " + uUuid + " due to exception parsing sequence number" + " seq=" + uprob.getSequenceNumber()
                                + " e=" + exc2);
                continue;
            }

            boolean added = false;
            int len = rl.size();

            for (int idx = 0; (idx < len) && !added; idx++) {
                ProblemSummary rprob = rl.get(idx);
                // Handle case where rProb seq num is unassigned
                int rSeqNum = Integer.MIN_VALUE;
                try {
                    rSeqNum = Integer.parseInt(rprob.getSequenceNumber());
                } catch (NumberFormatException exc1) {
                    Trace.trace(TRACE_MASKF, "Exception parsing sequence number" + " seq=" + rprob.getSequenceNumber() + " e=" + exc1);
                    Trace.trace(TRACE_MASKF, "using sequence number rprob seq=" + rSeqNum);
                }

                if (uSeqNum < rSeqNum) {
                    rl.add(idx, uprob);
                    added = true;
                }
            }
            if (!added) {
                rl.add(uprob);
            }
        } // end for
        return rl;
    }

    /**
     * A sync response has been received. Add unknown problems locally and update those whose local copy is behind.
     */
    private void handleSyncResponse(SyncResponseBlock response, RemoteConsoleSystem sender) {
        // response.problems is assumed to be non-null; the sender only builds a response with at
        // least one problem.
        Trace.trace(TRACE_MASKF, "--> handleSyncResponse (" + response.problems.length + " problems)");
        String[] problems = response.problems;
        CommonProblem remoteProblem = null;
        for (int i = 0; i < problems.length; i++) {
            try {
                remoteProblem = unmarshalProblem(problems[i]);
                remoteProblem.localize();
                Problem localProblem = thePM.getProblem(remoteProblem.getUniqueKey());
                if (localProblem == null) {
                    // Ensure this is a valid UUID format
                    int uuidLength = (remoteProblem.getUniqueKey() == null) ? 0 : remoteProblem.getUniqueKey().length();
                    if (uuidLength <= (2 * UUID_STRING_LENGTH)) {
                        Trace.trace(TRACE_MASKF, "adding unknown problem (unique key=" + remoteProblem.getUniqueKey()
                                        + ")");
                        thePM.add(remoteProblem);
                        // The map is updated only after the add succeeds. If the add throws, this
                        // element is skipped and the loop moves on to the next one.
                        setSequenceNumber(remoteProblem);
                    } else {
                        Trace.trace(TRACE_MASKF,
                                        "handleSyncResponse discarding unknown received problem for invalid UUID. length is "
                                                        + uuidLength);
                    }
                } else if (remoteProblem.getSequenceNumber() > localProblem.getSequenceNumber()) {
                    // If we have the problem, but our copy is behind the latest
                    // from the sync response, update it.
                    Trace.trace(TRACE_MASKF, "changing problem");
                    thePM.secondaryChanged(remoteProblem, false);
                    setSequenceNumber(remoteProblem);
                } else {
                    Trace.trace(TRACE_MASKF, "ignoring old/redundant problem change (current seq num="
                                    + localProblem.getSequenceNumber() + ")");
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "<-- handleSyncResponse: Could not process incoming problem data " + e);
            }
        }
        Trace.trace(TRACE_MASKF, "<-- handleSyncResponse");
    } // end handleSyncResponse()

    /**
     * Simple class to hold the sync request state: a list of primary analyzing systems tied to sequence number sample
     * points and the problem domain ID to sync.
     */
    private static class SyncRequestBlock implements Serializable {
        /**
         * The domain is required. The receiver compares the DID of each problem against it.
         */
        protected DomainIdentifier domainId = null;
        protected PASystem[] pacs = null;

        /**
         * The sequence number list is mapped by index into the primary analyzing system list so that pacs[i] was last
         * sent seqnum lastSeqNumber[i], i >= 0.
         */
        protected int[] lastSeqNumber = null;

        /**
         * Both ends of the message bus must use the same class definition, because serialization
         * compares this fixed id.
         */
        private static final long serialVersionUID = -1L;

    } // end class SyncRequestBlock

    /**
     * Simple class to hold a sync response: a list of problems in marshalled xml.
     */
    private static class SyncResponseBlock implements Serializable {
        protected String[] problems = null;

        private static final long serialVersionUID = -1L;

    } // end class SyncResponseBlock

} // end class DistributedProblemReplicator
