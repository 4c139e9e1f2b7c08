// Stand-in for the console host: watches the console's network settings; a change is logged.
package com.ibm.hsc.indication.server;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NWChangeListener extends Thread {
    public NWChangeListener() {
        setDaemon(true);
    }

    public void run() {
        String last = null;
        try {
            while (true) {
                String now;
                try {
                    now = InetAddress.getLocalHost().getHostName();
                } catch (UnknownHostException e) {
                    now = "";
                }
                if (last != null && !last.equals(now)) {
                    System.err.println("console host name changed: " + last + " -> " + now);
                }
                last = now;
                Thread.sleep(60000);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
