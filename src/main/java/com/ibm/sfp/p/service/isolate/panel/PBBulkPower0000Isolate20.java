package com.ibm.sfp.p.service.isolate.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Asks for the state of the cable: good, unplugged or damaged.
 */
public class PBBulkPower0000Isolate20 extends TextAnd3RadiobuttonGroupDataBean
{
   static final long serialVersionUID = 1L;

   /** true when the cable feeds a bulk power fan: the panel then says so */
   private final boolean m_bFanCable;

   /**
    * The fan flag is fixed for the life of the panel and only picks the text key.
    */
   public PBBulkPower0000Isolate20(boolean bFanCable)
   {
      m_bFanCable = bFanCable;
   }

   public void load()
   {
      super.load();
      setPanelTitle(getString("_isolate.BulkPower0000.title"));
      // When bFanCable is true, the fan text is used. When it is false, the general cable text is
      // used. Both share the same three choice titles.
      setText(getString(m_bFanCable ? "_isolate.PBBulkPower0000Isolate20.fan.text" : "_isolate.PBBulkPower0000Isolate20.text"));
      // The three cable states map to buttons 1 to 3 in this order, and the next step depends on
      // which position is selected.
      setRadioButton1Title(getString("_isolate.PBBulkPower0000Isolate20.selection1"));
      setRadioButton2Title(getString("_isolate.PBBulkPower0000Isolate20.selection2"));
      setRadioButton3Title(getString("_isolate.PBBulkPower0000Isolate20.selection3"));
   }
}
