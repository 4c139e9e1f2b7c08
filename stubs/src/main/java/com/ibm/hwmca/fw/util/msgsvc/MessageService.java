// Stand-in for the console host: the console-to-console message service, over loopback TCP.
// The settings -Dstandin.msgsvc.port / -Dstandin.msgsvc.peers (else port= and peers= in
// <home>/settings/msgsvc.properties) name this console's port and its peers' ports (comma list);
// with no port this console runs alone: no channel has remote targets and no state events come.
// Of two peers the one with the lower port connects (and reconnects every second). A connection
// opens with a hello (the console's MTMS as type-model/serial and the channels it subscribes to);
// later subscriptions follow as they happen. A peer's channels are announced to the state
// listeners as "Add" and, when it goes, "Remove"; its messages reach the channel's subscribers.
package com.ibm.hwmca.fw.util.msgsvc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import standin.ManagedSystems;

public class MessageService {
    private static MessageService instance;

    private final List stateListeners = new ArrayList();
    private final Map subscribers = new HashMap();
    /** Connected peer consoles: MTMS -> Peer. */
    private final Map peers = new HashMap();
    /** Peers that have been sent the hello but have not yet answered it. */
    private final List connecting = new ArrayList();
    private final String me;

    public static synchronized MessageService getMessageService() {
        if (instance == null) {
            instance = new MessageService();
            instance.start();
        }
        return instance;
    }

    private MessageService() {
        me = ManagedSystems.get().getConsoleProperty("mtms", "console").replace('*', '/');
    }

    public synchronized void addREStateListener(RemoteEntityStateListener l) {
        stateListeners.add(l);
    }

    public synchronized void removeREStateListener(RemoteEntityStateListener l) {
        stateListeners.remove(l);
    }

    /** The remote consoles that accept messages of the channel (null: of any channel). */
    public synchronized Set getAllAcceptingTargets(MessageId id) {
        Set s = new LinkedHashSet();
        for (Iterator it = peers.values().iterator(); it.hasNext();) {
            Peer p = (Peer) it.next();
            if (id == null || p.channels.contains(id)) {
                s.add(new RemoteEntity(p.mtms));
            }
        }
        return s;
    }

    public void subscribeToRemote(MessageId id, MessageSubscriber subscriber, boolean local) {
        List out;
        synchronized (this) {
            List l = (List) subscribers.get(id);
            boolean fresh = l == null;
            if (fresh) {
                l = new ArrayList();
                subscribers.put(id, l);
            }
            l.add(subscriber);
            out = new ArrayList();
            if (fresh) {
                out.addAll(peers.values());
                out.addAll(connecting);
            }
        }
        for (int i = 0; i < out.size(); i++) {
            ((Peer) out.get(i)).write(new Object[] {"sub", id});
        }
    }

    /** Sends the message to the remote console; dropped when that console is not connected. */
    public void sendToRemote(Message msg, RemoteEntity target) {
        Peer p;
        synchronized (this) {
            p = (Peer) peers.get(target.getMTMS());
        }
        if (p != null) {
            p.write(new Object[] {"msg", msg});
        }
    }

    private static String setting(String key) {
        String v = System.getProperty("standin.msgsvc." + key);
        if (v != null) {
            return v;
        }
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "settings"), "msgsvc.properties");
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return p.getProperty(key);
    }

    private void start() {
        String port = setting("port");
        if (port == null || port.trim().length() == 0) {
            return;
        }
        final int myPort = Integer.parseInt(port.trim());
        try {
            final ServerSocket ss = new ServerSocket(myPort, 50, InetAddress.getByName("127.0.0.1"));
            daemon("message service " + myPort, new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            new Peer(ss.accept()).start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        } catch (IOException e) {
            System.err.println("message service: port " + myPort + ": " + e);
            return;
        }
        String peerList = setting("peers");
        String[] ports = (peerList == null) ? new String[0] : peerList.split(",");
        for (int i = 0; i < ports.length; i++) {
            if (ports[i].trim().length() == 0 || Integer.parseInt(ports[i].trim()) <= myPort) {
                continue;
            }
            final int peerPort = Integer.parseInt(ports[i].trim());
            daemon("message service dial " + peerPort, new Runnable() {
                public void run() {
                    Peer p = null;
                    while (true) {
                        if (p == null || p.closed) {
                            try {
                                p = new Peer(new Socket(InetAddress.getByName("127.0.0.1"), peerPort));
                                p.start();
                            } catch (IOException e) {
                                p = null;
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void fire(RemoteEntity re, MessageId id, String state) {
        List ls;
        synchronized (this) {
            ls = new ArrayList(stateListeners);
        }
        RemoteEntityStateEvent ev = new RemoteEntityStateEvent(re, id, state);
        for (int i = 0; i < ls.size(); i++) {
            try {
                ((RemoteEntityStateListener) ls.get(i)).remoteEntityStateChanged(ev);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void deliver(Message msg, String from) {
        List subs;
        synchronized (this) {
            List l = (List) subscribers.get(msg.getMessageId());
            subs = (l == null) ? new ArrayList() : new ArrayList(l);
        }
        for (int i = 0; i < subs.size(); i++) {
            try {
                ((MessageSubscriber) subs.get(i)).receiveMessage(msg, new RemoteEntity(from));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** One connection to a peer console. */
    private class Peer extends Thread {
        final Socket socket;
        final Set channels = new LinkedHashSet();
        ObjectOutputStream out;
        String mtms;
        volatile boolean closed;

        Peer(Socket socket) {
            super("message service peer");
            setDaemon(true);
            this.socket = socket;
        }

        synchronized void write(Object o) {
            try {
                out.writeObject(o);
                out.reset();
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        public void run() {
            try {
                synchronized (MessageService.this) {
                    connecting.add(this);
                    synchronized (this) {
                        out = new ObjectOutputStream(socket.getOutputStream());
                        out.writeObject(new Object[] {"hello", me, new ArrayList(subscribers.keySet())});
                        out.flush();
                    }
                }
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                Object[] hello = (Object[]) in.readObject();
                mtms = (String) hello[1];
                List theirs = (List) hello[2];
                Peer old;
                synchronized (MessageService.this) {
                    connecting.remove(this);
                    old = (Peer) peers.put(mtms, this);
                    channels.addAll(theirs);
                }
                if (old != null) {
                    old.close();
                }
                RemoteEntity re = new RemoteEntity(mtms);
                for (int i = 0; i < theirs.size(); i++) {
                    fire(re, (MessageId) theirs.get(i), "Add");
                }
                while (true) {
                    Object[] o = (Object[]) in.readObject();
                    if ("sub".equals(o[0])) {
                        synchronized (MessageService.this) {
                            channels.add(o[1]);
                        }
                        fire(re, (MessageId) o[1], "Add");
                    } else if ("msg".equals(o[0])) {
                        deliver((Message) o[1], mtms);
                    }
                }
            } catch (Exception e) {
                close();
            }
            synchronized (MessageService.this) {
                connecting.remove(this);
            }
            if (mtms == null) {
                return;
            }
            List gone;
            synchronized (MessageService.this) {
                if (peers.get(mtms) != this) {
                    return;
                }
                peers.remove(mtms);
                gone = new ArrayList(channels);
            }
            RemoteEntity re = new RemoteEntity(mtms);
            for (int i = 0; i < gone.size(); i++) {
                fire(re, (MessageId) gone.get(i), "Remove");
            }
        }
    }
}
