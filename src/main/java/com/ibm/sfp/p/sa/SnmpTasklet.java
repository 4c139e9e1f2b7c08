package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.settings.snmp.SnmpConstants;
import com.ibm.hwmca.base.settings.snmp.SnmpErrorIds;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.snmp.SnmpTrapInterface;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
* This Tasklet allows the user to configure the SNMP trap
* destinations of the console.
* <P>
* <STRONG>Role:</STRONG>
* <BR>The role of the SnmpTasklet is to serve the SnmpPanel
* and the SnmpEventPanel and to persist the configured traps.
* <P>
* <STRONG>Functional capabilities:</STRONG>
* <UL>
* <LI>Collect the SNMP traps offered by the towers.
* <LI>Take the selected events from SnmpEventBean and pass them
* back to the SnmpBean.
* <LI>Read and write the traps selected per address.
* </UL>
* <BR>
* <P>
*/

public class SnmpTasklet extends PanelTasklet implements SnmpConstants, SnmpErrorIds{
	
    //**************************************************************************
	// Final static fields
	//**************************************************************************
	
	//TRACE MAKS
	private static final String TRACE_MASKT = "XSNMPNTT";    // trace mask for simple trace
	private static final String TRACE_MASKF = "XSNMPNTF";    // trace mask for fault trace
	private static final String TRACE_MASKD = "XSNMPNTD";    // trace mask for debug trace

	// AUIML TAB File Name.
	private static final String AUIML_TAB_FILE = "com.ibm.sfp.p.sa.res.SnmpTabRes";
    private static final String SETTINGS_FRAME_BEAN = "BASETOWERSETTINGSBEAN";	

	// Filename containing the SNMP configuration.
	private static final String SNMP_TRAPS_FILE = "snmp.traps.properties";
    
    //traps offered by the towers, and the saved traps per address.
    private HashMap towerTrapMap;
    private HashMap savedTrapMap;
    
    public SnmpTasklet(){
        Trace.trace(TRACE_MASKT, "<> SnmpTasklet.SnmpTasklet()");
    }
    
    //init method
    @Override
    public void init(){
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.init()");
        //Fetch various traps for each towers.
        towerTrapMap = getTowersSnmpTraps();
        //Fetch the stored saved traps;
        savedTrapMap = readSnmpTrapsFile();
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.init()");
    }

	/*
	* The tasklet's main process. Received panel-bean
	* requests are processed here.
	*/

	public void service (PanelTaskletRequest pptRequest, PanelTaskletResponse pptResponse) throws TaskletException{
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.service("+pptRequest+", "+pptResponse+")");         
    
		// The first request opens the main panel with the saved addresses; every later request
		// must carry a PANEL value or the equals call throws.
		if (pptRequest.isInitialRequest()){ //initial request
            //construct the SnmpBean
            SnmpBean snmpBean = new SnmpBean();
			snmpBean.setBeanName("SnmpBean");
            
            //set the traps in the bean from stored traps
            snmpBean.initializeTcpipTableData(savedTrapMap);
            
			//open new SNMP settings panel.
			pptResponse.replace(AUIML_TAB_FILE, "SnmpPanel", snmpBean);		
        }
		else{//subsequent requests
			String panel = (String)pptRequest.getData("PANEL");
			if (panel.equals("SnmpPanel")){//snmp panel                
                // Requests from the main panel: open the event picker, save, or close.
                serviceSnmpConfig(pptRequest, pptResponse);
            }
            else if (panel.equals("SnmpEventPanel")){
                // Requests from the event picker, including the UPDATE it posts back to SnmpBean.
                serviceSnmpEvent(pptRequest, pptResponse);
            }
			else{//invalid request
				pptResponse.noAction();
			}
		}
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.service()");
	}


	/**
	* Logs the exception.
	*/

	public void logException(Throwable t){
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.logException("+t+")");
		(new FrameworkLog(LOG_INFO, (short) 2130, t)).log();
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.logException()");
	}


    //private methods.
    
	/**
	 * Handles the requests of the SnmpPanel.
	 */
	private void serviceSnmpConfig(PanelTaskletRequest request, 
		PanelTaskletResponse response) throws TaskletException {
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.serviceSnmpConfig("+request+", "+response+")");
			
		String sEvent = (String)request.getData("EVENT");
        if (sEvent.equals("ADD_IP")){
            //put up the Events selection bean/panel.
            SnmpEventBean snmpEventBean = new SnmpEventBean();
            snmpEventBean.setBeanName("SnmpEventBean");
            
            //set event table with data from towerTrapMap
            snmpEventBean.initializeEventsTableData(towerTrapMap);
            // Opened without selected events, so the picker preselects all traps.
            response.openModalChild(AUIML_TAB_FILE, "SnmpEventPanel", snmpEventBean);
        }
        else if (sEvent.equals("CHANGE_IP")){
            //put up the Events selection bean/panel.
            SnmpEventBean snmpEventBean = new SnmpEventBean();
            snmpEventBean.setBeanName("SnmpEventBean");

            String ipAddress = (String)request.getData("IP_ADDRESS");
            String community = (String)request.getData("COMMUNITY");
            // The list of trap keys chosen before; the picker marks those rows as selected.
            ArrayList selectedTraps = (ArrayList)request.getData("SELECTED_TRAPS");
            
            snmpEventBean.setTcpipAddressEdit(ipAddress);
            snmpEventBean.setCommunityNameEdit(community);
            snmpEventBean.setSelectedEvents(selectedTraps);//list of traps checked.
            //set event table with data from towerTrapMap
            snmpEventBean.initializeEventsTableData(towerTrapMap);
            
            response.openModalChild(AUIML_TAB_FILE, "SnmpEventPanel", snmpEventBean);
        }

		// OK user option (save data) and close panel.
		else if (sEvent.equals("OK") || sEvent.equals("APPLY")) {
            //Persist the traps
            HashMap trapMap = (HashMap)request.getData("TRAP_MAP");
            // The file is rewritten on both OK and APPLY; only OK also closes the panel.
            writeSnmpTrapsFile(trapMap);
            
			if (sEvent.equals("OK")) { //set disposal and terminate.
                //Let frame know that this bean is disposed.
                PanelTaskletRequest pptRequest = new PanelTaskletRequest();
                pptRequest.setDisposed();
                // The settings frame is told about disposal only when this runs inside it as a
                // subtasklet.
                if (isSubtasklet()){
                    getParent().postRequest(SETTINGS_FRAME_BEAN, pptRequest);
                }
				response.terminate();
			} else { //keep the panel open.
				response.noAction();
			}
        }

		// Cancel user option and dispose panel.
		else if (sEvent.equals("CANCEL")) {
            //Let frame know that this bean is disposed.
            PanelTaskletRequest pptRequest = new PanelTaskletRequest();
            pptRequest.setDisposed();
            if (isSubtasklet()){
                getParent().postRequest(SETTINGS_FRAME_BEAN, pptRequest);
            }
			response.terminate();
		// Other device selected: ignore
		}else {
			response.noAction();
		}		
        
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.serviceSnmpConfig()");
    }
    
    /**
     * Routine to deal with SnmpEventBean
     */
    private void serviceSnmpEvent(PanelTaskletRequest request,
        PanelTaskletResponse response) throws TaskletException{
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.serviceSnmpEvent("+request+", "+response+")");
        
        
        String event = (String)request.getData("EVENT");
        if (event.equals("OK")){//Send back the data to the SnmpBean
            String ipAddress = (String)request.getData("IP_ADDRESS");
            String community = (String)request.getData("COMMUNITY");
            ArrayList trapList = (ArrayList)request.getData("TRAP_LIST");
            
            PanelTaskletRequest pptRequest =
                new PanelTaskletRequest();
                pptRequest.setData("PANEL", "SnmpEventPanel");
                pptRequest.setData("EVENT", "UPDATE");
            ArrayList rowData = new ArrayList();
            rowData.add(community+"@"+ipAddress);
            rowData.add(trapList);
            pptRequest.setData("DATA", rowData);
            // Sent to SnmpBean as an UPDATE on the SnmpEventPanel channel, which serviceSnmpEvent
            // forwards with response.update.
            postRequest("SnmpBean", pptRequest);
            // The modal picker is closed whether or not SnmpBean has handled the update yet.
            response.dispose();
        } else if (event.equals("CANCEL")){
            response.dispose();
        }
        else if (event.equals("UPDATE")){//post a new request back to SnmpBean
            response.update("SnmpBean", request.getData("DATA"));
        }
        else{
            response.noAction();
        }
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.serviceSnmpEvent()");
    }
    
    /**
     * Retrieve the traps from the towers.
     */
    private HashMap getTowersSnmpTraps(){
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.getTowersSnmpTraps()");
        HashMap result = new HashMap();
		
    	try{
    	    //Looking at all the towers.
            
            ClassId classId = new ClassId(Tower.class);
            ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
            Iterator iterator =  mom.getInventory(classId).iterator();
			
            while(iterator.hasNext()){
                Tower tower = (Tower)iterator.next();

                // Towers without SNMP traps return null and add nothing.
                SnmpTrapInterface snmpTrapInterface = (SnmpTrapInterface) tower.getInterfaceImpl(SnmpTrapInterface.class);

                if (snmpTrapInterface != null){              
                    Trace.trace(TRACE_MASKF, "SnmpTasklet.getSnmpTraps(): " + tower.getName() + " implements the SNMP trap interface.");
                    
                    Map traps = snmpTrapInterface.getSnmpTraps();
                    // Traps from all towers go into one map; a key offered by two towers keeps the
                    // value of the tower seen last.
                    result.putAll(traps);
                }                
            }
    	}catch (Exception exc){
    	    // Any failure stops the scan, and the traps gathered so far are still returned.
    	    Trace.trace(TRACE_MASKF, exc);
    	}

        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.getTowersSnmpTraps()");
        return result;
    }
    
    /*
     * Routine to read persisted trapMap.
     */
    private HashMap readSnmpTrapsFile(){
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.readSnmpTrapsFile()");
        HashMap result = new HashMap();
        FileInputStream fis = null;

		try {
		    // Select our properties file
			File file = new File(BaseFileControl.getFilePath(SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
			
			if(file.exists() && file.canRead()){
				fis = new FileInputStream(file);
				Properties ipProperties = new Properties();
				// Each property key is an address entry and each value a comma separated list of
				// trap keys.
				ipProperties.load(fis);
					
				// Read out the addresses one by one
				Enumeration keyEnum = ipProperties.keys();
			    while(keyEnum.hasMoreElements()){
                    String ipAddress = (String)keyEnum.nextElement();
                    String trapsString = (String) ipProperties.get(ipAddress);
                    
                    ArrayList trapsList = new ArrayList();
                    // Empty segments are dropped, so "a,,b" gives [a, b] and a blank value gives
                    // an empty list.
                    StringTokenizer perAddress = new StringTokenizer(trapsString, ",");
                    String trap;
                    while (perAddress.hasMoreTokens()){
                        trap = perAddress.nextToken();
                        trapsList.add(trap);
                    }
			
					// Addresses with no traps are left out of the result.
					if(trapsList.size() > 0) {
                        result.put(ipAddress, trapsList);
                    }
                }
		    }
		} catch (Exception exc) { // Log failure.
            Trace.trace(TRACE_MASKF, exc);
            (new FrameworkLog(LOG_INFO, (short) 2130, exc)).log();
        } finally {
			// Close the input stream.
			if(fis != null) {
				try {
					fis.close();
				} catch (Exception exc) {
                    Trace.trace(TRACE_MASKF, exc);
                    (new FrameworkLog(LOG_INFO, (short) 2130, exc)).log();
                }
			}
		}
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.readSnmpTrapsFile()");
	    return result;
    }
    
    /*
     * Routine to write persisted traps.
     */
    private void writeSnmpTrapsFile(Map map){
        Trace.trace(TRACE_MASKT, "-> SnmpTasklet.writeSnmpTrapsFile("+map+")");
        FileOutputStream fos = null;
		
		try {
		    // Select our properties file
			File file = new File(BaseFileControl.getFilePath(SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
			
			// Opening the stream truncates the file at once, so a failure later in this method
			// leaves the file empty or partly written.
			fos = new FileOutputStream(file);
	        
            Properties trapsProperties = new Properties();
            
            Set set = map.entrySet();
            Iterator iterator = set.iterator();
            
            for (; iterator.hasNext(); ){
                Map.Entry mapentry = (Map.Entry)iterator.next();

                String ipAddress = (String)mapentry.getKey();                
                ArrayList trapList = (ArrayList)mapentry.getValue();
                
                StringBuffer trapsBuffer = new StringBuffer();
                for (int i = 0; i < trapList.size(); i++){
                    String trap = (String)trapList.get(i);
                         
                    // Commas go between traps only, for example [a, b, c] gives "a,b,c".
                    if(i == trapList.size()-1) {
                        trapsBuffer.append(trap);
                    }
                    else
                        trapsBuffer.append(trap + ",");
                    
                    //Write out properties to a properties file.
                    if (trapsBuffer.length() > 0){
                        trapsProperties.setProperty(ipAddress, trapsBuffer.toString());
                     }
                }
            }
            
            //Store the properties.
            trapsProperties.store(fos, null);

		} catch (Exception exc) { // Log failure.
            Trace.trace(TRACE_MASKF, exc);
            (new FrameworkLog(LOG_INFO, (short) 2130, exc)).log();
        } finally {
			// Close the output stream.
			if(fos != null) {
				try {
					fos.close();
				} catch (Exception exc) {
                    Trace.trace(TRACE_MASKF, exc);
                    (new FrameworkLog(LOG_INFO, (short) 2130, exc)).log();
                }
			}
		}
        Trace.trace(TRACE_MASKT, "<- SnmpTasklet.writeSnmpTrapsFile()");
    }

}
