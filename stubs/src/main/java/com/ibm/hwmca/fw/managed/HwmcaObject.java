// Stand-in for the console host: an object the console shows (name and title from getUIInfo).
package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.ui.UIInfo;

public abstract class HwmcaObject {
    public abstract ObjectId getObjectId();

    public abstract String getName();

    public UIInfo getUIInfo() {
        return new UIInfo(getName(), getName());
    }
}
