/*
 * Runs an array of group members as a chain of engines from the factory, moving forward on each
 * normal end and back on BACK_COMPLETE. execute() drives it: for each step it builds an engine,
 * gives it the group's listeners, any pending child resume data and the member's meta, then runs
 * it while holding it in current so that terminate() and getContext() can reach it.
 * setResumeData() has to come before execute() to restart at a member; reset() clears that, the
 * status and the terminate flag.
 */
package com.ibm.sfp.p.panel.pseq.impl;

import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.panel.pseq.EngineListener;
import com.ibm.sfp.p.panel.pseq.GroupIdentifier;
import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the sequences of a group one after the other, each in its own single engine whose context
 * meta is the identifier's meta. A sequence that ends with BACK_COMPLETE goes back to the one
 * before it (or ends the group with BACK_COMPLETE from the first); a suspend suspends the group,
 * and the resume data ("index:child data") resumes it at that sequence.
 */
public class PsxmlGroupEngineImpl implements PsxmlEngine
{
    private static final String TRACE_MASKF = "XPQGengF";

    private PseqTrace trace;
    private GroupIdentifier[] identifiers;
    private PsxmlEngineFactory factory;
    /**
     * Listeners are added again to each member engine when it is built, so removing one here
     * affects only engines built after that.
     */
    private List listeners = new ArrayList();
    private PsxmlEngine current;
    private PsxmlEngine effectiveEngine;
    private String completeStatus = null;
    private int resumeIndex = 0;
    private String resumeChildData = null;
    private boolean terminated = false;

    public PsxmlGroupEngineImpl(PseqTrace trace, GroupIdentifier[] identifiers, PsxmlEngineFactory factory)
    {
        this.trace = trace;
        this.identifiers = identifiers;
        this.factory = factory;
    }

    public void execute() throws PsxmlException, SuspendException
    {
        // Starts from the resume point; an empty identifiers array skips the loop and ends with
        // COMPLETE at once.
        int index = resumeIndex;
        String childData = resumeChildData;
        completeStatus = "RUNNING";
        // terminated is checked before each member starts. A negative resume index, such as from
        // data "-1:x", skips the loop just as an index past the end does.
        while (!terminated && index >= 0 && index < identifiers.length) {
            GroupIdentifier gid = identifiers[index];
            trace.info(TRACE_MASKF, "group member " + index + ": " + gid);
            PsxmlEngine engine = factory.getEngine(gid.getSequenceResource(), gid.getProperties());
            for (int i = 0; i < listeners.size(); i++) {
                engine.addListener((EngineListener) listeners.get(i));
            }
            // Only the first member run gets the resume data; clearing it makes later members,
            // including ones reached by going back, start fresh.
            if (childData != null) {
                engine.setResumeData(childData);
                childData = null;
            }
            engine.getContext().setMeta(gid.getMeta());
            current = engine;
            try {
                engine.execute();
            } catch (SuspendException e) {
                completeStatus = "SUSPENDED";
                // Wraps the member's data with its index, e.g. member 2 suspending with data D
                // gives "2:D" and with null gives "2:", the form setResumeData() splits again.
                throw new SuspendException(e.getMessage(), gid.getSequenceResource(),
                        index + ":" + (e.getSuspendData() == null ? "" : e.getSuspendData()));
            } catch (PsxmlException e) {
                completeStatus = "THROWABLE";
                throw e;
            } finally {
                current = null;
            }
            // With three members: BACK_COMPLETE from member 1 runs member 0 again, BACK_COMPLETE
            // from member 0 ends the group with that status, and any other end moves on, so
            // leaving past member 2 gives COMPLETE.
            if ("BACK_COMPLETE".equals(engine.getCompleteStatus())) {
                if (index == 0) {
                    completeStatus = "BACK_COMPLETE";
                    return;
                }
                index--;
            } else {
                index++;
            }
        }
        completeStatus = "COMPLETE";
    }

    /** The context of the sequence running now, else of the first one. */
    public Context getContext() throws PsxmlException
    {
        // Outside execute() this asks the factory for an engine for member 0 and sets its meta; an
        // empty identifiers array throws ArrayIndexOutOfBoundsException here.
        PsxmlEngine engine = current;
        if (engine == null) {
            engine = factory.getEngine(identifiers[0].getSequenceResource(), identifiers[0].getProperties());
            engine.getContext().setMeta(identifiers[0].getMeta());
        }
        return engine.getContext();
    }

    public String getCompleteStatus()
    {
        return completeStatus;
    }

    public void setResumeData(String data)
    {
        if (data == null || data.length() == 0) {
            resumeIndex = 0;
            resumeChildData = null;
            return;
        }
        // Splits at the first colon: "3:abc" gives member 3 with child data "abc", "3:" and "3"
        // give member 3 with none, and a non-numeric index throws NumberFormatException.
        int colon = data.indexOf(':');
        resumeIndex = Integer.parseInt(colon < 0 ? data : data.substring(0, colon));
        resumeChildData = (colon < 0 || colon == data.length() - 1) ? null : data.substring(colon + 1);
    }

    public void terminate()
    {
        terminated = true;
        PsxmlEngine engine = current;
        if (engine != null) {
            engine.terminate();
        }
    }

    public void reset()
    {
        terminated = false;
        completeStatus = null;
        resumeIndex = 0;
        resumeChildData = null;
    }

    public void addListener(EngineListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(EngineListener listener)
    {
        listeners.remove(listener);
    }

    public PsxmlEngine getEffectiveEngine()
    {
        return effectiveEngine == null ? this : effectiveEngine.getEffectiveEngine();
    }

    public void setEffectiveEngine(PsxmlEngine effectiveEngine)
    {
        this.effectiveEngine = effectiveEngine;
    }
}
