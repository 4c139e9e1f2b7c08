/*
 * Implements a command that lists either console log events or serviceable hardware problem
 * events, filtered by age, managed system, status and problem number. callCommandFromRouter builds
 * a fresh instance through the private constructor and passes it the arguments that follow the
 * command name. PIHMCCommandUtils.parseParameters checks those arguments against m_validParms, and
 * mapParameters then validates them and stores the query state. performCommand uses that state to
 * fill taskletOutput with one PIHMCStringDataBean row per event, and printResults writes those
 * rows using the keys and delimiter that mapParameters chose. Each PIHscClientException,
 * HSCException, SFPException or RuntimeException is reported on the output stream and gives return
 * code 1.
 */
package com.ibm.sfp.p.pa.util;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.client.PICECDataBean;
import com.ibm.hsc.client.PIHMCStringDataBean;
import com.ibm.hsc.command.CommandImpl;
import com.ibm.hsc.command.HMCCommandUtils;
import com.ibm.hsc.command.HMCCommandsTask;
import com.ibm.hsc.command.HMCEventsList;
import com.ibm.hsc.command.PICmdOutputUtils;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.exceptions.HSCException;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusSystemEventLog;
import com.ibm.hsc.common.util.DateFormatter;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.ui.sys.serviceableevents.SFPException;
import com.ibm.sfp.ui.sys.serviceableevents.SFPSelectServiceableEventsBean;
import com.ibm.sfp.ui.sys.serviceableevents.SelectServiceableEvent;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

public class HMCEventsListImpl extends HMCCommandsTask implements
	HMCEventsList {

    //-----------------------------------------------
    //  TRACE CLASS VARS
    //-----------------------------------------------

    // ------------------------------------------------------------
    // trace flows only w/maskf=CHSYSTAF
    // trace flows/misc info-
    // -- minimal diagnostic info w/maskt=CHSYSTAT, maskd=CHSYSTAD
    // -- useful diagnostic info w/maskt + maskd
    // trace output formatting=CHSYSTAT, maskd=CHSYSTAD
    // trace ALL w/maskt=CHSYSTAT, maskd=CHSYSTAD, maskf=CHSYSTAF
    // ------------------------------------------------------------
    protected static final String TRACE_MASKT = "CHSYSTAT";
    protected static final String TRACE_MASKF = "CHSYSTAF";
    protected static final String TRACE_MASKD = "CHSYSTAD";
    protected static final boolean SHOW_STACK_TRACE = false;

    /**
     * Option that sets a look-back window in minutes; mapParameters rejects it together with -d.
     */
    private static final String MINS_PARAM = "-i";

    private static final String TIME_FORMAT = "time";
    /**
     * Every console row gets exactly these two keys, timestamp and event text, and validKeys
     * points at this array when -t console is given.
     */
    private static final String[] validConsole = { TIME_FORMAT, "text" };
    private static final String CONSOLE_PARAM = "console";

    private static final String HARDWARE_PARAM = "hardware";
    private static final String FILTER_STATUS = "status";
    private static final String FILTER_PROB_NUMS = "problem_nums";
    /**
     * Only these filter names are accepted inside --filter; any other name is left to
     * PIHMCCommandUtils.parseFilter to handle.
     */
    private static final String[] validFilters = { FILTER_STATUS,
	    FILTER_PROB_NUMS };

    /**
     * Exactly one of these two flags is set by a successful mapParameters, and performCommand uses
     * it to pick the query branch.
     */
    private boolean consoleEvents;
    private boolean serviceableEvents;

    private String managedSystem;
    private String status;
    /**
     * Defaults to a single ALL_LABEL entry, so performCommand runs one unfiltered query unless
     * problem_nums supplies a list.
     */
    private String[] problemNums;
    /**
     * numDays and numMins drive the console date arithmetic, while the string forms days and mins
     * go unchanged to the serviceable event query.
     */
    private int numDays;
    private int numMins;
    private String days;
    private String mins;

    private String[] validKeys;
    /**
     * These are the keys actually printed: validKeys, or the subset picked by -F.
     */
    private String[] actualKeys;
    private static final int NUM_VALID_PARMS = 7;
    /**
     * Initial capacity 15 with load factor 0.5 fits the seven options put here without rehashing.
     */
    private HashMap m_validParms = new HashMap(NUM_VALID_PARMS * 2 + 1, .5F);
    private boolean m_writeStatus; // indicate prepend status to output
    private boolean m_header; // when true, prints  hdr before command output
    private String m_delimiter; // delimiter used to separate fields
    private String m_format; // attribute list specified on cmd line
    private String m_commandName = null; // ref to cmd name used in taskCommand
    private HashMap m_inputParameters; // ref parms used in performCommand

    public HMCEventsListImpl() {
	super();
    }

    /**
     * Only callCommandFromRouter uses this constructor; the public no-argument constructor leaves
     * m_validParms empty, so an instance made that way recognises no options.
     */
    private HMCEventsListImpl(PIHSCCECClient theCECClient, boolean status) {
	super();
	m_writeStatus = status;

	// Defaults are a comma delimiter, no header and no -F list; mapParameters may change all
	// three.
	m_header = false;
	m_delimiter = ",";
	m_format = null;

	// specify the valid parameters and values
	m_validParms.put("-t", null);
	m_validParms.put("-m", null);
	m_validParms.put("-d", null);
	m_validParms.put("-F", null); // null will include all keys
	m_validParms.put("--header", null);
	m_validParms.put("--filter", null);
	m_validParms.put("-i", null);
    }

    /**
     * This method will make the call to get the list of serviceable events and
     * will put them into taskletOutput.
     * 
     * @throws SFPException
     *                     -encountered an error querying the serviceable events
     * @throws HException
     *                     -something is wrong in the HMC
     */
    public void performCommand() throws HException, SFPException,
	    PIHscClientException {

	// performCommand relies on mapParameters having run first, because it reads consoleEvents,
	// serviceableEvents, validKeys, problemNums and the day and minute values that mapParameters
	// stores.
	DateFormatter dateFormatter = DateFormatter.getDefaultInstance();

	/* Get permission of the task */
	boolean accessPermission = ciCheckPermit(getCurrentUser(),
		CommandImpl.WUISUBSYS, m_commandName, m_inputParameters);
	// The check uses the command name set by callCommandFromRouter and the map saved by
	// mapParameters; when it is denied, a 350B exception is thrown before any events are read.
	if (!accessPermission) {
	    throw new PIHscClientException("350B", "AcaMessages", "350B");
	}

	if (consoleEvents) {

	    // get console events
	    Log[] events = null;

	    // If only minutes are specified, search back by minutes;
	    // otherwise search back whole days starting at midnight.
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(new Date());
	    // A minute window is used only when -i gave a non-zero value. With -i 30 at 14:25 the
	    // start is 13:55, but -i 0 falls through to the day branch with numDays 0, which means
	    // midnight today.
	    if ((numDays == 0) && (numMins != 0)) {
		cal.add(Calendar.MINUTE, -numMins);
	    } else {
		// Example: -d 3 at 14:25 on the 10th gives a start of 00:00:00.000 on the 7th; with
		// neither option the start is midnight seven days back.
		cal.add(Calendar.DAY_OF_MONTH, -numDays);
		// need to eliminate milliseconds for days search
		cal.set(Calendar.MILLISECOND, 0);
		// need to eliminate seconds for days search
		cal.set(Calendar.SECOND, 0);
		// need to eliminate minutes for days search
		cal.set(Calendar.MINUTE, 0);
		// need to eliminate hours for days search
		cal.set(Calendar.HOUR_OF_DAY, 0);
	    }
	    Date startDate = cal.getTime();

	    // Only the start date is passed; all other criteria are null, and a null result simply
	    // adds no rows.
	    events = Log.retrieve(new Byte(
		    (byte) 0), null, null, startDate, null, null,
		    null, null);

	    if (events != null) {
		for (int i = 0; i < events.length; i++) {

		    PIHMCStringDataBean theDB = new PIHMCStringDataBean(
			    validKeys);
		    // The time is formatted with the default DateFormatter, so the output text follows
		    // that formatter's settings.
		    theDB.setKeyValue(TIME_FORMAT, dateFormatter
			    .formatDateTime(events[i].getTimestamp()));

		    String descr;
		    // An event whose text resource cannot be found still gets a row, with an empty text
		    // value.
		    try {
			AusSystemEventLog sysLog = new AusSystemEventLog(
				events[i]);
			descr = sysLog.getEventText().toString();
		    } catch (MissingResourceException e) {
			descr = "";
		    }
		    theDB.setKeyValue("text", descr);

		    taskletOutput.addElement(theDB);
		}
	    }
	} else if (serviceableEvents) {
	    // A separate query is made for each problem number, and the results are appended in list
	    // order. Example: problem_nums=12,15 makes two queries, so rows for 12 come before rows
	    // for 15.
	    for (int j = 0; j < problemNums.length; j++) {
		ProblemSummary[] events = null;

		events = SelectServiceableEvent.getMatchingProblemSummaries(
			status, problemNums[j], managedSystem, null, null,
			days, mins, null, null, null);

		if (events != null) {
		    formatServiceableEvents(events, validKeys, taskletOutput);
		}
	    }
	}
    }

    /**
     * Turns each ProblemSummary into one row and appends it to theVector. pmh_num, refcode,
     * firmware_fix and text are set only when a value exists, so rows may lack those keys.
     */
    public void formatServiceableEvents(ProblemSummary[] events,
	    String[] validKeys, Vector theVector) {

	String temp = null;

	DateFormatter dateFormatter = DateFormatter.getDefaultInstance();

	// A null events array would throw here; performCommand passes only non-null arrays.
	for (int i = 0; i < events.length; i++) {

	    PIHMCStringDataBean theDB = new PIHMCStringDataBean(validKeys);
	    theDB.setKeyValue("problem_num", events[i].getProblemNumber());

	    temp = events[i].getPMH();
	    if (temp != null) {
		theDB.setKeyValue("pmh_num", temp);
	    }
	    
	    temp = events[i].getRefcode();
            if (temp != null) {
                theDB.setKeyValue("refcode", temp);
            }

	    // problem state 2 is reported as closed, anything else as open
	    theDB.setKeyValue(
		    "status",
		    (events[i].getintProblemState() == 2) ? SFPSelectServiceableEventsBean.CLOSED_LABEL
			    : SFPSelectServiceableEventsBean.OPEN_LABEL);

	    // first_time and created_time both come from the creation time, while event_time uses the
	    // first reported time, which can differ.
	    theDB.setKeyValue("first_time", dateFormatter
		    .formatDateTime(events[i].getlongEventCreationTime()));

	    theDB.setKeyValue("last_time", dateFormatter
		    .formatDateTime(events[i].getlongLastReportedTime()));

	    theDB.setKeyValue("sys_name", SelectServiceableEvent
		    .getReportingName(events[i]));

	    theDB.setKeyValue("sys_mtms", SelectServiceableEvent
		    .getReportingMTMS(events[i]));

	    theDB.setKeyValue("enclosure_mtms", SelectServiceableEvent
		    .getFailingMTMS(events[i]));

	    LocalizableText text = events[i].getFirmwareFix();
	    if (text != null) {
		theDB.setKeyValue("firmware_fix", text.toString());
	    }

	    text = events[i].getServiceableEventText();
	    temp = (text == null) ? null : text.toString();
	    if (temp != null) {
		theDB.setKeyValue("text", temp);
	    }

	    // The keys from here on repeat values already set above under other names (created_time,
	    // reporting_name, reporting_mtms, failing_mtms), with analyzing_hmc added.
	    theDB.setKeyValue("created_time", dateFormatter
		    .formatDateTime(events[i].getlongEventCreationTime()));
	    theDB.setKeyValue("reporting_name", SelectServiceableEvent
		    .getReportingName(events[i]));
	    theDB.setKeyValue("reporting_mtms", SelectServiceableEvent
		    .getReportingMTMS(events[i]));
	    theDB.setKeyValue("failing_mtms", SelectServiceableEvent
		    .getFailingMTMS(events[i]));
	    theDB.setKeyValue("analyzing_hmc", SelectServiceableEvent
		    .getAnalyzingHMC(events[i]));
	    theDB.setKeyValue("event_time", dateFormatter
		    .formatDateTime(events[i].getlongFirstReportedTime()));

	    theVector.addElement(theDB);
	}
    }

    /**
     * Checks and converts the parsed options into fields that performCommand and printResults read
     * later. Every field is reset at the start, so the last call's values are the ones used. Each
     * rejected input throws PIHscClientException with id 8000.
     */
    public void mapParameters(HashMap mapParms) throws PIHscClientException,
	    SFPException {
	String type = null;
	String mgsys = null;
	String header = null;
	String filter = null;
	consoleEvents = false;
	serviceableEvents = false;
	managedSystem = SFPSelectServiceableEventsBean.ALL_LABEL;
	validKeys = null;
	problemNums = new String[] { SFPSelectServiceableEventsBean.ALL_LABEL };
	status = SFPSelectServiceableEventsBean.ALL_LABEL;

	//save parms so they are always availble for auth check.
	m_inputParameters = mapParms;

	// GET THE VALUES FROM THE MAP
	type = (String) mapParms.get("-t");
	mgsys = (String) mapParms.get("-m");
	days = (String) mapParms.get("-d");
	m_format = (String) mapParms.get("-F");
	header = (String) mapParms.get("--header");
	filter = (String) mapParms.get("--filter");

	// Get any argument specified with "-i" option
	mins = (String) mapParms.get(MINS_PARAM);

	// check for required parms
	if (type == null) {
	    String[] msgSubs = { HMCCommandUtils.TYPE_PARAM };
	    throw new PIHscClientException("8000",
		    "PIHscCmdLineBundle", "REQUIRED_PARMS_ERROR", msgSubs,
		    null);
	}

	// The type is matched case-sensitively after trimming, so only the exact words console or
	// hardware are accepted.
	type = type.trim();
	if (type.equals(CONSOLE_PARAM)) {
	    consoleEvents = true;
	    validKeys = validConsole;

	    // Console events cannot be narrowed by managed system or by filter, so -m or --filter
	    // together with -t console is an error.
	    if (mgsys != null) {
		String[] msgSubs = { "-m" };
		throw new PIHscClientException("8000",
			"PIHscCmdLineBundle", "INVALID_PARM_COMBINATION",
			msgSubs, null);
	    }

	    if (filter != null) {
		String[] msgSubs = { "--filter" };
		throw new PIHscClientException("8000",
			"PIHscCmdLineBundle", "INVALID_PARM_COMBINATION",
			msgSubs, null);
	    }

	} else if (type.equals(HARDWARE_PARAM)) {
	    serviceableEvents = true;
	    validKeys = validHardware;

	    if (mgsys != null) {
		managedSystem = mgsys.trim();
		if (managedSystem.length() == 0) {
		    String[] msgSubs = { "-m" };
		    throw new PIHscClientException(
			    "8000", "PIHscCmdLineBundle",
			    "INVALID_PARM_VALUE", msgSubs, null);
		}

		// A name of the form A*B with both sides non-empty and a single asterisk is taken as
		// type-model*serial. Example: 9117-MMA*1234567 becomes 9117-MMA/1234567; *abc and a*b*c go
		// to the lookup below instead.
		int splat = managedSystem.indexOf('*');
		//we have a non-empty leading and trailing substring (of any length)
		//and a single splat separating them.
		if (splat > 0 && splat < managedSystem.length() - 1
			&& splat == managedSystem.lastIndexOf('*')) {
		    managedSystem = managedSystem.replace('*', '/');

		} else {
		    // check the system type model (can convert nickname to type model)
		    PIHSCClientObjectFactory clientFactory = PIHSCClientObjectFactory
			    .getInstance();
		    // A nickname is changed into type-model/serial through the CEC client. If the client
		    // or its data bean is null, the trimmed name is used unchanged.
		    PIHSCCECClient cecClient = clientFactory.createCECClient(
			    managedSystem, false);
		    String[] keys = { "type_model",
			    "serial_num" };
		    if (cecClient != null) {
			PICECDataBean cecBean = cecClient.getCECDataBean(keys);
			if (cecBean != null) {
			    managedSystem = cecBean.getTypeModel() + '/'
				    + cecBean.getSerial();
			}
		    }
		}
	    }

	    if (filter != null) {
		HashMap filters = PIHMCCommandUtils.parseFilter(filter,
			validFilters);

		// Get and process list of problem numbers
		String filterValue = (String) filters.get(FILTER_PROB_NUMS);
		if (filterValue != null) {

		    // The numbers are checked with parseInt, but the strings themselves are what get
		    // passed to the query.
		    problemNums = PIHMCCommandUtils.parseList(filterValue, ",");

		    // Validate the list of numbers entered is a correct format
		    for (int i = 0; i < problemNums.length; i++) {
			try {
			    Integer.parseInt(problemNums[i]);
			} catch (NumberFormatException nfe) {
			    String[] msgSubs = { FILTER_PROB_NUMS + '=' + filterValue };
			    throw new PIHscClientException(
				    "8000",
				    "PIHscCmdLineBundle",
				    "INVALID_FILTER_VALUE", msgSubs, null);
			}
		    }
		}

		// Get and process status
		filterValue = (String) filters.get(FILTER_STATUS);
		// Matching ignores case and surrounding spaces, and any word other than open or closed
		// rejects the whole filter.
		if (filterValue != null) {
		    boolean open = false;
		    boolean closed = false;
		    String[] statuses = PIHMCCommandUtils.parseList(
			    filterValue, ",");

		    for (int i = 0; i < statuses.length; i++) {

			if (statuses[i].trim().equalsIgnoreCase("open")) {
			    open = true;
			} else if (statuses[i].trim().equalsIgnoreCase(
				"closed")) {
			    closed = true;
			} else {
			    String[] msgSubs = { FILTER_STATUS + '='
				    + filterValue };
			    throw new PIHscClientException(
				    "8000",
				    "PIHscCmdLineBundle",
				    "INVALID_FILTER_VALUE", msgSubs, null);
			}
		    }

		    // Example: open,closed or closed,OPEN gives ALL_LABEL, and open alone gives
		    // OPEN_LABEL; if the list yields no entries, status keeps its ALL_LABEL default.
		    if (open && closed) {
			status = SFPSelectServiceableEventsBean.ALL_LABEL;
		    } else if (open) {
			status = SFPSelectServiceableEventsBean.OPEN_LABEL;
		    } else if (closed) {
			status = SFPSelectServiceableEventsBean.CLOSED_LABEL;
		    }
		}
	    }

	} else {
	    String[] msgSubs = { "-t" };
	    throw new PIHscClientException("8000",
		    "PIHscCmdLineBundle", "INVALID_PARM_VALUE", msgSubs, null);
	}

	// check validity of mins & days
	if ((mins != null) && (days != null)) {
	    String[] msgSubs = { "-d, -i" };
	    throw new PIHscClientException("8000",
		    "PIHscCmdLineBundle", "MUTUALLY_EXCLUSIVE_PARMS", msgSubs,
		    null);
	}

	// process mins & days
	if (mins != null) {
	    // With -i, days is set to "0" and mins keeps the trimmed text, so the serviceable query
	    // gets both strings.
	    numDays = 0;
	    days = "0";
	    mins = mins.trim();
	    try {
		numMins = Integer.parseInt(mins);
	    } catch (NumberFormatException nfe) {
		String[] msgSubs = { "-i" };
		throw new PIHscClientException("8000",
			"PIHscCmdLineBundle", "INVALID_PARM_VALUE", msgSubs,
			null);
	    }

	} else {
	    // Without -i, mins becomes "0" so the query and the console branch in performCommand treat
	    // the minute window as unset.
	    numMins = 0;
	    mins = "0";
	    if (days != null) {
		days = days.trim();
		try {
		    numDays = Integer.parseInt(days);
		} catch (NumberFormatException nfe) {
		    String[] msgSubs = { "-d" };

		    throw new PIHscClientException(
			    "8000", "PIHscCmdLineBundle",
			    "INVALID_PARM_VALUE", msgSubs, null);
		}

	    } else {
		// console events default to 7 days, serviceable events to all
		numDays = 7;
		days = SFPSelectServiceableEventsBean.ALL_LABEL;
	    }
	}

	// Process the -F format for either hardware or console events
	if ((m_format != null) && (m_format.length() > 0)) {
	    // The delimiter comes from the -F text. When none is found, the comma stays, so -F
	    // problem_num,status splits on commas.
	    m_delimiter = PICmdOutputUtils.getFormatDelimiter(m_format, validKeys,
		    validKeys.length);
	    if (m_delimiter.length() == 0) {
		m_delimiter = ",";
	    }

	    // checkKeys is left to decide which names in the -F list are valid for this event type.
	    actualKeys = PICmdOutputUtils.checkKeys(validKeys, m_format,
		    m_delimiter);
	} else {
	    // No -F, or an empty -F, prints every valid key.
	    actualKeys = validKeys;
	}

	// verify header specified with format
	if (header != null) {
	    // --header needs -F to be present, but an empty -F still counts, because only a null
	    // m_format is rejected here.
	    if (m_format == null) {
		throw new PIHscClientException(
			"8000", "PIHscCmdLineBundle",
			"INVALID_HEADER_PARM", null, null);
	    }

	    // --header takes no value, so anything other than blank text is rejected.
	    if (header.trim().length() == 0) {
		m_header = true;
	    } else {
		String[] msgSubs = { "--header" };
		throw new PIHscClientException("8000",
			"PIHscCmdLineBundle", "INVALID_PARM_VALUE", msgSubs,
			null);
	    }
	}
    }

    public void printResults(int rc, PrintStream out) {

	// The last argument tells the printer whether -F was absent; the output uses the rows that
	// performCommand left in taskletOutput.
	PICmdOutputUtils.printResults(out, m_writeStatus,
		taskletOutput.elements(), actualKeys, m_delimiter, m_header,
		(m_format == null));
    }

    public void printHelp(PrintStream out, boolean status) {
	String methodName = "printHelp";
	logInfo(TRACE_MASKT, null, methodName, "-> out = " + out + ", status = "
		+ status);

	// This text is the fallback; the localized LSSVCEVENTS_HELP message is used whenever the
	// bundle provides one.
	String defaultMsg = "Usage: lssvcevents -t hardware|console\n"
		+ "                   [-m <managed system>]\n"
		+ "                   [-d <number of days> | -i <number_of_minutes>]\n"
		+ "                   [--filter \"<filter data>\"]\n"
		+ "                   [-F [<attribute names>]]\n"
		+ "                   [--header]\n"
		+ "                   [--help]\n"
		+ "\n"
		+ "List console or serviceable events.\n"
		+ "\n"
		+ "    -t hardware|console      - The type of event to display:\n"
		+ "                                 hardware - for serviceable events\n"
		+ "                                 console  - for console events\n"
		+ "    -m <managed system>      - The managed system's name.\n"
		+ "    -d <number of days>      - The number of days to go back and search for\n"
		+ "                               events.  For hardware (serviceable) events\n"
		+ "                               (-t hardware), if this parameter is not\n"
		+ "                               specified, all serviceable events will be\n"
		+ "                               selected.  For console events (-t console),\n"
		+ "                               if this parameter is not specified, console\n"
		+ "                               events that occurred within the past 7 days\n"
		+ "                               will be selected.\n"
		+ "    -i <number of minutes>   - The number of minutes to go back and search for\n"
		+ "                               events.  This search is based on the time that\n"
		+ "                               the event was initially created on the HMC, and\n"
		+ "                               is not affected by later updates to the event.\n"
		+ "    --filter \"<filter data>\" - filters the serviceable events to be listed.\n"
		+ "                               The format is:\n"
		+ "                                 \"filter_name1=value,filter_name2=value,...\"\n"
		+ "                               or\n"
		+ "                                 \"\"filter_name1=value1,value2,...\",...\"\n"
		+ "                               Valid filter names are:\n"
		+ "                                 status, problem_nums\n"
		+ "    -F [<attribute names>]   - delimiter-separated list of the names of the\n"
		+ "                               attributes to be listed for the selected events.\n"
		+ "                               If no attribute names are specified, then all\n"
		+ "                               attributes will be listed.\n"
		+ "    --header                 - prints a header of attribute names when -F is\n"
		+ "                               also specified\n"
		+ "    --help                   - prints this help";

	// In status mode a 0 character comes before the help text, while the error paths in
	// callCommandFromRouter write a 1 character instead.
	if (status) {
	    out.print((char) 0);
	}

	out.println(HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle",
		"LSSVCEVENTS_HELP", defaultMsg, null));

	logInfo(TRACE_MASKT, null, methodName, "<-");
    }

    /**
     * Runs one command invocation on a new instance, so option state from earlier calls is never
     * reused. theArgs[0] must be the command name, and a zero-length array fails there and is
     * reported through the RuntimeException handler. The method returns the tasklet's rc, or 1
     * after any caught failure.
     */
    public int callCommandFromRouter(PIHSCFrameClient frameClient,
	    PIHSCCECClient theClient, String[] theArgs, PrintStream out,
	    boolean status) {

	String methodName = "callCommandFromRouter";

	int argc = getArgCount(theArgs);

	logInfo(TRACE_MASKT, null, methodName,
		"-> frameClient = " + frameClient + ", cecClient = "
			+ theClient + ", argc = " + argc + ", out = " + out
			+ ", status = " + status);

	int rc = 0;

	// Everything after the command name is copied in order into the list that parseParameters
	// checks.
	List parmList = new ArrayList(theArgs.length);
	HMCEventsListImpl theCmd = new HMCEventsListImpl(theClient, status);

	try {
	    // get command name for quick perimission checking.
	    theCmd.m_commandName = theArgs[0];

	    // collect the parameters following the command name
	    for (int i = 1; i < theArgs.length; i++) {
		parmList.add(theArgs[i]);
	    }

	    // parse the parms
	    HashMap parms = PIHMCCommandUtils.parseParameters(parmList,
		    theCmd.m_validParms);
	    // map the parms into something we can work with
	    theCmd.mapParameters(parms);

	    // perform the command
	    rc = theCmd.invokeViaTasklet();

	    // write results
	    theCmd.printResults(rc, out);

	} catch (PIHscClientException exception) {
	    // Usage errors (8000) and permission denials (350B) print only their message; any other
	    // exception also prints a stack trace and falls back to COMMAND_LINE_ERROR when it has no
	    // message.
	    if (status) {
		out.print((char) 1);
	    }

	    if ("8000".equals(exception.getHscExId())) {
		out.println(exception.getMessage());
	    } else if ("350B".equals(exception.getHscExId())) {
		out.println(exception.getMessage());
	    } else {
		exception.printStackTrace(System.out);
		String msg = exception.getMessage();
		if (msg == null) {
		    msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle",
			    "COMMAND_LINE_ERROR");
		}
		out.println(msg);
	    }
	    rc = 1;
	} catch (HSCException hsce) {
	    if (status) {
		out.print((char) 1);
	    }

	    hsce.printStackTrace(System.out);
	    String msg = hsce.getMessage();
	    if (msg == null) {
		msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle",
			"COMMAND_LINE_ERROR");
	    }
	    out.println(msg);
	    rc = 1;
	} catch (SFPException sfpe) {
	    if (status) {
		out.print((char) 1);
	    }

	    sfpe.printStackTrace(System.out);
	    String msg = sfpe.getLocalizedMessage();
            if (msg == null) {
                msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle",
                        "COMMAND_LINE_ERROR");
            }
            out.println(msg);

	    rc = 1;
	} catch (RuntimeException e) {
	    if (status) {
		out.print((char) 1);
	    }

	    e.printStackTrace(System.out);

	    // report a generic command line error on the terminal
	    String msg = HSCResourceBundleUtil.getMessage("PIHscCmdLineBundle",
		    "COMMAND_LINE_ERROR");
	    out.println(msg);
	    rc = 1;
	}

	logInfo(TRACE_MASKT, null, methodName, "<- (rc=" + rc + ")");
	return rc;

    }

}
