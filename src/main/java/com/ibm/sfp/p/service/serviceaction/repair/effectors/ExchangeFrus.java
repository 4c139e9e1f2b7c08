/*
 * Runs the exchange repair step for each FRU the user selected, using the shared user-data map for
 * the problem, the display handle and the FRU list. FRUs that implement DgxmlExchange go as one
 * batch to the inherited handleDgxmlFrus with service type "exchange". Each remaining FRU then
 * goes through prepare, its panel sequence and finish, and is recorded as exchanged. The
 * called-out part at the same location is added to the problem's replaced parts, and the problem
 * is saved through the ProblemManager. Any uncaught exception ends the step as an
 * EffectorException.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonExchangeInformationalOnly;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEvent;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The two overrides at the end supply the exchange-specific informational bean and FRU location to
 * the inherited ServiceFrus logic.
 */
public class ExchangeFrus extends ServiceFrus {

    private static final String TRACE_MASKT = "XRVXEXFT";
    private static final String TRACE_MASKF = "XRVXEXFF";

    private static final String SERVICE_TYPE = "exchange";

    /**
     * The exchange panels shown, in order, for a FRU. If a new panel must be added to the
     * sequence, increment all larger numbers.
     */
    private static int[] EXCHANGE_SEQUENCE = new int[] {0, 1, 2, 3};

    @Override
    public void fire(Context context) throws EffectorException {
        // userData is the shared state for this step: it supplies DISPLAY_HANDLE, PROBLEM and
        // SELECTED_FRUS, and it receives EXCHANGED_FRUS.
        Map userData = context.getUserData();

        try {
            PETrace.petrace(userData, TRACE_MASKT, "-> ExchangeFrus.fire");
            // The same DISPLAY_HANDLE object is cast to GenericGui further down, so it must
            // satisfy both casts; a ClassCastException here surfaces as an EffectorException.
            SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl) userData.get("DISPLAY_HANDLE");
            CommonProblem cp = (CommonProblem) userData.get("PROBLEM");
            ProblemManager pm = ProblemManager.getProblemManager();
            // A null result means the manager holds no problem under this key. That later decides
            // between changed and add. The copy from userData, cp, is the one that is modified and
            // saved.
            CommonProblem realcp = (CommonProblem) pm.getProblem(cp.getUniqueKey());
            if (realcp != null) {
                PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire PM knows about problem....it is real");
            } else {
                PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire PM does not know about problem....it is not real");
            }
            // May be null, in which case no replaced part is recorded for any old-way FRU.
            List calledOutFrus = cp.getParts();

            // SELECTED_FRUS must be present; a null list fails on the next line and is wrapped as
            // an EffectorException.
            List fruList = (List) userData.get("SELECTED_FRUS");

            Iterator it = fruList.iterator();
            ServiceableElement fru;

            ServiceableEvent problem = (ServiceableEvent) userData.get("SERVICEABLE_EVENT");
            PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire original fruList contains " + fruList.size() + " frus");

            // We now have to traverse all the frus chosen for exchange and determine
            // is its DGXML based. If so, handle DGXML modules. If non-DGXML, handle as before.
            List dgxmlFrus = new ArrayList();
            List oldWayFrus = new ArrayList();

            // Each selected FRU lands in exactly one of the two lists, and the selection order is
            // kept within each list.
            while (it.hasNext()) {
                fru = (ServiceableElement) it.next();

                if (fru instanceof DgxmlExchange) {
                    PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire added FRU: " + fru + " to DGXML frus List");
                    dgxmlFrus.add(fru);
                } else {
                    PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire added FRU: " + fru + " to old way frus List");
                    oldWayFrus.add(fru);
                }
            }

            PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire DGXML fruList now contains " + dgxmlFrus.size() + " frus");
            PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire original fruList now contains " + oldWayFrus.size() + " frus");

            // The DGXML batch is handled completely before any old-way FRU, so its panels are
            // shown first.
            if (!dgxmlFrus.isEmpty()) {
                // handle DGXML frus first
                handleDgxmlFrus(dgxmlFrus, userData, guiInterfaceImpl, calledOutFrus, cp, realcp, pm, SERVICE_TYPE);
            }

            it = oldWayFrus.iterator(); // reset iterator for old way frus - handle like before expects
            while (it.hasNext()) {
                fru = (ServiceableElement) it.next();

                // When resuming after a system-level activate failure, prepare and all panels are
                // skipped. The FRU still falls through to the recording, finish and part-matching
                // steps below.
                if (
                    (fru instanceof DefaultCecFru) 
                    && ((DefaultCecFru) fru).isResumingAfterSystemLevelActivateFailure()
                ) {
                	PETrace.petrace(userData, TRACE_MASKF, "InstallFrus.handleDgxmlFrus() skipped DGXML install for FRU " 
                			+ (String) fru.getProperty("LOCATION"));
                }
                else
                {
                	fru.prepare(userData);

	                // When resuming after a FRU-level activate failure, an informational-only
	                // panel is shown first. A display error is only traced, so the full panel
	                // sequence still follows.
	                if (
	                		(fru instanceof DefaultCecFru) 
	                		&& ((DefaultCecFru) fru).isResumingAfterFruLevelActivateFailure()
	                ) {
			            try
			            {
			                GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
			                PBCommonExchangeInformationalOnly bean = new PBCommonExchangeInformationalOnly();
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
	                
	                // The exchange path always shows all four panels, 0 to 3, even when resuming
	                // at FRU level.
	                DefaultFru.buildAndDisplayCommonPanelSequence(fru, EXCHANGE_SEQUENCE, userData);                	
                }


                PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire" + "exchange" + " skipped for FRU " +
                                fru.getProperties());


                // The EXCHANGED_FRUS list is created on first use and kept in userData, so later
                // FRUs and later steps append to the same list. Elements that are not a Fru are
                // marked EXCHANGED but not listed.
                if (fru instanceof Fru) {
                    List exchangedFrus = (List) userData.get("EXCHANGED_FRUS");

                    if (exchangedFrus == null) {
                        exchangedFrus = new ArrayList();
                        userData.put("EXCHANGED_FRUS", exchangedFrus);
                    }

                    exchangedFrus.add(fru);
                }
                fru.getProperties().put("EXCHANGED", Boolean.TRUE);
                // finish runs after the EXCHANGED flag is set, so it can see that flag.
                fru.finish(userData);

                PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire exchanged FRU: " + fru);
                PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire exchanged FRU properties: " + fru.getProperties());

                PETrace.petrace(userData, TRACE_MASKF, "We are on a pHMC, update exchanged FRUs");
                // Add the called-out part whose first location code matches the
                // exchanged FRU's location to the replaced parts list.

                String exchangedLocationCode = getOriginalFruLocation(fru);
				
                CommonPaFru cpf = null;

                // Linear search that stops at the first called-out part whose first location code,
                // trimmed, equals the exchanged location. For example, a location list of ["U1.P1
                // "] matches an exchanged location of "U1.P1". Only the first entry of each
                // location list is compared.
                if (calledOutFrus != null) {
                    Iterator fruit = calledOutFrus.iterator();
                    boolean foundMatch = false;
                    while (!foundMatch && fruit.hasNext()) {
                        cpf = (CommonPaFru) fruit.next();

                        if ((cpf.getLocationList() != null) && (cpf.getLocationList().size() > 0)) {
                            String calledOutLocation = (String) cpf.getLocationList().get(0);

                            if ((calledOutLocation != null) &&
                                    calledOutLocation.trim().equals(exchangedLocationCode)) {
                            	PETrace.petrace(userData, TRACE_MASKF, "ExchangeFru - marking location as exchanged: " + exchangedLocationCode);
                                cp.addReplacedPart(cpf);
                                foundMatch = true;
                            }
                        }
                    }
                    // The problem is saved only when a part matched: changed if the manager
                    // already knew it, otherwise add. Save errors are traced and ignored, so the
                    // remaining FRUs are still processed.
                    if (foundMatch) {
                        try {
                            if (realcp != null) {
                                pm.changed(cp);
                            } else {
                                pm.add(cp); // add fake problem
                            }
                        } catch (Exception toss) {
                            // catch & ignore any potential errors
                            PETrace.petrace(userData, TRACE_MASKF, "ExchangeFrus.fire, exception caught persisting " +
                                                                   "problem change. " + "Ignoring: " + toss);
                            PETrace.petrace(userData, TRACE_MASKF, toss);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception stops the loop, so FRUs later in the list are left unprocessed.
            PETrace.petrace(userData, TRACE_MASKT, "<-! ExchangeFrus.fire, exception caught: " + e);
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new EffectorException(e);
        }

        PETrace.petrace(userData, TRACE_MASKT, "<- ExchangeFrus.fire");
    }

	/**
	 * Supplies the exchange informational-only panel bean to the inherited logic.
	 */
	@Override
	protected TextOnlyDataBean getCommonInformationalOnlyBean() {
            return new PBCommonExchangeInformationalOnly();
	}

	/**
	 * Exchange uses the FRU's original location unchanged.
	 */
	@Override
	protected String getFruLocation(ServiceableElement fru) {
            return getOriginalFruLocation(fru);
	}
}
