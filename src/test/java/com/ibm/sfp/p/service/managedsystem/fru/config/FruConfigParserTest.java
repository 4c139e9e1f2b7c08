/*
 * Checks the FRU configuration parser twice: once against the table shipped under the console
 * home, and once against a hand-written table that must be refused. consoleHome runs once before
 * both tests and gives CONSOLE_PATH a default. The first test reads the 8233/E8B table from that
 * path and looks entries up by their composed keys. The second writes its own document into a
 * JUnit temporary directory and expects parseXML to throw.
 */
package com.ibm.sfp.p.service.managedsystem.fru.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.util.XMLParsingException;

/**
 * The FRU table of the 8233-E8B in the console home: its enclosures come keyed by type|model with
 * the class the table gives them and the locations of their enclosure file; a table whose
 * enclosure has no type is refused with XMLParsingException.
 */
public class FruConfigParserTest {

    /**
     * JUnit fills this with a fresh temporary directory before each test, so the bad table never
     * touches the console home.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void consoleHome() {
        // A CONSOLE_PATH already given to the JVM is kept; only when it is unset does the relative
        // "console" apply, resolved against the working directory.
        if (System.getProperty("CONSOLE_PATH") == null) {
            System.setProperty("CONSOLE_PATH", "console");
        }
    }

    @Test
    void tableGivesEnclosureItsClassAndLocations() throws Exception {
        // The raw Map is keyed by type and model joined with "|" (for example "78A0|001"), and its
        // values are cast to EnclosureConfigEntry.
        Map table = new FruConfigParser().parseXML(
                new File(System.getProperty("CONSOLE_PATH"), "data/managedsystem/fru/8233/E8B/fru-config.xml"));
        EnclosureConfigEntry drawer = (EnclosureConfigEntry) table.get("78A0|001");
        assertEquals("com.ibm.sfp.p.service.managedsystem.fru.DefaultNonConcurrentCecFru",
                drawer.getClassData().getClassName());
        assertTrue(drawer.getLocations().containsKey("P1-C1"), String.valueOf(drawer));
        // Keys need not be numeric: "PROC|FEATURE_CODE" is formed the same way as "78A0|001".
        assertTrue(table.containsKey("PROC|FEATURE_CODE"), String.valueOf(table.keySet()));
    }

    @Test
    void enclosureWithoutTypeIsRefused() throws Exception {
        File bad = new File(dir, "fru-config.xml");
        FileOutputStream out = new FileOutputStream(bad);
        // The enclosure carries a model attribute but no type attribute, which is the one fault
        // this test needs.
        out.write(("<!DOCTYPE fru-config SYSTEM \"data/managedsystem/fru-table.dtd\">"
                + "<fru-config><enclosures><enclosure model=\"001\"><desc>x</desc></enclosure>"
                + "</enclosures></fru-config>").getBytes("UTF-8"));
        // The stream is closed before parsing so that all bytes are on disk when the parser opens
        // the file.
        out.close();
        XMLParsingException e = assertThrows(XMLParsingException.class, () -> new FruConfigParser().parseXML(bad));
        // String.valueOf turns a null message into "null", so this fails as an assertion rather
        // than a NullPointerException; the message must quote the attribute name "type".
        assertTrue(String.valueOf(e.getMessage()).contains("\"type\""), String.valueOf(e.getMessage()));
    }
}
