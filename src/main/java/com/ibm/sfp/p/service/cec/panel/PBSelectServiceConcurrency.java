package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the part is to be serviced with the system running (first choice) or with the
 * system powered off (second choice).
 */
public class PBSelectServiceConcurrency extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setPanelTitle(getString("SelectServiceConcurrency.title"));
        setText(getString("SelectServiceConcurrency.text"));
        // Swapping these two keys would swap whether the caller takes an answer as running or as
        // powered off.
        setRadioButton1Title(getString("SelectServiceConcurrency.selection1"));
        setRadioButton2Title(getString("SelectServiceConcurrency.selection2"));
    }
}
