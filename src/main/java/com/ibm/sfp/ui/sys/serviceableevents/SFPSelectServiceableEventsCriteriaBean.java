/*
 * Holds the criteria values passed to the constructor and returns them for display. A null value
 * is shown as the localized "All". Event status keywords are matched case-insensitively and
 * replaced by localized labels, and other values are returned unchanged. The locale starts as the
 * JVM default and is replaced by the task's locale in prepare, so getters called before prepare
 * localize to the default locale.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Locale;

public class SFPSelectServiceableEventsCriteriaBean extends SFPBean
{
    private String m_sEventStatus;
    private String m_sProblemNumber;
    private String m_sSystemMTMS;
    private String m_sEnclosureMTMS;
    private String m_sNumberOfDays;
    private String m_sPartNumber;
    private String m_sLocationCode;
    private String m_sReferenceCode;
    /**
     * Read by every getter on each call, so a change made in prepare affects later results without
     * the values being stored again.
     */
    private Locale clientLocale;
    
    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPSelectServiceableEventsCriteriaAuiml";
    public static final String PANEL_NAME = "SFPSelectServiceableEventsCriteria";

    // Message bundle
    private static final LocalizableText ALL_LABEL = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","ALL_LBL");
    private static final LocalizableText OPEN_LABEL = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","OPEN_LBL");
    private static final LocalizableText CLOSED_LABEL = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","CLOSED_LBL");

    /**
     * Any argument may be null; the getters then show "All" for that criterion.
     */
    public SFPSelectServiceableEventsCriteriaBean(String eventStatus, String problemNumber, 
    		                                      String systemMTMS, String enclosureMTMS, 
    		                                      String numberOfDays, String partNumber, 
    		                                      String locationCode, String referenceCode,
    		                                      boolean manage, boolean writeAccess)
    {
        super(manage, writeAccess);
        
        this.m_sEventStatus = eventStatus;
        this.m_sProblemNumber = problemNumber;
        this.m_sSystemMTMS = systemMTMS; 
        this.m_sEnclosureMTMS = enclosureMTMS;
        this.m_sNumberOfDays = numberOfDays; 
        this.m_sPartNumber = partNumber;
        this.m_sLocationCode = locationCode;
        this.m_sReferenceCode = referenceCode;
        
        clientLocale = Locale.getDefault();        
    }
    
      /**
       * Matching ignores case, so "OPEN", "open" and "Open" all give the OPEN_LBL text for
       * clientLocale. Both "ALL" and null give the ALL_LBL text, and any other string is returned
       * as stored.
       */
      public String getEventStatus(){
        // Display All for null
        if (m_sEventStatus == null) {
            return ALL_LABEL.toString(clientLocale);
        }
        
        if (m_sEventStatus.equalsIgnoreCase("Open")) {
            return OPEN_LABEL.toString(clientLocale);
        }
        if (m_sEventStatus.equalsIgnoreCase("Closed")) {
            return CLOSED_LABEL.toString(clientLocale);
        }
        if (m_sEventStatus.equalsIgnoreCase("ALL")) {
	        return ALL_LABEL.toString(clientLocale);
	    }
         return m_sEventStatus;
        }
      public void setEventStatus(String s) throws IllegalUserDataException {
        this.m_sEventStatus = s;
        }
      /**
       * The remaining getters follow one rule: null becomes the localized "All", and any other
       * value, including one that already reads "All", is returned unchanged.
       */
      public String getProblemNumber(){
            return (m_sProblemNumber==null)?ALL_LABEL.toString(clientLocale)
                : m_sProblemNumber;
      }
      public void setProblemNumber(String s) throws IllegalUserDataException{
            this.m_sProblemNumber = s;
      }
      public String getSystemMTMS(){
            return (m_sSystemMTMS==null)?ALL_LABEL.toString(clientLocale)
                : m_sSystemMTMS;
      }
      public void setSystemMTMS(String s) throws IllegalUserDataException{
            this.m_sSystemMTMS = s;
      }
      public String getEnclosureMTMS(){
        return (m_sEnclosureMTMS==null)?ALL_LABEL.toString(clientLocale)
                : m_sEnclosureMTMS;
      }
      public void setEnclosureMTMS(String s) throws IllegalUserDataException{
        this.m_sEnclosureMTMS = s;
      }
      public String getNumberOfDays(){
        return (m_sNumberOfDays == null)?ALL_LABEL.toString(clientLocale)
                : m_sNumberOfDays;
      }
      public void setNumberOfDays(String s) throws IllegalUserDataException {
            this.m_sNumberOfDays = s;
      }
      public String getPartNumber(){
        return (m_sPartNumber == null)?ALL_LABEL.toString(clientLocale)
                : m_sPartNumber;
      }
      public void setPartNumber(String s) throws IllegalUserDataException {
            this.m_sPartNumber = s;
      }
      public String getLocationCode(){
        return (m_sLocationCode == null)?ALL_LABEL.toString(clientLocale)
                : m_sLocationCode;
      }
      public void setLocationCode(String s) throws IllegalUserDataException{
            this.m_sLocationCode = s;
      }
      public String getReferenceCode(){
        return (m_sReferenceCode == null)?ALL_LABEL.toString(clientLocale)
            : m_sReferenceCode;
      }
      public void setReferenceCode(String s) throws IllegalUserDataException{
        this.m_sReferenceCode = s;
      }

      /**
       * No capabilities are reported, and verifyChanges, save and load leave the stored criteria
       * untouched.
       */
      public Capabilities getCapabilities()
      {
        return null;
      }

      public void verifyChanges() throws IllegalUserDataException
      {
      }

      public void save()
      {
      }

      public void load()
      {
      }
      
  /**
   * Switches the getters to the task's locale before the title is set.
   */
  public void prepare()
  {
    this.clientLocale = getUserTaskManager().getLocale();
    setTitle();
  }
  
    public String getPanelName()
    {
      return PANEL_NAME;
    }

}
