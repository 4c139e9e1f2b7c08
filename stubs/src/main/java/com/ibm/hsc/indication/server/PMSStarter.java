// Stand-in for the console host: PMSStarter.
package com.ibm.hsc.indication.server;

public interface PMSStarter {
}
