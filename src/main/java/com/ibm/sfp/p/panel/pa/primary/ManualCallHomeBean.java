package com.ibm.sfp.p.panel.pa.primary;

import com.ibm.sfp.p.panel.pa.TypeEightCommonBean;

/**
 * The panel that asks an operator to call for service by telephone: the service number and the
 * problem data to give, with OK and Cancel.
 */
public class ManualCallHomeBean extends TypeEightCommonBean {

    /**
     * Everything the panel does comes from TypeEightCommonBean.
     */
    private static final long serialVersionUID = 7312903586571027704L;
}
