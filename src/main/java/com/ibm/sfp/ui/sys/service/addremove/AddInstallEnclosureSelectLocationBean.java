package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureGuiInfo;
import com.ibm.sfp.ui.sys.service.CageInfo;
import com.ibm.sfp.ui.sys.service.FrameInfo;
import com.ibm.sfp.ui.sys.service.RVEnclosureBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * <p>Title: AddInstallEnclosureSelectLocationBean</p>
 *
 * <p>Description: Concrete implementation of a PanelBean that extends
 * RVEnclosureBean. When added to a PanelTasklet then results in the
 * SelectLocation panel being displayed to user as part of
 * the AddInstallEnclosureTask.</p>
 */
public class AddInstallEnclosureSelectLocationBean extends RVEnclosureBean
                                                   implements AddInstallHardwareConstants
{

    /**
     * The serialization id must stay unchanged if serialized instances of this bean are to remain
     * readable.
     */
    private static final long serialVersionUID = 3102459316748431628L;

    /** Simple name to use for bean information during tracing. */
    private static final String BEAN_NAME = "AddInstallEnclosureSelectLocationBean";

    /** Trace mask for execution flow. */
    private static final String TRACE_MASKF = "JADSLBNF";
    /** Trace mask for transitions. */
    private static final String TRACE_MASKT = "JADSLBNT";
    /** Trace mask for detail tracing. */
    private static final String TRACE_MASKD = "JADSLBND";

    /** Utility class used by this bean. */
    private AddInstallRemoveBeanUtil addInstallRemoveBeanUtil =
                    new AddInstallRemoveBeanUtil(getTraceMaskT(), getTraceMaskF(), TRACE_MASKD);

    /** String used to identify the "FrameLocationTable" task element. */
    private static final String FRAME_LOCATION_TABLE = "FrameLocationTable";

    /** indices of the frames location table that are currently selected by the user. */
    private int[] aiSelectedFrameLocationTableIndices = null;

    /** Stores the PanelBean prior to when the user first selected the
     * encosure field on the SelectFrame panel.  This beans attributes
     * will be cloned from this bean if the user switches from the
     * SelectLocation panel back to the SelectFrame panel when <Back>
     * is clicked.
     */
    private PanelBean panelBean = null;

    /** The collection of CageInfo objects that are currently listed in the location table of the UI panel. */
    private ArrayList alLocTabFrameCageInfo = null;
    /** The collection of CageInfo objects that are currently listed in the pending actions table of the UI panel. */
    private LinkedHashSet lhsPendTabFrameCageInfo = null;

    /** The types and models of the frame. */
    private FrameInfo frameInfo = null;




    /** The type and model of the enclosure. */
    private EnclosureGuiInfo enclosureGuiInfo = null;

    /**
     * The type and model of the selected enclosure.
     */
    private String strSelectedEnclosure;

    /** Whether the location table lists cages of more than one frame. */
    private boolean multipleFrames;

    public void setMultipleFramesBoolean(boolean multipleFrames) { this.multipleFrames = multipleFrames; }

    public boolean getMultipleFramesBoolean() { return multipleFrames; }


    /**
     * Creates a new AddInstallEnclosureSelectLocationBean
     * for use by the
     * <code>AddInstallEnclosureSelectFrameBean</code>  selected <code>Next</code>
     * button.
     *
     * @param selectFrameBean This <code>AddInstallEnclosureSelectFrameBean</code>
     * must not be null.
     *
     * @return New bean instance
     */
    public static final AddInstallEnclosureSelectLocationBean newInstance(
                    AddInstallEnclosureSelectFrameBean selectFrameBean)
    {
        // The bean is built from the SelectFrame panel. Frame and enclosure both come from that
        // bean, which must not be null.
        AddInstallEnclosureSelectLocationBean selectLocBean =
                        new AddInstallEnclosureSelectLocationBean(selectFrameBean);
        return selectLocBean;
      }


    /**
     * Creates a new AddInstallEnclosureSelectLocationBean
     * for use by the
     * <code>AddInstallEnclosureBean</code>
     * @param addEnclosureBean This <code>AddInstallEnclosureBean</code>
     * must not be null.
     *
     * @return New bean instance
     */
    public static final AddInstallEnclosureSelectLocationBean newInstance(
                    AddInstallEnclosureBean addEnclosureBean)
    {
        // The bean is built from the AddInstallEnclosure panel. No frame is set on this path.
        AddInstallEnclosureSelectLocationBean selectLocBean =
                        new AddInstallEnclosureSelectLocationBean(addEnclosureBean);
        return selectLocBean;
      }


    /**
     * Internal constructor used to initialize the SelectLocation panel.
     */
    private AddInstallEnclosureSelectLocationBean(AddInstallEnclosureSelectFrameBean selectFrameBean)
    {
        // A copy of the previous panel's bean is kept so that <Back> can rebuild that panel with
        // the state it had before this panel opened.
        panelBean = new AddInstallEnclosureSelectFrameBean(selectFrameBean);
        m_sSelectedSystem = selectFrameBean.getSelectedSystem();
        frameInfo = selectFrameBean.getSelectedFrameInfo();
        enclosureGuiInfo = selectFrameBean.getEnclosureGuiInfo();
    } // constructor


    /**
     * Internal constructor used to initialize the SelectLocation panel.
     */
    private AddInstallEnclosureSelectLocationBean(AddInstallEnclosureBean addEnclosureBean)
    {
        // A copy of the previous panel's bean is kept for <Back>. This path never sets frameInfo,
        // so it stays null unless setFrameInfo is called.
        panelBean = new AddInstallEnclosureBean(addEnclosureBean);
        m_sSelectedSystem = addEnclosureBean.getSelectedSystem();
        // The enclosure comes from the pending selection of the add bean, not from a frame choice.
        enclosureGuiInfo = addEnclosureBean.getSelectedPendingEnclosureGuiInfo();
    } // constructor


    /**
     * The PanelBean prior to when the user first selected the
     * encosure field on the SelectFrame panel.  This beans attributes
     * will be cloned from this bean if the user switches from the
     * SelectLocation panel back to the SelectFrame panel when <Back>
     * is clicked.
     * @return A copy of the panelBean that was passed in the constructor.
     */
    public PanelBean getPanelBean()
    {
        PanelBean myPanelBean = null;
        // Only the two constructors assign panelBean, so it is always one of these two types and
        // the else branch cast holds. A fresh copy is returned each time so that the caller cannot
        // change the stored state.
        if(panelBean instanceof AddInstallEnclosureSelectFrameBean)
        {
            myPanelBean = new AddInstallEnclosureSelectFrameBean((AddInstallEnclosureSelectFrameBean)panelBean);
        }
        else
        {
            myPanelBean = new AddInstallEnclosureBean((AddInstallEnclosureBean)panelBean);
        }
        return myPanelBean;
    } // getPanelBean()


    /**
     * getter for member variable frameInfo
     */
    public FrameInfo getFrameInfo()
    {
        return frameInfo;
    } // frameInfo


    /**
     * setter for member variable frameInfo
     */
    public void setFrameInfo(FrameInfo frameInfo)
    {
        this.frameInfo = frameInfo;
    } // frameInfo




    /**
     * getter for member variable enclosureGuiInfo
     */
    public EnclosureGuiInfo getEnclosureGuiInfo()
    {
        return enclosureGuiInfo;
    } // enclosureGuiInfo


    /**
     * setter for member variable enclosureGuiInfo
     */
    public void setEnclosureGuiInfo(EnclosureGuiInfo enclosureGuiInfo)
    {
        this.enclosureGuiInfo = enclosureGuiInfo;
    } // enclosureGuiInfo




    /**
     * setter for member variable selectedEnclosure.
     *
     * @param s the selected enclosure type-model string.
     */
    public void setSelectedEnclosure(String s)
                    throws IllegalUserDataException
    {
        // getSelectedEnclosure derives its value from enclosureGuiInfo, not from this field. The
        // stored string appears only in traceObjectAttributes.
        strSelectedEnclosure = s;
    } // setSelectedEnclosure(String)


    /**
     * getter for selected enclosure member variable.
     *
     * @return The display type-model of the enclosure
     */
    public String getSelectedEnclosure()
    {
        // The text shown is the display type-model of enclosureGuiInfo, which is set by the
        // constructor or by setEnclosureGuiInfo.
        return addInstallRemoveBeanUtil.getDisplayMTM(enclosureGuiInfo);
    } // getSelectedEnclosure()


    /**
     * setter for member variable alLocTabFrameCageInfo
     * @param lhsFrameCageInfo the set of CageInfo objects to list in the location table
     */
    public void setFrameCageInfo(LinkedHashSet lhsFrameCageInfo)
                  throws IllegalUserDataException
    {
        // validate the input element
        if( (lhsFrameCageInfo == null)
                        || (lhsFrameCageInfo.size() == 0))
        {
            // A null or empty set is rejected, so after a successful call the location table
            // always has at least one row.
            StringBuffer sbMsg = new StringBuffer("The input parameter setOfFrameCageInfo must be a non-null value");
            sbMsg.append(" referencing a Set containing at least one element.");

            throw new IllegalUserDataException(sbMsg.toString());
        }


        // assign a ArrayList implementation for the set of CageInfo objects
        alLocTabFrameCageInfo = new ArrayList(lhsFrameCageInfo.size());

        // iRow counts the elements accepted so far, so the error message gives the position of the
        // first element that is not a CageInfo.
        int iRow = 0;
        Iterator itFrameCageInfo = lhsFrameCageInfo.iterator();
        while (itFrameCageInfo.hasNext() == true)
        {
            try
            {
                // get the next CageInfo element from the input collection
                CageInfo frameCageInfo = (CageInfo)itFrameCageInfo.next();
                // The list keeps the iteration order of the input set, and that order becomes the
                // row order of the location table. Index i in the selection therefore means the
                // i-th element of the set.
                alLocTabFrameCageInfo.add(frameCageInfo);
                // increment the index of the next element in the set to be processed
                iRow++;
            }
            catch (ClassCastException e)
            {
                // trace the error message
                StringBuffer sbMsg = new StringBuffer("The input set element at index=").append(iRow);
                sbMsg.append(" is not an instance of ").append(CageInfo.class.getName()).append(".");
                if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- " + sbMsg.toString() + "  Throwing IllegalUserDataException");   }

                // throw the exception to the caller
                throw new IllegalUserDataException(sbMsg.toString());
            }
        } // while
    } // setFrameCageInfo(LinkedHashSet)


    /**
     * Getter for the select frame cage info.
     * @return the selected frame cage info object pending action
     */
    public CageInfo getSelectedFrameCageInfoPendingAction()
    {
        // trace the method signature
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE,
                               getBeanShortName(), "getSelectedFrameCageInfoPendingAction",
                               TraceUtilVoid.INSTANCE);

        CageInfo frameCageInfo = null;

        // This getter returns a copy of the selection, or null when nothing is selected.
        int[] aiSelectedFrameCageInfo = getPendingActionsTableSelection();
        if( (aiSelectedFrameCageInfo != null)
                        && (aiSelectedFrameCageInfo.length > 0))
        {
            // Row indices of the pending table follow the LinkedHashSet insertion order, the same
            // order getPendingActionsTableRowAt uses when it builds rows, so index N here names
            // the cage shown in row N. Only the first selected index is used.
            frameCageInfo = (CageInfo) (lhsPendTabFrameCageInfo.toArray()[aiSelectedFrameCageInfo[0]]);
        }

        // trace the method information
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE,
                               getBeanShortName(), "getSelectedFrameCageInfoPendingAction",
                               frameCageInfo);

        // return the selected CageInfo object to the caller
        return frameCageInfo;
    }  // getSelectedFrameCageInfoPendingAction()


    /*
     * (non-Javadoc)
     * @see com.ibm.hwmca.ui.classic.tasklets.LeanBaseTaskletBean#prepare()
     */
    public void prepare()
    {
        // trace the method and panel information
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".prepare()");   }
        // This traces the full bean state at level 2 before the listeners are registered.
        TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "this", TraceUtilFormat.MULTI_LINE, this);

        // store a local reference to the UserTaskManager
        UserTaskManager userTaskMgr = super.getUserTaskManager();

        // setup the beans identifying this panel as a consumer of generated table selection events
        userTaskMgr.addTaskSelectionListener(this, FRAME_LOCATION_TABLE);
        // Both tables must be registered here, or selectionChanged is never called and the Add,
        // Remove and Launch Procedure buttons stay disabled.
        userTaskMgr.addTaskSelectionListener(this, "PendingActionsTable");

        // ensure the data has been refreshed for the task elements
        userTaskMgr.refreshAllElements();

        // set the selection mode for the pending actions table to be single selection
        userTaskMgr.setAttribute("PendingActionsTable", 16, "SINGLE");

        // disable the add, remove and launch procedure buttons initially, enable the back button
        userTaskMgr.setEnabled("AddButton", false);
        // The Add, Remove and Launch Procedure buttons start disabled because nothing is selected
        // yet. The selection handlers enable them later.
        userTaskMgr.setEnabled("RemoveButton", false);
        userTaskMgr.setEnabled("BackButton", true);
        userTaskMgr.setEnabled("LaunchProcedureButton", false);

        // trace the end of the method execution
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".prepare()");   }
    } // prepare()


    /**
     * Callback method for task actions generated by when the user selects
     * one of the following task elements:
     *  <code>AddButton</code>
     * <code>RemoveButton</code>
     * <code>BackButton</code>
     * <code>LaunchProcedureButton</code>
     * <code>CancelButton</code>
     * <code>FinishButton</code>
     *
     * @param te Event describing the action to take based upon element selected
     * by the user.
     *
     * @throws IllegalUserDataException If the handling of the selected
     * element fails due to invalid user data.
     */
    public void panelAction(TaskActionEvent te)
                    throws IllegalUserDataException
    {
        //trace the panel action
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> AddInstallEnclosureSelectFrameBean.panelAction(TaskActionEvent)");   }

        // get the task element name attribute of the TaskActionEvent object
        String strEventElementName = te.getElementName();
        // The message is built only when level-2 tracing is on, so tracing costs nothing
        // otherwise.
        if (2 <= Trace.LEVEL)
        {
            StringBuffer sbMsg = new StringBuffer("-- task action event element name is: ").append(strEventElementName);
            sbMsg.append(" for ").append(this).append(".");
            Trace.trace(getTraceMaskF(), sbMsg.toString());
        }

        //determine which button was selected by the user and perform the appropriate action
        try
        {
            // Element names are matched exactly for the four panel buttons. Cancel and Finish are
            // matched by suffix or by action command, so a prefixed element name or a CANCEL or
            // COMPLETE command from another source also closes the tasklet.
            if( strEventElementName.equals("AddButton") == true) // handle the user select for "Add" button event
            {
                if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- panelAction <Add> selected...");   }
                // perform the add button clicked functionality
                handleAddButtonClickedAction();
            }
            else if( strEventElementName.equals("RemoveButton") == true) // handle the user select for "Remove" button event
            {
                if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- panelAction <Remove> selected...");   }
                // perform the remove button clicked functionality
                handleRemoveButtonClickedAction();
            }
            else if( strEventElementName.equals("BackButton") == true) // handle the user select for "Back" button event
            {
                if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- panelAction <Back> selected...");   }
                handleBackButtonClicked();
            }
            else if( strEventElementName.equals("LaunchProcedureButton") == true) // handle the user select for "Launch Procedure" button event
            {
                if (2 <= Trace.LEVEL)
                {
                    StringBuffer sbMsg = new StringBuffer("-- panelAction <Launch Procedure> selected.");
                    Trace.trace(getTraceMaskF(), sbMsg.toString());
                }
                handleLaunchProcedureButtonClicked();
            }
            // if the user clicked the <Cancel> or <Finish> button, then dispose the panel tasklet
            else if( strEventElementName.endsWith("CancelButton")
                            || te.getActionCommand().equals("CANCEL")
                            || strEventElementName.endsWith("FinishButton")
                            || te.getActionCommand().equals("COMPLETE") )
            {
                if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- TaskletRequest.setDisposed(), postTaskletRequest()");   }
                // Posting a disposed request closes the whole tasklet, not only this panel.
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setDisposed();
                super.postTaskletRequest(request);
            }
        }
        catch(IllegalUserDataException iude)
        {
        	// IllegalUserDataException is rethrown unchanged so the framework can report the bad
        	// input while the panel stays open.
        	if (2 <= Trace.LEVEL)
        	{
            Trace.trace(getTraceMaskF(), "-- iude exception encountered during panelAction, <" + iude + ">");
        	}


            // pass the exception on to the caller
            throw iude;

        }
        catch(Exception e)
        {
        	// Any other exception is swallowed after tracing, and the panel is disposed instead of
        	// being left in an unknown state.
        	if (2 <= Trace.LEVEL)
        	{
            Trace.trace(getTraceMaskF(), "-- exception encountered during panelAction, <" + e + ">");
        	}

            // dispose of this panel - forces the tasklet its residing within
            // to be disposed.  This panel must be disposed and another
            // panel must be posted in its presence.
            super.dispose();
        }

        //trace the panel action
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- AddInstallEnclosureSelectFrameBean.panelAction(TaskActionEvent)");   }
    } // panelAction(TaskActionEvent)


    /**
     * Handles the <code>AddButton</code> selected event and performs the functionality of moving selected
     * installes from the <code>frameLocationTable</code> to the <code>pendingAction</code>} table.
     */
    private void handleAddButtonClickedAction()
    {
        // trace the start of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".handleAddButtonClickedAction()");   }

        // locally reference the UserTaskManager for dynamic panel population
        UserTaskManager userTaskMgr = super.getUserTaskManager();
        // store the data for all task elements
        userTaskMgr.storeAllElements();

        // trace the current bean status
        TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "this", TraceUtilFormat.MULTI_LINE, this);

        // lazy evaluate the collection of CageInfo objects representing the FRU slot elements within the pending actions table
        if(lhsPendTabFrameCageInfo == null)
        {
            // The pending set is created on the first Add, so it stays null until then. The
            // row-count and selection code treats null the same as empty.
            lhsPendTabFrameCageInfo = new LinkedHashSet();
        }

        // if there is valid fru selection (preserves order of selection)
        if(aiSelectedFrameLocationTableIndices != null)
        {
            // add the selected fru indices to the internal list of indices
            for(int i=0; i < aiSelectedFrameLocationTableIndices.length; i++)
            {
                // The indices were bounds-checked against alLocTabFrameCageInfo in
                // setFrameLocationTableSelection, so get() cannot go out of range unless the
                // location list is replaced in between.
                int iSelectedRow = aiSelectedFrameLocationTableIndices[i];
                CageInfo frameCageInfo = (CageInfo)alLocTabFrameCageInfo.get(iSelectedRow);
                // A cage already in the pending set is skipped and only traced, so the same
                // location is never listed twice.
                if(  (lhsPendTabFrameCageInfo != null)
                                && (lhsPendTabFrameCageInfo.contains(frameCageInfo)) )
                {
                    StringBuffer sbMsg = new StringBuffer("the cage at ");
                    sbMsg.append("locCode=\"").append(frameCageInfo.getCageInfo().getProperty("loc_code")).append("\"");
                    sbMsg.append(" is already in the PendingActions table");
                    TRACE_UTIL.trace(2, getTraceMaskF(), "--", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
                }
                else if(addInstallRemoveBeanUtil.canInstallEnclosureType(enclosureGuiInfo.getType(),
                                                                            frameCageInfo) )
                {
                    // add the select fru slot elements to the collection
                    lhsPendTabFrameCageInfo.add(alLocTabFrameCageInfo.get(iSelectedRow));
                }
                else
                {
                    // A cage that cannot take the enclosure type is skipped and only traced, and
                    // the user sees no message for it. The rest of the selection is still
                    // processed.
                    StringBuffer sbMsg = new StringBuffer("the selected enclosure type=\"");
                    sbMsg.append(enclosureGuiInfo.getType()).append("\" can not be installed in the cage at ");
                    sbMsg.append("locCode=\"").append(frameCageInfo.getCageInfo().getProperty("loc_code")).append("\".");
                    TRACE_UTIL.trace(2, getTraceMaskF(), "--", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
                }
            } // for(int i -> aiSelectedFrameLocationTableIndices.length)
        } // if(aiSelectedFrameLocationTableIndices != null)

        // clear the selection made on the frame location table
        setFrameLocationTableSelection(null);
        // The pending selection is cleared only when the set holds exactly one cage. With more
        // rows, any existing selection is kept, and the Remove and Launch Procedure states below
        // follow that kept selection.
        if (lhsPendTabFrameCageInfo.size() == 1)
        {
            setPendingActionsTableSelection(null);
        }

        // refresh to all elements on the panel
        userTaskMgr.refreshAllElements();

        // set the enabled state of the buttons
        userTaskMgr.setEnabled("AddButton", false);
        // Remove and Launch Procedure depend only on whether a pending row is still selected, not
        // on whether the add changed anything.
        boolean bPendingActionsSelected = ( (m_aiPendingActionsTableSelection != null)
                        && (m_aiPendingActionsTableSelection.length > 0) ) ? true : false;
        // Launch Procedure and Remove are enabled together. Both need a selected pending row.
        userTaskMgr.setEnabled("LaunchProcedureButton", bPendingActionsSelected);
        userTaskMgr.setEnabled("RemoveButton", bPendingActionsSelected);

        // trace the end of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".handleAddButtonClickedAction()");   }

        // return from the handler
        return;
    } // handleAddButtonClickedAction()


    /**
     * Handles the <code>RemoveButton</code> selected event and performs the functionality of removing
     * the selected elements from the <code>pendingActionsTable</code> table.
     */
    private void handleRemoveButtonClickedAction()
    {
        // trace the beginning of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".handleRemoveButtonClickedAction()");   }
        TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "this", TraceUtilFormat.MULTI_LINE, this);

        // locally reference the UserTaskManager
        UserTaskManager userTaskMgr = super.getUserTaskManager();
        userTaskMgr.storeAllElements();

        // locally reference all of the pending action slots
        CageInfo[] aFrameCageInfo = (CageInfo[])lhsPendTabFrameCageInfo.toArray(new CageInfo[lhsPendTabFrameCageInfo.size()]);

        // iterate through the indices of the currently selected pending action rows and remove them
        for(int i=(m_aiPendingActionsTableSelection.length - 1); i >= 0; i--)
        {
            // The index comes from the stored selection, which setPendingActionsTableSelection
            // reset to null or filled with validated values.
            int iSelectedRow = m_aiPendingActionsTableSelection[i];

            // get the cage information for the elements being removed
            CageInfo frameCageInfo = aFrameCageInfo[iSelectedRow];

            lhsPendTabFrameCageInfo.remove(frameCageInfo);
        } // for(int i -> m_aiPendingActionsTableSelection.length)

        // clear the pending actions table selection
        setPendingActionsTableSelection(null);

        // refresh the elements on the panel
        userTaskMgr.refreshAllElements();

        // disable the remove button, enable launch procedure if rows remain
        userTaskMgr.setEnabled("RemoveButton", false);
        // After a removal no row is selected, so Remove is always disabled. Launch Procedure stays
        // enabled while any pending row remains.
        userTaskMgr.setEnabled("LaunchProcedureButton", (lhsPendTabFrameCageInfo.size() > 0));

        // trace the end of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".handleRemoveButtonClickedAction()");   }

        // return to the caller
        return;
    } // handleRemoveButtonClickedAction()


    /**
     * Handler method for the launch procedure button.  Posts the framework request
     * to install the enclosure in the frame.
     */
    private void handleLaunchProcedureButtonClicked()
    {
        // create a new PanelTaskletRequest for the fw message
        PanelTaskletRequest request = new PanelTaskletRequest();
        // The bean itself is passed so the command handler can read the frame, the enclosure and
        // the pending selection from it.
        request.setData("bean", this);
        request.setData("source", "AddInstallEnclosureSelectLocation");

        // pass up one command at this time - presence pertinent to source component
        request.setData("cmd", "InstallEnclosureInFrameCommand");

        // post the request to the framework
        super.postTaskletRequest(request);

        // return
        return;
    } // handleLaunchProcedureButtonClicked()


    /**
     * Handles the user clicked <code>BackButton</code> event by posting
     * the framework request to reselect the frame.
     */
    private void handleBackButtonClicked()
                    throws IllegalUserDataException
    {
        // create a new PanelTaskletRequest for the fw message
        PanelTaskletRequest request = new PanelTaskletRequest();
        // The same "bean" and "source" keys as the launch request are used. Only the "cmd" value
        // differs, so the handler tells the two requests apart by command.
        request.setData("bean", this);
        request.setData("source", "AddInstallEnclosureSelectLocation");

        // pass up one command at this time - presence pertinent to source component
        request.setData("cmd", "ReselectFrameCommand");

        // post the request to the framework
        super.postTaskletRequest(request);

        // return
        return;
    } // handleBackButtonClicked()


    /**
     * Loads field data into the panel.  Nothing to load for this panel.
     */
    public void load()
    {
    } // load()


    /**
     * Used for Cards, returns the supported capabilities.
     *
     * @return null
     */
    public Capabilities getCapabilities()
    {
        // A null return means this panel reports no capabilities.
        return null;
    } // getCapabilities()


    /**
     * Verifies changes made to the panel data.  Nothing to verify for this panel.
     */
    public void verifyChanges()
                    throws IllegalUserDataException
    {
    } // verifyChanges()


    /**
     * Saves the field data.  Nothing to save for this panel.
     */
    public void save()
    {
    } // save()


    /**
     * Propagates the TaskSelectionEvent to the handler of the table
     * whose selection changed.
     *
     * @param event Task selection event.
     */
    public void selectionChanged(TaskSelectionEvent event)
    {
        // trace the current method name
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> AddInstallEnclosureSelectFrameBean.selectionChanged(TaskSelectionEvent)");   }

        // get the element name that caused the method to be invoked
        String strElementName = event.getElementName();
        if (2 <= Trace.LEVEL)
        {
            StringBuffer sbMsg = new StringBuffer("-- the task element causing the event to be generated is '");
            sbMsg.append(strElementName).append("'.");
            Trace.trace(getTraceMaskF(), sbMsg.toString());
        }

        // handle the selection changed based on which table was selected
        if(strElementName.equals(FRAME_LOCATION_TABLE) == true)
        {
            // The handler updates the Add button from the selection that storeAllElements has just
            // pushed into the bean.
            frameLocationTableSelectionChanged();

            // ensure the first row of the selection is visible to the user
            if( (aiSelectedFrameLocationTableIndices != null) &&
                (aiSelectedFrameLocationTableIndices.length > 0) )
            {
                // Only the first selected row is scrolled into view. With a multiple selection,
                // the rows after it may stay off screen.
                getUserTaskManager().ensureIndexIsVisible(FRAME_LOCATION_TABLE, aiSelectedFrameLocationTableIndices[0]);
            }
        }
        else if(strElementName.equals("PendingActionsTable") == true)
        {
            // This handler can narrow the selection to a single row, so the visibility check below
            // reads the narrowed selection.
            pendingActionsTableSelectionChanged();

            // ensure the first row of the selection is visible to the user
            if( (m_aiPendingActionsTableSelection != null) &&
                (m_aiPendingActionsTableSelection.length > 0) )
            {
                getUserTaskManager().ensureIndexIsVisible("PendingActionsTable", m_aiPendingActionsTableSelection[0]);
            }
        }

        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- AddInstallEnclosureSelectFrameBean.selectionChanged(TaskSelectionEvent)");   }
    } // selectionChanged(TaskSelectionEvent)


    /**
     * Method invoked to handle the <code>selectionChanged()</code> method being invoked based on
     * an event generated by the selection changed in the <code>frameLocationTable</code> table
     * on the UI.
     */
    private void frameLocationTableSelectionChanged()
    {
        // trace the beginning of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".frameLocationTableSelectionChanged()");   }

        // get a reference to the user task manager
        UserTaskManager userTaskMgr = super.getUserTaskManager();
        // storeAllElements pushes the current UI values, including the table selection, into this
        // bean's setters. Without it, getFrameLocationTableSelection would return a stale
        // selection.
        userTaskMgr.storeAllElements();

        // get the currently selected row indices of the frame location table
        int[] aSelectedRowIndices = getFrameLocationTableSelection();

        // if no rows are selected, then disable the Add button
        if( (aSelectedRowIndices != null) && (aSelectedRowIndices.length != 0) )
        {
            // the <Add> button is enabled if any selected row can be added
            boolean bEnableAddButton = false;
            // Every selected row is checked, not only the first one.
            for(int i=0; i < aSelectedRowIndices.length; i++)
            {
                int iSelectedRow = aSelectedRowIndices[i];
                CageInfo frameCageInfo = (CageInfo) alLocTabFrameCageInfo.get(iSelectedRow);

                // if the the selected row is not currently in the pending actions collection, then enable the add button
                boolean bNotInPendingActionsTable = ( ( (lhsPendTabFrameCageInfo == null) ||
                                                        (lhsPendTabFrameCageInfo.contains(frameCageInfo) == false) ) ? true : false);
                TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "bNotInPendingActionsTable",
                                TraceUtilFormat.SINGLE_LINE, new Boolean(bNotInPendingActionsTable));

                // The results are ORed, so Add is enabled if any one selected row qualifies. For
                // example, with rows {0,2,5} selected where only row 2 is free and compatible, Add
                // is enabled, and clicking it adds just row 2.
                bEnableAddButton |= (   (bNotInPendingActionsTable == true)
                                        && (addInstallRemoveBeanUtil.canInstallEnclosureType(enclosureGuiInfo.getType(), frameCageInfo) == true) );
                TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "bEnableAddButton", TraceUtilFormat.SINGLE_LINE, new Boolean(bEnableAddButton));
            } // for(int i -> aSelectedRowIndices.length)

            // When no row qualifies, Add stays disabled even though rows are selected.
            userTaskMgr.setEnabled("AddButton", bEnableAddButton);
        }
        else // disable the Add button
        {
            userTaskMgr.setEnabled("AddButton", false);
        }

        // trace the end of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".frameLocationTableSelectionChanged()");   }

        // return to the caller
        return;
    } // frameLocationTableSelectionChanged()


    /**
     * Method invoked to handle the <code>selectionChanged()</code> method being invoked based on
     * an event generated by a change in the selection for the <code>pendingActionsTable</code> table
     * on the UI.
     */
    private void pendingActionsTableSelectionChanged()
    {
        // trace the beginning of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".pendingActionsTableSelectionChanged()");   }

        // get a reference to the user task manager
        UserTaskManager userTaskMgr = super.getUserTaskManager();
        // storeAllElements runs before the selection is read, so the table's new selection is
        // already in the bean.
        userTaskMgr.storeAllElements();

        // get the currently selected row indices of the pending actions table
        int[] aSelectedRowIndices = getPendingActionsTableSelection();
        //determine which rows are currently selected - based upon the selection, enable the <Remove> and <Launch Procedure> buttons
        if( (aSelectedRowIndices != null) && (aSelectedRowIndices.length != 0) )
        {
            // reduce the table selection to the first selected row
            setPendingActionsTableSelection(new int[]{aSelectedRowIndices[0]});

            // reload all elements - to cause the selection values for the pending actions table to be visible
            userTaskMgr.refreshAllElements();

            if (2 <= Trace.LEVEL)
            {
                StringBuffer sbMsg = new StringBuffer("-- 1 row in the ").append("PendingActionsTable").append(" table is currently selected, ");
                sbMsg.append("enabling <Remove> and <Launch Procedure> buttons.");
                Trace.trace(getTraceMaskF(), sbMsg.toString());
            }

            // 1 row in the pending action table is currently selected - enable the remove and launch procedure buttons
            userTaskMgr.setEnabled("RemoveButton", true);
            // The table is in single-selection mode and the selection was just cut to its first
            // row, so both actions always act on exactly one cage.
            userTaskMgr.setEnabled("LaunchProcedureButton", true);
        }
        else // no rows are selected
        {
            if (2 <= Trace.LEVEL)
            {
                StringBuffer sbMsg = new StringBuffer("-- 0 rows in the ").append("PendingActionsTable").append(" table are currently selected, ");
                sbMsg.append("disabling <Remove> and <Launch Procedure> buttons.");
                Trace.trace(getTraceMaskF(), sbMsg.toString());
            }

            // no rows in the table are selected - disable the remove and launch procedure buttons
            userTaskMgr.setEnabled("RemoveButton", false);
            userTaskMgr.setEnabled("LaunchProcedureButton", false);
        }

        // trace the end of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".pendingActionsTableSelectionChanged()");   }

        // return to the caller
        return;
    } // pendingActionsTableSelectionChanged()


    /**
     * Getter for the frame location table row status.
     *
     * @return The current state of the table rows.
     */
    public int getFrameLocationTableRowStatus()
    {
        // The same fixed status is returned whatever the table holds, and the pending table
        // returns the same value.
        return 3;
    } // getFrameLocationTableRowStatus()


    /**
     * Getter for the frame location table number of rows in the table.
     *
     * @return The total number of rows in the current table.
     */
    public int getFrameLocationTableRowCount()
    {
        // determine how many rows are in the table
        int iRowCount = ((alLocTabFrameCageInfo != null) ? alLocTabFrameCageInfo.size() : 0);

        // trace the row count
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "<> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "getFrameLocationTableRowCount", new Integer(iRowCount));

        // return the row count to the caller
        return iRowCount;
    } // getFrameLocationTableRowCount()


    /**
     * Setter for the frame location table rows that are currently selected by the user.
     *
     * @param aSelectedIndices The selected rows to be marked as selected in the UI.
     *
     * @throws IllegalUserDataException If any of the indices in the list are illegal.
     */
    public void setFrameLocationTableSelection(int[] aSelectedIndices)
                    throws IllegalUserDataException
    {
        // trace the input attribute
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE,
                        getBeanShortName(), "setFrameLocationTableSelection",
                        new String[]{"aSelectedIndices"}, new Object[]{aSelectedIndices},
                        TraceUtilVoid.INSTANCE);

        // check the validity of the input
        if ( (aSelectedIndices != null) && (aSelectedIndices.length != 0) )
        {
            // check the validity of the selection
            if ( (alLocTabFrameCageInfo == null) || (alLocTabFrameCageInfo.size() == 0) )
            {
                // trace the generation of the exception
                StringBuffer sbMsg = new StringBuffer("there are no rows in the '").append(FRAME_LOCATION_TABLE).append("' table to select.");
                // Any non-empty selection is rejected while the location table has no rows. A null
                // or empty selection is always accepted.
                TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "throwing IllegalUserDataException",
                                TraceUtilFormat.SINGLE_LINE, sbMsg.toString());

                // throw the generated exception to the caller
                throw new IllegalUserDataException(sbMsg.toString());
            }

            // check to see that all indices are within the bounds [0..alLocTabFrameCageInfo.size())
            aiSelectedFrameLocationTableIndices = new int[aSelectedIndices.length];
            // A new array is built so that later changes to the caller's array cannot alter the
            // stored selection.
            for (int i=0; i < aSelectedIndices.length; i++)
            {
                // validate the current row index
                int iRowIndex = aSelectedIndices[i];
                // Valid rows are 0 up to size-1. With 4 cages, index 4 or -1 is rejected.
                if ( (iRowIndex < 0) || (iRowIndex >= alLocTabFrameCageInfo.size() ) )
                {
                    // trace the generation of the exception
                    StringBuffer sbMsg = new StringBuffer("the input index aSelectedIndices[");
                    sbMsg.append(i).append("]=").append(iRowIndex);
                    sbMsg.append(" is outside the bounds [0..").append(alLocTabFrameCageInfo.size() - 1);
                    sbMsg.append("] of the ").append(FRAME_LOCATION_TABLE).append(" table.");
                    TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "throwing IllegalUserDataException",
                                     TraceUtilFormat.SINGLE_LINE, sbMsg.toString());

                    // throw the generated exception to the caller
                    throw new IllegalUserDataException(sbMsg.toString());
                }

                // copy the selected index value
                aiSelectedFrameLocationTableIndices[i] = aSelectedIndices[i];
            } // for(int i =-> aSelectedIndices.length)
        }
        else // input was null or empty
        {
            // Null and empty input are both stored as null, so "no selection" always reads back as
            // null, never as an empty array.
            aiSelectedFrameLocationTableIndices = null;
        }

        // trace the member attribute to be modified
        TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "this.aiSelectedFrameLocationTableIndices", TraceUtilFormat.SINGLE_LINE,
                         aiSelectedFrameLocationTableIndices);

        // trace the end of the method
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "<- ", TraceUtilFormat.SINGLE_LINE,
                               getBeanShortName(), "setFrameLocationTableSelection",
                               TraceUtilVoid.INSTANCE);
        // Each accepted selection replaces the previous one completely. Indices are not merged.
        return;
    } // setFrameLocationTableSelection(int[])


    /**
     * Getter for the frame location table rows currently selected by the user.
     *
     * @return A copy of the indices of the rows currently selected by the user, or null.
     */
    public int[] getFrameLocationTableSelection()
    {
        // trace the method
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "getFrameLocationTableSelection", TraceUtilVoid.INSTANCE);

        // protect the internal attribute by cloning or returning null to represent nothing selected
        int[] aSelectedIndices = null;
        // A copy is returned so callers cannot change the stored selection. A null return means
        // nothing is selected.
        if (aiSelectedFrameLocationTableIndices != null)
        {
            aSelectedIndices = new int[aiSelectedFrameLocationTableIndices.length];
            System.arraycopy(aiSelectedFrameLocationTableIndices, 0, aSelectedIndices, 0,
                             aiSelectedFrameLocationTableIndices.length);
        }

        // trace the returned attribute
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "<- ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "getFrameLocationTableSelection", aSelectedIndices);

        // return the cloned table selection to the caller
        return aSelectedIndices;
    } // getFrameLocationTableSelection()


    /**
     * Setter for the item descriptors for the row being set in the frame location table.
     * The table does not support setting rows, so this does nothing.
     *
     * @param iRow the row index for which to set the item descriptors represented by the row
     * @param aItemDescriptor the item descriptors for the specified row in the table.
     */
    public void setFrameLocationTableRowAt(int iRow, ItemDescriptor[] aItemDescriptor)
                    throws IllegalUserDataException
    {
        // this interface is not supported by the table implementation
        return;
    } // setFrameLocationTableRowAt(int, ItemDescriptor[])


    /**
     * Getter for the item descriptors of the specified row in the frame location table.
     * <p>
     * @param iRow the row index of the table whose item descriptors are to be returned to the caller.
     *
     * @return the ItemDescriptor[] representing the cage information in the table.
     *
     * @throws IllegalUserDataException if iRow is not within the bounds [0..getFrameLocationTableRowCount())
     */
    public ItemDescriptor[] getFrameLocationTableRowAt(int iRow) throws IllegalUserDataException
    {
        // trace the input attributes and method invocation
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "getFrameLocationTableRowAt", new String[]{"iRow"}, new Object[]{new Integer(iRow)},
                        TraceUtilVoid.INSTANCE);

        // check the validity of the input
        if ( (alLocTabFrameCageInfo == null) || (alLocTabFrameCageInfo.size() == 0) ||
             (iRow < 0) || (iRow >= alLocTabFrameCageInfo.size()) )

        {
            // trace the generation of the exception to the trace log
            int iLastRowIndex = ( (alLocTabFrameCageInfo == null) || (alLocTabFrameCageInfo.size() == 0) ) ? 0 : (alLocTabFrameCageInfo.size() - 1);
            // When the table is empty, the message shows the bounds as [0..0], although no index
            // is valid.
            StringBuffer sbMsg = new StringBuffer("the input index iRow=").append(iRow);
            sbMsg.append(" is not within the bounds [0..").append(iLastRowIndex).append("] of the ").append(FRAME_LOCATION_TABLE).append(" table.");
            TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "throwing IllegalUserDataException", TraceUtilFormat.SINGLE_LINE,
                             sbMsg.toString());

            // throw the exception to the caller
            throw new IllegalUserDataException(sbMsg.toString());
        }

        // get the CageInfo instance for the specified row index
        CageInfo frameCageInfo =  (CageInfo) alLocTabFrameCageInfo.get(iRow);

        // fill in the item descriptors for the table row
        ItemDescriptor[] aItemDescriptorRow = new ItemDescriptor[3];

        // fill in the location code mapping
        ItemDescriptor itemDescriptor=new ItemDescriptor(("loccode" + iRow),
                               (String)frameCageInfo.getCageInfo().getProperty("frame_loc_code"));
        // The column order is location code, type-model-serial, then description. Each id carries
        // the row index, for example "loccode2" for row 2.
        aItemDescriptorRow[0] = itemDescriptor;

        // fill in the type, model and serial number mapping
        itemDescriptor=new ItemDescriptor(("mtms" + iRow),
                               (String)frameCageInfo.getCageInfo().getProperty("type_model_serial_num"));
        aItemDescriptorRow[1] = itemDescriptor;

        // fill in the description item descriptor
        itemDescriptor=new ItemDescriptor(("desc" + iRow),
                                 frameCageInfo.getCageContentDescription());
        aItemDescriptorRow[2] = itemDescriptor;

        // trace the returned tabled information
        StringBuffer sbMsg = new StringBuffer(getBeanShortName() + ".getFrameLocationTableRowAt()");
        // This trace message is built on every call, whatever the trace level.
        sbMsg.append(" >> ").append(aItemDescriptorRow.getClass().getName()).append(" { ");
        sbMsg.append(aItemDescriptorRow[0].getTitle());
        sbMsg.append(", ").append(aItemDescriptorRow[1].getTitle());
        sbMsg.append(", ").append(aItemDescriptorRow[2].getTitle());
        sbMsg.append(" }");
        TRACE_UTIL.trace(1, getTraceMaskT(), "<- ", null, TraceUtilFormat.SINGLE_LINE, sbMsg);

        // return the initialized item descriptors to caller
        return aItemDescriptorRow;
    } // getFrameLocationTableRowAt(int)


    /**
     * Getter for the pending actions table row status.
     *
     * @return The current state of the table rows.
     */
    public int getPendingActionsTableRowStatus()
    {
        // This is the same fixed status value as the location table uses.
        return 3;
    } // getPendingActionsTableRowStatus()


    /**
     * Getter for the pending actions table number of rows in the table.
     *
     * @return The total number of rows in the current table.
     */
    public int getPendingActionsTableRowCount()
    {
        // determine how many rows in the pending actions table
        int iNumRows = ((lhsPendTabFrameCageInfo != null) ? lhsPendTabFrameCageInfo.size() : 0);

        // trace the number of rows
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "<> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "getPendingActionsTableRowCount", new Integer(iNumRows));

        // return the number of rows to the caller
        return iNumRows;
    } // getPendingActionsTableRowCount()


    /**
     * Setter for the rows currently selected in the Pending Actions table.
     *
     * @param aSelectedRowIndices the valid indices within the array of values to be
     * set to be selected in the Pending Actions table.
     *
     * @throws IllegalUserDataException if any index is not valid for the array of elements managed
     * by the internal member attribute that backs the UI table.
     */
    public void setPendingActionsTableSelection(int[] aSelectedRowIndices) throws IllegalUserDataException
    {
        // trace the method information
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "setPendingActionsTableSelection", new String[]{"aSelectedRowIndices"},
                        new Object[]{aSelectedRowIndices}, TraceUtilVoid.INSTANCE);

        // verify that the input attributes are valid
        if( (aSelectedRowIndices != null) && (aSelectedRowIndices.length != 0) )
        {
            // check that there is currently a non-null collection of CageInfo objects available for selection
            if( (lhsPendTabFrameCageInfo == null) || (lhsPendTabFrameCageInfo.size() == 0) )
            {
                // trace the generation of the IllegalUserDataException
                StringBuffer sbMsg = new StringBuffer("The '").append("PendingActionsTable").append("' table has no rows to select.");
                // The same rule applies as for the location table: a non-empty selection needs at
                // least one pending row, while null or empty input always clears the selection.
                TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "Throwing IllegalUserDataException", TraceUtilFormat.SINGLE_LINE,
                                 sbMsg.toString());

                // throw new IllegalUserDataException
                throw new IllegalUserDataException(sbMsg.toString());
            }

            // initialize local variables
            int iNumRows = lhsPendTabFrameCageInfo.size();
            m_aiPendingActionsTableSelection = new int[aSelectedRowIndices.length];
            for (int i=0; i < aSelectedRowIndices.length; i++)
            {
                int iSelected = aSelectedRowIndices[i];
                if( (i < 0) || (i >= iNumRows) )
                {
                    // trace the generation of the exception
                    StringBuffer sbMsg = new StringBuffer("The input element aSelectedIndices[").append(i).append("]=");
                    sbMsg.append(iSelected);
                    sbMsg.append(" is not within the bounds of the ").append("PendingActionsTable");
                    sbMsg.append(" table indicies[0..").append(iNumRows-1).append("].");
                    if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- " + sbMsg.toString() + " Throwing IllegalUserDataException.");   }

                    // throw new IllegalUserDataException
                    throw new IllegalUserDataException(sbMsg.toString());
                }

                // initial selection for the specified row is assigned
                m_aiPendingActionsTableSelection[i] = aSelectedRowIndices[i];
            }
        }
        else // input was null or empty, assign to no selection
        {
            // Null and empty input are both stored as null. The handlers check for both null and
            // zero length.
            m_aiPendingActionsTableSelection = null;
        }

        // trace the end of the method
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                        "setPendingActionsTableSelection", TraceUtilVoid.INSTANCE);

        // return to the caller
        return;
    } // setPendingActionsTableSelection(int[])


    /**
     * Getter to obtain the pending actions table elements that were previously selected.
     *
     * @return an int[] representing the pending actions table rows currently selected.
     */
    public int[] getPendingActionsTableSelection()
    {
        // A copy is returned so callers cannot change the stored selection. The result is null
        // when nothing is selected.
        int[] aSelectedIndices = null;
        if (m_aiPendingActionsTableSelection != null)
        {
            aSelectedIndices = new int[m_aiPendingActionsTableSelection.length];
            System.arraycopy(m_aiPendingActionsTableSelection, 0,
                             aSelectedIndices, 0, m_aiPendingActionsTableSelection.length);
        }
        return aSelectedIndices;
    } // getPendingActionsTableSelection()


    /**
     * Getter for the selected rows contents within the 'PendingActionsTable' table.
     * Returns a collection of item descriptors that represent the data for the table.
     *
     * @param iRow the zero-based index of the row whose elements are to be constructed.
     *
     * @return ItemDescriptor[] representing the information contained within the table to be displayed
     *
     * @throws IllegalUserDataException if the input index is not within the current set of indices
     * for the array maintained within this class
     */
    public ItemDescriptor[] getPendingActionsTableRowAt(int iRow)
                    throws IllegalUserDataException
    {
        // trace the method information
        TRACE_UTIL.traceMethod(1, getTraceMaskT(), "-> ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                               "getPendingActionsTableRowAt", new String[]{"iRow"}, new Object[]{new Integer(iRow)},
                               TraceUtilVoid.INSTANCE);

        // validate that the input is within a valid index range
        if( (lhsPendTabFrameCageInfo != null) && (lhsPendTabFrameCageInfo.size() != 0) )
        {
            int iNumRows = lhsPendTabFrameCageInfo.size();
            if( (iRow >= 0) && (iRow < iNumRows) )
            {
                // contruct the ItemDescriptor[] for the table row
                CageInfo[] aPendTabFrameCageInfo = (CageInfo[])lhsPendTabFrameCageInfo.toArray(new CageInfo[lhsPendTabFrameCageInfo.size()]);
                // The array is rebuilt from the set on each call, so the row order always matches
                // the current insertion order of the pending set.
                ItemDescriptor[] aItemDescRow = buildPendingActionsTableRow(aPendTabFrameCageInfo, iRow);

                // trace the method information
                TRACE_UTIL.traceMethod(1, getTraceMaskT(), "<- ", TraceUtilFormat.SINGLE_LINE, getBeanShortName(),
                                "getPendingActionsTableRowAt", aItemDescRow);

                // return the item descriptors for the table row
                return aItemDescRow;
            }

            // trace the generation of the illegal user data exception
            StringBuffer sbMsg = new StringBuffer("The input array index=").append(iRow);
            sbMsg.append(" is not within the bounds of the ").append("PendingActionsTable");
            sbMsg.append(" table indicies[0..").append(iNumRows-1).append("].");
            if (2 <= Trace.LEVEL) { Trace.trace(getTraceMaskF(), "-- " + sbMsg.toString() + " Throwing IllegalUserDataException.");   }

            // throw the IllegalUserDataException
            throw new IllegalUserDataException(sbMsg.toString());
        }

        // the state of the object indicates that the bean can not supply you with any data from the array

        // trace the generation of the exception
        StringBuffer sbMsg = new StringBuffer("The input index iRow=").append(iRow).append(" is not within the bounds [0..0]");
        // This path is taken when the pending set is null or empty, so every index is rejected.
        sbMsg.append(" of the '").append("PendingActionsTable").append("' table.");
        TRACE_UTIL.trace(2, getTraceMaskF(), "-- ", "throwing IllegalUserDataException", TraceUtilFormat.SINGLE_LINE,
                        sbMsg.toString());

        // throw te exception to the caller
        throw new IllegalUserDataException(sbMsg.toString());
    } // getPendingActionsTableRowAt(int)


    /**
     * Helper method used to construct the ItemDescriptor[] display representation of the element
     * in the pending actions table.
     *
     * @param aPendTabFrameCageInfo the current collection of CageInfo objects in the pending actions table
     * @param iRow the valid index within the CageInfo[] to locate the exact selected CageInfo element to be displayed
     *
     * @return ItemDescriptor[] representing the valid selected pending actions table row
     */
    private ItemDescriptor[] buildPendingActionsTableRow(CageInfo[] aPendTabFrameCageInfo, int iRow)
    {
        // trace the beginning of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "-> " + getBeanShortName() + ".buildPendingActionsTableRow()");   }

        // get the singular CageInfo object associated with the indexed row
        CageInfo frameCageInfo = aPendTabFrameCageInfo[iRow];

        // create a ItemDescriptor[] construct to display the data to the UI table
        ItemDescriptor[] aPendingActionsItemDescriptorRow = new ItemDescriptor[2];

        // set the first item descriptor to the frame location code
        String strFrameLocationCode = (String) frameCageInfo.getCageInfo().getProperty("frame_loc_code");
        // The id carries the row index, for example "frameloc0", so ids stay unique within the
        // table.
        ItemDescriptor itemDescriptor=new ItemDescriptor(("frameloc" + iRow), strFrameLocationCode);
        // The CageInfo is attached to the cell so that consumers of the row can get the cage
        // object without parsing text.
        itemDescriptor.setUserObject(frameCageInfo);
        aPendingActionsItemDescriptorRow[0] = itemDescriptor;

        // set the second item descriptor to the enclosure type-model
        String strDescription = addInstallRemoveBeanUtil.getDisplayMTM(enclosureGuiInfo);
        itemDescriptor=new ItemDescriptor(("desc" + iRow), strDescription);
        // Every pending row shows the same enclosure, because this panel installs one enclosure
        // type into possibly several cages.
        itemDescriptor.setUserObject(enclosureGuiInfo);
        aPendingActionsItemDescriptorRow[1] = itemDescriptor;

        // trace the returned instance
        if (2 <= Trace.LEVEL)
        {
            StringBuffer sbMsg = new StringBuffer("-- returning 'PendingActionsTableRow' at ").append(iRow);
            sbMsg.append(" = {").append(aPendingActionsItemDescriptorRow[0].getTitle());
            sbMsg.append(", ").append(aPendingActionsItemDescriptorRow[1].getTitle()).append("}");
            Trace.trace(getTraceMaskF(), sbMsg.toString());
        }

        // trace the end of the method
        if (1 <= Trace.LEVEL) { Trace.trace(getTraceMaskT(), "<- " + getBeanShortName() + ".buildPendingActionsTableRow()");   }

        // return the constructed row back to the caller
        return aPendingActionsItemDescriptorRow;
    } // buildPendingActionsTableRow(CageInfo[], int)


    /**
     * Callback for setting the selected frame on the UI panel.
     *
     * @param strSelectedFrameMTMS The selected frame mtms on the panel.
     *
     * @throws IllegalUserDataException if data is invalid.
     */
    public void setSelectedFrame(String strSelectedFrameMTMS)
                    throws IllegalUserDataException
    {
        // since there is no user input on the panel that can be related
        // to the selected frame mtms, this value is simply ignored and
        // the internal member variable frameInfo is the method
        // used to determine which frame has identifying information
        // presented to the user
    } // setSelectedFrame(String)


    /**
     * Getter for selected frame attribute.
     *
     * @return The selectedFrame string
     */
    public String getSelectedFrame()
    {
        // The frame text is always derived from frameInfo. setSelectedFrame never changes it. On
        // the AddInstallEnclosureBean path frameInfo is null unless set.
        return addInstallRemoveBeanUtil.getDisplayMTMS(frameInfo);
    } // getSelectedFrame()


    /**
     * @return A Map containing the keys and corresponding values of this bean's object
     * state that should be included during the tracing of this bean.
     *
     * @see RVEnclosureBean#traceObjectAttributes()
     */
    public Map traceObjectAttributes()
    {
        // create an empty map for storing information
        LinkedHashMap lhmAttr = new LinkedHashMap();
        lhmAttr.put("strSelectedSystem", m_sSelectedSystem);
        lhmAttr.put("frameInfo", frameInfo);
        lhmAttr.put("enclosureGuiInfo", enclosureGuiInfo);
        lhmAttr.put("strSelectedEnclosure", strSelectedEnclosure);

        // store a copy of the array list for showing
        Object objAttr = ( (alLocTabFrameCageInfo != null) ? new ArrayList(alLocTabFrameCageInfo) : null);
        // A copy is stored so that the trace output does not change if the list is changed later.
        lhmAttr.put("alLocTabFrameCageInfo", objAttr);

        // store the aiSelectedFrameLocationTableIndices for tracing
        objAttr = null;
        if (aiSelectedFrameLocationTableIndices != null)
        {
            objAttr = new int[aiSelectedFrameLocationTableIndices.length];
            System.arraycopy(aiSelectedFrameLocationTableIndices, 0, objAttr, 0,
                             aiSelectedFrameLocationTableIndices.length);
        }
        lhmAttr.put("aiSelectedFrameLocationTableIndices", objAttr);

        // store a copy of the pendingActionsTable objects
        objAttr = ( (lhsPendTabFrameCageInfo != null) ? new HashSet(lhsPendTabFrameCageInfo) : null);
        // The copy is a HashSet, so the trace does not keep the row order of the pending table.
        lhmAttr.put("lhsPendTabFrameCageInfo", objAttr);

        // store a copy of the pending actions table selection
        objAttr = null;
        if (m_aiPendingActionsTableSelection != null)
        {
            objAttr = new int[m_aiPendingActionsTableSelection.length];
            System.arraycopy(m_aiPendingActionsTableSelection, 0, objAttr, 0,
                             m_aiPendingActionsTableSelection.length);
        }
        // The key name differs from the field name, so search trace output for this key, not for
        // the field name.
        lhmAttr.put("aiSelectedPendingActionsTableIndices", objAttr);

        // return the filled in map to the caller
        return lhmAttr;
    } // traceObjectAttributes()


    /**
     * Used for formatted tracing to identify this beans simple name.
     *
     * @return The simple bean name.
     */
    public String getBeanShortName()
    {
        return BEAN_NAME;
    } // getBeanShortName()


    /**
     * Used for formatted tracing to identify tracing statements for this
     * bean for execution flow.
     * @return The master "F" trace mask
     */
    public String getTraceMaskF()
    {
        return TRACE_MASKF;
    } // getTraceMaskF()


    /**
     * Used for formatted tracing to identify tracing statements for this
     * bean for transitions.  For example, prepare, load, etc.
     * @return The master "T" trace mask
     */
    public String getTraceMaskT()
    {
        return TRACE_MASKT;
    } // getTraceMaskT()

}
