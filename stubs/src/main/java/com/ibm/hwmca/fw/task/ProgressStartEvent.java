// Stand-in for the console host: opens a progress panel.
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.util.LocalizableText;

public class ProgressStartEvent {
    private final LocalizableText title;
    private final ProgressData[] data;
    private final LocalizableText text;
    private final String id;
    private final ProgressEndedListener endedListener;

    public ProgressStartEvent(LocalizableText title, ProgressData[] data, long duration, LocalizableText text, String id,
                              ProgressCancelListener cancelListener, ProgressEndedListener endedListener, boolean cancelable) {
        this.title = title;
        this.data = data;
        this.text = text;
        this.id = id;
        this.endedListener = endedListener;
    }

    public String getId() { return id; }
    public ProgressData[] getData() { return data; }
    public ProgressEndedListener getEndedListener() { return endedListener; }

    public String toString() {
        StringBuffer sb = new StringBuffer(title + ": " + text);
        for (int i = 0; data != null && i < data.length; i++) {
            sb.append("\n  ").append(data[i]);
        }
        return sb.toString();
    }
}
