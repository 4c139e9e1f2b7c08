// Stand-in for the console host: the service processors of a system with their role and side.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.List;

public class PIFspConfigInfoBean {
    private final List roles = new ArrayList();
    private final List sides = new ArrayList();

    /** role: 1 primary, 2 secondary; side: 0 A, 1 B. */
    public void add(int role, int side) {
        roles.add(new Integer(role));
        sides.add(new Integer(side));
    }

    public int size() {
        return roles.size();
    }

    public int getFspRole(int i) {
        return ((Integer) roles.get(i)).intValue();
    }

    public int getFspSide(int i) {
        return ((Integer) sides.get(i)).intValue();
    }
}
