/*
 * Backs a panel where the user picks filter values for serviceable events. Each criterion pairs a
 * selected string with a transient array of ValueDescriptor choices. The constructor decides write
 * access for the current user through an access-control check. populateChoices must run before
 * prepare, because prepare reads the SelectChoices snapshot that populateChoices fetches. prepare
 * then localizes the labels, sets the defaults, builds every choice list with an "All" entry
 * first, and finally preselects the default reporting system when it appears among the system
 * choices.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.access.api.AcaClient;
import com.ibm.hsc.security.HscLoginModule;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public class SFPSelectServiceableEventsBean extends SFPBean
{
  private String m_sEventStatus;
  private transient ValueDescriptor[] m_cdEventStatus;
  private String m_sProblemNumber;
  private transient ValueDescriptor[] m_cdProblemNumber;
  private String m_sSystemMTMS;
  private transient ValueDescriptor[] m_cdSystemMTMS;
  private String m_sEnclosureMTMS;
  private transient ValueDescriptor[] m_cdEnclosureMTMS;
  private String m_sReferenceCode;
  private transient ValueDescriptor[] m_cdReferenceCode;
  private String m_sNumberOfDays;
  private transient ValueDescriptor[] m_cdNumberOfDays;
  private String m_sPartNumber;
  private transient ValueDescriptor[] m_cdPartNumber;
  private String m_sLocationCode;
  private transient ValueDescriptor[] m_cdLocationCode;

  /**
   * Stays null until populateChoices succeeds; prepare and buildValueDescriptors dereference it
   * without a check, so calling prepare first throws NullPointerException.
   */
  private SelectChoices choices = null;
  /**
   * The three client labels are resolved in prepare for the task's locale and stay null before
   * then.
   */
  private String clientAllLabel = null;
  private String clientOpenLabel = null;
  private String clientClosedLabel = null;

  // reporting system preselected when it is among the choices
  private String defaultReportingSystem = null;

  private static final LocalizableText ALL_LABEL_TEXT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","ALL_LBL");
  private static final LocalizableText OPEN_LABEL_TEXT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","OPEN_LBL");
  private static final LocalizableText CLOSED_LABEL_TEXT = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle","CLOSED_LBL");
  /**
   * US-locale forms of the labels, used inside descriptor tokens so that a token is the same
   * whatever locale the client uses.
   */
  public static final String ALL_LABEL = ALL_LABEL_TEXT.toString(Locale.US);
  public static final String OPEN_LABEL = OPEN_LABEL_TEXT.toString(Locale.US);
  public static final String CLOSED_LABEL = CLOSED_LABEL_TEXT.toString(Locale.US);
  //Constants - Values for Trace Masks
  private static final String TRACE_MASKD = "JSEVENTD";
  /**
   * TRACE_MASKT marks method entry and exit traces, and TRACE_MASKF marks intermediate progress
   * and results.
   */
  private static final String TRACE_MASKF = "JSEVENTF";
  private static final String TRACE_MASKT = "JSEVENTT";

  /**
   * These names prefix descriptor tokens, for example "EventStatus_" followed by OPEN_LABEL.
   */
  public static final String EVENT_STATUS_COMPONENT = "EventStatus";
  public static final String PROBLEM_NUMBER_COMPONENT = "ProblemNumber";
  public static final String SYSTEM_MTMS_COMPONENT = "SystemMTMS";
  public static final String ENCLOSURE_MTMS_COMPONENT = "EnclosureMTMS";
  public static final String NUMBER_OF_DAYS_COMPONENT = "NumberOfDays";
  public static final String PART_NUMBER_COMPONENT = "PartNumber";
  public static final String LOCATION_CODE_COMPONENT = "LocationCode";
  public static final String REFERENCE_CODE_COMPONENT = "ReferenceCode";


  public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPSelectServiceableEventsAuiml";
  public static final String PANEL_NAME = "SFPSelectServiceableEvents";

  public SFPSelectServiceableEventsBean()
  {
    this(null);
  }

  /**
   * Passes true for both base flags, then replaces the write-access flag with the result of
   * checkSFPAccess once the user's id is known.
   */
  public SFPSelectServiceableEventsBean(String defaultReportingSystem)
  {
    super(true, true);
    Trace.trace(TRACE_MASKT, "-> SFPSelectServiceableEventsBean.c-tor(" + defaultReportingSystem + ")");
    this.defaultReportingSystem = defaultReportingSystem;

    UserContext context = UserContext.getCurrentUserContext();
    String userName = context.getUserid();
    
    // If checkSFPAccess throws, this initial true is kept; checkSFPAccess turns failures inside
    // the access client into false itself.
    boolean writeAccess = true;
    try
    {
    	writeAccess = checkSFPAccess(userName);
        Trace.trace(TRACE_MASKF, "checkSFPAccess returned " + writeAccess);
    }
    catch (SFPException excp)
    {
    	Trace.trace(TRACE_MASKF, "Exception from checkSFPAccess " + excp);
    }
    
    setWriteAccess(writeAccess);
    Trace.trace(TRACE_MASKT, "<- SFPSelectServiceableEventsBean.c-tor()");
              
  }
  /**
   * Selected values are plain strings; prepare sets them to client-locale labels, and the setters
   * store whatever they are given without checks.
   */
  public String getEventStatus(){
        return this.m_sEventStatus;
        }
  public void setEventStatus(String s) throws IllegalUserDataException{
        m_sEventStatus = s;
        }
  /**
   * The list getters return the arrays built in prepare and return null before prepare has run.
   */
  public ValueDescriptor[] getEventStatusList(){
        return this.m_cdEventStatus;
        }
  public String getProblemNumber(){
        return this.m_sProblemNumber;
        }
  public void setProblemNumber(String s) throws IllegalUserDataException{
        m_sProblemNumber = s;
        }
  public ValueDescriptor[] getProblemNumberList(){
        return this.m_cdProblemNumber;
        }
  public String getSystemMTMS(){
        return this.m_sSystemMTMS;
        }
  public void setSystemMTMS(String s) throws IllegalUserDataException{
        m_sSystemMTMS = s;
        }
  public ValueDescriptor[] getSystemMTMSList(){
        return this.m_cdSystemMTMS;
        }
  public String getEnclosureMTMS(){
        return this.m_sEnclosureMTMS;
        }
  public void setEnclosureMTMS(String s) throws IllegalUserDataException{
        m_sEnclosureMTMS = s;
        }
  public ValueDescriptor[] getEnclosureMTMSList(){
        return this.m_cdEnclosureMTMS;
        }
  public String getNumberOfDays(){
        return this.m_sNumberOfDays;
        }
  public void setNumberOfDays(String s) throws IllegalUserDataException{
        m_sNumberOfDays = s;
        }
  public ValueDescriptor[] getNumberOfDaysList(){
        return this.m_cdNumberOfDays;
        }
  public String getPartNumber(){
        return this.m_sPartNumber;
        }
  public void setPartNumber(String s) throws IllegalUserDataException{
        m_sPartNumber = s;
        }
  public ValueDescriptor[] getPartNumberList(){
        return this.m_cdPartNumber;
        }
  public String getLocationCode(){
        return this.m_sLocationCode;
        }
  public void setLocationCode(String s) throws IllegalUserDataException{
        m_sLocationCode = s;
        }
  public ValueDescriptor[] getLocationCodeList(){
        return this.m_cdLocationCode;
        }

  public String getReferenceCode(){
        return this.m_sReferenceCode;
        }
  public void setReferenceCode(String s) throws IllegalUserDataException{
        m_sReferenceCode = s;
        }
  public ValueDescriptor[] getReferenceCodeList(){
        return this.m_cdReferenceCode;
        }

  /**
   * No capabilities are reported, and verifyChanges, save and load leave every field untouched.
   */
  public com.ibm.ui.framework.Capabilities getCapabilities()
  {
    return null;
  }

  public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException
  {
  }

  public void save()
  {
  }

  public void load()
  {
  }

  /**
   * Synchronized so that concurrent callers replace the snapshot one at a time. An SFPException is
   * rethrown as is, while any other exception is wrapped in a new SFPException with code "0001".
   * On failure the previous snapshot, possibly null, stays in place.
   */
  public synchronized void populateChoices() throws SFPException
  {
    Trace.trace(TRACE_MASKT, "-> SFPSelectServiceableEventsBean.populateChoices()");
    Trace.trace(TRACE_MASKF, "SFPSelectServiceableEventsBean.populateChoices() about to getChoices()");
    try {
        choices = SelectServiceableEvent.getChoices();
    } catch (SFPException e) {
      Trace.trace(TRACE_MASKF, "SFPSelectServiceableEventsBean.populateChoices() caught and rethrowing SFPException: " + e);
      throw e;
    } catch (Exception e) {
      Trace.trace(TRACE_MASKF, "SFPSelectServiceableEventsBean.populateChoices() caught Exception: " + e);
      throw new SFPException("0001", e);
    }
    Trace.trace(TRACE_MASKT, "<- SFPSelectServiceableEventsBean.populateChoices()");
  }

  /**
   * The order matters: labels first, then defaults, then lists, and the reporting-system default
   * last, because that check needs the populated choices.
   */
  public void prepare()
  {
    Locale clientLocale = getUserTaskManager().getLocale();

    clientAllLabel = ALL_LABEL_TEXT.toString(clientLocale);
    clientOpenLabel = OPEN_LABEL_TEXT.toString(clientLocale);
    clientClosedLabel = CLOSED_LABEL_TEXT.toString(clientLocale);
    
    //Set defaults for set of initial values
    m_sNumberOfDays = clientAllLabel;
    // Event status defaults to Open; every other criterion defaults to All.
    m_sEventStatus = clientOpenLabel;
    m_sProblemNumber = clientAllLabel;
    m_sSystemMTMS = clientAllLabel;
    m_sEnclosureMTMS = clientAllLabel;
    m_sReferenceCode = clientAllLabel;
    m_sLocationCode = clientAllLabel;
    m_sPartNumber = clientAllLabel;

    // status is a static list independent of client locale, so use the static global strings
    m_cdEventStatus = new ValueDescriptor[3];
    // Each token embeds the US label while the display text uses the client label, so
    // "EventStatus_" + OPEN_LABEL stays fixed even when a French client sees its own word for
    // Open.
    m_cdEventStatus[0] = new ValueDescriptor(EVENT_STATUS_COMPONENT + "_" + ALL_LABEL, clientAllLabel);
    m_cdEventStatus[1] = new ValueDescriptor(EVENT_STATUS_COMPONENT + "_" + OPEN_LABEL, clientOpenLabel);
    m_cdEventStatus[2] = new ValueDescriptor(EVENT_STATUS_COMPONENT + "_" + CLOSED_LABEL, clientClosedLabel);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated status choices");

    // Each call reads one TreeSet from the snapshot and throws NullPointerException if that set is
    // null.
    m_cdReferenceCode = buildValueDescriptors(choices.uniqueSystemReferenceCodes, REFERENCE_CODE_COMPONENT);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated ref codes");

    m_cdLocationCode = buildValueDescriptors( choices.uniqueLocationCodes, LOCATION_CODE_COMPONENT);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated loc codes");

    m_cdPartNumber = buildValueDescriptors(choices.uniquePartNumbers, PART_NUMBER_COMPONENT);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated part numbers");

    m_cdProblemNumber = buildValueDescriptors(choices.uniqueProblemNumbers, PROBLEM_NUMBER_COMPONENT);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated problem numbers");

    m_cdSystemMTMS = buildValueDescriptors(choices.uniqueSystemMTMSs, SYSTEM_MTMS_COMPONENT);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated system MTMSs");

    m_cdEnclosureMTMS = buildValueDescriptors(choices.uniqueEnclosureMTMSs, ENCLOSURE_MTMS_COMPONENT);
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() populated enclosure MTMSs");
      
    setTitle();

    // Now that the list is fully prepared, see if we can set the default selection for the Reporting System
    // and if it is, do so
    if (hasReportingSystemChoiceFor(defaultReportingSystem)) {
      m_sSystemMTMS = defaultReportingSystem;
    }
    Trace.trace(TRACE_MASKF,"SelectServiceableEventsBean.prepare() default choice for reporting system is " + m_sSystemMTMS);
  }

  /**
   * Returns false rather than throwing when the name is null, choices are not yet populated, or
   * the MTMS set is missing. Membership uses the TreeSet's ordering comparison.
   */
  public boolean hasReportingSystemChoiceFor(String rSystem) {
    return rSystem != null && choices != null && choices.uniqueSystemMTMSs != null && choices.uniqueSystemMTMSs.contains(rSystem);
  }


  /**
   * Produces "All" first, followed by the set's items in the set's sorted order. For the set
   * {"A","B"} and "PartNumber" the result is PartNumber_2_ALL shown as the client's All, then
   * PartNumber_0_A shown as "A", then PartNumber_1_B shown as "B". An empty set yields just the
   * "All" entry with index 0.
   */
  private ValueDescriptor[] buildValueDescriptors(TreeSet origChoiceList, String uniqueString) {
      int size = origChoiceList.size();
      // The capacity of size+1 leaves room for the "All" entry inserted below.
      ArrayList choiceList = new ArrayList(size+1);

      int idx = 0;
      for(Iterator iter = origChoiceList.iterator(); iter.hasNext(); ) {
          Object item = iter.next();
          // Append the index number to the string token so that duplicates are distinct
          ValueDescriptor descriptor = new ValueDescriptor(uniqueString + "_" +  idx++ + "_" + item, item.toString());
          choiceList.add(descriptor);
      }
      // Localize the "All" choice for this specific client,
      // keeping the locale-independent token as its value
      ValueDescriptor allDescriptor = new ValueDescriptor(uniqueString + "_" + size + "_" +  ALL_LABEL, clientAllLabel);
      // Inserting at position 0 shifts the item descriptors back by one, so choice position and
      // token index differ by one.
      choiceList.add(0, allDescriptor);
      ValueDescriptor list[] = (ValueDescriptor[])choiceList.toArray(new ValueDescriptor[choiceList.size()]);
      return list;
  }

  //check if access can be granted for user.
  private static boolean checkSFPAccess(String userName)
  throws SFPException
  {
	// Asks the access client whether the user holds RepairServEvent on HMCConsole under
	// WUIPermission. Only a return code of 0 grants write access; any other code, or any exception
	// from obtaining or calling the client, gives false.
	int accessResult = 0;
	try
	{
		AcaClient accessClient = HscLoginModule.getAcaClientHandle();
		Trace.trace(TRACE_MASKF,
				"accessClient.CheckAccess(" + userName + ","
						+ "WUIPermission" + "," + "HMCConsole" + ","
						+ "RepairServEvent" + ")");
		accessResult = accessClient.CheckAccess(userName,
				"WUIPermission", "HMCConsole", "RepairServEvent");
	}
	catch (Exception ex)
	{
		Trace.trace(TRACE_MASKF,
				"Exception using AcaClient " + ex + "\n Setting write access to false" );
		// deny write access
		accessResult = 1;
	}

	Trace.trace(TRACE_MASKF, "Return code from CheckAccess was " + accessResult);
	if (accessResult == 0)
	{
		// read/write access
		return true;
	}
	else
	{
		return false;
	}
  }

  public String getPanelName()
  {
    return PANEL_NAME;
  }
  
  
  /**
   * These return null until prepare has run; after it they match the default selected values, so
   * callers can recognise an untouched "All", "Open" or "Closed" choice.
   */
  public String getClientAllLabel() {
	  return clientAllLabel;
  }
  public String getClientOpenLabel() {
	  return clientOpenLabel;
  }
  public String getClientClosedLabel() {
	  return clientClosedLabel;
  }


}
