// Stand-in for the console host: a caption and its value on a details panel.
package com.ibm.hwmca.xfw.panel;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

public class CaptionValuePairing implements Serializable {
    private final LocalizableText caption;
    private final PanelValue value;
    private int displayMode;

    public CaptionValuePairing(LocalizableText caption, PanelValue value) {
        this.caption = caption;
        this.value = value;
    }

    public LocalizableText getCaption() { return caption; }
    public PanelValue getValue() { return value; }
    public int getDisplayMode() { return displayMode; }
    public void setDisplayMode(int mode) { displayMode = mode; }
    public String toString() { return caption + ": " + value; }
}
