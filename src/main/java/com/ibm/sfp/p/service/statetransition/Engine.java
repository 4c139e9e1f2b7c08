package com.ibm.sfp.p.service.statetransition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Evaluates the rules of a context against its variables.
 */
public class Engine {

    /**
     * The rules of the context (and of its parents) whose conditions all hold, in the order of
     * the rules file.
     */
    public List fire(Context context) {
        List results = new ArrayList();
        // Only this context's rules are evaluated, in file order. Every true rule yields a Result,
        // so several results can come back, or none.
        for (Iterator it = context.getRules().iterator(); it.hasNext(); ) {
            Rule rule = (Rule) it.next();
            if (rule.isTrue(context)) {
                results.add(new Result(rule.name, rule.effectorClassName));
            }
        }
        return results;
    }

    /** A named rule: its conditions and the effector it runs when they all hold. */
    static class Rule implements Serializable {
        static final long serialVersionUID = 1L;
        final String name;
        final String effectorClassName;
        private final List conditions = new ArrayList();

        Rule(String inName, String inEffectorClassName) {
            name = inName;
            effectorClassName = inEffectorClassName;
        }

        void addCondition(String variable, String[] values, boolean negated) {
            conditions.add(new Object[] { variable, values, Boolean.valueOf(negated) });
        }

        /** Each condition: the variable's value is (not) one of the listed values. */
        boolean isTrue(Context context) {
            for (Iterator it = conditions.iterator(); it.hasNext(); ) {
                Object[] c = (Object[]) it.next();
                Variable v = context.getVariable((String) c[0]);
                // An undeclared variable reads as null and matches no listed value: a plain
                // condition on it fails, and a negated one holds.
                String value = v == null ? null : v.getValue();
                String[] values = (String[]) c[1];
                boolean match = false;
                for (int i = 0; i < values.length && !match; i++) {
                    match = values[i].equals(value);
                }
                // A condition fails when match equals its negated flag. For example, with value
                // DELAY and not="true" on DELAY,CANCEL, true equals true, so the rule is false.
                if (match == ((Boolean) c[2]).booleanValue()) {
                    return false;
                }
            }
            // A rule without conditions is always true.
            return true;
        }
    }
}
