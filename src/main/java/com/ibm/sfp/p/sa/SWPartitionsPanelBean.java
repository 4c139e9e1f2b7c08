/*
 * Shows the AIX partitions of one server, chosen by the machine type, model and serial number set
 * before prepare, with a column telling whether each partition is enabled. load() allocates empty
 * arrays. prepare() then calls populatePartitionsTable(), which asks RVPAUtils for partition maps,
 * counts the AIX ones and fills one three-column row per AIX partition. A row is marked "false"
 * when the persisted disabled-partitions map holds its key. An empty table disables OKButton, and
 * OK posts the type, model, serial and the whole table back to the tasklet.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.utils.RVPAUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Map;

public class SWPartitionsPanelBean 
	extends PanelBean
{
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";
	private static final String CLASS_NAME = "[SWPartitionsPanelBean] ";

	private String machineType;
	private String model;
	private String serialNumber;
	/**
	 * This value is stored and returned only; the partition lookup and its keys use machineType,
	 * model and serialNumber instead.
	 */
	private String m_sManagedSystem;
	private ItemDescriptor[][] m_idPartitionsTable;
	private ColumnDescriptor[] m_cdPartitionsTableStructure;
	private int[] m_iPartitionsTableSelection;


	public void setManagedSystem (String managedSystem)
			throws IllegalUserDataException 
	{
		m_sManagedSystem = managedSystem;
	}


	public String getManagedSystem() 
	{
		return m_sManagedSystem;
	}			
	
	public void setMachineType (String machineType)
	{
		this.machineType = machineType;
	}
	
	public String getMachineType ()
	{
		return machineType;
	}

	public void setModel (String model)
	{
		this.model = model;
	}
	
	public String getModel ()
	{
		return model;
	}

	public void setSerialNumber (String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public String getSerialNumber ()
	{
		return serialNumber;
	}


	public void setPartitionsTableSelection( int[] selected )
	 throws IllegalUserDataException
	{
		m_iPartitionsTableSelection = selected;
	}

	public int[] getPartitionsTableSelection()
	{
		return m_iPartitionsTableSelection;
	}
	
	public void setPartitionsTableRowAt( int index, ItemDescriptor[] items )
		 throws IllegalUserDataException
	{
		m_idPartitionsTable[ index ] = items;
	}

	public ItemDescriptor[] getPartitionsTableRowAt( int index )
	{
		return m_idPartitionsTable[ index ];
	}
	
	public int getPartitionsTableRowCount()
	{
		return m_idPartitionsTable.length;
	}
	
	public int getPartitionsTableRowStatus()
	{
		return 3;
	}
	
	public ColumnDescriptor[] getPartitionsTableRowStructure()
	{
		return m_cdPartitionsTableStructure;
	}

	@Override
	public Capabilities getCapabilities() {
		return null;
	}

	@Override
	public void verifyChanges() 
		throws IllegalUserDataException
	{
	}

	@Override
	public void load() 
	{
		Trace.trace(TRACE_MASKF, CLASS_NAME + "-> load() ");
		m_idPartitionsTable = new ItemDescriptor[0][0];
		m_cdPartitionsTableStructure = new ColumnDescriptor[0];
		m_iPartitionsTableSelection = new int[0];
		Trace.trace(TRACE_MASKF, CLASS_NAME + "<- load() ");
	}

	@Override
	public void save() {
	}
	
	// Get the list of partitions from the server
	public void populatePartitionsTable()
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> populatePartitionsTable()");
		
		// Each returned map is read for osType, lparID and hostName. A null result leaves the
		// count at 0.
		Map[] partitionArray = RVPAUtils.getPartitionInfo(machineType, model, serialNumber);
		
		// Count how many partitions of interest we have (only AIX partitions)
		int ourLparsCnt = 0;
		
    	if (partitionArray != null)
		{
			// This first pass only counts matches, so the table can be sized to exactly the number
			// of AIX partitions before any rows are written.
			for (int i=0;  i < partitionArray.length; i++)
			{
				String osType = (String)partitionArray[i].get("osType");
				if (osType.equals("AIX"))
					ourLparsCnt++;
			}
		}

		Trace.trace(TRACE_MASKF, CLASS_NAME + "LPAR count = " + ourLparsCnt);
		
		// If we have at least one partition
		if (ourLparsCnt > 0)
		{  
			// Read the disabled partitions from persistent storage
			SWPartitionsPersistable swp = ServiceAgentUtils.readSWPartitionsPersistable();
		
			// When null comes back, the table keeps load()'s empty array and prepare disables OK.
			if (swp != null)
			{
	            m_idPartitionsTable = new ItemDescriptor[ourLparsCnt][3];
				String lparID = null;
				String udn = null;
				int j = 0;
		
				// j advances only for AIX entries, so rows fill 0 to ourLparsCnt-1 without gaps.
				// For example, osTypes AIX, Linux, AIX fill rows 0 and 1.
				for (int i=0;  i < partitionArray.length; i++)
				{
					String osType = (String)partitionArray[i].get("osType");
			
					if (osType.equals("AIX"))
					{
						ItemDescriptor[] row = new ItemDescriptor[3];
				
						lparID = (String)partitionArray[i].get("lparID");
						udn = (String)partitionArray[i].get("hostName");
						// For example, type 9117, model MMA, serial 10ABCDE and lparID 3 give the
						// key "9117-MMA_10ABCDE_3". The disabledPartitions keys must have this
						// same form to match.
						String key = machineType + "-" + model + "_" + serialNumber + "_" + lparID;

						// enabled ("true") unless the partition was disabled
						if (swp.disabledPartitions.containsKey(key))
						{
							row[0] = new ItemDescriptor(null, "false");
						}
						else
						{
							row[0] = new ItemDescriptor(null, "true");
						}
						
						row[1] = new ItemDescriptor(null, lparID);
						row[2] = new ItemDescriptor(null, udn);
						setPartitionsTableRowAt(j++, row);
					}
				}
			}
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- populatePartitionsTable()");
	}

	@Override
	public void prepare()
	{
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> prepare()");

		populatePartitionsTable();
		
        // The count is 0 when there is no AIX partition or no persisted data, because the table
        // then still has load()'s empty array.
        if ( getPartitionsTableRowCount() == 0 )
        {
            userTaskManager.setEnabled("OKButton", false);
        }

        userTaskManager.refreshAllElements();

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- prepare()");
	}

	public void panelAction( TaskActionEvent event )
    {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-> panelAction(" + event + ")");

        String element = event.getElementName();
        try
        {
            if ( element.endsWith("OKButton") )
            {
            	PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("ModalChild", "SWPartitionsPanel");
                request.setData( "element", element );
                request.setData( "MachineType", machineType);
                request.setData( "Model", model);
                request.setData( "SerialNumber", serialNumber);
                // The table is sent as built here, including the "true"/"false" strings in each
                // row's first column.
                request.setData( "PartitionsTable", m_idPartitionsTable );
                
        		postTaskletRequest( request );
            }
            else if ( element.endsWith("CancelButton") )
            {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData( "ModalChild", "SWPartitionsPanel" );
                request.setData( "element", element );                
                postTaskletRequest( request );
            }
        }
        catch ( RuntimeException rte )
        {
            // Any runtime failure while building or posting the request disposes the panel.
            dispose();
        }
        
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<- panelAction()");
    }

}
