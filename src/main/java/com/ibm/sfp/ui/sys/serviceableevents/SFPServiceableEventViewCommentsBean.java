/*
 * Builds the read-only text shown for the comments recorded on one journaled problem. The
 * constructor looks the problem up by key through SelectServiceableEvent and keeps its comment
 * list. prepare, run before the panel is shown, turns that list into one string and stores it with
 * setComments, which the panel reads back through getComments. load, save and verifyChanges do
 * nothing, so the text is never written back to the problem.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.util.CeComment;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class SFPServiceableEventViewCommentsBean extends SFPBean {

    private String m_sComments;
    /**
     * Comment list captured once in the constructor and possibly null; prepare formats this
     * snapshot and never reloads the problem.
     */
    private List comments;
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";
    private String problemKey = null;
    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventViewCommentsAuiml";
    public static final String PANEL_NAME = "SFPServiceableEventViewComments";

    /**
     * SFPServiceableEventViewCommentsBean constructor.
     *
     * @param problemKey problem key
     * @param createFlag boolean passed on to SFPBean
     * @param requestedAuthority boolean Whether the user can make changes
     * @exception com.ibm.sfp.ui.sys.serviceableevents.SFPException Thrown when
     * the bean cannot be created
     */
    public SFPServiceableEventViewCommentsBean(String problemKey, boolean createFlag,
            boolean requestedAuthority) throws SFPException {
        super(createFlag, requestedAuthority);
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventViewCommentsBean.c-tor() problem key is " + problemKey);
        this.problemKey = problemKey;

        JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);
        comments = problem.getCeComments();


        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventViewCommentsBean.c-tor()");
    }

    /**
     * @return java.lang.String
     */
    public String getProblemKey() {
        return problemKey;
    }

    public String getComments() {
        return m_sComments;
    }

    public void setComments(String comments) throws IllegalUserDataException {
        m_sComments = comments;
    }

    @Override
    public void load() {
    }

    @Override
    public Capabilities getCapabilities() {
        return null;
    }

    @Override
    public void verifyChanges() throws IllegalUserDataException {
    }

    @Override
    public void save() {
    }

    @Override
    public void prepare() {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventViewCommentsBean.prepare()");

        // A null list is treated as empty, which yields an empty comments string.
        int numComments = (comments == null ? 0 : comments.size());
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventViewCommentsBean.prepare() adding " + numComments + " comments.");
        StringBuffer buf = new StringBuffer();
        // Dates use medium date and medium time in the client's locale from the user task manager,
        // not the server default.
        DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getUserTaskManager().getLocale());
        for (int idx = 0; idx < numComments; idx++) {
            CeComment ceComment = (CeComment) comments.get(idx);
            if (ceComment != null) {
                // A dashed separator line goes before every entry after the first list position.
                if (idx > 0) {
                    buf.append("\n------------------------------------------------------\n");
                }
                String name = ceComment.getCeName();
                buf.append(name);
                long timestamp = ceComment.getCeCommentTimeStamp();
                // A timestamp of zero or less omits the parenthesised date, so an entry named X
                // with text hello and timestamp 0 renders as X, a newline, then hello.
                if (timestamp > 0) {
                    buf.append(" (");
                    buf.append(dateFormatter.format(new Date(timestamp)));
                    buf.append(')');
                }
                buf.append('\n');
                String comment = ceComment.getCeComment();
                buf.append(comment);
            }
        }
        // The assembled string replaces any text left from an earlier prepare call before the
        // title is set.
        setComments(buf.toString());
        setTitle();

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventViewCommentsBean.prepare()");
    }

    /**
     * Returns the name of the panel.
     *
     * @return com.ibm.sfp.ui.sys.serviceableevents.SFPServiceableEventViewCommentsBean.PANEL_NAME
     */
    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }
}
