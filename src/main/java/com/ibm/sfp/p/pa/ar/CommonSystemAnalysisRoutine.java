package com.ibm.sfp.p.pa.ar;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.event.CommonServiceAREvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEvent;
import com.ibm.sfp.p.pa.event.ProblemAnalysisEventListener;
import com.ibm.sfp.p.pa.fedc.FEDCFileDescriptor;
import com.ibm.sfp.p.pa.incident.CommonServiceIncident;
import com.ibm.sfp.p.pa.incident.IncidentPool;
import com.ibm.sfp.p.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonSystemAnalysisRoutine extends CommonServiceAnalysisRoutine
		implements ProblemAnalysisEventListener {
	
	private static final String TRACE_MASKT="XPACSYAT"; //for T to trace everything
	private static final String TRACE_MASKF="XPACSYAF"; //for F to trace file related actions
	private static final String TRACE_MASKD="XPACSYAD"; //for D to trace analysis data

	// Public constructors

	/**
	 * Constructor.
	 */
	public CommonSystemAnalysisRoutine() {
		Trace.trace(TRACE_MASKD, "<-> ctor");
	}

	// Methods from ProblemAnalysisEventListener Interface.

	@Override
	public void analyze(ProblemAnalysisEvent event) {
		Trace.trace(TRACE_MASKD, "--> analyze()");
		
		//Get the incident pool from the event
		CommonServiceAREvent ourEvent = (CommonServiceAREvent)event;
		
		String poolId = ourEvent.getIncidentPoolId();

		//Find the pool that will be analyzed
		IncidentPool thePool = getAnalyzingIncidentPool(poolId);
		
		if (thePool == null)
		{
			Trace.trace(TRACE_MASKT, "<-- analyze(): no pool to analyze");
			return;
		}
		
		// An empty pool leaves the pool untouched and attaches no files.
		if (thePool.size()==0)
		{
			//if the pool is empty then there is nothing to do
			Trace.trace(TRACE_MASKD, "no incidents in the pool");
		}
		else if (thePool.size()==1)
		{
			//only one thing in the pool, don't need to run the routines.  just take this one.
			Trace.trace(TRACE_MASKD, "only one incident in the pool");
			
			// With one incident, sorting, swapping and association are skipped, but its files
			// still go to its problem.
			CommonServiceIncident topInc = (CommonServiceIncident)thePool.iterator().next();
			Trace.trace(TRACE_MASKF, "top (priority="+topInc.getPriority()+",refcode="+topInc.getProblem().getRefcode()+")");
			
			//make a List with the one incident to match other code expectations
			List sortedList = new ArrayList(1);
			sortedList.add(topInc);
			
			//associate the file
			associateFiles(sortedList);
		}
		else
		{
			//note that the thePool.size()>=2 here
			List sortedList = sortIncidentPool(thePool);
	
			// Before swapTop, index 0 holds the highest after sorting; it may still be replaced.
			CommonServiceIncident topInc = (CommonServiceIncident)sortedList.get(0);
			Trace.trace(TRACE_MASKD, "top incident after sorting (priority="+topInc.getPriority()+",refcode="+topInc.getProblem().getRefcode()+")");
	
			//look for a better top
			swapTop(sortedList);

			//associate the files together for the different events
			associateFiles(sortedList);
	
			//associate the problems together and drop the events that don't associate to the top
			associateProblems(sortedList,thePool);
		}
		
		
		Trace.trace(TRACE_MASKD, "<-- analyze()");
	}

	/**
	 * Only the first later incident that the top reports should swap is moved to index 0; the rest
	 * of the list keeps its order. With [A,B,C] and A.swap(C) true, the list becomes [C,B,A].
	 */
	protected void swapTop(List sortedList)
	{
		CommonServiceIncident topIncident = (CommonServiceIncident) sortedList.get(0);
		int swapIndex = 0;
		boolean swapIt = false;
		// if we have more than one, we may need to rearrange the list
		for (int i = 1; i < sortedList.size(); i++) {
			swapIt = topIncident.swap((CommonServiceIncident) sortedList.get(i));
			if (swapIt) {
				swapIndex = i;
				break; // leave for loop
			};
		}
		
		// swapIndex stays 0 when no swap is found, because the loop starts at 1.
		if (swapIndex>0)
		{
			CommonServiceIncident tempIncident = (CommonServiceIncident) sortedList.get(swapIndex);
			sortedList.set(0,tempIncident);
			sortedList.set(swapIndex,topIncident);

			Trace.trace(TRACE_MASKD, "swapped incidents");
			Trace.trace(TRACE_MASKD, "old top (priority="+topIncident.getPriority()+",refcode="+topIncident.getProblem().getRefcode()+")");
			Trace.trace(TRACE_MASKD, "new top (priority="+tempIncident.getPriority()+",refcode="+tempIncident.getProblem().getRefcode()+")");
		}
	}
	
	protected void associateFiles(List sortedList)
	{
		List callHomeFileList = new ArrayList();
		//The following loop collects the associateFileList of every incident,
		//marking the files of the top incident as primary and the rest as secondary.
		CommonServiceIncident anIncident = null;
		
		for ( int i = 0; i < sortedList.size(); i++)
		{
			anIncident = (CommonServiceIncident)sortedList.get(i);
			
			List associateFileList = anIncident
			.getAssociateFileList();
			
			if ((associateFileList!=null) )
			{
				Iterator it = associateFileList.iterator();
				while (it.hasNext())
				{
					FEDCFileDescriptor element = (FEDCFileDescriptor)it.next();
					// Files of the incident at index 0 are marked primary and all later ones
					// secondary; a file shared by several incidents keeps the mark of the last
					// incident that touched it.
					if (i==0)
						element.sortPriorityLevel1 = "primary";
					else
						element.sortPriorityLevel1 = "secondary";
				
					element.sortTime = anIncident.getTimestamp().getTime();
					Trace.trace(TRACE_MASKF, "marked ");
					Trace.trace(TRACE_MASKF, element);
				}
				
				// The list is fetched again, not the checked local, so it depends on the getter
				// returning the same list.
				callHomeFileList.addAll(anIncident.getAssociateFileList());
			}
		}
		
		//the same file may be listed more than once.
		//We need to remove the duplicate list items by name
		Map map = new HashMap();
		
		Iterator listIt = callHomeFileList.iterator();
		Object element = null;
		while(listIt.hasNext())
		{
			element = listIt.next();
			
			if (element instanceof FEDCFileDescriptor)
			{
				// A later descriptor with the same name replaces an earlier one, so the last
				// incident in sorted order wins. Entries that are not descriptors are dropped.
				map.put(((FEDCFileDescriptor)element).name, element);
			}
		}
		
		Trace.trace(TRACE_MASKD, "the final associateFile list is");
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			Trace.trace(TRACE_MASKD, "element is ["+it.next() + "]");
		}
		
		//set the associate file List to the first problem
		((CommonServiceIncident) sortedList.get(0))
				.getProblem().addAssociatedFile(
						new ArrayList(map.values()));
	}

	/**
	 * Expects at least two entries with the final top first; every non-associate is removed from
	 * both the list and the pool.
	 */
	protected void associateProblems(List tempList, IncidentPool thePool)
	{
		// at this point the list is sorted and the best top incident is first
		CommonServiceIncident topIncident = (CommonServiceIncident) tempList
				.get(0);
		// get the problem object for the top incident
		CommonProblem topProblem = topIncident.getProblem();
		Iterator sortedIter = tempList.iterator();
		// drop top entry
		sortedIter.next();
		CommonServiceIncident associateIncident = null;
		boolean isAssociate = false;
		while (sortedIter.hasNext()) {
			associateIncident = (CommonServiceIncident) sortedIter.next();
			isAssociate = topIncident
					.isAssociate(associateIncident);
			if (isAssociate) {
				// set the problems accordingly
				topProblem.getAssociates().add(
						associateIncident.getProblem()
								.getUniqueKey());
				// Links both ways: the top lists the associate's key and the associate points back
				// to the top.
				associateIncident.getProblem().setAssociateOf(
						topProblem.getUniqueKey());
				// Associates get the top's file list, which associateFiles must already have set.
				associateIncident.getProblem().addAssociatedFile(
						topProblem.getAssociatedFileList());
			} else {
				// knock this one out
				Trace.trace(TRACE_MASKD,
						"removing non-associate problem (priority="
								+ associateIncident
										.getPriority()
								+ ",refcode="
								+ associateIncident
										.getProblem()
										.getRefcode()
								+ ")");
				thePool.remove(associateIncident);
				// Removal goes through the iterator so the list can change during the walk without
				// a ConcurrentModificationException.
				sortedIter.remove();

				// A dropped incident's primary data event is still kept with the top problem as
				// secondary data.
				topProblem
						.addSecondaryDataEvent(associateIncident
								.getProblem()
								.getPrimaryDataEvent());
			}

		}
	}
	
}
