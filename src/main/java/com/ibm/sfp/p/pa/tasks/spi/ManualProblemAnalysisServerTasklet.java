/*
 * Serves the Manual Problem Analysis panels: an error list per system and area, a newest-first
 * list for one system or one area, the analysis panel for a chosen row, a service request for that
 * row, and its channel I/O trace. Most steps build a ManualPaWorkRequest with a numeric request
 * type (1 to 5), start a ManualPaWorkThread through WorkThread.invokeAsync, and then block on this
 * tasklet's monitor until a ReportListenerAdapter reports finished, with results landing in a
 * CompletionReport array. The calls depend on each other's state: getErrorListBean fills the
 * target groups and the system and area maps, getViewAllBean and getViewSelectedBean fill the row
 * map, getAnalysisBean picks the working row, and requestService and getAnalysisTrace act on that
 * row. Each user selection is also written to a static breadcrumb map, which requestService
 * returns.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListenerAdapter;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.sfp.p.interfaces.ManualPaServiceDataProvider;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ManualPaWorkRequest;
import com.ibm.sfp.p.pa.problem.ManualPaWorkThread;
import com.ibm.sfp.p.pa.tasks.XFrameManualProblemAnalysisServerTasklet;
import com.ibm.sfp.p.pa.util.ErrorListData;
import com.ibm.sfp.p.pa.util.ErrorListElement;
import com.ibm.sfp.p.pa.util.ListReport;
import com.ibm.sfp.p.pa.util.ManualPaSummaryElement;
import com.ibm.sfp.p.panel.pa.manual.ErrorAllBean;
import com.ibm.sfp.p.panel.pa.manual.ErrorBean;
import com.ibm.sfp.p.panel.pa.manual.ErrorListBean;
import com.ibm.sfp.p.panel.pa.manual.PAManualBean;
import com.ibm.sfp.p.panel.pa.manual.TracewBean;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Keeps its panel state in instance fields, so getErrorListBean must run before the other panel
 * methods on the same instance; the breadcrumb map is static and is therefore shared by every
 * instance in the JVM.
 */
public class ManualProblemAnalysisServerTasklet extends XFrameManualProblemAnalysisServerTasklet {

    /** output file name.
     */
    public static final String OUTPUT_FILE_NAME = "channelio.trace";  
    /** trace mask for traces that should be formatted.
     */
    private static final String TRACE_MASKT = "XPAMPSTT";
    /** trace mask for traces that should be formatted.
     */
    private static final String TRACE_MASKF = "XPAMPSTF";
    /** trace mask for traces that should be formatted.
     */
    private static final String TRACE_MASKD = "XPAMPSTD";

	private static final boolean UNIT_TEST = true;
    /** System file version string used for version traces.
     */
    private static final String VERSION = "Ver 2.0, Rel 0.1";

	
    /**
     * Closes the busy dialog after an exception has been thrown.
     * @param theException the exception that was thrown.
     */
    public void logException(Throwable theException) {
         Trace.trace(TRACE_MASKT, "--> logException()");
         try {
             // Any failure while closing the dialog is swallowed, so this method never throws.
             destroyBusyDialog();
         } catch (Exception e) {
             // ignore errors closing the dialog
         }
         
         Trace.trace(TRACE_MASKT, "<-- logException()");
    }
    
    
    /** Selections made by the user; returned by requestService().
    */
    private static HashMap breadCrumb = new HashMap();

    /**
     * Resource key for the title of the failure message box in getErrorListBean; the other methods
     * pass the literal "Manual PA" instead.
     */
    private static final String MANUAL_PA = "xfw.pa.tasks.spi.ManualProblemAnalysisServerTasklet.text";
    
    /** Int constant for a channel summary record.
    */
    public static final int RECORD_TYPE_CHANNEL = 1;
    /** Int constant for a CPC summary record.
    */
    public static final int RECORD_TYPE_CPC = 2;
    
    
    /**
     * Maps a system name to the service data provider of the report that listed it; filled by
     * getErrorListBean and read by getViewSelectedBean, which casts the value to
     * ManualPaServiceDataProvider. Entries are only added or replaced, never removed.
     */
    private HashMap _systemMap = new HashMap(32);
    /**
     * Maps a "system;area" key to its ErrorListElement; getViewSelectedBean must build the key in
     * exactly the same way for lookups to succeed.
     */
    private HashMap _areaMap = new HashMap(50);
    /**
     * Maps a row position (autoboxed int) to a ManualPaSummaryElement. Each list built by
     * getViewAllBean or getViewSelectedBean overwrites keys from 0 upward. The map is never
     * cleared, so keys beyond the newest list's length still hold rows from an earlier list.
     */
    private HashMap _problemMap = new HashMap(50);
    /**
     * Row position last chosen in getAnalysisBean; requestService and getAnalysisTrace read it,
     * and it stays 0 until a selection is made.
     */
    private int _workingIdentifier = 0;
    /**
     * Set by getViewSelectedBean and only written to traces afterwards.
     */
    private String _system = null;
    
    /**
     * Number of CompletionReport slots to allocate; stays 1 when there are no targets and
     * otherwise equals the number of target ids.
     */
    private int _totalRequest = 1;
    /**
     * One entry per work thread, each a ManagedObject[] group; getViewAllBean reuses this without
     * rebuilding it, so it stays null until getErrorListBean has run.
     */
    private List _outerList = null;
    /**
     * One-slot array, used only when there are no targets, to hold the console object as the
     * single group.
     */
    private ManagedObject[] _innerObjectArray = new ManagedObject[1];
    /**
     * Ids handed to the report adapter alongside the report array; in the no-target case it holds
     * only the console's id.
     */
    private ObjectId[] _objectIdArray = null;

    /**
     * Requests an ErrorListBean which includes the formatted data and display information for the initial
     * Manual PA panel which will display system and area received.
     * @return a tasklet bean for the initial Manual PA panel.
     * @throws TaskletException for anything that went wrong.
     */
    @Override
    public ErrorListBean getErrorListBean() throws TaskletException {
		// The method shows a busy dialog, starts one work thread per target group, waits for every
		// report, merges the successful ones into one table, and then sets the time range and the
		// view-all flag.
		Trace.trace(TRACE_MASKT, "--> getErrorListBean() " + VERSION);

        
		// The busy dialog is closed after all reports arrive, or earlier if a work thread cannot
		// be started.
		showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(),
            "pa.manual.title"),new LocalizableText(BaseTextBundle.getBundleName(),
            "pa.busy.text"));
        
		// With no targets, run against the console itself
		if (getPresentationTaskParms().getTargetIds().length == 0) {
			// Builds a single group holding only the console, so the loop below starts exactly one
			// thread.
			Trace.trace(TRACE_MASKD, "No targets. Running against the console.");
			this._outerList = new ArrayList(1);
			this._innerObjectArray[0] = HMC.getHMC();
			this._objectIdArray = new ObjectId[1];
			this._objectIdArray[0] = HMC.getHMC().getObjectId();
			this._outerList.add(this._innerObjectArray);
		} else {
			// One report slot per target id, even though the loop starts only one thread per
			// group; for example, five targets in two groups give two threads and five slots.
			this._totalRequest = getPresentationTaskParms().getTargetIds().length;
			
			// Each element of the grouped list is an ObjectId[]; getObjectsForIds turns it into
			// the ManagedObject[] that the work request casts back below.
			List parmOuterList = getPresentationTaskParms().getGroupedTargetIds();
			this._objectIdArray = getPresentationTaskParms().getTargetIds();
			Trace.trace(TRACE_MASKD, "got objectIdArray of "+_objectIdArray.length+"elements");
			int outerSize = parmOuterList.size();
			Trace.trace(TRACE_MASKD, "outer list size = "+outerSize);
			this._outerList = new ArrayList(outerSize);
			for (int i=0; i < outerSize; i++) {
				this._outerList.add(getObjectsForIds((ObjectId[]) parmOuterList.get(i)));
			}			
		}
		
		// The adapter fills these slots as reports arrive, and the wait below ends only when it
		// reports finished; every slot is then read without a null check.
		CompletionReport[] listReport = new CompletionReport[this._totalRequest];
		Trace.trace(TRACE_MASKD, "got "+this._totalRequest+" targets to handle.");
		Trace.trace(TRACE_MASKD, "got an outerList of "+this._outerList.size() + " elements");
		// The adapter receives this tasklet, the object whose monitor the wait loop below uses,
		// together with the report slots and the ids to match them against.
		ReportListenerAdapter reportAdapter = new ReportListenerAdapter(this,listReport, this._objectIdArray);
		ManualPaWorkThread worker = null;
		ManualPaWorkRequest workRequest = null;
        for (int i=0; i < this._outerList.size(); i++) {
			worker = new ManualPaWorkThread();
			Trace.trace(TRACE_MASKD, "start work thread ["+i+"]");
			workRequest = new ManualPaWorkRequest();
			// Request type 1 asks the work thread for the error list; each other method uses its
			// own type number.
			workRequest.setRequestType(1);
			workRequest.setParameter(this._outerList.get(i));
			// The same group is passed both as the generic parameter and as the typed target
			// array.
			workRequest.setTargetArray((ManagedObject[]) this._outerList.get(i));
			workRequest.setReportListener(reportAdapter);
			Trace.trace(TRACE_MASKD, "listener is [" + reportAdapter +"]");
			// Start the work thread and get data.
			try {
			    // Threads already started for earlier groups keep running if a later start throws;
			    // only the dialog is closed before the exception is rethrown.
			    WorkThread.invokeAsync(worker, worker, workRequest, "Manual PA getErrorListBean() work thread");
			} catch (Exception e) {
			    Trace.trace(TRACE_MASKF, "Got an exception from the work thread.");
			    destroyBusyDialog();
			    throw new TaskletException(e);
			}
		}
		
		try {
			// Holds the monitor across the isFinished check and wait, and rechecks after every
			// wake-up, so spurious or interrupted wake-ups only loop again.
			synchronized(this) {
				while (!reportAdapter.isFinished()) {
					try {
						Trace.trace(TRACE_MASKD, "wait!");
						this.wait();
						Trace.trace(TRACE_MASKD, "wake up!!!");
					} catch (InterruptedException ie) {
						// keep waiting until the adapter reports completion
					}
				}
			}
			Trace.trace(TRACE_MASKD, "Finshed.");
		} catch (Throwable thrown) {
			// Any error while waiting is wrapped in TaskletException.
			throw new TaskletException(thrown);
		}
		
	    Trace.trace(TRACE_MASKD, "done. get the data");
	    ErrorListBean elb = new ErrorListBean();
	    boolean displayFailure = false;
	    int failureCount = 0;
	    // The sentinels make the first successful report set both bounds. For example, reports
	    // covering 100–200 and 50–150 give startTime 50 and endTime 200.
	    long endTime = Long.MIN_VALUE;
	    long startTime = Long.MAX_VALUE;
	    Trace.trace(TRACE_MASKF, "got "+listReport.length+" reports to process");
	    for (int i=0; i < listReport.length; i++) {
		    // A failed report counts toward the failure message but adds no rows; successful
		    // reports are cast to ListReport and their data to ErrorListData.
		    if (listReport[i].getCompletionCode().equals(CompletionReportCode.FAIL)) {
		        Trace.trace(TRACE_MASKD, "got a failure");
		        displayFailure = true;
		        failureCount++;
		    } else {
	            ErrorListData listData = (ErrorListData) ((ListReport) listReport[i]).getData(); 
	            if (endTime < listData.getEndTime()) {
	                endTime = listData.getEndTime();
	            }
	            if (startTime > listData.getStartTime()) {
	                startTime = listData.getStartTime();
	            }
			    // Each successful report overwrites the offset, so the last successful report
			    // decides the time zone used for both displayed times.
			    elb.setGmtOffset(((ListReport) listReport[i]).getGmtOffset());
			    Trace.trace(TRACE_MASKF, "jkg777 the elb offset is " + elb.getGmtOffset());
			    // All elements of one report share that report's service data provider, stored
			    // below under each element's system name.
			    Iterator listIt = ((ListReport) listReport[i]).getList().iterator();
			    Object sdp = ((ListReport) listReport[i]).getSdp();
			    while (listIt.hasNext()) {
			        ErrorListElement errorElement =  (ErrorListElement) listIt.next();
			        String systemKey = errorElement.getSystem();
			        String areaString = errorElement.getAreaString();
	                // for the map, a ; is a key seperator
	                String areaKey = systemKey + ";" + areaString;
			        _systemMap.put(systemKey,sdp);
			        _areaMap.put(areaKey,errorElement);
			        Trace.trace(TRACE_MASKD,"errorElement.getObjectId is [" + errorElement.getObjectId() + "]");
			        Trace.trace(TRACE_MASKD,"errorElement.getID is " + errorElement.getId());
			        Trace.trace(TRACE_MASKD,"Listreport is " + listReport[i]);
			        elb.addDataRow(systemKey,areaString,errorElement.getErrorCount());
			    }
		    }
		}

		// now the list bean is built (if there are errors)
        destroyBusyDialog();
        
        // The failure message does not stop the method; rows from successful reports are still
        // returned.
        if (displayFailure) {
            Trace.trace(TRACE_MASKD, "got a failure report");
            showMessageBox(true,
                new LocalizableText(BaseTextBundle.getBundleName(),
                MANUAL_PA), new BaseMessageText("XPA9999"),
                MsgType.INFORMATION_MESSAGE, null);            
        }
        
        // An empty table shows the no-data message, but the bean is still returned. Rows are only
        // added from successful reports, so times are formatted only when at least one report
        // succeeded and the sentinel times are never printed.
        if (elb.getErrorTableRowCount() == 0) {
            showMessageBox(true,
                new BaseMessageText("XPA1001"), new BaseMessageText("XPA1009"),
                MsgType.INFORMATION_MESSAGE, null);
		} else {
			Trace.trace(TRACE_MASKF, "jkg777 using the offset of " + elb.getGmtOffset());
	        // SimpleTimeZone takes its raw offset in milliseconds, so the offset from the report
	        // is used as milliseconds; for example, -18000000 gives a zone five hours behind GMT.
	        TimeZone tz = new SimpleTimeZone(elb.getGmtOffset(), "PATZ");
	        UserContext userContext = UserContext.getCurrentUserContext();
	        // 12-hour clock with AM/PM, then month-day-year and the zone, in the current user's
	        // locale.
	        SimpleDateFormat formatter = new SimpleDateFormat ("hh:mm:ss a    MM-dd-yyyy  zz", userContext.getLocale());
	        formatter.setTimeZone(tz);
	        elb.setBeginningTimeOutput(formatter.format(new Date(startTime)));
	        elb.setEndTimeOutput(formatter.format(new Date(endTime)));
		}
		
		// Need to determine if view all is valid.  We need to know if we are using zhmc or zse
		try {
			// A first byte of 1 from readSim(5) turns view-all on; any other value, or any
			// exception during the read, turns it off.
			SimServer simServer = SimServer.getSimServer();
			byte[] platform = simServer.readSim(5);
			if (platform[0] == 1) {
				Trace.trace(TRACE_MASKD, "Running on a zSE. Turn the view all setting on.");
				elb.setViewAll(true);
			} else {
				Trace.trace(TRACE_MASKD, "Running on a zHMC. Turn the view all setting off.");
				elb.setViewAll(false);				
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "got an exception reading sim.  Just turn the button off.");
			elb.setViewAll(false);
		}
			
        return elb;
    }
    /**
     * Requests an ErrorAllBean which includes the formatted data and display information for the View All
     * Manual PA panel which presents information for each system.
     * @param system the name of the system that is being processed.
     * @return the requested ErrorAllBean for the View All Manual PA panel.
     * @throws TaskletException for anything that went wrong.
     */
    @Override
    public ErrorAllBean getViewAllBean(String system) throws TaskletException {
        // Reissues the grouped request with type 2 over the targets stored by getErrorListBean,
        // then builds rows from the report of just one system.
        Trace.trace(TRACE_MASKT, "[Z-series] ManualProblemAnalysisTasklet.getViewAllBean(" + system + ")");
        // Records the chosen system under "E1" in the shared breadcrumb map, which requestService
        // returns.
        breadCrumb.put("E1", system);
        
        showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(),
            "pa.manual.title"),new LocalizableText(BaseTextBundle.getBundleName(),
            "pa.busy.text"));

		// Relies on _totalRequest, _outerList and _objectIdArray from getErrorListBean; before
		// that call _outerList is null and this line throws a NullPointerException.
		CompletionReport[] listReport = new CompletionReport[this._totalRequest];
		Trace.trace(TRACE_MASKD, "got "+this._totalRequest+" targets to handle.");
		Trace.trace(TRACE_MASKD, "got an outerList of "+this._outerList.size() + " elements");
		ReportListenerAdapter reportAdapter = new ReportListenerAdapter(this,listReport, this._objectIdArray);
		ManualPaWorkThread worker = null;
		ManualPaWorkRequest workRequest = null;
        for (int i=0; i < this._outerList.size(); i++) {
			worker = new ManualPaWorkThread();
			Trace.trace(TRACE_MASKD, "start work thread ["+i+"]");
			workRequest = new ManualPaWorkRequest();
			// Request type 2 asks for the per-system summary list.
			workRequest.setRequestType(2);
			workRequest.setParameter(this._outerList.get(i));
			workRequest.setTargetArray((ManagedObject[]) this._outerList.get(i));
			workRequest.setReportListener(reportAdapter);
			Trace.trace(TRACE_MASKD, "listener is [" + reportAdapter +"]");
			// Start the work thread and get data.
			try {
			    WorkThread.invokeAsync(worker, worker, workRequest, "Manual PA getViewAllBean() work thread");
			} catch (Exception e) {
			    Trace.trace(TRACE_MASKF, "Got an exception from the work thread.");
			    destroyBusyDialog();
			    throw new TaskletException(e);
			}
		}
		
		// Same wait as in getErrorListBean: loop on isFinished under this object's monitor, and
		// treat interruptions as another wake-up.
		try {
			synchronized(this) {
				while (!reportAdapter.isFinished()) {
					try {
						Trace.trace(TRACE_MASKD, "wait!");
						this.wait();
						Trace.trace(TRACE_MASKD, "wake up!!!");
					} catch (InterruptedException ie) {
						// keep waiting until the adapter reports completion
					}
				}
			}
			Trace.trace(TRACE_MASKD, "Finshed.");
		} catch (Throwable thrown) {
			throw new TaskletException(thrown);
		}
		
	    Trace.trace(TRACE_MASKD, "done. get the data");
	    
	    ErrorAllBean eab = null;

	    // Only the report of the requested system is read: the slot whose target has that name,
	    // else the first.
	    int r = 0;
	    // If several targets have the same title, the last match wins; objects that resolve to
	    // null are skipped. For example, with targets A, B, C and system "B", r becomes 1.
	    for (int i = 0; i < listReport.length; i++) {
	        ManagedObject target = (ManagedObject) getObjectForId(listReport[i].getObjectId());
	        if (target != null && target.getUIInfo().getTitle().equals(system)) {
	            r = i;
	        }
	    }
	    // On failure, eab stays null and null is returned after the message box.
	    if (listReport[r].getCompletionCode().equals(CompletionReportCode.FAIL)) {
            destroyBusyDialog();
            showMessageBox(true,
                new LocalizableText("Manual PA") , new BaseMessageText("XPA9999"),
                MsgType.INFORMATION_MESSAGE, null);
	    } else {
		    List errorList = ((ListReport) listReport[r]).getList();
		    // Sorts the report's own list in place, newest first, so row positions match the order
		    // shown.
		    Collections.sort(errorList,compareByDate);
		    Iterator anIt = errorList.iterator();
		    eab = new ErrorAllBean();
		    long endTime = ((ListReport) listReport[r]).getEndTime();
		    long startTime = ((ListReport) listReport[r]).getStartTime();
		    Trace.trace(TRACE_MASKD, "setting the bean times");
		    Trace.trace(TRACE_MASKD, "start time " + startTime);
		    Trace.trace(TRACE_MASKD, "end   time " + endTime);
		    eab.setBeginTime(startTime);
		    eab.setEndTime(endTime);
	
		    // The position counter becomes the _problemMap key, and getAnalysisBean looks up its
		    // selection under these keys, so a selection must be the row's position in this
		    // newest-first order.
		    int offset =0;
		    while (anIt.hasNext()) {
		        // Rows default to the area label "CPC"; channel records instead show "PCHID " and
		        // the upper-cased chpid, so chpid "1a" gives "PCHID 1A".
		        String area = "CPC";
		        ManualPaSummaryElement anElement = (ManualPaSummaryElement)anIt.next();
		        if (anElement.getErrorType() == RECORD_TYPE_CHANNEL) {
		            area = "PCHID " + anElement.getChpid().toUpperCase();
		        }
		        // The int key is autoboxed to Integer, matching the autoboxed lookups in
		        // getAnalysisBean and requestService.
		        this._problemMap.put(offset,anElement);
		        eab.addDataRow(new Date(anElement.getTime()),anElement.getOffset(),
		        		       new LocalizableText(system),new LocalizableText(area));
		        offset++;
		    }
            destroyBusyDialog();
	    }
	    
	    return eab;

    }
    /**
     * Requests an ErrorBean which includes the formatted data and display information for the individual
     * Manual PA panel which presents information about channels or the CPC for a detailed look for one
     * system.
     * @param system the system that errors are being selected for.
     * @param area the area that errors are being selected for.
     * @return the requested ErrorBean for the individual Manual PA panel.
     * @throws TaskletException for anything that went wrong.
     */
	@Override
	public ErrorBean getViewSelectedBean(String system, String area) throws TaskletException {
		// Looks up the provider and element stored by getErrorListBean for this system and area,
		// runs a type-3 request for that single element, and builds a newest-first row list.
		Trace.trace(TRACE_MASKT, "<-- [Z-series] ManualProblemAnalysisTasklet.getViewSelectedBean(" + system + ";" + area +")");
        // Records system and area under "E2A" and "E2B" in the shared breadcrumb map.
        breadCrumb.put("E2A", system);
        breadCrumb.put("E2B", area);  
        
        showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(),
            "pa.manual.title"),new LocalizableText(BaseTextBundle.getBundleName(),
            "pa.busy.text"));
        // An empty system name closes the busy dialog shown above, shows the no-data message and
        // returns null.
        if (system.equals("")) {
            destroyBusyDialog();
            showMessageBox(true, new BaseMessageText("XPA1001"),
           		       new BaseMessageText("XPA1009"), MsgType.INFORMATION_MESSAGE, null);
            Trace.trace(TRACE_MASKT, "<--getViewSelectedBean()");
            return null;
        }
        
        // Must match the "system;area" format used when _areaMap was filled; otherwise the element
        // lookup returns null and the method throws.
        String key = system + ";" + area;
        this._system = system;
        
        Trace.trace(TRACE_MASKD, "key = [" + key + "]");
        // A system that getErrorListBean never listed has no provider, and the method throws "No
        // SDP found".
        ManualPaServiceDataProvider sdp = (ManualPaServiceDataProvider) this._systemMap.get(system);
        if (sdp != null) {
        	Trace.trace(TRACE_MASKD, "found the sdp to use");
		    ErrorListElement element = (ErrorListElement)_areaMap.get(key);
		    if (element != null) {
		        Trace.trace(TRACE_MASKD, "found the element to use");
		    	// A single id and a single slot, so the adapter finishes after one report for this
		    	// element's object.
		    	ObjectId[] objectIdArray = new ObjectId[1];
		        objectIdArray[0] = element.getObjectId();
		        Trace.trace(TRACE_MASKD,"element.getObjectID() is "+element.getObjectId());
		        Trace.trace(TRACE_MASKD,"objectId to wait for is "+objectIdArray[0]);
		        CompletionReport[] listReport = new CompletionReport[1];
		        Trace.trace(TRACE_MASKD,"listReport.length = "+listReport.length);
		        Trace.trace(TRACE_MASKD,"objectIdArray.length = "+objectIdArray.length);
		        ReportListenerAdapter reportAdapter = new ReportListenerAdapter(this,listReport, objectIdArray);
		        Trace.trace(TRACE_MASKD,"report Adapter is"+reportAdapter);
				ManualPaWorkThread worker = new ManualPaWorkThread();
				Trace.trace(TRACE_MASKD, "start work thread ");
				ManualPaWorkRequest workRequest = new ManualPaWorkRequest();
				// Request type 3 carries the element as its parameter and the provider found
				// above.
				workRequest.setRequestType(3);
				workRequest.setParameter(element);
				workRequest.setSDP(sdp);
				workRequest.setReportListener(reportAdapter);
				Trace.trace(TRACE_MASKD, "listener is [" + reportAdapter +"]");
				// Start the work thread and get data.
				try {
				    WorkThread.invokeAsync(worker, worker, workRequest, "Manual PA getViewSelectedBean() work thread");
				} catch (Exception e) {
				    Trace.trace(TRACE_MASKF, "Got an exception from the work thread.");
				    destroyBusyDialog();
				    throw new TaskletException(e);
				}
				// Same monitor wait as the grouped requests, here for one report.
				try {
					synchronized(this) {
						while (!reportAdapter.isFinished()) {
							try {
								Trace.trace(TRACE_MASKD, "wait!");
								this.wait();
								Trace.trace(TRACE_MASKD, "wake up!!!");
							} catch (InterruptedException ie) {
								// keep waiting until the adapter reports completion
							}
						}
					}
					Trace.trace(TRACE_MASKD, "Finshed.");
				} catch (Throwable thrown) {
					throw new TaskletException(thrown);
				}
			    Trace.trace(TRACE_MASKD, "done. get the data");
			    ErrorBean eb = null;
			    // On failure eb stays null, so the caller gets null after the message box.
			    if (listReport[0].getCompletionCode().equals(CompletionReportCode.FAIL)) {
			    		Trace.trace(TRACE_MASKF, "got a failure with the report list");
			            destroyBusyDialog();
			            showMessageBox(true,
			                new LocalizableText("Manual PA"), new BaseMessageText("XPA9999"),
			                MsgType.INFORMATION_MESSAGE, null);
			    } else {
			    		Trace.trace(TRACE_MASKF, "received good data.");
					    List errorList = ((ListReport) listReport[0]).getList();
					    // Sorts newest first in place, so the row positions stored below match the
					    // displayed order.
					    Collections.sort(errorList,compareByDate);
					    Iterator anIt = errorList.iterator();
					    // The bean title is the display title of the object named in the report.
					    ManagedObject aManagedObject = (ManagedObject)getObjectForId (((ListReport) listReport[0]).getObjectId());
					    String name = aManagedObject.getUIInfo().getTitle();
					    eb = new ErrorBean(name);
					    int offset =0;
					    while (anIt.hasNext()) {
					    		Trace.trace(TRACE_MASKD, "build the element ");
					        ManualPaSummaryElement anElement = (ManualPaSummaryElement)anIt.next();
					        // Each channel record overwrites the channel path and interface, so
					        // after the newest-first loop the oldest channel record's values
					        // remain.
					        if (anElement.getErrorType() == RECORD_TYPE_CHANNEL) {
					            eb.setChannelPath(anElement.getChpid().toUpperCase());
					            eb.setInterfaceOutput(anElement.getLocation());
					        }
					        // Overwrites keys from 0 upward, replacing any rows left by
					        // getViewAllBean at the same positions.
					        this._problemMap.put(offset,anElement);
					        eb.addDataRow(new Date(anElement.getTime()),anElement.getOffset(),anElement.getSummaryMessage());
					        offset++;
					    }
			            destroyBusyDialog();			    	
			    }
			    return eb ;
	        } else {
	        		throw new TaskletException("Element not found");
	        }
		} else {
			Trace.trace(TRACE_MASKD, "didn't find the sdp");
	        Trace.trace(TRACE_MASKD, "dsp info size =" + _areaMap.size());
			throw new TaskletException("No SDP found");
		}
    }
    
	/**
	 * Looks up the summary row chosen by position, runs a type-4 request through that row's own
	 * provider, and returns whatever PanelBean the report carries.
	 */
	@Override
	public PanelBean getAnalysisBean(int selection) throws TaskletException {
		Trace.trace(TRACE_MASKT, "--> ManualProblemAnalysisTasklet.getAnalysisBean(" + selection + ")");

        // Records the selection under "E3" in the shared breadcrumb map.
        breadCrumb.put("E3", Integer.toString(selection));
        // The working row is set before the lookup, so a missing selection still becomes the row
        // that requestService and getAnalysisTrace will try.
        this._workingIdentifier = selection;
        // The int is autoboxed to Integer, which matches the keys stored by the row lists; a
        // position not in the map gives null and "Element not found".
        ManualPaSummaryElement element = (ManualPaSummaryElement)_problemMap.get(selection);
        if (element != null) {
            Trace.trace(TRACE_MASKD, "found the element to use");
        	PanelBean theBean = null;		
            showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(),
                "pa.manual.title"),new LocalizableText(BaseTextBundle.getBundleName(),
                "pa.busy.text"));

	        Trace.trace(TRACE_MASKD, "system = [" + this._system + "]");
	        // The provider comes from the row itself, not from _systemMap, so this works for rows
	        // from both getViewAllBean and getViewSelectedBean.
	        ManualPaServiceDataProvider sdp = element.getSdp();	
	        if (sdp != null) {
	        	Trace.trace(TRACE_MASKD, "found the sdp to use");
	        	ObjectId[] objectIdArray = new ObjectId[1];
	        	objectIdArray[0] = element.getObjectId();
	        	Trace.trace(TRACE_MASKD,"element.getObjectID() is "+element.getObjectId());
	        	Trace.trace(TRACE_MASKD,"objectId to wait for is "+objectIdArray[0]);
	        	CompletionReport[] listReport = new CompletionReport[1];
	        	Trace.trace(TRACE_MASKD,"listReport.length = "+listReport.length);
	        	Trace.trace(TRACE_MASKD,"objectIdArray.length = "+objectIdArray.length);
	        	ReportListenerAdapter reportAdapter = new ReportListenerAdapter(this,listReport, objectIdArray);
	        	Trace.trace(TRACE_MASKD,"report Adapter is"+reportAdapter);
		        ManualPaWorkThread worker = new ManualPaWorkThread();
		        Trace.trace(TRACE_MASKD, "start work thread ");
		        ManualPaWorkRequest workRequest = new ManualPaWorkRequest();
		        // Request type 4 asks for the analysis panel of this row.
		        workRequest.setRequestType(4);
		        workRequest.setParameter(element);
		        workRequest.setSDP(sdp);
		        workRequest.setReportListener(reportAdapter);
		        Trace.trace(TRACE_MASKD, "listener is [" + reportAdapter +"]");
		        // Start the work thread and get data.
		        try {
		            WorkThread.invokeAsync(worker, worker, workRequest, "Manual PA getAnalysisBean() work thread");
		        } catch (Exception e) {
		            Trace.trace(TRACE_MASKF, "Got an exception from the work thread.");
		            destroyBusyDialog();
		            throw new TaskletException(e);
		        }
		        try {
		            synchronized(this) {
		                while (!reportAdapter.isFinished()) {
		                    try {
		                        Trace.trace(TRACE_MASKD, "wait!");
		                        this.wait();
		                        Trace.trace(TRACE_MASKD, "wake up!!!");
		                    } catch (InterruptedException ie) {
		                        // keep waiting until the adapter reports completion
		                    }
		                }
		            }
		            Trace.trace(TRACE_MASKD, "Finshed.");
		        } catch (Throwable thrown) {
		            throw new TaskletException(thrown);
		        }
		        Trace.trace(TRACE_MASKD, "done. get the data");
		        // The dialog is closed before the outcome is checked, so it is gone on both the
		        // failure path and the success path.
		        destroyBusyDialog();
	            if (listReport[0].getCompletionCode().equals(CompletionReportCode.FAIL)) {
	                showMessageBox(true,
		                new LocalizableText("Manual PA"), new BaseMessageText("XPA9999"),
		                MsgType.INFORMATION_MESSAGE, null);
	            } else {
	            	// The report's data is used directly as the panel bean; on failure theBean
	            	// stays null and null is returned.
	            	theBean = (PanelBean) listReport[0].getData();
	            	// Only a PAManualBean gets the trace-button flag; a null or other bean is
	            	// returned as is.
	            	if (theBean instanceof PAManualBean) {
		            	// The trace button is only shown on a zSE
					    try {			        	
					        // Same check as in getErrorListBean: a first byte of 1 shows the trace
					        // button, and any other value or any exception hides it.
					        SimServer simServer = SimServer.getSimServer();
					        byte[] platform = simServer.readSim(5);
					        if (platform[0] == 1) {
					            Trace.trace(TRACE_MASKD, "Running on a zSE. Turn the view all setting on.");
					            ((PAManualBean)theBean).setShowTrace(true);
					        } else {
					            Trace.trace(TRACE_MASKD, "Running on a zHMC. Turn the view all setting off.");
					            ((PAManualBean)theBean).setShowTrace(false);				
					        }
					    } catch (Exception e) {
					        Trace.trace(TRACE_MASKD, "got an exception reading sim.  Just turn the button off.");
					        ((PAManualBean)theBean).setShowTrace(false);
					    }
	            	}
	            }
	    	    Trace.trace(TRACE_MASKT, "<-- ManualProblemAnalysisTasklet.getAnalysisBean(" + selection + ")");
	    	    return theBean;
	        } else {
	        	throw new TaskletException("No SDP found");
	        }
        } else {
        	throw new TaskletException("Element not found");
        }
	}

    /**
     * Runs a type-5 request for the working row chosen in getAnalysisBean, then returns the shared
     * breadcrumb map of selections.
     */
    @Override
    public Object requestService() throws TaskletException {
		Trace.trace(TRACE_MASKD, "--> ManualProblemAnalysisTasklet.requestService()");
		Trace.trace(TRACE_MASKD, "get service for " + this._workingIdentifier);
        // Without an earlier getAnalysisBean call, this uses row 0 of whichever list was built
        // last.
        ManualPaSummaryElement element = (ManualPaSummaryElement)_problemMap.get(this._workingIdentifier);
        if (element != null) {
        		Trace.trace(TRACE_MASKD, "found the element to use");
            showBusyDialog(new LocalizableText(BaseTextBundle.getBundleName(),
                "pa.manual.title"),new LocalizableText(BaseTextBundle.getBundleName(),
                "pa.busy.text"));

	        Trace.trace(TRACE_MASKD, "system = [" + this._system + "]");
	        ManualPaServiceDataProvider sdp = element.getSdp();	
	        if (sdp != null) {
	        	Trace.trace(TRACE_MASKD, "found the sdp to use");
	        	ObjectId[] objectIdArray = new ObjectId[1];
	        	objectIdArray[0] = element.getObjectId();
	        	Trace.trace(TRACE_MASKD,"element.getObjectID() is "+element.getObjectId());
	        	Trace.trace(TRACE_MASKD,"objectId to wait for is "+objectIdArray[0]);
	        	CompletionReport[] listReport = new CompletionReport[1];
	        	Trace.trace(TRACE_MASKD,"listReport.length = "+listReport.length);
	        	Trace.trace(TRACE_MASKD,"objectIdArray.length = "+objectIdArray.length);
	        	ReportListenerAdapter reportAdapter = new ReportListenerAdapter(this,listReport, objectIdArray);
	        	Trace.trace(TRACE_MASKD,"report Adapter is"+reportAdapter);
		        ManualPaWorkThread worker = new ManualPaWorkThread();
		        Trace.trace(TRACE_MASKD, "start work thread ");
		        ManualPaWorkRequest workRequest = new ManualPaWorkRequest();
		        // Request type 5 carries the row and its provider, like type 4.
		        workRequest.setRequestType(5);
		        workRequest.setParameter(element);
		        workRequest.setSDP(sdp);
		        workRequest.setReportListener(reportAdapter);
		        Trace.trace(TRACE_MASKD, "listener is [" + reportAdapter +"]");
		        // Start the work thread and get data.
		        try {
		            WorkThread.invokeAsync(worker, worker, workRequest, "Manual PA requestService() work thread");
		        } catch (Exception e) {
		            Trace.trace(TRACE_MASKF, "Got an exception from the work thread.");
		            destroyBusyDialog();
		            throw new TaskletException(e);
		        }
		        try {
		            synchronized(this) {
		                while (!reportAdapter.isFinished()) {
		                    try {
		                        Trace.trace(TRACE_MASKD, "wait!");
		                        this.wait();
		                        Trace.trace(TRACE_MASKD, "wake up!!!");
		                    } catch (InterruptedException ie) {
		                        // keep waiting until the adapter reports completion
		                    }
		                }
		            }
		            Trace.trace(TRACE_MASKD, "Finshed.");
		        } catch (Throwable thrown) {
		            throw new TaskletException(thrown);
		        }
		        Trace.trace(TRACE_MASKD, "done. get the data");
	            // The dialog is closed before the completion code is checked.
	            destroyBusyDialog();
	            if (listReport[0].getCompletionCode().equals(CompletionReportCode.FAIL)) {
	                showMessageBox(true,
		                new LocalizableText("Manual PA"), new BaseMessageText("XPA9999"),
		                MsgType.INFORMATION_MESSAGE, null);
	            } else {
	            		Trace.trace(TRACE_MASKF, "got a good completion");
	                    // "E4" is recorded only on success, so after a failure the returned map
	                    // holds just the earlier selections, or stale values from an earlier
	                    // session since the map is static.
	                    breadCrumb.put("E4", Integer.toString(this._workingIdentifier));
	            }
	            // This second message box is shown after both success and failure.
	            showMessageBox(true,
	                new LocalizableText("Manual PA"), new BaseMessageText("XPA7020"),
	                MsgType.INFORMATION_MESSAGE, null);
	    	    Trace.trace(TRACE_MASKD, "<-- ManualProblemAnalysisTasklet.requestService()");
	    	    // Returns the static map itself, not a copy, so later selections by any instance
	    	    // change what the caller holds.
	    	    return breadCrumb;
	        } else {
	        	throw new TaskletException("No SDP found");
	        }
        } else {
        	Trace.trace(TRACE_MASKD, "couldn't find the element to use");
        	throw new TaskletException("Element not Found");
        }	
    }
    
    /** Sorts summary elements by time, newest first.
     */
    private static final Comparator compareByDate = new Comparator() {
        @Override
        public int compare(Object o1, Object o2){
            // Only the sign of the difference is returned, so results stay -1, 0 or 1. For
            // example, o1 at 100 and o2 at 300 give value 200 and a result of 1, which places o1
            // after o2.
            long value = ((ManualPaSummaryElement)o2).getTime() - ((ManualPaSummaryElement)o1).getTime();
            if (value > 0) {
            return 1;
            } else if (value == 0) {
            return 0;      
            }
            return -1;       
        }

    };

    /**
     * Requests a TracewBean with the channel I/O trace of the selected problem.
     * @return the trace panel bean.
     * @throws TaskletException for anything that went wrong.
     */
    @Override
    public PanelBean getAnalysisTrace() throws TaskletException {
		// Fetches the problem for the working row through its provider, reads log block 3 of the
		// problem's trace log, passes it to a native routine that writes OUTPUT_FILE_NAME, and
		// copies that file line by line into the bean.
		Trace.trace(TRACE_MASKT, "--> ManualProblemAnalysisTasklet.getAnalysisTrace() v 4.18.05");
		Object myLogData = null;
		BufferedReader reader = null;
		TracewBean ttb = new TracewBean();
		NativeBridge bridge = null;
        
        try {
            // Uses the row chosen by the last getAnalysisBean call.
            ManualPaSummaryElement element = (ManualPaSummaryElement)_problemMap.get(_workingIdentifier);
            ObjectId[] objectIdArray = new ObjectId[1];
            if (element != null) {
	        		Trace.trace(TRACE_MASKD, "found the element to use");
	            objectIdArray[0] = element.getObjectId();
	        	CompletionReport[] listReport = new CompletionReport[1];
	        	ReportListenerAdapter reportAdapter = new ReportListenerAdapter(this,listReport, objectIdArray);
	        	
	            // Unlike the other requests, this call goes straight to the provider on the
	            // calling thread, with the adapter as its listener, rather than through a work
	            // thread.
	            element.getSdp().getProblem(element,reportAdapter);
	            // Waits under this object's monitor until the adapter reports its one slot
	            // finished.
	            synchronized(this) {
	                while (!reportAdapter.isFinished()) {
	                    try {
	                        Trace.trace(TRACE_MASKD, "wait!");
	                        this.wait();
	                        Trace.trace(TRACE_MASKD, "wake up!!!");
	                    } catch (InterruptedException ie) {	
	                    	// keep waiting until the adapter reports completion
	                    }
	                }
	            }
	                
	            Trace.trace(TRACE_MASKD, "Finshed.");
	                	                
	        	// Assumes the single report is a ListReport whose data is a CommonProblem; a null
	        	// problem adds the no-trace message instead.
	        	CommonProblem theProblem = (CommonProblem)((ListReport) listReport[0]).getData();
	        	if (theProblem != null) {
		            LogEntryId traceLog = theProblem.getTraceLogId();
		            if (traceLog != null) {
		               	// A missing trace log id or a log that cannot be retrieved each add the
		               	// same no-trace message and return normally.
		               	Log retrievedLog = Log.retrieve(traceLog);
		                if (retrievedLog != null) {
		               		Trace.trace(TRACE_MASKF, "found the trace log");	                    	
		                   	// Log found get the channelIO data
		                   	myLogData = retrievedLog.getLogBlock((byte) 3).getData(); 

		               		Trace.trace(TRACE_MASKD, "the log data is");	                    	
		               		Trace.trace(TRACE_MASKD, myLogData);	                    	
		           			// Registers this tasklet with the bridge under its class name before
		           			// the exec, since the native call below receives this object as its
		           			// first argument.
		           			bridge = new NativeBridge();
		           		    // register this java object with the native bridge
		           			bridge.registerObject(this, this.getClass().getName());
		           		    NativeProcessParameters nativeProcessParameters = new NativeProcessParameters("actzNativeBridgeMain");
		           		    Trace.trace(TRACE_MASKF, "Setup Native Bridge");
		           		    // issue the exec to the native bridge
		           		    bridge.exec(nativeProcessParameters);
		           		    // setup the data needed for the trace function
		           		    int jni_rc = 0;
		           		    Object[] args = {this,myLogData};
		           		    // call the xpGetIOTrace funtction
		           		    Trace.trace(TRACE_MASKF, "invokeNativeFunction iqypdisp");
		           		    // The native call returns an Integer; 0 means the trace file was
		           		    // written, and any other value returns the bean without content.
		           		    Object rc = bridge.invokeNativeFunction("iqypdisp","xpGetIOTrace",args);
		           		    jni_rc = ((Integer) rc).intValue();
		       		        Trace.trace(TRACE_MASKD, "Close NativeBridge");
		           		    bridge.close();
		           		    // now check the return code
		           		    if (jni_rc == 0) {
		           		    		Trace.trace(TRACE_MASKF, "got a good return code");	                    	
		           		    		// The returned path is used as a prefix, with OUTPUT_FILE_NAME
		           		    		// appended directly.
		           		    		String filePath = BaseFileControl.getFilePath(OUTPUT_FILE_NAME);			                		
		           		    		Trace.trace(TRACE_MASKF, "the file path is " + filePath);	                    	
		           		    		// Prepare for getting the file.
		           			    	reader = new BufferedReader(new FileReader(filePath+OUTPUT_FILE_NAME));
		           			    	String line = reader.readLine();
		           			    	while (line != null) {
		        		                    Trace.trace(TRACE_MASKD, "added >>>> [" + line + "]");
		        		                    ttb.addContent(line);
		        		                    line = reader.readLine(); 
		           			    	}
		           			    	reader.close();
		           		    }
		                } else {
		               		Trace.trace(TRACE_MASKF, "the trace log wasn't found");	                    	
		                    ttb.addContent(new BaseMessageText("XPA16052").toString());
		                }
		            } else {
		               	Trace.trace(TRACE_MASKF, "the traceLogId was Null");	                    	
		                ttb.addContent(new BaseMessageText("XPA16052").toString());
		            }
	        	} else {
               		Trace.trace(TRACE_MASKF, "the problem was null ");	                    	
	                ttb.addContent(new BaseMessageText("XPA16052").toString());              			
	        	}
            } else {
        		// The message is added, but the exception that follows discards this bean.
        		Trace.trace(TRACE_MASKD, "couldn't find the element to use");
                ttb.addContent(new BaseMessageText("XPA16052").toString());
                throw new TaskletException("SDP was null");	                    	
            }
        } catch (Throwable thrown) {
        		Trace.trace(TRACE_MASKF, "got an exception");	                    	
        		Trace.trace(TRACE_MASKF, thrown);	
				throw new TaskletException(thrown);
		} finally {
		    // Closes the reader on every exit, including exceptions thrown while reading.
		    if (reader != null) {
		        try {
		            reader.close();
		        } catch (Exception e) {
		            // ignore reader close errors.
		        }
		    }
			// Runs on every exit, including the normal path where the bridge was already closed
			// above.
			if (bridge != null) {
				Trace.trace(TRACE_MASKF, "closing the bridge");
				bridge.close();
				bridge = null;
			}
		}

	    // Reached only through the normal path; the bean may be empty when the native return code
	    // was not 0.
	    return ttb;
	}
    
}
