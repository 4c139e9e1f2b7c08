// Stand-in for the console host: told when a native bridge connects or closes.
package com.ibm.hwmca.fw.bridge;

import java.io.IOException;

public interface NativeBridgeListener {
    void connectionEstablished(NativeBridge bridge);

    void connectionClosed(NativeBridge bridge, IOException e);
}
