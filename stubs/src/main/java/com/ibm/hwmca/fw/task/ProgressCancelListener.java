// Stand-in for the console host: told when the user cancels an operation in progress.
package com.ibm.hwmca.fw.task;

public interface ProgressCancelListener {
}
