/*
 * Callback receiving the connect, disconnect and interval timer values, in minutes.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import java.util.EventListener;

public interface ConnectionMonitorListener extends EventListener {

  void timersChanged(int connectMinutes, int disconnectMinutes, int intervalMinutes);
}
