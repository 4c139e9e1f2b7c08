package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextAnd4RadiobuttonGroupDataBean;

/**
 * Asks whether the cages of a newly installed I/O enclosure are powered on now or later. The
 * first radio button powers the unit on; the fourth delays it (the caller disables it when a
 * delay is not allowed). The text names the cages that were found installed.
 */
public class PBBandCEnclosureActivateCages10 extends TextAnd4RadiobuttonGroupDataBean
{
   // 1 for each cage the caller found installed, 0 for an empty one
   private Integer[] m_aiInstalledCages = new Integer[0];

   public void setCageButtonStates(Integer[] aiInstalledCages)
   {
      // Null is treated as no cages installed.
      m_aiInstalledCages = (aiInstalledCages == null) ? new Integer[0] : aiInstalledCages;
   }

   /**
    * Selects power on when at least one cage is installed, the delay otherwise.
    */
   public void setInitialButtonSelection()
   {
      for (int i = 0; i < m_aiInstalledCages.length; i++) {
         // Any nonzero entry counts as installed; null entries count as empty.
         if (m_aiInstalledCages[i] != null && m_aiInstalledCages[i].intValue() != 0) {
            setButtongroupSelection(new String[]{"RadioButton1"});
            return;
         }
      }
      // With no installed cage, the delay is preselected.
      setButtongroupSelection(new String[]{"RadioButton4"});
   }

   public void load()
   {
      super.load();
      StringBuffer cages = new StringBuffer();
      for (int i = 0; i < m_aiInstalledCages.length; i++) {
         if (m_aiInstalledCages[i] != null && m_aiInstalledCages[i].intValue() != 0) {
            // Cages are numbered from 1 in the text: {1,0,1} lists "1, 3".
            cages.append(cages.length() == 0 ? "" : ", ").append(i + 1);
         }
      }
      String text = getString("_bandc.BandCEnclosureActivateCages10.text");
      // Each part is added only when present, so no empty fragment appears.
      if (getLocation() != null)
         text = text + " " + getString("_bandc.BandCEnclosureActivateCages10.location.text") + " " + getLocation();
      if (cages.length() > 0)
         text = text + " " + getString("_bandc.BandCEnclosureActivateCages10.cages.text") + " " + cages;
      if (getResults() != null && getResults().length() > 0)
         text = text + " " + getResults();
      setText(text);
      setButtongroupTitle(getString("_bandc.BandCEnclosureActivateCages10.question.text"));
      setRadioButton1Title(getString("_bandc.BandCEnclosureActivateCages10.selection1.text"));
      // Only buttons 1 and 4 are offered.
      hideControl("RadioButton2");
      hideControl("RadioButton3");
      setRadioButton4Title(getString("_bandc.BandCEnclosureActivateCages10.selection4.text"));
      hideHelpButton();
   }
}
