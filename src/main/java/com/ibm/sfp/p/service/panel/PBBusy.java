package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The busy panel shown while a procedure works: the busy text and no buttons.
 */
public class PBBusy extends TextOnlyDataBean
{
   private final LocalizableText m_busyText;

   public PBBusy(LocalizableText busyText)
   {
      m_busyText = busyText;
   }

   public void load()
   {
      super.load();
      // A null text shows an empty panel; with every button hidden, only the procedure moves past
      // it.
      setText(m_busyText == null ? "" : m_busyText.toString());
      hideControl("ButtonPrevious");
      hideControl("ButtonNext");
      hideCancelButton();
      hideHelpButton();
   }
}
