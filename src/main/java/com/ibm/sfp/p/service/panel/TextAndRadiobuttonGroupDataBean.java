/*
 * Holds the state behind a text panel with a radio group and bottom text, and is the base of
 * TextGraphicAndRadiobuttonGroupDataBean. The selection is a String array whose first element
 * names the chosen button, and the three is...Selected methods match it while ignoring case. load
 * runs the parent's load, clears the bottom text and hides the third button, leaving two visible
 * choices.
 */
package com.ibm.sfp.p.service.panel;

public class TextAndRadiobuttonGroupDataBean extends TextOnlyDataBean
{
   /**
    * Defaults to the first button, and a selection of {"radiobutton2"} makes
    * isSecondRadioButtonSelected true.
    */
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   protected String    m_strBottomText    = "";
   
   public String getTemplateName()
   {
      return "PanelTextAndRadiobuttonGroup";
   }

   public void setButtongroupSelection(String[] astrButtongroupSelection)
   {
      m_astrButtongroupSelection = astrButtongroupSelection;
   }

   public String[] getButtongroupSelection()
   {
      return m_astrButtongroupSelection;
   }
   
   public void setBottomText(String strBottomText)
   {
      m_strBottomText = strBottomText;
   }
   
   public String getBottomText()
   {
      return m_strBottomText;
   }

   public void setButtongroupTitle(String strPassed)
   {
      setCaption("ButtonGroup1", strPassed);
   }
   
   public void setRadioButton1Title(String strPassed)
   {
      setCaption("RadioButton1", strPassed);
   }
   
   public void setRadioButton2Title(String strPassed)
   {
      setCaption("RadioButton2", strPassed);
   }
   
   public void setRadioButton3Title(String strPassed)
   {
      setCaption("RadioButton3", strPassed);
   }

   public boolean isFirstRadioButtonSelected()
   {
      if (m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton1"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public boolean isSecondRadioButtonSelected()
   {
      if (m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton2"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public boolean isThirdRadioButtonSelected()
   {
      if (m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton3"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public void load()
   {
      super.load();
      // Bottom text stored before load is discarded, so set it after load.
      m_strBottomText = "";
      hideControl("RadioButton3");
   }
}
