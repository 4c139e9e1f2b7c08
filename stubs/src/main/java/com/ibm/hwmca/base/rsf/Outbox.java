// Stand-in for the console host: what the console would send off (call home, e-mail, traps, FTP)
// is written to <console home>/outbox/<kind>-<yyyyMMdd-HHmmss>-<n>.txt instead.
package com.ibm.hwmca.base.rsf;

import com.ibm.hwmca.base.settings.SettingsFile;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Outbox {

    private static int counter = 0;

    public static File folder() {
        return new File(SettingsFile.home(), "outbox");
    }

    public static synchronized File write(String kind, String content) throws IOException {
        File dir = folder();
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        File f;
        do {
            counter++;
            f = new File(dir, kind + "-" + stamp + "-" + counter + ".txt");
        } while (f.exists());
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        try {
            w.write(content);
        } finally {
            w.close();
        }
        return f;
    }
}
