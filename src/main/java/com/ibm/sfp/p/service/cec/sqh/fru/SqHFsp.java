/*
 * Drives the service-action steps for a CEC field-replaceable unit that acts as a redundant
 * service processor. The getNext*Bean methods give the panel framework one bean at a time: each
 * takes the previous bean and returns null when its sequence ends. displayServiceEffect asks the
 * hardware interface whether service in the unit's power domain is concurrent and records that
 * with setConcurrent. For non-concurrent service it asks the user to confirm that partitions are
 * deactivated, and otherwise switches the shared Context to DELAY. elementLevelDeactivate shows a
 * time-critical warning and runs the inherited deactivation only when delay is not chosen, while
 * vetoableChange rejects verification problems with two listed reference code prefixes.
 */
package com.ibm.sfp.p.service.cec.sqh.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.panel.PBCommonTimeCriticalWarningWithRadioButtons;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallCECFSPCard10;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHInstallCECFSPCard30;
import com.ibm.sfp.p.service.cec.sqh.panel.PBSqHRemoveCECFSPCard20;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonCecPartitionDeactivate;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.statetransition.Context;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Map;

public class SqHFsp extends DefaultCecFru
		implements com.ibm.sfp.p.service.cec.fru.RedundantFsp,
		VetoableChangeListener {
	private static final long serialVersionUID = 3093203670331445869L;

	/**
	 * Returns null for every bean, so no set-service-position panels are shown for this unit.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		return null;
	}

	/**
	 * The remove sequence has a single panel: a null previous bean starts it, and any other bean
	 * ends it.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSqHRemoveCECFSPCard20();
		else
			return null;
	}

	/**
	 * The install sequence has two panels: null yields the Card10 bean, Card10 yields Card30, and
	 * Card30 or any other bean returns null to end it.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {
		if (pb == null)
			return new PBSqHInstallCECFSPCard10();
		else if (pb instanceof PBSqHInstallCECFSPCard10)
			return new PBSqHInstallCECFSPCard30();
		else
			return null;
	}

	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
		return null;
	}

	public short getSide() {
		// The LOCATION property is required, because its value is cast and dereferenced with no
		// null check.
		String location = (String) getProperties().get("LOCATION");
		// a location ending in -C1 is side 2, everything else side 1
		short side = 1;
		if (location.endsWith("-C1"))
			side = 2;

		return side;
	}

	public void displayServiceEffect(Map userData)
			throws ServiceableElementException {

		PETrace.petrace(userData, "XRVPOOFT",
				"-> SqHFsp.displayServiceEffect()");
		String concurrency;

		try {
			// Queries the service effect of this unit's power domain; only the exact string
			// CONCURRENT marks the unit concurrent, and a null or any other value makes it
			// non-concurrent.
			concurrency = getHardwareInterface(userData).getServiceEffect(
					getPowerDomain(userData));

			if ((concurrency != null) && (concurrency.equals("CONCURRENT"))) {
				setConcurrent(true);
				PETrace.petrace(this.userData, "XRVPOOFF",
						"SqHFsp.displayServiceEffect() returned CONCURRENT");
			} else {
				setConcurrent(false);
				PETrace.petrace(this.userData, "XRVPOOFF",
						"SqHFsp.displayServiceEffect() returned NON-CONCURRENT");
			}

		} // try block closed

		catch (Exception e) {
			// Any failure in the query is traced and rethrown wrapped, so the method stops before
			// the confirmation panel is considered.
			PETrace.petrace(userData, "XRVPOOFT",
					"<-! SqHFsp.displayServiceEffect() exception caught: " + e);
			PETrace.petrace(userData, "XRVPOOFT", e);
			throw new ServiceableElementException(e);
		} // catch finished

		// The context comes from the instance's userData field, not the parameter; the panel below
		// appears only when user selection and overall status are both still CONTINUE and the
		// service is non-concurrent.
		Context context = (Context) this.userData.get("STS_CONTEXT");

		if (context.getVariable(
				"USER_SELECTION_VARIABLE")
				.getValue() == "CONTINUE"
				&& context
						.getVariable(
								"OVERALL_STATUS_VARIABLE")
						.getValue() == "CONTINUE" && !isConcurrent()) {

			GenericGui guiHandle = (GenericGui) userData
					.get("DISPLAY_HANDLE");

			TextAndRadiobuttonGroupDataBean bean = new PBCommonCecPartitionDeactivate();
			// The previous button is disabled before common substitutions are applied, so the user
			// cannot step back from this confirmation.
			bean.disablePreviousButton();
			bean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(bean);


			try {
				// replace shows the panel and returns the bean whose radio selection is read next,
				// which is why the result is reassigned and cast.
				bean = (TextAndRadiobuttonGroupDataBean) guiHandle.replace(
						"com.ibm.sfp.p.service.panel.res.CommonPanels", bean
								.getTemplateName(), bean, userData);
			} catch (Exception e) {
				PETrace.petrace(userData, "XRVPOOFT",
						"<-! guiHandle.replace exception caught: " + e);
				PETrace.petrace(userData, "XRVPOOFT", e);
				throw new ServiceableElementException(e);
			}

			// note: the following if-statement is unusual wrt the normal call
			// to isSecondRadioButtonSelected
			if (bean.isFirstRadioButtonSelected()) {
				// user confirmed partitions are deactivated, continue
				PETrace.petrace(userData, "XRVPOOFF",
						"-- user confirmed partitions are deactivated");
			} else {
				// Any answer other than the first radio button sets both context variables to
				// DELAY, leaving the service action marked delayed in the shared Context without
				// raising an error.
				try {
					context = (Context) userData.get("STS_CONTEXT");

					context.getVariable("USER_SELECTION_VARIABLE")
							.setValue("DELAY");

					context.getVariable("OVERALL_STATUS_VARIABLE")
							.setValue("DELAY");

				} catch (Exception exception) {
					PETrace
							.petrace(
									userData,
									"XRVPOOFT",
									"<-! SqHFsp.displayServiceEffect exception caught setting OVERALL_STATUS to DELAY: "
											+ exception);
					PETrace.petrace(userData, "XRVPOOFT", exception);
					throw new ServiceableElementException(
							"exception caught setting OVERALL_STATUS to DELAY: "
									+ exception);
				} //catch closed

			} //else closed

		} //if closed

		PETrace.petrace(userData, "XRVPOOFT",
				"<- SqHFsp.displayServiceEffect()");

	} //displayServiceEffect closed

    /**
     * perform hardware deactivation:
     * It first displays a time-critical warning asking the user whether
     * to continue or delay the current problem.
     * The second radio button (delay) changes the state transition
     * engine's state to "delay".
     *
     * Otherwise, this method calls the superclass's elementLevelDeactivate method.
     *
     */
    public void elementLevelDeactivate(Map userData) throws com.ibm.sfp.p.service.managedsystem.DeactivateException
    {
        PBCommonTimeCriticalWarningWithRadioButtons tcwPanelBean =
            new PBCommonTimeCriticalWarningWithRadioButtons();
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        try
        {
            tcwPanelBean = (PBCommonTimeCriticalWarningWithRadioButtons)
                    guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                            tcwPanelBean.getTemplateName(), tcwPanelBean, userData);
            // On delay, the inherited deactivation is skipped entirely, so the hardware is left as
            // it was.
            if (tcwPanelBean.isSecondRadioButtonSelected())
            {
                // user selected "delay".  This will be a delay
                Context context = (Context)userData.get("STS_CONTEXT");
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");

            }
            else
            {
                // Only the non-delay path reaches the inherited hardware deactivation.
                super.elementLevelDeactivate(userData);
            }
        }
        catch (Throwable t)
        {
            // Throwable is caught so that failures from the panel and from the inherited
            // deactivation alike surface as a DeactivateException; the original is kept only in
            // the message text and the trace.
            PETrace.petrace(userData, "XRVPOOFT",
                "<-! SqHFsp.elementLevelDeactivate exception caught displaying " +
                "PBCommonTimeCriticalWarningWithRadioButtons: " + t);
            PETrace.petrace(userData, "XRVPOOFT", t);
            throw new com.ibm.sfp.p.service.managedsystem.DeactivateException(
                "exception caught displaying " +
                "PBCommonTimeCriticalWarningWithRadioButtons: " + t);
        }
    }

	/*
	 * vetoes the change when the verification problem carries one of the
	 * reference codes expected after this service action.
	 */

	public void vetoableChange(PropertyChangeEvent evt)
			throws PropertyVetoException {

		PETrace.petrace(userData, "XRVPOOFT", "-> SqHFsp.vetoableChange");
		// The old value is preferred, and the new value is used only when the old one is null.
		Problem p = (Problem) evt.getOldValue();
		if (p == null) {
			p = (Problem) evt.getNewValue();
		} //if closed

		if ((p != null) && (p instanceof CommonProblem)) {
			CommonProblem verifyProblem = (CommonProblem) p;
			String verifyProblemRefCode = verifyProblem.getSRC();

			if (verifyProblemRefCode != null) {
				PETrace.petrace(userData, "XRVPOOFF",
						"SqHFsp.vetoableChange, verifyProblemRefCode = "
								+ verifyProblemRefCode);
				// A match on either prefix throws PropertyVetoException, which rejects the change;
				// a null SRC or any other code lets the change proceed.
				if (verifyProblemRefCode.startsWith("B7006981")
						|| verifyProblemRefCode.startsWith("B7006970")) {
					PETrace.petrace(userData, "XRVPOOFF",
							"<- SqHFsp expected refcode ignored: "
									+ verifyProblemRefCode);
					throw new PropertyVetoException(
							"SqHFsp expected refcode ignored: "
									+ verifyProblemRefCode, evt);
				} //if closed
			} //if closed

			else {
				PETrace
						.petrace(
								userData,
								"XRVPOOFF",
								"??? SqHFsp.vetoableChange, verifyProblemRefCode not specified");
			} //else closed
			PETrace.petrace(userData, "XRVPOOFT", "<- SqHFsp.vetoableChange");
		} //if closed

		else {
			// Null or non-CommonProblem values are only traced and never vetoed.
			PETrace
					.petrace(
							userData,
							"XRVPOOFF",
							"??? SqHFsp.vetoableChange, problem not specified, or not common problem");
		} //else closed
	} //vetoableChange closed

} //class SqHFsp closed
