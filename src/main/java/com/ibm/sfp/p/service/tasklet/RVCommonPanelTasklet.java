/*
 * Gives panel tasklets thin helpers that pass panel replacement, modal child panels and tasklet
 * redirects straight to the framework response. It also adds message-box helpers that turn HSC
 * localizable messages into framework MessageText arrays. Each instance form and its static form
 * build the same array, and the static forms let code holding any PanelTasklet reuse the
 * conversion.
 */
package com.ibm.sfp.p.service.tasklet;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;

import java.util.HashMap;
import java.util.Map;

public abstract class RVCommonPanelTasklet	extends PanelTasklet
{
	/**
	 * Fully qualified name of ServiceActionDriverTasklet, taken from the class itself rather than
	 * from a string literal.
	 */
	protected static final String RV_TASKLET = ServiceActionDriverTasklet.class.getName();

	/**
	 * Replaces the current panel in place with the named panel from fileName, bound to
	 * responseBean.
	 */
	protected void replacePanel(PanelTaskletResponse taskletResponse, String fileName, String panelName, PanelBean responseBean)
	{
		taskletResponse.replace(fileName, panelName, responseBean);
	}

	/**
	 * Opens the panel as a modal child on top of the current one instead of replacing it.
	 */
	protected void openPanel(PanelTaskletResponse taskletResponse, String fileName, String panelName, PanelBean bean)
	{
		taskletResponse.openModalChild(fileName, panelName, bean);
	}

	/**
	 * Passes every argument on unchanged, including delayInitiatorDestroy.
	 */
	protected void redirectTasklet(PanelTaskletResponse taskletResponse, String taskletName, PanelBean panelBean, PresentationTaskParms presentationTaskParms, Map initalRequestData, boolean delayInitiatorDestroy)
	{
		taskletResponse.redirect(taskletName, panelBean, presentationTaskParms, initalRequestData, delayInitiatorDestroy);
	}

	protected void redirectTasklet(PanelTaskletResponse taskletResponse, String taskletName, PanelBean enclosureBean)
	{
		taskletResponse.redirect(taskletName, enclosureBean);
	}

	protected void redirectTasklet(PanelTaskletResponse panelTaskletResponse, String rvTasklet, HashMap parms) {
		// hwmca style
		DisplayAreaDescriptorDelegate delegate = new DisplayAreaDescriptorDelegate(rvTasklet, parms);
		panelTaskletResponse.openModalChild(delegate);
	}

	protected void redirectTaskletNoDelegate(PanelTaskletResponse panelTaskletResponse, String rvTasklet, HashMap parms)
	{
		// always redirects to the repair and verify tasklet, whatever rvTasklet names
		panelTaskletResponse.redirect("com.ibm.sfp.p.service.tasklet.RepairAndVerifyTasklet", parms);
	}

	/**
	 * A null msg is rejected before the single-entry array is built, because the MessageText
	 * constructor reads five fields from it. The three trailing arguments of the framework call
	 * are passed as null.
	 */
	public LocalizableText showMessageBox(final boolean modal, final LocalizableText title, HSCLocalizableMsg msg) throws IllegalArgumentException, TaskletException
	{
	    if (msg == null)
	    	throw new IllegalArgumentException("The msg argument is invalid.");

	    return super.showMessageBox(modal, title, new MessageText[]
  			{
	    		new MessageText(msg.getResourceBundleName(),
                		msg.getKey(), msg.getSubstitutionData(),
                		msg.getType(),msg.getMsgId())
  			}, null, null, null);
	}

	/**
	 * Same conversion as the instance form, but the box is shown through the given panelTasklet.
	 */
	public static LocalizableText showMessageBox(PanelTasklet panelTasklet, final boolean modal, final LocalizableText title, HSCLocalizableMsg msg) throws IllegalArgumentException, TaskletException
	{
	    if (msg == null)
	    	throw new IllegalArgumentException("The msg argument is invalid.");

	    return panelTasklet.showMessageBox(modal, title, new MessageText[]
  			{
	    		new MessageText(msg.getResourceBundleName(),
                		msg.getKey(), msg.getSubstitutionData(),
                		msg.getType(),msg.getMsgId())
  			}, null, null, null);
	}
	public LocalizableText showMessageBox(final boolean modal, final LocalizableText title, HSCLocalizableMsg[] messages) throws IllegalArgumentException, TaskletException
	{
        MessageText[] messageTexts = null;
        // Null and empty arrays are both rejected, but elements are not checked, so a null element
        // fails when its fields are read. For example, three messages give a three-entry array in
        // the same order.
        if (messages == null || messages.length == 0)
	    	throw new IllegalArgumentException("The messages argument is invalid.");
        messageTexts = new MessageText[messages.length];

        for (int i = 0; i < messageTexts.length; i++)
        {
           messageTexts[i] = new MessageText(messages[i].getResourceBundleName(),messages[i].getKey(), messages[i].getSubstitutionData(),messages[i].getType(),messages[i].getMsgId());
        }
        return super.showMessageBox(modal,title,messageTexts,null,null,null);
	}
	/**
	 * Static twin of the array form above, displaying through the supplied panelTasklet.
	 */
	public static LocalizableText showMessageBox(PanelTasklet panelTasklet, final boolean modal, final LocalizableText title, HSCLocalizableMsg[] messages) throws IllegalArgumentException, TaskletException
	{
        MessageText[] messageTexts = null;
        if (messages == null || messages.length == 0)
	    	throw new IllegalArgumentException("The messages argument is invalid.");
        messageTexts = new MessageText[messages.length];

        for (int i = 0; i < messageTexts.length; i++)
        {
           messageTexts[i] = new MessageText(messages[i].getResourceBundleName(),messages[i].getKey(), messages[i].getSubstitutionData(),messages[i].getType(),messages[i].getMsgId());
        }
        return panelTasklet.showMessageBox(modal,title,messageTexts,null,null,null);
	}
}
