// Stand-in for the console host: starts the problem-event forwarding of the console.
package com.ibm.hsc.indication.server;

public interface PMSStarter {
    void startPMS();
}
