/*
 * Fills a text-and-radio-button panel asking whether the service action may go ahead. The body
 * text depends on MANAGED_SYSTEM_MODEL in the data map, while the group title and both button
 * labels come from fixed message keys. The help, cancel and previous controls are hidden.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

import java.util.Map;

/**
 * Presentation Bean for ServiceActionAllowed.
 */
public class PBIsServiceActionAllowed extends TextAndRadiobuttonGroupDataBean
{

    /**
     * Constructs a PBIsServiceActionAllowed object.
     */
    public PBIsServiceActionAllowed()
    {
        super();
    }

    public void load()
    {
        // Stays empty when the data map is null, so the model test fails and the default text is
        // used; comparing from the literals also covers a null model.
        String systemModel = "";
        super.load();
        Map dataMap = getDataMap();
        if (dataMap == null)
        {
            PETrace.petrace(dataMap, "<-> PBIsServiceActionAllowed dataMap is null");
        }
        else
        {
            systemModel = (String) dataMap.get("MANAGED_SYSTEM_MODEL");
            PETrace.petrace(dataMap, "<- PBIsServiceActionAllowed systemModel: " + systemModel);
        }
        if ("FHA".equals(systemModel) || "FHB".equals(systemModel))
            setText(getString("_eclipznls.PBIsServiceActionAllowed10.text"));
        else
            setText(getString("_eclipznls.PBIsServiceActionAllowed.text"));
        setButtongroupTitle(getString("_eclipznls.selectanactionNLS.text"));
        setRadioButton1Title(getString("_eclipznls.PBIsServiceActionAllowedNLS.selection1"));
        setRadioButton2Title(getString("_eclipznls.PBIsServiceActionAllowedNLS.selection2"));
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }
}
