// Stand-in for the console host: named by a request, created by class name and told the result.
package com.ibm.hwmca.fw.rsf;

public interface RsfResultProcessor {

    void rsfRequestCompleted(RsfRequest request, RsfResult result);
}
