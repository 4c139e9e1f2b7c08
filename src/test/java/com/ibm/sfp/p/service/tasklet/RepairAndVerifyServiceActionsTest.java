/*
 * Runs the repair driver in a second JVM: Run.main boots the console, then launches
 * ServiceActionDriverTasklet once for each service action with a short command script, printing
 * "### " and the action type before each launch. The test copies three directories of the console
 * home into a temporary directory, starts that JVM, and waits for it. It then cuts the captured
 * output into one slice per launch and checks panel text, trace files under data/service, and the
 * values Run printed. The launches share one booted console, so their order matters: the DIMM's
 * light is read right after each launch, and the two enclosure removals are told apart only by
 * which comes first.
 */
package com.ibm.sfp.p.service.tasklet;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.service.io.PIIODrawer24RemoveEnclosure;
import com.ibm.sfp.p.service.panel.GenericGui;

import standin.ManagedSystems;
import standin.TaskRunner;

/**
 * The repair driver (ServiceActionDriverTasklet, as the console's tasks launch it) with the
 * service action types that no task of the build starts, on the fixture's 8233 server, in a JVM of
 * its own after the console's boot: no type and an unknown problem are refused; the identify light
 * of a DIMM is turned on and off (utility types); a DIMM is removed (MES_REMOVE_FRU: the remove
 * rule runs); the I/O drawer is removed by the documentation (MES_REMOVE_ENCLOSURE: its page is
 * opened), the 24-inch drawer, given with a frame location, by its guided removal (deactivated
 * through PIIODrawer24RemoveEnclosure, then the remove panel; of two such removals at once, the
 * first shows its busy dialogs on its own display), and the I/O drawer is replaced through the
 * drawer's exchange panels (REPLACE_ENCLOSURE).
 */
public class RepairAndVerifyServiceActionsTest {

    /**
     * The test loads this class by name before anything else, so if it is absent from the build
     * the test is skipped rather than failing.
     */
    static final String DRIVER = "com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet";
    /**
     * Used for the identify, reset and remove launches, and looked up as a part so that its
     * identifyLed field can be printed after each launch.
     */
    static final String DIMM = "U78A0.001.DNWGGL3-P1-C10-C1";
    static final String DRAWER = "U5802.001.RCH1234";
    static final String DRAWER24 = "U5803.001.IOD5678";
    /**
     * Passed as FRAME_LOCATIONS only with the 24-inch drawer's removal; the test expects the other
     * removal, which has no frame location, to open the documentation page instead.
     */
    static final String FRAME_LOCATION = "U9458.100.BPA1234-X11";

    @TempDir
    File home;

    /** The test's JVM: boot, then one launch of the driver for each service action. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // Boot runs before any part lookup or driver launch.
            TaskRunner.boot();
            ManagedSystems.Part dimm = ManagedSystems.get().find("8233-E8B*10A1B2C", false).findPart(DIMM);
            // With no rvType the header prints "### null", which is the slice the test searches
            // for the refusal.
            run(new HashMap(), "");
            Map unknown = new HashMap();
            unknown.put("rvType", "REPAIR_PROBLEM");
            unknown.put("problemNumber", "77");
            unknown.put("uniqueProblemID", "no-such-problem");
            unknown.put("analyzingMTMS", "7042-CR6*10ABCDE");
            // This launch gets one Next press and then the quit that run appends.
            run(unknown, "press ButtonNext\n");
            run(action("SET_IDENTIFY", DIMM), "");
            System.out.println("identify light after SET_IDENTIFY: " + dimm.identifyLed);
            run(action("RESET_IDENTIFY", DIMM), "");
            System.out.println("identify light after RESET_IDENTIFY: " + dimm.identifyLed);
            // This launch is checked only through the RVTrace_MES_REMOVE_FRU trace file, not
            // through its console output.
            run(action("MES_REMOVE_FRU", DIMM), "");
            run(action("MES_REMOVE_ENCLOSURE", DRAWER), "press ButtonNext\npress ButtonNext\n");
            Map drawer24 = action("MES_REMOVE_ENCLOSURE", DRAWER24);
            drawer24.put("FRAME_LOCATIONS", new String[] { FRAME_LOCATION });
            run(drawer24, "press ButtonNext\npress ButtonNext\npress ButtonNext\npress ok\n");
            // Cage index 11 of the frame is read after the removal; the test expects its loc_code
            // to print as null.
            System.out.println("frame cage 11 after the removal: "
                + new com.ibm.hmc.idp.client.PIHSCFrameClient("9458-100*BPA1234").getFrameCageInfo()[11].getProperty("loc_code"));
            List shown = new ArrayList();
            // Both removals share the list, and each gets a display of its own named "first" or
            // "second", so every recorded entry shows which display a busy dialog reached.
            PIIODrawer24RemoveEnclosure first = new PIIODrawer24RemoveEnclosure(null, "8233-E8B*10A1B2C", "9458-100*BPA1234",
                true, null, null, procedureData("first", shown));
            new PIIODrawer24RemoveEnclosure(null, "8233-E8B*10A1B2C", "9458-100*BPA1234", true, null, null, procedureData("second", shown));
            // Clearing here means only dialogs shown during getServiceEffect are counted, not any
            // shown while the two objects were being built.
            shown.clear();
            try {
                first.getServiceEffect(DRAWER24);
            } catch (Exception e) {
                // only the displays that its busy dialogs went to are looked at
            }
            // The test's pattern needs a non-empty list made only of "first"; an empty list or any
            // "second" fails it.
            System.out.println("busy dialogs of the first of two removals: " + shown);
            StringBuffer next = new StringBuffer();
            // Replacing the drawer takes ten Next presses.
            for (int i = 0; i < 10; i++) {
                next.append("press ButtonNext\n");
            }
            run(action("REPLACE_ENCLOSURE", DRAWER), next.toString());
            // Flushing before System.exit keeps the last printed lines in run.out; exit stops the
            // JVM even if threads started by boot are still running.
            System.out.flush();
            System.exit(0);
        }

        private static Map action(String type, String location) {
            // A new mutable map for each call, so a caller can add keys such as FRAME_LOCATIONS.
            // The system MTMS is fixed, and the location goes in as a one-element array.
            Map params = new HashMap();
            params.put("rvType", type);
            params.put("SYSTEM_MTMS", "8233-E8B*10A1B2C");
            params.put("LOCATIONS", new String[] { location });
            return params;
        }

        /** A procedure's user data whose display notes, under the procedure's name, each busy dialog it shows. */
        private static Map procedureData(final String name, final List shown) {
            Map data = new HashMap();
            data.put("DISPLAY_HANDLE", Proxy.newProxyInstance(GenericGui.class.getClassLoader(), new Class[] { GenericGui.class },
                new InvocationHandler() {
                    // showBusyDialog records the name. toString, hashCode and equals answer from
                    // the name and from identity, so the proxy can be printed or used as a map
                    // key. Every other call returns null.
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("showBusyDialog")) {
                            shown.add(name);
                        }
                        return m.getName().equals("toString") ? name : m.getName().equals("hashCode") ? Integer.valueOf(name.hashCode())
                            : m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : null;
                    }
                }));
            return data;
        }

        private static void run(Map params, String commands) throws Exception {
            System.out.println("### " + params.get("rvType"));
            // The quit appended after the script lets runner.run return once the commands are used
            // up.
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream((commands + "quit\n").getBytes("UTF-8")), System.out);
            runner.start(DRIVER, params);
            runner.run();
        }
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            // Files.copy throws if the target exists; home is a new directory for each test, so no
            // target exists yet.
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }

    static String read(File f) throws Exception {
        // A missing file reads as "", so a contains check fails with its message instead of
        // throwing.
        return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** The test's class path: the JVM's, and that of the loader of the tests when it has its own. */
    private static String classPath() throws Exception {
        // On a JVM whose application loader is not a URLClassLoader, only java.class.path is used.
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader loader = RepairAndVerifyServiceActionsTest.class.getClassLoader();
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }

    /** The part of the output that the launch of the given type printed. */
    private static String launch(String out, String type) {
        // Only the first header of the type is found. For "### A\nx\n### B\n", launch(out, "A")
        // returns "### A\nx\n". Starting the next search at from + 4 skips the header's own "###
        // ".
        int from = out.indexOf("### " + type + "\n");
        assertTrue(from >= 0, type + " was not launched; output:\n" + out);
        int to = out.indexOf("### ", from + 4);
        return out.substring(from, to < 0 ? out.length() : to);
    }

    @Test
    void serviceActionTypesRunThroughTheDriver() throws Exception {
        try {
            Class.forName(DRIVER);
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            // A failed assumption marks the test as skipped, not failed.
            assumeTrue(false, "the repair driver or the program's start is not in the build yet");
        }
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        // Only these three directories are copied, not the whole console home.
        for (String dir : new String[] { "paconfig", "fedcdirectory", "data" }) {
            copy(new File(shipped, dir), new File(home, dir));
        }
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // After 180 seconds the process is destroyed and given ten more seconds; the log is read
        // either way, so failed assertions still show what was printed.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        assertTrue(launch(out, "null").contains("| The service action could not be started because no service action type was given."),
            "no refusal without a type:\n" + out);
        assertTrue(launch(out, "REPAIR_PROBLEM").contains("Text = Problem number 77 was not found on system 7042-CR6*10ABCDE."),
            "the unknown problem was not refused:\n" + out);
        assertTrue(out.contains("identify light after SET_IDENTIFY: 1") && out.contains("identify light after RESET_IDENTIFY: 0"),
            "the identify light was not switched:\n" + out);
        String remove = read(new File(home, "data/service/RVTrace_MES_REMOVE_FRU"));
        assertTrue(remove.contains("FIRING EFFECTOR for TRUE RULE: REMOVE_FRUS") && remove.contains("DefaultProblemMonitor.stop"),
            "the remove rule did not run:\n" + remove);
        String enclosure = launch(out, "MES_REMOVE_ENCLOSURE");
        assertTrue(enclosure.matches("(?s).*PBCommonInfoCenterEnclosureSupport.*\\[documentation\\] .*"
            + "Text = Carry out the enclosure procedure as the service documentation describes, then select Next\\..*"),
            "the enclosure documentation was not opened:\n" + enclosure);
        // Both removals print the same header, so the second is searched for in the output that
        // follows the first one's slice.
        String drawer24 = launch(out.substring(out.indexOf(enclosure) + enclosure.length()), "MES_REMOVE_ENCLOSURE");
        assertTrue(drawer24.matches("(?s).*System level deactivation for location: U5803\\.001\\.IOD5678.*Removing drawer at location.*"
            + "Remove the part at location U5803\\.001\\.IOD5678\\..*Procedure ended\\..*"),
            "the 24-inch drawer was not deactivated and removed:\n" + drawer24);
        assertTrue(read(new File(home, "data/service/RVTrace_MES_REMOVE_ENCLOSURE")).contains("removeDrawer was successful")
            && out.contains("frame cage 11 after the removal: null\n"), "the drawer's cage was not taken out of the frame:\n" + out);
        // Matches "[first]" or "[first, first, ...]" followed by a newline.
        assertTrue(out.matches("(?s).*busy dialogs of the first of two removals: \\[first(, first)*\\]\n.*"),
            "the first removal's busy dialogs went to the other removal's display:\n" + out);
        String replace = launch(out, "REPLACE_ENCLOSURE");
        assertTrue(replace.matches("(?s).*PBBandCRemovePCIIOBackplane20.*PBBandCInstallPCIIOBackplane10.*Procedure ended\\..*"),
            "the drawer was not replaced:\n" + replace);
    }
}
