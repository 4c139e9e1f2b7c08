package com.ibm.sfp.p.service.statetransition;

import java.io.Serializable;

/**
 * A named value of a state-transition context (the current and previous state, the user's
 * selection, the overall status, ...). The rules read it and the effectors set it. A variable
 * may restrict the values it accepts and may be fixed (not updatable).
 */
public class Variable implements Serializable
{
    static final long serialVersionUID = 1L;

    private final String   name;
    private final String[] allowedValues;
    private final boolean  updatable;
    /**
     * Reads and writes go through the synchronized getValue and setValue. The other fields never
     * change after construction.
     */
    private String         value;

    /**
     * An updatable variable that accepts any value.
     */
    public Variable(String name, String value)
    {
        this(name, value, null, true);
    }

    /**
     * @param allowedValues the values setValue accepts besides null; null for any value
     * @param updatable     false for a variable whose value is fixed
     */
    public Variable(String name, String value, String[] allowedValues, boolean updatable)
    {
        this.name = name;
        this.value = value;
        // The array is kept, not copied, so a later change to it by the caller changes what
        // setValue accepts.
        this.allowedValues = allowedValues;
        this.updatable = updatable;
    }

    public String getName()
    {
        return name;
    }

    public synchronized String getValue()
    {
        return value;
    }

    public synchronized void setValue(String newValue) throws ValueException
    {
        // The fixed check comes first, so a fixed variable refuses every value, including null and
        // listed ones.
        if (!updatable)
            throw new UpdateNotAllowedException("variable " + name + " may not be changed");
        // Null is always accepted by an updatable variable, so a restricted variable can still be
        // cleared.
        if (allowedValues != null && newValue != null) {
            boolean allowed = false;
            // Matching is exact and case-sensitive. Entries of allowedValues must not be null, or
            // equals here throws NullPointerException.
            for (int i = 0; i < allowedValues.length && !allowed; i++)
                allowed = allowedValues[i].equals(newValue);
            if (!allowed)
                throw new ValueException("variable " + name + ": value not allowed: " + newValue);
        }
        value = newValue;
    }

    public String toString()
    {
        return name + "=" + value;
    }
}
