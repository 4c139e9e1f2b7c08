// Stand-in for the console host: the support system's answer to one service data record.
package com.ibm.hwmca.base.rsf.requests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class SdrHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdrHttpRequest request;
    private String httpRc;
    private String httpRcText;
    private int responseRc;
    private String responseRcText;
    private String xmlRc;
    private String xmlResponse;

    public SdrHttpResponse(SdrHttpRequest request, String httpRc, String httpRcText, int responseRc,
                           String responseRcText, String xmlRc, String xmlResponse) {
        this.request = request;
        this.httpRc = httpRc;
        this.httpRcText = httpRcText;
        this.responseRc = responseRc;
        this.responseRcText = responseRcText;
        this.xmlRc = xmlRc;
        this.xmlResponse = xmlResponse;
    }

    public SdrHttpRequest getRequest() {
        return request;
    }

    public String getHttpRc() {
        return httpRc;
    }

    public String getHttpRcText() {
        return httpRcText;
    }

    public int getResponseRc() {
        return responseRc;
    }

    public String getResponseRcText() {
        return responseRcText;
    }

    public String getXmlRc() {
        return xmlRc;
    }

    public String getXmlResponse() {
        return xmlResponse;
    }

    /** The whole answer as HTTP would carry it. */
    public String getHttpResponse() {
        return "HTTP/1.1 " + httpRc + " " + httpRcText + "\r\nContent-Type: text/xml\r\n\r\n" + xmlResponse;
    }

    /** For a binary answer: the answer body in a file; null otherwise. */
    public File getByteResponseData() {
        if (request == null || !request.isBinaryResponse()) {
            return null;
        }
        try {
            File f = File.createTempFile("sdr-response", ".bin");
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(xmlResponse.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    public String toString() {
        return "http " + httpRc + " " + httpRcText + ", rc " + responseRc + " " + responseRcText + ", xml rc " + xmlRc;
    }
}
