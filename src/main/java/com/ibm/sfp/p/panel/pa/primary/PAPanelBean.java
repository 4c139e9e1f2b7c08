package com.ibm.sfp.p.panel.pa.primary;

/**
 * The problem analysis panel shown when a problem is first reported: the user may request
 * service, decline it, delete the message or look at the sense data. OK and the
 * service-information buttons belong to the service history variant and are hidden here.
 */
public class PAPanelBean extends com.ibm.sfp.p.panel.pa.PAPanelBean {

    private static final long serialVersionUID = -7300429168212334113L;

    /**
     * Defaults: the sense button is hidden and service may be requested.
     */
    private boolean hasSense = false;
    private boolean allowService = true;

    public PAPanelBean() {
        // These constructs belong to the service history variant.
        DISABLED_CONSTRUCTS = new String[] { "OkButton", "DisplayServiceInfoButton", "DetailButton" };
    }

    /** True when the problem has sense data, which the sense button shows. */
    public void setHasSense(boolean hasSense) {
        this.hasSense = hasSense;
    }

    /** False when service may not be requested for the problem. */
    public void setAllowService(boolean allowService) {
        this.allowService = allowService;
    }

    public void prepare() {
        // Runs first so the two settings below are applied after whatever the common prepare()
        // sets.
        super.prepare();
        // Both flags are read only here, so setters called after prepare() take effect at the next
        // prepare().
        userTaskManager.setShown(getMountPrefix() + "DisplaySenseButon", hasSense);
        userTaskManager.setEnabled(getMountPrefix() + "RequestServiceButton", allowService);
    }
}
