/*
 * Adds location and description text to TextOnlyDataBean and is the base of the results and query
 * panel beans. Its load runs the parent's load, replaces an empty location or description with
 * substitution text, and hides the help and cancel buttons.
 */
package com.ibm.sfp.p.service.panel;

public class TextAndFRUInfoDataBean extends TextOnlyDataBean
{
   protected String m_strLocation        = "";
   protected String m_strDescription     = "";
   
   public void setLocation(String strText)
   {
      m_strLocation = strText;
   }

   public String getLocation()
   {
      return m_strLocation;
   }
   
   public void setDescription(String strText)
   {
      m_strDescription = strText;
   }

   public String getDescription()
   {
      return m_strDescription;
   }
   
   public void load()
   {
      super.load();
      
      if (m_strLocation.length() == 0)
      {
         setLocation(getString("_common.location.substitution"));
      }
      
      if (m_strDescription.length() == 0)
      {
         setDescription(getString("_common.description.substitution"));
      }
      
      hideHelpButton();
      hideCancelButton();
   }
}
