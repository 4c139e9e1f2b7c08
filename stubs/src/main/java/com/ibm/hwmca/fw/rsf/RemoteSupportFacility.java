// Stand-in for the console host: the remote support facility (call home) the jobs submit to.
package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.util.LocalizableText;

public interface RemoteSupportFacility {

    RsfRequest newRequestInstance(RsfRequestBody body, String resultProcessorClass, LocalizableText description);

    RsfRequest getRequest(String id);

    boolean isCallHomeEnabled();

    boolean isCallHomeServerAvailable();

    void addQueueListener(RequestQueueListener listener);

    void removeQueueListener(RequestQueueListener listener);
}
