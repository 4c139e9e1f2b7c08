// Stand-in for the console host: a tasklet that asks the user for the parameters of a scheduled operation.
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;

public abstract class OperationParametersTasklet extends PanelTasklet {
    /** The parameters gathered, handed to the ScheduledOperation. */
    public abstract Object getOperationParameters();
}
