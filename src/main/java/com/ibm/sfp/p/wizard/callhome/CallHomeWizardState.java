/*
 * State machine that decides which page group of the call home wizard is shown next. Group ids are
 * appended in order with addGroup, whose return value is the group's index. getNextGroup moves the
 * current index toward a requested one and skips groups that isDisplayable rejects for the
 * outbound configuration in outCfgData. A value stored with setNext overrides that search. Access
 * to the group list is synchronized on the instance, and getGroupPosition reports whether an index
 * is the first, last or a middle group.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.fw.rcs.CommManager;
import com.ibm.hwmca.fw.rcs.modemcfg.ModemConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.StateMachine;

import java.util.ArrayList;
import java.util.List;

/**
 * The state machine class for the call home wizard.
 *
 */
public class CallHomeWizardState implements StateMachine {

	private static final String TRACE_MASKT = "XCWZSTAT";
	private static final String TRACE_MASKF = "XCWZSTAF";
	private static final String TRACE_MASKD = "XCWZSTAD";

	/**
	 * Ordered group ids, where a group's position in this list is the index every other method
	 * takes and returns.
	 */
	private List groups = new ArrayList();
	private int current = 0;
	/**
	 * A negative value means no forced next group, and current starts at the first group.
	 */
	private int next = -1;
	
	private boolean serviceAgreementAccepted = false;
	
	CustomerInfoData custInfoData;
	ModemConfigData modemCfgData;
	/**
	 * Read by isDisplayable for every gated group, so it must be set before those groups are
	 * tested or a NullPointerException follows.
	 */
	OutboundConfigData outCfgData;
	CallHomeWizardControlData controlData;

	static final String GROUP_WELCOME = "Welcome";
	
	static final String GROUP_SERVICE_AGREEMENT = "Agreement";
	
	static final String GROUP_ADMIN = "Administrator";
	static final String GROUP_SYSTEM = "System";
	static final String GROUP_ACCOUNT = "Account";
	
	static final String GROUP_CONNECTIVITY_DESCRIPTION = "ConnectivityDescription";
	
	static final String GROUP_LOCAL_CONNECTIVITY = "LocalConnectivity";

	static final String GROUP_INTERNET_SSL = "InternetSSL";
	static final String GROUP_INTERNET_VPN = "InternetVPN";
	static final String GROUP_MODEM_CONFIG = "ModemConfig";
	static final String GROUP_LOCAL_MODEM  = "LocalModem";
	
	static final String GROUP_PASSTHRU = "PassThroughSystems";
	
	static final String GROUP_AUTHORIZE = "Authorize";
	
	static final String GROUP_CALL_HOME_SERVERS = "CallHomeServers";
	
	static final String GROUP_SUMMARY = "WizardStatusPanel";

	CallHomeWizardState() {
		Trace.trace(TRACE_MASKT, "<> CallHomeWizardState()");
	}

	/**
	 * @see com.ibm.ui.framework.StateMachine#getCurrent()
	 */
	public int getCurrent() {
		Trace.trace(TRACE_MASKT, "<> getCurrent() " + current);
		return current;
	}
	
	void setNext(int next) {
		Trace.trace(TRACE_MASKT, "<> setNext("+next+")");
		this.next = next;
	}
	
	int addGroup(String groupId) {
		Trace.trace(TRACE_MASKT, "-> addGroup("+groupId+")");
		int result = 0;
		synchronized(this) {
			// The index is the list size before the add, so the first group gets 0 and the second
			// gets 1.
			result = groups.size();
			groups.add(groupId);
		}
		Trace.trace(TRACE_MASKT, "<- addGroup() "+result);
		return result;
	}
	
	public String getGroupId(int index) {
		Trace.trace(TRACE_MASKT, "-> getGroupId("+index+")");
		// An out-of-range index yields an empty string rather than an exception.
		String result = "";
		synchronized(this) {
			if ((index >= 0)&&(index < groups.size()))
				result = (String) groups.get(index);
		}
		Trace.trace(TRACE_MASKT, "<- getGroupId() "+result);
		return result;
	}
	
	/**
	 * @see com.ibm.ui.framework.StateMachine#getNextGroup(int)
	 */
	public int getNextGroup(int requested) {
		Trace.trace(TRACE_MASKT, "-> getNextGroup("+requested+")");
		
		int result = current;
		// A group forced by setNext wins over the request, and it stays in force on every call
		// until setNext is given a negative value.
		if (next >= 0) {
			String groupId = getGroupId(next);
			Trace.trace(TRACE_MASKF,"Next group previously set as "+next+" ("+groupId+")");
			result = next;
		} else { 
			// The forward search starts at the requested index itself, and if no displayable group
			// lies at or after it, result stays at current. Example: with groups Welcome,
			// Agreement and Administrator, current 0, request 1 and no call home server, Agreement
			// is skipped and 2 is returned.
			if (requested > current) {
				synchronized(this) {
					for(int i=requested;i<groups.size();i++) {
						if (isDisplayable(getGroupId(i))) {
							result = i;
							break;
						}
					}
				}
			} else if (requested < current) {
				// The backward search walks down from the request to 0, and a request equal to
				// current leaves the position unchanged.
				synchronized(this) {
					for(int i=requested;i>=0;i--) {
						if (isDisplayable(getGroupId(i))) {
							result = i; 
							break;
						}
					}
				}
			}
		}
		if(result > current) {
			Trace.trace(TRACE_MASKF, "Moving forward");
		} else if (result == current) {
			Trace.trace(TRACE_MASKF, "Not moving");
		} else {
			Trace.trace(TRACE_MASKF, "Moving backward");
		}
		// The chosen group becomes current, so later forward and backward comparisons are made
		// against it.
		current = result;
		Trace.trace(TRACE_MASKT, "<- getNextGroup() "+result);
		return result;
	}
	
	/**
	 * Returns 1 - TOP
	 * 2 - MIDDLE
	 * 3 - BOTTOM
	 */
	public int getGroupPosition(int absolutePosition) {
		Trace.trace(TRACE_MASKT, "-> getGroupPosition("+absolutePosition+")");
		int result = 2;
		synchronized(this) {
			// Index 0 is checked first, so a single group reports TOP rather than BOTTOM, and any
			// index outside the list reports MIDDLE.
			if(absolutePosition == 0) result = 1;
			else if(absolutePosition == (groups.size()-1)) result = 3;
		}
		Trace.trace(TRACE_MASKT, "<- getGroupPosition() "+result);
		return result;		
	}
	
	boolean isDisplayable(int index) {
		Trace.trace(TRACE_MASKT, "-> isDisplayable("+index+")");
		boolean result = false;
		synchronized(this) {
			// The range check makes an unknown index report false instead of passing the empty id
			// to the String overload, which would accept it.
			if((index >= 0)&&(index < groups.size()))
				result = isDisplayable(getGroupId(index));
		}
		Trace.trace(TRACE_MASKT, "<- isDisplayable() "+result);
		return result;
	}
	
	boolean isDisplayable(String groupId) {
		Trace.trace(TRACE_MASKT, "-> isDisplayable("+groupId+")");
		// Any group not listed below, such as Welcome, is always displayable. Each listed group
		// except Authorize requires a call home server, plus the matching connection type being
		// allowed where one is named.
		boolean result = true;
		if(groupId.equals(GROUP_SERVICE_AGREEMENT)) {
			result = outCfgData.isCallHomeServer();
		} else if (groupId.equals(GROUP_INTERNET_SSL)) {
			result = outCfgData.isCallHomeServer()&&outCfgData.isAllowInternetSSL();
		} else if (groupId.equals(GROUP_INTERNET_VPN)) {
			result = outCfgData.isCallHomeServer()&&outCfgData.isAllowInternetVPN();
		} else if (groupId.equals(GROUP_MODEM_CONFIG)) {
			result = outCfgData.isCallHomeServer()&&outCfgData.isAllowDial();
		} else if (groupId.equals(GROUP_LOCAL_MODEM)) {
			result = outCfgData.isCallHomeServer()&&outCfgData.isAllowDial();
		} else if (groupId.equals(GROUP_PASSTHRU)) {
			result = outCfgData.isCallHomeServer()&&outCfgData.isAllowPassthru();
		} else if (groupId.equals(GROUP_AUTHORIZE)) {
			// Authorize can also appear without a call home server, either when servers were added
			// by hand or when discovered servers are in use and the communication manager has
			// found at least one.
			result = outCfgData.isCallHomeServer() || !(outCfgData.getAddedServerInfo().isEmpty())
				|| (outCfgData.isUseDiscovered() && !CommManager.getCommManager().getDiscoveredCallHomeServers().isEmpty());
		}
		Trace.trace(TRACE_MASKT, "<- isDisplayable() "+result);
		return result;
	}

	
	
}
