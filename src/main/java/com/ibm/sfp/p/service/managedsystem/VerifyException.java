package com.ibm.sfp.p.service.managedsystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Verifying a serviceable element after its repair failed. It carries the problems that were
 * reported during the verification: related ones and duplicates of the problem being repaired.
 */
public class VerifyException extends ServiceableElementException {

    private static final long serialVersionUID = 1L;

    public VerifyException() {
        super();
    }

    public VerifyException(String message) {
        super(message);
    }

    public VerifyException(Throwable cause) {
        super(cause);
    }

    public VerifyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Both lists start empty and belong to this exception; the add methods drop null problems.
     */
    private final List relatedProblems = new ArrayList();
    private final List duplicateProblems = new ArrayList();

    public void addRelatedProblem(Object problem) {
        if (problem != null) {
            relatedProblems.add(problem);
        }
    }

    public void addDuplicateProblem(Object problem) {
        if (problem != null) {
            duplicateProblems.add(problem);
        }
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show in this exception.
     */
    public List getRelatedProblems() {
        return relatedProblems;
    }

    public List getDuplicateProblems() {
        return duplicateProblems;
    }
}
