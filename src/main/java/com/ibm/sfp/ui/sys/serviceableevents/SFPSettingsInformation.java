/*
 * Carries the surveillance timer values and the per-CEC state array between persistence, the
 * settings tasklet and its panel. The tasklet fills the public fields directly, and the getters
 * only read them back. It is Serializable, so the tasklet can receive it back in request data
 * under the key settings.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import java.io.Serializable;

/**
 * SFPSettingsInformation holds the user settings for surveillance: the connected,
 * disconnected and interval timers and the state information of each cec.
 * 
 */
public class SFPSettingsInformation implements Serializable {
   
   private static final long serialVersionUID = 1L;
   
   /**
    * Field defaults are defaultConnected, defaultDisconnected and defaultInterval below.
    */
   public int connected=defaultConnected;
   public int disconnected=defaultDisconnected;
   public int interval=defaultInterval;
   
   public String panelName;
   
   /**
    * Stays null until a caller fills it; getConnectionValues replaces it with an array sized to
    * the number of CECs currently defined.
    */
   public CECStateInformation[] stateInformation = null;
   
   /**
    * Set and read only by callers; nothing in this class changes it.
    */
   public boolean pendingChanges;
   
   private static final int defaultConnected = 2;
   private static final int defaultDisconnected = 15;
   private static final int defaultInterval = 20;   
   
   public SFPSettingsInformation() {
     stateInformation = null;
   }
   
   public int getConnectedTimer() {
     return connected;
   }
   
   public int getDisconnectedTimer() {
     return disconnected;
   }
      
   public int getIntervalTimer() {
     return interval;
   }
   
   public CECStateInformation[] getCecStateInformation() {
     return stateInformation;
   }
   
   /**
    * Builds a one-line trace form that lists only the three timers; the panel name, the state
    * array and pendingChanges are left out.
    */
   public String toString() {
     StringBuffer sb = new StringBuffer();
     sb.append("Timers connected(");
     sb.append(connected);
     sb.append(") disconnected (");
     sb.append(disconnected);
     sb.append(") interval (");
     sb.append(interval);
     return sb.toString();
   }
   
  
}
