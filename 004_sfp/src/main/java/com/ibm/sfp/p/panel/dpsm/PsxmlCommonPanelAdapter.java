/*
 * Bridges a panel model to a generic GUI: when the portal reports a model action, the panel's
 * parsed root node is turned into a data bean, shown through the GUI, and the bean the GUI returns
 * is mapped to an action string that goes back to the portal. The constructor registers the
 * adapter with the portal as both panel-change and life-cycle listener, so creating it is enough
 * to wire it in. The mapping relies on parallel name and action arrays that must stay aligned by
 * index.
 */
package com.ibm.sfp.p.panel.dpsm;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleEvent;
import com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalLifeCycleListener;
import com.ibm.hwmca.fw.servlet.pmod.task.PmTaskPortalPanelStackEvent;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.parse.nodes.EventTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTag;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBPsxmlDse;
import com.ibm.sfp.p.service.panel.PBPsxmlNormal;
import com.ibm.sfp.p.service.panel.PBPsxmlRadio;

import java.util.List;

public class PsxmlCommonPanelAdapter implements PsxmlModelActionListener, PmTaskPortalLifeCycleListener
{
	GenericGui              guiImpl;
	PsxmlPanelModelPortal   portal;
	private static final String TRACE_MASKF = "XDPSMPSF";
	/**
	 * Aligned by index with psxmlButtonActions, so both arrays need the same length and order;
	 * ButtonHelp maps to help and Button3 to proceed.
	 */
	private static final String[] buttonNames = { "ButtonNext", "ButtonPrevious", "ButtonCancel",
		                                      "ButtonHelp", "Button0", "Button1", "Button2", "Button3" };
	private static final String[] psxmlButtonActions = { "next", "prev", "cancel", 
		                                             "help", "bail", "save", "recheck", "proceed" };
	private static final String CLUSTERNEXT = "NEXT";
	private static final String CLUSTERPREV = "PREVIOUS";
	private static final String PROCEEDNEXT = "proceed";
	/**
	 * Only two entries, for ButtonNext and ButtonPrevious; a cluster panel whose selected button
	 * sits at index 2 or later uses the normal button action instead.
	 */
	private static final String[] clusterButtonActions = { CLUSTERNEXT, CLUSTERPREV };
	/**
	 * Aligned by index with psxmlRadioActions, so RadioButton2 yields r2-next.
	 */
	private static final String[] radioNames = { "RadioButton1", "RadioButton2", "RadioButton3", "RadioButton4" };
	private static final String[] psxmlRadioActions = { "r1-next", "r2-next", "r3-next", "r4-next" };

	public PsxmlCommonPanelAdapter(GenericGui inGuiImpl, PsxmlPanelModelPortal inPortal)
	{
		guiImpl = inGuiImpl;
		portal = inPortal;
		portal.addPanelChangeListener(this);
		portal.addLifeCycleListener(this);	
	}

	public void actionPerformed(PsxmlModelActionEvent event)
	{

		PsxmlPanelModel model = (PsxmlPanelModel)event.getSource();
		HtmlToCommonPanelsConverter htmlToCommonPanels = new HtmlToCommonPanelsConverter(model.getInputSource().getRootNode());
		CommonDataBean panelBean = htmlToCommonPanels.generateDataBean();
		try
		{
			// Translation reads the returned bean, not panelBean; the element name and selection
			// used below come from it.
			CommonDataBean returnBean = (CommonDataBean)guiImpl.replace(null, panelBean.getTemplateName(), panelBean, null);

			Trace.trace(TRACE_MASKF, "PsxmlCommonPanelAdapter " + returnBean.getActionCommand()
						+ " " + returnBean.getElementName() + " "
						+ translatePanelAction(returnBean, event));

			// translatePanelAction is also called for the trace above; it only reads its inputs
			// and writes trace lines, so both calls give the same string.
			portal.processAction(translatePanelAction(returnBean,event));
		}
		catch (HException e)
		{
			// The exception is printed and swallowed, so the portal receives no action for this
			// panel.
			e.printStackTrace();
		}
	}

	public String translatePanelAction(CommonDataBean panelBeanAction, PsxmlModelActionEvent eventSource)
	{
		// Stays next for a bean of any other type, or for a radio bean whose first selection
		// matches no radio name.
		String psxmlAction = "next"; 
	   
		if(panelBeanAction instanceof PBPsxmlRadio &&
		   !panelBeanAction.getElementName().equals("ButtonPrevious"))
		{
			// setButtongroupSelection  = RadioButton1
			String radioSelection[] = panelBeanAction.getButtongroupSelection();
			for(int i=0; i<radioNames.length; i++)
			{
				// Only element 0 is compared, ignoring case, so RADIOBUTTON3 gives r3-next.
				if(radioSelection[0].compareToIgnoreCase(radioNames[i]) == 0) 
				{
					psxmlAction = psxmlRadioActions[i];
					break;
				}
			}
		}    
		else if(panelBeanAction instanceof PBPsxmlNormal ||
		        panelBeanAction instanceof PBPsxmlDse)
		{
			PsxmlPanelModel panel = (PsxmlPanelModel)eventSource.getSource();
			NavigationTag navTag =  panel.getNavTarget();
			List<EventTag> events =  navTag.getEvents();
			boolean useAlt = false;
			boolean useDseNext = false;
			// Any NEXT or PREVIOUS event marks a cluster panel, and any proceed event marks one
			// whose next becomes proceed; both flags can be set together.
			for(EventTag event:events)
			{
				Trace.trace(TRACE_MASKF, "PanelAdapter event name: "+  event.getName());
						     
				if(event.getName().equals(CLUSTERNEXT) ||  
				   event.getName().equals(CLUSTERPREV))
				{
					useAlt = true;
				}
				else if(event.getName().equals(PROCEEDNEXT))
				{
					useDseNext = true;
				}
			}
			String buttonSelection = panelBeanAction.getElementName();
			for(int i=0; i<buttonNames.length; i++)
			{
				if(buttonNames[i].compareToIgnoreCase(buttonSelection) == 0) 
				{
					// On a cluster panel ButtonNext gives NEXT in upper case, which the check
					// below still matches ignoring case, so a panel with both NEXT and proceed
					// events turns ButtonNext into proceed.
					if(!useAlt || i >= clusterButtonActions.length)
					{
						psxmlAction = psxmlButtonActions[i];
					}
					else
					{
						psxmlAction = clusterButtonActions[i];
					}
					break;
				}
			}
			//  dse panel where next offers two options: prev and proceed
			if(useDseNext && psxmlAction.equalsIgnoreCase("next"))
			{
				psxmlAction = "proceed";
			}
		}
		return psxmlAction;
	}

	/**
	 * The panel-stack and termination callbacks do nothing; only model actions drive this adapter.
	 */
	public void modelEnQueued(PmTaskPortalPanelStackEvent event)
	{
		return;
	}
	
	public void modelDeQueued(PmTaskPortalPanelStackEvent event)
	{
		return;
	}
	public void taskTermination(PmTaskPortalLifeCycleEvent event)
	{
		return;
	}
}
