/*
 * Holds GenericApplicationAdapter subclasses whose task method answers a panel-sequence query with
 * a string about the current FRU. Each casts getFru to the FRU class it needs and throws
 * PsxmlException when there is no FRU. Tracing of entry and exit goes to the FRU's user data.
 * Answers are "true" or "false" for enclosure power-down, a redundancy status reduced to two
 * values, the rvType of the service action, "top" or "bottom" for a BPD, and "front" or "rear" for
 * a BPR. whichBPD and frontOrRearBPR return null instead of throwing when their location check
 * fails.
 */
package com.ibm.sfp.p.service.eclipz.bpa.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultIOUnitPowerFru;

import java.util.Map;

public class BulkPowerApplicationAdapter {

    /**
     * The FRU must be a DefaultIOUnitPowerFru; any other type makes the cast throw
     * ClassCastException before the null check.
     */
    public static class RemovalRequiresEnclosurePowerDownAdapter extends GenericApplicationAdapter {

        @Override
        public String task(String someTokenIfNeeded) throws PsxmlException {

            // A null FRU passes the cast, so the check below is what catches it.
            DefaultIOUnitPowerFru thisFruClass = (DefaultIOUnitPowerFru) super.getFru();

            if (thisFruClass == null) {
                // Trace.trace is used because there is no FRU from which to get user data for
                // PETrace.
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            // The FRU's user data is the session map that every PETrace call below writes to.
            Map userData = thisFruClass.getUserData();

            PETrace.petrace(userData, "->removalRequiresEnclosurePowerDownAdapter.task()");

            // the result is returned as the String "true" or "false"
            String tbd;
            if (thisFruClass.removalRequiresEnclosurePowerDown()) tbd = "true"; else tbd = "false";

            PETrace.petrace(userData, "<-removalRequiresEnclosurePowerDownAdapter.task() returns: " + tbd);

            return tbd;

        }
    } // class RemovalRequiresEnclosurePowerDownAdapter


    /**
     * Reduces getRedundancyStatus to two values: "REDUNDANT" passes through, and any other status
     * comes back as "REDUNDANT_POWER_OFF".
     */
    public static class GetRedundancyStatusAdapter extends GenericApplicationAdapter {

        @Override
        public String task(String someTokenIfNeeded) throws PsxmlException {

            ePIDefaultBpaFru thisFruClass = (ePIDefaultBpaFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();


            PETrace.petrace(userData, "->getRedundancyStatusAdapter.task()");

            // anything other than REDUNDANT is reported as REDUNDANT_POWER_OFF
            String redundancy = "REDUNDANT";
            String tbd = thisFruClass.getRedundancyStatus();
            PETrace.petrace(userData, "getRedundancyStatus returns: " + tbd);

            // getRedundancyStatus must not return null; tbd.equals would throw
            // NullPointerException, which is not caught here.
            if (!tbd.equals("REDUNDANT")) {
                redundancy = "REDUNDANT_POWER_OFF";
            }

            PETrace.petrace(userData, "<-getRedundancyStatusAdapter.task()");

            return redundancy;

        }

    } // static class GetRedundancyStatusAdapter

    /**
     * Same two-value mapping as GetRedundancyStatusAdapter, applied to getFruRedundancyStatus
     * instead.
     */
    public static class GetFruRedundancyStatusAdapter extends GenericApplicationAdapter {

        @Override
        public String task(String someTokenIfNeeded) throws PsxmlException {

            ePIDefaultBpaFru thisFruClass = (ePIDefaultBpaFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }

            Map userData = thisFruClass.getUserData();


            PETrace.petrace(userData, "->getFruRedundancyStatusAdapter.task()");

            // anything other than REDUNDANT is reported as REDUNDANT_POWER_OFF
            String redundancy = "REDUNDANT";
            String tbd = thisFruClass.getFruRedundancyStatus();
            PETrace.petrace(userData, "getFruRedundancyStatusAdapter returns: " + tbd);

            // A null status throws NullPointerException here, outside any catch.
            if (!tbd.equals("REDUNDANT")) {
                redundancy = "REDUNDANT_POWER_OFF";
            }

            PETrace.petrace(userData, "<-getFruRedundancyStatusAdapter.task()");

            return redundancy;

        }

    } // static class GetFruRedundancyStatusAdapter

        /**
         * Returns the rvType entry of the user data unchanged; that is null when the entry is
         * absent, and a non-String value throws ClassCastException.
         */
        public static class GetserviceActionTypeStatusAdapter extends GenericApplicationAdapter {

            @Override
            public String task(String someTokenIfNeeded) throws PsxmlException {

                ePIDefaultBpaFru thisFruClass = (ePIDefaultBpaFru) super.getFru();

                if (thisFruClass == null) {
                    Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                    throw new PsxmlException("task(): thisFruClass ITSELF was null!");
                }

                Map userData = thisFruClass.getUserData();
                PETrace.petrace(userData, "->GetserviceActionTypeStatusAdapter.task()");

                String serviceActionType = (String)userData.get("rvType");
                PETrace.petrace(userData, "serviceActionType equals: " + serviceActionType);

                PETrace.petrace(userData, "<-GetserviceActionTypeStatusAdapter.task()");

                return serviceActionType;
            }
        } // static class GetserviceActionTypeStatusAdapter


   /**
    * Picks the BPD side by the end of the FRU location code: a code ending in P2-C2 gives
    * "bottom", while one ending in P1-C2, or any code not recognised, gives "top".
    */
   public static class whichBPD extends GenericApplicationAdapter {
                  @Override
            public String task(String someTokenIfNeeded) throws PsxmlException {

                ePIDefaultBpaFru thisFruClass = (ePIDefaultBpaFru) super.getFru();

                if (thisFruClass == null) {
                    Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                    throw new PsxmlException("task(): thisFruClass ITSELF was null!");
                }

                Map userData = thisFruClass.getUserData();


                PETrace.petrace(userData, "->whichBPD.task()");
                // "top" is preset so every path that does not match P2-C2 answers "top".
                String tbd = "top";  // default to top
                try {
                    if (thisFruClass instanceof ePIDefaultBpaFru)
                    {
                        String bpdLocCode = thisFruClass.getFruLocationCode();

                        PETrace.petrace(userData, "whichBPD.task(), loccode: " + bpdLocCode);
                        if (bpdLocCode.endsWith("P1-C2".toString())) {
                            tbd = "top";
                        } else if (bpdLocCode.endsWith("P2-C2".toString())) {
                            tbd = "bottom";
                        } else {
                            PETrace.petrace(userData, "whichBPD.task(), FRU location code not recognized! - assume top");
                            PETrace.petrace(userData, "whichBPD.task(), location code was " + bpdLocCode);
                            tbd = "top";
                        }
                    } else {
                        PETrace.petrace(userData, "whichBPD.task(), FRU not a ePIDefaultBpaFru ??? - assume top");
                        tbd = "top"; // default
                    }
                }
                catch (Exception e) {
                    return null;
                }

                PETrace.petrace(userData, "<-whichBPD.task() returns: " + tbd);

                return tbd;

            }

        }

    /**
     * Picks the BPR side by the end of the FRU location code, with "front" as the answer when the
     * code is not recognised.
     */
    public static class frontOrRearBPR extends GenericApplicationAdapter {
          @Override
        public String task(String someTokenIfNeeded) throws PsxmlException {

            ePIDefaultBpaFru thisFruClass = (ePIDefaultBpaFru) super.getFru();

            if (thisFruClass == null) {
                Trace.trace("GENAPADT", "task(): thisFruClass was null!!");
                throw new PsxmlException("task(): thisFruClass ITSELF was null!");
            }
            Map userData = thisFruClass.getUserData();

            PETrace.petrace(userData, "->frontOrRearBPR.task()");
            // Default to "front"
            String tbd = "front";
            try {
                if (thisFruClass instanceof ePIDefaultBpaFru)
                {
                    String bprLocCode = thisFruClass.getFruLocationCode();
                    PETrace.petrace(userData, "frontOrRearBPR.task(), loccode: " + bprLocCode);

                    // front: P1-E1, P1-E2, P2-E1, P2-E2
                    // rear:  P1-E3 .. P1-E6, P2-E3 .. P2-E6
                    PETrace.petrace(userData, "frontOrRearBPR.task(), Front Location Codes: P1-E1, P1-E2, P2-E1, P2-E2");
                    PETrace.petrace(userData, "frontOrRearBPR.task(), Rear Location Codes:  P1-E3, P1-E4, P1-E5, P1-E6, P2-E3, P2-E4, P2-E5, P2-E6");
                    // Example: a code ending in P2-E4 fails the front test and matches the rear
                    // list, giving "rear". One ending in P1-E7 matches neither list, so the preset
                    // "front" stays and the code is traced.
                    if (bprLocCode.endsWith("P1-E1") || bprLocCode.endsWith("P1-E2") ||
                            bprLocCode.endsWith("P2-E1") || bprLocCode.endsWith("P2-E2")) {
                        tbd = "front";
                    } else if (bprLocCode.endsWith("P1-E3") || bprLocCode.endsWith("P1-E4") ||
                            bprLocCode.endsWith("P1-E5") || bprLocCode.endsWith("P1-E6") ||
                            bprLocCode.endsWith("P2-E3") || bprLocCode.endsWith("P2-E4") ||
                            bprLocCode.endsWith("P2-E5") || bprLocCode.endsWith("P2-E6")) {
                        tbd = "rear";
                    } else {
                        PETrace.petrace(userData, "frontOrRearBPR.task(), FRU location code not recognized! - assume front");
                        PETrace.petrace(userData, "frontOrRearBPR.task(), location code was " + bprLocCode);
                    }
                } else {
                    PETrace.petrace(userData, "frontOrRearBPR.task(), FRU not a ePIDefaultBpaFru ??? - assume front");
                }
            }
            catch (Exception e) {
                return null;
            }

            PETrace.petrace(userData, "<-frontOrRearBPR.task() returns: " + tbd);
            return tbd;
        }

    }

} // BulkPowerApplicationAdapter
