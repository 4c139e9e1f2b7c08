package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.PanelModelInputSource;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoader;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoaderResult;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.util.HMCTimer;
import com.ibm.hwmca.fw.util.HMCTimerTask;
import com.ibm.hwmca.fw.util.TimerTaskExecutionControl;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlConstants;
import com.ibm.sfp.p.panel.pseq.util.BusyBean;
import com.ibm.sfp.p.panel.pseq.util.ObjectManager;

import java.io.Reader;
import java.util.Iterator;
import java.util.MissingResourceException;

/**
 * Represents the <code>&lt;application&gt;</code> panel tag
 *
 */
public class ApplicationTag extends PsxmlNode implements PsxmlConstants {

	// Trace identifier definitions .
	private static final String TRACE_MASKF = "XPQTAapF";   // psxml mask
	
	/**
	 * Lazily filled caches of the first matching child tag. Once found, a child tag is never
	 * searched for again.
	 */
	private ObjectInstanceTag cachedObjectInstance = null;
	private BusyTag cachedBusyTag = null;
	/**
	 * This flag is kept apart from cachedBusyTag so that a missing busy tag is searched for only
	 * once. Without it, a null result would be rescanned on every call.
	 */
	private boolean busyTagSearched = false;
	private PanelModel busyModel = null;
	// boolean to control if a task has been scheduled to display busy
	private boolean scheduled = false;
	
	// save the portal; the busy is shown on the timer thread, which needs
	// the portal to workaround the thread local restriction
	private PanelModelTaskPortal portal = null;
	
	/** 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Application";
	}

	/**
	 * Only the first object-instance child is used. If there is none, or the managed object is not
	 * an ApplicationAdapter, a PsxmlException is thrown.
	 */
	public ApplicationAdapter getApplicationAdapter(ObjectManager objectManager) throws PsxmlException
	{
		if (cachedObjectInstance == null)
		{
			for (Iterator iter=children.iterator(); iter.hasNext();)
			{
				PsxmlNode node = (PsxmlNode)iter.next();
				if (node instanceof ObjectInstanceTag)
				{
					cachedObjectInstance = (ObjectInstanceTag)node;
					break;
				}
			}
		}

		if (cachedObjectInstance == null)
		{
			throw new PsxmlException("No <object-instance> below <application> ?");
		}

		Object obj = objectManager.getObject(cachedObjectInstance);

		if (obj instanceof ApplicationAdapter)
		{
			return (ApplicationAdapter)obj;
		}

		throw new PsxmlException("Object did not appear to extend ApplicationAdapter");
	}
	
	private PanelModelInputSource getBusyInputSource() {
		// Anonymous subclass to set up an input source to use to get the 
		// resource to use to show the busy dialog.  Requires an override of
		// getReader to supply the bits to the busy.hmcml resource.
		PanelModelInputSource pmis = new PanelModelInputSource()
		{
			// This stays "unestablished" until getReader has loaded the markup resource.
			String source = "unestablished";
			public String getStrata()
			{
				return BUSY_SUFFIX;
			}
			
			public String getSource() {
				return source;
			}
			
			// A missing busy markup resource is reported as an unchecked MissingResourceException,
			// not a PanelModelException.
			public Reader getReader() throws PanelModelException
			{
				ResourceLoaderResult rlr = ResourceLoader.getMarkupResource(
					PSXML_BUSY, ApplicationTag.this.getLocales(), BUSY_SUFFIX);
			
				if (rlr == null)
				{
					throw new MissingResourceException(
						"The specified markup resource was not able to be located",
						PSXML_BUSY, BUSY_SUFFIX);
				}
				source = rlr.getSource();
				return rlr.getReader();
			}
			
		};
		return pmis;
	}
	
	
	/**
	 * Actually displays the busy dialog...
	 */
	public synchronized void doBusy() {
		// This runs on the timer thread after the delay. It does nothing if unbusy has cleared the
		// scheduled flag in the meantime.
		info(TRACE_MASKF, "doBusy()");
		
		// only proceed if this really is supposed to show
		if (scheduled && busyModel == null) {
			BusyTag bt = getBusy();
			if (bt != null) {
				try {
					// this runs on the timer thread, so the saved portal is set for it
					PanelModel.setThreadLocalPanelModelTaskPortal(portal);
					
					busyModel = new PanelModel(getBusyInputSource(), PSXML_RESOURCE,
						new BusyBean(bt.resolveTitle(), bt.resolveText()), getLocales());
					busyModel.render();
				} catch (Exception e) {
					info(TRACE_MASKF, "WARNING!  Problem creating busy dialog");
					info(TRACE_MASKF, "Busy dialog not being displayed");
					error(e);
					// On failure, any partly built model is disposed and cleared. This means
					// unbusy and updateBusy will not treat it as showing.
					if (busyModel != null) {
						try {
							busyModel.dispose();
						} catch (Exception ex) {
						} finally {
							busyModel = null;
						}
					}
				}
			} else {
				info(TRACE_MASKF, "no busy to show");
			}
		} else {
			info(TRACE_MASKF, "not scheduled");
		}
		return;
	}
	
	/**
	 * Sets up a timer to wait for the delay to activate a busy dialog
	 */
	public synchronized void busy() {
		info(TRACE_MASKF, "busy()");
		
		BusyTag bt = getBusy();
		if (bt != null) {
			// Only one pending or showing busy is allowed at a time. A second call must wait until
			// unbusy has reset the flag.
			if (scheduled) {
				throw new IllegalStateException("A busy is already scheduled!");
			}
			// schedule display of the busy
			scheduleBusy(bt, bt.getDelay());
		} else {
			info(TRACE_MASKF, "no busy to show");
		}
	}
	
	/**
	 * Schedules a busy to come up after the delay
	 */
	private void scheduleBusy(BusyTag bt, int delay) {
		info(TRACE_MASKF, "scheduleBusy()");
		// The flag is set before the timer is armed, so a timer pop can never see it unset for its
		// own schedule.
		scheduled = true;
		
		// This is captured on the calling thread, because doBusy runs on the timer thread where
		// the thread-local is not set.
		portal = PanelModel.getThreadLocalPanelModelTaskPortal();
		
		HMCTimer.getHMCTimer().schedule(new HMCTimerTask(){
			public void run(TimerTaskExecutionControl timerTaskExecutionControl, Object runParms) {
				ApplicationTag.this.info(TRACE_MASKF, "busy timer pop");
				ApplicationTag.this.doBusy();
			}
		}, delay);
	}
	
	/**
	 * Hides the busy dialog
	 */
	public synchronized void unbusy() {
		info(TRACE_MASKF, "unbusy()");
		try {
			if (busyModel != null) {
				busyModel.dispose();
			}
		} catch (Exception e) {
		} finally {
			// Clearing the flag here cancels the effect of a still-pending timer, since doBusy
			// checks it. Dispose failures are ignored, so the state is always reset.
			busyModel = null;
			// no more...
			scheduled = false;
		}
	}
	
	/**
	 * Dynamically changes the text in the busy bean, used for setting a new
	 * status message in the busy dialog.  This will only be reflected if
	 * the busy dialog is currently showing when updateBusy is run.
	 */
	public synchronized void updateBusy(String text, Object[] substParms) {
		BusyTag bt = getBusy();
		if (bt != null) {
			// set the new values
			bt.setText(text);
			bt.setParms(substParms);
			// now unbusy and re-busy to force a new display
			// but only if doBusy is currently showing
			if (busyModel != null) {
				unbusy();
				// A zero delay is used, so the new text appears on the next timer pop without
				// waiting for the original delay again.
				scheduleBusy(bt, 0);
			}
		} else {
			throw new IllegalStateException("Unable to locate <busy> tag, inappropriate context?");
		}
	}
	
	/**
	 * Returns the (first occuring) busytag below the application.  We
	 * don't really expect there to be more than one.
	 */
	public BusyTag getBusy() {
		// This is not synchronized. It relies on callers, mostly the synchronized busy methods,
		// for ordering.
		if (!busyTagSearched) {
			busyTagSearched = true;
			for (Iterator iter=children.iterator(); iter.hasNext();)
			{
				PsxmlNode node = (PsxmlNode)iter.next();
				if (node instanceof BusyTag)
				{
					cachedBusyTag = (BusyTag)node;
					break;
				}
			}
		}
		return cachedBusyTag;
	}

	@Override
	public boolean visit(Visitor visitor) {
		return visitor.visit(this);
	}
}
