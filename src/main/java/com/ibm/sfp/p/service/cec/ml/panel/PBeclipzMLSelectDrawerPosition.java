package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml.MLDrawerPosition;
import com.ibm.sfp.p.service.panel.TextAnd4RadiobuttonGroupDataBean;

import java.util.HashMap;

/**
 * Asks the user which drawer position of the system the drawer with the part is in when the
 * system cannot tell: one radio button per drawer of the system, at most four.
 */
public class PBeclipzMLSelectDrawerPosition extends TextAnd4RadiobuttonGroupDataBean
{
   /**
    * The order maps button index to drawer position: index 0 is position 1.
    */
   private static final String[] BUTTONS = { "RadioButton1", "RadioButton2", "RadioButton3", "RadioButton4" };

   private final int     m_iNumDrawers;
   private final String  m_strSerialNumber;
   private final boolean m_bGXAdapter;

   /**
    * @param numDrawers   the number of drawers of the system (1 to 4)
    * @param serialNumber the serial number of the drawer whose position is asked
    */
   public PBeclipzMLSelectDrawerPosition(int numDrawers, String serialNumber)
   {
      this(numDrawers, serialNumber, false);
   }

   /**
    * @param gxAdapter true when the part is a GX adapter, so the text asks for the drawer that
    *                  holds the adapter
    */
   public PBeclipzMLSelectDrawerPosition(int numDrawers, String serialNumber, boolean gxAdapter)
   {
      // Clamps to 1..4, the number of buttons: 0 or -1 gives 1, 6 gives 4, 3 stays 3.
      m_iNumDrawers = Math.max(1, Math.min(numDrawers, BUTTONS.length));
      m_strSerialNumber = serialNumber;
      m_bGXAdapter = gxAdapter;
   }

   public void load()
   {
      super.load();
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("serialNumber", m_strSerialNumber);
      m_dataMap.put("numDrawers", String.valueOf(m_iNumDrawers));
      setText(getString(m_bGXAdapter ? "_common.PBeclipzMLSelectDrawerPosition.gx.text"
                                     : "_common.PBeclipzMLSelectDrawerPosition.text"));
      setButtongroupTitle(getString("_common.PBeclipzMLSelectDrawerPosition.title.text"));
      setRadioButton1Title(getString("_common.PBeclipzMLSelectDrawerPosition.drawer1.text"));
      setRadioButton2Title(getString("_common.PBeclipzMLSelectDrawerPosition.drawer2.text"));
      setRadioButton3Title(getString("_common.PBeclipzMLSelectDrawerPosition.drawer3.text"));
      setRadioButton4Title(getString("_common.PBeclipzMLSelectDrawerPosition.drawer4.text"));
      // Hides the buttons past the drawer count; with 2 drawers, RadioButton3 and RadioButton4 are
      // hidden.
      for (int i = m_iNumDrawers; i < BUTTONS.length; i++)
         hideControl(BUTTONS[i]);
      hideHelpButton();
      hideCancelButton();
   }

   /**
    * @return the position the user selected (DRAWER1 for the first button)
    */
   public MLDrawerPosition getSelectedDrawer()
   {
      // Only the first selected name counts; a null or empty selection gives UNKNOWN.
      String selected = (m_astrButtongroupSelection == null || m_astrButtongroupSelection.length == 0)
                        ? null : m_astrButtongroupSelection[0];
      // Only visible buttons are matched, case-insensitively. "radiobutton2" gives
      // MLDrawerPosition.valueOf(2); a hidden button's name gives UNKNOWN.
      for (int i = 0; i < m_iNumDrawers; i++) {
         if (BUTTONS[i].equalsIgnoreCase(selected))
            return MLDrawerPosition.valueOf(i + 1);
      }
      return MLDrawerPosition.UNKNOWN;
   }
}
