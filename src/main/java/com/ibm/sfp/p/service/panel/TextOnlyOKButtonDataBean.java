package com.ibm.sfp.p.service.panel;

/**
 * A text panel that the user can only acknowledge: Previous, Cancel and Help are hidden and the
 * Next button reads "OK".
 */
public class TextOnlyOKButtonDataBean extends TextOnlyDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      hideControl("ButtonPrevious");
      hideCancelButton();
      hideHelpButton();
      // The caption is given literally and is not looked up in the bundle.
      setCaption("ButtonNext", "OK");
   }
}
