// Stand-in for the console host: PMSEventListener.
package com.ibm.hsc.indication.server;

public interface PMSEventListener {
}
