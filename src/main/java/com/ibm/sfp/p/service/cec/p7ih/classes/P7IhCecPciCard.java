package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;

import java.util.Map;

/**
 * A PCI card.
 *
 * <br> The <code>P7IhCecPciCard</code> class extends P7IhPCIAdapter.
 *
 */
public class P7IhCecPciCard extends P7IhPCIAdapter
implements DgxmlExchange, DgxmlInstall, DgxmlRemove {

	private static final long	serialVersionUID	= 3734483896441609954L;
	private static final String TRACE_MASKT = "P7IHPCIT"; //$NON-NLS-1$
	private static final String TRACE_MASKF = "P7IHPCIF"; //$NON-NLS-1$
	/**
	 * Holds the concurrency the card had before an MES install forced it to true, so that
	 * elementLevelActivate can restore it. It is only meaningful between a deactivate and the
	 * activate that follows it on the same instance.
	 */
	private boolean prevConcurrencyStatus = false;
	
    /**
     * Displays the service effect of the parent adapter.
     * 
     * @param userData
     *            contains the variable substitution map and information
     *            used for processing.
     * @exception ServiceableElementException
     *                If a problem is encountered during the operation.
     */
    @Override
    public void displayServiceEffect(Map userData)
    throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> P7IhCecPciCard.displayServiceEffect"); //$NON-NLS-1$
        super.displayServiceEffect(userData);
        PETrace.petrace(userData, TRACE_MASKT, "<- P7IhCecPciCard.displayServiceEffect"); //$NON-NLS-1$
    }
    /**
     * Deactivate the FRU.
     * <p>
     * A concurrent card is deactivated by the parent adapter with panels
     * suppressed. For MES installs the card is then forced to concurrent.
     * 
     * @param userData
     *            contains the variable substitution map and information
     *            used for processing.
     * @exception DeactivateException
     *                if unable to deactivate the FRU.
     * 
     * @see #elementLevelActivate(Map userData)
     */
    @Override
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
    	// rvType must be present in userData, because a missing value makes startsWith throw a
    	// NullPointerException before any trace is written.
    	String saType = (String) userData.get("rvType"); //$NON-NLS-1$
        boolean bIsMESInstall = saType.startsWith("MES_INSTALL"); //$NON-NLS-1$
        PETrace.petrace(userData, TRACE_MASKT, "- P7IhCecPciCard.elementLevelDeactivate"); //$NON-NLS-1$
            if (isConcurrent() == true) {
				try {
					PETrace.petrace(userData, TRACE_MASKT, "- P7IhCecPciCard, isConcurrent() is true, calling super.elementLevelDeactivate"); //$NON-NLS-1$
					// The parent adapter's deactivate runs with SUPRESS_PANELS set to true. The
					// flag is reset to false only when the call returns normally, so after a
					// DeactivateException it stays true in userData.
					userData.put("SUPRESS_PANELS", true); //$NON-NLS-1$
					super.elementLevelDeactivate(userData);
					userData.put("SUPRESS_PANELS", false); //$NON-NLS-1$			
				} catch (DeactivateException e) {
		            PETrace.petrace(userData, "!!! P7IhCecPciCard.elementLevelDeactivate exception caught: "); //$NON-NLS-1$
		            PETrace.petrace(userData, e);
					throw e;
				}
	            PETrace.petrace(userData, TRACE_MASKT, "<- P7IhCecPciCard.elementLevelDeactivate"); //$NON-NLS-1$
            }
            //Copy over concurrency status to keep track of it
        	prevConcurrencyStatus = isConcurrent();
        	// A non-concurrent card in an MES install is switched to concurrent. Only
        	// prevConcurrencyStatus remembers the real value until activate.
        	if (bIsMESInstall && !prevConcurrencyStatus){
	        	PETrace.petrace(userData, TRACE_MASKT, "- P7IhCecPciCard - MES_INSTALL detected, force concurrent to true"); //$NON-NLS-1$
        		setConcurrent(true);
        	}
    }
    /**
     * Activate the FRU.
     * <p>
     * For MES installs the concurrency saved during deactivation is restored
     * before the parent adapter activates the card.
     * 
     * @param userData
     *            contains the variable substitution map and information
     *            used for processing.
     * @exception ActivateException
     *                if unable to activate the FRU.
     * 
     * @see #elementLevelDeactivate(Map userData)
     */
    @Override
    public void elementLevelActivate(Map userData) throws ActivateException {
        String saType = (String) userData.get("rvType"); //$NON-NLS-1$
        boolean bIsMESInstall = saType.startsWith("MES_INSTALL"); //$NON-NLS-1$
        PETrace.petrace(userData, TRACE_MASKT, "- P7IhCecPciCard.elementLevelActivate"); //$NON-NLS-1$
        //switch concurrency back to its initial value
        if (bIsMESInstall){
	        PETrace.petrace(userData, TRACE_MASKT, "- P7IhCecPciCard - MES_INSTALL detected, force concurrent to " + prevConcurrencyStatus); //$NON-NLS-1$
	        setConcurrent(prevConcurrencyStatus);
	    }   
        try {
			super.elementLevelActivate(userData);
		} catch (ActivateException e) {
            PETrace.petrace(userData, "!!! P7IhCecPciCard.elementLevelActivate exception caught: "); //$NON-NLS-1$
            PETrace.petrace(userData, e);
			throw e;
		}
    }

    /* 
     * Returns the panel shown at the set service position: the WCII install
     * procedure panel first, then nothing more.
     * 
     * @param pb
     *            the panel being replaced.
     * @return the next panel being displayed, or <code>null</code>
     *            if no more panels.
     */
	@Override
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		 
		 
		PETrace.petrace(userData, "- P7IhCecPciCard.getNextSetServicePositionBean"); //$NON-NLS-1$
		      
		// A null pb means the set service position step is starting, so it shows one WCII install
		// procedure panel. Any non-null pb ends the sequence.
		if (pb == null)
		{
			// We need to add a panel to notify the WciiInst for MES installs.
			PETrace.petrace(userData, " - P7IhCecPciCard PBMesUseWciiInstallProcedure()"); //$NON-NLS-1$
			return(new PBMesUseWciiInstallProcedure());
		}
		else
		{
			return null ;
		}
		 	 
	}

    /* 
     * No panels are added for the remove step.
     * 
     * @param pb
     *            the panel being replaced.
     * @return always <code>null</code>.
     */
   @Override
   public CommonDataBean getNextRemoveBean(CommonDataBean pb)
    {

	   PETrace.petrace(userData, "- P7IhCecPciCard.getNextRemoveBean"); //$NON-NLS-1$
	   return(null);
 		
    }
    
    /* 
     * No panels are added for the install step.
     * 
     * @param pb
     *            the currently displayed CommonDataBean.
     * @return always <code>null</code>.
     */

   @Override
   public CommonDataBean getNextInstallBean(CommonDataBean pb) {

	   PETrace.petrace(userData, "- P7IhCecPciCard.getNextInstallBean"); //$NON-NLS-1$
 
	   return null;
 	 	 
	}
   			


   /* 
   get the next panel to confirm that we have completed the install process for a repair of sa
   type MES_INSTALL
    */
	@Override
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		  
		PETrace.petrace(userData, "- P7IhCecPciCard.getNextResetServicePositionBean"); //$NON-NLS-1$
		
		// As with set service position, the completion panel is shown only once, when pb is null.
		// Returning null after that ends the panel sequence.
		if (pb == null) 
			{ 
			// add a confirmation panel
			PETrace.petrace(userData, " - P7IhCecPciCard PBMesUseWciiInstallProcedureComplete()"); //$NON-NLS-1$
			return(new PBMesUseWciiInstallProcedureComplete() );
		  }
		else	 
		{
			return null;
		}
	}
}
