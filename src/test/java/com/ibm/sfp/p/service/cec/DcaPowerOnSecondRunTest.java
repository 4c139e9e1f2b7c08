/*
 * Runs HardwareServer as its own java process on a free port, then two separate TaskRunner
 * processes of the driver tasklet, POWER_OFF and then POWER_ON. All three share one copied console
 * home and that port. Because each driver run is a fresh JVM, the power-on sees the power-off's
 * effect only through the server process. The test passes when the POWER_ON trace reports the
 * reconnection and its output ends the procedure.
 */
package com.ibm.sfp.p.service.cec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 9125's power off and power on through its VPD card as a user runs them: the stand-in
 * hardware server in a program of its own, and two task runner runs of the repair driver against
 * it. The second run takes the server's power state from the hardware server (its power
 * converters off), so the power-on regains the service processor.
 */
public class DcaPowerOnSecondRunTest {

    @TempDir
    File home;

    @Test
    void powerOnInASecondRunRegainsTheServiceProcessor() throws Exception {
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        // Appends the location that neither driver run gets on its command line; the leading
        // newline keeps it from joining a last line that has no line end.
        FileWriter w = new FileWriter(new File(home, "data/service/utdata.properties"), true);
        w.write("\nLOCATIONS=U78A9.001.1122233-P1-C18\n");
        w.close();
        int port;
        // Port 0 asks for any free port; the socket is closed at once so the server process can
        // bind the same number.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        Process server = java(port, "hws.out", "", "standin.HardwareServer");
        try {
            // Gives the server process time to start listening before the first driver run
            // connects.
            Thread.sleep(1500);
            run(port, "off.out", "set ButtongroupSelection RadioButton1\npress ButtonNext\n", "POWER_OFF");
            String out = run(port, "on.out", "", "POWER_ON");
            String trace = DcaPowerOffMaintenanceTest.read(new File(home, "data/service/RVTrace_POWER_ON"));
            assertTrue(trace.contains("HMC took 1 minutes to reconnect with the FSP") && out.contains("Procedure ended."),
                "the power-on of the second run did not regain the service processor:\n" + out + trace);
        } finally {
            // In finally so the server process does not outlive a failed assertion.
            server.destroy();
        }
    }

    private String run(int port, String log, String input, String type) throws Exception {
        Process p = java(port, log, input, "standin.TaskRunner", "com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet",
            "rvType=" + type, "SYSTEM_MTMS=9125-F2C*0212345");
        // On timeout the driver process is destroyed and given ten more seconds before its log is
        // read.
        if (!p.waitFor(200, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        return DcaPowerOffMaintenanceTest.read(new File(home, log));
    }

    private Process java(int port, String log, String input, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-DHWS_PORT_NUMBER=" + port);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(home, log));
        Process p = pb.start();
        // The input is written and stdin closed right after start, so the child reads the scripted
        // commands and then end of input; an empty input closes stdin at once.
        p.getOutputStream().write(input.getBytes("UTF-8"));
        p.getOutputStream().close();
        return p;
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            java.nio.file.Files.copy(from.toPath(), to.toPath());
        }
    }
}
