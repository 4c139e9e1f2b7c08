/*
 * Two-choice panel for an IP update, with a title, two radio labels and a body text, each given as
 * a resource key and resolved in load. The no-argument constructor keeps the default keys; the
 * four-argument constructor replaces all of them.
 */
package com.ibm.sfp.p.service.cec.p7ih.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

    public class PBP7IhIPUpdate extends TextAndRadiobuttonGroupDataBean  {

        private static final long serialVersionUID = 7834097797381913623L;

        private String buttonGroupTitle = "_eclipzih.IpUpdateTitle.text";
        private String selection1 = "_eclipzih.IpUpdate.selection1.text";
        private String selection2 = "_eclipzih.IpUpdate.selection2.text";
        private String ipUpdateText = "_eclipzih.IpUpdateText.text";



        public PBP7IhIPUpdate() {
            super();
        }


        /**
         * Any argument may be null, and load then leaves that element as the superclass set it.
         */
        public PBP7IhIPUpdate(String buttongroupTitle, String select1, String select2,
                String ipupdateText) {
            this.buttonGroupTitle = buttongroupTitle;
            this.selection1 = select1;
            this.selection2 = select2;
            this.ipUpdateText = ipupdateText;
        }


        @Override
        public void load() {

            super.load();
            // Each key is looked up through getString only when the panel loads, not when it is
            // constructed.
            if (buttonGroupTitle != null)
                this.setButtongroupTitle(getString(buttonGroupTitle));
            if (selection1 != null)
                 this.setRadioButton1Title(getString(selection1));
            if (selection2 != null)
                 this.setRadioButton2Title(getString(selection2));
            if (ipUpdateText != null)
                this.setText(getString(ipUpdateText));
            // Help and Cancel are hidden, so the user can only pick one of the two options and go
            // on.
            this.hideHelpButton();
            this.hideCancelButton();
        }
}
