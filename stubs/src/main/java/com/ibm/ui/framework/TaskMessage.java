// Stand-in for the console host: a message to another console application; shown as text.
package com.ibm.ui.framework;

public class TaskMessage {
    private final UserTaskManager utm;
    private final String application;
    private final String contents;

    public TaskMessage(UserTaskManager utm, String application, String contents, int kind, Object data, Object listener) {
        this.utm = utm;
        this.application = application;
        this.contents = contents;
    }

    public void invoke() {
        String line = "[message to " + application + "] " + contents;
        if (utm != null && utm.getConsole() != null) {
            utm.getConsole().print(line);
        } else {
            System.out.println(line);
        }
    }
}
