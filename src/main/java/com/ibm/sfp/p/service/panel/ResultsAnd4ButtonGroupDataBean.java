/*
 * Holds the state behind a results panel with a four-choice radio group, on top of the location
 * and description kept by TextAndFRUInfoDataBean. The chosen button is the first element of a
 * String array, and each is...Selected test compares that element with one button name, ignoring
 * case. Four named checks sit over those tests: enable both, enable first, enable second and
 * enable none, in button order one to four. load calls the parent's load and then again falls back
 * to substitution text for an empty location or description.
 */
package com.ibm.sfp.p.service.panel;

public class ResultsAnd4ButtonGroupDataBean extends TextAndFRUInfoDataBean implements FourButtonGroupContainer
{
   /**
    * Defaults to the first button, so isEnableBothSelected reports true before any selection is
    * stored.
    */
   protected String[] m_astrButtongroupSelection = new String[]{"RadioButton1"};
   protected String m_strResults = "";
   
   public String getTemplateName()
   {
      return "CommonResultsAnd4ButtonGroup";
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
   
   /**
    * Only the first array element counts, so a selection of {"RadioButton4", "RadioButton1"}
    * reports the fourth button and nothing else.
    */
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
   
   public boolean isEnableBothSelected()
   {
      return isFirstRadioButtonSelected();
   }
   
   /**
    * Reports the second button, so a selection of {"radiobutton2"} makes this true and
    * isEnableBothSelected false.
    */
   public boolean isEnableFistButtonSelected()
   {
      return isSecondRadioButtonSelected();
   }
   
   public boolean isEnableSecondButtonSelected()
   {
      return isThirdRadioButtonSelected();
   }
   
   public boolean isEnableNoneButtonSelected()
   {
      return isFourthRadioButtonSelected();
   }
 
   public void load()
   {
      super.load();
      
      // A location set before load survives and is stored again through setLocation. An empty one
      // takes the common substitution text.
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
