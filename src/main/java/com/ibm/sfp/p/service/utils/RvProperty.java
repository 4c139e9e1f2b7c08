package com.ibm.sfp.p.service.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the repair-and-verify service interfaces. Each has a default; a value can be set in
 * the file data/service/rv.properties under the console home (CONSOLE_PATH), with the setting's
 * name as key, and a system property of the same name overrides both.
 * Timeouts are in seconds.
 */
public enum RvProperty {
    /** Address of the console's hardware server (always on this console). */
    HWS_IP_ADDRESS("127.0.0.1"),
    /** TCP port of the console's hardware server. */
    HWS_PORT_NUMBER("9920"),
    /** Seconds to wait for a hardware server connection to a power controller. */
    HWS_BPA_FSP_CONNECTION_TIMEOUT("60"),
    /** Seconds to wait for a hardware server connection to a service processor. */
    HWS_CEC_FSP_CONNECTION_TIMEOUT("60"),
    /**
     * Seconds allowed for each kind of hardware server command sent to a service processor.
     */
    HWS_FSP_GET_CEC_STATE_CMD_TIMEOUT("30"),
    HWS_FSP_GET_CEC_ENCLOSURE_VPD_CMD_TIMEOUT("30"),
    HWS_FSP_GET_FSP_CONFIG_CMD_TIMEOUT("30"),
    HWS_FSP_GET_GXPLUS_CONFIG_CMD_TIMEOUT("30"),
    HWS_FSP_GET_NODE_CONFIG_CMD_TIMEOUT("30"),
    HWS_FSP_GET_NODE_CONTROLLER_CONFIG_CMD_TIMEOUT("30"),
    HWS_FSP_QUERY_NODES_WITH_CM_ELIGIBLE_DCAS_CMD_TIMEOUT("30"),
    HWS_FSP_RELOCATE_BACKUP_PSI_LINK_CMD_TIMEOUT("30"),
    /** Trace file of the service interface factory (under the console home unless absolute). */
    SERVICE_INTERFACE_FACTORY_PETRACE_FILEPATH("data/service/ServiceInterfaceObjectFactory.trace"),
    /**
     * Size limit and file count for the factory trace.
     */
    SERVICE_INTERFACE_FACTORY_PETRACE_MAX_FILE_SIZE("1000000"),
    SERVICE_INTERFACE_FACTORY_PETRACE_MAX_FILES("3");

    /** The settings file, relative to the console home. */
    public static final String SETTINGS_FILE = "data/service/rv.properties";

    /**
     * Loaded once on first use and kept for the life of the JVM. Later edits to the file are not
     * seen, while system properties are read on every call.
     */
    private static Properties fileSettings = null;

    private final String defaultValue;

    RvProperty(String inDefaultValue) {
        defaultValue = inDefaultValue;
    }

    /** The value of this setting: system property, else settings file, else default. */
    public String getValue() {
        String value = System.getProperty(name());
        if (value == null) {
            value = settings().getProperty(name());
        }
        if (value == null) {
            value = defaultValue;
        }
        // Values from every source are trimmed. A value set to blanks becomes empty rather than
        // falling back to the default.
        value = value.trim();
        // A relative trace path is resolved against the console home, so the default becomes
        // <home>/data/service/ServiceInterfaceObjectFactory.trace.
        if (this == SERVICE_INTERFACE_FACTORY_PETRACE_FILEPATH && !new File(value).isAbsolute()) {
            value = new File(consoleHome(), value).getPath();
        }
        return value;
    }

    /**
     * Synchronized so that concurrent first calls load the file only once.
     */
    private static synchronized Properties settings() {
        if (fileSettings == null) {
            fileSettings = new Properties();
            File f = new File(consoleHome(), SETTINGS_FILE);
            // A missing or unreadable file leaves the set empty, so every setting falls back to
            // its default.
            if (f.isFile()) {
                InputStream in = null;
                try {
                    in = new FileInputStream(f);
                    fileSettings.load(in);
                } catch (IOException e) {
                    // the defaults apply
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // nothing to do
                        }
                    }
                }
            }
        }
        return fileSettings;
    }

    private static String consoleHome() {
        String home = System.getProperty("CONSOLE_PATH");
        if (home == null) {
            home = System.getenv("CONSOLE_PATH");
        }
        // Without CONSOLE_PATH, paths are taken relative to the working directory.
        return home != null ? home : ".";
    }
}
