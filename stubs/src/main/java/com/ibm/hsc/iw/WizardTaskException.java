// Stand-in for the console host: WizardTaskException.
package com.ibm.hsc.iw;

public class WizardTaskException extends Exception {
}
