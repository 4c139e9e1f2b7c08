package com.ibm.sfp.p.service.cec.hv4.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Asks: Which operating system owns the disk controller of the cache battery pack. Choices: i5/OS; AIX; Linux
 */
public class PBHV4RemoveCacheBatteryPackOSSelect extends TextAnd3RadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    public void load() {
        super.load();
        setText(getString("_eclipzhv4.HV4RemoveCacheBatteryPackOSSelect.text"));
        // Button n gets selection n. Reordering these calls or keys changes which button stands
        // for i5/OS, AIX or Linux.
        setRadioButton1Title(getString("_eclipzhv4.HV4RemoveCacheBatteryPackOSSelect.selection1"));
        setRadioButton2Title(getString("_eclipzhv4.HV4RemoveCacheBatteryPackOSSelect.selection2"));
        setRadioButton3Title(getString("_eclipzhv4.HV4RemoveCacheBatteryPackOSSelect.selection3"));
    }
}
