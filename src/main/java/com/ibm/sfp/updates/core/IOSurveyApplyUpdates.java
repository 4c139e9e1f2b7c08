/*
 * Applies firmware updates to selected hardware resources in parallel. applyUpdate sorts the
 * ResourceItems into lists, each started from one item and matched on the MTMS and partition id of
 * its first item, and starts one worker thread per list that runs flashFirmware. Each worker
 * installs the RPM package and then the microcode for its resources in list order, records a
 * return code and message on each ResourceItem, and bumps a completion counter under threadLock.
 * applyUpdate blocks until that counter reaches the number of threads it started, then returns the
 * same list, so callers read the results from the items themselves.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;

import java.util.ArrayList;

/**
 * This class applies a ucode update to a hardware device.
 * 
 */
public class IOSurveyApplyUpdates 
{

    private final static String TRACE_MASKD = "JUCODECD";
    private final static String TRACE_MASKF = "JUCODECF";
    private final static String TRACE_MASKT = "JUCODECT";
    private final static short ERRID_0020 = 32;
        private final static short ERRID_0021 = 33;
        private final static short ERRID_0022 = 34;
    
    private IOSurveyResultsExt ioResultsExt;
    /**
     * Shared by every worker thread; each one gets the download object from it for both install
     * steps.
     */
    private IOSurveyResultsData resultsData;
    /**
     * Monitor for threadCount: workers notify on it when they finish, and applyUpdate waits on it.
     */
    private Object    threadLock          = new Object();
    private Object    dataLock            = new Object();
    /**
     * List of ArrayLists of ResourceItem, rebuilt at the start of each applyUpdate call; item 0 of
     * each inner list is the key used for grouping.
     */
    private ArrayList resourceThreadList;  // structured thread target groups
    /**
     * Written by applyUpdate and by any worker that hits a failure; nothing here sets it back to
     * false, so once true it stays true for this object.
     */
    boolean updateErrors = false; // returns true if one or more resources have update failures
    private boolean userCancel = false;   // set true when a user cancels on gui
    /**
     * Count of worker threads that have finished; it is only incremented inside
     * synchronized(threadLock).
     */
    int threadCount = 0;
  
    /**
     * Constructor 
     * 
     * @param _resultsData  survey results data
     */
    public IOSurveyApplyUpdates(IOSurveyResultsData _resultsData) 
    {
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyApplyUpdates()");
        }
        resultsData = _resultsData;
        
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyApplyUpdates()");
        }
    }
    
    
    /*
     * Groups the selected resources into thread lists, applies the
     * updates on one thread per list and waits for all of them to finish.
     */
    public ArrayList applyUpdate( ArrayList _selectedList)
    {
        if (1 <= Trace.LEVEL) {
            Trace.trace( TRACE_MASKT, "-> IOSurveyApplyUpdates.applyUpdates()");
        }
        // Not copied: the returned list is the caller's own list, whose items the workers update
        // with return codes and messages.
        ArrayList selectedList = _selectedList;                                 
        int  rc = 0;                                                      // return code
        int  index = 0;
        String msgText = "";

        // resource thread list
        resourceThreadList = new ArrayList();

      // An exception while grouping, such as a ClassCastException for an element that is not a
      // ResourceItem or a NullPointerException from a null MTMS or partition id, lands in the
      // outer catch, sets updateErrors and starts no threads.
      try {
          if (1 <= Trace.LEVEL) {
              Trace.trace( TRACE_MASKD, "Selecting resources from checked list..."); 
          }
          Object [] args = new Object [1];
          int selectedSize = selectedList.size();
               
          // Loop through each selected resource/update pair
          for (index = 0; index < selectedSize; index++ ) {
              ResourceItem rsItem = (ResourceItem)selectedList.get(index);                
              addToThreadList( rsItem );
          }
          // skip the application of updates if the user cancelled
          if (userCancel) {
              return(selectedList);
          }
          
          ArrayList threadList   = null;
          int resourceThreadListSize = resourceThreadList.size();
          // Counts only threads whose start call returned normally, so the wait below never waits
          // for a list whose thread failed to start.
          int threadTotal = 0;
          for(index = 0; index < resourceThreadListSize; index++) {                          
              try {
                  threadList = (ArrayList)resourceThreadList.get(index);
                  updateResourcesThread( threadList );
                  threadTotal++;
              }
              catch( Exception e ){
                  if (1 <= Trace.LEVEL) {
                      Trace.trace(TRACE_MASKD, "Exception " + e + " creating thread " + threadCount);
                  }
              }
          }
          // With three lists all started, threadTotal is 3 and the loop ends once the third worker
          // raises threadCount to 3.
          while(threadCount < threadTotal) {
              try {
                  if (1 <= Trace.LEVEL) {
                      Trace.trace(TRACE_MASKD, "Thread wait: current complete count is " 
                                  + threadCount + " of " + resourceThreadListSize);
                  }
                  // The count is tested again inside the lock because a worker that finishes
                  // between the while test and here has already incremented and notified; if it
                  // was the last worker, an unconditional wait would block forever.
                  synchronized(threadLock) { 
                      if (threadCount < threadTotal) threadLock.wait();
                  }
                  if (1 <= Trace.LEVEL) {
                      Trace.trace(TRACE_MASKD, "Thread notify complete for thread " + threadCount);
                  }
              }
              catch( Exception e ){
                  if (1 <= Trace.LEVEL) {
                      Trace.trace(TRACE_MASKD, "Exception " + e + " waiting on thread " + threadCount );
                  }
              }
          }
      } 
      catch(Exception exc) {
          if (2 <= Trace.LEVEL) {
              Trace.trace( TRACE_MASKF, "Error applying update! " + exc);
          }
          updateErrors = true;
      }              
      // Check to see if all updates were successful or not
      if (updateErrors) {
          if (1 <= Trace.LEVEL) {
              Trace.trace(TRACE_MASKD, "One or more updates were not applied");
          }
      }
      else if (2 <= Trace.LEVEL) {
          Trace.trace( TRACE_MASKD, "applyUpdate() processing was successfull!\n");      
      }
      if (1 <= Trace.LEVEL) {
          Trace.trace( TRACE_MASKT, "<- IOSurveyApplyUpdates.applyUpdate()");
      }
      return(selectedList);
    }

    
    /**
     * Add a resource to a thread group.
     * A resource of type 6 always gets its own list; other resources
     * are put at the front of the lists with the same MTMS and partition id,
     * or into a new list if there is none.
     * 
     * @param rs selected list entry
     */
    private void addToThreadList( ResourceItem rs ) {
        if (1 <= Trace.LEVEL) {
            Trace.trace( TRACE_MASKT, "-> IOSurveyApplyUpdates.addToThreadList()");
        }
        String        mtms               = rs.getMTMS();
        String parid = rs.getPARID();
        boolean       updatedThreadList = false;
        // A type-6 resource starts a new single-item list and skips the search, but later
        // resources are still compared against it as item 0 of that list.
        if (rs.getResourceType() == 6) {
            if (1 <= Trace.LEVEL) {
                Trace.trace( TRACE_MASKD, "addToThreadList adding BPA to list");
            }
            ArrayList singleList = new ArrayList();
            singleList.add( rs );
            resourceThreadList.add( singleList );
            return;
        }
        // Example: from [[a(M1,P1)],[b(M2,P1)]], adding c(M1,P1) gives [[c,a],[b]], and adding
        // d(M3,P2) finds no match and appends [d]. The loop does not stop at a match, so a
        // resource goes to the front of every list whose first item matches.
        for (int index = 0; index < resourceThreadList.size(); index++) 
            {           
                // get the first resource of each resource thread list
                ArrayList  thisList     = (ArrayList)resourceThreadList.get( index );
                // Every list is created holding one item, so get(0) always finds an element.
                ResourceItem thisResource = (ResourceItem)thisList.get( 0 );
                if (mtms.equals(thisResource.getMTMS())   &&
                    parid.equals(thisResource.getPARID()) ) {
                    // Inserting at the front keeps item 0 matching the key, and the resources of a
                    // list run in reverse order of selection.
                    thisList.add( 0, rs );
                    if (1 <= Trace.LEVEL) {
                        Trace.trace( TRACE_MASKD, "Added " 
                                     + mtms + "/" + parid + " to beginning of existing list.");
                    }
                    updatedThreadList = true;
                }
            }
        if (updatedThreadList == false) {
            ArrayList newList = new ArrayList();
            newList.add( rs );
            resourceThreadList.add( newList );
            if (1 <= Trace.LEVEL) {
                Trace.trace( TRACE_MASKD, "Created " + mtms + "/" + parid + " thread list.");
            }
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace( TRACE_MASKT, "<- IOSurveyApplyUpdates.addToThreadList()");
        }
    }
    
    private void updateResourcesThread(final ArrayList threadList)
    {                                                                               
        
        // The worker gets the list by reference; applyUpdate starts threads only after all
        // grouping is done, so the lists no longer change while workers read them.
        Thread t = new Thread(new Runnable() {
                public void run() {
                    if (1 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKT, "-> IOSurveyRunSurvey.updateResourcesThread.run()");
                    }
                    flashFirmware(threadList);
                }
            });
        // start returns at once; the only sign of completion is the threadCount increment at the
        // end of flashFirmware.
        t.start();
    }

    private void flashFirmware(final ArrayList threadList)
    {                                                                               
        
        String devnm         = "";
        String mtms        = "";
        String parid           = "";
        String mtmsOut = "";
        final IRepositoryItem reposLevelPath = resultsData.getReposLevel();

        // process a thread list of resources
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyApplyUpdates.flashFirmware()");
        }
        // A Throwable other than UcodeSurveyException ends the processing of the remaining
        // resources in this list, but control still reaches the completion post below.
        try {
            // Loop through the list of resources in the update entry
            // applying the known valid reference codes
            for(int index = 0; index < threadList.size(); index++ ) {
                String msgText = "";
                ResourceItem rsItem = (ResourceItem)threadList.get( index );
                mtms = rsItem.getMTMS();
                parid = rsItem.getPARID();
                devnm = rsItem.getDEVNM();
                mtmsOut = mtms + "/" + parid + "/" + devnm;
                // Each resource starts at code 0, keeps it on success and gets 8 when a
                // UcodeSurveyException is handled.
                rsItem.setReturnCode(0);
                    
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF,"Update for MTMS: " + mtmsOut);
                }
                
                try {
                    // If the package install throws UcodeSurveyException, the outer handler
                    // records the failure and ucodeInstall is not attempted for this resource.
                    resultsData.getIODownload().RPMPackageInstall(rsItem);
                try{
                    // This trace reports that the package install step succeeded; the microcode
                    // install follows it.
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF, "doUcodeInstall() request was successfull for " 
                                    + mtmsOut);
                    }

                    resultsData.getIODownload().ucodeInstall(rsItem);
                    rsItem.setReturnCode(0);
                    Object [] args = new Object [1];
                    args[0] = mtmsOut;
    
                } 
                catch(UcodeSurveyException e) {
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF, "doUcodeInstall() request failed for " + mtmsOut + 
                                ". Exception during doUcodeInstall(). Exception is " + e);
                    }

                    Object [] args = new Object [1];
                    args[0] = mtmsOut;
                    Object[] eargs = e.getArgs();
                    // The message comes from the bundle key carried by the exception, with a
                    // fallback text naming MTMS/partition id/device name; substitution arguments
                    // are passed only when the exception supplies them.
                    if (eargs == null ) {
                        msgText = HSCResourceBundleUtil.getMessage(
                            "UcodeBundleMessages",
                            e.getKey(), 
                            "Error occurred processing update for " + mtmsOut);
                    } 
                    else {
                        msgText = HSCResourceBundleUtil.getMessage(
                            "UcodeBundleMessages",
                            e.getKey(), 
                            "Error occurred processing update for " + mtmsOut,
                            eargs);
                    }
                    // Marks only this item as failed; the loop then goes on to the next resource
                    // in the list.
                    rsItem.setReturnCode(8);
                    rsItem.setReturnMessage(msgText);
                    updateErrors = true;
                }
                } 
                catch(UcodeSurveyException ex) {
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF, "doRPMPackageInstall() request failed for " 
                                         + mtmsOut + ". Exception during doRPMPackageInstall(). Exception is " + ex);
                    }
        
                    Object [] args = new Object [1];
                    args[0] = mtmsOut;
                    Object[] eargs = ex.getArgs();
                    if (eargs == null ) {
                        msgText = HSCResourceBundleUtil.getMessage(
                            "UcodeBundleMessages",
                            ex.getKey(), 
                            "Error occurred processing update for " + mtmsOut);
                    } 
                    else {
                        msgText = HSCResourceBundleUtil.getMessage(
                            "UcodeBundleMessages",
                            ex.getKey(), 
                            "Error occurred processing update for " + mtmsOut, 
                            eargs);
                    }
                    rsItem.setReturnCode(8);
                    rsItem.setReturnMessage(msgText);
                    updateErrors = true;
                }
            }
        } 
        catch(final Throwable exc) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "applyUpdate() request failed for " 
                         + mtmsOut + 
                         ".  Unknown Exception during doUcodeInstall(). Exception is " 
                         + exc);
            }
            Object [] args = new Object [1];
            args[0] = mtmsOut;
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "Exception processing update: " + exc);
            }
            updateErrors = true;
        }              
        // Post thread completion
        synchronized(threadLock) { 
            threadCount++;
            threadLock.notify();
        }
            if( 1 <= Trace.LEVEL ) Trace.trace( TRACE_MASKT, "<- IOSurveyApplyUpdates.flashFirmware()");
    }

    
}
