// Stand-in for the console host: a call-home request carrying service data records (XML documents, each with an
// optional file) to the support system.
package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;
import java.util.ArrayList;

public class SdrRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    private ArrayList requests = new ArrayList();

    public void addRequest(SdrHttpRequest request) {
        requests.add(request);
    }

    public ArrayList getRequestList() {
        return requests;
    }

    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }
        if (requests.isEmpty()) {
            invalidMessage = "No service data records in the request.";
            return false;
        }
        return true;
    }

    public String toString() {
        return super.toString() + "records=" + requests.size() + "\n";
    }
}
