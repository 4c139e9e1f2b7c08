// Stand-in for the console host: the system event log (events shown to the user); each entry is a
// line in <console home>/logs/events.log.
package com.ibm.hwmca.fw.log;

import java.util.Date;

import com.ibm.hwmca.fw.util.LocalizableText;

public class SystemEventLog extends EventLog {
    private final LocalizableText text;
    private final String topic;

    public SystemEventLog(LocalizableText text, String topic) {
        this.text = text;
        this.topic = topic;
        this.timestamp = new Date();
    }

    public void log() {
        timestamp = new Date();
        LogFiles.append("events.log", timestamp, "[" + topic + "] " + text);
    }
}
