/*
 * Specialises the P7 IH BPA fru behaviour for this card type by wrapping three parent steps. The
 * service effect records the fru type name, delegates to the parent, and turns an HException into
 * an error panel offering only DELAY. Deactivation runs the parent with the SUPRESS_PANELS key set
 * to true in userData and sets it to false afterwards. Activation delegates to the parent and only
 * adds tracing around it, passing any ActivateException on unchanged.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaResidentFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;

import java.util.Map;

//#-----------------------------------------------------------------------------------------
//#
//#  The package includes all classes for the P7 IH BPA 
//#
//#  File: P7IhBpaBpc.java
//#------------------------------------------------------------------------------------------
public class P7IhBpaBpc extends P7IhBpa
		implements BpaResidentFru, DgxmlExchange, DgxmlInstall, DgxmlRemove // interface
{

	static final long serialVersionUID = 6897748397875134033L;

   //#-----------------------------------------------------------------------------------------
   //# method: displayServiceEffect
   //#------------------------------------------------------------------------------------------
   public void displayServiceEffect(Map userData) throws ServiceableElementException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpc.displayServiceEffect");

      try
      {
    	  // The type name is set before delegating, so any use of it during the parent's service
    	  // effect sees this fru's name.
    	  super.setFruType("P7IhBpaBpc");
    	  super.displayServiceEffect(userData);
      }
      catch ( HException xcptn )
      {
         PETrace.petrace (userData, "XRVPBPAT", "P7IhBpaBpc.displayServiceEffect exception: ");
         PETrace.petrace (userData, "XRVPBPAT", xcptn);
         String	message = "Could not process the service effect for the component. ";
         message += xcptn.getMessage();
         // After the error is handled the method does not rethrow; it falls through to the exit
         // trace and returns normally.
         handleException(userData, new LocalizableText(message), xcptn, new ErrorHandlerRecoveryOption[] { ErrorHandlerRecoveryOption.DELAY });
      }
      
      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpc.displayServiceEffect");

   } // end displayServiceEffect()


   //#-----------------------------------------------------------------------------------------
   //# method: elementLevelDeactivate
   //#------------------------------------------------------------------------------------------
   public void elementLevelDeactivate(Map userData) throws DeactivateException
   {

      PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpc.elementLevelDeactivate");

      // The key is set in the shared userData map, so anything the parent reads from the map
      // during deactivation sees panels as suppressed.
      userData.put ("SUPRESS_PANELS", true);		// we do NOT show panels for physical concurrent maint

      super.elementLevelDeactivate(userData);

      // The key is set to false rather than removed or restored to its earlier value; if the
      // parent throws, this line is not reached and the key stays true.
      userData.put ("SUPRESS_PANELS", false);		// reset it

      PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpc.elementLevelDeactivate");

   } // end elementLevelDeactivate()

   //#-----------------------------------------------------------------------------------------
   //# method: elementLevelActivate
   //#------------------------------------------------------------------------------------------
   public void elementLevelActivate(Map userData) throws ActivateException
   {
       PETrace.petrace (userData, "XRVPBPAT", "-> P7IhBpaBpc.elementLevelActivate");

       try {
           // The catch only adds trace lines and rethrows the same exception, so callers see
           // exactly what the parent threw; the exit trace runs only on success.
           super.elementLevelActivate(userData);
       }
       catch(ActivateException xcptn)
       {
           PETrace.petrace (userData, "XRVPBPAT", "P7IhBpaBpc.elementLevelActivate exception: ");
           PETrace.petrace (userData, "XRVPBPAT", xcptn);
           throw xcptn;
       }
       PETrace.petrace (userData, "XRVPBPAT", "<- P7IhBpaBpc.elementLevelActivate");
   }

} // end class P7IhBpaBpc

//#============================================================================ EOF ========
