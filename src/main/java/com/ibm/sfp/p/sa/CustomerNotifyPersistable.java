/*
 * Holds the customer e-mail notification settings (whether sending is on, the SMTP server, the
 * port and a map of addresses) and converts them to and from CustomerNotifyPersistentData for the
 * persistence framework. Both data-taking constructors cast the given data to
 * CustomerNotifyPersistentData and copy its four fields. getPersistentData builds a new holder
 * with the same four values.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;
import java.util.Map;

public class CustomerNotifyPersistable implements Persistable {
	boolean EmailSetting;

	String EmailSMTPServer;

	int EmailPort;

	Map EmailList;

	private final static String TRACE_MASKT = "ESA    T";

	private final static String TRACE_MASKF = "ESA    F";

	private final static String TRACE_MASKD = "ESA    D";

	/**
	 * Defaults are sending off, an empty server name, port 25 and an empty address map.
	 */
	public CustomerNotifyPersistable() {
		EmailSetting = false;
		EmailSMTPServer = "";
		EmailPort = 25;
		EmailList = new HashMap();
	}

	public CustomerNotifyPersistable(PersistentData persistentData) {
		// Any other PersistentData type fails here with a ClassCastException.
		CustomerNotifyPersistentData pData = (CustomerNotifyPersistentData) persistentData;
		this.EmailSetting = pData.EmailSetting;
		this.EmailList=pData.EmailList;
		this.EmailPort=pData.EmailPort;
		this.EmailSMTPServer=pData.EmailSMTPServer;
	}

	public CustomerNotifyPersistable(PersistentData data, String persistKey) {
		EmailSetting = ((CustomerNotifyPersistentData) data).EmailSetting;
		EmailList= ((CustomerNotifyPersistentData) data).EmailList;
		EmailPort=((CustomerNotifyPersistentData) data).EmailPort;
		EmailSMTPServer=((CustomerNotifyPersistentData) data).EmailSMTPServer;
	}

	public PersistentData getPersistentData() {
		CustomerNotifyPersistentData result = new CustomerNotifyPersistentData(
				);
		result.EmailSetting = EmailSetting;
		// The map reference is assigned, not copied, so both objects share one map.
		result.EmailList= EmailList;
		result.EmailPort=EmailPort;
		result.EmailSMTPServer=EmailSMTPServer;
		return result;
	}

	public boolean isUpgradeData() {

		return true;
	}

}
