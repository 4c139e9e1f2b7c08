/*
 * Services an I/O midplane by using two location codes. The first is the full LOCATION property,
 * saved under ORIGINAL_LOCATION. The second is the unit part before the first dash, kept in
 * unitLocation2 and used as LOCATION for most steps. displayServiceEffect sets both, and the later
 * steps rely on them. identify and resetIdentify put the original code in place around the
 * inherited call and then restore the unit code. Deactivate restores the original code after
 * powering the drawer off, and activate puts the unit code back before powering it on.
 * vetoableChange rejects problems whose reference codes match the patterns expected during this
 * action.
 */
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

/**
 * Remove/verify handling for the Tres24 I/O midplane.
 */

public class Tres24Midplane extends PIDefaultIODrawer24
                                    implements PIIODrawerResidentIOBackPlane,
                                                PIIoDrawer24ResolveCec,
                                                  DgxmlExchange,
                                                    VetoableChangeListener{

    static final long serialVersionUID = -1L;

    protected String unitLocation2 = null;		// unit part of our location code
    
    public static final String ORIGINAL_LOCATION = "ORIGINAL_LOCATION"; // property key for the unmodified location code

	/**
	 * Validates and splits the location code, then initialises the context. For example,
	 * "U78.001-P1-C2" is saved whole as ORIGINAL_LOCATION and becomes "U78.001" as LOCATION,
	 * because indexOf finds the first dash.
	 */
	public void displayServiceEffect(Map userData)
		throws ServiceableElementException {
			PETrace.petrace(userData, "XRVFRUNT",
                "-> Tres24Midplane.displayServiceEffect");

			// Set before the location checks, so it stays in force even when one of them throws.
			setConcurrent(false);

			// remember the full location code, then use only the part
			// before the first dash as our location code.
			String fruLocation = (String) getProperty("LOCATION");
			// A null location is rejected before any property is changed.
			if (fruLocation == null)
				throw new ServiceableElementException("NULL FRU location code???");
			PETrace.petrace(userData, "XRVFRUNT",
				"<-! Tres24Midplane.displayServiceEffect " +
					"setting ORIGINAL_LOCATION to " + fruLocation);
			// Saved before the dash check, so ORIGINAL_LOCATION is already set even when a code
			// without a dash is then rejected.
			putProperty(ORIGINAL_LOCATION, fruLocation);
			int dash = fruLocation.indexOf("-");
			if (dash == -1)
				throw new ServiceableElementException("incorrect FRU location code: " + fruLocation);
			unitLocation2 = fruLocation.substring(0, dash);
			PETrace.petrace(userData, "XRVFRUNT",
				"<-! Tres24Midplane.displayServiceEffect " +
					"setting LOCATION to " + unitLocation2);
			putProperty("LOCATION", unitLocation2);

			try {
				// initContext runs after LOCATION has been replaced, so it sees the unit code; any
				// exception it throws is wrapped.
				initContext(userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "XRVFRUNT",
					"<-! Tres24Midplane.displayServiceEffect exception caught: " + e);
				throw new ServiceableElementException(e);
			}

			// As in the enclosure unit, a delayed action skips the inherited service effect.
			if (!isDelayed(userData)) {
				super.displayServiceEffect(userData);
			}
			PETrace.petrace(userData, "XRVFRUNT",
                "<- Tres24Midplane.displayServiceEffect");
	}

    /**
     * For the inherited identify it sets LOCATION back to the full code saved by
     * displayServiceEffect, then returns it to the unit code.
     */
    public void identify(java.util.Map userData)
		throws IdentifyException {

		PETrace.petrace(userData, "XRVFRUNT",
                "-> Tres24Midplane.identify");
		PETrace.petrace(userData, "XRVFRUNT",
                "<-! Tres24Midplane.identify " +
                	"ORIGINAL_LOCATION = " + getProperty("ORIGINAL_LOCATION"));
		putProperty("LOCATION", (String) getProperty("ORIGINAL_LOCATION")); // use the original location code
		PETrace.petrace(userData, "XRVFRUNT",
                "<-! Tres24Midplane.identify " +
                	"LOCATION = " + getProperty("LOCATION"));
		// Called after LOCATION has changed and before the inherited call, the same order used in
		// resetIdentify.
		clearFruLocationCode();
        super.identify(userData);
        putProperty("LOCATION", unitLocation2);	// back to our work copy's location code
        PETrace.petrace(userData, "XRVFRUNT",
                "<- Tres24Midplane.identify");
	}

    /**
     * Clears the location code and stores FALSE under IGNORE_B7006983 before the inherited
     * deactivate. It then powers off the drawer, and only after a successful power-off does it put
     * the full location back. A failure in either of those last two steps is wrapped as a
     * DeactivateException.
     */
    public void elementLevelDeactivate(java.util.Map userData)
    throws DeactivateException {

    	clearFruLocationCode();
    	userData.put("IGNORE_B7006983", "FALSE");
        super.elementLevelDeactivate(userData);
		try {		//powerdown the drawer
			powerOffDrawer(userData);
			putProperty("LOCATION", (String) getProperty("ORIGINAL_LOCATION"));	//restore original LOCATION
		} catch (Exception e) {
			PETrace.petrace(userData, "XRVFRUNT",
                "<-! Tres24Midplane.elementLevelDeactivate exception caught: " + e);
			throw new DeactivateException(e);
		}
	}

    /**
     * Reverses deactivate: unit code back, power on, wait, clear the location code, remove the
     * IGNORE_B7006983 key, then the inherited activate. Any exception, including an interrupt
     * during the sleep, becomes an ActivateException.
     */
    public void elementLevelActivate(java.util.Map userData)
		throws ActivateException {

    	PETrace.petrace(userData, "XRVFRUNT",
                "-> Tres24Midplane.elementLevelActivate");

    	try {
			putProperty("LOCATION", unitLocation2);	//restore work copy LOCATION
			powerOnDrawer(userData);
			// 300000 ms is 300 s, the five minutes in the note; the calling thread is blocked for
			// that whole time.
			Thread.sleep(300000); // wait 5 minutes after powering on the drawer
			clearFruLocationCode();
			userData.remove("IGNORE_B7006983");
			super.elementLevelActivate(userData);
    	} catch (Exception e) {
            PETrace.petrace(userData, "XRVFRUNT",
            	"-- Tres24Midplane.elementLevelActivate " +
                "caught exception " + e);
            throw new ActivateException(e);
        }

		PETrace.petrace(userData, "XRVFRUNT",
                "<- Tres24Midplane.elementLevelActivate");
    }

    /**
     * Uses the same swap as identify: the full location for the inherited call, then the unit code
     * again.
     */
    public void resetIdentify(java.util.Map userData)
    throws IdentifyException {

        PETrace.petrace(userData, "XRVFRUNT",
                "-> Tres24Midplane.resetIdentify");
         putProperty("LOCATION", (String) getProperty("ORIGINAL_LOCATION"));	// use the original location code
        clearFruLocationCode();
        super.resetIdentify(userData);
        putProperty("LOCATION", unitLocation2);	// back to our work copy's location code
        PETrace.petrace(userData, "XRVFRUNT",
                "<- Tres24Midplane.resetIdentify");
    }

    /**
     * Lets the superclass veto first, then vetoes when the reference code, of at least eight
     * characters, either starts with B7006981, or starts with A6 and has 0255 or 0266 in positions
     * 4 to 7. For example, "A6120266" matches the second form. A code shorter than eight
     * characters is never vetoed.
     */
    public void vetoableChange(PropertyChangeEvent evt)
       throws PropertyVetoException {

        PETrace.petrace(userData, "XRVFRUNT",
            "-> Tres24Midplane.vetoableChange");

        super.vetoableChange(evt);

        Problem p = (Problem)evt.getOldValue();
        if (p == null) {
            p = (Problem)evt.getNewValue();
        }
        if (p != null  && p instanceof CommonProblem) {
            CommonProblem verifyProblem = (CommonProblem)p;
            String verifyProblemRefCode =  verifyProblem.getSRC();
            if (verifyProblemRefCode != null) {
                PETrace.petrace(userData, "XRVFRUNF",
                        "Tres24Midplane.vetoableChange, " +
                        "verifyProblemRefCode = " + verifyProblemRefCode);
                if ( (verifyProblemRefCode.length() >= 8) &&
                     ((verifyProblemRefCode.substring(0,8).
                           equals("B7006981")) ||
                      (verifyProblemRefCode.substring(0,2).
                          equals("A6") &&
                       (verifyProblemRefCode.substring(4, 8).
                           equals("0255") ||
                        verifyProblemRefCode.substring(4, 8).
                           equals("0266")))) ) {
                        PETrace.petrace(userData, "XRVFRUNF",
                                "<- Tres24Midplane expected refcode ignored: " +
                                 verifyProblemRefCode);
                        throw new PropertyVetoException("Tres24Midplane" +
                            " expected refcode ignored: " +
                            verifyProblemRefCode, evt);
                }
            } else {
                PETrace.petrace(userData, "XRVFRUNF",
                    "??? Tres24Midplane.vetoableChange, " +
                    "verifyProblemRefCode not specified");
            }
            PETrace.petrace(userData, "XRVFRUNT",
                "<- Tres24Midplane.vetoableChange");
        } else {
            PETrace.petrace(userData, "XRVFRUNF",
                "??? Tres24Midplane.vetoableChange, problem not specified, " +
                "or not common problem");
        }
    }
}
