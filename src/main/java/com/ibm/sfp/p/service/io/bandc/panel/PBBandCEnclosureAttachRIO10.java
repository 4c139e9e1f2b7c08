package com.ibm.sfp.p.service.io.bandc.panel;

import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.Map;

/**
 * Tells the user to attach the RIO cables of the I/O enclosure again. The procedure's user data
 * becomes the panel's data map, so that its values can fill the text.
 */
public class PBBandCEnclosureAttachRIO10 extends TextOnlyDataBean
{
   public PBBandCEnclosureAttachRIO10(Map userData)
   {
      // Set in the constructor, so the map is in place before load() fills the text.
      setDataMap(userData);
   }

   public void load()
   {
      super.load();
      setText(getString("_bandc.BandCEnclosureAttachRIO10.text"));
      hideHelpButton();
      // Cancel is hidden as well as help, unlike the other text panels here.
      hideCancelButton();
   }
}
