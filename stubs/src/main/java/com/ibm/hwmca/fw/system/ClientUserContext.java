// Stand-in for the console host: the context of the user the console serves: locale and time zone
// (the JVM defaults, or -Dconsole.locale=en_US / -Dconsole.timezone=...) and the session (one per run).
package com.ibm.hwmca.fw.system;

import java.util.Locale;
import java.util.TimeZone;

public class ClientUserContext {
    private static ClientUserContext instance;

    private final Locale locale;
    private final TimeZone timeZone;
    private final Session session = new Session("session-" + Long.toHexString(System.currentTimeMillis()), this);

    /** The console session the user works in. */
    public static class Session {
        private final String id;
        private final ClientUserContext user;

        Session(String id, ClientUserContext user) {
            this.id = id;
            this.user = user;
        }

        /** The user the session belongs to. */
        public ClientUserContext getUserContext() {
            return user;
        }

        public String getSessionId() {
            return id;
        }
    }

    private ClientUserContext() {
        String l = System.getProperty("console.locale");
        if (l != null && l.length() > 0) {
            String[] p = l.split("_");
            locale = p.length > 1 ? new Locale(p[0], p[1]) : new Locale(p[0]);
        } else {
            locale = Locale.getDefault();
        }
        String tz = System.getProperty("console.timezone");
        timeZone = tz != null ? TimeZone.getTimeZone(tz) : TimeZone.getDefault();
    }

    public static synchronized ClientUserContext getUserContext() throws NullContextException {
        if (instance == null) {
            instance = new ClientUserContext();
        }
        return instance;
    }

    public static Locale staticGetLocale() throws NullContextException {
        return getUserContext().getLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale[] getLocales() {
        return new Locale[] { locale };
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Session getHMCSession() {
        return session;
    }
}
