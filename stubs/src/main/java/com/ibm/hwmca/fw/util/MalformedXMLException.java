// Stand-in for the console host: an XML file does not have the expected content.
package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

public class MalformedXMLException extends HException {
    public MalformedXMLException(String msg) {
        super(msg);
    }
}
