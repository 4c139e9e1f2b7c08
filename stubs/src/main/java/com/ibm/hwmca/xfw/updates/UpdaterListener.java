// Stand-in for the console host: told as an update operation progresses and completes.
package com.ibm.hwmca.xfw.updates;

public interface UpdaterListener {

    void operationProgressing(UpdaterEvent event);

    void operationCompleted(UpdaterEvent event);
}
