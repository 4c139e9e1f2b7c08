/*
 * Guides a service action on a non-concurrent system planar by showing wizard panel sequences
 * around the inherited lifecycle steps. Each override passes DefaultFru.displayPanelSequence an
 * anonymous PanelSequenceController. Its getNextPanel receives null to ask for the first panel and
 * the finished panel to ask for the next one, and it returns null to stop. Deactivation shows its
 * panels before the inherited deactivation. Element activation shows a restore-choice sequence,
 * runs the inherited activation until it first succeeds (tracked in alreadyActivated), then shows
 * a linear restore sequence. System activation runs the inherited step first and then one closing
 * panel.
 */
package com.ibm.sfp.p.service.cec.juno.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings100;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings110;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings120;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings140;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings170;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings40;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings45;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings50;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings60;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings62;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings70;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackRestoreSystemSettings90;
import com.ibm.sfp.p.service.cec.hv8.panel.PBHV8RackSaveSystemSettings05;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonSaveSystemSettings07;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

/**
 * Juno system planar
 *
 */
public class HV162USystemPlanar extends DefaultNonConcurrentCecFru implements DgxmlExchange {
    // to make compiler happy
    static final long serialVersionUID = 20L;
    
    // ensures the inherited activation runs only once
    boolean alreadyActivated = false;
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.DefaultFru#displayServiceEffect(java.util.Map)
     */
    @Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException{
    	// If the panel sequence throws, the exception is wrapped in ServiceableElementException
    	// and the inherited displayServiceEffect is skipped.
    	try {
			DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
			    public CommonDataBean getNextPanel(CommonDataBean pb) {
			        // The single panel has its Previous button disabled because no panel comes
			        // before it. Every later request returns null, so the sequence ends after one
			        // panel.
			        if (pb == null) {
			            CommonDataBean firstPanel = new PBCommonSaveSystemSettings07();
			            firstPanel.disablePreviousButton();
			            return firstPanel;
			        }
			        return null;
			    }
			}, userData);
		} catch (Exception e) {
			throw new ServiceableElementException(e);
		}
		super.displayServiceEffect(userData);
    }

    /**
     * The panels run before the inherited deactivation: PBeclipzAccessASMIUsingHMC, then
     * PBHV8RackSaveSystemSettings05, then null. If showing them fails, a DeactivateException is
     * thrown and the inherited deactivation does not run.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
	    PETrace.petrace(userData, "XRVPOOFT", "-> HV162USystemPlanar.elementLevelDeactivate");
		// display panel sequence
		try 
		{
			DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
			    public CommonDataBean getNextPanel(CommonDataBean pb) {
			        if (pb == null) {
			            CommonDataBean firstPanel = new PBeclipzAccessASMIUsingHMC();
			            firstPanel.disablePreviousButton();
			            return firstPanel;
			        }
		            // The save panel, and any other panel, falls through to null and ends the
		            // sequence.
		            if (pb instanceof PBeclipzAccessASMIUsingHMC)
		            {
		                return new PBHV8RackSaveSystemSettings05();
		            }
		            return null;
		        }
		    }, userData);
		} catch (Exception e) {
			throw new DeactivateException(e);
		}
		
		super.elementLevelDeactivate(userData);
	}

	public void elementLevelActivate(Map userData) throws ActivateException {
	    PETrace.petrace(userData, "-> HV162USystemPlanar - elementLevelActivate");
		// display panel sequence
	    try {
			// This first sequence branches on the radio button chosen on each panel. For example,
			// choosing the second option on 45 leads to 62 and then 60, and choosing the second
			// option on 60 leads to 70 and back to 45.
			DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
			    public CommonDataBean getNextPanel(CommonDataBean pb) {
			        if (pb == null) {
			            return new PBHV8RackRestoreSystemSettings45();
			        } else if (pb instanceof PBHV8RackRestoreSystemSettings45) {
			            // If neither radio button is selected on panel 45, 40, 50 or 60, control
			            // falls through to the final return null and the sequence stops there.
			            if (((PBHV8RackRestoreSystemSettings45) pb).isFirstRadioButtonSelected()) {
			                return new PBHV8RackRestoreSystemSettings40();
			            }
			            else if (((PBHV8RackRestoreSystemSettings45) pb).isSecondRadioButtonSelected()) {
			                return new PBHV8RackRestoreSystemSettings62();
			            }
			        } else if (pb instanceof PBHV8RackRestoreSystemSettings62) {
			            return new PBHV8RackRestoreSystemSettings60();
			        } else if (pb instanceof PBHV8RackRestoreSystemSettings40) {
			            if (((PBHV8RackRestoreSystemSettings40) pb).isFirstRadioButtonSelected()) {
			                // This controller has no branch for PBeclipzAccessASMIUsingHMC, so
			                // choosing the first option on panel 40 or 50 makes that panel the
			                // last one of this sequence.
			                return new PBeclipzAccessASMIUsingHMC();
			            }
			            else if (((PBHV8RackRestoreSystemSettings40) pb).isSecondRadioButtonSelected()) {
			                return new PBHV8RackRestoreSystemSettings50();
			            }
			        } else if (pb instanceof PBHV8RackRestoreSystemSettings50) {
			            if (((PBHV8RackRestoreSystemSettings50) pb).isFirstRadioButtonSelected()) {
			                return new PBeclipzAccessASMIUsingHMC();
			            }
			            else if (((PBHV8RackRestoreSystemSettings50) pb).isSecondRadioButtonSelected()) {
			                return new PBHV8RackRestoreSystemSettings70();
			            }
			        } else if (pb instanceof PBHV8RackRestoreSystemSettings60) {
			            // The first option on panel 60 ends the sequence at once, without panel
			            // 70.
			            if (((PBHV8RackRestoreSystemSettings60) pb).isFirstRadioButtonSelected()) {
			                return null;
			            }
			            else if (((PBHV8RackRestoreSystemSettings60) pb).isSecondRadioButtonSelected()) {
		                    return new PBHV8RackRestoreSystemSettings70();
			            }
			        } else if (pb instanceof PBHV8RackRestoreSystemSettings70) {
			            // Panel 70 loops back to panel 45, so the user can go through the choices
			            // again as many times as needed.
			            return new PBHV8RackRestoreSystemSettings45();
			        }
			        return null;
			    }
			}, userData);
			
			// run the inherited activation only once
			if (!alreadyActivated) {
                // alreadyActivated is set only after the inherited activation returns without
                // throwing. A later call therefore shows both panel sequences again but skips the
                // inherited activation. A failed call leaves the flag false, so the activation is
                // tried again.
                try {
                    super.elementLevelActivate(userData);
                } catch (Exception e) {
                    // A failure in the inherited activation is traced and rethrown; the flag stays
                    // unset, so the next call runs the activation again.
                    PETrace.petrace(userData, "!!! HV162USystemPlanar.elementLevelActivate exception caught: " + e);
                    throw new ActivateException(e);
                }
                alreadyActivated = true;
			}
			
			// This second sequence is linear: PBeclipzAccessASMIUsingHMC, 90, 100, 110, 120, then
			// 140. Panel 140 matches no branch, so the request after it returns null.
			DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
			    public CommonDataBean getNextPanel(CommonDataBean pb) {
			        
			        if (pb == null) 
			        {
			            return new PBeclipzAccessASMIUsingHMC();
			        } 
			        else 
			        {
			            if (pb instanceof PBeclipzAccessASMIUsingHMC)
			            {
			                return new PBHV8RackRestoreSystemSettings90();
			            }
			            else if (pb instanceof PBHV8RackRestoreSystemSettings90)
			            {
			                return new PBHV8RackRestoreSystemSettings100();
			            }
                        else if (pb instanceof PBHV8RackRestoreSystemSettings100)
                        {
                            return new PBHV8RackRestoreSystemSettings110();
                        }
                        else if (pb instanceof PBHV8RackRestoreSystemSettings110)
                        {
                            return new PBHV8RackRestoreSystemSettings120();
                        }
                        else if (pb instanceof PBHV8RackRestoreSystemSettings120)
                        {
                            return new PBHV8RackRestoreSystemSettings140();
                        }
			        }
			        return null;
			    }
			}, userData);
		}
		catch (ActivateException e) {
			// An ActivateException, such as the one wrapped around a failed inherited activation,
			// passes through unchanged so the catch-all below cannot swallow it.
			throw e;
		}
		catch (Throwable e) {
            // Any other Throwable, including a failure in either panel sequence, is traced with
            // its message and stack. The method then returns normally without rethrowing.
            PETrace.petrace(userData, "HV162USystemPlanar - exception displaying panel sequence:" + e);
			PETrace.petrace(userData, e);
		}
		PETrace.petrace(userData, "<- HV162USystemPlanar - elementLevelActivate");
	}

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.DefaultFru#systemLevelActivate(java.util.Map)
     */
    @Override
    public void systemLevelActivate(Map userData) throws ActivateException {
        try {
            // The inherited system activation runs before the closing panel is shown; if it fails,
            // the panel is skipped and the error is traced and rethrown.
            super.systemLevelActivate(userData);
            
            DefaultFru.displayPanelSequence(this, new PanelSequenceController(){
                public CommonDataBean getNextPanel(CommonDataBean pb) {
                    // The closing panel is the only panel, and its Previous button is disabled.
                    // The sequence ends as soon as it is finished.
                    if (pb == null) {
                        CommonDataBean firstPanel = new PBHV8RackRestoreSystemSettings170();
                        firstPanel.disablePreviousButton();
                        return firstPanel;
                    }
                    return null;
                }
            }, userData);
        } catch (Exception e) {
            PETrace.petrace(userData, "!!! HV162USystemPlanar.systemLevelActivate exception caught: " + e);
            throw new ActivateException(e);
        }
    }


}
