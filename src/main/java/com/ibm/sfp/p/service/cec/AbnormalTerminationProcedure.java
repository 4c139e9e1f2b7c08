package com.ibm.sfp.p.service.cec;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.InitialSystemState;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.FspCommandException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.panel.TextOnlyOKButtonDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends a service action on a part that failed part way: it frees the power domain of the part
 * that a concurrent action locked, puts back the IPL parameters the managed system had when the
 * action began, and tells the user that the action was ended. The FRU procedures run it when a
 * hardware step fails or when the action is delayed.
 */
public class AbnormalTerminationProcedure
{
    private static final String TRACE_MASKT = "XRVABTMT";

    private final String  locationCode;
    private final boolean canCancel;

    /**
     * A termination that the user may still cancel (the service lock was not yet used).
     */
    public AbnormalTerminationProcedure(Map userData, String locationCode) throws ServiceableElementException
    {
        this(userData, locationCode, true);
    }

    /**
     * @param locationCode the location code of the part being serviced
     * @param canCancel    true while the action has not yet changed the hardware, so that it can
     *                     be cancelled rather than ended
     */
    public AbnormalTerminationProcedure(Map userData, String locationCode, boolean canCancel)
        throws ServiceableElementException
    {
        // The location code names the lock to release and fills the panel text, so without it
        // nothing could be undone.
        if (locationCode == null)
            throw new ServiceableElementException("no location code for the abnormal termination procedure");
        this.locationCode = locationCode;
        this.canCancel = canCancel;
        PETrace.petrace(userData, TRACE_MASKT, "AbnormalTerminationProcedure for " + locationCode + " canCancel=" + canCancel);
    }

    /**
     * Undoes what the service action changed on the managed system.
     *
     * @param initialState      the state of the system when the action began; null when it was
     *                          not read, and then the IPL parameters are left as they are
     * @param connectionTimeout how long to wait for the console's connection to the service
     *                          processor (0: do not wait)
     * @param concurrent        true when the part was serviced with the system running, so that
     *                          its power domain is locked
     */
    public void terminateServiceAction(Map userData, InitialSystemState initialState, int connectionTimeout,
                                       boolean concurrent) throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> terminateServiceAction " + locationCode + " initialState=" + initialState
                        + " concurrent=" + concurrent);
        // With no connection nothing is undone, the ABNORMAL_TERMINATION entry is not set and no
        // panel is shown.
        if (!RVInterfaceUtils.isHmcConnectedToManagedSystem(connectionTimeout, userData)) {
            PETrace.petrace(userData, TRACE_MASKT, "<- terminateServiceAction: no connection to the managed system, nothing undone");
            return;
        }
        FlexibleServiceProcessor fsp = RVInterfaceUtils.getFspInterface(userData);
        StringBuffer undone = new StringBuffer();

        // The lock is released before the IPL parameters are restored; a failed release is only
        // traced, since the action may have failed before taking it.
        if (concurrent) {
            try {
                fsp.releasePowerDomainServiceLock(locationCode);
                undone.append("power domain lock released; ");
            } catch (FspCommandException e) {
                // the action may have failed before the lock was taken
                PETrace.petrace(userData, TRACE_MASKT, "power domain lock of " + locationCode + " not released: " + e);
            }
        }
        // A failed restore throws, so the system could keep the action's IPL parameters, and the
        // user data entry and panel are skipped.
        if (initialState != null && initialState.getPlatformIplParameters() != null) {
            try {
                fsp.setPlatformIplParameters(initialState.getPlatformIplParameters());
                undone.append("IPL parameters restored; ");
            } catch (FspCommandException e) {
                PETrace.petrace(userData, TRACE_MASKT, "IPL parameters not restored: " + e);
                throw new ServiceableElementException(e);
            }
        }
        // Records in the user data which part's action was ended.
        userData.put("ABNORMAL_TERMINATION", locationCode);
        showTerminated(userData);
        PETrace.petrace(userData, TRACE_MASKT, "<- terminateServiceAction: " + undone);
    }

    /**
     * Tells the user that the service action was ended (or cancelled) at this part.
     */
    private void showTerminated(Map userData)
    {
        Object handle = userData.get("DISPLAY_HANDLE");
        // Without a GUI handle in the user data, no panel is shown.
        if (!(handle instanceof GenericGui))
            return;
        Map subs = new HashMap();
        subs.put("locationCode", locationCode);
        TextOnlyOKButtonDataBean bean = new TextOnlyOKButtonDataBean();
        // canCancel chooses between the cancelled and the terminated wording.
        bean.setText(RVUtility2.getString(canCancel ? "ServiceActionCancelled.text" : "ServiceActionTerminated.text", subs));
        try {
            ((GenericGui) handle).replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        } catch (HException e) {
            // A panel that cannot be shown does not fail the termination, which has already been
            // done.
            PETrace.petrace(userData, TRACE_MASKT, "termination panel not shown: " + e);
        }
    }
}
