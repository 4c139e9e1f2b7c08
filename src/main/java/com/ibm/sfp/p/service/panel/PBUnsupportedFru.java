/*
 * Text-only panel showing the unsupported part message, with the Help, Cancel and Previous buttons
 * hidden.
 */
package com.ibm.sfp.p.service.panel;

public class PBUnsupportedFru extends TextOnlyDataBean {

    private static final long serialVersionUID = 5549218239504177573L;

    public PBUnsupportedFru() {
    }

    public void load() {
    	super.load();
        setText(getString("UnsupportedFru.text"));
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }
}
