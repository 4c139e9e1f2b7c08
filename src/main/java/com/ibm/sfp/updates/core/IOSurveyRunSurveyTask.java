/*
 * Runs one survey per selected resource, each on its own thread, and gathers the results.
 * runSurvey first downloads the microcode catalog from the repository. It then starts a thread for
 * each target and waits on threadLock until every thread has incremented threadCount. Each thread
 * calls doEfixSurvey and stores its result in surveyFileArray under dataLock, or records a
 * UcodeSurveyException in resourceExceptions. The array is sized to the number of targets, so
 * slots for failed or skipped targets stay null at the end.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;

import java.util.ArrayList;
import java.util.Iterator;

public class IOSurveyRunSurveyTask{

	private static final String TRACE_MASKD = "JUCODECD";
	private static final String TRACE_MASKF = "JUCODECF";
	private static final String TRACE_MASKT = "JUCODECT";
	private Object threadLock = new Object();
	private Object dataLock = new Object();
	/**
	 * Worker threads increment this under threadLock. runSurvey sets threadTotal before it waits
	 * and compares the two.
	 */
	private int threadCount;
	private int threadTotal;
	/**
	 * Next free slot in surveyFileArray. Results fill the array from 0 in the order they complete,
	 * not in target order.
	 */
	public int surveyIndex;
	private SurveyFileResult[] surveyFileArray;
	private ArrayList resourceExceptions;
	public IOSurveyResultsExt ioResultsExt;
	/**
	 * Once a type 6 resource has been seen, later type 6 targets are not surveyed. runSurvey does
	 * not reset this flag.
	 */
	private boolean surveyedFrames = false;
	LocalizableText userResponse;
	IOSurveyResultsData resultsData;
	IOSurveyResultsUtils ioUtils;
	
	// File directories for the microcode catalog
	private final String DEFAULT_TARGET_DIRECTORY = "/var/adm/invscout/"; 
	private final String MICROCODE_TARGET_DIRECTORY = DEFAULT_TARGET_DIRECTORY + "microcode/";
	private final String catalogFile = "catalog.mic";
	
	/**
	 * Constructor taking the survey results data as an argument
	 * @param inResultsData results data supplying the repository, targets and helpers
	 */
	public IOSurveyRunSurveyTask( IOSurveyResultsData inResultsData){
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> IOSurveyRunSurveyTask()");
		}
		
		resultsData = inResultsData;
		ioUtils = inResultsData.getIOUtils();
		
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- IOSurveyRunSurveyTask()");
		}
	}
	
	public SurveyFileResult[] runSurvey() throws UcodeSurveyException {
		if(Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> IOSurveyRunSurveyTask.runSurvey()");
		}
		
		String thisCatalogFile = "";
		
		// Repository types 1, 2 and 4 keep the catalog under /microcode
		IRepositoryItem repos = resultsData.getReposLevel();
		// Repository types 1, 2 and 4 fetch "/microcode/catalog.mic", and any other type fetches
		// "catalog.mic".
		if(repos.getReposType() == 1 || repos.getReposType() == 4 || repos.getReposType() == 2){	
			thisCatalogFile="/microcode"+"/"+catalogFile;
		}else {			
			thisCatalogFile=catalogFile;				
		}

		// Download the catalog file into the microcode directory
		try {
			if(Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKF, "Downloading Catalog file "+MICROCODE_TARGET_DIRECTORY+catalogFile);
			}
			
			resultsData.getIODownload().RPMPackageDownload(thisCatalogFile, repos, MICROCODE_TARGET_DIRECTORY);

		}catch(Exception ex){
			if(Trace.LEVEL >= 1){
				Trace.trace(TRACE_MASKF, "<- IOSurveyRunSurveyTask().runSurvey() ERROR downloading survey catalog file: "+ex);
			}
			// Any download failure stops the run before a thread is started, wrapped as a
			// UcodeSurveyException carrying the exception text.
			throw new UcodeSurveyException(ex.toString());
		}
		
		ArrayList selectedList = resultsData.getTargets();
		
		if(Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKD, "Starting surveys from selected resources...");		
		}
		// The array is sized to every target, including skipped type 6 ones, so it can hold more
		// slots than results.
		surveyFileArray = new SurveyFileResult[selectedList.size()];
		threadTotal = 0;
		threadCount = 0;
		surveyIndex = 0; // used to fill out surveyFileArray
		resourceExceptions = new ArrayList();
				
		Iterator tgt = selectedList.iterator();
		while (tgt.hasNext()) {
	     	ResourceItem rs = (ResourceItem) tgt.next();
	     	// Every non-type-6 target is surveyed, and of the type 6 targets only the first one
	     	// is.
	     	if( (!(surveyedFrames) || (rs.getResourceType() != 6)) ){
	     		updateResourcesThread(rs);
	     		threadTotal++;
	     	}
	     	if(rs.getResourceType() == 6){
	     		surveyedFrames = true;
	     	}
		}
 
	 	// The count is checked again under the lock before waiting, so a notify sent before wait
	 	// begins is not lost. An exception during the wait is traced and the loop tries again.
	 	while(threadCount < threadTotal) {
 			try {
	 			if(Trace.LEVEL >= 1){
	 				Trace.trace(TRACE_MASKD, "Thread wait: current complete count is "+threadCount+ " of " + threadTotal);
	 			}
	 			synchronized(threadLock){
	 				if(threadCount < threadTotal) {
	 					threadLock.wait();
	 				}
	 			}
				if(Trace.LEVEL >= 1){
					Trace.trace(TRACE_MASKD, "Thread notify complete for thread "+threadCount);
				}
			}catch(Exception e){
				if(Trace.LEVEL >= 1){
					Trace.trace(TRACE_MASKD, "Exception "+e+" waiting on thread "+threadCount);
				}
			}
		}
		// Partial failure still returns the results, with the exceptions handed to resultsData.
		// The method throws only when no survey succeeded. With no targets at all, it returns an
		// empty array.
		if(resourceExceptions.size() > 0){
			resultsData.setResourceExceptions(resourceExceptions);
			if(surveyIndex == 0){
				if(Trace.LEVEL >= 2){
					Trace.trace(TRACE_MASKD, "runSurvey() processing contained errors");
					Trace.trace(TRACE_MASKT, "<- IOSurveyRunSurveyTask.runSurvey()");
				}
				throw new UcodeSurveyException("Error(s) processing all surveys");
			}
		}
		if(Trace.LEVEL >= 2){
			Trace.trace(TRACE_MASKD, "runSurvey() processing was successful!\n");
			Trace.trace(TRACE_MASKT, "<- IOSurveyRunSurveyTask.runSurvey()");
		}

		return surveyFileArray;
	}

	/**
	 * The thread is started but never joined; updateResources reports completion through
	 * threadLock instead.
	 */
	private void updateResourcesThread(final ResourceItem rs) {
		final Thread t = new Thread(new Runnable() {
			public void run() {
				if(Trace.LEVEL >= 1){
					Trace.trace(TRACE_MASKT, "-> IOSurveyRunSurveyTask.updateResources.run()");
				}
				updateResources(rs);
			}
		});
		t.start();
	}

	private void updateResources(ResourceItem rs){		
		int rc = 0;
		String mtmsArgs = " ";
		if(Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "-> IOSurveyRunSurveyTask.updateResources()");
		}
		try{
			String resourceID = " ";
			ArrayList foundMicrocodeCatalog = new ArrayList();
			mtmsArgs = rs.getMTMS();
			if(Trace.LEVEL >= 1){
				Trace.trace(TRACE_MASKD, "Resource MTMS: "+mtmsArgs);
			}
				try{
					Object[] args1 = new Object[1];
					args1[0] = mtmsArgs;
					// Type 6 resources are surveyed under a fixed ID instead of their own MTMS.
					if(rs.getResourceType() == 6){
						resourceID = "0000-000_0000000";
					}else{
						resourceID = mtmsArgs;
					}
					SurveyFileResult thisSurvey = resultsData.getIOResultsExt().doEfixSurvey(resourceID, DEFAULT_TARGET_DIRECTORY);
					if (Trace.LEVEL >= 2) {
						Trace.trace (TRACE_MASKF, "doEfixSurvey request was successful for " +mtmsArgs);
					}
					synchronized(dataLock){
						surveyFileArray[surveyIndex] = thisSurvey;	
						surveyIndex++;
					}
				}catch(UcodeSurveyException ex){
					if(Trace.LEVEL >= 1){
						Trace.trace(TRACE_MASKF, "Exception being saved in resourceExcpetions: "+ex);
					}
					synchronized(resourceExceptions){
						resourceExceptions.add(ex);
					}
				}
		}catch(Throwable exc){
			Object [] args2 = new Object[2];
			args2[0] = mtmsArgs;
			args2[1] = exc.toString();
			HSCLocalizableMsg xcptn = 
				new HSCLocalizableMsg(
					MsgType.ERROR_MESSAGE, 
					"U",
					"com.ibm.hsc.common.bundles.UcodeBundleMessages", 
					"0004", 
					args2);
			synchronized(resourceExceptions){
				resourceExceptions.add(new UcodeSurveyException(UcodeSurveyException.TokenizeArgs("0004", args2)));
			}
			if(Trace.LEVEL >= 1){
				Trace.trace(TRACE_MASKD, "Exception processing survey: "+xcptn);
			}
		}
		// This runs after both success and failure, so runSurvey's wait always ends once every
		// thread has counted in.
		synchronized(threadLock){
			threadCount++;
			threadLock.notify();
		}
		if(Trace.LEVEL >= 1){
			Trace.trace(TRACE_MASKT, "<- IOSurveyRunSurveyTask.updateResources()");
		}
	}
}
