package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A problem reported by a managed platform that keeps a journal of what its reporters said about
 * it; in particular the event-manager (EMS) message that opened it: the message sequence number,
 * the location of the reporting part and its neighbours, and where the extended error data of the
 * message lies. It is kept in the problem data, so it is saved with the problem.
 */
public class JournaledProblem extends CommonProblem
{
    public JournaledProblem(String description)
    {
        super(description);
    }

    public JournaledProblem(PersistentData data) throws PersistenceException
    {
        super(data);
    }

    public JournaledProblem(Node xfProblem)
    {
        super(xfProblem);
    }

    public void setEMSSequenceNumber(long sequenceNumber)
    {
        // Stored as text, so it is kept in the problem's XML, which holds only values that have a
        // String constructor.
        getProblemData().add("pdc_EMS_SEQ_NUM", String.valueOf(sequenceNumber));
    }

    /** The summary carries the EMS sequence number, so that a repeated EMS open is seen as a duplicate. */
    public ProblemSummary createProblemSummary()
    {
        ProblemSummary summary = super.createProblemSummary();
        Object seq = getProblemData().get("pdc_EMS_SEQ_NUM");
        // A problem without a sequence number gives a summary without one.
        if (seq != null) {
            summary.setElement(ProblemSummary.ID_EMS_SEQ_NUM, seq.toString());
        }
        return summary;
    }

    public void setNeighborLocations(List locations)
    {
        // A copy of the list is stored, so later changes by the caller do not reach the problem;
        // null takes the key out.
        getProblemData().add("pdc_EMS_NEIGHBOR_LOCATIONS", (locations == null) ? null : new ArrayList(locations));
    }

    public void setLocalLocation(String location)
    {
        // As with the other setters, a null location takes the key out of the problem data.
        getProblemData().add("pdc_EMS_LOCAL_LOCATION", location);
    }

    public void setEMSEEDLogLocation(String location)
    {
        getProblemData().add("pdc_EMS_EED_LOCATION", location);
    }
}
