package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.sfp.p.service.utils.RVPAUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class ESAXmitSWInfo implements  ESATrace,  ServiceAgentAttr, LogClass
{
	/**
	 * Class name for Trace
	 */
	private final static String CLASS_NAME = "[ESAXmitSWInfo] ";
		
	// Persist keys so SA can track state across agent stops
	
	/**
	 * Persist key for SW state: monitor if we did a full previously
	 */
	public static final String ESA_SWDELTA_PERSIST = "com.ibm.sfp.p.sa.persist.SWDelta";
	/**
	 * File persist key for public static final String ESA_SWDELTA_PERSIST
	 */
	public static final String F_ESA_SWDELTA_PERSIST = "com/ibm/sfp/p/sa/persist/SWDelta";
	
		
	/**
	 * 
	 * Call method to get a Software Inventory from All LPARs and send results to the SDR server
	 * 
	 * @param requestType - either "Xmit_SW_Scheduled" or "Xmit_SW_Immediate"
	 */
	public static void XmitSW(String requestType)
	{		
		 Trace.trace("ESA    T",CLASS_NAME+"-->XmitSW");		
		
		// Any requestType other than "Xmit_SW_Scheduled" is logged as an immediate event.
		String eventType = (requestType.equals("Xmit_SW_Scheduled"))?"SaAixSwReqS":"SaAixSwReqI";
		byte block = 3;
		Log theLog = new Log((byte) 0xaa, (byte) 0xd3,(short) 0x0, eventType, null,null,null,null);		
				
		//Get the system details (name, machtype, machmodel, serial #)
		Map<?,?>[] cecMap = ServiceAgentUtils.getSystemInfo();		
		
		if(cecMap != null)
		{		
			theLog.add((byte) 3, "[Try to gather SW inventory from " + cecMap.length + " systems]");
			
			for (int i = 0; i < cecMap.length; i++)
			{	
				String swLogInfo = "No system name";
				Map<?,?> tmpMap = cecMap[i];
				String name = (String)tmpMap.get("name");
	        	if(name == null)
	        	{
	        		Trace.trace("ESA    F",CLASS_NAME + "could not find key: name");	
	        		swLogInfo += " [could not find key: name]";
	        	}
	        	else
	        	{
	        		Trace.trace("ESA    F",CLASS_NAME + "working with system: " + name);
					swLogInfo = "systemName="+ name ;
					
					String type_model = (String)tmpMap.get("type_model");
					String serial = (String)tmpMap.get("serial_num");					
					
					if ((type_model==null) || (serial==null))
					{									
						 Trace.trace("ESA    F",CLASS_NAME + "type_model or serial_num were null");
						 swLogInfo += " [type_model or serial_num were null]";
					}
					else
					{
						// Splitting on either '-' or '_' accepts both "9009-42A" and "9009_42A"
						// and gives type "9009" and model "42A". Any other number of parts is
						// rejected below.
						String mtypemodel[] = type_model.split("-|_");  // systems types are XXXX-XXX or XXXX_XXX
		
						if (mtypemodel.length != 2)
						{
							 Trace.trace("ESA    F",CLASS_NAME + "invalid machType machModel");	
							 swLogInfo += " [invalid machType machModel]";
						}
						else
						{
							String type = mtypemodel[0];
							String model = mtypemodel[1];
							swLogInfo += " machType="+type+" machModel="+model+" machSerial="+serial;

							if (ServiceAgentUtils.ESACheckRSF(type, model, serial))
							{							
								//	This only needs to happen once per CEC for the SCHEDULED official run
								if (requestType.equals("Xmit_SW_Scheduled") && !ServiceAgentUtils.isPrimaryHmc(type, model, serial))
								{
									swLogInfo += "[skipping.  Not primary]";
								}
								else
								{									
									Map<?,?>[] partitionArray = RVPAUtils.getPartitionInfo(mtypemodel[0], mtypemodel[1], serial);
									if (partitionArray == null)
									{
										Trace.trace("ESA    F",CLASS_NAME+"partitionArray was null");	
										swLogInfo += " [partitionArray was null]";
									}
									else
									{									
										for (int count = 0; count < partitionArray.length; count++)
										{
											String lpar = (String)partitionArray[count].get("lparID");
											if (isLparSWInvEnabled(type,model,serial,lpar))
											{
												String hostName =  (String)partitionArray[count].get("hostName");
												String ipAddress =  (String)partitionArray[count].get("ipAddress");
												String active =  (String)partitionArray[count].get("active");
												String osType =  (String)partitionArray[count].get("osType");
												String osLevel =  (String)partitionArray[count].get("osLevel");
												swLogInfo += " lparID="+lpar
																+" hostName="+hostName
																+" ipAddress="+ipAddress
																+" active="+active
																+" osType="+osType
																+" osLevel="+osLevel;
												 
												// Inventory runs only for LPARs whose active value
												// is the string "3" and whose osType is exactly
												// "AIX". Every other LPAR is logged and skipped.
												if (active.equals("3") && osType.equals("AIX"))
												{										
													boolean isFull = true;
													RunActApiInterface results;
													// A delta inventory runs only when the LPAR is
													// marked and the run is scheduled. Immediate
													// requests always run a full inventory.
													if(isDelta(type,model,serial,lpar) && requestType.equals("Xmit_SW_Scheduled"))
													{
														// The delta mark is cleared before the inventory
														// runs, in both branches. So a failed run leaves the
														// LPAR unmarked, and the next scheduled run is full
														// unless something calls setDelta with true again.
														setDelta(type,model,serial,lpar,false);
														isFull = false;
														results = LparComm.runDeltaInventory(type, model, serial, lpar);
													}
													else
													{
														setDelta(type,model,serial,lpar,false);
														isFull = true;
														results = LparComm.runFullInventory(type, model, serial, lpar);
													}
													
													if(!results.isValid())
													{							
														Trace.trace("ESA    F",CLASS_NAME + "inventory command failed!");	
														swLogInfo += " [inventory command failed]";
													}
													else
													{													
														//	Fetch the inventory file
														results = LparComm.getInventoryFile(type,model,serial,lpar);
														if (!results.isValid())
														{
															Trace.trace("ESA    F",CLASS_NAME + "inventory file fetch failed!");			
															swLogInfo += " [inventory file fetch failed]";
														}
														else
														{														
															swLogInfo += "[proceeding with " + ((isFull)?"FULL":"DELTA") + "inventory submit]";
															SendSWInventoryToSDR(results,type,model, serial,lpar,osLevel,isFull,requestType);																	
														}
													}
												}
												else														
												{
													Trace.trace("ESA    F",CLASS_NAME + "nothing to do for LPAR: " + lpar);	
													swLogInfo += " [Not AIX or not state=3, nothing to do for this LPAR]";
												}
											}
										}
									}
								}
							}
							else
							{
								String reason = CLASS_NAME + "Skipping CEC:" + type + "-" + model + "-" + serial + " because call home not enabled";
								Trace.trace("ESA    F",reason);	
								swLogInfo += " [skipping: call home not enabled]";
							}
						}
					}
	        	}
	        	
	        	block++;
				// Each system gets its own log entry, numbered from 4 upward after the summary at
				// 3, whether it was processed or skipped.
				theLog.add(block, swLogInfo);
			}
		}
        else
        {
			Trace.trace("ESA    F",CLASS_NAME + "getSystemInfo returned null! ");
			theLog.add((byte) 3, "[getSystemInfo returned null, cannot process SW inventory at this time]");
        }

        theLog.log();
        Trace.trace("ESA    T",CLASS_NAME+"<--XmitSW");
	}

	/**
	 * Check whether this Lpar is marked for a delta inventory.
	 * @param type
	 * @param model
	 * @param serial
	 * @param lpar
	 * @return true when a delta inventory is due, otherwise false
	 */
	private static boolean isDelta(String type,String model,String serial, String lpar)
	{
		// Keys take the form type-model_serial_lpar, for example "9009-42A_123ABC_5".
		// isLparSWInvEnabled and setDelta build the same form, and all three must match exactly or
		// lookups silently miss.
		String key = type+"-"+model+"_"+serial+"_"+lpar;
		boolean answer = false;
		SWDeltaPersistable sdp = readSWDeltaPersistable();
		if (sdp != null)
		{
			if(sdp.deltaPartitions.containsKey(key))
			{
				Trace.trace("ESA    F",CLASS_NAME+"isDeltaTime finds: "+key);
				answer = true;
			}
		}
		else
		{
			Trace.trace("ESA    F",CLASS_NAME+"isDeltaTime finds null sdp");
		}
		Trace.trace("ESA    T",CLASS_NAME + "<>isDeltaTime for " + key + " returns: " + answer);
		return answer;
	}
		
	/**
	 * Compress the inventory file and submit it to the SDR server
	 * 
	 * @param results - RunActApiInterface
	 * @param type - String - CEC type
	 * @param model - String - CEC model
	 * @param serial - String - CEC serial
	 * @param lparID - String
	 * @param osLevel - String - from the PVM data ex: 7.1.3.30
	 * @param isFull - boolean - when true, sends a full inventory request, otherwise a delta request
	 * @param requestType 
	 *
	 */
	private static void SendSWInventoryToSDR(RunActApiInterface results,String type, String model, String serial,String lparID,String osLevel,boolean isFull,String requestType)
	{		
		Trace.trace("ESA    T",CLASS_NAME+"-->SendSWInventory: " + type + " " + model + " " + serial + " " + lparID + " " + ((isFull)?"full ":"delta ") + "requestType=" + requestType);				

		String fileName = (new EsaFilenames(type,model,serial,lparID)).hmcInvFQ();

		String zipName = null;					
		File zippedFile = null;
		// If compression fails, length stays "0", datetime and zippedFile stay null, and the
		// request is still built and submitted with those values.
		String length = "0";
		// Locale.US keeps the digits and separators of the timestamp independent of the console
		// locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String datetime = null;
		
		try
		{
			zipName = fileName + ".gz";							
			ServiceAgentUtils.buildGZipFile(zipName, fileName,false);
			zippedFile = new File(zipName);
			length=String.valueOf(zippedFile.length());
			datetime=df.format(new Date(zippedFile.lastModified()));					
		}
		catch(Exception e)
		{
			Trace.trace("ESA    T",CLASS_NAME+"SendSWInventoryToSdr exception: "+fileName + e);						
		}
		Trace.trace("ESA    F",CLASS_NAME+"SendSWInventory to send: "+zipName+", length = " +length);
		String hmcLevel = getCurrentHMCLevel();		
		//	Build the specific XML request to send to the server
		Map<String,String> xmlParms = new HashMap<String,String>();
		xmlParms.put("-OSLevel", osLevel);
		xmlParms.put("-HMCLevel", "-SendingClientVersion");				
		xmlParms.put("-Length",length);
		xmlParms.put("-TimeStamp",datetime);					
		
		// The request template is chosen only by isFull: 9 for full, 10 for delta.
		String inventoryXML = ServiceAgentUtils.ESAProcessXMLRequest((isFull)?9:10,xmlParms);
		
		Trace.trace("ESA    F",CLASS_NAME+"SendSWInventoryToSDR xmlResults: "+inventoryXML);

		// mtmsi has the form type,model,serial,lpar, for example "9009,42A,123ABC,5". It is used
		// both as the SDR target and in the user message.
		String mtmsi = type + "," + model + "," + serial + "," + lparID;

        SdrHttpRequest inventoryToSdr = new SdrHttpRequest(inventoryXML, zippedFile);
        SdrRequestBody sdrRB = new SdrRequestBody();
        sdrRB.setReportingMachineInfo(new RsfMachineInfo(type, model, serial));
        // The credential store is named by class name and resolved elsewhere by the RSF layer.
        sdrRB.setCredentialStore("com.ibm.sfp.p.sa.LparCredentialStore");
        sdrRB.setTarget(mtmsi);
        sdrRB.addRequest(inventoryToSdr);

        ESAsdrRequest myData = new ESAsdrRequest();
        myData.requestType = "ECC_UPLOAD";
        myData.sdrFiles = new HashMap<String,String>();
        myData.sdrFiles.put("fileName",zipName);
        myData.sdrFiles.put("type", type);
        myData.sdrFiles.put("model", model);
        myData.sdrFiles.put("serial", serial);
        myData.sdrFiles.put("lpar", lparID);
        myData.sdrFiles.put("oslevel", osLevel);
        myData.sdrFiles.put("hmclevel", hmcLevel);
        if(requestType.equalsIgnoreCase("Xmit_SW_Scheduled"))
        {
            myData.sdrFiles.put("eventType", "scheduled");
        }
        else
        {
            myData.sdrFiles.put("eventType", "immediate");
        }
      
        // The attachment carries the file and machine details to the result processor named below,
        // with eventType derived from requestType case-insensitively.
        sdrRB.setUserAttachement(myData);
                
        LocalizableText rsfMessage = null;
		
        if(requestType.equals("Xmit_SW_Immediate"))					
		{
			rsfMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",
		               "ESA.rsf.software.immediate", new String[] { mtmsi });					
		}
		else
		{
			rsfMessage = new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages",
		            "ESA.rsf.software.scheduled", new String[] { mtmsi  });					   
		}		
		RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();						        
        // The result processor is given as a class name string, so renaming that class requires
        // changing this string too.
        RsfRequest request = rsfImpl.newRequestInstance(sdrRB,"com.ibm.sfp.p.sa.ESASWResultProcessor", rsfMessage);
       
        try
        {
		    Trace.trace("ESA    F",CLASS_NAME + "submit RsfRequest");
            // Submission failures are only traced, so the caller never learns whether the upload
            // was queued.
            request.submit();
        }
        catch(Exception e)
        {
		    Trace.trace("ESA    F",CLASS_NAME + "submit() exception " + e);     	
        }
		
     	Trace.trace("ESA    T",CLASS_NAME + "<--SendSWInventory");
	}

	/**
	 *  Utility method to get setting for whether to enable or disable LPAR
	 * @param type - CEC type
	 * @param model - CEC model
	 * @param serial - CEC serial
	 * @param lpar - LPAR ID
	 * @return true if enabled, else false
	 */
	private static boolean isLparSWInvEnabled(String type,String model,String serial, String lpar)
	{
		String key = type+"-"+model+"_"+serial+"_"+lpar;
		// Partitions default to enabled. If the persisted partition data cannot be read, every
		// LPAR is treated as enabled.
		boolean answer = true;
		SWPartitionsPersistable swp = ServiceAgentUtils.readSWPartitionsPersistable();
		if (swp != null)
		{
			if(swp.disabledPartitions.containsKey(key))
			{
				answer = false;
			}
		}
		else
		{
			Trace.trace("ESA    F",CLASS_NAME+"isLparSWInvEnabled finds null swp");
		}
		Trace.trace("ESA    T",CLASS_NAME + "<>isLparSWInvEnabled for " + key + " returns: " + answer);
		return answer;
	}

	/**
	 * Read the persisted SW delta object
	 * 
	 * @return SWDeltaPersistable object
	 */
	private static SWDeltaPersistable readSWDeltaPersistable()
	{
		Trace.trace("ESA    F",CLASS_NAME+"-->readSWDeltaPersistable");
		SWDeltaPersistable swp = null;
		PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
		try
		{
			// get a handle on the SW delta data on the disk
			swp = (SWDeltaPersistable) pMgr.read(ESA_SWDELTA_PERSIST);
			// On the first use, an empty delta object is created and written, so later reads find
			// it.
			if (swp == null)
			{
				// we have no object there previous
				Trace.trace("ESA    F", CLASS_NAME+"SWDelta persisted data not initialized");
				swp = new SWDeltaPersistable();
				// write it
				pMgr.write(ESA_SWDELTA_PERSIST, swp);
			}
		}

		catch (PersistenceException exc)
		{
			Trace.trace("ESA    F",CLASS_NAME + "SWDelta persisted data exception" + exc);
			// try recover - create one
			swp = new SWDeltaPersistable();
			// The recovered object comes back only when the old persist file existed, was deleted,
			// and the blank was rewritten. Otherwise the result is null, which is why every caller
			// checks for null.
			swp = (SWDeltaPersistable)handlePersistenceException(swp, F_ESA_SWDELTA_PERSIST, ESA_SWDELTA_PERSIST, pMgr);			
		}
		Trace.trace("ESA    F",CLASS_NAME+"<--readSWDeltaPersistable");
		return swp;
	}
	/**
	 * Update the persist object
	 * 
	 * @param swp object to write to persist
	 */
	private static void writeSWDeltaPersistable(SWDeltaPersistable swp)
	{
		Trace.trace("ESA    F",CLASS_NAME+"-> writeSWDeltaPersistable");
		if (swp != null)
		{
			PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
	
			// write it back
			try
			{
				pMgr.write(ESA_SWDELTA_PERSIST, swp);
			}
			catch (PersistenceException exc)
			{
				Trace.trace("ESA    F",CLASS_NAME + "SWDelta write persisted data exception" + exc);
				// try recover - create a blank
				swp = new SWDeltaPersistable();
				// Only the blank is persisted here. The changes in the swp passed in are not
				// written when this path is taken.
				swp = (SWDeltaPersistable) handlePersistenceException(swp, F_ESA_SWDELTA_PERSIST, ESA_SWDELTA_PERSIST, pMgr);
			}
		}
		Trace.trace("ESA    F",CLASS_NAME+"<-- writeSWDeltaPersistable");
	}

	/**
	 * 
	 * @param pObj Persist object to be written when file is deleted 
	 * @param realFile File wrt persist manager
	 * @param persistenceFile Persist manager location
	 * @param pMgr Persist manager
	 * @return The persisted object, or null if it could not be written
	 */
	private static Object handlePersistenceException(Object pObj, String realFile, String persistenceFile,
			PersistenceManager pMgr)
	{
		Trace.trace("ESA    T",CLASS_NAME+"handlePersistenceException");
		// This stays null unless both the delete and the rewrite succeed.
		Object returnObj = null;
		boolean result = false;

		try
		{
			String filePath = BaseFileControl.getFilePath("persist");

			Trace.trace("ESA    F",CLASS_NAME + "checking for filePath: "+filePath);
			Trace.trace("ESA    F",CLASS_NAME + "checking for fileName: "+realFile);
			File f = new File(filePath + realFile);
			// Nothing is deleted unless the path names an existing regular file. In that case
			// result stays false and no rewrite is attempted.
			if (f.isFile())
			{
				Trace.trace("ESA    F",CLASS_NAME + "try to delete file: "+f.getPath());
				result = f.delete();
				Trace.trace("ESA    F",CLASS_NAME + "delete result: "+result);
			}
		}
		catch (Exception ioexc)
		{
			Trace.trace("ESA    F",CLASS_NAME+"IOException");
			Trace.trace("ESA    F",ioexc);
		}

		if (result)
		{
			try
			{
				pMgr.write(persistenceFile, (Persistable) pObj);
				returnObj = pObj;
			}
			catch (PersistenceException sexc)
			{
				Trace.trace("ESA    F",CLASS_NAME+"PersistenceException");
				Trace.trace("ESA    F",sexc);
			}
		}
		
		return returnObj;
	}
	/**
	 * Method setDelta - Adds the partition to the delta list when set is true, otherwise removes it
	 * @param type
	 * @param model
	 * @param serial
	 * @param lpar
	 * @param set
	*/
	public static void setDelta(String type, String model, String serial, String lpar, boolean set)
	{		
		String key = type+"-"+model+"_"+serial+"_"+lpar;
		
		SWDeltaPersistable sdp = readSWDeltaPersistable();
		if (sdp != null)
		{
			if (set)
			{
				if(!sdp.deltaPartitions.containsKey(key))
				{					
					// Only the presence of the key matters. The stored value is always null.
					sdp.deltaPartitions.put(key, null);
				}				
			}
			else
			{
				if(sdp.deltaPartitions.containsKey(key))
				{					
					sdp.deltaPartitions.remove(key);
				}				
			}
			// The object is written back even when set made no change to the map.
			writeSWDeltaPersistable(sdp);
		}
		else
		{
			Trace.trace("ESA    F",CLASS_NAME+"setDelta finds null sdp");
		}
		Trace.trace("ESA    T",CLASS_NAME + "<>setDelta for " + key + " is " + set);
	}
	
	/**
	 * Run "hsc version" and parse out the version of the HMC for our XML request
	 * @return HMC Level
	 */
	private static String getCurrentHMCLevel() 
	{
		// "unknown" is returned when the command throws, exits non-zero, or gives no output.
		String currentHmcLevel = "unknown";
		final String[] HSC_SCRIPT = { "/opt/hsc/bin/hsc", "version" };
		final String VERSION_STR = "Version:";
		final String RELEASE_STR = "Release:";
		final String SVCPACK_STR = "Service Pack:";
		final String BLDLEVEL_STR = "HMC Build level";
		    
		String currHMCVersion = null;
		String currHMCRelease = null;
		String currHMCSvcPack = null;
		String currHMCBldLevel = null;
	    CommandResult cmdResult = null;
	    String currHMC = null;
	    
	    try
		{
			cmdResult = Command.exec(HSC_SCRIPT);
            if(cmdResult.getExitValue() == 0)
            {
            	currHMC = cmdResult.getStdOut();
 			}
		}
		catch(Exception e)
		{
		}
	    
	    if(currHMC != null)
	    {
	    	int verLoc = currHMC.indexOf(VERSION_STR);
	    	int relLoc = currHMC.indexOf(RELEASE_STR);
	    	int spkLoc = currHMC.indexOf(SVCPACK_STR);
	    	int bldLoc = currHMC.indexOf(BLDLEVEL_STR);
	    
	     	// This parsing expects the output to contain "Version:", "Release:", "Service Pack:"
	     	// and "HMC Build level" in that order. It sits outside the try block, so a missing or
	     	// reordered label surfaces as an exception to the caller.
	     	currHMCVersion = currHMC.substring(verLoc+VERSION_STR.length(),relLoc).trim();
	    	currHMCSvcPack = currHMC.substring(spkLoc+SVCPACK_STR.length(),bldLoc).trim();	    
	    	currHMCBldLevel = currHMC.substring(bldLoc+BLDLEVEL_STR.length()).trim();
	    	String release = currHMC.substring(relLoc+RELEASE_STR.length(),spkLoc).trim();
	    	// Must strip out the '.' from the release
	        currHMCRelease = "";
	        // The dots are removed from the release, so "8.1.0" becomes "810".
	        StringTokenizer st = new StringTokenizer(release,".");
	        while(st.hasMoreTokens())
	        {
	        	currHMCRelease += st.nextToken();
	        }
	 	    	    
	    	// Worked example: Version 8, Release 8.1.0, Service Pack 2 and Build level 1234 give
	    	// "V8R810.2.1234".
	    	currentHmcLevel = "V"+ currHMCVersion + "R" + currHMCRelease + "." + currHMCSvcPack + "." + currHMCBldLevel;
	    }

		Trace.trace("ESA    T","<>getCurrentHMCLevel() returns: " + currentHmcLevel);
		return currentHmcLevel;
	}}
