package com.ibm.sfp.dump;

import com.ibm.hsc.access.api.AcaClient;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DumpMainBean extends PanelBean implements TaskSelectionListener, DumpConstants {

  private static final long serialVersionUID = 1L;
  private static final int NUM_COLUMNS = 3;
  private static final String DUMP_TABLE_NAME = "DumpTable";
  public static final String CEC = "CEC";
  public static final String BPA = "BPA";

  private ArrayList<HashMap<String, String>> m_alCECConnections = null;
  private ArrayList<HashMap<String, String>> m_alBPAConnections = null;
  private ArrayList<HashMap<String, String>> m_alNCConnections = null;
  private ArrayList<DumpDetailsBean> dumpDetailsBeanAL = null;
  private DumpDetailsBean m_ddb = null;

  private boolean m_bIsCecTargetted;
  private boolean m_bIsFrameTargetted;

  // indicates if the user has non-viewer access role
  private boolean m_bAccess;

  private String m_sReportingHMC;

  // selection table specific
  private transient ItemDescriptor[][] m_idDumpTable;
  private transient ColumnDescriptor[] m_cdDumpTableStructure;
  private int[] m_iDumpTableSelection;


  
  /**
   * Method to set if Cec is targeted
   * 
   * @param b status of Cec is targeted
   */
  public void setIsCecTargetted(boolean b) {
    m_bIsCecTargetted = b;
  }

  /**
   * Method to get if Cec is targetted or not
   * 
   * @return status of Cec is targeted
   */
  public boolean getIsCecTargetted() {
    return m_bIsCecTargetted;
  }
  
  /**
   * Method to set is Frame is targetted
   * 
   * @param b status of Frame is targetted
   */
  public void setIsFrameTargetted(boolean b) {
    m_bIsFrameTargetted = b;
  }

  /**
   * Method to determine if Frame is targetted
   * 
   * @return status of Frame is targetted
   */
  public boolean getIsFrameTargetted() {
    return m_bIsFrameTargetted;
  }

  /**
   * Sets the HMC name
   * @param s The HMC name
   * @throws IllegalUserDataException for an invalid value
   */
  public void setReportingHMC(String s) throws IllegalUserDataException {
    m_sReportingHMC = s;
  }

  /**
   * Method to return the reporting HMC
   * 
   * @return s String value for the HMC
   */
  public String getReportingHMC() {
    return m_sReportingHMC;
  }
  
  /**
   * Sets the CEC connection info
   * @param al The ArrayList containing the hashmap
   */
  public void setCECConnections(ArrayList<HashMap<String, String>> al) {
    m_alCECConnections = al;
  }
  /**
   * Method to return CEC connections
   * 
   * @return ArrayList of the CEC connections
   */
  public ArrayList<HashMap<String, String>> getCECConnections() {
    return m_alCECConnections;
  }
  
  /**
   * Sets the BPA connection info
   * @param al The ArrayList containing the hashmap
   */
  public void setBPAConnections(ArrayList<HashMap<String, String>> al) {
    m_alBPAConnections = al;
  }
  
  /**
   * Method to return BPA connections
   * 
   * @return ArrayList of the BPA connections
   */
  public ArrayList<HashMap<String, String>> getBPAConnections() {
    return m_alBPAConnections;
  }
  
  /**
   * Sets the node connection info
   * @param al The ArrayList containing the hashmap
   */
  public void setNCConnections(ArrayList<HashMap<String, String>> al) {
    m_alNCConnections = al;
  }
  
  /**
   * Method to return NC connections
   * 
   * @return ArrayList of the node controller connections
   */
  public ArrayList<HashMap<String, String>> getNCConnections() {
    return m_alNCConnections;
  }
  
  
  /**
   * Sets the list of DumpDetailsBeans
   * @param al The ArrayList containing the DumpDetailsBeans
   */
  public void setDumpDetailsBeanAL(ArrayList<DumpDetailsBean> al) {
    dumpDetailsBeanAL = al;
  }

  /**
   * Returns the list of DumpDetailsBeans
   * @return The ArrayList containing the DumpDetailsBeans
   */
  public ArrayList<DumpDetailsBean> getDumpDetailsBeanAL() {
    return dumpDetailsBeanAL;
  }

  /**
   * Used to set the selected DumpDetailsBean
   * @param ddb The DumpDetailsBean to set
   */
  public void setSelectedDetailsBean(DumpDetailsBean ddb) {
    this.m_ddb = ddb;
  }

  /**
   * Used to return the selected DumpDetailsBean
   * @return The DumpDetailsBean
   */
  public DumpDetailsBean getSelectedDetailsBean() {
    return m_ddb;
  }

  /**
   * Method used to return the status of whether the user has
   * non-viewer access role
   * 
   * @return m_bAccess boolean value
   */
  public boolean getNonViewerAccessRole() {
    return m_bAccess;
  }
  
  /**
   * Method to set the non-viewer access role
   * 
   * @param value boolean value
   */
  public void setNonViewerAccessRole(boolean value) {
    m_bAccess = value;
  }

  
  /**
   * Sets the selected row in the dump table
   * @param selected the index of the selected row
   * @throws IllegalUserDataException for an invalid value
   */
  public void setDumpTableSelection(int[] selected)
      throws IllegalUserDataException {
    m_iDumpTableSelection = selected;
  }
  
  /**
   * Returns the selected row in the dump table
   * @return the index of the selected row
   */
  public int[] getDumpTableSelection() {
    return m_iDumpTableSelection;
  }

  /**
   * Sets the row at the specified index of the dump table
   * @param index the index of the row in the table
   * @param items the descriptors at the specified index
   * @throws IllegalUserDataException for an invalid value
   */
  public void setDumpTableRowAt(int index, ItemDescriptor[] items)
      throws IllegalUserDataException {
    m_idDumpTable[index] = items;
  }
  
  /**
   * Returns the row at the specified index of the dump table
   * @param index the index to return values
   * @return the descriptors at the requested index
   */
  public ItemDescriptor[] getDumpTableRowAt(int index) {
    return m_idDumpTable[index];
  }

  /**
   * Returns the number of rows in the selection table
   * @return the number of rows in the table
   */
  public int getDumpTableRowCount() {
    return 0;
  }

  /**
   * Returns the status to be reported in the selection table
   * @return the status of the table
   */
  public int getDumpTableRowStatus() {
    return 3;
  }

  /**
   * Returns the table row structure of the dump table
   * @return the column descriptor structure
   */
  public ColumnDescriptor[] getDumpTableRowStructure() {
    return m_cdDumpTableStructure;
  }

  /**
   * Override to provide users with access to specialized functions
   * of the model implementation class
   * @return the capabilities of this implementation 
   */
  public Capabilities getCapabilities() {
    return null;
  }

  /**
   * Verify any changes from the last save operation
   * 
   * @throws IllegalUserDataException
   *             - If the changes do not pass data verification
   */
  public void verifyChanges() throws IllegalUserDataException {
  }

  public void load() {
    if (Trace.LEVEL >= 1)
      Trace.trace("JDMPTSKT","<-> DumpMainBean.load()");
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#save()
   */
  public void save() {
  }

  /*
   * (non-Javadoc)
   * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
   */
  @Override
  public void prepare() {

    if (Trace.LEVEL >= 1) {
      Trace.trace("JDMPTSKT", "-> DumpMainBean.prepare()");
    }

    //Set default for ReportingHMC if it was not set
    String UNKNOWN = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "UNKNOWN_LBL", "Unknown");
    
    UserContext context = UserContext.getCurrentUserContext();
    String userName = context.getUserid();
    boolean writeAccess = false;
    try{
      // If the access check throws, writeAccess stays false, so the user is treated as a viewer.
      writeAccess = checkDumpAccess(userName);
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "checkDumpAccess returned " + writeAccess);
      }
    }
    catch(Exception excp){
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "Exception from checkDumpAccess " + excp);
      }
    }
    setNonViewerAccessRole(writeAccess);
    try {
    userTaskManager.addTaskSelectionListener(this, DUMP_TABLE_NAME);

   String hostname = getReportingHMC();
    if(hostname == null) {
      setReportingHMC(UNKNOWN);
      hostname = "Unknown";
    }

    if (Trace.LEVEL >= 2) {
      Trace.trace("JDMPTSKF", "-- ReportingHMC value is <"+ hostname + ">");
    }

    // FIPsDumpGroup starts out disabled and is turned on only by a targeted CEC with connections,
    // or by a targeted frame that has both BPA and NC connections.
    userTaskManager.setEnabled("ActionDumpMenu.FIPsDumpGroup", false);

    // Check to enable action menu tasks
    if ((getCECConnections() == null) || (getCECConnections().size() == 0) || !getIsCecTargetted()) {
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "-- CEC connections may have returned null or CEC is not targetted");
      }
      userTaskManager.setEnabled("ActionDumpMenu.RscDump", false);
      userTaskManager.setEnabled("ActionDumpMenu.ReqPlatform", false);
      userTaskManager.setEnabled("ActionDumpMenu.DumpParms", false);
    } else {
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "-- getCECConnections().size() = " + getCECConnections().size());
      }
      userTaskManager.setEnabled("ActionDumpMenu.RscDump", true);
      userTaskManager.setEnabled("ActionDumpMenu.ReqPlatform", true);
      userTaskManager.setEnabled("ActionDumpMenu.FIPsDumpGroup", true);
      userTaskManager.setEnabled("ActionDumpMenu.initSPdump", true);
      userTaskManager.setEnabled("ActionDumpMenu.DumpParms", true);
      // When a frame is targeted, the BPA block below may override this NC dump setting.
      if ((getNCConnections() != null) && (getNCConnections().size() != 0)) {
        userTaskManager.setEnabled("ActionDumpMenu.initNCdump", true);
      }
      else{
        userTaskManager.setEnabled("ActionDumpMenu.initNCdump", false);
      }
    }

   // This block runs after the CEC block and can enable initNCdump and FIPsDumpGroup even when the
   // CEC block disabled them.
   if ((getBPAConnections() == null) || (getBPAConnections().size() == 0) || !getIsFrameTargetted()) {
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "-- Frame connections may have returned null or Frame is not targetted");
      }
      userTaskManager.setEnabled("ActionDumpMenu.ReqPwr", false);
    } else {
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "-- getBPAConnections().size() = " + getBPAConnections().size());
      }
      userTaskManager.setEnabled("ActionDumpMenu.ReqPwr", true);
      if((getNCConnections() == null) || (getNCConnections().size() == 0)) {
        userTaskManager.setEnabled("ActionDumpMenu.initNCdump", false);
      }
      else {
        userTaskManager.setEnabled("ActionDumpMenu.FIPsDumpGroup", true);
        userTaskManager.setEnabled("ActionDumpMenu.initNCdump", true);//also NodeController dump

      }

    }
   // selected dump actions should always be disabled by default
   // they will be enabled when a dump is selected
   userTaskManager.setEnabled("SelectedDumpMenu.CopyDump", false);
   userTaskManager.setEnabled("SelectedDumpMenu.FTPDump", false);
   userTaskManager.setEnabled("SelectedDumpMenu.DeleteDump", false);
   userTaskManager.setEnabled("SelectedDumpMenu.CallHomeDump", false);
   
   // Viewer-only users lose every create-dump action regardless of connections; ReqPwr is not in
   // this list and keeps its state.
   if (!getNonViewerAccessRole()){
     userTaskManager.setEnabled("ActionDumpMenu.RscDump", false);
     userTaskManager.setEnabled("ActionDumpMenu.ReqPlatform", false);
     userTaskManager.setEnabled("ActionDumpMenu.FIPsDumpGroup", false);
     userTaskManager.setEnabled("ActionDumpMenu.initSPdump", false);
     userTaskManager.setEnabled("ActionDumpMenu.DumpParms", false);
     userTaskManager.setEnabled("ActionDumpMenu.initNCdump", false);
   }
   
    doPanelUpdate();
  }
    catch(Exception e) {
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", "-- prepare() exception, " + e);
      }
      if (Trace.LEVEL >= 2) {
        Trace.trace("JDMPTSKF", e);
      }
    }
    
    if (Trace.LEVEL >= 1) {
      Trace.trace("JDMPTSKT", "<- DumpMainBean.prepare()");
    }

  }

  /**
   * Takes the connection and dump data from the passed bean and
   * handles the refresh command
   * 
   * @param newData - The new data
   */
  @Override
  public void update(Object newData) {
    if (Trace.LEVEL >= 1)
      Trace.trace("JDMPTSKT", "-> DumpMainBean.update()");

    // The caller must pass a HashMap whose "DataBean" entry is a DumpMainBean; anything else fails
    // with a ClassCastException or a NullPointerException before the command is read.
    HashMap data = (HashMap) newData;
    String command = (String) data.get("Command");
    DumpMainBean bean = (DumpMainBean)data.get("DataBean");
    
    // update from the bean
    setCECConnections(bean.getCECConnections());
    setBPAConnections(bean.getBPAConnections());
    setDumpDetailsBeanAL(bean.getDumpDetailsBeanAL());

    // A missing command is treated as empty so the equals check below cannot throw on null.
    if (command == null) {
      command = "";
    }
    if (Trace.LEVEL >= 2)
      Trace.trace("JDMPTSKF", "-- update: command is: " + command);

      if (command.equals("RefreshButton")) {
        UserTaskManager utm = this.getUserTaskManager();
        
        try {
          // remove rows until the table is empty
          while (true) {
            // The loop has no exit of its own; it ends only when removeRow at index 0 throws,
            // which happens once the table is empty, so the table refresh runs from inside the
            // catch block rather than after the try.
            utm.removeRow(DUMP_TABLE_NAME, 0);
          }
        } catch (Exception e) {
          // Any exception from removeRow lands here, not only the empty-table case, so the rebuild
          // runs whatever the cause of the failure was.
          if ((dumpDetailsBeanAL != null) && (dumpDetailsBeanAL.size() > 0)) {
            if (Trace.LEVEL >= 2) {
              Trace.trace("JDMPTSKF", "-- about to update the dump table with "
                  + dumpDetailsBeanAL.size() + " entries");
            }
            doPanelUpdate();
          }
          // empty table
          else {
            if (Trace.LEVEL >= 2) {
              Trace.trace("JDMPTSKF", "-- update: no dumps remaining in table");
            }

            // With no dumps left, the details panel is sent the same empty selection that
            // selectionChanged sends when no row is selected, so it clears rather than showing a
            // dump that has been removed.
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("Command", "selectionChange");
            request.setData("Source", "DumpDetails");
            request.setData("UpdateData", new Integer(0));
            DumpMainBean dmb = new DumpMainBean();
            dmb.setDumpDetailsBeanAL(new ArrayList<DumpDetailsBean>());
            request.setData("DataBean", dmb);
            postTaskletRequest(request);
          }
        }
      }
      if (Trace.LEVEL >= 1)
        Trace.trace("JDMPTSKT", "<- DumpMainBean.update()");
      
    }
 
  /**
   * Fills the dump table from the list of DumpDetailsBeans
   */
  public void doPanelUpdate() {
    if(1 <= Trace.LEVEL)
      Trace.trace("JDMPTSKT","-> DumpMainBean.doPanelUpdate");
    
    UserTaskManager utm = this.getUserTaskManager();
    ItemDescriptor [] row = null;
    Locale myLocale = this.userTaskManager.getLocale();
    // Throws a NullPointerException if the dump list was never set; prepare and update both call
    // this method, so the list must be set first.
    int numRows = dumpDetailsBeanAL.size();
    DumpDetailsBean ddb = null;
    if(2 <= Trace.LEVEL)
      Trace.trace("JDMPTSKF","-- number of dump table rows is: " + numRows);
    
    String id = "";
    String date = "";
    String type = "";
    String filename = "";
    ArrayList<ItemDescriptor[]> DumpItemDescriptors = null;
    
    if(numRows > 0) {
      DumpItemDescriptors = new ArrayList<ItemDescriptor[]>(numRows);
      
      for(int i = 0; i < numRows; i++) {
        ddb = dumpDetailsBeanAL.get(i);
        try{
          filename = ddb.getFilename();
          type = ddb.getType();
          id = ddb.getIdentifier();
          if(2 <= Trace.LEVEL)
            Trace.trace("JDMPTSKF","-- id is <"+id+">");
          // When the identifier is the NO_INFORMATION marker, the third dot-separated part of the
          // filename is used instead, e.g. "a.b.C123.gz" gives "C123". A filename with fewer than
          // three parts throws here, and that row is skipped by the catch below.
          if(id.equals("NO_INFORMATION")) {
            if(2 <= Trace.LEVEL)
              Trace.trace("JDMPTSKF","-- invalid dump identifier, using value from filename instead.");
            String [] ident = filename.split("\\.");
            id = ident[2];
          }
          else
            // On the Dump table Identifier column, change the case to upper case
            id = id.toUpperCase(Locale.ENGLISH);
         
          Calendar cal = ddb.getDate();
          Date thisDate = cal.getTime(); // convert to Date object
          date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,myLocale).format(thisDate);
          
          row = new ItemDescriptor[NUM_COLUMNS];
          // Item ids take the form "row.column", e.g. "4.2" for the date cell of row 4. The
          // filename is attached to column 0 so that selectionChanged can map a table row back to
          // its DumpDetailsBean.
          row[0] = new ItemDescriptor((String.valueOf(i) + "." + String.valueOf(0)), type);
          row[1] = new ItemDescriptor((String.valueOf(i) + "." + String.valueOf(1)), id);
          row[2] = new ItemDescriptor((String.valueOf(i) + "." + String.valueOf(2)), date);
          row[0].setUserObject(filename);
          DumpItemDescriptors.add(row);
          
        } catch (Exception e) {
          if(2 <= Trace.LEVEL)
            Trace.trace("JDMPTSKF","-- unexpected exception caught in prepare() method. e is: " + e);
          if(2 <= Trace.LEVEL)
            Trace.trace("JDMPTSKF",e);
        }
      }//loop through rows
    }//numRows > 0
    else {
      if(2 <= Trace.LEVEL)
        Trace.trace("JDMPTSKF","-- DumpMainBean.doPanelUpdate() - numRows = 0");
    }


    // populate the table; rows that failed above are skipped
    int numItems = (DumpItemDescriptors == null) ? 0 : DumpItemDescriptors.size();
    for(int idx = 0; idx < numItems; idx++) {
      // Rows are appended to the table without clearing it first; the refresh path in update
      // empties the table before calling this.
      userTaskManager.addRow(DUMP_TABLE_NAME, idx, DumpItemDescriptors.get(idx));
    }

    // clear selection
    utm.setSelectedRows(DUMP_TABLE_NAME, null);
    
    // selected dump actions should always be disabled by default
    // they will be enabled when a dump is selected
    utm.setEnabled("SelectedDumpMenu.CopyDump", false);
    utm.setEnabled("SelectedDumpMenu.FTPDump", false);
    utm.setEnabled("SelectedDumpMenu.DeleteDump", false);
    utm.setEnabled("SelectedDumpMenu.CallHomeDump", false);
    
    if(1 <= Trace.LEVEL)
      Trace.trace("JDMPTSKT","<- DumpMainBean.doPanelUpdate");
  }

  /**
   * Process the panel action from the PanelView. If the element name
   * ends with "CancelButton" or actionCommand is "CANCEL", the request is
   * marked as disposed. The request is posted to the tasklet in either case.
   * 
   * @param event -
   *            The action
   */
  public void panelAction(TaskActionEvent event) {
   
    if (Trace.LEVEL >= 1) {
      Trace.trace("JDMPTSKT","-> DumpMainBean.panelAction(TaskActionEvent) for " + getBeanName());
    }
    if (Trace.LEVEL >= 1) {
      Trace.trace("JDMPTSKT","DumpMainBean.panelAction()");
      Trace.trace("JDMPTSKT","actionCommand: " + event.getActionCommand());
      Trace.trace("JDMPTSKT","currentElement: " + event.getCurrentElement());
      Trace.trace("JDMPTSKT","elementName: " + event.getElementName());
      Trace.trace("JDMPTSKT","source: " + event.getSource());
      Trace.trace("JDMPTSKT","-----------");
    }
    
    String element = event.getElementName();
    try{
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("Command", element);
        request.setData("Source", "ManageDumps");
        
        // make sure we're sending the right data bean (DumpMainBean or DumpDetailsBean)
        if(element.equals("RefreshButton") || element.startsWith("ActionDumpMenu"))
          request.setData("DataBean", this);
        else
          request.setData("DataBean",this.getSelectedDetailsBean());
       
        // Any cancel still posts the request, marked as disposed, so the tasklet can close the
        // panel.
        if (element.endsWith("CancelButton") || (event.getActionCommand().equals("CANCEL"))) {
          request.setDisposed();
        }
        postTaskletRequest(request);
      }
    catch (IllegalUserDataException iude) {
      throw iude;
    }
    catch(Exception e) {
      if(2 <= Trace.LEVEL)
        Trace.trace("JDMPTSKF","-- unexpected exception caught, e is " + e);
      if(2 <= Trace.LEVEL)
        Trace.trace("JDMPTSKF",e);
      // Failures other than IllegalUserDataException dispose of the bean instead of being passed
      // on to the caller.
      this.dispose();  // dispose of the bean
    }
    
    if(1 <= Trace.LEVEL)
      Trace.trace("JDMPTSKT","<- DumpMainBean.panelAction()");
  }

  /* (non-Javadoc)
    * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
    */
   public void selectionChanged(TaskSelectionEvent evt) {
     if(1 <= Trace.LEVEL)
       Trace.trace("JDMPTSKT","-> DumpMainBean.selectionChanged()");
     
     UserTaskManager utm = this.getUserTaskManager();
     // get the current row selection, then the currently selected row
     int [] selections = utm.getSelectedRows(DUMP_TABLE_NAME);
     int index = 0; //if nothing is selected
     
     // Viewers never get the selected-dump actions, even when a row is selected.
     if((selections == null) || (selections.length == 0) || !getNonViewerAccessRole()) {
       utm.setEnabled("SelectedDumpMenu.CopyDump", false);
       utm.setEnabled("SelectedDumpMenu.FTPDump", false);
       utm.setEnabled("SelectedDumpMenu.DeleteDump", false);
       utm.setEnabled("SelectedDumpMenu.CallHomeDump", false);
     } else {

       // only the first selected row is used
       utm.setEnabled("SelectedDumpMenu.CopyDump", DumpCopyBean.isDVDAvailable() || DumpCopyBean.isUSBAvailable());
       utm.setEnabled("SelectedDumpMenu.FTPDump", true);
       utm.setEnabled("SelectedDumpMenu.DeleteDump", true);
       utm.setEnabled("SelectedDumpMenu.CallHomeDump", true);
       // With a multiple selection, only the first selected row drives the actions and the details
       // panel.
       index = selections[0];
       
       if(2 <= Trace.LEVEL)
         Trace.trace("JDMPTSKF","-- selection index is: " + index);
       
       ItemDescriptor [] selected = utm.getRow(DUMP_TABLE_NAME, index);
       String filename = (String)selected[0].getUserObject();
       Boolean canCallHome = Boolean.FALSE;

       // find the bean of the selected dump
       int numRows = dumpDetailsBeanAL.size();
       DumpDetailsBean ddb;
       for(int i = 0; i < numRows; i++) {
         ddb = dumpDetailsBeanAL.get(i);
         String fn = ddb.getFilename();
         // The table row is matched back to its bean by filename. If two beans share a filename,
         // the last match wins, and if none matches, the previously selected bean stays in place.
         if(fn.equals(filename)) {
           this.setSelectedDetailsBean(ddb);
           canCallHome = ddb.getCanCallHome();
         }
       }

       if ((canCallHome != null) && (canCallHome.booleanValue())) {
         if(2 <= Trace.LEVEL)
           Trace.trace("JDMPTSKF","-- selected dump is allowed to be called home");
         utm.setEnabled("SelectedDumpMenu.CallHomeDump", true);
       } else {
         if(2 <= Trace.LEVEL)
           Trace.trace("JDMPTSKF","-- selected dump is NOT allowed to be called home");
         utm.setEnabled("SelectedDumpMenu.CallHomeDump", false);
       }
       // A dump that is still being written can't be copied, sent, deleted or called home, so this
       // overrides the settings made above. The first test is a subset of the second.
       if((filename.endsWith(".gz.IN_PROGRESS")) || (filename.endsWith(".IN_PROGRESS"))) {
         utm.setEnabled("SelectedDumpMenu.CopyDump", false);
         utm.setEnabled("SelectedDumpMenu.FTPDump", false);
         utm.setEnabled("SelectedDumpMenu.DeleteDump", false);
         utm.setEnabled("SelectedDumpMenu.CallHomeDump", false);
       }
       if(2 <= Trace.LEVEL)
         Trace.trace("JDMPTSKF","-- selected dump filename is: " + filename);

     }
     
     PanelTaskletRequest request = new PanelTaskletRequest();
     request.setData("Command", "selectionChange");
     request.setData("Source", "DumpDetails");
     // This is checked against the raw selection, not the access role, so viewers still get
     // details for the selected row.
     if((selections == null) || (selections.length == 0)) {
       request.setData("UpdateData", new Integer(0));
       DumpMainBean dmb = new DumpMainBean();
       dmb.setDumpDetailsBeanAL(new ArrayList<DumpDetailsBean>());
       request.setData("DataBean", dmb);
     } else {
       request.setData("UpdateData", new Integer(index));
       request.setData("DataBean", this);
     }
     
     postTaskletRequest(request);
     
     if(1 <= Trace.LEVEL)
       Trace.trace("JDMPTSKT","<- DumpMainBean.selectionChanged()");
   }
   
   /**
    * Checks to determine if the user has access to create a
    * dump
    * 
    * @param userName the user to check
    * @return If the user has access to create a dump
    */
   public static boolean checkDumpAccess(String userName)
   {
     // Starting at 0 means access is granted unless CheckAccess returns nonzero; a failure to
     // construct or call the client sets 1 and denies access.
     int accessResult = 0;
     try
       {
       AcaClient accessClient = new AcaClient();
       if (Trace.LEVEL >= 2) {
         Trace.trace("JDMPTSKF", "accessClient.CheckAccess("+userName+","+"WUIPermission"+","+"cec"+","+"ManageDumps)");
       }
       accessResult = accessClient.CheckAccess(userName, "WUIPermission", "cec", "ManageDumps");
       
       }
     catch (Exception ex){
       if (Trace.LEVEL >= 2) {
         Trace.trace("JDMPTSKF", "Exception using AcaClient " + ex + "\n Setting write access to false");
       }
       accessResult = 1;
     }
     if (Trace.LEVEL >= 2) {
       Trace.trace("JDMPTSKF", "Return code from CheckAccess was " + accessResult);
    }  
     
     // Only a return code of 0 grants access; any other value denies it.
     return (accessResult == 0) ? true: false;
   } 
 
   public void selected(ModelSelectionEvent mse) {
       // This panel takes its selections through selectionChanged; any model selection event sent
       // here throws.
       throw new UnsupportedOperationException("Not supported yet.");
   }
}
