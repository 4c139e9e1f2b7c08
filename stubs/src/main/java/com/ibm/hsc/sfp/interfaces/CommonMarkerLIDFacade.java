// Stand-in for the console host: CommonMarkerLIDFacade.
package com.ibm.hsc.sfp.interfaces;

public interface CommonMarkerLIDFacade {
}
