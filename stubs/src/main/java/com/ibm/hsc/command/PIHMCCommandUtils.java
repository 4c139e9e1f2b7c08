// Stand-in for the console host: parsing of command-line flags, lists and filters. A flag is an
// argument that begins with "-"; the argument after it is its value unless that is a flag too
// (then the value is ""). Unknown or repeated flags are usage errors (id 8000).
package com.ibm.hsc.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.ibm.hsc.common.exceptions.PIHscClientException;

public class PIHMCCommandUtils {
    private static final String BUNDLE = "PIHscCmdLineBundle";

    public static HashMap parseParameters(List args, HashMap validParms) throws PIHscClientException {
        HashMap result = new HashMap();
        for (int i = 0; i < args.size(); i++) {
            String flag = (String) args.get(i);
            if (!flag.startsWith("-") || flag.length() < 2 || (validParms != null && !validParms.containsKey(flag))) {
                throw new PIHscClientException("8000", BUNDLE, "INVALID_PARM", new String[] { flag }, null);
            }
            if (result.containsKey(flag)) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "DUPLICATE_PARM", new String[] { flag }, null);
            }
            String value = "";
            if (i + 1 < args.size() && !isFlag((String) args.get(i + 1), validParms)) {
                value = (String) args.get(++i);
            }
            result.put(flag, value);
        }
        return result;
    }

    private static boolean isFlag(String arg, HashMap validParms) {
        if (validParms != null) {
            return validParms.containsKey(arg);
        }
        return arg.startsWith("-") && arg.length() > 1 && !Character.isDigit(arg.charAt(1));
    }

    /** Throws a usage error when one of the named parameters was given. */
    public static void checkInvalidCombination(HashMap parameters, String[] names) throws PIHscClientException {
        for (int i = 0; names != null && i < names.length; i++) {
            if (parameters.containsKey(names[i])) {
                throw new PIHscClientException("8000", BUNDLE, "INVALID_PARM_COMBINATION", new String[] { names[i] },
                        null);
            }
        }
    }

    /** Splits a list at the delimiter, trimming each item and leaving out empty items. */
    public static String[] parseList(String list, String delimiter) {
        List items = new ArrayList();
        int start = 0;
        while (list != null && start <= list.length()) {
            int end = list.indexOf(delimiter, start);
            if (end < 0) {
                end = list.length();
            }
            String item = list.substring(start, end).trim();
            if (item.length() > 0) {
                items.add(item);
            }
            start = end + delimiter.length();
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    /**
     * Parses a filter "name=value,name=value". A value may hold a list: either quoted
     * ("name=v1,v2") or followed by items without "=" (name=v1,v2,other=v3).
     */
    public static HashMap parseFilter(String filter, String[] validNames) throws PIHscClientException {
        HashMap result = new HashMap();
        List items = new ArrayList();
        StringBuffer cur = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < filter.length(); i++) {
            char c = filter.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                items.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        items.add(cur.toString());
        String last = null;
        for (int i = 0; i < items.size(); i++) {
            String item = ((String) items.get(i)).trim();
            int eq = item.indexOf('=');
            if (eq < 0) {
                if (last == null || item.length() == 0) {
                    throw new PIHscClientException("8000", "HSCExceptionBundle", "INVALID_FILTER", new String[] { item }, null);
                }
                result.put(last, result.get(last) + "," + item);
                continue;
            }
            String name = item.substring(0, eq).trim();
            boolean valid = false;
            for (int j = 0; validNames != null && j < validNames.length; j++) {
                valid |= validNames[j].equals(name);
            }
            if (!valid || result.containsKey(name)) {
                throw new PIHscClientException("8000", "HSCExceptionBundle", "INVALID_FILTER", new String[] { name }, null);
            }
            result.put(name, item.substring(eq + 1).trim());
            last = name;
        }
        return result;
    }
}
