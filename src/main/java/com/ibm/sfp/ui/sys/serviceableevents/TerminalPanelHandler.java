package com.ibm.sfp.ui.sys.serviceableevents;

/**
 * This PanelHandler marks the end of tasklet processing.
 * Panels and child modal windows of the tasklet which require
 * no follow-up processing use this as their PanelHandler.
 */
public class TerminalPanelHandler extends PanelHandler {

}
