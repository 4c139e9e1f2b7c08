package com.ibm.sfp.p.panel.pseq.parse.nodes;

import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;

/**
 * Something a sequence can navigate to: a panel, a task, an expression or a subsequence.
 */
public interface NavigationTarget
{
    /**
     * The key under which PsxmlTag files the target. A later target with the same name replaces
     * the earlier one.
     */
    public String getName();

    public void setModifier(String modifier);

    /**
     * Either navigates on or throws. A SuspendException stops the sequence so that it can be
     * resumed later.
     */
    public void execute(PsxmlSingleEngineImpl engine) throws PsxmlException, SuspendException;

    /** Keeps what the user entered (panels); nothing for the other targets. */
    public void commit();

    public NavigationTag getNavigationStructure();

    public ApplicationTag getApplication();
}
