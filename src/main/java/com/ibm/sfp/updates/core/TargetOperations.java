/*
 * Starts an asynchronous export of updates to media on a daemon thread, using the last non-null
 * updater and handing it the repository, import levels, all updaters and all components. Setup
 * errors are wrapped as HException and are either rethrown or passed to failAllUpdates, depending
 * on terminateOnError.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class TargetOperations extends AbstractTargetOperations
{
	public TargetOperations(short reportingCode, boolean terminateOnError) {
			super(reportingCode, terminateOnError);
	}

	public void exportUpdates(final TargetUtilities tgtUtils, final File mountPoint) throws HException
	{	
       // The trace MTMS comes from the first initial target, so getInitialTargets must return at
       // least one element.
       String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
		TraceUtil.trace(traceMTMS,"XUPDTOPT", "-> exportUpdates()");

		int count = tgtUtils.getCecConcurrencyInfo().length;
		PIUpdater[] updaters = tgtUtils.getUpdaters();
		int index = -1;
		
		// taskStarted runs once for each non-null updater; count comes from the concurrency info,
		// so updaters must have at least that many entries.
		for(int i = 0; i < count; i++) {
			if (updaters[i] != null) {
				index = i; // keeps the last non-null updater
				tgtUtils.taskStarted();
			}
		}

		try {
			if(index < 0) {
				// No updaters found
		        throw new PIUpdateException((short) -1898, "No updaters found for operation");
			}
			
			final PIUpdater updater = updaters[index];
		    final IRepositoryItem repos = tgtUtils.getRepositoryItem();
		    final Collection lvls = tgtUtils.getImportLevels();
		    final List cpts = tgtUtils.getAllComponents();
		    final PIUpdater[] upds = tgtUtils.getUpdaters();
	        TraceUtil.trace(traceMTMS,"XUPDTOPD","repository="+repos.getReposType());

		    final File mp = mountPoint;
		    
			// The method returns once the thread starts, and exceptions thrown during the export
			// itself occur on that thread, outside this try block.
			Thread thread = new Thread( new Runnable() {
				@Override
				public void run() {
					updater.exportUpdatesToMediaAsynchronously(mp, lvls, repos, upds, cpts);
				}
			},"Asynchronous exportUpdatesToMediaAsynchronously operation");
	
			thread.setDaemon(true);
			thread.start();
		}
		catch(Exception exc) {
	        HException hexc = null;
	        if(exc instanceof HException) {
	            hexc = (HException)exc;
	        }
	        else {
	            hexc = new PIUpdateException(reportingCode, exc, tgtUtils.getLogErrorsAsInfo());
	        }
			
			if(terminateOnError) {
				throw hexc;
			}
			
			tgtUtils.failAllUpdates(hexc);
		}
		
		TraceUtil.trace(traceMTMS,"XUPDTOPT", "<- exportUpdates()");
	}

}
