// Stand-in for the console host: hands out the documentation viewer.
package com.ibm.hwmca.fw.panel.htmlviewer;

public class ViewerFactory {
    public static HtmlViewer getViewer() {
        return new HtmlViewer();
    }
}
