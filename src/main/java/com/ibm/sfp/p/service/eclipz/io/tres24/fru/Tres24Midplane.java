package com.ibm.sfp.p.service.eclipz.io.tres24.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIIODrawerResidentIOBackPlane;
import com.ibm.sfp.p.service.eclipz.io.PIDefaultIODrawer24;
import com.ibm.sfp.p.service.eclipz.io.PIIoDrawer24ResolveCec;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

/** This is the concrete Midplane class for Tres24 systems.
 *
 */

public class Tres24Midplane extends PIDefaultIODrawer24 implements PIIODrawerResidentIOBackPlane, PIIoDrawer24ResolveCec, DgxmlExchange,
                                                                    VetoableChangeListener {

    /**
     * Holds only the unit part of the location, the text before the first dash, while the full
     * code is kept under ORIGINAL_LOCATION.
     */
    static final long serialVersionUID = -1;

    protected String unitLocation2 = null;
    public static final String ORIGINAL_LOCATION = "ORIGINAL_LOCATION";

    /** Brings up the display service effect screen using the unit part of the
     * location code. Midplane repair is never concurrent.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        // LOCATION is swapped to the unit prefix here; identify, resetIdentify and the
        // activate/deactivate steps switch between the two forms, so they assume this method ran
        // first.
        PETrace.petrace(userData, "XRVFRUNT", "-> Tres24Midplane.displayServiceEffect");

        // Midplane repair is never concurrent.
        setConcurrent(false);

        // Save the original full location code.
        String fruLocation = (String) getProperty("LOCATION");
        if (fruLocation == null) {
            throw new ServiceableElementException("NULL FRU location code???");
        }

        // Set the property named 'ORIGINAL_LOCATION' to this location.
        PETrace.petrace(userData, "XRVFRUNT", "<-! Tres24Midplane.displayServiceEffect setting ORIGINAL_LOCATION to " + fruLocation);
        // Must be saved before LOCATION is overwritten below, or the full code is lost.
        putProperty(ORIGINAL_LOCATION, fruLocation);

        // Set the normal property to just the part before the first dash.
        int dash = fruLocation.indexOf("-");
        // A location without a dash has no unit prefix to derive, so the repair stops here.
        // Example: "U1-P1" gives unitLocation2 "U1".
        if (dash == -1) {
            throw new ServiceableElementException("incorrect FRU location code: " + fruLocation);
        }
        unitLocation2 = fruLocation.substring(0, dash);

        PETrace.petrace(userData, "XRVFRUNT", "<-! Tres24Midplane.displayServiceEffect setting LOCATION to " + unitLocation2);
        putProperty("LOCATION", unitLocation2);

        try {
            // Runs after LOCATION holds the unit prefix, so the context is built from the unit
            // location.
            initContext(userData);
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNT", "<-! Tres24Midplane.displayServiceEffect exception caught: " + e);
            throw new ServiceableElementException(e);
        }

        // Unless we are on the delay branch, we call parent
        if (!isDelayed(userData)) {
            super.displayServiceEffect(userData);
        }

        PETrace.petrace(userData, "XRVFRUNT", "<- Tres24Midplane.displayServiceEffect");
    }

    public void identify(Map userData) throws IdentifyException {
        PETrace.petrace(userData, "XRVFRUNT", "-> Tres24Midplane.identify");

        // Set the property named LOCATION to the ORIGINAL_LOCATION.
        PETrace.petrace(userData, "XRVFRUNT", "<-! Tres24Midplane.identify ORIGINAL_LOCATION = " + getProperty("ORIGINAL_LOCATION"));
        // Identify acts on the full FRU location, then the unit prefix is restored so later steps
        // see the shortened form.
        putProperty("LOCATION", (String) getProperty(ORIGINAL_LOCATION));

        PETrace.petrace(userData, "XRVFRUNT", "<-! Tres24Midplane.identify LOCATION = " + getProperty("LOCATION"));

        // Cleared so the parent takes its location from the LOCATION property just set.
        clearFruLocationCode();
        super.identify(userData);

        // Put the modified location code back.
        putProperty("LOCATION", unitLocation2);
        PETrace.petrace(userData, "XRVFRUNT", "<- Tres24Midplane.identify");
    }

    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        clearFruLocationCode();

        userData.put("IGNORE_B7006983", "FALSE");

        // The parent deactivation runs before the drawer is powered off.
        super.elementLevelDeactivate(userData);

        try {
            powerOffDrawer(userData);

            // Put the original location back.
            putProperty("LOCATION", (String) getProperty(ORIGINAL_LOCATION));
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNT", "<-! Tres24Midplane.elementLevelDeactivate exception caught: " + e);
            throw new DeactivateException(e);
        }
    }

    public void elementLevelActivate(Map userData) throws ActivateException {
        PETrace.petrace(userData, "XRVFRUNT", "-> Tres24Midplane.elementLevelActivate");

        try {
            // Put the modified location back.
            putProperty("LOCATION", unitLocation2);

            // Power on the drawer, then wait before activating.
            powerOnDrawer(userData);
            // Blocks this thread for 300000 ms (5 minutes) after power-on before the parent
            // activation; an interrupt is wrapped as ActivateException.
            Thread.sleep(300000); // 5 minutes

            clearFruLocationCode();

            // Removed only after the wait, so the flag stays "FALSE" while the drawer powers on.
            userData.remove("IGNORE_B7006983");

            super.elementLevelActivate(userData);
        } catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNT", "-- Tres24Midplane.elementLevelActivate caught exception "+e);
            throw new ActivateException(e);
        }

        PETrace.petrace(userData, "XRVFRUNT", "<- Tres24Midplane.elementLevelActivate");
    }

    public void resetIdentify(Map userData) throws IdentifyException {
        PETrace.petrace(userData, "XRVFRUNT", "-> Tres24Midplane.resetIdentify");

        // Set the property named LOCATION to the ORIGINAL_LOCATION.
        putProperty("LOCATION", (String) getProperty(ORIGINAL_LOCATION));

        clearFruLocationCode();
        // Skipped restore below if the parent throws, leaving LOCATION at the full code.
        super.resetIdentify(userData);

        // Put the modified location back.
        putProperty("LOCATION", unitLocation2);
        PETrace.petrace(userData, "XRVFRUNT", "<- Tres24Midplane.resetIdentify");
    }

    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        PETrace.petrace(userData, "XRVFRUNT", "-> Tres24Midplane.vetoableChange");
        super.vetoableChange(evt);

        Problem p = (Problem) evt.getOldValue();
        if (p == null) // For adds, the old problem will be null. Take the new problem.
        { p = (Problem) evt.getNewValue(); }

        if (p != null && p instanceof CommonProblem) {
            CommonProblem verifyProblem = (CommonProblem) p;

            // The reference code decides which problems are ignored.
            String verifyProblemRefCode = verifyProblem.getSRC();

            if (verifyProblemRefCode != null) {
                PETrace.petrace(userData, "XRVFRUNF", "Tres24Midplane.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);

                // Expected reference codes that are vetoed.
                if (verifyProblemRefCode.length() >= 8) {
                    // Veto A6xx0255, A6xx0266 and B7006981.
                    if ((verifyProblemRefCode.substring(0, 2).equals("A6") &&
                         (verifyProblemRefCode.substring(4, 8).equals("0255") ||
                          verifyProblemRefCode.substring(4, 8).equals("0266")))
                        ||
                        verifyProblemRefCode.substring(0, 8).equals("B7006981")) {
                        PETrace.petrace(userData, "XRVFRUNF", "<- Tres24Midplane expected refcode ignored: " + verifyProblemRefCode);
                        throw new PropertyVetoException("Tres24Midplane expected refcode ignored: " + verifyProblemRefCode, evt);
                    }
                }
            } else {
                PETrace.petrace(userData, "XRVFRUNF", "??? Tres24Midplane.vetoableChange, verifyProblemRefCode not specified");
            }

            PETrace.petrace(userData, "XRVFRUNT", "<- Tres24Midplane.vetoableChange");
        } else {
            PETrace.petrace(userData, "XRVFRUNF", "??? Tres24Midplane.vetoableChange, problem not specified, or not common problem");
        }
    }
}
