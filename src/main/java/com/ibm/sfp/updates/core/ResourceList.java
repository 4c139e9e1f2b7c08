package com.ibm.sfp.updates.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The resources (ResourceItem) an I/O microcode survey found, with the MTMS of the systems
 * surveyed. userModified is set once the user changed which resources are checked.
 */
public class ResourceList implements Serializable
{
    private static final long serialVersionUID = 1L;

    public boolean userModified = false;

    private final ArrayList resources = new ArrayList();
    private final List mtmsList = new ArrayList();

    public void addMTMS(String mtms)
    {
        // Each MTMS is kept once: adding one that is already listed changes nothing.
        if (!mtmsList.contains(mtms))
        {
            mtmsList.add(mtms);
        }
    }

    public void addResource(ResourceItem item)
    {
        resources.add(item);
    }

    public int size()
    {
        return resources.size();
    }

    public ArrayList getResourceList()
    {
        // This is the list itself, not a copy, so adding or removing through it changes this
        // ResourceList.
        return resources;
    }

    /** The resources of one system. */
    public List getResourceList(String mtms)
    {
        // Builds a new list each call. mtms must not be null, since it is the side that equals is
        // called on.
        List l = new ArrayList();
        for (Iterator it = resources.iterator(); it.hasNext();)
        {
            ResourceItem r = (ResourceItem) it.next();
            if (mtms.equals(r.getMTMS()))
            {
                l.add(r);
            }
        }
        return l;
    }

    /** The resource of the system, partition and device name (DEVNM), or null. */
    public ResourceItem findResourceItem(String mtms, String parId, String name)
    {
        for (Iterator it = resources.iterator(); it.hasNext();)
        {
            ResourceItem r = (ResourceItem) it.next();
            // Two nulls count as equal, so a null parId finds a resource whose PARID is null. The
            // first match in the order added wins.
            if (eq(mtms, r.getMTMS()) && eq(parId, r.getPARID()) && eq(name, r.getDEVNM()))
            {
                return r;
            }
        }
        return null;
    }

    public ResourceItem getResource(String mtms, String parId, String name)
    {
        return findResourceItem(mtms, parId, name);
    }

    private static boolean eq(String a, String b)
    {
        return (a == null) ? b == null : a.equals(b);
    }
}
