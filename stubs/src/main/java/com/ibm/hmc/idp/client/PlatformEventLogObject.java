// Stand-in for the console host: the platform event logs (PELs) of a service processor. The logs are
// files under pel/<type-model_serial>/ in the console home, named by their log id in hex; a log
// that was acknowledged is renamed with ".ack".
package com.ibm.hmc.idp.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.snia.wbem.cim.UnsignedInt32;

import com.ibm.hmc.propertybean.sys.PlatformEventLogBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import standin.ManagedSystems;

public class PlatformEventLogObject {
    private final ManagedSystems.Machine machine;

    PlatformEventLogObject(ManagedSystems.Machine machine) {
        this.machine = machine;
    }

    private File dir() {
        return new File(System.getProperty("CONSOLE_PATH", "console"), "pel/" + machine.getMtms().replace('*', '_'));
    }

    private File file(UnsignedInt32 id) {
        return new File(dir(), Long.toHexString(id.longValue()));
    }

    public byte[] getPlatformEventLog(UnsignedInt32 id, String location) throws PIHscClientException {
        File f = file(id);
        if (!f.exists()) {
            f = new File(f.getPath() + ".ack");
        }
        if (!f.exists()) {
            return null;
        }
        byte[] data = new byte[(int) f.length()];
        try {
            InputStream in = new FileInputStream(f);
            for (int off = 0, n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; off += n) {
                // reading
            }
            in.close();
        } catch (IOException e) {
            throw new PIHscClientException("8000", "HSCExceptionBundle", "PEL_READ_ERROR", new String[] { f.getPath() }, e);
        }
        return data;
    }

    public void acknowledgePlatformEventLog(UnsignedInt32 id, String location) throws PIHscClientException {
        File f = file(id);
        if (f.exists()) {
            f.renameTo(new File(f.getPath() + ".ack"));
        }
    }

    /**
     * The ids from lastId on, oldest first (type 2), or, newest first, those before lastId (type 1;
     * all of them when lastId is 0); at most max of them. Acknowledged logs only with flag 0x2000.
     */
    public PlatformEventLogBean getPlatformEventLogList(short type, UnsignedInt32 lastId, String location, int flags,
            int max) throws PIHscClientException {
        List ids = new ArrayList();
        String[] names = dir().list();
        long last = lastId.longValue();
        for (int i = 0; names != null && i < names.length; i++) {
            boolean ack = names[i].endsWith(".ack");
            try {
                long id = Long.parseLong(ack ? names[i].substring(0, names[i].length() - 4) : names[i], 16);
                if ((!ack || (flags & 0x2000) != 0) && (type == 2 ? id >= last : last == 0 || id < last)) {
                    ids.add(new Long(id));
                }
            } catch (NumberFormatException e) {
                // not a log file
            }
        }
        Collections.sort(ids);
        if (type != 2) {
            Collections.reverse(ids);
        }
        PlatformEventLogBean b = new PlatformEventLogBean();
        for (int i = 0; i < ids.size() && i < max; i++) {
            b.add(new UnsignedInt32(((Long) ids.get(i)).longValue()));
        }
        return b;
    }
}
