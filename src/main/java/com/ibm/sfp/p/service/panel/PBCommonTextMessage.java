package com.ibm.sfp.p.service.panel;

/**
 * Shows a message the procedure composed itself (plain text or HTML) with only the Next button.
 */
public class PBCommonTextMessage extends TextOnlyDataBean
{
   private final String m_strMessage;

   public PBCommonTextMessage(String message)
   {
      // A null message becomes an empty panel text.
      m_strMessage = message == null ? "" : message;
   }

   public void load()
   {
      super.load();
      setText(m_strMessage);
      hideHelpButton();
      hideCancelButton();
      // With Help, Cancel and Previous hidden, Next is left.
      hideControl("ButtonPrevious");
   }
}
