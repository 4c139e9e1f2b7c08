/*
 * Fills a read-only table of the replaceable parts tied to one problem and tracks which part the
 * user has selected. The constructor fetches the problem once, keeping its parts and
 * replaced-parts lists, a description for each part, and which parts count as replaced prior.
 * prepare, run before display, empties the table, adds one row per replaced part and then one per
 * remaining part, and registers the bean for selection events. Each selection change goes through
 * setButtonAndMenuStates, which reads the part object stored in the first selected row and enables
 * three actions only when exactly one row is selected.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SFPServiceableEventViewFRUBean extends SFPBean implements TaskSelectionListener {

    /**
     * Holders behind the InputFRUTable accessors the framework calls; the rows actually shown are
     * built in prepare through the user task manager and are not stored in these fields.
     */
    private transient ItemDescriptor[] m_idInputFRUTable;
    private transient ColumnDescriptor[] m_cdInputFRUTableStructure;
    private int[] m_iInputFRUTableSelection;
    private String problemKey = null;
    private List parts;
    private List replacedParts;
    // parts flagged as replaced prior, shown with the prior label
    private ArrayList priorParts = new ArrayList();
    /**
     * Part behind the first selected row, or null when no row is selected; recomputed on every
     * selection change and on each prepare.
     */
    private PIFru selectedFRU;
    // for looking up descriptions
    private HashMap descriptions = new HashMap();
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";
    /**
     * Column positions: each is the index into a row array and the suffix of that cell's item id,
     * and NUM_COLUMNS sizes each row array at six cells.
     */
    public static final int PART_NUMBER_COLUMN = 0;
    public static final int CLASS_COLUMN = 1;
    public static final int FRU_DESCRIPTION_COLUMN = 2;
    public static final int LOC_CODE_COLUMN = 3;
    public static final int REPLACED_COLUMN = 4;
    public static final int TIMESTAMP_COLUMN = 5;
    public static final int NUM_COLUMNS = 6;
    public static final String INPUT_FRUS_TABLE_NAME = "InputFRUTable";
    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventViewFRUAuiml";
    public static final String PANEL_NAME = "SFPServiceableEventViewFRU";

    /**
     * SFPServiceableEventViewFRUBean constructor.
     *
     * @param problemKey problem key
     * @param createFlag boolean passed on to SFPBean
     * @param requestedAuthority boolean Whether the user can make changes
     * @exception com.ibm.sfp.ui.sys.serviceableevents.SFPException Thrown when
     * the bean cannot be created
     */
    public SFPServiceableEventViewFRUBean(String problemKey, boolean createFlag, boolean requestedAuthority)
            throws SFPException {
        super(createFlag, requestedAuthority);
        this.problemKey = problemKey;

        // The problem is fetched only here; prepare redraws from the lists captured below on every
        // call and never reloads it.
        JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);

        // A null parts list becomes empty so prepare can iterate without checks; otherwise each
        // part is tested for replaced-prior status and given a description computed against this
        // problem.
        parts = problem.getParts();
        if (parts == null) {
            parts = new ArrayList();
        } else {
            for (int idx = 0; idx < parts.size(); idx++) {
                PIFru curFRU = (PIFru) parts.get(idx);
                if (SelectServiceableEvent.isReplacedPrior(curFRU)) {
                    priorParts.add(curFRU);
                }
                descriptions.put(curFRU, SelectServiceableEvent.getFRUDescription(curFRU, problem));
            }
        }
        // Replaced parts get descriptions too but are never added to priorParts, as their rows
        // always show the yes label.
        replacedParts = problem.getReplacedParts();
        if (replacedParts == null) {
            replacedParts = new ArrayList();
        } else {
            for (int idx = 0; idx < replacedParts.size(); idx++) {
                PIFru curFRU = (PIFru) replacedParts.get(idx);
                descriptions.put(curFRU, SelectServiceableEvent.getFRUDescription(curFRU, problem));
            }
        }
    }

    /**
     * @return java.lang.String
     */
    public String getProblemKey() {
        return problemKey;
    }

    /**
     * @return com.ibm.ui.framework.ColumnDescriptor[]
     */
    public ColumnDescriptor[] getInputFRUTableRowStructure() {
        return m_cdInputFRUTableStructure;
    }

    /**
     * @return int
     */
    public int getInputFRUTableRowStatus() {
        return 3;
    }

    /**
     * @return int
     */
    public int getInputFRUTableRowCount() {

        return 0;
    }

    /**
     * @param index int
     * @return com.ibm.ui.framework.ItemDescriptor[]
     */
    public ItemDescriptor[] getInputFRUTableRowAt(int index) {

        return m_idInputFRUTable;
    }

    /**
     * @param index int
     * @param value com.ibm.ui.framework.ItemDescriptor[]
     * @exception com.ibm.ui.framework.IllegalUserDataException Thrown when an exception is
     * encountered that is considered to be associated with the user input
     */
    public void setInputFRUTableRowAt(int index, ItemDescriptor[] value) throws IllegalUserDataException {
        m_idInputFRUTable = value;
    }

    /**
     * @return int[]
     */
    public int[] getInputFRUTableSelection() {
        return m_iInputFRUTableSelection;

    }

    /**
     * @param value int[]
     * @exception com.ibm.ui.framework.IllegalUserDataException Thrown when an exception is
     * encountered that is considered to be associated with the user input
     */
    public void setInputFRUTableSelection(int[] value) throws IllegalUserDataException {

        m_iInputFRUTableSelection = value;
    }

    /**
     * No capabilities are provided.
     */
    @Override
    public Capabilities getCapabilities() {

        return null;
    }

    @Override
    public void verifyChanges() throws IllegalUserDataException {
    }

    @Override
    public void save() {
    }

    @Override
    public void load() {
    }

    /**
     * Called when the bean is to be initialized just prior to when the panel is
     * displayed.
     */
    @Override
    public void prepare() {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventViewFRUBean.prepare()");

        UserTaskManager utm = getUserTaskManager();
        Locale clientLocale = utm.getLocale();
        // Labels for the Replaced column come from the shared resource bundle in the client's
        // locale: yes for replaced parts, no or prior for the rest.
        String yesLabel = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "YES_LBL").toString(clientLocale);
        String noLabel = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "NO_LBL").toString(clientLocale);
        String priorLabel = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "PRIOR_LBL").toString(clientLocale);

        // start off with empty table in case the parts have changed
        try {
            // removeRow on index 0 is repeated until the user task manager throws, so rows from an
            // earlier prepare are cleared and row numbering can restart at 0; any exception ends
            // the loop.
            while (true) {
                utm.removeRow(INPUT_FRUS_TABLE_NAME, 0);
            }
        } catch (Exception e) {
            // the table is empty
        }

        // Runs before any row is added, so selectedFRU and the three actions are set from whatever
        // selection remains on the emptied table.
        setButtonAndMenuStates();

        // Replaced dates use medium date and medium time in the client's locale.
        DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, clientLocale);

        Iterator iter = replacedParts.iterator();
        ArrayList replacedIds = new ArrayList();
        // One counter numbers rows across both loops: with two replaced parts they take rows 0 and
        // 1, and the first remaining part goes to row 2.
        int idx = 0;
        while (iter.hasNext()) {
            PIFru fru = (PIFru) iter.next();

            // Non-null, non-empty location codes are joined with a comma and space, so A1, an
            // empty code and B2 give A1, B2.
            StringBuffer allLocationCodes = new StringBuffer();
            List locationCodes = fru.getLocationList();
            if (locationCodes != null && locationCodes.size() > 0) {
                int numCodes = locationCodes.size();
                for (int idx2 = 0; idx2 < numCodes; idx2++) {
                    String locationCode = (String) locationCodes.get(idx2);
                    if (locationCode != null && locationCode.length() > 0) {
                        if (allLocationCodes.length() > 0) {
                            allLocationCodes.append(", ");
                        }
                        allLocationCodes.append(locationCode);
                    }
                }
            }
            ItemDescriptor[] row = new ItemDescriptor[NUM_COLUMNS];
            // Item ids are the row number, a dot and the column, so the part number cell of row 2
            // gets the id 2.0.
            String itemId = String.valueOf(idx) + ".";
            row[PART_NUMBER_COLUMN] = new ItemDescriptor(itemId + PART_NUMBER_COLUMN, fru.getPartNumber());
            // A missing class gives an empty cell; otherwise the localized class is trimmed and
            // passed through stripMsgId, as the description is below.
            String fruClass = (fru.getLocalizableFruClass() == null ? ""
                    : fru.getLocalizableFruClass().toString(clientLocale).trim());
            fruClass = stripMsgId(fruClass);
            row[CLASS_COLUMN] = new ItemDescriptor(itemId + CLASS_COLUMN, fruClass);
            LocalizableText text = (LocalizableText) descriptions.get(fru);
            String desc = (text == null ? "" : text.toString(clientLocale));
            desc = stripMsgId(desc);
            row[FRU_DESCRIPTION_COLUMN] = new ItemDescriptor(itemId + FRU_DESCRIPTION_COLUMN, desc);
            row[LOC_CODE_COLUMN] = new ItemDescriptor(itemId + LOC_CODE_COLUMN, allLocationCodes.toString());
            row[REPLACED_COLUMN] = new ItemDescriptor(itemId + REPLACED_COLUMN, yesLabel);
            long timestamp = fru.getReplacedTimeStamp();
            // A timestamp below 1 leaves the date cell empty instead of formatting the epoch.
            String replacedTimestamp = timestamp < 1 ? "" : dateFormatter.format(new Date(timestamp));
            row[TIMESTAMP_COLUMN] = new ItemDescriptor(itemId + TIMESTAMP_COLUMN, replacedTimestamp);
            // The part object rides on the part number cell so setButtonAndMenuStates can map a
            // selected row back to it.
            row[PART_NUMBER_COLUMN].setUserObject(fru);
            utm.addRow(INPUT_FRUS_TABLE_NAME, idx++, row);
            // Records location codes and part number as one key, such as A1, B2/1234, so the
            // second loop can skip the same part.
            replacedIds.add(allLocationCodes.toString() + "/" + fru.getPartNumber());
        }

        iter = parts.iterator();
        while (iter.hasNext()) {
            PIFru fru = (PIFru) iter.next();

            StringBuffer allLocationCodes = new StringBuffer();
            List locationCodes = fru.getLocationList();
            if (locationCodes != null && locationCodes.size() > 0) {
                int numCodes = locationCodes.size();
                for (int idx2 = 0; idx2 < numCodes; idx2++) {
                    String locationCode = (String) locationCodes.get(idx2);
                    if (locationCode != null && locationCode.length() > 0) {
                        if (allLocationCodes.length() > 0) {
                            allLocationCodes.append(", ");
                        }
                        allLocationCodes.append(locationCode);
                    }
                }
            }
            // A part whose location codes and part number match a replaced row is shown once, as
            // replaced, not again with the no or prior label.
            if (replacedIds.contains(allLocationCodes.toString() + "/" + fru.getPartNumber())) {
                // don't add the replaced parts a second time
                continue;
            }
            ItemDescriptor[] row = new ItemDescriptor[NUM_COLUMNS];
            String itemId = String.valueOf(idx) + ".";
            row[PART_NUMBER_COLUMN] = new ItemDescriptor(itemId + PART_NUMBER_COLUMN, fru.getPartNumber());
            String fruClass = (fru.getLocalizableFruClass() == null ? ""
                    : fru.getLocalizableFruClass().toString(clientLocale).trim());
            fruClass = stripMsgId(fruClass);
            row[CLASS_COLUMN] = new ItemDescriptor(itemId + CLASS_COLUMN, fruClass);
            LocalizableText text = (LocalizableText) descriptions.get(fru);
            String desc = (text == null ? "" : text.toString(clientLocale));
            desc = stripMsgId(desc);
            row[FRU_DESCRIPTION_COLUMN] = new ItemDescriptor(itemId + FRU_DESCRIPTION_COLUMN, desc);
            row[LOC_CODE_COLUMN] = new ItemDescriptor(itemId + LOC_CODE_COLUMN, allLocationCodes.toString());
            // Parts flagged replaced prior in the constructor show the prior label and the rest
            // show no; either way the date cell stays empty.
            String repLabel = priorParts.contains(fru) ? priorLabel : noLabel;
            row[REPLACED_COLUMN] = new ItemDescriptor(itemId + REPLACED_COLUMN, repLabel);
            row[TIMESTAMP_COLUMN] = new ItemDescriptor(itemId + TIMESTAMP_COLUMN, "");
            row[PART_NUMBER_COLUMN].setUserObject(fru);
            utm.addRow(INPUT_FRUS_TABLE_NAME, idx++, row);
        }

        // Selection events on this table then reach selectionChanged, which keeps selectedFRU
        // current.
        utm.addTaskSelectionListener(this, INPUT_FRUS_TABLE_NAME);
        setTitle();

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventUpdateFRUBean.prepare()");
    }

    /**
     * Null until prepare has run and whenever no row is selected.
     */
    public PIFru getSelectedFRU() {
        return selectedFRU;
    }

    /*
     * Turns on or off the pushbutton enablements based on the current
     * selection in the input frus table.
     */
    private void setButtonAndMenuStates() {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventViewFRUBean.setButtonAndMenuStates()");

        UserTaskManager utm = getUserTaskManager();

        // A null selection array counts as zero selected rows.
        int[] selections = utm.getSelectedRows(INPUT_FRUS_TABLE_NAME);
        int numRowsSelected = (selections != null ? selections.length : 0);
        Trace.trace(TRACE_MASKD, "SFPServiceableEventViewFRUBean.setButtonAndMenuStates() INPUT numRowsSelected is " + numRowsSelected);

        boolean rowsSelected = (numRowsSelected > 0);
        boolean oneRowSelected = (numRowsSelected == 1);

        // remember the first selected fru
        if (rowsSelected) {
            // Only the first selected row is read; its column 0 cell holds the part object set by
            // prepare.
            ItemDescriptor row[] = utm.getRow(INPUT_FRUS_TABLE_NAME, selections[0]);
            selectedFRU = (PIFru) row[0].getUserObject();
        } else {
            selectedFRU = null;
        }

        Trace.trace(TRACE_MASKD, "SFPServiceableEventViewFRUBean.setButtonAndMenuStates() single item selections to " + oneRowSelected);
        // These three actions need exactly one row, while selectedFRU is set for any selection, so
        // with three rows selected selectedFRU is the first row's part and the actions are
        // disabled.
        utm.setEnabled("Include1.Details", oneRowSelected);
        utm.setEnabled("Include1.SearchFRUs", oneRowSelected);
        utm.setEnabled("Include1.FRUDescription", oneRowSelected);

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventViewFRUBean.setButtonAndMenuStates()");
    }

    /**
     * A selection has been made.
     *
     * @param event The select event.
     */
    @Override
    public void selectionChanged(TaskSelectionEvent event) {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventViewFRUBean.selectionChanged()");
        // Each selection change recomputes selectedFRU and the action states from the table's
        // current selection.
        setButtonAndMenuStates();
        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventViewFRUBean.selectionChanged()");
    }

    /**
     * Returns the name of the panel.
     *
     * @return com.ibm.sfp.ui.sys.serviceableevents.SFPServiceableEventViewFRUBean.PANEL_NAME
     */
    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }

    public void selected(ModelSelectionEvent event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
