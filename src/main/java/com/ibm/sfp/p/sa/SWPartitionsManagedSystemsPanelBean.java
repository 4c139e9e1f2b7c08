/*
 * Lists connected servers that are not yet in the enablement map so the user can pick one, then
 * posts that choice back to the tasklet. load() sets up empty table arrays. prepare() then calls
 * populateManagedSystemsTable(), which filters ServiceAgentUtils.getSystemInfo() into
 * managedSystems and builds one two-column row per entry in the same order. If no rows result,
 * prepare() disables OKButton. Because row i and list index i match, panelAction uses the first
 * selected row index to pick the system object for the OK request. setEnablement must be called
 * before prepare, since the filter dereferences that map.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.Map;

public class SWPartitionsManagedSystemsPanelBean 
	extends PanelBean
{
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";
	private static final String CLASS_NAME = "[SWPartitionsManagedSystemsPanelBean] ";

	/**
	 * Holds the listed servers in table row order. panelAction indexes this list with the selected
	 * row number, so its order must stay the same as the rows built from it.
	 */
	ArrayList managedSystems = new ArrayList();
	
	private transient ItemDescriptor[][] m_idManagedSystemsTable;
	private transient ColumnDescriptor[] m_cdManagedSystemsTableStructure;
	private int[] m_iManagedSystemsTableSelection;
	/**
	 * Keys are "type_model/serial_num" strings, and any server whose key is present is left out of
	 * the choices.
	 */
	private java.util.Map enablement;
	
	/**
	 * Selects row 0 and redraws the panel. It is called after the table is filled, so that OK acts
	 * on the first server by default.
	 */
	public void resetFocus()
	{
		int[] focusRow = {0};
		setManagedSystemsTableSelection(focusRow);
		userTaskManager.refreshAllElements();
	}

	public void setEnablement(java.util.Map enablement)
	{
		this.enablement = enablement;
	}
	
	public java.util.Map getEnablement()
	{
		return enablement;
	}

	public void setManagedSystemsTableSelection( int[] selected )
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME + "-> setManagedSystemsTableSelection() ");
		try
		{
			m_iManagedSystemsTableSelection = selected;
		}
		catch( IllegalUserDataException iude )
		{
			resetFocus();
			Trace.trace(TRACE_MASKF, CLASS_NAME + "<- setManagedSystemsTableSelection() iude ");
		}
		Trace.trace(TRACE_MASKF, CLASS_NAME + "<- setManagedSystemsTableSelection() ");
	}

	public int[] getManagedSystemsTableSelection()
	{
		return m_iManagedSystemsTableSelection;
	}
	
	public void setManagedSystemsTableRowAt( int index, ItemDescriptor[] items )
		 throws IllegalUserDataException
	{
		m_idManagedSystemsTable[ index ] = items;
	}

	public ItemDescriptor[] getManagedSystemsTableRowAt( int index )
	{
		return m_idManagedSystemsTable[ index ];
	}
	
	public int getManagedSystemsTableRowCount()
	{
		return m_idManagedSystemsTable.length;
	}
	
	public int getManagedSystemsTableRowStatus()
	{
		return 3;
	}
	
	public ColumnDescriptor[] getManagedSystemsTableRowStructure()
	{
		return m_cdManagedSystemsTableStructure;
	}

	@Override
	public Capabilities getCapabilities() 
	{
		return null;
	}

	@Override
	public void verifyChanges()  
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME + "<-> verifyChanges() ");
	}

	@Override
	public void load()  
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME + "-> load() ");
		// These empty arrays let the row-count and row-structure getters answer before prepare
		// runs. The table keeps this empty array whenever no server qualifies.
		m_idManagedSystemsTable = new ItemDescriptor[0][0];
		m_cdManagedSystemsTableStructure = new ColumnDescriptor[0];
		m_iManagedSystemsTableSelection = new int[0];
		Trace.trace(TRACE_MASKF, CLASS_NAME + "<- load() ");
	}

	@Override
	public void save()  
	{
	}

	public void populateManagedSystemsTable()
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> populateManagedSystemTable()");
		
		// Each map describes one server through the keys state, type_model, serial_num and name. A
		// null result adds nothing to the list.
		Map[] cecs = ServiceAgentUtils.getSystemInfo();
		
		if (cecs != null)
		{
			for (int i=0; i < cecs.length; i++)
			{
				String state = (String)cecs[i].get("state");
		    	
		    	// Only the exact state string "No Connection" excludes a server; every other state
		    	// value is accepted.
		    	if (!(state.equals("No Connection")))
		    	{  
					// only include connected servers in the list of servers
					// to get partition information from
					String mtms = (String)cecs[i].get("type_model") + 
								    "/" + (String)cecs[i].get("serial_num");
					
					// if machine is already in the enablement map then it has been
					// enabled, so don't add it to the list of choices
					if (!(enablement.containsKey(mtms)))
					{	
						// For example, type_model "9117-MMA" with serial_num "10ABCDE" forms the
						// key "9117-MMA/10ABCDE", and the server is listed only if enablement
						// lacks that key.
						SWPartitionsManagedSystem ms = new SWPartitionsManagedSystem();
						ms.setName((String)cecs[i].get("name"));
						
						// type_model is expected as "type-model", for example "9117-MMA" gives
						// type 9117, model MMA; without a dash, typeAndModel[1] throws.
						String t = (String)cecs[i].get("type_model");
				    	String[] typeAndModel = t.split("-");
				    	ms.setType(typeAndModel[0]);
				    	ms.setModel(typeAndModel[1]);
						ms.setSerialNumber((String)cecs[i].get("serial_num"));
						
						// add this system to the list
						managedSystems.add(ms);
					}
		    	}
			}
		}
	    	
	    	
		Trace.trace(TRACE_MASKD, CLASS_NAME + "number of enabled managedSystems: " + 
						managedSystems.size());
		if (managedSystems.size() > 0)
        {
            // The table is replaced only when at least one system qualified. Each row's first
            // column holds the name and its second column holds the type-model/serial text.
            m_idManagedSystemsTable = new ItemDescriptor[managedSystems.size()][2];
            for ( int i = 0; i < managedSystems.size(); i++ )
            {
            	ItemDescriptor[] row = new ItemDescriptor[2];
                SWPartitionsManagedSystem ms = (SWPartitionsManagedSystem)managedSystems.get(i);
                
                // Rejoining type and model with a dash reproduces the enablement key text whenever
                // type_model contained exactly one dash.
                String mtms = ms.getType() + "-" + ms.getModel() + "/" +
							  ms.getSerialNumber();
                
                row[0] = new ItemDescriptor(null, ms.getName());
                row[1] = new ItemDescriptor(null, mtms);
                Trace.trace(TRACE_MASKD, CLASS_NAME + "cec name: " + ms.getName());
                Trace.trace(TRACE_MASKD, CLASS_NAME + "mtms: " + mtms);
                setManagedSystemsTableRowAt(i, row);
            }
            resetFocus();
        }

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- populateManagedSystemTable()");
	}
	
	@Override
	public void prepare()
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> prepare()");
		populateManagedSystemsTable();
		
  	    // The count is 0 when no server qualified, because the table then still holds load()'s
  	    // empty array. OK is then disabled, so the selection lookup in panelAction is not reached
  	    // with no rows.
  	    if ( getManagedSystemsTableRowCount() == 0 )
        {
            userTaskManager.setEnabled("OKButton", false);
        }

        Trace.trace(TRACE_MASKF, CLASS_NAME + "ManagedSystemsTableRowCount: " +
							getManagedSystemsTableRowCount());

        userTaskManager.refreshAllElements();

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- prepare()");
	}

	public void panelAction( TaskActionEvent event )
    {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> panelAction(" + event + ")");
        String element = event.getElementName();
        try
        {
            // The test matches any element name that ends in OKButton, and the branch below does
            // the same for CancelButton.
            if ( element.endsWith("OKButton") )
            {
            	Trace.trace(TRACE_MASKF, CLASS_NAME + "ManagedSystemsTableSelection: " +
							this.m_iManagedSystemsTableSelection[0]);

		         PanelTaskletRequest request = new PanelTaskletRequest();
				 request.setData( "ModalChild", "SWPartitionsManagedSystemsPanel" );
                 request.setData( "element", element );

	    		 // Sends the SWPartitionsManagedSystem object for the first selected row. When
	    		 // several rows are selected, only the first index is used.
	    		 request.setData("ManagedSystem", managedSystems.get( 
						this.m_iManagedSystemsTableSelection[0] ));

		         postTaskletRequest( request );
            
            }
            else if ( element.endsWith("CancelButton") )
            {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData( "ModalChild", "SWPartitionsManagedSystemsPanel" );
                request.setData( "element", element );
                postTaskletRequest( request );
            }
        }
        catch ( RuntimeException rte )
        {
            // Any runtime failure disposes the panel instead of propagating, for example an index
            // error from an empty selection array.
            dispose();
        }   
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- panelAction()");
    }
}
