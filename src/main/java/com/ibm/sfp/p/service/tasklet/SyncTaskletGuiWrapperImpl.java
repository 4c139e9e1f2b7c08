/*
 * Adapts a SynchronousPanelTasklet to the GenericGui interface used by the service flow. The
 * replace, update and message-box methods hide the shared AutoBusy dialog if it is up, let the
 * user interact, then show it again. Replacement passes optional panel override properties loaded
 * once at construction, and it redisplays the panel on CANCEL. After each user action, the bean's
 * user selection directive is copied into the state transition Context found under STS_CONTEXT in
 * userData.
 */
package com.ibm.sfp.p.service.tasklet;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.ClientInformation;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.GenericGuiPanelBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.ValueException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class SyncTaskletGuiWrapperImpl implements GenericGui
{
    protected static final String TRACE_MASKT = "XRVSTGWT";
    protected static final String TRACE_MASKF = "XRVSTGWF";
    protected static final String TRACE_MASKD = "XRVSTGWD";

	/**
	 * Stays null when the override file is missing or fails to load, and is then passed as null to
	 * guiHandle.replace.
	 */
	private Properties overrideProperties = null;

	/**
	 * Relative to the CONSOLE_PATH system property; init joins the two with a slash.
	 */
	protected String overridePropertiesLocation = "data/service/res/CommonPanelOverrides.properties";

  private SynchronousPanelTasklet guiHandle;
  private AutoBusy autoBusy;

  /**
   * Only a SynchronousPanelTasklet is accepted; anything else, including null, throws
   * IllegalArgumentException before init runs.
   */
  public SyncTaskletGuiWrapperImpl(Object guiHandle, AutoBusy autoBusy)
  {
    if (guiHandle instanceof SynchronousPanelTasklet)
    {
        init();
	    this.guiHandle = (SynchronousPanelTasklet)guiHandle;
        this.autoBusy = autoBusy;
    }
    else
	    throw new IllegalArgumentException("unsupported GUI interface type: " + guiHandle);
  }

    public AutoBusy getAutoBusy()
  {
    return autoBusy;
  }

	/**
	 * Loads the override properties only once. A missing file is traced and skipped. Any exception
	 * while reading is traced and swallowed, which leaves panels without overrides.
	 */
	protected synchronized void init()
	{
		if (overrideProperties == null)
		{
			try {
				String completeFileName = System.getProperty("CONSOLE_PATH") + "/" + overridePropertiesLocation;
				File f = new File(completeFileName);
				if (f.exists() == true) {
					overrideProperties = new Properties();
					InputStream is = new FileInputStream(System.getProperty("CONSOLE_PATH") + "/" + overridePropertiesLocation);
					overrideProperties.load(is);
				} else {
					Trace.trace(TRACE_MASKF,"<- SyncTaskletGuiWrapperImpl.init panel size overrides not specified");
				}
			} catch (Exception toss) {
				Trace.trace(TRACE_MASKF,"SyncTaskletGuiWrapperImpl.init exception caught getting panel size overrides (ignoring): " + toss);
                Trace.trace(TRACE_MASKF,toss);
			}
		}
	}

    public Object getPanelModelInstance()
    {
        return guiHandle;
    }

	/**
	 * Records the resource file name and data group in a CommonDataBean's data map so that update
	 * can rebuild the panel after a CANCEL. It then shows the panel until the user picks an action
	 * other than CANCEL. The busy dialog is restored only if it was up on entry.
	 */
	public synchronized GenericGuiPanelBean replace(String resourceName,
	   										String dataGroup,
	   										GenericGuiPanelBean panelBean,
	   										Map userData) throws HException
	{
        boolean bAutoBusyStarted = autoBusy.isStarted();
        if(bAutoBusyStarted)
            autoBusy.stop();
		if (panelBean instanceof SynchronousPanelBean == false)
			throw new IllegalArgumentException("argument panelBean not instanceof SynchronousPanelBean: " + panelBean);

		PETrace.petrace(userData, "replace panel. bean:"+ panelBean.getClass().getName() + ", bundle:" + dataGroup);
        ((PanelBean)panelBean).setBeanName(panelBean.getClass().getName());
		if (panelBean instanceof CommonDataBean == true) {
			CommonDataBean cdb = (CommonDataBean) panelBean;
			Map displayDataMap = cdb.getDataMap();
			if (displayDataMap == null)
			{
				displayDataMap = new HashMap();
				cdb.setDataMap(displayDataMap);
			}
			displayDataMap.put("__res_file_name__", resourceName);
			displayDataMap.put("__res_file_data_group__", dataGroup);
		}
		// a CANCEL action may not dispose the panel; the panel is redisplayed instead
		boolean done = false;
		while (!done) {
		    // The framework may return a different bean; it replaces panelBean, and the loop
		    // checks that bean's action.
		    panelBean = (GenericGuiPanelBean) guiHandle.replace(resourceName, dataGroup, this.overrideProperties, (SynchronousPanelBean)panelBean);
			String action = ((SynchronousPanelBean) panelBean).getActionCommand();
			if ((action != null) && (action.equals("CANCEL")))
				Trace.trace(TRACE_MASKF,"SyncTaskletGuiWrapperImpl.replace panel dispose not allowed - redisplaying panel");
			else
				done = true;
		}
		PETrace.petrace(userData, "user action: "+((SynchronousPanelBean)panelBean).getActionCommand());

		setUserSelectionDirective(panelBean, userData);
        if(bAutoBusyStarted)
	        autoBusy.start();

		return panelBean;
	}

	/**
	 * Refreshes the shown panel with the bean and reads the resulting action. A CANCEL on a
	 * CommonDataBean becomes a full replace from the file and group stored by replace, which keeps
	 * redisplaying the panel. Any other action sets the user selection directive directly.
	 */
	public synchronized GenericGuiPanelBean update(GenericGuiPanelBean updatedPanelBean, Map userData) throws HException
	{
        boolean bAutoBusyStarted = autoBusy.isStarted();
        if(bAutoBusyStarted)
            autoBusy.stop();
        PETrace.petrace(userData, "update panel. bean: " + updatedPanelBean.getClass().getName());
		updatedPanelBean = (GenericGuiPanelBean) guiHandle.update(((PanelBean)updatedPanelBean).getBeanName(), updatedPanelBean);

		String action = ((SynchronousPanelBean)updatedPanelBean).getActionCommand();

		PETrace.petrace(userData, "user action: "+action);

		if ("CANCEL".equals(action) && updatedPanelBean instanceof CommonDataBean)
		{
			CommonDataBean cdb = (CommonDataBean) updatedPanelBean;

			Map displayDataMap = cdb.getDataMap();

			String resFile = (String)displayDataMap.get("__res_file_name__");
			String dataGroup = (String)displayDataMap.get("__res_file_data_group__");

            // The busy dialog is restarted first because replace checks the busy state itself,
            // then stops and restores it.
            if(bAutoBusyStarted)
	            autoBusy.start();
			return replace(resFile, dataGroup, updatedPanelBean, userData);
		}

		setUserSelectionDirective(updatedPanelBean, userData);
        if(bAutoBusyStarted)
            autoBusy.start();
		return updatedPanelBean;
	}

 	/**
 	 * Both message-box forms hide the busy dialog while the box is up and restore it only if it
 	 * was up on entry; userData is not used.
 	 */
 	public synchronized LocalizableText showMessageBox(final boolean modal, final LocalizableText title, MessageText[] message, String msgId, MsgType type, LocalizableText[] options, Map userData) throws HException
	{
        boolean bAutoBusyStarted = autoBusy.isStarted();
        if(bAutoBusyStarted)
            autoBusy.stop();
 	    LocalizableText lt = this.guiHandle.showMessageBox(modal, title, message, msgId, type, options);
        if(bAutoBusyStarted)
            autoBusy.start();
        return lt;
	}

 	public synchronized LocalizableText showMessageBox(final boolean modal, final LocalizableText title, MessageText message, MsgType type, LocalizableText[] options, Map userData) throws HException
 	{
        boolean bAutoBusyStarted = autoBusy.isStarted();
        if(bAutoBusyStarted)
            autoBusy.stop();
 	    LocalizableText lt = this.guiHandle.showMessageBox(modal, title, message, type, options);
        if(bAutoBusyStarted)
            autoBusy.start();
        return lt;
    }

    /**
     * Shows the framework busy dialog directly, leaving the AutoBusy state unchanged.
     */
    public synchronized void showBusyDialog(LocalizableText title, LocalizableText text, Map userData) throws HException
    {
        this.guiHandle.showBusyDialog(title, text);
    }

	/**
	 * If AutoBusy was started, it is started again after the framework dialog is destroyed, which
	 * shows its own busy dialog in place of the one just removed.
	 */
	public synchronized void destroyBusyDialog(Map userData) throws HException
	{
        boolean bAutoBusyStarted = autoBusy.isStarted();

		this.guiHandle.destroyBusyDialog();
        if(bAutoBusyStarted)
		    autoBusy.start();
	}

	/**
	 * Both client lookups read the ClientInformation afresh on each call; userData is not used.
	 */
	public Locale getClientLocale(Map userData) throws HException
	{
		ClientInformation ci = this.guiHandle.getClientInformation();
		return ci.getLocale();
	}

	public String getClientUserid(Map userData) throws HException
	{
		ClientInformation ci = this.guiHandle.getClientInformation();
		return ci.getUserid();
	}

	public void startProgress(ProgressStartEvent evt, Map userData) throws HException
	{
		guiHandle.startProgress(evt);
	}

	public void changeProgress(ProgressChangeEvent evt, Map userData) throws HException
	{
		guiHandle.changeProgress(evt);
	}

	public void endProgress(ProgressEndEvent evt, Map userData) throws HException
	{
		guiHandle.endProgress(evt);
	}

	public void updateProgress(ProgressUpdateEvent evt, Map userData) throws HException
	{
		guiHandle.updateProgress(evt);
	}


	/**
	 * Copies the bean's user selection directive into USER_SELECTION_VARIABLE of the Context
	 * stored under STS_CONTEXT. DELAY and SWITCH_FRUS are also written to OVERALL_STATUS_VARIABLE.
	 * Null userData, a missing context, a bean that is not a CommonDataBean or a null directive
	 * leaves the context unchanged.
	 */
	protected final void setUserSelectionDirective(GenericGuiPanelBean panelBean, Map userData) throws HException
	{
        if(userData == null)
		{
			Trace.trace(TRACE_MASKF,"SyncTaskletGuiWrapperImpl.setUserSelectionDirective null userData map specified!!!  Skipping...");
			return;
		}
		Context context = (Context)userData.get("STS_CONTEXT");

		if (context != null)
		{
			if (panelBean instanceof CommonDataBean == false)
			{
				Trace.trace(TRACE_MASKF,"SyncTaskletGuiWrapperImpl.setUserSelectionDirective input bean is not a CommonDataBean!!!  Skipping...");
				return;
			}


			try
			{
				String userSelection = (String)((CommonDataBean)panelBean).getUserSelectionDirective();
				if (userSelection != null)
				{
					context.getVariable("USER_SELECTION_VARIABLE").setValue(userSelection);
					if (userSelection.equals("DELAY"))
						context.getVariable("OVERALL_STATUS_VARIABLE").setValue(userSelection);
					else if (userSelection.equals("SWITCH_FRUS"))
						context.getVariable("OVERALL_STATUS_VARIABLE").setValue(userSelection);
				}
			}
			catch (ValueException ve)
			{
				// A ValueException is traced and ignored. If it comes from the second setValue,
				// the user selection already set stays in place.
				Trace.trace(TRACE_MASKF,"!!! SyncTaskletGuiWrapperImpl.setUserSelectionDirective ValueException setting USER_SELECTION=" + ((CommonDataBean)panelBean).getUserSelectionDirective() + " IGNORNING");
                Trace.trace(TRACE_MASKF,ve);
		        PETrace.petrace(userData, "ValueException setting USER_SELECTION=" + ((CommonDataBean)panelBean).getUserSelectionDirective() + " IGNORNING");
			}
		}
		else
		{
			Trace.trace(TRACE_MASKF,"SyncTaskletGuiWrapperImpl.setUserSelectionDirective input bean is not a CommonDataBean!!!  Skipping...");
		}
	}

}
