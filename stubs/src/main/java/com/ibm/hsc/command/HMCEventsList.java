// Stand-in for the console host: the lssvcevents command and the attributes of a serviceable event row.
package com.ibm.hsc.command;

public interface HMCEventsList {
    String[] validHardware = { "problem_num", "pmh_num", "refcode", "status", "first_time", "last_time",
            "sys_name", "sys_mtms", "enclosure_mtms", "firmware_fix", "text", "created_time", "reporting_name",
            "reporting_mtms", "failing_mtms", "analyzing_hmc", "event_time" };
}
