// Stand-in for the console host: a piece of data (a form) attached to a problem report.
package com.ibm.ecc.problemreportingservice;

import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.protocol.DataType;
import com.ibm.ecc.protocol.Descriptor;

public class ProblemReportData {

    private Object data;
    private String name;
    private Descriptor descriptor;
    private DataType dataType;
    private TransmissionControl control;
    private String fileName;

    public ProblemReportData(Object data, String name, Descriptor descriptor, DataType dataType,
                             TransmissionControl control, String fileName) throws ECCException {
        if (data == null) {
            throw new ECCException("no data for " + name);
        }
        this.data = data;
        this.name = name;
        this.descriptor = descriptor;
        this.dataType = dataType;
        this.control = control;
        this.fileName = fileName;
    }

    public String toString() {
        return name + " (" + descriptor + ", " + dataType + ", " + control + ", " + fileName + "):\n" + data;
    }
}
