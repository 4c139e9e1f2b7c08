/*
 * Supplies the add/install hardware flow with rows for a table of FRU locations and with a trace
 * snapshot of its state. getFRULocationTableRowAt reads three inherited lists that share the same
 * index: location codes, FRU types and occupancy status. It turns one index into a location-code
 * cell and a localized Yes/No/Unknown cell, each carrying a raw value as its user object. prepare
 * hands off to the inherited prepare with the name SelectFruTypeBean and the status list.
 * traceObjectAttributes copies the bean's lists and arrays into a map, so later changes to the
 * bean don't alter what gets traced.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.sfp.ui.sys.service.RVServiceBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddInstallFRUBean
    extends RVServiceBean
    implements AddInstallHardwareConstants
{
    private static final long serialVersionUID = -6281502590173224278L;
    // Constants
    // Bean name and trace mask constants
    private static final String BEAN_NAME = "AddInstallFRUBean";
    // Translatable labels
    private final String YES_LBL = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "YES_LBL", "Yes");
    private final String NO_LBL = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NO_LBL", "No");
    private final String UNKNOWN_LBL = HSCResourceBundleUtil.getMessage("SFPResourceBundle", "UNKNOWN_LBL",
                                                                        "Unknown");

    /**
     * Redirection of trace symbolic constant.
     */
    private static final String TRACE_MASKT = "JADFRBNT";

    /**
     * Redirection of trace symbolic constant.
     */
    private static final String TRACE_MASKF = "JADFRBNF";

    /**
     * The short name of the bean.
     */
    @Override
    public String getBeanShortName()
    {
        return BEAN_NAME;
    }

    /**
     * Return the trace mask string for debug trace from subclasses.
     */
    public String getTraceMaskT()
    {
        return TRACE_MASKT;
    }

    /**
     * Return the trace mask string for debug trace from subclasses.
     */
    public String getTraceMaskF()
    {
        return TRACE_MASKF;
    }

    /**
     * Return a row of two items: the location code of the FRU location and whether the slot is occupied.
     */
    @Override
    public ItemDescriptor[] getFRULocationTableRowAt(int index) throws IllegalUserDataException
    {
        // The entry trace is built only at trace level 1 or higher, so the StringBuffer work is
        // skipped when tracing is lower; the failure trace further down needs level 2.
        if (1 <= Trace.LEVEL)
        {
            StringBuffer sbMsg = new StringBuffer("-> " + getBeanShortName() + ".getLocationCodeTableRowAt(");
            sbMsg.append(index);
            sbMsg.append(")");
            Trace.trace(getTraceMaskT(), sbMsg.toString());
        }
        ItemDescriptor[] row;

        // Accepts index 0 to size-1 of the location-code list. m_alFRULocationTableLocCode,
        // m_alFruStatus and m_alFruTypes are read at the same index, so all three must be at least
        // that long. Example: with three location codes, index 2 builds a row, while index 3 or -1
        // takes the error branch.
        if ((m_alFRULocationTableLocCode != null) && (index >= 0) && (index <= (m_alFRULocationTableLocCode.size() - 1)))
        {
            row = new ItemDescriptor[2];
            String locCode = (String) m_alFRULocationTableLocCode.get(index);
            String occupied = (String) m_alFruStatus.get(index);
            String slotInfo = null;
            // The status match is exact and case-sensitive: "no" and "yes" map to the localized
            // labels, and any other value, such as "YES" or "n/a", shows Unknown.
            if (occupied.equals("no"))
            {
                slotInfo = NO_LBL;
            } else if (occupied.equals("yes"))
            {
                slotInfo = YES_LBL;
            } else
            {
                slotInfo = UNKNOWN_LBL;
            }
            // Cell names get the row index appended, e.g. locCode.2 and slot.2. The FRU type rides
            // on the location cell and the raw status string on the slot cell, so callers can
            // recover the unlocalized values from the row.
            row[0] = new ItemDescriptor("locCode." + String.valueOf(index), locCode);
            row[0].setUserObject(m_alFruTypes.get(index));
            row[1] = new ItemDescriptor("slot." + String.valueOf(index), slotInfo);
            row[1].setUserObject(occupied);
            if (1 <= Trace.LEVEL)
            {
                StringBuffer sbMsg = new StringBuffer("<- " + getBeanShortName() + ".getLocationCodeTableRowAt(");
                sbMsg.append(index);
                sbMsg.append(")::row=\"");
                sbMsg.append(locCode).append("\", \"").append(occupied).append("\"");
                Trace.trace(getTraceMaskT(), sbMsg.toString());
            }
        } else
        {
            // Index is outside of table structure bounds
            StringBuffer sbMsg = new StringBuffer("The input index=").append(index);
            sbMsg.append(" is outside the bounds of the ").append("FRULocationTable");
            sbMsg.append(" table ");
            // The upper bound in the message comes from the list size, e.g. "[0..2]" for three
            // entries, and a null list is reported as "[0..0]". The exception is thrown in both
            // cases, and the same message goes to the level-2 trace.
            if (m_alFRULocationTableLocCode != null)
            {
                sbMsg.append("[0..").append(m_alFRULocationTableLocCode.size() - 1).append("].");
            } else
            {
                sbMsg.append("[0..0].");
            }
            if (2 <= Trace.LEVEL)
            {
                Trace.trace(getTraceMaskF(), "-- " + sbMsg.toString() + "  Throwing IllegalUserDataException");
            }
            throw new IllegalUserDataException(sbMsg.toString());
        }
        return row;
    }

    @Override
    public void prepare()
    {
        // Delegates to the inherited two-argument prepare, passing the current status list as it
        // stands.
        prepare("SelectFruTypeBean", m_alFruStatus);
    }

    /**
     * Each list is copied into a new ArrayList and each array into a new array of the same length,
     * so the map holds a snapshot rather than live fields. Null fields are stored as null values,
     * and HashMap gives the trace no fixed key order.
     */
    public Map traceObjectAttributes()
    {
        HashMap hmAttr = new HashMap();

        hmAttr.put("beanName", super.getBeanName());

        // * Instance variables
        Object objAttr = ((m_alInstalledLocCodes != null) ?
                                                          new ArrayList(m_alInstalledLocCodes) : null);
        hmAttr.put("m_alInstalledLocCodes", objAttr);
        objAttr = ((m_alInstalledStatus != null) ?
                                                 new ArrayList(m_alInstalledStatus) : null);
        hmAttr.put("m_alInstalledStatus", objAttr);
        // objAttr is reset before each array block because that block assigns it only when the
        // field is non-null. Without the reset, a null field would be recorded with the previous
        // field's copy.
        objAttr = null;
        if (m_astrUniqueInstalledEnclosureLocCodes != null)
        {
            objAttr = new String[m_astrUniqueInstalledEnclosureLocCodes.length];
            if (m_astrUniqueInstalledEnclosureLocCodes.length > 0)
            {
                System.arraycopy(m_astrUniqueInstalledEnclosureLocCodes, 0, objAttr, 0,
                                 m_astrUniqueInstalledEnclosureLocCodes.length);
            }
        }
        hmAttr.put("m_astrUniqueInstalledEnclosureLocCodes", objAttr);
        objAttr = null;
        if (m_astrUniqueInstalledEnclosureTypes != null)
        {
            objAttr = new String[m_astrUniqueInstalledEnclosureTypes.length];
            if (m_astrUniqueInstalledEnclosureTypes.length > 0)
            {
                System.arraycopy(m_astrUniqueInstalledEnclosureTypes, 0, objAttr, 0,
                                 m_astrUniqueInstalledEnclosureTypes.length);
            }
        }
        hmAttr.put("m_astrUniqueInstalledEnclosureTypes", objAttr);
        objAttr = null;
        // The installed-enclosures value is stored as the field's own reference, not copied.
        hmAttr.put("m_strInstalledEnclosures", m_strInstalledEnclosures);
        objAttr = ((m_alFRULocationTableLocCode != null) ?
                                                         new ArrayList(m_alFRULocationTableLocCode) : null);
        hmAttr.put("m_alFRULocationTableLocCode", objAttr);
        objAttr = ((m_alFruTypes != null) ?
                                          new ArrayList(m_alFruTypes) : null);
        hmAttr.put("m_alFruTypes", objAttr);
        objAttr = ((m_alFruStatus != null) ?
                                           new ArrayList(m_alFruStatus) : null);
        hmAttr.put("m_alFruStatus", objAttr);
        objAttr = null;
        if (fruDescriptions != null)
        {
            objAttr = new String[fruDescriptions.length];
            System.arraycopy(fruDescriptions, 0, objAttr, 0, fruDescriptions.length);
        }
        hmAttr.put("fruDescriptions", objAttr);
        objAttr = null;
        if (m_aiFRUTableSelection != null)
        {
            objAttr = new int[m_aiFRUTableSelection.length];
            System.arraycopy(m_aiFRUTableSelection, 0, objAttr, 0, m_aiFRUTableSelection.length);
        }
        // Two selection arrays are stored under keys that differ from their field names:
        // m_iFRUTableSelection here, and m_iLocationCodeTableSelection for
        // m_aiFRULocationTableSelection below.
        hmAttr.put("m_iFRUTableSelection", objAttr);
        objAttr = ((m_alPendingLocCodes != null) ?
                                                 new ArrayList(m_alPendingLocCodes) : null);
        hmAttr.put("m_alPendingLocCodes", objAttr);
        objAttr = ((m_alPendingDescription != null) ?
                                                    new ArrayList(m_alPendingDescription) : null);
        hmAttr.put("m_alPendingDescription", objAttr);
        objAttr = null;
        if (m_aiPendingActionsTableSelection != null)
        {
            objAttr = new int[m_aiPendingActionsTableSelection.length];
            System.arraycopy(m_aiPendingActionsTableSelection, 0, objAttr, 0, m_aiPendingActionsTableSelection.length);
        }
        hmAttr.put("m_aiPendingActionsTableSelection", objAttr);
        objAttr = null;
        if (m_aiFRULocationTableSelection != null)
        {
            objAttr = new int[m_aiFRULocationTableSelection.length];
            System.arraycopy(m_aiFRULocationTableSelection, 0, objAttr, 0, m_aiFRULocationTableSelection.length);
        }
        hmAttr.put("m_iLocationCodeTableSelection", objAttr);
        return hmAttr;
    }

}
