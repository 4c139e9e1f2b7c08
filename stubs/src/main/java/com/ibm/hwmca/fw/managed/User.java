// Stand-in for the console host: the user the console runs for: named by -Dconsole.user (default
// "hscroot"); the authorities of each user are listed in <console home>/users.properties as
// name=authority,authority,... A user not listed there holds no authority.
package com.ibm.hwmca.fw.managed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class User {
    private final String name;

    private User(String name) {
        this.name = name;
    }

    public static User getUser() {
        return new User(System.getProperty("console.user", "hscroot"));
    }


    public boolean hasAuth(String authority) {
        File f = new File(System.getProperty("CONSOLE_PATH", "console"), "users.properties");
        if (!f.isFile()) {
            return false;
        }
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            p.load(in);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
        }
        String[] auths = p.getProperty(name, "").split("\\s*,\\s*");
        for (int i = 0; i < auths.length; i++) {
            if (auths[i].equals(authority)) {
                return true;
            }
        }
        return false;
    }
}
