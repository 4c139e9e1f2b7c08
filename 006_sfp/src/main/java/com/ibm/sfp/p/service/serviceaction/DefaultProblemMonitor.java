package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.utils.HMCUtils;
import com.ibm.sfp.p.service.utils.Mtms;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Collects common problems opened or reported as duplicates while running, one entry per problem
 * key, tagged NEW_PROBLEM or DUP_PROBLEM.
 */
public class DefaultProblemMonitor implements 
      ProblemMonitor, VetoableChangeListener, PropertyChangeListener
{
  private boolean running = false;
  private List problemKeys = null;
  private List problemsByType = null;
  private Map userData = null;
  
  private static final String TRACE_MASKT = "XRVXDPMT";
  private static final String TRACE_MASKF = "XRVXDPMF";
  private static final String TRACE_MASKD = "XRVXDPMD";
  
	protected String[] sRefCodesToIgnore = null;	
  
  /**
   * Constructor
   */
  public DefaultProblemMonitor ()
  {
  	Trace.trace (TRACE_MASKT, "<>DefaultProblemMonitor ctor");
  }
  
  /**
   * Clear any problems detected
   */
  public synchronized void clear ()
  {
    // Clearing drops both lists together; they are always null or non-null at the same time.
    PETrace.petrace(userData, TRACE_MASKT, "DefaultProblemMonitor.clear");
    
    problemKeys = null;
    problemsByType = null;
  }
  
  /**
   * Initialize the problem monitor
   * 
   * @param userData  A Map containing user data
   */
  public void init (Map userData)
  {
    this.userData = userData;
  }
  
  /**
   * Start the problem monitor
   */
  public synchronized void start ()
  {
    PETrace.petrace(userData, TRACE_MASKT, "->DefaultProblemMonitor.start");
    
    try
    {
      // Problems collected before a restart are discarded.
      clear ();
      
      ProblemManager pm = ProblemManager.getProblemManager();
      pm.addVetoableChangeListener("ProblemOpenProperty", this);
      pm.addPropertyChangeListener ("ProblemDuplicateDetectedProperty", this);
      // Set only after both listeners are registered, so a failed registration leaves the monitor
      // reported as not started.
      running = true;
    }
    catch (Exception e)
    {
      PETrace.petrace(userData, TRACE_MASKT,
          "<-! DefaultProblemMonitor.start - exception caught and ignored: " + e);
      
      // Because this method can throw numerous runtime exceptions, we catch
      //  everything at this level and dump them..
      PETrace.petrace(userData, TRACE_MASKT, e);
    }
    
    PETrace.petrace(userData, TRACE_MASKT, "<-DefaultProblemMonitor.start");
  }
  
  /**
   * Is the monitor started
   * 
   * @return true if the ProblemMonitor is started, otherwise false
   */
  public synchronized boolean isStarted ()
  {
    PETrace.petrace(userData, TRACE_MASKF, "<>DefaultProblemMonitor.isStarted="+running);
    
    return running;
  }
  
  /**
   * Get the list of detected problems
   * 
   * @return List of detected problems
   */
  public synchronized List getDetectedProblems ()
  {
  	int numProblems = (problemsByType == null ? 0 : problemsByType.size());
  	PETrace.petrace(userData, TRACE_MASKF, 
  			"DefaultProblemMonitor.getDetectedProblems, number of problems in list " + numProblems);
    // Null means no problem seen since the last clear, not an empty list; callers must check for
    // null.
    return (problemsByType == null ? 
            null :
            Collections.unmodifiableList(problemsByType));
  }
  
  /**
   * Stop the monitor
   */
  public synchronized void stop ()
  {
    PETrace.petrace(userData, TRACE_MASKT, "->DefaultProblemMonitor.stop");
    
    try
    {
      ProblemManager pm = ProblemManager.getProblemManager();
      pm.removeVetoableChangeListener ("ProblemOpenProperty", this);
      pm.removePropertyChangeListener ("ProblemDuplicateDetectedProperty",
          this);
      running = false;
    }
    catch (Exception e)
    {
      PETrace.petrace(userData, TRACE_MASKF,
      		"<-! DefaultProblemMonitor.stop - exception caught and ignored: " + e);
      
      // As with the 'start ()' method, this method catches all exceptions and
      //  dumps them
      PETrace.petrace(userData, TRACE_MASKF, e);
    }
    
    PETrace.petrace(userData, TRACE_MASKT, "<-DefaultProblemMonitor.stop");
  }
  
  /**
   * A problem matching our listener type has been released
   * 
   * @param evt the PropertyChangeEvent
   * @exception PropertyVetoException if problem is rejected by any FRUs
   */
  public synchronized void vetoableChange (PropertyChangeEvent evt)
    throws PropertyVetoException
  {
    // Fetch the problem
    Problem p = (Problem)evt.getOldValue ();
    // An open event may carry the problem in either value, so the old value is tried first.
    if (p == null)
    {
      p = (Problem)evt.getNewValue ();
    }
    
    // Verify it's our type
    if ((p != null) && (p instanceof CommonProblem))
    {
      CommonProblem cp = (CommonProblem)p;
      
      PETrace.petrace(userData, 
          "DefaultProblemMonitor.vetoableChange() problem detected - refcode=" + 
          cp.getRefcode());
      
			// check for disableRepair flag
			if (cp.isDisableRepair()) {
				PETrace.petrace(userData, TRACE_MASKF, "Repair is disabled!");
				PETrace.petrace(userData, TRACE_MASKT, "<- DefaultProblemMonitor.vetoableChange()");
				return;
			}
      
      // Verify the failing system matches our operation key
			//If running on HMC
			if (!HMCUtils.isEssHmc()) {
        // These values come from the map passed to init(); a null map here throws, but only when
        // not on an ESS HMC.
        String operationType = (String)userData.get("MANAGED_SYSTEM_TYPE");	
        String operationModel = (String)userData.get("MANAGED_SYSTEM_MODEL");	
        String operationSerial = (String)userData.get("MANAGED_SYSTEM_SERIAL");
        // Key format is type-model/serial, e.g. "9117-570/1234567", matched against the MTMS
        // strings of the problem.
        String operationKey = operationType + "-" + operationModel + "/" + operationSerial;
				
			// BPA support
			String mappedKey = operationKey;
			PIRVCommonUtilities rvCommonUtilities = new PIRVCommonUtilities(operationType, operationModel, operationSerial);
			boolean isBPA = rvCommonUtilities.managedSystemIsBPA(operationType, operationModel);
			if (isBPA) {
				// For a BPA the matching key is the CEC it serves, so problems reported against
				// either the BPA or its CEC are accepted.
				Mtms theMtms = rvCommonUtilities.getCECForSpecifiedBPA(operationKey);
				mappedKey = theMtms.getMachineType() + "-" + theMtms.getModel() + "/" + theMtms.getSerialNumber();
			}
			// end BPA support			
			
      // If the reporting system's serial is "not set", it can't be compared to the
      // operation key, so the failing system is compared instead.
      if(cp.getReportingRemoteMachineSystem().getMTMS().contains("not set"))
      {              
          
        PETrace.petrace(userData, TRACE_MASKF, "DefaultProblemMonitor.vetoableChange working on a fake problem due to FRU exchange or MES");
  			// A failing system of null here throws, unlike getProblemHashCode, which guards it.
  			if (cp.getFailingSystem().getMTMS().equals(operationKey) || cp.getFailingSystem().getMTMS().equals(mappedKey))
        {
          // Problems that match are kept from calling home, since this monitor handles them.
          cp.setCallHome(false);
        }
        else
        {
          PETrace.petrace(userData, TRACE_MASKF, "DefaultProblemMonitor.vetoableChange common problem is on a different system -- returning");
          return;
        }
      }
      else
      {
        if(cp.getReportingRemoteMachineSystem().getMTMS().equals(operationKey) || cp.getReportingRemoteMachineSystem().getMTMS().equals(mappedKey))
        {
          cp.setCallHome(false);
        }
        else
        {
          PETrace.petrace(userData, TRACE_MASKF, "DefaultProblemMonitor.vetoableChange common problem is on a different system -- returning");
          return;
        }
      }
			} else {
				// On an ESS HMC every common problem is taken as belonging to this system.
				cp.setCallHome(false);
			}
      
      try
      {
        // Make sure a problem won't be rejected because of us.
        testEvent (evt);
      }
      catch (PropertyVetoException pve)
      {
        PETrace.petrace(userData, 
            "DefaultProblemMonitor.vetoableChange() vetoed - " +
              "not adding this problem to list");
        // The veto is passed on so the problem manager rejects opening the problem.
        throw pve;
      }
      
      if (problemKeys == null)
      {
        problemKeys = new LinkedList ();
        problemsByType = new LinkedList ();
      }
      
      // Duplicates are detected by key, not by object identity, so a reopened problem with the
      // same key is recorded once.
      String problemKey = getProblemHashCode (cp, userData);
      if (problemKeys.contains(problemKey) == false)
      {
        PETrace.petrace(userData,
            "DefaultProblemMonitor.vetoableChange() adding problem to list");
        
        // Each entry is a two-element array of the problem and its origin tag.
        problemsByType.add(new Object[] {p, NEW_PROBLEM});
        problemKeys.add(problemKey);
      }
      else
      {
        PETrace.petrace(userData,
            "DefaultProblemMonitor.vetoableChange() skipping problem " +
              " - already in list");
      }
      
    	PETrace.petrace(userData, TRACE_MASKT, "<- DefaultProblemMonitor.vetoableChange()");
    }
  }
  
  /**
   * Property change, reposted by problem manager, of problem being released.
   * 
   * @param evt the PropertyChangeEvent
   */
  synchronized public void propertyChange (PropertyChangeEvent evt)
  {
    // Fetch the problem
    Problem p = (Problem)evt.getOldValue ();
    if (p == null)
    {
      p = (Problem)evt.getNewValue ();
    }
    
    // Verify it's our type
    if ((p != null) && (p instanceof CommonProblem))
    {
      CommonProblem cp = (CommonProblem)p;
      
      PETrace.petrace(userData, 
          "DefaultProblemMonitor.propertyChange() problem detected - refcode=" + 
          cp.getRefcode());
      
			// check for disableRepair flag
			if (cp.isDisableRepair()) {
				PETrace.petrace(userData, TRACE_MASKF, "Repair is disabled!");
				PETrace.petrace(userData, TRACE_MASKT, "<- DefaultProblemMonitor.propertyChange()");
				return;
			}      
      
      // Duplicate reports skip the system-match check done for opened problems.
      try
      {
        // Make sure a problem won't be rejected because of us.
        testEvent (evt);
      }
      catch (PropertyVetoException pve)
      {
        PETrace.petrace(userData, 
          "DefaultProblemMonitor.propertyChange() vetoed - " +
          "not adding this problem to list");
        
        // NOTE: We do not want to rethrow a property veto exception here
        return;
      }
      
      if (problemKeys == null)
      {
        problemKeys = new LinkedList ();
        problemsByType = new LinkedList ();
      }
      
      String problemKey = getProblemHashCode (cp, userData);
      if (problemKeys.contains(problemKey) == false)
      {
        PETrace.petrace(userData,
          "DefaultProblemMonitor.propertyChange() adding problem to list");
        
        problemsByType.add(new Object[] {p, DUP_PROBLEM});
        problemKeys.add(problemKey);
      }
      else
      {
        PETrace.petrace(userData, 
          "DefaultProblemMonitor.propertyChange() skipping problem " +
          " - already in list");
      }
    
      PETrace.petrace(userData, TRACE_MASKF, "<- DefaultProblemMonitor.propertyChange()");
    }      
  }
  
  /*
   * Checks the problem against the refcodes to ignore and lets each selected
   * FRU that is a VetoableChangeListener veto it.
	 * 
	 * @param evt   PropertyChangeEvent
	 * @exception PropertyVetoException 
	 */
	protected void testEvent (PropertyChangeEvent evt) 
      throws PropertyVetoException
	{
		PETrace.petrace(userData, TRACE_MASKT, "->DefaultProblemMonitor.testEvent()");
    
    // check problem against the refcodes to ignore
    if (userData != null)
    {
      // May throw before the FRUs are consulted; with no map the test does nothing and nothing is
      // vetoed.
      vetoableChangeTest(evt, sRefCodesToIgnore, userData);

    	// Has any FRU identified this problem?  It might be for another partition.
    	List selectedFrus = (List)userData.get("SELECTED_FRUS");
    	if (selectedFrus != null)
    	{
    		Iterator sfit = selectedFrus.iterator();
    		while (sfit.hasNext())
    		{
    			Object o = sfit.next();
    			// Only FRUs that are listeners are asked; they are asked in list order, and the
    			// first veto ends the loop.
    			if (o instanceof VetoableChangeListener)
    			{
    				// This cast assumes every listener in the list is a Fru; any other listener
    				// type throws ClassCastException.
    				String fruLoc = (String)((Fru)o).getProperties().get("LOCATION");
    					
    				PETrace.petrace(userData, 
    						"DefaultProblemMonitor.testEvent() FRU at location[" + 
    						fruLoc + "] is a VetoableChangeListener...calling vetoableChange()");
    					
    				try
    				{
    					((VetoableChangeListener)o).vetoableChange(evt);
    			  	PETrace.petrace(userData, 
    			  				"DefaultProblemMonitor.testEvent() PropertyVetoException NOT " +
    			  					"thrown from FRU class");
    				}
    				catch (PropertyVetoException pve)
    				{
    					PETrace.petrace(userData, TRACE_MASKF, 
    							"DefaultProblemMonitor.testEvent() PropertyVetoException thrown from FRU class");
    					PETrace.petrace(userData, TRACE_MASKF, "DefaultProblemMonitor.testEvent() exception: " + pve);
    					PETrace.petrace(userData, "DefaultProblemMonitor.testEvent() " +
    						"PropertyVetoException thrown from FRU class");    					
    					throw pve;
    				}
    			}
    		}
    	}
    }

		PETrace.petrace(userData, TRACE_MASKT, "<-DefaultProblemMonitor.testEvent()");
	}
  
  /**
   * Create a key string for problem identification
   * 
   * @param problem the current problem being picked up
   * @param userData a map containing user data
   * @return a string problem key
   */
  protected String getProblemHashCode (CommonProblem problem, Map userData)
  {
  	String refcodeExt = problem.getExtension();
  	
 		if (refcodeExt == null)
  	{
  		refcodeExt = "NA";
  	}
 		
  	String secondExt = problem.getSecondaryExtension();
 		if (secondExt == null)
  	{
  		secondExt = "NA";
  	}
  	
  	String src = problem.getSRC();
  	if (src == null)
  	{
  		src = "NA";
  	}
  	  	
  	// Key is SRC, extension and secondary extension joined by "|" followed by the system MTMS,
  	// e.g. "B7001234|NA|NA|9117-570/1234567"; missing parts become "NA".
  	String hashCode = src + "|" + refcodeExt + "|" + secondExt + "|";
  	if(problem.getFailingSystem()!= null){ // Avoid NPE
      hashCode += problem.getFailingSystem().getMTMS();
    }
    else{
      if (problem.getReportingRemoteMachineSystem() != null) {
        hashCode += problem.getReportingRemoteMachineSystem().getMTMS();
      } else {
        hashCode += "UNKNOWN SYSTEM";
      };
    };
    
    PETrace.petrace(userData, TRACE_MASKF, 
  				"DefaultProblemMonitor.getProblemHashCode returns: " + hashCode);
    return hashCode;
  }

  /**
   * Check a verify problem SRC to see if we should immediately veto it
   * 
   * @param evt                 property change event
   * @param ignorableRefcodes   string array of refcodes to ignore
   * @param userData            a map containing user data
   */
  public static void vetoableChangeTest(PropertyChangeEvent evt,
                                        String[] ignorableRefcodes, Map userData)
    throws PropertyVetoException
  {
    PETrace.petrace(userData, TRACE_MASKT, "-> DefaultProblemMonitor.vetoableChangeTest");
    
    // With no refcodes to ignore nothing is vetoed.
    if (ignorableRefcodes == null || ignorableRefcodes.length == 0)
    {
   		PETrace.petrace(userData, TRACE_MASKF,
   				"??? DefaultProblemMonitor.vetoableChangeTest, refcode list not provided?");
    }
    else
    {
      // Fetch the problem
      Problem p = (Problem)evt.getOldValue ();
      if (p == null)
      {
        p = (Problem)evt.getNewValue ();
      }
      
      if (p != null && p instanceof CommonProblem)
      {
        //check for verify problem with bad SRC
        CommonProblem verifyProblem = (CommonProblem)p;
        String verifyProblemRefCode = verifyProblem.getSRC();
        if (verifyProblemRefCode != null)
        {
       		PETrace.petrace(userData, TRACE_MASKF, 
          		"DefaultProblemMonitor.vetoableChangeTest, verifyProblemRefCode = " + verifyProblemRefCode);

          for (int i=0; i<ignorableRefcodes.length; i++)
          {
            // Entries match as prefixes, so an entry "B700" vetoes every SRC starting with it; an
            // empty entry would veto all.
            if (verifyProblemRefCode.startsWith(ignorableRefcodes[i]))
            {
              PETrace.petrace(userData, TRACE_MASKF, 
              		"<- DefaultProblemMonitor expected refcode ignored: " + verifyProblemRefCode);
              throw new PropertyVetoException ("BandCPciBackplane expected refcode ignored: " + 
              				verifyProblemRefCode, evt);
            }
          }
        }
        else
        {
       		PETrace.petrace(userData, TRACE_MASKF,
       				"??? DefaultProblemMonitor.vetoableChangeTest, verifyProblemRefCode not specified");        	
        }
        
        PETrace.petrace(userData, TRACE_MASKT, "<- DefaultProblemMonitor.vetoableChangeTest");
      }
      else
      {
        
     		PETrace.petrace(userData, TRACE_MASKF, "??? DefaultProblemMonitor.vetoableChangeTest, problem not specified, " +
  						"or not common problem");
      }
    }
  }   
}
