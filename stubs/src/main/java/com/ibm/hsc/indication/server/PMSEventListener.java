// Stand-in for the console host: listener that turns problem changes into console events.
package com.ibm.hsc.indication.server;

public interface PMSEventListener {
}
