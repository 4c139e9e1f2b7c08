// Stand-in for the console host: told when the user presses a button on a panel.
package com.ibm.hwmca.fw.servlet.pmod.event;

public interface ModelActionListener {
    void actionPerformed(ModelActionEvent event);
}
