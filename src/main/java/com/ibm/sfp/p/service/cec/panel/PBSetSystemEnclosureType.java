package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

/**
 * Asks to set the system enclosure type through the service processor's web interface after the
 * part that holds it was replaced; the text is named by the part's procedure.
 */
public class PBSetSystemEnclosureType extends TextOnlyDataBean {

    static final long serialVersionUID = 1L;

    private final String textKey;

    /** @param inTextKey the key of the panel text in the panel bundle */
    public PBSetSystemEnclosureType(String inTextKey) {
        // Nothing checks the key here; it is first looked up in load(), in the panel bundle.
        textKey = inTextKey;
    }

    public void load() {
        super.load();
        setPanelTitle(getString("SetSystemEnclosureType.title"));
        // Only the text varies by part; the title key is fixed for all callers.
        setText(getString(textKey));
    }
}
