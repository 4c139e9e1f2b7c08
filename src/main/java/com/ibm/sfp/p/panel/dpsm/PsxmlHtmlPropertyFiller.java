package com.ibm.sfp.p.panel.dpsm;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Fills the property placeholders of a panel's HTML before it is converted: each {name} is
 * replaced by the panel property of that name, or else by the value of the data bean's getName()
 * getter; a placeholder that neither knows is left as it is.
 */
public class PsxmlHtmlPropertyFiller
{
    public static String fillPsxmlProperty(Reader documentSrc, Properties properties, PmDataBean dataBean)
        throws IOException
    {
        StringBuffer doc = new StringBuffer();
        char[] buf = new char[4096];
        int n;
        while ((n = documentSrc.read(buf)) > 0) {
            doc.append(buf, 0, n);
        }
        String text = doc.toString();
        StringBuffer out = new StringBuffer(text.length());
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('{', pos);
            int close = (open < 0) ? -1 : text.indexOf('}', open + 1);
            if (close >= 0)
                open = text.lastIndexOf('{', close);
            if (open < 0 || close < 0) {
                out.append(text.substring(pos));
                break;
            }
            String name = text.substring(open + 1, close);
            String value = lookup(name, properties, dataBean);
            out.append(text.substring(pos, open));
            out.append(value != null ? value : text.substring(open, close + 1));
            pos = close + 1;
        }
        return out.toString();
    }

    private static String lookup(String name, Properties properties, PmDataBean dataBean)
    {
        if (name.length() == 0 || name.indexOf(' ') >= 0)
            return null;
        if (properties != null && properties.getProperty(name) != null)
            return properties.getProperty(name);
        if (dataBean != null) {
            try {
                Method getter = dataBean.getClass().getMethod(
                    "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1), new Class[0]);
                Object value = getter.invoke(dataBean, new Object[0]);
                return (value == null) ? null : value.toString();
            } catch (Exception e) {
                // no such getter: the placeholder stays
            }
        }
        return null;
    }
}
