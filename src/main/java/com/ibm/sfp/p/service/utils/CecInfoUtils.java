/*
 * Gathers the status and firmware (LIC) levels of the systems connected to this console, and looks
 * up the service data of one system. getConnectedSystemInfo runs lssyscfg through getSystemInfo.
 * For each system found it runs lslic through getSystemLicInfo, then flattens both results into
 * one text block per system. The two command runners share drain to collect stderr, and each
 * reports failures as a map holding a "system_command_error" key. getSystemEcData finds a CEC in
 * the managed-object inventory and hands it to getSingleSystemEcData, which builds the update
 * framework's target objects to read a SysInfoEcData record.
 */
package com.ibm.sfp.p.service.utils;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.SysInfoEcData;
import com.ibm.sfp.updates.core.SysInfoEcInternalCodeData;
import com.ibm.sfp.updates.core.TargetOperations;
import com.ibm.sfp.updates.core.TargetUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class CecInfoUtils {
	
/**
 * Trace mask used when an updates owner has no system info record.
 */
private static String TRACE_MASKF   =  "CECINFUF";
	
	//************************************************************
	//	getHmcFwLevel()
	//---------------------
	//
	// Get the FW level on the HMC
	//************************************************************

public static String getHmcFwLevel() {
	// Delegates entirely to HMCVersionInfo; nothing is kept here.
	return HMCVersionInfo.getHmcFwLevel();
}
	//************************************************************
	//	getSystemInfo()
	//---------------------
	//
	// Access lssyscfg command to obtain system information.
	//************************************************************

	private static Map[] getSystemInfo() {
		
		int       rc         =  0;
		
		String[] sysArray    =  null;
		Map[]    mapArray    =  null;
		ArrayList tmpArray   =  new ArrayList();
		
		try {
			// The command runs through RootProcess. A null process means it could not be started,
			// and that case becomes a single error map below.
			Process pid = RootProcess.startProgram("lssyscfg -r sys");
            if (pid != null) {
            InputStream  ips = pid.getInputStream();
        	InputStream errps = pid.getErrorStream();
        	StringBuffer errBuff = new StringBuffer();
    		// Stderr is drained on its own thread while stdout is read below, and the exit is
    		// awaited after both streams are read.
    		Thread errReader = drain(errps, errBuff);
	 		byte b[]       = new byte[255];
	 		StringBuffer buff = new StringBuffer();
         	if (ips != null) {
         		
         	// Stdout is read in 255-byte chunks until read returns -1, and each chunk is decoded
         	// as US-ASCII on its own.
         	int bytesRead = ips.read(b);
         	while (bytesRead > 0) {
         		buff.append(new String(b, 0, bytesRead, "US-ASCII"));
         		bytesRead = ips.read(b);
         		}
     		
     		String buffer = buff.toString();
     		
     		if (buffer.length() > 0) {
     			buffer = buffer.trim();
     			// Each output line describes one system as comma-separated key=value pairs.
     			// Turning newlines into ';' and splitting gives one element per line, e.g.
     			// "name=sysA,type_model=9999-ABC,serial_num=1234567" becomes one element.
     			buffer = buffer.replace('\n', ';');
     			sysArray = buffer.split(";");
     			if (sysArray != null && sysArray.length > 0) {
     				// Now, if we got real system info load it
     				if (sysArray[0].indexOf("name=") >= 0) {
     					// Great, looks that way
     					for (int i=0;i < sysArray.length;i++) {
     						StringTokenizer st = new StringTokenizer(sysArray[i],",");
     						int reps = st.countTokens();
     						Map tmpMap = new HashMap<String,String>();
     						String[] tmpValue = null;
     						for (int j=0;j<reps;j++) {
     							// A pair is kept only if splitting on '=' gives exactly two parts,
     							// so "state=" or a value that itself contains '=' is dropped. A
     							// value containing a comma is cut at the comma by the tokenizer.
     							tmpValue = st.nextToken().split("=");
     							if (tmpValue != null && tmpValue.length == 2) {
     								tmpMap.put(tmpValue[0].trim(), tmpValue[1].trim());
     							}
     						}//for all tokens
     						// Lines with no usable pair add no map, so every map here is a real
     						// system record.
     						if (tmpMap.size() > 0) {
     							tmpArray.add(tmpMap);
     						}
     					}//for all elements
     				}
     			}
     			
     		}
         	}//if stdout
         	
         	// The stderr thread is joined before its buffer is read so the text is complete, and
         	// waitFor then reaps the process. An interrupt here lands in the catch below and
         	// becomes an error map.
         	errReader.join();
         	rc = pid.waitFor();
         	if (errps != null) {
         		
         		
         		String buffer = errBuff.toString();
         		buffer = buffer.trim();
        			
         		if (buffer.length() > 0) {
         			// Stderr text, if any, is added as the last map, after all system maps, so one
         			// result can hold both systems and an error.
         			Map tmpMap = new HashMap<String,String>();
         			tmpMap.put("system_command_error",new String(buffer));	
         			tmpArray.add(tmpMap);
         			}
         	}//if stderr
         	
            } else {
            		Map tmpMap = new HashMap<String,String>();
               		tmpMap.put("system_command_error",new String("lsSYSCFG command initiation error"));	
               	 	tmpArray.add(tmpMap);
            	}

        } catch (Exception e) {
        	
		    // Execution failed; record the error
      		Map tmpMap = new HashMap<String,String>();
      		// Any exception, including an IOException from reading, is recorded as its toString
      		// text instead of being thrown.
      		tmpMap.put("system_command_error",e.toString());	
       		tmpArray.add(tmpMap);
        }

		
		finally {
			// With nothing collected the method returns null rather than an empty array; the
			// callers test for both.
			if (tmpArray.size() > 0) {
				mapArray = (Map[])tmpArray.toArray(new Map[tmpArray.size()]);
				}
		}
        
		return mapArray;
	}
	
	// Reads the stream to its end on a thread of its own, so that a full pipe cannot block the
	// command while the other stream is read.
	private static Thread drain(final InputStream is, final StringBuffer into) {
		// The caller must join this thread before reading the buffer to see all the text. A null
		// stream yields no text, and an IOException's text is appended into the same buffer, so it
		// surfaces as command error text.
		Thread t = new Thread() {
			public void run() {
				try {
					byte eb[] = new byte[255];
					int n = (is != null) ? is.read(eb) : -1;
					while (n > 0) {
						into.append(new String(eb, 0, n, "US-ASCII"));
						n = is.read(eb);
					}
				} catch (java.io.IOException e) {
					into.append(e.toString());
				}
			}
		};
		t.start();
		return t;
	}

	//************************************************************
	//	getSystemLicInfo()
	//---------------------
	//
	// Access lslic command to obtain the LIC levels of a
	// power system
	//************************************************************

	private static Map[] getSystemLicInfo(String machType, String machModel, String machSerial) {
		
		int       rc         =  0;
		
		String[] sysArray    =  null;
		Map[]    mapArray    =  null;
		ArrayList tmpArray   =  new ArrayList();
		
		try {
			// The system is selected by type-model*serial; e.g. type 9999, model ABC and serial
			// 1234567 give "lslic -m 9999-ABC*1234567 -t syspower". Unlike getSystemInfo, a null
			// process adds no error map, so the method then returns null.
			Process pid = RootProcess.startProgram("lslic -m "+machType+"-"+machModel+"*"+machSerial+" -t syspower");
            if (pid != null) {
            InputStream  ips = pid.getInputStream();
        	InputStream errps = pid.getErrorStream();
        	StringBuffer errBuff = new StringBuffer();
    		Thread errReader = drain(errps, errBuff);
	 		byte b[]       = new byte[255];
	 		StringBuffer buff = new StringBuffer();
         	if (ips != null) {
         		
         	int bytesRead = ips.read(b);
         	while (bytesRead > 0) {
         		buff.append(new String(b, 0, bytesRead, "US-ASCII"));
         		bytesRead = ips.read(b);
         		}
     		
     		String buffer = buff.toString();
     		
     		if (buffer.length() > 0) {
     			buffer = buffer.trim();
     			buffer = buffer.replace('\n', ';');
     			sysArray = buffer.split(";");
     			if (sysArray != null && sysArray.length > 0) {
     				// Now, if we got real system info load it
     				if (sysArray[0].indexOf("lic_type=") >= 0) {
     					// Great, looks that way
     					for (int i=0;i < sysArray.length;i++) {
     						StringTokenizer st = new StringTokenizer(sysArray[i],",");
     						int reps = st.countTokens();
     						Map tmpMap = new HashMap<String,String>();
     						String[] tmpValue = null;
     						for (int j=0;j<reps;j++) {
     							tmpValue = st.nextToken().split("=");
     							if (tmpValue != null && tmpValue.length == 2) {
     								tmpMap.put(tmpValue[0].trim(), tmpValue[1].trim());
     							}
     						}//for all tokens
     						// tmpMap is never null here, so every line yields a map, even one with
     						// no usable pair.
     						if (tmpMap != null) {
     							tmpArray.add(tmpMap);
     						}
     					}//for all elements
     					
     				} else {
     					 // It may be an error from the system call
     					String errBuffer = sysArray[0].trim();
        			
         				if (errBuffer.length() > 0) {
         					Map errMap= new HashMap<String,String>();
         					errMap.put("system_command_error",new String(errBuffer));	
         					tmpArray.add(errMap);
         					}
     					
     				}
         				
     			}
     			
     		}//if something in stdout
         	}//if stdout exists
         	
         	// Same order as in getSystemInfo: stderr is complete before use, and the process is
         	// reaped after both streams are read.
         	errReader.join();
         	rc = pid.waitFor();
         	if (errps != null) {
         		String buffer = errBuff.toString();
         		buffer = buffer.trim();
        			
         		if (buffer.length() > 0) {
         			Map errMap= new HashMap<String,String>();
         			errMap.put("system_command_error",new String(buffer));	
         			tmpArray.add(errMap);
         			}
         	}//if stderr exists
            }

        } catch (Exception e) {
        	
		    // Execution failed; record the error
      		Map errMap= new HashMap<String,String>();
      		errMap.put("system_command_error",e.toString());	
       		tmpArray.add(errMap);
        }

		
		finally {
			if (tmpArray.size() > 0) {
				// As in getSystemInfo, nothing collected means a null result.
				mapArray = (Map[])tmpArray.toArray(new Map[tmpArray.size()]);
				}
		}
        
		return mapArray;

	}

//************************************************************
//	getConnectedSystemInfo()
//---------------------
//
// Get all the system information identified by lssyscfg and
// by lslic
//
//************************************************************

public static String[] getConnectedSystemInfo() throws HException {
	
	String[] allSystemInfo = null;
	String singleSystemInfo = "";
	
	// The array may mix system maps and error maps. A stderr error map comes last, so map 0 is an
	// error only when no system was parsed.
	Map[] mapArray = getSystemInfo();
	
	if (mapArray != null && mapArray.length > 0) {
		String errorMessage = (String)mapArray[0].get("system_command_error");
		// Systems are formatted when the first map is not an error or other maps follow it. When
		// the only map is an error, nothing is built and the method returns null.
		if (errorMessage == null || errorMessage.length() == 0 || mapArray.length > 1) {
				// We know we have some number of systems... for each, look up the
				// data and create a string to return
			    int index = 0;
				// Sized by map count; entries with no LIC data or error maps leave null slots.
				allSystemInfo = new String[mapArray.length];
				for (int i=0;i<mapArray.length;i++) {
					String errorMessage2 = (String)mapArray[i].get("system_command_error");
					if (errorMessage2 != null && errorMessage2.length() > 0) {
						// An error map is not formatted as a system. Its text is kept and reported
						// once after the loop, and the last such text wins.
						errorMessage = errorMessage2;
					} else {
					String name = (String)mapArray[i].get("name");
					if (name == null || name.length() == 0) {name = "null";}
					String type_model = (String)mapArray[i].get("type_model");
					if (type_model == null || type_model.length() == 0) {type_model = "null";}
					String serial_num = (String)mapArray[i].get("serial_num");
					if (serial_num == null || serial_num.length() == 0) {serial_num = "null";}
					// primary_state is preferred, with " (detail)" appended unless detailed_state
					// is "None". Without it the plain state key is used, and any missing field
					// prints as "null".
					String state = (String)mapArray[i].get("primary_state");
					if (state == null || state.length() == 0) {
						state = (String)mapArray[i].get("state");
						if (state == null || state.length() == 0) {
							state = "null";
							}
					} else {
						String detailedState = (String)mapArray[i].get("detailed_state");
						if (detailedState != null && detailedState.length() != 0) {
							if (!detailedState.equalsIgnoreCase("None")) {
							 state = state + " ("+detailedState+")";
							}
						}
					}
					// For example, name sysA, type_model 9999-ABC, serial_num 1234567,
					// primary_state Started and detailed_state None give "sysA 9999-ABC 1234567
					// Started\n".
					singleSystemInfo = name + " " + type_model + " " + serial_num + " " + state + "\n";
					// The LIC lookup needs type_model to split into exactly two parts; otherwise
					// the system is neither queried nor stored.
					String[] sysArray = type_model.split("-");
					if (sysArray != null && sysArray.length == 2) {
						Map[] licArray = getSystemLicInfo(sysArray[0],sysArray[1],serial_num);
						if (licArray != null && licArray.length > 0) {
							for (int j=0;j<licArray.length;j++) {
							String lic_type = (String)licArray[j].get("lic_type");
							if (lic_type == null || lic_type.length() == 0) {lic_type = "null";}
							String activated_level = (String)licArray[j].get("activated_level");
							if (activated_level == null || activated_level.length() == 0) {activated_level = "null";}
							String accepted_level = (String)licArray[j].get("accepted_level");
							if (accepted_level == null || accepted_level.length() == 0) {accepted_level = "null";}
							String installed_level = (String)licArray[j].get("installed_level");
							if (installed_level == null || installed_level.length() == 0) {installed_level = "null";}
							String deferred_level = (String)licArray[j].get("deferred_level");
							if (deferred_level == null || deferred_level.length() == 0) {deferred_level = "null";}
							String ecnumber = (String)licArray[j].get("ecnumber");
							if (ecnumber == null || ecnumber.length() == 0) {ecnumber = "null";}
							String mtms = (String)licArray[j].get("mtms");
							if (mtms == null || mtms.length() == 0) {mtms = "null";}
							// A record with no lic_type adds no level text. Otherwise it adds
							// three lines, e.g. "-T(M)\n--activated(a) accepted(b)
							// installed(c)\n--deferred(d) ec(e)\n", with each missing level shown
							// as null.
							singleSystemInfo = ((lic_type.equals("null"))?singleSystemInfo:(singleSystemInfo+"-"+lic_type+"("+mtms+")"+"\n" +
								   											  				"--activated("+activated_level+") accepted("+accepted_level+") installed("+installed_level+")"+"\n" +
								   											  				"--deferred("+deferred_level+") ec("+ecnumber+")"+"\n"
								   		 ));
							String licErrorMessage = (String)licArray[j].get("system_command_error");
							// An lslic error map has no lic_type, so it adds only the ESA00200
							// line and its text under the system.
							if (licErrorMessage != null && licErrorMessage.trim().length() > 0) {
								singleSystemInfo = singleSystemInfo + "--ESA00200 - ERROR Obtaining LIC Levels\n";
 								singleSystemInfo = singleSystemInfo + "--"+licErrorMessage.trim()+"\n";
							}
							}
							// The text is cumulative, so the whole system text is stored once
							// after all its LIC records.
							allSystemInfo[index++] = singleSystemInfo;
						}
					}
				}
			}
				
				// The collected lssyscfg error is appended to the text of the last system
				// formatted, or to an empty string if none was, and stored in the next slot. Error
				// maps count in the array size, so a slot is always free.
				if (errorMessage != null && errorMessage.trim().length() > 0) {
					singleSystemInfo = singleSystemInfo + "--ESA00201 - ERROR Obtaining System Info\n";
					singleSystemInfo = singleSystemInfo + "--" + errorMessage.trim();
					allSystemInfo[index++] = singleSystemInfo;
				}

			
		}
	} else {
		// There are no systems configured at this time...	
		allSystemInfo = new String[1];
		// Reached only when getSystemInfo returned null, which happens when lssyscfg printed no
		// system, no stderr text, and threw nothing.
		allSystemInfo[0] = "Configured Systems: No systems currently configured";
	}

	return allSystemInfo;
}

public static SysInfoEcData getSingleSystemEcData(Mtms systemMtms, CvComputerSystem target) throws HException {
	
	// The utilities are seeded with this single CEC and a fresh repository item whose survey is
	// reset. The owners and component list are forced into existence before getUpdatesOwners is
	// read.
	TargetUtilities tu = new com.ibm.sfp.updates.core.TargetUtilities();
	
	ManagedObject[] initialTargets = { target };	
	tu.setInitialTargets(initialTargets);
	RepositoryItem repoItem = new RepositoryItem(-1, false);
	repoItem.resetSurvey();
	tu.setRepositoryItem(repoItem);
	tu.forceUpdatesOwnerCreation(initialTargets);
	tu.forceComponentListCreation();
	
	PIUpdatesOwner[] piUpOwn = tu.getUpdatesOwners();

	// Owners are tried in order, and the first whose system info holds a record at index 0 wins.
	// An owner without one is traced and skipped, and if no owner has data the result is null.
	for (PIUpdatesOwner o : piUpOwn) {

		TargetOperations tgtOp = new TargetOperations((short)0, false);
		SysInfoEcInternalCodeData sysInfoData = tgtOp.getSysInfoData(tu, target, o);
		try {
			return sysInfoData.getSysInfoEcData(0);
		} catch (IndexOutOfBoundsException e) {
			Trace.trace(TRACE_MASKF, "no sys info data present", e);
		}

	}
	
	return null;
}

public static SysInfoEcData getSystemEcData(Mtms systemMtms) throws HException {
	
	ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
	
	// Get all the CEC information...
	Set<CvComputerSystem> inventory = mom.getInventory(new ClassId(CvComputerSystem.class));

	// The result is never null: when no CEC matches, or the matching one has no data, an empty
	// SysInfoEcData is returned.
	for (CvComputerSystem target : inventory) {
		// A CEC matches when the Mtms built from its machine type, model and serial equals the
		// requested one.
		Mtms targetMtms = new Mtms (target.getMachineType(),target.getModel(),target.getSerialNumber());
		if (!systemMtms.equals(targetMtms)) {
			continue;
		} else {
			SysInfoEcData sied = getSingleSystemEcData(systemMtms, target);
			if (sied != null) {
				return sied;
			} else {
				// Only the first matching CEC is asked; if it has no data the search stops rather
				// than trying another match.
				break;
			}
				
		}
	}
	// If we got here, the SysInfo was not present, so return empty set
	
	return new SysInfoEcData();
	
}

}
