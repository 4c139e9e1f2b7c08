/*
 * Serves the service history task: it gathers problem summaries from one or more managed systems,
 * then fetches problem, repair and service panels and closes problems for those systems on
 * request. getServiceHistorySummaryBean has to run first, because it fills the map from system
 * title to the data provider and object id that every other method looks up by name. Gathering and
 * closing fan out to WorkThread workers that share one ReportListenerAdapter, while the calling
 * thread waits on this tasklet's monitor until that adapter reports it is finished.
 * getProblemAnalysisBean stores the working system and problem that getServiceInformationBean
 * later reads, and the summary call stores the read-only state that closeProblems checks.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListenerAdapter;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.sfp.p.interfaces.ServiceDataProvider;
import com.ibm.sfp.p.pa.GetServiceHistorySummaryData;
import com.ibm.sfp.p.pa.ServiceHistorySummaryData;
import com.ibm.sfp.p.pa.ServiceHistorySummaryDataElement;
import com.ibm.sfp.p.pa.problem.CloseAllProblems;
import com.ibm.sfp.p.pa.problem.CloseParms;
import com.ibm.sfp.p.pa.tasks.XFrameServiceHistoryServerTasklet;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.RepairInformationBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceHistorySummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceHistorySummaryBeanReadOnly;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * Provides the function for the Service History component.
 */

public class ServiceHistoryServerTasklet extends XFrameServiceHistoryServerTasklet
{
    /**
     * Holds what one system title maps to: the object id and service data provider used by the
     * later detail and close calls, plus the earliest and latest problem times seen for that
     * system, which closeAllProblems passes as its time range.
     */
    static class SystemMapping {
        public ObjectId _obId = null;
        public ServiceDataProvider _sdp = null;
        /**
         * Starting at the opposite extremes lets the first addTime call set both bounds; for
         * example, times 1000, 500 and 2000 leave earliest at 500 and latest at 2000. A mapping
         * that never gets addTime keeps Long.MAX_VALUE here and Long.MIN_VALUE below.
         */
        public long _earliestProblem = Long.MAX_VALUE;
        public long _latestProblem = Long.MIN_VALUE;

        /**
         * Widens the stored range so it includes the date's millisecond time. The two checks are
         * independent, so the first date sets both ends and a date inside the range changes
         * neither. A null date throws NullPointerException from getTime.
         */
        public void addTime(Date aDate){
            long _theTime = aDate.getTime();
            if(_earliestProblem > _theTime ){
                Trace.trace(TRACE_MASKD, "set _earliestProblem to the passed time");
                _earliestProblem = _theTime;
            }
            if( _latestProblem < _theTime){
                Trace.trace(TRACE_MASKD, "set _latestProblem to the passed time");
                _latestProblem = _theTime;
            }
        }
    } 
                                                                          
    /**
     * Appears only in the entry trace of getServiceHistorySummaryBean.
     */
    private static final String VERSION           = "Ver 1.0, Rel 0.7";
    /**
     * Trace masks given as the first argument of every Trace.trace call in this class.
     * closeProblems uses this first mask for its exit traces, and the other two are mixed across
     * all the methods.
     */
    private static final String TRACE_MASKT       = "XSHSHTAT";
    private static final String TRACE_MASKF       = "XSHSHTAF";
    private static final String TRACE_MASKD       = "XSHSHTAD";
    
    /**
     * Gates the console path of getServiceHistorySummaryBean; when it is false, a call with no
     * targets does no work and returns null.
     */
    private static final boolean UNIT_TEST = true;
    


    /**
     * Maps a system title string to its SystemMapping. Only getServiceHistorySummaryBean adds
     * entries, and every later method looks systems up here by name, throwing a TaskletException
     * or showing an error when the name has no entry. Entries are never removed, and because
     * titles are the keys, two systems with the same title share one entry, and the first system
     * added keeps its provider and object id.
     */
    private HashMap _sdpMap = new HashMap(32);
    /**
     * Problem number and system title from the last getProblemAnalysisBean call;
     * getServiceInformationBean reads both. Both stay null until that method has run.
     */
    private String _workingProblem = null;
    private String _workingSystem = null;
    /**
     * Set from the read-only state of the last summary bean; closeProblems refuses to close
     * anything while it is true.
     */
    private boolean _readOnly = false;
	/**
	 * Once true, the read-only message is not shown again by this tasklet, and the block that sets
	 * _readOnly to true is skipped along with it.
	 */
	private boolean _displayedReadOnly = false;


    public ServiceHistoryServerTasklet() {
        super();
    }


    public void logException(Throwable thrown) {        
            
        
    }
    

    
    // This is the heart of this component.
    // There are a couple cases to deal with.
    // 1) if there is no targets, do for the console only.
    // 2) if there are targets, the flow looks like this ..
    //    A)  get the ordered list of targets.
    //    B)  allocate an array of CompletionReport's.
    //    C)  setup the listener to handle complettions
    //    D)  service the list one target at a time.
    //        grab the current element of the targets array
    //        make up a GetServiceHistroySumamry object  
    //        move the item onto the completion report array
    //           work the next one
    //
    @Override
    public ServiceHistorySummaryBean getServiceHistorySummaryBean()  throws TaskletException {
        // Builds the summary bean either from the console's own data provider or from reports
        // gathered in parallel for the targets. Each system seen is recorded in _sdpMap for the
        // later calls, and the read-only state is set at the end. The busy dialog shown next is
        // removed just before the return at the end of the method.
        Trace.trace(TRACE_MASKD, "--> getServiceHistorySummaryBean " + VERSION );
        ServiceHistorySummaryBeanReadOnly shsb = null;
        
        showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                        new LocalizableText(BaseTextBundle.getBundleName(), "servhist.busy.text") );
        // An empty target array means the console itself is the only system queried.
        if( this.getPresentationTaskParms().getTargetIds().length == 0 ) {
            Trace.trace( TRACE_MASKF, "No targets. Running against the console.");
            // For unit testing
                        
            
            if( ServiceHistoryServerTasklet.UNIT_TEST ) {
                try {
                    // The console's service data provider is obtained through the base tower's
                    // interface lookup, and a null result becomes a TaskletException.
                    BaseTower baseTower = BaseTower.getBaseTower();
                    Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Got the base tower.");
            
                    ServiceDataProvider hmcSDP = (ServiceDataProvider)baseTower.getInterfaceImpl(ServiceDataProvider.class);
                    Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "Got the SDP =" + hmcSDP);
                    if( hmcSDP == null ) {
                        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Didn't find the interface. Throw Exception"); 
                        
                        throw ( new TaskletException("Could find the interface"));
                    }
                    // The console's summary bean is returned as the provider built it, so its rows
                    // and its read-only state come straight from the provider.
                    shsb = 
                    hmcSDP.getServiceHistorySummaryData(  HMC.getHMC().getObjectId() );
                    Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "back from the call");
                    
                    // The console is recorded under its own title with no problem times, so a
                    // later closeAllProblems passes this mapping's initial bounds as its range.
                    SystemMapping mapElement = new SystemMapping();
                    mapElement._sdp = hmcSDP;
                    mapElement._obId = HMC.getHMC().getObjectId();
                    String systemTitle = HMC.getHMC().getUIInfo().getTitle(); 
                    Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "adding " + systemTitle + " to the map");
                    this._sdpMap.put( systemTitle , mapElement);

                }
                catch( Throwable thrown ) {
                    // Every failure in this block, including the TaskletException thrown above, is
                    // wrapped in a new TaskletException and rethrown to the caller.
                    TaskletException ex = new TaskletException( thrown );
                    Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
                    throw ex;
                }
            }
        }
        else {
            // Run against targets
            int totalRequest = this.getPresentationTaskParms().getTargetIds().length;
            
            Trace.trace(TRACE_MASKD, "got " + totalRequest + " targets to handle.");
            
            
            // The array has one slot per target id, not one per group; the adapter below receives
            // both this array and the full target id array, and every worker reports through that
            // adapter.
            ServiceHistorySummaryData[] summaryReports = new ServiceHistorySummaryData[ totalRequest ];         
            // Each element of the grouped list is cast to ObjectId[] and handed to one worker, so
            // a group of three targets is gathered by a single thread.
            List outerList = this.getPresentationTaskParms().getGroupedTargetIds();
            Trace.trace(TRACE_MASKD, "got an outerList of " + outerList.size() + " elements");
            ObjectId[] innerTargets = null;
            
            
            ObjectId[] targetId = this.getPresentationTaskParms().getTargetIds() ;
            Trace.trace(TRACE_MASKD, "build the adapter with ");
            Trace.trace(TRACE_MASKD, summaryReports.length + " summary reports");
            Trace.trace(TRACE_MASKD, targetId.length + " targets");
            // One adapter is shared by all workers; it holds this tasklet, the report slots and
            // the target ids, and its isFinished result ends the wait loop below.
            ReportListenerAdapter sumDataAdapter = new ReportListenerAdapter( this, summaryReports, targetId  );
            // Create my own workthread for this.                               
            for( int i = 0; i < outerList.size() ; i++ ) {
                // step through the outer list and start the workers
                Trace.trace(TRACE_MASKD, "Outer list set [" + i + "] data");
                innerTargets = (ObjectId[])outerList.get(i) ;
                for( int j = 0; j < innerTargets.length; j++ ) {
                    Trace.trace(TRACE_MASKD, "target id is " + innerTargets[j]);
                }
                        
                // Each worker is constructed with the shared adapter, which is where it delivers
                // its reports.
                GetServiceHistorySummaryData gSHSumData = new GetServiceHistorySummaryData( sumDataAdapter);
                Trace.trace(TRACE_MASKD, "start the work thread");
                // invokeAsync returns without waiting, so all groups are gathered concurrently
                // while this thread moves on to the wait below.
                WorkThread.invokeAsync( gSHSumData,         //target
                                        gSHSumData,        //invoker
                                        innerTargets,      //parms param
                                        "Service History data gatherer thread"); //tracename
                // done starting the work thread.
            }
            //
            // wait until the adapter is done doing its thing
            //
            try {                    
                Trace.trace(TRACE_MASKD, "wait for completion. State =" + String.valueOf( sumDataAdapter.isFinished( )));
                // The wait holds this tasklet's monitor, the same object handed to the adapter.
                // Each wakeup re-tests isFinished, so a wakeup before all reports have arrived
                // just waits again. An InterruptedException is caught and the loop keeps waiting.
                synchronized( this ) {   
                    while( !sumDataAdapter.isFinished() ) {
                        try {
                            Trace.trace(TRACE_MASKD, "wait!");
                            this.wait();                     
                            Trace.trace(TRACE_MASKD, "wake up!!!");
                            
                        }
                        catch( InterruptedException ie ) {                            
                        
                        }
                    }    
                }
                Trace.trace(TRACE_MASKD,"Finshed.");
            }
            catch( Throwable thrown ) {
                TaskletException ex = new TaskletException( thrown );
                Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
                throw ex;
            }
            
            Trace.trace(TRACE_MASKD, "done. get the data");
            // A fresh read-only summary bean collects the rows and nested beans from every
            // successful report.
            shsb = new ServiceHistorySummaryBeanReadOnly();
            // At this state the summaryReports array contains a CompletionReport
            //  for each system we looked for. The CompletionCode of each is a success or 
            // failure. summaryReport.getFailureObject return the failure message for the operator
            //  if the run failed.
            //
            String title = null;
            ServiceHistorySummaryDataElement element = null;
            
            for( int i = 0 ; i < summaryReports.length; i++) {
                // Only reports with a SUCCESS code add data; any other code is traced under the
                // system's title and skipped, so one failing system does not keep the other
                // systems' data from being shown.
                if( summaryReports[i].getCompletionCode() == CompletionReportCode.SUCCESS ) {
                    Trace.trace(TRACE_MASKD, "got a good completion code");
                    List repList = summaryReports[i].getList();
                    // The title looked up from the report's object id serves as both the row's
                    // system name and the _sdpMap key, which is why the detail and close methods
                    // later receive system names in this form.
                    title = (ManagedObjectManager.getManagedObjectManager().get(summaryReports[i].getObjectId()) ).getUIInfo().getTitle();
                    // do we have a summary bean on the CompletionReport?
                    // Or do we use the place holder data items?
                    ServiceHistorySummaryBean aBean = summaryReports[i].getSummaryBean();
                    // load the summary bean with data from this system.

                    // No data in this bean for this system?
                    // if so create the structure.
                    if( aBean == null) {
                        // Without a bean, each ServiceHistorySummaryDataElement in the report list
                        // becomes one table row, and its date widens the time range stored for
                        // this system.
                        Trace.trace(TRACE_MASKD,"no bean on the report use the element data");
                        for( int j = 0; j < repList.size(); j++) {
                            element = (ServiceHistorySummaryDataElement)repList.get(j);                            
                            Trace.trace(TRACE_MASKD, "777 the offset is " + element.getOffset());
                            shsb.addDataRow( element.getDate(),   //date
                                             element.getOffset(),
                                             title,     // system name
                                             element.getProblemNumber(),   // problem number                                          
                                             element.getProblemState(),  // problem state
                                             element.getProblemDescription());  // problem description
                            // The mapping is looked up for each row. The first row of a system
                            // creates and stores it, and later rows only call addTime, so rows
                            // with times 300, 100 and 200 leave a range of 100 to 300.
                            SystemMapping mapElement = (SystemMapping)this._sdpMap.get(title);
                            if( mapElement != null ) {
                                mapElement.addTime(element.getDate());
                            }
                            else {
                                mapElement = new SystemMapping();
                                mapElement._sdp = summaryReports[i].getSdp();
                                mapElement._obId = summaryReports[i].getObjectId();
                                mapElement.addTime(element.getDate());
                                
                                Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKF, "adding " + title + " to the map");
                                this._sdpMap.put( title, mapElement);
                            
                                
                            }
                            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Dump out the map here");
                            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "early time is " + new Date( mapElement._earliestProblem));
                            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "latest time is " + new Date( mapElement._latestProblem ));
                            
                        }
                    }
                    else {
                        // With a bean, the whole bean is merged into the result, and the system is
                        // only registered in the map, with no problem times.
                        Trace.trace(TRACE_MASKF, "got a bean on the report");
                        // Add the data to the bean.
                        shsb.addServiceHistorySummaryBean(aBean);
                        SystemMapping mapElement = (SystemMapping)this._sdpMap.get(title);
                        if( mapElement == null ) {
                            mapElement = new SystemMapping();
                            mapElement._sdp = summaryReports[i].getSdp();
                            mapElement._obId = summaryReports[i].getObjectId();
                                
                            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKF, "adding " + title + " to the map");
                            this._sdpMap.put( title, mapElement);
                            
                        }
                        
                    }
                }
                else {
                    Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "Got a failure report for " + (ManagedObjectManager.getManagedObjectManager().get(summaryReports[i].getObjectId()) ).getUIInfo().getTitle());
                }
            }
            
        }
        // Reached from both paths; shsb is null only when the console path was skipped.
        if( shsb != null) {           
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "row count = " + shsb.getServiceHistoryTableRowCount());
            // An empty result is still returned; the user just gets an information message saying
            // there is nothing to show.
            if( shsb.getServiceHistoryTableRowCount() == 0) {
                Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "row count is zero");
                showMessageBox(true, 
                               new BaseMessageText("XSH3000"),
                               new com.ibm.hwmca.base.util.BaseMessageText("XSH3001"),
                               MsgType.INFORMATION_MESSAGE,
                               null );
            }                                           
            // The read-only message text comes from the bean itself. Showing it and setting
            // _readOnly to true both happen only on the first read-only result.
            if( shsb.isReadOnly() ) {
				// show the read only message only once
            	if( !this._displayedReadOnly ) {
                Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "got a read only file set readonly to true");
                this._readOnly = true;
                showMessageBox(true, 
                	       		new com.ibm.hwmca.base.util.BaseMessageText("XSH3000"),
                	       		shsb.getReadMessage(),
                	       		MsgType.INFORMATION_MESSAGE,
                	       		null );
               		this._displayedReadOnly = true;
            	}
            }		
            else{
         	  Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "got a read write file set readonly to false");
         	  // A read-write result clears _readOnly, so closeProblems is allowed again after a
         	  // later summary.
         	  this._readOnly = false;    
            }
        }
        
        Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "<-- getServiceHistorySummaryBean ");
        destroyBusyDialog();
        return(shsb);
    }

    
    // Perform getProblemSummaryBean for the specified problem on the specified system.
    // 
    // system - The system name of the problem
    // problem - The problem number of the problem to get info for.
    //
    @Override
    public ProblemSummaryBean getProblemSummaryBean( String system, String problem ) throws TaskletException {
   
        // Looks up the system's provider and object id by title and asks the provider for the
        // problem summary. A provider failure shows message XPA1012 and is logged, and the method
        // then returns null instead of throwing; only an unknown system name throws.
        ProblemSummaryBean psb = null;
        
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "<--> getProblemSummaryBean for " + problem + " on sytem " + system);
        SystemMapping mapElement = (SystemMapping)this._sdpMap.get(system);
        if( mapElement == null ) {
            throw new TaskletException("null system");
        }
        ServiceDataProvider sdp = mapElement._sdp;
        ObjectId obId = mapElement._obId;
                                    
      
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "system =" + system);
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "sdp =" + sdp);
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "sdp =" + obId);
        try {
            showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                            new LocalizableText(BaseTextBundle.getBundleName(), "servhist.busy.text") );
            
            // The provider receives the object id, the problem number and the system title, in
            // that order.
            psb = sdp.getProblemSummaryBean( obId,                               
                                             problem,
                                             system);
            destroyBusyDialog();
        }
        catch( Throwable thrown ) {
            HException ex = new HException( thrown );
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKF, ex);
            
            showMessageBox(true, 
                           new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"),
                           new com.ibm.hwmca.base.util.BaseMessageText("XPA1012"),
                           MsgType.INFORMATION_MESSAGE,
                           new LocalizableText[] { CommonMsgInterface.OK_BUTTON });

            // Logged with 4140 and a second argument of 1; the other log calls in this class use
            // 4140 with 2, 4 and 0.
            CommonPaLogger.logIt((short) 4140, 1, ex, false);
        }
            
        return(psb);            
    }                                            
    @Override
    public RepairInformationBean getRepairInformationBean(  String systemName,
                                                            String problemNumber) 
                                                throws TaskletException {

        // Uses the same lookup and error handling as getProblemSummaryBean, but asks for repair
        // information and also tells the user when the result is null.
        RepairInformationBean rib = null;
        
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "<--> getProblemSummaryBean for " + problemNumber + " on sytem " + systemName);
        SystemMapping mapElement = (SystemMapping)this._sdpMap.get(systemName);
        if( mapElement == null ) {
            throw new TaskletException("null system");
        }
        ServiceDataProvider sdp = mapElement._sdp;
        ObjectId obId = mapElement._obId;
                                    
      
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "system =" + systemName);
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "sdp =" + sdp);
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "sdp =" + obId);
        try {
            showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                            new LocalizableText(BaseTextBundle.getBundleName(), "servhist.busy.text") );
            
            rib = sdp.getRepairInformationBean( obId,
                                                problemNumber,
                                                systemName);
            destroyBusyDialog();

			// A null bean from the provider is not treated as an error: it brings up message
			// XSH3003, and null is still returned to the caller.
			if(rib == null){
                Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKF, "got a null => no service info. put up a message");
                showMessageBox(true, 
                               new com.ibm.hwmca.base.util.BaseMessageText("XSH3000"),
                               new com.ibm.hwmca.base.util.BaseMessageText("XSH3003"),
                               MsgType.INFORMATION_MESSAGE, 
                               null );
			}
        }
        catch( Throwable thrown ) {
            HException ex = new HException( thrown );
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "Got an Exception");
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
            showMessageBox(true, 
                           new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"),
                           new com.ibm.hwmca.base.util.BaseMessageText("XPA1012"),
                           MsgType.INFORMATION_MESSAGE,
                           new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
                           
            // Logged with 4140 and 2, unlike the 1 used by getProblemSummaryBean.
            CommonPaLogger.logIt( (short) 4140,
                                  2,ex,false );
            
        }
            
        return(rib);            
    }

    
    @Override
    public void closeProblems(  String[] systemNames, String[] problemNumbers )
                                                throws TaskletException {
         
        // Closes selected problems, where systemNames[i] and problemNumbers[i] name one problem,
        // so problemNumbers must be at least as long as systemNames. Problems are grouped by
        // system, each system's group is closed by its own asynchronous worker, and this thread
        // waits for all of them.
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "-->closeProblems " );
        // While the last summary was read-only, nothing is closed and message XSH3004 is shown
        // instead; this path returns before any busy dialog is opened.
        if( this._readOnly ) {
            showMessageBox(true, 
                           new com.ibm.hwmca.base.util.BaseMessageText("XSH3000"),
                           new com.ibm.hwmca.base.util.BaseMessageText("XSH3004"),
                           MsgType.INFORMATION_MESSAGE, 
                           null );
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKT, "<--closeProblems ");
            return;
        }
        else {
        	Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "readonly not true");
        }
        // sort the system names and map the problem numbers
        // then build a list of problem numbers for a system.
        // finally make the CloseAllProblems calls.
        // systemNames[] and problemNumbers[] are coordinated.
                 
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "[before sort]systems.length =" + systemNames.length);
        // start a busy panel. 
        // leave it up until we are done
                                                                                                    
        showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                        new LocalizableText(BaseTextBundle.getBundleName(), "servhist.close.text") );
         // The sort reorders systemNames in place and moves each problemNumbers entry along with
         // its system name, so systemNames[i] and problemNumbers[i] still refer to the same
         // original entry. The grouping loop below pairs them by the new index.
         for( int a = 1; a < systemNames.length; a++ ) {
             // Insertion sort by String.compareTo. It swaps only when the left name is strictly
             // greater, so problems of the same system keep their input order. For example,
             // systems B, A, B with problems 1, 2, 3 become A, B, B with 2, 1, 3. The caller's
             // arrays are changed in place.
             for( int b = a; b > 0 && systemNames[b - 1].compareTo(systemNames[b]) > 0; b-- ) {
                 String swap = systemNames[b];
                 systemNames[b] = systemNames[b - 1];
                 systemNames[b - 1] = swap;
                 swap = problemNumbers[b];
                 problemNumbers[b] = problemNumbers[b - 1];
                 problemNumbers[b - 1] = swap;
             }
         }
         Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "[after sort]systems.length =" + systemNames.length);  
         
         // After the sort, equal names sit next to each other, so each run of one system's entries
         // builds one list. The first entry of a run creates a list and stores it in the map, and
         // later entries of that run append to the same list object. Continuing the example, the
         // map ends with A holding [2] and B holding [1, 3].
         Map closeDataMap = new HashMap(40);
         
         List problemList = null;
         
         String previousSystem = "";
         for( int i = 0; i < systemNames.length ; i++ ) {
             Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "previousSyste name = [" + previousSystem + "]");
             Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "current system name = " + systemNames[i]);
             if( systemNames[i].equals(previousSystem)) {
                 Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "still working on the same system");
                 if( problemList == null ) {
                     problemList = new ArrayList(20);
                 }
                 problemList.add(problemNumbers[i]);
                 previousSystem = systemNames[i];
             }
             else {
                 Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "new system to work on");
                 problemList = new ArrayList(20);
                 problemList.add(problemNumbers[i]);
                 closeDataMap.put( systemNames[i], problemList);
                 previousSystem = systemNames[i];
             }    
         }
         // The map's size is the number of distinct system names and sets the length of both
         // arrays given to the adapter.
         int systemCount = closeDataMap.size();
         
         Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "Finished the sort; got " + systemCount + " systems to work with");
         ObjectId[] anObjectArray = new ObjectId[systemCount] ;
         
         
         int ix = 0;
         // Every name has to be in _sdpMap already; the first missing one throws a
         // TaskletException before any closer is started.
         Iterator systemNameIterator = closeDataMap.keySet().iterator(); 
         while ( systemNameIterator.hasNext() ){
            String systemName = (String)systemNameIterator.next();
            
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "getting " + systemName + " from the map");
            SystemMapping mapElement = (SystemMapping)this._sdpMap.get(systemName);
            if( mapElement == null ) {
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "couldn't find the entry in the map");
                throw( new TaskletException("System " + systemName + " is not in the map"));
            }            
            anObjectArray[ix] = mapElement._obId;  
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "anObjectArray[" + ix + "] is [" + anObjectArray[ix] + "]");
            ix++;
        }
        
        // One report slot per distinct system, matched with the object ids gathered above in key
        // order.
        CompletionReport[] compReportArray = new CompletionReport[systemCount ];
        ReportListenerAdapter closeAdapter = new ReportListenerAdapter(this,compReportArray, anObjectArray);
                  
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "set up the close listener for " + systemCount + " systems.");   
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "compReportArray size = " + compReportArray.length);
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "anObjectArray size = " + anObjectArray.length);
        
        
        // A new iterator over the same unchanged key set visits the names in the same order as the
        // loop above, so the i-th closer started works on the system whose id sits at
        // anObjectArray[i].
        systemNameIterator = closeDataMap.keySet().iterator();
        for( int i = 0; i < systemCount; i++  ) {
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Working on systemMap[" + i + "]");
            if( systemNameIterator.hasNext() ) {                
                String sysName = (String)systemNameIterator.next();
                List aProblemList = (List)closeDataMap.get(sysName);
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "getting the map for " + sysName);
                SystemMapping mapElement = (SystemMapping)this._sdpMap.get(sysName);
                if( mapElement == null ) {
                    throw new TaskletException("Null sdp");
                }
                ServiceDataProvider sdp = mapElement._sdp;
                ObjectId obId = mapElement._obId;
                                    
      
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "system =" + sysName);
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "sdp =" + sdp);
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "objectId =" + obId);
                try {
                                    
                    // Each system gets its own CloseAllProblems worker, all sharing closeAdapter.
                    // The LIST operation type passes the explicit problem list rather than a time
                    // range.
                    CloseAllProblems   problemCloser = new CloseAllProblems( closeAdapter );
                    CloseParms closeParms = new CloseParms();
                    closeParms.setProblemList(aProblemList);
                    closeParms.setOpType("LIST");
                    closeParms.setSdp(sdp);
                    closeParms.setObjectId(obId);
                    Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "start the closer work thread");
                    // Starts the closer without waiting; if starting one fails, the error is
                    // wrapped in a TaskletException and thrown at once.
                    WorkThread.invokeAsync(problemCloser,          //target
                                            problemCloser,         //invoker
                                            closeParms,       //parms param
                                            "Service History closeProblems() closer work thread"); //tracename
                    // work thread started          
                }
                catch( Throwable thrown ) {
                    TaskletException ex = new TaskletException( thrown );
                    Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
                    throw ex;
                }
            }
            // we started the thread. Keep looping.
         }
        
                
        try {                    
            Trace.trace(TRACE_MASKD, "wait for completion. State =" + String.valueOf( closeAdapter.isFinished( )));
            // Same wait pattern as the summary path: block on this tasklet's monitor until
            // closeAdapter reports it is finished, with interrupts caught and the wait continued.
            synchronized( this ) {   
                while( !closeAdapter.isFinished() ) {
                    try {
                        Trace.trace(TRACE_MASKD, "wait!");
                        this.wait();                     
                        Trace.trace(TRACE_MASKD, "wake up!!!");
                            
                    }
                    catch( InterruptedException ie ) {                            
                        
                    }
                }    
            }
        }
        catch( Throwable thrown ) {
            TaskletException ex = new TaskletException( thrown );
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
            throw ex;
        }
        // Only the first report slot's code is read here. A FAIL there brings up message XPA1012
        // before the busy dialog is removed.
        if( compReportArray[0].getCompletionCode() == CompletionReportCode.FAIL) {
            // an exception was thrown in the closeAllProblems logic.
            showMessageBox(true, 
                           new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"),
                           new com.ibm.hwmca.base.util.BaseMessageText("XPA1012"),
                           MsgType.INFORMATION_MESSAGE,
                           new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
        }
                                    
        destroyBusyDialog( );
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKT, "<--closeProblems ");
    }                                            
        
    
    @Override
    public void closeAllProblems(  ) throws TaskletException {
        // Closes every problem on every system known to _sdpMap, with each system's recorded
        // earliest and latest problem times as the range, and waits for all closers the same way
        // closeProblems does.
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "-->closeAllProblems ");
        
        
        showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                        new LocalizableText(BaseTextBundle.getBundleName(), "servhist.close.text") );
        
        int systemCount = this._sdpMap.size();
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "got " + systemCount + " systems to close problems on.");
        SystemMapping mapElement = null;
        // With an empty map there is nothing to close, so the busy dialog is removed and the
        // method returns before any arrays or adapter are built.
        if( systemCount == 0 ) {
            this.destroyBusyDialog( );
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "<--closeAllProblems ");
            return;
        }
        // Ids are gathered in the map's value order, and the second pass below iterates the values
        // again in the same order, so slot i of both arrays matches the i-th closer.
        ObjectId[] anObjectArray = new ObjectId[systemCount] ;
        int ix = 0;
        Iterator valueIterator = this._sdpMap.values().iterator();
        while ( valueIterator.hasNext() ) {
            mapElement = (SystemMapping)valueIterator.next();
            anObjectArray[ix] = mapElement._obId;
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Target [" + ix + "] is " + anObjectArray[ix]);
            ix++;
        }
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Set up the close Adapter for " + anObjectArray.length + " systems");
        CompletionReport[] compRepArray = new CompletionReport[systemCount ]; 
        ReportListenerAdapter closeAdapter = new ReportListenerAdapter(this,compRepArray, anObjectArray);
        
        valueIterator = this._sdpMap.values().iterator();
        for( int i = 0; i < systemCount ; i++ ) {
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "Working on system [" + i + "]");
            if( valueIterator.hasNext() ) {                
                
                mapElement = (SystemMapping)valueIterator.next();
                ServiceDataProvider sdp = mapElement._sdp;
                ObjectId obId = mapElement._obId;
                
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "CloseAll for");
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "sdp =" + sdp);
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "objectId =" + obId);
                try {
                                    
                    CloseAllProblems   problemCloser = new CloseAllProblems( closeAdapter  );
                    CloseParms closeParms = new CloseParms();
                    // The ALL operation closes by time range, ending at the latest and starting at
                    // the earliest time seen. For a system registered without rows, the start is
                    // Long.MAX_VALUE and the end is Long.MIN_VALUE.
                    closeParms.setEndTime(mapElement._latestProblem);
                    closeParms.setStartTime(mapElement._earliestProblem);
                    closeParms.setOpType("ALL");
                    closeParms.setSdp(sdp);
                    closeParms.setObjectId(obId);
                    Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "start the closer work thread");
                    WorkThread.invokeAsync(problemCloser,          //target
                                            problemCloser,         //invoker
                                            closeParms,       //parms param
                                            "Service History closeAllProblems() closer work thread"); //tracename
                    // work thread started              
                    // we started the thread. Keep looping.
                }
                catch( Throwable thrown ) {
                    TaskletException ex = new TaskletException( thrown );
                    Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
                    throw ex;
                }
            }
        
        }
        try {                    
            Trace.trace(TRACE_MASKD, "wait for completion. State =" + String.valueOf( closeAdapter.isFinished( )));
            // Waits until closeAdapter is finished; an interrupt is caught and does not end the
            // wait.
            synchronized( this ) {   
                while( !closeAdapter.isFinished() ) {
                    try {
                        Trace.trace(TRACE_MASKD, "wait!");
                        this.wait();                     
                        Trace.trace(TRACE_MASKD, "wake up!!!");
                            
                    }
                    catch( InterruptedException ie ) {
                                                   
                    
                    }
                }    
            }
        }
        catch( Throwable thrown ) {
            TaskletException ex = new TaskletException( thrown );
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
            throw ex;
        }
        // Here the busy dialog is removed before any error message appears, the reverse of the
        // order in closeProblems.
        this.destroyBusyDialog( );
        if( compRepArray[0].getCompletionCode() == CompletionReportCode.FAIL) {
            // An expception was thrown in the close all problems logic.
            // 
            BaseMessageText theMessage = new com.ibm.hwmca.base.util.BaseMessageText("XPA9999");
            
            // When the first report is a ServiceHistorySummaryData, its failure object is read as
            // a String. A value of TIMEOUT in any letter case, such as timeout, replaces the
            // default XPA9999 message with XPA1012.
            if( compRepArray[0] instanceof ServiceHistorySummaryData ) {
                 String failure = (String)( (ServiceHistorySummaryData)compRepArray[0]).getFailureObject();
                 if( failure.toUpperCase().equals("TIMEOUT")){
                    theMessage = new com.ibm.hwmca.base.util.BaseMessageText("XPA1012");
                }
            }
            showMessageBox(true, 
                           new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"),
                           theMessage,
                           MsgType.INFORMATION_MESSAGE,
                           new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
        }
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "<--closeAllProblems ");
    }
                        
    
    
    @Override
    public PanelBean getProblemAnalysisBean( String systemName, String problemNumber ) throws TaskletException 
    {                            
        
        // Fetches the problem analysis panel and stores the system and problem for
        // getServiceInformationBean. An unknown system name is thrown inside the try and caught by
        // the general handler below, so the caller gets null and an XPA1012 message rather than an
        // exception.
        Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "<--> getProblemAnalysisBean for " + problemNumber + " on sytem " + systemName);
        
        try { 
		    PanelBean pb = null;
        
            SystemMapping mapElement = (SystemMapping)this._sdpMap.get(systemName);
            if( mapElement == null ) {
                throw new TaskletException("null system");
            }   
            ServiceDataProvider sdp = mapElement._sdp;
            ObjectId obId = mapElement._obId;
                       
            // The working values are stored before the provider call, so they stay set even when
            // that call fails.
            this._workingProblem = problemNumber;
            this._workingSystem = systemName;
            
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "set the working data to be system[" + _workingSystem +"] problem " + _workingProblem );       
      
            showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                            new LocalizableText(BaseTextBundle.getBundleName(), "servhist.busy.text") );
            
            pb = sdp.getProblemAnalysisBean( obId, problemNumber, systemName );
            destroyBusyDialog( );
            return( pb );            
        }
        catch( PersistenceException pexc ) {
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, "Got a special PersistenceException = " );
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, pexc );
            destroyBusyDialog( );
            showMessageBox(true, 
                           new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"),
                           new com.ibm.hwmca.base.util.BaseMessageText("XSH3006"),
                           MsgType.INFORMATION_MESSAGE,
                           new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
            CommonPaLogger.logIt((short) 4140, 4, pexc, false);
        }
        catch( Throwable thrown ) {
            Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKF, thrown );
            destroyBusyDialog( );
            showMessageBox(true, 
                           new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title"),
                           new com.ibm.hwmca.base.util.BaseMessageText("XPA1012"),
                           MsgType.INFORMATION_MESSAGE,
                           new LocalizableText[] { CommonMsgInterface.OK_BUTTON });
            CommonPaLogger.logIt((short) 4140, 0, thrown, false);
        }
        return( null );
    }                                        
        
    
    /**
     * Returns the service information panel for the working problem on the working system.
     * 
     */
    @Override
    public PanelBean getServiceInformationBean(  )  throws TaskletException {
        
        Trace.trace(TRACE_MASKF, "<--> getServiceInformationBean()");
        
        // Relies on _workingSystem and _workingProblem from the last getProblemAnalysisBean call;
        // when _sdpMap has no entry for _workingSystem, a TaskletException is thrown.
        SystemMapping mapElement = (SystemMapping)this._sdpMap.get(this._workingSystem);
        if( mapElement == null ) {
            throw new TaskletException("null system");
        }   
        ServiceDataProvider sdp = mapElement._sdp;
        ObjectId obId = mapElement._obId;
        boolean ceMode = false;
        //
        // check the authority for who called me.
        // pe and service users both get the ce mode panel.
        //
        if( User.getUser().hasAuth("base.rolegroup.pedebug")) {
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "pe mode");
            ceMode = true;
        }
        if( User.getUser().hasAuth("base.rolegroup.service")) {
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, "ce mode");
            ceMode = true;
        }
            
        try {
            showBusyDialog( new LocalizableText(BaseTextBundle.getBundleName(), "service.history.title" ),
                            new LocalizableText(BaseTextBundle.getBundleName(), "servhist.busy.text") );
            PanelBean pb = null;
            if( ceMode )  {
                Trace.trace( ServiceHistoryServerTasklet.TRACE_MASKD, "get the ce mode panel"); 
                pb = sdp.getServiceInformationBeanCE( obId, this._workingProblem, this._workingSystem);
            }
            else {

               pb = sdp.getServiceInformationBeanOperator( obId, this._workingProblem, this._workingSystem);
            }
        
            destroyBusyDialog(  );
            return( pb );
        }
        catch( Throwable thrown ) {
            // Failures here are wrapped in a TaskletException and thrown, unlike the other detail
            // methods, which show a message and return null.
            TaskletException ex = new TaskletException( thrown );
            Trace.trace(ServiceHistoryServerTasklet.TRACE_MASKD, ex);
            throw ex;
        }
                
    }
                    
    

}
