// Stand-in for the console host: the outcome of committing a wizard task, with its messages.
package com.ibm.hsc.iw;

import com.ibm.hsc.common.util.HSCLocalizableMsg;

public class WizardCommitStatus {
    private final boolean successful;
    private final HSCLocalizableMsg[] messages;

    public WizardCommitStatus(boolean successful, HSCLocalizableMsg[] messages) {
        this.successful = successful;
        this.messages = messages;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public HSCLocalizableMsg[] getMessages() {
        return messages;
    }
}
