package com.ibm.sfp.p.sa.tasks;

import java.io.Serializable;

/**
 * Result of the add or edit address dialog: the entry that was edited (null
 * for a new address) and the entry as it is now.
 */
public class ServiceAgentEMailInfoChange implements Serializable
{
  private static final long serialVersionUID = -3035260742181166283L;

  private ServiceAgentEMailInfo originalInfo;
  private ServiceAgentEMailInfo currentInfo;

  /**
   * originalInfo is null when the dialog added a new address rather than editing one.
   */
  public ServiceAgentEMailInfoChange(ServiceAgentEMailInfo originalInfo, ServiceAgentEMailInfo currentInfo)
  {
    this.originalInfo = originalInfo;
    this.currentInfo = currentInfo;
  }

  /** @return the entry before the change, null when an address was added */
  public ServiceAgentEMailInfo getOriginalInfo()
  {
    return originalInfo;
  }

  /** @return the entry after the change */
  public ServiceAgentEMailInfo getCurrentInfo()
  {
    return currentInfo;
  }

  public String toString()
  {
    // An added address prints as "(null -> addr (all))" or "(null -> addr (call home only))".
    return "(" + originalInfo + " -> " + currentInfo + ")";
  }
}
