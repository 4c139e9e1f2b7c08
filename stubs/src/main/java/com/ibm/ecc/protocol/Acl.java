// Stand-in for the console host: an access control entry (entity id and rights) of a problem report.
package com.ibm.ecc.protocol;

import java.util.Arrays;

public class Acl {

    private String id;
    private Right[] rights = new Right[0];

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setRight(Right[] rights) {
        this.rights = rights;
    }

    public String toString() {
        return "acl " + id + " " + Arrays.asList(rights);
    }
}
