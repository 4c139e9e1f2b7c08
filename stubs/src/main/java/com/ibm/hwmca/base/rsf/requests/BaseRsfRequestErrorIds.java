// Stand-in for the console host: error ids of the call-home requests (none are read here).
package com.ibm.hwmca.base.rsf.requests;

public interface BaseRsfRequestErrorIds {
}
