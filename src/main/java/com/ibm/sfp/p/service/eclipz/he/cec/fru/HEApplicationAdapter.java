/*
 * Supplies the step adapters that a panel sequence runs for hot repair and upgrade of CEC FRUs.
 * Each adapter overrides task() and returns a string token that the sequence branches on. Most
 * adapters fetch the current FRU through getFru(), read and write the context Properties, and walk
 * the ServiceableElement list stored under "SELECTED_FRUS" in the FRU's user data, matching
 * elements by ORIGINAL_LOCATION or else LOCATION. The DIMM/MCM grouping steps form a cursor:
 * getSelectedFrus builds the location list and "numFrus", a picker stores the current element in
 * "nextDimmOrMcm", DisplayDimmOrMCMPanel turns it into a panel token, and SetPanelPosition,
 * SetPreviousPanel and GetPreviousPanel move "panelPosition". The FFY adapters fill service-effect
 * tables for a hot repair and save or recall the whole context property table as an XML file named
 * after the selected system. checkCecState stops a concurrent step through a suspend token when
 * the CEC can no longer be reached.
 */
package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.GXBusAdapterFru;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.eclipz.fru.PrepareForHotNodeRepairOrUpgradeInterface;
import com.ibm.sfp.p.service.io.FFYTableData;
import com.ibm.sfp.p.service.io.FFYTableDataModel;
import com.ibm.sfp.p.service.io.PrepareForHotNodeRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the step adapters that a panel sequence calls one at a time. Each adapter's task() returns
 * a string token that the sequence branches on. The DIMM/MCM grouping adapters share state through
 * the context properties, the FRU properties stored on elements of the user-data list
 * "SELECTED_FRUS", and the selected FRU locations list kept in the same user data.
 */
public class HEApplicationAdapter {
	
	/**
	 * User-data key of the location codes gathered by getSelectedFrus and indexed by
	 * "panelPosition" in getNextDimmOrMcmInFruGroup and SetPanelPosition. The list is kept in the
	 * user data of the service action, so each service session has its own. getSelectedFrus
	 * replaces the list rather than changing it in place, so a later run overwrites an earlier one.
	 */
	static final String SELECTED_FRU_LOCATIONS = "HE_SELECTED_FRU_LOCATIONS";
	
	/**
	 * Step adapter whose token mirrors DefaultFru.isConcurrent() as the strings "true" or "false",
	 * so the sequence can choose between concurrent and non-concurrent replacement steps.
	 */
	public static class isConcurrentAdapter extends GenericApplicationAdapter
	{
		public isConcurrentAdapter()
		{
		}
		
		/** task
		 *  returns "true" if this task should be arranged as a concurrent replacement - else "false"
		 */
		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "->isConcurrentAdapter.task()");
			
			// getFru() is cast to DefaultFru, so a FRU of an unrelated type throws
			// ClassCastException before the null check below is reached.
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			// A missing FRU is treated as a hard failure: the PsxmlException goes up to the
			// sequence instead of a token being returned.
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			String tbd;
			
			// The boolean is turned into a token string because the sequence only branches on
			// strings.
			if (thisFruClass.isConcurrent())
			{
				tbd="true";
			}
			else
			{
				tbd="false";
			}
			
			Trace.trace("GENAPADT", "<-isConcurrentAdapter.task() returns: " + tbd);
		
			return tbd;
		}
	}
	
	/**
	 * Step adapter that asks a PIDefaultCecFru whether the service action may be carried out,
	 * passing it the FRU's user data map; the answer becomes "true" or "false".
	 */
	public static class canPerformServiceActionAdapter extends GenericApplicationAdapter
	{
		public canPerformServiceActionAdapter()
		{
		}
		
		/** task
		 *  returns "true" if the service action can be performed on this FRU - else "false"
		 */
		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "->canPerformServiceActionAdapter.task()");
			
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			// The token starts as "true", so a DefaultFru that is not a PIDefaultCecFru is never
			// blocked by this step.
			String tbd="true";
			
			Map userData=thisFruClass.getUserData();
			try
			{
				if (thisFruClass instanceof PIDefaultCecFru)
				{
					// The user data map is handed to canPerformServiceAction, so the check can see
					// the same per-action state that the other adapters share.
					boolean availabilityResult=
						((PIDefaultCecFru)thisFruClass).canPerformServiceAction(userData);
					
					if (availabilityResult==true)
					{
						tbd="true";
					}
					else
					{
						tbd="false";
					}
				}
			}
			catch (Exception e)
			{
				// Any exception from the check gives null rather than a token, and the exit trace
				// is skipped; the sequence then receives neither "true" nor "false".
				return null;
			}
			
			Trace.trace("GENAPADT", "<-canPerformServiceActionAdapter.task() returns: " + tbd);
		
			return tbd;
		}
	}
	
	/**
	 * Step adapter that classifies the FRU's book position from the end of its location code,
	 * returning "top" or "bottom" for the sequence to branch on.
	 */
	public static class whichPUBookLocationAdapter extends GenericApplicationAdapter
	{
		public whichPUBookLocationAdapter()
		{
		}
		
		/** task
		 *  returns "top" if this FRU is at a top book location, "bottom" if at a bottom book
		 */
		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "->whichPUBookLocationAdapter.task()");
			
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			
			// The token starts as "top", which is also the result for a FRU that is not a
			// PIDefaultCecFru.
			String tbd="top";
			try
			{
			if (thisFruClass instanceof PIDefaultCecFru)
			{
				String bookLocCode=((PIDefaultCecFru)thisFruClass).getFruLocationCode();
				Trace.trace("GENAPADF",
					"whichPUBookLocationAdapter.task(), loccode: " + bookLocCode);
				
				// Only the suffixes -P2 through -P5 count as top, matched on the end of the
				// string: "U1-P3" gives "top", while "U1-P1", "U1-P6" and "U1-P12" give "bottom".
				if (bookLocCode.endsWith("-P2") ||
				bookLocCode.endsWith("-P3") ||
				bookLocCode.endsWith("-P4") ||
				bookLocCode.endsWith("-P5"))
				{
					tbd="top";
				}
				else
				{
					tbd="bottom";
				}
			}
			else
			{
				Trace.trace("GENAPADF",
					"???whichPUBookLocationAdapter.task(), FRU not a PIDefaultCecFru? - assume top");
			}
			}
			catch (Exception e)
			{
				// A null location code fails at endsWith inside the try, so it is turned into a
				// null return like any other exception.
				return null;
			}
			
			Trace.trace("GENAPADT", "<-whichPUBookLocationAdapter.task() returns: " + tbd);
		
			return tbd;
		}
	}
	
	/**
	 * saveProperty - stores the "bookType" property on the FRU under the name given by "propName"
	 */
	public static class saveProperty extends GenericApplicationAdapter
	{
		/**
		 * Gives access to the context properties of the sequence; task() reads both the value and
		 * the target key from this same table.
		 */
		public Properties getProperties()
		{
			return context.getProperties();
		}
		
		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "->saveProperty.task()");
			String tbd="failure";
			
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			// The value always comes from "bookType", whatever "propName" names. Example: bookType
			// "top" and propName "FRU_POSITION" store FRU_POSITION=top on the FRU, which is the
			// key getFRUPosition reads.
			String aProperty=getProperties().getProperty("bookType");
			
			String propName=getProperties().getProperty("propName");
			
			// The property is kept on the FRU object rather than in the context, so it stays after
			// the step ends; returnProperty reads it back when its "propertyName" names the same
			// key.
			thisFruClass.putProperty(propName, aProperty);
			
			// "success" is returned on every path past the null check; nothing from putProperty is
			// inspected.
			tbd="success";
			
			Trace.trace("GENAPADT", "<-saveProperty() returns: " + tbd);
			
			return tbd;
		}
	}
	
	/**
	 * Step adapter that returns one FRU property, named by the context property "propertyName", as
	 * the branch token itself.
	 */
	public static class returnProperty extends GenericApplicationAdapter
	{
		public Properties getProperties()
		{
			return context.getProperties();
		}
		
		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "->returnProperty.task()");
			String tbd="failure";
			
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			// The key comes from "propertyName", not from "propName" as in saveProperty, so the
			// two steps each need their own context entry.
			String propName=getProperties().getProperty("propertyName");
			
			// The stored value is cast to String, so a property of another type throws
			// ClassCastException; a missing property returns null and the initial "failure" is
			// overwritten.
			tbd=(String)thisFruClass.getProperty(propName);
			
			Trace.trace("GENAPADT", "<-returnProperty() returns: " + tbd);
			
			return tbd;
		}
	}
	
	
	/**
	  * Marks the current panel sequence as terminated in the FRU's user data
	  */
	public static class terminatePanelSequence extends GenericApplicationAdapter
	{
		public terminatePanelSequence()
		{
		}

		/**
		 * Returns "success" after flagging termination, or a "failure - " token carrying the
		 * exception text; it never throws once a FRU is present.
		 */
		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "->terminatePanelSequence.task()");
		
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			// The termination flag goes into the FRU's user data map, the same map that holds
			// "SELECTED_FRUS", so every later step of this service action can see it.
			Map userData=thisFruClass.getUserData();
			
			String tbd="";
			try
			{
				Trace.trace("GENAPADT", "->terminatePanelSequenceAndDelay()");
				// Any exception from setTerminated is caught here and reported through the token
				// instead of being propagated.
				RVInterfaceUtils.setTerminated(userData);
				tbd="success";
			}
			catch (Exception e)
			{
				// The token begins with "failure - " and ends with the exception's toString(), so
				// its exact text differs from one error to another.
				tbd="failure - "+e.toString();
			}
			
			Trace.trace("GENAPADT", "<-terminatePanelSequence.task() returns: " + tbd);
			
			return tbd;
		}
	}
	
	/**
	 * Display what gets impacted if a FRU is in need of HOT Repair
	 */
	
	public static class displayHOTFRUServiceEffectAdapter extends GenericApplicationAdapter
	{
		/**
		 * Builds the service-effect view for a hot repair: four empty table models and zero error
		 * counts are published, PrepareForHotNodeRepairOrUpgrade.jump runs with the location,
		 * system and FRU type, its result is copied into the context properties, and the recall
		 * flag is set from whether a saved FFY file exists for the system.
		 */
		public String task(String someTokenIfNeeded)
	    throws PsxmlException
	    {
			// The four counters are never changed in this method, so the error properties start as
			// "(0)" and only keep another value if jump returns the same keys.
			int memoryErrors = 0;
			int platformErrors = 0;
			int partitionErrors = 0;
			int processorErrors = 0;


			Trace.trace("GENAPADT", "->displayHOTFRUServiceEffectAdapter.task()");
	        Properties props = context.getProperties();	    
	        // Without context properties nothing can be read or written, so the adapter reports
	        // "ERROR" instead of throwing.
	        if (props == null)
	        {
	        	Trace.trace("GENAPADT", "displayHOTFRUServiceEffectAdapter.task(): props was null");
	        	return "ERROR";//props was null - fatal error!!!
	        }
	        
	        // props.get is used rather than getProperty, so only values stored directly in the
	        // table are seen and any defaults of the Properties object are ignored.
	        String location = (String) props.get("locationCode");
	        String cec = (String) props.get("selectedSystem");
	        
	        
	        String utilityModeString = (String) props.get("utilityMode");
	        
	        String fruTypeString = (String) props.get("fruType");

	        // locationCode is the only input checked for null here; selectedSystem, utilityMode
	        // and fruType may still be null at this point.
	        if (location == null)
	        {
	        	Trace.trace("GENAPADT", "displayHOTFRUServiceEffectAdapter.task(): locationCode was null");
	        	return "ERROR";//location was null - fatal error!!!
	        }
	        	
           Trace.trace("GENAPADT", "displayHOTFRUServiceEffectAdapter.task(): locationCode is: " + location);
       
           Trace.trace("GENAPADT", "displayHOTFRUServiceEffectAdapter.task(): selectedSystem is: " + cec);
   	       
           
           boolean utilityMode;
           // utilityMode defaults to true: only the exact string "false" turns it off, so "False",
           // "no" or a missing value all mean true.
           if (utilityModeString == null)
           {
           	utilityMode = true;
           }
           else if (utilityModeString.equals("false"))
           {
           	utilityMode = false;
           }
           else
           {
           	utilityMode = true;
           }
           
           PrepareForHotNodeRepairOrUpgradeInterface rvi = null;
           
           try
           {
           	// Building the helper can fail; its exception text is stored under "exception" in
           	// props before "ERROR" is returned.
           	rvi = new PrepareForHotNodeRepairOrUpgrade();
           }
           catch (Exception e)
           {
           	props.setProperty("exception", e.toString()); 
           	Trace.trace("GENAPADT", "GENAPADT", "<-! EClipzNode.displayServiceEffect_FruRepair exception caught: " + e);
           	
           	return "ERROR"; //unrecoverable error - exception already set
           }
           
		   // Positional arguments for jump: index 0 is the location code, 1 the selected system
		   // and 2 the FRU type.
		   String jump_parameters[] = new String[3];
		   
		   jump_parameters[0] =  location;
		   jump_parameters[1] = cec;
		   jump_parameters[2] =  fruTypeString;
		   
		   // Each table model starts from an empty FFYTableData array.
		   FFYTableDataModel platformFFYTableData =       new FFYTableDataModel(new FFYTableData[] {});
		   FFYTableDataModel partitionFFYTableData =      new FFYTableDataModel(new FFYTableData[] {});
		   FFYTableDataModel memoryFFYTableData    =      new FFYTableDataModel(new FFYTableData[] {});
		   FFYTableDataModel processorFFYTableData =      new FFYTableDataModel(new FFYTableData[] {});

		   // The array order is platform, partition, memory, processor; whatever reads
		   // "dseTableModelArray" from the meta map relies on these indexes.
		   FFYTableDataModel[] tableModelArray = new FFYTableDataModel[4];
		   
		   tableModelArray[0] = platformFFYTableData;
		   tableModelArray[1] = partitionFFYTableData;
		   tableModelArray[2] = memoryFFYTableData;
		   tableModelArray[3] = processorFFYTableData;

		   // An existing meta map is reused so its other entries survive, and a new HashMap is
		   // made only when none exists; it is set back on the context either way. A meta map that
		   // is not a HashMap throws ClassCastException.
		   HashMap hMap = (HashMap) context.getMeta();
		   if (hMap == null)
		   {
			   hMap = new HashMap();
		   }
		   hMap.put("dseTableModelArray", tableModelArray);
		   context.setMeta(hMap);
		   // Each count is wrapped in parentheses, so 0 is published as "(0)".
		   props.setProperty("platformErrors",   "(" +platformErrors +")");
		   props.setProperty("partitionErrors",  "(" +partitionErrors +")");
		   props.setProperty("memoryErrors",     "(" +memoryErrors +")");
		   props.setProperty("processorErrors",  "(" +processorErrors +")");
		   
           // jump receives the same context whose meta map now holds the four table models,
           // together with the utility mode worked out above.
           Properties rv = rvi.jump(jump_parameters, utilityMode, context);   	  
           
           //copy the results to the reused props (this is a giant name value pair table)
           
           Iterator iter = rv.keySet().iterator();
		
           // Every non-null key of the result overwrites the same key in props, so values returned
           // by jump take the place of any entry already there, including the counts set above.
           while (iter.hasNext())
		   {
		       String key = (String)iter.next();
		        if (key != null)
		       { 
		    	    String value = rv.getProperty(key);
		   	        props.setProperty(key, value);
		       }  
		   }
		   
		   //check saved data
		   Trace.trace("GENAPADT", "<-displayHOTFRUServiceEffectAdapter.task() checking for save file");
		   
		   
		   // The system name is made file-name friendly by turning '-' and '*' into '.', e.g.
		   // "AB-12*C3" becomes "AB.12.C3"; saveFFYAdapter and recallFFYAdapter build the FFYsave
		   // path the same way, so all three refer to one file per system.
		   String cleanSystem = cec.replace('-', '.');
		   cleanSystem = cleanSystem.replace('*', '.');
		   File file = new File("/opt/ccfw/data/FFYsave."+cleanSystem+".xml");
		   // recallEnabled only reflects whether the save file exists, not whether it can be read
		   // later.
		   if (!file.exists())
		   {
			 	Trace.trace("GENAPADT", "<-displayHOTFRUServiceEffectAdapter.task() sets Recall to disabled");

			 	props.setProperty("recallEnabled", "disabled"); 
		 	}	   
		   else
		   {
			 	Trace.trace("GENAPADT", "<-displayHOTFRUServiceEffectAdapter.task() sets Recall to enabled");

			 	props.setProperty("recallEnabled", "enabled"); 
		   }
		   
		   // The exception test runs after the copy and the file check, so when "ERROR" is
		   // returned props already hold jump's results and the recall flag.
		   if (rv.containsKey("exception")) //unrecoverable error - exception already set
           {
        	   Trace.trace("GENAPADT", "<-displayHOTFRUServiceEffectAdapter.task() returns ERROR");
		   
			   return "ERROR"; 
           }	   
			
		   Trace.trace("GENAPADT", "<-displayHOTFRUServiceEffectAdapter.task() returns PROCEED");
		
		   return "PROCEED";
	    }
	}
	
	/**
	 * Step adapter that writes the whole context property table as XML to the FFYsave file of the
	 * selected system, so recallFFYAdapter can restore it later.
	 */
	public static class saveFFYAdapter extends GenericApplicationAdapter
    {
        public String task(String someTokenIfNeeded)
        throws PsxmlException 
        {
    		Trace.trace("GENAPADT", "->saveFFYAdapter.task()");
   			Properties props = context.getProperties();	    
            // selectedSystem must be set: a null value throws NullPointerException at replace,
            // which lies outside the IOException handler.
            String cec = (String) props.get("selectedSystem");

			try {
		        Trace.trace("GENAPADT", "saveFFYAdapter.task() saving FFY data");
		        String cleanSystem = cec.replace('-', '.');
		        cleanSystem = cleanSystem.replace('*', '.');
				// FileOutputStream creates or truncates the file, so each save replaces the
				// previous one for that system.
				FileOutputStream os = new FileOutputStream
										   ("/opt/ccfw/data/FFYsave."+cleanSystem+".xml");
				String comment = "Save";
				// recallEnabled is set to "enabled" before storeToXML, so the saved file itself
				// records recall as enabled; ffysavefilename is set afterwards and is therefore
				// not part of the file.
				props.setProperty("recallEnabled", "enabled"); 
				props.storeToXML(os, comment);
				props.setProperty("ffysavefilename", "/opt/ccfw/data/FFYsave."+cleanSystem+".xml"); 

			} catch (IOException e) {
				e.printStackTrace();
				Trace.trace ("GENAPADT", "<-saveFFYAdapter.task(): ERROR "+ e);
				Trace.trace("GENAPADT", "saveFFYAdapter.task() set Recall to disabled");
			 	// On a write failure recall is disabled in the live properties and "ERROR" is
			 	// returned.
			 	props.setProperty("recallEnabled", "disabled"); 
				return "ERROR" ;
			}
        	Trace.trace ("GENAPADT", "<-saveFFYAdapter.task(): PROCEED");
        	return "PROCEED";
        }
    }

	/**
	 * Step adapter that replaces the context properties with the set saved by saveFFYAdapter for
	 * the selected system, keeping only the current utilityMode.
	 */
	public static class recallFFYAdapter extends GenericApplicationAdapter
    {
        public String task(String someTokenIfNeeded)
        throws PsxmlException 
        {
    		Trace.trace("GENAPADT", "->recallFFYAdapter.task()");
   			Properties props = context.getProperties();	    
   			String rc = "PROCEED";
            String cec = (String) props.get("selectedSystem");
            // utilityMode is read before the table is cleared so it can be put back after loading.
            String um = (String) props.get("utilityMode");

            try {
 		        String cleanSystem = cec.replace('-', '.');
		        cleanSystem = cleanSystem.replace('*', '.');
	        	File savedFile = new File("/opt/ccfw/data/FFYsave."+cleanSystem+".xml");

	        	// A missing save file is not an error: recall is disabled and "PROCEED" is still
	        	// returned.
	        	if (!savedFile.exists())
	        	{
	        		Trace.trace("GENAPADT", "<-recallFFYAdapter.task() naught to recall: sets Recall to disabled");
					props.setProperty("recallEnabled", "disabled");
	        	}
	        	else
	        	{	        		 
					FileInputStream in = new FileInputStream(savedFile);
	 				// clear followed by loadFromXML drops every current property and installs the
	 				// saved set instead, so cursors such as panelPosition take their saved values
	 				// if they were saved.
	 				props.clear();
					props.loadFromXML(in);
					// Properties rejects null values, so utilityMode must be set before recall or
					// this call throws NullPointerException, which is not caught here.
					props.setProperty("utilityMode", um);
	        	}
 			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Trace.trace ("GENAPADT", "<-recallFFYAdapter.task(): File Not Found");
 			} catch (IOException e) {
 				e.printStackTrace();
				Trace.trace ("GENAPADT", "<-recallFFYAdapter.task(): ERROR "+ e);
				// Only read or parse errors give "ERROR"; a missing file is reported by the check
				// above without failing.
				rc = "ERROR";
			}
 
	        Trace.trace ("GENAPADT", "<-recallFFYAdapter.task(): PROCEED");
        	return rc;
        }
    }
	
	/**
	  * Adapter that asks the GX bus adapter FRU whether its parts have to be exchanged
	  */
	public static class exchangeFRUParts extends GenericApplicationAdapter
	{
		public exchangeFRUParts()
		{
		}

		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "-> exchangeFRUParts.task()");
		
			// The FRU is cast to GXBusAdapterFru, so this step only suits sequences for that FRU
			// type; any other FRU throws ClassCastException.
			GXBusAdapterFru thisFruClass = (GXBusAdapterFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}
			
			String tbd;
			
			// The boolean answer of exchangeFRUParts is turned into a "true" or "false" token.
			if (thisFruClass.exchangeFRUParts())
			{
				tbd="true";
			}
			else
			{
				tbd="false";
			}
			
			Trace.trace("GENAPADT", "<- exchangeFRUParts.task() returns: " + tbd);
		
			return tbd;
		}
	}

	/**
	  * Returns the FRU's "FRU_POSITION" property as "top" or "bottom", or "undefined" if it is not set
	  */
	public static class getFRUPosition extends GenericApplicationAdapter
	{
		public getFRUPosition()
		{
		}

		public String task(String someTokenIfNeeded)
		throws PsxmlException
		{
			Trace.trace("GENAPADT", "-> getFRUPosition.task()");
		
			DefaultFru thisFruClass = (DefaultFru)super.getFru();
			
			if (thisFruClass==null)
			{
				Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
				throw new PsxmlException("task(): thisFruClass ITSELF was null!");
			}

			// The token stays "undefined" only when FRU_POSITION is absent.
			String tbd="undefined";
			
			// The value is cast to String; saveProperty is one way it gets stored, when its
			// "propName" is "FRU_POSITION".
			String fruPosition=(String)thisFruClass.getProperty("FRU_POSITION");		
			if (fruPosition!=null)
			{
				// Any value other than exactly "top" maps to "bottom", so "Top" or "middle" also
				// give "bottom".
				if (fruPosition.equals("top"))
				{
					tbd="top";
				}
				else
				{
					tbd="bottom";
				}
			}
			
			Trace.trace("GENAPADT", "<- getFRUPosition.task() returns: " + tbd);
		
			return tbd;
		}
	}

	/**
	 * Picks the entry at "panelPosition" in the selected FRU locations list and finds the DIMM or
	 * MCM in "SELECTED_FRUS" with that location. It returns "DIMM", "MCM", or "DONE" when the position
	 * is past the end or no element matches.
	 */
	public static class getNextDimmOrMcmInFruGroup extends GenericApplicationAdapter
	{
		/**
	     * Check for next DIMM location in the group
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "getNextDimmOrMcmInFruGroup.task(): thisFruClass was null!!");
	            throw new PsxmlException ("getNextDimmOrMcmInFruGroup.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->getNextDimmOrMcmInFruGroup.task()");
	        
	        Properties prop = context.getProperties();
	        // isInstallOrRemove must be set; here it only selects a trace message, but a null
	        // value throws at equalsIgnoreCase.
	        String isInstallOrRemove = prop.getProperty("isInstallOrRemove");
	        
	        String fruLocationCode = "DONE";

	        String isMCM = "false";
	        String isDIMM = "false";
	        		
	        boolean found = false;

	        // getOrDefault gives a fresh empty list when getSelectedFrus has not stored one, so
	        // the position check below then ends in "DONE". The value under the key must be an
	        // ArrayList for the cast to succeed.
	        ArrayList list = (ArrayList) userData.getOrDefault(SELECTED_FRU_LOCATIONS, new ArrayList());

	        // SELECTED_FRUS holds ServiceableElement objects; elements of other types are passed
	        // over by the instanceof checks below.
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        String number = prop.getProperty("numFrus");
	        // "numFrus" and "panelPosition" must both be set to integers, or parseInt throws
	        // NumberFormatException. numFrus is only traced; the bound actually used is the size
	        // of the selected FRU locations list.
	        int numFrus = Integer.parseInt(number);
	        
	        String position = prop.getProperty("panelPosition");
	        // panelPosition is the zero-based index into the selected FRU locations list;
	        // SetPanelPosition, SetPreviousPanel and GetPreviousPanel move it.
	        int panelPosition = Integer.parseInt(position);
	        
	        String nextFru = null;
	        
	        int size = list.size();
	     
	        PETrace.petrace(userData, "GENAPADF", 
        		"getNextDimmOrMcmInFruGroup - numFrus : " + numFrus);
	        PETrace.petrace(userData, "GENAPADF",
        		"getNextDimmOrMcmInFruGroup - panelPosition : " + panelPosition);
	        if (isInstallOrRemove.equalsIgnoreCase("install"))
	        {
	        	
		        PETrace.petrace(userData, "GENAPADT", "->getNextDimmOrMcmInFruGroup.task(): INSTALL");

	        }
	        else
	        {	        	
		        PETrace.petrace(userData, "GENAPADT", "->getNextDimmOrMcmInFruGroup.task(): REMOVE");
	        }
	        
	        // With no selected FRUs the token stays "DONE" and no context properties are written.
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "getNextDimmOrMcmInFruGroup empty selected FRU list??? ...done");
	        }
	        else
	        {
	        	
	            // Compares against the location list that getSelectedFrus built, not the
	            // "SELECTED_FRUS" list. getSelectedFrus must therefore have run earlier in this
	            // service action.
	            if (panelPosition >= size)
	            {
	            	PETrace.petrace(userData, "getNextDimmOrMcmInFruGroup - no more FRUs");
	            	// we're done, break out of the task.
	            }
	            else
	            {
	            	// Worked example: list [A, B, C] with panelPosition 1 picks B; panelPosition 3
	            	// is caught by the size check above and yields "DONE".
	            	nextFru = (String) list.get(panelPosition);
	            	PETrace.petrace(userData, "GENAPADF",
	            			"getNextDimmOrMcmInFruGroup - nextFru : " + nextFru);
	        		
	        		Iterator<ServiceableElement> i = fruList.iterator ();
	        		// The scan stops at the first matching element, so when two elements share a
	        		// location the earlier one in SELECTED_FRUS wins.
	        		while (i.hasNext () && !found)
	        		{
	        			ServiceableElement sEle = i.next ();
	        			// Only DIMMs and MCMs can match; PU books and other elements are passed
	        			// over.
	        			if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
	        			{
	        				Map fruProps = sEle.getProperties();
	        				// An element whose property map is null is skipped even if it has a
	        				// location.
	        				if (fruProps != null)
	        				{
		        				PETrace.petrace(userData, "GENAPADF", 
		        					"getNextDimmOrMcmInFruGroup - fruProps: " + fruProps);


		        				// Elements are matched by ORIGINAL_LOCATION, or by LOCATION when
		        				// that is missing, like in the other adapters.
		        				fruLocationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
		        				if (fruLocationCode == null)
		        				{
		        					fruLocationCode = (String) sEle.getProperty("LOCATION");
		        					PETrace.petrace(userData, "GENAPADF",
		        						"getNextDimmOrMcmInFruGroup - ORIGINAL_LOCATION null, using LOCATION: " +
		        						fruLocationCode);
		        					// FRUs without any location are skipped
		        					if (fruLocationCode == null)
		        						continue;
		        				}
		        				else
		        				{
		        					PETrace.petrace(userData, "GENAPADF",
		        						"getNextDimmOrMcmInFruGroup - fruLocationCode : " + fruLocationCode);
		        				}
		        		         
		        				// Matching ignores case, so "u1-p1-c31" in the list matches an
		        				// element located at "U1-P1-C31".
		        				if (fruLocationCode.equalsIgnoreCase(nextFru)) 
		        				{
		        					if (sEle instanceof eclipzHEMemoryDIMM)
		        					{        			
		        						isDIMM = "true";
		        						tbd = "DIMM";
		        					}
		        					else if (sEle instanceof eclipzHEMCM)
		        					{        			
		        						isMCM = "true";
		        						tbd = "MCM";
		        					}
		        					
		        			    	// nextDimmOrMcm is the value later read by SetRemoved,
		        			    	// UnsetRemoved, SetInstalled, SetPopulatedMCM,
		        			    	// SetPreviousPanel, SetLocationCodeForDimmOrMCM and
		        			    	// DisplayDimmOrMCMPanel.
		        			    	prop.setProperty ("nextDimmOrMcm", fruLocationCode);
				                    
		        			    	// Each key carries its own flag: "nextFruIsDIMM" gets the
		        			    	// DIMM flag and "nextFruIsMCM" gets the MCM flag.
		        			    	// DisplayDimmOrMCMPanel reads "nextFruIsMCM" to pick the panel.
		        			    	prop.setProperty ("nextFruIsDIMM", isDIMM);
				                    
		        			    	prop.setProperty ("nextFruIsMCM", isMCM);

		        			    	        			    	
		        					PETrace.petrace(userData, "GENAPADF",
		        						"getNextDimmOrMcmInFruGroup - found additional DIMM/MCM location: " +
		        						fruLocationCode);
		        					
		        					PETrace.petrace(userData, "GENAPADF",
		        						"getNextDimmOrMcmInFruGroup - fruProps: " + fruProps);
		        					
		        					found = true;
		        				} 
		        				else 
		        				{
		        					PETrace.petrace(userData, "GENAPADF",
		        						"getNextDimmOrMcmInFruGroup - no match in location codes");
		        				}
		        			}
	        			}
	        		} 				
	            }
	        } 
	        // If no element matches the listed location, the token stays "DONE" and the next*
	        // properties keep their earlier values.
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-getNextDimmOrMcmInFruGroup.task() returns: " + tbd);		
	        return tbd;
		}
    }

	/**
	 * Scans "SELECTED_FRUS" for DIMMs and MCMs not yet marked as checked, and collects their
	 * location codes in order. It then publishes the count as "numFrus" and makes the collection
	 * the new selected FRU locations list of the user data. It also tags the PU book at
	 * "fruLocationCode". Returns "EXIST" if any DIMM or MCM is present, otherwise "NONE".
	 */
	public static class getSelectedFrus extends GenericApplicationAdapter
	{
		/**
	     * Check for present DIMM locations in the group
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "getSelectedFrus.task(): thisFruClass was null!!");
	            throw new PsxmlException ("getSelectedFrus.task(): thisFruClass ITSELF was null!");
	        }
	        
	        
	        
	        String tbd = "NONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->getSelectedFrus.task()");
	        
	        // listIndex counts the unchecked DIMMs and MCMs found; it is both the insert position
	        // in the new list and the final "numFrus".
	        int listIndex = 0;	     
	        ArrayList list = new ArrayList();
	        boolean checked = false;

	        Properties prop = context.getProperties();
	        
	        String locationCode = null;
	        
	        // fruLocationCode names the PU book the group belongs to; it is compared below and in
	        // saveProperties to tag that book.
	        String fruLocationCode = prop.getProperty("fruLocationCode");
	        
	        
	        PETrace.petrace(userData, "getSelectedFrus original location code : " + fruLocationCode);
	        
	        
	        String numMCMsWithPopulatedPUBook = prop.getProperty("numMCMsWithPopulatedPUBook");
	        // numMCMsWithPopulatedPUBook must hold an integer; the MCMs found here are added to it
	        // rather than put in its place. Example: a stored 1 plus two unchecked MCMs gives 3,
	        // and a second run adds to that again.
	        int numMCMs = Integer.parseInt(numMCMsWithPopulatedPUBook);

	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "getSelectedFrus empty selected FRU list??? ...done");
	        }
            else
            {
	        	
	        // One pass over SELECTED_FRUS both collects DIMM/MCM locations and tags the matching
	        // PU book.
	        Iterator<ServiceableElement> i = fruList.iterator ();
	        while (i.hasNext ())
	        {
	        	
	        	ServiceableElement sEle = i.next ();
	        	if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
	        	{
	        		// "EXIST" is set for any DIMM or MCM, even one already checked, so the token
	        		// can be "EXIST" while numFrus comes out as 0.
	        		tbd = "EXIST";
	        		
	        		Map fruProps = sEle.getProperties();
	  		        if (fruProps != null)
		  		    {
		        		PETrace.petrace(userData, "GENAPADF", 
			        			"getSelectedFrus - fruProps: " + fruProps);  
		        	
		        		checked = false;
		        		if (fruProps.containsKey("CheckedByHEApplicationAdapterForPresence"))
		        		{
		        			PETrace.petrace(userData, "GENAPADF", 
		        					"getSelectedFrus - fruProps containsKey 'CheckedByHEApplicationAdapterForPresence' ");
		        			// checked is reset for each element, so only this element's flag
		        			// counts. A value stored under this key that is not a Boolean throws
		        			// ClassCastException.
		        			checked = ((Boolean)fruProps.get("CheckedByHEApplicationAdapterForPresence")).booleanValue();
		        		
				       		if (checked)
				       			PETrace.petrace(userData, "GENAPADF", 
					       			"getSelectedFrus - CheckedByHEApplicationAdapterForPresence is TRUE ");
				       		else
				       			PETrace.petrace(userData, "GENAPADF", 
					       			"getSelectedFrus - CheckedByHEApplicationAdapterForPresence is FALSE ");
		        			}
		        		else
		        		{
		        			PETrace.petrace(userData, "GENAPADF", 
		        					"getSelectedFrus - no key for 'CheckedByHEApplicationAdapterForPresence'");
		        			}
		        		
		        		
		        		
		        		// Elements collected by an earlier run are left out, so a second run over
		        		// the same SELECTED_FRUS gives an empty list and numFrus 0.
		        		if (!checked) 
		        		{		        		
			        		// If both ORIGINAL_LOCATION and LOCATION are missing, a null entry is
			        		// still added to the list.
			        		locationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
			        		if (locationCode == null)
			        		{
		        				locationCode = (String) sEle.getProperty("LOCATION");
		        				PETrace.petrace(userData, "GENAPADF",
		        					"getSelectedFrus - ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
		        			}
			        		
				        		if (sEle instanceof eclipzHEMemoryDIMM)
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
					        				"getSelectedFrus - found DIMM: " + locationCode);
				        		}
				        		else if (sEle instanceof eclipzHEMCM)
				        		{
				        			
					        		PETrace.petrace(userData, "GENAPADF", 
					        				"getSelectedFrus - found MCM: " + locationCode);
					        		// Only MCMs raise the MCM count; DIMMs are added to the
					        		// location list alone.
					        		numMCMs++;
				        		}
				        		
				        		// The Boolean TRUE stored on the element is what the check above
				        		// reads on later runs; because it sits on the element, it lasts as
				        		// long as SELECTED_FRUS does.
				        		sEle.putProperty("CheckedByHEApplicationAdapterForPresence", Boolean.TRUE);	
				        		// Entries are appended in SELECTED_FRUS order, so panelPosition 0
				        		// refers to the first unchecked DIMM or MCM in that list.
				        		list.add(listIndex,locationCode);
				        		PETrace.petrace(userData, "GENAPADF",
				        				"getSelectedFrus - Storing fruLocationCode " + locationCode + " at index "
				        				+ listIndex);
				        		listIndex=listIndex+1;
				        		PETrace.petrace(userData, "GENAPADF", 
				        				"getSelectedFrus - fruProps: " + fruProps);
		        		} 
		        	}
	  		     }
	  		     else if (sEle instanceof eclipzHEPuBook)
	  		     {
	  		    	Map fruProps = sEle.getProperties();
	  		    	String puBookLocationCode = null;
	  		    	if (fruProps != null)
	  		    	{
	  		    		PETrace.petrace(userData, "GENAPADF", 
	  		    				"getSelectedFrus -- fruProps: " + fruProps);
	  		    		puBookLocationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
	  		    		if (puBookLocationCode == null)
	  		    		{
	  		    			puBookLocationCode = (String) sEle.getProperty("LOCATION");
	  		    			PETrace.petrace(userData, "GENAPADF",
	  		    				"getSelectedFrus - ORIGINAL_LOCATION null, using LOCATION: " + puBookLocationCode);
	  		    		}
	  		    		// A PU book with neither location property throws NullPointerException
	  		    		// here; a null fruLocationCode simply never matches, as
	  		    		// equalsIgnoreCase(null) is false.
	  		    		if (puBookLocationCode.equalsIgnoreCase(fruLocationCode))
	  		    		{
	  		    			sEle.putProperty("alreadyFoundSelectedFrus", "true");
	  		    			PETrace.petrace(userData, "GENAPADF",
	  		    					"getSelectedFrus - set 'alreadyFoundSelectedFrus' to true ");
	  		    		}
	  		    		PETrace.petrace(userData, "GENAPADF", 
	  		    				"findSelectedFrus -- fruProps: " + fruProps);
	  		    	}
	  		     }
	        }	        
            }
	         
	        // The count is turned into a string because both the context and the PU book store it
	        // as text.
	        String numberOfFrus = Integer.toString(listIndex);

	        
	        // go through the selected frus list again and add the total number as a property for future use
	        saveProperties(numberOfFrus);
	        
	        // numFrus is written after saveProperties has run with the same string, so the PU book
	        // and the context hold the same count.
	        prop.setProperty ("numFrus", numberOfFrus);
	      
	        PETrace.petrace(userData, "GENAPADF",
		        			"getSelectedFrus - number of selected FRUS: " + numberOfFrus); 
	        
	        
	        String numberOfMCMs = Integer.toString(numMCMs);

	        // The updated MCM total goes back into the context, where GetPreviousPanel later
	        // parses it.
	        prop.setProperty("numMCMsWithPopulatedPUBook", numberOfMCMs);
	        
	        
	        PETrace.petrace(userData, "GENAPADF",
        				"getSelectedFrus - number of MCMs in selected FRUs list: " + numberOfMCMs); 
	        
	        // Publishes the new list to the adapters of this service action through the user data.
	        // From here on, panelPosition indexes into this list.
	        userData.put(SELECTED_FRU_LOCATIONS, list);
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-getSelectedFrus.task() returns: " + tbd);
		
	        return tbd;
		}
		
		/** 
		 * Marks the PU book at 'fruLocationCode' as already processed and stores the number of FRUs on it
		 */
		
		public void saveProperties(String numFrus)
		throws PsxmlException
		{
	        // The FRU, context and SELECTED_FRUS are looked up again rather than passed in, and a
	        // missing FRU fails the same way as in task().
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "getSelectedFrus.saveProperties(): thisFruClass was null!!");
	            throw new PsxmlException ("getSelectedFrus.saveProperties(): thisFruClass ITSELF was null!");
	        }
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->getSelectedFrus.saveProperties()");
		 
	        Properties prop = context.getProperties();
	        
	        String fruLocationCode = prop.getProperty("fruLocationCode");
	        PETrace.petrace(userData, "getSelectedFrus original location code : " + fruLocationCode);
	        
            List fruList = (List)userData.get("SELECTED_FRUS");
		        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "getSelectedFrus empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	
		        	ServiceableElement sEle = i.next ();
		        	// Only PU books are examined here; DIMMs and MCMs were handled in task().
		        	if (sEle instanceof eclipzHEPuBook)
		        	{   		
		        		
		        		Map fruProps = sEle.getProperties();
		  		        String locationCode = null;
		        		
		        		if (fruProps != null)
		  		        {
			        		PETrace.petrace(userData, "GENAPADF", 
				        			"getSelectedFrus -- fruProps: " + fruProps);  
		        		
				       		locationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
				       		if (locationCode == null)
				       		{
			        				locationCode = (String) sEle.getProperty("LOCATION");
			        				PETrace.petrace(userData, "GENAPADF",
			        					"getSelectedFrus - ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
			        		}
				       		// Every PU book matching fruLocationCode is tagged, since the loop
				       		// does not stop at the first match; a book with no location at all
				       		// throws NullPointerException here.
				       		if (locationCode.equalsIgnoreCase(fruLocationCode))
				       		{				       		
				       		   	sEle.putProperty("alreadyFoundSelectedFrus", "true");
				        		PETrace.petrace(userData, "GENAPADF",
					        					"getSelectedFrus - set 'alreadyFoundSelectedFrus' to true ");
				        			        			
				        		
				        		// The count is stored as a String so findSelectedFrus can cast it
				        		// back to String when restoring numFrus.
				        		sEle.putProperty("numFrus", numFrus);
				        		PETrace.petrace(userData, "GENAPADF",
				        			"getSelectedFrus - number of selected FRUS: " + numFrus);
				       		}
				       		
				       		PETrace.petrace(userData, "GENAPADF", 
				        			"getSelectedFrus -- fruProps: " + fruProps);
		        		}
			  		}	        
		        }
            }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-getSelectedFrus.saveProperties() returned ");
		}
		    
		
    }

	/**
	 * Step adapter that checks whether the PU book at fruLocationCode was already set up by
	 * getSelectedFrus and, if so, restores numFrus and panelPosition from it, so the sequence can
	 * resume a group instead of rebuilding it.
	 */
	public static class findSelectedFrus extends GenericApplicationAdapter
	{
		/**
	     * Check whether the selected FRUs of the PU book at 'fruLocationCode' were already found
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "findSelectedFrus.task(): thisFruClass was null!!");
	            throw new PsxmlException ("findSelectedFrus.task(): thisFruClass ITSELF was null!");
	        }
	        // "FALSE" is kept when the list is empty, when no PU book matches, or when the
	        // matching book lacks the flag.
	        String tbd = "FALSE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->findSelectedFrus.task()");
	        
	        Properties prop = context.getProperties();
	        
	        String alreadyFoundSelectedFrus="false";
	        
	        
	        String fruLocationCode = prop.getProperty("fruLocationCode");
	        PETrace.petrace(userData, "findSelectedFrus original location code : " + fruLocationCode);
	        
            List fruList = (List)userData.get("SELECTED_FRUS");
		        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "findSelectedFrus empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        // The label lets either outcome of a match leave the whole scan at once; only the
		        // first matching PU book is examined.
		        outerLoop:
		        while (i.hasNext ())
		        {
		        	
		        	ServiceableElement sEle = i.next ();
		        	if (sEle instanceof eclipzHEPuBook)
		        	{   		
		        		
		        		Map fruProps = sEle.getProperties();
		  		        String locationCode = null;
		        		
		        		if (fruProps != null)
		  		        {
			        		PETrace.petrace(userData, "GENAPADF", 
				        			"findSelectedFrus -- fruProps: " + fruProps);  
		        		
				       		locationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
				       		if (locationCode == null)
				       		{
			        				locationCode = (String) sEle.getProperty("LOCATION");
			        				PETrace.petrace(userData, "GENAPADF",
			        					"findSelectedFrus - ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
			        		}
				       		if (locationCode.equalsIgnoreCase(fruLocationCode))
				       		{				       		
				       		   	// The flag is stored as the String "true" and compared ignoring
				       		   	// case.
				       		   	alreadyFoundSelectedFrus = (String) sEle.getProperty("alreadyFoundSelectedFrus");		        			        			
				        		if (alreadyFoundSelectedFrus != null && alreadyFoundSelectedFrus.equalsIgnoreCase ("true"))
				        		{
				        			tbd="TRUE";
					        		PETrace.petrace(userData, "GENAPADF",
						        			"findSelectedFrus - alreadyFoundSelectedFrus : " + tbd);
				        	
				        			// populate the number of selected FRUs from the property of the same name
				        			String temp = (String)sEle.getProperty("numFrus");
				        			// numFrus comes from saveProperties; when present it takes the
				        			// place of the context value so getNextDimmOrMcmInFruGroup and
				        			// SetPanelPosition parse the count of this book's group.
				        			if (temp != null)
				        			{
				        				prop.setProperty("numFrus", temp);
				        				PETrace.petrace(userData, "GENAPADF",
				        					"findSelectedFrus - numFrus : " + temp);
				        			}
				        			// populate the current panelPosition from the property of the same name
				        			temp = (String)sEle.getProperty("panelPosition");
				        			// No adapter in this class stores "panelPosition" on a PU
				        			// book, so unless something else has, the context value is
				        			// left as it was.
				        			if (temp != null)
				        			{
				        				prop.setProperty("panelPosition", temp);
				        				PETrace.petrace(userData, "GENAPADF",
				        					"findSelectedFrus - panelPosition : " + temp);
				        			}
				        			break outerLoop;
				        			
				        		}
				        		else
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
				        				"findSelectedFrus - alreadyFoundSelectedFrus : " + tbd);
				        			// A matching book without the flag ends the scan with "FALSE"
				        			// as well.
				        			break outerLoop;
				        		}
				       		}
				       		
				       		PETrace.petrace(userData, "GENAPADF", 
				        			"findSelectedFrus -- fruProps: " + fruProps);
		        		}
			  		}	        
		        }
            }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-findSelectedFrus.task() returns: " + tbd);		
	        return tbd;
		}
    }

	/**
	 * Moves "panelPosition" forward while entries remain in the selected FRU locations list.
	 * Otherwise it sets "getNextDimmOrMCMFinished" to "TRUE". Always returns "DONE".
	 */
	public static class SetPanelPosition extends GenericApplicationAdapter
	{
		/**
	     * Advance 'panelPosition', or flag that all selected FRUs have been processed
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetPanelPosition.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetPanelPosition.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetPanelPosition.task()");
	        
	        Properties prop = context.getProperties();

	        // The list comes from getSelectedFrus; without one, size is 0 and the finished flag is
	        // set below.
	        ArrayList list = (ArrayList) userData.getOrDefault(SELECTED_FRU_LOCATIONS, new ArrayList());

	        String number = prop.getProperty("numFrus");
	        // numFrus and panelPosition must both parse as integers here too, or
	        // NumberFormatException is thrown.
	        int numFrus = Integer.parseInt(number);
	        
	        String position = prop.getProperty("panelPosition");
	        int panelPosition = Integer.parseInt(position);
	        	        
	        
	        int size = list.size();
			   
	        
	        PETrace.petrace(userData, "GENAPADF", 
        		"SetPanelPosition - numFrus : " + numFrus);
	        PETrace.petrace(userData, "GENAPADF",
        		"SetPanelPosition - panelPosition : " + panelPosition);
	        
	        PETrace.petrace(userData, "GENAPADT", "SetPanelPosition - size : " + size);
	        

	        
            
	        // remaining counts the entries after the current one. Example: size 3 and
	        // panelPosition 1 give remaining 1, so panelPosition becomes 2; at panelPosition 2
	        // remaining is 0 and the finished flag is set instead.
	        int remaining = size - panelPosition - 1;        
            
            // The position never moves past size - 1, so getNextDimmOrMcmInFruGroup keeps finding
            // an entry while the list is non-empty; an empty list makes remaining negative and
            // only the flag is set.
            if (remaining > 0) 
            {
	        	panelPosition = panelPosition + 1;
	        	position=Integer.toString(panelPosition);
	        	prop.setProperty("panelPosition", position);
	        	PETrace.petrace(userData, "GENAPADT",
		        		"SetPanelPosition - panelPosition : " + panelPosition);
	        	
	        	// there are more FRUs to process
	        	
	        }
	        else
            {
	        	// GetPreviousPanel reads this flag: when it is "TRUE", Back clears it instead of
	        	// stepping back, so the first Back after the last entry stays on that entry.
	        	prop.setProperty("getNextDimmOrMCMFinished","TRUE");
	        	PETrace.petrace(userData, "GENAPADT",
		        		"SetPanelPosition - getNextDimmOrMCMFinished set to TRUE ");
	        	// we're done, break out of the task and move to the next menu selection.
	        }
	        	        		
	        PETrace.petrace(userData, "GENAPADT",
	    		"<-SetPanelPosition.task() returns : " + tbd);		
	        return tbd;
		}
    }

	/**
	 * Step adapter that picks the next DIMM or MCM straight from SELECTED_FRUS, without the
	 * position list, using separate remove and install marks so each element is offered once per
	 * direction.
	 */
	public static class setNextDimmOrMcmInFruGroup extends GenericApplicationAdapter
	{
		/**
	     * Check for next DIMM location in the group
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "setNextDimmOrMcmInFruGroup.task(): thisFruClass was null!!");
	            throw new PsxmlException ("setNextDimmOrMcmInFruGroup.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->setNextDimmOrMcmInFruGroup.task()");
	        
	        Properties prop = context.getProperties();
	        String isInstallOrRemove = prop.getProperty("isInstallOrRemove");
	        
	        String fruLocationCode = "DONE";

	        String isMCM = "false";
	        String isDIMM = "false";
	        
	        boolean install = false;
	        		
	        // isInstallOrRemove must be set; any value other than "install", in any case, means
	        // remove.
	        if (isInstallOrRemove.equalsIgnoreCase("install"))
	        {
	        	install = true;
		        PETrace.petrace(userData, "GENAPADT", "->setNextDimmOrMcmInFruGroup.task(): INSTALL");

	        }
	        else
	        {	        	
		        PETrace.petrace(userData, "GENAPADT", "->setNextDimmOrMcmInFruGroup.task(): REMOVE");
	        }
	        	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        if (fruList != null && fruList.size() != 0) 
	        {
	        	if (!install)
	        	{
	        		Iterator<ServiceableElement> i = fruList.iterator ();
	        		//find the first one not yet checked or removed
	        		while (i.hasNext ())
	        		{
	        			ServiceableElement sEle = i.next ();
	        			if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
	        			{
	        				Map fruProps = sEle.getProperties();
	        				if (fruProps != null)
	        				{
	        					// An element qualifies only when neither key is present; the
	        					// values are not read, so a key holding FALSE still excludes it.
	        					if (!fruProps.containsKey("CheckedByHEApplicationAdapterForPresenceRemove")  && 
		        	      			!fruProps.containsKey("RemovedDuringGrouping"))
	        					{

		        					fruLocationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
		        					if (fruLocationCode == null)
		        					{
		        						fruLocationCode = (String) sEle.getProperty("LOCATION");
		        						PETrace.petrace(userData, "GENAPADF",
		        							"setNextDimmOrMcmInFruGroup - ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
		        					}
		        					
				        	        // Marking the element is what makes the next call move on to
				        	        // the following DIMM or MCM instead of offering the same one
				        	        // again.
				        	        sEle.putProperty
	        			       		("CheckedByHEApplicationAdapterForPresenceRemove", Boolean.TRUE);
		        									        	        			        	
				        			if (sEle instanceof eclipzHEMemoryDIMM)
			        				{        			
				        				isDIMM = "true";
			        					tbd = "DIMM";
			        				}
			        				else if (sEle instanceof eclipzHEMCM)
			        				{        			
			        				isMCM = "true";
					        			tbd = "MCM";
			        				}
							    	prop.setProperty ("nextDimmOrMcm", fruLocationCode );
				                    
							    	// Written like in getNextDimmOrMcmInFruGroup;
							    	// DisplayDimmOrMCMPanel depends on this pairing.
							    	prop.setProperty ("nextFruIsDIMM", isDIMM);
					                    
							    	prop.setProperty ("nextFruIsMCM", isMCM);
	        			    		
	        					
				        			PETrace.petrace(userData, "GENAPADF",
		        						"setNextDimmOrMcmInFruGroup - found additional DIMM/MCM location: " +
		        						fruLocationCode);
		        					
		        					PETrace.petrace(userData, "GENAPADF",
		        						"<-setNextDimmOrMcmInFruGroup.task() returns: " + tbd);
		        					// break stops at the first qualifying element; when none is
		        					// left the token stays "DONE" and nextDimmOrMcm keeps its
		        					// previous value.
		        					break;
	        					}
	        				}
	        			}
	        		} 
	        	}
	        	else
	        	{
	        		// The install branch mirrors the remove branch with its own pair of keys, so
	        		// remove marks never hide an element from the install search or the other way
	        		// round.
	        		Iterator<ServiceableElement> i = fruList.iterator ();
	        		//find the first one not yet checked or installed
	        		while (i.hasNext ())
	        		{
	        			ServiceableElement sEle = i.next ();
	        			if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
	        			{
	        				Map fruProps = sEle.getProperties();
	        				if (fruProps != null)
	        				{
	        					if (!fruProps.containsKey("CheckedByHEApplicationAdapterForPresenceInstall")  && 
		        	      			!fruProps.containsKey("InstalledDuringGrouping"))
	        					{

				        	        // Here the mark is written before the location is read, the
				        	        // reverse of the remove branch; the outcome is the same.
				        	        sEle.putProperty
	        			       		("CheckedByHEApplicationAdapterForPresenceInstall", Boolean.TRUE);
		        					
		        					fruLocationCode = (String) sEle.getProperty("ORIGINAL_LOCATION");
		        					if (fruLocationCode == null)
		        					{
		        						fruLocationCode = (String) sEle.getProperty("LOCATION");
		        						PETrace.petrace(userData, "GENAPADF",
		        							"setNextDimmOrMcmInFruGroup - ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
		        					}
		        					
				        			if (sEle instanceof eclipzHEMemoryDIMM)
			        				{        			
				        				isDIMM = "true";
			        					tbd = "DIMM";
			        				}
			        				else if (sEle instanceof eclipzHEMCM)
			        				{        			
			        				isMCM = "true";
					        			tbd = "MCM";
			        				}
			        				
							    	prop.setProperty ("nextDimmOrMcm", fruLocationCode);
				                    
							    	prop.setProperty ("nextFruIsDIMM", isDIMM);
					                    
							    	prop.setProperty ("nextFruIsMCM", isMCM);
	        			    		
	        					
				        			PETrace.petrace(userData, "GENAPADF",
		        						"setNextDimmOrMcmInFruGroup - found additional DIMM/MCM location: " +
		        						fruLocationCode);
		        					
		        					PETrace.petrace(userData, "GENAPADF",
		        						"<-setNextDimmOrMcmInFruGroup.task() returns: " + tbd);
		        					break;
	        					}
	        				}
	        			}
	        		} 
	        	}
	        } 
	        else
	        {
	    		PETrace.petrace(userData, "setNextDimmOrMcmInFruGroup empty selected FRU list??? ...done");
			}
	    	
	    	PETrace.petrace(userData, "GENAPADF",
	    		"<-setNextDimmOrMcmInFruGroup.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class SetRemoved extends GenericApplicationAdapter
	{
		/**
	     * Set the RemovedDuringGrouping flag of the FRU at 'nextDimmOrMcm' to true
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetRemoved.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetRemoved.task(): thisFruClass ITSELF was null!");
	        }
	        // "DONE" is returned whether or not any element matched.
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetRemoved.task()");
	        
	        Properties prop = context.getProperties();

	        // nextDimmOrMcm is the location chosen by getNextDimmOrMcmInFruGroup or
	        // setNextDimmOrMcmInFruGroup.
	        String locationCode = prop.getProperty("nextDimmOrMcm");
	        
	        String fruLocationCode = null;
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "SetRemoved empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	
		        	ServiceableElement sEle = i.next ();
		        	if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
		        	{   		
		        		
		        		Map fruProps = sEle.getProperties();
		        		
		        		if (fruProps != null)
		  		       	{
			        		PETrace.petrace(userData, "GENAPADF", 
				        			"SetRemoved - fruProps: " + fruProps);  
		        		
				       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
				       		if (fruLocationCode == null)
				       		{
			        				fruLocationCode = (String) sEle.getProperty("LOCATION");
			        				PETrace.petrace(userData, "GENAPADF",
			        					"SetRemoved - ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
			        		}
				       		// An element with neither location property throws
				       		// NullPointerException here; a null nextDimmOrMcm never matches.
				       		if (fruLocationCode.equalsIgnoreCase(locationCode))
				       		{				       		
					       			// This Boolean TRUE is what AlreadyRemovedOrInstalled reads in
					       			// remove mode, and the mere presence of the key excludes the
					       			// element from setNextDimmOrMcmInFruGroup's remove search.
					       			sEle.putProperty("RemovedDuringGrouping", Boolean.TRUE);
			        				PETrace.petrace(userData, "GENAPADF",
				        					"SetRemoved - Set FRU " + fruLocationCode + " property 'RemovedDuringGrouping' to TRUE");
				        				PETrace.petrace(userData, "GENAPADF", 
					        			"SetRemoved - fruProps: " + fruProps);  
	
				        		// Only the first element at that location is flagged.
				        		break;
				       		}
		        		}
		            }
	        	}
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetRemoved.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class UnsetRemoved extends GenericApplicationAdapter
	{
		/**
	     * Reset the RemovedDuringGrouping and remove-checked flags of the FRU at 'nextDimmOrMcm' to false
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "UnsetRemoved.task(): thisFruClass was null!!");
	            throw new PsxmlException ("UnsetRemoved.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->UnsetRemoved.task()");
	        
	        Properties prop = context.getProperties();

	        String locationCode = prop.getProperty("nextDimmOrMcm");
	        
	        String fruLocationCode = null;
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "UnsetRemoved empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	
		        	ServiceableElement sEle = i.next ();
		        	if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
		        	{   		
		        		
		        		Map fruProps = sEle.getProperties();
		        		
		        		if (fruProps != null)
		  		       	{
			        		PETrace.petrace(userData, "GENAPADF", 
				        			"UnsetRemoved - fruProps: " + fruProps);  
		        		
				       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
				       		if (fruLocationCode == null)
				       		{
			        				fruLocationCode = (String) sEle.getProperty("LOCATION");
			        				PETrace.petrace(userData, "GENAPADF",
			        					"UnsetRemoved - ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
			        		}
				       		if (fruLocationCode.equalsIgnoreCase(locationCode))
				       		{				       		
					       			// Both keys stay in the map holding FALSE;
					       			// AlreadyRemovedOrInstalled reads the value and so treats the
					       			// element as not removed.
					       			sEle.putProperty("RemovedDuringGrouping", Boolean.FALSE);
				       			sEle.putProperty("CheckedByHEApplicationAdapterForPresenceRemove", Boolean.FALSE);

			        				PETrace.petrace(userData, "GENAPADF",
				        					"UnsetRemoved - Set FRU " + fruLocationCode + " property 'RemovedDuringGrouping' to FALSE");
				        				PETrace.petrace(userData, "GENAPADF", 
					        			"UnsetRemoved - fruProps: " + fruProps);  
	
				        		break;
				       		}
		        		}
		            }
	        	}
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-UnsetRemoved.task() returns: " + tbd);		
	        return tbd;
		}
    }


	public static class SetPreviousPanel extends GenericApplicationAdapter
	{
		/**
	     * Append 'nextDimmOrMcm' to the RemovedPreviousPanels list of the PU book at
	     * 'fruLocationCode' and advance 'panelPosition'
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetPreviousPanel.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetPreviousPanel.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetPreviousPanel.task()");
	        
	        Properties prop = context.getProperties();

	        String nextDimmOrMcm = prop.getProperty("nextDimmOrMcm");
	        String fruLocationCode = prop.getProperty("fruLocationCode");
	        
	        String panelPosition = prop.getProperty("panelPosition");
	        // Integer.valueOf is unboxed to int; a missing or non-numeric panelPosition throws
	        // NumberFormatException.
	        int position = Integer.valueOf(panelPosition);
	        
	        String prevPanels = "";
	        	        
	        PETrace.petrace(userData, "SetPreviousPanel -- nextDimmOrMcm: " + nextDimmOrMcm);
	        PETrace.petrace(userData, "SetPreviousPanel -- fruLocationCode: " + fruLocationCode);
	        PETrace.petrace(userData, "SetPreviousPanel -- panelPosition: " + panelPosition);
	        PETrace.petrace(userData, "SetPreviousPanel -- position: " + Integer.toString(position));
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "SetPreviousPanel empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	
		        	ServiceableElement sEle = i.next ();
		        	if (sEle instanceof eclipzHEPuBook)
		        	{   		
		        		
		        		Map fruProps = sEle.getProperties();
		        		String locationCode = null;
		        		
		        		if (fruProps != null)
		  		       	{
			        		PETrace.petrace(userData, "GENAPADF", 
				        			"SetPreviousPanel -- fruProps: " + fruProps);  
		        		
				       		locationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
				       		if (locationCode == null)
				       		{
			        				locationCode = (String) sEle.getProperty("LOCATION");
			        				PETrace.petrace(userData, "GENAPADF",
			        					"SetPreviousPanel - ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
			        		}
				       		if (locationCode.equalsIgnoreCase(fruLocationCode))
				       		{				       		
				       			
					       			// The list is kept as one comma-joined string on the PU book
					       			// at fruLocationCode.
					       			prevPanels = (String) sEle.getProperty("RemovedPreviousPanels");
					       			PETrace.petrace(userData, "GENAPADF",
				        				"SetPreviousPanel - List of Previous Panels: " + prevPanels);
					       			
					       			// When no list exists yet, concatenation turns the null into
					       			// the text "null". Example: the first call with U1-C31 stores
					       			// "null,U1-C31", and a second with U1-C32 gives
					       			// "null,U1-C31,U1-C32".
					       			prevPanels = prevPanels+","+nextDimmOrMcm;
					       			
					       			sEle.putProperty("RemovedPreviousPanels", prevPanels);
				        			PETrace.petrace(userData, "GENAPADF",
					        					"SetPreviousPanel - Set FRU " + locationCode + " property 'RemovedPreviousPanels' to "
					        					+ prevPanels);

				        		break;
				       		}
				       		
				       		PETrace.petrace(userData, "GENAPADF", 
				        			"SetPreviousPanel -- fruProps: " + fruProps);
		        		}
		            }
	        	}
	        }
	        
	        // panelPosition is advanced whether or not a PU book matched, and without comparing it
	        // to the list size as SetPanelPosition does.
	        position++;
	        panelPosition=Integer.toString(position);
	        prop.setProperty("panelPosition", panelPosition);
    		PETrace.petrace(userData, "GENAPADT",
    			"SetPreviousPanel.task() -- Set 'panelPosition' property to: " + panelPosition);

	        
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetPreviousPanel.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class GetPreviousPanel extends GenericApplicationAdapter
	{
		/**
	     * Step 'panelPosition' back to the previous panel, returning "BEGINNING" at the first one
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "GetPreviousPanel.task(): thisFruClass was null!!");
	            throw new PsxmlException ("GetPreviousPanel.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->GetPreviousPanel.task()");
	        
	        Properties prop = context.getProperties();

	        String position = prop.getProperty("panelPosition");
	        int panelPosition = Integer.parseInt(position);
	        
	        // getNextDimmOrMCMFinished must be set, since equalsIgnoreCase is called on it below.
	        String getNextDimmOrMCMFinished = prop.getProperty("getNextDimmOrMCMFinished");
	        
	        String numMCMsWithPopulatedPUBook = prop.getProperty("numMCMsWithPopulatedPUBook");
	        // numMCMsWithPopulatedPUBook is only traced here, but it still has to parse as an
	        // integer.
	        int numMCMs = Integer.parseInt(numMCMsWithPopulatedPUBook);
	        
            PETrace.petrace(userData, "GENAPADT",
	        		"GetPreviousPanel number of MCMs was: " + numMCMs);
	        PETrace.petrace(userData, "GENAPADT",
	        		"GetPreviousPanel previousPanel position was: " + position);
	        PETrace.petrace(userData, "GENAPADT",
	        		"GetPreviousPanel getNextDimmOrMCMFinished was: " + getNextDimmOrMCMFinished);

	        
	        // Example: with a list of 3, SetPanelPosition left panelPosition at 2 and set the
	        // flag; the first Back clears the flag and stays at 2, the next Back moves to 1.
	        if (getNextDimmOrMCMFinished.equalsIgnoreCase("TRUE"))
	        {
	        	getNextDimmOrMCMFinished="FALSE";
	        	prop.setProperty("getNextDimmOrMCMFinished",getNextDimmOrMCMFinished);
		        PETrace.petrace(userData, "GENAPADT",
		        		"GetPreviousPanel getNextDimmOrMCMFinished is: " + getNextDimmOrMCMFinished);
	        
	        }
	        else
	        {
	        	panelPosition--;
	        }
	        	        
	        // Stepping back from 0 gives -1, which is reset to 0 with the token "BEGINNING" so the
	        // sequence can leave the group.
	        if (panelPosition < 0)
	        {
	        	panelPosition = 0;
	        	tbd = "BEGINNING";
    	        PETrace.petrace(userData, "GENAPADT",
	        			"GetPreviousPanel this was the first panel ");
	        }
	        	        
	        position = Integer.toString(panelPosition);
	        // panelPosition is written back on every path, including the reset one.
	        prop.setProperty("panelPosition", position);
	        PETrace.petrace(userData, "GENAPADT",
	        			"GetPreviousPanel previousPanel new position is: " + position);

	        PETrace.petrace(userData, "GENAPADF",
	    		"<-GetPreviousPanel.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class SetInstalled extends GenericApplicationAdapter
	{
		/**
	     * Set the InstalledDuringGrouping flag of the FRU at 'nextDimmOrMcm' to true
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetInstalled.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetInstalled.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetInstalled.task()");
	        
	        Properties prop = context.getProperties();

	        String locationCode = prop.getProperty("nextDimmOrMcm");
	        
	        String fruLocationCode = null;
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "SetInstalled empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	
		        	ServiceableElement sEle = i.next ();
		        	if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
		        	{   		
		        		
		        		Map fruProps = sEle.getProperties();
		        		
		        		if (fruProps != null)
		  		       	{
			        				        		
				       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
				       		if (fruLocationCode == null)
				       		{
			        				fruLocationCode = (String) sEle.getProperty("LOCATION");
			        				PETrace.petrace(userData, "GENAPADF",
			        					"SetInstalled - ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
			        		}
				       		if (fruLocationCode.equalsIgnoreCase(locationCode))
				       		{				       		
					       			// This TRUE is what AlreadyRemovedOrInstalled checks in
					       			// install mode, and the key's presence excludes the element
					       			// from setNextDimmOrMcmInFruGroup's install search.
					       			sEle.putProperty("InstalledDuringGrouping", Boolean.TRUE);
			        				PETrace.       
			        				petrace(userData, "GENAPADF",
				        					"SetInstalled - Set FRU " + fruLocationCode + 
				        					" property 'InstalledDuringGrouping' to TRUE");
				        		break;
				       		}
		        		}
		            }
	        	}
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetInstalled.task() returns: " + tbd);		
	        return tbd;
		}
    }

	/**
	 * Step adapter that returns "TRUE" when the DIMM or MCM at locationCode is flagged as already
	 * removed or installed in the current direction, letting the sequence skip it, and "FALSE"
	 * otherwise.
	 */
	public static class AlreadyRemovedOrInstalled extends GenericApplicationAdapter
	{
		/**
	     * Skip location if previously removed/installed
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "AlreadyRemovedOrInstalled.task(): thisFruClass was null!!");
	            throw new PsxmlException ("AlreadyRemovedOrInstalled.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "FALSE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->AlreadyRemovedOrInstalled.task()");
	        
	        Properties prop = context.getProperties();
	        
	        boolean install = false;
	        
	        String isInstallOrRemove = prop.getProperty("isInstallOrRemove");
	        
	        // isInstallOrRemove must be set; any value other than "install" selects the remove
	        // flag.
	        if (isInstallOrRemove.equalsIgnoreCase("install"))
	        {
	        	install = true;
				
	        	PETrace.petrace(userData, "GENAPADT",
			        		"AlreadyRemovedOrInstalled.task(): This is a INSTALL type FRU."); 
	        	
	        }
	        else
	        {
	        	PETrace.petrace(userData, "GENAPADT",
		        		"AlreadyRemovedOrInstalled.task(): This is a REMOVE type FRU."); 
	        }
	        
	        
	        // Matches against locationCode rather than nextDimmOrMcm; after
	        // SetLocationCodeForDimmOrMCM, locationCode holds nextDimmOrMcm, so this then checks
	        // the element just picked.
	        String locationCode = prop.getProperty("locationCode");
	        
	        if (locationCode == null)
	        {
        		// The fallback reads a context property named "LOCATION", not an element property.
        		locationCode = prop.getProperty("LOCATION");
        		PETrace.petrace(userData, "GENAPADF",
        			"AlreadyRemovedOrInstalled - 'locationCode' ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
        	}
	        
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"AlreadyRemovedOrInstalled - locationCode of current FRU: " + locationCode);	        
	        
	        String fruLocationCode = null;
	        
	        boolean found=false;
	        
	        boolean removedOrInstalled = false;
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "AlreadyRemovedOrInstalled empty selected FRU list??? ...done");
	        
	        }
            else
            {
            	 	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	ServiceableElement sEle = i.next ();
		        	// found stops the checks after the first TRUE flag, although the iterator
		        	// still runs to the end of the list.
		        	if (!found) 
		        	{
			        	if (sEle instanceof eclipzHEMemoryDIMM || sEle instanceof eclipzHEMCM)
			        	{   	
			        		
			        		Map fruProps = sEle.getProperties();
			        		
			        		if (fruProps != null)
			  		       	{
				        				        		
					       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
					       		if (fruLocationCode == null)
					       		{
				        				fruLocationCode = (String) sEle.getProperty("LOCATION");
				        				PETrace.petrace(userData, "GENAPADF",
				        					"AlreadyRemovedOrInstalled - 'fruLocationCode' ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
				        		}
				        		else
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
			        					"AlreadyRemovedOrInstalled - looking at fruProps for location code: " + fruLocationCode);
				        		}
					       		// A non-matching element, or a match whose flag is missing or
					       		// FALSE, keeps the scan going, so a later element at the same
					       		// location can still give "TRUE".
					       		if (fruLocationCode.equalsIgnoreCase(locationCode))
					       		{
					       			PETrace.petrace(userData, "GENAPADF",
				        					"AlreadyRemovedOrInstalled - we found a match in location codes. ");
					       			PETrace.petrace(userData, "GENAPADF",
				        					"AlreadyRemovedOrInstalled - FRU found: " + fruLocationCode);
					       			PETrace.petrace(userData, "GENAPADF",
				        					"AlreadyRemovedOrInstalled - FRU looking for:    " + locationCode);
	
					       			if (install)
					       			{
					       				//INSTALL
					       				
					       				
					       				if (fruProps.containsKey("InstalledDuringGrouping"))
									{

					       					if (fruProps.containsKey("InstalledDuringGrouping"))
					       					{
					       						PETrace.petrace(userData, "GENAPADF", 
					       						"AlreadyRemovedOrInstalled - fruProps containsKey 'InstalledDuringGrouping' ");
					       						// The flag must be a Boolean, as SetInstalled stores
					       						// it; a value of another type throws
					       						// ClassCastException.
					       						removedOrInstalled = ((Boolean)fruProps.get("InstalledDuringGrouping")).booleanValue();
				        		
					       						if (removedOrInstalled)
					       						{
					       							PETrace.petrace(userData, "GENAPADF", 
					       							"AlreadyRemovedOrInstalled - InstalledDuringGrouping is TRUE ");
					       							tbd = "TRUE";
				        				
					       							found=true;
					       						}
					       						else
					       						{
					       							PETrace.petrace(userData, "GENAPADF", 
					       							"AlreadyRemovedOrInstalled - InstalledDuringGrouping is FALSE ");
					       						}
					       					}
					       					else
					       					{
					       						PETrace.petrace(userData, "GENAPADF", 
					       							"AlreadyRemovedOrInstalled - no key for 'RemovedDuringGrouping' ");
					       					}
					       					PETrace.petrace(userData, "GENAPADF",
				        								"AlreadyRemovedOrInstalled has been INSTALLED for " + fruLocationCode);
				        					PETrace.petrace(userData, "GENAPADF",
					        						"<-AlreadyRemovedOrInstalled.task() returns: " + tbd);
					       				}
					       			}
					       			else
					       			{
					       				//REMOVE
					       				
					       				if (fruProps.containsKey("RemovedDuringGrouping"))
					       					{

					       					if (fruProps.containsKey("RemovedDuringGrouping"))
					       					{
					       						PETrace.petrace(userData, "GENAPADF", 
					       						"AlreadyRemovedOrInstalled - fruProps containsKey 'RemovedDuringGrouping' ");
					       						// UnsetRemoved's FALSE is read as not removed here,
					       						// so such an element gives "FALSE" and is not
					       						// skipped.
					       						removedOrInstalled = ((Boolean)fruProps.get("RemovedDuringGrouping")).booleanValue();
				        		
					       						if (removedOrInstalled)
					       						{
					       							PETrace.petrace(userData, "GENAPADF", 
					       							"AlreadyRemovedOrInstalled - RemovedDuringGrouping is TRUE ");
					       							tbd = "TRUE";
				        				
					       							found=true;
					       						}
					       						else
					       						{
					       							PETrace.petrace(userData, "GENAPADF", 
					       							"AlreadyRemovedOrInstalled - RemovedDuringGrouping is FALSE ");
					       						}
					       					}
					       					else
					       					{
					       						PETrace.petrace(userData, "GENAPADF", 
					       							"AlreadyRemovedOrInstalled - no key for 'RemovedDuringGrouping' ");
					       					}
					       					PETrace.petrace(userData, "GENAPADF",
				        								"AlreadyRemovedOrInstalled has been REMOVED for " + fruLocationCode);
				        					PETrace.petrace(userData, "GENAPADF",
					        						"<-AlreadyRemovedOrInstalled.task() returns: " + tbd);
					       				}

					       			}
				        		}
				       		}
			            }
		        	}
		        }
            }
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-AlreadyRemovedOrInstalled.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class SetPopulatedPUBook extends GenericApplicationAdapter
	{
		/**
	     * Store on the PU book at 'locationCode' whether it is populated
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetPopulatedPUBook.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetPopulatedPUBook.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "false";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetPopulatedPUBook.task()");
	        
	        Properties prop = context.getProperties();

	        String locationCode = prop.getProperty("locationCode");
	        
	        // populatedPUBook must be set; only "true", in any case, counts as populated.
	        String populated = prop.getProperty("populatedPUBook");
	        
	        boolean isPopulated=false;
	        
	        if (populated.equalsIgnoreCase("true"))
	        {
	        	isPopulated = true;
	        	PETrace.petrace(userData, "GENAPADF",
					"SetPopulatedPUBook - PUBook is Populated "); 
	        }
	        else
	        {
	        	PETrace.petrace(userData, "GENAPADF",
						"SetPopulatedPUBook - PUBook is NOT Populated "); 
	        }
	        
	        if (locationCode == null)
	        {
        		locationCode = prop.getProperty("LOCATION");
        		PETrace.petrace(userData, "GENAPADF",
        			"SetPopulatedPUBook - 'locationCode' ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
        	}
	        
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"SetPopulatedPUBook - locationCode of current FRU: " + locationCode);	        
	        
	        String fruLocationCode = null;
	        
	        boolean found=false;
	        
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "SetPopulatedPUBook empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {	
		        	ServiceableElement sEle = i.next ();
		        	if (!found) 
		        	{
			        	// Only PU books are matched; the first one at locationCode is updated and
			        	// found stops the checks for the rest.
			        	if (sEle instanceof eclipzHEPuBook)
			        	{   	
			        		
			        		Map fruProps = sEle.getProperties();
			        		
			        		if (fruProps != null)
			  		       	{
				        				        		
					       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
					       		if (fruLocationCode == null)
					       		{
				        				fruLocationCode = (String) sEle.getProperty("LOCATION");
				        				PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedPUBook - 'fruLocationCode' ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
				        		}
				        		else
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
			        					"SetPopulatedPUBook - looking at fruProps for location code: " + fruLocationCode);
				        		}
					       		if (fruLocationCode.equalsIgnoreCase(locationCode))
					       		{
					       			PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedPUBook - we found a match in location codes");
					       			PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedPUBook - FRU found: " + fruLocationCode);
					       			PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedPUBook - FRU looking for: " + locationCode);
					       			
					       			if (isPopulated)
					       			{
						       			// Stored as a Boolean, which GetPopulatedPUBook casts
						       			// back.
						       			sEle.putProperty("PUBookIsPopulated", Boolean.TRUE);
				        				
						       			PETrace.petrace(userData, "GENAPADF",
				        						"SetPopulatedPUBook has been set to TRUE ");
						       			// The token echoes the stored value, so the sequence can
						       			// branch on it at once; with no matching book it stays
						       			// "false" and nothing is stored.
						       			tbd = "true";
						       			found=true;
					       			}
					       			else
					       			{
					       				sEle.putProperty("PUBookIsPopulated", Boolean.FALSE);
				        				
						       			PETrace.petrace(userData, "GENAPADF",
				        						"SetPopulatedPUBook has been set to FALSE ");
						       			tbd = "false";
						       			found=true;
					       			}
					       			
					       			PETrace.petrace(userData, "GENAPADF", 
					        			"SetPopulatedPUBook - fruProps: " + fruProps.toString());
					       		}	       		
			        		}
				  		}
		        	}
				} 
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetPopulatedPUBook.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class GetPopulatedPUBook extends GenericApplicationAdapter
	{
		/**
	     * Return whether the PU book at 'locationCode' was marked as populated
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "GetPopulatedPUBook.task(): thisFruClass was null!!");
	            throw new PsxmlException ("GetPopulatedPUBook.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "false";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->GetPopulatedPUBook.task()");
	        
	        Properties prop = context.getProperties();

	        String locationCode = prop.getProperty("locationCode");
	        	        
	        
	        if (locationCode == null)
	        {
        		locationCode = prop.getProperty("LOCATION");
        		PETrace.petrace(userData, "GENAPADF",
        			"GetPopulatedPUBook - 'locationCode' ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
        	}
	        
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"GetPopulatedPUBook - locationCode of current FRU: " + locationCode);	        
	        
	        String fruLocationCode = null;
	        
	        boolean found=false;
	        boolean containsKey=false;
	        boolean populated=false;
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "GetPopulatedPUBook empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	ServiceableElement sEle = i.next ();
		        	if (!found) 
		        	{
			        	if (sEle instanceof eclipzHEPuBook)
			        	{   	
			        		
			        		Map fruProps = sEle.getProperties();
			        		
			        		if (fruProps != null)
			  		       	{
				        				        		
					       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
					       		if (fruLocationCode == null)
					       		{
				        				fruLocationCode = (String) sEle.getProperty("LOCATION");
				        				PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedPUBook - 'fruLocationCode' ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
				        		}
				        		else
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
			        					"GetPopulatedPUBook - looking at fruProps for location code: " + fruLocationCode);
				        		}
				        		if (fruLocationCode.equalsIgnoreCase(locationCode))
					       		{
				        			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedPUBook - we found a match in location codes. ");
				        			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedPUBook - FRU found: " + fruLocationCode);
				        			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedPUBook - FRU looking for: " + locationCode);
				        			
				        			
				        			// A matching book with no PUBookIsPopulated key returns
				        			// "false", the same as one marked FALSE; either way the first
				        			// matching book ends the search.
				        			if (fruProps.containsKey("PUBookIsPopulated"))
				        			{
				        				containsKey=true;
				        				populated = ((Boolean)fruProps.get("PUBookIsPopulated")).booleanValue();
				        			}
				        			
				        			if (containsKey && !populated)
				        			{
				        				tbd = "false";
				        				PETrace.petrace(userData, "GENAPADF",
			        					"GetPopulatedPUBook - the PUBook is NOT populated ");
				        			}
				        			else if (containsKey && populated)
				        			{
				        				tbd = "true";
				        				PETrace.petrace(userData, "GENAPADF",
			        					"GetPopulatedPUBook - the PUBook is populated ");
				        			}				        			
			        				// found is set even when the key is missing, so later books at
			        				// the same location are not consulted.
			        				found=true;
			        				
			        				PETrace.petrace(userData, "GENAPADF", 
					        			"GetPopulatedPUBook - fruProps: " + fruProps.toString());
				       		} 
			            }
			       		
		        	}
				} 
	        }
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-GetPopulatedPUBook.task() returns: " + tbd);		
	        return tbd;
		}
    }

	
	public static class SetPopulatedMCM extends GenericApplicationAdapter
	{
		/**
	     * Store on the MCM at 'nextDimmOrMcm' whether its PU book is populated
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetPopulatedMCM.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetPopulatedMCM.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "false";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetPopulatedMCM.task()");
	        
	        Properties prop = context.getProperties();

	        // Unlike SetPopulatedPUBook this reads nextDimmOrMcm, so it targets the element chosen
	        // by the DIMM/MCM picker rather than locationCode.
	        String locationCode = prop.getProperty("nextDimmOrMcm");
	        
	        String populated = prop.getProperty("populatedPUBook");
	        
	        boolean isPopulated=false;
	        
	        
	        
	        // populatedPUBook must be set; only "true", in any case, marks the MCM as populated.
	        if (populated.equalsIgnoreCase("true"))
	        {
	        	isPopulated = true;
	        	PETrace.petrace(userData, "GENAPADF",
					"SetPopulatedMCM - PUBook is Populated "); 
	        }
	        else
	        {
	        	PETrace.petrace(userData, "GENAPADF",
						"SetPopulatedMCM - PUBook is NOT Populated "); 
	        }
	        	        
	        if (locationCode == null)
	        {
        		locationCode = prop.getProperty("LOCATION");
        		PETrace.petrace(userData, "GENAPADF",
        			"SetPopulatedMCM - 'locationCode' ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
        	}
	        
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"SetPopulatedMCM - locationCode of current FRU: " + locationCode);	        
	        
	        String fruLocationCode = null;
	        
	        boolean found=false;
	        
	                
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "SetPopulatedMCM empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	if (!found) 
		        	{
		        	
			        	ServiceableElement sEle = i.next ();           
			        	// Only MCMs are matched; a DIMM at nextDimmOrMcm is left untouched and
			        	// "false" is returned.
			        	if (sEle instanceof eclipzHEMCM)
			        	{   	
			        		
			        		Map fruProps = sEle.getProperties();
			        		
			        		if (fruProps != null)
			  		       	{
				        				        		
					       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
					       		if (fruLocationCode == null)
					       		{
				        				fruLocationCode = (String) sEle.getProperty("LOCATION");
				        				PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedMCM - 'fruLocationCode' ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
				        		}
				        		else
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
			        					"SetPopulatedMCM - looking at fruProps for location code: " + fruLocationCode);
				        		}
					       		if (fruLocationCode.equalsIgnoreCase(locationCode))
					       		{
					       			PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedMCM - we found a match in location codes. ");
					       			PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedMCM - FRU found: " + fruLocationCode);
					       			PETrace.petrace(userData, "GENAPADF",
				        					"SetPopulatedMCM - FRU looking for: " + locationCode);
					       			
					       			
					       			if (isPopulated)
					       			{
						       			// GetPopulatedMCM reads this same key on the MCM.
						       			sEle.putProperty("PUBookIsPopulated", Boolean.TRUE);
				        				
						       			PETrace.petrace(userData, "GENAPADF",
				        						"SetPopulatedMCM has been set to TRUE ");
						       			tbd = "true";
						       			found=true;
				        				break;
					       			}
					       			else
					       			{
					       				sEle.putProperty("PUBookIsPopulated", Boolean.FALSE);
				        				
						       			PETrace.petrace(userData, "GENAPADF",
				        						"SetPopulatedMCM has been set to FALSE ");
						       			tbd = "false";
						       			found=true;

				        				break;
					       			}
					       			
					       		
					       		} 
			            }
			       		
			       		
		        	}
				} 
	        }
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetPopulatedMCM.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class GetPopulatedMCM extends GenericApplicationAdapter
	{
		/**
	     * Return whether the MCM at 'locationCode' was marked as having a populated PU book
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "GetPopulatedMCM.task(): thisFruClass was null!!");
	            throw new PsxmlException ("GetPopulatedMCM.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "false";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->GetPopulatedMCM.task()");
	        
	        Properties prop = context.getProperties();

	        // Reads locationCode, so after SetLocationCodeForDimmOrMCM it checks the MCM that
	        // SetPopulatedMCM marked through nextDimmOrMcm.
	        String locationCode = prop.getProperty("locationCode");
	        
	        if (locationCode == null)
	        {
        		locationCode = prop.getProperty("LOCATION");
        		PETrace.petrace(userData, "GENAPADF",
        			"GetPopulatedMCM - 'locationCode' ORIGINAL_LOCATION null, using LOCATION: " + locationCode);
        	}
	        
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"GetPopulatedMCM - locationCode of current FRU: " + locationCode);	        
	        
	        String fruLocationCode = null;
	        
	        boolean found=false;
	        
	        boolean isPopulated=false;
	        
	        List fruList = (List)userData.get("SELECTED_FRUS");
	        
	        if (fruList == null || fruList.size() == 0) 
	        {
	        	PETrace.petrace(userData, "GetPopulatedMCM empty selected FRU list??? ...done");
	        
	        }
            else
            {
      	
		        Iterator<ServiceableElement> i = fruList.iterator ();
		        while (i.hasNext ())
		        {
		        	ServiceableElement sEle = i.next ();           
		        	if (!found) 
		        	{
			        	if (sEle instanceof eclipzHEMCM)
			        	{   	
			        		
			        		Map fruProps = sEle.getProperties();
			        		
			        		if (fruProps != null)
			  		       	{
				        				        		
					       		fruLocationCode=(String) sEle.getProperty("ORIGINAL_LOCATION");
					       		if (fruLocationCode == null)
					       		{
				        				fruLocationCode = (String) sEle.getProperty("LOCATION");
				        				PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedMCM - 'fruLocationCode' ORIGINAL_LOCATION null, using LOCATION: " + fruLocationCode);
				        		}
				        		else
				        		{
				        			PETrace.petrace(userData, "GENAPADF",
			        					"GetPopulatedMCM - looking at fruProps for location code: " + fruLocationCode);
				        		}
					       		if (fruLocationCode.equalsIgnoreCase(locationCode))
					       		{
					       			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedMCM - we found a match in location codes. ");
					       			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedMCM - FRU found: " + fruLocationCode);
					       			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedMCM - FRU looking for: " + locationCode);
					       			
					       			PETrace.petrace(userData, "GENAPADF", 
				        					"GetPopulatedMCM - fruProps: " + fruProps);
					       			
					       			// A missing key or FALSE gives "false"; the first matching MCM
					       			// ends the search either way.
					       			if (fruProps.containsKey("PUBookIsPopulated"))
									{

					       				isPopulated = ((Boolean)fruProps.get("PUBookIsPopulated")).booleanValue();
				        		
					       				if (isPopulated)
				        				{
				        					tbd = "true";
						       			
				    	        			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedMCM - the PUBook is populated ");
						       		
				    	        			PETrace.petrace(userData, "GENAPADF", 
				        							"GetPopulatedMCM - fruProps: " + fruProps);
				        				}
				        				else
				        				{
				        					tbd = "false";
						       			
				    	        			PETrace.petrace(userData, "GENAPADF",
				        					"GetPopulatedMCM - the PUBook is NOT populated ");
						       			
				    	        			PETrace.petrace(userData, "GENAPADF", 
				        								"GetPopulatedMCM - fruProps: " + fruProps);		
				        				}
					       			}
		
				        								        			
				        			found=true;
					       		} 
			            }
			       		
		        	}
				} 
	        }
	        }
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-GetPopulatedMCM.task() returns: " + tbd);		
	        return tbd;
		}
    }

	public static class SetLocationCodeForDimmOrMCM extends GenericApplicationAdapter
	{
		/**
	     * Point 'locationCode' at the next DIMM/MCM and keep the previous value in 'fruLocationCode'
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetLocationCodeForDimmOrMCM.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetLocationCodeForDimmOrMCM.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetLocationCodeForDimmOrMCM.task()");
	        
	        Properties prop = context.getProperties();

	        String nextDimmOrMcm = prop.getProperty("nextDimmOrMcm");
	        
	        String locationCode = prop.getProperty("locationCode");
	        	        
	        String fruLocationCode = prop.getProperty("fruLocationCode");
	        
	        
	        PETrace.petrace(userData, "GENAPADT",
		        "SetLocationCodeForDimmOrMCM.task() -- nextDimmOrMcm: " + nextDimmOrMcm);
	        
	        PETrace.petrace(userData, "GENAPADT",
			        "SetLocationCodeForDimmOrMCM.task() -- locationCode: " + locationCode);
		        
	        PETrace.petrace(userData, "GENAPADT",
        			"SetLocationCodeForDimmOrMCM.task() -- fruLocationCode: " + fruLocationCode);
        	
	        
	      
	        // locationCode takes the DIMM/MCM and its old value is parked in fruLocationCode.
	        // Example: locationCode U1-P2 and nextDimmOrMcm U1-P2-C31 give locationCode U1-P2-C31
	        // and fruLocationCode U1-P2. Properties rejects null, so both inputs must be set, and
	        // a second call in a row would park the DIMM location over the original.
	        prop.setProperty("locationCode", nextDimmOrMcm);
	        prop.setProperty("fruLocationCode", locationCode);

    		PETrace.
    			petrace(userData, "GENAPADT",
    					"SetLocationCodeForDimmOrMCM.task() -- Set 'locationCode' property to: " + nextDimmOrMcm);
     		
    		PETrace.
				petrace(userData, "GENAPADT",
						"SetLocationCodeForDimmOrMCM.task() -- Set 'fruLocationCode' property to: " + locationCode);
    		
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetLocationCodeForDimmOrMCM.task() returns: " + tbd);		
	        return tbd;
		}
    }

	
	public static class SetLocationCodeToOriginal extends GenericApplicationAdapter
	{
		/**
	     * Restore 'locationCode' from 'fruLocationCode'
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "SetLocationCodeToOriginal.task(): thisFruClass was null!!");
	            throw new PsxmlException ("SetLocationCodeToOriginal.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        Map userData = thisFruClass.getUserData();
	        PETrace.petrace(userData, "GENAPADT",
	        		"->SetLocationCodeToOriginal.task()");
	        
	        Properties prop = context.getProperties();
	        
	        String locationCode = prop.getProperty("locationCode");
	        	        
	        String fruLocationCode = prop.getProperty("fruLocationCode");
	        
	        
	        PETrace.petrace(userData, "GENAPADT",
		        "SetLocationCodeToOriginal.task() -- locationCode: " + locationCode);
		        
	        PETrace.petrace(userData, "GENAPADT",
        			"SetLocationCodeToOriginal.task() -- fruLocationCode: " + fruLocationCode);
        	
	        
	      
	        // Copies fruLocationCode back into locationCode, undoing SetLocationCodeForDimmOrMCM;
	        // fruLocationCode itself is left as is, so afterwards both hold the same value.
	        prop.setProperty("locationCode", fruLocationCode);

    		PETrace.
    			petrace(userData, "GENAPADT",
    					"SetLocationCodeToOriginal.task() -- Set 'locationCode' property to: " + fruLocationCode);
    		
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-SetLocationCodeToOriginal.task() returns: " + tbd);		
	        return tbd;
		}
    }

	/**
	 * Step adapter that maps top/bottom, MCM/DIMM, install/remove and, for DIMMs, front/rear into
	 * one of twelve panel tokens.
	 */
	public static class DisplayDimmOrMCMPanel extends GenericApplicationAdapter
	{
		/**
	     * Display appropriate panel for DIMM or MCM 
	     */
		public String task(String someTokenIfNeeded)		
		throws PsxmlException
		{
	        DefaultFru thisFruClass = (DefaultFru)super.getFru ();
	        if (thisFruClass == null)
	        {
	            Trace.trace("GENAPADF",
	                "DisplayDimmOrMCMPanel.task(): thisFruClass was null!!");
	            throw new PsxmlException ("DisplayDimmOrMCMPanel.task(): thisFruClass ITSELF was null!");
	        }
	        String tbd = "DONE";
	        
	        Map userData = thisFruClass.getUserData();
	        
	        PETrace.petrace(userData, "GENAPADT",
	        		"->DisplayDimmOrMCMPanel.task()");
	        
	        Properties prop = context.getProperties();
	        // Dumps the entire context property table to the trace before deciding.
	        PETrace.petrace(userData, "GENAPADF", prop.toString());
	        
	        String fruLocationCode = prop.getProperty("nextDimmOrMcm");
	        
	        String isInstall = prop.getProperty("isInstallOrRemove");

	        String isMCM = prop.getProperty("nextFruIsMCM");
	        
	        String isDIMM = prop.getProperty("nextFruIsDIMM");
	        
	        String topOrBottom = prop.getProperty("topOrBottom");
	        
	        boolean top = false;
	        boolean MCM = false;
	        boolean install = false;
	        
	        // topOrBottom, nextFruIsMCM, nextFruIsDIMM and isInstallOrRemove must all be set,
	        // since equalsIgnoreCase is called on each; any topOrBottom other than "top" means
	        // bottom.
	        if (topOrBottom.equalsIgnoreCase("top"))
	        {
	        	top = true;
		        PETrace.petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): top");

	        }
	        else
	        {	        	
		        PETrace.petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): bottom");
	        }
	        	        
	        // The setters store "true" in "nextFruIsMCM" exactly when the element that was found
	        // is an MCM. The isDIMM check below is only traced and
	        // does not change the panel choice.
	        if (isMCM.equalsIgnoreCase("true"))
	        {
	        	MCM = true;
		        PETrace.petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): MCM");

	        }
	        	        
	        if (isDIMM.equalsIgnoreCase("true"))
	        {
		        PETrace.petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): DIMM");

	        }
	        
	        if (isInstall.equalsIgnoreCase("install"))
	        {
	        	install = true;
		        PETrace.petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): install");

	        }
	        else
	        {	        	
		        PETrace.petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): remove");
	        }
	        
	        // The six branches cover every combination of top, MCM and install, so "DONE" is never
	        // the result. Example: top, nextFruIsMCM "false", remove and nextDimmOrMcm ending in
	        // C12 give isFrontDIMM false and "RemoveTopRear".
	        if (top && MCM && install)
	        {
	        	tbd = "InstallTopMCM";
	        }
	        else if (top && MCM && ! install)
	        {
	        	tbd = "RemoveTopMCM";
	        }
	        else if (top && !MCM)
	        {
	        	PETrace.	        		
		        petrace(userData, "GENAPADT", "->DisplayDimmOrMCMPanel.task(): calling isFrontDIMM");
	        	// isFrontDIMM is consulted only for DIMMs; MCM tokens do not depend on the
	        	// location code.
	        	if (isFrontDIMM(fruLocationCode, userData))
	        	{
	        		if (install)
	        		
	        		{
	        			tbd = "InstallTopFront";
	        		}
	        		else
	        		{
	        			tbd = "RemoveTopFront";
	        		}
	        	}
	        	else
	        	{
	        		if (install)
	        		{
	        			tbd = "InstallTopRear";
	        		}
	        		else
	        		{
	        			tbd = "RemoveTopRear";
	        		}
	        	}
	        }
	        else if (!top && MCM && install)
	        {
	        	tbd = "InstallBottomMCM";
	        }
	        else if (!top && MCM && !install)
	        {
	        	tbd = "RemoveBottomMCM";
	        }
	        else if (!top && !MCM)
	        {
	        	if (isFrontDIMM(fruLocationCode, userData))
	        	{
	        		if (install)
	        		{
	        			tbd = "InstallBottomFront";
	        		}
	        		else
	        		{
	        			tbd = "RemoveBottomFront";
	        		}
	        	}
	        	else
	        	{
	        		if (install)
	        		{
	        			tbd = "InstallBottomRear";
	        		}
	        		else
	        		{
	        			tbd = "RemoveBottomRear";
	        		}
	        	}
	        }
	        
	        PETrace.petrace(userData, "GENAPADF",
	    		"<-DisplayDimmOrMCMPanel.task() returns: " + tbd);		
	        return tbd;
		} 
		
		/**
		 * A DIMM is in front when the number following a 'C' in its location code is 29 or higher
		 */
		private boolean isFrontDIMM(String fruLocationCode, Map userData)
		{
			boolean isFront = false;
			 
			PETrace.petrace(userData, 
			"GENAPADT", "->DisplayDimmOrMCMPanel.isFrontDIMM()");	 
			
			// fruLocationCode must not be null, since length() is called on it first; a null
			// nextDimmOrMcm therefore throws NullPointerException for DIMMs.
			int j = fruLocationCode.length();
			String s = null;
			PETrace.petrace(userData, "GENAPADT", "DisplayDimmOrMCMPanel.isFrontDIMM: locationSuffix is " + 
					fruLocationCode);
			PETrace.petrace(userData, "GENAPADT", "DisplayDimmOrMCMPanel.isFrontDIMM: locationSuffix length is " + 
					j);
			
		    char c;
			
			// Every character is visited, but only the last 'C' in the code is parsed and only
			// when a digit follows it; earlier 'C's are ignored, and a code whose last 'C' has no
			// digit after it counts as rear.
			for (int i = 0; i < j; i++)
		    {
		    	
		    	c = fruLocationCode.charAt(i);

		    	if (c == 'C' && i == fruLocationCode.lastIndexOf('C') && i + 1 < j
		    		&& Character.isDigit(fruLocationCode.charAt(i + 1)))
		    	{
		    		// k is the number of characters after the 'C'.
		    		int k = j - i - 1;
		        	PETrace.petrace(userData, "GENAPADT", 
		        			"DisplayDimmOrMCMPanel.isFrontDIMM:  FRU location code " + fruLocationCode);
		        	PETrace.petrace(userData, "GENAPADT", 
		        			"DisplayDimmOrMCMPanel.isFrontDIMM:  FRU location code length " + j);
		        	PETrace.petrace(userData, "GENAPADT", 
		    				"DisplayDimmOrMCMPanel.isFrontDIMM:  Character at " + Integer.toString(i) + " is " + Character.toString(c));
		        
		            // At most two digits are read: "C31" gives 31, "C5" gives 5, and "C123" gives
		            // 12.
		            if (k >= 2 && Character.isDigit(fruLocationCode.charAt(i + 2)))
		            {
		            
		            	char c1 = fruLocationCode.charAt(i+1);
		                char c2 = fruLocationCode.charAt(i+2);
		                s =  Character.toString(c1) + Character.toString(c2);
		            } 
		            else
		            {
		           	 	char c1 = fruLocationCode.charAt((i+1));
		           	 	s =  Character.toString(c1);
		        	}
		            PETrace.petrace(userData, "GENAPADT", "DisplayDimmOrMCMPanel.isFrontDIMM:  DIMM number is " + s);
		        
		            int m = Integer.parseInt(s);
		            
		            // Worked values: C29 and C31 are front, while C28 and C5 are rear.
		            if (m >= 29)
		            {
		            	isFront = true;
		    	        PETrace.petrace(userData, "GENAPADT", 
		    	        		"DisplayDimmOrMCMPanel.isFrontDIMM is true.  Front DIMM. ");
		            }	
		            else
		        	{
		                PETrace.petrace(userData, "GENAPADT", 
		                		"DisplayInstallDimmOrMCMPanel.isFrontDIMM is false.  Rear DIMM. ");
		            }        	
		    	}
			}
			
			PETrace.petrace(userData, "GENAPADT", "<-DisplayInstallDimmOrMCMPanel.isFrontDIMM()");	 
			
			return isFront;
		}
		
		
		
	}
	
	public static class checkCecState extends GenericApplicationAdapter 
	{
	    /**
	     * The message doubles as a marker: handleError recognises the suspend case by comparing
	     * the cause's message with this string.
	     */
	    private String suspendKey = "Lost CEC connection, need to suspend";

	    /**
	     * See whether we are still connected to the CEC and
	     * fail if we are not.
	     * @param panelModel the panel model
	     */
	    public void prepare(PanelModel panelModel)
	    {
	    	
		  Trace.trace("GENAPADT", "->checkCecState.prepare()");

	        DefaultFru thisFru = (DefaultFru)super.getFru();
	        // earlyExit only governs the exit trace; it is cleared just before the suspend
	        // exception is thrown.
	        boolean earlyExit = true;

	    	
			{
				if (thisFru == null)
				{
					Trace.trace("GENAPADF", "checkCecState.prepare(): thisFrus is null");
				}
				else
				{
					// The connection is checked only for concurrent FRUs that implement
					// DgxmlExchange; every other FRU passes with traces alone.
					if (thisFru instanceof DgxmlExchange &&
					    thisFru.isConcurrent()) 
					{
						Map userData=thisFru.getUserData();
						try
						{
							// Only an EClipzNode is asked; other DgxmlExchange FRUs are let
							// through unchecked.
							if (thisFru instanceof EClipzNode)
							{
								if (((EClipzNode)thisFru).canPerformServiceAction(userData))
								{
									Trace.trace("GENAPADF", "checkCecState.prepare(): concurrent DGXML PROCEEDS");
								}
					            else
					            {
					            	// Reaching this branch means canPerformServiceAction reported
					            	// false, which is taken as a lost CEC connection.
					            	earlyExit = false;

					            	Trace.trace("GENAPADT", "checkCecState.prepare(): Lost CEC connection");
					            	
					            	// handled in handleError, which turns it into a suspend
					            	throw new RuntimeException(suspendKey, new SuspendException(null,
					            							null, null));
					            }
							}
						}
						catch (ServiceableElementException e)
						{
							// A ServiceableElementException while checking is only traced, so the
							// step goes on as if connected; the RuntimeException thrown above is
							// not of that type and escapes this catch.
							Trace.trace("GENAPADT",
							            "checkCecState.prepare(): exception checking CEC connection " + e);
						}
					}
				}
			}
	        
	        if (earlyExit)
	        {
	            Trace.trace("GENAPADT", "<-checkCecState.prepare()");
	        }
	    }

	    /**
	     * Look for the suspend throwable and handle it by returning "suspendxxx".
	     * Otherwise, rethrow the cause if it is a PsxmlException, or wrap the throwable.
	     * @param throwable to check
	     * @return "suspendxxx"
	     * @throws PsxmlException
	     */
	    public String handleError(Throwable throwable)
	    throws PsxmlException
	    {
	        // The test expects the RuntimeException from prepare as the cause of the given
	        // throwable, with a SuspendException beneath it and suspendKey as its message. A
	        // throwable without a cause throws NullPointerException at the first getCause().
	        if (throwable.getCause().getCause() instanceof SuspendException &&
	            throwable.getCause().getMessage().equals(suspendKey))
	        {
	            // "suspendxxx" is the token the sequence branches on to suspend instead of
	            // failing.
	            return "suspendxxx";
	        }

	        Trace.trace("GENAPADT", "handleError(): throwable="+throwable);
	        Trace.trace("GENAPADT", "handleError(): throwable.getCause="+throwable.getCause());

		    // A PsxmlException cause is rethrown as it is, so callers see the original exception;
		    // anything else is wrapped in a new PsxmlException.
		    if (throwable.getCause() instanceof com.ibm.sfp.p.panel.pseq.PsxmlException)
		    {
		    	throw (com.ibm.sfp.p.panel.pseq.PsxmlException)throwable.getCause();
		    }
		    else
		    {
		    	throw new PsxmlException(throwable);
		    }
	    }

	}
	
	/**
	 * Returns a new instance on every call. All adapter classes are static nested classes; the
	 * selected FRU locations list is kept in the user data of each service action.
	 */
	public static HEApplicationAdapter getInstance () {
		return new HEApplicationAdapter ();
	}
}
