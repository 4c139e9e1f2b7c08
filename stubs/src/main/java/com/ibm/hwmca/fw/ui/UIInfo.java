// Stand-in for the console host: how the console shows an object (its name and title).
package com.ibm.hwmca.fw.ui;

import java.io.Serializable;

public class UIInfo implements Serializable {
    private final String name;
    private final String title;

    public UIInfo(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
