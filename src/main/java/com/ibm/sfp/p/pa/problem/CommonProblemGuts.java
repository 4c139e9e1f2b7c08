package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * The contents of a problem as they travel with an attention (encoded by the persistence
 * manager) to the task that shows them: a CommonProblem re-created from its saved form, outside
 * the problem manager.
 */
public class CommonProblemGuts extends CommonProblem
{
    /**
     * Re-creates the problem from its saved form; a bad form throws PersistenceException.
     */
    public CommonProblemGuts(PersistentData data) throws PersistenceException
    {
        super(data);
    }
}
