/*
 * Adds a graphic string to the four-choice radio group panel and points it at its own template.
 * load runs the parent's load, which clears the bottom text, and then clears the graphic.
 */
package com.ibm.sfp.p.service.panel;

public class TextGraphicAnd4RadiobuttonGroupDataBean extends TextAnd4RadiobuttonGroupDataBean
{
   protected String    m_strGraphic;
   
   public String getTemplateName()
   {
      return "PanelTextGraphicAnd4RadiobuttonGroup";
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
      
      m_strGraphic = "";
   }
}
