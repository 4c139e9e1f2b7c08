/*
 * Holds the state behind a text panel with a four-choice radio group and bottom text, and is the
 * base of TextGraphicAnd4RadiobuttonGroupDataBean. The selection is a String array whose first
 * element names the chosen button. Each of the four is...Selected methods compares that element
 * with one button name, ignoring case, so {"RADIOBUTTON4"} selects the fourth. Captions for the
 * group and all four buttons go through setCaption, and load empties the bottom text after the
 * parent's load, so bottom text has to be set after load.
 */
package com.ibm.sfp.p.service.panel;

public class TextAnd4RadiobuttonGroupDataBean extends TextOnlyDataBean
{
   /**
    * Starts on the first button, so isFirstRadioButtonSelected is true until
    * setButtongroupSelection replaces the array.
    */
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   protected String    m_strBottomText    = "";
   
   public String getTemplateName()
   {
      return "PanelTextAnd4RadiobuttonGroup";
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
   
   public void setRadioButton4Title(String strPassed)
   {
      setCaption("RadioButton4", strPassed);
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
   
   public boolean isFourthRadioButtonSelected()
   {
      if (m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton4"))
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
      // Any bottom text stored before load is discarded here.
      m_strBottomText = "";
   }
}
