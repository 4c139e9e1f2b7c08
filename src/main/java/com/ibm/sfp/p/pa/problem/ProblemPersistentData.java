/*
 * Carries one problem's saved state as plain get/set pairs, with the serviceable event's saved
 * state nested in parentPersistentData, so restoring a problem needs both levels. The setters
 * neither check nor copy their arguments, so the stored ServiceHistory is the caller's own object.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.sfp.p.pa.problem.history.ServiceHistory;

/**
 * The saved form of the Problem class level: the problem's own fields and the saved form of
 * its parent level (the serviceable event).
 */
public class ProblemPersistentData implements PersistentData
{
    private static final long serialVersionUID = 1L;

    /**
     * Null until setParentPersistentData is called; it holds the next level up in the saved chain.
     */
    private PersistentData parentPersistentData;
    private ServiceHistory serviceHistory;
    private String shortDescription;
    /**
     * Primitive fields start at 0 or false, so a problem never given a state, number or timestamp
     * is saved with those defaults.
     */
    private int problemState;
    private int problemNumber;
    private int sequenceNumber;
    private long problemTimeStamp;
    /**
     * Set together with duplicateOfProblemNumber: the instance id of the problem this one
     * duplicates, and that problem's number; when unset they read as null and 0.
     */
    private String duplicateOf;
    private int duplicateOfProblemNumber;
    private boolean replicatable;

    public PersistentData getParentPersistentData() { return parentPersistentData; }
    public void setParentPersistentData(PersistentData data) { parentPersistentData = data; }
    public ServiceHistory getServiceHistory() { return serviceHistory; }
    public void setServiceHistory(ServiceHistory history) { serviceHistory = history; }
    public String getShortDescription() { return shortDescription; }
    public void setShortDescription(String description) { shortDescription = description; }
    public int getProblemState() { return problemState; }
    public void setProblemState(int state) { problemState = state; }
    public int getProblemNumber() { return problemNumber; }
    public void setProblemNumber(int number) { problemNumber = number; }
    public int getSequenceNumber() { return sequenceNumber; }
    public void setSequenceNumber(int number) { sequenceNumber = number; }
    public long getProblemTimeStamp() { return problemTimeStamp; }
    public void setProblemTimeStamp(long timeStamp) { problemTimeStamp = timeStamp; }
    public String getDuplicateOf() { return duplicateOf; }
    public void setDuplicateOf(String instId) { duplicateOf = instId; }
    public int getDuplicateOfProblemNumber() { return duplicateOfProblemNumber; }
    public void setDuplicateOfProblemNumber(int number) { duplicateOfProblemNumber = number; }
    public boolean isReplicatable() { return replicatable; }
    public void setReplicatable(boolean b) { replicatable = b; }
}
