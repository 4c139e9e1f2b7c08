// Stand-in for the console host: a panel to show (panel resource, panel name, bean, title).
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Properties;

public class DisplayAreaDescriptorData extends DisplayAreaDescriptor {
    private final String resource;
    private final String panelName;
    private final PanelBean bean;
    private final LocalizableText title;
    private final String name;
    private final Properties properties;

    public DisplayAreaDescriptorData(String resource, String panelName, PanelBean bean, LocalizableText title, String name) {
        this(resource, panelName, bean, title, name, null, null);
    }

    public DisplayAreaDescriptorData(String resource, String panelName, PanelBean bean, LocalizableText title,
                                     String name, String mountPoint) {
        this(resource, panelName, bean, title, name, mountPoint, null);
    }

    public DisplayAreaDescriptorData(String resource, String panelName, PanelBean bean, LocalizableText title,
                                     String name, String mountPoint, Properties properties) {
        this.resource = resource;
        this.panelName = panelName;
        this.bean = bean;
        this.title = title;
        this.name = name;
        this.properties = properties;
        setMountPoint(mountPoint);
    }

    public String getResource() { return resource; }
    public String getPanelName() { return panelName; }
    public PanelBean getBean() { return bean; }
    public LocalizableText getTitle() { return title; }
    public String getName() { return name; }
    public Properties getProperties() { return properties; }
}
