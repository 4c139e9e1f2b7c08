// Stand-in for the console host: the native bridge server, started first at program start
// (NativeBridgeServer$Init). It makes the shared bridge and starts the native side of the
// partitions' connections (standin.PartitionConnections) and the service processors' error log
// entries (standin.ServiceProcessorLogs).
package com.ibm.hwmca.fw.bridge;

public class NativeBridgeServer {
    private static NativeBridge bridge;

    public static synchronized NativeBridge getBridge() {
        return bridge;
    }

    public static class Init implements Runnable {
        public void run() {
            synchronized (NativeBridgeServer.class) {
                if (bridge == null) {
                    bridge = new NativeBridge();
                    standin.PartitionConnections.start(bridge); // the partitions' connections (native side)
                    standin.ServiceProcessorLogs.start(); // the service processors' error log entries
                }
            }
        }
    }
}
