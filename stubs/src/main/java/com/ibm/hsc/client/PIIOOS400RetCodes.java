// Stand-in for the console host: the return codes and response data of one partition.
package com.ibm.hsc.client;

import java.util.List;
import java.util.Vector;

public class PIIOOS400RetCodes {
    private final int partitionId;
    private final Vector returnCodes;
    private final Vector responseData;
    private boolean nodeEvacuationCapable = true;

    public PIIOOS400RetCodes(int partitionId, Vector returnCodes, Vector responseData) {
        this.partitionId = partitionId;
        this.returnCodes = returnCodes == null ? new Vector() : returnCodes;
        this.responseData = responseData == null ? new Vector() : responseData;
    }

    public int getPartitionID() {
        return partitionId;
    }

    public List getReturnCodesVec() {
        return returnCodes;
    }

    public List getResponseDataVec() {
        return responseData;
    }

    public boolean isNodeEvacuationCapable() {
        return nodeEvacuationCapable;
    }

    public void setNodeEvacuationCapable(boolean b) {
        nodeEvacuationCapable = b;
    }
}
