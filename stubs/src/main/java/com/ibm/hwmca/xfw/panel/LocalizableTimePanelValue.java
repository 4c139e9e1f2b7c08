// Stand-in for the console host: a time stamp shown as a date and time of the default locale.
package com.ibm.hwmca.xfw.panel;

import java.text.DateFormat;
import java.util.Date;

public class LocalizableTimePanelValue implements PanelValue {
    private final long time;

    public LocalizableTimePanelValue(long time) { this.time = time; }

    public long getTime() { return time; }
    public String toString() { return time <= 0 ? "" : DateFormat.getDateTimeInstance().format(new Date(time)); }
}
