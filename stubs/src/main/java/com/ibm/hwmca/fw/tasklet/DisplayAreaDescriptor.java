// Stand-in for the console host: something that fills a display area (a panel or a sub-tasklet).
package com.ibm.hwmca.fw.tasklet;

public abstract class DisplayAreaDescriptor {
    private String mountPoint;

    public String getMountPoint() { return mountPoint; }
    public void setMountPoint(String mountPoint) { this.mountPoint = mountPoint; }
}
