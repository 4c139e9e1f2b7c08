/*
 * Handles button actions from the I/O survey results panel for an IOSurveyResultsTasklet, working
 * on the IOSurveyResultsData given to the constructor. setResourcesChecked copies the panel's
 * checked state and return details onto the matching entries of the shared resource list. viewInfo
 * queries RPM package details for one resource and opens a modal device panel. checkForErrors
 * turns a resource's suggestion value into an error message box. All errors are shown through the
 * tasklet's message boxes, and viewInfo records its outcome in the tasklet's static viewInfoError
 * flag.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.updates.core.IOSurveyResultsData;
import com.ibm.sfp.updates.core.ResourceItem;
import com.ibm.sfp.updates.core.ResourceList;
import com.ibm.sfp.updates.core.UcodeSurveyException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.ArrayList;
import java.util.Iterator;

public class IOSurveyResultsButtonHandlerTask {
	 private static final String TRACE_MASKD = "JUCODECD"; 
	 private static final String TRACE_MASKF = "JUCODECF"; 
	 private static final String TRACE_MASKT = "JUCODECT"; 

    private boolean          applyUpdateForDevice = false;
  	private IOSurveyResultsData resultsData;
  	ArrayList selectedResourceList;
  	LocalizableText userResponse;
  	String checkedMTMS;
  	ItemDescriptor[] selected;
  	String[] updateStatus; 
     
     public void setApplyUpdate(boolean value) {
     	applyUpdateForDevice = value;
     }

     public boolean getApplyUpdate() {
     	return applyUpdateForDevice;
     }	
     
		public IOSurveyResultsData getIOResultsData() {
		   return resultsData;
		} 
		
		public void setIOResultsData(IOSurveyResultsData _resultsData) {
		   resultsData = _resultsData;
		} 
		
		/**
		 * The results data must be non-null, because the tasklet used for every error message box
		 * is read from it here.
		 */
		public IOSurveyResultsButtonHandlerTask (IOSurveyResultsData _resultsData) {
		   setIOResultsData(_resultsData);
		   ioTasklet = _resultsData.getIOSurveyTasklet();	
		} 
		
  	boolean applyUpdate = true;   
	 IOSurveyResultsTasklet ioTasklet;
    String[] hiddenData;

    
	/**
	 * Expects the request's "selectedResources" data to be a list of ResourceItem. Each item is
	 * matched by MTMS, partition ID and device name against the results data, and its return code,
	 * message and checked state are copied onto the match. If an item has no match, the response
	 * is set to no action and returned at once, and items already processed stay updated.
	 * Otherwise the response is returned untouched.
	 */
	public PanelTaskletResponse setResourcesChecked(PanelTaskletRequest request, 
			                               PanelTaskletResponse response) {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "->IOSurveyResultsButtonHandlerTask setResourcesChecked selected... ");
		boolean applyUpdate = true;  
		selectedResourceList = new ArrayList();
		selectedResourceList =  (ArrayList) request.getData("selectedResources");
		ResourceItem rs;
		ResourceList rList = getIOResultsData().getResources();
		Iterator tgt = selectedResourceList.iterator();
		while (tgt.hasNext()) {
			rs = (ResourceItem) tgt.next();
			String inDevName = rs.getDEVNM();
			String inMTMS = rs.getMTMS();
			String inParID = rs.getPARID();
			ResourceItem thisRes = rList.getResource(inMTMS, inParID, inDevName);
			if (thisRes == null) {
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "<- setResourcesChecked for "+
							inMTMS + ":" + inParID + ":" + inDevName
							+ " NOT found");
				response.noAction();      
				return response;
			}
			thisRes.setReturnCode (rs.getReturnCode());
			thisRes.setReturnMessage(rs.getReturnMessage());
			if (Trace.LEVEL >= 2)
				Trace.trace(TRACE_MASKF, "Setting checked in Resource item for " +
						inMTMS + ":" + inParID + ":" + inDevName + " to " + 
						rs.getChecked());
			thisRes.setChecked(rs.getChecked());
		}

		return response;
	}		
    /**
     * Here "selectedResources" holds a single ResourceItem, and null means no single item was
     * chosen. A null selection or a failed RPM query shows an error box, sets viewInfoError to
     * true and takes no action. Opening the modal DevicePanel sets it to false.
     */
    public PanelTaskletResponse viewInfo(PanelTaskletRequest request, PanelTaskletResponse response) {
    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "IOSurveyResultsButtonHandlerTask View Info selected... ");
    	ResourceItem viewResource =  (ResourceItem) request.getData("selectedResources");
    	if (viewResource == null) {
    		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "Error can only select one item to view");
    		ioTasklet.showErrorMessageBox("0030");
    		IOSurveyResultsTasklet.viewInfoError = true;
    		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsButtonHandlerTask.viewInfo() ");
    		response.noAction();      
    		return response;
    	}
    	String rpmInfo; 
    	try {
    		rpmInfo = getIOResultsData().getIODownload().RPMPackageQuery(viewResource);
    	} catch (UcodeSurveyException ex) {
    		if (Trace.LEVEL >=3) Trace.trace(TRACE_MASKF, "caught Exception querying RPM file: " + ex.toString());
    		// The exception's key and arguments choose and fill the message that is shown.
    		Object eargs[] = ex.getArgs();
    		ioTasklet.showErrorMessageBox(ex.getKey(), eargs);
    		IOSurveyResultsTasklet.viewInfoError = true;
    		response.noAction();      
    		return response;
    	}
    	response.openModalChild("com.ibm.sfp.updates.ui.res.DevicePanel", "DevicePanel", new IOSurveyResultsDevicePanelBean(viewResource.getDEVNM(), viewResource.getCurrentLevel(), rpmInfo));
      	IOSurveyResultsTasklet.viewInfoError = false;
      	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsButtonHandlerTask().viewInfo");
    	return response;
    }
    
    /**
     * Returns true and shows a message box unless the resource's suggestion value is 1. For
     * example, 0 shows "0053", -1 shows "0054", and any other value such as 2 shows "0060" filled
     * with checkedDevName. A value of 1 returns false and shows nothing.
     */
    public boolean checkForErrors(ResourceItem gotChecked, String checkedDevName) {
    	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> checkForErrors() for " + checkedDevName);
    	boolean errorInUpdate = false;
    	if (gotChecked.getSuggest() == 0) {
    		errorInUpdate  =  true;
    		ioTasklet.showErrorMessageBox("0053");
    	}
    	else if (gotChecked.getSuggest() == -1) {
    		errorInUpdate  =  true;
    		ioTasklet.showErrorMessageBox("0054");
    	}
    	else if (gotChecked.getSuggest() != 1) {
    		Object[] args1;
    		errorInUpdate  =  true;
    		args1 = new Object[1];
    		args1[0] = checkedDevName;
    		ioTasklet.showErrorMessageBox("0060", args1);
    	}
     	if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- checkForErrors()");
    	return errorInUpdate;
    }
    
    /**
     * These panel-bean style methods do nothing, and getCapabilities returns null.
     */
    public Capabilities getCapabilities() {
		return null;
	}
    public void verifyChanges() throws IllegalUserDataException {
	}

	public void save() {
	}
    public void load() {
	}
}
