/*
 * Text-only panel closing the IP update: it shows one resource text, and Help, Cancel and Previous
 * are hidden, so the user can only go forward.
 */
package com.ibm.sfp.p.service.cec.p7ih.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

public class PBP7IhIPUpdateFinal extends TextOnlyDataBean  {

    private static final long serialVersionUID = 7834097797381913623L;

    private String ipUpdateText = "_eclipzih.IpUpdateText2.text";

    public PBP7IhIPUpdateFinal() {
        super();
    }

    /**
     * A null key makes load skip setting the text.
     */
    public PBP7IhIPUpdateFinal(String ipupdateText) {
        this.ipUpdateText = ipupdateText;
    }

    @Override
    public void load() {

        super.load();
        if (ipUpdateText != null)
            this.setText(getString(ipUpdateText));
        this.hideHelpButton();
        this.hideCancelButton();
        this.hideControl("ButtonPrevious"); // no previous panel occurs
    }
}
