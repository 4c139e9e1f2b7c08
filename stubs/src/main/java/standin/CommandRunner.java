// Stand-in for the console host: the console's command router for the service command-line
// commands. It maps the command name to the class that implements it, creates the client of the
// managed system or frame that -m / -e names, calls the command the way the router does (with the
// status prefix on), prints the command's output without the status characters and exits with
// the command's return code.
//
// usage: java [-DCONSOLE_PATH=console] [-Dstandin.user=<user>] [-Dstandin.role=<role>]
//             standin.CommandRunner <chsacfg|lssacfg|lssvcevents|chsvcevent|updlic|lslic> [flags]
// The command classes are loaded by name, so this class compiles without them.
package standin;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCFrameClient;
import com.ibm.hsc.common.exceptions.PIHscClientException;

public final class CommandRunner {
    /** command name, implementing class, how the router calls it. */
    private static final String[][] COMMANDS = {
        { "chsacfg", "com.ibm.sfp.p.sa.PIChangeServiceAgentConfig", "main" },
        { "lssacfg", "com.ibm.sfp.p.sa.PIDisplayServiceAgentConfigImpl", "cec" },
        { "lssvcevents", "com.ibm.sfp.p.pa.util.HMCEventsListImpl", "frame+cec" },
        { "chsvcevent", "com.ibm.sfp.p.pa.util.PIChSvcEventImpl", "cec" },
        { "updlic", "com.ibm.sfp.updates.ui.PIUpdLic", "interactive" },
        { "lslic", "com.ibm.sfp.updates.ui.PILsLic", "interactive" },
    };

    private CommandRunner() {
    }

    /** Drops the status characters (0 to 8) that the commands put before their output. */
    static final class StatusFilter extends FilterOutputStream {
        StatusFilter(OutputStream out) {
            super(out);
        }

        public void write(int b) throws IOException {
            if (b < 0 || b > 8) {
                out.write(b);
            }
        }

        public void write(byte[] b, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                write(b[i]);
            }
        }
    }

    public static void main(String[] args) {
        if (System.getProperty("CONSOLE_PATH") == null) {
            System.setProperty("CONSOLE_PATH", "console");
        }
        if (args.length == 0) {
            usage();
            System.exit(1);
        }
        String[] command = null;
        for (int i = 0; i < COMMANDS.length; i++) {
            if (COMMANDS[i][0].equals(args[0])) {
                command = COMMANDS[i];
            }
        }
        if (command == null) {
            System.err.println(args[0] + ": command not found");
            usage();
            System.exit(127);
        }
        PrintStream out = new PrintStream(new StatusFilter(System.out), true);
        int rc = run(command, args, out);
        awaitCallHome();
        System.exit(rc);
    }

    /** The console keeps running after a command: let queued call-home requests (threads rsf-*) finish. */
    public static void awaitCallHome() {
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            if (threads[i].getName().startsWith("rsf-")) {
                try {
                    threads[i].join(30000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void usage() {
        StringBuffer sb = new StringBuffer("usage: standin.CommandRunner <command> [flags]; commands:");
        for (int i = 0; i < COMMANDS.length; i++) {
            sb.append(' ').append(COMMANDS[i][0]);
        }
        System.err.println(sb);
    }

    /** The value after flag, or null. */
    private static String flag(String[] args, String flag) {
        for (int i = 1; i < args.length - 1; i++) {
            if (args[i].equals(flag)) {
                return args[i + 1];
            }
        }
        return null;
    }

    static int run(String[] command, String[] args, PrintStream out) {
        Class cls;
        try {
            cls = Class.forName(command[1]);
        } catch (ClassNotFoundException e) {
            out.println(args[0] + ": the command is not available in this build (" + command[1] + ")");
            return 1;
        }
        try {
            if ("main".equals(command[2])) {
                // the command prints to System.out and ends the program with its return code
                System.setOut(out);
                String[] rest = new String[args.length - 1];
                System.arraycopy(args, 1, rest, 0, rest.length);
                cls.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { rest });
                return 0;
            }
            PIHSCClientObjectFactory factory = PIHSCClientObjectFactory.getInstance();
            PIHSCCECClient cec = null;
            String system = flag(args, "-m");
            if (system != null && ManagedSystems.get().find(system, false) != null) {
                cec = factory.createCECClient(system, false);
            }
            Object cmd = cls.newInstance();
            Object rc;
            if ("cec".equals(command[2])) {
                Method m = cls.getMethod("callCommandFromRouter", new Class[] { PIHSCCECClient.class, String[].class,
                        PrintStream.class, boolean.class });
                rc = m.invoke(cmd, new Object[] { cec, args, out, Boolean.TRUE });
            } else if ("frame+cec".equals(command[2])) {
                PIHSCFrameClient frame = null;
                String frameName = flag(args, "-e");
                if (frameName != null && ManagedSystems.get().find(frameName, true) != null) {
                    frame = factory.createFrameClient(frameName, false);
                }
                Method m = cls.getMethod("callCommandFromRouter", new Class[] { PIHSCFrameClient.class,
                        PIHSCCECClient.class, String[].class, PrintStream.class, boolean.class });
                rc = m.invoke(cmd, new Object[] { frame, cec, args, out, Boolean.TRUE });
            } else {
                Method m = cls.getMethod("callCommandFromRouter", new Class[] { PIHSCCECClient.class, String[].class,
                        java.io.InputStream.class, PrintStream.class, boolean.class, String.class });
                rc = m.invoke(cmd, new Object[] { cec, args, System.in, out, Boolean.TRUE,
                        System.getProperty("HMCtty.name") });
            }
            out.flush();
            return ((Integer) rc).intValue();
        } catch (InvocationTargetException e) {
            out.println(args[0] + ": " + e.getTargetException());
            return 1;
        } catch (PIHscClientException e) {
            out.println(e.getMessage());
            return 1;
        } catch (Exception e) {
            out.println(args[0] + ": " + e);
            return 1;
        }
    }
}
