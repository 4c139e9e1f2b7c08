package com.ibm.sfp.p.service.mestrack;

import java.io.Serializable;

/**
 * One MES (hardware upgrade) order tracked by the console: its order number and the state the
 * order is in. ORDER_STATES gives the display name of each state, indexed by the state value.
 */
public class PersistentMESData implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * State values index ORDER_STATES; a new state needs both a constant here and a name at the
     * same index.
     */
    public static final int STATE_OPEN = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_CANCELLED = 3;

    /** Display names of the order states, indexed by the state value. */
    public static final String[] ORDER_STATES = { "Open", "In progress", "Complete", "Cancelled" };

    private final String mesOrderNumber;
    private int state;

    public PersistentMESData(String mesOrderNumber, int state)
    {
        this.mesOrderNumber = mesOrderNumber;
        // Goes through setState, so an out-of-range state is rejected at construction too.
        setState(state);
    }

    public String getMesOrderNumber()
    {
        return mesOrderNumber;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int newState)
    {
        // Keeps state a valid ORDER_STATES index, e.g. 4 or -1 throw, so toString can index
        // without a check.
        if (newState < 0 || newState >= ORDER_STATES.length) {
            throw new IllegalArgumentException("unknown MES order state " + newState);
        }
        state = newState;
    }

    public String toString()
    {
        return mesOrderNumber + " (" + ORDER_STATES[state] + ")";
    }
}
