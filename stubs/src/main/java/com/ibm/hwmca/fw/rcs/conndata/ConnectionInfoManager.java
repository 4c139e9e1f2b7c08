// Stand-in for the console host: countries (from the Java runtime, named in the asked locale) and
// their subdivisions (from <console home>/rcs/subdivisions.properties, lines CC.CODE=Name).
package com.ibm.hwmca.fw.rcs.conndata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import com.ibm.hwmca.fw.rcs.RcsSettings;

public class ConnectionInfoManager {
    private static ConnectionInfoManager instance;

    public static synchronized ConnectionInfoManager getConnectionInfoManager() {
        if (instance == null) {
            instance = new ConnectionInfoManager();
        }
        return instance;
    }

    public List getDisplayableCountries(final Locale locale) {
        String[] codes = Locale.getISOCountries();
        List list = new ArrayList();
        for (int i = 0; i < codes.length; i++) {
            list.add(new DisplayableCountry(codes[i], new Locale("", codes[i]).getDisplayCountry(locale)));
        }
        Collections.sort(list, new Comparator() {
            public int compare(Object a, Object b) {
                return a.toString().compareTo(b.toString());
            }
        });
        return list;
    }

    /** Country code to the list of its subdivisions. */
    public Map getDisplayableSubdivisions(Locale locale) {
        Properties p = RcsSettings.load("subdivisions.properties");
        Map map = new HashMap();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            int dot = key.indexOf('.');
            if (dot <= 0) {
                continue;
            }
            String country = key.substring(0, dot);
            List l = (List) map.get(country);
            if (l == null) {
                l = new ArrayList();
                map.put(country, l);
            }
            l.add(new DisplayableSubdivision(key.substring(dot + 1), p.getProperty(key)));
        }
        return map;
    }
}
