// Stand-in for the console host: where the console keeps a named file or folder, under the
// console home (system property CONSOLE_PATH, default "console" in the working directory).
// getFilePath returns a folder path ending with a separator: for a file name (with a dot, e.g.
// iqzmsupd.dat) the console home itself; for a folder name (e.g. paconfig, virtualretain, tmp)
// the folder <home>/<name>/, created when missing; "fruconfig" is <home>/data/managedsystem/fru/.
package com.ibm.hwmca.base.util;

import java.io.File;

import com.ibm.hwmca.fw.HException;

public class BaseFileControl {
    public static String getFilePath(String name) throws HException {
        if (name == null || name.length() == 0) {
            throw new HException("no file control name given");
        }
        File home = new File(System.getProperty("CONSOLE_PATH", "console"));
        File dir;
        if (name.equals("fruconfig")) {
            dir = new File(home, "data" + File.separator + "managedsystem" + File.separator + "fru");
        } else if (name.indexOf('.') >= 0) {
            dir = home;
        } else {
            dir = new File(home, name);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new HException("cannot create the folder " + dir);
        }
        String path = dir.getPath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
