/*
 * Holds the state behind a results panel with a three-choice radio group, adding a results string
 * to the location and description of TextAndFRUInfoDataBean. The selected button is the first
 * element of a String array, compared with the button names while ignoring case.
 * isProceedButtonSelected, isRetryButtonSelected and isDelayButtonSelected map onto buttons one to
 * three. load runs the parent's load first and then repeats the fallback to substitution text for
 * an empty location or description.
 */
package com.ibm.sfp.p.service.panel;

public class ResultsAnd3ButtonGroupDataBean extends TextAndFRUInfoDataBean implements ThreeButtonGroupContainer
{
   /**
    * Starts on the first button, so isProceedButtonSelected is true until another selection is
    * stored.
    */
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   
   protected String m_strResults = "";
   
   public String getTemplateName()
   {
      return "CommonResultsAnd3ButtonGroup";
   }

   public void setButtongroupSelection(String[] astrRadiobuttongroupSelection)
   {
      m_astrButtongroupSelection = astrRadiobuttongroupSelection;
   }
   
   public String[] getButtongroupSelection()
   {
      return m_astrButtongroupSelection;
   }
   
   public void setResults(String strCorrectiveActionResults)
   {
      m_strResults = strCorrectiveActionResults;
   }
   
  public String getResults()
   {
      return m_strResults;
   }
   
   /**
    * Writes the parent's protected location field directly, so getLocation here and in the parent
    * return the same value.
    */
   public void setLocation(String strLocation)
   {
      m_strLocation= strLocation;
   }
   
   public String getLocation()
   {
      return m_strLocation;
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
   
   public boolean isProceedButtonSelected()
   {
      return isFirstRadioButtonSelected();
   }
   
   public boolean isRetryButtonSelected()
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
      
      // If the parent's substitution text was itself empty, the field is still empty here and the
      // text is looked up again. A non-empty value is passed back through setLocation unchanged.
      if (m_strLocation.length() == 0)
      {
         setLocation(getString("_common.location.substitution"));
      }
      else
      {
         setLocation(m_strLocation);
      }
      
      if (m_strDescription.length() == 0)
      {
         setDescription(getString("_common.description.substitution"));
      }
      else
      {
         setDescription(m_strDescription);
      }
   }
   
}
