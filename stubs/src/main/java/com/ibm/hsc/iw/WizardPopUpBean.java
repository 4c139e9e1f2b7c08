// Stand-in for the console host: WizardPopUpBean.
package com.ibm.hsc.iw;

public class WizardPopUpBean {
}
