package com.ibm.sfp.p.panel.pa.manual;

/**
 * Class for Bean for Trace data panel of V item
 */
public class TracevBean extends TracetBean {
}
