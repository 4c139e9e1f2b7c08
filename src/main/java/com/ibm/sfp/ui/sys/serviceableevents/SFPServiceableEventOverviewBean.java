/*
 * Backs a panel that lists serviceable events in a full twelve-column table and a six-column
 * summary table, and keeps the per-row menu choices in step with the selection. Each constructor
 * copies problem data into parallel arrays indexed by problem position. prepare turns those arrays
 * into rows for both tables through the user task manager and fills the status and call-home maps
 * keyed by problem key. selectionChanged reads the shown table's selection and sets menu
 * enablement, and update marks one problem closed in both tables. prepare must run first, since
 * the other paths read the rows and maps it builds.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.IntegerItemDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

public class SFPServiceableEventOverviewBean extends SFPBean implements com.ibm.ui.framework.TaskSelectionListener {
    /**
     * Row and structure fields are transient, so Java serialization skips them; the row data the
     * panel displays is added through the user task manager in prepare.
     */
    private transient com.ibm.ui.framework.ItemDescriptor[] m_idOverviewTable;
    private transient com.ibm.ui.framework.ColumnDescriptor[] m_cdOverviewTableStructure;
    private int[] m_iOverviewTableSelection;
    private transient com.ibm.ui.framework.ItemDescriptor[] m_idSummaryTable;
    private transient com.ibm.ui.framework.ColumnDescriptor[] m_cdSummaryTableStructure;
    private int[] m_iSummaryTableSelection;
    /**
     * Holds the last accepted table choice, a one-element array whose value ends with either
     * SUMMARY_TABLE_CHOICE or FULL_TABLE_CHOICE.
     */
    private String m_sWhichTableChoiceSelection[];

    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * Parallel arrays, one slot per problem passed to the constructor; slot idx of each array
     * describes the same problem and becomes row idx of both tables.
     */
    private String[] problemKeys = null;
    private int[] problemNumber = null;
    private String[] pmhNumber = null;
    private String[] src = null;
    private String[] status = null;
    private LocalizableText[] firmwareFix = null;
    private long[] firstTimestamp = null;
    private long[] latestTimestamp = null;
    private String[] reportingName = null;
    private String[] reportingMTMS = null;
    private String[] failingMTMS = null;
    private String[] analyzingHMC = null;
    private LocalizableText[] descriptiveText = null;
    private boolean[] callHomeCandidate = null;
    private boolean[] refcodeLookup = null;
    private String[] platformVersion = null;
    /**
     * Kept only so the criteria panel can be shown again; prepare enables the "Criteria" menu
     * choice only when this is non-null.
     */
    private SFPSelectServiceableEventsCriteriaBean criteria = null;
    /**
     * Keys of the rows selected in the shown table; null until the first selectionChanged or
     * copySelections call, and an empty array once nothing is selected.
     */
    private String[] selectedProblemKeys = null;
    /**
     * Maps problem key to Boolean; filled in prepare from callHomeCandidate, forced to FALSE by
     * update when a problem closes, and read by selectionChanged to enable the call-home action.
     */
    private java.util.HashMap callHomeCandidateMap = new java.util.HashMap();
    /**
     * Maps problem key to OPEN_MARKER or CLOSED_MARKER; selectionChanged treats any other value as
     * not open.
     */
    private java.util.HashMap statusMap = new java.util.HashMap();
    /**
     * Localized per client locale when rows are built or updated, so the displayed text follows
     * the viewer's language.
     */
    LocalizableText openText = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "OPEN_LBL");
    LocalizableText closedText = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "CLOSED_LBL");

    /**
     * Indexes into a full-table row array; the same numbers, as strings, form the last part of
     * each cell name.
     */
    private static final int PROBLEM_NUMBER_COLUMN = 0;
    private static final int PMH_NUMBER_COLUMN = 1;
    private static final int SRC_COLUMN = 2;
    private static final int STATUS_COLUMN = 3;
    private static final int FIRMWARE_FIX_COLUMN = 4;
    private static final int FIRST_TIMESTAMP_COLUMN = 5;
    private static final int LATEST_TIMESTAMP_COLUMN = 6;
    private static final int REPORTING_NAME_COLUMN = 7;
    private static final int REPORTING_MTMS_COLUMN = 8;
    private static final int FAILING_MTMS_COLUMN = 9;
    private static final int ANALYZING_HMC_COLUMN = 10;
    private static final int DESCRIPTIVE_TEXT_COLUMN = 11;
    private static final int NUM_COLUMNS = 12;

    /**
     * Indexes into a summary-table row array; problem number and status sit at the same positions
     * as in the full table.
     */
    private static final int SUMM_PROBLEM_NUMBER_COLUMN = 0;
    private static final int SUMM_PMH_NUMBER_COLUMN = 1;
    private static final int SUMM_SRC_COLUMN = 2;
    private static final int SUMM_STATUS_COLUMN = 3;
    private static final int SUMM_LATEST_TIMESTAMP_COLUMN = 4;
    private static final int SUMM_FAILING_MTMS_COLUMN = 5;
    private static final int SUMM_NUM_COLUMNS = 6;

    /**
     * Column indexes turned into strings once, so cell names are built by concatenation without
     * repeated conversion.
     */
    private final String PROBLEM_NUMBER_COLUMN_STRING = String.valueOf(PROBLEM_NUMBER_COLUMN);
    private final String PMH_NUMBER_COLUMN_STRING = String.valueOf(PMH_NUMBER_COLUMN);
    private final String SRC_COLUMN_STRING = String.valueOf(SRC_COLUMN);
    private final String STATUS_COLUMN_STRING = String.valueOf(STATUS_COLUMN);
    private final String FIRMWARE_FIX_COLUMN_STRING = String.valueOf(FIRMWARE_FIX_COLUMN);
    private final String FIRST_TIMESTAMP_COLUMN_STRING = String.valueOf(FIRST_TIMESTAMP_COLUMN);
    private final String LATEST_TIMESTAMP_COLUMN_STRING = String.valueOf(LATEST_TIMESTAMP_COLUMN);
    private final String REPORTING_NAME_COLUMN_STRING = String.valueOf(REPORTING_NAME_COLUMN);
    private final String REPORTING_MTMS_COLUMN_STRING = String.valueOf(REPORTING_MTMS_COLUMN);
    private final String FAILING_MTMS_COLUMN_STRING = String.valueOf(FAILING_MTMS_COLUMN);
    private final String ANALYZING_HMC_COLUMN_STRING = String.valueOf(ANALYZING_HMC_COLUMN);
    private final String DESCRIPTIVE_TEXT_COLUMN_STRING = String.valueOf(DESCRIPTIVE_TEXT_COLUMN);

    private final String SUMM_PROBLEM_NUMBER_COLUMN_STRING = String.valueOf(SUMM_PROBLEM_NUMBER_COLUMN);
    private final String SUMM_PMH_NUMBER_COLUMN_STRING = String.valueOf(SUMM_PMH_NUMBER_COLUMN);
    private final String SUMM_SRC_COLUMN_STRING = String.valueOf(SUMM_SRC_COLUMN);
    private final String SUMM_STATUS_COLUMN_STRING = String.valueOf(SUMM_STATUS_COLUMN);
    private final String SUMM_LATEST_TIMESTAMP_COLUMN_STRING = String.valueOf(SUMM_LATEST_TIMESTAMP_COLUMN);
    private final String SUMM_FAILING_MTMS_COLUMN_STRING = String.valueOf(SUMM_FAILING_MTMS_COLUMN);

    public static final String TABLE_NAME = "EventTable";
    public static final String SUMMARY_TABLE_NAME = "SummaryEventTable";


    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventOverviewAuiml";
    public static final String PANEL_NAME = "SFPServiceableEventOverview";
    public static final String SUMMARY_TABLE_CHOICE = "SummChoice";
    public static final String FULL_TABLE_CHOICE = "FullChoice";

    /**
     * Internal status values kept in the status array and map; they are localized only when
     * written into a table cell.
     */
    private static final String OPEN_MARKER = "O";
    private static final String CLOSED_MARKER = "C";

    /**
     * Uses no criteria, management and write access both granted.
     */
    public SFPServiceableEventOverviewBean(com.ibm.sfp.p.pa.problem.PIProblem[] problems) {
        this(problems, null, true, true);
    }

    /**
     * Builds the bean from full problem objects; null entries in the array keep the defaults set
     * by initializeArrays, so their row shows empty text, a zero number and no call-home or
     * lookup.
     */
    public SFPServiceableEventOverviewBean(final com.ibm.sfp.p.pa.problem.PIProblem[] problems, final SFPSelectServiceableEventsCriteriaBean criteria, boolean manage, boolean writeAccess) {
        super(manage, writeAccess);
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                "->SFPServiceableEventOverviewBean.c-tor()");

        // First save the criteria to be used if we need to redisplay the criteria panel.
        this.criteria = criteria;

        // allocate the arrays
        int numProbs = problems == null ? 0 : problems.length;
        // Fills every slot with a default before the loop, so a null problem or a null getter
        // result leaves "" or empty text rather than null.
        initializeArrays(numProbs);

        for (int idx=0; idx < numProbs; idx++) {
            final com.ibm.sfp.p.pa.problem.PIProblem cur = problems[idx];
            if (cur!=null) {
                String temp = cur.getUniqueKey();
                if (temp!=null) {
                    // Only non-null values overwrite the "" defaults, so later code can call
                    // methods on these strings without null checks.
                    problemKeys[idx] = temp;
                }
                problemNumber[idx] = cur.getProblemNumber();
                temp = cur.getPMH();
                if (temp!=null) {
                    pmhNumber[idx] = temp;
                }
                temp = cur.getRefcode();
                if (temp!=null) {
                    src[idx] = temp;
                }
                firstTimestamp[idx] = cur.getServiceableEventCreationTimestamp();
                latestTimestamp[idx] = cur.getLastReportedTimestamp();
                reportingName[idx] = SelectServiceableEvent.getReportingName(cur);
                reportingMTMS[idx] = SelectServiceableEvent.getReportingMTMS(cur);
                failingMTMS[idx] = SelectServiceableEvent.getFailingMTMS(cur);
                analyzingHMC[idx] = SelectServiceableEvent.getAnalyzingHMC(cur);
                // Stored as a one-letter marker; prepare maps it to localized open or closed text.
                status[idx] = cur.isProblemClosed() ? CLOSED_MARKER : OPEN_MARKER;
                if (cur.getServiceableEventText()!=null) {
                    descriptiveText[idx] = cur.getServiceableEventText();
                }
                // A problem can be called home manually only when the user has write access, no
                // PMH number is recorded yet, the problem is open, the problem permits manual call
                // home, and call home is enabled for it; pmhNumber is never null here because of
                // the "" default.
                callHomeCandidate[idx] = hasWriteAccess() &&
                		pmhNumber[idx].length() == 0 &&
                		!cur.isProblemClosed() &&
                		cur.isAllowManualCallHome() &&       
                		SelectServiceableEvent.callHomeEnabled(cur);
                // Decides in prepare whether the SRC cell of this row is enabled.
                refcodeLookup[idx] = cur.isSupportsSRCLookup();
                platformVersion[idx] = cur.getPlatformVersion(); 

                if (cur.getProblemData()!=null) {
                    try {
                        // The firmware fix comes from the problem data map under the FIRMWARE_FIX
                        // key; a value of another type raises ClassCastException and leaves the
                        // empty default.
                        LocalizableText text = (LocalizableText)cur.getProblemData().get(FIRMWARE_FIX);
                        if (text!=null) {
                            firmwareFix[idx] = text;
                        }
                    } catch (ClassCastException exc) {
                        // nothing to do...
                    }
                }
            }
        }
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                "<-SFPServiceableEventOverviewBean.c-tor()");
    }

    /**
     * Uses no criteria, management and write access both granted.
     */
    public SFPServiceableEventOverviewBean(com.ibm.sfp.p.pa.problem.ProblemSummary[] problems) {
        this(problems, null, true, true);
    }

    /**
     * Builds the bean from problem summaries; the data end up in the same arrays as in the other
     * constructor, so prepare treats both sources alike.
     */
    public SFPServiceableEventOverviewBean(final com.ibm.sfp.p.pa.problem.ProblemSummary[] problems, final SFPSelectServiceableEventsCriteriaBean criteria, boolean manage, boolean writeAccess) {
        super(manage, writeAccess);
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                "->SFPServiceableEventOverviewBean.c-tor(ProblemSummary)");

        // First save the criteria to be used if we need to redisplay the criteria panel.
        this.criteria = criteria;

        // allocate the arrays
        int numProbs = problems == null ? 0 : problems.length;
        initializeArrays(numProbs);

        for (int idx=0; idx < numProbs; idx++) {
            final com.ibm.sfp.p.pa.problem.ProblemSummary cur = problems[idx];
            if (cur!=null) {
                String temp = cur.getUuid();
                if (temp!=null) {
                    problemKeys[idx] = temp;
                }
                problemNumber[idx] = cur.getintProblemNumber();
                temp = cur.getPMH();
                if (temp!=null) {
                    pmhNumber[idx] = temp;
                }
                temp = cur.getRefcode();
                if (temp!=null) {
                    src[idx] = temp;
                }
                firstTimestamp[idx] = cur.getlongEventCreationTime();
                latestTimestamp[idx] = cur.getlongLastReportedTime();
                reportingName[idx] = SelectServiceableEvent.getReportingName(cur);
                reportingMTMS[idx] = SelectServiceableEvent.getReportingMTMS(cur);
                failingMTMS[idx] = SelectServiceableEvent.getFailingMTMS(cur);
                analyzingHMC[idx] = SelectServiceableEvent.getAnalyzingHMC(cur);
                // problem state 2 means closed
                status[idx] = (cur.getintProblemState() == 2) ? CLOSED_MARKER : OPEN_MARKER;
                if (cur.getServiceableEventText()!=null) {
                    descriptiveText[idx] = cur.getServiceableEventText();
                }
                // Same call-home rule as the other constructor; open-ness is read from the status
                // marker just set, which holds the OPEN_MARKER constant itself when the state is
                // not 2.
                callHomeCandidate[idx] = hasWriteAccess() &&
                                         pmhNumber[idx].length()==0 &&
                                         status[idx]==OPEN_MARKER  &&
                                         cur.isAllowManualCallHome() &&
                                         SelectServiceableEvent.callHomeEnabled(cur);
                refcodeLookup[idx] = cur.isSupportsSRCLookup();
                platformVersion[idx] = cur.getPlatformVersion(); 
                // Summaries carry the firmware fix directly, so no problem data map lookup is
                // needed.
                if (cur.getFirmwareFix()!=null) {
                    firmwareFix[idx] = cur.getFirmwareFix();
                }
            }
        }
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                "<-SFPServiceableEventOverviewBean.c-tor(ProblemSummary)");
    }

    /**
     * Allocates every per-problem array at numProbs length and fills the object arrays with "" or
     * one shared empty LocalizableText; int, long and boolean arrays keep their zero and false
     * defaults. With numProbs 0 all arrays are empty and prepare adds no rows.
     */
    private void initializeArrays(int numProbs) {
        final LocalizableText emptyLT = new LocalizableText("");

        problemKeys = new String[numProbs];
        java.util.Arrays.fill(problemKeys, "");
        problemNumber = new int[numProbs];
        pmhNumber = new String[numProbs];
        java.util.Arrays.fill(pmhNumber, "");
        src = new String[numProbs];
        java.util.Arrays.fill(src, "");
        status = new String[numProbs];
        java.util.Arrays.fill(status, "");
        firmwareFix = new LocalizableText[numProbs];
        java.util.Arrays.fill(firmwareFix, emptyLT);
        firstTimestamp = new long[numProbs];
        latestTimestamp = new long[numProbs];
        reportingName = new String[numProbs];
        java.util.Arrays.fill(reportingName, "");
        reportingMTMS = new String[numProbs];
        java.util.Arrays.fill(reportingMTMS, "");
        failingMTMS = new String[numProbs];
        java.util.Arrays.fill(failingMTMS, "");
        analyzingHMC = new String[numProbs];
        java.util.Arrays.fill(analyzingHMC, "");
        descriptiveText = new LocalizableText[numProbs];
        java.util.Arrays.fill(descriptiveText, emptyLT);
        callHomeCandidate = new boolean[numProbs];
        refcodeLookup = new boolean[numProbs];
        platformVersion = new String[numProbs];
        java.util.Arrays.fill(platformVersion, "");
    }

    /**
     * Returns the stored array itself, or null before any choice has been set.
     */
    public String[] getWhichTableChoiceSelection(){
        return m_sWhichTableChoiceSelection;
    }

    /**
     * Switches which table is visible and carries the selection across by problem key; exactly one
     * element is required, and the value is matched by suffix, so any prefix before SummChoice or
     * FullChoice is accepted.
     */
    public void setWhichTableChoiceSelection(String[] selected) throws IllegalUserDataException{
        if (selected.length != 1) {
            throw new IllegalUserDataException("Invalid number of elements");
        }
        final UserTaskManager utm = getUserTaskManager();
        // Without a task manager nothing is shown or hidden and the value is stored without being
        // checked against the two choices.
        if (utm!=null) {
            if (selected[0].endsWith(SUMMARY_TABLE_CHOICE)) {
                // Hide and show run before copySelections so the newly visible table receives the
                // selection.
                utm.setShown("EventTable", false);
                utm.setShown("SummaryEventTable", true);
                copySelections(utm, SUMMARY_TABLE_NAME, PROBLEM_NUMBER_COLUMN);

            } else if (selected[0].endsWith(FULL_TABLE_CHOICE)) {
                utm.setShown("EventTable", true);
                utm.setShown("SummaryEventTable", false);
                copySelections(utm, TABLE_NAME, SUMM_PROBLEM_NUMBER_COLUMN);
            } else {
                throw new IllegalUserDataException("Invalid element : " + selected[0]);
            }
        }
        // Stored only after the checks pass; an invalid value throws and keeps the previous
        // choice.
        m_sWhichTableChoiceSelection = selected;
    }

    /**
     * Selects, in newTableName, the rows whose problem key is in selectedProblemKeys; the key is
     * read from the user object that prepare puts in the problem-number column of each row.
     */
    private void copySelections(final UserTaskManager utm, final String newTableName, final int probNumberColumn)
    {
        if ( selectedProblemKeys == null ) {
            // Treating null as no selection lets the loop below end at once and select no rows.
            selectedProblemKeys = new String[0];
        }

        // build list of selected entries that are visible in the new table
        int[] hiddenSelections = new int[selectedProblemKeys.length];
        int hiddenSelectionsIdx = 0;
        // Sorting is needed for binarySearch below; it reorders the field itself, which
        // selectionChanged rebuilds on its next call.
        java.util.Arrays.sort(selectedProblemKeys);
        // Walks rows from 0 until as many matches have been found as there are keys; getRow
        // throwing past the last row ends the walk early. Example: keys {A, C} and rows A, B, C
        // give selections {0, 2}.
        for (int rowIdx = 0; hiddenSelectionsIdx < hiddenSelections.length; ++rowIdx) {
            ItemDescriptor[] row = null;
            try {
                row = utm.getRow(newTableName, rowIdx);
            } catch (Exception e) {
                break;
            }
            final String probKey = (String) row[probNumberColumn].getUserObject();
            if (java.util.Arrays.binarySearch(selectedProblemKeys, probKey) >= 0) {
                hiddenSelections[hiddenSelectionsIdx++] = rowIdx;
            }
        }

        // select the entries in the new table
        utm.setSelectedRows(newTableName, hiddenSelections);
    }

    /**
     * These accessors hand back whatever was last stored in the fields; rows reach the tables
     * through utm.addRow in prepare.
     */
    public com.ibm.ui.framework.ColumnDescriptor[] getOverviewTableRowStructure(){
        return m_cdOverviewTableStructure;
    }

    public int getOverviewTableRowStatus(){
        return 3;
    }

    public int getOverviewTableRowCount() {
        return 0;
    }

    public com.ibm.ui.framework.ItemDescriptor[] getOverviewTableRowAt(int iIndex){
        return m_idOverviewTable;
    }

    public void setOverviewTableRowAt(int iIndex, com.ibm.ui.framework.ItemDescriptor[] objVal) throws IllegalUserDataException{
        m_idOverviewTable = objVal;
    }

    public int[] getOverviewTableSelection(){
        return m_iOverviewTableSelection;
    }

    public void setOverviewTableSelection(int[] intVal)throws IllegalUserDataException{
        m_iOverviewTableSelection = intVal;
    }

    public com.ibm.ui.framework.ColumnDescriptor[] getSummaryTableRowStructure(){
        return m_cdSummaryTableStructure;
    }

    public int getSummaryTableRowStatus(){
        return 3;
    }

    public int getSummaryTableRowCount() {
        return 0;
    }

    public com.ibm.ui.framework.ItemDescriptor[] getSummaryTableRowAt(int iIndex){
        return m_idSummaryTable;
    }

    public void setSummaryTableRowAt(int iIndex, com.ibm.ui.framework.ItemDescriptor[] objVal) throws IllegalUserDataException{
        m_idSummaryTable = objVal;
    }

    public int[] getSummaryTableSelection(){
        return m_iSummaryTableSelection;
    }

    public void setSummaryTableSelection(int[] intVal)throws IllegalUserDataException{
        m_iSummaryTableSelection = intVal;
    }

    /**
     * Returns the field itself, possibly null if no selection has been processed yet.
     */
    public String[] getSelectedProblemKeys() {
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
            "->SFPServiceableEventOverviewBean.getSelectedProblemKeys()");
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
            "<-SFPServiceableEventOverviewBean.getSelectedProblemKeys()");
        return selectedProblemKeys;
    }

    /**
     * Returns the bean's own array, one key per problem in constructor order, "" for null entries.
     */
    public String[] getProblemKeys() {
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
            "->SFPServiceableEventOverviewBean.getProblemKeys()");
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
            "<-SFPServiceableEventOverviewBean.getProblemKeys()");
        return problemKeys;
    }

    public com.ibm.ui.framework.Capabilities getCapabilities(){
        return null;
    }

    public void verifyChanges()throws IllegalUserDataException{
    }

    public void save(){
    }

    public void load(){
    }

    /**
     * Reacts to a notification whose object is a problem key: the matching problem is shown as
     * closed in both tables, recorded as closed, and barred from call home. Any other object, or a
     * key not in this bean, is ignored after the superclass sees it.
     */
    @Override
    public void update(Object obj) {
        super.update(obj);
        if (!(obj instanceof String)) {
            return;
        }
        String problemKey = (String) obj;
        if (!java.util.Arrays.asList(problemKeys).contains(problemKey)) {
            return;
        }

        final UserTaskManager utm = getUserTaskManager();
        // Assumes prepare has set up the task manager; the closed text is localized once for both
        // loops.
        final java.util.Locale clientLocale = utm.getLocale();
        final String closedString = closedText.toString(clientLocale);
        boolean uiUpdate = false;

        // locate the relevant row in the non-summary table (if not already closed) and replace the status column...
        for (int idx = 0; idx < problemKeys.length; ++idx) {
            // Rows are scanned by index up to the number of problems; a failing getRow is traced
            // and the scan goes on to the next index.
            try {
                ItemDescriptor[] row = utm.getRow(TABLE_NAME, idx);
                String curKey = (String) row[PROBLEM_NUMBER_COLUMN].getUserObject();
                if (curKey.equals(problemKey)) {
                    com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                            "SFPServiceableEventOverviewBean.update() marking problem closed: "
                                    + problemKey + " (row " + idx + ")");
                    // put in the status map if needed
                    statusMap.put(curKey, CLOSED_MARKER);
                    // make sure no one sees the call home menu action for this new closed problem
                    callHomeCandidateMap.put(curKey, Boolean.FALSE);
                    // The row is rewritten only when its text differs, so closing an already
                    // closed problem triggers no refresh.
                    if (!closedString.equals(row[STATUS_COLUMN].getTitle())) {
                        row[STATUS_COLUMN].setTitle(closedString);
                        utm.setRow(TABLE_NAME, idx, row);
                        uiUpdate = true;
                    }
                    // Each key appears in one row, so the scan stops at the first match.
                    break;
                }
            } catch (Exception e) {
                com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                        "SFPServiceableEventOverviewBean.update() failed with exception e: "
                        + e.toString() + " (row " + idx + ")");
            }
        }

        // locate the relevant row in the summary table and replace the status column...
        for (int idx = 0; idx < problemKeys.length; ++idx) {
            try {
                ItemDescriptor[] row = utm.getRow(SUMMARY_TABLE_NAME, idx);
                String curKey = (String) row[SUMM_PROBLEM_NUMBER_COLUMN].getUserObject();
                if (curKey.equals(problemKey)) {
                    com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                            "SFPServiceableEventOverviewBean.update() marking summary problem closed: "
                                    + problemKey + " (row " + idx + ")");
                    if (!closedString.equals(row[SUMM_STATUS_COLUMN].getTitle())) {
                        row[SUMM_STATUS_COLUMN].setTitle(closedString);
                        utm.setRow(SUMMARY_TABLE_NAME, idx, row);
                        uiUpdate = true;
                    }
                    break;
                }
            } catch (Exception e) {
                com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                        "SFPServiceableEventOverviewBean.update() for summary table failed with exception e: "
                        + e.toString() + " (row " + idx + ")");
            }
        }

        // disable per-row menu choices according to the update
        selectionChanged(null);

        // The tables are refreshed only when at least one cell text was changed.
        if (uiUpdate) {
            // update the tables
            utm.refreshAllElements();
        }
    }

    /**
     * Key under which a problem's data map may hold its firmware fix text.
     */
    private static final String FIRMWARE_FIX = "pdc_FIRMWARE_FIX";

    /**
     * Builds both tables from the per-problem arrays, fills the status and call-home maps, sets
     * SRC cell and criteria enablement, registers this bean as selection listener on both tables,
     * and shows the summary table. Calling it again first empties both tables, so rows are not
     * doubled.
     */
    @Override
    public void prepare() {
        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                "->SFPServiceableEventOverviewBean.prepare()");

        final UserTaskManager utm = getUserTaskManager();
        final java.util.Locale clientLocale = utm.getLocale();

        // First, empty out any existing tables.
        try {
            // Removes row 0 until the task manager throws, which happens once the table is empty;
            // the exception only ends the loop.
            while (true) {
                utm.removeRow(TABLE_NAME, 0);
            }
        } catch (Exception e) { }

        try {
            while (true) {
                utm.removeRow(SUMMARY_TABLE_NAME, 0);
            }
        } catch (Exception e) { }

        // use medium format for dates and times
        final java.text.DateFormat dateFormatter = java.text.DateFormat.getDateTimeInstance(
                java.text.DateFormat.MEDIUM, java.text.DateFormat.MEDIUM, clientLocale);
        // set the user context timezone or default timezone, if no user context
        try {
            final ClientUserContext userContext = ClientUserContext.getUserContext();
            dateFormatter.setTimeZone(userContext.getTimeZone());
        } catch (NullContextException exc) {
            com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                    "SFPServiceableEventOverviewBean.prepare()" +
                    " user context not found, using default timezone");
        }

        // avoid localized text lookup on open and closed text in each loop iteration
        final String openTextString = openText.toString(clientLocale);
        final String closedTextString = closedText.toString(clientLocale);

        int numRows = problemKeys.length;

        for (int idx = 0; idx < numRows; ++idx) {
            // avoid string concatenation by building (text of idx + ".") once
            final String prefix = idx + ".";
            final String summPrefix = idx + "..";

            // start a row and a summ row
            ItemDescriptor[] row = new ItemDescriptor[NUM_COLUMNS];
            ItemDescriptor[] summRow = new ItemDescriptor[SUMM_NUM_COLUMNS];

            row[PROBLEM_NUMBER_COLUMN]
                    = new IntegerItemDescriptor(
                            prefix+PROBLEM_NUMBER_COLUMN_STRING,
                            problemNumber[idx]);

            summRow[SUMM_PROBLEM_NUMBER_COLUMN]
                    = new IntegerItemDescriptor(
                            summPrefix+ SUMM_PROBLEM_NUMBER_COLUMN_STRING,
                            problemNumber[idx]);

            row[PMH_NUMBER_COLUMN]
                    = new ItemDescriptor(
                            prefix + PMH_NUMBER_COLUMN_STRING,
                            pmhNumber[idx]);
            summRow[SUMM_PMH_NUMBER_COLUMN]
                    = new ItemDescriptor(
                            summPrefix + SUMM_PMH_NUMBER_COLUMN_STRING,
                            pmhNumber[idx]);

            // put in the call home candidate map
            callHomeCandidateMap.put(problemKeys[idx],
                    callHomeCandidate[idx] ? Boolean.TRUE : Boolean.FALSE);
            
            // column name for SRC contains the platform version and the SRC text.
            String version = platformVersion[idx];
            // The SRC cell name carries platform version and SRC text after the row and column.
            // Example: row 3 gives "3.2.<version>.<src>" in the full table and
            // "3..2.<version>.<src>" in the summary.
            String srcCellName = prefix + SRC_COLUMN_STRING + "." + version + "." + src[idx];
            row[SRC_COLUMN]
                    = new ItemDescriptor(srcCellName,
                                         src[idx]);
            srcCellName = summPrefix + SUMM_SRC_COLUMN_STRING + "." + version + "." + src[idx];
            summRow[SUMM_SRC_COLUMN]
                    = new ItemDescriptor(srcCellName,
                                         src[idx]);

            long timestamp1 = firstTimestamp[idx];
            long timestamp2 = latestTimestamp[idx];
            // A timestamp of zero, the default when no problem was given, or below zero is shown
            // as empty text.
            String timestamp1String = timestamp1 > 0l ?
                    dateFormatter.format(new java.util.Date(timestamp1)) : "";
            String timestamp2String = timestamp2 > 0l ?
                    dateFormatter.format(new java.util.Date(timestamp2)) : "";

            row[FIRST_TIMESTAMP_COLUMN]
                    = new ItemDescriptor(prefix + FIRST_TIMESTAMP_COLUMN_STRING,
                                         timestamp1String);
            row[LATEST_TIMESTAMP_COLUMN]
                    = new ItemDescriptor(prefix + LATEST_TIMESTAMP_COLUMN_STRING,
                                         timestamp2String);
            summRow[SUMM_LATEST_TIMESTAMP_COLUMN]
                    = new ItemDescriptor(summPrefix + SUMM_LATEST_TIMESTAMP_COLUMN_STRING,
                                         timestamp2String);

            row[REPORTING_NAME_COLUMN]
                    = new ItemDescriptor(prefix + REPORTING_NAME_COLUMN_STRING,
                                         reportingName[idx]);
            row[REPORTING_MTMS_COLUMN]
                    = new ItemDescriptor(prefix + REPORTING_MTMS_COLUMN_STRING,
                                         reportingMTMS[idx]);
            row[FAILING_MTMS_COLUMN]
                    = new ItemDescriptor(prefix + FAILING_MTMS_COLUMN_STRING,
                                         failingMTMS[idx]);

            summRow[SUMM_FAILING_MTMS_COLUMN]
                    = new ItemDescriptor(summPrefix + SUMM_FAILING_MTMS_COLUMN_STRING,
                                         failingMTMS[idx]);

            row[ANALYZING_HMC_COLUMN]
                    = new ItemDescriptor(prefix + ANALYZING_HMC_COLUMN_STRING,
                                         analyzingHMC[idx]);

            // localize the status
            String statusString = status[idx].equals(CLOSED_MARKER) ? closedTextString : openTextString;
            row[STATUS_COLUMN]
                    = new ItemDescriptor(prefix + STATUS_COLUMN_STRING,
                                         statusString);
            summRow[SUMM_STATUS_COLUMN]
                    = new ItemDescriptor(summPrefix + SUMM_STATUS_COLUMN_STRING,
                                         statusString);

            // put initial value in the status map
            statusMap.put(problemKeys[idx], status[idx]);

            row[FIRMWARE_FIX_COLUMN]
                    = new ItemDescriptor(prefix + FIRMWARE_FIX_COLUMN_STRING,
                                         stripMsgId(firmwareFix[idx].toString(clientLocale)));

            // strip the message id from the event text to display
            LocalizableText textLT = descriptiveText[idx];
            String textString = textLT.toString(clientLocale);
            boolean english = "en".equals(clientLocale.getLanguage());
            // When the client-locale lookup yields the key itself, the text is looked up again in
            // US English and treated as English.
            if (textLT.getBundleName()!=null && textLT.getKey()!=null && textLT.getKey().equals(textString)) {
                textString = textLT.toString(java.util.Locale.US);
                english = true;
            }
            textString = stripMsgId(textString);
            // Only English text is cut: a 150-character text keeps its first 100 characters plus
            // "...", 103 in all; other languages are shown in full.
            if (english) {
                // trim the text down to 100 characters or fewer
                if (textString.length() > 100) {
                    textString = textString.substring(0, 100) + "...";
                }
            }
            row[DESCRIPTIVE_TEXT_COLUMN]
                    = new ItemDescriptor(prefix + DESCRIPTIVE_TEXT_COLUMN_STRING,
                                         textString);

            // put unique key in the user object...
            row[PROBLEM_NUMBER_COLUMN].setUserObject(problemKeys[idx]);
            summRow[SUMM_PROBLEM_NUMBER_COLUMN].setUserObject(problemKeys[idx]);

            // add the row at index "idx"
            utm.addRow(TABLE_NAME, idx, row);
            utm.addRow(SUMMARY_TABLE_NAME, idx, summRow);
        }

        String mountPrefix = getMountPrefix();

        // disable refcode lookup links when not supported
        for (int idx = 0; idx < numRows; ++idx) {
            ItemDescriptor[] row = utm.getRow(TABLE_NAME, idx);
            ItemDescriptor[] summRow = utm.getRow(SUMMARY_TABLE_NAME, idx);
            String name = mountPrefix + row[SRC_COLUMN].getName();
            utm.setEnabled(name, refcodeLookup[idx]);
            name = mountPrefix + summRow[SUMM_SRC_COLUMN].getName();
            utm.setEnabled(name, refcodeLookup[idx]);
        }

        // enable or disable new events menu choice
        utm.setEnabled("Criteria", criteria != null);

        // set up a selection listener on the table
        utm.addTaskSelectionListener(this, TABLE_NAME);
        utm.addTaskSelectionListener(this, SUMMARY_TABLE_NAME);

        // set the panel title
        setTitle();

        // The panel opens on the summary table, which selectionChanged then reads as the shown
        // table.
        utm.setShown(TABLE_NAME, false);
        utm.setShown(SUMMARY_TABLE_NAME, true);

        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                "<-SFPServiceableEventOverviewBean.prepare()");
    }

    public SFPSelectServiceableEventsCriteriaBean getCriteria() {
        return criteria;
    }

    /**
     * Rebuilds selectedProblemKeys from the shown table and sets the per-row menu choices; also
     * called by update with a null event. Synchronized on this bean, since selection events and
     * update both rewrite the selected keys.
     */
    public void selectionChanged(com.ibm.ui.framework.TaskSelectionEvent ev) {

        synchronized (this) {
            com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT,
                    "->SFPServiceableEventOverviewBean.selectionChanged() with event " + ev);

            final UserTaskManager utm = getUserTaskManager();

            // retain array of previous selected problem keys
            String[] previousKeys = (selectedProblemKeys == null ? new String[0] : selectedProblemKeys);
            com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                    "SFPServiceableEventOverviewBean.selectionChanged() had " + previousKeys.length + " previously selected rows");
            // Copy of the previous keys; each key still selected is removed from it, so whatever
            // remains was deselected.
            java.util.ArrayList prevSelectedProblemKeys = new java.util.ArrayList(previousKeys.length);
            for (int idx = 0; idx < previousKeys.length; ++idx) {
                prevSelectedProblemKeys.add(previousKeys[idx]);
            }

            // get the indices of the newly selected and/or previously selected rows
            int changedRowNumber = -1;

            // determine table being shown and select from there
            boolean summaryShown = utm.isShown(SUMMARY_TABLE_NAME);
            String shownTableName = summaryShown ? SUMMARY_TABLE_NAME : TABLE_NAME;
            com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKD,
                    "SFPServiceableEventOverviewBean.selectionChanged() shown table is " + shownTableName);

            // get the selected rows in the shown table
            int[] selections = utm.getSelectedRows(shownTableName);

            // allow zero or more selected rows
            boolean rowsSelected = selections != null && selections.length > 0;
            // Details, problem data and call home need exactly one row; close needs one or more;
            // repair needs exactly one.
            boolean rowSelected = rowsSelected && selections.length == 1;
            boolean updateAllowed = rowsSelected && hasWriteAccess();
            boolean repairCandidate = rowSelected && updateAllowed;
            boolean closeCandidate  = rowsSelected && updateAllowed;

            ItemDescriptor[] selectedRow = null;

            // if any rows selected...
            if (rowsSelected) {
                // build the current selected problem key list
                selectedProblemKeys = new String[selections.length];
                // Both problem-number columns are index 0, so rows of either table yield their key
                // from the same position.
                final int shownProblemNumberColumn = summaryShown ? SUMM_PROBLEM_NUMBER_COLUMN : PROBLEM_NUMBER_COLUMN;

                // for every selected row...
                for (int idx = 0; idx < selectedProblemKeys.length; ++idx) {
                    // get row from table
                    selectedRow = getUserTaskManager().getRow(shownTableName, selections[idx]);

                    // add problem key to list
                    String key = (String)selectedRow[shownProblemNumberColumn].getUserObject();
                    selectedProblemKeys[idx] = key;
                    if (prevSelectedProblemKeys.contains(key)) {
                        prevSelectedProblemKeys.remove(key);
                    } else {
                        // The last newly selected row in selection order wins. Example: previous
                        // {A, B}, now {A, C} gives C's row as changedRowNumber and leaves B in the
                        // previous list.
                        changedRowNumber = selections[idx];
                    }
                    // Close needs every selected problem to be open and repair its single one, as
                    // read from the status map; once both are false the check is skipped.
                    if (closeCandidate || repairCandidate) {
                        // check state of selected problem
                        boolean isOpen = OPEN_MARKER.equals(statusMap.get(selectedProblemKeys[idx]));
                        closeCandidate = closeCandidate && isOpen;
                        repairCandidate = repairCandidate && isOpen;
                    }
                }
            } else {
                selectedProblemKeys = new String[0];
            }

            // Looks the single selected key up in the call-home map; this relies on prepare having
            // stored a Boolean for each key, as unboxing a missing entry fails.
            boolean enableCallHome = rowSelected && ((Boolean)callHomeCandidateMap.get(selectedProblemKeys[0])).booleanValue();

            // update the per-row menu choices
            utm.setEnabled("Include1.MenuDetails", rowSelected);
            // Call home, close and problem-data actions also need manage permission, while repair
            // depends only on write access and open status.
            utm.setEnabled("Include1.CallHome", enableCallHome && isManage());
            utm.setEnabled("Include1.CloseEvent", closeCandidate && isManage());
            utm.setEnabled("Include1.ManageProblemData", rowSelected && isManage());
            utm.setEnabled("Include1.Repair", repairCandidate);
            // A newly selected row is scrolled into view first; only when nothing new was selected
            // does a deselected row get scrolled into view.
            if (changedRowNumber > -1) {
                com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                        "SFPServiceableEventOverviewBean.selectionChanged newly selected row");
                utm.ensureIndexIsVisible(shownTableName, changedRowNumber);
                com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                        "SFPServiceableEventOverviewBean.selectionChanged ensured selected row " + changedRowNumber + " is visible in " + shownTableName);
            } else if (prevSelectedProblemKeys.size() > 0) {
                com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                        "SFPServiceableEventOverviewBean.selectionChanged de-selected row");
                // find the de-selected entry to ensure visible if possible
                final int shownProbNumberColumn = summaryShown ? SUMM_PROBLEM_NUMBER_COLUMN : PROBLEM_NUMBER_COLUMN;
                final String key = (String)(prevSelectedProblemKeys.get(0));

                // Searches rows from 0 for the first deselected key; getRow throwing past the last
                // row ends the search without scrolling.
                for (int rowIdx = 0; true; ++rowIdx) {
                    ItemDescriptor[] row = null;
                    try {
                        row = utm.getRow(shownTableName, rowIdx);
                    } catch (Exception e) {
                        break;
                    }
                    final String curKey = (String)row[shownProbNumberColumn].getUserObject();
                    if (curKey.equals(key)) {
                        utm.ensureIndexIsVisible(shownTableName, rowIdx);
                        com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,
                                "SFPServiceableEventOverviewBean.selectionChanged ensured de-selected row " + rowIdx + " is visible in " + shownTableName);
                        break;
                    }
                }
            }
            com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKT, "<-SFPServiceableEventOverviewBean.selectionChanged()");
        }
    }

    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }

    /**
     * Model selection events are not handled by this bean; any call throws
     * UnsupportedOperationException.
     */
    public void selected(ModelSelectionEvent event) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
