package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The<CODE>SFPServiceableEventManageProblemDataBean</CODE>class manages the
 * operations associated with Manage Problem Data Panel, including Call Home,
 * View, and Save to DVD.
 *
 */
public class SFPServiceableEventManageProblemDataBean extends SFPBean
        implements TaskSelectionListener {

    /** Data for the problem data panel.
      *
      */
    private transient ItemDescriptor[] m_idProblemData;
    private transient ColumnDescriptor[] m_cdProblemDataStructure;
    private int[] m_iProblemDataSelection;
    private String problemKey;

    //list of selected problem data descriptors
    // this bean needs the descriptors to fill the display properly, but they
    // do not belong in the DS table.
    private ProblemDataDescriptor[] selectedData
            = new ProblemDataDescriptor[0];

    /**
     * Set to the number of rows added in the latest prepare().
     */
    private int rowCount = 0;

    // Whether manual Call Home is allowed for this problem
    private boolean callHomeOK = true;

    // list of ProblemDataDescriptor objects
    private List problemData = null;

    //tracing
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";
    /** xml file which defines the UI */
    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventManageProblemDataAuiml";
    public static final String PANEL_NAME = "ManageProblemDataPanel";
    public static final String TABLE_NAME = "ProblemData";

    public SFPServiceableEventManageProblemDataBean(String key,
            boolean isComplete, boolean accessWrite) throws SFPException {

        // The problem is looked up once here; the table and the Call Home flag keep this snapshot
        // until a new bean is built.
        super(isComplete, accessWrite);
        problemKey = key;
        JournaledProblem problem
                = SelectServiceableEvent.getProblem(this.problemKey);

        // A null problem leaves problemData null and callHomeOK true; prepare() then shows an
        // empty table, and the Call Home button stays off because no row can be selected.
        if (problem != null) {
            // we want ProblemData descriptors to contain real ProblemData
            // not text. This list will be used to fill the table.
            // the table will be set up with a set of ItemDescriptors which
            // contain ProblemData objects for the selected items
            problemData = problem.getProblemDataSet();

            // Call Home requires manual call home to be allowed for the
            // problem and call home to be enabled
            if (problem instanceof PIProblem) {
                // Problems that are not PIProblem keep callHomeOK true and are not checked against
                // the call-home setting.
                callHomeOK = ((PIProblem) problem).isAllowManualCallHomeEED()
                        && SelectServiceableEvent.callHomeEnabled(problem);
            }
        }
    }

    public String getProblemKey() {
        return problemKey;
    }

    /**
     * return a list of ProblemDataDescriptor objects
     */
    public List getAllProblemDataDescriptors() {
        return problemData;
    }

    /**
     * Gets the Structure of the table.
     *
     * @return the structure column descriptors.
     *
     */
    public ColumnDescriptor[] getProblemDataRowStructure() {
        return m_cdProblemDataStructure;
    }

    /**
     * Gets the status of the table.
     *
     * @return whether the rows are static or dynamic.
     *
     */
    public int getProblemDataRowStatus() {
        // 3 marks the rows as dynamic, filled by prepare() through addRow().
        return 3;
    }

    /**
     * Gets the number of entries in the table.
     *
     * @return the number of entries.
     *
     */
    public int getProblemDataRowCount() {
        return 0;
    }

    /**
     * Gets the row at specified index of the table. Now called by the Prepare
     * method to dynamically fill the table.
     *
     * @param rowIndex
     * row number.
     *
     * @return the item descriptor reference.
     *
     */
    public ItemDescriptor[] getProblemDataRowAt(int rowIndex) {
        // The index is ignored, and this returns the last row that was stored.
        return m_idProblemData;
    }

    /**
     * Sets the row at specified index of the table. Still called by the Prepare
     * method to dynamically fill the table.
     *
     * @param rowIndex
     * row number.
     * @param aRow
     * the item descriptor reference.
     *
     * @throws IllegalUserDataException
     * should not happen.
     *
     */
    public void setProblemDataRowAt(int rowIndex, ItemDescriptor[] aRow)
            throws IllegalUserDataException {
        m_idProblemData = aRow;
    }

    /**
     * Gets the Selections of the table.
     *
     * @return the selected row numbers.
     *
     */
    public int[] getProblemDataSelection() {
        return m_iProblemDataSelection;
    }

    /**
     * Sets the Selections of the table.
     *
     * @param iSelected
     * the selected row numbers.
     *
     * @throws IllegalUserDataException
     * should not happen.
     *
     */
    public void setProblemDataSelection(int[] iSelected)
            throws IllegalUserDataException {
        m_iProblemDataSelection = iSelected;
    }

    public ProblemDataDescriptor[] getSelectedData() {
        return selectedData;
    }

    // Parent methods
    /**
     * Retrieves the capabilities for this view task bean. Method declaration
     * only.
     *
     * @return Capabilities associated with this Task Bean.
     *
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     *  no changes and therefore no validation
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     *  no changes and therefore no storage
     */
    public void save() {
    }

    /**
     *  Nothing  to do since all data was loaded at bean construction.
     */
    public void load() {
    }

    /**
     * prepare the panel for display.
     */
    public void prepare() {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventManageProblemDataBean.prepare()");
        // Clearing the table first lets prepare() be called again to refresh the data without
        // adding duplicate rows.
        Locale clientLocale = getUserTaskManager().getLocale();

        // Clear out the existing table before adding entries to it.
        // This allows us to use this 'prepare' method to refresh the
        // data each time the panel is initialized
        try {
            // The loop ends only when removeRow throws, which it does once the table is empty.
            while (true) {
                getUserTaskManager().removeRow(TABLE_NAME, 0);
            }
        } catch (Exception ignored) {
            // moved through all rows, so we're done.
        }

        rowCount = 0;

        ArrayList tableItemDescriptors = new ArrayList();

        // In the case of save and restore failures, we might
        // not have an error log or node data set.  Check for null.

        if (problemData != null) {
            int problemDataSize = problemData.size();

            // add items in the problem data set to the table of problem data
            // items
            // In this panel, the first column cannot be sorted; numerical
            // sort requires an alphabetical tag

            for (int idx = 0; idx < problemDataSize; idx++) {
                ProblemDataDescriptor descriptor
                        = (ProblemDataDescriptor) problemData.get(idx);
                Trace.trace(TRACE_MASKF, "SFPServiceableEventManageProblemDataBean.prepare() handling descriptor " + descriptor);
                // Null entries are skipped, so the row ids ("PD" + idx) follow positions in the
                // list and can have gaps.
                if (descriptor != null) {
                    // The call-home zip data set is never listed as a row; only its contents and
                    // other data sets are shown.
                    if("INIT_CALL_HOME_DATA_SET".equals(descriptor.getType())) {
                        Trace.trace(TRACE_MASKF, "SFPServiceableEventManageProblemDataBean.prepare() found zip file ");
                        // the zip data set itself is not listed in the table
                    } else {
                        // for any other descriptor, add a row to the table.

                        // Note - these descriptors do not have a column
                        // icon for the problem data table

                        ItemDescriptor[] row = new ItemDescriptor[1];
                        String name = descriptor.getName();
                        // full path and name makes for long names,
                        // show only the short name
                        name = name.substring(name.lastIndexOf("/") + 1);

                        LocalizableText value = null;
                        // A file inside a zip shows both its short name and the short name of the
                        // zip it sits in.
                        if (descriptor.isInZip()) {
                            String loc = descriptor.getFileLocation();
                            loc = loc.substring(loc.lastIndexOf("/") + 1);
                            // should probably display the relativ path to
                            // the file from the zip here, but as long as
                            // it isn't executable, some may place the file
                            // in some other path.
                            String[] nametable = {name, loc};
                            value = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "MANAGE_PROBLEM_DATA_FILE1_IN_ZIP_FILE2", nametable);
                        } else {
                            value = new LocalizableText(name);
                        }

                        row[0] = new ItemDescriptor("PD" + idx, value.toString(clientLocale));
                        // attach the problem data descriptor to this row,
                        // so we don't have to convert text -> problem
                        // descriptor whenever we need to get descriptors
                        row[0].setUserObject(descriptor);
                        tableItemDescriptors.add(row);
                    }
                }
            }
        }

        rowCount = 0;

        for (int idx = 0; idx < tableItemDescriptors.size(); idx++) {
            this.getUserTaskManager().addRow(TABLE_NAME, idx,
                    (ItemDescriptor[]) tableItemDescriptors.get(idx));
            // addRow() is not called from anywhere else, so this counts
            // exactly the rows added here
            rowCount++;
        }

        // Enable or disable Call Home, Save to DVD and View buttons
        // based on what is selected + whether Call Home is enabled
        setButtonAndMenuStates();

        // Handle selection changed events for the table to update the
        // button states
        this.getUserTaskManager().addTaskSelectionListener(this, TABLE_NAME);

        // Update the message displayed on the Title/Information Line
        setTitle();

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventManageProblemDataBean.prepare()");
    }

    /**
     * Returns the name of the panel to be displayed.
     *
     * @return panel name
     *
     */
    public String getPanelName() {
        return PANEL_NAME;
    }

    /**
     * This method is called when a selection within a table is changed. The
     * selected descriptors are collected and the button states are updated.
     *
     * @param event
     * the task selection even .
     *
     */
    public void  selectionChanged(TaskSelectionEvent event) {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventManageProblemDataBean.selectionChanged()");
        int[] selections
                = this.getUserTaskManager().getSelectedRows(TABLE_NAME);

        if (selections != null && selections.length != 0) {

            // maintain list of all selected data descriptors
            // the table will be set up with a set of ItemDescriptors which
            // contain ProblemData objects for the selected items
            selectedData = new ProblemDataDescriptor[selections.length];

            for (int idx = 0; idx < selections.length; idx++) {
                int dataIdx = selections[idx];
                // Each selected row holds its descriptor as the user object of its first cell, set
                // in prepare().
                ItemDescriptor[] selected = this.getUserTaskManager().getRow(TABLE_NAME, dataIdx);
                // no need to convert or trim string, we just wanted to place
                // the descriptor in the row initially
                selectedData[idx] = (ProblemDataDescriptor) selected[0].getUserObject();
            }
        } else if (selectedData.length > 0) {
            // nothing selected now, empty the table of selected data items
            selectedData = new ProblemDataDescriptor[0];
        }

        setButtonAndMenuStates();

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventManageProblemDataBean.selectionChanged()");
    }

    /**
     * Set button enable/disable flags based on
     * call home availability and currently selected item.
     */

    private void setButtonAndMenuStates() {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventManageProblemDataBean.setButtonAndMenuStates()");
        UserTaskManager utm = this.getUserTaskManager();

        ProblemDataDescriptor[] descs = getSelectedData();

        // Call Home and Save to DVD need at least one selected row and write access; Call Home
        // also needs callHomeOK.
        boolean rowSelected = descs != null && descs.length > 0;

        Trace.trace(TRACE_MASKD, "SFPServiceableEventManageProblemDataBean.setButtonAndMenuStates() table rowSelected is " + rowSelected);
        if (rowSelected) {
            for (int idx = 0; idx < descs.length; idx++) {
                Trace.trace(TRACE_MASKD, "  row " + idx + " is type " + descs[idx].getType());
            }
        }
        utm.setEnabled("CallHome", rowSelected && hasWriteAccess() && callHomeOK);
        utm.setEnabled("SaveToDVD", rowSelected && hasWriteAccess());
        // View is only offered for a single selected partition map
        boolean showView = rowSelected && descs.length == 1
                && descs[0] != null && descs[0].getType() != null
                && "PARTITION_MAP".equals(descs[0].getType());
        // View is turned on only when exactly one row is selected and its type is "PARTITION_MAP".
        utm.setEnabled("ViewButton", showView);
        Trace.trace(TRACE_MASKD, "SFPServiceableEventManageProblemDataBean.setButtonAndMenuStates() showView is " + showView);
        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventManageProblemDataBean.setButtonAndMenuStates()");
    }

    public void selected(ModelSelectionEvent event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
