/*
 * Adds a graphic string to the radio group panel and gives it its own template. load runs the
 * parent's load, which clears the bottom text and hides the third button, and then clears the
 * graphic.
 */
package com.ibm.sfp.p.service.panel;

public class TextGraphicAndRadiobuttonGroupDataBean extends TextAndRadiobuttonGroupDataBean
{
   protected String    m_strGraphic;
   
   public String getTemplateName()
   {
      return "PanelTextGraphicAndRadiobuttonGroup";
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
