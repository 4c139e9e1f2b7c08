// Stand-in for the console host: a sub-tasklet (class name and its redirect data) that fills a
// display area.
package com.ibm.hwmca.fw.tasklet;

import java.util.Map;

public class DisplayAreaDescriptorDelegate extends DisplayAreaDescriptor {
    private final String taskletClass;
    private final Map data;

    public DisplayAreaDescriptorDelegate(String taskletClass, Map data) {
        this.taskletClass = taskletClass;
        this.data = data;
    }

    public String getTaskletClass() { return taskletClass; }
    public Map getData() { return data; }
}
