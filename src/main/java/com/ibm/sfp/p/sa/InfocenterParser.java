/*
 * Collects the text of an HTML page's message-explanation section while a Swing HTML parser walks
 * the page. A div start tag whose class is exactly "section section msgExplanation" starts
 * capture, the next div end tag stops it, and text seen in between is appended. getExplanation
 * returns null if nothing was captured.
 */
package com.ibm.sfp.p.sa;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class InfocenterParser extends HTMLEditorKit.ParserCallback {
    private boolean inExplanation = false;
    private String explanation = null;
    @Override
    public void handleStartTag (HTML.Tag t, MutableAttributeSet a, int pos) {
        /*
         * This looks for the div tag with class attribute
         * value="section section msgExplanation".
         */
        if (t == HTML.Tag.DIV) {
            String attr = (String)a.getAttribute(HTML.Attribute.CLASS);
            if (attr!=null && attr.equals("section section msgExplanation")) {
                this.inExplanation = true;
            }
        }

    }

    @Override
    public void handleEndTag (HTML.Tag t, int pos)  {

        // Any closing div ends capture, so a div nested inside the section cuts the text off at
        // its end.
        if (this.inExplanation && (t == HTML.Tag.DIV)) {
                this.inExplanation = false;
        }

    }

    @Override
    public void handleText (char[] text, int pos) {
        if (this.inExplanation) {
            if (text.length != 0) {
                if (explanation == null) {
                    explanation = new String(text);
                } else {
                    explanation += new String(text);
                }
            }
        }
    }

    public String getExplanation() {
        return explanation;
    }
}
