// Stand-in for the console host: the code levels of one component on the problem report form.
package com.ibm.ecc.problemreportingservice;

import java.util.Calendar;

public class ProblemReportIBMFormUpdateInfo {

    private String partNumber;
    private int appliedLevel = -1;
    private int committedLevel = -1;
    private int stagedLevel = -1;
    private Calendar appliedDate;
    private Calendar committedDate;
    private Calendar stagedDate;

    public ProblemReportIBMFormUpdateInfo(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setAppliedLevel(int level) {
        appliedLevel = level;
    }

    public void setAppliedDate(Calendar date) {
        appliedDate = date;
    }

    public void setCommittedLevel(int level) {
        committedLevel = level;
    }

    public void setCommittedDate(Calendar date) {
        committedDate = date;
    }

    public void setStagedLevel(int level) {
        stagedLevel = level;
    }

    public void setStagedDate(Calendar date) {
        stagedDate = date;
    }

    public String toString() {
        return partNumber + " applied " + appliedLevel + " committed " + committedLevel + " staged " + stagedLevel;
    }
}
