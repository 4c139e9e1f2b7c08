// Stand-in for the console host: error ids of the console's settings tasks (none are read here).
package com.ibm.hwmca.base.settings;

public interface SettingsErrorIds {
}
