// Stand-in for the console host: the console's view of this machine (its network addresses).
package com.ibm.hwmca.fw.fcs;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class FcsServer {
    private static FcsServer instance;

    /** This machine. */
    public static class MachineId {
        /** The addresses of the network interfaces that are up (loopback only when there is no other). */
        public InetAddress[] getNicAddresses() {
            List found = new ArrayList();
            List loopback = new ArrayList();
            try {
                for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
                    NetworkInterface ni = (NetworkInterface) e.nextElement();
                    if (!ni.isUp()) {
                        continue;
                    }
                    for (Enumeration a = ni.getInetAddresses(); a.hasMoreElements();) {
                        InetAddress addr = (InetAddress) a.nextElement();
                        (addr.isLoopbackAddress() ? loopback : found).add(addr);
                    }
                }
            } catch (SocketException e) {
                return null;
            }
            List use = found.isEmpty() ? loopback : found;
            return (InetAddress[]) use.toArray(new InetAddress[use.size()]);
        }
    }

    public static synchronized FcsServer getFcsServer() {
        if (instance == null) {
            instance = new FcsServer();
        }
        return instance;
    }

    public MachineId getLocalMachineId() {
        return new MachineId();
    }
}
