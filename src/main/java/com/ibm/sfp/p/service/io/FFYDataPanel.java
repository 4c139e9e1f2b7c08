package com.ibm.sfp.p.service.io;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

/**
 * Base of the data behind the sub-panels of the I/O service effect (platform, partitions, memory,
 * processors): the procedure's user data, the section headers and separators of the messages
 * (from the PIIoCMMessage bundle), and the naming of partitions in the messages.
 */
public class FFYDataPanel
{
    /**
     * The same bundle PrepareForHotNodeRepairOrUpgrade reads, so keys used by either class must
     * exist in it.
     */
    protected static final String BUNDLE = "com.ibm.sfp.p.service.io.res.PIIoCMMessage";

    /**
     * Headers and separators are resolved once, when the class is initialized, and with no
     * substitutions.
     */
    public static final String MESSAGE_HEADER = text("message.msg");
    public static final String RECOVERY_HEADER = text("recovery.msg");
    public static final String ADDITIONAL_DATA_HEADER = text("additionaldata.msg");
    public static final String SEPARATOR = text("separator");
    public static final String SHUTDOWN_SEPARATOR = text("separator.shutdown");
    public static final String INTERMEDIATE_SEPARATOR = text("separator.intermediate");
    public static final String OS400_ERROR_SEPARATOR = text("separator.os400.error");
    public static final String OS400_WARNING_SEPARATOR = text("separator.os400.warning");
    public static final String RPA_ERROR_SEPARATOR = text("separator.rpa.error");
    public static final String RPA_WARNING_SEPARATOR = text("separator.rpa.warning");
    public static final String VIO_WARNING_SEPARATOR = text("separator.vio.warning");

    /**
     * When null, convertPartitionID asks nothing and names partitions by number only.
     */
    protected Map userData = null;

    public FFYDataPanel()
    {
    }

    public FFYDataPanel(Map userData)
    {
        this.userData = userData;
    }

    private static String text(String key)
    {
        return RVUtility.getStrTableString(key, BUNDLE, null);
    }

    /**
     * @return how a partition is named in the messages: its host name and number when the
     *         partition is active and known, else its number only
     */
    protected String convertPartitionID(int partitionID)
    {
        String name = null;
        if (userData != null) {
            try {
                RVCommonUtilities utils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
                PartitionData[] partitions = utils.getActivePartitionData();
                // There is no break, so if several partitions share the ID, the last one wins. A
                // null array means no partitions.
                for (int i = 0; partitions != null && i < partitions.length; i++) {
                    // IDs are compared as decimal strings: 5 matches "5" but not "05".
                    if (String.valueOf(partitionID).equals(partitions[i].getLparID())) {
                        name = partitions[i].getHostName();
                    }
                }
            } catch (Exception e) {
                // A failed lookup only costs the host name; the number is still returned.
                PETrace.petrace(userData, "XRVPREPF", "FFYDataPanel.convertPartitionID: " + e);
            }
        }
        // An empty host name counts as unknown. For example, ID 3 with host "lp3" gives "lp3
        // (partition 3)", and with no host it gives "Partition 3".
        return (name == null || name.length() == 0)
            ? "Partition " + partitionID
            : name + " (partition " + partitionID + ")";
    }

    /**
     * Unboxing makes a null partitionID throw NullPointerException.
     */
    protected String convertPartitionID(Integer partitionID)
    {
        return convertPartitionID(partitionID.intValue());
    }
}
