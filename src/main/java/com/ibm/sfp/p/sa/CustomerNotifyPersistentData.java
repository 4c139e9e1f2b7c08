/*
 * Field holder for the customer notification e-mail settings that CustomerNotifyPersistable copies
 * to and from. Its defaults match that class's no-argument constructor.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;
import java.util.Map;

class CustomerNotifyPersistentData implements PersistentData {

    private static final long serialVersionUID = -780145814442949561L;

	boolean EmailSetting;

	String EmailSMTPServer;

	int EmailPort;

	Map EmailList;
	
	int version;

	CustomerNotifyPersistentData() {
       EmailSetting = false;
       EmailSMTPServer = "";
       EmailPort=25;
       EmailList = new HashMap();
	}
}
