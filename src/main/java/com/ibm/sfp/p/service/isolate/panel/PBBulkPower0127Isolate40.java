/*
 * Sets up a two-choice BulkPower0127 panel: after super.load() it sets the title, the question
 * text and both radio button labels from string keys.
 */
package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks whether reseating the battery cables cleared the fault.
 */
public class PBBulkPower0127Isolate40 extends TextAndRadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0127.title"));
      // The text and selection keys are prefixed with this class's name.
      setText(getString("_isolate.PBBulkPower0127Isolate40.text"));
      setRadioButton1Title(getString("_isolate.PBBulkPower0127Isolate40.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0127Isolate40.selection2"));
   }
}
