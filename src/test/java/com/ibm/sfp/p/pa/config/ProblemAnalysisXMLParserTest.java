/*
 * Checks ProblemAnalysisXMLParser.parseXML against the config_pa.xml found under CONSOLE_PATH, or
 * "console" by default, and against a small document written for the test. The first test walks
 * the returned ProblemAnalysisData from the persistence data through the event managers, the CAD
 * domain, events and routines to the event generators, so the counts and names here must change
 * with the shipped file. The second expects a MalformedXMLException that names the unknown
 * element.
 */
package com.ibm.sfp.p.pa.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.hwmca.fw.util.MalformedXMLException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The problem-analysis configuration shipped in the console home parses into its event manager,
 * domain, events, routines and generator; an analysis domain of an unknown kind is rejected.
 */
public class ProblemAnalysisXMLParserTest {

    /**
     * A fresh directory per test; it holds only the hand-written bad document.
     */
    @TempDir
    File dir;

    @Test
    void shippedConfigurationParses() throws Exception {
        File shipped = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "paconfig"), "config_pa.xml");

        // Parsed by path string here, while the other test passes a File.
        ProblemAnalysisData pa = ProblemAnalysisXMLParser.parseXML(shipped.getPath());

        assertEquals("com.ibm.sfp.p.pa.problem.Problem", pa.getPersistenceData().getProblemManagerData().getSubclassName());
        assertEquals(3, pa.getRemoteSystemProvidersData().getRemoteSystemProviderDatas().size());
        assertEquals(2, pa.getEventManagers().size());
        // The first manager from the collection's iterator is expected to be ConsoleEventManager,
        // so this relies on the order in which the parser keeps managers.
        EventManagerData em = (EventManagerData) pa.getEventManagers().iterator().next();
        assertEquals("ConsoleEventManager", em.getName());
        assertEquals(1, em.getAnalysisDomainMap().size());
        ConsoleADData cad = (ConsoleADData) em.getAnalysisDomainMap().get("CAD");
        assertEquals("com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain", cad.getClassName());
        // Domain settings come back as strings, so MicrocodeWait is compared with "5", not with a
        // number.
        assertEquals("5", cad.getConfigData().get("MicrocodeWait"));
        assertEquals(6, em.getEventsData().getAnalysisEvents().size());
        AnalysisRoutineData routine = (AnalysisRoutineData) em.getAnalysisRoutinesData().getAnalysisRoutines()
                .get("ConsoleDataAnalysisRoutine");
        assertEquals("ConsoleDataEvent", routine.getEventNames().get(0));
        EventGeneratorData gen = (EventGeneratorData) pa.getEventGeneratorsData().getEventGenerators()
                .get("ConsoleLogEventGenerator");
        assertEquals("ConsoleEventManager", gen.getManagerName());
        assertEquals("com.ibm.sfp.p.pa.event.EMSLogEventGenerator", gen.getClassName());
    }

    @Test
    void unknownDomainKindIsRejected() throws Exception {
        File bad = new File(dir, "config_pa.xml");
        OutputStream out = new FileOutputStream(bad);
        // One event manager whose only analysis domain is an ems-domain element, the kind the
        // parser is expected to refuse.
        out.write(("<problem-analysis><event-manager name=\"EM\"><analysis-domains>"
                + "<ems-domain name=\"EMS\"><class>x.Y</class></ems-domain>"
                + "</analysis-domains></event-manager></problem-analysis>").getBytes("UTF-8"));
        out.close();

        MalformedXMLException e = assertThrows(MalformedXMLException.class,
                () -> ProblemAnalysisXMLParser.parseXML(bad));
        // The message must contain the element name in angle brackets; a message that drops them
        // fails here.
        assertTrue(e.getMessage().contains("<ems-domain>"), e.getMessage());
    }
}
