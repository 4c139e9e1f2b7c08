package com.ibm.sfp.p.panel.pa.manual;

/**
 * Class for Bean for Trace data panel of W item
 */
public class TracewBean extends TracetBean {
	/**
	 * IDs of the constructs to be hidden on this panel
	 */
	protected String			DISABLED_CONSTRUCTS[]	= null;
	
	/**
	 * Initializes the DISABLED_CONSTRUCTS for TracewBean.
	 */
	public TracewBean() {
		// The heading is hidden on this panel. The field declared here is this class's own list of
		// constructs to hide.
		DISABLED_CONSTRUCTS = new String[] {
				"HeadingLabel"};
	}
	
	
    /**
     * Initialize panel bean
     */
    @Override
    public void prepare() {
        // This replaces the empty parent prepare(), so hiding happens on every mount.
        disableConstructs();
    }

    /**
     * Hides the constructs listed in DISABLED_CONSTRUCTS.
     */
    protected void disableConstructs() {
        for (int i = 0; DISABLED_CONSTRUCTS != null
                && i < DISABLED_CONSTRUCTS.length; i++) {
            // The mount prefix scopes each ID to this panel instance.
            userTaskManager.setShown(getMountPrefix()
                    + DISABLED_CONSTRUCTS[i], false);
        }    
    }
    
}
