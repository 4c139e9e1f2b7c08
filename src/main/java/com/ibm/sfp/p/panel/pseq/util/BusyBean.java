/*
 * Holds the title and message shown on the busy panel, both fixed when the bean is built.
 */
package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

/**
 * The data of the busy panel: its title and message.
 */
public class BusyBean implements PmDataBean
{
    private String title;
    private String text;

    public BusyBean(String title, String text)
    {
        this.title = title;
        this.text = text;
    }

    public String getTitle()
    {
        return title;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Gives "title: text"; a null part prints as "null".
     */
    public String toString()
    {
        return title + ": " + text;
    }
}
