// Stand-in for the console host: an XML file could not be parsed.
package com.ibm.hwmca.fw.util;

import com.ibm.hwmca.fw.HException;

public class XMLParsingException extends HException {
    public XMLParsingException(String msg) {
        super(msg);
    }

    public XMLParsingException(Throwable cause) {
        super(cause);
    }
}
