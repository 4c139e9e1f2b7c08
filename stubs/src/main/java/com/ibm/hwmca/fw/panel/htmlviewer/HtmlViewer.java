// Stand-in for the console host: shows a page of the documentation viewer; the text console
// prints the page it would open (the public targetUrl field of the parameters, if any).
package com.ibm.hwmca.fw.panel.htmlviewer;

public class HtmlViewer {
    public void show(Object parms) {
        String url = String.valueOf(parms);
        try {
            url = String.valueOf(parms.getClass().getField("targetUrl").get(parms));
        } catch (Exception e) {
            // parameters without a target URL: show what they say of themselves
        }
        System.out.println("[documentation] " + url);
    }
}
