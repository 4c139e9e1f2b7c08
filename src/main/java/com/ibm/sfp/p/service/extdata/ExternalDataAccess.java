package com.ibm.sfp.p.service.extdata;

/**
 * Access to information kept outside the procedure, such as a documentation page. The token
 * names what to show (for example a page path "help/topic/..."); {@link #launch()} shows it.
 */
public abstract class ExternalDataAccess {

    /**
     * Null until set; create leaves it null when given no token.
     */
    private Object token = null;

    public Object getToken() {
        return token;
    }

    public void setToken(Object inToken) {
        token = inToken;
    }

    /** Shows the data that the token names. */
    public abstract void launch() throws ExternalDataAccessException;
}
