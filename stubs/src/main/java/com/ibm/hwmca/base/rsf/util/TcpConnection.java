// Stand-in for the console host: an open connection a call-home handler talks over.
package com.ibm.hwmca.base.rsf.util;

import java.io.IOException;
import java.net.Socket;

public class TcpConnection {

    private Socket socket;
    private boolean legacy;

    public TcpConnection(Socket socket, boolean legacy) {
        this.socket = socket;
        this.legacy = legacy;
    }

    public Socket getSocket() throws IOException {
        if (socket == null || socket.isClosed()) {
            throw new IOException("connection is not open");
        }
        return socket;
    }

    /** A legacy path needs a separate authentication token before login. */
    public boolean isLegacy() {
        return legacy;
    }
}
