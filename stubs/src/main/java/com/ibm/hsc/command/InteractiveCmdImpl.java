// Stand-in for the console host: a command that talks with the user (prompts, answers) through
// the input and output streams that the command router gives it.
package com.ibm.hsc.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public abstract class InteractiveCmdImpl extends CommandImpl {
    private InputStream in = System.in;
    private PrintStream out = System.out;
    private String sttyId;

    public void setSttyId(String sttyId) {
        this.sttyId = sttyId;
    }

    public String getSttyId() {
        return sttyId;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public InputStream getInputStream() {
        return in;
    }

    public void setOutputStream(PrintStream out) {
        this.out = out;
    }

    public PrintStream getOutputStream() {
        return out;
    }

    /** Writes a prompt or message; the type is the console's message kind. */
    public void writeMessage(int type, PrintStream out, String msg) {
        out.print(msg);
        out.flush();
    }

    /** Reads one line of the user's answer. */
    public String readInput(InputStream in) throws IOException {
        String line = new BufferedReader(new InputStreamReader(in)).readLine();
        return line == null ? "" : line;
    }
}
