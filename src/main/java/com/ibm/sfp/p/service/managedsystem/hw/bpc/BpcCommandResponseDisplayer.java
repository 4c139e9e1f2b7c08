package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.io.PrintStream;

/**
 * Prints the result of a power controller command for the command-line tool: the command name,
 * the BPC return code and, when there is any, the return data.
 */
public class BpcCommandResponseDisplayer {

    protected final PrintStream out;
    protected final String commandName;

    public BpcCommandResponseDisplayer(PrintStream inOut, String inCommandName) {
        out = inOut;
        commandName = inCommandName;
    }

    /**
     * @param inReturnCode the BPC return code
     * @param inReturnData the return data, or null if the command returns none
     */
    public void displayBpcCommandReturn(BpcCommandReturnCode inReturnCode, Object inReturnData) {
        out.println(commandName + " results:");
        out.println();
        // A null return code prints "null" with no hex part.
        out.print("    BPC return code:  " + inReturnCode);
        if (inReturnCode != null) {
            out.print(" (0x" + hex(inReturnCode.getReturnCodeValue()));
            if (inReturnCode.hasSecondaryReturnCode()) {
                out.print(", 0x" + hex(inReturnCode.getSecondaryReturnCodeValue()));
            }
            out.print(")");
        }
        out.println();
        // The blank line and the data appear only when there is return data.
        if (inReturnData != null) {
            out.println();
            displayReturnData(inReturnData);
        }
        out.println();
    }

    /** Prints the return data; subclasses show it field by field. */
    protected void displayReturnData(Object inReturnData) {
        out.println(inReturnData);
    }

    protected static String hex(int inValue) {
        // Masks to the low byte: -1 gives "FF" and 5 gives "05".
        String h = Integer.toHexString(inValue & 0xFF).toUpperCase();
        return h.length() < 2 ? "0" + h : h;
    }
}
