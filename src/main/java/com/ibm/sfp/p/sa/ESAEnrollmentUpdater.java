package com.ibm.sfp.p.sa;

import com.ibm.hwmca.base.custinfo.CustomerInfoEvent;
import com.ibm.hwmca.base.custinfo.CustomerInfoListener;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.rsf.sas.ChangePasswordSchedulable;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rcs.sas.ClientLocation;
import com.ibm.hwmca.fw.rcs.sas.CompanyIdentifier;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.schedops.HMCSchedulable;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;
import com.ibm.hwmca.fw.schedops.SchedulableException;
import com.ibm.hwmca.fw.schedops.SchedulableLoggingHelper;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.schedops.SchedulerException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for customer info changes and schedules one delayed operation that resubmits enrollment
 * data for the HMC and every CEC.
 */
public class ESAEnrollmentUpdater implements CustomerInfoListener,
		ServiceAgentAttr, ESATrace, HMCSchedulable {
	  private static final String CLASS_NAME = "[ESAEnrollmentUpdater] ";
	
	/**
	 * 5 * 60 = 300 seconds; it is multiplied by 1000 below to get the 300000 ms start offset.
	 */
	final private static int ENROLLMENT_UPDATE_DELAY = 5 * 60; // in seconds

	private transient SchedulableLoggingHelper itsLogHelper = null;

	public ESAEnrollmentUpdater(PersistentData data) {
		setLogHelper(new SchedulableLoggingHelper());
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> ESAEnrollmentUpdater( PersistentData )");
	}

	public ESAEnrollmentUpdater() {
		setLogHelper(new SchedulableLoggingHelper());
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<> ESAEnrollmentUpdater()");
	}

	/**
	 * Schedule an instance of this class to perform the enrollment update
	 * after a delay. Any scheduled operations of this kind are removed first,
	 * so that only one of these is in the scheduler at any point in time.
	 * 
	 * @param event
	 *            The customer info change, attached to the scheduled
	 *            operation.
	 */
	public void customerInfoChanged(CustomerInfoEvent event) {
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-->customerInfoChanged!");

		OperationTarget target = null;
		target = HMC.getHMC();

		HMCScheduler scheduler = null;
		scheduler = HMCScheduler.getHMCScheduler();

		// A new instance serves both as the lookup key for existing operations of this kind and as
		// the operation that gets scheduled.
		Schedulable operation = new ESAEnrollmentUpdater();

		//
		// If any existing schedops of the kind, they will be deleted regardless
		// if the enrollment changes
		//
		List scheduledOpsList = null;

		// If the lookup fails, the list stays null, nothing is removed, and a new operation is
		// still added.
		try {
			scheduledOpsList = scheduler.getScheduledOperations(target,
					operation);
		} catch (SchedulerException e) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "Caught exception getting scheduled ops of interest: "
							+ e);
		}

		if (null != scheduledOpsList) {
			int numOps = scheduledOpsList.size();
			Trace.trace(TRACE_MASKF, CLASS_NAME + numOps + " scheduled ops to remove");

			//
			// We have to assume that all the ops in the list need to be
			// removed. We cannot attempt to filter by anything in the schedule
			// since any two or more, in theory, could be using the same
			// schedule.
			//
			// This should be a list of 0 or 1.
			for (int i = 0; i < numOps; i++) {
				ScheduledOperation so = (ScheduledOperation) scheduledOpsList
						.get(i);
				if (so != null) {
					try {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "Removing an ESAEnrollmentUpdater schedop");
						scheduler.removeScheduledOperation(so);
					} catch (SchedulerException e) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "Caught exception removing schedop: "
										+ e);

					}
				}
			}
		}

		// Example: a change at time T starts the update at T + 300000 ms, so a burst of changes
		// within five minutes leads to a single update.
		long start = new java.util.Date().getTime() + ESAEnrollmentUpdater.ENROLLMENT_UPDATE_DELAY * 1000;

		Date startTime = new Date(start);

		// start after the update delay and run only once
		Schedule schedule = new Schedule(startTime,
				60000L,
				1L, 1L);

		// Failures while adding are only traced, so a customer info change can end without any
		// update being scheduled.
		try {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "Adding an ESAEnrollmentUpdater schedop");

			ScheduledOperation schedop = new ScheduledOperation(target,
					operation, schedule, event);
			scheduler.addScheduledOperation(schedop);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "Caught exception adding schedop: " + e);
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<--customerInfoChanged");
	}

	/**
	 * HMC schedops framework callback. Update the enrollment of the HMC and
	 * of every known CEC.
	 * 
	 * @param schedop
	 *            The scheduled operation being performed.
	 * @return always null.
	 * 
	 * @throws SchedulableException
	 *             Generic SDR exception.
	 */
	public Object performScheduledOperation(ScheduledOperation schedop)
			throws SchedulableException {

		String LABEL = "ESAEnrollmentUpdater.performScheduledOperation() ";

		try {
			Trace.trace(TRACE_MASKT, CLASS_NAME + "-->performScheduledOperation");

			ArrayList<String[]> targets = new ArrayList<String[]>();

			// Adding HMC
			HMC hmc = HMC.getHMC();
			String[] hmcTarget = { hmc.getEntitledMachineType(),
					hmc.getEntitledMachineModel(), hmc.getEntitledMachineSerial() };
			// The HMC must sit at index 0, because updateEnrollment treats index 0 as the HMC and
			// uses local credentials for it.
			targets.add(0, hmcTarget);

			// Adding CECS
			Map[] cecMap = ServiceAgentUtils.getSystemInfo();
			if (cecMap != null) {
				for (int i = 0; i < cecMap.length; i++) {
					Map tmpMap = cecMap[i];
					String type_model = (String) tmpMap.get("type_model");
					// type_model is split on "-" or "_", so "2964-N30" gives type "2964" and model
					// "N30". A missing value or one with no separator is skipped.
					String mtypemodel[] = (type_model != null) ? type_model.split("-|_") : new String[0];
					if (mtypemodel.length < 2) {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "invalid machType machModel: " + type_model);
						continue;
					}
					String type = mtypemodel[0];
					String model = mtypemodel[1];
					String serial = (String) tmpMap.get("serial_num");
					String name = (String) tmpMap.get("name");

					String[] cecTarget = { type, model, serial, name };

					targets.add(cecTarget);
				}

			}

			// Now that we have all the targets, let do the updates
			updateEnrollment(targets, schedop);
			Trace.trace(TRACE_MASKT, CLASS_NAME + "<--performScheduledOperation");

			return null;
		} catch (SchedulableException expected) {
			throw expected;
		} catch (Error badThing) {
			getLogHelper().logException(schedop, LABEL + "BAD THING<br/>",
					badThing);
			SchedulableException redo = new SchedulableException(badThing);
			throw redo;
		} catch (RuntimeException codeProblem) {
			getLogHelper().logException(schedop, LABEL + "CODE PROBLEM<br/>",
					codeProblem);
			SchedulableException redo = new SchedulableException(codeProblem);
			throw redo;
		} catch (Throwable disaster) {
			getLogHelper().logException(schedop, LABEL + "DISASTER<br/>",
					disaster);
			SchedulableException redo = new SchedulableException(disaster);
			throw redo;
		}
	}

	/**
	 * Update the enrollment of each target
	 * 
	 * @param targets
	 *            type, model and serial of each target (plus the name for a
	 *            CEC); the HMC comes first
	 * @param schedop
	 *            the scheduled operation being performed
	 * 
	 * @throws SchedulableException
	 *             Generic SDR exception.
	 */
	private void updateEnrollment(ArrayList<String[]> targets,
			ScheduledOperation schedop) throws SchedulableException {

		String LABEL = "ESAEnrollmentUpdater.updateEnrollment() ";

		String enrollmentUpdateXML = null;
		Trace.trace(TRACE_MASKT, CLASS_NAME + "-->updateCECEnrollment");

		for (int i = 0; i < targets.size(); i++) {
			String type = targets.get(i)[0];
			String model = targets.get(i)[1];
			String serial = targets.get(i)[2];
			// Key used only for tracing, in the form type-model*serial, for example
			// "2964-N30*ABC".
			String target = type + "-" + model + "*" + serial;
			Trace.trace(TRACE_MASKF, CLASS_NAME + "updateEnrollment for: " + target);
			String tempCredString = null;
			// Any failure while getting credentials or building the XML stops the whole loop, so
			// the targets after it are not updated.
			try {
				// Get creds
				if (i == 0) {// HMC local creds
					SysInfo sysInfo = CredentialUtils.getLocalCredentials();
					if (null != sysInfo) {
						tempCredString = sysInfo.toString();
						// The XML is built only when local credentials exist; if they don't, it
						// stays null and the HMC is skipped.
						enrollmentUpdateXML = createEnrollmentUpdateXML(null);
					}
				} else { // CECs

					// Now, we get CEC cred
					tempCredString = ServiceAgentUtils.getCecCredential(type,
							model, serial);
					String cecName = targets.get(i)[3];
					enrollmentUpdateXML = createEnrollmentUpdateXML(cecName);
				}
			} catch (Exception e) {
				getLogHelper().logException(schedop, LABEL, e);
				throw new SchedulableException(e);
			}

			// enrollmentUpdateXML carries over from the previous loop pass, so this null check
			// only catches a bad XML build on the current target if that build returns null.
			if (tempCredString == null) {
				Trace.trace(TRACE_MASKT, CLASS_NAME, "target " + target + " not enrolled, skipping...");
			} else if (enrollmentUpdateXML == null) {
				Trace.trace(TRACE_MASKT, CLASS_NAME, "target " + target + ": bad XML, skipping...");
			} else {
				// Create SDR objects

				SdrRequestBody sdrRB = new SdrRequestBody();
				ESAsdrRequest sdrRequest = new ESAsdrRequest();
				sdrRequest.requestType = "Enrollment_Update";
				sdrRB.setUserAttachement(sdrRequest);

				// The HMC request is sent as a console request with its own machine information; a
				// CEC request reports the CEC's type, model and serial.
				if (i == 0) {
					// Setting as console request
					sdrRB.setConsoleRequest(true);
					sdrRB.initializeMachineInformation();
				} else {
					RsfMachineInfo myMachine = new RsfMachineInfo(type, model,
							serial);
					sdrRB.setReportingMachineInfo(myMachine);
				}

				// creating the HTTP request to update enrollment

				SdrHttpRequest enrollmentUpdate = new SdrHttpRequest(
						enrollmentUpdateXML, null);
				sdrRB.addRequest(enrollmentUpdate);

				ServiceAgentUtils.SdrSubmit(sdrRB, "Enrollment_Update",
						"SaEnrollUpd", null);

			}
		}

		Trace.trace(TRACE_MASKT, CLASS_NAME + "<--updateCECEnrollment");

	}

	private String createEnrollmentUpdateXML(String CECmodelMachine) {

		final String methodName = "createEnrollmentUpdateXML";
		Trace.trace(TRACE_MASKT, CLASS_NAME + "<>" + methodName);

		CompanyIdentifier ci = null;
		/*
		 * If the updateEnollment is for a CEC is will be different than this
		 * current HMC. At this point, the companyNameForSystem has to reflect
		 * the CEC 's one.
		 */
		ci = CredentialUtils.getLocalCompanyIdentifier(); // same with HMC !
		// The local company identifier is used, with companyNameForSystem replaced by the CEC name
		// when one is given; for the HMC it stays unchanged.
		if (CECmodelMachine != null) {
			ci.companyNameForSystem = CECmodelMachine;
		}

		ClientLocation cl = CredentialUtils.getLocalClientLocation();

		Map<String, String> xmlParms = new HashMap<String, String>();
		xmlParms.put("-CompanyIdentifier", ci.toXml());
		xmlParms.put("-ClientLocation", cl.toXml());

		return ServiceAgentUtils.ESAProcessXMLRequest(
				12, xmlParms);
	}

	private SchedulableDescriptor descriptor = null;

	public SchedulableDescriptor getDescriptor() {

		if (descriptor == null) {
			// Uses ChangePasswordSchedulable's descriptor, created on first use and cached
			// afterwards.
			descriptor = new ChangePasswordSchedulable.Descriptor();
		}
		return descriptor;
	}

	public PersistentData getPersistentData() {
		// Nothing is stored for this schedulable; both constructors ignore their state.
		return new PersistedData();
	}

	private void setLogHelper(SchedulableLoggingHelper logHelper) {
		this.itsLogHelper = logHelper;
	}

	private SchedulableLoggingHelper getLogHelper() {
		return this.itsLogHelper;
	}

	private static class PersistedData implements PersistentData {

		private static final long serialVersionUID = -3220717432857281238L;
	}

	/**
	 * This schedulable is not carried forward as upgrade data.
	 */
	public boolean isUpgradeData() {
		return false;
	}
}
