/*
 * Service panel that loads the SqIHServicePosition10 image and its matching localized text, and
 * hides the help and cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHServicePosition10 extends TextAndGraphicDataBean {

    public void load() {
        super.load();
        setGraphic("com/ibm/sfp/p/service/images/SqIHServicePosition10.gif");
        setText(getString("_squadih.SqIHServicePosition10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
