/*
 * Holds a text panel's edit box contents on top of TextOnlyDataBean, storing whatever string the
 * setter receives and returning it unchanged. load only delegates to the parent.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.IllegalUserDataException;

public class TextAndEditBoxDataBean extends TextOnlyDataBean
{
   protected String m_strEditBoxText     = "";
   
   public String getTemplateName()
   {
      return "PanelTextAndEditBox";
   }

   public void setEditBoxText(String strText) throws IllegalUserDataException
   {
      m_strEditBoxText = strText;  // save user's changes
   }

   public String getEditBoxText()
   {
      return m_strEditBoxText;
   }
   
   public void load()
   {
      super.load();
   }
}
