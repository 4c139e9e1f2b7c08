/*
 * Builds and shows one panel of a sequence: execute reads panel properties, a data bean and
 * translation directives, builds a PanelModel from the panel's resource, and then either lets a
 * simulator pick a navigation target or pushes the panel on the engine's stack and renders it.
 * Most lookups (resource, bean, navigation, application, properties, translate tags) check this
 * panel's own children first and then follow the superPanel chain. Some lookups cache what they
 * find. The model is only built in execute, so commit does nothing before execute has run.
 * getTagDirective uses the objectManager field, which execute sets from the engine.
 */
package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoaderResult;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlConstants;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;
import com.ibm.sfp.p.panel.pseq.impl.cvt.AttributeFilter;
import com.ibm.sfp.p.panel.pseq.impl.cvt.Converter;
import com.ibm.sfp.p.panel.pseq.impl.cvt.TagDirective;
import com.ibm.sfp.p.panel.pseq.impl.cvt.TranslationDirectives;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;
import com.ibm.sfp.p.panel.pseq.util.InternalContext;
import com.ibm.sfp.p.panel.pseq.util.ObjectManager;
import com.ibm.sfp.p.panel.pseq.util.UnmodifiableProperties;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;

public class PanelTag extends PsxmlNode implements NavigationTarget {
	/**
	 * Trace mask passed to every info and warn call in this class.
	 */
	private static final String TRACE_MASKF = "XPQTAptF";

	/**
	 * Model built by execute; it stays null until then, and commit checks for that.
	 */
	protected PanelModel pm;
	/**
	 * Merged properties of the whole inheritance chain, built on the first getPanelProperties call
	 * and reused after that.
	 */
	protected Properties panelSpecificProperties = null;
	/**
	 * Parent in the inheritance chain; a null here ends every recursive lookup.
	 */
	protected PanelTag superPanel = null;
	/**
	 * The lookup caches only non-null results, so a panel chain with no such tag is searched again
	 * on every call.
	 */
	protected NavigationTag cachedNavigationTag = null;
	protected BeanTag cachedBeanTag = null;
	
	protected String name;
	protected String extendsMember;
	protected String resource;
	
	protected Map applications = null;
	
	/**
	 * Set by execute; getTagDirective reads the conditional processor from it.
	 */
	protected ObjectManager objectManager;
	
	/**
	 * Holder that lets the anonymous visitor in getTagDirective record the preload flag, which the
	 * returned TagDirective reads later; captured locals must be final, so a plain boolean could
	 * not be assigned.
	 */
	private static class MutableBoolean {
		boolean value = false;
	}
	
	/**
	 * Returned when no panel in the chain has a translate tag: it has no HMC panel filters and a
	 * null directive for every tag.
	 */
	private static final TranslationDirectives EMTPY_TRANSLATION_DIRECTIVES =
			new TranslationDirectives() {
				public AttributeFilter[] getHmcPanelAttributeFilters() {
					return TranslateTag.EMPTY_ATTR_FILTER;
				}
				public TagDirective getTagDirective(String id, Attributes atts) {
					return null;
				}
	};
	
	/**
	 * Keys are qualified names, so attributes id="a" and class="b" give the map {id=a, class=b}.
	 */
	public static Map getAttributeMap(Attributes atts) {
		Map map = new HashMap();
			for (int i = 0; i < atts.getLength(); i++)
				map.put(atts.getQName(i), atts.getValue(i));
		return map;
	}

	public void setObjectManager(ObjectManager objectManager) {
		this.objectManager = objectManager;
	}
	
	/** Sets the super panel this panel inherits from. */
	public void setSuperPanel(PanelTag pt) {
		superPanel = pt;
	}

	public PanelTag getSuperPanel() {
		return superPanel;
	}

	/**
	 * Accepts the modifier attribute and discards it.
	 */
	public void setModifier(String mod) {
	}
	
	/**
	 * With no bean tag anywhere in the chain, this returns the shared generic bean. Otherwise the
	 * object is fetched from the engine's object manager by the bean tag's instance tag, and any
	 * object that is not a PmDataBean causes a PsxmlException.
	 */
	public PmDataBean getBean(PsxmlSingleEngineImpl engine) throws PsxmlException {
		PmDataBean pdb = null;
		BeanTag bt = this.getBeanStructure();
		if (bt == null) {
			info(TRACE_MASKF, "No bean struct, returning generic bean");
			pdb = PsxmlConstants.GENERIC_PM_DATA_BEAN; 
		}
		else {
			Object o = engine.getObjectManager().getObject(bt.getObjectInstanceTag());
			if (!(o instanceof PmDataBean))
				throw new PsxmlException("The object specifed in the <bean> definition does not implement PmDataBean");
			pdb  = (PmDataBean) o;
		}
		return pdb;
	}
	
	/**
	 * Any failure while committing is logged and rethrown as a RuntimeException, and nothing
	 * happens if execute has not built a model yet.
	 */
	public void commit() {
		if (pm != null) {
			try {
				pm.commitPanelChanges();
			}
			catch(Exception e) {
				error(e);
				throw new RuntimeException("Exception committing panel changes", e);
			}
		}
	}

	public void execute(final PsxmlSingleEngineImpl engine) throws PsxmlException, SuspendException {
		info(TRACE_MASKF, "execute()");
		try {
			SimulationController sim = engine.getSimulationController();
			setObjectManager(engine.getObjectManager());
			
			// Panel-specific properties are registered in the context before the
			// pm is created.
			((InternalContext) engine.getContext()).setPanel(getPanelProperties());
			
			PmDataBean bean = getBean(engine);

			// getInputSource initializes its source at once, so the resource conversion runs here,
			// after the panel properties were put in the context.
			pm = new PanelModel(
					getInputSource(engine, this, bean), 
					getResource(),
					bean,
					engine.getLocales());

			// The listener is added before the adapter's prepare call and before rendering, so it
			// is in place for both.
			pm.addModelActionListener(engine.getModelActionListener());

			// The adapter gets the model before render, so it can prepare the model's content.
			ApplicationTag at = getApplication();
			if (at != null) {
				ApplicationAdapter adapter = at.getApplicationAdapter(engine.getObjectManager());
				if (adapter != null) {
					try {
						adapter.prepare(pm);
					}
					catch(UnsupportedOperationException uoe) {
						// Swallow, adapter may not need it 
					}
					catch(RuntimeException rte) {
						// If not simulating, exceptions are passed on up
						if (sim == null) 
							throw rte;
						// If simulating, this is passed on to the simulator
						try {
							sim.prepareException(rte);
						}
						// If the simulator doesn't support it, rethrow the original exception
						catch(UnsupportedOperationException uoe) {
							throw rte;
						}
					}
				}
				else
					trace.warn(TRACE_MASKF, "Found an <application> tag but no object!");
			}

			// When simulating, sim.panel may return a navigation target. In that case navigation
			// runs on a new thread and execute returns without pushing the panel or rendering it.
			// An UnsupportedOperationException falls through to the normal render path.
			if (sim != null) {
				if (sim.indicateSimulationVisually())
					;
				try {
					final String target = sim.panel(
							getName(),
							resource,
							pm,
							bean,
							getNavigationStructure(),
							engine.getContext());
					trace.warn(TRACE_MASKF, "sim returns target '" + target + "', popping thread to simulate event");
					// Navigate to the target on a separate thread
					new Thread() {
						public void run() {
							engine.guiNavigate(target);
						}
					}.start();
					return;
				}
				catch(UnsupportedOperationException uoe) {
					info(TRACE_MASKF, "sim.panel() throws UnsupportedOperationException");
				}
			}

			// The stack element is filled with model, panel and bean before the push. Listeners
			// are told about the panel and the current panel name is set before render.
			PsxmlSingleEngineImpl.PanelStackElement pse = engine.getPanelStackElement();
			pse.setModel(pm);
			pse.setPanel(this);		
			pse.setBean(bean);
			engine.getPanelStack().push(pse);
			engine.getListenerManager().panel(
					getName(),
					getResource(),
					bean,
					engine.getContext());
			engine.setCurrentPanel(getName());
			pm.render();
		}
		catch(Exception e) {
			throw new PsxmlException("Exception rendering panel", e);
		}
	}


	/**
	 * For example, name a with resource r.html and no extends gives "Panel
	 * {name=a,resource=r.html}".
	 */
	public String toString() {
		return "Panel {"
			+ "name=" + name 
			+ (extendsMember == null ? "" : ",extends=" + extendsMember)
			+ (resource == null ? "" : ",resource=" + resource)
			+ "}";
	}

	public String getExtendsMember() {
		return extendsMember;
	}
	/**
	 * The value is trimmed; a null argument leaves the previous value in place.
	 */
	public void setExtendsMember(String s) {
		if (s != null) {
			extendsMember = s.trim();
		}
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		if (name == null)
			throw new IllegalArgumentException("The attribute 'name' is required and may not be null.");
		this.name = name;
	}
	
	/**
	 * The anonymous source is set up by init before it is returned. It takes locales from the user
	 * context, or the default locale when there is no context. A Converter then turns the
	 * inherited resource into a ResourceLoaderResult, using the translation directives and bean. A
	 * PsxmlException becomes a RuntimeException, and getReader and getSource delegate to the
	 * result.
	 */
	public PanelModelInputSource getInputSource(
			final PsxmlSingleEngineImpl engine, 
			final PanelTag panelTag,
			final PmDataBean bean) {
				
		// The registration id is read once, when the source is created, and the Converter uses
		// that value.
		final String propertiesRegistrationId = engine.getContextRegistrationId();
		
		info(TRACE_MASKF, "getInputSource()");
		return new PanelModelInputSource() {
			ResourceLoaderResult resourceLoaderResult = null;
			public PanelModelInputSource init() {
				try {
					Locale[] locales = null;
					try {
						locales = ClientUserContext.getUserContext().getLocales();
					}
					catch(NullContextException e) {
						// If no context exists, use default locale
						info(TRACE_MASKF, "NullContextException obtaining resource (looking up locales from context), using default");
						locales = new Locale[] { Locale.getDefault() };
					}
					Converter resourceConverter = new Converter(
							engine.getSimulationController(),
							getTrace(),
							getResource(),
							locales,
							getTranslationDirectives(),
							propertiesRegistrationId,
							bean);
							resourceLoaderResult = resourceConverter.getResourceLoaderResult(panelTag, engine);
					return this;
				}
				catch(PsxmlException e) {
					info(TRACE_MASKF, "PsxmlException processing resource");
					error(e);
					throw new RuntimeException("PsxmlException processing resource", e);
				}
			}

			public String getStrata() {
				// A pseq resource is never multi-strata, regardless of what
				// the input resource contains. 
				return "html";
			}
			
			public Reader getReader() throws PanelModelException {
				return resourceLoaderResult.getReader();
			}
			
			public String getSource() {
				return resourceLoaderResult.getSource();
			}
		}.init();
	}

	/**
	 * The nearest resource in the chain wins: if panel B has no resource and extends A with
	 * resource a.html, B returns a.html. The method throws if no panel in the chain sets one.
	 */
	public String getResource() throws IllegalStateException {
		if (resource != null)
			return resource;
		else if (superPanel != null)
			return superPanel.getResource();
		throw new IllegalStateException(
			toString()
			+ " has no 'resource' attribute.  A resource must "
			+ "either be directly specified on the "
			+ "<panel> tag or inherited from a 'super' <panel> tag.");
	}

	/**
	 * Returns the first BeanTag child of this panel, or else the parent's result; a non-null
	 * result is cached.
	 */
	public BeanTag getBeanStructure() {
		if (cachedBeanTag == null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				PsxmlNode node = (PsxmlNode) iter.next();
				if (node instanceof BeanTag) {
					cachedBeanTag = (BeanTag) node;
					return cachedBeanTag;
				}
			}
			if (superPanel != null)
				cachedBeanTag = superPanel.getBeanStructure();
		}
		return cachedBeanTag;
	}

	/**
	 * Same search as getBeanStructure, for the navigation tag that the simulator receives.
	 */
	public NavigationTag getNavigationStructure() {
		if (cachedNavigationTag == null) {
			Iterator iter = children.iterator();
			while (iter.hasNext()) {
				PsxmlNode node = (PsxmlNode) iter.next();
				if (node instanceof NavigationTag) {
					cachedNavigationTag = (NavigationTag) node;
					return cachedNavigationTag;
				}
			}
			if (superPanel != null)
				cachedNavigationTag = superPanel.getNavigationStructure();
		}
		return cachedNavigationTag;
	}
	
	/**
	 * One PropertiesTag per level is pushed, this panel's first. Pops therefore run from the root
	 * ancestor down, so closer panels overwrite inherited keys: root x=1 and child x=2 gives x=2.
	 * Callers get a read-only wrapper around the cached set.
	 */
	public Properties getPanelProperties() {
		info(TRACE_MASKF, "getPanelProperties()");
		if (panelSpecificProperties == null) {
			panelSpecificProperties = new Properties();
			FastStack pts = new FastStack();
			getPropertiesTags(pts);
			while(!pts.empty())
				panelSpecificProperties.putAll(((PropertiesTag) pts.pop()).getProperties());
		}
		return new UnmodifiableProperties(panelSpecificProperties);
	}
	
	/**
	 * Only the first PropertiesTag of each panel counts. The recursion goes on even when a panel
	 * has none, so a gap in the chain still inherits from higher up.
	 */
	protected void getPropertiesTags(FastStack propertiesTags) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PsxmlNode node = (PsxmlNode) iter.next();
			if (node instanceof PropertiesTag) {
				propertiesTags.push(node);
				break;
			}
		}
		if (superPanel != null)
			superPanel.getPropertiesTags(propertiesTags);
	}

	/**
	 * The stack holds at most one TranslateTag per level, with this panel at the bottom and the
	 * root on top. Both methods pop from the top, so they run from the root down to this panel.
	 */
	public TranslationDirectives getTranslationDirectives()
	throws PsxmlException {
		info(TRACE_MASKF, "getTranslationDirectives()");
		final FastStack stack = new FastStack();
		getTranslateTags(stack);
		if (stack.isEmpty()) {
			info(TRACE_MASKF, "no <translate> areas, using emtpy version");
			return EMTPY_TRANSLATION_DIRECTIVES;
		}
		info(TRACE_MASKF, "directives exist");
		return new TranslationDirectives() {
			public AttributeFilter[] getHmcPanelAttributeFilters() {
				info(TRACE_MASKF, "getHmcPanelAttributeFilters()");
				// For this set of filters, multiple additions with the
				// same name are both active. Loop over the stack
				// 0..n
				final List hmcPanelFilters = new ArrayList();
				// A clone is popped so that the captured stack is still whole on later calls.
				FastStack fs = (FastStack) stack.clone();
				while (!fs.isEmpty()) {
					// Every AttrAddTag under every HmcPanelTag of every level is kept, so filters
					// with the same name add up rather than replace each other.
					new Visitor() {
						public boolean visit(HmcPanelTag node) {
							new Visitor() {
								public boolean visit(AttrAddTag node) {
									hmcPanelFilters.add(node.getFilter());
									return false;
								}
							}
							.doVisit(node);
							return false;
						}
					}
					.doVisit((TranslateTag) fs.pop());
				}
				AttributeFilter[] hmcPanelFiltersArray;
				// With no filters found, the shared empty array is returned rather than a new
				// zero-length one.
				if (hmcPanelFilters.size() > 0) {
					hmcPanelFiltersArray = 
						new AttributeFilter[hmcPanelFilters.size()];
					int i = 0;
					Iterator iter = hmcPanelFilters.iterator();
					while( iter.hasNext() )
						hmcPanelFiltersArray[i++] = (AttributeFilter) iter.next();
				}
				else {
					hmcPanelFiltersArray = TranslateTag.EMPTY_ATTR_FILTER;
				}
				return hmcPanelFiltersArray;
			}
			
			// Only XhtmlTagTag nodes whose id matches are used. Each child goes through the
			// conditional processor with the tag's attributes in the context, and each add or
			// delete result is stored under its attribute name. Because the root is visited first,
			// a closer panel wins: root adds class and child deletes class, leaving only the
			// delete filter. Preload comes from the last matching node.
			public TagDirective getTagDirective(String id, Attributes atts) {
				info(TRACE_MASKF, "getTagDirective( " + id + ", ...)");
				final MutableBoolean preload = new MutableBoolean();
				// This map will ensure that later specifications of
				// adds/dels supersede earlier ones.
				final Map addDelTags = new HashMap();
				try {
					Map attribs = getAttributeMap(atts);
					info(TRACE_MASKF, "setting tag attributes...");
					// The conditional processor reads these attributes while processing the
					// children below, so they must be set before the visits.
					objectManager.getConditionalProcessor().getInternalContext().setTagAttributes(attribs);
					FastStack fs = (FastStack) stack.clone();
					while (!fs.isEmpty()) {
						new Visitor() {
							public boolean visit(XhtmlTagTag node) {
								if (id.equals(node.getId())) {
									preload.value = node.getPreload();
									try {
										Iterator iter = node.getChildren().iterator();
										while( iter.hasNext() ) {
											Object child = iter.next();
											if (!(child instanceof PsxmlNode))
												throw new IllegalStateException(
													"Unexpected tag (" 
													+ child 
													+ ") returned "
													+ "as child of <xhtml-tag>");
											List processedChildren =
												objectManager.getConditionalProcessor().process((PsxmlNode) child);
											Iterator processedChildrenIter = processedChildren.iterator();
											while(processedChildrenIter.hasNext()) {
												Object o = processedChildrenIter.next();
												if (o instanceof AttrAddTag) {
													AttrAddTag addTag = (AttrAddTag) o;
													String name = addTag.getName();
													if (addDelTags.containsKey(name))
														info(TRACE_MASKF, "xlate tag ("
															+ name 
															+ ") replaced with"
															+ addTag
															+ "(<translate> inheritance or respecification)");
													addDelTags.put(name, addTag.getFilter());
												}
												else if (o instanceof AttrDelTag) {
													AttrDelTag delTag = (AttrDelTag) o;
													String name = delTag.getName();
													if (addDelTags.containsKey(name))
														info(TRACE_MASKF, "xlate tag ("
															+ name 
															+ ") replaced with"
															+ delTag
															+ "(<translate> inheritance or respecification)");
													addDelTags.put(name, delTag.getFilter());
												}
												else
													throw new IllegalStateException(
														"Unexpected tag (" 
														+ o 
														+ ") returned "
														+ "during conditional processing "
														+ "on <xhtml-tag>");
											}
										}
									}
									catch(PsxmlException e) {
										// Block within visitor so can't throw checked exception
										throw new RuntimeException("Error processing translation directives", e);
									}
								}
								return false;
							}
						}.doVisit((TranslateTag) fs.pop());
					}
				}
				finally {
					info(TRACE_MASKF, "clearing tag attributes...");
					// Do not leave allocated
					objectManager.getConditionalProcessor().getInternalContext().setTagAttributes(null);
				}
				
				// The array order follows the HashMap, so it is not the order of the declarations.
				// No add or delete tag means the result is null, not an empty directive.
				int size = addDelTags.size();
				if (size > 0) {
					 
					final AttributeFilter[] filters = new AttributeFilter[size]; 
					// Load into array
					Iterator iter = addDelTags.values().iterator();
					int i = 0;
					while(iter.hasNext())
						filters[i++] = (AttributeFilter) iter.next();
					return new TagDirective() {
						public AttributeFilter[] getAttributeFilters() 
						throws IllegalStateException {
							return filters;
						}
						public boolean preload() {
							return preload.value;
						}
						
					};
				}
				else
					return null;
			}
		};
	}
	
	/**
	 * Collects translate tags the same way getPropertiesTags collects properties tags: the first
	 * per panel, then up the chain.
	 */
	protected void getTranslateTags(FastStack stack) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PsxmlNode node = (PsxmlNode) iter.next();
			if (node instanceof TranslateTag) {
				stack.push(node);
				break;
			}
		}
		if (superPanel != null)
			superPanel.getTranslateTags(stack);
	}

	/**
	 * Unlike the other lookups, this loop does not break, so the last ApplicationTag child of a
	 * panel wins; the result is not cached.
	 */
	public ApplicationTag getApplication() {
		ApplicationTag application = null;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PsxmlNode node = (PsxmlNode) iter.next();
			if (node instanceof ApplicationTag) {
				application = (ApplicationTag) node;
			}
		}
		if (application != null)
			return application;
		else if (superPanel != null)
			return superPanel.getApplication();
		return null;
	}
	
	/**
	 * A null resource makes getResource fall back to the super panel.
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}
	
	/**
	 * Passes this node to the visitor's PanelTag overload.
	 */
	public boolean visit(Visitor visitor) {
		return visitor.visit(this);
	}
}
