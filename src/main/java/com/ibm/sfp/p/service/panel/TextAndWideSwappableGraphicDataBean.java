package com.ibm.sfp.p.service.panel;

/**
 * Text panel with a full-width graphic that the user can switch between a still picture
 * (setGraphic) and an animated one (setVideoGraphic); swapGraphic exchanges the two.
 */
public class TextAndWideSwappableGraphicDataBean extends TextAndWideGraphicDataBean
{
   protected String m_strVideoGraphic;

   public String getTemplateName()
   {
      return "PanelTextAndWideSwappableGraphic";
   }

   public String getVideoGraphic()
   {
      return m_strVideoGraphic;
   }

   public void setVideoGraphic(String strVideoGraphic)
   {
      m_strVideoGraphic = strVideoGraphic;
   }

   /** Shows the other picture: the animated one in place of the still one, or back. */
   public void swapGraphic()
   {
      // Calling it twice restores the first state.
      String still = getGraphic();
      setGraphic(m_strVideoGraphic);
      m_strVideoGraphic = still;
   }

   public void load()
   {
      super.load();
      // load clears the animated graphic, so setVideoGraphic must come after load or its value is
      // lost.
      m_strVideoGraphic = "";
   }
}
