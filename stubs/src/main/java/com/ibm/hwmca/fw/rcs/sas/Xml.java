// Stand-in for the console host: escapes text for the XML the support-service classes write.
package com.ibm.hwmca.fw.rcs.sas;

final class Xml {
    private Xml() {
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }
}
