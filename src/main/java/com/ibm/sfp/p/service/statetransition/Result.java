package com.ibm.sfp.p.service.statetransition;

/**
 * A rule that was true when the rules were fired: its name (the state it leads to) and the
 * effector it runs.
 */
public class Result {

    private final String ruleName;
    private final String effectorClassName;

    public Result(String inRuleName, String inEffectorClassName) {
        ruleName = inRuleName;
        effectorClassName = inEffectorClassName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getEffectorClassName() {
        return effectorClassName;
    }

    /** Makes the rule's effector (no effector: nothing to do) and fires it on the context. */
    public void fireEffector(Context context) throws EffectorException {
        // A rule without an effector only moves the state; the parser has already trimmed blank
        // names to empty.
        if (effectorClassName == null || effectorClassName.length() == 0) {
            return;
        }
        Effector effector;
        try {
            // A missing class, a class that is not an Effector, or one without a usable
            // no-argument constructor all end up wrapped in an EffectorException.
            effector = (Effector) Class.forName(effectorClassName).newInstance();
        } catch (Exception e) {
            throw new EffectorException(e);
        }
        // Exceptions from the effector itself pass through unwrapped.
        effector.fire(context);
    }

    public String toString() {
        return ruleName;
    }
}
