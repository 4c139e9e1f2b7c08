// Stand-in for the console host: FrameStateText.
package com.ibm.hmc.common.frame;

public class FrameStateText {
}
