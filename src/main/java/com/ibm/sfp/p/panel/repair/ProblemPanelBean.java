package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This is the ProblemPanel bean. It holds the data values
 * displayed on the panel.
 */
public class ProblemPanelBean extends SynchronousPanelBean{

  private static final String TRACE_MASKT = "XRVX005T"; /* %%TraceMask%% */
  private static final String TRACE_MASKF = "XRVX005F"; /* %%TraceMask%% */
  private static final String TRACE_MASKD = "XRVX005D"; /* %%TraceMask%% */

  // control variables used to conduct panel initialization
  private boolean initialized = false;

  /**
   * Table Area.
   * <h4>Description</h4>
   * Table to display Part Numbers of packages to repair this problem
   */
  private TableManager tableManager;

  /**
   * Clears this table.
   */
  public void clearFruTable()
  {
    // tableManager is created only in load, so the table accessors throw NullPointerException if
    // called before load.
    tableManager.clear();
  }

  /**
   * Gets the row structure for this table.
   */
  public ColumnDescriptor[] getFruTableRowStructure()
  {
    return tableManager.getRowStructure();
  }

  /**
   * Gets the table row status for this table.
   */
  public int getFruTableRowStatus()
  {
    return tableManager.getRowStatus();
  }

  /**
   * Gets the number of rows in this table.
   */
  public int getFruTableRowCount()
  {
    return tableManager.getRowCount();
  }

  /**
   * Gets the ItemDescriptors in a row of this table.
   */
  public ItemDescriptor[] getFruTableRowAt(int r)
  {
    return tableManager.getRowAt(r);
  }

  /**
   * Sets the Serializables in a row of this table.
   */
  public void setFruTableRowAt(int r, Serializable[] row)
  {
    tableManager.setRowAt(r, row);
  }

  /**
   * Sets the data array for this table.
   */
  public void setFruTable(Serializable[] table)
  {
    tableManager.setTableData(table);
  }

  /**
   * Gets the data array for this table.
   */
  public Object[] getFruTable()
  {
    return tableManager.getTableData();
  }

  /**
   * Gets the row selection for this table.
   */
  public int[] getFruTableSelection()
  {
    return tableManager.getSelection();
  }

  /**
   * Sets the row selection for this table.
   */
  public void setFruTableSelection(int[] x) throws IllegalUserDataException
  {
    tableManager.setSelection(x);
  }

  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Documentation for problem selected
   */
  private String m_sDocumentationOutput;
  /**
   * Pieces of documentation that prepare joins into m_sDocumentationOutput when it is not null.
   */
  private List m_sDocumentationOutputList;

  /**
   * Get method for m_sDocumentationOutput
   * <h4>Description</h4>
   * Documentation for problem selected
   */
  public String getDocumentationOutput()
  {
    return( m_sDocumentationOutput );
  }

  /**
   * Set method for m_sDocumentationOutput
   * <h4>Description</h4>
   * Documentation for problem selected
   */
  public void setDocumentationOutput(String value)
                   throws IllegalUserDataException
  {
    m_sDocumentationOutput = value;
    return;
  }

  /**
   * Sets the list of documentation parts, joined into
   * m_sDocumentationOutput in prepare.
   */
  public void setDocumentationOutput(List list)
      throws IllegalUserDataException
  {
    // Only stores the list; the displayed string changes at the next prepare.
    m_sDocumentationOutputList = list;
    return;
  }

  /**
   * Gets capabilities for this bean.
   */
  public Capabilities getCapabilities()
  {
      return null;
  }

  /**
   * Verifies the data in this bean; there is nothing to check.
   */
  public void verifyChanges()
         throws IllegalUserDataException
  {
  }


  /**
   * Saves data in this bean; there is nothing to save.
   */
  public void save() {
  }


  /**
   * Initializes the panel data on the first load.
   */
  public void load()
  {
    // avoid panel re-initialization if being re-displayed
    if (!initialized)
    {
      initialized = true; // set complete for first time init
      m_sDocumentationOutput = "";
      // A null list makes prepare keep the current documentation string unchanged.
      m_sDocumentationOutputList = null;
      tableManager = new TableManager();
    }
  }
  
  /**
   * Joins the list elements with no separator, using each element's toString. A null element
   * throws NullPointerException. An empty list sets the output to "".
   */
  public void prepare()
  {
    if(m_sDocumentationOutputList != null)
    {
      Iterator it = m_sDocumentationOutputList.iterator();
      StringBuffer docBuffer = new StringBuffer();
      while(it.hasNext())
      {
        docBuffer.append(it.next().toString());
      }
      String doc = docBuffer.toString();
      Trace.trace(TRACE_MASKD, "ProblemPanelBean.prepare; generated doc=\n" + doc);
      try
      {
        // The String setter never throws in this bean; the catch only satisfies its declared
        // exception.
        setDocumentationOutput(doc);
      }
      catch (IllegalUserDataException e)
      {
        Trace.trace(TRACE_MASKF,
            "!! ProblemPanelBean.prepare caught exception on call to setDocumentationOutput[" + e + "]");
      }
    }
  }

}
