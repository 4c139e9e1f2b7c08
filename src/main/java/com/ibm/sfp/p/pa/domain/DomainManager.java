package com.ibm.sfp.p.pa.domain;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the problem-analysis domains of this console by their domain id. Domains add themselves
 * when they are built and take themselves out when they are removed. The console starts it
 * through DomainManager$Init.
 */
public class DomainManager
{
    private static final String TRACE_MASKT = "XPADMGRT";

    /**
     * Created on first use by getDomainManager, which is synchronized so that all threads get the
     * same instance.
     */
    private static DomainManager theManager = null;

    /** Domain id text (DomainIdentifier.getDID()) -> Domain. */
    private final Map domains = new LinkedHashMap();

    private DomainManager()
    {
    }

    /** The console's domain manager. */
    public static synchronized DomainManager getDomainManager()
    {
        if (theManager == null)
        {
            theManager = new DomainManager();
        }
        return theManager;
    }

    /** The domain with the id, or null. */
    public synchronized Domain get(DomainIdentifier did)
    {
        // Looked up by the id text, so another DomainIdentifier object with the same text finds
        // the domain.
        return (did == null) ? null : (Domain) domains.get(did.getDID());
    }

    /** Register a domain under its id; a domain already registered under that id is replaced. */
    public synchronized void add(Domain domain)
    {
        // Precondition: the domain has an id, or getDID throws NullPointerException.
        // Domain.buildDomainInstances skips domains without an id before calling this.
        domains.put(domain.getDomainId().getDID(), domain);
        Trace.trace(TRACE_MASKT, "<> DomainManager.add(" + domain + ")");
    }

    /** Take the domain out, if it is the one registered under its id. */
    public synchronized void remove(Domain domain)
    {
        // Compared by identity, so a stale domain that a newer one with the same id has replaced
        // cannot take the newer one out.
        if (domain.getDomainId() != null && domains.get(domain.getDomainId().getDID()) == domain)
        {
            domains.remove(domain.getDomainId().getDID());
            Trace.trace(TRACE_MASKT, "<> DomainManager.remove(" + domain + ")");
        }
    }

    /** All registered domains. */
    public synchronized Set getDomains()
    {
        // Returns a copy, so callers may iterate while domains are added or removed.
        return new HashSet(domains.values());
    }

    /** The registered domains that are instances of the named class. */
    public synchronized Set getDomains(String className) throws ClassNotFoundException
    {
        // An unknown name throws ClassNotFoundException. Subclasses count too, since isInstance is
        // used.
        Class domainClass = Class.forName(className);
        Set result = new HashSet();
        Iterator it = domains.values().iterator();
        while (it.hasNext())
        {
            Domain d = (Domain) it.next();
            if (domainClass.isInstance(d))
            {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * Starts the domain manager at console start, before problem analysis builds its domains.
     */
    public static class Init implements Runnable
    {
        public Init()
        {
        }

        public void run()
        {
            // Creating the manager is the whole effect; the domain count is only traced.
            DomainManager dm = getDomainManager();
            Trace.trace(TRACE_MASKT, "<> DomainManager.Init.run(): domain manager started, "
                    + dm.getDomains().size() + " domains");
        }
    }
}
