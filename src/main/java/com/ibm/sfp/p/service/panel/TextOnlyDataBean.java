package com.ibm.sfp.p.service.panel;

/**
 * The plainest panel of the repair procedures: one block of text with the Previous, Next, Cancel
 * and Help buttons. The other text panels (graphic, radio buttons, edit box, table) extend it.
 */
public class TextOnlyDataBean extends CommonDataBean
{
   static final long serialVersionUID = 1L;

   /**
    * Starts empty rather than null.
    */
   protected String m_strText = "";

   public String getTemplateName()
   {
      return "PanelTextOnly";
   }

   /**
    * Sets the panel text; unlike the base setter it never rejects a value.
    */
   public void setText(String strText)
   {
      // Null and empty text are kept as given.
      m_strText = strText;
   }

   public String getText()
   {
      return m_strText;
   }
}
