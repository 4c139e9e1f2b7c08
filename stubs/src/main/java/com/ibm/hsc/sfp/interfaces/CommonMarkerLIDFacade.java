// Stand-in for the console host: the console's view of the firmware marker LID.
package com.ibm.hsc.sfp.interfaces;

public interface CommonMarkerLIDFacade {
}
