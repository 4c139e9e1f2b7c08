/*
 * Adds a graphic string to a text panel, cleared on each load.
 */
package com.ibm.sfp.p.service.panel;

public class TextAndGraphicDataBean extends TextOnlyDataBean
{
   protected String    m_strGraphic;
   
   public String getTemplateName()
   {
      return "PanelTextAndGraphic";
   }

   public String getGraphic()
   {
      return m_strGraphic;
   }
   
   public void setGraphic(String strGraphic)
   {
      m_strGraphic = strGraphic;
   }
   
   public void load()
   {
      super.load();
      
      // Cleared after the parent's load, so a graphic set before load is lost.
      m_strGraphic = "";
   }
}
