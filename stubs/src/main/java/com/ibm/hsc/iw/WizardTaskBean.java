// Stand-in for the console host: WizardTaskBean.
package com.ibm.hsc.iw;

public class WizardTaskBean {
}
