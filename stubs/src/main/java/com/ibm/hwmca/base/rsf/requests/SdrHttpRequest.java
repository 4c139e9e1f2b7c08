// Stand-in for the console host: one service data record: an XML document and an optional file sent with it.
package com.ibm.hwmca.base.rsf.requests;

import java.io.File;
import java.io.Serializable;

public class SdrHttpRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String xml;
    private File file;
    private boolean binaryResponse;
    private boolean includeHttp;
    private int allowedConnectionType;

    public SdrHttpRequest(String xml, File file) {
        this.xml = xml;
        this.file = file;
    }

    public String getXml() {
        return xml;
    }

    public File getFile() {
        return file;
    }

    public void setBinaryResponse(boolean binary) {
        binaryResponse = binary;
    }

    public boolean isBinaryResponse() {
        return binaryResponse;
    }

    public void setIncludeHttp(boolean include) {
        includeHttp = include;
    }

    /** 0 any connection, 1 high speed only, 2 low speed only. */
    public int getAllowedConnectionType() {
        return allowedConnectionType;
    }

    public String toString() {
        return (file == null ? "" : "file: " + file + " (" + (file.exists() ? file.length() + " bytes" : "missing")
                + ")\n") + (includeHttp ? "with HTTP headers\n" : "") + xml;
    }
}
