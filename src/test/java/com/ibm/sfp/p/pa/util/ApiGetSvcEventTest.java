/*
 * Runs the service-event API in child JVMs through standin.ApiRunner and checks its exit codes and
 * XML output. openEventsAsXml first starts the problem analysis manager so that it creates a
 * problem, polls until the problem's summary is written, and stops the manager. It then queries
 * the API with several ids and options. The last test calls createXMLDoc directly on two threads
 * to check that getRC reports the calling thread's own code.
 */
package com.ibm.sfp.p.pa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service-event API through the console's programming-interface dispatcher (standin.ApiRunner):
 * the open events of the problem the program's start made, as an XML document; no closed events
 * (return code 7); no state asked for (return code 1); each thread's request keeps its own code.
 */
public class ApiGetSvcEventTest {

    @TempDir
    File home;

    private String output;

    private Process start(String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        // Adds the folder or jar that holds standin.ApiRunner, in case it is not already on
        // java.class.path.
        cmd.add(System.getProperty("java.class.path") + File.pathSeparator
            + Paths.get(standin.ApiRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    private int api(String option) throws Exception {
        return api("MMMM-TTT*SSSSSSS", option);
    }

    private int api(String eventId, String option) throws Exception {
        // The arguments after the API class are the id string, the event id, the id string again
        // and the option. api(option) puts the id string in the event-id slot as well.
        Process p = start("standin.ApiRunner", "com.ibm.sfp.p.pa.util.ApiGetSvcEvent",
            "MMMM-TTT*SSSSSSS", eventId, "MMMM-TTT*SSSSSSS", option);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads the merged output to the end of the stream before waiting, so the child cannot
        // block on a full pipe. The 60-second wait then covers only its exit.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the API did not end");
        output = out.toString("UTF-8");
        return p.exitValue();
    }

    @Test
    void openEventsAsXml() throws Exception {
        new File(home, "paconfig").mkdirs();
        Files.copy(Paths.get(System.getProperty("CONSOLE_PATH", "console"), "paconfig", "config_pa.xml"),
            new File(home, "paconfig/config_pa.xml").toPath());
        Process pa = start("com.ibm.sfp.p.pa.ProblemAnalysisManager", "class=aa", "type=32", "user=dead", "name=ApiTest");
        File summaries = new File(home, "pa/problemsummaries.properties");
        try {
            // Polls up to 240 times at 250 ms, 60 seconds in all, for the summaries file to
            // contain AA320000. The file is read as ISO-8859-1, the encoding of properties files.
            for (int i = 0; i < 240 && !(summaries.exists() && new String(Files.readAllBytes(summaries.toPath()), "ISO-8859-1").contains("AA320000")); i++) {
                Thread.sleep(250);
            }
        } finally {
            // The manager is killed whether or not the poll succeeded, so it never outlives the
            // test.
            pa.destroyForcibly().waitFor();
        }
        assertEquals(0, api("5"), output);
        assertTrue(output.contains("<RefCode>AA320000</RefCode>") && output.contains("<IndicationType>Open</IndicationType>")
            && output.contains("<Description>ApiTest</Description>"), output);
        // one event asked for by its id: that event, and no other
        String id = output.substring(output.indexOf("<EventID>") + 9, output.indexOf("</EventID>"));
        // The id is the text after the first <EventID>, whose 9 characters are skipped; for
        // example, <EventID>42</EventID> gives 42. Asked for on its own, that id must come back.
        assertEquals(0, api(id, "5"), output);
        assertTrue(output.contains("<EventID>" + id + "</EventID>"), output);
        // Putting 9 in front of the real id makes an id that matches no event, which must give 7.
        // Option 9 with the id string in the event-id slot must also give 7.
        assertEquals(7, api("9" + id, "5"), output);
        assertEquals(7, api("9"), output);
        assertEquals(1, api("1"), output);
    }

    @Test
    void returnCodeOfEachThreadsRequest() throws Exception {
        // a request with no state asked for, then another request on another thread
        ApiGetSvcEvent.createXMLDoc(new StringTokenizer("MMMM-TTT*SSSSSSS MMMM-TTT*SSSSSSS MMMM-TTT*SSSSSSS 1"), "hscroot");
        // The other thread sends a request with a single token. getRC on the main thread must
        // still give 1, the code of the main thread's own request.
        Thread other = new Thread(() -> ApiGetSvcEvent.createXMLDoc(new StringTokenizer("MMMM-TTT*SSSSSSS"), "hscroot"));
        other.start();
        other.join();
        assertEquals(1, ApiGetSvcEvent.getRC());
    }
}
