/*
 * Drives service of a rack air moving device through a panel-driven redundancy check, filters
 * verification problems, and limits element activation to one run per instance.
 * displayServiceEffect first marks the device non-concurrent, then runs
 * ManualRedundancyCheckPanelSequence, whose final panel answer sets the concurrent and redundant
 * flags or requests a delay. vetoableChange rejects problems whose reference code matches a fixed
 * pattern. Both activation and deactivation put SUPRESS_PANELS into the caller's map as true
 * around the superclass call and set it back to false afterwards. The alreadyActivated field makes
 * repeated activation calls do nothing.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackAirMovingDeviceRedundancyCheck10;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRRackFrontCoverRemove10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerFru;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Represents an air moving device of an MR rack system.

 */

public class MRRackAirMovingDevice extends SF2PowerFru implements DgxmlExchange {

	/**
	 * Fixed serialization identifier for this device class.
	 */
	private static final long serialVersionUID = 4400000000000000000L;

	/**
	 * Constructor for MRRackAirMovingDevice
	 */
	public MRRackAirMovingDevice() {
		super();
	}


	/**
	 * Set only after a successful activation, and nothing in this class sets it back to false, so
	 * each instance runs the superclass activation at most once.
	 */
	boolean alreadyActivated = false;

	@Override
	public void displayServiceEffect(Map userInfo) throws ServiceableElementException {
		PETrace.petrace(userData, "XRVPOOFT","-> MRRackAirMovingDevice.displayServiceEffect");

		// Non-concurrent is the default; it stays that way unless the user confirms redundancy on
		// the last panel of the sequence below.
		setConcurrent(false);

		// Check redundancy
		// Call method in DefaultFru
		try {
			 // The sequence object receives this device, so its panel answers change this same
			 // instance's concurrent and redundant state before the trace below reports it.
			 DefaultFru.displayPanelSequence(this,new ManualRedundancyCheckPanelSequence(this),userData);
			 AutoPowerFru.getMLContext(userInfo, this);
		} catch (Exception e) {
			PETrace.petrace(userData,"XRVPOOFF","<-! MRRackAirMovingDevice.displayServiceEffect exception caught from ManualRedundancyCheckPanelSequence:" + e);
			PETrace.petrace(userData,"XRVPOOFF",e);
			throw new ServiceableElementException(e);
		}

		PETrace.petrace(userData,"XRVPOOFT","-> MRRackAirMovingDevice.displayServiceEffect; concurrent == " + isConcurrent());


	}

	@Override
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		PETrace.petrace(userData,"XRVPOOFT","-> MRRackAirMovingDevice.vetoableChange");
			// Check for expected verify SRCs.

			Problem p = (Problem)evt.getOldValue();
			if (p == null) {
				p = (Problem)evt.getNewValue();
			}

			if (p != null && (p instanceof CommonProblem)) {
				CommonProblem verifyProblem = (CommonProblem)p;
				String verifyProblemRefCode = verifyProblem.getSRC();
				if (verifyProblemRefCode != null) {
					PETrace.petrace(userData,"XRVPOOFF","MRRackAirMovingDevice.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
					// Vetoes codes of at least eight characters that start with 110076 and have 1
					// to 5 as their eighth character; for example 11007604 has 0 at index 6 and 4
					// at index 7, so it is vetoed, while 11007609 and the seven-character 1100761
					// pass through.
					if ( (verifyProblemRefCode.length() >= 8) &&
						  verifyProblemRefCode.substring(0, 6).equals("110076") &&
							(   verifyProblemRefCode.substring(7, 8).equals("1") ||
								verifyProblemRefCode.substring(7, 8).equals("2") ||
								verifyProblemRefCode.substring(7, 8).equals("3") ||
								verifyProblemRefCode.substring(7, 8).equals("4") ||
								verifyProblemRefCode.substring(7, 8).equals("5")
							)
					   )
					{
						PETrace.petrace(userData,"XRVPOOFF","<- MRRackAirMovingDevice expected refcode ignored: " + verifyProblemRefCode);
						// The veto is how this listener reports the match; a code that does not
						// match returns normally and lets the change proceed.
						throw new PropertyVetoException("MRRackAirMovingDevice expected refcode ignored: " + verifyProblemRefCode,evt);
					}
				} else {
					PETrace.petrace(userData,"XRVPOOFF","??? MRRackAirMovingDevice.vetoableChange, verifyProblemRefCode not specified");
				}
				PETrace.petrace(userData,"XRVPOOFT","<- MRRackAirMovingDevice.vetoableChange");
			} else {
				PETrace.petrace(userData,"XRVPOOFF","??? MRRackAirMovingDevice.vetoableChange, problem not specified, or not common problem");
			}

	}

/**
 * This inner class represents the panel sequence required to obtain the
 * redundant/not redundant indication from the user for the air moving device.
 *
 */
protected class ManualRedundancyCheckPanelSequence implements PanelSequenceController {

   /**
    * Holds the device the sequence acts for; only the delay branch reads it.
    */
   private MRRackAirMovingDevice fru = null;
   public ManualRedundancyCheckPanelSequence(MRRackAirMovingDevice fru) {

		this.fru = fru;
   }

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.panel.PanelSequenceController#getNextPanel(com.ibm.sfp.p.service.panel.CommonDataBean)
	 */
	@Override
	public CommonDataBean getNextPanel(CommonDataBean pb) throws ServiceException {
		//---------------------------------------------------------------------
		// First Panel - remove front cover
		//---------------------------------------------------------------------
		if (pb == null) {

			// A null bean means the sequence is starting, so the front cover removal panel comes
			// first.
			return new PBMRRackFrontCoverRemove10();
		}

   		//---------------------------------------------------------------------
   		// Second panel - redundancy check listing the other air moving device locations
   		//---------------------------------------------------------------------
   		if (pb instanceof PBMRRackFrontCoverRemove10) {
   			PBMRRackAirMovingDeviceRedundancyCheck10 pbCheck = new PBMRRackAirMovingDeviceRedundancyCheck10();
   			// Asks for four other locations; the next four lines read indexes 0 to 3, so the
   			// returned array must hold at least four entries.
   			String [] asOtherLocs = findOtherCecFruLocations(4);

			// The keys location1 to location4 fill the redundancy check panel with the other
			// device locations.
			HashMap hmCheck = new HashMap();
			hmCheck.put("location1", asOtherLocs[0]);
			hmCheck.put("location2", asOtherLocs[1]);
			hmCheck.put("location3", asOtherLocs[2]);
			hmCheck.put("location4", asOtherLocs[3]);

			pbCheck.setDataMap(hmCheck);

   			return pbCheck;
   		}

		//---------------------------------------------------------------------
		// Third panel - ask to determine the blower redundancy status
		//---------------------------------------------------------------------
		else if (pb instanceof PBMRRackAirMovingDeviceRedundancyCheck10) {

				return new PBPowerFruRedundancySelect();
		}

		//---------------------------------------------------------------------
		// Continuation panel, third panel - get the users response and mark system redundant or not
		//---------------------------------------------------------------------
		else if (pb instanceof PBPowerFruRedundancySelect) {

			// The first radio button means redundant (concurrent service allowed), the second
			// means not redundant, and any other answer asks for a delay instead of changing
			// either flag.
			if ( ((PBPowerFruRedundancySelect)pb).isFirstRadioButtonSelected() == true) {
				PETrace.petrace(getUserData(),"XRVPOOFF","MRRackAirMovingDevice.isFirstRadioButtonSelected==true; redundant");
				// There is predicted redundancy. The service action can be performed concurrently
        		setConcurrent(true);

				// Redundant Fru state synchronizes
				setRedundant(true);

			} else if ( ((PBPowerFruRedundancySelect)pb).isSecondRadioButtonSelected() == true) {
				PETrace.petrace(getUserData(),"XRVPOOFF","MRRackAirMovingDevice.isSecondRadioButtonSelected==true; not redundant");
				// No predicted redundancy. The service action cannot be performed concurrently.
        		setConcurrent(false);

        		// Redundant Fru state synchronizes
        		setRedundant(false);

			} else {
				PETrace.petrace(getUserData(),"XRVPOOFF","MRRackAirMovingDevice.isThirdRadioButtonSelected==true; delay");
			    try {
			        // Wraps a delay failure in ServiceException so it reaches the panel caller.
			        setDelay(fru, getUserData());
			    } catch (HException he) {
			    	PETrace.petrace(getUserData(),"XRVPOOFT","<-! exception caught setting delay: " + he);
					PETrace.petrace(getUserData(),"XRVPOOFT",he);
			        throw new ServiceException(he);
			    }
			}
		// Returning null after the selection panel ends the sequence, whichever answer was chosen.
		return null;
		}

		//---------------------------------------------------------------------
		// pb undefined
		//---------------------------------------------------------------------
		else {
			// Any other bean type ends the sequence with null after tracing its name.
			PETrace.petrace(getUserData(),"XRVPOOFT","Unexpected type of panel bean passed in: " + pb.getBeanName());
			return null;
		}
	}

   }

   @Override
   public void elementLevelDeactivate(Map userData)
   throws DeactivateException {
	  Trace.trace("XRVPOOFT","-> MRRackAirMovingDevice.elementLevelDeactivate");

      // Suppress panels while the superclass deactivates
      userData.put("SUPRESS_PANELS",true);
      // The superclass deactivation runs with SUPRESS_PANELS set to true in the map; the flag is
      // put back to false once it returns.
      super.elementLevelDeactivate(userData);
      userData.put("SUPRESS_PANELS",false);
   }


   // Activation is performed only once
   @Override
   public void elementLevelActivate(Map userData)
   throws ActivateException {
      // Only the first successful call runs the superclass activation; an ActivateException leaves
      // the flag false, so a later call tries again.
      if (!alreadyActivated) {

         // Suppress panels while the superclass activates
         try {
            userData.put("SUPRESS_PANELS",true);
            super.elementLevelActivate(userData);
            userData.put("SUPRESS_PANELS",false);
         }
         catch (ActivateException e) {
            PETrace.petrace(userData,"!!! MRRackAirMovingDevice.elementLevelActivate exception caught: " + e);
            throw e;
         }

         // Reached only when the superclass activation returned without throwing.
         alreadyActivated = true;
       }
      else {
         PETrace.petrace(userData,"-> MRRackAirMovingDevice - elementLevelActivate");
         PETrace.petrace(userData,"NOOP because already performed in resetServicePosition");
         PETrace.petrace(userData,"<- MRRackAirMovingDevice - elementLevelActivate");
      }
   }
}
