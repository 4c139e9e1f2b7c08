// Stand-in for the console host: an unsigned 8-bit CIM number (0 to 255).
package org.snia.wbem.cim;

public class UnsignedInt8 extends Number implements Comparable {

    private static final long serialVersionUID = 1L;

    private long value;

    public UnsignedInt8(short value) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException(value + " is out of range for UnsignedInt8");
        }
        this.value = value;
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
        return o instanceof UnsignedInt8 && ((Number) o).longValue() == value;
    }

    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    public String toString() {
        return String.valueOf(value);
    }
}
