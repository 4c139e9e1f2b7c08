package com.ibm.sfp.p.service.io;

import com.ibm.hwmca.fw.servlet.pmod.ModelEnabledBean;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.HashMap;

/**
 * This class provides the data bean for the FFYDisplayHOTFruServiceEffect panel.
 * 
 *	Four tables, identified by type, are shown: 
 *		Platform
 *		Partition
 *		Memory
 *		Processor
 */

public class FFYDisplayHOTFruServiceEffectBean implements PmDataBean, ModelEnabledBean {

	protected static final String TRACE_MASKF = "XRVPREPF";
	protected static final String TRACE_MASKD = "XRVPREPD";
	protected static final String TRACE_MASKT = "XRVPREPT"; 
	
	/**
	 * These indexes must match the order in which the producer fills dseTableModelArray: platform,
	 * partition, memory, processor.
	 */
	private static int PLATFORM_TABLE = 0;
	private static int PARTITION_TABLE = 1;
	private static int MEMORY_TABLE = 2;
	private static int PROCESSOR_TABLE = 3;
	
	private int errorCount = 0;
	private int warningCount = 0;
	
    // this bean's own; the hyperlinkAdapter uses the context that the sequence gives it
    private Context context;
    
	/** This array stores the tables */
	private FFYTableDataModel[] tableModelArray;

	public FFYDisplayHOTFruServiceEffectBean() {
	}

	// bean methods
	public void setMyContext(Context c)
	{
		Trace.trace(TRACE_MASKT, "--> FFYDisplayHOTFruServiceEffectBean.setMyContext");
		// Called before any getter; until a context with meta data is set, tableModelArray stays
		// null and the table getters throw NullPointerException.
		context = c;
        
		HashMap hMap = (HashMap)context.getMeta();
		if (hMap != null)
		{
			// A map without this key leaves tableModelArray null, and the loop below then throws
			// NullPointerException.
			tableModelArray = (FFYTableDataModel[])hMap.get("dseTableModelArray");
		    for (int i = 0; i < tableModelArray.length; i++) {
		    	Trace.trace(TRACE_MASKT, "--> FFYDisplayHOTFruServiceEffectBean.setMyContext tableModelArray[" +i+"] length is "+ tableModelArray[i].dataArray.length);
		    	FFYTableData[] table = tableModelArray[i].dataArray;
		    	for (int j = 0; j < table.length; j++) {
		    		Trace.trace(TRACE_MASKT, "--> FFYDisplayHOTFruServiceEffectBean.setMyContext table[" +j+"] status is "+ table[j].getStatus().getStatus());
		    		// Indexes 0 and 1 are the platform and partition tables. For example, two
		    		// ERROR rows in the platform table plus one in the memory table add 2. Counts
		    		// accumulate if setMyContext is called more than once on the same bean.
		    		if (table[j].getStatus().getStatus().equals("ERROR") && i <=1) errorCount += 1; // only count platform and partition table results
		    	}
		    }
		}
	    else Trace.trace(TRACE_MASKT, "--> FFYDisplayHOTFruServiceEffectBean.setMyContext hMap is null");
	}
    
/**
 * getTableModel returns the table model for the given table type
 * @param tableType Specifies the type of the table: PlatformTable, MemoryTable,
 * PartitionTable or ProcessorTable
 *
 * @return PmTableModel The <CODE>PmTableModel</CODE> for the tableType passed, or null if unknown
 */
	public PmTableModel getTableModel(String tableType) {
		FFYTableDataModel currentTable = null;
		Trace.trace(TRACE_MASKT, "<> FFYDisplayHOTFruServiceEffectBean.getTableModel " + tableType);

		// The match is exact and case-sensitive; a null tableType throws NullPointerException.
		if (tableType.equals("PlatformTable")){
			Trace.trace(TRACE_MASKT, "<> FFYDisplayHOTFruServiceEffectBean.getTableModel platformTable length: " + tableModelArray[PLATFORM_TABLE].getRowCount());
			currentTable = tableModelArray[PLATFORM_TABLE];
		}else if (tableType.equals("MemoryTable")){
			Trace.trace(TRACE_MASKT, "<> FFYDisplayHOTFruServiceEffectBean.getTableModel MemoryTable length: " + tableModelArray[MEMORY_TABLE].getRowCount());
			currentTable = tableModelArray[MEMORY_TABLE];
		}else if (tableType.equals("PartitionTable")){
			Trace.trace(TRACE_MASKT, "<> FFYDisplayHOTFruServiceEffectBean.getTableModel partitionTable length: " + tableModelArray[PARTITION_TABLE].getRowCount());
			currentTable = tableModelArray[PARTITION_TABLE];
		} else if (tableType.equals("ProcessorTable")){
			Trace.trace(TRACE_MASKT, "<> FFYDisplayHOTFruServiceEffectBean.getTableModel processorTable length: " + tableModelArray[PROCESSOR_TABLE].getRowCount());
			currentTable = tableModelArray[PROCESSOR_TABLE];
		}
		return currentTable;
	}
	
	
	public String getProcessorMessagesText()
	{
		String text = "";
		// show if there are entries in the processor table
		if (tableModelArray[PROCESSOR_TABLE].getRowCount() > 0) 
			text = RVUtility.getStrTableString("phyp.rc.0323.ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) +
			"\n" +
			RVUtility.getStrTableString("phyp.rc.0323.ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null);
		return text;
	}
	
	public String getMemoryMessagesText()
	{
		String text = "";
		// show if there are entries in the memory table
		if (tableModelArray[MEMORY_TABLE].getRowCount() > 0)
			text = RVUtility.getStrTableString("phyp.rc.0322.ui.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null) +
			"\n" +
			RVUtility.getStrTableString("phyp.rc.0322.ui.recovery.msg", "com.ibm.sfp.p.service.io.res.PIIoCMMessage", null);
		return text;
	}
	
	public PmListModel getListModel(String modelName) {
		throw new UnsupportedOperationException("FFYDisplayHOTFruServiceEffectBean does not support lists");
	}

	public PmTreeModel getTreeModel(String modelName) {
		throw new UnsupportedOperationException("FFYDisplayHOTFruServiceEffectBean does not support Trees");
	}
	

	/**
	 * warningCount is counted here but never read by this class.
	 */
	public void countWarning() {
		warningCount++;
	}
	
	// counts errors
	public void countError() {
		errorCount++;
	}
	
	public int getErrors() {
		return errorCount;
	}
	
	
    /**
     * The element name is stored in the context that the sequence gave this adapter.
     */
    public static class hyperlinkAdapter extends ApplicationAdapter implements ModelActionListener
    {
		/**
		 * Prepares the application
		 *
		 * @param model The <CODE>PanelModel</CODE> object associated with this panel
		 */
		@Override
		public void prepare(PanelModel model)
		{
	        model.addModelActionListener(this); //register this as an ActionListener to the model
		}
	
		public void actionPerformed(ModelActionEvent event)
		{
			Trace.trace(TRACE_MASKT, "--> FFYDisplayHOTFruServiceEffectBean.hyperlinkAdapter.actionPerformed");
			String msgText = event.getElementName();
			Trace.trace(TRACE_MASKT, "--> FFYDisplayHOTFruServiceEffectBean.hyperlinkAdapter.actionPerformed elementName= " + msgText);
            // Throws NullPointerException if the sequence has not set the adapter's context.
            context.getProperties().setProperty("messagedetails",msgText);
            
			Trace.trace(TRACE_MASKT, "<-- FFYDisplayHOTFruServiceEffectBean.hyperlinkAdapter.actionPerformed");
		}
  
	}

}
