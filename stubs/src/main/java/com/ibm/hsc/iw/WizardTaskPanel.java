// Stand-in for the console host: WizardTaskPanel.
package com.ibm.hsc.iw;

public class WizardTaskPanel {
}
