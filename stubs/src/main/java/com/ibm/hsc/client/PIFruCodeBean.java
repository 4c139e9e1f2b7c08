// Stand-in for the console host: the parts of a power controller with their code levels.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.List;

import org.snia.wbem.cim.UnsignedInt16;
import org.snia.wbem.cim.UnsignedInt8;

public class PIFruCodeBean {
    private final List locations = new ArrayList();
    private final List status = new ArrayList();
    private final List levels = new ArrayList();

    public PIFruCodeBean() {
    }

    /** Adds a part: location, status and actual/expected levels of the part and of its second code. */
    public void add(String location, int fruStatus, int actual, int expected, int actual1, int expected1) {
        locations.add(location);
        status.add(new UnsignedInt8((short) fruStatus));
        levels.add(new int[] { actual, expected, actual1, expected1 });
    }

    public int size() {
        return locations.size();
    }

    public String getLocCode(int i) {
        return (String) locations.get(i);
    }

    /** Grows the lists so that entry i exists (setters may fill a new bean entry by entry). */
    private void ensure(int i) {
        while (locations.size() <= i) {
            add(null, 0, 0, 0, 0, 0);
        }
    }

    public void setLocCode(String location, int i) {
        ensure(i);
        locations.set(i, location);
    }

    public UnsignedInt8 getFruStatus(int i) {
        return (UnsignedInt8) status.get(i);
    }

    private void set(int i, int which, int value) {
        ensure(i);
        ((int[]) levels.get(i))[which] = value;
    }

    public void setFruStatus(UnsignedInt8 value, int i) {
        ensure(i);
        status.set(i, value);
    }

    public void setActualCodeLevel(UnsignedInt16 value, int i) {
        set(i, 0, value.intValue());
    }

    public void setExpectedCodeLevel(UnsignedInt16 value, int i) {
        set(i, 1, value.intValue());
    }

    public void setActualCodeLevel1(UnsignedInt16 value, int i) {
        set(i, 2, value.intValue());
    }

    public void setExpectedCodeLevel1(UnsignedInt16 value, int i) {
        set(i, 3, value.intValue());
    }

    /** A level of part i as kept (the second form's levels have 32 bits). */
    int level(int i, int which) {
        return ((int[]) levels.get(i))[which];
    }

    public UnsignedInt16 getActualCodeLevel(int i) {
        return new UnsignedInt16(((int[]) levels.get(i))[0]);
    }

    public UnsignedInt16 getExpectedCodeLevel(int i) {
        return new UnsignedInt16(((int[]) levels.get(i))[1]);
    }

    public UnsignedInt16 getActualCodeLevel1(int i) {
        return new UnsignedInt16(((int[]) levels.get(i))[2]);
    }

    public UnsignedInt16 getExpectedCodeLevel1(int i) {
        return new UnsignedInt16(((int[]) levels.get(i))[3]);
    }
}
