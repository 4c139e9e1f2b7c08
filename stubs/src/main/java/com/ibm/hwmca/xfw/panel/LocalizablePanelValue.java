// Stand-in for the console host: a panel value taken from a text bundle.
package com.ibm.hwmca.xfw.panel;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Locale;

public class LocalizablePanelValue implements PanelValue {
    private final LocalizableText text;

    public LocalizablePanelValue(LocalizableText text) { this.text = text; }

    public String getBundleName() { return text == null ? null : text.getBundleName(); }
    public String getKey() { return text == null ? null : text.getKey(); }
    public String toString() { return text == null ? "" : text.toString(); }
    public String toString(Locale locale) { return text == null ? "" : text.getText(locale); }
}
