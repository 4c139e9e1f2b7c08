package com.ibm.sfp.p.pa.domain;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A problem-analysis domain: the part of the console's world (the console itself, a power
 * domain of frames and servers, ...) whose problems are analysed together. A configured domain
 * object is a builder: buildDomainInstances makes the concrete domain instances (by default only
 * itself), registers them with the DomainManager and initializes them.
 */
public class Domain
{
    private static final String TRACE_MASKF = "XPADOM F";

    private DomainIdentifier domainId = null;

    public Domain()
    {
    }

    public Domain(DomainIdentifier did)
    {
        domainId = did;
    }

    public DomainIdentifier getDomainId()
    {
        return domainId;
    }

    protected void setDomainId(DomainIdentifier did)
    {
        domainId = did;
    }

    /**
     * Make, register and initialize the concrete domains of this builder.
     * @return the domains made
     */
    public Set buildDomainInstances()
    {
        // A null result from a subclass is treated as no domains.
        Set instances = instantiateDomains();
        if (instances == null)
        {
            instances = new HashSet();
        }
        DomainManager dm = DomainManager.getDomainManager();
        Iterator it = instances.iterator();
        while (it.hasNext())
        {
            Domain d = (Domain) it.next();
            // Domains without an id are still returned, but they are neither registered nor
            // initialized.
            if (d.getDomainId() == null)
            {
                Trace.trace(TRACE_MASKF, "Domain.buildDomainInstances(): domain without id skipped: " + d);
                continue;
            }
            // When this very object is already registered it is skipped, so initialize runs once
            // per registration. A different object with the same id replaces it and is
            // initialized.
            if (dm.get(d.getDomainId()) == d)
            {
                continue;
            }
            // Registered before initialize, so the domain can be found through the DomainManager
            // while it initializes.
            dm.add(d);
            d.initialize();
        }
        return instances;
    }

    /** The concrete domains of this builder; by default the builder itself when it has an id. */
    protected Set instantiateDomains()
    {
        Set s = new HashSet();
        if (domainId != null)
        {
            s.add(this);
        }
        return s;
    }

    /** Called once when the domain has been registered. */
    protected void initialize()
    {
        Trace.trace(TRACE_MASKF, "<> Domain.initialize() " + domainIdString());
    }

    /** Take the domain out of the DomainManager. */
    public void remove()
    {
        // Does nothing when another object is registered under this id.
        DomainManager.getDomainManager().remove(this);
        Trace.trace(TRACE_MASKF, "<> Domain.remove() " + domainIdString());
    }

    private String domainIdString()
    {
        return (domainId == null) ? "(no id)" : domainId.getDID();
    }

    public String toString()
    {
        return getClass().getName() + "[" + domainIdString() + "]";
    }
}
