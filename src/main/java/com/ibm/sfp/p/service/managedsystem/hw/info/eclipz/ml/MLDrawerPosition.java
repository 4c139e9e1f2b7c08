package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

/**
 * Position of a CEC drawer (node) in a multi-drawer system, numbered from 1 in the order of the
 * drawers' service processors; UNKNOWN (id 0) when the position could not be found.
 */
public enum MLDrawerPosition
{
    /**
     * Each id is the drawer number; valueOf(int) maps back by id, so ids must stay unique.
     */
    UNKNOWN(0),
    DRAWER1(1),
    DRAWER2(2),
    DRAWER3(3),
    DRAWER4(4);

    private final int id;

    private MLDrawerPosition(int id)
    {
        this.id = id;
    }

    public int getMLDrawerPositionId()
    {
        return id;
    }

    /**
     * @return the position with the given number, UNKNOWN for a number no drawer has
     */
    public static MLDrawerPosition valueOf(int id)
    {
        // Linear search; an id no drawer has, such as 5 or -1, gives UNKNOWN rather than null.
        MLDrawerPosition[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].id == id) {
                return all[i];
            }
        }
        return UNKNOWN;
    }
}
