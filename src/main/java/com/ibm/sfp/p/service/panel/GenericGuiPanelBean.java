package com.ibm.sfp.p.service.panel;

/**
 * A panel bean that a GenericGui can show: the procedure hands it to replace() or update() and
 * reads the user's answer back from the bean that is returned.
 */
public interface GenericGuiPanelBean
{
}
