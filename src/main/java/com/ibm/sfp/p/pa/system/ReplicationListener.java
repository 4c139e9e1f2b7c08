package com.ibm.sfp.p.pa.system;

/**
 * Told when this console becomes or stops being the primary analysing console of a managed
 * system's power domain, so that data replication with the partner console can follow.
 */
public interface ReplicationListener
{
    /**
     * @param primary true when this console is now the primary console of the domain
     * @param partnerEntityID the partner console's id (its access list)
     * @param mtms the domain's key (the managed system's MTMS)
     * @return the listener's answer for the partner (its access list), or null
     */
    String replicationChanged(boolean primary, String partnerEntityID, String mtms);
}
