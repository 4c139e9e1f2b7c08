package com.ibm.sfp.p.panel.pa.primary;

import com.ibm.sfp.p.panel.pa.TypeNineCommonBean;

/**
 * The service information panel for a service representative (administrator) when a problem is
 * first reported: problem data, description and parts list, with OK, Delete message and Cancel.
 */
public class PECEBean extends TypeNineCommonBean {

    /**
     * Everything the panel does comes from TypeNineCommonBean.
     */
    private static final long serialVersionUID = 1866330436902262181L;
}
