/*
 * Handles one fan during repair. It vetoes the problem reports expected while the fan is out,
 * builds the panel sequence that checks the other fans before removal, and shows the closing
 * panels after deactivation. The two halves share displayedPanelsPreviously: the redundancy
 * sequence sets it when it starts, and elementLevelDeactivate reads it to pick its closing
 * sequence. For that flag to have any effect, getNextPowerRedundancyCheckBean must run before
 * elementLevelDeactivate.
 */
package com.ibm.sfp.p.service.cec.jupiter._720.classes;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UFanRearAccessDoorClose10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UFanRearAccessDoorOpen10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UFrontCoverRemove10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UOperatingPosition01;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UOperatingPosition02;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UServicePosition01;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UServicePosition02;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack720FanRedundancyCheck10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2AMD;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * 720 Fan front.
 */
public class HV16Rack720FanFront extends SF2AMD implements DgxmlExchange
{ 
    private static final long serialVersionUID = 4400720000000000000l;
    
    /**
     * Only getNextPowerRedundancyCheckBean sets this field, and only to true. Nothing here resets
     * it, so once a call sees a powered-off state, every later call of that method returns null.
     * elementLevelDeactivate uses its own local of the same name instead.
     */
    private boolean poweredOff = false;
    /**
     * Set to true when the redundancy sequence starts on a powered system. It is protected, so
     * subclasses can read or set it.
     */
    protected boolean displayedPanelsPreviously = false;
    
    /** HV16Rack720FanFront.vetoableChange, vetoes the refcodes expected during this repair
     *
     */
     public void vetoableChange(java.beans.PropertyChangeEvent evt) 
        throws java.beans.PropertyVetoException
    {
        PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.vetoableChange" );
        
        // Get the problem from the event
        Problem p = (Problem)evt.getOldValue();
        
        // The old value wins, and the new value is used only when the old one is null.
        if( p == null )
            p = (Problem)evt.getNewValue();

        // A null problem or one that is not a CommonProblem is only traced, so the change goes
        // through without a veto.
        if( p == null || !( p instanceof CommonProblem ) )
        {
            PETrace.petrace( userData, "XRVPOOFF", "??? HV16Rack720FanFront.vetoableChange, problem not specified, or not common problem");
        }else{
            // Verify that this is not a refcode we expect
            CommonProblem verifyProblem = (CommonProblem)p;
            String verifyProblemRefCode = verifyProblem.getSRC();
            
            if( verifyProblemRefCode != null )
            {
                PETrace.petrace( userData, "XRVPOOFF", "HV16Rack720FanFront.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode );
                
                boolean acceptReftCode=false;
                
                // A refcode is vetoed when it is at least eight characters long, starts with
                // 110076, and has a character from 1 to 5 at index 7. Index 6 is not checked. For
                // example, 11007602 gives "2" at index 7 and is vetoed, while 11007609 gives "9"
                // and passes. The length test keeps substring(7,8) from throwing on short codes.
                if( verifyProblemRefCode.length() >= 8 &&
                    verifyProblemRefCode.substring(0,6).equals("110076") &&
                    ( verifyProblemRefCode.substring(7,8).equals("1") ||
                      verifyProblemRefCode.substring(7,8).equals("2") ||
                      verifyProblemRefCode.substring(7,8).equals("3") ||
                      verifyProblemRefCode.substring(7,8).equals("4") ||
                      verifyProblemRefCode.substring(7,8).equals("5") ) )
                {
                    acceptReftCode=true;
                }
                
                if( acceptReftCode == true )
                {
                    PETrace.petrace( userData, "XRVPOOFF", "<- HV16Rack720FanFront expected refcode ignored: " + verifyProblemRefCode );
                    // Under the java.beans vetoable-change contract, throwing
                    // PropertyVetoException is how this listener rejects the event. The method
                    // leaves here, so the exit trace below is skipped.
                    throw new java.beans.PropertyVetoException("HV16Rack720FanFront expected refcode ignored: " + verifyProblemRefCode, evt );
                }
            }else{
                // A problem with no SRC cannot be matched, so it is logged and allowed.
                PETrace.petrace( userData, "XRVPOOFF", "??? HV16Rack720FanFront.vetoableChange, verifyProblemRefCode not specified" );
            }
            
            PETrace.petrace( userData, "XRVPOOFT", "<- HV16Rack720FanFront.vetoableChange" );
        }
        
        return;
     }
     
    /** Returns the next panel of the fan redundancy check sequence
     *
     * @param pb panel displayed before.
     * @return panel bean to display next, or null when done.
     */
    public CommonDataBean getNextPowerRedundancyCheckBean( CommonDataBean pb )
    {
        PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.getNextPowerRedundancyCheckBean" );
        
        // Check if we are powered off (CEC states 3 and 32)
        try
        {
           // If the lookup or the state read throws, the exception is traced and poweredOff keeps
           // its value, so the sequence continues as if the system were powered.
           RVCommonUtilities commonUtilities = getCommonUtilitiesInterface( userData );
        
           // Both a system with no power and one whose power-off is still in progress count as
           // powered off.
           if( commonUtilities != null &&
              ( commonUtilities.getCecStateData() == STATE_NO_POWER ||
                commonUtilities.getCecStateData() == STATE_POWEROFF_IN_PROCESS ) )
             poweredOff = true;
        }catch( Exception e )
        {
            PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.getNextPowerRedundancyCheckBean exception caught" );
        }
        
        if( !poweredOff )
        {
            // A null pb means the sequence is starting. Recording that here makes
            // elementLevelDeactivate choose the close-door sequence later.
            if( pb == null )
            {
               displayedPanelsPreviously = true;
        	   return new PBHV16Rack4UFrontCoverRemove10();
            }else{
               // The panels run in this order: front cover removal, service position 01, service
               // position 02, rear access door open, fan redundancy check, and then redundancy
               // select. Any other panel type, including PBPowerFruRedundancySelect itself, ends
               // the sequence with null.
               if( pb instanceof PBHV16Rack4UFrontCoverRemove10 )
                  return new PBHV16Rack4UServicePosition01();
               else{
        	       if( pb instanceof PBHV16Rack4UServicePosition01 )
        	    	 return new PBHV16Rack4UServicePosition02();
        	       else{
        	          if( pb instanceof PBHV16Rack4UServicePosition02 )
                         return new PBHV16Rack4UFanRearAccessDoorOpen10();
        	    	   else{
        	    	    	 if( pb instanceof PBHV16Rack4UFanRearAccessDoorOpen10 ) /** find the other fan locations */
        	    	    	  {
        	    	    		PBHV16Rack720FanRedundancyCheck10 pbCheck;
        	    	    		// The code reads entries [0] and [1], so it relies on the returned
        	    	    		// array holding at least two locations. They reach the check panel
        	    	    		// through its data map under the keys location1 and location2.
        	    	    		String[] asOtherLocs = findOtherCecFruLocations( 2 );
        	    	    	        
       	                       // Display panel to check the other fans
       	                       HashMap hmCheck = new HashMap();
       	    	    	      	hmCheck.put("location1", asOtherLocs[0] );
       	    	    	      	hmCheck.put("location2", asOtherLocs[1] );
       	                    
       	                       pbCheck = new PBHV16Rack720FanRedundancyCheck10();
       	                       pbCheck.setDataMap( hmCheck );
       	                        
       	                       return pbCheck;
        	    	        }else{
        	    	    	      if( pb instanceof PBHV16Rack720FanRedundancyCheck10 )
        	    	    		    return new PBPowerFruRedundancySelect();
        	    	    	     else return null;
        	    	            }
        	               }
        	    	}
        	     }
        	  }
        } else{
            // When powered off, no redundancy panels are shown, and displayedPanelsPreviously
            // keeps its value.
            return null;
        }
    }
      
	/** Displays the panels finishing the deactivation, depending on the power state.
	 * @param userData map
	 */
	public void elementLevelDeactivate( Map userData  ) 
	   throws DeactivateException
	{
	   PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.elementLevelDeactivate" );
		   
	   // The base deactivation runs first, so the panels below always follow it.
	   super.elementLevelDeactivate( userData );
	
	   // Check if we are powered off (CEC states 3 and 32)
	   boolean poweredOff = false;
	   // This local hides the field, so the decision below rests on a fresh state read rather than
	   // on what the redundancy sequence saw.
	   try
	      {
		      RVCommonUtilities commonUtilities = getCommonUtilitiesInterface( userData );
		     	             
		      if( commonUtilities != null &&
		          ( commonUtilities.getCecStateData() == STATE_NO_POWER ||
		                commonUtilities.getCecStateData() == STATE_POWEROFF_IN_PROCESS ) )
		         poweredOff = true;
		      }catch( Exception e )
		      {
		      PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.elementLevelDeactivate exception caught" );
		      }
	   
	   
	   // The choice has two outcomes. If no redundancy panels were shown and the system is off,
	   // only the front-cover removal panel appears. In every other case, the close-door and
	   // operating-position panels appear. For example, a powered system runs the redundancy
	   // sequence, the flag becomes true, and the close-door sequence follows. A system that was
	   // off from the start leaves the flag false and gets only the cover panel.
	   if( !displayedPanelsPreviously && poweredOff ) /** Only the front cover panel is needed */
	   {
		  try
	      {
	          DefaultFru.displayPanelSequence( this, new PanelSequenceController()
	          { 
	              public CommonDataBean getNextPanel( CommonDataBean pb ) 
	              {
	                  if( pb == null )
	                  {
	                      CommonDataBean firstPanel = new PBHV16Rack4UFrontCoverRemove10();
	                      // This is the first panel of the sequence, so Previous is disabled
	                      // because there is nothing to go back to.
	                      firstPanel.disablePreviousButton();
	                      return firstPanel;
	                  }else if( pb instanceof PBHV16Rack4UFrontCoverRemove10 )
	                  {
	                      return null;
	                  }else return null;       
	            	}
	            }, userData );
	      }catch( Exception e )
	      {
	          PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.elementLevelDeactivate PanelSequenceController exception caught" );
	          // Any display failure is wrapped in DeactivateException, the only checked exception
	          // this method declares.
	          throw new DeactivateException( e );
	      }
	   } else{ 
		  // Close the rear access door and return the drawer to operating position
		  try
	      {
		  // This sequence has three panels: close the rear access door, then operating position
		  // 01, then operating position 02.
		  DefaultFru.displayPanelSequence( this, new PanelSequenceController()
	      {
	         public CommonDataBean getNextPanel( CommonDataBean pb )
	         {
	        	 if( pb == null )
		         {
		            CommonDataBean firstPanel = new PBHV16Rack4UFanRearAccessDoorClose10();
		            firstPanel.disablePreviousButton();
		            return firstPanel;
		         }else if( pb instanceof PBHV16Rack4UFanRearAccessDoorClose10 )
		         {
		            return new PBHV16Rack4UOperatingPosition01();
		         }else if( pb instanceof PBHV16Rack4UOperatingPosition01 )
		         {
		            return new PBHV16Rack4UOperatingPosition02();
		         }else if( pb instanceof PBHV16Rack4UOperatingPosition02 )
		         {
		            // A null after the last operating-position panel ends the sequence. Unknown
		            // panel types also end it.
		            return null;
		         }else return null;
	      }}, userData );
	      }catch( Exception e )
	      {
	          PETrace.petrace( userData, "XRVPOOFT", "-> HV16Rack720FanFront.elementLevelDeactivate PanelSequenceController exception caught" );
	          throw new DeactivateException( e );
	      }
	  }
	}
}
