// Stand-in for the console host: WizardCommitStatus.
package com.ibm.hsc.iw;

public class WizardCommitStatus {
}
