/*
 * Builds and maintains a table of I/O survey results in which the user picks which resources to
 * update. The constructor copies the resource list, results and flags from the client data, and
 * prepare() registers the sort and selection listeners and then fills the table through
 * populateResults, sortAlpha and enableRows in that order. Each row carries a hidden String[5] on
 * its MTMS cell, and numObjects and osRows (the indices of group header rows) are shared by every
 * later pass over the table. On OK, the action-column state of every row is written back to its
 * ResourceItem and posted as a tasklet request, while ViewInfo posts the one selected resource.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.updates.core.IOSurveyResultsClientData;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.ResourceItem;
import com.ibm.sfp.updates.core.ResourceList;
import com.ibm.sfp.updates.core.SurveyFileResult;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Panel bean that displays and sorts the I/O survey results and records
 * which resources the user selected for update.
 */
public class IOSurveyResultsBean extends PanelBean implements TaskNotifyCompleteListener ,  TaskSelectionListener
{
	
	// table and table column index values
	public static final int PARTID_COLUMN			= 0;
	public static final int ACT_COLUMN		= 1;
	public static final int RES_COLUMN			= 2;
	public static final int MACHINE_COLUMN	= 3;
	public static final int MTMS_COLUMN	= 4;
	public static final int ILVL_COLUMN       = 5;
	public static final int RLVL_COLUMN       = 6;
	public static final int IMPACT_COLUMN       = 7;
	public static final int SUGGEST_COLUMN       = 8;
	/**
	 * Column count that sizes every row array; item names are built as
	 * "SurveyResponseTable.<row>.<column>" from these indices.
	 */
	public static final int NUM_COLUMNS       = 9;
	

	/**
	 * These are instance fields, so they must stay above m_sSortByValue and m_vdSortByValue, whose
	 * initializers read them; the text comes from UcodeBundle with the quoted English as fallback.
	 */
	public String RESOURCE_VALUE 				= HSCResourceBundleUtil.getMessage("UcodeBundle", "RESOURCE_VALUE", "Logical Device");
	public String MTMS_VALUE 				= HSCResourceBundleUtil.getMessage("UcodeBundle", "MTMS_VALUE", "MTMS");
	public String MACHINE_VALUE 				= HSCResourceBundleUtil.getMessage("UcodeBundle", "MACHINE_VALUE", "Device");
	public String SUGGESTED_VALUE 				= HSCResourceBundleUtil.getMessage("UcodeBundle", "SUGGESTED_VALUE", "Suggested");

	/**
	 * Element names that prepare() prefixes with getMountPrefix() and hides when the panel is
	 * read-only.
	 */
	public static final String COLUMN_ACTION			= "ActionColumn";
	public static final String INFO_LABEL3				= "infoLabel3";


	/**
	 * Title values of the action-column cell; readers compare them with equalsIgnoreCase, so
	 * "true" also counts as checked.
	 */
	public static final String CHECKED = "TRUE";
	public static final String UNCHECKED = "FALSE";

	public static final String SORTABLE = "TRUE";
	public static final String UNSORTABLE = "FALSE";

	/**
	 * Stored in hiddenData[4] by enableRows to record whether a row's action cell was enabled.
	 */
	public static final String ENABLED = "YES";
	public static final String DISABLED = "NO";

	
	/**
	 * SORT_BOX is the element whose completion triggers a re-sort; RESOURCE_TABLE is both the
	 * table element name and the prefix of every cell name.
	 */
	public static final String	SORT_BOX					= "SortBy";
	public static final String	RESOURCE_TABLE					= "SurveyResponseTable";
	
	/**
	 * MASKT carries method entry and exit lines; the other two masks carry row contents and state
	 * details.
	 */
	private static final String  TRACE_MASKD = "JUCODECD";
	private static final String  TRACE_MASKF = "JUCODECF";
	private static final String  TRACE_MASKT = "JUCODECT";

	
    /**
     * Expected to hold ResourceItem objects, which populateResults casts each element to.
     */
    protected List surveyResults;
    protected SurveyFileResult[] inSurveyFile = null;
    protected ResourceList srv_res;
    protected IOSurveyResultsClientData surveyData;
    protected boolean readOnly = false;
    protected boolean backLevel = false;
    protected String rlvl;
    /**
     * Number of rows currently in the table; it bounds every loop in enableRows, sortAlpha,
     * verifyChanges and panelAction.
     */
    public int numObjects;
    /**
     * Integer row indices of group header rows (resource types 1 and 6); sortAlpha sorts only the
     * rows between one header and the next.
     */
    private ArrayList osRows = new ArrayList(100);

    private String m_sReposLocation;             // the location of the repository

    
	// Private data
	private String m_sSortByValue              = RESOURCE_VALUE;
	/**
	 * The four sort choices offered by the SortBy box; the value and the display text are the same
	 * localized string, which taskCompleted matches against.
	 */
	private ValueDescriptor[] m_vdSortByValue  = { new ValueDescriptor(RESOURCE_VALUE, RESOURCE_VALUE),
	                                               new ValueDescriptor(MTMS_VALUE, MTMS_VALUE),
	                                               new ValueDescriptor(MACHINE_VALUE, MACHINE_VALUE),
	                                               new ValueDescriptor(SUGGESTED_VALUE, SUGGESTED_VALUE)
												  };
												  
												  

	private ItemDescriptor[][] m_idSurveyResponseTable;

	private ColumnDescriptor[] m_cdSurveyResponseTableStructure = null;

LocalizableText userResponse;
	
	/**
	 * Latest selection of the response table, read by selectionChanged to decide whether one row
	 * is selected.
	 */
	private int[] m_iSurveyResponseTableSelection;

    /**
     * A null argument is only traced; the fields then stay null, and prepare() needs non-null
     * survey data because it reads the repository level from it.
     */
    public IOSurveyResultsBean(IOSurveyResultsClientData _surveyResources)
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean()");
    	if (_surveyResources == null)
    	{
    		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"input IOSurveyResultsClientData is null!");
        }            
    	
    	setSurveyData(_surveyResources);
        if (_surveyResources != null)
        {
        	setResourceList(_surveyResources.getResources());
        	setSurveyResults(_surveyResources.getSurveyResults());
        	setReadOnly(_surveyResources.getReadOnly());
        	setBackLevel(_surveyResources.getBackLevel());
        }
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean()");
    }

    /**
     * Needs the user task manager, so it runs after construction; it shows the repository level,
     * registers this bean for SortBy completion and table selection, hides the action column and
     * label when read-only, then fills the table with the latest available levels.
     */
    @Override
	public void prepare()
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().prepare()");
		setRepos(getSurveyData().getReposLevel());
		setReposLocation(getSurveyData().getReposLevel().toString());

		UserTaskManager utm = getUserTaskManager();
		utm.addTaskNotifyCompleteListener(this,SORT_BOX);
		utm.setNotifySelection(RESOURCE_TABLE, true);
		utm.addTaskSelectionListener(this, RESOURCE_TABLE);
		if (readOnly) {
			utm.setShown(getMountPrefix() + INFO_LABEL3, false);
			utm.setShown(getMountPrefix() + COLUMN_ACTION, false);

		}
		
    	populateResults(true);
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().prepare()");
	}
    
    /**
     * Returns the row count set by the last populateResults run.
     */
    public int getResourceTableSize(){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getResourceTableSize()");
    	return(numObjects);
    }
    
    public void setReadOnly(boolean _readOnly){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setReadOnly()");
    	readOnly = _readOnly;
    }
    public boolean getReadOnly(){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getReadOnly()");
    	return(readOnly);
    }
    /**
     * When true, checkEnableRow enables every managed row that passes the type checks, skipping
     * the suggestion and read-only tests.
     */
    public void setBackLevel(boolean _backlevel){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setBackLevel()");
    	backLevel =_backlevel;
    }
    public boolean getBackLevel(){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getBackLevel()");
    	return(backLevel);
    }
    
	public void setSurveyResults(List surveyData) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setSurveyResults()");
		 surveyResults = surveyData;
	}
	public List getSurveyResults() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyResults()");
		return surveyResults;
	}
	
	public void setResourceList(ResourceList surveyData) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setResourceList()");
		 srv_res = surveyData;
	}
	public ResourceList getResourceList() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getResourceList()");
		return srv_res;
	}
	
    public void setSurveyData(IOSurveyResultsClientData _surveyResources){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setSurveyData()");
    	surveyData = _surveyResources;
    }
    public IOSurveyResultsClientData getSurveyData(){
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyData()");
    	return(surveyData);
    }
    
    
    /**
     * shows the given repository level in the ReposLocation field
     */
    public void setRepos(IRepositoryItem newloc)
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> setRepos()");
        UserTaskManager utm = getUserTaskManager();
       
        // Writes the level's toString() into the ReposLocation field; a null level is not handled
        // here.
        utm.setValue("ReposLocation", newloc.toString());
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setRepos()");
    }

    /**
     * gets the desired repos location
     *
     * @return the repository location
     */
    public String getReposLocation()
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getReposLocation()");
        return m_sReposLocation;
    }

    /**
     * sets the desired repos Location
     */
    public void setReposLocation(String s)
                           throws IllegalUserDataException
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> setReposLocation() "+s );
        m_sReposLocation = s;
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- setReposLocation() ");
    }

    /**
     * Starts true and is changed only through setUseCurrentLevel.
     */
    boolean currentSystemLevel=true;

	public void setUseCurrentLevel(boolean value) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setUseCurrentLevel()");
		currentSystemLevel = value;
	}

	public boolean getUseCurrentLevel() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getUseCurrentLevel()");
		return currentSystemLevel;
	}

    /**
     * Populates the survey response table from the survey results
     *
     */
    public void populateResults(boolean latestLevel)
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().populateResults");

        // counter below becomes each row's index, so rows are added densely from 0 and only shown
        // rows advance it.
        int rowindex = 0;
        UserTaskManager utm = getUserTaskManager();
        ResourceList rList = getResourceList();
		try {
        	// Existing rows are cleared first because new rows are added at indices starting from
        	// 0.
        	removeAllRows();  //remove the previous iteration

        	surveyResults = getSurveyResults();

        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Surveys have been completed");
        	// With no results the method returns before sorting, so numObjects and the table's
        	// enable states are left unchanged.
        	if (surveyResults == null)
        	{
        		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "No SurveyResults available...");
        		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().PopulateResults");
        		return;
        	}

        	Iterator res = surveyResults.iterator();
        	if (res == null)
        	{
        		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "No SurveyResults available...");
        		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().PopulateResults");
        		return;
        	}

        	ResourceItem nextRes;
        	ItemDescriptor[] row;
        	int counter = 0;
        	int osRowCount = 0;
        	String suggestAction = "";
        	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "Starting loop of resources");
        	boolean showRecord = true;
        	// Tracks whether a type 3 row has been shown. Example: a non service partition type 3
        	// row followed by a service partition one shows both, because the first is the first
        	// seen and the second has SRVPAR "Y"; a third non service partition row is then
        	// hidden.
        	boolean alreadyHaveSRVPAR = false;
        	while (res.hasNext())
        	{
        		nextRes = (ResourceItem) res.next();
        		showRecord = true;
        		// of the type 3 resources only the service partition, or the first one seen, is shown
         		if (nextRes.getResourceType() == 3) {
        			if (nextRes.getSRVPAR().equals("Y")) {
        				showRecord = true;
        				alreadyHaveSRVPAR = true;
        			} else {
        				if (!alreadyHaveSRVPAR) {
        					showRecord = true;
        					alreadyHaveSRVPAR = true;
        				} else {
        					showRecord = false;	            				
        				}
        			}
        		}
        		
        		if (showRecord) {
        			// Every shown row gets all NUM_COLUMNS cells filled before it is added, since
        			// displayRow and the sort read each column.
        			row = new ItemDescriptor[NUM_COLUMNS];
					// Layout: [0] partition ID, [1] device name, [2] checked title, [3] CHECKED or
					// UNCHECKED, [4] ENABLED or DISABLED; PARID, DEVNM and MTMS together locate
					// the ResourceItem again.
					String hiddenData[] = new String[5];
					hiddenData[0] = nextRes.getPARID();
					hiddenData[1] = nextRes.getDEVNM();
        			// A type 1 row shows its name in the partition column with a blank resource
        			// cell, and its index starts a sort group.
        			if (nextRes.getResourceType() == 1)
        			{

        				row[PARTID_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + PARTID_COLUMN, nextRes.getName());
        				row[RES_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + RES_COLUMN, " ");
        				Integer thisInteger = new Integer(counter);					  
        				osRows.add(thisInteger);
        				
        				if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "osRows[" + osRowCount + "]=" + osRows.get(osRowCount));
        				osRowCount++;
        			}
        			else
        			{
        				// A type 6 row is labelled "BPA" and also starts a sort group; other types
        				// show their device name with a blank partition cell.
        				if (nextRes.getResourceType() == 6)
        				{
        					row[PARTID_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + PARTID_COLUMN, "BPA");
        					Integer thisInteger = new Integer(counter);					  
            				osRows.add(thisInteger);
            				osRowCount++;
        				}
        				else
        				{
        					row[PARTID_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + PARTID_COLUMN, " ");
        				}
        				row[RES_COLUMN] = new ItemDescriptor(RESOURCE_TABLE +"."+ counter+ "." + RES_COLUMN, nextRes.getDEVNM());
        			}
        			row[MACHINE_COLUMN] = new ItemDescriptor(RESOURCE_TABLE+"." + counter + "." + MACHINE_COLUMN, nextRes.getMachine());
        			row[MTMS_COLUMN] = new ItemDescriptor(RESOURCE_TABLE+"." + counter + "." + MTMS_COLUMN, nextRes.getMTMS());

        			suggestAction = nextRes.getSuggestString();
        			// Rows start unchecked; only the two branches below can set them to "TRUE".
        			String st = UNCHECKED;
        			hiddenData[2] = st;
        			if (2 <= Trace.LEVEL){
        				Trace.trace(TRACE_MASKF, "userModified is "+rList.userModified);
        			}
        			// After the user has changed choices, the saved checked state of each resource
        			// is restored instead of recomputing the defaults.
        			if (rList.userModified)
        			{
        				// only check if necessary - leave otherwise
        				if (nextRes.getChecked()) {
	        				st = "TRUE";
	             			hiddenData[2] = "TRUE";
        				}
        			} 
        			else
        			{
        				if (2 <= Trace.LEVEL){
        					Trace.trace(TRACE_MASKF, "ISMAN is "+nextRes.getISMAN());
        				}
	        				// Default check only for managed resources with suggest value 1 and
	        				// impact 0; for example ISMAN "Y", suggest 1, impact 2 stays
	        				// unchecked.
	        				if ((nextRes.getISMAN().equals("Y")) && (nextRes.getSuggest() == 1) && (nextRes.getImpactInt() == 0))
	        				{
	        					st = "TRUE";
		             			hiddenData[2] = "TRUE";
	        				}
        			}
					if (2 <= Trace.LEVEL){
						Trace.trace(TRACE_MASKF, "row["+counter+"] checked set to "+st);
					}
					row[IOSurveyResultsBean.ACT_COLUMN] = new ItemDescriptor( RESOURCE_TABLE + "." + counter + "." +  IOSurveyResultsBean.ACT_COLUMN, st);
					if (2 <= Trace.LEVEL){
						Trace.trace(TRACE_MASKF, "row["+counter+"] checked="+st);
					}
					// Starts as CHECKED; checkEnableRow later overwrites it with UNCHECKED for OS,
					// unmanaged and BPA rows.
					hiddenData[3]= CHECKED;
        			// The hidden data rides on the MTMS cell, so it moves with the row when
        			// sortAlpha reorders rows.
        			row[MTMS_COLUMN].setUserObject(hiddenData);
        			row[ILVL_COLUMN] = new ItemDescriptor( RESOURCE_TABLE + "." + counter + "." + ILVL_COLUMN,nextRes.getCurrentLevel());
        			// true shows the level available at this release, false the previous level.
        			if (latestLevel) {
        				row[RLVL_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + RLVL_COLUMN,nextRes.getAvailableLevelAtThisRelease());
        			} else {
        				row[RLVL_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + RLVL_COLUMN,nextRes.getPreviousLevel());
        			}
					// Type 1 rows get blank impact and suggestion cells.
					if (nextRes.getResourceType() == 1) {
						row[IMPACT_COLUMN] = new ItemDescriptor( RESOURCE_TABLE + "." + counter + "." + IMPACT_COLUMN," ");
					} else {
						row[IMPACT_COLUMN] = new ItemDescriptor( RESOURCE_TABLE + "." + counter + "." + IMPACT_COLUMN,nextRes.getImpact());
					}

        			if (nextRes.getResourceType() == 1)
        			{
        				row[SUGGEST_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + SUGGEST_COLUMN," ");
        			}
        			else
        			{
        				row[SUGGEST_COLUMN] = new ItemDescriptor(RESOURCE_TABLE + "." + counter + "." + SUGGEST_COLUMN, suggestAction);
        			}
					if (2 <= Trace.LEVEL){
        				displayRow(row);
					}

        			utm.addRow(RESOURCE_TABLE, counter, row);
        			counter++;
        		}
        	}
        	// Set only after the loop ends normally; an exception leaves the previous count in
        	// place.
        	numObjects = counter;

		} catch (Exception exp) {
			if (2 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKF, "Exception "+exp+" populating SurveyResult table.");
			}
        }
    	// An initial sort by resource column, which also sets the enable state of every row
    	// through enableRows.
    	sortAlpha(RESOURCE_TABLE, RES_COLUMN,osRows);
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Number of items in result table is " + numObjects);
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().PopulateResults");
    }
    
    /**
     * Walks rows 0 to numObjects-1, finds each row's ResourceItem from the MTMS title and hidden
     * partition and device names, and enables or disables its action cell by that cell's name; the
     * cell names must match row positions, which sortAlpha restores before calling this.
     */
    protected void enableRows(UserTaskManager utm) {
    	if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().enableRows()");}
    	ItemDescriptor[] selected;
		String hiddenData[] = new String[5];
    	for (int i=0;i<numObjects;i++){
    		selected = utm.getRow(RESOURCE_TABLE, i);
    		if (2 <= Trace.LEVEL){
        		displayRow(selected);
    		}
    		hiddenData = (String[])selected[IOSurveyResultsBean.MTMS_COLUMN].getUserObject();
			String checkedItem = selected[IOSurveyResultsBean.ACT_COLUMN].getName();
			String checkedMTMS = selected[IOSurveyResultsBean.MTMS_COLUMN].getTitle();
			String  checkedParID= hiddenData[0];
			String  checkedDevName= hiddenData[1];
			selected[IOSurveyResultsBean.ILVL_COLUMN].getTitle();
			ResourceItem nextRes = getResourceList().findResourceItem(checkedMTMS,checkedParID, checkedDevName);
    		// checkEnableRow may also change hiddenData[3] on this same array, since it is the
    		// row's own user object.
    		if (checkEnableRow(nextRes, hiddenData)) {
    			hiddenData[4]=ENABLED;
        		utm.setEnabled(checkedItem, true);
        		if (2 <= Trace.LEVEL){
        			Trace.trace(TRACE_MASKF, "row["+i+"] enabled="+ENABLED);
        		}
    		} else {
    			hiddenData[4]=DISABLED;
        		utm.setEnabled(checkedItem, false);
        		if (2 <= Trace.LEVEL){
        			Trace.trace(TRACE_MASKF, "row["+i+"] enabled="+DISABLED);
        		}
    		}
    	}
    	if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().enableRows()");}
    }

    /**
     * Removes row 0 repeatedly; the loop ends only when removeRow throws, which is taken as the
     * table being empty.
     */
    protected void removeAllRows() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().removeAllRows");
		UserTaskManager utm = getUserTaskManager();
		try {
			// removes rows until the table is empty and removeRow throws
			while (true) {
				utm.removeRow(RESOURCE_TABLE, 0);
			}
		} catch (Exception e) {
			if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().removeAllRows");
		}
    }

    /**
     * Decides whether a row's action cell is enabled. Example: a managed type 2 resource with
     * suggest 1 on a panel that is not read-only returns true; the same resource with suggest 0
     * returns true only when backLevel is set.
     */
    protected boolean checkEnableRow(ResourceItem nextRes, String[] hiddenData) {
    	if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().checkEnableRow()");}
    	// OS rows and unmanaged resources are never enabled, and their hidden state is marked
    	// UNCHECKED.
    	if ((nextRes.getResourceType() == 1) || (!nextRes.getISMAN().equals("Y"))) {
			if (2 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKF, "Either OS or not managed");
			}
			hiddenData[3]= UNCHECKED;
    		if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().checkEnableRow()");}
			return false;
    	}
    	// Type 3 rows other than the service partition are disabled without changing
    	// hiddenData[3].
    	if (nextRes.getResourceType() == 3) {
			if (!nextRes.getSRVPAR().equals("Y")) {
				if (2 <= Trace.LEVEL){
					Trace.trace(TRACE_MASKF, "System & not Service Partition");
				}
	    		if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().checkEnableRow()");}
				return false;
			}
    	}
    	// BPA rows are marked UNCHECKED but still go through the remaining tests, so they can be
    	// enabled.
    	if (nextRes.getResourceType() == 6) {
			if (2 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKF, "BPA, can't sort");
			}
			hiddenData[3]= UNCHECKED;
    	}
    	

    	// backLevel returns before the suggestion and read-only tests, so those do not apply in
    	// that mode.
    	if (getBackLevel()) {

    		if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().checkEnableRow()");}
    		return true;	            		
    	}
    	if ( (nextRes.getSuggest() != 1 )) {
			if (2 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKF, "Not Upgrade");
			}
    		if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().checkEnableRow()");}
    		return false;	            		
    	}
    	// Read-only disables every row that reaches this point.
    	if (getReadOnly()) {
    		if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().checkEnableRow()");}
    		return false;	            		
    	}  
   		if (1 <= Trace.LEVEL) {  Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().checkEnableRow()");}
    	return true;
    }

    
    /**
     * Re-sorts within groups by the column that matches the SortBy value; a value that matches
     * none of the four strings leaves the table as it is.
     */
    public void taskCompleted(TaskNotifyCompleteEvent e)
   {
       if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().taskCompleted");
        // Get the element name --- the task or item wishing to sort
        String cmd = e.getElementName();

        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "Element Name: "+cmd);
        // determine which type of sort has to be done
        if (cmd.equals(SORT_BOX))
        {
       		if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "Value selected: "+m_sSortByValue);
            // confirm the value based off of the comparison
            if (m_sSortByValue.equals(RESOURCE_VALUE))
            {
            	sortAlpha(RESOURCE_TABLE, RES_COLUMN, osRows);
            }
            else if (m_sSortByValue.equals(MTMS_VALUE))
            {
            	sortAlpha(RESOURCE_TABLE, MTMS_COLUMN, osRows);
            }
            else if (m_sSortByValue.equals(MACHINE_VALUE))
            {
            	sortAlpha(RESOURCE_TABLE, MACHINE_COLUMN, osRows);
            	
            }
            else if (m_sSortByValue.equals(SUGGESTED_VALUE)) {
            	sortAlpha(RESOURCE_TABLE, SUGGEST_COLUMN, osRows);
            	
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().taskCompleted");
    }

    /**
     * load and save do nothing beyond tracing.
     */
    public void load()
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().load()");
    }

    public void save()
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().save()");
    }

    /**
     * Reorders rows inside each group by one column, rebuilds the table from the new order and
     * then recomputes enable states.
     */
    private void sortAlpha(String tableName, int columnNumber, ArrayList osRows)
    {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean.sortAlpha()");
    	UserTaskManager utm = getUserTaskManager();
    	// PRIMARY strength treats letters differing only in case or accent as equal, so "abc" and
    	// "ABC" compare as 0 and are not swapped.
    	Collator collator = Collator.getInstance();
    	collator.setStrength(Collator.PRIMARY);
        ArrayList currentRows = new ArrayList(numObjects);
        boolean changes = false;
        ArrayList newSortTable = new ArrayList();

        ItemDescriptor[] tableRow;
        ItemDescriptor[] leastRow;
        String leastItem;

        int startRow = 0;
        int endRow = 1;
        int rowCount = 0;
        int totalRows = 0;

        // each group starts at a row listed in osRows and runs up to the next one
        int osRowsSize = osRows.size();
        // Worked example: osRows = [0, 4] and numObjects = 7 give two groups. The first is rows
        // 0..3, where rows 1..3 get sorted. The second is rows 4..6, where rows 5..6 get sorted.
        // The do/while reads osRows.get(0) before it checks the size, so with no group start the
        // table is left in its current order and only the row enables are worked out.
        if (osRowsSize == 0) {
            enableRows(utm);
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean.sortAlpha()");
            return;
        }
        do {
	        // A group ends one row before the next header, or at the last row for the final
	        // header.
	        startRow = ((Integer)osRows.get(rowCount)).intValue();
	        if (rowCount + 1 < osRowsSize) {
	        	endRow = ((Integer)osRows.get(rowCount + 1)).intValue() - 1;
	        } else {
	        	endRow = numObjects - 1;
	        }
	        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "osRows[" + rowCount + "]=" + osRows.get(rowCount) + "  endRow=" + endRow);
	        totalRows = endRow - startRow + 1;
	        // currentRows holds only the current group, so indices into it are offsets from
	        // startRow.
	        currentRows.clear();                
	        for (int row = startRow; row <= endRow; row++) {
	            tableRow = utm.getRow(tableName, row);
	            if (2 <= Trace.LEVEL) displayRow(tableRow);
	            
	            // add the row to a temporary list
	            currentRows.add(tableRow);
	        }
	            
	        /*
	         * perform a simple selection sort of the group's rows,
	         * leaving the group's first row in place
	         */
	        for (int row = 1; row < totalRows - 1; row++)
	        {
	        	// With totalRows of 1 or 2 the loop does not run; for 4 rows it fills offsets 1
	        	// and 2 with the least remaining item, and offset 3 is left with whatever remains.
	        	if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "IOSurveyResultsBean.sortAlpha() Sorting at array element " + row);
	            // least item in the current sort table
	            tableRow = (ItemDescriptor[])currentRows.get(row);
	            leastRow = tableRow;
	            leastItem = tableRow[columnNumber].getTitle();
	            int leastIdx = row;
	                
	            for (int idx2 = row + 1; idx2 <= totalRows - 1; idx2++)
	            {
	                ItemDescriptor[] curRow = (ItemDescriptor[])currentRows.get(idx2);
	                        
	                String currentItem = curRow[columnNumber].getTitle();
	                // always sort in ascending order
	                if (collator.compare(leastItem, currentItem) > 0)
	                {
	                    // Only a strictly smaller item replaces the current least, so among equal
	                    // items the first found is kept.
	                    leastIdx = idx2;
	                    leastItem = currentItem;
	                    leastRow = curRow;
	                }
	            }

	            // at this point, do a swap if necessary
	            if (leastIdx != row)
	            {
	                currentRows.set(row, leastRow);
	                currentRows.set(leastIdx, tableRow);
	                // changes is used only for the trace message below.
	                changes = true;
	            }
	        }        
	            // at this point, the current UI view is replaced with our current sort table
	        for (int row = startRow; row <= endRow; row++ ) {
	        	// Adding at index row places each row at its table position, so groups must be
	        	// visited in order starting at row 0 with no gaps.
	        	newSortTable.add(row, currentRows.get(row-startRow));
	        }

        	} while (++rowCount < osRowsSize);
            // Removing at index 0 numObjects times empties the table before the sorted rows are
            // added back.
            for (int x=0;x<numObjects;x++) {
            	utm.removeRow(tableName, 0);
            }
		    // The selection is cleared because row indices no longer point to the same resources.
		    utm.setSelectedRows(tableName, null);


	        for (int row = 0; row < numObjects; row++) {
		        ItemDescriptor[] selected = (ItemDescriptor[])newSortTable.get(row);
				String hiddenData[] = (String[])selected[IOSurveyResultsBean.MTMS_COLUMN].getUserObject();
    			// The current action title is saved in hiddenData[2] and set back on the cell so
    			// the checked state survives the move.
    			hiddenData[2] = selected[IOSurveyResultsBean.ACT_COLUMN].getTitle();
    			if (3 <= Trace.LEVEL){
        			Trace.trace(TRACE_MASKD, "hiddenData "+ "0:"+hiddenData[0]+
		    			" 1:"+hiddenData[1]+
		    			" 2:"+hiddenData[2]+
		    			" 3:"+hiddenData[3]+
		    			" 4:"+hiddenData[4]);
    			}

		        selected[IOSurveyResultsBean.ACT_COLUMN].setTitle(hiddenData[2]);
		        // Cell names are rebuilt for the new row index so enableRows and later lookups
		        // address the right row.
		        for (int column = 0; column < NUM_COLUMNS; column++)
		        	selected[column].setName(RESOURCE_TABLE +"." + row + "." + column);
				if (2 <= Trace.LEVEL){
		        	displayRow(selected);
				}
			    utm.addRow(tableName, row, selected);

	        }

        if (!changes) {
        	if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "IOSurveyResultsBean.sortAlpha() table "+tableName+"  already sorted");
        }
        // sort will jumble up the enables
        enableRows(utm);
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean.sortAlpha()");

    }
    
    /**
     * Builds a "resource/MTMS/device" line for each row whose action title is TRUE, ignoring case.
     */
    public void verifyChanges() {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().verifyChanges");
    	String msg = "";
    	UserTaskManager utm = getUserTaskManager();
      	for (int i=0;i<numObjects;i++){
    		ItemDescriptor[] row= utm.getRow(RESOURCE_TABLE, i);
    		if (2 <= Trace.LEVEL){
        		displayRow(row);
    		}
    		String fullTitle="";
    		String res= row[IOSurveyResultsBean.RES_COLUMN].getTitle();
    		String mtms= row[IOSurveyResultsBean.MTMS_COLUMN].getTitle();
    		String machine= row[IOSurveyResultsBean.MACHINE_COLUMN].getTitle();
    		fullTitle = res + "/"+mtms+"/"+machine;
    		if (row[IOSurveyResultsBean.ACT_COLUMN].getTitle().equalsIgnoreCase("TRUE")) {
    			msg+=fullTitle+"\n";
    		}
    	}
    	if (1 <= Trace.LEVEL){
    		Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().verifyChanges");
    	}
    }

    /**
     * Always returns null.
     */
    public Capabilities getCapabilities() {
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getCapabilities()");
    	Capabilities capabilities;

    	capabilities = null;

    	return capabilities;
    }

    /**
     * Cancel only disposes; any other element first stores the panel's field data, then OK writes
     * back the selections and ViewInfo posts the single chosen resource.
     */
    public void panelAction(TaskActionEvent event) {
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "panelAction( " + event + " )");
            Trace.trace(TRACE_MASKT, "panelAction( " + event.getElementName() + " )");
        }

        UserTaskManager utm = getUserTaskManager();

        String elemName = event.getElementName();
        // check to see if we have the cancel button pushed, only dispose
        if (elemName.equals("Cancel"))
        {
        	if (1 <= Trace.LEVEL ) {Trace.trace(TRACE_MASKD, "Cancel pushed");}
            dispose();
        }
        else
        {
            if (1 <= Trace.LEVEL ) {Trace.trace(TRACE_MASKD, "panelAction( " + event + " )");}
            // store the field data of the panel, in order to check if something was pushed
            utm.storeAllElements();

            // OK button information goes here
            if (elemName.equals("OK"))
            {
            	getSurveyResults();
            	int tableSize = numObjects;
            	if (3 <= Trace.LEVEL) {Trace.trace(TRACE_MASKD, "Number of rows in table is: " + tableSize);}
            	ArrayList selectedResourceList = new ArrayList();
            	// A missing row or an unmatched resource returns at once, so no request is posted
            	// and resources already updated keep their new checked state.
            	for(int i=0;i<tableSize;i++){
            		// set each resource's checked state from the user's selection
            		ItemDescriptor[] selected = utm.getRow(RESOURCE_TABLE, i);
            		if (2 <= Trace.LEVEL){
                		displayRow(selected);
            		}
            		if(selected == null){
            			if (3 <= Trace.LEVEL) {
            				Trace.trace(TRACE_MASKD, "Error NonExisting row in resource Table");
            				Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean.actionPerformed() ");
            			}
            			return;
            		}
					String hiddenData[] = (String[])selected[IOSurveyResultsBean.MTMS_COLUMN].getUserObject();
					String checkedMTMS = selected[IOSurveyResultsBean.MTMS_COLUMN].getTitle();
					String  checkedParID= hiddenData[0];
					String  checkedDevName= hiddenData[1];
					selected[IOSurveyResultsBean.ILVL_COLUMN].getTitle();
					ResourceItem gotChecked = getResourceList().findResourceItem(checkedMTMS,checkedParID, checkedDevName);

            		if(gotChecked == null){
            			if (3 <= Trace.LEVEL)
            			{
            				Trace.trace(TRACE_MASKF, "INTERNAL ERROR: did not find resource for "+checkedMTMS);
            			}
            			return;
            		}
        			if(selected[IOSurveyResultsBean.ACT_COLUMN].getTitle().equalsIgnoreCase(CHECKED)){
        				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "IOSurveyResultsBean.panelAction() Update "+checkedMTMS+":"+
        					checkedParID+":"+
        					checkedDevName+ " to level " + selected[IOSurveyResultsBean.RLVL_COLUMN].getTitle());
        				gotChecked.setChecked(true);
        			} else {
        				gotChecked.setChecked(false);
        			}
    				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, " [IOSurveyResultsBean.panelAction()] set checked status for "+checkedMTMS+":"+
    					checkedParID+":"+
    					checkedDevName+ " to " + gotChecked.getChecked());
        			
        		    // Each processed resource has its return code and message reset and the survey
        		    // data set to use the current level.
        		    gotChecked.setReturnCode(0);
        		    gotChecked.setReturnMessage("");
        		    getSurveyData().setUseCurrentLevel(true);
        		    // Index i equals the list size at this point, so this appends in table order.
        		    selectedResourceList.add(i, gotChecked);
            	}

            	if (1 <= Trace.LEVEL )
            	{
            		Trace.trace(TRACE_MASKD, "Total Rows Examined: "+selectedResourceList.size());
            	}
        		// The request carries the event and the list of every examined resource, checked
        		// or not.
        		PanelTaskletRequest request = new PanelTaskletRequest();
        		request.setData("event", event);
        		request.setData("selectedResources", selectedResourceList);
                postTaskletRequest(request);
            }

            if (elemName.equals("ViewInfo"))
            {
            	if (1 <= Trace.LEVEL ) {Trace.trace(TRACE_MASKD, "IOSurveyResultsBean ViewInfo selected... ");}
            	getSurveyData().getReposLevel();
            	// Anything other than exactly one selected row posts the request with null
            	// selected resources.
            	int [] rowsSelected = utm.getSelectedRows(RESOURCE_TABLE);
        		PanelTaskletRequest request = new PanelTaskletRequest();
            	if (rowsSelected.length != 1)
            	{
            		request.setData("event", event);
            		request.setData("selectedResources", null);
            	}
            	else
            	{
    				ItemDescriptor[] selected = utm.getRow(RESOURCE_TABLE,  rowsSelected[0]);
    				if (2 <= Trace.LEVEL){
    	        		displayRow(selected);
    				}
					selected[IOSurveyResultsBean.RLVL_COLUMN].getTitle();
    				selected[IOSurveyResultsBean.MACHINE_COLUMN].getTitle();
    				String hiddenData[] = new String[5];
    				hiddenData = (String[])selected[IOSurveyResultsBean.MTMS_COLUMN].getUserObject();
    				String checkedMTMS = selected[IOSurveyResultsBean.MTMS_COLUMN].getTitle();
    				String  checkedParID= hiddenData[0];
    				String  checkedDevName= hiddenData[1];
    				// The action title is copied into the row's hidden data before the resource is
    				// looked up.
    				hiddenData[2] = selected[IOSurveyResultsBean.ACT_COLUMN].getTitle();
    				if (3 <= Trace.LEVEL){
    					Trace.trace(TRACE_MASKD, "Row selected:"+rowsSelected[0]+" "+checkedMTMS+" "+ checkedParID+" "+ checkedDevName);
    				}
    				ResourceItem viewResource = getResourceList().findResourceItem(checkedMTMS,checkedParID, checkedDevName);
    				request.setData("event", event);
	        		request.setData("selectedResources", viewResource);
            	}
        		postTaskletRequest(request);
            	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IOSurveyResultsBean().panelAction");
            }
        }
    }


	public void setSortByValue(String newValue)
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setSortByValue");
        m_sSortByValue = newValue;
    }
    
    public String getSortByValue()
	{
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSortByValue");
        return m_sSortByValue;
    }
    
    /**
     * The sort choice list is fixed, so the argument is ignored.
     */
    public void setSortByValueList(ValueDescriptor[] newValues)
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setSortByValueList - cannot change");
    }
    
    public ValueDescriptor[] getSortByValueList()
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSortByValueList");
        return m_vdSortByValue;
    }
    
    public void setSurveyResponseTableRowAt(int index, ItemDescriptor[] items)
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setSurveyResponseTableRowAt()");
    }

    
    /**
     * Returns a new row of placeholder descriptors named "dummyDescriptor"; index is not used.
     */
    public ItemDescriptor[] getSurveyResponseTableRowAt(int index)
	{
		ItemDescriptor[] rowData;
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyResponseTableRowAt()");
        // populate initial rows
		rowData = new ItemDescriptor[NUM_COLUMNS];
		for (int j = 0; j < NUM_COLUMNS; j++) rowData[j] = new ItemDescriptor("dummyDescriptor", "dummyDescriptor");
        return rowData;
    }

    
    /**
     * Both return constants; the row count is always 0 regardless of the table's contents.
     */
    public int getSurveyResponseTableRowCount()
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyResponseTableRowCount()");
		return 0;
    }

    
    public int getSurveyResponseTableRowStatus()
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyResponseTableRowStatus()");
        return 3;
    }

    
    public ColumnDescriptor[] getSurveyResponseTableRowStructure()
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyResponseTableRowStructure()");
        return m_cdSurveyResponseTableStructure;
    }
    
    /**
     * Stores the selection that selectionChanged reads; no check is made on the array.
     */
    public void setSurveyResponseTableSelection(int[] selected)
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().setSurveyResponseTableSelection()");
        m_iSurveyResponseTableSelection = selected;
    }
    
    public int[] getSurveyResponseTableSelection()
	{
    	if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<> IOSurveyResultsBean().getSurveyResponseTableSelection()");
        return m_iSurveyResponseTableSelection;
    }
    /**
     * Traces every cell and the hidden data, so the row must be complete and carry a String[5]
     * user object on its MTMS cell.
     */
    private void displayRow(ItemDescriptor row[]) {
		int j;
		Trace.trace(TRACE_MASKF, "displayRow() Row contents:");
		for (j = 0; j < NUM_COLUMNS; j++) {
			Trace.trace(TRACE_MASKF, "column["+j+"] = ["+row[j].getName()+"] ["+row[j].getTitle()+"]");
		}
		String hiddenData[] = new String[5];
		hiddenData = (String[])row[IOSurveyResultsBean.MTMS_COLUMN].getUserObject();
		for (j = 0; j < 5; j++) {
			Trace.trace(TRACE_MASKF, "hiddenData["+j+"] = ["+hiddenData[j]+"]");
		}
    }

	/**
	 * For the response table with exactly one row selected, looks up that row's resource and
	 * clears the selection if it is an OS, system or BPA row, so only device rows stay selected.
	 */
	public void selectionChanged(TaskSelectionEvent e) {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IOSurveyResultsBean().selectionChanged");
		String cmd = e.getElementName();
		if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "Element Name: "+cmd);
		if (cmd.equals(RESOURCE_TABLE))
		{
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "User selected a row in the I/O table");
			// The stored selection must be set before this runs, since its length is read without
			// a null check.
			if (m_iSurveyResponseTableSelection.length != 1) {
				if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "Number of rows selected != 1.  Ignoring.");
			} else {
				UserTaskManager utm = getUserTaskManager();
				String hiddenData[] = new String[5];
				ItemDescriptor[] selected = utm.getRow(RESOURCE_TABLE,
						m_iSurveyResponseTableSelection[0]);
				if (2 <= Trace.LEVEL) {
					displayRow(selected);
				}
				hiddenData = (String[]) selected[IOSurveyResultsBean.MTMS_COLUMN]
						.getUserObject();
				String checkedMTMS = selected[IOSurveyResultsBean.MTMS_COLUMN]
						.getTitle();
				String checkedParID = hiddenData[0];
				String checkedDevName = hiddenData[1];
				if (2 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKF,
							"Row selected: "
									+ m_iSurveyResponseTableSelection[0] + " "
									+ checkedMTMS + " " + checkedParID + " "
									+ checkedDevName);
				}
				ResourceItem viewResource = getResourceList()
						.findResourceItem(checkedMTMS, checkedParID,
								checkedDevName);
				// Types 1, 3 and 6 are the header and system rows that cannot be acted on.
				if ((viewResource.getResourceType() == 1)
						|| (viewResource.getResourceType() == 3)
						|| (viewResource.getResourceType() == 6)) {
					if (2 <= Trace.LEVEL) {
						Trace
								.trace(TRACE_MASKF,
										"Not a device row. Cannot perform an action.  Unset it.");
					}
					utm.setSelectedRows(RESOURCE_TABLE, null);
				}
			}
		}
	}

	/**
	 * Always throws UnsupportedOperationException.
	 */
	public void selected(ModelSelectionEvent event) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
