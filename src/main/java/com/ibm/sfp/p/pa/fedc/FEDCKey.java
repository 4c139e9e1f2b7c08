package com.ibm.sfp.p.pa.fedc;

import java.io.Serializable;

/**
 * What first-failure data collection looks a problem up by, to find the files to collect for it
 * (the console's key is ConsoleFEDCKey: location, log class, refcode and extension). It is saved
 * with the problem.
 */
public interface FEDCKey extends Serializable {
}
