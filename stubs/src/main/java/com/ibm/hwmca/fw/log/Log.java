// Stand-in for the console host: the console log. A logged entry gets an id and a time stamp, is
// kept in memory (so retrieve finds it), saved as <console home>/logs/entries/<n>.ser (entries of
// earlier runs are loaded back; an entry whose data cannot be saved stays in memory only) and
// written as a line to <console home>/logs/console.log; an error entry logged for analysis is
// handed to the log listeners (problem analysis).
package com.ibm.hwmca.fw.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LogListener;

public class Log extends EventLog {
    private static final List LOGGED = new ArrayList();
    private static long nextNumber = 1;
    private static boolean loaded;

    private byte logClass;
    private byte logType;
    private short user;
    private String eventName;
    private String account;
    private Throwable thrown;
    private String causeData;
    private String towerData;
    private final Map blocks = new LinkedHashMap();
    private final List texts = new ArrayList();
    private LogEntryId entryId;
    private boolean error;

    /**
     * class, type, user (subsystem), event name, account, exception (corrective action),
     * cause analysis data, tower data (symptom); all but the first four may be null.
     */
    public Log(byte logClass, byte logType, short user, String eventName, String account, Throwable thrown,
            String causeData, String towerData) {
        this.logClass = logClass;
        this.logType = logType;
        this.user = user;
        this.eventName = eventName;
        this.account = account;
        this.thrown = thrown;
        this.causeData = causeData;
        this.towerData = towerData;
        this.timestamp = new Date();
    }

    public byte getLogClass() {
        return logClass;
    }

    public byte getLogType() {
        return logType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTowerData() {
        return towerData;
    }

    public void setTowerData(String towerData) {
        this.towerData = towerData;
    }

    /** Adds a line of text to the entry. */
    public void add(String text) {
        texts.add(text);
    }

    /** Adds (or replaces) the data block with the given id; a block given as data is copied. */
    public void add(byte id, Object data) {
        if (data instanceof LogBlock) {
            data = ((LogBlock) data).getData();
        }
        blocks.put(new Byte(id), new LogBlock(id, data));
    }

    public LogBlock getLogBlock(byte id) {
        return (LogBlock) blocks.get(new Byte(id));
    }

    /** Logs the entry as an error and hands it to problem analysis. */
    public LogEntryId log() {
        return log(LogAttributes.ERROR_LOG);
    }

    public LogEntryId log(LogAttributes attributes) {
        if (attributes == null) {
            attributes = LogAttributes.ERROR_LOG;
        }
        synchronized (LOGGED) {
            load();
            timestamp = new Date();
            entryId = new LogEntryId(nextNumber++, timestamp.getTime());
            error = attributes.isError();
            LOGGED.add(this);
            save(this);
        }
        LogFiles.append("console.log", timestamp, describe());
        if (attributes.isAnalyze()) {
            LogListener.getLogListener().logged(logClass, logType, user, timestamp.getTime());
        }
        return entryId;
    }

    private static File entriesDir() {
        return new File(new File(System.getProperty("CONSOLE_PATH", "console"), "logs"), "entries");
    }

    /** Loads the entries saved by earlier runs, once (caller holds LOGGED). */
    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String[] names = entriesDir().list();
        if (names == null) {
            return;
        }
        long[] numbers = new long[names.length];
        int n = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].matches("\\d+\\.ser")) {
                numbers[n++] = Long.parseLong(names[i].substring(0, names[i].length() - 4));
            }
        }
        numbers = Arrays.copyOf(numbers, n);
        Arrays.sort(numbers);
        for (int i = 0; i < numbers.length; i++) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(entriesDir(), numbers[i] + ".ser")));
                try {
                    LOGGED.add(in.readObject());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // an entry that cannot be read back is left out
            }
            nextNumber = Math.max(nextNumber, numbers[i] + 1);
        }
    }

    private static void save(Log log) {
        File dir = entriesDir();
        dir.mkdirs();
        File f = new File(dir, log.entryId.getNumber() + ".ser");
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try {
                out.writeObject(log);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            f.delete();
        }
    }

    private String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append(entryId.toIdString()).append(error ? " ERROR" : " INFO").append(" class=")
                .append(hex(logClass)).append(" type=").append(hex(logType)).append(" user=")
                .append(Integer.toHexString(user & 0xffff)).append(" name=").append(eventName);
        if (towerData != null) {
            sb.append(" tower=").append(towerData);
        }
        if (account != null) {
            sb.append(" account=").append(account);
        }
        if (causeData != null) {
            sb.append(" cause=").append(causeData);
        }
        for (Iterator it = texts.iterator(); it.hasNext();) {
            sb.append(" text=").append(it.next());
        }
        for (Iterator it = blocks.values().iterator(); it.hasNext();) {
            LogBlock b = (LogBlock) it.next();
            sb.append(" block").append(hex(b.getId())).append('=');
            if (b.getData() instanceof byte[]) {
                byte[] d = (byte[]) b.getData();
                for (int i = 0; i < d.length; i++) {
                    sb.append(hex(d[i]));
                }
            } else {
                sb.append(String.valueOf(b.getData()).replace('\n', ' '));
            }
        }
        if (thrown != null) {
            sb.append(" thrown=").append(thrown);
        }
        return sb.toString();
    }

    private static String hex(byte b) {
        String s = Integer.toHexString(b & 0xff);
        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * The logged entries that match every criterion given (null matches all): class, type, user,
     * logged at or after start and at or before end, tower data; the entries come newest first.
     * blockIds names the data blocks wanted (all are kept); maxCount limits the number returned.
     */
    public static Log[] retrieve(Byte logClass, Byte logType, Short user, Date start, Date end, String towerData,
            byte[] blockIds, Integer maxCount) throws HException {
        List found = new ArrayList();
        synchronized (LOGGED) {
            load();
            for (int i = LOGGED.size() - 1; i >= 0; i--) {
                Log l = (Log) LOGGED.get(i);
                if (logClass != null && logClass.byteValue() != l.logClass) {
                    continue;
                }
                if (logType != null && logType.byteValue() != l.logType) {
                    continue;
                }
                if (user != null && user.shortValue() != l.user) {
                    continue;
                }
                if (start != null && l.timestamp.before(start)) {
                    continue;
                }
                if (end != null && l.timestamp.after(end)) {
                    continue;
                }
                if (towerData != null && !towerData.equals(l.towerData)) {
                    continue;
                }
                found.add(l);
                if (maxCount != null && found.size() >= maxCount.intValue()) {
                    break;
                }
            }
        }
        return (Log[]) found.toArray(new Log[found.size()]);
    }

    /** The entry logged with this id, or null. */
    public static Log retrieve(LogEntryId id) throws HException {
        if (id == null) {
            return null;
        }
        synchronized (LOGGED) {
            load();
            for (int i = LOGGED.size() - 1; i >= 0; i--) {
                Log l = (Log) LOGGED.get(i);
                if (id.equals(l.entryId)) {
                    return l;
                }
            }
        }
        return null;
    }
}
