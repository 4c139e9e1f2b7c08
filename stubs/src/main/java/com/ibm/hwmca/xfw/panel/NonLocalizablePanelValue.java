// Stand-in for the console host: a panel value shown as it is.
package com.ibm.hwmca.xfw.panel;

public class NonLocalizablePanelValue implements PanelValue {
    private final String value;

    public NonLocalizablePanelValue(String value) { this.value = value; }

    public String getValue() { return value; }
    public String toString() { return value; }
}
