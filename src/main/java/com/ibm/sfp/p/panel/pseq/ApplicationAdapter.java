package com.ibm.sfp.p.panel.pseq;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ApplicationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.EventTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The base class for the PSIF DSL (Domain Specific Language).
 * Extend this class and instantiate own implementation, then insert
 * an <application> tag into the PSIF XML sequence that has the
 * binary name of the application class specified in the #className
 * attribute.
 */
public abstract class ApplicationAdapter {
	/**
	 * The PSIF sequence Context.
	 */
	protected Context context;
	/**
	 * The <application> tag node wrapper to facilitate information
	 * exchange between sequence and Application.
	 */
	private ApplicationTag applicationTag;
	
	/**
	 * Sets the {@link Context} Object.  This will be used by the
	 * base class and/or subclasses to request applications servers
	 * and clients access to invoke their methods.
	 * 
	 * @param context passed up from the sequence.
	 * @see #context
	 * @see Context#getSystemClient()
	 * @see Context#getApplicationClient(Class)
	 */
	public final void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Sets the ApplicationTag Object.  This will be used by the
	 * base class and/or subclasses to make callbacks to the
	 * sequence engine when updateBusy() is called.
	 * 
	 * @param applicationTag passed up from the sequence.
	 * @see #applicationTag
	 * @see #updateBusy(String, Object[])
	 */
	public final void setApplicationTag(ApplicationTag applicationTag) {
		this.applicationTag = applicationTag;
	}
	
	/**
	 * Retrieves the choices for the parent of this <application> node's
	 * <navigation> sibling node.
	 * 
	 * @return List never <code>null</code> list of event choices available
	 * for its parent (via the <navigation> list of <event> Objects).
	 */
	protected final List<String> getNavigationChoices() {
		List<String> choices = new ArrayList<String>();
		
		// Any missing link in the chain from tag to parent to children gives an empty list rather
		// than an exception.
		if (applicationTag != null &&
			applicationTag.getParent() != null &&
			applicationTag.getParent().getChildren() != null) {
			Iterator iter = applicationTag.getParent().getChildren().iterator();
			
			while (iter.hasNext()) {
				PsxmlNode node = (PsxmlNode) iter.next();
				
				// Only the first navigation sibling is read; any later navigation tags are
				// ignored.
				if (node instanceof NavigationTag) {
					for (EventTag e : ((NavigationTag) node).getEvents()) {
						choices.add(e.getName());
					}
					
					// The loop stops after the first match, so events from later navigation
					// siblings are never added to the choices.
					break;
				}
			}
		}
		
		return choices;
	}
	
	/**
	 * Sets the <application> node's parent to busy while a long running operation is running.
	 * 
	 * @param text Optional text to display with busy message.
	 * @param substParms Optional text substitution parameters.
	 */
	protected final void updateBusy(String text, Object[] substParms) {
		// This needs setApplicationTag to have been called first; otherwise an
		// IllegalStateException is thrown.
		if (applicationTag != null) {
			try {
				applicationTag.updateBusy(text, substParms);
			} catch (Exception e) {
				// Any failure from the tag is rethrown unchecked, with the original exception kept
				// as the cause.
				IllegalStateException exception = new IllegalStateException("Problem calling application tag updateBusy() method");
				
				exception.initCause(e);
				throw exception;
			}
		} else {
			throw new IllegalStateException("No application tag, not called in appropriate context?");
		}
	}
	
	/**
	 * Prepares the panel model before its display.  If this method is called in
	 * a <code>children</code> context, it is called before its parent's prepare().
	 * 
	 * @param panelModel the model of the panel, it is up to the implementation to
	 * determine what is valid to set, get, what is readable, and what is updatable.
	 */
	public void prepare(PanelModel panelModel) {
		// Each callback below fails by default, so a subclass has to override every method that
		// its sequence actually calls.
		throw new UnsupportedOperationException("An <application> tag called for an invocation of the prepare() method but it was never overridden by the task author");
	}
	
	/**
	 * Called when a user interaction event is passed down from the sequence engine.
	 * 
	 * @param model the model of the panel.
	 * @param bean the data bean of the panel.
	 * @param command the event name as specified by the user.
	 * @return String the event to propagate back to the sequence engine.
	 * @see #getNavigationChoices()
	 */
	public String handleEvent(PanelModel model, PmDataBean bean, String command) {
		throw new UnsupportedOperationException("An <application> tag called for an invocation of the handleEvent( PanelModel, String ) method but it was never overridden by the task author");
	}
	
	/**
	 * When the sequence engine suspends its processing, it indicates it
	 * to the currently executing leaf node and passes a SuspendException.
	 * 
	 * @param sequenceName the name of the sequence where this node should resume.
	 * @param exception the SuspendException instance.
	 * @return String the value to be set by the node that called suspend()
	 * at the resume point.
	 */
	public String handleSuspend(String sequenceName, SuspendException exception) {
		throw new UnsupportedOperationException("An <application> tag called for an invocation of the handleSuspend( SuspendException ) method but it was never overridden by the task author");
	}
	
	/**
	 * If an error occurs in processing, this method will be invoked.
	 * 
	 * @param throwable Throwable
	 * @return String the event string to be used to determine if the exception
	 * is handled or needs to be propagated.  If the value is a negative result, the
	 * exception will be propagated.  Specific implementations throw off exceptions of their
	 * custom type or re-throw the passed exception safely within a PsxmlException derivative.
	 * @throws PsxmlException unless it is handled and the return value is not a negative result.
	 */
	public String handleError(Throwable throwable) throws PsxmlException {
		// This is raised by the <error> tag rather than the <application> tag. A subclass reached
		// from an error path must override it, or this exception takes the place of the original
		// error.
		throw new UnsupportedOperationException("An <error> tag called for an invocation of the handleError() method but it was never overridden by the task author");
	}
	
	/**
	 * A generic task invocation method.  You can use this to perform a different functionality
	 * inside of the application object, to perform an application server call, anything.  You
	 * must parse the name in the method so you know which task to run.
	 * 
	 * @param name
	 * @return String that is your return value.
	 */
	public String task(String name) throws PsxmlException {
		throw new UnsupportedOperationException("An <application> tag called for an invocation of the task() method but it was never overridden by the task author");
	}
}
