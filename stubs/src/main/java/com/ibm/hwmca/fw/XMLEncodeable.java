// Stand-in for the console host: an object that writes itself as XML.
package com.ibm.hwmca.fw;

public interface XMLEncodeable {
    void toXML(StringBuffer sb);
}
