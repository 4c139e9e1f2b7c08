/*
 * Informational panel that shows one fixed localized text after the base load, hiding its help and
 * cancel buttons.
 */
package com.ibm.sfp.p.service.cec.hv8.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

public class PBHV8RackRestoreSystemSettings140 extends TextOnlyDataBean {
    public void load() {
        super.load();
        setText(getString("_eclipzhv8.HV8RackRestoreSystemSettings140.text")); //$NON-NLS-1$
        hideHelpButton();
        hideCancelButton();
    }
}
