// Stand-in for the console host: error ids of the call-home handlers (none are read here).
package com.ibm.hwmca.base.rsf.handlers;

public interface BaseRsfHandlersErrorIds {
}
