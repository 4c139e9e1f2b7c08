package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * The step of a node add that is done by following the installation instructions of the new
 * node.
 */
public class PBNodeAddTextPlaceholder10 extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        // Title and text both come from the NodeAddTextPlaceholder10 keys; no buttons are hidden.
        setPanelTitle(getString("NodeAddTextPlaceholder10.title"));
        setText(getString("NodeAddTextPlaceholder10.text"));
    }
}
