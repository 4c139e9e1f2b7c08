// Stand-in for the console host: the busy dialog a tasklet shows while it works (shown by the task runner).
package com.ibm.hwmca.fw.busy;

public class BusyDialog {
}
