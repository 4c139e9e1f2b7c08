/*
 * Loads a two-choice BulkPower0130 panel, setting its title, question and both radio button labels
 * from string keys after the base load.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether the bulk power distribution assembly shown reports a fault.
 */
public class PBBulkPower0130Isolate15 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      // This is the same title key as the other 0130 panels, so each of their steps shows one
      // heading.
      setPanelTitle(getString("_isolate.BulkPower0130.title"));
      setText(getString("_isolate.PBBulkPower0130Isolate15.text"));
      setRadioButton1Title(getString("_isolate.PBBulkPower0130Isolate15.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0130Isolate15.selection2"));
   }
}
