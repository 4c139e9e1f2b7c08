package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.sfp.p.panel.pseq.parse.nodes.DomainsTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * The properties of a sequence. While the document lists domains, a property "domain.key" stands
 * in for "key" (the first listed domain that has one wins). It also knows which properties a
 * subsequence hands back (pass by reference).
 */
public class DomainSensitiveProperties extends Properties
{
    private static final long serialVersionUID = -3409981120761577120L;
    private List domains = new ArrayList();
    private List passByReference = new ArrayList();

    public DomainSensitiveProperties(DomainsTag domainsTag, Properties properties, Collection passByReferenceNames)
    {
        // A null DomainsTag means no domains, so lookups use only the plain keys.
        if (domainsTag != null) {
            domains.addAll(domainsTag.getDomains());
        }
        if (properties != null) {
            java.util.Enumeration names = properties.propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                // Goes through setProperty, so the source's entries, its defaults included, become
                // entries of this table.
                setProperty(name, properties.getProperty(name));
            }
        }
        if (passByReferenceNames != null) {
            passByReference.addAll(passByReferenceNames);
        }
    }

    public String getProperty(String key)
    {
        for (int i = 0; i < domains.size(); i++) {
            // Domains are tried in list order. Example: with domains [a, b], a.k=1 and k=2,
            // getProperty("k") gives 1.
            String value = super.getProperty(domains.get(i) + "." + key);
            if (value != null) {
                return value;
            }
        }
        return super.getProperty(key);
    }

    public List getPassByReferenceNames()
    {
        // Returns the list itself, so changes to it show through.
        return passByReference;
    }
}
