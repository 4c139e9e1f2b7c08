/*
 * Runs one sequence document from start to finish. It loads the .psxml resource named by the
 * sequence resource, parses it into a tree, and builds a shared context, object manager and error
 * handler. It then moves between panels, tasks, expressions and subsequences until something marks
 * the run complete. execute() queues the initial or resumed target, drains the queue, then blocks
 * in waitForComplete() until complete() or complete(Throwable) sets the shared flag under the lock
 * object. Later GUI commands come in through the model action listener into guiNavigate(), which
 * matches them against the top panel's options or asks the simulation controller or application
 * handler for a target. Failures go through error(), and a suspension becomes a SuspendException
 * carrying an encoded resume string built from the panel stack, properties and resume target.
 */
package com.ibm.sfp.p.panel.pseq.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.tasklet.impl.Queue;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.panel.pseq.EngineListener;
import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.parse.PsxmlParserFactory;
import com.ibm.sfp.p.panel.pseq.parse.PsxmlParserSource;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ActionTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ApplicationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ContextTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.EventTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ExpressionTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.GroupTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTarget;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectPoolTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PanelTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PropertiesTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlRoot;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.SubsequenceTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.TaskTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.Visitor;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;
import com.ibm.sfp.p.panel.pseq.util.DomainSensitiveProperties;
import com.ibm.sfp.p.panel.pseq.util.InternalContext;
import com.ibm.sfp.p.panel.pseq.util.ListenerManager;
import com.ibm.sfp.p.panel.pseq.util.ObjectManager;
import com.ibm.sfp.p.panel.pseq.util.PseqTrace;
import com.ibm.sfp.p.panel.pseq.util.PsxmlErrorHandler;
import com.ibm.sfp.p.panel.pseq.util.PsxmlResourceLoader;
import com.ibm.sfp.p.panel.pseq.util.Tag;
import com.ibm.sfp.p.panel.pseq.util.TraceVisitor;
import com.ibm.sfp.p.panel.pseq.util.UnmodifiableProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * PSXML document processor.
 *
 */
public class PsxmlSingleEngineImpl implements PsxmlEngine, PsxmlConstants {
    /**
     * True unless the system property com.ibm.sfp.p.panel.pseq.live is set to "false" in any
     * letter case; an absent property also yields true. The constructor uses it to choose between
     * asking ClientUserContext for the user's locales and falling back to the JVM default locale.
     */
    public static final boolean LIVE = ! "false".equalsIgnoreCase(System.getProperty("com.ibm.sfp.p.panel.pseq.live"));
    /**
     * Trace mask passed to every trace call in this class; the static block registers it for path
     * recording, which resetPathRecording, forgetPath and traceRecordedPaths act on elsewhere in
     * this class.
     */
    private final static String TRACE_MASKF = "XPQSengF";
    /**
     * Dotted resource name of the sequence; parse() turns dots into slashes and appends .psxml, so
     * "a.b.seq" loads "a/b/seq.psxml". On a resumed engine parse() overwrites it with the resource
     * saved in the resume data.
     */
    protected String sequenceResource;
    /**
     * Parsed document tree, set by parse() and read by findInitialTarget(), navigate() and the
     * resume path of execute().
     */
    private PsxmlRoot root;
    /**
     * Null until createObjectManager() runs inside parse(); actions, the conditional processor,
     * application adapters and a document-defined error handler all take it.
     */
    protected ObjectManager objectManager;

    static {
        try {
            // A registration failure is only printed, so it never stops the class from loading.
            PseqTrace.addPathRecordingTraceMask(TRACE_MASKF);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience method to acquire NavigationTarget instance from a String name 
     * and a PsxmlRoot instance.  For string names which are valid PSXML 
     * NavigationTarget names, this method can acquire and return that instance.  This 
     * method can also interpret the special suffixes, ".last" and ".first" which 
     * refer to the last or first in a sequential set of 
     * <code>&lt;panel&gt;</code>s.  
     */
    public static NavigationTarget getNavTarget(String target, PsxmlRoot root, PseqTrace trace) throws PsxmlException{
        // Three name forms are resolved against the document's targets. For "wizard.first" the
        // base is "wizard", and "wizard.0" is tried, then plain "wizard". For "wizard.last" every
        // target starting with "wizard." is scanned, and the highest integer suffix wins, so among
        // wizard.0, wizard.1 and wizard.2 the result is wizard.2. With no match there, plain
        // "wizard" is tried. Any other name is tried as given, then with ".0" appended.
        trace.info(TRACE_MASKF, "getNavTarget(" + target + ")");
        Object candidate = null;
        if(target.endsWith(".first")) {
            trace.info(TRACE_MASKF, ".first modifier");
            String baseName = target.substring(0, target.indexOf(".first"));
            candidate = root.getPsxml().getTarget(baseName + ".0");
            if(candidate == null) {
                candidate = root.getPsxml().getTarget(baseName);
            }
            // A found panel is told which end of its cluster it was reached from; candidates that
            // are not PanelTag instances are returned without a modifier.
            if(candidate instanceof PanelTag) {
                ((PanelTag)candidate).setModifier("first");
            }
        }
        else if(target.endsWith(".last")) {
            trace.info(TRACE_MASKF, ".last modifier");	    	
            // Cutting at "last" keeps the trailing dot on baseName, so the prefix scan only
            // matches dotted members and substring(baseLength) leaves just the digits.
            String baseName = target.substring(0, target.indexOf("last"));
            int baseLength = baseName.length();
            List candidates = root.getPsxml().getTargetsStartingWith(baseName);
            // Starting at -1 lets suffix 0 win on the first pass; candidate stays null only when
            // no target starts with the base.
            int lastOne = -1;
            Iterator iter = candidates.iterator();
            while(iter.hasNext()) {
                NavigationTarget candidateTarget = (NavigationTarget)iter.next();
                String suffix = candidateTarget.getName().substring(baseLength);
                // Each matched name must end in a plain integer after the base; a non-numeric
                // suffix makes parseInt throw NumberFormatException out of this method.
                int candidateInt = Integer.parseInt(suffix);
                if(candidateInt > lastOne) {
                    lastOne = candidateInt;
                    candidate = candidateTarget;
                }
            }
            if(candidate == null) {
                // Drops the trailing dot so a target without a cluster, such as "wizard", is found
                // for "wizard.last".
                baseName = baseName.substring(0, baseName.length()-1);
                candidate = root.getPsxml().getTarget(baseName);
            }
            if(candidate instanceof PanelTag) {
                ((PanelTag)candidate).setModifier("last");
            }
        }
        else {
            trace.info(TRACE_MASKF, "unmodified");
            // Falls back to the first member of a cluster, so "wizard" can also resolve to
            // "wizard.0"; either way a panel is marked "first".
            candidate = root.getPsxml().getTarget(target);
            if(candidate == null) {
                trace.info(TRACE_MASKF, "attempting cluster '.0' suffix");
                candidate = root.getPsxml().getTarget(target + ".0");
            }
            if(candidate instanceof PanelTag) {
                ((PanelTag)candidate).setModifier("first");
            }
        }
        // Both failure cases raise the unchecked IllegalStateException, not the declared
        // PsxmlException. Callers inside execute() and guiNavigate() catch it through their
        // Throwable handlers and pass it to error().
        if(candidate instanceof NavigationTarget) {
            trace.info(TRACE_MASKF, "found nav target");	    	
            return (NavigationTarget)candidate;
        }
        if( candidate != null){
            trace.info(TRACE_MASKF, "nav target isn't a NavigationTarget instance?");
            throw new IllegalStateException("Found a target that is not a NavigationTarget?");
        }
        trace.info(TRACE_MASKF, "unable to locate navigation target");
        throw new IllegalStateException("Unable to find navigation target: '" + target + "'");
    }
    /**
     * Panels currently shown, most recent on top; entries are PanelStackElement instances. This
     * class only pops, peeks and reads it: CLOSE and REPLACE pop, guiNavigate() peeks, and
     * getResumeString() records the names.
     */
    protected FastStack panelStack = new FastStack();
    /**
     * Single listener instance handed out by getModelActionListener(); each action command it
     * receives becomes a guiNavigate() call on this engine.
     */
    private PsxmlMAListener maListener = new PsxmlMAListener();
    /**
     * Set by complete() and complete(Throwable), read by waitForComplete() and tryNavigate(), and
     * cleared only by reset().
     */
    private boolean complete = false;
    /**
     * Monitor for completion: waitForComplete() waits on it, and both complete methods notify it
     * after changing complete and pendingThrowable.
     */
    private Object lock = new Object();
    /**
     * The throwable that ended the run, if any; waitForComplete() rethrows it to the caller of
     * execute().
     */
    private Throwable pendingThrowable = null;
    /**
     * Built by parse() as an anonymous InternalContext; null until the first parse.
     */
    protected InternalContext context;
    /**
     * Default handler from the constructor; parse() replaces it when the document's context names
     * an error handler.
     */
    private PsxmlErrorHandler errorHandler;
    /**
     * Caller's properties, merged into the context properties at the start of execute(); never
     * null after construction.
     */
    private Properties passedProperties;
    /**
     * Pending navigation targets. handle() and navigate() push and processQueue() drains, so an
     * action that leads to another target queues it instead of recursing.
     */
    private Queue taskQueue = new Queue();
    protected PseqTrace trace = null;
    protected Locale[] locales = null;
    /**
     * Makes parse() read the document once per engine; set in parse()'s finally block whether
     * parsing succeeded or not.
     */
    private boolean parsed = false;


    class PsxmlMAListener implements ModelActionListener {
        /**
         * The event's action command is used directly as the navigation command name.
         */
        public void actionPerformed(ModelActionEvent event) {
            guiNavigate(event.getActionCommand());
        }
    }

    /**
     * Stack entry pairing a parsed panel tag with the panel model and data bean it was shown with.
     * NavigationTarget calls are forwarded to the panel, while guiNavigate() hands the model and
     * bean to the simulation controller and application adapter.
     */
    public class PanelStackElement implements NavigationTarget {
        protected PanelTag panel;
        /**
         * Kept as Object; dispose() and guiNavigate() cast it to PanelModel.
         */
        private Object model;
        protected PmDataBean bean;

        public void setModifier(String modifier) {
            panel.setModifier(modifier);
        }
        public void execute(PsxmlSingleEngineImpl engine)throws PsxmlException, 
        SuspendException {
            panel.execute(engine);
        }
        public void commit() {
            panel.commit();
        }
        public void setBean(PmDataBean bean) {
            this.bean = bean;
        }
        public void setPanel(PanelTag panel) {
            this.panel = panel;
        }
        public PanelTag getPanel() {
            return panel;
        }
        public void setModel(Object model) {
            this.model = model;
        }
        public String toString() {
            return "PSE:" + panel.toString();
        }
        public String getName() {
            return panel.getName();
        }
        public NavigationTag getNavigationStructure() {
            return panel.getNavigationStructure();
        }
        public ApplicationTag getApplication() {
            return panel.getApplication();
        }
        public void dispose() {
            trace.info(TRACE_MASKF, "PSE dispose()");
            // The cast and dispose() sit in one try, so a model that is not a PanelModel, or a
            // failing dispose(), is ignored and disposing goes on.
            if(model != null) {
                try {
                    ((com.ibm.hwmca.fw.servlet.pmod.PanelModel)model).dispose();
                }catch(Exception e) {
                }
            }
        }

        public void debug(TraceVisitor traceVisitor) {
            // Adds this panel to the shared visitor's output; debugPanelStack() calls it once per
            // stack entry.
            TraceVisitor.debugTarget(traceVisitor, panel, false);
        }

    }
    /**
     * Constructor, generally called via the automatic catalog retrieval of PsxmlEngine 
     * instances.  <p>
     * 
     * Throws an illegal argument exception if the passed sequenceResource
     * is null.<p>
     */
    public PsxmlSingleEngineImpl(PseqTrace trace, String sequenceResource, Properties passedProperties, PsxmlEngineFactory factory, SimulationController controller) {
        // Checked before anything else, so nothing is traced or stored when the resource is
        // missing.
        if( sequenceResource == null){
            throw new IllegalArgumentException("The sequenceResource argument can not be null.");
        }
        // setTrace() runs while listeners is still null, so it creates a ListenerManager, which
        // the assignment below replaces with a fresh one on the same trace.
        setTrace(trace);
        trace.resetPathRecording("<ctor>");
        this.controller = controller;
        // Resume data starts empty; setResumeData() fills it when a suspended run is to be
        // continued.
        resumeData = new SingleEngineResumeData(trace);
        // A null argument becomes an empty Properties, so later merges never see null.
        if(passedProperties == null) {
            trace.info(TRACE_MASKF, "passedProperties is null, using empty properties");
            this.passedProperties = new Properties();
        }
        else {
            this.passedProperties = passedProperties;
        }
        this.sequenceResource = sequenceResource;
        this.factory = factory;
        listeners = new com.ibm.sfp.p.panel.pseq.util.ListenerManager(trace);
        // In live mode the locales come from ClientUserContext. With no user context
        // (NullContextException), or outside live mode, the JVM default locale is the only entry.
        if(LIVE) try {
            setLocales(ClientUserContext.getUserContext().getLocales());
        } catch (NullContextException e) {
            setLocales(new java.util.Locale[] {Locale.getDefault()});
        } else {
            setLocales(new java.util.Locale[] {Locale.getDefault()});
        }
        // Default error handler without document settings; parse() may replace it.
        errorHandler = new PsxmlErrorHandler(trace);
    }

    // ***** begin maintenance of simulation controller 
    protected SimulationController controller;

    public SimulationController getSimulationController() {
        return controller;
    }
    // ***** end maintenance of simulation controller 
    // ***** begin maintenance of current panel state (final panel or current panel) 
    protected String currentPanel = null;

    public ObjectManager getObjectManager() {
        return objectManager;
    }

    /**
     * A non-null value set before execute() overrides the document's initial target in
     * findInitialTarget(); reset() clears it, and the COMPLETE action records it as the resume
     * target.
     */
    public void setCurrentPanel(String currentPanel) {
        this.currentPanel = currentPanel;
    }

    public String getCurrentPanel() {
        return currentPanel;
    }
    // ***** end maintenance of current panel state (final panel or current panel) 
    // ***** begin maintenance of listener state
    protected ListenerManager listeners;

    /**
     * Replacing the manager changes which listeners get sequenceStart, navigate and sequenceEnd
     * calls; listeners added to the old manager stay with that old instance.
     */
    public void setListenerManager(ListenerManager listeners) {
        this.listeners = listeners;
    }
    public ListenerManager getListenerManager() {
        return listeners;
    }
    // ***** end maintenance of listener state    
    // ***** begin engine life cycle state (namely, the suspend/resume state) 
    protected SingleEngineResumeData resumeData;
    // ***** end engine life cycle state 

    public void setTrace(PseqTrace trace) {
        // The constructor calls this before sequenceResource and passedProperties are assigned, so
        // that first trace line logs them as null. Later calls retarget the existing listener
        // manager to the new trace.
        this.trace = trace;
        if (listeners == null) {
            listeners = new ListenerManager(trace);
        } else {
            listeners.setTrace(trace);
        }
        trace.info(TRACE_MASKF, 
                "setTrace()\n\tResource:   '" + sequenceResource + "'" +
                "\tProperties: " + passedProperties);
    }

    public void setLocales(Locale[] locales){
        this.locales = locales;
    }

    public PanelStackElement getPanelStackElement() {
        // Returns a new, empty element each call. Its panel must be set before getName(),
        // toString() or any other delegating method is used.
        return new PanelStackElement();
    }
    public FastStack getPanelStack() {
        return panelStack;
    }

    // ***** begin support to register this processor's context into OM

    protected final String contextRegistrationId =
    ObjectManager.getContextIdentifier();

    /**
     * Key under which parse() registers the context with ObjectManager and execute() removes it
     * again; obtained once per engine from ObjectManager.getContextIdentifier().
     */
    public String getContextRegistrationId() {
        return contextRegistrationId;
    }
    // ***** end support to register this processor's context into OM 

    public ModelActionListener getModelActionListener() {
        return maListener;
    }

    protected PsxmlEngineFactory factory;
    public PsxmlEngineFactory getPsxmlEngineFactory() {
        return factory;
    }

    public Locale[] getLocales()
    {
        return locales;
    }

    /**
     * Loads and parses the document once, then builds the context, object manager and error
     * handler, and registers the context. On a resumed engine, the resource name and properties
     * come from the resume data, replacing the ones given to the constructor. IOException,
     * SAXException and PsxmlException pass through unchanged. Any other exception, including the
     * RuntimeException thrown for a group document, is wrapped as PsxmlException "Unexpected
     * exception".
     */
    public void parse() throws IOException, SAXException, PsxmlException {
        // create context
        trace.info(TRACE_MASKF, "parse()");
        InputStream is = null;
        try {
            // This early return still runs the finally block, which registers the context again
            // and tries to close a stream that was never opened on this call; that close failure
            // is swallowed.
            if(parsed) {
                trace.info(TRACE_MASKF, "already parsed");
                return;
            }

            // if resume data exists in this engine...
            // then load the resource name and properties
            // from the resume data

            if(resumeData.doesResumeDataExist()) {
                trace.info(TRACE_MASKF, "resume data exists");
                sequenceResource = resumeData.getSequenceResource();
                trace.info(TRACE_MASKF, "resume of sequence: " + sequenceResource);
                // After PropertiesTag.addProperties combines the caller's properties with the
                // resumed ones, the resume data's Properties object becomes passedProperties,
                // which execute() then merges into the context.
                PropertiesTag.addProperties("parse() method", resumeData.getProperties(), 
                        passedProperties, true);
                passedProperties = 
                    resumeData.getProperties();
            }

            // get document
            String baseName = 
                sequenceResource.replace('.', '/').concat(".psxml");
            is = PsxmlResourceLoader.getResourceAsStream(baseName, controller);
            // parse document
            final InputStream finalIs = is;
            final String docId = baseName;
            // The anonymous source gives the parser the open stream, the resource path as
            // identifier, and the engine's locales as they stand when the parser asks for them.
            root = PsxmlParserFactory.getParser(trace, controller).parseFully(
                    new PsxmlParserSource() {
                        public InputStream getDocumentStream() {
                            return finalIs;
                        }
                        public String getDocumentIdentifier() {
                            return docId;
                        }
                        public Locale[] getLocales() {
                            return PsxmlSingleEngineImpl.this.locales;
                        }
                    }
            );

            // is the document head a group?
            new Visitor() {
                // A group document is rejected by throwing from inside the visitor. The
                // RuntimeException is caught by the catch-all below and rewrapped, so the caller
                // sees PsxmlException "Unexpected exception" with this message in its cause chain.
                public boolean visit(GroupTag node) {
                    throw new RuntimeException(
                            new PsxmlException(
                                    "Document '" + docId + "' appears to point to a group sequence document.  " +
                                    "Only non-group sequence documents are appropriate in this context."));
                }
                // The other node kinds return false and raise no error.
                public boolean visit(PanelTag node) {return false;}
                public boolean visit(TaskTag node) {return false;}
                public boolean visit(ExpressionTag node) {return false;}
                public boolean visit(ContextTag node) {return false;}
                public boolean visit(ObjectPoolTag node) {return false;}
            }.doVisit(root);

            // obtain context, set up context
            PsxmlTag psxml = root.getPsxml();

            // Properties and symbols each default to an empty Properties when the document has no
            // context, no such child, or a child without properties, so the context getters never
            // return null.
            Properties properties;
            if(psxml.getContext() != null 
                    && psxml.getContext().getPropertiesChild() != null
                    && psxml.getContext().getPropertiesChild().getProperties() != null
            ) {
                properties = psxml.getContext().getPropertiesChild().getProperties();
            }
            else {
                properties = new Properties();
            }
            Properties symbols;
            if(psxml.getContext() != null 
                    && psxml.getContext().getSymbolsChild() != null
                    && psxml.getContext().getSymbolsChild().getProperties() != null
            ) {
                symbols = psxml.getContext().getSymbolsChild().getProperties();
            }
            else {
                symbols = new Properties();
            }

            // The context hands out this DomainSensitiveProperties wrapper, not the raw
            // properties. It is built from the domains child (null when there is no context), the
            // document's properties and its pass-by-reference property names.
            Properties contextProperties = 
                new DomainSensitiveProperties(
                        (psxml.getContext() == null? null: psxml.getContext().getDomainsChild()),
                                properties, psxml.getPassByReferencePropertyNames());

            // Symbols are wrapped in an unmodifiable properties instance to
            // keep the "symbols are static" semantic.
            Properties contextSymbols = new UnmodifiableProperties(symbols);
            // Anonymous context shared by tags, actions, the object manager and the error handler.
            // It closes over psxml, contextProperties and contextSymbols, so name, version,
            // properties and symbols are fixed at parse time. Bean, meta, panel properties, tag
            // attributes and the two engine properties change during the run.
            context = new InternalContext() {
                private Object meta;
                PmDataBean bean;
                Map attributes;
                // Holds CURRENT_NAVIGATION_TARGET and ENGINE_COMPLETE_STATUS; code outside sees it
                // only through the read-only wrapper returned by getEngineProperties().
                Properties engineProperties = new Properties();
                Properties panelProperties = new Properties();
                Tag tag = new Tag() {
                    public Map getAttribute() {
                        // Attributes exist only after setTagAttributes(). Reading them earlier,
                        // for example through the psxml.tag.attribute expression variable outside
                        // a tag, fails with IllegalStateException.
                        if(attributes == null) {
                            throw new IllegalStateException("No tag attributes available.  Appearant use of ELExpression variable, "
                                    + "psxml.tag.attribute, in inappropriate context.");
                        }
                        return attributes;
                    }
                };
                public PmDataBean getBean() {
                    return bean;
                }

                public Properties getPanel() {
                    return panelProperties;
                }
                public void setPanel(Properties panelProperties) {
                    this.panelProperties = panelProperties;
                }

                public void setCurrentNavigationTarget(String currentNavigationTarget) {
                    // processQueue() calls this before executing each target, so anything
                    // evaluated while the target runs sees its name here.
                    engineProperties.setProperty("CURRENT_NAVIGATION_TARGET", currentNavigationTarget);
                }
                public void setCompleteStatus(String completeStatus) {
                    engineProperties.setProperty("ENGINE_COMPLETE_STATUS", completeStatus);
                }
                public Properties getEngineProperties() {
                    // A new read-only wrapper is built on each call; writes go only through
                    // setCurrentNavigationTarget() and setCompleteStatus().
                    return new UnmodifiableProperties(engineProperties);
                }
                public void setBean(PmDataBean bean) {
                    this.bean = bean;
                }


                public Tag getTag(){
                    return tag;
                }

                public void setTagAttributes(Map attributes) {
                    // Path recording is paused around this trace line, so attribute changes are
                    // not recorded as part of the navigation path.
                    trace.stopPathRecording();
                    trace.info(TRACE_MASKF, "setTagAttributes(" + attributes + ")");
                    trace.startPathRecording();
                    this.attributes = attributes;
                }
                public String toString() {
                    // Each of the three sections has its own try, so a failure while listing one
                    // is noted inline and the other sections still appear.
                    StringBuilder sb = new StringBuilder(512);
                    sb.append("InternalContext instance (created via PsxmlSingleEngineImpl)\n");
                    sb.append("name -->    ").append(getName()).append("\n");
                    sb.append("version --> ").append(getVersion()).append("\n");
                    sb.append("Context Properties:\n");
                    try {
                        Properties props = getProperties();
                        Enumeration enumeration = props.propertyNames();
                        while(enumeration.hasMoreElements()) {
                            String key = (String)enumeration.nextElement();
                            sb.append("  ").append(key).append( " --> ").append(props.getProperty(key)).append("\n");
                        }
                    }
                    catch(Exception e) {
                        sb.append("Ignored: ").append(e).append("\n");
                    }
                    sb.append("Context Symbols:\n");
                    try {
                        Properties props = getSymbols();
                        Enumeration enumeration = props.propertyNames();
                        while(enumeration.hasMoreElements()) {
                            String key = (String)enumeration.nextElement();
                            sb.append("  ").append(key).append( " --> ").append(props.getProperty(key)).append("\n");
                        }
                    }
                    catch(Exception e) {
                        sb.append("Ignored: ").append(e).append("\n");
                    }
                    sb.append("Engine Properties:\n");
                    try {
                        Properties props = getEngineProperties();
                        Enumeration enumeration = props.propertyNames();
                        while(enumeration.hasMoreElements()) {
                            String key = (String)enumeration.nextElement();
                            sb.append("  ").append(key).append( " --> ").append(props.getProperty(key)).append("\n");
                        }
                    }
                    catch(Exception e) {
                        sb.append("Ignored: ").append(e).append("\n");
                    }
                    return sb.toString();
                }
                public String getName() { return psxml.getName();}
                public String getVersion() { return psxml.getVersion();}
                // Note we are guaranteed to have non-null properties at this point
                public Properties getProperties() { 
                    return contextProperties;
                }
                public Properties getSymbols() { 
                    return contextSymbols;
                }
                public void setMeta(Object meta) {
                    this.meta = meta;
                }
                public Object getMeta() {
                    return meta;
                }

            };
            // Must follow context creation, since the object manager is built from the context,
            // and must precede the error handler, which takes objectManager.
            createObjectManager(trace, context, root);

            // establish error handler
            if(psxml.getContext() != null && psxml.getContext().getErrorHandlerTag() != null) {
                trace.info(TRACE_MASKF, "Error handler specified by XML");
                // A document-defined handler gets the context and object manager along with its
                // tag; without one, the constructor's default handler stays.
                errorHandler = new PsxmlErrorHandler(trace, 
                        psxml.getContext().getErrorHandlerTag(), context, objectManager);
            }
            else {
                trace.info(TRACE_MASKF, "Default error handler");
            }

        } catch (PsxmlException e) {
            // The declared checked exceptions are rethrown as they are; everything else becomes
            // PsxmlException below.
            throw e;
        } catch (SAXException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PsxmlException("Unexpected exception", e);
        } finally {
            // Registration runs on every call: on the early already-parsed return, and after a
            // failure, when context may still be null.
            com.ibm.sfp.p.panel.pseq.util.ObjectManager.registerContext(contextRegistrationId, context);
            try {
                is.close();
            }catch(Exception e){
            }
            // A failed parse still counts as parsed, so later parse() or getContext() calls return
            // at once with whatever root and context exist.
            parsed = true;
        }
    }

    /**
     * Create ObjectManager instance.  This exists to provide a hook whereby
     * subclasses can have the ObjectManager instance be of an alternate type.
     */
    protected void createObjectManager(PseqTrace trace, InternalContext context, PsxmlRoot root) throws PsxmlException{
        // parse() calls this after the context exists. An override must still assign
        // objectManager, since the error handler and every later navigation step read that field.
        trace.info(TRACE_MASKF, "createObjectManager()");
        objectManager = new ObjectManager(trace, context, root, controller);
    }
    /**
     * Convenience method returning this engine's context, parsing the
     * document first if that has not happened yet.
     * <code>
     *   Context ctx = myEngine.getContext();
     * </code>
     *
     * @return Context, possibly null if the
     * engine has not been parsed properly.
     *
     * @see com.ibm.sfp.p.panel.pseq.Context
     */
    public Context getContext() throws PsxmlException{
        // Only the first call loads the document; later calls return the same context. IOException
        // and SAXException are wrapped as PsxmlException.
        trace.info(TRACE_MASKF, "getContext()");
        try {
            parse();
        }catch (IOException e) {
            throw new PsxmlException(e);
        }catch (SAXException e) {
            throw new PsxmlException(e);
        }
        return context;
    }

    /**
     * Stop execution.
     */
    public void terminate() {
        // Ends the run without a throwable or complete status, so waitForComplete() returns
        // normally after taking all panels down.
        trace.info(TRACE_MASKF, "terminate()");
        complete();
    }

    /**
     * Reset internal state
     */
    public synchronized void reset() {
        // Clears only completion, the pending throwable and currentPanel, so execute() may run
        // again. The parsed state, document, context, panel stack, queue and resume data are kept.
        if(context != null) {
            trace.info(TRACE_MASKF, "reset() " + context.getName());
        }
        else {
            trace.info(TRACE_MASKF, "reset() ");
        }
        complete = false;
        pendingThrowable = null;
        currentPanel = null;
    }

    /**
     * Process PSXML document.
     */
    public void execute() throws PsxmlException, SuspendException{
        // Runs the sequence on the calling thread and returns only once the run is complete.
        // Listeners get sequenceStart first and sequenceEnd in the finally block, whatever the
        // outcome. A PsxmlException or SuspendException that ended the run is rethrown to the
        // caller.
        trace.info(TRACE_MASKF, "execute() entry");
        if (complete)
            throw new IllegalStateException("Engine instance already complete.  Invoked execute() on completed engine?");
        // debugContext() goes through getContext(), so parsing happens here. Because this sits
        // before the try, a parse failure leaves execute() with no sequenceStart or sequenceEnd
        // and no portal listener.
        debugContext();
        com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal pmtp = null;
        // register with thread's PanelModelTaskPortal if it exists
        pmtp = PanelModel.getThreadLocalPanelModelTaskPortal();
        com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleListener
        pmTaskPortalLifeCycleListener = null;
        try {
            listeners.sequenceStart(sequenceResource, context);
            if (pmtp != null) {
                pmTaskPortalLifeCycleListener = new com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleListener() {
                    public void taskTermination(
                            com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleEvent
                            event) {
                        // External termination completes the run with a PsxmlException, which the
                        // blocked execute() then throws; if the run is already complete, this is
                        // ignored.
                        complete(new PsxmlException("Task terminated by external forces (forced, abnormal, etc)"));
                    }
                    public void modelEnQueued(
                            com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalPanelStackEvent
                            event) { }
                    public void modelDeQueued(
                            com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalPanelStackEvent
                            event) { }
                };
                pmtp.addLifeCycleListener(pmTaskPortalLifeCycleListener);
            }
            else {
                trace.info(TRACE_MASKF, "No portal!  Unable to register terminate listener");
            }

            NavigationTarget target = null;
            try {
                // Returns at once, because debugContext() has already parsed the document.
                parse();

                // Set the "Run Status"
                setCompleteStatus("RUNNING");

                // update properties
                PropertiesTag.addProperties("execute() method", context.getProperties(), 
                        passedProperties, true);

                // test for resume data
                if(resumeData.doesResumeDataExist()) {

                    // Resuming replays the saved panel names through handle() in stored order,
                    // each executed immediately. Each saved name must still be a panel in the
                    // current document. The saved resume target is handled afterwards.
                    PsxmlTag psxml = root.getPsxml();
                    if(psxml == null) {	
                        throw new PsxmlException("No Psxml node, unable to resume");
                    }
                    trace.info(TRACE_MASKF, "rebuild panel stack");
                    Iterator iter = resumeData.getPanelNames().iterator();
                    while(iter.hasNext()) {
                        String name = (String)iter.next();
                        target = psxml.getTarget(name);
                        if( ! (target instanceof PanelTag)) {
                            throw new IllegalStateException(
                                    "when rebuilding panel stack, target (" + 
                                    name + ") does not exist in " +
                                    "current PSXML document " +
                            "(or is no longer a panel).");
                        }
                        handle(target);
                    }
                    // When child engine data exists, the target must be the subsequence that
                    // suspended, and it receives that data before it executes. Without child data
                    // the target is handled locally, and a null target makes handle() throw.
                    target = psxml.getTarget(resumeData.getResumeTarget());
                    if(resumeData.childEngineExists()) {
                        if(target == null) {
                            throw new IllegalStateException("resume target (" + resumeData.getResumeTarget() + ") " +
                                    "does not exist in current PSXML document " +
                            "(document changed since suspend took place?).");
                        }
                        if( ! (target instanceof SubsequenceTag)) {
                            throw new IllegalStateException("resume target (" + resumeData.getResumeTarget() + ") " +
                                    "does not appear to be a <subsequence> " +
                                    "in current PSXML document but child engine data exists " + 
                                    "to resume (document changed since " +
                            "suspend took place?).");
                        }
                        trace.info(TRACE_MASKF, "set child engine data");
                        ((SubsequenceTag)target).setChildData(resumeData.getChildData());
                    }
                    else {
                        trace.info(TRACE_MASKF, "no child engine, local resume");
                    }
                    handle(target);
                    trace.info(TRACE_MASKF, "resume processing completes");
                }
                else {
                    // Fresh start: the first target is currentPanel when set, otherwise the
                    // document's initial value.
                    trace.info(TRACE_MASKF, "non resume path");
                    // find initial target
                    target = findInitialTarget();
                    trace.info(TRACE_MASKF, "initial target: " + target);
                    // "handle" it
                    handle(target);
                }
            }
            catch(Throwable throwable) {
                // Any failure, including a SuspendException from a queued target, goes to error(),
                // which may queue a recovery target; processQueue() then runs it. An exception
                // from that second run leaves execute() directly, after the finally block.
                error(throwable, target);
                processQueue();
            }
            // Blocks until a later navigation, an error, terminate() or a portal termination calls
            // complete(); if the run has already completed, it returns or throws at once.
            waitForComplete();
        }
        finally {
            listeners.sequenceEnd(sequenceResource, context);
            if(pmtp != null) {
                pmtp.removeLifeCycleListener(pmTaskPortalLifeCycleListener);
            }
            // debugContext() goes first: it calls parse(), whose finally registers the context again.
            debugContext();
            // Removal comes last, so the context stays reachable through ObjectManager for the
            // whole run, including the listeners' sequenceEnd call.
            ObjectManager.removeContext(contextRegistrationId);
            trace.traceRecordedPaths();
            trace.info(TRACE_MASKF, "execute() returns");
        }
    }
    public void addListener(EngineListener listener) {
        listeners.addListener(listener);
    }
    public void removeListener(EngineListener listener) {
        listeners.removeListener(listener);
    }

    // ***** begin delegation support    

    protected PsxmlEngine effectiveEngine = null;

    public PsxmlEngine getEffectiveEngine() {
        // Follows the delegation chain to its end: if A delegates to B and B to no one,
        // A.getEffectiveEngine() returns B.
        return effectiveEngine == null? this: effectiveEngine.getEffectiveEngine();
    }

    public void setEffectiveEngine(PsxmlEngine effectiveEngine) {
        this.effectiveEngine = effectiveEngine;
    }

    // ***** end delegation support

    protected NavigationTarget findInitialTarget() throws PsxmlException {
        // currentPanel wins when set; otherwise the document's initial value is run through the
        // conditional processor. The result is trimmed and resolved with getNavTarget(), so "
        // wizard " becomes "wizard" and may resolve to "wizard" or "wizard.0". A null or empty
        // value, or a missing psxml node, gives PsxmlException.
        trace.info(TRACE_MASKF, "findInitialTarget()");
        PsxmlTag psxml = root.getPsxml();
        if(psxml != null) {
            // any initial has been stored in "currentPanel" (unless it's null)
            String initialTarget = currentPanel;
            if(initialTarget == null) {
                initialTarget = objectManager.getConditionalProcessor().process(psxml.getInitial());
                trace.info(TRACE_MASKF, 
                        "fetched initial target info from psxml document: '" +
                        initialTarget + "'");
            }
            else {
                trace.info(TRACE_MASKF, 
                        "attempting use of currentPanel as initial target: '" +
                        initialTarget + "'");
            }
            if(initialTarget == null || "".equals(initialTarget)) {
                throw new PsxmlException("Initial natigation target not specified or it " +
                "was specified as empty string.");
            }
            else {
                return getNavTarget(initialTarget.trim(), root, trace);
            }
        }
        else {
            throw new PsxmlException("No Psxml node, unable to locate initial target");
        }
    }

    /*
     * push target to queue and process queue.  The point of a queue is simple:
     * avoid unlimited recursion when pushing within an execute method, for instance,
     * an action causing another NavigationTarget to be pushed on the queue.  Now,
     * no more recursion, the target is simply pushed and this unrolls all nice like.
     */
    private void handle(NavigationTarget node) throws PsxmlException, 
    SuspendException{
        // Only panels, subsequences, expressions and tasks are run. The target is queued and the
        // whole queue is drained before returning, so anything queued meanwhile also runs now.
        trace.info(TRACE_MASKF, 
                "handle() NavigationTarget = " + node);
        if( node instanceof PanelTag ||
                node instanceof SubsequenceTag ||
                node instanceof ExpressionTag ||
                node instanceof TaskTag) {
            taskQueue.push(node);
            processQueue();
        }
        else if( node == null) {
            throw new PsxmlException("Unable to handle, passed NavigationTarget was null.");
        }
        else { // there is no way we should be here in this implementation
            throw new PsxmlException("Unable to handle, unanticipated type of NavigationTarget.");
        }
    }

    /**
     * Drains the queue one target at a time. A target may queue more, for instance through
     * navigate(), and those run in the same loop rather than by recursion. A SuspendException
     * stores its suspend data as child data for the resume string and leaves the loop, so any
     * targets still queued stay there.
     */
    private void processQueue() throws PsxmlException, SuspendException{
        trace.info(TRACE_MASKF, "processQueue()");
        while (! taskQueue.empty()) {
            Object target = taskQueue.pull();
            if(target instanceof NavigationTarget) {
                try {
                    context.setCurrentNavigationTarget(((NavigationTarget)target).getName());
                    ((NavigationTarget)target).execute(this);
                }
                catch(SuspendException e) {
                    resumeData.setChildData(e.getSuspendData());
                    throw e;
                }
            }
            else {
                throw new RuntimeException("Found target on queue that wasn't a NavigationTarget instance");
            }
        }
    }

    /**
     * tries to handle error, completes on error handler failure.
     */
    protected void error(Throwable throwable, NavigationTarget target) {
        // ThreadDeath is rethrown untouched. A SuspendException goes to the handler's suspend hook
        // and always comes back as a new SuspendException, which the catch below turns into
        // completion. Other throwables go to handleError(), and the handler's command is then
        // tried as navigation against its options. Anything that fails during this completes the
        // run with that failure.
        if(throwable instanceof ThreadDeath) {
            throw (ThreadDeath)throwable;   // bubble it right on up.
        }
        trace.forgetPath();
        trace.warn(TRACE_MASKF, "error()");
        trace.error(throwable);
        try{
            if(errorHandler != null) {
                if(throwable instanceof SuspendException) {
                    SuspendException sException = (SuspendException)throwable;
                    trace.warn(TRACE_MASKF, "call: suspend handler");
                    try {
                        String newTarget = errorHandler.handleSuspend(sequenceResource, sException);
                        // if we're here and newTarget is null then we've declined and the child is kept
                        // else new target suggested.
                        if(newTarget == null) {
                            // A null target from handleSuspend keeps the child: the new exception
                            // is built from the current resume state, including the child data
                            // stored by processQueue().
                            trace.warn(TRACE_MASKF, "suspend handler declines, honoring child");
                            generateSuspendException(sException);
                        }
                        else {
                            trace.warn(TRACE_MASKF, "suspend handler specifies new target (" + newTarget + "), ignoring child");
                            // A handler-chosen target replaces the child: child data is dropped,
                            // and the new target becomes the resume target.
                            resumeData.setChildData(null);
                            generateSuspendException(newTarget);
                        }
                    }
                    catch(UnsupportedOperationException e) {
                        // suspend handler doesn't implement user target
                        trace.warn(TRACE_MASKF, "suspend handler unsupported, honoring child");
                        generateSuspendException(sException);
                    }
                }
                else {
                    trace.warn(TRACE_MASKF, "call: error handler");
                    errorHandler.handleError(throwable);
                    // On success the recovery target sits in taskQueue; the callers drain it with
                    // processQueue() right after error() returns.
                    if(tryNavigate(errorHandler.getCommand(), target, errorHandler.getOptions())) {
                        trace.info(TRACE_MASKF, "Error handler instructions succeeded");
                    }
                    else {
                        trace.info(TRACE_MASKF, "Error handler no help, could not navigate to specified target.");
                        complete(throwable);
                    }
                }
            }
            else {
                // There is no error handler, complete on first error.
                trace.warn(TRACE_MASKF, "no error handler");
                complete(throwable);
            }
        }
        catch(SuspendException suspendException) {
            // Each suspend branch above ends here, so suspension always completes the run, and
            // waitForComplete() then rethrows the SuspendException with its resume string.
            trace.warn(TRACE_MASKF, "compleating via SuspendException");
            complete(suspendException);
        }
        catch(PsxmlException psxmlException) {
            trace.warn(TRACE_MASKF, "Error handler no help, completing");
            complete(psxmlException);
        }
        catch(Throwable t) {
            if(t instanceof ThreadDeath) {
                throw (ThreadDeath)t;   // bubble it right on up.
            }
            trace.warn(TRACE_MASKF, "Throwable observed in error handler, completing");
            complete(t);
        }

    }

    /**
     * Entry point for GUI commands; it acts on whichever element is on top of the panel stack, and
     * path recording restarts for each command.
     */
    public void guiNavigate(String pTarget) {
        trace.resetPathRecording("GUI Navigate");
        trace.info(TRACE_MASKF, "guiNavigate(" + pTarget + ")");
        guiNavigate((PanelStackElement)panelStack.peek(), pTarget);
    }

    /**
     * Tries the panel's own navigation options first. If none matches, it asks the simulation
     * controller and then the application's event handler for a target name and tries that name
     * against the same options. Example: command "apply" is not an option, the handler returns
     * "next", and an option named "next" exists, so that option's action runs. Failures go to
     * error() and the queue is drained once more; a failure there completes the run.
     */
    protected void guiNavigate(PanelStackElement panelStackElement, String pTarget) {
        listeners.navigate(pTarget, context);
        String target = pTarget;
        trace.info(TRACE_MASKF, "guiNavigate(" + target + ")");
        trace.info(TRACE_MASKF, "  current panel: " + panelStackElement.panel);
        try {
            List options = panelStackElement.getNavigationStructure().getChildren();
            if(!tryNavigate(target, panelStackElement, options)) {
                // navigation through XML failed,
                //	fall back to the application's event handler
                trace.info(TRACE_MASKF, "XML navigation fails, looking for handler");
                ApplicationTag applicationTag = 
                    panelStackElement.getApplication();
                if(applicationTag == null) {
                    throw new PsxmlException("Event handler required but not defined");
                }
                ApplicationAdapter applInteraction = applicationTag.getApplicationAdapter(objectManager);
                try {
                    applInteraction.setApplicationTag(applicationTag);
                    // Cleared so that a null from the simulation controller, or its
                    // UnsupportedOperationException, falls through to the application handler.
                    target = null;
                    // attempt to handle event via simulation controller, if that fails
                    // fall back to eventHandle
                    SimulationController sim = getSimulationController();
                    if(sim != null) {
                        try {
                            target = sim.handleEvent(
                                    (com.ibm.hwmca.fw.servlet.pmod.PanelModel)
                                    panelStackElement.model, 
                                    panelStackElement.getName(),
                                    applInteraction,
                                    panelStackElement.getNavigationStructure(),
                                    getContext(),
                                    panelStackElement.bean,
                                    pTarget);
                            trace.info(TRACE_MASKF, "sim.task() returns '" + target + "'");
                        }
                        catch(UnsupportedOperationException e) {
                            trace.info(TRACE_MASKF, "sim.task() throws UnsupportedOperationException");
                        }
                    }
                    if(target == null) {
                        try {
                            // busy() and unbusy() bracket the handler call with try/finally, so
                            // the tag is unbusied even when the handler throws.
                            busy(applicationTag);
                            // fallback to eventHandle
                            trace.info(TRACE_MASKF, 
                                    "call: app.eventHandle(" + 
                                    panelStackElement.model + ", " + pTarget + ")");
                            target = applInteraction.
                            handleEvent(
                                    (PanelModel)panelStackElement.model,
                                    panelStackElement.bean,
                                    pTarget);
                            trace.info(TRACE_MASKF, "eventHandle() returns: " + target);
                        }
                        finally {
                            unbusy(applicationTag);
                        }
                    }
                }
                finally {
                    // The tag is detached from the adapter whatever happens inside.
                    applInteraction.setApplicationTag(null);
                }
                // The returned name must be an option of the same panel; otherwise the
                // PsxmlException below goes to the catch block and then to error().
                if(!tryNavigate(target, panelStackElement, options)) {
                    trace.info(TRACE_MASKF, "Unable to find target: '" + target + "'");
                    throw new PsxmlException(
                            "A call to application event handler returned navigation target: '" +
                            target + "', but no such target could be found in the known set of " +
                    "<panel> or <task> tags.");
                }
                //  here is our second try to get the ball rolling.
                processQueue();
            }
            else {
                // under normal circumstances we are here and it is safe to process queue
                processQueue();
            }
        }
        catch(Throwable e) {
            // The error handler may have queued a recovery target; draining runs it, and a further
            // failure here completes the run instead of entering error() again.
            error(e, panelStackElement);
            try {
                processQueue();
            }
            catch(Exception ex) {
                trace.info(TRACE_MASKF, "Exception processing queue after error handler, strike 3");
                trace.error(ex);
                complete(ex);
            }
        }

    }

    /**
     * Runs the action against the object manager and context properties before looking at its
     * type, so its side effects happen even for COMPLETE, CLOSE or SUSPEND. Navigating types only
     * queue the next target, and the caller must drain the queue.
     */
    protected void navigate(String command, NavigationTarget navigationTarget, ActionTag action) throws PsxmlException, SuspendException{
        trace.info(TRACE_MASKF, "navigate( " + command + " )");

        String actionType = action.getType();
        action.execute(objectManager, context.getProperties());
        trace.info(TRACE_MASKF, "Action type: " + actionType);
        if("COMPLETE".equals(actionType)) {
            trace.info(TRACE_MASKF, "COMPLETE");
            // records the resume state for the current panel
            getResumeString(currentPanel);
            setCompleteStatus("COMPLETE");
            complete();
        }
        else if("BACK_COMPLETE".equals(actionType)) {
            trace.info(TRACE_MASKF, "BACK_COMPLETE");
            setCompleteStatus("BACK_COMPLETE");
            complete();
        }
        else if("CLOSE".equals(actionType)) {
            trace.info(TRACE_MASKF, "CLOSE");
            // An EmptyStackException from pop() is ignored. Closing the last panel completes the
            // run with status COMPLETE.
            try{
                ((PanelStackElement)panelStack.pop()).dispose();
            }catch(java.util.EmptyStackException e) {
            }
            if(panelStack.isEmpty()) {
                trace.info(TRACE_MASKF, "Stack is now empty, we're complete");
                setCompleteStatus("COMPLETE");
                complete();
            }
        }
        else if("NOACTION".equals(actionType)) {
            trace.info(TRACE_MASKF, "NOACTION");
        }
        else if("SUSPEND".equals(actionType)) {
            trace.info(TRACE_MASKF, "SUSPEND");
            setCompleteStatus("SUSPENDED");
            // SUSPEND always ends in a SuspendException whose resume target is the action's
            // target; the caller's error path then passes it to the suspend handler.
            String actionTarget = action.getTarget(objectManager);
            generateSuspendException(actionTarget);
        }
        else {
            trace.info(TRACE_MASKF, "Attempting general navigate");
            String actionTarget = action.getTarget(objectManager);
            // Resolved before any pop, so an unknown target raises IllegalStateException and the
            // stack is left untouched.
            NavigationTarget nextTarget = getNavTarget(actionTarget, root, trace);
            // REPLACE disposes the current top panel before the next target is queued; other types
            // keep it beneath the new one.
            if("REPLACE".equals(actionType)) { 
                trace.info(TRACE_MASKF, "REPLACE");
                try{
                    ((PanelStackElement)panelStack.pop()).dispose();
                }catch(java.util.EmptyStackException e) {
                }
            }
            // The target is pushed regardless of its type
            trace.info(TRACE_MASKF, "pushing:  " + nextTarget);
            // Only queued here; the target runs when the caller drains the queue.
            taskQueue.push(nextTarget);
        }
    }

    /**
     * Scans options in order and acts on the first EventTag whose name equals command: with
     * options "back" and "next" and command "next", the second runs. A commit flag commits the
     * current target before navigating. Once the run is complete, no option is tried and false is
     * returned. command must be non-null whenever options is non-empty, since equals() is called
     * on it.
     */
    public boolean tryNavigate(String command, NavigationTarget navigationTarget, List options) throws PsxmlException, SuspendException{
        trace.info(TRACE_MASKF, "tryNavigate(" + command + ")");
        Iterator iter = options.iterator();
        while(!complete && iter.hasNext()) {
            EventTag option = (EventTag)iter.next();
            if(command.equals(option.getName())) {
                trace.info(TRACE_MASKF, "Matched option: " + option);
                if(option.isCommit()) {
                    trace.info(TRACE_MASKF, "Attempting commit");
                    navigationTarget.commit();
                }
                else {
                    trace.info(TRACE_MASKF, "No commit");
                }
                navigate(command, navigationTarget, option.getAction());
                return true;
            }
        }
        return false;
    }
    // ****** begin resume state maintenance and management 

    /**
     * Right now this method assumes raw resume data.
     *
     * @param data raw resume data encoded in a String.
     */
    public void setResumeData(String data) {
        // Must come before execute(), and before the first parse(), for the resumed resource and
        // properties to replace the constructor's values.
        trace.info(TRACE_MASKF, "setResumeData()");
        resumeData.setResumeData(data);
    }
    SingleEngineResumeData getResumeData() {
        return resumeData;
    }

    /**
     * Convenience method complementary to setCompleteStatus(); sequence documents
     * may consult this engine property to find out the complete status of a
     * subsequence.
     * 
     * @return String indicating the complete status reported by this engine.
     * Use of this method is equivalent to
     * getContext().getEngineProperties().getProperty("ENGINE_COMPLETE_STATUS");
     */
    public String getCompleteStatus(){
        // Values set in this class are RUNNING, COMPLETE, BACK_COMPLETE, SUSPENDED and THROWABLE.
        // Calling this before the first parse fails, because context is still null.
        return context.getEngineProperties().getProperty("ENGINE_COMPLETE_STATUS");
    }
    /**
     * Stash complete status (possibly for others to use to decide how to 
     * navigate).
     * @param completeStatus String indicating complete status
     */
    private void setCompleteStatus(String completeStatus){
        // Skipped until parse() has built the context.
        if(context != null){
            context.setCompleteStatus(completeStatus);
        }
    }

    /**
     * Records targetName as the resume target, then builds the exception around the encoded resume
     * string.
     */
    private void generateSuspendException(String targetName) throws SuspendException {
        throw new SuspendException("Suspending", 
                sequenceResource,
                getResumeString(targetName));
    }

    /**
     * Keeps the resume target and child data already recorded; only the resource, properties and
     * panel names are refreshed before encoding.
     */
    private void generateSuspendException(SuspendException exception) throws SuspendException {
        throw new SuspendException("Suspending", 
                sequenceResource,
                getResumeString());
    }

    private String getResumeString(String target) {
        // Sets the resume target first, so the encoded string includes it.
        trace.info(TRACE_MASKF, "getResumeString(" + target + ")");
        resumeData.setResumeTarget(target);
        return getResumeString();
    }

    private String getResumeString() {
        // Snapshots the resource, the context properties and the panel names, in the stack's
        // iteration order, into resumeData, then encodes them; execute() replays those names when
        // resuming.
        trace.info(TRACE_MASKF, "getResumeString()");
        resumeData.setSequenceResource(sequenceResource);
        resumeData.setProperties(context.getProperties());
        List panels = new ArrayList();
        Iterator iter = panelStack.iterator();
        while(iter.hasNext()) {
            PanelStackElement pse = (PanelStackElement)iter.next();
            panels.add(pse.getPanel().getName());
        }
        resumeData.setPanelNames(panels);
        return resumeData.getResumeString();
    }

    private void ripDownAllPanels() {
        // Pops and disposes every panel and ignores failures, so waitForComplete() always leaves
        // an empty stack.
        trace.info(TRACE_MASKF, "ripDownAllPanels()");
        while(!panelStack.isEmpty()) {
            try {
                ((PanelStackElement)panelStack.pop()).dispose();
            } catch (Exception e) {
            }
        }
    }

    // ****** end resume state maintenance and management

    /**
     * Marks the application tag busy while the application's event
     * handler runs.
     */
    public void busy(ApplicationTag applicationTag) {
        applicationTag.busy();
    }
    /**
     * Clears the busy state set by busy().
     */
    public void unbusy(ApplicationTag applicationTag) {
        applicationTag.unbusy();
    }
    public synchronized boolean isComplete() {
        return complete;
    }
    private void complete() {
        // Records no throwable or status and does not check for an earlier completion; if this
        // runs first, a later complete(Throwable) is ignored.
        trace.info(TRACE_MASKF, "complete()");
        synchronized (lock) {
            complete = true;
            lock.notifyAll();
        }
    }
    private void complete(Throwable throwable) {
        // Only the first completion counts: once complete is set, any later throwable is dropped.
        // The status is written outside the lock, but waiters are woken only afterwards, so a
        // woken execute() sees SUSPENDED or THROWABLE.
        trace.warn(TRACE_MASKF, "complete() via throwable");
        synchronized (lock) {
            if(complete) {
                trace.info(TRACE_MASKF, "exception seen after complete declared, ignored");
                return; // ignore doubles
            }
            pendingThrowable = throwable;
            complete = true;
        }
        if(throwable instanceof SuspendException) {
            // A suspension is logged and given status SUSPENDED rather than THROWABLE, yet
            // waitForComplete() still rethrows it.
            trace.infoLog("completed sequence due suspend", debugPanelStack());
            setCompleteStatus("SUSPENDED");
        }
        else {
            trace.infoLog("completed sequence due to throwable\n" + throwable.toString(), debugPanelStack());
            setCompleteStatus("THROWABLE");
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public Throwable getPendingThrowable() {
        return pendingThrowable;
    }

    protected  String debugPanelStack() {
        // Works on a clone, so the real stack keeps its entries. Popping the clone lists the top
        // panel first, each at depth 1 with an indent step of 2.
        if(panelStack.empty()) {
            return "panel stack is emtpy";
        }
        TraceVisitor traceVisitor = new TraceVisitor();
        traceVisitor.setDepthIncrement(2);
        FastStack stack = (FastStack)panelStack.clone();
        while( ! stack.isEmpty()) {
            traceVisitor.setDepth(1);
            PanelStackElement pse = (PanelStackElement)stack.pop();
            pse.debug(traceVisitor);
        }
        return "panel stack (top is most recent):\n" + traceVisitor.getAccumulator().toString();
    }

    protected void debugContext() throws PsxmlException {
        // Goes through getContext(), so it also triggers parsing. Keys that are not strings are
        // read with get(), because getProperty() returns null for values that are not String.
        trace.info(TRACE_MASKF, "debugContext()");
        Context context = getContext();
        trace.info(TRACE_MASKF, "contextRegistrationId " + contextRegistrationId);
        trace.info(TRACE_MASKF, "context.getName()     " + context.getName());
        trace.info(TRACE_MASKF, "context.getVersion()  " + context.getVersion());
        Properties props = context.getProperties();
        trace.info(TRACE_MASKF, "context.properties... ");
        Enumeration keyEnum = props.keys();
        while(keyEnum.hasMoreElements()) {
            Object key = keyEnum.nextElement();
            if( key instanceof String ) {
                trace.info(TRACE_MASKF, "\t" + key + " --> '" +
                        props.getProperty((String)key) + "'");
            }
            else {
                trace.info(TRACE_MASKF, "\t(!string key) " + key + " --> '" +
                        props.get(key) + "'");
            }
        }
        trace.info(TRACE_MASKF, "context.properties... ends");
        trace.info(TRACE_MASKF, "debugContext ends");
    }

    protected void waitForComplete() throws PsxmlException, SuspendException{
        // Waits on lock until complete is set; an interrupt is swallowed and the wait resumes.
        // Then, still holding lock, all panels are taken down and any pending throwable is
        // rethrown: PsxmlException and SuspendException as they are, others wrapped in
        // RuntimeException. With nothing pending, the method returns normally.
        trace.info(TRACE_MASKF, "waitForComplete()");
        try {
            synchronized (lock) {
                while (!complete) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
                ripDownAllPanels();
                if(pendingThrowable != null) {
                    trace.info(TRACE_MASKF, "waitForComplete() notes exception, throwing to caller");
                    // This is correct semantic but, oddly, the SuspendException is 
                    // found below.  Pause for thought might lead one to believe it
                    // shoudn't be treated as an error.
                    if(pendingThrowable instanceof PsxmlException) {
                        throw (PsxmlException)pendingThrowable;
                    }
                    else if(pendingThrowable instanceof SuspendException) {
                        throw (SuspendException)pendingThrowable;
                    }
                    else {
                        throw new RuntimeException(
                                "Unexpected exception type upon complete", 
                                pendingThrowable);
                    }
                }
            }
        }
        finally{
            trace.info(TRACE_MASKF, "waitForComplete() returns");
        }
    }
}
