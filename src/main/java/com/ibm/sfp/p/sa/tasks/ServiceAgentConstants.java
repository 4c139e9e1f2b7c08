package com.ibm.sfp.p.sa.tasks;

import com.ibm.hwmca.fw.log.ClassLogInfo;

/**
 * Constants shared by the guided-setup 'Service Agent' (customer
 * notification) task, its state and its beans.
 */
public interface ServiceAgentConstants
{
  /** Who writes the microcode log entries of this task. */
  ClassLogInfo LOG_INFO = new ClassLogInfo((byte)0xa8, (byte)0x86, "SFPSaWizard");

  /** Setting of an e-mail address that is notified of call-home events only. */
  String EMAIL_CALL_HOME_ONLY = "ESA.CallHomeOnly";

  /** Setting of an e-mail address that is notified of all problem events. */
  String EMAIL_ALL = "ESA.All";

  /** Bundle of the messages that the commit of this task returns. */
  String SA_TEXT_BUNDLE = "com.ibm.hsc.common.bundles.ServiceAgentText";
}
