package com.ibm.sfp.p.service.eclipz.fru;

import com.ibm.sfp.p.panel.pseq.Context;

import java.util.Properties;

/**
 * Prepares a node (or a part of it) for a hot repair or upgrade: shows the operator what taking
 * the node away does to the platform, the partitions, memory and processors, and lets the
 * operator release the resources. The parameters are the location code, the selected system and
 * the FRU type.
 */
public interface PrepareForHotNodeRepairOrUpgradeInterface
{
    /**
     * Runs the preparation from a FRU procedure.
     *
     * @return 1 to go on with a hot repair, 0 to go on non-concurrently, any other value cancels
     */
    int fire(String[] parameters, boolean utilityMode, int fruType);

    /**
     * Runs the preparation from a scripted panel sequence, filling the table models the sequence
     * published in its context.
     *
     * @return name/value results for the sequence's properties
     */
    Properties jump(String[] parameters, boolean utilityMode, Context context);
}
