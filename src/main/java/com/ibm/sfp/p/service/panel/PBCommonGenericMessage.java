package com.ibm.sfp.p.service.panel;

/**
 * A message with details in a scrollable box: the caller sets the text and the box text, and may
 * give a title as "message" in the data map. Used to show unexpected errors of a service action.
 */
public class PBCommonGenericMessage extends TextAndEditBoxDataBean
{
   public void load()
   {
      super.load();
      // No data map or no message entry keeps the default title; any other value is shown through
      // toString.
      Object title = (m_dataMap == null) ? null : m_dataMap.get("message");
      if (title != null)
         setPanelTitle(title.toString());
      hideHelpButton();
      hideCancelButton();
   }
}
