/*
 * Runs the service panel sequences shown when this planar FRU is deactivated or activated at
 * system and element level, around the matching superclass lifecycle calls. Each method passes
 * DefaultFru.displayPanelSequence an anonymous PanelSequenceController. Its getNextPanel is asked
 * with null for the first panel and with the current panel for the next, and returning null ends
 * the sequence. Deactivation shows panels before the superclass call, and system-level activation
 * calls the superclass first. Element-level activation places the superclass call between two
 * sequences and uses alreadyActivated to make that call at most once per successful run. Failures
 * are traced and wrapped in DeactivateException or ActivateException, except in element
 * activation, where errors outside the superclass call are traced and swallowed.
 */
package com.ibm.sfp.p.service.cec.jupiter.classes;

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
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonSaveSystemSettings07;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

public class HV16Rack4USystemPlanar extends DefaultNonConcurrentCecFru implements DgxmlExchange{


    final static long serialVersionUID = 20L;
	
	/**
	 * Tracks, per instance, whether the superclass element activation has already succeeded.
	 */
	boolean alreadyActivated=false;

	
    public void systemLevelDeactivate(Map userData) throws DeactivateException
    {
    	try{
    		DefaultFru.displayPanelSequence(this, new PanelSequenceController()
    		{
    			// Null yields the save-settings panel and any other panel yields null, so the
    			// sequence is exactly one page.
    			public CommonDataBean getNextPanel(CommonDataBean pb)
    			{
    				if(pb == null)
    				{
    					CommonDataBean firstPanel = new PBCommonSaveSystemSettings07();
    					// Previous is disabled because no earlier panel exists in this sequence to
    					// go back to.
    					firstPanel.disablePreviousButton();
    					return firstPanel;
    				}
    				else
    					return null;
    			}
    		},userData);
    		
    		// Superclass deactivation runs only if the panel sequence returned without throwing.
    		// Any exception from either step is traced and rethrown.
    		super.systemLevelDeactivate(userData);
    	}
	    catch(Exception e)
	    {
	        PETrace.petrace(userData, "!!! HV16Rack4USystemPlanar.systemLevelDeactivate exception caught: "+e);
	        throw new DeactivateException(e);
	    }
    }
	
    /**
     * A failure in the panel sequence is wrapped without tracing. The superclass call sits outside
     * the try, so it runs only after the panels complete, and its own DeactivateException
     * propagates unwrapped.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException{
		        PETrace.petrace(userData, "XRVPOOFT", "-> HV16Rack4USystemPlanar.elementLevelDeactivate");
		        // panels: 1) access ASMI using HMC 2) save system settings
		        try
		        {
		        	DefaultFru.displayPanelSequence(this, new PanelSequenceController()
		        	{
		        		public CommonDataBean getNextPanel(CommonDataBean pb)
		        		{
		        			if(pb == null)
		        			{
		        				CommonDataBean firstPanel = new PBeclipzAccessASMIUsingHMC();
		        				firstPanel.disablePreviousButton();
		        				return firstPanel;
		        			}
		        			else if(pb instanceof PBeclipzAccessASMIUsingHMC){
		        				return new PBHV8RackSaveSystemSettings05();
		        			}
		        			return null;
		        		}
		        	},userData);
		        }
		        catch(Exception e)
		        {
		            throw new DeactivateException(e);
		         }
		        
		        super.elementLevelDeactivate(userData);
		    
  }
	
	
    public void elementLevelActivate(Map userData) throws ActivateException
    {
    	PETrace.petrace(userData, "-> HV16Rack4USystemPlanar - elementLevelActivate");
    	
    	try 
    	{
    		DefaultFru.displayPanelSequence(this, new PanelSequenceController()
    		{
    			public CommonDataBean getNextPanel(CommonDataBean pb)
    			{
    				// The first panel is a choice page, and unlike the other sequences its
    				// Previous button is left enabled.
    				if(pb == null)
    				{
    					return new PBHV8RackRestoreSystemSettings45();
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings45)
    				{
    					// If neither radio button is selected, no branch returns, control reaches
    					// the final return null, and the sequence ends on this panel.
    					if(((PBHV8RackRestoreSystemSettings45)pb).isFirstRadioButtonSelected())
    					{
                			return new PBHV8RackRestoreSystemSettings40();
    					}
    					else if(((PBHV8RackRestoreSystemSettings45)pb).isSecondRadioButtonSelected())
    					{
    						return new PBHV8RackRestoreSystemSettings62();
    					}
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings62)
    				{
    					return new PBHV8RackRestoreSystemSettings60();
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings40)
    				{
    					// Paths end at the ASMI access panel because that panel matches no branch
    					// and yields null. Example: 45 with the first choice goes to 40, then the
    					// first choice goes to ASMI, then the sequence ends.
    					if(((PBHV8RackRestoreSystemSettings40)pb).isFirstRadioButtonSelected())
    					{
    						return new PBeclipzAccessASMIUsingHMC();
    					}
    					else if(((PBHV8RackRestoreSystemSettings40)pb).isSecondRadioButtonSelected())
    					{
    						return new PBHV8RackRestoreSystemSettings50();
    					}
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings50)
    				{
    					if(((PBHV8RackRestoreSystemSettings50)pb).isFirstRadioButtonSelected())
    					{
    						return new PBeclipzAccessASMIUsingHMC();
    					}
    					else if(((PBHV8RackRestoreSystemSettings50)pb).isSecondRadioButtonSelected())
    					{
    						return new PBHV8RackRestoreSystemSettings70();
    					}
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings60)
    				{
    					// Example of the longer path: 45 with the second choice goes to 62, then
    					// 60 unconditionally, then the first choice ends at ASMI, or the second
    					// choice goes to 70.
    					if(((PBHV8RackRestoreSystemSettings60)pb).isFirstRadioButtonSelected())
    					{
    						return new PBeclipzAccessASMIUsingHMC();
    					}
    					else if(((PBHV8RackRestoreSystemSettings60)pb).isSecondRadioButtonSelected())
    					{
    						return new PBHV8RackRestoreSystemSettings70();
    					}
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings70)
    				{
    					// Panel 70 returns to the opening choice panel 45, so the sequence can
    					// loop until a path ends at the ASMI panel or a choice page is left with
    					// neither button selected.
    					return new PBHV8RackRestoreSystemSettings45();
    				}
    				return null;
    			}
    		},userData);
        
    		// activate the superclass only once
    		if(!alreadyActivated)
    		{
    			try
    			{
    				super.elementLevelActivate(userData);
    			}
    			catch(Exception e)
    			{
    				// A failure is traced and rethrown; the flag stays unset, so the next call runs
    				// the activation again.
    				PETrace.petrace(userData, "!!! HV16Rack4USystemPlanar.elementLevelActivate exception caught: "+e);
    				throw new ActivateException(e);
    			}
    			// Once the superclass call has succeeded, later calls for this instance skip it but
    			// still show both panel sequences.
    			alreadyActivated = true;
    		}
    	
    		// The second restore sequence is linear, running 90, 100, 110, 120 and 140 and then
    		// ending. It runs on every call, including calls where the superclass activation was
    		// skipped.
    		DefaultFru.displayPanelSequence(this, new PanelSequenceController()
    		{
    			public CommonDataBean getNextPanel(CommonDataBean pb)
    			{
    				if(pb == null)
    				{
    					return new PBHV8RackRestoreSystemSettings90();
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings90)
    				{
    					return new PBHV8RackRestoreSystemSettings100();
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings100)
    				{
    					return new PBHV8RackRestoreSystemSettings110();
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings110)
    				{
    					return new PBHV8RackRestoreSystemSettings120();
    				}
    				else if(pb instanceof PBHV8RackRestoreSystemSettings120)
    				{
    					return new PBHV8RackRestoreSystemSettings140();
    				}
    				return null;
    			}
    		},userData);
    	}
    	catch(ActivateException e)
    	{
    		throw e;
    	}
    	catch(Throwable e)
    	{
    		PETrace.petrace(userData, "HV16Rack4USystemPlanar - exception displaying panel sequence:" +e);
    		PETrace.petrace(userData, e);
        }
    	PETrace.petrace(userData, "<- HV16Rack4USystemPlanar - elementLevelActivate");
    }

    /**
     * Exceptions from the superclass call and from the panel sequence are both wrapped in
     * ActivateException.
     */
    public void systemLevelActivate(Map userData) throws ActivateException
    {
    	try
        {
    		// The superclass activates first; the restore panel is shown only if that succeeds.
    		// An exception is traced and rethrown.
    		super.systemLevelActivate(userData);
        
        DefaultFru.displayPanelSequence(this, new PanelSequenceController()
        {
        	public CommonDataBean getNextPanel(CommonDataBean pb)
        	{
        		if(pb == null)
        		{
        			// This is the only panel in this sequence, so Previous is disabled.
        			CommonDataBean firstPanel = new PBHV8RackRestoreSystemSettings170();
        			firstPanel.disablePreviousButton();
        			return firstPanel;
        		}
        		else
        			return null;
        	}
        },userData);
		}
        catch(Exception e)
        {
            PETrace.petrace(userData, "!!! HV164USystemPlanar.systemLevelActivate exception caught: "+e);
            throw new ActivateException(e);
        }
    }
}
