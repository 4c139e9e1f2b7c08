/*
 * Wraps the operations of the fill and drain tool (FDT) and the modular water unit (MWU) as
 * panel-sequence tasks. Most nested classes are GenericApplicationAdapter subclasses whose task
 * method takes the FRU from the base class, casts it to IHeclipzFillAndDrainTool or
 * IHeclipzModularWaterUnit, calls one operation and turns the outcome into a result string such as
 * "success"/"failure", "true"/"false" or "yes"/"no". The FDT find, add and remove tasks build the
 * tool's location code from the managed system's type, model and serial (or those of its parent
 * BPA), add a slot suffix and a "U" prefix, and store the code in the FRU's user data map.
 * delayChecker.prepare reads that stored code back to remove the tool when service is delayed,
 * then throws FDTRuntimeException, which errorHandler turns into "fdtsuspend". The MWU tasks
 * instead take a numeric side, and sometimes a pump speed, from FRU properties, and state in
 * static fields is shared across all tasks and threads.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpaSide;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtControlReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FdtLevel;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MwuControlReturn;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * Application adapters for the fill and drain tool and the modular water unit.
 */
public class IHFDTApplicationAdapter {

  static final String TRACE_MASKT = "XRVFDAAT";
  static final String TRACE_MASKF = "XRVFDAAF";

  // constants
  static final String FDT_PLUG_POSITION="FDT_PLUG_POSITION";
  /**
   * Appended only when the plug position equals "Front" exactly; delayChecker tests for this same
   * suffix with endsWith to choose side A, so the two must stay in step.
   */
  static final String FDT_FRONT_SUFFIX="-P5-C1";
  /**
   * Appended for every plug position other than "Front", including "front" or "Rear", and always
   * paired with cage side B.
   */
  static final String FDT_BACK_SUFFIX="-P6-C1";
  /**
   * Used by deactivateMWU when MWU_SIDE is the string "1"; any other side value gets
   * MWU_TWO_SUFFIX instead.
   */
  static final String MWU_ONE_SUFFIX="-P3";
  static final String MWU_TWO_SUFFIX="-P4";
  /**
   * Key in the FRU's user data map under which findFDTTool, addFDTTool and removeFDTTool store the
   * complete tool location code, and from which delayChecker reads it.
   */
  static final String FDT_TOOL_LOCATION_CODE="FDT_TOOL_LOCATION_CODE";
  
  /**
   * Shared by every adapter instance and thread. The FDT tasks keep their own local code and
   * store it in the FRU's user data, where delayChecker reads it later to remove the tool. The
   * tasks do not write this field.
   */
  private static String locationCode = null;
  /**
   * The FDT tasks use a local side; delayChecker takes side A for the front slot and side B
   * otherwise. isDelayed and findMWU reset it to null at entry; delayChecker does not read it.
   */
  private static BpaSide side = BpaSide.BPA_CAGE_SIDE_UNKNOWN;
  /**
   * Assigned only by delayChecker.prepare, with the map of the FRU it prepares. deactivateMWU's
   * closing trace also reads this field, because that task's own map is declared inside its try
   * block and is out of scope there.
   */
  private static Map userData = null;
  
  /**
   * Construct a FDT application adapter.
   */
  public static IHFDTApplicationAdapter getInstance() {
    // Returns a new object on every call; all state in this class is static, so the instance
    // carries none of its own.
    return new IHFDTApplicationAdapter();
  }
  
  /**
   * Finds the FDT in the slot named by the FRU's FDT_PLUG_POSITION property and returns "success"
   * only when the FRU reports the tool found; a false result or any exception gives "failure".
   */
  public static class findFDTTool extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
	
		    String tbd = "success";
		    // Local variable that hides the static side field, so this task never changes the
		    // shared value.
		    BpaSide side = null;
	
	    	Trace.trace("GENAPADT","->findFDTTool.task()");
	    	// The cast runs before the try block, so a FRU of another type fails with
	    	// ClassCastException out of task rather than giving "failure".
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	
	    	// This map is both the trace context and the place where the built location code is
	    	// stored for delayChecker.
	    	Map userData = thisFruClass.getUserData();
	    	
	    	try {
				// A null plug position is not checked here; it throws at the "Front" comparison
				// below and is caught as "failure".
				String location = (String)thisFruClass.getProperty( FDT_PLUG_POSITION );
				String managedSystemType = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_TYPE" );
				String managedSystemModel = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_MODEL" );
				String managedSystemSerial = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_SERIAL" );
				
				// Built afresh for each call; delayChecker reads only the complete code stored in
				// the user data.
				String locationCode = null;
				PETrace.petrace(userData,"GENAPADT","findFDTTool plug location is " + location );
		    	
				// Managed system could be a CEC or a BPA
				// if its a BPA, we can use this info to build the location code
				// if its a CEC, we need to find its parent BPA
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
	            // For a CEC, the parent BPA is looked up from the FRU's own location code plus the
	            // CEC's type, model and serial, and its result is parsed and reformatted; a BPA
	            // supplies those three values directly.
	            if (!commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)){ 
	                locationCode = 
	                    commonUtilities.getBPAForSpecifiedCEC(userData, 
	                            thisFruClass.getFruLocationCode(), 
	                            managedSystemType, 
	                            managedSystemModel, 
	                            managedSystemSerial);

		    		// format as {a}.{b}.{c}
		    		Mtms aMtms = Mtms.parse(locationCode);
		            // The dotted pattern places the three parsed components in order, so the code
		            // has the same shape as the BPA branch below.
		            locationCode = aMtms.format("{0}.{1}.{2}");
		            PETrace.petrace(userData,"GENAPADT","findFDTTool formatted location code is " + locationCode );	  		                
	            }
	            else{
	            	// Example: type "1111", model "AA1", serial "XYZ" give "1111.AA1.XYZ"; a null
	            	// part would appear as the text "null".
	            	locationCode = managedSystemType + "." + managedSystemModel + "." + managedSystemSerial;
	            }

	            // The comparison is case sensitive: "Front" yields "1111.AA1.XYZ-P5-C1" with side
	            // A, while "front" or any other text yields "1111.AA1.XYZ-P6-C1" with side B.
	            if (location.equals(("Front"))) {
	            	locationCode = locationCode + FDT_FRONT_SUFFIX;
	            	side = BpaSide.BPA_CAGE_SIDE_A;
	            } else {
	            	locationCode = locationCode + FDT_BACK_SUFFIX;
	            	side = BpaSide.BPA_CAGE_SIDE_B;
	            }

	    		// The prefix is added only when missing, so "1111.AA1.XYZ-P5-C1" becomes
	    		// "U1111.AA1.XYZ-P5-C1", while a code that already begins with "U" is left as it
	    		// is.
	    		if (!locationCode.startsWith("U")) {
	    			locationCode = "U" + locationCode;
	    		}

	            // Stored before the find call, so delayChecker can read the code even if the find
	            // fails or throws; if an earlier step throws, the value stored by a previous task
	            // stays in place.
	            userData.put(FDT_TOOL_LOCATION_CODE, locationCode);
	            PETrace.petrace(userData,"GENAPADT","findFDTTool call findFDTTool with location code "+locationCode);
	            // The boolean from the FRU alone decides between "success" and "failure"; the
	            // tool's presence is not cached here.
	            if (thisFruClass.findFDTTool(locationCode, side)) {
	            	tbd = "success";
	            } else {
	            	tbd = "failure";	
	            }
	    		
		    	
	    	} catch ( Exception e ) {
	    		// Any failure in the lookup, formatting or find ends here, and the exception is
	    		// only written to the trace.
	    		tbd = "failure";
	    		PETrace.petrace(userData,"GENAPADT","findFDTTool caught exception " + e );
	    	}
		    	
	    	PETrace.petrace(userData,"GENAPADT","<-findFDTTool.task() returns: " + tbd);
	    	return tbd;
	    }
  }
  
  /**
   * Reports "true" when the FRU says service is delayed for its user data, otherwise "false".
   */
  public static class isDelayed extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
	
		    String tbd = "false";
		    side = null;
	
	    	Trace.trace("GENAPADT","->isDelayed.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	
	    	Map userData = thisFruClass.getUserData();

	    	// This call is not inside a try block, so an exception from it propagates out of task
	    	// instead of being mapped to a result string.
	    	if (thisFruClass.isServiceDelayed(userData)){
      			tbd = "true";
	    	}
	    	
	    	PETrace.petrace(userData,"GENAPADT","<-isDelayed.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Finds the MWU at the frame-level location code of the managed system or its parent BPA,
   * returning "success" or "failure" in the same way as findFDTTool.
   */
  public static class findMWU extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		
		    String tbd = "success";
		    // Clears the shared static side; delayChecker does not read it.
		    side = null;
		    // Local code for this call only; it gets no slot suffix and is not stored in the user
		    // data map.
		    String locationCode = null;
	
	    	Trace.trace("GENAPADT","->findMWU.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	
	    	Map userData = thisFruClass.getUserData();
	    	
	    	try {
				// Managed system could be a CEC or a BPA
				// if its a BPA, we can use this info to build the location code
				// if its a CEC, we need to find its parent BPA
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
				String managedSystemType = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_TYPE" );
				String managedSystemModel = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_MODEL" );
				String managedSystemSerial = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_SERIAL" );
				
	            // Same CEC-or-BPA decision as in findFDTTool, using the MWU FRU's own location
	            // code for the parent lookup.
	            if (!commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)){ 
	                locationCode = 
	                    commonUtilities.getBPAForSpecifiedCEC(userData, 
	                            thisFruClass.getFruLocationCode(), 
	                            managedSystemType, 
	                            managedSystemModel, 
	                            managedSystemSerial);

		    		// format as {a}.{b}.{c}
		    		Mtms aMtms = Mtms.parse(locationCode);
		            locationCode = aMtms.format("{0}.{1}.{2}");
		            PETrace.petrace(userData,"GENAPADT","findFDTTool formatted location code is " + locationCode );	  		                
	            }
	            else{
	            	locationCode = managedSystemType + "." + managedSystemModel + "." + managedSystemSerial;
	            }

	    		// Example: "1111.AA1.XYZ" becomes "U1111.AA1.XYZ", and that frame-level code is
	    		// what findMWU receives.
	    		if (!locationCode.startsWith("U")) {
	    			locationCode = "U" + locationCode;
	    		}

	            PETrace.petrace(userData,"GENAPADT","findMWU call findMWU with location code "+locationCode);
	            // The MWU lookup takes only the location code, unlike the FDT lookup, which also
	            // takes a cage side.
	            if (thisFruClass.findMWU(locationCode)) {
	            	tbd = "success";
	            } else {
	            	tbd = "failure";	
	            }
	    		
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    		PETrace.petrace(userData,"GENAPADT","findFDTTool caught exception " + e );
	    	}
		    	
	    	PETrace.petrace(userData,"GENAPADT","<-findFDTTool.task() returns: " + tbd);
	    	return tbd;
	    }
  }
  

  /**
   * Queries the FDT status and returns "success" only when the command return code equals
   * COMMAND_SUCCESSFUL; any other code gives "failure".
   */
  public static class getFDTStatus extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    FdtControlReturn fdtControlResult = null;

		    String result = "failure";
		    Trace.trace("GENAPADT","->getFDTStatus.task()");
		    IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
		    if ( thisFruClass == null ) { 
		    	Trace.trace("GENAPADT","task(): thisFruClass was null!!");
		    	throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
		    }
		    
		    try {
		    	fdtControlResult = thisFruClass.getFDTStatus();
		    	// A null status object throws NullPointerException here, which the catch below
		    	// turns into the default "failure".
		    	if (fdtControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		result = "success";
		    	}
			    
		    } catch (Exception e) {
		    	fdtControlResult = null;
		    }
		    
		    Trace.trace("GENAPADT","<-getFDTStatus.task() returns: " + result);
		    return result;
	    }
  }

  /**
   * Adds the FDT at the location code and side built from its plug position, storing the code for
   * delayChecker first, and returns the FRU's own result string.
   */
  public static class addFDTTool extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->addFDTTool.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	Map userData = thisFruClass.getUserData();
	    	try {
	    		
				String location = (String)thisFruClass.getProperty(FDT_PLUG_POSITION);
				String locationCode = null;
				// Local side, built the same way as in findFDTTool; the static side field is not
				// touched.
				BpaSide side = null;
				Trace.trace("GENAPADT","addFDTTool plug location is " + location );
		    	
				// Managed system could be a CEC or a BPA
				// if its a BPA, we can use this info to build the location code
				// if its a CEC, we need to find its parent BPA
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
				String managedSystemType = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_TYPE" );
				String managedSystemModel = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_MODEL" );
				String managedSystemSerial = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_SERIAL" );
				
				// Same CEC-or-BPA branch as findFDTTool, so the add and remove tasks address the
				// same slot that the find task located.
				if (!commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)){ 
					locationCode =
						commonUtilities.getBPAForSpecifiedCEC(userData, 
							thisFruClass.getFruLocationCode(), 
							managedSystemType, 
							managedSystemModel, 
							managedSystemSerial);
		    		// format as {a}.{b}.{c}
		    		Mtms aMtms = Mtms.parse(locationCode);
		            locationCode = aMtms.format("{0}.{1}.{2}");
		            PETrace.petrace(userData,"GENAPADT","findFDTTool formatted location code is " + locationCode );	  		                
		        }
		            else{
		            	locationCode = managedSystemType + "." + managedSystemModel + "." + managedSystemSerial;
		            	// Only the BPA branch logs the type, model and serial separately, each on
		            	// its own line of the trace text.
		            	PETrace.petrace(userData,"GENAPADT","addFDTTool Managed System is a BPA: "+
		            			                             "locationCode is:"+locationCode+
		            			                             "\n System Type is "+managedSystemType+
		            			                             "\n System Model is "+managedSystemModel+
		            			                             "\n System Serial is "+managedSystemSerial);
		            }

	            if (location.equals(("Front"))) {
	            	locationCode = locationCode + FDT_FRONT_SUFFIX;
	            	side = BpaSide.BPA_CAGE_SIDE_A;
	            } else {
	            	locationCode = locationCode + FDT_BACK_SUFFIX;
	            	side = BpaSide.BPA_CAGE_SIDE_B;
	            }

	    		if (!locationCode.startsWith("U")) {
	    			locationCode = "U" + locationCode;
	    		}
	    		
	    		
	    		
	    		// Written before the add, so a later delayed-service check targets this slot even
	    		// if the add throws.
	    		userData.put(FDT_TOOL_LOCATION_CODE, locationCode);
	    		// The FRU's return string is passed back unchanged, so the values the sequence
	    		// sees depend on addFDTTool and not only on "success" or "failure".
	    		tbd = thisFruClass.addFDTTool(locationCode, side);
		    	
	    	} catch ( Exception e ) {
	    		// Any exception, including a null plug position or a failed BPA lookup, replaces
	    		// the FRU's answer with "failure".
	    		tbd = "failure";
	    	}

	    	PETrace.petrace(userData,"GENAPADT","<-addFDTTool.task() returns: " + tbd);
	    	return tbd;
	    }
  }
  
  /**
   * Removes the FDT at the location code and side built from its plug position, mirroring
   * addFDTTool step for step.
   */
  public static class removeFDTTool extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->removeFDTTool.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	Map userData = thisFruClass.getUserData();
	    	
	    	try {
				// The literal key has the same text as FDT_PLUG_POSITION, so this reads the same
				// property as the other FDT tasks.
				String location = (String)thisFruClass.getProperty("FDT_PLUG_POSITION");
				String locationCode = null;
				BpaSide side = null;
				PETrace.petrace(userData,"GENAPADT","removeFDTTool plug location is " + location );
		    	
				// Managed system could be a CEC or a BPA
				// if its a BPA, we can use this info to build the location code
				// if its a CEC, we need to find its parent BPA
				RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
				String managedSystemType = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_TYPE" );
				String managedSystemModel = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_MODEL" );
				String managedSystemSerial = (String) thisFruClass.getProperty( "MANAGED_SYSTEM_SERIAL" );
				
				if (!commonUtilities.managedSystemIsBPA(userData, managedSystemType, managedSystemModel)){ 
					locationCode =
						commonUtilities.getBPAForSpecifiedCEC(userData, 
							thisFruClass.getFruLocationCode(), 
							managedSystemType, 
							managedSystemModel, 
							managedSystemSerial);
		    		// format as {a}.{b}.{c}
		    		Mtms aMtms = Mtms.parse(locationCode);
		            locationCode = aMtms.format("{0}.{1}.{2}");
		            PETrace.petrace(userData,"GENAPADT","findFDTTool formatted location code is " + locationCode );	  		                
		        }
	            else{
	            	locationCode = managedSystemType + "." + managedSystemModel + "." + managedSystemSerial;
	            }

	            if (location.equals(("Front"))) {
	            	locationCode = locationCode + FDT_FRONT_SUFFIX;
	            	side = BpaSide.BPA_CAGE_SIDE_A;
	            } else {
	            	locationCode = locationCode + FDT_BACK_SUFFIX;
	            	side = BpaSide.BPA_CAGE_SIDE_B;
	            }

	    		if (!locationCode.startsWith("U")) {
	    			locationCode = "U" + locationCode;
	    		}
	    		
	    		// Rewrites the stored code, so a later delayChecker run targets the slot that was
	    		// last removed.
	    		userData.put(FDT_TOOL_LOCATION_CODE, locationCode);
	    		// As in addFDTTool, the FRU's return string is passed back unchanged.
	    		tbd = thisFruClass.removeFDTTool(locationCode, side);
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	PETrace.petrace(userData,"GENAPADT","<-removeFDTTool.task() returns: " + tbd);
	    	return tbd;
	    }
  }
  
  /**
   * Decides from the FDT_TANK_LEVEL property whether the tool needs filling; the result is "true"
   * or "false", or "failure" when reading, evaluating or deciding throws, so callers must handle
   * three values.
   */
  public static class mustFillFDT extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "false";
		
	    	Trace.trace("GENAPADT","->mustFillFDT.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String level = (String)thisFruClass.getProperty( "FDT_TANK_LEVEL");
	    		Trace.trace("GENAPADT","-- mustFillFDT.task() level= " + level);
	    		// The raw property string is converted to an FdtLevel before the FRU makes the
	    		// fill decision, so the FRU never sees the unparsed text.
	    		FdtLevel fdtLevel = FdtLevel.evaluate(level);
	    		if (thisFruClass.mustFillFDT(fdtLevel)) {
	    			tbd = "true";
	    		}
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-mustFillFDT.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Starts filling the FDT; the call returns nothing used here, so the result is "success" unless
   * it throws.
   */
  public static class fillFDTTool extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->fillFDTTool.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		thisFruClass.fillFDTTool();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-fillFDTTool.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Same three-valued pattern as mustFillFDT, using the drain decision instead, and this task also
   * writes any caught exception to the trace.
   */
  public static class mustDrainFDT extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "false";
		    
		    Trace.trace("GENAPADT","--> mustDrainFDT.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String level = (String)thisFruClass.getProperty( "FDT_TANK_LEVEL");
	    		Trace.trace("GENAPADT","-- mustDrainFDT.task() level= " + level);
	    		FdtLevel fdtLevel = FdtLevel.evaluate(level);
	    		if (thisFruClass.mustDrainFDT(fdtLevel)) {
	    			tbd = "true";
	    		}
		    	
	    	} catch ( Exception e ) {
		   		Trace.trace("GENAPADT","!- mustDrainFDT.task() caught exception: " + e);
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- mustDrainFDT.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Returns "yes" or "no" for the FDT pump; an exception yields "no", so a failed query looks the
   * same as a stopped pump.
   */
  public static class isFDTPumpOn extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "yes";
		
	    	Trace.trace("GENAPADT","->isFDTPumpOn.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		if (thisFruClass.isFDTPumpOn()) {
	    			tbd = "yes";
	    		} else {
	    			tbd = "no";
	    		}
		    	
	    	} catch ( Exception e ) {
	    		tbd = "no";
	    	}

	    	Trace.trace("GENAPADT","<-isFDTPumpOn.task() returns: " + tbd);
	    	return tbd;
	    }
  }
  
  /**
   * Starts draining the FDT; as with fillFDTTool, "success" only means the call did not throw.
   */
  public static class drainFDTTool extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->drainFDTTool.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		thisFruClass.drainFDTTool();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-drainFDTTool.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Passes back the string returned by startFDTPump, or "failure" if it throws.
   */
  public static class powerOnFDTPump extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->powerOnFDTPump.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		tbd = thisFruClass.startFDTPump();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-powerOnFDTPump.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Unlike powerOnFDTPump, the FRU call's return value is not used; "success" only means no
   * exception was thrown.
   */
  public static class powerOffFDTPump extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->powerOffFDTPump.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		thisFruClass.powerOffFDTPump();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-powerOffFDTPump.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Passes back the FRU's string from powerOnFDTAir, or "failure" on any exception.
   */
  public static class powerOnFDTAir extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->powerOnFDTAir.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		tbd = thisFruClass.powerOnFDTAir();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-powerOnFDTAir.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Passes back the FRU's string from powerOffFDTAir, or "failure" on any exception.
   */
  public static class powerOffFDTAir extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "success";
		
	    	Trace.trace("GENAPADT","->powerOffFDTAir.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		tbd = thisFruClass.powerOffFDTAir();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-powerOffFDTAir.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Queries the MWU on the side named by MWU_SIDE and returns "success" only for
   * COMMAND_SUCCESSFUL.
   */
  public static class getMWUStatus extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    MwuControlReturn mwuControlResult = null;
		
		    String result = "failure";
		    Trace.trace("GENAPADT","->getMWUStatus.task()");
		    IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
		    if ( thisFruClass == null ) { 
		    	Trace.trace("GENAPADT","task(): thisFruClass was null!!");
		    	throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
		    }
		    
		    try {
		    	// Local string that hides the static BpaSide field; it must hold a decimal integer
		    	// such as "1".
		    	String side = (String) thisFruClass.getProperty("MWU_SIDE");
		    	// A null or non-numeric side makes the Integer constructor throw
		    	// NumberFormatException, which ends in the default "failure".
		    	mwuControlResult = thisFruClass.getMWUStatus( new Integer(side));
		    	if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		result = "success";
		    	}
			    
		    } catch (Exception e) {
		    	mwuControlResult = null;
		    }
		    
		    Trace.trace("GENAPADT","<-getMWUStatus.task() returns: " + result);
		    return result;
	    }
  }

  /**
   * Activates the MWU for the numeric MWU_SIDE, passing both the number and a BpaSide derived from
   * it, and returns the FRU's string.
   */
  public static class activateMWU extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> activateMWU.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		// byteValue keeps only the low 8 bits, so side "1" gives byte 1, while "257" would
	    		// also give 1 before BpaSide.evaluate maps it.
	    		BpaSide bpaSide = BpaSide.evaluate(new Integer(side).byteValue());
	    		tbd = thisFruClass.activateMWU(new Integer(side), bpaSide);
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- activateMWU.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Deactivates the MWU for the numeric MWU_SIDE and returns the FRU's string, first tracing a
   * slot location code built from the user data.
   */
  public static class deactivateMWU extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> deactivateMWU.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		Map userData = thisFruClass.getUserData();
	    		// The three parts come from the user data map, not from FRU properties as in the
	    		// find tasks; a missing key becomes the text "null", e.g. "null.AA1.XYZ".
	    		String locationCode = (String) userData.get("MANAGED_SYSTEM_TYPE") + "." +
				               (String) userData.get("MANAGED_SYSTEM_MODEL") + "." +
				               (String) userData.get("MANAGED_SYSTEM_SERIAL");
				
				PETrace.petrace(userData,"GENAPADT","-- deactivateMWU.task() "+
					                              "location prefix is: " + locationCode );
				
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	            // Side "1" gives "1111.AA1.XYZ-P3-C1" and any other value gives
	            // "1111.AA1.XYZ-P4-C1"; no "U" prefix is added here, and a null side throws and
	            // ends in "failure".
	            if (side.equals("1")) {
	            	locationCode = locationCode + MWU_ONE_SUFFIX  + "-C1";
	            } else {
	            	locationCode = locationCode + MWU_TWO_SUFFIX  + "-C1";
	            }
				
	            PETrace.petrace(userData,"GENAPADT","-- deactivateMWU.task() "+
						                              "location parm is: " + locationCode );

	    		// Same side-to-BpaSide conversion as activateMWU, so both tasks address the cage
	    		// side the same way.
	    		BpaSide bpaSide = BpaSide.evaluate(new Integer(side).byteValue());
	    		tbd = thisFruClass.deactivateMWU(new Integer(side), bpaSide);
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	// The userData named here is the static field set by delayChecker.prepare, not the
	    	// local map declared in the try block above.
	    	PETrace.petrace(userData,"GENAPADT","<-- deactivateMWU.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Puts the MWU on the MWU_SIDE side into service mode; "success" requires COMMAND_SUCCESSFUL,
   * and any other code or any exception gives "failure".
   */
  public static class setMWUServiceMode extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> setMWUServiceMode.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		Trace.trace("GENAPADT","<-- setMWUServiceMode MWU_SIDE="+side);
	    		MwuControlReturn mwuControlResult = thisFruClass.setMWUServiceMode(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- setMWUServiceMode.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Reverses setMWUServiceMode for the same MWU_SIDE, using the same return-code test.
   */
  public static class resetMWUServiceMode extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> resetMWUServiceMode.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    	
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		MwuControlReturn mwuControlResult = thisFruClass.resetMWUServiceMode(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- resetMWUServiceMode.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Resets service mode and cycles the MWU in one FRU call, with "success" only for
   * COMMAND_SUCCESSFUL.
   */
  public static class resetMWUServiceModeAndCycleMWU extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> resetMWUServiceModeAndCycleMWU.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		MwuControlReturn mwuControlResult = thisFruClass.resetMWUServiceModeAndCycleMWU(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- resetMWUServiceModeAndCycleMWU.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Runs the MWU pump on MWU_SIDE at the speed given by MWU_PUMP_SPEED.
   */
  public static class runMWUPump extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> runMWUPump.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		String speed = (String) thisFruClass.getProperty("MWU_PUMP_SPEED");
	    		// Both properties must be decimal integer strings; if either is null or
	    		// non-numeric, parsing throws before the command is sent and the task returns
	    		// "failure".
	    		MwuControlReturn mwuControlResult = thisFruClass.runMWUPump(new Integer(side), new Integer(speed));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- runMWUPump.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Disables the MWU pump on MWU_SIDE, with "success" only for COMMAND_SUCCESSFUL.
   */
  public static class disableMWUPump extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> disableMWUPump.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		MwuControlReturn mwuControlResult = thisFruClass.disableMWUPump(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-disableMWUPump.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Opens the MWU control valve on MWU_SIDE and traces any exception before returning "failure".
   */
  public static class openMWUControlValve extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> openMWUControlValve.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		Trace.trace("GENAPADT","-- openMWUControlValve side="+side);
	    		MwuControlReturn mwuControlResult = thisFruClass.openMWUControlValve(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
		   		Trace.trace("GENAPADT","!- openMWUControlValve caught exception " + e);
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- openMWUControlValve.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Opens the RDHx valve; the side number comes from RDHX_SIDE rather than MWU_SIDE.
   */
  public static class openRDHxValve extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> openRDHxValve.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		// RDHX_SIDE must parse as an integer just like MWU_SIDE, or the task returns
	    		// "failure".
	    		String side = (String) thisFruClass.getProperty("RDHX_SIDE");
	    		Trace.trace("GENAPADT","-- openRDHxValve side="+side);
	    		MwuControlReturn mwuControlResult = thisFruClass.openRDHxValve(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
		   		Trace.trace("GENAPADT","!- openRDHxValve caught exception " + e);
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- openRDHxValve.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Closes the RDHx valve on the RDHX_SIDE side, mirroring openRDHxValve.
   */
  public static class closeRDHxValve extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","--> closeRDHxValve.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("RDHX_SIDE");
	    		Trace.trace("GENAPADT","-- closeRDHxValve side="+side);
	    		MwuControlReturn mwuControlResult = thisFruClass.closeRDHxValve(new Integer(side));
	    		if (mwuControlResult.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL)) {
		    		tbd = "success";
		    	}
	    		
		    	
	    	} catch ( Exception e ) {
		   		Trace.trace("GENAPADT","!- closeRDHxValve caught exception " + e);
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-- closeRDHxValve.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Resets the FDT and passes back the FRU's string, or "failure" on any exception.
   */
  public static class resetFDT extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "failure";
		
		    Trace.trace("GENAPADT","->resetFDT.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		tbd = thisFruClass.resetFDT();
		    	
	    	} catch ( Exception e ) {
	    		tbd = "failure";
	    	}

	    	Trace.trace("GENAPADT","<-resetFDT.task() returns: " + tbd);
	    	return tbd;
	    }
  }
  
  /**
   * Returns "yes" or "no" for a full FDT tank; as with isFDTPumpOn, an exception is reported as
   * "no".
   */
  public static class isFDTTankFull extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "yes";
		
		    Trace.trace("GENAPADT","->isFDTTankFull.task()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		if (thisFruClass.isFDTTankFull()) {
	    			tbd = "yes";
	    		} else {
	    			tbd = "no";
	    		}
		    	
	    	} catch ( Exception e ) {
	    		tbd = "no";
	    	}

	    	Trace.trace("GENAPADT","<-isFDTTankFull.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  
  /**
   * Returns "yes" or "no" for a full MWU tank on MWU_SIDE; an unparsable side or a failed query
   * also yields "no".
   */
  public static class isMWUTankFull extends GenericApplicationAdapter {
	    public String task(String someTokenIfNeeded) throws PsxmlException {
		    String tbd = "yes";
		
		    Trace.trace("GENAPADT","->isMWUTankFull.task()");
	    	IHeclipzModularWaterUnit thisFruClass = (IHeclipzModularWaterUnit) super.getFru();
	    	if ( thisFruClass == null ) { 
	    		Trace.trace("GENAPADT","task(): thisFruClass was null!!");
	    		throw new PsxmlException("task(): thisFruClass ITSELF was null!"); 
	    	}
	    
	    	try {
	    		String side = (String) thisFruClass.getProperty("MWU_SIDE");
	    		if (thisFruClass.isMWUTankFull(new Integer(side))) {
	    			tbd = "yes";
	    		} else {
	    			tbd = "no";
	    		}
		    	
	    	} catch ( Exception e ) {
	    		tbd = "no";
	    	}

	    	Trace.trace("GENAPADT","<-isMWUTankFull.task() returns: " + tbd);
	    	return tbd;
	    }
  }

  /**
   * Turns an FDTRuntimeException cause into the result "fdtsuspend" and rethrows every other error
   * wrapped in PsxmlException.
   */
  public static class errorHandler extends GenericApplicationAdapter {
	    public String handleError(Throwable t) throws PsxmlException {
		    String tbd = "";
		
		    Trace.trace("GENAPADT","->handleError(" + t + ")");
		    // t must not be null, since getCause is called on it here.
		    Trace.trace("GENAPADT","--handleError t.getCause=" + t.getCause());
		    // Only the direct cause is tested: a throwable that is itself an FDTRuntimeException,
		    // or one nested deeper, falls through to the rethrow.
		    if (t.getCause() instanceof FDTRuntimeException) {
	    		tbd = "fdtsuspend";
	    		Trace.trace("GENAPADT","<-handleError " + tbd);
		    	return tbd;
		    } else {
		    	throw new PsxmlException(t);
		    }
	    }
  }

  
  /**
   * Runs before a panel is shown; when service is delayed it tries to remove the FDT and then
   * throws FDTRuntimeException to stop the panel.
   */
  public static class delayChecker extends GenericApplicationAdapter {
	    public void prepare(PanelModel panelModel) {
		    Trace.trace("GENAPADT","->prepare()");
	    	IHeclipzFillAndDrainTool thisFruClass = (IHeclipzFillAndDrainTool) super.getFru();
	    	// A null FRU skips both the delay check and the update of the static map, so the
	    	// closing trace uses whatever map the last prepare stored, possibly null.
	    	if ( thisFruClass != null ) { 
	    		// Writes the shared static map, which every instance and thread sees, including
	    		// deactivateMWU's closing trace.
	    		userData = thisFruClass.getUserData();
	    		// This check goes through RVInterfaceUtils with the user data, not through the
	    		// FRU's isServiceDelayed method that the isDelayed task uses.
	    		if (RVInterfaceUtils.isDelayed(userData)){
	    			// try to remove the FDT if it's present
	    			try {
					    // Reads the location code stored in this FRU's user data by the last
					    // findFDTTool, addFDTTool or removeFDTTool task, with side A for the front
					    // slot and side B otherwise. If no such task has run yet, the code and
					    // side are null. Any exception from the find or remove
					    // is swallowed, so the suspend below is always thrown once service is
					    // delayed.
					    String fdtLocation = (String) thisFruClass.getUserData().get(FDT_TOOL_LOCATION_CODE);
					    BpaSide fdtSide = (fdtLocation == null) ? null
					        : (fdtLocation.endsWith(FDT_FRONT_SUFFIX) ? BpaSide.BPA_CAGE_SIDE_A : BpaSide.BPA_CAGE_SIDE_B);
					    if (thisFruClass.findFDTTool(fdtLocation, fdtSide)) {
					    	thisFruClass.removeFDTTool(fdtLocation, fdtSide);
					    }
	    			} catch (Exception ex){
	    			}
	    			// Thrown outside the try block, so it always reaches the caller once service
	    			// is delayed; errorHandler maps it to "fdtsuspend" when it arrives as the
	    			// cause.
	    			throw new FDTRuntimeException("ServiceActionDelayed");
	    		}
		    }
	    	// Reached only when the FRU is null or service is not delayed.
	    	PETrace.petrace(userData,"GENAPADT","<-prepare");
	    }
  }
  
  /**
   * Always throws; it packs the message, name and data into a SuspendException and never returns
   * normally.
   */
  public void throwSuspend(String message, String name, String data) throws SuspendException {
	  throw new SuspendException (message,name,data);
  }

}
