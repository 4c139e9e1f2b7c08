// Stand-in for the console host: the page order of a wizard. The console's wizard frame asks it
// for the page shown (getCurrent), the page to go to on Next or Back (getNextGroup with the page
// after or before) and whether a page is the first (1), a middle (2) or the last (3) one.
package com.ibm.ui.framework;

public interface StateMachine {
    int getCurrent();

    int getNextGroup(int requested);

    int getGroupPosition(int absolutePosition);
}
