package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * Shown when powering the managed system on or off failed with an exception: the text names the
 * error, the first button goes on, the second delays the service action.
 */
public class PBCommonPowerExceptionBean extends TextAndRadiobuttonGroupDataBean
{
   private final String m_strError;

   public PBCommonPowerExceptionBean(Throwable error)
   {
      // The message falls back to toString, and a null error to an empty string, so the stored
      // text is never null.
      m_strError = error == null ? "" : (error.getMessage() != null ? error.getMessage() : error.toString());
   }

   public void load()
   {
      super.load();
      // The map is created if absent. The error is put in before getString builds the text that
      // names it.
      m_dataMap = m_dataMap == null ? new HashMap() : m_dataMap;
      m_dataMap.put("error", m_strError);
      setText(getString("_common.PBCommonPowerException.text"));
      setButtongroupTitle(getString("_common.selectanaction.text"));
      setRadioButton1Title(getString("_common.PBCommonPowerException.selection1.text"));
      setRadioButton2Title(getString("_common.PBCommonPowerException.selection2.text"));
      hideHelpButton();
      hideCancelButton();
   }
}
