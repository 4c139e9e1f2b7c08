package com.ibm.sfp.p.service.panel;

/**
 * Text panel whose graphic can be swapped between a static picture and a video of the step: the
 * Picture and Video buttons switch it, and the panel shows the graphic of the current choice.
 */
public class TextAndSwappableGraphicDataBean extends TextAndGraphicDataBean
{
   /**
    * Empty means there is no video, and getGraphic then gives the static picture.
    */
   protected String m_strVideo = "";

   public String getTemplateName()
   {
      return "PanelTextAndSwappableGraphic";
   }

   public void setViewStaticPicture(boolean bViewStaticPicture)
   {
      m_bViewStaticPicture = bViewStaticPicture;
   }

   public boolean isViewStaticPicture()
   {
      return m_bViewStaticPicture;
   }

   public void setVideo(String strVideo)
   {
      m_strVideo = strVideo;
   }

   /**
    * @return the video while the video is chosen and there is one, else the static picture
    */
   public String getGraphic()
   {
      // With no video set, the static picture is shown even while the video is chosen.
      if (!m_bViewStaticPicture && m_strVideo != null && m_strVideo.length() > 0)
         return m_strVideo;
      return super.getGraphic();
   }
}
