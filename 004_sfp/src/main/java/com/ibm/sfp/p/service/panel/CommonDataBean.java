/*
 * Panel bean that lets callers set captions, enable or disable controls and show or hide them by
 * name, whether or not a UserTaskManager has been attached yet. While the utm field is null, each
 * request is recorded in a caption map or one of four name vectors. prepare replays those records
 * onto the manager from getUserTaskManager. Once setUTM supplies a manager, requests go straight
 * to it. prepare does not empty the records, so each call to it replays every recorded change.
 */
package com.ibm.sfp.p.service.panel;

/**
 * Common data bean for all panels.
 */
public abstract class CommonDataBean extends com.ibm.hwmca.fw.tasklet.SynchronousPanelBean implements GenericGuiPanelBean {
	static final long serialVersionUID = 1L;
	protected boolean m_bViewStaticPicture = true;

	/**
	 * Set only through setUTM; whether it is null decides if a request is applied at once or
	 * recorded for prepare.
	 */
	private transient com.ibm.ui.framework.UserTaskManager utm = null;
	/**
	 * A second setCaption for the same field before a manager exists replaces the first value.
	 */
	private java.util.HashMap prepareCaptionMap = null;
	private java.util.Vector prepareEnableVector = null;
	private java.util.Vector prepareDisableVector = null;
	private java.util.Vector prepareShowVector = null;
	private java.util.Vector prepareHideVector = null;
	protected java.util.Map m_dataMap = null;

	protected String m_strText = "";

	public void setText(String s)
		throws com.ibm.ui.framework.IllegalUserDataException
		{
		m_strText = s;
		}

	public String getText() {
		return m_strText;
		}

	public void prepare()
		{
		// This local shadows the field and comes from the superclass, so replay works even when
		// setUTM was never called.
		com.ibm.ui.framework.UserTaskManager utm = getUserTaskManager();
		if(prepareCaptionMap != null)
			{
			java.util.Iterator i = prepareCaptionMap.keySet().iterator();
			java.util.Iterator k = prepareCaptionMap.values().iterator();
			while(i.hasNext() && k.hasNext())
				{
				utm.setCaptionText((String)i.next(),(String)k.next());
				}
			}
		if(prepareDisableVector != null)
			{
			java.util.Enumeration enumeration = prepareDisableVector.elements();
			String strControlName = "";
			while(enumeration.hasMoreElements())
				{
				strControlName = (String)enumeration.nextElement();
				utm.setEnabled(strControlName,false);
				}
			}
		// Enables are applied after disables, and shows after hides, so a control recorded both
		// ways ends up enabled or shown.
		if(prepareEnableVector != null)
			{
			java.util.Enumeration enumeration = prepareEnableVector.elements();
			String strControlName = "";
			while(enumeration.hasMoreElements())
				{
				strControlName = (String)enumeration.nextElement();
				utm.setEnabled(strControlName,true);
				}
			}
		if(prepareHideVector != null)
			{
			java.util.Enumeration enumeration = prepareHideVector.elements();
			String strControlName = "";
			while(enumeration.hasMoreElements())
				{
				strControlName = (String)enumeration.nextElement();
				utm.setShown(strControlName,false);
				}
			}
		if(prepareShowVector != null)
			{
			java.util.Enumeration enumeration = prepareShowVector.elements();
			String strControlName = "";
			while(enumeration.hasMoreElements())
				{
				strControlName = (String)enumeration.nextElement();
				utm.setShown(strControlName,true);
				// FruInfoGroup is the one exception: if it was also recorded for hiding, it is
				// hidden again right after being shown.
				if(strControlName.equals("FruInfoGroup") && prepareHideVector != null)
					{
					java.util.Enumeration enum1 = prepareHideVector.elements();
					while(enum1.hasMoreElements()) // unless other actions have hidden it
						{
						if(((String)enum1.nextElement()).equals(strControlName))
							{
							utm.setShown(strControlName,false);
							}
						}
					}
				}
			}
		}

	/**
	 * Returns the string name of the template. This method must be overwritten in each sub-class.
	 * @return the name of the template in string form.
	 */
	public abstract String getTemplateName();

	public void disablePreviousButton()
		{
		disableControl("ButtonPrevious");
		}

	public void enablePreviousButton()
		{
		enableControl("ButtonPrevious");
		}

	public void disableNextButton()
		{
		disableControl("ButtonNext");
		}

	public void enableNextButton()
		{
		enableControl("ButtonNext");
		}

	public void hideHelpButton()
		{
		hideControl("ButtonHelp");
		}

	public void hideCancelButton()
		{
		hideControl("ButtonCancel");
		}

	/**
	 * Like enableControl, hideControl and showControl, this either records the name for prepare or
	 * acts at once; duplicate names are recorded and replayed repeatedly.
	 */
	public void disableControl(String controlName)
		{
		if(utm == null)
			{
			if(prepareDisableVector == null)
				{
				prepareDisableVector = new java.util.Vector();
				}
			prepareDisableVector.addElement(controlName);
			}
		else
			{
			utm.setEnabled(controlName,false);
			}
		}

	public void enableControl(String controlName)
		{
		if(utm == null)
			{
			if(prepareEnableVector == null)
				{
				prepareEnableVector = new java.util.Vector();
				}
			prepareEnableVector.addElement(controlName);
			}
		else
			{
			utm.setEnabled(controlName,true);
			}
		}

	public void hideControl(String controlName)
		{
		if(utm == null)
			{
			if(prepareHideVector == null)
				{
				prepareHideVector = new java.util.Vector();
				}
			prepareHideVector.addElement(controlName);
			}
		else
			{
			utm.setShown(controlName,false);
			}
		}

	public void showControl(String controlName)
		{
		if(utm == null)
			{
			if(prepareShowVector == null)
				{
				prepareShowVector = new java.util.Vector();
				}
			prepareShowVector.addElement(controlName);
			}
		else
			{
			utm.setShown(controlName,true);
			}
		}

	/**
	 * Sets the title of the panel (the static text that appears at the top).
	 * @param strPassed the title of the panel in string form.
	 */
	public void setPanelTitle(String strPassed)
		{
		// The panel title is the caption keyed by the template name, so it depends on the
		// subclass's getTemplateName.
		setCaption(getTemplateName(),strPassed);
		}

	/**
	 * Only relabels the next button; it does not change what the button does.
	 */
	public void setNextButtonFinish()
		{
		setCaption("ButtonNext","Finish");
		}

	public void setUTM(com.ibm.ui.framework.UserTaskManager utm)
		{
		this.utm = utm;
		}

	public void setCaption(String fieldName, String value)
		{
		if(utm == null)
			{
			if(prepareCaptionMap == null)
				{
				prepareCaptionMap = new java.util.HashMap();
				}
			prepareCaptionMap.put(fieldName,value);
			}
		else
			{
			utm.setCaptionText(fieldName,value);
			}
		}

	public com.ibm.ui.framework.Capabilities getCapabilities()
		{
		return null;
		}

	public void verifyChanges()
		throws com.ibm.ui.framework.IllegalUserDataException
		{
		}

	public void load()
		{
		String className = this.getClass().getName();
		// lastIndexOf gives -1 for a name without a dot, and adding 1 keeps the whole name;
		// "a.b.MyPanel" becomes "MyPanel".
		int lastDot = className.lastIndexOf('.') + 1;
		className = className.substring(lastDot);
		setPanelTitle(className);
		}

	public void save() {
		}

	public String getString(String strId)
		{
		// Lookup is delegated to RVUtility using whatever map setDataMap last assigned, which may
		// be null.
		return RVUtility.getString(strId,m_dataMap);
		}

	/**
	 * Assigns the data map to this panel.
	 * @param dm the data map.
	 */
	public void setDataMap(java.util.Map dm) {
		m_dataMap = dm;
		}

	/**
	 * Gets the data map associated with this panel.
	 * @return the data map
	 */
	public java.util.Map getDataMap() {
		return m_dataMap;
		}

	public Object getDataMapValue(String strPassed)
		{
		// Throws NullPointerException if setDataMap has not supplied a map.
		return m_dataMap.get(strPassed);
		}

	public Object getUserSelectionDirective()
		{
		// Always returns "CONTINUE", whatever the panel state.
		return "CONTINUE";
		}
	}
