package com.ibm.sfp.p.pa.domain;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.Message;
import com.ibm.hwmca.fw.util.msgsvc.MessageId;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.hwmca.fw.util.msgsvc.MessageSubscriber;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.util.PAPublication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A domain that several consoles share. Its peers (the other consoles taking part, as
 * RemoteConsoleSystem) exchange partitioned messages on the domain's own channel: the domain
 * subscribes to the channel when it is initialized and hands every message that comes to
 * handleMessage; it sends to one peer (queuePublication) or to all (broadcastMessage) through the
 * problem-analysis publication queue.
 */
public class DistributedDomain extends Domain implements MessageSubscriber
{
    private static final String TRACE_MASKF = "XPADISDF";

    /**
     * Guarded by its own lock. Readers get a copy through getParticipants, never the set itself.
     */
    private final Set participants = new HashSet();

    public DistributedDomain()
    {
    }

    public DistributedDomain(DomainIdentifier did)
    {
        super(did);
    }

    protected void initialize()
    {
        super.initialize();
        // Subscribing here rather than in the constructor means only domains that
        // buildDomainInstances registers and initializes receive messages.
        MessageService.getMessageService().subscribeToRemote(getDomainMessageId(), this, false);
    }

    /** The channel of this domain's messages. */
    public MessageId getDomainMessageId()
    {
        DomainIdentifier did = getDomainId();
        // A domain with id CAD listens on PA_DOMAIN_CAD; every domain without an id ends up on one
        // shared channel.
        return new MessageId("PA_DOMAIN_" + ((did == null) ? "" : did.getDID()));
    }

    /** A trace line prefixed with the domain id. */
    public String getDomainTrace(String text)
    {
        DomainIdentifier did = getDomainId();
        return "[" + ((did == null) ? "no domain" : did.getDID()) + "] " + text;
    }

    public void addParticipant(RemoteConsoleSystem rcs)
    {
        synchronized (participants)
        {
            participants.add(rcs);
        }
    }

    public void removeParticipant(RemoteConsoleSystem rcs)
    {
        synchronized (participants)
        {
            participants.remove(rcs);
        }
    }

    /** The peers, as a copy. */
    public Set getParticipants()
    {
        synchronized (participants)
        {
            return new HashSet(participants);
        }
    }

    /** Sends the message to one peer. */
    public void queuePublication(RemoteConsoleSystem target, PartitionedMessage msg) throws HException
    {
        PAPublication.queuePublication(target, msg);
    }

    /** Sends the message to every peer. */
    public void broadcastMessage(PartitionedMessage msg) throws HException
    {
        // Iterates over a copy, so peers added or removed meanwhile do not disturb the loop. The
        // first HException stops it, and the remaining peers get nothing.
        for (Iterator it = getParticipants().iterator(); it.hasNext();)
        {
            queuePublication((RemoteConsoleSystem) it.next(), msg);
        }
    }

    public boolean isPublicationEnabled()
    {
        return PAPublication.isPublicationEnabled();
    }

    public void receiveMessage(Message msg, Object sender)
    {
        if (msg instanceof PartitionedMessage)
        {
            // A sender that is not a RemoteEntity is wrapped by its string form (the word null
            // when it is null), so handleMessage always gets a sender.
            RemoteEntity re = (sender instanceof RemoteEntity) ? (RemoteEntity) sender : new RemoteEntity(String.valueOf(sender));
            handleMessage((PartitionedMessage) msg, re);
        }
        else
        {
            // Other message types on the channel are traced and dropped.
            Trace.trace(TRACE_MASKF, getDomainTrace("ignoring message " + msg));
        }
    }

    /** Handles a message of a peer; a domain that talks to its peers overrides it. */
    protected void handleMessage(PartitionedMessage msg, RemoteEntity sender)
    {
        Trace.trace(TRACE_MASKF, getDomainTrace("message " + msg.getPartition() + " from " + sender + " not handled"));
    }
}
