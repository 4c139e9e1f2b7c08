// Stand-in for the console host: AusMicrocodeLogAttributes.
package com.ibm.hsc.common.util;

public class AusMicrocodeLogAttributes {
}
