// Stand-in for the console host: how an operation on a target ended.
package com.ibm.hwmca.fw.report;

import java.io.Serializable;

public class CompletionReportCode implements Serializable {
    public static final CompletionReportCode SUCCESS = new CompletionReportCode("success");
    public static final CompletionReportCode PARTIAL_SUCCESS = new CompletionReportCode("partial success");
    public static final CompletionReportCode FAIL = new CompletionReportCode("fail");

    private final String name;

    private CompletionReportCode(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        return o instanceof CompletionReportCode && ((CompletionReportCode) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
