// Stand-in for the console host: constants of the console's settings tasks (none are read here).
package com.ibm.hwmca.base.settings;

public interface SettingsConstants {
}
