// Stand-in for the console host: a panel of a guided wizard: its panel definition, its data bean
// class and the title extension.
package com.ibm.hsc.iw;

import java.io.Serializable;

public class WizardTaskPanel implements Serializable {
    private final String resourceName;
    private final String panelName;
    private final String beanClassName;
    private final Object titleExtension;

    public WizardTaskPanel(String resourceName, String panelName, String beanClassName, Object titleExtension) {
        this.resourceName = resourceName;
        this.panelName = panelName;
        this.beanClassName = beanClassName;
        this.titleExtension = titleExtension;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getPanelName() {
        return panelName;
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public Object getTitleExtension() {
        return titleExtension;
    }
}
