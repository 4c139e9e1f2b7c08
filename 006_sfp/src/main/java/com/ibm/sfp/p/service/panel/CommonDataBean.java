package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This is the super class for the GUI panels.
 */
public abstract class CommonDataBean extends SynchronousPanelBean implements GenericGuiPanelBean {
    /**
     * Serialization version
     */
    static final long serialVersionUID = 1L;

    /**
     * The corresponding image is used (static if true).
     */
    protected boolean m_bViewStaticPicture = true;

    /**
     * Stays null until setUTM is called; while it is null, the control and caption setters below
     * only queue their requests for prepare() to replay.
     */
    private transient UserTaskManager utm = null;
    private HashMap prepareCaptionMap = null;
    private Vector prepareEnableVector = null;
    private Vector prepareDisableVector = null;
    private Vector prepareShowVector = null;
    private Vector prepareHideVector = null;

    /**
     * Lookup table handed to RVUtility.getString; subclasses fill it in load() with values that
     * the text templates reference by key.
     */
    protected Map m_dataMap = null;
    protected String m_strText = "";

    /**
     * Default constructor
     */
    public CommonDataBean(){
    }

    /**
     * Set the text associated with the panel
     *
     * @param newText
     * @throws com.ibm.ui.framework.IllegalUserDataException
     */
    public void setText(String newText) throws IllegalUserDataException {
        m_strText = newText;
    }

    public String getText() {
        return m_strText;
    }

    /**
     * Applies the captions and the enable/disable and show/hide requests
     * collected before the task manager was available.
     */
    public void prepare() {
        // prepare() replays the queues through getUserTaskManager(), not the utm field, so it
        // works even when setUTM was never called.
        UserTaskManager taskletUtm = getUserTaskManager();

        // Each fieldName is stored once, so a later setCaption for the same field overwrites the
        // earlier value before replay.
        if (prepareCaptionMap != null) {
            Iterator fieldNamesIt = prepareCaptionMap.keySet().iterator();
            Iterator valuesIt = prepareCaptionMap.values().iterator();
            while (fieldNamesIt.hasNext() && valuesIt.hasNext())
                taskletUtm.setCaptionText((String) fieldNamesIt.next(),(String) valuesIt.next());
        }
        // Disables are applied before enables, so a control queued for both ends up enabled.
        if (prepareDisableVector != null) {
            Enumeration enumeration = prepareDisableVector.elements();
            String strControlName = "";
            while (enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setEnabled(strControlName, false);
            }
        }
        if (prepareEnableVector != null) {
            Enumeration enumeration = prepareEnableVector.elements();
            String strControlName = "";
            while (enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setEnabled(strControlName, true);
            }
        }
        // Hides are applied before shows, so a control queued for both would end up shown; the
        // FruInfoGroup case below handles that.
        if (prepareHideVector != null) {
            Enumeration enumeration = prepareHideVector.elements();
            String strControlName = "";
            while (enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setShown(strControlName, false);
            }
        }
        if (prepareShowVector != null) {
            Enumeration enumeration = prepareShowVector.elements();
            String strControlName = "";
            while (enumeration.hasMoreElements()) {
                strControlName = (String)enumeration.nextElement();
                taskletUtm.setShown(strControlName, true);
                // When FruInfoGroup is shown, any queued hide of FruInfoGroup, SystemMTMS or
                // EnclosureMTMS is applied again, because the show would otherwise win.
                if (strControlName.equals("FruInfoGroup") && prepareHideVector != null) {
                    Enumeration hideEnumeration = prepareHideVector.elements();
                    while (hideEnumeration.hasMoreElements()) {
                        String strCurrentElement = (String)hideEnumeration.nextElement();
                        if (strCurrentElement.equals(strControlName)) {
                            taskletUtm.setShown(strControlName, false);
                        } else if (strCurrentElement.equals("SystemMTMS") ||
                            strCurrentElement.equals("EnclosureMTMS")) {

                            taskletUtm.setShown(strCurrentElement, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Corresponding HTML template name
     *
     * @return the template name
     */
    public abstract String getTemplateName();

    /**
     * Disables the previous button.
     */
    public void disablePreviousButton() {
        disableControl("ButtonPrevious");
    }

    /**
     * Enables the previous button.
     */
    public void enablePreviousButton() {
        enableControl("ButtonPrevious");
    }

    /**
     * Disables the next button.
     */
    public void disableNextButton() {
        disableControl("ButtonNext");
    }

    /**
     * Enables the next button.
     */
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
     * Before setUTM the request is queued, and duplicates are kept; afterwards it goes to the task
     * manager at once.
     */
    public void disableControl(String controlName) {
      if (utm == null) {
        if (prepareDisableVector == null)
          prepareDisableVector = new Vector();
        prepareDisableVector.addElement(controlName);
      } else {
        utm.setEnabled(controlName, false);
      }
    }

    public void enableControl(String controlName) {
      if (utm == null) {
        if (prepareEnableVector == null)
          prepareEnableVector = new Vector();
        prepareEnableVector.addElement(controlName);
      } else {
        utm.setEnabled(controlName, true);
      }
    }

    public void hideControl(String controlName) {
      if (utm == null) {
        if (prepareHideVector == null)
          prepareHideVector = new Vector();
        prepareHideVector.addElement(controlName);
      } else {
        utm.setShown(controlName, false);
      }
    }

    public void showControl(String controlName) {
      if (utm == null) {
        if (prepareShowVector == null)
          prepareShowVector = new Vector();
        prepareShowVector.addElement(controlName);
      } else {
        utm.setShown(controlName, true);
      }
    }

    /**
     * This method should be called to set the title of the panel passed in the parameter.
     *
     * @param strPassed title.
     */
    public void setPanelTitle(String strPassed) {
        // The template name is used as the control name of the panel title.
        setCaption(getTemplateName(), strPassed);
    }

    /**
     * Sets the caption of the next button to 'Finish'.
     */
    public void setNextButtonFinish() {
        setCaption("ButtonNext", "Finish");
    }

    public void setUTM(UserTaskManager utm)
    {
        this.utm = utm;
    }

    /**
     * Queued captions are applied in prepare(); once a task manager is set, they are applied
     * immediately.
     */
    public void setCaption(String fieldName, String value) {
      if (utm == null) {
        if (prepareCaptionMap == null)
          prepareCaptionMap = new HashMap();
        prepareCaptionMap.put(fieldName,value);
      } else {
        utm.setCaptionText(fieldName,value);
      }
    }

    /**
     * This method returns the capabilities of the Bean
     *
     * @return capabilities
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * This method verifies changes made.
     *
     * @throws IllegalUserDataException
     */
    public void verifyChanges() throws IllegalUserDataException {

    }

    /**
     * Sets the panel title to the simple class name.
     */
    public void load() {
        // Takes the simple class name, for example a.b.PBUnsupportedFru becomes PBUnsupportedFru.
        // Subclasses usually overwrite this title later.
        String className = getClass().getName();
        int lastDot = className.lastIndexOf('.');
        className = className.substring(lastDot + 1);
        setPanelTitle(   className );
    }

    /**
     * Saves the settings; does nothing by default.
     */
    public void save() {
    }

    /**
     * This method returns the corresponding text string associated with the passed id.
     *
     * @param strId
     * @return string
     */
    public String getString(String strId) {
        // m_dataMap may still be null here if no subclass has set it.
        return RVUtility.getString(strId, m_dataMap);
    }

    /**
     * This method sets the dataMap.
     *
     * @param dataMap
     */
    public void setDataMap(Map dataMap) {
        m_dataMap = dataMap;
    }

    /**
     * Return the data map
     *
     * @return dataMap
     */
    public Map getDataMap() {
        return m_dataMap;
    }

    /**
     * Returns the data map value for the given key.
     *
     * @param strPassed
     * @return the value
     */
    public Object getDataMapValue(String strPassed) {
        // Throws NullPointerException if m_dataMap has not been set.
        return m_dataMap.get(strPassed);
    }

    /**
     * Default directive for every panel; subclasses override it to turn a button selection into a
     * different directive.
     */
    public Object getUserSelectionDirective()
    {
      return "CONTINUE";
    }
}
