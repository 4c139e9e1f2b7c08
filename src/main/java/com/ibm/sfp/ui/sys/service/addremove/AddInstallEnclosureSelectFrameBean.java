package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;
import com.ibm.sfp.ui.sys.service.RVEnclosureBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This class is the data bean used to hold the GUI data associated with the panel( a utility
 * resource view ) that lists the available frames that can contain an I/O enclosure.
 * <p>
 * The GUI attributes required by this panel are:
 * <ul>
 *   <li>frameInfo - a set of <CODE>FrameInfo</CODE> containing the frames that can contain I/O
 *   enclosure.
 *   <li>enclosureGuiInfo - the GUI information of the type of enclosure to be added / installed.
 * </ul>
 */
public class AddInstallEnclosureSelectFrameBean extends RVEnclosureBean implements AddInstallHardwareConstants  {

	/**
	 * The short bean name and trace constants.
	 */
	private static final String BEAN_NAME = "AddInstallEnclosureSelectFrameBean";
	private final static String TRACE_MASKF = "JADSFBNF";
	private final static String TRACE_MASKT = "JADSFBNT";
	private final static String TRACE_MASKD = "JADSFBND";

	private final static String FRAME_TABLE_NAME = "FrameTable";

	/**
	 * The required serial version constant.
	 */
	private static final long serialVersionUID = 1031278541965502025L;


	/**
	 * A reference to the add install/remove bean util.
	 */
	private AddInstallRemoveBeanUtil addInstallRemoveBeanUtil = new AddInstallRemoveBeanUtil(
									this.getTraceMaskT(),this.getTraceMaskF(),TRACE_MASKD);

	/**
	 * The enclosure data bean associated with the current add/install enclosure dialog.
	 */
	private AddInstallEnclosureBean addEnclosureBean = null;

	/**
	 * A HashSet object containing the *selected* system's frame information;  of class FrameInfo.
	 */
	private HashSet hsFrameMTMSTabFrameInfo = null;

	/**
	 * The selected enclosure GUI information.
	 */
	private EnclosureGuiInfo enclosureGuiInfo = null;

	/**
	 * This classes selected frameMTMs table row.
	 */
	private int[] aiFrameMTMSTableSelection;

	/**
	 * Create a new instance of the AddInstallEnclosureSelectFrameBean class and return it.
	 * 
	 * @param addEnclosureBean The add enclosure bean GUI data.
	 * 
	 * @return A new instance of the AddInstallEnclosureSelectFrameBean class.
	 * 
	 */
	public static AddInstallEnclosureSelectFrameBean newInstance(AddInstallEnclosureBean addEnclosureBean) {
		return new AddInstallEnclosureSelectFrameBean(addEnclosureBean);
	}

	/**
	 * The public copy constructor.
	 * 
	 * @param selectFrameBean The AddInstallEnclosureSelectFrameBean instance whose attributes are being copied to a new 
	 * instance of this class.
	 */
	public AddInstallEnclosureSelectFrameBean(AddInstallEnclosureSelectFrameBean selectFrameBean) {
		 
		// Tracing happens before the copy, so the trace entry is written even if copying fails.
		TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"<> ",TraceUtilFormat.MULTI_LINE,this.getBeanShortName(),this.getBeanShortName(),TraceUtilVoid.INSTANCE);
		// All state comes from the other bean's getters, which hand back copies of the enclosure
		// bean, the frame set and the selection.
		this.copyAttributesFrom(selectFrameBean);
	}

	/**
	 * The private constructor used to create a new instance of this class.
	 * 
	 * @param addEnclosureBean The add enclosure bean from the previous panel.
	 * 
	 */
	private AddInstallEnclosureSelectFrameBean(AddInstallEnclosureBean addEnclosureBean) {
		// The enclosure bean from the previous panel is copied, so changes made on that panel
		// later do not reach this bean.
		this.addEnclosureBean = new AddInstallEnclosureBean(addEnclosureBean);
		this.m_sSelectedSystem = addEnclosureBean.getSelectedSystem();
		// The enclosure chosen on the previous panel is kept here so that getSelectedEnclosure can
		// show it.
		this.enclosureGuiInfo = addEnclosureBean.getSelectedPendingEnclosureGuiInfo();
	}

	/**
	 * Returns a copy of the AddInstallEnclosureBean stored by this instance.
	 * @return A copy of the AddInstallEnclosureBean.
	 */
	public AddInstallEnclosureBean getEnclosureBean() {
		// Return a copy so the original can't be modified outside of the bean.
		return new AddInstallEnclosureBean(addEnclosureBean);
	}

	/**
	 * Returns the EnclosureGuiInfo selected by the select enclosure panel.
	 * @return The EnclosureGuiInfo selected by the select enclosure panel.
	 */
	public EnclosureGuiInfo getEnclosureGuiInfo() {
		return this.enclosureGuiInfo;
	}

	/**
	 * Sets the EnclosureGuiInfo selected on the select enclosure panel.
	 * @param enclosureGuiInfo The EnclosureGuiInfo selected on the select enclosure panel.
	 */
	public void setEnclosureGuiInfo(EnclosureGuiInfo enclosureGuiInfo){
		this.enclosureGuiInfo = enclosureGuiInfo;
	}

	/**
	 * <p>
	 * Sets/copies the frame MTMS information.
	 * 
 	 * @param setOfFrameInfo a Set of FrameInfo objects(all in one group), for the selected system,
 	 *  containing the frames that can contain I/O enclosure
	 * 
	 * @exception com.ibm.ui.framework.IllegalUserDataException thrown if the setOfFrameInfo
	 * contains the wrong object types (i.e., no FrameInfo objects).
	 */
	public void setFrameInfo(Set setOfFrameInfo) throws IllegalUserDataException {


		if (setOfFrameInfo == null) {
			// A null input leaves no frame set, and the row count reports 0.
			this.hsFrameMTMSTabFrameInfo = null;
		}
		else {
			// Only the set is copied; the FrameInfo elements themselves are shared with the
			// caller.
			this.hsFrameMTMSTabFrameInfo = new HashSet(setOfFrameInfo.size());
			Iterator itFrameInfo = setOfFrameInfo.iterator();
			while (itFrameInfo.hasNext()) {
				try {
					// The cast fails on the first element that is not a FrameInfo. Elements
					// already copied stay in the new set when the exception is thrown.
					FrameInfo frameInfo = (FrameInfo) itFrameInfo.next();
					this.hsFrameMTMSTabFrameInfo.add(frameInfo);
				} catch (ClassCastException e) {
					StringBuffer sbMsg = new StringBuffer("The 'setOfFrameInfo' input parameter must contain only instances of ");
					sbMsg.append(FrameInfo.class).append(".");
					if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(), "-- "+sbMsg.toString() + ".  Throwing IllegalUserDataException.");
					throw new IllegalUserDataException(sbMsg.toString()) ;
				}
			}
		}
	}


	/**
	 * Returns a copy of the HashSet object containing the set of supported frame MTMS's.
	 * @return A copy of the frame MTMS set.
	 */
	public Set getFrameInfo() {
		// A copy is returned so callers cannot add or remove frames behind the table's row
		// indices.
		return (this.hsFrameMTMSTabFrameInfo != null) ? new LinkedHashSet(this.hsFrameMTMSTabFrameInfo) : null;
	}

   
	/**
	 * Returns the FrameInfo selected from the frame information table.
	 * @return The FrameInfo selected from the frame information table.
	 */
	public FrameInfo getSelectedFrameInfo() {

		TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"-> ",TraceUtilFormat.SINGLE_LINE,this.getBeanShortName(),"getSelectedFrameInfo",TraceUtilVoid.INSTANCE);

		FrameInfo selectedFrameInfo = null;

		int[] aiSelectedFrame = getFrameMTMSTableSelection();
		if (aiSelectedFrame != null) {
			// Only the first selected index is used. A single-selection table gives one entry, so
			// any further indices are ignored here.
			int iSelectedFrame = aiSelectedFrame [0];
			// Rows map to frames by the iteration order of the HashSet, so this lookup and
			// getFrameMTMSTableRowAt must convert the same unchanged set. Replacing the set, as
			// setFrameInfo does, can change which frame a stored row index
			// names.
			selectedFrameInfo = (FrameInfo) this.hsFrameMTMSTabFrameInfo.toArray()[iSelectedFrame];
		}

		TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"<- ",TraceUtilFormat.MULTI_LINE,this.getBeanShortName(),"getSelectedFrameInfo",selectedFrameInfo);
		return selectedFrameInfo;
	}


   //-----------------------------------------------------------------------------------------------
   //      START OF OVERRIDE METHOD SECTION  (  methods of superclass for this bean
   //-----------------------------------------------------------------------------------------------
	/**
	 * <p>
	 * This is an override method of the parent bean.  This method is responsible for performing
	 * any initialization that is required by this bean.
	 *
	 * <p>
	 * Desired GUI states:       <BR>
	 *   - enable the <Back> button
	 *   - enable the <Next> button only if a frame is selected
	 *   - disable the <Finish> button
	 *   - enable the <Cancel> button
	 *
	 */
	public void prepare() {

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"-> AddInstallEnclosureSelectFrameBean.prepare()");
		
		TRACE_UTIL.trace(2,this.getTraceMaskF(),"-- ","this",TraceUtilFormat.MULTI_LINE,this);

		UserTaskManager userTaskMgr = super.getUserTaskManager();
		/*
		 	- Set interested event listeners.
	 	 */
		userTaskMgr.addTaskSelectionListener(this, FRAME_TABLE_NAME);
		/*
			 - Refresh the GUI fields with the bean object attribute values.
		 */
		userTaskMgr.refreshAllElements();

		/*
			 - Enable/disable the *universal* gui elements, such as the <Next> and <Finish>
						   buttons.
		*/
		if (getSelectedFrameInfo() != null) {
			userTaskMgr.setEnabled("NextButton", true);
		} else {
			userTaskMgr.setEnabled("NextButton", false);
		}
		userTaskMgr.setEnabled("BackButton", true);
		userTaskMgr.setEnabled("FinishButton", false);
		userTaskMgr.setEnabled("CancelButton", true);


		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"<- AddInstallEnclosureSelectFrameBean.prepare()");
	}


	/**
	 * <p>
	 * Handles the action events of this panel's buttons.
	 *
	 * <p>
	 * Note this bean only does the following:
	 *  - if the pressed button's id was the <Cancel> or <Finish> button, end this bean
	 *  - or, if the pressed button's id was the <Back> button, send the previous command
	 *    to the add/remove resource tasklet
	 *  - or, if the pressed button's id was the <Next> button, send the next command
	 *    to the add/remove resource tasklet
	 *  - all other events are ignored by this class
	 *
	 * <p>
	 * @param taskActionEvent The event that has occurred.
	 *
	 * @todo localize the string constant names in the taskActionEvent.getActionCommand().equals of the
	 *        FINISH condition 
	 */
	public void panelAction(TaskActionEvent taskActionEvent) {

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"-> AddInstallEnclosureSelectFrameBean.panelAction(TaskActionEvent)");
		/*
		 * Get the name of the gui element that invoked the action event.
		 */
		String strEventElementName = taskActionEvent.getElementName();
		if (2<=Trace.LEVEL) {
			StringBuffer sbMsg = new StringBuffer("-- task action event element name is: ").append(strEventElementName);
			sbMsg.append(" for ").append(this).append(".");
			Trace.trace(this.getTraceMaskF(), sbMsg.toString());
		}
		/*
		 * Open up a try/catch block for the processing logic; just in case something throws
		 * IllegalUserDataException or some other exception.
		 * We need to do something otherwise we will find ourself back into this method.
		 */
		try {

			/*
			 * Cancel or finish ends the task; <Next> and <Back> are forwarded to the tasklet.
			 */
			if (strEventElementName.endsWith("CancelButton") || taskActionEvent.getActionCommand().equals("CANCEL") || strEventElementName.endsWith("FinishButton") || taskActionEvent.getActionCommand().equals("COMPLETE")) {
				if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(),"-- TaskletRequest.setDisposed(), postTaskletRequest()");
				//
				// Create a TaskletRequest to send to the parent sequence, letting them know that
				// this task has ended.
				PanelTaskletRequest request = new PanelTaskletRequest();
				// A disposed request tells the parent sequence that this task has ended.
				request.setDisposed();
				/*
				 * Post the request to the parent.
				 */
				super.postTaskletRequest(request);


			}else if (strEventElementName.equals("NextButton")) {

				if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(),"-- panelAction <Next> selected...");
				PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("cmd", "SelectIODrawerLocationCommand");
				request.setData("source", "AddInstallEnclosureSelectFrame");
				// The bean itself goes along with the request, so the next command can read the
				// selected frame and enclosure from it.
				request.setData("bean", this);
				this.postTaskletRequest(request);

			}else if (strEventElementName.equals("BackButton")) {
				
				if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(),"-- panelAction <Back> selected...");
				PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("cmd", "ReselectEnclosureTypeCommand");
				request.setData("source", "AddInstallEnclosureSelectFrame");
				// <Back> also sends this bean, so the previous step can see the current frame
				// state.
				request.setData("bean", this);
				this.postTaskletRequest(request);
			}

		} catch (IllegalUserDataException iude) {
			// A user-data error is passed on to the framework. Any other exception disposes the
			// dialog instead of returning to this method.
			if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(),"-- iude exception encountered during panelAction, <"+iude+">");
			// Re-throw the iude exception and let the UI Frameworks attempt to recover.
			throw iude;
		} catch (Exception e) {
			if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(),"-- exception encountered during panelAction, <"+e+">");
			// Don't know how to handle this exception, let the UI Framework terminate the current dialog.
			super.dispose();
		}
		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"<- AddInstallEnclosureSelectFrameBean.panelAction(TaskActionEvent)");
	}



	public void setFrameMTMSTableSelection(int[] aiSelectedRow) throws IllegalUserDataException {


	    TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"-> ",TraceUtilFormat.SINGLE_LINE,this.getBeanShortName(),
	                           "setFrameMTMSTableSelection",new String[]{"aiSelectedRow"},new Object[]{aiSelectedRow},TraceUtilVoid.INSTANCE);

		// A null or empty selection clears the stored selection. getSelectedFrameInfo then returns
		// null and <Next> is disabled.
		if ( (aiSelectedRow == null) || (aiSelectedRow.length == 0) ) {
			this.aiFrameMTMSTableSelection = null;
		} else {

			if ( (hsFrameMTMSTabFrameInfo == null) || (hsFrameMTMSTabFrameInfo.size() == 0) ) {
				StringBuffer sbMsg = new StringBuffer("the 'FrameTable' table is empty.  Rows cannot be selected.");
	            TRACE_UTIL.trace(2,this.getTraceMaskF(),"-- ","throwing IllegalUserDataException",TraceUtilFormat.SINGLE_LINE,sbMsg.toString());
			} else {
				// A fresh array is stored instead of the caller's, so later changes to the
				// caller's array do not move the selection.
				this.aiFrameMTMSTableSelection = new int[aiSelectedRow.length];
				for (int i=0; i<aiSelectedRow.length; i++) {
					int iSelectedRow = aiSelectedRow[i];
					// Each index must lie in [0, size-1]. The first index outside that range
					// throws before the rest are checked, and the field already holds the new
					// array filled up to that point.
					if ( (iSelectedRow<0) || (iSelectedRow >= hsFrameMTMSTabFrameInfo.size()) ) {
						StringBuffer sbMsg = new StringBuffer("the index at aiSelectedRow[").append(i).append("]");
						sbMsg.append(" is not within the bounds [0..").append(hsFrameMTMSTabFrameInfo.size()-1);
						sbMsg.append("] of the '").append(FRAME_TABLE_NAME).append("' table.");
			            TRACE_UTIL.trace(2,this.getTraceMaskF(),"-- ","throwing IllegalUserDataException",TraceUtilFormat.SINGLE_LINE,sbMsg.toString());
			            throw new IllegalUserDataException(sbMsg.toString());
					} else {
						this.aiFrameMTMSTableSelection[i] = aiSelectedRow[i];
					}
				}
			}
		}

	    TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"-> ",TraceUtilFormat.SINGLE_LINE,this.getBeanShortName(),"setFrameMTMSTableSelection",TraceUtilVoid.INSTANCE);
	}
	public int[] getFrameMTMSTableSelection() {

		int[] aiSelectedRow = null;
		if (this.aiFrameMTMSTableSelection != null) {
			// The selection is handed out as a copy, so callers cannot change the stored indices
			// through the returned array.
			aiSelectedRow = new int[this.aiFrameMTMSTableSelection.length];
			System.arraycopy(this.aiFrameMTMSTableSelection,0,aiSelectedRow,0,this.aiFrameMTMSTableSelection.length);
		}

        TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"<> ",TraceUtilFormat.SINGLE_LINE,this.getBeanShortName(),"getFrameMTMSTableSelection",aiSelectedRow);

		return aiSelectedRow;
	}

	/**
	 * <p>
	 * Setter for the rows of the frame table.  The table is read-only, so this method does nothing.
	 * 
	 * @param index    int The int index of the rows in the frame table.
	 * @param aItemDescriptor ItemDescriptor[] An array containing the data of the row (ignored).
	 */
	public void setFrameMTMSTableRowAt(int index, ItemDescriptor[] aItemDescriptor) throws IllegalUserDataException { }
	public ItemDescriptor[] getFrameMTMSTableRowAt(int index) {

        TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"-> ",TraceUtilFormat.SINGLE_LINE,this.getBeanShortName(),"getFrameMTMSTableRowAt",new String[]{"index"},new Object[]{new Integer(index)},TraceUtilVoid.INSTANCE);

		if ( (hsFrameMTMSTabFrameInfo == null) || (index <0) || (index >= hsFrameMTMSTabFrameInfo.size()) ) {
			StringBuffer sbMsg = new StringBuffer("the input index=");
			sbMsg.append(index).append(" is not withing the bounds [0..");
			// The upper bound shown is size-1, or 0 when the table is null or empty. For a 3-frame
			// table the message reads "[0..2]".
			sbMsg = ( (this.hsFrameMTMSTabFrameInfo == null) || (this.hsFrameMTMSTabFrameInfo.size() == 0) ) ? sbMsg.append("0] ") : sbMsg.append(this.hsFrameMTMSTabFrameInfo.size()-1).append("] ") ;
			sbMsg.append("of the PendingActions table.");
            TRACE_UTIL.trace(2,this.getTraceMaskF(),"--","throwing IllegalUserDataException",TraceUtilFormat.SINGLE_LINE,sbMsg.toString());
            throw new IllegalUserDataException(sbMsg.toString());
		}

		//  Build the single-cell row holding the display MTMS of the frame.
		FrameInfo frameInfo[] = (FrameInfo[]) this.hsFrameMTMSTabFrameInfo.toArray(new FrameInfo[this.hsFrameMTMSTabFrameInfo.size()]);
		FrameInfo frameInfo2Display = frameInfo[index];
		String strMTM = addInstallRemoveBeanUtil.getDisplayMTMS(frameInfo2Display);
		// The element id carries the row index, for example "mtm2" for the third row, so every
		// cell id in the table is distinct.
		ItemDescriptor mtmItemDescriptor = new ItemDescriptor("mtm"+index,strMTM);
		// The FrameInfo rides along as the user object, so whoever reads the row gets the frame
		// itself and not only its display text.
		mtmItemDescriptor.setUserObject(frameInfo2Display);
		ItemDescriptor aItemDescriptorRow[] = { mtmItemDescriptor };

		return aItemDescriptorRow;

	}
	public int getFrameMTMSTableRowCount() {

		// A missing frame set counts as zero rows.
		int iRowCount = (hsFrameMTMSTabFrameInfo != null) ? hsFrameMTMSTabFrameInfo.size() : 0;

        TRACE_UTIL.traceMethod(1,this.getTraceMaskT(),"<> ",TraceUtilFormat.SINGLE_LINE,this.getBeanShortName(),"getFrameMTMSTableRowCount",new Integer(iRowCount));

		return iRowCount;
	}
	public int getFrameMTMSTableRowStatus() {
		// Fixed row status code of the frame table.
		return 3;
	}


	/**
	 * <p>
	 * This is an override method of the parent bean.  The framework calls this method with the
	 * data provided by the controller.
	 *
	 * <p>
	 * In the context of this bean this method refreshes this bean's attributes when the
	 * 'refreshBean' command is received.
	 *
	 * @param obj java.lang.Object the data to update this bean's settings with.  This
	 *        obj argument must be a HashMap containing the required command. The HashMap
	 *        may also contain a reference to a <CODE>AddInstallEnclosureSelectFrameBean</CODE>
	 *        to copy the attributes from.
	 */
	public void update(Object obj) {

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"-> AddInstallEnclosureSelectFrameBean.update(Object)");

		HashMap hmUpdateData = null;
		try {
			// A null obj passes this cast, so it is caught by the null check below and not by this
			// catch.
			hmUpdateData = (HashMap) obj;
		}
		catch(Exception e){
			StringBuffer sbMsg = new StringBuffer("Caught exception ");
			sbMsg.append(e.toString()).append(" casting this method's required input object to a HashMap.");
			Trace.trace(this.getTraceMaskF(),sbMsg.toString());
			if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(), "-- "+sbMsg.toString());
			throw new IllegalArgumentException(sbMsg.toString());
		}

		if (hmUpdateData == null) {
			StringBuffer sbMsg = new StringBuffer("The input argument to this method (obj=null) ");
			sbMsg.append(" must be an instance of HashMap.  Throwing IllegalArgumentException.");
			if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(), "-- "+sbMsg.toString());
			throw new IllegalArgumentException(sbMsg.toString());
		}

		String strUpdateAction = (String) hmUpdateData.get("cmd");
		if (2<=Trace.LEVEL) {
			StringBuffer sbMsg = new StringBuffer("-- recieved update action '").append(strUpdateAction);
			sbMsg.append("'.");
			Trace.trace(this.getTraceMaskF(), sbMsg.toString());
		}

		// Only the "refreshBean" command changes this bean; any other command is accepted and only
		// traced.
		if ( strUpdateAction.equals("refreshBean")){
			this.refreshBean(hmUpdateData);
		}

		TRACE_UTIL.trace(3,TRACE_MASKD,"-- ",null,TraceUtilFormat.MULTI_LINE,this);

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"<- AddInstallEnclosureSelectFrameBean.update(Object)");
	}


	private void refreshBean(HashMap hmUpdateData){

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"-> AddInstallEnclosureSelectFrameBean.refreshBean(HashMap)");
		/*
		 * If provided, use the hashMap to initialize this bean's attributes.
		 */
		AddInstallEnclosureSelectFrameBean selectFrameBean = (AddInstallEnclosureSelectFrameBean)hmUpdateData.get("bean");
		// Without a "bean" entry, the attributes and the GUI are left untouched.
		if (selectFrameBean != null) {
			this.copyAttributesFrom(selectFrameBean);
			/*
			 * Get the current User Task Manager.
			 */
			UserTaskManager userTaskMgr = super.getUserTaskManager();
			/*
			 	- Refresh the GUI fields with the bean object attribute values.
			 */
			userTaskMgr.refreshAllElements();

		} else {
			if (2<=Trace.LEVEL) {
				StringBuffer sbMsg = new StringBuffer("-- a data bean was not passed into this method, so this bean was not refreshed.");
				Trace.trace(this.getTraceMaskF(), sbMsg.toString());
			}
		}

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"<- AddInstallEnclosureSelectFrameBean.refreshBean(HashMap)");
	}


	/**
	 * <p>
	 * The Framework calls this method when a selection has been made by the user if the
	 * component that the selection was made on had registered for the TaskSelectionListener,
	 * as this class did (see AddInstallEnclosureSelectFrameBean::prepare()).
	 *
	 * <p>
	 * For the add/install enclosure rv the behavior is:
	 * <ul>
	 * <li>If a table row is selected, make the first selected row visible and enable the next task button.
	 * <li>Else, if no row is selected, disable the next task button.
	 * </ul>
	 *
	 * @param taskSelectionEvent the selection event that has occurred.
	 */
	public void selectionChanged(TaskSelectionEvent taskSelectionEvent) {

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"-> AddInstallEnclosureSelectFrameBean.selectionChanged(TaskSelectionEvent)");

		UserTaskManager userTaskMgr = super.getUserTaskManager();
		// The GUI values are stored into the bean first, so getFrameMTMSTableSelection below sees
		// the row the user just picked.
		userTaskMgr.storeAllElements();

		int[] aSelectedRowIndices = getFrameMTMSTableSelection();
		TRACE_UTIL.trace(2,this.getTraceMaskF(),"-- ","aSelectedRowIndices",TraceUtilFormat.SINGLE_LINE,aSelectedRowIndices);

		if ( (aSelectedRowIndices == null) || (aSelectedRowIndices.length == 0) ) {
			if (2<=Trace.LEVEL) Trace.trace(this.getTraceMaskF(),"-- No FrameTable rows have been selected, disabling the <Next> button.");
			userTaskMgr.setEnabled("NextButton", false);
		} else {
			// Only the first selected row is scrolled into view.
			userTaskMgr.ensureIndexIsVisible(FRAME_TABLE_NAME,aSelectedRowIndices[0]);
			userTaskMgr.setEnabled("NextButton", true);
		}

		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"<- AddInstallEnclosureSelectFrameBean.selectionChanged(TaskSelectionEvent)");
	}

	//
	// Enclosure information fields.
	//

	/**
	 * Get the display value of the selected enclosure.
	 */
	public String getSelectedEnclosure()  {
		String strSelectedEnclosure = null;
		if (enclosureGuiInfo != null){
			strSelectedEnclosure = addInstallRemoveBeanUtil.getDisplayMTM(enclosureGuiInfo);
		}else{
			// The localized "NOT_AVAILABLE" text is shown when no enclosure was selected, with
			// "Not Available" as the default.
			strSelectedEnclosure = HSCResourceBundleUtil.getMessage("SFPResourceBundle","NOT_AVAILABLE","Not Available");
		}
		return strSelectedEnclosure;
	}

	/**
	 * Setter of the read-only selected enclosure field; does nothing.
	 */
	public void setSelectedEnclosure(String strSelectedEnclosure) {
		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"-> AddInstallEnclosureSelectFrameBean.setSelectedEnclosure(String)");
		if (2<=Trace.LEVEL) {
			StringBuffer sbMsg = new StringBuffer("-- the gui field associated with this DataBean setter should be ");
			sbMsg.append("read-only.  Doing nothing.");
			Trace.trace(this.getTraceMaskF(), sbMsg.toString());
		}
		if (1<=Trace.LEVEL) Trace.trace(this.getTraceMaskT(),"<- AddInstallEnclosureSelectFrameBean.setSelectedEnclosure(String)");
	}

	/**
	 * Internal helper method.
	 * 
	 * @param addEnclosureSelectFrameBean AddInstallEnclosureSelectFrameBean
	 */
	private void copyAttributesFrom(AddInstallEnclosureSelectFrameBean addEnclosureSelectFrameBean) {

		// getEnclosureBean returns a copy, so this bean and the source bean each own a separate
		// enclosure bean.
		this.addEnclosureBean = addEnclosureSelectFrameBean.getEnclosureBean();
		// The cast holds because getFrameInfo builds a new HashSet, and that copy also keeps this
		// bean from sharing the source bean's set.
		this.hsFrameMTMSTabFrameInfo = (HashSet) addEnclosureSelectFrameBean.getFrameInfo();
		this.m_sSelectedSystem = addEnclosureSelectFrameBean.getSelectedSystem();
		this.enclosureGuiInfo = addEnclosureSelectFrameBean.getEnclosureGuiInfo();
		// getFrameMTMSTableSelection returns a copy, so the two beans never share one selection
		// array.
		this.aiFrameMTMSTableSelection = addEnclosureSelectFrameBean.getFrameMTMSTableSelection();
	}


	/**
	 * Returns a Map containing this class's attributes; typically used in tracing.
	 *
	 * @return A Map containing this class's attributes.
	 */
	@SuppressWarnings({ "unchecked" })
	public Map traceObjectAttributes() {
		Map lhmAttr = new LinkedHashMap();
		// The set and the selection are copied into the trace map, so tracing never hands out the
		// live fields.
		Object objAttr = (this.hsFrameMTMSTabFrameInfo != null) ? new HashSet(this.hsFrameMTMSTabFrameInfo) : null;
		lhmAttr.put("hsFrameMTMSTabFrameInfo",objAttr);
		objAttr = null;
		if (aiFrameMTMSTableSelection != null) {
			objAttr = new int[this.aiFrameMTMSTableSelection.length];
			System.arraycopy(this.aiFrameMTMSTableSelection,0,objAttr,0,this.aiFrameMTMSTableSelection.length);
		}
		lhmAttr.put("aiFrameMTMSTableSelection",objAttr);
		lhmAttr.put("strSelectedSystem",m_sSelectedSystem);
		lhmAttr.put("enclosureGuiInfo",enclosureGuiInfo);
		return lhmAttr;
	}

	/**
	 * Returns the short name of this bean.
	 *
	 * @return The short name of this bean.
	 */
	public String getBeanShortName() {
		return BEAN_NAME;
	}

	/**
	 * The BaseBeans calls this method to get the flow trace mask used by instances of this class.
	 *
	 * @return The trace mask (as a String) to used general debug; typically used as the threshold for
	 *         the trace calls made of this class or subclasses of this class.
	 */
	public String getTraceMaskF() {
		return TRACE_MASKF;
	}

	/**
	 * The BaseBeans calls this method to get the method trace mask used by instances of this class.
	 *
	 * @return The trace mask (as a String) to used general debug; typically used as the threshold for
	 *         the trace calls made of this class or subclasses of this class.
	 */
	public String getTraceMaskT() {
		return TRACE_MASKT;
	}

	//-----------------------------------------------------------------------------------------------
	//      END OF OVERRIDE METHOD SECTION
	//-----------------------------------------------------------------------------------------------


}
