/*
 * Adds rack IO backplane behaviour on top of EClipzMLNode. On a non-concurrent activation, it
 * walks the user through ASMI access and setting the system enclosure type, then waits for the
 * service processor to reconnect. It also coordinates the anchor (VPD) card move during a
 * concurrent action: the move adapters show the A-to-B sequence and set vpdCardMoved, and
 * elementLevelActivate later consumes that flag to show the B-to-A sequence. The flag is the only
 * state that the adapters and activation share, so an adapter task must run before
 * elementLevelActivate for the return move to appear.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.panel.PBSetSystemEnclosureType;
import com.ibm.sfp.p.service.cec.panel.PBeclipzAccessASMIUsingHMC;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * Fru for the rack IO backplane.
 */
public class eclipzMLRackIOBackplane extends EClipzMLNode implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{

	// trace identifier
    private static final String TRACE_MASKT = "XRVMSPAT";
    /**
     * TRACE_MASKF tags the move-sequence traces written through PETrace with user data;
     * TRACE_MASKT tags the activation traces.
     */
    private static final String TRACE_MASKF = "XRVNODEF";

    static final long serialVersionUID = -7387705437931708998L;
    
    // by default - display SetSystemEnclosure panel
    private boolean displaySetEnclosure = true;
    
    /**
     * Set true by either move adapter when its sequence ends without a delay, read by
     * isVPDCardMovedAdapter, and cleared by elementLevelActivate just before it shows the B-to-A
     * sequence.
     */
    protected boolean vpdCardMoved = false;
    
    /**
     * Passed to PBSetSystemEnclosureType in systemLevelActivate; it has no effect while
     * displaySetEnclosure is false or the action is concurrent.
     */
    private String fruTextKey = "SetSystemEnclosureTypeIOBackplane.text"; //default key
    
    /**
     * Setting this false skips the whole non-concurrent block of systemLevelActivate: both panels
     * and the wait for reconnection.
     */
    public void setDisplaySetEnclosure(boolean displaySetEnclosure)
    {
        this.displaySetEnclosure = displaySetEnclosure;
    }
    
    public void setFruTextKey( String fruTextKey )
    {
        this.fruTextKey = fruTextKey;	
    }
    
    public eclipzMLRackIOBackplane() throws ServiceableElementException
    {
        super();
    }

    // non-concurrent: set the system enclosure type and wait for the FSP to reconnect
    @Override
    public void systemLevelActivate(Map userData) throws ActivateException
    {
        Trace.trace(TRACE_MASKT, "-> eclipzMLRackIOBackplane.systemLevelActivate");
        // Both conditions must hold; a concurrent action goes straight to the base activation.
        if (!isConcurrent() && displaySetEnclosure)
        {
            try
            {
            	// panels to access ASMI and set the system enclosure type
                CommonDataBean pb  = new PBeclipzAccessASMIUsingHMC();
                // The two panels are shown one after the other, each with Previous disabled, so
                // the user can only move forward through them.
                pb.disablePreviousButton();
                displayPanel(pb, userData);
            	
                pb = new PBSetSystemEnclosureType(fruTextKey);
                pb.disablePreviousButton();
                displayPanel(pb, userData);
            }
            catch (Exception e)
            {
                throw new ActivateException(e);
            }

            // Declared outside the try so the check after it can read the result; every failure
            // inside the try throws, so connected is always assigned when that check runs.
            boolean connected;
            try
            {
                // wait for the FSP connection
                RVCommonUtilities interfaceUtils;
                interfaceUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                String strTitle = null;
                String strText = null;
                
                strTitle = "Wait For Connection";
                strText = "Please wait for the FSP to connect to the management console...";
                
                // The busy dialog stays up while fspConnected runs and is removed once it returns.
                showBusyDialog(strTitle, strText, userData);
                connected = interfaceUtils.fspConnected();
                destroyBusyDialog(userData);
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKT, "<-! eclipzMLRackIOBackplane.elementLevelActivate exception caught: "+e);
                throw new ActivateException(e);
            }
            // A false result stops activation here, before the base systemLevelActivate runs.
            if (!connected)
            {
                throw new ActivateException("eclipzMLRackIOBackplane could not reconnect to the FSP");
            }
        }

        // Reached for concurrent actions, when displaySetEnclosure is false, or after a successful
        // reconnect.
        super.systemLevelActivate(userData);

        Trace.trace(TRACE_MASKT, "<- eclipzMLRackIOBackplane.systemLevelActivate");
    }
    
    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
    	// system type and model from the user data
    	String machineType, machineModel;
    	// Read before the base activation so the finally block can use them; they matter only when
    	// vpdCardMoved is set.
    	machineType = (String) userData.get("MANAGED_SYSTEM_TYPE");
    	machineModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
    	
    	
    	// The finally block runs even when the base activation throws, so a pending B-to-A move is
    	// still shown before that exception propagates.
    	try {
    		super.elementLevelActivate(userData);
    	} 
    	finally {
    		//actions to do after base activate
    		if (vpdCardMoved) {
    			// The flag is cleared before the display, so the return sequence is offered only
    			// once even if the display below fails.
    			vpdCardMoved = false;
    			//present move vpd card B to A panel
    			try {
    				// The type and model pairs 9117/MMB and 9179/MHB use the second sequence
    				// variant, and every other pair uses the first. A missing type or model raises
    				// an exception that the catch below traces.
    				if((machineType.equals("9117") && machineModel.equals("MMB")) || (machineType.equals("9179") && machineModel.equals("MHB"))) {
    					PETrace.petrace(userData, TRACE_MASKF, " " + "machineType" + " = " + machineType);
    					PETrace.petrace(userData, TRACE_MASKF, " " + "machineModel" + " = " + machineModel);
    					// Direction 1, a non-zero value, is passed; the sequence is built with
    					// this method's userData but displayed with getUserData().
    					DefaultFru.displayPanelSequence(this,
    							getMoveVPDCardSequence2((short)1, this, userData),
    							getUserData());
    				}
    				else {
    					PETrace.petrace(userData, TRACE_MASKF, " " + "machineType" + " = " + machineType);
    					PETrace.petrace(userData, TRACE_MASKF, " " + "machineModel" + " = " + machineModel);
    					DefaultFru.displayPanelSequence(this,
    							getMoveVPDCardSequence((short)1, this, userData),
    							getUserData());
    				}
    			}
    			catch (Exception e)
    			{
    				// Display failures are traced and not rethrown, so they never become an
    				// ActivateException.
    				PETrace.petrace(getUserData(), "Exception caught displaying anchor card move sequence (b to a)... "+e);
    				PETrace.petrace(getUserData(), e);
    			}
    		}
    	}
    }

    /**
     * Shows the A-to-B sequence from getMoveVPDCardSequence only when the action is concurrent and
     * doingDrawerA holds; otherwise it returns HELD and shows nothing. A null fru is the only case
     * that throws.
     */
    public static class moveVPDCardSequenceAdapter extends GenericApplicationAdapter {
    	@Override
		public String task(String someTokenIfNeeded ) throws PsxmlException
        {
            Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter.task()");
            eclipzMLRackIOBackplane thisFruClass =  (eclipzMLRackIOBackplane)super.getFru();
            // Result kept when the concurrent drawer-A condition does not hold.
            String tbd="HELD";
            if ( thisFruClass != null )
            {
                Map userData = thisFruClass.getUserData();
                if ( thisFruClass.isConcurrent() && thisFruClass.doingDrawerA() )
                {
                	try
					{
						DefaultFru.displayPanelSequence(thisFruClass,
								thisFruClass.getMoveVPDCardSequence((short)0, thisFruClass, userData),
								userData);
					}
					catch (Exception e)
					{
                        // A failed display is only traced; the status below is still chosen.
                        PETrace.petrace(thisFruClass.getUserData(), "Exception caught displaying anchor card move sequence (a to b)... "+e);
                        PETrace.petrace(thisFruClass.getUserData(), e);
					}

					
                	// DELAYED leaves vpdCardMoved untouched; otherwise the result is MOVED and the
                	// flag is set, which elementLevelActivate later consumes to show the B-to-A
                	// sequence.
                	if(RVInterfaceUtils.isDelayed(userData)){
                		tbd="DELAYED";
                	}
                	else{
                		tbd="MOVED";
                		//set flag to say that we moved vpd card
                		thisFruClass.vpdCardMoved = true;
                	}
                }
            } else {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }
            Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter.task() returns: "+tbd);
            return tbd;
        }
	}

    /**
     * Same flow as moveVPDCardSequenceAdapter, but builds the sequence with
     * getMoveVPDCardSequence2, the variant elementLevelActivate uses for 9117/MMB and 9179/MHB.
     */
    public static class moveVPDCardSequenceAdapter2 extends GenericApplicationAdapter {
    	@Override
		public String task(String someTokenIfNeeded) throws PsxmlException
        {
            Trace.trace("GENAPADT", "->moveVPDCardSequenceAdapter2.task()");
            eclipzMLRackIOBackplane thisFruClass = (eclipzMLRackIOBackplane)super.getFru();
            String tbd="HELD";
            if ( thisFruClass != null )
            {
            	Map userData = thisFruClass.getUserData();
            	if ( thisFruClass.isConcurrent() && thisFruClass.doingDrawerA() )
            	{
            		try
            		{
            			DefaultFru.displayPanelSequence(thisFruClass,
            					thisFruClass.getMoveVPDCardSequence2((short)0, thisFruClass, userData),
            					userData);
            		}
            		catch (Exception e)
            		{
            			PETrace.petrace(thisFruClass.getUserData(), "Exception caught displaying anchor card move sequence (a to b)... "+e);
            			PETrace.petrace(thisFruClass.getUserData(), e);
            		}

            		if (RVInterfaceUtils.isDelayed(userData)) {
            			tbd = "DELAYED";
            		}
            		else {
            			tbd="MOVED";
            			//set flag to say that we moved vpd card
            			thisFruClass.vpdCardMoved = true;
            		}
            	}
            } else {
            	Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
            	throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }
            Trace.trace("GENAPADT", "<-moveVPDCardSequenceAdapter2.task() returns: "+tbd);
            return tbd;
        }
    }

    /**
     * Returns vpdCardMoved as the string true or false; it reads the flag without clearing it.
     */
    public static class isVPDCardMovedAdapter extends GenericApplicationAdapter {
    	@Override
		public String task(String someTokenIfNeeded) throws PsxmlException
        {
            Trace.trace("GENAPADT", "->isVPDCardMovedAdapter.task()");
            eclipzMLRackIOBackplane thisFruClass =  (eclipzMLRackIOBackplane)super.getFru();
            String tbd="false";
            if ( thisFruClass != null )
            {
            	if ( thisFruClass.vpdCardMoved )
            	{
            		tbd="true";
            	}
            	else
            	{
            		tbd="false";
            	}
            }
            else
            {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }
            Trace.trace("GENAPADT", "<-isVPDCardMovedAdapter.task() returns: "+tbd);
            return tbd;
        }
    }
}
