package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonBeanFactory;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * UITM bean for the Service History  Panel
 * and for the Replaced Parts Panel.
 *
 */
public class SFPServiceableEventHistoryBean extends SFPBean {

   //
   // Variables:
   //
   private String m_sHistory;       /* Textual history string for this PD */
   private String problemKey = null;
   private List   historyEntries = null;
   private List   replacedParts = null;
   private String fixDescription = null;
   private static final String TRACE_MASKD = "JSEVENTD";
   private static final String TRACE_MASKF = "JSEVENTF";
   private static final String TRACE_MASKT = "JSEVENTT";

   //
   // Input values to the constructor
   //
   /** Service History panel to be loaded when this bean is instanciated. */
   public static final int SERVICE_HISTORY = 1;

   /** xml file which defines the UI */
   public static final String SH_RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventServiceHistoryAuiml";
   /** panel name of the service history panel */
   public static final String SH_PANEL_NAME = "ServiceHistoryPanel";


   //
   // Constructor: SFPServiceableEventHistoryBean
   //
   /**
    * Constructor for the "Service History" Service Event panel view.
    * @param key The PD key of the problem to be shown
    * @param currentTask Int indicating which type of view task is to be
    * shown. this parameter is currently unused since there is only the
    * service history view.
    * @param isComplete passed on to the superclass.
    * @throws SFPException see method retrieveHistory().
    */
   public SFPServiceableEventHistoryBean(String key, int currentTask, boolean isComplete, boolean writeAccess)
       throws SFPException {

      // The history is fetched in the constructor, so any SFPException from retrieveHistory()
      // stops construction.
      super(isComplete, writeAccess);

      Trace.trace(TRACE_MASKT, "->SFPServiceableEventHistoryBean.c-tor() with key "+key);
      problemKey = key;
      retrieveHistory();
      Trace.trace(TRACE_MASKT, "<-SFPServiceableEventHistoryBean.c-tor()");
   }


   private void retrieveHistory() throws SFPException
   {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventHistoryBean.retrieveHistory()");
        Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.retrieveHistory() fetching problem");
        // The result is used without a null check, so an unknown key ends in an exception here.
        JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);
        Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.retrieveHistory() fetching history");
        historyEntries = problem.getServiceHistory().getHistory();
        Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.retrieveHistory() fetching parts");
        replacedParts = problem.getReplacedParts();
        Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.retrieveHistory() fetching fix description");
        fixDescription = problem.getFixDescription();
        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventHistoryBean.retrieveHistory()");
   }

   //
   // Parent methods
   //
   public void load() {
   }

   public void verifyChanges() throws IllegalUserDataException {
   }

   /* There is no data in this in this panel that can be directly updated.
    * So we don't need to do any actuallly save work here */
   public void save() {
   }

   /**
    * Prepares the data for the target  Panel.
    * Called before the panel lines are transferred to the client.
    */
   public void prepare() {
      Trace.trace(TRACE_MASKT, "->SFPServiceableEventHistoryBean.prepare()");
      StringBuffer serviceHistory = new StringBuffer();
      Locale clientLocale = getUserTaskManager().getLocale();
      // The finally block stores whatever text was built, even if an entry throws partway through;
      // the exception still reaches the caller.
      try {

          if (historyEntries != null) {
             Iterator histIt = historyEntries.iterator();
             while (histIt.hasNext()) {
                HistoryEntry entry = (HistoryEntry) histIt.next();
                Date date = entry.getDate();
                Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.prepare() add date =" + date);
                // need to pass in the clientLocale before print out time/date.
                serviceHistory.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, clientLocale).format(date));
                // Tab is a delimeter in Localizable Text
                serviceHistory.append('\t');
                // The numeric state is mapped to a message key, and that key is then rendered in
                // the client's locale.
                int state = entry.getHistory();
                Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.prepare() add state =" + state);
                // convert the service history state into a message
                String messageKey = CommonBeanFactory.getServiceHistoryMessageId(state);
                Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.prepare() message key obtained from CommonBeanFactory " + messageKey);
                // need to pass in the clientLocale before translate it into readable text.
                BaseMessageText bmt = new BaseMessageText(messageKey);
                serviceHistory.append(bmt.toString(clientLocale));
                serviceHistory.append('\n');
             }
             // separate history entries and replaced parts with a blank line
             serviceHistory.append('\n');
          }
          // The title line is added only when at least one replaced part exists.
          if (replacedParts != null && replacedParts.size() > 0) {
             // add a title for the list of replaced parts
             LocalizableText lt = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "REPLACE_PARTS");
             serviceHistory.append(lt.toString(clientLocale));
             serviceHistory.append('\n');
             Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.prepare() got a parts list to work with");
             Iterator listIt = replacedParts.iterator();
             while (listIt.hasNext()) {
                CommonPaFru aFru = (CommonPaFru) listIt.next();
                Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.prepare() adding FRU " + aFru);
                // only show the replacement time when one is set
                long repTime = aFru.getReplacedTimeStamp();
                // A timestamp of 0 or 1 means no replacement time was recorded; the date column is
                // then left empty but its tab is still added, so the columns stay lined up.
                if (repTime > 1L) {
                   serviceHistory.append( DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, clientLocale).format(new Date(repTime)) );
                }
                serviceHistory.append('\t');
                serviceHistory.append(aFru.getPartNumber());
                serviceHistory.append('\t');
                serviceHistory.append(aFru.getSerialNumber());
                serviceHistory.append('\t');
                ArrayList locList = aFru.getLocationList();
                if (locList != null) {
                   // Locations are joined with single spaces inside one tab-delimited column.
                   for (int idx = 0; idx < locList.size(); idx++) {
                      if (idx != 0) serviceHistory.append(' ');
                      serviceHistory.append((String) locList.get(idx));
                   }
                }
                serviceHistory.append('\n');
             }
          }
          // The fix description follows straight after the parts, with no separator of its own.
          if (fixDescription != null) {
             Trace.trace(TRACE_MASKF, "SFPServiceableEventHistoryBean.prepare() adding description " + fixDescription);
             serviceHistory.append(fixDescription);
          }
       } finally {
          setHistory(serviceHistory.toString());
       }
       // Update the message displayed on the Title/Information Line
       setTitle();
       Trace.trace(TRACE_MASKT, "<-SFPServiceableEventHistoryBean.prepare()");
   }


   /**
    * Retrieves the capabilities for this view task bean.
    * Method declaration only.
    *
    * @return Capabilities associated with this Task Bean.
    */
   public Capabilities getCapabilities() {
      return null;
   }

   /**
    * Gets the returned history.
    * @return the returned history.
    */
   public String getHistory() {
      return m_sHistory;
   }

   /**
    * Sets the returned history.
    * @param sHistory the returned history.
    * @throws IllegalUserDataException should not happen.
    */
   public void setHistory(String sHistory) throws IllegalUserDataException {
      m_sHistory = sHistory;
   }

   /**
    * return the key of this problem if there is one.
    * May return null
    */
   public String getProblemKey() {
       // Holds the key given to the constructor, which may be null.
       return problemKey;
   }
   public String getPanelName(){
      return SH_PANEL_NAME;
   }
}
