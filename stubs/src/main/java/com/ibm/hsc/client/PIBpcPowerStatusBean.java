// Stand-in for the console host: the power status of each power controller (BPA) side of a frame.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.List;

public class PIBpcPowerStatusBean {
    private final List rows = new ArrayList();

    /** Adds a side: location, good-power status (1 good), system status, power controller status. */
    public void add(String location, int goodPower, int sysStatus, int bpaStatus) {
        rows.add(new Object[] { location, new Integer(goodPower), new Integer(sysStatus), new Integer(bpaStatus) });
    }

    public int size() {
        return rows.size();
    }

    private int num(int i, int f) {
        return ((Integer) ((Object[]) rows.get(i))[f]).intValue();
    }

    public String getLocCode(int i) {
        return (String) ((Object[]) rows.get(i))[0];
    }

    public int getGoodPowerStatus(int i) {
        return num(i, 1);
    }

    public int getSysStatus(int i) {
        return num(i, 2);
    }

    public int getBpaStatus(int i) {
        return num(i, 3);
    }

    public int getBpaType(int i) {
        return 1;
    }

    public int getRtnCode(int i) {
        return 0;
    }

    public int getBpcDcvp(int i) {
        return num(i, 1) == 1 ? 350 : 0;
    }

    public int getBpd1Dcvp(int i) {
        return getBpcDcvp(i);
    }

    public int getBpd2Dcvp(int i) {
        return getBpcDcvp(i);
    }

    public int getBpd3Dcvp(int i) {
        return getBpcDcvp(i);
    }
}
