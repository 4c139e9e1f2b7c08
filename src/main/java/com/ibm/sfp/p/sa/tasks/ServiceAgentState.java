package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.iw.WizardCommitStatus;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the state information for the 'Service Agent' task.  The class
 * is also responsible for commiting any changes made by the 'user'.
 */
public class ServiceAgentState implements ServiceAgentConstants, Serializable
{
  /**
   * The 'trace masks' for this class.
   */
  private static final String TRACE_MASKD="JIWZSASD";
  private static final String TRACE_MASKF="JIWZSASF";
  private static final String TRACE_MASKT="JIWZSAST";

  private int panelIndex;
  private ServiceAgentConfigInfo originalValues;
  private ServiceAgentConfigInfo newValues;
  private boolean serviceConnectivityConfigured;

  /**
   * @throws IllegalArgumentException if origValues is null
   */
  public ServiceAgentState(
    int currentPanelIndex,
    ServiceAgentConfigInfo origValues,
    ServiceAgentConfigInfo newValues,
    boolean serviceConnectivityConfigured)
    throws IllegalArgumentException
  {
    // The constructor enforces that originalValues is never null, because every setter clones it
    // and getSMTPServerPort and showDifferences read it without a null check. newValues may be
    // null; null means nothing has been edited yet.
    if (origValues == null) {
      throw new IllegalArgumentException();
    }
    panelIndex = currentPanelIndex;
    this.originalValues = origValues;
    this.newValues = newValues;
    this.serviceConnectivityConfigured = serviceConnectivityConfigured;
  }

  //-----------------------------------------------------------------------
  // static methods
  //-----------------------------------------------------------------------

  public static void main(String[] args)
  {
  }

  //-----------------------------------------------------------------------
  // non-static methods
  //-----------------------------------------------------------------------

  public int getPanelIndex() {
    return panelIndex;
  }

  boolean isServiceConnectivityConfigured()
  {
    return serviceConnectivityConfigured;
  }

  /**
   * Set whether service connectivity has been configured (via the 'Service
   * Connectivity' task.
   *
   * @param isConfigured true if service connectivity has been configured, false otherwise
   */
  public void setServiceConnectivityConfigured(boolean isConfigured)
  {
    serviceConnectivityConfigured = isConfigured;
  }

  public void setPanelIndex(int i)
  {
    panelIndex = i;
    return;
  }

  /**
   * Returns a String representation of this object.
   *
   * @return a String representing this object.
   */
  public String toString()
  {
    StringBuffer result = null;

    result = new StringBuffer();
    result.append("(panelIndex = ");
    result.append(panelIndex);
    result.append(", originalValues = ");
    result.append(originalValues);
    result.append(", newValues = ");
    result.append(newValues);
    result.append(", serviceConnectivityConfigured = ");
    result.append(serviceConnectivityConfigured);
    result.append(")");
    return result.toString();
  }

  /**
   * Get the 'id1' that the user has entered.  Handles the obvious 'if' statements.
   * That is, if we have new values, use them.  Otherwise, we want the 'original' value.
   * If the original could be null (it actually should not be but
   * let's be defensive), set it to the empty string ('').
   *
   * @return the 'id1' that the user has entered, if any.  Otherwise, return the 'id1'
   * that is already set.
   */
  String getId1()
  {
    String result = null;

    // If it exists, use the *new* value. (i.e. -- there is a new value AND
    // that new value is non-null)
    if (newValues != null) {
      result = newValues.getId1();
    }

    // If there's no *new* value, grab the original value.
    if (
      result == null
        && originalValues != null) {
      result = originalValues.getId1();
    }

    // The original value could still be null (even though it shouldn't
    // be) so just be defensive.
    if (result == null) {
      result = "";
    }

    return result;
  }

  /**
   * Get the 'id2' that the user has entered.  Handles the obvious 'if' statements.
   * That is, if we have new values, use them.  Otherwise, we want the 'original' value.
   * If the original could be null (it actually should not be but
   * let's be defensive), set it to the empty string ('').
   *
   * @return the 'id2' that the user has entered, if any.  Otherwise, return the 'id2'
   * that is already set.  If the original value could be null (it actually should not
   * be but let's be defensive), set it to the empty string ('').
   */
  String getId2()
  {
    String result = null;

    // If there's a non-null *new* value, use it.  Otherwise, use the original value.

    if (newValues != null) {
        result = newValues.getId2();
    }

    if (
      result == null
        && originalValues != null) {
      result = originalValues.getId2();
    }

    // Even though the original value shouldn't be able to be null,
    // be defensive.
    if (result == null) {
      result = "";
    }

    return result;
  }

  /**
   * Get the server host name that the user has entered.  Handles the obvious 'if' statements.
   * That is, if we have new values, use them.  Otherwise, we want the 'original' value.
   * If the original is null, set it to the empty string ('').
   *
   * @return the server host name that the user has entered, if any.  Otherwise, return the server
   * host name that is already set.  If this value is null, return the empty string ('').
   */
  String getSMTPServerHostName()
  {
    String result = null;

    if (newValues != null) {
      result = newValues.getSMTPServerHostName();
    }

    if (
      result == null
        && originalValues != null) {
      result = originalValues.getSMTPServerHostName();
    }

    // In this instance, the value could actually be null (no host name set).
    if (result == null) {
      result = "";
    }

    return result;
  }

  /**
   * Get the server port that the user has entered.
   * That is, if we have new values, use them.  Otherwise, we want the 'original' value.
   *
   * @return the server port that the user has entered, if any.  Otherwise, return the server
   * port that is already set.
   */
  int getSMTPServerPort()
  {
    // originalValues cannot be null here because the constructor rejects it. Unlike the string
    // getters, a set newValues always wins, even if its port is 0.
    int result = 0;

    if (newValues != null) {
      result = newValues.getSMTPServerPort();
    } else {
      result = originalValues.getSMTPServerPort();
    }

    return result;
  }

  /**
   * Get the list email information that the user has entered, replacing the
   * original email information.  Handles the obvious 'if' statements.
   * That is, if we have new values, use them.  Otherwise, we want the 'original' values.
   * If the original is null, set it to an empty list.
   *
   * @return the email infomation that the user has entered, if any.  Otherwise, return the email information
   * that is already set.  If this value is null, return an empty list ('new ArrayList()').
   */
  ArrayList getEMailList()
  {
    ArrayList result = null;

    // If a new list of email information has been entered, use it.
    if (newValues != null) {
      result = newValues.getEMailList();
    }

    // If a new list hasn't been entered, use the original list.
    if (
      result == null
        && originalValues != null) {
      result = originalValues.getEMailList();
    }

    // In this instance, the list could actually be null.
    if (result == null) {
      result = new ArrayList();
    }

    return result;
  }

  /**
   * Set the user entered 'id1'.
   *
   * @param id1 the 'id1' to set
   */
  void setId1(String id1)
  {
    // The first edit copies the original values, so fields the user has not touched keep their
    // current settings and show no difference.
    if (newValues == null) {
      newValues = (ServiceAgentConfigInfo)originalValues.clone();
    }

    newValues.setId1(id1);
    return;
  }

  /**
   * Set the user entered 'id2'.  If we don't yet have a 'newValues' object (i.e. - any changes to config values)
   * then we want to clone the 'originalValues' object (i.e. -- current config values).
   *
   * @param id2 the 'id2' (might be blank!!) to set
   */
  void setId2(String id2)
  {
    if (newValues == null) {
      newValues = (ServiceAgentConfigInfo)originalValues.clone();
    }

    newValues.setId2(id2);
    return;
  }

  /**
   * Set the SMTP server's host name.
   *
   * @param hostName the SMTP server's host name to set.
   */
  void setSMTPServerHostName(String hostName)
  {
    if (newValues == null) {
      newValues = (ServiceAgentConfigInfo)originalValues.clone();
    }

    newValues.setSMTPServerHostName(hostName);
    return;
  }

  /**
   * Set the SMTP server's port.
   *
   * @param port the SMTP server's port to set.
   */
  void setSMTPServerPort(int port)
  {
    if (newValues == null) {
      newValues = (ServiceAgentConfigInfo)originalValues.clone();
    }

    newValues.setSMTPServerPort(port);
    return;
  }

  /**
   * Set the list of email information structures to be used for email notification
   * during a 'call home' event...
   *
   * @param eMailList list of email information to set
   */
  void setEMailList(ArrayList eMailList)
  {
    if (newValues == null) {
      newValues = (ServiceAgentConfigInfo)originalValues.clone();
    }

    newValues.setEMailList(eMailList);
    return;
  }

  /**
   * Return localizable text that describes the differences between
   * the original and the new (updated) values.  Each entry carries a 'key'
   * and its 'substitution' values, which 'commitDifferences()' later parses
   * to find out what has to be committed.
   *
   * @return a localizable list of strings describing the differences
   * between the saved values and the newly entered values, or null if there are none.
   */
  LocalizableText[] showDifferences()
  {
    ArrayList changes = null;
    LocalizableText[] result = null;
    String newId1 = null;
    String newId2 = null;
    int newSMTPServerPort = 0;
    int origSMTPServerPort = 0;
    ArrayList origEMailList = null;
    ArrayList newEMailList = null;
    ServiceAgentEMailInfo currentEMailInfo = null;
    boolean foundMatch = false;
    String key = null;

    Trace.trace(TRACE_MASKT,"->showDifferences()");

    // Without a 'newValues' object nothing has been changed.
    if (newValues != null) {
      changes = new ArrayList();
      newId1 = newValues.getId1();
      newId2 = newValues.getId2();

      // (1) if id1 has been set then we may have to inform the user that both id1 AND id2 have been set!
      if (
        newId1 != null
          && newId1.length() > 0) {
        if (
          newId2 != null
            && newId2.length() > 0) {
          changes.add(
            new LocalizableText(
              "com.ibm.hsc.common.bundles.ServiceAgentText",
              "ID1_AND_ID2_SET",
              new Object[] { newId1, newId2 }));
        } else {
          changes.add(
            new LocalizableText(
              "com.ibm.hsc.common.bundles.ServiceAgentText",
              "ID1_SET",
              new Object[] { newId1 }));
        }
      }
      // Check how the SMTP server host name has changed
      // (0 = no change, 1 = removed, 2 = set, 3 = changed).

      switch (compareValues(newValues.getSMTPServerHostName(), originalValues.getSMTPServerHostName())) {
        case 0 :
          break;
        case 1 :
          changes.add(
            new LocalizableText(
              "com.ibm.hsc.common.bundles.ServiceAgentText",
              "SMTP_SERVER_HOST_NAME_REMOVE",
              new Object[] { originalValues.getSMTPServerHostName()}));
          break;
        case 2 :
          changes.add(
            new LocalizableText(
              "com.ibm.hsc.common.bundles.ServiceAgentText",
              "SMTP_SERVER_HOST_NAME_SET",
              new Object[] { newValues.getSMTPServerHostName()}));
          break;
        case 3 :
          changes.add(
            new LocalizableText(
              "com.ibm.hsc.common.bundles.ServiceAgentText",
              "SMTP_SERVER_HOST_NAME_CHANGE",
              new Object[] { originalValues.getSMTPServerHostName(), newValues.getSMTPServerHostName() }));
          break;
        default :
          ;
      }

      // Determine whether or not the SMTP Server port has changed.
      newSMTPServerPort = newValues.getSMTPServerPort();
      origSMTPServerPort = originalValues.getSMTPServerPort();
      // The port is compared as a plain int with no "unset" case, so any difference, including a
      // change to or from 0, is reported as SMTP_SERVER_PORT_CHANGE.
      if (newSMTPServerPort != origSMTPServerPort) {
        changes.add(
          new LocalizableText(
            "com.ibm.hsc.common.bundles.ServiceAgentText",
            "SMTP_SERVER_PORT_CHANGE",
            new Object[] {String.valueOf(origSMTPServerPort), String.valueOf(newSMTPServerPort)}));
      }

      // Now, go through each email address and find out which email addresses are new
      // and which have simply changed the way in which they are notified.
      newEMailList = newValues.getEMailList();
      if (newEMailList != null) {
        origEMailList = originalValues.getEMailList();
        for (int i = 0; i < newEMailList.size(); i++) {
          currentEMailInfo = (ServiceAgentEMailInfo)newEMailList.get(i);
          foundMatch = false;
          if (origEMailList != null) {
            for (int j = 0; j < origEMailList.size(); j++) {
              if (currentEMailInfo.getEMailAddr().equals(((ServiceAgentEMailInfo)origEMailList.get(j)).getEMailAddr())) {
                // Report a change only if the original email entry has a different setting
                // (notify of only 'call home' events or notify of all events).
                if (!currentEMailInfo.getOnlyNotifyOfCallHomeEvents() == ((ServiceAgentEMailInfo)origEMailList.get(j)).getOnlyNotifyOfCallHomeEvents()) {
                  if (currentEMailInfo.getOnlyNotifyOfCallHomeEvents()) {
                    changes.add(
                      new LocalizableText(
                        "com.ibm.hsc.common.bundles.ServiceAgentText",
                        "EMAIL_NOTIFICATION_CHANGE_TO_ONLY_CALL_HOMES",
                        new Object[] { currentEMailInfo.getEMailAddr()}));
                  } else {
                    changes.add(
                      new LocalizableText(
                        "com.ibm.hsc.common.bundles.ServiceAgentText",
                        "EMAIL_NOTIFICATION_CHANGE_TO_ALL",
                        new Object[] { currentEMailInfo.getEMailAddr()}));
                  }
                }
                // A matching address marks the entry as existing even when its flag is unchanged,
                // so it is not reported as new.
                foundMatch = true;
                break;
              }
            }
          }

          if (!foundMatch) {
            if (currentEMailInfo.getOnlyNotifyOfCallHomeEvents()) {
              key = "NEW_EMAIL_ADDR_ONLY_CALL_HOMES";
            } else {
              key = "NEW_EMAIL_ADDR_ALL";
            }
            changes.add(
              new LocalizableText(
                "com.ibm.hsc.common.bundles.ServiceAgentText",
                key,
                new Object[] { currentEMailInfo.getEMailAddr()}));
          }
        }
      }

      // Handle deletions of email addresses (if any).
      if (origEMailList != null) {
        for (int i = 0; i < origEMailList.size(); i++) {
          currentEMailInfo = (ServiceAgentEMailInfo)origEMailList.get(i);
          foundMatch = false;
          if (newEMailList != null) {
            for (int j = 0; j < newEMailList.size(); j++) {
              if (currentEMailInfo.getEMailAddr().equals(((ServiceAgentEMailInfo)newEMailList.get(j)).getEMailAddr())) {
                foundMatch = true;
                break;
              }
            }
          }

          if (!foundMatch) {
            changes.add(
              new LocalizableText(
                "com.ibm.hsc.common.bundles.ServiceAgentText",
                "DELETE_EMAIL_ADDR",
                new Object[] { currentEMailInfo.getEMailAddr()}));
          }
        }
      }

      // finally, if we found some changes, setup the return value.
      if (changes.size() > 0) {
        // The method returns null rather than an empty array when nothing changed, and callers
        // test for null.
        result = (LocalizableText[])changes.toArray(new LocalizableText[changes.size()]);
      }
    }

    if (result != null) {
      Trace.trace(TRACE_MASKT,"<-showDifferences() returning:");
      for (int i = 0; i < result.length; i++) {
        Trace.trace(TRACE_MASKT,result[i]);
      }
    } else {
      Trace.trace(TRACE_MASKT,"<-showDifferences() returning null.");
    }

    return result;
  }

  /**
   * The user has hit <OK> and we're commiting their change(s).
   * Go through the list (returned from 'showDifferences()') to see
   * what changed and do the right thing.
   *
   * @return a 'commit status' holding whether all changes succeeded and the
   * messages returned for them.
   */
  WizardCommitStatus commitDifferences()
  {
    LocalizableText[] differences = null;
    LocalizableText currentDifference = null; // 'iterator' variable
    HSCLocalizableMsg msg = null;
    boolean allSuccessful = false;
    ArrayList msgs = null;
    String key = null;
    Object[] subs = null;
    boolean ensureEmailNotificationEnabled = false;

    Trace.trace(TRACE_MASKT,"->commitDifferences()");

    msgs = new ArrayList();

    // The commit is driven by re-running showDifferences, not by a saved copy of the summary. The
    // keys and substitution order below must therefore match exactly what showDifferences builds.
    differences = showDifferences();

    if (differences != null) {
      // allSuccessful stays false when there are no differences, so an empty commit reports
      // failure with no messages.
      allSuccessful = true;
      ensureEmailNotificationEnabled = false;
      for (int i = 0; i < differences.length; i++) {
        currentDifference = differences[i];
        key = currentDifference.getKey();
        subs = currentDifference.getSubstitutionData();

        if (key.equals("ID1_SET")) {
          msg = ServiceAgentConfigInfo.setHMCAuthId1((String)subs[0]);
        } else if (key.equals("ID1_AND_ID2_SET")) {
          msg = ServiceAgentConfigInfo.setHMCAuths((String)subs[0], (String)subs[1]);
        } else if (key.equals("SMTP_SERVER_HOST_NAME_SET")) {
          ensureEmailNotificationEnabled = true;
          msg = ServiceAgentConfigInfo.setHMCSMTPServerHostName((String)subs[0]);
        } else if (key.equals("SMTP_SERVER_HOST_NAME_REMOVE")) {
          msg = ServiceAgentConfigInfo.removeHMCSMTPServerHostName((String)subs[0]);
        } else if (key.equals("SMTP_SERVER_HOST_NAME_CHANGE")) {
          msg = ServiceAgentConfigInfo.changeHMCSMTPServerHostName((String)subs[0], (String)subs[1]);
        } else if (key.equals("SMTP_SERVER_PORT_SET")) {
          ensureEmailNotificationEnabled = true;
          // Ports are passed as strings in the substitution data, so they are parsed back to
          // Integer here. A non-numeric string would throw NumberFormatException.
          msg = ServiceAgentConfigInfo.setHMCSMTPServerPort(new Integer((String)subs[0]));
        } else if (key.equals("SMTP_SERVER_PORT_CHANGE")) {
          msg = ServiceAgentConfigInfo.changeHMCSMTPServerPort(new Integer((String)subs[0]), new Integer((String)subs[1]));
        } else if (key.equals("EMAIL_NOTIFICATION_CHANGE_TO_ONLY_CALL_HOMES")) {
          msg = ServiceAgentConfigInfo.changeHMCEMailInfo((String)subs[0], true);
        } else if (key.equals("EMAIL_NOTIFICATION_CHANGE_TO_ALL")) {
          msg = ServiceAgentConfigInfo.changeHMCEMailInfo((String)subs[0], false);
        } else if (key.equals("NEW_EMAIL_ADDR_ONLY_CALL_HOMES")) {
          ensureEmailNotificationEnabled = true;
          msg = ServiceAgentConfigInfo.addHMCEMailInfo((String)subs[0], true);
        } else if (key.equals("NEW_EMAIL_ADDR_ALL")) {
          ensureEmailNotificationEnabled = true;
          msg = ServiceAgentConfigInfo.addHMCEMailInfo((String)subs[0], false);
        } else if (key.equals("DELETE_EMAIL_ADDR")) {
          msg = ServiceAgentConfigInfo.removeHMCEMailInfo((String)subs[0]);
        } else {
          // An unrecognized key is logged and skipped. It adds no message and does not clear
          // allSuccessful.
          new AusMicrocodeLog(LOG_INFO, (short)5, new Exception(key)).writeEntry(null);
          msg = null;
        }

        if (msg != null) {
          // Any returned message whose type is not INFORMATION_MESSAGE marks the whole commit as
          // failed. Processing still continues with the remaining differences.
          if (!msg.getType().equals(MsgType.INFORMATION_MESSAGE)) {
            allSuccessful = false;
          }

          msgs.add(msg);
        }
      }

      // Make sure email notification is enabled whenever an SMTP setting or
      // email address has been added.
      if (ensureEmailNotificationEnabled) {
        msg = ServiceAgentConfigInfo.ensureEmailNotificationEnabled();
        if (msg != null) {
          if (!msg.getType().equals(MsgType.INFORMATION_MESSAGE)) {
            allSuccessful = false;
          }
          msgs.add(msg);
        }
      }
    }

    if (
      msgs != null
        && msgs.size() > 0) {
      Trace.trace(TRACE_MASKT,"<-commitDifferences() returning the following messages:");
      for (int i = 0; i < msgs.size(); i++) {
        Trace.trace(TRACE_MASKT,msgs.get(i));
      }
    } else {
      Trace.trace(TRACE_MASKT,"<-commitDifferences returning with no messages.");
    }

    return new WizardCommitStatus(allSuccessful, (HSCLocalizableMsg[])msgs.toArray(new HSCLocalizableMsg[msgs.size()]));
  }

  /**
   * Compares two String values.  The valid return values are 0, 1, 2 and 3.
   * This method *assumes* that the passed in values come from a dialog.  That is, nulls are to be treated as
   * empty strings.
   *
   * @return 0 (neither are set or both are set to the same value), 2 (first arg set, second arg isn't set),
   *  1 (first arg is *not* set, second arg is set), or 3 (both args are set, but to different values).
   */
  private int compareValues(String newValue, String origValue)
  {
    // Null and "" are both treated as unset. For example, ("a", null) gives 2, (null, "a") gives
    // 1, ("a", "b") gives 3, and ("", null) gives 0.
    int result = 0;

    if (
      newValue == null
        || newValue.length() == 0) {
      if (
        origValue != null
          && origValue.length() > 0) {
        result = 1;
      }
    } else {
      if (
        origValue == null
          || origValue.length() == 0) {
        result = 2;
      } else if (!newValue.equals(origValue)) {
        result = 3;
      }
    }

    return result;
  }
}
