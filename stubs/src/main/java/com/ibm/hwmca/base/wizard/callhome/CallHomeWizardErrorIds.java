// Stand-in for the console host: error ids of the call-home setup wizard (none are read here).
package com.ibm.hwmca.base.wizard.callhome;

public interface CallHomeWizardErrorIds {
}
