// Stand-in for the console host: an I/O slot.
package com.ibm.hsc.client;

public class PIIOSlotDataBean {
    private String bestKnownDescription;
    private String drcIndex;
    private String location;
    private String parentDrcIndex;
    private boolean iOP;

    public PIIOSlotDataBean() {
    }

    public String getBestKnownDescription() {
        return bestKnownDescription;
    }

    public void setBestKnownDescription(String bestKnownDescription) {
        this.bestKnownDescription = bestKnownDescription;
    }

    public String getDrcIndex() {
        return drcIndex;
    }

    public void setDrcIndex(String drcIndex) {
        this.drcIndex = drcIndex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getParentDrcIndex() {
        return parentDrcIndex;
    }

    public void setParentDrcIndex(String parentDrcIndex) {
        this.parentDrcIndex = parentDrcIndex;
    }

    public boolean isIOP() {
        return iOP;
    }

    public void setIOP(boolean iOP) {
        this.iOP = iOP;
    }
}
