package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * <p>
 * This is the SelExchPartsPanel bean. It holds the data values
 * displayed on the panel.
 */
public class SelExchPartsPanelBean extends SynchronousPanelBean{

  private static final String TRACE_MASKT = "XRVX008T"; /* %%TraceMask%% */
  private static final String TRACE_MASKF = "XRVX008F"; /* %%TraceMask%% */
  private static final String TRACE_MASKD = "XRVX008D"; /* %%TraceMask%% */

  // control variables used to conduct panel initialization
  private boolean initialized = false;

  /**
   * Location Table Area
   * <h4>Description</h4>
   * Table to identify Parts/FRUs to be changed
   */
  private TableManager fruLocations = new TableManager(50);

  public ColumnDescriptor[] getExchPartsLocRowStructure() {
      return fruLocations.getRowStructure();
  };

  public int[] getExchPartsLocSelection(){
      return fruLocations.getSelection();
  }

  public void setExchPartsLocSelection( int []select) {
      fruLocations.setSelection(select);
  }

  public int getExchPartsLocRowStatus(){
      return fruLocations.getRowStatus();
  }

  public int getExchPartsLocRowCount(){
      return fruLocations.getRowCount();
  }

  public ItemDescriptor [] getExchPartsLocRowAt ( int index ){
      return fruLocations.getRowAt(index);
  }

  public void setExchPartsLocRowAt ( int index,String []items ){
      fruLocations.setRowAt( index ,items );
  }

  public void setExchParts(Object[]tableData){
      fruLocations.setTableData(tableData);
  }

  public Object[] getExchParts(){
      return fruLocations.getTableData();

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
  {
  }


  /**
   * Saves data in this bean; there is nothing to save.
   */
  public void save() {
  }


  /**
   * Marks the panel as initialized on the first load.
   */
  public void load()
  {
    // avoid panel re-initialization if being re-displayed
    if (!initialized)
    {
      // Only the flag is set; the table keeps any data already set, across redisplays.
      initialized = true; // set complete for first time init
    }
  }

}
