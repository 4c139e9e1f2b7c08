// Stand-in for the console host: a handler that carries a call-home request over an open connection.
package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import java.io.IOException;

public interface BaseRsfDataTransfer {

    int transmit(TcpConnection connection, RsfRequestBody body, BaseRsfRequestImpl request) throws IOException;

    BaseRsfResultDetails getResult();

    void requestCancelling();
}
