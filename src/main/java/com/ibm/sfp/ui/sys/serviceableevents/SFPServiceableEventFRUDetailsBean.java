package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;
import com.ibm.hwmca.xfw.panel.PanelValue;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * UITM bean for the FRU Details Panel
 *
 *
 */
public class SFPServiceableEventFRUDetailsBean extends SFPBean {

    /**
     * Variables
     */
    private transient ItemDescriptor[] m_idFRUDetailsTable;
    private transient ColumnDescriptor[] m_cdFRUDetailsTableStructure;
    private int[] m_iFRUDetailsTableSelection;
    private PIFru fru = null;
    private boolean peMode = false;
    private String problemKey;

    //tracing
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";
    // The Specific Details Table needs varying column and row structure
    // setup methods. Therefore the table name is defined.
    private static final String DETAILS_TABLE_NAME = "FRUDetailsTable";

    /**
     * Constants
     */
    /** XML file which defines the UI */
    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDetailsAuiml";
    /** The panel name used to show this bean */
    public static final String PANEL_NAME = "SFPServiceableEventFRUDetails";

    /**
     * Constructor
     */
    public SFPServiceableEventFRUDetailsBean(PIFru fru, String problemKey,
            boolean manage) {
        // Defaults used when the caller gives no mode: display-mode-5 rows are shown and write
        // access is granted.
        this(fru, problemKey, manage, true, true);
    }

    public SFPServiceableEventFRUDetailsBean(PIFru fru, String problemKey,
            boolean manage, boolean peMode, boolean writeAccess) {
        super(manage, writeAccess);
        this.fru = fru;
        this.peMode = peMode;
        this.problemKey = problemKey;
    }

    /**
     * Callers never get null here; a missing key comes back as an empty string.
     */
    public String getProblemKey() {
        if (problemKey == null) {
            return "";
        } else {
            return problemKey;
        }
    }

    public PIFru getFRU() {
        return fru;
    }

    /**
     * Gets the Structure of the FRUDetailsTable.
     *
     * @return the structure column descriptors.
     *
     */
    public ColumnDescriptor[] getFRUDetailsTableRowStructure() {
        return m_cdFRUDetailsTableStructure;
    }

    /**
     * Gets the status of the FRUDetailsTable. This is all dynamic.
     *
     * @return whether the rows are static or dynamic.
     *
     */
    public int getFRUDetailsTableRowStatus() {
        // The framework reads 3 as a dynamic row status, so the rows come only from prepare()
        // calling addRow() on the user task manager.
        return 3;
    }

    /**
     * Gets the number of entries in the FRUDetailsTable.
     *
     * @return the number of entries.
     *
     */
    public int getFRUDetailsTableRowCount() {
        // Zero because no rows are static; the real row count is whatever prepare() has added to
        // the table.
        return 0;
    }

    /**
     * Gets the row at specified index of the FRUDetailsTable. Now called by the
     * Prepare method to dynamically fill the table.
     *
     * @param rowIndex
     * row number.
     *
     * @return the item descriptor reference.
     *
     */
    public ItemDescriptor[] getFRUDetailsTableRowAt(int rowIndex) {
        // The index is ignored, and this returns whichever row was set last, not the row at
        // rowIndex.
        return m_idFRUDetailsTable;
    }

    /**
     * Sets the row at specified index of the FRUDetailsTable. Still called by
     * the Prepare method to dynamically fill the table.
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
    public void setFRUDetailsTableRowAt(int rowIndex, ItemDescriptor[] aRow)
            throws IllegalUserDataException {
        // The index is ignored, and each call replaces the single stored row.
        m_idFRUDetailsTable = aRow;
    }

    /**
     * Gets the Selections of the FRUDetailsTable.
     *
     * @return the selected row numbers.
     *
     */
    public int[] getFRUDetailsTableSelection() {
        return m_iFRUDetailsTableSelection;
    }

    /**
     * Sets the Selections of the FRUDetailsTable.
     *
     * @param iSelected
     * the selected row numbers.
     *
     * @throws IllegalUserDataException
     * should not happen.
     *
     */
    public void setFRUDetailsTableSelection(int[] iSelected)
            throws IllegalUserDataException {
        m_iFRUDetailsTableSelection = iSelected;
    }

    //
    // Parent methods
    //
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
     * no changes no validation
     */
    public void verifyChanges() throws IllegalUserDataException {

    }

    /**
     * no changes no storage
     */
    public void save() {

    }

    /**
     * nothing to load
     */
    public void load() {

    }

    /**
     * prepare the panel
     */
    public void prepare() {
        // Rebuilds the two-column name/value table from the FRU's panel data each time the panel
        // is prepared.
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventFRUDetailsBean.prepare()");

        // Add entries to the FRU Details Table
        List tableItemDescriptors = new ArrayList();
        ItemDescriptor[] fieldTableItemData = null;
        // get current client locale
        Locale clientLocale = getUserTaskManager().getLocale();

        // With no FRU the list stays empty, so the removal loop below still clears any earlier
        // rows and the table shows nothing.
        if (fru != null) {
            // first retrieve the array containing Caption/Value Pairings
            // that contain more information about the FRU in question
            // add each one to the table
            List panelData = fru.getPanelData();
            Iterator iter = panelData.iterator();
            // use an index since the first column must not
            // be localized, for it must be alphanumeric
            // in order to be updated (sort issues)
            int idx = 0;

            // The idx counter moves on for every pairing, including skipped ones, so the ids of
            // kept rows can have gaps, as in 0, 2, 3.
            while (iter.hasNext()) {
                CaptionValuePairing pairing = (CaptionValuePairing) iter.next();

                // rows with display mode 5 are only shown in peMode
                if (peMode || pairing.getDisplayMode() != 5) {
                    LocalizableText caption = pairing.getCaption();
                    PanelValue value = pairing.getValue();

                    // A pairing with no caption, no value or an empty value string is dropped
                    // rather than shown as a blank row.
                    if (caption != null && value != null &&
                            value.toString() != null &&
                            value.toString().length() > 0) {
                        //Note - problem definitions do NOT have a table column
                        // icon for FRU details
                        fieldTableItemData = new ItemDescriptor[2];
                        // An id such as "0.FieldName" keeps the first column alphanumeric; the
                        // caption text is localized and stripped of any message id.
                        fieldTableItemData[0]
                                = new ItemDescriptor(Integer.toString(idx)
                                        + ".FieldName",
                                        stripMsgId(caption.toString(
                                                        clientLocale)));
                        // these caption/value pairings can contain
                        // localizable text instances.  Return
                        // the message for the client's locale
                        String valueString;

                        // Localizable values are rendered in the client's locale; other values use
                        // their plain text, trimmed.
                        if (value instanceof LocalizablePanelValue) {
                            valueString = ((LocalizablePanelValue) value).
                                    toString(clientLocale);
                        } else {
                            valueString = value.toString().trim();
                        }

                        fieldTableItemData[1]
                                = new ItemDescriptor(Integer.toString(idx)
                                        + ".FieldValue", stripMsgId(valueString));
                        tableItemDescriptors.add(fieldTableItemData);
                    }
                }

                idx++;
            }
        } else {
            Trace.trace(TRACE_MASKD, "SFPServiceableEventFRUDetailsBean.prepare() has no FRU to report details on");
        }

        // first remove previous table data
        try {
            // Row 0 is removed again and again until the framework throws; that exception is the
            // only way the loop ends, so any failure in removeRow also ends it quietly.
            while (true) {
                getUserTaskManager().removeRow(DETAILS_TABLE_NAME, 0);
            }
        } catch (Exception ignored) {
            // All rows were removed
        }

        // This loop variable hides the fru field, so inside the loop "fru" is a row index.
        for (int fru = 0; fru < tableItemDescriptors.size(); fru++) {
            getUserTaskManager().addRow(DETAILS_TABLE_NAME, fru,
                    (ItemDescriptor[]) tableItemDescriptors.get(fru));
        }

        // Update the message displayed on the Title/Information Line
        setTitle();

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventFRUDetailsBean.prepare()");
    }

    /**
     * Get the selected data field name and field value in an array. array size
     * will be two, with the name at index 0 and the value at index 1. This will
     * be used to present a popup dialog containing this information.
     *
     * @return array with field name and value as explained above.
     *
     */
    public String[] getSelectedFieldNameValue() {
        String[] rowChosen = {"", ""};
        String fieldName = "";
        String fieldValue = "";
        ItemDescriptor[] itDescr;
        // Only the first selected row is used; with no selection both strings stay empty.
        int[] rows = this.getUserTaskManager().getSelectedRows(DETAILS_TABLE_NAME);

        // get the first selected row and extract name and value
        if (rows != null && rows.length != 0) {
            int moIdx = rows[0];
            // Index 0 of the row holds the field name and index 1 the value, as built in
            // prepare().
            itDescr = this.getUserTaskManager().getRow(DETAILS_TABLE_NAME, moIdx);
            fieldName = itDescr[0].getTitle();
            fieldValue = itDescr[1].getTitle();
            rowChosen[0] = fieldName;
            rowChosen[1] = fieldValue;
        }

        return rowChosen;
    }

    public String getPanelName() {
        return PANEL_NAME;
    }
}
