// Stand-in for the console host: PILsLicFacade.
package com.ibm.hsc.command;

public interface PILsLicFacade {
}
