// Stand-in for the console host: a list that writes itself as XML: <name> then each element
// (as its own XML when it can, else as an <item>) then </name>.
package com.ibm.hwmca.fw.util;

import java.util.ArrayList;

import com.ibm.hwmca.fw.XMLEncodeable;

public class XMLEncodeableArrayList extends ArrayList implements XMLEncodeable {
    private final String name;

    public XMLEncodeableArrayList() {
        this("list");
    }

    public XMLEncodeableArrayList(String name) {
        this.name = name;
    }

    public void toXML(StringBuffer sb) {
        sb.append('<').append(name).append('>');
        for (int i = 0; i < size(); i++) {
            Object o = get(i);
            if (o instanceof XMLEncodeable) {
                ((XMLEncodeable) o).toXML(sb);
            } else {
                String s = String.valueOf(o);
                sb.append("<item>").append(s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"))
                        .append("</item>");
            }
        }
        sb.append("</").append(name).append('>');
    }
}
