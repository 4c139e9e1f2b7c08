// Stand-in for the console host: how an entry is logged: as an error or as information, and
// whether problem analysis (the log listeners) is told of it.
package com.ibm.hwmca.fw.log;

import java.io.Serializable;

public class LogAttributes implements Serializable {
    public static final LogAttributes ERROR_LOG = new LogAttributes(true, true);
    public static final LogAttributes INFO_LOG = new LogAttributes(false, false);

    private final boolean error;
    private final boolean analyze;

    protected LogAttributes(boolean error, boolean analyze) {
        this.error = error;
        this.analyze = analyze;
    }

    /** error entry, ..., analyze: the fifth flag asks for problem analysis; flags are kept as given. */
    public LogAttributes(boolean error, boolean b2, boolean b3, boolean b4, boolean analyze, short flags) {
        this(error, analyze);
    }

    public boolean isError() {
        return error;
    }

    public boolean isAnalyze() {
        return analyze;
    }
}
