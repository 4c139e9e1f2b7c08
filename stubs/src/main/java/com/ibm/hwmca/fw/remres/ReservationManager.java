// Stand-in for the console host: the reservations (by key) that remote consoles hold on this one.
// This console has no remote console attached, so no reservation is obtained here; forcing one
// frees it and tells the listeners.
package com.ibm.hwmca.fw.remres;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ReservationManager {
    private static ReservationManager instance;

    private final Set keys = new LinkedHashSet();
    private final List listeners = new ArrayList();

    public static synchronized ReservationManager getReservationManager() {
        if (instance == null) {
            instance = new ReservationManager();
        }
        return instance;
    }

    public synchronized void addListener(ReservationManagerListener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(ReservationManagerListener l) {
        listeners.remove(l);
    }

    /** The keys of the reservations held now (a copy). */
    public synchronized Iterator reservationKeyIterator() {
        return new ArrayList(keys).iterator();
    }

    public void force(String key) {
        Object[] ls;
        synchronized (this) {
            if (!keys.remove(key)) {
                return;
            }
            ls = listeners.toArray();
        }
        ReservationManagerEvent e = new ReservationManagerEvent(key);
        for (int i = 0; i < ls.length; i++) {
            ((ReservationManagerListener) ls[i]).forced(e);
            ((ReservationManagerListener) ls[i]).released(e);
        }
    }
}
