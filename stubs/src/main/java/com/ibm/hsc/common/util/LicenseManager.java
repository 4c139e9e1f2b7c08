// Stand-in for the console host: the data of the licence panel (whether it is read-only, the
// texts it shows). Acceptance is decided by the user on the panel.
package com.ibm.hsc.common.util;

public class LicenseManager {
    private final Boolean readOnly;
    private final Object licenseText;
    private final Object title;

    public LicenseManager(Boolean readOnly, Object licenseText, Object title) {
        this.readOnly = readOnly;
        this.licenseText = licenseText;
        this.title = title;
    }

    public boolean isReadOnly() {
        return readOnly != null && readOnly.booleanValue();
    }

    public Object getLicenseText() {
        return licenseText;
    }

    public Object getTitle() {
        return title;
    }
}
