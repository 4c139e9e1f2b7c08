// Stand-in for the console host: finds a markup resource on the class path: the resource name
// with dots as slashes, then _<locale> (most specific first) or nothing, then .<suffix>.
package com.ibm.hwmca.fw.servlet.pmod.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResourceLoader {
    /** The resource, or null when there is none. */
    public static ResourceLoaderResult getMarkupResource(String resource, Locale[] locales, String suffix) {
        String base = resource.replace('.', '/');
        List names = new ArrayList();
        for (int i = 0; locales != null && i < locales.length; i++) {
            Locale l = locales[i];
            if (l.getCountry().length() > 0) {
                names.add(base + "_" + l.getLanguage() + "_" + l.getCountry() + "." + suffix);
            }
            names.add(base + "_" + l.getLanguage() + "." + suffix);
        }
        names.add(base + "." + suffix);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = ResourceLoader.class.getClassLoader();
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            InputStream in = cl.getResourceAsStream(name);
            if (in != null) {
                try {
                    return new ResourceLoaderResult(name, new InputStreamReader(in, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    return new ResourceLoaderResult(name, new InputStreamReader(in));
                }
            }
        }
        return null;
    }
}
