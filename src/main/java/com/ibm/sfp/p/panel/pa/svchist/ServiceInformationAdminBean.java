package com.ibm.sfp.p.panel.pa.svchist;

import com.ibm.sfp.p.panel.pa.TypeNineCommonBean;

/**
 * The service information panel for an administrator in the service history: problem data,
 * description and parts list, read only; the message cannot be deleted from here.
 */
public class ServiceInformationAdminBean extends TypeNineCommonBean {

    private static final long serialVersionUID = -4416105716417719640L;

    public ServiceInformationAdminBean() {
        DISABLED_CONSTRUCTS = new String[] { "DeleteMessageButton" };
    }
}
