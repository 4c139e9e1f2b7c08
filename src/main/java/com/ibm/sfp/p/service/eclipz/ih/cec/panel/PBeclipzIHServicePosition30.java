/*
 * Service panel that loads the SqIHServicePosition30 image and its matching localized text, and
 * hides the help and cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBeclipzIHServicePosition30 extends TextAndGraphicDataBean {

    public void load() {
        super.load();
        setGraphic("com/ibm/sfp/p/service/images/SqIHServicePosition30.gif");
        setText(getString("_squadih.SqIHServicePosition30.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
