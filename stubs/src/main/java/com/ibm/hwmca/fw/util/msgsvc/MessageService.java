// Stand-in for the console host: the console-to-console message service. This console runs alone:
// no other console is attached, so no channel has remote targets and no state events come.
package com.ibm.hwmca.fw.util.msgsvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageService {
    private static MessageService instance;

    private final List stateListeners = new ArrayList();
    private final Map subscribers = new HashMap();
    private final Map targets = new HashMap();

    public static synchronized MessageService getMessageService() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    public synchronized void addREStateListener(RemoteEntityStateListener l) {
        stateListeners.add(l);
    }

    public synchronized void removeREStateListener(RemoteEntityStateListener l) {
        stateListeners.remove(l);
    }

    /** The remote consoles that accept messages of the channel. */
    public synchronized Set getAllAcceptingTargets(MessageId id) {
        Set s = (Set) targets.get(id);
        return s == null ? new LinkedHashSet() : new LinkedHashSet(s);
    }

    public synchronized void subscribeToRemote(MessageId id, MessageSubscriber subscriber, boolean local) {
        List l = (List) subscribers.get(id);
        if (l == null) {
            l = new ArrayList();
            subscribers.put(id, l);
        }
        l.add(subscriber);
    }
}
