// Stand-in for the console host: one code level of one updateable component (EC number + level).
package com.ibm.hwmca.xfw.updates;

import java.io.Serializable;

public class UpdateLevel implements Comparable, Serializable {

    private static final long serialVersionUID = 1L;

    private String ecNumber;
    private int level;

    /** No level yet: no EC number, level -1. */
    public UpdateLevel() {
        this(null, -1);
    }

    public UpdateLevel(String ecNumber, int level) {
        this.ecNumber = ecNumber;
        this.level = level;
    }

    public String getUpdateableComponentECNumber() {
        return ecNumber;
    }

    public int getLevel() {
        return level;
    }

    /** Orders by EC number, then by level. */
    public int compareTo(UpdateLevel other) {
        String a = ecNumber == null ? "" : ecNumber;
        String b = other.ecNumber == null ? "" : other.ecNumber;
        int c = a.compareTo(b);
        if (c != 0) {
            return c;
        }
        return level < other.level ? -1 : (level == other.level ? 0 : 1);
    }

    public int compareTo(Object o) {
        return compareTo((UpdateLevel) o);
    }

    public boolean equals(Object o) {
        return o instanceof UpdateLevel && compareTo((UpdateLevel) o) == 0;
    }

    public int hashCode() {
        return (ecNumber == null ? 0 : ecNumber.hashCode()) * 31 + level;
    }

    public String toString() {
        return ecNumber + "_" + level;
    }
}
