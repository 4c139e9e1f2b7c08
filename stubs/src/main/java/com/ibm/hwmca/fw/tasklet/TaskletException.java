// Stand-in for the console host: a failure inside a tasklet (a framework exception).
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.HException;

public class TaskletException extends HException {
    public TaskletException() { super(); }
    public TaskletException(String message) { super(message); }
    public TaskletException(Throwable cause) { super(cause); }
    public TaskletException(String message, Throwable cause) { super(message, cause); }
}
