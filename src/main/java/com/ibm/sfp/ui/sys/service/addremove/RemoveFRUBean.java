/*
 * Supplies the remove-hardware flow's FRU bean. It names itself and its trace masks for tracing,
 * and it hands prepare off to the inherited one-argument prepare with the name
 * RemoveFRUSelectTypeBean. It also builds an ordered trace snapshot of its inherited state,
 * copying lists into new ArrayLists and arrays into new arrays so that later changes to the bean
 * don't alter the map.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.sfp.ui.sys.service.RVServiceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoveFRUBean
    extends RVServiceBean
    implements RemoveHardwareConstants
{
    // Constants
    // Bean name and trace mask constants
    private static final String BEAN_NAME = "RemoveFRUBean";

    /**
     * Redirection of trace symbolic constant.
     */
    private static final String TRACE_MASKT = "JRMFRBNT";

    /**
     * Redirection of trace symbolic constant.
     */
    private static final String TRACE_MASKF = "JRMFRBNF";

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

    @Override
    public void prepare()
    {
        // Unlike the add flow, only the next bean's name is passed, with no status list.
        prepare("RemoveFRUSelectTypeBean");
    }

    public Map traceObjectAttributes()
    {
        // LinkedHashMap keeps keys in insertion order, so the trace lists attributes in the order
        // they are put here. Null fields are recorded as null values.
        LinkedHashMap lhmAttr = new LinkedHashMap();

        // Attributes
        Object objAttr = selectedSystem;
        // The selected system and installed enclosures are stored as the field references
        // themselves, with no copy.
        lhmAttr.put("m_strSelectedSystem", objAttr);
        objAttr = m_strInstalledEnclosures;
        lhmAttr.put("m_strInstalledEnclosures", objAttr);
        // Reset before each array block, which assigns objAttr only for a non-null field;
        // otherwise the previous value would be recorded again.
        objAttr = null;
        if (m_astrUniqueInstalledEnclosureLocCodes != null)
        {
            objAttr = new String[m_astrUniqueInstalledEnclosureLocCodes.length];
            // The length check only skips arraycopy, so a zero-length field still yields an empty
            // array rather than null.
            if (m_astrUniqueInstalledEnclosureLocCodes.length > 0)
            {
                System.arraycopy(m_astrUniqueInstalledEnclosureLocCodes, 0, objAttr, 0,
                                 m_astrUniqueInstalledEnclosureLocCodes.length);
            }
        }
        lhmAttr.put("m_astrUniqueInstalledEnclosureLocCodes", objAttr);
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
        lhmAttr.put("m_astrUniqueInstalledEnclosureTypes", objAttr);
        objAttr = null;
        if (m_aiFRULocationTableSelection != null)
        {
            objAttr = new int[m_aiFRULocationTableSelection.length];
            if (m_aiFRULocationTableSelection.length > 0)
            {
                System.arraycopy(m_aiFRULocationTableSelection, 0, objAttr, 0, m_aiFRULocationTableSelection.length);
            }
        }
        // The value comes from the FRU location-table selection, although the key names a
        // description-table selection.
        lhmAttr.put("m_aiFRUDescriptionTableSelection", objAttr);
        objAttr = ((m_alFRULocationTableLocCode != null) ?
                                                         new ArrayList(m_alFRULocationTableLocCode) : null);
        lhmAttr.put("m_alFRULocationTableLocCode", objAttr);
        objAttr = null;
        if (m_aiFRULocationTableSelection != null)
        {
            objAttr = new int[m_aiFRULocationTableSelection.length];
            if (m_aiFRULocationTableSelection.length > 0)
            {
                System.arraycopy(m_aiFRULocationTableSelection, 0, objAttr, 0, m_aiFRULocationTableSelection.length);
            }
        }
        // The same key is put again with a fresh copy of the same array. LinkedHashMap replaces
        // the value but keeps the key's first position, so the map ends with one entry for it.
        lhmAttr.put("m_aiFRUDescriptionTableSelection", objAttr);
        objAttr = null;
        if (fruDescriptions != null)
        {
            objAttr = new String[fruDescriptions.length];
            if (fruDescriptions.length > 0)
            {
                System.arraycopy(fruDescriptions, 0, objAttr, 0, fruDescriptions.length);
            }
        }
        lhmAttr.put("fruDescriptions", objAttr);
        objAttr = null;
        if (m_aiFRUTableSelection != null)
        {
            objAttr = new int[m_aiFRUTableSelection.length];
            if (m_aiFRUTableSelection.length > 0)
            {
                System.arraycopy(m_aiFRUTableSelection, 0, objAttr, 0, m_aiFRUTableSelection.length);
            }
        }
        lhmAttr.put("m_aiFRUTableSelection", objAttr);
        objAttr = ((m_alPendingLocCodes != null) ?
                                                 new ArrayList(m_alPendingLocCodes) : null);
        lhmAttr.put("m_alPendingLocCodes", objAttr);
        objAttr = ((m_alPendingDescription != null) ?
                                                    new ArrayList(m_alPendingDescription) : null);
        lhmAttr.put("m_alPendingDescription", objAttr);
        objAttr = null;
        if (m_aiPendingActionsTableSelection != null)
        {
            objAttr = new int[m_aiPendingActionsTableSelection.length];
            if (m_aiPendingActionsTableSelection.length > 0)
            {
                System.arraycopy(m_aiPendingActionsTableSelection, 0, objAttr, 0, m_aiPendingActionsTableSelection.length);
            }
        }
        // The pending-actions selection is copied the same way, and the finished map is returned
        // to the caller.
        lhmAttr.put("m_aiPendingActionsTableSelection", objAttr);
        return lhmAttr;
    }

}
