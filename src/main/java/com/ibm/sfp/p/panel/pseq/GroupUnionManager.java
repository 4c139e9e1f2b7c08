package com.ibm.sfp.p.panel.pseq;

/**
 * Joins the group identifiers of one run before the engine runs them: identifiers that name the
 * same sequence may be merged into one, so that a shared sequence is shown once.
 */
public interface GroupUnionManager
{
    /**
     * @param identifiers the identifiers in run order
     * @return the identifiers to run, in run order
     */
    public GroupIdentifier[] union(GroupIdentifier[] identifiers) throws PsxmlException;
}
