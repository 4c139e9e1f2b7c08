/*
 * Builds the display values for a selected dump on a panel. The framework fills the string fields
 * through the setters, and callers supply the raw byte count through setSize and the dump time
 * through setCal. prepare() uses the user's locale to replace a placeholder problem number with a
 * localized "not assigned" text, turns the Calendar into a date/time string, and turns the byte
 * count into a scaled size string via formatDumpSize. The suggestion-list getters,
 * getCapabilities, verifyChanges, load and save add no behaviour. formatDumpSize depends on m_df,
 * which only prepare() creates, so calling it on a fresh bean throws NullPointerException.
 */
package com.ibm.sfp.dump;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

abstract public class DumpSelectedActionPanelBean extends PanelBean 
{
    private static final long serialVersionUID = -6030440543970554707L;

	private String m_sdumphmc;
    private String m_smanagedsystem;
    private String m_sproblemnumber;
    private String m_sdumptype;
    private String m_sdumptime;
    private String m_sdumpsize;
    private String m_sdumpfilename;
    /**
     * Holds a decimal byte count as text, which formatDumpSize parses as a long; null makes
     * prepare() show an empty dump size.
     */
    private String m_sSize = null;                  	// Size of the dump in bytes
    /**
     * A null value makes prepare() show an empty dump time instead of formatting one.
     */
    private Calendar m_cCal = null;                 	// Time of the dump
    /**
     * prepare() recreates this from the task's locale on every call, and formatDumpSize then
     * applies its own pattern, so the locale's decimal separator is kept but its grouping is
     * replaced.
     */
    protected DecimalFormat m_df;                 	// Locale-specific format for the dump size
    
    /**
     * Like the other SuggestionList methods in this class, this ignores the prefix and returns
     * null.
     */
    public String[] getdumphmcSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setdumphmc(String s) throws IllegalUserDataException 
    { 
        m_sdumphmc = s;
    }
    
    public String getdumphmc()
    {
        return m_sdumphmc;
    }
    
    public String[] getmanagedsystemSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setmanagedsystem(String s) throws IllegalUserDataException 
    { 
        m_smanagedsystem = s;
    }
    
    public String getmanagedsystem()
    {
        return m_smanagedsystem;
    }
    
    public String[] getproblemnumberSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setproblemnumber(String s) throws IllegalUserDataException 
    { 
        m_sproblemnumber = s;
    }
    
    public String getproblemnumber()
    {
        return m_sproblemnumber;
    }
    
    public String[] getdumptypeSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setdumptype(String s) throws IllegalUserDataException 
    { 
        m_sdumptype = s;
    }
    
    public String getdumptype()
    {
        return m_sdumptype;
    }
    
    public String[] getdumptimeSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setdumptime(String s) throws IllegalUserDataException 
    { 
        m_sdumptime = s;
    }
    
    public String getdumptime()
    {
        return m_sdumptime;
    }
    
    public String[] getdumpsizeSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setdumpsize(String s) throws IllegalUserDataException 
    { 
        m_sdumpsize = s;
    }
    
    public String getdumpsize()
    {
        return m_sdumpsize;
    }
    
    public String[] getdumpfilenameSuggestionList(String prefex)
    {
        return null;
    }
    
    public void setdumpfilename(String s) throws IllegalUserDataException 
    { 
        m_sdumpfilename = s;
    }
    
    public String getdumpfilename()
    {
        return m_sdumpfilename;
    }
    
    /**
     * Set the size field (in bytes) of the selected dump.
     */
    public void setSize(String s) {
        m_sSize = s;
    }
    
    /**
     * Get the size field (in bytes) of the selected dump.
     */
    public String getSize() {
        return m_sSize;
    }
  
    /**
     * Set the Calendar field holding the time of the selected dump.
     */
    public void setCal(Calendar c) {
        m_cCal = c;
    }
    /**
     * Get the Calendar field holding the time of the selected dump.
     */
    public Calendar getCal() {
        return m_cCal;
    }
    
    public Capabilities getCapabilities()
    {
        return null;
    }
    
    public void verifyChanges() throws IllegalUserDataException 
    {

    }
    
    public void load()
    {

    }
    
    public void save()
    {

    }
    
    /** 
     * Generates the data that will appear on the panel where the
     *   selected dump's data is displayed...
     */ 
    @Override
    public void prepare()
    {
        if (1 <= Trace.LEVEL) 
        {
            Trace.trace("JDMPTSKT", "-> DumpSelectedActionPanelBean.prepare()");
        }

        //  Get the locale we will use for locale-specific date and time information...
        Locale myLocale = userTaskManager.getLocale();
        // Set up number format for size
        m_df = (DecimalFormat) NumberFormat.getInstance(myLocale);
     
        String NOT_ASSIGNED = 
            HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NOT_ASSIGNED", "not assigned");

        //  This may be the default value or an actual number.
        String pn = getproblemnumber();
        // getproblemnumber() must not be null here or length() throws; the empty string, "0" and
        // the text of Integer.MIN_VALUE ("-2147483648") all count as no problem number.
        if (pn.length() == 0 || pn.equals("0") || pn.equals(Integer.toString(Integer.MIN_VALUE)) )
        {
            setproblemnumber(NOT_ASSIGNED);
        }

        //  Format the date/time for the selected dump using locale-specific formats
        String date = "";
        Calendar cal = getCal();
        if (null != cal) {
            Date thisDate = cal.getTime();
            // MEDIUM style is used for both the date and the time, so the field order and
            // separators follow the user's locale.
            date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                  DateFormat.MEDIUM,
                                                  myLocale).format(thisDate);
        }
        // The dump time is always overwritten, even with an empty string, so a value left from an
        // earlier prepare() call never remains when the Calendar is null.
        setdumptime(date);
        
        //  Format the size for the selected dump
        String sz = ""; 
        String size = getSize();
        if (null != size) {
            // For example, a size of "1536" becomes "1.5 KB" with the localized KB label.
            sz = formatDumpSize(size);
        }
        setdumpsize(sz);

        if (1 <= Trace.LEVEL) 
        {
            Trace.trace("JDMPTSKT", "<- DumpSelectedActionPanelBean.prepare()");
        }
    }
    /**
     * Formats the dump size in bytes, KB, MB or GB.
     */
    public String formatDumpSize(String size) {
        
        if (1 <= Trace.LEVEL) {
        	Trace.trace("JDMPTSKT", "-> DumpSelectedActionPanelBean.formatDumpSize()");
        }
        
        String DUMP_BYTES = HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                                                                 "BYTES",
                                                                 "bytes");
        		
        String DUMP_BYTE = HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                                                                "BYTE",
                                                                "byte");
        
        String GB_SIZE = HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                                                                   "GB",
                                                                   "GB");
        		
        
        String MB_SIZE = HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                                                                   "MB",
                                                                   "MB");
        
        
        String KB_SIZE = HSCResourceBundleUtil.getMessage("SFPResourceBundle",
                                                                    "KB",
                                                                    "KB");
        
        // These are binary units: 2^30, 2^20 and 2^10 bytes, so 1,000,000 bytes shows as KB, not
        // MB.
        Integer IntegerGB = new Integer(1073741824);
        Integer IntegerMB = new Integer(1048576);
        Integer IntegerKB = new Integer(1024);
        
        float floatGB = IntegerGB.floatValue();
        float floatMB = IntegerMB.floatValue();
        float floatKB = IntegerKB.floatValue();
        
        String formattedSize = null;
        
        // A size that is not a plain decimal long throws NumberFormatException, which neither this
        // method nor prepare() catches.
        Long longSize = new Long(size); 
        float floatSize = longSize.floatValue();
        
        // At most 2 digits after the decimal point
        m_df.applyPattern("###.##");
        Float value = null;
        // The branches are checked from largest unit down, so each later upper-bound test is
        // already implied by the failed earlier test; for example, 1073741824 bytes gives exactly
        // "1 GB".
        if ( ( floatSize >= floatGB ) )
        {
        	// GB format
        	value = new Float(floatSize/floatGB);	
        	formattedSize = m_df.format(value.floatValue()) +  " " + GB_SIZE;
        }
        else if ( ( floatSize >= floatMB) && ( floatSize < floatGB ) )
        {
        	// MB format
        	value = new Float(floatSize/floatMB);
        	formattedSize =  m_df.format(value.floatValue()) + " " + MB_SIZE;
        	
        }
        else if ( ( floatSize >= floatKB) && ( floatSize < floatMB ) )
        {
        	// KB format
        	value = new Float(floatSize/floatKB);
        	formattedSize = m_df.format(value.floatValue()) + " " + KB_SIZE ;
        	
        }
        else
        {
        	// Default - bytes
        	if(longSize.intValue() == 1)
        		formattedSize = size + " " + DUMP_BYTE;
        	else
                formattedSize = size + " " + DUMP_BYTES;       	
        }
        
        // At trace level 2 or higher the final text is also traced, under a different component
        // name than the entry and exit traces.
        if (2 <= Trace.LEVEL) 
        {
            Trace.trace("JDMPTSKF", "-- formattedSize is: " + formattedSize);
        }
        
        if (1 <= Trace.LEVEL) 
        {
            Trace.trace("JDMPTSKT", "<- DumpSelectedActionPanelBean.formatDumpSize()");
        }
        
    	return formattedSize;
    }
    
}
