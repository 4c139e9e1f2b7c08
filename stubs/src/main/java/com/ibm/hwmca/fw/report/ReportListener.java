// Stand-in for the console host: receives the final report of an operation on each target.
package com.ibm.hwmca.fw.report;

public interface ReportListener {
    void completeReport(CompletionReport report);
}
