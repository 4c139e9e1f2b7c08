/*
 * Runs Replace FRU for each CSV row in a separate JVM running FruProcedureFamiliesTest.Run on a
 * fresh copy of the console directory, then checks that JVM's merged output. Each row gives the
 * system argument, the FRU table entry and the commands after the launch. These are joined with
 * START into one pipe-separated script. The test passes when the family's own text appears, the
 * end text and "Procedure ended" both follow it, and no line after the first starts with "! ".
 */
package com.ibm.sfp.p.service.cec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

/**
 * The FRU procedure families of the console-task area (node, eclipzML rack, MR rack, 5U rack,
 * HV4 rack, unsupported part, eclipzML service processor, and the step adapters of the scripted
 * panels), each started from Replace FRU on a location whose class the FRU table names, in a JVM
 * of its own after the console's boot with the stand-in hardware server, run through the family's
 * own panels to the end of the procedure (a completed exchange, or the delay the family asks for).
 */
public class FruFamiliesTest {

    /**
     * The leading and trailing pipes join the FRU name before START and the row's commands after
     * it; for the cache battery row the script starts "select FRUTable Cache battery pack|press
     * NextButton|select FRULocationTable 0|...".
     */
    static final String START = "|press NextButton|select FRULocationTable 0|press AddButton|press LaunchProcedureButton|";

    @TempDir
    File home;

    /**
     * Semicolons delimit the columns because family names contain commas; unquoted values are
     * trimmed, so the spaces before each text column are not part of the searched text.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = ';', value = {
        // family; system; FRU; commands after the launch; text of the family's own path; text that ends it
        "node DIMM and HE adapters (eclipzHEMemoryDIMM); 9125-F2C*0212345; Processor book memory DIMM; press ButtonNext|press ok;"
            + " is on the bottom processor book; Procedure ended",
        "eclipzML rack DIMM (eclipzMLRackMemoryDIMM); 9125-F2C*0212345; Rack memory DIMM; press ok|press ButtonNext|press ok|press ButtonNext;"
            + " eclipzMLRackMemoryDIMMDisplayServiceEffect; Procedure ended",
        "MR rack fan (PI5URackAirMovingDevice); 9125-F2C*0212345; Air moving device; press ButtonNext|press ButtonNext|press ButtonNext|press ok|press ButtonNext;"
            + " PBMRRackAirMovingDeviceRedundancyCheck10; Procedure ended",
        "5U rack power supply (PI5URackPowerSupply); 8233-E8B*10A1B2C; Redundant power supply; press ButtonNext|press ButtonNext|press ok|press ButtonNext;"
            + " PBMRRackPowerSupplyRedundancyCheck10; Procedure ended",
        "HV4 cache battery (HV4RackCacheBatteryPack); 9125-F2C*0212345; Cache battery pack;"
            + " press ButtonNext|set ButtongroupSelection RadioButton2|press ButtonNext*6|set ButtongroupSelection RadioButton2|press ButtonNext*8;"
            + " PBHV4RackCacheBatteryPackAIXEnableCache; Procedure ended",
        "unsupported part (UnsupportedFru); 9125-F2C*0212345; Part with no service procedure; press ButtonNext;"
            + " PBUnsupportedFru; Procedure ended",
        "eclipzML service processor, reconnect and restore settings (FlexibleServiceProcessorFru); 9117-MMA*1055ABC; Rack service processor;"
            + " press ButtonNext*3|press ok|press ButtonNext*8; PBRestoreFspSettingsUsingASMI; Procedure ended",
        "eclipzML node add, hot, from Add FRU (EClipzMLNodeAdd); add 9117-MMA*1055ABC; Rack system drawer (node);"
            + " press ButtonNext*2|press ok*2|press ButtonNext*7; Install the part at location U789D.001.DQD1111.; PBRestoreFspSettingsUsingASMI",
    })
    void familyRunsToItsEnd(String family, String system, String fru, String after, String own, String end) throws Exception {
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // The system and the whole script are passed as two arguments, so a FRU name with spaces
        // stays inside the script.
        cmd.add(FruProcedureFamiliesTest.Run.class.getName());
        cmd.add(system);
        cmd.add("select FRUTable " + fru + START + after);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // On timeout the process is destroyed and given ten more seconds to exit before run.out is
        // read.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        // Later searches start at the family's own text, so end text printed only before it does
        // not count; for most rows end is "Procedure ended" itself, so the two checks coincide.
        int path = out.indexOf(own);
        assertTrue(path >= 0, family + ": its own panel was not shown; output:\n" + out);
        assertTrue(out.indexOf(end, path) >= 0 && out.indexOf("Procedure ended", path) >= 0,
            family + ": the procedure did not run to its end; output:\n" + out);
        assertTrue(out.indexOf("\n! ") < 0, family + ": a command or panel failed; output:\n" + out);
    }

    private static String read(File f) throws Exception {
        InputStream in = new FileInputStream(f);
        // The buffer is sized from the file length and filled in a loop because one read may
        // return fewer bytes; it stops at end of stream, and only the n bytes read are decoded.
        byte[] all = new byte[(int) f.length()];
        int n = 0;
        for (int r; n < all.length && (r = in.read(all, n, all.length - n)) > 0;) {
            n += r;
        }
        in.close();
        return new String(all, 0, n, "UTF-8");
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            // Directories return here; only regular files fall through to the byte copy below,
            // whose FileOutputStream overwrites an existing target.
            return;
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
