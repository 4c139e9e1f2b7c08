// Stand-in for the console host: log attributes of a microcode entry; the first flag makes it an
// error entry that problem analysis is told of.
package com.ibm.hwmca.fw.log;

public class MicrocodeLogAttributes extends LogAttributes {
    public static final MicrocodeLogAttributes ERROR_LOG = new MicrocodeLogAttributes(true);
    public static final MicrocodeLogAttributes INFO_LOG = new MicrocodeLogAttributes(false);

    public MicrocodeLogAttributes(boolean error) {
        super(error, error);
    }

    public MicrocodeLogAttributes(boolean error, boolean b2, boolean b3, boolean b4, boolean b5, boolean b6,
            boolean b7, byte flags) {
        super(error, error);
    }
}
