package com.ibm.sfp.p.panel.pseq;

/**
 * Runs one scripted panel sequence (PSXML): execute() shows the panels and steps of the document
 * and returns once the sequence completes; it throws SuspendException when the sequence suspends.
 */
public interface PsxmlEngine
{
    /**
     * Returns normally on COMPLETE and BACK_COMPLETE alike. Read getCompleteStatus() to tell them
     * apart.
     */
    public void execute() throws PsxmlException, SuspendException;

    public Context getContext() throws PsxmlException;

    /** COMPLETE, BACK_COMPLETE, SUSPENDED, THROWABLE or RUNNING. */
    public String getCompleteStatus();

    /**
     * Takes the data of a SuspendException; set it before execute() to resume.
     */
    public void setResumeData(String data);

    public void terminate();

    public void reset();

    public void addListener(EngineListener listener);

    public void removeListener(EngineListener listener);

    /**
     * Engines that run on behalf of another point to it here.
     */
    public PsxmlEngine getEffectiveEngine();

    public void setEffectiveEngine(PsxmlEngine effectiveEngine);
}
