// Stand-in for the console host: a partition of a managed system.
package com.ibm.hmc.cv.mom;

public class CvPartition extends CvProvidedObject {
    private final CvComputerSystem cec;

    CvPartition(CvComputerSystem cec, int id, String name) {
        super("lpar", name, cec.getIntName() + "/" + id);
        this.cec = cec;
    }

    public CvComputerSystem getCec() {
        return cec;
    }
}
