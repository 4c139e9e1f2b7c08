// Stand-in for the console host: another console reached through the message service.
package com.ibm.hwmca.fw.util.msgsvc;

import java.io.Serializable;

public class RemoteEntity implements Serializable {
    private final String mtms;

    public RemoteEntity(String mtms) {
        this.mtms = mtms;
    }

    /** The console's machine type-model*serial. */
    public String getMTMS() {
        return mtms;
    }

    public String toString() {
        return mtms;
    }
}
