package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * The queue of messages problem analysis publishes to its peer consoles (domain arbitration,
 * problem replication). A message is queued for one target console; a sender thread hands each
 * to the target if the message service lists it as accepting the message's channel, and drops it
 * otherwise. The queue holds at most MAX_QUEUED messages: a full queue refuses with an
 * HException, and the caller retries.
 */
public class PAPublication
{
    private static final String TRACE_MASKF = "XPAPUBLF";

    private static final int MAX_QUEUED = 200;

    /**
     * One queue for all callers. It is also the lock and the monitor the sender waits on.
     */
    private static final LinkedList queue = new LinkedList();

    private static Thread sender = null;

    /** Counts of messages handed on and dropped, for traces. */
    private static long delivered = 0;
    private static long dropped = 0;

    private static class Entry
    {
        RemoteConsoleSystem target;
        PartitionedMessage message;
    }

    /**
     * Publication is enabled when the message service knows at least one peer console; a console
     * running alone has none.
     */
    public static boolean isPublicationEnabled()
    {
        Set targets = MessageService.getMessageService().getAllAcceptingTargets(null);
        return !targets.isEmpty();
    }

    /** Queues the message for the target console. */
    public static void queuePublication(RemoteConsoleSystem target, PartitionedMessage message) throws HException
    {
        synchronized (queue)
        {
            // The test comes before the add, so a full queue refuses without queuing anything.
            if (queue.size() >= MAX_QUEUED)
            {
                throw new HException("PA publication queue full");
            }
            Entry e = new Entry();
            e.target = target;
            e.message = message;
            queue.addLast(e);
            // Wakes a sender that is waiting on an empty queue.
            queue.notifyAll();
            // The sender is started under the queue lock, so two callers cannot start two senders.
            // A sender that has ended is replaced here on the next message.
            if (sender == null || !sender.isAlive())
            {
                sender = new Thread("PA publication sender")
                {
                    public void run()
                    {
                        sendLoop();
                    }
                };
                // As a daemon it does not keep the JVM running, so messages still queued at exit
                // are lost.
                sender.setDaemon(true);
                sender.start();
            }
        }
    }

    private static void sendLoop()
    {
        while (true)
        {
            Entry e;
            synchronized (queue)
            {
                while (queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException ie)
                    {
                        // An interrupt ends the sender. Queued messages wait until the next
                        // queuePublication starts a new one.
                        return;
                    }
                }
                // The entry is taken under the lock but sent outside it, so callers are not
                // blocked while a message goes out.
                e = (Entry) queue.removeFirst();
            }
            boolean accepted = false;
            RemoteEntity to = null;
            Set targets = MessageService.getMessageService().getAllAcceptingTargets(e.message.getMessageId());
            for (Iterator it = targets.iterator(); it.hasNext();)
            {
                Object t = it.next();
                // Targets that are not RemoteEntity are compared by their string form.
                String mtms = (t instanceof RemoteEntity) ? ((RemoteEntity) t).getMTMS() : String.valueOf(t);
                // A null target never matches, so its message is always dropped. When several
                // targets share the MTMS, the last one wins.
                if (e.target != null && mtms.equals(e.target.getMTMS()))
                {
                    accepted = true;
                    to = (t instanceof RemoteEntity) ? (RemoteEntity) t : new RemoteEntity(mtms);
                }
            }
            if (accepted)
            {
                MessageService.getMessageService().sendToRemote(e.message, to);
                delivered++;
                Trace.trace(TRACE_MASKF, "published " + e.message + " to " + e.target + " (" + delivered + " so far)");
            }
            else
            {
                // A refused message is not requeued. It is only counted and traced.
                dropped++;
                Trace.trace(TRACE_MASKF, "no peer " + e.target + " accepts " + e.message.getMessageId() + "; dropped ("
                        + dropped + " so far)");
            }
        }
    }
}
