/*
 * Drives a panel of cooling-unit commands: it builds a three-column table with up to four unit
 * rows, sets which command buttons are enabled, and turns each button press into a tasklet
 * request. The constructor fixes the column headers once. setWCUPresent and setFDTLocation only
 * store state that buildSystemIO reads later, so they must be called before the table is rebuilt
 * for new values to appear. enableButtons first switches every command off except reading pump
 * speed and status, then turns most of the rest back on through enableToolRunningButtons only when
 * the tool is running. panelAction posts either a disposal request on cancel or a request that
 * carries the last selected location and an event name for the pressed button.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.ui.sys.service.AuimlTable;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;

/**
 * Overrides the CommandsBean hooks for button state, the FDT location and building the System IO
 * table.
 */
public class WCUCommandsBean extends CommandsBean
{
	private static final String TRACE_MASKD = "JWCUCBND";
	/**
	 * The F mask traces which element was pressed and what is about to be posted; the T mask
	 * traces method entry and exit and the cancel and unknown-element paths.
	 */
	private static final String TRACE_MASKF = "JWCUCBNF";
	private static final String TRACE_MASKT = "JWCUCBNT";

	// panel element names
	protected static final String TREE_TABLE = "SystemIOTree";
	/**
	 * panelAction matches the pressed element against these names and then posts a separate
	 * literal with the same text as the event value, so a renamed button must be changed in both
	 * places.
	 */
	protected static final String ACTIVATE_BUTTON = "ActivateWCUButton";
	protected static final String DEACTIVATE_BUTTON = "DeactivateWCUButton";
	protected static final String COOLING_BUTTON = "ActiveCoolingButton";
	protected static final String PUMP_HALF_BUTTON = "PumpHalfButton";
	protected static final String PUMP_1000_BUTTON = "Pump1000Button";
	protected static final String PUMP_2000_BUTTON = "Pump2000Button";
	protected static final String PUMP_3000_BUTTON = "Pump3000Button";
	protected static final String PUMP_OFF_BUTTON = "PumpOffButton";
	protected static final String READ_PUMP_BUTTON = "ReadPumpButton";
	protected static final String OPEN_VALVE_BUTTON = "OpenValveButton";
	protected static final String CLOSE_VALVE_BUTTON = "CloseValveButton";
	protected static final String STATUS_BUTTON = "GetWCUStatusButton";
	protected static final String SERVICE_ON_BUTTON = "ServiceOnButton";
	protected static final String SERVICE_OFF_BUTTON = "ServiceOffButton";
	protected static final String DECODE_CRITICAL_BUTTON = "DecodeCriticalButton";

	/**
	 * Header text for the third column; unlike the other two headers it is fixed text rather than
	 * read from the bundle.
	 */
	private String FDT_LOC_COL;

	/**
	 * Stays null until setFDTLocation is called; it fills the third column of every row and is
	 * what getFDTLocation returns.
	 */
	private String m_FDTLocation = null;

	/**
	 * Index i stands for WCU-(i+1); all four start true, so every row is shown until a slot is
	 * cleared.
	 */
	boolean[] wcuPresent = { true, true, true, true };

	/**
	 * Sets up the column headers of the System IO table.
	 */
	public WCUCommandsBean()
	{
		super();
		Trace.trace( TRACE_MASKT, "<> WCUCommandsBean.ctor()" );
		// Both headers are localized with the locale held in loc.
		DESC_COL = (new LocalizableText( "com.ibm.hsc.common.bundles.PIHSCCommonBundle", "DESCRIPTION" )).toString(loc);
		LOC_COL = (new LocalizableText( "com.ibm.hsc.common.bundles.PIHSCCommonBundle", "LOCATION_CODE" )).toString(loc);
		FDT_LOC_COL = "FDT Location";

		systemIOTable = new AuimlTable();

		// set up the 3 columns for this table
		ColumnDescriptor[] m_cdSystemIO = new ColumnDescriptor[ 3 ];
		// The items that buildSystemIO puts in each row follow this column order: location code,
		// description, FDT location.
		m_cdSystemIO[ 0 ] = new ColumnDescriptor( "SystemIOLocation", LOC_COL );
		m_cdSystemIO[ 1 ] = new ColumnDescriptor( "SystemIODescription", DESC_COL );
		m_cdSystemIO[ 2 ] = new ColumnDescriptor( "SystemIOFDTLocation", FDT_LOC_COL );

		// set them into table for this class only
		systemIOTable.setColumnHeaders( m_cdSystemIO );

	}

	@Override
	protected void enableToolRunningButtons( boolean enable ) {
	  UserTaskManager utm = getUserTaskManager();
	  // With no task manager there are no buttons to change, so the call does nothing.
	  if ( utm == null )
	    return;

    // Only the twelve buttons listed here are switched; read pump, status and decode critical keep
    // whatever state enableButtons or enableDecodeCritical last gave them.
    utm.setEnabled( ACTIVATE_BUTTON, enable );
    utm.setEnabled( DEACTIVATE_BUTTON, enable );
    utm.setEnabled( COOLING_BUTTON, enable );
    utm.setEnabled( PUMP_HALF_BUTTON, enable );
    utm.setEnabled( PUMP_1000_BUTTON, enable );
    utm.setEnabled( PUMP_2000_BUTTON , enable );
	utm.setEnabled( PUMP_3000_BUTTON , enable );
    utm.setEnabled( PUMP_OFF_BUTTON , enable );
    utm.setEnabled( OPEN_VALVE_BUTTON , enable );
    utm.setEnabled( CLOSE_VALVE_BUTTON , enable );
    utm.setEnabled( SERVICE_ON_BUTTON , enable );
    utm.setEnabled( SERVICE_OFF_BUTTON , enable );
	}

	/**
	 * Toggles only the decode critical button, which enableButtons always switches off, so a
	 * caller has to turn it back on separately.
	 */
	protected void enableDecodeCritical( boolean enable ) {
	  UserTaskManager utm = getUserTaskManager();
    utm.setEnabled( DECODE_CRITICAL_BUTTON, enable );
	}

	public void setFDTLocation( String newLoc )
	{
	  m_FDTLocation = newLoc;
	}

	/**
	 * Valid indexes are 0 to 3 for WCU-1 to WCU-4; any other index throws
	 * ArrayIndexOutOfBoundsException. The change is seen only on the next buildSystemIO.
	 */
	public void setWCUPresent( boolean present, int index)
	{
		wcuPresent[index] = present;
	}

	/**
	 * The argument is ignored: one stored location is returned for any selection, or null if none
	 * was set.
	 */
	@Override
	public String getFDTLocation(String curSelect) 
	{
		return m_FDTLocation;
	}
	
	/**
	 * Sets the state of the command buttons; only the read pump speed and
	 * status buttons follow enable unless the tool is running.
	 * @param utm the running task manager
	 * @param enable enable or disable
	 */
	@Override
	protected void enableButtons( UserTaskManager utm, boolean enable ) {
	  // Sets all fifteen buttons. For example, enable true with the tool idle leaves only read
	  // pump and status on; with the tool running, twelve more come back on; enable false leaves
	  // everything off.
	  utm.setEnabled( ACTIVATE_BUTTON, false );
	  utm.setEnabled( DEACTIVATE_BUTTON, false );
	  utm.setEnabled( COOLING_BUTTON, false );
	  utm.setEnabled( PUMP_HALF_BUTTON, false );
	  utm.setEnabled( PUMP_1000_BUTTON, false );
    utm.setEnabled( PUMP_2000_BUTTON , false );
    utm.setEnabled( PUMP_3000_BUTTON , false );
    utm.setEnabled( PUMP_OFF_BUTTON , false );
    utm.setEnabled( READ_PUMP_BUTTON , enable );
    utm.setEnabled( OPEN_VALVE_BUTTON , false );
    utm.setEnabled( CLOSE_VALVE_BUTTON , false );
    utm.setEnabled( STATUS_BUTTON , enable );
    utm.setEnabled( SERVICE_ON_BUTTON , false );
    utm.setEnabled( SERVICE_OFF_BUTTON , false );
    utm.setEnabled( DECODE_CRITICAL_BUTTON , false );

		// This must come after the blanket disable above, since the other order would let those
		// lines switch the tool-running buttons back off.
		if ( enable && CommandsTasklet.getToolRunning() )
		  enableToolRunningButtons( enable );
  }

	/**
	 * Builds the System IO table with one row for each present WCU.
	 */
	@Override
	protected void buildSystemIO() {
	      Trace.trace(TRACE_MASKT,"-> WCUCommandsBean.buildSystemIO()");

		// Rows are cleared first so that repeated builds don't pile up duplicates. For example,
		// with presence {true, false, true, true} and system X, the rows are X-P3-C1, X-P5-C1 and
		// X-P6-C1.
		systemIOTable.setRows( new ArrayList<>());
		if ( wcuPresent[0] ) {
			ItemDescriptor[] row1 = new ItemDescriptor[3];
			row1[0] = new ItemDescriptor( "desc1", m_sSelectedSystem+"-P3-C1" );
			row1[1] = new ItemDescriptor( "rootRow1", "MDA-WCU for WCU-1" );
			// Every row shows the same FDT location, which is null if none has been set yet.
			row1[2] = new ItemDescriptor( "fdtDesc1", m_FDTLocation );
			systemIOTable.addRow( row1 );
		}
		if ( wcuPresent[1] ) {
			ItemDescriptor[] row2 = new ItemDescriptor[3];
			row2[0] = new ItemDescriptor( "desc2", m_sSelectedSystem+"-P4-C1" );
			row2[1] = new ItemDescriptor( "rootRow2", "MDA-WCU for WCU-2" );
			row2[2] = new ItemDescriptor( "fdtDesc2", m_FDTLocation );
			systemIOTable.addRow( row2 );
		}
		if ( wcuPresent[2] ) {
			ItemDescriptor[] row3 = new ItemDescriptor[3];
			row3[0] = new ItemDescriptor( "desc3", m_sSelectedSystem+"-P5-C1" );
			row3[1] = new ItemDescriptor( "rootRow3", "MDA-WCU for WCU-3" );
			row3[2] = new ItemDescriptor( "fdtDesc3", m_FDTLocation );
			systemIOTable.addRow( row3 );
		}
		if ( wcuPresent[3] ) {
			ItemDescriptor[] row4 = new ItemDescriptor[3];
			row4[0] = new ItemDescriptor( "desc4", m_sSelectedSystem+"-P6-C1" );
			row4[1] = new ItemDescriptor( "rootRow4", "MDA-WCU for WCU-4" );
			row4[2] = new ItemDescriptor( "fdtDesc4", m_FDTLocation );
			systemIOTable.addRow( row4 );
		}
      Trace.trace(TRACE_MASKT,"<- WCUCommandsBean.buildSystemIO()");
  }

	/**
	* Response to panel actions.
	* @param event TaskActionEvent
	*/
	public void panelAction( TaskActionEvent event )
	{
      Trace.trace(TRACE_MASKT, "-> WCUCommandsBean.panelAction(TaskActionEvent) for " + this );

		// Create a PanelTaskletRequest carrying the data the tasklet needs for the selected action.
		PanelTaskletRequest request = new PanelTaskletRequest();

		// Determine which element (button) was selected
		String element = event.getElementName();
		Trace.trace(TRACE_MASKF, "WCUCommandsBean.panelAction() element is " + element );

    // Cancel is recognized either by the element name's suffix or by the CANCEL action command;
    // the disposal request is posted without any location data.
    if ( element.endsWith("CancelButton") || event.getActionCommand().equals("CANCEL") ) {
      Trace.trace(TRACE_MASKT, "-- about to post Cancel command, disposing " + this );
      request.setDisposed();
      postTaskletRequest( request );
      Trace.trace(TRACE_MASKT, "<- WCUCommandsBean.panelAction()" );
      return;
    }

	// anything else will need the last selected location info
    request.setData( "locCode", lastSelLocCode );

	// each WCU command button sets its event name and fires a request
    if ( element.equals( ACTIVATE_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Activate WCU button selection..." );
		  request.setData( "event", "ActivateWCUButton" );
	  } else if ( element.equals( DEACTIVATE_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Deactivate WCU button selection..." );
		  request.setData( "event", "DeactivateWCUButton" );
	  } else if ( element.equals( COOLING_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Active Cooling button selection..." );
		  request.setData( "event", "ActiveCoolingButton" );
	  } else if ( element.equals( PUMP_HALF_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Pump 1800 RPM button selection..." );
		  request.setData( "event", "PumpHalfButton" );
	  } else if ( element.equals( PUMP_1000_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Pump 1000 RPM button selection..." );
		  request.setData( "event", "Pump1000Button" );
	  } else if ( element.equals( PUMP_2000_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Pump 2000 RPM button selection..." );
		  request.setData( "event", "Pump2000Button" );
	  } else if ( element.equals( PUMP_3000_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Pump 3000 RPM button selection..." );
		  request.setData( "event", "Pump3000Button" );
	  } else if ( element.equals( PUMP_OFF_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Pump Off button selection..." );
		  request.setData( "event", "PumpOffButton" );
	  } else if ( element.equals( READ_PUMP_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Read Pump Speed button selection..." );
		  request.setData( "event", "ReadPumpButton" );
	  } else if ( element.equals( OPEN_VALVE_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Open Control Valve button selection..." );
		  request.setData( "event", "OpenValveButton" );
	  } else if ( element.equals( CLOSE_VALVE_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Close Control Valve button selection..." );
		  request.setData( "event", "CloseValveButton" );
	  } else if ( element.equals( STATUS_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Get WCU Status button selection..." );
		  request.setData( "event", "GetWCUStatusButton" );
	  } else if ( element.equals( SERVICE_ON_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Service Mode On button selection..." );
		  request.setData( "event", "ServiceOnButton" );
	  } else if ( element.equals( SERVICE_OFF_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Service Mode Off button selection..." );
		  request.setData( "event", "ServiceOffButton" );
	  } else if ( element.equals( DECODE_CRITICAL_BUTTON ) ) {
		  Trace.trace(TRACE_MASKF, "-- about to post Decode Critical button selection..." );
		  request.setData( "event", "DecodeCriticalButton" );
	  } else {
		Trace.trace(TRACE_MASKT, "-- unknown element selected: <" + element + ">" );
		// nothing is posted for an unknown element
		Trace.trace(TRACE_MASKT, "<- WCUCommandsBean.panelAction()" );
		return;
	  }

	  // post the tasklet request
	  postTaskletRequest( request );
      Trace.trace(TRACE_MASKT, "<- WCUCommandsBean.panelAction()" );
  }

}
