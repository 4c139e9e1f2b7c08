// Stand-in for the console host: the connection state of each service processor or power controller side.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.List;

public class PISysConnStatusBean {
    private final List rows = new ArrayList();

    public void add(String location, boolean connected, boolean cmdFailed, String reason) {
        rows.add(new Object[] { location, Boolean.valueOf(connected), Boolean.valueOf(cmdFailed), reason });
    }

    public int size() {
        return rows.size();
    }

    public String getLocCode(int i) {
        return (String) ((Object[]) rows.get(i))[0];
    }

    public boolean isWellConnected(int i) {
        return ((Boolean) ((Object[]) rows.get(i))[1]).booleanValue();
    }

    public boolean isCmdFailed(int i) {
        return ((Boolean) ((Object[]) rows.get(i))[2]).booleanValue();
    }

    public String getErrReason(int i) {
        String r = (String) ((Object[]) rows.get(i))[3];
        return r == null ? "" : r;
    }
}
