package com.ibm.sfp.p.panel.pa.manual;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DateItemDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Bean for handling the table of all errors.
 */
public class ErrorAllBean extends PanelBean implements DataBean
{	
   
   private static final String TRACE_MASKT = "XPAEAB T";
	private static final String TRACE_MASKF = "XPAEAB F";
	private static final String TRACE_MASKD = "XPAEAB D";
	
	/**
	 * Rows in insertion order; each row's index in the table is its position here.
	 */
	private List content = new ArrayList();
	/**
	 * Counted apart from content, since update removes table rows without touching content; it
	 * drives disabling the Analyze button.
	 */
	private int contentSize = 0;	
   
	public static class ContentElement implements Serializable {
		private static final long serialVersionUID = 793957325006753448L;
		public java.util.Date date;
		public LocalizableText systemName;
		public LocalizableText area;
		public int offset;
      
      /**
       * @param d date object
       * @param o offset field
       * @param s system name
       * @param a problem area
       */
      ContentElement(java.util.Date d, int o, final LocalizableText s, final LocalizableText a) {		 
         date=d;
         offset=o;
			systemName=s;
			area=a;
      }
   }

	private static final String TABLE_NAME   = "ErrorTable";
   private String m_sBegTimeOutput;
   private String m_sEndTimeOutput;
	
	private transient ColumnDescriptor[] m_cdErrorTableStructure;
   /**
    * Filled in by the framework through the setter; panelAction reads the selection from
    * userTaskManager instead.
    */
   private int[] m_iErrorTableSelection;
   	
   
	/**
    * set the beginning time
	 */
	public void setBegTimeOutput(String s) throws IllegalUserDataException 
	{
		m_sBegTimeOutput = s;
	}
	
   /**
	 * get the beginning time. 
	 */
	public String getBegTimeOutput()
	{
		return m_sBegTimeOutput;
	}
	
   	
   /**
    * set the ending time.
    */
	public void setEndTimeOutput(String s) throws IllegalUserDataException
	{
		m_sEndTimeOutput = s;
	}
	
   /**
    * get the ending time.
    */	
	public String getEndTimeOutput()
	{
		return m_sEndTimeOutput;
	}
	
   /**
    * set the list box selection.
    */
    public void setErrorTableSelection(final int[] i)throws IllegalUserDataException
    {
       m_iErrorTableSelection = i;
    }
   
    /**
    * get the list box selection
    */
    public int[] getErrorTableSelection()
    {
       return m_iErrorTableSelection;
    }
   
   /**
    * set row data in the error table
    */
   public void setErrorTableRowAt(int i, ItemDescriptor[] j)throws IllegalUserDataException
   {
       //Throw exception since we should not be updating
      throw new IllegalUserDataException();
   }


   /**
    * get row data at row i from the error table.
    */
   public ItemDescriptor[] getErrorTableRowAt(int i)
   {
      return null;
   }
   
   /**
    * returns the row count of the error table.
    */
   public int getErrorTableRowCount()
   {
     return 0;  
   }
   
   /**
    * Returns a fixed status value for the framework; its meaning is set by the framework, not
    * here.
    */
   public int getErrorTableRowStatus()
   {
     return 3;
   }
   
	public ColumnDescriptor[] getErrorTableRowStructure()
	{
      return m_cdErrorTableStructure;
	}
	
	
	
	/**
	 * get widget related capabilities here
	 */
	public  Capabilities getCapabilities() {
	   return null;
	}
	
	public  void verifyChanges() throws IllegalUserDataException { 
		
		
	}
	
	public  void load() {
		Trace.trace(TRACE_MASKD,"--> ErrorAllBean.load()");
      
	}
	
	public  void save() {
		
	}
	
	/**
	 * Takes milliseconds since the epoch and stores it with Date.toString, so the text uses the
	 * JVM default zone whatever the calendar zone.
	 */
	public void setBeginTime(long l)
	{
	   Trace.trace(TRACE_MASKD,"the time to be set is "+ l);
	   Calendar c = null;
      
      // Use the user's time zone and locale if available
	   try {
	      // Without a user context the default time zone and locale are used instead.
	      ClientUserContext  usrCtx = ClientUserContext.getUserContext();
	      c = Calendar.getInstance(usrCtx.getTimeZone(),usrCtx.getLocale());
	   } catch(NullContextException nce) {
	      c = Calendar.getInstance();
	   } 
      
      c.setTime(new Date(l));
		setBegTimeOutput(c.getTime().toString());
	}
	
	/**
	 * Same conversion as setBeginTime, for the end time.
	 */
	public void setEndTime(long l)
	{
	   Trace.trace(TRACE_MASKD,"the time to be set is "+ l);
      
	   Calendar c = null;
      
      // Use the user's time zone and locale if available
	   try {
	      ClientUserContext  usrCtx = ClientUserContext.getUserContext();
	      c = Calendar.getInstance(usrCtx.getTimeZone(),usrCtx.getLocale());
	   } catch(NullContextException nce) {
	      c = Calendar.getInstance();
	   } 
      
      c.setTime(new Date(l));
		setEndTimeOutput(c.getTime().toString());
	}

	public void prepare() {
       loadTableData();
	}

    /**
     * Builds one row per content element; the date column takes a calendar and the time column a
     * medium-style time formatted in the user's zone.
     */
    private void loadTableData() {
	   int row = 0;
      
      Trace.trace(TRACE_MASKT,"{ErrorAllBean} loadTableData()");
	   
	   Iterator i = content.iterator();
	   while (i.hasNext()) {
	      ContentElement ce = (ContentElement) i.next();
         
         // Built per row so each date goes in its own Calendar; the DateItemDescriptor keeps the
         // instance it is given.
         Calendar c = null;
         try {
            ClientUserContext  usrCtx = ClientUserContext.getUserContext();
            c = Calendar.getInstance(usrCtx.getTimeZone(),usrCtx.getLocale());
         } catch(NullContextException nce) {
            c = Calendar.getInstance();
         } 
         
         c.setTime(ce.date);
         
         DateFormat df = null;
         try {
            ClientUserContext  usrCtx = ClientUserContext.getUserContext();
            df = DateFormat.getTimeInstance(DateFormat.MEDIUM, usrCtx.getLocale());
            df.setTimeZone(usrCtx.getTimeZone());
         } catch(NullContextException nce) {
            // Without a user context this uses the default locale and time zone.
            df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
         }
         
	      userTaskManager.addRow(TABLE_NAME,
	            row,
	            new ItemDescriptor[] {
	                  new DateItemDescriptor("date."+row, c),
                     new ItemDescriptor("time."+row, df.format(ce.date)),
	                  new ItemDescriptor("system name."+row, ce.systemName.toString()),
                     new ItemDescriptor("problem area."+row, ce.area.toString()) 
	            }
	      );
	      row++;
	   }
	   
   }
   
   /**
    * method to add a row to the error listbox.
    * @param date date field
    * @param offset offset
    * @param systemname system name (if any) associated with the problem
    * @param area problem area
    */
	public void addDataRow(java.util.Date date, int offset, LocalizableText systemname, LocalizableText area)
	{
		Trace.trace(TRACE_MASKT,"{ErrorAllBean} addDataRow("+date+", "+offset+", "+systemname+","+area+").");	
		// store away the data
      content.add(new ContentElement(date, offset, systemname, area));
		// contentSize rises with each row added and falls only in update.
		contentSize++;
	

	}
	
	/**
	 * the method to handle events from the cancel and analyze button.
	 */
	public  void panelAction(TaskActionEvent evt) {
		// handle the cancel button
        if (evt.getActionCommand().equals("CANCEL"))
		{
		   dispose();
		}
		else
		{
		   PanelTaskletRequest aptr = new PanelTaskletRequest();
		   aptr.setData("event", evt);
            aptr.setData("command", evt.getActionCommand());
            // send the selected problem id along.
            int[] selectedRows = userTaskManager.getSelectedRows(TABLE_NAME);
            // Only the first selected row is sent; with nothing selected row 0 is sent, even if
            // the table is empty.
            if(selectedRows.length > 0){
                aptr.setData("selection", new Integer(selectedRows[0]));
            }
            else{
                aptr.setData("selection", new Integer(0));
            }
		   postTaskletRequest(aptr);
			}
		 
	}
	
    	
	/**
	 * removes the row for which a problem is found. The method gets a HashMap
	 * whose "E3" entry holds the row offset as a String.
	 */
	public void update(Object o) {
	    // Expects a HashMap whose "E3" entry holds the row offset as a String.
	    Trace.trace(TRACE_MASKF,"received update ");
	    try {
	        HashMap h = (HashMap) o;
	        String id = (String) h.get("E3");
	        if (id!=null ) {
	            // the String holds the offset of the row
	            Integer i = Integer.valueOf(id);
	            // A non-numeric value or a wrong object type throws, and the catch below drops it,
	            // so the table and count stay unchanged.
	            userTaskManager.removeRow(TABLE_NAME, i.intValue() );
	            // Decremented once per removal; at zero or less the Analyze button is disabled and
	            // never enabled again here.
	            contentSize--;
		        // if no items more in the list, disable the Analyze button
				if (contentSize <1) {
					Trace.trace(TRACE_MASKF,"no items left on the panel.");
					userTaskManager.setEnabled("AnalyzeButton", false);
				}
	        }        
	    }
		catch (Exception e) {
		}
	}


	
}
