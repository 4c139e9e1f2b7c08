/*
 * Runs this fru's service effect as a chain of optional delay prompts ahead of the parent's own
 * step. The info center link panel is always shown, and for MES install or replace actions a
 * pressure-test panel follows. Either panel can end the method early by marking the fru delayed
 * through DefaultFru.setDelay. Otherwise the fru type is recorded and the parent's service effect
 * runs, and an HException becomes an error panel with DELAY as the only recovery. Deactivation
 * suppresses panels around the parent call, and identify delays the fru when the user does not
 * confirm the indicator.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhInfoCenterLinkPanel;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhBprPressureTest;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.PBCommonLaunchDelayPromptPanel;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;

//#-----------------------------------------------------------------------------------------
//#
//#  The package includes all classes for the P7 IH BPA 
//#
//#  File: P7IhBpaBpr.java
//#------------------------------------------------------------------------------------------
public class P7IhBpaBpr extends P7IhBpa
		implements BpaResidentFru, DgxmlExchange, DgxmlInstall, DgxmlRemove // interface
{

	static final long serialVersionUID = -5932236722093088421L;

   //#-----------------------------------------------------------------------------------------
   //# method: displayServiceEffect
   //#------------------------------------------------------------------------------------------
   public void displayServiceEffect(Map userData) throws ServiceableElementException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpr.displayServiceEffect");

      try
      {
         // rvType is read as a String; when absent it is null, which matches neither action type,
         // so only the link panel is shown.
         String	serviceActionType = (String) userData.get("rvType");
         
         // launchPanel returns true when the user asks to delay, and that ends the method before
         // the parent is reached.
         boolean	delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData,
                 new PBP7IhInfoCenterLinkPanel());
         if ( delayMe ) {
        	 DefaultFru.setDelay(this, userData);
             PETrace.petrace (userData, "XRVPBPAT",
            		 "<- P7IhBpaBpr.displayServiceEffect infocenter link set delay, returning");
        	 // This early return also skips the exit trace at the end of the method.
        	 return;					// we are done
         }
         // Only these two action types get the pressure test; for example MES_INSTALL_FRU shows
         // the link panel and then the test, while other types skip it.
         if ( (ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType)) ||
        		 (ServiceActionType.REPLACE_FRU.toString().equals(serviceActionType)) ) {
		    delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, new PBP7IhBprPressureTest());
		    if ( delayMe ) {
		    	DefaultFru.setDelay(this, userData);
		    	PETrace.petrace (userData, "XRVPBPAT",
		    			"-> P7IhBpaBpr.displayServiceEffect pressure test set delay, returning");
		    	// Returning here leaves the fru type unset and the parent's service effect not
		    	// run.
		    	return;				// we are done
		    }
         }		// if ( RVTYPE is MES_INSTALL_FRU or REPLACE_FRU )
    	 // Reached only when no panel asked for a delay.
    	 super.setFruType("P7IhBpaBpr");
    	 super.displayServiceEffect(userData);
      }
      catch ( HException xcptn )
      {
         PETrace.petrace (userData, "XRVPBPAT", "P7IhBpaBpr.displayServiceEffect exception: ");
         PETrace.petrace (userData, "XRVPBPAT", xcptn);
         String	message = "Could not process the service effect for the component. ";
         message += xcptn.getMessage();
         // Because the panels and setDelay are inside the try as well, an HException from any of
         // them is handled here, and the method returns normally afterwards.
         handleException(userData, new LocalizableText(message), xcptn, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
      }
      
      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpr.displayServiceEffect");

   } // end displayServiceEffect()


   //#-----------------------------------------------------------------------------------------
   //# method: elementLevelDeactivate
   //#------------------------------------------------------------------------------------------
   public void elementLevelDeactivate(Map userData) throws DeactivateException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpr.elementLevelDeactivate");

      // Set to true only for the duration of the parent call; an exception from the parent leaves
      // it set.
      userData.put ("SUPRESS_PANELS", true);		// we do NOT show panels for physical concurrent maint

      super.elementLevelDeactivate(userData);

      userData.put ("SUPRESS_PANELS", false);		// reset it

      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpr.elementLevelDeactivate");

   } // end elementLevelDeactivate()

   //#-----------------------------------------------------------------------------------------
   //# method: identify
   //#------------------------------------------------------------------------------------------
   public void identify(Map userData) throws IdentifyException
   {

    PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpr.identify");
   
    // confirmLED is asked only after the parent's identify has returned without throwing.
    super.identify(userData);
   
    // An unconfirmed indicator delays the fru rather than failing identify.
    if (!confirmLED(userData)) {
       try {
          DefaultFru.setDelay(this, userData);
       }
       catch (HException xcptn) {
          // An HException from recording the delay is wrapped, so the caller sees an
          // IdentifyException and the exit trace does not run.
          throw new IdentifyException(xcptn);
       }
   }
   PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpr.identify");

   } // end identify()

} // end class P7IhBpaBpr

//#============================================================================ EOF ========
