package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectInstanceTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectPoolTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlRoot;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlTag;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and keeps the objects a sequence names (&lt;object-instance&gt;): one object per
 * instance tag, or per pool id for ref="id". The simulation controller is asked first; otherwise
 * the class is loaded and created with its no-argument constructor. Application adapters get the
 * sequence context. The contexts of running sequences are registered here by id.
 */
public class ObjectManager
{
    private static final String TRACE_MASKF = "XPQUomF";
    /**
     * Static and shared by every manager. Each access below locks the map itself, not the class.
     */
    private static final Map CONTEXTS = new HashMap();
    private static int nextId = 0;

    private PseqTrace trace;
    private InternalContext context;
    private PsxmlRoot root;
    private SimulationController controller;
    private Map objects = new HashMap();
    private ConditionalProcessor conditionalProcessor;

    /**
     * Ids start at pseqctx0 and rise by one per call. The class lock keeps two callers from ever
     * getting the same number.
     */
    public static synchronized String getContextIdentifier()
    {
        return "pseqctx" + (nextId++);
    }

    public static void registerContext(String id, Context context)
    {
        synchronized (CONTEXTS) {
            CONTEXTS.put(id, context);
        }
    }

    public static void removeContext(String id)
    {
        synchronized (CONTEXTS) {
            CONTEXTS.remove(id);
        }
    }

    public ObjectManager(PseqTrace trace, InternalContext context, PsxmlRoot root, SimulationController controller)
    {
        this.trace = trace;
        this.context = context;
        this.root = root;
        this.controller = controller;
        this.conditionalProcessor = new ConditionalProcessor(context);
    }

    public ConditionalProcessor getConditionalProcessor()
    {
        return conditionalProcessor;
    }

    /**
     * Objects are cached per manager. A tag without ref is keyed by the tag object itself, so two
     * identical tags still get two objects. Tags with ref="id" share one object per id, under the
     * key "ref:id". The method is synchronized, so the first call creates the object only once.
     */
    public synchronized Object getObject(ObjectInstanceTag tag) throws PsxmlException
    {
        ObjectInstanceTag source = tag;
        Object key = tag;
        if (tag.getRef() != null) {
            source = findPooled(tag.getRef());
            key = "ref:" + tag.getRef();
        }
        Object obj = objects.get(key);
        if (obj == null) {
            obj = create(source);
            objects.put(key, obj);
        }
        return obj;
    }

    private ObjectInstanceTag findPooled(String ref) throws PsxmlException
    {
        // A missing root, psxml, context or pool gives the same not-found error as a missing id.
        PsxmlTag psxml = (root == null) ? null : root.getPsxml();
        ObjectPoolTag pool = (psxml == null || psxml.getContext() == null) ? null : psxml.getContext().getObjectPool();
        ObjectInstanceTag found = (pool == null) ? null : pool.getObjectInstance(ref);
        if (found == null) {
            throw new PsxmlException("No <object-instance id=\"" + ref + "\"> in the <object-pool>.");
        }
        return found;
    }

    private Object create(ObjectInstanceTag tag) throws PsxmlException
    {
        String className = tag.getClassName();
        if (className == null) {
            throw new PsxmlException("<object-instance> without a class.");
        }
        trace.info(TRACE_MASKF, "create " + className);
        Object obj = null;
        try {
            // The controller may return null or throw UnsupportedOperationException; either way
            // the class is loaded from the class path.
            if (controller != null) {
                try {
                    obj = controller.createObject(tag, className, context);
                } catch (UnsupportedOperationException e) {
                    trace.info(TRACE_MASKF, "sim.createObject() unsupported");
                }
            }
            if (obj == null) {
                // The thread's context class loader is preferred. This class's own loader is used
                // only when the thread has none.
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) {
                    cl = ObjectManager.class.getClassLoader();
                }
                // Passing true initializes the class. newInstance needs an accessible no-argument
                // constructor, otherwise the InstantiationException or IllegalAccessException
                // below is thrown.
                obj = Class.forName(className, true, cl).newInstance();
            }
        } catch (ClassNotFoundException e) {
            throw new PsxmlException("Class not found: " + className, e);
        } catch (InstantiationException e) {
            throw new PsxmlException("Cannot create " + className, e);
        } catch (IllegalAccessException e) {
            throw new PsxmlException("Cannot create " + className, e);
        }
        // Objects made by the controller get the context too.
        if (obj instanceof ApplicationAdapter) {
            ((ApplicationAdapter) obj).setContext(context);
        }
        return obj;
    }
}
