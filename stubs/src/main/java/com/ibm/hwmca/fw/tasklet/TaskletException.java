// Stand-in for the console host: a failure inside a tasklet.
package com.ibm.hwmca.fw.tasklet;

public class TaskletException extends Exception {
    public TaskletException() { super(); }
    public TaskletException(String message) { super(message); }
    public TaskletException(Throwable cause) { super(cause); }
    public TaskletException(String message, Throwable cause) { super(message, cause); }
}
