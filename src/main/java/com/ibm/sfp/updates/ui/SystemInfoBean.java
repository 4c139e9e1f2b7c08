package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.SysInfoEcData;
import com.ibm.sfp.updates.core.SysInfoEcInternalCodeData;
import com.ibm.sfp.updates.core.SysInfoLevelData;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Iterator;
import java.util.List;

public class SystemInfoBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds {

    // trace keys
    private static final String TRACE_MASKT = "XUPDSIBT";
    private static final String TRACE_MASKF = "XUPDSIBT";
    private static final String TRACE_MASKD = "XUPDSIBT";

    // This creates the task log object
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2, "SystemInfoBean");

    // initialize variables for the GUI
    private String       m_sStatusOutput;
    private String       m_sReasonOutput;
    private String       m_sLocationOutput;
    private String       m_sNameOutput;
    
    // EC stream table
    private ItemDescriptor[][] m_idEcTable;
    private ColumnDescriptor[] m_cdEcTableStructure;
    private int[]              m_iEcTableSelection;
    
    SysInfoEcInternalCodeData internalCodeData;
    
    //flag to support enableing / disabling the IO details button
    private boolean enableIoButton = true;
    private boolean enableFruButton = false;
    
    // static constants
    public static final int NUMBER_COLUMNS = 11;
    
    // data from system info variables
    int ecCount;
    
    private boolean isMultipleTargetFrameBean = false;

    /**
     * Multiple-target bean: it carries no target data, so prepare only sets the panel caption.
     */
    public SystemInfoBean() {
    	Trace.trace(TRACE_MASKT ,"<> SystemInfoBean.constructor");
    	isMultipleTargetFrameBean = true;
    }


    /**
     * Constructor method
     * @param tabName
     * @param sysInfo
     */
    public SystemInfoBean(LocalizableText tabName, SysInfoEcInternalCodeData sysInfo) {
    	Trace.trace(TRACE_MASKT, "-> SystemInfoBean(SysInfoData)");

        //Set the tab name
        Trace.trace(TRACE_MASKT, "Setting tab name to: [" + tabName + "]");
        setDisplayableBeanName(tabName);
        
        // get the internalCodeData (for single target in tab) and count of its EC data
        internalCodeData = sysInfo;
        // The count is read once here; setSysInfo uses this cached value, so later changes to the
        // data object's count are not seen.
        ecCount = internalCodeData.getCount();
        if (internalCodeData.isEcValid()) {
        	Trace.trace(TRACE_MASKT, "internalCodeData.isEcValid == TRUE");
        }
        else {
        	Trace.trace(TRACE_MASKT, "internalCodeData.isEcValid == FALSE");
        }
        Trace.trace(TRACE_MASKT, "!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!");
        Trace.trace(TRACE_MASKT, "NUMBER of EC STREAMS for this target is " + ecCount);
        Trace.trace(TRACE_MASKT, "!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!#!");

        Trace.trace(TRACE_MASKT, "<- SystemInfoBean(SysInfoData)");

    }

    /**
     * sets the Status Output
     */
    public void setStatusOutput(String s) throws IllegalUserDataException {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.setStatusOutput");
        m_sStatusOutput = s;
    }

    /**
     * gets the Status Output
     */

    public String getStatusOutput() {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.getStatusOutput: " + m_sStatusOutput);
        return m_sStatusOutput;
    }

    /**
     * sets the Reason Output
     */
    public void setReasonOutput(String s) throws IllegalUserDataException {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.setReasonOutput");
        m_sReasonOutput = s;
    }

    /**
     * gets the Reason Output
     */
    public String getReasonOutput() {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.getReasonOutput: " + m_sReasonOutput);
        return m_sReasonOutput;
    }

    /**
     * sets the Location Output
     */
    public void setLocationOutput(String s) throws IllegalUserDataException {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.setLocationOutput");
        m_sLocationOutput = s;
    }

    /**
     * gets the Location Output
     */
    public String getLocationOutput() {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.getLocationOutput: " + m_sLocationOutput);
        return m_sLocationOutput;
    }


    public void setNameOutput(String s) throws IllegalUserDataException {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.setNameOutput");
        m_sNameOutput = s;
    }

    public String getNameOutput() {
    	Trace.trace(TRACE_MASKT ,"<-> SystemInfoBean.getNameOutput: " + m_sNameOutput);
        return m_sNameOutput;
    }

    public void setEcTableSelection(int[] iFirmwareTableSelection) throws IllegalUserDataException {
        m_iEcTableSelection = iFirmwareTableSelection;
    }

    public int[] getEcTableSelection() {
        return m_iEcTableSelection;
    }

    /**
     * m_idEcTable is never allocated in this class, so this and getEcTableRowAt depend on it being
     * set elsewhere first.
     */
    public void setEcTableRowAt(int iIndex, ItemDescriptor[] idData) throws IllegalUserDataException {
        m_idEcTable[iIndex] = idData;
    }

    public ItemDescriptor[] getEcTableRowAt(int iIndex) {
        return m_idEcTable[iIndex];
    }

    /**
     * The table reports zero rows and a fixed status; rows reach the panel through addRow in
     * setSysInfo, not through this model.
     */
    public int getEcTableRowCount() {
        return 0;
    }
    
    public int getEcTableRowStatus() {
        return 3;
    }

    public ColumnDescriptor[] getEcTableRowStructure() {
        return m_cdEcTableStructure;
    }
    
    //set the IO Button status based on passed in boolean.
    public void setIoButtonStatus(boolean status){
        enableIoButton = status;
    }
    public void setFruButtonStatus(boolean status) {
        enableFruButton = status;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    
    public void verifyChanges() throws IllegalUserDataException {
    }


    public void load() {
    }


    public void save() {
    }


    @Override
    public void prepare() {
        Trace.trace(TRACE_MASKT, "-> SystemInfoBean.prepare()");

        // Only a bean built with the two-argument constructor fills the target fields and EC
        // table; the no-argument bean leaves internalCodeData null and only sets the panel
        // caption.
        if (!isMultipleTargetFrameBean) {
        	
        	if (internalCodeData.isEcValid() == false) {
        		Trace.trace(TRACE_MASKT, "internalCodeData.isEcValid is FALSE so Hide structures");
        	}
        	
        	// The reason label is shown only while updates are disabled for the target; otherwise
        	// it is hidden explicitly so a previous prepare cannot leave it visible.
        	if (internalCodeData.isUpdateDisabled()){
        		// showing Disabled Reason label and text 
        		userTaskManager.setShown(getMountPrefix() + "ReasonOutput", true);
        	}
        	else{
        		userTaskManager.setShown(getMountPrefix() + "ReasonOutput", false);
        	}
        	
        	// Columns 3 and 4 are hidden only when the data asks for it; nothing here re-shows
        	// them when the flag is false.
        	if (internalCodeData.isHideColumns()) {
        		userTaskManager.setShown(getMountPrefix() + "Column3", false);
        		userTaskManager.setShown(getMountPrefix() + "Column4", false);        		
        	}
        	//all data is set into the bean: it will be used by setSysInfo() to create the screen output
        	setSysInfo();
        	// Button states are applied after setSysInfo, so setIoButtonStatus and
        	// setFruButtonStatus must be called before prepare to take effect.
        	userTaskManager.setEnabled(getMountPrefix() + "ViewIoButton", enableIoButton);
        	userTaskManager.setEnabled(getMountPrefix() + "ViewPowerFruButton", enableFruButton);
        }
        else {
        	// for the multiple target scenario only the panel caption is set
        	userTaskManager.setCaptionText("SystemInfoTPanel", new LocalizableText(
        			"com.ibm.hsc.common.bundles.UpdatesBundle", "SYSTEM_INFORMATION_TITLE").toString());
        }
        Trace.trace(TRACE_MASKT, "<- SystemInfoBean.prepare()");
    }


    /**
     * Fill up the system information for the target.
     * Each EC stream of the target receives its own table line.
     * The only code that should be EC stream specific is in this routine.
     */
    private void setSysInfo() {
    	Trace.trace(TRACE_MASKT, "-> SystemInfoBean.setSysInfo()");
    	Trace.trace(TRACE_MASKT, "Setting machine information ");

        String mclString = " ";

        // A failure in any setter is logged and the remaining fields stay as they were, but table
        // building still goes on afterwards.
        try {
        	// set machine information from the internalCodeData object.
        	Trace.trace(TRACE_MASKT, "Setting Target Name");
            setNameOutput(internalCodeData.getTargetName());
            Trace.trace(TRACE_MASKT, "Setting Status Output");
            setStatusOutput(internalCodeData.getUpdateStatus());
            Trace.trace(TRACE_MASKT, "Setting Disable Reason");
            setReasonOutput(internalCodeData.getDisableReason());
            Trace.trace(TRACE_MASKT, "Setting Repository Location");
            setLocationOutput(internalCodeData.getRepositoryLocation());
        }
        catch(Exception exc) {
            HException hexc = new HException(exc);
            new FrameworkLog(classLogInfo, SYSINFO_EC_BEAN_SET_SYS_INFO_ERROR, hexc).log();

        }


        Trace.trace(TRACE_MASKT, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Trace.trace(TRACE_MASKT, "number of EC Streams: " + ecCount);	
        Trace.trace(TRACE_MASKT, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        /**
         * get the list of EC (service pack level) data to populate in the structure
         */
        if (ecCount > 0) {
        	// Rows are added only when the count is positive and the EC data is valid; otherwise
        	// the table is left empty.
        	if (internalCodeData.isEcValid()) {
        		// get all of the EC (really SysInfoEcData) in the list
        		List ecs = internalCodeData.getAllSysInfoEcData();

        		// loop through the EC / SysInfoEcData list to obtain each individual item descriptor and add it to the table!!
        		Iterator counterOfecs = ecs.iterator();
        		int i = 0;

        		while (counterOfecs.hasNext()) {
        				// Row numbers start at 1, not 0; the first stream gets row 1 and key
        				// "<MTMS>1".
        				i++; //to match table row index with device - key          
        				SysInfoEcData ec = (SysInfoEcData)counterOfecs.next(); // pare out the current ec
        				Trace.trace(TRACE_MASKT, " In loop to set panel table fields; index = " + i);

        				SysInfoLevelData mcl = new SysInfoLevelData(); // used with mergeServicePackLevelAndName

        				//used as a unique line identifier in the table
        				String key = internalCodeData.getTargetMTMS() + i;
                    
                        // The column order 0..10 must match the table's column layout;
                        // NUMBER_COLUMNS is 11 to hold the Update Control cell at index 10.
                        ItemDescriptor [] id = new ItemDescriptor[NUMBER_COLUMNS];         
        				Trace.trace(TRACE_MASKT, " Setting item descriptors for index = " + i);

                        //  assigning the EC Type and the EC number
                        id[0] = new ItemDescriptor("EC Number" + key , ec.getEcNumber());
                        id[1] = new ItemDescriptor("Firmware Type" + key, ec.getEcType().toString());

                        // assigning the MTMS
                        id[2] = new ItemDescriptor("MTMS" + key, ec.getEcMTMS());

                        // currently assigned retrivable level + description
                        mcl = ec.getRetrievableLevelData();
                        id[3] = new ItemDescriptor("Retrievable Level" + key, 
                                                   createMergedName(mcl));

                        // currently assigned retrivable concurrent level + description
                        mcl = ec.getRetrievableconcurrentLevelData();
                        id[4] = new ItemDescriptor("Retrievable concurrent Level" + key, 
                                                   createMergedName(mcl));

                        // currently installed level + description
                        mcl = ec.getInstalledLevelData();
                        id[5] = new ItemDescriptor("Installed Level" + key,
                                                   createMergedName(mcl));

                        // currently activated level + description
                        mcl = ec.getActivatedLevelData();
                        id[6] = new ItemDescriptor("Activated Level" + key,
                                                   createMergedName(mcl));

                        // currently accepted level + description
                        mcl = ec.getAcceptedLevelData();
                        id[7] = new ItemDescriptor("Accepted Level" + key,
                                                   createMergedName(mcl));

                        // currently deferred level + description
                        mcl = ec.getCurrentDeferredLevelData();
                        id[8] = new ItemDescriptor("Deferred Level" + key,
                                                   createMergedName(mcl));

                        // currently platformIPL level + description
                        mcl = ec.getPlatformIPLLevelData();
                        id[9] = new ItemDescriptor("Platform IPL Level" + key,
                                                   createMergedName(mcl));
                                                   
                        id[10] = new ItemDescriptor("Update Control" + key, ec.getUpdateControlData().toString());
        
        				// Every slot has been filled above, so getTitle on each entry cannot meet
        				// an empty slot unless a new column is added without being assigned.
        				for (int j=0; j < NUMBER_COLUMNS; j++) {
        					Trace.trace(TRACE_MASKT, "Created id[" + j + "] = " + id[j].getTitle());
        				}
        				userTaskManager.addRow(getMountPrefix() + "EcTable", i, id);
        				Trace.trace(TRACE_MASKT, " backup from utm.addRow()");

        			}// end of loop through ECS streams in this target
        	}
        }
        Trace.trace(TRACE_MASKT, "<- SystemInfoBean.setSysInfo()");
    }

    /**
     * the action listener -handles the button clicks for:
     *      ViewIoButton
     *      ViewPowerFruButton
     *      CloseButton / CANCEL
     */
    public void panelAction(TaskActionEvent theEvent) {
        String thisActionCommand = theEvent.getActionCommand();

        Trace.trace(TRACE_MASKT, "-> SystemInfoBean.panelAction()" + 
                    thisActionCommand);
        try {
            PanelTaskletRequest request = new PanelTaskletRequest();
            // Commands are matched by suffix, so any mount prefix on the command name is accepted.
            if (thisActionCommand.endsWith("ViewIoButton")) {
                Trace.trace(TRACE_MASKT, 
                            "IO_DETAILS_BUTTON pressed!  gather detail data for this target");
                // add the event to the data for the tasklet
                request.setData("event", theEvent);
                request.setData("command", "ViewIoButton");
                postTaskletRequest(request);

            } else if (thisActionCommand.endsWith("ViewPowerFruButton")) {
				Trace.trace(TRACE_MASKT,
						"POWER_FRU_DETAILS_BUTTON pressed! Gather powerfru data for this target "+ 
						internalCodeData.getTargetName());
				// add the event to the data for the tasklet
				request.setData("event", theEvent); 
				request.setData("command","ViewPowerFruButton");
				postTaskletRequest(request);
			} else if (thisActionCommand.endsWith("CloseButton") ||
                       thisActionCommand.endsWith("CANCEL")) {
                Trace.trace(TRACE_MASKT, 
                            "handling the Close Button or Cancel action");
                request.setData("event", theEvent);
                // Marking the request disposed tells the tasklet to close the panel for Close or
                // Cancel.
                request.setDisposed();
                postTaskletRequest(request);
            }

        } catch (java.lang.Exception exc) {
            Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + exc);
            new FrameworkLog(classLogInfo, SYSTEM_INFO_PANEL_ACTION_ERROR, 
                             exc).log();
            // Any failure while posting the request closes the panel after logging.
            this.dispose();
        }


        Trace.trace(TRACE_MASKT, "<- SystemInfoBean.panelAction()");

    }



    /**
     * Returns an empty string when merging fails, so a bad level never stops a row from being
     * built.
     */
    private String createMergedName(SysInfoLevelData sild) {
        String retMe = "";

        try {
            retMe = 
TargetUtilities.mergeServicePackLevelAndName(sild.getLevel(), 
                                            sild.getServicePackName());
        } catch (Exception ignore) {
            Trace.trace(TRACE_MASKT, 
                        "Had problem merging level name information", ignore);
        }
        return retMe;
    }

}
