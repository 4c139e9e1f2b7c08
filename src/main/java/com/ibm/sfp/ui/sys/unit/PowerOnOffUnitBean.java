package com.ibm.sfp.ui.sys.unit;

import com.ibm.hsc.client.PIIOBusDataBean;
import com.ibm.hsc.client.PIIODrawerDataBean;
import com.ibm.hsc.client.PIIOSlotDataBean;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.ui.sys.service.TreeNodeDebugUtil;
import com.ibm.sfp.ui.sys.service.TreeNodeInfo;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TreeTableNodeDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This bean manages the table and objects that will allow users to power
 * units of the System IO on and off.
 */
public class PowerOnOffUnitBean extends PanelBean
{

    /**
     * Structure of the table.
     */
    private transient ColumnDescriptor[] m_cdSystemIO;

    /**
     * The currently selected rows of the table.
     */
    private transient TreeTableNodeDescriptor m_ttndSystemIOSelection[];

    /**
     * The model for System IO table bean data.
     */
    private transient TreeTableNodeDescriptor m_ttndSysRoot;

    /**
     * The profile model for System IO table bean data.
     */
    private transient TreeTableNodeDescriptor m_ttndProfRoot;

    /**
     * Hashtable holding the drawer beans of the system
     */
    private Hashtable m_ioHash;

    /**
     * Hashtable relating drc indices to a tree descriptor node.
     */
    private Hashtable m_sysSlots;

    /**
     * Counter used as the source of posted tasklet requests.
     */
    private int taskletRequestNum = 0;

    private String m_sSelectedSystem = null;

    private String m_sDescription = null;

    private String lastSelLocCode;

    private transient Object locCodeLock;

    private static final String M_SYS_ROOT_NAME = "SysRoot";
    private static final String M_DSCRP_COL_SUF = "Dscrp";
    private static final String M_LOCODE_COL_SUF = "LoCode";

    /**
     * The UI button identifiers
     */
    protected final static String TREE_TABLE = "SystemIOTree";
    protected final static String POWER_ON = "PowerOnButton";
    protected final static String POWER_OFF = "PowerOffButton";
    protected final static String ADVANCED_BUTTON = "AdvancedButton";

    /**
     * The keys into the TaskletRequest's data for the location code and the action event.
     */
    final static String KEY_LOCCODE = "locCode";
    final static String KEY_SELSYSTEM = "selSys";
    final static String KEY_DESCRIPTION = "description";
    final static String LOC_SELECTED = "locCodeSel";
    final static String KEY_INPOWERDOMAIN = "pwrDomain";
    final static String EVENT = "event";
    final static String CANCEL_BUTTON = "CancelButton";
    final static String OK_BUTTON = "OKButton";
    final static String CANCEL = "CANCEL";
    final static String RESET_LOCK = "ResetServiceLockRadioButton";
    final static String SET_LOCK = "SetServiceLockRadioButton";
    final static String SYS_ACTIVATE = "SystemLevelActivateRadioButton";
    final static String SYS_DEACTIVATE = "SystemLevelDeactivateRadioButton";

    private static final String TRACE_MASKT = "JPWRXBNT";

    private static final String TRACE_MASKF = "JPWRXBNF";

    private static final String TRACE_MASKD = "JPWRXBND";

    private String DCA;

    private String UNIT;

    private String BUS;

    /**
     * Standard Constructor
     */
    public PowerOnOffUnitBean(Hashtable ioHash)
    {
        Trace.trace(TRACE_MASKT, "<> PowerOnOffUnitBean.ctor()");
        m_ioHash = ioHash;
    }

    public void setSelectedSystem(String selSystem)
    {
        m_sSelectedSystem = selSystem;
    }

    public String getSelectedSystem()
    {
        return m_sSelectedSystem;
    }

    /**
     * Nothing to verify on this page.
     */
    public void verifyChanges()
    {
    }

    /**
     * Nothing to commit on this page.
     */
    public void save()
    {
    }

    /**
     * This method is responsible for returning the column structure of the
     * sysio table.
     * 
     * @return ColumnDescriptor[] -- column structure of the table
     */
    public ColumnDescriptor[] getSystemIORowStructure()
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.getSystemIORowStructure()");
        if (m_cdSystemIO == null)
        {
            // make room for 2 columns
            Locale locale = null;
            try
            {
                locale = ClientUserContext.staticGetLocale();
            }
            catch (NullContextException nce)
            {
                locale = Locale.getDefault();
            }
            String DESCRIPTION = new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "DESCRIPTION").toString(locale); //$NON-NLS-1$ //$NON-NLS-2$
            String LOCATION_CODE = new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "LOCATION_CODE").toString(locale); //$NON-NLS-1$ //$NON-NLS-2$
            m_cdSystemIO = new ColumnDescriptor[2];
            m_cdSystemIO[0] = new ColumnDescriptor("SystemIODescription", DESCRIPTION); //$NON-NLS-1$
            m_cdSystemIO[0].setDefaultWidth(20);
            m_cdSystemIO[1] = new ColumnDescriptor("SystemIOLocationCode", LOCATION_CODE); //$NON-NLS-1$
            m_cdSystemIO[1].setDefaultWidth(20);
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.getSystemIORowStructure()");
        return m_cdSystemIO;
    }

    /**
     * This method is responsible for forwarding the I/O selections from the task bar
     * to the data layer for further processing.
     * 
     * @param selected -- the selected items in the table
     */
    public void setSystemIOSelection(TreeTableNodeDescriptor[] selected)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.setSystemIOSelection()");
        m_ttndSystemIOSelection = selected;
        UserTaskManager utm = getUserTaskManager();
        // Only the first selected row drives the buttons and the posted request; column 0 is read
        // as the description and column 1 as the location code.
        if (m_ttndSystemIOSelection != null && m_ttndSystemIOSelection.length > 0)
        {
            ItemDescriptor treeItemDesc[] = m_ttndSystemIOSelection[0].getColumnData();
            // locCodeLock is created in prepare(), so a selection arriving before prepare() has
            // run would synchronize on null and throw NullPointerException.
            synchronized (locCodeLock)
            {
                m_sDescription = treeItemDesc[0].getTitle();
                lastSelLocCode = treeItemDesc[1].getTitle();
                Trace.trace(TRACE_MASKF, "m_sDescription/lastSelLocCode are <" + m_sDescription + "/" + lastSelLocCode + ">");
                // NB treeNode value of "root" signifies that the root node is selected
                if (m_ttndSystemIOSelection[0].getName().equals("root"))
                {
                    Trace.trace(TRACE_MASKF, "-- selected treeNode is the root, disable all buttons");
                    // The sentinel "root" replaces the location code so the request and later
                    // button actions refer to the whole system row rather than its empty column.
                    lastSelLocCode = "root";
                }
                // drawer nodes have an empty location code, use the drawer id instead
                else if (lastSelLocCode != null && lastSelLocCode == "")
                {
                    Trace.trace(TRACE_MASKF, "-- treeNode is a drawer/unit");
                    // Only drawer nodes have a PIIODrawerDataBean as their cim bean; the cast
                    // would fail for a bus or slot row with an empty location code.
                    TreeNodeInfo drawerNodeInfo = (TreeNodeInfo) m_ttndSystemIOSelection[0].getUserObject();
                    PIIODrawerDataBean drawerBean = (PIIODrawerDataBean) drawerNodeInfo.getCimBean();
                    lastSelLocCode = drawerBean.getDrawerID();
                }
                Trace.trace(TRACE_MASKF, "-- treeNode is NOT null, lastSelLocCode is " + lastSelLocCode);
                // All three buttons are disabled on every new selection and stay so until update()
                // receives a matching reply that reports the unit is in a power domain.
                utm.setEnabled(ADVANCED_BUTTON, false);
                utm.setEnabled(POWER_ON, false);
                utm.setEnabled(POWER_OFF, false);
            }
            PanelTaskletRequest request = new PanelTaskletRequest();
            // Each request gets a new increasing source number, so requests from consecutive
            // selections can be told apart.
            request.setSource(new Integer(++taskletRequestNum));
            request.setData(KEY_LOCCODE, lastSelLocCode);
            request.setData(EVENT, LOC_SELECTED);
            try
            {
                // A failure to post is only traced, so the buttons remain disabled for this
                // selection.
                postTaskletRequest(request);
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "-- exception posting tasklet request, e is " + e);
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, "-- treeNode is null or has no length due to no buttons selected (i.e. deselection action)");
            utm.setEnabled(ADVANCED_BUTTON, false);
            utm.setEnabled(POWER_ON, false);
            utm.setEnabled(POWER_OFF, false);
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.setSystemIOSelection()");
    }

    /**
     * This method is responsible for returning the I/O selections from the task bar
     * in this case. Since the system is represented with the same table structure,
     * the same selection can be reused.
     * 
     * @return TreeTableNodeDescriptor[]
     * 
     */
    public TreeTableNodeDescriptor[] getSystemIOSelection()
    {
        return m_ttndSystemIOSelection;
    }

    /**
     * This method does nothing; the table model is built in prepare().
     * 
     * @param ttndRoot -- the root of the table data
     */
    public void setSystemIO(TreeTableNodeDescriptor ttndRoot)
    {
    }

    /**
     * This method is responsible for returning the child nodes for the table
     * descriptor in the model. If null parent is passed, the root of the model
     * is requested.
     * 
     * @param parent -- parent node
     * @return TreeTableNodeDescriptor - children of the parent -- Can be null
     * in case of no children and should be handled in the framework.
     */
    public TreeTableNodeDescriptor[] getSystemIOChildren(TreeTableNodeDescriptor parent)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.getSystemIOChildren()");
        TreeTableNodeDescriptor[] children = null;
        if (parent == null)
        {
            children = new TreeTableNodeDescriptor[1];
            // The top-level node is named "root", the name setSystemIO selection and
            // getSystemIOChildren test for; its three empty columns keep the root row blank.
            children[0] = new TreeTableNodeDescriptor("root", m_sSelectedSystem, new ItemDescriptor[] { new ItemDescriptor("a", ""), //$NON-NLS-1$ //$NON-NLS-2$ 
                    new ItemDescriptor("b", ""), new ItemDescriptor("c", "") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        else if (parent.getName().equals("root"))
        {
            // Children of the displayed root come from m_ttndSysRoot, which is never shown itself,
            // so drawers appear directly under the selected system's row.
            children = ((TreeNodeInfo) (m_ttndSysRoot.getUserObject())).getChildren();
        }
        else
        {
            // Every non-root node must carry a TreeNodeInfo user object; buildSystemIO and its
            // helpers set one on each node they create.
            children = ((TreeNodeInfo) (parent.getUserObject())).getChildren();
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.getSystemIOChildren()");
        return children;
    }

    /**
     * This method is responsible for returning the capabilities, most likely
     * links or automations on the panel. In our case, this will not be used.
     * 
     * @return Capabilities -- returned capabilities for the bean
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    /**
     * This method does nothing; the data is loaded in prepare().
     */
    public void load()
    {
    }

    /**
     * This method is responsible for updating the panel content in response
     * to tasklets returning data.
     */
    @Override
    public void update(Object inData)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.update()");
        UserTaskManager utm = getUserTaskManager();
        HashMap data = (HashMap) inData;
        // The reply must carry a non-null KEY_LOCCODE, since equals() is called on it.
        String locCode = (String) data.get(KEY_LOCCODE);
        // KEY_INPOWERDOMAIN must be present as a Boolean in every reply; a missing entry throws
        // NullPointerException when unboxed.
        boolean inPowerDomain = ((Boolean) data.get(KEY_INPOWERDOMAIN)).booleanValue();
        synchronized (locCodeLock)
        {
            // Replies come back asynchronously; a reply is applied only when its location code
            // matches the current selection, so a stale reply for an earlier row cannot enable the
            // buttons for a different one.
            if (locCode.equals(lastSelLocCode))
            {
                if (inPowerDomain)
                {
                    utm.setEnabled(ADVANCED_BUTTON, true);
                    utm.setEnabled(POWER_ON, true);
                    utm.setEnabled(POWER_OFF, true);
                }
                // else buttons stay disabled
            }
            // else the selection changed meanwhile
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.update()");
    }

    /**
     * This method is responsible for building the model for the table to hold
     * the data.
     */
    @Override
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.prepare()");
        UserTaskManager utm = getUserTaskManager();
        Locale locale = utm.getLocale();
        DCA = new LocalizableText("com.ibm.hsc.common.bundles.LPARBundle", "DCA").toString(locale); //$NON-NLS-1$ //$NON-NLS-2$
        // The unit and bus labels get a trailing space so node titles read as label followed by
        // the id.
        UNIT = new LocalizableText("com.ibm.hsc.common.bundles.LPARBundle", "UNIT").toString(locale) + " "; //$NON-NLS-1$ //$NON-NLS-2$
        BUS = new LocalizableText("com.ibm.hsc.common.bundles.LPARBundle", "BUS").toString(locale) + " "; //$NON-NLS-1$ //$NON-NLS-2$
        // System IO
        m_ttndSystemIOSelection = new TreeTableNodeDescriptor[0];
        m_sysSlots = new Hashtable<>();
        // Build System Level
        buildSystemIO();
        // buttons stay disabled until a slot is selected
        locCodeLock = new Object();
        utm.setEnabled(ADVANCED_BUTTON, false);
        utm.setEnabled(POWER_ON, false);
        utm.setEnabled(POWER_OFF, false);

        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.prepare()");
    }

    void removeSubTree(TreeTableNodeDescriptor aNode, TreeNodeInfo nodeInfo, TreeNodeInfo parentNodeInfo)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.removeSubTree()");

        // Children are removed depth-first before the node itself is detached from its parent.
        if (!aNode.isLeaf())
        {
            TreeTableNodeDescriptor[] children = nodeInfo.getChildren();
            for (int i = 0; i < children.length; i++)
            {
                removeSubTree(children[i], (TreeNodeInfo) (children[i].getUserObject()), nodeInfo);
            }
        }
        String nodeName = aNode.getName();
        parentNodeInfo.removeChild(nodeName);

        // Prints the profile tree after each removal, so a large subtree prints once per removed
        // node.
        TreeNodeDebugUtil.printSubTree(m_ttndProfRoot, 0, true);

        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.removeSubTree()");
        return;
    }

    private void buildBusTree(TreeTableNodeDescriptor busNode, TreeNodeInfo busNodeInfo, String busLoCode,
            PIIOBusDataBean busBean)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.buildBusTree()");
        PIIOSlotDataBean slotBean = null;
        TreeTableNodeDescriptor slotNode = null;
        String slotNodeName = null;
        TreeNodeInfo slotNodeInfo = null;
        ItemDescriptor dscrp = null;
        ItemDescriptor loCode = null;
        String slotNodeTitle = null;
        String slotDscrp = null;
        Locale locale = getUserTaskManager().getLocale();
        Enumeration slotE = busBean.getSlots().elements();
        //
        // Enumerate through slots
        while (slotE.hasMoreElements())
        {
            slotBean = (PIIOSlotDataBean) slotE.nextElement();
            // Slot node names extend the bus node name with the DRC index, for example bus node
            // "U5791_3" and index "17" give "U5791_3_17", keeping names unique per bus.
            slotNodeName = busNode.getName() + "_" + slotBean.getDrcIndex(); //$NON-NLS-1$
            try
            {
                // A slot whose description is null or cannot be read still gets a row, with an
                // empty description.
                slotDscrp = slotBean.getBestKnownDescription();
                if (slotDscrp == null)
                {
                    slotDscrp = ""; //$NON-NLS-1$
                }
            }
            catch (Throwable t)
            {
                slotDscrp = ""; //$NON-NLS-1$
            }
            dscrp = new ItemDescriptor(slotNodeName + M_DSCRP_COL_SUF, slotDscrp);
            // The slot location code is the bus location code, a hyphen and the slot location.
            loCode = new ItemDescriptor(slotNodeName + M_LOCODE_COL_SUF, busLoCode + "-" + slotBean.getLocation()); //$NON-NLS-1$
            // Node Title based on IOA/SLOT designation
            LocalizableText lText;
            // A non-IOP slot with a parent DRC index other than "0" is titled as an IOA slot;
            // everything else is titled as a plain slot.
            if ((!slotBean.isIOP()) && (slotBean.getParentDrcIndex() != null) && !slotBean.getParentDrcIndex().equals("0")) //$NON-NLS-1$
            {
                lText = new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "IOA_SLOT", new Object[] { slotBean.getLocation() }); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                lText = new LocalizableText("com.ibm.hsc.common.bundles.PIHSCCommonBundle", "SLOT", new Object[] { slotBean.getLocation() }); //$NON-NLS-1$ //$NON-NLS-2$
            }
            slotNodeTitle = lText.toString(locale);
            slotNode = new TreeTableNodeDescriptor(slotNodeName, slotNodeTitle, new ItemDescriptor[] { dscrp, loCode }, null, null);
            slotNodeInfo = new TreeNodeInfo(busNode, slotBean, false);
            slotNode.setUserObject(slotNodeInfo);
            slotNode.setLeaf(true); // Special Leaf
            busNodeInfo.addChild(slotNodeName, slotNode);
            // Keep track of slots
            m_sysSlots.put(slotBean.getDrcIndex(), slotNode);
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.buildBusTree()");
    }

    private void buildDrawerTree(TreeTableNodeDescriptor drawerNode, String drawerNodeName, TreeNodeInfo drawerNodeInfo,
            PIIODrawerDataBean drawerBean)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.buildDrawerTree(4)");
        PIIOBusDataBean busBean = null;
        TreeTableNodeDescriptor busNode = null;
        String busID = null;
        String busNodeName = null;
        String busLoCode = null;
        TreeNodeInfo busNodeInfo = null;
        ItemDescriptor dscrp = null;
        ItemDescriptor loCode = null;
        Enumeration busesE = drawerBean.getBuses().elements();
        //
        // Build out the Buses
        while (busesE.hasMoreElements())
        {
            busBean = (PIIOBusDataBean) busesE.nextElement();
            busID = busBean.getBusID();
            busNodeName = drawerNodeName + "_" + busID; //$NON-NLS-1$
            busLoCode = busBean.getBusLocationCode();
            dscrp = new ItemDescriptor(busNodeName + M_DSCRP_COL_SUF, ""); //$NON-NLS-1$
            loCode = new ItemDescriptor(busNodeName + M_LOCODE_COL_SUF, busLoCode);
            busNode = new TreeTableNodeDescriptor(busNodeName, BUS + busID, new ItemDescriptor[] { dscrp, loCode }, null, null);
            busNodeInfo = new TreeNodeInfo(drawerNode, busBean, false);
            busNode.setUserObject(busNodeInfo);
            // Slots are added to the bus before the bus is attached to its drawer.
            buildBusTree(busNode, busNodeInfo, busLoCode, busBean);
            drawerNodeInfo.addChild(busNodeName, busNode);
        }
        //
        // Add fake DCA-E1 and DCA-E2 nodes
        if ((drawerNodeName.startsWith("U7040") || drawerNodeName.startsWith("U5791") || drawerNodeName.startsWith("U5794")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                && (drawerNodeName.indexOf("-") == -1)) { //$NON-NLS-1$
            dscrp = new ItemDescriptor(drawerNodeName + "_E1" + M_DSCRP_COL_SUF, DCA); //$NON-NLS-1$
            loCode = new ItemDescriptor(drawerNodeName + "_E1" + M_LOCODE_COL_SUF, drawerNodeName + "-E1"); //$NON-NLS-1$//$NON-NLS-2$
            busNode = new TreeTableNodeDescriptor(drawerNodeName + "_E1", UNIT + drawerNodeName + "-E1",
                    new ItemDescriptor[] { dscrp, loCode }, null, null); //$NON-NLS-1$
            // A null bean marks these nodes as having no backing data object.
            busNodeInfo = new TreeNodeInfo(drawerNode, null, false);
            busNode.setUserObject(busNodeInfo);
            busNode.setLeaf(true); // Special Leaf
            drawerNodeInfo.addChild(drawerNodeName + "_E1", busNode);
            //
            // DCA-E2
            dscrp = new ItemDescriptor(drawerNodeName + "_E2" + M_DSCRP_COL_SUF, DCA); //$NON-NLS-1$
            loCode = new ItemDescriptor(drawerNodeName + "_E2" + M_LOCODE_COL_SUF, drawerNodeName + "-E2"); //$NON-NLS-1$//$NON-NLS-2$
            busNode = new TreeTableNodeDescriptor(drawerNodeName + "_E2", UNIT + drawerNodeName + "-E2",
                    new ItemDescriptor[] { dscrp, loCode }, null, null); //$NON-NLS-1$
            busNodeInfo = new TreeNodeInfo(drawerNode, null, false);
            busNode.setUserObject(busNodeInfo);
            busNode.setLeaf(true); // Special Leaf
            drawerNodeInfo.addChild(drawerNodeName + "_E2", busNode); //$NON-NLS-1$
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.buildDrawerTree()");
    }

    private void buildSystemIO()
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.buildSystemIO()");
        // This root is the hidden parent of all drawers; m_ttndSysRoot must hold a TreeNodeInfo
        // since getSystemIOChildren reads its children.
        m_ttndSysRoot = new TreeTableNodeDescriptor(M_SYS_ROOT_NAME, "", new ItemDescriptor[0]); //$NON-NLS-1$
        m_ttndSysRoot.setUserObject(new TreeNodeInfo(null, null, false));
        Enumeration drawersE = m_ioHash.elements();
        // With no drawers, the root stays childless and the table shows only the system row.
        if (drawersE == null)
        {
            return;
        }
        TreeNodeInfo rootNodeInfo = (TreeNodeInfo) m_ttndSysRoot.getUserObject();
        PIIODrawerDataBean drawerBean = null;
        TreeTableNodeDescriptor drawerNode = null;
        String drawerID = null;
        TreeNodeInfo drawerNodeInfo = null;
        ItemDescriptor dscrp = null;
        ItemDescriptor loCode = null;
        //
        // Build Out Drawers
        while (drawersE.hasMoreElements())
        {
            Trace.trace(TRACE_MASKF, "-- more drawer elements detected");
            drawerBean = (PIIODrawerDataBean) drawersE.nextElement();
            drawerID = drawerBean.getDrawerID();
            Trace.trace(TRACE_MASKF, "-- drawer id is " + drawerID);
            dscrp = new ItemDescriptor(drawerID + M_DSCRP_COL_SUF, ""); //$NON-NLS-1$
            // Drawer rows get an empty location code, which setSystemIOSelection relies on to
            // detect a drawer and use its drawer id instead.
            loCode = new ItemDescriptor(drawerID + M_LOCODE_COL_SUF, ""); //$NON-NLS-1$
            drawerNode = new TreeTableNodeDescriptor(drawerID, UNIT + drawerID, new ItemDescriptor[] { dscrp, loCode }, null, null);
            drawerNodeInfo = new TreeNodeInfo(m_ttndSysRoot, drawerBean, false);
            drawerNode.setUserObject(drawerNodeInfo);
            buildDrawerTree(drawerNode, drawerID, drawerNodeInfo, drawerBean);
            rootNodeInfo.addChild(drawerID, drawerNode);
        }
        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.buildSystemIO()");
    }

    /**
     * Find out the location code for a particular drawer-component id
     * 
     * @param drcIndexStr
     * @return the location code, or null if the slot is unknown
     */
    public String drcToLocCode(String drcIndexStr)
    {
        TreeTableNodeDescriptor treeNode = (TreeTableNodeDescriptor) m_sysSlots.get(drcIndexStr);
        if (treeNode == null)
        {
            return null;
        }
        // Column 1 of a slot node holds its composed location code.
        return treeNode.getColumnData()[1].getTitle();
    }

    /**
     * Find out the slot Description for a particular drawer-component id
     * 
     * @param drcIndexStr
     * @return the slot description, or null if the slot is unknown
     */
    public String getSlotDescription(String drcIndexStr)
    {
        String description = null;
        TreeTableNodeDescriptor treeNode = (TreeTableNodeDescriptor) m_sysSlots.get(drcIndexStr);
        if (treeNode != null)
        {
            // Column 0 of a slot node holds its description, which may be empty but not null.
            description = treeNode.getColumnData()[0].getTitle();
        }
        return description;
    }

    /**
     * This method is responsible for acting on the button selections from the task bar
     * and posting the matching tasklet request.
     * 
     * @param event -- action event received from the bean gateway
     */
    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> PowerOnOffUnitBean.panelAction(TaskActionEvent) for " + this);
        PanelTaskletRequest request = new PanelTaskletRequest();
        String element = event.getElementName();
        Trace.trace(TRACE_MASKF, "PowerOnOffUnitBean.panelAction() element is " + element);
        // Cancel is recognized by the element name suffix or the action command, and disposes the
        // panel.
        if (element.endsWith(CANCEL_BUTTON) || event.getActionCommand().equals(CANCEL))
        {
            Trace.trace(TRACE_MASKT, "-- about to post Cancel command, disposing " + this);
            request.setDisposed();
            postTaskletRequest(request);
        }
        else if (element.equals(POWER_ON))
        {
            Trace.trace(TRACE_MASKF, "-- about to post POWER_ON button selection...");
            request.setData(EVENT, POWER_ON);
            // Sends the location code of the last selected row; the button is enabled only after a
            // matching reply for that row.
            request.setData(KEY_LOCCODE, lastSelLocCode);
            postTaskletRequest(request);
        }
        else if (element.equals(POWER_OFF))
        {
            Trace.trace(TRACE_MASKF, "-- about to post POWER_OFF button selection...");
            request.setData(EVENT, POWER_OFF);
            request.setData(KEY_LOCCODE, lastSelLocCode);
            postTaskletRequest(request);
        }
        else if (element.equals(ADVANCED_BUTTON))
        {
            Trace.trace(TRACE_MASKF, "-- about to post the ADVANCED... button selection...");
            request.setData(EVENT, ADVANCED_BUTTON);
            request.setData(KEY_SELSYSTEM, m_sSelectedSystem);
            request.setData(KEY_DESCRIPTION, m_sDescription);
            request.setData(KEY_LOCCODE, lastSelLocCode);
            postTaskletRequest(request);
        }
        else
        {
            Trace.trace(TRACE_MASKT, "-- unknown element selected: <" + element + ">");
        }

        Trace.trace(TRACE_MASKT, "<- PowerOnOffUnitBean.panelAction()");
    }
}
