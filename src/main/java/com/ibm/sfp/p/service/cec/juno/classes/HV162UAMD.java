/*
 * Air moving device FRU that customizes two service steps. It vetoes problem-change events whose
 * reference code falls in one expected family. It also drives the power redundancy check as a
 * chain of panels, where each call returns the panel that follows the one just shown, and the
 * chain is offered only while the CEC is powered on. A nested adapter answers a panel-sequence
 * task with the access door, front or back, that serves the FRU, chosen from the end of its
 * location code.
 */
package com.ibm.sfp.p.service.cec.juno.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2AMD;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Air moving device FRU
 */
public class HV162UAMD extends SF2AMD implements DgxmlExchange {
    
    private static final long serialVersionUID = -3574107175003558178L;
    boolean alreadyActivated = false;
    /**
     * Holds the power state read on the latest getNextPowerRedundancyCheckBean call; it is
     * reassigned at the start of every call, so each step uses a fresh reading.
     */
    private boolean poweredOff = false;
    /**
     * Takes the problem from the event's old value, or from its new value when the old one is
     * null. Throwing PropertyVetoException rejects the change. Returning normally lets it proceed,
     * which is the outcome for every problem outside the matched ref code family, for a null ref
     * code, and for a value that is not a CommonProblem.
     */
    public void vetoableChange(java.beans.PropertyChangeEvent evt)
    throws java.beans.PropertyVetoException {
        
        PETrace.petrace(userData, "XRVPOOFT", "-> MRRackAirMovingDevice.vetoableChange");
        
        Problem p = (Problem) evt.getOldValue();
        if(p == null) p = (Problem) evt.getNewValue();
        if(p!=null && p instanceof CommonProblem) {
            CommonProblem verifyProblem = (CommonProblem)p;
            String verifyProblemRefCode = verifyProblem.getSRC();
            // A code matches when it has at least eight characters, starts with 110076 and has 1
            // through 5 as its eighth character; the seventh character may be anything. For
            // example, 11007612 has 2 as its eighth character and is vetoed, while 11007616 has 6
            // and is let through, as is any code shorter than eight characters.
            if (verifyProblemRefCode != null) {
                // It has a ref code, so see if we care to act upon it
                PETrace.petrace(userData, "XRVPOOFF", "MRRackAirMovingDevice.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
                // Check for 110076x1 to 110076x5 ref codes and ignore
                if( (verifyProblemRefCode.length() >= 8) && 
                        ((verifyProblemRefCode.substring(0,6).equals("110076"))) &&
                        (
                        (verifyProblemRefCode.substring(7,8).equals("1")) || (verifyProblemRefCode.substring(7,8).equals("2")) ||
                        (verifyProblemRefCode.substring(7,8).equals("3")) || (verifyProblemRefCode.substring(7,8).equals("4")) ||
                        (verifyProblemRefCode.substring(7,8).equals("5"))
                        
                        )
                 
                ) 
                {
                    PETrace.petrace(userData, "XRVPOOFF", "<- MRRackAirMovingDevice expected refcode ignored: " + verifyProblemRefCode);
                    // Veto the expected ref code
                    throw new java.beans.PropertyVetoException("AirMovingDevice expected refcode ignored: " + verifyProblemRefCode, evt) ;
                }
            }
            else {
                // No ref code was specified
                PETrace.petrace(userData, "XRVPOOFF", "??? AirMovingDevice.vetoableChange, verifyProblemRefCode not specified");
            }
            PETrace.petrace(userData, "XRVPOOFT", "<- AirMovingDevice.vetoableChange");
        }
        else {
            // Very unusual to be here
            PETrace.petrace(userData, "XRVPOOFF", "??? MRRackAirMovingDevice.vetoableChange, problem not specified, or not common problem");
        }
    
    }
    

    
    /**
     * Each call maps the panel just shown to the next one. Null gives the service position panel,
     * followed by the access door panel, then the redundancy check, then the redundancy select,
     * after which null ends the sequence. A powered-off CEC or an unrecognized panel also yields
     * null at once.
     */
    public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
        
        Trace.trace("XRVPOOFT", "<-> HV4RackFans.getNextPowerRedundancyCheckBean");
        poweredOff = RVInterfaceUtils.isCecPoweredOff(userData);
        
        if (!poweredOff) {
            if (pb == null) {
                                
                return new com.ibm.sfp.p.service.cec.juno.panel.PBHV162UServicePosition20(); 
               
               
                
            } else if (pb instanceof com.ibm.sfp.p.service.cec.juno.panel.PBHV162UServicePosition20) {
            	            	
            	return new com.ibm.sfp.p.service.cec.juno.panel.PBHV162UAMDAccessDoorOpen10(); 
            	
            } else if (pb instanceof com.ibm.sfp.p.service.cec.juno.panel.PBHV162UAMDAccessDoorOpen10) {
                // The six entries are read by index 0 to 5 and stored under location1 to location6
                // for the check panel, so the returned array must hold at least six elements.
                String[] asOtherLocs = this.findOtherCecFruLocations(6);
                HashMap hmCheck = new HashMap();
                hmCheck.put("location1", asOtherLocs[0]);
                hmCheck.put("location2", asOtherLocs[1]);
                hmCheck.put("location3", asOtherLocs[2]);
                hmCheck.put("location4", asOtherLocs[3]);
                hmCheck.put("location5", asOtherLocs[4]);
                hmCheck.put("location6", asOtherLocs[5]);
                
                com.ibm.sfp.p.service.cec.juno.panel.PBHV162URedundancyCheckAMD10 pbCheck = new com.ibm.sfp.p.service.cec.juno.panel.PBHV162URedundancyCheckAMD10();
                pbCheck.setDataMap(hmCheck);
                return (pbCheck);
                
                
            } else if (pb instanceof com.ibm.sfp.p.service.cec.juno.panel.PBHV162URedundancyCheckAMD10) {
                
                return new com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect();
                
               
            } else if (pb instanceof com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect) {
                
                // No more panels, all done
                return null;
                
              
            } else {
                Trace.trace("XRVPOOFF", "Unexpected type of panel bean passed in: " + pb.getBeanName());
                return null;
            }
        } else {
        	
            // Power is off, no redundancy check panels
            return null;
            
            
        }
        
    }
    
    public static class locateAccessDoor extends GenericApplicationAdapter {
        
        public String task(String someTokenIfNeeded) throws com.ibm.sfp.p.panel.pseq.PsxmlException {
        	HV162UApplicationAdapter.getInstance();
            DefaultFru thisFruClass = (DefaultFru) super.getFru();          
            if (thisFruClass == null) {
                throw new com.ibm.sfp.p.panel.pseq.PsxmlException("task(): thisFruClass ITSELF was null!");
            }
            
            Map userData = thisFruClass.getUserData();
            
            PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->locateAccessDoor.task()");

            try {
                
                String tbd;
                
                // A location code ending in A5, A6 or A7 is served from the front; any other
                // ending, such as A8, gives back. A null location code throws inside the try and
                // surfaces as the PsxmlException below.
                if(thisFruClass.getFruLocationCode().endsWith("A5") || thisFruClass.getFruLocationCode().endsWith("A6") || thisFruClass.getFruLocationCode().endsWith("A7")){
                    tbd = "front";
                }
                else{
                    tbd = "back";
                }
                PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "<-locateAccessDoor.task() returns: " + tbd);
                return tbd;
                
            } catch (Exception e) {
                
                Trace.trace("GENAPADT", "task(): exception caught during locateAccessDoor.task!!");
                throw new com.ibm.sfp.p.panel.pseq.PsxmlException("task(): exception caught during locateAccessDoor.task!!");
            }
        }
    }
}
