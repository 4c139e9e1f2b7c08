/*
 * Service panel that loads the rear-locations image and the text under
 * _squadih.SqIHRemoveVPDCard10.text, and hides the help and cancel buttons.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndWideGraphicDataBean;

public class PBeclipzIHRemoveVPDCardWithPowerOff10 extends
        TextAndWideGraphicDataBean {

    public void load() {
        super.load();
        setGraphic("com/ibm/sfp/p/service/images/SqIHRearLocations.gif");
        setText(getString("_squadih.SqIHRemoveVPDCard10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
