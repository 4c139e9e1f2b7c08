package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.sa.ServiceAgentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The service agent settings that the guided-setup 'Service Agent' task
 * shows and changes: the support IDs to authorize, the SMTP server and port,
 * and the customer notification e-mail addresses.
 * <P>
 * An instance holds one set of values (the current ones, or the ones the
 * user entered); the static set/change/add/remove methods apply one change
 * to the console's service agent settings (ServiceAgentUtils) and return
 * the message to show for it.
 */
public class ServiceAgentConfigInfo implements Serializable, Cloneable, ServiceAgentConstants
{
  private static final long serialVersionUID = 5271338016634870925L;

  private static final String TRACE_MASKT = "JIWZSACT";

  private String id1 = "";
  private String id2 = "";
  private String smtpServerHostName = "";
  /**
   * 25 is the standard SMTP port, kept until getCurrent or the setter replaces it.
   */
  private int smtpServerPort = 25;
  private ArrayList eMailList = new ArrayList();

  public ServiceAgentConfigInfo()
  {
  }

  /**
   * @return the settings as they are now. The support IDs are blank: an ID
   * entered in the task is sent for authorization, it is not a setting.
   */
  public static ServiceAgentConfigInfo getCurrent()
  {
    ServiceAgentConfigInfo info = new ServiceAgentConfigInfo();
    info.smtpServerHostName = ServiceAgentUtils.getEmailSMTPServer();
    info.smtpServerPort = ServiceAgentUtils.getEmailPort();
    Map list = ServiceAgentUtils.getEmailList();
    // An address counts as call-home-only only when its setting equals EMAIL_CALL_HOME_ONLY. Any
    // other setting means all events.
    for (Iterator it = list.values().iterator(); it.hasNext();) {
      ServiceAgentUtils.EmailValueObject evo = (ServiceAgentUtils.EmailValueObject)it.next();
      info.eMailList.add(new ServiceAgentEMailInfo(evo.EmailAddress,
        EMAIL_CALL_HOME_ONLY.equals(evo.EmailSetting)));
    }
    Trace.trace(TRACE_MASKT, "<->getCurrent() returning " + info);
    return info;
  }

  public String getId1() { return id1; }
  public void setId1(String id1) { this.id1 = id1; }
  public String getId2() { return id2; }
  public void setId2(String id2) { this.id2 = id2; }
  public String getSMTPServerHostName() { return smtpServerHostName; }
  public void setSMTPServerHostName(String hostName) { smtpServerHostName = hostName; }
  public int getSMTPServerPort() { return smtpServerPort; }
  public void setSMTPServerPort(int port) { smtpServerPort = port; }
  /**
   * This returns the live list, not a copy.
   */
  public ArrayList getEMailList() { return eMailList; }
  public void setEMailList(ArrayList eMailList) { this.eMailList = eMailList; }

  /** @return a copy whose e-mail list can be changed without changing this one */
  public Object clone()
  {
    ServiceAgentConfigInfo copy = new ServiceAgentConfigInfo();
    copy.id1 = id1;
    copy.id2 = id2;
    copy.smtpServerHostName = smtpServerHostName;
    copy.smtpServerPort = smtpServerPort;
    // Only the list is copied; the ServiceAgentEMailInfo elements are shared. A null list stays
    // null.
    copy.eMailList = (eMailList == null) ? null : new ArrayList(eMailList);
    return copy;
  }

  public String toString()
  {
    return "(id1 = " + id1 + ", id2 = " + id2 + ", SMTP = " + smtpServerHostName + ":" + smtpServerPort
      + ", e-mail = " + eMailList + ")";
  }

  //-----------------------------------------------------------------------
  // changes of the console settings
  //-----------------------------------------------------------------------

  private static HSCLocalizableMsg result(boolean ok, String okKey, String failKey, Object[] subs)
  {
    return new HSCLocalizableMsg(ok ? MsgType.INFORMATION_MESSAGE : MsgType.ERROR_MESSAGE, "W",
      SA_TEXT_BUNDLE, ok ? okKey : failKey, subs);
  }

  private static HSCLocalizableMsg authorize(String id1, String id2)
  {
    Map parms = new HashMap();
    // id1 is always sent, but id2 only when not empty. Both are added as web IDs before the
    // request, whatever its return code.
    parms.put("-PrimaryID", id1);
    ServiceAgentUtils.addWebID(id1);
    if (id2 != null && id2.length() > 0) {
      parms.put("-OptionalID", id2);
      ServiceAgentUtils.addWebID(id2);
    }
    int rc = ServiceAgentUtils.ESASendAuthorizeRequest(2, parms);
    Trace.trace(TRACE_MASKT, "authorize(" + id1 + ", " + id2 + ") rc=" + rc);
    // The first substitution is "id1, id2" or id1 alone, the second the return code as text, for
    // example "0".
    return result(rc == 0, "AUTH_REQUEST_SENT", "AUTH_REQUEST_FAILED",
      new Object[] { (id2 != null && id2.length() > 0) ? id1 + ", " + id2 : id1, String.valueOf(rc) });
  }

  /** Authorizes one support ID. */
  public static HSCLocalizableMsg setHMCAuthId1(String id1)
  {
    return authorize(id1, null);
  }

  /** Authorizes two support IDs. */
  public static HSCLocalizableMsg setHMCAuths(String id1, String id2)
  {
    return authorize(id1, id2);
  }

  public static HSCLocalizableMsg setHMCSMTPServerHostName(String hostName)
  {
    int rc = ServiceAgentUtils.setEmailSMTPServer(hostName);
    return result(rc == 0, "SMTP_SERVER_SAVED", "SETTING_NOT_SAVED", new Object[] { hostName });
  }

  public static HSCLocalizableMsg removeHMCSMTPServerHostName(String oldHostName)
  {
    // Removal stores "" as the server. The message names the old host.
    int rc = ServiceAgentUtils.setEmailSMTPServer("");
    return result(rc == 0, "SMTP_SERVER_REMOVED", "SETTING_NOT_SAVED", new Object[] { oldHostName });
  }

  public static HSCLocalizableMsg changeHMCSMTPServerHostName(String oldHostName, String newHostName)
  {
    int rc = ServiceAgentUtils.setEmailSMTPServer(newHostName);
    return result(rc == 0, "SMTP_SERVER_SAVED", "SETTING_NOT_SAVED", new Object[] { newHostName });
  }

  public static HSCLocalizableMsg setHMCSMTPServerPort(Integer port)
  {
    // A null port throws NullPointerException.
    int rc = ServiceAgentUtils.setEmailPort(port.intValue());
    return result(rc == 0, "SMTP_PORT_SAVED", "SETTING_NOT_SAVED", new Object[] { port.toString() });
  }

  public static HSCLocalizableMsg changeHMCSMTPServerPort(Integer oldPort, Integer newPort)
  {
    // oldPort is not used.
    return setHMCSMTPServerPort(newPort);
  }

  /** Changes which events an address listed already is notified of. */
  public static HSCLocalizableMsg changeHMCEMailInfo(String eMailAddr, boolean onlyCallHomeEvents)
  {
    // Entries are keyed by the upper-case address, so differing case names the same entry. A null
    // address throws NullPointerException.
    String addr = eMailAddr.trim();
    int rc = ServiceAgentUtils.updateEmailEntry(addr.toUpperCase(), addr,
      onlyCallHomeEvents ? EMAIL_CALL_HOME_ONLY : EMAIL_ALL);
    return result(rc == 0, "EMAIL_ADDR_SAVED", "SETTING_NOT_SAVED", new Object[] { addr });
  }

  public static HSCLocalizableMsg addHMCEMailInfo(String eMailAddr, boolean onlyCallHomeEvents)
  {
    String addr = eMailAddr.trim();
    int rc = ServiceAgentUtils.addEmailEntry(addr, onlyCallHomeEvents ? EMAIL_CALL_HOME_ONLY : EMAIL_ALL);
    if (rc == 1) {
      // listed already: only its setting may differ
      return changeHMCEMailInfo(addr, onlyCallHomeEvents);
    }
    return result(rc == 0, "EMAIL_ADDR_SAVED", "SETTING_NOT_SAVED", new Object[] { addr });
  }

  public static HSCLocalizableMsg removeHMCEMailInfo(String eMailAddr)
  {
    String addr = eMailAddr.trim();
    int rc = ServiceAgentUtils.removeEmailEntry(addr.toUpperCase());
    // A return code of 2 is reported as removed, the same as 0.
    return result(rc == 0 || rc == 2, "EMAIL_ADDR_REMOVED", "SETTING_NOT_SAVED", new Object[] { addr });
  }

  /**
   * Turns customer e-mail notification on if it is off.
   * @return the message for turning it on, or null when it was on already
   */
  public static HSCLocalizableMsg ensureEmailNotificationEnabled()
  {
    // This returns null without writing when notification is on already.
    if (ServiceAgentUtils.getEmailSetting()) {
      return null;
    }
    int rc = ServiceAgentUtils.setEmailSetting(true);
    return result(rc == 0, "EMAIL_NOTIFICATION_ENABLED", "SETTING_NOT_SAVED", null);
  }
}
