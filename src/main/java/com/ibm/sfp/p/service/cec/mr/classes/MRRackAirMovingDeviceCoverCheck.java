package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.mr.panel.PBMRFrontCoverQuery;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

/**
 *  Maintenance units within the central electronic complex. either 
 *  bulk power controller or air moving device.
 * 
 * This fru asks about the front cover before the parent's service effect.
 * @see com.ibm.sfp.p.service.cec.mr.classes.MRRackAirMovingDevice
 */
public class MRRackAirMovingDeviceCoverCheck extends MRRackAirMovingDevice {
    private static final long serialVersionUID = 4400000000000000000L;

	/**
	 * These fields hide the parent's fields of the same names; setting them here does not affect
	 * the parent's flag check.
	 */
	boolean PBMRFrontCoverQueryDelay = false;
	boolean PBMRFrontCoverToolNeeded = false;

	/**
	 * @throws ServiceableElementException
	 */
	public MRRackAirMovingDeviceCoverCheck() throws ServiceableElementException {
		super();
	}

	/**
     * Overrides the FruClass.displayServiceEffect to ask about the front
     * cover first, then either delays or continues with the parent.
     * 
     * @param userData The Map containing the user data for this operation
     * @throws ServiceableElementException Upon unrecoverable error
     */
    public void displayServiceEffect(Map userData) 
    throws ServiceableElementException 
    {
        PETrace.petrace(userData,"--> MRRackAirMovingDeviceCoverCheck:displayServiceEffect");
        
        // make sure the front cover flag is correct
        MRRackApplicationAdapter.getInstance();
        MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(false);
        PBMRFrontCoverQueryDelay = false;

    	try
    	{
        	DefaultFru.displayPanelSequence(this,new PanelSequenceController() {

        		/* (non-Javadoc)
        		 * @see com.ibm.sfp.p.service.panel.PanelSequenceController#getNextPanel(com.ibm.sfp.p.service.panel.CommonDataBean)
        		 */
        		public CommonDataBean getNextPanel(CommonDataBean pb)
        		throws ServiceException {
        			// Asks only the front cover question. Any answer ends the sequence, and the
        			// rest of the flow is decided after the sequence returns.
        			if ( pb == null )
        			{
        				return new PBMRFrontCoverQuery();
        			}
        			else
        			if (pb instanceof PBMRFrontCoverQuery) 
        			{
        				if ( ((PBMRFrontCoverQuery)pb).isSecondRadioButtonSelected() )
        				{
                        PBMRFrontCoverToolNeeded = true;
                        }
                        if ( ((PBMRFrontCoverQuery)pb).isThirdRadioButtonSelected() )
                        {
                        	PBMRFrontCoverQueryDelay = true;
                        }
        			}
        			return null;
        		}
        	},userData);
        } catch (Exception e) {
        	PETrace.petrace(userData,"MRRackAirMovingDeviceCoverCheck - exception displaying displayServiceEffect panel sequence:" + e);
        	PETrace.petrace(userData,e);
            throw new ServiceableElementException(e);
        }
        
        // Delaying skips the parent's service effect entirely, including its redundancy check.
        if ( PBMRFrontCoverQueryDelay )
        {
        	PETrace.petrace(userData,"--> MRRackAirMovingDeviceCoverCheck:UserSelectedDelay");
        	delayServiceAction();
        }
        else
        {
            if ( PBMRFrontCoverToolNeeded )
            {
            	PETrace.petrace(userData,"--> MRRackAirMovingDeviceCoverCheck:UserSelectedContinueTheyHaveTool");
                MRRackApplicationAdapter.setIsFrontCoverRemovalToolNeeded(true);
            }

            // Now that the cover tool question has been answered 
            // continue.
            PETrace.petrace(userData,"--> MRRackAirMovingDeviceCoverCheck:calling parent");
            // The parent resets the cover tool flag to false and runs its own panel sequence. On
            // 9117 MMB and 9179 MHB that includes asking about the front cover again.
            super.displayServiceEffect(userData);
            PETrace.petrace(userData,"<-- MRRackAirMovingDeviceCoverCheck:displayServiceEffect");
        }
    }
}
