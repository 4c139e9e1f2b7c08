package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.XMLEncodeable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The keyed data of a problem ("pdc_..." keys: refcode, call-home flags, partition, FRUs, ...),
 * kept in the order the keys were first added. It is saved with the problem; in a problem's XML
 * (a problem sent to another console) the values with a text form (text, numbers, flags) are
 * elements <entry key class> of an element <data>, as problem XML files give them.
 */
public class ProblemData implements Serializable, XMLEncodeable
{
    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps the keys in first-added order; replacing a value keeps the key's place.
     */
    private LinkedHashMap data = new LinkedHashMap();

    public ProblemData()
    {
    }

    /** Writes the values that have a text form (a constructor from a String) as entries. */
    public synchronized void toXML(StringBuffer sb)
    {
        sb.append("<data>");
        for (Iterator it = data.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            try
            {
                // Only the presence of a String constructor is checked; values without one, such
                // as lists or arrays, are left out of the XML rather than failing it.
                v.getClass().getConstructor(new Class[] {String.class});
            }
            catch (NoSuchMethodException nsme)
            {
                continue;
            }
            // The class attribute is the class name with an L in front, for example
            // Ljava.lang.String.
            sb.append("<entry key=\"").append(escape(String.valueOf(e.getKey()))).append("\" class=\"L")
                    .append(v.getClass().getName()).append("\">").append(escape(v.toString())).append("</entry>");
        }
        sb.append("</data>");
    }

    private static String escape(String s)
    {
        // The & is replaced first, so the entities made after it are not escaped twice.
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }

    /** Sets the value of the key; a null value takes the key out. */
    public synchronized void add(String key, Object value)
    {
        // This keeps any key from mapping to null, so toXML never meets a null value.
        if (value == null)
        {
            data.remove(key);
        }
        else
        {
            data.put(key, value);
        }
    }

    public synchronized Object get(String key)
    {
        return data.get(key);
    }

    public synchronized Object remove(String key)
    {
        return data.remove(key);
    }

    /** The keys, as a snapshot, so that the caller may change the data while it iterates. */
    public synchronized Iterator keyIterator()
    {
        return new ArrayList(data.keySet()).iterator();
    }

    public synchronized String toString()
    {
        return data.toString();
    }
}
