/*
 * Process-wide registry that passes timer-change notifications to ConnectionMonitorListener
 * objects. The single instance is created when the class loads and is fetched through
 * getConnectionMonitorManager. The listener list is static, and each access to it goes through
 * listenersLock. Listeners are removed by identity, and notifyTimersChanged calls the registered
 * ones in the order they were added.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

public class ConnectionMonitorManager
{
   /**
    * Duplicates are allowed, so a listener added twice is notified twice.
    */
   static private ArrayList  listeners = new ArrayList();
   static private ConnectionMonitorManager instance = new ConnectionMonitorManager();

   /**
    * Guards listeners; because the constructor is private and only one instance exists, all
    * callers share this one lock.
    */
   private Object listenersLock ;

   //Define the Trace Names
   private static final String TRACE_MASKD = "JSFPCMMD";
   private static final String TRACE_MASKF = "JSFPCMMF";
   private static final String TRACE_MASKT = "JSFPCMMT";
   

   private ConnectionMonitorManager()
   {
       listenersLock = new Object();

       Trace.trace(TRACE_MASKT,
           "<-> " + "ConnectionMonitorManager()");
   } // constructor

   static public ConnectionMonitorManager getConnectionMonitorManager()
   {
       Trace.trace(TRACE_MASKT,
           "<-> " + "getConnectionMonitorManager()");

       return instance;
   } // getConnectionMonitorManager

   public void addConnectionMonitorListener(ConnectionMonitorListener thisListener)
   {
       Trace.trace(TRACE_MASKT,
           "-> " + "addConnectionMonitorListener()");
    
       synchronized (listenersLock )
       {
           listeners.add(thisListener);
       }

       Trace.trace(TRACE_MASKT,
           "<- " + "addConnectionMonitorListener()");
   } // addConnectionMonitorListener

   public void removeConnectionMonitorListener(ConnectionMonitorListener thisListener)
   {
       Trace.trace(TRACE_MASKT,
           "-> " + "removeConnectionMonitorListener()");
      
       synchronized (listenersLock )
       {
         for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
         {
           ConnectionMonitorListener aListener = (ConnectionMonitorListener)iterator.next();

           // Matches by reference, not equals, and stops at the first match, so a listener added
           // twice needs two removals. Breaking out right after the list is modified avoids any
           // further use of the iterator.
           if (aListener == thisListener)
           {
               listeners.remove(aListener);
               Trace.trace(TRACE_MASKF,
                   "removed requested listener...");
               break;
           }
         }
      }

       Trace.trace(TRACE_MASKT,
           "<- " + "removeConnectionMonitorListener()");
      
   } // removeConnectionMonitorListener


   /**
    * Iterates a copy of the shared list taken under listenersLock, so adding or removing a
    * listener during notification does not affect the iteration.
    */
   public void notifyTimersChanged(int connectMinutes, int disconnectMinutes, int intervalMinutes)
   {
       Trace.trace(TRACE_MASKT,
           "-> " + "notifyTimersChanged()");

       ArrayList snapshot;
       synchronized (listenersLock )
       {
           snapshot = new ArrayList(listeners);
       }

       // Listeners run on the caller's thread without the lock held, so other threads can add or
       // remove listeners while callbacks run. An exception thrown by one listener stops the
       // remaining notifications.
       for (Iterator iterator = snapshot.iterator(); iterator.hasNext();)
       {
           ConnectionMonitorListener aListener = (ConnectionMonitorListener)iterator.next();

           aListener.timersChanged(connectMinutes, disconnectMinutes, intervalMinutes);
       }

       Trace.trace(TRACE_MASKT,
           "<- " + "notifyTimersChanged()");

   } // notifyTimersChanged

}
