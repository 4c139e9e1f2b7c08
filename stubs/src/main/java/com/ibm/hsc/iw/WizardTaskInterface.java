// Stand-in for the console host: a task of the guided-setup wizard, driven by the wizard frame.
package com.ibm.hsc.iw;

import java.io.Serializable;

import com.ibm.hwmca.fw.util.LocalizableText;

public interface WizardTaskInterface {
    LocalizableText getDescription();

    WizardTaskState init(WizardFrame caller);

    WizardTaskState nextButtonHit(Serializable token) throws WizardTaskException;

    Object backButtonHit(Serializable token);

    Object backedIntoPanel(WizardTaskState panelAndState);

    LocalizableText[] prepareToCommit(Object token);

    WizardCommitStatus commit(Object token);

    WizardTaskState reEnter(Object token);

    boolean isVisible();

    /** Data that a pop-up panel of the task posted when it closed. */
    void handlePostedData(Serializable data);

    Serializable handleData(Serializable data);

    void exit();
}
