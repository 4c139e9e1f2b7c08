/*
 * Runs this fru's service effect as a chain of optional delay prompts before the parent's own
 * step. It always shows the info center link panel first, and for MES install or replace actions
 * it also shows a pressure-test panel. A delay answer to either panel marks the fru delayed with
 * DefaultFru.setDelay and returns without calling the parent. Otherwise the fru type is recorded
 * and the parent's service effect runs, with any HException turned into an error panel whose only
 * recovery is DELAY. Deactivation wraps the parent call in the SUPRESS_PANELS key as the sibling
 * BPA frus do.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBP7IhInfoCenterLinkPanel;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhBpdPressureTest;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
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
//#  File: P7IhBpaBpd.java
//#------------------------------------------------------------------------------------------
public class P7IhBpaBpd extends P7IhBpa
		implements BpaResidentFru, DgxmlExchange, DgxmlInstall, DgxmlRemove // interface
{

	static final long serialVersionUID = -5340476242438442427L;

   //#-----------------------------------------------------------------------------------------
   //# method: displayServiceEffect
   //#------------------------------------------------------------------------------------------
   public void displayServiceEffect(Map userData) throws ServiceableElementException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpd.displayServiceEffect");

      try
      {
         // If rvType is absent this is null, neither equality test below matches, and the
         // pressure-test panel is skipped.
         String	serviceActionType = (String) userData.get("rvType");
         
         // The info center link panel is shown on every call; a true result means the user chose
         // to delay.
         boolean	delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData,
                 new PBP7IhInfoCenterLinkPanel());
         if ( delayMe ) {
        	 DefaultFru.setDelay(this, userData);
             PETrace.petrace (userData, "XRVPBPAT",
            		 "<- P7IhBpaBpd.displayServiceEffect infocenter link set delay, returning");
        	 // Returning here skips the fru type, the parent's service effect and the exit trace
        	 // at the end of the method.
        	 return;					// we are done
         }
         // For example, an rvType equal to REPLACE_FRU.toString() shows both panels in turn, while
         // any other action type goes straight from the link panel to the parent.
         if ( (ServiceActionType.MES_INSTALL_FRU.toString().equals(serviceActionType)) ||
        		 (ServiceActionType.REPLACE_FRU.toString().equals(serviceActionType)) ) {
		    delayMe = PBCommonLaunchDelayPromptPanel.launchPanel(this, userData, new PBP7IhBpdPressureTest());
		    if ( delayMe ) {
		    	DefaultFru.setDelay(this, userData);
		    	PETrace.petrace (userData, "XRVPBPAT",
		    			"-> P7IhBpaBpd.displayServiceEffect pressure test set delay, returning");
		    	return;				// we are done
		    }
         }		// if ( RVTYPE is MES_INSTALL_FRU or REPLACE_FRU )
    	 // Reached only when neither panel asked for a delay.
    	 super.setFruType("P7IhBpaBpd");
    	 super.displayServiceEffect(userData);
      }
      catch ( HException xcptn )
      {
         PETrace.petrace (userData, "XRVPBPAT", "P7IhBpaBpd.displayServiceEffect exception: ");
         PETrace.petrace (userData, "XRVPBPAT", xcptn);
         String	message = "Could not process the service effect for the component. ";
         message += xcptn.getMessage();
         // setDelay, the panels and the parent all run inside the try, so an HException from any
         // of them is handled here and the method then returns normally.
         handleException(userData, new LocalizableText(message), xcptn, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
      }

      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpd.displayServiceEffect");

   } // end displayServiceEffect()


   //#-----------------------------------------------------------------------------------------
   //# method: elementLevelDeactivate
   //#------------------------------------------------------------------------------------------
   public void elementLevelDeactivate(Map userData) throws DeactivateException
   {
    
      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpd.elementLevelDeactivate");

      // True while the parent deactivates and then set to false, not restored; an exception from
      // the parent leaves it true.
      userData.put ("SUPRESS_PANELS", true);		// we do NOT show panels for physical concurrent maint

      super.elementLevelDeactivate(userData);

      userData.put ("SUPRESS_PANELS", false);		// reset it

      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpd.elementLevelDeactivate");

   } // end elementLevelDeactivate()

} // end class P7IhBpaBpd

//#============================================================================ EOF ========
