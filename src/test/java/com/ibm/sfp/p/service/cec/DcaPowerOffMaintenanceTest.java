package com.ibm.sfp.p.service.cec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HardwareServer;
import standin.ManagedSystems;
import standin.TaskRunner;

/**
 * DCA power maintenance on the fixture's 9125 (each case in a JVM of its own, after the console's
 * boot with the stand-in hardware server). The special-FRU maintenance with system power-off
 * (PIHSpecialFruConcurrentMaintenance): the repair driver powers the processor cage VPD card off
 * and on again (POWER_OFF, POWER_ON); the card is serviced only with the server off, so its
 * hardware interface is that maintenance: power-off confirmation, the book's power converters
 * (DCAs) deactivated through the frame's power controller (the server loses power), activated
 * again, and the service processor waited for until it reports the server powered off. The
 * power-controller maintenance (PIBpaConcurrentMaintenance): Replace FRU of the node's DC
 * converter assembly turns the DCA off and on through it around the exchange.
 */
public class DcaPowerOffMaintenanceTest {

    static final String SYSTEM = "9125-F2C*0212345";

    @TempDir
    File home;

    /**
     * The test's JVM: hardware server, boot, then the driver's power off and power on of the card,
     * or ("replace") Replace FRU of the DCA.
     */
    public static class Run {
        public static void main(String[] args) throws Exception {
            HardwareServer server = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
            TaskRunner.boot();
            // "replace" runs Replace FRU of the DCA. Any other run powers the card off and then
            // on.
            if (args.length > 0 && args[0].equals("replace")) {
                Map params = new HashMap();
                params.put("targets", "cec:" + SYSTEM);
                // Picks the DC converter assembly and its first location, launches, confirms,
                // presses Next once and quits.
                TaskRunner runner = new TaskRunner(new ByteArrayInputStream(("select FRUTable DC converter assembly\npress NextButton\n"
                    + "select FRULocationTable 0\npress AddButton\npress LaunchProcedureButton\npress ok\npress ButtonNext\nquit\n").getBytes("UTF-8")), System.out);
                runner.start("com.ibm.sfp.ui.sys.service.replace.ReplaceFRUTasklet", params);
                runner.run();
                System.out.flush();
                System.exit(0);
            }
            // confirm the power-off of the special FRU (the 9125 is a squadrons system: no shutdown
            // authorization and no power-on choice, which the code offers on eClipz systems only)
            run("POWER_OFF", "set ButtongroupSelection RadioButton1\npress ButtonNext\n");
            // Power-on takes no input apart from the "quit" that run() appends.
            run("POWER_ON", "");
            System.out.flush();
            System.exit(0);
        }

        private static void run(String type, String commands) throws Exception {
            Map params = new HashMap();
            params.put("rvType", type);
            params.put("SYSTEM_MTMS", SYSTEM);
            // The card's location. The DCA deactivation that the test expects names a different
            // one, P1-E10.
            params.put("LOCATIONS", new String[] { "U78A9.001.1122233-P1-C18" });
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream((commands + "quit\n").getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet", params);
            runner.run();
            // The test's patterns match this marker, for example "### state after POWER_OFF: No
            // Connection".
            System.out.println("### state after " + type + ": " + ManagedSystems.get().find(SYSTEM, false).state);
        }
    }

    @Test
    void vpdCardPowersTheServerOffThroughItsDcas() throws Exception {
        String out = run();
        // (?s) lets "." cross line ends, and matches() covers the whole output, hence the leading
        // and trailing ".*". Together they check the order of the messages.
        assertTrue(out.matches("(?s).*\\[PanelTextAndRadiobuttonGroup\\] PBConfirmPowerOff.*Deactivating System Power\\.\\.\\."
            + ".*FRU level deactivation for location: U78A9\\.001\\.1122233-P1-E10.*### state after POWER_OFF: No Connection\n.*"),
            "the special-FRU maintenance did not power the server off through its DCAs:\n" + out);
        // Power-on must reactivate the power converters, wait for the service processor and end
        // with the server reported as Power Off.
        assertTrue(out.matches("(?s).*Activating System Power\\.\\.\\..*Waiting up to 30 minutes for FSP communications"
            + ".*Procedure ended\\..*### state after POWER_ON: Power Off\n.*"),
            "the DCAs were not activated again or the service processor was not waited for:\n" + out);
        String trace = read(new File(home, "data/service/RVTrace_POWER_ON"));
        assertTrue(trace.contains("HMC took 1 minutes to reconnect with the FSP"), "no reconnection:\n" + trace);
        // Lines starting with "! " mark a failed command or panel in the runner's output.
        assertTrue(out.indexOf("\n! ") < 0, "a command or panel failed:\n" + out);
    }

    @Test
    void dcaExchangeTurnsTheDcaOffAndOnThroughThePowerController() throws Exception {
        String out = run("replace");
        String trace = read(new File(home, "data/service/RVTrace_REPLACE_FRU"));
        // The DCA must be deactivated and then activated, both with return code 0, in that order.
        assertTrue(trace.matches("(?s).*PIBpaConcurrentMaintenance.elementLevelDeactivate returnCode=0.*"
            + "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=0.*"), "the DCA was not turned off and on:\n" + trace);
        assertTrue(out.matches("(?s).*Exchange the part at location U78A9\\.001\\.1122233-P1-C11.*Procedure ended\\..*")
            && out.indexOf("\n! ") < 0, "the exchange did not run to its end:\n" + out);
    }

    /** Runs the test's JVM with the given arguments on a copy of the console home; its output. */
    private String run(String... args) throws Exception {
        // Copies the whole console home, because each case mutates it in its own temporary folder.
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(Run.class.getName());
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Allows 240 seconds. After destroy, it waits up to 10 more seconds so the process has
        // ended before its log is read.
        if (!p.waitFor(240, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        return read(log);
    }

    static String read(File f) throws Exception {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    /** The test's class path: the JVM's, and that of the loader of the tests when it has its own. */
    private static String classPath() throws Exception {
        // Since Java 9 the application loader is no URLClassLoader, and then only java.class.path
        // is used. toURI decodes escaped characters such as spaces in the paths.
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader loader = DcaPowerOffMaintenanceTest.class.getClassLoader();
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }
}
