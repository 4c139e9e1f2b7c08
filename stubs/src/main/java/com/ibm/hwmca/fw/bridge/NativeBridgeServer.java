// Stand-in for the console host: the native bridge server, started first at program start
// (NativeBridgeServer$Init). Here there is no native side to start; it makes the shared bridge.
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
                }
            }
        }
    }
}
