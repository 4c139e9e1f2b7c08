package com.ibm.sfp.p.service.io;

import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.PrepareForHotNodeRepairOrUpgradeInterface;
import com.ibm.sfp.p.service.io.panel.PBHotNodeRepairOrUpgradeSelect;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Works out what a hot (concurrent) repair or upgrade of a node (a CEC drawer or book) would do:
 * the hypervisor is asked for the service effect of the node's power domain (platform table),
 * and every running partition is listed, since its work on the node has to move or stop
 * (partition table). fire() shows the result and returns the user's choice; jump() hands the
 * tables to a graphical procedure through its context.
 */
public class PrepareForHotNodeRepairOrUpgrade implements PrepareForHotNodeRepairOrUpgradeInterface
{
    private static final String TRACE_MASKF = "XRVPREPF";
    private static final String BUNDLE = "com.ibm.sfp.p.service.io.res.PIIoCMMessage";

    /** fire() result: repair the node hot (concurrently). */
    public static final int HOT = 1;
    /** fire() result: repair the node with the system powered off. */
    public static final int NON_CONCURRENT = 0;
    /** fire() result: the user delays the service action. */
    public static final int DELAY = 2;

    /**
     * fire() needs a GenericGui under "DISPLAY_HANDLE" here.
     */
    private Map userData;

    /**
     * Cleared and refilled by each analyze() and read right after, so calls on one instance must
     * not overlap.
     */
    private final List platform = new ArrayList();
    private final List partitions = new ArrayList();

    public PrepareForHotNodeRepairOrUpgrade()
    {
        // With empty user data, fire() finds no display and returns DELAY, except in utility mode.
        this(new HashMap());
    }

    public PrepareForHotNodeRepairOrUpgrade(Map userData)
    {
        this.userData = userData;
    }

    /**
     * @param parameters 0: location code of the node, 1: name of the system
     * @return HOT, NON_CONCURRENT or DELAY as the user chose; NON_CONCURRENT without asking in
     *         utility mode (no hypervisor runs, so nothing can be repaired hot)
     */
    public int fire(String[] parameters, boolean utilityMode, int fruType)
    {
        if (utilityMode)
            return NON_CONCURRENT;
        // parameters[0] is required; a null or empty array throws before any panel is shown.
        analyze(parameters[0]);
        Map subs = new HashMap();
        subs.put("location", parameters[0]);
        subs.put("errors", String.valueOf(countErrors(platform) + countErrors(partitions)));
        // Every row that is not ERROR counts as a warning, INFO included. For example, 3 rows with
        // 1 ERROR give errors 1 and warnings 2.
        subs.put("warnings", String.valueOf(platform.size() + partitions.size()
            - countErrors(platform) - countErrors(partitions)));
        subs.put("details", details());
        PBHotNodeRepairOrUpgradeSelect bean = new PBHotNodeRepairOrUpgradeSelect(subs);
        try {
            GenericGui gui = (GenericGui) userData.get("DISPLAY_HANDLE");
            bean = (PBHotNodeRepairOrUpgradeSelect) gui.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
                bean.getTemplateName(), bean, userData);
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKF, "PrepareForHotNodeRepairOrUpgrade.fire: panel failed: " + e);
            // A panel that cannot be shown delays the action instead of choosing a repair mode.
            return DELAY;
        }
        if (bean.isFirstRadioButtonSelected())
            return HOT;
        if (bean.isSecondRadioButtonSelected())
            return NON_CONCURRENT;
        // Neither of the first two buttons selected means delay.
        return DELAY;
    }

    /**
     * Puts the platform and partition tables into the context's "dseTableModelArray" (platform,
     * partition, memory, processor) and returns the error counts as "(n)" under platformErrors,
     * partitionErrors, memoryErrors and processorErrors.
     */
    public Properties jump(String[] parameters, boolean utilityMode, Context context)
    {
        Properties props = new Properties();
        // In utility mode the tables stay as the last analyze() left them, which is empty on a new
        // instance.
        if (!utilityMode)
            analyze(parameters[0]);
        // The order is fixed: platform, partition, memory, processor. The last two are always
        // empty here, matching the "(0)" counts below.
        FFYTableDataModel[] tables = {
            new FFYTableDataModel(toArray(platform)),
            new FFYTableDataModel(toArray(partitions)),
            new FFYTableDataModel(new FFYTableData[0]),
            new FFYTableDataModel(new FFYTableData[0]) };
        if (context != null) {
            // Other entries of an existing meta map are kept; meta that is not a Map is replaced
            // by a new map.
            Map meta = (context.getMeta() instanceof Map) ? (Map) context.getMeta() : new HashMap();
            meta.put("dseTableModelArray", tables);
            context.setMeta(meta);
        }
        props.setProperty("platformErrors", "(" + countErrors(platform) + ")");
        props.setProperty("partitionErrors", "(" + countErrors(partitions) + ")");
        props.setProperty("memoryErrors", "(0)");
        props.setProperty("processorErrors", "(0)");
        return props;
    }

    private void analyze(String location)
    {
        // Clearing first keeps repeated calls from piling up rows.
        platform.clear();
        partitions.clear();
        try {
            PowerHypervisor phyp = RVInterfaceUtils.getPHYPInterface(userData);
            // Only a failure adds a platform row, carrying the exception's message, or "null" when
            // it has none.
            phyp.displayServiceEffect(location);
        } catch (Exception e) {
            platform.add(new FFYTableData(text("hotnode.platform.severity", null), text("hotnode.platform.mnemonic", null),
                text("hotnode.platform.action", null), String.valueOf(e.getMessage())));
        }
        try {
            RVCommonUtilities utils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            PartitionData[] active = utils.getActivePartitionData();
            for (int i = 0; active != null && i < active.length; i++) {
                Map subs = new HashMap();
                // Named by host name and LPAR ID, as in "lp3 (3)"; every active partition gets one
                // row.
                subs.put("partitionname", active[i].getHostName() + " (" + active[i].getLparID() + ")");
                partitions.add(new FFYTableData(text("hotnode.partition.severity", subs), text("hotnode.partition.mnemonic", subs),
                    text("hotnode.partition.action", subs), text("hotnode.partition.msg", subs)));
            }
        } catch (Exception e) {
            // A failed read keeps the partition rows added before the failure.
            PETrace.petrace(userData, TRACE_MASKF, "PrepareForHotNodeRepairOrUpgrade: partitions not read: " + e);
        }
    }

    private static String text(String key, Map subs)
    {
        return RVUtility.getStrTableString(key, BUNDLE, subs);
    }

    private static int countErrors(List rows)
    {
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            // Exact, case-sensitive match on the severity text from the bundle; any other text
            // does not count as an error.
            if ("ERROR".equals(((FFYTableData) rows.get(i)).getSeverity()))
                n++;
        }
        return n;
    }

    private String details()
    {
        StringBuffer sb = new StringBuffer();
        List all = new ArrayList(platform);
        all.addAll(partitions);
        for (int i = 0; i < all.size(); i++) {
            FFYTableData row = (FFYTableData) all.get(i);
            // One line per row, platform rows first: "SEVERITY: MNEMONIC - message action".
            sb.append(row.getSeverity()).append(": ").append(row.getMnemonic()).append(" - ")
              .append(row.getMessage()).append(' ').append(row.getAction()).append('\n');
        }
        return sb.toString();
    }

    private static FFYTableData[] toArray(List rows)
    {
        return (FFYTableData[]) rows.toArray(new FFYTableData[rows.size()]);
    }
}
