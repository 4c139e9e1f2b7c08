/*
 * Abstract panel bean behind a dialog that shows a two-column location table and a row of command
 * buttons. Subclasses supply the table rows, the button enabling and the location lookup. prepare
 * builds the table once and starts with the buttons disabled. Each table selection goes through
 * setSystemIOSelection: it stores the panel elements, records the selected location code, turns
 * the buttons on or off, and posts a numbered tasklet request that carries the code. Thirteen
 * message summary lines are plain get/set string properties, and each starts empty.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.ui.sys.service.AuimlTable;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TreeTableNodeDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

public abstract class CommandsBean extends PanelBean
{
  
  private static final String TRACE_MASKD = "JCMDCBND";
  private static final String TRACE_MASKF = "JCMDCBNF";
  private static final String TRACE_MASKT = "JCMDCBNT";  

  // central file to expose command element names like button names
  protected static final String EXIT_BUTTON = "CancelButton";
  
  // protected commands 
  protected static final String CANCEL = "CANCEL";


  /**
   * Localized header titles for the description and location columns, set by the subclass
   * constructor.
   */
  protected String DESC_COL;
  protected String LOC_COL;

  /**
   * Read once from the current user context when the bean is built, and kept for the bean's
   * lifetime; subclasses use it to localize column headers.
   */
  protected Locale loc = UserContext.getCurrentUserContext().getLocale();
  protected String m_sSelectedSystem = null;
  
  /**
   * Never assigned here: a subclass must set it before any table accessor, prepare or selection
   * handler runs, or those calls throw NullPointerException.
   */
  protected AuimlTable systemIOTable;
  /**
   * Title of the first cell of the selected row, or null when nothing usable is selected;
   * subclasses send it with every button event.
   */
  protected String lastSelLocCode;

  /**
   * Incremented before each selection request is built, so the first request carries source 1, the
   * next 2, and so on.
   */
  private int taskletRequestNum = 0;
  /**
   * True until the first prepare call finishes, so the table is built only once per bean.
   */
  private boolean firstPrepare = true;
  
  /**
   * Data keys and the event value placed in tasklet requests; the tasklet reads the location code
   * and event under these keys.
   */
  protected static final String KEY_LOCCODE = "locCode";
  protected static final String LOC_SELECTED = "locCodeSel";
  protected static final String EVENT = "event";
  
  /**
   * Summary text lines bound to the panel; each setter stores its value as given, null included,
   * with no checking.
   */
  protected String m_sMessageSummaryOutput         = "";
  protected String m_sMessageSummaryOutputLine2    = "";
  protected String m_sMessageSummaryOutputLine3    = "";
  protected String m_sMessageSummaryOutputLine4    = "";
  protected String m_sMessageSummaryOutputLine5    = "";
  protected String m_sMessageSummaryOutputLine6    = "";
  protected String m_sMessageSummaryOutputLine7    = "";
  protected String m_sMessageSummaryOutputLine8    = "";
  protected String m_sMessageSummaryOutputLine9    = "";
  protected String m_sMessageSummaryOutputLine10   = "";
  protected String m_sMessageSummaryOutputLine11   = "";
  protected String m_sMessageSummaryOutputLine12   = "";
  protected String m_sMessageSummaryOutputLine13   = "";



  public void setMessageSummaryOutput(String sMessageSummaryOutput) throws IllegalUserDataException
  {
     m_sMessageSummaryOutput = sMessageSummaryOutput;
  }  

  public String getMessageSummaryOutput() {
     return m_sMessageSummaryOutput;
   }


  public void setMessageSummaryOutputLine2(String sMessageSummaryOutputLine2) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine2 = sMessageSummaryOutputLine2;
  }  

  public String getMessageSummaryOutputLine2() {
     return m_sMessageSummaryOutputLine2;
   }

  public void setMessageSummaryOutputLine3(String sMessageSummaryOutputLine3) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine3 = sMessageSummaryOutputLine3;
  }  

  public String getMessageSummaryOutputLine3() {
     return m_sMessageSummaryOutputLine3;
   }


  public void setMessageSummaryOutputLine4(String sMessageSummaryOutputLine4) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine4 = sMessageSummaryOutputLine4;
  }  

  public String getMessageSummaryOutputLine4() {
     return m_sMessageSummaryOutputLine4;
   }


  public void setMessageSummaryOutputLine5(String sMessageSummaryOutputLine5) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine5 = sMessageSummaryOutputLine5;
  }  

  public String getMessageSummaryOutputLine5() {
     return m_sMessageSummaryOutputLine5;
   }

  public void setMessageSummaryOutputLine6(String sMessageSummaryOutputLine6) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine6 = sMessageSummaryOutputLine6;
  }  

  public String getMessageSummaryOutputLine6() {
     return m_sMessageSummaryOutputLine6;
   }


  public void setMessageSummaryOutputLine7(String sMessageSummaryOutputLine7) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine7 = sMessageSummaryOutputLine7;
  }  

  public String getMessageSummaryOutputLine7() {
     return m_sMessageSummaryOutputLine7;
   }


  public void setMessageSummaryOutputLine8(String sMessageSummaryOutputLine8) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine8 = sMessageSummaryOutputLine8;
  }  

  public String getMessageSummaryOutputLine8() {
     return m_sMessageSummaryOutputLine8;
   }

  public void setMessageSummaryOutputLine9(String sMessageSummaryOutputLine9) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine9 = sMessageSummaryOutputLine9;
  }  

  public String getMessageSummaryOutputLine9() {
     return m_sMessageSummaryOutputLine9;
   }


  public void setMessageSummaryOutputLine10(String sMessageSummaryOutputLine10) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine10 = sMessageSummaryOutputLine10;
  }  

  public String getMessageSummaryOutputLine10() {
     return m_sMessageSummaryOutputLine10;
   }


  public void setMessageSummaryOutputLine11(String sMessageSummaryOutputLine11) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine11 = sMessageSummaryOutputLine11;
  }  

  public String getMessageSummaryOutputLine11() {
     return m_sMessageSummaryOutputLine11;
   }

  public void setMessageSummaryOutputLine12(String sMessageSummaryOutputLine12) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine12 = sMessageSummaryOutputLine12;
  }  

  public String getMessageSummaryOutputLine12() {
     return m_sMessageSummaryOutputLine12;
   }


  public void setMessageSummaryOutputLine13(String sMessageSummaryOutputLine13) throws IllegalUserDataException
  {
     m_sMessageSummaryOutputLine13 = sMessageSummaryOutputLine13;
  }  

  public String getMessageSummaryOutputLine13() {
     return m_sMessageSummaryOutputLine13;
   }




   public void setSelectedSystem(String sSelectedSystem)
   {
     m_sSelectedSystem = sSelectedSystem;
   }
 
   public String getSelectedSystem()
   {
     return m_sSelectedSystem;
   }
   
   // tool interface for enabling/disabling the buttons
   protected abstract void enableToolRunningButtons(boolean enable);

   /**
    * Subclasses map a serial number to a tool location; FDTCommandsBean returns it unchanged.
    */
   public abstract String getFDTLocation(String serialNumber);
 
   // dialog contract methods
   
   public void verifyChanges()
   {
   }
   
   public void save()
   {
   }
   
   //table contract methods
   
   public ColumnDescriptor[] getSystemIORowStructure()
   {
       Trace.trace(TRACE_MASKT,"-> CommandsBean.getSystemIORowStructure()");
       // Column headers come from the table the subclass configured, so their order is the
       // subclass constructor's order.
       return systemIOTable.getColumnHeaders();
   }
   
   /** Enables or disables the panel buttons.
    * @param placeholder The task manager of the panel.
    * @param enable The enable/disable flag.
    */
   protected abstract void enableButtons(UserTaskManager placeholder, boolean enable);
   
   /**
    * Called when the table selection changes: it stores the panel state, derives lastSelLocCode,
    * sets the buttons and tells the tasklet, in that order.
    */
   public void setSystemIOSelection(int[] newSel)
   {
      Trace.trace(TRACE_MASKT, "-> CommandsBean.setSystemIOSelection()");
      // The table selection is updated before the panel elements are stored, so getSelectedRow
      // below sees the new selection.
      systemIOTable.setSelected(newSel);
      Trace.trace(TRACE_MASKT, "CommandsBean.setSystemIOSelection " +
         "after setSelected");   

      UserTaskManager utm = this.getUserTaskManager();    

      Trace.trace(TRACE_MASKT, "CommandsBean.setSystemIOSelection " +
         "after getUserTaskManager");
   
      // Storing all elements before reading the selected row keeps the table state and the panel
      // state in step.
      utm.storeAllElements();

      Trace.trace(TRACE_MASKT, "CommandsBean.setSystemIOSelection " +
         "after storeAllElements");         

      ItemDescriptor[] currSelRow = systemIOTable.getSelectedRow();
      
      Trace.trace(TRACE_MASKT, "CommandsBean.setSystemIOSelection " +
         "after getSelectedRow");   


      // if nothing is selected in the table the buttons must be disabled
      if (currSelRow == null) lastSelLocCode = null;
      else if (currSelRow[0] == null) lastSelLocCode = null;
      else lastSelLocCode = currSelRow[0].getTitle();
      
      // lastSelLocCode is null when no row is selected or the row has no first cell; otherwise it
      // is that cell's title, which lies under the first header column.
      Trace.trace(TRACE_MASKF,"lastSelLocCode is <" + lastSelLocCode + ">");
      // A non-null code enables the subclass's buttons; null disables them, so a command button is
      // never left on without a location.
      if (lastSelLocCode != null) {
         Trace.trace(TRACE_MASKF, "buttons enabled");
         this.enableButtons(utm, true);
      }
      else {
         Trace.trace(TRACE_MASKF, "buttons disabled");
         this.enableButtons(utm, false);
      }
      // A request is posted on every selection change, including deselection, in which case the
      // location code in it is null.
      PanelTaskletRequest request = new PanelTaskletRequest();
      request.setSource(new Integer(++taskletRequestNum));

      request.setData(KEY_LOCCODE, lastSelLocCode);
      request.setData(EVENT, LOC_SELECTED);
      // A failed post is only traced: the buttons and lastSelLocCode are already updated, but the
      // tasklet does not learn of the change.
      try { 
         this.postTaskletRequest(request); 
      }
      catch (Exception e)
      { Trace.trace(TRACE_MASKF,"-- exception posting tasklet request, e is "+e); }
      Trace.trace(TRACE_MASKT,"<- CommandsBean.setSystemIOSelection()");
   } //setSystemIOSelection()

   public int[] getSystemIOSelection() {
      // Returns the indices the table holds, as last set through setSystemIOSelection.
      return systemIOTable.getSelected();
   }
      
   /**
    * Ignores the given root node; the rows come only from buildSystemIO.
    */
   public void setSystemIO(TreeTableNodeDescriptor rootNode)
   {
       // Currently nothing.   
   }
   
   /** Delegates to the table to get the size.
    */
   public int getSystemIORowCount() {
      // Row count and rows come straight from systemIOTable, filled by the subclass's
      // buildSystemIO during the first prepare.
      return systemIOTable.getRowCount();
   }

   /** Delegates to the table to get the row.
    */
   public ItemDescriptor[] getSystemIORowAt(int rowIndex) {
      return systemIOTable.getRowAt(rowIndex);
   }

   /** Need to implement this method but there is nothing to set.
    */
   public void setSystemIORowAt(int rowIndex, ItemDescriptor[] newDescriptor)
      throws IllegalUserDataException 
   {
   }



    /** Delegates to the table to get the status.
    */
    public int getSystemIORowStatus() {
      // Row status is whatever the table reports; nothing here changes it.
      return systemIOTable.getRowStatus();
    }

    /** No capabilities are provided.
     */
    public Capabilities getCapabilities() {
        // Returning null offers the framework no capabilities for this panel.
        return null;
    }
    
    public void load()
    {
    }
    
    /**
     * Incoming data is ignored; the call only leaves a trace entry.
     */
    public void update(Object inData)
    {
       Trace.trace(TRACE_MASKT, "<> CommandsBean.update()");
       return;
    }
    
    protected abstract void buildSystemIO();
   /**
    * Only the first call does work; later calls trace and return, so rows are built and buttons
    * reset once per bean.
    */
   public void prepare() {
      if (firstPrepare) {
         Trace.trace(TRACE_MASKT, "-> CommandsBean.prepare()");
         UserTaskManager utm = this.getUserTaskManager(); 

         // build the table model for the system I/O table
         this.buildSystemIO();

         // Buttons start disabled because no row is selected yet and lastSelLocCode is still null.
         this.enableButtons(utm, false);   // disable buttons

         firstPrepare = false;
         Trace.trace(TRACE_MASKT, "<- CommandsBean.prepare()");
      }
      else {
         Trace.trace(TRACE_MASKT, "<> CommandsBean.prepare()");  
         return;
      }      
    } //prepare()
 
 

    /**
     * Asks the task manager to refresh every panel element from the bean's current values.
     */
    public void refreshAllElements() {
       Trace.trace(TRACE_MASKT, "-> CommandsBean.refreshAllElements()");
       UserTaskManager utm = this.getUserTaskManager();
       utm.refreshAllElements();
       Trace.trace(TRACE_MASKT, "<- CommandsBean.refreshAllElements()");
    }

}
