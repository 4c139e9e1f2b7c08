package com.ibm.sfp.p.pa.problem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.util.msgsvc.MessageId;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * Two consoles on this machine, each a JVM with its own console home, share one hardware server
 * and the service processors' locks. The first becomes primary for the frame's power domain; the
 * second, started after, finds it through the message service and becomes secondary. A problem
 * reported on the first for the frame's server is replicated to the second, whose lssvcevents
 * lists it as analysed by the first.
 */
public class TwoConsolesReplicationTest {

    /**
     * The frame's power domain, looked up in First's JVM. It is a static constant so that the
     * child JVM, which runs First.main without any test instance, can read it.
     */
    static final String FRAME_DOMAIN = "9458-100/BPA1234";

    /**
     * A fresh folder for each test run; it holds both console homes and the shared folder, and it
     * is the working directory of both consoles.
     */
    @TempDir
    File root;

    /** The first console: boots, waits to be primary and for the second, then reports a problem. */
    public static class First {
        public static void main(String[] args) throws Exception {
            // Boots the console program in this JVM before any domain or message-service lookup.
            TaskRunner.boot();
            DistributedAnalysisDomain dad = null;
            // Polls every 500 ms for at most 120 rounds (60 s) until the frame domain exists and
            // its primary is a ConsoleSystem. The outcome is printed on the next line rather than
            // thrown, so the parent test makes the decision.
            for (int i = 0; i < 120 && (dad == null || !(dad.getPrimary() instanceof ConsoleSystem)); i++) {
                Thread.sleep(500);
                dad = (DistributedAnalysisDomain) DomainManager.getDomainManager().get(new DomainIdentifier(FRAME_DOMAIN));
            }
            System.out.println("FIRST IS PRIMARY " + (dad != null && dad.getPrimary() instanceof ConsoleSystem));
            MessageService ms = MessageService.getMessageService();
            // Then waits up to another 60 s until the message service has at least one accepting
            // target both for the PA id and for the domain's own message id.
            for (int i = 0; i < 120 && (ms.getAllAcceptingTargets(new MessageId("PA")).isEmpty()
                    || ms.getAllAcceptingTargets(dad.getDomainMessageId()).isEmpty()); i++) {
                Thread.sleep(500);
            }
            Thread.sleep(3000); // the second's synchronization with this primary
            Map params = new HashMap();
            // The server the problem is reported against; the test later looks for it as
            // failing_mtms=9125-F2C/0212345 in the second console's listing.
            params.put("targets", "cec:9125-F2C*0212345");
            // The task reads these two script lines from its input: it fills in the description,
            // then presses request service.
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(
                    "set ProblemDescriptionEdit Fan noise\npress RequestServiceButton\n".getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.ui.sys.serviceableevents.ReportSystemProblemTask", params);
            runner.run();
            System.out.println("REPORTED");
            Thread.sleep(60000); // stays up (primary) until the test ends it
        }
    }

    @Test
    void problemOpenedOnThePrimaryIsListedOnTheSecondary() throws Exception {
        // Started on port 0; the port actually used is read back with getPort and passed to both
        // consoles.
        HardwareServer hws = HardwareServer.start(0);
        Process first = null;
        Process second = null;
        try {
            int port1 = freePort();
            int port2 = freePort();
            File c1 = home("c1");
            File c2 = home("c2");
            List common = new ArrayList();
            common.add("-DHWS_PORT_NUMBER=" + hws.getPort());
            common.add("-Dstandin.shared=" + new File(root, "shared").getPath());
            // The first console gets no console MTMS properties. Its peer is port2, which is the
            // second's own port, and the second is given the two ports the other way round.
            first = start(c1, common, port1, port2, null, First.class.getName(), "c1.out");
            // waitFor returns quietly on timeout, so the assertion that follows is what fails,
            // printing the first's output.
            waitFor(new File(c1, "c1.out"), "FIRST IS PRIMARY", 90);
            assertTrue(read(new File(c1, "c1.out")).contains("FIRST IS PRIMARY true"), read(new File(c1, "c1.out")));
            second = start(c2, common, port2, port1, "7042-CR6*20ABCDE", "com.ibm.sfp.p.pa.ProblemAnalysisManager", "c2.out");
            waitFor(new File(c1, "c1.out"), "REPORTED", 90);

            String listed = "";
            // Polls the second console's listing once a second for up to 30 rounds; each round
            // runs a fresh lssvcevents JVM, which may itself take up to 60 s.
            for (int i = 0; i < 30 && listed.indexOf("failing_mtms=9125-F2C/0212345") < 0; i++) {
                Thread.sleep(1000);
                listed = lssvcevents(c2);
            }
            // The event must name the server and be attributed to 7042-CR6/10ABCDE. The second
            // console runs as 20ABCDE, so an event attributed to the second would not match.
            assertTrue(listed.matches("(?s).*failing_mtms=9125-F2C/0212345,analyzing_hmc=7042-CR6/10ABCDE.*"),
                    "not replicated to the second console:\n" + listed + "\nfirst:\n" + read(new File(c1, "c1.out")));
        } finally {
            // Destroyed in finally so that no console JVM outlives the test; First would otherwise
            // sleep for 60 s after reporting.
            if (first != null) {
                first.destroy();
            }
            if (second != null) {
                second.destroy();
            }
            hws.close();
        }
    }

    private File home(String name) throws Exception {
        File home = new File(root, name);
        // CONSOLE_PATH defaults to the relative folder console; only these three subfolders are
        // copied into each home.
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        String[] dirs = { "paconfig", "fedcdirectory", "data" };
        for (int i = 0; i < dirs.length; i++) {
            copy(new File(shipped, dirs[i]), new File(home, dirs[i]));
        }
        return home;
    }

    /**
     * When consoleMtms is given, it sets both the console MTMS and the console id to the same
     * value; null leaves both properties unset.
     */
    private Process start(File home, List common, int port, int peer, String consoleMtms, String main, String out)
            throws Exception {
        List cmd = java(home);
        cmd.addAll(common);
        cmd.add("-Dstandin.msgsvc.port=" + port);
        cmd.add("-Dstandin.msgsvc.peers=" + peer);
        if (consoleMtms != null) {
            cmd.add("-Dstandin.console.mtms=" + consoleMtms);
            cmd.add("-Dstandin.console.id=" + consoleMtms);
        }
        cmd.add(main);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Output and errors both go to the named file inside the console's home, where waitFor and
        // read look for it.
        pb.directory(root);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, out));
        return pb.start();
    }

    /**
     * Runs the lssvcevents command in a short-lived JVM on the given home, posing as the second
     * console by its MTMS, and returns its output. The ls.out file is overwritten on each call.
     */
    private String lssvcevents(File home) throws Exception {
        List cmd = java(home);
        cmd.add("-Dstandin.console.mtms=7042-CR6*20ABCDE");
        cmd.add("standin.CommandRunner");
        cmd.add("lssvcevents");
        cmd.add("-t");
        cmd.add("hardware");
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File out = new File(home, "ls.out");
        pb.redirectOutput(out);
        Process p = pb.start();
        // The result of waitFor is ignored, so a slow command yields whatever output it had
        // written by then.
        p.waitFor(60, TimeUnit.SECONDS);
        return read(out);
    }

    private List java(File home) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The trailing slash is part of the value passed as the console home.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        return cmd;
    }

    /**
     * Checks twice a second, for up to seconds*2 rounds; for example, 90 gives 180 checks.
     */
    private static void waitFor(File f, String text, int seconds) throws Exception {
        for (int i = 0; i < seconds * 2 && read(f).indexOf(text) < 0; i++) {
            Thread.sleep(500);
        }
    }

    /**
     * Binding to port 0 lets the system pick a free port; the socket is then closed so the child
     * console can bind that port itself.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            // Files.copy without options throws if the target exists; each home is a new folder
            // under the temporary root.
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }

    static String read(File f) throws Exception {
        // A file that does not exist yet reads as empty, so polling before a child has written any
        // output is harmless.
        return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /** The test's class path: the JVM's, and that of the loader of the tests when it has its own. */
    private static String classPath() throws Exception {
        // On JVMs where the application loader is not a URLClassLoader, the branch below adds
        // nothing and the JVM class path is used alone.
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader loader = TwoConsolesReplicationTest.class.getClassLoader();
        if (loader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) loader).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
            }
        }
        return cp.toString();
    }
}
