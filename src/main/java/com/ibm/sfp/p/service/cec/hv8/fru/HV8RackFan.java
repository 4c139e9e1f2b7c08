package com.ibm.sfp.p.service.cec.hv8.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackInstallFan10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackOperatingPosition10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackOperatingPosition20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveCover10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveFan20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveFanWithPowerOff10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRemoveFanWithPowerOn10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackServicePosition10;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackServicePosition20;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RedundancyCheckAMD10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2AMD;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;

/**
 *HV8 Rack Fan
 * 
 */
public class HV8RackFan extends SF2AMD implements VetoableChangeListener {

	static final long serialVersionUID = 48465173485895837L;
	/**
	 * This is set only by getNextPowerRedundancyCheckBean, after it shows the second service
	 * position panel. Once set, it makes the service position sequence skip those panels.
	 */
	boolean gotServicePosition = false;
	
	/**
	 * Return the next set servicePosition panel according to the FRU algo.  If we have already been
	 * through the service position panels, they are not shown again.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		// The branch order matters. A null pb starts at service position only while the flag is
		// false. With the flag set, a null pb falls through to the removal panels, since the cover
		// is already off.
		if ((!gotServicePosition) && (pb == null)) {
				return new PBHV8RackServicePosition10(); //this is the condition for the first panel in the AMD chain-starting move.
        } else if (pb instanceof PBHV8RackServicePosition10) {
            return new PBHV8RackServicePosition20();
        } else if (pb instanceof PBHV8RackServicePosition20) {
            return new PBHV8RackRemoveCover10();
        } else if ((pb instanceof PBHV8RackRemoveCover10)||
                ((pb == null) && 	removalRequiresEnclosurePowerDown())){
				return new PBHV8RackRemoveFanWithPowerOff10();
        } else if ((pb == null)){
  				return new PBHV8RackRemoveFanWithPowerOn10(); //this is the condition for the first panel in the AMD chain-starting move.
        }
		// Any other panel ends the sequence.
		return null;

    }
    
    public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {
        if (pb == null){
        	return new PBHV8RackRemoveFan20();
       }
        return null;
    }        

 
    public CommonDataBean getNextInstallBean(CommonDataBean pb)
    {
        if (pb == null)
        {
           return new PBHV8RackInstallFan10();
        }
        
        return null;
    }
 
 /**                                            
    * getNextResetServicePositionBean method comment.             
    */                                            
	public CommonDataBean getNextResetServicePositionBean(
	CommonDataBean pb) {           
	    // The reset sequence is: install the cover, then the two operating position panels, then
	    // end.
	    if (pb == null)
	    {
		  return new PBHV8RackInstallCover10();           
	    } 
	    else if (pb instanceof PBHV8RackInstallCover10)
	    {
		  return new PBHV8RackOperatingPosition10();           
	    }
	    else if (pb instanceof PBHV8RackOperatingPosition10)
	    {
		  return new PBHV8RackOperatingPosition20();           
	    }
	    return null;
	}                                              

	/**
	* Return the next panel of the Power Redundancy Check for this FRU
	* (should not be used for single power fan domain enclosures)
	* @param in_pb the current panel
	* @return the next panel in the sequence
	*/
    public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean in_pb)
    {
        Trace.trace("XRVPOOFT", "<-> HV8RackFans.getNextPowerRedundancyCheckBean");
        // If called with the first panel, then show the service position prompt
        if (in_pb == null)
        {
            return new PBHV8RackServicePosition10();
        }
        else if (in_pb instanceof PBHV8RackServicePosition10) {
            return new PBHV8RackServicePosition20();
        } 
        else if (in_pb instanceof PBHV8RackServicePosition20) {
    		// Remember that the service position panels were shown, so they are not shown again
            gotServicePosition = true;   
            return new PBHV8RackRemoveCover10();
        }
        else if (in_pb instanceof PBHV8RackRemoveCover10)
        {
            // show the location codes of the other FRUs
            String[] asOtherLocs = findOtherCecFruLocations(3);
            HashMap hmCheck = new HashMap();
            hmCheck.put("location1", asOtherLocs[0] );
            hmCheck.put("location2", asOtherLocs[1] );
            hmCheck.put("location3", asOtherLocs[2] );

            PBHV8RedundancyCheckAMD10 pbCheck = new PBHV8RedundancyCheckAMD10();
            pbCheck.setDataMap(hmCheck);
            return pbCheck;
        }
        else if (in_pb instanceof PBHV8RedundancyCheckAMD10)
        {
            // ask about redundancy
            return new PBPowerFruRedundancySelect();
        }
        else if (in_pb instanceof PBPowerFruRedundancySelect)
        {
            // that was the last panel
            return null;
        }
        // in_pb cannot be null here, because null is handled first.
        Trace.trace("XRVPOOFF", "Unexpected type of panel bean passed in: " + in_pb.getBeanName());
        return null;
    }

    /**
    * not used
    */
    public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean in_pb)
    {
        return null;
    }

    /**
    * not used
    */
    public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean in_pb)
    {
        return null;
    }
	
    
    public void vetoableChange(PropertyChangeEvent evt)
    throws PropertyVetoException {
 	   	// Get the problem that was passed in if any, to check if it is Ignore-able
 		PETrace.petrace(userData, "XRVPOOFT", "-> HV8RackFan.vetoableChange");   	   
 		// The old value is preferred. The new value is used only when the old one is null.
 		Problem p = (Problem) evt.getOldValue();
 		if (p == null) {
 			p = (Problem) evt.getNewValue();
 		}

 		if (p != null && p instanceof CommonProblem) {        
 			CommonProblem verifyProblem = (CommonProblem) p;
 			String verifyProblemRefCode = verifyProblem.getSRC();

 			if (verifyProblemRefCode != null) {
 				PETrace.petrace(userData, "XRVPOOFF","HV8RackFan.vetoableChange, verifyProblemRefCode = "+ verifyProblemRefCode);

 				// The length check guards both substrings. For example, "11007603" has prefix
 				// "110076" and "3" at index 7, so it is vetoed. "11007605" is not. The character
 				// at index 6 is never checked.
 				if ((verifyProblemRefCode.length() >= 8)
 						&& (verifyProblemRefCode.substring(0,6).equals("110076")) //110076XX, 11007601, 11007602, etc. 
 						&& ((verifyProblemRefCode.substring(7,8).equals("1")) 
 								|| (verifyProblemRefCode.substring(7,8).equals("2")) 
 								|| (verifyProblemRefCode.substring(7,8).equals("3"))
 								|| (verifyProblemRefCode.substring(7,8).equals("4")))) { 

 					PETrace.petrace(userData, "XRVPOOFF","<- HV8RackFan expected refcode ignored: " + verifyProblemRefCode);
 					// The veto marks this refcode as expected while the fan is serviced, so it is
 					// ignored.
 					throw new PropertyVetoException("HV8RackFan expected refcode ignored: " +  verifyProblemRefCode,   evt);
 				}
 			}
 			else{
 				PETrace.petrace(userData, "XRVPOOFF", "??? HV8RackFan.vetoableChange, verifyProblemRefCode not specified");
 			}
 			// This exit trace is written only when a CommonProblem was found and not vetoed.
 			PETrace.petrace(userData, "XRVPOOFT", "<- HV8RackFan.vetoableChange"); 
 		} 
 		else {
 			PETrace.petrace(userData, "XRVPOOFF", "??? HV8RackFan.vetoableChange, problem not specified, or not common problem");
 		}
 		
 	}   
}
