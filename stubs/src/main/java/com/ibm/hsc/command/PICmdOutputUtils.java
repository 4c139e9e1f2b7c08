// Stand-in for the console host: output of the listing commands. The default format is one line
// per row of attr=value pairs separated by ","; with -F the chosen attributes' values separated by
// the delimiter the format uses. In status mode the output starts with the character 0.
package com.ibm.hsc.command;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import com.ibm.hsc.client.PIHMCStringDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;

public class PICmdOutputUtils {

    /**
     * The delimiter between the attribute names of a -F format: the characters after the first
     * name up to the next letter, digit or "_" (empty for a single name).
     */
    public static String getFormatDelimiter(String format, String[] validKeys, int count) {
        String first = longestKeyAt(format, 0, validKeys, count);
        int i = first == null ? 0 : first.length();
        while (first == null && i < format.length() && isNameChar(format.charAt(i))) {
            i++;
        }
        StringBuffer delim = new StringBuffer();
        while (i < format.length() && !isNameChar(format.charAt(i))) {
            delim.append(format.charAt(i++));
        }
        return delim.toString();
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static String longestKeyAt(String s, int pos, String[] keys, int count) {
        String best = null;
        for (int k = 0; k < count && k < keys.length; k++) {
            if (s.startsWith(keys[k], pos) && (best == null || keys[k].length() > best.length())) {
                best = keys[k];
            }
        }
        return best;
    }

    /** The attribute names of the format, each checked against the valid names. */
    public static String[] checkKeys(String[] validKeys, String format, String delimiter) throws PIHscClientException {
        String[] names = delimiter.length() == 0 ? new String[] { format.trim() }
                : PIHMCCommandUtils.parseList(format, delimiter);
        for (int i = 0; i < names.length; i++) {
            boolean ok = false;
            for (int k = 0; k < validKeys.length; k++) {
                ok |= validKeys[k].equals(names[i]);
            }
            if (!ok) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "INVALID_FORMAT_ATTRIBUTE",
                        new String[] { names[i] }, null);
            }
        }
        return names;
    }

    public static void printResults(PrintStream out, boolean status, Vector rows, String[] keys, String delimiter,
            boolean header, boolean defaultFormat) {
        printResults(out, status, rows.elements(), keys, delimiter, header, defaultFormat);
    }

    public static void printResults(PrintStream out, boolean status, Enumeration rows, String[] keys,
            String delimiter, boolean header, boolean defaultFormat) {
        if (status) {
            out.print('\0');
        }
        if (header && !defaultFormat) {
            out.println(join(keys, delimiter));
        }
        while (rows.hasMoreElements()) {
            Object row = rows.nextElement();
            if (!(row instanceof PIHMCStringDataBean)) {
                out.println(row);
                continue;
            }
            PIHMCStringDataBean bean = (PIHMCStringDataBean) row;
            List values = new ArrayList();
            for (int i = 0; i < keys.length; i++) {
                String v = bean.getKeyValue(keys[i]);
                if (v == null) {
                    if (defaultFormat) {
                        continue;
                    }
                    v = "";
                }
                if (defaultFormat) {
                    String pair = keys[i] + "=" + v;
                    values.add(pair.indexOf(',') >= 0 ? "\"" + pair + "\"" : pair);
                } else {
                    values.add(v);
                }
            }
            out.println(join((String[]) values.toArray(new String[values.size()]), defaultFormat ? "," : delimiter));
        }
        out.flush();
    }

    public static void writeMessage(PrintStream out, String msg, boolean newLine) {
        if (newLine) {
            out.println(msg);
        } else {
            out.print(msg);
        }
        out.flush();
    }

    private static String join(String[] s, String delimiter) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(s[i]);
        }
        return sb.toString();
    }
}
