/*
 * Connects the UI framework's user task manager to one current CommonDataBean at a time and
 * coordinates a worker thread with UI events through a semaphore. associateCommonDataBean either
 * syncs a bean at once (when loaded) or stores it until load() runs, and syncWithBean resets the
 * shared radio buttons, gives the bean the master's task manager and a shared data map, runs its
 * load and prepare, then refreshes and shows its template. panelAction records the clicked element
 * on the current bean and releases a permit, which waitForPanelAction consumes; endPanelActionWait
 * interrupts that wait. Every text, selection and FRU table accessor forwards to the current bean,
 * so one must be associated before any of them is used.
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

/*
 * MasterCommonDataBean is used for common code that should be shared among several of the
 * CommonDataBean subclasses.  It forwards the panel data calls to the currently associated bean
 * and holds the reset code for the panel elements.
 */
public class MasterCommonDataBean extends CommonDataBean
{
	/**
	 * Trace masks passed to PETrace so each message is tagged with one of three groups.
	 */
	private final static String TRACE_MASKD = "MCDBEAND";
	private final static String TRACE_MASKF = "MCDBEANF";
	private final static String TRACE_MASKT = "MCDBEANT";

    /**
     * Target of every forwarded accessor; null until associateCommonDataBean runs, and forwarding
     * calls made before then throw NullPointerException.
     */
    private CommonDataBean currentBean;
    /**
     * Set true by load() and never cleared here; it decides whether associateCommonDataBean syncs
     * at once or defers the sync to load().
     */
    private boolean loaded = false;
    /**
     * Starts with zero permits, so the first waitForPanelAction blocks until panelAction releases
     * one.
     */
    private Semaphore panelActionSignal = new Semaphore(0);
    private Semaphore panelDataReady = new Semaphore(0);
    /**
     * Holds the thread blocked in waitForPanelAction so endPanelActionWait can interrupt it; null
     * whenever no wait is in progress.
     */
    private Thread panelActionThreadInWait;
    /**
     * Cleared by a CANCEL action or a failed sync and never set back to true in this class; while
     * false, waitForPanelAction returns without blocking.
     */
    private boolean renderAvailable = true;

    public MasterCommonDataBean()
    {
        super();
    }

    /**
     * Reports false after a CANCEL event or after syncWithBean caught a failure.
     */
    public boolean isRenderAvailable()
    {
        return renderAvailable;
    }

    /**
     * Used by syncWithBean to pick which template to show, so it reflects whichever bean is
     * current.
     */
    public String getTemplateName()
    {
        return currentBean.getTemplateName();
    }

    /**
     * Interrupting the recorded thread makes its pending acquire throw InterruptedException, which
     * waitForPanelAction catches before returning; with no waiting thread this only traces.
     */
    public void endPanelActionWait()
    {
        if (panelActionThreadInWait != null)
        {
            PETrace.petrace(m_dataMap,TRACE_MASKD,"endPanelActionWait() -MasterCommonDataBean ending panel action wait");
            panelActionThreadInWait.interrupt();
        }
        else
        {
            PETrace.petrace(m_dataMap,TRACE_MASKD,"endPanelActionWait() - panelActionThreadInWait is null");
        }
    }

    /**
     * Stores all element values first, then shows the busy panel; every call, including CANCEL or
     * a null command, ends by releasing one permit to the waiting thread.
     */
    public void panelAction(TaskActionEvent aTaskActionEvent)
    {
        getUserTaskManager().storeAllElements();
        getUserTaskManager().setShown("BusyPanel",true);
        getUserTaskManager().setValue("BusyPanel.BusyString","Working...");

        String elementName = aTaskActionEvent.getElementName();

        // strip the template part from the qualified element name
        elementName = elementName.substring(elementName.indexOf(".")+1);
        // For "PanelTextAndRadiobuttonGroup.ButtonNext", indexOf finds the first dot and the name
        // becomes "ButtonNext"; a name without a dot gives -1 + 1 = 0 and stays unchanged.
        currentBean.setElementName(elementName);

        // Next and Prev always set COMPLETE on the bean, whatever command the event carried.
        if( elementName.equals( "ButtonNext" ) ||
            elementName.equals( "ButtonPrev" ) )
        {
            currentBean.setActionCommand("COMPLETE");
        }
        else
        {
            // only dictate if has meaningful command
            String myActionCommand = aTaskActionEvent.getActionCommand();
            if (myActionCommand!=null)
            {
                // CANCEL sets no command on the bean; it only disables further blocking waits, and
                // the permit released below still wakes any current waiter.
                if (myActionCommand.equals("CANCEL"))
                {
                    PETrace.petrace(m_dataMap,TRACE_MASKT," CANCEL event, unblock things");
                    renderAvailable = false;
                }
                else
                {
                    currentBean.setActionCommand(aTaskActionEvent.getActionCommand());
                }
            }
        }
        // wake up the thread waiting for a panel action
        panelActionSignal.release();
        PETrace.petrace(m_dataMap,TRACE_MASKT," panelAction "
                            + currentBean.getElementName()+ " "+currentBean.getActionCommand());
    }

    /* Blocks until a panel action arrives or the wait is interrupted */
    public void waitForPanelAction()
    {
        PETrace.petrace(m_dataMap,TRACE_MASKF,"--> MasterCommonDataBean.waitForPanelAction()");
        // Recorded before the renderAvailable check so endPanelActionWait can reach this thread
        // for the whole wait.
        panelActionThreadInWait = Thread.currentThread();
        // no wait once rendering is no longer available
        if(renderAvailable)
        {
            try
            {
                PETrace.petrace(m_dataMap,TRACE_MASKF,
                        "MasterCommonDataBean.waitForPanelAction() panelActionSignal permit count: "
                        + panelActionSignal.availablePermits());
                // If panelAction already ran, its permit is available and acquire returns at once;
                // otherwise this blocks until the next panel action.
                panelActionSignal.acquire();
                // make sure we don't take multiple user events before re-entering critical section
                panelActionSignal.drainPermits();
            }
            catch (InterruptedException ie)
            {
                // On interrupt the method just returns, so the bean keeps whatever element name
                // and action command were set before.
                PETrace.petrace(m_dataMap,TRACE_MASKF,
                        "MasterCommonDataBean.waitForPanelAction() panelActionSignal interrupted");
            }
        }
        // Cleared so a later endPanelActionWait does not interrupt this thread while it does
        // unrelated work.
        panelActionThreadInWait = null;
        PETrace.petrace(m_dataMap,TRACE_MASKF,"<-- MasterCommonDataBean.waitForPanelAction()");
    }

    /**
     * When loaded, syncWithBean sets currentBean itself; a null bean then leaves currentBean
     * unchanged. When not loaded, the bean is only stored and load() syncs it later.
     */
    public void associateCommonDataBean(CommonDataBean aBean)
    {
        // all UTM related calls to the bean below are done by setting them on the MasterCommonDataBean
        if (this.isLoaded())
        {
            PETrace.petrace(m_dataMap,TRACE_MASKF,"MasterCommonDataBean.associateCommonDataBean() - master bean loaded, syncing bean");
            syncWithBean(aBean);
            panelDataReady.release();
        }
        else
        {
            PETrace.petrace(m_dataMap,TRACE_MASKF,"MasterCommonDataBean.associateCommonDataBean() - master bean not loaded, delaying sync");
            currentBean = aBean;
        }
    }

    /**
     * Re-enables and re-shows each listed radio button so a control hidden or disabled by an
     * earlier bean does not stay that way for the next one; elements not in the list keep their
     * last state.
     */
    private void resetPanelDefaults()
    {
        PETrace.petrace(m_dataMap,TRACE_MASKT,"--> MasterCommonDataBean.resetPanelDefaults() ");

        // this list should cover all changes that may be made to the model over time
        String[] resetEnableVisibleList =
        {
                "CommonQueryAnd3ButtonGroup.RadioButton1","CommonQueryAnd3ButtonGroup.RadioButton2","CommonQueryAnd3ButtonGroup.RadioButton3",
                "PanelTextGraphicAnd4RadiobuttonGroup.RadioButton1","PanelTextGraphicAnd4RadiobuttonGroup.RadioButton2","PanelTextGraphicAnd4RadiobuttonGroup.RadioButton3","PanelTextGraphicAnd4RadiobuttonGroup.RadioButton4",
                "PanelTextAnd4RadiobuttonGroup.RadioButton1","PanelTextAnd4RadiobuttonGroup.RadioButton2","PanelTextAnd4RadiobuttonGroup.RadioButton3","PanelTextAnd4RadiobuttonGroup.RadioButton4",
                "PanelTextAndRadiobuttonGroup.RadioButton1","PanelTextAndRadiobuttonGroup.RadioButton2","PanelTextAndRadiobuttonGroup.RadioButton3",
                "CommonTableAnd3ButtonGroup.RadioButton1","CommonTableAnd3ButtonGroup.RadioButton2","CommonTableAnd3ButtonGroup.RadioButton3",
                "PanelTextAnd3RadiobuttonGroup.RadioButton1","PanelTextAnd3RadiobuttonGroup.RadioButton2","PanelTextAnd3RadiobuttonGroup.RadioButton3",
                "PanelTextGraphicAndRadiobuttonGroup.RadioButton1","PanelTextGraphicAndRadiobuttonGroup.RadioButton2","PanelTextGraphicAndRadiobuttonGroup.RadioButton3",
                "PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton1","PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton2","PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton3","PanelTextVirtGraphicAnd4RadiobuttonGroup.RadioButton4",
                "CommonResultsAnd3ButtonGroup.RadioButton1","CommonResultsAnd3ButtonGroup.RadioButton2","CommonResultsAnd3ButtonGroup.RadioButton3",
                "CommonResultsAnd4ButtonGroup.RadioButton1","CommonResultsAnd4ButtonGroup.RadioButton2","CommonResultsAnd4ButtonGroup.RadioButton3","CommonResultsAnd4ButtonGroup.RadioButton4",
                "PanelTextAndLongRadiobuttonGroup.RadioButton1","PanelTextAndLongRadiobuttonGroup.RadioButton2","PanelTextAndLongRadiobuttonGroup.RadioButton3"

        };
        UserTaskManager utm = getUserTaskManager();
        if (utm!=null)
        {
            // Each name carries its template prefix, for example
            // "CommonQueryAnd3ButtonGroup.RadioButton1", and gets both enabled and shown set to
            // true.
            for (String item : resetEnableVisibleList)
            {
                utm.setEnabled(item, true);
                utm.setShown(item, true);
            }
        }
        else
        {
            PETrace.petrace(m_dataMap,TRACE_MASKT,"resetPanelDefaults UTM was null");
        }
        PETrace.petrace(m_dataMap,TRACE_MASKT,"<-- MasterCommonDataBean.resetPanelDefaults() ");
    }

    /*
     * syncWithBean associates the passed bean with this bean as the new currentBean, and then matches
     * MasterCommonDataBean bean properties to the updated currentBean.  currentBean does happen to be
     * a different instance from MasterCommonDataBean and thus the need to set the properties accordingly.
     */
    private void syncWithBean(CommonDataBean aBean)
    {
        PETrace.petrace(m_dataMap,TRACE_MASKT,"--> MasterCommonDataBean.syncWithBean() "
                + (aBean == null ? "null" : aBean.getClass().getName()));
        // reset the panel elements, then hand the UTM and data map to the bean and run load, prepare
        resetPanelDefaults();
        // The reset above has already run even when this branch is skipped for a null bean or an
        // unloaded master.
        if (isLoaded() && aBean!=null)
        {
            currentBean = aBean;
            // Both setters receive the same task manager so the bean's UTM-based calls and the
            // master's act on one panel model.
            currentBean.setUserTaskManager(this.getUserTaskManager());
            currentBean.setUTM(this.getUserTaskManager());
            if (currentBean.getUserTaskManager() == null)
            {
                PETrace.petrace(m_dataMap,TRACE_MASKD,"ERROR: MasterCommonDataBean.syncWithBean() - currentBean.getUserTaskManger is null");
            }
            else
            {
                PETrace.petrace(m_dataMap,TRACE_MASKD,"MasterCommonDataBean.syncWithBean() - UTM is: "
                        + currentBean.getUserTaskManager());
            }

            // make sure a data map exists before setting text
            if(currentBean.getDataMap() == null)
            {
                // The bean's own map is kept when present; otherwise the master's map is shared,
                // and if neither exists a new empty map is created for both, so master and bean
                // end up on the same map object.
                if (this.getDataMap()==null)
                {
                    this.setDataMap(new HashMap());
                    currentBean.setDataMap(this.getDataMap());
                    PETrace.petrace(m_dataMap,TRACE_MASKT," MasterCommonDataBean.syncWithBean() no data map available!!!");
                }
                else
                {
                    PETrace.petrace(m_dataMap,TRACE_MASKT," syncWithBean bean had no map, using master's map");
                    currentBean.setDataMap(this.getDataMap());
                } // end if m_datamap is null
            }
            else
            {
                // The master adopts the bean's map, so later traces and forwarded calls read the
                // bean's data.
                this.setDataMap(currentBean.getDataMap());
            }
            PETrace.petrace(m_dataMap,TRACE_MASKF,
                    PETrace.buildTraceLineFromObject("userData:", currentBean.getDataMap()));
            PETrace.petrace(m_dataMap,TRACE_MASKF,
                    "getUserTaskManager().isInvoked(): " + this.getUserTaskManager().isInvoked());

            try
            {
                // load runs before prepare; in the panel beans here load sets texts and titles,
                // and prepare then applies the default selection and refreshes.
                currentBean.load();
                currentBean.prepare();
                PETrace.petrace(m_dataMap,TRACE_MASKD,
                        PETrace.buildTraceLineFromArray("getUserTaskManager().getDataObjects():",
                                this.getUserTaskManager().getDataObjects()));
                // Refreshed so the task manager picks up the values the bean just set, before its
                // template is made visible.
                this.getUserTaskManager().refreshAllElements();
                PETrace.petrace(m_dataMap,TRACE_MASKF,"MasterCommonDataBean.syncWithBean() - show panel: " + currentBean.getTemplateName());
                this.getUserTaskManager().setShown(currentBean.getTemplateName(),true);
            }
            catch (Throwable t)
            {
                // Any Throwable ends up here, and clearing renderAvailable keeps
                // waitForPanelAction from blocking on a panel that may not have rendered.
                renderAvailable = false;
                PETrace.petrace(m_dataMap,TRACE_MASKT," getUserTaskManager().refreshAllElements() - failed. renderAvailable=false");
                PETrace.petrace(m_dataMap,TRACE_MASKT,t);
            }
        }
        else
        {
            PETrace.petrace(m_dataMap,TRACE_MASKF,
                    "MasterCommonDataBean.syncWithBean fails due to not being loaded or null bean");
        }
        PETrace.petrace(m_dataMap,TRACE_MASKT,"<-- MasterCommonDataBean.syncWithBean()");
    }

    public void load()
    {
        PETrace.petrace(m_dataMap,TRACE_MASKT,"--> MasterCommonDataBean.load()");
        // Must be set before syncWithBean, which skips the bean unless isLoaded() is true.
        loaded = true;
        
        // set up MCDB's UTM
        this.setUTM(this.getUserTaskManager());
    
        // A bean stored by associateCommonDataBean before loading is synced here; calling load
        // again re-syncs the same bean.
        if (currentBean != null)
        {
            syncWithBean(currentBean);
        }
    
        PETrace.petrace(m_dataMap,TRACE_MASKT,"<-- MasterCommonDataBean.load()");
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    //set and get for the text
    public void setText( String aText ) throws IllegalUserDataException
    {
        // Like the other accessors below, this forwards straight to currentBean, so the value
        // lands in whichever bean is current at the time of the call.
        currentBean.setText(aText);
    }

    public String getText()
    {
        return currentBean.getText();
    }

    public String getGraphic()
    {
        return currentBean.getGraphic();
    }

    /**
     * Rewrites the caller's array in place; "PanelTextAndRadiobuttonGroup.RadioButton2" becomes
     * "RadioButton2" via lastIndexOf, while names without a dot are left as they are.
     */
    public void setButtongroupSelection( String[] aTitle ) throws IllegalUserDataException
    {
        //we just want the simple name if qualified, UTM expects elementname only, no template part
        for(int i=0;i<aTitle.length;i++)
        {
            if(aTitle[i].contains("."))
            {
                int dotIndex = aTitle[i].lastIndexOf(".");
                aTitle[i] = aTitle[i].substring(dotIndex+1);
            }
        }
        currentBean.setButtongroupSelection(aTitle);
    }

    public String[] getButtongroupSelection()
    {
        return currentBean.getButtongroupSelection();
    }

    //set and get for the bottom text
    public void setBottomText( String aText ) throws IllegalUserDataException
    {
        currentBean.setBottomText(aText);
    }

    public String getBottomText()
    {
        return currentBean.getBottomText();
    }

    //set and get for location
    public void setLocation( String aText ) throws IllegalUserDataException
    {
        currentBean.setLocation(aText);
    }

    public String getLocation()
    {
        return currentBean.getLocation();
    }

    //set and get for description
    public void setDescription( String aText ) throws IllegalUserDataException
    {
        currentBean.setDescription(aText);
    }

    public String getDescription()
    {
        return currentBean.getDescription();
    }

    //set and get for results
    public void setResults( String aText ) throws IllegalUserDataException
    {
        currentBean.setResults(aText);
    }

    public String getResults()
    {
        return currentBean.getResults();
    }

    //set and get for SystemMTMS
    public void setSystemMTMS( String aText ) throws IllegalUserDataException
    {
        currentBean.setSystemMTMS(aText);
    }

    public String getSystemMTMS()
    {
        return currentBean.getSystemMTMS();
    }

    //set and get for EnclosureMTMS
    public void setEnclosureMTMS( String aText ) throws IllegalUserDataException
    {
        currentBean.setEnclosureMTMS(aText);
    }

    public String getEnclosureMTMS()
    {
        return currentBean.getEnclosureMTMS();
    }

    //set and get for text2
    public void setText2( String aText ) throws IllegalUserDataException
    {
        currentBean.setText2(aText);
    }

    public String getText2()
    {
        return currentBean.getText2();
    }

    public void setEditBoxText( String aText ) throws IllegalUserDataException
    {
        currentBean.setEditBoxText(aText);
    }

    public String getEditBoxText()
    {
        return currentBean.getEditBoxText();
    }

    //set and get for FRU table
    public void setFruTableSortCriteria(ColumnSortDescriptor[] aColumnSortDescriptor)
    {
        currentBean.setFruTableSortCriteria(aColumnSortDescriptor);
    }

    public ColumnSortDescriptor[] getFruTableSortCriteria()
    {
        return currentBean.getFruTableSortCriteria();
    }

    public void setFruTableSelection(int[] aSelectionList) throws IllegalUserDataException
    {
        currentBean.setFruTableSelection(aSelectionList);
    }

    public int[] getFruTableSelection()
    {
        return currentBean.getFruTableSelection();
    }

    /**
     * The row index and row data pass through unchanged; any range check is left to the current
     * bean.
     */
    public void setFruTableRowAt(int aRowIndex,ItemDescriptor[] aRowData) throws IllegalUserDataException
    {
        currentBean.setFruTableRowAt(aRowIndex,aRowData);
    }

    public ItemDescriptor[] getFruTableRowAt(int aRowIndex)
    {
        return currentBean.getFruTableRowAt(aRowIndex);
    }

    public int getFruTableRowCount()
    {
        return currentBean.getFruTableRowCount();
    }

    public int getFruTableRowStatus()
    {
        return currentBean.getFruTableRowStatus();
    }

    public ColumnDescriptor[] getFruTableRowStructure()
    {
        return currentBean.getFruTableRowStructure();
    }

}
