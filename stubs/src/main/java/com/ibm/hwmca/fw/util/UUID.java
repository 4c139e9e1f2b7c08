// Stand-in for the console host: a unique id (a new random one per instance).
package com.ibm.hwmca.fw.util;

import java.io.Serializable;

public class UUID implements Serializable {
    private final String id;

    public UUID() {
        this.id = java.util.UUID.randomUUID().toString();
    }

    public boolean equals(Object o) {
        return o instanceof UUID && ((UUID) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
