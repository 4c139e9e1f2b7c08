// Stand-in for the console host: writes an object (an exception with its stack) as text.
package com.ibm.hwmca.fw.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ObjectDumper {
    public String dumpObject(Object o) {
        if (o instanceof Throwable) {
            StringWriter sw = new StringWriter();
            ((Throwable) o).printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }
        return String.valueOf(o) + "\n";
    }
}
