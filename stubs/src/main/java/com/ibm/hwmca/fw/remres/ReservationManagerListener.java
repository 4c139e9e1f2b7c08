// Stand-in for the console host: told when a reservation is obtained, released or forced free.
package com.ibm.hwmca.fw.remres;

public interface ReservationManagerListener {
    void obtained(ReservationManagerEvent event);

    void released(ReservationManagerEvent event);

    void forced(ReservationManagerEvent event);
}
