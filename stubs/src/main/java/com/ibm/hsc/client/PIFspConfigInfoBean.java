// Stand-in for the console host: the service processors of a system with their role, side,
// location code and firmware level.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.List;

public class PIFspConfigInfoBean {
    private final List roles = new ArrayList();
    private final List sides = new ArrayList();
    private final List locations = new ArrayList();
    private final List levels = new ArrayList();

    /** role: 1 primary, 2 secondary; side: 0 A, 1 B. */
    public void add(int role, int side, String location, String firmwareLevel) {
        roles.add(new Integer(role));
        sides.add(new Integer(side));
        locations.add(location);
        levels.add(firmwareLevel);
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

    /** The location code of the i-th service processor. */
    public String getFspLocationCode(int i) {
        return (String) locations.get(i);
    }

    /** The firmware level the i-th service processor runs. */
    public String getFspFirmwareLevel(int i) {
        return (String) levels.get(i);
    }
}
