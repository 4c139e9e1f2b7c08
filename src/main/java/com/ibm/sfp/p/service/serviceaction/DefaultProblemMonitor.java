/*
 * Gathers the problems raised while a service action runs by listening to ProblemManager. start
 * registers for ProblemOpenProperty as a vetoable listener and for
 * ProblemDuplicateDetectedProperty as a property listener, and stop removes both. Each event's
 * problem is the old value, or the new value when the old one is null. Only CommonProblems whose
 * repair is not disabled are considered. testEvent lets the ignore list and the selected FRUs veto
 * a problem. New-problem events are also limited to the managed system named in userData. Accepted
 * problems are stored as problem/marker pairs and deduplicated by the key from getProblemHashCode.
 * init must run before events arrive, because vetoableChange reads userData without a null check.
 * All state-touching methods are synchronized, so event callbacks and getDetectedProblems never
 * see the lists half-updated.
 */
package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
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
  *
  * A basic problem monitor.
  *
  */
public class DefaultProblemMonitor
    implements ProblemMonitor, VetoableChangeListener, PropertyChangeListener
{
	/**
	 * TRACE_MASKT traces entry and exit, and TRACE_MASKF traces details.
	 */
	private static final String TRACE_MASKT = "XRVXDPMT";	// trace masks
	private static final String TRACE_MASKF = "XRVXDPMF";
	private static final String TRACE_MASKD = "XRVXDPMD";
   private boolean running = false;	
   /**
    * problemKeys holds only the dedup keys, and problemsByType holds the matching pairs. Both are
    * null until the first problem is accepted and again after clear.
    */
   private List      problemKeys;   
   private List      problemsByType;
   private Map       userData = null;
   /**
    * This stays null unless a subclass sets it, and vetoableChangeTest vetoes nothing for a null
    * or empty array. Entries are refcode prefixes.
    */
   protected String[] sRefCodesToIgnore = null;

   public DefaultProblemMonitor() {
	   Trace.trace(TRACE_MASKT, "<>DefaultProblemMonitor ctor");
      problemKeys = null;
      problemsByType = null;
   }
   
   @Override
   public synchronized void clear() {
   	  PETrace.petrace(userData,TRACE_MASKT, "DefaultProblemMonitor.clear");
      problemKeys = null;
      problemsByType = null;
   }
   
   @Override
   public void init(Map userData) {
   	  this.userData = userData;
   }

   @Override
   public synchronized void start() {	  
	  PETrace.petrace(userData,TRACE_MASKT, "->DefaultProblemMonitor.start");

      try {
         clear();
         ProblemManager pm = ProblemManager.getProblemManager();
         pm.addVetoableChangeListener("ProblemOpenProperty", this);
         pm.addPropertyChangeListener("ProblemDuplicateDetectedProperty", this);
         running = true;
      } catch (Exception e) {
      	  PETrace.petrace(userData, TRACE_MASKT, "<-! DefaultProblemMonitor.start - exception caught and ignored: " + e);
      	  PETrace.petrace(userData, TRACE_MASKT, e);
      }
      PETrace.petrace(userData, TRACE_MASKT,"<-DefaultProblemMonitor.start");
   }
   
   @Override
   public synchronized boolean isStarted() {
   	  PETrace.petrace(userData, TRACE_MASKF, "<>DefaultProblemMonitor.isStarted=" + running);
   	  return running;   	
   }
   
   @Override
   public synchronized List getDetectedProblems() {
      int numProblems = problemsByType==null?0:problemsByType.size();
	  PETrace.petrace(userData, TRACE_MASKF, "DefaultProblemMonitor.getDetectedProblems, number of problems in list " + numProblems);
      // Returns null, not an empty list, when nothing has been accepted. The unmodifiable wrapper
      // is a view, so problems added later show up through it.
      return problemsByType==null ? null : Collections.unmodifiableList(problemsByType);
   }

   @Override
   public synchronized void stop() {
      PETrace.petrace(userData, TRACE_MASKT,"->DefaultProblemMonitor.stop");
      
      try {
         ProblemManager pm = ProblemManager.getProblemManager();
         pm.removeVetoableChangeListener("ProblemOpenProperty", this);
         pm.removePropertyChangeListener("ProblemDuplicateDetectedProperty", this);
         running = false;
      } catch (Exception e) {
      	 PETrace.petrace(userData, TRACE_MASKF, "<-! DefaultProblemMonitor.stop - exception caught and ignored: " + e);
      	 PETrace.petrace(userData, TRACE_MASKF, e);
      }
      PETrace.petrace(userData, TRACE_MASKT,"<-DefaultProblemMonitor.stop");
   }

   /**
    * Listener gets notified when a problem is being opened.
    * Problems reported for the managed system under service do not call home
    * and, unless vetoed, are added to the list of detected problems.
    */
   @Override
   public synchronized void vetoableChange(PropertyChangeEvent evt)
      throws PropertyVetoException {

      Problem p = (Problem)evt.getOldValue();
      
      if ( p == null )
         p = (Problem)evt.getNewValue();
      
      if ( p == null || !(p instanceof CommonProblem) )
          return;
      
         CommonProblem cp = (CommonProblem)p;
         PETrace.petrace(userData,
                         "DefaultProblemMonitor.vetoableChange() problem detected - refcode=" + cp.getRefcode());
         
         // Returning without a veto lets the problem open normally, but it is not collected.
         if ( cp.isDisableRepair() ) {
            PETrace.petrace(userData,
                            TRACE_MASKF, "Repair is disabled!");
            PETrace.petrace(userData,
                            TRACE_MASKT, "<- DefaultProblemMonitor.vetoableChange()");
            return;
         }
         String operationType = (String) userData.get("MANAGED_SYSTEM_TYPE");
     	String operationModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
     	String operationSerial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
		
		// The key has the form type-model/serial, for example 1234-ABC/0000001, to match the MTMS
		// that the reporting system gives.
		String operationKey = operationType + "-" + operationModel +
			"/" + operationSerial;
     	
     	try {
     		PIRVCommonUtilities rvCommonUtilities = new PIRVCommonUtilities(operationType,
     				operationModel, operationSerial);
     		// For a BPA the key is replaced by the MTMS of its CEC, so problems reported by that
     		// CEC match. Any RuntimeException, including a null Mtms, leaves the key as first
     		// built.
     		boolean isBPA = rvCommonUtilities.managedSystemIsBPA(operationType, operationModel);
     		if (isBPA){
     			//get the CEC key
     			Mtms theMtms = rvCommonUtilities.getCECForSpecifiedBPA(operationKey);
     			
     			operationKey = theMtms.getMachineType() + "-" + theMtms.getModel() + "/" + 
     			theMtms.getSerialNumber();
     		}
     	} catch (RuntimeException e){
     		Trace.trace("XRVXDPMF", "DefaultProblemMonitor.vetoableChange - exception getting common utilties ",e);
     		//can't throw an exception: do nothing
     	}

     	// Problems from other systems, or with no reporting system, return without a veto and are
     	// not collected.
     	if(cp.getReportingRemoteMachineSystem() != null && cp.getReportingRemoteMachineSystem().getMTMS().equals(operationKey)){    

     		// Call home is switched off before testEvent runs, so it stays off even when the
     		// problem is then vetoed.
     		cp.setCallHome(false);

         	// test that the vetoableChange doesn't thrown an exception from here
         	try {
         		testEvent(evt);
         	} catch (PropertyVetoException pve) {
         		PETrace.petrace(userData,
         				"DefaultProblemMonitor.vetoableChange() vetoed - not adding this " +
         				"problem to list");
         		// don't add the problem to the list
         		throw pve;
         	}

         // add this event to the list we will be viewing
         if (problemKeys == null) {
            problemKeys = new LinkedList();
            problemsByType = new LinkedList();
         }

         String problemKey = getProblemHashCode(cp, userData);
         // A key already seen is skipped, so reopening the same SRC, extensions and system adds
         // nothing. contains does a linear scan.
         if ( !problemKeys.contains(problemKey) ) {
            PETrace.petrace(userData,
                            "DefaultProblemMonitor.vetoableChange() " +
                            "adding problem to list");
            problemsByType.add(new Object[] {p, ProblemMonitor.NEW_PROBLEM});
            problemKeys.add(problemKey);
         }
         else {
            PETrace.petrace(userData,
                            "DefaultProblemMonitor.vetoableChange() " +
                            "skipping problem  - already in list");
         }
         PETrace.petrace(userData,
                         TRACE_MASKT, "<- DefaultProblemMonitor.vetoableChange()");
     	} else {
     		// Leaves without a veto, so the problem still opens; only this monitor ignores it.
     		com.ibm.hwmca.fw.util.Trace.trace(TRACE_MASKF,"DefaultProblemMonitor.vetoableChange common problem is on a different system -- returning");
     		return;
     	}
   }

   /**
    * Listener gets notified when a duplicate problem is detected.
    * Unless vetoed, the problem is added to the list of detected problems.
    */
   @Override
   public synchronized void propertyChange(PropertyChangeEvent evt) {
      Problem p = (Problem)evt.getOldValue();

      if ( p == null )
         p = (Problem)evt.getNewValue();

      // Unlike vetoableChange, this path has no managed-system filter, so duplicates reported by
      // any system can be collected.
      if ( p == null )
          return;

      if (p instanceof CommonProblem) {
         CommonProblem cp = (CommonProblem)p;
         PETrace.petrace(userData,
                         "DefaultProblemMonitor.propertyChange() problem detected - refcode=" + cp.getRefcode());

         if ( cp.isDisableRepair() ) {
            PETrace.petrace(userData,
                            TRACE_MASKF, "Repair is disabled!");
            PETrace.petrace(userData,
                            TRACE_MASKT, "<- DefaultProblemMonitor.propertyChange()");
            return;
         }

         // test that the vetoableChange doesn't thrown an exception from here
         try {
            // A property listener cannot veto, so a veto here only keeps the problem out of the
            // list.
            testEvent(evt);
         } catch (PropertyVetoException pve) {
         	PETrace.petrace(userData,
                            "DefaultProblemMonitor.propertyChange() vetoed - not adding this " +
                            "problem to list");
         	// don't add the problem to the list
         	return;
         }

         // add this event to the list we will be viewing
         if (problemKeys == null) {
            problemKeys = new LinkedList();
            problemsByType = new LinkedList();
         }
         String problemKey = getProblemHashCode(cp, userData);

         if ( !problemKeys.contains(problemKey) ) {
            PETrace.petrace(userData,
                            "DefaultProblemMonitor.propertyChange() " +
                            "adding problem to list");
            // The DUP_PROBLEM marker separates duplicates from NEW_PROBLEM entries in the same
            // list. A key already added by vetoableChange blocks the duplicate.
            problemsByType.add(new Object[] {p, ProblemMonitor.DUP_PROBLEM});
            problemKeys.add(problemKey);
         }
         else {
            PETrace.petrace(userData,
                            "DefaultProblemMonitor.propertyChange() " +
                            "skipping problem  - already in list");
         }
         PETrace.petrace(userData,
                         TRACE_MASKF, "<- DefaultProblemMonitor.propertyChange()");
      }
   }

   /**
    * Have the frus that matter in the system question
    * this problem. If any of them  "vetoes", then
    * we don't add this to the list of problems and just continue to the next event.
    *
    * @param  evt  The PropertyChangeEvent.
    * @exception PropertyVetoException is thrown when this problem should be vetoed.
    */   
   protected void testEvent(PropertyChangeEvent evt) throws PropertyVetoException {
	   PETrace.petrace(userData,TRACE_MASKT, "->DefaultProblemMonitor.testEvent()");
	   // With no userData, neither the ignore list nor the FRUs are consulted, and nothing is
	   // vetoed.
	   if(userData != null){
		      // The ignore list is checked before any FRU, so a matching refcode is vetoed without
		      // asking the FRUs.
		      vetoableChangeTest(evt, this.sRefCodesToIgnore, userData);
		      
		      // get a list of the selected frus and check each one to see if
		      // they are a vetoablechangelistener
		      List selectedFrus = (List) userData.get("SELECTED_FRUS");
		      if( selectedFrus != null){
		         Iterator sfit = selectedFrus.iterator();
		         while(sfit.hasNext()){
		            Object o = sfit.next();
		      
                    // Only elements that implement VetoableChangeListener are asked. The first
                    // veto is rethrown and ends the loop, so later FRUs are not consulted.
                    if (o instanceof VetoableChangeListener) {
                       // The cast assumes every listening element is also a Fru; any other
                       // listener would throw ClassCastException.
                       String fruLoc = (String)((Fru)o).getProperties().get("LOCATION");
		               PETrace.petrace(userData,
		                               "DefaultProblemMonitor.testEvent() FRU at location[" + fruLoc + 
				                       "] is a VetoableChangeListener...calling vetoableChange()");
		               try {
		                  ((VetoableChangeListener)o).vetoableChange(evt);
                          PETrace.petrace(userData,
                                          "DefaultProblemMonitor.testEvent() " +
                                          "PropertyVetoException NOT thrown from FRU class");
		               } catch (PropertyVetoException pve) {
		                  PETrace.petrace(userData,
                                          TRACE_MASKF, 
			                              "DefaultProblemMonitor.testEvent() PropertyVetoException thrown from FRU class");
                          PETrace.petrace(userData,
                                          TRACE_MASKF, 
			                              "DefaultProblemMonitor.testEvent() exception: " + pve);
                          PETrace.petrace(userData,
			                              "DefaultProblemMonitor.testEvent() " +
				                          "PropertyVetoException thrown from FRU class");
                          // skip adding this to our list
                          throw pve;
                       }
                    }
		         }
		      }		      
		   }
		   PETrace.petrace(userData,TRACE_MASKT, "<-DefaultProblemMonitor.testEvent()");		
   }
   
   /**
    * Builds SRC|extension|secondary|system. For example, a problem with no SRC, no extensions and
    * no systems gives NA|NA|NA|UNKNOWN SYSTEM.
    */
   protected String getProblemHashCode(CommonProblem problem, Map userData) {
      String refcodeExt = problem.getExtension();
      if(refcodeExt == null)
         refcodeExt="NA";

      String secondExt = problem.getSecondaryExtension();
      if(secondExt == null)
         secondExt="NA";

      String src = problem.getSRC();
      if(src == null)
         src="NA";

      String hashCode = src + "|" + refcodeExt + "|" + secondExt + "|";
      // The failing system takes precedence over the reporting system, so one problem seen through
      // different reporters still gets the same key.
      if(problem.getFailingSystem() != null)
         hashCode += problem.getFailingSystem().getMTMS();
      else if(problem.getReportingRemoteMachineSystem() != null)
         hashCode += problem.getReportingRemoteMachineSystem().getMTMS();
      else
         hashCode += "UNKNOWN SYSTEM";         

      PETrace.petrace(userData,
                      TRACE_MASKF, 
                      "DefaultProblemMonitor.getProblemHashCode returns: " + hashCode);
      return hashCode;
   }
   
   
	/**
	* Checks to see if the incoming problem from an event generated during a verify
	* is an expected refcode or not.  If its refcode starts with one of the
	* ignorable refcodes, then this method will veto processing of this problem.
	* Otherwise the problem is let pass.
	*/
	public static void vetoableChangeTest(PropertyChangeEvent evt, String[] ignorableRefcodes, Map userData)
	throws PropertyVetoException{
	
		PETrace.petrace(userData, TRACE_MASKT, "-> DefaultProblemMonitor.vetoableChangeTest");
	
		// It is public and static, so it can be called without a monitor instance, passing any
		// prefix list.
		if((ignorableRefcodes != null) && (ignorableRefcodes.length != 0)){
		
			Problem p = (Problem)evt.getOldValue();
		
				if ( p == null )
					p = (Problem)evt.getNewValue();
					
				if (( p != null ) && ( p instanceof CommonProblem )) {
						
					CommonProblem verifyProblem = (CommonProblem)p;            		
					String verifyProblemRefCode = verifyProblem.getSRC();
																						
							if(verifyProblemRefCode != null){
							
								PETrace.petrace(userData, TRACE_MASKF, "DefaultProblemMonitor.vetoableChangeTest, verifyProblemRefCode = " + verifyProblemRefCode);	
								
								for(int aii = 0; aii < ignorableRefcodes.length; aii++){
							
									// This is a case-sensitive prefix test. For example, ignore
									// entry AB vetoes SRC AB12 but not XAB1. A null SRC never
									// matches and gets through.
									if(verifyProblemRefCode.startsWith(ignorableRefcodes[aii])){
										PETrace.petrace(userData, TRACE_MASKF, "<- DefaultProblemMonitor expected refcode ignored: " + verifyProblemRefCode);
										throw new PropertyVetoException("BandCPciBackplane expected refcode ignored: " + verifyProblemRefCode, evt);
									}
								}
							
							}else{
								PETrace.petrace(userData, TRACE_MASKF, "??? DefaultProblemMonitor.vetoableChangeTest, verifyProblemRefCode not specified");
							}
							PETrace.petrace(userData, TRACE_MASKT, "<- DefaultProblemMonitor.vetoableChangeTest");	
						
					}else{
					
						PETrace.petrace(userData, TRACE_MASKF, "??? DefaultProblemMonitor.vetoableChangeTest, problem not specified, or not common problem");
				
					}
			
				}else{
			
					PETrace.petrace(userData, TRACE_MASKF, "??? DefaultProblemMonitor.vetoableChangeTest, refcode list not provided?");
			
				}

	}   
}
