package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.sfp.p.panel.pseq.Context;

import java.util.Map;
import java.util.Properties;

/**
 * The engine's side of a sequence context: the panel shown, its bean, the engine state and the
 * markup element being converted.
 */
public interface InternalContext extends Context
{
    public PmDataBean getBean();

    public void setBean(PmDataBean bean);

    /** The properties of the panel being shown. */
    public Properties getPanel();

    public void setPanel(Properties panelProperties);

    public void setCurrentNavigationTarget(String currentNavigationTarget);

    public void setCompleteStatus(String completeStatus);

    /**
     * ConditionalProcessor reads this for ${psxml.tag.attribute.NAME}. Its getAttribute returns
     * the attribute map.
     */
    public Tag getTag();

    /** The attributes of the markup element being converted; null when none is. */
    public void setTagAttributes(Map attributes);
}
