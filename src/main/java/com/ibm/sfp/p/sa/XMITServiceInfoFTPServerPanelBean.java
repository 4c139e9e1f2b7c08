/*
 * Backs a panel of FTP server and FTP firewall settings. Plain getters and setters hold the values
 * that the panel's controls read and write, and the two checkbox setters enable or disable the
 * groups of controls they govern. Control-state changes made before prepare() obtains the user
 * task manager are queued in vectors, and prepare() replays them; changes made later go straight
 * to the manager. load() builds the firewall-type choices from the map given to
 * initFirewallTypes() and pairs the stored key with its displayed title. On OK or another
 * non-cancel action, the bean stores the controls' values and posts them under fixed names in a
 * tasklet request.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class XMITServiceInfoFTPServerPanelBean extends PanelBean {

    /**
     * Null until prepare() runs. While it is null, the enable, disable, show, hide and notify
     * helpers queue control names instead of acting; once it is set, they call the manager
     * directly.
     */
    private transient UserTaskManager utm = null;
    /**
     * Names of controls waiting for prepare(). Each vector is created on its first queued name and
     * may hold the same name more than once.
     */
    private Vector prepareEnableVector=null;	private Vector prepareDisableVector=null;
    private Vector prepareShowVector=null;		private Vector prepareHideVector=null;
    private Vector prepareNotifyVector=null;
  
    
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
 
    
    private static final String CLASS_NAME = "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName()+"] ";	   
    
	
	/** ftp section */
	// FTP Section
	private boolean m_bEnableFtpCheckbox;
	private String m_sFtpServerName;
	private int m_dFtpPort;
	private String m_sFtpServerDirectory;
	private String m_sFtpServerUserName;
	private String m_sFtpServerUserPassword;
	
	/**
	 * Posted under the request key FtpServerPassiveMode, not FtpPassiveMode.
	 */
	private String m_sFtpPassiveMode;
	private transient ValueDescriptor[] m_vdFtpPassiveMode;

	// FTP Firewall Section
	private boolean m_bFtpFirewallSetting;
	
	/**
	 * Copy of the map passed to initFirewallTypes(). Its keys are the internal firewall-type keys
	 * and its values are LocalizableText titles; load() reads it to build the choice list.
	 */
	private Map m_FirewallTypes;
	private String m_sFtpFirewallType;
	/**
	 * Choice list built by load(). Each descriptor's name is the internal key and its title is the
	 * displayed text.
	 */
	private transient ValueDescriptor[] m_vdFtpFirewallType;
	
	private int m_dFtpFirewallPort;
	private String m_sFtpFirewallHostName;
	private String m_sFtpFirewallUserName;
	private String m_sFtpFirewallUserPassword;
	private String m_sFtpFirewallExclusionList;
	private String m_sFtpFirewallPassiveMode;
	private transient ValueDescriptor[] m_vdFtpFirewallPassiveMode;
	
	
	/**
	 * Internal key paired with the displayed m_sFtpFirewallType. setFtpFirewallType() derives it
	 * from the title, and load() derives the title from it.
	 */
	private String ftpFirewallTypeKey = "";
	
	
	/** ftp **/
	public void setEnableFtpCheckbox(boolean b) throws IllegalUserDataException {
		m_bEnableFtpCheckbox = b;
		// Before prepare() has set utm, only the flag is stored; the six FTP server controls are
		// neither changed nor queued here.
		if (utm != null) {
		    if (m_bEnableFtpCheckbox == true) {
		    	enableControl("FtpServerDirectory");
		    	enableControl("FtpServerName");
		    	enableControl("FtpServerUserName");
		    	enableControl("FtpServerUserPassword");
		    	enableControl("FtpPassiveMode");
		    	enableControl("FtpPort");
		    }
		    else {
		    	disableControl("FtpServerDirectory");
		    	disableControl("FtpServerName");
		    	disableControl("FtpServerUserName");
		    	disableControl("FtpServerUserPassword");
		    	disableControl("FtpPassiveMode");
		    	disableControl("FtpPort");
		    }
		}
		else {
			Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] utm was a null");
		}
	}
	
	public boolean isEnableFtpCheckbox() {
		return m_bEnableFtpCheckbox;
	}
		  
	public void setFtpServerName(String s) throws IllegalUserDataException {
		m_sFtpServerName = s;
	}
	
	public String getFtpServerName() {
		return m_sFtpServerName;
	}

	/**
	 * Stored as given, with no range check; panelAction() and parentalAction() post it boxed as an
	 * Integer under FtpPort.
	 */
	public void setFtpPort(int d) throws IllegalUserDataException {
		m_dFtpPort = d;
	}
	
	public int getFtpPort() {
		return m_dFtpPort;
	}
	
	public void setFtpServerDirectory(String s) throws IllegalUserDataException {
		m_sFtpServerDirectory = s;
	}
	
	public String getFtpServerDirectory() {
		return m_sFtpServerDirectory;
	}
	
	public void setFtpServerUserName(String s) throws IllegalUserDataException {
		m_sFtpServerUserName = s;
	}
	
	public String getFtpServerUserName() {
		return m_sFtpServerUserName;
	}
	
	public void setFtpServerUserPassword(String s) throws IllegalUserDataException {
		m_sFtpServerUserPassword = s;
	}
	
	public String getFtpServerUserPassword() {
		return m_sFtpServerUserPassword;
	}
	
	public ValueDescriptor[] getFtpPassiveModeList() {
		return m_vdFtpPassiveMode;
	}
	
	public void setFtpPassiveMode(String s) throws IllegalUserDataException {
		m_sFtpPassiveMode = s;
	}
	
	public String getFtpPassiveMode() {
		return m_sFtpPassiveMode;
	}

	
	/** ftp firewall **/
	public void setFtpFirewallSetting(boolean b) throws IllegalUserDataException {
		m_bFtpFirewallSetting = b;
		// Same rule as the FTP checkbox: without utm only the flag is kept, and with utm the seven
		// firewall controls are enabled or disabled together.
		if (utm != null) {
		    if (m_bFtpFirewallSetting == true) {
		    	enableControl("FtpFirewallType");
		    	enableControl("FtpFirewallHostName");
		    	enableControl("FtpFirewallUserName");
		    	enableControl("FtpFirewallUserPassword");
		    	enableControl("FtpFirewallExclusionList");
		    	enableControl("FtpFirewallPassiveMode");
		    	enableControl("FtpFirewallPort");
		    }
		    else {
		    	disableControl("FtpFirewallType");
		    	disableControl("FtpFirewallHostName");
		    	disableControl("FtpFirewallUserName");
		    	disableControl("FtpFirewallUserPassword");
		    	disableControl("FtpFirewallExclusionList");
		    	disableControl("FtpFirewallPassiveMode");
		    	disableControl("FtpFirewallPort");
		    }
		}
		else {
			Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] utm was a null");
		}
	}
	
	public boolean isFtpFirewallSetting() {
		return m_bFtpFirewallSetting;
	}
	
	public void initFirewallTypes(Map FirewallTypes) throws IllegalUserDataException {
		// Copied into a HashMap, so later changes to the caller's map do not reach this bean. The
		// choice order built in load() follows HashMap iteration, not the caller's order.
		m_FirewallTypes = new HashMap(FirewallTypes);
	}
	
	public ValueDescriptor[] getFtpFirewallTypeList() {
		return m_vdFtpFirewallType;
	}
	
	public void setFtpFirewallType(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] setFtpFirewallType: "+s);
		m_sFtpFirewallType = s;
		// Matching is by exact title. For example, with a descriptor named "A" titled "Alpha",
		// passing "Alpha" sets the key to "A". A title with no match, or a null list, leaves the
		// previous key in place.
		ValueDescriptor fwTypes[] = getFtpFirewallTypeList();
		// based on the textual firewall type the user selects, look up the matching key
		// used internally to identify the type of firewall
		if (fwTypes != null) {
			for (int i=0; i<fwTypes.length; i++) {
				ValueDescriptor val = fwTypes[i];
				if (val.getTitle().equals(s)) {
					ftpFirewallTypeKey = val.getName();
					Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] FtpFirewallTypeKey: "+ftpFirewallTypeKey);
					break;
				}
			}
		}
	}
	
	public String getFtpFirewallType() {
		return m_sFtpFirewallType;
	}
	
	public void setFtpFirewallTypeKey(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] setFtpFirewallTypeKey: "+s);
		// Sets the key alone; the displayed title is brought into line only when load() next runs.
		ftpFirewallTypeKey = s;
	}
	
	public String getFtpFirewallTypeKey() {
		return ftpFirewallTypeKey;
	}

	public void setFtpFirewallPort(int d) throws IllegalUserDataException {
		m_dFtpFirewallPort = d;
	}
	
	public int getFtpFirewallPort() {
		return m_dFtpFirewallPort;
	}
	
	public void setFtpFirewallHostName(String s) throws IllegalUserDataException {
		m_sFtpFirewallHostName = s;
	}
	
	public String getFtpFirewallHostName() {
		return m_sFtpFirewallHostName;
	}
	
	public void setFtpFirewallUserName(String s) throws IllegalUserDataException {
		m_sFtpFirewallUserName = s;
	}
	
	public String getFtpFirewallUserName() {
		return m_sFtpFirewallUserName;
	}
	
	public void setFtpFirewallUserPassword(String s) throws IllegalUserDataException {
		m_sFtpFirewallUserPassword = s;
	}
	
	public String getFtpFirewallUserPassword() {
		return m_sFtpFirewallUserPassword;
	}
	
	public void setFtpFirewallExclusionList(String s) throws IllegalUserDataException {
		m_sFtpFirewallExclusionList = s;
	}
	
	public String getFtpFirewallExclusionList() {
		return m_sFtpFirewallExclusionList;
	}
	
	public ValueDescriptor[] getFtpFirewallPassiveModeList() {
		return m_vdFtpFirewallPassiveMode;
	}
	
	public void setFtpFirewallPassiveMode(String s) throws IllegalUserDataException {
		m_sFtpFirewallPassiveMode = s;
	}
	
	public String getFtpFirewallPassiveMode() {
		return m_sFtpFirewallPassiveMode;
	}
	
	
	
	public Capabilities getCapabilities() {
		return null;
	}
	
    public void verifyChanges() throws IllegalUserDataException
	{
	}
	
	public void load() {
		
		// for firewall selections
		if (m_FirewallTypes != null) {
			// One descriptor is built per map entry, using the key as its name and the
			// LocalizableText's string form as its title.
			List itemlist = new ArrayList();
			Iterator i = m_FirewallTypes.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry)i.next();
				LocalizableText option = (LocalizableText)e.getValue();
				itemlist.add(new ValueDescriptor((String)e.getKey(), option.toString()));
				// if a key is there matching what is has for that, make sure we set what the text is as well appropriately
				if (((String)e.getKey()).equals(this.getFtpFirewallTypeKey())) {
					Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] match on FtpFirewallTypeKey: "+e.getKey());
					setFtpFirewallType(option.toString());
				}
			}
			this.m_vdFtpFirewallType = (ValueDescriptor[]) itemlist.toArray(new ValueDescriptor[itemlist.size()]);
		}
		else {
			// With no map supplied, the firewall-type control gets an empty list rather than null.
			this.m_vdFtpFirewallType = new ValueDescriptor[0];
		}	
	}
	
	public void save() {
	}
	
	public void prepare() {
		UserTaskManager taskletUtm = getUserTaskManager();
		// From here on, the control helpers act on the manager immediately instead of queuing.
		utm = taskletUtm;
		
		utm.refreshAllElements();
		
		
		// Disables are replayed before enables, and hides before shows, so a control queued both
		// ways ends enabled or shown whatever order the original calls came in. Each name gets the
		// mount prefix, as in the direct calls.
		if (prepareDisableVector!=null) {
		    Enumeration qenum=prepareDisableVector.elements();
		    String strControlName="";
		    while (qenum.hasMoreElements()) {
				strControlName=(String)qenum.nextElement();
				taskletUtm.setEnabled(getMountPrefix() + strControlName,false);		    	
		    }
		}

		if (prepareEnableVector!=null) {
		    Enumeration qenum=prepareEnableVector.elements();
		    String strControlName="";
		    while (qenum.hasMoreElements()) {
				strControlName=(String)qenum.nextElement();
				taskletUtm.setEnabled(getMountPrefix() + strControlName,true);  		    	
		    }
		}

		if (prepareHideVector!=null) {
			Enumeration qenum = prepareHideVector.elements();
			String strControlName = "";
			while (qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				taskletUtm.setShown(getMountPrefix() + strControlName, false);
			}
		}

		if (prepareShowVector!=null) {
			Enumeration qenum = prepareShowVector.elements();
			String strControlName = "";
			while (qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				taskletUtm.setShown(getMountPrefix() + strControlName, true);
			}
		}
		
		// Controls queued through notifySelection() are set to report selection changes.
		if (prepareNotifyVector!=null) {
			Enumeration qenum = prepareNotifyVector.elements();
			String strControlName = "";
			while (qenum.hasMoreElements()) {
				strControlName = (String) qenum.nextElement();
				taskletUtm.setNotifySelection(getMountPrefix() + strControlName, true);
			}
		}
		
	}
	
	/**
	 * Shared pattern of the five control helpers: with no manager yet the name is queued for
	 * prepare(); otherwise the mount-prefixed control is changed at once.
	 */
	public void disableControl(String controlName) {
	    if (utm == null) {
				if (prepareDisableVector == null) {
				    prepareDisableVector = new Vector();
				}
				prepareDisableVector.addElement(controlName);
	    }
	    else {
	    	utm.setEnabled(getMountPrefix() +controlName, false);
	    }
	}
		public void enableControl(String controlName) {
	    if (utm == null) {
				if (prepareEnableVector == null) {
				    prepareEnableVector = new Vector();
				}
				prepareEnableVector.addElement(controlName);
			}else {
			    utm.setEnabled(getMountPrefix() +controlName,true);
			}
		}

	public void hideControl(String controlName) {
		if (utm == null) {
			if (prepareHideVector == null) {
				prepareHideVector = new Vector();
			}
			prepareHideVector.addElement(controlName);
		} else {
			utm.setShown(getMountPrefix() + controlName, false);
		}
	}

	public void showControl(String controlName) {
		if (utm == null) {
			if (prepareShowVector == null) {
				prepareShowVector = new Vector();
			}
			prepareShowVector.addElement(controlName);
		} else {
			utm.setShown(getMountPrefix() + controlName, true);
		}
	}
	
	public void notifySelection(String controlName) {
		if (utm == null) {
			if (prepareNotifyVector == null) {
				prepareNotifyVector = new Vector();
			}
			prepareNotifyVector.addElement(controlName);
		} else {
			utm.setNotifySelection(getMountPrefix() + controlName, true);
		}
	}
	
    /**
     * Handles actions raised on this panel. Cancel disposes it, and any other element sends the
     * full set of values in one tasklet request.
     */
    public void panelAction(TaskActionEvent event) {
    	
		String elemName = event.getElementName();

		PanelTaskletRequest request = new PanelTaskletRequest(this.getClass()
				.getName());
		// Any element whose name ends in CancelButton disposes the panel without storing or
		// posting values.
		if (elemName.endsWith("CancelButton") ) {
			this.dispose();
		}
	    else {
			try {
				// Called before the getters are read, so any values it writes into this bean are
				// the ones sent.
				this.utm.storeAllElements();
				request.setData("event", event);
				request.setData("FtpOffLoadSetting", isEnableFtpCheckbox());
				request.setData("FtpServerName", getFtpServerName());
				request.setData("FtpServerDirectory", getFtpServerDirectory());
				request.setData("FtpServerUserName", getFtpServerUserName());
				request.setData("FtpServerUserPassword", getFtpServerUserPassword());
				request.setData("FtpServerPassiveMode", getFtpPassiveMode());
				// Ports are boxed as Integer. Some request keys differ from the property names:
				// the FTP checkbox goes out as FtpOffLoadSetting, so a receiver must use these
				// keys.
				request.setData("FtpPort", new Integer(getFtpPort()));
				//firewall
				request.setData("FtpFirewallSetting", isFtpFirewallSetting());
				request.setData("FtpFirewallType", getFtpFirewallType());
				request.setData("FtpFirewallTypeKey", getFtpFirewallTypeKey());
				request.setData("FtpFirewallHostName", getFtpFirewallHostName());
				request.setData("FtpFirewallUserName", getFtpFirewallUserName());
				request.setData("FtpFirewallUserPassword", getFtpFirewallUserPassword());
				request.setData("FtpFirewallExclusionList", getFtpFirewallExclusionList());
				request.setData("FtpFirewallPassiveMode", getFtpFirewallPassiveMode());
				request.setData("FtpFirewallPort", new Integer(getFtpFirewallPort()));
				
				
				// Any exception from storing or posting is traced and swallowed, and the method
				// then returns normally.
				this.postTaskletRequest(request);
		    } catch (Exception e) {
		    	//continue if an exception occurs
		    	Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] panelAction Exception");
		    	Trace.trace(TRACE_MASKF, e);
		    }
	    }
    }
    
    /**
     * Handles actions forwarded from a parent panel. OK stores and posts the same keys as
     * panelAction(), Cancel posts only the event, and any other element is ignored. Unlike
     * panelAction(), exceptions here reach the caller, and cancel does not dispose this panel.
     */
    public void parentalAction(TaskActionEvent event, PanelBean parent) {
    	
    	Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] parentalAction(" +event+", "+parent+")");
		String elemName = event.getElementName();
	
		if (elemName.endsWith("OKButton")) {
			Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] parental OKButton");
			this.utm.storeAllElements();
			PanelTaskletRequest request = new PanelTaskletRequest(this.getClass().getName());
			request.setData("event", event);
			// ftp
			request.setData("FtpOffLoadSetting", isEnableFtpCheckbox());
			request.setData("FtpServerName", getFtpServerName());
			request.setData("FtpServerDirectory", getFtpServerDirectory());
			request.setData("FtpServerUserName", getFtpServerUserName());
			request.setData("FtpServerUserPassword", getFtpServerUserPassword());
			request.setData("FtpServerPassiveMode", getFtpPassiveMode());
			request.setData("FtpPort", new Integer(getFtpPort()));
			//firewall
			request.setData("FtpFirewallSetting", isFtpFirewallSetting());
			request.setData("FtpFirewallType", getFtpFirewallType());
			request.setData("FtpFirewallTypeKey", getFtpFirewallTypeKey());
			request.setData("FtpFirewallHostName", getFtpFirewallHostName());
			request.setData("FtpFirewallUserName", getFtpFirewallUserName());
			request.setData("FtpFirewallUserPassword", getFtpFirewallUserPassword());
			request.setData("FtpFirewallExclusionList", getFtpFirewallExclusionList());
			request.setData("FtpFirewallPassiveMode", getFtpFirewallPassiveMode());
			request.setData("FtpFirewallPort", new Integer(getFtpFirewallPort()));		
			this.postTaskletRequest(request);			
		}
		else if (elemName.endsWith("CancelButton") ) {
			Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] parental CancelButton");
			// Carries only the event; no field values are stored or sent.
			PanelTaskletRequest request = new PanelTaskletRequest(
					this.getClass().getName());
			request.setData("event", event);
			this.postTaskletRequest(request);
		}
    }
	
	public void update(Object newData) {
		Trace.trace(TRACE_MASKF, "["+XMITServiceInfoFTPServerPanelBean.class.getSimpleName() +"] update() entry");
		// newData must be another instance of this bean; any other type fails this cast with a
		// ClassCastException.
		XMITServiceInfoFTPServerPanelBean newBean = (XMITServiceInfoFTPServerPanelBean) newData;
		this.setFtpServerName(newBean.getFtpServerName());
		this.setFtpServerDirectory(newBean.getFtpServerDirectory());
		this.setFtpServerUserName(newBean.getFtpServerUserName());
		this.setFtpServerUserPassword(newBean.getFtpServerUserPassword());
		this.setFtpPassiveMode(newBean.getFtpPassiveMode());
		this.setFtpPort(newBean.getFtpPort());
		// The firewall type is copied by title, and its key is re-derived from this bean's own
		// choice list; the other bean's key is not copied.
		this.setFtpFirewallType(newBean.getFtpFirewallType());
		this.setFtpFirewallHostName(newBean.getFtpFirewallHostName());
		this.setFtpFirewallUserName(newBean.getFtpFirewallUserName());
		this.setFtpFirewallUserPassword(newBean.getFtpFirewallUserPassword());
		this.setFtpFirewallExclusionList(newBean.getFtpFirewallExclusionList());
		this.setFtpFirewallPassiveMode(newBean.getFtpFirewallPassiveMode());
		this.setFtpFirewallPort(newBean.getFtpFirewallPort());
		// The checkbox setters run after the values are copied, and once utm is set they enable or
		// disable their control groups at once.
		this.setEnableFtpCheckbox(newBean.isEnableFtpCheckbox());
		this.setFtpFirewallSetting(newBean.isFtpFirewallSetting());
		// The refresh runs last, after every value and enablement has been set.
		userTaskManager.refreshAllElements();
	}

}
