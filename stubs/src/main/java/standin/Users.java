// Stand-in for the console host: console users, their task roles and what each role may run.
// -Dstandin.user names the current user (default hscroot); -Dstandin.role gives its role, or
// -Dstandin.role.<user>=<role> per user. Roles: hmcsuperadmin and hmcservicerep may do everything,
// hmcoperator and hmcviewer only the listing commands (ls...) and views.
package standin;

public final class Users {
    private Users() {
    }

    public static String getCurrentUser() {
        return System.getProperty("standin.user", "hscroot");
    }

    public static String getRole(String user) {
        String role = System.getProperty("standin.role." + user);
        if (role == null && (user == null || user.equals(getCurrentUser()))) {
            role = System.getProperty("standin.role");
        }
        if (role == null) {
            role = "hscroot".equals(user) ? "hmcsuperadmin" : "hmcviewer";
        }
        return role;
    }

    /** Whether the user may run the named command or task (action) on the object. */
    public static boolean isPermitted(String user, String action) {
        String role = getRole(user);
        if ("hmcsuperadmin".equals(role) || "hmcservicerep".equals(role)) {
            return true;
        }
        if ("hmcoperator".equals(role) || "hmcviewer".equals(role)) {
            return action != null && (action.startsWith("ls") || action.startsWith("View")
                    || action.startsWith("view"));
        }
        return false;
    }
}
