// Stand-in for the console host: a panel that shows that media services are busy.
package com.ibm.hwmca.fw.mediasvc;

public interface MediaServicesBusyInterface {
    void setShowMediaSvcsBusy(boolean show);
}
