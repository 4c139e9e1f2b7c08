package com.ibm.sfp.p.service.serviceaction;

/**
 * The console's policy on service actions running at the same time: taken from the system
 * property com.ibm.sfp.p.service.allowMultipleServiceActions ("true" allows them); by default one
 * service action at a time.
 */
public class DefaultMultipleInstancePolicyFactory implements MultipleInstancePolicyFactory {

    /** The system property that allows several service actions at once */
    public static final String ALLOW_MULTIPLES_PROPERTY = "com.ibm.sfp.p.service.allowMultipleServiceActions";

    public MultipleInstancePolicy create() {
        // The property is read on each create(), so a policy already made keeps its answer if the
        // property changes later. Any value other than "true" (case ignored) means false.
        final boolean allow = Boolean.valueOf(System.getProperty(ALLOW_MULTIPLES_PROPERTY, "false")).booleanValue();
        return new MultipleInstancePolicy() {
            public boolean allowMultiples() {
                return allow;
            }
        };
    }
}
