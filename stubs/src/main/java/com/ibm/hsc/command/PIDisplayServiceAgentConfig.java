// Stand-in for the console host: PIDisplayServiceAgentConfig.
package com.ibm.hsc.command;

public interface PIDisplayServiceAgentConfig {
}
