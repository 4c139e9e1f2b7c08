package com.ibm.sfp.p.service.statetransition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The variables of a service action's rules (CURRENT_STATE_VARIABLE, OVERALL_STATUS_VARIABLE,
 * USER_SELECTION_VARIABLE, ...) and the procedure's user data. A context built inside another one
 * (a nested service action) sees the variables of its parent that it does not declare itself.
 */
public class Context implements Serializable {

    static final long serialVersionUID = 1L;

    private final Context parent;
    /**
     * A LinkedHashMap keeps the declaration order, which toString shows.
     */
    private final Map variables = new LinkedHashMap();
    private final List rules = new ArrayList();
    /**
     * The user data is not serialized; after deserialization it is null until setUserData is
     * called again.
     */
    private transient Map userData;

    public Context() {
        this(null);
    }

    public Context(Context inParent) {
        parent = inParent;
    }

    /** Declares a variable in this context (it hides a parent's variable of the same name). */
    public synchronized void addVariable(Variable variable) {
        variables.put(variable.getName(), variable);
    }

    /** The named variable of this context, else of its parents; null if none declares it. */
    public Variable getVariable(String name) {
        Variable v;
        // Only this context's own map is read under its lock. The parent lookup runs after the
        // lock is released, so no two contexts are ever locked at once.
        synchronized (this) {
            v = (Variable) variables.get(name);
        }
        if (v == null && parent != null) {
            v = parent.getVariable(name);
        }
        return v;
    }

    /** Adds a rule read from a rules file. */
    synchronized void addRule(Engine.Rule rule) {
        rules.add(rule);
    }

    /** This context's rules, in file order (a parent's rules are not evaluated here). */
    synchronized List getRules() {
        // This is a copy, so the caller can iterate it without the lock while rules are added.
        return new ArrayList(rules);
    }

    public Map getUserData() {
        return userData;
    }

    public void setUserData(Map inUserData) {
        userData = inUserData;
    }

    public synchronized String toString() {
        return "Context" + variables.values() + (parent != null ? " parent=" + parent : "");
    }
}
