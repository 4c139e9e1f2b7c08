/*
 * Backs a panel that shows one serviceable event's detail fields and its list of FRUs, and tracks
 * which FRU the user has picked. The constructor works out whether the user holds the "hmcpe" role
 * (PE mode) and then calls init, which looks the problem up by key and caches its panel data,
 * parts, replaced parts, previously replaced parts and per-FRU descriptions. prepare turns those
 * caches into rows of the FRUs and EventDetails tables, replacing whatever rows were there, and
 * registers the bean once as a selection listener on the FRU table. selectionChanged records the
 * chosen FRU and sets button states, and update copies another bean's caches and re-runs prepare.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.access.api.AcaClient;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;
import com.ibm.hwmca.xfw.panel.PanelValue;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * init must have filled parts and replacedParts before prepare runs, since prepare reads their
 * sizes without a null check; the constructor calls init for that reason.
 */
public class SFPServiceableEventDetailsAndFRUsBean  extends SFPBean implements TaskSelectionListener{
	/** UI event table row descriptions */
    private transient ItemDescriptor[] m_idEventDetails;
    
    /** UI Event table column structure */
    private transient ColumnDescriptor[] m_cdEventDetailsStructure;
    
    /** UI Event table selected row */
    private int[] m_iEventDetailsSelection;

    /** UI event table row descriptions */
    private transient ItemDescriptor[] m_idFRUs;
    
    /** UI Event table column structure */
    private transient ColumnDescriptor[] m_cdFRUsStructure;
    
    /** UI Event table selected row */
    private int[] m_iFRUsSelection;

    /**
     * In prepare a null key skips building rows, so both tables end up empty; getProblemKey
     * reports null as "".
     */
    private String problemKey = null;
    
    private String refCode = null;

    /**
     * Taken from the problem's closed flag in init and copied across in init(other).
     */
    private boolean isClosed = false;
    
    /**
     * Holds CaptionValuePairing entries and is filled only when the problem is a PIProblem.
     */
    private List panelData = null;

    /**
     * Set to an empty list when the problem returns null, so prepare can iterate it safely.
     */
    private List parts;
    private List replacedParts;
    /**
     * Subset of parts that SelectServiceableEvent.isReplacedPrior accepts; prepare shows the prior
     * label for these rows.
     */
    private ArrayList priorParts = new ArrayList();
    /**
     * FRU stored on the first cell of the first selected FRU row, or null when no row is selected.
     */
    private PIFru selectedFRU;
    /**
     * Maps each PIFru object to its LocalizableText description, covering both parts and
     * replacedParts.
     */
    private HashMap descriptions = new HashMap();
    
    /**
     * True when any role returned for the user is "hmcpe"; stays false if the role lookup fails.
     */
    private boolean peMode = false;
    
    /**
     * Keeps prepare from adding the selection listener again each time it is called.
     */
    private boolean registeredSelectionListener = false;
    
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";
    
    /**
     * Column indices run 0 to 5, so NUM_COLUMNS is 6, the same size prepare uses for each FRU row
     * array.
     */
    private static final int PART_NUMBER_COLUMN = 0;
    private static final int CLASS_COLUMN = PART_NUMBER_COLUMN + 1;
    private static final int FRU_DESCRIPTION_COLUMN = CLASS_COLUMN + 1;
    private static final int LOCATION_CODE_COLUMN = FRU_DESCRIPTION_COLUMN + 1;
    private static final int PREVIOUSLY_REPLACED_COLUMN = LOCATION_CODE_COLUMN + 1;
    private static final int REPLACED_TIMESTAMP_COLUMN = PREVIOUSLY_REPLACED_COLUMN + 1;
    private static final int NUM_COLUMNS = REPLACED_TIMESTAMP_COLUMN + 1;
    
    public static final String RESOURCE_NAME =
        "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventDetailsAndFRUsAuiml";
    
    /**
     * Table identifiers passed to the UserTaskManager row, selection and listener calls.
     */
    protected static final String FRU_TABLE_NAME = "FRUs";
    protected static final String DETAILS_TABLE_NAME= "EventDetails";
    
    public static final String PANEL_NAME = "SFPServiceableEventDetailsAndFRUs";
    
    public SFPServiceableEventDetailsAndFRUsBean(String problemKey, boolean manage, boolean writeAccess)
        throws SFPException
    {
        super(manage,writeAccess);
        Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.c-tor()");
        
        this.problemKey = problemKey;
        
        // set peMode
        try
        {
            // The user id from the current context is the name the role lookup is made for.
            UserContext context = UserContext.getCurrentUserContext();
            Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() user context is "+context);
            String userName = context.getUserid();
            Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() user name is "+userName);
            AcaClient acaCl = new AcaClient();
            String[] roles = acaCl.GetRoles(userName);
           
            if ((roles != null)&&(roles.length > 0))
            {
            	
                for (int idx = 0; idx < roles.length; idx++) 
                {
                    Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() found role "+roles[idx]);
                    // The OR keeps peMode true once any role matches, so later roles cannot reset
                    // it.
                    peMode = peMode || "hmcpe".equals(roles[idx]);
                }            	
            }
            else
            {
                Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() found no roles");                
            }            
        }
        catch (IOException e)
        {
            Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() IOException obtaining roles "+e);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() Exception obtaining roles "+e);            
        }
        
        Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.c-tor() determined peMode is "+peMode);
        // init runs after peMode is set; an SFPException from it propagates out of the
        // constructor.
        init();
        Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.c-tor()");
    }
    
    public void init()
    throws SFPException
    {
        Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.init()");
        
		// Any SFPException from the lookup propagates to the caller.
		JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);
		isClosed = problem.isProblemClosed();
        // Only a PIProblem supplies panel data; for other problem types this method does not
        // assign it.
        if (problem instanceof PIProblem)
        {
            panelData = ((PIProblem)problem).getPanelData();            
        }
        
        refCode = problem.getRefcode();
        
        // Both caches are cleared first so a repeated init does not keep entries from an earlier
        // pass.
        priorParts.clear();
        descriptions.clear();
        
        parts = problem.getParts();
        if (parts == null)
        {
            parts = new ArrayList();
        }
        else
        {
            for (int idx = 0; idx < parts.size(); idx++) 
            {
                PIFru curFRU = (PIFru)parts.get(idx);
                if (SelectServiceableEvent.isReplacedPrior(curFRU))
                {
                    priorParts.add(curFRU);
                }

                // Description is looked up once here so prepare only has to localize it.
                descriptions.put(curFRU, SelectServiceableEvent.getFRUDescription(curFRU, problem));
            }
        }
        
        replacedParts = problem.getReplacedParts();
        if (replacedParts == null)
        {
            replacedParts = new ArrayList();
        }
        else
        {
            for (int idx = 0; idx < replacedParts.size(); idx++) 
            {
                PIFru curFRU = (PIFru)replacedParts.get(idx);
                // Replaced parts get descriptions too, because prepare builds rows for them from
                // the same map.
                descriptions.put(curFRU, SelectServiceableEvent.getFRUDescription(curFRU, problem));
            }
        }
        
        Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.init()");        
    }
    
    /**
     * Copies only when both problem keys match, and null keys count as equal because both read as
     * "". The lists and map become shared objects, so a later init() on either bean clears
     * priorParts and descriptions for both. peMode and selection state are not copied.
     */
    public void init(SFPServiceableEventDetailsAndFRUsBean other)
    {
        Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.init(bean)");
        
        if (getProblemKey().equals(other.getProblemKey()))
        {
            isClosed = other.isClosed;
            panelData = other.getPanelData();
            refCode = other.getRefCode();
            
            priorParts = other.priorParts;
            descriptions = other.descriptions;
            parts = other.parts;
            replacedParts = other.replacedParts;
        }
        
        Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.init(bean)");        
    }
    
    public String getProblemKey()
    {
        // Never returns null, so callers such as init(other) can call equals on the result.
        return problemKey==null ? "" : problemKey;
    }
    
    public String getRefCode()
    {
        return refCode == null ? "" : refCode;
    }
    
    public PIFru getSelectedFRU()
    {
        return selectedFRU;
    }
    
    public ColumnDescriptor[] getEventDetailsRowStructure() {
        return m_cdEventDetailsStructure;
    }

    /**
     * The status accessors return a fixed 3 and the row counts return 0; prepare fills the tables
     * through utm.addRow.
     */
    public int getEventDetailsRowStatus() {
        return 3;
    }

    public int getEventDetailsRowCount() {
        return 0;
    }

    /**
     * The index is ignored; this returns whatever array the matching setter stored last.
     */
    public ItemDescriptor[] getEventDetailsRowAt(int index) {
        return m_idEventDetails;
    }

    public void setEventDetailsRowAt(int index, ItemDescriptor[] items)
        throws IllegalUserDataException
    {
        m_idEventDetails = items;
    }

    public int[] getEventDetailsSelection()
    {
       return m_iEventDetailsSelection;
    }

    public void setEventDetailsSelection(int[] selected)
        throws IllegalUserDataException
    {
        m_iEventDetailsSelection = selected;
    }

    public ColumnDescriptor[] getFRUsRowStructure() {
        return m_cdFRUsStructure;
    }

    public int getFRUsRowStatus() {
        return 3;
    }

    public int getFRUsRowCount() {
        return 0;
    }

    public ItemDescriptor[] getFRUsRowAt(int index) {
        return m_idFRUs;
    }

    public void setFRUsRowAt(int index, ItemDescriptor[] items)
        throws IllegalUserDataException
    {
        m_idFRUs = items;
    }

    public int[] getFRUsSelection()
    {
       return m_iFRUsSelection;
    }

    public void setFRUsSelection(int[] selected)
    throws IllegalUserDataException
    {
        m_iFRUsSelection = selected;
    }
    
   /**
    * Returns null; no capabilities are supplied by this bean.
    */
   public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Called to verify the user has entered correct (valid) data.
     */
    public void verifyChanges()
        throws IllegalUserDataException
    {
        //Don't care
    }
    
   /**
    * Called when the user accepts the values and the Bean is being
    * used in an Edit (modify or create) mode.
    */
   public void save()
   {
       //Don't care
   }

   /**
    * Called when the Bean is used to perform a View mode action.
    */
   public void load()
   {
       //Don't care
   }

    /**
     * Called when use first comes to the panel or
     * if the panel needs to be updated.
     **/
   public void prepare()
   {
       Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.prepare()");
       UserTaskManager utm = getUserTaskManager();
       
       // One locale drives all labels, descriptions and date formatting for both tables.
       Locale clientLocale = utm.getLocale();
       
       // Capacity is an upper bound, because parts matching a replaced part are skipped below.
       ArrayList fruItemDescriptors = new ArrayList(parts.size()+replacedParts.size());
       ArrayList fieldTableItemDescriptors = new ArrayList();
       
       String yesLabel = 
           new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "YES_LBL").toString(clientLocale);
       String noLabel = 
           new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "NO_LBL").toString(clientLocale);
       String priorLabel = 
           new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "PRIOR_LBL").toString(clientLocale);
       
       // With no key, no rows are built, but the removal loops, button states and listener
       // registration below still run.
       if (problemKey != null)
       {
           // Keys have the form locations + "/" + part number, e.g. locations U1-P1 and U1-P2 with
           // part 123 give "U1-P1, U1-P2/123".
           ArrayList replacedIds = new ArrayList();
           
           DateFormat dateFormatter = 
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, clientLocale);
           Iterator iter = replacedParts.iterator();
           // idx carries on into the parts loop, so with two replaced parts their rows get ids
           // "0." and "1." and the first current part gets "2.".
           int idx = 0;
           while(iter.hasNext())
           {
               ItemDescriptor[] row = new ItemDescriptor[6];
               
               PIFru fru = (PIFru)iter.next();
               
               // Joins only non-null, non-empty codes with ", "; a null or empty list yields "".
               StringBuffer allLocationCodes = new StringBuffer();
               List locationCodes = fru.getLocationList();
               if ((locationCodes != null)&&(locationCodes.size() > 0))
               {
                   int numCodes = locationCodes.size();
                   for (int idx2 = 0; idx2 < numCodes; idx2++) 
                   {
                       String locationCode = (String)locationCodes.get(idx2);
                       if ((locationCode != null) && (locationCode.length() > 0))
                       {
                           if (allLocationCodes.length() > 0)
                           {
                               allLocationCodes.append(", ");
                           }
                           allLocationCodes.append(locationCode);
                       }
                   }                   
               }               
               
               // Cell ids append the column index, so row 3 gets "3.0" through "3.5".
               String itemId = String.valueOf(idx++) + ".";
               row[PART_NUMBER_COLUMN] = new ItemDescriptor(itemId + PART_NUMBER_COLUMN, fru.getPartNumber());
               // A null FRU class shows as ""; otherwise the localized text is trimmed before
               // stripMsgId.
               String fruClass = (fru.getLocalizableFruClass()==null) ? "" : fru.getLocalizableFruClass().toString(clientLocale).trim();
               fruClass = stripMsgId(fruClass);

               row[CLASS_COLUMN] = new ItemDescriptor(itemId + CLASS_COLUMN, fruClass);
               
               LocalizableText text = 
                   (LocalizableText)descriptions.get(fru);
               String desc = text==null ? "" : text.toString(clientLocale);
               desc = stripMsgId(desc);
               row[FRU_DESCRIPTION_COLUMN] = new ItemDescriptor(itemId + FRU_DESCRIPTION_COLUMN, desc);
               
               row[LOCATION_CODE_COLUMN] = new ItemDescriptor(itemId + LOCATION_CODE_COLUMN, allLocationCodes.toString());
               
               // Every row built from replacedParts shows the yes label.
               row[PREVIOUSLY_REPLACED_COLUMN] = new ItemDescriptor(itemId + PREVIOUSLY_REPLACED_COLUMN, yesLabel);
               
               long timestamp = fru.getReplacedTimeStamp();
               // A timestamp below 1 (zero or negative) shows as blank instead of being formatted.
               String replacedTimestamp = (timestamp < 1) ? "" : dateFormatter.format(new Date(timestamp)); 
               row[REPLACED_TIMESTAMP_COLUMN] = new ItemDescriptor(itemId + REPLACED_TIMESTAMP_COLUMN, replacedTimestamp);
               
               // The FRU is attached to the first cell so selectionChanged can get it back from
               // the selected row.
               row[0].setUserObject(fru);
               fruItemDescriptors.add(row);
               
               // Recorded so the parts loop can skip a part already shown as replaced.
               replacedIds.add(allLocationCodes.toString()+"/"+fru.getPartNumber());
           }
           
           iter = parts.iterator();
           while(iter.hasNext())
           {
               PIFru fru = (PIFru)iter.next();

               StringBuffer allLocationCodes = new StringBuffer();
               List locationCodes = fru.getLocationList();
               if ((locationCodes != null)&&(locationCodes.size() > 0))
               {
                   int numCodes = locationCodes.size();
                   for (int idx2 = 0; idx2 < numCodes; idx2++) 
                   {
                       String locationCode = (String)locationCodes.get(idx2);
                       if ((locationCode != null) && (locationCode.length() > 0))
                       {
                           if (allLocationCodes.length() > 0)
                           {
                               allLocationCodes.append(", ");
                           }
                           allLocationCodes.append(locationCode);
                       }
                   }                   
               }               
               
               // Matching is by the location and part-number string, not by object, so any part
               // whose joined locations and part number equal a replaced part's is not shown a
               // second time.
               if (replacedIds.contains(allLocationCodes.toString()+"/"+fru.getPartNumber()))
               {
                   continue;
               }
               
               ItemDescriptor[] row = new ItemDescriptor[6];
               
               String itemId = String.valueOf(idx++) + ".";
               row[PART_NUMBER_COLUMN] = new ItemDescriptor(itemId + PART_NUMBER_COLUMN, fru.getPartNumber());
               String fruClass = (fru.getLocalizableFruClass()==null) ? "" : fru.getLocalizableFruClass().toString(clientLocale).trim();
               fruClass = stripMsgId(fruClass);

               row[CLASS_COLUMN] = new ItemDescriptor(itemId + CLASS_COLUMN, fruClass);
               
               LocalizableText text = 
                   (LocalizableText)descriptions.get(fru);
               String desc = text==null ? "" : text.toString(clientLocale);
               desc = stripMsgId(desc);
               row[FRU_DESCRIPTION_COLUMN] = new ItemDescriptor(itemId + FRU_DESCRIPTION_COLUMN, desc);
               
               row[LOCATION_CODE_COLUMN] = new ItemDescriptor(itemId + LOCATION_CODE_COLUMN, allLocationCodes.toString());
               
               // priorParts.contains uses equals, so the prior label applies to FRUs that init put
               // there; all others get the no label.
               String repLabel = priorParts.contains(fru) ? priorLabel : noLabel;
               row[PREVIOUSLY_REPLACED_COLUMN] = new ItemDescriptor(itemId + PREVIOUSLY_REPLACED_COLUMN, repLabel);

               // Current parts have no replacement time, so this cell is always blank.
               row[REPLACED_TIMESTAMP_COLUMN] = new ItemDescriptor(itemId + REPLACED_TIMESTAMP_COLUMN, "");

               row[0].setUserObject(fru);
               fruItemDescriptors.add(row);
           }
           
           // panelData is set only when the problem is a PIProblem. For any other problem type it
           // stays null here, and the details table is then left empty.
           iter = (panelData == null) ? new ArrayList().iterator() : panelData.iterator();
           // Detail ids start again from 0, and idx grows for every pairing, even skipped ones, so
           // shown rows can have gaps such as "0.FieldName" then "2.FieldName".
           idx = 0;
           while(iter.hasNext())
           {
               CaptionValuePairing pairing = (CaptionValuePairing)iter.next();
               // rows in display mode 5 are shown only in PE mode
               if (peMode || pairing.getDisplayMode() != 5)
               {
                   LocalizableText caption = pairing.getCaption();
                   PanelValue value = pairing.getValue();
                   // Pairings with a null caption or value, or an empty value string, add no row.
                   if ((caption != null)&&(value != null)&&(value.toString()!=null)&&(value.toString().length() > 0))
                   {
                       ItemDescriptor[] row = new ItemDescriptor[2];
                       row[0] = new ItemDescriptor(Integer.toString(idx)+".FieldName", stripMsgId(caption.toString(clientLocale)));
                       String valueString = null;
                       if (value instanceof LocalizablePanelValue)
                       {
                           LocalizablePanelValue lpv = (LocalizablePanelValue)value;
                           valueString = lpv.toString(clientLocale);
                           // When the client-locale text equals the resource key, the text is
                           // asked for again in Locale.US.
                           if ((lpv.getBundleName() != null)&&(lpv.getKey()!=null))
                           {
                               if (lpv.getKey().equals(valueString))
                               {
                                   valueString = lpv.toString(Locale.US);
                               }
                           }
                           
                       }
                       else
                       {
                           // Non-localizable values are used as their trimmed toString.
                           valueString = value.toString().trim();
                       }

                       row[1] = new ItemDescriptor(Integer.toString(idx)+".FieldValue", stripMsgId(valueString));
                       
                       fieldTableItemDescriptors.add(row);
                   }
               }
               
               idx++;
           }
       }

       // Replace all rows in UI tables
       try 
       {
           // Row 0 is removed over and over because later rows shift down; the loop ends only when
           // removeRow throws, and any exception type ends it silently.
           while (true)
           {
               utm.removeRow(FRU_TABLE_NAME, 0);
           }
       }
       catch (Exception e)
       {
       }
       // Rows are added with indices 0, 1, 2 and so on, in the order built above.
       for (int idx = 0; idx < fruItemDescriptors.size(); idx++) 
       {
           utm.addRow(FRU_TABLE_NAME,idx,(ItemDescriptor[])fruItemDescriptors.get(idx));
       }

       try 
       {
           while (true)
           {
               utm.removeRow(DETAILS_TABLE_NAME, 0);
           }
       }
       catch (Exception e)
       {
       }
       for (int idx = 0; idx < fieldTableItemDescriptors.size(); idx++) 
       {
           utm.addRow(DETAILS_TABLE_NAME,idx,(ItemDescriptor[])fieldTableItemDescriptors.get(idx));
       }
       
       
       // Additional details are offered only in PE mode, and reference-code search only when
       // isManage is true.
       utm.setEnabled("ActionsMenu.ViewAdditionalDetails", peMode);
       utm.setEnabled("ActionsMenu.SearchReferenceCode",isManage());
       // Sets button states from whatever FRU selection exists after the rows were replaced.
       setButtonAndMenuStates();
       // The listener is added once per bean, and setTitle runs only on that first pass.
       if (!registeredSelectionListener)
       {
           utm.addTaskSelectionListener(this,"FRUs");
           registeredSelectionListener = true;
           setTitle();  
       }

       Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.prepare()");
   }

   
   public String[] getSelectedFieldNameValue()
   {
       // Returned as is, two empty strings, when no details row is selected.
       String[] chosen = {"",""};
       UserTaskManager utm = getUserTaskManager();
       int[] selections = utm.getSelectedRows(DETAILS_TABLE_NAME);
       if ((selections == null)||(selections.length == 0))
       {
           return chosen;
       }
       // Only the first selected row is read; cell 0 holds the field name and cell 1 the value.
       int moIdx = selections[0];
       
       ItemDescriptor[] row = 
           utm.getRow(DETAILS_TABLE_NAME, moIdx);

       chosen[0] = row[0].getTitle();
       chosen[1] = row[1].getTitle();
       
       return chosen;
   }
   
   /**
    * The three FRU actions are enabled only when at least one FRU row is selected, and disabled
    * otherwise.
    */
   public void setButtonAndMenuStates()
   {
       Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.setButtonAndMenuStates()");
       UserTaskManager utm = getUserTaskManager();        

       int[] selections = utm.getSelectedRows(FRU_TABLE_NAME);
       boolean rowSelected = ((selections != null)&&(selections.length > 0));
       
       Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsAndFRUsBean.setButtonAndMenuStates() " +
       		"error table rowSelected is "+rowSelected);
       
       utm.setEnabled("Include2.FRUDetails", rowSelected);
       utm.setEnabled("Include2.SearchServiceableEvents", rowSelected);
       utm.setEnabled("Include2.FRUDescription", rowSelected);
       
       Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.setButtonAndMenuStates()");
   }

   public void selectionChanged( TaskSelectionEvent event )
   {
       Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.selectionChanged()");

       // Reset first so selectedFRU is null when the selection has been cleared.
       selectedFRU = null;
       UserTaskManager utm = getUserTaskManager();
       
       int[] selections = utm.getSelectedRows(FRU_TABLE_NAME);
       if ((selections != null)&&(selections.length != 0))
       {
           int soIdx = selections[0];
    
           ItemDescriptor[] selected = 
               utm.getRow(FRU_TABLE_NAME, soIdx);
           
           // Reads the FRU that prepare attached to the first cell of the row.
           selectedFRU = (PIFru)(selected[0].getUserObject());
       }
       setButtonAndMenuStates();
       Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.selectionChanged()");
   }
   
    public void update(Object obj)
    {
        // The superclass update runs before any of this bean's own handling.
        super.update(obj);
        Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsAndFRUsBean.update()");
        // Only another bean of this type is handled; init(other) takes its caches when the keys
        // match, and prepare then rebuilds both tables.
        if (obj instanceof SFPServiceableEventDetailsAndFRUsBean)
        {
            Trace.trace(TRACE_MASKD, "->SFPServiceableEventDetailsAndFRUsBean.update() updating panel");
            
            SFPServiceableEventDetailsAndFRUsBean other = (SFPServiceableEventDetailsAndFRUsBean)obj;
            init(other);
            prepare();
        }
        Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsAndFRUsBean.update()");
    }
    
    public List getPanelData()
    {
        // Returned directly and may be null when the problem was not a PIProblem.
        return panelData;
    }
    
    public String getPanelName()
    {
        return PANEL_NAME;
    }
    
    public boolean isPEMode()
    {
        return peMode;
    }

    public void selected(ModelSelectionEvent event)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
