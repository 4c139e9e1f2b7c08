// Stand-in for the console host: the id of an analysis domain.
package com.ibm.hwmca.fw.domain;

import java.io.Serializable;

public class DomainIdentifier implements Serializable {
    private final String did;

    public DomainIdentifier(String did) {
        this.did = did;
    }

    public String getDID() {
        return did;
    }

    public boolean equals(Object o) {
        return o instanceof DomainIdentifier && String.valueOf(did).equals(String.valueOf(((DomainIdentifier) o).did));
    }

    public int hashCode() {
        return did == null ? 0 : did.hashCode();
    }

    public String toString() {
        return did;
    }
}
