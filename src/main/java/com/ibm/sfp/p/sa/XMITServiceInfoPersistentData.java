package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * Actual data that is persisted.
 **/

class XMITServiceInfoPersistentData implements PersistentData {
	// Op check execution settings.....
	boolean OpCheckExecutionSetting = true; // true is on.
	/**
	 * Defaults apply only when a new data object is created; values read back from storage replace
	 * them.
	 */
	int OpCheckExecutionFrequency = 7; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	long OpCheckExecutionTimeOfDay = 0; // number of seconds since local midnight.
		
	// Compact Execution Settngs....
	boolean ExecutionSetting = true; // true is on.
	int ExecutionFrequency = 7; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	long ExecutionTimeOfDay = 0; // number of seconds since local midnight.

	// PM Execution Settngs....
	boolean PMExecutionSetting = false; // true is on.
	int PMExecutionFrequency = 1; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	/**
	 * Zero means local midnight; the PM schedule is the only one that starts off and runs daily.
	 */
	long PMExecutionTimeOfDay = 0; // number of seconds since local midnight.

	// Software Execution Settngs....
	boolean SWExecutionSetting = true; // true is on.
	int SWExecutionFrequency = 7; //0 = One time only, 1 = Daily, 7 = weekly, 30 = monthly....
	long SWExecutionTimeOfDay = 0; // number of seconds since local midnight.

	// version of the file.
	int version = 350;

   /**
    * Fixed so that stored instances stay readable after the class is recompiled; changing it makes
    * saved data unreadable.
    */
   private static final long serialVersionUID = -780145814442949561L;

}
