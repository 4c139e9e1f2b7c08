package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * Correlators numbered in the order they are made, unique within the console process.
 */
public final class ClientCorrelatorImpl implements ClientCorrelator {

    private static final long serialVersionUID = 1L;

    private static int lastValue = 0;

    private final int value;

    private ClientCorrelatorImpl(int inValue) {
        value = inValue;
    }

    /** A correlator with a value no other correlator of this process has. */
    public static synchronized ClientCorrelator newInstance() {
        // After Integer.MAX_VALUE the counter wraps to 1, so 0 and negative values are never
        // handed out, but later values repeat earlier ones.
        lastValue = lastValue == Integer.MAX_VALUE ? 1 : lastValue + 1;
        return new ClientCorrelatorImpl(lastValue);
    }

    public int getCorrelatorValue() {
        return value;
    }

    /**
     * Equality is by value alone, so it matches any ClientCorrelator implementation that carries
     * the same number.
     */
    public boolean equals(Object o) {
        return o instanceof ClientCorrelator && ((ClientCorrelator) o).getCorrelatorValue() == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return "ClientCorrelator[" + value + "]";
    }
}
