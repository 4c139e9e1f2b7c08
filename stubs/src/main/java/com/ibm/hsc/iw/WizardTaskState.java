// Stand-in for the console host: the panel a wizard task shows next, with the task's state (token).
package com.ibm.hsc.iw;

public class WizardTaskState {
    private final WizardTaskPanel panel;
    private final Object token;

    public WizardTaskState(WizardTaskPanel panel, Object token) {
        this.panel = panel;
        this.token = token;
    }

    public WizardTaskPanel getPanel() {
        return panel;
    }

    public Object getToken() {
        return token;
    }
}
