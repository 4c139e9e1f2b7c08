// Stand-in for the console host: PIUpdLicFacade.
package com.ibm.hsc.command;

public interface PIUpdLicFacade {
}
