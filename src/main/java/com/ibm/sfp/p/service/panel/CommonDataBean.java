/*
 * Base for wizard-style panel beans that set captions and enable, disable, show or hide controls
 * through a UserTaskManager. Until setUTM supplies a manager, those requests are queued in a map
 * and four vectors, and prepare later replays them against getUserTaskManager(); after that they
 * go to the manager at once. load installs the manager and then titles the panel from the simple
 * class name, appending the MTMS from the data map. Control names are qualified as template name
 * plus a dot, and the remaining members are plain properties backing panel fields.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class CommonDataBean extends SynchronousPanelBean implements GenericGuiPanelBean {
    static final long serialVersionUID = 1L;
    private static final String TRACE_MASKD = "CDATABND";
    private static final String TRACE_MASKF = "CDATABNF";
    private static final String TRACE_MASKT = "CDATABNT";

    
    protected boolean  m_bViewStaticPicture = true; 
    /**
     * Transient, so a deserialized bean starts with null here and queues requests again until
     * setUTM is called.
     */
    private transient UserTaskManager utm = null;
    /**
     * Keyed by qualified control name; a later setCaption for the same key replaces the queued
     * text.
     */
    private HashMap prepareCaptionMap = null;
    /**
     * Queued names are never removed, so each call to prepare reapplies all of them.
     */
    private Vector prepareEnableVector = null;
    private Vector prepareDisableVector = null;
    private Vector prepareShowVector = null;
    private Vector prepareHideVector = null;
    /**
     * Lookup source for getDataMapValue and getString; getDataMapValue reads it without a null
     * check, so it must be set before that is called.
     */
    protected Map m_dataMap = null;
    
    public void prepare() {
        // Uses getUserTaskManager() rather than the utm field, so queued requests are applied even
        // if setUTM was never called.
        UserTaskManager taskletUtm = getUserTaskManager();
        // Captions go first; the key and value iterators of the same map are walked in step to
        // pair each control name with its text.
        if(prepareCaptionMap != null) {
            Iterator fieldNamesIt = prepareCaptionMap.keySet().iterator();
            Iterator valuesIt = prepareCaptionMap.values().iterator();
            while (fieldNamesIt.hasNext() && valuesIt.hasNext()) {
                taskletUtm.setCaptionText((String)fieldNamesIt.next(), (String)valuesIt.next());
            }
        }
        // Disables run before enables, and hides before shows, so a control queued in both lists
        // ends up enabled or shown.
        if (prepareDisableVector != null) {
            Enumeration enumeration = prepareDisableVector.elements();
            String strControlName = "";
            while(enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                Trace.trace(TRACE_MASKD, "prepare() disable control: " + strControlName);
                taskletUtm.setEnabled(strControlName, false);
            }
        }
        if(prepareEnableVector != null) {
            Enumeration enumeration = prepareEnableVector.elements();
            String strControlName = "";
            while(enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                Trace.trace(TRACE_MASKD, "prepare() enable control: " + strControlName);
                taskletUtm.setEnabled(strControlName, true);
            }
        }
        if(prepareHideVector != null) {
            Enumeration enumeration = prepareHideVector.elements();
            String strControlName = "";
            while(enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setShown(strControlName, false);
            }
        }
        if (prepareShowVector != null) {
            Enumeration enumeration = prepareShowVector.elements();
            String strControlName = "";
            while(enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setShown(strControlName, true);
            }
        }
    }
    
    /**
     * Supplies the prefix for every control name and the key of the panel caption; subclasses
     * define it.
     */
    public abstract String getTemplateName();
    
    /**
     * These helpers pass bare names; disableControl and the others add the template prefix, so
     * ButtonPrevious becomes <template>.ButtonPrevious.
     */
    public void disablePreviousButton() {
        disableControl("ButtonPrevious");
    }

    public void enablePreviousButton() {
        enableControl("ButtonPrevious");
    }

    public void disableNextButton() {
        disableControl("ButtonNext");
    }

    public void enableNextButton() {
        enableControl("ButtonNext");
    }
    
    public void hideHelpButton() {
        hideControl("ButtonHelp");
    }
    
    public void hideCancelButton() {
        hideControl("ButtonCancel");
    }
    
    /**
     * Queues when no manager is set yet and applies at once otherwise; enableControl, hideControl
     * and showControl follow the same pattern with their own vectors.
     */
    public void disableControl(String controlName) {
        if (utm == null) {
            if (prepareDisableVector == null) {
                prepareDisableVector = new Vector();
            }
            prepareDisableVector.addElement(getTemplateName()+"."+controlName);
        }
        else {
            utm.setEnabled(getTemplateName()+"."+controlName, false);
        }
    }
    
    public void enableControl(String controlName) {
        if (utm == null) {
            if (prepareEnableVector == null) {
                prepareEnableVector = new Vector();
            }
            prepareEnableVector.addElement(getTemplateName()+"."+controlName);
        }
        else {
            utm.setEnabled(getTemplateName()+"."+controlName, true);
        }
    }
    
    public void hideControl(String controlName) {
        if (utm == null) {
            if (prepareHideVector == null) {
                prepareHideVector = new Vector();
            }
            prepareHideVector.addElement(getTemplateName()+"."+controlName);
        }
        else {
            utm.setShown(getTemplateName()+"."+controlName, false);
        }
    }
    
    public void showControl(String controlName) {
        if (utm == null) {
            if (prepareShowVector == null) {
                prepareShowVector = new Vector();
            }
            prepareShowVector.addElement(getTemplateName()+"."+controlName);
        }
        else {
            utm.setShown(getTemplateName()+"."+controlName, true);
        }
    }

    /**
     * Appends the MTMS value after a space, so title X with MTMS Y gives "X Y"; it needs m_dataMap
     * to be non-null, which load checks first. A null template name skips the caption entirely.
     */
    public void setPanelTitle(String strPassed) {
        if (getTemplateName() != null) {
            String mtms = (String) getDataMapValue("MTMS");
            if (mtms != null)
                setCaption(getTemplateName(), strPassed + " " + mtms);
            else
                setCaption(getTemplateName(), strPassed);
        }
    }

    /**
     * Goes through setCaption, so the key becomes <template>.ButtonNext and the text is not
     * wrapped in html.
     */
    public void setNextButtonFinish() {
        setCaption("ButtonNext", "Finish");
    }

    public void setUTM(UserTaskManager utm) {
        this.utm = utm;
    }

    public void setCaption(String fieldName, String value) {
        String keyName;
        // The template name on its own addresses the panel caption, so it is not prefixed; any
        // other field name is qualified.
        if (fieldName.equals(getTemplateName())) {
            keyName = getTemplateName();
        } else {
            keyName = getTemplateName()+"."+fieldName;
        }
        // Captions for names starting with ButtonGroup are wrapped in html tags before being
        // queued or applied.
        if (fieldName.startsWith("ButtonGroup")) {
            String modifiedValue = "<html>"+value+"</html>";
            value = modifiedValue;
        }
        if (utm == null) {
            if (prepareCaptionMap == null) {
                prepareCaptionMap = new HashMap();
            }
            // Only the latest caption per key stays in the queue.
            prepareCaptionMap.put(keyName, value);
        }
        else {
            utm.setCaptionText(keyName, value);
        }
    }
    
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Does no checks here; subclasses can override it to throw IllegalUserDataException.
     */
    public void verifyChanges() throws IllegalUserDataException {
        return;
    }
    
    private String m_sText;

    /**
     * The setters declare IllegalUserDataException, but these bodies only store the value, so only
     * overrides could throw it.
     */
    public void setText(String s) throws IllegalUserDataException
    {
        m_sText = s;
    }


    public String getText()
    {
        return m_sText;
    }

    private String m_sGraphic;

    public String getGraphic()
    {
        return m_sGraphic;
    }
    
    public void setGraphic(String graphic)
    {
        m_sGraphic = graphic;
    }

    private String[] m_sButtongroupSelection;

    public void setButtongroupSelection(String[] selected) throws IllegalUserDataException
    {
        m_sButtongroupSelection = selected;
    }


    public String[] getButtongroupSelection()
    {
        return m_sButtongroupSelection;
    }

    private String m_sBottomText;

    public void setBottomText(String s) throws IllegalUserDataException
    {
        m_sBottomText = s;
    }


    public String getBottomText()
    {
        return m_sBottomText;
    }

    private String m_sLocation;
    
    public void setLocation(String s) throws IllegalUserDataException
    {
        m_sLocation = s;
    }
    
    public String getLocation()
    {
        return m_sLocation;
    }
    
    private String m_sDescription;
    
    public void setDescription(String s) throws IllegalUserDataException
    {
        m_sDescription = s;
    }
    
    public String getDescription()
    {
        return m_sDescription;
    }
    
    private String m_sResults;
    
    public void setResults(String s) throws IllegalUserDataException
    {
        m_sResults = s;
    }
    
    public String getResults()
    {
        return m_sResults;
    }

    private String m_sSystemMTMS;
    
    public void setSystemMTMS(String s) throws IllegalUserDataException
    {
        m_sSystemMTMS = s;
    }
    
    public String getSystemMTMS()
    {
        return m_sSystemMTMS;
    }

    private String m_sEnclosureMTMS;
    
    public void setEnclosureMTMS(String s) throws IllegalUserDataException
    {
        m_sEnclosureMTMS = s;
    }
    
    public String getEnclosureMTMS()
    {
        return m_sEnclosureMTMS;
    }

    private String m_sText2;
    
    public void setText2(String s) throws IllegalUserDataException
    {
        m_sText2 = s;
    }
    
    public String getText2()
    {
        return m_sText2;
    }
    
    private String m_sEditBoxText;
    
    public void setEditBoxText(String s) throws IllegalUserDataException
    {
        m_sEditBoxText = s;
    }
    
    public String getEditBoxText()
    {
        return m_sEditBoxText;
    }
    
    private ItemDescriptor[][]        m_idFruTable;

    private ColumnDescriptor[]        m_cdFruTableStructure;

    private int[]                m_iFruTableSelection;

    private ColumnSortDescriptor[]    m_csdFruTable;

    public void setFruTableSortCriteria(ColumnSortDescriptor[] criteria)
    {
        m_csdFruTable = criteria;
    }

    public ColumnSortDescriptor[] getFruTableSortCriteria()
    {
        return m_csdFruTable;
    }

    public void setFruTableSelection(int[] selected) throws IllegalUserDataException
    {
        m_iFruTableSelection = selected;
    }

    public int[] getFruTableSelection()
    {
        return m_iFruTableSelection;
    }

    public void setFruTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException
    {
        m_idFruTable[index] = items;
    }

    public ItemDescriptor[] getFruTableRowAt(int index)
    {
        return m_idFruTable[index];
    }

    public int getFruTableRowCount()
    {
        // default: FRU Table is always empty!
        return 0;
    }

    public int getFruTableRowStatus()
    {
        return 3;
    }

    public ColumnDescriptor[] getFruTableRowStructure()
    {
        return m_cdFruTableStructure;
    }
    
    public void load()
    {
        // Strips the package to get the simple name, so a.b.MyPanel gives MyPanel; with no dot,
        // lastIndexOf returns -1 and the whole name is kept, and a nested class keeps its
        // Outer$Inner form.
        String className = getClass().getName();
        int lastDot = className.lastIndexOf('.');
        className = className.substring(lastDot+1);
        // Setting the manager first makes the title caption below go straight to it instead of
        // into the queue.
        setUTM(getUserTaskManager());
        // Skipped when no data map is set, since setPanelTitle reads MTMS from it.
        if (m_dataMap != null) {
            setPanelTitle(className);
        }
    }
    
    public void save() {}
    
    public String getString(String strId) {
        // Resolves the id through RVUtility with the data map, then restyles list tags through
        // forceHTMLStyleOnUL.
        return forceHTMLStyleOnUL(RVUtility.getString(strId, m_dataMap));
    }

    public void setDataMap(Map dm) {
        m_dataMap = dm;
    }
    
    public Map getDataMap() {
        return m_dataMap;
    }
    
    public Object getDataMapValue(String strPassed) {
        return m_dataMap.get(strPassed);
    }

    public Object getUserSelectionDirective() {
        // This base class always answers with the same constant; subclasses can override it to
        // return another directive.
        return "CONTINUE";
    }
    
    public static String forceHTMLStyleOnUL(String str) {
        // Only strings whose trimmed length is at least 20 change: <ul><li>a</li></ul> has 19
        // characters and comes back as is, and null returns null. The pattern matches only
        // lowercase <ul> with no attributes, and each such tag gets the inline black colour style.
        if (str != null && str.trim().length() >= 20) {
            return str.replaceAll("<ul>", "<ul style=\"color:black;\">");
        } else {
            return str;
        }
    }
    
    public String toString() {
        // Returns the fully qualified class name, unlike the simple name load uses for the title.
        return this.getClass().getName();
    }
}
