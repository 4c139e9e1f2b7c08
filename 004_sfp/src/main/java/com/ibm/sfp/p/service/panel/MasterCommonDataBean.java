/*
 * Acts as the single data bean the panel framework talks to, forwarding every panel field get and
 * set to whichever CommonDataBean is current, so one set of panels can be driven by a series of
 * beans. A bean passed to associateCommonDataBean is synced at once if load() has already run;
 * otherwise it is held until load() syncs it. Syncing resets shared controls, shares the task
 * manager and data map, runs the bean's load() and prepare(), and shows its template. Processing
 * and rendering take turns through panelActionSignal: waitForPanelAction blocks until panelAction,
 * called from the framework's action listener, records the element and command on the current bean
 * and releases a permit. Once renderAvailable is cleared by CANCEL or a failed sync, later waits
 * return at once, and endPanelActionWait interrupts a thread that is still blocked.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class MasterCommonDataBean extends CommonDataBean {
	private static final String TRACE_MASKD = "MCDBEAND";
	private static final String TRACE_MASKF = "MCDBEANF";
	private static final String TRACE_MASKT = "MCDBEANT";

	/**
	 * The bean that every delegated getter and setter and getTemplateName act on;
	 * associateCommonDataBean must set it before any of them run, or they dereference null.
	 */
	private CommonDataBean      currentBean        = null;

	/**
	 * Set only by load(); syncWithBean does nothing until it is true, which is why
	 * associateCommonDataBean stores the bean instead of syncing before load().
	 */
	private boolean             loaded             = false;

	/**
	 * Starts with no permits, so the first waitForPanelAction blocks until panelAction releases
	 * one.
	 */
	private Semaphore           panelActionSignal  = new Semaphore(0);
	private Semaphore           panelDataReady     = new Semaphore(0);
	/**
	 * The thread blocked in waitForPanelAction, kept so endPanelActionWait can interrupt it; null
	 * when no wait is in progress.
	 */
	private Thread              panelActionThreadInWait;

	/**
	 * Once false, waitForPanelAction stops blocking; CANCEL or any Throwable in syncWithBean
	 * clears it, and this class never sets it back to true.
	 */
	private boolean             renderAvailable    = true;
	/**
	 * When false, syncWithBean leaves the controls as the previous bean left them instead of
	 * re-enabling and showing the listed radio buttons and Previous button.
	 */
	private boolean             resetDefaults      = true;

	public  void     setResetDefaults(boolean rd) {	resetDefaults = rd; 		}
	public  boolean  isRenderAvailable()          {	return renderAvailable; 	}

	public MasterCommonDataBean() {
		// real work done in load()
	}

	@Override
	public  String   getTemplateName()             {
		return currentBean.getTemplateName();
	};

	/**
	 * Needed to disconnect the master from actual wait called on the bean.
	 */
	public void endPanelActionWait() {
		// If no thread is waiting, this only traces; an interrupt ends a blocked acquire through
		// the InterruptedException handler, which then clears the field.
		if (null!= panelActionThreadInWait) {
			PETrace.petrace(m_dataMap, TRACE_MASKD,  "endPanelActionWait() -MasterCommonDataBean ending panel action wait");
			panelActionThreadInWait.interrupt();
		} else {
			PETrace.petrace(m_dataMap, TRACE_MASKD,  "endPanelActionWait() - panelActionThreadInWait is null");

		}

	}

	/**
	 * Called from within the action listener of the UTM to mark that an action was taken on a panel.
	 * Called to wake up a DataBean which will then process the action taken.
	 * @param event TaskActionEvent for the action
	 */
	public void panelAction(TaskActionEvent event) {
		// store the panel values and show the busy panel while the action is processed

		UserTaskManager utm = getUserTaskManager();

	    // Storing the elements first captures the user's input before the busy panel is shown and
	    // before the waiting thread is released to read it.
	    utm.storeAllElements();
		utm.setShown("BusyPanel", true);
		utm.setValue("BusyPanel.BusyString","Working...");

		String elementName = event.getElementName();
		// Keeps the text after the first dot, e.g. "PanelTextAndGraphic.ButtonNext" becomes
		// "ButtonNext"; with no dot, indexOf returns -1, so the whole name is kept.
		elementName = elementName.substring(elementName.indexOf(".")+1);
		currentBean.setElementName(elementName);


	    // Next and Previous both become "COMPLETE" whatever the event's command is, so the bean
	    // tells them apart by element name.
	    if (elementName.equals("ButtonNext") || elementName.equals("ButtonPrev") ) {
	    	currentBean.setActionCommand("COMPLETE");
	    } else {
			if (event.getActionCommand() != null) {
				// CANCEL leaves the bean's command unchanged; it clears renderAvailable so the
				// wait woken below and any later wait fall straight through.
				if (event.getActionCommand().equals("CANCEL")) {
					// Mark UI is broken so that the current waitForPanelAction falls all the way thru.
					PETrace.petrace(m_dataMap, TRACE_MASKT,  " CANCEL event, unblock things");
					renderAvailable = false;
				} else {
					currentBean.setActionCommand(event.getActionCommand());
				}
			}
	    }
		// Released on every path, including CANCEL and a null command, so a thread blocked in
		// waitForPanelAction wakes.
		panelActionSignal.release();

		PETrace.petrace(m_dataMap, TRACE_MASKT,  " panelAction " + currentBean.getElementName() + " " + currentBean.getActionCommand());

	}

	/**
	 * Function to allow this DataBean and the CommonDataBean to alternate processing without one
	 * getting ahead of the other.  This allows us to render in sync with the processing while the
	 * renderer still makes its calls into our function.
	 */
	public void waitForPanelAction() {
		PETrace.petrace(m_dataMap, TRACE_MASKF,  "--> MasterCommonDataBean.waitForPanelAction()");
		// Recorded before renderAvailable is checked so endPanelActionWait can interrupt the
		// acquire.
		panelActionThreadInWait = Thread.currentThread();
		if (renderAvailable) {
			try {

				PETrace.petrace(m_dataMap, TRACE_MASKF, "MasterCommonDataBean.waitForPanelAction() panelActionSignal permit count: " + panelActionSignal.availablePermits());
				panelActionSignal.acquire();
				// Draining discards extra permits, e.g. two quick clicks that released two, so the
				// next wait blocks for a fresh action instead of returning at once.
				panelActionSignal.drainPermits();
			} catch (InterruptedException e) {
				// An interrupt ends the wait with no new action recorded, and the method still
				// returns normally.
				PETrace.petrace(m_dataMap, TRACE_MASKF, "MasterCommonDataBean.waitForPanelAction() panelActionSignal interrupted");
			}
		}
		panelActionThreadInWait = null;
		PETrace.petrace(m_dataMap, TRACE_MASKF,  "<-- MasterCommonDataBean.waitForPanelAction()");
	}



	public void associateCommonDataBean(CommonDataBean cdb) {
		// After load(), the sync runs on the calling thread and panelDataReady then gets one
		// permit; before load(), the bean is only stored, and load() syncs it later.
		if (isLoaded()) {
			PETrace.petrace(m_dataMap, TRACE_MASKF,  "MasterCommonDataBean.associateCommonDataBean() - master bean loaded, syncing bean");
			// if already loaded, sync up right away
			syncWithBean(cdb);
			panelDataReady.release();
		} else {
			PETrace.petrace(m_dataMap, TRACE_MASKF,  "MasterCommonDataBean.associateCommonDataBean() - master bean not loaded, delaying sync");
			currentBean = cdb;
		}
	}


	/**
	 * Function to reset to default all buttons and fields on the panel.  This should be called
	 * before each new DataBean is loaded so that the blank (default) panel for that bean is shown.
	 */

	private  void resetPanelDefaults() {
		PETrace.petrace(m_dataMap, TRACE_MASKT,  "--> MasterCommonDataBean.resetPanelDefaults() ");

		// Each control listed is enabled and shown, which undoes any hiding or disabling a
		// previous bean applied, such as a hidden Previous button.
		String[] resetEnableVisibleList = new String[] {

				"PanelTextAndGraphic.ButtonPrevious",
				"CommonQueryAnd3ButtonGroup.RadioButton1",
				"CommonQueryAnd3ButtonGroup.RadioButton2",
				"CommonQueryAnd3ButtonGroup.RadioButton3",
				"PanelTextGraphicAnd4RadiobuttonGroup.RadioButton1",
				"PanelTextGraphicAnd4RadiobuttonGroup.RadioButton2",
				"PanelTextGraphicAnd4RadiobuttonGroup.RadioButton3",
				"PanelTextGraphicAnd4RadiobuttonGroup.RadioButton4",
				"PanelTextAnd4RadiobuttonGroup.RadioButton1",
				"PanelTextAnd4RadiobuttonGroup.RadioButton2",
				"PanelTextAnd4RadiobuttonGroup.RadioButton3",
				"PanelTextAnd4RadiobuttonGroup.RadioButton4",
				"PanelTextAndRadiobuttonGroup.RadioButton1",
				"PanelTextAndRadiobuttonGroup.RadioButton2",
				"PanelTextAndRadiobuttonGroup.RadioButton3",
				"CommonTableAnd3ButtonGroup.RadioButton1",
				"CommonTableAnd3ButtonGroup.RadioButton2",
				"CommonTableAnd3ButtonGroup.RadioButton3",
				"PanelTextAnd3RadiobuttonGroup.RadioButton1",
				"PanelTextAnd3RadiobuttonGroup.RadioButton2",
				"PanelTextAnd3RadiobuttonGroup.RadioButton3",
				"PanelTextGraphicAndRadiobuttonGroup.RadioButton1",
				"PanelTextGraphicAndRadiobuttonGroup.RadioButton2",
				"PanelTextGraphicAndRadiobuttonGroup.RadioButton3",
				"PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton1",
				"PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton2",
				"PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton3",
				"PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton4",
				"CommonResultsAnd3ButtonGroup.RadioButton1",
				"CommonResultsAnd3ButtonGroup.RadioButton2",
				"CommonResultsAnd3ButtonGroup.RadioButton3",
				"CommonResultsAnd4ButtonGroup.RadioButton1",
				"CommonResultsAnd4ButtonGroup.RadioButton2",
				"CommonResultsAnd4ButtonGroup.RadioButton3",
				"CommonResultsAnd4ButtonGroup.RadioButton4",
				"PanelTextAndLongRadiobuttonGroup.RadioButton1",
				"PanelTextAndLongRadiobuttonGroup.RadioButton2",
				"PanelTextAndLongRadiobuttonGroup.RadioButton3",

		};
		UserTaskManager utm = getUserTaskManager();
		if (null != utm) {
			for (String item : resetEnableVisibleList) {
				utm.setEnabled(item, true);
				utm.setShown(item, true);
			}
		} else
			PETrace.petrace(m_dataMap, TRACE_MASKT,"resetPanelDefaults UTM was null");

		PETrace.petrace(m_dataMap, TRACE_MASKT,  "<-- MasterCommonDataBean.resetPanelDefaults() ");

	}

	/**
	 * Function to sync up everything related to the CommonDataBean to the current
	 * PORB (current DataBean).
	 * @param cdb
	 */
	private void syncWithBean(CommonDataBean cdb) {

		PETrace.petrace(m_dataMap, TRACE_MASKT,  "--> MasterCommonDataBean.syncWithBean() " + cdb.getClass().getName());

		if (resetDefaults)
			resetPanelDefaults();
		else
			PETrace.petrace(m_dataMap, TRACE_MASKT,  "--> MasterCommonDataBean.syncWithBean() - Not resetting panel defaults.");


		// A null bean, or a call made before the master's own load(), is traced and ignored.
		if(isLoaded() && null != cdb) {

			currentBean = cdb;

			// Both setters receive the master's task manager so the bean drives the same panels.
			currentBean.setUserTaskManager(getUserTaskManager());
			currentBean.setUTM(getUserTaskManager());

			if (null==currentBean.getUserTaskManager() )
				PETrace.petrace(m_dataMap, TRACE_MASKD,  "ERROR: MasterCommonDataBean.syncWithBean() - currentBean.getUserTaskManger is null");
			else
				PETrace.petrace(m_dataMap, TRACE_MASKD,  "MasterCommonDataBean.syncWithBean() - UTM is: " + currentBean.getUserTaskManager());

			// The bean's own map replaces the master's; failing that, the bean takes the master's
			// map; with neither, one new empty map is created and shared, so both end up referring
			// to the same map.
			if (null == currentBean.getDataMap()) {
				if (null ==  getDataMap()) {
					setDataMap(new HashMap<>());
					currentBean.setDataMap(getDataMap());
					PETrace.petrace(m_dataMap, TRACE_MASKT,  " MasterCommonDataBean.syncWithBean() no data map available!!!");
				} else {
					PETrace.petrace(m_dataMap, TRACE_MASKT,  " syncWithBean bean had no map, using master's map");
					currentBean.setDataMap(getDataMap());
				}
			} else {
				setDataMap(currentBean.getDataMap());
			}

			PETrace.petrace(m_dataMap, TRACE_MASKF, PETrace.buildTraceLineFromObject("userData:", currentBean.getDataMap()));

			PETrace.petrace(m_dataMap, TRACE_MASKF, "getUserTaskManager().isInvoked(): " + getUserTaskManager().isInvoked());

			try {

				// The bean fills its content in load() and prepare() before refreshAllElements
				// redraws it and its template is shown.
				currentBean.load();
				currentBean.prepare();

				PETrace.petrace(m_dataMap, TRACE_MASKD, PETrace.buildTraceLineFromArray("getUserTaskManager().getDataObjects():", getUserTaskManager().getDataObjects()));

				getUserTaskManager().refreshAllElements();
				PETrace.petrace(m_dataMap, TRACE_MASKF, "MasterCommonDataBean.syncWithBean() - show panel: " +  currentBean.getTemplateName());
				getUserTaskManager().setShown(currentBean.getTemplateName(), true);
			} catch (Throwable e) {
				renderAvailable = false;
				PETrace.petrace(m_dataMap, TRACE_MASKT, " getUserTaskManager().refreshAllElements() - failed. renderAvailable=false");
				PETrace.petrace(m_dataMap, TRACE_MASKT, e);
			}
		} else {
			PETrace.petrace(m_dataMap, TRACE_MASKF, "MasterCommonDataBean.syncWithBean fails due to not being loaded or null bean");
		}
		PETrace.petrace(m_dataMap, TRACE_MASKT,  "<-- MasterCommonDataBean.syncWithBean()" );
	}


	@Override
	public void load() {

		PETrace.petrace(m_dataMap, TRACE_MASKT,  "--> MasterCommonDataBean.load()");
		//set loaded to true here
		loaded = true;
		setUTM(getUserTaskManager());

		if (null!= currentBean)
			syncWithBean(currentBean);

		PETrace.petrace(m_dataMap, TRACE_MASKT,  "<-- MasterCommonDataBean.load()");
	}

	public boolean isLoaded() {
		return loaded;
	}



	// following methods are data set routing - each put delegates data into the current bean, each get
	// pulls the data out of whatever bean we're currently in.
	@Override	public void   setText(String text)              throws IllegalUserDataException     {currentBean.setText(text);};
	@Override	public String getText()                                                   { return currentBean.getText();    }
	@Override	public String getGraphic()                                                { return currentBean.getGraphic(); }
	/**
	 * Each entry in the caller's own array is cut to the text after its last dot, e.g.
	 * "CommonTableAnd3ButtonGroup.RadioButton3" becomes "RadioButton3"; entries without a dot pass
	 * through unchanged.
	 */
	@Override	public void setButtongroupSelection(String[] astrSel)   throws IllegalUserDataException {
		for (int ii = 0; ii < astrSel.length; ii++) {
			if (astrSel[ii].contains(".")) {
				int iPos = astrSel[ii].lastIndexOf(".");
				astrSel[ii] = astrSel[ii].substring(iPos+1);
			}
		}

		currentBean.setButtongroupSelection(astrSel);
	}
	@Override	public String[] getButtongroupSelection()                                                    { return currentBean.getButtongroupSelection();       }


	@Override	public void   setBottomText(String text)       throws IllegalUserDataException          {currentBean.setBottomText(text) ;}

	@Override	public String getBottomText()                                                      { return currentBean.getBottomText(); }


	@Override	public void   setLocation(String text)         throws IllegalUserDataException          { currentBean.setLocation(text)  ;}
	@Override	public String getLocation()                                                    { return currentBean.getLocation();   }
	@Override	public void   setDescription(String text)      throws IllegalUserDataException          { currentBean.setDescription(text); }
	@Override	public String getDescription()                                                    { return currentBean.getDescription(); }
	@Override	public void   setResults(String text)          throws IllegalUserDataException          { currentBean.setResults(text); }
	@Override	public String getResults()                                                        { return currentBean.getResults(); }
	@Override	public void   setSystemMTMS(String text)       throws IllegalUserDataException          { currentBean.setSystemMTMS(text); }
	@Override	public String getSystemMTMS()                                                     { return currentBean.getSystemMTMS(); }
	@Override	public void   setEnclosureMTMS(String text)    throws IllegalUserDataException          { currentBean.setEnclosureMTMS(text); }
	@Override	public String getEnclosureMTMS()                                                  { return currentBean.getEnclosureMTMS(); }
	@Override	public void   setText2(String text)            throws IllegalUserDataException          { currentBean.setText2(text); }
	@Override	public String getText2()                                                          { return currentBean.getText2(); }

	@Override
	public void   setEditBoxText(String text) throws IllegalUserDataException
	{
		currentBean.setEditBoxText(text);
	}

	@Override
	public String getEditBoxText()
	{
		return currentBean.getEditBoxText();
	}

	@Override	public void setFruTableSortCriteria(ColumnSortDescriptor[] astrSortCriteria)          { currentBean.setFruTableSortCriteria(astrSortCriteria); }
	@Override	public ColumnSortDescriptor[] getFruTableSortCriteria()                                  { return currentBean.getFruTableSortCriteria();        }
	@Override	public void setFruTableSelection(int[] astrSel) throws IllegalUserDataException                           { currentBean.setFruTableSelection(astrSel);           }
	@Override	public int[]  getFruTableSelection()                                                     { return currentBean.getFruTableSelection();           }
	@Override	public void setFruTableRowAt(int iIndex, ItemDescriptor[] aidItems)throws IllegalUserDataException  { currentBean.setFruTableRowAt(iIndex, aidItems);      }
	@Override	public ItemDescriptor[]  getFruTableRowAt(int iIndex)                                    { return currentBean.getFruTableRowAt(iIndex);         }
	@Override	public int getFruTableRowCount()                                                         { return currentBean.getFruTableRowCount();            }
	@Override	public int getFruTableRowStatus()                                                         { return currentBean.getFruTableRowStatus();           }
	@Override	public ColumnDescriptor[]  getFruTableRowStructure()                                    { return currentBean.getFruTableRowStructure();        }


}
