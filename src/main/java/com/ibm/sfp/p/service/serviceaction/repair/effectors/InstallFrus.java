/*
 * Runs the install repair step for each FRU the user selected, taking the problem, the display
 * handle and the FRU list from the shared user-data map. A FRU goes to the old-way list if it has
 * USE_MES_WCII_ADD set to "true" and is concurrent, or if it does not implement DgxmlInstall;
 * every other FRU goes to the inherited handleDgxmlFrus with service type "install". Each old-way
 * FRU is prepared, shown a complete or partial panel sequence and recorded in EXCHANGED_FRUS. Any
 * uncaught exception becomes an EffectorException.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonInstallInformationalOnly;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstallFrus extends ServiceFrus {

    private static final String TRACE_MASKT = "XRVXEXFT";
    private static final String TRACE_MASKF = "XRVXEXFF";

    private static final String SERVICE_TYPE = "install";

    /**
     * The install panels shown, in order, for a FRU. If a new panel must be added to a
     * sequence, increment all larger numbers.
     */
    private static int[] COMPLETE_INSTALL_SEQUENCE = new int[] {0, 2, 3};
    /**
     * The partial sequence leaves out panel 0 and is used when resuming after a FRU-level activate
     * failure.
     */
    private static int[] PARTIAL_INSTALL_SEQUENCE = new int[] {2, 3};

    @Override
    public void fire(Context context) throws EffectorException {
        Map userData = context.getUserData();

        try {
            PETrace.petrace(userData, TRACE_MASKT, "-> InstallFrus.fire");
            SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl) userData.get("DISPLAY_HANDLE");
            CommonProblem cp = (CommonProblem) userData.get("PROBLEM");
            ProblemManager pm = ProblemManager.getProblemManager();
            CommonProblem realcp = (CommonProblem) pm.getProblem(cp.getUniqueKey());
            if (realcp != null) {
                PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire PM knows about problem....it is real");
            } else {
                PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire PM does not know about problem....it is not real");
            }
            List calledOutFrus = cp.getParts();

            List fruList = (List) userData.get("SELECTED_FRUS");
            Iterator it = fruList.iterator();
            ServiceableElement fru;

            PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire original fruList contains " + fruList.size() + " frus");

            // We now have to traverse all the frus chosen for install and determine
            // is its DGXML based. If so, handle DGXML modules. If non-DGXML, handle as before.
            List dgxmlFrus = new ArrayList();
            List oldWayFrus = new ArrayList();

            while (it.hasNext()) {
                fru = (ServiceableElement) it.next();
                // Only the exact, case-sensitive string "true" sends a FRU down this path. The
                // cast to DefaultFru is reached only in that case, so a FRU of another type with
                // this property throws, and the throw surfaces as an EffectorException.
                String prop = (String) fru.getProperty ("USE_MES_WCII_ADD");
                if (prop != null && prop.equals("true") && ((DefaultFru)fru).isConcurrent())
                {
                    PETrace.petrace(userData, TRACE_MASKF, "InstallFrus USE_MES_WCII_ADD property is true. FRU: " + fru +
                                "  added to old way frus List");
                    oldWayFrus.add(fru);
                }
                else
                {
                    if (fru instanceof DgxmlInstall) {
                        PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire added FRU: " + fru + " to DGXML frus List");
                        dgxmlFrus.add(fru);

                    } else {
                        PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire added FRU: " + fru + " to old way frus List");
                        oldWayFrus.add(fru);
                    }
                }
            }

            PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire DGXML fruList now contains " + dgxmlFrus.size() + " frus");
            PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.fire original fruList now contains " + oldWayFrus.size() + " frus");

            // The DGXML batch is fully handled before any old-way FRU is displayed.
            if (!dgxmlFrus.isEmpty()) {
                // handle DGXML frus first
                handleDgxmlFrus(dgxmlFrus, userData, guiInterfaceImpl, calledOutFrus, cp, realcp, pm, SERVICE_TYPE);
            }

            it = oldWayFrus.iterator(); // reset iterator for old way frus - handle like before expects
            while (it.hasNext()) {
                fru = (ServiceableElement) it.next();

                // When resuming after a system-level activate failure, prepare and the panels are
                // skipped, but the FRU is still recorded and flagged below.
                if (
                    (fru instanceof DefaultCecFru) 
                    && ((DefaultCecFru) fru).isResumingAfterSystemLevelActivateFailure()
                ) {
                	PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.handleDgxmlFrus() skipped DGXML install for FRU " 
                			+ (String) fru.getProperty("LOCATION"));
                }
                else
                {
	                // Computed once, before any panel is shown, to choose the sequence. For
	                // example, true selects {2, 3}, so panel 0 is not shown again.
	                boolean resumingFruLevel = (fru instanceof DefaultCecFru) && ((DefaultCecFru) fru).isResumingAfterFruLevelActivateFailure();
	                // The informational panel comes before prepare here. A display error is traced
	                // and ignored, so installation continues.
	                if (
	                		(fru instanceof DefaultCecFru) 
	                		&& ((DefaultCecFru) fru).isResumingAfterFruLevelActivateFailure()
	                ) {
			            try
			            {
			                GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			                PBCommonInstallInformationalOnly bean = new PBCommonInstallInformationalOnly();
			                guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(),
			                                  bean, userData);
			            }
			            catch (Exception toss)
			            {
			                // catch & ignore any potential errors
			                PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.handleDgxmlFrus() ignoring exception trying to " +
			                                "display PBCommonInstallInformationalOnly:" + toss);
			                PETrace.petrace(userData, TRACE_MASKF, toss);
			            }
	                }
	                fru.prepare(userData);

	                // A full install shows panels 0, 2 and 3; panel 1 is never part of an install.
	                DefaultFru.buildAndDisplayCommonPanelSequence(fru, resumingFruLevel ? PARTIAL_INSTALL_SEQUENCE : COMPLETE_INSTALL_SEQUENCE, userData);
                }


                // Installed FRUs go into the same EXCHANGED_FRUS list and get the same EXCHANGED
                // flag as exchanged ones, so later steps see both kinds together.
                if (fru instanceof Fru) {
                    List exchangedFrus = (List) userData.get("EXCHANGED_FRUS");

                    if (exchangedFrus == null) {
                        exchangedFrus = new ArrayList();
                        userData.put("EXCHANGED_FRUS", exchangedFrus);
                    }

                    exchangedFrus.add(fru);
                }
                fru.getProperties().put("EXCHANGED", Boolean.TRUE);
            }

            PETrace.petrace(userData, TRACE_MASKT, "<- InstallFrus.fire");
        } catch (Exception e) {
            // Any exception stops the loop, and FRUs later in the list are left unprocessed.
            PETrace.petrace(userData, TRACE_MASKT, "<-! InstallFrus.fire, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new EffectorException(e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- InstallFrus.fire");

    }

	/**
	 * Supplies the install informational-only panel bean to the inherited logic.
	 */
	@Override
	protected TextOnlyDataBean getCommonInformationalOnlyBean() {
		return new PBCommonInstallInformationalOnly();
	}

	/**
	 * Adds a suffix to temporary locations. For example, "U1.__TMP__" becomes
	 * "U1.__TMP__-FEATURE_CODE", while other locations are returned unchanged.
	 * getOriginalFruLocation must not return null here, or endsWith throws.
	 */
	@Override
	protected String getFruLocation(ServiceableElement fru) {

		String fruLocation = getOriginalFruLocation(fru);

		if (fruLocation.endsWith(".__TMP__")) {
			fruLocation = fruLocation.concat("-FEATURE_CODE");
		}

		return fruLocation;
	}
    
}
