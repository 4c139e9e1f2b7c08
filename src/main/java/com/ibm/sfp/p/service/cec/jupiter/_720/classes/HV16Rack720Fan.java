/*
 * Chooses wizard panels for a fan service action according to whether the system is powered off,
 * and vetoes expected reference codes during problem verification. The power state is read again
 * at the start of each panel-choosing method. When powered on, the redundancy-check chain walks
 * from front cover removal through the service position and the rear access door to a redundancy
 * check that lists two other locations. Reaching the access door there sets
 * displayedPanelsPreviously, which later lets the powered-off deactivation sequence skip that
 * panel. Activation shows operating-position panels that match the current power state, and only
 * then runs the inherited activation.
 */
package com.ibm.sfp.p.service.cec.jupiter._720.classes;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UFanRearAccessDoorOpen10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UFrontCoverInstall10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UFrontCoverRemove10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UOperatingPosition01;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UOperatingPosition02;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UOperatingPosition10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UOperatingPosition20;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UServicePosition01;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UServicePosition02;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UServicePosition10;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UServicePosition20;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack720FanRedundancyCheck10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2AMD;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

public class HV16Rack720Fan extends SF2AMD implements DgxmlExchange {
	// to make compiler happy
	private static final long serialVersionUID = 4400000000000000000L;
	/**
	 * Holds the latest result of RVInterfaceUtils.isCecPoweredOff. Each method that reads it sets
	 * it first, so a value is never carried from one call to the next.
	 */
	private boolean poweredOff = false;
	/**
	 * Set when the powered-on redundancy chain produces the rear access door panel. Nothing in
	 * this class clears it, so after that every powered-off deactivation on this instance ends
	 * after PBHV16Rack4UServicePosition20.
	 */
	protected boolean displayedPanelsPreviously = false;
	
    /* (non-Javadoc)
	 * @see java.beans.VetoableChangeListener#vetoableChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
	    PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720Fan.vetoableChange");
		// The problem is taken from the old value of the event; the new value is used only when
		// the old one is null.
		Problem p = (Problem) evt.getOldValue();
		if( p == null )
			p = (Problem) evt.getNewValue();
		// If the event carries no CommonProblem, the change is accepted without a veto.
		if (p == null || (p instanceof CommonProblem) == false) {
		    PETrace.petrace(userData, "XRVPOOFF", "??? HV16Rack720Fan.vetoableChange, problem not specified, or not common problem");
			return;
		}
		CommonProblem verifyProblem = (CommonProblem)p;

		// SRCs starting with 110076 whose eighth character is 1 to 5 are
		// expected and get vetoed.
		String verifyProblemRefCode = verifyProblem.getSRC();
		if(verifyProblemRefCode != null){
			PETrace.petrace(userData, "XRVPOOFF", "HV16Rack720Fan.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
			// The length check guards the substring calls, which would throw on shorter codes.
			// Worked example: for "11007603", the first six characters are "110076" and index 7 is
			// "3", so the code is vetoed. "11007606" and the seven-character "1100760" both pass.
			// The character at index 6 is not checked.
			if(verifyProblemRefCode.length() >= 8
			   && verifyProblemRefCode.substring(0,6).equals("110076")
			   && (verifyProblemRefCode.substring(7,8).equals("1") ||
			       verifyProblemRefCode.substring(7,8).equals("2") ||
			       verifyProblemRefCode.substring(7,8).equals("3") ||
			       verifyProblemRefCode.substring(7,8).equals("4") ||
			       verifyProblemRefCode.substring(7,8).equals("5")) )
			{		
				// Is a expected refcode, so ignore it.
				PETrace.petrace(userData, "XRVPOOFF", "<- HV16Rack720Fan expected refcode ignored: " + verifyProblemRefCode);
				// Throwing PropertyVetoException signals the veto to the caller. Returning
				// normally, as on the other paths, accepts the change.
				throw new PropertyVetoException("HV16Rack720Fan expected refcode ignored: " + verifyProblemRefCode, evt);
			}
		} else {
		    // A null SRC is only traced, and the change is accepted.
		    PETrace.petrace(userData, "XRVPOOFF", "??? HV16Rack720Fan.vetoableChange, verifyProblemRefCode not specified");
		}
		PETrace.petrace(userData, "XRVPOOFT", "<- HV16Rack720Fan.vetoableChange");
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.cec.sf2.fru.SF2AMD#getNextPowerRedundancyCheckBean(com.ibm.sfp.p.service.panel.CommonDataBean)
	 */
	@Override
	public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
        PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720Fan.getNextPowerRedundancyCheckBean");
		CommonDataBean returnPanel = null;
		// The power state is re-read on every call. When the system is powered off, every pb
		// yields null, so no redundancy panels appear. If the state changes mid-chain, the chain
		// ends at the next request.
		poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
		
		if( ! poweredOff){
			// The powered-on chain runs: front cover removal, service position 01 and 02, rear
			// access door, redundancy check, redundancy select, then null. Any panel not listed
			// also yields null.
			if (pb == null) {
			    // 2. Unplugging
			    //	2.1 	If the system is power on
			    returnPanel = new PBHV16Rack4UFrontCoverRemove10();
			} else if (pb instanceof PBHV16Rack4UFrontCoverRemove10) {
				returnPanel = new PBHV16Rack4UServicePosition01();
			} else if (pb instanceof PBHV16Rack4UServicePosition01) {
				returnPanel = new PBHV16Rack4UServicePosition02();
			} else if (pb instanceof PBHV16Rack4UServicePosition02) {
				// The flag is set when the door panel is produced, not when it is finished. This
				// tells the later deactivation sequence that the door panel was already shown.
				displayedPanelsPreviously = true;
				returnPanel = new PBHV16Rack4UFanRearAccessDoorOpen10(); 
			} else if (pb instanceof PBHV16Rack4UFanRearAccessDoorOpen10) {
				// Two other locations are requested. Their first two entries go into the check
				// panel's data map under the keys location1 and location2.
				String[] asOtherLocs = findOtherCecFruLocations(2);
				HashMap hmCheck = new HashMap();
				hmCheck.put("location1", asOtherLocs[0]);
				hmCheck.put("location2", asOtherLocs[1]);
				PBHV16Rack720FanRedundancyCheck10 pbCheck = new PBHV16Rack720FanRedundancyCheck10();
				pbCheck.setDataMap( hmCheck );
				returnPanel = pbCheck;
			} else if (pb instanceof PBHV16Rack720FanRedundancyCheck10) {
			    returnPanel = new PBPowerFruRedundancySelect();
            } else if (pb instanceof PBPowerFruRedundancySelect) {
                returnPanel = null;
            }
		}
		return returnPanel;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.fru.DefaultFru#elementLevelDeactivate(java.util.Map)
	 */
	@Override
	public void elementLevelDeactivate(Map userData) throws DeactivateException {
	    PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720FanFront.elementLevelDeactivate");
		// The inherited deactivation runs first. Panels follow only when the system is powered
		// off; a powered-on system gets no panels from this method.
		super.elementLevelDeactivate(userData);

		poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
		if( poweredOff ){
			try {
    			// A failure while showing panels is traced and rethrown as a DeactivateException.
    			// The inherited deactivation has already completed by then.
    			DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
    			    public CommonDataBean getNextPanel(CommonDataBean pb) {
    			    	CommonDataBean returnPanel = null;
    			    	
                        // The powered-off sequence runs: service position 10, service position 20,
                        // then the rear access door unless it was already shown, then null.
                        if (pb == null) {
                            // 1. Deactivation
                            //	1.1 If the system is powerS off
                            
                            CommonDataBean firstPanel = new PBHV16Rack4UServicePosition10();
                            firstPanel.disablePreviousButton();
                            returnPanel = firstPanel;
                            
                        } else if (pb instanceof PBHV16Rack4UServicePosition10) {
                            returnPanel = new PBHV16Rack4UServicePosition20();
                        } else if (pb instanceof PBHV16Rack4UServicePosition20) {
                            
                            // the access door panel was already shown, so end here
                            if( displayedPanelsPreviously ){ 
                                 returnPanel = null;	
                            } else {
                                 returnPanel = new PBHV16Rack4UFanRearAccessDoorOpen10(); 
                            }
    		            } else if (pb instanceof PBHV16Rack4UFanRearAccessDoorOpen10) {
    		            	returnPanel = null;
    		            }
    			    	
    			        return returnPanel;
    	    		}
    			}, userData);
    		}
    		catch (Exception e) {
    		    PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720Fan.elementLevelDeactivate PanelSequenceController exception caught");
    			throw new DeactivateException(e);
    		}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.fru.DefaultFru#elementLevelActivate(java.util.Map)
	 */
	@Override
	public void elementLevelActivate(Map userData) throws ActivateException {
	    // The panels match the power state read here, and a failure in either sequence becomes an
	    // ActivateException. In that case the inherited activation at the end of the method does
	    // not run.
	    PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720Fan.elementLevelActivate");

		poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
		// The powered-on sequence runs: operating position 01, operating position 02, front cover
		// install, then null.
		if( ! poweredOff ){
			try {
	    	    DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
	    	        public CommonDataBean getNextPanel(CommonDataBean pb) {
	    	        	CommonDataBean returnPanel = null;
	           	
                        if (pb == null) { 
               	            // If the system is power on
    	                    // 2. Activation
    	    	            // 2.1 If system is power on
    	            		CommonDataBean firstPanel = new PBHV16Rack4UOperatingPosition01();
    	            		firstPanel.disablePreviousButton();
     	            		returnPanel = firstPanel;;
                        } else if (pb instanceof PBHV16Rack4UOperatingPosition01) {
                        	returnPanel = new PBHV16Rack4UOperatingPosition02();
                        } else if (pb instanceof PBHV16Rack4UOperatingPosition02) {
                           	returnPanel = new PBHV16Rack4UFrontCoverInstall10();
                        } else if (pb instanceof PBHV16Rack4UFrontCoverInstall10) {
                        	returnPanel = null;
                        }
	    	            return returnPanel;
	                }
	            }, userData);
        	}
        	catch (Exception e) {
        	    PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720Fan.elementLevelActivate PanelSequenceController exception caught");
        		throw new ActivateException(e);
        	}
		} else {
			// The powered-off sequence is shorter: operating position 10, operating position 20,
			// then null. It shows no front cover panel.
			try {
	    	    DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
	    	        public CommonDataBean getNextPanel(CommonDataBean pb) {
	    	        	CommonDataBean returnPanel = null;
	           	
                        if (pb == null) {
                            // 2. Activation
                            //	2.1 If system is power off
                        	CommonDataBean firstPanel = new PBHV16Rack4UOperatingPosition10();
                        	firstPanel.disablePreviousButton();
                        	returnPanel = firstPanel;                        	
                        } else if (pb instanceof PBHV16Rack4UOperatingPosition10) {
                       	    returnPanel = new PBHV16Rack4UOperatingPosition20();
                        } else if (pb instanceof PBHV16Rack4UOperatingPosition20) {
                        	returnPanel = null;
                        }
	    	            return returnPanel;
	                }
	            }, userData);
        	}
        	catch (Exception e) {
        	    PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack720Fan.elementLevelActivate PanelSequenceController exception caught");
        		throw new ActivateException(e);
        	}
		}
		// activate last, after the panels
		super.elementLevelActivate(userData);
	}
}
