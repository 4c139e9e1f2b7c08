package com.ibm.sfp.p.pa.util;

import com.ibm.hsc.indication.server.NWChangeListener;
import com.ibm.hsc.indication.server.PMSStarter;

import java.sql.Time;

/**
 * This class is used to start PI events and Node change listener for Console server. So they can catch
 * Service event, machine event and Node state change event.
 *
 */
public class PMSStarterImpl implements PMSStarter {
    
    public void  startPMS() {
        // A new object is created here, but the init flag is static, so the check reflects whether
        // any instance has already registered.
        PMSEventListenerImpl pmse = new PMSEventListenerImpl();
        if(!pmse.isInitDone()) { // only start when the listeners are not registered yet
            Time tm = new Time(System.currentTimeMillis());
            System.out.println("subscribe_SE time=" +tm.toString());
            pmse.start();
            
            // The time printed here is the same one taken before the event listener thread was
            // started.
            System.out.println("subscribe_NW time=" + tm.toString());
            NWChangeListener nwcl = new NWChangeListener();
            nwcl.start();
            
            tm = new Time(System.currentTimeMillis());
            System.out.println("subscribe_SE/NE End time=" +tm.toString());
        }//if
    }//startPMS


}
