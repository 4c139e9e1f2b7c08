package com.ibm.sfp.p.panel.pseq.util;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

/**
 * A read-only copy of a set of properties: reading works as usual, any change throws
 * UnsupportedOperationException.
 */
public class UnmodifiableProperties extends Properties
{
    private static final long serialVersionUID = 6618360133502249017L;
    /**
     * Set only at the end of the constructor. The copy uses super.put, which bypasses the check,
     * and every overridden mutator refuses once this is set.
     */
    private boolean locked = false;

    public UnmodifiableProperties(Properties source)
    {
        if (source != null) {
            // propertyNames() also yields the source's defaults, so they are copied in as plain
            // entries; this copy has no defaults of its own.
            Enumeration names = source.propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                super.put(name, source.getProperty(name));
            }
        }
        locked = true;
    }

    private void refuse()
    {
        if (locked) {
            throw new UnsupportedOperationException("These properties are read only.");
        }
    }

    public synchronized Object put(Object key, Object value)
    {
        refuse();
        return super.put(key, value);
    }

    public synchronized void putAll(Map t)
    {
        refuse();
        super.putAll(t);
    }

    public synchronized Object remove(Object key)
    {
        refuse();
        return super.remove(key);
    }

    public synchronized void clear()
    {
        refuse();
        super.clear();
    }

    public synchronized Object setProperty(String key, String value)
    {
        refuse();
        return super.setProperty(key, value);
    }
}
