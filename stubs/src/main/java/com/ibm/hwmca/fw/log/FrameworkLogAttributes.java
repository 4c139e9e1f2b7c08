// Stand-in for the console host: log attributes of a framework entry: an error (analyzed) or information.
package com.ibm.hwmca.fw.log;

public class FrameworkLogAttributes extends LogAttributes {
    public FrameworkLogAttributes(boolean error) {
        super(error, error);
    }
}
