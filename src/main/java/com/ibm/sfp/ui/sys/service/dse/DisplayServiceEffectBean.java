package com.ibm.sfp.ui.sys.service.dse;

import com.ibm.hsc.client.PIIODrawerDataBean;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruGuiInfo;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.sfp.ui.sys.service.AuimlTable;
import com.ibm.sfp.ui.sys.service.HardwareConstants;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * DisplayServiceEffectBean extends PanelBean and builds the system I/O table
 * from which a location for the Display Service Effect function is selected.
 * <p>This class implements the <i>com.ibm.ui.framework.TaskSelectionListener</i>
 * interface
 * 
 * 
 */
public class DisplayServiceEffectBean extends PanelBean implements TaskSelectionListener, Comparator<FruGuiInfo>, HardwareConstants
{

    private static final long serialVersionUID = -7132589440858930239L;

    private static final String TRACE_MASKD = "DSEFFBND"; //$NON-NLS-1$

    private static final String TRACE_MASKF = "DSEFFBNF"; //$NON-NLS-1$

    private static final String TRACE_MASKT = "DSEFFBNT"; //$NON-NLS-1$

    protected static final String SYSTEM_IO_TABLE = "SystemIOTable"; //$NON-NLS-1$

    /**
     * the key name to retrieve selected location code
     */
    public static final String KEY_LOCCODE = "locCode"; // String
    /**
     * the key name to retrieve selected System Entry
     */
    public static final String KEY_SELSYSTEM = "selSys"; // String

    /**
     * the key name to retrieve selected System Description
     */
    public static final String KEY_DESCRIPTION = "description"; // String

    /**
     * EXPORT: the secondary event that is generated when the user makes a selection within the table
     */
    public static final String LOC_SELECTED = "locCodeSel";

    static final String DISPLAY_SERVICE_EFFECT = "DisplayServiceEffect";

    /**
     * ioHash saves the ClientPIIO Drawer Data objects for the selected target PI System
     */
    private Hashtable m_ioHash;

    /**
     * Tracks whether Next is enabled; prepare, update, selectionChanged and addDrawer keep it in
     * step with every setEnabled call on the NextButton.
     */
    private boolean nextEnabled = false;

    /**
     * the managed system type
     */
    private String m_Type;

    /**
     * the managed system model
     */
    private String m_Model;

    /**
     * boolean if the enclosure is a cm enclosure..support DSE function
     */
    boolean cmEnclosure =false;

    /**
     * boolean if the enclosure is a cm HE enclosure..support DSE function
     */
    boolean cmHEEnclosure =false;

    /**
     * selected system name
     */
    private String m_sSelectedSystem = null;

    /**
     * selected system description
     **/
    private String m_sDescription = null;

    /**
     * most recently selected loc code
     **/
    private String lastSelLocCode = null;

    /**
     * Drawer display string
     */
    private String UNIT;

    /**
     * "Description"
     */
    private String DESC_COL;

    /**
     * "Component"
     */
    private static String COMP_COL = "Component";

    /**
     * the locale used to get descriptions of resources
     */
    Locale loc = UserContext.getCurrentUserContext().getLocale();

    /**
     * table of System IO.
     */
    private AuimlTable systemIOTable;

    /**
     * Creates a DisplayServiceEffectBean with required parms
     * 
     * @param ioHash PIIODrawerDataBean hashtable reference
     * @param type managed system type needed for config data lookups
     * @param model managed system model needed for config data lookups
     */
    public DisplayServiceEffectBean(Hashtable ioHash, String type, String model)
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.ctor()"); //$NON-NLS-1$
        m_ioHash = ioHash;
        m_Type = type;
        m_Model = model;

        // translate those resources that need to be displayed to the user ...
        DESC_COL = new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "DESCRIPTION").toString(loc);

        systemIOTable = new AuimlTable();
        ColumnDescriptor[] m_cdSystemIO = new ColumnDescriptor[2];
        m_cdSystemIO[0] = new ColumnDescriptor("SystemIOComponent", COMP_COL);
        m_cdSystemIO[1] = new ColumnDescriptor("SystemIODescription", DESC_COL);
        systemIOTable.setColumnHeaders(m_cdSystemIO);

        UNIT = new LocalizableText("com.ibm.hsc.common.bundles.LPARBundle", "UNIT").toString(loc) + " ";

        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.ctor()"); //$NON-NLS-1$
    }

    /**
     * Sets the selected system for the retrieved information
     * 
     * @param result casted String containing selection
     */
    public void setSelectedSystem(String result)
    {
        m_sSelectedSystem = result;
    }

    /**
     * Returns the selected system for the retrieved information
     * 
     * @return String containing selection
     */
    public String getSelectedSystem()
    {
        return m_sSelectedSystem;
    }

    public boolean isNextEnabled()
    {
        return nextEnabled;
    }

    /**
     * Return the ColumnDescriptors row structure of the table.
     * 
     * @return ColumnDescriptor[] row structure
     */
    public ColumnDescriptor[] getSystemIOTableRowStructure()
    {
        return systemIOTable.getColumnHeaders();
    }

    /**
     * Sets the selected rows of the SystemIOTable.
     * 
     * @param indexArray the selected index values
     */
    public void setSystemIOTableSelection(int[] indexArray)
    {
        systemIOTable.setSelected(indexArray);
    }

    public int[] getSystemIOTableSelection()
    {
        return systemIOTable.getSelected();
    }

    /**
     * Gets the number of rows in the SystemIOTable.
     * 
     * @return int number of rows in the table
     */
    public int getSystemIOTableRowCount()
    {
        return systemIOTable.getRowCount();
    }

    /**
     * Returns the row description for the SystemIOTable with the given index.
     * 
     * @param index the index of the desired row.
     * @return ItemDescriptor[] row description for the specified index
     */
    public ItemDescriptor[] getSystemIOTableRowAt(int index)
    {
        return systemIOTable.getRowAt(index);
    }

    /**
     * Place the row description for the SystemIOTable at the specified index.
     * This is an empty code block to support ui-schema requirement.
     * 
     * @param index the index of the row.
     * @param row the row at the specified index.
     */
    public void setSystemIOTableRowAt(int index, ItemDescriptor[] row) throws IllegalUserDataException
    {
    }

    /**
     * Gets the SystemIOTable row Status.
     * 
     * @return int row status of the table
     */
    public int getSystemIOTableRowStatus()
    {
        return systemIOTable.getRowStatus();
    }

    /**
     * This is implemented to satisfy an interface requirement.
     * 
     * @return Capabilities = null
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    /**
     * Implements the update method of PanelBeans to receive event data about the selected location. The
     * Next button is enabled or disabled based on that data.
     * 
     * @param inData the object data being passed
     */
    public void update(Object inData)
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.update()"); //$NON-NLS-1$
        // get the passed in locCode
        HashMap data = (HashMap) inData;
        String locCode = (String) data.get(KEY_LOCCODE);

        Trace.trace(TRACE_MASKT, "locCode= " + locCode + ", lastLocCode= " + lastSelLocCode);
        // The root row names the whole system, not a location, so selecting it must never enable
        // Next; nor does an empty selection, which leaves locCode null.
        if (locCode == null || locCode.equals("root"))
        {
            Trace.trace(TRACE_MASKF, "NEXT_BUTTON disabled"); //$NON-NLS-1$
            // disable button
            this.getUserTaskManager().setEnabled("NextButton", false);
            nextEnabled = false;
        }
        else
        {
            // see if the last selection ended up on the location tree
            if (locCode.equals(lastSelLocCode))
            {
                Trace.trace(TRACE_MASKF, "NEXT_BUTTON enabled"); //$NON-NLS-1$
                // enable button
                this.getUserTaskManager().setEnabled("NextButton", true);
                nextEnabled = true;
            }
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.update()"); //$NON-NLS-1$
    }

    /**
     * Prepares the panel for display.
     */
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.prepare()"); //$NON-NLS-1$
        // make sure we are receiving selection changes from the table ...
        this.getUserTaskManager().addTaskSelectionListener(this, SYSTEM_IO_TABLE);
        // Rebuilding replaces all rows, so repeated prepare calls never pile up duplicate drawers.
        buildSystemIOTable();
        Trace.trace(TRACE_MASKD, "DisplayServiceEffectBean SystemIOTable: \n " + systemIOTable.toString()); //$NON-NLS-1$

        // disable the Next button
        Trace.trace(TRACE_MASKF, "NEXT_BUTTON disabled"); //$NON-NLS-1$
        // Any earlier selection is gone after the rebuild, so Next starts disabled until a new row
        // is picked.
        this.getUserTaskManager().setEnabled("NextButton", false);
        nextEnabled = false;

        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.prepare()"); //$NON-NLS-1$
    }

    /**
     * Handles the panel actions.
     * <p>
     * This implementation handles the actions Cancel and Next.
     * 
     * @param actionEvent The <code>TaskActionEvent</code> to process.
     */
    public void panelAction(TaskActionEvent actionEvent)
    {
        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.panelAction(TaskActionEvent) for " + this); //$NON-NLS-1$
        /**
         * If the command is derived from an UIFrameworkElement, then the name of the item that fired the
         * event may be retrieved with
         * TaskActionEvent.getElementName()
         */
        PanelTaskletRequest request = new PanelTaskletRequest();
        String element = actionEvent.getElementName();
        Trace.trace(TRACE_MASKF, "DisplayServiceEffectBean.panelAction() element is " + element); //$NON-NLS-1$

        // Matching by suffix catches any element whose name ends in CancelButton, and the CANCEL
        // command catches a cancel not tied to that button.
        if (element.endsWith("CancelButton") ||
            actionEvent.getActionCommand().equals("CANCEL"))
        {
            // forced cancel of panel
            Trace.trace(TRACE_MASKT, "-- about to post Cancel command, disposing " + this); //$NON-NLS-1$
            request.setDisposed();
            postTaskletRequest(request);
        }
        else if (element.equals("NextButton"))
        {
            Trace.trace(TRACE_MASKF, "-- about to post the DISPLAY SERVICE EFFECT... button selection..."); //$NON-NLS-1$
            // The Next request carries the last selected location, which may be null if no row was
            // ever selected.
            request.setData("event", DISPLAY_SERVICE_EFFECT);
            request.setData(KEY_SELSYSTEM, m_sSelectedSystem);
            request.setData(KEY_DESCRIPTION, m_sDescription);
            request.setData(KEY_LOCCODE, lastSelLocCode);
            postTaskletRequest(request);
        }
        else
        {
            Trace.trace(TRACE_MASKT, "-- unknown element selected: <" + element + ">");
        }
        Trace.trace(TRACE_MASKT, "<- DisplayServiceEffectBean.panelAction()");
    }

    /**
     * Returns true when FruGuiInfo has the property associated with the FRU
     * support Display Service Effect function.
     * 
     * @param fgi FruGuiInfo reference
     * @return true when FRU supports Display Service Effect function
     */
    public static boolean useDse(FruGuiInfo fgi)
    {
        boolean usedse = false;
        Map properties = fgi.getProperties();
        if (properties != null)
        {
            // Only the exact lowercase string "true" counts here, unlike the enclosure flags in
            // addDrawer, which ignore case.
            String dse = (String) properties.get("CM_DSE");
            if (dse != null && dse.equals("true"))
            {
                usedse = true;
            }
        }
        return usedse;
    }

    /**
     * This method is called when some table is updated.
     * <p>
     * This implementation enables or disables the "Next" button and makes
     * note of the currently selected item
     * 
     * @param event The <code>TaskSelectionEvent</code> to process.
     */
    public void selectionChanged(TaskSelectionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> selectionChanged");
        PanelTaskletRequest request;
        String selectionTable = event.getElementName();
        UserTaskManager utm = this.getUserTaskManager();
        // The element values are stored first so that getSelectedRows reads the user's current
        // selection.
        utm.storeAllElements();
        Trace.trace(TRACE_MASKF, "-- event is from: " + selectionTable);
        // find which row was just selected
        int[] selectedRows = utm.getSelectedRows(SYSTEM_IO_TABLE);
        // need to update the selected value for this table
        setSystemIOTableSelection(selectedRows);
        // An empty selection leaves no selected location code.
        ItemDescriptor[] row = systemIOTable.getSelectedRow();
        lastSelLocCode = (row != null) ? row[0].getName() : null;

        // enable or disable next button based on selection
        if (selectedRows != null && selectedRows.length > 0 && selectedRows[0] != 0)
        {
            Trace.trace(TRACE_MASKF, "NEXT_BUTTON enabled"); //$NON-NLS-1$
            // enable button
            this.getUserTaskManager().setEnabled("NextButton", true);
            nextEnabled = true;
        }
        else
        {
            Trace.trace(TRACE_MASKF, "NEXT_BUTTON disabled"); //$NON-NLS-1$
            // disable button
            this.getUserTaskManager().setEnabled("NextButton", false);
            nextEnabled = false;
        }

        // set up the selection event data from the above values and post a tasklet request
        request = new PanelTaskletRequest();
        Trace.trace(TRACE_MASKF, "-- about to post the " + LOC_SELECTED + "... selection changed...");
        request.setData(KEY_SELSYSTEM, m_sSelectedSystem);
        request.setData(KEY_DESCRIPTION, m_sDescription);
        request.setData(KEY_LOCCODE, lastSelLocCode);
        request.setData("event", LOC_SELECTED);
        Trace.trace(TRACE_MASKT, "<- selectionChanged");
        // The location event is posted on every selection change, even the root row, so listeners
        // can follow the selection.
        postTaskletRequest(request);
    }

    /**
     * Compare two FruGuiInfo references by their LocationSuffix. Returns 0 when both
     * have the same LocationSuffix, a value &lt; 0 when the first one is less than
     * the other one and a value &gt; 0 when it is greater.
     * 
     * @param in1 FruGuiInfo reference of object 1
     * @param in2 FruGuiInfo reference of object 2
     * @return int 0, negative or positive when its LocationSuffix is equal, less
     *         than or greater than the respective object
     */
    public int compare(FruGuiInfo in1, FruGuiInfo in2)
    {
        int eq = 0;

        String s1 = in1.getLocationSuffix();
        String s2 = in2.getLocationSuffix();
        // A null suffix throws here; addFruNode trims every suffix before sorting, so they have
        // already been dereferenced.
        eq = s1.compareTo(s2);

        return eq;
    }

    /**
     * This method builds the system I/O table: the root system row followed by
     * each CM enclosure drawer and its DSE capable FRUs.
     */
    private void buildSystemIOTable()
    {
        // add the root target system name
        ItemDescriptor row[] = new ItemDescriptor[2];
        // The root row always goes first at index 0, which selectionChanged and update rely on to
        // treat it as not selectable.
        row[0] = new ItemDescriptor("root", m_sSelectedSystem);
        row[1] = new ItemDescriptor("desc0", "");

        // create a new table for System IO representation ...
        systemIOTable.setRows(new ArrayList());

        // add the root as first item in list
        systemIOTable.addRow(row);

        // Process all the Drawer's data
        Enumeration drawersE = m_ioHash.elements();
        // An empty hashtable still gives an enumeration, so in that case only the root row is
        // shown.
        if (drawersE == null)
        {
            return;
        }

        int index = 0;
        while (drawersE.hasMoreElements() == true)
        {
            PIIODrawerDataBean drawer = (PIIODrawerDataBean) drawersE.nextElement();
            addDrawer(drawer);
        }
    }

    /**
     * Process PIIODRawerDataBean to determine whether the supplied drawer is a CM enclosure.
     * 
     * @param drawer PIIODrawer reference
     */
    private void addDrawer (PIIODrawerDataBean drawer)
    {
        Trace.trace(TRACE_MASKF, "-- more drawer elements detected"); //$NON-NLS-1$
        // The flags are fields shared by every drawer, so they are reset here or one drawer's
        // enclosure type would carry over to the next.
        cmHEEnclosure=false;
        cmEnclosure = false;
        // add the drawers
        String drawerID = drawer.getDrawerID();
        Trace.trace(TRACE_MASKF, "-- drawer id is " + drawerID);

        // is the cm_enclosure property set, if so set up selection list
        try
        {
            // Any failure in the lookup leaves both flags false, and the drawer is skipped without
            // a row.
            Map fruTableMap = FruConfig.getFruMap(m_Type, m_Model);
            this.getUserTaskManager().setEnabled("NextButton", false);
            nextEnabled = false;
            // This needs a drawer ID of at least nine characters; for a drawer ID laid out as
            // "Uttttmmm-..." type is chars 1 to 4 and model chars 6 to 8, and a shorter ID throws
            // and is caught below, so the drawer is skipped.
            String type  = drawerID.substring(1,5);
            String model = drawerID.substring(6,9);
            String enclosureKey = type.toUpperCase() + "|" + model.toUpperCase();
            EnclosureConfigEntry ece = (EnclosureConfigEntry) fruTableMap.get(enclosureKey);
            // When there is no entry for the exact type and model, a type-wide FEATURE_CODE entry
            // is used instead.
            if (ece == null)
            {
                // try the feature code key
                enclosureKey = type.toUpperCase() + "|" + "FEATURE_CODE";
                ece = (EnclosureConfigEntry) fruTableMap.get(enclosureKey);        
            }
            Trace.trace(TRACE_MASKT, "addDrawer enclosureKey is " + enclosureKey);
            Trace.trace(TRACE_MASKT, "addDrawer ece is " + ece);
            if (ece != null)
            {
                ClassData enclosureClassData = ece.getClassData();
                Trace.trace(TRACE_MASKT, "addDrawer enclosureClassData is " + enclosureClassData);
                if (enclosureClassData != null)
                {
                    Map enclosureProps = enclosureClassData.getConfigData();
                    if (enclosureProps != null)
                    {
                        String dseSupport = (String) enclosureProps.get("CM_ENCLOSURE");
                        Trace.trace(TRACE_MASKT, "addDrawer CM_ENCLOSURE = " + dseSupport);
                        if (dseSupport != null && dseSupport.equalsIgnoreCase("true"))
                        {
                            cmEnclosure = true;
                        }
                        String dseHESupport = (String) enclosureProps.get("CM_HE_ENCLOSURE");
                        Trace.trace(TRACE_MASKT, "addDrawer CM_HE_ENCLOSURE = " + dseHESupport);
                        if (dseHESupport != null && dseHESupport.equalsIgnoreCase("true"))
                        {
                            cmHEEnclosure= true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "addDrawer unhandled error caught: " + e.getMessage());
        }

        // Only CM or CM HE enclosures get a drawer row and FRU children, since only they support
        // DSE.
        if (cmEnclosure || cmHEEnclosure)
        {
            ItemDescriptor row[] = new ItemDescriptor[2];
            row[0] = new ItemDescriptor(drawerID, "----> " + UNIT + drawerID);
            // The description item name uses the current row count, so each row in the table gets
            // its own desc key.
            row[1] = new ItemDescriptor ("desc" + systemIOTable.getRowCount(), " ");
            systemIOTable.addRow(row);
            // find and add the CM FRUs.
            addFruNode(drawer);
        }
    }

    /**
     * Add CM FRUs node to the system I/O table.
     * 
     * @param drawer PIIODRawer data reference
     */
    private void addFruNode(PIIODrawerDataBean drawer)
    {
        Trace.trace(TRACE_MASKT, "-> addFruNode()");
        String fruLocCode = null;
        String type  = drawer.getDrawerID().substring(1,5); //$NON-NLS-1$
        String model = drawer.getDrawerID().substring(6,9); //$NON-NLS-1$
        // The enclosure type and model come from the drawer ID, while FruConfig is keyed by the
        // managed system type and model.
        FruConfig fc = new FruConfig(m_Type, m_Model);

        try
        {
            Map<Object, FruTableEntry> f = fc.queryEnclosureFruInfo(type, model);
            Collection<FruTableEntry> c = f.values();
            ArrayList<FruTableEntry> frus = new ArrayList<FruTableEntry>();
            Iterator<FruTableEntry> it = c.iterator();
            while (it.hasNext())
            {
                // The map values are cast to lists of entries even though they are declared as
                // single entries, so a value of any other type throws and ends all FRU rows for
                // this drawer.
                List<FruTableEntry> fgis = (List<FruTableEntry>) it.next();
                if (fgis != null)
                {
                    Iterator<FruTableEntry> it1 = fgis.iterator();
                    while (it1.hasNext())
                    {
                        FruTableEntry fgi = it1.next();
                        frus.add(fgi);
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKF, "-- fgis is null");
                }
            }

            FruTableEntry[] aFrus = frus.toArray(new FruTableEntry[frus.size()]);
            for (int i = 0; i < aFrus.length; i++)
            {
                // Suffixes are trimmed before sorting and building location codes, so stray spaces
                // change neither the order nor the codes.
                aFrus[i].setLocationSuffix(aFrus[i].getLocationSuffix().trim());
            }
            // Sorting by suffix lists the children of a drawer in a stable order.
            Arrays.sort(aFrus, this);
            for (int i = 0; i < aFrus.length; i++)
            {
                if (useDse(aFrus[i]))
                {
                    // A plain CM enclosure lists every DSE FRU, with a location code of the drawer
                    // ID, a dash and the FRU suffix.
                    if (cmEnclosure)
                    {
                        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.buildDrawerTree process a cmEnclosure");
                        // location code is the drawer id plus the FRU suffix
                        fruLocCode = drawer.getDrawerID() + "-" + aFrus[i].getLocationSuffix();
                        addDrawerNodeChild(fruLocCode, aFrus, i);
                    }
                    else if (cmHEEnclosure)
                    {
                        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.buildDrawerTree process a cmHEEnclosure");
                        // build based on the drawer id's suffix ..
                        fruLocCode = drawer.getDrawerID();
                        int index2 = 0;
                        Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.buildDrawerTree drawerId is " + fruLocCode);
                        // For an HE enclosure only FRUs whose suffix starts with the drawer's own
                        // suffix are listed. For example drawer "U1-P1" with FRU "P1-C3" gives
                        // "U1-P1-C3", while a FRU "P2-C1" is skipped.
                        if ((index2 = fruLocCode.indexOf("-")) != -1)
                        {
                            // suffix of the drawer id
                            String nodeSuffix = fruLocCode.substring(index2 + 1);
                            Trace.trace(TRACE_MASKT, "-> DisplayServiceEffectBean.buildDrawerTree nodeSuffix is " + nodeSuffix
                                        + " FRU suffix is " + aFrus[i].getLocationSuffix());
                            // check suffixes with drawer's suffix
                            if (aFrus[i].getLocationSuffix().startsWith(nodeSuffix))
                            {
                                fruLocCode = fruLocCode.substring(0, index2) + "-" + aFrus[i].getLocationSuffix();
                                addDrawerNodeChild(fruLocCode, aFrus, i);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "!- addFruNode caught exception " + e);
        }
        finally
        {
            Trace.trace(TRACE_MASKT, "<- addFruNode()");
        }
    }

    /**
     * Add supplied FRU node as a child for DSE selection in system I/O table.
     * @param fruLocCode FRU location code
     * @param aFrus array of FruTableEntry Reference being process
     * @param position index to aFrus array
     */
    private void addDrawerNodeChild(String fruLocCode, FruTableEntry[] aFrus, int position)
    {
        ItemDescriptor row[] = new ItemDescriptor[2];
        // indent the table row under the drawer node
        row[0] = new ItemDescriptor(fruLocCode,  "----------> "  + fruLocCode);
        // The description comes from the FRU entry at this position in the sorted array.
        row[1] = new ItemDescriptor ("desc" + systemIOTable.getRowCount(), aFrus[position].getDesc());
        systemIOTable.addRow(row);
    }
}
