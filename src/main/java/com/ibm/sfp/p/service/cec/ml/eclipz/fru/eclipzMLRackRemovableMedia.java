package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.fru.PINonConcurrentFru;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/** Class definition for Removable Media Device. This class contains all of the fru call outs and the DSE for a Removable Media 
 *  BPE resource.
 *  This class is eclipzMLRackServiceFru aware. All eclipzMLRackServiceFru should extend EClipzMLNode
 *  It is up to the derived class to override the appropriate methods if it needs
 *  different behavior than DefaultFru.  
 */
public class eclipzMLRackRemovableMedia   extends DefaultCecFru implements PINonConcurrentFru,DgxmlExchange,DgxmlInstall,DgxmlRemove
{
	static final long serialVersionUID = -7830921972020720669L;
	/**
	 * This copy of userData lets the anonymous controller below reach the STS_CONTEXT of the
	 * current call.
	 */
	Map tmpUserData;
		
    /**
     * setCommonSubs() 
	 * 1. indicate this is an eclipz machine
     * @param bean
     * @return CommonDataBean 
     */
	public CommonDataBean setCommonSubs( CommonDataBean bean ) {        
	    Map commonPanelSubstitutions = bean.getDataMap();        
	    if ( commonPanelSubstitutions == null ) {            
	        commonPanelSubstitutions = new HashMap();            
	        bean.setDataMap( commonPanelSubstitutions );        
	    }                
	    commonPanelSubstitutions.put( "isEclipz", new Boolean( true ) );
            return super.setCommonSubs( bean ); 
	}

	
    /**
     * displayServiceEffect() - Invoked at displayServiceEffect time and implemented to :
     * 1. Check the CEC state
     * 2. Let the user choose a concurrent, non-concurrent or delayed action
     */
	public void displayServiceEffect( Map userData )  throws ServiceableElementException {
    	tmpUserData = userData; // save userData for the panel controller
    	try {                     
    	    RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface( userData );
    	    int cecState = commonUtilities.getCecStateData();
            // The user is offered a choice of concurrent, non-concurrent or delay only when the
            // CEC state is not 3.
            if ( cecState != STATE_NO_POWER ) {
	            PanelSequenceController controller = 
	                new PanelSequenceController() {
	                    public CommonDataBean getNextPanel( CommonDataBean pb ) 
                        	throws ServiceException {
                            
    	                if ( pb == null ) {
    	                    // When pb is null, the first panel is being requested. RadioButton3 is
    	                    // hidden, so only the first two choices are shown.
    	                    pb = new PBPowerFruRedundancySelect();
    	                    pb.hideControl( "RadioButton3" );
    	                    return pb;
    	                } else {
    	                    if ( pb instanceof PBPowerFruRedundancySelect ) {
    	                        PBPowerFruRedundancySelect redundancyPanel = ( PBPowerFruRedundancySelect ) pb;
    	                        if ( redundancyPanel.isFirstRadioButtonSelected() ) {
    	                            Trace.trace( "XRVPOOFT", " concurrent" );
    	                            eclipzMLRackRemovableMedia.this.isConcurrent_ = true;
    	                        } else if ( redundancyPanel.isSecondRadioButtonSelected() ) {
    	                            Trace.trace( "XRVPOOFT", " non-concurrent" );
    	                            eclipzMLRackRemovableMedia.this.isConcurrent_ = false;
    	                        } else {
    	                            Trace.trace( "XRVPOOFT", " delay" );
                                try {
                	                Context context = (Context)tmpUserData.get( "STS_CONTEXT" );
                        	        context.getVariable( "USER_SELECTION_VARIABLE" ).setValue( "DELAY" );
                        	        context.getVariable( "OVERALL_STATUS_VARIABLE" ).setValue( "DELAY" );
                	            } catch (Exception e) {
                                    Trace.trace( "XRVPOOFT", "<-! eclipzMLRackRemovableMedia.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: " + e);
                                    Trace.trace( "XRVPOOFT", e);
	                                // This exception is thrown from inside getNextPanel. The outer
	                                // catch wraps it again in a ServiceableElementException.
	                                throw new ServiceableElementException("exception caught setting OVERALL_STATUS to DELAY: " + e);
	                            }
    	                        }
    	                    }
    	                }            
                        Trace.trace( "XRVPOOFT", "<- eclipzMLRackRemovableMedia.displayServiceEffect" );
    	                // Returning null ends the panel sequence after a single panel.
    	                return null;
                    }
                };
            	// This call blocks until the sequence ends. isConcurrent_ is set by the
            	// controller, not in this method.
            	DefaultFru.displayPanelSequence( this, controller, userData );
            } else {
                // in CEC state 3 no choice is offered, the removal defaults to non-concurrent
                setConcurrent( false );
            }
        } catch ( Exception e ) {
            PETrace.petrace( userData, "eclipzMLRackRemovableMedia - exception displaying displayServiceEffect panel sequence:" + e );
            PETrace.petrace( userData, e );
            throw new ServiceableElementException( e );
	    }
	}
}
