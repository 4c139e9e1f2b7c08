/*
 * Holds one notification address, trimmed and never null, with its call-home-only flag. Two
 * entries are equal only when both the address text and the flag match, so the same address with
 * another flag counts as a different entry.
 */
package com.ibm.sfp.p.sa.tasks;

import java.io.Serializable;

/**
 * One customer notification e-mail address and whether it is notified of
 * call-home events only or of all events.
 */
public class ServiceAgentEMailInfo implements Serializable, Cloneable
{
  private static final long serialVersionUID = 7718024591136652070L;

  private String eMailAddr;
  private boolean onlyNotifyOfCallHomeEvents;

  public ServiceAgentEMailInfo(String eMailAddr, boolean onlyNotifyOfCallHomeEvents)
  {
    // Trimming here means an address typed with surrounding blanks equals the trimmed one, and
    // equals and hashCode can call methods on the address without a null check.
    this.eMailAddr = (eMailAddr == null) ? "" : eMailAddr.trim();
    this.onlyNotifyOfCallHomeEvents = onlyNotifyOfCallHomeEvents;
  }

  public String getEMailAddr()
  {
    return eMailAddr;
  }

  public boolean getOnlyNotifyOfCallHomeEvents()
  {
    return onlyNotifyOfCallHomeEvents;
  }

  public Object clone()
  {
    return new ServiceAgentEMailInfo(eMailAddr, onlyNotifyOfCallHomeEvents);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof ServiceAgentEMailInfo)) {
      return false;
    }
    ServiceAgentEMailInfo other = (ServiceAgentEMailInfo)o;
    return eMailAddr.equals(other.eMailAddr)
      && onlyNotifyOfCallHomeEvents == other.onlyNotifyOfCallHomeEvents;
  }

  public int hashCode()
  {
    // Equal entries have the same address and flag and so the same sum; the same address with the
    // other flag hashes one higher.
    return eMailAddr.hashCode() + (onlyNotifyOfCallHomeEvents ? 1 : 0);
  }

  public String toString()
  {
    return eMailAddr + (onlyNotifyOfCallHomeEvents ? " (call home only)" : " (all)");
  }
}
