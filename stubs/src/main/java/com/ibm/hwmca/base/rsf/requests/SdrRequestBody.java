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

    /** The header, then each record: the file sent with it ("File: null" when none) and its XML document. */
    public String toString() {
        StringBuffer b = new StringBuffer(super.toString()).append("records=").append(requests.size()).append('\n');
        for (int i = 0; i < requests.size(); i++) {
            SdrHttpRequest r = (SdrHttpRequest) requests.get(i);
            b.append("File: ").append(r.getFile()).append('\n').append(r.getXml()).append('\n');
        }
        return b.toString();
    }
}
