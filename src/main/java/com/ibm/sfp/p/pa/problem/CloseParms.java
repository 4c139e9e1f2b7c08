package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.sfp.p.interfaces.ServiceDataProvider;

import java.util.List;

/**
 * What CloseAllProblems is to close on one system: operation "LIST" closes the listed problems,
 * "ALL" every problem reported between the start and end times; the service data provider and
 * the managed object of the system do the closing.
 */
public class CloseParms
{
    /**
     * Defaults to LIST, so a caller that sets only the problem list closes just those problems.
     */
    private String opType = "LIST";
    /**
     * Null until set; a LIST close passes it to the provider as it is.
     */
    private List problemList = null;
    /**
     * With the defaults 0 and Long.MAX_VALUE, an ALL close covers every time unless a range is
     * set.
     */
    private long startTime = 0L;
    private long endTime = Long.MAX_VALUE;
    private ServiceDataProvider sdp = null;
    private ObjectId objectId = null;

    public String getOpType() { return opType; }
    public void setOpType(String opType) { this.opType = opType; }
    public List getProblemList() { return problemList; }
    public void setProblemList(List problemList) { this.problemList = problemList; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public ServiceDataProvider getSdp() { return sdp; }
    public void setSdp(ServiceDataProvider sdp) { this.sdp = sdp; }
    public ObjectId getObjectId() { return objectId; }
    public void setObjectId(ObjectId objectId) { this.objectId = objectId; }
}
