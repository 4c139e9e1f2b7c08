/*
 * Three-choice warning panel that loads localized text and button titles and disables option 1. It
 * preselects option 2 when a task manager is present, and maps option 3 to DELAY and anything else
 * to CONTINUE.
 */
package com.ibm.sfp.p.service.io.panel;

import com.ibm.sfp.p.service.panel.QueryAnd3ButtonGroupDataBean;
import com.ibm.ui.framework.UserTaskManager;

public class PBSRIOVWarning extends QueryAnd3ButtonGroupDataBean {
   private static final long serialVersionUID = 1996712995582319337L;

   @Override
   public void prepare() {
      super.prepare();
      
      UserTaskManager utm = this.getUserTaskManager();
      // Without a task manager, this method neither preselects a button nor refreshes the panel.
      if (utm != null) {
         this.setButtongroupSelection(new String[] {"RadioButton2"});
         utm.refreshAllElements();
      }
   }

   @Override
   public void load() {
      super.load();
      
      setText(this.getString("SRIOVWarning.text"));
      setRadioButton1Title(this.getString("SRIOVWarning.selection1.text"));
      setRadioButton2Title(this.getString("SRIOVWarning.selection2.text"));
      setRadioButton3Title(this.getString("SRIOVWarning.selection3.text"));
      
      //Disable option 1
      disableControl("RadioButton1");
   }

   @Override
   public Object getUserSelectionDirective() {
      if (this.isThirdRadioButtonSelected()) {
         return "DELAY";
      }
      // The preselected second button and an empty selection both lead here.
      return "CONTINUE";
   }
}
