package com.ibm.sfp.p.service.cec.sf2.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.panel.CommonDataBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;

public abstract class SF2PowerSupply extends SF2PowerFru implements
VetoableChangeListener {

   static final long serialVersionUID = 1981973718994570309L;

   /**
    * This method determines the next FRU to be tested to determine why
    * redundancy could not be established on the FRU for which the call home
    * occurred.
    * 
    * @return An HashMap containing the following entries: <br>
    * <ul>
    * <li> HashMap.get("location") = String: FRU location code for the next
    * FRU to be tested
    * </ul>
    *  
    */
   public HashMap getPowerRedundancyCheckMap() {
      PETrace.petrace(this.userData, "XRVPOOFT", "-> SF2PowerSupply.getPowerRedundancyCheckMap");
      
      // LOCATION is split at the first '-': for "U78A0.001.1234567-P1" the prefix is
      // "U78A0.001.1234567-" and the rest is "P1". Without a '-' the prefix is empty and the rest
      // is the whole string.
      String sBadFruLocation = (String) getProperty("LOCATION");
      String sBadFruLocationPrefix = sBadFruLocation;
      
      // Split the location code into the prefix up to the first '-' and the rest.
      try {
         int locStartIndex = sBadFruLocation.indexOf('-') + 1;
         int locEndIndex = sBadFruLocation.length();
         sBadFruLocation = sBadFruLocation.substring(locStartIndex, locEndIndex);
         sBadFruLocationPrefix = sBadFruLocationPrefix.substring(0,locStartIndex);
      }
      catch(StringIndexOutOfBoundsException e) {
         // Only a null LOCATION reaches here, as a NullPointerException not caught by this
         // handler; substring cannot go out of range for these indices.
         PETrace.petrace(this.userData, "XRVPOOFF", "Bad FRU property: LOCATION = " + (String) getProperty("LOCATION"));
         PETrace.petrace(this.userData, "XRVPOOFF", e.getMessage());
      }
      String sLocation = null;
      String[] saLocations = null;
      String sMachType = (String) getProperty("MANAGED_SYSTEM_TYPE");
      String sMachModel = (String) getProperty("MANAGED_SYSTEM_MODEL");
            
      if (sMachType == null) PETrace.petrace(this.userData, "XRVPOOFF", "getProperty(Fru.ENCLOSURE_TYPE) returned null.");
      if (sMachModel == null) PETrace.petrace(this.userData, "XRVPOOFF", "getProperty(Fru.ENCLOSURE_MODEL) returned null.");

      FruConfig cecFruInfo = new FruConfig(sMachType, sMachModel);
      // The serial part is fixed, so the query depends only on type, model and description.
      String sEnclMtms = "U" + sMachType + "." + sMachModel + ".1234567";
      try {
         String sDesc = (String) getProperty("DESC");
         PETrace.petrace(this.userData, "XRVPOOFF", "FRU description = " + sDesc);
         // On any exception saLocations stays null and the result location is the empty string.
         saLocations = cecFruInfo.queryAllowableLocations(sEnclMtms, sDesc);
         }
      catch (Exception e) {

         PETrace.petrace(this.userData, "XRVPOOFF", "Exception occurred in FruConfig.queryAllowableLocations(): " + e.getMessage());
      } 
      
      if (saLocations != null) {
         
         for (int iLoop = 0; iLoop < saLocations.length; iLoop++) {
            // Takes the first allowable location that differs from the failing one, ignoring case;
            // if every entry matches, the location stays null.
            if (sLocation == null) // make sure this is done one time only
            {
         
               // Allowable locations are compared without the prefix and then get the failing
               // FRU's prefix added.
               if (!saLocations[iLoop].equalsIgnoreCase(sBadFruLocation)) {
                  // One of the entries is not the same as the failing FRU
                  // location (the FRU which
                  // we detected the problem on), so take it.
                  sLocation = sBadFruLocationPrefix + saLocations[iLoop];
                  
               }
            }
         }
         
      }
      else sLocation="";
     
      HashMap hmCheck = new HashMap();

      // Value is "" when the query failed and null when no other location was found.
      hmCheck.put("location", sLocation);
      PETrace.petrace(this.userData, "XRVPOOFT", "<- SF2PowerSupply.getPowerRedundancyCheckMap");

      return hmCheck;
   }
 

   /**
    * This abstract method obtains the next panel to display in a new bean
    * window based on the user's input on the last panel.
    * 
    * This method must be overridden by all sub-types.
    * 
    * @param pPowerRedundancyCheckBean
    *          the current call home guided  
    * service - power/cooling redundancy check bean. 
    * 
    * @return The next call home guided service - power/cooling redundancy - 
    * check bean, or null if we are
    * finished with the panel sequence.
    * 
    */
   @Override
   public abstract CommonDataBean
      getNextPowerRedundancyCheckBean(CommonDataBean pPowerRedundancyCheckBean);


   
   @Override
   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      PETrace.petrace(this.userData, "XRVPOOFT", "-> SF2PowerSupply.vetoableChange");

      // The old value is preferred; the new value is used only when the old one is null.
      Problem p = (Problem) evt.getOldValue();
      if(p == null) p = (Problem) evt.getNewValue();
      if(p != null && p instanceof CommonProblem) {
         CommonProblem verifyProblem = (CommonProblem) p;
         String verifyProblemRefCode = verifyProblem.getSRC();
         if(verifyProblemRefCode != null) {
            PETrace.petrace(this.userData, "XRVPOOFF", "SF2PowerSupply.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
            // Veto for any reference code starting 110000AC; codes shorter than 8 characters are
            // never vetoed.
            if(verifyProblemRefCode.length() >= 8 && verifyProblemRefCode.substring(0,8).equals("110000AC")) {
               PETrace.petrace(this.userData, "XRVPOOFF", "<- SF2PowerSupply expected refcode ignored: " + verifyProblemRefCode);         
               throw new PropertyVetoException("SF2PowerSupply expected refcode ignored: " + verifyProblemRefCode, evt);	            
            }
            else if(verifyProblemRefCode.length() >= 8 && verifyProblemRefCode.substring(0,6).equals("110015")                         
                  && (verifyProblemRefCode.substring(7,8).equals("0") ||
                     verifyProblemRefCode.substring(7,8).equals("2") ||
                     verifyProblemRefCode.substring(7,8).equals("4"))
            ) {
               PETrace.petrace(this.userData, "XRVPOOFF", "<- SF2PowerSupply expected refcode ignored: " + verifyProblemRefCode);
               throw new PropertyVetoException("SF2PowerSupply expected refcode ignored: " + verifyProblemRefCode, evt);   
            }
         }
         else PETrace.petrace(this.userData, "XRVPOOFF", "??? SF2PowerSupply.vetoableChange, verifyProblemRefCode not specified");
         PETrace.petrace(this.userData, "XRVPOOFT", "<- SF2PowerFru.vetoableChange"); 
         // A CommonProblem with no vetoing code, or with no reference code, is accepted by
         // returning normally.
         return;
      }
      PETrace.petrace(this.userData, "XRVPOOFF", "??? SF2PowerSupply.vetoableChange, problem not specified, or not common problem");     
      // Non-CommonProblem values and a null old and new value are accepted without veto.
      return;
   }
}
