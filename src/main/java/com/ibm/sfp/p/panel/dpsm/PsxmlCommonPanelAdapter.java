/*
 * Bridges a PSXML panel model to the generic GUI. When the model fires an action, its root node is
 * converted to a CommonDataBean and shown through GenericGui.replace. The bean the GUI returns is
 * then translated into a PSXML action string, which is fed back to the portal. The constructor
 * registers the adapter as both panel change listener and life-cycle listener on the portal, so
 * portal events drive it. Translation maps the chosen radio button or pressed button by position
 * in parallel name and action arrays, adjusted by the navigation events of the current panel.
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

    GenericGui guiImpl;
    
    PsxmlPanelModelPortal portal;

    private final static String TRACE_MASKF="XDPSMPSF";

    /**
     * Parallel to psxmlButtonActions: the button at index i maps to the action at the same index,
     * so Button2 gives recheck.
     */
    private final static String[] buttonNames = 
     { "ButtonNext", "ButtonPrevious", "ButtonCancel", "ButtonHelp",
       "Button0", "Button1", "Button2", "Button3" };
    
    private final static String[] psxmlButtonActions = 
     { "next", "prev", "cancel", "help",
       "bail", "save", "recheck", "proceed" };
    
    private final static String CLUSTERNEXT = "NEXT";
    
    private final static String CLUSTERPREV = "PREVIOUS";
    
    private final static String PROCEEDNEXT = "proceed";

    /**
     * Alternate actions used when the panel has cluster events; they cover only the first two
     * button indexes, ButtonNext and ButtonPrevious.
     */
    private final static String[] clusterButtonActions = 
                    { CLUSTERNEXT , CLUSTERPREV };
    
    private final static String[] radioNames = 
    { "RadioButton1", "RadioButton2", "RadioButton3", "RadioButton4" };

    /**
     * Parallel to radioNames by index, so RadioButton3 maps to r3-next.
     */
    private final static String[] psxmlRadioActions =
    { "r1-next", "r2-next", "r3-next", "r4-next" };

    public PsxmlCommonPanelAdapter(GenericGui inGuiImpl, PsxmlPanelModelPortal inPortal)
    {
        this.guiImpl = inGuiImpl;
        this.portal = inPortal;
        portal.addPanelChangeListener(this);
        portal.addLifeCycleListener(this);
    }

    public void actionPerformed(PsxmlModelActionEvent event)
    {
        // Get the DataModel
        PsxmlPanelModel model = (PsxmlPanelModel)event.getSource();
        
        HtmlToCommonPanelsConverter htmlToCommonPanels = 
        new HtmlToCommonPanelsConverter(model.getInputSource().getRootNode());
        
        // Get the DataBean from the htmlToCommonPanels class;        
        CommonDataBean panelBean = htmlToCommonPanels.generateDataBean();
        
        // Submit this back to the GenericGUI via the replace command
        CommonDataBean returnBean;
		try {
			returnBean = (CommonDataBean)guiImpl.replace(null,
			                            panelBean.getTemplateName(),
			                            panelBean, null);
            // The translation runs twice, once for the trace text and once for the action sent to
            // processAction; an HException from replace skips processAction and is only printed.
            Trace.trace(TRACE_MASKF,"PsxmlCommonPanelAdapter " + returnBean.getActionCommand() +" "+returnBean.getElementName()+" "+
                    translatePanelAction(returnBean, event));
	        portal.processAction(translatePanelAction(returnBean, event));	
		} catch (HException e) {
			e.printStackTrace();
		}
    }

    public String translatePanelAction(CommonDataBean panelBeanAction, PsxmlModelActionEvent eventSource)
    {
        // Default result, returned for any other bean type or when no name matches.
        String psxmlAction = "next";

        if (panelBeanAction instanceof PBPsxmlRadio)
        {
            String[] radioSelection = ((PBPsxmlRadio)panelBeanAction).getButtongroupSelection();
            int index = 0;
            for (int i=0; i<radioNames.length; i++)
            {
                // Only the first selected entry is compared, ignoring case, and the first matching
                // radio name decides the action.
                if (radioSelection[0].compareToIgnoreCase(radioNames[i]) == 0)
                {                
                    index=i;
                    psxmlAction = psxmlRadioActions[index];
                    break;
                }
            }
        }
        else if (panelBeanAction instanceof PBPsxmlNormal ||
        	     panelBeanAction instanceof PBPsxmlDse)
        {
            /*
             * The navigation events of the panel decide how the pressed
             * button is translated: cluster events switch to the alternate
             * actions, a 'proceed' event turns 'next' into 'proceed'.
             */
             
            PsxmlPanelModel panel = (PsxmlPanelModel)eventSource.getSource();
            NavigationTag navTag = panel.getNavTarget();
            List<EventTag> events = navTag.getEvents();
            boolean useAlt = false;
            boolean useDseNext = false;

            for (EventTag event : events)
            {
                Trace.trace(TRACE_MASKF, "PanelAdapter event name: " + event.getName());
                // Either cluster event turns on the alternate actions, and a proceed event marks
                // that next should become proceed; these names are compared case-sensitively.
                if (   event.getName().equals(CLUSTERNEXT)
                    || event.getName().equals(CLUSTERPREV) )
                        useAlt = true;
                else if (event.getName().equals(PROCEEDNEXT))
                        useDseNext = true;
            }

            String buttonSelection = panelBeanAction.getElementName();
              
            int i=0;
            for (i=0; i<buttonNames.length; i++)
            {                    
                if (buttonNames[i].compareToIgnoreCase(buttonSelection) == 0)
                {
                    // Indexes at or past the end of the alternate array keep the normal actions,
                    // so with useAlt set ButtonCancel (index 2) still gives cancel while
                    // ButtonNext gives NEXT.
                    if (!useAlt || i >= clusterButtonActions.length)
                        psxmlAction = psxmlButtonActions[i];
                    else
                        psxmlAction = clusterButtonActions[i];
                    break;
                }
            }

                // The comparison ignores case, so when both flags are set a cluster NEXT also
                // becomes proceed.
                if (useDseNext && psxmlAction.equalsIgnoreCase("next"))
                   psxmlAction = PROCEEDNEXT;
        }
        return (psxmlAction);
    }

    
	/**
	 * Stack and termination events are ignored; the listener interface only requires these methods
	 * to exist.
	 */
	public void modelDeQueued(PmTaskPortalPanelStackEvent arg0) {		
	}

	public void modelEnQueued(PmTaskPortalPanelStackEvent arg0) {
	}
	
	public void taskTermination(PmTaskPortalLifeCycleEvent arg0) {	
	}
}
