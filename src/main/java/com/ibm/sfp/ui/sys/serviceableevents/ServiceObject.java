/*
 * Serializable holder of one service object's index, subsystem, reporting MTMS, partition, CEC
 * name and enclosure MTMS.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import java.io.Serializable;

public class ServiceObject implements Serializable {
  public int index;
  public String subsystemID;
  public String reportingSubsystemMTMS;
  public String partitionID;
  public String cecName;
  public String enclosureMTMS;
}
