/*
 * Holds the state behind a text panel with a three-choice radio group and a bottom text line,
 * built on TextOnlyDataBean. The chosen button is the first element of a String array, which each
 * is...Selected method compares with one button name, ignoring case. The caption setters write the
 * group and button labels through setCaption. load clears the bottom text after the parent's load,
 * so bottom text must be set after load to appear.
 */
package com.ibm.sfp.p.service.panel;

public class TextAnd3RadiobuttonGroupDataBean extends TextOnlyDataBean
{
   /**
    * Defaults to the first button. Element 0 must be present and non-null for the selection tests
    * to work.
    */
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   protected String    m_strBottomText    = "";
   
   public String getTemplateName()
   {
      return "PanelTextAnd3RadiobuttonGroup";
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
   }
}
