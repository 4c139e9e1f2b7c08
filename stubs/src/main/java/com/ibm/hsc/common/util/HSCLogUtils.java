// Stand-in for the console host: system (audit) events and client errors, appended to
// logs/system-events.log under the console home.
package com.ibm.hsc.common.util;

public class HSCLogUtils {
    public static final String _CECClassLogInfo = "CEC client";

    public static void logSystemEvent(short eventId, String msgId, String[] subs, String user) {
        StringBuffer sb = new StringBuffer("event=").append(eventId).append(" id=").append(msgId);
        sb.append(" user=").append(user == null ? System.getProperty("standin.user", "hscroot") : user);
        for (int i = 0; subs != null && i < subs.length; i++) {
            sb.append(" [").append(subs[i]).append(']');
        }
        ConsoleHome.append("logs/system-events.log", sb.toString());
    }

    public static void clientLog(Throwable t, String logInfo) {
        ConsoleHome.append("logs/system-events.log", "client error in " + logInfo + ": " + t);
    }
}
