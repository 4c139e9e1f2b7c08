package com.ibm.sfp.p.service.io.sundance.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.io.panel.PBAdapterConfigure;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

/**
 *	The SundanceCommonFru provides FRU information common to all Sundance FRUs
 */
public class SundanceCommonFru extends RVBaseFru implements VetoableChangeListener {


    /* Serialized version ID */
    static final long serialVersionUID = 2296431937376898924L;

    /*
     * SundanceCommonFru constructor (does nothing).
     */
    public SundanceCommonFru() {
    }

    /**
     * Method in which Fru can perform deactivation in a manner
     * common to the FRU.
     *
     * @param userData Map of userData
     * @throws DeactivateException
     */
    @Override
    public void elementLevelDeactivate(Map userData)
        throws DeactivateException
    {

        // Non-redundant units are powered off whole, so their reference codes are ignored during
        // the wait.
        Trace.trace("XRVPOOFT", "<> SundanceCommonFru.elementLevelDeactivate");

        if (!m_bRedundant) {

            /* Make the power off utility ignore the reference codes
             * in the unit while it is powering down.
             */
            userData.put("POWER_OFF_UTILITY_MODE", "IGNORE_REFCODES");

            /* Do the regular elementLevelDeactivate stuff
             */
            super.elementLevelDeactivate(userData);

            /* Wait for about four minutes while the unit powers off
             */
            try {

                // The wait time is 4 minutes, so the sleep below lasts 4 * 60 * 1000 = 240000 ms.
                int WAIT_FOR_POWER_OFF_TIME_IN_MINUTES = 4;
    
				showBusyDialog("Unit Power off", "Waiting four minutes for unit to power off.", userData);
    
                // The value of this call is unused, and it has no effect on the sleep.
                Thread.currentThread() ;

                /* sleep four minutes to wait for power to turn off
                 */
                Thread.sleep(WAIT_FOR_POWER_OFF_TIME_IN_MINUTES * 60 * 1000) ;

                // If the sleep is interrupted, this is skipped and the busy dialog stays open,
                // because the catch is empty.
                destroyBusyDialog(userData);

            } catch (Exception exc) {
            }

            /*
             * put back normal behavior of power off utility
             */
            userData.put("POWER_OFF_UTILITY_MODE", "DO_NOT_IGNORE_REFCODES");
        }

    }

    /**
     * Method in which Fru can perform extra steps that are
     * common to the FRU.
     *
     * @param userData Map of userData
     * @throws ActivateException
     */
    @Override
    public void elementLevelActivate(Map userData)
        throws ActivateException
    {

        // Redundant units skip the power on wait and go straight to the parent's activation.
        Trace.trace("XRVPOOFT", "-> SundanceCommonFru.elementLevelActivate");

        if (!m_bRedundant) {

            /* Wait for about four minutes while the unit powers on
             */
            try {

                int WAIT_TIME = 4;

                // Any exception here, including an interruption of the sleep, is only traced, and
                // activation goes on.
                showBusyDialog("Unit Power on", "Waiting four minutes for unit to power on.", userData);

                Thread.currentThread() ;

                /* sleep four minutes to wait for power to turn on
                 */
                Thread.sleep(WAIT_TIME * 60 * 1000) ;

                destroyBusyDialog(userData);

            } catch (Exception exc) {
                Trace.trace("XRVPOOFF", "SundanceCommonFru exception " + exc
                    + " during showBusyDialog");
            }

        }

        // Runs for both redundant and non-redundant units, after any wait.
        super.elementLevelActivate(userData);

        Trace.trace("XRVPOOFT", "<- SundanceCommonFru.elementLevelActivate");

    }

    /**
     *	vetoableChange
     *
	 *	@param	evt	the property change event carrying the problem
	 *	@throws	PropertyVetoException	Thrown if refCode is one of the ignored refcodes
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt)
        throws PropertyVetoException {

    	// A veto from the parent propagates before the Sundance checks below.
    	PETrace.petrace(userData, "XRVPOOFT", "-> SundanceCommonFru.vetoableChange");

    	// Allow the parent class to make its checks
        super.vetoableChange(evt);

        if (!m_bRedundant) {
            String verifyProblemRefCode = null;
            CommonProblem verifyProblem;
            // The old value is tried first and the new value is used only when the old one is
            // null.
            Problem p = (Problem) evt.getOldValue();
            if (p == null) {
                p = (Problem) evt.getNewValue();
            }
            if (p == null || !(p instanceof CommonProblem)) {
	            PETrace.petrace(userData, "XRVPOOFF","??? SundanceCommonFru.vetoableChange, problem not specified, or not common problem");
            	return;
            }

            verifyProblem = (CommonProblem)p;
            verifyProblemRefCode = verifyProblem.getSRC();
            if (verifyProblemRefCode != null) {
                PETrace.petrace(userData, "XRVPOOFF","SundanceCommonFru.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
            	// Vetoes codes that are at least 8 characters long, start with "1" and have 90F0,
            	// 9137 or 9138 at positions 4 to 7; for example "1xxx9137" is vetoed. Shorter
            	// codes are never vetoed.
            	if (verifyProblemRefCode.length() >= 8 && verifyProblemRefCode.substring(0,1).equals("1") && (verifyProblemRefCode.substring(4,8).equals("90F0") || verifyProblemRefCode.substring(4,8).equals("9137") || verifyProblemRefCode.substring(4,8).equals("9138"))) {
                    PETrace.petrace(userData, "XRVPOOFF","<- SundanceCommonFru expected refcode ignored: " + verifyProblemRefCode);
                    // Throwing the veto is what makes the code ignored, so it must stay an
                    // exception and not a return.
                    throw new PropertyVetoException( "SundanceCommonFru expected refcode ignored: " + verifyProblemRefCode, evt);
            	}
            } else {
                PETrace.petrace(userData, "XRVPOOFF","??? SundanceCommonFru.vetoableChange, verifyProblemRefCode not specified");
            }

        }

        PETrace.petrace(userData, "XRVPOOFT", "<- SundanceCommonFru.vetoableChange");
        return;
    }

    /**
     *	applicationLevelVerify
     *
	 *	@param	userData	Map of userData
	 *	@throws	VerifyException	Thrown by the parent verify
     */
	@Override
	public void applicationLevelVerify(Map userData)
      throws VerifyException {

		// The parent verify runs first, so a VerifyException from it skips the configure panel.
		super.applicationLevelVerify(userData);

		if (!m_bRedundant) {
			// Replace, MES install and repair processes show the adapter configure panel
			String taskType = (String)userData.get("rvType");
			// rvType must be present; a null value throws a NullPointerException here, which
			// VerifyException handling does not cover.
			if (taskType.equals(ServiceActionType.REPLACE_FRU.toString()) ||
				taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
				taskType.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
				try {
					// Shows exactly one PBAdapterConfigure panel and then ends the sequence,
					// because every later call returns null.
					DefaultFru.displayPanelSequence(this, new PanelSequenceController() {
						@Override
						public CommonDataBean getNextPanel(CommonDataBean pb) {
							if (pb == null) {
								return new PBAdapterConfigure();
							}
							return null;
						}
					}, userData);
				} catch (Throwable toss) {
				}

			}

		}
		
	}


    /**
     * The set, reset, remove and install steps show no panels for Sundance FRUs.
     */
    @Override
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb){

    	// no panels for this step
    	return null;
    }
  
    @Override
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){
    	
    	// no panels for this step
    	return null;
    }
	
 	@Override
 	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		// no panels for this step
		return null;
	}

	@Override
	public CommonDataBean getNextInstallBean(CommonDataBean pb){
    	
		// no panels for this step
		return null;
	}

}
