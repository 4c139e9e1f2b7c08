// Stand-in for the console host: told when consoles come and go.
package com.ibm.hwmca.fw.util.msgsvc;

public interface RemoteEntityStateListener {
    void remoteEntityStateChanged(RemoteEntityStateEvent event);
}
