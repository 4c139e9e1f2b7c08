// Stand-in for the console host: keeps the system-dump folder of the console home consistent:
// removes the ".info" files whose dump file is gone.
package com.ibm.hsc.common.util;

import java.io.File;

public class DumpUtil {
    public static void checkSysDumpAssociatedFiles() {
        File dir = ConsoleHome.file("dump");
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String n = files[i].getName();
            if (n.endsWith(".info") && !new File(dir, n.substring(0, n.length() - 5)).exists()) {
                files[i].delete();
            }
        }
    }
}
