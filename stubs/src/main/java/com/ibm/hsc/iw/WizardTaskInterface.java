// Stand-in for the console host: WizardTaskInterface.
package com.ibm.hsc.iw;

public interface WizardTaskInterface {
}
