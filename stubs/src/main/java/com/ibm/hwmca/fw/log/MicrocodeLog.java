// Stand-in for the console host: a microcode (firmware) entry with extra text, logged as a framework entry.
package com.ibm.hwmca.fw.log;

public class MicrocodeLog extends FrameworkLog {
    public MicrocodeLog(FrameworkClassLogInfo info, short errorCategory, short errorId, int reason,
            Throwable thrown, String account, String text) {
        super(info, errorCategory, errorId, reason, thrown);
        if (text != null) {
            add(text);
        }
        if (account != null) {
            add("account " + account);
        }
    }
}
