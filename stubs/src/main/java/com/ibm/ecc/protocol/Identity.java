// Stand-in for the console host: a system, group or operating system named in a problem report.
package com.ibm.ecc.protocol;

public class Identity {

    private IdentityType type;
    private String name;
    private String product;
    private String productName;
    private String serialNumber;
    private String hostName;
    private String partitionId;

    public void setType(IdentityType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public String toString() {
        return type + " " + product + " serial " + serialNumber + (name == null ? "" : " name " + name)
                + (productName == null ? "" : " product name " + productName)
                + (hostName == null ? "" : " host " + hostName) + (partitionId == null ? "" : " partition " + partitionId);
    }
}
