/*
 * Sends each trace record to the console trace and to rolling files, by two routes: static methods
 * that find a procedure's file in its user data map, and instances that own one file. Static
 * lookups record the file they found in lastReferencedLog, so callers without a map still reach
 * the most recent procedure's file, and start and stop keep that reference in step. formatValue
 * turns values into text, recursing into traceable objects, arrays, collections and maps on one
 * line or indented by nesting level. TraceLog opens its file on first write, stamps each record
 * and rolls over once the file passes its limit.
 */
package com.ibm.sfp.p.service;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import com.ibm.hwmca.fw.util.Trace;

/**
 * Service-procedure trace.
 *
 * Every record goes to the console trace ({@link Trace}) under its mask. In addition a record is
 * written to a trace file:
 * <ul>
 * <li>static calls that name a procedure's user data write to the file that {@link #start} opened
 * for that procedure (kept in the user data map);</li>
 * <li>an instance writes to the file named when it was created.</li>
 * </ul>
 * Trace files roll over: when a file grows past its size limit it is renamed to name.1 (older
 * files shift up) and at most the given number of files is kept.
 */
public class PETrace {

    /** Layout of a hex dump: bytes per line and bytes per group. */
    public enum HexDumpFormat {
        /**
         * The only layout, and the one hexDump uses when given null: sixteen bytes per line in
         * groups of four, so a space goes before bytes 4, 8 and 12.
         */
        SIXTEEN_BY_FOUR(16, 4);

        private final int bytesPerLine;
        private final int bytesPerGroup;

        HexDumpFormat(int inBytesPerLine, int inBytesPerGroup) {
            bytesPerLine = inBytesPerLine;
            bytesPerGroup = inBytesPerGroup;
        }

        public int getBytesPerLine() {
            return bytesPerLine;
        }

        public int getBytesPerGroup() {
            return bytesPerGroup;
        }
    }

    /** Key under which {@link #start} keeps a procedure's trace file in its user data. */
    public static final String TRACE_LOG_KEY = "com.ibm.sfp.p.service.PETrace.TRACE_LOG";

    /**
     * The T mask carries method entry, exit, start and stop records, the F mask messages, values
     * and exceptions; the constructor falls back to these when given null.
     */
    private static final String DEFAULT_MASKT = "XRVPETRT";
    private static final String DEFAULT_MASKF = "XRVPETRF";
    /**
     * Line break used inside multi-line values and hex dumps; a plain newline if the property is
     * absent.
     */
    private static final String NL = System.getProperty("line.separator", "\n");

    /** The trace file most recently written through a user data map. */
    private static TraceLog lastReferencedLog = null;

    /**
     * Class name of the owner, used by the entry and object methods that take no source object.
     */
    private final String ownerName;
    private final String maskT;
    private final String maskF;
    private final boolean echoToStdout;
    /**
     * Null when no file path was given or after stop; read and cleared under this instance's lock
     * so write and stop see a consistent value.
     */
    private TraceLog log;

    /**
     * A trace that writes to the file <code>inFilePath</code> with the default masks.
     */
    public PETrace(Object inOwner, String inFilePath, int inMaxFileSize, int inMaxFiles, boolean inEchoToStdout) {
        this(inOwner, inFilePath, inMaxFileSize, inMaxFiles, DEFAULT_MASKT, DEFAULT_MASKF, inEchoToStdout);
    }

    /**
     * A trace that writes to the file <code>inFilePath</code> (none if null); method entry and exit
     * go under <code>inMaskT</code>, messages, objects and exceptions under <code>inMaskF</code>.
     */
    public PETrace(Object inOwner, String inFilePath, int inMaxFileSize, int inMaxFiles,
                   String inMaskT, String inMaskF, boolean inEchoToStdout) {
        ownerName = nameOf(inOwner);
        maskT = inMaskT != null ? inMaskT : DEFAULT_MASKT;
        maskF = inMaskF != null ? inMaskF : DEFAULT_MASKF;
        echoToStdout = inEchoToStdout;
        // No file is opened here: TraceLog creates the file on its first write.
        log = inFilePath != null ? new TraceLog(inFilePath, inMaxFileSize, inMaxFiles) : null;
    }

    // ------------------------------------------------------------------------------------------
    // Static trace tied to a procedure's user data
    // ------------------------------------------------------------------------------------------

    /** Opens the trace file of a procedure and keeps it in its user data. */
    public static void start(Map userData, String traceFilePath, int maxFileSize, int maxFiles) {
        TraceLog newLog = new TraceLog(traceFilePath, maxFileSize, maxFiles);
        if (userData != null) {
            // The new file replaces any earlier one under the same key, and the old one is closed
            // to release its handle.
            TraceLog old = (TraceLog) userData.put(TRACE_LOG_KEY, newLog);
            if (old != null) {
                old.close();
            }
        }
        // The file just started becomes the target of petraceToLastReferencedTraceFile until
        // another map's file is looked up or this one is stopped.
        synchronized (PETrace.class) {
            lastReferencedLog = newLog;
        }
        // This first record creates the file and any missing directories.
        newLog.write(DEFAULT_MASKT, "PETrace started: " + traceFilePath);
    }

    /** Closes the trace file that {@link #start} opened for this user data. */
    public static void stop(Map userData) {
        if (userData == null) {
            return;
        }
        // With the key removed, later static calls with this map write to the console trace only.
        Object o = userData.remove(TRACE_LOG_KEY);
        if (o instanceof TraceLog) {
            TraceLog oldLog = (TraceLog) o;
            oldLog.write(DEFAULT_MASKT, "PETrace stopped");
            oldLog.close();
            synchronized (PETrace.class) {
                // The shared reference is cleared only if it still points at this file, so a file
                // another procedure used since stays the target.
                if (lastReferencedLog == oldLog) {
                    lastReferencedLog = null;
                }
            }
        }
    }

    public static void petrace(Map userData, String message) {
        petrace(userData, DEFAULT_MASKF, message);
    }

    public static void petrace(Map userData, String mask, String message) {
        // The console trace gets the record even when the map holds no trace file.
        Trace.trace(mask, message);
        // logOf also makes the file it finds the last referenced one.
        TraceLog userLog = logOf(userData);
        if (userLog != null) {
            userLog.write(mask, message);
        }
    }

    public static void petrace(Map userData, Throwable t) {
        petrace(userData, DEFAULT_MASKF, t);
    }

    /**
     * Traces an exception. <code>maskOrText</code> is a trace mask (one word); any other text is
     * written in front of the exception under the default mask.
     */
    public static void petrace(Map userData, String maskOrText, Throwable t) {
        // Text counts as a mask when it is non-empty, has no space, is at most 16 characters and
        // does not change when upper-cased: "XRVPETRF" is used as the mask, while "Read failed: "
        // is put in front of the stack trace under the default mask.
        if (maskOrText != null && maskOrText.length() > 0 && maskOrText.indexOf(' ') < 0
                && maskOrText.length() <= 16 && maskOrText.equals(maskOrText.toUpperCase())) {
            petrace(userData, maskOrText, makeDebugStringFromException(t));
        } else {
            petrace(userData, DEFAULT_MASKF, (maskOrText == null ? "" : maskOrText) + makeDebugStringFromException(t));
        }
    }

    public static void petraceToLastReferencedTraceFile(String message) {
        petraceToLastReferencedTraceFile(DEFAULT_MASKF, message);
    }

    public static void petraceToLastReferencedTraceFile(String mask, String message) {
        Trace.trace(mask, message);
        TraceLog last;
        // The reference is copied under the class lock and written outside it, so a file write
        // never holds that lock; TraceLog.write has its own lock.
        synchronized (PETrace.class) {
            last = lastReferencedLog;
        }
        if (last != null) {
            last.write(mask, message);
        }
    }

    public static void petraceToLastReferencedTraceFile(String mask, Throwable t) {
        petraceToLastReferencedTraceFile(mask, makeDebugStringFromException(t));
    }

    /**
     * Traces one value: <code>prefix label=value</code>, at nesting <code>level</code>.
     */
    public static void trace(Map userData, int level, String mask, String prefix, String label,
                             TraceFormat format, Object value) {
        StringBuffer sb = new StringBuffer(indent(level));
        sb.append(prefix == null ? "" : prefix);
        if (label != null) {
            sb.append(label).append('=');
        }
        // The value is formatted one level deeper so its multi-line members are indented beneath
        // this line.
        sb.append(formatValue(value, format, level + 1));
        petrace(userData, mask, sb.toString());
    }

    /**
     * Traces an exception that is about to be thrown (or handled) as <code>asClass</code>.
     */
    public static void trace(int level, String mask, String prefix, Throwable t, Class asClass, Map userData) {
        StringBuffer sb = new StringBuffer(indent(level));
        sb.append(prefix == null ? "" : prefix);
        // asClass names the type the exception is reported as; without it only the stack trace
        // follows the prefix.
        if (asClass != null) {
            sb.append("as ").append(asClass.getName()).append(": ");
        }
        sb.append(makeDebugStringFromException(t));
        petrace(userData, mask, sb.toString());
    }

    /** Traces a method entry or exit with its return value (none for TraceReturnVoid). */
    public static void traceMethod(Map userData, int level, String mask, String prefix, TraceFormat format,
                                   String className, String methodName, Object returnValue) {
        // Null names and values leave out the parameter list, so this form prints class, method
        // and return value only.
        traceMethod(userData, level, mask, prefix, format, className, methodName, null, null, returnValue);
    }

    /** Traces a method entry or exit with its parameters and return value. */
    public static void traceMethod(Map userData, int level, String mask, String prefix, TraceFormat format,
                                   String className, String methodName, String[] paramNames,
                                   Object[] paramValues, Object returnValue) {
        StringBuffer sb = new StringBuffer(indent(level));
        sb.append(prefix == null ? "" : prefix);
        sb.append(className).append('.').append(methodName);
        // The list is written when either array is given; formatParameters fills a missing name
        // with argN and a missing value with null.
        if (paramNames != null || paramValues != null) {
            sb.append(formatParameters(paramNames, paramValues, format, level + 1));
        }
        // Only the TraceReturnVoid marker leaves out the return part; a null return value is
        // written as "returns null".
        if (!(returnValue instanceof TraceReturnVoid)) {
            sb.append(" returns ").append(formatValue(returnValue, format, level + 1));
        }
        petrace(userData, mask, sb.toString());
    }

    // ------------------------------------------------------------------------------------------
    // Text builders
    // ------------------------------------------------------------------------------------------

    /** The exception, its message, stack and causes as text. */
    public static String makeDebugStringFromException(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the exception's class and message, its stack frames and its chain
        // of causes into the string.
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String buildTraceLineFromArray(String prefix, Object[] array) {
        // SINGLE_LINE at level 0 keeps the whole value on one line with comma separators.
        return (prefix == null ? "" : prefix) + formatValue(array, TraceFormat.SINGLE_LINE, 0);
    }

    public static String buildTraceLineFromObject(String prefix, Object o) {
        return (prefix == null ? "" : prefix) + formatValue(o, TraceFormat.SINGLE_LINE, 0);
    }

    public static String buildTraceLineFromTraceable(String prefix, TraceAware traceable) {
        return (prefix == null ? "" : prefix) + formatValue(traceable, TraceFormat.SINGLE_LINE, 0);
    }

    // ------------------------------------------------------------------------------------------
    // Instance trace
    // ------------------------------------------------------------------------------------------

    public void traceMethodEntry(Object source, String methodName) {
        write(maskT, "--> " + nameOf(source) + "." + methodName);
    }

    public void traceMethodEntry(TraceFormat format, String methodName) {
        // Uses the owner's name from construction rather than a source object.
        write(maskT, "--> " + ownerName + "." + methodName);
    }

    public void traceParameterizedMethodEntry(Object source, TraceFormat format, String methodName,
                                              String[] paramNames, Object[] paramValues) {
        // Parameters are formatted at level 1 so multi-line values indent under the entry line.
        write(maskT, "--> " + nameOf(source) + "." + methodName + formatParameters(paramNames, paramValues, format, 1));
    }

    public void traceMethodExit(Object source, String methodName) {
        write(maskT, "<-- " + nameOf(source) + "." + methodName);
    }

    public void traceMethodExit(Object source, TraceFormat format, String methodName, Object returnValue) {
        StringBuffer sb = new StringBuffer("<-- ").append(nameOf(source)).append('.').append(methodName);
        // As in traceMethod, only the TraceReturnVoid marker leaves out the return part.
        if (!(returnValue instanceof TraceReturnVoid)) {
            sb.append(" returns ").append(formatValue(returnValue, format, 1));
        }
        write(maskT, sb.toString());
    }

    public void traceMethodExceptionExit(Class source, String methodName, Throwable t) {
        // Only the exception's toString is written here; traceThrowable writes the full stack.
        write(maskT, "<!- " + nameOf(source) + "." + methodName + " throws " + (t == null ? "null" : t.toString()));
    }

    public void traceMessage(String message) {
        write(maskF, "-- " + message);
    }

    public void traceMessage(Object source, String methodName, String message) {
        write(maskF, "-- " + nameOf(source) + "." + methodName + ": " + message);
    }

    public void traceObject(String label, TraceFormat format, Object value) {
        write(maskF, "-- " + (label == null ? "" : label + "=") + formatValue(value, format, 1));
    }

    public void traceObject(String methodName, String label, TraceFormat format, Object value) {
        write(maskF, "-- " + ownerName + "." + methodName + ": " + (label == null ? "" : label + "=")
                + formatValue(value, format, 1));
    }

    public void traceCollection(String label, TraceFormat format, Collection values) {
        // A collection goes through formatValue, which writes it member by member.
        traceObject(label, format, values);
    }

    public void traceThrowable(Throwable t) {
        write(maskF, "!-- " + makeDebugStringFromException(t));
    }

    public void traceThrowable(Throwable t, Class asClass) {
        // A null asClass is shown as "?".
        write(maskF, "!-- as " + (asClass == null ? "?" : asClass.getName()) + ": " + makeDebugStringFromException(t));
    }

    public void dumpBytes(byte[] bytes, HexDumpFormat format) {
        dumpBytes(maskF, "", bytes, format);
    }

    public void dumpBytes(String mask, String prefix, byte[] bytes, HexDumpFormat format) {
        // A null prefix becomes empty; the dump itself begins with the byte count.
        write(mask, (prefix == null ? "" : prefix) + hexDump(bytes, format));
    }

    /** Ends tracing to this instance's file; later records still go to the console trace. */
    public void stop(Object requester) {
        TraceLog old;
        // The field is cleared under the lock before the file is closed, so a concurrent write
        // either uses the old file or finds none; the closing record goes to the old file first.
        synchronized (this) {
            old = log;
            log = null;
        }
        if (old != null) {
            old.write(maskT, "PETrace stopped by " + nameOf(requester));
            old.close();
        }
    }

    private void write(String mask, String message) {
        // Every instance record reaches the console trace; the file and standard output are extra.
        Trace.trace(mask, message);
        TraceLog myLog;
        synchronized (this) {
            myLog = log;
        }
        if (myLog != null) {
            myLog.write(mask, message);
        }
        if (echoToStdout) {
            // The echo carries the bare message, without mask, time or thread.
            System.out.println(message);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private static TraceLog logOf(Map userData) {
        if (userData == null) {
            return null;
        }
        Object o = userData.get(TRACE_LOG_KEY);
        if (o instanceof TraceLog) {
            synchronized (PETrace.class) {
                // Any lookup that finds a file, including a plain petrace call, makes that file
                // the last referenced one.
                lastReferencedLog = (TraceLog) o;
            }
            return (TraceLog) o;
        }
        return null;
    }

    private static String nameOf(Object o) {
        if (o == null) {
            return "";
        }
        // A Class passed as source is named itself rather than as java.lang.Class.
        if (o instanceof Class) {
            return ((Class) o).getName();
        }
        return o.getClass().getName();
    }

    private static String indent(int level) {
        StringBuffer sb = new StringBuffer();
        // Levels 0 and 1 give no indent and each further level adds two spaces: level 3 gives
        // four.
        for (int i = 1; i < level; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }

    private static String formatParameters(String[] names, Object[] values, TraceFormat format, int level) {
        StringBuffer sb = new StringBuffer("(");
        // The longer array sets the count: names {a, b} with values {1} gives "(a=1, b=null)".
        int n = Math.max(names == null ? 0 : names.length, values == null ? 0 : values.length);
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // In multi-line form every parameter starts its own line, indented one step deeper
            // than the level.
            if (format == TraceFormat.MULTI_LINE) {
                sb.append(NL).append(indent(level + 1));
            }
            String name = names != null && i < names.length ? names[i] : "arg" + i;
            Object value = values != null && i < values.length ? values[i] : null;
            sb.append(name).append('=').append(formatValue(value, format, level + 1));
        }
        return sb.append(')').toString();
    }

    /** Text of a value: traceable objects, arrays, collections and maps are written member by member. */
    static String formatValue(Object value, TraceFormat format, int level) {
        if (value == null) {
            return "null";
        }
        boolean multi = format == TraceFormat.MULTI_LINE;
        // On one line members are separated by a comma and space; in multi-line form every member,
        // the first one too, starts a new line indented one step deeper.
        String sep = multi ? NL + indent(level + 1) : ", ";
        String first = multi ? NL + indent(level + 1) : "";
        // Byte arrays are checked before other arrays so they print as one hex string: {1, -1}
        // gives "0x01FF".
        if (value instanceof byte[]) {
            return hexString((byte[]) value);
        }
        if (value instanceof String) {
            // Strings are returned as they are, without quotes.
            return (String) value;
        }
        // Traceable objects come before the array and collection checks, printing the class name
        // and their attribute map; null attributes give "{}".
        if (value instanceof TraceAware) {
            Map attrs = ((TraceAware) value).traceObjectAttributes();
            return value.getClass().getName() + (attrs == null ? "{}" : formatMap(attrs, format, level));
        }
        if (value.getClass().isArray()) {
            StringBuffer sb = new StringBuffer("[");
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                // Array.get boxes primitive elements, so int[] {1, 2} gives "[1, 2]"; nested
                // arrays recurse one level deeper.
                sb.append(i == 0 ? first : sep).append(formatValue(Array.get(value, i), format, level + 1));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Collection) {
            StringBuffer sb = new StringBuffer("[");
            int i = 0;
            for (Iterator it = ((Collection) value).iterator(); it.hasNext(); i++) {
                sb.append(i == 0 ? first : sep).append(formatValue(it.next(), format, level + 1));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Map) {
            return formatMap((Map) value, format, level);
        }
        // Anything else prints its own toString.
        return String.valueOf(value);
    }

    private static String formatMap(Map map, TraceFormat format, int level) {
        boolean multi = format == TraceFormat.MULTI_LINE;
        String sep = multi ? NL + indent(level + 1) : ", ";
        String first = multi ? NL + indent(level + 1) : "";
        StringBuffer sb = new StringBuffer("{");
        int i = 0;
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            // a procedure's user data holds its own trace file: do not expand it
            String text = v == map ? "(this map)" : v instanceof TraceLog ? "(trace file)" : formatValue(v, format, level + 1);
            // Keys are written with plain string conversion; only values are formatted, one level
            // deeper.
            sb.append(i == 0 ? first : sep).append(e.getKey()).append('=').append(text);
        }
        return sb.append('}').toString();
    }

    private static String hexString(byte[] bytes) {
        // Two hex digits per byte plus the "0x" prefix.
        StringBuffer sb = new StringBuffer(bytes.length * 2 + 2);
        sb.append("0x");
        for (int i = 0; i < bytes.length; i++) {
            appendHex(sb, bytes[i]);
        }
        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        String digits = "0123456789ABCDEF";
        // The shift and mask take the high and low four bits and drop the sign extension of
        // negative bytes: -1 gives "FF".
        sb.append(digits.charAt((b >> 4) & 0x0F)).append(digits.charAt(b & 0x0F));
    }

    /** Offset, hex bytes in groups, and printable characters, one line per row. */
    static String hexDump(byte[] bytes, HexDumpFormat format) {
        if (bytes == null) {
            return "null";
        }
        HexDumpFormat f = format != null ? format : HexDumpFormat.SIXTEEN_BY_FOUR;
        int perLine = f.getBytesPerLine();
        StringBuffer sb = new StringBuffer();
        sb.append(bytes.length).append(" bytes");
        for (int off = 0; off < bytes.length; off += perLine) {
            sb.append(NL);
            // The offset is padded to eight hex digits: offset 32 gives "00000020".
            String offHex = Integer.toHexString(off).toUpperCase();
            for (int p = offHex.length(); p < 8; p++) {
                sb.append('0');
            }
            sb.append(offHex).append("  ");
            StringBuffer chars = new StringBuffer();
            for (int i = 0; i < perLine; i++) {
                if (i > 0 && i % f.getBytesPerGroup() == 0) {
                    sb.append(' ');
                }
                if (off + i < bytes.length) {
                    byte b = bytes[off + i];
                    appendHex(sb, b);
                    // Only printable ASCII from 0x20 to 0x7E is shown; bytes are signed, so 0x80
                    // and above are negative and become '.'.
                    chars.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
                } else {
                    // Past the end two spaces stand for each missing byte, with group spaces still
                    // added, so the character column lines up on the last line; "AB" gives
                    // "00000000  4142", the padding, then "  |AB|".
                    sb.append("  ");
                }
            }
            sb.append("  |").append(chars).append('|');
        }
        return sb.toString();
    }

    /** A trace file that rolls over to name.1 ... name.(maxFiles-1) when it gets too large. */
    static final class TraceLog {
        private final File file;
        /**
         * A long so that Long.MAX_VALUE can stand for no limit.
         */
        private final long maxSize;
        private final int maxFiles;
        private PrintWriter out;
        /**
         * SimpleDateFormat keeps state between calls, so it is used only inside the synchronized
         * write.
         */
        private final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        TraceLog(String path, int inMaxSize, int inMaxFiles) {
            file = new File(path);
            // A size of zero or less means no limit, and a file count of zero or less means one
            // file.
            maxSize = inMaxSize > 0 ? inMaxSize : Long.MAX_VALUE;
            maxFiles = inMaxFiles > 0 ? inMaxFiles : 1;
        }

        synchronized void write(String mask, String message) {
            try {
                if (out == null) {
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file is opened in append mode, so an existing file is continued, and
                    // again after each roll or close.
                    out = new PrintWriter(new FileWriter(file, true));
                }
                out.println(stamp.format(new Date()) + " [" + Thread.currentThread().getName() + "] " + mask + " " + message);
                // Flushing after every record makes file.length() count it before the size check.
                out.flush();
                // The check follows the write, so a file may exceed the limit by one record: with
                // a limit of 1000, a file at 990 takes a 50-character record and is then rolled.
                if (file.length() > maxSize) {
                    roll();
                }
            } catch (IOException e) {
                // the console trace still has the record
                Trace.trace(DEFAULT_MASKF, "PETrace cannot write " + file + ": " + e);
            }
        }

        private void roll() {
            close();
            // With a single file the full one is deleted and the next write starts an empty file.
            if (maxFiles <= 1) {
                file.delete();
                return;
            }
            // The oldest kept file is deleted first and the loop runs downwards so each rename
            // target is free: with maxFiles 3, name.2 is deleted, name.1 becomes name.2 and name
            // becomes name.1.
            new File(file.getPath() + "." + (maxFiles - 1)).delete();
            for (int i = maxFiles - 2; i >= 1; i--) {
                File from = new File(file.getPath() + "." + i);
                if (from.exists()) {
                    from.renameTo(new File(file.getPath() + "." + (i + 1)));
                }
            }
            file.renameTo(new File(file.getPath() + ".1"));
        }

        /**
         * Closing leaves the object usable: the next write opens the file again in append mode.
         */
        synchronized void close() {
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }
}
