// Stand-in for the console host: names a channel of console-to-console messages.
package com.ibm.hwmca.fw.util.msgsvc;

import java.io.Serializable;

public class MessageId implements Serializable {
    private final String id;

    public MessageId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof MessageId && String.valueOf(id).equals(String.valueOf(((MessageId) o).id));
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String toString() {
        return id;
    }
}
