package com.ibm.sfp.p.service.extdata;

/**
 * Creates the {@link ExternalDataAccess} objects of a managed system. The class it creates is
 * given when the factory is made (the documentation launcher unless another one is named).
 */
public class ExternalDataAccessFactory {

    /** The class created when none is named. */
    public static final String DEFAULT_CLASS_NAME = "com.ibm.sfp.p.service.extdata.PIInfoCenterLauncher";

    private final String className;

    public ExternalDataAccessFactory() {
        this(DEFAULT_CLASS_NAME);
    }

    public ExternalDataAccessFactory(String inClassName) {
        // Null or blank gives the default class; other names are trimmed, so " a.B " becomes
        // "a.B".
        className = inClassName == null || inClassName.trim().length() == 0 ? DEFAULT_CLASS_NAME : inClassName.trim();
    }

    /**
     * A new access object of this factory's class, with <code>token</code> as its token (none if
     * null; the caller may set it later).
     */
    public ExternalDataAccess create(Object token) throws ExternalDataAccessException {
        ExternalDataAccess eda;
        try {
            // Loaded by name on every call, so each call gets a new instance. The class needs a
            // public no-argument constructor and must extend ExternalDataAccess. Any failure,
            // including a wrong type, is wrapped in ExternalDataAccessException.
            eda = (ExternalDataAccess) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new ExternalDataAccessException(e);
        }
        // A null token keeps the instance's own token, which is null for the base class.
        if (token != null) {
            eda.setToken(token);
        }
        return eda;
    }
}
