/*
 * Loads a panel that shows one of three enclosure-attach images, picked from the managed system
 * type and model in the user data map, with the same text key in every case, and then hides the
 * help and cancel buttons. A missing type or model defaults to "9119" or "FHA", so a null map or
 * absent keys select the first image.
 */
package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

import java.util.Map;

public class PBBandCEnclosureAttachUPIC10 extends TextAndGraphicDataBean {

    Map userData = null;

    public PBBandCEnclosureAttachUPIC10(Map userData){
        super();
        this.userData = userData;
    }


    public void load() {
        getDataMap();

        super.load();

        String msType = null;
        String msModel = null;

        if (userData != null) {
        msType = (String) userData.get("MANAGED_SYSTEM_TYPE");
        msModel = (String) userData.get("MANAGED_SYSTEM_MODEL");
        }
        if (msType == null)
        {
       msType = "9119";
        }
        if (msModel == null)
        {
       msModel = "FHA";
        }

        // Both values must match. For example, type "9125" with model "F2A" selects the second
        // image, while "9125" with "FHA" matches neither pair and falls through to the generic
        // image.
        if (msType.equals("9119") && msModel.equals("FHA"))
        {
            setGraphic("com/ibm/sfp/p/service/images/eclipzHEBandCEnclosureAttachUPIC.gif");
            setText(getString("_bandc.BandCEnclosureAttachUPIC.text"));
        }
        else if (msType.equals("9125") && msModel.equals("F2A")){
        setGraphic("com/ibm/sfp/p/service/images/eclipzIHBandCEnclosureAttachUPIC.gif");
        setText(getString("_bandc.BandCEnclosureAttachUPIC.text"));
        }

        else{
        setGraphic("com/ibm/sfp/p/service/images/BandCEnclosureAttachUPIC.gif");
        setText(getString("_bandc.BandCEnclosureAttachUPIC.text"));
        }


        hideHelpButton();
        hideCancelButton();

    }
}
