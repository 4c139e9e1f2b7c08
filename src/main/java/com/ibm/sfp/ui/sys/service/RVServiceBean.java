/*
 * Backs the panels of a FRU selection task: an enclosure list and FRU description table on the FRU
 * type panel, and a location table plus a pending-actions list on the FRU location panel. Data
 * comes in through bean setters and through update, which dispatches on the "cmd" entry of a
 * HashMap. User input arrives through selectionChanged, taskCompleted and panelAction, which
 * change shared state and post PanelTaskletRequest objects carrying "cmd" and "bean". prepare must
 * run first, because it registers the listeners that drive the rest. The pending location and
 * description lists are kept index-parallel, and most getters hand out copies.
 */
package com.ibm.sfp.ui.sys.service;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.sfp.p.service.utils.TraceInterface;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskDefinitionException;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own selection listener for the three tables and its own completion listener for the
 * enclosure list. prepare registers both, choosing the tables by which panel the bean name
 * matches.
 */
public abstract class RVServiceBean extends PanelBean implements TaskSelectionListener, TaskNotifyCompleteListener, TraceUtilTraceable, HardwareConstants, TraceInterface {

	private static final long serialVersionUID = -9084064603410857808L;
	
	/**
	 * Shared by every instance and subclass. Every traceMethod call below passes level 1, and
	 * every error trace passes level 2, matching the Trace.LEVEL guards used for the plain Trace
	 * calls.
	 */
	protected static final TraceUtil    TRACE_UTIL               = TraceUtil.getTraceUtil();
	// Panel Element names
	protected static final String FRU_TABLE_NAME = "FRUTable";
	/**
	 * Names the FRU location table both in listener registration and in the bounds-error messages
	 * built by the location table accessors.
	 */
	protected static final String FRU_LOC_TABLE_NAME = "FRULocationTable";
	/**
	 * Completion events from this element are the only ones taskCompleted acts on; any other
	 * element name is ignored there.
	 */
	protected static final String ENCLOSURE_TYPE_NAME = "EnclosureList";
	/**
	 * ASTERISK1 is shown when the chosen enclosure type carries the unsupported prefix, or when no
	 * location code matches the chosen type. ASTERISK2 is only hidden in prepare.
	 */
	protected static final String ASTERISK1 = "asterisk1";
	protected static final String ASTERISK2 = "asterisk2";

	// Asterisk for FRULocationTable
	protected static final String FASTERISK1 = "fasterisk1";

	/**
	 * An asterisk followed by two spaces. getUnsupportedEnclosureType prepends it and
	 * isUnsupportedEnclosureType tests for it, so both must keep using this one constant.
	 */
	protected static final String UNSUPPORTED_ENCLOSURE_TYPE_PREFIX = "*  ";

	// Panel element names
	protected static final String PENDING_ACTIONS_TABLE_NAME = "PendingActionsTable";
	
	//Data objects with full public get/set "beans spec"-like accessors and mutators
	public int[] m_aiFRUTableSelection;

	//Data objects with full public get/set "beans spec"-like accessors and mutators	
	protected ArrayList m_alFruTypes = null;
	/**
	 * Indexed by FRULocationTable row, in parallel with m_alFRULocationTableLocCode. An entry
	 * equal to "yes" keeps the Add button disabled for that row.
	 */
	protected ArrayList m_alFruStatus = null;

	/**
	 * Location code of the current single selection in the location table. The remove handler uses
	 * it to re-enable Add once that code leaves the pending list; it is null after an add or an
	 * empty selection.
	 */
	protected String lastSelectedLocCode = null;
	/**
	 * Rows of the FRU table. Row count, row content, selection bounds and getSelectedFRU all read
	 * this array, so replacing it changes what existing selection indexes point to.
	 */
	protected String[] fruDescriptions = null;
	
	/**
	 * Index-parallel with m_alPendingDescription: row i of the pending table shows entry i of both
	 * lists. Add appends to both, remove deletes the same index from both, and
	 * getPendingActionsTableRowAt reads both at one index.
	 */
	protected ArrayList m_alPendingLocCodes = null;
	protected ArrayList m_alPendingDescription = null;

	/**
	 * Filled with a resource-bundle message by load only while still null, so a value from
	 * setSelectedSystem survives load.
	 */
	protected String selectedSystem;
	protected String[] m_astrInstalledEnclosureTypes = null;
	
	
	/**
	 * The three unique arrays are parallel by position: getSelectedEnclosureLocCode finds the
	 * chosen type's index in the types array and returns the location code at that same index.
	 */
	protected Integer[] m_aiUniqueInstalledEnclosureIndexes = null;
	protected String[] m_astrUniqueInstalledEnclosureLocCodes = null;
	protected String[] m_astrUniqueInstalledEnclosureTypes = null;	
	/**
	 * Rows of the FRU location table. It is written by both setFruLocationCodes and
	 * setFRUTableFRULocCodes, and both getter pairs return copies of it.
	 */
	protected ArrayList m_alFRULocationTableLocCode  = null;
	/**
	 * Indexes into m_alFRULocationTableLocCode, kept within bounds by
	 * setFRULocationTableSelection.
	 */
	protected int[] m_aiFRULocationTableSelection;
	

	/**
	 * These arrays and lists are only stored and returned as copies through their accessors;
	 * nothing else in this class reads them.
	 */
	protected Integer[] m_aintInstalledEnclosureIndexes = null;
	protected String[] m_astrInstalledEnclosureLocCodes = null;
	protected ArrayList m_alInstalledLocCodes = null;
	protected ArrayList m_alInstalledStatus = null;
	/**
	 * The enclosure type currently chosen in the enclosure list. It is null until the first
	 * prepare on the FRU type panel sets it, which is how prepare knows whether initial data still
	 * has to be loaded.
	 */
	protected String m_strInstalledEnclosures = null;

	
	protected int[] m_aiPendingActionsTableSelection;

	protected int[] m_aiFRUDescriptionTableSelection;

	
	/**
	 * Reads the same field that getEnclosureType returns; the only writer is
	 * setInstalledEnclosures.
	 */
	public String getInstalledEnclosures() {
	
		return m_strInstalledEnclosures;
	
	}
	
	//======================================================================
	// Implementation of table interface for list table
	//======================================================================

	public int getPendingActionsTableRowCount() {
	
		// The row count comes from the location-code list alone, which relies on the description
		// list having the same length.
		int iRowCount = m_alPendingLocCodes!=null ? m_alPendingLocCodes.size() : 0;
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getPendingActionsTableRowCount",new Integer(iRowCount) );
		return( iRowCount );
	
	}

	/** Returns the table status. */
	public int getPendingActionsTableRowStatus() {
	
		// Fixed status value, independent of the table's content.
		return( 3 );
	
	}

	/**
	 * The whole input array is checked before anything is stored, so a rejected selection leaves
	 * the previous one unchanged.
	 */
	public void setPendingActionsTableSelection( int[] aiSelectedRowIndex ) throws IllegalUserDataException {
		// first validate the input data
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setPendingActionsTableSelection",new String[] { "aiSelectedRowIndex" },
		                                                          new Object[] { aiSelectedRowIndex       },
		                                                          TraceUtilVoid.INSTANCE                  );

		// Null and empty inputs both clear the stored selection, and
		// getPendingActionsTableSelection then returns null.
		if( aiSelectedRowIndex==null || aiSelectedRowIndex.length == 0 ) m_aiPendingActionsTableSelection = null;
		else {
			// check whether the input row indices are within the bounds of the row list
			if( m_alPendingLocCodes == null || m_alPendingLocCodes.size() == 0 ) {
			
				StringBuffer sbMsg = new StringBuffer( "the " );
				sbMsg.append( PENDING_ACTIONS_TABLE_NAME ).append( " table has no rows to select." );
				TRACE_UTIL.trace( 2,getTraceMaskF(),
				                  "-- ", "throwing IllegalUserDataException",
				                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
				throw new IllegalUserDataException( sbMsg.toString() );
			
			}  // if pending list empty ...
			else {
				// verify all the row indices are within bounds
				for( int i=0; i<aiSelectedRowIndex.length; i++ ) {
					int iSelectedRowIndex = aiSelectedRowIndex[ i ];
					// With 3 pending rows the valid range is 0..2, so an index of 3 fails with a
					// message naming bounds [0..2].
					if( iSelectedRowIndex < 0 || iSelectedRowIndex >= m_alPendingLocCodes.size() ) {
						// report the error and throw an exception -- give up!
						StringBuffer sbMsg = new StringBuffer( "the input row index selected[" );
						sbMsg.append( i ).append( "]=" );
						sbMsg.append( iSelectedRowIndex ).append( " is not within the bounds [0.." );
						sbMsg.append( m_alPendingLocCodes.size()-1 );
						sbMsg.append( "] of the " ).append( PENDING_ACTIONS_TABLE_NAME ).append( " table." );
						TRACE_UTIL.trace( 2,getTraceMaskF(),
						                  "-- ", "throwing IllegalUserDataException",
						                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
						throw new IllegalUserDataException( sbMsg.toString() );
					
					}  // if i<0 ...
					
				}  // for i ...
				
				// Stores a copy, so later changes to the caller's array don't alter the bean's
				// selection.
				m_aiPendingActionsTableSelection = new int[ aiSelectedRowIndex.length ];
				System.arraycopy( aiSelectedRowIndex,0,
				                  m_aiPendingActionsTableSelection,0,aiSelectedRowIndex.length );
			
			}  // else pending list not empty ...
		
		}  // else selection array not null

	}

	/**
	 * Only traces; pending rows change solely through the add and remove handlers.
	 */
	public void setPendingActionsTableRowAt( int index,ItemDescriptor[] items ) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setPendingActionsTableRowAt",TraceUtilVoid.INSTANCE );
	}

	public ItemDescriptor[] getPendingActionsTableRowAt( int index ) {
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "getPendingActionsTableRowAt",new String[] { "index" },
		                                                      new Object[] { new Integer( index ) },
		                                                      TraceUtilVoid.INSTANCE );

		// An empty or missing list rejects every index, including 0.
		if (m_alPendingLocCodes==null || m_alPendingLocCodes.size()==0) {
			StringBuffer sbMsg = new StringBuffer( "the input index=" );
			sbMsg.append( index ).append( " is not within the bounds [0..0] of the " );
			sbMsg.append( PENDING_ACTIONS_TABLE_NAME ).append( " table." );
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- ", "throwing IllegalUserDataException",
			                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
			throw new IllegalUserDataException( sbMsg.toString() );
		
		}
		// Rejects indexes outside [0, size-1] of the location-code list before either list is
		// read.
		if (index<0 || index >=m_alPendingLocCodes.size() ) {
			StringBuffer sbMsg = new StringBuffer( "the input index=" );
			sbMsg.append( index ).append( " is not within the bounds [0.." );
			sbMsg.append( m_alPendingLocCodes.size()-1 );
			sbMsg.append( "] of the " ).append( PENDING_ACTIONS_TABLE_NAME ).append( " table." );
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- ", "throwing IllegalUserDataException",
			                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
			throw new IllegalUserDataException( sbMsg.toString() );
		
		}		
		
	
		
		String strLocationCode  = (String)m_alPendingLocCodes.get( index );
		// Reading the same index from the description list relies on it being at least as long as
		// the location list.
		String strDescription = (String)m_alPendingDescription.get( index );

		ItemDescriptor[] aItemDescriptorRow = new ItemDescriptor[2];

		// Item ids combine a fixed tag with the row index, so row 2 yields "locCodep2" and
		// "desc2".
		aItemDescriptorRow[0] = new ItemDescriptor( "locCodep"+index,strLocationCode );
		aItemDescriptorRow[1] = new ItemDescriptor( "desc"+index,strDescription );

		// only produce expensive content-rich strings in debug
		if(1<=Trace.LEVEL) {
			StringBuffer sbMsg = new StringBuffer( aItemDescriptorRow.toString() );
			sbMsg.append( "{ \"" );
			sbMsg.append( aItemDescriptorRow[0].getTitle() ).append( "\", " );
			sbMsg.append( aItemDescriptorRow[1].getTitle() ).append( "\" } " );
			TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
			                        "<- ",getBeanShortName(),
			                        "getPendingActionsTableRowAt",sbMsg );
		
		}

		return( aItemDescriptorRow );
	
	}

	//======================================================================
	// These are methods for the FRUDescriptionTable
	//======================================================================
	public void setFRUDescriptionTableSelection( int[] selected ) throws IllegalUserDataException {
	
		// Stores a copy of the indices as given, including an empty array; null clears the
		// selection.
		m_aiFRUDescriptionTableSelection = null;
		if( selected!=null ) {
			m_aiFRUDescriptionTableSelection = new int[ selected.length ];
			System.arraycopy( selected,0,m_aiFRUDescriptionTableSelection,0,selected.length );
		
		}  // if selected not null ...
	
	}

	public int[] getPendingActionsTableSelection() {
	
		int[] aiSelectedRowIndex = null;
		// An empty stored selection comes back as null, the same as no selection.
		if( m_aiPendingActionsTableSelection!=null && m_aiPendingActionsTableSelection.length>0 ) {
			aiSelectedRowIndex = new int[ m_aiPendingActionsTableSelection.length ];
			System.arraycopy( m_aiPendingActionsTableSelection,0,aiSelectedRowIndex,0,m_aiPendingActionsTableSelection.length );
		
		}  // if selection not null ...
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getPendingActionsTableSelection",aiSelectedRowIndex );
		return( aiSelectedRowIndex );
	
	}
	public void setFruLocationCodes( ArrayList alFruLocCode ) throws IllegalUserDataException {
		// Replaces the field with a new list copied from the argument, rather than reusing the
		// existing list as setFRUTableFRULocCodes does.
		m_alFRULocationTableLocCode  = alFruLocCode!=null ? new ArrayList( alFruLocCode ) : null;
	
	}
	
	public void setInstalledLocCodes( ArrayList al ) throws IllegalUserDataException {
		
		if(al!=null) {
		
			// An existing list is cleared and refilled in place; a fresh list is created only the
			// first time or after the field was set to null.
			if(m_alInstalledLocCodes==null) {
				m_alInstalledLocCodes = new ArrayList( al.size() );
				m_alInstalledLocCodes.addAll( al );
			
			} else {
				m_alInstalledLocCodes.clear();
				m_alInstalledLocCodes.addAll( al );
			
			}
		
		} else {
			m_alInstalledLocCodes = null;
			
		}
		
	}
	
	
	public ArrayList getInstalledLocCodes() {
		
		ArrayList alLocCode = null;
		if(m_alInstalledLocCodes!=null) {
		
			// Returns a copy, so callers can't change the bean's list through the result.
			alLocCode = new ArrayList( m_alInstalledLocCodes.size() );
			alLocCode.addAll( m_alInstalledLocCodes );
		
		} // if list not null
		
		return(alLocCode);
		
	}
	
	
	
	
	protected boolean isUnsupportedEnclosureType( String strEnclosureType ) {
	
		boolean bIsUnsupported = false;
		// Rebuilding the string from its remainder and comparing it back means any string that
		// starts with the prefix yields true. For example, "*  X1" gives the remainder "X1", which
		// becomes "*  X1" again. A string that is exactly the prefix compares against prefix plus
		// "".
		if( strEnclosureType.startsWith( UNSUPPORTED_ENCLOSURE_TYPE_PREFIX ) ) {
			String strEncLocCode = strEnclosureType.length() > UNSUPPORTED_ENCLOSURE_TYPE_PREFIX.length()
			                       ? strEnclosureType.substring( UNSUPPORTED_ENCLOSURE_TYPE_PREFIX.length() ) : "";
			bIsUnsupported = getUnsupportedEnclosureType( strEncLocCode ).equals( strEnclosureType );
		
		}  // if ...
		return( bIsUnsupported );
	
	}

	public Capabilities getCapabilities() {

		// No capabilities are supplied by this bean.
		return( null );

	}
	public void setInstalledStatus( ArrayList al ) throws IllegalUserDataException {
		
		if(al!=null) {
			
			if(m_alInstalledStatus!=null) {
				m_alInstalledStatus.clear();
				m_alInstalledStatus.addAll( al );
			
			} else {
				m_alInstalledStatus = new ArrayList( al.size() );
				m_alInstalledStatus.addAll( al );
			
			}
		
		} else {
			m_alInstalledStatus = null;
			
		}

	}
	
	
	public ArrayList getInstalledStatus() {
	
		ArrayList alStatus = null;
		if(m_alInstalledStatus!=null) {
		
			alStatus = new ArrayList( m_alInstalledStatus.size() );
			alStatus.addAll( m_alInstalledStatus );
		
		} // if list not null
		
		return(alStatus);
		
	}
	
	
	
	// nothing to do for this call
	public void setEnclosureType( String strEnclosureType ) throws IllegalUserDataException {
	
	
	}

	public String getEnclosureType() {

		// Reads the same field as getInstalledEnclosures; setEnclosureType above does not change
		// it.
		return(m_strInstalledEnclosures);

	}
	
	
	public String getSelectedEnclosureLocCode() {
	
	
		
		// The getter returns a copy of the unique types; this method reads it whenever a type has
		// been chosen, so that array must already be set.
		String[] astrUniqueInstalledEnclosureTypes = getUniqueInstalledEnclosureTypes();
		
		String strSelectedEnclosureLocCode=null;
		if(m_strInstalledEnclosures!=null) {
		
			// Scans every type without breaking out of the loop, so if the same type appears
			// twice, the location code of the last match is returned. With no match, the result
			// stays null.
			for(int i=0; i< astrUniqueInstalledEnclosureTypes.length; i++) {
				if(astrUniqueInstalledEnclosureTypes[i].equals(m_strInstalledEnclosures)) {
					String[] astrUniqueInstalledEnclosureLocCodes = getUniqueInstalledEnclosureLocCodes();
					strSelectedEnclosureLocCode = astrUniqueInstalledEnclosureLocCodes[i];
				} // if find matching enclosure
			} // for i
		
		} //if not null
		
		return (strSelectedEnclosureLocCode);

	}
	
	//----------------------------------------------------------------------
	// UniqueInstalledEnclosureIndexes
	//----------------------------------------------------------------------

	public void setUniqueInstalledEnclosureIndexes( Integer[] i ) throws IllegalUserDataException {
	
		// Clears the field first, so a null argument leaves no stale indexes behind.
		m_aiUniqueInstalledEnclosureIndexes = null;
	
		if( i!=null ) {
		
			m_aiUniqueInstalledEnclosureIndexes = new Integer[ i.length ];
			System.arraycopy( i,0,m_aiUniqueInstalledEnclosureIndexes,0,i.length );
		
		}  // if i not null ...
	
	}  // setUniqueInstalledEnclosureIndexes(...

	public Integer[] getUniqueInstalledEnclosureIndexes() {
	
		// Returns a copy of the stored array, or null when none is stored.
		Integer[] iIndices = null;
		if( m_aiUniqueInstalledEnclosureIndexes!=null ) {
		
			iIndices = new Integer[ m_aiUniqueInstalledEnclosureIndexes.length ];
			System.arraycopy( m_aiUniqueInstalledEnclosureIndexes,0,iIndices,0,m_aiUniqueInstalledEnclosureIndexes.length );
		
		}  // if index array not null ...
	
		return( iIndices );
	
	}  // getUniqueInstalledEnclosureIndexes(...

	//----------------------------------------------------------------------
	// UniqueInstalledEnclosureLocCodes
	//----------------------------------------------------------------------

	public void setUniqueInstalledEnclosureLocCodes( String[] s ) {
	
		// Must stay the same length and order as the unique types array, because
		// getSelectedEnclosureLocCode and prepare index both arrays with the same position.
		m_astrUniqueInstalledEnclosureLocCodes = null;
		if( s!=null ) {
			m_astrUniqueInstalledEnclosureLocCodes = new String[ s.length ];
			System.arraycopy( s,0,m_astrUniqueInstalledEnclosureLocCodes,0,s.length );
		
		}  // if row not null ...
	
	}  // setUniqueInstalledEnclosureLocCodes(...

	public String[] getUniqueInstalledEnclosureLocCodes() {
	
		String[] astrLocCode = null;
		if( m_astrUniqueInstalledEnclosureLocCodes!=null ) {
		
			astrLocCode = new String[ m_astrUniqueInstalledEnclosureLocCodes.length ];
			System.arraycopy( m_astrUniqueInstalledEnclosureLocCodes,0,astrLocCode,0,m_astrUniqueInstalledEnclosureLocCodes.length );
		
		}
	
		return( astrLocCode );
	
	}

	//----------------------------------------------------------------------
	// UniqueInstalledEnclosureTypes
	//----------------------------------------------------------------------

	public void setUniqueInstalledEnclosureTypes( String[] s ) {
	
		// Each entry becomes one choice in getInstalledEnclosuresList, in the same order.
		m_astrUniqueInstalledEnclosureTypes = null;
		if( s!=null ) {
			m_astrUniqueInstalledEnclosureTypes = new String[ s.length ];
			System.arraycopy( s,0,m_astrUniqueInstalledEnclosureTypes,0,s.length );
		
		}  // if row not null ...
	
	}

	public String[] getUniqueInstalledEnclosureTypes() {
	
		String[] astrTypes = null;
		if( m_astrUniqueInstalledEnclosureTypes!=null ) {
		
			astrTypes = new String[ m_astrUniqueInstalledEnclosureTypes.length ];
			System.arraycopy( m_astrUniqueInstalledEnclosureTypes,0,astrTypes,0,m_astrUniqueInstalledEnclosureTypes.length );
		
		}
	
		return( astrTypes );
	
	}

	/**
	 * Builds the enclosure choices from the unique types, one ValueDescriptor per type. It returns
	 * null, not an empty array, when no types are stored.
	 */
	public ValueDescriptor[] getInstalledEnclosuresList() {

		TRACE_UTIL.traceMethod(1, getTraceMaskT(), 
				"-> ", getBeanShortName(), 
				"getInstalledEnclosuresList",TraceUtilVoid.INSTANCE);
		
		ValueDescriptor[] aInstalledEnclosureValueDescRow = null;
		
		String[] astrEnclosureType = getUniqueInstalledEnclosureTypes();	
			
		if( astrEnclosureType!=null && astrEnclosureType.length > 0 ) {
			
			aInstalledEnclosureValueDescRow = new ValueDescriptor[ astrEnclosureType.length ];
			if( 2<=Trace.LEVEL ) Trace.trace(getTraceMaskF(),
					"-- number of unique enclosure types in the system is: "+ astrEnclosureType.length );
		
			for( int i=0; i<astrEnclosureType.length; i++ ) {
				// Ids follow the array position, so type i becomes "vd_i"; the first type is
				// "vd_0".
				aInstalledEnclosureValueDescRow[i] = new ValueDescriptor( "vd_"+i,astrEnclosureType[i] );
			}
			
		
		} //if list not null
		
	

		TRACE_UTIL.traceMethod(1, getTraceMaskT(), 
				"<> ", getBeanShortName(), 
				"getInstalledEnclosuresList", aInstalledEnclosureValueDescRow);
		return aInstalledEnclosureValueDescRow;
	}

	
	
	public void setPendingLocCodes( ArrayList al ) throws IllegalUserDataException {
		
		if(al!=null) {
		
			// As with the other list setters, an existing list is cleared and refilled in place.
			// Null discards the list, and the pending table then reports 0 rows.
			if(m_alPendingLocCodes!=null) {
				m_alPendingLocCodes.clear();
				m_alPendingLocCodes.addAll( al );
			
			} else {
				m_alPendingLocCodes = new ArrayList( al.size() );
				m_alPendingLocCodes.addAll( al );
			
			}
		
		} else {
			m_alPendingLocCodes = null;
			
		}

	}
	
	
	public ArrayList getPendingLocCodes() {
	
		ArrayList alLocCode = null;
		if(m_alPendingLocCodes!=null) {
		
			alLocCode = new ArrayList( m_alPendingLocCodes.size() );
			alLocCode.addAll( m_alPendingLocCodes );
		
		} // if list not null
		
		return(alLocCode);
		
	}

	
	
	/**
	 * Must be set with the same length and order as the pending location codes, because rows read
	 * both lists at one index.
	 */
	public void setPendingDescription( ArrayList al ) throws IllegalUserDataException {
		
		if(al!=null) {
		
			if(m_alPendingDescription!=null) {
				m_alPendingDescription.clear();
				m_alPendingDescription.addAll( al );
			
			} else {
				m_alPendingDescription = new ArrayList( al.size() );
				m_alPendingDescription.addAll( al );
			
			}
		
		} else {
			m_alPendingDescription = null;
			
		}

	}
	
	
	public ArrayList getPendingDescription() {
	
		ArrayList alDesc = null;
		if(m_alPendingDescription!=null) {
		
			alDesc = new ArrayList( m_alPendingDescription.size() );
			alDesc.addAll( m_alPendingDescription );
		
		} // if list not null
		
		return(alDesc);
		
	} // getPendingDescription
	
	
	
	
	
	/**
	 * Stores a copy of the given indexes; null clears them.
	 */
	public void setAllEnclosureIndexes( Integer[] i ) throws IllegalUserDataException {
	
		m_aintInstalledEnclosureIndexes = null;
	
		if( i!=null ) {
		
			m_aintInstalledEnclosureIndexes = new Integer[ i.length ];
			System.arraycopy( i,0,m_aintInstalledEnclosureIndexes,0,i.length );
		
		}  // if i not null ...
	
	}  // setAllEnclosureIndexes(...

	public Integer[] getAllEnclosureIndexes() {
	
		Integer[] indices = null;
		if( m_aintInstalledEnclosureIndexes!=null ) {
		
			indices = new Integer[ m_aintInstalledEnclosureIndexes.length ];
			System.arraycopy( m_aintInstalledEnclosureIndexes,0,indices,0,m_aintInstalledEnclosureIndexes.length );
		
		}  // if index array not null ...
	
		return( indices );
	
	}  // getAllEnclosureIndexes(...

	//----------------------------------------------------------------------
	// AllEnclosureLocCodes
	//----------------------------------------------------------------------

	public void setAllEnclosureLocCodes( String[] s ) throws IllegalUserDataException {
	
		// Stores a copy of the given codes; null clears them.
		m_astrInstalledEnclosureLocCodes = null;
		if( s!=null ) {
			m_astrInstalledEnclosureLocCodes = new String[ s.length ];
			System.arraycopy( s,0,m_astrInstalledEnclosureLocCodes,0,s.length );
		
		}  // if row not null ...
	
	}  // setAllEnclosureLocCodes(...

	public String[] getAllEnclosureLocCodes() {
	
		String[] astrLocCode = null;
		if( m_astrInstalledEnclosureLocCodes!=null ) {
		
			astrLocCode = new String[ m_astrInstalledEnclosureLocCodes.length ];
			System.arraycopy( m_astrInstalledEnclosureLocCodes,0,astrLocCode,0,m_astrInstalledEnclosureLocCodes.length );
		
		}
	
		return( astrLocCode );
	
	}
	
	
	
	
	//----------------------------------------------------------------------
	// InstalledEnclosures
	//----------------------------------------------------------------------

	public void setInstalledEnclosures(String strSelectedEnclosureType ) throws IllegalUserDataException {
	
	
		TRACE_UTIL.traceMethod(1, getTraceMaskT(), 
				"<> ", getBeanShortName(), 
				"setInstalledEnclosures", new String[] { "strSelectedEnclosureType" },
				new Object[] { strSelectedEnclosureType }, TraceUtilVoid.INSTANCE );
		
		
		// The type is stored before the check, so even an unsupported type becomes the current
		// selection.
		m_strInstalledEnclosures = strSelectedEnclosureType;
		// Shows ASTERISK1 only for a non-null type with the unsupported prefix; every other value,
		// including null, hides it.
		if( strSelectedEnclosureType!=null && isUnsupportedEnclosureType( strSelectedEnclosureType ) ) {
		
			getUserTaskManager().setShown(ASTERISK1,true);
			
			
		
		
		} else {
			getUserTaskManager().setShown(ASTERISK1,false);			
			
		}

	
	}
	
	
	
	
	public ArrayList getFruLocationCodes() {
		// Returns a copy of the location table rows, like getFRUTableFRULocCodes.
		return(m_alFRULocationTableLocCode != null ? new ArrayList(m_alFRULocationTableLocCode) : null);
	}
	
	//======================================================================
	// Location codes for the FRUTable
	//======================================================================
	
	public ArrayList getFRUTableFRULocCodes() {
		
		// Both trace calls use the "<- " marker around building a copy of the location table rows.
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
	                "<- ",getBeanShortName(),
	                "getFRUTableFRULocCodes",TraceUtilVoid.INSTANCE );
		ArrayList alLocCode = null;
		if(m_alFRULocationTableLocCode!=null) {
		
			alLocCode = new ArrayList( m_alFRULocationTableLocCode.size() );
			alLocCode.addAll( m_alFRULocationTableLocCode );
		
		} // if list not null

		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
	              "<- ",getBeanShortName(),
	              "getFRUTableFRULocCodes",alLocCode );
		return( alLocCode );
		
	}


	/**
	 * Writes the same field as setFruLocationCodes, but reuses the existing list when there is
	 * one.
	 */
	public void setFRUTableFRULocCodes(ArrayList al) throws IllegalUserDataException {
		if(al!=null) 
		{
				if(m_alFRULocationTableLocCode!=null) 
				{
					m_alFRULocationTableLocCode.clear();
					m_alFRULocationTableLocCode.addAll( al );
				
				} 
				else 
				{
					m_alFRULocationTableLocCode = new ArrayList( al.size() );
					m_alFRULocationTableLocCode.addAll( al );
				
				}
			
			} else 
			{
				m_alFRULocationTableLocCode = null;
				
			}
		
	}
	
	
	public void setSelectedFRU( String strSelectedFru ) throws IllegalUserDataException {
	
		// Only traces the value; the selected FRU is derived from the FRU table selection in
		// getSelectedFRU.
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setSelectedFRU",new String[]{ "strSelectedFru" },
		                                         new Object[] { strSelectedFru  },
		                                         TraceUtilVoid.INSTANCE );
	
	}  // setSelectedFRU(...

	
	
	public void load() {

		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"-> "+getBeanShortName()+".load()" );

		// The bundle lookup runs only while selectedSystem is null, so a system set earlier is
		// kept.
		if( selectedSystem == null ) selectedSystem = HSCResourceBundleUtil.getMessage( "SFPResourceBundle","UNKNOWN","Unknown" );
		
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"<- "+getBeanShortName()+".load()" );

	}
	
	
	public String getSelectedFRU() {
	
		String strSelectedFru;
		// Uses only the first selected index. It returns null when nothing is selected, and
		// expects fruDescriptions to still cover that index.
		strSelectedFru = (m_aiFRUTableSelection!=null && m_aiFRUTableSelection.length > 0) ? fruDescriptions[ m_aiFRUTableSelection[0] ] : null;
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getSelectedFRU",strSelectedFru );
		return( strSelectedFru );
	
	}  // getSelectedFRU(...

	public static final String getUnsupportedEnclosureType( String strEnclosureLocCode ) {
	
		// Prefixes the given code, so "X1" becomes "*  X1".
		return( UNSUPPORTED_ENCLOSURE_TYPE_PREFIX+strEnclosureLocCode );
	
	}  // getUnsupportedEnclosureType(...

	

	/**
	 * Validation and saving do nothing in this bean.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	public void save() {
	}

	//======================================================================
	// These are methods for the FRUTable
	//======================================================================

	/** Returns a copy of the FRUTable selection. */
	public int[] getFRUTableSelection() {
	
		int[] aiSelection = null;
		// Unlike the other selection getters, an empty stored selection is returned as an empty
		// copy rather than null.
		if( m_aiFRUTableSelection!=null ) {
			aiSelection = new int[ m_aiFRUTableSelection.length ];
			System.arraycopy( m_aiFRUTableSelection,0,aiSelection,0,m_aiFRUTableSelection.length );
		
		}  // if m_aiFRUTableSelection not null ...
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getFRUTableSelection",aiSelection );
		return( aiSelection );
	
	}
	public void setFRUDescriptions( String[] s ) throws IllegalUserDataException {
	
		// Replacing the descriptions doesn't touch m_aiFRUTableSelection, so an old selection may
		// point at different rows afterward.
		fruDescriptions = null;
		if( s!=null ) {
			fruDescriptions = new String[ s.length ];
			System.arraycopy( s,0,fruDescriptions,0,s.length );
		
		}  // if row not null ...
	
	}  // setFRUDescriptions(...

	public String[] getFRUDescriptions() {
	
		String[] astrDesc = null;
		if( fruDescriptions != null ) {
		
			astrDesc = new String[ fruDescriptions.length ];
			System.arraycopy( fruDescriptions,0,astrDesc,0,fruDescriptions.length );
		
		}
	
		return( astrDesc );
	
	}
	
  public void setSelectedSystem( String s ) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setSelectedSystem",s );
		// Stored as given, including null; load then replaces null with its bundle message.
		selectedSystem = s;
	
	}  // setSelectedSystem(...

	public String getSelectedSystem(){

		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getSelectedSystem",selectedSystem );
		return( selectedSystem );
	
	} 

	public int getFRUTableRowCount() {

		if( 1<=Trace.LEVEL ) {
			StringBuffer sbMsg = new StringBuffer( "-> "+getBeanShortName()+".getFRUTableRowCount()" );
			Trace.trace( getTraceMaskT(),sbMsg.toString() );
		
		}  // if trace level >= 1 ...
	
		// One row per FRU description, and 0 rows while the array is null.
		int iNumRows = fruDescriptions!=null ? fruDescriptions.length : 0;
	
		if( 1<=Trace.LEVEL ) {
			StringBuffer sbMsg = new StringBuffer( "<- "+getBeanShortName()+".getFRUTableRowCount()" );
			sbMsg.append( "::count=" ).append( iNumRows );
			Trace.trace( getTraceMaskT(),sbMsg.toString() );
		
		}  // if trace level >= 1 ...
	
		return( iNumRows );
	
	}

	public int getFRUTableRowStatus() {

		return( 3 );

	}

	//======================================================================
	// These are methods for the FRULocationTable
	//======================================================================
	public void setFRULocationTableSelection( int[] aiSelectedRow ) throws IllegalUserDataException {
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "setFRULocationTableSelection",new String[] { "aiSelectedRow" },
		                                                   new Object[] { aiSelectedRow            },
		                                                   TraceUtilVoid.INSTANCE              );
		// Null or empty input clears the location selection.
		if( aiSelectedRow==null || aiSelectedRow.length == 0 ) m_aiFRULocationTableSelection = null;
		else {
			
			// check whether the input row indices are within the bounds of the row list
			
			if( m_alFRULocationTableLocCode == null || m_alFRULocationTableLocCode.size() == 0 ) {
			
				StringBuffer sbMsg = new StringBuffer( "the " );
				sbMsg.append( FRU_LOC_TABLE_NAME ).append( " table has no rows to select." );
	
			}  // if location list empty ...
			else {
				// verify all the row indices are within bounds
				for( int i=0; i<aiSelectedRow.length; i++ ) {
					// Every index must lie in [0, size-1] of the location rows. With 4 rows, index
					// 4 is rejected with bounds [0..3].
					if( aiSelectedRow[ i ] < 0 || aiSelectedRow[ i ] >= m_alFRULocationTableLocCode.size() ) {
						// report the error and throw an exception -- give up!
						StringBuffer sbMsg = new StringBuffer( "the input index aiSelectedRow[" );
						sbMsg.append( i ).append( "]=" ).append( aiSelectedRow[ i ] );
						sbMsg.append( " is not withing the bounds [0.." ).append( m_alFRULocationTableLocCode.size()-1 );
						sbMsg.append( "] of the " ).append( FRU_LOC_TABLE_NAME ).append( " table." );
						TRACE_UTIL.trace( 2,getTraceMaskF(),
						                  "-- ", "throwing IllegalUserDataException",
						                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
						throw new IllegalUserDataException( sbMsg.toString() );
					
					}  // if i<0 ...
					
				}  // for i ...
				
				// Stores a copy only after every index has passed the check.
				m_aiFRULocationTableSelection = new int[ aiSelectedRow.length ];
				System.arraycopy( aiSelectedRow,0,
				                  m_aiFRULocationTableSelection,0,aiSelectedRow.length );
			
			}  // else location list not empty ...
		
		}  // else selection array not null
		
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
	            "<- ",getBeanShortName(),
	            "setFRULocationTableSelection",TraceUtilVoid.INSTANCE );
	
	}
	
	public int[] getFRULocationTableSelection() {
	
		int[] aiSelectedRow = null;
		if( m_aiFRULocationTableSelection!=null && m_aiFRULocationTableSelection.length>0 ) {
			aiSelectedRow = new int[ m_aiFRULocationTableSelection.length ];
			System.arraycopy( m_aiFRULocationTableSelection,0,aiSelectedRow,0,m_aiFRULocationTableSelection.length );
		
		}  // if selection not null ...
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getFRULocationTableSelection",aiSelectedRow );
		return( aiSelectedRow );
	
	}

	/** ReadOnly table */
	public void setFRULocationTableRowAt( int index,ItemDescriptor[] items ) throws IllegalUserDataException {
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setFRULocationTableRowAt",TraceUtilVoid.INSTANCE );
	
	}
	
	/** ReadOnly table */
	public ItemDescriptor[] getFRULocationTableRowAt( int index ) {
		
			TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
			                        "-> ",getBeanShortName(),
			                        "getFRULocationTableRowAt",new String[] { "index" },
			                                                   new Object[] { new Integer( index ) },
			                                                   TraceUtilVoid.INSTANCE              );
		
		ItemDescriptor[] aItemDescriptorRow = null;
		if( m_alFRULocationTableLocCode==null || m_alFRULocationTableLocCode.size()==0 ) {
			StringBuffer sbMsg = new StringBuffer( "the input index=" );
			sbMsg.append( index ).append( " is not within the bounds [0..0] of the " );
			sbMsg.append( FRU_LOC_TABLE_NAME ).append( " table." );
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- ", "throwing IllegalUserDataException",
			                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
			throw new IllegalUserDataException( sbMsg.toString() );
		
		}
		if( index<0 || index>=m_alFRULocationTableLocCode.size() ) {
			StringBuffer sbMsg = new StringBuffer( "the input index=" );
			sbMsg.append( index ).append( " is not within the bounds [0.." );
			sbMsg.append( m_alFRULocationTableLocCode.size()-1 ).append( "] of the " );
			sbMsg.append( FRU_LOC_TABLE_NAME ).append( " table." );
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- ", "throwing IllegalUserDataException",
			                                                TraceUtilFormat.SINGLE_LINE, sbMsg.toString() );
			throw new IllegalUserDataException( sbMsg.toString() );
		
		}
	
		String strLocationCode  = (String)m_alFRULocationTableLocCode.get( index );
		
		aItemDescriptorRow = new ItemDescriptor[1];
		// One column per row, with ids like "locCode0" and "locCode1".
		aItemDescriptorRow[0] = new ItemDescriptor( "locCode"+index,strLocationCode );

		// only produce expensive content-rich strings in debug
		if( 1<=Trace.LEVEL ) 
		{
			
			StringBuffer sbMsg = new StringBuffer(  "{ \"" );
			sbMsg.append( aItemDescriptorRow[0].getTitle() ).append( "\" } " );
			TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
			                        "<- ",getBeanShortName(),
			                        "getFRULocationTableRowAt",sbMsg );
		}  // if trace level >= 1 ...
	
		return( aItemDescriptorRow );
	
	}  // endof getFRULocationTableRowAt

	public int getFRULocationTableRowCount() {
	
		// Row count equals the number of stored location codes, or 0 when the list is null.
		int iRowCount = m_alFRULocationTableLocCode!=null ? m_alFRULocationTableLocCode.size() : 0;
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "getFRULocationTableRowCount",new Integer( iRowCount ) );
		return( iRowCount );
	
	}

	public int getFRULocationTableRowStatus() {

		return( 3 );
	
	}



	public void setFRUTableSelection( int[] selected ) throws IllegalUserDataException 
	{
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setFRUTableSelection",new String[] { "selected" },
		                                               new Object[] { selected   },
		                                               TraceUtilVoid.INSTANCE      );
		// Null clears the selection; an empty array is stored as an empty selection when
		// descriptions exist.
		if( selected == null ) m_aiFRUTableSelection = null;
		else 
		{
			
			// While no descriptions are loaded, a non-null selection is not stored and the
			// previous value stays.
			if( fruDescriptions != null && fruDescriptions.length > 0 ) 
			{
				
				// verify all the row indices are within bounds
				for( int i=0; i<selected.length; i++ ) 
				{
					int iRowIndex = selected[ i ];
					// With 5 descriptions the valid range is 0..4; an index of 5 or -1 raises
					// IllegalUserDataException.
					if( iRowIndex < 0 || iRowIndex >= fruDescriptions.length ) 
					{
						// report the error and throw an exception -- give up!
						StringBuffer sbMsg = new StringBuffer( "the input row index selected[" );
						sbMsg.append( i ).append( "]=" ).append( iRowIndex );
						sbMsg.append( "] is not within the bounds [0.." ).append( fruDescriptions.length-1 );
						sbMsg.append( "] of the " ).append( FRU_TABLE_NAME ).append( " table." );
						TRACE_UTIL.trace( 2,getTraceMaskF(),
						                  "-- ", "throwing IllegalUserDataException",
						                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
						throw new IllegalUserDataException( sbMsg.toString() );
					
					}  // if iRowIndex<0 ...
					
				}  // for i ...
				
				// Stored only after all indexes pass, so getSelectedFRU can index fruDescriptions
				// with the first one.
				m_aiFRUTableSelection = new int[ selected.length ];
				System.arraycopy( selected,0,
				                  m_aiFRUTableSelection,0,selected.length );
			
			}  // if fruDescriptions not empty ...
		
		}  // else selection array not null

	}

	/** ReadOnly table */
	public void setFRUTableRowAt( int index,ItemDescriptor[] items )  throws IllegalUserDataException {
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<> ",getBeanShortName(),
		                        "setFRUTableRowAt",TraceUtilVoid.INSTANCE );
	
	}

	/** ReadOnly table */
	public ItemDescriptor[] getFRUTableRowAt( int index ) {
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "getFRUTableRowAt",new String[] { "index" },
		                                           new Object[] { new Integer( index ) },
		                                           TraceUtilVoid.INSTANCE              );
		
		ItemDescriptor[] aItemDescriptorRow = null;
		if(fruDescriptions==null || fruDescriptions.length == 0)
		{
			
			StringBuffer sbMsg = new StringBuffer( "the input index=" );
			sbMsg.append( index ).append( " is not within the bounds [0..0] of the " );
			sbMsg.append( FRU_TABLE_NAME ).append( " table." );
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- ", "throwing IllegalUserDataException",
			                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
			throw new IllegalUserDataException( sbMsg.toString() );
		
		}
		
		
		if( index<0 || index >= fruDescriptions.length ) 
		{
			StringBuffer sbMsg = new StringBuffer( "the input index=" );
			sbMsg.append( index ).append( " is not within the bounds [0.." );
			sbMsg.append( fruDescriptions.length-1 );
			sbMsg.append( "] of the " ).append( FRU_TABLE_NAME ).append( " table." );
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- ", "throwing IllegalUserDataException",
			                                                TraceUtilFormat.SINGLE_LINE,sbMsg.toString() );
			throw new IllegalUserDataException( sbMsg.toString() );
		
		}

		String strDescription = fruDescriptions[ index ];

		aItemDescriptorRow = new ItemDescriptor[ 1 ];

		// The id is "descs" plus the row index, so row 0 is "descs0".
		aItemDescriptorRow[ 0 ] = new ItemDescriptor( "descs"+index,strDescription );

		// only produce expensive content-rich strings in debug
		if( 1<=Trace.LEVEL )
		{
			 StringBuffer sbMsg = new StringBuffer( "{ \"" );
			 sbMsg.append( aItemDescriptorRow[0].getTitle() ).append( "\" } " );
			 TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
			                         "<- ",getBeanShortName(),
			                         "getFRUTableRowAt",sbMsg );
		
		}  // if trace level >= 1 ...
	
		return( aItemDescriptorRow );
	
	}  // endof getFRUTableRowAt    
	
	/**
	 * Stores a copy; these types are only read back through getInstalledEnclosureTypes.
	 */
	public void setInstalledEnclosureTypes( String[] astrInstalledEnclosureTypes ) throws IllegalUserDataException {

		m_astrInstalledEnclosureTypes = null;
		if( astrInstalledEnclosureTypes!=null ) {

			m_astrInstalledEnclosureTypes = new String[ astrInstalledEnclosureTypes.length ];
			System.arraycopy( astrInstalledEnclosureTypes,0,m_astrInstalledEnclosureTypes,0,astrInstalledEnclosureTypes.length );

		}

	}  // setInstalledEnclosureTypes(...

	public String[] getInstalledEnclosureTypes() {

		String[] astrTypes = null;
		if( m_astrInstalledEnclosureTypes!=null ) {

			astrTypes = new String[ m_astrInstalledEnclosureTypes.length ];
			System.arraycopy( m_astrInstalledEnclosureTypes,0,astrTypes,0,m_astrInstalledEnclosureTypes.length );

		}

		return( astrTypes );

	}

	
	public void selectionChanged( TaskSelectionEvent event ) 
	{
		
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"-> "+getBeanShortName()+".selectionChanged()" );	
		
		// The element name decides which of the three table handlers runs; events from any other
		// element only get the storeAllElements call and the trace.
		String selectionTable  = event.getElementName();
		UserTaskManager utm = getUserTaskManager();
		
		
		// Runs before dispatching, so the handlers read bean state only after storeAllElements has
		// been called.
		utm.storeAllElements();
		
		if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(),"-- event is from: "+ selectionTable);
		
		if(selectionTable.equals(FRU_TABLE_NAME))
		{
			fruTableSelectionChanged(utm);
			
		}
		
		else if (selectionTable.equals(FRU_LOC_TABLE_NAME))
		{
			fruLocationTableSelectionChanged(utm);
			
			
		} else if (selectionTable.equals(PENDING_ACTIONS_TABLE_NAME))
		{
			pendingActionsTableSelectionChanged(utm);
			
			
		}
		
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"<- "+getBeanShortName()+".selectionChanged()" );	
		
	}

	

	// process the selection change on the PendingActions table
	protected void pendingActionsTableSelectionChanged( UserTaskManager utm ) {
	
		// selected another entry, update the selection
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "pendingActionsTableSelectionChanged",TraceUtilVoid.INSTANCE );
		// Passing the framework's rows through the validating setter means an out-of-range index
		// throws from here, before any button state changes.
		int selectedRows[] =  utm.getSelectedRows( PENDING_ACTIONS_TABLE_NAME );
		setPendingActionsTableSelection( selectedRows );
		try {
			Trace.trace(getTraceMaskT(), "<-> "+ getBeanShortName() + 
					".selectionChanged(TaskSelectionEvent)-selectedRows: "+ selectedRows);
			Trace.trace(getTraceMaskT(), "<-> "+ getBeanShortName() + 
					".selectionChanged(TaskSelectionEvent)-: " + m_aiPendingActionsTableSelection);
		} 
		catch (Exception e) 
		{
			Trace.trace(getTraceMaskT(), "<-> "+ getBeanShortName() + 
					".selectionChanged(TaskSelectionEvent)-m_aiPendingActionsTableSelection is null");
		}
		
		// Reads the stored copy back instead of using the raw rows, so a cleared or rejected
		// selection is handled in one place.
		selectedRows = getPendingActionsTableSelection();
		if( selectedRows!=null && selectedRows.length!=0 ) 
		{
			// Scrolls to the first selected row and enables Remove; with no selection, Remove is
			// disabled.
			utm.ensureIndexIsVisible( PENDING_ACTIONS_TABLE_NAME,selectedRows[0] );
			utm.setEnabled( "RemoveButton",true );
		
		} else 
		{
			utm.setEnabled( "RemoveButton",false );
		
		}  // if else selection not null ...
	
	}  // pendingActionsTableSelectionChanged(...

	// process the selection change on the FRULocationTable
	protected void fruLocationTableSelectionChanged( UserTaskManager utm ) {
	
		// selected another entry, update the selection
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "fruLocationTableSelectionChanged",TraceUtilVoid.INSTANCE );
		
		// The rows go through setFRULocationTableSelection, which checks their bounds against the
		// location codes.
		int selectedRows[] =  utm.getSelectedRows( FRU_LOC_TABLE_NAME );
		setFRULocationTableSelection( selectedRows );
		try 
		{
			Trace.trace( getTraceMaskT(),"<-> "+getBeanShortName()+".selectionChanged(TaskSelectionEvent)-selectedRows: "+selectedRows );
			Trace.trace( getTraceMaskT(),"<-> "+getBeanShortName()+".selectionChanged(TaskSelectionEvent)-: "+m_aiFRULocationTableSelection );
		
		} catch( Exception e ) 
		{
			Trace.trace( getTraceMaskT(),"<-> "+getBeanShortName()+".selectionChanged(TaskSelectionEvent)-m_aiFRULocationTableSelection is null" );
		
		}
	
		selectedRows = getFRULocationTableSelection();
		if( selectedRows!=null && selectedRows.length!=0 ) 
		{
			// Only the first selected row decides the Add button state and lastSelectedLocCode.
			String strSelLocCode = (String)m_alFRULocationTableLocCode.get( selectedRows[0] );
			
			utm.ensureIndexIsVisible( FRU_LOC_TABLE_NAME,selectedRows[0] );
			// determine if the location is already pending or in use
			if( (m_alPendingLocCodes!=null && m_alPendingLocCodes.contains( strSelLocCode ) ) 
					|| ((m_alFruStatus!=null) && m_alFruStatus.size() > 0) && ((String)m_alFruStatus.get( selectedRows[0] )).equals( "yes" ) ) 
			{
				// Reached when the location is already pending, or when status data exists and its
				// entry at the same row is "yes". Because && binds tighter than ||, the status
				// check needs a non-empty status list, while the pending check does not depend on
				// it.
				utm.setEnabled( "AddButton",false );
			
			} else 
			{
				utm.setEnabled( "AddButton",true );
			
			}  // if else location pending or in use ...
			// Remembered so that removing this code from the pending list can turn Add back on.
			lastSelectedLocCode = strSelLocCode;
		
		} else 
		{
			utm.setEnabled( "AddButton",false );
			lastSelectedLocCode = null;
		
		}  // if else selection not null ...
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "<- ",getBeanShortName(),
		                        "fruLocationTableSelectionChanged",TraceUtilVoid.INSTANCE );
	
	}  // fruLocationTableSelectionChanged(.

	// process the selection change on the FRUTable
	protected void fruTableSelectionChanged( UserTaskManager utm ) {
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "fruTableSelectionChanged",TraceUtilVoid.INSTANCE );

		// The rows are checked against fruDescriptions by setFRUTableSelection before they are
		// used.
		int selectedRows[] =  utm.getSelectedRows( FRU_TABLE_NAME );
		setFRUTableSelection( selectedRows );
		try {
			Trace.trace( getTraceMaskT(),"<-> "+getBeanShortName()+".selectionChanged(TaskSelectionEvent)-selectedRows: "+selectedRows );
			Trace.trace( getTraceMaskT(),"<-> "+getBeanShortName()+".selectionChanged(TaskSelectionEvent)-m_aiFRUTableSelection: "+m_aiFRUTableSelection );
		
		} catch( Exception e ) 
		{
			Trace.trace( getTraceMaskT(),"<-> "+getBeanShortName()+".selectionChanged(TaskSelectionEvent)-m_aiFRUTableSelection is null" );
		
		}
		
		// Decides Next from the stored selection: enabled for at least one row, disabled
		// otherwise.
		selectedRows = getFRUTableSelection();
		if( selectedRows!=null && selectedRows.length > 0 ) 
		{
			
			Trace.trace(getTraceMaskF(),"-- selectionChanged - selected index: "+selectedRows[0]);
			utm.ensureIndexIsVisible( FRU_TABLE_NAME,selectedRows[0] );
			utm.setEnabled( "NextButton",true );
			
			// reset values of other bean data
			m_alPendingLocCodes = null;
			// Together with the line above, a new FRU choice discards the pending entries and the
			// location rows and clears both selections, since those entries were built for the
			// previous FRU.
			m_alPendingDescription = null;
			setPendingActionsTableSelection( null );
			m_alFRULocationTableLocCode = null;
			setFRULocationTableSelection( null );
		
		} else 
		{
		
			
			Trace.trace(getTraceMaskF(),"-- selectionChanged - selected index is null or empty");
			utm.setEnabled( "NextButton",false );
		
		}  // if else selection not null ...
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
	                    "<- ",getBeanShortName(),
	                    "fruTableSelectionChanged",TraceUtilVoid.INSTANCE );
	
	}  // fruTableSelectionChanged(..



	protected void handleAddButtonClickedAction() {
	
		if( 1<=Trace.LEVEL ) {
			StringBuffer sbMsg = new StringBuffer( "-> handleAddButtonClickedAction(UserTaskManager)" );
			Trace.trace( getTraceMaskT(),sbMsg.toString() );
		
		}  // if trace level >= 1 ...
	
		UserTaskManager utm = getUserTaskManager();
		
		// Called before reading the location selection and the FRU selection below.
		utm.storeAllElements();
		
		
		
		// add selected FRU and location to pending list
		// and display it on the pending table
		int[] selectedRows = getFRULocationTableSelection();
		// With no location selection nothing is added, but the selection is still cleared and Add
		// is still disabled below.
		if(selectedRows!=null)
		{
			// Both lists are created together whenever the location list is null, which keeps them
			// parallel after taskCompleted has cleared only the location list.
			if(m_alPendingLocCodes==null) 
			{
				m_alPendingLocCodes = new ArrayList();
				m_alPendingDescription = new ArrayList();
			} 
			
			
		
				// Read once, so every location added in this click gets the same description; it
				// is null when no FRU row is selected.
				String strSelectedFru = getSelectedFRU();
				for( int i=0; i<selectedRows.length; i++ ) 
				{
					// Each selected location row adds one entry at the end of both pending lists,
					// keeping them the same length.
					String strFruLocCode = (String)m_alFRULocationTableLocCode.get( selectedRows[ i ] );
					m_alPendingLocCodes.add( strFruLocCode );
					m_alPendingDescription.add( strSelectedFru );
				
				}  // for i ...
				
			
			
		
		} // if selectedRows not null
			
		// Clearing the location selection after adding means a second click doesn't add the same
		// rows again.
		setFRULocationTableSelection(null);
				
		utm.refreshAllElements();	
		
		
		// Launch is enabled exactly when at least one pending entry exists.
		boolean bEnable = m_alPendingLocCodes!=null && m_alPendingLocCodes.size()>0;
	
		// turn on launch button if there is at least one entry in pending list
		utm.setEnabled( "LaunchProcedureButton",bEnable );
	
	
		// Add stays disabled until a new location is selected, because the location selection was
		// just cleared.
		utm.setEnabled("AddButton", false);
		lastSelectedLocCode = null;
		
		
		
	
		if( 1<=Trace.LEVEL ) {
			StringBuffer sbMsg = new StringBuffer( "<- handleAddButtonClickedAction(UserTaskManager)" );
			Trace.trace( getTraceMaskT(),sbMsg.toString() );
		
		}  // if trace level >= 1 ...
	
	} 

	/**
	 * Routes a button or panel action by element name. Cancel or finish disposes the task through
	 * a request, Add and Remove update the pending list locally, Next hands the bean on, and
	 * Launch or Back send the pending location codes and then clear them. Elements that match none
	 * of these fall through without effect.
	 */
	public void panelAction( TaskActionEvent event ) {
	
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"-> "+getBeanShortName()+".panelAction(TaskActionEvent) for "+getBeanName() );
	
		String element = event.getElementName();
		if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- element name is: "+element+", 'this (bean)' is: "+this );
	
		try {
			
			// One request is created up front and is only posted by the branches that need it.
			PanelTaskletRequest request = new PanelTaskletRequest();
			if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- panelAction <"+element+"> selected..." );
		
			// Any element name ending in CancelButton or FinishButton counts, as does an action
			// command of "CANCEL" or "COMPLETE"; all four cases dispose the task.
			if( element.endsWith( "CancelButton" ) || event.getActionCommand().equals( "CANCEL" ) ||
			    element.endsWith( "FinishButton" ) || event.getActionCommand().equals( "COMPLETE" ) ) 
			{
				
				request.setDisposed();
				postTaskletRequest( request );
			
			} 
			
			
			else 
			{
				
				if( element.equals( "AddButton" ) ) 
				{
					
					handleAddButtonClickedAction();
					
				
				} else if( element.equals( "RemoveButton" ) ) 
				{
					
					handleRemoveButtonClickedAction();
					
				
				} 
				
				
				else if( element.equals( "NextButton" ) )
				{
					
					// Next passes only the command and this bean; the receiver reads the rest of
					// the state from the bean.
					request.setData( "cmd",element );
					request.setData( "bean",this );
					postTaskletRequest( request );
					
					
					
					
				} else if( element.equals( "LaunchProcedureButton" ) || element.equals( "BackButton" ) ) 
				{
					
					// Elements are stored first, so the pending codes read next reflect the panel.
					UserTaskManager utm = getUserTaskManager();
					
					utm.storeAllElements();
					
					String[] astrPendingLocCode;
					
					
						List lsPendingLocCode = getPendingLocCodes();
														
						// An empty pending list is sent as an empty array rather than null, so the
						// request always carries a String[].
						astrPendingLocCode = lsPendingLocCode!=null ? (String[])lsPendingLocCode.toArray( new String[ 0 ] ) : new String[ 0 ];
						
						request.setData( "cmd",element );
						request.setData( "bean",this );
						request.setData( "PendingLocCodes",astrPendingLocCode );
						

						// The pending state is cleared after it has been copied into the request
						// and before the request is posted, so the panel shows an empty pending
						// table with Launch disabled.
						setPendingLocCodes(null);
						setPendingDescription(null);
						setPendingActionsTableSelection( null );
						
						utm.refreshAllElements();
						utm.setEnabled( "LaunchProcedureButton",false );
						
					postTaskletRequest( request );
					
				}
			
			}  // if else !element.equals("...
		
		} catch( IllegalUserDataException iude ) 
		{
		
			if( 2<=Trace.LEVEL ) {
				Trace.trace( getTraceMaskF(),"-- iude exception encountered during panelAction, <"+iude+">" );
				Trace.trace( getTraceMaskF(),iude );
			
			}  // if trace level >= 2 ...
		
			// Rethrown to the caller rather than disposing the bean. The method declares no throws
			// clause, so IllegalUserDataException propagates as an unchecked exception.
			throw iude;
		
		} catch( Exception e ) 
		{
			if( 2<=Trace.LEVEL ) {
				Trace.trace( getTraceMaskF(),"-- exception encountered during panelAction, <"+e+">" );
				Trace.trace( getTraceMaskF(),e );
			
			}  // if trace level >= 2 ...
		
			// Any other failure in handling the action disposes the bean once it has been traced.
			dispose();
		
		}  // try&catch ...
	
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"<- "+getBeanShortName()+".panelAction()" );
	
	}  // panelAction(TaskActionEvent)
	


	
	

	/**
	 * Removes the selected pending rows from both parallel lists, clears the pending selection,
	 * and updates the Remove and Launch buttons.
	 */
	protected void handleRemoveButtonClickedAction() {
	
		if( 1<=Trace.LEVEL ) {
			StringBuffer sbMsg = new StringBuffer( "-> handleRemoveButtonClickedAction(UserTaskManager)" );
			Trace.trace( getTraceMaskT(),sbMsg.toString() );
		
		}  // if trace level >= 1 ...
		UserTaskManager utm = getUserTaskManager();
		utm.storeAllElements();
		// remove selected rows from pending list
		// they will disappear from pending table
		int[] selectedRows = getPendingActionsTableSelection();
		if( selectedRows!=null ) 
		{
			// Walks the indexes from last to first, assuming they are ascending. For example, with
			// selection [1,3] on 5 rows, index 3 is removed before index 1. Going forward,
			// removing 1 first would shift the old row 4 into index 3 and remove the wrong entry.
			for( int i=selectedRows.length-1; i>=0; i-- ) 
			{
				int iSelectedRow = selectedRows[i];
				// If a removed code is the location last selected in the location table, that
				// location is no longer pending, so Add is enabled again.
				if( lastSelectedLocCode != null )   
				{
					String locCode = (String)m_alPendingLocCodes.get(iSelectedRow);
					if(locCode.equals( lastSelectedLocCode)) utm.setEnabled( "AddButton",true );
				}
				
				// iSelectedRow is an int, so ArrayList.remove(int) removes by position, not by
				// matching an element.
				m_alPendingLocCodes.remove( iSelectedRow );
				m_alPendingDescription.remove( iSelectedRow );
			}  // for i ...
		
		}  // if selected not null ...
		
		// The old indexes are meaningless after removal, so the selection is dropped before the
		// refresh.
		setPendingActionsTableSelection( null );
		
		utm.refreshAllElements();
		
		// table selection is cleared, hence no more entries selected
		utm.setEnabled( "RemoveButton",false );
		
		// also turn off launch button if no entry remaining in pending list
		boolean bEnable = m_alPendingLocCodes!=null && m_alPendingLocCodes.size()>0;
		// Launch stays enabled only while at least one pending entry remains.
		utm.setEnabled( "LaunchProcedureButton",bEnable );
	
		if( 1<=Trace.LEVEL ) {
			StringBuffer sbMsg = new StringBuffer( "<- handleRemoveButtonClickedAction(UserTaskManager)" );
			Trace.trace( getTraceMaskT(),sbMsg.toString() );
		
		}  // if trace level >= 1 ...
	
	}




	
	/**
	 * Asks the tasklet for the FRUs valid at the given enclosure location code. update handles a
	 * reply map whose cmd is "queryFRUs" by taking the descriptions from its "key" entry.
	 */
	protected void populateFRUTypesInTable(String selEnclosureLocCode) {
	
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"-> "+getBeanShortName()+".populateFRUTypes()" );
	
		try 
		{
		
			
			PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData( "cmd","queryFRUs" );
			// The location code travels under "key", and "bean" lets the receiver reach this bean.
			request.setData( "key",selEnclosureLocCode );
			request.setData( "bean",this );
			
			postTaskletRequest( request );
		
		
		} catch( Exception e ) 
		{
			
			// Failures while posting are only traced and the method returns normally.
			if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- unexpected exception caught, e is: "+e );
		
		}
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"<- "+getBeanShortName()+".populateFRUTypes()" );
	}
	
	protected void prepare( String beanNameKey ) 
	{
		
		// Delegates with no status list.
		prepare( beanNameKey,null );

	}
	
	
	/**
	 * Branches on whether this bean's name equals beanNameKey. On a match it sets up the FRU type
	 * panel (enclosure list, FRU table, Next) and loads initial data the first time. Otherwise it
	 * sets up the location panel with its two table listeners and with Add, Remove and Launch
	 * disabled. All exceptions are traced, and the finally block refreshes the panel.
	 */
	protected void prepare( String beanNameKey,List fruStatusList ) 
	{
	
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "prepare",TraceUtilVoid.INSTANCE );

		TRACE_UTIL.trace( 2,getTraceMaskF(),
		                  "-- ", "this",TraceUtilFormat.MULTI_LINE,this );
		UserTaskManager utm = getUserTaskManager();

		
		try 
		{
			
			// Only the FRU type panel's bean name selects this branch; every other name is treated
			// as the location panel.
			if(getBeanName().equals(beanNameKey))
			{
				
				// Registers for FRU table selections and enclosure list completions; taskCompleted
				// and selectionChanged depend on these registrations.
				utm.addTaskSelectionListener( this,FRU_TABLE_NAME );	
				utm.addTaskNotifyCompleteListener(this, ENCLOSURE_TYPE_NAME);
				utm.refreshAllElements();
				// The nested catch lets set-up continue when the asterisk elements are not defined
				// on this panel.
				try
				{
					utm.setShown(ASTERISK1, false);
					utm.setShown(ASTERISK2, false);
					
				}
				catch( TaskDefinitionException tde ) 
				{
					
					// ignore if the asterisk elements are not defined on this panel
				} 
				
				if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- In "+getBeanShortName()+", Select FRU Type panel... prepare()" );
		
				// Next reflects an existing FRU selection, so returning to this panel keeps a
				// previous choice usable.
				boolean bEnable = m_aiFRUTableSelection!=null &&  m_aiFRUTableSelection.length >0;
				utm.setEnabled("NextButton", bEnable);
				
				//only need to actually process data if first time here
				if(m_strInstalledEnclosures ==null)
				{

					// Runs only while no enclosure type has been chosen; setInstalledEnclosures
					// below sets one, so later visits skip this block.
					String[] uniqueInstalledEnclosureLocCodes = getUniqueInstalledEnclosureLocCodes();
					String[] uiEnclosureTypes = getUniqueInstalledEnclosureTypes();
					
					if(uniqueInstalledEnclosureLocCodes != null && uniqueInstalledEnclosureLocCodes.length>0)
					{
						if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"some initial data returned from getAllEnclosure() call" );
						
						// Selects the first unique type and queries FRUs for the location code at
						// the same index, relying on the two arrays being parallel.
						setInstalledEnclosures(uiEnclosureTypes[0]);
						populateFRUTypesInTable(uniqueInstalledEnclosureLocCodes[0]);
						
					}
					else
					{
						// With no enclosures, the FRU query is still posted, with this fixed
						// string as the key.
						String selLocCode = "invalid";
							
						
						
						if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"no initial data returned from getAllEnclosure() call" );
							
						// hide the asterisk
						utm.setShown(ASTERISK1, false);
						
						populateFRUTypesInTable(selLocCode);
						
					} 
						
					
				}  // if initialization data is needed ...
			
			} else   //now processing Select FRU Location panel
			{
			
				// Hides FASTERISK1 on entry; update shows it again when a location code containing
				// "*" arrives.
				if( 2<=Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- In "+getBeanShortName()+", Select FRU Location panel... prepare()" );
				try 
				{
					utm.setShown(FASTERISK1, false);
				} catch( TaskDefinitionException tde ) 
				{
					// ignore if the asterisk element is not defined on this panel
				} 
				
			
				// Selections in both the location table and the pending table are routed through
				// selectionChanged.
				utm.addTaskSelectionListener( this,FRU_LOC_TABLE_NAME );
				utm.addTaskSelectionListener( this,PENDING_ACTIONS_TABLE_NAME );
							
							
				
			
							
			
				// All three buttons start disabled; the selection handlers and the add and remove
				// handlers enable them.
				utm.setEnabled( "AddButton",false );
				utm.setEnabled( "RemoveButton",false );
				utm.setEnabled( "LaunchProcedureButton",false );
			
			}  // if getBeanName().equals ...
		
		} catch( Exception e ) 
		{
		
			if( 2<=Trace.LEVEL ) {
				Trace.trace( getTraceMaskF(),"-- unexpected exception caught during prepare(), e is "+e );
				Trace.trace( getTraceMaskF(),e );
			
			}  // if trace level >= 2 ...
		
		} finally 
		{
		
			// Runs even after an exception, so the panel always shows the current bean state.
			utm.refreshAllElements();
			TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
			                        "<- ",getBeanShortName(),
			                        "prepare",TraceUtilVoid.INSTANCE );
		
		}  // try&catch&finally ...
	
	}  // prepare(String,List)
	
	/**
	 * Reuses the existing list when present; null discards it.
	 */
	public void setFRUTableFRUTypes(ArrayList al){
		if(al!=null) {
			
			if(m_alFruTypes!=null) {
				m_alFruTypes.clear();
				m_alFruTypes.addAll( al );
			
			} else {
				m_alFruTypes = new ArrayList( al.size() );
				m_alFruTypes.addAll( al );
			
			}
		
		} else {
			m_alFruTypes = null;
			
		}
		
	}
	
	public ArrayList getFRUTableFRUTypes() {
		
		ArrayList alTypes = null;
		if(m_alFruTypes!=null) {
			
				alTypes = new ArrayList( m_alFruTypes.size() );
				alTypes.addAll( m_alFruTypes );
			
			} // if list not null
			
			return(alTypes);
		
	}
	
	/**
	 * Clears or creates the list, then fills it from the argument in one step for both paths; null
	 * discards it.
	 */
	public void setFRUTableFRUStatus( ArrayList al ) {
	
		if(al!=null) {
		
			if(m_alFruStatus!=null) 
			{
				m_alFruStatus.clear();	
			} 
			else {
				m_alFruStatus = new ArrayList( al.size() );
								

			}
			m_alFruStatus.addAll(al);
		} else {
			m_alFruStatus = null;
			
		}
		
	}	// setFRUTableFRUStatus(.
	
	public ArrayList getFRUTableFRUStatus() {
	
		ArrayList alStatus = null;
		if(m_alFruStatus!=null) {
		
			alStatus = new ArrayList( m_alFruStatus.size() );
			alStatus.addAll( m_alFruStatus );
		
		} // if list not null
		
		return(alStatus);
		
	}
	
	/**
	 * Takes a HashMap whose "cmd" entry selects the work. "queryFRUs" loads the FRU descriptions,
	 * "populateTable" copies status and types from a bean and shows FASTERISK1 for starred
	 * location codes, and "refreshBean" copies the pending lists. Any other or missing command
	 * only refreshes the panel.
	 */
	@Override
	public void update(Object newData) {
	    
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"-> "+getBeanShortName()+".update()" );

		
		
	    HashMap retData = (HashMap)newData;
	    String command = (String)retData.get( "cmd" );
	    // A missing command becomes "" so the comparisons below match nothing instead of failing
	    // on null.
	    if(command == null) command = "";
	    if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(), "-- update: command is: " + command);
	    
	    UserTaskManager utm = getUserTaskManager();
	    if(command.equals("queryFRUs"))
	    {
			if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(),"-- in processing for QUERY_FRU_FOR_ENCLOSURES");
			// The reply's "key" holds a String[] of descriptions, which setFRUDescriptions copies
			// into the FRU table rows.
			String[] validFRUsToAddForEnclosure 		= (String[])retData.get("key");
			
			
			
			setFRUDescriptions(validFRUsToAddForEnclosure);
		
	    
		    
	    } else if(command.equals("populateTable"))
	    {

		
		if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(),"-- in processing for POPULATE_LOCCODE_TABLE");
	
	    	// Status and types are copied from the given bean, but its location codes are only
	    	// scanned here and not stored in this bean.
	    	RVServiceBean bean = (RVServiceBean)retData.get("bean");
	    	ArrayList locCodeAL = bean.getFRUTableFRULocCodes();
	    	// The getters return copies, so this bean gets its own lists, which may be null.
	    	m_alFruStatus = bean.getFRUTableFRUStatus();
	    	m_alFruTypes = bean.getFRUTableFRUTypes();
	    	
	    	String locCode = null;
	    	boolean foundStar = false;
	    	
	    	if(locCodeAL!=null && (locCodeAL.size()>0))
	    	{
		    	 for(int index = 0; index<locCodeAL.size(); index++)
		         {
		    		 locCode = (String)(locCodeAL.get(index));
		    		 if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(),"-- FRU loc code table row is, locCode/index : " + locCode+"/"+index);
		    		 // Any location code containing "*" sets the flag. The loop still visits every
		    		 // row, each adding a trace line.
		    		 if(locCode.indexOf("*") !=-1)
		    		 {
		    			 if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(),"-- undetectable location code found");
		    			 foundStar = true;
		    		 }
		    	}
		    	// FASTERISK1 is only shown here, never hidden; prepare hides it when the location
		    	// panel is set up.
		    	if(foundStar)
		    	{
		    		// turn on message that explains what * means
		    		if(2 <= Trace.LEVEL) Trace.trace(getTraceMaskF(),"-- enable * message to screen");
			    	utm.setShown(FASTERISK1, true);  	
		    	}		    	
		    	
	    	}
	} else
		if(command.equals("refreshBean"))
		{
			if( 2 <= Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- in processing for REFRESH_BEAN" );
			
			// Pending data is copied only when the location list is non-null, so a missing list
			// leaves the current pending entries as they are.
			RVServiceBean bean = (RVServiceBean)retData.get( "bean" );
			ArrayList desc = bean.getPendingDescription();
			ArrayList locCodes = bean.getPendingLocCodes();
		
			// check if any data is put in the bean
			if( locCodes!=null ) 
			{
				if( 2 <= Trace.LEVEL ) Trace.trace( getTraceMaskF(),"-- some pending action data is present" );
				// Descriptions and codes are set together to keep the two lists parallel.
				setPendingDescription( desc );
				setPendingLocCodes( locCodes );
			
			} else if( 2 <= Trace.LEVEL ) 
			{
				
				Trace.trace( getTraceMaskF(), "-- no pending action data is present");
			}
		} 
		
		// Runs for every command, including unknown ones.
		utm.refreshAllElements();
		
		
		if( 1<=Trace.LEVEL ) Trace.trace( getTraceMaskT(),"<- "+getBeanShortName()+".update()" );
	    
	}
	
	
	/**
	 * Reacts only when the enclosure list finishes an edit. It finds the location code for the
	 * chosen type, clears FRUs, locations and pending entries, and posts a new "queryFRUs"
	 * request.
	 */
	public void taskCompleted( TaskNotifyCompleteEvent notifyCompleteEvent ) {
	
		final String strElementName = notifyCompleteEvent.getElementName();
		TRACE_UTIL.traceMethod( 1,getTraceMaskT(),
		                        "-> ",getBeanShortName(),
		                        "taskCompleted",new String[] { "notifyCompleteEvent"},
		                                        new Object[] { strElementName             },
		                                        TraceUtilVoid.INSTANCE                     );

		if( strElementName.equals( ENCLOSURE_TYPE_NAME ) ) {
		
			UserTaskManager utm = super.getUserTaskManager();
		
			// Elements are stored before getSelectedEnclosureLocCode reads
			// m_strInstalledEnclosures.
			utm.storeAllElements();
		
			// Null when the chosen type matches none of the unique types, which shows ASTERISK1
			// instead of resetting the FRU selection.
			String strSelectedEnclosureLocCode = getSelectedEnclosureLocCode();
			TRACE_UTIL.trace( 2,getTraceMaskF(),
			                  "-- taskCompleted ",
			                  "strSelectedEnclosureLocCode",TraceUtilFormat.SINGLE_LINE,strSelectedEnclosureLocCode );
			// For a known enclosure, any FRU choice is dropped and Next is disabled, since the FRU
			// list is about to be reloaded.
			if( strSelectedEnclosureLocCode!=null ) {
				setFRUTableSelection( null );
				utm.setEnabled( "NextButton",false );
				utm.setShown( "asterisk1",false );
			
			} else {
				utm.setShown( "asterisk1",true );
			
			}
			// Only the pending location list is cleared here; the add handler recreates both
			// pending lists together when this one is null.
			m_alPendingLocCodes = null;
			
			setPendingActionsTableSelection( null );
		
			// Clear location table
			m_alFRULocationTableLocCode = null;
			setFRULocationTableSelection( null );
		
			// The FRU rows are emptied before the refresh, so the table shows 0 rows until the new
			// descriptions arrive through update.
			setFRUDescriptions( null );
			setFRUTableSelection( null );
		
			utm.refreshAllElements();
		
			// Unlike populateFRUTypesInTable, this request sets no "key" entry, only the command
			// and this bean.
			PanelTaskletRequest request = new PanelTaskletRequest();
			
			request.setData( "cmd", "queryFRUs" );
			request.setData( "bean",this );
			postTaskletRequest( request );
		}
	}  
	

}  // endof class RVServiceBean
