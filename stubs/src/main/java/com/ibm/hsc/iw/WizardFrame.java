// Stand-in for the console host: WizardFrame.
package com.ibm.hsc.iw;

public class WizardFrame {
}
