/*
 * Names a service bean and its trace masks, and builds a snapshot of the bean's state for tracing.
 * traceObjectAttributes reads fields this class does not declare, such as the selected system,
 * enclosure lists, FRU table selections and pending actions. It copies each array or list into a
 * LinkedHashMap keyed by a field-style label. The getters and prepare only hand fixed strings
 * onward, and the class declares no instance fields of its own.
 */
package com.ibm.sfp.ui.sys.service.replace;

import com.ibm.sfp.ui.sys.service.RVServiceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReplaceFRUBean extends RVServiceBean implements ReplaceHardwareConstants {

  /***Define the Trace Names***/
  private static final String BEAN_NAME   = "ReplaceFRUBean";
  
  private static final String TRACE_MASKF = "JRPFRBNF";
  /**
   * These constants are what getTraceMaskF and getTraceMaskT return, so trace output for this bean
   * uses its own masks.
   */
  private static final String TRACE_MASKT = "JRPFRBNT";

  public String getBeanShortName(){
    return BEAN_NAME;
  }

  public String getTraceMaskT() {
    return TRACE_MASKT;
  }

  public String getTraceMaskF() {
    return TRACE_MASKF;
  }

  /**
   * Delegates to the one-argument prepare with a fixed bean name, so every call prepares under
   * that same name whatever the caller.
   */
  public void prepare() {
    this.prepare("ReplaceFRUSelectTypeBean");
  }

  /**
   * The LinkedHashMap keeps insertion order, so the trace lists entries in the order they are put
   * below. Arrays and lists are copied rather than stored, so later changes to the bean's fields
   * do not alter a map already handed out. A null field stays null in the map.
   */
  public Map traceObjectAttributes() {
    LinkedHashMap lhmAttr = new LinkedHashMap();
    Object objAttr = null;

    objAttr = selectedSystem;
    lhmAttr.put("m_strSelectedSystem", objAttr);

    objAttr = m_strInstalledEnclosures;
    lhmAttr.put("m_strInstalledEnclosures", objAttr);

    // Reset to null so that a null source array leaves this entry null, instead of repeating the
    // previous attribute's value.
    objAttr = null;
    if (m_astrUniqueInstalledEnclosureLocCodes != null){
      objAttr = new String[m_astrUniqueInstalledEnclosureLocCodes.length];
      // A zero-length source yields an empty copy, and arraycopy is skipped because there is
      // nothing to move.
      if (m_astrUniqueInstalledEnclosureLocCodes.length > 0){
        System.arraycopy(m_astrUniqueInstalledEnclosureLocCodes, 0, objAttr, 0, m_astrUniqueInstalledEnclosureLocCodes.length);
      }
    }
    lhmAttr.put("m_astrUniqueInstalledEnclosureLocCodes", objAttr);

    objAttr = null;
    if (m_astrUniqueInstalledEnclosureTypes != null){
      objAttr = new String[m_astrUniqueInstalledEnclosureTypes.length];
      if (m_astrUniqueInstalledEnclosureTypes.length > 0){
        System.arraycopy(m_astrUniqueInstalledEnclosureTypes, 0, objAttr, 0, m_astrUniqueInstalledEnclosureTypes.length);
      }
    }
    lhmAttr.put("m_astrUniqueInstalledEnclosureTypes", objAttr);

    objAttr = null;
    if (m_aiFRULocationTableSelection != null){
      objAttr = new int[m_aiFRULocationTableSelection.length];
      if (m_aiFRULocationTableSelection.length > 0){
        System.arraycopy(m_aiFRULocationTableSelection, 0, objAttr, 0, m_aiFRULocationTableSelection.length);
      }
    }
    lhmAttr.put("m_aiFRUDescriptionTableSelection",objAttr);

    objAttr = null;
    // The ArrayList copy constructor gives a new list holding the same element references; the
    // elements themselves are not cloned.
    objAttr = m_alFRULocationTableLocCode != null ? new ArrayList(m_alFRULocationTableLocCode) : null;
    lhmAttr.put("m_alFRULocationTableLocCode", objAttr);

    objAttr = null;
    if (m_aiFRULocationTableSelection != null){
      objAttr = new int[m_aiFRULocationTableSelection.length];
      if (m_aiFRULocationTableSelection.length > 0){
        System.arraycopy(m_aiFRULocationTableSelection, 0, objAttr, 0, m_aiFRULocationTableSelection.length);
      }
    }
    lhmAttr.put("m_aiFRUDescriptionTableSelection",objAttr);
    
    objAttr = null;
    if (fruDescriptions != null){
      objAttr = new String[fruDescriptions.length];
      if (fruDescriptions.length > 0){
        System.arraycopy(fruDescriptions, 0, objAttr, 0, fruDescriptions.length);
      }
    }
    lhmAttr.put("m_astrFruTableDescription", objAttr);

    objAttr = null;
    if (m_aiFRUTableSelection != null){
      objAttr = new int[m_aiFRUTableSelection.length];
      if (m_aiFRUTableSelection.length > 0){
        System.arraycopy(m_aiFRUTableSelection, 0, objAttr, 0, m_aiFRUTableSelection.length);
      }
    }
    lhmAttr.put("m_aiFRUTableSelection",objAttr);

    objAttr = null;
    objAttr = m_alPendingLocCodes != null ? new ArrayList(m_alPendingLocCodes) : null;
    lhmAttr.put("m_alPendingLocCodes", objAttr);

    objAttr = null;
    objAttr = m_alPendingDescription != null ? new ArrayList(m_alPendingDescription) : null;
    lhmAttr.put("m_alPendingDescription", objAttr);

    objAttr = null;
    if (m_aiPendingActionsTableSelection != null){
      objAttr = new int[m_aiPendingActionsTableSelection.length];
      if (m_aiPendingActionsTableSelection.length > 0){
        System.arraycopy(m_aiPendingActionsTableSelection, 0, objAttr, 0, m_aiPendingActionsTableSelection.length);
      }
    }
    lhmAttr.put("m_aiPendingActionsTableSelection",objAttr);

    return lhmAttr;
  }

}
