// Stand-in for the console host: told of the status events of a call-home request.
package com.ibm.hwmca.fw.rsf;

public interface RsfStatusListener {

    void rsfStatusUpdate(RsfStatusEvent event);
}
