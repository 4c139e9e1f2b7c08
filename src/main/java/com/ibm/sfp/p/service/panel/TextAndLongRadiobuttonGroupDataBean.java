/*
 * Holds the state behind a text panel with a radio group and bottom text, using the long radio
 * group template. The chosen button is the first element of a String array, which the
 * is...Selected methods compare with each button name, ignoring case. load runs the parent's load,
 * empties the bottom text and hides the third button. By default only two choices are shown, even
 * though a third caption can still be set.
 */
package com.ibm.sfp.p.service.panel;

public class TextAndLongRadiobuttonGroupDataBean extends TextOnlyDataBean
{
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   protected String    m_strBottomText    = "";
   
   public String getTemplateName()
   {
      return "PanelTextAndLongRadiobuttonGroup";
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
      m_strBottomText = "";
      // Hiding does not change the stored selection, so isThirdRadioButtonSelected can still be
      // true if the array holds "RadioButton3".
      hideControl("RadioButton3");
   }
}
