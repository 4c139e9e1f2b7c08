// Stand-in for the console host: the kinds of message box.
package com.ibm.hwmca.fw.util;

public class MsgType implements java.io.Serializable {
    public static final MsgType ERROR_MESSAGE = new MsgType("error");
    public static final MsgType INFORMATION_MESSAGE = new MsgType("information");
    public static final MsgType QUESTION_MESSAGE = new MsgType("question");
    public static final MsgType WARNING_MESSAGE = new MsgType("warning");

    private final String name;

    private MsgType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
