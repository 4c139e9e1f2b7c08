package com.ibm.sfp.updates.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The updateable components (PIUpdateableComponent) of an update, with views by kind: CEC
 * components (service processors, odd component types) and frame components (power controllers,
 * even types); master and slave (for frames: side A and side B); and single components, one per
 * system or frame (the master, or a component whose redundant partner is not in the list). The
 * views are worked out by initLists, which is
 * called again after the components' state changed. Each view is a new list.
 */
public class PIUpdateableComponentList extends ArrayList
{
    private static final long serialVersionUID = 1L;

    private List masterCec, slaveCec, frameA, frameB, singleCec, singleFrame;

    public PIUpdateableComponentList()
    {
        initLists();
    }

    public PIUpdateableComponentList(Collection components)
    {
        // The list is filled before initLists sorts it into the views.
        super(components);
        initLists();
    }

    /** Sort the components into the views again. */
    public void initLists()
    {
        // Built anew each time. Adding or removing components through the list methods leaves the
        // views stale until this runs again.
        masterCec = new ArrayList();
        slaveCec = new ArrayList();
        frameA = new ArrayList();
        frameB = new ArrayList();
        singleCec = new ArrayList();
        singleFrame = new ArrayList();
        for (Iterator it = iterator(); it.hasNext();)
        {
            PIUpdateableComponent c = (PIUpdateableComponent) it.next();
            // 3 is CEC and 4 is a frame. A negative odd type gives -1 here, so it lands among the
            // frames.
            boolean cec = (c.getCompType() % 2) == 1;
            // Exact match. Any other role, including null, counts as slave or side B.
            boolean master = "Master".equals(c.getRole());
            // one per system or frame: the master, or a component whose partner is not listed
            boolean single = master || c.getPeerUpdateableComponent() == null || !contains(c.getPeerUpdateableComponent());
            if (cec)
            {
                (master ? masterCec : slaveCec).add(c);
                if (single)
                {
                    singleCec.add(c);
                }
            }
            else
            {
                (master ? frameA : frameB).add(c);
                if (single)
                {
                    singleFrame.add(c);
                }
            }
        }
    }

    public List getAllMasterCECComponents()
    {
        // A copy, so callers cannot change the views.
        return new ArrayList(masterCec);
    }

    public List getAllSlaveCECComponents()
    {
        return new ArrayList(slaveCec);
    }

    public List getAllCECComponents()
    {
        // Masters come before slaves; the frame list puts side A before side B the same way.
        List l = new ArrayList(masterCec);
        l.addAll(slaveCec);
        return l;
    }

    public List getAllFrameAComponents()
    {
        return new ArrayList(frameA);
    }

    public List getAllFrameBComponents()
    {
        return new ArrayList(frameB);
    }

    public List getAllFrameComponents()
    {
        List l = new ArrayList(frameA);
        l.addAll(frameB);
        return l;
    }

    public List getSingleCECComponents()
    {
        return new ArrayList(singleCec);
    }

    public List getSingleFrameComponents()
    {
        return new ArrayList(singleFrame);
    }

    /** True when some component has a redundant partner. */
    public boolean hasRedundantComponents()
    {
        // Any non-master component makes this true, even when its partner is not in the list.
        return !slaveCec.isEmpty() || !frameB.isEmpty();
    }
}
