package com.ibm.sfp.p.service.eclipz.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the application adapters that the FRU panel sequences (PSXML/DGXML) name in their
 * application tags. An adapter answers a task of the sequence for the FRU being serviced. The
 * repair driver puts the FRUs of the service action into the sequence's meta map, keyed by
 * location code, and the group document of each FRU carries its location code in the
 * "locationCode" property; getFru() joins the two.
 */
public abstract class GenericApplicationAdapter extends com.ibm.sfp.p.panel.pseq.ApplicationAdapter
{
    /** Name of the sequence property that holds the location code of the FRU being serviced. */
    public static final String LOCATION_CODE_PROPERTY = "locationCode";

    /**
     * @return the properties of the running sequence (its own and those of the current group)
     */
    protected Properties getProperties()
    {
        // The caller must handle a null result; getFru checks for it.
        return context.getProperties();
    }

    /**
     * @return the FRU that the running sequence services: the one of the meta map at the
     *         sequence's location code, else the only FRU of the map; null when there is none
     */
    public ServiceableElement getFru()
    {
        // An adapter without a running sequence has no FRU.
        if (context == null)
            return null;
        Object meta = context.getMeta();
        // A meta object that is not a map, or is null, means no FRUs were handed over.
        if (!(meta instanceof Map))
            return null;
        Map fruMap = (Map) meta;
        Properties properties = getProperties();
        String locationCode = properties == null ? null : properties.getProperty(LOCATION_CODE_PROPERTY);
        // The FRU at the sequence's own location code wins. A value at that key that is not a
        // ServiceableElement is ignored, and the search falls through to the single-FRU rule.
        if (locationCode != null && fruMap.get(locationCode) instanceof ServiceableElement)
            return (ServiceableElement) fruMap.get(locationCode);

        // Fallback for a sequence without a usable location code. A FRU is returned only when it
        // is the only ServiceableElement among the values.
        ServiceableElement onlyFru = null;
        for (Iterator it = fruMap.values().iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof ServiceableElement) {
                // A second ServiceableElement makes the choice ambiguous, so the result is null.
                // This holds even when the same object is stored under two keys.
                if (onlyFru != null)
                    return null;
                onlyFru = (ServiceableElement) value;
            }
        }
        return onlyFru;
    }
}
