package com.ibm.sfp.dump;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.sfp.p.sa.ServiceAgentUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 Panel bean that shows the details of a dump file.
 */
public class DumpDetailsBean extends PanelBean
							 implements DumpConstants {
    private static final long serialVersionUID = -8050751014538415974L;
	// Misc class variables
	/**
	 * The dump identifier
	 */
	private String m_sIdentifier = null;

	/**
	 * The dump file name
	 */
	private String m_sFilename = null;
	
	/**
	 * The dump size
	 */
	private String m_sSize;
	
	/**
	 * The dump system Mtms
	 */
	private String m_sMtms = null;
	
	/**
	 * The dump FSP serial number
	 */
	private String m_sFspSerialNumber = null;
	
	/**
	 * The dump problem number
	 */
	private Integer m_iProblemNumber = null;
	
	/**
	 * The dump was called home flag
	 */
	private Boolean m_bCalledHome = null;
	
	/**
	 * The dump SRC
	 */
	private String m_sSrc = null;
	
	/**
	 * The dump location on media
	 */
	private String m_sLocation = null;
	
	/**
	 * The dump type
	 */
	private String m_sType = null;
	
	/**
	 * The dump date
	 */
	private Calendar m_cDate = null;
	
	/**
	 * The can call home flag
	 */
	private Boolean m_bCanCallHome = null;
	
	/**
	 * Displayable dump size
	 */
	private String m_sDisplayableSize = null;
	
	/**
	 * Displayable dump problem number
	 */
	private String m_sDisplayableProblemNumber = null;
	
	/**
	 * Displayable dump called home flag
	 */
	private String m_sDisplayableCalledHome = null;

	//Locale specific decimal format
	private DecimalFormat m_df;


	/**
	 * Creates an empty details bean.
	 *
	 */
	public DumpDetailsBean() {
		super();
	}
	
	/**
	 * Creates a details bean filled from the given dump file.
	 *
	 */
	public DumpDetailsBean(DumpFile a_df) {
		// a_df and its MTMS must be non-null. Each field is copied from the dump file before the
		// call-home check below.
		super();
		
		setIdentifier(a_df.getDumpIdentifier());
		setFilename(a_df.getDumpFileName());
		setSize(a_df.getDumpSize());
		setMtms(a_df.getDumpMtms());
		setFspSerialNumber(a_df.getDumpFsp());
		setProblemNumber(a_df.getDumpProblemNumber());
		setCalledHome(a_df.getDumpWasCalledHome());
		setSrc(a_df.getDumpSrc());
		setType(a_df.getDumpType());
		setDate((a_df.getDumpTimeStamp()));
		
		// Decide whether enabled for ESA/RSF
		String machineType = null;
		String machineModel = null;
		String machineSerial = null;
		
		// A null MTMS throws NullPointerException here. The sentinel "NO_INFORMATION" skips the
		// check and leaves can-call-home null.
		String mtms = a_df.getDumpMtms();
		if (!mtms.equals("NO_INFORMATION"))
		{
			// MTMS is cut at fixed positions: type is characters 0-3, model 5-7, and serial from 9
			// on, skipping the separators at 4 and 8. For "1234-567-ABCDEFG" this gives "1234",
			// "567", "ABCDEFG". A shorter string throws StringIndexOutOfBoundsException, and that
			// exception is not caught here.
			machineType = mtms.substring(0,4);
			machineModel = mtms.substring(5,8);
			machineSerial = mtms.substring(9);
			
			// A failing check is only traced, and can-call-home stays null.
			try
			{
				boolean b = ServiceAgentUtils.ESACheckRSF(machineType, machineModel, machineSerial );
				setCanCallHome(b);
			}
			catch (Exception e)
			{
				if (2 <= Trace.LEVEL){Trace.trace("JDMPTSKF", "unexpected exception calling ESACheckRSF(). e is: " + e);}
				if (2 <= Trace.LEVEL){Trace.trace("JDMPTSKF", e);}
			}

		}
	
	}
	
	/**
	 * Set the dump identifier
	 */
	public void setIdentifier(String a_identifier) throws IllegalUserDataException  {
		m_sIdentifier = a_identifier;
	}
	
	/**
	 * Get the dump identifier
	 */
	public String getIdentifier() {
		return m_sIdentifier;
	}
	
	/**
	 * Set the dump file name
	 */
	public void setFilename(String a_filename) throws IllegalUserDataException  {
		m_sFilename = a_filename;
	}
	
	/**
	 * Get the dump file name
	 */
	public String getFilename() {
		return m_sFilename;
	}
	
	/**
	 * Set the displayable size
	 */
	public void setDisplayableSize(String a_size) throws IllegalUserDataException  {
		m_sDisplayableSize = a_size;
	}
	
	/**
	 * Get the displayable size
	 */
	public String getDisplayableSize() {
		return m_sDisplayableSize;
	}
	
	/**
	 * Set the system Mtms
	 */
	public void setMtms(String a_mtms) throws IllegalUserDataException  {
		m_sMtms = a_mtms;
	}
	
	/**
	 * Get the mtms
	 */
	public String getMtms() {
		return m_sMtms;
	}
	
	/**
	 * Set the FSP serial number
	 */
	public void setFspSerialNumber(String a_serialNumber) throws IllegalUserDataException  {
		m_sFspSerialNumber = a_serialNumber;
	}
	
	/**
	 * Get the FSP serial number
	 */
	public String getFspSerialNumber() {
		return m_sFspSerialNumber;
	}

	/**
	 * Set the displayable problem number
	 */
	public void setDisplayableProblemNumber(String a_problemNumber) throws IllegalUserDataException  {
		m_sDisplayableProblemNumber = a_problemNumber;
	}
	
	/**
	 * Get the displayable problem number
	 */
	public String getDisplayableProblemNumber() {
		return m_sDisplayableProblemNumber;
	}

	/**
	 * Set the displayable was called home flag
	 */
	public void setDisplayableCalledHome(String a_wasCalledHome) throws IllegalUserDataException  {
		m_sDisplayableCalledHome = a_wasCalledHome;
	}
	
	/**
	 * Get the displayable was called home flag
	 */
	public String getDisplayableCalledHome() {
		return m_sDisplayableCalledHome;
	}
	
	/**
	 * Set the dumpSrc
	 */
	public void setSrc(String a_src) throws IllegalUserDataException  {
		m_sSrc = a_src;
	}
	
	/**
	 * Get the dumpSrc
	 */
	public String getSrc() {
		return m_sSrc;
	}
	
	/**
	 * Set the dumpType
	 */
	public void setType(String a_type) throws IllegalUserDataException  {
		m_sType = a_type;
	}
	
	/**
	 * Get the dumpType
	 */
	public String getType() {
		return m_sType;
	}
	
	/**
	 * Set the dump date (timestamp)
	 */
	public void setDate(Calendar a_date) throws IllegalUserDataException  {
		m_cDate = a_date;
	}
	
	/**
	 * Get the dump date (timestamp)
	 */
	public Calendar getDate() {
		return m_cDate;
	}
	
	/**
	 * Set the canCallHome flag
	 */
	public void setCanCallHome(Boolean a_canCallHome) throws IllegalUserDataException  {
		m_bCanCallHome = a_canCallHome;
	}
	
	/**
	 * Get the canCallHome flag
	 */
	public Boolean getCanCallHome() {
		return m_bCanCallHome;
	}

	/**
	 * Set the dump location
	 */
	public void setDumpLocation(String a_location) {
		m_sLocation = a_location;
	}
	
	/**
	 * Get the dump location
	 */
	public String getDumpLocation() {
		return m_sLocation;
	}
	
	/**
	 * Set the dump size
	 */
	public void setSize(String  a_size) throws IllegalUserDataException  {
		m_sSize = a_size;
	}
	
	/**
	 * Get the dump size
	 */
	public String getSize() {
		return m_sSize;
	}
	
	/**
	 * Set the dump problem number
	 */
	public void setProblemNumber(Integer  a_problemNumber) throws IllegalUserDataException  {
		m_iProblemNumber = a_problemNumber;
	}
	
	/**
	 * Get the dump problem number
	 */
	public Integer getProblemNumber() {
		return m_iProblemNumber;
	}

	/**
	 * Set the dump was called home flag
	 */
	public void setCalledHome(Boolean a_wasCalledHome) throws IllegalUserDataException  {
		m_bCalledHome = a_wasCalledHome;
	}
	
	/**
	 * Get the dump was called home flag
	 */
	public Boolean getCalledHome() {
		return m_bCalledHome;
	}
	

  /**
   Returns the Capabilities of this <code>DataBean</code>.
   <P>
   The default implementation of <code>getCapabilities()</code> simply returns
   <code>null</code>. This indicates that no customer-specific capabilities
   will be applied to this <code>DataBean</code>.

   @return null
 */
  public Capabilities getCapabilities() {
     return(null);
  }


  /**
   Verify the user data changes.
   <P>
   This method never throws an <code>IllegalUserDataException</code>.

   @throws IllegalUserDataException
 */
  public void verifyChanges() throws IllegalUserDataException {
  }


  /**
   Load the user data.
   <P>
   Resets the dump detail fields.
 */
  public void load() {
		// Only these fields are reset. Identifier, type, date, location, can-call-home and the
		// displayable fields keep their values.
		m_sFilename = "";
		m_sSize = "";
		m_sMtms = "";
		m_sFspSerialNumber = "";
		m_iProblemNumber = null;
		m_bCalledHome = null;
		m_sSrc = "";
  }

  /**
   Save the user data.
   <P>
   This method does nothing.
 */
  public void save() {
  }

 /**
   This method is invoked after an instance of <code>DataBean</code> is added to
   the specified <code>UserTaskManager</code> by a call to
   <code>UserTaskManager.addDataBean()</code>.

 */
 @Override
 public void prepare() {
	 
 	if (1 <= Trace.LEVEL) {
 		Trace.trace("JDMPTSKT",
                       "-> DumpDetailsBean.prepare()"); 
 	}
	// m_df must be set here before formatDumpSize() runs, so update() depends on prepare() having
	// been called first.
	Locale myLocale = userTaskManager.getLocale();
	m_df = (DecimalFormat) NumberFormat.getInstance(myLocale);

	if (1 <= Trace.LEVEL) {
		Trace.trace("JDMPTSKT",
                       "<- DumpDetailsBean.prepare()"); 
	}
 }

 /**
  This method is invoked with the returned result from the tasklet.
  The source is passed in the newData HashMap to indicate who or where
  the request was made from.

  @param newData Object returned from the tasklet.
*/
 @Override
 public void update(Object newData) {
		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT",
	                    "-> DumpDetailsBean.update()"); 
		}
		

		// These are localized labels, with the English text used when the bundle lacks the key.
		String NO_INFORMATION = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NO_INFORMATION", "No information");
		String NOT_ASSIGNED = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NOT_ASSIGNED", "Not assigned");
		String NOT_SUPPORTED = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NOT_SUPPORTED", "Not supported");
		String YES = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "YES_LBL", "yes");
		String NO = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NO_LBL", "no");

		// newData must be a HashMap, or a ClassCastException is thrown. Its "DataBean" entry is
		// read as another DumpDetailsBean. When that entry is absent, every shown field is
		// blanked.
		HashMap data = (HashMap) newData;
		DumpDetailsBean ddb = (DumpDetailsBean) data.get("DataBean");
		
		if (ddb != null) {
			
			setFilename(ddb.getFilename());
			
			// The dump size is a byte count; formatDumpSize() scales it
			// to KB, MB or GB where needed.
			String sz = ddb.getSize();
			// The size must be a decimal string. Null or non-numeric text makes formatDumpSize()
			// throw NumberFormatException, which update() does not catch.
			setDisplayableSize(formatDumpSize(sz));

			setMtms(ddb.getMtms());
			
			String fsp = ddb.getFspSerialNumber();
			if (2 <= Trace.LEVEL) {Trace.trace("JDMPTSKF", "-- fsp s/n returned from bean is: " + fsp);}

			// The raw sentinels "NO_INFORMATION" and "NOT_APPLICABLE" become localized labels.
			// Null is shown as no information.
			if (fsp == null)
			{
				setFspSerialNumber(NO_INFORMATION);
			}
			else if (fsp.equals("NO_INFORMATION"))
			{
				setFspSerialNumber(NO_INFORMATION);
			}
			else if (fsp.equals("NOT_APPLICABLE"))
			{
				setFspSerialNumber(NOT_SUPPORTED);
			}
			else
			{
				setFspSerialNumber(ddb.getFspSerialNumber());
			}
			

			Integer pn = ddb.getProblemNumber();
			if (2 <= Trace.LEVEL) {Trace.trace("JDMPTSKF", "-- p/n returned from bean is: " + pn);}
			if (pn == null)
			{
				setDisplayableProblemNumber(NO_INFORMATION);
			}
			else if ( (pn == 0) || (pn == -2147483648) )
			{
				setDisplayableProblemNumber(NOT_ASSIGNED);
			}
			else
			{
				setDisplayableProblemNumber(pn.toString());
			}
			

			Boolean wch = ddb.getCalledHome();
			if (2 <= Trace.LEVEL) {Trace.trace("JDMPTSKF", "-- was called home returned from bean is: " + wch);}
			
			// A null flag means unknown. Only a non-null flag is unboxed to yes or no.
			if (wch != null)
			{
				if (wch == true) setDisplayableCalledHome(YES);
				else setDisplayableCalledHome(NO);
			}
			else
			{
				setDisplayableCalledHome(NO_INFORMATION);
			}
			
			String src = ddb.getSrc();
			if (2 <= Trace.LEVEL) {Trace.trace("JDMPTSKF", "-- src returned from bean is: " + src);}
			// Same sentinel mapping as the FSP serial number.
			if (src == null)
			{
				setSrc(NO_INFORMATION);
			}
			else if (src.equals("NO_INFORMATION"))
			{
				setSrc(NO_INFORMATION);
			}
			else if (src.equals("NOT_APPLICABLE"))
			{
				setSrc(NOT_SUPPORTED);
			}
			else
			{
				setSrc(src);
			}
			
		} else {
			setFilename("");
			setDisplayableSize("");
			setMtms("");
			setFspSerialNumber("");
			setDisplayableProblemNumber("");
			setDisplayableCalledHome("");
			setSrc("");
		}
		
		// The panel is refreshed after all setters run, so it shows the new values together.
		UserTaskManager utm = getUserTaskManager();
		utm.refreshAllElements();
					
		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT",
	                    "<- DumpDetailsBean.update()");
		}
 }

  /**
   The panelAction() method handles the key action events generated from
         this panel.

   @param taskActionEvent TaskActionEvent
 */
  public void panelAction(TaskActionEvent taskActionEvent) {
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
	      "-> DumpDetailsBean.panelAction(TaskActionEvent) for "
	     + getBeanName());

		String elementName = taskActionEvent.getElementName();
		if (2 <= Trace.LEVEL) Trace.trace("JDMPTSKF",
                                      "-- element name is: "
                                     + elementName
                                     + ", 'this (bean)' is: "
                                     + this);

		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
				 "<- DumpDetailsBean.panelAction()");
	}
  
  
  
  /**
   * This method formats the dump size.
   * @param bytesDumpFileSize the dump size as a byte count
   * @return the size scaled to GB, MB, KB or bytes, with its unit
   */
  public String formatDumpSize(String  bytesDumpFileSize) {
			if (1 <= Trace.LEVEL) { Trace.trace("JDMPTSKT", "-> DumpDetailsBean.formatDumpSize()");}
		  	String DUMP_BYTES = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "BYTES", "bytes");
		  	String DUMP_BYTE = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "BYTE", "byte");
		  	String GB_SIZE = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "GB", "GB");
		  	String MB_SIZE = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "MB", "MB");
			String KB_SIZE = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "KB", "KB");
		  	// These are binary units: GB = 2^30, MB = 2^20, KB = 2^10 bytes.
		  	Integer IntegerGB = new Integer(1073741824);
		  	Integer IntegerMB = new Integer(1048576);
		  	Integer IntegerKB = new Integer(1024);
			float  floatGB = IntegerGB.floatValue();
			float  floatMB = IntegerMB.floatValue(); //float to be used by DecimalFormat
			float  floatKB = IntegerKB.floatValue(); //float to be used by DecimalFormat
			
			String formattedSize = null;
			
			// The size is parsed as a long because dump sizes can exceed the int range.
			Long longSize = new Long(bytesDumpFileSize);  //bytesDumpFileSize is stringized Long (not just Integer: > 2^31)
			float floatSize = longSize.floatValue();

			//Apply the format
			m_df.applyPattern("###.##");

			Float value = null;
			if (floatSize >= floatGB)
			{
				value = new Float(floatSize/floatGB);
				formattedSize = m_df.format(value.floatValue()) + " " + GB_SIZE;
			}
			else if ((floatSize >= floatMB) && (floatSize<floatGB)) 
			{
				value = new Float(floatSize/floatMB);
				formattedSize = m_df.format(value.floatValue()) + " " + MB_SIZE;
			}
			else if ((floatSize >= floatKB) && (floatSize<floatMB)) 
			{
				value = new Float(floatSize/floatKB);
				formattedSize = m_df.format(value.floatValue()) + " " + KB_SIZE;
			}
			else if (longSize.intValue() == 1) 
			{
				formattedSize = bytesDumpFileSize + " " + DUMP_BYTE;
			}
			else
			{
				formattedSize = bytesDumpFileSize + " " + DUMP_BYTES;
			}
			if (2 <= Trace.LEVEL) { Trace.trace("JDMPTSKF", "-- formattedSize is: " + formattedSize);} 
			if (1 <= Trace.LEVEL) { Trace.trace("JDMPTSKT", "<- DumpDetailsBean.formatDumpSize()");}
			return(formattedSize);
		}

}
