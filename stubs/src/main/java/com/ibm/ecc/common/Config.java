// Stand-in for the console host: where the problem reporting client keeps its data (a folder
// under the console home, named by the caller).
package com.ibm.ecc.common;

import java.io.File;

public class Config {

    private static File root;

    public static synchronized void setRootDataDirectory(File dir) {
        dir.mkdirs();
        root = dir;
    }

    public static synchronized File getRootDataDirectory() throws ECCException {
        if (root == null) {
            throw new ECCException("no root data directory set");
        }
        return root;
    }
}
