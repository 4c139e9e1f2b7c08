package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.panel.PBCommonTextMessage;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A part (or procedure) that the console has no guided panels for: the service documentation
 * describes its service. Each panel sequence is one panel that tells the user to carry out the
 * step as the documentation describes.
 */
public class InfoCenterFru extends Fru {

    static final long serialVersionUID = 1L;

    private static final String TEXT_KEY = "_common.PBCommonPostInfoCenterEnclosureSupport.text";

    public InfoCenterFru() {
        super();
    }

    /**
     * Only the operation word differs between the four sequences.
     */
    public List getInstallPanelSequence(Map inUserData) {
        return sequence("installation", inUserData);
    }

    public List getRemovePanelSequence(Map inUserData) {
        return sequence("removal", inUserData);
    }

    public List getSetServicePositionPanelSequence(Map inUserData) {
        return sequence("preparation for service", inUserData);
    }

    public List getResetServicePositionPanelSequence(Map inUserData) {
        return sequence("return from the service position", inUserData);
    }

    private List sequence(String operation, Map inUserData) {
        Map subs = new HashMap();
        subs.put("operation", operation);
        Object desc = getProperty("DESC");
        Object part = getProperty("PART_NUM");
        // Names the part by DESC, then by PART_NUM, and by "the part" when neither is set.
        subs.put("fruDescr", desc != null ? desc.toString() : (part != null ? part.toString() : "the part"));
        // A missing LOCATION appears in the text as "null".
        subs.put("fruLoc", String.valueOf(getProperty("LOCATION")));
        PBCommonTextMessage bean = new PBCommonTextMessage(RVUtility.getString(TEXT_KEY, subs));
        // The panel gets the user data passed in, which may be null.
        bean.setDataMap(inUserData);
        // Each call builds a new one-panel list, so callers may change it.
        List list = new LinkedList();
        list.add(bean);
        return list;
    }
}
