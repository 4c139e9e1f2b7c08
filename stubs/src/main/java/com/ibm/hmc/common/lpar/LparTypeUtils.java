// Stand-in for the console host: LparTypeUtils.
package com.ibm.hmc.common.lpar;

public class LparTypeUtils {
}
