/*
 * Wraps three parent steps for this BPA fru type. The service effect records the type name and
 * delegates to the parent. Deactivation runs the parent with the SUPRESS_PANELS key true in
 * userData and sets it to false afterwards. Identify lets the parent light the indicator first and
 * then asks for confirmation through confirmLED; an unconfirmed indicator marks the fru delayed.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

import java.util.Map;

//#-----------------------------------------------------------------------------------------
//#
//#  The package includes all classes for the P7 IH BPA 
//#
//#  File: P7IhBpaBpf.java
//#------------------------------------------------------------------------------------------
public class P7IhBpaBpf extends P7IhBpa
		implements BpaResidentFru, DgxmlExchange, DgxmlInstall, DgxmlRemove // interface
{

	static final long serialVersionUID = 2923948365533398959L;

   //#-----------------------------------------------------------------------------------------
   //# method: displayServiceEffect
   //#------------------------------------------------------------------------------------------
   public void displayServiceEffect(Map userData) throws ServiceableElementException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpf.displayServiceEffect");

	// Parent failures get the error panel whose only recovery is DELAY, as for the other BPA
	// frus.
	try
    {
    	  // The type name is set before delegating so the parent's service effect runs with it.
    	  super.setFruType("P7IhBpaBpf");
    	  super.displayServiceEffect(userData);
    }
    catch ( ServiceableElementException e )
    {
        PETrace.petrace (userData, "P7IhBpaBpf.displayServiceEffect: EXCEPTION: "+e.toString());
        // These two trace calls pass no trace mask, unlike the entry and exit traces.
        PETrace.petrace (userData, "P7IhBpaBpf.displayServiceEffect: EXCEPTION: ", e);
        handleException(userData, new LocalizableText("Could not process the service effect for the component. " + e.getMessage()), e, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
    }
    PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpf.displayServiceEffect");

   } // end displayServiceEffect()


   //#-----------------------------------------------------------------------------------------
   //# method: elementLevelDeactivate
   //#------------------------------------------------------------------------------------------
   public void elementLevelDeactivate(Map userData) throws DeactivateException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpf.elementLevelDeactivate");

      // Set only around the parent call and then set to false rather than restored; if the parent
      // throws, the key stays true.
      userData.put ("SUPRESS_PANELS", true);		// we do NOT show panels for physical concurrent maint

      super.elementLevelDeactivate(userData);

      userData.put ("SUPRESS_PANELS", false);		// reset it

      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpf.elementLevelDeactivate");

   } // end elementLevelDeactivate()

   //#-----------------------------------------------------------------------------------------
   //# method: identify
   //#------------------------------------------------------------------------------------------
   public void identify(Map userData) throws IdentifyException
   {

    PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpf.identify");
   
    // The parent runs first, so confirmLED is asked only after the parent's identify has returned
    // without error.
    super.identify(userData);
   
    // When the answer is false the fru is delayed instead of failing, and identify still returns
    // normally.
    if (!confirmLED(userData)) {
       try {
          DefaultFru.setDelay(this, userData);
       }
       catch (HException xcptn) {
          // A failure to record the delay is passed to the caller as an IdentifyException, so the
          // exit trace is skipped.
          throw new IdentifyException(xcptn);
       }
   }
   PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpf.identify");

   } // end identify()

} // end class P7IhBpaBpf

//#============================================================================ EOF ========
