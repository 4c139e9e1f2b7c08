/*
 * Holds the state behind a query panel with a three-choice radio group, built on the location and
 * description handling of TextAndFRUInfoDataBean. The chosen button is kept as a String array
 * whose first element names it. The is...Selected tests read only that element, and the Yes, No
 * and Delay checks map onto buttons one, two and three. load calls super.load first, then fills
 * blank machine type fields with substitution text, hides several optional controls, shows the FRU
 * group and captions the first two buttons.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.IllegalUserDataException;

public class QueryAnd3ButtonGroupDataBean extends TextAndFRUInfoDataBean implements ThreeButtonGroupContainer
{
   /**
    * Defaults to the first button, so isFirstRadioButtonSelected and isYesButtonSelected return
    * true before any selection arrives. Only element 0 is ever read, so an empty array or a null
    * first element makes the selection tests fail.
    */
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   
   protected String m_strSystemMTMS = "";
   protected String m_strEnclosureMTMS = "";
   
   protected String m_strText2; 

   public String getTemplateName()
   {
      return "CommonQueryAnd3ButtonGroup";
   }

   public void setButtongroupSelection(String[] astrRadiobuttongroupSelection)
   {
      m_astrButtongroupSelection = astrRadiobuttongroupSelection;
   }
   
   public String[] getButtongroupSelection()
   {
      return m_astrButtongroupSelection;
   }
   
   public void setText2(String strCorrectiveActionResults) throws IllegalUserDataException
   {
      m_strText2 = strCorrectiveActionResults;
   }
   
   public String getText2()
   {
      return m_strText2;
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
   
   public void setSystemMTMS(String strLocation)
   {
      m_strSystemMTMS = strLocation;
   }
   
   public String getSystemMTMS()
   {
      return m_strSystemMTMS;
   }
   
   public void setEnclosureMTMS(String strLocation)
   {
      m_strEnclosureMTMS = strLocation;
   }
   
   public String getEnclosureMTMS()
   {
      return m_strEnclosureMTMS;
   }
   
   /**
    * Matching ignores case, so a selection of {"radiobutton1"} also counts as the first button.
    */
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
   
   public boolean isYesButtonSelected()
   {
      return isFirstRadioButtonSelected();
   }
   
   public boolean isNoButtonSelected()
   {
      return isSecondRadioButtonSelected();
   }
   
   public boolean isDelayButtonSelected()
   {
      return isThirdRadioButtonSelected();
   }
   
   public void load()
   {
      super.load();  
      
      // Only an empty value is replaced, so a value set before load is kept.
      if (m_strSystemMTMS.length() == 0)
      {
         setSystemMTMS(getString("_common.systemmtms.substitution"));
      }
      
      if (m_strEnclosureMTMS.length() == 0)
      {
         setEnclosureMTMS(getString("_common.enclosuremtms.substitution"));
      }
      
      // Hide the controls that might not be needed.
      hideControl("ButtonPrevious");
      hideControl("ButtonDisplayVPD");
      hideControl("ButtonFRUDetails");
      hideControl("ButtonDisplayProblemIDs");
      hideControl("SystemMTMS");
      hideControl("EnclosureMTMS");
      
      showControl("FruInfoGroup");
      
      // The third button's caption is not set here, so callers supply it through
      // setRadioButton3Title.
      setRadioButton1Title(getString("_common.yes"));
      setRadioButton2Title(getString("_common.no"));
   }
   
}
