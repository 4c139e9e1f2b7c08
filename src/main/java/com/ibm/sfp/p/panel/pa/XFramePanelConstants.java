/*
 * Declares the fully qualified panel resource name as one constant.
 */
package com.ibm.sfp.p.panel.pa;

public interface XFramePanelConstants
{
    public static final String PANEL_RESOURCE_NAME = "com.ibm.sfp.p.panel.pa.res.ProblemAnalysisRes";
    
}
