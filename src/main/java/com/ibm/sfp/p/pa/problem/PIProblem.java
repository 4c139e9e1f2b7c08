package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;
import com.ibm.hwmca.xfw.panel.LocalizableTimePanelValue;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.system.RemoteMachineSystem;
import com.ibm.sfp.p.pa.system.RemoteSystem;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**********************************************************************
 * 
 * ****************************************************************************
 * 
 * Module Name .............: PIProblem
 * 
 * Source File Name ...: PIProblem
 * 
 * Descriptive Name ....: This class represents a Problem Analysis Problem.
 * 
 * Main Function .........: Represents a discrete problem originating from the
 * PI platform.
 * 
 *****************************************************************************/
public class PIProblem extends JournaledProblem implements Persistable {
	
	private static final String TRACE_MASKT = "PPAPIPRT";
	private static final String TRACE_MASKF = "PPAPIPRF";
	private static final String TRACE_MASKD = "PPAPIPRD";
	public static final String TEST_PROBLEM = "Test PI problem";
	
	/**
	 * The set removes duplicates using equals/hashCode of PASystem and accepts a null entry.
	 * getAssociatedCECSystems returns this set itself, so callers can change it.
	 */
	Set associatedCECSystemSet = new HashSet();
	PASystem clusterSystem = null;						// Cluster System System object for surveillance problems
	PASystem calledHomeSystem = null;
	
	// Field for denoting this problem as a surveillance problem
	boolean surveillanceProblem = false;
	
	/********************************************************************************
	 * Persistent form of a PI problem
	 *******************************************************************************/
	private static class PIProblemPersistentData implements PersistentData {
		
		private static final long serialVersionUID = 1L;
		public Object srsPersistentData = null;
		public Object csPersistentData = null;
		public Object chsPersistentData = null;
		public PersistentData superClassPersistentData = null;
		/**
		 * The format version is carried with the saved data. The restoring constructor does not
		 * check it.
		 */
		public int version = 1;
	}
	
	/********************************************************************
	 * Alternate constructor
	 *******************************************************************/
	public PIProblem() {
		this("PI Problem");
		// This runs after the description constructor, so the report URI is cleared only on the
		// no-argument path.
		setEccProblemReportURI(null);
	}
	
	/********************************************************************************
	 * 
	 * Standard constructor
	 * 
	 * @param description
	 * 
	 *******************************************************************************/
	public PIProblem(String description) {
		super(description);
		// PI problem won't trigger ALERTS by default
		setGenerateAttention(false);
		
		// The SRC lookup flag and platform version are written explicitly, so they are present in
		// the problem data from construction.
		setSupportsSRCLookup(true);
		
		setPlatformVersion("");
		
		// Only a problem built with exactly this description skips VPD and RSF handling. equals
		// throws NullPointerException on a null description.
		if (description.equals(TEST_PROBLEM)) {
			setSkipVPD(true);
			setSkipRSF(true);
		}
		
	}
	
	/********************************************************************************
	 * 
	 * PIProblem method...
	 * 
	 * PI problem serializable constructor
	 * 
	 * @param data
	 * 
	 *******************************************************************************/
	public PIProblem(PersistentData data) throws PersistenceException {
		// The superclass state is restored first, then the three optional systems. A null
		// contained form means the system was not set when the problem was saved.
		super(((PIProblemPersistentData) data).superClassPersistentData);
		if (((PIProblemPersistentData) data).srsPersistentData != null) {
			secondaryReportingSystem = (PASystem) PersistenceManager.getPersistenceManager().containedFormToObject(
					((PIProblemPersistentData) data).srsPersistentData);
		}
		if (((PIProblemPersistentData) data).csPersistentData != null) {
			clusterSystem = (PASystem) PersistenceManager.getPersistenceManager().containedFormToObject(
					((PIProblemPersistentData) data).csPersistentData);
		}
		if (((PIProblemPersistentData) data).chsPersistentData != null) {
			calledHomeSystem = (PASystem) PersistenceManager.getPersistenceManager().containedFormToObject(
					((PIProblemPersistentData) data).chsPersistentData);
		}
		
		// Restored systems are fresh copies. Linking swaps in the instances the
		// RemoteSystemManager already holds, so later updates to those systems are seen through
		// this problem.
		linkPIPRemoteSystems();
		

		if (secondaryReportingSystem != null) {
			Trace.trace(TRACE_MASKD,"secondaryReportingSystem=" + secondaryReportingSystem);
		} else {
			Trace.trace(TRACE_MASKD,"secondaryReportingSystem=not set");
		}
		
		if (clusterSystem != null) {
			Trace.trace(TRACE_MASKD,"clusterSystem=" + clusterSystem);
		} else {
			Trace.trace(TRACE_MASKD,"clusterSystem=not set");
		}
		if (calledHomeSystem != null) {
			Trace.trace(TRACE_MASKD,"calledHomeSystem=" + calledHomeSystem);
		} else {
			Trace.trace(TRACE_MASKD,"calledHomeSystem=not set");
		}
		
	}
	
	/********************************************************************************
	 * 
	 * PIProblem method...
	 * 
	 * PI problem serialization
	 * 
	 * @return PersistentData
	 * 
	 *******************************************************************************/
	public PersistentData getPersistentData() {
		// Only the three system references and the superclass data are saved here.
		// associatedCECSystemSet and surveillanceProblem are not part of this persistent form.
		PIProblemPersistentData persistentData = new PIProblemPersistentData();
		persistentData.superClassPersistentData = super.getPersistentData();
		if (secondaryReportingSystem != null) {
			persistentData.srsPersistentData = PersistenceManager.getPersistenceManager().objectToContainedForm(
					secondaryReportingSystem);
		}
		if (clusterSystem != null) {
			persistentData.csPersistentData = PersistenceManager.getPersistenceManager().objectToContainedForm(
					clusterSystem);
		}
		if (calledHomeSystem != null) {
			persistentData.chsPersistentData = PersistenceManager.getPersistenceManager().objectToContainedForm(
					calledHomeSystem);
		}
		return persistentData;
	}
	
	/********************************************************************************
	 * Description:Hydrates the local object with data from the XML, then links the
	 * problem's systems to the ones known by the RemoteSystemManager.
	 * 
	 * 
	 * @param valueNode Encoded problem representation from a file
	 *******************************************************************************/
	public void fromXML(Node valueNode) {
		super.fromXML(valueNode);
		// Linking has to run after super.fromXML, because the superclass has to populate the
		// system fields first.
		linkPIPRemoteSystems();
	}// fromXML
	
	/********************************************************************************
	 * Description:This methods checks to see what systems (if any) that the new
	 * problem object as associated with a PIP system.
	 * 
	 * If we find any equal systems we replace the newly built problem object system
	 * with the corresponding system we already have in the system manager.
	 * 
	 *******************************************************************************/
	private void linkPIPRemoteSystems() {
		
		Trace.trace(TRACE_MASKD,"--> linkPIPRemoteSystems");
		
		RemoteSystemManager rsm = RemoteSystemManager.getRemoteSystemManager();
		
		// With no manager available, the systems keep the instances built from saved data.
		if (rsm != null) {
			
			//
			// Verify the remote system manager contains this secondary reporting system...
			//
			if ((secondaryReportingSystem != null) && (secondaryReportingSystem instanceof RemoteSystem)) {
				
				RemoteSystem knownSys = rsm.getKnownSystem((RemoteSystem) secondaryReportingSystem);
				
				if (knownSys != null) {
					Trace.trace(TRACE_MASKD, "Associating secondaryReportingSystem with RemoteSystemManager reference ["
							+ knownSys.getUniqueKey() + "]");
					
					secondaryReportingSystem = knownSys;
				} else {
					// An unknown system is kept as the deserialized copy, so the problem still
					// works but is not shared with the manager.
					Trace.trace(TRACE_MASKT, "Couldn't find secondaryReportingSystem (" + secondaryReportingSystem + ") in RemoteSystemManager - this might be a problem!");
				}
				
			}

			//
			// Verify the remote system manager contains the this cluster system...
			//
			if ((clusterSystem != null) && (clusterSystem instanceof RemoteSystem)) {
				
				RemoteSystem knownSys = rsm.getKnownSystem((RemoteSystem) clusterSystem);

				if (knownSys != null) {
					Trace.trace(TRACE_MASKD, "Associating clusterSystem with RemoteSystemManager reference ["
							+ knownSys.getUniqueKey() + "]");

					clusterSystem = knownSys;

				} else {
					Trace.trace(TRACE_MASKT, "Couldn't find clusterSystem (" + clusterSystem + ") in RemoteSystemManager - this might be a problem!");
				}
			}

			//
			// Verify the remote system manager contains the this called home system...
			//
			if ((calledHomeSystem != null) && (calledHomeSystem instanceof RemoteSystem)) {
				
				RemoteSystem knownSys = rsm.getKnownSystem((RemoteSystem) calledHomeSystem);

				if (knownSys != null) {
					Trace.trace(TRACE_MASKD, "Associating calledHomeSystem with RemoteSystemManager reference ["
							+ knownSys.getUniqueKey() + "]");

					calledHomeSystem = knownSys;

				} else {
					Trace.trace(TRACE_MASKT, "Couldn't find calledHomeSystem (" + calledHomeSystem + ") in RemoteSystemManager - this might be a problem!");
				}
			}
		}
		Trace.trace(TRACE_MASKD,"<-- linkPIPRemoteSystems");
	}

	
	/********************************************************************************
	 * Sets the Trap Enterprise ID; For CE Problems only.
	 * 
	 * @param trapEnterpriseID The enterprise ID
	 *******************************************************************************/
	public void setTrapEnterpriseID(String trapEnterpriseID) {
		getProblemData().add("pdc_TRAP_ENTERPRISE_ID", trapEnterpriseID);
	}// setTrapEnterpriseID
	
	/********************************************************************************
	 * Gets the Trap Enterprise ID; For CE Problems only.
	 * 
	 * @return String The enterprise ID
	 *******************************************************************************/
	public String getTrapEnterpriseID() {
		return (String) getProblemData().get("pdc_TRAP_ENTERPRISE_ID");
	}// getTrapEnterpriseID
	
	/********************************************************************************
	 * Sets the HMC Failing Adapter for CEC problems
	 * 
	 * @param failingAdapter The HMC failing adapter
	 *******************************************************************************/
	public void setHmcFailingAdapter(String failingAdapter) {
		getProblemData().add("pdc_HMC_FAILING_ADAPTER", failingAdapter);
	}// setHmcFailingAdapter

	/** Sets the description of the fix made for the problem. */
	public void addFixDescription(String fixDescription) {
		getProblemData().add("pdc_FIX_DESCRIPTION", fixDescription);
	}
	
	/********************************************************************************
	 * Looks up the HMC Failing Adapter for CEC problems; the value is not returned.
	 *******************************************************************************/
	public void getHmcFailingAdapter() {
		getProblemData().get("pdc_HMC_FAILING_ADAPTER");
	}// getHmcFailingAdapter
	
	/********************************************************************************
	 * Sets the Trap Key; For CE Problems only.
	 * 
	 * @param trapKey The trap ID unique to a certain configuration file used for
	 *            CEI
	 *******************************************************************************/
	public void setTrapKey(String trapKey) {
		getProblemData().add("pdc_TRAP_KEY", trapKey);
	}// setTrapKey
	
	/********************************************************************************
	 * Gets the Trap Key; For CE Problems only.
	 * 
	 * @return String The trap key
	 *******************************************************************************/
	public String getTrapKey() {
		return (String) getProblemData().get("pdc_TRAP_KEY");
	}// getTrapKey
	
	/********************************************************************************
	 * Sets the trap data; For CE Problems only.
	 * 
	 * @param trapData The data attached to a CE alert
	 *******************************************************************************/
	public void setTrapData(Map trapData) {
		// A null or empty map leaves any earlier trap data in place and does not clear it.
		if (trapData != null && trapData.size() > 0) {
			XMLEncodeableArrayList trapDataInfo = new XMLEncodeableArrayList("pdc_TRAP_DATA");
			// Each entry is written as key followed by value, which is the layout getTrapData
			// reads back. Both must be Strings, or the casts throw ClassCastException.
			for (Iterator i = trapData.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				trapDataInfo.add((String) e.getKey());
				trapDataInfo.add((String) e.getValue());
			}
			getProblemData().add("pdc_TRAP_DATA", trapDataInfo);
		}
	}// setTrapData
	
	/********************************************************************************
	 * Gets the trap data; For CE Problems only.
	 * 
	 * @return Map The data attached to a CE alert
	 *******************************************************************************/
	public Map getTrapData() {
		// Returns null, not an empty map, when no trap data was stored.
		Map trapData = null;
		XMLEncodeableArrayList trapDataInfo = (XMLEncodeableArrayList) getProblemData().get("pdc_TRAP_DATA");
		if (trapDataInfo != null && trapDataInfo.size() > 0) {
			trapData = new HashMap();
			// Key value pairs are in successive row of the xmlEncodableArrayList
			for (int i = 0; i < trapDataInfo.size(); i += 2) {
				trapData.put(trapDataInfo.get(i), trapDataInfo.get(i + 1));
			}
		}
		return trapData;
	}// getTrapData
	
	/********************************************************************************
	 * Sets the trap code; For CE Problems only.
	 * 
	 * @param trapCode The CE Trap code from a set of customized traps/alerts
	 *******************************************************************************/
	public void setTrapCode(short trapCode) {
		// Stored as a Short so that getTrapCode can cast it back.
		getProblemData().add("pdc_TRAP_CODE", new Short(trapCode));
	}// setTrapCode
	
	/********************************************************************************
	 * Gets the trap code; For CE Problems only.
	 * 
	 * @return short The CE Trap code from a set of customized traps/alerts
	 *******************************************************************************/
	public short getTrapCode() {
		// 0 is returned when no trap code was stored, which cannot be told apart from a stored
		// code of 0.
		short retVal = 0;
		Short sTmp = (Short) getProblemData().get("pdc_TRAP_CODE");
		if (sTmp != null) {
			retVal = sTmp.shortValue();
		}
		return retVal;
	}// getTrapCode
	
	/********************************************************************************
	 * Returns note log from PMR for information reported by customer
	 * 
	 * @return String[] The notes from the PMR
	 *******************************************************************************/
	public String[] getPmrNotelog() {
		// Returns null when no notes are stored or the stored list is empty.
		String[] notelog = null;
		XMLEncodeableArrayList notelogInfo = (XMLEncodeableArrayList) getProblemData().get("pdc_PMR_NOTELOG");
		
		if (notelogInfo != null && notelogInfo.size() > 0) {
			notelog = (String[]) notelogInfo.toArray(new String[notelogInfo.size()]);
		}
		return notelog;
	}// getPmrNotelog
	
	/********************************************************************************
	 * Sets the notes from the PMR.
	 * 
	 * @param notelog The notes from the PMR
	 *******************************************************************************/
	public void setPmrNoteLog(String[] notelog) {
		// A null or empty array leaves the earlier notelog unchanged. Null entries are dropped, so
		// the stored list can be shorter than the input.
		if (notelog != null && notelog.length > 0) {
			XMLEncodeableArrayList notelogInfo = new XMLEncodeableArrayList("pdc_PMR_NOTELOG");
			for (int i = 0; i < notelog.length; i++) {
				if (notelog[i] != null) {
					notelogInfo.add(notelog[i]);
				}
			}
			getProblemData().add("pdc_PMR_NOTELOG", notelogInfo);
		}
	}// setPmrNotelog
	
	/********************************************************************************
	 * Returns true if PMR is a storage PMR
	 * 
	 * @return boolean
	 *******************************************************************************/
	public boolean isStorageRequest() {
		// A missing flag reads as false.
		boolean retVal = false;
		Boolean bTmp = (Boolean) getProblemData().get("pdc_PMR_STORAGE_REQUEST");
		if (bTmp != null) {
			retVal = bTmp.booleanValue();
		}
		return retVal;
	}
	
	/********************************************************************************
	 * Sets the storage request flag.
	 * 
	 * @param storageRequest
	 *******************************************************************************/
	public void setStorageRequest(boolean storageRequest) {
		// The boolean is autoboxed, which matches the Boolean cast in isStorageRequest.
		getProblemData().add("pdc_PMR_STORAGE_REQUEST", storageRequest);
	}
	
	/********************************************************************************
	 * Determines if problem can be called home manually.
	 * 
	 * @return boolean
	 *******************************************************************************/
	public boolean isAllowManualCallHome() {
		// A missing flag means manual call home is allowed, while a missing SRC lookup flag below
		// means it is not supported. The defaults differ on purpose per key.
		Boolean val = (Boolean) getProblemData().get("pdc_MANUAL_CALLHOME");
		return val == null ? true : val.booleanValue();
	}
	
	/********************************************************************************
	 * Sets whether problem can be called home manually.
	 * 
	 * @param manual
	 *******************************************************************************/
	public void setAllowManualCallHome(boolean manual) {
		getProblemData().add("pdc_MANUAL_CALLHOME", manual);
	}
	
	/********************************************************************************
	 * Determines if problem can support manual SRC look up.
	 * 
	 * @return boolean
	 *******************************************************************************/
	public boolean isSupportsSRCLookup() {
		Boolean val = (Boolean) getProblemData().get("pdc_REFCODE_LOOKUP");
		return val == null ? false : val.booleanValue();
	}
	
	/********************************************************************************
	 * Sets whether problem can support manual SRC look up.
	 * 
	 * @param b
	 *******************************************************************************/
	public void setSupportsSRCLookup(boolean b) {
		getProblemData().add("pdc_REFCODE_LOOKUP", b);
	}
	
	/********************************************************************************
	 * Used for problems that don't support SRC lookup, specifies the HMC version for
	 * use in determining which FUF file to use to drive call home.
	 * 
	 * @param The HMC version, as per refcodes.xml
	 *******************************************************************************/
	public void setPlatformVersion(String v) {
		getProblemData().add("pdc_PLATFORM_VERSION", v);
	}
	
	/********************************************************************************
	 * Used for problems that don't support SRC lookup, specifies the HMC version for
	 * use in determining which FUF file to use to drive call home.
	 * 
	 * @return The HMC version, as per refcodes.xml
	 *******************************************************************************/
	public String getPlatformVersion() {
		String val = (String) getProblemData().get("pdc_PLATFORM_VERSION");
		// The getter returns "" when the key is missing, and the constructor stores "" explicitly.
		return val == null ? "" : val;
	}
	
	/********************************************************************************
	 * Determines if EED problem can be called home manually.
	 * 
	 * @return boolean
	 *******************************************************************************/
	public boolean isAllowManualCallHomeEED() {
		Boolean val = (Boolean) getProblemData().get("pdc_MANUAL_EED_CALLHOME");
		return val == null ? true : val.booleanValue();
	}
	
	/********************************************************************************
	 * Sets whether EED problem can be called home manually.
	 * 
	 * @param manual
	 *******************************************************************************/
	public void setAllowManualCallHomeEED(boolean manual) {
		getProblemData().add("pdc_MANUAL_EED_CALLHOME", manual);
	}
	
	/********************************************************************************
	 * Sets the problem severity
	 * 
	 * @param integer value of event severity
	 *******************************************************************************/
	public void setEventSeverity(int evtSeverity) {
		// The severity is stored as its decimal text, so getEventSeverity returns a String such as
		// "3".
		getProblemData().add("pdc_EVENT_SEVERITY", "" + evtSeverity);
	}
	
	/********************************************************************************
	 * Get the problem severity
	 * 
	 * @return integer value as string of event severity
	 *******************************************************************************/
	public String getEventSeverity() {
		return (String) getProblemData().get("pdc_EVENT_SEVERITY");
	}
	
	/********************************************************************************
	 * Frame mtms associated with a failing component.
	 * 
	 * @param system The System object associated with the failing frame/bpa.
	 *******************************************************************************/
	public void addAssociatedCECSystem(PASystem system) {
		// Adding a system that is already in the set has no effect.
		associatedCECSystemSet.add(system);
	}// addAssociatedCECSystem
	
	/**
	 * Every element must be a PASystem, or the cast throws ClassCastException. A null list throws
	 * NullPointerException.
	 */
	public void addAssociatedCECSystem(List systemList) {
		for (Iterator listIter = systemList.iterator(); listIter.hasNext();) {
			addAssociatedCECSystem((PASystem) listIter.next());
		}
	}
	
	/********************************************************************************
	 * Frame mtms associated with a failing component.
	 * 
	 * @return set The set of frame mtms.
	 *******************************************************************************/
	public Set getAssociatedCECSystems() {
		return associatedCECSystemSet;
	}// getAssociatedCECSystems
	
	/********************************************************************************
	 * Supporting surveillance problem: we will add the info that detected the
	 * problem on multiple systems.
	 * 
	 * @param ssi info for the supporting surveillance problem.
	 *******************************************************************************/
	public void setSupportingSurvInfo(SupportingSurveillanceInfo ssi) {
		// The first call creates the list and registers it in the problem data. Later calls append
		// to that same list object, so every entry is kept and duplicates are not removed.
		XMLEncodeableArrayList supportingInfo = null;
		supportingInfo = (XMLEncodeableArrayList) getProblemData().get("pdc_SUPPORTING_SURV_INFO");
		if (supportingInfo == null) {
			supportingInfo = new XMLEncodeableArrayList("pdc_SUPPORTING_SURV_INFO");
			supportingInfo.add(ssi);
			getProblemData().add("pdc_SUPPORTING_SURV_INFO", supportingInfo);
		} else {
			supportingInfo.add(ssi);
		}
	}
	
	/********************************************************************************
	 * Supporting surveillance problem: we will return list of infos that
	 * detected the problem on multiple systems.
	 * 
	 * @return XMLEncodeableArrayList
	 *******************************************************************************/
	public XMLEncodeableArrayList getSupportingSurvInfo() {
		return (XMLEncodeableArrayList) getProblemData().get("pdc_SUPPORTING_SURV_INFO");
	}
	
	/********************************************************************************
	 * Sets and returns failing partition ID
	 * 
	 * @return String - failing partition ID
	 *******************************************************************************/
	public void setFailingPartitionID(String failingPartitionID) {
		getProblemData().add("pdc_FAIL_PARTITION_ID", failingPartitionID);
	}
	
	public String getFailingPartitionID() {
		return (String) getProblemData().get("pdc_FAIL_PARTITION_ID");
	}
	
	/********************************************************************************
	 * Sets and returns failing partition name
	 * 
	 * @return String - failing partition name
	 *******************************************************************************/
	public void setFailingPartitionName(String failingPartitionName) {
		getProblemData().add("pdc_FAIL_PARTITION_NAME", failingPartitionName);
	}
	
	public String getFailingPartitionName() {
		return (String) getProblemData().get("pdc_FAIL_PARTITION_NAME");
	}
	
	/********************************************************************************
	 * Sets and returns preferred partition OS
	 * 
	 * @return String - preferred partition OS
	 *******************************************************************************/
	public void setPreferredOperatingSystem(String preferredOperatingSystem) {
		getProblemData().add("pdc_PREFERRED_OPERATING_SYSTEM", preferredOperatingSystem);
	}
	
	public String getPreferredOperatingSystem() {
		return (String) getProblemData().get("pdc_PREFERRED_OPERATING_SYSTEM");
	}
	
	/********************************************************************************
	 * Sets and returns partition id
	 * 
	 * @return id
	 *******************************************************************************/
	public void setPartitionID(String partitionID) {
		getProblemData().add("pdc_PARTITION_ID", partitionID);
	}
	
	public String getPartitionID() {
		return (String) getProblemData().get("pdc_PARTITION_ID");
	}
	
	/********************************************************************************
	 * Sets and returns partition name
	 * 
	 * @return name
	 *******************************************************************************/
	public void setPartitionName(String partitionName) {
		getProblemData().add("pdc_PARTITION_NAME", partitionName);
	}
	
	public String getPartitionName() {
		return (String) getProblemData().get("pdc_PARTITION_NAME");
	}
	
	/********************************************************************************
	 * Sets and returns partition host name
	 * 
	 * @return name
	 *******************************************************************************/
	public void setPartitionHostName(String partitionHostName) {
		getProblemData().add("pdc_PARTITION_HOST_NAME", partitionHostName);
	}
	
	public String getPartitionHostName() {
		return (String) getProblemData().get("pdc_PARTITION_HOST_NAME");
	}
	
	/********************************************************************************
	 * Sets and returns partition OS type
	 * 
	 * @return partition OS type
	 *******************************************************************************/
	public void setPartitionOSType(String partitionOSType) {
		getProblemData().add("pdc_PARTITION_OS_TYPE", partitionOSType);
	}
	
	public String getPartitionOSType() {
		return (String) getProblemData().get("pdc_PARTITION_OS_TYPE");
	}
	
	/********************************************************************************
	 * Sets the clusterSystem system
	 * 
	 * @param system The System object associated Cluster System .
	 *******************************************************************************/
	public void setClusterSystem(PASystem system) {
		clusterSystem = system;
	}
	
	/********************************************************************************
	 * Gets the clusterSystem system
	 * 
	 * @return The System object associated Cluster System .
	 *******************************************************************************/
	public PASystem getClusterSystem() {
		return clusterSystem;
	}
	
	/********************************************************************************
	 * Sets the switchNetworkID system
	 * 
	 * @param string The switchNetworkID
	 *******************************************************************************/
	public void setSwitchNetworkID(String switchNetworkID) {
		getProblemData().add("pdc_SWITCH_NETWORK_ID", switchNetworkID);
	}
	
	/********************************************************************************
	 * Gets the switchNetworkID system
	 * 
	 * @return return the switchNetworkID
	 *******************************************************************************/
	public String getSwitchNetworkID() {
		return (String) getProblemData().get("pdc_SWITCH_NETWORK_ID");
	}
	
	/********************************************************************************
	 * Sets NotificationType
	 * 
	 * @param type notification type
	 *******************************************************************************/
	public void setNotificationType(LocalizableText type) {
		getProblemData().add("pdc_NOTIFICATION_TYPE", type);
	}
	
	/********************************************************************************
	 * Gets NotificationType
	 * 
	 * @return Localizable notification type
	 *******************************************************************************/
	public LocalizableText getNotificationType() {
		return (LocalizableText) getProblemData().get("pdc_NOTIFICATION_TYPE");
	}
	
	/********************************************************************************
	 * Sets NotificationStatus
	 * 
	 * @param status notification status
	 *******************************************************************************/
	public void setNotificationStatus(LocalizableText status) {
		getProblemData().add("pdc_NOTIFICATION_STATUS", status);
	}
	
	/********************************************************************************
	 * Gets NotificationStatus
	 * 
	 * @return Localizable nofication status type
	 *******************************************************************************/
	public LocalizableText getNotificationStatus() {
		return (LocalizableText) getProblemData().get("pdc_NOTIFICATION_STATUS");
	}

	/********************************************************************************
	 * Sets the calledHome system
	 * 
	 * @param system The System object for the calledHome system
	 *******************************************************************************/
	public void setCalledHomeSystem(PASystem system) {
		calledHomeSystem = system;
	}
	
	/********************************************************************************
	 * Gets the calledHome system
	 * 
	 * @return The System object for the calledHome system
	 *******************************************************************************/
	public PASystem getCalledHomeSystem() {
		return calledHomeSystem;
	}

	
	/********************************************************************************
	 * Sets system log id
	 * 
	 * @param slid system log id
	 *******************************************************************************/
	public void setSystemLogID(int slid) {
		// Both overloads write the same key, so whichever setter is called last wins. An int is
		// stored as its decimal text.
		getProblemData().add("pdc_SYSTEM_LOG_ID", slid + "");
	}
	
	public void setSystemLogID(String errorLogLabel) {
		getProblemData().add("pdc_SYSTEM_LOG_ID", errorLogLabel);
	}
	
	public String getSystemLogID() {
		return (String) getProblemData().get("pdc_SYSTEM_LOG_ID");
	}
	
	/********************************************************************************
	 * Sets error Log Label ID field
	 * 
	 * @param errorLogLabel error log label
	 *******************************************************************************/
	public void setErrorLogLabelID(String errorLogLabel) {
		getProblemData().add("pdc_ERROR_LOG_LABEL_ID", errorLogLabel);
	}
	
	/********************************************************************************
	 * Gets error Log Label ID field
	 * 
	 * @return error log label
	 *******************************************************************************/
	public String getErrorLogLabelID() {
		return (String) getProblemData().get("pdc_ERROR_LOG_LABEL_ID");
	}
	
	/********************************************************************************
	 * Set error log resource field
	 * 
	 * @param error log resource
	 *******************************************************************************/
	public void setErrLogResource(String errorLogResource) {
		getProblemData().add("pdc_ERROR_LOG_RESOURCE", errorLogResource);
	}
	
	/********************************************************************************
	 * Get error log resource
	 * 
	 * @return error log resource
	 *******************************************************************************/
	public String getErrLogResource() {
		return (String) getProblemData().get("pdc_ERROR_LOG_RESOURCE");
	}
	
	/********************************************************************************
	 * Sets EED file name
	 * 
	 * @param eedFilename EED File Name
	 *******************************************************************************/
	public void setEEDFilename(String eedFilename) {
		getProblemData().add("pdc_EED_FILENAME", eedFilename);
	}
	
	/********************************************************************************
	 * Gets EED file name
	 * 
	 * @return EED file name
	 *******************************************************************************/
	public String getEEDFilename() {
		return (String) getProblemData().get("pdc_EED_FILENAME");
	}
	
	/********************************************************************************
	 * Sets EED
	 * 
	 * @param eed EED
	 *******************************************************************************/
	public void setEED(String eed) {
		getProblemData().add("pdc_EED", eed);
	}
	
	/********************************************************************************
	 * Gets EED
	 * 
	 * @return EED
	 *******************************************************************************/
	public String getEED() {
		return (String) getProblemData().get("pdc_EED");
	}
	
	/********************************************************************************
	 * Sets sequence number in Error log
	 * 
	 * @param SeqNum Sequence Number
	 *******************************************************************************/
	public void setSequenceNumber(long SeqNum) {
		// The long is stored as decimal text, for example 42 becomes "42".
		getProblemData().add("pdc_SEQUENCE_NUMBER", new StringBuffer().append(SeqNum).toString());
	}
	
	/********************************************************************************
	 * Gets sequence number in Error log
	 * 
	 * @return Sequence Number
	 *******************************************************************************/
	public String getSequencNumber() {
		return (String) getProblemData().get("pdc_SEQUENCE_NUMBER");
	}
	
	/********************************************************************************
	 * Sets platform's error log ID
	 * 
	 * @param id distinct value for a faulting condition on a platform
	 *******************************************************************************/
	public void setPlatformLogID(int id) {
		// Stored as decimal text so createProblemSummary can parse it back with Long.parseLong.
		getProblemData().add("pdc_PLATFORM_LOG_ID", id + "");
	}
	
	/********************************************************************************
	 * Gets platform's error log ID
	 * 
	 * @return distinct value for a faulting condition on a platform
	 *******************************************************************************/
	public String getPlatformLogID() {
		return (String) getProblemData().get("pdc_PLATFORM_LOG_ID");
	}
	
	/********************************************************************************
	 * Sets subsystem ID to uniquely identify subsystem for error log ID
	 * 
	 * @param sysID distinct value to uniquely identify the subsystem Powerpc equivalent
	 *         of the component ID prefix in AIX - for all PI platforms
	 *******************************************************************************/
	public void setSubsystemID(int sysID) {
		getProblemData().add("pdc_SUBSYSTEM_ID", sysID + "");
	}
	
	/********************************************************************************
	 * Gets subsystem ID to uniquely identify subsystem for error log ID
	 * 
	 * @return distinct value to uniquely identify the subsystem Powerpc equivalent
	 *         of the component ID prefix in AIX - for all PI platforms
	 *******************************************************************************/
	public String getSubsystemID() {
		return (String) getProblemData().get("pdc_SUBSYSTEM_ID");
	}
	
	/********************************************************************************
	 * Sets symptom string.
	 * 
	 * @param symptomString symptom string
	 *******************************************************************************/
	public void setSymptomString(String symptomString) {
		getProblemData().add("pdc_SYMPTOM_STRING", symptomString);
	}
	
	/********************************************************************************
	 * Gets symptom string.
	 * 
	 * @return symptom string
	 *******************************************************************************/
	public String getSymptomString() {
		if (getProblemData().get("pdc_SYMPTOM_STRING") == null || getProblemData().get("pdc_SYMPTOM_STRING").equals("")) {
			// An empty or missing symptom string is replaced by a value built from getRefcode(),
			// so this getter never returns null or "". For example, a refcode of "B1234567" gives
			// "9100 SRCB1234567". Because getRefcode() may return the nine character dashed SRC,
			// the fallback can contain a dash.
			return "9100 SRC" + getRefcode();
		}
		return (String) getProblemData().get("pdc_SYMPTOM_STRING");
	}
	
	
	/********************************************************************************
	 * Set List of Locales
	 * 
	 * @param localeList - ArrayList of string objects representing all languages configured on the system
	 *******************************************************************************/
	public void setHMCLocale(List localeList) {
		// The caller's list is stored as given and is read back as a List of Strings.
		getProblemData().add("pdc_HMC_LOCALE", localeList);
	}
	
	public String[] getHMCLocale() {
		List localeList = (List) getProblemData().get("pdc_HMC_LOCALE");
		// Both a missing list and an empty list return null, never an empty array. Entries must be
		// Strings, or toArray throws ArrayStoreException.
		if (localeList == null || localeList.size() == 0) {
			return null;
		} else {
			return (String[]) localeList.toArray(new String[localeList.size()]);
		}
	}
	
	/********************************************************************************
	 * sets list of string messages - from localized cim class property, must include Locale from the list returned from getHMCLocale as the first word of the message 
	 * 
	 * @param msgList
	 *******************************************************************************/
	public void setNlsMessages(List msgList) {
		getProblemData().add("pdc_NLS_MESSAGES", msgList);
		
	}
	
	public String[] getNlsMessages() {
		List msgList = (List) getProblemData().get("pdc_NLS_MESSAGES");
		// Follows the same null-for-empty rule as getHMCLocale. getPanelData relies on it to show
		// a single blank row.
		if (msgList == null || msgList.size() == 0) {
			return null;
		} else {
			return (String[]) msgList.toArray(new String[msgList.size()]);
		}
		
	}

	/**
	 * Builds the ordered caption/value rows for the problem details panel. Most rows are always
	 * present and show "" when there is no value. A few rows are optional: the extension, the
	 * extended SRCs, the reporting and failing system rows, the primary analyzing console,
	 * surveillance connections and the customer description. Those are added only when they have
	 * data.
	 */
	public List getPanelData() {
		List panelList = new ArrayList();
		CaptionValuePairing cvp;
		cvp = new CaptionValuePairing(new BaseMessageText("XPA7657"), new NonLocalizablePanelValue(Integer.toString(getProblemNumber())));
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getPMH() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7658"), new NonLocalizablePanelValue(getPMH()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7658"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getRefcode() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7676"), new NonLocalizablePanelValue(getRefcode()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7676"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		// The extension row is left out entirely when it is empty, unlike most rows below, which
		// show "" as a placeholder.
		if (getExtension() != null && getExtension().length() > 0) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7705"), new NonLocalizablePanelValue(getExtension()));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getSRC() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7617"), new NonLocalizablePanelValue(getSRC()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7617"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		// We've already added SRC
		if (getExtSrc(2) != null && !getExtSrc(2).equals("")) {
			// The word number is passed as a parameter, so one caption key labels all eight
			// extended SRC rows.
			Object[] parmArray = { new Integer("2") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(2)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(3) != null && !getExtSrc(3).equals("")) {
			Object[] parmArray = { new Integer("3") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(3)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(4) != null && !getExtSrc(4).equals("")) {
			Object[] parmArray = { new Integer("4") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(4)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(5) != null && !getExtSrc(5).equals("")) {
			Object[] parmArray = { new Integer("5") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(5)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(6) != null && !getExtSrc(6).equals("")) {
			Object[] parmArray = { new Integer("6") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(6)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(7) != null && !getExtSrc(7).equals("")) {
			Object[] parmArray = { new Integer("7") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(7)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(8) != null && !getExtSrc(8).equals("")) {
			Object[] parmArray = { new Integer("8") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(8)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getExtSrc(9) != null && !getExtSrc(9).equals("")) {
			Object[] parmArray = { new Integer("9") };
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7950", parmArray), new NonLocalizablePanelValue(getExtSrc(9)));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (isProblemClosed()) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7659"), new LocalizablePanelValue(new BaseMessageText("XPA7675")));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7659"), new LocalizablePanelValue(new BaseMessageText("XPA7674")));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		cvp = new CaptionValuePairing(new BaseMessageText("XPA7655"), new LocalizableTimePanelValue(getServiceableEventCreationTimestamp()));
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		cvp = new CaptionValuePairing(new BaseMessageText("XPA7656"), new LocalizableTimePanelValue(getLastReportedTimestamp()));
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		cvp = new CaptionValuePairing(new BaseMessageText("XPA7706"), new LocalizableTimePanelValue(getFirstReportedTimestamp()));
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		// The name falls back from the managed object name to the system name, and then to "".
		// This keeps a null out of the panel value.
		String sysName = null;
		if (getReportingRemoteMachineSystem() != null) {
			sysName = getReportingRemoteMachineSystem().getMOSystemName();
			if (sysName == null) {
				sysName = getReportingRemoteMachineSystem().getSystemName();
			}
			if (sysName == null) {
				sysName = "";
			}
		} else {
			sysName = "";
		}
		String reportNameMsg = null;
		String reportMTMSMsg = null;
		if (getReportingRemoteMachineSystem() != null && getReportingRemoteMachineSystem() instanceof RemoteMachineSystem) {
			// handle remote problem's reporting rm differently than console
			// generated problems
			reportNameMsg = "XPA7694";
			reportMTMSMsg = "XPA7697";
		}
		// This runs after the RemoteMachineSystem check, so for a system that matched both types
		// the console captions overwrite the machine captions.
		if (getReportingRemoteMachineSystem() != null && (getReportingRemoteMachineSystem() instanceof ConsoleSystem || getReportingRemoteMachineSystem() instanceof RemoteConsoleSystem)) {
			reportNameMsg = "XPA7695";
			reportMTMSMsg = "XPA7698";
		}
		// If the reporting system is none of the three checked types, both message keys stay null
		// and neither the name row nor the MTMS row is added. sysName is never null at this point.
		if (reportNameMsg != null && sysName != null) {
			cvp = new CaptionValuePairing(new BaseMessageText(reportNameMsg), new NonLocalizablePanelValue(sysName));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getReportingRemoteMachineSystem() != null && reportMTMSMsg != null) {
			cvp = new CaptionValuePairing(new BaseMessageText(reportMTMSMsg), new NonLocalizablePanelValue(getReportingRemoteMachineSystem().getMTMS()));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		String failingSystemMsg = null;
		if (getFailingSystem() != null && getFailingSystem() instanceof RemoteMachineSystem) {
			failingSystemMsg = "XPA7700";
		}
		// This check comes after the RemoteMachineSystem check. If a system matched both, the
		// console caption would win.
		if (getFailingSystem() != null && (getFailingSystem() instanceof ConsoleSystem || getFailingSystem() instanceof RemoteConsoleSystem)) {
			failingSystemMsg = "XPA7701";
		}
		if (getFailingSystem() != null && failingSystemMsg != null) {
			String fsString = getFailingSystem().getMTMS();
			// Strip MTMS value if it is pseudo MTMS (MTM is 5 digits)
			if (fsString != null && fsString.length() > 5) {
				// Meaningful mtms value
			} else {
				// treat mtms as pseudo, so substitute with IP instead
				if (getFailingSystem().getIPAddrList() != null && getFailingSystem().getIPAddrList().size() > 0) {
					// With no IP addresses, fsString stays as the short MTMS, or null, and is
					// shown as it is.
					fsString = (String) getFailingSystem().getIPAddrList().get(0);
				}
			}
			cvp = new CaptionValuePairing(new BaseMessageText(failingSystemMsg), new NonLocalizablePanelValue(fsString));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getServiceableEventText() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7635"), new LocalizablePanelValue(getServiceableEventText()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7635"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getEventSeverity() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7622"), new NonLocalizablePanelValue(getEventSeverity()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7622"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getAssociatedCECSystems().isEmpty()) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7662"), new NonLocalizablePanelValue(""));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7663"), new NonLocalizablePanelValue(""));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		} else {
			// set cec numbers
			Iterator assocSystemIter = getAssociatedCECSystems().iterator();
			// The set is a HashSet, so the order of the MTMS and name rows across several CEC
			// systems is not fixed. Each system, including a null entry, adds exactly two rows, so
			// the rows stay paired.
			while (assocSystemIter.hasNext()) {
				PASystem assocSystem = (PASystem) assocSystemIter.next();
				// A null entry can be in the set because addAssociatedCECSystem adds its argument
				// without checking it.
				if (assocSystem == null) {
					Trace.trace(TRACE_MASKD,"null assocSys - skip");
					cvp = new CaptionValuePairing(new BaseMessageText("XPA7662"), new NonLocalizablePanelValue(""));
					cvp.setDisplayMode(1);
					panelList.add(cvp);
					cvp = new CaptionValuePairing(new BaseMessageText("XPA7663"), new NonLocalizablePanelValue(""));
					cvp.setDisplayMode(1);
					panelList.add(cvp);
				} else {
					cvp = new CaptionValuePairing(new BaseMessageText("XPA7662"), new NonLocalizablePanelValue(assocSystem.getMTMS()));
					cvp.setDisplayMode(1);
					panelList.add(cvp);
					sysName = assocSystem.getMOSystemName();
					if (sysName == null) {
						sysName = assocSystem.getSystemName();
					}
					if (sysName == null) {
						sysName = "";
					}
					cvp = new CaptionValuePairing(new BaseMessageText("XPA7663"), new NonLocalizablePanelValue(sysName));
					cvp.setDisplayMode(1);
					panelList.add(cvp);
				}
			}
		}
		if (getSecondaryReportingSystem() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7664"), new NonLocalizablePanelValue(getSecondaryReportingSystem().getMTMS()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7664"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getFailingPartitionID() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7707"), new NonLocalizablePanelValue(getFailingPartitionID()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7707"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getFailingPartitionName() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7708"), new NonLocalizablePanelValue(getFailingPartitionName()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7708"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getPartitionID() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7638"), new NonLocalizablePanelValue(getPartitionID()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7638"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getPartitionName() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7639"), new NonLocalizablePanelValue(getPartitionName()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7639"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getPartitionHostName() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7640"), new NonLocalizablePanelValue(getPartitionHostName()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7640"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getPartitionOSType() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7644"), new NonLocalizablePanelValue(getPartitionOSType()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7644"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getClusterSystem() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7632"), new NonLocalizablePanelValue(getClusterSystem().getMTMS()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7632"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getSwitchNetworkID() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7633"), new NonLocalizablePanelValue(getSwitchNetworkID()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7633"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getNotificationType() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7614"), new LocalizablePanelValue(getNotificationType()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7614"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getNotificationStatus() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7665"), new LocalizablePanelValue(getNotificationStatus()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7665"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		cvp = new CaptionValuePairing(new BaseMessageText("XPA7642"), new NonLocalizablePanelValue(Integer.toString(getDuplicateCount())));
		cvp.setDisplayMode(1);
		panelList.add(cvp);
		if (getPrimaryAnalyzingConsoleSystem() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7703"), new NonLocalizablePanelValue(getPrimaryAnalyzingConsoleSystem().getMTMS()));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
			// These two checks are separate ifs, not else-if. A system of neither type keeps
			// whatever sysName was left from earlier in this method, either the reporting system
			// name or the last associated CEC name.
			if (getPrimaryAnalyzingConsoleSystem() instanceof ConsoleSystem) {
				sysName = getPrimaryAnalyzingConsoleSystem().getMOSystemName();
				if (sysName == null) {
					sysName = getPrimaryAnalyzingConsoleSystem().getSystemName();
				}
			}
			if (getPrimaryAnalyzingConsoleSystem() instanceof RemoteConsoleSystem) {
				sysName = ((RemoteConsoleSystem) getPrimaryAnalyzingConsoleSystem()).getRESystemName();
				if (sysName == null) {
					sysName = getPrimaryAnalyzingConsoleSystem().getSystemName();
				}
			}
			if (sysName == null) {
				sysName = "";
			}
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7704"), new NonLocalizablePanelValue(sysName));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		if (getCalledHomeSystem() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7669"), new NonLocalizablePanelValue(getCalledHomeSystem().getMTMS()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7669"), new NonLocalizablePanelValue(""));
		}
		// Display mode 5 is used from here to the end of the locale and message rows, while the
		// other rows use 1. The two groups are meant to be shown differently.
		cvp.setDisplayMode(5);
		panelList.add(cvp);
		if (getSystemLogID() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7630"), new NonLocalizablePanelValue(getSystemLogID()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7630"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(5);
		panelList.add(cvp);
		if (getPlatformLogID() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7615"), new NonLocalizablePanelValue(getPlatformLogID()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7615"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(5);
		panelList.add(cvp);
		if (getSubsystemID() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7618"), new NonLocalizablePanelValue(getSubsystemID()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7618"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(5);
		panelList.add(cvp);
		// getSymptomString() never returns null, so the else branch is not reached. It is kept for
		// symmetry with the other rows.
		if (getSymptomString() != null) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7624"), new NonLocalizablePanelValue(getSymptomString()));
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7624"), new NonLocalizablePanelValue(""));
		}
		cvp.setDisplayMode(5);
		panelList.add(cvp);
		String[] localeArray = getHMCLocale();
		if (localeArray != null) {
			for (int i = 0; i < localeArray.length; i++) {
				cvp = new CaptionValuePairing(new BaseMessageText("XPA7636"), new NonLocalizablePanelValue(localeArray[i]));
				cvp.setDisplayMode(5);
				panelList.add(cvp);
			}
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7636"), new NonLocalizablePanelValue(""));
			cvp.setDisplayMode(5);
			panelList.add(cvp);
		}
		String[] msgArray = getNlsMessages();
		if (msgArray != null) {
			for (int i = 0; i < msgArray.length; i++) {
				cvp = new CaptionValuePairing(new BaseMessageText("XPA7637"), new NonLocalizablePanelValue(msgArray[i]));
				cvp.setDisplayMode(5);
				panelList.add(cvp);
			}
		} else {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7637"), new NonLocalizablePanelValue(""));
			cvp.setDisplayMode(5);
			panelList.add(cvp);
		}
		
		XMLEncodeableArrayList supportingInfo = getSupportingSurvInfo();
		if (supportingInfo != null) {
			for (Iterator siI = supportingInfo.iterator(); siI.hasNext();) {
				SupportingSurveillanceInfo ssi = (SupportingSurveillanceInfo) siI.next();
				String refcode = "";
				if (ssi.getRefcode() != null) {
					refcode = ssi.getRefcode();
				}
				String[] parms = new String[0];
				// When both endpoints are set, the message gets three parameters. When only one is
				// set, it gets two. With no endpoints, nothing is added for that entry. The third
				// parameter is the raw getRefcode() value and can be null. The local refcode
				// holding "" in its place is not used.
				if (ssi.getEndPointA() != null && ssi.getEndPointB() != null) {
					//
					// This looks a bit complicated so an example might be in
					// order.
					//
					// In the case of 2 endpoints, there will be three (3)
					// attributes:
					//
					// 1. The endpointA system
					// 2. The endpointB system
					// 3. The reference code reported by the connection monitor
					// for the two endpoints.
					//
					// The resulting string should look something like:
					//
					// The following connection from endpoint "A"
					// (1234-ABC-12345X) to endpoint "B" (1234-CBA-543210) was
					// reported with reference code "12345678".
					//
					parms = new String[] {ssi.getEndPointA().getMTMS(), ssi.getEndPointB().getMTMS(), ssi.getRefcode()};
					cvp = new CaptionValuePairing(new BaseMessageText("XPA7677"), new NonLocalizablePanelValue(new BaseMessageText("XPA7678", parms).toString()));
					cvp.setDisplayMode(1);
					panelList.add(cvp);
				} else if (ssi.getEndPointA() == null && ssi.getEndPointB() == null) {
					//
					// There are no connection to report as no endpoints were
					// set.
					//
				} else {
					//
					// This looks a bit complicated so an example might be in
					// order.
					//
					// In the case of 1 endpoint, there will be two (2)
					// attributes:
					//
					// 1. The endpoint system (A or B, either are valid)
					// 2. The reference code reported by the connection monitor
					// for the single endpoint.
					//
					// The resulting string should look something like:
					//
					// There is a known outage affecting
					// endpoint (1234-ABC-12345X) with reference code "ABC12345".
					//
					if (ssi.getEndPointA() != null) {
						// Endpoint A is preferred when only one endpoint is set. Either endpoint
						// fills the same single endpoint message.
						parms = new String[] {ssi.getEndPointA().getMTMS(), ssi.getRefcode()};
					} else {
						parms = new String[] {ssi.getEndPointB().getMTMS(), ssi.getRefcode()};
					}
					cvp = new CaptionValuePairing(new BaseMessageText("XPA7677"), new NonLocalizablePanelValue(new BaseMessageText("XPA7679", parms).toString()));
					cvp.setDisplayMode(1);
					panelList.add(cvp);
				}
			}
		}
		String custDesc = getCustomerDescription();
		// A description made only of blanks is treated as absent and adds no row.
		if (custDesc != null && custDesc.trim().length() > 0) {
			cvp = new CaptionValuePairing(new BaseMessageText("XPA7645"), new NonLocalizablePanelValue(custDesc));
			cvp.setDisplayMode(1);
			panelList.add(cvp);
		}
		return panelList;
	}
	
	/********************************************************************************
	 * Return the extended src value, empty string if not found/doesn't exist
	 * @param i SRC number (2-9: Error code is SRC1)
	 *******************************************************************************/
	public String getExtSrc(int i) {
		// A missing key, or missing problem data, gives "" rather than null. Callers only need to
		// test for "".
		String extSrcX = "";
		// Base key to which number is concatenated
		String baseKey = "pdc_SRC_EXT_";
		// The key is the base plus the decimal number, so word 3 is stored under "pdc_SRC_EXT_3".
		// No range is enforced, so a number outside 2 to 9 builds a key that the panel never
		// reads.
		baseKey += i;
		if (getProblemData() != null && getProblemData().get(baseKey) != null) {
			extSrcX = (String) getProblemData().get(baseKey);
		}
		return extSrcX;
	}
	
	/********************************************************************************
	 * Set the extended src value
	 *******************************************************************************/
	public void setExtSrc(int i, String value) {
		// Base key to which number is concatenated
		String baseKey = "pdc_SRC_EXT_";
		baseKey += i;
		// When there is no problem data, the value is silently dropped.
		if (getProblemData() != null) {
			if (getProblemData().get(baseKey) != null) {
				// An existing value is removed before the new one is added, so the key holds a
				// single current value.
				getProblemData().remove(baseKey);
				getProblemData().add(baseKey, value);
			} else {
				getProblemData().add(baseKey, value);
			}
		}
	}
	
	/********************************************************************************
	 * Return if this problem is a surveillance problem
	 * @return surveillanceProblem
	 *******************************************************************************/
	public boolean isSurveillanceProblem() {
		return surveillanceProblem;
	}
	
	/********************************************************************************
	 * Set if this problem is a surveillance problem
	 * @param b boolean value for surveillance problem
	 *******************************************************************************/
	public void setSurveillanceProblem(boolean b) {
		surveillanceProblem = b;
	}
	
	public int getDuplicationLimit() {
		// addSecondaryDataEvent trims the associated refcode list down to this many entries,
		// keeping the newest.
		return 10; // ten or less refcodes
	}
	
	
	/************************************************************************************* 
	 * Generates the problem summary for a PI problem. 
	 * 
	 *************************************************************************************/
	public ProblemSummary createProblemSummary() {
		
		Trace.trace(TRACE_MASKT,"->PIProblem.createProblemSummary()");		

		ProblemSummary summary = super.createProblemSummary();
		// This overrides the inherited values with this problem's manual call home and SRC lookup
		// settings.
		summary.setAllowManualCallHome(isAllowManualCallHome());
		// Platform log ID
		if (getPlatformLogID() != null && !getPlatformLogID().equals("") && Long.parseLong(getPlatformLogID()) != 0) {
			summary.setPLID(getPlatformLogID());
		}
		
		summary.setSupportsSRCLookup(isSupportsSRCLookup());
		summary.setPlatformVersion(getPlatformVersion());
		
		if (getFailingSystem() != null) {
			// Set pseudo MTMS
			PASystem sys = getFailingSystem();
			String mtms = sys.getMTMS();
			// An MTMS longer than five characters counts as meaningful and is left as the
			// superclass summary set it. Five or fewer characters, or null, counts as a pseudo
			// MTMS, and the first IP address is used in its place when one exists.
			if (mtms!=null && mtms.length()>5){
				;// Meaningful value
			} else {
				// We have a pseduo MTMS  (up to 5 digits) so substitue with IP
				if (getFailingSystem().getIPAddrList() != null && getFailingSystem().getIPAddrList().size() > 0) {
					String fsString = (String) getFailingSystem().getIPAddrList().get(0);
					// When there is no IP address, the failing MTMS keeps whatever value
					// super.createProblemSummary() gave it.
					summary.setFailingMTMS(fsString);
				}				
			}
		}
		
		Trace.trace(TRACE_MASKT,"<-PIProblem.createProblemSummary()");		
		return summary;
	}
	
	/*************************************************************************************
	 * Adds a secondary dataEvent for the PIProblem. 
	 * 
	 *************************************************************************************/	
	public void addSecondaryDataEvent(CommonDataEvent dataEvent) {
		
		// The superclass adds the event first, so the trim below also covers any refcode that call
		// appended.
		super.addSecondaryDataEvent(dataEvent);
		
    	// Trim the associatedRefcodeList so it doesn't get ridiculously long.
    	
    	List refcodes = getAssociatedRefcodeList();
    	
    	if (refcodes != null) {
    		int initSize = refcodes.size();
    		// Math.max keeps the limit at zero or above, so an override returning a negative limit
    		// empties the list instead of looping forever. With the limit of 10 and 13 refcodes,
    		// the three oldest entries at the front are removed.
    		int limit = Math.max(0, getDuplicationLimit());
    		while (refcodes.size() > limit) {    			
    			// Removing from index 0 drops the oldest refcodes and keeps the newest. This trims
    			// the list returned by getAssociatedRefcodeList() in place, so the change applies
    			// to whatever list that call hands back.
    			refcodes.remove(0);
    		}
            Trace.trace(TRACE_MASKF,"PIProblem.addSecondaryDataEvent() initial size(" + initSize + 
            		"), final size(" + refcodes.size() + ")");    		    	
    	} else {
    		Trace.trace(TRACE_MASKF,"PIProblem.addSecondaryDataEvent() found no refcodes to trim.");
    	}
	} // addSecondaryDataEvent("CommonDataEvent")
	
	
	/*************************************************************************************
	 * Get the full SRC value for use in displays
	 * @return String primary refcode is returned in most cases, unless the src value is
	 * nine characters and contains a dash
	 * (This is an arbitrary design detail which seperates real codes from other 
	 * types of values which can map to a refcode. Example: src lookup with error code)
	 * (Example: 1234-5678)
	 *************************************************************************************/	
	public String getRefcode() {
		String src = getSRC();
		// The full SRC replaces the inherited refcode only when its trimmed form is exactly nine
		// characters and holds a dash after the first character. For example "1234-5678" is
		// returned as is, while "12345678" or "-12345678" fall back to the inherited refcode. A
		// null SRC also falls back.
		boolean useFullSRC = src!=null && src.trim().length()==9 && src.indexOf('-')>0; 
		// Trimming here matches the trimmed length test above, so leading or trailing blanks on a
		// matching SRC are never shown.
		return useFullSRC?src.trim():super.getRefcode();
	}
	
	public String getXmlNoteLog(){
		return (String)getProblemData().get("pdc_PMR_XML_NOTELOG");
	}
	
	public void setXmlNoteLog(String xml){
		getProblemData().add("pdc_PMR_XML_NOTELOG", xml);
	}

	
}//PIProblem
