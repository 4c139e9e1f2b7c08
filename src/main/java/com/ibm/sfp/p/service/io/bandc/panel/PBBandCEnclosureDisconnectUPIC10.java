/*
 * Picks an enclosure attach graphic from the managed system type and model in the panel's data
 * map, shows the same disconnect text in every case, then hides the help and cancel buttons.
 */
package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

import java.util.Map;

public class PBBandCEnclosureDisconnectUPIC10 extends TextAndGraphicDataBean {



    public void load() {
        // The map is fetched before super.load(), but its entries are only read after that call.
        Map m_datamap = getDataMap();

        super.load();

        // getDataMap must not return null here, or get throws NullPointerException.
        String msType = (String) m_datamap.get("MANAGED_SYSTEM_TYPE");
        String msModel = (String) m_datamap.get("MANAGED_SYSTEM_MODEL");


        // An absent type or model defaults to 9119 and FHA, choosing the first branch.
        if (msType == null)
        {
       msType = "9119";
        }
        if (msModel == null)
        {
       msModel = "FHA";
        }

        // Matching is exact and case-sensitive, so type 9119 with no model falls back to FHA and
        // takes this branch.
        if (msType.equals("9119") && msModel.equals("FHA"))
        {
            setGraphic("com/ibm/sfp/p/service/images/eclipzHEBandCEnclosureAttachUPIC.gif");
            setText(getString("_bandc.BandCEnclosureDisconnectUPIC10.text"));
        }
        else if (msType.equals("9125") && msModel.equals("F2A")){
        setGraphic("com/ibm/sfp/p/service/images/eclipzIHBandCEnclosureAttachUPIC.gif");
        setText(getString("_bandc.BandCEnclosureDisconnectUPIC10.text"));
        }

        else{
        // Any other pairing, such as 9125 with model FHA, gets the generic graphic.
        setGraphic("com/ibm/sfp/p/service/images/BandCEnclosureAttachUPIC.gif");
        setText(getString("_bandc.BandCEnclosureDisconnectUPIC10.text"));
        }


        hideHelpButton();
        hideCancelButton();

    }
}
