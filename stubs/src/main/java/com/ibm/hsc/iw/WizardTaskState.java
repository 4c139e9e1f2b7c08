// Stand-in for the console host: WizardTaskState.
package com.ibm.hsc.iw;

public class WizardTaskState {
}
