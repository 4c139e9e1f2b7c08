// Stand-in for the console host: an unsigned 32-bit CIM number (0 to 4294967295L).
package org.snia.wbem.cim;

public class UnsignedInt32 extends Number implements Comparable {

    private static final long serialVersionUID = 1L;

    private long value;

    public UnsignedInt32(long value) {
        if (value < 0 || value > 4294967295L) {
            throw new IllegalArgumentException(value + " is out of range for UnsignedInt32");
        }
        this.value = value;
    }

    public UnsignedInt32(String value) {
        this(Long.parseLong(value.trim()));
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public int compareTo(Object o) {
        long other = ((Number) o).longValue();
        return value < other ? -1 : (value == other ? 0 : 1);
    }

    public boolean equals(Object o) {
        return o instanceof UnsignedInt32 && ((Number) o).longValue() == value;
    }

    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    public String toString() {
        return String.valueOf(value);
    }
}
