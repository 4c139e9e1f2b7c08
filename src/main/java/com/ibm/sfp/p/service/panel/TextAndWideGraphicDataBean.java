package com.ibm.sfp.p.service.panel;

/**
 * Text panel with one graphic that takes the full width of the panel, below the text.
 */
public class TextAndWideGraphicDataBean extends TextAndGraphicDataBean
{
   /**
    * Only the template differs from TextAndGraphicDataBean.
    */
   public String getTemplateName()
   {
      return "PanelTextAndWideGraphic";
   }
}
