/*
 * Fills a panel table named LEDTable with system attention LED information. It uses one of two
 * layouts: name/state pairs gathered through addResult when the CV flag is set, or one row per
 * partition with its name, number and LED state built from the parallel partition lists. Callers
 * set the flag, lists and working LED state before prepare(), which chooses the row builder and
 * adds rows through the user task manager. load() gives a missing system name a placeholder that
 * getSelectedSystem later localizes. panelAction disposes the panel when OK or CANCEL is pressed.
 */
package com.ibm.sfp.ui.sys.led.attn;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;

public class SysAttnLEDBean extends PanelBean implements DataBean, ServiceUtilErrorIds
{
    private static final String TRACE_MASKT = "JSYSLEDT";
    private static final String TRACE_MASKF = "JSYSLEDF";
    private static final String TRACE_MASKD = "JSYSLEDD";

    private static final String LED_SYS_ATTN_MENU_CMD = "SysAttnLEDMenuSelected.DeactivateSysAttnLED";
    private static final String LED_PARTITION_MENU_CMD = "SysAttnLEDMenuPartition.DeactivatePartitionLED";
    private static final int NUM_LPAR_COLUMNS = 3;
    private static final int NUM_SYSTEM_COLUMNS = 2;
    protected static final String SYSTEM_LED_STATE = "SystemLEDState";

    protected static final String LED_TABLE_NAME = "LEDTable";

    private static final String UNKNOWN = "Unknown";
    /**
     * Localized text shown wherever the raw UNKNOWN marker or an unrecognised LED state would
     * appear, with "Unknown" passed as the default text.
     */
    private final String UNKNOWN_TRANS = 
    	HSCResourceBundleUtil.getMessage(
				"SFPResourceBundle",
				"UNKNOWN",
				"Unknown");

    public static final String OK_BUTTON = "OKButton"; //$NON-NLS-1$
    public static final String CANCEL = "CANCEL"; //$NON-NLS-1$

	private final String LED_STATE_ACTIVE_TRANS = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "ACTIVE", "Active");
    private final String LED_STATE_INACTIVE_TRANS = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "INACTIVE", "Inactive");

    private String m_status;
    /**
     * m_names and m_states are parallel lists: addResult appends to both, so index i in each
     * describes the same table row, and clearResults empties both together.
     */
    private ArrayList m_names;
    private ArrayList m_states;

    // let the user specify whether we're on a cv system, or not...

    private boolean m_isCvSystem;

    /**
     * Read by prepare() to pick the table layout, so it must be set first; it defaults to false,
     * which selects the partition layout.
     */
    public void setCvSystem(boolean value)
    {
        m_isCvSystem = value;
    }

    public SysAttnLEDBean()
    {
        super();
        m_status = "";
        m_names = new ArrayList();
        m_states = new ArrayList();
    }

    public void addResult(String name, String result)
    {
        m_names.add(name);
        m_states.add(result);
    }

    /**
     * Stores the text form of the LocalizableText, so a null result throws here rather than adding
     * an entry.
     */
    public void addResult(String name, LocalizableText result)
    {
        addResult(name, result.toString());
    }

    public void clearResults()
    {
        m_names.clear();
        m_states.clear();
    }

    public void setStatus(String status)
    {
        m_status = status;
    }

    public void setStatus(LocalizableText status)
    {
        setStatus(status.toString());
    }

    public String getStatus()
    {
        return m_status;
    }
    
    /**
     * Defaults to 0, so if setWorkingLEDState is never called prepareLPar reports the system LED
     * as Inactive.
     */
    private int m_iState = 0;
    /**
     * The partition name, number and LED state lists are read by index together in prepareLPar;
     * the names list sets the row count, so the other two must be at least as long.
     */
    private ArrayList m_alPartitionNames = null;
    private ArrayList m_alPartitionNumbers = null;
    private ArrayList m_alPartitionLEDStates = null;
    private ArrayList m_alSelectedPartitionNumbers = null;
    private String m_sSelectedSystem = null;
    private String m_sLEDState;
    
    /**
     * Please be SURE to set this, prior to preparing.
     *  1 (ON)
     *  0 (OFF)
     *  any other value (unknown)
     */
    public void setWorkingLEDState(int state)
    {
        m_iState = state;
    }

    /**
     * Get one of: ON, OFF, Unknown.
     */
    public int getWorkingLEDState()
    {
        return m_iState;
    }
    
    public void setPartitionNames(ArrayList al)
    {
        m_alPartitionNames = al;
    }
    
    public ArrayList getPartitionNames()
    {
        return m_alPartitionNames;
    }


    public void setPartitionNumbers(ArrayList al)
    {
        m_alPartitionNumbers = al;
    }
    
    public ArrayList getPartitionNumbers()
    {
        return m_alPartitionNumbers;
    }

    public void setSelectedPartitionNumbers(ArrayList al)
    {
        m_alSelectedPartitionNumbers = al;
    }
    
    public ArrayList getSelectedPartitionNumbers()
    {
        return m_alSelectedPartitionNumbers;
    }

    public void setPartitionLEDStates(ArrayList al)
    {
        m_alPartitionLEDStates = al;
    }
    
    public ArrayList getPartitionLEDStates()
    {
        return m_alPartitionLEDStates;
    }

    public void setSelectedSystem(String s)
    {
        m_sSelectedSystem = s;
    }
    
    public String getSelectedSystem()
    {
        // Swaps the UNKNOWN marker that load() stores for a missing system into localized text;
        // any other value, including null, is returned as stored.
        if (m_sSelectedSystem != null && m_sSelectedSystem.equals(UNKNOWN))
            return UNKNOWN_TRANS;
        else
            return m_sSelectedSystem;
    }

    public void setLEDState(String s)
    {
        m_sLEDState = s;
    }
    
    public String getLEDState()
    {
        return m_sLEDState;
    }
   
    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
    {
    }

    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDBean.load()");
        // Puts in the marker only when no system was set, so a name supplied before load() is
        // kept.
        if (m_sSelectedSystem == null)
            m_sSelectedSystem = UNKNOWN;
        Trace.trace(TRACE_MASKT, "<- SysAttnLEDBean.load()");
    }

    public void save()
    {
    }

    /**
     * Builds one two-column row per addResult entry, with item ids "row.column"; for the third
     * entry (i = 2) the ids are "2.0" and "2.1".
     */
    private void prepareCvSystem()
    {
        ItemDescriptor[] row = null;
        ArrayList LEDItemDescriptors = null;
        UserTaskManager utm = getUserTaskManager();
        int size = m_names.size();
        String itemId;

        // Any exception is only traced, so a failure on one row stops the rest while rows already
        // added stay and prepare() returns normally.
        try
        {
            for (int i = 0; i < size; i++)
            {
                row = new ItemDescriptor[NUM_SYSTEM_COLUMNS];

                itemId = String.valueOf(i);
                // Entries are cast to String, so a non-String entry raises a ClassCastException
                // that the catch below absorbs.
                row[0] = new ItemDescriptor((itemId + "." + String.valueOf(0)), (String) m_names.get(i));
                row[1] = new ItemDescriptor((itemId + "." + String.valueOf(1)), (String) m_states.get(i));

                Trace.trace(TRACE_MASKF, "-- add row[" + i + "]: <" + m_names.get(i) + "> <" + m_states.get(i) + ">");
                utm.addRow(LED_TABLE_NAME, i, row);
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "-- exception during prepare() method, e is " + e);
        }
    }
    
    private void prepareLPar()
    {
        ItemDescriptor[] rowItems;
        UserTaskManager utm = getUserTaskManager();
        
        // Maps the working state to display text: 1 becomes Active, 0 becomes Inactive, and any
        // other value, for example -1, becomes Unknown.
        if (getWorkingLEDState() == 1)
        {
            Trace.trace(TRACE_MASKF, "-- system SA LED working state set to ON.");
            setLEDState(LED_STATE_ACTIVE_TRANS);
        }
        else if( getWorkingLEDState() == 0 )
        {
            Trace.trace(TRACE_MASKF, "-- system SA LED working state set to OFF.");
            setLEDState(LED_STATE_INACTIVE_TRANS);
        }
        else
        {
            Trace.trace(TRACE_MASKF, "-- system SA LED working state set to Unknown.");
            setLEDState(UNKNOWN_TRANS);
        }
            
        try
        {
            ArrayList partitionNameAL = getPartitionNames();
            // With no partition list the state element is still refreshed, so the system LED text
            // computed above shows in a table with no rows.
            if( partitionNameAL == null )
            {
                Trace.trace(TRACE_MASKF, "-- partitionNameAL is null, continuing...");
                utm.refreshElement(SYSTEM_LED_STATE);     // allow to continue
                return;
            }
            
            int numPartitions = partitionNameAL.size();
            Trace.trace(TRACE_MASKF, "-- numPartitions: " + numPartitions);
    
            for (int i = 0; i < numPartitions; i++)
            {
                // Numbers and LED states are fetched by the same index as the name; if either list
                // is shorter, the IndexOutOfBoundsException is caught below after the earlier rows
                // were added, and the refresh is skipped.
                String partitionName = (String) getPartitionNames().get(i);
                Integer partitionNumber = (Integer) getPartitionNumbers().get(i);
    
                Integer state = (Integer) getPartitionLEDStates().get(i);
    
                rowItems = new ItemDescriptor[NUM_LPAR_COLUMNS];
    
                String itemId = String.valueOf(i);
                rowItems[0] = new ItemDescriptor((itemId + "." + String.valueOf(0)), partitionName);
                rowItems[1] = new ItemDescriptor((itemId + "." + String.valueOf(1)), partitionNumber.toString());
                // Only a state of exactly 0 displays Inactive; every other value displays Active.
                // A null state throws when unboxed.
                rowItems[2] = new ItemDescriptor((itemId + "." + String.valueOf(2)), 
                															(state.intValue() == 0) ? 
                								LED_STATE_INACTIVE_TRANS : LED_STATE_ACTIVE_TRANS);
    
                utm.addRow(LED_TABLE_NAME, i, rowItems);
            }
    
            // Refreshes the system LED state element once all rows are in; the exception path
            // never reaches this call.
            utm.refreshElement(SYSTEM_LED_STATE);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "-- exception during prepare() method, e is " + e);
        }
    }

    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDBean.prepare()");

        if (m_isCvSystem)
            prepareCvSystem();
        else
            prepareLPar();

        Trace.trace(TRACE_MASKT, "<- SysAttnLEDBean.prepare()");
    }

    public void update(Object inData)
    {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDBean.update()");
        Trace.trace(TRACE_MASKT, "<- SysAttnLEDBean.update()");
    }

    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDBean.panelAction(TaskActionEvent) for " + this);

        PanelTaskletRequest request = new PanelTaskletRequest();
        String element = event.getElementName();

        Trace.trace(TRACE_MASKF, "SysAttnLEDBean.panelAction() command is " + element);

        // OK is matched by a suffix of the element name, while cancel is matched by an exact
        // action command; both post a dispose request. The OK check runs first, so the action
        // command is only read when the element is not OK.
        if (element.endsWith(OK_BUTTON) || (event.getActionCommand().equals(SysAttnLEDBean.CANCEL)))
        {
            Trace.trace(TRACE_MASKT, "-- about to post Cancel command, disposing " + this);
            request.setDisposed();
            postTaskletRequest(request);
        }
        else
        {
            // Any other element is traced and ignored, leaving the panel open.
            Trace.trace(TRACE_MASKT, "-- unknown cmd selected: <" + element + ">");
        }

        Trace.trace(TRACE_MASKT, "<- SysAttnLEDBean.panelAction()");
    }

}
