package com.ibm.sfp.p.panel.pa.svchist;

import com.ibm.sfp.p.panel.pa.TypeEightCommonBean;

/**
 * The service information panel for an operator in the service history: the service number and
 * the problem data, read only.
 */
public class ServiceInformationOperatorBean extends TypeEightCommonBean {

    private static final long serialVersionUID = -1068815563300424377L;
}
