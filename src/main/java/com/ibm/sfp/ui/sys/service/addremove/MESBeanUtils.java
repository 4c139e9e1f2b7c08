/*
 * Backs a panel that lists MES orders in the table OrderNumberTable, one row per
 * PersistentMESDataElement showing its order number and its state text. prepare reloads the list
 * through MESTaskletUtils.initializeOrderTable and registers the bean for selection events on that
 * table. It then enables the Next button only when a row is selected and rows exist. update
 * reloads the list and refreshes the panel, while selectionChanged keeps the Next button in step
 * with each later selection. prepare has to run first, since it is where the bean is registered as
 * the table's selection listener.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.mestrack.PersistentMESData;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base bean for panels that let the user select an MES order.
 */
public abstract class MESBeanUtils
    extends PanelBean
    implements TaskSelectionListener
{
    // common constants

    /**
     * Redirection of trace symbolic constant.
     */
    private static final String TRACE_MASKT = "XTVMESBT";

    /**
     * Redirection of trace symbolic constant.
     */
    private static final String TRACE_MASKF = "XRVMESBF";

    static final String EVENT = "event";

    static final String CANCEL_BUTTON = "CancelButton";

    static final String NEXT_BUTTON = "NextButton";

    // selection keys
    public static final String KEY_SELECTION = "selection";

    // button IDs
    public static final String NEW_MES_BUTTON = "AddMESButton";
    
    // events 
    static final String CANCEL = "CANCEL";
    
    public static final String KEY_ORDER_NUMBER = "OrderNumber";

    public static final String KEY_MES_DATA = "MESData";
    
    public static final String CREATE_MES_ORDER = "createMESOrder";
    public static final String CLOSE_MES_ORDER = "closeMESOrder";
    
    public static final String SELECT_MES_ORDER = "selectMESOrder";

    // Keys used to store or retrieve values from Context
    public static final String KEY_BEAN = "bean";

    // MES Maintenance actions
    public static final String OPEN_MES = "OpenMES";

    public static final String ADD_MES = "AddMES";

    public static final String DISPLAY_MES = "DisplayMES";
    
    public static final String REFRESH_MES = "RefreshMES";
    
    public static final String LIST_MES = "ListMES";

    // Table IDs
    public static final String TABLE_NAME = "OrderNumberTable";

    // Table data
    protected ItemDescriptor[][] m_idOrderNumberTable;

    protected ColumnDescriptor[] m_cdOrderNumberTableStructure;

    protected int[] m_iOrderNumberTableSelection;

    /**
     * Type and model start as empty strings and are replaced by the constructor's arguments; the
     * selected system stays empty until setSelectedSystem is called.
     */
    protected String m_sType = "";

    protected String m_sModel = "";
    
    protected String m_sSelectedSystem = "";

    protected String m_sBeanName = "";

    protected String m_sOrderNumber = "";

    /**
     * Starts as an empty list so the row count is 0 before prepare loads data. setMESData swaps in
     * the given list reference.
     */
    protected List<PersistentMESDataElement> mesData = new ArrayList<PersistentMESDataElement>();

    public MESBeanUtils(String type, String model)
    {
        Trace.trace(TRACE_MASKT, "-> MESBeanUtils.ctor()");
        m_sType = type;
        m_sModel = model;
        Trace.trace(TRACE_MASKT, "<- MESBeanUtils.ctor()");
    }

    public void setSelectedSystem(String s)
    {
        m_sSelectedSystem = s;
    }

    public String getSelectedSystem()
    {
        return m_sSelectedSystem;
    }

    public void setOrderNumberTableSelection(int[] selected)
        throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "-> MESBeanUtils.setOrderNumberTableSelection: " + selected);
        // The array is kept as given, not copied; prepare and selectionChanged read only its
        // length and its first element.
        m_iOrderNumberTableSelection = selected;
    }

    public int[] getOrderNumberTableSelection()
    {
        return m_iOrderNumberTableSelection;
    }

    /**
     * Row edits coming back from the panel are ignored, because the rows are rebuilt only from
     * mesData.
     */
    public void setOrderNumberTableRowAt(int index,
                                         ItemDescriptor[] items)
        throws IllegalUserDataException
    {
        // EMPTY
    }

    public ItemDescriptor[] getOrderNumberTableRowAt(int index)
    {
        ItemDescriptor[] aItemDescriptorRow = null;
        Trace.trace(TRACE_MASKT, "-> MESBeanUtils.getOrderNumberTableRowAt " + index);
        // Any NullPointerException or IndexOutOfBoundsException in this block is traced and
        // swallowed, and the method then returns null instead of throwing. Examples are index 2 on
        // a two-element list, or a state value outside ORDER_STATES, since
        // ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException.
        try
        {
            Trace.trace(TRACE_MASKT,
                        "-- MESBeanUtils.getOrderNumberTableRowAt creating item descriptor: " + mesData.get(index).toString());
            String strOrderNumber = mesData.get(index).getData().getMesOrderNumber();
            // The state text is found by using getState() as an index into
            // PersistentMESData.ORDER_STATES.
            String strState = PersistentMESData.ORDER_STATES[mesData.get(index).getData().getState()];
            aItemDescriptorRow = new ItemDescriptor[2];
            // Cell names append the row index, e.g. OrderNumber0 and State0 for the first row.
            aItemDescriptorRow[0] = new ItemDescriptor(KEY_ORDER_NUMBER + index, strOrderNumber);

            aItemDescriptorRow[1] = new ItemDescriptor("State" + index, strState);

        } catch (NullPointerException npe)
        {
            Trace.trace(TRACE_MASKT,
                        "-- ERROR: MESBeanUtils.getOrderNumberTableRowAt: mesData list is null - " + npe.getMessage());
        } catch (IndexOutOfBoundsException iobe)
        {
            Trace.trace(TRACE_MASKT, "-- ERROR: MESBeanUtils.getOrderNumberTableRowAt: " + iobe.getMessage());
        }
        Trace.trace(TRACE_MASKT, "<- MESBeanUtils.getOrderNumberTableRowAt");
        return aItemDescriptorRow;
    }

    public void setMESData(List<PersistentMESDataElement> mesData)
    {
        this.mesData = mesData;
    }

    public List<PersistentMESDataElement> getMESData()
    {
        return mesData;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
        throws IllegalUserDataException
    {
        // EMPTY
    }

    public int getOrderNumberTableRowCount()
    {
        // Reads mesData directly, so the count always matches the list most recently set.
        Trace.trace(TRACE_MASKT, "MESBeanUtils.getOrderNumberTableRowCount(): " + mesData.size());
        return mesData.size();
    }

    public int getOrderNumberTableRowStatus()
    {
        return 3;
    }

    public void load()
    {
        Trace.trace(TRACE_MASKT, "MESBeanUtils.load()");
    }

    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "MESBeanUtils.prepare()");
        // initialize the list again by fetching the persistent mes data
        setMESData(MESTaskletUtils.initializeOrderTable());
        UserTaskManager utm = getUserTaskManager();
        utm.addTaskSelectionListener(this, TABLE_NAME);
        // Next starts disabled when there is no selection, when the selection array is empty, or
        // when there are no rows. Example: a kept selection {0} with an empty reloaded list still
        // disables Next.
        if ((getOrderNumberTableSelection() == null) || (getOrderNumberTableSelection().length < 1)
            || (getOrderNumberTableRowCount() < 1))
        {
            utm.setEnabled(NEXT_BUTTON, false);
        } else
        {
            utm.setEnabled(NEXT_BUTTON, true);
        }
        // Makes the panel re-read the reloaded rows and the new button state.
        utm.refreshAllElements();
    }

    public void save()
    {
        Trace.trace(TRACE_MASKT, "MESBeanUtils.save()");
    }

    /**
     * updateData is only traced; every update refetches the whole order list and refreshes the
     * panel.
     */
    public void update(Object updateData)
    {
        UserTaskManager utm = getUserTaskManager();
        Trace.trace(TRACE_MASKT, "MESBeanUtils.update(" + updateData + ")");
        // initialize the list again by fetching the persistent mes data
        setMESData(MESTaskletUtils.initializeOrderTable());
        utm.refreshAllElements();
    }

    public void selectionChanged(TaskSelectionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> MESBeanUtils.selectionChanged()");
        String selectionTable = event.getElementName();
        UserTaskManager utm = getUserTaskManager();
        // Elements are stored before the selection is read, so the check below sees the bean after
        // the panel has written its values.
        utm.storeAllElements();
        Trace.trace(TRACE_MASKT, "-- event is from: " + selectionTable);
        // Events from other elements only cause the store, and the Next button is left as it was.
        if (selectionTable.equals(TABLE_NAME))
        {
            int[] aiSelectedRow = getOrderNumberTableSelection();
            if ((aiSelectedRow != null) && (aiSelectedRow.length > 0))
            {
                Trace.trace(TRACE_MASKT, "-- selectionChanged - selected index: " + aiSelectedRow[0]);
                // Only the first selected index is scrolled into view, even when several rows are
                // selected.
                utm.ensureIndexIsVisible(TABLE_NAME, aiSelectedRow[0]);
                utm.setEnabled(NEXT_BUTTON, true);
            } else
            {
                Trace.trace(TRACE_MASKT, "-- selectionChanged - selected index is null or empty");
                utm.setEnabled(NEXT_BUTTON, false);
            }
        }
        Trace.trace(TRACE_MASKT, "<- MESBeanUtils.selectionChanged()");
    }
}
