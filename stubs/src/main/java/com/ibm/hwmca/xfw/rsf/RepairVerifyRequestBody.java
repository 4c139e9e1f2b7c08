// Stand-in for the console host: the request that closes a problem record after a repair, with
// the files that go with it.
package com.ibm.hwmca.xfw.rsf;

import java.util.ArrayList;

public class RepairVerifyRequestBody extends XFrameRsfRequestBody {

    private static final long serialVersionUID = 1L;

    private ArrayList fileList = new ArrayList();

    public RepairVerifyRequestBody() {
        functionUserid = '3';
        functionId = '0';
    }

    public void setFileList(ArrayList files) {
        fileList = files == null ? new ArrayList() : files;
    }

    public ArrayList getFileList() {
        return fileList;
    }

    public String toString() {
        return super.toString() + "files=" + fileList + "\n";
    }
}
