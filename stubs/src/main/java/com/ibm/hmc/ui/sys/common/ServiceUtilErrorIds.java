// Stand-in for the console host: error identifiers shared by the service utilities.
package com.ibm.hmc.ui.sys.common;

public interface ServiceUtilErrorIds {
}
