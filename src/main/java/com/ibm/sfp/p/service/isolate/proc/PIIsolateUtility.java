/*
 * Provides helpers that the isolation procedures call with their shared data map, which supplies
 * "DISPLAY_HANDLE", "FRU_LIST_CONTROLLER", "PROBLEM_MONITOR" and "STS_CONTEXT". They cut a
 * location down to its trunk and set a FRU's LOCATION before activating or deactivating it. They
 * also pass FRUs to the FRU list controller, watch for a recurring refcode over a fixed wait
 * behind a busy dialog, and read or write the overall status variable. Several helpers trace and
 * swallow their own exceptions rather than report them.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.FruListController;
import com.ibm.sfp.p.service.managedsystem.fru.FruListControllerException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.serviceaction.ProblemMonitor;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PIIsolateUtility
{
	// Trace mask for flow trace points
	private static final String TRACE_MASKF = "XRVPISOF";


    public PIIsolateUtility( )
    {
    }

    /**
     * Keeps the text before the first dash, so "AB-CD-EF" gives "AB"; a location without a dash is
     * returned unchanged. location must not be null.
     */
    public String getLocationTrunk( String location )
    {
        int dash = 0;

        dash = location.indexOf( '-' );
        if( dash != -1 ) {
            location = location.substring( 0, dash );
        }

        return location;
    }

	/**
	 * LOCATION is written into the FRU's properties before the call. Failures are only traced, so
	 * the caller cannot tell whether the element was deactivated.
	 */
	public void deactivate(Map dataMap, DefaultFru fru, String location )
    {
        try {
            //
            // Set the location before deactivating the element
            //
            (fru.getProperties()).put( "LOCATION", location);

            fru.elementLevelDeactivate(dataMap) ;
        } catch ( Exception e ) {
            Trace.trace(TRACE_MASKF , "   elementLevelDeactivate exception caught: "+ e);
            Trace.trace(TRACE_MASKF , e);
        }
    }

	/**
	 * Follows the same pattern as deactivate, for activation.
	 */
	public void activate(Map dataMap,  DefaultFru fru, String location)
    {
        try {
            //
            // Set the location before activating the element
            //
            (fru.getProperties()).put( "LOCATION", location);

            fru.elementLevelActivate(dataMap) ;
        } catch ( Exception e ) {
            Trace.trace(TRACE_MASKF , "   elementLevelActivate exception caught: "+ e);
            Trace.trace(TRACE_MASKF , e);
        }
    }

	/**
	 * Indices run from size-1 down to 0, so for three FRUs the controller gets elements 2, 1 and
	 * 0, each with position 0. A FruListControllerException skips only that FRU, and an empty list
	 * makes no calls.
	 */
	public void reorganizeFrulist( Map dataMap, List fruElements ) {

		FruListController flc = (FruListController)dataMap.get( "FRU_LIST_CONTROLLER" );
        int size = fruElements.size();

		for(int i=1; i<=size; i++){
			try {
				flc.modify((Fru)fruElements.get(size-i), 0, dataMap);
			} catch ( FruListControllerException e ) {
				// ignored
			  }
		}
	}

	public void reorganizeFrulist( Map dataMap, Fru fru ) {

		FruListController flc = (FruListController)dataMap.get( "FRU_LIST_CONTROLLER" );

			try {
				flc.modify(fru, 0, dataMap);
			} catch ( FruListControllerException e ) {
				// ignored
			  }
	}

	/**
	 * Returns the first detected refcode equal to ref, ignoring case. With no match it returns the
	 * refcode of the last problem seen, or null when no problems were detected.
	 */
	public String checkRefcode(Map dataMap, String ref)  {

        CommonProblem cp = null;
		String refcode = null;

		ProblemMonitor pm = (ProblemMonitor)dataMap.get( "PROBLEM_MONITOR" );

		pm.clear();	// Clear the problem monitor before starting
		pm.start(); // Start the problem monitor.

		// 6000 * 30 is 180000 ms, the three minutes the message announces. An interrupt cuts the
		// wait short without notice, and the finally removes the dialog either way.
		try {
			// Display a progress dialog informing the user that monitoring is in progress...
			showBusy( dataMap,
						new LocalizableText("Please wait for 3 minutes." ) );
			// Sleep for the prescribed period for consumption of problems...
			Thread.sleep( 6000 * 30);

		} catch (InterruptedException e) {
		} finally {
			// Destroy the progress dialog
			destroyBusy( dataMap );
		}

		// Stop gathering problem updates.
		pm.stop();

		// Look for problems monitored during the last interval...
		List probs = pm.getDetectedProblems();

		Trace.trace(TRACE_MASKF , "  pm.getDetectedProblems(): "+  probs );

		if (probs != null ){
			Iterator it = probs.iterator();
			while(it.hasNext()){
				Object [] a = (Object[])it.next();
                // Each entry is an Object array whose first element is the CommonProblem.
                cp = (CommonProblem)a[0];
				refcode = cp.getRefcode();
	            Trace.trace(TRACE_MASKF , "  NewRefcode: "+refcode);
				if(refcode != null && refcode.equalsIgnoreCase(ref)) break;
			}
		}

		return refcode;

    }

	/**
	 * Dialog failures are only traced, so monitoring goes on without a visible dialog.
	 */
	public static void showBusy( Map dataMap, LocalizableText msg ) {

		try {
			GenericGui guiHandle = (GenericGui)dataMap.get( "DISPLAY_HANDLE" );
			guiHandle.showBusyDialog( new LocalizableText( "Verification progress" ), msg, dataMap );
		} catch ( Exception e ) {
			Trace.trace(TRACE_MASKF , "<-! showBusy tossing exception: "+ e);
			Trace.trace(TRACE_MASKF , e);
		}
	}

	public static void destroyBusy( Map dataMap ) {

		try {
			GenericGui guiHandle = (GenericGui)dataMap.get( "DISPLAY_HANDLE" );
			guiHandle.destroyBusyDialog(dataMap);
		} catch ( Exception e ) {
			Trace.trace(TRACE_MASKF , "<-! destroyBusy tossing exception: "+ e);
			Trace.trace(TRACE_MASKF , e);
		}
	}

	/**
	 * A missing context or variable is traced and ignored, so the caller is not told that no
	 * status was written.
	 */
	public void setSDValue(Map dataMap, String sd ){

		String sdValue = null;
		sdValue = sd;

		try {
		  Context c = (Context)dataMap.get( "STS_CONTEXT" );
		  c.getVariable("OVERALL_STATUS_VARIABLE" ).setValue(sdValue);
		} catch ( Exception e ) {
			Trace.trace(TRACE_MASKF , "<-! set SD Value exception caught: "+ e);
			Trace.trace(TRACE_MASKF , e);
		}
	}
	/**
	 * Nothing is caught here: a missing context, variable or value throws to the caller. Returns
	 * true only for the exact value "DELAY".
	 */
	public boolean isDelay(Map dataMap){

		Context c = (Context)dataMap.get( "STS_CONTEXT" );
		if (c.getVariable("OVERALL_STATUS_VARIABLE" ).getValue().equals("DELAY")){
			return true;
        }

        return false;
	}
}
