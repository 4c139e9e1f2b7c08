/*
 * Decides whether a repair at a power-domain location can run concurrently, allowing only problem
 * repair or FRU replacement. getServiceEffect issues a service-effect command and finds the
 * returned row whose location code matches. It maps that row's concurrent-repair code to
 * "CONCURRENT" or "NON_CONCURRENT". Each refusal builds a message bean and passes it to doRetry,
 * whose answer decides whether the whole query runs again. getFruStateText turns the row's status
 * bits into text for the general refusal message.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.panel.ResultsAnd3ButtonGroupDataBean;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.BitSet;
import java.util.Map;

abstract public class PICECRepairOnlyConcurrentMaintenance extends PICECConcurrentMaintenance {

    public PICECRepairOnlyConcurrentMaintenance(String hostName, 
						String cecName,
						boolean isMtmsName,
						String version,
						ServiceableElement serviceableElement, 
						Map userData) throws ServiceableElementMaintenanceException 
    {
	// Arguments go to PICECConcurrentMaintenance unchanged; the constructor adds no state.
	super(hostName, cecName, isMtmsName, version, serviceableElement, userData);
    }

	/**
	 * The loop ends after a single pass in any of these cases: delay_ or exited_ is set, the
	 * property bean is null, or no row matches the location. The method then returns the value set
	 * at the start or on the previous pass.
	 */
	public String getServiceEffect(String powerDomainLocation)
		throws ServiceableElementMaintenanceException
	{
		String returnValue = "CONCURRENT";
		// done is reset to true on each pass, and only a retry answer from doRetry clears it,
		// which reissues the command to get fresh data.
		boolean done = true;
		do {
				done = true;
				DisplayServiceEffectGeneral displayServiceEffect = new DisplayServiceEffectGeneral(powerDomainLocation);
				PropertyBean pb = displayServiceEffect.processCMCommand(true, true).getPropertyBean();
				String rvType = (String)userData.get("rvType");
				if (!delay_ && !exited_ && pb != null) {
						PETrace.petrace(userData, "XRVCMWRT", "===> PB size=" + pb.size() + " ," + pb.toString());
						PETrace.petrace(userData, "XRVCMWRT", "===> RC=" + pb.getProperty("RC"));
						PETrace.petrace(userData, "XRVCMWRT", "===> FRU_TYPE=" + pb.getProperty("FRU_TYPE"));
						PropertyBean resultsBean = (PropertyBean) pb.getProperty("REPEATED_DATA");
						short cmRepairAvail = 0;
						PETrace.petrace(userData, "XRVCMWRT", "REPEATED size=" + resultsBean.size());
						BitSet statusBitSet;
						for (int i = 0; i < resultsBean.size(); i++) {
								PETrace.petrace(userData, "XRVCMWRT", "Data " + i + ":");
								String locationCode = (String) resultsBean.getProperty("LOC_CODE", i);
								PETrace.petrace(userData, "XRVCMWRT", "   LOC_CODE = " + locationCode);
								// Rows for other locations are only traced; the first matching row
								// decides the outcome, and the break below stops the scan.
								if (locationCode != null && locationCode.equals(powerDomainLocation)) {
										PETrace.petrace(userData, "XRVCMWRT", "found matching location code in return data");
										cmRepairAvail = (Short) resultsBean.getProperty("CONC_REPAIR_AVAIL_MOD", i);
										PETrace.petrace(userData, "XRVCMWRT", "   CONC_REPAIR_AVAIL_MOD = " + cmRepairAvail);
										statusBitSet = (BitSet) resultsBean.getProperty(getStatusBitMask(), i);
										// The action type is checked before the repair code, so
										// any action other than REPAIR_PROBLEM or REPLACE_FRU
										// yields NON_CONCURRENT even when the code is PROCEED.
										if (!rvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) && !rvType.equals(ServiceActionType.REPLACE_FRU.toString())) {
                                        	returnValue = "NON_CONCURRENT";
                                        	ResultsAnd3ButtonGroupDataBean bean = beanSetup("The service action " + rvType + " is NOT supported on this FRU type.");
											done = !doRetry(bean, powerDomainLocation);
											break;
                                    	}

										// Example: a code equal to PROCEED gives CONCURRENT with
										// no prompt, done stays true, and the method returns after
										// this pass.
										if (cmRepairAvail == PROCEED) {
												returnValue = "CONCURRENT";
												PETrace.petrace(userData, "XRVCMWRT", "!!! CONCURRENT REPAIR/REPLACE ALLOWED !!!");
										} else if (cmRepairAvail == OTHER_REPAIR_REQUIRED_FIRST) {
												ResultsAnd3ButtonGroupDataBean bean = beanSetup("Concurrent FRU exchange not allowed. Another resource of this type must be repaired first.");
												// The second radio choice is disabled before the
												// prompt, so only the remaining choices can be
												// picked in this case.
												bean.disableControl("RadioButton2");
                                                done = !doRetry(bean, powerDomainLocation);
                                                returnValue = "NON_CONCURRENT";
										} else if (cmRepairAvail == IN_PROGRESS) {
												returnValue = "NON_CONCURRENT";
												ResultsAnd3ButtonGroupDataBean bean = beanSetup("There is a pending concurrent maintenance operation which must be completed before continuing this concurrent maintenance operation.");
                                                done = !doRetry(bean, powerDomainLocation);
										} else {
												returnValue = "NON_CONCURRENT";
												ResultsAnd3ButtonGroupDataBean bean = beanSetup("Concurrent FRU exchange not allowed.\n\nFRU state:\n" + getFruStateText(statusBitSet));
												done = !doRetry(bean, powerDomainLocation);
										}
										break; // found the one we care about
								}
						}
				}
		} while (!done);
		return returnValue;
	} // end of method getServiceEffect

	/**
	 * @see PICECConcurrentMaintenance#getFruStateText(BitSet)
	 */
	protected String getFruStateText(BitSet statusBitSet)
	{
		// Builds four labelled lines, one per status bit, each indented two spaces and ending in a
		// newline. For example, with only PRESENT and FUNCTIONAL set, it reads Yes, Yes, No, No.
		String stateString = "";
		stateString = stateString + "  Present: ";
		if (statusBitSet.get(PRESENT)) stateString = stateString + "Yes\n";
		else stateString = stateString + "No\n";
		stateString = stateString + "  Functional: ";
		if (statusBitSet.get(FUNCTIONAL)) stateString = stateString + "Yes\n";
		else stateString = stateString + "No\n";
		stateString = stateString + "  Concurrent repair allowed: ";
		if (statusBitSet.get(REPAIR_ALLOWED)) stateString = stateString + "Yes\n";
		else stateString = stateString + "No\n";
		stateString = stateString + "  Concurrent maintenance disabled: ";
		if (statusBitSet.get(CONC_MAINT_DISABLED)) stateString = stateString + "Yes\n";
		else stateString = stateString + "No\n";
		PETrace.petrace(userData, "XRVCMWRF", "FRU state:\n" + stateString);
		return stateString;
	} 
} 

// end of PICECRepairOnlyConcurrentMaintenance class
