/*
 * Keeps a list of service history entries behind a table panel, sorts it, renders each entry as a
 * row of localized cells, and sends the user's selection to a tasklet. Entries come from
 * addDataRow, from another bean merged in, or from update, which swaps in another bean's list and
 * refreshes the table. prepare sets the caption and sorts newest first. The table reads rows by
 * index into the list, and panelAction maps the selected indices back the same way, so any re-sort
 * changes which entry an index means.
 */
package com.ibm.sfp.p.panel.pa.svchist;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pa.TypeOneBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Service History Summary panel bean.
 */
public class ServiceHistorySummaryBean
	extends TypeOneBean
{

	final static private String TABLE_NAME = "ServiceHistoryTable";
	final static private String TRACE_MASKT = "XPAXSHST";
	final static private String TRACE_MASKF = "XPAXSHSF";
	final static private String TRACE_MASKD = "XPAXSHSD";
	/**
	 * Raw list of ContentElement, in display order. It is read by index by the row accessors and
	 * panelAction, and update replaces it by reference with another bean's list.
	 */
	ArrayList content;

	/**
	 * One table row. offset is a time zone offset in milliseconds used when formatting date.
	 * problem may carry a suffix after the first ';', and only the part before it is shown and
	 * compared as the number.
	 */
	static public class ContentElement implements Serializable	{
		private static final long serialVersionUID = 2103574592765567559L;
		
		ContentElement(
			Date date,
			int offset,
			String system,
			String problem,
			LocalizableText status,
			LocalizableText description) {
			this.date = date;
			this.offset = offset;
			this.system = system;
			this.problem = problem;
			this.status = status;
			this.description = description;
		}

		public Date date;
		public int offset;
		public String system; 
		public String problem; 
		public LocalizableText status;
		public LocalizableText description;
	}

	/**
	 * Orders newest first. Taking the long difference and mapping it to -1, 0 or 1 avoids casting
	 * a millisecond gap to int, where it could overflow. Example: o1 at 1000 ms and o2 at 2000 ms
	 * give value 1000, so the result is 1 and o1 sorts after o2.
	 */
	private static final Comparator compareByDate = new Comparator() {
		public int compare(Object o1, Object o2) {

			Trace.trace(TRACE_MASKF, "new sort");
			
			long value =
				((ContentElement) o2).date.getTime()
					- ((ContentElement) o1).date.getTime();
			Trace.trace(TRACE_MASKD, "the compare value is " + value);
			if (value > 0L)
				return 1;
			else if (value == 0L)
				return 0;
			else
				return -1;
		}
	};

	/**
	 * Orders by system name ascending, then by problem number descending. Integer.valueOf throws
	 * NumberFormatException if the text before ';' is not an integer.
	 */
	private static final Comparator compareBySystemName = new Comparator() {
		public int compare(Object o1, Object o2) 
		{
			
			int systemValue = ((ContentElement) o1).system.compareTo(((ContentElement) o2).system);
			if (systemValue == 0)
			{
				String comp1 = null;
				if (((ContentElement) o1).problem.indexOf(';') != -1)
				{
					comp1 = ((ContentElement) o1).problem.substring(0,((ContentElement) o1).problem.indexOf(';'));
				}
				else
				{ 
					comp1 = ((ContentElement)o1).problem;
				}
                               
				String comp2 = null;
				if (((ContentElement) o2).problem.indexOf(';') != -1)
				{
					comp2 = ((ContentElement) o2).problem.substring(0,((ContentElement) o2).problem.indexOf(';'));
				}
				else
				{ 
					comp2 = ((ContentElement)o2).problem;
				} 
				
				// Compares the numbers as integers rather than strings, so "10" ranks above "9".
				// For "12;x" against "9", 12 is greater than 9, so the result is -1 and problem 12
				// sorts first within the system.
				int probNumValue = Integer.valueOf(comp1).compareTo(Integer.valueOf(comp2));
				
				// Equal problem numbers return 0, so compare(a, b) and compare(b, a) stay
				// consistent with each other.
				if (probNumValue > 0)
					return -1;
				else if (probNumValue < 0)
				  	return 1;
				else
					return 0;
					
			}
			else
				return systemValue;
		}
	};

	/**
	 * Orders by status text descending, then by system ascending, then by problem number
	 * descending, the same way as compareBySystemName.
	 */
	private static final Comparator compareByStatus = new Comparator() {
		public int compare(Object o1, Object o2) 
		{
			int value = ((ContentElement) o1).status.toString().compareTo(((ContentElement) o2).status.toString());
			
			if (value == 0)
			{
				int systemValue = ((ContentElement) o1).system.compareTo(((ContentElement) o2).system);
				if (systemValue == 0)
				{
					String comp1 = null;
					if (((ContentElement) o1).problem.indexOf(';') != -1)
					{
						comp1 = ((ContentElement) o1).problem.substring(0,((ContentElement) o1).problem.indexOf(';'));
					}
					else
					{ 
						comp1 = ((ContentElement)o1).problem;
					}
	                               
					String comp2 = null;
					if (((ContentElement) o2).problem.indexOf(';') != -1)
					{
						comp2 = ((ContentElement) o2).problem.substring(0,((ContentElement) o2).problem.indexOf(';'));
					}
					else
					{ 
						comp2 = ((ContentElement)o2).problem;
					} 
					
					int probNumValue = Integer.valueOf(comp1).compareTo(Integer.valueOf(comp2));
					
					if (probNumValue > 0)
						return -1;
					else if (probNumValue < 0)
					  	return 1;
					else
						return 0;
						
				}
				else
					return systemValue;
			}
			
			else
			{
				// Reverses the string order, so status "Open" sorts before "Closed".
				if (value > 0)
				{
					return -1;
					
				}
				else
					return 1;
			}
				
		}
	};

	public ServiceHistorySummaryBean() {
		Trace.trace(TRACE_MASKT, "{ServiceHistorySummaryBean} <init>");
		content = new ArrayList();

	}

	public void prepare() {
		Trace.trace(
			TRACE_MASKT,
			"{ServiceHistorySummaryBean} prepare() entry.");

		userTaskManager.setCaptionText(
			"TypeOnePanel",
			(new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"))
				.toString(
				userTaskManager.getLocale()));

		// Puts the newest entry at index 0, which is also the row panelAction falls back to when
		// nothing is selected.
		sortByDate();
	}

	public void addDataRow(
		Date date,
		int offset,
		String system,
		String problem,
		LocalizableText status,
		LocalizableText description) {
		Trace.trace(
			TRACE_MASKT,
			"{ServiceHistorySummaryBean} 777 addDataRow("
				+ date
				+ ","
				+ offset
				+ ","
				+ system
				+ ","
				+ problem
				+ ","
				+ status
				+ ","
				+ description
				+ ").");

		content.add(
			new ContentElement(
				date,
				offset,
				system,
				problem,
				status,
				description));
	}

	/**
	 * Appends the other bean's elements as they are, after the current ones. The result is not
	 * re-sorted, so call a sort method afterwards if order matters.
	 */
	public void addServiceHistorySummaryBean(ServiceHistorySummaryBean newData) {

		for (Iterator i = newData.content.iterator(); i.hasNext();) {
			content.add(i.next());
		}
	}

	public ServiceHistorySummaryBean sortByDate() {
		Collections.sort(content, compareByDate);
		return this;
	}

	public ServiceHistorySummaryBean sortBySystemName() {
		Collections.sort(content, compareBySystemName);
		return this;
	}

	public ServiceHistorySummaryBean sortByStatus() {
		Collections.sort(content, compareByStatus);
		return this;
	}

	public void panelAction(TaskActionEvent e) {
		Trace.trace(
			TRACE_MASKT,
			"{ServiceHistorySummaryBean} panelAction( " + e + " )");

		// CANCEL closes the panel. Every other command forwards the selection to the tasklet.
		if (e.getActionCommand().equals("CANCEL")) {
			dispose();
		} else {
			String[] system = null;
			String[] problem = null;

			int selection[] = null;
			
			// Selected indices are used directly as positions in content, so they rely on the list
			// order that the table last rendered.
			selection = userTaskManager.getSelectedRows(TABLE_NAME);

			if ((selection != null) && (selection.length != 0)) {
				system = new String[selection.length];
				problem = new String[selection.length];

				for (int i = 0; i < selection.length; i++) {
					ContentElement ce = (ContentElement)content.get(selection[i]);
					system[i] = ce.system;
					problem[i] = ce.problem;
				}
			} else
			{
				// With no selection, the first entry is sent. With an empty list, nothing is
				// posted.
				if( !content.isEmpty() )
				{
				  Trace.trace(
				      TRACE_MASKT,
				      "{ServiceHistorySummaryBean} panelAction( " + e + " ) nothing selected, defaulting to first item.");
				 	ContentElement ce = (ContentElement)content.get( 0 );
				 	system = new String[1];
				 	problem = new String[1];
				 	system[ 0 ] = ce.system;
				 	problem[ 0 ] = ce.problem;
				}
				else
				{
				  Trace.trace(
				      TRACE_MASKT,
				      "{ServiceHistorySummaryBean} panelAction( " + e + " ) nothing selected, nothing to select, ignored");
            	}
			}

			// system stays null only when the list is empty and nothing is selected.
			if( system != null )
	        {
                // Send selected system names and problem numbers to tasklet
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("event", e);
                request.setData("system", system);
                request.setData("problem", problem);
                // The command is passed as well, so one tasklet handler can tell the actions
                // apart. The system and problem arrays are parallel, index for index.
                request.setData("command", e.getActionCommand());
                postTaskletRequest(request);
 	        }
		}
	}

	public int getServiceHistoryTableRowCount() {
		Trace.trace(
			TRACE_MASKT,
			"{ServiceHistorySummaryBean} getServiceHistoryTableRowCount()");

		return content.size();
	}

	public void update(Object newData) {

		ServiceHistorySummaryBean temp = (ServiceHistorySummaryBean) newData;
		// Shares the other bean's list instead of copying it, so later changes to either bean show
		// in both.
		content = temp.content;

		// Makes the table re-read the row count and rows from the new list.
		userTaskManager.refreshContainer(TABLE_NAME);

	}

	public ItemDescriptor[] getServiceHistoryTableRowAt(int row) {
		Trace.trace(
			TRACE_MASKT,
			"{ServiceHistorySummaryBean} getServiceHistoryTableRowAt(" + row + ")");

		ContentElement ce = (ContentElement) content.get(row);

		Calendar cal = null;

		try {
			ClientUserContext cuc = ClientUserContext.getUserContext();
			cal = Calendar.getInstance(cuc.getTimeZone(), cuc.getLocale());
		} catch (NullContextException nce) {
			// use default timezone
			cal = Calendar.getInstance();
		}

		cal.setTime(ce.date);

		DateFormat sdf_time = null;
		DateFormat sdf_date = null;

		// use the timezone offset stored with the entry
		try {
			// A SimpleTimeZone with the stored raw offset and no daylight rules. Entries show in
			// their own zone, not the viewer's. For example, an offset of 3600000 shows times one
			// hour ahead of UTC. Without a user context, the default locale and time zone are used
			// instead.
			TimeZone timeZone = new SimpleTimeZone(ce.offset, "PATZ");
			
			ClientUserContext cuc = ClientUserContext.getUserContext();
			sdf_time = DateFormat.getTimeInstance(DateFormat.MEDIUM, cuc.getLocale());
			sdf_time.setTimeZone(timeZone);

			sdf_date = DateFormat.getDateInstance(DateFormat.MEDIUM, cuc.getLocale());
			sdf_date.setTimeZone(timeZone);
		} catch (NullContextException e) {
			// Just use the default timezone
			sdf_time = DateFormat.getTimeInstance(DateFormat.MEDIUM);

			sdf_date = DateFormat.getDateInstance(DateFormat.MEDIUM);
		}

		String probNumb= "";
		
		// Drops everything from the first ';' onward. For example, "1234;abc" is shown as "1234".
		if (ce.problem.indexOf(";") == -1)
			probNumb = ce.problem;
		else
			probNumb =	ce.problem.substring(0,ce.problem.indexOf(';'));

		Trace.trace(
			TRACE_MASKF,
			"the problem number is "+probNumb);
		// Six cells whose ids carry the row index, for example "date.3" and "time.3" for row 3.
		// Status and description are rendered with toString().
		ItemDescriptor[] rowData =
			new ItemDescriptor[] {
				new ItemDescriptor(
					"date." + row, sdf_date.format(ce.date)),
					
				new ItemDescriptor(
					"time." + row,
					sdf_time.format(ce.date)),
					
				new ItemDescriptor(
					"name." + row,
					ce.system),

				new ItemDescriptor(
					"number." + row,
					probNumb),
					
				new ItemDescriptor(
					"status." + row,
					ce.status.toString()),

				new ItemDescriptor(
					"description." + row,
					ce.description.toString())

		};

		return rowData;
	}
	
}
