/*
 * Runs NetworkSettings_P_Task in TaskRunner from a scripted command input, then reads both what it
 * printed and the network.properties it writes under CONSOLE_PATH. The before and after methods
 * point CONSOLE_PATH at a temporary directory and then restore the old value, so each test starts
 * with no settings files and other tests see the property unchanged. The interface name is never
 * fixed. Each test reads it from row 0 of the printed interfaces table and uses it as the prefix
 * of the saved keys.
 */
package com.ibm.sfp.p.settings.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * The console's network settings with the platform's IP address page, through the text task
 * runner: the details of the machine's first LAN interface show the page, the private-network choice gives
 * the interface the private address and turns on its DHCP server with the address range, and OK
 * saves the interface.
 */
public class NetworkSettingsPrivateLanTest {

    @TempDir
    File home;

    /**
     * This is CONSOLE_PATH as it was before the test; null means it was unset.
     */
    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            // System.setProperty rejects a null value, so an unset property is restored by
            // clearing it.
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void privateNetworkWithDhcpServerIsSaved() throws Exception {
        // One command per line, run in order; quit ends the script so that run returns.
        String in = "select InterfacesTable 0\npress detailsButton\npress PRIVATEBUTTON\nset DHCPServerEnabled true\n"
            + "press detailsOkButton\nquit\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), new PrintStream(out));
        runner.start("com.ibm.sfp.p.settings.network.NetworkSettings_P_Task", new HashMap());
        runner.run();
        String shown = out.toString("UTF-8");
        // The bean class and panel name in the output show that the details page was the
        // platform's IP address page.
        assertTrue(shown.contains("(com.ibm.sfp.p.settings.network.IP_P_AddressBean, panel IPAddressPanel)"), shown);
        Properties saved = new Properties();
        InputStream s = new FileInputStream(new File(home, "settings/network.properties"));
        saved.load(s);
        s.close();
        // the first interface of the machine, as the table showed it
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("\\n {4}0: (\\S+) \\|").matcher(shown);
        assertTrue(row.find(), shown);
        String eth = row.group(1);
        // Keys are the interface name plus a suffix, for example eth0.private.
        assertEquals("true", saved.getProperty(eth + ".private"), saved + shown);
        assertEquals("true", saved.getProperty(eth + ".dhcpServer"), saved.toString());
        // Only the prefix is checked, so any 192.168 address or range passes.
        assertTrue(saved.getProperty(eth + ".ip", "").startsWith("192.168."), saved.toString());
        assertTrue(saved.getProperty(eth + ".range", "").startsWith("192.168."), saved.toString());
    }

    @Test
    void dhcpServerWithNoRangesConfiguredIsSaved() throws Exception {
        File settings = new File(home, "settings");
        settings.mkdirs();
        // Writing an empty dhcp.ranges value before the task starts sets up the case under test:
        // enabling the DHCP server must still save.
        java.nio.file.Files.write(new File(settings, "network-config.properties").toPath(), "dhcp.ranges=\n".getBytes("UTF-8"));
        String in = "select InterfacesTable 0\npress detailsButton\npress PRIVATEBUTTON\nset DHCPServerEnabled true\n"
            + "press detailsOkButton\nquit\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), new PrintStream(out));
        runner.start("com.ibm.sfp.p.settings.network.NetworkSettings_P_Task", new HashMap());
        runner.run();
        String shown = out.toString("UTF-8");
        // no panel action failed (the runner shows a failure as a line starting with "! ")
        assertTrue(shown.indexOf("\n! ") < 0, shown);
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("\\n {4}0: (\\S+) \\|").matcher(shown);
        assertTrue(row.find(), shown);
        String eth = row.group(1);
        File saved = new File(settings, "network.properties");
        // Checking for the file first keeps the printed output in the failure message; otherwise
        // FileInputStream would throw without it.
        assertTrue(saved.isFile(), shown);
        Properties p = new Properties();
        InputStream s = new FileInputStream(saved);
        p.load(s);
        s.close();
        assertEquals("true", p.getProperty(eth + ".dhcpServer"), p + shown);
    }
}
