/*
 * Panel event handler that commits the panel's pending input into its bean, then turns the first
 * selected of four radio buttons into a next-step string for the panel sequence.
 */
package com.ibm.sfp.p.service.eclipz.panel;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;

public class RvRadioHandler extends ApplicationAdapter {
   @Override
	public String handleEvent(PanelModel model, PmDataBean bean,
			String command) {
               Trace.trace("XRVEIRHF", "Commit changes");
               // The commit comes first so the bean's radio-button getters hold the user's choice.
               model.commitPanelChanges();
               Trace.trace("XRVEIRHF", "Commited changes rb should be set");

		String rbSelected=null;
                // The bean must be an RvRadioBean, or this cast throws ClassCastException.
                RvRadioBean rb=(RvRadioBean)bean;
                // The buttons are checked from 1 to 4, so the lowest-numbered selected button
                // wins.
                if (rb.getRadioButton1())
                {
                   rbSelected="r1-next";
                }
                else if (rb.getRadioButton2())
                {
                   rbSelected="r2-next";
                }
                else if (rb.getRadioButton3())
                {
                   rbSelected="r3-next";
                }
                else if (rb.getRadioButton4())
                {
                   rbSelected="r4-next";
                }

               // This is null when none of the four buttons is selected.
               return rbSelected;

	}
   
}
