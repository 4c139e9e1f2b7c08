package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

/** 
* This class is used for persitance purposes, it can be registered as the persitable class and then
* when saving the data for this class the getPersistentData method of this class is used to get the
* data that will be stored in the XMITServiceInfoPersistentData object. The constructor with the
* PersistentData instead of the Persistable is used to break up the data in this object into the
* XMITServiceInfoPersistentData that actually gets stored.
*/

public class XMITServiceInfoPersistable implements Persistable {
	// Op check execution settings.....
	boolean OpCheckExecutionSetting; // true is on.
	/**
	 * The frequency value is held as a day count, for example 7 for weekly; the shown code stores
	 * it but never checks it against the listed values.
	 */
	int OpCheckExecutionFrequency; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	/**
	 * Kept as a long although a day holds at most 86400 seconds, for example 3600 for 1:00 AM.
	 */
	long OpCheckExecutionTimeOfDay; // number of seconds since local midnight.
		
	// Compact Execution Settngs....
	boolean ExecutionSetting; // true is on.
	int ExecutionFrequency; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	long ExecutionTimeOfDay; // number of seconds since local midnight.

	// PM Execution Settings....
	boolean PMExecutionSetting; // true is on.
	int PMExecutionFrequency; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	long PMExecutionTimeOfDay; // number of seconds since local midnight.

	// Software Execution Settings....
	boolean SWExecutionSetting; // true is on.
	int SWExecutionFrequency; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	long SWExecutionTimeOfDay; // number of seconds since local midnight.

	// version of the file.
	int version;

	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";

/** 
* Empty constructor for serialization.
*/
public XMITServiceInfoPersistable() {
   ;
}

/** 
* Builds this object from the stored data.
*/
public XMITServiceInfoPersistable(PersistentData data) {
   // The cast means any PersistentData other than XMITServiceInfoPersistentData fails here with a
   // ClassCastException, so the saved type and this constructor must stay paired.
   XMITServiceInfoPersistentData pData = (XMITServiceInfoPersistentData) data;
   OpCheckExecutionSetting = pData.OpCheckExecutionSetting;
   OpCheckExecutionFrequency = pData.OpCheckExecutionFrequency;
   OpCheckExecutionTimeOfDay = pData.OpCheckExecutionTimeOfDay;
   ExecutionSetting = pData.ExecutionSetting;
   ExecutionFrequency = pData.ExecutionFrequency;
   ExecutionTimeOfDay = pData.ExecutionTimeOfDay;
   PMExecutionSetting = pData.PMExecutionSetting;
   PMExecutionFrequency = pData.PMExecutionFrequency;
   PMExecutionTimeOfDay = pData.PMExecutionTimeOfDay;
   SWExecutionSetting = pData.SWExecutionSetting;
   SWExecutionFrequency = pData.SWExecutionFrequency;
   SWExecutionTimeOfDay = pData.SWExecutionTimeOfDay;
   // Every field copied here must also be written in getPersistentData, or a save and reload round
   // trip silently loses it.
   version = pData.version;
}
/** 
* Constructor called when upgrading; copies the stored data into this object.
*/
public XMITServiceInfoPersistable(PersistentData data, String persistenceKey) {
   // Same field-by-field copy as the restore constructor; the persistence key is not used, so
   // upgraded data is read exactly like current data.
   OpCheckExecutionSetting = ((XMITServiceInfoPersistentData) data).OpCheckExecutionSetting;
   OpCheckExecutionFrequency = ((XMITServiceInfoPersistentData) data).OpCheckExecutionFrequency;
   OpCheckExecutionTimeOfDay = ((XMITServiceInfoPersistentData) data).OpCheckExecutionTimeOfDay;
   ExecutionSetting = ((XMITServiceInfoPersistentData) data).ExecutionSetting;
   ExecutionFrequency = ((XMITServiceInfoPersistentData) data).ExecutionFrequency;
   ExecutionTimeOfDay = ((XMITServiceInfoPersistentData) data).ExecutionTimeOfDay;
   PMExecutionSetting = ((XMITServiceInfoPersistentData) data).PMExecutionSetting;
   PMExecutionFrequency = ((XMITServiceInfoPersistentData) data).PMExecutionFrequency;
   PMExecutionTimeOfDay = ((XMITServiceInfoPersistentData) data).PMExecutionTimeOfDay;
   SWExecutionSetting = ((XMITServiceInfoPersistentData) data).SWExecutionSetting;
   SWExecutionFrequency = ((XMITServiceInfoPersistentData) data).SWExecutionFrequency;
   SWExecutionTimeOfDay = ((XMITServiceInfoPersistentData) data).SWExecutionTimeOfDay;
   version = ((XMITServiceInfoPersistentData) data).version;
}
    
/** 
* This method is called as part of the Persist logic to get the actual data to save.
*/
public PersistentData getPersistentData() {
   // A fresh data object is built on each call, so later changes to this object do not alter data
   // already handed to the persist logic.
   XMITServiceInfoPersistentData result = new XMITServiceInfoPersistentData();

   result.OpCheckExecutionSetting = OpCheckExecutionSetting;
   result.OpCheckExecutionFrequency = OpCheckExecutionFrequency;
   result.OpCheckExecutionTimeOfDay = OpCheckExecutionTimeOfDay;
   result.ExecutionSetting = ExecutionSetting;
   result.ExecutionFrequency = ExecutionFrequency;
   result.ExecutionTimeOfDay = ExecutionTimeOfDay;
   result.PMExecutionSetting = PMExecutionSetting;
   result.PMExecutionFrequency = PMExecutionFrequency;
   result.PMExecutionTimeOfDay = PMExecutionTimeOfDay;
   result.SWExecutionSetting = SWExecutionSetting;
   result.SWExecutionFrequency = SWExecutionFrequency;
   result.SWExecutionTimeOfDay = SWExecutionTimeOfDay;
   // The stored version is carried through unchanged rather than reset to the data class default.
   result.version = version;
   return result;
}

/** 
* Always reports this data as upgrade data.
*/
public boolean isUpgradeData( ) {
   // Returning true on every call marks this data as upgrade data regardless of its contents or
   // version.
   return true;
}

};
