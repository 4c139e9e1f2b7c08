// Stand-in for the console host: the life cycle the console calls on every panel bean.
package com.ibm.ui.framework;

public interface DataBean {
    void load();
    void save();
    void verifyChanges();
    Capabilities getCapabilities();
}
