// Stand-in for the console host: the signed-in console user of the current thread (one local user
// here: standin.Users' current user, default locale and time zone).
package com.ibm.hwmca.fw.task;

import java.util.Locale;
import java.util.TimeZone;
import com.ibm.hwmca.fw.util.UUID;

public class UserContext {
    private static final UserContext CURRENT = new UserContext();

    private Locale[] locales = new Locale[] { Locale.getDefault() };
    private final String userid = standin.Users.getCurrentUser();
    private final UUID id = new UUID();

    public static UserContext getCurrentUserContext() { return CURRENT; }

    public Locale getLocale() { return locales[0]; }
    public Locale[] getLocales() { return locales; }
    public void setLocales(Locale[] newLocales) {
        if (newLocales != null && newLocales.length > 0) {
            locales = newLocales;
        }
    }
    public TimeZone getTimeZone() { return TimeZone.getDefault(); }
    public String getUserid() { return userid; }
    /** Identifies this user session. */
    public UUID getID() { return id; }
}
