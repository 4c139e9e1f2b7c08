// Stand-in for the console host: PropertyBean.
package com.ibm.hsc.common.util;

public class PropertyBean {
}
