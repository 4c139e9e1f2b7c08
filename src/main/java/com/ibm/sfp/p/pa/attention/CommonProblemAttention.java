package com.ibm.sfp.p.pa.attention;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.CommonProblemGuts;

import java.io.Serializable;

/**
 * The attention raised against a managed object when problem analysis opens a problem for it.
 * It carries the problem (the problem itself on this console, and its encoded contents in the
 * user data, so that a console that only has the attention can still show it) and is shown by
 * the primary problem analysis task.
 */
public class CommonProblemAttention extends Attention
{
    private static final String TRACE_MASKF = "XPACPATF";

    private static final String DETAILS_TASKLET_NAME = "com.ibm.sfp.p.pa.tasks.spi.PrimaryProblemAnalysisServerTasklet";

    /**
     * The problem is transient and is not kept in the persistent data. It is only present on the
     * console that called setProblem, and elsewhere getProblem returns null.
     */
    private transient CommonProblem problem = null;
    private String problemUUID = null;

    /**
     * The encoded contents of a problem (PersistenceManager.encode of a CommonProblemGuts) and the
     * class of the problem they came from.
     */
    public static class CommonProblemAttentionWrapper implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private byte[] data;
        private String name;

        public CommonProblemAttentionWrapper(byte[] data, String name)
        {
            this.data = data;
            this.name = name;
        }

        public byte[] getData()
        {
            return data;
        }

        public String getName()
        {
            return name;
        }
    }

    /**
     * The persistent form is the parent Attention's data wrapped together with the problem's
     * unique key.
     */
    private static class CommonProblemAttentionPersistentData implements PersistentData
    {
        private static final long serialVersionUID = 1L;
        public PersistentData parentData = null;
        public String problemUUID = null;
    }

    public CommonProblemAttention(ObjectId moID, LocalizableText text)
    {
        super(moID, text);
    }

    /**
     * Restoring brings back only the unique key; the problem stays null. The data must be a
     * CommonProblemAttentionPersistentData, or the cast fails.
     */
    public CommonProblemAttention(PersistentData persistentData, String key) throws PersistenceException
    {
        super(((CommonProblemAttentionPersistentData) persistentData).parentData, key);
        problemUUID = ((CommonProblemAttentionPersistentData) persistentData).problemUUID;
    }

    public PersistentData getPersistentData()
    {
        CommonProblemAttentionPersistentData pd = new CommonProblemAttentionPersistentData();
        // The parent's data is nested so that the restoring constructor can hand it to Attention
        // unchanged.
        pd.parentData = super.getPersistentData();
        pd.problemUUID = problemUUID;
        return pd;
    }

    public String getAttentionDetailsClassName()
    {
        return DETAILS_TASKLET_NAME;
    }

    /** Sets the problem and puts its encoded contents into the user data. */
    public void setProblem(CommonProblem theProblem)
    {
        problem = theProblem;
        // The unique key is set before encoding, so it stays set even when encoding fails and the
        // user data is cleared.
        problemUUID = (theProblem == null) ? null : theProblem.getUniqueKey();
        if (theProblem == null)
        {
            setUserData(null);
            return;
        }
        try
        {
            CommonProblemGuts guts = new CommonProblemGuts(theProblem.getPersistentData());
            // The class name is stored beside the encoded contents so that a reader can tell which
            // CommonProblem class they came from.
            setUserData(new CommonProblemAttentionWrapper(PersistenceManager.encode(guts), theProblem.getClass().getName()));
        }
        catch (PersistenceException e)
        {
            // If encoding fails, the attention keeps its problem and unique key but has no user
            // data.
            Trace.trace(TRACE_MASKF, e);
            setUserData(null);
        }
    }

    /** The problem, when this console holds it (else null: use the user data). */
    public CommonProblem getProblem()
    {
        return problem;
    }

    public String getProblemUUID()
    {
        return problemUUID;
    }
}
