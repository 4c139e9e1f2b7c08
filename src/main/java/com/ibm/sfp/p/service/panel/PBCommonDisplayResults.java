package com.ibm.sfp.p.service.panel;

/**
 * Shows the results of a hardware operation on a part (a summary, the detailed results, the
 * part's description and location) and asks how to go on: proceed, retry or delay.
 */
public class PBCommonDisplayResults extends ResultsAnd3ButtonGroupDataBean
{
   /**
    * Null, as with the no-argument constructor, makes load show the default text.
    */
   private String m_strSummary;

   public PBCommonDisplayResults()
   {
   }

   /**
    * @param summary     one-line summary shown as the panel text
    * @param results     the detailed results
    * @param description the part's description
    * @param location    the part's location code
    */
   public PBCommonDisplayResults(String summary, String results, String description, String location)
   {
      m_strSummary = summary;
      // A null argument is stored as an empty string.
      setResults(results == null ? "" : results);
      setDescription(description == null ? "" : description);
      setLocation(location == null ? "" : location);
   }

   public void load()
   {
      super.load();
      setText(m_strSummary != null ? m_strSummary : getString("_common.PBCommonDisplayResults.text"));
      setButtongroupTitle(getString("_common.selectanaction.text"));
      // The button order, proceed, retry, delay, is what the selected button means to the caller.
      setRadioButton1Title(getString("_common.PBCommonDisplayResults.proceed.text"));
      setRadioButton2Title(getString("_common.PBCommonDisplayResults.retry.text"));
      setRadioButton3Title(getString("_common.PBCommonDisplayResults.delay.text"));
      hideHelpButton();
   }
}
