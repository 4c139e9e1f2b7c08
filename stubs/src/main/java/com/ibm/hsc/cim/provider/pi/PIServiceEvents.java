// Stand-in for the console host: the serviceable-event provider of the console's programming interface.
package com.ibm.hsc.cim.provider.pi;

import java.util.Vector;

public interface PIServiceEvents {
    Vector getServiceEvents(int type);
}
