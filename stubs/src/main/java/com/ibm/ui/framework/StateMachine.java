// Stand-in for the console host: the page order of a wizard.
package com.ibm.ui.framework;

public interface StateMachine {
}
