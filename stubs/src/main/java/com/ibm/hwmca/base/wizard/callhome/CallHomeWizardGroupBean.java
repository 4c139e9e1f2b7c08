// Stand-in for the console host: a page group of the call-home setup wizard; told its position in the wizard.
package com.ibm.hwmca.base.wizard.callhome;

public interface CallHomeWizardGroupBean {

    void setWizardPosition(int position);
}
