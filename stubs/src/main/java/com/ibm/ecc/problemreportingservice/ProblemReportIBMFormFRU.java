// Stand-in for the console host: one replaceable part on the problem report form.
package com.ibm.ecc.problemreportingservice;

import com.ibm.ecc.common.ECCException;
import java.util.Calendar;

public class ProblemReportIBMFormFRU {

    private char kind;
    private String partNumber;
    private Integer probability;
    private String description;
    private String location;
    private String serialNumber;
    private String priority;
    private String previousExternalProblemID;
    private String previousLocalProblemID;
    private Calendar previousReplaceDate;

    public ProblemReportIBMFormFRU(char kind, String partNumber, Integer probability, String description)
            throws ECCException {
        if (partNumber == null) {
            throw new ECCException("part number is null");
        }
        this.kind = kind;
        this.partNumber = partNumber;
        this.probability = probability;
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setPreviousExternalProblemID(String id) {
        previousExternalProblemID = id;
    }

    public void setPreviousLocalProblemID(String id) {
        previousLocalProblemID = id;
    }

    public void setPreviousReplaceDate(Calendar date) {
        previousReplaceDate = date;
    }

    public String toString() {
        return kind + " " + partNumber + " probability " + probability + " at " + location + " serial " + serialNumber
                + " priority " + priority + (previousExternalProblemID == null ? "" : " previous " + previousExternalProblemID)
                + (previousLocalProblemID == null ? "" : "/" + previousLocalProblemID)
                + (previousReplaceDate == null ? "" : " replaced " + previousReplaceDate.getTime())
                + (description == null || description.length() == 0 ? "" : " " + description);
    }
}
